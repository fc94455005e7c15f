/*
 * Calls the Unity show listeners' methods directly, first with events for another placement and
 * then for their own. It checks which of those events reach the RecordingListener, and as what.
 */
package com.unity3d.mediation.unityadsadapter.unity;

import static org.junit.Assert.assertEquals;

import com.unity3d.ads.UnityAds;
import com.unity3d.mediation.unityadsadapter.RecordingListener;

import java.util.List;

import org.junit.Test;

public class UnityAdsShowListenersTest {
    @Test
    public void theRewardedShowListenerKeepsToItsPlacementAndRewardsOnlyACompletedView() {
        RecordingListener listener = new RecordingListener();
        UnityAdsRewardedAdShowListener unityListener = new UnityAdsRewardedAdShowListener("placement", listener);

        // Every event for "other" is ignored, even a completed finish.
        unityListener.onUnityAdsStart("other");
        unityListener.onUnityAdsClick("other");
        unityListener.onUnityAdsFinish("other", UnityAds.FinishState.COMPLETED);
        unityListener.onUnityAdsClick("placement");
        // A skipped finish closes without a reward.
        unityListener.onUnityAdsFinish("placement", UnityAds.FinishState.SKIPPED);
        // An error finish is reported as "failed UNKNOWN" and is then followed by "closed".
        unityListener.onUnityAdsFinish("placement", UnityAds.FinishState.ERROR);

        assertEquals(List.of("clicked", "closed", "failed UNKNOWN", "closed"), listener.calls);
    }

    @Test
    public void theInterstitialShowListenerKeepsToItsPlacementAndClosesOnAnyFinish() {
        RecordingListener listener = new RecordingListener();
        UnityAdsInterstitialShowListener unityListener = new UnityAdsInterstitialShowListener("placement", listener);

        unityListener.onUnityAdsStart("other");
        unityListener.onUnityAdsFinish("other", UnityAds.FinishState.COMPLETED);
        // The interstitial turns even an error finish into a single "closed", with no failure.
        unityListener.onUnityAdsFinish("placement", UnityAds.FinishState.ERROR);

        assertEquals(List.of("closed"), listener.calls);
    }
}
