/*
 * Plots a per-bar line derived from the previous bar's four data values, with one of two variants
 * chosen by the rising flag. onReset computes a pivot from data[0] to data[3] of the previous bar
 * and subtracts either data[2] or data[1] from it; the first bar gets the -1E20 marker.
 */
package app.chart.indicator3;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class TrendLine extends LineSeries {

	private boolean rising;

	public TrendLine(TreeNode view, Paint paint, int colorId, int mainType, boolean rising) {
		super(view, paint, colorId, mainType);
		// rising is still false when getTypeId() runs here, giving 2402 and the key "2400", the
		// same group as 2401.
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });
		this.rising = rising;
		enabled = true;
		readParams();
	}

	@Override
	public void prepare() {
		String label = rising ? labels.get(0) : labels.get(1);
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = label;
		list.add(parameter);
		table.setParameters(list);
	}

	@Override
	public void onReset() {
		UnitData[] unitData = data.getBars().getBarArray();
		table.setUnitData(null);
		if (unitData == null)
			return;
		int n = unitData.length;
		if (n == 0)
			return;
		double[] valueConvertedOfTradePrice = new double[n];
		valueConvertedOfTradePrice[0] = -1E20;

		for (int i = 1; i < n; i++) {

			// each value is derived from the previous bar
			double[] previousHeikin = data.getBars().getBarArray()[i - 1].data;

			double high = previousHeikin[0];
			double low = previousHeikin[1];
			double open = previousHeikin[2];
			double close = previousHeikin[3];

			double pivot;

			// The formula depends on how data[3] compares with data[0]. Example: previous bar [10,
			// 6, 7, 8]; 8 < 10, so pivot = (2 * 7 + 6 + 8) / 2 = 14, giving 14 - 7 = 7 when rising
			// and 14 - 6 = 8 otherwise.
			if (close > high) {
				pivot = (2 * low + open + close) / 2.0;
			} else if (close < high) {
				pivot = (2 * open + low + close) / 2.0;
			} else {
				pivot = (low + open + 2 * close) / 2.0;
			}
			if (rising)
				valueConvertedOfTradePrice[i] = pivot - open;
			else
				valueConvertedOfTradePrice[i] = pivot - low;
		}
		table.setValuesFromColumn(valueConvertedOfTradePrice);
	}

	@Override
	public int getTypeId() {
		return rising ? 2401 : 2402;
	}

	@Override
	public void readParams() {
		// There are no numeric params; only the legend label is refreshed.
		prepare();
	}
}
