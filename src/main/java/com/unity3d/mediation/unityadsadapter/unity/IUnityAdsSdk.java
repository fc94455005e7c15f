/*
 * Lists the Unity Ads operations the adapters use as instance methods, so they can run against
 * UnityAdsSdk, which forwards to the static UnityAds API, or against any other implementation. The
 * adapters call isInitialized, initialize, load, show and removeListener.
 */
package com.unity3d.mediation.unityadsadapter.unity;

import android.content.Context;

import androidx.annotation.NonNull;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public interface IUnityAdsSdk {
    /**
     * The adapters always pass true for enablePerPlacementLoad.
     */
    void initialize(
        @NonNull Context context,
        @NonNull String gameId,
        boolean testMode,
        boolean enablePerPlacementLoad,
        IUnityAdsInitializationListener initializationListener
    );

    boolean isInitialized();

    void addListener(@NonNull IUnityAdsListener listener);

    void removeListener(@NonNull IUnityAdsListener listener);

    boolean isSupported();

    @NonNull
    String getVersion();

    boolean isReady(@NonNull String placementId);

    @NonNull
    UnityAds.PlacementState getPlacementState(@NonNull String placementId);

    /**
     * In UnityAdsSdk this registers the listener only when the placement is ready; otherwise the
     * listener gets onUnityAdsError directly.
     */
    void show(@NonNull Context context, @NonNull String placementId, @NonNull IUnityAdsExtendedListener listener);

    void setDebugMode(boolean enableDebugMode);

    boolean getDebugMode();

    void load(@NonNull String placementId, @NonNull IUnityAdsLoadListener listener);
}
