package axis.custom.chart;

import g.c3.w.k0;
import g.h0;

import j.b.a.d_2;

@h0(bv = {1, 0, 3}, d1 = "\0:\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0010\u0005\n\u0002\b\u0005\n\u0002\u0010\u0011\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\0\n\u0002\u0018\u0002\n\u0002\b\r\n\u0002\u0010\u0007\n\u0002\b\u001c\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b?\u0010\"J\r\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\r\u0010\u0005\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0004J\r\u0010\u0006\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0004J\r\u0010\b\u001a\u00020\u0007\u00a2\u0006\u0004\b\b\u0010\tJ\r\u0010\n\u001a\u00020\u0002\u00a2\u0006\u0004\b\n\u0010\u0004J\r\u0010\u000b\u001a\u00020\u0002\u00a2\u0006\u0004\b\u000b\u0010\u0004J\r\u0010\f\u001a\u00020\u0002\u00a2\u0006\u0004\b\f\u0010\u0004J\u0013\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u000e0\r\u00a2\u0006\u0004\b\u000f\u0010\u0010J\r\u0010\u0011\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0011\u0010\u0004J\r\u0010\u0012\u001a\u00020\u0007\u00a2\u0006\u0004\b\u0012\u0010\tJ#\u0010\u0017\u001a\u00020\u00162\f\u0010\u0013\u001a\b\u0012\u0004\u0012\u00020\u000e0\r2\u0006\u0010\u0015\u001a\u00020\u0014\u00a2\u0006\u0004\b\u0017\u0010\u0018J#\u0010\u0019\u001a\u00020\u00162\f\u0010\u0013\u001a\b\u0012\u0004\u0012\u00020\u000e0\r2\u0006\u0010\u0015\u001a\u00020\u0014\u00a2\u0006\u0004\b\u0019\u0010\u0018J#\u0010\u001a\u001a\u00020\u00162\f\u0010\u0013\u001a\b\u0012\u0004\u0012\u00020\u000e0\r2\u0006\u0010\u0015\u001a\u00020\u0014\u00a2\u0006\u0004\b\u001a\u0010\u0018J\r\u0010\u001b\u001a\u00020\u0014\u00a2\u0006\u0004\b\u001b\u0010\u001cJ\u0015\u0010\u001e\u001a\u00020\u00162\u0006\u0010\u001d\u001a\u00020\u0014\u00a2\u0006\u0004\b\u001e\u0010\u001fJ\r\u0010 \u001a\u00020\u0014\u00a2\u0006\u0004\b \u0010\u001cJ\r\u0010!\u001a\u00020\u0016\u00a2\u0006\u0004\b!\u0010\"J%\u0010'\u001a\u00020\u00162\u0006\u0010#\u001a\u00020\u00022\u0006\u0010%\u001a\u00020$2\u0006\u0010&\u001a\u00020$\u00a2\u0006\u0004\b'\u0010(J%\u0010)\u001a\u00020\u00162\u0006\u0010#\u001a\u00020\u00022\u0006\u0010%\u001a\u00020$2\u0006\u0010&\u001a\u00020$\u00a2\u0006\u0004\b)\u0010(J%\u0010*\u001a\u00020\u00162\u0006\u0010#\u001a\u00020\u00022\u0006\u0010%\u001a\u00020$2\u0006\u0010&\u001a\u00020$\u00a2\u0006\u0004\b*\u0010(J%\u0010+\u001a\u00020\u00162\u0006\u0010#\u001a\u00020\u00022\u0006\u0010%\u001a\u00020$2\u0006\u0010&\u001a\u00020$\u00a2\u0006\u0004\b+\u0010(R\u0016\u0010,\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b,\u0010-R\u0016\u0010.\u001a\u00020\u00148\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b.\u0010/R\u0016\u00100\u001a\u00020\u00148\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b0\u0010/R\u0016\u00101\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b1\u0010-R\u0016\u00102\u001a\u00020\u00078\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b2\u00103R\u0016\u00104\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b4\u0010-R\u0016\u00105\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b5\u0010-R\u001c\u00106\u001a\b\u0012\u0004\u0012\u00020\u000e0\r8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b6\u00107R\u0016\u00108\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b8\u0010-R\u0016\u00109\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b9\u0010-R\u0016\u0010:\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b:\u0010-R\u0016\u0010;\u001a\u00020\u00078\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b;\u00103R\u0016\u0010<\u001a\u00020\u00148\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b<\u0010/R\u0016\u0010=\u001a\u00020\u00148\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b=\u0010/R\u0016\u0010>\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b>\u0010-\u00a8\u0006@", d2 = {"Laxis/custom/chart/ChartData;", "", "", "getKind", "()Ljava/lang/String;", "getName", "getCurrentPrice", "", "getBeforeSign", "()B", "getBeforePriceDiff", "getRatio", "getExchangeVolume", "", "Laxis/custom/chart/CandleData;", "getCandleData", "()[Laxis/custom/chart/CandleData;", "getExchangePrice", "getBusinessType", "arrCandleData", "", "nCount", "Lg/k2;", "setCandleData", "([Laxis/custom/chart/CandleData;I)V", "setCandleDataBlockData", "setBeforeCandleData", "getCandleCount", "()I", "nPeriod", "setRealTimePeriod", "(I)V", "getRealTimePeriod", "clearChartData", "()V", "strTime", "", "fPrice", "fVolume", "upDateCandleData", "(Ljava/lang/String;FF)V", "upDateTickWithTime", "upDateDayWithTime", "upDateMinuteWithTime", "m_strRatio", "Ljava/lang/String;", "m_nTickCount", "I", "m_nRealTimePeriod", "m_strExchangeVolume", "m_byteBusinessType", "B", "m_strStartTime", "m_strExchangePrice", "m_arrCandleData", "[Laxis/custom/chart/CandleData;", "m_strKind", "m_strCurrentPrice", "m_strBeforePriceDiff", "m_byteBeforeSign", "m_nBufferCount", "m_nCount", "m_strName", "<init>", "cyveroModule_release"}, k = 1, mv = {1, 4, 2})
public final class ChartData {
    private int m_nBufferCount;
    private int m_nCount;
    private int m_nTickCount;
    private String m_strKind;
    private String m_strName;
    private String m_strCurrentPrice;
    private byte m_byteBeforeSign;
    private String m_strBeforePriceDiff;
    private String m_strRatio;
    private String m_strExchangeVolume;
    private String m_strExchangePrice;
    private String m_strStartTime;
    private byte m_byteBusinessType;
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
        this.m_strStartTime = "";
        this.m_byteBusinessType = 49;
        this.m_nRealTimePeriod = 361;
        this.m_arrCandleData = new CandleData[0];
    }

    public final void clearChartData() {
        this.m_arrCandleData = new CandleData[0];
        this.m_nCount = 0;
    }

    @d_2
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

    @d_2
    public final CandleData[] getCandleData() {
        return this.m_arrCandleData;
    }

    @d_2
    public final String getCurrentPrice() {
        return this.m_strCurrentPrice;
    }

    @d_2
    public final String getExchangePrice() {
        return this.m_strExchangePrice;
    }

    @d_2
    public final String getExchangeVolume() {
        return this.m_strExchangeVolume;
    }

    @d_2
    public final String getKind() {
        return this.m_strKind;
    }

    @d_2
    public final String getName() {
        return this.m_strName;
    }

    @d_2
    public final String getRatio() {
        return this.m_strRatio;
    }

    public final int getRealTimePeriod() {
        return this.m_nRealTimePeriod;
    }

    public final void setBeforeCandleData(@d_2 CandleData[] arrCandleData, int nCount) {
        k0.p(arrCandleData, "arrCandleData");
        CandleData[] m_arr = new CandleData[arrCandleData.length + this.m_arrCandleData.length];

        int count = m_arr.length;
        for (int i = 0; i < count; i++) {
            m_arr[i] = new CandleData();
        }

        System.arraycopy(arrCandleData, 0, m_arr, 0, arrCandleData.length);
        System.arraycopy(this.m_arrCandleData, 0, m_arr, arrCandleData.length, this.m_arrCandleData.length);
        this.m_arrCandleData = m_arr;
        this.m_nBufferCount  = this.m_nCount += nCount;
    }

    public final void setCandleData(@d_2 CandleData[] arrCandleData, int nCount) {
        k0.p(arrCandleData, "arrCandleData");
        this.m_arrCandleData = arrCandleData;
        this.m_nBufferCount  = this.m_nCount = nCount;
    }

    public final void setCandleDataBlockData(@d_2 CandleData[] arrCandleData, int nCount) {
        k0.p(arrCandleData, "arrCandleData");

        for (int i = 0; i < nCount; ++i) {
            this.m_arrCandleData[i].setM_nBlock(arrCandleData[i].getM_nBlock());
        }

        this.m_nBufferCount  = this.m_nCount = nCount;
    }

    public final void setRealTimePeriod(int nPeriod) {
        this.m_nRealTimePeriod = nPeriod;
        if (nPeriod >= 366) {
            this.m_nTickCount = nPeriod - 366 + 1;
        }
    }

    public final void upDateCandleData(@d_2 String strTime, float fPrice, float fVolume) {
        k0.p(strTime, "strTime");
        if (this.m_nRealTimePeriod < 1 && !(this.m_nRealTimePeriod <= 365)) {
            return;
        }

        if (this.m_nCount == 0) {
            this.m_arrCandleData = new CandleData[this.m_nBufferCount = 10];

            String str;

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

            str = strTime.substring(0, 4);
            k0.o(str, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");

            this.m_strStartTime = str + "00";

            this.m_nCount = 1;
            this.m_nTickCount = 1;
            return;

        }

        if (this.m_nRealTimePeriod >= 366) {
            this.upDateTickWithTime(strTime, fPrice, fVolume);

        } else if (this.m_nRealTimePeriod > 363 || this.m_nRealTimePeriod < 361) {
            this.upDateMinuteWithTime(strTime, fPrice, fVolume);

        } else {
            this.upDateDayWithTime(strTime, fPrice, fVolume);
        }
    }

    public final void upDateDayWithTime(@d_2 String strTime, float fPrice, float fVolume) {
        k0.p(strTime, "strTime");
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
            if (this.m_nRealTimePeriod == 362 || this.m_nRealTimePeriod == 363) {
                fVolume += candleData.getM_fVolume();
            }

            candleData.setM_fVolume(fVolume);

        } else {
            candleData.setM_fVolume(0.0F);
        }
    }

    public final void upDateMinuteWithTime(@d_2 String strTime, float fPrice, float fVolume) {
        k0.p(strTime, "strTime");
        String str  = (this.m_nCount < 2) ? this.m_strStartTime : this.m_arrCandleData[this.m_nCount-2].getM_strTime().length() == 4
                ? (this.m_arrCandleData[this.m_nCount-2].getM_strTime() + "00")
                : (this.m_arrCandleData[this.m_nCount-2].getM_strTime());

        Util util = Util.INSTANCE;
        int nSpanCount = util.ToSecondTime(strTime) - util.ToSecondTime(str);

        // Candle interval in seconds: period 365 means 30 seconds, otherwise the period is in minutes
        int i = this.m_nRealTimePeriod;
        i = (i == 365) ? 30 : i * 60;

        int n2 = i;
        int nSpanCount2 = nSpanCount - i;
        CandleData candleData;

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
                candleData.setM_fVolume(fVolume);
            }
            return;
        }


        int nSpanCount3 = nSpanCount2 / n2;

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
        for(int j = nSpanCount3 + 1; i3< j ; i3++) {
            CandleData candleData2 = this.m_arrCandleData[this.m_nCount + i3 - 1];
            Util util2 = Util.INSTANCE;
            int nTimeSecond = util2.ToSecondTime(str);
            String hourTime = util2.ToHourTime(nTimeSecond + i * (i3 + 1));
            candleData2.setM_strTime(hourTime);

            if (i3 == 0) continue;

            CandleData candleData3 = this.m_arrCandleData[this.m_nCount + i3 - 1];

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

        this.m_nCount += nSpanCount3;
    }

    public final void upDateTickWithTime(@d_2 String strTime, float fPrice, float fVolume) {
        k0.p(strTime, "strTime");
        int i = this.m_nRealTimePeriod - 366 + 1;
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
                candleData.setM_fVolume(fVolume);
            }
            this.m_nTickCount++;
            return;
        }
        this.m_nTickCount = 1;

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
