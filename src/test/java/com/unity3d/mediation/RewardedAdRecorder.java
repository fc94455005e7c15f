/*
 * Implements both the rewarded load and show listeners, so one recorder can be passed to load and
 * to show and keep all of their callbacks in a single ordered list of short strings.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;

import java.util.ArrayList;
import java.util.List;

/** Records the callbacks that the game's listeners hear, each checked to come on the UI thread. */
public class RewardedAdRecorder implements IRewardedAdLoadListener, IRewardedAdShowListener {
    /**
     * Tests read this list directly, for example with recorder.calls.size() as the wait condition
     * in MainLooper.runUntil.
     */
    public final List<String> calls = new ArrayList<>();

    private void record(String call) {
        // A callback delivered on a worker thread has a different looper or none, so this
        // assertion fails the test instead of recording it.
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        calls.add(call);
    }

    @Override public void onRewardedLoaded(RewardedAd ad) { record("loaded"); }
    /**
     * Load and show failures both record "failed " followed by the error, so only the error value
     * tells them apart.
     */
    @Override public void onRewardedFailedLoad(RewardedAd ad, LoadError error, String message) { record("failed " + error); }
    @Override public void onRewardedShowed(RewardedAd ad) { record("shown"); }
    /**
     * Records the impression's line item name, for example "impression Unity Ads".
     */
    @Override public void onRewardedImpression(RewardedAd ad, ImpressionData data) { record("impression " + data.lineItemName); }
    @Override public void onRewardedClicked(RewardedAd ad) { record("clicked"); }
    /**
     * Records the reward amount, for example "rewarded 1.0".
     */
    @Override public void onUserRewarded(RewardedAd ad, IMediationReward reward) { record("rewarded " + reward.getAmount()); }
    @Override public void onRewardedClosed(RewardedAd ad) { record("closed"); }
    @Override public void onRewardedFailedShow(RewardedAd ad, ShowError error, String message) { record("failed " + error); }
}
