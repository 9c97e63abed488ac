/*
 * Rectangle in doubles that keeps both edge and size fields. The four-value constructor derives
 * right and bottom from left and top plus width and height; the other constructors copy fields as
 * given. The public fields are not linked, so changing one edge leaves width or right stale.
 */
package app.chart.draw;

import android.graphics.Rect;
import android.graphics.RectF;

public class ChartRect {
    public double left, top, right, bottom;
    public double width, height;

    public ChartRect(ChartRect aRect) {
        super();
        this.left = aRect.left;
        this.top = aRect.top;
        this.right = aRect.right;
        this.bottom = aRect.bottom;
        this.width = aRect.width;
        this.height = aRect.height;
    }

    /**
     * E.g. (10, 20, 30, 40) gives right 40 and bottom 60.
     */
    public ChartRect(double _left, double _top, double _width, double _height) {
        super();

        this.left = _left;
        this.top = _top;
        this.width = _width;
        this.height = _height;
        this.right = this.left + this.width;
        this.bottom = this.top+ this.height;
    }

    public ChartRect(Rect aRect) {
        super();
        this.left = aRect.left;
        this.right = aRect.right;
        this.top = aRect.top;
        this.bottom= aRect.bottom;
        this.height = aRect.height();
        this.width = aRect.width();
    }

    /**
     * All six fields start at 0.
     */
    public ChartRect() {
        super();
    }

    /**
     * The int casts truncate toward zero, so 10.7 becomes 10 and -0.5 becomes 0.
     */
    public Rect toRect() {
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    public RectF toRectF() {
        return new RectF((float) left, (float) top, (float) right, (float) bottom);
    }

    @Override
    public String toString() {
        // Prints left, top, width and height, not right and bottom.
        return String.format("ChartRect(%.2f, %.2f - %.2f %.2f)", this.left, this.top, this.width, this.height);
    }
}
