package com.unity3d.ads.mediation;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/** Part of the Unity Ads SDK stand-in (see UnityAds): show events with clicks and state changes. */
public interface IUnityAdsExtendedListener extends IUnityAdsListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
