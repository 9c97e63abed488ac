/*
 * Called by ChartView when a drag goes past the oldest loaded candle.
 */
package axis.custom.chart

/** Told by ChartView when the user scrolls to the oldest candle (the host then asks for the next page). */
interface ChartEventDelivery {
    fun ChartScrollingEnd()
}
