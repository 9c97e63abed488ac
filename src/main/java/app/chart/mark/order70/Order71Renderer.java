package app.chart.mark.order70;

import android.graphics.Paint;

import app.cache.TreeNode;

/**
 * Gann lower fan (draw order 71): the upper fan's rays mirrored downward.
 */
public class Order71Renderer extends Order70Renderer {

    public Order71Renderer(TreeNode node, Paint paint) {
        super(node, paint);
    }

    @Override
    protected double rise() {
        return Math.abs(points[1].pointY - points[0].pointY);
    }

    @Override
    public int getDrawOrder() {
        return 71;
    }
}
