/*
 * ImageView that draws a stored drawable over its image in onDraw, sized to the width and height
 * of the last layout params, instead of using the View background.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DrawableImageView extends ImageView {
    private Drawable background;
    private Rect bounds;
    public DrawableImageView(Context context) {
        super(context);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
		// Drawn after super.onDraw, so the stored drawable covers the image; setBackgroundDrawable
		// and setLayoutParams must both have run first.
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
		// The bounds take the raw params values and stay fixed until layout params are set again.
		super.setLayoutParams(params);
		bounds = new Rect(0, 0, params.width, params.height);
    }
}
