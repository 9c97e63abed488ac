/*
 * Builds a full-screen overlay that holds a framed 5x9 grid of colour swatch buttons, and shares
 * one instance per Context through getInstance. The overlay catches taps outside the buttons and
 * forwards them to the ColorPaletteListener as onDismiss. Swatch taps go to whatever click
 * listener was last passed to setOnPletteButtonClickListener. A ColorPaletteListener must be set
 * before the overlay can be tapped, since its click handler calls the listener directly.
 * setYPosition moves only the framed grid, keeping its x at 29 and its size at 420x240.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import app.chart.ChartUtil;

import java.util.ArrayList;

public class ColorPalettePopup extends FrameLayout {
	/**
	 * Implemented by the view that shows the popup. onDismiss receives overlay taps, while
	 * getClickListener and getIndexFromColorButton expose that view's swatch handler and index.
	 */
	public interface ColorPaletteListener {
		void onDismiss();

		View.OnClickListener getClickListener();

		int getIndexFromColorButton();
	}

	/**
	 * A single shared instance, held for the most recent context passed in; every ColorBarView
	 * using that context reuses it.
	 */
	private static ColorPalettePopup instance;
	private ColorPaletteListener listener;
	/**
	 * Swatch colours as hex strings in 5 rows of 9, parsed with ChartUtil.parseColor in the
	 * constructor; row r, column c becomes the button in grid row r, column c.
	 */
	private String[][] colors = { { "0xffc3fdba", "0xfffdf4b5", "0xffffcbca",
			"0xfffebeea", "0xffcbdbff", "0xffc1f8ff", "0xffdac3ff",
			"0xffffbe88", "0xffe8e8e8" },
			{ "0xff88fb75", "0xffffec69", "0xffff9190", "0xffff87d9",
					"0xff8caeff", "0xff6dddea", "0xffac77fe", "0xffd68544",
					"0xffb4b4b4" },
			{ "0xff2ede11", "0xffffd200", "0xffff5d5b", "0xffff3bc1",
					"0xff5f8efb", "0xff0fc6db", "0xff8e56e3", "0xffb7621d",
					"0xff7f7f7f" },
			{ "0xff0f9802", "0xffff9910", "0xffdd2a26", "0xffff00a2",
					"0xff386eea", "0xff07a2b4", "0xff703bc1", "0xff964a0c",
					"0xff565656" },
			{ "0xff0a6601", "0xffff5a00", "0xffd30400", "0xffbf006c",
					"0xff0040d6", "0xff027685", "0xff541aad", "0xff693305",
					"0xff131313" } };

	private FrameLayout container;
	/**
	 * All 45 swatch buttons in row-major order, kept so setOnPletteButtonClickListener can rebind
	 * them together.
	 */
	private ArrayList<Button> paletteButtons = new ArrayList<Button>();
	private Button backdrop = new Button(getContext());
	public ImageView swatch1;
	public ImageView swatch2;
	public ImageView swatch3;
	public ImageView swatch4;
	public Button centerSwatch;
	public ImageView swatch5;
	public ImageView swatch6;
	public ImageView swatch7;
	public ImageView swatch8;

	public static ColorPalettePopup getInstance(Context context) {
		// Compares Context by identity, so a call with a different Context replaces the shared
		// instance while earlier holders keep the old one.
		if (instance == null || instance.getContext() != context) {
			instance = new ColorPalettePopup(context);
		}
		return instance;
	}

	public ColorPalettePopup(Context context) {
		super(context);

		backdrop.setVisibility(VISIBLE);
		backdrop.setBackgroundColor(0x00000000);
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onDismiss();
			}

		});
		// The 420x240 frame is a 10-pixel border of eight images around a 400x220 dark centre
		// button, with the swatch grid added on top.
		container = new FrameLayout(getContext());
		container.setBackgroundColor(0x00000000);
		this.addView(container);
		ChartUtil.placeViewAbsolute(container, 29, 250, 420, 240);
		container.bringToFront();
		swatch1 = new ImageView(getContext());
		swatch1.setVisibility(VISIBLE);
		swatch1.setBackgroundDrawable(ImageResources.getInstance()
				.getImageDrawable("popup_color1"));
		container.addView(swatch1);
		ChartUtil.placeViewAbsolute(swatch1, 0, 0, 10, 10);
		swatch2 = new ImageView(getContext());
		swatch2.setVisibility(VISIBLE);
		swatch2.setBackgroundDrawable(ImageResources.getInstance()
				.getImageDrawable("popup_color2"));
		container.addView(swatch2);
		ChartUtil.placeViewAbsolute(swatch2, 10, 0, 400, 10);
		swatch3 = new ImageView(getContext());
		swatch3.setVisibility(VISIBLE);
		swatch3.setBackgroundDrawable(ImageResources.getInstance()
				.getImageDrawable("popup_color3"));
		container.addView(swatch3);
		ChartUtil.placeViewAbsolute(swatch3, 410, 0, 10, 10);
		swatch4 = new ImageView(getContext());
		swatch4.setVisibility(VISIBLE);
		swatch4.setBackgroundDrawable(ImageResources.getInstance()
				.getImageDrawable("popup_color4"));
		container.addView(swatch4);
		ChartUtil.placeViewAbsolute(swatch4, 0, 10, 10, 220);
		centerSwatch = new Button(getContext());
		centerSwatch.setVisibility(VISIBLE);
		centerSwatch.setBackgroundColor(0xFF292929);
		container.addView(centerSwatch);
		ChartUtil.placeViewAbsolute(centerSwatch, 10, 10, 400, 220);
		swatch5 = new ImageView(getContext());
		swatch5.setVisibility(VISIBLE);
		swatch5.setBackgroundDrawable(ImageResources.getInstance()
				.getImageDrawable("popup_color5"));
		container.addView(swatch5);
		ChartUtil.placeViewAbsolute(swatch5, 410, 10, 10, 220);
		swatch6 = new ImageView(getContext());
		swatch6.setVisibility(VISIBLE);
		swatch6.setBackgroundDrawable(ImageResources.getInstance()
				.getImageDrawable("popup_color6"));
		container.addView(swatch6);
		ChartUtil.placeViewAbsolute(swatch6, 0, 229, 10, 10);
		swatch7 = new ImageView(getContext());
		swatch7.setVisibility(VISIBLE);
		swatch7.setBackgroundDrawable(ImageResources.getInstance()
				.getImageDrawable("popup_color7"));
		container.addView(swatch7);
		ChartUtil.placeViewAbsolute(swatch7, 10, 229, 400, 10);
		swatch8 = new ImageView(getContext());
		swatch8.setVisibility(VISIBLE);
		swatch8.setBackgroundDrawable(ImageResources.getInstance()
				.getImageDrawable("popup_color8"));
		container.addView(swatch8);
		ChartUtil.placeViewAbsolute(swatch8, 410, 229, 10, 10);
		// Each swatch is 40x40 on a 45-pixel pitch starting at (10,10). For example, row 2, column
		// 3 sits at x = 10 + 3*45 = 145 and y = 10 + 2*45 = 100. The last column ends at 10 + 8*45
		// + 40 = 410 and the last row at 230, both inside the frame border.
		for (int row = 0; row < 5; row++) {
			for (int col = 0; col < 9; col++) {
				Button button = new Button(getContext());
				button.setBackgroundColor(ChartUtil.parseColor(colors[row][col]));
				container.addView(button);
				paletteButtons.add(button);
				ChartUtil.placeViewAbsolute(button, 10 + col * 45, 10 + row
						* 45, 40, 40);
			}
		}
	}

	public void setOnColorPletteLisetener(ColorPaletteListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the handler on every swatch; the overlay's own dismiss handler set in the
	 * constructor is untouched.
	 */
	public void setOnPletteButtonClickListener(OnClickListener listener) {
		for (int i = 0; i < paletteButtons.size(); i++) {
			paletteButtons.get(i).setOnClickListener(listener);
		}

	}

	/**
	 * Only the framed grid moves; the overlay keeps the size given by its host.
	 */
	public void setYPosition(int yPosition) {
		ChartUtil.placeViewAbsolute(container, 29, yPosition, 420, 240);
	}
}
