package app.chart.mark.order70;

import android.graphics.Paint;

import app.cache.TreeNode;

/**
 * Gann line (draw order 72): the single 1x1 ray from the first point through the second.
 */
public class Order72Renderer extends Order70Renderer {

    private static final double[] LINE_RATIOS = {1};

    public Order72Renderer(TreeNode node, Paint paint) {
        super(node, paint);
    }

    @Override
    protected double[] ratios() {
        return LINE_RATIOS;
    }

    @Override
    protected double rise() {
        return points[1].pointY - points[0].pointY;
    }

    @Override
    public int getDrawOrder() {
        return 72;
    }
}
