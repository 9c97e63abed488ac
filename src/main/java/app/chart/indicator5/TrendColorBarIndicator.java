/*
 * Draws one bar per data point, coloured by a per-bar trend flag. The bar height is a column
 * picked by the last digit of the view's indicator_option. The tens part of that option picks the
 * rule that sets the flags. Each flag indexes both the colors list and the per-colour fill
 * settings. onReset loads the column and computes the flags, and readParams recomputes them as
 * well. draw indexes trendFlags with table positions, so the flags must be rebuilt whenever the
 * values change.
 */
package app.chart.indicator5;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartRect;
import app.chart.indicator.ColumnSeries;
import app.chart.indicator.SeriesState;
import app.chart.model.LineStyle;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

public class TrendColorBarIndicator extends ColumnSeries {
	/**
	 * Holds one flag per bar: 0 or 1 under the comparison rules, and 2 for every bar when the
	 * option's tens part is 0.
	 */
	public int[] trendFlags;

	public TrendColorBarIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
		super(config, paint, valueWidthIndex, valueCount);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });

		filled = true;
		readParams();
	}

	/**
	 * Returns with trendFlags null when the table has no values. Otherwise the tens part of the
	 * option decides the rule. For 0, every flag is 2. For 40, a bar gets 0 when column 3 exceeds
	 * column 0 and 1 when it is lower; an equal bar keeps the previous flag, starting at 0. For
	 * any other value, each bar's chosen column is compared with the previous bar's: 0 when equal
	 * or higher, 1 when lower.
	 */
	private void computeTrendFlags() {
		trendFlags = null;
		if (table.getValues() == null) return;

		int option = 30;
		if (view.getValue("indicator_option") != null) option = ((Number) view.getValue("indicator_option")).intValue();
		// This keeps only the tens part, so 34 becomes 30.
		option -= option % 10;

		trendFlags = null;
		trendFlags = new int[data.getBars().getBarArray().length];

		if (option == 0) {
			for (int i = 0; i < data.getBars().getBarArray().length; i++) {
				trendFlags[i] = 2;
			}
			return;
		}

		if (option == 40) {
			int flag = 0;
			for (int i = 0; i < data.getBars().getBarArray().length; i++) {
				double open = data.getBars().getBarArray()[i].data[0];
				double close = data.getBars().getBarArray()[i].data[3];
				if (close > open) {
					flag = 0;
				} else if (close < open) {
					flag = 1;
				}
				trendFlags[i] = flag;
			}
			return;
		}

		// The comparison column is 1 for option 20, 4 for option 30, and 3 for anything else.
		int column = 3;
		if (option == 20) column = 1;
		else if (option == 30) column = 4;

		// The first bar has nothing before it, so it always gets flag 0.
		double previousValue = data.getBars().getBarArray()[0].data[column];
		trendFlags[0] = 0;
		for (int i = 1; i < trendFlags.length; i++) {
			double currentValue = data.getBars().getBarArray()[i].data[column];
			if (currentValue >= previousValue) {
				trendFlags[i] = 0;
			} else {
				trendFlags[i] = 1;
			}
			previousValue = currentValue;
		}
	}

	@Override
	public void prepare() {
		ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		int option = 4;
		if (view.getValue("indicator_option") != null) option = ((Number) view.getValue("indicator_option")).intValue();
		// A last digit of 4, including the default, uses the first label; any other digit uses the
		// second.
		if (option % 10 == 4) {
			parameter.name = labels.get(0);
		} else {
			parameter.name = labels.get(1);
		}
		parameterList.add(parameter);
		table.setParameters(parameterList);
	}

	@Override
	public void onReset() {
		enabled = false;
		UnitData[] unitDatas = data.getBars().getBarArray();
		table.setUnitData(null);
		if (unitDatas == null) return;
		if (unitDatas.length == 0) return;
		int option = 4;
		if (view.getValue("indicator_option") != null) {
			option = ((Number) view.getValue("indicator_option")).intValue();
		}
		// The last digit selects the plotted column, so 34 plots getValues(4).
		option = option % 10;
		double[] column = data.getBars().getValues(option);
		if (column == null) return;
		table.setValuesFromColumn(column);
		computeTrendFlags();
	}

	@Override
	public void updateRange() {
		super.updateRange();
		// The lower bound is forced to 0 because each bar is drawn up from the pixel for value 0.
		min = 0;
	}

	@Override
	public void draw(Canvas canvas) {
		paths.reset();
		visible = (Boolean) view.getValue("indicator_visible");
		if (!visible) return;

		paths.reset();
		if (table.getValues() == null) return;
		double[] values = table.getColumn(0);
		int totalValueCount = values.length;
		if (totalValueCount == 0) return;

		int firstValidIndex = findStart(table);
		// If the first valid value lies at or past the visible end, there is nothing to draw.
		if (firstValidIndex >= Math.min(visibleCount, totalValueCount)) return;

		// The shared paint's colour and style are saved here and restored after the loop, so
		// per-bar settings do not carry over to later drawing.
		int prev_color = paint.getColor();
		Paint.Style prev_style = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);

		// This list is indexed by trend flag. When it is missing, every colour defaults to filled.
		// When it is shorter than colors, it is padded with true so get(trendFlag) works for every
		// colour index.
		ArrayList<Boolean> isFilled = (ArrayList<Boolean>) view.getValue("indicator_color_fill_option");
		if (isFilled == null) {
			isFilled = new ArrayList<Boolean>();
			for (int i = 0; i < colors.size(); i++) {
				isFilled.add(true);
			}
		}
		int sub = colors.size() - isFilled.size();
		if (sub > 0) {
			for (int i = 0; i < sub; i++) {
				isFilled.add(true);
			}
		}

		// The loop runs from firstValidIndex up to the lesser of visibleCount and the value count.
		// For example, with visibleCount 50, 80 values and a start of 5, it draws indices 5
		// through 49.
		for (int i = 0; i < Math.min(visibleCount, totalValueCount) - firstValidIndex; i++) {
			Path path = new Path();
			int index = firstValidIndex + i;

			int x = (int) getBarCenter(index);
			double topY = valueToPixel(values[index]);
			double baseY = valueToPixel(0.0D);
			// Flag 2 needs at least three entries in colors, and the flags must be at least as
			// long as the table.
			int trendFlag = trendFlags[index];
			boolean filled = isFilled.get(trendFlag);
			int color = ChartUtil.parseColor(colors.get(trendFlag));
			paint.setColor(color);
			if (filled) {
				paint.setStyle(Paint.Style.FILL);
			} else {
				paint.setStyle(Paint.Style.STROKE);
			}
			// A bar is drawn only where SeriesState.ticks covers its index. It is a rectangle
			// centred on x, as wide as its tick, spanning from the value pixel to the zero pixel.
			ChartRect[] ticks = SeriesState.ticks;
			if (ticks != null && index < ticks.length) {
				int slotWidth = (int) getTickWidth(index);
				ChartRect chartRect = new ChartRect(x - slotWidth / 2.0D, topY, slotWidth, baseY - topY);
				ShapeDrawer.drawRoundRectPathRect(canvas, chartRect, path, paint);
				paths.addPath(path);
			}
		}

		paint.setStyle(prev_style);
		paint.setColor(prev_color);
	}

	@Override
	public LineStyle getSettings() {
		if (view.getValue("indicator_option") == null) {
			// A missing option is stored as 34. Its tens part, 30, compares column 4; its last
			// digit, 4, plots column 4 under the first label.
			view.putData("indicator_option", 64 - 30);
		}
		return super.getSettings();
	}

	@Override
	public void readParams() {
		// prepare runs first so the label matches the option before the flags are rebuilt from the
		// table.
		prepare();
		computeTrendFlags();
	}

	@Override
	public int getTypeId() {
		// The label key uses getTypeId() rounded down to a multiple of 10, here "6000".
		return 6000;
	}
}
