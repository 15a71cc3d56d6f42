/*
 * Hands out one shared DefaultHistogramCollector, created lazily on the first getCollector call.
 */
package histogram.metrics

interface HistogramCollector {
    companion object {
        private val lazyCollector: Lazy<DefaultHistogramCollector> = lazy(::DefaultHistogramCollector)

        fun getCollector(): HistogramCollector {
            return lazyCollector.value
        }
    }
}
