/*
 * Builds a scrolling settings screen for one chart indicator and writes each edit straight back to
 * the chart channel. setSetting reads a description map. Each entry under variables becomes a
 * slider. Each entry under appearance becomes a row with an optional visibility button, one color
 * bar per color, and optional width and dash pickers. A signal slider and a signal row are added
 * when signal is true. initSetting then loads the indicator's current numbers and line styles from
 * ChartSettingsPanel's channel and pushes them into those widgets. Widget callbacks go to
 * saveSliderValue or saveSelection, which read the widgets back by row index and send the result
 * to the channel, while the two section headers' reset buttons reapply what was captured when
 * initSetting ran.
 */
package app.chart.indicator.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
 * Serves as the listener for every slider, color bar, combo box and reset header it creates, so
 * callbacks arrive with only an index and each handler maps that index back to a row of the lists
 * below.
 */
public class ChartSettingsView extends ScrollView implements SliderBar.OnSliderValueListener, ColorBarView.ColorBarListener, ComboBox.OnItemSelectListener, ChartResetItem.ResetListener {
    /**
     * ScrollView allows a single direct child, and this is it; chartlayout sits inside it and
     * every row is placed on chartlayout by absolute position.
     */
    public LinearLayout   contentLayout;
    public FrameLayout    chartlayout;

    public Context context;
    /**
     * Indicator key used to read and write numbers with the channel; while it is empty,
     * initSetting returns without loading anything.
     */
    public String                           strKey = "";
    /**
     * Live list of the indicator's numbers from the channel, one per slider in slider order;
     * saveSliderValue edits it and sends the whole list back.
     */
    public ArrayList<Number>                values = null;
    /**
     * Numbers as first loaded, used by restoreValues for the variables header's reset.
     */
    public ArrayList<Number>         originalValues = null;
    /**
     * True when the indicator has a signal line, which adds one more slider and one more
     * appearance row after the listed ones.
     */
    public boolean                             sign = false;
    /**
     * LineStyle objects constructed from the loaded ones, read only by refreshAllSelections for
     * the appearance reset.
     */
    public ArrayList<LineStyle>           settings = null;
    /**
     * The LineStyle objects returned by the channel; saveSelection changes them in place and sends
     * them back under each row's key.
     */
    public ArrayList<LineStyle>       DefaultItems = null;
    /**
     * Variables list from the description map, one map per slider with name, min, max and
     * displayScale.
     */
    public ArrayList<Object>                   val = null;
    /**
     * Appearance list from the description map, one map per row; each map's strKey names the
     * channel entry for that row's line style.
     */
    public ArrayList<Object>                   sub = null;
    /**
     * The map passed to setSetting, read again later for hideSignalAppearance.
     */
    public HashMap<String, Object> SystemTradehash = null;
    /**
     * Indicator settings from ChartConfig, used for the header titles and the dash labels.
     */
    public HashMap<String, Object>          config = null;

    /**
     * A slider's position in arrSlider matches its number's position in values.
     */
    public ArrayList<SliderBar> arrSlider = new ArrayList<>();
    /**
     * The check button, width and dash lists hold one entry per appearance row, null where that
     * control is hidden, so their positions stay aligned with sub.
     */
    public ArrayList<ColorCheckButton> arrChekbtn = new ArrayList<>();
    /**
     * Unlike the row lists, arrColor holds one bar per color line and is searched by the id each
     * bar carries.
     */
    public ArrayList<ColorBarView> arrColor = new ArrayList<>();
    public ArrayList<ChartComboItem> arrWComboView = new ArrayList<>();
    public ArrayList<ComboBox> arrLComboView = new ArrayList<>();

    /**
     * Label size before ScreenScale.toPixels converts it; static, so it is shared by every
     * instance.
     */
    public static int labelTextSize = 22;

    public ChartSettingsView(Context context) {
        super(context);
        this.context = context;

        this.config = ChartConfig.getInstance().getIndicatorSetting();

        LinearLayout.LayoutParams params;

        this.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        {
            this.setVerticalScrollBarEnabled(false);
            this.setHorizontalScrollBarEnabled(false);
        }

        params = new  LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(params);
        this.addView(contentLayout);

        chartlayout = new FrameLayout(getContext());
        contentLayout.addView(chartlayout);
        {
            // chartlayout gets a fixed height of 1350 and a width of 540 in portrait or 923 in
            // landscape; for any other orientation value it is not placed at all.
            if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                ChartUtil.placeViewLinear(chartlayout, 0, 0, 540, 1350);
            }
            else if (this.context.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
                ChartUtil.placeViewLinear(chartlayout, 0, 0, 923, 1350);
            }
        }

        this.setFadingEdgeLength(0);
    }

    @Override
    public void onValueChanged(int index) {
        // The index is the slider's position in arrSlider, because setSetting gives each slider
        // the loop counter it is added at.
        saveSliderValue(arrSlider.get(index));
    }

    @Override
    public void onReset(int nGubn) {
        // The variables header carries defaultGubn and the appearance header gubnOne, so each
        // reset touches only its own section.
        if(nGubn == ChartResetItem.defaultGubn) {
            restoreValues();
        }
        else if (nGubn == ChartResetItem.gubnOne) {
            refreshAllSelections();
        }
    }

    @Override
    public void onColorSelected(int index) {
        // Color bar ids are negative codes from convertIndex; decoding one gives the appearance
        // row, and the whole row is then saved.
        int color_index = convertColorIndex(index);

        saveSelection(color_index);
    }

    // Turns a color bar id back into its appearance row
    public int convertColorIndex(int index){
        // For example -32 gives 32 / 10 - 1 = 2, that is row 2; the color position is dropped.
        return Math.abs(index) / 10 - 1;
    }

    public void setSetting(HashMap<String, Object> setting) {
        // Every key is optional: a missing strKey keeps the previous key and a missing signal
        // leaves sign false.
        this.SystemTradehash = setting;

        if(this.SystemTradehash.get("strKey") != null) {
            strKey = (String) setting.get("strKey");
        }

        {
            this.sign = false;
            if(this.SystemTradehash.get("signal") != null) {
                this.sign = (Boolean) setting.get("signal");
            }
        }

        // manualSign adds one slider and one appearance row after the listed ones, both labelled
        // with customSignalName or "Signal".
        boolean manualSign = (this.sign) ? true: false;
        String DefaultSignName = "Signal";

        if(this.SystemTradehash.get("customSignalName")!= null) {
            DefaultSignName = (String) setting.get("customSignalName");
        }

        int top = 0;
        if(this.SystemTradehash.get("variables") != null) {
            val = (ArrayList<Object>) this.SystemTradehash.get("variables");
        }

        // DetailTitles supplies the header titles: entry 0 for the variables section and entry 1
        // for the appearance section.
        ArrayList<Object>      list = (ArrayList<Object>)ChartConfig.getInstance().getNestedValue(this.config, new String[]{"DetailTitles"});

        if(val != null)
        {
            ChartResetItem resetItem = new ChartResetItem(getContext());
            resetItem.setTitleText((String)list.get(0));
            resetItem.setTitleTextSize(ScreenScale.toPixels(labelTextSize));
            resetItem.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            resetItem.setTitleTypeface(ScreenScale.regularTypeface);
            resetItem.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color",""));
            resetItem.setGubn(ChartResetItem.defaultGubn);
            resetItem.setOnResetListener(this);
            chartlayout.addView(resetItem);
            {
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ChartUtil.placeViewAbsolute(resetItem, 0, 0, 540, 60);
                } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ChartUtil.placeViewAbsolute(resetItem, 0, 0, 923, 60);
                }
            }
            // Sliders start 90 below the header and step down by 80 with a height of 74; two
            // variables plus a signal sit at 90, 170 and 250 and leave top at 330.
            top = 90;

            for(int i=0; i<val.size()+(manualSign?1:0); i++)
            {

                HashMap<String, Object> item;
                // The row past the end of val is the signal row, built from a map holding only its
                // name, so it gets scale 1 and the range 0 to 100.
                boolean manual = (i >= val.size()) ? true: false;

                if(!manual) {
                    item = (HashMap<String, Object>) val.get(i);
                }
                else {
                    item = new HashMap<String, Object>();
                    item.put("name",DefaultSignName);
                }

                float scale = 1;
                if(item.get("displayScale") != null) {
                    scale = ((Number) item.get("displayScale")).floatValue();
                }

                int min = 0;
                if(item.get("min") != null) {
                    // Limits are divided by displayScale so the slider runs over whole numbers;
                    // min 1 and max 10 at scale 0.5 give the range 2 to 20.
                    min = (int)(((Number) item.get("min")).floatValue() / scale);
                }
                int max = 100;

                if(item.get("max") != null) {
                    max = (int)(((Number) item.get("max")).floatValue() / scale);
                }
                SliderBar slider = new SliderBar(getContext());
                slider.setName((String) item.get("name"));
                slider.setRange(min, max);
                slider.setDisplayScale(scale);
                // The start value is half the span rather than the midpoint, so the range 2 to 20
                // starts at 9; initSetting replaces it once values load.
                slider.setSliderValue((int) (max - min) / 2);
                slider.setIndex(i);
                slider.setOnSetSliderValueListener(this);
                chartlayout.addView(slider);
                {
                    ChartUtil.placeViewAbsolute(slider, 25, top, 475, 74);
                }
                arrSlider.add(slider);
                top += 80;
            }
        }

        if(this.SystemTradehash.get("appearance") != null) {
            sub = (ArrayList<Object>)this.SystemTradehash.get("appearance");
        }

        if(sub != null)
        {
            // A gap of 10 separates the two sections, and rows start 76 below the appearance
            // header.
            if(val != null) top+=10;

            ChartResetItem resetItem = new ChartResetItem(getContext());
            resetItem.setTitleText((String)list.get(1));
            resetItem.setTitleTextSize(ScreenScale.toPixels(labelTextSize));
            resetItem.setTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            resetItem.setTitleTypeface(ScreenScale.regularTypeface);
            resetItem.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color",""));
            resetItem.setGubn(ChartResetItem.gubnOne);
            resetItem.setOnResetListener(this);
            chartlayout.addView(resetItem);
            {
                if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ChartUtil.placeViewAbsolute(resetItem, 0, top, 540, 60);
                } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ChartUtil.placeViewAbsolute(resetItem, 0, top, 923, 60);
                }
            }
            top +=76;

            for(int i=0; i<sub.size()+(manualSign?1:0); i++)  {

                HashMap<String, Object> item;
                boolean manual = (i >= sub.size()) ? true: false;

                if(!manual) {
                    item = (HashMap<String, Object>) sub.get(i);
                }
                else {
                    // With hideSignalAppearance true the signal row is skipped, so no row list
                    // gets an entry for it; initSetting skips it the same way.
                    if(this.SystemTradehash.get("hideSignalAppearance")!= null) {
                        boolean hide = (Boolean) this.SystemTradehash.get("hideSignalAppearance");
                        if(hide) continue;
                    }
                    item = new HashMap<String, Object>();
                    item.put("name",DefaultSignName);
                }

                boolean hidevisible = false;
                if(item.get("hideVisible") != null) {
                    hidevisible = (Boolean) item.get("hideVisible");
                }

                // A hidden control is still recorded as null, so arrChekbtn keeps one entry per
                // row.
                ColorCheckButton checkButton = new ColorCheckButton(getContext());
                if(hidevisible)
                    checkButton = null;
                else {
                    checkButton.setIndex(i);
                    checkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ColorCheckButton colorBtn = (ColorCheckButton) v;
                            int index = colorBtn.getIndex();
                            // The click toggles the button and saves the whole row that the
                            // button's index names.
                            colorBtn.setChosen(!colorBtn.getChosen());

                            saveSelection(index);
                        }
                    });
                    chartlayout.addView(checkButton);
                    {
                        ChartUtil.placeViewAbsolute(checkButton, 17, top + 14, 40, 40);
                    }
                }
                arrChekbtn.add(checkButton);

                ArrayList<HashMap<String, Object>> temp = null ;
                if(item.get("colors") != null)
                    temp = (ArrayList<HashMap<String, Object>>)item.get("colors");

                String name;

                // A row without a colors list gets one color line labelled with the row's name;
                // with colors, each entry's own name labels its line, falling back to the row
                // name.
                int count = (temp != null)?temp.size():1;

                for(int j=0; j< count; j++) {
                    HashMap<String, Object> mit = null;

                    if(temp != null)
                        mit = temp.get(j);

                    if(mit != null) {
                        if(mit.get("name") != null)
                            name = (String) mit.get("name");
                        else
                            name = (String)item.get("name");
                    }
                    else
                        name = (String)item.get("name");

                    TextView textview = new TextView(getContext());

                    textview.setText(name);
                    textview.setTextSize(ScreenScale.toPixels(labelTextSize));
                    textview.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color",""));
                    textview.setTypeface(ScreenScale.regularTypeface);
                    textview.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                    chartlayout.addView(textview);
                    {
                        ChartUtil.placeViewAbsolute(textview, 60, top, 100, 60);
                    }

                    ColorBarView colorBar = new ColorBarView(getContext());
                    // Each bar's id is convertIndex(row, color), so row 1 color 0 gives -21;
                    // saveSelection and applyItem find bars by this id.
                    int index = convertIndex(i,j);
                    colorBar.setIndex(index);
                    colorBar.setOnSetColorListener(this);

                    colorBar.attachPalette(chartlayout, top+50);
                    chartlayout.addView(colorBar);
                    {
                        ChartUtil.placeViewAbsolute(colorBar, 170, top + 16, 80, 24);
                    }
                    arrColor.add(colorBar);

                    top += 80;
                }

                // temp_top is the row's first line again, since count lines of 80 were added: a
                // row starting at 366 with two colors ends at 526, and temp_top returns to 366.
                int temp_top = top - 80*count;

                boolean hidewidth = false;

                if(item.get("hideThickness") != null)
                    hidewidth =  (Boolean) item.get("hideThickness");

                ChartComboItem widthSelector = new ChartComboItem(getContext());
                if(hidewidth)
                    widthSelector = null;
                else {
                    // Width and dash pickers sit beside the row's first color line, and their
                    // lists are given a y 53 below the row start.
                    widthSelector.setIndex(i);
                    widthSelector.setOnSetSelectIndexListener(this);
                    widthSelector.populate(chartlayout, 280, temp_top + 53, 100);
                    chartlayout.addView(widthSelector);
                    {
                        ChartUtil.placeViewAbsolute(widthSelector, 280, temp_top +3, 100, 50);
                    }
                }
                arrWComboView.add(widthSelector);

                boolean hidedash = false;

                if(item.get("hideDash") != null)
                    hidedash = (Boolean)item.get("hideDash");

                ComboBox dashSelector = new ComboBox(getContext());
                if(hidedash)
                    dashSelector = null;
                else {
                    dashSelector.setIndex(i);
                    dashSelector.setOnSetSelectIndexListener(this);
                    // Dash labels come from the IndicatorOverray entry for strKey, falling back to
                    // the IndicatorSub entry when there is none.
                    HashMap<String, Object> obj = (HashMap<String, Object>) ChartConfig.getInstance().getNestedValue(this.config, new String[]{"IndicatorOverray",this.strKey});
                    if(obj == null)
                        obj = (HashMap<String, Object>) ChartConfig.getInstance().getNestedValue(this.config, new String[]{"IndicatorSub",this.strKey});

                    ArrayList<Object> arrLabel = (ArrayList <Object>)ChartConfig.getInstance().getNestedValue(obj, new String[]{"AppearanceSetting", "LineOptions", "LineValues"});
                    dashSelector.show((ArrayList) arrLabel, chartlayout, 406, temp_top + 53, 100);
                    chartlayout.addView(dashSelector);
                    {
                        ChartUtil.placeViewAbsolute(dashSelector, 406, temp_top + 3, 100, 50);
                    }
                }
                arrLComboView.add(dashSelector);

                top = temp_top + 80*count;
            }
        }

        // initSetting needs the arrSlider and widget lists built above, so it has to run last.
        initSetting();
    }


    /** Empties the layout and the control lists, so that the rows can be built again. */
    protected void clearRows() {
        // This leaves val, sub, settings and DefaultItems untouched; setSetting's loops append to
        // the lists, so rebuilding without it would leave old entries first and shift every row
        // index.
        chartlayout.removeAllViews();
        arrSlider.clear();
        arrChekbtn.clear();
        arrColor.clear();
        arrWComboView.clear();
        arrLComboView.clear();
    }

    public void initSetting() {
        // Without a key or a channel this returns before settings and DefaultItems are created,
        // leaving them and values null.
        if (strKey.equals(""))
            return;
        if(ChartSettingsPanel.getInstance().chartChannel == null) return;

        values = ChartSettingsPanel.getInstance().chartChannel.getChartNumbers(strKey);

        if(values!=null) {
            // originalValues is a separate list with the same entries, so later set calls on
            // values leave it unchanged.
            originalValues = new ArrayList<Number>();
            originalValues.addAll(values);
        }

        int nSign  = (sign) ? 1 : 0;
        if(values != null) {
            setIndexWithIndexArray(values);
        }
        DefaultItems = new ArrayList<>();
        settings = new ArrayList<>();
        int count = (sub !=null)? sub.size():0;

        // Walks the same rows as setSetting's appearance loop: one per sub entry, plus the signal
        // row when sign is true unless hideSignalAppearance is set.
        for(int i=0; i<count+nSign; i++) {
            String subKey = "";
            if(i < count)
                subKey = (String) ((HashMap<String, Object>)sub.get(i)).get("strKey");
            else {
                if(this.SystemTradehash.get("hideSignalAppearance")!= null) {
                    boolean hide = (Boolean) this.SystemTradehash.get("hideSignalAppearance");
                    if(hide) continue;
                }
                subKey = signalKey(strKey);
            }
            // Rows without a key get no LineStyle, so nothing is added to settings or DefaultItems
            // for them.
            if(subKey == null) continue;
            if(subKey.equals("")) continue;

            // item is the object the channel returned and goes into DefaultItems; the LineStyle
            // constructed from it goes into settings for the appearance reset.
            LineStyle item = (LineStyle) ChartSettingsPanel.getInstance().chartChannel.getChartParam(subKey);
            LineStyle setting = new LineStyle(item);

            settings.add(setting);
            DefaultItems.add(item);
            // The loop counter i is used as the widget index for this row.
            applyItem(item, i);
        }
    }

    @Override
    public void onListClick(int i) {
        // The index is taken as an appearance row, and that row is saved.
        saveSelection(i);
    }

    public void refreshAllSelections()
    {
        // Applies each stored style to its row's widgets first, then saves every row, so the
        // channel receives the widget state after the reset.
        if(settings == null) return;
        int count = settings.size();
        for(int i=0; i<count; i++) {
            LineStyle item = settings.get(i);
            applyItem(item, i);
        }

        for(int i=0; i<count; i++) {
            saveSelection(i);
        }
    }

    @Override
    public void onComboClick(ComboBox btn) {

    }

    @Override
    public void onPickerClicked(ColorBarView view) {
        // chartlayout is added to the panel's root only when it has no parent.
        if(chartlayout.getParent() == null)
           ChartSettingsPanel.getInstance().addRootView(chartlayout);

        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        // The bar's on-screen top is moved up 23 and converted with ScreenScale.toScaled before
        // the threshold test.
        rect.top -= 23;
        rect.top = (int) ScreenScale.toScaled(rect.top, false);

        // A scaled top of 600 becomes 490 and the y is 300 plus the scaled scroll offset; a top of
        // 400 takes the else branch and gives 380 plus that offset, so lower bars get a y well
        // above them.
        if(rect.top > 500)
        {
            rect.top -= 110;
            view.setYPosition((int)(rect.top - 190 + ScreenScale.toScaled(getScrollY(), false)));
        }
        else
        {
            rect.top -= 20;
            view.setYPosition((int)(rect.top + ScreenScale.toScaled(getScrollY(), false)));
        }
    }

    @Override
    public void onDismissed(int index) {
    }

    public void restoreValues() {
        // Puts the first-loaded numbers back on the sliders, then saves each slider so values and
        // the channel match them again; with nothing loaded, both steps do nothing.
        setIndexWithIndexArray(this.originalValues);
        for(int i=0;i<arrSlider.size();i++)
            saveSliderValue(arrSlider.get(i));
    }

    public void saveSliderValue(SliderBar view) {
        if(ChartSettingsPanel.getInstance().chartChannel == null) return;
        if(values == null) return;
        // idx is both the slider's position and its position in values, so values needs an entry
        // for every slider, the signal slider included.
        int idx = view.getIndex();

        Float expVal = ((view.getSliderValue()) * view.getDisplayScale());

        // The slider's integer value is multiplied back by the display scale. For example, 50 at
        // scale 0.1 is saved as 5.0; at scale 1 it stays a whole number, as the indicators read it.
        values.set(idx, view.getDisplayScale() == 1 ? (Number) Math.round(expVal) : expVal);
        ChartSettingsPanel.getInstance().chartChannel.setChartNumbers(strKey, values);
    }

    public void saveSelection(int index) {
        if(ChartSettingsPanel.getInstance().chartChannel == null) return;

        String subKey = "";
        // Indexes past the end of sub map to the signal row's key.
        if(index < this.sub.size())
            subKey = (String) ((HashMap<String, Object>)this.sub.get(index)).get("strKey");
        else
            subKey = signalKey(strKey);

        // The LineStyle loaded for this row is edited in place and sent back.
        LineStyle tempsetting = this.DefaultItems.get(index);

        // Controls are read only when arrChekbtn has an entry for this row; a null control leaves
        // its field as it was.
        if (this.arrChekbtn.size() > index) {
            ColorCheckButton checkButton = this.arrChekbtn.get(index);

            if (checkButton != null)
                tempsetting.visible = checkButton.getChosen();

            // Width is the picker's position plus one, so entry 0 is width 1.
            if (this.arrWComboView.get(index) != null)
                tempsetting.width = this.arrWComboView.get(index).getSelectedIndex() + 1;
            if (this.arrLComboView.get(index) != null) {
                ComboBox    dashSelector = this.arrLComboView.get(index);

                ArrayList<Float> dashes = new ArrayList<>();
                // Any dash entry other than the first becomes the pattern 2, 2, 2, 2; the first
                // gives an empty list, which applyItem maps back to entry 0.
                if (dashSelector.getSelectedIndex() != 0) {
                    dashes.add(2.0f);
                    dashes.add(2.0f);
                    dashes.add(2.0f);
                    dashes.add(2.0f);
                }

                tempsetting.dashes = dashes;
            }
        }

        ArrayList<String> colores = new ArrayList<>();
        ArrayList<HashMap<String, Object>> temp = null;
        if (this.sub.size() > index) {
            if (((HashMap<String, Object>) this.sub.get(index)).get("colors") != null)
                temp = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) this.sub.get(index)).get("colors");
        }

        // A row without colors has one color slot, with id convertIndex(index, 0).
        int count = 1;
        if (temp != null)
            count = temp.size();

        for (int i = 0; i < count; i++) {
            ColorBarView colorBarView = null;
            // Each slot's bar is found by id in arrColor, and the last match wins.
            for(int j=0;this.arrColor.size() > j;j++) {
                if(this.arrColor.get(j).getIndex() == convertIndex(index, i))
                    colorBarView = this.arrColor.get(j);
            }
            colores.add(colorBarView.getColor());
        }

        tempsetting.colors = colores;

        ChartSettingsPanel.getInstance().chartChannel.setChartParam(subKey, tempsetting);
    }

    public void applyItem(LineStyle item, int index) {
        // A null style leaves the widgets as they are.
        if(item == null) return;

        if(this.arrChekbtn.size() > 0) {
            if(arrChekbtn.get(index) != null)
                ((ColorCheckButton) arrChekbtn.get(index)).setChosen(item.visible);
        }
        // Colors are resolved from colorDefaults and colors through ChartTheme, and the i-th
        // resolved color goes to the bar with id convertIndex(index, i).
        if (item.colors != null || item.colorDefaults != null) {
            ArrayList<HashMap<String, Object>> temp = null;
            if(sub.size() > index) {
                if (((HashMap<String, Object>) sub.get(index)).get("colors") != null)
                    temp = (ArrayList<HashMap<String, Object>>) ((HashMap<String, Object>) sub.get(index)).get("colors");
            }
            int count = 1;

            if(temp != null)
                count = temp.size();

            ColorBarView colorBarView = null;

            ArrayList<String> colors = ChartTheme.getInstance().resolveAllColors(item.colorDefaults, item.colors);
            for (int i = 0; i < count; i++) {
                String color;
                for(int j=0;this.arrColor.size() > j;j++) {
                    if(this.arrColor.get(j).getIndex() == convertIndex(index, i))
                        colorBarView = this.arrColor.get(j);
                }

                if (colorBarView != null) {
                    color = colors.get(i);
                    colorBarView.setColor(color);
                }
            }
        }

        if(arrWComboView.size() > 0) {
            // When the row has no width entry the method returns here, so the dash picker is not
            // updated either.
            if(arrWComboView.size() <= index) return;

            // This is the inverse of saveSelection: width 3 selects entry 2.
            if(arrWComboView.get(index) != null)
                arrWComboView.get(index).setSelectedIndex((int) item.width - 1);
        }

        if(arrLComboView.size() > 0) {
            if(arrLComboView.get(index) != null) {
                ComboBox  dashSelector = arrLComboView.get(index);
                // A null or empty dash list selects entry 0, and anything else entry 1.
                if (item.dashes == null || item.dashes.size() == 0)
                    dashSelector.setSelectedIndex(0);
                else
                    dashSelector.setSelectedIndex(1);
            }
        }
    }

    public String signalKey(String key) {
        // Signal rows are stored under the indicator key plus /SIGNAL, so key ABC gives
        // ABC/SIGNAL.
        return String.format("%s%s", key, "/SIGNAL");
    }

    public void setIndexWithIndexArray(ArrayList<Number> indexArray) {
        // Null input leaves the sliders unchanged; otherwise indexArray needs at least as many
        // entries as there are sliders.
        if(indexArray != null) {
            for(int i=0; i<arrSlider.size(); i++) {
                SliderBar slider = arrSlider.get(i);
                // Each number is divided by the slider's scale, and the slider's minimum is
                // subtracted before setting: 14 at scale 1 on a slider with minimum 2 sets 12.
                float value = indexArray.get(i).floatValue() / slider.getDisplayScale();
                slider.setSliderValue((int)value - SliderBar.getMinValue(slider));
            }
        }
    }

    // Color bars get negative ids built from their row and color position
    public int convertIndex(int index1, int index2){
        // Row 0 color 0 gives -11 and row 2 color 1 gives -32; ids stay distinct, and
        // convertColorIndex recovers the row, while a row has at most nine colors.
        return -1*((index1 + 1) * 10 + index2 + 1);
    }

    public void onComboDismissed(ComboBox btn) {
    }

    @Override
    public void onItemSelected(int index) {
        // Both kinds of combo picker report their row index here, so either change saves the whole
        // row.
        saveSelection(index);
    }
}
