package axis.custom.chart.data;

import axis.form.customs.AxMarketDepth;

import common.base.app.tr.packet.GlobalFunction;
import common.base.app.tr.packet.TRGrid;

import org.jetbrains.annotations.NotNull;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@Metadata(bv = {1, 0, 3}, d1 = {"\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0005\n\0\n\u0002\u0010\u0012\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b(\u0018\0 F2\u00020\u0001:\u0001FB\t\b\u0016\u00a2\u0006\u0004\b=\u0010>B!\b\u0016\u0012\u0006\u0010?\u001a\u00020\t\u0012\u0006\u0010@\u001a\u00020\u0002\u0012\u0006\u0010A\u001a\u00020\t\u00a2\u0006\u0004\b=\u0010BB1\b\u0016\u0012\u0006\u0010?\u001a\u00020\t\u0012\u0006\u0010@\u001a\u00020\u0002\u0012\u0006\u0010A\u001a\u00020\t\u0012\u0006\u0010\u000b\u001a\u00020\u0002\u0012\u0006\u0010C\u001a\u00020\u0002\u00a2\u0006\u0004\b=\u0010DB9\b\u0016\u0012\u0006\u0010?\u001a\u00020\t\u0012\u0006\u0010@\u001a\u00020\u0002\u0012\u0006\u0010A\u001a\u00020\t\u0012\u0006\u0010\n\u001a\u00020\t\u0012\u0006\u0010\u000b\u001a\u00020\u0002\u0012\u0006\u0010C\u001a\u00020\u0002\u00a2\u0006\u0004\b=\u0010EJ\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J\u000f\u0010\u0005\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0004J\u000f\u0010\u0006\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0006\u0010\u0004J\u000f\u0010\u0007\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0007\u0010\u0004J\r\u0010\b\u001a\u00020\u0002\u00a2\u0006\u0004\b\b\u0010\u0004J-\u0010\u0011\u001a\u00020\u00102\u0006\u0010\n\u001a\u00020\t2\u0006\u0010\u000b\u001a\u00020\u00022\u0006\u0010\r\u001a\u00020\f2\u0006\u0010\u000f\u001a\u00020\u000e\u00a2\u0006\u0004\b\u0011\u0010\u0012J\u0015\u0010\u0014\u001a\u00020\u00022\u0006\u0010\u0013\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0014\u0010\u0015J\u0015\u0010\u0016\u001a\u00020\u00022\u0006\u0010\u0013\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0016\u0010\u0015J\u0015\u0010\u0018\u001a\u00020\u00172\u0006\u0010\u0013\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0018\u0010\u0019J\u0015\u0010\u001c\u001a\u00020\u001b2\u0006\u0010\u001a\u001a\u00020\t\u00a2\u0006\u0004\b\u001c\u0010\u001dR&\u0010 \u001a\u0012\u0012\u0004\u0012\u00020\u00020\u001ej\b\u0012\u0004\u0012\u00020\u0002`\u001f8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b \u0010!R\u0016\u0010\"\u001a\u00020\t8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b\"\u0010#R\u0016\u0010$\u001a\u00020\f8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b$\u0010%R\u001c\u0010)\u001a\u00020\t8\u0006@\u0006X\u0086D\u00a2\u0006\f\n\u0004\b&\u0010#\u001a\u0004\b'\u0010(R&\u0010*\u001a\u0012\u0012\u0004\u0012\u00020\u00020\u001ej\b\u0012\u0004\u0012\u00020\u0002`\u001f8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b*\u0010!R\u0016\u0010+\u001a\u00020\u00028\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b+\u0010,R\u0016\u0010-\u001a\u00020\t8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b-\u0010#R\u001c\u00100\u001a\u00020\t8\u0006@\u0006X\u0086D\u00a2\u0006\f\n\u0004\b.\u0010#\u001a\u0004\b/\u0010(R\u0016\u00101\u001a\u00020\u00178\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b1\u00102R\u0016\u00103\u001a\u00020\t8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b3\u0010#R\u0016\u00104\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b4\u0010,R\u001c\u00107\u001a\u00020\t8\u0006@\u0006X\u0086D\u00a2\u0006\f\n\u0004\b5\u0010#\u001a\u0004\b6\u0010(R\u0016\u00108\u001a\u00020\t8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b8\u0010#R\u0016\u00109\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b9\u0010,R\u0016\u0010:\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b:\u0010,R\u0016\u0010;\u001a\u00020\t8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b;\u0010#R\u0016\u0010<\u001a\u00020\u00028\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b<\u0010,\u00a8\u0006G"}, d2 = {"Laxis/custom/chart/data/ChartTRData;", "", "", "getInputString", "()Ljava/lang/String;", "getOutputString", "getBongSymbol", "getGridOutputString", "getOOPTRData", "", "nRealTimePeriod", "strNextKey", "", "bOption1", "", "arrPageKey", "Le/b/a/a/b/f;", "getTRGrid", "(ILjava/lang/String;B[B)Le/b/a/a/b/f;", "strData", "getPageData", "(Ljava/lang/String;)Ljava/lang/String;", "getNextTRData", "", "checkNextTREnd", "(Ljava/lang/String;)Z", "nCount", "Lg/k2;", "setDataSendCount", "(I)V", "Ljava/util/ArrayList;", "Lkotlin/collections/ArrayList;", "m_arrListOutPut", "Ljava/util/ArrayList;", "m_nTrGbn", "I", "m_bAdjustedPrice", "B", "ABROAD_GBN$1", "getABROAD_GBN", "()I", "ABROAD_GBN", "m_arrListGridOutput", "TAG", "Ljava/lang/String;", "m_nRealTimePeriod", "FUTURE_GBN$1", "getFUTURE_GBN", "FUTURE_GBN", "m_bTRData", "Z", "m_nTRDataCount", "m_strCode", "STOCK_GBN$1", "getSTOCK_GBN", "STOCK_GBN", "m_nTRType", "m_strNextKey", "m_strDataPageKey", "m_nGbn", "m_strRTSCode", "<init>", "()V", "nGbn", "strCode", "nTrGbn", "(ILjava/lang/String;I)V", "strPageKey", "(ILjava/lang/String;ILjava/lang/String;Ljava/lang/String;)V", "(ILjava/lang/String;IILjava/lang/String;Ljava/lang/String;)V", "Companion", "cyveroModule_release"}, k = 1, mv = {1, 4, 2})
public final class ChartTRData {

    public static final int ABROAD_GBN = 2;
    public static final int FUTURE_GBN = 1;
    public static final int STOCK_GBN = 0;
    @NotNull
    public static final Companion Companion = new Companion(null);
    private int STOCK_GBN$1;
    private int m_nTRType;
    private final String TAG;
    private ArrayList<String> m_arrListOutPut;
    private ArrayList<String> m_arrListGridOutput;
    private String m_strNextKey;
    private byte m_bAdjustedPrice;
    private boolean m_bTRData;
    private String m_strRTSCode;
    private String m_strDataPageKey;
    private int m_nTRDataCount;
    private String m_strCode;
    private final int FUTURE_GBN$1;
    private final int ABROAD_GBN$1;
    private int m_nGbn;
    private int m_nTrGbn;
    private int m_nRealTimePeriod;

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\b\n\u0002\b\u0007\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0007\u0010\bR\u0016\u0010\u0003\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0004R\u0016\u0010\u0005\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0005\u0010\u0004R\u0016\u0010\u0006\u001a\u00020\u00028\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0006\u0010\u0004\u00a8\u0006\t"}, d2 = {"Laxis/custom/chart/data/ChartTRData$Companion;", "", "", "ABROAD_GBN", "I", "FUTURE_GBN", "STOCK_GBN", "<init>", "()V", "cyveroModule_release"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ChartTRData() {
        String simpleName = Reflection.getOrCreateKotlinClass(ChartTRData.class).getSimpleName();
        this.TAG = simpleName == null ? "ChartTRData" : simpleName;
        this.m_arrListOutPut = new ArrayList<>();
        this.m_arrListGridOutput = new ArrayList<>();
        this.m_strNextKey = "";
        this.m_bAdjustedPrice = (byte) 33;
        this.m_bTRData = true;
        this.m_strRTSCode = "";
        this.m_strDataPageKey = "";
        this.m_nTRDataCount = 500;
        this.m_strCode = "";
        this.FUTURE_GBN$1 = 1;
        this.ABROAD_GBN$1 = 2;
    }

    private final String getBongSymbol() {
        int gbn = this.m_nGbn;
        if (gbn != 1301) {
            if (gbn != 21301) {
                if (gbn == 96301) {
                    int trGbn = this.m_nTrGbn;
                    if (trGbn == 1000 || trGbn == 1001 || trGbn == 1002) {
                        return "97500";
                    }
                }
            } else {
                int trGbn = this.m_nTrGbn;
                if (trGbn == 1000 || trGbn == 1001 || trGbn == 1002) {
                    return "25500";
                } else if (trGbn == 1003) {
                    return "2450";
                } else if (trGbn == 1004) {
                    return "22500";
                }
            }
        } else {
            int trGbn = this.m_nTrGbn;
            if (trGbn == 1000 || trGbn == 1001 || trGbn == 1002) {
                return "5500";
            } else if (trGbn == 1003) {
                return "4500";
            } else if (trGbn == 1004) {
                return "2500";
            }
        }
        return "";
    }

    private final String getGridOutputString() {
        this.m_arrListGridOutput.clear();
        int gbn = this.m_nGbn;
        if (gbn != 1301) {
            if (gbn != 21301) {
                if (gbn == 96301) {
                    int trGbn = this.m_nTrGbn;
                    if (trGbn == 1000 || trGbn == 1001 || trGbn == 1002) {
                        ArrayList<String> list = this.m_arrListGridOutput;
                        list.add("302");
                        list.add("029");
                        list.add("030");
                        list.add("031");
                        list.add("023");
                        list.add("027");
                    }
                }
            } else {
                int trGbn = this.m_nTrGbn;
                if (trGbn == 1000 || trGbn == 1001 || trGbn == 1002) {
                    ArrayList<String> list = this.m_arrListGridOutput;
                    list.add("302");
                    list.add("034");
                    list.add("029");
                    list.add("030");
                    list.add("031");
                    list.add("023");
                    list.add("027");
                    list.add("028");
                } else if (trGbn == 1003 || trGbn == 1004) {
                    ArrayList<String> list = this.m_arrListGridOutput;
                    list.add("302");
                    list.add("034");
                    list.add("029");
                    list.add("030");
                    list.add("031");
                    list.add("023");
                    list.add("032");
                }
            }
        } else {
            int trGbn = this.m_nTrGbn;
            if (trGbn == 1000) {
                ArrayList<String> list = this.m_arrListGridOutput;
                list.add("302");
                list.add("029");
                list.add("030");
                list.add("031");
                list.add("023");
                list.add("027");
                list.add("363");
                list.add("367");
            } else if (trGbn == 1001 || trGbn == 1002) {
                ArrayList<String> list = this.m_arrListGridOutput;
                list.add("302");
                list.add("034");
                list.add("029");
                list.add("030");
                list.add("031");
                list.add("023");
                list.add("027");
                list.add("363");
                list.add("367");
            } else if (trGbn == 1003 || trGbn == 1004) {
                ArrayList<String> list = this.m_arrListGridOutput;
                list.add("302");
                list.add("034");
                list.add("029");
                list.add("030");
                list.add("031");
                list.add("023");
                list.add("032");
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("");
        int size = this.m_arrListGridOutput.size();
        for (int i = 0; i < size; i++) {
            String format = String.format("%s%c", Arrays.copyOf(new Object[]{this.m_arrListGridOutput.get(i), Character.valueOf(AxMarketDepth.TrSymbol.Companion.getLfCHAR())}, 2));
            stringBuffer.append(format);
        }
        return stringBuffer.toString();
    }

    private final String getInputString() {
        StringBuffer stringBuffer = new StringBuffer();
        int gbn = this.m_nGbn;
        if (gbn == 1301) {
            AxMarketDepth.TrSymbol.Companion companion = AxMarketDepth.TrSymbol.Companion;
            String format = String.format("%s%c%s%c", Arrays.copyOf(new Object[]{"1301", companion.getGnCHAR(), this.m_strCode, companion.getSubSEP()}, 4));
            stringBuffer.append(format);
        } else if (gbn == 21301) {
            AxMarketDepth.TrSymbol.Companion companion = AxMarketDepth.TrSymbol.Companion;
            String format = String.format("%s%c%s%c", Arrays.copyOf(new Object[]{"21301", companion.getGnCHAR(), this.m_strCode, companion.getSubSEP()}, 4));
            stringBuffer.append(format);
        } else if (gbn == 96301) {
            AxMarketDepth.TrSymbol.Companion companion = AxMarketDepth.TrSymbol.Companion;
            String format = String.format("%s%c%s%c", Arrays.copyOf(new Object[]{"96301", companion.getGnCHAR(), this.m_strCode, companion.getSubSEP()}, 4));
            stringBuffer.append(format);
        }
        return stringBuffer.toString();
    }

    private final String getOutputString() {
        this.m_arrListOutPut.clear();
        int gbn = this.m_nGbn;
        if (gbn != 1301) {
            if (gbn != 21301) {
                if (gbn == 96301) {
                    ArrayList<String> list = this.m_arrListOutPut;
                    list.add("96021");
                    list.add("96022");
                    list.add("96029");
                    list.add("96030");
                    list.add("96031");
                    list.add("96023");
                    list.add("96027");
                    list.add("96028");
                    list.add("96311");
                    list.add("96312");
                    list.add("96313");
                    list.add("96033");
                    list.add("96024");
                    list.add("96023");
                }
            } else {
                ArrayList<String> list = this.m_arrListOutPut;
                list.add("21021");
                list.add("21022");
                list.add("21029");
                list.add("21030");
                list.add("21031");
                list.add("21023");
                list.add("21027");
                list.add("21028");
                list.add("21311");
                list.add("21312");
                list.add("21313");
                list.add("21033");
                list.add("21024");
                list.add("21023");
            }
        } else {
            ArrayList<String> list = this.m_arrListOutPut;
            list.add("1021");
            list.add("1022");
            list.add("1029");
            list.add("1030");
            list.add("1031");
            list.add("1023");
            list.add("1027");
            list.add("1028");
            list.add("1311");
            list.add("1312");
            list.add("1313");
            list.add("1033");
            list.add("1024");
            list.add("1023");
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("");
        int size = this.m_arrListOutPut.size();
        for (int i = 0; i < size; i++) {
            String format = String.format("%s%c", Arrays.copyOf(new Object[]{this.m_arrListOutPut.get(i), Character.valueOf(AxMarketDepth.TrSymbol.Companion.getSubSEP())}, 2));
            stringBuffer.append(format);
        }
        return stringBuffer.toString();
    }

    // The byte at offset 51 is '@' when no further data follows.
    public final boolean checkNextTREnd(@NotNull String strData) {
        byte[] bytes = strData.getBytes(Charsets.UTF_8);
        return bytes[51] == ((byte) 64);
    }

    public final int getABROAD_GBN() {
        return this.ABROAD_GBN$1;
    }

    public final int getFUTURE_GBN() {
        return this.FUTURE_GBN$1;
    }

    @NotNull
    public final String getNextTRData(@NotNull String strData) {
        String nextData;
        byte[] bytes = strData.getBytes(Charsets.UTF_8);
        try {
            nextData = GlobalFunction.GetString(bytes, 56, 136, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            nextData = "";
        }
        return nextData;
    }

    @NotNull
    public final String getOOPTRData() {
        StringBuffer strResult = new StringBuffer().append("");
        strResult.append(getInputString());
        strResult.append(getOutputString());
        byte[] pageKey = GlobalFunction.GetBytes(this.m_strDataPageKey, 4);
        int period = this.m_nRealTimePeriod;
        String nextKey = this.m_strNextKey;
        byte adjustedPrice = this.m_bAdjustedPrice;
        TRGrid tRGrid = getTRGrid(period, nextKey, adjustedPrice, pageKey);
        AxMarketDepth.TrSymbol.Companion companion = AxMarketDepth.TrSymbol.Companion;
        String format = String.format("?%s%c%s", Arrays.copyOf(new Object[]{getBongSymbol(), companion.getGnCHAR(), tRGrid.toPacketString()}, 3));
        strResult.append(format).append(getGridOutputString()).append(companion.getSubSEP());
        return strResult.toString();
    }

    @NotNull
    public final String getPageData(@NotNull String strData) {
        String pageData;
        byte[] bytes = strData.getBytes(Charsets.UTF_8);
        try {
            pageData = GlobalFunction.GetString(bytes, 52, 56, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            pageData = "";
        }
        return pageData;
    }

    public final int getSTOCK_GBN() {
        return this.STOCK_GBN$1;
    }

    @NotNull
    public final TRGrid getTRGrid(int nRealTimePeriod, @NotNull String strNextKey, byte bOption1, @NotNull byte[] arrPageKey) {
        TRGrid grid = new TRGrid();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // Only the length of today's date is used; the field is filled with zeros.
        grid.date = GlobalFunction.GetBytes("00000000", simpleDateFormat.format(calendar.getTime()).length());
        String countText = String.format("%06d", Arrays.copyOf(new Object[]{Integer.valueOf(this.m_nTRDataCount)}, 1));
        grid.dataCount = GlobalFunction.GetBytes(countText, grid.dataCount.length);
        grid.requestFlag[0] = 1;
        grid.queryFlag[0] = 1;
        String periodText = String.format("%04d", Arrays.copyOf(new Object[]{Integer.valueOf(10)}, 1));
        grid.period = GlobalFunction.GetBytes(periodText, grid.period.length);
        grid.adjustedPrice[0] = bOption1;
        grid.trDataFlag[0] = this.m_bTRData ? (byte) 33 : (byte) 34;
        if (!StringsKt.isBlank(strNextKey)) {
            // Request the following page
            grid.nextFlag[0] = TRGrid.NEXT_FLAG;
            grid.nextMode[0] = 66;
            grid.pageKey = arrPageKey;
            grid.nextKey = GlobalFunction.GetBytes(strNextKey, 80);
        } else {
            grid.dataCount = GlobalFunction.GetBytes(countText, grid.dataCount.length);
        }
        if (nRealTimePeriod >= 366) {
            String format = String.format("%04d", Arrays.copyOf(new Object[]{Integer.valueOf((nRealTimePeriod - 366) + 1)}, 1));
            grid.period = GlobalFunction.GetBytes(format, grid.period.length);
        } else if (nRealTimePeriod < 361) {
            String format = String.format("%04d", Arrays.copyOf(new Object[]{Integer.valueOf(nRealTimePeriod)}, 1));
            grid.period = GlobalFunction.GetBytes(format, grid.period.length);
        } else {
            String format = String.format("%04d", Arrays.copyOf(new Object[]{Integer.valueOf(0)}, 1));
            grid.period = GlobalFunction.GetBytes(format, grid.period.length);
        }
        int trGbn = this.m_nTrGbn;
        if (trGbn == 1000) {
            grid.chartType[0] = 1;
        } else if (trGbn == 1001) {
            grid.chartType[0] = 2;
        } else if (trGbn == 1002) {
            grid.chartType[0] = 3;
        } else if (trGbn == 1003) {
            grid.chartType[0] = 4;
        } else if (trGbn == 1004) {
            grid.chartType[0] = 5;
        }
        return grid;
    }

    public final void setDataSendCount(int nCount) {
        this.m_nTRDataCount = nCount;
    }

    public ChartTRData(int nGbn, @NotNull String strCode, int nTrGbn) {
        this();
        this.m_nGbn = nGbn;
        this.m_strCode = strCode;
        this.m_nTrGbn = nTrGbn;
    }

    public ChartTRData(int nGbn, @NotNull String strCode, int nTrGbn, @NotNull String strNextKey, @NotNull String strPageKey) {
        this();
        this.m_nGbn = nGbn;
        this.m_strCode = strCode;
        this.m_nTrGbn = nTrGbn;
        this.m_strNextKey = strNextKey;
        this.m_strDataPageKey = strPageKey;
    }

    public ChartTRData(int nGbn, @NotNull String strCode, int nTrGbn, int nRealTimePeriod, @NotNull String strNextKey, @NotNull String strPageKey) {
        this();
        this.m_nGbn = nGbn;
        this.m_strCode = strCode;
        this.m_nTrGbn = nTrGbn;
        this.m_nRealTimePeriod = nRealTimePeriod;
        this.m_strNextKey = strNextKey;
        this.m_strDataPageKey = strPageKey;
    }
}
