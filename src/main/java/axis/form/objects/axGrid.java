/*
 * Makes the grid object available under this package's name by forwarding construction to AxGrid
 * and adding no behavior.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.grid.AxGrid;

public class axGrid extends AxGrid {
	public axGrid(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
	}
}
