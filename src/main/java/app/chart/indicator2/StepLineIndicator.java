/*
 * Turns column 3 of the bars into a step line that ignores small swings. onReset scans the bars
 * from the first non-sentinel value and merges moves in one direction into a single segment. It
 * starts a new segment only when a reversal is at least threshold in size, and threshold is (max -
 * min) * ratio over all bars. Each segment is stored as a start and end value in a UnitData, and
 * the list goes to the table and the manager. draw plots column 1 of the table as horizontal runs
 * joined by vertical steps, and a step's colour depends on its direction. readParams takes ratio
 * from the first parameter.
 */
package app.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.draw.ChartPoint;
import app.chart.indicator.ChartSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

public class StepLineIndicator extends ChartSeries {

	/**
	 * Fraction of the full price range that a reversal must reach, for example (110 - 90) * 0.02 =
	 * 0.4.
	 */
	private double ratio = 0.02D;

	private double threshold;

	/**
	 * When false, onReset keeps the old threshold instead of computing a new one.
	 */
	private boolean thresholdEnabled = true;

	public StepLineIndicator(TreeNode node, android.graphics.Paint preview,
			int nContentWidth, int nContentHeight) {
		super(node, preview, nContentWidth, nContentHeight);
		int windowSize = getTypeId() - getTypeId() % 10;
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
				new String[] { "" + windowSize, "DataText" });
		infoLabels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
				new String[] { "" + windowSize, "LabelText" });
		// Set again in readParams, so it holds whichever path runs last.
		customRange = true;
		readParams();
	}

	/**
	 * data[0] is the value where a segment starts and data[1] the value where it ends, so the next
	 * segment can start at data[1].
	 */
	private UnitData makeEntry(String date, String time, double v1, double v2) {
		UnitData ud = new UnitData();
		ud.data = (new double[] { v1, v2 });
		ud.date = date;
		ud.time = time;
		return ud;
	}

	/**
	 * Scans every bar, not just the visible ones: max comes from column 1 and min from column 2.
	 * The bar array must be non-null, so it is only called from onReset after that check.
	 */
	private void computeRange() {
		UnitData rawEntries[] = data.getBars().getBarArray();
		max = -1E+020D;
		min = 1E+020D;
		for (int i = 0; i < rawEntries.length; i++) {
			max = Math.max(max, rawEntries[i].data[1]);
			min = Math.min(min, rawEntries[i].data[2]);
		}
	}

	private double computeThreshold() {
		return (max - min) * ratio;
	}

	@Override
	public void prepare() {
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		Parameter e = new Parameter();
		e.name = labels.get(0);
		list.add(e);
		e = new Parameter();
		e.name = labels.get(1);
		list.add(e);
		table.setParameters(list);
	}

	@Override
	public void onReset() {
		table.setUnitData(null);
		UnitData rawEntries[] = data.getBars().getBarArray();
		if (rawEntries == null)
			return;
		ArrayList entries = new ArrayList();
		if (rawEntries.length <= 0)
			return;
		// Finds the first index whose column 3 is not the -1E20 sentinel; once startIndex >= 0,
		// the remaining iterations are skipped.
		int startIndex = -1;
		for (int i = 0; i < rawEntries.length; i++) {
			if (rawEntries[i].data[3] == -1E+020D || startIndex >= 0)
				continue;
			startIndex = i;
		}

		// At least two usable rows are needed, so startIndex may be at most length - 2.
		if (startIndex < 0 || startIndex > rawEntries.length - 2)
			return;
		computeRange();
		if (thresholdEnabled)
			threshold = computeThreshold();
		boolean createNew = true;
		double lastValue = 0.0D;
		boolean lastUp = false;
		boolean updateLast = false;
		for (int i = startIndex; i < rawEntries.length; i++) {
			if (rawEntries[i].data[3] == -1E+020D) {
				break;
			}
			double value = rawEntries[i].data[3];
			if (i == startIndex) {
				lastValue = value;
				continue;
			}
			boolean up;
			if (value > lastValue) { // 向上
				up = true;
			} else if (value < lastValue) { // 向下
				up = false;
			} else { // 不变
				lastValue = value;
				continue;
			}
			// 方向改变且变化幅度达到阈值时才开始新的一段
			if (updateLast && lastUp != up) {
				// A small reversal is skipped without updating lastValue. With threshold 0.4, a
				// move up to 100 followed by 99.8 (a difference of 0.2) is ignored, and the next
				// value is still compared with 100.
				if (!(Math.abs(lastValue - value) >= threshold))
					continue;
				createNew = true;
			}

			if (createNew) {
				// A new segment starts where the previous one ended. For example, after a segment
				// from 100 to 102, a reversal to 101 adds [102, 101].
				double v = lastValue;
				if (entries.size() > 0)
					v = ((UnitData) entries.get(entries.size() - 1)).data[1];
				UnitData ce = makeEntry(rawEntries[i].date,
						rawEntries[i].time, v, value);
				entries.add(ce);
				createNew = false;
			} else if (up) {
				// A move in the current direction only extends the segment when it goes past the
				// end value, and the entry is rebuilt so that it takes the later date and time.
				if (value > ((UnitData) entries.get(entries.size() - 1)).data[1]) {
					UnitData ce = (UnitData) entries.get(entries.size() - 1);
					entries.remove(entries.size() - 1);
					ce = makeEntry(rawEntries[i].date, rawEntries[i].time,
							ce.data[0], value);
					entries.add(ce);
				}
			} else if (value < ((UnitData) entries.get(entries.size() - 1)).data[1]) {
				UnitData ce = (UnitData) entries.get(entries.size() - 1);
				entries.remove(entries.size() - 1);
				ce = makeEntry(rawEntries[i].date, rawEntries[i].time,
						ce.data[0], value);
				entries.add(ce);
			}
			lastValue = value;
			lastUp = up;
			updateLast = true;
		}

		table.setUnitData((UnitData[]) entries
				.toArray(new UnitData[entries.size()]));
		// The manager is told the new entry count, which is 0 when no move passed the checks.
		manager.onValueChanged(0, entries.size(), entries
				.size());
	}

	@Override
	public void updateRange() {
		super.updateRange();
		for (int i = startIndex; i < endIndex; i++) {
			double upValue = table.getValues()[i][0];
			double downValue = 0.0D;
			// A row with a single column is compared against 0 for its lower value.
			if (table.getValues()[i].length != 1) {
				downValue = table.getValues()[i][1];
			}
			double maxV = Math.max(upValue, downValue);
			double minV = Math.min(upValue, downValue);
			if (maxV == -1E+020D || minV == -1E+020D)
				continue;
			max = Math.max(max, maxV);
			min = Math.min(min, minV);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (!visible)
			return;
		if (table.getValues() == null)
			return;
		int count = table.getValues().length;
		if (count == 0)
			return;
		int startIndex = findStart(
				table);
		if (startIndex >= Math.min(visibleCount, count))
			return;
		int indicatorPointCount = Math.min(visibleCount, count) - startIndex;
		ChartPoint entries[] = new ChartPoint[indicatorPointCount];
		// Each point starts at the -1E20 sentinel, which the preY check further down tests for.
		for (int i = 0; i < entries.length; i++)
			entries[i] = new ChartPoint(-1E+020D, -1E+020D);
		for (int i = 0; i < entries.length; i++) {
			(entries[i]).pointX = getBarCenter(i
					+ startIndex);
			(entries[i]).pointY = valueToPixel(table.getValues()[i
					+ startIndex][1]);
		}

		float strokeWidth = paint.getStrokeWidth();
		Paint.Style style = paint.getStyle();
		int sc = paint.getColor();
		Path path;
		int ind[] = { ChartUtil.parseColor(colors.get(0)),
				ChartUtil.parseColor(colors.get(1)) };

		saveStyle();
		path = new Path();
		double preY = entries[0].pointY;
		// The path starts at the left edge of mainRange at the first point's height, so the first segment runs
		// in from the left edge.
		path.moveTo((float) mainRange.left,
				(float) preY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(((Number) view.getValue("indicator_line_width"))
				.floatValue());
		for (int i = 0; i < entries.length; i++) {
			path.lineTo((float) (entries[i]).pointX,
					(float) (entries[i]).pointY);
			// 高度变化处按涨跌方向切换颜色并分段绘制
			if (i == entries.length - 1 || (entries[i]).pointY == (entries[i + 1]).pointY)
				continue;
			// For the first step, the colour is ind[1] when the next point lies lower on screen
			// (larger y) and ind[0] otherwise. The vertical drop is then drawn at the current x.
			if (i == 0) {
				if ((entries[i]).pointY < (entries[i + 1]).pointY)
					paint.setColor(ind[1]);
				else
					paint.setColor(ind[0]);
				path.lineTo((float) (entries[i]).pointX,
						(float) (entries[i + 1]).pointY);
				canvas.drawPath(path, paint);
				path.reset();
				path.moveTo((float) (entries[i]).pointX,
						(float) (entries[i + 1]).pointY);
				continue;
			}
			// Later steps compare the next y with the previous point's y. The colour switches to
			// ind[0] when the next y is smaller than preY and to ind[1] when it is larger;
			// otherwise the current colour is kept.
			preY = (entries[i - 1]).pointY;
			if (preY == -1E+020D)
				continue;
			if ((entries[i]).pointY > (entries[i + 1]).pointY) {
				if ((entries[i + 1]).pointY < preY) {
					// The run is first closed at preY's height, so the old colour ends there and
					// the vertical part is drawn as its own path in the new colour.
					path.lineTo((float) (entries[i]).pointX,
							(float) preY);
					canvas.drawPath(path, paint);
					paint.setColor(ind[0]);
					path.reset();
					path.moveTo((float) (entries[i]).pointX,
							(float) preY);
					path.lineTo((float) (entries[i]).pointX,
							(float) (entries[i + 1]).pointY);
					canvas.drawPath(path, paint);
					path.reset();
					path.moveTo((float) (entries[i]).pointX,
							(float) (entries[i + 1]).pointY);
				} else {
					path.lineTo((float) (entries[i]).pointX,
							(float) (entries[i + 1]).pointY);
					canvas.drawPath(path, paint);
					path.reset();
					path.moveTo((float) (entries[i]).pointX,
							(float) (entries[i + 1]).pointY);
				}
			} else if ((entries[i + 1]).pointY > preY) {
				path.lineTo((float) (entries[i]).pointX,
						(float) preY);
				canvas.drawPath(path, paint);
				paint.setColor(ind[1]);
				path.reset();
				path.moveTo((float) (entries[i]).pointX,
						(float) preY);
				path.lineTo((float) (entries[i]).pointX,
						(float) (entries[i + 1]).pointY);
				canvas.drawPath(path, paint);
				path.reset();
				path.moveTo((float) (entries[i]).pointX,
						(float) (entries[i + 1]).pointY);
			} else {
				path.lineTo((float) (entries[i]).pointX,
						(float) (entries[i + 1]).pointY);
				canvas.drawPath(path, paint);
				path.reset();
				path.moveTo((float) (entries[i]).pointX,
						(float) (entries[i + 1]).pointY);
			}
		}
		// Draws the last open run, which the loop does not draw because the final index is
		// skipped.
		canvas.drawPath(path, paint);
		// Puts back the stroke width, colour and style that were captured before drawing.
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(sc);
		paint.setStyle(style);
		restoreStyle();
	}

	@Override
	public String getLabel() {
		// The label shows the threshold rounded to a whole number. It is 0 until onReset has
		// computed it.
		return String.valueOf((String) infoLabels.get(0)) + ":"
				+ String.format("%.0f", threshold);
	}

	@Override
	public void readParams() {
		// params must hold at least one value, and the new ratio only changes threshold at the
		// next onReset.
		ratio = params.get(0).doubleValue();
		customRange = true;
		prepare();
	}

	@Override
	public int getTypeId() {
		return 140;
	}

}
