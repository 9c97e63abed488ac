/*
 * Plots each bar's column 3 as a percentage of the same column period bars earlier, as one line
 * labelled name[period]. The first period bars have no earlier value and get -1e20. A period below
 * 1 leaves the table empty.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

public class RateOfChangeIndicator3 extends LineSeries {
	private int period;

	public RateOfChangeIndicator3(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
		super(config, paint, valueWidthIndex, valueCount);
		// The label key is 5150 rounded down to a multiple of 10, which is still "5150".
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });

		enabled = true;
		readParams();
	}

	@Override
	public void prepare() {
		String labelText = String.format("%s[%d]", labels.get(0), period);
		ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = labelText;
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
		if (period < 1) return;

		double[] result = new double[numberOfItems];
		for (int i = 0; i < numberOfItems; i++) {
			// Bars with index below period have no bar period steps back, so they take the marker.
			if (i < period) {
				result[i] = -1e20;
			} else {
				// For example, with period 5, a value of 110 now and 100 five bars back gives 110.
				result[i] = unitDatas[i].data[3] / unitDatas[i - period].data[3] * 100.0;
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
		return 5150;
	}
}
