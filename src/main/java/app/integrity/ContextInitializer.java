/*
 * Contract each check implements: isAvailable tells whether it can run, and initialize starts it
 * with a context.
 */
package app.integrity;

import android.content.Context;

/**
 * A check that SecurityMonitor starts with the app's context: at once when available, else later.
 */
public interface ContextInitializer {
    void initialize(Context context);

    boolean isAvailable();
}
