/*
 * Draws Fibonacci retracement levels for two anchor points. A themed baseline joins the anchors.
 * Six horizontal levels run from the later anchor's bar to the right edge of mainRange at fixed
 * ratios of the value move. Up to ten extension levels follow, each ratio the sum of the previous
 * two. Each level is stroked in the style colour, merged into the inherited path as a thin closed
 * outline, and labelled with its percentage, right-aligned at its left end. When dashed is set,
 * handle circles fill startPath and endPath for hitTest.
 */
package app.chart.fibonacci;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.cache.ChartStore;
import app.cache.TreeNode;
import app.chart.ChartTheme;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.LineStyle;
import app.chart.draw.TextStyle;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;

import java.util.HashMap;

public class FibonacciRetracement extends EstimateRenderer {
    private Path startPath = new Path();
    private Path endPath = new Path();

    public FibonacciRetracement(TreeNode estimate, Paint paint2) {
        super(estimate, paint2);
    }

    @Override
    public void draw(Canvas canvas) {
        // Needs exactly two anchors; otherwise nothing is drawn and the previous handle paths
        // stay.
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
        path0.lineTo((float) points[1].pointX, (float) points[1].pointY + 10.0F);
        path0.close();
        path.addPath(path0);
        path0.reset();

        style.apply(paint2);

        // Label text size comes from the tick font settings found on an ancestor view, mapped to a
        // TextStyle through ChartStore.
        TextStyle currentTextStyle = ChartStore.getInstance().mapToTextStyle((HashMap) view.findInAncestors("view_manager_bottom_tick_font"));
        paint2.setTextSize((float) currentTextStyle.textSize);

        // Levels start at whichever anchor lies further right by bar index, regardless of which
        // anchor comes first.
        int startX = (int) getBarCenter(Math.max(point1.index, point2.index));
        double[] ratios = new double[]{0, 0.236, 0.382, 0.5, 0.618, 1.0 };
        // Levels are placed in value space. With point1 at 100 and point2 at 150, offset is 50 and
        // ratio 0.382 lands at 130.9, so ratio 0 sits on point2 and 1.0 on point1. Equal values
        // put every level on one line.
        double offset = point2.value - point1.value;
        for (int i = 0; i < 6; ++ i) {
            double y = valueToPixel(point2.value - ratios[i] * offset);
            ChartPoint[] points2 = new ChartPoint[]{new ChartPoint(), new ChartPoint()};
            points2[0].pointX = startX;
            points2[0].pointY = y;
            points2[1].pointX = mainRange.right;
            points2[1].pointY = y;
            // Colour and style are set again on each pass because the label step below switches
            // the paint to labelColor and FILL.
            paint2.setColor(style.color);
            paint2.setStyle(Paint.Style.STROKE);
            ShapeDrawer.drawCurve(canvas, mainRange, points2, path0, paint2);
            path0.lineTo((float) points2[1].pointX, (float) points2[1].pointY + 10.0F);
            path0.close();
            path.addPath(path0);
            path0.reset();
            paint2.setColor(labelColor);
            paint2.setStyle(Paint.Style.FILL);
            // Label text such as "38.20%" ends at the level's left end.
            ShapeDrawer.drawAlignedText(canvas, String.format("%.2f%%", ratios[i] * 100), (float)points2[0].pointX, (float)points2[0].pointY, paint2, Paint.Align.RIGHT);
        }

        // 扩展位按斐波那契数列递推，最多 10 条，超出图表区域即停止
        double ratio0 =1.618, ratio1 = 1.0;
        for (int i = 0; ; ++ i) {
            if (i == 10) {
                break;
            }
            // Extensions lie beyond point1. With the numbers above, ratio 1.618 gives 150 - 80.9 =
            // 69.1.
            double y = valueToPixel(point2.value - offset * ratio0);
            // Leaving mainRange vertically stops the run, since later ratios only grow.
            if (y < mainRange.top) {
                break;
            }
            if (y > mainRange.bottom) {
                break;
            }
            ChartPoint[] points2 = new ChartPoint[]{new ChartPoint(), new ChartPoint()};
            points2[0].pointX = startX;
            points2[0].pointY = y;
            points2[1].pointX = mainRange.right;
            points2[1].pointY = y;
            paint2.setColor(style.color);
            paint2.setStyle(Paint.Style.STROKE);
            ShapeDrawer.drawCurve(canvas, mainRange, points2, path0, paint2);
            path0.lineTo((float) points2[1].pointX, (float) points2[1].pointY + 10.0F);
            path0.close();
            path.addPath(path0);
            path0.reset();
            paint2.setColor(labelColor);
            paint2.setStyle(Paint.Style.FILL);
            ShapeDrawer.drawAlignedText(canvas, String.format("%.2f%%", ratio0 * 100), (float)points2[0].pointX, (float)points2[0].pointY, paint2, Paint.Align.RIGHT);

            // Each new ratio is the sum of the previous two: 1.618, then 2.618, 4.236 and 6.854,
            // labelled 161.80%, 261.80% and so on.
            double ratio = ratio0;
            ratio0 = ratio0 + ratio1;
            ratio1 = ratio;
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
                // The start handle is checked first, so a region overlapping both handles selects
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
        return 64;
    }
}
