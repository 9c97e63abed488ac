/*
 * Button that keeps its background drawable to itself and paints it over the normal button
 * content, stretched to the width and height from its last layout params.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.Button;

public class DrawableButton extends Button {
    private Drawable background;
    private Rect bounds;
    public DrawableButton(Context context) {
        super(context);
    }
    
    /**
     * Uses both stored fields, so setBackgroundDrawable and setLayoutParams must both have run
     * before the first draw.
     */
    @Override
    public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		background.setBounds(0, 0, bounds.width(), bounds.height());
		background.draw(canvas);
    }
    
    @Override
    public void setBackgroundDrawable(Drawable background) {
		this.background = background;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		bounds = new Rect(0, 0, params.width, params.height);
    }
}
