/*
 * Turns ad unit, waterfall and line item lifecycle reports into protobuf tracking events and posts
 * them, without blocking, to one of three endpoint paths under a base URL. Each report method only
 * picks an action enum and hands off to trackAdUnitEvent, trackWaterfallEvent or
 * trackLineItemEvent. Those three build the event with a fresh random id, the current time and the
 * session id, then send it through the EventSender. The sender's listener logs every outcome and
 * forwards any failed send or non-success HTTP status to the EventReporter. The tracker's fields
 * are final and nothing here enforces an order of calls.
 */
package app.diagnostics;

import androidx.annotation.NonNull;

import app.time.TimestampFactory;
import app.instantiation.SessionInfo;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.v2.proto.Actions;
import com.unity3d.mediation.tracking.v2.proto.Enums;
import com.unity3d.mediation.tracking.v2.proto.Events;

import java.net.HttpURLConnection;
import java.util.UUID;

import okhttp3.Response;

/**
 * Sends ad unit, line item and waterfall tracking events to the tracking service.
 */
public class EventTracker implements InstantiationEventReporter {
    /**
     * Root that each endpoint path is appended to; after construction it is never null or empty.
     */
    public final String baseUrl;
    /**
     * Its sessionId is read each time an event is built, so an event carries whatever value the
     * session holds at that moment.
     */
    public final SessionInfo session;
    /**
     * Performs the asynchronous send and later calls the given ResultListener with either a
     * response or a failure.
     */
    public final EventSender client;
    /**
     * Receives trackTrackingHttpError for every failed send and every non-success response.
     */
    public final EventReporter callback;

    public EventTracker(String baseUrl, SessionInfo session, EventSender client, EventReporter callback) {
        // A null or empty base URL falls back to a built-in default, so later URL concatenation
        // never starts from a null or empty root.
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = "https://mediation-tracking.example";
        }
        this.baseUrl = baseUrl;
        this.session = session;
        this.client = client;
        this.callback = callback;
    }

    /**
     * A waterfall start maps to the AD_REQUESTED waterfall action; reportWaterfallFailed below
     * uses AD_REQUEST_FAILED on the same endpoint.
     */
    @Override
    public void reportWaterfallStart(ConfigIdentifiers identifiers, String appId, String adUnitId, String callId) {
        trackWaterfallEvent(Actions.WaterfallAction.WATERFALL_ACTION_AD_REQUESTED, identifiers, appId, adUnitId, callId);
    }

    /**
     * The line item report methods differ only in the LineItemAction they pass; ids and
     * identifiers are forwarded unchanged.
     */
    @Override
    public void reportLineItemCompleted(String lineItemId, String adNetworkId, ConfigIdentifiers configIds, String appId, String adUnitId, String callId) {
        trackLineItemEvent(lineItemId, adNetworkId, Actions.LineItemAction.LINE_ITEM_ACTION_COMPLETE, configIds, appId, adUnitId, callId);
    }

    /**
     * Ad unit reports carry no ConfigIdentifiers, so they go to the ad unit endpoint with only the
     * app, ad unit and call ids.
     */
    @Override
    public void reportConfigurationRequestFailed(String appId, String adUnitId, String callId) {
        trackAdUnitEvent(appId, adUnitId, Actions.AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_FAILED, callId);
    }

    @Override
    public void reportWaterfallFailed(ConfigIdentifiers identifiers, String appId, String adUnitId, String callId) {
        trackWaterfallEvent(Actions.WaterfallAction.WATERFALL_ACTION_AD_REQUEST_FAILED, identifiers, appId, adUnitId, callId);
    }

    @Override
    public void reportShowCalled(String appId, String adUnitId, String callId) {
        trackAdUnitEvent(appId, adUnitId, Actions.AdUnitAction.AD_UNIT_ACTION_SHOW_CALLED, callId);
    }

    @Override
    public void reportLineItemClicked(String lineItemId, String adNetworkId, ConfigIdentifiers configIds, String appId, String adUnitId, String callId) {
        trackLineItemEvent(lineItemId, adNetworkId, Actions.LineItemAction.LINE_ITEM_ACTION_CLICK, configIds, appId, adUnitId, callId);
    }

    @Override
    public void reportLineItemImpression(String lineItemId, String adNetworkId, ConfigIdentifiers configIds, String appId, String adUnitId, String callId) {
        trackLineItemEvent(lineItemId, adNetworkId, Actions.LineItemAction.LINE_ITEM_ACTION_IMPRESSION, configIds, appId, adUnitId, callId);
    }

    @Override
    public void reportConfigurationRequestSucceeded(String appId, String adUnitId, String callId) {
        trackAdUnitEvent(appId, adUnitId, Actions.AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS, callId);
    }

    @Override
    public void reportLineItemLoaded(String lineItemId, String adNetworkId, ConfigIdentifiers configIds, String appId, String adUnitId, String callId) {
        trackLineItemEvent(lineItemId, adNetworkId, Actions.LineItemAction.LINE_ITEM_ACTION_AD_RECEIVED, configIds, appId, adUnitId, callId);
    }

    @Override
    public void reportLoadCalled(String appId, String adUnitId, String callId) {
        trackAdUnitEvent(appId, adUnitId, Actions.AdUnitAction.AD_UNIT_ACTION_LOAD_CALLED, callId);
    }

    @Override
    public void reportLineItemFailed(String lineItemId, String adNetworkId, ConfigIdentifiers configIds, String appId, String adUnitId, String callId) {
        trackLineItemEvent(lineItemId, adNetworkId, Actions.LineItemAction.LINE_ITEM_ACTION_AD_REQUEST_FAILED, configIds, appId, adUnitId, callId);
    }

    @Override
    public void reportConfigurationRequested(String appId, String adUnitId, String callId) {
        trackAdUnitEvent(appId, adUnitId, Actions.AdUnitAction.AD_UNIT_ACTION_CONFIGURATION_REQUESTED, callId);
    }

    @Override
    public void reportLineItemStarted(String lineItemId, String adNetworkId, ConfigIdentifiers configIds, String appId, String adUnitId, String callId) {
        trackLineItemEvent(lineItemId, adNetworkId, Actions.LineItemAction.LINE_ITEM_ACTION_AD_REQUESTED, configIds, appId, adUnitId, callId);
    }

    @Override
    public void reportLineItemShown(String lineItemId, String adNetworkId, ConfigIdentifiers configIds, String appId, String adUnitId, String callId) {
        trackLineItemEvent(lineItemId, adNetworkId, Actions.LineItemAction.LINE_ITEM_ACTION_AD_SHOWN, configIds, appId, adUnitId, callId);
    }

    /**
     * Builds one AdUnitEvent and posts it to the ad unit path, returning at once; the outcome
     * arrives later on the listener below.
     */
    public final void trackAdUnitEvent(String appId, String adUnitId, Actions.AdUnitAction action, String callId) {
        String path = "/api/v1/adunitevent";

        // A new random UUID per event gives each send its own id, so two identical reports still
        // produce distinct events; the timestamp is taken here at build time, not when the send
        // happens.
        Events.AdUnitEvent event = Events.AdUnitEvent.newBuilder()
                .setAppId(appId)
                .setPlatform(Enums.Platform.PLATFORM_ANDROID)
                .setAdUnitId(adUnitId)
                .setAction(action)
                .setId(UUID.randomUUID().toString())
                .setTimestamp(TimestampFactory.now())
                .setSessionId(session.sessionId)
                .setSdkVersion("0.0.11")
                .setLoadCallId(callId)
                .build();
        // Plain concatenation: a base URL that ends in a slash yields a double slash before the
        // path.
        String url = baseUrl + path;
        client.sendEventAsync(event, url, new EventSender.ResultListener() {
            @Override
            public void onResponse(@NonNull Response response) {
                // Logged for every response, whether or not it succeeded.
                Logger.fine("Ad Unit Tracking Event with adUnitId: " + adUnitId + ", eventType: " + action.name());

                // isSuccessful is true only for codes 200 to 299, so a 302 or a 500, for example,
                // is reported to the callback with that code.
                if (!response.isSuccessful()) {
                    callback.trackTrackingHttpError(appId, adUnitId,
                            "00000000-0000-0000-0000-000000000000", response.code());
                }
                // Closing releases the OkHttp response body and its connection; it runs on both
                // branches, so it has to stay after the status check.
                response.close();
            }

            @Override
            public void onFailure() {
                Logger.fine("Failed to send Ad Unit Tracking Event with adUnitId: " + adUnitId
                        + ", eventType: " + action.name());
                // With no response to read, the error is reported with HTTP_NOT_FOUND as its
                // status, so the callback sees the same code as a real 404.
                callback.trackTrackingHttpError(appId, adUnitId,
                        "00000000-0000-0000-0000-000000000000",
                        HttpURLConnection.HTTP_NOT_FOUND);
            }
        });
    }

    /**
     * Sends one line item event without blocking.
     */
    public final void trackLineItemEvent(String lineItemId, String adNetworkId, Actions.LineItemAction action, ConfigIdentifiers configIds, String appId, String adUnitId, String callId) {
        String path = "/api/v1/lineitemevent";
        // Captured once for the log lines; the error reports below call getInstanceId again.
        final String configInstanceId = configIds.getInstanceId();

        // Kept as a builder and built only when passed to sendEventAsync; it carries the same
        // configuration fields as the waterfall event plus the line item and ad network ids.
        Events.LineItemEvent.Builder event = Events.LineItemEvent.newBuilder()
                .setPlatform(Enums.Platform.PLATFORM_ANDROID)
                .setTimestamp(TimestampFactory.now())
                .setId(UUID.randomUUID().toString())
                .setSessionId(session.sessionId)
                .setAppId(appId)
                .setAdUnitId(adUnitId)
                .setLineItemId(lineItemId)
                .setAdNetworkId(adNetworkId)
                .setAction(action)
                .setConfigVersion(configIds.getMedConfigId())
                .setConfigurationResponseInstanceId(configInstanceId)
                .setWaterfallId(configIds.getWaterfallId())
                .setSdkVersion("0.0.11")
                .setLoadCallId(callId);

        String url = baseUrl + path;
        client.sendEventAsync(event.build(), url, new EventSender.ResultListener() {
            @Override
            public void onResponse(@NonNull Response response) {
                Logger.fine("Line Item Tracking Event: " + configInstanceId + " adUnitId: " + adUnitId
                        + " adNetworkId: " + adNetworkId + " eventType: " + action.name());

                if (!response.isSuccessful()) {
                    // Unlike ad unit events, errors here carry the configuration instance id of
                    // the event.
                    callback.trackTrackingHttpError(appId, adUnitId, configIds.getInstanceId(), response.code());
                }
                response.close();
            }

            @Override
            public void onFailure() {
                Logger.fine("Failed to send Line Item Tracking Event: " + configInstanceId +
                        " adUnitId: " + adUnitId + " adNetworkId: " + adNetworkId +
                        " eventType: " + action.name());
                callback.trackTrackingHttpError(appId, adUnitId, configIds.getInstanceId(),
                        HttpURLConnection.HTTP_NOT_FOUND);
            }
        });
    }

    /**
     * Same flow as trackLineItemEvent for waterfall-level events, which carry configuration ids
     * but no line item or ad network.
     */
    public final void trackWaterfallEvent(Actions.WaterfallAction action, ConfigIdentifiers configIds, String appId, String adUnitId, String callId) {
        String path = "/api/v1/waterfallevent";
        final String configInstanceId = configIds.getInstanceId();

        Events.WaterfallEvent event = Events.WaterfallEvent.newBuilder()
                .setPlatform(Enums.Platform.PLATFORM_ANDROID)
                .setTimestamp(TimestampFactory.now())
                .setId(UUID.randomUUID().toString())
                .setSessionId(session.sessionId)
                .setAppId(appId)
                .setAdUnitId(adUnitId)
                .setAction(action)
                .setConfigVersion(configIds.getMedConfigId())
                .setConfigurationResponseInstanceId(configInstanceId)
                .setWaterfallId(configIds.getWaterfallId())
                .setSdkVersion("0.0.11")
                .setLoadCallId(callId)
                .build();

        String url = baseUrl + path;
        client.sendEventAsync(event, url, new EventSender.ResultListener() {
            @Override
            public void onResponse(@NonNull Response response) {
                Logger.fine("Waterfall Tracking Event: " + configInstanceId + " adUnitId: " + adUnitId
                        + " eventType: " + action.name());
                if (!response.isSuccessful()) {
                    callback.trackTrackingHttpError(appId, adUnitId, configIds.getInstanceId(), response.code());
                }
                response.close();
            }

            @Override
            public void onFailure() {
                Logger.fine("Failed to send Waterfall Tracking Event: " + configInstanceId +
                        " adUnitId: " + adUnitId + " eventType: " + action.name());
                callback.trackTrackingHttpError(appId, adUnitId, configIds.getInstanceId(),
                        HttpURLConnection.HTTP_NOT_FOUND);
            }
        });
    }
}
