/*
 * Draws a shaded band between two value columns of the table. The constructor loads the label list
 * from config, and readParams passes it to prepare, which registers four named parameters. onReset
 * hands the raw bar array to the table. updateRange widens the vertical bounds with columns 1 and
 * 2, and draw strokes those two columns as curves and then fills the area between them. The table,
 * paint, paths and style helpers are shared through ChartSeries.
 */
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
		// Rounds the type id down to a multiple of ten: getTypeId returns 50, so 50 - 50 % 10 =
		// 50, and the labels are read from dataMap under "50", then "DataText".
		int windowSize = getTypeId() - getTypeId() % 10;
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
				new String[] { "" + windowSize, "DataText" });
		// labels must already be set here, because readParams only calls prepare, which reads
		// them.
		readParams();
	}

	@Override
	public void prepare() {
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		Parameter e = new Parameter();
		// labels needs at least four entries, or one of these get calls throws.
		e.name = labels.get(0);
		list.add(e);

		e = new Parameter();
		e.name = labels.get(1);
		list.add(e);

		e = new Parameter();
		e.name = labels.get(2);
		list.add(e);

		e = new Parameter();
		e.name = labels.get(3);
		list.add(e);
		table.setParameters(list);
	}

	@Override
	public void onReset() {
		UnitData[] rawEntries = data.getBars().getBarArray();
		// Clearing first means a null or empty bar array leaves no rows from an earlier reset.
		table.setUnitData(null);
		if (rawEntries == null)
			return;
		if (rawEntries.length == 0)
			return;
		table.setUnitData(rawEntries);
	}

	@Override
	public void updateRange() {
		super.updateRange();
		double[][] ret = table.getValues();
		// Widen the bounds with column 1 as the upper edge and column 2 as the lower edge over the
		// visible range. Like draw, this loop skips -1E20 sentinels.
		for (int i = startIndex; i < endIndex; i++) {
			double maxV = ret[i][1];
			double minV = ret[i][2];
			if (maxV == -1E20 || minV == -1E20)
				continue;
			max = Math.max(max, maxV);
			min = Math.min(min, minV);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// super.draw runs even when one of the early returns below then skips the band.
		super.draw(canvas);
		double[][] data = table.getValues();
		if (data == null)
			return;
		int count = table.getRowCount();
		if (count == 0)
			return;
		if (this.data.getPeriod() == 366)
			return;
		int startIndex = findStart(
				table);
		if (startIndex >= Math.min(visibleCount, count))
			return;
		// 只绘制到第一个空值之前
		int end = startIndex;
		for (; end < Math.min(visibleCount, count); end++) {
			if (data[end][0] == -1E20)
				break;
		}
		// Worked example: visibleCount 40, count 30, startIndex 5 and the first sentinel at row 20
		// give min(30, 20) - 5 = 15 points.
		int actualCount = Math.min(Math.min(visibleCount, count), end)
				- startIndex;
		if (actualCount == 0)
			return;
		ChartPoint p[] = new ChartPoint[actualCount];
		for (int j = 0; j < actualCount; j++) {
			// The upper edge: bar centres paired with the pixel heights of column 1.
			p[j] = new ChartPoint(getBarCenter(j + startIndex),
					valueToPixel(data[j + startIndex][1]));
		}

		Path path = new Path();
		path.moveTo((float) p[0].pointX, (float) p[0].pointY);
		for (int j = 0; j < actualCount; j++) {
			path.lineTo((float) p[j].pointX, (float) p[j].pointX);
		}
		float w = ((Number) view.getValue("indicator_line_width"))
				.floatValue();
		paint.setStrokeWidth(((Number) view.getValue("indicator_line_width"))
				.floatValue());
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(ChartUtil.parseColor(colors.get(0)));

		// The column-1 curve goes through ShapeDrawer, which is also given the shared paths
		// object.
		saveStyle();
		paint.setStrokeWidth(w);
		ShapeDrawer.drawCurve(canvas, mainRange, p, paths, paint);

		ChartPoint p1[] = new ChartPoint[actualCount];
		for (int j = 0; j < actualCount; j++) {
			// The lower edge uses the same x positions as p, so both arrays index the same bars.
			p1[j] = new ChartPoint(getBarCenter(j + startIndex),
					valueToPixel(data[j + startIndex][2]));
		}

		Path path1 = new Path();
		path1.moveTo((float) p1[0].pointX, (float) p1[0].pointY);
		for (int k = 0; k < actualCount; k++) {
			path1.lineTo((float) p1[k].pointX, (float) p1[k].pointX);
		}
		paint.setStyle(Paint.Style.STROKE);
		saveStyle();
		paint.setStrokeWidth(((Number) view.getValue("indicator_line_width"))
				.floatValue());
		ShapeDrawer.drawCurve(canvas, mainRange, p1, paths, paint);
		restoreStyle();
		// Reuse paths as a closed polygon for the fill. It runs forward along the column-1
		// points and then back along the column-2 points.
		paths.reset();
		paths.moveTo((float) p[0].pointX, (float) p[0].pointY);
		for (int k = 0; k < actualCount; k++) {
			paths.lineTo((float) p[k].pointX, (float) p[k].pointY);
		}

		for (int k = actualCount - 1; k >= 0; k--) {
			paths.lineTo((float) p1[k].pointX, (float) p1[k].pointY);
		}

		// The fill needs a second configured colour, and it is painted last, after both edge
		// curves.
		paint.setColor(ChartUtil.parseColor(colors.get(1)));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(paths, paint);
	}

	@Override
	public String getLabel() {
		String labelName = (String) view.getValue("indicator_label");
		// A stored label is ignored when it is null, the text "null" or empty, and then the series
		// name is used.
		if (labelName != null && !labelName.equals("null")
				&& labelName.length() != 0) {
			return labelName;
		}
		return data.getName();
	}

	@Override
	public void readParams() {
		prepare();
	}

	@Override
	public int getTypeId() {
		return 50;
	}

}
