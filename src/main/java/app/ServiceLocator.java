package app;

import app.diagnostics.DiagnosticEventReporter;
import app.diagnostics.EventReporter;
import app.diagnostics.EventTracker;
import app.diagnostics.HttpEventSender;
import app.diagnostics.InstantiationEventReporter;
import app.instantiation.ConfigSource;
import app.instantiation.HttpConfigSource;
import app.instantiation.SessionInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared services, made once. The system property SERVICES_URL_PROPERTY, read when the
 * instance is made, gives one address for the configuration, tracking and diagnostics services;
 * without it each service has its default host.
 */
public class ServiceLocator {
    public static final String SERVICES_URL_PROPERTY = "unity.mediation.services.url";

    public static ServiceLocator instance = new ServiceLocator();

    public final SessionInfo sessionInfo = new SessionInfo();
    public final HttpEventSender eventSender = new HttpEventSender();
    public final DiagnosticEventReporter eventReporter;
    public final EventTracker eventTracker;
    public final ConfigSource configSource;
    public final ExecutorService executorService = Executors.newCachedThreadPool();

    public ServiceLocator() {
        String servicesUrl = System.getProperty(SERVICES_URL_PROPERTY);
        eventReporter = new DiagnosticEventReporter((servicesUrl != null ? servicesUrl : "https://mediation-diagnostics.example") + "/api/v1/diagnostics", eventSender, sessionInfo);
        // A null address gives EventTracker its own default host.
        eventTracker = new EventTracker(servicesUrl, sessionInfo, eventSender, eventReporter);
        configSource = new HttpConfigSource((servicesUrl != null ? servicesUrl : "https://mediation-instantiation.example") + "/api/v1/configuration", eventSender, eventReporter);
    }

    public ConfigSource getConfigSource() {
        return configSource;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public EventReporter getEventReporter() {
        return eventReporter;
    }

    public InstantiationEventReporter getInstantiationEventReporter() {
        return eventTracker;
    }
}
