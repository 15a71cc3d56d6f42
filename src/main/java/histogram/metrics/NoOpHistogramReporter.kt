/*
 * Histogram reporter whose report call ignores every argument and does nothing.
 */
package histogram.metrics

import java.util.concurrent.TimeUnit

internal class NoOpHistogramReporter : HistogramReporter {
    /**
     * No-op report.
     */
    override fun report(name: String, min: Long, max: Long, numBuckets: Long, unit: TimeUnit, sample: Long) {
    }
}
