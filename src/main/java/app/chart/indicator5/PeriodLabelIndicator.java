package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.TechnicalIndicators;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

/**
 * Moving average of one data column; its option slot is the valueCount passed at construction.
 */
public class PeriodLabelIndicator extends LineSeries {
	private int yValue;
	private int period;

	public PeriodLabelIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
		super(config, paint, valueWidthIndex, valueCount);
		// getPeriod() here depends on period, which is still 0 at this point, so the label key is
		// "6010".
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] { String.valueOf(getPeriod() - getPeriod() % 10), "DataText" });
		period = valueCount;
		refresh();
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
		UnitData[] unitDatas = MarketData.getInstance().getData();
		table.setUnitData(null);
		if (unitDatas == null) return;
		if (unitDatas.length == 0) return;
		// A zero average length leaves the table empty.
		if (yValue == 0) return;

		int option = 4;
		if (preferences.get("indicator_option") != null) {
			option = ((Number) preferences.get("indicator_option")).intValue();
		}
		// Only the ones digit of indicator_option picks the averaged column. Example: 34 averages
		// column 4.
		option = option % 10;

		double[] inputValues = MarketData.getInstance().getColumn(option);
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
		baseline = 0;
	}

	@Override
	public int getPeriod() {
		// Example: valueCount 2 gives 6013, so each instance reports its own id.
		return period + 6010 + 1;
	}

	@Override
	public String getLabelText() {
		return labels.get(0) + "[" + yValue + "]";
	}

	@Override
	public void refresh() {
		yValue = options.get(period);
		prepare();
	}
}
