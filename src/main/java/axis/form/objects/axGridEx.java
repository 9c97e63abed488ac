/*
 * Makes the extended grid available under this package's name, forwarding its constructor
 * arguments unchanged to AxGridEx and adding nothing.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.grid.AxGridEx;

public class axGridEx extends AxGridEx {
	public axGridEx(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
	}
}
