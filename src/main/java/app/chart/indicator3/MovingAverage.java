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
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText" });
		// mainType doubles as the parameter index and the type-id offset, so offset 0 reads
		// parameter 0 and has type 2001.
		this.offset = mainType;
		hasDataBoard = true;
		readParams();
	}

	@Override
	public void prepare() {
		String label = labels.get(0) + "[" + period + "]";
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = label;
		list.add(parameter);
		view.setParameters(list);
	}

	@Override
	public void onReset() {
		UnitData[] data = DataProvider.getInstance().getUnitData();
		view.setUnitData(null);
		if (data == null)
			return;
		if (data.length == 0) {
			view.setUnitData(null);
			return;
		}
		if (period == 0) {
			view.setUnitData(null);
			return;
		}
		double[] middle = TechnicalIndicators.simpleMovingAverage(DataProvider.getInstance().getColumn(3), period);
		// A null result leaves the view cleared by the earlier setUnitData(null).
		if (middle == null)
			return;
		view.setValuesFromColumn(middle);
	}

	@Override
	public String getLabel() {
		return super.getLabel();
	}

	@Override
	public int getTypeId() {
		return offset + 2000 + 1;
	}

	@Override
	public void readParams() {
		// Needs at least offset+1 parameters.
		period = parameters.get(offset).intValue();
		prepare();
	}
}
