/*
 * Computes a trailing line whose value at each bar moves a fraction of the way toward the running
 * extreme. The fraction grows by step, up to limit, each time a new extreme is made, and the line
 * switches sides when price crosses it. onReset fills a value column and a parallel directions
 * array. Directions hold 1 or 0 from the start bar on and Integer.MIN_VALUE before it. draw plots
 * one dot per bar, coloured by that bar's direction. trendDirection holds upState or downState
 * while the pass runs.
 */
package app.chart.indicator3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;
import app.chart.indicator.ChartSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class ZigZagIndicator extends ChartSeries {
	/**
	 * These are the two values trendDirection takes; the directions array uses 1 and 0 instead.
	 */
	private final int upState = 1;
	private final int downState = 3;
	/**
	 * The sentinels seed the running minimum (upState) and maximum (downState). If no earlier bar
	 * replaces the seed, the first value is blanked.
	 */
	private final double maxSentinel = 99999999;
	private final double minSentinel = 0;
	private int trendDirection;

	private double step;
	private double limit;
	private int[] directions;

	public ZigZagIndicator(TreeNode element, Paint chartCellPaint,
			int chartStartPosition, int chartByNumberQuotes) {
		super(element, chartCellPaint, chartStartPosition, chartByNumberQuotes);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
				new String[] { String.valueOf(getTypeId() - getTypeId() % 10),
						"DataText" });
		enabled = true;
		readParams();
	}

	@Override
	public void readParams() {
		// step is both the starting fraction and its increment; limit caps the fraction.
		step = params.get(0).doubleValue();
		limit = params.get(1).doubleValue();
		prepare();
	}

	@Override
	public void prepare() {
		String name = new StringBuilder(String.valueOf(labels.get(0))).append("[")
				.append(labels.get(1)).append(":")
				.append(String.format("%.2f", step)).append(", ")
				.append(labels.get(2)).append(": ")
				.append(String.format("%.2f", limit)).append("]")
				.toString();
		ArrayList<Parameter> parameters = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = name;
		parameters.add(parameter);
		table.setParameters(parameters);
	}

	@Override
	public int getTypeId() {
		return 2100;
	}

	/**
	 * Computes the value and the trend direction of every bar.
	 */
	@Override
	public void onReset() {
		UnitData[] input = data.getBars().getBarArray();
		UnitData lastPoint = null;
		table.setUnitData(null);
		if (input == null)
			return;
		int inputLen = input.length;
		if (inputLen == 0)
			return;
		double[] buffer = new double[inputLen];
		directions = new int[inputLen];

		// A zero step or limit leaves the table empty.
		if (inputLen > 0 && step != 0.0 && limit != 0.0) {
			for (int i = 0; i < inputLen; i++) {
				// Reset bar
				buffer[i] = -1E20;
				directions[i] = Integer.MIN_VALUE;
			}
			if (inputLen >= 2) {
				int countUp = 0, countDown = 0;
				int curDirection = 1;
				int i = 0;
				// the trend starts after two closes in a row move the same way
				for (; i < inputLen; i++) {
					UnitData curPoint = input[i];
					if (i == 0) {
						lastPoint = curPoint;
						continue;
					}

					if (lastPoint.data[3] < curPoint.data[3]) {// Close
						countUp++;
						if (countUp >= 2) {
							trendDirection = downState;
							curDirection = 0;
							break;
						}
						countDown = 0;
					} else {
						countDown++;
						if (countDown >= 2) {
							trendDirection = upState;
							break;
						}
						countUp = 0;
					}
					lastPoint = curPoint;
				}

				// Without such a run, the table stays empty.
				if (i >= inputLen) {
					return;
				}
				// bar is the bar before the one that confirmed the trend, and the seed scan covers
				// bars 0 to bar-1.
				int bar = i - 1;
				double currentTemp;
				if (trendDirection == upState) {
					currentTemp = maxSentinel;
				} else {
					currentTemp = minSentinel;
				}
				double lastTempPrice = 0.0;
				// starting extreme from the bars before the current bar
				for (int idx = 0; idx < bar; idx++) {
					UnitData curPoint = input[idx];
					if (trendDirection == upState) {
						if (curPoint.data[2] > 0 && curPoint.data[2] < currentTemp) {
							currentTemp = curPoint.data[2];
							lastTempPrice = curPoint.data[1];
						}
					} else if (trendDirection == downState) {
						if (curPoint.data[1] >= 0 && curPoint.data[1] > currentTemp) {
							currentTemp = curPoint.data[1];
							lastTempPrice = curPoint.data[2];
						}
					}
				}
				double curLength = step;
				// The first value moves step of the way from the seed toward lastTempPrice: seed
				// 90, price 100 and step 0.02 give 90.2.
				buffer[bar] = currentTemp + (lastTempPrice - currentTemp) * curLength;
				if (trendDirection == upState) {
					directions[bar] = 1;
				} else {
					directions[bar] = 0;
				}
				if (currentTemp == maxSentinel || currentTemp == minSentinel) {
					buffer[bar] = -1E20;
				}

				// tinh toan 'buffer' va 'directions'
				for (int idx = bar + 1; idx < inputLen; idx++) {
					currentTemp += (lastTempPrice - currentTemp) * curLength;
					buffer[idx] = currentTemp;
					directions[idx] = curDirection;
					UnitData curPoint = input[idx];

					if (trendDirection == upState) {
						// Crossing column 2 flips the trend. This bar takes the old extreme, which
						// becomes the new line start, and the factor restarts at step.
						if (currentTemp > curPoint.data[2]) {
							buffer[idx] = lastTempPrice;
							directions[idx] = 0;
							trendDirection = downState;
							currentTemp = lastTempPrice;
							lastTempPrice = curPoint.data[2];
							curDirection = 0;
							curLength = step;
						} else {
							// A new extreme raises the factor by step, capped at limit; with step
							// 0.02 and limit 0.2, the cap is reached after nine increases.
							if (curPoint.data[1] > lastTempPrice) {
								lastTempPrice = curPoint.data[1];
								curLength = Math.min(curLength + step, limit);
							}
						}
					} else // down trend
					{
						if (currentTemp < curPoint.data[1]) {
							buffer[idx] = lastTempPrice;
							directions[idx] = 1;
							trendDirection = upState;
							currentTemp = lastTempPrice;
							lastTempPrice = curPoint.data[1];
							curDirection = 1;
							curLength = step;
						} else {
							if (curPoint.data[2] < lastTempPrice) {
								lastTempPrice = curPoint.data[2];
								curLength = Math.min(curLength + step, limit);
							}
						}
					}
				}
			}
			// The table is filled only when step and limit are both nonzero.
			table.setValuesFromColumn(buffer);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (!visible)
			return;
		if (table.getValues() == null)
			return;
		double[] buffer = table.getColumn(0);
		if (buffer == null) {
			return;
		}
		if (endIndex - startIndex <= 0)
			return;
		ChartRect rect = mainRange;
		int firstRow = firstValidIndex(buffer);
		int bufferLength = buffer.length;
		// Points run from the first valid row up to the smaller of endIndex and the buffer length.
		if (firstRow >= Math.min(endIndex, bufferLength))
			return;
		int len = Math.min(endIndex, bufferLength) - firstRow;
		ChartPoint[] points = new ChartPoint[len];

		int upTrendColor = ChartUtil.parseColor(colors.get(0));
		int downTrendColor;
		if (colors.size() > 1){
			downTrendColor = ChartUtil.parseColor(colors.get(1));
		}
		else{
			downTrendColor = ChartUtil.parseColor(colors.get(0));
		}
		int[] trendColor = { upTrendColor, downTrendColor };

		for (int i = 0; i < len; i++) {
			int barOffset = firstRow + i;
			points[i] = new ChartPoint(getBarCenter(barOffset), valueToPixel(buffer[barOffset]));
		}
		Paint.Style oldStyle = paint.getStyle();
		int oldColor = paint.getColor();
		paint.setStyle(Paint.Style.FILL);
		// Clipping to mainRange keeps edge dots inside the plot; canvas.restore removes the clip.
		canvas.save();
		canvas.clipRect(rect.toRect());
		Path tmpPath = new Path();
		// directions has the buffer's length, so this check stops at the buffer end when endIndex
		// is larger. Each direction indexes trendColor, and the dot radius is a quarter of the bar
		// tick width.
		for (int i = 0; i < endIndex - firstRow; i++) {
			if (directions.length > i + firstRow) {
				paint.setColor(trendColor[directions[i + firstRow]]);
				int lineWidth = ((int) getTickWidth(i + firstRow)) / 2;
				ShapeDrawer.drawCircle(canvas, mainRange, points[i], lineWidth / 2f,
						tmpPath, paint);
				// Each circle is added to paths, and tmpPath is reset for reuse.
				paths.addPath(tmpPath);
				tmpPath.reset();
			}
		}
		canvas.restore();
		paint.setColor(oldColor);
		paint.setStyle(oldStyle);
	}

	@Override
	public String[] getTags() {
		// Reads InforBoardText under group 2100 and shows its first entry with step and limit.
		infoLabels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
				new String[] { String.valueOf(getTypeId() - getTypeId() % 10),
						"InforBoardText" });
		String text1 = new StringBuilder(String.valueOf(infoLabels.get(0))).append("[")
				.append(String.format("%.2f", step)).append(", ")
				.append(String.format("%.2f", limit)).append("]").toString();
		return new String[] { text1 };
	}

}
