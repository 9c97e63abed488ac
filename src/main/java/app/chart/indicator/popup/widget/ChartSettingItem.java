/*
 * Builds a two-part vertical item: a header row with a radio button, a title, and reset and expand
 * buttons, and below it a content area that starts at zero height. init must build the header
 * before the content area so the content sits under it. The expand button toggles the content
 * between zero height and the scaled contentHeight given to setContent, and tells
 * openSelectListener each time it opens. The transparent click area reports the row as a chart
 * type selection, and the reset button reports a reset only while the row is expanded.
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

/* 
 * 기간설정, 색상설정, 차트유형 등의 팝업들에서 리스트의 각 항목을 표시하도록 한다. 
 */
public class ChartSettingItem extends LinearLayout {
	
	public interface ChartTypeListener {
		public void onChartTypeSelected(int index);
		public void onChartReset(int index);
	}
	
	public interface OpenSelectListener {
		public void onOpenSelectView(int index);
	}
	
	public OpenSelectListener openSelectListener = null;
	
	public FrameLayout rootLayout = null;
	
	public ImageView backgroundImage = null;
	public ImageView greyBackgroundImage = null;

	public String chosenImageName;
	public String unchosenImageName;
	public RadioButton radioButton = null;

	public ChartSettingItem.ChartTypeListener chartTypeListener = null;
	
	public TextView titleView = null;	
	public ImageView dividerImage = null;
	public Button clickButton = null;
	public TitledImageButton chooseButton = null;
	public TitledImageButton resetButton = null;
	
	public LinearLayout contentLayout = null;
	/**
	 * Kept so buildLayout can read the orientation.
	 */
	private Context context;
	
	public int index;
	/* Frame Layout의 높이를 focus시 변환하기 위함 */
	public int contentHeight = 0;
	
	
	public ChartSettingItem(Context context) {
		super(context);
		this.context = context;
		index = 0; contentHeight = 0;
		setOrientation(LinearLayout.VERTICAL);
		init();
	}
	
	/* chooseButton을 선택시 펼쳐지는 frame layout */
	public void createContentLayout() {
		contentLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params;
		// Height 0 keeps the content collapsed until the expand button opens it.
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(params);
		addView(contentLayout);
	}
	
	public void buildLayout() {
		FrameLayout.LayoutParams params;
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
											  FrameLayout.LayoutParams.WRAP_CONTENT,
											  Gravity.LEFT | Gravity.TOP);
		
		rootLayout = new FrameLayout(getContext());
		rootLayout.setLayoutParams(params);
		
		backgroundImage = new ImageView(getContext());
		backgroundImage.setVisibility(ImageView.VISIBLE);
		backgroundImage.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting01"));
		rootLayout.addView(backgroundImage);
		
		greyBackgroundImage = new ImageView(getContext());
		greyBackgroundImage.setVisibility(ImageView.VISIBLE);
		greyBackgroundImage.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_grey_02"));
		rootLayout.addView(greyBackgroundImage);
		
		chosenImageName = "btn_up_en";
		unchosenImageName = "btn_down";
		titleView = new TextView(getContext());
		rootLayout.addView(titleView);

		radioButton = new RadioButton(getContext());
		rootLayout.addView(radioButton);

		clickButton = new Button(getContext());
		clickButton.setVisibility(View.VISIBLE);
		clickButton.setBackgroundColor(Color.TRANSPARENT);
		// The transparent button is added after the radio button and title, so it draws over them
		// and takes taps on the left part of the row.
		clickButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (chartTypeListener != null)
					chartTypeListener.onChartTypeSelected(index);
			}
		});
		rootLayout.addView(clickButton);
		
		resetButton = new TitledImageButton(getContext());
		resetButton.setVisibility(View.VISIBLE);
		resetButton.setImgName("btn_reset");
		resetButton.setClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A reset fires only while chooseButton is in its chosen state, and
				// chartTypeListener is called here without a null check.
				boolean flag = chooseButton.getChosen();
				if (flag) {
					chartTypeListener.onChartReset(index);
				}
			}
		});
		rootLayout.addView(resetButton);
		
		chooseButton = new TitledImageButton(getContext());
		chooseButton.setVisibility(View.VISIBLE);
		chooseButton.setImgName(unchosenImageName);
		chooseButton.setClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The clicked view's parent is cast to TitledImageButton, and its chosen flag
				// records whether the content area is open.
				TitledImageButton parent = (TitledImageButton)v.getParent();
				boolean flag = parent.getChosen();
				if (flag) {
					parent.setChosen(false);
					parent.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(unchosenImageName));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
					contentLayout.setLayoutParams(params);
				} else {
					parent.setChosen(true);
					parent.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable(chosenImageName));
					// openSelectListener has no null check, so it must be set before the row is
					// first expanded; it is notified before the new height is applied.
					openSelectListener.onOpenSelectView(index);
					// The height comes from the contentHeight given to setContent; with no
					// setContent call it is 0, so the row opens with no visible content.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)ScreenScale.toDesignScaled(contentHeight, false));
					contentLayout.setLayoutParams(params);
				}
			}
		});
		rootLayout.addView(chooseButton);
		
		dividerImage = new ImageView(getContext());
		// A line one unit high, pinned to the bottom of the header by gravity rather than by
		// placeViewAbsolute.
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, (int)ScreenScale.toDesignScaled(1f, false), Gravity.BOTTOM|Gravity.LEFT);
		params.setMargins(0, 0, 0, 0);
		dividerImage.setLayoutParams(params);
		dividerImage.setBackgroundColor(ChartUtil.parseColor("0xffe2e4e7"));
		rootLayout.addView(dividerImage);

		// Portrait: the background spans 540, the click area covers 0 to 490, the grey square and
		// reset button sit at 440 to 490 on top of it, and the expand button fills 490 to 540.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {	
			ChartUtil.placeViewAbsolute(backgroundImage, 0, 0, 540, 50);
			ChartUtil.placeViewAbsolute(radioButton, 0, 0, 50, 50);
			ChartUtil.placeViewAbsolute(titleView, 60, 0, 490, 50);
			ChartUtil.placeViewAbsolute(clickButton, 0, 0, 490, 50);
			ChartUtil.placeViewAbsolute(chooseButton, 490, 0, 50, 50);
			ChartUtil.placeViewAbsolute(greyBackgroundImage, 440, 0, 50, 50);
			ChartUtil.placeViewAbsolute(resetButton, 440, 0, 50, 50);
		}else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartUtil.placeViewAbsolute(backgroundImage, 0, 0, 923, 50);
			ChartUtil.placeViewAbsolute(radioButton, 0, 0, 50, 50);
			ChartUtil.placeViewAbsolute(titleView, 60, 0, 873, 50);
			ChartUtil.placeViewAbsolute(clickButton, 0, 0, 873-50, 50);
			// Landscape shifts the right-hand buttons by the density factor: with a factor of 2,
			// the expand button sits at 881 and is 42 wide, and the grey square and reset button
			// sit at 839, also 42 wide.
			ChartUtil.placeViewAbsolute(chooseButton, 873+((int)(4*ScreenScale.getDensityFactor(context))), 0, 50-((int)(4*ScreenScale.getDensityFactor(context))), 50);
			ChartUtil.placeViewAbsolute(greyBackgroundImage, 823+((int)(8*ScreenScale.getDensityFactor(context))), 0, 50-((int)(4*ScreenScale.getDensityFactor(context))), 50);
			ChartUtil.placeViewAbsolute(resetButton, 823+((int)(8*ScreenScale.getDensityFactor(context))), 0, 50-((int)(4*ScreenScale.getDensityFactor(context))), 50);
		}

		// The header is added to this layout here, and createContentLayout adds the content after
		// it.
		addView(rootLayout);

	}
	
	public void init() {
		buildLayout();
		createContentLayout();
	}
	
	public void setContent(FrameLayout content, int height) {
		// Earlier content is removed first, so each call replaces the content; an open row keeps
		// its old height until the expand button is toggled again.
		contentLayout.removeAllViews();
		contentLayout.addView(content);
		contentHeight = height;
	}
	public LinearLayout getContentView() {
		return contentLayout;
	}
	public int getIndex() {
		return index;
	}
	public RadioButton getRadioButton() {
		return radioButton;
	}
	public TextView getTitle() {
		return titleView;
	}
	
	public void setIndex(int nIndex) {
		index = nIndex;
	}
	public void setOnOpenSelectViewListener(ChartSettingItem.OpenSelectListener listener) {
		openSelectListener = listener;
	}
	public void setOnSetChartTypeListener(ChartSettingItem.ChartTypeListener listener) {
		chartTypeListener = listener;
	}
	public void setRadioButtonGroup(RadioGroup group) {
		radioButton.setButtonGroup(group);
	}
	public void setTitleGravity(int gravity) {
		titleView.setGravity(gravity);
	}
	public void setTitleText(String title) {
		titleView.setText(title);
	}
	public void setTitleTextColor(int color) {
		titleView.setTextColor(color);
	}
	public void setTitleTextSize(int size) {
		titleView.setTextSize(size);
	}
	public void setTitleTypeface(Typeface font) {
		titleView.setTypeface(font);
	}
}
