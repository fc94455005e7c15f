/*
 * Adapts a mediation configuration response to ConfigIdentifiers. Each call reads the waterfall
 * id, the med config id or the instance id from the response's nested protobuf fields.
 */
package app.diagnostics;

import androidx.annotation.NonNull;

import com.unity3d.mediation.instantiationservice.proto.InstantiationService;

public class ConfigurationResponseWrapper implements ConfigIdentifiers {
    public final InstantiationService.ConfigurationResponse configurationResponse;

    public ConfigurationResponseWrapper(InstantiationService.ConfigurationResponse configurationResponse) {
        this.configurationResponse = configurationResponse;
    }

    @Override
    @NonNull
    public String getWaterfallId() {
        // Protobuf getters return default messages and empty strings for unset fields, so none of
        // these chains returns null.
        return configurationResponse.getAdUnit().getWaterfall().getWaterfallId();
    }

    @Override
    @NonNull
    public String getMedConfigId() {
        return configurationResponse.getSourceVersions().getMedConfigId();
    }

    @Override
    @NonNull
    public String getInstanceId() {
        return configurationResponse.getInstanceId();
    }
}
