/*
 * Receives an interstitial's display events: shown, failed with a ShowError reason and message,
 * closed, impression and click.
 */
package com.unity3d.mediation.mediationadapter.interstitial;

import androidx.annotation.NonNull;

import com.unity3d.mediation.errors.ShowError;

public interface IMediationInterstitialShowListener {
    void onShown();
    void onFailed(@NonNull ShowError error, @NonNull String message);
    void onClosed();
    void onImpression();
    void onClicked();
}
