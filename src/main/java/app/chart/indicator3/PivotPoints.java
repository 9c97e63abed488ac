/*
 * Plots one pivot value per bar, computed from data[1], data[2] and data[3] of the previous bar
 * with one of five formulas chosen by mainType. mainType is stored as pivotType and also picks the
 * info-board label used for both the legend and getLabel, so infoLabels needs an entry at that
 * index. The first bar has no previous bar and gets the -1E20 marker.
 */
package app.chart.indicator3;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class PivotPoints extends LineSeries {

	private int pivotType;

	public PivotPoints(TreeNode view, Paint paint, int colorId, int mainType) {
		super(view, paint, colorId, mainType);
		// pivotType is still 0 here, so getTypeId() gives 3200 and the key "3200"; any pivotType
		// from 0 to 4 maps to that key anyway.
		infoLabels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "InforBoardText" });
		pivotType = mainType;
		enabled = true;
		readParams();
	}

	public static final int TYPE_TYPICAL = 0;
	public static final int TYPE_WOODIE = 1;
	public static final int TYPE_CAMARILLA = 2;
	public static final int TYPE_FIBONACCI = 3;
	public static final int TYPE_ALTERNATE = 4;

	private String getSelectedLabel() {
		return infoLabels.get(pivotType);
	}

	@Override
	public void prepare() {
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = getSelectedLabel();
		list.add(parameter);
		table.setParameters(list);
	}

	@Override
	public void onReset() {
		UnitData[] unitData = data.getBars().getBarArray();
		table.setUnitData(null);
		if (unitData == null)
			return;
		int n = unitData.length;
		if (n == 0)
			return;
		// A pivotType outside 0 to 4 matches no branch, so the entries after the first keep Java's
		// default 0.0.
		double[] pivotPoints = new double[n];
		pivotPoints[0] = -1E20;
		// Each formula starts from the mean of the previous bar's data[1], data[2] and data[3].
		// Example with data[1] 12, data[2] 8, data[3] 10: typical 10, Woodie 2 * 10 - 8 = 12,
		// Fibonacci 20 - 12 = 8, Camarilla 10 + 12 - 8 = 14, alternate 10 - 12 + 8 = 6.
		if (pivotType == TYPE_TYPICAL)
			for (int i = 1; i < n; i++)
				pivotPoints[i] = (unitData[i - 1].data[3] + unitData[i - 1].data[1] + unitData[i - 1].data[2]) / 3.0;
		else if (pivotType == TYPE_WOODIE)
			for (int i = 1; i < n; i++)
				pivotPoints[i] = 2 * (unitData[i - 1].data[3] + unitData[i - 1].data[1] + unitData[i - 1].data[2]) / 3.0 - unitData[i - 1].data[2];
		else if (pivotType == TYPE_FIBONACCI)
			for (int i = 1; i < n; i++)
				pivotPoints[i] = 2 * (unitData[i - 1].data[3] + unitData[i - 1].data[1] + unitData[i - 1].data[2]) / 3.0 - unitData[i - 1].data[1];
		else if (pivotType == TYPE_CAMARILLA)
			for (int i = 1; i < n; i++)
				pivotPoints[i] = (unitData[i - 1].data[3] + unitData[i - 1].data[1] + unitData[i - 1].data[2]) / 3.0 + unitData[i - 1].data[1] - unitData[i - 1].data[2];
		else if (pivotType == TYPE_ALTERNATE)
			for (int i = 1; i < n; i++)
				pivotPoints[i] = (unitData[i - 1].data[3] + unitData[i - 1].data[1] + unitData[i - 1].data[2]) / 3.0 - unitData[i - 1].data[1] + unitData[i - 1].data[2];
		table.setValuesFromColumn(pivotPoints);
	}

	@Override
	public int getTypeId() {
		// Ids run from 3200 for the typical type to 3204 for the alternate type.
		return pivotType + 3200;
	}

	@Override
	public String getLabel() {
		return infoLabels.get(pivotType);
	}

	@Override
	public void readParams() {
		// No numeric params are read; only the legend is refreshed.
		prepare();
	}
}
