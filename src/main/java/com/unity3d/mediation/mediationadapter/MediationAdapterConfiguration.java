/*
 * Holds an adapter's string parameters for the create methods; getAdapterParameter looks the key
 * up in the stored map and returns null for an absent key.
 */
package com.unity3d.mediation.mediationadapter;

import java.util.Map;

public class MediationAdapterConfiguration {

    public Map<String, String> parameters;

    public MediationAdapterConfiguration(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getAdapterParameter(String key) {
        return parameters.get(key);
    }
}
