/*
 * Builds the settings panel for a selling-bar chart overlay as three stacked sections: a row of
 * mode radio buttons at the top, one slider in the middle and a column of color pickers below,
 * each headed by a reset item. Titles and option texts are read from the indicator settings tree
 * held by ChartConfig, and current values from the chart channel of the ChartSettingsPanel
 * singleton. buildAll creates all three sections and only then calls initSetting to load values
 * into them. A slider move is sent at once through setChartNumbers, while a radio click writes
 * every picker color and the selected mode into currentConfig and sends it through setChartParam.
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
import app.chart.indicator.popup.widget.RadioButton;
import app.chart.indicator.popup.widget.RadioGroup;
import app.chart.indicator.popup.widget.SliderBar;
import app.chart.model.LineStyle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This object is the listener for its own reset items, slider, color pickers and radio buttons, so
 * every callback from the panel's widgets arrives in this class.
 */
public class SellingBarOverlaySettings extends ChartSettingsView implements RadioButton.OnRadioClickListener {

    /**
     * Mode values stored in LineStyle.option; each equals the radio button index that selects it,
     * so index 2 maps to MODE_TWO and MODE_TWO selects index 2 again.
     */
    public static int MODE_UNSET = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_THREE = 3;
    private HashMap<String, Object> settings = null;
    /**
     * Only the first inner list is used, as the labels of the radio buttons.
     */
    private ArrayList<ArrayList<String>> optionLists = null;
    public SliderBar slider = null;
    /**
     * Latest slider numbers; after onValueChanged this holds exactly one element.
     */
    public ArrayList<Number> sliderValues;
    /**
     * Snapshot taken in initSetting and used by restoreValues; stays null when the channel had no
     * numbers for strKey.
     */
    public ArrayList<Number> savedSliderValues;
    public RadioGroup buttonGroup;
    /**
     * currentConfig is edited and sent on every save, while originalConfig is the copy that resets
     * read from.
     */
    public LineStyle currentConfig;
    public LineStyle originalConfig;


    public SellingBarOverlaySettings(Context context) {
        super(context);


        // Indicator settings tree
        this.settings = ChartConfig.getInstance().getIndicatorSetting();

        // The cast is unchecked; a value of another type at this path fails only where the lists
        // are read.
        this.optionLists = (ArrayList<ArrayList<String>>) ChartConfig.getInstance().getNestedValue(this.settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "SELLING_BAR_Setting", "OptionValues"});
        // Key for every read and write on the chart channel; initSetting does nothing while it is
        // empty.
        this.strKey = "OVERRAY_SELLING_BAR";


        // Height is 1450 in both orientations and only the width changes; any other orientation
        // value leaves the layout unplaced.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewLinear(this.chartlayout, 0, 0, 540, 1450);
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewLinear(this.chartlayout, 0, 0, 923, 1450);
        }

    }

    //슬라이더 바 리스너 호출
    @Override
    public void onValueChanged(int gubn) {
        // Without a channel the move is not recorded and sliderValues keeps its previous list.
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        Integer value = this.slider.getSliderValue();
        this.sliderValues = new ArrayList<Number>();
        this.sliderValues.add(value);

        ChartSettingsPanel.getInstance().chartChannel.setChartNumbers(this.strKey, this.sliderValues);
    }


    @Override
    public void onReset(int gubn) {
        // Each section's reset item carries its own gubn: the slider uses defaultGubn, the colors
        // gubnOne and the radio row gubnTwenty.
        if (gubn == ChartResetItem.defaultGubn) {
            this.restoreValues();
        } else if (gubn == ChartResetItem.gubnOne) {
            this.applyMode(1);
        } else if (gubn == ChartResetItem.gubnTwenty) {
            this.applyMode(2);
        }
    }


    @Override
    public void initSetting() {
        if (this.strKey.equals("")) return;

        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        // May return null, in which case no snapshot is taken and the slider keeps its built-in
        // value of 0.
        this.sliderValues = ChartSettingsPanel.getInstance().chartChannel.getChartNumbers(this.strKey);
        if (this.sliderValues != null) {
            // Copies the elements so the snapshot does not share the list object returned by the
            // channel.
            this.savedSliderValues = new ArrayList<Number>();
            this.savedSliderValues.addAll(this.sliderValues);
        }
        this.setVariableWithIndexArray(this.sliderValues);

        // Passing gubn 0 to applyConfig fills both the pickers and the radio selection from this
        // config.
        this.currentConfig = ChartSettingsPanel.getInstance().chartChannel.getChartParam(this.strKey);
        this.originalConfig = new LineStyle(this.currentConfig);

        // Apply full config (colors + mode)
        applyConfig(this.currentConfig, 0);
    }


    @Override
    public void restoreValues() {
        // If no snapshot exists the slider keeps its position, but onValueChanged still sends that
        // position to the channel.
        this.setVariableWithIndexArray(this.savedSliderValues);
        this.onValueChanged(0);
    }
    //라디오 버튼 리스너 호출
    @Override
    public void onRadioClick(RadioButton radionButton) {
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;
        // Selection has to happen first, since saveSelection reads the group's selected index.
        radionButton.getButtonGroup().select(radionButton);
        this.saveSelection(0);
    }
    @Override
    public void saveSelection(int gubn) {
        if (ChartSettingsPanel.getInstance().chartChannel == null) return;

        // Collects one color per picker in arrColor order, which is the title order from
        // buildColorSection, and replaces the whole color list.
        ArrayList<String> ts6 = new ArrayList<String>();
        for (int i = 0; i < this.arrColor.size(); i++) {
            ts6.add(this.arrColor.get(i).getColor());
        }
        this.currentConfig.colors = ts6;

        // Indices 1 to 3 become the matching mode; 0 or any other index, such as -1 with nothing
        // selected, becomes MODE_UNSET.
        int index = this.buttonGroup.getSelectedIndex();
        switch (index) {
            case 1: this.currentConfig.option = SellingBarOverlaySettings.MODE_ONE; break;
            case 2: this.currentConfig.option = SellingBarOverlaySettings.MODE_TWO; break;
            case 3: this.currentConfig.option = SellingBarOverlaySettings.MODE_THREE; break;
            default: this.currentConfig.option = SellingBarOverlaySettings.MODE_UNSET; break;
        }

        ChartSettingsPanel.getInstance().chartChannel.setChartParam(this.strKey, this.currentConfig);
    }
    public void setVariableWithIndexArray(ArrayList<Number> variables) {
        if (variables != null) {
            // Only the first number is used; a non-null empty list makes get(0) throw.
            Number value = variables.get(0);
            // The stored value is divided by the slider's display scale and truncated, so 7.5 with
            // a scale of 0.5 becomes slider position 15.
            this.slider.setSliderValue((int) (value.floatValue() / this.slider.getDisplayScale()));
        }
    }
    public void buildColorSection() {
        String title5 = String.valueOf(ChartConfig.getInstance().getNestedValue(this.settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "ColorSetting", "TitleText"}));

        ChartResetItem resetItem = new ChartResetItem(this.getContext());
        resetItem.setTitleText(title5);
        resetItem.setTitleTextSize(ScreenScale.toPixels(this.labelTextSize));
        resetItem.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        resetItem.setTitleTypeface(ScreenScale.regularTypeface);
        resetItem.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        // gubnOne makes onReset call applyMode(1), which restores only the colors.
        resetItem.setGubn(ChartResetItem.gubnOne);

        this.chartlayout.addView(resetItem);

        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(resetItem, 0, 310, 540, 60);
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(resetItem, 0, 310, 923, 60);
        }
        resetItem.setOnResetListener(this);


        // Rows start below the header placed at 310, and each row is 80 higher than the last, so
        // the third row sits at 546.
        int top = 386;
        ArrayList<String> titles5 = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(this.settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "ColorSetting", "ColorTitleTexts"});
        for (int i = 0; i < titles5.size(); i++) {

            TextView label = new TextView(this.getContext());
            label.setText(titles5.get(i));
            label.setTextSize(ScreenScale.toPixels(this.labelTextSize));
            label.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            this.chartlayout.addView(label);
            ChartUtil.placeViewAbsolute(label, 10, top, 170, 60);

            ColorBarView picker = new ColorBarView(this.getContext());
            picker.setIndex(i);
            picker.setOnSetColorListener(this);
            // The palette is anchored 50 below the row's top, just under the picker.
            picker.attachPalette(this.chartlayout, top + 50);

            this.chartlayout.addView(picker);
            ChartUtil.placeViewAbsolute(picker, 170, top + 16, 80, 24);

            // The picker at index i pairs with title i here and with resolved color i in
            // applyConfig.
            this.arrColor.add(picker);

            top += 80;
        }
    }
    public void buildRadioSection() {
        ChartResetItem resetItem = new ChartResetItem(this.getContext());
        resetItem.setTitleText(String.valueOf(ChartConfig.getInstance().getNestedValue(this.settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "SELLING_BAR_Setting", "TitleText"})));
        resetItem.setTitleTextSize(ScreenScale.toPixels(this.labelTextSize));
        resetItem.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        resetItem.setTitleTypeface(ScreenScale.regularTypeface);
        resetItem.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        // gubnTwenty makes onReset call applyMode(2), which restores only the radio selection.
        resetItem.setGubn(ChartResetItem.gubnTwenty);
        resetItem.setOnResetListener(this);

        this.chartlayout.addView(resetItem);
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(resetItem, 0, 0, 540, 60);
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(resetItem, 0, 0, 923, 60);
        }


        int left = 10;
        // A fresh group is created on each call, so building the section twice replaces the group
        // that saveSelection reads.
        this.buttonGroup = new RadioGroup();

        ArrayList<String> titles5 = this.optionLists.get(0);
        for (int i = 0; i < titles5.size(); i++) {

            RadioButton button = new RadioButton(this.getContext());
            // Buttons join the group in title order, so a button's group index is its position in
            // the first option list, which is the value used as the mode.
            this.buttonGroup.add(button);
            button.setButtonGroup(this.buttonGroup);
            button.setTitleText(titles5.get(i));
            button.setTitleTextSize(ScreenScale.toPixels(this.labelTextSize));
            button.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            button.setTitleTypeface(ScreenScale.regularTypeface);
            button.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            button.setOnClickRadioBtnListener(this);

            this.chartlayout.addView(button);
            // Buttons run left to right 120 apart with no wrapping, so the fourth starts at 370.
            ChartUtil.placeViewAbsolute(button, left, 70, 120, 60);

            left += 120;
        }
    }
    public void buildSliderSection() {

        String title = String.valueOf(ChartConfig.getInstance().getNestedValue(this.settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "VariablesSetting", "TitleText"}));
        ChartResetItem resetItem = new ChartResetItem(this.getContext());
        resetItem.setTitleText(title);
        resetItem.setTitleTextSize(ScreenScale.toPixels(this.labelTextSize));
        resetItem.setTitleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        resetItem.setTitleTypeface(ScreenScale.regularTypeface);
        resetItem.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        // defaultGubn makes onReset call restoreValues for the slider.
        resetItem.setGubn(ChartResetItem.defaultGubn);
        resetItem.setOnResetListener(this);

        this.chartlayout.addView(resetItem);
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(resetItem, 0, 140, 540, 60);
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(resetItem, 0, 140, 923, 60);
        }

        ArrayList<String> titles5 = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(this.settings, new String[]{"IndicatorOverray", "OVERRAY_SELLING_BAR", "VariablesSetting", "VariableTitleTexts"});
        this.slider = new SliderBar(this.getContext());
        this.slider.setName(titles5.get(0));
        // Range 0 to 20 with a start of 0; initSetting moves it to the channel's value when one
        // exists.
        this.slider.setRange(0, 20);
        this.slider.setSliderValue(0);
        this.slider.setOnSetSliderValueListener(this);

        this.chartlayout.addView(this.slider);
        ChartUtil.placeViewAbsolute(this.slider, 25, 230, 470, 74);
    }
    /**
     * Order matters: the radio, slider and color sections create buttonGroup, slider and
     * arrColor, which initSetting and applyConfig dereference without null checks.
     */
    public void buildAll() {
        this.buildRadioSection();
        this.buildSliderSection();
        this.buildColorSection();
        this.initSetting();
    }

    /**
     * Resets one part to the values captured in initSetting: originalConfig is copied there, so
     * edits saved into currentConfig do not change what a reset restores. The following
     * saveSelection pushes the restored state to the chart channel.
     */
    public void applyMode(int gubn) {
        applyConfig(this.originalConfig, gubn);
        this.saveSelection(0);
    }
    public void applyConfig(LineStyle config, int gubn) {
        if (config == null) return;

        // gubn 0 applies both parts, 1 only the colors and 2 only the radio selection.
        if (gubn == 0 || gubn == 1) {
            // When both color lists are null the pickers keep their current colors.
            if (config.colors != null || config.colorDefaults != null) {
                ArrayList<String> resolved = ChartTheme.getInstance().resolveAllColors(config.colorDefaults, config.colors);
                // Exactly nine pickers are read by index, so arrColor must hold at least nine
                // entries and resolved at least nine colors, or get(i) throws. buildColorSection
                // adds one picker per ColorTitleTexts entry, so that list needs nine or more
                // titles.
                for (int i = 0; i < 9; i++) {
                    ColorBarView picker = this.arrColor.get(i);
                    if (picker != null) picker.setColor(resolved.get(i));
                }
            }
        }

        if (gubn == 0 || gubn == 2) {
            // Options 1 to 3 select the button with the same index; 0 and any other value select
            // the first button.
            switch (config.option) {
                case 1: this.buttonGroup.selectAt(1); break;
                case 2: this.buttonGroup.selectAt(2); break;
                case 3: this.buttonGroup.selectAt(3); break;
                default: this.buttonGroup.selectAt(0); break;
            }
        }
    }
}
