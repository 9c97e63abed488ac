/*
 * Stroke settings applied to a shared Paint and later undone. apply records the paint's style,
 * color and width before overwriting them, and restore writes those recorded values back, so
 * restore must follow apply on the same paint. restore clears any path effect instead of putting
 * back the previous one.
 */
package app.chart.draw;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

public class LineStyle {
    public  int color;
    public  float strokeWidth;
    public float[] dashIntervals;
    private Paint.Style savedStyle;
    private int savedColor;
    private float savedStrokeWidth;

    /**
     * Copies all fields; the dash array is shared by reference, not duplicated.
     */
    public LineStyle(LineStyle lineStyle) {
        super();
        this.color = lineStyle.color;
        this.strokeWidth = lineStyle.strokeWidth;
        this.dashIntervals = lineStyle.dashIntervals;
        this.savedColor = lineStyle.savedColor;
        this.savedStrokeWidth = lineStyle.savedStrokeWidth;
        this.savedStyle = lineStyle.savedStyle;
    }

    public LineStyle() {
        super();
    }


    /**
     * Takes color and width from the paint; dash intervals stay null.
     */
    public LineStyle(Paint paint) {
        super();
        this.color = paint.getColor();
        this.strokeWidth = paint.getStrokeWidth();
    }

    public void apply(Paint paint) {
        savedColor = paint.getColor();
        savedStyle = paint.getStyle();
        savedStrokeWidth = paint.getStrokeWidth();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        if (dashIntervals != null) {
            // The intervals serve as alternating on and off lengths, with a phase of 1.
            paint.setPathEffect(new DashPathEffect(dashIntervals, 1));
        } else {
            paint.setPathEffect(null);
        }
    }

    public void restore(Paint paint) {
        paint.setStyle(savedStyle);
        paint.setColor(savedColor);
        paint.setStrokeWidth(savedStrokeWidth);
        paint.setPathEffect(null);
    }
}
