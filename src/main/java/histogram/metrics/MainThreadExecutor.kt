/*
 * Runs tasks on the Android main thread through a handler bound to its looper.
 */
package histogram.metrics

import android.os.Handler
import android.os.Looper

internal class MainThreadExecutor : MainThreadRunner {
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun execute(task: Function0<Unit>) {
        // When already on the main thread, the task runs now, before execute returns; otherwise it
        // is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.invoke()
        } else {
            mainHandler.post(Runnable { task.invoke() })
        }
    }
}
