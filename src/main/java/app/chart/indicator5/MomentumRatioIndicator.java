/*
 * Computes a 0 to 100 oscillator over a window of period bars. Each bar's mean of columns 1 to 3
 * is multiplied by column 4. These products are summed separately for bars whose mean rose and
 * bars whose mean fell against the bar before. The ratio of the two sums maps to 100 - 100 / (1 +
 * ratio). Bars before index period keep the -1e20 marker.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

public class MomentumRatioIndicator extends LineSeries {
	public int period;

	public MomentumRatioIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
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
		if (period <= 0) return;

		double[] typicalPrice = new double[n];
		for (int i = 0; i < n; i++) {
			// This is the mean of columns 1, 2 and 3 for the bar.
			typicalPrice[i] = (unitDatas[i].data[1] + unitDatas[i].data[2] + unitDatas[i].data[3]) / 3.0;
		}

		double[] weightedPrice = new double[n];
		for (int i = 0; i < n; i++) {
			weightedPrice[i] = typicalPrice[i] * unitDatas[i].data[4];
		}

		double[] result = new double[n];
		for (int i = 0; i < n; i++) {
			result[i] = -1e20;
		}

		// The loop starts at period because the inner loop reaches back to i - period: with index
		// = period - 1, i - index - 1 equals i - period, which must be at least 0.
		for (int i = period; i < n; i++) {
			double sumPositive = 0;
			double sumNegative = 0;

			// A bar whose mean equals the previous bar's mean adds to neither sum.
			for (int index = 0; index < period; index++) {
				if (typicalPrice[i - index] > typicalPrice[i - index - 1]) {
					sumPositive += weightedPrice[i - index];
				} else if (typicalPrice[i - index] < typicalPrice[i - index - 1]) {
					sumNegative += weightedPrice[i - index];
				}
			}

			double mfr = 0;
			// With no falling bars but some rising ones the ratio is taken as infinite, so the
			// output becomes 100.
			if (sumNegative != 0) {
				mfr = sumPositive / sumNegative;
			} else if (sumPositive != 0) {
				mfr = Double.POSITIVE_INFINITY;
			}
			// For example, sumPositive 300 and sumNegative 100 give a ratio of 3, mfi 4 and a
			// result of 75. If both sums are 0, the ratio stays 0 and the result is 0. mfi is 0
			// only when the ratio is -1, which needs sums of opposite sign; that case yields 0
			// rather than a division by zero.
			double mfi = mfr + 1;
			if (mfi != 0) {
				result[i] = 100.0 - (100.0 / mfi);
			} else {
				result[i] = 0;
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
		return 6210;
	}
}
