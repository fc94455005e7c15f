/*
 * Fetches an ad unit's configuration over HTTP. fetch builds a ConfigurationRequest from the game
 * and ad unit ids, posts it through the shared HttpEventSender to the configured url, and parses
 * the body as a ConfigurationResponse. Both failure paths report to the diagnostics reporter
 * before throwing.
 */
package app.instantiation;

import app.diagnostics.EventReporter;
import app.diagnostics.HttpEventSender;

import com.google.protobuf.InvalidProtocolBufferException;
import com.unity3d.mediation.instantiationservice.proto.InstantiationService;

import java.io.IOException;

import okhttp3.Response;

/**
 * Posts a ConfigurationRequest to the configuration service and parses its answer. An HTTP error
 * or a body that does not parse is reported to the diagnostics, then fails with IOException.
 */
public class HttpConfigSource implements ConfigSource {
    public final String url;
    public final HttpEventSender sender;
    public final EventReporter reporter;

    public HttpConfigSource(String url, HttpEventSender sender, EventReporter reporter) {
        this.url = url;
        this.sender = sender;
        this.reporter = reporter;
    }

    @Override
    public InstantiationService.ConfigurationResponse fetch(String gameId, String adUnitId) throws IOException {
        InstantiationService.ConfigurationRequest request = InstantiationService.ConfigurationRequest.newBuilder()
                .setGameId(gameId)
                .setAdUnitId(adUnitId)
                .build();
        // try-with-resources closes the response on every path, including both throws below.
        try (Response response = sender.executeRequest(request, url, 10000, 10000L)) {
            if (!response.isSuccessful()) {
                reporter.trackInstantiationHttpError(gameId, adUnitId, response.code());
                throw new IOException("Configuration service answered HTTP " + response.code());
            }
            try {
                return InstantiationService.ConfigurationResponse.parseFrom(response.body().bytes());
            } catch (InvalidProtocolBufferException e) {
                reporter.trackInstantiationParseError(gameId, adUnitId);
                // InvalidProtocolBufferException is an IOException, so it is rethrown unwrapped
                // after the report, which matches fetch's declared exception.
                throw e;
            }
        }
    }
}
