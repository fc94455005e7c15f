/*
 * Relays Unity Ads show events for one placement to a mediation rewarded show listener and decides
 * whether the user earns a reward. Click, start and finish events for other placement IDs are
 * dropped. A start gives onShown then onImpression. A finish gives an optional reward or failure
 * and then onClosed. Every SDK error becomes onFailed without a placement check.
 */
package com.unity3d.mediation.unityadsadapter.unity;

import androidx.annotation.NonNull;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;

public class UnityAdsRewardedAdShowListener implements IUnityAdsExtendedListener {

    private final String placementId;
    private final IMediationRewardedShowListener showListener;

    public UnityAdsRewardedAdShowListener(
            @NonNull final String placementId,
            @NonNull final IMediationRewardedShowListener showListener
    ) {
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
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        // Ignore
    }

    @Override
    public void onUnityAdsStart(String startedPlacementId) {
        if (startedPlacementId.equals(placementId)) {
            showListener.onShown();
            showListener.onImpression();
        }
    }

    @Override
    public void onUnityAdsFinish(String finishedPlacementId, UnityAds.FinishState finishState) {
        // Finish events for other placements produce no callbacks at all, not even onClosed.
        if (!finishedPlacementId.equals(placementId)) {
            return;
        }

        // COMPLETED grants a UnityReward, with amount "1.0". ERROR reports a failure with UNKNOWN.
        // Any other state gives neither a reward nor a failure.
        if (finishState == UnityAds.FinishState.COMPLETED) {
            IMediationReward reward = new UnityReward();
            showListener.onUserRewarded(reward);
        } else if (finishState == UnityAds.FinishState.ERROR) {
            showListener.onFailed(ShowError.UNKNOWN, "UnityAdsSDK called onUnityAdsFinish() with finish state ERROR.");
        }

        // Runs for every finish of this placement, so an ERROR finish reaches the mediation
        // listener as onFailed followed by onClosed.
        showListener.onClosed();
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        if (showListener != null) {
            // Every error maps to AD_NETWORK_ERROR, with the Unity error and the message embedded
            // in the text.
            this.showListener.onFailed(ShowError.AD_NETWORK_ERROR,"Unity Ads experienced a show error: " + unityAdsError + " : " + message);
        }
    }
}
