package histogram.metrics

/**
 * Interface for filtering histograms.
 */
fun interface HistogramFilter {
    /**
     * Returns true if the histogram should be reported, false otherwise.
     */
    fun report(name: String): Boolean

    /**
     * Shared filters that report every histogram or none.
     */
    companion object {
        // always returns true
        val alwaysTrue: HistogramFilter = HistogramFilter { name -> true }

        // always returns false
        val alwaysFalse: HistogramFilter = HistogramFilter { name -> false }
    }
}
