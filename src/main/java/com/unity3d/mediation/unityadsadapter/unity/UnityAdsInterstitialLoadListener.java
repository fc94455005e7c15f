/*
 * Turns the Unity Ads load callbacks for one placement into calls on a mediation interstitial load
 * listener. A loaded event for that placement calls onLoaded. Every other outcome calls onFailed
 * with NO_FILL.
 */
package com.unity3d.mediation.unityadsadapter.unity;

import androidx.annotation.NonNull;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;

public class UnityAdsInterstitialLoadListener implements IUnityAdsLoadListener {
    private final String placementId;
    private final IMediationInterstitialLoadListener loadListener;

    public UnityAdsInterstitialLoadListener(
            @NonNull String placementId,
            @NonNull IMediationInterstitialLoadListener loadListener
    ) {
        this.placementId = placementId;
        this.loadListener = loadListener;
    }

    @Override
    public void onUnityAdsAdLoaded(String loadedPlacementId) {
        // A loaded event for a different placement counts as a failure rather than being ignored:
        // with placementId "a", a loaded event for "b" calls onFailed.
        if (placementId.equals(loadedPlacementId)) {
            loadListener.onLoaded();
        }
        else {
            loadListener.onFailed(AdapterLoadError.NO_FILL, "Load failed for placementId " + placementId);
        }
    }

    @Override
    public void onUnityAdsFailedToLoad(String failedPlacementId) {
        // The message names this listener's placementId, not failedPlacementId, and every failure
        // is reported as NO_FILL.
        loadListener.onFailed(AdapterLoadError.NO_FILL, "Load failed for placementId " + placementId);
    }
}
