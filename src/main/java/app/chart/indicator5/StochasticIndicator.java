/*
 * Finds, for each bar from index period - 1 on, the highest column 1 and the lowest column 2
 * across the last period bars. It then places column 3 within that range and shifts the scale to
 * run from -100 to 0. Earlier bars keep the -1e20 marker.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

public class StochasticIndicator extends LineSeries {
	public int period;

	public StochasticIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
		super(config, paint, valueWidthIndex, valueCount);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });

		enabled = true;
		readParams();
	}

	@Override
	public void prepare() {
		ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = labels.get(0) + "[" + period + "]";
		parameterList.add(parameter);
		table.setParameters(parameterList);
	}

	@Override
	public void onReset() {
		UnitData[] unitDatas = data.getBars().getBarArray();
		table.setUnitData(null);
		if (unitDatas == null) return;
		int n = unitDatas.length;
		if (n == 0) return;
		if (period < 1) return;

		double[] result = new double[n];
		for (int i = 0; i < n; i++) {
			result[i] = -1e20;
		}

		// The first full window of period bars ends at index period - 1.
		for (int i = period - 1; i < n; i++) {
			// These starting bounds are replaced as soon as the first bar in the window is
			// compared.
			double maxHigh = -999999999.;
			double minLow = 999999999.;
			for (int index = 0; index < period; index++) {
				maxHigh = Math.max(unitDatas[i - index].data[1], maxHigh);
				minLow = Math.min(unitDatas[i - index].data[2], minLow);
			}
			// A flat window would divide by zero, so it is shown as -100.
			if (maxHigh == minLow) {
				result[i] = -100;
			} else {
				// For example, a high of 120, a low of 100 and column 3 at 115 give 75 - 100 =
				// -25.
				result[i] = (unitDatas[i].data[3] - minLow) / (maxHigh - minLow) * 100.0 - 100;
			}
		}
		table.setValuesFromColumn(result);
	}

	@Override
	public void readParams() {
		period = params.get(0).intValue();
		prepare();
	}

	@Override
	public int getTypeId() {
		return 5130;
	}
}
