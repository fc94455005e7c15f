/*
 * Load result for one line item that, on failure, also reports the failure with the loader's start
 * time and then clears that time.
 */
package app.waterfall;

import com.unity3d.mediation.errors.AdapterLoadError;

public class LineItemLoadResult extends LoadResult {
    public final WaterfallLoader waterfallLoader;
    public final LineItem lineItem;

    public LineItemLoadResult(WaterfallLoader waterfallLoader, long timeoutMillis, LineItem lineItem) {
        super(timeoutMillis);
        this.waterfallLoader = waterfallLoader;
        this.lineItem = lineItem;
    }

    @Override
    public void onFailed(AdapterLoadError loadError, String errorMessage) {
        // Calls super first, so the latch is released before the failure is reported.
        super.onFailed(loadError, errorMessage);
        waterfallLoader.eventReporter.trackAdapterLoadFailed(waterfallLoader.appId,
                waterfallLoader.adUnitId, waterfallLoader.instanceId, lineItem.name, loadError,
                errorMessage, waterfallLoader.lastStartTime);
        // Reset so a later report cannot reuse this item's start time.
        waterfallLoader.lastStartTime = 0;
    }
}
