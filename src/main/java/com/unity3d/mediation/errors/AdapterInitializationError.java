/*
 * Reasons an adapter gives when its initialization fails;
 * IMediationInitializationListener.onFailed receives them.
 */
package com.unity3d.mediation.errors;

public enum AdapterInitializationError {
    UNKNOWN,
    INTERNAL_ERROR
}
