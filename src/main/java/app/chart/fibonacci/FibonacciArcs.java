/*
 * Draws a Fibonacci arcs study from two anchor points. First comes a baseline between the anchors
 * in the theme's LINE colour. Then three half-circle arcs are drawn, centred on the second anchor,
 * with radii of 0.382, 0.5 and 0.618 of the anchors' pixel distance. Each stroke is merged into
 * the inherited path. When dashed is set, handle circles go into startPath and endPath, which
 * hitTest uses to pick an anchor. All drawing is clipped to mainRange.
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

public class FibonacciArcs extends EstimateRenderer {
    private Path startPath = new Path();
    private Path endPath = new Path();

    public FibonacciArcs(TreeNode estimate, Paint paint2) {
        super(estimate, paint2);
    }

    @Override
    public void draw(Canvas canvas) {
        // Any count other than two draws nothing and keeps the handle paths from the previous
        // draw.
        if (estimate.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        canvas.save();
        canvas.clipRect(mainRange.toRect());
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
        // A leg to 10 px below the second anchor, followed by close, turns the baseline into a
        // thin closed outline before it is merged.
        path0.lineTo((float) points[1].pointX, (float) points[1].pointY + 10.0F);
        path0.close();
        path.addPath(path0);
        path0.reset();
        style.apply(paint2);

        double[] ratios = new double[]{0.382, 0.5, 0.618};
        // For example, anchors 120 px apart across and 160 px apart down give 200, so the radii
        // are 76.4, 100 and 123.6.
        double distance = Math.pow(Math.pow(points[0].pointX - points[1].pointX, 2) + Math.pow(points[0].pointY - points[1].pointY, 2), 0.5);

        // The sign picks which half circle is swept from angle 0. Equal values take -180.
        float sweep = point1.value >= point2.value ? -180 : 180;
        for (int i = 0; i < 3; ++ i) {
            double radius = distance * ratios[i];

            // Square of side 2·radius, centred on the second anchor.
            ChartRect rect2 = new ChartRect(points[1].pointX - radius, points[1].pointY - radius, radius * 2, radius * 2);

            ShapeDrawer.drawArc(canvas, rect2, 0, sweep, paint2, path0);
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
                // The start handle is tested first, so a region covering both handles selects
                // index 0.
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
        return 63;
    }
}
