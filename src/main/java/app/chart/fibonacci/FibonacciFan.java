/*
 * Draws a Fibonacci fan from two anchor points. It draws a themed baseline, then the box the
 * anchors span. For each of four ratios it adds a ray from the first anchor and a matching grid
 * segment inside the box, once dividing the box's height and once its width. Every ray and segment
 * is closed into a thin outline and merged into the inherited path. When dashed is set, handle
 * circles for the two anchors fill startPath and endPath. hitTest checks those two, start first,
 * to set the selected anchor index.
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
import app.chart.draw.ChartRect;
import app.chart.draw.LineStyle;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;

public class FibonacciFan extends EstimateRenderer {
    private Path startPath = new Path();
    private Path endPath = new Path();

    public FibonacciFan(TreeNode estimate, Paint paint2) {
        super(estimate, paint2);
    }

    @Override
    public void draw(Canvas canvas) {
        // Fewer or more than two anchors draws nothing and keeps the previous handle paths.
        if (estimate.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        // No clipRect here, unlike the arcs, so the box and rays depend on ShapeDrawer to keep
        // within mainRange.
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
        // A leg to 10 px below the second anchor plus close gives the line area before it joins
        // the inherited path. Every later ray and segment is closed the same way.
        path0.lineTo((float) points[1].pointX, (float) points[1].pointY + 10.0F);
        path0.close();
        path.addPath(path0);
        path0.reset();
        style.apply(paint2);

        // Box with its corner at the first anchor, its size taken as the signed pixel offsets to
        // the second anchor.
        ShapeDrawer.drawRectClipped(canvas, new ChartRect(points[0].pointX, points[0].pointY, points[1].pointX - points[0].pointX, points[1].pointY - points[0].pointY), mainRange, paint2);

        double[] ratios = new double[]{0.238, 0.382, 0.5, 0.618};
        // Levels are measured up from the anchor lower on screen. With anchors at y 300 and 100,
        // offset is 200 and value is 300, so ratio 0.5 puts point3 at y 200 on the second anchor's
        // column.
        double offset = Math.abs(points[1].pointY - points[0].pointY);
        double value = Math.max(points[0].pointY, points[1].pointY);
        for (int i = 0; i < 4; ++ i) {
            ChartPoint point3 = new ChartPoint();
            point3.pointX = points[1].pointX;
            point3.pointY = value - offset * ratios[i];
            // The ray runs from the first anchor toward point3, with its far end passed through
            // the inherited clampSegment.
            ChartPoint[] points0 = new ChartPoint[]{points[0], clampSegment(points[0], point3)};
            ShapeDrawer.drawCurve(canvas, mainRange, points0, path0, paint2);
            path0.lineTo((float) points[1].pointX, (float) points[1].pointY + 10.0F);
            path0.close();
            path.addPath(path0);
            path0.reset();
            // Horizontal grid segment at the same level, from the first anchor's column to point3.
            points0 = new ChartPoint[]{new ChartPoint(points[0].pointX, point3.pointY), point3};
            ShapeDrawer.drawCurve(canvas, mainRange, points0, path0, paint2);
            path0.lineTo((float) points[1].pointX, (float) points[1].pointY + 10.0F);
            path0.close();
            path.addPath(path0);
            path0.reset();
        }

        // Same construction across the width, counted left from the rightmost anchor. With anchors
        // at x 100 and 300, ratio 0.382 puts point3 at x 223.6 on the second anchor's row.
        offset = Math.abs(points[1].pointX - points[0].pointX);
        value = Math.max(points[0].pointX, points[1].pointX);
        for (int i = 0; i < 4; ++ i) {
            ChartPoint point3 = new ChartPoint();
            point3.pointX = value - offset * ratios[i];
            point3.pointY = points[1].pointY;

            ChartPoint[] points0 = new ChartPoint[]{points[0], clampSegment(points[0], point3)};
            ShapeDrawer.drawCurve(canvas, mainRange, points0, path0, paint2);
            path0.lineTo((float) points[1].pointX, (float) points[1].pointY + 10.0F);
            path0.close();
            path.addPath(path0);
            path0.reset();

            // Vertical grid segment at that column, from the first anchor's row to point3.
            points0 = new ChartPoint[]{new ChartPoint(point3.pointX, points[0].pointY), point3};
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
            if (region1.op(region, Region.Op.INTERSECT)) {
                // The start handle wins when the region covers both handles, because it is checked
                // first.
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
        return 62;
    }
}
