/*
 * Draws one line from TechnicalIndicators.macdLine applied to bar column 3, using two integer
 * periods read from params. The constructor loads the labels and then calls readParams, which
 * fills the periods and calls prepare to publish a label of the form name[x, y]. onReset then
 * recomputes the values into table each time the bars change.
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

public class CoordinateIndicator extends LineSeries {
	public int yValue, xValue;

	public CoordinateIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
		super(config, paint, valueWidthIndex, valueCount);
		// The label key is the type id rounded down to a multiple of 10, so 4000 gives "4000".
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });

		enabled = true;
		readParams();
	}

	@Override
	public void prepare() {
		ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = labels.get(0) + "[" + xValue + ", " + yValue + "]";
		parameterList.add(parameter);
		table.setParameters(parameterList);
	}

	@Override
	public void onReset() {
		UnitData[] unitDatas = data.getBars().getBarArray();
		// The table is cleared before the guards, so each early return leaves no old values to
		// draw.
		table.setUnitData(null);
		if (unitDatas == null) return;
		if (unitDatas.length == 0) return;
		// A period below 1 in either field leaves the table empty.
		if (yValue < 1 || xValue < 1) return;
		double[] result = TechnicalIndicators.macdLine(data.getBars().getValues(3), yValue, xValue);
		table.setValuesFromColumn(result);
	}

	@Override
	public void readParams() {
		// params[1] is passed to macdLine first and params[0] second; the label shows them as
		// [x, y].
		yValue = params.get(1).intValue();
		xValue = params.get(0).intValue();
		prepare();
	}

	@Override
	public int getTypeId() {
		return 4000;
	}
}
