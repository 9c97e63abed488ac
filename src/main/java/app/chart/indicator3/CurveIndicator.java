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
	/**
	 * This default is replaced by parameter 1 in readParams, which the constructor calls.
	 */
	private int step = 5;
	private int count;
	private Path path;

	public CurveIndicator(TreeNode view, Paint paint, int colorId, int mainType) {
		super(view, paint, colorId, mainType);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });
		hasInfoBoard = true;
		hasDataBoard = true;
		// readParams runs before path is created, so prepare must not touch path.
		readParams();
		path = new Path();
	}

	@Override
	public void prepare() {
		String label = labels.get(0) + "[" + first + " - " + step + " - " + count + "]";
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = label;
		list.add(parameter);
		view.setParameters(list);
	}

	@Override
	public void onReset() {

		double[] priceSample = DataProvider.getInstance().getColumn(3);

		view.setUnitData(null);
		if (priceSample == null)
			return;
		if (priceSample.length == 0)
			return;
		if (count == 0)
			return;
		// One moving average per curve. Curve i uses period first+step*i, so first 5, step 5,
		// count 3 gives periods 5, 10 and 15.
		double[][] xxx = new double[count][];
		for (int i = 0; i < count; i++) {
			int period = first + step * i;
			xxx[i] = TechnicalIndicators.simpleMovingAverage(priceSample, period);
		}
		view.setValues(xxx);
	}

	@Override
	public void updateRange() {
		super.updateRange();
		if (view.getValues() == null)
			return;
		for (int i = startIndex; i < endIndex; i++) {
			if (view.getValues()[i] == null)
				continue;
			// Both start from element 0 of the row, then scan the row for its largest and smallest
			// value.
			double first = view.getValues()[i][0];
			double second = view.getValues()[i][0];
			for (int j = 0; j < view.getValues()[i].length; j++) {
				first = Math.max(first, view.getValues()[i][j]);
				second = Math.min(second, view.getValues()[i][j]);
			}
			// A row containing the -1E20 marker yields that marker as its minimum, so such rows
			// are left out of the range.
			if (first == -1E20)
				continue;
			if (second == -1E20)
				continue;
			maxValue = Math.max(maxValue, first);
			minValue = Math.min(minValue, second);
		}
	}

	@Override
	public void drawCurves(Canvas c) {
		super.drawCurves(c);
		if (!visible)
			return;
		double[][] xxx = view.getValues();
		if (xxx == null)
			return;
		if (xxx.length == 0)
			return;
		Paint.Style oldStyle = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		int oldColor = paint.getColor();
		paint.setColor(ChartUtil.parseColor(colors.get(0)));
		beginDrawing();
		// Loops to count rather than xxx.length, so count must not exceed the number of stored
		// rows.
		for (int i = 0; i < count; i++) {
			double[] data = xxx[i];
			if (data == null)
				continue;
			int firstIndex = firstValidIndex(data);
			int n = data.length;
			// Points are taken only up to min(maxPoints, n); curves whose first valid value lies
			// beyond that are skipped.
			if (firstIndex >= Math.min(maxPoints, n))
				continue;
			ChartPoint[] points = new ChartPoint[Math.min(maxPoints, n) - firstIndex];
			for (int j = 0; j <  points.length; j++)
				points[j] = new ChartPoint(-1E20, -1E20);
			for (int j = 0; j < points.length; j++) {
				points[j].pointX = indexToX(j + firstIndex);
				points[j].pointY = valueToY(data[j + firstIndex]);
			}
			ShapeDrawer.drawCurve(c, frame, points, path, paint);
			// The path is stored before it is reset so the next curve starts on an empty path.
			pathStore.set(path);
			path.reset();
		}
		endDrawing();
		// The original style and color are restored so that other series sharing the paint are not
		// affected.
		paint.setStyle(oldStyle);
		paint.setColor(oldColor);
	}

	@Override
	public void readParams() {
		first = parameters.get(0).intValue();
		step = parameters.get(1).intValue();
		count = parameters.get(2).intValue();
		prepare();
	}

	@Override
	public int getTypeId() {
		return 2200;
	}
}
