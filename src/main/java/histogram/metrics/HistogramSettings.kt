package histogram.metrics

import jq.a_2

interface HistogramSettings {
    fun isInitialized(): Boolean

    fun isReported(): Boolean

    fun isEnabled(): Boolean

    fun isRecording(): Boolean

    /**
     * Both the container and its elements may be null.
     */
    fun getEvents(): a_2<HistogramEvent?>?
}
