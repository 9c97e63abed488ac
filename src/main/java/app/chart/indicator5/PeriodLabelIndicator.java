/*
 * Draws a simple moving average line over one bar column, chosen by the view's indicator_option.
 * The averaging length is taken from params at position valueCount. That constructor argument is
 * stored as period and is used both to pick the parameter and to offset getTypeId. prepare and
 * getLabel both show name[length]. updateRange pins the lower axis bound at 0.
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

public class PeriodLabelIndicator extends LineSeries {
	private int yValue;
	private int period;

	public PeriodLabelIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
		super(config, paint, valueWidthIndex, valueCount);
		// getTypeId() here depends on period, which is still 0 at this point, so the label key is
		// "6010".
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });
		// period must be set before readParams runs, because readParams uses it as the params
		// index.
		period = valueCount;
		readParams();
	}

	@Override
	public void prepare() {
		ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = labels.get(0) + "[" + yValue + "]";
		parameterList.add(parameter);
		table.setParameters(parameterList);
	}

	@Override
	public void onReset() {
		UnitData[] unitDatas = data.getBars().getBarArray();
		table.setUnitData(null);
		if (unitDatas == null) return;
		if (unitDatas.length == 0) return;
		// A length of 0 leaves the table empty.
		if (yValue == 0) return;

		// Without a stored option, column 4 is used. Only the last digit counts: an option of 34
		// selects getValues(4).
		int option = 4;
		if (view.getValue("indicator_option") != null) {
			option = ((Number) view.getValue("indicator_option")).intValue();
		}
		option = option % 10;

		double[] inputValues = data.getBars().getValues(option);
		double[] result = TechnicalIndicators.simpleMovingAverage(inputValues, yValue);
		if (result == null) {
			table.setUnitData(null);
		} else {
			table.setValuesFromColumn(result);
		}
	}

	@Override
	public void updateRange() {
		super.updateRange();
		// The parent computes the range first, then the lower bound is forced to 0 so the axis
		// always starts at zero.
		min = 0;
	}

	@Override
	public int getTypeId() {
		// For example, valueCount 2 gives 2 + 6010 + 1 = 6013.
		return period + 6010 + 1;
	}

	@Override
	public String getLabel() {
		return labels.get(0) + "[" + yValue + "]";
	}

	@Override
	public void readParams() {
		yValue = params.get(period).intValue();
		prepare();
	}
}
