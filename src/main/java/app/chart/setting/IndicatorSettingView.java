/*
 * Builds a scrolling settings screen with one selectable row for each of fourteen main chart
 * types, where the user edits each type's colours, fill toggles, line width, dash style and
 * numeric options. Rows, CHART_* constants and chartKeys share one order, so a single index finds
 * a row, its OptionPanel, its id and its LineStyle in every handler. Opening a row builds its
 * OptionPanel once and fills it from chartProperties. Edits are written into savedProperties and
 * sent to ChartSettingsPanel's chartChannel. Dropdowns, palettes and inputs draw into one shared
 * overlayLayout, which handlers attach to the panel's root when a widget opens and detach when it
 * closes.
 */
package app.chart.setting;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.ChartConfig;
import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.popup.ScrollContainer;
import app.chart.indicator.popup.widget.ChartComboItem;
import app.chart.indicator.popup.widget.ChartInputItem;
import app.chart.indicator.popup.widget.ChartSettingItem;
import app.chart.indicator.popup.widget.ColorBarView;
import app.chart.indicator.popup.widget.ColorCheckButton;
import app.chart.indicator.popup.widget.ComboBox;
import app.chart.indicator.popup.widget.RadioGroup;
import app.chart.model.LineStyle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements every widget callback itself and tells rows apart only by the chart index each widget
 * was given with setIndex. One handler method therefore serves all fourteen chart types through a
 * switch on that index, and a widget given the wrong index would save or restore another chart's
 * row.
 */
public class IndicatorSettingView extends ScrollContainer implements ChartSettingItem.ChartTypeListener, ColorBarView.ColorBarListener, ComboBox.OnItemSelectListener, ChartInputItem.ValueChangeListener, ChartSettingItem.OpenSelectListener {


    /**
     * Each constant is both the child index of its row in contentLayout and the position of its id
     * in chartKeys, chartProperties, savedProperties and defaultValues. setupChartRows adds rows
     * and ids in exactly this order, so renumbering a constant means reordering both the add*Row
     * calls and the chartKeys list there.
     */
    public static final int CHART_CANDLE = 0;
    public static final int CHART_BAR = 1;
    public static final int CHART_LINE = 2;
    public static final int CHART_STAIR = 3;
    public static final int CHART_CLOSE_SHADE = 4;
    public static final int CHART_FLOW = 5;
    public static final int CHART_CANDLE_VOLUME = 6;
    public static final int CHART_PNF = 7;
    public static final int CHART_SAMSUN = 8;
    public static final int CHART_SWING = 9;
    public static final int CHART_RENKO = 10;
    public static final int CHART_KAGI = 11;
    public static final int CHART_VARIANCE = 12;
    public static final int CHART_REVERSE_CLOCK = 13;

    /**
     * LineStyle objects built with new LineStyle(prop) from the loaded parameters, one per chart
     * index. Every save path writes the panel's current widget values into the entry for its index
     * and hands that same object to setChartParam.
     */
    private ArrayList<LineStyle> savedProperties;
    /**
     * LineStyle objects as returned by getChartParam, by chart index. The refresh paths read them
     * to fill a panel; no method in this class assigns into this list after
     * loadIndicatorProperties fills it.
     */
    private ArrayList<LineStyle> chartProperties;
    /**
     * Lists from getChartNumbers per chart index. Only the first number of entries 7, 11 and 13,
     * which match CHART_PNF, CHART_KAGI and CHART_REVERSE_CLOCK, is ever read, and only to seed
     * the single numeric input of those three panels.
     */
    private ArrayList<ArrayList<Number>> defaultValues;
    /**
     * Channel and config ids in CHART_* order, filled by setupChartRows. chartKeys.get(index)
     * turns a constant into an id and indexOf turns the id back into the constant, so
     * indexOf("MAIN_PNF") gives 7.
     */
    private ArrayList<String> chartKeys;
    /**
     * Settings tree fetched from ChartConfig in the constructor; every row title, option label and
     * combo value list in this class is looked up in it by a key path that starts at
     * IndicatorMain.
     */
    private HashMap<String, Object> configMap = null;
    /**
     * Spacer appended after the last row and hidden by default. onInputChanged resizes and shows
     * it while an input is open, giving the scroll view room to lift that input above it, and
     * hides it again when the edit closes.
     */
    private FrameLayout detailPanel = null;
    /**
     * Holds one radio button per row. Rows are added in index order and selectAt is always called
     * with a row index, so buttons must join it in the same order the rows join contentLayout; it
     * must exist before any add*Row call.
     */
    public RadioGroup radioGroup;
    /**
     * The ChartInputItem whose edit is open. onInputChanged sets it, and onTouchEvent pushes its
     * pending edit through and then clears it.
     */
    private ChartInputItem activeInput = null;

    /**
     * Construction order matters: overlayLayout must exist before any option panel hands it to
     * widgets, rows and chartKeys must exist before loadIndicatorProperties indexes them, and the
     * radio group must hold every button before selectActiveChart picks one.
     */
    public IndicatorSettingView(Context context, ScrollContainer.TabStateListener listener) {
        super(context);
        // Every getNestedValue call in this class reads from this map, fetched once here rather
        // than on each lookup.
        configMap = ChartConfig.getInstance().getChartSetting();
        // tabStateListener is inherited from ScrollContainer; it is stored before the rows are
        // built and told to enable tabs as the last step of construction.
        this.tabStateListener = listener;
        // Shared layer for every popup list, colour palette and input overlay these rows open. It
        // is attached to ChartSettingsPanel's root only while one of them is showing, and cleared
        // and detached when they close.
        this.overlayLayout = new FrameLayout(getContext());
        // Portrait gives a 540 by 923 layer and landscape a 923 by 923 one, in the units
        // placeViewAbsolute takes; any other orientation value leaves the layer without an
        // absolute placement.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(this.overlayLayout, 0, 0, 540, 923);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(this.overlayLayout, 0, 0, 923, 923);
        }
        setBackgroundColor(
                ChartTheme.getInstance().getColorValue("chart_setting_base_background_color", ""));
        // Creates the fourteen rows, the detail spacer and chartKeys; it must run before
        // setupChartData, which reads chartKeys and the radio group.
        setupChartRows();
        // Loads each chart's parameters and ticks the row of the chart now in use; both steps
        // return at once when chartChannel is null.
        setupChartData();
        tabStateListener.enableTabs();

    }

    /**
     * Adds the row for CHART_BAR. Each add*Row method builds one ChartSettingItem the same way:
     * title from configMap, the shared title style, the chart index, a radio button joined to
     * radioGroup, and this view as both type and open listener. The row's position in
     * contentLayout comes from call order in setupChartRows, not from setIndex, so the two must
     * agree.
     */
    public void addBarRow() {
        ChartSettingItem bar = new ChartSettingItem(getContext());
        bar.setVisibility(FrameLayout.VISIBLE);
        // String.valueOf turns a missing config entry into the text "null" instead of throwing, so
        // a wrong key path shows up as that word in the row title.
        bar.setTitleText(String
                .valueOf(ChartConfig.getInstance().getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_BAR", "TitleText" })));
        bar.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        bar.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        bar.setTitleTypeface(ScreenScale.regularTypeface);
        bar.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        // This index is what the row hands back in onChartTypeSelected and onOpenSelectView, and
        // those handlers use it directly as a child index into contentLayout and a list index into
        // chartKeys.
        bar.setIndex(IndicatorSettingView.CHART_BAR);
        bar.setRadioButtonGroup(radioGroup);
        // The group's selectAt is called with row indices, so this button has to be added in the
        // same call order as the row is added to contentLayout below.
        radioGroup.add(bar.getRadioButton());
        // Selecting the row comes back through onChartTypeSelected, and opening its detail area
        // comes back through onOpenSelectView, which builds and fills the option panel.
        bar.setOnSetChartTypeListener(this);
        bar.setOnOpenSelectViewListener(this);
        // Appending here is what fixes the row's child index; every lookup by
        // getChildAt(chartType) depends on it.
        contentLayout.addView(bar);
    }

    /**
     * Adds the row for CHART_CANDLE, titled from MAIN_CANDLE's TitleText; it is the first row
     * setupChartRows creates, which makes it child 0 as its constant requires.
     */
    public void addCandleRow() {
        ChartSettingItem candle = new ChartSettingItem(getContext());
        candle.setVisibility(FrameLayout.VISIBLE);
        candle.setTitleText(String
                .valueOf(ChartConfig.getInstance().getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CANDLE", "TitleText" })));
        candle.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        candle.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        candle.setTitleTypeface(ScreenScale.regularTypeface);
        candle.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        // Index 0; buildOptionPanel, the save methods and the set methods all reach this row with
        // getChildAt(CHART_CANDLE).
        candle.setIndex(IndicatorSettingView.CHART_CANDLE);
        candle.setRadioButtonGroup(radioGroup);
        radioGroup.add(candle.getRadioButton());
        candle.setOnSetChartTypeListener(this);
        candle.setOnOpenSelectViewListener(this);
        contentLayout.addView(candle);
    }

    /**
     * Adds the CHART_CANDLE_VOLUME row, titled from MAIN_CANDLE_VOLUME; it is the seventh row
     * created, so child 6.
     */
    public void addCandleVolumeRow() {
        ChartSettingItem candleVolume = new ChartSettingItem(getContext());
        candleVolume.setVisibility(FrameLayout.VISIBLE);
        candleVolume.setTitleText(String.valueOf(ChartConfig.getInstance()
                .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CANDLE_VOLUME", "TitleText" })));
        candleVolume.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        candleVolume.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        candleVolume.setTitleTypeface(ScreenScale.regularTypeface);
        candleVolume.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        candleVolume.setIndex(IndicatorSettingView.CHART_CANDLE_VOLUME);
        candleVolume.setRadioButtonGroup(radioGroup);
        radioGroup.add(candleVolume.getRadioButton());
        candleVolume.setOnSetChartTypeListener(this);
        candleVolume.setOnOpenSelectViewListener(this);
        contentLayout.addView(candleVolume);
    }

    /**
     * Adds the CHART_CLOSE_SHADE row, titled from MAIN_CLOSE_SHADE; fifth row created, so child 4.
     */
    public void addCloseRow() {
        ChartSettingItem Close = new ChartSettingItem(getContext());
        Close.setVisibility(FrameLayout.VISIBLE);
        Close.setTitleText(String.valueOf(ChartConfig.getInstance()
                .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CLOSE_SHADE", "TitleText" })));
        Close.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        Close.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Close.setTitleTypeface(ScreenScale.regularTypeface);
        Close.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        Close.setIndex(IndicatorSettingView.CHART_CLOSE_SHADE);
        Close.setRadioButtonGroup(radioGroup);
        radioGroup.add(Close.getRadioButton());
        Close.setOnSetChartTypeListener(this);
        Close.setOnOpenSelectViewListener(this);
        contentLayout.addView(Close);
    }

    /**
     * Adds the CHART_FLOW row, titled from MAIN_FLOW; sixth row created, so child 5.
     */
    public void addFlowRow() {
        ChartSettingItem Flow = new ChartSettingItem(getContext());
        Flow.setVisibility(FrameLayout.VISIBLE);
        Flow.setTitleText(String
                .valueOf(ChartConfig.getInstance().getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_FLOW", "TitleText" })));
        Flow.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        Flow.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Flow.setTitleTypeface(ScreenScale.regularTypeface);
        Flow.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        Flow.setIndex(IndicatorSettingView.CHART_FLOW);
        Flow.setRadioButtonGroup(radioGroup);
        radioGroup.add(Flow.getRadioButton());
        Flow.setOnSetChartTypeListener(this);
        Flow.setOnOpenSelectViewListener(this);
        contentLayout.addView(Flow);
    }

    /**
     * Adds the CHART_KAGI row, titled from MAIN_KAGI; twelfth row created, so child 11, the index
     * applyKagiSettings and onInputEdited look up.
     */
    public void addKagiRow() {
        ChartSettingItem Kagi = new ChartSettingItem(getContext());
        Kagi.setVisibility(FrameLayout.VISIBLE);
        Kagi.setTitleText(String
                .valueOf(ChartConfig.getInstance().getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_KAGI", "TitleText" })));
        Kagi.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        Kagi.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Kagi.setTitleTypeface(ScreenScale.regularTypeface);
        Kagi.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        Kagi.setIndex(IndicatorSettingView.CHART_KAGI);
        Kagi.setRadioButtonGroup(radioGroup);
        radioGroup.add(Kagi.getRadioButton());
        Kagi.setOnSetChartTypeListener(this);
        Kagi.setOnOpenSelectViewListener(this);
        contentLayout.addView(Kagi);
    }

    /**
     * Adds the CHART_LINE row, titled from MAIN_LINE; third row created, so child 2.
     */
    public void addLineRow() {
        ChartSettingItem Line = new ChartSettingItem(getContext());
        Line.setVisibility(FrameLayout.VISIBLE);
        Line.setTitleText(String
                .valueOf(ChartConfig.getInstance().getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_LINE", "TitleText" })));
        Line.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        Line.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Line.setTitleTypeface(ScreenScale.regularTypeface);
        Line.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        Line.setIndex(IndicatorSettingView.CHART_LINE);
        Line.setRadioButtonGroup(radioGroup);
        radioGroup.add(Line.getRadioButton());
        Line.setOnSetChartTypeListener(this);
        Line.setOnOpenSelectViewListener(this);
        contentLayout.addView(Line);
    }

    /**
     * Adds the CHART_PNF row, titled from MAIN_PNF; eighth row created, so child 7. The local is
     * named Pef, but the index and key are PNF's.
     */
    public void addPnfRow() {
        ChartSettingItem Pef = new ChartSettingItem(getContext());
        Pef.setVisibility(FrameLayout.VISIBLE);
        Pef.setTitleText(String
                .valueOf(ChartConfig.getInstance().getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_PNF", "TitleText" })));
        Pef.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        Pef.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Pef.setTitleTypeface(ScreenScale.regularTypeface);
        Pef.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        Pef.setIndex(IndicatorSettingView.CHART_PNF);
        Pef.setRadioButtonGroup(radioGroup);
        radioGroup.add(Pef.getRadioButton());
        Pef.setOnSetChartTypeListener(this);
        Pef.setOnOpenSelectViewListener(this);
        contentLayout.addView(Pef);
    }

    /**
     * Adds the CHART_RENKO row, titled from MAIN_RENKO; eleventh row created, so child 10.
     */
    public void addRenkoRow() {
        ChartSettingItem Renko = new ChartSettingItem(getContext());
        Renko.setVisibility(FrameLayout.VISIBLE);
        Renko.setTitleText(String
                .valueOf(ChartConfig.getInstance().getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_RENKO", "TitleText" })));
        Renko.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        Renko.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Renko.setTitleTypeface(ScreenScale.regularTypeface);
        Renko.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        Renko.setIndex(IndicatorSettingView.CHART_RENKO);
        Renko.setRadioButtonGroup(radioGroup);
        radioGroup.add(Renko.getRadioButton());
        Renko.setOnSetChartTypeListener(this);
        Renko.setOnOpenSelectViewListener(this);
        contentLayout.addView(Renko);
    }

    /**
     * Adds the CHART_REVERSE_CLOCK row, titled from MAIN_REVERSE_CLOCK; it is the last row
     * created, child 13, so the spacer added after it becomes child 14.
     */
    public void addReverseClockRow() {
        ChartSettingItem ReverseClock = new ChartSettingItem(getContext());
        ReverseClock.setVisibility(FrameLayout.VISIBLE);
        ReverseClock.setTitleText(String.valueOf(ChartConfig.getInstance()
                .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_REVERSE_CLOCK", "TitleText" })));
        ReverseClock.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        ReverseClock.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ReverseClock.setTitleTypeface(ScreenScale.regularTypeface);
        ReverseClock.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        ReverseClock.setIndex(IndicatorSettingView.CHART_REVERSE_CLOCK);
        ReverseClock.setRadioButtonGroup(radioGroup);
        radioGroup.add(ReverseClock.getRadioButton());
        ReverseClock.setOnSetChartTypeListener(this);
        ReverseClock.setOnOpenSelectViewListener(this);
        contentLayout.addView(ReverseClock);
    }

    /**
     * Adds the CHART_SAMSUN row, titled from MAIN_SAMSUN; ninth row created, so child 8.
     */
    public void addSamsunRow() {
        ChartSettingItem Samsun = new ChartSettingItem(getContext());
        Samsun.setVisibility(FrameLayout.VISIBLE);
        Samsun.setTitleText(String
                .valueOf(ChartConfig.getInstance().getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_SAMSUN", "TitleText" })));
        Samsun.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        Samsun.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Samsun.setTitleTypeface(ScreenScale.regularTypeface);
        Samsun.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        Samsun.setIndex(IndicatorSettingView.CHART_SAMSUN);
        Samsun.setRadioButtonGroup(radioGroup);
        radioGroup.add(Samsun.getRadioButton());
        Samsun.setOnSetChartTypeListener(this);
        Samsun.setOnOpenSelectViewListener(this);
        contentLayout.addView(Samsun);
    }

    /**
     * Adds the CHART_STAIR row, titled from MAIN_STAIR; fourth row created, so child 3.
     */
    public void addStairRow() {
        ChartSettingItem Stair = new ChartSettingItem(getContext());
        Stair.setVisibility(FrameLayout.VISIBLE);
        Stair.setTitleText(String
                .valueOf(ChartConfig.getInstance().getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_STAIR", "TitleText" })));
        Stair.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        Stair.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Stair.setTitleTypeface(ScreenScale.regularTypeface);
        Stair.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        Stair.setIndex(IndicatorSettingView.CHART_STAIR);
        Stair.setRadioButtonGroup(radioGroup);
        radioGroup.add(Stair.getRadioButton());
        Stair.setOnSetChartTypeListener(this);
        Stair.setOnOpenSelectViewListener(this);
        contentLayout.addView(Stair);
    }

    /**
     * Adds the CHART_SWING row, titled from MAIN_SWING; tenth row created, so child 9.
     */
    public void addSwingRow() {
        ChartSettingItem Swing = new ChartSettingItem(getContext());
        Swing.setVisibility(FrameLayout.VISIBLE);
        Swing.setTitleText(String
                .valueOf(ChartConfig.getInstance().getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_SWING", "TitleText" })));
        Swing.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        Swing.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Swing.setTitleTypeface(ScreenScale.regularTypeface);
        Swing.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        Swing.setIndex(IndicatorSettingView.CHART_SWING);
        Swing.setRadioButtonGroup(radioGroup);
        radioGroup.add(Swing.getRadioButton());
        Swing.setOnSetChartTypeListener(this);
        Swing.setOnOpenSelectViewListener(this);
        contentLayout.addView(Swing);
    }

    /**
     * Adds the CHART_VARIANCE row, titled from MAIN_VARIANCE; thirteenth row created, so child 12.
     */
    public void addVarianceRow() {
        ChartSettingItem Variance = new ChartSettingItem(getContext());
        Variance.setVisibility(FrameLayout.VISIBLE);
        Variance.setTitleText(String.valueOf(ChartConfig.getInstance()
                .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_VARIANCE", "TitleText" })));
        Variance.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
        Variance.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        Variance.setTitleTypeface(ScreenScale.regularTypeface);
        Variance.setTitleTextColor(
                ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        Variance.setIndex(IndicatorSettingView.CHART_VARIANCE);
        Variance.setRadioButtonGroup(radioGroup);
        radioGroup.add(Variance.getRadioButton());
        Variance.setOnSetChartTypeListener(this);
        Variance.setOnOpenSelectViewListener(this);
        contentLayout.addView(Variance);
    }

    /**
     * Copies a LineStyle's colours and one number into the Kagi panel, then reads the number back
     * from the input and sends it as MAIN_KAGI's numbers. refreshKagiChart calls it only after the
     * panel is built, since child 0 of the row's content view is cast to OptionPanel, and
     * chartChannel must be non-null because it is called directly.
     */
    public void applyKagiSettings(LineStyle newProperty, Number newValue) {

        // resolveAllColors combines the style's colourDefaults with its colours; the result is
        // read by colour-row position, so it needs at least as many entries as the panel has
        // colour bars.
        ArrayList<String> colorValues = ChartTheme.getInstance()
                .resolveAllColors(newProperty.colorDefaults, newProperty.colors);
        // Lookup by CHART_KAGI works because child 11 of contentLayout is the Kagi row; child 0 of
        // that row's content view is the OptionPanel buildOptionPanel placed there.
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_KAGI)).getContentView()
                .getChildAt(0);
        // "color" is the same string as KEY_COLOR; the list comes back as a raw type, so each
        // entry is cast to ColorBarView in the loop.
        ArrayList colors = (ArrayList) OptionPanel.getOptions(panel).get("color");
        for (int i = 0; i < colors.size(); ++i) {
            ColorBarView colorView = (ColorBarView) colors.get(i);
            // A null slot is skipped so the remaining bars still get their colours.
            if (colorView != null) {
                colorView.setColor(colorValues.get(i));
            }
        }
        // For Kagi, KEY_OPTION holds the ChartInputItem list, because the panel has no combo boxes
        // and buildOptionPanel swapped the input list in.
        ArrayList<ChartInputItem> optionSettings = (ArrayList<ChartInputItem>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_OPTION);
        Float option0Value = newValue.floatValue();
        // Formatted with two decimals before display, so a default of 2.5 is shown as 2.50.
        optionSettings.get(0).setValueInit(String.format("%.2f", option0Value));
        // Reads back what the input now holds rather than using newValue, so the text setValueInit
        // stored is what gets sent; an empty value is sent as 0.
        String temp = optionSettings.get(0).getValue();
        option0Value = Float.parseFloat(!temp.equals("") ? temp : "0");
        ArrayList<Number> optionValues = new ArrayList<>();
        optionValues.add(option0Value);
        // Sends a one-element list; here the value goes out as a Float, while onInputEdited sends
        // a Double for the same key.
        ChartSettingsPanel.getInstance().chartChannel.setChartNumbers("MAIN_KAGI", optionValues);

    }

    /**
     * PNF counterpart of applyKagiSettings: fills the colour bars, shows the number as an integer
     * in the single input and sends it back as MAIN_PNF's numbers. It returns first when
     * chartChannel is null, before touching the panel.
     */
    public void applyPnfSettings(LineStyle newProperty, Number newValue) {
        if (ChartSettingsPanel.getInstance().chartChannel == null)
            return;
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_PNF)).getContentView()
                .getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                .get("color");
        // Colours are resolved after the panel lookup; the list is indexed by colour-row position
        // like the colour bars.
        ArrayList<String> colorValues = ChartTheme.getInstance()
                .resolveAllColors(newProperty.colorDefaults, newProperty.colors);
        for (int i = 0; i < colorSettings.size(); ++i) {
            ColorBarView colorView = colorSettings.get(i);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i));
            }
        }
        ArrayList<ChartInputItem> optionSettings = (ArrayList<ChartInputItem>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_OPTION);
        // intValue truncates, so a default of 3.7 is shown and sent as 3.
        int value = newValue.intValue();
        optionSettings.get(0).setValueInit(String.format("%d", value));
        String temp = optionSettings.get(0).getValue();
        // Integer.parseInt accepts only a plain integer; the input uses TYPE_CLASS_NUMBER from
        // buildOptionPanel, and an empty value is replaced by "0" first.
        Integer option0Value = Integer.parseInt(!temp.equals("") ? temp : "0");
        ArrayList<Number> optionValues = new ArrayList<>();
        optionValues.add(option0Value);

        ChartSettingsPanel.getInstance().chartChannel.setChartNumbers("MAIN_PNF", optionValues);

    }

    /**
     * Same sequence as applyPnfSettings for CHART_REVERSE_CLOCK, sending one integer under
     * MAIN_REVERSE_CLOCK; chartChannel must be non-null when it runs, since the final call uses it
     * directly.
     */
    public void applyReverseClockSettings(LineStyle newProperty, Number newValue) {
        ArrayList<String> colorValues = ChartTheme.getInstance()
                .resolveAllColors(newProperty.colorDefaults, newProperty.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_REVERSE_CLOCK))
                .getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                .get("color");
        for (int i = 0; i < colorSettings.size(); ++i) {
            ColorBarView colorView = colorSettings.get(i);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i));
            }
        }
        ArrayList<ChartInputItem> optionSettings = (ArrayList<ChartInputItem>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_OPTION);
        // intValue truncates, e.g. 20.9 becomes 20, and that text is what the input shows and what
        // is parsed back.
        int temp0 = newValue.intValue();
        optionSettings.get(0).setValueInit(String.format("%d", temp0));
        String temp = optionSettings.get(0).getValue();
        Integer option0Value = Integer.parseInt(!temp.equals("") ? temp : "0");
        ArrayList<Number> optionValues = new ArrayList<>();
        optionValues.add(option0Value);
        // One-element list, matching what onInputEdited sends for this key.
        ChartSettingsPanel.getInstance().chartChannel.setChartNumbers("MAIN_REVERSE_CLOCK", optionValues);

    }

    // Builds the option panel of a chart row once, when it is first opened.
    private void buildOptionPanel(final int chartType) {
        // A row's content view stays empty until setContent at the end of this method adds the
        // panel, so any child means the panel exists; returning keeps widgets and listeners from
        // being added a second time.
        if (((ChartSettingItem) contentLayout.getChildAt(chartType)).getContentView().getChildCount() != 0)
            return;
        // Same background theme key as the screen itself, so the panel blends into the row.
        OptionPanel panel = new OptionPanel(getContext());
        panel.setBackgroundColor(
                ChartTheme.getInstance().getColorValue("chart_setting_base_background_color", ""));
        // Maps each OptionPanel key to a list of widgets; a widget's position inside its list is
        // its option position, which every save and set method relies on.
        HashMap<String, Object> options = new HashMap<>();
        // These lists start empty and each case fills only the kinds its chart uses; every key is
        // still put in the map below, so readers get an empty list rather than null for unused
        // kinds.
        ArrayList<ColorBarView> colorSettings = new ArrayList<>();
        ArrayList<ChartInputItem> optionSettings = new ArrayList<>();
        ArrayList<ComboBox> optionValues = new ArrayList<>();
        ArrayList<ColorCheckButton> fills = new ArrayList<ColorCheckButton>();
        ArrayList<ChartComboItem> thickness = new ArrayList<ChartComboItem>();
        ArrayList<ComboBox> types = new ArrayList<>();
        // The height of the panel, in the same units as placeViewAbsolute. It is set per chart
        // type and passed to setContent at the end.
        int options_height = 0;
        // Each case places a panel 540 wide with its own height, then lays rows out top-down,
        // advancing top by 70 per row; an index outside the fourteen constants leaves the panel
        // empty with height 0.
        switch (chartType) {
            // Variance: one label and colour bar per colour title, then two condition rows each
            // with a ComboBox, so the panel has colour and option widgets but no fill, thickness
            // or type widgets.
            case IndicatorSettingView.CHART_VARIANCE :
                options_height = 420;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                // Each path must lead to a list in configMap; the loop below calls size() and
                // get() on it.
                ArrayList<String> optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_VARIANCE", "ColorOptions", "OptionTitleTexts" });
                ArrayList<String> optionnames1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_VARIANCE", "ConditionOptions",
                                "OptionTitleTexts" });
                ArrayList<ArrayList<String>> optionvalues = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_VARIANCE", "ConditionOptions", "OptionValues" });
                {
                    int top = 0;
                    // Per colour row the label sits at x 25 and the colour bar at x 170, 16 below
                    // the row top; with three colour titles the loop ends with top at 210, where
                    // the first condition row starts.
                    for (int i2 = 0; i2 < optionnames.size(); i2++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i2));
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_VARIANCE);
                        // This view is the bar's colour listener, so choosing a colour reaches
                        // onColorSelected with CHART_VARIANCE.
                        colorBarView0.setOnSetColorListener(this);
                        // The bar gets overlayLayout for its palette, the same layer
                        // onPickerClicked attaches to the panel's root before positioning it.
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        top += 70;
                    }
                    // First condition row: a 170-wide label at x 25 and its ComboBox at x 205, 3
                    // below the row top.
                    TextView tv1 = new TextView(getContext());
                    tv1.setText(optionnames1.get(0));
                    tv1.setTextSize(ScreenScale.toPixels(20.0f));
                    tv1.setTypeface(ScreenScale.regularTypeface);
                    tv1.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(tv1);
                    ChartUtil.placeViewAbsolute(tv1, 25, top, 170, 60);
                    ComboBox combo0 = new ComboBox(getContext());
                    combo0.setIndex(chartType);
                    combo0.setOnSetSelectIndexListener(this);
                    // show receives the value list and a list position of top - 57 while the box
                    // itself is placed at top + 3; onComboClick later sets the list position again
                    // from the box's on-screen rectangle.
                    combo0.show((ArrayList) optionvalues.get(0), overlayLayout, 205, top - 57, 120);
                    panel.addView(combo0);
                    ChartUtil.placeViewAbsolute(combo0, 205, top + 3, 120, 50);
                    // Added to optionValues, which becomes KEY_OPTION; position 0 is the tens part
                    // of the option code in the save methods.
                    optionValues.add(combo0);
                    top += 70;
                    TextView tv2 = new TextView(getContext());
                    tv2.setText(optionnames1.get(1));
                    tv2.setTextSize(ScreenScale.toPixels(20.0f));
                    tv2.setTypeface(ScreenScale.regularTypeface);
                    tv2.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(tv2);
                    ChartUtil.placeViewAbsolute(tv2, 25, top, 230, 60);
                    ComboBox combo1 = new ComboBox(getContext());
                    combo1.setIndex(chartType);
                    combo1.setOnSetSelectIndexListener(this);
                    // The second condition box is wider (150) at x 265, with list position top -
                    // 107; it becomes KEY_OPTION position 1, the units part.
                    combo1.show((ArrayList) optionvalues.get(1), overlayLayout, 265, top - 107, 150);
                    panel.addView(combo1);
                    ChartUtil.placeViewAbsolute(combo1, 265, top + 3, 150, 50);
                    optionValues.add(combo1);
                }
                break;
            // Candle: like Variance, but each colour row also has a fill toggle at x 376 and a
            // fill label at x 417, collected in fills for KEY_FILL.
            case IndicatorSettingView.CHART_CANDLE :
                options_height = 420;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CANDLE", "ColorOptions", "OptionTitleTexts" });
                // OptionFillTexts is a list of lists; colour row i shows the first string of entry
                // i, so it needs at least as many entries as there are colour titles.
                ArrayList<ArrayList<String>> optionfills = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CANDLE", "ColorOptions", "OptionFillTexts" });
                optionnames1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CANDLE", "ConditionOptions", "OptionTitleTexts" });
                optionvalues = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CANDLE", "ConditionOptions", "OptionValues" });
                {
                    int top = 0;
                    for (int i2 = 0; i2 < optionnames.size(); i2++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i2));
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_CANDLE);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        ColorCheckButton colorCheckButton0 = new ColorCheckButton(getContext());
                        colorCheckButton0.setIndex(IndicatorSettingView.CHART_CANDLE);
                        // A tap flips the button's chosen state and saves at once through
                        // saveCandleSettings, without waiting for a colour or combo event.
                        colorCheckButton0.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ColorCheckButton buttonView = (ColorCheckButton) view;
                                buttonView.setChosen(!buttonView.getChosen());
                                saveCandleSettings();
                            }
                        });
                        panel.addView(colorCheckButton0);
                        ChartUtil.placeViewAbsolute(colorCheckButton0, 376, top + 17, 40, 40);
                        // Fill toggles are stored in colour-row order, so toggle i matches colour
                        // i and fillOptions entry i.
                        fills.add(colorCheckButton0);
                        TextView tv1 = new TextView(getContext());
                        tv1.setText(((ArrayList<String>) optionfills.get(i2)).get(0));
                        tv1.setTextSize(ScreenScale.toPixels(20.0f));
                        tv1.setTypeface(ScreenScale.regularTypeface);
                        tv1.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv1);
                        ChartUtil.placeViewAbsolute(tv1, 417, top + 4, 170, 60);
                        top += 70;
                    }
                    TextView tv2 = new TextView(getContext());
                    tv2.setText(optionnames1.get(0));
                    tv2.setTextSize(ScreenScale.toPixels(20.0f));
                    tv2.setTypeface(ScreenScale.regularTypeface);
                    tv2.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(tv2);
                    ChartUtil.placeViewAbsolute(tv2, 25, top, 170, 60);
                    ComboBox combo0 = new ComboBox(getContext());
                    combo0.setIndex(chartType);
                    combo0.setOnSetSelectIndexListener(this);
                    combo0.show((ArrayList) optionvalues.get(0), overlayLayout, 205, top - 57, 120);
                    panel.addView(combo0);
                    ChartUtil.placeViewAbsolute(combo0, 205, top + 3, 120, 50);
                    optionValues.add(combo0);
                    top += 70;
                    TextView tv3 = new TextView(getContext());
                    tv3.setText(optionnames1.get(1));
                    tv3.setTextSize(ScreenScale.toPixels(20.0f));
                    tv3.setTypeface(ScreenScale.regularTypeface);
                    tv3.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(tv3);
                    ChartUtil.placeViewAbsolute(tv3, 25, top, 230, 60);
                    ComboBox combo1 = new ComboBox(getContext());
                    combo1.setIndex(chartType);
                    combo1.setOnSetSelectIndexListener(this);
                    combo1.show((ArrayList) optionvalues.get(1), overlayLayout, 265, top - 107, 150);
                    panel.addView(combo1);
                    ChartUtil.placeViewAbsolute(combo1, 265, top + 3, 150, 50);
                    optionValues.add(combo1);
                }
                break;
            // Bar: colour rows and two condition combos, with no fill toggles.
            case IndicatorSettingView.CHART_BAR :
                options_height = 420;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_BAR", "ColorOptions", "OptionTitleTexts" });
                optionnames1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_BAR", "ConditionOptions", "OptionTitleTexts" });
                // Condition value lists are held in optionvalues1, which the Stair case below
                // reuses.
                ArrayList<ArrayList<String>> optionvalues1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_BAR", "ConditionOptions", "OptionValues" });
                {
                    int top = 0;
                    for (int i2 = 0; i2 < optionnames.size(); i2++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i2));
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_BAR);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        top += 70;
                    }
                    TextView tv1 = new TextView(getContext());
                    tv1.setText(optionnames1.get(0));
                    tv1.setTextSize(ScreenScale.toPixels(20.0f));
                    tv1.setTypeface(ScreenScale.regularTypeface);
                    tv1.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(tv1);
                    ChartUtil.placeViewAbsolute(tv1, 25, top, 170, 60);
                    ComboBox combo0 = new ComboBox(getContext());
                    combo0.setIndex(chartType);
                    combo0.setOnSetSelectIndexListener(this);
                    combo0.show((ArrayList) optionvalues1.get(0), overlayLayout, 205, top - 57, 120);
                    panel.addView(combo0);
                    ChartUtil.placeViewAbsolute(combo0, 205, top + 3, 120, 50);
                    optionValues.add(combo0);
                    top += 70;
                    TextView tv2 = new TextView(getContext());
                    tv2.setText(optionnames1.get(1));
                    tv2.setTextSize(ScreenScale.toPixels(20.0f));
                    tv2.setTypeface(ScreenScale.regularTypeface);
                    tv2.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(tv2);
                    ChartUtil.placeViewAbsolute(tv2, 25, top, 230, 60);
                    ComboBox combo1 = new ComboBox(getContext());
                    combo1.setIndex(chartType);
                    combo1.setOnSetSelectIndexListener(this);
                    combo1.show((ArrayList) optionvalues1.get(1), overlayLayout, 265, top - 107, 150);
                    panel.addView(combo1);
                    ChartUtil.placeViewAbsolute(combo1, 265, top + 3, 150, 50);
                    optionValues.add(combo1);
                }
                break;
            // Stair: colour titles come from MAIN_STAIR while both condition labels and value
            // lists are read from MAIN_BAR's ConditionOptions, so Stair shows the same condition
            // choices as Bar.
            case IndicatorSettingView.CHART_STAIR :
                options_height = 420;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_STAIR", "ColorOptions", "OptionTitleTexts" });
                optionnames1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_BAR", "ConditionOptions", "OptionTitleTexts" });
                optionvalues1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_BAR", "ConditionOptions", "OptionValues" });
                {
                    int top = 0;
                    for (int i3 = 0; i3 < optionnames.size(); i3++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i3));
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_STAIR);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        top += 70;
                    }
                    TextView tv2 = new TextView(getContext());
                    tv2.setText(optionnames1.get(0));
                    tv2.setTextSize(ScreenScale.toPixels(20.0f));
                    tv2.setTypeface(ScreenScale.regularTypeface);
                    tv2.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(tv2);
                    ChartUtil.placeViewAbsolute(tv2, 25, top, 170, 60);
                    ComboBox combo0 = new ComboBox(getContext());
                    combo0.setIndex(chartType);
                    combo0.setOnSetSelectIndexListener(this);
                    combo0.show((ArrayList) optionvalues1.get(0), overlayLayout, 205, top - 57, 120);
                    panel.addView(combo0);
                    ChartUtil.placeViewAbsolute(combo0, 205, top + 3, 120, 50);
                    optionValues.add(combo0);
                    top += 70;
                    TextView tv3 = new TextView(getContext());
                    tv3.setText(optionnames1.get(1));
                    tv3.setTextSize(ScreenScale.toPixels(20.0f));
                    tv3.setTypeface(ScreenScale.regularTypeface);
                    tv3.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(tv3);
                    ChartUtil.placeViewAbsolute(tv3, 25, top, 230, 60);
                    ComboBox combo1 = new ComboBox(getContext());
                    combo1.setIndex(chartType);
                    combo1.setOnSetSelectIndexListener(this);
                    combo1.show((ArrayList) optionvalues1.get(1), overlayLayout, 265, top - 107, 150);
                    panel.addView(combo1);
                    ChartUtil.placeViewAbsolute(combo1, 265, top + 3, 150, 50);
                    optionValues.add(combo1);
                }
                break;
            // Line: a single row 100 high at top 20 with one colour bar, a thickness
            // ChartComboItem and a line-type ComboBox side by side.
            case IndicatorSettingView.CHART_LINE :
                options_height = 100;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_LINE", "LineOptions", "OptionTitleTexts" });
                // LineValues feeds the type box; saveChartSettings treats any selection other than
                // index 0 as dashed.
                ArrayList<String> optionlines1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_LINE", "LineOptions", "LineValues" });
                {
                    TextView tv0 = new TextView(getContext());
                    tv0.setText((String) optionnames.get(0));
                    tv0.setTextSize(ScreenScale.toPixels(20.0f));
                    tv0.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv0.setTypeface(ScreenScale.regularTypeface);
                    panel.addView(tv0);
                    ChartUtil.placeViewAbsolute(tv0, 25, 20, 120, 60);
                    ColorBarView colorBarView0 = new ColorBarView(getContext());
                    colorBarView0.setIndex(IndicatorSettingView.CHART_LINE);
                    colorBarView0.setOnSetColorListener(this);
                    colorBarView0.attachPalette(overlayLayout, 100);
                    panel.addView(colorBarView0);
                    ChartUtil.placeViewAbsolute(colorBarView0, 170, 20 + 16, 80, 24);
                    colorSettings.add(colorBarView0);
                    ChartComboItem combo0 = new ChartComboItem(getContext());
                    combo0.setIndex(chartType);
                    combo0.setOnSetSelectIndexListener(this);
                    // populate takes overlayLayout and a list origin of 260, 113; the item goes
                    // into thickness, which the save path reads as width = index + 1.
                    combo0.populate(overlayLayout, 260, 113, 136);
                    panel.addView(combo0);
                    ChartUtil.placeViewAbsolute(combo0, 260, 3 + 20, 136, 50);
                    thickness.add(combo0);
                    ComboBox combo1 = new ComboBox(getContext());
                    combo1.setIndex(chartType);
                    combo1.setOnSetSelectIndexListener(this);
                    // Type box at x 406; it is the only entry of types for this chart.
                    combo1.show(optionlines1, overlayLayout, 406, 113, 100);
                    panel.addView(combo1);
                    ChartUtil.placeViewAbsolute(combo1, 406, 3 + 20, 100, 50);
                    types.add(combo1);
                }
                break;
            // PNF: colour rows, then one ChartInputItem for its number; there are no combo boxes,
            // so KEY_OPTION will end up holding this input.
            case IndicatorSettingView.CHART_PNF :
                options_height = 260;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_PNF", "ColorOptions", "OptionTitleTexts" });
                ArrayList optionsi = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_PNF", "ConditionOptions", "OptionTitleTexts" });
                {
                    int top = 0;
                    for (int i4 = 0; i4 < optionnames.size(); i4++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i4));
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_PNF);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        top += 70;
                    }
                    ChartInputItem pefInputItem = null;
                    pefInputItem = new ChartInputItem(getContext());
                    // optionsi has the raw list type, so the title is cast to String.
                    pefInputItem.setTitleText((String) optionsi.get(0));
                    pefInputItem.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
                    pefInputItem.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    pefInputItem.setTitleTypeface(ScreenScale.regularTypeface);
                    pefInputItem.setTitleTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    pefInputItem.setValueTextColor(0xFF000000);
                    pefInputItem.setValueGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    pefInputItem.setIndex(chartType);
                    pefInputItem.setParentFrameLayout(overlayLayout);
                    // Numeric keyboard with a one-character limit; together with the empty-to-"0"
                    // rule in onInputEdited, the PNF number is a single digit, 0 to 9.
                    pefInputItem.setInputType(InputType.TYPE_CLASS_NUMBER);
                    pefInputItem.setMaxLength(1);
                    // This view is the input's value listener; the chart index set above is what
                    // the input handlers here use to find the row and choose how to parse its
                    // value.
                    pefInputItem.setOnSetValueListener(this);
                    panel.addView(pefInputItem);
                    // The input block is 240 by 120, taller than a colour row, and starts at the
                    // top reached after the colour rows.
                    ChartUtil.placeViewAbsolute(pefInputItem, 25, top, 240, 120);
                    optionSettings.add(pefInputItem);
                }
                break;
            // Renko: colour rows each with a fill toggle and fill label as in Candle, but no
            // condition combos, so KEY_OPTION ends as an empty list.
            case IndicatorSettingView.CHART_RENKO :
                options_height = 140;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_RENKO", "ColorOptions", "OptionTitleTexts" });
                ArrayList<ArrayList<String>> optionarrays = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_RENKO", "ColorOptions", "OptionFillTexts" });
                {
                    int top = 0;
                    for (int i3 = 0; i3 < optionnames.size(); i3++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i3));
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_RENKO);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        ColorCheckButton CheckButton0 = new ColorCheckButton(getContext());
                        CheckButton0.setIndex(IndicatorSettingView.CHART_RENKO);
                        CheckButton0.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ColorCheckButton buttonView = (ColorCheckButton) view;
                                buttonView.setChosen(!buttonView.getChosen());
                                // Toggles save through saveRenkoSettings, whose branch in
                                // saveChartSettings writes both colours and fill states.
                                saveRenkoSettings();
                            }
                        });
                        panel.addView(CheckButton0);
                        ChartUtil.placeViewAbsolute(CheckButton0, 376, top + 17, 40, 40);
                        fills.add(CheckButton0);
                        TextView tv1 = new TextView(getContext());
                        tv1.setText(((ArrayList<String>) optionarrays.get(i3)).get(0));
                        tv1.setTextSize(ScreenScale.toPixels(20.0f));
                        tv1.setTypeface(ScreenScale.regularTypeface);
                        tv1.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv1);
                        ChartUtil.placeViewAbsolute(tv1, 417, top + 4, 170, 60);
                        top += 70;
                    }
                }
                break;
            // Samsun: the Renko layout with a 170-wide colour label; toggles save through
            // saveSamsunSettings.
            case IndicatorSettingView.CHART_SAMSUN :
                options_height = 140;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_SAMSUN", "ColorOptions", "OptionTitleTexts" });
                ArrayList<ArrayList<String>> optionarrays1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_SAMSUN", "ColorOptions", "OptionFillTexts" });
                {
                    int top = 0;
                    for (int i3 = 0; i3 < optionnames.size(); i3++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i3));
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 170, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_SAMSUN);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        ColorCheckButton colorCheckButton0 = new ColorCheckButton(getContext());
                        colorCheckButton0.setIndex(IndicatorSettingView.CHART_SAMSUN);
                        colorCheckButton0.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ColorCheckButton buttonView = (ColorCheckButton) view;
                                buttonView.setChosen(!buttonView.getChosen());
                                saveSamsunSettings();
                            }
                        });
                        panel.addView(colorCheckButton0);
                        ChartUtil.placeViewAbsolute(colorCheckButton0, 376, top + 17, 40, 40);
                        fills.add(colorCheckButton0);
                        TextView tv1 = new TextView(getContext());
                        tv1.setText(((ArrayList<String>) optionarrays1.get(i3)).get(0));
                        tv1.setTextSize(ScreenScale.toPixels(20.0f));
                        tv1.setTypeface(ScreenScale.regularTypeface);
                        tv1.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv1);
                        ChartUtil.placeViewAbsolute(tv1, 417, top + 4, 170, 60);
                        top += 70;
                    }
                }
                break;
            // Flow: one colour row per line title plus one per fill title, with a thickness item
            // and a type box beside the first row.
            case IndicatorSettingView.CHART_FLOW :
                options_height = 140;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                // new ArrayList copies the config list, so appending fill titles below leaves
                // configMap's own list unchanged.
                optionnames = new ArrayList<>((ArrayList<String>) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_FLOW", "LineOptions", "OptionTitleTexts" }));
                ArrayList<String> optionstrings = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_FLOW", "LineOptions", "LineValues" });
                ArrayList<String> filltitles = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_FLOW", "FillOptions", "OptionTitleTexts" });
                // Appending gives colour bars for line titles first, then fill titles; with one
                // line title and one fill title there are two bars, the second at top 70.
                for (int i1 = 0; i1 < filltitles.size(); i1++) {
                    optionnames.add(filltitles.get(i1));
                }
                {
                    int top = 0;
                    for (int i3 = 0; i3 < optionnames.size(); i3++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i3));
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_FLOW);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        top += 70;
                    }
                }
                // Thickness and type widgets sit at top 3 beside the first colour row, with list
                // origins at y 93.
                ChartComboItem combo0 = new ChartComboItem(getContext());
                combo0.setIndex(chartType);
                combo0.setOnSetSelectIndexListener(this);
                combo0.populate(overlayLayout, 260, 93, 136);
                panel.addView(combo0);
                ChartUtil.placeViewAbsolute(combo0, 260, 3, 136, 50);
                thickness.add(combo0);
                ComboBox combo1 = new ComboBox(getContext());
                combo1.setIndex(chartType);
                combo1.setOnSetSelectIndexListener(this);
                combo1.show(optionstrings, overlayLayout, 406, 93, 100);
                types.add(combo1);
                panel.addView(combo1);
                ChartUtil.placeViewAbsolute(combo1, 406, 3, 100, 50);
                break;
            // Candle-volume: the Candle layout read from MAIN_CANDLE_VOLUME, with toggles saving
            // through saveCandleVolumeSettings.
            case IndicatorSettingView.CHART_CANDLE_VOLUME :
                options_height = 420;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CANDLE_VOLUME", "ColorOptions", "OptionTitleTexts" });
                optionfills = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CANDLE_VOLUME", "ColorOptions", "OptionFillTexts" });
                optionnames1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CANDLE_VOLUME", "ConditionOptions", "OptionTitleTexts" });
                // optionsi, declared in the PNF case, is reused here for the condition value
                // lists; locals declared directly in switch cases share one scope.
                optionsi = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CANDLE_VOLUME", "ConditionOptions", "OptionValues" });
                {
                    int top = 0;
                    for (int i2 = 0; i2 < optionnames.size(); i2++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i2));
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_CANDLE_VOLUME);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        ColorCheckButton colorCheckButton0 = new ColorCheckButton(getContext());
                        colorCheckButton0.setIndex(IndicatorSettingView.CHART_CANDLE_VOLUME);
                        colorCheckButton0.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                ColorCheckButton buttonView = (ColorCheckButton) view;
                                buttonView.setChosen(!buttonView.getChosen());
                                saveCandleVolumeSettings();
                            }
                        });
                        panel.addView(colorCheckButton0);
                        ChartUtil.placeViewAbsolute(colorCheckButton0, 376, top + 17, 40, 40);
                        fills.add(colorCheckButton0);
                        TextView tv1 = new TextView(getContext());
                        tv1.setText(((ArrayList<String>) optionfills.get(i2)).get(0));
                        tv1.setTextSize(ScreenScale.toPixels(20.0f));
                        tv1.setTypeface(ScreenScale.regularTypeface);
                        tv1.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv1);
                        ChartUtil.placeViewAbsolute(tv1, 417, top + 4, 170, 60);
                        top += 70;
                    }
                    TextView TextView0_option = new TextView(getContext());
                    TextView0_option.setText(optionnames1.get(0));
                    TextView0_option.setTextSize(ScreenScale.toPixels(20.0f));
                    TextView0_option.setTypeface(ScreenScale.regularTypeface);
                    TextView0_option.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    TextView0_option.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(TextView0_option);
                    ChartUtil.placeViewAbsolute(TextView0_option, 25, top, 170, 60);
                    ComboBox ComboBox0_option = new ComboBox(getContext());
                    ComboBox0_option.setIndex(chartType);
                    ComboBox0_option.setOnSetSelectIndexListener(this);
                    ComboBox0_option.show((ArrayList) optionsi.get(0), overlayLayout, 205, top - 57,
                            120);
                    panel.addView(ComboBox0_option);
                    ChartUtil.placeViewAbsolute(ComboBox0_option, 205, top + 3, 120, 50);
                    optionValues.add(ComboBox0_option);
                    top += 70;
                    TextView tv2 = new TextView(getContext());
                    tv2.setText(optionnames1.get(1));
                    tv2.setTextSize(ScreenScale.toPixels(20.0f));
                    tv2.setTypeface(ScreenScale.regularTypeface);
                    tv2.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(tv2);
                    ChartUtil.placeViewAbsolute(tv2, 25, top, 230, 60);
                    ComboBox combo00 = new ComboBox(getContext());
                    combo00.setIndex(chartType);
                    combo00.setOnSetSelectIndexListener(this);
                    combo00.show((ArrayList) optionsi.get(1), overlayLayout, 265, top - 107, 150);
                    panel.addView(combo00);
                    ChartUtil.placeViewAbsolute(combo00, 265, top + 3, 150, 50);
                    optionValues.add(combo00);
                    // This break sits inside the block but still ends the switch, so control does
                    // not fall into the CLOSE_SHADE case.
                    break;
                }
            // Close shade: colour rows for line titles then shade titles, with thickness and type
            // widgets beside the first row, in a panel 210 high.
            case IndicatorSettingView.CHART_CLOSE_SHADE :
                options_height = 210;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                // Copied for the same reason as in Flow: shade titles are appended below without
                // changing configMap's list.
                optionnames = new ArrayList<>((ArrayList<String>) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CLOSE_SHADE", "LineOptions", "OptionTitleTexts" }));
                optionstrings = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CLOSE_SHADE", "LineOptions", "LineValues" });
                optionnames1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_CLOSE_SHADE", "ShadeOption", "OptionTitleTexts" });
                for (int i1 = 0; i1 < optionnames1.size(); i1++) {
                    optionnames.add((optionnames1.get(i1)));
                }
                {
                    int top = 0;
                    for (int i3 = 0; i3 < optionnames.size(); i3++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i3));
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_CLOSE_SHADE);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        top += 70;
                    }
                    // Only one thickness item and one type box, both read at position 0 by the
                    // save and set methods.
                    ChartComboItem combo01 = new ChartComboItem(getContext());
                    combo01.setIndex(chartType);
                    combo01.setOnSetSelectIndexListener(this);
                    combo01.populate(overlayLayout, 260, 93, 136);
                    panel.addView(combo01);
                    ChartUtil.placeViewAbsolute(combo01, 260, 3, 136, 50);
                    thickness.add(combo01);
                    ComboBox combo10 = new ComboBox(getContext());
                    combo10.setIndex(chartType);
                    combo10.setOnSetSelectIndexListener(this);
                    combo10.show(optionstrings, overlayLayout, 405, 93, 100);
                    panel.addView(combo10);
                    ChartUtil.placeViewAbsolute(combo10, 405, 3, 100, 50);
                    types.add(combo10);
                }
                break;
            // Kagi: colour rows, then one ChartInputItem in a panel 210 high.
            case IndicatorSettingView.CHART_KAGI :
                options_height = 210;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_KAGI", "ColorOptions", "OptionTitleTexts" });
                optionnames1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_KAGI", "ConditionOptions", "OptionTitleTexts" });
                {
                    int top = 0;
                    for (int i2 = 0; i2 < optionnames.size(); i2++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i2));
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_KAGI);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        top += 70;
                    }
                    ChartInputItem inputItem = null;
                    inputItem = new ChartInputItem(getContext());
                    inputItem.setTitleText(optionnames1.get(0));
                    inputItem.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
                    inputItem.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    inputItem.setTitleTypeface(ScreenScale.regularTypeface);
                    inputItem.setTitleTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    inputItem.setValueTextColor(0xFF000000);
                    inputItem.setValueGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    inputItem.setIndex(chartType);
                    inputItem.setParentFrameLayout(overlayLayout);
                    // Four characters on a decimal keyboard, so values such as 2.5 or 12.5 fit;
                    // onInputEdited parses it as a double and falls back to 0 on a parse error.
                    inputItem.setMaxLength(4);
                    inputItem.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    inputItem.setOnSetValueListener(this);
                    panel.addView(inputItem);
                    ChartUtil.placeViewAbsolute(inputItem, 25, top, 240, 120);
                    optionSettings.add(inputItem);
                }
                break;
            // Reverse clock: colour rows, then an integer input, in a panel 350 high.
            case IndicatorSettingView.CHART_REVERSE_CLOCK :
                options_height = 350;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_REVERSE_CLOCK", "ColorOptions",
                                "OptionTitleTexts" });
                optionnames1 = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_REVERSE_CLOCK", "ConditionOptions",
                                "OptionTitleTexts" });
                {
                    int top = 0;
                    for (int i2 = 0; i2 < optionnames.size(); i2++) {
                        TextView tv0 = new TextView(getContext());
                        tv0.setText(optionnames.get(i2));
                        tv0.setTextSize(ScreenScale.toPixels(20.0f));
                        tv0.setTypeface(ScreenScale.regularTypeface);
                        tv0.setTextColor(ChartTheme.getInstance()
                                .getColorValue("chart_setting_subtitle_color", ""));
                        tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        panel.addView(tv0);
                        ChartUtil.placeViewAbsolute(tv0, 25, top, 120, 60);
                        ColorBarView colorBarView0 = new ColorBarView(getContext());
                        colorBarView0.setIndex(IndicatorSettingView.CHART_REVERSE_CLOCK);
                        colorBarView0.setOnSetColorListener(this);
                        colorBarView0.attachPalette(overlayLayout, 100);
                        panel.addView(colorBarView0);
                        ChartUtil.placeViewAbsolute(colorBarView0, 170, top + 16, 80, 24);
                        colorSettings.add(colorBarView0);
                        top += 70;
                    }
                    ChartInputItem inputItem = null;
                    inputItem = new ChartInputItem(getContext());
                    inputItem.setTitleText(optionnames1.get(0));
                    inputItem.setTitleTextSize(ScreenScale.toPixels(IndicatorSettingView.titleTextSize));
                    inputItem.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    inputItem.setTitleTypeface(ScreenScale.regularTypeface);
                    inputItem.setTitleTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    inputItem.setValueTextColor(0xFF000000);
                    inputItem.setValueGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    inputItem.setIndex(chartType);
                    inputItem.setParentFrameLayout(overlayLayout);
                    // Integer-only keyboard limited to three characters, so values run 0 to 999
                    // within those limits.
                    inputItem.setInputType(InputType.TYPE_CLASS_NUMBER);
                    inputItem.setMaxLength(3);
                    inputItem.setOnSetValueListener(this);
                    panel.addView(inputItem);
                    ChartUtil.placeViewAbsolute(inputItem, 25, top, 240, 120);
                    optionSettings.add(inputItem);
                }
                break;
            // Swing: a single label and colour bar in a panel 70 high, with no other widget kinds.
            case IndicatorSettingView.CHART_SWING :
                options_height = 70;
                ChartUtil.placeViewAbsolute(panel, 0, 0, 540, options_height);
                optionnames = (ArrayList) ChartConfig.getInstance()
                        .getNestedValue(configMap, new String[] { "IndicatorMain", "MAIN_SWING", "LineOptions", "OptionTitleTexts" });
                {
                    TextView tv0 = new TextView(getContext());
                    tv0.setText(optionnames.get(0));
                    tv0.setTextSize(ScreenScale.toPixels(20.0f));
                    tv0.setTypeface(ScreenScale.regularTypeface);
                    tv0.setTextColor(ChartTheme.getInstance()
                            .getColorValue("chart_setting_subtitle_color", ""));
                    tv0.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    panel.addView(tv0);
                    ChartUtil.placeViewAbsolute(tv0, 25, 0, 120, 60);
                    ColorBarView colorBarView0 = new ColorBarView(getContext());
                    colorBarView0.setIndex(IndicatorSettingView.CHART_SWING);
                    colorBarView0.setOnSetColorListener(this);
                    colorBarView0.attachPalette(overlayLayout, 100);
                    panel.addView(colorBarView0);
                    ChartUtil.placeViewAbsolute(colorBarView0, 170, 16, 80, 24);
                    colorSettings.add(colorBarView0);
                }
                break;
        }
        // "color" equals KEY_COLOR, so getOption(KEY_COLOR) finds this list.
        options.put("color", colorSettings);
        options.put(OptionPanel.KEY_FILL, fills);
        options.put(OptionPanel.KEY_THICKNESS, thickness);
        options.put(OptionPanel.KEY_TYPE, types);
        // KEY_OPTION first holds the condition combos; when a chart has none, the input list
        // replaces them. The same key therefore gives ComboBoxes for Candle, Bar, Stair, Variance
        // and Candle-volume, and ChartInputItems for PNF, Kagi and Reverse clock.
        options.put(OptionPanel.KEY_OPTION, optionValues);
        if (optionValues.size() == 0)
            options.put(OptionPanel.KEY_OPTION, optionSettings);
        // The map is attached before the panel is given to its row, so any later reader of the
        // shown panel finds it set.
        panel.setOptions(options);

        ((ChartSettingItem) contentLayout.getChildAt(chartType)).setContent(panel, options_height);
    }

    /**
     * Dispatches by chart index to the method that fills that row's widgets from chartProperties;
     * an index outside the constants does nothing.
     */
    private void refreshChart(int chartType) {
        switch (chartType) {
            case CHART_CANDLE :
                refreshCandleChart();
                break;
            case CHART_BAR :
                refreshBarChart();
                break;
            case CHART_LINE :
                refreshLineChart();
                break;
            case CHART_PNF :
                refreshPnfChart();
                break;
            case CHART_SAMSUN :
                refreshSamsunChart();
                break;
            case CHART_SWING :
                refreshSwingChart();
                break;
            case CHART_RENKO :
                refreshRenkoChart();
                break;
            case CHART_CLOSE_SHADE :
                refreshCloseChart();
                break;
            case CHART_KAGI :
                refreshKagiChart();
                break;
            case CHART_REVERSE_CLOCK :
                refreshReverseClockChart();
                break;
            case CHART_CANDLE_VOLUME :
                refreshCandleVolumeChart();
                break;
            case CHART_FLOW :
                refreshFlowChart();
                break;
            case CHART_STAIR :
                refreshStairChart();
                break;
            case CHART_VARIANCE :
                refreshVarianceChart();
                break;
        }
    }

    /**
     * A touch anywhere in the scroll view first finishes any open edit: it calls the input's
     * handleEditorAction with a throwaway TextView, IME_ACTION_NONE and a key-down event, then
     * forgets the input so a later touch does not repeat it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (activeInput != null) {
            activeInput.handleEditorAction(new TextView(getContext()), EditorInfo.IME_ACTION_NONE,
                    new KeyEvent(KeyEvent.ACTION_DOWN, 0));
            activeInput = null;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reset restores first and saves second: the refresh puts chartProperties values back into the
     * widgets, and the save then reads those widgets into savedProperties and sends them.
     */
    @Override
    public void onChartReset(int chartType) {
        switch (chartType) {
            case CHART_CANDLE :
                refreshCandleChart();
                saveCandleSettings();
                break;
            case CHART_BAR :
                refreshBarChart();
                saveBarSettings();
                break;
            case CHART_LINE :
                refreshLineChart();
                saveLineSettings();
                break;
            case CHART_PNF :
                refreshPnfChart();
                savePnfSettings();
                break;
            case CHART_SAMSUN :
                refreshSamsunChart();
                saveSamsunSettings();
                break;
            case CHART_SWING :
                refreshSwingChart();
                saveSwingSettings();
                break;
            case CHART_RENKO :
                refreshRenkoChart();
                saveRenkoSettings();
                break;
            case CHART_CLOSE_SHADE :
                refreshCloseChart();
                saveCloseSettings();
                break;
            case CHART_KAGI :
                refreshKagiChart();
                saveKagiSettings();
                break;
            case CHART_REVERSE_CLOCK :
                refreshReverseClockChart();
                saveReverseClockSettings();
                break;
            case CHART_CANDLE_VOLUME :
                refreshCandleVolumeChart();
                saveCandleVolumeSettings();
                break;
            case CHART_FLOW :
                refreshFlowChart();
                saveFlowSettings();
                break;
            case CHART_STAIR :
                refreshStairChart();
                saveStairSettings();
                break;
            case CHART_VARIANCE :
                refreshVarianceChart();
                saveVarianceSettings();
                break;
        }
    }

    /**
     * Selecting a row ticks its radio button and reports the chosen id to chartChannel; with no
     * channel it returns before even ticking the button.
     */
    @Override
    public void onChartTypeSelected(int chartType) {
        if (ChartSettingsPanel.getInstance().chartChannel == null)
            return;
        radioGroup.selectAt(chartType);
        String id = chartKeys.get(chartType);
        // The id comes from chartKeys by the same index, e.g. 7 gives MAIN_PNF; -2 is passed as
        // given, the same value selectActiveChart uses.
        ChartSettingsPanel.getInstance().chartChannel.hasIndicator(-2, id);
    }

    /**
     * A colour choice closes the palette layer first, then saves the row the colour bar belongs
     * to, chosen by the index the bar was given in buildOptionPanel.
     */
    @Override
    public void onColorSelected(int chartType) {
        // Clearing and detaching overlayLayout is the shared close step used by several handlers
        // here; the next popup attaches it again.
        overlayLayout.removeAllViews();
        ChartSettingsPanel.getInstance().removeRootView(overlayLayout);
        switch (chartType) {
            case CHART_CANDLE :
                saveCandleSettings();
                break;
            case CHART_BAR :
                saveBarSettings();
                break;
            case CHART_LINE :
                saveLineSettings();
                break;
            case CHART_PNF :
                savePnfSettings();
                break;
            case CHART_SAMSUN :
                saveSamsunSettings();
                break;
            case CHART_SWING :
                saveSwingSettings();
                break;
            case CHART_RENKO :
                saveRenkoSettings();
                break;
            case CHART_CLOSE_SHADE :
                saveCloseSettings();
                break;
            case CHART_KAGI :
                saveKagiSettings();
                break;
            case CHART_REVERSE_CLOCK :
                saveReverseClockSettings();
                break;
            case CHART_CANDLE_VOLUME :
                saveCandleVolumeSettings();
                break;
            case CHART_FLOW :
                saveFlowSettings();
                break;
            case CHART_STAIR :
                saveStairSettings();
                break;
            case CHART_VARIANCE :
                saveVarianceSettings();
                break;
        }
    }

    /**
     * Shows detailPanel again; onInputChanged hides it when an edit closes.
     */
    @Override
    public void onKeyboardClosed() {
        detailPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches the shared overlay layer when an input is chosen, so the layer the input was given
     * in buildOptionPanel is on screen.
     */
    @Override
    public void onInputSelected(ChartInputItem inputItem) {
        ChartSettingsPanel.getInstance().addRootView(overlayLayout);
    }

    /**
     * Keeps the open input in view. On open, a non-zero height resizes and shows detailPanel, the
     * input becomes activeInput, and the view scrolls so the input sits above the spacer; on
     * close, the spacer is hidden.
     */
    @Override
    public void onInputChanged(int chartType, ChartInputItem inputItem, boolean open, int height) {
        // Cleared first, so a close, or an open without an input, leaves no stale input for
        // onTouchEvent to finish.
        activeInput = null;
        if (open == true) {
            // Height 0 keeps the spacer's previous size and visibility; only a reported height
            // changes them.
            if (height != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                detailPanel.setLayoutParams(params);
                detailPanel.setVisibility(View.VISIBLE);
            }
            activeInput = inputItem;
            // A null input still leaves the spacer resized and shown, but skips the scroll.
            if (activeInput == null)
                return;
            // dh is the spacer's current height, either the one just set or the one from before;
            // setupChartRows started it at 45% of the display height.
            int dh = detailPanel.getLayoutParams().height;
            // The target is the smaller of the input's bottom in content coordinates minus the
            // view height plus dh, and the largest scroll that keeps the spacer's top in view.
            // Example: row top 800, title 60, input bottom 300, view 1000, dh 450 gives 610;
            // content height 2000 gives 2000 - 550 = 1450; 610 is used.
            final ChartSettingItem chartItem = (ChartSettingItem) contentLayout.getChildAt(chartType);
            // scroll so that the input stays visible above the detail panel
            this.scrollTo(0, (int) Math.min(
                    chartItem.getTop() + chartItem.getTitle().getHeight() + activeInput.getBottom() - getHeight() + dh,
                    contentLayout.getHeight() - (getHeight() - dh)));
        } else {
            // GONE rather than INVISIBLE, so the hidden spacer takes no space and the content ends
            // at the last row.
            detailPanel.setVisibility(View.GONE);
        }
    }

    /**
     * A dismissal only closes the overlay layer; nothing is saved.
     */
    @Override
    public void onDismissed(int chartType) {
        overlayLayout.removeAllViews();
        ChartSettingsPanel.getInstance().removeRootView(overlayLayout);
    }

    /**
     * Runs when an input's edit is done: closes the overlay, reads the row's single input and
     * sends its number to chartChannel. Only PNF, Kagi and Reverse clock send anything, and any
     * index reaching it must belong to a built row whose KEY_OPTION list has an entry at position
     * 0.
     */
    @Override
    public void onInputEdited(int chartType) {
        overlayLayout.removeAllViews();
        ChartSettingsPanel.getInstance().removeRootView(overlayLayout);
        if (ChartSettingsPanel.getInstance().chartChannel == null)
            return;
        // For these three charts KEY_OPTION holds the input list, and position 0 is their only
        // input.
        ChartInputItem inputItem = ((ArrayList<ChartInputItem>) ((OptionPanel) ((ChartSettingItem) contentLayout
                .getChildAt(chartType)).getContentView().getChildAt(0))
                .getOption(OptionPanel.KEY_OPTION)).get(0);
        if (chartType == IndicatorSettingView.CHART_PNF) {
            String str0 = inputItem.getValue();
            // Empty text becomes 0, and the single-digit numeric input keeps the text parseable as
            // an integer.
            Integer op0 = Integer.parseInt(!str0.equals("") ? str0 : "0");
            ArrayList<Number> arg = new ArrayList<>();
            arg.add(op0);
            ChartSettingsPanel.getInstance().chartChannel.setChartNumbers("MAIN_PNF", arg);
        }
        else if (chartType == IndicatorSettingView.CHART_KAGI) {
            String str0 = inputItem.getValue();
            double op0;
            // Kagi is the only case that catches NumberFormatException; a lone "." would be sent
            // as 0.0.
            try {
                op0 = Double.parseDouble(!str0.equals("") ? str0 : "0");
            } catch (NumberFormatException e) {
                op0 = 0;
            }
            ArrayList<Number> arg = new ArrayList<>();
            arg.add(op0);
            ChartSettingsPanel.getInstance().chartChannel.setChartNumbers("MAIN_KAGI", arg);
        }
        else if (chartType == IndicatorSettingView.CHART_REVERSE_CLOCK) {
            String str0 = inputItem.getValue();
            // Same integer rule as PNF, within the three-digit limit set on this input.
            Integer op0 = Integer.parseInt(!str0.equals("") ? str0 : "0");
            ArrayList<Number> arg = new ArrayList<>();
            arg.add(op0);
            ChartSettingsPanel.getInstance().chartChannel.setChartNumbers("MAIN_REVERSE_CLOCK", arg);
        }
    }

    /**
     * A list click only closes the overlay layer; the selection itself arrives through
     * onItemSelected.
     */
    @Override
    public void onListClick(int request) {
        overlayLayout.removeAllViews();
        ChartSettingsPanel.getInstance().removeRootView(overlayLayout);
    }

    /**
     * Attaches the overlay layer and positions the tapped combo's list from its on-screen
     * rectangle: below the box when the adjusted top is 500 or less, above it otherwise.
     */
    @Override
    public void onComboClick(ComboBox combo) {
        ChartSettingsPanel.getInstance().addRootView(overlayLayout);
        Rect rect = new Rect();
        combo.getGlobalVisibleRect(rect);
        // The top is moved up 23 and converted with ScreenScale.toScaled before the comparison, so
        // the 500 threshold and the offsets below are in those converted units, not screen pixels.
        rect.top = (int) ScreenScale.toScaled(rect.top -= 23, false);
        if (rect.top > 500) {
            // Above: the list starts 50 per item above the box, e.g. a top of 600 with three items
            // gives 600 + 20 - 150 = 470.
            combo.setListPosition(combo.getInitX(), rect.top + 20 - 50 * combo.getItemCount(), combo.getWidth());
        } else {
            // Below: 70 under the adjusted top, e.g. 200 gives 270.
            combo.setListPosition(combo.getInitX(), rect.top + 50 + 20, combo.getWidth());
        }
    }

    /**
     * A combo choice closes the list layer, then saves the row whose index the combo was given;
     * the save reads the combo's new selected index.
     */
    @Override
    public void onItemSelected(int chartType) {
        overlayLayout.removeAllViews();
        ChartSettingsPanel.getInstance().removeRootView(overlayLayout);
        switch (chartType) {
            case CHART_CANDLE :
                saveCandleSettings();
                break;
            case CHART_BAR :
                saveBarSettings();
                break;
            case CHART_LINE :
                saveLineSettings();
                break;
            case CHART_PNF :
                savePnfSettings();
                break;
            case CHART_SAMSUN :
                saveSamsunSettings();
                break;
            case CHART_SWING :
                saveSwingSettings();
                break;
            case CHART_RENKO :
                saveRenkoSettings();
                break;
            case CHART_CLOSE_SHADE :
                saveCloseSettings();
                break;
            case CHART_KAGI :
                saveKagiSettings();
                break;
            case CHART_REVERSE_CLOCK :
                saveReverseClockSettings();
                break;
            case CHART_CANDLE_VOLUME :
                saveCandleVolumeSettings();
                break;
            case CHART_FLOW :
                saveFlowSettings();
                break;
            case CHART_STAIR :
                saveStairSettings();
                break;
            case CHART_VARIANCE :
                saveVarianceSettings();
                break;
        }
    }

    /**
     * Attaches the overlay only if it has no parent yet, then places the palette above or below
     * the colour bar by its converted screen position.
     */
    @Override
    public void onPickerClicked(ColorBarView picker) {
        // Unlike onComboClick, this checks getParent first, so tapping a second bar does not add
        // the same layer to the root again.
        if (this.overlayLayout.getParent() == null) {
            ChartSettingsPanel.getInstance().addRootView(overlayLayout);
        }
        Rect rect = new Rect();
        picker.getGlobalVisibleRect(rect);
        // Same conversion as onComboClick: 23 is subtracted, then ScreenScale.toScaled is applied
        // before comparing with 500.
        rect.top = (int) ScreenScale.toScaled(rect.top -= 23, false);
        // Above: 240 over the adjusted top, e.g. 700 gives 460; below: 40 under it, e.g. 300 gives
        // 340.
        if (rect.top > 500) {
            picker.setYPosition(rect.top - 210 - 30);
        } else {
            picker.setYPosition(rect.top + 40);
        }
    }

    /**
     * Opening a row builds its panel on first use and then fills it from chartProperties every
     * time it opens.
     */
    @Override
    public void onOpenSelectView(int index) {
        buildOptionPanel(index);
        refreshChart(index);
    }

    /**
     * Looks the index up by id, then fills the panel only if the row has been built; a row never
     * opened has an empty content view and no OptionPanel to cast.
     */
    public void refreshBarChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_BAR");
        if (((ChartSettingItem) contentLayout.getChildAt(indexOfChart)).getContentView().getChildCount() > 0) {
            setBarChartWithProperty(chartProperties.get(indexOfChart));
        }
    }

    public void refreshCandleChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_CANDLE");
        if (((ChartSettingItem) contentLayout.getChildAt(indexOfChart)).getContentView().getChildCount() > 0) {
            setCandleChartWithProperty(chartProperties.get(indexOfChart));
        }
    }

    /**
     * Unlike most refresh methods, this one has no built check, so the Candle-volume panel has to
     * exist when it is called.
     */
    public void refreshCandleVolumeChart() {
        int indexofChart = chartKeys.indexOf("MAIN_CANDLE_VOLUME");
        setCandleVolumeChartWithProperty(chartProperties.get(indexofChart));
    }

    public void refreshCloseChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_CLOSE_SHADE");
        if (((ChartSettingItem) contentLayout.getChildAt(indexOfChart)).getContentView().getChildCount() > 0) {
            setCloseChartWithProperty(chartProperties.get(indexOfChart));
        }
    }

    /**
     * Flow refresh, also without the built check, so the Flow panel has to exist first.
     */
    public void refreshFlowChart() {
        int indexofChart = chartKeys.indexOf("MAIN_FLOW");
        setFlowChartWithProperty(chartProperties.get(indexofChart));
    }

    /**
     * Seeds the Kagi input from defaultValues.get(11), the first number loaded for index 11,
     * CHART_KAGI.
     */
    public void refreshKagiChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_KAGI");
        if (((ChartSettingItem) contentLayout.getChildAt(indexOfChart)).getContentView().getChildCount() > 0) {
            applyKagiSettings(chartProperties.get(indexOfChart), defaultValues.get(11).get(0));
        }
    }

    public void refreshLineChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_LINE");
        if (((ChartSettingItem) contentLayout.getChildAt(indexOfChart)).getContentView().getChildCount() > 0) {
            setLineChartWithProperty(chartProperties.get(indexOfChart));
        }
    }

    public void refreshPnfChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_PNF");
        if (((ChartSettingItem) contentLayout.getChildAt(indexOfChart)).getContentView().getChildCount() > 0) {
            // defaultValues.get(7) is CHART_PNF's list; its first number fills the input.
            applyPnfSettings(chartProperties.get(indexOfChart), defaultValues.get(7).get(0));
        }
    }

    public void refreshRenkoChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_RENKO");
        if (((ChartSettingItem) contentLayout.getChildAt(indexOfChart)).getContentView().getChildCount() > 0) {
            setRenkoChartWithProperty(chartProperties.get(indexOfChart));
        }
    }

    public void refreshReverseClockChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_REVERSE_CLOCK");
        if (((ChartSettingItem) contentLayout.getChildAt(indexOfChart)).getContentView().getChildCount() > 0) {
            // defaultValues.get(13) is CHART_REVERSE_CLOCK's list; its first number fills the
            // input.
            applyReverseClockSettings(chartProperties.get(indexOfChart), defaultValues.get(13).get(0));
        }
    }

    public void refreshSamsunChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_SAMSUN");
        if (((ChartSettingItem) contentLayout.getChildAt(indexOfChart)).getContentView().getChildCount() > 0) {
            setSamsunChartWithProperty(chartProperties.get(indexOfChart));
        }
    }

    /**
     * Stair refresh, also without the built check.
     */
    public void refreshStairChart() {
        int indexofChart = chartKeys.indexOf("MAIN_STAIR");
        setStairChartWithProperty(chartProperties.get(indexofChart));
    }

    public void refreshSwingChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_SWING");
        if (((ChartSettingItem) contentLayout.getChildAt(indexOfChart)).getContentView().getChildCount() > 0) {
            setSwingChartWithProperty(chartProperties.get(indexOfChart));
        }
    }

    /**
     * Variance refresh, also without the built check.
     */
    public void refreshVarianceChart() {
        int indexOfChart = chartKeys.indexOf("MAIN_VARIANCE");
        setVarianceChartWithProperty(chartProperties.get(indexOfChart));
    }

    /**
     * Derives Bar's option code from the two condition combos and stores it in savedProperties,
     * then saveChartSettings adds the colours and sends the style; its Bar branch writes colours
     * only, so this is where Bar's option is set.
     */
    public void saveBarSettings() {
        LineStyle prop = savedProperties.get(IndicatorSettingView.CHART_BAR);
        ArrayList<ComboBox> optionSettings = (ArrayList<ComboBox>) OptionPanel
                .getOptions(((OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_BAR)).getContentView().getChildAt(0)))
                .get(OptionPanel.KEY_OPTION);
        // the first combo gives the tens digit of the option, the second one the units digit
        int option = 0;
        // Index 1 adds 10; index 0 and any other index add nothing, so an unexpected index still
        // yields a tens part of 0.
        switch (optionSettings.get(0).getSelectedIndex()) {
            case 1 :
                option += 10;
                break;
            default :
            case 0 :
                break;
        }
        // Indices 1 and 2 add themselves, others add 0; first index 1 with second 2 gives option
        // 12, first 0 with second 1 gives 1.
        switch (optionSettings.get(1).getSelectedIndex()) {
            case 1 :
                option += 1;
                break;
            case 2 :
                option += 2;
                break;
            case 0 :
            default :
                break;
        }
        prop.option = option;
        saveChartSettings(IndicatorSettingView.CHART_BAR);
    }

    /**
     * Same option coding as saveBarSettings for Candle; saveChartSettings then derives the code
     * again from the same combos along with colours and fills, so the stored value matches.
     */
    public void saveCandleSettings() {
        LineStyle prop = savedProperties.get(IndicatorSettingView.CHART_CANDLE);
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        ArrayList<ComboBox> optionSettings = (ArrayList<ComboBox>) OptionPanel.getOptions((OptionPanel) ((ChartSettingItem) contentLayout
                .getChildAt(IndicatorSettingView.CHART_CANDLE)).getContentView().getChildAt(0)).get(OptionPanel.KEY_OPTION);
        int option = 0;
        switch (optionSettings.get(0).getSelectedIndex()) {
            case 1 :
                option += 10;
                break;
            default :
                {}
            case 0 :
                break;
        }
        switch (optionSettings.get(1).getSelectedIndex()) {
            case 1 :
                option += 1;
                break;
            case 2 :
                option += 2;
                break;
            case 0 :
            default :
                break;
        }
        prop.option = option;
        saveChartSettings(IndicatorSettingView.CHART_CANDLE);
    }

    /**
     * The remaining save methods only pass their index on; saveChartSettings decides per index
     * which widget lists to read.
     */
    public void saveCandleVolumeSettings() {
        saveChartSettings(IndicatorSettingView.CHART_CANDLE_VOLUME);
    }

    public void saveCloseSettings() {
        saveChartSettings(IndicatorSettingView.CHART_CLOSE_SHADE);
    }

    public void saveFlowSettings() {
        saveChartSettings(IndicatorSettingView.CHART_FLOW);
    }

    public void saveKagiSettings() {
        saveChartSettings(IndicatorSettingView.CHART_KAGI);
    }

    public void saveLineSettings() {
        saveChartSettings(IndicatorSettingView.CHART_LINE);
    }

    /**
     * PNF's number is not part of this save; it is sent separately by onInputEdited and
     * applyPnfSettings.
     */
    public void savePnfSettings() {
        saveChartSettings(IndicatorSettingView.CHART_PNF);
    }

    public void saveRenkoSettings() {
        saveChartSettings(IndicatorSettingView.CHART_RENKO);
    }

    public void saveReverseClockSettings() {
        saveChartSettings(IndicatorSettingView.CHART_REVERSE_CLOCK);
    }

    public void saveSamsunSettings() {
        saveChartSettings(IndicatorSettingView.CHART_SAMSUN);
    }

    public void saveStairSettings() {
        saveChartSettings(IndicatorSettingView.CHART_STAIR);
    }

    public void saveSwingSettings() {
        saveChartSettings(IndicatorSettingView.CHART_SWING);
    }

    public void saveVarianceSettings() {
        saveChartSettings(IndicatorSettingView.CHART_VARIANCE);
    }

    /**
     * Copies the built panel's widgets into savedProperties.get(chartType) and sends that
     * LineStyle to chartChannel under the chart's id. The panel must already be built, since child
     * 0 of the row's content view is cast to OptionPanel, and chartChannel must be non-null for
     * the final call.
     */
    public void saveChartSettings(int chartType) {
        LineStyle prop = savedProperties.get(chartType);
        OptionPanel panel = ((OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(chartType)).getContentView().getChildAt(0));
        if (chartType == IndicatorSettingView.CHART_CANDLE) {
// 캔들차트 설정
            ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                    .get(OptionPanel.KEY_COLOR);
            int colorSize = colorSettings.size();
            // A null or empty colour list is replaced by one blank entry per colour bar so set(i)
            // below stays in range; a list that already has entries is overwritten in place.
            if (prop.colors == null || prop.colors.size() < 1) {
                prop.colors = new ArrayList<>();
                for (int j = 0; j < colorSize; ++j) {
                    prop.colors.add("");
                }
            }
            // Each bar's current colour replaces the entry at its position, keeping colours in the
            // order the bars were laid out.
            for (int i4 = 0; i4 < colorSize; i4++) {
                ColorBarView colorView = colorSettings.get(i4);
                prop.colors.set(i4, colorView.getColor());
            }
            ArrayList<ColorCheckButton> fillValues = (ArrayList<ColorCheckButton>) OptionPanel.getOptions(panel)
                    .get(OptionPanel.KEY_FILL);
            int fillSize = fillValues.size();
            // Missing fill states start as true, one per toggle, before the toggles' real states
            // are copied in.
            if (prop.fillOptions == null || prop.fillOptions.size() == 0) {
                prop.fillOptions = new ArrayList<>();
                for (int j = 0; j < fillSize; ++j) {
                    prop.fillOptions.add(true);
                }
            }
            for (int j = 0; j < fillSize; ++j) {
                ColorCheckButton fillView = fillValues.get(j);
                prop.fillOptions.set(j, fillView.getChosen());
            }
            ArrayList<ComboBox> optionSettings = (ArrayList<ComboBox>) OptionPanel.getOptions(panel)
                    .get(OptionPanel.KEY_OPTION);
            // Both reads return the same list from the panel's map.
            optionSettings = (ArrayList<ComboBox>) OptionPanel.getOptions(panel).get(OptionPanel.KEY_OPTION);
            // Same tens-and-units coding as saveBarSettings, e.g. combos at 1 and 1 give 11.
            int option = 0;
            switch (optionSettings.get(0).getSelectedIndex()) {
                case 1 :
                    option += 10;
                    break;
                default :
                    {}
                case 0 :
                    break;
            }
            switch (optionSettings.get(1).getSelectedIndex()) {
                case 1 :
                    option += 1;
                    break;
                case 2 :
                    option += 2;
                    break;
                case 0 :
                default :
                    break;
            }
            prop.option = option;
        } else if (chartType == IndicatorSettingView.CHART_BAR) {
// 바차트 설정
            ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                    .get(OptionPanel.KEY_COLOR);
            int colorSize = colorSettings.size();
            if (prop.colors == null || prop.colors.size() < 1) {
                prop.colors = new ArrayList<>();
                for (int j = 0; j < colorSize; ++j) {
                    prop.colors.add("");
                }
            }
            for (int i4 = 0; i4 < colorSize; i4++) {
                ColorBarView colorView = colorSettings.get(i4);
                prop.colors.set(i4, colorView.getColor());
            }
        } else if (chartType == IndicatorSettingView.CHART_LINE) {
// 라인차트 설정
            if (prop.colors == null || prop.colors.size() < 1) {
                prop.colors = new ArrayList<>();
                prop.colors.add("");
            }
            ArrayList<ColorBarView> colors = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                    .get(OptionPanel.KEY_COLOR);
            prop.colors.set(0, colors.get(0).getColor());
            // Width is the thickness index plus one, so the first entry means width 1;
            // setLineChartWithProperty subtracts one to restore it.
            prop.width = ((ArrayList<ChartComboItem>) OptionPanel.getOptions(panel)
                    .get(OptionPanel.KEY_THICKNESS)).get(0).getSelectedIndex() + 1;
            // Dashes are rebuilt on every save: an empty list for type index 0, otherwise four 2.0
            // entries whichever non-zero index was chosen.
            prop.dashes = new ArrayList<>();
            if (((ArrayList<ComboBox>) OptionPanel.getOptions(panel).get(OptionPanel.KEY_TYPE)).get(0)
                    .getSelectedIndex() != 0) {
                prop.dashes.add(2.0f);
                prop.dashes.add(2.0f);
                prop.dashes.add(2.0f);
                prop.dashes.add(2.0f);
            }
        } else if (chartType == IndicatorSettingView.CHART_PNF) {
// PnF 차트 설정
            ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                    .get(OptionPanel.KEY_COLOR);
            int colorSize = colorSettings.size();
            if (prop.colors == null || prop.colors.size() < 1) {
                prop.colors = new ArrayList<>();
                for (int j = 0; j < colorSize; ++j) {
                    prop.colors.add("");
                }
            }
            for (int i4 = 0; i4 < colorSize; i4++) {
                ColorBarView colorView = colorSettings.get(i4);
                prop.colors.set(i4, colorView.getColor());
            }
        }
        else
            if (chartType == IndicatorSettingView.CHART_SAMSUN) {
// 삼선전환도 차트 설정
                ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_COLOR);
                int colorSize = colorSettings.size();
                if (prop.colors == null || prop.colors.size() < 1) {
                    prop.colors = new ArrayList<>();
                    for (int j = 0; j < colorSize; ++j) {
                        prop.colors.add("");
                    }
                }
                for (int i4 = 0; i4 < colorSize; i4++) {
                    ColorBarView colorView = colorSettings.get(i4);
                    prop.colors.set(i4, colorView.getColor());
                }
                ArrayList<ColorCheckButton> fillValues = (ArrayList<ColorCheckButton>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_FILL);
                int fillSize = fillValues.size();
                // As in CANDLE, a null or empty list gets defaults here, so that set(j) is in
                // range.
                if (prop.fillOptions == null || prop.fillOptions.size() == 0) {
                    prop.fillOptions = new ArrayList<>();
                    for (int j = 0; j < fillSize; ++j) {
                        prop.fillOptions.add(true);
                    }
                }
                for (int j = 0; j < fillSize; ++j) {
                    ColorCheckButton fillView = fillValues.get(j);
                    prop.fillOptions.set(j, fillView.getChosen());
                }
            } else if (chartType == IndicatorSettingView.CHART_SWING) {
// 스윙차트 설정
                if (prop.colors == null || prop.colors.size() < 1) {
                    prop.colors = new ArrayList<>();
                    for (int j = 0; j < 1; ++j) {
                        prop.colors.add("");
                    }
                }
                ArrayList<ColorBarView> colors = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_COLOR);
                for (int j = 0; j < 1; ++j) {
                    ColorBarView color = colors.get(j);
                    prop.colors.set(j, color.getColor());
                }
            } else if (chartType == IndicatorSettingView.CHART_RENKO) {
// 렌코차트 설정
                ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_COLOR);
                int colorSize = colorSettings.size();
                if (prop.colors == null || prop.colors.size() < 1) {
                    prop.colors = new ArrayList<>();
                    for (int j = 0; j < colorSize; ++j) {
                        prop.colors.add("");
                    }
                }
                for (int i4 = 0; i4 < colorSize; i4++) {
                    ColorBarView colorView = colorSettings.get(i4);
                    prop.colors.set(i4, colorView.getColor());
                }
                ArrayList<ColorCheckButton> fillValues = (ArrayList<ColorCheckButton>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_FILL);
                int fillSize = fillValues.size();
                if (prop.fillOptions == null || prop.fillOptions.size() == 0) {
                    prop.fillOptions = new ArrayList<>();
                    for (int j = 0; j < fillSize; ++j) {
                        prop.fillOptions.add(true);
                    }
                }
                for (int j = 0; j < fillSize; ++j) {
                    ColorCheckButton fillView = fillValues.get(j);
                    prop.fillOptions.set(j, fillView.getChosen());
                }
            } else if (chartType == IndicatorSettingView.CHART_CLOSE_SHADE) {
// 종가라인차트 설정
                ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_COLOR);
                int colorSize = colorSettings.size();
                if (prop.colors == null || prop.colors.size() < 1) {
                    prop.colors = new ArrayList<>();
                    for (int j = 0; j < colorSize; ++j) {
                        prop.colors.add("");
                    }
                }
                for (int i4 = 0; i4 < colorSize; i4++) {
                    ColorBarView colorView = colorSettings.get(i4);
                    prop.colors.set(i4, colorView.getColor());
                }
                // Close shade stores width and dashes exactly as Line does, from the first
                // thickness item and first type box.
                prop.width = ((ArrayList<ChartComboItem>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_THICKNESS)).get(0).getSelectedIndex() + 1;
                prop.dashes = new ArrayList<>();
                if (((ArrayList<ComboBox>) OptionPanel.getOptions(panel).get(OptionPanel.KEY_TYPE)).get(0)
                        .getSelectedIndex() != 0) {
                    prop.dashes.add(2.0f);
                    prop.dashes.add(2.0f);
                    prop.dashes.add(2.0f);
                    prop.dashes.add(2.0f);
                }
            } else if (chartType == IndicatorSettingView.CHART_KAGI) {
// 카기차트 설정
                ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_COLOR);
                int colorSize = colorSettings.size();
                if (prop.colors == null || prop.colors.size() < 1) {
                    prop.colors = new ArrayList<>();
                    for (int j = 0; j < colorSize; ++j) {
                        prop.colors.add("");
                    }
                }
                for (int i4 = 0; i4 < colorSize; i4++) {
                    ColorBarView colorView = colorSettings.get(i4);
                    prop.colors.set(i4, colorView.getColor());
                }
            } else if (chartType == IndicatorSettingView.CHART_REVERSE_CLOCK) {
// 역시계곡선 설정
                ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_COLOR);
                int colorSize = colorSettings.size();
                if (prop.colors == null || prop.colors.size() < 1) {
                    prop.colors = new ArrayList<>();
                    for (int j = 0; j < colorSize; ++j) {
                        prop.colors.add("");
                    }
                }
                for (int i4 = 0; i4 < colorSize; i4++) {
                    ColorBarView colorView = colorSettings.get(i4);
                    prop.colors.set(i4, colorView.getColor());
                }
            } else if (chartType == IndicatorSettingView.CHART_CANDLE_VOLUME) {
// 거래량캔들 설정
                ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_COLOR);
                int colorSize = colorSettings.size();
                if (prop.colors == null || prop.colors.size() < 1) {
                    prop.colors = new ArrayList<>();
                    for (int j = 0; j < colorSize; ++j) {
                        prop.colors.add("");
                    }
                }
                for (int i4 = 0; i4 < colorSize; i4++) {
                    ColorBarView colorView = colorSettings.get(i4);
                    prop.colors.set(i4, colorView.getColor());
                }
                ArrayList<ColorCheckButton> fillValues = (ArrayList<ColorCheckButton>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_FILL);
                int fillSize = fillValues.size();
                if (prop.fillOptions == null || prop.fillOptions.size() == 0) {
                    prop.fillOptions = new ArrayList<>();
                    for (int j = 0; j < fillSize; ++j) {
                        prop.fillOptions.add(true);
                    }
                }
                for (int j = 0; j < fillSize; ++j) {
                    ColorCheckButton fillView = fillValues.get(j);
                    prop.fillOptions.set(j, fillView.getChosen());
                }
                // Candle-volume also stores its option code from its two combos, as Candle does.
                ArrayList<ComboBox> optionSettings1 = (ArrayList<ComboBox>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_OPTION);
                int option = 0;
                switch (optionSettings1.get(0).getSelectedIndex()) {
                    case 1 :
                        option += 10;
                        break;
                    default :
                        {}
                    case 0 :
                        break;
                }
                switch (optionSettings1.get(1).getSelectedIndex()) {
                    case 1 :
                        option += 1;
                        break;
                    case 2 :
                        option += 2;
                        break;
                    case 0 :
                    default :
                        {}
                        break;
                }
                prop.option = option;
            } else if (chartType == IndicatorSettingView.CHART_FLOW) {
                ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_COLOR);
                int colorSize = colorSettings.size();
                if (prop.colors == null || prop.colors.size() < 1) {
                    prop.colors = new ArrayList<>();
                    for (int j = 0; j < colorSize; ++j) {
                        prop.colors.add("");
                    }
                }
                for (int i4 = 0; i4 < colorSize; i4++) {
                    ColorBarView colorView = colorSettings.get(i4);
                    prop.colors.set(i4, colorView.getColor());
                }
                // Flow stores width and dashes the same way as Line and Close shade.
                prop.width = ((ArrayList<ChartComboItem>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_THICKNESS)).get(0).getSelectedIndex() + 1;
                prop.dashes = new ArrayList<>();
                if (((ArrayList<ComboBox>) OptionPanel.getOptions(panel).get(OptionPanel.KEY_TYPE)).get(0)
                        .getSelectedIndex() != 0) {
                    prop.dashes.add(2.0f);
                    prop.dashes.add(2.0f);
                    prop.dashes.add(2.0f);
                    prop.dashes.add(2.0f);
                }
            } else if (chartType == IndicatorSettingView.CHART_STAIR) {
// 계단캔들 설정
                ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_COLOR);
                int colorSize = colorSettings.size();
                if (prop.colors == null || prop.colors.size() < 1) {
                    prop.colors = new ArrayList<>();
                    for (int j = 0; j < colorSize; ++j) {
                        prop.colors.add("");
                    }
                }
                for (int i4 = 0; i4 < colorSize; i4++) {
                    ColorBarView colorView = colorSettings.get(i4);
                    prop.colors.set(i4, colorView.getColor());
                }
                // Stair's combos were filled from MAIN_BAR's value lists, but the code is stored
                // on Stair's own LineStyle.
                ArrayList<ComboBox> optionSettings1 = (ArrayList<ComboBox>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_OPTION);
                int option = 0;
                switch (optionSettings1.get(0).getSelectedIndex()) {
                    case 1 :
                        option += 10;
                        break;
                    default :
                        {}
                    case 0 :
                        break;
                }
                switch (optionSettings1.get(1).getSelectedIndex()) {
                    case 1 :
                        option += 1;
                        break;
                    case 2 :
                        option += 2;
                        break;
                    case 0 :
                    default :
                        {}
                        break;
                }
                prop.option = option;
            } else if (chartType == IndicatorSettingView.CHART_VARIANCE) {
// 변화율캔들 설정
                ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_COLOR);
                int colorSize = colorSettings.size();
                if (prop.colors == null || prop.colors.size() < 1) {
                    prop.colors = new ArrayList<>();
                    for (int j = 0; j < colorSize; ++j) {
                        prop.colors.add("");
                    }
                }
                for (int i4 = 0; i4 < colorSize; i4++) {
                    ColorBarView colorView = colorSettings.get(i4);
                    prop.colors.set(i4, colorView.getColor());
                }
                // Variance stores its option code with the same coding as Bar and Candle.
                ArrayList<ComboBox> optionSettings1 = (ArrayList<ComboBox>) OptionPanel.getOptions(panel)
                        .get(OptionPanel.KEY_OPTION);
                int option = 0;
                switch (optionSettings1.get(0).getSelectedIndex()) {
                    case 1 :
                        option += 10;
                        break;
                    default :
                        {}
                    case 0 :
                        break;
                }
                switch (optionSettings1.get(1).getSelectedIndex()) {
                    case 1 :
                        option += 1;
                        break;
                    case 2 :
                        option += 2;
                        break;
                    case 0 :
                    default :
                        {}
                        break;
                }
                prop.option = option;
            }
        // Sent under the id at the same index, e.g. CHART_FLOW sends MAIN_FLOW.
        ChartSettingsPanel.getInstance().chartChannel.setChartParam(chartKeys.get(chartType), prop);
    }

    /**
     * Builds the rows in CHART_* order, appends the spacer, then fills chartKeys in the same
     * order; rows, radio buttons and ids must stay aligned by index.
     */
    public void setupChartRows() {
        // Created before the rows, because each add*Row adds its button to it.
        radioGroup = new RadioGroup();
        addCandleRow();
        addBarRow();
        addLineRow();
        addStairRow();
        addCloseRow();
        addFlowRow();
        addCandleVolumeRow();
        addPnfRow();
        addSamsunRow();
        addSwingRow();
        addRenkoRow();
        addKagiRow();
        addVarianceRow();
        addReverseClockRow();
        // The spacer's starting height is 45% of the default display's height, e.g. 1920 gives
        // 864.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        double height = display.getHeight();
        detailPanel = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (0.45 * height));
        detailPanel.setLayoutParams(params);
        detailPanel.setBackgroundColor(Color.WHITE);
        // Appended after all fourteen rows, so it sits at the end and never shifts a row's child
        // index.
        contentLayout.addView(detailPanel);
        // Hidden until onInputChanged opens an edit.
        detailPanel.setVisibility(View.GONE);
        // 뷰의 키값 만들기
        chartKeys = new ArrayList<>();
        // Ids follow the constants' order, e.g. index 7 is MAIN_PNF and 11 is MAIN_KAGI, matching
        // the defaultValues indices the refresh methods use.
        chartKeys.add("MAIN_CANDLE");
        chartKeys.add("MAIN_BAR");
        chartKeys.add("MAIN_LINE");
        chartKeys.add("MAIN_STAIR");
        chartKeys.add("MAIN_CLOSE_SHADE");
        chartKeys.add("MAIN_FLOW");
        chartKeys.add("MAIN_CANDLE_VOLUME");
        chartKeys.add("MAIN_PNF");
        chartKeys.add("MAIN_SAMSUN");
        chartKeys.add("MAIN_SWING");
        chartKeys.add("MAIN_RENKO");
        chartKeys.add("MAIN_KAGI");
        chartKeys.add("MAIN_VARIANCE");
        chartKeys.add("MAIN_REVERSE_CLOCK");
    }

    /**
     * Restores Bar's colour bars and condition combos from a LineStyle, reversing the option code
     * built by saveBarSettings.
     */
    public void setBarChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_BAR)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_COLOR);
        for (int i2 = 0; i2 < colorSettings.size(); ++i2) {
            ColorBarView colorView = colorSettings.get(i2);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i2));
            }
        }
        ArrayList<ComboBox> optionSettings = (ArrayList<ComboBox>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_OPTION);
        // Subtracting the units digit leaves the tens part: 12 - 2 = 10 selects index 1, while 25
        // - 5 = 20 and 0 select index 0.
        if ((prop.option - prop.option % 10) != 10) {
            optionSettings.get(0).setSelectedIndex(0);
        } else {
            optionSettings.get(0).setSelectedIndex(1);
        }
        // The units digit picks the second combo: 1 or 2 select themselves, anything else,
        // including 5 or a negative remainder, selects 0.
        switch (prop.option % 10) {
            case 1 :
                optionSettings.get(1).setSelectedIndex(1);
                break;
            case 2 :
                optionSettings.get(1).setSelectedIndex(2);
                break;
            case 0 :
            default :
                optionSettings.get(1).setSelectedIndex(0);
                break;
        }
    }

    /**
     * Candle restore: colours, then fill toggles, then the two option combos.
     */
    public void setCandleChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_CANDLE)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_COLOR);
        for (int i2 = 0; i2 < colorSettings.size(); ++i2) {
            ColorBarView colorView = colorSettings.get(i2);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i2));
            }
        }
        ArrayList<ColorCheckButton> fillSettings = (ArrayList<ColorCheckButton>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_FILL);
        for (int i2 = 0; i2 < fillSettings.size(); ++i2) {
            ColorCheckButton fillView = fillSettings.get(i2);
            // When the style carries fill states, toggle i takes state i, so that list needs an
            // entry per toggle; a null or empty list turns every toggle on, matching the true
            // defaults saveChartSettings creates.
            if ((prop.fillOptions != null && prop.fillOptions.size() > 0)) {
                fillView.setChosen(prop.fillOptions.get(i2));
            } else {
                fillView.setChosen(true);
            }
        }
        ArrayList<ComboBox> optionSettings = (ArrayList<ComboBox>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_OPTION);
        if ((prop.option - prop.option % 10) != 10) {
            optionSettings.get(0).setSelectedIndex(0);
        } else {
            optionSettings.get(0).setSelectedIndex(1);
        }
        switch (prop.option % 10) {
            case 1 :
                optionSettings.get(1).setSelectedIndex(1);
                break;
            case 2 :
                optionSettings.get(1).setSelectedIndex(2);
                break;
            case 0 :
            default :
                optionSettings.get(1).setSelectedIndex(0);
                break;
        }
    }

    /**
     * Candle-volume restore reads the lists through getOption instead of getOptions; both read the
     * same map.
     */
    public void setCandleVolumeChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_CANDLE_VOLUME)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) panel.getOption(OptionPanel.KEY_COLOR);
        ArrayList<ColorCheckButton> fillSettings = (ArrayList<ColorCheckButton>) panel.getOption(OptionPanel.KEY_FILL);
        ArrayList<ComboBox> optionSettings = (ArrayList<ComboBox>) panel.getOption(OptionPanel.KEY_OPTION);
        for (int i2 = 0; i2 < colorSettings.size(); ++i2) {
            ColorBarView colorView = colorSettings.get(i2);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i2));
            }
        }
        for (int i2 = 0; i2 < fillSettings.size(); ++i2) {
            ColorCheckButton fillView = fillSettings.get(i2);
            if ((prop.fillOptions != null && prop.fillOptions.size() > 0)) {
                fillView.setChosen(prop.fillOptions.get(i2));
            } else {
                fillView.setChosen(true);
            }
        }
        if ((prop.option - prop.option % 10) != 10) {
            optionSettings.get(0).setSelectedIndex(0);
        } else {
            optionSettings.get(0).setSelectedIndex(1);
        }
        switch (prop.option % 10) {
            case 1 :
                optionSettings.get(1).setSelectedIndex(1);
                break;
            case 2 :
                optionSettings.get(1).setSelectedIndex(2);
                break;
            case 0 :
            default :
                optionSettings.get(1).setSelectedIndex(0);
                break;
        }
    }

    public void setCloseChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_CLOSE_SHADE)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_COLOR);
        for (int i2 = 0; i2 < colorSettings.size(); ++i2) {
            ColorBarView colorView = colorSettings.get(i2);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i2));
            }
        }
        ArrayList<ChartComboItem> thicknessSettings = (ArrayList<ChartComboItem>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_THICKNESS);
        // Width 3 selects thickness index 2; the cast truncates a fractional width first.
        thicknessSettings.get(0).setSelectedIndex((int) prop.width - 1);
        ArrayList<ComboBox> valueSettings = (ArrayList<ComboBox>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_TYPE);
        // Any non-empty dash list selects type index 1, so a style saved from a different non-zero
        // type index comes back as index 1.
        if (prop.dashes != null && prop.dashes.size() > 0) {
            valueSettings.get(0).setSelectedIndex(1);
        } else {
            valueSettings.get(0).setSelectedIndex(0);
        }
    }

    /**
     * Flow restore: every colour bar, then thickness and the dashed-or-solid type, as for Close
     * shade.
     */
    public void setFlowChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_FLOW)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) panel.getOption(OptionPanel.KEY_COLOR);
        ArrayList<ChartComboItem> thicknessSettings = (ArrayList<ChartComboItem>) panel
                .getOption(OptionPanel.KEY_THICKNESS);
        ArrayList<ComboBox> valueSettings = (ArrayList<ComboBox>) panel.getOption(OptionPanel.KEY_TYPE);
        for (int i2 = 0; i2 < colorSettings.size(); ++i2) {
            ColorBarView colorView = colorSettings.get(i2);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i2));
            }
        }
        thicknessSettings.get(0).setSelectedIndex((int) prop.width - 1);
        if (prop.dashes != null && prop.dashes.size() > 0) {
            valueSettings.get(0).setSelectedIndex(1);
        } else {
            valueSettings.get(0).setSelectedIndex(0);
        }
    }

    /**
     * Line restore: one colour, the thickness and the dashed-or-solid type.
     */
    public void setLineChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_LINE)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_COLOR);
        ArrayList<ChartComboItem> thicknessSettings = (ArrayList<ChartComboItem>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_THICKNESS);
        ArrayList<ComboBox> valueSettings = (ArrayList<ComboBox>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_TYPE);
        // Only the first colour is used, since Line has a single colour bar.
        colorSettings.get(0).setColor(colorValues.get(0));
        thicknessSettings.get(0).setSelectedIndex((int) prop.width - 1);
        if (prop.dashes != null && prop.dashes.size() > 0) {
            valueSettings.get(0).setSelectedIndex(1);
        } else {
            valueSettings.get(0).setSelectedIndex(0);
        }
    }

    /**
     * Renko restore: colours and fill toggles only, matching the widgets its panel has.
     */
    public void setRenkoChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_RENKO)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_COLOR);
        for (int i2 = 0; i2 < colorSettings.size(); ++i2) {
            ColorBarView colorView = colorSettings.get(i2);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i2));
            }
        }
        ArrayList<ColorCheckButton> fillSettings = (ArrayList<ColorCheckButton>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_FILL);
        for (int i2 = 0; i2 < fillSettings.size(); ++i2) {
            ColorCheckButton fillView = fillSettings.get(i2);
            if ((prop.fillOptions != null && prop.fillOptions.size() > 0)) {
                fillView.setChosen(prop.fillOptions.get(i2));
            } else {
                fillView.setChosen(true);
            }
        }
    }

    /**
     * Samsun restore: colours and fill toggles, the same rules as Renko.
     */
    public void setSamsunChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_SAMSUN)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_COLOR);
        for (int i2 = 0; i2 < colorSettings.size(); ++i2) {
            ColorBarView colorView = colorSettings.get(i2);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i2));
            }
        }
        ArrayList<ColorCheckButton> fillSettings = (ArrayList<ColorCheckButton>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_FILL);
        for (int i2 = 0; i2 < fillSettings.size(); ++i2) {
            ColorCheckButton fillView = fillSettings.get(i2);
            if ((prop.fillOptions != null && prop.fillOptions.size() > 0)) {
                fillView.setChosen(prop.fillOptions.get(i2));
            } else {
                fillView.setChosen(true);
            }
        }
    }

    /**
     * Stair restore: colours and the two option combos, decoded as in setBarChartWithProperty.
     */
    public void setStairChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_STAIR)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) panel.getOption(OptionPanel.KEY_COLOR);
        ArrayList<ComboBox> optionSettings = (ArrayList<ComboBox>) panel.getOption(OptionPanel.KEY_OPTION);
        for (int i2 = 0; i2 < colorSettings.size(); ++i2) {
            ColorBarView colorView = colorSettings.get(i2);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i2));
            }
        }
        if ((prop.option - prop.option % 10) != 10) {
            optionSettings.get(0).setSelectedIndex(0);
        } else {
            optionSettings.get(0).setSelectedIndex(1);
        }
        switch (prop.option % 10) {
            case 1 :
                optionSettings.get(1).setSelectedIndex(1);
                break;
            case 2 :
                optionSettings.get(1).setSelectedIndex(2);
                break;
            case 0 :
            default :
                optionSettings.get(1).setSelectedIndex(0);
                break;
        }
    }

    /**
     * Swing restore: sets its one colour bar from the first resolved colour.
     */
    public void setSwingChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_SWING)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) OptionPanel.getOptions(panel)
                .get(OptionPanel.KEY_COLOR);
        colorSettings.get(0).setColor(colorValues.get(0));
    }

    /**
     * Variance restore: colours and the two option combos, decoded as in setBarChartWithProperty.
     */
    public void setVarianceChartWithProperty(LineStyle prop) {
        ArrayList<String> colorValues = ChartTheme.getInstance().resolveAllColors(prop.colorDefaults, prop.colors);
        OptionPanel panel = (OptionPanel) ((ChartSettingItem) contentLayout.getChildAt(IndicatorSettingView.CHART_VARIANCE)).getContentView().getChildAt(0);
        ArrayList<ColorBarView> colorSettings = (ArrayList<ColorBarView>) panel.getOption(OptionPanel.KEY_COLOR);
        ArrayList<ComboBox> optionSettings = (ArrayList<ComboBox>) panel.getOption(OptionPanel.KEY_OPTION);
        for (int i2 = 0; i2 < colorSettings.size(); ++i2) {
            ColorBarView colorView = colorSettings.get(i2);
            if (colorView != null) {
                colorView.setColor(colorValues.get(i2));
            }
        }
        if ((prop.option - prop.option % 10) != 10) {
            optionSettings.get(0).setSelectedIndex(0);
        } else {
            optionSettings.get(0).setSelectedIndex(1);
        }
        switch (prop.option % 10) {
            case 1 :
                optionSettings.get(1).setSelectedIndex(1);
                break;
            case 2 :
                optionSettings.get(1).setSelectedIndex(2);
                break;
            case 0 :
            default :
                optionSettings.get(1).setSelectedIndex(0);
        }
    }

    /**
     * Loads the channel's parameters, then selects the active row; both need chartKeys from
     * setupChartRows.
     */
    public void setupChartData() {
        loadIndicatorProperties();
        selectActiveChart();
    }

    /**
     * Fills chartProperties, savedProperties and defaultValues by chart index from chartChannel.
     * Without a channel it returns before creating the lists, leaving all three null.
     */
    public void loadIndicatorProperties() {
        if (ChartSettingsPanel.getInstance().chartChannel == null)
            return;
        int numberOfItems = chartKeys.size();
        chartProperties = new ArrayList<>();
        defaultValues = new ArrayList<>();
        savedProperties = new ArrayList<>();
        for (int i = 0; i < numberOfItems; i++) {
            String id = chartKeys.get(i);
            // Stored as returned; the refresh methods read this object.
            LineStyle prop = ChartSettingsPanel.getInstance().chartChannel.getChartParam(id);
            chartProperties.add(prop);
            // Saves go to this separate LineStyle built from prop, so savedProperties holds the
            // edited values while chartProperties keeps what panels are refreshed from.
            savedProperties.add(new LineStyle(prop));
            ArrayList<Number> defaults = ChartSettingsPanel.getInstance().chartChannel.getChartNumbers(id);
            defaultValues.add(defaults);
        }
    }

    /**
     * Ticks the first row, in chartKeys order, whose id is a key of the channel's current chart
     * list, then stops; if none match, no row is ticked.
     */
    public void selectActiveChart() {
        if (ChartSettingsPanel.getInstance().chartChannel == null)
            return;
        HashMap<String, Integer> activeMap = ChartSettingsPanel.getInstance().chartChannel
                .getCurrentChartList(-2);
        for (int i = 0; i < chartKeys.size(); i++) {
            if (activeMap.get(chartKeys.get(i)) != null) {
                radioGroup.selectAt(i);
                return;
            }
        }
    }

    /**
     * Shared popup layer created in the constructor; every widget that opens a list, palette or
     * input is given it in buildOptionPanel.
     */
    private FrameLayout overlayLayout;

    /**
     * Frame holding one chart's option widgets plus a map from KEY_* names to ordered widget
     * lists; the map is the only way other methods find those widgets again.
     */
    public static class OptionPanel extends FrameLayout {

        /**
         * Keys shared by buildOptionPanel and every save and set method; each maps to an ArrayList
         * whose order matches the widgets' layout order.
         */
        public static final String KEY_COLOR = "color";
        public static final String KEY_FILL = "fill";
        public static final String KEY_THICKNESS = "thickness";
        public static final String KEY_TYPE = "type";
        public static final String KEY_OPTION = "option";

        /**
         * Static accessor returning the panel's raw map, used by most callers; getOption reads the
         * same map.
         */
        public static HashMap getOptions(OptionPanel panel) {
            return panel.options;
        }

        /**
         * Null until setOptions runs; buildOptionPanel sets it before giving the panel to its row.
         */
        private HashMap<String, Object> options;

        public Object getOption(String key) {
            return options.get(key);
        }

        public OptionPanel(Context context) {
            super(context);
        }

        public void setOptions(HashMap<String, Object> options) {
            this.options = options;
        }
    }

    /**
     * Title size for rows and numeric inputs before ScreenScale.toPixels converts it; it is
     * static, so it is set before any constructor runs.
     */
    private static int titleTextSize = 25;

}
