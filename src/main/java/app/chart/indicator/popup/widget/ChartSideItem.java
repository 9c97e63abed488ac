/*
 * Builds a two-part vertical item: a header row with a title, side text, and close and expand
 * buttons, and a content area beneath it that starts at zero height. The expand button toggles the
 * content between zero height and the scaled contentHeight recorded by setContent. Taps on the
 * transparent click area and on the close button report the row index to the ListItemListener when
 * one is set. Expanding notifies no listener, and one fixed layout is used for every orientation.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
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
import app.chart.ChartTheme;
import app.chart.ScreenScale;

/* 
 * 이동평균선 설정팝업에서 이용되는 리스트 아이템로서 등록가능한 이동평균선 정보를 나타낸다. 
 */
public class ChartSideItem extends LinearLayout {
	
	public interface ListItemListener {
		public void onItemClick(int index);
		public void onItemClose(int index);
	}
	
	public FrameLayout rootLayout = null;
	
	public ImageView backgroundImage = null;
	public ImageView greyBackgroundImage = null;

	public String chosenImageName;
	public String unchosenImageName;

	public ChartSideItem.ListItemListener listItemListener = null;
	
	public TextView titleView = null;
	public TextView sideView = null;
	public Button clickButton = null;
	public TitledImageButton closeButton = null;
	public TitledImageButton chooseButton = null;
	
	public LinearLayout contentLayout = null;
	
	public int index;
	/* Frame Layout의 높이를 focus시 변환하기 위함 */
	public int contentHeight = 0;
	
	
	public ChartSideItem(Context context) {
		super(context);
		index = 0; contentHeight = 0;
		setOrientation(LinearLayout.VERTICAL);
		init();
	}
	
	/* chooseButton을 선택시 펼쳐지는 frame layout */
	public void createContentLayout() {
		contentLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params;
		// Height 0 hides the content until the expand button opens it.
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(params);
		contentLayout.setBackgroundColor(ChartTheme.getInstance().getColorValue("chart_setting_base_background_color", ""));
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
		
		chosenImageName = "btn_up_en";
		unchosenImageName = "btn_down";
		
		greyBackgroundImage = new ImageView(getContext());
		greyBackgroundImage.setVisibility(ImageView.VISIBLE);
		greyBackgroundImage.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_grey_02"));
		rootLayout.addView(greyBackgroundImage);
		
		titleView = new TextView(getContext());
		rootLayout.addView(titleView);
		sideView = new TextView(getContext());
		rootLayout.addView(sideView);
		
		clickButton = new Button(getContext());
		clickButton.setVisibility(View.VISIBLE);
		clickButton.setBackgroundColor(Color.TRANSPARENT);
		clickButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listItemListener != null)
					listItemListener.onItemClick(index);
			}
		});
		rootLayout.addView(clickButton);
		
		closeButton = new TitledImageButton(getContext());
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setImgName("btn_x");
		closeButton.setClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The row does not remove itself here; it only reports its index.
				if (listItemListener != null)
					listItemListener.onItemClose(index);
			}
		});
		rootLayout.addView(closeButton);
		chooseButton = new TitledImageButton(getContext());
		chooseButton.setVisibility(View.VISIBLE);
		chooseButton.setImgName(unchosenImageName);
		chooseButton.setClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The clicked view's parent is cast to TitledImageButton, whose chosen flag tracks
				// whether the content is open: true collapses it to 0, and false opens it to the
				// scaled contentHeight.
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
					// If setContent was never called, contentHeight is still 0 and the row opens
					// with no visible content.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)ScreenScale.toDesignScaled(contentHeight, false));
					contentLayout.setLayoutParams(params);
				}
			}
		});
		rootLayout.addView(chooseButton);
		
		// Design-unit layout: background 0 to 440, grey square and close button 440 to 490, and
		// expand button 490 to 540. The side text at 280 to 430 lies on the title, which spans 10
		// to 500, and the click area at 0 to 440 is added after both text views, so it draws over
		// them.
		ChartUtil.placeViewAbsolute(backgroundImage, 0, 0, 440, 50);
		ChartUtil.placeViewAbsolute(greyBackgroundImage, 440, 0, 50, 50);
		ChartUtil.placeViewAbsolute(titleView, 10, 0, 490, 50);
		ChartUtil.placeViewAbsolute(sideView, 280, 0, 150, 50);
		ChartUtil.placeViewAbsolute(clickButton, 0, 0, 440, 50);
		ChartUtil.placeViewAbsolute(closeButton, 440, 0, 50, 50);
		ChartUtil.placeViewAbsolute(chooseButton, 490, 0, 50, 50);

		addView(rootLayout);

	}
	
	public void init() {
		// The header comes first and then the content, so the content opens beneath the header.
		buildLayout();
		createContentLayout();
	}
	
	public void setContent(FrameLayout content, int height) {
		// Content is added without removing earlier views, so repeated calls stack content while
		// contentHeight keeps only the last height.
		contentLayout.addView(content);
		contentHeight = height;
	}
	public int getIndex() {
		return index;
	}
	
	public void setClickListener(OnClickListener clickListener) {
		// Replaces the listener set in buildLayout, so onItemClick is no longer reported for this
		// row.
		clickButton.setOnClickListener(clickListener);
	}
	
	public void setIndex(int nIndex) {
		index = nIndex;
	}
	public void setOnListItemSelectListener(ChartSideItem.ListItemListener listener) {
		listItemListener = listener;
	}
	public void setSideGravity(int gravity) {
		sideView.setGravity(gravity);
	}
	public void setSideText(String side) {
		sideView.setText(side);
	}
	public void setSideTextColor(int color) {
		sideView.setTextColor(color);
	}
	public void setSideTextSize(int size) {
		sideView.setTextSize(size);
	}
	public void setSideTypeface(Typeface font) {
		sideView.setTypeface(font);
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
