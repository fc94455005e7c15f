package com.unity3d.mediation.mediationadapter.rewarded;

import androidx.annotation.NonNull;

/**
 * The reward that a rewarded ad grants; amount and type are both strings, never null.
 */
public interface IMediationReward {
    @NonNull
    String getAmount();

    @NonNull
    String getType();
}
