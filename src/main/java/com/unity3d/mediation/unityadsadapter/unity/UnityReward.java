/*
 * A fixed reward sent on a COMPLETED rewarded finish: the amount is always "1.0" and the type is
 * empty.
 */
package com.unity3d.mediation.unityadsadapter.unity;

import androidx.annotation.NonNull;

import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;

public class UnityReward implements IMediationReward {
    @NonNull
    @Override
    public String getAmount() {
        return "1.0";
    }

    @NonNull
    @Override
    public String getType() {
        return "";
    }
}
