package axis.custom.list;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.config.storage.AppPrefs.DeviceUtils;

import org.jetbrains.annotations.NotNull;

@Metadata(
    bv = {1, 0, 3},
    d1 = {"\0\\\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b.\n\u0002\u0018\u0002\n\u0002\b \u0018\u00002\u00020\u0001B\u0017\u0012\u0006\u0010y\u001a\u00020\\\u0012\u0006\u00100\u001a\u00020-\u00a2\u0006\u0004\bz\u0010{J\u000f\u0010\u0003\u001a\u00020\u0002H\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004J[\u0010\u0013\u001a\u00020\u00122\u0006\u0010\u0006\u001a\u00020\u00052\u0006\u0010\b\u001a\u00020\u00072\u0006\u0010\n\u001a\u00020\t2\u0006\u0010\u000b\u001a\u00020\t2\u0006\u0010\r\u001a\u00020\f2\u0006\u0010\u000e\u001a\u00020\t2\b\u0010\u000f\u001a\u0004\u0018\u00010\u00072\b\u0010\u0010\u001a\u0004\u0018\u00010\u00072\u0006\u0010\u0011\u001a\u00020\tH\u0002\u00a2\u0006\u0004\b\u0013\u0010\u0014Jy\u0010\u001f\u001a\u00020\u001e2\u0006\u0010\u0006\u001a\u00020\u00052\u0006\u0010\n\u001a\u00020\t2\u0006\u0010\u0015\u001a\u00020\t2\u0006\u0010\u0016\u001a\u00020\f2\u0006\u0010\u0017\u001a\u00020\f2\u0006\u0010\u000e\u001a\u00020\t2\b\u0010\u0018\u001a\u0004\u0018\u00010\u00072\u0006\u0010\u000f\u001a\u00020\u00072\u0006\u0010\r\u001a\u00020\f2\u0006\u0010\u0019\u001a\u00020\f2\u0006\u0010\u001b\u001a\u00020\u001a2\u0006\u0010\u001c\u001a\u00020\u001a2\u0006\u0010\u001d\u001a\u00020\u001aH\u0002\u00a2\u0006\u0004\b\u001f\u0010 JG\u0010(\u001a\u00020'2\u0006\u0010\u0006\u001a\u00020\u00052\u0006\u0010!\u001a\u00020\t2\u0006\u0010\"\u001a\u00020\t2\u0006\u0010#\u001a\u00020\t2\u0006\u0010$\u001a\u00020\t2\u0006\u0010%\u001a\u00020\t2\u0006\u0010&\u001a\u00020\u001aH\u0002\u00a2\u0006\u0004\b(\u0010)J\r\u0010*\u001a\u00020\u0007\u00a2\u0006\u0004\b*\u0010+J\r\u0010,\u001a\u00020\u0007\u00a2\u0006\u0004\b,\u0010+J\r\u0010.\u001a\u00020-\u00a2\u0006\u0004\b.\u0010/J\u001d\u00102\u001a\u00020\u00022\u0006\u00100\u001a\u00020-2\u0006\u00101\u001a\u00020\u001a\u00a2\u0006\u0004\b2\u00103J\r\u00104\u001a\u00020\u0002\u00a2\u0006\u0004\b4\u0010\u0004R\u0016\u00105\u001a\u00020\u001e8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\b5\u00106R\u0016\u00107\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b7\u00108R\u0016\u00109\u001a\u00020\t8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b9\u00108R\u0016\u0010:\u001a\u00020\t8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\b:\u00108R\u0016\u0010;\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b;\u00108R\u0016\u0010<\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b<\u00108R\u0016\u0010=\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b=\u00108R\u0016\u0010>\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b>\u00108R\u0016\u0010?\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b?\u00108R\u0016\u0010@\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b@\u00108R\u0016\u0010A\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bA\u00108R\u0016\u0010B\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bB\u00108R\u0016\u0010C\u001a\u00020\u00078\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bC\u0010DR\u0016\u0010E\u001a\u00020\u00128\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\bE\u0010FR\u0019\u0010G\u001a\u00020\t8\u0006@\u0006\u00a2\u0006\f\n\u0004\bG\u00108\u001a\u0004\bH\u0010IR\u0016\u0010J\u001a\u00020\u00128\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\bJ\u0010FR\u0016\u0010K\u001a\u00020\t8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bK\u00108R\u0016\u0010L\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bL\u00108R\u0016\u0010M\u001a\u00020\t8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bM\u00108R\u0016\u0010N\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bN\u0010OR\u0016\u0010P\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bP\u00108R\u0016\u0010Q\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bQ\u00108R\u0016\u0010R\u001a\u00020\t8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bR\u00108R\u0016\u0010S\u001a\u00020\t8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bS\u00108R\u0016\u0010T\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bT\u0010OR\u0016\u0010U\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bU\u00108R\u0016\u0010V\u001a\u00020\t8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bV\u00108R\u0016\u0010W\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bW\u00108R\u0016\u0010X\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bX\u00108R\u0016\u0010Y\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bY\u00108R\u0016\u0010Z\u001a\u00020\u001e8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\bZ\u00106R\u0016\u0010[\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b[\u0010OR\u0016\u0010]\u001a\u00020\\8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b]\u0010^R\u0016\u0010_\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b_\u0010OR\u0016\u0010`\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\b`\u0010OR\u0016\u0010a\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\ba\u00108R\u0016\u0010b\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bb\u00108R\u0016\u0010c\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bc\u00108R\u0016\u0010d\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bd\u00108R\u0016\u0010e\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\be\u00108R\u0016\u0010f\u001a\u00020\u00128\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\bf\u0010FR\u0016\u0010g\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bg\u00108R\u0016\u0010h\u001a\u00020\t8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bh\u00108R\u0016\u0010i\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bi\u00108R\u0016\u0010j\u001a\u00020\t8\u0002@\u0002X\u0082D\u00a2\u0006\u0006\n\u0004\bj\u00108R\u0019\u0010k\u001a\u00020\t8\u0006@\u0006\u00a2\u0006\f\n\u0004\bk\u00108\u001a\u0004\bl\u0010IR\u0016\u0010m\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bm\u00108R\u0016\u0010n\u001a\u00020-8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bn\u0010oR\u0016\u0010p\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bp\u0010OR\u0016\u0010q\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bq\u00108R\u0016\u0010r\u001a\u00020'8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\br\u0010sR\u0016\u0010t\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bt\u00108R\u0016\u0010u\u001a\u00020\t8\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bu\u00108R\u0016\u0010v\u001a\u00020\u001e8\u0002@\u0002X\u0082.\u00a2\u0006\u0006\n\u0004\bv\u00106R\u0016\u0010w\u001a\u00020\t8\u0002@\u0002X\u0082\u000e\u00a2\u0006\u0006\n\u0004\bw\u00108R\u0016\u0010x\u001a\u00020\u00058\u0002@\u0002X\u0082\u0004\u00a2\u0006\u0006\n\u0004\bx\u0010O\u00a8\u0006|"},
    d2 = {"Laxis/custom/list/IntutitionistItem;", "Landroid/widget/FrameLayout;", "Lg/k2;", "initializeItems", "()V", "Landroid/graphics/Rect;", "rect", "", "text", "", "fontSize", "fontColor", "", "backColor", "align", "margin", "backImage", "properties", "Laxis/form/objects/axLabel;", "makeLabel", "(Landroid/graphics/Rect;Ljava/lang/String;IIJILjava/lang/String;Ljava/lang/String;I)Laxis/form/objects/axLabel;", "fontStyle", "attribute", "subAttribute", "format", "textColor", "", "resize", "scroe", "blink", "Laxis/form/objects/axOutput;", "makeOutput", "(Landroid/graphics/Rect;IIJJILjava/lang/String;Ljava/lang/String;JJZZZ)Laxis/form/objects/axOutput;", "nFontSize", "nTextColor", "nFontStyle", "nAlign", "nMaxLine", "bUnderLine", "Landroid/widget/TextView;", "makeTextView", "(Landroid/graphics/Rect;IIIIIZ)Landroid/widget/TextView;", "getCode", "()Ljava/lang/String;", "getRTSCode", "Laxis/custom/list/base/ListItemCellInfo;", "getInfo", "()Laxis/custom/list/base/ListItemCellInfo;", "info", "bpush", "updateInfo", "(Laxis/custom/list/base/ListItemCellInfo;Z)V", "free", "m_opRate", "Laxis/form/objects/axOutput;", "DATE_WIDTH", "I", "DIVIDER_LINE_LEFT", "m_nLineColor", "DIVIDER_LINE_HEIGHT", "NAME_WIDTH", "DIVIDER_LINE_TOP", "DIVIDER_LINE_WIDTH", "RATE_WIDTH", "RATE_TOP", "THEME_HEIGHT", "DATE_TOP", "DEFAULT_MARGIN", "Ljava/lang/String;", "m_lbLine", "Laxis/form/objects/axLabel;", "ITEM_HIEGHT", "getITEM_HIEGHT", "()I", "m_lbNoTheme", "DOWN_COLOR", "DATE_HEIGHT", "BLACK_COLOR", "RATE_RECT", "Landroid/graphics/Rect;", "THEME_TOP", "THEME_LEFT", "EQUAL_COLOR", "TOP_FONTSIZE", "NAME_RECT", "CURR_WIDTH", "UP_COLOR", "NO_THEME_LINE_HEIGHT", "DATE_LEFT", "CURR_TOP", "m_opName", "DATE_RECT", "Landroid/content/Context;", "m_context", "Landroid/content/Context;", "NO_THEME_LINE_RECT", "THEME_RECT", "NO_THEME_LINE_WIDTH", "THEME_WIDTH", "NO_THEME_LINE_TOP", "NO_THEME_LINE_LEFT", "CURR_HEIGHT", "m_lbDate", "RATE_HEIGHT", "CURR_FONTSIZE", "NAME_LEFT", "BOTTOM_FONTSIZE", "ITEM_WDITH", "getITEM_WDITH", "NAME_TOP", "m_listItemCellInfo", "Laxis/custom/list/base/ListItemCellInfo;", "DIVIDER_LINE_RECT", "CURR_LEFT", "m_tvTheme", "Landroid/widget/TextView;", "RATE_LEFT", "NAME_HEIGHT", "m_opCurr", "m_nPadding", "CURR_RECT", "context", "<init>", "(Landroid/content/Context;Laxis/custom/list/base/ListItemCellInfo;)V", "cyveroModule_release"}, k = 1, mv = {1, 4, 2}
)
public final class IntutitionistItem extends FrameLayout {
   private final int CURR_FONTSIZE;
   private final int RATE_TOP;
   private final int RATE_LEFT;
   private final int RATE_WIDTH;
   private final int RATE_HEIGHT;
   private final Rect RATE_RECT;
   private final int THEME_TOP;
   private final int THEME_LEFT;
   private final int THEME_WIDTH;
   private final int THEME_HEIGHT;
   private final Rect THEME_RECT;
   private final int NO_THEME_LINE_TOP;
   private final int NO_THEME_LINE_LEFT;
   private final int NO_THEME_LINE_WIDTH;
   private final int NO_THEME_LINE_HEIGHT;
   private final Rect NO_THEME_LINE_RECT;
   private final int DATE_TOP;
   private final int DATE_LEFT;
   private final int DATE_WIDTH;
   private final int DATE_HEIGHT;
   private final Rect DATE_RECT;
   private final int DIVIDER_LINE_TOP;
   private final int DIVIDER_LINE_WIDTH;
   private final int DIVIDER_LINE_HEIGHT;
   private final Rect DIVIDER_LINE_RECT;
   private final Context m_context;
   private axOutput m_opName;
   private axOutput m_opCurr;
   private axOutput m_opRate;
   private TextView m_tvTheme;
   private axLabel m_lbNoTheme;
   private axLabel m_lbDate;
   private final int m_nLineColor;
   private axLabel m_lbLine;
   private final int ITEM_WDITH = ( int )AxisLayout.sharedLayout().convertToWidth(( float )360);
   private final int ITEM_HIEGHT = ( int )AxisLayout.sharedLayout().convertToHeight(( float )150);
   private final int TOP_FONTSIZE;
   private final int BOTTOM_FONTSIZE;
   private final int NAME_TOP;
   private final int NAME_LEFT;
   private final int NAME_WIDTH;
   private final int NAME_HEIGHT;
   private final Rect NAME_RECT;
   private final int CURR_TOP;
   private final int CURR_LEFT;
   private final int CURR_WIDTH;
   private final int CURR_HEIGHT;
   private final Rect CURR_RECT;
   private int BLACK_COLOR;
   private int EQUAL_COLOR;
   private int UP_COLOR;
   private int DOWN_COLOR;
   private ListItemCellInfo m_listItemCellInfo;
   private int DIVIDER_LINE_LEFT;
   private int m_nPadding;
   private final String DEFAULT_MARGIN;

   public final int getITEM_WDITH() {
      return this.ITEM_WDITH;
   }

   public final int getITEM_HIEGHT() {
      return this.ITEM_HIEGHT;
   }

   private final void initializeItems() {
      String currMargin = this.DEFAULT_MARGIN;
      String margin = this.DEFAULT_MARGIN;
      byte fontStyle = 3;
      long noAttribute = 0L;
      this.m_opName = this.makeOutput(this.NAME_RECT, this.TOP_FONTSIZE, fontStyle, noAttribute, noAttribute, 1, (String)null, margin, 0L, this.BLACK_COLOR, false, true, false);
      this.m_opCurr = this.makeOutput(this.CURR_RECT, this.CURR_FONTSIZE, 3, 65, 32, 2, (String)null, currMargin, 0L, this.EQUAL_COLOR, true, false, true);
      Rect rateRect = this.RATE_RECT;
      int rateFontSize = this.BOTTOM_FONTSIZE;
      byte rateFontStyle = 3;
      long rateAttribute = 64L;
      long rateSubAttribute = 64L;
      this.m_opRate = this.makeOutput(rateRect, rateFontSize, rateFontStyle, rateAttribute, rateSubAttribute, 2, "0%", margin, 0L, this.EQUAL_COLOR, true, false, false);
      this.m_tvTheme = this.makeTextView(this.THEME_RECT, this.BOTTOM_FONTSIZE, this.EQUAL_COLOR, 3, 17, 2, false);
      this.m_lbDate = this.makeLabel(this.DATE_RECT, "", this.TOP_FONTSIZE, this.EQUAL_COLOR, 0L, 0, (String)null, (String)null, 2);
      this.m_lbLine = this.makeLabel(this.DIVIDER_LINE_RECT, "", this.BOTTOM_FONTSIZE, ( int )AxisColor.getColor(5L), this.m_nLineColor, 2, (String)null, (String)null, 2);
      this.m_lbNoTheme = this.makeLabel(this.NO_THEME_LINE_RECT, "", this.BOTTOM_FONTSIZE, 0, this.EQUAL_COLOR, 2, (String)null, (String)null, 2);
      axOutput output = this.m_opName;
      if(output == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_opName");
      }

      this.addView(output.getView());
      output = this.m_opCurr;
      if(output == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_opCurr");
      }

      this.addView(output.getView());
      output = this.m_opRate;
      if(output == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_opRate");
      }

      this.addView(output.getView());
      TextView themeView = this.m_tvTheme;
      if(themeView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_tvTheme");
      }

      this.addView(themeView);
      axLabel label = this.m_lbDate;
      if(label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_lbDate");
      }

      this.addView(label.getView());
      label = this.m_lbLine;
      if(label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_lbLine");
      }

      this.addView(label.getView());
      label = this.m_lbNoTheme;
      if(label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_lbNoTheme");
      }

      this.addView(label.getView());
   }

   private final axLabel makeLabel(Rect rect, String text, int fontSize, int fontColor, long backColor, int align, String margin, String backImage, int properties) {
      fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
      layoutProperties.m_properties = properties;
      layoutProperties.m_rect = rect;
      layoutProperties.m_fontSize = fontSize;
      short fontStyle = 3;
      layoutProperties.m_fontStyle = fontStyle;
      layoutProperties.m_dataAlignment = align;
      layoutProperties.m_textColor = fontColor;
      layoutProperties.m_alpha = 100;
      layoutProperties.m_paintColor = backColor;
      layoutProperties.m_data = text;
      layoutProperties.m_Margin = margin;
      layoutProperties.m_backImage = backImage;
      return new axLabel(this.m_context, layoutProperties, rect);
   }

   private final axOutput makeOutput(Rect rect, int fontSize, int fontStyle, long attribute, long subAttribute, int align, String format, String margin, long backColor, long textColor, boolean resize, boolean scroe, boolean blink) {
      fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
      layoutProperties.m_properties = 2L;
      layoutProperties.m_subAttribute = 65536L;
      if(resize) {
         layoutProperties.m_properties = 2050L;
      }

      if(blink) {
         layoutProperties.m_blinkStyle = 1;
         layoutProperties.m_bPaintColor = 5L;
      }

      layoutProperties.m_rect = rect;
      layoutProperties.m_fontSize = fontSize;
      layoutProperties.m_fontStyle = fontStyle;
      layoutProperties.m_attribute = attribute;
      layoutProperties.m_subAttribute = subAttribute;
      layoutProperties.m_editFormat = format;
      layoutProperties.m_dataAlignment = align;
      layoutProperties.m_textColor = textColor;
      long color;
      if(scroe) {
         color = textColor;
      } else {
         color = this.UP_COLOR;
      }

      layoutProperties.m_upColor = color;
      if(scroe) {
         color = textColor;
      } else {
         color = this.DOWN_COLOR;
      }

      layoutProperties.m_downColor = color;
      layoutProperties.m_paintColor = backColor;
      layoutProperties.m_Margin = margin;
      return new axOutput(this.m_context, layoutProperties, rect);
   }

   private final TextView makeTextView(Rect rect, int nFontSize, int nTextColor, int nFontStyle, int nAlign, int nMaxLine, boolean bUnderLine) {
      TextView view = new TextView(this.m_context);
      LayoutParams params = new LayoutParams(rect.width(), rect.height(), 8388659);
      params.topMargin = rect.top;
      params.leftMargin = rect.left;
      view.setLayoutParams(params);
      view.setTextSize(0, AxisFont.getInstance().getFontSizePixelsFromPoints(nFontSize));
      view.setTextColor(nTextColor);
      view.setTypeface(AxisFont.getInstance().getFont("나눔바른고딕", nFontStyle, 0));
      view.setLines(nMaxLine);
      view.setEllipsize(TextUtils.TruncateAt.END);
      view.setGravity(nAlign);
      if(bUnderLine) {
         // underline flag
         view.setPaintFlags(view.getPaintFlags() | 8);
      }

      return view;
   }

   public final void free() {
      axOutput output = this.m_opName;
      if(output == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_opName");
      }

      output.free();
      output = this.m_opCurr;
      if(output == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_opCurr");
      }

      output.free();
      output = this.m_opRate;
      if(output == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_opRate");
      }

      output.free();
      axLabel label = this.m_lbDate;
      if(label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_lbDate");
      }

      label.free();
      label = this.m_lbNoTheme;
      if(label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_lbNoTheme");
      }

      label.free();
      label = this.m_lbLine;
      if(label == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_lbLine");
      }

      label.free();
   }

   @NotNull
   public final String getCode() {
      return this.m_listItemCellInfo.getM_strCode();
   }

   @NotNull
   public final ListItemCellInfo getInfo() {
      return this.m_listItemCellInfo;
   }

   @NotNull
   public final String getRTSCode() {
      return this.m_listItemCellInfo.getM_strRTSCode();
   }

   public final void updateInfo(@NotNull ListItemCellInfo info, boolean bpush) {
      Intrinsics.checkNotNullParameter(info, "info");
      this.m_listItemCellInfo = info;
      axOutput output = this.m_opName;
      if(output == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_opName");
      }

      output.setData(info.getM_strCodeName(), true);
      output = this.m_opRate;
      if(output == null) {
         Intrinsics.throwUninitializedPropertyAccessException("m_opRate");
      }

      output.setData(info.getM_strRate(), true);
      if(bpush) {
         output = this.m_opCurr;
         if(output == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_opCurr");
         }

         output.pushData(info.getM_strCurrent());
      } else {
         output = this.m_opCurr;
         if(output == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_opCurr");
         }

         output.setData(info.getM_strCurrent(), true);
      }

      if(!bpush) {
         if(!StringsKt.isBlank(info.getM_strTheme())) {
            DeviceUtils deviceUtils = DeviceUtils.INSTANCE;
            TextView themeView = this.m_tvTheme;
            if(themeView == null) {
               Intrinsics.throwUninitializedPropertyAccessException("m_tvTheme");
            }

            TextPaint paint = themeView.getPaint();
            Intrinsics.checkNotNullExpressionValue(paint, "m_tvTheme.paint");
            String theme = deviceUtils.fitText(paint, info.getM_strTheme(), this.THEME_RECT.width(), 2);
            axLabel noThemeLabel = this.m_lbNoTheme;
            if(noThemeLabel == null) {
               Intrinsics.throwUninitializedPropertyAccessException("m_lbNoTheme");
            }

            noThemeLabel.lu_setvisible(false);
            themeView = this.m_tvTheme;
            if(themeView == null) {
               Intrinsics.throwUninitializedPropertyAccessException("m_tvTheme");
            }

            themeView.setText(theme);
            themeView.setVisibility(0);
         } else {
            axLabel noThemeLabel = this.m_lbNoTheme;
            if(noThemeLabel == null) {
               Intrinsics.throwUninitializedPropertyAccessException("m_lbNoTheme");
            }

            noThemeLabel.setVisible(true);
            TextView themeView = this.m_tvTheme;
            if(themeView == null) {
               Intrinsics.throwUninitializedPropertyAccessException("m_tvTheme");
            }

            themeView.setVisibility(4);
         }

         axLabel dateLabel = this.m_lbDate;
         if(dateLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("m_lbDate");
         }

         dateLabel.lu_settext(info.getM_strDate());
      }

   }

   public IntutitionistItem(@NotNull Context context, @NotNull ListItemCellInfo info) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(info, "info");
      this.m_listItemCellInfo = info;
      this.CURR_FONTSIZE = 32;
      this.TOP_FONTSIZE = 26;
      this.BOTTOM_FONTSIZE = 21;
      this.NAME_TOP = ( int )AxisLayout.sharedLayout().convertToHeight(( float )0);
      this.NAME_LEFT = ( int )AxisLayout.sharedLayout().convertToWidth(( float )20);
      this.NAME_WIDTH = ( int )AxisLayout.sharedLayout().convertToWidth(( float )145);
      this.NAME_HEIGHT = ( int )AxisLayout.sharedLayout().convertToHeight(( float )75);
      this.NAME_RECT = new Rect(this.NAME_LEFT, this.NAME_TOP, this.NAME_LEFT + this.NAME_WIDTH, this.NAME_TOP + this.NAME_HEIGHT);
      this.CURR_TOP = ( int )AxisLayout.sharedLayout().convertToHeight(( float )8);
      this.CURR_LEFT = ( int )AxisLayout.sharedLayout().convertToWidth(( float )170);
      this.CURR_WIDTH = ( int )AxisLayout.sharedLayout().convertToWidth(( float )125);
      this.CURR_HEIGHT = ( int )AxisLayout.sharedLayout().convertToHeight(( float )32);
      this.CURR_RECT = new Rect(this.CURR_LEFT, this.CURR_TOP, this.CURR_LEFT + this.CURR_WIDTH, this.CURR_TOP + this.CURR_HEIGHT);
      this.RATE_TOP = ( int )AxisLayout.sharedLayout().convertToHeight(( float )40);
      this.RATE_LEFT = ( int )AxisLayout.sharedLayout().convertToWidth(( float )170);
      this.RATE_WIDTH = ( int )AxisLayout.sharedLayout().convertToWidth(( float )125);
      this.RATE_HEIGHT = ( int )AxisLayout.sharedLayout().convertToHeight(( float )30);
      this.RATE_RECT = new Rect(this.RATE_LEFT, this.RATE_TOP, this.RATE_LEFT + this.RATE_WIDTH, this.RATE_HEIGHT + this.RATE_TOP);
      this.THEME_TOP = ( int )AxisLayout.sharedLayout().convertToHeight(( float )75);
      this.THEME_LEFT = ( int )AxisLayout.sharedLayout().convertToWidth(( float )205);
      this.THEME_WIDTH = ( int )AxisLayout.sharedLayout().convertToWidth(( float )80);
      this.THEME_HEIGHT = ( int )AxisLayout.sharedLayout().convertToHeight(( float )75);
      this.THEME_RECT = new Rect(this.THEME_LEFT, this.THEME_TOP, this.THEME_LEFT + this.THEME_WIDTH, this.THEME_HEIGHT + this.THEME_TOP);
      this.NO_THEME_LINE_TOP = ( int )AxisLayout.sharedLayout().convertToHeight(( float )112);
      this.NO_THEME_LINE_LEFT = ( int )AxisLayout.sharedLayout().convertToWidth(( float )205);
      this.NO_THEME_LINE_WIDTH = ( int )AxisLayout.sharedLayout().convertToWidth(( float )20);
      this.NO_THEME_LINE_HEIGHT = ( int )AxisLayout.sharedLayout().convertToHeight(( float )2);
      this.NO_THEME_LINE_RECT = new Rect(this.NO_THEME_LINE_LEFT, this.NO_THEME_LINE_TOP, this.NO_THEME_LINE_LEFT + this.NO_THEME_LINE_WIDTH, this.NO_THEME_LINE_TOP + this.NO_THEME_LINE_HEIGHT);
      this.DATE_TOP = ( int )AxisLayout.sharedLayout().convertToHeight(( float )75);
      this.DATE_LEFT = ( int )AxisLayout.sharedLayout().convertToWidth(( float )280);
      this.DATE_WIDTH = ( int )AxisLayout.sharedLayout().convertToWidth(( float )80);
      this.DATE_HEIGHT = ( int )AxisLayout.sharedLayout().convertToHeight(( float )75);
      this.DATE_RECT = new Rect(this.DATE_LEFT, this.DATE_TOP, this.DATE_LEFT + this.DATE_WIDTH, this.DATE_HEIGHT + this.DATE_TOP);
      this.DIVIDER_LINE_TOP = ( int )AxisLayout.sharedLayout().convertToHeight(( float )149);
      this.DIVIDER_LINE_WIDTH = ( int )AxisLayout.sharedLayout().convertToWidth(( float )360);
      this.DIVIDER_LINE_HEIGHT = ( int )AxisLayout.sharedLayout().convertToHeight(( float )1);
      this.DIVIDER_LINE_RECT = new Rect(this.DIVIDER_LINE_LEFT, this.DIVIDER_LINE_TOP, this.DIVIDER_LINE_LEFT + this.DIVIDER_LINE_WIDTH, this.DIVIDER_LINE_TOP + this.DIVIDER_LINE_HEIGHT);
      this.DEFAULT_MARGIN = "2,2,2,2";
      this.m_context = context;
      this.BLACK_COLOR = ( int )AxisColor.getColor(121L);
      this.EQUAL_COLOR = ( int )AxisColor.getColor(7L);
      this.UP_COLOR = ( int )AxisColor.getColor(5L);
      this.DOWN_COLOR = ( int )AxisColor.getColor(6L);
      this.m_nPadding = 3;
      this.m_nLineColor = 55;
      this.setLayoutParams(new AbsListView.LayoutParams(this.ITEM_WDITH, this.ITEM_HIEGHT));
      this.initializeItems();
   }
   
}
