package axis.custom.chart.data;

import axis.custom.chart.CandleData;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\u0018\0 \u00042\u00020\u0001:\u0001\u0004B\u0007\u00a2\u0006\u0004\b\u0002\u0010\u0003\u00a8\u0006\u0005", d2 = {"Laxis/custom/chart/data/ChartDataUtils;", "", "<init>", "()V", "Companion", "cyveroModule_release"}, k = 1, mv = {1, 4, 2})
public final class ChartDataUtils {
    @NotNull
    public static final Companion Companion = new Companion(null);

    @Metadata(bv = {1, 0, 3}, d1 = "\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u0011\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0007\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\t\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0019\u0010\u001aJ+\u0010\n\u001a\u00020\t2\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u00022\u0006\u0010\u0006\u001a\u00020\u00052\u0006\u0010\b\u001a\u00020\u0007\u00a2\u0006\u0004\b\n\u0010\u000bJ#\u0010\f\u001a\u00020\t2\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u00022\u0006\u0010\u0006\u001a\u00020\u0005\u00a2\u0006\u0004\b\f\u0010\rJ#\u0010\u000e\u001a\u00020\u00072\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u00022\u0006\u0010\u0006\u001a\u00020\u0005\u00a2\u0006\u0004\b\u000e\u0010\u000fJ-\u0010\u0014\u001a\u00020\u00072\u0016\u0010\u0013\u001a\u0012\u0012\u0004\u0012\u00020\u00110\u0010j\b\u0012\u0004\u0012\u00020\u0011`\u00122\u0006\u0010\u0006\u001a\u00020\u0005\u00a2\u0006\u0004\b\u0014\u0010\u0015J#\u0010\u0017\u001a\u00020\t2\f\u0010\u0004\u001a\b\u0012\u0004\u0012\u00020\u00030\u00022\u0006\u0010\u0016\u001a\u00020\u0007\u00a2\u0006\u0004\b\u0017\u0010\u0018\u00a8\u0006\u001b", d2 = {"Laxis/custom/chart/data/ChartDataUtils$Companion;", "", "", "Laxis/custom/chart/CandleData;", "arrCandleData", "", "strDate", "", "monthCnt", "", "getPrecvMonth", "([Laxis/custom/chart/CandleData;Ljava/lang/String;I)F", "getMonthOpen", "([Laxis/custom/chart/CandleData;Ljava/lang/String;)F", "getMonthIndex", "([Laxis/custom/chart/CandleData;Ljava/lang/String;)I", "Ljava/util/ArrayList;", "Laxis/custom/chart/data/CandleDrawPoint;", "Lkotlin/collections/ArrayList;", "arrDrawPoints", "checkPointIndex", "(Ljava/util/ArrayList;Ljava/lang/String;)I", "nDx", "getExceed", "([Laxis/custom/chart/CandleData;I)F", "<init>", "()V", "cyveroModule_release"}, k = 1, mv = {1, 4, 2})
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
