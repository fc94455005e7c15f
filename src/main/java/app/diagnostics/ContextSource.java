/*
 * Marker type with no members; the reporter reads a context only from a ContextHolder.
 */
package app.diagnostics;

public interface ContextSource {
}
