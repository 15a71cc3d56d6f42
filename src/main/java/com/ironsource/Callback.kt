package com.ironsource

import com.ironsource.environment.thread.IronSourceThreadManager
import com.ironsource.mediationsdk.logger.IronLog

/**
 * Callback Interface
 * @param T type of callback to be passed on accept() call
 */
internal interface Callback<T> {
    /**
     * Pass new value to callback
     */
    fun accept(v: T)

    /**
     * Keeps one listener and replaces it with the new one on every accept() call
     */
    class ListenerHolder<ListenerType> : Callback<ListenerType> {
        // Stays null until the first accept() call, so readers must handle null.
        var listener: ListenerType? = null

        override fun accept(v: ListenerType) {
            listener = v
        }

        fun executeOnUIThreadIfConditionMet(action: Runnable, postOnUiThread: Boolean = true) {
            // When postOnUiThread is false the action is skipped entirely; it is never run on the
            // calling thread.
            if (postOnUiThread) {
                IronSourceThreadManager.postOnUiThreadTask(Runnable { action.run() })
            }
        }

        /**
         * Logs a callback message together with its instanceId
         */
        fun logCallback(instanceId: String, message: String) {
            // Logged as "<message> instanceId=<instanceId>".
            IronLog.CALLBACK.info("$message instanceId=$instanceId")
        }
    }
}
