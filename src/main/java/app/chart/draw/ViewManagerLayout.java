/*
 * FrameLayout that paints a border in the theme's view-manager color around itself and measures to
 * the full size its parent offers. The border paint is built once in the constructor, so later
 * theme changes do not reach an existing view.
 */
package app.chart.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import app.chart.ChartTheme;

public class ViewManagerLayout extends FrameLayout {
    private final int color;
    private Paint borderPaint;

    public ViewManagerLayout(Context context) {
        super(context);
        this.color = ChartTheme.getInstance().getColorValue("view_manager_controller_color", "");
        borderPaint = new Paint();
        borderPaint.setColor(this.color);
        borderPaint.setStrokeWidth(4);
        borderPaint.setStyle(Paint.Style.STROKE);
        }


    public int getColor() {
        return color;
    }

    /**
     * Draws after super so the border lies over the children; the 4 px stroke is centered on the
     * view's edges.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawRect(new Rect(0, 0, this.getWidth(), this.getHeight()), borderPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only delegates to FrameLayout, which places the children as usual.
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width stays 0 for any mode not handled below.
        int measuredWidth = 0;
        int measuredHeight;

        // AT_MOST and EXACTLY both take the offered size, so the layout fills the available space
        // instead of wrapping its children.
        switch (View.MeasureSpec.getMode(heightMeasureSpec)) {
            case View.MeasureSpec.UNSPECIFIED: // 0
                // In UNSPECIFIED mode the mode bits are zero, so the raw spec value equals its
                // size part.
                measuredHeight = heightMeasureSpec;
                break;
            case View.MeasureSpec.AT_MOST: // -2147483648
                measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                break;
            case View.MeasureSpec.EXACTLY:  // 1073741824
                measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                break;
            default:
                measuredHeight = 0;
                break;
        }
        switch (View.MeasureSpec.getMode(widthMeasureSpec)) {
            case View.MeasureSpec.UNSPECIFIED: // 0
                measuredWidth = widthMeasureSpec;
                break;
            case View.MeasureSpec.AT_MOST: // -2147483648
                measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                break;
            case View.MeasureSpec.EXACTLY:  // 1073741824
                measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                break;
        }
        // super.onMeasure still measures the children; setMeasuredDimension then replaces the size
        // it computed with the values chosen above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
