/*
 * Reasons an interstitial or rewarded adapter load can fail, delivered through the load listeners'
 * onFailed callbacks.
 */
package com.unity3d.mediation.errors;

public enum AdapterLoadError {
    NO_FILL,
    ADAPTER_AD_NETWORK_ERROR,
    UNKNOWN,
    ADAPTER_NOT_FOUND,
    TOO_MANY_REQUESTS,
    INVALID_AD_UNIT_ID,
    USER_ERROR,
    INITIALIZATION_ERROR,
    WATERFALL_LOAD_TIMEOUT
}
