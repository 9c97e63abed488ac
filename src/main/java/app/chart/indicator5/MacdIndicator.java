/*
 * Builds a column series for each bar: a macdLine of column 3 minus its emaWeighted smoothing over
 * signalPeriod. readParams loads three periods from params and calls prepare, which sets the
 * name[long, short, signal] label. onReset rebuilds the values whenever the bars change. Any
 * failed guard, or a null from any of the three computed arrays, returns with the table cleared.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.TechnicalIndicators;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

public class MacdIndicator extends ColumnSeries {
	private int longPeriod, shortPeriod, signalPeriod;

	public MacdIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
		super(config, paint, valueWidthIndex, valueCount);
		// The label key is 4010 rounded down to a multiple of 10, which is still "4010".
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });

		enabled = true;
		filled = true;
		readParams();
	}

	@Override
	public void prepare() {
		ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = String.format("%s[%d, %d, %d]", labels.get(0), longPeriod, shortPeriod, signalPeriod);
		parameterList.add(parameter);
		table.setParameters(parameterList);
	}

	@Override
	public void onReset() {
		UnitData[] unitDatas = data.getBars().getBarArray();
		table.setUnitData(null);
		if (unitDatas == null) return;
		int numberOfItems = unitDatas.length;
		if (numberOfItems == 0) return;
		if (shortPeriod < 1) return;
		if (longPeriod < 1) return;

		// The result has one slot per bar, and the loop reads macd and signal at the same indices,
		// so both arrays must be at least that long.
		double[] result = new double[numberOfItems];
		double[] close = data.getBars().getValues(3);
		if (close == null) return;
		double[] macd = TechnicalIndicators.macdLine(close, shortPeriod, longPeriod);
		if (macd == null) return;
		double[] signal = TechnicalIndicators.emaWeighted(macd, signalPeriod);
		if (signal == null) return;
		for (int i = 0; i < numberOfItems; i++) {
			// A -1e20 value in either input marks a bar with no value. It is copied through so the
			// marker never gets subtracted into an ordinary number. For example, macd 0.5 and
			// signal 0.3 give 0.2.
			if (macd[i] == -1e20 || signal[i] == -1e20) {
				result[i] = -1e20;
				continue;
			}
			result[i] = macd[i] - signal[i];
		}
		table.setValuesFromColumn(result);
	}

	@Override
	public void readParams() {
		// params[1] is the first period given to macdLine, params[0] the second, and params[2]
		// the signal length.
		shortPeriod = params.get(1).intValue();
		longPeriod = params.get(0).intValue();
		signalPeriod = params.get(2).intValue();
		prepare();
	}

	@Override
	public int getTypeId() {
		return 4010;
	}
}
