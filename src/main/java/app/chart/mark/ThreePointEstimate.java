/*
 * Draws three parallel lines, one through each of three anchor points. All of them run in the
 * direction from the first point to the middle of the other two and are stretched to the main
 * range edges. Until exactly three points exist, only grip dots are drawn. Each line leaves a thin
 * band in the base path for whole-shape hits. When dashed is set, the three grips are also drawn
 * into their own paths, and hitTest checks those in order to choose selectedIndex2.
 */
package app.chart.mark;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.cache.TreeNode;
import app.chart.draw.ChartPoint;
import app.chart.draw.LineStyle;
import app.chart.ShapeDrawer;

/**
 * An {@link EstimateRenderer} that draws three parallel lines through three anchor points.
 */
public class ThreePointEstimate extends EstimateRenderer {

    /**
     * Grip outlines for the three points, reset on each full draw and refilled only when dashed is
     * set.
     */
    private Path pathFirst;
    private Path pathSecond;
    private Path pathThird;

    public ThreePointEstimate(TreeNode view, Paint paint) {
        super(view, paint);
        this.pathFirst = new Path();
        this.pathSecond = new Path();
        this.pathThird = new Path();
        this.pointCount = 3;
    }

    @Override
    public void draw(Canvas canvas) {
        EstimatePoint start;
        EstimatePoint end;
        int numOfPoints = estimate.points.size();

        LineStyle lineStyle = estimate.line;
        lineStyle.apply(paint2);
        // With a point count other than three, the shape is still being placed: each existing
        // point gets a filled dot, and the method returns before the base draw.
        if (numOfPoints != 3) {
            Paint.Style style = paint2.getStyle();
            paint2.setStyle(Paint.Style.FILL);
            for (int i = 0; i < numOfPoints; i++) {
                EstimatePoint estimatePoint = estimate.points.get(i);
                ChartPoint chartPoint = new ChartPoint();
                chartPoint.pointX = getBarCenter(estimatePoint.index);
                chartPoint.pointY = valueToPixel(estimatePoint.value);
                ShapeDrawer.drawCircle(canvas, super.mainRange, chartPoint, handleRadius,
                        pathFirst, paint2);
            }
            lineStyle.restore(paint2);
            paint2.setStyle(style);
            return;
        }
        super.draw(canvas);

        canvas.save();

        pathFirst.reset();
        pathSecond.reset();
        pathThird.reset();

        lineStyle.apply(paint2);

        Path channelPath = new Path();
        start = estimate.points.get(0);
        end = estimate.points.get(1);
        EstimatePoint finalPoint = estimate.points.get(2);
        ChartPoint[] points = new ChartPoint[3];
        points[0] = new ChartPoint();
        points[0].pointX = getBarCenter(start.index);
        points[0].pointY = valueToPixel(start.value);
        points[1] = new ChartPoint();
        points[1].pointX = getBarCenter(end.index);
        points[1].pointY = valueToPixel(end.value);
        points[2] = new ChartPoint();
        points[2].pointX = getBarCenter(finalPoint.index);
        points[2].pointY = valueToPixel(finalPoint.value);

        ChartPoint midPoint = new ChartPoint((points[1].pointX + points[2].pointX) / 2,
                (points[1].pointY + points[2].pointY) / 2);
        // slope is the negated dy/dx from the first point to the midpoint, so stepping one pixel
        // as (x+1, y-slope) follows that direction on screen. For first point (0,100) and midpoint
        // (50,50) the slope is 1, and each line runs up and to the right.
        double slope = -1 * (midPoint.pointY - points[0].pointY) / (midPoint.pointX - points[0].pointX);
        for (int i = 0; i < points.length; i++) {
            ChartPoint[] seg = new ChartPoint[2];
            // Each line is extended both ways from its point to the main range edges by
            // clampSegment.
            ChartPoint left = new ChartPoint(points[i].pointX + 1, points[i].pointY - slope);
            left = clampSegment(points[i], left);
            ChartPoint right = new ChartPoint(points[i].pointX - 1, points[i].pointY + slope);
            right = clampSegment(points[i], right);
            seg[0] = left;
            seg[1] = right;
            ShapeDrawer.drawCurve(canvas, super.mainRange, seg, channelPath, paint2);
            // After the line is drawn into channelPath, these two steps come back along a copy
            // shifted hitRadius pixels right, and closing the path makes a band that is added to
            // the base path.
            channelPath.lineTo((float) seg[1].pointX + hitRadius, (float) seg[1].pointY);
            channelPath.lineTo((float) seg[0].pointX + hitRadius, (float) seg[0].pointY);
            channelPath.close();
            super.path.addPath(channelPath);
            channelPath.reset();
        }

        // Grips are drawn only in the dashed state, so otherwise the grip paths stay empty and
        // hitTest finds nothing.
        if (dashed) {
            Paint.Style style = paint2.getStyle();
            paint2.setStyle(Paint.Style.FILL);
            ShapeDrawer.drawCircle(canvas, super.mainRange, points[0], handleRadius,
                    pathFirst, paint2);
            ShapeDrawer.drawCircle(canvas, super.mainRange, points[1], handleRadius,
                    pathSecond, paint2);
            ShapeDrawer.drawCircle(canvas, super.mainRange, points[2], handleRadius,
                    pathThird, paint2);
            paint2.setStyle(style);
        }

        lineStyle.restore(paint2);
        // This restore is paired with the save at the start of draw, so no state stays on the
        // canvas stack.
        canvas.restore();
    }

    @Override
    public boolean hitTest(Region testRegion) {
        boolean hitHandle = false;
        Region handleRegion = new Region();
        Region clipRegion = new Region();
        clipRegion.set(super.mainRange.toRect());
        // The grips are tested first to third, and the first one touched sets selectedIndex2. Each
        // is clipped to the main range, so a grip outside the plot never matches.
        handleRegion.setPath(pathFirst, clipRegion);
        if (testRegion.quickReject(handleRegion)) {
            hitHandle = false;
        } else {
            hitHandle = handleRegion.op(testRegion, Region.Op.INTERSECT);
            if (hitHandle) {
                selectedIndex2 = 0;
            }
        }
        if (hitHandle) {
            return true;
        }
        clipRegion = new Region();
        clipRegion.set(super.mainRange.toRect());
        handleRegion.setPath(pathSecond, clipRegion);
        if (testRegion.quickReject(handleRegion)) {
            hitHandle = false;
        } else {
            hitHandle = handleRegion.op(testRegion, Region.Op.INTERSECT);
            if (hitHandle) {
                selectedIndex2 = 1;
            }
        }
        if (hitHandle) {
            return true;
        }
        clipRegion = new Region();
        clipRegion.set(super.mainRange.toRect());
        handleRegion.setPath(pathThird, clipRegion);
        if (testRegion.quickReject(handleRegion)) {
            hitHandle = false;
        } else {
            hitHandle = handleRegion.op(testRegion, Region.Op.INTERSECT);
            if (hitHandle) {
                selectedIndex2 = 2;
            }
        }
        if (hitHandle) {
            return true;
        }
        return false;
    }

    @Override
    public int getDrawOrder() {
        // This value also becomes the estimate id in the base constructor.
        return 90;
    }

}
