package app.diagnostics;

/**
 * Failure methods take only the call site and app id; the others also take identifiers, ad unit
 * and user. reportConfigResolved and reportConfigTracked put identifiers first, unlike the rest,
 * so argument order differs between them.
 */
public interface InstantiationEventReporter {
    void reportInstantiationFailure(String classname, String methodName, String appId);
    void reportAdUnitConfigured(String classname, String methodName, ConfigIdentifiers identifiers, String appId, String adUnitId, String userId);
    void reportConfigResolved(ConfigIdentifiers identifiers, String classname, String methodName, String appId);
    void reportWaterfallFailure(String classname, String methodName, String appId);
    void reportAdUnitWaterfall(String classname, String methodName, ConfigIdentifiers identifiers, String appId, String adUnitId, String userId);
    void reportConfigTracked(ConfigIdentifiers identifiers, String classname, String methodName, String appId);
    void reportAdapterFailure(String classname, String methodName, String appId);
    void reportAdUnitAdapter(String classname, String methodName, ConfigIdentifiers identifiers, String appId, String adUnitId, String userId);
    void reportLoadFailure(String classname, String methodName, String appId);
    void reportAdUnitLoad(String classname, String methodName, ConfigIdentifiers identifiers, String appId, String adUnitId, String userId);
    void reportTrackingFailure(String classname, String methodName, String appId);
    void reportAdUnitTracked(String classname, String methodName, ConfigIdentifiers identifiers, String appId, String adUnitId, String userId);
    void reportAdUnitShow(String classname, String methodName, ConfigIdentifiers identifiers, String appId, String adUnitId, String userId);
    void reportAdUnitReward(String classname, String methodName, ConfigIdentifiers identifiers, String appId, String adUnitId, String userId);
}
