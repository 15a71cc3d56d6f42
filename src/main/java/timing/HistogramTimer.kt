/*
 * A single-method interface, so a lambda can serve as the timer's stop action.
 */
package timing

/**
 * Times one histogram sample; stop ends the measurement.
 */
fun interface HistogramTimer {
    fun stop()
}
