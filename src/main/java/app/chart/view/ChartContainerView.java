/*
 * Hosts a chart view and a collapsible toolbox inside one FrameLayout, and is the facade through
 * which the host screen drives them. initChartViews builds the children from parallel arrays of
 * view types and design-space rects. onMeasure then calls layoutViews, which moves the chart over
 * the toolbox's space while the toolbox is not toggled, rescales the rects to the measured size
 * and places both children. Most public methods forward to ChartView2 or one of its view managers
 * by id, and ChartView2 callbacks are relayed to the registered ChartEventListener. Favorite
 * indicators and tick periods are stored as comma-joined preference strings, and the settings
 * panel is shown as a separate application-panel window.
 */
package app.chart.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.cache.TreeNode;
import app.cache.ChartStore;
import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.TechnicalIndicators;
import app.chart.constants.IndicatorRegistry;
import app.chart.draw.ChartRect;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.popup.widget.ImageResources;
import app.chart.indicator.settings.IndicatorSettingsView;
import app.chart.model.AssistanceStyle;
import app.chart.model.LineStyle;
import app.chart.model.RenderOptions;
import app.chart.storage.StoragePaths;
import app.settings.StorageManager;
import app.settings.StorageRecord;
import chart.toolbox.ToolBox;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartContainerView extends FrameLayout implements ToolBox.ToolBoxListener, ChartView2.ChartViewListener, ChartSettingsPanel.ChartSettingListener  {
    /**
     * Handed to each ChartView2 when initChartViews creates it; setting it afterwards does not
     * reach a chart view that already exists.
     */
    private AxChartTrListener axChartTrListener;
    private ChartSettingsPanel chartSettingView = null;
    /**
     * Gates onLayout: once true, FrameLayout's own layout pass is skipped until onMeasure or
     * onToggle clears it again.
     */
    private boolean layoutDone = false;
    private Context context;
    /**
     * Passed to the settings panel's constructor each time showChartSettingView opens it.
     */
    private boolean abroadJisu = false;
    /* 단위 pixel 의 크기수 */
    public static float density = 0;
    private ChartView2 chartView;
    /**
     * Parallel to viewRects: 0 marks a chart view and 1 the toolbox; the layout code ignores any
     * other value.
     */
    private int[] viewTypes;
    /**
     * Rects in the design coordinate space, rescaled to the measured size on every layout; the
     * array is kept by reference from initChartViews.
     */
    private ChartRect[] viewRects;
    private ToolBox toolBox;
    /**
     * Receives the chart requests and edits relayed from ChartView2, plus a notice when the
     * settings panel closes.
     */
    public interface ChartEventListener
    {
        void onRequestChartData(ArrayList<ArrayList<RenderOptions>> chartPropertyList);

        void onViewManagerTouchwithChartDataProperty(int id, ArrayList<RenderOptions> chartDataPropertyList);

        void onChartSettingChange();

        void onSendTRwithChartDataProperty(int viewManagerId, ArrayList<RenderOptions> chartPropertyList);

        void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int region, String indicatorName, String type, LineStyle params);
    }
    public ChartEventListener chartEventListener;
    /**
     * The context must be an Activity, because the window manager is reached through a cast here
     * and again when the settings panel is shown or closed.
     */
    public ChartContainerView(Context context) {
        super(context);
        this.context = context;
        ImageResources.getInstance().setContext(this.context);
        /* 디자인 크기 */
        int designWidth = 0;
        int designHeight = 0;
        /* 세로 가로 크기 */
        int vwidth = ChartUtil.getScreenSize(this.context, true, true, true);
        int vheight = ChartUtil.getScreenSize(this.context, true, true, false);
        // Screen size is read again for each orientation, with different flag arguments for
        // landscape, and the fixed design size is swapped to match: 540x923 in portrait, 923x540
        // in landscape. Any other orientation keeps the first measurement and a 0x0 design size.
        if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            vwidth = ChartUtil.getScreenSize(this.context, true, true, true);
            vheight = ChartUtil.getScreenSize(this.context, true, true, false);
            designWidth = 540;
            designHeight = 923;
        }
        else if(this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            vwidth = ChartUtil.getScreenSize(this.context, false, true, true);
            vheight = ChartUtil.getScreenSize(this.context, false, true, false);
            designWidth = 923;
            designHeight = 540;
        }
        //pixel 의 밀도
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = ((Activity)(this.context)).getWindowManager().getDefaultDisplay();
        display.getMetrics(outMetrics);
        density = outMetrics.density;

        // ScreenScale is initialised first, then given the measured screen size through
        // setDesignSize and the fixed design size through setScreenSize; showChartSettingView
        // later overwrites the setDesignSize value with the visible window frame.
        ScreenScale.init(this.context);
        /* 현재 화면 */
        ScreenScale.setDesignSize(vwidth, vheight);
        /* 다자인 화면 */
        ScreenScale.setScreenSize(designWidth, designHeight);
        ChartStore.getInstance();
        ChartStore.getInstance().setContext(this.context);
        // The theme is created only when no instance exists yet, so later containers reuse the
        // existing theme and its state.
        if(ChartTheme.getInstance() == null)
            ChartTheme.init(this.context);
        // Registers this container as the storage manager's engine, replacing any container
        // registered earlier.
        StorageManager.getInstance().engine = this;
    }

    /**
     * Classifies a strip rect by its shape and position. Wider than tall means a top or bottom
     * strip: 2 at top 0, otherwise 4. Anything else, including a square, is a left or right strip:
     * 1 at left 0, otherwise 3. Odd results therefore mean a horizontal offset, which layoutViews
     * relies on. Example: left 0, top 500, width 300, height 40 yields 4.
     */
    private int getDirection(ChartRect chartRect)
    {
        int direction = 0;
        if(chartRect.width > chartRect.height)
        {
            // 세로
            if(chartRect.top == 0)
            {
                direction = 2;		// 위에서 아래로
            }
            else
                direction = 4;
        }
        else
        {
            // 가로
            if(chartRect.left == 0)
            {
                direction = 1;		// 좌에서 우
            }
            else
                direction = 3;
        }
        return direction;
    }

    /**
     * 메인 차트 배치를 변화 지점
     * @param vwidth - 화면 가로 크기
     * @param vheight - 화면 세로 크기
     */
    private void layoutViews(int vwidth, int vheight)
    {
        // Returns early until initChartViews has created a toolbox, and that call is also what
        // sets viewTypes and viewRects.
        if(toolBox == null)
            return;

        ChartRect[] newRects = new ChartRect[viewTypes.length];
        // While the toolbox is not toggled, it gets a zero-size rect at its own origin. Every
        // other view is pulled back by the toolbox's width (odd direction) or height (even
        // direction), clamped at 0. Example: toolbox at left 0 with width 60 and direction 1; a
        // chart at left 60 moves to 0 and a chart at left 200 moves to 140, with sizes unchanged.
        if(toolBox.isToggled() == false)
        {
            // 가변 위치 구하기
            int toolboxIndex = 0;
            int prevDir = 0;
            ChartRect toolRect = null;
            // Only the first toolbox entry is used as the reference.
            for(int j=0;j<viewTypes.length;j++)
            {
                if(viewTypes[j] == 1)
                {
                    prevDir = getDirection(viewRects[j]);
                    toolboxIndex = j;
                    toolRect = viewRects[j];
                    break;
                }
            }
            // 다른 chartView 를 가변에 따라 위치 지정
            for(int j=0;j<viewTypes.length;j++)
            {
                if(j == toolboxIndex)
                    newRects[j] = new ChartRect(viewRects[j].left, viewRects[j].top, 0, 0);
                else
                {
                    if(prevDir % 2 == 1)
                    {
                        // 가로가 변경됨
                        newRects[j] = new ChartRect(viewRects[j].left-toolRect.width>0 ? viewRects[j].left-toolRect.width : 0, viewRects[j].top, viewRects[j].width, viewRects[j].height);
                    }
                    else
                        newRects[j] = new ChartRect(viewRects[j].left, viewRects[j].top-toolRect.height>0 ? viewRects[j].top-toolRect.height : 0, viewRects[j].width, viewRects[j].height);
                }
            }
        }
        else
        {
            // When toggled, the design rects are used unshifted.
            newRects = viewRects;
        }

        // Converts the design-space rects to the measured size before the children are placed.
        ChartRect[] nviewRects = TechnicalIndicators.rescalePoints(vwidth, vheight, newRects);
        // system view 에 대해서만 적용
        for(int j=0;j<viewTypes.length;j++)
        {
            if(viewTypes[j] == 0)
            {
                ChartUtil.placeViewInRect(chartView, nviewRects[j]);
            }
            else if(viewTypes[j] == 1)
            {
                ChartUtil.placeViewInRect(toolBox, nviewRects[j]);
            }
        }
        // Re-derives the toolbox's direction and slot from the full, unshifted rects, so the
        // toolbox learns where it would sit even when layoutViews has just collapsed it.
        updateViewRects(vwidth, vheight);
    }

    /**
     * Positions the toolbox from rescaled copies of every stored rect, independent of the toggle
     * state. The ChartRect copy constructor is used so that viewRects itself is never passed to
     * rescalePoints here.
     */
    private void updateViewRects(int vwidth, int vheight) {
        // 배치를 한다.
        ChartRect[] newRects = new ChartRect[viewRects.length];

        for (int k = 0; k < viewRects.length; k++) {
            newRects[k] = new ChartRect(viewRects[k]);
        }

        ChartRect[] ndrawRects = TechnicalIndicators.rescalePoints(vwidth, vheight, newRects);
        ChartRect chartViewRect = new ChartRect();

        for(int j=0;j<viewRects.length;j++)
        {
            if (viewTypes[j] == 1) {
                chartViewRect = ndrawRects[j];
                int direction = getDirection(ndrawRects[j]);//위쪽에서 아래로 toolBox가 보여지는가.
                toolBox.showAt(direction, chartViewRect);
            }
        }
    }

    /**
     * True from showChartSettingView until onClose clears the panel reference.
     */
    public boolean isChartSettingShown()
    {
        if(chartSettingView != null)
            return true;
        return false;
    }

    public void setIndicatorEnabled(String indicatorName, boolean enabled) {
        if(chartView != null)
            chartView.loadChart(indicatorName, enabled);
    }

    public void setViewMode(int viewMode) {
        if(chartView != null)
            chartView.loadChartByType(viewMode);
    }

    /**
     * Like most forwarding methods below, this dereferences chartView without a check, so
     * initChartViews must first have created a chart view.
     */
    public boolean hasChartData(int id, String propertyName, String value) {
        return chartView.isSavedOption(id, propertyName, value);
    }

    public void setChartDataBytes(int serviceType, int id, byte[] data, String description) {
        chartView.getViewManager(id).updateChartData(serviceType, data, description);
    }

    /**
     * The parameter shadows the field, hence this.chartView; the argument is passed through as the
     * event source.
     */
    public void setChartDataObject(Object chartView, String eventName) {
        if(this.chartView != null) {
            this.chartView.notifyChartEvent(chartView, eventName);
        }
    }

    /**
     * Returns an empty string when no chart view exists. data must be a byte array, or the cast
     * throws ClassCastException.
     */
    public String getChartDataString(int serviceType, int id, Object data, String option, boolean debugEnabled) {
        if(chartView != null) {
            return chartView.getViewManager(id).createChartData(serviceType, (byte[]) data, option, debugEnabled);
        }

        return "";
    }

    /**
     * Calls addAssistance with the name and returns its result; an id of -1 runs it on every view
     * manager from 0 up to the count.
     */
    public boolean isIndicatorSet(int id, String name )
    {
        if(id == -1)
        {
            boolean value = false;
            // Every view manager adds it; true when any of them changed.
            for(int j=0;j<chartView.getViewManagerCount();j++)
            {
                value |= chartView.getViewManager(j).addAssistance(name);
            }
            return value;
        }
        return chartView.getViewManager(id).addAssistance(name);
    }

    public void setViewIndex(int id, int index)
    {
        chartView.getViewManager(id).removeEstimate(index);
    }

    /**
     * Mirrors isIndicatorSet using removeAssistance. With id -1, the |= keeps going after a true
     * result, so every view manager is processed.
     */
    public boolean isIndicatorVisible(int id, String name )
    {
        if(id == -1)
        {
            boolean value = false;
            for(int j=0;j<chartView.getViewManagerCount();j++)
            {
                value |= chartView.getViewManager(j).removeAssistance(name);
            }
            return value;
        }
        return chartView.getViewManager(id).removeAssistance(name);
    }

    /**
     * Appends to the stored list and writes it back joined by commas, without checking for an
     * existing entry. Example: stored "A,B" plus "C" saves "A,B,C", and adding "A" again saves
     * "A,B,C,A".
     */
    public void addFavoriteIndicator(String indicatorName) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("");

        ArrayList<String> favoriteIndicatorList = getFavoriteIndicatorKeyList();
        favoriteIndicatorList.add(indicatorName);

        for (int j = 0; j < favoriteIndicatorList.size(); j++) {
            buffer.append(favoriteIndicatorList.get(j));
            if (j != favoriteIndicatorList.size() - 1)
                buffer.append(",");
        }
        String newFavoriteIndiacators = buffer.toString();
        ChartUtil.savePreference(getContext(), StoragePaths.folderPrefix, "CHARTSETTING_FAVORITE_INDICATOR",
                newFavoriteIndiacators);
    }

    /**
     * Removes by position in the stored order. An index outside 0..size-1 throws
     * IndexOutOfBoundsException from ArrayList.remove, and nothing is saved.
     */
    public void removeFavoriteIndicatorAt(int index) {
        // 저장
        StringBuffer buffer = new StringBuffer();
        buffer.append("");

        ArrayList<String> favoriteIndicatorList = getFavoriteIndicatorKeyList();
        favoriteIndicatorList.remove(index);

        for (int j = 0; j < favoriteIndicatorList.size(); j++) {
            buffer.append(favoriteIndicatorList.get(j));
            if (j != favoriteIndicatorList.size() - 1)
                buffer.append(",");
        }
        String newFavoriteIndiacators = buffer.toString();

        ChartUtil.savePreference(getContext(), StoragePaths.folderPrefix, "CHARTSETTING_FAVORITE_INDICATOR",
                newFavoriteIndiacators);
    }

    /**
     * Drops every entry equal to indicatorKey and keeps the rest in order; indicatorKey must not
     * be null, since equals is called on it.
     */
    public void removeFavoriteIndicatorKey(String indicatorKey) {
        // 저장
        StringBuffer buffer = new StringBuffer();
        buffer.append("");

        ArrayList<String> favoriteIndicatorList = getFavoriteIndicatorKeyList();

        for (int j = 0; j < favoriteIndicatorList.size(); j++) {
            if (!indicatorKey.equals(favoriteIndicatorList.get(j))) {
                buffer.append(favoriteIndicatorList.get(j));
                if (j != favoriteIndicatorList.size() - 1)
                    buffer.append(",");
            }
        }
        String newFavoriteIndiacators = buffer.toString();

        ChartUtil.savePreference(getContext(), StoragePaths.folderPrefix, "CHARTSETTING_FAVORITE_INDICATOR",
                newFavoriteIndiacators);
    }

    public void removeChartView(int index) {
        chartView.removeSavedFile(index);
    }

    public void clearAllChartData() {
        chartView.clearSavedFiles();
    }

    public boolean hasChartDataProperty(int option, String value)
    {
        return chartView.getViewManager(option).removeIndicator(value);
    }

    public void resetChartSettings() {
        chartView.requestAllChartData();
    }

    public void setAllViewManagersEnabled(boolean useTab) {
        chartView.setDisplayOption(useTab);
    }

    public boolean containsIndicatorData(String viewTitle, String indicatorName) {
        return chartView.hasChartValue(viewTitle, indicatorName);
    }

    public void setChartProperty(int option, RenderOptions value) {
        chartView.getViewManager(option).setChartDataProperty(value);
    }

    public void setChartValue(int option, String _property, String key, Object value)
    {
        chartView.updateChartValue(option, _property, key, value);
    }

    @Override
    public void onToggle(boolean toggled) {
        // Only the toolbox is repositioned here; the chart view is moved by layoutViews on the
        // next onMeasure. Clearing layoutDone lets the next onLayout run FrameLayout's layout
        // again.
        layoutDone = false;
        updateViewRects(getWidth(), getHeight());
    }

    /**
     * Picks the preference key by periodType: 366 and above writes CHARTSETTING_TICK_PERIOD,
     * anything lower writes CHARTSETTING_MINUTE_PERIOD, matching the split in getTickPeriods.
     * Example: ["1","5","10"] is saved as "1,5,10", while an empty list saves "", which
     * getTickPeriods reads back as the defaults.
     */
    public void saveTickPeriods(ArrayList<String> tickPeriods, int periodType) {
        if(periodType >= 366){
            StringBuffer buffer = new StringBuffer();
            buffer.append("");

            for (int j = 0; j < tickPeriods.size(); j++) {
                buffer.append(tickPeriods.get(j));
                if (j != tickPeriods.size() - 1)
                    buffer.append(",");
            }
            String newTickPeriods = buffer.toString();
            ChartUtil.savePreference(getContext(), StoragePaths.folderPrefix, "CHARTSETTING_TICK_PERIOD",
                    newTickPeriods);
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("");

            for (int j = 0; j < tickPeriods.size(); j++) {
                buffer.append(tickPeriods.get(j));
                if (j != tickPeriods.size() - 1)
                    buffer.append(",");
            }
            String newTickPeriods = buffer.toString();
            //  저장(분틱)
            ChartUtil.savePreference(getContext(), StoragePaths.folderPrefix, "CHARTSETTING_MINUTE_PERIOD",
                    newTickPeriods);
        }

    }

    /**
     * Targets view manager 0, as do setChartLabel, refreshIndicator and getMainIndicator.
     */
    public void setMainViewValue(int index, String value) {
        chartView.getViewManager(0).setColorAt(index, value);
    }

    public void setChartAssistance(String key, AssistanceStyle assistanceLineData) {
        chartView.setAssistanceLine(key, assistanceLineData);
    }

    public void setChartNumbers(String key, ArrayList<Number> list) {
        chartView.setIndicatorIndex(key, list);
    }

    public void setChartScale(int pos, int count) {
        chartView.setViewManagerRange(pos, count);

    }

    /**
     * The selected start and end go straight into setChartScale's pos and count parameters.
     */
    @Override
    public void onEstimateSelected(int start, int end) {
        setChartScale(start, end);
    }

    public void setChartParam(String key, LineStyle chartViewParam)
    {
        chartView.setIndicatorData(key, chartViewParam);
    }

    // 지표이름, 지표설정키, 보조선(유형, 값)
    public void setChartIndicatorProperty(int slaveIndex, String indicatorName, String indicatorKey, AssistanceStyle assistanceLineData) {
        chartView.getViewManager(slaveIndex).setMainIndicatorValue(indicatorName, indicatorKey, assistanceLineData);
    }

    @Override
    public void onSettingChanged() {
        // Does nothing unless the panel is open; otherwise the panel's stored layout params are
        // reapplied to its window.
        if(chartSettingView == null) {
            return;
        }

        WindowManager.LayoutParams lp = chartSettingView.getWindowParam();
        ((Activity) context).getWindow().getWindowManager().updateViewLayout(chartSettingView, lp);
    }

    public void setChartNumberValues(int id, String indicator_name, String key, ArrayList<Number> list)
    {
        chartView.getViewManager(id).setRegionValues(indicator_name, key, list);
    }

    /**
     * Routes the toolbox selection to setViewIndex, so count reaches removeEstimate on view
     * manager index.
     */
    @Override
    public void onToolSelected(int index, int count) {
        setViewIndex(index, count);
    }

    public void setChartParamValues(int id, String key, String value, LineStyle chartViewParam)
    {
        chartView.getViewManager(id).updateIndicatorData(key, value, chartViewParam);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClose() {
        // Returns immediately when no panel is open, so repeated close calls do nothing further.
        if(chartSettingView == null) {
            return;
        }

        ((Activity) context).getWindow().getWindowManager().removeView(chartSettingView);
        // ChartSettingsPanel.chartEnabled is a static flag. When it is set, all chart data is
        // requested again and the flag is reset, so the next close does not repeat the request.
        if(ChartSettingsPanel.chartEnabled)
        {
            resetChartSettings();
            ChartSettingsPanel.chartEnabled = false;
        }
        chartSettingView = null;
        // Unlike the relayed ChartView2 callbacks, this call has no null check, so a
        // ChartEventListener must be registered before the panel closes.
        chartEventListener.onChartSettingChange();
    }

    public boolean hasIndicator(int id, String key) {
        return chartView.isViewManagerOption(id, key);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs FrameLayout's layout only on the first pass after onMeasure or onToggle clears
        // layoutDone; later layout calls leave the children where they are.
        if(!layoutDone) {
            super.onLayout(changed, l, t, r, b);
            layoutDone = true;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = 0;
        int widthSize = 0;

        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED: {
                heightSize = heightMeasureSpec;
                break;
            }
            case MeasureSpec.AT_MOST: {
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
            }
            case MeasureSpec.EXACTLY: {
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
            }
        }

        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED: {
                widthSize = widthMeasureSpec;
                break;
            }
            case MeasureSpec.AT_MOST: {
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
                break;
            }
            case MeasureSpec.EXACTLY: {
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
                break;
            }
        }
        // Each measure pass resets layoutDone and recomputes child placement for the measured size
        // before the children are measured.
        layoutDone = false;
        layoutViews(widthSize, heightSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size FrameLayout computed with the size taken from the specs above.
        super.setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * This and the following three ChartView2 callbacks are relayed to chartEventListener, and are
     * dropped when none is registered.
     */
    @Override
    public void onRequestChartData(ArrayList<ArrayList<RenderOptions>> chartPropertyList) {
        if(chartEventListener != null) {
            chartEventListener.onRequestChartData(chartPropertyList);
        }

    }

    @Override
    public void onSendTRwithChartDataProperty(int viewManagerId, ArrayList<RenderOptions> chartPropertyList) {
        if(chartEventListener != null) {
            chartEventListener.onSendTRwithChartDataProperty(viewManagerId, chartPropertyList);
        }
    }

    @Override
    public void onViewManagerTouchwithChartDataProperty(int id, ArrayList<RenderOptions> chartDataPropertyList) {
        if(chartEventListener != null)
            chartEventListener.onViewManagerTouchwithChartDataProperty(id, chartDataPropertyList);
    }

    @Override
    public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int region, String indicatorName, String type, LineStyle params) {
        if(chartEventListener != null)
            chartEventListener.onIndicatorEditwithRegionIDwithIndicatoriIDwithData(region, indicatorName, type, params);
    }

    public TreeNode getChartDataInfo(String key) {
        return chartView.getChartNodeByName(key);
    }

    public Object getChartValue(int id, String option, String key) {
        return chartView.getChartValue(id, option, key);
    }

    /**
     * Returns a new list on each call, so callers may change it. An empty stored string yields the
     * defaults: 1,3,5,10,15,30 for 366 and above, and the same plus 60 for lower period types.
     * Example: stored "2,4" gives ["2","4"].
     */
    public ArrayList<String> getTickPeriods(int periodType) {
        if(periodType >= 366){
            ArrayList<String> defTickPeriods = new ArrayList<String>();
            String tickValues = ChartUtil.getPreference(getContext(), StoragePaths.folderPrefix, "CHARTSETTING_TICK_PERIOD");
            if(tickValues.equals("")) {
                defTickPeriods.add("1");
                defTickPeriods.add("3");
                defTickPeriods.add("5");
                defTickPeriods.add("10");
                defTickPeriods.add("15");
                defTickPeriods.add("30");
            } else {
                ChartUtil.splitInto(tickValues, defTickPeriods, ",");
            }
            return defTickPeriods;

        } else {
            // 분틱
            ArrayList<String> defTickPeriods = new ArrayList<String>();
            String minValues = ChartUtil.getPreference(getContext(), StoragePaths.folderPrefix, "CHARTSETTING_MINUTE_PERIOD");
            if(minValues.equals("")) {
                defTickPeriods.add("1");
                defTickPeriods.add("3");
                defTickPeriods.add("5");
                defTickPeriods.add("10");
                defTickPeriods.add("15");
                defTickPeriods.add("30");
                defTickPeriods.add("60");
            } else {
                ChartUtil.splitInto(minValues, defTickPeriods, ",");
            }
            return defTickPeriods;
        }
    }

    public HashMap<String, Integer> getCurrentChartList(int id) {
        return chartView.getViewManager(id).getCurrentChartList();
    }

    public void setAbroadJisu(boolean isJisu) {
        abroadJisu = isJisu;
    }

    public void setAxChartTrParserListsner(AxChartTrListener axChartTrParserListener) {
        axChartTrListener = axChartTrParserListener;
    }

    public void setChartID(int id) {
        // Ignored when no chart view exists, whereas getChartID below has no such check.
        if(chartView != null) {
            chartView.setChartID(id);
        }
    }

    public int getChartID() {
        return chartView.getChartID();
    }

    public void setChartLabel(String code) {
        chartView.getViewManager(0).setChartLabel(code);
    }

    public void setChartSettingLongClickOption(boolean longclickedShowSetting) {
        chartView.setChartSettingLongClickOption(longclickedShowSetting);
    }

    public boolean getChartSettingLongClickOption() {
        return chartView.getChartSettingLongClickOption();
    }

    public void setChartSettingThemeState(int themeState) {
        // The theme is the shared ChartTheme instance; the chart is invalidated so it redraws with
        // the new state.
        ChartTheme.getInstance().setThemeState(themeState);
        chartView.invalidate();
    }

    public int getChartSettingThemeState() {
        return ChartTheme.getInstance().getThemeState();
    }

    public void setChartType(int type) {
        if(chartView != null)
            chartView.setChartType(type);
    }

    public int getChartType() {
        return chartView.getChartType();
    }

    /**
     * 설정창 열기
     */
    public void showChartSettingView()
    {
        // Each call builds a new panel, registers this container as both its listener and its
        // chart channel, and replaces the field reference.
        chartSettingView = new ChartSettingsPanel(context, this, abroadJisu);
        chartSettingView.setOnChartSettingViewListener(this);
        chartSettingView.setChartChannel(this);
        Window window = ((Activity)context).getWindow();
        Rect frame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        // Overwrites the ScreenScale design size set in the constructor with the visible window
        // frame, so later scaling uses that frame.
        ScreenScale.setDesignSize(frame.width(), frame.height());

        // The window's y offset is the content view's top, or the visible frame's top when that is
        // 0. Example: content top 0 and frame top 72 give an offset of 72.
        int statusBarHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        if(statusBarHeight == 0)
            statusBarHeight += frame.top;
        WindowManager.LayoutParams lp = null;
        // Creates a translucent application-panel window the size of the visible frame, anchored
        // at the top and shifted down by that offset; the soft-input mode shows the keyboard and
        // pans rather than resizes.
        lp = new WindowManager.LayoutParams(frame.width(), frame.height(), 0, statusBarHeight, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 0,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP;
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

        window.getWindowManager().addView(chartSettingView, lp);
        // The params are stored on the panel so that onSettingChanged can reapply them later.
        chartSettingView.setWindowParam(lp);
        chartSettingView.setBackgroundColor(Color.WHITE);
    }

    public void refreshIndicator() {
        chartView.getViewManager(0).refresh();
    }

    public void showChartSettingTab(int tabIndex, String indicatorName) {
        // Saves the tab index as a decimal string, for example 2 as "2", before the panel is
        // created.
        ChartUtil.savePreference(context, StoragePaths.folderPrefix, "CHARTSETTING_TAB_INDEX", String.format("%d", tabIndex));
        showChartSettingView();

        IndicatorSettingsView indicatorSettingView = new IndicatorSettingsView(getContext());
        indicatorSettingView.setIndicatorView(indicatorName);
        // ChartSettingsPanel.getInstance() is called only after showChartSettingView has
        // constructed a panel, and the indicator page is added through that instance.
        ChartSettingsPanel chartsettingView = ChartSettingsPanel.getInstance();
        chartsettingView.addRootView(indicatorSettingView);
    }

    public void clearChartDataList(int index) {
        chartView.getViewManager(index).getChartDataList().clearAll();
    }

    public void clearFavoriteIndicators()
    {
        // An empty string is what the favorite readers treat as having no favorites.
        ChartUtil.savePreference(getContext(), StoragePaths.folderPrefix, "CHARTSETTING_FAVORITE_INDICATOR",
                "");
    }

    public void setChartSize(int dataSize, int cellWidth)
    {
        chartView.syncChartDataProperty(dataSize, cellWidth);
    }

    /**
     * chart data 사용 여부를 설정한다.
     */
    public void setChartDataEnabled(int option, boolean enabled)
    {
        chartView.getViewManager(option).getChartDataList().clearGroup(enabled);
    }

    public String getChartDataText(RenderOptions chartDataProperty)
    {
        return chartView.getChartDataText(chartDataProperty);
    }

    public ArrayList<RenderOptions> getChartDataPropertyList(int index) {
        return chartView.getViewManager(index).getChartDataPropertyList();
    }

    public RenderOptions getChartDataProperty(int key, String _property) {
        return chartView.getViewManager(key).getDataProperty(_property);
    }

    public RenderOptions getChartDataPropertyAt(int index, int subIndex) {
        // Throws IndexOutOfBoundsException when subIndex is outside the manager's property list.
        return chartView.getViewManager(index).getChartDataPropertyList().get(subIndex);
    }

    public AssistanceStyle getChartAssistance(String key) {
        return chartView.getAssistanceLine(key);
    }

    public ArrayList<Number> getChartNumbers(String key) {
        return chartView.getIndicatorIndex(key);
    }

    public LineStyle getChartParam(String key) {
        return chartView.getIndicatorData(key);
    }

    public AssistanceStyle getChartIndicatorProperty(int slaveIndex, String indicatorName, String indicatorKey) {
        return chartView.getViewManager(slaveIndex).getIndicatorValue(indicatorName, indicatorKey);
    }

    public ArrayList<Number> getChartNumberValues(int id, String indicator_name, String key) {
        return chartView.getViewManager(id).getRegionValues(indicator_name, key);
    }

    public LineStyle getChartParamValues(int id, String key, String value) {
        return chartView.getViewManager(id).getRegionIndicator(key, value);
    }

    public String getChartSettingText(boolean formatSaving) {
        return chartView.getSelectedStateText(formatSaving);
    }

    public int getSavedFileInfoCount() {
        return chartView.getSavedFileInfoCount();
    }

    public ArrayList<StorageRecord> getSavedFileInfoList() {
        return chartView.getSavedFileInfoList();
    }

    public String getMainIndicator() {
        return chartView.getViewManager(0).getMainIndicator();
    }

    public void setChartViewingCount(int range) {
        chartView.getViewManager(-2).setViewingCount(range);
    }

    public void setEmptyBong(boolean empty) {
        // Applies the flag to every view manager from 0 up to the count.
        for(int j=0;j<chartView.getViewManagerCount();j++)
        {
            chartView.getViewManager(j).setEmptyBong(empty);
        }
    }

    public void setMultiChartNode(String node) {
        chartView.setMultiChartNode(node);
    }

    public void setOnAxisChartChannelListener(ChartEventListener chartEventListener) {
        this.chartEventListener = chartEventListener;
    }

    public void initChartViews(int[] viewTypes, ChartRect[] rects) {
        // Must run before most other methods, since it creates chartView and toolBox. The arrays
        // are kept by reference, so later changes by the caller show up in layout. Only entries 0
        // and 1 create views.
        this.viewTypes = viewTypes;
        this.viewRects = rects;

        for(int j=0;j<viewTypes.length;j++)
        {
            if(viewTypes[j] == 0)
            {
                // chart 라면
                chartView = new ChartView2(context);
                // The parser listener is wired in at creation, so setAxChartTrParserListsner must
                // be called before this method for it to reach the chart view.
                chartView.setAxChartTrParserListsner(axChartTrListener);
                chartView.setOnChartViewEventListener(this);
                addView(chartView);
            }
            else if(viewTypes[j] == 1)
            {
                // toolbox 라면
                toolBox = new ToolBox(context, this);
                toolBox.setOnToolBoxToggleListener(this);
                addView(toolBox);
            }
        }
    }

    public ArrayList<ArrayList<String>> getFavoriteIndicatorKeyAndNameList()
    {
        // Each entry is a two-item list of key and title. Category 1 titles come from
        // getIndicatorOverlayTitle, category 2 titles from getIndicatorSubTitle, and any other
        // category gets an empty title. Example: a stored key in category 2 yields that key plus
        // its sub title.
        ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();

        ArrayList<String> favoriteIndicatorKeys =  new ArrayList<String>();
        String values = ChartUtil.getPreference(getContext(), StoragePaths.folderPrefix, "CHARTSETTING_FAVORITE_INDICATOR");
        if(!values.equals(""))
            ChartUtil.splitInto(values, favoriteIndicatorKeys, ",");

        for(int k=0;k<favoriteIndicatorKeys.size();k++)
        {
            ArrayList<String> data = new ArrayList<String>();
            data.add(favoriteIndicatorKeys.get(k));
            String name = "";
            String indicatorName = favoriteIndicatorKeys.get(k);
            if(IndicatorRegistry.getInstance().categoryOf(indicatorName) == 1)
                name = ChartSettingsPanel.getIndicatorOverlayTitle(indicatorName);
            else if(IndicatorRegistry.getInstance().categoryOf(indicatorName) == 2)
                name = ChartSettingsPanel.getIndicatorSubTitle(indicatorName);
            data.add(name);
            list.add(data);
        }
        return list;
    }

    public HashMap<String, Integer> getFavoriteIndicatorKeyHash()
    {
        // Used as a set: each stored key maps to 1, and duplicate keys collapse into one entry.
        HashMap<String, Integer> hash = new HashMap<String, Integer>();
        ArrayList<String> names = getFavoriteIndicatorKeyList();
        for(int i=0;i<names.size();i++)
        {
            hash.put(names.get(i), 1);
        }
        return hash;
    }

    public ArrayList<String> getFavoriteIndicatorKeyList()
    {
        // Reads the comma-joined preference into a new list. An empty stored value gives an empty
        // list, and changes to the result are written only when a caller saves them.
        ArrayList<String> favoriteIndicatorList =  new ArrayList<String>();
        String values = ChartUtil.getPreference(getContext(), StoragePaths.folderPrefix, "CHARTSETTING_FAVORITE_INDICATOR");
        if(!values.equals(""))
            ChartUtil.splitInto(values, favoriteIndicatorList, ",");

        return favoriteIndicatorList;
    }
}
