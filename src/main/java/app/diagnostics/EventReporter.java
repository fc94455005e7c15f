/*
 * Contract for recording ad mediation diagnostics, implemented here by DiagnosticEventReporter.
 * Callers may set a context source and then call track methods, each reporting one outcome with
 * the app id, the ad unit id and, where known, the configuration instance id. Methods that take a
 * format cover interstitial and rewarded units; the shown implementation sends nothing for other
 * formats.
 */
package app.diagnostics;

import androidx.annotation.NonNull;

import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.tracking.v2.proto.Enums;

public interface EventReporter {
    /**
     * DiagnosticEventReporter uses this only to find the network type; it may be called at any
     * time and affects only later events.
     */
    void setContextProvider(@NonNull ContextSource contextProvider);

    void trackAdUnitCreated(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId);
    void trackAdUnitLoad(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId);
    /**
     * The implementation passes timeTaken to DeviceInfo.elapsedSince and reports that result, not
     * timeTaken itself, as the time tag.
     */
    void trackAdUnitLoaded(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId, @NonNull String instanceId, long timeTaken);
    void trackAdUnitShown(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId, @NonNull String instanceId, long timeTaken);
    void trackAdUnitLoadFailed(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId, @NonNull String instanceId, @NonNull LoadError reason, long timeTaken);
    void trackShowFailed(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId, @NonNull String instanceId, @NonNull String lineItemId, @NonNull String adNetworkId, @NonNull ShowError reason);

    void trackInstantiationParseError(@NonNull String appId, @NonNull String adUnitId);
    void trackInstantiationHttpError(@NonNull String appId, @NonNull String adUnitId, int statusCode);

    void trackTrackingHttpError(@NonNull String appId, @NonNull String adUnitId, @NonNull String instanceId, int statusCode);

    void trackAdapterNotFound(@NonNull String appId, @NonNull String adUnitId, @NonNull String adapterName);
    void trackAdapterLoadFailed(@NonNull String appId, @NonNull String adUnitId, @NonNull String instanceId, @NonNull String adapterName, @NonNull AdapterLoadError reason, @NonNull String message, long timeTaken);

    void trackWaterfallTotalDepth(@NonNull String appId, @NonNull String adUnitId, @NonNull String instanceId, @NonNull String waterfallId, int depth);
    /**
     * Both depths are sent as integer tags next to the waterfall id.
     */
    void trackWaterfallLoadedDepth(@NonNull String appId, @NonNull String adUnitId, @NonNull String instanceId, @NonNull String waterfallId, int depth, int loadedDepth);

    void trackRewardGranted(@NonNull String appId, @NonNull String adUnitId, @NonNull String instanceId, @NonNull String type, @NonNull String amount);
}
