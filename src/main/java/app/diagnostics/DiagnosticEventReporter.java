/*
 * Turns ad unit, instantiation, adapter, waterfall and reward outcomes into protobuf diagnostic
 * events and posts each one to a fixed url through an EventSender. Each public track method picks
 * an event type, for format-based methods from the interstitial or rewarded format, and packs its
 * extra values into string and integer tag maps. It then hands everything to sendDiagnosticEvent.
 * That method adds state held by the reporter: device details built once per instance, the
 * made-with-Unity flag, the session id, and a network type looked up on every call from the
 * optional context provider. Exceptions while building or sending an event are logged and not
 * rethrown.
 */
package app.diagnostics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.instantiation.DeviceInfo;
import app.instantiation.SessionInfo;
import app.time.TimestampFactory;

import com.unity3d.mediation.diagnostic.v2.proto.DiagnosticEvents;
import com.unity3d.mediation.diagnostic.v2.proto.Metrics;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.v2.proto.Enums;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.Response;

public class DiagnosticEventReporter implements EventReporter {
    public final EventSender eventSender;
    public final Enums.Platform platform = Enums.Platform.PLATFORM_ANDROID;

    /**
     * Make, model, API level and OS version are read once when the reporter is created;
     * sendDiagnosticEvent only changes the network type on this builder before each build.
     */
    public DiagnosticEvents.DiagnosticsEvent.DeviceInfo.Builder deviceInfoBuilder = DiagnosticEvents.DiagnosticsEvent.DeviceInfo.newBuilder()
            .setMake(DeviceInfo.getManufacturer())
            .setModel(DeviceInfo.getModel())
            .setApiLevel(String.valueOf(DeviceInfo.getSdkVersion()))
            .setOsVersion(DeviceInfo.getOsVersion());
    /**
     * Evaluated once at construction and copied into every event.
     */
    public boolean madeWithUnity = DeviceInfo.isUnityPlayerPresent();
    /**
     * Null until setContextProvider is called; sendDiagnosticEvent then reports an unknown network
     * type, and otherwise expects a ContextHolder.
     */
    public ContextSource contextProvider;
    /**
     * Destination for each event; passed unchanged to the sender, which handles a missing or
     * invalid value.
     */
    public final String url;
    /**
     * Each event carries this session's sessionId, read at the moment the event is built.
     */
    public final SessionInfo session;

    /** We need the sender, url, and the session details.
     */
    public DiagnosticEventReporter(@NonNull String diagnosticUrl,
                                   @NonNull EventSender sender,
                                   @NonNull SessionInfo sessionInfo) {
        eventSender = sender;
        url = diagnosticUrl;
        session = sessionInfo;
    }

    /**
     * Sets the source of the context used to determine the network type.
     *
     * @param contextProvider a source for the context.
     */
    @Override
    public void setContextProvider(@NonNull ContextSource contextProvider) {
        // Replacing the provider affects only events sent afterwards, because the network type is
        // looked up per event.
        this.contextProvider = contextProvider;
    }

    @Override
    public void trackAdUnitCreated(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId) {
        Metrics.EventType eventType = null;
        // Only the interstitial and rewarded formats map to an event type; any other format
        // returns at the default branch, so nothing is sent and the null start value never reaches
        // sendDiagnosticEvent.
        switch (adUnitFormat) {
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = Metrics.EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_CREATED;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = Metrics.EventType.EVENT_TYPE_REWARDED_ADUNIT_CREATED;
                break;
            default:
                return;
        }
        // Creation events carry no instance id and no tags, so sendDiagnosticEvent fills in its
        // default instance id.
        sendDiagnosticEvent(appId, eventType, adUnitId, null, null, null);
    }

    @Override
    public void trackAdUnitLoad(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId) {
        Metrics.EventType eventType = null;
        // Same format rule as trackAdUnitCreated: any other format sends nothing.
        switch (adUnitFormat) {
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = Metrics.EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_LOAD;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = Metrics.EventType.EVENT_TYPE_REWARDED_ADUNIT_LOAD;
                break;
            default:
                return;
        }
        sendDiagnosticEvent(appId, eventType,adUnitId, null, null, null);
    }

    @Override
    public void trackAdUnitLoaded(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId, @NonNull String instanceId, long timeTaken) {
        Metrics.EventType eventType = null;
        HashMap<String, Integer> intTags = new HashMap<>();

        // DeviceInfo.elapsedSince is given timeTaken and its result is narrowed to int for the
        // Integer tag map; this runs before the format check, so an unsupported format still
        // evaluates it but sends nothing.
        intTags.put("AD_UNIT_LOADED_TIME_MS", (int) DeviceInfo.elapsedSince(timeTaken));
        switch (adUnitFormat) {
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = Metrics.EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_LOADED;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = Metrics.EventType.EVENT_TYPE_REWARDED_ADUNIT_LOADED;
                break;
            default:
                return;
        }
        sendDiagnosticEvent(appId, eventType, adUnitId, instanceId, null, intTags);
    }

    @Override
    public void trackAdUnitShown(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId, @NonNull String instanceId, long timeTaken) {
        Metrics.EventType eventType = null;
        HashMap<String, Integer> intTags = new HashMap<>();

        intTags.put("AD_UNIT_LOADED_TO_SHOW_TIME_MS", (int) DeviceInfo.elapsedSince(timeTaken));
        switch (adUnitFormat) {
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = Metrics.EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = Metrics.EventType.EVENT_TYPE_REWARDED_ADUNIT_SHOW;
                break;
            default:
                return;
        }
        // Carries the instance id and the one timing tag, but no string tags.
        sendDiagnosticEvent(appId, eventType, adUnitId, instanceId, null, intTags);
    }

    @Override
    public void trackAdUnitLoadFailed(@NonNull String appId, @NonNull Enums.AdUnitFormat adUnitFormat, @NonNull String adUnitId, @NonNull String instanceId, @NonNull LoadError reason, long timeTaken) {
        Metrics.EventType eventType = null;
        HashMap<String, String> stringTags = new HashMap<>();
        HashMap<String, Integer> intTags = new HashMap<>();

        // The error's toString form is sent as text; if it were empty, the tag filter in
        // sendDiagnosticEvent would drop it.
        stringTags.put("ERROR_TYPE", reason.toString());

        // The failure time is derived the same way as the loaded time and narrowed to int.
        intTags.put("AD_UNIT_FAILED_TO_LOAD_TIME_MS", (int) DeviceInfo.elapsedSince(timeTaken));

        switch (adUnitFormat) {
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = Metrics.EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_LOAD_FAILED;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = Metrics.EventType.EVENT_TYPE_REWARDED_ADUNIT_LOAD_FAILED;
                break;
            default:
                return;
        }
        sendDiagnosticEvent(appId, eventType, adUnitId, instanceId, stringTags, intTags);
    }

    @Override
    public void trackShowFailed(@NonNull String appId,
                                @NonNull Enums.AdUnitFormat adUnitFormat,
                                @NonNull String adUnitId,
                                @NonNull String instanceId,
                                @NonNull String lineItemId,
                                @NonNull String adNetworkId,
                                @NonNull ShowError reason) {
        Metrics.EventType eventType = null;
        HashMap<String, String> stringTags = new HashMap<>();

        // Values go in as given; an empty line item or network id is removed by the null-or-empty
        // filter in sendDiagnosticEvent, so the event then lacks that key rather than carrying an
        // empty value.
        stringTags.put("LINE_ITEM_ID", lineItemId);
        stringTags.put("AD_NETWORK_ID", adNetworkId);
        stringTags.put("ERROR_TYPE", reason.toString());

        switch (adUnitFormat) {
            case AD_UNIT_FORMAT_INTERSTITIAL:
                eventType = Metrics.EventType.EVENT_TYPE_INTERSTITIAL_ADUNIT_SHOW_FAILED;
                break;
            case AD_UNIT_FORMAT_REWARDED:
                eventType = Metrics.EventType.EVENT_TYPE_REWARDED_ADUNIT_SHOW_FAILED;
                break;
            default:
                return;
        }
        // Show failures carry no timing, so the integer map is null and sendDiagnosticEvent skips
        // it.
        sendDiagnosticEvent(appId, eventType, adUnitId, instanceId, stringTags, null);
    }

    @Override
    public void trackInstantiationParseError(@NonNull String appId, @NonNull String adUnitId) {
        // Instantiation errors are not tied to a configuration response, so no instance id is
        // passed and the default one is used.
        sendDiagnosticEvent(appId, Metrics.EventType.EVENT_TYPE_INSTANTIATION_SERVICE_PROTO_FAILED_TO_PARSE, adUnitId, null, null, null);
    }

    @Override
    public void trackInstantiationHttpError(@NonNull String appId, @NonNull String adUnitId, int statusCode) {
        HashMap<String, Integer> intTags = new HashMap<>();

        // The status is sent unchanged, for example 503 becomes STATUS_CODE 503; even 0 is sent,
        // because integer values are never filtered.
        intTags.put("STATUS_CODE", statusCode);

        sendDiagnosticEvent(appId, Metrics.EventType.EVENT_TYPE_INSTANTIATION_SERVICE_HTTP_ERROR, adUnitId, null, null, intTags);
    }

    @Override
    public void trackTrackingHttpError(@NonNull String appId, @NonNull String adUnitId, @NonNull String instanceId, int statusCode) {
        HashMap<String, Integer> intTags = new HashMap<>();

        intTags.put("STATUS_CODE", statusCode);

        // Unlike the instantiation HTTP error, this event carries the caller's instance id.
        sendDiagnosticEvent(appId, Metrics.EventType.EVENT_TYPE_TRACKING_SERVICE_HTTP_ERROR, adUnitId, instanceId, null, intTags);
    }

    @Override
    public void trackAdapterNotFound(@NonNull String appId, @NonNull String adUnitId, @NonNull String adapterName) {
        HashMap<String, String> stringTags = new HashMap<>();

        // The adapter name is the only tag; if it is empty, the filter leaves the string map empty
        // and the event goes out with no tags.
        stringTags.put("ADAPTER_NAME", adapterName);

        sendDiagnosticEvent(appId, Metrics.EventType.EVENT_TYPE_FAILED_TO_FIND_ADAPTER, adUnitId, null, stringTags, null);
    }

    @Override
    public void trackAdapterLoadFailed(@NonNull String appId, @NonNull String adUnitId, @NonNull String instanceId, @NonNull String adapterName, @NonNull AdapterLoadError reason, @NonNull String message, long timeTaken) {
        HashMap<String, String> stringTags = new HashMap<>();
        HashMap<String, Integer> intTags = new HashMap<>();

        stringTags.put("ERROR_TYPE", reason.toString());
        // An empty message is dropped by the tag filter, while ERROR_TYPE and ADAPTER_NAME are
        // still sent.
        stringTags.put("ERROR_MESSAGE", message);
        stringTags.put("ADAPTER_NAME", adapterName);

        intTags.put("ADAPTER_FAILED_TO_LOAD_TIME_MS", (int) DeviceInfo.elapsedSince(timeTaken));

        sendDiagnosticEvent(appId, Metrics.EventType.EVENT_TYPE_ADAPTER_LOAD_FAILED, adUnitId, instanceId, stringTags, intTags);
    }

    @Override
    public void trackWaterfallLoadedDepth(@NonNull String appId, @NonNull String adUnitId, @NonNull String instanceId, @NonNull String waterfallId, int depth, int loadedDepth) {
        HashMap<String, String> stringTags = new HashMap<>();
        HashMap<String, Integer> intTags = new HashMap<>();

        stringTags.put("WATERFALL_ID", waterfallId);

        // Both depths travel as integer tags of one event; for example depth 5 and loadedDepth 2
        // give WATERFALL_TOTAL_LENGTH 5 and WATERFALL_LOADED_DEPTH 2.
        intTags.put("WATERFALL_TOTAL_LENGTH", depth);
        intTags.put("WATERFALL_LOADED_DEPTH", loadedDepth);

        sendDiagnosticEvent(appId, Metrics.EventType.EVENT_TYPE_WATERFALL_LOADED_DEPTH, adUnitId, instanceId, stringTags, intTags);
    }

    @Override
    public void trackRewardGranted(@NonNull String appId, @NonNull String adUnitId, @NonNull String instanceId, @NonNull String type, @NonNull String amount) {
        HashMap<String, String> stringTags = new HashMap<>();

        // Type and amount are both strings, so an empty amount is removed by the tag filter while
        // REWARD_TYPE stays.
        stringTags.put("REWARD_TYPE", type);
        stringTags.put("REWARD_AMOUNT", amount);

        sendDiagnosticEvent(appId, Metrics.EventType.EVENT_TYPE_REWARDED_ADUNIT_USER_REWARDED, adUnitId, instanceId, stringTags, null);
    }

    @Override
    public void trackWaterfallTotalDepth(@NonNull String appId, @NonNull String adUnitId, @NonNull String instanceId, @NonNull String waterfallId, int depth) {
        HashMap<String, String> stringTags = new HashMap<>();
        HashMap<String, Integer> intTags = new HashMap<>();

        stringTags.put("WATERFALL_ID", waterfallId);

        // Uses the same WATERFALL_TOTAL_LENGTH key as trackWaterfallLoadedDepth, but the event
        // type tells the two apart.
        intTags.put("WATERFALL_TOTAL_LENGTH", depth);

        sendDiagnosticEvent(appId, Metrics.EventType.EVENT_TYPE_WATERFALL_TOTAL_DEPTH, adUnitId, instanceId, stringTags, intTags);
    }

    /**
     * Builds one event from the reporter's shared fields plus the given values and posts it
     * asynchronously. It is final, so subclasses cannot change how events are assembled. The
     * caller's stringTags map is edited in place when empty values are removed.
     */
    public final void sendDiagnosticEvent(@NonNull String appId, @NonNull Metrics.EventType eventType, @Nullable String adUnitId, @Nullable String instanceId, @Nullable Map<String, String> stringTags, @Nullable Map<String, Integer> intTags) {
        // Protobuf string setters reject null, so a missing instance id is replaced with a fixed
        // id before it is set.
        if (instanceId == null) {
            instanceId = "00000000-0000-0000-0000-000000000000";
        }

        // The network type is resolved in order: Wi-Fi if DeviceInfo reports it, else cellular if
        // the active network is connected, else unknown. Any other connected active network is
        // reported as cellular, whatever its transport.
        Enums.NetworkType networkType = Enums.NetworkType.NETWORK_TYPE_UNKNOWN;
        if (contextProvider != null) {
            // Expects the provider to be a ContextHolder; its context may still be null, which the
            // cellular branch checks.
            Context context = ((ContextHolder) contextProvider).context;
            if (DeviceInfo.isWifiConnected(context)) {
                networkType = Enums.NetworkType.NETWORK_TYPE_WIFI;
            } else {
                boolean isConnected = false;

                if (context != null) {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm != null) {
                        // getActiveNetworkInfo can return null when no network is active, which
                        // leaves isConnected false and the type unknown.
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        isConnected = info != null && info.isConnected();
                    }
                }

                if (isConnected) {
                    networkType = Enums.NetworkType.NETWORK_TYPE_CELLULAR;
                }
            }
        }
        // The shared builder is changed here and copied by build() below, so each event gets the
        // network type found on this call.
        deviceInfoBuilder.setNetworkType(networkType);
        // Each event gets a fresh random id and the current timestamp, so two calls with identical
        // arguments still produce distinct events.
        DiagnosticEvents.DiagnosticsEvent.Builder diagBuilder = DiagnosticEvents.DiagnosticsEvent.newBuilder()
                .setPlatform(platform)
                .setSdkVersion("0.0.11")
                .setDeviceInfo(deviceInfoBuilder.build())
                .setMadeWithUnity(madeWithUnity)
                .setAppId(appId)
                .setEventType(eventType)
                .setTimestamp(TimestampFactory.now())
                .setConfigurationResponseInstanceId(instanceId)
                .setId(UUID.randomUUID().toString())
                .setSessionId(session.sessionId);

        // Set only when present, because protobuf setters reject null.
        if (adUnitId != null) {
            diagBuilder.setAdUnitId(adUnitId);
        }
        if (stringTags != null) {
            // An explicit iterator lets entries be removed during the walk without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<String, String>> iterator = stringTags.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // A null value would make putAllStringTags throw, and an empty one carries
                // nothing, so both are removed; for example ERROR_MESSAGE with an empty message is
                // dropped while ERROR_TYPE stays.
                if (entry.getValue() == null || entry.getValue().isEmpty()) {
                    iterator.remove();
                }
            }
            // If every value was removed, no string tags are added at all.
            if (stringTags.size() > 0) {
                diagBuilder.putAllStringTags(stringTags);
            }
        }
        // Integer values are not filtered; a non-empty map is copied as it is.
        if (intTags != null && intTags.size() > 0) {
            diagBuilder.putAllIntTags(intTags);
        }

        DiagnosticEvents.DiagnosticsEvent event;
        EventSender.ResultListener listener;
        // Building is guarded apart from sending, so a build failure is logged and the method
        // returns before anything is sent.
        try {
            event = diagBuilder.build();
            listener = new EventSender.ResultListener() {
                // On failure this listener only logs; it does not resend the event.
                @Override
                public void onFailure() {
                    Logger.fine("Failed to send Diagnostic Event: " + eventType.toString());
                }

                @Override
                public void onResponse(@NonNull Response response) {
                    Logger.fine ("Diagnostic Event: " + eventType.toString());
                    // Closing each response releases its OkHttp connection; the body is never
                    // read.
                    response.close();
                }
            };
        } catch (Exception e) {
            Logger.severe("Send Diagnostic Event Exception: ", e);
            return;
        }
        // Exceptions thrown at once by the sender are logged and not rethrown; results that arrive
        // later come through the listener instead.
        try {
            eventSender.sendEventAsync(event, url, listener);
        } catch (Exception e) {
            Logger.severe("Send Diagnostic Event Exception: ", e);
        }
    }

}
