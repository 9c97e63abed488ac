/*
 * Compares two simple moving averages of column 4 as a column series. Each bar shows the gap
 * between the firstPeriod and secondPeriod averages as a percent of the first average. readParams
 * takes params[0] and params[1] in that order and labels them name[first, second]. onReset
 * recomputes the values and keeps -1e20 wherever either average is missing.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.TechnicalIndicators;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

public class PercentDiffIndicator extends ColumnSeries {
	private int secondPeriod, firstPeriod;

	public PercentDiffIndicator(TreeNode config, Paint paint, int valueWidthIndex, int valueCount) {
		super(config, paint, valueWidthIndex, valueCount);
		// The label key is 6230 rounded down to a multiple of 10, which is still "6230".
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - getTypeId() % 10), "DataText" });

		enabled = true;
		readParams();
	}

	@Override
	public void prepare() {
		ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = String.format("%s[%d, %d]", labels.get(0), firstPeriod, secondPeriod);
		parameterList.add(parameter);
		table.setParameters(parameterList);
	}

	@Override
	public void onReset() {
		UnitData[] unitDatas = data.getBars().getBarArray();
		table.setUnitData(null);
		if (unitDatas == null) return;
		int n = unitDatas.length;
		if (n == 0) return;
		if (firstPeriod < 1) return;
		if (firstPeriod < 1) return;
		// Column 4 of each bar is copied into a flat array, the form simpleMovingAverage takes.
		double[] close = new double[n];
		for (int i = 0; i < n; i++) {
			close[i] = unitDatas[i].data[4];
		}
		double[] s1 = TechnicalIndicators.simpleMovingAverage(close, firstPeriod);
		if (s1 == null) return;
		double[] s2 = TechnicalIndicators.simpleMovingAverage(close, secondPeriod);
		if (s2 == null) return;
		double[] percentDiffs = new double[n];
		for (int i = 0; i < n; i++) {
			// If either average carries the -1e20 marker, the bar gets the marker instead of a
			// percentage.
			if (s1[i] == -1e20 || s2[i] == -1e20) {
				percentDiffs[i] = -1e20;
			} else {
				// For example, s1 = 50 and s2 = 48 give 100 * 2 / 50 = 4.
				percentDiffs[i] = 100.0 * (s1[i] - s2[i]) / s1[i];
			}
		}
		table.setValuesFromColumn(percentDiffs);
	}

	@Override
	public void readParams() {
		firstPeriod = params.get(0).intValue();
		secondPeriod = params.get(1).intValue();
		prepare();
	}

	@Override
	public int getTypeId() {
		return 6230;
	}
}
