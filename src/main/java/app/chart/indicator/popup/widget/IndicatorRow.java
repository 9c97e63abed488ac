/*
 * Renders one indicator entry as a FrameLayout row: a ColorCheckButton toggle, title text, a
 * favorite button, an arrow that opens the indicator's settings view, and a bottom separator. A
 * row tap, or a toggle tap that forwards to it, passes key to the shared ChartSettingsPanel chart
 * channel and then to OnIndicatorClickListener. The favorite button flips the favorite flag and
 * updates the channel's favorite list. The row registers itself as the settings view's title
 * listener, so a title change there rewrites this row's title.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.chart.ChartTheme;
import app.chart.ChartUtil;
import app.chart.ScreenScale;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.settings.IndicatorSettingsView;

public class IndicatorRow extends FrameLayout implements IndicatorSettingsView.TitleChangeListener  {
    private Context context;
    public TextView titleView;
    public ColorCheckButton toggle;
    public TitledImageButton arrowButton;
    public TitledImageButton favoriteButton;
    public ImageView separator;
    public OnIndicatorClickListener listener;
    public boolean favorite = false;
    /**
     * Sent to the chart channel and the listener. It is empty until setIndicatorKey is called and
     * must not be null, since the row click calls equals on it.
     */
    public String key = "";
    public ImageView backgroundView;
    public IndicatorRow(Context context) {
        super(context);
        this.context = context;
        this.setBackgroundColor(Color.TRANSPARENT);
        initViews();
    }

    public boolean getFavorite() {
        return this.favorite;
    }

    public void initViews() {
        this.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting01"));
        backgroundView = new ImageView(getContext());
        backgroundView.setVisibility(VISIBLE);
        backgroundView.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_grey_02"));
        this.addView(backgroundView);
        this.titleView = new TextView(getContext());
        this.titleView.setTypeface(ScreenScale.regularTypeface);
        this.titleView.setTextColor(ChartTheme.getInstance().getColorValue("chart_setting_subtitle_color", ""));
        this.addView(this.titleView);
        this.toggle = new ColorCheckButton(getContext());
        // Forwarding to performClick makes a toggle tap run the same row handler.
        this.toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    performClick();
                }
            });
        this.addView(this.toggle);
        setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                	if(ChartSettingsPanel.getInstance().chartChannel==null) return;
                    // Branches on the toggle state at the moment of the tap; this handler does not
                    // change the toggle itself. Both channel calls pass -2 along with the key.
                    if (IndicatorRow.this.toggle.getChosen()) {
                        ChartSettingsPanel.getInstance().chartChannel.hasChartDataProperty(-2, IndicatorRow.this.key);
                        // SUB_VOLUME also sends SUB_VOLUME_MA through the same call, and only in
                        // the chosen branch.
                        if (IndicatorRow.this.key.equals("SUB_VOLUME")) {
							ChartSettingsPanel.getInstance().chartChannel.hasChartDataProperty(-2,"SUB_VOLUME_MA");
                        }
                    } else {
                        ChartSettingsPanel.getInstance().chartChannel.hasIndicator(-2, IndicatorRow.this.key);
                    }
                    // Reached only when a chart channel exists. It needs a listener set through
                    // setOnIndicatorListButtonClickListener, because it is called without a null
                    // check.
                    listener.onIndicatorClick(IndicatorRow.this.key);
                }
            });
        this.favoriteButton = new TitledImageButton(getContext());
        this.favoriteButton.setVisibility(VISIBLE);
        this.favoriteButton.setImgName("btn_favorite");
        this.favoriteButton.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    // Does nothing while no chart channel is attached, as in the row click.
                    if(ChartSettingsPanel.getInstance().chartChannel==null) return;
                    // The flag and button image are updated before the channel call, keeping them
                    // in step with the add or remove that follows.
                    if (getFavorite()) {
                        setFavorite(false);
                        ChartSettingsPanel.getInstance().chartChannel.removeFavoriteIndicatorKey(IndicatorRow.this.key);
                    } else {
                        setFavorite(true);
						ChartSettingsPanel.getInstance().chartChannel.addFavoriteIndicator(IndicatorRow.this.key);
                    }
                }
            });
        this.arrowButton = new TitledImageButton(getContext());
        this.arrowButton.setVisibility(VISIBLE);
        this.arrowButton.setImgName("btn_right");
        this.arrowButton.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View p1) {
                    // Each arrow tap creates a new settings view for key and adds it to
                    // ChartSettingsPanel as a root view. That view reports title edits back
                    // through onTitleChanged.
                    IndicatorSettingsView view = new IndicatorSettingsView(getContext());
                    view.setIndicatorView(key);
                    view.setOnSubIndicatorListBtnTitleChangeListener(IndicatorRow.this);
                    ChartSettingsPanel.getInstance().addRootView(view);
                }
            });
        this.addView(this.favoriteButton);

        this.separator= new ImageView(getContext());
        LayoutParams lp= new LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenScale.toDesignScaled(1, false), Gravity.LEFT | Gravity.BOTTOM);
		lp.setMargins(0, 0, 0, 0);
		this.separator.setLayoutParams(lp);
		this.separator.setBackgroundColor(ChartUtil.parseColor("0xffe2e4e7"));
       
        // The separator spans the full width along the bottom edge, drawn over the children added
        // before it.
        this.addView(this.separator);
        this.addView(this.arrowButton);
        if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, backgroundView shares the favorite button's 50-unit square at x 440 and
            // serves as its backdrop.
            ChartUtil.placeViewAbsolute(backgroundView, 440, 0, 50, 50);
            ChartUtil.placeViewAbsolute(this.titleView, 60, 0, 340, 50);
            ChartUtil.placeViewAbsolute(this.toggle, 5, 5, 40, 40);
            ChartUtil.placeViewAbsolute(this.favoriteButton, 440, 0, 50, 50);
            ChartUtil.placeViewAbsolute(this.arrowButton, 490, 0, 50, 50);
            }
         else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape shifts and narrows the right-hand cells by the density factor. With a
            // factor of 2, backgroundView and favoriteButton start at 823 + 16 = 839 with width 50
            // - 8 = 42, and arrowButton starts at 873 + 8 = 881.
            ChartUtil.placeViewAbsolute(backgroundView, 823+(int)(ScreenScale.getDensityFactor(context)*8), 0, 50-(int)(ScreenScale.getDensityFactor(context)*4), 50);
            ChartUtil.placeViewAbsolute(this.titleView, 60, 0, 723, 50);
            ChartUtil.placeViewAbsolute(this.toggle, 5, 5, 40-(int)(ScreenScale.getDensityFactor(context)*4), 40);
            ChartUtil.placeViewAbsolute(this.favoriteButton, 823+(int)(ScreenScale.getDensityFactor(context)*8), 0, 50-(int)(ScreenScale.getDensityFactor(context)*4), 50);
            ChartUtil.placeViewAbsolute(this.arrowButton, 873+(int)(ScreenScale.getDensityFactor(context)*4), 0, 50-(int)(ScreenScale.getDensityFactor(context)*4), 50);
         }
    }

    /**
     * Sets the toggle state that the row click reads to choose between the two channel calls.
     */
    public void setChosen(boolean chosen) {
        this.toggle.setChosen(chosen);
    }

    /**
     * Keeps the flag and the button image in step. The favorite click reads this flag to choose
     * between add and remove.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        if (favorite) {
            this.favoriteButton.setChosen(true);
        } else {
            this.favoriteButton.setChosen(false);
        }
    }

    public void setIndicatorKey(String key) {
        this.key = key;
    }

    public void setOnIndicatorListButtonClickListener(OnIndicatorClickListener listener) {
        this.listener = listener;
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

    @Override
    public void onTitleChanged(String title) {
        titleView.setText(title);
    }

    public interface OnIndicatorClickListener {
        void onIndicatorClick(String indicatorKey);
    }
}
