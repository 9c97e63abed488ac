/*
 * Holds a chart's quote fields and a growable array of candles, and folds live price and volume
 * ticks into the newest candle or appends new ones. The bulk setters load or prepend history and
 * set m_nCount (valid candles) and m_nBufferCount (capacity in use). upDateCandleData then routes
 * each tick by m_nRealTimePeriod: 366 and above go to the tick-count path, 361 to 363 to the day
 * path, and any other value to the time-interval path. The three update methods share m_nCount,
 * m_nBufferCount and m_nTickCount. Each of them assumes a candle already exists, which
 * upDateCandleData ensures by seeding the first candle when m_nCount is zero.
 */
package axis.custom.chart;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ChartData {
    /**
     * Capacity the update paths may fill before they reallocate; it can be smaller than the
     * array's length, because the setters set it equal to m_nCount.
     */
    private int m_nBufferCount;
    /**
     * Number of valid candles at the front of m_arrCandleData; index m_nCount - 1 is the candle
     * that live ticks update.
     */
    private int m_nCount;
    /**
     * Ticks merged into the current candle in tick mode, compared against m_nRealTimePeriod - 365.
     */
    private int m_nTickCount;
    private String m_strKind;
    private String m_strName;
    private String m_strCurrentPrice;
    private byte m_byteBeforeSign;
    private String m_strBeforePriceDiff;
    private String m_strRatio;
    private String m_strExchangeVolume;
    private String m_strExchangePrice;
    private byte m_byteBusinessType;
    /**
     * The default of 361 routes live ticks to upDateDayWithTime, which replaces the volume instead
     * of adding to it.
     */
    private int m_nRealTimePeriod;
    private CandleData[] m_arrCandleData;

    public ChartData() {
        this.m_strKind = "";
        this.m_strName = "";
        this.m_strCurrentPrice = "";
        this.m_byteBeforeSign = -1;
        this.m_strBeforePriceDiff = "";
        this.m_strRatio = "";
        this.m_strExchangeVolume = "";
        this.m_strExchangePrice = "";
        this.m_byteBusinessType = 49;
        this.m_nRealTimePeriod = 361;
        this.m_arrCandleData = new CandleData[0];
    }

    /**
     * Drops all candles but keeps m_nBufferCount, so the next live tick sees m_nCount == 0 and
     * reseeds a fresh 10-slot array.
     */
    public final void clearChartData() {
        this.m_arrCandleData = new CandleData[0];
        this.m_nCount = 0;
    }

    @NotNull
    public final String getBeforePriceDiff() {
        return this.m_strBeforePriceDiff;
    }

    public final byte getBeforeSign() {
        return this.m_byteBeforeSign;
    }

    public final byte getBusinessType() {
        return this.m_byteBusinessType;
    }

    public final int getCandleCount() {
        return this.m_nCount;
    }

    @NotNull
    public final CandleData[] getCandleData() {
        return this.m_arrCandleData;
    }

    @NotNull
    public final String getCurrentPrice() {
        return this.m_strCurrentPrice;
    }

    @NotNull
    public final String getExchangePrice() {
        return this.m_strExchangePrice;
    }

    @NotNull
    public final String getExchangeVolume() {
        return this.m_strExchangeVolume;
    }

    @NotNull
    public final String getKind() {
        return this.m_strKind;
    }

    @NotNull
    public final String getName() {
        return this.m_strName;
    }

    @NotNull
    public final String getRatio() {
        return this.m_strRatio;
    }

    public final int getRealTimePeriod() {
        return this.m_nRealTimePeriod;
    }

    /**
     * Prepends older candles: the given array goes first, and the existing candles shift right by
     * its length.
     */
    public final void setBeforeCandleData(@NotNull CandleData[] arrCandleData, int nCount) {
        Intrinsics.checkNotNullParameter(arrCandleData, "arrCandleData");
        CandleData[] m_arr = new CandleData[arrCandleData.length + this.m_arrCandleData.length];

        int count = m_arr.length;
        for (int i = 0; i < count; i++) {
            m_arr[i] = new CandleData();
        }

        // The two copies together fill every slot of m_arr, so the result is exactly the given
        // candles followed by the current ones.
        System.arraycopy(arrCandleData, 0, m_arr, 0, arrCandleData.length);
        System.arraycopy(this.m_arrCandleData, 0, m_arr, arrCandleData.length, this.m_arrCandleData.length);
        this.m_arrCandleData = m_arr;
        // Capacity is set equal to the count, so the next tick-mode candle triggers a
        // reallocation.
        this.m_nBufferCount  = this.m_nCount += nCount;
    }

    public final void setCandleData(@NotNull CandleData[] arrCandleData, int nCount) {
        Intrinsics.checkNotNullParameter(arrCandleData, "arrCandleData");
        // Stores the caller's array itself, so later writes by either side touch the same candles;
        // nCount may be less than its length.
        this.m_arrCandleData = arrCandleData;
        this.m_nBufferCount  = this.m_nCount = nCount;
    }

    public final void setCandleDataBlockData(@NotNull CandleData[] arrCandleData, int nCount) {
        Intrinsics.checkNotNullParameter(arrCandleData, "arrCandleData");

        // Copies only the block value into the existing candles at the same index, so the current
        // array must hold at least nCount entries.
        for (int i = 0; i < nCount; ++i) {
            this.m_arrCandleData[i].setM_nBlock(arrCandleData[i].getM_nBlock());
        }

        this.m_nBufferCount  = this.m_nCount = nCount;
    }

    public final void setRealTimePeriod(int nPeriod) {
        this.m_nRealTimePeriod = nPeriod;
        // In tick mode the count is preset to the per-candle limit. For example, 368 gives 3, so
        // the very next tick opens a new candle instead of merging.
        if (nPeriod >= 366) {
            this.m_nTickCount = nPeriod - 366 + 1;
        }
    }

    public final void upDateCandleData(@NotNull String strTime, float fPrice, float fVolume) {
        Intrinsics.checkNotNullParameter(strTime, "strTime");
        if (this.m_nRealTimePeriod < 1 && !(this.m_nRealTimePeriod <= 365)) {
            return;
        }

        // First tick with no candles: allocates 10 fresh slots and seeds slot 0 with OHLC all
        // equal to the price.
        if (this.m_nCount == 0) {
            this.m_arrCandleData = new CandleData[this.m_nBufferCount = 10];

            for (int i2 = 0; i2 < 10; ++i2) {
                this.m_arrCandleData[i2] = new CandleData();
            }

            CandleData candleData = this.m_arrCandleData[this.m_nCount];

            candleData.setM_fOpen(fPrice);
            candleData.setM_fHigh(fPrice);
            candleData.setM_fLow(fPrice);
            candleData.setM_fClose(fPrice);
            candleData.setM_fVolume(fVolume);
            candleData.setM_strTime(strTime);

            this.m_nCount = 1;
            this.m_nTickCount = 1;
            return;

        }

        // 364 and 365 fall into the interval branch together with values below 361, not into the
        // day branch.
        if (this.m_nRealTimePeriod >= 366) {
            this.upDateTickWithTime(strTime, fPrice, fVolume);

        } else if (this.m_nRealTimePeriod > 363 || this.m_nRealTimePeriod < 361) {
            this.upDateMinuteWithTime(strTime, fPrice, fVolume);

        } else {
            this.upDateDayWithTime(strTime, fPrice, fVolume);
        }
    }

    /**
     * Updates only the last candle in place and never appends, so each tick only extends the
     * current day candle.
     */
    public final void upDateDayWithTime(@NotNull String strTime, float fPrice, float fVolume) {
        Intrinsics.checkNotNullParameter(strTime, "strTime");
        CandleData candleData = this.m_arrCandleData[this.m_nCount - 1];

        candleData.setM_fClose(fPrice);
        candleData.setM_strTime(strTime);
        if (fPrice > candleData.getM_fHigh()) {
            candleData.setM_fHigh(fPrice);
        }

        if (fPrice < candleData.getM_fLow()) {
            candleData.setM_fLow(fPrice);
        }

        if (fVolume >= 0) {
            // Periods 362 and 363 treat the tick volume as an increment; 361 treats it as the
            // running total and overwrites. A negative volume resets it to 0.
            if (this.m_nRealTimePeriod == 362 || this.m_nRealTimePeriod == 363) {
                fVolume += candleData.getM_fVolume();
            }

            candleData.setM_fVolume(fVolume);

        } else {
            candleData.setM_fVolume(0.0F);
        }
    }

    /**
     * Decides whether a tick belongs to the last candle or to a later interval, and fills any
     * skipped intervals with flat candles.
     */
    public final void upDateMinuteWithTime(@NotNull String strTime, float fPrice, float fVolume) {
        Intrinsics.checkNotNullParameter(strTime, "strTime");
        // Reference time is the start of the candle before the last one, or of the first candle
        // when only one exists. Four-character times get "00" appended.
        String str  = (this.m_nCount < 2) ? this.m_arrCandleData[0].getM_strTime().substring(0, 4) + "00" : this.m_arrCandleData[this.m_nCount-2].getM_strTime().length() == 4
                ? (this.m_arrCandleData[this.m_nCount-2].getM_strTime() + "00")
                : (this.m_arrCandleData[this.m_nCount-2].getM_strTime());

        Util util = Util.INSTANCE;
        int nSpanCount = util.ToSecondTime(strTime) - util.ToSecondTime(str);

        // Candle interval in seconds: period 365 means 30 seconds, otherwise the period is in minutes
        int i = this.m_nRealTimePeriod;
        i = (i == 365) ? 30 : i * 60;

        int n2 = i;
        // Seconds from the last candle's start, which is placed one interval after the reference,
        // to this tick.
        int nSpanCount2 = nSpanCount - i;
        CandleData candleData;

        // Example with a 60-second interval: a tick 105 s after the reference gives 45, which is
        // at most 60, so it merges into the last candle. Its time is left unchanged here.
        if (i >= nSpanCount2) {
            candleData = this.m_arrCandleData[this.m_nCount-1];

            candleData.setM_fClose(fPrice);

            if (fPrice > candleData.getM_fHigh()) {
                candleData.setM_fHigh(fPrice);

            }
            if (fPrice < candleData.getM_fLow()) {
                candleData.setM_fLow(fPrice);
            }

            if (fVolume >= 0) {
                candleData.setM_fVolume(candleData.getM_fVolume() + fVolume);
            }
            return;
        }


        // Number of intervals to advance. A tick 210 s after the reference gives (210 - 60) / 60 =
        // 2.
        int nSpanCount3 = nSpanCount2 / n2;

        // Grows to twice the needed count, so slots count .. count + nSpanCount3 - 1 exist before
        // the loop writes them.
        if (this.m_nBufferCount < this.m_nCount + nSpanCount3) {
            this.m_nBufferCount = (this.m_nCount + nSpanCount3) * 2;
            CandleData[] m_arr = new CandleData[this.m_nBufferCount];

            int nBufferCount= this.m_nBufferCount;

            for (int i2 = 0; i2 < nBufferCount; i2++) {
                m_arr[i2] = new CandleData();
            }

            if (this.m_arrCandleData == null || this.m_arrCandleData.length == 0) {
                return;
            }

            System.arraycopy(this.m_arrCandleData, 0, m_arr, 0, this.m_arrCandleData.length);
            this.m_arrCandleData = m_arr;
        }

        int i3 = 0;
        // Stamps slot count-1+i3 with reference + interval*(i3+1). With 2 steps, the last candle
        // is restamped at +60 and new slots get +120 and +180.
        for(int j = nSpanCount3 + 1; i3< j ; i3++) {
            CandleData candleData2 = this.m_arrCandleData[this.m_nCount + i3 - 1];
            Util util2 = Util.INSTANCE;
            int nTimeSecond = util2.ToSecondTime(str);
            String hourTime = util2.ToHourTime(nTimeSecond + i * (i3 + 1));
            candleData2.setM_strTime(hourTime);

            // Step 0 only restamps the existing last candle; its prices stay as they are.
            if (i3 == 0) continue;

            CandleData candleData3 = this.m_arrCandleData[this.m_nCount + i3 - 1];

            // The final step opens the candle that holds this tick. Each earlier step is a gap
            // candle flat at the previous close with zero volume, and each new candle inherits the
            // previous candle's date.
            if (nSpanCount3 == i3) {
                candleData3.setM_strDate(this.m_arrCandleData[(this.m_nCount + i3) - 2].getM_strDate());
                candleData3.setM_fClose(fPrice);
                candleData3.setM_fHigh(fPrice);
                candleData3.setM_fLow(fPrice);
                candleData3.setM_fOpen(fPrice);

                if (fVolume > 0) {
                    candleData3.setM_fVolume(fVolume);
                }
            } else {
                candleData3.setM_strDate(this.m_arrCandleData[(this.m_nCount + i3) - 2].getM_strDate());
                candleData3.setM_fClose(this.m_arrCandleData[(this.m_nCount + i3) - 2].getM_fClose());
                candleData3.setM_fHigh(this.m_arrCandleData[(this.m_nCount + i3) - 2].getM_fClose());
                candleData3.setM_fLow(this.m_arrCandleData[(this.m_nCount + i3) - 2].getM_fClose());
                candleData3.setM_fOpen(this.m_arrCandleData[(this.m_nCount + i3) - 2].getM_fClose());
                candleData3.setM_fVolume(0.0F);
            }
        }

        // Count grows by the steps only; step 0 reused the existing last candle.
        this.m_nCount += nSpanCount3;
    }

    public final void upDateTickWithTime(@NotNull String strTime, float fPrice, float fVolume) {
        Intrinsics.checkNotNullParameter(strTime, "strTime");
        // Ticks per candle. For example, 366 gives 1 (each tick is its own candle) and 370 gives
        // 5.
        int i = this.m_nRealTimePeriod - 366 + 1;
        // Under the limit, the tick merges into the last candle, updating its time and close and
        // adding its volume.
        if (this.m_nTickCount < i) {
            CandleData candleData = this.m_arrCandleData[this.m_nCount-1];
            candleData.setM_strTime(strTime);
            candleData.setM_fClose(fPrice);

            if (fPrice > candleData.getM_fHigh()) {
                candleData.setM_fHigh(fPrice);

            }
            if (fPrice < candleData.getM_fLow()) {
                candleData.setM_fLow(fPrice);
            }
            if (fVolume >= 0) {
                candleData.setM_fVolume(candleData.getM_fVolume() + fVolume);
            }
            this.m_nTickCount++;
            return;
        }
        // This tick is the first one of the new candle.
        this.m_nTickCount = 1;

        // Doubles capacity only when every slot is used; m_nCount is at least 1 here, so the new
        // size is never zero.
        if (this.m_nBufferCount == this.m_nCount) {
            this.m_nBufferCount = this.m_nCount * 2;
            CandleData[] m_arr = new CandleData[this.m_nBufferCount];

            int nBufferCount= this.m_nBufferCount;
            for (int i2 = 0; i2 < nBufferCount ; ++i2) {
                m_arr[i2] = new CandleData();
            }

            System.arraycopy(this.m_arrCandleData, 0, m_arr, 0, this.m_arrCandleData.length);
            this.m_arrCandleData = m_arr;
        }

        // The new candle copies the previous candle's date and opens, closes, and ranges at this
        // price. A negative volume leaves the slot's existing volume.
        CandleData candleData2 = this.m_arrCandleData[this.m_nCount];
        candleData2.setM_strDate(this.m_arrCandleData[this.m_nCount - 1].getM_strDate());
        candleData2.setM_strTime(strTime);
        candleData2.setM_fOpen(fPrice);
        candleData2.setM_fHigh(fPrice);
        candleData2.setM_fLow(fPrice);
        candleData2.setM_fClose(fPrice);

        if (fVolume >= 0) {
            candleData2.setM_fVolume(fVolume);
        }
        this.m_nCount++;
    }
}
