/*
 * draw turns both points into pixels. For each value of ratios(), it aims a ray from the first
 * point to the second point's x at a height of rise() times the ratio, trims the ray's end with
 * clampSegment, and adds a touch band for it to the inherited path. Subclasses change ratios() and
 * rise() to draw other fans from the same points. hitTest checks only the grips, which are drawn
 * only while dashed.
 */
package app.chart.mark.order70;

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

/**
 * Gann upper fan (draw order 70): rays from the first point at the Gann ratios 1x8 ... 8x1, where
 * the 1x1 ray reaches the second point's height measured upward. Order71-73 draw the lower fan,
 * the Gann line and the Gann angle from the same points.
 */
public class Order70Renderer extends EstimateRenderer {

    private static final double[] FAN_RATIOS = {1.0 / 8, 1.0 / 4, 1.0 / 3, 1.0 / 2, 1, 2, 3, 4, 8};

    private Path startPath = new Path();
    private Path endPath = new Path();
    /**
     * Filled by draw before ratios() and rise() are read, so subclasses can use it there.
     */
    protected ChartPoint[] points = new ChartPoint[2];

    public Order70Renderer(TreeNode node, Paint paint) {
        super(node, paint);
    }

    protected double[] ratios() {
        return FAN_RATIOS;
    }

    /** Signed vertical pixel distance of the 1x1 ray at the second point's x. */
    protected double rise() {
        // Pixel y grows downward, so the negative sign aims the fan up whichever point is higher.
        // A first y of 300 and a second y of 380 give -80, and ratio 2 puts the target at y 140.
        return -Math.abs(points[1].pointY - points[0].pointY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (estimate.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        startPath.reset();
        endPath.reset();
        for (int i = 0; i < 2; i++) {
            EstimatePoint point = estimate.points.get(i);
            points[i] = new ChartPoint(getBarCenter(point.index), valueToPixel(point.value));
        }
        LineStyle lineStyle = estimate.line;
        lineStyle.apply(paint2);
        Path rayPath = new Path();
        for (double ratio : ratios()) {
            // Every target shares the second point's x, so the ratio changes only the height.
            ChartPoint target = new ChartPoint(points[1].pointX, points[0].pointY + rise() * ratio);
            ChartPoint[] ray = {points[0], clampSegment(points[0], target)};
            ShapeDrawer.drawCurve(canvas, mainRange, ray, rayPath, paint2);
            // A band hitRadius pixels wide under the ray makes it touchable.
            rayPath.lineTo((float) ray[1].pointX, (float) ray[1].pointY + hitRadius);
            rayPath.lineTo((float) ray[0].pointX, (float) ray[0].pointY + hitRadius);
            rayPath.close();
            path.addPath(rayPath);
            rayPath.reset();
        }
        if (dashed) {
            Paint.Style style = paint2.getStyle();
            paint2.setStyle(Paint.Style.FILL);
            ShapeDrawer.drawCircle(canvas, mainRange, points[0], handleRadius, startPath, paint2);
            ShapeDrawer.drawCircle(canvas, mainRange, points[1], handleRadius, endPath, paint2);
            paint2.setStyle(style);
        }
        lineStyle.restore(paint2);
    }

    @Override
    public boolean hitTest(Region region) {
        return hitGrips(region, startPath, endPath);
    }

    @Override
    public int getDrawOrder() {
        return 70;
    }
}
