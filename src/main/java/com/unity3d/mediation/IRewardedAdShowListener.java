package com.unity3d.mediation;

import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;

/**
 * The events of RewardedAd.show, told on the UI thread. The impression carries its data only when
 * the ad unit's configuration enables impression reporting, and null otherwise.
 */
public interface IRewardedAdShowListener {
    void onRewardedShowed(RewardedAd rewardedAd);
    void onRewardedImpression(RewardedAd rewardedAd, ImpressionData impressionData);
    void onRewardedClicked(RewardedAd rewardedAd);
    void onUserRewarded(RewardedAd rewardedAd, IMediationReward reward);
    void onRewardedClosed(RewardedAd rewardedAd);
    void onRewardedFailedShow(RewardedAd rewardedAd, ShowError error, String message);
}
