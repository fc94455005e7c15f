/*
 * Drives the Unity Ads rewarded and interstitial adapters directly on a Robolectric activity, with
 * configurations that carry a game id, a placement id and test mode "true". Results are compared
 * through RecordingListener call lists. Ads built with uninitializedSdk go through SDK
 * initialization on load, while the others use each adapter's no-argument constructor.
 */
package com.unity3d.mediation.unityadsadapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialAd;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.unityadsadapter.unity.UnityAdsSdk;
import com.unity3d.mediation.unityadsadapter.unity.UnityKeys;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdaptersTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /** Reports the SDK as not initialized, so that every load initializes it first. */
    private final UnityAdsSdk uninitializedSdk = new UnityAdsSdk() {
        @Override
        public boolean isInitialized() {
            return false;
        }
    };

    /**
     * Map.of rejects null values, so the tests pass an empty string when an id is to be left out.
     */
    private static MediationAdapterConfiguration configuration(String gameId, String placementId) {
        return new MediationAdapterConfiguration(Map.of(UnityKeys.GAME_ID_KEY, gameId,
                UnityKeys.PLACEMENT_ID_KEY, placementId, UnityKeys.TEST_MODE_KEY, "true"));
    }

    @Test
    public void aRewardedAdLoadsAndShowsWithItsReward() {
        RecordingListener listener = new RecordingListener();
        IMediationRewardedAd ad = new UnityAdsRewardedAdapter(uninitializedSdk).createRewardedAd(activity, configuration("game", "rewarded"));
        // The ad source instance is the configured placement id.
        assertEquals("rewarded", ad.getAdSourceInstance());

        // Load and show complete before they return, so all callbacks are recorded by the next
        // assertion.
        ad.load(listener);
        ad.show(activity, listener);
        assertEquals(List.of("loaded", "shown", "impression", "rewarded 1.0", "closed"), listener.calls);

        // The closed ad's Unity listener was removed: another ad of its placement tells it nothing.
        IMediationRewardedAd next = new UnityAdsRewardedAdapter().createRewardedAd(activity, configuration("game", "rewarded"));
        next.load(new RecordingListener());
        next.show(activity, new RecordingListener());
        // The first listener still holds only its five calls.
        assertEquals(5, listener.calls.size());
    }

    @Test
    public void aRewardedAdFailsToInitializeToLoadOrToShow() {
        RecordingListener notInitialized = new RecordingListener();
        // With no game id, the forced initialization fails and the load reports
        // INITIALIZATION_ERROR.
        new UnityAdsRewardedAdapter(uninitializedSdk).createRewardedAd(activity, configuration("", "rewarded")).load(notInitialized);
        assertEquals(List.of("failed INITIALIZATION_ERROR"), notInitialized.calls);

        RecordingListener noFill = new RecordingListener();
        // Without a placement id, the load fails with NO_FILL.
        new UnityAdsRewardedAdapter().createRewardedAd(activity, configuration("game", "")).load(noFill);
        assertEquals(List.of("failed NO_FILL"), noFill.calls);

        RecordingListener notReady = new RecordingListener();
        // Showing an ad that was never loaded fails through the show listener with
        // AD_NETWORK_ERROR.
        new UnityAdsRewardedAdapter().createRewardedAd(activity, configuration("game", "never-loaded")).show(activity, notReady);
        assertEquals(List.of("failed AD_NETWORK_ERROR"), notReady.calls);
    }

    @Test
    public void anInterstitialAdLoadsAndShowsOrFailsWhenNotReady() {
        RecordingListener listener = new RecordingListener();
        IMediationInterstitialAd ad = new UnityAdsInterstitialAdapter().createInterstitialAd(activity, configuration("game", "interstitial"));
        ad.load(listener);
        ad.show(activity, listener);
        // The second show comes after the ad has closed, so it fails with AD_NETWORK_ERROR. The
        // interstitial records no reward call.
        ad.show(activity, listener);
        assertEquals(List.of("loaded", "shown", "impression", "closed", "failed AD_NETWORK_ERROR"), listener.calls);
    }
}
