/*
 * Labels a name Cold when the provided checker records it first, Cool when only this classifier
 * records it first, otherwise Warm.
 */
package histogram.metrics

/**
 * A class that classifies histograms as cold, cool, or warm.
 */
internal class TemperatureClassifier(histogramColdTypeChecker: Function0<ColdHistogramChecker>) : HistogramRecorder() {
    private val coldTypeCheckerProvider: Function0<ColdHistogramChecker> = histogramColdTypeChecker
    fun classify(histogramName: String): String {
        return if (coldTypeCheckerProvider().tryRecord(histogramName)) {
            // Recording here as well means that, while the checker keeps the name, later calls
            // give Warm rather than Cool.
            tryRecord(histogramName)
            "Cold"
        } else if (tryRecord(histogramName)) "Cool" else "Warm"
    }
}
