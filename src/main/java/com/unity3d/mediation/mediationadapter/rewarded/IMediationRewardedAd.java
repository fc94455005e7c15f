/*
 * Contract for one rewarded ad: load reports to the load listener, show reports display and reward
 * events, and getAdSourceInstance returns a non-null string.
 */
package com.unity3d.mediation.mediationadapter.rewarded;

import android.content.Context;

import androidx.annotation.NonNull;

public interface IMediationRewardedAd {
    void load(@NonNull IMediationRewardedLoadListener listener);
    void show(@NonNull Context context, @NonNull IMediationRewardedShowListener listener);
    @NonNull
    String getAdSourceInstance();
}
