/*
 * Builds a scrollable chart settings screen with four expandable sections: general options, minute
 * and tick periods, base line styles and long-click behaviour. User changes are passed to
 * ChartSettingsPanel's chartChannel. The constructor reads label text from ChartConfig's general
 * setting map, then adds the four section headers and a hidden spacer. Each section's widgets are
 * built by buildPanel only when onOpenSelectView is first called for that section. Popups such as
 * number editors, color palettes and drop-down lists are hosted in the shared overlayLayout, which
 * callbacks attach to and detach from the panel root. Base line rows share one row index across
 * lineIndexIds and four widget lists, and saveSetting and refreshBaseLines use that index to
 * convert between chart styles and widgets.
 */
package app.chart.setting;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.ChartConfig;
import app.chart.constants.AssistanceTypes;
import app.chart.model.AssistanceStyle;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.popup.ScrollContainer;
import app.chart.indicator.popup.widget.ChartComboItem;
import app.chart.indicator.popup.widget.ChartInputItem;
import app.chart.indicator.popup.widget.ChartSettingItem;
import app.chart.indicator.popup.widget.ColorBarView;
import app.chart.indicator.popup.widget.ColorCheckButton;
import app.chart.indicator.popup.widget.ComboBox;
import app.chart.indicator.popup.widget.ExpandableSection;
import app.chart.indicator.popup.widget.ImageResources;
import app.chart.indicator.popup.widget.RadioButton;
import app.chart.indicator.popup.widget.RadioGroup;
import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself as the listener on the widgets it creates, so radio clicks, input edits, color
 * picks and list selections all come back into this one instance.
 */
public class ChartSettingView extends ScrollContainer implements RadioButton.OnRadioClickListener, ChartInputItem.ValueChangeListener, ColorBarView.ColorBarListener, ComboBox.OnItemSelectListener, ChartSettingItem.OpenSelectListener {
    /**
     * Page values match the section indices: 0 general setting (also PAGE_MAIN), 1 period, 2 base
     * line, 3 long click. This is the order in which initView adds the sections, and the i that
     * buildPanel switches on.
     */
    public static final int PAGE_BASELINE = 2;
    public static final int PAGE_LONG_CLICK = 3;
    public static final int PAGE_MAIN = 0;
    public static final int PAGE_PERIOD = 1;
    public static final int PAGE_SETTING = 0;
    /**
     * Matches the offset added to tick period input indices in buildPanel and the i >= 10 test in
     * onInputEdited that separates tick edits from minute edits, so there must be fewer than ten
     * minute items.
     */
    public static final int TICK_VALUE_OFFSET = 10;
    /**
     * Size passed through ScreenScale.toPixels for every title and value text in this view.
     */
    private static int TITLE_TEXT_SIZE = 25;
    /**
     * Shared popup host: input editors, color palettes and drop-down lists are given this layout.
     * It is added to the ChartSettingsPanel root when a popup opens, and cleared and removed when
     * it closes.
     */
    public FrameLayout overlayLayout;
    /**
     * Blank view appended after the sections; it lengthens the scrollable content so
     * onInputChanged can scroll an open input item near the end into view.
     */
    private FrameLayout detailL = null;
    /**
     * Input item whose edit is still pending; the next touch on this view commits it, and every
     * onInputChanged call resets it first.
     */
    private ChartInputItem selectedItem = null;
    /**
     * Nested label map from ChartConfig; section titles, option labels and value lists are read
     * from it by key paths such as Setting/Theme/TitleText.
     */
    private HashMap<String, Object> settingData = null;
    // assistance type ids of the base line rows
    private String[] lineIndexIds;
    /**
     * Created in buildPanel, so both stay null until their sections have been opened; onRadioClick
     * compares a button's group with them to route the click.
     */
    public RadioGroup themeGroup;
    public RadioGroup longClickGroup;
    /**
     * Filled once by buildPanel in display order; onInputEdited reads every value in this order to
     * save the whole list.
     */
    public ArrayList<ChartInputItem> minutePeriodItems = new ArrayList<>();
    public ArrayList<ChartInputItem> tickPeriodItems = new ArrayList<>();
    /**
     * Per-row base line widgets, one entry per row in row order. The same index reaches a row's
     * check button, width selector (baseLineDropdowns), dash selector (baseLineSliders) and color
     * picker.
     */
    public ArrayList<ColorCheckButton> baseLineButtons = new ArrayList<>();
    public ArrayList<ComboBox> baseLineSliders = new ArrayList<>();
    public ArrayList<ChartComboItem> baseLineDropdowns = new ArrayList<>();
    public ArrayList<ColorBarView> colorPickers = new ArrayList<>();

    /**
     * Sizes the overlay by orientation: 1 is portrait (540 by 923) and 2 is landscape (923 by
     * 923), as defined by Configuration. settingData is loaded before initView because each
     * section header reads its title from it.
     */
    public ChartSettingView(Context context, ScrollContainer.TabStateListener tabStateListener) {
        super(context);
        this.tabStateListener = tabStateListener;
        this.overlayLayout = new FrameLayout(getContext());
        // For any other orientation value the overlay keeps its default layout params.
        if (context.getResources().getConfiguration().orientation == 1) {
            ChartUtil.placeViewAbsolute(this.overlayLayout, 0, 0, 540, 923);
        } else if (context.getResources().getConfiguration().orientation == 2) {
            ChartUtil.placeViewAbsolute(this.overlayLayout, 0, 0, 923, 923);
        }
        this.settingData = ChartConfig.getInstance().getGeneralSetting();
        setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_setting_base_background_color", ""));
        this.lineIndexIds = new String[]{"0", "20", "21", "22", "23"};
        initView();
        this.tabStateListener.enableTabs();
    }

    /**
     * Static accessor used by the base line check buttons' anonymous click listener to map a row
     * tag to its assistance type id.
     */
    public static String[] getLineIds(ChartSettingView chartSettingView) {
        return chartSettingView.lineIndexIds;
    }

    @Override // app.chart.indicator.popup.ScrollContainer
    public void onKeyboardClosed() {
        // Shows the spacer again (0 is View.VISIBLE) at whatever height it last had.
        this.detailL.setVisibility(0);
    }

    @Override // app.chart.indicator.popup.widget.ChartInputItem.ValueChangeListener
    public void onInputSelected(ChartInputItem chartInputItem) {
        // Attaches the overlay so the item's editor can appear above the panel; onInputEdited
        // removes it again.
        ChartSettingsPanel.getInstance().addRootView(this.overlayLayout);
    }

    @Override // app.chart.indicator.popup.widget.ColorBarView.ColorBarListener
    public void onColorSelected(int i) {
        // The overlay is closed first, then saveSetting treats i as the base line row and rereads
        // that row's widgets.
        this.overlayLayout.removeAllViews();
        ChartSettingsPanel.getInstance().removeRootView(this.overlayLayout);
        saveSetting(i);
    }

    @Override
    public void onDismissed(int i) {
        // Closes the popup without saving, unlike onColorSelected.
        this.overlayLayout.removeAllViews();
        ChartSettingsPanel.getInstance().removeRootView(this.overlayLayout);
    }

    @Override // app.chart.indicator.popup.widget.ComboBox.OnItemSelectListener
    public void onItemSelected(int i) {
        // saveSetting rereads the row's color, width and dash widgets, so any single selection
        // rewrites the whole style from the current widget state.
        this.overlayLayout.removeAllViews();
        ChartSettingsPanel.getInstance().removeRootView(this.overlayLayout);
        saveSetting(i);
    }

    @Override
    public void onListClick(int i) {
        // Closes the list overlay only; no setting is saved.
        this.overlayLayout.removeAllViews();
        ChartSettingsPanel.getInstance().removeRootView(this.overlayLayout);
    }

    @Override // app.chart.indicator.popup.widget.ChartSettingItem.OpenSelectListener
    public void onOpenSelectView(int i) {
        // Building is skipped after the first open, but the base line section is refreshed on
        // every open so its widgets show the chart's current styles.
        buildPanel(i);
        if (i == 2) {
            refreshBaseLines();
        }
    }

    @Override // app.chart.indicator.popup.widget.ComboBox.OnItemSelectListener
    public void onComboClick(ComboBox comboBox) {
        // Attaches the overlay and positions the list from the box's on-screen top, moved up 23
        // and converted by ScreenScale.toScaled.
        ChartSettingsPanel.getInstance().addRootView(this.overlayLayout);
        Rect rect = new Rect();
        comboBox.getGlobalVisibleRect(rect);
        rect.top -= 23;
        rect.top = (int) ScreenScale.toScaled(rect.top, false);
        // open the list above the box when it sits low on the screen
        if (rect.top > 500) {
            // Above: list top = top + 30 - 50 per item, e.g. top 600 with 2 items gives 530.
            // Below: top + 70, e.g. top 200 gives 270.
            comboBox.setListPosition(comboBox.getInitX(), (rect.top + 30) - (comboBox.getItemCount() * 50), comboBox.getWidth());
        } else {
            comboBox.setListPosition(comboBox.getInitX(), rect.top + 70, comboBox.getWidth());
        }
    }

    @Override // app.chart.indicator.popup.widget.ColorBarView.ColorBarListener
    public void onPickerClicked(ColorBarView colorBarView) {
        // The overlay is attached only when it has no parent, so a second click while it is
        // showing does not add it twice.
        if (this.overlayLayout.getParent() == null) {
            ChartSettingsPanel.getInstance().addRootView(this.overlayLayout);
        }
        Rect rect = new Rect();
        colorBarView.getGlobalVisibleRect(rect);
        rect.top -= 23;
        int top = (int) ScreenScale.toScaled(rect.top, false);
        rect.top = top;
        // A low picker opens its palette above, e.g. top 600 gives 600 - 30 - 210 = 360; otherwise
        // it opens below, e.g. top 300 gives 340.
        if (top > 500) {
            colorBarView.setYPosition((top - 30) - 210);
        } else {
            colorBarView.setYPosition(top + 40);
        }
    }

    @Override // app.chart.indicator.popup.widget.ChartInputItem.ValueChangeListener
    public void onInputChanged(int i, ChartInputItem chartInputItem, boolean open, int detailHeight) {
        // Cleared on every call, so a closing call leaves no pending item to commit on touch.
        this.selectedItem = null;
        if (open) {
            // A zero height leaves the spacer untouched, shown or hidden; -1 is MATCH_PARENT
            // width.
            if (detailHeight != 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, detailHeight);
                this.detailL.setLayoutParams(layoutParams);
                this.detailL.setVisibility(0);
            }
            // With no item there is nothing to scroll to, though the spacer may already have been
            // shown above.
            if (chartInputItem == null) {
                return;
            }
            this.selectedItem = chartInputItem;
            int height = this.detailL.getLayoutParams().height;
            // Child 1 is the period section, which holds every ChartInputItem, so the item's
            // bottom is offset by that section's top and its title height.
            View childAt = this.contentLayout.getChildAt(1);
            // Leaves the item's bottom one spacer height above the view's bottom edge, capped at
            // the last scroll position. E.g. section top 300, title 60, item bottom 290, view 800,
            // spacer 400 gives 300 + 60 + 290 - 800 + 400 = 250, under the cap 1500 - (800 - 400)
            // = 1100 for content 1500.
            scrollTo(0, (int) Math.min(childAt.getTop() + ((ExpandableSection) childAt).getTitle().getHeight() + this.selectedItem.getBottom() - getHeight() + height, this.contentLayout.getHeight() - (getHeight() - height)));
        } else {
            // 8 is View.GONE, so the spacer takes no space while no input is open.
            this.detailL.setVisibility(8);
        }
    }

    @Override // app.chart.indicator.popup.widget.ChartInputItem.ValueChangeListener
    public void onInputEdited(int i) {
        this.overlayLayout.removeAllViews();
        ChartSettingsPanel.getInstance().removeRootView(this.overlayLayout);
        // Without a chart channel the overlay is still closed but nothing is saved.
        if (ChartSettingsPanel.getInstance().chartChannel == null) {
            return;
        }
        // Tick items carry indices from 10, so i >= 10 picks the tick list. The codes 366 and 1
        // match those passed to getTickPeriods when the panel was built, and the whole list is
        // sent, not just the edited value.
        if (i >= 10) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (int j = 0; j < this.tickPeriodItems.size(); j++) {
                arrayList.add(this.tickPeriodItems.get(j).getValue());
            }
            ChartSettingsPanel.getInstance().chartChannel.saveTickPeriods(arrayList, 366);
            return;
        }
        ArrayList<String> arrayList2 = new ArrayList<>();
        for (int j = 0; j < this.minutePeriodItems.size(); j++) {
            arrayList2.add(this.minutePeriodItems.get(j).getValue());
        }
        ChartSettingsPanel.getInstance().chartChannel.saveTickPeriods(arrayList2, 1);
    }

    @Override // app.chart.indicator.popup.ScrollContainer, android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        ChartInputItem chartInputItem = this.selectedItem;
        if (chartInputItem != null) {
            // commit the pending input as if the enter key was pressed
            chartInputItem.handleEditorAction(new TextView(getContext()), 1, new KeyEvent(0, 66));
            // Cleared after the commit so later touches do not commit the same item again; the
            // event still goes on to the normal scroll handling.
            this.selectedItem = null;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override // app.chart.indicator.popup.widget.RadioButton.OnRadioClickListener
    public void onRadioClick(RadioButton radioButton) {
        // Without a chart channel the click is ignored entirely, and the group selection does not
        // change either.
        if (ChartSettingsPanel.getInstance().chartChannel == null) {
            return;
        }
        radioButton.getButtonGroup().select(radioButton);
        if (radioButton.getButtonGroup().equals(this.themeGroup)) {
            // The selected position is compared with defaultThemeState because buildPanel passes
            // the theme states to selectAt as positions, so these states must equal the radio
            // positions.
            if (radioButton.getButtonGroup().getSelectedIndex() == ChartTheme.defaultThemeState) {
                ChartSettingsPanel.getInstance().chartChannel.setChartSettingThemeState(ChartTheme.defaultThemeState);
            } else {
                ChartSettingsPanel.getInstance().chartChannel.setChartSettingThemeState(ChartTheme.darkThemeState);
            }
        } else if (radioButton.getButtonGroup().equals(this.longClickGroup)) {
            // Position 0 turns the long-click option off and any other position turns it on,
            // matching buildPanel, which selects 1 when the option is on.
            if (radioButton.getButtonGroup().getSelectedIndex() == 0) {
                ChartSettingsPanel.getInstance().chartChannel.setChartSettingLongClickOption(false);
            } else {
                ChartSettingsPanel.getInstance().chartChannel.setChartSettingLongClickOption(true);
            }
        }
    }

    /**
     * Adds the header with index 3; it lands at child 3 only when the three earlier headers were
     * added first, as initView does. The LongClick map must exist in settingData, since get is
     * called on the looked-up map.
     */
    public void addLongClickItem() {
        if (ChartSettingsPanel.getInstance().chartChannel == null) {
            return;
        }
        ExpandableSection expandableSection = new ExpandableSection(getContext());
        expandableSection.setVisibility(0);
        expandableSection.setTitleText(String.valueOf(((HashMap) this.settingData.get("LongClick")).get("MainTitle")));
        expandableSection.setTitleTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
        // 19 is Gravity.CENTER_VERTICAL | Gravity.LEFT.
        expandableSection.setTitleGravity(19);
        expandableSection.setTitleTypeface(ScreenScale.regularTypeface);
        expandableSection.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        expandableSection.setIndex(3);
        expandableSection.setOnOpenSelectViewListener(this);
        this.contentLayout.addView(expandableSection);
    }

    /**
     * Period header with index 1; onInputChanged reads it as child 1 when scrolling to an input
     * item.
     */
    public void addPeriodItem() {
        if (ChartSettingsPanel.getInstance().chartChannel == null) {
            return;
        }
        ExpandableSection expandableSection = new ExpandableSection(getContext());
        expandableSection.setVisibility(0);
        expandableSection.setTitleText(String.valueOf(((HashMap) this.settingData.get("PeriodSetting")).get("MainTitle")));
        expandableSection.setTitleTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
        expandableSection.setTitleGravity(19);
        expandableSection.setTitleTypeface(ScreenScale.regularTypeface);
        expandableSection.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        expandableSection.setIndex(1);
        expandableSection.setOnOpenSelectViewListener(this);
        this.contentLayout.addView(expandableSection);
    }

    /**
     * General setting header with index 0, added first by initView so it is child 0.
     */
    public void addSettingItem() {
        if (ChartSettingsPanel.getInstance().chartChannel == null) {
            return;
        }
        ExpandableSection expandableSection = new ExpandableSection(getContext());
        expandableSection.setVisibility(0);
        expandableSection.setTitleText(String.valueOf(((HashMap) this.settingData.get("Setting")).get("MainTitle")));
        expandableSection.setTitleTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
        expandableSection.setTitleGravity(19);
        expandableSection.setTitleTypeface(ScreenScale.regularTypeface);
        expandableSection.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        expandableSection.setIndex(0);
        expandableSection.setOnOpenSelectViewListener(this);
        this.contentLayout.addView(expandableSection);
    }

    /**
     * Base line header with index 2; onOpenSelectView refreshes its row widgets each time it is
     * opened.
     */
    public void addBaseLineItem() {
        if (ChartSettingsPanel.getInstance().chartChannel == null) {
            return;
        }
        ExpandableSection expandableSection = new ExpandableSection(getContext());
        expandableSection.setVisibility(0);
        expandableSection.setTitleText(String.valueOf(((HashMap) this.settingData.get("BaseLineSetting")).get("MainTitle")));
        expandableSection.setTitleTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
        expandableSection.setTitleGravity(19);
        expandableSection.setTitleTypeface(ScreenScale.regularTypeface);
        expandableSection.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        expandableSection.setIndex(2);
        expandableSection.setOnOpenSelectViewListener(this);
        this.contentLayout.addView(expandableSection);
    }

    /**
     * FrameLayout used as a section content panel, with an optional map of extra values stored
     * under the keys below.
     */
    public class OptionLayout extends FrameLayout {
        public static final String COLOR_KEY = "color";
        public static final String FILL_KEY = "fill";
        public static final String OPTION_KEY = "option";
        public static final String THICKNESS_KEY = "thickness";
        public static final String TYPE_KEY = "type";
        private HashMap<String, Object> extraData;

        public OptionLayout(Context context) {
            super(context);
        }

        /**
         * extraData starts null, so setExtra must be called before any getExtra.
         */
        public Object getExtra(String str) {
            return this.extraData.get(str);
        }

        public void setExtra(HashMap<String, Object> hashMap) {
            this.extraData = hashMap;
        }
    }

    /**
     * Creates the content panel for section i once and positions its widgets with
     * ChartUtil.placeViewAbsolute. It then hands the panel to the section with a fixed height:
     * 240, 580, 400 or 160 for sections 0 to 3. For sections 2 and 3 a missing chart channel
     * returns before setContent, so the section stays empty and a later open tries again.
     */
    public void buildPanel(final int i) {
        // the panel is built only once per section
        if (((ExpandableSection) this.contentLayout.getChildAt(i)).getContentView().getChildCount() != 0) {
            return;
        }
        FrameLayout optionLayout = new OptionLayout(getContext());
        int colorValue = ChartTheme.getInstance().getColorValue("chart_setting_base_background_color", "");
        optionLayout.setBackgroundColor(colorValue);
        int contentHeight = 0;
        if (i == 0) {
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            OptionLayout optionLayout2 = new OptionLayout(getContext());
            ChartUtil.placeViewAbsolute(optionLayout2, 0, 0, 540, 240);
            TextView textView = new TextView(getContext());
            // Theme row: a label and two radio buttons titled from Setting/Theme/Values, which
            // needs at least two entries.
            textView.setText(String.valueOf(ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"Setting", "Theme", "TitleText"})));
            textView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            textView.setTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
            textView.setTypeface(ScreenScale.regularTypeface);
            textView.setGravity(19);
            optionLayout2.addView(textView);
            RadioButton radioButton = new RadioButton(getContext());
            RadioButton radioButton2 = new RadioButton(getContext());
            this.themeGroup = new RadioGroup();
            this.themeGroup.add(radioButton);
            this.themeGroup.add(radioButton2);
            ArrayList arrayList3 = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"Setting", "Theme", "Values"});
            radioButton.setButtonGroup(this.themeGroup);
            radioButton.setTitleText((String) arrayList3.get(0));
            radioButton.setTitleTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
            radioButton.setTitleGravity(19);
            radioButton.setTitleTypeface(ScreenScale.regularTypeface);
            radioButton.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            radioButton.setOnClickRadioBtnListener(this);
            arrayList2.add(radioButton);
            radioButton2.setButtonGroup(this.themeGroup);
            radioButton2.setTitleText((String) arrayList3.get(1));
            radioButton2.setTitleTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
            radioButton2.setTitleGravity(19);
            radioButton2.setTitleTypeface(ScreenScale.regularTypeface);
            radioButton2.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            radioButton2.setOnClickRadioBtnListener(this);
            arrayList2.add(radioButton2);
            // Initial selection uses the same mapping between theme states and positions as
            // onRadioClick.
            int chartSettingThemeState = ChartSettingsPanel.getInstance().chartChannel.getChartSettingThemeState();
            int defaultState = ChartTheme.defaultThemeState;
            if (chartSettingThemeState == defaultState) {
                this.themeGroup.selectAt(defaultState);
            } else {
                this.themeGroup.selectAt(ChartTheme.darkThemeState);
            }
            optionLayout2.addView(radioButton2);
            optionLayout2.addView(radioButton);
            TextView textView2 = new TextView(getContext());
            textView2.setText(String.valueOf(ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"Setting", "UpperLowerBar", "TitleText"})));
            textView2.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            textView2.setTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
            textView2.setTypeface(ScreenScale.regularTypeface);
            textView2.setGravity(19);
            optionLayout2.addView(textView2);
            ColorCheckButton colorCheckButton = new ColorCheckButton(getContext());
            // When unchecked it calls isIndicatorSet, when checked isIndicatorVisible, both with
            // -1. It then redraws the chart and flips the check locally without reading the state
            // back.
            colorCheckButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    ColorCheckButton colorCheckButton2 = (ColorCheckButton) view;
                    if (!colorCheckButton2.getChosen()) {
                        ChartSettingsPanel.getInstance().chartChannel.isIndicatorSet(-1, "ASSISTANCE_UPPER_LOWER_BAR");
                    } else {
                        ChartSettingsPanel.getInstance().chartChannel.isIndicatorVisible(-1, "ASSISTANCE_UPPER_LOWER_BAR");
                    }
                    ChartSettingsPanel.getInstance().chartChannel.invalidate();
                    colorCheckButton2.setChosen(!colorCheckButton2.getChosen());
                }
            });
            arrayList.add(colorCheckButton);
            // Initial check state is on when the chart returns a property for the bar under -2,
            // and off otherwise.
            if (ChartSettingsPanel.getInstance().chartChannel.getChartIndicatorProperty(-2, "", "ASSISTANCE_UPPER_LOWER_BAR") != null) {
                colorCheckButton.setChosen(true);
            } else if (ChartSettingsPanel.getInstance().chartChannel.getChartIndicatorProperty(-2, "", "ASSISTANCE_UPPER_LOWER_BAR") == null) {
                colorCheckButton.setChosen(false);
            }
            optionLayout2.addView(colorCheckButton);
            TextView textView3 = new TextView(getContext());
            textView3.setText(String.valueOf(ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"Setting", "AdjustPrice", "TitleText"})));
            textView3.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
            textView3.setTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
            textView3.setTypeface(ScreenScale.regularTypeface);
            textView3.setGravity(19);
            optionLayout2.addView(textView3);
            ColorCheckButton colorCheckButton2 = new ColorCheckButton(getContext());
            // Writes the inverse of the check state, then reads the stored value back, so the
            // button shows what the chart kept; it also sets ChartSettingsPanel.chartEnabled.
            colorCheckButton2.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    ColorCheckButton colorCheckButton3 = (ColorCheckButton) view;
                    ChartSettingsPanel.getInstance().chartChannel.setChartValue(-1, "", "view_manager_modified_price", !colorCheckButton3.getChosen());
                    colorCheckButton3.setChosen(((Boolean) ChartSettingsPanel.getInstance().chartChannel.getChartValue(-2, "", "view_manager_modified_price")).booleanValue());
                    ChartSettingsPanel.chartEnabled = true;
                }
            });
            arrayList.add(colorCheckButton2);
            // getChartValue must return a Boolean here, since the result is unboxed.
            colorCheckButton2.setChosen(((Boolean) ChartSettingsPanel.getInstance().chartChannel.getChartValue(-2, "", "view_manager_modified_price")).booleanValue());
            optionLayout2.addView(colorCheckButton2);
            // Three rows at y 10, 90 and 170, each 60 high, with the 40-square check buttons
            // placed 14 below their row's top.
            ChartUtil.placeViewAbsolute(optionLayout2, 0, 0, 540, 240);
            ChartUtil.placeViewAbsolute(textView, 20, 10, 180, 60);
            ChartUtil.placeViewAbsolute(radioButton, 150, 10, 150, 60);
            ChartUtil.placeViewAbsolute(radioButton2, 300, 10, 150, 60);
            ChartUtil.placeViewAbsolute(textView2, 20, 90, 180, 60);
            ChartUtil.placeViewAbsolute(colorCheckButton, 215, 104, 40, 40);
            ChartUtil.placeViewAbsolute(textView3, 20, 170, 180, 60);
            ChartUtil.placeViewAbsolute(colorCheckButton2, 215, 184, 40, 40);
            optionLayout = optionLayout2;
            contentHeight = 240;
        } else if (i != 1) {
            if (i != 2) {
                if (i == 3) {
                    if (ChartSettingsPanel.getInstance().chartChannel == null) {
                        return;
                    }
                    ArrayList arrayList4 = new ArrayList();
                    OptionLayout optionLayout3 = new OptionLayout(getContext());
                    optionLayout3.setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_setting_base_background_color", ""));
                    ChartUtil.placeViewAbsolute(optionLayout3, 0, 0, 540, 160);
                    // Long-click labels come from LongClick/Values, which needs at least two
                    // entries.
                    ArrayList arrayList5 = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"LongClick", "Values"});
                    RadioButton radioButton3 = new RadioButton(getContext());
                    RadioButton radioButton4 = new RadioButton(getContext());
                    this.longClickGroup = new RadioGroup();
                    this.longClickGroup.add(radioButton3);
                    this.longClickGroup.add(radioButton4);
                    radioButton3.setButtonGroup(this.longClickGroup);
                    radioButton3.setTitleText((String) arrayList5.get(0));
                    radioButton3.setTitleTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
                    radioButton3.setTitleGravity(19);
                    radioButton3.setTitleTypeface(ScreenScale.regularTypeface);
                    radioButton3.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
                    radioButton3.setOnClickRadioBtnListener(this);
                    arrayList4.add(radioButton3);
                    radioButton4.setButtonGroup(this.longClickGroup);
                    radioButton4.setTitleText((String) arrayList5.get(1));
                    radioButton4.setTitleTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
                    radioButton4.setTitleGravity(19);
                    radioButton4.setTitleTypeface(ScreenScale.regularTypeface);
                    radioButton4.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
                    radioButton4.setOnClickRadioBtnListener(this);
                    arrayList4.add(radioButton4);
                    // With the option on, position 1 is selected, and with it off, position 0,
                    // matching onRadioClick.
                    if (ChartSettingsPanel.getInstance().chartChannel.getChartSettingLongClickOption()) {
                        this.longClickGroup.selectAt(1);
                    } else {
                        this.longClickGroup.selectAt(0);
                    }
                    optionLayout3.addView(radioButton3);
                    optionLayout3.addView(radioButton4);
                    ChartUtil.placeViewAbsolute(optionLayout3, 0, 0, 540, 160);
                    // Two stacked rows at y 10 and 90 inside the 160-high panel.
                    ChartUtil.placeViewAbsolute(radioButton3, 20, 10, 280, 60);
                    ChartUtil.placeViewAbsolute(radioButton4, 20, 90, 280, 60);
                    optionLayout = optionLayout3;
                    contentHeight = 160;
                }
            } else {
                if (ChartSettingsPanel.getInstance().chartChannel == null) {
                    return;
                }
                OptionLayout optionLayout4 = new OptionLayout(getContext());
                optionLayout4.setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_setting_base_background_color", ""));
                // Values gives one label per base line row, and LineValues the choices for each
                // row's dash selector. The row count follows Values and should match the five
                // lineIndexIds, since the click handler and refreshBaseLines index both by the
                // same row.
                ArrayList arrayList6 = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"BaseLineSetting", "Values"});
                ArrayList arrayList7 = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"BaseLineSetting", "LineValues"});
                int row = 0;
                // Each row's top is (row + 1) * 10 + row * 70 = 10 + 80 * row, i.e. 10, 90, 170,
                // 250, 330 for rows 0 to 4; the last row ends at 330 + 70 = 400, the panel height.
                while (row < arrayList6.size()) {
                    ColorCheckButton colorCheckButton3 = new ColorCheckButton(getContext());
                    // The tag carries the row so the shared listener can find that row's type id.
                    colorCheckButton3.setTag(Integer.valueOf(row));
                    colorCheckButton3.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public void onClick(View view) {
                            ColorCheckButton colorCheckButton4 = (ColorCheckButton) view;
                            // Row to type name via lineIndexIds, e.g. row 1 gives id 20 and then
                            // AssistanceTypes.getName(20).
                            int parseInt = Integer.parseInt(ChartSettingView.getLineIds(ChartSettingView.this)[((Integer) colorCheckButton4.getTag()).intValue()]);
                            String name = AssistanceTypes.getInstance().getName(parseInt);
                            if (!colorCheckButton4.getChosen()) {
                                ChartSettingsPanel.getInstance().chartChannel.isIndicatorSet(-2, name);
                            } else {
                                ChartSettingsPanel.getInstance().chartChannel.isIndicatorVisible(-2, name);
                            }
                            // The check state is read back from the chart after the call rather
                            // than toggled locally.
                            if (ChartSettingsPanel.getInstance().chartChannel.getChartIndicatorProperty(-2, "", name) == null) {
                                colorCheckButton4.setChosen(false);
                            } else {
                                colorCheckButton4.setChosen(true);
                            }
                        }
                    });
                    optionLayout4.addView(colorCheckButton3);
                    this.baseLineButtons.add(colorCheckButton3);
                    TextView textView4 = new TextView(getContext());
                    textView4.setText((CharSequence) arrayList6.get(row));
                    textView4.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
                    textView4.setTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
                    textView4.setTypeface(ScreenScale.regularTypeface);
                    textView4.setGravity(19);
                    optionLayout4.addView(textView4);
                    ColorBarView colorBarView = new ColorBarView(getContext());
                    colorBarView.setIndex(row);
                    colorBarView.setOnSetColorListener(this);
                    // The palette is attached to the overlay with the row's top as its offset.
                    colorBarView.attachPalette(this.overlayLayout, ((row + 1) * 10) + (row * 70));
                    optionLayout4.addView(colorBarView);
                    this.colorPickers.add(colorBarView);
                    ChartComboItem chartComboItem = new ChartComboItem(getContext());
                    chartComboItem.setIndex(row);
                    chartComboItem.setOnSetSelectIndexListener(this);
                    // Its list is anchored at x 270 and at row top + 61, just under the 50-high
                    // box that starts 11 below the row top.
                    chartComboItem.populate(this.overlayLayout, 270, ((row + 1) * 10) + (row * 70) + 11 + 50, 100);
                    optionLayout4.addView(chartComboItem);
                    this.baseLineDropdowns.add(chartComboItem);
                    Rect rect = new Rect();
                    chartComboItem.getGlobalVisibleRect(rect);
                    ComboBox comboBox = new ComboBox(getContext());
                    comboBox.setIndex(row);
                    comboBox.setOnSetSelectIndexListener(this);
                    // Same anchoring as the width selector, at x 400, with LineValues as the
                    // choices.
                    comboBox.show(arrayList7, this.overlayLayout, 400, ((row + 1) * 10) + (row * 70) + 11 + 50, 100);
                    optionLayout4.addView(comboBox);
                    this.baseLineSliders.add(comboBox);
                    // Within a row the check button sits 18 down, the label fills the full 70, the
                    // color bar sits 22 down and both selectors 11 down.
                    ChartUtil.placeViewAbsolute(colorCheckButton3, 10, ((row + 1) * 10) + (row * 70) + 18, 40, 40);
                    ChartUtil.placeViewAbsolute(textView4, 50, ((row + 1) * 10) + (row * 70), 100, 70);
                    ChartUtil.placeViewAbsolute(colorBarView, 160, ((row + 1) * 10) + (row * 70) + 22, 85, 70);
                    ChartUtil.placeViewAbsolute(chartComboItem, 270, ((row + 1) * 10) + (row * 70) + 11, 100, 50);
                    ChartUtil.placeViewAbsolute(comboBox, 400, ((row + 1) * 10) + (row * 70) + 11, 100, 50);
                    row++;
                }
                ChartUtil.placeViewAbsolute(optionLayout4, 0, 0, 540, 400);
                contentHeight = 400;
                optionLayout = optionLayout4;
            }
        } else {
            OptionLayout optionLayout5 = new OptionLayout(getContext());
            ChartUtil.placeViewAbsolute(optionLayout5, 0, 0, 540, 580);
            // Two header cells side by side, each 270 wide: minute periods on the left, tick
            // periods on the right.
            String valueOf = String.valueOf(ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"PeriodSetting", "MinutePeriod", "TitleText"}));
            TextView textView5 = new TextView(getContext());
            textView5.setText(valueOf);
            textView5.setTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
            // -16777216 is 0xFF000000, opaque black; 17 is Gravity.CENTER.
            textView5.setTextColor(-16777216);
            textView5.setTypeface(ScreenScale.regularTypeface);
            textView5.setGravity(17);
            textView5.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting02"));
            optionLayout5.addView(textView5);
            TextView textView6 = new TextView(getContext());
            textView6.setText(String.valueOf(ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"PeriodSetting", "TickPeriod", "TitleText"})));
            textView6.setTextColor(-16777216);
            textView6.setGravity(17);
            textView6.setTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
            textView6.setTypeface(ScreenScale.regularTypeface);
            textView6.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting02"));
            optionLayout5.addView(textView6);
            ChartUtil.placeViewAbsolute(optionLayout5, 0, 0, 540, 580);
            ChartUtil.placeViewAbsolute(textView5, 0, 0, 270, 50);
            ChartUtil.placeViewAbsolute(textView6, 270, 0, 270, 50);
            // Current minute periods from the chart (code 1); this list must be at least as long
            // as the MinutePeriod/Values labels, since both are indexed by the same position.
            ArrayList<String> minuteValues = ChartSettingsPanel.getInstance().chartChannel.getTickPeriods(1);
            ArrayList arrayList8 = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"PeriodSetting", "MinutePeriod", "Values"});
            for (int minuteIndex = 0; minuteIndex < arrayList8.size(); minuteIndex++) {
                ChartInputItem chartInputItem = new ChartInputItem(getContext());
                chartInputItem.setTitleText((String) arrayList8.get(minuteIndex));
                chartInputItem.setTitleGravity(17);
                chartInputItem.setTitleTextColor(-16777216);
                chartInputItem.setTitleTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
                chartInputItem.setTitleTypeface(ScreenScale.regularTypeface);
                chartInputItem.setValueInit(minuteValues.get(minuteIndex));
                chartInputItem.setValueTextColor(-16777216);
                chartInputItem.setValueGravity(17);
                chartInputItem.setValueTypeface(ScreenScale.regularTypeface);
                chartInputItem.setValueTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
                chartInputItem.setIndex(minuteIndex + 0);
                chartInputItem.setParentFrameLayout(this.overlayLayout);
                // 2 is InputType.TYPE_CLASS_NUMBER, so the editor takes numbers.
                chartInputItem.setInputType(2);
                chartInputItem.setOnSetValueListener(this);
                optionLayout5.addView(chartInputItem);
                // Left column, rows stepping 70 from y 80, e.g. item 3 at 80 + 210 = 290.
                ChartUtil.placeViewAbsolute(chartInputItem, 10, (minuteIndex * 70) + 80, 240, 120);
                this.minutePeriodItems.add(chartInputItem);
            }
            // Tick periods use code 366, the same code onInputEdited saves them with, and must
            // cover every TickPeriod/Values position.
            ArrayList<String> tickValues = ChartSettingsPanel.getInstance().chartChannel.getTickPeriods(366);
            ArrayList arrayList9 = (ArrayList) ChartConfig.getInstance().getNestedValue(this.settingData, new String[]{"PeriodSetting", "TickPeriod", "Values"});
            for (int tickIndex = 0; tickIndex < arrayList9.size(); tickIndex++) {
                ChartInputItem chartInputItem2 = new ChartInputItem(getContext());
                chartInputItem2.setTitleText((String) arrayList9.get(tickIndex));
                chartInputItem2.setTitleGravity(17);
                chartInputItem2.setTitleTextColor(-16777216);
                chartInputItem2.setTitleTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
                chartInputItem2.setValueInit(tickValues.get(tickIndex));
                chartInputItem2.setValueTextColor(-16777216);
                chartInputItem2.setValueGravity(17);
                chartInputItem2.setValueTypeface(ScreenScale.regularTypeface);
                chartInputItem2.setValueTextSize(ScreenScale.toPixels(TITLE_TEXT_SIZE));
                // tick items are indexed after an offset of 10
                chartInputItem2.setIndex(tickIndex + 10);
                chartInputItem2.setParentFrameLayout(this.overlayLayout);
                chartInputItem2.setTitleTypeface(ScreenScale.regularTypeface);
                chartInputItem2.setInputType(2);
                chartInputItem2.setOnSetValueListener(this);
                optionLayout5.addView(chartInputItem2);
                // Right column at x 260 with the same row step as the minute column.
                ChartUtil.placeViewAbsolute(chartInputItem2, 260, (tickIndex * 70) + 80, 240, 120);
                this.tickPeriodItems.add(chartInputItem2);
            }
            contentHeight = 580;
            optionLayout = optionLayout5;
        }
        ((ExpandableSection) this.contentLayout.getChildAt(i)).setContent(optionLayout, contentHeight);
    }

    /**
     * Adds the four section headers in index order, then the spacer.
     */
    public void initView() {
        addSettingItem();
        addPeriodItem();
        addBaseLineItem();
        addLongClickItem();
        // The spacer starts at 45% of the display height, e.g. 1920 px gives 864, until
        // onInputChanged resizes it.
        final double height = ((WindowManager) getContext().getSystemService("window")).getDefaultDisplay().getHeight();
        Double.isNaN(height);
        this.detailL = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, (int) (height * 0.45d));
        this.detailL.setLayoutParams(layoutParams);
        // -1 is 0xFFFFFFFF, white.
        this.detailL.setBackgroundColor(-1);
        // The spacer is added after the four sections, so section children keep indices 0 to 3,
        // which buildPanel and onInputChanged use through getChildAt. It is hidden until an input
        // opens.
        this.contentLayout.addView(this.detailL);
        this.detailL.setVisibility(8);
    }

    /**
     * Loads each of the five base line styles into its row widgets, the inverse of saveSetting; a
     * row whose default style is null keeps its current widget state. Needs buildPanel(2) to have
     * filled the row lists first.
     */
    public void refreshBaseLines() {
        int length = this.lineIndexIds.length;
        for (int i = 0; i < length; i++) {
            String name = AssistanceTypes.getInstance().getName(Integer.parseInt(this.lineIndexIds[i]));
            AssistanceStyle style = ChartSettingsPanel.getInstance().chartChannel.getChartAssistance(name);
            if (style != null) {
                // When the chart has the line set, the button is checked and that property style
                // is shown; otherwise the default style is shown unchecked.
                AssistanceStyle chosenStyle = ChartSettingsPanel.getInstance().chartChannel.getChartIndicatorProperty(-2, "", name);
                if (chosenStyle == null) {
                    this.baseLineButtons.get(i).setChosen(false);
                } else {
                    this.baseLineButtons.get(i).setChosen(true);
                    style = chosenStyle;
                }
                // The first resolved color fills the row's picker.
                this.colorPickers.get(i).setColor((String) ChartTheme.getInstance().resolveAllColors(style.colors, style.customColors).get(0));
                // Width selector positions are width - 1, e.g. width 2.0 selects position 1; the
                // int cast truncates a fractional width.
                this.baseLineDropdowns.get(i).setSelectedIndex(((int) style.lineWidth) - 1);
                ComboBox comboBox = this.baseLineSliders.get(i);
                // A non-empty dash pattern selects position 1; a null or empty one selects
                // position 0.
                if (style.dashPattern != null) {
                    if (style.dashPattern.size() > 0) {
                        comboBox.setSelectedIndex(1);
                    } else if (style.dashPattern.size() == 0) {
                        comboBox.setSelectedIndex(0);
                    }
                } else {
                    comboBox.setSelectedIndex(0);
                }
            }
        }
    }

    /**
     * Builds the row's style from its widgets and writes it back with setChartAssistance. The base
     * style comes from getChartAssistance and must not be null for this row; its custom colors are
     * replaced by the single picked color.
     */
    public void saveSetting(int i) {
        int parseInt = Integer.parseInt(this.lineIndexIds[i]);
        String name = AssistanceTypes.getInstance().getName(parseInt);
        AssistanceStyle style = ChartSettingsPanel.getInstance().chartChannel.getChartAssistance(name);
        style.customColors = new ArrayList<>();
        style.customColors.add(0, this.colorPickers.get(i).getColor());
        // Position + 1 gives the width, e.g. position 2 saves width 3, the inverse of
        // refreshBaseLines.
        style.lineWidth = this.baseLineDropdowns.get(i).getSelectedIndex() + 1;
        // index 0 is a solid line, otherwise a dash pattern is set
        if (this.baseLineSliders.get(i).getSelectedIndex() == 0) {
            style.dashPattern = new ArrayList<>();
        } else {
            // Any non-zero position saves the same four-entry 2.0 pattern, which refreshBaseLines
            // shows again as position 1.
            style.dashPattern = new ArrayList<>();
            style.dashPattern.add(Double.valueOf(2.0d));
            style.dashPattern.add(Double.valueOf(2.0d));
            style.dashPattern.add(Double.valueOf(2.0d));
            style.dashPattern.add(Double.valueOf(2.0d));
        }
        ChartSettingsPanel.getInstance().chartChannel.setChartAssistance(name, style);
    }
}
