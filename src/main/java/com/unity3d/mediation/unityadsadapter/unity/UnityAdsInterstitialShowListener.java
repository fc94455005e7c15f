/*
 * Relays Unity Ads show events for one placement to a mediation interstitial show listener. Click,
 * start and finish events for other placement IDs are dropped. A start becomes onShown followed by
 * onImpression. Any finish becomes onClosed, and every SDK error becomes onFailed. Ready and
 * placement-state events are ignored.
 */
package com.unity3d.mediation.unityadsadapter.unity;

import androidx.annotation.NonNull;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;

public class UnityAdsInterstitialShowListener implements IUnityAdsExtendedListener {
    private final String placementId;
    private final IMediationInterstitialShowListener showListener;

    public UnityAdsInterstitialShowListener(@NonNull String placementId,
                                            @NonNull IMediationInterstitialShowListener showListener) {
        this.placementId = placementId;
        this.showListener = showListener;
    }

    @Override
    public void onUnityAdsReady(String readyPlacementId) {
        // Ignore
    }

    @Override
    public void onUnityAdsClick(String clickedPlacementId) {
        if (clickedPlacementId.equals(placementId)) {
            showListener.onClicked();
        }
    }

    @Override
    public void onUnityAdsStart(String startedPlacementId) {
        if (startedPlacementId.equals(placementId)) {
            // One start event yields both callbacks, always with onShown first.
            showListener.onShown();
            showListener.onImpression();
        }
    }

    @Override
    public void onUnityAdsFinish(String finishedPlacementId, UnityAds.FinishState finishState) {
        // Every finish state, including skipped or errored, is reported only as a close.
        if (finishedPlacementId.equals(placementId)) {
            showListener.onClosed();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        if (showListener != null) {
            // Each SDK error maps to AD_NETWORK_ERROR, with the Unity error and the message kept
            // in the text.
            this.showListener.onFailed(ShowError.AD_NETWORK_ERROR,"Unity Ads experienced a show error: " + unityAdsError + " : " + message);
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldPlacementState, UnityAds.PlacementState newPlacementState) {
        // Ignore
    }
}
