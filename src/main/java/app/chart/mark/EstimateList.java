/*
 * Keeps a chart's estimate marks: one element being placed from touch input, plus a list of
 * committed elements, each an EstimateRenderer picked by a numeric draw-order code. appendPoint
 * builds the element in progress and, once its last point is placed, commits a fresh renderer of
 * the same type with its own tree node. Chart settings such as viewport, value range, offset,
 * series and drawing parameters are stored here. The setters push them into every existing
 * element, and createElement copies them into each new one. loadElements and saveElements move the
 * elements to and from a TreeNode data set, pairing each child with a list slot through
 * estimate_index.
 */
package app.chart.mark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;
import app.chart.fibonacci.FibonacciArcs;
import app.chart.fibonacci.FibonacciFan;
import app.chart.fibonacci.FibonacciRetracement;
import app.chart.fibonacci.FibonacciSpeedFan;
import app.chart.fibonacci.FibonacciTimeZones;
import app.chart.fibonacci2.FibonacciArcs2;
import app.chart.fibonacci2.FibonacciFans;
import app.chart.fibonacci2.FibonacciRetracement2;
import app.chart.fibonacci2.PriceZones;
import app.chart.mark.arrow.DownArrowMark;
import app.chart.mark.arrow.LeftArrowMark;
import app.chart.mark.arrow.RightArrowMark;
import app.chart.mark.arrow.UpArrowMark;
import app.chart.mark.order30.Order30Renderer;
import app.chart.mark.order30.Order31Renderer;
import app.chart.mark.order30.Order32Renderer;
import app.chart.mark.order70.Order70Renderer;
import app.chart.mark.order70.Order71Renderer;
import app.chart.mark.order70.Order72Renderer;
import app.chart.mark.order70.Order73Renderer;
import app.chart.model.DataTable;
import app.chart.model.Series;
import app.chart.model.SeriesManager;
import app.chart.regression.RegressionChannel;
import app.chart.regression.RegressionLine;
import app.chart.renderer.fill.AreaRenderer;
import app.chart.renderer.fill.BarRenderer;
import app.chart.renderer.fill.DualPathRenderer;
import app.chart.renderer.fill.LeftEdgeRenderer;
import app.chart.renderer.fill.RightEdgeRenderer;
import app.chart.renderer.marker.DateTickRenderer;
import app.chart.renderer.marker.DifferenceRenderer;
import app.settings.StorageManager;

import java.util.ArrayList;

public class EstimateList {
    /**
     * Committed elements in commit or load order. Position i is the estimate_index that
     * saveElements writes and the child that applyData pairs with element i.
     */
    private ArrayList<EstimateRenderer> elements;
    /**
     * Element being placed, or null between elements. It is drawn after the list and is never
     * written by saveElements.
     */
    private EstimateRenderer currentElement;
    private Paint paint;
    private Context context;
    /**
     * Passed to each renderer through setFirstIndex.
     */
    private int styleIndex;
    /**
     * Passed to each renderer through setVisibleCount.
     */
    private int dataIndex;
    private ChartRect viewport;
    /**
     * Optional. createElement calls setSecondaryRange only when this is non-null.
     */
    private ChartRect format;
    /**
     * Null until setChartData. While it is null, createElement returns renderers with no series
     * and no drawing parameters.
     */
    private SeriesManager chartDataList;
    private int offset;
    private double minValue;
    private double maxValue;
    /**
     * Static, so the type chosen by setDefaultType is shared by every EstimateList instance;
     * appendPoint builds new elements of this type.
     */
    private static int defaultType;
    private DataTable drawingParams;

    /**
     * Node the element in progress is bound to. loadElements replaces it with the data set's
     * pending child when one exists.
     */
    private TreeNode pendingData;

    /**
     * Set by loadElements or applyData. saveElements, newElementNode and createElement with a non
     * -1 index read it, so one of those two must run first.
     */
    private TreeNode dataSet;

    public EstimateList(Context context, Paint paint) {
        this.styleIndex = 0;
        this.dataIndex = 0;
        this.offset = 0;
        // minValue and maxValue start at -1e20 and 1e20 until setRange replaces them.
        this.minValue = -1e20;
        this.maxValue = 1e20;

        this.paint = paint;
        this.context = context;
        this.elements = new ArrayList<EstimateRenderer>();
        this.viewport = new ChartRect();

        // Default pending node. If the loaded data set has no pending child, loadElements appends
        // this node to it.
        this.pendingData = StorageManager.getInstance().buildEngineObject(-1, 40, "");

        this.drawingParams = new DataTable();
    }

    public EstimateRenderer getElement(int index) {
        return this.elements.get(index);
    }

    /**
     * Two input modes. With completed set, each finished tap adds one point at the next free index
     * until the element's point count is reached. Otherwise count is the drag step: 0 starts an
     * element, later steps move the point, and finished commits it. Returns true only when an
     * element was committed.
     */
    public boolean appendPoint(ChartPoint point, int count, boolean finished, boolean completed) {
        EstimateRenderer element;
        if( completed ) {
            if( !finished )
                return false;

            // First tap with nothing in progress creates an element of the current default type.
            if(this.currentElement == null) {
                this.currentElement = createElement(defaultType, -1);
                if( this.currentElement == null )
                    return false;
            }

            // The next free index is the number of points already placed, so taps fill indices 0,
            // 1, 2 in order.
            int index = currentElement.getEstimate().points.size();
            // An element with no points yet is rebuilt here, so a type change made after the first
            // creation takes effect.
            if( index == 0 ) {
                this.currentElement = createElement(defaultType, -1);
                if( this.currentElement == null )
                    return false;
            }

            // Example: for an element whose getPointCount() is 3, taps at index 0 and 1 add points
            // and return false. The tap at index 2 equals 3-1, so it adds the last point and
            // commits.
            boolean finishEstimate = index == this.currentElement.getPointCount()-1;
            if( !finishEstimate ) {
                this.currentElement.addEstimatePoint(point, index);
                return false;
            }

            this.currentElement.addEstimatePoint(point, index);
            // The committed renderer gets a new EstimateState built from the element in progress,
            // so setting currentElement to null afterwards leaves it intact.
            EstimateRenderer renderer = createElement(currentElement.getDrawOrder(), -1);
            renderer.attachView(newElementNode());
            renderer.setEstimate(new EstimateState(this.currentElement.getEstimate()));
            this.elements.add(renderer);
            this.currentElement = null;
            return true;
        }

        // Drag mode: step 0 starts a new element and replaces any element already in progress.
        if( count == 0 ) {
            this.currentElement = createElement(defaultType, -1);
            element = this.currentElement;
            if( element == null )
                return false;

            this.currentElement.addEstimatePoint(point, count);
            return false;
        } else {
            // A later step with nothing in progress is ignored, for example after createElement
            // returned null for an unknown type.
            if( this.currentElement == null )
                return false;

            // The finishing call does not add its own point; the committed element keeps the
            // points placed by earlier steps.
            if( finished ) {
                EstimateRenderer renderer = createElement(currentElement.getDrawOrder(), -1);
                renderer.attachView(newElementNode());
                renderer.setEstimate(new EstimateState(this.currentElement.getEstimate()));
                this.elements.add(renderer);
                this.currentElement = null;
            } else
                this.currentElement.addEstimatePoint(point, count);
        }

        // In drag mode, true means an element was committed on this call.
        return finished;
    }

    /**
     * A committed element's own node: a copy of the pending node, under the same data set so its
     * style lookups reach the chart view, added as a child when the elements are saved.
     */
    private TreeNode newElementNode() {
        TreeNode node = new TreeNode(this.pendingData, false);
        node.setParent(this.dataSet);
        return node;
    }

    /**
     * Committed elements are drawn in list order, then the element in progress, so it stays on
     * top. A committed element with a point on a day not loaded (no bar) waits until that day is.
     */
    public void draw(Canvas canvas) {
        for (int i = 0; i < this.elements.size(); i++)
            if (this.elements.get(i).getEstimate().points.stream().allMatch(point -> point.index != -1))
                this.elements.get(i).draw(canvas);

        if(this.currentElement != null)
            this.currentElement.draw(canvas);
    }

    /**
     * Maps a draw-order code to a renderer and copies the list's current settings into it.
     * indexInDataSet -1 binds it to pendingData (a committed element then gets its own copy), any
     * other value to that child of dataSet. An unknown code returns null.
     */
    private EstimateRenderer createElement(int estimateDrawOrder, int indexInDataSet) {
        EstimateRenderer element = null;

        // -1 keeps pendingData. Any other value needs dataSet to be loaded and to have a child at
        // that index.
        TreeNode treeData = this.pendingData;
        if( indexInDataSet != -1 )
            treeData = this.dataSet.getChild(indexInDataSet);

        // Any code not matched in this chain returns null, which appendPoint treats as no element.
        if (estimateDrawOrder == 10)
            element = new DualPathRenderer(treeData, this.paint);
        else if (estimateDrawOrder == 20)
            element = new LeftEdgeRenderer(treeData, this.paint);
        else if (estimateDrawOrder == 21)
            element = new RightEdgeRenderer(treeData, this.paint);
        else if (estimateDrawOrder == 22)
            element = new BarRenderer(treeData, this.paint);
        else if (estimateDrawOrder == 30)
            element = new Order30Renderer(treeData, this.paint);
        else if (estimateDrawOrder == 31)
            element = new Order31Renderer(treeData, this.paint);
        else if (estimateDrawOrder == 32)
            element = new Order32Renderer(treeData, this.paint);
        else if (estimateDrawOrder == 11)
            element = new AreaRenderer(treeData, this.paint);
        else if (estimateDrawOrder == 42)
            element = new RightArrowMark(this.context, treeData, this.paint);
        else if (estimateDrawOrder == 43)
            element = new LeftArrowMark(this.context, treeData, this.paint);
        else if (estimateDrawOrder == 40)
            element = new UpArrowMark(this.context, treeData, this.paint);
        else if (estimateDrawOrder == 41)
            element = new DownArrowMark(this.context, treeData, this.paint);
        else if (estimateDrawOrder == 50)
            element = new DifferenceRenderer(treeData, this.paint);
        else if (estimateDrawOrder == 51)
            element = new DateTickRenderer(treeData, this.paint);
        else if (estimateDrawOrder == 60)
            element = new FibonacciTimeZones(treeData, this.paint);
        else if (estimateDrawOrder == 61)
            element = new FibonacciSpeedFan(treeData, this.paint);
        else if (estimateDrawOrder == 62)
            element = new FibonacciFan(treeData, this.paint);
        else if (estimateDrawOrder == 63)
            element = new FibonacciArcs(treeData, this.paint);
        else if (estimateDrawOrder == 64)
            element = new FibonacciRetracement(treeData, this.paint);
        else if (estimateDrawOrder == 70)
            element = new Order70Renderer(treeData, this.paint);
        else if (estimateDrawOrder == 71)
            element = new Order71Renderer(treeData, this.paint);
        else if (estimateDrawOrder == 72)
            element = new Order72Renderer(treeData, this.paint);
        else if (estimateDrawOrder == 80)
            element = new app.chart.fibonacci2.BandRenderer(treeData, this.paint);
        else if (estimateDrawOrder == 81)
            element = new PriceZones(treeData, this.paint);
        else if (estimateDrawOrder == 82)
            element = new FibonacciFans(treeData, this.paint);
        else if (estimateDrawOrder == 83)
            element = new FibonacciArcs2(treeData, this.paint);
        else if (estimateDrawOrder == 84)
            element = new FibonacciRetracement2(treeData, this.paint);
        else if( estimateDrawOrder == 90 )
            element = new ThreePointEstimate(treeData, this.paint);
        else if (estimateDrawOrder == 100)
            element = new TwoPointEstimate(treeData, this.paint);
        else if (estimateDrawOrder == 73)
            element = new Order73Renderer(treeData, this.paint);
        else if (estimateDrawOrder == 110)
            element = new RegressionLine(treeData, this.paint);
        else if(estimateDrawOrder == 111 )
            element = new RegressionChannel(treeData, this.paint);
        else
            return null;

        // The list's current settings are copied in, so a new element lines up with existing ones
        // without waiting for the next setter call.
        element.setVisibleCount(this.dataIndex);
        element.setFirstIndex(this.styleIndex);
        element.setMainRange(this.viewport);
        if (this.format != null)
            element.setSecondaryRange(this.format);
        element.setOffset(this.offset);
        element.setMin(this.minValue);
        element.setMax(this.maxValue);

        // The renderer's own Series supplies the visible flag and index used to fetch the matching
        // series from chartDataList.
        Series data = element.getData();
        boolean group = data.isVisible();
        int serieIndex = data.getIndex();

        // Without a series manager the renderer returns before setSeries and setMetrics.
        // setChartData supplies the series later, but metrics arrive only through a later
        // setDrawingParams.
        if(this.chartDataList == null) {
            Log.d("chart", "EstimateList get m_pChartDataList == null");
            return element;
        }

        element.setSeries(this.chartDataList.getSeries(group, serieIndex));
        element.setMetrics(this.drawingParams);
        return element;
    }

    /**
     * Rewrites the data set with one child per element, each tagged with its list position, so
     * loadElements can bind it back to the same slot. dataSet must already be set.
     */
    public void saveElements() {
        // clearChildren also drops the pending child that loadElements may have added. After
        // saving, the data set holds only committed elements, tagged 0, 1, 2 in list order.
        this.dataSet.clearChildren();
        for (int i = 0; i < this.elements.size(); i++) {
            TreeNode treeData = this.elements.get(i).save();
            treeData.putData("estimate_index", i);
            this.dataSet.addChild(treeData);
        }
    }

    public int getDataIndex() {
        return this.dataIndex;
    }

    public int getStyleIndex() {
        return this.styleIndex;
    }

    public ChartRect getViewport() {
        return this.viewport;
    }

    /**
     * Rebinds each element to the series in the new manager that matches its own Series' visible
     * flag and index. Committed elements whose getData is null are skipped.
     */
    public void setChartData(SeriesManager chartDataList) {
        this.chartDataList = chartDataList;

        if(this.currentElement != null) {
            Series data = this.currentElement.getData();
            boolean group = data.isVisible();
            int dataIndex = data.getIndex();
            this.currentElement.setSeries(chartDataList.getSeries(group, dataIndex));
        }

        for (EstimateRenderer element : this.elements) {
            Series data = element.getData();
            if(data == null)
                continue;

            boolean group = data.isVisible();
            int seriesIndex = data.getIndex();
            element.setSeries(this.chartDataList.getSeries(group, seriesIndex));
        }
    }

    /**
     * Type 0 drops the element in progress first; only when there is none does it remove the last
     * committed one. Any other type clears everything. False when only an element in progress went.
     */
    public boolean undo(int undoType ) {
        // Example: with two committed elements and one in progress, the first type-0 call drops
        // the one in progress and returns false; the next call removes the second committed
        // element.
        if(undoType == 0 ) {
            if(this.currentElement != null) {
                this.currentElement = null;
                return false;
            }

            int elementCount = this.elements.size();
            // On an empty list nothing is removed, but true is still returned.
            if (elementCount > 0)
                this.elements.remove(elementCount-1);
        } else {
            this.currentElement = null;
            this.elements.clear();
        }
        return true;
    }

    /**
     * Stores the value for elements made later by createElement and pushes it to the element in
     * progress and every committed one. The setters below follow the same pattern.
     */
    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;

        if(this.currentElement != null)
            this.currentElement.setVisibleCount(this.dataIndex);

        for (int i = 0; i < this.elements.size(); i++)
            this.elements.get(i).setVisibleCount(this.dataIndex);
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;

        if(this.currentElement != null)
            this.currentElement.setFirstIndex(this.styleIndex);

        for (int i = 0; i < this.elements.size(); i++)
            this.elements.get(i).setFirstIndex(this.styleIndex);
    }

    /**
     * Rebuilds the list from a data set written by saveElements. Children with no estimate_index,
     * or with -1, are pending; if several are, the last one becomes pendingData. If there are
     * none, the current pendingData is appended, so the loop below also visits it.
     */
    public void loadElements(TreeNode treeData) {
        treeData.setActive(false);
        this.dataSet = treeData;

        // a child without an estimate index (or with -1) holds the pending estimate
        boolean foundPending = false;
        for (int i = 0; i < this.dataSet.getChildCount(); i++) {
            if (this.dataSet.getChild(i).getValue("estimate_index") == null
                    || ((Number) this.dataSet.getChild(i).getValue("estimate_index")).intValue() == -1) {
                foundPending = true;
                this.pendingData = this.dataSet.getChild(i);
            }
        }

        if (!foundPending)
            this.dataSet.addChild(this.pendingData);

        // Each child that has estimate_id becomes an element of that draw order, bound to the
        // child at its estimate_index, or to pendingData for -1. Children without estimate_id are
        // skipped. A pending child that carries estimate_id is also added as an element.
        this.elements.clear();
        for (int i = 0; i < treeData.getChildCount(); i++) {
            TreeNode data = treeData.getChild(i);

            int dataIndex = -1;
            if (data.getValue("estimate_index") != null)
                dataIndex = ((Integer) data.getValue("estimate_index")).intValue();

            if (data.getValue("estimate_id") != null) {
                EstimateRenderer element = createElement(((Integer) data.getValue("estimate_id")).intValue(), dataIndex);
                element.setEstimate(element.getEstimate());
                this.elements.add(element);
            }
        }
    }

    /**
     * Rebinds the existing elements to a new data set without rebuilding them. The element in
     * progress gets the data set node itself; committed element i gets child i only when
     * ChartUtil.hasFlaggedNode accepts that child, and otherwise keeps its node.
     */
    public void applyData(TreeNode treeData) {
        treeData.setSelected(false);
        this.dataSet = treeData;

        if(this.currentElement != null)
            this.currentElement.attachView(treeData);

        for (int i = 0; i < this.elements.size(); i++) {
            TreeNode data = this.dataSet.getChild(i);
            if (ChartUtil.hasFlaggedNode(data))
                this.elements.get(i).attachView(data);
        }
    }

    /**
     * Affects only elements created after this call; existing elements keep their type.
     */
    public void setDefaultType(int category, int estimateType) {
        defaultType = estimateType;
    }

    /**
     * The order of the last step does not matter here, since each element receives model directly;
     * storing it lets createElement give it to new elements.
     */
    public void setDrawingParams(DataTable model) {
        if(this.currentElement != null)
            this.currentElement.setMetrics(model);

        for (int i = 0; i < this.elements.size(); i++)
            this.elements.get(i).setMetrics(model);

        this.drawingParams = model;
    }

    /**
     * Overwrites the -1e20 and 1e20 defaults and sends both bounds to the element in progress and
     * every committed element.
     */
    public void setRange(double min, double max) {
        this.minValue = min;
        this.maxValue = max;

        if(this.currentElement != null) {
            this.currentElement.setMin(min);
            this.currentElement.setMax(max);
        }

        for (int i = 0; i < this.elements.size(); i++) {
            this.elements.get(i).setMin(min);
            this.elements.get(i).setMax(max);
        }
    }

    public void setViewport(ChartRect rect) {
        // Replaces the ChartRect made in the constructor, which is what createElement hands to new
        // elements from now on.
        this.viewport = rect;

        if(this.currentElement != null)
            this.currentElement.setMainRange(this.viewport);

        for (int i = 0; i < this.elements.size(); i++)
            this.elements.get(i).setMainRange(this.viewport);
    }

    public void setFormat(ChartRect format) {
        this.format = format;
        // Unlike createElement, this passes format on even when it is null.
        if(this.currentElement != null)
            this.currentElement.setSecondaryRange(format);

        for (int i = 0; i < this.elements.size(); i++)
            this.elements.get(i).setSecondaryRange(format);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        if(this.currentElement != null)
            this.currentElement.setOffset(offset);

        for (int i = 0; i < this.elements.size(); i++)
            this.elements.get(i).setOffset(this.offset);
    }

    public int getElementCount() {
        return this.elements.size();
    }
}
