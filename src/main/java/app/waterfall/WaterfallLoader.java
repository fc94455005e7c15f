/*
 * Runs a waterfall on a background executor, trying line items strictly in list order until one
 * loads or the list runs out. Each item goes through the first adapter its ad network names yield.
 * The worker thread starts that adapter with a LoadResult, then blocks on its latch for up to the
 * loader timeout. It then reads loaded and value to choose between success, failure and timeout.
 * Progress goes to the WaterfallListener and metrics to the EventReporter, and lastStartTime is
 * shared with LineItemLoadResult for failure timing.
 */
package app.waterfall;

import android.os.SystemClock;
import android.text.TextUtils;

import app.diagnostics.EventReporter;
import com.unity3d.mediation.errors.AdapterLoadError;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.logger.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The service which loads the waterfall of line items.
 * Uses the provided adapter factory to create the domain specific adapters for each line item.
 */
public class WaterfallLoader {
    public Waterfall waterfall;
    public AdapterFactory adapterFactory;
    public ExecutorService executor;
    /**
     * Set by load; the interrupt path cancels through it.
     */
    public Future<?> future;

    public final String adUnitId;
    public final String appId;
    public final String instanceId;

    public long lineItemTimeoutMillis;

    /**
     * Elapsed-realtime milliseconds when the current item's adapter was started;
     * LineItemLoadResult.onFailed reports it and resets it to 0.
     */
    public long lastStartTime = 0;
    public EventReporter eventReporter;

    /**
     * Tries each ad network name in order and returns the first adapter the factory creates,
     * logging and skipping failures; e.g. for names a and b with a unknown, b's adapter is
     * returned. Returns null when every name fails or the list is empty.
     */
    public AdapterCallback createAdapter(LineItem lineItem) {
        for (String name : lineItem.adNetworks) {
            try {
                return adapterFactory.createAdapter(name);
            } catch (ClassCastException | ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                Logger.fine("IWaterfallAdapterFactory.getAdapter(" + name + ") failed with exception "
                        + e.getMessage());
            }
        }
        return null;
    }

    private void loadLineItems(WaterfallListener listener) {
        // Size is read once; an empty waterfall reports depth 0 and goes straight to NO_FILL.
        int len = this.waterfall.lineItems.size();
        eventReporter.trackWaterfallTotalDepth(appId, adUnitId, instanceId, waterfall.id, len);
        for (int i = 0; i < len; ++i) {
            // Reset for each item; only a true value ends the loop early.
            boolean loaded = false;
            LineItem lineItem = this.waterfall.lineItems.get(i);
            try {
                AdapterCallback adapter = createAdapter(lineItem);
                if (adapter == null) {
                    String adapters = TextUtils.join(", ", lineItem.adNetworks);
                    eventReporter.trackAdapterNotFound(appId, adUnitId, adapters);
                    Logger.severe("No valid adapter from list " + adapters + " was found!");
                    listener.onLineItemFailed(lineItem.id, lineItem.name);
                } else {
                    // The wait bound comes from the loader-wide lineItemTimeoutMillis, not from
                    // lineItem.timeoutMillis.
                    LineItemLoadResult loadResult = new LineItemLoadResult(this, lineItemTimeoutMillis, lineItem);
                    listener.onLineItemStarted(lineItem.id, lineItem.name);
                    // Recorded before the adapter call so a failure report can measure from the
                    // start of this item.
                    lastStartTime = SystemClock.elapsedRealtime();
                    // The latch has to be released, after loaded and value are set on success or
                    // through onFailed on failure; until then this thread waits below.
                    adapter.onAdapterLoaded(loadResult, lineItem.adNetworkParams);
                    boolean completed = false;
                    try {
                        // await returns false when the timeout elapses before the latch reaches
                        // zero.
                        completed = loadResult.latch.await(loadResult.timeoutMillis, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Logger.severe("Waterfall service thread was interrupted: ", e);
                        // Marks the load cancelled when the interrupt came another way. The load
                        // stops here: no later item starts and no result is reported.
                        future.cancel(true);
                        return;
                    }
                    // Timeout: the listener hears of the failure first, then onFailed logs it,
                    // reports the adapter failure with lastStartTime and resets that time to 0.
                    if (!completed) {
                        listener.onLineItemFailed(lineItem.id, lineItem.name);
                        loadResult.onFailed(AdapterLoadError.WATERFALL_LOAD_TIMEOUT, "Line item: "
                                    + lineItem.adNetworks.toString()
                                    + " with values "
                                    + lineItem.adNetworkParams.toString()
                                    + " failed to load because of timeout.");
                    } else if (loadResult.loaded) {
                        listener.onLineItemLoaded(loadResult.value, lineItem.id, lineItem.name, lineItem);
                        loaded = true;
                    } else {
                        // The latch was released without loaded being set, so this item failed and
                        // the loop moves to the next one.
                        Logger.info("Line item: " + lineItem.adNetworks.toString()
                                + " with values "
                                + lineItem.adNetworkParams.toString()
                                + " failed to load.");
                        listener.onLineItemFailed(lineItem.id, lineItem.name);
                    }
                }
            } catch (Exception e) {
                // Any exception from creating or starting the adapter or from a listener call
                // fails only this item, and the loop continues.
                listener.onLineItemFailed(lineItem.id, lineItem.name);
                Logger.severe(e);
            }
            if (loaded) {
                // Depth is 1-based: with 3 items where the second loads, this reports a total of 3
                // and a loaded depth of 2.
                eventReporter.trackWaterfallLoadedDepth(appId, adUnitId, instanceId, waterfall.id, len, i + 1);
                return;
            }
        }
        // Reached only when no item loaded and no interrupt ended the loop.
        listener.onWaterfallFailed(LoadError.NO_FILL, "No line item filled!");
    }

    public WaterfallLoader(
            Waterfall waterfall,
            AdapterFactory adapterFactory,
            ExecutorService executor,
            long lineItemTimeoutMillis,
            EventReporter eventReporter,
            String adUnitId,
            String appId,
            String instanceId) {
        this.waterfall = waterfall;
        this.adapterFactory = adapterFactory;
        this.lineItemTimeoutMillis = lineItemTimeoutMillis;
        this.executor = executor;
        this.eventReporter = eventReporter;
        this.adUnitId = adUnitId;
        this.appId = appId;
        this.instanceId = instanceId;
    }

    /**
     * Returns immediately; all listener callbacks run later on the executor thread.
     */
    public void load(WaterfallListener listener) {
        this.future = this.executor.submit(() -> loadLineItems(listener));
    }
}
