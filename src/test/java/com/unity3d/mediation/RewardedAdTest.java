/*
 * Runs RewardedAd end to end against TestServices, with the response set on services.configuration
 * deciding the ad unit and its waterfall. Loading runs on a cached thread pool, while listener
 * callbacks must come on the main looper. The load helper therefore pumps that looper through
 * MainLooper.runUntil until a new callback is recorded. Each test then checks that callback, the
 * ad state, and the tracking and diagnostics events the server received.
 */
package com.unity3d.mediation;

import static org.junit.Assert.assertEquals;

import app.TestServices;
import app.diagnostics.DiagnosticEventReporter;
import app.diagnostics.EventTracker;
import app.diagnostics.HttpEventSender;
import app.instantiation.HttpConfigSource;
import app.instantiation.SessionInfo;

import com.unity3d.mediation.instantiationservice.proto.Enums;
import com.unity3d.mediation.instantiationservice.proto.InstantiationService.ConfigurationResponse;
import com.unity3d.mediation.unityadsadapter.UnityAdsRewardedAdapter;
import com.unity3d.player.CustomActivity;

import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    private final TestServices services = new TestServices();
    private final RewardedAdRecorder recorder = new RewardedAdRecorder();
    private final RewardedAd ad;

    public RewardedAdTest() {
        // Joined as ServiceLocator joins them, with the three services at the test's server.
        SessionInfo session = new SessionInfo();
        // One sender and one session are shared by the configuration source, the diagnostics
        // reporter and the event tracker.
        HttpEventSender sender = new HttpEventSender();
        DiagnosticEventReporter diagnostics = new DiagnosticEventReporter(services.url() + "/api/v1/diagnostics", sender, session);
        ad = new RewardedAd(Robolectric.setupActivity(CustomActivity.class), "game", "unit",
                new HttpConfigSource(services.url() + "/api/v1/configuration", sender, diagnostics),
                Executors.newCachedThreadPool(), diagnostics, new EventTracker(services.url(), session, sender, diagnostics));
    }

    /**
     * Builds a configuration with one line item named "Unity Ads" that uses the given adapter
     * class, with gameId "game", the given placement id and impression reporting turned on. The
     * response body is the proto's raw bytes.
     */
    private static MockResponse configuration(Enums.AdUnitFormat format, String adapterClassName, String placementId) {
        ConfigurationResponse response = ConfigurationResponse.newBuilder()
                .setInstanceId("instance")
                .setEnableImpressionReporting(true)
                .setAdUnit(ConfigurationResponse.AdUnit.newBuilder()
                        .setAdUnitFormat(format)
                        .setWaterfall(ConfigurationResponse.Waterfall.newBuilder()
                                .setWaterfallId("waterfall")
                                .addLineItems(ConfigurationResponse.LineItem.newBuilder()
                                        .setId("line-item")
                                        .setName("Unity Ads")
                                        .addAdapterClassNames(adapterClassName)
                                        .putAdapterParameters("gameId", "game")
                                        .putAdapterParameters("placementId", placementId))))
                .build();
        return new MockResponse().setBody(new Buffer().write(response.toByteArray()));
    }

    private String load() throws InterruptedException {
        // Counting the calls made before this load lets the helper return the first callback of
        // this load, even after earlier loads have recorded calls.
        int before = recorder.calls.size();
        ad.load(recorder);
        MainLooper.runUntil(() -> recorder.calls.size() > before);
        return recorder.calls.get(before);
    }

    @After
    public void stopServices() throws Exception {
        services.server.shutdown();
    }

    @Test
    public void loadsTheUnityAdsLineItemAndReportsIt() throws Exception {
        services.configuration = configuration(Enums.AdUnitFormat.REWARDED, UnityAdsRewardedAdapter.class.getName(), "rewarded-load");

        assertEquals("loaded", load());
        assertEquals(AdState.LOADED, ad.getAdState());
        // Each event is awaited by name on the test server.
        for (String event : List.of("AD_UNIT_ACTION_LOAD_CALLED", "AD_UNIT_ACTION_CONFIGURATION_REQUESTED",
                "AD_UNIT_ACTION_CONFIGURATION_REQUEST_SUCCESS", "WATERFALL_ACTION_AD_REQUESTED",
                "LINE_ITEM_ACTION_AD_REQUESTED", "LINE_ITEM_ACTION_AD_RECEIVED", "EVENT_TYPE_REWARDED_ADUNIT_CREATED",
                "EVENT_TYPE_REWARDED_ADUNIT_LOAD", "EVENT_TYPE_REWARDED_ADUNIT_LOADED")) {
            services.awaitNext(event);
        }
    }

    @Test
    public void showsTheLoadedAdWithItsRewardAndThenUnloads() throws Exception {
        services.configuration = configuration(Enums.AdUnitFormat.REWARDED, UnityAdsRewardedAdapter.class.getName(), "rewarded-show");
        load();

        // No looper pumping follows show: all five callbacks are already recorded when it returns.
        ad.show(recorder);
        assertEquals(List.of("loaded", "shown", "impression Unity Ads", "rewarded 1.0", "closed"), recorder.calls);
        assertEquals(AdState.UNLOADED, ad.getAdState());
        // Closing the ad also produces a LINE_ITEM_ACTION_COMPLETE tracking event.
        services.awaitNext("LINE_ITEM_ACTION_COMPLETE");

        // Showing an ad that is not loaded tells the listener nothing.
        ad.show(recorder);
        // The count stays at the five calls from the earlier show.
        assertEquals(5, recorder.calls.size());
    }

    @Test
    public void eachLoadFailureEndsUnloadedSoThatLoadRunsAgain() throws Exception {
        // A 500 from the configuration service reaches the game as NETWORK_ERROR and is reported
        // as an instantiation-service HTTP error.
        services.configuration = new MockResponse().setResponseCode(500);
        assertEquals("failed NETWORK_ERROR", load());
        services.awaitNext("EVENT_TYPE_INSTANTIATION_SERVICE_HTTP_ERROR");

        // A body that does not parse as a configuration is also a NETWORK_ERROR, with its own
        // parse-failure diagnostic.
        services.configuration = new MockResponse().setBody("not a configuration");
        assertEquals("failed NETWORK_ERROR", load());
        services.awaitNext("EVENT_TYPE_INSTANTIATION_SERVICE_PROTO_FAILED_TO_PARSE");

        // A configuration whose ad unit format is INTERSTITIAL also fails the rewarded load with
        // NETWORK_ERROR.
        services.configuration = configuration(Enums.AdUnitFormat.INTERSTITIAL, UnityAdsRewardedAdapter.class.getName(), "rewarded-fail");
        assertEquals("failed NETWORK_ERROR", load());

        // A configuration that parses but whose only adapter class cannot be found leaves the
        // waterfall with nothing loaded, which gives NO_FILL.
        services.configuration = configuration(Enums.AdUnitFormat.REWARDED, "com.example.NoSuchAdapter", "rewarded-fail");
        assertEquals("failed NO_FILL", load());

        // An adapter without a placement id fails its load, which again ends the waterfall with
        // NO_FILL.
        services.configuration = configuration(Enums.AdUnitFormat.REWARDED, UnityAdsRewardedAdapter.class.getName(), "");
        assertEquals("failed NO_FILL", load());
        // Each of the five loads above reached a result, so every failure left the ad in a state
        // where load could run again.
        assertEquals(AdState.UNLOADED, ad.getAdState());
    }
}
