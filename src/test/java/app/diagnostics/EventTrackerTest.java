/*
 * Checks that EventTracker posts ad unit, line item and waterfall events to the test server with
 * the ids it is given, and that a post that does not succeed becomes a diagnostics event. The
 * tracker, the diagnostics reporter and the test fields share one SessionInfo and one
 * HttpEventSender. Because of that, the session id the server receives can be compared with
 * session.sessionId. Each awaitNext call takes an event name, and its result is read as the proto
 * type of that event.
 */
package app.diagnostics;

import static org.junit.Assert.assertEquals;

import app.TestServices;
import app.instantiation.SessionInfo;

import com.unity3d.mediation.diagnostic.v2.proto.DiagnosticEvents.DiagnosticsEvent;
import com.unity3d.mediation.instantiationservice.proto.InstantiationService.ConfigurationResponse;
import com.unity3d.mediation.tracking.v2.proto.Events;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private final TestServices services = new TestServices();
    private final SessionInfo session = new SessionInfo();
    private final HttpEventSender sender = new HttpEventSender();
    /**
     * Diagnostics go to the "/api/v1/diagnostics" path of the same test server as the tracking
     * events, so one TestServices sees both kinds.
     */
    private final DiagnosticEventReporter diagnostics =
            new DiagnosticEventReporter(services.url() + "/api/v1/diagnostics", sender, session);
    /**
     * Only the instance id, med config id and waterfall id are set on the response. The line item
     * and waterfall events are expected to carry exactly these three values: "instance", "config"
     * and "waterfall".
     */
    private final ConfigIdentifiers ids = new ConfigurationResponseWrapper(ConfigurationResponse.newBuilder()
            .setInstanceId("instance")
            .setSourceVersions(ConfigurationResponse.SourceVersions.newBuilder().setMedConfigId("config"))
            .setAdUnit(ConfigurationResponse.AdUnit.newBuilder()
                    .setWaterfall(ConfigurationResponse.Waterfall.newBuilder().setWaterfallId("waterfall")))
            .build());

    @After
    public void stopServices() throws Exception {
        // Each test gets its own TestServices from the field initializer, so its server is shut
        // down after every test.
        services.server.shutdown();
    }

    @Test
    public void postsEachKindOfEventToItsPath() throws Exception {
        // The tracker is given the bare server url, without a path.
        EventTracker tracker = new EventTracker(services.url(), session, sender, diagnostics);
        tracker.reportLoadCalled("game", "unit", "call");
        tracker.reportLineItemStarted("line-item", "network", ids, "game", "unit", "call");
        tracker.reportWaterfallStart(ids, "game", "unit", "call");

        // Each awaited event is checked against the arguments of the report call that made it;
        // here that is the game, unit and call ids passed to reportLoadCalled.
        Events.AdUnitEvent adUnit = services.awaitNext("AD_UNIT_ACTION_LOAD_CALLED");
        assertEquals("game", adUnit.getAppId());
        assertEquals("unit", adUnit.getAdUnitId());
        assertEquals("call", adUnit.getLoadCallId());
        assertEquals(session.sessionId, adUnit.getSessionId());
        Events.LineItemEvent lineItem = services.awaitNext("LINE_ITEM_ACTION_AD_REQUESTED");
        assertEquals("line-item", lineItem.getLineItemId());
        assertEquals("network", lineItem.getAdNetworkId());
        // The instance id comes from the ids wrapper, not from the report call's own arguments.
        assertEquals("instance", lineItem.getConfigurationResponseInstanceId());
        assertEquals("call", lineItem.getLoadCallId());
        Events.WaterfallEvent waterfall = services.awaitNext("WATERFALL_ACTION_AD_REQUESTED");
        assertEquals("waterfall", waterfall.getWaterfallId());
        // The config version is the med config id set on the response's source versions.
        assertEquals("config", waterfall.getConfigVersion());
        assertEquals(session.sessionId, waterfall.getSessionId());
    }

    @Test
    public void anHttpErrorOrAFailedSendIsReportedToTheDiagnostics() throws Exception {
        // With the server answering tracking posts with 500, the resulting diagnostics event
        // carries the ids' instance id and that status code as its STATUS_CODE int tag.
        services.eventStatus = 500;
        new EventTracker(services.url(), session, sender, diagnostics).reportLineItemStarted("line-item", "network", ids, "game", "unit", "call");
        DiagnosticsEvent httpError = services.awaitNext("EVENT_TYPE_TRACKING_SERVICE_HTTP_ERROR");
        assertEquals("instance", httpError.getConfigurationResponseInstanceId());
        assertEquals(Map.of("STATUS_CODE", 500), httpError.getIntTagsMap());

        // With "not a url" as the base, the send cannot reach the server. The same diagnostics
        // event type is still expected, tagged with STATUS_CODE 404.
        new EventTracker("not a url", session, sender, diagnostics).reportLoadCalled("game", "unit", "call");
        DiagnosticsEvent failedSend = services.awaitNext("EVENT_TYPE_TRACKING_SERVICE_HTTP_ERROR");
        assertEquals(Map.of("STATUS_CODE", 404), failedSend.getIntTagsMap());
    }
}
