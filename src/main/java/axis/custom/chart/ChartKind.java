package axis.custom.chart;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class ChartKind {
    @NotNull
    public static final String KIND_BLOCK = "9";
    @NotNull
    public static final String KIND_DISPARTY = "22";
    @NotNull
    public static final String KIND_FOREG = "6";
    @NotNull
    public static final String KIND_MACD = "23";
    @NotNull
    public static final String KIND_NOTHING = "99";
    @NotNull
    public static final String KIND_OBV = "24";
    @NotNull
    public static final String KIND_ORGAN = "7";
    @NotNull
    public static final String KIND_RSI = "27";
    @NotNull
    public static final String KIND_STOCKFAST = "25";
    @NotNull
    public static final String KIND_STOCKSLOW = "26";
    @NotNull
    public static final String KIND_VOLUME = "10";
    public static final int PARAM_ETC = 0;
    public static final int PARAM_REMOVE = -1;
    public static final int PARAM_VOLUME = 3;
    @NotNull
    public static final String TICK_1 = "001";
    @NotNull
    public static final String TICK_10 = "010";
    @NotNull
    public static final String TICK_3 = "003";
    @NotNull
    public static final String TICK_30 = "030";
    @NotNull
    public static final String TICK_5 = "005";
    @NotNull
    public static final String TYPE_DAY = "2";
    @NotNull
    public static final String TYPE_MINUTE = "1";
    @NotNull
    public static final String TYPE_MONTH = "4";
    @NotNull
    public static final String TYPE_TICK = "1";
    @NotNull
    public static final String TYPE_WEEK = "3";
    @NotNull
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final String getKind(int nPos) {
            return nPos != 1 ? nPos != 2 ? nPos != 3 ? nPos != 4 ? nPos != 5 ? nPos != 6 ? nPos != 7 ? ChartKind.KIND_VOLUME : ChartKind.KIND_NOTHING : ChartKind.KIND_RSI : ChartKind.KIND_STOCKSLOW : ChartKind.KIND_STOCKFAST : ChartKind.KIND_OBV : ChartKind.KIND_MACD : ChartKind.KIND_DISPARTY;
        }

        @NotNull
        public final String getTick(int nPos) {
            return nPos != 1 ? nPos != 2 ? nPos != 3 ? nPos != 4 ? ChartKind.TICK_1 : ChartKind.TICK_30 : ChartKind.TICK_10 : ChartKind.TICK_5 : ChartKind.TICK_3;
        }

        @NotNull
        public final String getType(int nPos) {
            return nPos != 1 ? nPos != 2 ? (nPos == 3 || nPos == 4) ? ChartKind.TYPE_TICK : ChartKind.TYPE_DAY : ChartKind.TYPE_MONTH : ChartKind.TYPE_WEEK;
        }
    }
}
