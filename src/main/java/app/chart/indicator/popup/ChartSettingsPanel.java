/*
 * Builds a full-size chart settings overlay: a title bar with a close button, four tabs in one
 * row, and a container under them that holds each tab's content view. Sizes depend on the screen
 * orientation when the panel is built, using design-unit constants from Dimens scaled through
 * ScreenScale. A tab click disables the tabs, marks the clicked one as chosen, creates its content
 * the first time, and calls setTabView. setTabView shows that content, saves its kind as a
 * preference and notifies the ChartSettingListener. The constructor reads the saved kind back to
 * reopen the last tab. The static instance and size fields are shared by all panels and hold the
 * values of the most recently built one.
 */
package app.chart.indicator.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.ChartConfig;
import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.indicator.popup.widget.ColorTabView;
import app.chart.indicator.popup.widget.ImageResources;
import app.chart.setting.ChartSettingView;
import app.chart.setting.IndicatorSettingView;
import app.chart.setting.IndicatorSettingsLayout;
import app.chart.setting.IndicatorSettingsView;
import app.chart.storage.StoragePaths;
import app.chart.view.ChartContainerView;

import java.util.HashMap;

/**
 * Implements ScrollContainer.TabStateListener; its enableTabs turns the four tabs back on after
 * the click listener in initTabViews has disabled them.
 */
public class ChartSettingsPanel extends FrameLayout implements ScrollContainer.TabStateListener {
    /**
     * Tab kinds 1 to 4 are compared with each ColorTabView's view kind, with tabIndex and with the
     * saved CHARTSETTING_TAB_INDEX preference. They are public statics and not final, so changing
     * one changes all of these comparisons at once.
     */
    public static int tabKindFirst = 1;
    public static int tabKindSecond = 2;
    public static int tabKindThird = 3;
    public static int tabKindFourth = 4;
    /**
     * Set to the newest panel by each constructor run and returned by getInstance; nothing in this
     * class clears it.
     */
    private static ChartSettingsPanel instance;
    /**
     * Defaults only: the constructor overwrites both from ChartUtil.getScreenSize for the current
     * orientation. Because they are static, every panel and the tab click listener read the most
     * recent values.
     */
    public static int panelWidth = 540;
    public static int panelHeight = 923;

    private boolean fullScreen = false;
    public static boolean chartEnabled;

    public static final int titleTextSize = 33;
    public static final int tabTextSize = 26;
    /**
     * Kind of the tab opened at construction. It stays 1 unless a saved preference is present, and
     * later tab switches do not update it; setTabView writes the preference instead.
     */
    public int tabIndex = 1;
    public ChartContainerView chartChannel = null;
    public FrameLayout bottomPanel;
    public FrameLayout overlayPanel;
    public LinearLayout contentLayout;
    public FrameLayout tabContainer;
    public FrameLayout rootLayer;

    private View.OnClickListener tabClickListener;

    private Context context;
    private ColorTabView tabFirst;
    private ColorTabView tabSecond;
    private ColorTabView tabThird;
    private ColorTabView tabFourth;
    private ChartSettingView tabContentFirst;
    private IndicatorSettingView tabContentSecond;
    private IndicatorSettingsLayout tabContentThird;
    private IndicatorSettingsView tabContentFourth;
    /**
     * Both margins stay 0, so the root layer sits at the panel's top-left corner.
     */
    private int marginLeft = 0;
    private int marginTop = 0;
    public ChartSettingListener chartSettingListener;
    private ImageView titleImage;
    private TextView titleText;
    private Button closeButton;
    private Button secondButton;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private WindowManager.LayoutParams windowParams = null;

    public ChartSettingsPanel(Context ctx, View view, boolean fullScreenMode) {
        super(ctx);
        // The focus settings let the panel receive key events such as the back key handled in
        // onKeyPreIme.
        requestFocus();
        setFocusableInTouchMode(true);
        // The passed view must be a ChartContainerView; any other view type throws
        // ClassCastException here.
        chartChannel = (ChartContainerView) view;
        fullScreen = fullScreenMode;
        context = ctx;
        instance = this;
        // Only portrait and landscape are handled; in any other orientation the static sizes keep
        // their previous values.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            panelWidth = ChartUtil.getScreenSize(context, true, true, true);
            panelHeight = ChartUtil.getScreenSize(context, true, true, false);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            panelWidth = ChartUtil.getScreenSize(context, false, true, true);
            panelHeight = ChartUtil.getScreenSize(context, false, true, false);
        }
        // The root layer takes the whole panel size, and every title, tab and content view is
        // added to it. It must therefore exist before initTitleBar and initTabViews run.
        FrameLayout.LayoutParams initRootParams = new FrameLayout.LayoutParams(panelWidth, panelHeight);
        initRootParams.setMargins(marginLeft, marginTop, 0, 0);

        this.rootLayer = new FrameLayout(context);
        this.rootLayer.setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_control_tab_chosen_color", ""));
        this.rootLayer.setBackgroundColor(Color.TRANSPARENT);
        this.rootLayer.setLayoutParams(initRootParams);
        addView(rootLayer);
        // Both init methods read rootLayer and context, so they must run after those fields are
        // set.
        initTitleBar();
        initTabViews();
        // setTabView writes this value as a decimal string such as "3", so the last tab opened is
        // pressed again on the next build. Without a stored value, tabIndex stays 1.
        String tabIndexPref = ChartUtil.getPreference(context, StoragePaths.folderPrefix, "CHARTSETTING_TAB_INDEX");
        if (tabIndexPref.length() > 0 || !tabIndexPref.equals("")) {
            tabIndex = Integer.parseInt(tabIndexPref);
        }
        // A stored value outside 1 to 4 matches no branch, so no tab is pressed here.
        if (tabIndex == tabKindFirst) {
            tabFirst.pressButton();
        } else if (tabIndex == tabKindSecond) {
            tabSecond.pressButton();
        } else if (tabIndex == tabKindThird) {
            tabThird.pressButton();
        } else if (tabIndex == tabKindFourth) {
            tabFourth.pressButton();
        }
    }

    /**
     * Takes the "IndicatorSub" map from ChartConfig's indicator settings, then follows the nested
     * path folder → "TitleText". String.valueOf turns a null result into the text "null".
     */
    public static String getIndicatorSubTitle(String folder) {
        HashMap<String, Object> indicatorMap = (HashMap<String, Object>) ChartConfig.getInstance().getIndicatorSetting().get("IndicatorSub");
        String[] parts = {folder, "TitleText"};
        return String.valueOf(ChartConfig.getInstance().getNestedValue(indicatorMap, parts));
    }

    // Accessors used by the tab click listener
    public static ColorTabView getTabFirst(ChartSettingsPanel panel) {
        return panel.tabFirst;
    }

    public static ColorTabView getTabSecond(ChartSettingsPanel panel) {
        return panel.tabSecond;
    }

    public static boolean isFullScreen(ChartSettingsPanel panel) {
        return panel.fullScreen;
    }

    public static void setTabContentThird(ChartSettingsPanel panel, IndicatorSettingsLayout view) {
        panel.tabContentThird = view;
    }

    public static IndicatorSettingsView getTabContentFourth(ChartSettingsPanel panel) {
        return panel.tabContentFourth;
    }

    public static void setTabContentFourth(ChartSettingsPanel panel, IndicatorSettingsView view) {
        panel.tabContentFourth = view;
    }

    public static ColorTabView getTabThird(ChartSettingsPanel panel) {
        return panel.tabThird;
    }

    public static ColorTabView getTabFourth(ChartSettingsPanel panel) {
        return panel.tabFourth;
    }

    public static Context getPanelContext(ChartSettingsPanel panel) {
        return panel.context;
    }

    public static ChartSettingView getTabContentFirst(ChartSettingsPanel panel) {
        return panel.tabContentFirst;
    }

    public static void setTabContentFirst(ChartSettingsPanel panel, ChartSettingView view) {
        panel.tabContentFirst = view;
    }

    public static IndicatorSettingView getTabContentSecond(ChartSettingsPanel panel) {
        return panel.tabContentSecond;
    }

    public static void setTabContentSecond(ChartSettingsPanel panel, IndicatorSettingView view) {
        panel.tabContentSecond = view;
    }

    public static IndicatorSettingsLayout getTabContentThird(ChartSettingsPanel panel) {
        return panel.tabContentThird;
    }

    /**
     * Same nested lookup as getIndicatorSubTitle, but starting from the "IndicatorOverray" map.
     */
    public static String getIndicatorOverlayTitle(String folder) {
        HashMap<String, Object> indicatorMap = (HashMap<String, Object>) ChartConfig.getInstance().getIndicatorSetting().get("IndicatorOverray");
        String[] parts = {folder, "TitleText"};
        return String.valueOf(ChartConfig.getInstance().getNestedValue(indicatorMap, parts));
    }


    /**
     * Returns the last panel built, or null if none has been built yet.
     */
    public static ChartSettingsPanel getInstance() {
        return instance;
    }

    @Override
    public void enableTabs() {
        tabFirst.setEnabled(true);
        tabSecond.setEnabled(true);
        tabThird.setEnabled(true);
        tabFourth.setEnabled(true);
    }

    /**
     * Theme state lives in the ChartTheme singleton, so this getter and setThemeState act on
     * shared theme state, not on this panel alone.
     */
    public int getThemeState() {
        return ChartTheme.getInstance().getThemeState();
    }

    public WindowManager.LayoutParams getWindowParam() {
        return windowParams;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && chartSettingListener != null)
            chartSettingListener.onClose();
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * The view is added after the title bar, tabs and content container, so it is drawn on top of
     * all of them; removeRootView takes it off again.
     */
    public void addRootView(View view) {
        this.rootLayer.addView(view);
    }

    public void initTabViews() {
        // tabContainer holds the content views of every tab at once; setTabView shows one of them
        // by hiding all the others.
        tabContainer = new FrameLayout(context);
        tabContainer.setVisibility(VISIBLE);
        tabContainer.setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_control_tab_chosen_color", ""));
        // The container is added before the four tabs, so where its top margin reaches into the
        // tab strip the tabs are drawn above it. In portrait the tabs run from 62 to 127 design
        // units and the content starts at 117.
        rootLayer.addView(tabContainer);
        tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tabs turn back on only through enableTabs.
                getTabFirst(ChartSettingsPanel.this).setEnabled(false);
                getTabSecond(ChartSettingsPanel.this).setEnabled(false);
                getTabThird(ChartSettingsPanel.this).setEnabled(false);
                getTabFourth(ChartSettingsPanel.this).setEnabled(false);
                FrameLayout.LayoutParams tabContentParams = null;
                int screenWidth = 0;
                // The content size depends on orientation. Portrait uses the scaled design width
                // and the full parent height. Landscape uses the static panelWidth and a height
                // built from the 540 design width minus the 65 tab and 62 title heights, each
                // scaled on its own.
                if (getPanelContext(ChartSettingsPanel.this).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    tabContentParams = new FrameLayout.LayoutParams((int) ScreenScale.toDesignScaled(Dimens.DESIGN_WIDTH, true), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);

                } else if (getPanelContext(ChartSettingsPanel.this).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    screenWidth = ChartSettingsPanel.panelWidth;
                    int screenHeight = (int) (ScreenScale.toDesignScaled(Dimens.DESIGN_WIDTH, false) - ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, false) - ScreenScale.toDesignScaled(Dimens.TITLE_BAR_HEIGHT, false));
                    tabContentParams = new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.TOP);
                }
                FrameLayout.LayoutParams params = tabContentParams;
                int viewKind = 0;
                // The listener is attached through ColorTabView.setClickListener and expects the
                // clicked view's parent to be the tab. That tab's view kind, 1 to 4, decides what
                // follows.
                viewKind = ((ColorTabView) v.getParent()).getViewKind();
                if (viewKind < 1)
                    return;
                // All four tabs are cleared before the clicked one is set, so at most one tab is
                // marked as chosen.
                ChartSettingsPanel.this.clearTabsChosen();
                (((ColorTabView) v.getParent())).setChosen(true);
                // Each content view is built the first time its tab is picked and then kept in
                // tabContainer. It is created once per panel, with the layout size of that first
                // click; later clicks only switch visibility.
                if (viewKind == ChartSettingsPanel.tabKindFirst) {
                    if (getTabContentFirst(ChartSettingsPanel.this) == null) {
                        ChartSettingsPanel.setTabContentFirst(ChartSettingsPanel.this, new ChartSettingView(getPanelContext(ChartSettingsPanel.this), ChartSettingsPanel.this));
                        getTabContentFirst(ChartSettingsPanel.this).setLayoutParams(params);
                        ChartSettingsPanel.this.tabContainer.addView(getTabContentFirst(ChartSettingsPanel.this));
                    }
                } else if (viewKind == tabKindSecond) {
                    if (getTabContentSecond(ChartSettingsPanel.this) == null) {
                        ChartSettingsPanel.setTabContentSecond(ChartSettingsPanel.this, new IndicatorSettingView(getPanelContext(ChartSettingsPanel.this), ChartSettingsPanel.this));
                        getTabContentSecond(ChartSettingsPanel.this).setLayoutParams(params);
                        ChartSettingsPanel.this.tabContainer.addView(getTabContentSecond(ChartSettingsPanel.this));
                    }
                } else if (viewKind == tabKindThird) {
                    if (getTabContentThird(ChartSettingsPanel.this) == null) {
                        // Only the third content view receives the full-screen flag given to the
                        // panel constructor.
                        ChartSettingsPanel.setTabContentThird(ChartSettingsPanel.this, new IndicatorSettingsLayout(getPanelContext(ChartSettingsPanel.this), ChartSettingsPanel.this, isFullScreen(ChartSettingsPanel.this)));
                        getTabContentThird(ChartSettingsPanel.this).setLayoutParams(params);
                        ChartSettingsPanel.this.tabContainer.addView(getTabContentThird(ChartSettingsPanel.this));
                    }
                } else if (viewKind == tabKindFourth && getTabContentFourth(ChartSettingsPanel.this) == null) {
                    ChartSettingsPanel.setTabContentFourth(ChartSettingsPanel.this, new IndicatorSettingsView(getPanelContext(ChartSettingsPanel.this), ChartSettingsPanel.this));
                    getTabContentFourth(ChartSettingsPanel.this).setLayoutParams(params);
                    ChartSettingsPanel.this.tabContainer.addView(getTabContentFourth(ChartSettingsPanel.this));
                }
                // Called after creation, so setTabView finds a non-null content view for this
                // kind.
                ChartSettingsPanel.this.setTabView(viewKind);
            }
        };

        // Each tab takes its title from a different ChartConfig section (general, chart setting,
        // indicator, save) under the same "MainTitle" key. String.valueOf shows a null value as
        // "null".
        tabFirst = new ColorTabView(context);
        tabFirst.setVisibility(VISIBLE);
        tabFirst.setImgName("tab_bg_top");
        String tabFirstTitle = String.valueOf(ChartConfig.getInstance().getGeneralValue("MainTitle"));
        tabFirst.setTitleText(tabFirstTitle);
        tabFirst.setTitleTextSize(ScreenScale.toPixels(tabTextSize));
        tabFirst.setTitleGravity(Gravity.CENTER);
        tabFirst.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_control_tab_not_chosen_color", ""));
        tabFirst.setViewKind(tabKindFirst);
        tabFirst.setClickListener(tabClickListener);
        rootLayer.addView(tabFirst);

        tabSecond = new ColorTabView(context);
        tabSecond.setVisibility(VISIBLE);
        tabSecond.setImgName("tab_bg_top");
        String tabSecondTitle = String.valueOf(ChartConfig.getInstance().getChartSettingValue("MainTitle"));
        tabSecond.setTitleText(tabSecondTitle);
        tabSecond.setTitleTextSize(ScreenScale.toPixels(tabTextSize));
        tabSecond.setTitleGravity(Gravity.CENTER);
        tabSecond.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_control_tab_not_chosen_color", ""));
        tabSecond.setViewKind(tabKindSecond);
        tabSecond.setClickListener(tabClickListener);
        rootLayer.addView(tabSecond);

        tabThird = new ColorTabView(context);
        tabThird.setVisibility(VISIBLE);
        tabThird.setImgName("tab_bg_top");
        String tabThirdTitle = String.valueOf(ChartConfig.getInstance().getIndicatorValue("MainTitle"));
        tabThird.setTitleText(tabThirdTitle);
        tabThird.setTitleTextSize(ScreenScale.toPixels(tabTextSize));
        tabThird.setTitleGravity(Gravity.CENTER);
        tabThird.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_control_tab_not_chosen_color", ""));
        tabThird.setViewKind(tabKindThird);
        tabThird.setClickListener(tabClickListener);
        rootLayer.addView(tabThird);

        tabFourth = new ColorTabView(context);
        tabFourth.setVisibility(VISIBLE);
        tabFourth.setImgName("tab_bg_top");
        String tabFourthTitle = String.valueOf(ChartConfig.getInstance().getSaveValue("MainTitle"));
        tabFourth.setTitleText(tabFourthTitle);
        tabFourth.setTitleTextSize(ScreenScale.toPixels(tabTextSize));
        tabFourth.setTitleGravity(Gravity.CENTER);
        tabFourth.setTitleTextColor(ChartTheme.getInstance().getColorValue("chart_control_tab_not_chosen_color", ""));
        tabFourth.setViewKind(tabKindFourth);
        tabFourth.setClickListener(tabClickListener);
        rootLayer.addView(tabFourth);

        // In portrait the container is 540 by 806 design units with a top margin of 117, so it
        // ends at 117 + 806 = 923. In landscape it is panelWidth wide, the scaled design width
        // high, and its top margin comes from 65 + 62 − 12 = 115 design units.
        FrameLayout.LayoutParams tabFragmentParams = null;
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabFragmentParams = new FrameLayout.LayoutParams((int) ScreenScale.toDesignScaled(Dimens.DESIGN_WIDTH, true), (int) ScreenScale.toDesignScaled(Dimens.PANEL_HEIGHT, false), Gravity.TOP);
            tabFragmentParams.setMargins(0, (int) ScreenScale.toDesignScaled(Dimens.CONTENT_MARGIN_TOP, false), 0, 0);
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabFragmentParams = new FrameLayout.LayoutParams(panelWidth, (int) ScreenScale.toDesignScaled(Dimens.DESIGN_WIDTH, true), Gravity.TOP);
            tabFragmentParams.setMargins(0, (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, true) + (int) ScreenScale.toDesignScaled(Dimens.TITLE_BAR_HEIGHT, false) - (int) ScreenScale.toDesignScaled(12, true), 0, 0);
        }
        tabContainer.setLayoutParams(tabFragmentParams);

        // Tabs sit in one row at top 62, just under the 62-high title bar. In portrait each is 135
        // wide, at left 0, 135, 270 and 405, filling 540. In landscape each is panelWidth / 4
        // wide; for a panelWidth of 923 that is 230, at left 0, 230, 461 and 692, and integer
        // division leaves one pixel at the right.
        FrameLayout.LayoutParams tabFirstParams = null;
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabFirstParams = new FrameLayout.LayoutParams((int) ScreenScale.toDesignScaled(Dimens.TAB_WIDTH, true), (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, false), Gravity.TOP);

        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabFirstParams = new FrameLayout.LayoutParams(panelWidth / 4, (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, true), Gravity.TOP);
        }
        // This tab's top margin is set after the branch for both orientations; the other three
        // tabs set it inside their branches.
        tabFirstParams.setMargins(0, (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false), 0, 0);
        tabFirst.setLayoutParams(tabFirstParams);

        FrameLayout.LayoutParams tabSecondParams = null;
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabSecondParams = new FrameLayout.LayoutParams((int) ScreenScale.toDesignScaled(Dimens.TAB_WIDTH, true), (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, false), Gravity.TOP);
            tabSecondParams.setMargins((int) ScreenScale.toDesignScaled(Dimens.TAB_WIDTH, true), (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false), 0, 0);
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabSecondParams = new FrameLayout.LayoutParams(panelWidth / 4, (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, true), Gravity.TOP);
            tabSecondParams.setMargins(panelWidth / 4, (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false), 0, 0);
        }
        tabSecond.setLayoutParams(tabSecondParams);

        FrameLayout.LayoutParams tabThirdParams = null;
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabThirdParams = new FrameLayout.LayoutParams((int) ScreenScale.toDesignScaled(Dimens.TAB_WIDTH, true), (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, false), Gravity.TOP);
            // The multiple is taken before scaling, so the left edge is the scaled value of 270,
            // not twice a rounded 135. Each edge stays within one rounding step of its design
            // position.
            tabThirdParams.setMargins((int) ScreenScale.toDesignScaled(2 * Dimens.TAB_WIDTH, true), (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false), 0, 0);
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabThirdParams = new FrameLayout.LayoutParams(panelWidth / 4, (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, true), Gravity.TOP);
            tabThirdParams.setMargins(panelWidth / 2, (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false), 0, 0);
        }
        tabThird.setLayoutParams(tabThirdParams);

        FrameLayout.LayoutParams tabFourthParams = null;
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabFourthParams = new FrameLayout.LayoutParams((int) ScreenScale.toDesignScaled(Dimens.TAB_WIDTH, true), (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, false), Gravity.TOP);
            tabFourthParams.setMargins((int) ScreenScale.toDesignScaled(3 * Dimens.TAB_WIDTH, true), (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false), 0, 0);
        } else if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tabFourthParams = new FrameLayout.LayoutParams(panelWidth / 4, (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, true), Gravity.TOP);
            tabFourthParams.setMargins(panelWidth * 3 / 4, (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false), 0, 0);
        }
        tabFourth.setLayoutParams(tabFourthParams);
    }

    /**
     * Title image, title text and close button are added in that order, so the button is drawn
     * over the text and image. Each is then placed with ChartUtil.placeViewAbsolute in design
     * units.
     */
    public void initTitleBar() {
        titleImage = new ImageView(context);
        titleImage.setVisibility(VISIBLE);
        titleImage.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_title"));
        rootLayer.addView(titleImage);

        titleText = new TextView(context);
        titleText.setVisibility(VISIBLE);
        // The title text comes from ChartConfig.getTitle and is drawn bold in opaque white.
        String smallTitle = ChartConfig.getInstance().getTitle();
        titleText.setText(smallTitle);
        titleText.setTextSize(ScreenScale.toPixels(titleTextSize));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTypeface(ScreenScale.boldTypeface);
        titleText.setTextColor(ChartUtil.parseColor("0xffffffff"));
        rootLayer.addView(titleText);

        closeButton = new Button(context);
        closeButton.setVisibility(VISIBLE);
        closeButton.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("btn_title_close"));
        // Not raised by the theme's button elevation, so an editor added over the window later takes the taps at its place.
        closeButton.setStateListAnimator(null);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only notifies the listener; the panel does not remove itself.
                if (chartSettingListener != null)
                    chartSettingListener.onClose();
            }
        });
        rootLayer.addView(closeButton);

        // Portrait uses the 540 design width with the close button at x 478. Landscape stretches
        // the title image and text to 923 and moves the button to x 858. Neither branch runs in
        // any other orientation.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ChartUtil.placeViewAbsolute(titleImage, 0, 0, Dimens.PANEL_WIDTH, Dimens.TITLE_BAR_HEIGHT);
            ChartUtil.placeViewAbsolute(titleText, 0, 0, Dimens.PANEL_WIDTH, Dimens.TITLE_BAR_HEIGHT);
            ChartUtil.placeViewAbsolute(closeButton, 478, 0, Dimens.CLOSE_BUTTON_WIDTH, Dimens.CLOSE_BUTTON_HEIGHT);
        } else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ChartUtil.placeViewAbsolute(titleImage, 0, 0, Dimens.LANDSCAPE_WIDTH, Dimens.TITLE_BAR_HEIGHT);
            ChartUtil.placeViewAbsolute(titleText, 0, 0, Dimens.LANDSCAPE_WIDTH, Dimens.TITLE_BAR_HEIGHT);
            ChartUtil.placeViewAbsolute(closeButton, 858, 0, Dimens.CLOSE_BUTTON_WIDTH, Dimens.CLOSE_BUTTON_HEIGHT);
        }
    }

    /**
     * Reapplies the portrait layout from initTabViews to the container and the four tabs, whatever
     * the current orientation. The panel's own size, rootLayer and the content views' layout
     * params stay as they are.
     */
    public void relayoutTabs() {
        FrameLayout.LayoutParams layoutContainer = new FrameLayout.LayoutParams(
                (int) ScreenScale.toDesignScaled(Dimens.PANEL_WIDTH_ALT, true),
                (int) ScreenScale.toDesignScaled(Dimens.PANEL_HEIGHT, false),
                Gravity.TOP);
        layoutContainer.setMargins(0, (int) ScreenScale.toDesignScaled(Dimens.CONTENT_MARGIN_TOP, false), 0, 0);
        tabContainer.setLayoutParams(layoutContainer);

        FrameLayout.LayoutParams tabSize1 = new FrameLayout.LayoutParams(
                (int) ScreenScale.toDesignScaled(Dimens.TAB_WIDTH, true),
                (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, false),
                Gravity.TOP);
        tabSize1.setMargins(0, (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false), 0, 0);
        tabFirst.setLayoutParams(tabSize1);

        FrameLayout.LayoutParams tabSize2 = new FrameLayout.LayoutParams((int) ScreenScale.toDesignScaled(Dimens.TAB_WIDTH, true),
                (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, false),
                Gravity.TOP);
        tabSize2.setMargins((int) ScreenScale.toDesignScaled(Dimens.TAB_WIDTH, true),
                (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false),
                0, 0);
        tabSecond.setLayoutParams(tabSize2);

        FrameLayout.LayoutParams tabSize3 = new FrameLayout.LayoutParams((int) ScreenScale.toDesignScaled(Dimens.TAB_WIDTH, true),
                (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, false),
                Gravity.TOP);
        tabSize3.setMargins((int) ScreenScale.toDesignScaled(2 * Dimens.TAB_WIDTH, true),
                (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false),
                0, 0);
        tabThird.setLayoutParams(tabSize3);

        FrameLayout.LayoutParams tabSize4 = new FrameLayout.LayoutParams((int) ScreenScale.toDesignScaled(Dimens.TAB_WIDTH, true),
                (int) ScreenScale.toDesignScaled(Dimens.TAB_HEIGHT, false),
                Gravity.TOP);
        tabSize4.setMargins((int) ScreenScale.toDesignScaled(3 * Dimens.TAB_WIDTH, true),
                (int) ScreenScale.toDesignScaled(Dimens.TAB_TOP_OFFSET, false),
                0, 0);
        tabFourth.setLayoutParams(tabSize4);
    }

    /**
     * Replaces the chart view set by the constructor; nothing in this class reads chartChannel.
     */
    public void setChartChannel(ChartContainerView channel) {
        chartChannel = channel;
    }

    public void setOnChartSettingViewListener(ChartSettingListener listener) {
        chartSettingListener = listener;
    }

    /**
     * Hides every child of tabContainer, then shows the one for tabKind. That content view must
     * already exist, and the click listener creates it before calling. The kind is saved and
     * onSettingChanged is sent on every call, including when the same tab is picked again.
     */
    public void setTabView(int tabKind) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setVisibility(GONE);
        }
        if (tabKind == tabKindFirst)
            tabContentFirst.setVisibility(VISIBLE);
        else if (tabKind == tabKindSecond)
            tabContentSecond.setVisibility(VISIBLE);
        else if (tabKind == tabKindThird)
            tabContentThird.setVisibility(VISIBLE);
        else if (tabKind == tabKindFourth) {
            tabContentFourth.setVisibility(VISIBLE);
        }
        // Saved as a plain decimal string so the constructor can read it back with
        // Integer.parseInt.
        ChartUtil.savePreference(context, StoragePaths.folderPrefix, "CHARTSETTING_TAB_INDEX", String.format("%d", tabKind));
        notifyChanged();
    }

    public void setThemeState(int themeState) {
        ChartTheme.getInstance().setThemeState(themeState);
    }

    public void setWindowParam(WindowManager.LayoutParams params) {
        windowParams = params;
    }

    public void refreshTitleLayout() {
        // Always uses the portrait placement: 540 and 62 equal Dimens.PANEL_WIDTH and
        // TITLE_BAR_HEIGHT, and 478 equals CLOSE_BUTTON_X.
        ChartUtil.placeViewAbsolute(titleImage, 0, 0, 540, 62);
        ChartUtil.placeViewAbsolute(titleText, 0, 0, 540, 62);
        ChartUtil.placeViewAbsolute(closeButton, 478, 0, Dimens.CLOSE_BUTTON_WIDTH, Dimens.CLOSE_BUTTON_HEIGHT);
    }

    public void notifyClose() {
        // Same null check as the close button and the back key, so with no listener set this does
        // nothing.
        if (chartSettingListener != null)
            chartSettingListener.onClose();
    }

    public void notifyChanged() {
        if (chartSettingListener != null)
            chartSettingListener.onSettingChanged();
    }

    public void removeRootView(View view) {
        rootLayer.removeView(view);
    }

    public void clearTabsChosen() {
        // Only the chosen mark is reset; the enabled state is handled separately by the click
        // listener and enableTabs.
        tabFirst.setChosen(false);
        tabSecond.setChosen(false);
        tabThird.setChosen(false);
        tabFourth.setChosen(false);
    }

    /**
     * onClose comes from the close button, the back key and notifyClose. onSettingChanged comes
     * from notifyChanged, which setTabView calls on each tab switch.
     */
    public interface ChartSettingListener {
        void onClose();

        void onSettingChanged();
    }

    // Layout sizes in design units
    public class Dimens {
        /**
         * The portrait sizes fit together exactly: four tabs of 135 make up the 540 design width,
         * and the content area starts at 117 and runs 806 to end at 923.
         */
        public static final int DESIGN_WIDTH = 540;
        public static final int LANDSCAPE_WIDTH = 923;
        public static final int PANEL_WIDTH = 540;
        public static final int TITLE_BAR_HEIGHT = 62;
        public static final int CLOSE_BUTTON_X = 478;
        public static final int CLOSE_BUTTON_WIDTH = 66;
        public static final int CLOSE_BUTTON_HEIGHT = 65;
        public static final int TAB_TOP_OFFSET = 62;
        public static final int TAB_WIDTH = 135;
        public static final int TAB_HEIGHT = 65;
        public static final int CONTENT_MARGIN_TOP = 117;
        public static final int PANEL_WIDTH_ALT = 540;
        public static final int PANEL_HEIGHT = 806;
        public static final int PANEL_WIDTH_LARGE = 540;
        public static final int SIZE_420 = 420;
        public static final int SIZE_420_SECOND = 420;
        public static final int SIZE_100 = 100;
        public static final int SIZE_260 = 260;
        public static final int SIZE_140_SECOND = 140;
        public static final int SIZE_70 = 70;
        public static final int SIZE_140_THIRD = 140;
        public static final int SIZE_210 = 210;
        public static final int SIZE_210_SECOND = 210;
        public static final int SIZE_350 = 350;
        public static final int SIZE_420_THIRD = 420;
        public static final int SIZE_140_FOURTH = 140;
        public static final int SIZE_420_FOURTH = 420;
        public static final int SIZE_420_FIFTH = 420;
        public static final int SIZE_50 = 50;
        public static final int SIZE_240 = 240;
        public static final int SIZE_580 = 580;
        public static final int SIZE_400 = 400;
        public static final int SIZE_160 = 160;
        public static final int SIZE_140 = 140;
        public static final int SIZE_5 = 5;
        public static final int SIZE_0 = 0;
        public static final int SIZE_170 = 170;
        public static final int SIZE_50_SECOND = 50;
        public static final int SIZE_40 = 40;
        public static final int SIZE_90 = 90;
        public static final int SIZE_1350 = 1350;
        public static final int SIZE_1450 = 1450;
        public static final int SIZE_1450_SECOND = 1450;
        public static final int SIZE_1800 = 1800;
    }
}
