/*
 * Implements the rewarded and interstitial load and show listeners of the adapter API, so one
 * instance can be given to either kind of ad. Each callback is recorded as a short string in the
 * order it arrives.
 */
package com.unity3d.mediation.unityadsadapter;

import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialLoadListener;
import com.unity3d.mediation.mediationadapter.interstitial.IMediationInterstitialShowListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;

import java.util.ArrayList;
import java.util.List;

/** Records what an adapter tells the mediation's load and show listeners. */
public class RecordingListener implements IMediationRewardedLoadListener, IMediationRewardedShowListener,
        IMediationInterstitialLoadListener, IMediationInterstitialShowListener {
    public final List<String> calls = new ArrayList<>();

    @Override public void onLoaded() { calls.add("loaded"); }
    /**
     * Load failures reach this overload with an AdapterLoadError, for example "failed NO_FILL" or
     * "failed INITIALIZATION_ERROR".
     */
    @Override public void onFailed(AdapterLoadError error, String message) { calls.add("failed " + error); }
    @Override public void onShown() { calls.add("shown"); }
    /**
     * Records the amount, for example "rewarded 1.0".
     */
    @Override public void onUserRewarded(IMediationReward reward) { calls.add("rewarded " + reward.getAmount()); }
    /**
     * Show failures reach this overload with a ShowError, for example "failed AD_NETWORK_ERROR" or
     * "failed UNKNOWN".
     */
    @Override public void onFailed(ShowError error, String message) { calls.add("failed " + error); }
    @Override public void onClosed() { calls.add("closed"); }
    /**
     * The adapter impression carries no data, so only the word is recorded.
     */
    @Override public void onImpression() { calls.add("impression"); }
    @Override public void onClicked() { calls.add("clicked"); }
}
