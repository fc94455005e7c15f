/*
 * Drives WaterfallLoader over small waterfalls whose adapters come from a fake AdapterFactory, and
 * records every listener callback in calls to compare its order. The load helper runs the loader
 * on a single-thread executor and waits on the done latch. Only onWaterfallFailed and
 * onLineItemLoaded count that latch down, so each test waits for the waterfall's final result.
 * Diagnostics go to the test server and are read back by event name. The cancel test builds the
 * loader itself so that it can cancel the loader's future in the middle of a load.
 */
package app.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.TestServices;
import app.diagnostics.DiagnosticEventReporter;
import app.diagnostics.HttpEventSender;
import app.instantiation.SessionInfo;

import com.unity3d.mediation.diagnostic.v2.proto.DiagnosticEvents.DiagnosticsEvent;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.LoadError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterfallLoaderTest {
    private final TestServices services = new TestServices();
    private final DiagnosticEventReporter reporter =
            new DiagnosticEventReporter(services.url() + "/api/v1/diagnostics", new HttpEventSender(), new SessionInfo());
    /**
     * The list is synchronized because the listener adds to it on the executor's thread while the
     * test thread reads it.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * A count of one, released by the first final callback, whether the waterfall loaded or
     * failed.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    /** Adapters by name: "loads", "fails", and "hangs" (never completes); any other name is not found. */
    private final AdapterFactory adapters = name -> {
        // The adapter names listed on a line item are looked up here; a name with no case throws,
        // as a missing adapter class would.
        switch (name) {
            case "loads":
                // Copies the line item's "value" parameter into the result, marks it loaded and
                // releases the result's latch.
                return (result, params) -> {
                    result.value = params.get("value");
                    result.loaded = true;
                    result.latch.countDown();
                };
            case "fails":
                // Fails at once with NO_FILL, which the loader reports as an ADAPTER_LOAD_FAILED
                // diagnostic.
                return (result, params) -> result.onFailed(AdapterLoadError.NO_FILL, "no fill");
            case "hangs":
                // Never touches the result, so the line item can only end when the
                // lineItemWaitMillis wait runs out.
                return (result, params) -> { };
            default:
                throw new ClassNotFoundException(name);
        }
    };

    private final WaterfallListener<String> listener = new WaterfallListener<String>() {
        @Override public void onWaterfallFailed(LoadError error, String message) { calls.add("failed " + error); done.countDown(); }
        @Override public void onLineItemLoaded(String value, String id, String name, LineItem lineItem) { calls.add("loaded " + id + " " + value); done.countDown(); }
        @Override public void onLineItemStarted(String id, String name) { calls.add("started " + id); }
        @Override public void onLineItemFailed(String id, String name) { calls.add("failed " + id); }
    };

    /**
     * The name equals the id, and the "value" parameter is "ad of <id>". For example, a loaded
     * line item b is recorded as "loaded b ad of b".
     */
    private static LineItem lineItem(String id, String... adapters) {
        LineItem.Builder b = new LineItem.Builder();
        b.id = id;
        b.name = id;
        b.adNetworks.addAll(Arrays.asList(adapters));
        b.adNetworkParams.put("value", "ad of " + id);
        return new LineItem(b);
    }

    /**
     * The waterfall id is always "waterfall". lineItemWaitMillis is how long each line item is
     * waited for: 200 ms lets the "hangs" adapter time out quickly, and 10000 ms keeps it from
     * timing out within a test.
     */
    private WaterfallLoader loader(ExecutorService executor, long lineItemWaitMillis, LineItem... lineItems) {
        Waterfall.Builder waterfall = new Waterfall.Builder();
        waterfall.id = "waterfall";
        waterfall.lineItems.addAll(Arrays.asList(lineItems));
        return new WaterfallLoader(new Waterfall(waterfall), adapters, executor, lineItemWaitMillis,
                reporter, "unit", "game", "instance");
    }

    private void load(long lineItemWaitMillis, LineItem... lineItems) throws InterruptedException {
        loader(Executors.newSingleThreadExecutor(), lineItemWaitMillis, lineItems).load(listener);
        // Fails the test if no final callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @After
    public void stopServices() throws Exception {
        services.server.shutdown();
    }

    @Test
    public void stopsAtTheFirstLineItemThatLoads() throws Exception {
        // a fails, then b skips its "missing" adapter and loads through "loads", so c is never
        // started. b is the second of three items, which gives the depth tags 3 and 2.
        load(10000, lineItem("a", "fails"), lineItem("b", "missing", "loads"), lineItem("c", "loads"));

        assertEquals(List.of("started a", "failed a", "started b", "loaded b ad of b"), calls);
        DiagnosticsEvent depth = services.awaitNext("EVENT_TYPE_WATERFALL_LOADED_DEPTH");
        assertEquals(Map.of("WATERFALL_TOTAL_LENGTH", 3, "WATERFALL_LOADED_DEPTH", 2), depth.getIntTagsMap());
        DiagnosticsEvent failed = services.awaitNext("EVENT_TYPE_ADAPTER_LOAD_FAILED");
        assertEquals("NO_FILL", failed.getStringTagsMap().get("ERROR_TYPE"));
    }

    @Test
    public void itemsWithoutAnAdapterOrThatNeverCompleteFailAndNothingLoadedIsNoFill() throws Exception {
        // a has no adapter that can be found, so it fails without ever starting, and one
        // FAILED_TO_FIND_ADAPTER event lists both names joined by ", ". b hangs until the 200 ms
        // wait ends with WATERFALL_LOAD_TIMEOUT, tagged with b's name. Nothing has loaded at that
        // point, so the waterfall fails with NO_FILL.
        load(200, lineItem("a", "missing", "unknown"), lineItem("b", "hangs"));

        assertEquals(List.of("failed a", "started b", "failed b", "failed NO_FILL"), calls);
        DiagnosticsEvent notFound = services.awaitNext("EVENT_TYPE_FAILED_TO_FIND_ADAPTER");
        assertEquals("missing, unknown", notFound.getStringTagsMap().get("ADAPTER_NAME"));
        DiagnosticsEvent timeout = services.awaitNext("EVENT_TYPE_ADAPTER_LOAD_FAILED");
        assertEquals("WATERFALL_LOAD_TIMEOUT", timeout.getStringTagsMap().get("ERROR_TYPE"));
        assertEquals("b", timeout.getStringTagsMap().get("ADAPTER_NAME"));
    }

    @Test
    public void aCancelledLoadStartsNoLaterLineItemAndReportsNothing() throws Exception {
        // This test uses its own executor so that it can shut it down and wait for the cancelled
        // task to end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        WaterfallLoader loader = loader(executor, 10000, lineItem("a", "hangs"), lineItem("b", "loads"));
        loader.load(listener);
        // Polls for up to 1000 rounds of 10 ms until a has started, so the cancel lands while a is
        // hanging.
        for (int i = 0; i < 1000 && !calls.contains("started a"); i++) {
            Thread.sleep(10);
        }
        // cancel(true) also interrupts the thread that is waiting on a.
        loader.future.cancel(true);
        // Waiting for termination lets the cancelled task run to its end before calls is checked.
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));

        // Only "started a" is recorded: b never starts, and no loaded or failed callback follows
        // the cancel.
        assertEquals(List.of("started a"), calls);
    }
}
