package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.TechnicalIndicators;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

/**
 * Histogram of the macdLine value minus its emaWeighted signal, over close prices.
 */
public class MacdIndicator extends ColumnSeries {
	private int longPeriod, shortPeriod, signalPeriod;

	public MacdIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
		super(config, paint, valueWidthIndex, valueCount);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { String.valueOf(getPeriod() - getPeriod() % 10), "DataText" });

		enabled = true;
		filled = true;
		refresh();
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
		UnitData[] unitDatas = MarketData.getInstance().getData();
		table.setUnitData(null);
		if (unitDatas == null) return;
		int numberOfItems = unitDatas.length;
		if (numberOfItems == 0) return;
		// signalPeriod is not range-checked here; its handling is left to emaWeighted.
		if (shortPeriod < 1) return;
		if (longPeriod < 1) return;

		double[] result = new double[numberOfItems];
		double[] close = MarketData.getInstance().getColumn(3);
		if (close == null) return;
		double[] macd = TechnicalIndicators.macdLine(close, shortPeriod, longPeriod);
		if (macd == null) return;
		double[] signal = TechnicalIndicators.emaWeighted(macd, signalPeriod);
		if (signal == null) return;
		for (int i = 0; i < numberOfItems; i++) {
			// -1e20 marks "no value"; it propagates so warm-up bars stay empty instead of being
			// subtracted.
			if (macd[i] == -1e20 || signal[i] == -1e20) {
				result[i] = -1e20;
				continue;
			}
			result[i] = macd[i] - signal[i];
		}
		table.setValuesFromColumn(result);
	}

	@Override
	public void refresh() {
		// options[1] is the first period given to macdLine, options[0] the second, and options[2]
		// the signal length.
		shortPeriod = options.get(1);
		longPeriod = options.get(0);
		signalPeriod = options.get(2);
		prepare();
	}

	@Override
	public int getPeriod() {
		return 4010;
	}
}
