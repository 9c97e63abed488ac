/*
 * A Path subclass with no added members, so it behaves exactly as android.graphics.Path.
 */
package app.chart.draw;

import android.graphics.Path;

public class ChartPath extends Path {
}
