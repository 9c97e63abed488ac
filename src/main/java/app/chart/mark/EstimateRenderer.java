/*
 * Base for chart estimates drawn over a series. It keeps an EstimateState whose points are tied to
 * bars by date and time keys. It places and drags those points from touch coordinates and writes
 * them back to the chart's tree node. The constructor loads the saved points and the line style
 * from that node. Each subclass draw checks its point count, then calls the base draw, which
 * resets the paths and re-reads the style. A subclass hitTest sets selectedIndex2; movePoint then
 * moves that one point, while shiftPoints moves every point together.
 */
package app.chart.mark;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.chart.ChartTheme;
import app.chart.TechnicalIndicators;
import app.chart.draw.ChartPoint;
import app.chart.draw.LineStyle;
import app.chart.indicator.SeriesState;
import app.chart.model.Series;
import app.chart.model.UnitData;
import app.cache.ChartStore;
import app.cache.TreeNode;

import java.util.HashMap;

/**
 * Serves as the base class for various types of estimate renderers.
 */
public abstract class EstimateRenderer extends SeriesState {

    /**
     * Paint that subclasses style through the estimate's line before drawing and restore
     * afterwards; it is the same object passed to the constructor.
     */
    public Paint paint2;

    /**
     * Outline of the drawn shape: the base draw empties it, each subclass rebuilds it, and getPath
     * hands it out.
     */
    public Path path;
    public EstimateState estimate;

    public Path fillPath;

    /**
     * Number of points the estimate takes: 2 here, unless a subclass sets another count after this
     * constructor runs.
     */
    public int pointCount;
    /**
     * Which point movePoint moves (0 for the first); the subclass hitTest sets it to the grip that
     * was touched.
     */
    public int selectedIndex2;
    /**
     * Pixel radius of the grip dots drawn at the points.
     */
    public final int handleRadius = 10;
    /**
     * Pixel width of the band traced beside each channel line, so a touch near the line still
     * meets the outline.
     */
    public final int hitRadius = 10;
    public boolean dashed = false;
    public final int labelColor;

    public EstimateRenderer(TreeNode view, Paint paint) {
        super(view, paint);
        this.labelColor = ChartTheme.getInstance().getColorValue("estimate_label_color", "");
        pointCount = 2;
        this.paint2 = paint;
        this.path = new Path();
        this.path.setFillType(Path.FillType.WINDING);
        this.fillPath = new Path();
        this.estimate = new EstimateState();

        LineStyle lineStyle;
        // A style stored on this estimate's own node wins; otherwise the chart-wide style is
        // searched for among the ancestors.
        if (this.view.getValue("estimate_line") == null) {
            lineStyle = ChartStore.getInstance().mapToLineStyle((HashMap<String, Object>)
                    this.view.findInAncestors("chartview_estimate_line"));
        } else {
            lineStyle = ChartStore.getInstance().mapToLineStyle((HashMap<String, Object>) this.view.getValue
                    ("estimate_line"));
        }
        estimate.line = lineStyle;
        // getDrawOrder runs here, before the subclass constructor body, so an override must not
        // read subclass fields; ThreePointEstimate and TwoPointEstimate return constants.
        estimate.estimateId = getDrawOrder();
        // Saved points keep their stored index until setSeries resolves them against real bars.
        estimate.loadPoints(this.view.getValue("estimate_data"));
    }

    /**
     * Turns a touch position into point pointIndex: x picks the bar and y the value. Points must
     * be added in order, because ArrayList.add throws when pointIndex is beyond the list size; an
     * existing index is replaced instead.
     */
    public void addEstimatePoint(ChartPoint point, int pointIndex) {
        EstimatePoint estimatePoint = new EstimatePoint();
        estimatePoint.index = indexAt((float) point.pointX);
        // A touch past the newest bar gives a point with no date key, and resolveIndex later
        // leaves such a point at its index.
        if (estimatePoint.index < data.getBars().getBarArray().length) {
            UnitData unitData = data.getBars().getBarArray()[estimatePoint.index];
            estimatePoint.key = unitData.date;
            estimatePoint.subKey = unitData.time != null ? unitData.time : null;
        } else {
            estimatePoint.key = null;
            estimatePoint.subKey = null;
        }
        estimatePoint.value = pixelToValue(point.pointY);
        if (estimate.points.size() <= pointIndex) {
            estimate.points.add(pointIndex, estimatePoint);
        } else {
            estimate.points.set(pointIndex, estimatePoint);
        }
    }

    /**
     * Re-finds each point's bar by its keys after the bar array changes, so the points follow
     * their dates rather than their old positions.
     */
    public void refreshPoints() {
        for (int i = 0; i < estimate.points.size(); i++) {
            EstimatePoint estimatePoint = estimate.points.get(i);
            estimatePoint.resolveIndex(super.data);
        }
    }

    public void drawOverlay(Canvas canvas) {
    }

    /**
     * Each call empties both paths and re-reads the line style from the tree, so after the call
     * estimate.line matches the stored style plus the dashed flag.
     */
    public void draw(Canvas canvas) {
        this.path.reset();
        this.fillPath.reset();

        LineStyle lineStyle;
        // With no style on its own node, the estimate takes the one stored four parents up.
        if (view.getValue("estimate_line") == null) {
            lineStyle = ChartStore.getInstance().mapToLineStyle((HashMap<String, Object>)
                    view.getParent().getParent().getParent().getParent().getValue
                    ("chartview_estimate_line"));
        } else {
            lineStyle = ChartStore.getInstance().mapToLineStyle((HashMap<String, Object>)
                    view.getValue("estimate_line"));
        }
        estimate.line = lineStyle;
        // dashed swaps in a repeating 4, 4 dash pattern; otherwise the dashes are cleared.
        if (dashed) {
            lineStyle.dashIntervals = new float[]{4, 4, 4, 4};
        } else {
            lineStyle.dashIntervals = null;
        }
    }

    public abstract boolean hitTest(Region testRegion);

    /** Selects the grip (0 start, 1 end) whose outline the touched region meets. */
    protected boolean hitGrips(Region region, Path startPath, Path endPath) {
        Region handleRegion = new Region();
        // Each grip outline is clipped to the main range, so a grip lying outside the plot cannot
        // be hit.
        handleRegion.setPath(startPath, new Region(mainRange.toRect()));
        // quickReject gives a fast no; op then intersects in place and returns true only if the
        // overlap is non-empty. The start grip is tested first, so it wins where the two grips
        // overlap.
        if (!region.quickReject(handleRegion) && handleRegion.op(region, Region.Op.INTERSECT)) {
            selectedIndex2 = 0;
            return true;
        }
        handleRegion.setPath(endPath, new Region(mainRange.toRect()));
        if (!region.quickReject(handleRegion) && handleRegion.op(region, Region.Op.INTERSECT)) {
            selectedIndex2 = 1;
            return true;
        }
        return false;
    }

    public abstract int getDrawOrder();

    /** The bar a point's index reads: the newest one for a point past it (in the days ahead). */
    protected int barAt(int index) {
        // With 50 bars, index 53 reads bar 49; an index inside the data comes back unchanged.
        return Math.min(index, data.getBars().getBarArray().length - 1);
    }

    public void movePoint(ChartPoint chartPoint) {
        double pointX = chartPoint.pointX;
        double pointY = chartPoint.pointY;
        int visibleCount = super.visibleCount;
        int segmentWidth = TechnicalIndicators.intervalCountOf(super.mainRange, super.offset);
        // The cast binds before the division, so the drag is cut to whole pixels and then to whole
        // bars toward zero: a 25.7-pixel drag with a width of 10 moves 2 bars, and a -9-pixel drag
        // moves none.
        int moveUnits = (int) pointX / segmentWidth;
        EstimatePoint estimatePoint = estimate.points.get(selectedIndex2);
        int targetIndex = estimatePoint.index + moveUnits;
        // The point stops at bar 0 on the left: index 2 dragged by -5 gives -3, so moveUnits
        // becomes -2 and the point lands on 0.
        if (targetIndex < 0) {
            moveUnits -= targetIndex;
            targetIndex = super.firstIndex;
        }
        // Nor past the newest bar, or the last place the chart lays out (its ticks end at
        // visibleCount - 1) where that lies beyond it.
        int maxIndex = Math.max(visibleCount - 1, super.data.getBars().getBarArray().length - 1);
        // Shrinks the move so the point lands exactly on maxIndex; for example, maxIndex 60 and
        // target 63 take 3 units off.
        if (targetIndex > maxIndex) {
            moveUnits += maxIndex - targetIndex;
        }
        estimatePoint.index += moveUnits;
        int dataLen = super.data.getBars().getBarArray().length;
        // A point now inside the data takes that bar's date and time; one beyond the data has no
        // keys.
        if (estimatePoint.index < dataLen && estimatePoint.index >= 0) {
            estimatePoint.key = super.data.getBars().getBarArray()[estimatePoint.index].date;
            estimatePoint.subKey = super.data.getBars().getBarArray()[estimatePoint.index].time;
        } else {
            estimatePoint.key = null;
            estimatePoint.subKey = null;
        }
        // The vertical drag goes through pixels: pointY is added to the value's pixel and the sum
        // is converted back, so the value moves by what pointY pixels mean at the current scale.
        estimatePoint.value = pixelToValue(valueToPixel(estimatePoint.value) + pointY);
        estimate.points.set(selectedIndex2, estimatePoint);
    }

    public EstimateState getEstimate() {
        return estimate;
    }

    /**
     * Writes the estimate into its own node and returns that node to the caller.
     */
    public TreeNode save() {
        this.estimate.saveTo(view);
        return view;
    }

    /**
     * Extends the line from a start point towards a second point up to the main range boundary.
     *
     * @param left  start point
     * @param right point giving the direction
     * @return point on the boundary
     */
    public ChartPoint clampSegment(ChartPoint left, ChartPoint right) {
        ChartPoint solution = new ChartPoint();
        double startX = left.pointX;
        double startY = left.pointY;
        double endX = right.pointX;
        double endY = right.pointY;

        // Picks the edge the line heads toward on each axis (left or right by x, top or bottom by
        // y) and keeps the start coordinate on an axis with no movement.
        if (startX > endX) {
            solution.pointX = mainRange.left;
        } else if (startX < endX) {
            solution.pointX = mainRange.right;
        } else {
            solution.pointX = startX;
        }
        if (startY > endY) {
            solution.pointY = mainRange.top;
        } else if (startY < endY) {
            solution.pointY = mainRange.bottom;
        } else {
            solution.pointY = startY;
        }

        // A purely vertical or horizontal direction already lands on its edge.
        if (solution.pointX == startX) return solution;
        if (solution.pointY == startY) return solution;

        // Worked case with a main range of 0..100 on both axes. From start (50,50) toward (60,30),
        // y at x 100 is -50, past the top edge 0, so x is recomputed as 75 and the result is
        // (75,0). Toward (60,40), y reaches exactly 0 at x 100, so (100,0) stands.
        double edgeY = solution.pointY;
        // adjust Y for new X
        solution.pointY = (endY - startY) * (solution.pointX - startX) / (endX - startX) + startY;
        // If the line leaves through the top or bottom edge first, adjust X for that edge instead
        if ((startY > endY && solution.pointY < edgeY) || (startY < endY && solution.pointY > edgeY)) {
            solution.pointX = (endX - startX) * (edgeY - startY) / (endY - startY) + startX;
            solution.pointY = edgeY;
        }

        return solution;
    }

    public int getPointCount() {
        return pointCount;
    }

    public Path getPath() {
        return path;
    }

    public void shiftPoints(ChartPoint chartPoint) {
        double pointX = chartPoint.pointX;
        double pointY = chartPoint.pointY;
        int visibleCount = super.visibleCount;
        int segmentWidth = TechnicalIndicators.intervalCountOf(super.mainRange, super.offset);
        int moveUnits = (int) pointX / segmentWidth;

        // The first pass only narrows the shared move: each point's check trims moveUnits starting
        // from what the earlier points left, the same way movePoint limits a single point.
        for (int i = 0; i < estimate.points.size(); i++) {
            int targetIndex = estimate.points.get(i).index + moveUnits;
            if (targetIndex < 0) {
                moveUnits -= targetIndex;
                targetIndex = super.firstIndex;
            }
            int maxIndex = Math.max(visibleCount - 1, super.data.getBars().getBarArray().length - 1);
            if (targetIndex > maxIndex) {
                moveUnits += maxIndex - targetIndex;
            }
        }
        // The second pass applies one move to every point, so the estimate keeps its shape. For
        // points at 1 and 5 dragged by -3, the first point trims the move to -1, and they land on
        // 0 and 4.
        for (int i = 0; i < estimate.points.size(); i++) {
            EstimatePoint estimatePoint = estimate.points.get(i);
            estimatePoint.index += moveUnits;
            int dataLen = super.data.getBars().getBarArray().length;
            if (estimatePoint.index < dataLen && estimatePoint.index >= 0) {
                estimatePoint.key = super.data.getBars().getBarArray()[estimatePoint.index].date;
                estimatePoint.subKey = super.data.getBars().getBarArray()[estimatePoint.index].time;
            } else {
                estimatePoint.key = null;
                estimatePoint.subKey = null;
            }
            estimatePoint.value = pixelToValue(valueToPixel(estimatePoint.value) + pointY);
            estimate.points.set(i, estimatePoint);
        }
    }

    public void setSeries(Series series) {
        // The series is replaced, and the saved points are then moved to the new bars; without a
        // series yet (a layout loaded before its data) the points keep their indexes.
        if (series == null) return;
        this.data = null;
        super.data = series;
        refreshPoints();
    }

    public void setDashed(boolean dash) {
        this.dashed = dash;
    }

    /**
     * Replaces the state object itself; the paths are not rebuilt until the next draw.
     */
    public void setEstimate(EstimateState estimate) {
        this.estimate = estimate;
    }

}
