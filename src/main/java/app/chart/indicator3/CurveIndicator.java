/*
 * Plots a family of simple moving averages of bar value column 3 as smooth curves, one for each
 * period first, first+step, and so on, count curves in all. readParams sets the three numbers and
 * refreshes the legend; onReset computes every curve into its own table row; updateRange widens
 * the vertical range over all rows; draw turns each row into pixel points and strokes it through
 * one shared Path that is reset after each curve.
 */
package app.chart.indicator3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.ChartSeries;
import app.chart.model.Parameter;
import app.chart.draw.ChartPoint;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.TechnicalIndicators;

import java.util.ArrayList;

public class CurveIndicator extends ChartSeries {

	private int first;
	private int step = 5;
	private int count;
	private Path path;

	public CurveIndicator(TreeNode view, Paint paint, int colorId, int mainType) {
		super(view, paint, colorId, mainType);
		// The label list sits directly under DataText; prepare uses only its first entry.
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });
		enabled = true;
		readParams();
		path = new Path();
	}

	@Override
	public void prepare() {
		// With first 10, step 5 and count 3 the legend reads label[10 - 5 - 3].
		String label = labels.get(0) + "[" + first + " - " + step + " - " + count + "]";
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = label;
		list.add(parameter);
		table.setParameters(list);
	}

	@Override
	public void onReset() {

		double[] priceSample = data.getBars().getValues(3);

		table.setUnitData(null);
		if (priceSample == null)
			return;
		if (priceSample.length == 0)
			return;
		if (count == 0)
			return;
		// Row i holds the average over first + step * i bars; with first 10, step 5 and count 3
		// the rows use periods 10, 15 and 20.
		double[][] xxx = new double[count][];
		for (int i = 0; i < count; i++) {
			int period = first + step * i;
			xxx[i] = TechnicalIndicators.simpleMovingAverage(priceSample, period);
		}
		table.setValues(xxx);
	}

	@Override
	public void updateRange() {
		// The base class sets min and max first; the loop here only widens them.
		super.updateRange();
		if (table.getValues() == null)
			return;
		// Each row is one curve, so the visible bars are scanned within every row; the -1E20
		// marker is left out of the range.
		for (double[] curve : table.getValues()) {
			if (curve == null)
				continue;
			for (int i = startIndex; i < Math.min(visibleCount, curve.length); i++) {
				if (curve[i] == -1E20)
					continue;
				max = Math.max(max, curve[i]);
				min = Math.min(min, curve[i]);
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		if (!visible)
			return;
		double[][] xxx = table.getValues();
		if (xxx == null)
			return;
		if (xxx.length == 0)
			return;
		Paint.Style oldStyle = paint.getStyle();
		// Style and color are saved so they can be put back at the end; every curve is stroked in
		// the first configured color.
		paint.setStyle(Paint.Style.STROKE);
		int oldColor = paint.getColor();
		paint.setColor(ChartUtil.parseColor(colors.get(0)));
		saveStyle();
		// Iterates count rows, so count must not exceed the number of rows stored at the last
		// reset.
		for (int i = 0; i < count; i++) {
			double[] data = xxx[i];
			if (data == null)
				continue;
			int firstIndex = firstValidIndex(data);
			int n = data.length;
			// Points are taken only up to min(visibleCount, n); curves whose first valid value lies
			// beyond that are skipped.
			if (firstIndex >= Math.min(visibleCount, n))
				continue;
			ChartPoint[] points = new ChartPoint[Math.min(visibleCount, n) - firstIndex];
			for (int j = 0; j <  points.length; j++)
				points[j] = new ChartPoint(-1E20, -1E20);
			// Points start at the first valid value, so point j maps to bar j + firstIndex for
			// both the x centre and the y pixel.
			for (int j = 0; j < points.length; j++) {
				points[j].pointX = getBarCenter(j + firstIndex);
				points[j].pointY = valueToPixel(data[j + firstIndex]);
			}
			ShapeDrawer.drawCurve(c, mainRange, points, path, paint);
			// The path is reset after being handed to paths so that the next curve starts from an
			// empty path instead of adding to this one.
			paths.set(path);
			path.reset();
		}
		restoreStyle();
		paint.setStyle(oldStyle);
		paint.setColor(oldColor);
	}

	@Override
	public void readParams() {
		first = params.get(0).intValue();
		step = params.get(1).intValue();
		count = params.get(2).intValue();
		prepare();
	}

	@Override
	public int getTypeId() {
		return 2200;
	}
}
