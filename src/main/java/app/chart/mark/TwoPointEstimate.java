/*
 * Draws a nine-point zigzag from two anchor points, clipped to the main range; its later legs are
 * scaled by 0.382 and 1.618 of the first leg. The drawn curve becomes the base path for
 * whole-shape hits. When dashed is set, the two anchors get grips that hitTest checks, first
 * anchor first, to choose selectedIndex2.
 */
package app.chart.mark;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.cache.TreeNode;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.LineStyle;

/**
 * An {@link EstimateRenderer} that draws a golden-ratio curve from two anchor points.
 */
public class TwoPointEstimate extends EstimateRenderer {

    private Path pathFirst;
    private Path pathSecond;

    public TwoPointEstimate(TreeNode view, Paint paint) {
        super(view, paint);
        this.pathFirst = new Path();
        this.pathSecond = new Path();
        // Starting at 1 makes movePoint move the second anchor before any grip is touched.
        super.selectedIndex2 = 1;
    }

    @Override
    public void draw(Canvas canvas) {
        EstimatePoint start;
        EstimatePoint end;
        // Nothing is drawn until exactly two points exist.
        if (estimate.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        pathFirst.reset();
        pathSecond.reset();
        canvas.save();

        // clip to the main range
        canvas.clipRect(super.mainRange.toRect());

        start = estimate.points.get(0);
        end = estimate.points.get(1);

        LineStyle lineStyle = estimate.line;
        lineStyle.apply(paint2);
        ChartPoint[] points = new ChartPoint[9];
        points[0] = new ChartPoint();
        points[0].pointX = getBarCenter(start.index);
        points[0].pointY = valueToPixel(start.value);
        points[1] = new ChartPoint();
        points[1].pointX = getBarCenter(end.index);
        points[1].pointY = valueToPixel(end.value);

        double baseDx = points[1].pointX - points[0].pointX;
        // Both deltas are kept so that a positive dy means upward on screen, which is why some
        // later steps add them and others subtract them.
        double baseDy = points[0].pointY - points[1].pointY;

        points[2] = new ChartPoint();
        // Worked case: anchors (0,100) and (100,50) give baseDx 100 and baseDy 50. So p2 is
        // (138.2, 69.1), a 0.382 pullback, and p3 is (300, -11.8), a 1.618 leg upward.
        points[2].pointX = points[1].pointX + baseDx * 0.382;
        points[2].pointY = points[1].pointY + baseDy * 0.382;
        points[3] = new ChartPoint();
        double extDx = 1.618 * baseDx;
        double extDy = 1.618 * baseDy;
        points[3].pointX = points[2].pointX + extDx;
        points[3].pointY = points[2].pointY - extDy;

        double innerDx = points[3].pointX - points[2].pointX;
        double innerDy = points[2].pointY - points[3].pointY;

        points[4] = new ChartPoint();
        // In that case innerDx is 161.8 and innerDy is 80.9. The next points step 0.382 of the
        // inner leg down, one base leg up, one inner leg down and 0.382 up again, reaching p7 at
        // (685.4, 19.1).
        points[4].pointX = points[3].pointX + innerDx * 0.382;
        points[4].pointY = points[3].pointY + innerDy * 0.382;
        points[5] = new ChartPoint();
        points[5].pointX = points[4].pointX + baseDx;
        points[5].pointY = points[4].pointY - baseDy;
        points[6] = new ChartPoint();
        points[6].pointX = points[5].pointX + innerDx;
        points[6].pointY = points[5].pointY + innerDy;
        points[7] = new ChartPoint();
        points[7].pointX = points[6].pointX + innerDx * 0.382;
        points[7].pointY = points[6].pointY - innerDy * 0.382;
        points[8] = new ChartPoint();
        // In the worked case, p8 comes out at (847.2, 100).
        points[8].pointY = points[0].pointY;
        // The last point comes back down to the first anchor's Y along the inner direction. If
        // innerDy is zero, the curve is flat and the last point keeps the previous point's X.
        points[8].pointX = innerDy == 0 ? points[7].pointX
                : points[7].pointX + (points[8].pointY - points[7].pointY) * innerDx / innerDy;

        Path bowlPath = new Path();
        ShapeDrawer.drawCurve(canvas, super.mainRange, points, bowlPath, paint2);
        // The base path takes a copy of the curve for whole-shape hits, and bowlPath is then
        // cleared.
        path.set(bowlPath);
        bowlPath.reset();

        // Grips exist only in the dashed state, so otherwise the grip paths stay empty and hitTest
        // returns false.
        if (dashed) {
            Paint.Style style = paint2.getStyle();
            paint2.setStyle(Paint.Style.FILL);
            ShapeDrawer.drawCircle(canvas, super.mainRange, points[0], handleRadius,
                    pathFirst, paint2);
            ShapeDrawer.drawCircle(canvas, super.mainRange, points[1], handleRadius,
                    pathSecond, paint2);
            paint2.setStyle(style);
        }

        lineStyle.restore(paint2);
        canvas.restore();
    }

    @Override
    public boolean hitTest(Region testRegion) {
        Region handleRegion = new Region();
        Region clipRegion = new Region();
        clipRegion.set(super.mainRange.toRect());
        handleRegion.setPath(pathFirst, clipRegion);
        // Only the part of a grip inside the main range can be hit; the first anchor is tested
        // first, so it wins where the two overlap.
        if (!testRegion.quickReject(handleRegion) && handleRegion.op(testRegion, Region.Op.INTERSECT)) {
            selectedIndex2 = 0;
            return true;
        }

        clipRegion = new Region();
        clipRegion.set(super.mainRange.toRect());
        handleRegion.setPath(pathSecond, clipRegion);
        if (!testRegion.quickReject(handleRegion) && handleRegion.op(testRegion, Region.Op.INTERSECT)) {
            selectedIndex2 = 1;
            return true;
        }
        return false;
    }

    @Override
    public int getDrawOrder() {
        // This value also becomes the estimate id.
        return 100;
    }
}
