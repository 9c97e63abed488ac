/*
 * Draws the upper or lower envelope line by scaling a linked Envelope series' middle line up or
 * down by a percentage. onReset reads column 0 of that series' table, so the Envelope must be
 * reset first, and each -1E20 entry in it stays -1E20 here. The period from params only serves as
 * a guard; the middle values arrive already averaged from the linked series.
 */
package app.chart.indicator3;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.DataTable;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class EnvelopeLimit extends LineSeries {

	private Envelope envelope;
	public boolean upper;
	public int period;
	public double percent;

	public EnvelopeLimit(TreeNode view, Paint paint, int colorId, int mainType, Envelope envelope, boolean upper) {
		super(view, paint, colorId, mainType);
		// getTypeId() is read before upper is set and returns 3002, which still maps to the key
		// "3000".
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText", "EnvelopeLimit" });
		infoLabels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] { String.valueOf(getTypeId() - (getTypeId() % 10)), "InforBoardText", "EnvelopeLimit" });
		enabled = true;
		this.upper = upper;
		this.envelope = envelope;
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
		table.setUnitData(null);
		if (unitData == null)
			return;
		if (unitData.length == 0)
			return;
		// A period below 1 or a percentage that is not positive draws nothing; fractional
		// percentages such as 0.5% still give bands.
		if (period < 1)
			return;
		if (percent <= 0.0)
			return;
		DataTable dt = envelope.getDataTable();
		if (dt == null)
			return;
		double[] major = dt.getColumn(0);
		if (major == null)
			return;

		int n = major.length;
		double[] lowers = new double[n];
		for (int i = 0; i < n; i++)
			lowers[i] = -1E20;

		// With a middle of 100 and 2.5%, the upper line gets 100 * 1.025 = 102.5 and the lower 100
		// * 0.975 = 97.5.
		if (upper)
			for (int i = 0; i < n; i++) {
				if (major[i] != -1E20)
					lowers[i] = major[i] * (1 + percent / 100.0);
			}
		else
			for (int i = 0; i < n; i++) {
				if (major[i] != -1E20)
					lowers[i] = major[i] * (1 - percent / 100.0);
			}
		table.setValuesFromColumn(lowers);
	}

	@Override
	public int getTypeId() {
		return 3000 + (upper ? 1 : 2);
	}

	@Override
	public String getLabel() {
		// Info-board entry 0 names the upper line and entry 1 the lower, the same order prepare
		// uses for DataText.
		return upper ? infoLabels.get(0) : infoLabels.get(1);
	}

	@Override
	public void readParams() {
		// params needs the period at index 0 and the percentage at index 1; prepare runs
		// afterwards and only uses labels and upper.
		period = params.get(0).intValue();
		percent = params.get(1).doubleValue();
		prepare();
	}
}
