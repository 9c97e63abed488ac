/*
 * Shows a colour preview bar with end-cap images and an invisible button on top. Tapping the bar
 * opens the shared colour palette popup inside a host layout and applies the swatch the user
 * picks. attachPalette must run first to supply the host FrameLayout, or taps are ignored. The bar
 * registers itself as the palette's listener and as the click handler of every swatch. The palette
 * then reports back through onClick when a swatch is chosen or onDismiss when the backdrop is
 * tapped. Both paths remove the palette and notify the ColorBarListener with this bar's index.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import app.chart.ChartUtil;

public class ColorBarView extends FrameLayout implements View.OnClickListener, ColorPalettePopup.ColorPaletteListener {
	public interface ColorBarListener {
		void onColorSelected(int index);

		void onPickerClicked(ColorBarView colorBar);

		void onDismissed(int index);
	}

	public Button pickerButton;
	public ImageView colorPreview;
	public ImageView leftImage;
	public ImageView rightImage;
	public String leftImageKey = "colorbar_left";
	public String rightImageKey = "colorbar_right";
	public FrameLayout parentLayout = null;
	public ColorPalettePopup palette = null;
	/**
	 * Identifies this bar in the listener callbacks and through getIndexFromColorButton; it stays
	 * 0 until setIndex is called.
	 */
	public int index = 0;
	/**
	 * Hex string of the current colour. It stays empty until setColor is called, because the
	 * constructor paints the preview red without touching this field.
	 */
	public String color = "";

	public ColorBarListener colorListener;

	public ColorBarView(Context context) {
		super(context);
		// Fetched here so attachPalette can position the popup before the first showPalette;
		// showPalette fetches it again.
		palette = ColorPalettePopup.getInstance(context);
		colorPreview = new ImageView(getContext());
		colorPreview.setVisibility(VISIBLE);
		colorPreview.setBackgroundColor(0xFFFF0000);
		this.addView(colorPreview);
		// The preview spans nearly the whole 80x24 bar, and the 10-wide caps drawn over it at x 0
		// and x 70 cover its ends.
		ChartUtil.placeViewAbsolute(colorPreview, 0, 0, 79, 24);
		leftImage = new ImageView(getContext());
		leftImage.setVisibility(VISIBLE);
		leftImage.setBackgroundDrawable(ImageResources.getInstance()
				.getImageDrawable(leftImageKey));
		this.addView(leftImage);
		ChartUtil.placeViewAbsolute(leftImage, 0, 0, 10, 24);
		rightImage = new ImageView(getContext());
		rightImage.setVisibility(VISIBLE);
		rightImage.setBackgroundDrawable(ImageResources.getInstance()
				.getImageDrawable(rightImageKey));
		this.addView(rightImage);
		ChartUtil.placeViewAbsolute(rightImage, 70, 0, 10, 24);

		// Added last, so it sits above the preview and caps and takes every tap on the 80x24 bar;
		// its transparent background keeps the preview visible.
		pickerButton = new Button(getContext());
		pickerButton.setVisibility(VISIBLE);
		pickerButton.setBackgroundColor(0x00000000);
		pickerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without a host layout from attachPalette there is nowhere to add the palette, so
				// the tap does nothing and the listener is not told.
				if (parentLayout == null)
					return;
				if (colorListener != null)
					colorListener.onPickerClicked(ColorBarView.this);
				showPalette();
			}
		});
		this.addView(pickerButton);
		ChartUtil.placeViewAbsolute(pickerButton, 0, 0, 80, 24);
	}

	@Override
	public void onDismiss() {
		hidePalette();
		if (colorListener != null)
			colorListener.onDismissed(index);
	}

	@Override
	public int getIndexFromColorButton() {
		return index;
	}

	@Override
	public OnClickListener getClickListener() {
		return this;
	}

	public void hidePalette() {
		parentLayout.removeView(palette);
	}

	public void attachPalette(FrameLayout parentLayout, int yPosition) {
		this.parentLayout = parentLayout;
		if (palette != null)
			palette.setYPosition(yPosition);
	}

	/**
	 * Re-fetches the shared popup, which is replaced when the context differs, and rebinds its
	 * dismiss listener and all 45 swatch click listeners to this bar. This is needed because
	 * another bar may have bound the shared instance last. Portrait gets width 540 and landscape
	 * gets 923; any other orientation leaves the placement unchanged.
	 */
	public void showPalette() {
		palette = ColorPalettePopup.getInstance(getContext());
		palette.setOnColorPletteLisetener(this);
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ChartUtil.placeViewAbsolute(palette, 0, 0, 540, 1800);
		} else if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ChartUtil.placeViewAbsolute(palette, 0, 0, 923, 1800);
		}
		palette.setOnPletteButtonClickListener(this);
		parentLayout.addView(palette);
	}

	/**
	 * Handles a swatch tap by reading the swatch's colour back from pixel (0,0) of its rendered
	 * drawing cache, which is its flat background colour. setColor runs before onColorSelected, so
	 * a listener that calls getColor sees the new value.
	 */
	@Override
	public void onClick(View v) {
		v.buildDrawingCache();
		int color = v.getDrawingCache().getPixel(0, 0);
		v.destroyDrawingCache();
		setColor(ChartUtil.formatColorHex(color));

		if (colorListener != null)
			colorListener.onColorSelected(index);
		hidePalette();
	}

	public void setOnSetColorListener(ColorBarListener listener) {
		this.colorListener = listener;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	public void setColor(String color) {
		colorPreview.setBackgroundColor(ChartUtil.parseColor(color));
		this.color = color;
	}

	public String getColor() {
		return this.color;
	}

	public void setYPosition(int yPosition) {
		if (palette != null)
			palette.setYPosition(yPosition);
	}
}
