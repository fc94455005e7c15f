/*
 * Implements IUnityAdsSdk by forwarding each method to the static UnityAds API. The class has no
 * state of its own, so every instance shares the SDK's global state, including initialization and
 * registered listeners. Only show adds logic: it checks that the placement is ready before it
 * registers the listener and shows. When the placement is not ready, it reports SHOW_ERROR to the
 * listener at once.
 */
package com.unity3d.mediation.unityadsadapter.unity;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdsSdk implements IUnityAdsSdk {

    public UnityAdsSdk() {}

    @Override
    public void initialize(
        @NonNull Context context,
        @NonNull String gameId,
        boolean testMode,
        boolean enablePerPlacementLoad,
        IUnityAdsInitializationListener initializationListener
    ) {
        // The listener receives the SDK's initialization result; the adapters start their load
        // from its completion callback.
        UnityAds.initialize(context, gameId, testMode, enablePerPlacementLoad, initializationListener);
    }

    @Override
    public boolean isInitialized() {
        return UnityAds.isInitialized();
    }

    @Override
    public void addListener(@NonNull IUnityAdsListener listener) {
        UnityAds.addListener(listener);
    }

    @Override
    public void removeListener(@NonNull IUnityAdsListener listener) {
        UnityAds.removeListener(listener);
    }

    @Override
    public boolean isSupported() {
        return UnityAds.isSupported();
    }

    @NonNull
    @Override
    public String getVersion() {
        return UnityAds.getVersion();
    }

    @Override
    public boolean isReady(@NonNull String placementId) {
        return UnityAds.isReady(placementId);
    }

    @NonNull
    @Override
    public UnityAds.PlacementState getPlacementState(@NonNull String placementId) {
        return UnityAds.getPlacementState(placementId);
    }

    @Override
    public void show(
        @NonNull Context context,
        @NonNull String placementId,
        @NonNull IUnityAdsExtendedListener listener
    ) {
        // When the placement is not ready, the listener is never added to UnityAds and show is not
        // called.
        if (UnityAds.isReady(placementId)) {
            // Added before show so the start, click, finish and error events of this show reach
            // it. Removing it is left to the caller, and the adapters do so on close, on failure
            // or on the next load.
            UnityAds.addListener(listener);
            // The context must be an Activity; any other Context makes the cast throw
            // ClassCastException.
            UnityAds.show((Activity)context, placementId);
        }
        else {
            // Reports the failure through the listener directly, so callers get the same
            // onUnityAdsError path as for an SDK error.
            listener.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "Ad is not ready for " + placementId);
        }
    }

    @Override
    public void setDebugMode(boolean enableDebugMode) {
        UnityAds.setDebugMode(enableDebugMode);
    }

    @Override
    public boolean getDebugMode() {
        return UnityAds.getDebugMode();
    }

    @Override
    public void load(@NonNull String placementId, @NonNull IUnityAdsLoadListener listener) {
        // Results go only to the listener passed here, not to listeners added with addListener.
        UnityAds.load(placementId, listener);
    }
}
