/*
 * Factory an adapter implements to build a non-null rewarded ad from a context and configuration
 * parameters; the returned ad is loaded and shown through its own methods.
 */
package com.unity3d.mediation.mediationadapter.rewarded;

import android.content.Context;

import androidx.annotation.NonNull;

import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;

public interface IMediationRewardedAdapter {
    @NonNull
    IMediationRewardedAd createRewardedAd(
            @NonNull Context context,
            @NonNull MediationAdapterConfiguration mediationAdapterConfiguration
    );
}
