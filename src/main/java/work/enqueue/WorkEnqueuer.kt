/*
 * Internal contract to start enqueueing work for a context, either globally or not.
 */
package work.enqueue

import android.content.Context

internal interface WorkEnqueuer {
    fun beginEnqueueingWork(context: Context, isGlobal: Boolean)
}
