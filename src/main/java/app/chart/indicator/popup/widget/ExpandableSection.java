/*
 * Builds a collapsible section as a vertical LinearLayout. A header row (background, arrow icon,
 * title, bottom divider and a transparent full-width toggle button) sits above a white content
 * LinearLayout that starts at height 0. Tapping the header collapses the content to 0 when it is
 * open. When it is closed, the tap notifies selectViewListener with index and expands the content
 * to the scaled contentHeight given through setContent. The chosen flag only swaps the arrow
 * image; the toggle handler applies the sizes.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.ChartUtil;
import app.chart.ScreenScale;

public class ExpandableSection extends LinearLayout {
	private Context context;
	public ImageView headerBackground;
	public LinearLayout contentView;
	public FrameLayout headerLayout;
	public Button toggleButton;
	public TextView titleView;
	public ImageView divider;
	public ChartSettingItem.OpenSelectListener selectViewListener;
	public boolean chosen = false;
	public String openImageName;
	public String closedImageName;
	public ImageView arrowIcon;
	public int index = 0;
	
    public int contentHeight = 0;

	public ExpandableSection(Context context) {
		super(context);
		// context is stored before init runs because createHeader reads the orientation from it.
		this.context = context;
		this.setOrientation(VERTICAL);
		init();
		
		
	}
	/**
	 * A height of 0 keeps the content hidden until the header toggle expands it.
	 */
	public void createContent() {
		this.contentView = new LinearLayout(getContext());
		LayoutParams l1 = new LayoutParams(
			LayoutParams.MATCH_PARENT,
			0
		);
		this.contentView.setOrientation(VERTICAL);
		this.contentView.setLayoutParams(l1);
		this.contentView.setBackgroundColor(Color.WHITE);
		addView(contentView);
	}

	public void createHeader() {
		FrameLayout.LayoutParams l1 = new FrameLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT,
			Gravity.TOP | Gravity.LEFT
		);
		this.headerLayout = new FrameLayout(getContext());
		this.headerLayout.setLayoutParams(l1);
		this.headerBackground = new ImageView(getContext());
		this.headerBackground.setVisibility(VISIBLE);
		this.headerBackground.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting01"));
		this.headerLayout.addView(this.headerBackground);
		this.openImageName = "btn_up_en";
		this.closedImageName = "btn_down";
		this.arrowIcon = new ImageView(getContext());
		this.arrowIcon.setVisibility(VISIBLE);
		this.arrowIcon.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(this.closedImageName));
		this.headerLayout.addView(this.arrowIcon);
		this.titleView = new TextView(getContext());
		this.headerLayout.addView(this.titleView);
		this.toggleButton = new Button(getContext());
		this.toggleButton.setVisibility(VISIBLE);
		this.toggleButton.setBackgroundColor(Color.TRANSPARENT);
		this.toggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					if (getChosen()) {
						setChosen(false);
						LayoutParams l1 = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							0
						);
						ExpandableSection.this.contentView.setLayoutParams(l1);
					} else {
						// Opening needs a listener from setOnOpenSelectViewListener, because it is
						// called without a null check. The listener runs before the content grows.
						setChosen(true);
						selectViewListener.onOpenSelectView(index);
						// contentHeight is read at open time, so a setContent call while the
						// section is open only takes effect on the next open.
						LayoutParams l1 = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							(int)ScreenScale.toDesignScaled(contentHeight, false)
						);
						ExpandableSection.this.contentView.setLayoutParams(l1);						
					}
				}
			});

		this.divider=new ImageView(getContext());
		FrameLayout.LayoutParams l2= new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenScale.toDesignScaled(1, false), Gravity.LEFT | Gravity.BOTTOM);
		l2.setMargins(0, 0, 0, 0);
		this.divider.setLayoutParams(l2);
		this.divider.setBackgroundColor(ChartUtil.parseColor("0xffe2e4e7"));
		this.headerLayout.addView(this.divider);

		
		// The toggle is added last, so it is drawn over the other header children and takes taps
		// across the whole row.
		this.headerLayout.addView(this.toggleButton);
		// The widths add up to the row width: 490 plus the 50-wide arrow gives 540 in portrait,
		// and 873 plus 50 gives 923 in landscape. Other orientations leave the header children
		// unplaced.
		if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
		ChartUtil.placeViewAbsolute(this.headerBackground, 0, 0, 490, 50);
		ChartUtil.placeViewAbsolute(this.arrowIcon, 490, 0, 50, 50);
		ChartUtil.placeViewAbsolute(this.titleView, 10, 0, 490, 50);
		ChartUtil.placeViewAbsolute(this.toggleButton, 0, 0, 540, 50);
		} else if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
		ChartUtil.placeViewAbsolute(this.headerBackground, 0, 0, 873, 50);
		ChartUtil.placeViewAbsolute(this.arrowIcon, 873, 0, 50, 50);
		ChartUtil.placeViewAbsolute(this.titleView, 10, 0, 873, 50);
		ChartUtil.placeViewAbsolute(this.toggleButton, 0, 0, 923, 50);
		}
		addView(this.headerLayout);
	}

	public boolean getChosen() {
		return this.chosen;
	}

	public LinearLayout getContentView() {
		return this.contentView;
	}

	public int getIndex() {
		return this.index;
	}

	public TextView getTitle() {
		return this.titleView;
	}

	public void init() {
		// The header is added first so it sits above the content in the vertical layout.
		createHeader();
		createContent();
	}

	/**
	 * Changes only the arrow image. Calling it directly does not expand or collapse the content.
	 */
	public void setChosen(boolean chosen) {
		this.chosen = chosen;
		if (chosen) {
			this.arrowIcon.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(this.openImageName));
		} else {
			this.arrowIcon.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(this.closedImageName));
		}
	}

	/**
	 * Replaces the built-in expand and collapse handler entirely.
	 */
	public void setClickListener(View.OnClickListener listener) {
		this.toggleButton.setOnClickListener(listener);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setOnOpenSelectViewListener(ChartSettingItem.OpenSelectListener listener) {
		this.selectViewListener = listener;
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

	/**
	 * Drops any earlier content. The height is kept unscaled; the toggle passes it through
	 * ScreenScale when opening.
	 */
	public void setContent(FrameLayout content, int height) {
		this.contentView.removeAllViews();
		this.contentView.addView(content);
        this.contentHeight = height;
	}
}
