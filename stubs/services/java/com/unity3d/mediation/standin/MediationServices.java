/*
 * Serves mediation requests over HTTP until stop is called: the constructor loads ad units keyed
 * as gameId/adUnitId and starts the server, and url gives the address to configure. A
 * configuration request found in that table gets its text-format response with a fresh random
 * instance id, while an unknown one gets 404. Each event is parsed, stored under the instance
 * lock, logged and answered 200 with no body, and received returns a copy of what was stored.
 */
package com.unity3d.mediation.standin;

import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.TextFormat;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.mediation.diagnostic.v2.proto.DiagnosticEvents;
import com.unity3d.mediation.instantiationservice.proto.InstantiationService;
import com.unity3d.mediation.tracking.v2.proto.Events;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the ad network's mediation services (configuration, tracking and diagnostics), which
 * are not rebuilt here: a small HTTP server on the loopback address and a free port. The
 * configuration endpoint answers from the data file mediation-adunits.properties; the event
 * endpoints decode what they receive with the schemas, print it and keep it in received.
 */
public class MediationServices {
    public final HttpServer server;
    private final List<Message> received = new ArrayList<>();
    private final Properties adUnits = new Properties();

    public MediationServices() throws IOException {
        try (InputStream data = MediationServices.class.getResourceAsStream("/mediation-adunits.properties")) {
            adUnits.load(data);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/configuration", this::configuration);
        server.createContext("/api/v1/adunitevent", exchange -> event(exchange, Events.AdUnitEvent.parser()));
        server.createContext("/api/v1/lineitemevent", exchange -> event(exchange, Events.LineItemEvent.parser()));
        server.createContext("/api/v1/waterfallevent", exchange -> event(exchange, Events.WaterfallEvent.parser()));
        server.createContext("/api/v1/diagnostics", exchange -> event(exchange, DiagnosticEvents.DiagnosticsEvent.parser()));
        server.start();
    }

    /** The address that the SDK's setting points at. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Message> received() {
        return new ArrayList<>(received);
    }

    private void configuration(HttpExchange exchange) throws IOException {
        InstantiationService.ConfigurationRequest request = InstantiationService.ConfigurationRequest.parseFrom(exchange.getRequestBody());
        String adUnit = adUnits.getProperty(request.getGameId() + "/" + request.getAdUnitId());
        if (adUnit == null) {
            System.out.println("[services] configuration: no ad unit " + request.getAdUnitId() + " for game " + request.getGameId());
            answer(exchange, 404, new byte[0]);
            return;
        }
        InstantiationService.ConfigurationResponse.Builder response = InstantiationService.ConfigurationResponse.newBuilder();
        TextFormat.merge(adUnit, response);
        response.setInstanceId(UUID.randomUUID().toString());
        answer(exchange, 200, response.build().toByteArray());
    }

    private void event(HttpExchange exchange, Parser<? extends Message> parser) throws IOException {
        Message event = parser.parseFrom(exchange.getRequestBody());
        synchronized (this) {
            received.add(event);
        }
        System.out.println("[services] " + event.getDescriptorForType().getName() + ": " + TextFormat.shortDebugString(event));
        answer(exchange, 200, new byte[0]);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
