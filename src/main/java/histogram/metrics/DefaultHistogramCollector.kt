package histogram.metrics

/**
 * Default implementation of HistogramCollector, provided by HistogramCollector.getCollector().
 */
internal class DefaultHistogramCollector : HistogramCollector {
}
