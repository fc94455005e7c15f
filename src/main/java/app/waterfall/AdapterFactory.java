/*
 * Creates an adapter from one ad network name, or throws.
 */
package app.waterfall;

public interface AdapterFactory {
    AdapterCallback createAdapter(String name)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException;
}
