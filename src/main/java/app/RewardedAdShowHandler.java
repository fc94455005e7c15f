/*
 * Receives the show events of one loaded ad from the adapter and records each with the tracking
 * reporter, and rewards and show failures also with the analytics reporter. It then posts the
 * matching call to the game's listener on the activity's UI thread. The ids fixed at construction
 * tag every report. A close or a show failure sets the ad's state to UNLOADED before the listener
 * is posted, so the game already sees UNLOADED in its callback and can load again.
 */
package app;

import androidx.annotation.NonNull;

import app.diagnostics.ConfigIdentifiers;
import app.diagnostics.EventReporter;
import app.diagnostics.InstantiationEventReporter;

import com.unity3d.mediation.AdState;
import com.unity3d.mediation.IRewardedAdShowListener;
import com.unity3d.mediation.ImpressionData;
import com.unity3d.mediation.RewardedAd;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;
import com.unity3d.mediation.tracking.v2.proto.Enums;

/**
 * Hands the show events of the loaded ad on to the game's listener on the UI thread, and reports
 * them. A close or a failure puts the ad back to UNLOADED, so that it can load again.
 */
public class RewardedAdShowHandler implements IMediationRewardedShowListener {
    public final RewardedAd ad;
    public final IRewardedAdShowListener listener;
    public final InstantiationEventReporter trackingReporter;
    public final EventReporter analyticsReporter;
    public final String adSourceId;
    public final String adSourceInstanceId;
    public final String adUnitId;
    public final String gameId;
    /**
     * This is a builder, not finished data: onImpression builds it at the time of each impression,
     * and only when reporting is enabled.
     */
    public final ImpressionData.Builder impressionData;
    public final ConfigIdentifiers config;
    public final boolean impressionReportingEnabled;
    public final String requestId;

    public RewardedAdShowHandler(RewardedAd ad, IRewardedAdShowListener listener, InstantiationEventReporter trackingReporter, EventReporter analyticsReporter, String adSourceId, String adSourceInstanceId, String adUnitId, String gameId, ImpressionData.Builder impressionData, ConfigIdentifiers config, boolean impressionReportingEnabled, String requestId) {
        this.ad = ad;
        this.listener = listener;
        this.trackingReporter = trackingReporter;
        this.analyticsReporter = analyticsReporter;
        this.adSourceId = adSourceId;
        this.adSourceInstanceId = adSourceInstanceId;
        this.adUnitId = adUnitId;
        this.gameId = gameId;
        this.impressionData = impressionData;
        this.config = config;
        this.impressionReportingEnabled = impressionReportingEnabled;
        this.requestId = requestId;
    }

    @Override
    public void onShown() {
        // Each report is made on the calling thread before the listener call is posted, so
        // reporting does not wait on the UI thread.
        trackingReporter.reportLineItemShown(adSourceId, adSourceInstanceId, config, gameId, adUnitId, requestId);
        ad.activity.runOnUiThread(() -> listener.onRewardedShowed(ad));
    }

    @Override
    public void onImpression() {
        trackingReporter.reportLineItemImpression(adSourceId, adSourceInstanceId, config, gameId, adUnitId, requestId);
        // The data is built here, on the adapter's thread, when reporting is enabled; otherwise
        // the game's listener gets null.
        ImpressionData data = impressionReportingEnabled ? impressionData.build() : null;
        ad.activity.runOnUiThread(() -> listener.onRewardedImpression(ad, data));
    }

    @Override
    public void onClicked() {
        trackingReporter.reportLineItemClicked(adSourceId, adSourceInstanceId, config, gameId, adUnitId, requestId);
        ad.activity.runOnUiThread(() -> listener.onRewardedClicked(ad));
    }

    @Override
    public void onUserRewarded(@NonNull IMediationReward reward) {
        trackingReporter.reportLineItemCompleted(adSourceId, adSourceInstanceId, config, gameId, adUnitId, requestId);
        // The reward's type and amount go to analytics as given; IMediationReward declares both as
        // non-null strings.
        analyticsReporter.trackRewardGranted(gameId, adUnitId, config.getInstanceId(), reward.getType(), reward.getAmount());
        ad.activity.runOnUiThread(() -> listener.onUserRewarded(ad, reward));
    }

    @Override
    public void onClosed() {
        // No report is sent for a close. The state is reset first, so the game's onRewardedClosed
        // already sees UNLOADED.
        ad.adState.set(AdState.UNLOADED);
        ad.activity.runOnUiThread(() -> listener.onRewardedClosed(ad));
    }

    @Override
    public void onFailed(@NonNull ShowError error, @NonNull String message) {
        // A show failure is reported only to analytics, with the ad source ids and the error,
        // before the state is reset.
        analyticsReporter.trackShowFailed(gameId, Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, adUnitId, config.getInstanceId(), adSourceId, adSourceInstanceId, error);
        ad.adState.set(AdState.UNLOADED);
        ad.activity.runOnUiThread(() -> listener.onRewardedFailedShow(ad, error, message));
    }
}
