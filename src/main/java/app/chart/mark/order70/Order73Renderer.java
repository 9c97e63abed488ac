package app.chart.mark.order70;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.cache.TreeNode;
import app.chart.ShapeDrawer;

/**
 * Gann angle (draw order 73): the Gann line with a level line from the first point and the angle
 * between them in degrees.
 */
public class Order73Renderer extends Order72Renderer {

    public Order73Renderer(TreeNode node, Paint paint) {
        super(node, paint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (estimate.points.size() != 2) {
            return;
        }
        estimate.line.apply(paint2);
        canvas.save();
        canvas.clipRect(mainRange.toRect());
        canvas.drawLine((float) points[0].pointX, (float) points[0].pointY, (float) points[1].pointX, (float) points[0].pointY, paint2);
        double angle = Math.toDegrees(Math.atan2(points[0].pointY - points[1].pointY, Math.abs(points[1].pointX - points[0].pointX)));
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(labelColor);
        ShapeDrawer.drawAlignedText(canvas, String.format("%.1f\u00b0", angle), (float) points[1].pointX, (float) points[0].pointY, paint2, Paint.Align.LEFT);
        canvas.restore();
        estimate.line.restore(paint2);
    }

    @Override
    public int getDrawOrder() {
        return 73;
    }
}
