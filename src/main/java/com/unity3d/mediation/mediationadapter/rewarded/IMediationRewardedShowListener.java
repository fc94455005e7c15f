/*
 * Receives a rewarded ad's display events: shown, reward granted with an IMediationReward, failed
 * with a ShowError and message, closed, impression and click.
 */
package com.unity3d.mediation.mediationadapter.rewarded;

import androidx.annotation.NonNull;

import com.unity3d.mediation.errors.ShowError;

public interface IMediationRewardedShowListener {
    void onShown();
    void onUserRewarded(@NonNull IMediationReward reward);
    void onFailed(@NonNull ShowError error, @NonNull String message);
    void onClosed();
    void onImpression();
    void onClicked();
}
