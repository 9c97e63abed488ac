/*
 * Draws Fibonacci time zones: full-height vertical lines at bar indices that start at the second
 * anchor and are spaced by Fibonacci gaps, until the index reaches visibleCount. Each line is
 * merged into the inherited path as a thin strip. When dashed is set, a handle circle is drawn at
 * mid-height on every zone line and collected into zonePath. hitTest checks zonePath as a whole.
 * Drawing is clipped to mainRange.
 */
package app.chart.fibonacci;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.cache.TreeNode;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.LineStyle;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;

public class FibonacciTimeZones extends EstimateRenderer {
    private Path zonePath = new Path();

    public FibonacciTimeZones(TreeNode estimate, Paint paint2) {
        super(estimate, paint2);
        // Set to 1 at construction; nothing in this class changes it afterwards.
        selectedIndex2 = 1;
    }

    @Override
    public void draw(Canvas canvas) {
        if (estimate.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        zonePath.reset();
        canvas.save();
        canvas.clipRect(mainRange.toRect());
        EstimatePoint point2 = estimate.points.get(1);
        // fn0 is the next gap and fn1 the one before it. Gaps run 1, 1, 2, 3, 5, so starting from
        // index 10, lines fall at 10, 11, 12, 14, 17 and 22.
        int index = point2.index, fn0 = 1, fn1 = 0;

        LineStyle style = estimate.line;
        style.apply(paint2);

        // 从第二个点开始，按斐波那契数列的间隔绘制竖线
        for (;index < visibleCount; ) {
            ChartPoint[] points = new ChartPoint[]{new ChartPoint(), new ChartPoint()};
            points[0].pointX = getBarCenter(index);
            points[0].pointY = mainRange.top;
            points[1].pointX = getBarCenter(index);
            points[1].pointY = mainRange.bottom;
            Path path = new Path();
            ShapeDrawer.drawCurve(canvas, this.mainRange, points, path, paint2);
            // Two legs 10 px to the right and a close turn the line into a thin strip. The local
            // path shadows the inherited field, hence this.path below.
            path.lineTo((float) points[1].pointX + 10.0F, (float) points[1].pointY);
            path.lineTo((float) points[0].pointX + 10.0F, (float) points[0].pointY);
            path.close();
            this.path.addPath(path);
            path.reset();

            index += fn0;
            int t = fn0 + fn1;
            fn1 = fn0;
            fn0 = t;
        }

        style.restore(paint2);

        if (dashed) {
            Paint.Style style1 = paint2.getStyle();
            paint2.setStyle(Paint.Style.FILL);
            {
                int index2 = point2.index, fn0_ = 1, fn1_ = 0;
                // Repeats the same recurrence so each handle lands on a zone line; the two loops
                // must stay in step.
                for (; index2 < visibleCount; ) {
                    ChartPoint point = new ChartPoint();
                    point.pointX = getBarCenter(index2);
                    point.pointY = (mainRange.top + mainRange.bottom) / 2.0;
                    Path handle = new Path();
                    ShapeDrawer.drawCircle(canvas, mainRange, point, 10.0, handle, paint2);
                    zonePath.addPath(handle);
                    index2 += fn0_;
                    int t = fn0_ + fn1_;
                    fn1_ = fn0_;
                    fn0_ = t;
                }
            }

            paint2.setStyle(style1);
        }

        canvas.restore();
    }

    // 命中测试：检测区域是否与任一时间区的控制点相交
    @Override
    public boolean hitTest(Region region) {
        // A hit on any zone handle counts as a hit, with no record of which handle it was; zonePath
        // collects every handle.
        Region region1 = new Region();

        region1.setPath(zonePath, new Region(mainRange.toRect()));
        if (!region.quickReject(region1)) {
            if (region.op(region1, Region.Op.INTERSECT)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getDrawOrder() {
        return 60;
    }
}
