/*
 * Tests DiagnosticEventReporter against a local TestServices server under Robolectric. Each test
 * makes the reporter send events, then reads them back from the server with awaitNext and checks
 * their fields and tags. The tests cover which ad unit formats send an event, how empty tags and
 * missing instance ids are written, where the network type comes from, and how HttpEventSender
 * reports a missing url.
 */
package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import app.TestServices;
import app.instantiation.SessionInfo;

import com.unity3d.mediation.diagnostic.v2.proto.DiagnosticEvents.DiagnosticsEvent;
import com.unity3d.mediation.errors.ShowError;
import com.unity3d.mediation.tracking.v2.proto.Enums;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticEventReporterTest {
    private final TestServices services = new TestServices();
    private final SessionInfo session = new SessionInfo();
    /**
     * The reporter is declared after services so that the server's url exists when the reporter is
     * built, since field initializers run in order.
     */
    private final DiagnosticEventReporter reporter =
            new DiagnosticEventReporter(services.url() + "/api/v1/diagnostics", new HttpEventSender(), session);

    @After
    public void stopServices() throws Exception {
        // Shutting the server down after each test frees its port, because every test gets a new
        // TestServices.
        services.server.shutdown();
    }

    @Test
    public void theAdUnitFormatChoosesTheEventTypeAndOtherFormatsSendNothing() throws Exception {
        // The UNKNOWN format is expected to send nothing. The rewarded and interstitial calls each
        // send one event, whose type is named by format and action.
        reporter.trackAdUnitCreated("game", Enums.AdUnitFormat.AD_UNIT_FORMAT_UNKNOWN, "unit");
        reporter.trackAdUnitLoaded("game", Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, "unit", "instance", SystemClock.elapsedRealtime());
        reporter.trackAdUnitLoad("game", Enums.AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL, "unit");

        DiagnosticsEvent loaded = services.awaitNext("EVENT_TYPE_REWARDED_ADUNIT_LOADED");
        assertEquals("game", loaded.getAppId());
        assertEquals("unit", loaded.getAdUnitId());
        assertEquals("instance", loaded.getConfigurationResponseInstanceId());
        assertEquals(session.sessionId, loaded.getSessionId());
        assertEquals(Enums.Platform.PLATFORM_ANDROID, loaded.getPlatform());
        assertEquals(Enums.NetworkType.NETWORK_TYPE_UNKNOWN, loaded.getDeviceInfo().getNetworkType());
        // The mark is the current elapsed realtime and Robolectric's clock does not advance
        // between the two reads, so the loaded time is 0.
        assertEquals(Map.of("AD_UNIT_LOADED_TIME_MS", 0), loaded.getIntTagsMap());
        services.awaitNext("EVENT_TYPE_INTERSTITIAL_ADUNIT_LOAD");
        // After both expected events, no further request may arrive within 300 ms.
        assertNull(services.server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void emptyTagsAreDroppedAndNoInstanceIdIsAllZero() throws Exception {
        // The empty adSourceId leaves out its tag. The string tags then hold only the network id,
        // taken from adSourceInstanceId, and the error name.
        reporter.trackShowFailed("game", Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, "unit", "instance", "", "network", ShowError.AD_NETWORK_ERROR);
        reporter.trackInstantiationParseError("game", "unit");

        DiagnosticsEvent showFailed = services.awaitNext("EVENT_TYPE_REWARDED_ADUNIT_SHOW_FAILED");
        assertEquals(Map.of("AD_NETWORK_ID", "network", "ERROR_TYPE", "AD_NETWORK_ERROR"), showFailed.getStringTagsMap());
        DiagnosticsEvent parseError = services.awaitNext("EVENT_TYPE_INSTANTIATION_SERVICE_PROTO_FAILED_TO_PARSE");
        // trackInstantiationParseError is given no instance id, and the event carries the all-zero
        // UUID string asserted here.
        assertEquals("00000000-0000-0000-0000-000000000000", parseError.getConfigurationResponseInstanceId());
    }

    @Test
    public void theNetworkTypeComesFromTheContext() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // Without a context provider the network type is UNKNOWN, as the first test shows; with
        // one, the type follows the context's active network.
        reporter.setContextProvider(new ContextHolder(context));

        reporter.trackAdUnitCreated("game", Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, "unit");
        DiagnosticsEvent cellular = services.awaitNext("EVENT_TYPE_REWARDED_ADUNIT_CREATED");
        // Robolectric's default active network is a mobile one, which the reporter writes as
        // cellular.
        assertEquals(Enums.NetworkType.NETWORK_TYPE_CELLULAR, cellular.getDeviceInfo().getNetworkType());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        reporter.trackAdUnitLoad("game", Enums.AdUnitFormat.AD_UNIT_FORMAT_REWARDED, "unit");
        DiagnosticsEvent wifi = services.awaitNext("EVENT_TYPE_REWARDED_ADUNIT_LOAD");
        assertEquals(Enums.NetworkType.NETWORK_TYPE_WIFI, wifi.getDeviceInfo().getNetworkType());

        // With no active network, the type falls back to UNKNOWN.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        reporter.trackAdUnitCreated("game", Enums.AdUnitFormat.AD_UNIT_FORMAT_INTERSTITIAL, "unit");
        DiagnosticsEvent offline = services.awaitNext("EVENT_TYPE_INTERSTITIAL_ADUNIT_CREATED");
        assertEquals(Enums.NetworkType.NETWORK_TYPE_UNKNOWN, offline.getDeviceInfo().getNetworkType());
    }

    @Test
    public void aMissingUrlFailsThroughTheListener() {
        boolean[] failed = {false};
        // A null url makes sendEventAsync call onFailure before it returns, which is why failed is
        // checked at once without waiting.
        new HttpEventSender().sendEventAsync(DiagnosticsEvent.getDefaultInstance(), null, new EventSender.ResultListener() {
            @Override public void onResponse(Response response) { response.close(); }
            @Override public void onFailure() { failed[0] = true; }
        });
        assertTrue(failed[0]);
    }
}
