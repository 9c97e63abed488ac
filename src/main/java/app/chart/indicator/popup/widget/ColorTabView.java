/*
 * Tab button whose title and hit area are sized for the screen orientation and whose title colour
 * follows the chosen state through the chart theme. The int view kind is stored for the owner and
 * is -1 until set.
 */
package app.chart.indicator.popup.widget;

import android.content.Context;
import android.content.res.Configuration;
import app.chart.ChartTheme;
import app.chart.ChartUtil;

public class ColorTabView extends TitledImageButton {
	private int viewKind = -1;
	public ColorTabView(Context context) {
		super(context);
		// The button is 9 pixels taller than the title in both orientations; other orientations
		// leave both placements as the base class made them.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ChartUtil.placeViewAbsolute(titleView, 0, 0, 135, 56);
			ChartUtil.placeViewAbsolute(button, 0, 0, 135, 65);
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ChartUtil.placeViewAbsolute(titleView, 0, 0, 230, 56);
			ChartUtil.placeViewAbsolute(button, 0, 0, 230, 65);
		}
	}
	public void setViewKind(int viewKind) {
		this.viewKind = viewKind;
	}
	public int getViewKind() {
		return viewKind;
	}
	@Override 
	public void setChosen(boolean chosen) {
		super.setChosen(chosen);
		if(chosen) {
			// The colour comes from the theme key, with an empty string as the second argument.
			titleView.setTextColor(ChartTheme.getInstance().getColorValue("chart_control_tab_chosen_color",""));
		} else {
			titleView.setTextColor(ChartTheme.getInstance().getColorValue("chart_control_tab_not_chosen_color",""));
		}
	}
}
