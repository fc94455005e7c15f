package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: only the members that the
 * adapter calls, with no network and no ad. Initializing with a game id succeeds; loading a placement
 * after that makes it ready; showing a ready placement tells the listeners that it started and then
 * finished COMPLETED, after which it is no longer ready. Every callback runs on the calling thread.
 */
public final class UnityAds {
    public enum PlacementState { READY, NOT_AVAILABLE }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    private static boolean initialized;
    private static boolean debugMode;
    private static final Set<String> readyPlacements = new HashSet<>();
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    private UnityAds() {}

    public static synchronized void initialize(Context context, String gameId, boolean testMode,
            boolean enablePerPlacementLoad, IUnityAdsInitializationListener listener) {
        if (gameId == null || gameId.isEmpty()) {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "No game id.");
            return;
        }
        initialized = true;
        listener.onInitializationComplete();
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static synchronized void removeListener(IUnityAdsListener listener) {
        listeners.remove(listener);
    }

    public static boolean isSupported() {
        return true;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static synchronized boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static synchronized PlacementState getPlacementState(String placementId) {
        return isReady(placementId) ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static synchronized void load(String placementId, IUnityAdsLoadListener listener) {
        if (!initialized || placementId == null || placementId.isEmpty()) {
            listener.onUnityAdsFailedToLoad(placementId);
            return;
        }
        readyPlacements.add(placementId);
        listener.onUnityAdsAdLoaded(placementId);
    }

    public static synchronized void show(Activity activity, String placementId) {
        // Listeners are told from a copy, so that they may remove themselves while they are told.
        List<IUnityAdsListener> told = new ArrayList<>(listeners);
        if (!readyPlacements.remove(placementId)) {
            for (IUnityAdsListener listener : told) {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
            }
            return;
        }
        for (IUnityAdsListener listener : told) {
            listener.onUnityAdsStart(placementId);
        }
        for (IUnityAdsListener listener : told) {
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }

    public static synchronized void setDebugMode(boolean enableDebugMode) {
        debugMode = enableDebugMode;
    }

    public static synchronized boolean getDebugMode() {
        return debugMode;
    }
}
