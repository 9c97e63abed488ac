/*
 * Integer slider assembled from absolutely placed image pieces: a name label, minus and plus
 * buttons, track caps, a filled segment, a round thumb and a value bubble, with an invisible
 * SeekBar laid over the track to take drags. setRange maps minValue..maxValue onto SeekBar
 * progress 0..maxValue-minValue. setSliderValue is the single place that clamps an offset, stores
 * it plus minValue, formats the text and moves the thumb, bubble and filled segment. Drags, button
 * taps and outside callers all go through setSliderValue, and valueListener receives the slider's
 * index when a drag ends or a button is tapped. The static accessors let the anonymous listeners
 * reach private fields.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;

public class SliderBar extends FrameLayout {
    private Button minusButton;
    private DrawableImageView leftYBar;
    private DrawableImageView centerYBar;
    private DrawableImageView centerBar;
    private DrawableImageView rightBar;
    private Button plusButton;
    /**
     * Round thumb image, 46 units wide, centered on the current track position by setSliderValue.
     */
    private DrawableImageView circleThumb;
    private Drawable backgroundDrawable;
    private TextView nameLabel;
    private ImageView inputImage;
    /**
     * Shows progress plus minValue, multiplied by displayScale, in the bubble above the thumb.
     */
    private TextView valueText;
    /**
     * The SeekBar has a transparent progress drawable and no thumb, so it is invisible; it only
     * supplies touch-driven progress over the track.
     */
    private SeekBar seekBar;
    private SeekBar.OnSeekBarChangeListener sliderListener;
    /**
     * Notified with this slider's index, not its value, after a button tap or when a drag ends.
     */
    private OnSliderValueListener valueListener;
    private final String centerBarImage = "control_bar_center";
    private final String rightBarImage = "control_bar_right";
    private final String leftYImage = "control_bar_left_y";
    private final String centerYImage = "control_bar_center_y";
    private final String leftOImage = "control_bar_left_o";
    private final String centerOImage = "control_bar_center_o";
    /**
     * The SeekBar works in offsets 0..maxValue-minValue, and sliderValue stores the offset plus
     * minValue.
     */
    private int minValue = 0;
    private int maxValue = 100;
    private int sliderValue = 0;
    /**
     * Caller-assigned identifier, passed back unchanged to valueListener.onValueChanged.
     */
    private int index = 0;
    /**
     * Multiplier used only for the displayed text: 1.0 prints an integer and any other value
     * prints two decimals.
     */
    private float displayScale = 1.0F;
    
    public SliderBar(Context context) {
        super(context);
        initViews();
    }
    
    public static int getCurrentValue(SliderBar SliderBar) { return SliderBar.sliderValue; }
    public static int getMinValue(SliderBar SliderBar) { return SliderBar.minValue; }
    public static DrawableImageView getRightBar(SliderBar SliderBar) { return SliderBar.rightBar; }
    public static OnSliderValueListener getValueListener(SliderBar SliderBar) { return SliderBar.valueListener; }
    public static int getCurrentIndex(SliderBar SliderBar) { return SliderBar.index; }
    public static int getMaxValue(SliderBar SliderBar) { return SliderBar.maxValue; }
    public static SeekBar getSeekBar(SliderBar SliderBar) { return SliderBar.seekBar; }
    public static ImageView getInputImage(SliderBar SliderBar) { return SliderBar.inputImage; }
    public static DrawableImageView getLeftYBar(SliderBar SliderBar) { return SliderBar.leftYBar; }
    public static DrawableImageView getCenterYBar(SliderBar SliderBar) { return SliderBar.centerYBar; }
    public static DrawableImageView getCenterBar(SliderBar SliderBar) { return SliderBar.centerBar; }
    
    public float getDisplayScale() { return this.displayScale; }
    public int getIndex() { return this.index; }
    public int getSliderValue() { return this.sliderValue; }
    
    /**
     * Creates each piece and adds it in a fixed order, which sets the draw order, then places
     * every piece at absolute design coordinates. The track runs from x 178 for 234 units,
     * matching the SeekBar, with caps at 168 and 411.
     */
    public void initViews() {
        this.backgroundDrawable = ImageResources.getInstance().getImageDrawable("control_bar_center_y");
        this.nameLabel = new TextView(getContext());
        this.nameLabel.setTextSize(ScreenScale.toPixels(20.0F));
        this.nameLabel.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        // Gravity 19 (CENTER_VERTICAL|LEFT).
        this.nameLabel.setGravity(19);
        this.nameLabel.setTypeface(ScreenScale.regularTypeface);
        addView(this.nameLabel);

        this.minusButton = new Button(getContext());
        this.minusButton.setVisibility(0);
        this.minusButton.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("btn_minus"));
        this.minusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Steps down by one. Current value minus minValue is the current offset, so
                // passing offset - 1 lowers the value by one: with min 5 and value 8 the call gets
                // 2 and stores 7. The listener fires even when the value was already at minValue.
                if (SliderBar.getCurrentValue(SliderBar.this) > SliderBar.getMinValue(SliderBar.this)) {
                    SliderBar.this.setSliderValue(SliderBar.getCurrentValue(SliderBar.this) - SliderBar.getMinValue(SliderBar.this) - 1);
                }
                if (SliderBar.getValueListener(SliderBar.this) != null) {
                    SliderBar.getValueListener(SliderBar.this).onValueChanged(SliderBar.getCurrentIndex(SliderBar.this));
                }
            }
        });
        addView(this.minusButton);

        this.plusButton = new Button(getContext());
        this.plusButton.setVisibility(0);
        this.plusButton.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("btn_plus"));
        this.plusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SliderBar.getCurrentValue(SliderBar.this) < SliderBar.getMaxValue(SliderBar.this)) {
                    // Steps up by one with the same offset arithmetic: with min 5 and value 8 the
                    // call gets 4 and stores 9. The listener fires even at maxValue.
                    SliderBar.this.setSliderValue(SliderBar.getCurrentValue(SliderBar.this) - SliderBar.getMinValue(SliderBar.this) + 1);
                }
                if (SliderBar.getValueListener(SliderBar.this) != null) {
                    SliderBar.getValueListener(SliderBar.this).onValueChanged(SliderBar.getCurrentIndex(SliderBar.this));
                }
            }
        });
        addView(this.plusButton);

        this.leftYBar = new DrawableImageView(getContext());
        this.leftYBar.setVisibility(0);
        this.leftYBar.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_left_y"));
        addView(this.leftYBar);

        this.centerYBar = new DrawableImageView(getContext());
        this.centerYBar.setVisibility(0);
        this.centerYBar.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_center_y"));
        addView(this.centerYBar);

        // Not added here; it is added after the SeekBar at the end of initViews.
        this.centerBar = new DrawableImageView(getContext());
        this.centerBar.setVisibility(0);
        this.centerBar.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_center"));

        this.rightBar = new DrawableImageView(getContext());
        this.rightBar.setVisibility(0);
        this.rightBar.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_right"));
        addView(this.rightBar);

        this.circleThumb = new DrawableImageView(getContext());
        this.circleThumb.setVisibility(0);
        this.circleThumb.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_circle"));
        addView(this.circleThumb);

        this.inputImage = new ImageView(getContext());
        this.inputImage.setVisibility(0);
        this.inputImage.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control input"));
        addView(this.inputImage);

        this.valueText = new TextView(getContext());
        this.valueText.setTextSize(ScreenScale.toPixels(22.0F));
        this.valueText.setTypeface(ScreenScale.regularTypeface);
        this.valueText.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_base_background_color", ""));
        // Gravity 17 (CENTER) centers the number inside the 58-unit bubble.
        this.valueText.setGravity(17);
        addView(this.valueText);

        this.seekBar = new SeekBar(getContext());
        this.seekBar.setProgressDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.seekBar.setThumb(null);
        // While a drag is in progress, the caps and filled segment switch to the "_o" images; when
        // the drag ends they switch back to the "_y" images. Only the end of a drag notifies
        // valueListener.
        this.sliderListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only this slider's own SeekBar is handled; events from any other SeekBar are
                // ignored.
                if (seekBar.equals(SliderBar.getSeekBar(SliderBar.this))) {
                    if (fromUser) {
                        SliderBar.getInputImage(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_input_en"));
                        SliderBar.getLeftYBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_left_o"));
                        SliderBar.getCenterYBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_center_o"));
                        SliderBar.getCenterBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_center"));
                        SliderBar.getRightBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_right"));
                    }
                    // Runs for user and programmatic progress changes alike. setSliderValue never
                    // writes the SeekBar's progress, so this call triggers no further callback.
                    SliderBar.this.setSliderValue(progress);
                }
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekBar.equals(SliderBar.getSeekBar(SliderBar.this))) {
                    SliderBar.getInputImage(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_input_en"));
                    SliderBar.getLeftYBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_left_o"));
                    SliderBar.getCenterYBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_center_o"));
                    SliderBar.getCenterBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_center"));
                    SliderBar.getRightBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_right"));
                }
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.equals(SliderBar.getSeekBar(SliderBar.this))) {
                    SliderBar.getInputImage(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control input"));
                    SliderBar.getLeftYBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_left_y"));
                    SliderBar.getCenterYBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_center_y"));
                    SliderBar.getCenterBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_center"));
                    SliderBar.getRightBar(SliderBar.this).setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("control_bar_right"));
                    // Applies the final progress once more before notifying, so getSliderValue is
                    // current when the listener reads it.
                    SliderBar.this.setSliderValue(seekBar.getProgress());
                    if (SliderBar.getValueListener(SliderBar.this) != null) {
                        SliderBar.getValueListener(SliderBar.this).onValueChanged(SliderBar.getCurrentIndex(SliderBar.this));
                    }
                }
            }
        };
        this.seekBar.setOnSeekBarChangeListener(this.sliderListener);
        addView(this.seekBar);
        // Added after the SeekBar, so it is drawn above the SeekBar's area.
        addView(this.centerBar);
        
        ChartUtil.placeViewAbsolute(this.nameLabel, 2, 34, 117, 40);
        ChartUtil.placeViewAbsolute(this.minusButton, 120, 34, 40, 40);
        ChartUtil.placeViewAbsolute(this.leftYBar, 168, 34, 10, 40);
        // Starts at zero width. setSliderValue widens it to the thumb offset, so it covers the
        // track from its start up to the thumb.
        ChartUtil.placeViewAbsolute(this.centerYBar, 178, 34, 0, 40);
        ChartUtil.placeViewAbsolute(this.centerBar, 178, 34, 234, 40);
        ChartUtil.placeViewAbsolute(this.circleThumb, 155, 30, 46, 46);
        ChartUtil.placeViewAbsolute(this.inputImage, 149, 0, 58, 38);
        ChartUtil.placeViewAbsolute(this.valueText, 149, -4, 58, 38);
        ChartUtil.placeViewAbsolute(this.rightBar, 411, 34, 10, 40);
        ChartUtil.placeViewAbsolute(this.plusButton, 431, 34, 40, 40);
        ChartUtil.placeViewAbsolute(this.seekBar, 178, 0, 234, 74);
        this.seekBar.setProgress(0);
    }

    public void setDisplayScale(float displayScale) { this.displayScale = displayScale; }
    public void setIndex(int index) { this.index = index; }

    /**
     * A null name leaves the label unchanged. A name longer than seven characters sets the text
     * size to 12, replacing the 20 set in initViews.
     */
    public void setName(String name) {
        if (name == null) return;
        this.nameLabel.setText(name);
        if (name.length() > 7) {
        	this.nameLabel.setTextSize(ScreenScale.toPixels(12.0F));
        } else if (name.length() > 8) {
        	this.nameLabel.setTextSize(ScreenScale.toPixels(11.0F));
        }
    }
    
    public void setOnSetSliderValueListener(OnSliderValueListener OnSliderValueListener) { this.valueListener = OnSliderValueListener; }
    /**
     * The SeekBar max becomes max - min, so progress 0 stands for min: with a range of 5..20 the
     * SeekBar runs 0..15. The thumb and text are not redrawn until setSliderValue is called.
     */
    public void setRange(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
        this.seekBar.setMax(max - min);
    }

    /**
     * Clamps the input to 0..(maxValue-minValue) and treats it as an offset from minValue,
     * because the stored value is progress + minValue. Equal min and max make the divisor zero.
     */
    public void setSliderValue(int progress) {
        if (progress > this.maxValue - this.minValue) {
            progress = this.maxValue - this.minValue;
        } else if (progress < 0) {
            progress = 0;
        }
        // offset of the thumb along the 234-unit track
        int i = progress * 234 / (this.maxValue - this.minValue);
        
        // With minValue 10, progress 5 and displayScale 0.5, j = 7.5 and the text reads "7.50";
        // with scale 1.0 the same progress reads "15".
        float j = (progress + this.minValue) * this.displayScale;
        String str = "";
        if (this.displayScale == 1.0F) {
            str = String.format("%d", (int) j);
        } else {
            str = String.format("%.02f", j);
        }
        this.valueText.setText(str);
        // The stored value is the clamped offset plus minValue, so it lies within
        // minValue..maxValue.
        this.sliderValue = (progress + this.minValue);
        // The thumb (46 wide) and the bubble (58 wide) are centered on track x 178 + i by
        // subtracting half their widths. With i = 117 the thumb starts at 272 and the bubble at
        // 266.
        ChartUtil.placeViewAbsolute(this.circleThumb, i + 178 - 23, 30, 46, 46);
        ChartUtil.placeViewAbsolute(this.inputImage, i + 178 - 29, 0, 58, 38);
        ChartUtil.placeViewAbsolute(this.valueText, i + 178 - 29, -4, 58, 38);
        ChartUtil.placeViewAbsolute(this.centerYBar, 178, 34, i, 40);
        // Raised on each update so the filled segment and the thumb draw above the other pieces,
        // including centerBar.
        this.centerYBar.bringToFront();
        this.circleThumb.bringToFront();
    }
    
    /**
     * Callback that receives the slider's index; the value itself is read through getSliderValue.
     */
    public static abstract interface OnSliderValueListener {
        public void onValueChanged(int index);
    }
}
