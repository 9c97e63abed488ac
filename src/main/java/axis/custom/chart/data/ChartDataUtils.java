package axis.custom.chart.data;

import axis.custom.chart.CandleData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public final class ChartDataUtils {
    @NotNull
    public static final Companion Companion = new Companion(null);

    // Static forms of the Companion's members, as Kotlin callers name them.
    public static int checkPointIndex(@NotNull ArrayList<CandleDrawPoint> arrDrawPoints, @NotNull String strDate) { return Companion.checkPointIndex(arrDrawPoints, strDate); }
    public static float getExceed(@NotNull CandleData[] arrCandleData, int nDx) { return Companion.getExceed(arrCandleData, nDx); }
    public static int getMonthIndex(@NotNull CandleData[] arrCandleData, @NotNull String strDate) { return Companion.getMonthIndex(arrCandleData, strDate); }
    public static float getMonthOpen(@NotNull CandleData[] arrCandleData, @NotNull String strDate) { return Companion.getMonthOpen(arrCandleData, strDate); }
    public static float getPrecvMonth(@NotNull CandleData[] arrCandleData, @NotNull String strDate, int monthCnt) { return Companion.getPrecvMonth(arrCandleData, strDate, monthCnt); }

    public static final class Companion {
        private Companion() {
        }

        public final int checkPointIndex(@NotNull ArrayList<CandleDrawPoint> arrDrawPoints, @NotNull String strDate) {
            int size = arrDrawPoints.size() - 1;
            if (size < 0) {
                return -1;
            }
            int i = 0;
            while (!arrDrawPoints.get(i).getM_strDate().equals(strDate)) {
                if (i != size) {
                    i++;
                } else {
                    return -1;
                }
            }
            return i;
        }

        // Close of the nearest local peak before nDx, or 0 when there is none.
        public final float getExceed(@NotNull CandleData[] arrCandleData, int nDx) {
            int index = nDx - 1;
            if (index < 2) {
                return 0.0f;
            }
            while (true) {
                int next = index - 1;
                float close = arrCandleData[index].getM_fClose();
                float prevClose = arrCandleData[index - 1].getM_fClose();
                float olderClose = arrCandleData[next - 1].getM_fClose();
                if (close >= prevClose || prevClose <= olderClose) {
                    if (next < 2) {
                        break;
                    }
                    index = next;
                } else {
                    return prevClose;
                }
            }
            return 0.0f;
        }

        public final int getMonthIndex(@NotNull CandleData[] arrCandleData, @NotNull String strDate) {
            String substring = strDate.substring(0, 6);
            int length = arrCandleData.length;
            for (int i = 0; i < length; i++) {
                if (StringsKt.contains(arrCandleData[i].getM_strDate(), substring, false)) {
                    return i;
                }
            }
            return 0;
        }

        public final float getMonthOpen(@NotNull CandleData[] arrCandleData, @NotNull String strDate) {
            String substring = strDate.substring(0, 6);
            int length = arrCandleData.length;
            for (int i = 0; i < length; i++) {
                if (StringsKt.contains(arrCandleData[i].getM_strDate(), substring, false)) {
                    return arrCandleData[i].getM_fOpen();
                }
            }
            return arrCandleData[0].getM_fOpen();
        }

        // Sum of the closes of the monthCnt entries before the given month.
        public final float getPrecvMonth(@NotNull CandleData[] arrCandleData, @NotNull String strDate, int monthCnt) {
            String substring = strDate.substring(0, 6);
            float sum = 0.0f;
            int monthIndex = 0;
            for (int i = 0; i < arrCandleData.length; i++) {
                if (StringsKt.contains(arrCandleData[i].getM_strDate(), substring, false)) {
                    monthIndex = i;
                    break;
                }
            }
            int index = monthIndex - 1;
            if (monthIndex > monthCnt - 1 && index >= monthIndex - monthCnt) {
                while (true) {
                    sum += arrCandleData[index].getM_fClose();
                    if (index == monthIndex - monthCnt) {
                        break;
                    }
                    index--;
                }
            }
            return sum;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
