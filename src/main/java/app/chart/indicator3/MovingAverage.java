/*
 * Plots one simple moving average of bar value column 3, with its period taken from params at the
 * index given as mainType. That same index also shifts the type id, so instances built with
 * different mainType values report different ids.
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

public class MovingAverage extends LineSeries {

	private int period;
	private int offset;

	public MovingAverage(TreeNode view, Paint paint, int colorId, int mainType) {
		super(view, paint, colorId, mainType);
		// offset is still 0 when getTypeId() runs here, so the config key is "2000" whatever
		// mainType is.
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });
		this.offset = mainType;
		enabled = true;
		readParams();
	}

	@Override
	public void prepare() {
		String label = labels.get(0) + "[" + period + "]";
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = label;
		list.add(parameter);
		table.setParameters(list);
	}

	@Override
	public void onReset() {
		UnitData[] data = this.data.getBars().getBarArray();
		table.setUnitData(null);
		if (data == null)
			return;
		if (data.length == 0) {
			table.setUnitData(null);
			return;
		}
		// A zero period clears the table without computing an average.
		if (period == 0) {
			table.setUnitData(null);
			return;
		}
		double[] middle = TechnicalIndicators.simpleMovingAverage(this.data.getBars().getValues(3), period);
		// A null result leaves the table cleared by the earlier setUnitData(null).
		if (middle == null)
			return;
		table.setValuesFromColumn(middle);
	}

	@Override
	public String getLabel() {
		return super.getLabel();
	}

	@Override
	public int getTypeId() {
		// mainType 0 gives 2001, mainType 2 gives 2003.
		return offset + 2000 + 1;
	}

	@Override
	public void readParams() {
		// Needs at least offset+1 params.
		period = params.get(offset).intValue();
		prepare();
	}
}
