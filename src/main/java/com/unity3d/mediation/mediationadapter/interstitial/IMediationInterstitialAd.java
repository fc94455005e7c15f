/*
 * Contract for one interstitial ad: load reports its outcome to the load listener, show reports
 * display events to the show listener, and getAdSourceInstance returns a non-null source instance
 * string.
 */
package com.unity3d.mediation.mediationadapter.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;

public interface IMediationInterstitialAd {
    void load(@NonNull IMediationInterstitialLoadListener listener);
    void show(@NonNull Context context, @NonNull IMediationInterstitialShowListener listener);
    @NonNull
    String getAdSourceInstance();
}
