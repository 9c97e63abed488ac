/*
 * Computes the middle line of a Bollinger indicator as a simple moving average of bar value column
 * 3 over the configured period, and builds its legend and info-board strings. readParams loads the
 * period and the multiplier from params and then calls prepare, so labels must already be loaded
 * when it runs, as the constructor ensures. BollingerLimit reads column 0 of this series' table,
 * so this onReset has to run before theirs.
 */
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
		// The config key is the type id rounded down to a multiple of ten, here "3100"; the list
		// must hold at least four entries for prepare.
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText", "Bollinger" });
		enabled = true;
		readParams();
	}

	@Override
	public void prepare() {
		String type = labels.get(0);
		String period = labels.get(1);
		String deviation = labels.get(2);
		String upper = labels.get(3);
		ArrayList<Parameter> params = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		// With period 20 and multiplier 2 the legend reads type[periodLabel:20, devLabel:2]
		// upperLabel; %.0f prints the multiplier without a fractional part.
		parameter.name = String.format("%s[%s:%d, %s:%.0f] %s", type, period, this.period, deviation, this.deviation, upper);
		params.add(parameter);

		table.setParameters(params);
	}

	@Override
	public void onReset() {
		UnitData[] data = this.data.getBars().getBarArray();
		if (data == null) {
			table.setUnitData(null);
			return;
		}
		if (data.length == 0) {
			table.setUnitData(null);
			return;
		}
		// A zero period clears the table rather than asking for a zero-length average.
		if (period == 0) {
			table.setUnitData(null);
			return;
		}
		double[] middle = TechnicalIndicators.simpleMovingAverage(this.data.getBars().getValues(3), period);
		table.setValuesFromColumn(middle);
	}

	@Override
	public String[] getTags() {
		// Info-board labels are looked up again on every call rather than kept from the
		// constructor.
		infoLabels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "InforBoardText", "Bollinger" });
		return new String[] { String.format("%s[%d, %.0f] %s", infoLabels.get(0), period, deviation, infoLabels.get(1)) };
	}

	@Override
	public void readParams() {
		// Expects at least two params: index 0 is the period, index 1 the band multiplier.
		period = params.get(0).intValue();
		deviation = params.get(1).floatValue();
		prepare();
	}

	@Override
	public int getTypeId() {
		return 3100;
	}
}
