/*
 * Hosts one ChartView3 child per child of a TreeNode layout. loadChart, setMultiChartNode and
 * loadChartByType fetch a node, updateValue stores it, and loadValue rebuilds the children and
 * asks the listener for their data. Each measure pass rescales every child's stored rect to the
 * measured size and places the child there. Child events go to a single ChartViewListener, and a
 * touch also moves selectedIndex, which -2 resolves to. Records and indicator settings go through
 * the StorageManager singleton, keyed by chartId, which is baseChartId * 10 + chartType.
 */
package app.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import app.cache.ChartStore;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.TechnicalIndicators;
import app.chart.constants.IndicatorRegistry;
import app.chart.draw.ChartRect;
import app.chart.model.AssistanceStyle;
import app.chart.model.LineStyle;
import app.chart.model.RenderOptions;
import app.chart.model.SeriesManager;
import app.chart.storage.StoragePaths;
import app.settings.StorageManager;
import app.settings.StorageRecord;

import java.util.ArrayList;
import java.util.HashMap;

public class ChartView2 extends FrameLayout implements ChartView3.ViewManagerEventListener {

    /**
     * StorageManager singleton, set in the constructor; every record, indicator and
     * assistance-line value read or written here goes through it.
     */
    public StorageManager dataStore;
    /**
     * Only stored; loadValue hands it to each child it creates, so set it before a load.
     * notifyChartEvent calls it directly, so it must be set before that is used.
     */
    public AxChartTrListener trParserListener;
    /**
     * Every call site checks for null, so while this is unset, forwarded events and data requests
     * are simply dropped.
     */
    public ChartViewListener chartViewListener;

    private Context context;
    private int chartId;
    private int chartType;
    /**
     * Set true by each load path, passed to the children built in loadValue, then cleared there,
     * so only the first build after a load sees true.
     */
    private boolean importChart = false;
    /**
     * When true, loadValue gathers the old children's data lists before rebuilding; loadChart sets
     * it from its initState argument.
     */
    private boolean keepChartData = true;
    /**
     * Null until the first load; most public methods index it directly, so they need a chart
     * loaded first.
     */
    private ChartView3[] viewManagers;
    /**
     * Layout root; child i holds the settings of viewManagers[i], including the view_manager_rect
     * that rescale reads.
     */
    private app.cache.TreeNode chartNode;
    private int baseChartId;
    /**
     * Index that -2 resolves to across the public API; setMultiChartNode resets it to 0, and
     * loadValue resets it to 0 when it would point past a shorter new array.
     */
    private int selectedIndex = 0;

    public ChartView2(Context context) {
        super(context);
        this.context = context;
        // ChartStore gets the context here, before any load asks it to map stored rects and nodes.
        ChartStore.getInstance().setContext(context);

        dataStore = StorageManager.getInstance();
    }

    private ArrayList<String> getOuterSetting() {
        return null;
    }

    /**
     * Reads each layout child's view_manager_rect map, converts it to a ChartRect, lets
     * TechnicalIndicators.rescalePoints fit them all to the given size, and places the child at
     * the same index. Before the first load there is no node and nothing is placed.
     */
    private void rescale(int rawWidth, int rawHeight) {
        if (chartNode == null) {
            return;
        }
        int childCount = chartNode.getChildCount();
        ChartRect[] points = new ChartRect[childCount];
        for (int i = 0; i < childCount; i++) {
            app.cache.TreeNode leaf = chartNode.getChild(i);
            HashMap<String, Object> rect = (HashMap<String, Object>) leaf.getValue("view_manager_rect");
            points[i] = ChartStore.getInstance().mapToRect(rect);
        }

        points = TechnicalIndicators.rescalePoints(rawWidth, rawHeight, points);
        for (int i = 0; i < points.length; i++) {
            ChartRect item = points[i];
            // Each child is positioned twice: placeViewInRect gets a new ChartRect built from the
            // rescaled values, then layout gets the bounds cast to int.
            ChartUtil.placeViewInRect(viewManagers[i], new ChartRect(item.left, item.top, item.width, item.height));
            viewManagers[i].layout((int) item.left, (int) item.top, (int) item.right, (int) item.bottom);
        }
    }

    /**
     * Every load path ends here; root must be non-null, because loadValue reads its child count at
     * once.
     */
    private void updateValue(app.cache.TreeNode root) {
        chartNode = root;
        loadValue();
    }

    private void loadValue() {
        ArrayList<SeriesManager> arrayLists = new ArrayList<>();
        // Old data lists are taken before the children are removed. setMultiChartNode and
        // loadChartByType null viewManagers first, so nothing is kept on those paths.
        if (viewManagers != null && keepChartData) {
            for (int i = 0; i < viewManagers.length; i++) {
                arrayLists.add(viewManagers[i].getChartDataList());
            }
        }
        viewManagers = null;
        removeAllViews();
        viewManagers = new ChartView3[chartNode.getChildCount()];
        // Example: selectedIndex 3 with a new layout of 2 children resets to 0; with 4 children it
        // stays 3.
        if (selectedIndex >= viewManagers.length) {
            selectedIndex = 0;
        }

        for (int i = 0; i < viewManagers.length; i++) {
            app.cache.TreeNode treeNode = chartNode.getChild(i);
            // Each child gets this view as its parent, its own layout node and its index, and is
            // registered so its events reach the overrides below.
            viewManagers[i] = new ChartView3(context, this, treeNode, i);
            viewManagers[i].setOnViewManagerEventLister(this);
            viewManagers[i].setAxChartTrParserListsner(trParserListener);
            viewManagers[i].setImportChart(importChart);
            viewManagers[i].setChartType(chartType);
            viewManagers[i].setChartID(chartId);

            addView(viewManagers[i]);
        }

        // 차트 타입 1은 기존 차트 데이터를 새 뷰매니저로 옮긴다
        if (chartType == 1) {
            // Only the overlap is copied: with 3 saved lists and 2 new children, the third list is
            // dropped; null entries leave the child's own list.
            for (int i = 0; i < Math.min(arrayLists.size(), viewManagers.length); i++) {
                if (arrayLists.get(i) != null) {
                    viewManagers[i].setChartDataList(arrayLists.get(i));
                }
            }
        }

        // Cleared once the new children have read it, so a later rebuild sees false unless a load
        // sets it again.
        importChart = false;
        // The listener gets one property list per child, in child order, to request data for.
        ArrayList<ArrayList<RenderOptions>> chartDataLists = new ArrayList<>();
        for (int i = 0; i < viewManagers.length; i++) {
            chartDataLists.add(viewManagers[i].getChartDataPropertyList());
        }

        if (chartViewListener != null) {
            chartViewListener.onRequestChartData(chartDataLists);
        }

        invalidate();
    }

    @Override
    public void onLayout(boolean preferMargin, int l, int t, int r, int b) {
        super.onLayout(preferMargin, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        int widthSize = 0;
        int heightSize = 0;

        switch (MeasureSpec.getMode(heightSpec)) {
            case MeasureSpec.UNSPECIFIED: {
                heightSize = heightSpec;
                break;
            }
            case MeasureSpec.AT_MOST: {
                heightSize = MeasureSpec.getSize(heightSpec);

                break;
            }

            case MeasureSpec.EXACTLY: {
                heightSize = MeasureSpec.getSize(heightSpec);
                break;
            }
        }

        switch (MeasureSpec.getMode(widthSpec)) {
            case MeasureSpec.UNSPECIFIED: {
                widthSize = widthSpec;
                break;
            }
            case MeasureSpec.AT_MOST: {
                widthSize = MeasureSpec.getSize(widthSpec);

                break;
            }

            case MeasureSpec.EXACTLY: {
                widthSize = MeasureSpec.getSize(widthSpec);
                break;
            }
        }

        // Children are placed during measure, so every measure pass re-places them from the stored
        // rects.
        rescale(widthSize, heightSize);

        super.onMeasure(widthSpec, heightSpec);
        // Called after super so the measured size is the size taken from the specs, not what
        // FrameLayout worked out from its children.
        super.setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Host callbacks; the three child events pass through unchanged, and onRequestChartData is
     * raised by loads, syncs in modes 0 and 1, and requestAllChartData.
     */
    public interface ChartViewListener {
        void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int viewIndex, String regionID, String indi, LineStyle indicatorValues);

        void onRequestChartData(ArrayList<ArrayList<RenderOptions>> chartPropertyList);

        void onViewManagerTouchwithChartDataProperty(int viewIndex, ArrayList<RenderOptions> chartProperty);

        void onSendTRwithChartDataProperty(int trIndex, ArrayList<RenderOptions> dataTRList);
    }

    @Override
    public void onViewManagerTouchwithChartDataProperty(int viewIndex, ArrayList<RenderOptions> chartProperty) {
        selectedIndex = viewIndex;
        for (int i = 0; i < viewManagers.length; i++) {
            viewManagers[i].setSelectIndex(viewIndex);
        }
        if (chartViewListener != null) {
            chartViewListener.onViewManagerTouchwithChartDataProperty(viewIndex, chartProperty);
        }
    }

    @Override
    public void onSendTRwithChartDataProperty(int trIndex, ArrayList<RenderOptions> chartProperty) {
        if (chartViewListener != null) {
            chartViewListener.onSendTRwithChartDataProperty(trIndex, chartProperty);
        }

    }

    @Override
    public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int viewIndex, String regionID, String indi, LineStyle indicatorValues) {
        if (chartViewListener != null) {
            chartViewListener.onIndicatorEditwithRegionIDwithIndicatoriIDwithData(viewIndex, regionID, indi, indicatorValues);
        }
    }

    public void setOnChartViewEventListener(ChartViewListener listener) {
        chartViewListener = listener;
    }

    /**
     * An empty or blank name falls back to a per-type default: type 2 uses the compare node key, 1 the
     * multi node key, anything else the total node key, each followed by chartId. A null name throws
     * on trim.
     */
    public void loadChart(String fileName, boolean initState) {
        if (fileName.trim().length() == 0) {
            if (chartType == 2) {
                fileName = String.format("%s%d.%s", StoragePaths.DEFAULT_COMPARE_CHART_NODE_KEY, chartId, StoragePaths.TAB_KEY);
            } else if (chartType == 1) {
                // Example: base id 5 with type 1 gives chartId 51, so the name is the multi key
                // followed by 51, a dot and the tab key.
                fileName = String.format("%s%d.%s", StoragePaths.DEFAULT_MULTI_CHART_NODE_KEY, chartId, StoragePaths.TAB_KEY);
            } else {
                fileName = String.format("%s%d.%s", StoragePaths.DEFAULT_TOTAL_CHART_NODE_KEY, chartId, StoragePaths.TAB_KEY);
            }
        }
        new TreeNode();
        TreeNode value = dataStore.loadObjectByName(fileName);
        // The next build is marked as an import, and initState decides whether the old children's
        // data lists are gathered.
        importChart = true;
        keepChartData = initState;
        updateValue(value);
    }

    /**
     * Loads a node by name without changing the current layout.
     */
    public TreeNode getChartNodeByName(String path) {
        return dataStore.loadObjectByName(path);
    }

    /**
     * Takes the multi-chart layout saved under this chart id, else merges the file at path into the
     * current node, and rebuilds; selection goes back to the first view since the count may change.
     */
    public void setMultiChartNode(String path) {
        selectedIndex = 0;
        HashMap<String, Object> saved = ChartStore.getInstance().loadMap(String.format("%s%d.%s", StoragePaths.DEFAULT_MULTI_CHART_NODE_KEY, chartId, StoragePaths.TAB_KEY));
        TreeNode chart = saved != null ? ChartStore.getInstance().mapToNode(saved) : dataStore.mergeObject(path, chartNode);
        importChart = true;
        // Dropping the children first means loadValue gathers no old data on this path.
        viewManagers = null;
        updateValue(chart);
    }

    /**
     * Swaps in node without rebuilding: the children stay, and each is reloaded from node's child
     * at its index only when ChartUtil.hasFlaggedNode(node) holds. That check depends only on
     * node, so it passes for all children or for none.
     */
    public void setChartNodeAndRefresh(app.cache.TreeNode node) {
        node.setSelected(false);
        this.chartNode = node;
        for (int i = 0; i < viewManagers.length; i++) {
            if (ChartUtil.hasFlaggedNode(node)) {
                viewManagers[i].setConfigAndReload(node.getChild(i));
            }
        }
    }

    /**
     * 선택된 뷰매니저의 차트 속성을 다른 뷰매니저에 맞춘다.
     * mode 0: 첫 속성의 code, mode 1: 첫 속성의 width, 그 외: 노드 구성 전체
     */
    public void syncChartDataProperty(int index, int mode) {
        ArrayList<ArrayList<RenderOptions>> chartDataLists = new ArrayList<>();
        boolean changed = false;
        for (int i = 0; i < viewManagers.length; i++) {
            chartDataLists.add(viewManagers[i].getChartDataPropertyList());
        }
        // Example: index -2 with selectedIndex 1 takes its values from view 1.
        int target = index == -2 ? selectedIndex : index;
        // If the source view has no properties, nothing is changed and the listener is not called.
        if (chartDataLists.get(target).size() == 0) {
            return;
        }
        if (mode == 0) {
            // The loop below also covers the source view, so its own first property is relabelled
            // and saved too.
            String code = chartDataLists.get(target).get(0).title;
            for (int i = 0; i < chartDataLists.size(); i++) {
                if (chartDataLists.get(i).size() > 0) {
                    // Each view's first property loses its label before the one field is copied
                    // over; the new code is saved with the view's codes.
                    chartDataLists.get(i).get(0).clearLabel();
                    chartDataLists.get(i).get(0).title = code;
                    viewManagers[i].saveChartCodes();
                }
            }
            changed = true;
        } else if (mode == 1) {
            int width = chartDataLists.get(target).get(0).width;
            for (int i = 0; i < chartDataLists.size(); i++) {
                if (chartDataLists.get(i).size() > 0) {
                    chartDataLists.get(i).get(0).clearLabel();
                    chartDataLists.get(i).get(0).width = width;
                    viewManagers[i].saveChartCodes();
                }
            }
            changed = true;
        } else {
            // This mode copies the layout, not the property lists: every other view's node takes
            // the source node's child list, then that view is cleared, activated again and has its
            // regions rebuilt.
            TreeNode source = chartNode.getChild(target);
            for (int i = 0; i < chartNode.getChildCount(); i++) {
                if (i != target) {
                    TreeNode node = chartNode.getChild(i);
                    node.clearChildren();
                    node.setChildren(source.getChildList());
                    viewManagers[i].clearAll();
                    chartNode.getChild(i).setActiveRecursive(chartNode.getChild(i), true);
                    viewManagers[i].rebuildRegions(true);
                }
            }
            invalidate();
        }
        // Only modes 0 and 1 set changed, so copying the layout ends with a redraw but no data
        // request.
        if (chartViewListener != null && changed) {
            chartViewListener.onRequestChartData(chartDataLists);
        }
    }

    /**
     * Updates the stored record at index for this chart id and returns updateRecord's result.
     */
    public boolean isSavedOption(int index, String key, String name) {
        return dataStore.updateRecord(chartId, index, key, name);
    }

    /**
     * Each child saves and syncs first, so the property lists gathered next and the node that is
     * stored reflect the current state; returns addRecord's result.
     */
    public boolean hasChartValue(String key, String name) {
        for (int i = 0; i < viewManagers.length; i++) {
            viewManagers[i].saveAndSync();

        }
        ArrayList<ArrayList<RenderOptions>> chartDataLists = new ArrayList<>();
        for (int i = 0; i < viewManagers.length; i++) {
            chartDataLists.add(viewManagers[i].getChartDataPropertyList());
        }
        return dataStore.addRecord(chartNode, chartId, key, name, chartDataLists);
    }

    public ArrayList<StorageRecord> getSavedFileInfoList() {
        return dataStore.getRecords(chartId);
    }

    /**
     * Sends the same request loadValue sends, without rebuilding the children.
     */
    public void requestAllChartData() {
        ArrayList<ArrayList<RenderOptions>> chartDataLists = new ArrayList<>();
        for (int i = 0; i < viewManagers.length; i++) {
            chartDataLists.add(viewManagers[i].getChartDataPropertyList());
        }
        if (chartViewListener != null) {
            chartViewListener.onRequestChartData(chartDataLists);
        }
    }

    public int getSavedFileInfoCount() {
        return dataStore.countRecords(chartId);
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
        // 차트 ID = 기본 ID * 10 + 차트 타입
        chartId = baseChartId * 10 + chartType;
        // Example: base id 7 and type 2 give chartId 72. Before the first load there are no
        // children, so only the fields change.
        if (viewManagers == null) {
            return;
        }
        for (int i = 0; i < viewManagers.length; i++) {
            viewManagers[i].setChartType(chartType);
            viewManagers[i].setChartID(chartId);
        }
    }

    /**
     * Replaces the layout with the saved record at index for this chart id; children are dropped
     * first, so no old data is gathered.
     */
    public void loadChartByType(int index) {
        new TreeNode();
        TreeNode vvv = dataStore.getRecordObject(index, chartId);
        // No saved record for this chart: the current layout stays.
        if (vvv == null) return;
        importChart = true;
        viewManagers = null;
        updateValue(vvv);
    }

    /**
     * Removes indicator opt from the chosen view, where -2 means the selected one, and returns
     * what removeIndicator returns.
     */
    public boolean isViewManagerOptionOn(int index, String opt) {
        if (index == -2) {
            index = selectedIndex;
        }
        return viewManagers[index].removeIndicator(opt);
    }

    /**
     * Adds indicator opt to the chosen view, where -2 means the selected one, and returns what
     * addIndicator returns.
     */
    public boolean isViewManagerOption(int index, String opt) {

        if (index == -2) {
            index = selectedIndex;
        }
        return viewManagers[index].addIndicator(opt);
    }

    public void setViewManagerRange(int f, int e) {
        for (int i = 0; i < viewManagers.length; i++) {
            viewManagers[i].setRotateMode(f, e);
        }
    }

    public void setDisplayOption(boolean option) {
        for (int i = 0; i < viewManagers.length; i++) {
            viewManagers[i].scrollViewing(option);
        }
    }

    public int getChartID() {
        return chartId;
    }

    public void setChartID(int cid) {
        baseChartId = cid;
        // Same derivation as setChartType; children receive the derived chartId, as loadValue
        // gives them, so save and load build the same file names.
        chartId = baseChartId * 10 + this.chartType;
        if (viewManagers == null) {
            return;
        }
        for (int i = 0; i < viewManagers.length; i++) {
            viewManagers[i].setChartID(chartId);
        }
    }

    /**
     * Builds the name from the argument 1, the option's height and width, and this chart id.
     */
    public String getChartDataText(RenderOptions renderOption) {
        return dataStore.buildStorageName(1, renderOption.height, renderOption.width, this.chartId);
    }

    /**
     * Reads from the selected child; option is passed straight to getPriceCsv.
     */
    public String getSelectedStateText(boolean option) {
        return viewManagers[selectedIndex].getPriceCsv(option);
    }

    /**
     * Only stored: children from later loads get it, and current children keep the listener they
     * already have.
     */
    public void setAxChartTrParserListsner(AxChartTrListener axChartTrListener) {
        this.trParserListener = axChartTrListener;
    }

    /**
     * Updates the selected view first, then writes the same style into the shared kind store under
     * the indicator's group name, found through its base id.
     */
    public void setIndicatorData(String indi, LineStyle auxValue) {

        getViewManager(-2).updateIndicatorData("", indi, auxValue);
        // The group name comes from the base id, and the entry is keyed by the full code inside
        // that group.
        int key = IndicatorRegistry.getInstance().baseIdOf(indi);
        String groupName = IndicatorRegistry.getInstance().nameOf(key);
        // A code with no line entries keeps only its own line's edits, as its node does.
        if (dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_array") == null && !indi.equals(groupName))
            return;

        // Each LineStyle field goes to its own key and is written even when null, unlike
        // setAssistanceLine, which skips null values.
        dataStore.getKindStore(-1).setIndicatorField(-1, groupName, indi, "indicator_label", auxValue.label);
        dataStore.getKindStore(-1).setIndicatorField(-1, groupName, indi, "indicator_line_width", auxValue.width);

        dataStore.getKindStore(-1).setIndicatorField(-1, groupName, indi, "indicator_custom_color", auxValue.colors);
        dataStore.getKindStore(-1).setIndicatorField(-1, groupName, indi, "indicator_option", auxValue.option);
        dataStore.getKindStore(-1).setIndicatorField(-1, groupName, indi, "indicator_visible", auxValue.visible);

        dataStore.getKindStore(-1).setIndicatorField(-1, groupName, indi, "indicator_line_dash_option", auxValue.dashes);
        dataStore.getKindStore(-1).setIndicatorField(-1, groupName, indi, "indicator_color_fill_option", auxValue.fillOptions);

    }

    public LineStyle getIndicatorData(String indi) {
        // The selected view's own style wins; only when it has none is a LineStyle built from the
        // kind store.
        LineStyle indValue = getViewManager(-2).getRegionIndicator("", indi);

        if (indValue == null) {
            int key = IndicatorRegistry.getInstance().baseIdOf(indi);
            String groupName = IndicatorRegistry.getInstance().nameOf(key);

            LineStyle auxValue = new LineStyle();
            auxValue.label = (String) dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_label");
            // A stored entry without a line width keeps the default width.
            if (dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_line_width") != null) {
                auxValue.width = ((Number) dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_line_width")).floatValue();
            }

            auxValue.colors = (ArrayList<String>) dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_custom_color");
            auxValue.colorDefaults = (ArrayList<String>) dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_color");
            auxValue.visible = (Boolean) dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_visible");
            auxValue.dashes = (ArrayList<Float>) dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_line_dash_option");
            auxValue.fillOptions = (ArrayList<Boolean>) dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_color_fill_option");
            // Like the width, the option is converted from any stored Number and keeps the
            // LineStyle default when absent.
            if (dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_option") != null) {
                auxValue.option = ((Number) dataStore.getKindStore(-1).getIndicatorField(groupName, indi, "indicator_option")).intValue();
            }

            return auxValue;
        }
        return indValue;
    }

    /**
     * The selected view's region is tried under the group name; only when setRegionValues returns
     * false are the values stored in the kind store, keyed by the code itself with an empty entry
     * key.
     */
    public void setIndicatorIndex(String indi, ArrayList<Number> indexOptions) {
        int key = IndicatorRegistry.getInstance().baseIdOf(indi);
        String groupName = IndicatorRegistry.getInstance().nameOf(key);

        if (!getViewManager(-2).setRegionValues("", groupName, indexOptions)) {
            dataStore.getKindStore(-1).setIndicatorField(-1, indi, "", "indicator_index", indexOptions);

        }
    }

    public ArrayList<Number> getIndicatorIndex(String indi) {
        // When the selected view returns null, the kind store entry keyed by the code, as
        // setIndicatorIndex writes it, is returned.
        ArrayList<Number> values = getViewManager(-2).getRegionValues("", indi);
        if (values == null) {
            return (ArrayList<Number>) dataStore.getKindStore(-1).getIndicatorField(indi, "", "indicator_index");
        }
        return values;
    }

    /**
     * -2 resolves to the current selection; any other value indexes the array directly.
     */
    public ChartView3 getViewManager(int index) {
        if (index == -2) {
            index = selectedIndex;
        }
        return viewManagers[index];
    }

    public int getViewManagerCount() {
        return viewManagers.length;
    }

    public boolean getChartSettingLongClickOption() {
        return viewManagers[selectedIndex].getChartSettingLongClickOption();

    }

    public void setChartSettingLongClickOption(boolean chartSettingLongClickOption) {
        viewManagers[selectedIndex].setChartSettingLongClickOption(chartSettingLongClickOption);

    }

    public void removeSavedFile(int index) {
        dataStore.removeRecord(index, chartId);
    }

    public void clearSavedFiles() {
        dataStore.clearRecords(chartId);
    }

    /**
     * Updates the selected view, then stores the style per indicator. Null lists and a null label
     * are skipped, so earlier stored values stay, while font size and line width are always
     * written.
     */
    public void setAssistanceLine(String indi, AssistanceStyle auxValue) {
        getViewManager(-2).setMainIndicatorValue("", indi, auxValue);

        if (auxValue.colors != null) {
            dataStore.getKindStore(-1).setExtraValue(-1, indi, "assistance_color", auxValue.colors);
        }
        if (auxValue.customColors != null) {
            dataStore.getKindStore(-1).setExtraValue(-1, indi, "assistance_custom_color", auxValue.customColors);
        }
        dataStore.getKindStore(-1).setExtraValue(-1, indi, "assistance_font_size", auxValue.fontSize);

        dataStore.getKindStore(-1).setExtraValue(-1, indi, "assistance_line_width", auxValue.lineWidth);
        if (auxValue.dashPattern != null) {
            dataStore.getKindStore(-1).setExtraValue(-1, indi, "assistance_line_dash_option", auxValue.dashPattern);
        }
        if (auxValue.label != null) {
            dataStore.getKindStore(-1).setExtraValue(-1, indi, "assistance_label", auxValue.label);
        }

    }

    public Object getChartValue(int index, String key, String prop) {
        if (index == -2) {
            index = selectedIndex;
        }
        // 0: 차트 전체 속성, 10: 뷰매니저 속성, 그 외: 리전 속성
        int type = ChartUtil.getViewType(prop);
        if (type == 0) {

            return chartNode.getValue(prop);
        } else if (type == 10) {

            return chartNode.getChild(index).getValue(prop);
        } else {
            // Region properties are looked up by key within the chosen view.
            return viewManagers[index].getRegionProperty(key, prop);
        }
    }

    public AssistanceStyle getAssistanceLine(String indi) {
        // When the selected view has no style, one is built from stored values: a missing width or
        // font size becomes 0.0, and missing lists or label stay null.
        AssistanceStyle auxValue = getViewManager(-2).getIndicatorValue("", indi);
        if (auxValue == null) {
            auxValue = new AssistanceStyle();

            if (dataStore.getKindStore(-1).getExtraValue(indi, "assistance_line_width") != null) {
                auxValue.lineWidth = ((Number) dataStore.getKindStore(-1).getExtraValue(indi, "assistance_line_width")).doubleValue();
            } else {
                auxValue.lineWidth = 0.0;
            }

            auxValue.customColors = (ArrayList<String>) dataStore.getKindStore(-1).getExtraValue(indi, "assistance_custom_color");
            auxValue.colors = (ArrayList<String>) dataStore.getKindStore(-1).getExtraValue(indi, "assistance_color");
            auxValue.dashPattern = (ArrayList<Double>) dataStore.getKindStore(-1).getExtraValue(indi, "assistance_line_dash_option");
            if (dataStore.getKindStore(-1).getExtraValue(indi, "assistance_font_size") != null) {
                auxValue.fontSize = ((Number) dataStore.getKindStore(-1).getExtraValue(indi, "assistance_font_size")).doubleValue();
            } else {
                auxValue.fontSize = 0.0;
            }
            auxValue.label = (String) dataStore.getKindStore(-1).getExtraValue(indi, "assistance_label");
        }
        return auxValue;
    }

    public void updateChartValue(int index, String key, String prop, Object data) {
        if (index == -2) {
            index = selectedIndex;
        }

        // Written to the shared store under prop first, whatever its type or index.
        StorageManager.getInstance().putValue(-1, prop, data);

        // index -1은 모든 뷰매니저에 적용
        int type = ChartUtil.getViewType(prop);
        if (type == 0) {
            chartNode.putData(prop, data);
        } else if (type == 10) {

            if (index == -1) {
                for (int i = 0; i < viewManagers.length; i++) {
                    chartNode.getChild(i).putData(prop, data);
                }

            } else {
                chartNode.getChild(index).putData(prop, data);
            }
        } else {
            if (index == -1) {
                for (int i = 0; i < viewManagers.length; i++) {
                    viewManagers[i].setRegionProperty(key, prop, data);
                }

            } else {
                viewManagers[index].setRegionProperty(key, prop, data);

            }
        }
        // The settings are saved through the first child, whichever child was changed.
        viewManagers[0].saveSettings();
        invalidate();

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void notifyChartEvent(Object object, String chartEvent) {
        // This is the model TreeNode, a different type from the cache TreeNode used for layouts;
        // only its name is set.
        app.chart.model.TreeNode chartValueEvent = new app.chart.model.TreeNode();
        chartValueEvent.name = chartEvent;
        trParserListener.onChartPropertyChange(object, chartValueEvent);
        // The TR listener hears of the event before the children, and children that are null are
        // skipped.
        for (int i = 0; i < viewManagers.length; i++) {
            if (viewManagers[i] != null) {
                viewManagers[i].updateChartDataProperty(chartValueEvent);
            }
        }
    }
}
