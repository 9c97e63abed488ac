/*
 * Draws one radio option as a FrameLayout holding the radio icon, a title, and a transparent
 * Button over them as the touch target. A tap only reports this button to OnRadioClickListener.
 * The chosen flag and the radio or radio_dn icon change through setChosen, which RadioGroup.select
 * calls for every member.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.chart.ChartUtil;
import app.chart.ScreenScale;

public class RadioButton extends FrameLayout {
    private Context context;
    /**
     * Set by setButtonGroup and returned by getButtonGroup. Membership in the group's list is set
     * separately through RadioGroup.add.
     */
    public RadioGroup group;
    public ImageView icon;
    public TextView titleView;
    public boolean chosen = false;
    public String normalImageName;
    public String pressedImageName;
    public Button clickArea;
    public interface OnRadioClickListener {
        void onRadioClick(RadioButton radioButton);
    }

    public OnRadioClickListener clickListener;
    public RadioButton(Context context) {
        super(context);
        this.context = context;
        this.setBackgroundColor(Color.TRANSPARENT);
        createViews();
    }

    public RadioGroup getButtonGroup() {
        return this.group;
    }

    public boolean getChosen() {
        return this.chosen;
    }

    public String getTitleText() {
        return (String) this.titleView.getText();
    }

    public void createViews() {
        this.normalImageName = "radio";
        this.pressedImageName = "radio_dn";
        this.icon = new ImageView(getContext());
        this.icon.setVisibility(VISIBLE);
        this.icon.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(this.normalImageName));
        this.addView(this.icon);
        this.titleView = new TextView(getContext());
        this.addView(this.titleView);
        this.clickArea = new Button(getContext());
        this.clickArea.setVisibility(VISIBLE);
        this.clickArea.setBackgroundColor(Color.TRANSPARENT);
        // The click leaves chosen unchanged and does nothing when no listener is set.
        this.clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    if (clickListener != null) {
                        clickListener.onRadioClick(RadioButton.this);
                    }
                }
            });
        // clickArea is added after the icon and title, so it lies on top and takes the taps within
        // its 170 by 50 bounds.
        this.addView(this.clickArea);
    // Other orientations leave the children unplaced. In landscape the icon narrows by five times
    // the density factor; with a factor of 2 it goes from 40 to 30 wide. The other bounds match
    // portrait.
    if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
        ChartUtil.placeViewAbsolute(this.icon, 5, 5, 40, 40);
        ChartUtil.placeViewAbsolute(this.titleView, 50, 0, 170, 50);
        ChartUtil.placeViewAbsolute(this.clickArea, 0, 0, 170, 50);
    } else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
        ChartUtil.placeViewAbsolute(this.icon, 5, 5, 40-(int)(ScreenScale.getDensityFactor(context)*5), 40);
        ChartUtil.placeViewAbsolute(this.titleView, 50, 0, 170, 50);
        ChartUtil.placeViewAbsolute(this.clickArea, 0, 0, 170, 50);
    }
    }

    public void setButtonGroup(RadioGroup group) {
        this.group = group;
    }

    /**
     * The icon shows pressedImageName when chosen and normalImageName otherwise.
     */
    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        if (chosen) {
            this.icon.setBackgroundDrawable(
                ImageResources.getInstance().getImageDrawable(this.pressedImageName));
        } else {
            this.icon.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(this.normalImageName));
        }
    }

    public void setOnClickRadioBtnListener(OnRadioClickListener listener) {
        this.clickListener = listener;
    }

    public void setTitleGravity(int gravity) {
        this.titleView.setGravity(gravity);
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        this.titleView.setTextColor(color);
    }

    public void setTitleTextSize(int size) {
        this.titleView.setTextSize(size);
    }

    public void setTitleTypeface(Typeface typeface) {
        this.titleView.setTypeface(typeface);
    }
}
