/*
 * Builds one line whose value at each bar is the highest of bar column 1 (when useMax) or the
 * lowest of bar column 2 over the preceding period bars, not counting the bar itself. The
 * constructor sets useMax before readParams, which reads period and then calls prepare to name the
 * output column.
 */
package app.chart.indicator3;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class RollingExtremeIndicator extends LineSeries {

	private int period;
	private boolean useMax;

	public RollingExtremeIndicator(TreeNode element, Paint chartCellPaint,
			int chartStartPosition, int chartByNumberQuotes, boolean useMax) {
		super(element, chartCellPaint, chartStartPosition, chartByNumberQuotes);
		// useMax is still false here, so getTypeId gives 3302; 3301 and 3302 both round down to
		// 3300, so the same label list is read in either mode.
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
				new String[] { String.valueOf(getTypeId() - getTypeId() % 10),
						"DataText" });
		this.useMax = useMax;
		enabled = true;
		readParams();
	}

	
	@Override
    public void prepare() {
		String name = null;
		// labels entry 0 names the max line and entry 1 names the min line.
		if(useMax) {
			name = labels.get(0);
		}
		else {
			name = labels.get(1);
		}
        ArrayList<Parameter> parameters = new ArrayList<Parameter>();
        Parameter parameter = new Parameter();
        parameter.name = name;
        parameters.add(parameter);
        table.setParameters(parameters);
    }
	
	@Override
	public int getTypeId() {
		if(useMax)
			return 3301;
		return 3302;
	}

	@Override
	public void readParams() {
		period = params.get(0).intValue();
		prepare();
	}

	@Override
	public void onReset() {
		UnitData[] input = data.getBars().getBarArray();
		table.setUnitData(null);
		if (input == null) {
			return;
		}
		int inputLen = input.length;
		if (inputLen == 0)
			return;
		// A period of 0 leaves the table empty, as it was cleared above.
		if (period == 0)
			return;

		double[] buffer = new double[inputLen];
		double max = 0, min = 0;
		if (useMax) {
			double[] array = data.getBars().getValues(1);
			for (int i = 0 ; i < inputLen;i++){
				// The window for bar i is bars i-period to i-1, so with period 3 bar 5 takes bars
				// 2, 3 and 4. Bars before index period get -1E20.
				if (i >= period){
					
				max = -1E20;
					int start = i-period;
					for (int j= start;j<i;j++){
						max = Math.max(max, array[j]);
					}
					buffer[i] = max;
				}
				else{
					buffer[i] = -1E20;
				}
			}
			table.setValuesFromColumn(buffer);
		}
		else{
			double[] array = data.getBars().getValues(2);
			for (int i = 0 ; i < inputLen;i++){
				if (i >= period){
					
				min = 1E20;
					int start = i-period;
					for (int j= start;j<i;j++){
						min = Math.min(min, array[j]);
					}
					buffer[i] = min;
				}
				else{
					// The first period bars get -1E20 here as well.
					buffer[i] = -1E20;
				}
			}
			table.setValuesFromColumn(buffer);
		}
		
	}
}
