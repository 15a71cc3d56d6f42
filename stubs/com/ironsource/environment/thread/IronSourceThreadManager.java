/*
 * Tasks run only when the main looper turns, in posting order.
 */
package com.ironsource.environment.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ironSource SDK's thread manager, which is not served: posts to the main looper.
 */
public final class IronSourceThreadManager {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void postOnUiThreadTask(Runnable task) {
        UI_HANDLER.post(task);
    }
}
