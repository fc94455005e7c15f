package app;

import static org.junit.Assert.assertNotNull;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.unity3d.mediation.diagnostic.v2.proto.DiagnosticEvents;
import com.unity3d.mediation.tracking.v2.proto.Events;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A local HTTP server for the SDK's three services in tests: it answers the configuration request
 * with configuration and every event with eventStatus, and decodes the events that are posted.
 */
public class TestServices extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public volatile MockResponse configuration = new MockResponse().setResponseCode(404);
    public volatile int eventStatus = 200;
    /** Events taken from the server and not yet handed out by awaitNext. */
    public final List<Message> pending = new ArrayList<>();

    public TestServices() {
        server.setDispatcher(this);
    }

    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        return request.getPath().equals("/api/v1/configuration") ? configuration : new MockResponse().setResponseCode(eventStatus);
    }

    /** The action of a tracking event, or the type of a diagnostic event. */
    public static String name(Message event) {
        Descriptors.FieldDescriptor field = event.getDescriptorForType().findFieldByName("action");
        if (field == null) {
            field = event.getDescriptorForType().findFieldByName("event_type");
        }
        return ((Descriptors.EnumValueDescriptor) event.getField(field)).getName();
    }

    /** Waits for the next event with this name, and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Message> T awaitNext(String name) throws IOException, InterruptedException {
        while (true) {
            for (Message event : pending) {
                if (name(event).equals(name)) {
                    pending.remove(event);
                    return (T) event;
                }
            }
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("no " + name + " was posted", request);
            byte[] body = request.getBody().readByteArray();
            switch (request.getPath()) {
                case "/api/v1/adunitevent": pending.add(Events.AdUnitEvent.parseFrom(body)); break;
                case "/api/v1/lineitemevent": pending.add(Events.LineItemEvent.parseFrom(body)); break;
                case "/api/v1/waterfallevent": pending.add(Events.WaterfallEvent.parseFrom(body)); break;
                case "/api/v1/diagnostics": pending.add(DiagnosticEvents.DiagnosticsEvent.parseFrom(body)); break;
                default: break;
            }
        }
    }
}
