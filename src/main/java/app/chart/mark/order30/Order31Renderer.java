/*
 * Overrides only drawShape: the box goes into the outline as a clockwise rectangle and is drawn
 * with paint2, clipped to mainRange between save and restore so the clip ends with the shape.
 */
package app.chart.mark.order30;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.TreeNode;
import app.chart.draw.ChartRect;

/**
 * Rectangle drawing (draw order 31): the box spanned by its two points.
 */
public class Order31Renderer extends Order30Renderer {

    public Order31Renderer(TreeNode node, Paint paint) {
        super(node, paint);
    }

    @Override
    protected void drawShape(Canvas canvas, ChartRect box, Path out) {
        out.addRect(box.toRectF(), Path.Direction.CW);
        canvas.save();
        canvas.clipRect(mainRange.toRect());
        canvas.drawPath(out, paint2);
        canvas.restore();
    }

    @Override
    public int getDrawOrder() {
        return 31;
    }
}
