/*
 * Overrides only drawShape: a closed three-point outline is built in the box and drawn with
 * paint2, clipped to mainRange between save and restore.
 */
package app.chart.mark.order30;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.TreeNode;
import app.chart.draw.ChartRect;

/**
 * Triangle drawing (draw order 32): apex at the top middle of the box spanned by its two points,
 * base along the bottom.
 */
public class Order32Renderer extends Order30Renderer {

    public Order32Renderer(TreeNode node, Paint paint) {
        super(node, paint);
    }

    @Override
    protected void drawShape(Canvas canvas, ChartRect box, Path out) {
        // A box with left 100, top 50, width 100 and height 60 gives apex (150, 50) and base
        // corners (200, 110) and (100, 110).
        out.moveTo((float) (box.left + box.width / 2), (float) box.top);
        out.lineTo((float) (box.left + box.width), (float) (box.top + box.height));
        out.lineTo((float) box.left, (float) (box.top + box.height));
        out.close();
        canvas.save();
        canvas.clipRect(mainRange.toRect());
        canvas.drawPath(out, paint2);
        canvas.restore();
    }

    @Override
    public int getDrawOrder() {
        return 32;
    }
}
