package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import app.cyvero.voice.ServiceHost;
import app.cyvero.voice.ServiceSession;
import app.codes.HistoryManager;
import app.codes.StockCodeTable;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.define.piAxisCode;

import kotlin.Metadata;
import kotlin.NotImplementedError;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;

@Metadata(bv = {1, 0, 3}, d1 = {"\0r\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\u000b\n\u0002\b\u0015\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\n\n\u0002\u0010\u0012\n\u0002\b\u0006\n\u0002\u0010\t\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0015\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\0 h2\u00020\u00012\u00020\u0002:\u0001hB!\u0012\u0006\u0010b\u001a\u00020a\u0012\b\u0010d\u001a\u0004\u0018\u00010c\u0012\u0006\u0010e\u001a\u00020+\u00a2\u0006\u0004\bf\u0010gJ\u0017\u0010\u0006\u001a\u00020\u00052\b\u0010\u0004\u001a\u0004\u0018\u00010\u0003\u00a2\u0006\u0004\b\u0006\u0010\u0007J\u001f\u0010\f\u001a\u00020\u00052\u0006\u0010\t\u001a\u00020\b2\u0006\u0010\u000b\u001a\u00020\nH\u0016\u00a2\u0006\u0004\b\f\u0010\rJ\u0017\u0010\u000e\u001a\u00020\u00052\u0006\u0010\t\u001a\u00020\bH\u0016\u00a2\u0006\u0004\b\u000e\u0010\u000fJ\u001f\u0010\u0012\u001a\u00020\n2\u0006\u0010\t\u001a\u00020\b2\u0006\u0010\u0011\u001a\u00020\u0010H\u0016\u00a2\u0006\u0004\b\u0012\u0010\u0013J\u0019\u0010\u0014\u001a\u00020\u00052\b\u0010\u000b\u001a\u0004\u0018\u00010\nH\u0016\u00a2\u0006\u0004\b\u0014\u0010\u0015J)\u0010\u0018\u001a\u00020\u00052\u0006\u0010\u0016\u001a\u00020\b2\b\u0010\u000b\u001a\u0004\u0018\u00010\n2\u0006\u0010\u0017\u001a\u00020\bH\u0016\u00a2\u0006\u0004\b\u0018\u0010\u0019J\u0015\u0010\u001a\u001a\u00020\b2\u0006\u0010\u000b\u001a\u00020\n\u00a2\u0006\u0004\b\u001a\u0010\u001bJ\u0017\u0010\u001c\u001a\u00020\b2\u0006\u0010\u000b\u001a\u00020\nH\u0016\u00a2\u0006\u0004\b\u001c\u0010\u001bJ\u0017\u0010\u001d\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\nH\u0016\u00a2\u0006\u0004\b\u001d\u0010\u001eJ\u0017\u0010\u001f\u001a\u00020\n2\u0006\u0010\u000b\u001a\u00020\nH\u0016\u00a2\u0006\u0004\b\u001f\u0010\u001eJ\u000f\u0010 \u001a\u00020\nH\u0016\u00a2\u0006\u0004\b \u0010!J\u001f\u0010$\u001a\u00020\n2\u0006\u0010\"\u001a\u00020\b2\u0006\u0010#\u001a\u00020\bH\u0016\u00a2\u0006\u0004\b$\u0010%J\u0011\u0010'\u001a\u0004\u0018\u00010&H\u0016\u00a2\u0006\u0004\b'\u0010(J\u000f\u0010)\u001a\u00020\u0005H\u0016\u00a2\u0006\u0004\b)\u0010*J\u0017\u0010,\u001a\u00020+2\u0006\u0010\"\u001a\u00020\u0010H\u0016\u00a2\u0006\u0004\b,\u0010-J\u0019\u0010.\u001a\u00020\u00052\b\u0010\"\u001a\u0004\u0018\u00010+H\u0016\u00a2\u0006\u0004\b.\u0010/J\u000f\u00100\u001a\u00020\u0005H\u0016\u00a2\u0006\u0004\b0\u0010*J\u0017\u00101\u001a\u00020\u00052\u0006\u0010\"\u001a\u00020\u0010H\u0016\u00a2\u0006\u0004\b1\u00102J\u0017\u00103\u001a\u00020\u00052\u0006\u0010\"\u001a\u00020\u0010H\u0016\u00a2\u0006\u0004\b3\u00102J!\u00104\u001a\u00020\u00052\b\u0010\"\u001a\u0004\u0018\u00010\n2\u0006\u0010#\u001a\u00020\u0010H\u0016\u00a2\u0006\u0004\b4\u00105J)\u00104\u001a\u00020\u00052\b\u0010\"\u001a\u0004\u0018\u0001062\u0006\u0010#\u001a\u00020\b2\u0006\u00107\u001a\u00020\bH\u0016\u00a2\u0006\u0004\b4\u00108J1\u0010:\u001a\u00020\u00052\b\u0010\"\u001a\u0004\u0018\u00010\n2\u0006\u0010#\u001a\u00020\b2\u0006\u00107\u001a\u00020\b2\u0006\u00109\u001a\u00020\u0010H\u0016\u00a2\u0006\u0004\b:\u0010;J\u000f\u0010<\u001a\u00020\u0005H\u0016\u00a2\u0006\u0004\b<\u0010*J\u0017\u0010>\u001a\u00020\u00052\u0006\u0010\"\u001a\u00020=H\u0016\u00a2\u0006\u0004\b>\u0010?J\u0017\u0010@\u001a\u00020\u00052\u0006\u0010\"\u001a\u00020=H\u0016\u00a2\u0006\u0004\b@\u0010?J\u000f\u0010A\u001a\u00020=H\u0016\u00a2\u0006\u0004\bA\u0010BJ\u000f\u0010C\u001a\u00020=H\u0016\u00a2\u0006\u0004\bC\u0010BJ\u0019\u0010D\u001a\u00020\u00052\b\u0010\"\u001a\u0004\u0018\u00010\nH\u0016\u00a2\u0006\u0004\bD\u0010\u0015J)\u0010E\u001a\u00020\u00052\b\u0010\"\u001a\u0004\u0018\u00010\n2\u0006\u0010#\u001a\u00020\b2\u0006\u00107\u001a\u00020\bH\u0016\u00a2\u0006\u0004\bE\u0010FJ3\u0010I\u001a\u00020\u00052\b\u0010\"\u001a\u0004\u0018\u00010\n2\u000e\u0010#\u001a\n\u0012\u0004\u0012\u00020H\u0018\u00010G2\b\u00107\u001a\u0004\u0018\u00010HH\u0016\u00a2\u0006\u0004\bI\u0010JJ!\u0010K\u001a\u00020\u00052\u0006\u0010\"\u001a\u00020\b2\b\u0010#\u001a\u0004\u0018\u00010\nH\u0016\u00a2\u0006\u0004\bK\u0010\rJ\u0017\u0010L\u001a\u00020\u00052\u0006\u0010\"\u001a\u00020\bH\u0016\u00a2\u0006\u0004\bL\u0010\u000fJ\u000f\u0010M\u001a\u00020\u0005H\u0016\u00a2\u0006\u0004\bM\u0010*J\u000f\u0010N\u001a\u00020\u0005H\u0016\u00a2\u0006\u0004\bN\u0010*J\u000f\u0010O\u001a\u00020\bH\u0016\u00a2\u0006\u0004\bO\u0010PJ\u000f\u0010Q\u001a\u00020\bH\u0016\u00a2\u0006\u0004\bQ\u0010PJ\u000f\u0010R\u001a\u00020\bH\u0016\u00a2\u0006\u0004\bR\u0010PJ\u000f\u0010S\u001a\u00020\u0005H\u0016\u00a2\u0006\u0004\bS\u0010*J\u000f\u0010T\u001a\u00020\u0010H\u0016\u00a2\u0006\u0004\bT\u0010UJ\u000f\u0010V\u001a\u00020\u0010H\u0016\u00a2\u0006\u0004\bV\u0010UJ\u000f\u0010W\u001a\u00020\nH\u0016\u00a2\u0006\u0004\bW\u0010!J\u000f\u0010X\u001a\u00020\bH\u0016\u00a2\u0006\u0004\bX\u0010PJ\u0019\u0010Y\u001a\u00020\u00052\b\u0010\"\u001a\u0004\u0018\u00010\nH\u0016\u00a2\u0006\u0004\bY\u0010\u0015J\u0019\u0010Z\u001a\u00020\u00052\b\u0010\"\u001a\u0004\u0018\u00010\nH\u0016\u00a2\u0006\u0004\bZ\u0010\u0015J!\u0010[\u001a\u00020\u00052\b\u0010\"\u001a\u0004\u0018\u00010+2\u0006\u0010#\u001a\u00020\u0010H\u0016\u00a2\u0006\u0004\b[\u0010\\J\u0017\u0010]\u001a\u00020\u00052\u0006\u0010\"\u001a\u00020\bH\u0016\u00a2\u0006\u0004\b]\u0010\u000fR\u0018\u0010_\u001a\u0004\u0018\u00010^8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b_\u0010`\u00a8\u0006i"}, d2 = {"Laxis/form/customs/AxCodeObj;", "Laxis/form/define/AxisForm;", "Laxis/form/define/piAxisCode;", "Li/a/a/e/a;", "configure", "Lg/k2;", "setConfigure", "(Li/a/a/e/a;)V", "", "nType", "", "strCode", "delHistory", "(ILjava/lang/String;)V", "clearHistory", "(I)V", "", "bLast", "getHistory", "(IZ)Ljava/lang/String;", "addHistory", "(Ljava/lang/String;)V", "nHistoryType", "nIndex", "addHistoryWithType", "(ILjava/lang/String;I)V", "getCodeMarketType", "(Ljava/lang/String;)I", "getCodeType", "getCodeName", "(Ljava/lang/String;)Ljava/lang/String;", "getFullCode", "getData", "()Ljava/lang/String;", "p0", "p1", "getItemData", "(II)Ljava/lang/String;", "Landroid/view/View;", "getView", "()Landroid/view/View;", "reload", "()V", "Landroid/graphics/Rect;", "getRect", "(Z)Landroid/graphics/Rect;", "setRect", "(Landroid/graphics/Rect;)V", "clear", "setVisible", "(Z)V", "setEnable", "setData", "(Ljava/lang/String;Z)V", "", "p2", "([BII)V", "p3", "setItemData", "(Ljava/lang/String;IIZ)V", "setFocus", "", "setTextColor", "(J)V", "setBackColor", "getTextColor", "()J", "getBackColor", "pushData", "pushItemData", "(Ljava/lang/String;II)V", "Ljava/util/ArrayList;", "Laxis/common/AxisPush;", "pushObject", "(Ljava/lang/String;Ljava/util/ArrayList;Laxis/common/AxisPush;)V", "insert", "remove", "free", "refresh", "getRowCount", "()I", "getValidRowCount", "getColCount", "setDomino", "isVisible", "()Z", "isEnable", "getGridHeader", "getGridHeaderLength", "setGridHeader", "setAllData", "setLayout", "(Landroid/graphics/Rect;Z)V", "timeout", "Li/a/a/e/c$a;", "m_configure", "Li/a/a/e/c$a;", "Landroid/content/Context;", "context", "Laxis/common/fmProperties$foLayoutProperties;", "prop", "rect", "<init>", "(Landroid/content/Context;Laxis/common/fmProperties$foLayoutProperties;Landroid/graphics/Rect;)V", "Companion", "sampleModule_release"}, k = 1, mv = {1, 4, 2})
public final class AxCodeObj extends AxisForm implements piAxisCode {
    @Nullable
    private static AxCodeObj singleThone;
    @NotNull
    public static final Companion Companion = new Companion(null);
    private ServiceHost.Callback m_configure;

    @Metadata(bv = {1, 0, 3}, d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u000b\b\u0086\u0003\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\u0011\u0010\u0012J)\u0010\t\u001a\u0004\u0018\u00010\b2\u0006\u0010\u0003\u001a\u00020\u00022\b\u0010\u0005\u001a\u0004\u0018\u00010\u00042\u0006\u0010\u0007\u001a\u00020\u0006\u00a2\u0006\u0004\b\t\u0010\nJ\u000f\u0010\t\u001a\u0004\u0018\u00010\b\u00a2\u0006\u0004\b\t\u0010\u000bR$\u0010\f\u001a\u0004\u0018\u00010\b8\u0006@\u0006X\u0086\u000e\u00a2\u0006\u0012\n\u0004\b\f\u0010\r\u001a\u0004\b\u000e\u0010\u000b\"\u0004\b\u000f\u0010\u0010\u00a8\u0006\u0013"}, d2 = {"Laxis/form/customs/AxCodeObj$Companion;", "", "Landroid/content/Context;", "context", "Laxis/common/fmProperties$foLayoutProperties;", "prop", "Landroid/graphics/Rect;", "rect", "Laxis/form/customs/AxCodeObj;", "getInstance", "(Landroid/content/Context;Laxis/common/fmProperties$foLayoutProperties;Landroid/graphics/Rect;)Laxis/form/customs/AxCodeObj;", "()Laxis/form/customs/AxCodeObj;", "singleThone", "Laxis/form/customs/AxCodeObj;", "getSingleThone", "setSingleThone", "(Laxis/form/customs/AxCodeObj;)V", "<init>", "()V", "sampleModule_release"}, k = 1, mv = {1, 4, 2})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Nullable
        public final AxCodeObj getInstance(@NotNull Context context, @Nullable fmProperties.foLayoutProperties foLayoutProperties, @NotNull Rect rect) {
            if (getSingleThone() == null) {
                setSingleThone(new AxCodeObj(context, foLayoutProperties, rect));
            }
            return getSingleThone();
        }

        @Nullable
        public final AxCodeObj getInstance() {
            return getSingleThone();
        }

        @Nullable
        public final AxCodeObj getSingleThone() {
            return AxCodeObj.singleThone;
        }

        public final void setSingleThone(@Nullable AxCodeObj axCodeObj) {
            AxCodeObj.singleThone = axCodeObj;
        }
    }

    public AxCodeObj(@NotNull Context context, @Nullable fmProperties.foLayoutProperties foLayoutProperties, @NotNull Rect rect) {
        super(context, foLayoutProperties, rect);
    }

    @Override
    public void addHistory(@Nullable String strCode) {
        ServiceHost.Callback callback = this.m_configure;
        if (callback != null) {
            HistoryManager historyManager = callback.getHistoryList();
            if (historyManager != null) {
                historyManager.addCode(strCode);
            }
        }
    }

    @Override
    public void addHistoryWithType(int nHistoryType, @Nullable String strCode, int nIndex) {
        ServiceHost.Callback callback = this.m_configure;
        if (callback != null) {
            HistoryManager historyManager = callback.getHistoryList();
            if (historyManager != null) {
                historyManager.addItem(nHistoryType, strCode, nIndex);
            }
        }
    }

    @Override
    public void clearHistory(int nType) {
        ServiceHost.Callback callback = this.m_configure;
        if (callback != null) {
            HistoryManager historyManager = callback.getHistoryList();
            if (historyManager != null) {
                historyManager.clearType(nType);
            }
        }
    }

    @Override
    public void delHistory(int nType, @NotNull String strCode) {
        ServiceHost.Callback callback = this.m_configure;
        if (callback != null) {
            HistoryManager historyManager = callback.getHistoryList();
            if (historyManager != null) {
                historyManager.removeItem(nType, strCode);
            }
        }
    }

    @Override
    @NotNull
    public String getCodeName(@NotNull String strCode) {
        ServiceHost.Callback callback = this.m_configure;
        if (callback != null) {
            StockCodeTable stockCodeTable = callback.getCodeList();
            if (stockCodeTable != null) {
                String name = stockCodeTable.getName(strCode);
                if (name != null) {
                    return name;
                }
            }
        }
        return "";
    }

    @Override
    public int getCodeType(@NotNull String strCode) {
        ServiceHost.Callback callback = this.m_configure;
        if (callback != null) {
            StockCodeTable stockCodeTable = callback.getCodeList();
            if (stockCodeTable != null) {
                return stockCodeTable.getCodeType(strCode);
            }
        }
        return 0;
    }

    @Override
    @NotNull
    public String getFullCode(@NotNull String strCode) {
        ServiceHost.Callback callback = this.m_configure;
        if (callback != null) {
            StockCodeTable stockCodeTable = callback.getCodeList();
            if (stockCodeTable != null) {
                String fullCode = stockCodeTable.getCodeAlias(strCode);
                if (fullCode != null) {
                    return fullCode;
                }
            }
        }
        return "";
    }

    @Override
    @NotNull
    public String getHistory(int nType, boolean bLast) {
        ServiceHost.Callback callback = this.m_configure;
        if (callback != null) {
            HistoryManager historyManager = callback.getHistoryList();
            if (historyManager != null) {
                String history = historyManager.getText(nType, bLast);
                if (history != null) {
                    return history;
                }
            }
        }
        return "";
    }

    @Override
    public long getBackColor() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    public final int getCodeMarketType(@NotNull String strCode) {
        ServiceHost.Callback callback = this.m_configure;
        if (callback != null) {
            StockCodeTable stockCodeTable = callback.getCodeList();
            if (stockCodeTable != null) {
                return stockCodeTable.getNumericCode(strCode);
            }
        }
        return 0;
    }

    @Override
    public int getColCount() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    @NotNull
    public String getData() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    @NotNull
    public String getGridHeader() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public int getGridHeaderLength() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    @NotNull
    public String getItemData(int p0, int p1) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    @NotNull
    public Rect getRect(boolean p0) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public int getRowCount() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public long getTextColor() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public int getValidRowCount() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void insert(int p0, @Nullable String p1) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public boolean isEnable() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public boolean isVisible() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void pushData(@Nullable String p0) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void pushItemData(@Nullable String p0, int p1, int p2) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void pushObject(@Nullable String p0, @Nullable ArrayList<AxisPush> p1, @Nullable AxisPush p2) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void remove(int p0) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setAllData(@Nullable String p0) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setBackColor(long p0) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    public final void setConfigure(@Nullable ServiceSession serviceSession) {
        this.m_configure = serviceSession;
    }

    @Override
    public void setData(@Nullable String p0, boolean p1) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setData(@Nullable byte[] p0, int p1, int p2) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setDomino() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setEnable(boolean p0) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setFocus() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setGridHeader(@Nullable String p0) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setItemData(@Nullable String p0, int p1, int p2, boolean p3) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setLayout(@Nullable Rect p0, boolean p1) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setRect(@Nullable Rect p0) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setTextColor(long p0) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void setVisible(boolean p0) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public void clear() {
    }

    @Override
    public void free() {
    }

    @Override
    @Nullable
    public View getView() {
        return null;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void timeout(int p0) {
    }
}
