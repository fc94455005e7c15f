/*
 * Callbacks an adapter uses to report that initialization succeeded, or that it failed with a
 * reason and a message.
 */
package com.unity3d.mediation.mediationadapter;

import com.unity3d.mediation.errors.AdapterInitializationError;

public interface IMediationInitializationListener {
    void onInitialized();
    void onFailed(AdapterInitializationError error, String message);
}
