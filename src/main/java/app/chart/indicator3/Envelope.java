/*
 * Computes the middle line of a percentage envelope as a simple moving average of bar value column
 * 3 over the configured period, and formats its legend and info-board text. The constructor loads
 * both label lists before readParams, because readParams calls prepare, which reads labels.
 * EnvelopeLimit scales column 0 of this series' table, so this onReset must run before the limits'
 * resets.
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

public class Envelope extends LineSeries {

	private int period;
	private double percent;

	public Envelope(TreeNode view, Paint paint, int colorId, int mainType) {
		super(view, paint, colorId, mainType);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText", "Envelope" });
		infoLabels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "InforBoardText", "Envelope" });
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
		// %.01f prints the percentage with one decimal, so period 20 and 2.5% gives
		// type[periodLabel:20, devLabel:2.5] upperLabel.
		parameter.name = String.format("%s[%s:%d, %s:%.01f] %s", type, period, this.period, deviation, this.percent, upper);
		params.add(parameter);

		table.setParameters(params);
	}

	@Override
	public void onReset() {
		UnitData[] data = this.data.getBars().getBarArray();
		// Cleared first so that an early return leaves the table empty.
		table.setUnitData(null);
		if (data == null) {
			return;
		}
		if (data.length == 0) {
			table.setUnitData(null);
			return;
		}
		// A zero period stops before the moving average is asked for.
		if (period == 0) {
			table.setUnitData(null);
			return;
		}
		double[] middle = TechnicalIndicators.simpleMovingAverage(this.data.getBars().getValues(3), period);
		table.setValuesFromColumn(middle);
	}

	@Override
	public String[] getTags() {
		return new String[] { String.format("%s[%d, %.01f] %s", infoLabels.get(0), period, percent, infoLabels.get(1)) };
	}

	@Override
	public void readParams() {
		period = params.get(0).intValue();
		// params needs the period at index 0 and the percentage at index 1.
		percent = params.get(1).doubleValue();
		prepare();
	}

	@Override
	public int getTypeId() {
		return 3000;
	}
}
