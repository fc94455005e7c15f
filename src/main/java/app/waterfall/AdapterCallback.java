/*
 * Starts an adapter load that reports through the given LoadResult.
 */
package app.waterfall;

import java.util.Map;

public interface AdapterCallback<T> {
    void onAdapterLoaded(LoadResult<T> loadResult, Map<String, String> adNetworkParams);
}
