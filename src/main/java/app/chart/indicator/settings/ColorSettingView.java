/*
 * Shows a color-only settings panel for one series key and writes each picked color into that
 * series' LineStyle on the settings panel's chart channel. The panel has one reset header, then
 * one label and one color bar for each title. The constructor reads the indicator settings map,
 * builds the rows and then paints the current colors. The color bar and reset callbacks come back
 * through saveSelection and initSetting. colorPickers2 is shared by position: the picker at slot i
 * gets color i in initSetting, and saveSelection reads it into slot i of param.colors.
 */
package app.chart.indicator.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.TextView;

import app.cache.ChartConfig;
import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.popup.widget.ChartResetItem;
import app.chart.indicator.popup.widget.ColorBarView;
import app.chart.model.LineStyle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 색상 설정 뷰 (ChartSettingsView 서브클래스).
 *
 * <p>색상 설정 UI를 Java 레이아웃으로 구현한다.
 * 순매수/순매도 등 각 시리즈 키별 색상 변경을 지원한다.</p>
 */
public class ColorSettingView extends ChartSettingsView implements ColorBarView.ColorBarListener, ChartResetItem.ResetListener {
    // MARK: - Data Source Properties

    public static int titleSize = 22;

    public Context context2;

    // 시리즈 키
    public String seriesKey = "";

    public HashMap<String, Object> settingsCache = null;
    /**
     * Indicator settings map taken from ChartConfig in the constructor. buildColorRows looks up
     * this series' header and row titles in it under IndicatorSub.
     */
    public HashMap<String, Object> settings3 = null;
    public ArrayList<LineStyle> params;
    public ArrayList<LineStyle> savedParams;

    /**
     * Holds one picker per title row, in row order. Each picker's index from setIndex equals its
     * slot here, so the tag passed to onColorSelected can address both this list and param.colors.
     */
    public ArrayList<ColorBarView> colorPickers2 = new ArrayList<>();

    // MARK: - Lifecycle

    public ColorSettingView(Context context, String seriesKey) {
        super(context);
        this.seriesKey = seriesKey;
        this.context2 = context;

        // This must load before buildColorRows, because that method reads its titles from this
        // map.
        settings3 = ChartConfig.getInstance().getIndicatorSetting();

        // The rows must exist before initSetting, which writes colors into colorPickers2 by index.
        setFadingEdgeLength(0);

        buildColorRows();

        initSetting();
    }

    /**
     * Reloads the colors from the channel model onto the existing pickers. No rows are rebuilt.
     */
    private void refreshColors() {
        initSetting();
    }

    @Override
    public void onReset(int gubnTag) {
        // The reset header built here is tagged gubnOne, so only that tag reloads the colors.
        if (gubnTag == ChartResetItem.gubnOne)
            refreshColors();
    }

    @Override
    public void onPickerClicked(ColorBarView picker) {}

    @Override
    public void onColorSelected(int tag) {
        // The tag is the picker's index from buildColorRows and is used directly as the color
        // slot.
        saveSelection(tag);
    }

    @Override
    public void onDismissed(int tag) {}

    /** 색상 설정 로드 */
    @Override
    public void initSetting() {
        // With no series key or no channel, the rows stay built but unpainted, and params and
        // savedParams keep their earlier values.
        if (seriesKey.equals("")) return;
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        params = new ArrayList<>();
        savedParams = new ArrayList<>();

        // 모델 객체를 얻어온다.
        LineStyle param = ChartSettingsPanel.getInstance().chartChannel.getChartParam(seriesKey);

        // 색상 선택 장치에 색상들을 보여준다.
        ArrayList<String> colors = ChartTheme.getInstance().resolveAllColors(param.colorDefaults, param.colors);

        // The loop runs over the resolved colors, not the pickers, so the series must not resolve
        // more colors than there are title rows (two with the default titles).
        for (int i = 0; i < colors.size(); i++) {
            ColorBarView cbv = colorPickers2.get(i);
            cbv.setColor(colors.get(i));
        }
    }

    /** 선택된 색상 저장 */
    @Override
    public void saveSelection(int ndx) {
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        // The param is fetched fresh from the channel on every save. Then slot ndx of its color
        // list is replaced, so that slot must already exist, because ArrayList.set never grows a
        // list.
        LineStyle param = ChartSettingsPanel.getInstance().chartChannel.getChartParam(seriesKey);

        // Save To Params
        param.colors.set(ndx, colorPickers2.get(ndx).getColor());

        // 채널에 설정값을 적용
        ChartSettingsPanel.getInstance().chartChannel.setChartParam(seriesKey, param);
    }

    /** 색상 선택 행 구성 */
    public void buildColorRows() {
        // original title
        String title = (String) ChartConfig.getInstance().getNestedValue(settings3,
                new String[]{"IndicatorSub", seriesKey, "ColorSetting", "TitleText"});

        // Reset - 색 설정
        {
            // The header row spans the full panel width and sits at the top, with y = 0 and a
            // height of 60.
            ChartResetItem reset = new ChartResetItem(getContext());
            reset.setTitleText("색 설정");
            reset.setTitleTextSize(ScreenScale.toPixels(titleSize));
            reset.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            reset.setTitleTypeface(ScreenScale.regularTypeface);
            reset.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            reset.setGubn(ChartResetItem.gubnOne);
            reset.setOnResetListener(this);
            chartlayout.addView(reset);

            // The width depends on orientation: 540 in portrait and 923 in landscape. Any other
            // orientation value leaves the header unplaced.
            if (context2.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ChartUtil.placeViewAbsolute(reset, 0, 0, 540, 60);
            else if (context2.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ChartUtil.placeViewAbsolute(reset, 0, 0, 923, 60);
        }

        // The first row starts below the 60-high header plus a 30 gap, at y = 90.
        int y = 0 + 60 + 30;

        // option titles
        ArrayList<String> optionTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings3,
                new String[]{"IndicatorSub", seriesKey, "ColorSetting", "ColorTitleTexts"});
        // With no titles configured for this series, it falls back to two fixed titles, which
        // gives two picker rows.
        if (optionTitles == null) {
            optionTitles = new ArrayList<>();
            optionTitles.add("순매수");
            optionTitles.add("순매도");
        }

        for (int i = 0; i < optionTitles.size(); i++) {
            // Label
            {
                TextView label = new TextView(getContext());
                label.setText(optionTitles.get(i));
                label.setTextSize(ScreenScale.toPixels(titleSize));
                label.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
                label.setTypeface(ScreenScale.regularTypeface);
                label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                chartlayout.addView(label);
                ChartUtil.placeViewAbsolute(label, 60, y, 100, 60);
            }

            // ColorPicker
            {
                ColorBarView cbv = new ColorBarView(getContext());
                cbv.setIndex(i);
                cbv.setOnSetColorListener(this);
                // The palette is attached at y + 50, just under the bar placed at y + 16 with
                // height 24.
                cbv.attachPalette(chartlayout, y + 50); // ColorPalette 생성
                chartlayout.addView(cbv);
                ChartUtil.placeViewAbsolute(cbv, 170, y + 16, 80, 24);
                colorPickers2.add(cbv);
            }

            // Rows are 80 apart, so with the default titles they sit at y = 90 and y = 170.
            y = y + 80;
        }
    }
}
