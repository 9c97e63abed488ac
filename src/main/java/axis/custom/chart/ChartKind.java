package axis.custom.chart;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

@Metadata(bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\u0018\0 \u00042\u00020\u0001:\u0001\u0004B\u0007\u00a2\u0006\u0004\b\u0002\u0010\u0003\u00a8\u0006\u0005", d2 = {"Laxis/custom/chart/ChartKind;", "", "<init>", "()V", "Companion", "cyveroModule_release"}, k = 1, mv = {1, 4, 2})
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

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u0016\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b!\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b#\u0010$J\u0015\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u0015\u0010\u0007\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0007\u0010\u0006J\u0015\u0010\b\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\b\u0010\u0006R\u0016\u0010\t\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\t\u0010\nR\u0016\u0010\u000b\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u000b\u0010\nR\u0016\u0010\f\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\f\u0010\nR\u0016\u0010\r\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\r\u0010\nR\u0016\u0010\u000e\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u000e\u0010\nR\u0016\u0010\u000f\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u000f\u0010\nR\u0016\u0010\u0010\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0010\u0010\nR\u0016\u0010\u0011\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0011\u0010\nR\u0016\u0010\u0012\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0012\u0010\nR\u0016\u0010\u0013\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0013\u0010\nR\u0016\u0010\u0014\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0014\u0010\nR\u0016\u0010\u0015\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0015\u0010\u0016R\u0016\u0010\u0017\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0017\u0010\u0016R\u0016\u0010\u0018\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0018\u0010\u0016R\u0016\u0010\u0019\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0019\u0010\nR\u0016\u0010\u001a\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u001a\u0010\nR\u0016\u0010\u001b\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u001b\u0010\nR\u0016\u0010\u001c\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u001c\u0010\nR\u0016\u0010\u001d\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u001d\u0010\nR\u0016\u0010\u001e\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u001e\u0010\nR\u0016\u0010\u001f\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u001f\u0010\nR\u0016\u0010 \u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b \u0010\nR\u0016\u0010!\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b!\u0010\nR\u0016\u0010\"\u001a\u00020\u00048\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\"\u0010\n\u00a8\u0006%", d2 = {"Laxis/custom/chart/ChartKind$Companion;", "", "", "nPos", "", "getKind", "(I)Ljava/lang/String;", "getType", "getTick", "KIND_BLOCK", "Ljava/lang/String;", "KIND_DISPARTY", "KIND_FOREG", "KIND_MACD", "KIND_NOTHING", "KIND_OBV", "KIND_ORGAN", "KIND_RSI", "KIND_STOCKFAST", "KIND_STOCKSLOW", "KIND_VOLUME", "PARAM_ETC", "I", "PARAM_REMOVE", "PARAM_VOLUME", "TICK_1", "TICK_10", "TICK_3", "TICK_30", "TICK_5", "TYPE_DAY", "TYPE_MINUTE", "TYPE_MONTH", "TYPE_TICK", "TYPE_WEEK", "<init>", "()V", "cyveroModule_release"}, k = 1, mv = {1, 4, 2})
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
