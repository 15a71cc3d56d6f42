package histogram.metrics

import timing.HistogramTimer

fun interface HistogramTimerFactory {
    /**
     * Creates a histogram timer for the given histogram.
     */
    fun createHistogramTimer(histogramName: String, subCategory: Int): HistogramTimer

    /**
     * Implementation whose timers do nothing.
     */
    class DefaultHistogramTimerFactory : HistogramTimerFactory {
        /**
         * Both arguments are ignored, and the returned timer does nothing, so timing calls cost
         * nothing.
         */
        override fun createHistogramTimer(histogramName: String, subcategory: Int): HistogramTimer {
            return HistogramTimer { ->
            }
        }
    }
}
