package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

/**
 * The result of RewardedAd.load, told on the UI thread.
 */
public interface IRewardedAdLoadListener {
    void onRewardedLoaded(RewardedAd rewardedAd);
    void onRewardedFailedLoad(RewardedAd rewardedAd, LoadError error, String message);
}
