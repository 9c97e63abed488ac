/*
 * Plots a rolling sum of a ratio. For each bar, column 1 minus column 2 is smoothed with
 * emaWeighted over 9 bars, that result is smoothed again over 9 bars, and the first smoothing is
 * divided by the second. Each output bar sums this ratio over the last period bars. params[0] only
 * sets the summing window; both smoothing lengths stay fixed at 9.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.TechnicalIndicators;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

public class SmoothedSpreadIndicator extends LineSeries {
	private int period;

	public SmoothedSpreadIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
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
		if (period == 0) return;

		double[] higLow = new double[n];
		for (int i = 0; i < n; i++) {
			higLow[i] = unitDatas[i].data[1] - unitDatas[i].data[2];
		}
		// The second smoothing is applied to this output, so the ratio below compares a single
		// smoothing with a double one.
		double[] emaHigLow = TechnicalIndicators.emaWeighted(higLow, 9);
		if (emaHigLow == null) return;
		double[] emaEMA = TechnicalIndicators.emaWeighted(emaHigLow, 9);
		if (emaEMA == null) return;
		double[] emaRatios = new double[n];
		for (int i = 0; i < n; i++) {
			if (emaHigLow[i] == -1e20 || emaEMA[i] == -1e20) {
				emaRatios[i] = -1e20;
				continue;
			}
			// For example, 2.0 / 1.6 gives 1.25.
			emaRatios[i] = emaHigLow[i] / emaEMA[i];
		}

		double[] result = new double[n];
		for (int i = 0; i < n; i++) {
			if (emaRatios[i] != -1e20) {
				double sum = 0;
				// The window walks back from i through i - period + 1. For example, with period 3
				// at i = 10 it sums bars 10, 9 and 8. Any marker inside the window makes the whole
				// bar -1e20.
				for (int index = i; index > (i - period); index--) {
					if (emaRatios[index] == -1e20) {
						sum = -1e20;
						break;
					}
					sum += emaRatios[index];
				}
				// A ratio of 0 / 0 gives NaN, which would carry into the sum; such sums are shown
				// as 0.
				if (Double.isNaN(sum)) sum = 0;
				result[i] = sum;
			} else {
				result[i] = -1e20;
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
		return 6240;
	}
}
