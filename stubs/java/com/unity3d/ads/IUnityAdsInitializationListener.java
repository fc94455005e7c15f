package com.unity3d.ads;

/** Part of the Unity Ads SDK stand-in (see UnityAds): the result of initialize. */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
