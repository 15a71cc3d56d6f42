/*
 * Info-level entries, readable by tag.
 */
package com.ironsource.mediationsdk.logger;

import android.util.Log;

/**
 * Stand-in for the ironSource SDK's logger, which is not served: writes to the Android log under
 * the logger's name.
 */
public enum IronLog {
    CALLBACK;

    public void info(String message) {
        Log.i(name(), message);
    }
}
