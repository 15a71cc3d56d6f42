/*
 * Exposes four yes/no queries about histogram state plus a nullable list of nullable events.
 */
package histogram.metrics

interface HistogramSettings {
    fun isInitialized(): Boolean

    fun isReported(): Boolean

    fun isEnabled(): Boolean

    fun isRecording(): Boolean

    fun getEvents(): List<HistogramEvent?>?
}
