package com.unity3d.mediation;

/**
 * Told once, when UnityMediation.initialize has initialized the SDK.
 */
public interface IInitializationListener {
    void onInitializationComplete();
}
