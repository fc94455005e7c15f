package app.instantiation;

import java.util.UUID;

/**
 * The app's session: one random id that every event of the session carries.
 */
public class SessionInfo {
    public final String sessionId = UUID.randomUUID().toString();
}
