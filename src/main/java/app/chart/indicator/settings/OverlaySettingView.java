/*
 * Drives the overlay moving-average settings panel. A slider block edits the value list stored
 * under OVERRAY_MA, and a fixed block of eight option rows edits the styles stored under
 * OVERRAY_MA+n. initSetting fetches the values, rebuilds every control, sets the sliders from the
 * values and sets each row's controls from its LineStyle. Slider, check, color and combo events
 * then write back to the panel's chart channel through saveSliderValue and saveSelection. The
 * inherited control lists and valueLabels are filled by position, so entry i in each list is row
 * i. valuesCopy and params are load-time snapshots that restoreValues and refreshAllSelections
 * push back.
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
 * 오버레이 설정 뷰 (ChartSettingsView 서브클래스).
 *
 * <p>오버레이 MA 지표 설정 UI를 Java 레이아웃으로 구현한다.
 * 변수 슬라이더와 외관 옵션(라인 표시/색상/두께/대시)을 동적으로 생성한다.</p>
 */
public class OverlaySettingView extends ChartSettingsView implements ColorBarView.ColorBarListener {
    // MARK: - Properties

    private HashMap<String, Object> settings4 = null;
    /**
     * Read from the top level of the settings map. Entry 0 titles the slider block and entry 1 the
     * options block.
     */
    private ArrayList<String> detailTitles = null;
    /**
     * Entry 0 is the prefix of every value label, both at build time and after each slider change.
     */
    private ArrayList<String> optionTitles = null;

    /**
     * The channel's value list, which can be null. saveSliderValue edits it in place and sends it
     * back whole.
     */
    private ArrayList<Number> values3;
    /**
     * A copy of the values taken at load, which restoreValues pushes back into the sliders.
     */
    private ArrayList<Number> valuesCopy;

    /**
     * New LineStyle objects built from the loaded params, which refreshAllSelections replays.
     */
    private ArrayList<LineStyle> params;
    /**
     * The channel's own style objects, which saveSelection edits and sends back.
     */
    private ArrayList<LineStyle> savedParams;

    /**
     * One label per option row, addressed by slider index.
     */
    private ArrayList<TextView> valueLabels = new ArrayList<>();

    // MARK: - Lifecycle

    public OverlaySettingView(Context context) {
        super(context);

        // indicatorSetting, detailTitles, optionTitles 로드
        settings4 = ChartConfig.getInstance().getIndicatorSetting();
        detailTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings4,
                new String[]{"DetailTitles"});
        optionTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings4,
                new String[]{"IndicatorOverray","OVERRAY_MA","AppearanceSetting","OptionTitleTexts"});

        // Set after the lookups; initSetting returns early while strKey is empty.
        strKey = "OVERRAY_MA";

        // The content area is 1800 high, which holds the eight option rows. The last row's top is
        // 816 + 7 * 80 = 1376.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            ChartUtil.placeViewLinear(chartlayout, 0, 0, 540, 1800);
        else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            ChartUtil.placeViewLinear(chartlayout, 0, 0, 923, 1800);
    }

    // MARK: - Override

    @Override
    public void onColorSelected(int tag) {
        saveSelection(tag);
    }

    @Override
    public void onDismissed(int tag) {}

    @Override
    public void initSetting() {
        // strKey is both the value-list key and the base of every row's style key.
        if (strKey.equals("")) return;
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        // 파라매터 초기화
        values3 = ChartSettingsPanel.getInstance().chartChannel.getChartNumbers(strKey);

        // copy
        if (values3 != null) {
            valuesCopy = new ArrayList<>();
            valuesCopy.addAll(values3);
        }

        // 동적 뷰 구성 (arrSlider, colors, etc.)
        clearRows();
        valueLabels.clear();
        buildSliderRows();
        // buildOptionRows reads values3.get(i) for eight rows, so at this point values3 must be
        // non-null and hold at least eight entries.
        buildOptionRows();

        // include values
        setIndexWithIndexArray(values3);

        // 객체를 얻어와 세팅
        int len = (valuesCopy != null ? valuesCopy.size() : 0);
        params = new ArrayList<>();
        savedParams = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            // 객체를 얻어온다
            LineStyle param = ChartSettingsPanel.getInstance().chartChannel.getChartParam(indexedKey(strKey, i));

            // 복사본 보관
            LineStyle p = new LineStyle(param);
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
        // The controls are set before saving because saveSelection reads the controls. In the
        // other order, the user's current picks would be saved instead of params.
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

        // 슬라이드에 들어간 설정값 적용
        for (int i = 0; i < arrSlider.size(); i++) {
            // Each slider now shows its valuesCopy value, and saveSliderValue copies it into
            // values3, the channel and the label.
            saveSliderValue(arrSlider.get(i));
        }
    }

    @Override
    public void saveSliderValue(SliderBar sliderBar) {
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        // The slider's index from buildSliderRows selects the slot in values3 and valueLabels.
        int ndx = sliderBar.getIndex();
        Number value = sliderBar.getSliderValue();

        // 값 목록 갱신
        values3.set(ndx, value.doubleValue());

        ChartSettingsPanel.getInstance().chartChannel.setChartNumbers(strKey, values3);

        // 값 라벨 갱신
        valueLabels.get(ndx).setText(String.format("%s %d", optionTitles.get(0), value.intValue()));
    }

    @Override
    public void saveSelection(int row) {
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        // 저장된 모델 객체
        LineStyle param = savedParams.get(row);

        // The whole style is rebuilt from the row's controls. The width saved below is the combo
        // index + 1.
        param.visible = arrChekbtn.get(row).getChosen();

        // set param colors
        ColorBarView cbv = arrColor.get(row);
        // Only the single bar color is kept, so any extra colors in param.colors are replaced.
        ArrayList<String> cs = new ArrayList<>();
        cs.add(cbv.getColor());
        param.colors = cs;

        // set param width
        param.width = arrWComboView.get(row).getSelectedIndex() + 1;

        // set param dashes
        ComboBox cb = arrLComboView.get(row);
        ArrayList<Float> dash = new ArrayList<>();
        // Combo index 0 stores an empty dash list. Any other index stores 2, 2, 2, 2.
        if (cb.getSelectedIndex() != 0) {
            dash.add(2f);
            dash.add(2f);
            dash.add(2f);
            dash.add(2f);
        }
        param.dashes = dash;

        // The style is saved under the one-based key, so row 0 goes to OVERRAY_MA+1.
        ChartSettingsPanel.getInstance().chartChannel.setChartParam(indexedKey(strKey, row), param);
    }

    @Override
    public void applyItem(LineStyle param, int row) {
        // A null param leaves the row's controls unchanged.
        if (param == null) return;

        // set check state
        ColorCheckButton ccb = arrChekbtn.get(row);
        if (ccb != null) ccb.setChosen(param.visible);

        // set colors
        if (param.colors != null || param.colorDefaults != null) {
            // Only the first resolved color is shown on the row's single bar.
            ArrayList<String> cs = ChartTheme.getInstance().resolveAllColors(param.colorDefaults, param.colors);
            ColorBarView cbv = arrColor.get(row);
            if (cbv != null) cbv.setColor(cs.get(0));
        }

        // set width index
        ChartComboItem cci = arrWComboView.get(row);
        // This is the inverse of saveSelection's +1: width 3 selects index 2. The cast drops any
        // fraction.
        if (cci != null) cci.setSelectedIndex((int) param.width - 1);

        // set dash
        ComboBox cb = arrLComboView.get(row);
        if (cb != null) {
            // Any non-empty dash list shows as index 1 and is saved back as 2, 2, 2, 2.
            if (param.dashes != null && param.dashes.size() != 0)
                cb.setSelectedIndex(1);
            else
                cb.setSelectedIndex(0);
        }
    }

    @Override
    public void setIndexWithIndexArray(ArrayList<Number> indexes) {
        if (indexes != null) {
            int len = indexes.size();
            // This loops over the values, so there must be a slider and a label for each value;
            // more than 8 values, or more than the titled arrSlider, throws.
            for (int i = 0; i < len; i++) {
                SliderBar sb = arrSlider.get(i);
                Number idx = indexes.get(i);
                // The position is the value divided by the display scale, then truncated. For
                // example, value 60 with scale 2 gives position 30.
                sb.setSliderValue((int) (idx.floatValue() / sb.getDisplayScale()));

                // The label shows the value's integer part with optionTitles' first entry as
                // prefix.
                valueLabels.get(i).setText(String.format("%s %d", optionTitles.get(0), idx.intValue()));
            }
        }
    }

    // MARK: - Dynamic Build

    /** 선 표시/색상/두께/대시 옵션 행 구성 */
    public void buildOptionRows() {
        // Reset
        {
            // The header is tagged gubnOne and placed at y = 740, below the slider block.
            ChartResetItem reset = new ChartResetItem(getContext());
            reset.setTitleText(detailTitles.get(1));
            reset.setTitleTextSize(ScreenScale.toPixels(ChartSettingsView.labelTextSize));
            reset.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            reset.setTitleTypeface(ScreenScale.regularTypeface);
            reset.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            reset.setGubn(ChartResetItem.gubnOne);
            reset.setOnResetListener(this);
            chartlayout.addView(reset);

            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ChartUtil.placeViewAbsolute(reset, 0, 740, 540, 60);
            else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ChartUtil.placeViewAbsolute(reset, 0, 740, 923, 60);
        }

        // Row i's top is 816 + 80 * i.
        int y = 740 + 76; // tops

        // Always builds eight rows, whatever the value count. Only the first len rows get a loaded
        // style, and the rest keep their control defaults.
        for (int i = 0; i < 8; i++) {
            // Check
            {
                ColorCheckButton ccb = new ColorCheckButton(getContext());
                ccb.setIndex(i);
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
                // values3 must hold an entry for every one of the eight rows.
                Number value = values3.get(i);
                TextView label = new TextView(getContext());
                label.setText(String.format("%s %d", optionTitles.get(0), value.intValue()));
                label.setTextSize(ScreenScale.toPixels(ChartSettingsView.labelTextSize));
                label.setTypeface(ScreenScale.regularTypeface);
                label.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
                label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                chartlayout.addView(label);
                ChartUtil.placeViewAbsolute(label, 60, y, 100, 60);

                valueLabels.add(label);
            }

            // ColorPicker
            {
                ColorBarView cbv = new ColorBarView(getContext());
                // The bar's index equals its row, and onColorSelected passes it to saveSelection
                // as the row.
                cbv.setIndex(i);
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
                cci.populate(chartlayout, 280, y + 53, 100); // ComboBox 생성
                chartlayout.addView(cci);
                ChartUtil.placeViewAbsolute(cci, 280, y + 3, 100, 50);
                arrWComboView.add(cci);
            }

            // DashSelector
            {
                // The same config lookup runs for every row, so every row gets the same dash
                // choices.
                ArrayList<String> lineTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings4,
                        new String[]{"IndicatorOverray","OVERRAY_MA","AppearanceSetting","LineOptions","LineValues"});
                ComboBox cb = new ComboBox(getContext());
                cb.setIndex(i);
                cb.setOnSetSelectIndexListener(this);
                cb.show(lineTitles, chartlayout, 406, y + 53, 100);
                chartlayout.addView(cb);
                ChartUtil.placeViewAbsolute(cb, 406, y + 3, 100, 50);
                arrLComboView.add(cb);
            }

            y = y + 80;
        }
    }

    /** 변수 슬라이더 행 구성 */
    public void buildSliderRows() {
        // Reset
        {
            // The slider header is tagged defaultGubn, which sets it apart from the options
            // header's gubnOne.
            ChartResetItem reset = new ChartResetItem(getContext());
            reset.setTitleText(detailTitles.get(0));
            reset.setTitleTextSize(ScreenScale.toPixels(ChartSettingsView.labelTextSize));
            reset.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            reset.setTitleTypeface(ScreenScale.regularTypeface);
            reset.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            reset.setGubn(ChartResetItem.defaultGubn);
            reset.setOnResetListener(this);
            chartlayout.addView(reset);

            // The portrait width here is 640, while the options header uses 540.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                ChartUtil.placeViewAbsolute(reset, 0, 0, 640, 60);
            else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                ChartUtil.placeViewAbsolute(reset, 0, 0, 923, 60);
        }

        int y = 0;

        // variable titles
        ArrayList<String> varTitles = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings4,
                new String[]{"IndicatorOverray","OVERRAY_MA","VariablesSetting","VariableTitleTexts"});

        // One slider per variable title. Slider i sits at 90 + 80 * i, and none gets an initial
        // value until setIndexWithIndexArray runs.
        for (int i = 0; i < varTitles.size(); i++) {
            SliderBar sb = new SliderBar(getContext());
            sb.setName(varTitles.get(i));
            sb.setRange(0, 300);
            sb.setIndex(i);
            sb.setOnSetSliderValueListener(this);
            ChartUtil.placeViewAbsolute(sb, 25, y + 90, 475, 74);
            chartlayout.addView(sb);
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
     * Keys are one-based: base OVERRAY_MA with idx 0 gives OVERRAY_MA+1.
     */
    public String indexedKey(String base, int idx) {
        return String.format("%s+%d", base, idx + 1);
    }
}
