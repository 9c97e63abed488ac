/*
 * Builds and runs a settings panel for the volume sub-indicator. The panel has a volume-type radio
 * pair, a five-way condition radio group with three colors, moving-average period sliders and one
 * appearance row per line. buildViews must run first: it lays out the volume and condition
 * sections, then loadSettings reads the stored values from the panel's chartChannel, builds the
 * slider and appearance sections and pushes those values into the widgets. Widget callbacks write
 * back at once: the main LineStyle under "SUB_VOLUME", each moving-average line under keys such as
 * "SUB_VOLUME_MA+1", and the slider numbers as one list. Copies taken at load time back the
 * section reset actions.
 */
package app.chart.indicator.settings;

import android.content.Context;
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
import app.chart.indicator.popup.widget.RadioButton;
import app.chart.indicator.popup.widget.RadioGroup;
import app.chart.indicator.popup.widget.SliderBar;
import app.chart.model.LineStyle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as the click listener on every radio button it creates, and as the reset,
 * color, combo and slider listener on the other widgets.
 */
public class SubVolumeSettingView extends ChartSettingsView implements RadioButton.OnRadioClickListener
{
    /**
     * Compared with Configuration.orientation, where 1 and 2 are Android's portrait and landscape
     * values; any other value skips the width-specific placement.
     */
    private final int ORIENTATION_PORTRAIT = 1;
    private final int ORIENTATION_LANDSCAPE = 2;
    /**
     * Reset types handled by onReset. The four section headers are tagged 0 to 3 through setGubn
     * in this order: volume, condition, variables, appearance. ACTION_SLIDER has no case of its
     * own and reaches the default branch.
     */
    public static final int ACTION_MAIN    = 0;
    public static final int ACTION_SUB     = 1;
    public static final int ACTION_SLIDER  = 2;
    public static final int ACTION_REFRESH = 3;

    /**
     * Receives one of the two volume option labels when the volume choice is set by applySetting
     * or by a click on the volume group.
     */
    public interface OnTitleChangeListener { void onTitleSelected(String title); }
    /**
     * Stays null until setOnTitleChangeListener is called; every notification checks for null
     * first.
     */
    public OnTitleChangeListener titleChangeListener;

    /**
     * Indicator settings tree from ChartConfig, read through key paths that start at IndicatorSub.
     */
    private HashMap<String, Object>  rootMap = null;
    /**
     * Section headers: index 0 titles the variable section and index 1 titles the appearance
     * section.
     */
    private ArrayList<String>        detailTitles = null;
    /**
     * The two volume option labels. Index 0 pairs with ones digit 4 of the option code and index 1
     * with ones digit 5.
     */
    private ArrayList<String>        optionValues = null;

    /**
     * Key stem for the per-line moving-average params. With the row index plus one it forms keys
     * such as SUB_VOLUME_MA+1, the same form makeMaKey builds when loading.
     */
    public String prefix = "";

    /**
     * Copy of the main style taken in loadSettings; applyAndSave restores sections from it.
     */
    public LineStyle                originalSetting;
    /**
     * The object returned by the channel; saveSettings edits it in place and sends it back.
     */
    public LineStyle                currentSetting;
    /**
     * Load-time copies of each moving-average style, used by refreshAllSelections and never
     * written by the save paths.
     */
    public ArrayList<LineStyle>     copiedSettings;
    /**
     * The channel's own moving-average style objects, in the same order as the appearance rows;
     * saveSelection and saveSettings change these directly.
     */
    public ArrayList<LineStyle>     indicatorSettings;
    public RadioGroup               volumeButtonGroup;
    public RadioGroup               conditionButtonGroup;

    public ColorBarView             firstColorPicker;
    public ColorBarView             secondColorPicker;
    public ColorBarView             thirdColorPicker;
    /**
     * Current slider numbers, indexed by SliderBar.getIndex and sent whole to the channel on every
     * change.
     */
    public ArrayList<Number>        sliderValues;
    public ArrayList<Number>        initialSliderValues;

    /**
     * Reads the config lists and key names and sizes the layout; no widgets are built until
     * buildViews is called.
     */
    public SubVolumeSettingView(Context context)
    {
        super(context);

        rootMap = ChartConfig.getInstance().getIndicatorSetting();
        detailTitles = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(rootMap, new String[]{"IndicatorSub", "DetailTitles"});
        // The volume option list needs at least two entries, since buildVolumeSection,
        // applySetting and onRadioClick read indexes 0 and 1.
        optionValues = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(rootMap, new String[]{"IndicatorSub", "SUB_VOLUME", "VolumeSetting", "OptionValues"});

        strKey = "SUB_VOLUME";
        prefix  = "SUB_VOLUME_MA";

        // The layout is 540 wide in portrait and 923 in landscape, and 1450 tall either way.
        if (this.context.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewLinear(chartlayout, 0, 0, 540, 1450);
        } else if (this.context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewLinear(chartlayout, 0, 0, 923, 1450);
        }
    }

    public void saveSettings()
    {
        // Without a channel nothing is written and the widgets keep their state.
        if (ChartSettingsPanel.getInstance().chartChannel == null) { return; }

        LineStyle setting = currentSetting;

        // The ones digit encodes the volume choice: the second button gives 5, and any other index
        // gives 4.
        if (volumeButtonGroup.getSelectedIndex() != 1) {
            setting.option = 4;
        } else {
            setting.option = 5;
        }

        // The tens digit encodes the condition radio: index 1 to 4 adds 10 to 40, and index 0 or
        // any other value adds nothing. Example: the second volume button with the third condition
        // button gives 5 + 20 = 25.
        switch (conditionButtonGroup.getSelectedIndex()) {
            case 1:
                setting.option = setting.option + 10;
                break;
            case 2:
                setting.option = setting.option + 20;
                break;
            case 3:
                setting.option = setting.option + 30;
                break;
            case 4:
                setting.option = setting.option + 40;
                break;
            default:
                setting.option = setting.option + 0;
        }

        // The three condition colors are stored in picker order and replace any earlier list.
        ArrayList<String> colors = new ArrayList<String>();
        colors.add(firstColorPicker.getColor());
        colors.add(secondColorPicker.getColor());
        colors.add(thirdColorPicker.getColor());
        setting.colors = colors;

        LineStyle     copiedSetting;
        // Each moving-average style gets the same option code before it is pushed, so the lines
        // and the main setting carry one code. This loop needs loadSettings to have filled
        // indicatorSettings.
        for (int i = 0; i < indicatorSettings.size(); i++) {
            copiedSetting        = indicatorSettings.get(i);
            copiedSetting.option = setting.option;
            ChartSettingsPanel.getInstance().chartChannel.setChartParam(prefix + "+" + (i+1), copiedSetting);
        }

        // The main style is sent last, after every moving-average entry.
        ChartSettingsPanel.getInstance().chartChannel.setChartParam(strKey, setting);
    }

    public void applySetting(LineStyle setting, int action)
    {
        // Only the main action touches the volume radios; every other action value restores the
        // condition radios and the colors.
        if (action == ACTION_MAIN) {
            // Reverses the ones digit written by saveSettings: 25 % 10 = 5 selects the second
            // button, and 14 % 10 = 4 selects the first.
            if (setting.option%10 != 5) {
                volumeButtonGroup.selectAt(0);
                if (titleChangeListener != null) {
                    titleChangeListener.onTitleSelected(optionValues.get(0));
                }
            } else {
                volumeButtonGroup.selectAt(1);
                if (titleChangeListener != null) {
                    titleChangeListener.onTitleSelected(optionValues.get(1));
                }
            }
        } else {
            // Removing the ones digit leaves the tens: 25 - 5 = 20 selects condition index 2.
            // Results outside 10 to 40, such as 0 or 50, fall back to index 0.
            int temp = setting.option % 10;
            switch (setting.option - temp) {
                case 10:
                    conditionButtonGroup.selectAt(1);
                    break;
                case 20:
                    conditionButtonGroup.selectAt(2);
                    break;
                case 30:
                    conditionButtonGroup.selectAt(3);
                    break;
                case 40:
                    conditionButtonGroup.selectAt(4);
                    break;
                default:
                    conditionButtonGroup.selectAt(0);
            }

            // The three pickers read the first three resolved colors, so the theme must return at
            // least three.
            ArrayList<String> defaultColors = ChartTheme.getInstance().resolveAllColors(setting.colorDefaults, setting.colors);
            firstColorPicker.setColor(defaultColors.get(0));
            secondColorPicker.setColor(defaultColors.get(1));
            thirdColorPicker.setColor(defaultColors.get(2));
        }
    }

    @Override
    public void onReset(int type)
    {
        // The type is the tag a header was given with setGubn, so each header resets only its own
        // section.
        switch (type) {
            case ACTION_MAIN:
                applyAndSave(ACTION_MAIN);
                break;
            case ACTION_SUB: {
                applyAndSave(ACTION_SUB);
            }
            break;
            case ACTION_REFRESH:
                refreshAllSelections();
                break;
            default:
                // ACTION_SLIDER and any unlisted type restore the slider values.
                restoreValues();
        }
    }

    @Override
    public void onColorSelected(int index)
    {
        // The condition pickers carry indices -1 to -3, so a change there saves the whole main
        // setting. The appearance color bars carry their row index from 0, so a change there saves
        // only that row.
        if (index < 0) {
            saveSettings();
        } else {
            saveSelection(index);
        }
    }

    @Override
    public void refreshAllSelections()
    {
        // Every row's widgets are set from the load-time copies before any row is saved. Each row
        // is then written back through saveSelection, which edits indicatorSettings and leaves
        // copiedSettings intact for the next refresh.
        for (int i = 0, length = copiedSettings.size(); i < length; i++) {
            applyItem(copiedSettings.get(i), i);
        }

        for (int i = 0; i < copiedSettings.size(); i++) {
            saveSelection(i);
        }
    }

    @Override
    public void restoreValues()
    {
        // This resets the arrSlider to the values captured in loadSettings, then pushes each one so
        // the channel receives the restored list.
        this.setIndexWithIndexArray(this.initialSliderValues);

        for (int i = 0; i < this.arrSlider.size(); i++) {
            this.saveSliderValue(this.arrSlider.get(i));
        }
    }

    @Override
    public void saveSliderValue(SliderBar slider)
    {
        // Without a channel, sliderValues is left unchanged as well.
        if (ChartSettingsPanel.getInstance().chartChannel == null) { return; }

        // The slider's index is its position in sliderValues, so the list must already hold an
        // entry there; set does not grow the list.
        int index = slider.getIndex();
        Integer newVal = slider.getSliderValue();
        sliderValues.set(index, newVal);
        // The entire list is sent on every move, not just the changed value.
        ChartSettingsPanel.getInstance().chartChannel.setChartNumbers(this.strKey, this.sliderValues);
    }

    @Override
    public void onRadioClick(RadioButton radioItem)
    {
        // Selecting first means the group reports the clicked button when it is read below and in
        // saveSettings.
        radioItem.getButtonGroup().select(radioItem);
        // Only the volume group has initial index 1 (the condition group has 2), so the title
        // listener fires only for volume clicks. Clicks in either group then save the main
        // setting.
        if (radioItem.getButtonGroup().getInitialIndex() != -1 && radioItem.getButtonGroup().getInitialIndex() == 1)
        {
            if (radioItem.getButtonGroup().getSelectedIndex() == 0) {
                if (titleChangeListener != null) {
                    titleChangeListener.onTitleSelected(optionValues.get(0));
                }
            } else {
                if (titleChangeListener != null) {
                    titleChangeListener.onTitleSelected(optionValues.get(1));
                }
            }
        }
        saveSettings();
    }

    @Override
    public void saveSelection(int index)
    {
        if (ChartSettingsPanel.getInstance().chartChannel == null) { return; }

        // Edits the channel's own object for this row. The row index must be valid in
        // indicatorSettings, whose size comes from the stored slider count, while the rows come
        // from the appearance titles in the config.
        LineStyle setting = indicatorSettings.get(index);
        setting.visible   = this.arrChekbtn.get(index).getChosen();

        ColorBarView colorBarView = arrColor.get(index);
        // Only one color is kept per line, and it replaces any earlier list.
        ArrayList<String> colors = new ArrayList<String>();
        colors.add(colorBarView.getColor());
        setting.colors = colors;

        ChartComboItem widthItem = arrWComboView.get(index);
        // Width is the combo index plus one, so the first entry means width 1.
        setting.width    = widthItem.getSelectedIndex() + 1;

        ComboBox dashComboBox = arrLComboView.get(index);
        ArrayList<Float> dashes = new ArrayList<Float>();
        // Combo index 0 means a solid line with an empty dash list; any other choice gives the
        // fixed pattern 2, 2, 2, 2.
        if (dashComboBox.getSelectedIndex() != 0) {
            dashes.add(2f);
            dashes.add(2f);
            dashes.add(2f);
            dashes.add(2f);
        }
        setting.dashes = dashes;

        // The key uses index + 1, the same form makeMaKey uses when loading, so the row writes
        // back to the entry it was loaded from.
        ChartSettingsPanel.getInstance().chartChannel.setChartParam(prefix + "+" + (index+1), setting);
    }

    @Override
    public void applyItem(LineStyle item, int index)
    {
        // A null style leaves the row's widgets as they are.
        if (item == null) { return; }

        // The size checks only skip empty lists; index must still lie within each list.
        if (this.arrChekbtn.size() > 0) {
            ColorCheckButton checkBox = this.arrChekbtn.get(index);
            if (checkBox != null) {
                checkBox.setChosen(item.visible);
            }
        }

        // Only the first resolved color is shown, which matches the single color that
        // saveSelection writes.
        if (item.colors != null || item.colorDefaults != null) {
            ArrayList<String> allColors = ChartTheme.getInstance().resolveAllColors(item.colorDefaults, item.colors);
            ColorBarView colorBarView = arrColor.get(index);
            if (colorBarView != null) {
                colorBarView.setColor(allColors.get(0));
            }
        }

        if (this.arrWComboView.size() > 0) {
            ChartComboItem sizeCombo = this.arrWComboView.get(index);
            if (sizeCombo != null) {
                // This is the inverse of saveSelection: width 2 selects combo index 1. The int
                // cast drops any fractional part of the width.
                sizeCombo.setSelectedIndex((int)item.width - 1);
            }
        }

        if (this.arrLComboView.size() > 0) {
            ComboBox dashCombo = this.arrLComboView.get(index);
            if (dashCombo != null) {
                ArrayList<Float> dashes = item.dashes;
                // Any non-empty dash list shows as the second entry, whatever its pattern.
                if (dashes == null || dashes.size() == 0) {
                    dashCombo.setSelectedIndex(0);
                } else {
                    dashCombo.setSelectedIndex(1);
                }
            }
        }
    }

    public void setOnTitleChangeListener(OnTitleChangeListener listener) {
        this.titleChangeListener = listener;
    }

    /**
     * Lays out the condition header at y 140, then five condition radios: two rows of two, then
     * one wide button at y 350. Below them come three labelled color pickers at y 430. The config
     * must supply five option texts and three color titles.
     */
    public void buildConditionSection()
    {    
        String conditionTitle = String.valueOf(ChartConfig.getInstance().getNestedValue(rootMap, new String[]{"IndicatorSub", "SUB_VOLUME", "ConditionSetting", "TitleText"}));
        ChartResetItem conditionTitleItem = new ChartResetItem(getContext());
        conditionTitleItem.setTitleText(conditionTitle);
        conditionTitleItem.setTitleTextSize(ScreenScale.toPixels(labelTextSize));
        conditionTitleItem.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        conditionTitleItem.setTitleTypeface(ScreenScale.regularTypeface);
        conditionTitleItem.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        conditionTitleItem.setGubn(1);
        conditionTitleItem.setOnResetListener(this);
        this.chartlayout.addView(conditionTitleItem);

        if (context.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(conditionTitleItem, 0, 140, 540, 60);
        } else if (context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(conditionTitleItem, 0, 140, 923, 60);
        }

        RadioButton conditionRadioButton1 = new RadioButton(this.getContext());
        RadioButton conditionRadioButton2 = new RadioButton(this.getContext());
        RadioButton conditionRadioButton3 = new RadioButton(this.getContext());
        RadioButton conditionRadioButton4 = new RadioButton(this.getContext());
        RadioButton conditionRadioButton5 = new RadioButton(this.getContext());

        // Buttons and group are linked both ways: the group lists the buttons and each button
        // points back to the group, which onRadioClick reads.
        this.conditionButtonGroup = new RadioGroup();
        this.conditionButtonGroup.add(conditionRadioButton1);
        this.conditionButtonGroup.add(conditionRadioButton2);
        this.conditionButtonGroup.add(conditionRadioButton3);
        this.conditionButtonGroup.add(conditionRadioButton4);
        this.conditionButtonGroup.add(conditionRadioButton5);

        conditionRadioButton1.setButtonGroup(this.conditionButtonGroup);
        conditionRadioButton2.setButtonGroup(this.conditionButtonGroup);
        conditionRadioButton3.setButtonGroup(this.conditionButtonGroup);
        conditionRadioButton4.setButtonGroup(this.conditionButtonGroup);
        conditionRadioButton5.setButtonGroup(this.conditionButtonGroup);

        ArrayList<String> radioTextValues = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(rootMap, new String[]{"IndicatorSub", "SUB_VOLUME", "ConditionSetting", "OptionValues"});

        conditionRadioButton1.setTitleText(radioTextValues.get(0));
        conditionRadioButton2.setTitleText(radioTextValues.get(1));
        conditionRadioButton3.setTitleText(radioTextValues.get(2));
        conditionRadioButton4.setTitleText(radioTextValues.get(3));
        conditionRadioButton5.setTitleText(radioTextValues.get(4));

        conditionRadioButton1.setTitleTextSize(ScreenScale.toPixels(this.labelTextSize));
        conditionRadioButton2.setTitleTextSize(ScreenScale.toPixels(this.labelTextSize));
        conditionRadioButton3.setTitleTextSize(ScreenScale.toPixels(this.labelTextSize));
        conditionRadioButton4.setTitleTextSize(ScreenScale.toPixels(this.labelTextSize));
        conditionRadioButton5.setTitleTextSize(ScreenScale.toPixels(this.labelTextSize));

        conditionRadioButton1.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        conditionRadioButton2.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        conditionRadioButton3.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        conditionRadioButton4.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        conditionRadioButton5.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        conditionRadioButton1.setTitleTypeface(ScreenScale.regularTypeface);
        conditionRadioButton2.setTitleTypeface(ScreenScale.regularTypeface);
        conditionRadioButton3.setTitleTypeface(ScreenScale.regularTypeface);
        conditionRadioButton4.setTitleTypeface(ScreenScale.regularTypeface);
        conditionRadioButton5.setTitleTypeface(ScreenScale.regularTypeface);

        conditionRadioButton1.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        conditionRadioButton2.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        conditionRadioButton3.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        conditionRadioButton4.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        conditionRadioButton5.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));

        // Clicks go to onRadioClick, which saves the main setting.
        conditionRadioButton1.setOnClickRadioBtnListener(this);
        conditionRadioButton2.setOnClickRadioBtnListener(this);
        conditionRadioButton3.setOnClickRadioBtnListener(this);
        conditionRadioButton4.setOnClickRadioBtnListener(this);
        conditionRadioButton5.setOnClickRadioBtnListener(this);

        // Initial index 2 sets this group apart from the volume group in onRadioClick. The first
        // button shows as selected until applySetting runs.
        this.conditionButtonGroup.selectAt(0);
        this.conditionButtonGroup.setInitialIndex(2);

        this.chartlayout.addView(conditionRadioButton1);
        this.chartlayout.addView(conditionRadioButton2);
        this.chartlayout.addView(conditionRadioButton3);
        this.chartlayout.addView(conditionRadioButton4);
        this.chartlayout.addView(conditionRadioButton5);

        ChartUtil.placeViewAbsolute(conditionRadioButton1, 10,  210, 170,  50);
        ChartUtil.placeViewAbsolute(conditionRadioButton2, 210, 210, 170,  50);
        ChartUtil.placeViewAbsolute(conditionRadioButton3, 10,  280, 170,  50);
        ChartUtil.placeViewAbsolute(conditionRadioButton4, 210, 280, 170,  50);
        ChartUtil.placeViewAbsolute(conditionRadioButton5, 10,  350, 350,  50);

        TextView textItem1 = new TextView(getContext());
        TextView textItem2 = new TextView(getContext());
        TextView textItem3 = new TextView(getContext());

        ArrayList<String> colorTitleTexts = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(rootMap, new String[]{"IndicatorSub", "SUB_VOLUME", "ConditionSetting", "ColorOptions", "OptionTitleTexts"});

        textItem1.setText(colorTitleTexts.get(0));
        textItem2.setText(colorTitleTexts.get(1));
        textItem3.setText(colorTitleTexts.get(2));

        textItem1.setTextSize(ScreenScale.toPixels(this.labelTextSize));
        textItem2.setTextSize(ScreenScale.toPixels(this.labelTextSize));
        textItem3.setTextSize(ScreenScale.toPixels(this.labelTextSize));

        textItem1.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        textItem2.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        textItem3.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));

        textItem1.setGravity(Gravity.CENTER);
        textItem2.setGravity(Gravity.CENTER);
        textItem3.setGravity(Gravity.CENTER);

        this.chartlayout.addView(textItem1);
        this.chartlayout.addView(textItem2);
        this.chartlayout.addView(textItem3);

        this.firstColorPicker = new ColorBarView(getContext());
        this.secondColorPicker = new ColorBarView(getContext());
        this.thirdColorPicker = new ColorBarView(getContext());

        // Negative indices send picker changes to saveSettings through onColorSelected instead of
        // to a row save.
        this.firstColorPicker.setIndex(-1);
        this.secondColorPicker.setIndex(-2);
        this.thirdColorPicker.setIndex(-3);

        this.firstColorPicker.setOnSetColorListener(this);
        this.secondColorPicker.setOnSetColorListener(this);
        this.thirdColorPicker.setOnSetColorListener(this);
        this.firstColorPicker.attachPalette(this.chartlayout, 338);
        this.secondColorPicker.attachPalette(this.chartlayout, 338);
        this.thirdColorPicker.attachPalette(this.chartlayout, 338);

        this.chartlayout.addView(this.firstColorPicker);
        this.chartlayout.addView(this.secondColorPicker);
        this.chartlayout.addView(this.thirdColorPicker);

        // Each label sits 70 to the left of its picker, and the pairs step 160 across: 10/80,
        // 170/240, 330/400.
        ChartUtil.placeViewAbsolute(textItem1, 10,  430, 60,  40);
        ChartUtil.placeViewAbsolute(this.firstColorPicker, 80, 438, 70, 24);

        ChartUtil.placeViewAbsolute(textItem2, 170, 430, 60,  40);
        ChartUtil.placeViewAbsolute(this.secondColorPicker, 240,438, 70, 24);

        ChartUtil.placeViewAbsolute(textItem3, 330, 430, 60,  40);
        ChartUtil.placeViewAbsolute(this.thirdColorPicker, 400, 438, 70, 24);
    }

    /**
     * Adds the variable header at y 480, one slider per configured variable title, then the
     * appearance header and one row per appearance title. It runs from loadSettings, so the
     * section height depends on the config lists. It fills arrSlider, arrChekbtn, arrColor,
     * arrWComboView and arrLComboView in matching row order.
     */
    public void buildVariableSection()
    {    
        ChartResetItem variableTitle = new ChartResetItem(getContext());
        variableTitle.setTitleText(this.detailTitles.get(0));
        variableTitle.setTitleTextSize(ScreenScale.toPixels(labelTextSize));
        variableTitle.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        variableTitle.setTitleTypeface(ScreenScale.regularTypeface);
        variableTitle.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        // Tagged 2, so a reset on this header reaches restoreValues.
        variableTitle.setGubn(2);
        variableTitle.setOnResetListener(this);
        this.chartlayout.addView(variableTitle);

        if (context.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(variableTitle, 0, 480, 540, 60);
        } else if (context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(variableTitle, 0, 480, 923, 60);
        }

        // variable list
        ArrayList<String> variableTitles = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(rootMap, new String[]{"IndicatorSub", "SUB_VOLUME", "VariablesSetting", "VariableTitleTexts"});
        // The layout stacks from y = 570 in rows of 80. With two variables the arrSlider sit at 570
        // and 650, and the appearance header then lands at 740 after the extra 10.
        int currentTop = 570;
        for (int i = 0; i < variableTitles.size(); i++) {
            SliderBar slider = new SliderBar(getContext());
            slider.setName(variableTitles.get(i));
            // Range 0 to 100 and a value of 50 hold only until loadSettings applies the stored
            // numbers through setIndexWithIndexArray.
            slider.setRange(0, 100);
            slider.setSliderValue(50);
            // The index ties this slider to the same position in sliderValues when saveSliderValue
            // runs.
            slider.setIndex(i);
            slider.setOnSetSliderValueListener(this);
            this.chartlayout.addView(slider);
            ChartUtil.placeViewAbsolute(slider, 25,  currentTop, 470, 74);
            this.arrSlider.add(slider);
            currentTop += 80;
        }

        // appearance header
        currentTop += 10;
        // Tagged 3, so a reset on this header calls refreshAllSelections.
        ChartResetItem appearanceTitle = new ChartResetItem(getContext());
        appearanceTitle.setTitleText(this.detailTitles.get(1));
        appearanceTitle.setTitleTextSize(ScreenScale.toPixels(labelTextSize));
        appearanceTitle.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        appearanceTitle.setTitleTypeface(ScreenScale.regularTypeface);
        appearanceTitle.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        appearanceTitle.setGubn(3);
        appearanceTitle.setOnResetListener(this);
        this.chartlayout.addView(appearanceTitle);

        if (context.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(appearanceTitle, 0, currentTop, 540, 60);
        } else if (context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(appearanceTitle, 0, currentTop, 923, 60);
        }

        // appearance list
        currentTop += 76;
        // Rows start 76 below the header; in the two-variable example above that is 740 + 76 =
        // 816, and each further row adds 80.
        ArrayList<String> appearanceTitles = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(rootMap, new String[]{"IndicatorSub", "SUB_VOLUME", "AppearanceSetting", "OptionTitleTexts"});
        for (int i = 0; i < appearanceTitles.size(); i++) {
            ColorCheckButton checkBox = new ColorCheckButton(getContext());
            checkBox.setIndex(i);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View target)
                {
                    // The click toggles the check state itself and then saves only this row, found
                    // by its stored index.
                    ColorCheckButton item = (ColorCheckButton)target;
                    item.setChosen(!item.getChosen());
                    saveSelection(item.getIndex());
                }
            });
            this.chartlayout.addView(checkBox);
            ChartUtil.placeViewAbsolute(checkBox, 17, currentTop + 14, 40,  40);
            this.arrChekbtn.add(checkBox);

            TextView labelItem = new TextView(getContext());
            labelItem.setText(appearanceTitles.get(i));
            labelItem.setTextSize(ScreenScale.toPixels(this.labelTextSize));
            labelItem.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            labelItem.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.chartlayout.addView(labelItem);
            ChartUtil.placeViewAbsolute(labelItem, 60,  currentTop, 100,  60);

            ColorBarView colorBarView = new ColorBarView(getContext());
            // The same row index is set on the check button, color bar and both combos, so any of
            // them saves the same line.
            colorBarView.setIndex(i);
            colorBarView.setOnSetColorListener(this);
            colorBarView.attachPalette(this.chartlayout, currentTop + 50);
            this.chartlayout.addView(colorBarView);
            ChartUtil.placeViewAbsolute(colorBarView, 170, currentTop + 16, 80, 24);
            this.arrColor.add(colorBarView);

            ChartComboItem sizeCombo = new ChartComboItem(getContext());
            sizeCombo.setIndex(i);
            sizeCombo.setOnSetSelectIndexListener(this);
            sizeCombo.populate(chartlayout, 280, currentTop + 53, 100);
            this.chartlayout.addView(sizeCombo);
            ChartUtil.placeViewAbsolute(sizeCombo, 280, currentTop + 3, 100,  50);
            this.arrWComboView.add(sizeCombo);

            ComboBox dashCombo = new ComboBox(getContext());
            dashCombo.setIndex(i);
            dashCombo.setOnSetSelectIndexListener(this);
            // The line style choices are read again for every row.
            ArrayList<String> lineOptionValues = (ArrayList<String>)ChartConfig.getInstance().getNestedValue(rootMap, new String[]{"IndicatorSub", "SUB_VOLUME", "AppearanceSetting", "LineOptions", "LineValues"});
            dashCombo.show(lineOptionValues, this.chartlayout, 406, currentTop+53, 100);
            this.chartlayout.addView(dashCombo);
            ChartUtil.placeViewAbsolute(dashCombo, 406, currentTop+3, 100,  50);
            this.arrLComboView.add(dashCombo);

            currentTop += 80;
        }
    }

    /**
     * Places the volume header, tagged 0, at the top and the two volume radios at y 70, labelled
     * from optionValues.
     */
    public void buildVolumeSection()
    {    
        String volumeTitle = String.valueOf(ChartConfig.getInstance().getNestedValue(rootMap, new String[]{"IndicatorSub", "SUB_VOLUME", "VolumeSetting", "TitleText"}));
        ChartResetItem volumeTitleItem = new ChartResetItem(getContext());
        volumeTitleItem.setTitleText(volumeTitle);
        volumeTitleItem.setTitleTextSize(ScreenScale.toPixels(labelTextSize));
        volumeTitleItem.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        volumeTitleItem.setTitleTypeface(ScreenScale.regularTypeface);
        volumeTitleItem.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        volumeTitleItem.setGubn(0);
        volumeTitleItem.setOnResetListener(this);
        this.chartlayout.addView(volumeTitleItem);

        if (context.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(volumeTitleItem, 0, 0, 540, 60);
        } else if (context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(volumeTitleItem, 0, 0, 923, 60);
        }

        volumeButtonGroup = new RadioGroup();

        final RadioButton volumeRadioButton1 = new RadioButton(getContext());
        volumeButtonGroup.add(volumeRadioButton1);
        volumeRadioButton1.setButtonGroup(volumeButtonGroup);
        volumeRadioButton1.setTitleText(optionValues.get(0));
        volumeRadioButton1.setTitleTextSize(ScreenScale.toPixels(labelTextSize));
        volumeRadioButton1.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        volumeRadioButton1.setTitleTypeface(ScreenScale.regularTypeface);
        volumeRadioButton1.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        volumeRadioButton1.setOnClickRadioBtnListener(this);
        this.chartlayout.addView(volumeRadioButton1);
        ChartUtil.placeViewAbsolute(volumeRadioButton1, 10,  70, 200,  60);

        final RadioButton volumeRadioButton2 = new RadioButton(getContext());
        volumeButtonGroup.add(volumeRadioButton2);
        volumeRadioButton2.setButtonGroup(volumeButtonGroup);
        volumeRadioButton2.setTitleText(optionValues.get(1));
        volumeRadioButton2.setTitleTextSize(ScreenScale.toPixels(this.labelTextSize));
        volumeRadioButton2.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        volumeRadioButton2.setTitleTypeface(ScreenScale.regularTypeface);
        volumeRadioButton2.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        volumeRadioButton2.setOnClickRadioBtnListener(this);
        this.chartlayout.addView(volumeRadioButton2);
        ChartUtil.placeViewAbsolute(volumeRadioButton2, 210, 70, 200,  60);

        // Initial index 1 marks this as the group whose clicks update the title in onRadioClick.
        volumeButtonGroup.selectAt(0);
        volumeButtonGroup.setInitialIndex(1);
    }

    /**
     * The order matters: the volume and condition groups and pickers must exist before
     * loadSettings calls applySetting on them.
     */
    public void buildViews()
    {
        this.buildVolumeSection();
        this.buildConditionSection();
        this.loadSettings();
    }

    public void loadSettings()
    {
        // With no key or no channel, the variable and appearance sections are never built and the
        // style fields stay null.
        if (this.strKey.equals("")) { return; }
        if (ChartSettingsPanel.getInstance().chartChannel == null) { return; }

        this.sliderValues = ChartSettingsPanel.getInstance().chartChannel.getChartNumbers("SUB_VOLUME");
        // initialSliderValues is a separate copy, so later slider moves that update sliderValues
        // leave the reset values intact. When the channel returns no numbers, both lists start
        // empty and no moving-average entries are loaded.
        if (this.sliderValues != null) {
            this.initialSliderValues = new ArrayList<Number>();
            this.initialSliderValues.addAll(this.sliderValues);
        } else {
            this.sliderValues = new ArrayList<Number>();
            this.initialSliderValues = new ArrayList<Number>();
        }
        // The stored slider count, not the config, decides how many moving-average styles are
        // loaded.
        int numOfSection = this.initialSliderValues.size();

        // The sliders must exist before setIndexWithIndexArray below can set them.
        buildVariableSection();

        currentSetting  = ChartSettingsPanel.getInstance().chartChannel.getChartParam("SUB_VOLUME");
        // This copy is what applyAndSave restores from when a header is reset.
        originalSetting = new LineStyle(currentSetting);

        this.setIndexWithIndexArray(this.sliderValues);

        // Both calls are needed: the main action sets only the volume radios, and the other sets
        // the condition radios and the colors.
        applySetting(currentSetting, ACTION_MAIN);
        applySetting(currentSetting, ACTION_SUB);

        this.copiedSettings = new ArrayList<LineStyle>();
        this.indicatorSettings = new ArrayList<LineStyle>();
        for (int i = 0; i < numOfSection; i++) {
            // Index 0 gives SUB_VOLUME_MA+1, which matches the keys the save paths write.
            final String key = makeMaKey("SUB_VOLUME_MA", i);
            LineStyle indicatorSetting = ChartSettingsPanel.getInstance().chartChannel.getChartParam(key);
            LineStyle copiedSetting    = new LineStyle(indicatorSetting);
            this.copiedSettings.add(copiedSetting);
            this.indicatorSettings.add(indicatorSetting);
            // Row widgets show the live style; the copy is kept for refreshAllSelections.
            this.applyItem(indicatorSetting, i);
        }
    }

    /**
     * Example: ("SUB_VOLUME_MA", 2) gives SUB_VOLUME_MA+3.
     */
    public String makeMaKey(String strKey, int index) {  return String.format("%s+%d", strKey, index + 1); }

    /**
     * Restores one section from the load-time copy and then saves the whole main setting. Sections
     * that are not restored are saved as they currently appear.
     */
    public void applyAndSave(int action) {
        applySetting(originalSetting, action);
        saveSettings();
    }
}
