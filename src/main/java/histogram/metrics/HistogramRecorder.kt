package histogram.metrics

import java.util.concurrent.ConcurrentHashMap

/**
 * Records which histograms have already been seen.
 */
internal abstract class HistogramRecorder {
    private val seenHistogramsLazy: Lazy<ConcurrentHashMap<String, Unit>>

    init {
        this.seenHistogramsLazy = lazy { ConcurrentHashMap<String, Unit>() }
    }

    private fun getSeenHistograms(): ConcurrentHashMap<String, Unit> {
        return seenHistogramsLazy.value
    }

    /**
     * Tries to record a name in the set of already seen histograms.
     * If the histogram has already been seen, it returns false.
     * Returns true if the histogram has not been seen and the addition succeeds.
     */
    fun tryRecord(histogramName: String): Boolean {
        // This read-only check skips a write when the name is already known.
        if (getSeenHistograms().containsKey(histogramName)) {
            return false
        }
        // putIfAbsent is atomic, so when two threads race on a new name exactly one gets true.
        return getSeenHistograms().putIfAbsent(histogramName, Unit) == null
    }
}
