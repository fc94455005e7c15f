/*
 * Factory an adapter implements to build a non-null interstitial ad from a context and
 * configuration; loading happens afterwards through the returned ad's load method.
 */
package com.unity3d.mediation.mediationadapter.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

public interface IMediationInterstitialAdapter {
    @NonNull
    IMediationInterstitialAd createInterstitialAd(@NonNull Context context, @NonNull MediationAdapterConfiguration mediationAdapterConfiguration);
}
