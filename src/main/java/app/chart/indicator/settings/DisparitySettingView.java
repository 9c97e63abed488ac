/*
 * Drives the disparity indicator's settings panel. A slider block edits a number list stored under
 * SUB_DISPARITY, and an options block holds one row per stored value, each with a visibility
 * check, color, width and dash. Each row is backed by a LineStyle stored under SUB_DISPARITY+n.
 * initSetting fetches the values, rebuilds every control, pushes values into the sliders and
 * styles into the row controls. After that, control events go through saveSliderValue and
 * saveSelection, which write straight back to the panel's chart channel. The inherited control
 * lists and valueLabels are filled by position, so entry i in each list belongs to row i.
 */
package app.chart.indicator.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.cache.ChartConfig;
import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.popup.widget.ChartComboItem;
import app.chart.indicator.popup.widget.ChartResetItem;
import app.chart.indicator.popup.widget.ColorBarView;
import app.chart.indicator.popup.widget.ColorCheckButton;
import app.chart.indicator.popup.widget.ComboBox;
import app.chart.indicator.popup.widget.SliderBar;
import app.chart.model.LineStyle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 이격도 설정 뷰 (ChartSettingsView 서브클래스).
 *
 * <p>이격도 지표 설정 UI를 Java 레이아웃으로 구현한다.
 * 변수 슬라이더와 외관 옵션(라인 표시/색상/두께/대시)을 동적으로 생성한다.</p>
 */
public class DisparitySettingView extends ChartSettingsView {

    /**
     * Indicator settings map read once in the constructor. The titles, option texts and dash
     * choices all come from it.
     */
    private HashMap<String, Object> settings2 = null;
    /**
     * Headers for the two blocks: entry 0 titles the slider block and entry 1 the options block,
     * so at least two entries are needed.
     */
    private ArrayList<String> detailTitles = null;
    /**
     * Prefix of every value label once setIndexWithIndexArray or saveSliderValue has run.
     * String.valueOf turns a missing entry into the text null.
     */
    private String valueTitle = "";
    /**
     * The channel's value list for strKey. saveSliderValue changes it in place and then sends the
     * whole list back.
     */
    public ArrayList<Number> values2;
    /**
     * Snapshot of the values taken at load time; restoreValues pushes it back into the arrSlider,
     * and its size sets the number of option rows.
     */
    public ArrayList<Number> valuesCopy;

    /**
     * New LineStyle objects built from each loaded param. refreshAllSelections replays them onto
     * the controls and the channel.
     */
    public ArrayList<LineStyle> params;
    /**
     * The objects the channel returned, in row order. saveSelection edits these and hands them
     * back under indexedKey(strKey, row).
     */
    public ArrayList<LineStyle> savedParams;

    /**
     * One value label per option row, filled by buildOptionRows and addressed by slider index in
     * setIndexWithIndexArray and saveSliderValue.
     */
    public ArrayList<TextView> valueLabels = new ArrayList<>();

    // MARK: - Lifecycle

    public DisparitySettingView(Context context) {
        super(context);

        // indicatorSetting, detailTitles, SUB_DISPARITY 타이틀 로드
        settings2 = ChartConfig.getInstance().getIndicatorSetting();
        detailTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings2,
                new String[]{"IndicatorSub", "DetailTitles"});
        valueTitle = String.valueOf(ChartConfig.getInstance().getNestedValue(settings2,
                new String[]{"IndicatorSub", "SUB_DISPARITY", "TitleText"}));

        // Set after the lookups above; initSetting does nothing while strKey is empty.
        strKey = "SUB_DISPARITY";
    }

    // MARK: - Override

    @Override
    public void initSetting() {
        // strKey serves both as the key of the value list and, through indexedKey, as the base of
        // each row's style key.
        if (strKey.equals("")) return;
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        // 이격도의 parameter 초기화
        values2 = ChartSettingsPanel.getInstance().chartChannel.getChartNumbers(strKey);

        // Without stored values there is nothing to edit: each slider and row reads one.
        if (values2 == null) return;

        // copy
        valuesCopy = new ArrayList<>();
        valuesCopy.addAll(values2);

        // 동적 뷰 구성 (arrSlider, colors, etc.)
        clearRows();
        // valueLabels is emptied before the build so that label i is the one created in this pass.
        valueLabels.clear();
        buildSliderRows();
        // Both builders must run before setIndexWithIndexArray and applyItem, which index into the
        // arrSlider, labels and selectors they create.
        buildOptionRows();

        // include values
        setIndexWithIndexArray(values2);

        // 이격도 객체를 하나씩 얻어와 설정
        int len = valuesCopy.size();
        params = new ArrayList<>();
        savedParams = new ArrayList<>();

        // Row i reads the key indexedKey(strKey, i); for example, i = 0 gives SUB_DISPARITY+1.
        for (int i = 0; i < len; i++) {
            // 이격도 객체를 하나씩 얻어온다
            LineStyle param = ChartSettingsPanel.getInstance().chartChannel.getChartParam(indexedKey(strKey, i));

            // 복사본 보관
            LineStyle p = new LineStyle(param);
            // params gets a new object built from param, while savedParams keeps the channel's own
            // object. saveSelection only edits savedParams.
            params.add(p);
            savedParams.add(param);

            // 로드된 설정값의 상태를 컨트롤들에 반영한다
            applyItem(param, i);
        }
    }

    @Override
    public void refreshAllSelections() {
        // params를 컨트롤에 보여준다
        int len = params.size();
        // The controls are set first because saveSelection reads its values back from the
        // controls. Swapping the two loops would save whatever the user last picked instead of
        // params.
        for (int i = 0; i < len; i++) {
            applyItem(params.get(i), i);
        }
        // 즉각 설정변경을 채널에 적용
        for (int i = 0; i < len; i++) {
            saveSelection(i);
        }
    }

    @Override
    public void restoreValues() {
        // set slider values
        setIndexWithIndexArray(valuesCopy);

        // 채널설정객체에 슬라이드에 들어간 설정값을 적용
        for (int i = 0; i < arrSlider.size(); i++) {
            // Each slider now shows its valuesCopy value. saveSliderValue copies it into values2,
            // sends the list to the channel and updates that row's label.
            saveSliderValue(arrSlider.get(i));
        }
    }

    @Override
    public void saveSliderValue(SliderBar sliderBar) {
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        // The index set in buildSliderRows selects the slot in both values2 and valueLabels.
        int ndx = sliderBar.getIndex();
        Number value = sliderBar.getSliderValue();

        // 값 목록 갱신
        values2.set(ndx, value.doubleValue());

        // The full list is written on each slider change, not just the changed entry.
        ChartSettingsPanel.getInstance().chartChannel.setChartNumbers(strKey, values2);

        // 값 라벨 갱신
        valueLabels.get(ndx).setText(String.format("%s %d", valueTitle, value.intValue()));
    }

    @Override
    public void saveSelection(int row) {
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        // 저장된 모델 객체
        LineStyle param = savedParams.get(row);

        // Every field of the row's style is rebuilt from that row's controls, so the saved style
        // always matches what the row shows.
        param.visible = arrChekbtn.get(row).getChosen();

        // set param colors
        ColorBarView cbv = arrColor.get(row);
        // Only the row's single bar color is stored, and any other entries in param.colors are
        // replaced. The width saved below is the combo index + 1, so index 0 gives width 1.
        ArrayList<String> cs = new ArrayList<>();
        cs.add(cbv.getColor());
        param.colors = cs;

        // set param width
        param.width = arrWComboView.get(row).getSelectedIndex() + 1;

        // set param dashes
        ComboBox cb = arrLComboView.get(row);
        ArrayList<Float> dash = new ArrayList<>();
        // Combo index 0 stores an empty dash list. Any other index stores the fixed pattern 2, 2,
        // 2, 2.
        if (cb.getSelectedIndex() != 0) {
            dash.add(2f);
            dash.add(2f);
            dash.add(2f);
            dash.add(2f);
        }
        param.dashes = dash;

        param.label = "";

        ChartSettingsPanel.getInstance().chartChannel.setChartParam(indexedKey(strKey, row), param);
    }

    @Override
    public void applyItem(LineStyle param, int row) {
        // A null param leaves the row's controls as they were built.
        if (param == null) return;

        // set check state
        ColorCheckButton ccb = arrChekbtn.get(row);
        if (ccb != null) ccb.setChosen(param.visible);

        // set colors
        if (param.colors != null || param.colorDefaults != null) {
            // Only the first resolved color is shown, since each row has one color bar.
            ArrayList<String> cs = ChartTheme.getInstance().resolveAllColors(param.colorDefaults, param.colors);
            ColorBarView cbv = arrColor.get(row);
            if (cbv != null) cbv.setColor(cs.get(0));
        }

        // set width index
        ChartComboItem cci = arrWComboView.get(row);
        // This is the inverse of saveSelection's +1: width 2 selects index 1. The cast drops any
        // fraction, so 2.5 also selects 1.
        if (cci != null) cci.setSelectedIndex((int) param.width - 1);

        // set dash
        ComboBox cb = arrLComboView.get(row);
        if (cb != null) {
            // Any non-empty dash list shows as index 1. Saving that row then stores 2, 2, 2, 2,
            // whatever pattern was loaded.
            if (param.dashes != null && param.dashes.size() != 0)
                cb.setSelectedIndex(1);
            else
                cb.setSelectedIndex(0);
        }
    }

    @Override
    public void setIndexWithIndexArray(ArrayList<Number> indexes) {
        if (indexes != null) {
            // This loops over the arrSlider, not the list, so the list must hold at least as many
            // entries as there are variable titles.
            for (int i = 0; i < arrSlider.size(); i++) {
                SliderBar sb = arrSlider.get(i);
                Number idx = indexes.get(i);
                // The slider position is the stored value divided by the slider's display scale,
                // truncated. For example, value 20 with scale 0.5 gives position 40.
                sb.setSliderValue((int) (idx.floatValue() / sb.getDisplayScale()));

                // The label shows the stored value's integer part, not the slider position.
                valueLabels.get(i).setText(String.format("%s %d", valueTitle, idx.intValue()));
            }
        }
    }

    // MARK: - Dynamic Build

    /** 이격도 선 표시/색상/두께/대시 옵션 행 구성 */
    public void buildOptionRows() {
        // Reset
        {
            // The options block header is tagged gubnOne, while the slider header below is tagged
            // defaultGubn, so the two reset items send different tags.
            ChartResetItem reset = new ChartResetItem(getContext());
            reset.setTitleText(detailTitles.get(1));
            reset.setTitleTextSize(ScreenScale.toPixels(ChartSettingsView.labelTextSize));
            reset.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            reset.setTitleTypeface(ScreenScale.regularTypeface);
            reset.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            reset.setGubn(ChartResetItem.gubnOne);
            reset.setOnResetListener(this);
            chartlayout.addView(reset);

            // It sits at y = 340, below the slider block, at the full panel width for the
            // orientation.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ChartUtil.placeViewAbsolute(reset, 0, 340, 540, 60);
            else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ChartUtil.placeViewAbsolute(reset, 0, 340, 923, 60);
        }

        // The row count follows the stored values, which matches the params loop in initSetting.
        int len = valuesCopy.size();
        // Row i's top is 416 + 80 * i; for example, row 1 sits at 496.
        int y = 340 + 76; // tops

        // option titles
        ArrayList<String> optionTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings2,
                new String[]{"IndicatorSub","SUB_DISPARITY","AppearanceSetting","OptionTitleTexts"});

        ArrayList<String> lineTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings2,
                new String[]{"IndicatorSub","SUB_DISPARITY","AppearanceSetting","LineOptions","LineValues"});

        for (int i = 0; i < len; i++) {
            // Check
            {
                ColorCheckButton ccb = new ColorCheckButton(getContext());
                ccb.setIndex(i);
                // A tap toggles the check and saves only that row, using the index set above.
                ccb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColorCheckButton btn = (ColorCheckButton) v;
                        btn.setChosen(!btn.getChosen());
                        saveSelection(btn.getIndex());
                    }
                });
                chartlayout.addView(ccb);
                ChartUtil.placeViewAbsolute(ccb, 17, y + 14, 40, 40);
                arrChekbtn.add(ccb);
            }

            // Label
            {
                Number value = values2.get(i);
                TextView label = new TextView(getContext());
                // optionTitles must hold an entry at 0. setIndexWithIndexArray, which initSetting
                // calls next, rewrites this text with valueTitle for every row that has a slider.
                label.setText(String.format("%s %d", optionTitles.get(0), value.intValue()));
                label.setTextSize(ScreenScale.toPixels(12f));
                label.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
                label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                chartlayout.addView(label);
                ChartUtil.placeViewAbsolute(label, 60, y, 100, 60);

                valueLabels.add(label);
            }

            // ColorPicker
            {
                ColorBarView cbv = new ColorBarView(getContext());
                cbv.setIndex(convertIndex(i, 0));
                cbv.setOnSetColorListener(this);
                cbv.attachPalette(chartlayout, y + 50); // ColorPalette 생성
                chartlayout.addView(cbv);
                ChartUtil.placeViewAbsolute(cbv, 170, y + 16, 80, 24);
                arrColor.add(cbv);
            }

            // WidthSelector
            {
                ChartComboItem cci = new ChartComboItem(getContext());
                cci.setIndex(i);
                cci.setOnSetSelectIndexListener(this);
                // The list is attached at y + 53, the bottom edge of the combo placed at y + 3
                // with height 50.
                cci.populate(chartlayout, 280, y + 53, 100); // ComboBox 생성
                chartlayout.addView(cci);
                ChartUtil.placeViewAbsolute(cci, 280, y + 3, 100, 50);
                arrWComboView.add(cci);
            }

            // DashSelector
            {
                ComboBox cb = new ComboBox(getContext());
                cb.setIndex(i);
                cb.setOnSetSelectIndexListener(this);
                // The dash choices come from config. saveSelection treats choice 0 as solid and
                // any other as dashed.
                cb.show(lineTitles, chartlayout, 406, y + 53, 100);
                chartlayout.addView(cb);
                ChartUtil.placeViewAbsolute(cb, 406, y + 3, 100, 50);
                arrLComboView.add(cb);
            }

            y = y + 80;
        }
    }

    /** 이격도 설정 슬라이더 행 구성 */
    public void buildSliderRows() {
        // Reset
        {
            ChartResetItem reset = new ChartResetItem(getContext());
            reset.setTitleText(detailTitles.get(0));
            reset.setTitleTextSize(ScreenScale.toPixels(ChartSettingsView.labelTextSize));
            reset.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            reset.setTitleTypeface(ScreenScale.regularTypeface);
            reset.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            reset.setGubn(ChartResetItem.defaultGubn);
            reset.setOnResetListener(this);
            chartlayout.addView(reset);

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ChartUtil.placeViewAbsolute(reset, 0, 0, 540, 60);
            else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ChartUtil.placeViewAbsolute(reset, 0, 0, 923, 60);
        }

        int len = valuesCopy.size();
        int y = 0;

        // variable titles
        ArrayList<String> varTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings2,
                new String[]{"IndicatorSub","SUB_DISPARITY","VariablesSetting","VariableTitleTexts"});

        // One slider per variable title. Slider i sits at 90 + 80 * i, so the first two sit at 90
        // and 170 and fit above the options header at 340.
        for (int i = 0; i < varTitles.size(); i++) {
            SliderBar sb = new SliderBar(getContext());
            sb.setName(varTitles.get(i));
            // The range is in slider units. Stored values are converted through the display scale
            // in setIndexWithIndexArray.
            sb.setRange(0, 300);
            sb.setSliderValue(0);
            sb.setIndex(i);
            sb.setOnSetSliderValueListener(this);
            chartlayout.addView(sb);
            ChartUtil.placeViewAbsolute(sb, 25, y + 90, 470, 74);
            arrSlider.add(sb);

            y = y + 80;
        }
    }

    /**
     * This rebuilds all rows and reloads values and styles from the channel.
     */
    public void refresh() {
        // 동적 뷰 재구성 및 설정 다시 로드
        initSetting();
    }

    /**
     * Row keys are one-based: base SUB_DISPARITY with idx 0 gives SUB_DISPARITY+1.
     */
    public String indexedKey(String base, int idx) {
        return String.format("%s+%d", base, idx + 1);
    }
}
