/*
 * Static helpers shared by the chart and its indicators: a sliding-window moving average that
 * marks unfilled slots with EMPTY, the width of a candle slot, and folds of day or tick candles
 * into month or 30-minute candles. The folds build new CandleData objects and read their input
 * arrays only. getDifferentColorData passes straight through to IndicatorAutoMA.
 */
package axis.custom.chart

import android.graphics.Rect
import axis.custom.chart.indicator.IndicatorAutoMA

/** Series arithmetic shared by the AI chart's indicators. */
class Calculator {
    companion object {
        /** Marks a value that a moving average has not filled yet. */
        const val EMPTY = -1E09f

        /** Moving average of the closes; the first nPeriod-1 values are EMPTY. */
        @JvmStatic
        fun moveAverage(arrCandleData: Array<CandleData>, nPeriod: Int): FloatArray =
            moveAverage(FloatArray(arrCandleData.size) { arrCandleData[it].m_fClose }, nPeriod)

        /** Moving average of the values; the first nPeriod-1 values are EMPTY. */
        @JvmStatic
        fun moveAverage(arrData: FloatArray, nPeriod: Int): FloatArray {
            val result = FloatArray(arrData.size) { EMPTY }
            // A zero or negative period returns an all-EMPTY array instead of dividing by zero.
            if (nPeriod <= 0) return result
            // A running sum adds each new value and drops the one nPeriod back, so each average
            // costs the same however long the period.
            var sum = 0.0
            for (i in arrData.indices) {
                sum += arrData[i]
                if (i >= nPeriod) sum -= arrData[i - nPeriod]
                // For example, period 3 over 1, 2, 3, 4 gives EMPTY, EMPTY, 2, 3.
                if (i >= nPeriod - 1) result[i] = (sum / nPeriod).toFloat()
            }
            return result
        }

        /** Width of one candle slot when nCount candles share the rectangle. */
        @JvmStatic
        fun getGridWidth(rect: Rect, nCount: Int): Int = if (nCount <= 0) 0 else rect.width() / nCount

        /**
         * Folds day candles into month candles (open of the first day, close of the last, highest
         * high, lowest low, summed volume, dated by the month's last day); arrLastIndex gets the
         * index of each month's last day.
         */
        @JvmStatic
        fun convertDayCandleToMonthCandle(arrLastIndex: ArrayList<Int>, arrMonth: ArrayList<CandleData>, arrDay: Array<CandleData>) {
            for (i in arrDay.indices) {
                val day = arrDay[i]
                // Days whose dates share their first six characters fold into one candle, and a
                // change starts a new one. The days must therefore be in date order, and a candle
                // already last in arrMonth is extended when the next day matches it.
                val month = if (arrMonth.isNotEmpty() && arrMonth.last().m_strDate.take(6) == day.m_strDate.take(6)) {
                    arrMonth.last()
                } else {
                    CandleData().also {
                        it.m_fOpen = day.m_fOpen
                        it.m_fHigh = day.m_fHigh
                        it.m_fLow = day.m_fLow
                        arrMonth.add(it)
                        // A placeholder that the line below overwrites with i on every day, so it
                        // ends on the month's last day.
                        arrLastIndex.add(i)
                    }
                }
                month.m_strDate = day.m_strDate
                month.m_fClose = day.m_fClose
                month.m_fHigh = maxOf(month.m_fHigh, day.m_fHigh)
                month.m_fLow = minOf(month.m_fLow, day.m_fLow)
                // A new candle's volume starts at 0, so the sum covers only the days folded into
                // it.
                month.m_fVolume += day.m_fVolume
                arrLastIndex[arrLastIndex.size - 1] = i
            }
        }

        /** Folds tick candles into 30-minute candles by date and time; each is stamped with its slot's start time. */
        @JvmStatic
        fun convertTickCandleToMinute30Candle(arrTick: Array<CandleData>): List<CandleData> {
            val result = ArrayList<CandleData>()
            var lastKey = ""
            for (tick in arrTick) {
                // Empty ticks (all prices 0) are skipped so they cannot pull a slot's low to 0.
                if (tick.isEmpty) continue
                // The time in seconds is floored to a multiple of 1800: 38832 gives 38832/1800 =
                // 21 slots, 21*1800 = 37800.
                val slotTime = Util.ToHourTime(Util.ToSecondTime(tick.m_strTime) / 1800 * 1800)
                val key = tick.m_strDate + slotTime
                // The key joins date and slot, so the same half hour on two days stays separate. A
                // slot is only compared with the last one, so ticks must come in time order.
                if (key != lastKey) {
                    lastKey = key
                    result.add(CandleData().also {
                        it.m_strDate = tick.m_strDate
                        it.m_strTime = slotTime
                        it.m_fOpen = tick.m_fOpen
                        it.m_fHigh = tick.m_fHigh
                        it.m_fLow = tick.m_fLow
                    })
                }
                val candle = result.last()
                candle.m_fClose = tick.m_fClose
                candle.m_fHigh = maxOf(candle.m_fHigh, tick.m_fHigh)
                candle.m_fLow = minOf(candle.m_fLow, tick.m_fLow)
                candle.m_fVolume += tick.m_fVolume
            }
            return result
        }

        /** Collects the indices where the color changes, always ending with the last index (IndicatorAutoMA's). */
        @JvmStatic
        fun getDifferentColorData(arrData: ArrayList<Int>, arrColor: IntArray) =
            IndicatorAutoMA.getDifferentColorData(arrData, arrColor)
    }
}
