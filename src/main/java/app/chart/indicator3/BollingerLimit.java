/*
 * Draws one Bollinger band, upper or lower as chosen at construction, by shifting the middle line
 * of a linked BollingerBands series by a multiple of the rolling standard deviation. It reads
 * column 0 of that series' table, so the linked series must be reset first; a missing middle line
 * leaves this table empty. The period and multiplier come from this series' own params, not from
 * the linked one.
 */
package app.chart.indicator3;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.DataTable;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.TechnicalIndicators;

import java.util.ArrayList;

public class BollingerLimit extends LineSeries {

	private BollingerBands bollinger;
	private boolean upper;
	private int period;
	private float deviation;

	public BollingerLimit(TreeNode view, Paint paint, int colorId, int mainType, BollingerBands b, boolean upper) {
		super(view, paint, colorId, mainType);
		// getTypeId() runs before upper is assigned, so it returns 3102 here; the key is still
		// "3100" because the last digit is dropped.
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText", "BollingerLimit" });
		this.upper = upper;
		bollinger = b;
		enabled = true;
		readParams();
	}

	@Override
	public void prepare() {
		String label = upper ? labels.get(0) : labels.get(1);
		ArrayList<Parameter> list = new ArrayList<Parameter>();
		Parameter parameter = new Parameter();
		parameter.name = label;
		list.add(parameter);
		table.setParameters(list);
	}

	@Override
	public void onReset() {
		UnitData[] unitData = data.getBars().getBarArray();
		// Cleared first so that every early return below leaves the table empty.
		table.setUnitData(null);
		if (unitData == null)
			return;
		if (unitData.length == 0)
			return;
		if (period == 0)
			return;
		DataTable dt = bollinger.getDataTable();
		if (dt == null)
			return;
		double[] major = dt.getColumn(0);
		if (major == null)
			return;

		int n = major.length;
		double[] lowers = new double[n];
		for (int i = 0; i < n; i++)
			lowers[i] = -1E20;
		// The standard deviation uses the same value column as the middle line's average and this
		// series' own period; devs is indexed with the middle line's indices.
		double[] devs = TechnicalIndicators.rollingStdDev(data.getBars().getValues(3), period);
		// Example: middle 100, multiplier 2, deviation 3 gives 106 for the upper band and 94 for
		// the lower; bars whose middle is the -1E20 marker stay at the marker.
		if (upper) {
			for (int i = 0; i < n; i++) {
				if (major[i] != -1E20) {
					lowers[i] = major[i] + deviation * devs[i];
				}
			}
		} else {
			for (int i = 0; i < n; i++) {
				if (major[i] != -1E20) {
					lowers[i] = major[i] - deviation * devs[i];
				}
			}
		}
		table.setValuesFromColumn(lowers);
	}

	@Override
	public int getTypeId() {
		// 3101 for the upper band and 3102 for the lower, both under the 3100 group.
		return 3100 + (upper ? 1 : 2);
	}

	@Override
	public void readParams() {
		period = params.get(0).intValue();
		deviation = params.get(1).floatValue();
		prepare();
	}
}
