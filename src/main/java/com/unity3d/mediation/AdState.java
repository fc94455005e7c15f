package com.unity3d.mediation;

/**
 * The states of an ad unit: load moves it from UNLOADED through LOADING to LOADED, show from LOADED
 * to SHOWING, and a close or a failure back to UNLOADED.
 */
public enum AdState {
    UNLOADED,
    LOADING,
    LOADED,
    SHOWING
}
