/*
 * Image button built from a FrameLayout whose background shows the image, with a title TextView
 * and a transparent Button stacked over it in a 50x50 box; the Button takes the clicks. Images
 * come either from named drawables via setImgName, which names the pressed image with a "_dn"
 * suffix, or from asset files via loadImages. setChosen records the chosen state and switches the
 * background between the normal and pressed forms.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.chart.ChartUtil;
import app.chart.ScreenScale;

public class TitledImageButton extends FrameLayout {
    /**
     * Transparent Button covering the frame that receives clicks; listeners go on it directly or
     * through setClickListener.
     */
    public Button button;
    private boolean chosen = false;
    private String imageName = null;
    private Context context;
    private String pressedImageName = null;
    private Drawable normalDrawable = null;
    private Drawable pressedDrawable = null;
    public TextView titleView;

    public TitledImageButton(Context context) {
        super(context);
        this.context = context;
        this.titleView = new TextView(getContext());
        this.titleView.setTypeface(ScreenScale.regularTypeface);
        addView(this.titleView);
        this.button = new Button(getContext());
        this.button.setVisibility(0);
        this.button.setBackgroundColor(0);
        addView(this.button);
        // Orientation 1 (portrait) and orientation 2 (landscape) both place the title and the
        // button at 0,0 in a 50x50 box; any other orientation leaves them unplaced.
        if (context.getResources().getConfiguration().orientation == 1) {
            ChartUtil.placeViewAbsolute(this.titleView, 0, 0, 50, 50);
            ChartUtil.placeViewAbsolute(this.button, 0, 0, 50, 50);
            return;
        }
        if (context.getResources().getConfiguration().orientation == 2) {
            ChartUtil.placeViewAbsolute(this.titleView, 0, 0, 50, 50);
            ChartUtil.placeViewAbsolute(this.button, 0, 0, 50, 50);
            return;
        }
    }
    
    /**
     * Clicks the inner button, running whatever listener it holds.
     */
    public void pressButton() { this.button.performClick(); }
    
    /**
     * Loads two asset drawables from "images/" and keeps each once it is set. A later call changes
     * neither a drawable already loaded nor its name, and the normal drawable is shown.
     */
    public void loadImages(String imgName, String imgName2) {
        if (this.normalDrawable == null) {
            this.imageName = imgName;
            this.normalDrawable = ImageResources.getInstance().getDrawable(this.context, "images/", this.imageName);
        }

        if (this.pressedDrawable == null) {
            this.pressedImageName = imgName2;
            this.pressedDrawable = ImageResources.getInstance().getDrawable(this.context, "images/", this.pressedImageName);
        }
        setBackgroundDrawable(this.normalDrawable);
    }

    public boolean getChosen() { return this.chosen; }
    
    /**
     * Needs imageName set first by setImgName or loadImages. Names containing ".png" switch
     * between the cached drawables and also swap the title between bold and regular. Other names
     * look up named drawables and leave the typeface unchanged.
     */
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        if (this.imageName.contains(".png")) {
            if (chosen) {
                this.titleView.setTypeface(ScreenScale.boldTypeface);
                setBackgroundDrawable(this.pressedDrawable);
            } else {
                this.titleView.setTypeface(ScreenScale.regularTypeface);
                setBackgroundDrawable(this.normalDrawable);
            }
        } else if (chosen) {
            setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(this.pressedImageName));
        } else {
            setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(this.imageName));
        }
    }
    
    public void setClickListener(View.OnClickListener listener) { this.button.setOnClickListener(listener); }
    /**
     * The pressed image name is imgName plus "_dn", used by setChosen(true).
     */
    public void setImgName(String imgName) {
        this.imageName = imgName;
        this.pressedImageName = String.format("%s_dn", imgName);
        setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(this.imageName));
    }
    public void setTitleGravity(int gravity) { this.titleView.setGravity(gravity); }
    public void setTitleText(String text) { this.titleView.setText(text); }
    public void setTitleTextColor(int color) { this.titleView.setTextColor(color); }
    public void setTitleTextSize(int size) { this.titleView.setTextSize(size); }
    public void setTitleTypeface(Typeface typeface) { this.titleView.setTypeface(typeface); }
}
