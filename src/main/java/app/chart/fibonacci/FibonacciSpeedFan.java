/*
 * Draws a Fibonacci speed fan from two anchor points. A themed baseline joins the anchors, and six
 * rays leave the first anchor. Three rays aim at points that split the anchors' vertical span at
 * 0.382, 0.5 and 0.618 on the second anchor's column. The other three split the horizontal span on
 * the second anchor's row. Every line is closed into a thin outline and merged into the inherited
 * path. When dashed is set, handles fill startPath and endPath for hitTest.
 */
package app.chart.fibonacci;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.cache.TreeNode;
import app.chart.ChartTheme;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.LineStyle;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;

public class FibonacciSpeedFan extends EstimateRenderer {
    private Path startPath = new Path();
    private Path endPath = new Path();

    public FibonacciSpeedFan(TreeNode estimate, Paint paint2) {
        super(estimate, paint2);
    }

    @Override
    public void draw(Canvas canvas) {
        // Anything but exactly two anchors draws nothing and keeps the previous handle paths.
        if (estimate.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        canvas.save();
        startPath.reset();
        endPath.reset();
        EstimatePoint point1 = estimate.points.get(0);
        EstimatePoint point2 = estimate.points.get(1);
        ChartPoint[] points = new ChartPoint[]{new ChartPoint(), new ChartPoint()};
        points[0].pointX = getBarCenter(point1.index);
        points[0].pointY = valueToPixel(point1.value);
        points[1].pointX = getBarCenter(point2.index);
        points[1].pointY = valueToPixel(point2.value);
        LineStyle style = estimate.line;
        style.apply(paint2);
        paint2.setColor(ChartTheme.getInstance().getColorValue("LINE", ""));
        Path path0 = new Path();
        ShapeDrawer.drawCurve(canvas, mainRange, points, path0, paint2);
        // A 10 px leg below the second anchor and a close turn each line into a thin closed shape
        // before merging. The rays below repeat this.
        path0.lineTo((float) points[1].pointX, (float) points[1].pointY + 10.0F);
        path0.close();
        path.addPath(path0);
        path0.reset();
        style.apply(paint2);
        double[] ratios = new double[]{0.382, 0.5, 0.618};
        // Measured up from the anchor lower on screen. Anchors at y 400 and 100 give offset 300
        // and value 400, so ratio 0.618 aims at y 214.6.
        double offset = Math.abs(points[1].pointY - points[0].pointY);
        double value = Math.max(points[0].pointY, points[1].pointY);
        for (int i = 0; i < 3; ++ i) {
            ChartPoint point3 = new ChartPoint();
            point3.pointX = points[1].pointX;
            point3.pointY = value - offset * ratios[i];
            // The ray's far end is passed through the inherited clampSegment before drawing.
            ChartPoint[] points0 = new ChartPoint[]{points[0], clampSegment(points[0], point3)};
            ShapeDrawer.drawCurve(canvas, mainRange, points0, path0, paint2);
            path0.lineTo((float) points[1].pointX, (float) points[1].pointY + 10.0F);
            path0.close();
            path.addPath(path0);
            path0.reset();
        }

        // Same split across the width, counted left from the rightmost anchor. Anchors at x 50 and
        // 250 put ratio 0.5 at x 150.
        offset = Math.abs(points[1].pointX - points[0].pointX);
        value = Math.max(points[0].pointX, points[1].pointX);
        for (int i = 0; i < 3; ++ i) {
            ChartPoint point3 = new ChartPoint();
            point3.pointX = value - offset * ratios[i];
            point3.pointY = points[1].pointY;

            ChartPoint[] points0 = new ChartPoint[]{points[0], clampSegment(points[0], point3)};
            ShapeDrawer.drawCurve(canvas, mainRange, points0, path0, paint2);
            path0.lineTo((float) points[1].pointX, (float) points[1].pointY + 10.0F);
            path0.close();
            path.addPath(path0);
            path0.reset();
        }

        if (dashed) {
            Paint.Style style1 = paint2.getStyle();
            paint2.setStyle(Paint.Style.FILL);
            ShapeDrawer.drawCircle(canvas, mainRange, points[0], 10.0, startPath, paint2);
            ShapeDrawer.drawCircle(canvas, mainRange, points[1], 10.0, endPath, paint2);
            paint2.setStyle(style1);
        }

        style.restore(paint2);

        canvas.restore();
    }

    // 命中测试：检测区域是否与端点相交，并记录命中的端点
    @Override
    public boolean hitTest(Region region) {
        Region region1 = new Region();

        region1.setPath(startPath, new Region(mainRange.toRect()));
        if (!region.quickReject(region1)) {
            // The start handle is checked first, so a region covering both handles selects index
            // 0.
            if (region1.op(region, Region.Op.INTERSECT)) {
                selectedIndex2 = 0;
                return true;
            }
        }

        region1.setPath(endPath, new Region(mainRange.toRect()));
        if (!region.quickReject(region1)) {
            if (region1.op(region, Region.Op.INTERSECT)) {
                selectedIndex2 = 1;
                return true;
            }
        }

        return false;
    }

    @Override
    public int getDrawOrder() {
        return 61;
    }
}
