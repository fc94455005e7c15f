/*
 * Points ServiceLocator.SERVICES_URL_PROPERTY at a MediationServices url, then loads and shows a
 * RewardedAd built from only an activity, a game id and an ad unit id. It waits until
 * MediationServices has received the user-rewarded diagnostics event.
 */
package com.unity3d.mediation.standin;

import static org.junit.Assert.assertEquals;

import app.ServiceLocator;
import app.TestServices;

import com.unity3d.mediation.MainLooper;
import com.unity3d.mediation.RewardedAd;
import com.unity3d.mediation.RewardedAdRecorder;
import com.unity3d.player.CustomActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationServicesTest {
    @Test
    public void aRewardedAdLoadsAndShowsThroughTheStandInAsTheGameStarts() throws Exception {
        MediationServices services = new MediationServices();
        // The property is set before the ad is created.
        System.setProperty(ServiceLocator.SERVICES_URL_PROPERTY, services.url());
        try {
            RewardedAdRecorder recorder = new RewardedAdRecorder();
            // The three-argument constructor is given no config source, executor or trackers,
            // unlike the one in RewardedAdTest.
            RewardedAd ad = new RewardedAd(Robolectric.setupActivity(CustomActivity.class), "4242424", "Rewarded_Android");
            ad.load(recorder);
            // The load callback arrives through the main looper, so the looper is pumped until the
            // first call is recorded.
            MainLooper.runUntil(() -> !recorder.calls.isEmpty());
            ad.show(recorder);

            assertEquals(List.of("loaded", "shown", "impression Unity Ads", "rewarded 1.0", "closed"), recorder.calls);
            // Events can arrive after the callbacks, so the looper keeps running until a received
            // event whose name matches appears.
            MainLooper.runUntil(() -> services.received().stream().map(TestServices::name)
                    .anyMatch("EVENT_TYPE_REWARDED_ADUNIT_USER_REWARDED"::equals));
        } finally {
            // Stopping in finally frees the services even when an assertion above fails.
            services.stop();
        }
    }
}
