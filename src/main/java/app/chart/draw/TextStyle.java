/*
 * Fill-text settings that applyTo writes to a Paint, clearing any path effect a line style left;
 * the previous paint values are not kept.
 */
package app.chart.draw;

import android.graphics.Paint;

public class TextStyle {

    public double textSize;
    public int color;

     public void applyTo(Paint textPaint) {
         textPaint.setStyle(Paint.Style.FILL);
         textPaint.setTextSize((float) textSize);
         textPaint.setColor(color);
         textPaint.setPathEffect(null);
     }

}
