/*
 * Callback-running contract; MainThreadExecutor implements it by running callbacks on the Android
 * main thread.
 */
package histogram.metrics

fun interface MainThreadRunner {
    fun execute(callback: Function0<Unit>)
}
