package histogram.metrics

/**
 * One histogram event of the settings' event list.
 */
class HistogramEvent
