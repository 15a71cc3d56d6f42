package histogram.metrics

import java.util.concurrent.Executor

/**
 * HistogramCollector built from providers of a histogram reporter and of the executor
 * used to calculate sizes.
 *
 * @param histogramReporter provides the histogram reporter
 * @param calculateSizeExecutor provides the executor on which sizes are calculated
 */
internal class ReportingHistogramCollector(
    private val histogramReporter: Function0<HistogramReporter>,
    private val calculateSizeExecutor: Function0<Executor>
) : HistogramCollector
