package histogram.metrics

/**
 * A class to check whether a histogram is cold.
 */
internal class ColdHistogramChecker() : HistogramRecorder()
