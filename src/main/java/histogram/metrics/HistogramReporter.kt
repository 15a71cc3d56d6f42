/*
 * Sink for one timed sample together with its histogram's range, bucket count and time unit.
 */
package histogram.metrics

import java.util.concurrent.TimeUnit

/**
 * Receives one histogram sample together with the histogram's bounds.
 */
interface HistogramReporter {
    fun report(name: String, min: Long, max: Long, numBuckets: Long, unit: TimeUnit, sample: Long)
}
