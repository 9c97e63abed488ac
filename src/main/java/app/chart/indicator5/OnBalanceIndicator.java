/*
 * Builds a cumulative line that starts at 100 on the first bar. Where column 4 falls from the
 * previous bar, the percentage change of column 3 is added; otherwise the previous value is
 * carried forward. The indicator takes no parameters, so readParams only publishes the plain
 * label.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

public class OnBalanceIndicator extends LineSeries {
	public OnBalanceIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
		super(config, paint, valueWidthIndex, valueCount);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });

		enabled = true;
		readParams();
	}

	@Override
	public void prepare() {
		ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = labels.get(0);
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
		double[] values = new double[numberOfItems];
		// The first bar has no predecessor to compare with, so it seeds the running total at 100.
		values[0] = 100;

		for (int i = 1; i < numberOfItems; i++) {
			// For example, if column 3 moves from 50 to 55 while column 4 drops, the line rises by
			// 10, say from 100 to 110. If column 4 is equal or higher, the line stays at 100.
			if (unitDatas[i].data[4] >= unitDatas[i - 1].data[4]) {
				values[i] = values[i - 1];
			} else {
				values[i] = values[i - 1]
						+ (unitDatas[i].data[3] - unitDatas[i - 1].data[3])
						/ unitDatas[i - 1].data[3] * 100.0;
			}
		}
		table.setValuesFromColumn(values);
	}

	@Override
	public void readParams() {
		prepare();
	}

	@Override
	public int getTypeId() {
		return 7010;
	}
}
