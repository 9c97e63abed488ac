package axis.custom.chart.data;

import axis.form.customs.AxMarketDepth;

import axis.anytime.socket.AxisAnyTimeFunction;
import common.base.app.tr.packet.TRGrid;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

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
            String format = String.format("%s%c", this.m_arrListGridOutput.get(i), AxMarketDepth.TrSymbol.Companion.getLfCHAR());
            stringBuffer.append(format);
        }
        return stringBuffer.toString();
    }

    private final String getInputString() {
        StringBuffer stringBuffer = new StringBuffer();
        int gbn = this.m_nGbn;
        if (gbn == 1301) {
            AxMarketDepth.TrSymbol.Companion companion = AxMarketDepth.TrSymbol.Companion;
            String format = String.format("%s%c%s%c", "1301", companion.getGnCHAR(), this.m_strCode, companion.getSubSEP());
            stringBuffer.append(format);
        } else if (gbn == 21301) {
            AxMarketDepth.TrSymbol.Companion companion = AxMarketDepth.TrSymbol.Companion;
            String format = String.format("%s%c%s%c", "21301", companion.getGnCHAR(), this.m_strCode, companion.getSubSEP());
            stringBuffer.append(format);
        } else if (gbn == 96301) {
            AxMarketDepth.TrSymbol.Companion companion = AxMarketDepth.TrSymbol.Companion;
            String format = String.format("%s%c%s%c", "96301", companion.getGnCHAR(), this.m_strCode, companion.getSubSEP());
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
            String format = String.format("%s%c", this.m_arrListOutPut.get(i), AxMarketDepth.TrSymbol.Companion.getSubSEP());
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
            nextData = AxisAnyTimeFunction.GetString(bytes, 56, 136, false);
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
        byte[] pageKey = AxisAnyTimeFunction.ConvertStringToBytes(this.m_strDataPageKey, 4);
        int period = this.m_nRealTimePeriod;
        String nextKey = this.m_strNextKey;
        byte adjustedPrice = this.m_bAdjustedPrice;
        TRGrid tRGrid = getTRGrid(period, nextKey, adjustedPrice, pageKey);
        AxMarketDepth.TrSymbol.Companion companion = AxMarketDepth.TrSymbol.Companion;
        String format = String.format("?%s%c%s", getBongSymbol(), companion.getGnCHAR(), tRGrid.toPacketString());
        strResult.append(format).append(getGridOutputString()).append(companion.getSubSEP());
        return strResult.toString();
    }

    @NotNull
    public final String getPageData(@NotNull String strData) {
        String pageData;
        byte[] bytes = strData.getBytes(Charsets.UTF_8);
        try {
            pageData = AxisAnyTimeFunction.GetString(bytes, 52, 56, false);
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
        grid.setPday(AxisAnyTimeFunction.ConvertStringToBytes("00000000", simpleDateFormat.format(calendar.getTime()).length()));
        String countText = String.format("%06d", this.m_nTRDataCount);
        grid.setCount(AxisAnyTimeFunction.ConvertStringToBytes(countText, grid.getCount().length));
        grid.getDunit()[0] = 1;
        grid.getDindex()[0] = 1;
        String periodText = String.format("%04d", 10);
        grid.setLgap(AxisAnyTimeFunction.ConvertStringToBytes(periodText, grid.getLgap().length));
        grid.getOption1()[0] = bOption1;
        grid.getOption2()[0] = this.m_bTRData ? (byte) 33 : (byte) 34;
        if (!StringsKt.isBlank(strNextKey)) {
            // Request the following page
            grid.getIkey()[0] = grid.getStatNEXT();
            grid.getXpos()[0] = 66;
            grid.setPage(arrPageKey);
            grid.setSave(AxisAnyTimeFunction.ConvertStringToBytes(strNextKey, 80));
        } else {
            grid.setCount(AxisAnyTimeFunction.ConvertStringToBytes(countText, grid.getCount().length));
        }
        if (nRealTimePeriod >= 366) {
            String format = String.format("%04d", (nRealTimePeriod - 366) + 1);
            grid.setLgap(AxisAnyTimeFunction.ConvertStringToBytes(format, grid.getLgap().length));
        } else if (nRealTimePeriod < 361) {
            String format = String.format("%04d", nRealTimePeriod);
            grid.setLgap(AxisAnyTimeFunction.ConvertStringToBytes(format, grid.getLgap().length));
        } else {
            String format = String.format("%04d", 0);
            grid.setLgap(AxisAnyTimeFunction.ConvertStringToBytes(format, grid.getLgap().length));
        }
        int trGbn = this.m_nTrGbn;
        if (trGbn == 1000) {
            grid.getDkey()[0] = 1;
        } else if (trGbn == 1001) {
            grid.getDkey()[0] = 2;
        } else if (trGbn == 1002) {
            grid.getDkey()[0] = 3;
        } else if (trGbn == 1003) {
            grid.getDkey()[0] = 4;
        } else if (trGbn == 1004) {
            grid.getDkey()[0] = 5;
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
