/*
 * Button that switches between two checkbox background images to match a chosen flag and carries
 * an int index for its owner.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class ColorCheckButton extends Button {
	private boolean chosen = false;
	public int index = 0;
	/**
	 * Both images are fetched at field initialisation, before the constructor body applies the
	 * normal one; ImageResources returns a new drawable on each call.
	 */
	private Drawable normalBackground = ImageResources.getInstance()
			.getImageDrawable("checkbox");
	private Drawable chosenBackground = ImageResources.getInstance()
			.getImageDrawable("checkbox_dn");

	public ColorCheckButton(Context context) {
		super(context);
		setBackgroundDrawable(normalBackground);
	}

	/**
	 * Sets the background on every call, even when the state is unchanged.
	 */
	public void setChosen(boolean chosen) {
		this.chosen = chosen;
		if (chosen) {
			setBackgroundDrawable(chosenBackground);
		} else {
			setBackgroundDrawable(normalBackground);
		}
	}

	public boolean getChosen() {
		return chosen;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
