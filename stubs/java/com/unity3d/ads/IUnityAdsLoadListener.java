package com.unity3d.ads;

/** Part of the Unity Ads SDK stand-in (see UnityAds): the result of load. */
public interface IUnityAdsLoadListener {
    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId);
}
