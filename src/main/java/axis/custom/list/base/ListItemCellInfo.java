package axis.custom.list.base;

import axis.common.AxisPush;
import axis.form.util.ObjectUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

@Metadata(bv = {1, 0, 3}, d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0010\b\n\u0002\bH\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\bU\u0010VJ\u0015\u0010\u0005\u001a\u00020\u00042\u0006\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0005\u0010\u0006J\u000f\u0010\b\u001a\u00020\u0007H\u0016\u00a2\u0006\u0004\b\b\u0010\tR\"\u0010\n\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\n\u0010\u000b\u001a\u0004\b\f\u0010\t\"\u0004\b\r\u0010\u000eR\u0016\u0010\u0010\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b\u0010\u0010\u0011R\"\u0010\u0012\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0012\u0010\u000b\u001a\u0004\b\u0013\u0010\t\"\u0004\b\u0014\u0010\u000eR\u0016\u0010\u0015\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b\u0015\u0010\u0011R\"\u0010\u0016\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0016\u0010\u000b\u001a\u0004\b\u0017\u0010\t\"\u0004\b\u0018\u0010\u000eR\"\u0010\u0019\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u0019\u0010\u000b\u001a\u0004\b\u001a\u0010\t\"\u0004\b\u001b\u0010\u000eR\"\u0010\u001c\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u001c\u0010\u000b\u001a\u0004\b\u001d\u0010\t\"\u0004\b\u001e\u0010\u000eR\"\u0010\u001f\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\u001f\u0010\u000b\u001a\u0004\b \u0010\t\"\u0004\b!\u0010\u000eR\"\u0010\"\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\"\u0010\u000b\u001a\u0004\b#\u0010\t\"\u0004\b$\u0010\u000eR\u0016\u0010%\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b%\u0010\u0011R\"\u0010&\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b&\u0010\u000b\u001a\u0004\b'\u0010\t\"\u0004\b(\u0010\u000eR\"\u0010)\u001a\u00020\u000f8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b)\u0010\u0011\u001a\u0004\b*\u0010+\"\u0004\b,\u0010-R\u0016\u0010.\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b.\u0010\u0011R\"\u0010/\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b/\u0010\u000b\u001a\u0004\b0\u0010\t\"\u0004\b1\u0010\u000eR\"\u00102\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b2\u0010\u000b\u001a\u0004\b3\u0010\t\"\u0004\b4\u0010\u000eR\u0016\u00105\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b5\u0010\u0011R\"\u00106\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b6\u0010\u000b\u001a\u0004\b7\u0010\t\"\u0004\b8\u0010\u000eR\"\u00109\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b9\u0010\u000b\u001a\u0004\b:\u0010\t\"\u0004\b;\u0010\u000eR\"\u0010<\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b<\u0010\u000b\u001a\u0004\b=\u0010\t\"\u0004\b>\u0010\u000eR\u0016\u0010?\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b?\u0010\u0011R\"\u0010@\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b@\u0010\u000b\u001a\u0004\bA\u0010\t\"\u0004\bB\u0010\u000eR\u0016\u0010C\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bC\u0010\u0011R\"\u0010D\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\bD\u0010\u000b\u001a\u0004\bE\u0010\t\"\u0004\bF\u0010\u000eR\u0016\u0010G\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bG\u0010\u0011R\u0016\u0010H\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bH\u0010\u0011R\u0016\u0010I\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bI\u0010\u0011R\u0016\u0010J\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bJ\u0010\u0011R\u0016\u0010K\u001a\u00020\u000f8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bK\u0010\u0011R\"\u0010L\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\bL\u0010\u000b\u001a\u0004\bM\u0010\t\"\u0004\bN\u0010\u000eR\"\u0010O\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\bO\u0010\u000b\u001a\u0004\bP\u0010\t\"\u0004\bQ\u0010\u000eR\"\u0010R\u001a\u00020\u00078\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\bR\u0010\u000b\u001a\u0004\bS\u0010\t\"\u0004\bT\u0010\u000e\u00a8\u0006W", d2 = {"Laxis/custom/list/base/ListItemCellInfo;", "", "Laxis/common/AxisPush;", "axisPush", "Lg/k2;", "pushData", "(Laxis/common/AxisPush;)V", "", "toString", "()Ljava/lang/String;", "m_strRTSCode", "Ljava/lang/String;", "getM_strRTSCode", "setM_strRTSCode", "(Ljava/lang/String;)V", "", "RTSKEY_VAL", "I", "m_strVolume", "getM_strVolume", "setM_strVolume", "RTSKEY_VOL", "m_strCodeName", "getM_strCodeName", "setM_strCodeName", "m_strDiff", "getM_strDiff", "setM_strDiff", "m_strSign", "getM_strSign", "setM_strSign", "m_strValue", "getM_strValue", "setM_strValue", "m_strLow", "getM_strLow", "setM_strLow", "RTSKEY_CURRENT", "m_strTheme", "getM_strTheme", "setM_strTheme", "m_nType", "getM_nType", "()I", "setM_nType", "(I)V", "RTSKEY_OPEN", "m_strHigh", "getM_strHigh", "setM_strHigh", "m_strForeign", "getM_strForeign", "setM_strForeign", "RTSKEY_VARIATION", "m_strLastPrice", "getM_strLastPrice", "setM_strLastPrice", "m_strCurrent", "getM_strCurrent", "setM_strCurrent", "m_strDate", "getM_strDate", "setM_strDate", "RTSKEY_SIGN", "m_strStart", "getM_strStart", "setM_strStart", "RTSKEY_PER", "m_strRate", "getM_strRate", "setM_strRate", "RTSKEY_RATE", "RTSKEY_HIGH", "RTSKEY_LOW", "RTSKEY_DIFF", "RTSKEY_PBR", "m_strOrgan", "getM_strOrgan", "setM_strOrgan", "m_strCode", "getM_strCode", "setM_strCode", "m_strIndex", "getM_strIndex", "setM_strIndex", "<init>", "()V", "cyveroModule_release"}, k = 1, mv = {1, 4, 2})
public final class ListItemCellInfo {
    private final int RTSKEY_CURRENT = 23;
    private final int RTSKEY_DIFF = 24;
    private final int RTSKEY_RATE = 33;
    private final int RTSKEY_SIGN = 39;
    private final int RTSKEY_OPEN = 29;
    private final int RTSKEY_HIGH = 30;
    private final int RTSKEY_LOW = 31;
    private final int RTSKEY_VOL = 27;
    private final int RTSKEY_VARIATION = 891;
    private final int RTSKEY_VAL = 892;
    private final int RTSKEY_PER = 893;
    private final int RTSKEY_PBR = 894;
    @NotNull
    private String m_strCode = "";
    @NotNull
    private String m_strRTSCode = "";
    @NotNull
    private String m_strCodeName = "";
    @NotNull
    private String m_strCurrent = "";
    @NotNull
    private String m_strDiff = "";
    @NotNull
    private String m_strSign = "";
    @NotNull
    private String m_strRate = "";
    @NotNull
    private String m_strStart = "";
    @NotNull
    private String m_strHigh = "";
    @NotNull
    private String m_strLow = "";
    @NotNull
    private String m_strLastPrice = "";
    @NotNull
    private String m_strVolume = "";
    @NotNull
    private String m_strForeign = "";
    @NotNull
    private String m_strOrgan = "";
    @NotNull
    private String m_strValue = "";
    @NotNull
    private String m_strTheme = "";
    @NotNull
    private String m_strDate = "";
    @NotNull
    private String m_strIndex = "";
    private int m_nType = 1;

    public final int getM_nType() {
        return this.m_nType;
    }

    @NotNull
    public final String getM_strCode() {
        return this.m_strCode;
    }

    @NotNull
    public final String getM_strCodeName() {
        return this.m_strCodeName;
    }

    @NotNull
    public final String getM_strCurrent() {
        return this.m_strCurrent;
    }

    @NotNull
    public final String getM_strDate() {
        return this.m_strDate;
    }

    @NotNull
    public final String getM_strDiff() {
        return this.m_strDiff;
    }

    @NotNull
    public final String getM_strForeign() {
        return this.m_strForeign;
    }

    @NotNull
    public final String getM_strHigh() {
        return this.m_strHigh;
    }

    @NotNull
    public final String getM_strIndex() {
        return this.m_strIndex;
    }

    @NotNull
    public final String getM_strLastPrice() {
        return this.m_strLastPrice;
    }

    @NotNull
    public final String getM_strLow() {
        return this.m_strLow;
    }

    @NotNull
    public final String getM_strOrgan() {
        return this.m_strOrgan;
    }

    @NotNull
    public final String getM_strRTSCode() {
        return this.m_strRTSCode;
    }

    @NotNull
    public final String getM_strRate() {
        return this.m_strRate;
    }

    @NotNull
    public final String getM_strSign() {
        return this.m_strSign;
    }

    @NotNull
    public final String getM_strStart() {
        return this.m_strStart;
    }

    @NotNull
    public final String getM_strTheme() {
        return this.m_strTheme;
    }

    @NotNull
    public final String getM_strValue() {
        return this.m_strValue;
    }

    @NotNull
    public final String getM_strVolume() {
        return this.m_strVolume;
    }

    public final void pushData(@NotNull AxisPush axisPush) {
        Intrinsics.checkNotNullParameter(axisPush, "axisPush");
        if (ObjectUtils.isStringExist(axisPush.getData(this.RTSKEY_CURRENT))) {
            String data = axisPush.getData(this.RTSKEY_CURRENT);
            Intrinsics.checkNotNullExpressionValue(data, "axisPush.getData(RTSKEY_CURRENT)");
            this.m_strCurrent = data;
        }
        if (ObjectUtils.isStringExist(axisPush.getData(this.RTSKEY_DIFF))) {
            String data = axisPush.getData(this.RTSKEY_DIFF);
            Intrinsics.checkNotNullExpressionValue(data, "axisPush.getData(RTSKEY_DIFF)");
            this.m_strDiff = data;
        }
        if (ObjectUtils.isStringExist(axisPush.getData(this.RTSKEY_RATE))) {
            String data = axisPush.getData(this.RTSKEY_RATE);
            Intrinsics.checkNotNullExpressionValue(data, "axisPush.getData(RTSKEY_RATE)");
            this.m_strRate = data;
        }
        if (ObjectUtils.isStringExist(axisPush.getData(this.RTSKEY_VOL))) {
            String data = axisPush.getData(this.RTSKEY_VOL);
            Intrinsics.checkNotNullExpressionValue(data, "axisPush.getData(RTSKEY_VOL)");
            this.m_strVolume = data;
        }
        if (ObjectUtils.isStringExist(axisPush.getData(this.RTSKEY_OPEN))) {
            String data = axisPush.getData(this.RTSKEY_OPEN);
            Intrinsics.checkNotNullExpressionValue(data, "axisPush.getData(RTSKEY_OPEN)");
            this.m_strStart = data;
        }
        if (ObjectUtils.isStringExist(axisPush.getData(this.RTSKEY_HIGH))) {
            String data = axisPush.getData(this.RTSKEY_HIGH);
            Intrinsics.checkNotNullExpressionValue(data, "axisPush.getData(RTSKEY_HIGH)");
            this.m_strHigh = data;
        }
        if (ObjectUtils.isStringExist(axisPush.getData(this.RTSKEY_LOW))) {
            String data = axisPush.getData(this.RTSKEY_LOW);
            Intrinsics.checkNotNullExpressionValue(data, "axisPush.getData(RTSKEY_LOW)");
            this.m_strLow = data;
        }
        if (ObjectUtils.isStringExist(axisPush.getData(this.RTSKEY_SIGN))) {
            String data = axisPush.getData(this.RTSKEY_SIGN);
            Intrinsics.checkNotNullExpressionValue(data, "axisPush.getData(RTSKEY_SIGN)");
            this.m_strSign = data;
        }
        if (ObjectUtils.isStringExist(axisPush.getData(this.RTSKEY_VAL))) {
            String data = axisPush.getData(this.RTSKEY_VAL);
            Intrinsics.checkNotNullExpressionValue(data, "axisPush.getData(RTSKEY_VAL)");
            this.m_strValue = data;
        }
    }

    public final void setM_nType(int m_nType) {
        this.m_nType = m_nType;
    }

    public final void setM_strCode(@NotNull String m_strCode) {
        Intrinsics.checkNotNullParameter(m_strCode, "<set-?>");
        this.m_strCode = m_strCode;
    }

    public final void setM_strCodeName(@NotNull String m_strCodeName) {
        Intrinsics.checkNotNullParameter(m_strCodeName, "<set-?>");
        this.m_strCodeName = m_strCodeName;
    }

    public final void setM_strCurrent(@NotNull String m_strCurrent) {
        Intrinsics.checkNotNullParameter(m_strCurrent, "<set-?>");
        this.m_strCurrent = m_strCurrent;
    }

    public final void setM_strDate(@NotNull String m_strDate) {
        Intrinsics.checkNotNullParameter(m_strDate, "<set-?>");
        this.m_strDate = m_strDate;
    }

    public final void setM_strDiff(@NotNull String m_strDiff) {
        Intrinsics.checkNotNullParameter(m_strDiff, "<set-?>");
        this.m_strDiff = m_strDiff;
    }

    public final void setM_strForeign(@NotNull String m_strForeign) {
        Intrinsics.checkNotNullParameter(m_strForeign, "<set-?>");
        this.m_strForeign = m_strForeign;
    }

    public final void setM_strHigh(@NotNull String m_strHigh) {
        Intrinsics.checkNotNullParameter(m_strHigh, "<set-?>");
        this.m_strHigh = m_strHigh;
    }

    public final void setM_strIndex(@NotNull String m_strIndex) {
        Intrinsics.checkNotNullParameter(m_strIndex, "<set-?>");
        this.m_strIndex = m_strIndex;
    }

    public final void setM_strLastPrice(@NotNull String m_strLastPrice) {
        Intrinsics.checkNotNullParameter(m_strLastPrice, "<set-?>");
        this.m_strLastPrice = m_strLastPrice;
    }

    public final void setM_strLow(@NotNull String m_strLow) {
        Intrinsics.checkNotNullParameter(m_strLow, "<set-?>");
        this.m_strLow = m_strLow;
    }

    public final void setM_strOrgan(@NotNull String m_strOrgan) {
        Intrinsics.checkNotNullParameter(m_strOrgan, "<set-?>");
        this.m_strOrgan = m_strOrgan;
    }

    public final void setM_strRTSCode(@NotNull String m_strRTSCode) {
        Intrinsics.checkNotNullParameter(m_strRTSCode, "<set-?>");
        this.m_strRTSCode = m_strRTSCode;
    }

    public final void setM_strRate(@NotNull String m_strRate) {
        Intrinsics.checkNotNullParameter(m_strRate, "<set-?>");
        this.m_strRate = m_strRate;
    }

    public final void setM_strSign(@NotNull String m_strSign) {
        Intrinsics.checkNotNullParameter(m_strSign, "<set-?>");
        this.m_strSign = m_strSign;
    }

    public final void setM_strStart(@NotNull String m_strStart) {
        Intrinsics.checkNotNullParameter(m_strStart, "<set-?>");
        this.m_strStart = m_strStart;
    }

    public final void setM_strTheme(@NotNull String m_strTheme) {
        Intrinsics.checkNotNullParameter(m_strTheme, "<set-?>");
        this.m_strTheme = m_strTheme;
    }

    public final void setM_strValue(@NotNull String m_strValue) {
        Intrinsics.checkNotNullParameter(m_strValue, "<set-?>");
        this.m_strValue = m_strValue;
    }

    public final void setM_strVolume(@NotNull String m_strVolume) {
        Intrinsics.checkNotNullParameter(m_strVolume, "<set-?>");
        this.m_strVolume = m_strVolume;
    }

    @Override
    @NotNull
    public String toString() {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Object[] args = {this.m_strCodeName, this.m_strRTSCode, this.m_strCode, this.m_strCurrent, this.m_strDiff, this.m_strSign, this.m_strRate, this.m_strStart, this.m_strHigh, this.m_strLow, this.m_strCurrent, this.m_strLastPrice};
        String format = String.format("codeName:[%s] rtsCode:[%s] code:[%s] current:[%s] diff:[%s] sign:[%s] rate:[%s] start:[%s] high:[%s] low:[%s] end:[%s] LastPrice:[%s]", Arrays.copyOf(args, args.length));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }
}
