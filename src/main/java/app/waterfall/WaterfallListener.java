/*
 * Callbacks from the waterfall loader's worker thread for a line item's start, load or failure,
 * and for an unfilled waterfall.
 */
package app.waterfall;

import com.unity3d.mediation.errors.LoadError;

public interface WaterfallListener<T> {
    void onWaterfallFailed(LoadError error, String errorMessage);
    void onLineItemLoaded(T value, String lineItemId, String lineItemName, LineItem lineItem);
    void onLineItemStarted(String id, String name);
    void onLineItemFailed(String id, String name);
}
