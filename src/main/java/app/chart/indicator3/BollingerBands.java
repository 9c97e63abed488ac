package app.chart.indicator3;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.TechnicalIndicators;

import java.util.ArrayList;

public class BollingerBands extends LineSeries {

	private int period;
	private double deviation;

	public BollingerBands(TreeNode view, Paint paint, int colorId, int mainType) {
		super(view, paint, colorId, mainType);
		// The config key is the type id rounded down to a multiple of ten, so 3100, 3101 and 3102
		// all read the same "3100" entry.
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText", "Bollinger" });
		hasDataBoard = true;
		hasInfoBoard = true;
		readParams();
	}

	@Override
	public void prepare() {
		String type = labels.get(0);
		String period = labels.get(1);
		String deviation = labels.get(2);
		String upper = labels.get(3);
		ArrayList<Parameter> parameters = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		// The deviation is printed with no decimals, so a multiplier of 2.5 shows as 2 or 3 here.
		parameter.name = String.format("%s[%s:%d, %s:%.0f] %s", type, period, this.period, deviation, this.deviation, upper);
		parameters.add(parameter);

		view.setParameters(parameters);
	}

	@Override
	public void onReset() {
		UnitData[] data = DataProvider.getInstance().getUnitData();
		if (data == null) {
			view.setUnitData(null);
			return;
		}
		if (data.length == 0) {
			view.setUnitData(null);
			return;
		}
		// A zero period would give no meaningful moving average, so the series is cleared instead.
		if (period == 0) {
			view.setUnitData(null);
			return;
		}
		// Column 3 is averaged; the limit series read this middle line back through
		// getDataTable().
		double[] middle = TechnicalIndicators.simpleMovingAverage(DataProvider.getInstance().getColumn(3), period);
		view.setValuesFromColumn(middle);
	}

	@Override
	public String[] getLabels() {
		// The info labels are looked up again on every call instead of being cached in the
		// constructor.
		infoLabels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "InforBoardText" });
		return new String[] { String.format("%s[%d, %.0f] %s", infoLabels.get(0), period, deviation, infoLabels.get(1)) };
	}

	@Override
	public void readParams() {
		// Expects at least two parameters: index 0 is the period, index 1 the band multiplier.
		period = parameters.get(0).intValue();
		deviation = parameters.get(1).floatValue();
		prepare();
	}

	@Override
	public int getTypeId() {
		return 3100;
	}
}
