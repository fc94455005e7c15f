package app.diagnostics;

/**
 * Each method reports the ad unit, line item or waterfall action that its name says. Ad unit
 * actions take the app, ad unit and load call ids; line item actions also take the line item and
 * ad network ids and the configuration's identifiers; waterfall actions put the identifiers first.
 */
public interface InstantiationEventReporter {
    void reportConfigurationRequestFailed(String appId, String adUnitId, String callId);
    void reportLineItemCompleted(String lineItemId, String adNetworkId, ConfigIdentifiers identifiers, String appId, String adUnitId, String callId);
    void reportWaterfallStart(ConfigIdentifiers identifiers, String appId, String adUnitId, String callId);
    void reportConfigurationRequestSucceeded(String appId, String adUnitId, String callId);
    void reportLineItemImpression(String lineItemId, String adNetworkId, ConfigIdentifiers identifiers, String appId, String adUnitId, String callId);
    void reportWaterfallFailed(ConfigIdentifiers identifiers, String appId, String adUnitId, String callId);
    void reportLoadCalled(String appId, String adUnitId, String callId);
    void reportLineItemLoaded(String lineItemId, String adNetworkId, ConfigIdentifiers identifiers, String appId, String adUnitId, String callId);
    void reportConfigurationRequested(String appId, String adUnitId, String callId);
    void reportLineItemFailed(String lineItemId, String adNetworkId, ConfigIdentifiers identifiers, String appId, String adUnitId, String callId);
    void reportShowCalled(String appId, String adUnitId, String callId);
    void reportLineItemClicked(String lineItemId, String adNetworkId, ConfigIdentifiers identifiers, String appId, String adUnitId, String callId);
    void reportLineItemStarted(String lineItemId, String adNetworkId, ConfigIdentifiers identifiers, String appId, String adUnitId, String callId);
    void reportLineItemShown(String lineItemId, String adNetworkId, ConfigIdentifiers identifiers, String appId, String adUnitId, String callId);
}
