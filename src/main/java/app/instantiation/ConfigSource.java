package app.instantiation;

import com.unity3d.mediation.instantiationservice.proto.InstantiationService;

import java.io.IOException;

/**
 * Fetches an ad unit's configuration from the configuration service.
 */
public interface ConfigSource {
    InstantiationService.ConfigurationResponse fetch(String gameId, String adUnitId) throws IOException;
}
