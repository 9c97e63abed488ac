/*
 * draw turns both points into pixels, builds the box from the smaller corner and the absolute
 * sizes, and passes it to drawShape. Subclasses override drawShape to draw a different shape into
 * the inherited path. While dashed is set the grips go into startPath and endPath. hitTest checks
 * only those grips through hitGrips, so the shape itself is not hit-tested here.
 */
package app.chart.mark.order30;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import app.cache.TreeNode;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;
import app.chart.draw.LineStyle;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;

/**
 * Circle drawing (draw order 30): an oval in the box spanned by its two points, with a grip at
 * each point while selected. Order31Renderer and Order32Renderer draw other shapes in the same box.
 */
public class Order30Renderer extends EstimateRenderer {

    /**
     * Grip outlines, reset on each draw that has two points and filled only while dashed.
     */
    private Path startPath = new Path();
    private Path endPath = new Path();

    public Order30Renderer(TreeNode node, Paint paint) {
        super(node, paint);
    }

    /** Draws the shape in box and leaves its outline in out. */
    protected void drawShape(Canvas canvas, ChartRect box, Path out) {
        ShapeDrawer.drawOval(canvas, mainRange, box, out, paint2);
    }

    @Override
    public void draw(Canvas canvas) {
        if (estimate.points.size() != 2) {
            return;
        }
        super.draw(canvas);
        startPath.reset();
        endPath.reset();
        ChartPoint[] points = new ChartPoint[2];
        for (int i = 0; i < 2; i++) {
            EstimatePoint point = estimate.points.get(i);
            points[i] = new ChartPoint(getBarCenter(point.index), valueToPixel(point.value));
        }
        // The box does not depend on point order: (200, 50) and (100, 150) give left 100, top 50,
        // width 100 and height 100.
        ChartRect box = new ChartRect(Math.min(points[0].pointX, points[1].pointX), Math.min(points[0].pointY, points[1].pointY),
                Math.abs(points[1].pointX - points[0].pointX), Math.abs(points[1].pointY - points[0].pointY));
        LineStyle lineStyle = estimate.line;
        lineStyle.apply(paint2);
        // drawShape draws with paint2 as set by apply(), and restore() below follows once shape
        // and grips are done.
        drawShape(canvas, box, path);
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
        return 30;
    }
}
