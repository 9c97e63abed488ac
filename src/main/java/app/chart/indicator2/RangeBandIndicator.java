package app.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.indicator.ChartSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

public class RangeBandIndicator extends ChartSeries {
	public RangeBandIndicator(TreeNode node, android.graphics.Paint preview,
			int nContentWidth, int nContentHeight) {
		super(node, preview, nContentWidth, nContentHeight);
		// Round the window size down to a multiple of 10 to pick the config key. 50 stays "50" and
		// 57 would become "50".
		int windowSize = getWindowSize() - getWindowSize() % 10;
		dataTexts = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(configNode,
				new String[] { "" + windowSize, "DataText" });
		refreshData();
	}

	@Override
	public void populateEntries() {
		// Four parameter entries, one per DataText label. The config list must hold at least four
		// items or get throws.
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		Parameter e = new Parameter();
		e.name = dataTexts.get(0);
		list.add(e);

		e = new Parameter();
		e.name = dataTexts.get(1);
		list.add(e);

		e = new Parameter();
		e.name = dataTexts.get(2);
		list.add(e);

		e = new Parameter();
		e.name = dataTexts.get(3);
		list.add(e);
		chartView.setParameters(list);
	}

	@Override
	public void loadSeries() {
		UnitData[] rawEntries = dataProvider.getCurrent().getUnits();
		// Clear the units first so empty or null input leaves no stale units from an earlier load.
		chartView.setUnits(null);
		if (rawEntries == null)
			return;
		if (rawEntries.length == 0)
			return;
		chartView.setUnits(rawEntries);
	}

	@Override
	public void updateBounds() {
		super.updateBounds();
		double[][] ret = chartView.getValues();
		// Widen the bounds with column 1 as the upper edge and column 2 as the lower edge over the
		// visible range. Unlike drawIndicator, this loop does not skip -1E20 sentinels.
		for (int i = visibleStart; i < visibleEnd; i++) {
			double maxV = ret[i][1];
			double minV = ret[i][2];
			maxValue = Math.max(maxValue, maxV);
			minValue = Math.min(minValue, minV);
		}
	}

	@Override
	public void drawIndicator(Canvas canvas) {
		super.drawIndicator(canvas);
		double[][] data = chartView.getValues();
		if (data == null)
			return;
		int count = chartView.getCount();
		if (count == 0)
			return;
		if (dataProvider.getPeriodType() == 366)
			return;
		int startIndex = firstVisibleIndex(
				chartView);
		if (startIndex >= Math.min(drawLimit, count))
			return;
		// 只绘制到第一个空值之前
		int end = startIndex;
		for (; end < Math.min(drawLimit, count); end++) {
			if (data[end][0] == -1E20)
				break;
		}
		// Points actually drawn: the run from startIndex up to the sentinel or the draw limit.
		// With startIndex 10, a limit of 50 and a sentinel at 30, that gives 20.
		int actualCount = Math.min(Math.min(drawLimit, count), end)
				- startIndex;
		if (actualCount == 0)
			return;
		ChartPoint p[] = new ChartPoint[actualCount];
		for (int j = 0; j < actualCount; j++) {
			p[j] = new ChartPoint(indexToX(j + startIndex),
					valueToY(data[j + startIndex][1]));
		}

		Path path = new Path();
		path.moveTo((float) p[0].pointX, (float) p[0].pointY);
		for (int j = 0; j < actualCount; j++) {
			path.lineTo((float) p[j].pointX, (float) p[j].pointX);
		}
		float w = ((Number) settings.getValue("indicator_line_width"))
				.floatValue();
		paint.setStrokeWidth(((Number) settings.getValue("indicator_line_width"))
				.floatValue());
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(ChartUtil.parseColor(colors.get(0)));

		applyLineEffect();
		paint.setStrokeWidth(w);
		ShapeDrawer.drawCurve(canvas, origin, p, pathStore, paint);

		ChartPoint p1[] = new ChartPoint[actualCount];
		for (int j = 0; j < actualCount; j++) {
			p1[j] = new ChartPoint(indexToX(j + startIndex),
					valueToY(data[j + startIndex][2]));
		}

		Path path1 = new Path();
		path1.moveTo((float) p1[0].pointX, (float) p1[0].pointY);
		for (int k = 0; k < actualCount; k++) {
			path1.lineTo((float) p1[k].pointX, (float) p1[k].pointX);
		}
		paint.setStyle(Paint.Style.STROKE);
		applyLineEffect();
		paint.setStrokeWidth(((Number) settings.getValue("indicator_line_width"))
				.floatValue());
		ShapeDrawer.drawCurve(canvas, origin, p1, pathStore, paint);
		clearLineEffect();
		// Reuse pathStore as a closed polygon for the fill. It runs forward along the column-1
		// points and then back along the column-2 points.
		pathStore.reset();
		pathStore.moveTo((float) p[0].pointX, (float) p[0].pointY);
		for (int k = 0; k < actualCount; k++) {
			pathStore.lineTo((float) p[k].pointX, (float) p[k].pointY);
		}

		// Go back in reverse so the outline does not cross itself and the area between the two
		// curves fills as one shape.
		for (int k = actualCount - 1; k >= 0; k--) {
			pathStore.lineTo((float) p1[k].pointX, (float) p1[k].pointY);
		}

		paint.setColor(ChartUtil.parseColor(colors.get(1)));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(pathStore, paint);
	}

	@Override
	public String buildLabel() {
		String labelName = (String) settings.getValue("indicator_label");
		if (labelName != null && !labelName.equals("null")
				&& labelName.length() != 0) {
			return labelName;
		}
		return dataProvider.getName();
	}

	@Override
	public void refreshData() {
		populateEntries();
	}

	@Override
	public int getWindowSize() {
		return 50;
	}

}
