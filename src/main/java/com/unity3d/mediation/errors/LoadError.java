/*
 * Load failure categories whose value is the declaration position (NO_FILL 0, NETWORK_ERROR 1,
 * UNKNOWN 2), so reordering changes them.
 */
package com.unity3d.mediation.errors;

public enum LoadError {
    NO_FILL,
    NETWORK_ERROR,
    UNKNOWN;

    public int getValue() {
        return ordinal();
    }
}
