/*
 * Reports a rewarded ad load result: either onLoaded, or onFailed with an AdapterLoadError reason
 * and a non-null message.
 */
package com.unity3d.mediation.mediationadapter.rewarded;

import androidx.annotation.NonNull;

import com.unity3d.mediation.errors.AdapterLoadError;

public interface IMediationRewardedLoadListener {
    void onLoaded();
    void onFailed(@NonNull AdapterLoadError error, @NonNull String message);
}
