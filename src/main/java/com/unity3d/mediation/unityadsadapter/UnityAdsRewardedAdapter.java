/*
 * Adapts Unity Ads rewarded ads to the mediation rewarded interfaces. createRewardedAd reads the
 * game ID, placement ID and test-mode flag from the configuration and returns an ad object that
 * drives the SDK through an IUnityAdsSdk. load initializes Unity Ads on first use, then loads the
 * placement. show wires a fresh Unity listener to a wrapper of the caller's listener. The wrapper
 * relays shown, impression, click and reward events, and on close or failure unregisters that
 * listener before forwarding. The last show's listener is kept in a field and unregistered at the
 * start of the next load.
 */
package com.unity3d.mediation.unityadsadapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.mediationadapter.MediationAdapterConfiguration;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationReward;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAd;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedAdapter;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedLoadListener;
import com.unity3d.mediation.mediationadapter.rewarded.IMediationRewardedShowListener;
import com.unity3d.mediation.unityadsadapter.unity.IUnityAdsSdk;
import com.unity3d.mediation.unityadsadapter.unity.UnityAdsRewardedAdLoadListener;
import com.unity3d.mediation.unityadsadapter.unity.UnityAdsRewardedAdShowListener;
import com.unity3d.mediation.unityadsadapter.unity.UnityAdsSdk;
import com.unity3d.mediation.unityadsadapter.unity.UnityKeys;

import java.util.concurrent.atomic.AtomicReference;

public class UnityAdsRewardedAdapter implements IMediationRewardedAdapter {

    /**
     * The only path to Unity Ads for the ad objects built here.
     */
    private final IUnityAdsSdk unityAdsSdk;

    public UnityAdsRewardedAdapter() {
        this(new UnityAdsSdk());
    }

    /**
     * Public, so any caller can supply its own IUnityAdsSdk instead of UnityAdsSdk.
     */
    public UnityAdsRewardedAdapter(IUnityAdsSdk unityAdsSdk) {
        this.unityAdsSdk = unityAdsSdk;
    }

    @NonNull
    @Override
    public IMediationRewardedAd createRewardedAd(
        @NonNull Context context,
        @NonNull MediationAdapterConfiguration adapterConfiguration
    ) {
        String gameId = adapterConfiguration.getAdapterParameter(UnityKeys.GAME_ID_KEY);
        String placementId = adapterConfiguration.getAdapterParameter(UnityKeys.PLACEMENT_ID_KEY);
        // Only "true" (in any letter case) turns test mode on; null or any other text leaves it
        // off.
        boolean testMode = Boolean.parseBoolean(adapterConfiguration.getAdapterParameter(UnityKeys.TEST_MODE_KEY));

        // A new ad object per call, holding the placement and game ID and its own last-show
        // listener.
        return new IMediationRewardedAd() {
            // Kept so the listener registered by the last show can be removed on the next load.
            private UnityAdsRewardedAdShowListener unityShowListener;
            @Override
            public void show(@NonNull Context context, @NonNull IMediationRewardedShowListener showListener) {
                // This show's own Unity listener, so that closing or failing removes it and not the
                // listener of a later show.
                AtomicReference<UnityAdsRewardedAdShowListener> ownUnityListener = new AtomicReference<>();
                // The wrapper is created before the Unity listener that wraps it, so it reads that
                // listener through ownUnityListener, which is set right after construction.
                IMediationRewardedShowListener mediationShowListener = new IMediationRewardedShowListener() {
                    @Override
                    public void onShown() {
                        showListener.onShown();
                    }

                    @Override
                    public void onImpression() {
                        showListener.onImpression();
                    }

                    @Override
                    public void onClicked() {
                        showListener.onClicked();
                    }

                    @Override
                    public void onClosed() {
                        // Unregisters the listener of this show, not the field's current value,
                        // which a newer show may have replaced.
                        unityAdsSdk.removeListener(ownUnityListener.get());
                        showListener.onClosed();
                    }

                    @Override
                    public void onFailed(@NonNull ShowError error, @NonNull String message) {
                        unityAdsSdk.removeListener(ownUnityListener.get());
                        showListener.onFailed(error, message);
                    }

                    @Override
                    public void onUserRewarded(@NonNull IMediationReward reward) {
                        // Rewards pass through unchanged; UnityAdsRewardedAdShowListener sends one
                        // only when a show finishes COMPLETED.
                        showListener.onUserRewarded(reward);
                    }
                };

                // Stored so the next load can unregister it even if this show never closed or
                // failed.
                unityShowListener = new UnityAdsRewardedAdShowListener(placementId, mediationShowListener);
                ownUnityListener.set(unityShowListener);
                unityAdsSdk.show(context, placementId, unityShowListener);
            }

            @Override
            public void load(@NonNull IMediationRewardedLoadListener listener) {
                // Skipped on the first load, since no show has yet set the field.
                if (unityShowListener != null) {
                    unityAdsSdk.removeListener(unityShowListener);
                }

                IUnityAdsLoadListener unityLoadListener = new UnityAdsRewardedAdLoadListener(placementId, listener);

                // If the SDK is not yet initialized, initialization runs first and the load is
                // issued from its completion callback.
                if (!unityAdsSdk.isInitialized()) {
                    // We need to initialize Unity.
                    IUnityAdsInitializationListener unityInitializationListener = new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            unityAdsSdk.load(placementId, unityLoadListener);
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            // The load listener then gets INITIALIZATION_ERROR with the error's
                            // string form followed directly by the message, and no load is made.
                            listener.onFailed(AdapterLoadError.INITIALIZATION_ERROR, error.toString() + message);
                        }
                    };
                    // The fourth argument is true, so per-placement loading is enabled for the
                    // load by placement ID that follows.
                    unityAdsSdk.initialize(context, gameId, testMode, true, unityInitializationListener);
                }
                else {
                    unityAdsSdk.load(placementId, unityLoadListener);
                }
            }

            @NonNull
            @Override
            public String getAdSourceInstance() {
                return placementId;
            }
        };
    }
}
