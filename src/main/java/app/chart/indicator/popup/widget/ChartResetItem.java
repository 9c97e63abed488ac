/*
 * Shows a single row with a title on a background strip and a reset button over a grey square,
 * sized for portrait or landscape. A tap on the reset button calls the ResetListener, if one is
 * set, with the row's gubn value. That value defaults to defaultGubn and can be changed with
 * setGubn.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.chart.ChartUtil;

/* 
 * 기간설정, 색상설정, 차트유형 등의 팝업들에서 리스트의 각 항목을 표시하도록 한다. 
 */
public class ChartResetItem extends FrameLayout {
	
	public interface ResetListener {
		public void onReset(int gubn);
	}
	
	public ResetListener resetListener = null;
	
	public ImageView backgroundImage = null;
	public ImageView greyBackgroundImage = null;
	
	public TextView titleView = null;
	public TitledImageButton resetButton = null;
	
	private Context context;
	
	/**
	 * These values are public, static and not final, so gubn takes whatever defaultGubn holds when
	 * each row is created.
	 */
	public static int defaultGubn = 0;
	public static int gubnOne = 1;
	public static int gubnTen = 10;
	public static int gubnTwenty = 20;
	
	public int gubn = defaultGubn;
	
	public ChartResetItem(Context context) {
		super(context);
		// Kept because initViews reads the orientation from it to choose the layout.
		this.context = context;
		initViews();
	}
	
	public void initViews() {
		
		backgroundImage = new ImageView(getContext());
		backgroundImage.setVisibility(ImageView.VISIBLE);
		backgroundImage.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_chart_setting01"));
		addView(backgroundImage);
		
		greyBackgroundImage = new ImageView(getContext());
		greyBackgroundImage.setVisibility(ImageView.VISIBLE);
		greyBackgroundImage.setBackgroundDrawable(ImageResources.getInstance().getImageDrawable("bg_grey_02"));
		addView(greyBackgroundImage);
		
		titleView = new TextView(getContext());
		addView(titleView);
		
		resetButton = new TitledImageButton(getContext());
		resetButton.setVisibility(View.VISIBLE);
		resetButton.setImgName("btn_reset");
		resetButton.setClickListener(new OnClickListener() {
			// gubn is read at click time, so a setGubn call made after construction is honoured.
			public void onClick(View v) {
					if(resetListener != null)
					resetListener.onReset(getGubn());
			}
		});
		addView(resetButton);
		
		// Portrait rows are 540 design units wide and landscape rows 923. The background ends
		// where the 50-unit grey square and reset button begin, at 490 or 873, and the title
		// starts at 10 and runs under the button area. With any other orientation value nothing is
		// placed.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			ChartUtil.placeViewAbsolute(backgroundImage, 0, 0, 490, 50);
			ChartUtil.placeViewAbsolute(greyBackgroundImage, 490, 0, 50, 50);
			ChartUtil.placeViewAbsolute(titleView, 10, 0, 490, 50);
			ChartUtil.placeViewAbsolute(resetButton, 490, 0, 50, 50);
		}else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ChartUtil.placeViewAbsolute(backgroundImage, 0, 0, 873, 50);
			ChartUtil.placeViewAbsolute(greyBackgroundImage, 873, 0, 50, 50);
			ChartUtil.placeViewAbsolute(titleView, 10, 0, 873, 50);
			ChartUtil.placeViewAbsolute(resetButton, 873, 0, 50, 50);
		}


	}
	
	public int getGubn() {
		return gubn;
	}
	public void setGubn(int gubn) {
		this.gubn = gubn;
	}
	
	public void setOnResetListener(ResetListener listener) {
		resetListener = listener;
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
