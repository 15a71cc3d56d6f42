/*
 * Supplies one random UUID string per process, created lazily on first request and shared by every
 * caller.
 */
package app.integrity;

import java.util.UUID;

public class SessionId {
    public static volatile String sessionId = null;

    public static String getSessionId() {
        // The volatile field makes the value visible to other threads once set, and the second
        // check inside the lock stops two threads from each creating an id.
        if (sessionId == null) {
            synchronized (SessionId.class) {
                if (sessionId == null) {
                    sessionId = UUID.randomUUID().toString();
                }
            }
        }
        return sessionId;
    }
}
