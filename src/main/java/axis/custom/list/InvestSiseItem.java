package axis.custom.list;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import app.config.storage.AppPrefs;

@Metadata(bv = {1, 0, 3}, d1 = "\0^\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b6\n\u0002\u0018\u0002\n\u0002\b\u0012\n\u0002\u0018\u0002\n\u0002\b\u0007\u0018\u00002\u00020\u0001B\u0017\u0012\u0006\u0010t\u001a\u00020p\u0012\u0006\u0010)\u001a\u00020&\u00a2\u0006\u0004\bu\u0010vJ\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004Jy\u0010\u0018\u001a\u00020\u00172\u0006\u0010\u0006\u001a\u00020\u00052\u0006\u0010\b\u001a\u00020\u00072\u0006\u0010\t\u001a\u00020\u00072\u0006\u0010\u000b\u001a\u00020\n2\u0006\u0010\f\u001a\u00020\n2\u0006\u0010\r\u001a\u00020\u00072\b\u0010\u000f\u001a\u0004\u0018\u00010\u000e2\u0006\u0010\u0010\u001a\u00020\u000e2\u0006\u0010\u0011\u001a\u00020\n2\u0006\u0010\u0012\u001a\u00020\n2\u0006\u0010\u0014\u001a\u00020\u00132\u0006\u0010\u0015\u001a\u00020\u00132\u0006\u0010\u0016\u001a\u00020\u0013H\u0002\u00a2\u0006\u0004\b\u0018\u0010\u0019J[\u0010 \u001a\u00020\u001f2\u0006\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u001a\u001a\u00020\u000e2\u0006\u0010\b\u001a\u00020\u00072\u0006\u0010\u001b\u001a\u00020\u00072\u0006\u0010\u001c\u001a\u00020\u00072\u0006\u0010\r\u001a\u00020\u00072\b\u0010\u0010\u001a\u0004\u0018\u00010\u000e2\b\u0010\u001d\u001a\u0004\u0018\u00010\u000e2\u0006\u0010\u001e\u001a\u00020\u0007H\u0002\u00a2\u0006\u0004\b \u0010!J\u000f\u0010\"\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\"\u0010\u0004J\u000f\u0010#\u001a\u0004\u0018\u00010\u000e\u00a2\u0006\u0004\b#\u0010$J\u000f\u0010%\u001a\u0004\u0018\u00010\u000e\u00a2\u0006\u0004\b%\u0010$J\u000f\u0010'\u001a\u0004\u0018\u00010&\u00a2\u0006\u0004\b'\u0010(J\u001d\u0010+\u001a\u00020\u00022\u0006\u0010)\u001a\u00020&2\u0006\u0010*\u001a\u00020\u0013\u00a2\u0006\u0004\b+\u0010,J\r\u0010-\u001a\u00020\u0002\u00a2\u0006\u0004\b-\u0010\u0004R\u0016\u0010.\u001a\u00020\u00078\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b.\u0010/R\u0016\u00100\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b0\u0010/R\u0016\u00101\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b1\u0010/R\u0016\u00102\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b2\u00103R\u0016\u00104\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b4\u0010/R\u0016\u00105\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b5\u00103R\u0016\u00106\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b6\u0010/R\u0016\u00107\u001a\u00020\u00178\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b7\u00108R\u0016\u00109\u001a\u00020\u001f8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b9\u0010:R\u0016\u0010;\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b;\u0010/R\u0016\u0010<\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b<\u0010/R\u0016\u0010=\u001a\u00020\u00078\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b=\u0010/R\u0016\u0010>\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b>\u0010/R\u0016\u0010?\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b?\u0010/R\u0016\u0010@\u001a\u00020\u00078\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b@\u0010/R\u0016\u0010A\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bA\u00103R\u0019\u0010B\u001a\u00020\u00078\u0006@\u0006\u00a2\u0006\f\n\u0004\bB\u0010/\u001a\u0004\bC\u0010DR\u0016\u0010E\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bE\u0010/R\u0016\u0010F\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bF\u0010/R\u0016\u0010G\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bG\u0010/R\u0016\u0010H\u001a\u00020\u00178\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bH\u00108R\u0019\u0010I\u001a\u00020\u00078\u0006@\u0006\u00a2\u0006\f\n\u0004\bI\u0010/\u001a\u0004\bJ\u0010DR\u0016\u0010K\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bK\u0010/R\u0016\u0010L\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bL\u0010/R\u0016\u0010M\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bM\u0010/R\u0016\u0010N\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bN\u0010/R\u0018\u0010O\u001a\u0004\u0018\u00010&8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bO\u0010PR\u0016\u0010Q\u001a\u00020\u00078\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bQ\u0010/R\u0016\u0010R\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bR\u0010/R\u0016\u0010S\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bS\u0010/R\u0016\u0010T\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bT\u00103R\u0016\u0010U\u001a\u00020\u000e8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bU\u0010VR\u0016\u0010W\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bW\u0010/R\u0016\u0010X\u001a\u00020\u001f8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bX\u0010:R\u0016\u0010Y\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bY\u0010/R\u0016\u0010Z\u001a\u00020\u00078\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bZ\u0010/R\u0016\u0010[\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b[\u0010/R\u0016\u0010\\\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b\\\u0010/R\u0018\u0010^\u001a\u0004\u0018\u00010]8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\b^\u0010_R\u0016\u0010`\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b`\u0010/R\u0016\u0010a\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\ba\u0010/R\u0016\u0010b\u001a\u00020\u00178\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bb\u00108R\u0016\u0010c\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bc\u0010/R\u0016\u0010d\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bd\u0010/R\u0016\u0010e\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\be\u0010/R\u0016\u0010f\u001a\u00020\u00078\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bf\u0010/R\u0016\u0010g\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bg\u0010/R\u0016\u0010h\u001a\u00020\u00178\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bh\u00108R\u0016\u0010i\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bi\u0010/R\u0016\u0010j\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bj\u00103R\u0016\u0010k\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bk\u00103R\u0016\u0010l\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bl\u0010/R\u0016\u0010m\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bm\u0010/R\u0016\u0010n\u001a\u00020\u00078\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bn\u0010/R\u0016\u0010o\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bo\u00103R\u0018\u0010q\u001a\u0004\u0018\u00010p8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bq\u0010rR\u0016\u0010s\u001a\u00020\u00078\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bs\u0010/\u00a8\u0006w", d2 = {"Laxis/custom/list/InvestSiseItem;",
        "Landroid/widget/FrameLayout;", "Lg/k2;", "initializeItems", "()V", "Landroid/graphics/Rect;", "rect", "",
        "fontSize", "fontStyle", "", "attribute", "subAttribute", "align", "", "format", "margin", "backColor",
        "textColor", "", "resize", "score", "blink", "Laxis/form/objects/axOutput;", "makeOutput",
        "(Landroid/graphics/Rect;IIJJILjava/lang/String;Ljava/lang/String;JJZZZ)Laxis/form/objects/axOutput;", "text",
        "fontColor", "bgColor", "backImage", "properties", "Laxis/form/objects/axLabel;", "makeLabel",
        "(Landroid/graphics/Rect;Ljava/lang/String;IIIILjava/lang/String;Ljava/lang/String;I)Laxis/form/objects/axLabel;",
        "tvThemeset", "getCode", "()Ljava/lang/String;", "getRTSCode", "Laxis/custom/list/base/ListItemCellInfo;",
        "getInfo", "()Laxis/custom/list/base/ListItemCellInfo;", "info", "push", "updateInfo",
        "(Laxis/custom/list/base/ListItemCellInfo;Z)V", "free", "BOTTOM_FONTSIZE", "I", "THEME_TOP", "AGENCY_TOP",
        "NAME_RECT", "Landroid/graphics/Rect;", "RATE_WIDTH", "RATE_RECT", "THEME_LEFT", "m_opForeign",
        "Laxis/form/objects/axOutput;", "m_lbName", "Laxis/form/objects/axLabel;", "THEME_WIDTH", "FOREIGN_WIDTH",
        "FA_FONTSIZE", "RATE_HEIGHT", "NAME_TOP", "CURR_FONTSIZE", "AGENCY_RECT", "ITEM_WIDTH", "getITEM_WIDTH", "()I",
        "NAME_LEFT", "DIVIDER_LINE_TOP", "CURR_HEIGHT", "m_opCurr", "ITEM_HEIGHT", "getITEM_HEIGHT", "CURR_LEFT",
        "DOWN_COLOR", "NAME_HEIGHT", "AGENCY_WIDTH", "m_cellInfo", "Laxis/custom/list/base/ListItemCellInfo;",
        "m_nLineColor", "DIVIDER_LINE_HEIGHT", "FOREIGN_HEIGHT", "THEME_RECT", "DEFAULT_MARGIN", "Ljava/lang/String;",
        "BLACK_COLOR", "m_lbLine", "NAME_WIDTH", "m_nPadding", "UP_COLOR", "RATE_LEFT", "Landroid/widget/TextView;",
        "m_tvTheme", "Landroid/widget/TextView;", "FOREIGN_LEFT", "RATE_TOP", "m_opRate", "EQUAL_COLOR", "THEME_HEIGHT",
        "AGENCY_HEIGHT", "DIVIDER_LINE_LEFT", "CURR_WIDTH", "m_opAgency", "AGENCY_LEFT", "DIVIDER_LINE_RECT",
        "CURR_RECT", "DIVIDER_LINE_WIDTH", "FOREIGN_TOP", "TOP_FONTSIZE", "FOREIGN_RECT", "Landroid/content/Context;",
        "m_context", "Landroid/content/Context;", "CURR_TOP", "context", "<init>",
        "(Landroid/content/Context;Laxis/custom/list/base/ListItemCellInfo;)V", "cyveroModule_release"}, k = 1, mv = {1,
        4, 2})
public final class InvestSiseItem extends FrameLayout {
    private final int AGENCY_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(55.0f));
    private final int AGENCY_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(110.0f));
    private final Rect AGENCY_RECT;
    private final int AGENCY_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(83.0f));
    private final int AGENCY_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(115.0f));
    private final int BLACK_COLOR = ((int) AxisColor.getColor(121L));
    private final String DEFAULT_MARGIN = "2,2,2,2";
    private final int DIVIDER_LINE_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(1.0f));
    private int DIVIDER_LINE_LEFT;
    private final Rect DIVIDER_LINE_RECT;
    private final int DIVIDER_LINE_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(149.0f));
    private final int DIVIDER_LINE_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(360.0f));
    private final int DOWN_COLOR = ((int) AxisColor.getColor(6L));
    private final int EQUAL_COLOR = ((int) AxisColor.getColor(7L));
    private final int FA_FONTSIZE = 23;
    private final int FOREIGN_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(55.0f));
    private final int FOREIGN_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(235.0f));
    private final Rect FOREIGN_RECT;
    private final int FOREIGN_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(83.0f));
    private final int FOREIGN_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(115.0f));
    private final int ITEM_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(150.0f));
    private final int ITEM_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(360.0f));
    private final int NAME_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(55.0f));
    private final int NAME_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(10.0f));
    private final Rect NAME_RECT;
    private final int NAME_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(8.0f));
    private final int NAME_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(130.0f));
    private final int RATE_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(30.0f));
    private final int RATE_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(150.0f));
    private final Rect RATE_RECT;
    private final int RATE_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(40.0f));
    private final int RATE_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(130.0f));
    private final int THEME_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(55.0f));
    private final int THEME_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(250.0f));
    private final Rect THEME_RECT;
    private final int THEME_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(8.0f));
    private final int THEME_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(90.0f));
    private final int TOP_FONTSIZE = 24;
    private final int UP_COLOR = ((int) AxisColor.getColor(5L));
    private final int m_nLineColor;
    private final int m_nPadding;
    private TextView m_tvTheme;
    private final Context m_context;
    private ListItemCellInfo m_cellInfo;
    private final int CURR_FONTSIZE = 32;
    private final int CURR_HEIGHT = ((int) AxisLayout.sharedLayout().convertToHeight(32.0f));
    private final int CURR_LEFT = ((int) AxisLayout.sharedLayout().convertToWidth(150.0f));
    private final Rect CURR_RECT;
    private final int CURR_TOP = ((int) AxisLayout.sharedLayout().convertToHeight(8.0f));
    private final int CURR_WIDTH = ((int) AxisLayout.sharedLayout().convertToWidth(130.0f));
    private final int BOTTOM_FONTSIZE = 21;
    private axLabel m_lbLine;
    private axLabel m_lbName;
    private axOutput m_opAgency;
    private axOutput m_opCurr;
    private axOutput m_opForeign;
    private axOutput m_opRate;

    @Nullable
    public final String getRTSCode() {
        ListItemCellInfo listItemCellInfo = this.m_cellInfo;
        return listItemCellInfo != null ? listItemCellInfo.getM_strRTSCode() : null;
    }

    @Nullable
    public final ListItemCellInfo getInfo() {
        return this.m_cellInfo;
    }

    public final int getITEM_HEIGHT() {
        return this.ITEM_HEIGHT;
    }

    public final int getITEM_WIDTH() {
        return this.ITEM_WIDTH;
    }

    public final void free() {
        this.m_lbName.free();
        this.m_opCurr.free();
        this.m_opRate.free();
        this.m_opForeign.free();
        this.m_opAgency.free();
        this.m_lbLine.free();
        this.m_tvTheme = null;
    }

    @Nullable
    public final String getCode() {
        ListItemCellInfo listItemCellInfo = this.m_cellInfo;
        return listItemCellInfo != null ? listItemCellInfo.getM_strCode() : null;
    }

    public final void updateInfo(@NotNull ListItemCellInfo listItemCellInfo, boolean push) {
        Intrinsics.checkNotNullParameter(listItemCellInfo, "info");
        this.m_cellInfo = null;
        this.m_cellInfo = listItemCellInfo;
        if (push) {
            this.m_opCurr.pushData(listItemCellInfo.getM_strCurrent());
        } else {
            this.m_lbName.lu_settext(listItemCellInfo.getM_strCodeName());
            AppPrefs.DeviceUtils sharedPrefs = AppPrefs.DeviceUtils.INSTANCE;
            TextView textView = this.m_tvTheme;
            Intrinsics.checkNotNull(textView);
            TextPaint paint = textView.getPaint();
            Intrinsics.checkNotNullExpressionValue(paint, "m_tvTheme!!.paint");
            // Fit the theme text into the theme area width, at most two lines
            String fitText = sharedPrefs.fitText(paint, listItemCellInfo.getM_strTheme(), this.THEME_RECT.width(), 2);
            TextView textView2 = this.m_tvTheme;
            if (textView2 != null) {
                textView2.setText(fitText);
            }
            this.m_opCurr.setData(listItemCellInfo.getM_strCurrent(), true);
        }
        this.m_opRate.setData(listItemCellInfo.getM_strRate(), true);
        this.m_opForeign.setData(listItemCellInfo.getM_strForeign(), true);
        this.m_opAgency.setData(listItemCellInfo.getM_strOrgan(), true);
    }

    private final void initializeItems() {
        addView(this.m_lbName.getView());
        addView(this.m_opCurr.getView());
        addView(this.m_opRate.getView());
        addView(this.m_opAgency.getView());
        addView(this.m_opForeign.getView());
        addView(this.m_lbLine.getView());
        addView(this.m_tvTheme);
    }

    private final axLabel makeLabel(Rect rect, String text, int fontSize, int fontColor, int bgColor, int align, String margin, String backImage, int properties) {
        fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
        layoutProperties.m_properties = properties | 2048 | 2;
        layoutProperties.m_rect = rect;
        layoutProperties.m_fontSize = fontSize;
        layoutProperties.m_fontStyle = 3;
        layoutProperties.m_dataAlignment = align;
        layoutProperties.m_textColor = (long) fontColor;
        layoutProperties.m_alpha = 100;
        layoutProperties.m_paintColor = (long) bgColor;
        layoutProperties.m_data = text;
        layoutProperties.m_Margin = margin;
        layoutProperties.m_backImage = backImage;
        return new axLabel(this.m_context, layoutProperties, rect);
    }

    private final axOutput makeOutput(Rect rect, int fontSize, int fontStyle, long attribute, long subAttribute, int align, String format, String margin, long backColor, long textColor, boolean resize, boolean score, boolean blink) {
        fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
        layoutProperties.m_properties = 2;
        layoutProperties.m_subAttribute = 65536;
        if (resize) {
            layoutProperties.m_properties = layoutProperties.m_properties | 2048;
        }
        if (blink) {
            layoutProperties.m_blinkStyle = 1;
            layoutProperties.m_bPaintColor = 5;
        }
        layoutProperties.m_rect = rect;
        layoutProperties.m_fontSize = fontSize;
        layoutProperties.m_fontStyle = fontStyle;
        layoutProperties.m_attribute = attribute;
        layoutProperties.m_subAttribute = subAttribute;
        layoutProperties.m_editFormat = format;
        layoutProperties.m_dataAlignment = align;
        layoutProperties.m_textColor = textColor;
        // With score set, rises and falls keep the plain text color
        layoutProperties.m_upColor = score ? textColor : (long) this.UP_COLOR;
        layoutProperties.m_downColor = score ? textColor : (long) this.DOWN_COLOR;
        layoutProperties.m_paintColor = backColor;
        layoutProperties.m_Margin = margin;
        return new axOutput(this.m_context, layoutProperties, rect);
    }

    private final void tvThemeset() {
        this.m_tvTheme = new TextView(this.m_context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.THEME_WIDTH, this.THEME_HEIGHT);
        layoutParams.setMargins(this.THEME_LEFT, this.THEME_TOP, this.THEME_WIDTH + this.THEME_LEFT, this.THEME_HEIGHT + this.THEME_TOP);
        TextView textView = this.m_tvTheme;
        if (textView != null) {
            textView.setLayoutParams(layoutParams);
        }
        TextView textView2 = this.m_tvTheme;
        if (textView2 != null) {
            textView2.setMaxLines(2);
        }
        TextView textView3 = this.m_tvTheme;
        if (textView3 != null) {
            textView3.setEllipsize(TextUtils.TruncateAt.END);
        }
        TextView textView4 = this.m_tvTheme;
        if (textView4 != null) {
            textView4.setGravity(17);
        }
        TextView textView5 = this.m_tvTheme;
        if (textView5 != null) {
            textView5.setTextColor(this.BLACK_COLOR);
        }
        TextView textView6 = this.m_tvTheme;
        if (textView6 != null) {
            textView6.setTextSize(0, AxisFont.getInstance().getFontSizePixelsFromPoints(this.TOP_FONTSIZE));
        }
        TextView textView7 = this.m_tvTheme;
        if (textView7 != null) {
            textView7.setPaintFlags(32);
        }
        TextView textView8 = this.m_tvTheme;
        if (textView8 != null) {
            textView8.setText("");
        }
    }

    public InvestSiseItem(@NotNull Context context, @NotNull ListItemCellInfo listItemCellInfo) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listItemCellInfo, "info");
        this.NAME_RECT = new Rect(this.NAME_LEFT, this.NAME_TOP, this.NAME_WIDTH + this.NAME_LEFT, this.NAME_HEIGHT + this.NAME_TOP);
        this.CURR_RECT = new Rect(this.CURR_LEFT, this.CURR_TOP, this.CURR_LEFT + this.CURR_WIDTH, this.CURR_HEIGHT + this.CURR_TOP);
        this.RATE_RECT = new Rect(this.RATE_LEFT, this.RATE_TOP, this.RATE_WIDTH + this.RATE_LEFT, this.RATE_HEIGHT + this.RATE_TOP);
        this.THEME_RECT = new Rect(this.THEME_LEFT, this.THEME_TOP, this.THEME_WIDTH + this.THEME_LEFT, this.THEME_HEIGHT + this.THEME_TOP);
        this.AGENCY_RECT = new Rect(this.AGENCY_LEFT, this.AGENCY_TOP, this.AGENCY_WIDTH + this.AGENCY_LEFT, this.AGENCY_HEIGHT + this.AGENCY_TOP);
        this.FOREIGN_RECT = new Rect(this.FOREIGN_LEFT, this.FOREIGN_TOP, this.FOREIGN_WIDTH + this.FOREIGN_LEFT, this.FOREIGN_HEIGHT + this.FOREIGN_TOP);
        this.DIVIDER_LINE_RECT = new Rect(this.DIVIDER_LINE_LEFT, this.DIVIDER_LINE_TOP, this.DIVIDER_LINE_WIDTH + this.DIVIDER_LINE_LEFT, this.DIVIDER_LINE_HEIGHT + this.DIVIDER_LINE_TOP);
        this.m_context = context;
        this.m_cellInfo = listItemCellInfo;
        this.m_nPadding = 3;
        this.m_nLineColor = 55;
        setLayoutParams(new AbsListView.LayoutParams(this.ITEM_WIDTH, this.ITEM_HEIGHT));
        this.m_cellInfo = listItemCellInfo;
        this.m_lbName = makeLabel(this.NAME_RECT, "", this.TOP_FONTSIZE, this.BLACK_COLOR, 0, 0, (String) null, (String) null, 262146);
        int equalColor = this.EQUAL_COLOR;
        this.m_opCurr = makeOutput(this.CURR_RECT, this.CURR_FONTSIZE, 3, 65, 32, 2, (String) null, "2,2,2,2", 0, equalColor, true, false, true);
        this.m_opRate = makeOutput(this.RATE_RECT, this.BOTTOM_FONTSIZE, 1, 64, 16, 2, "0%", "2,2,2,2", 0, equalColor, true, false, false);
        this.m_lbLine = makeLabel(this.DIVIDER_LINE_RECT, "", this.BOTTOM_FONTSIZE, (int) AxisColor.getColor(5L), 0, 2, (String) null, (String) null, 2);
        this.m_opAgency = makeOutput(this.AGENCY_RECT, this.FA_FONTSIZE, 3, 65, 32, 2, "", "2,2,2,2", 0, equalColor, true, false, false);
        this.m_opForeign = makeOutput(this.FOREIGN_RECT, this.FA_FONTSIZE, 3, 65, 32, 2, "", "2,2,2,2", 0, equalColor, true, false, false);
        tvThemeset();
        initializeItems();
        updateInfo(listItemCellInfo, false);
    }
}
