/*
 * Builds a column series of the gap between a fast and a slow simple moving average of the close,
 * as a percentage of the fast average. readParams, called by the constructor, reads the fast
 * period from params index 0 and the slow period from index 1, then calls prepare to title the
 * table with both periods. onReset clears the table on any early exit and otherwise replaces its
 * values.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.TechnicalIndicators;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class PpoIndicator extends ColumnSeries {
    
    private int fastPeriod;
    private int slowPeriod;
    
    public PpoIndicator(TreeNode settingNode, Paint paint, int width, int height) {
    	super(settingNode, paint, width, height);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
		enabled = true;
		
		readParams();
    }
    
    @Override
    public int getTypeId() {
        return 4100;
    }
    
    @Override
    public void prepare() {
		String titleText = labels.get(0)
                + "["
                + fastPeriod + ", "
                + slowPeriod + "]";
		
		ArrayList<Parameter> parameters = new ArrayList<Parameter>();
		Parameter param = new Parameter();
		param.name = titleText;
		parameters.add(param);
		
		table.setParameters(parameters);
    }
    
    @Override
    public void onReset() {
    	UnitData[] chartData = data.getBars().getBarArray();
        if (chartData == null) {
        	table.setUnitData(null);
        	return;
        }
        int len = chartData.length;
        if (len == 0) {
        	table.setUnitData(null);
        	return;
        }
        
        // A zero period in either average skips the calculation and leaves the table cleared.
        if (fastPeriod == 0 || slowPeriod == 0) {
        	table.setUnitData(null);
        	return; 
        }
    
		// closing prices
        double[] dbI = data.getBars().getValues(3);

        double[] dbF = TechnicalIndicators.simpleMovingAverage(dbI, fastPeriod);
		double[] dbS = TechnicalIndicators.simpleMovingAverage(dbI, slowPeriod);

		// update chart data
        double[] dbBuffer = new double[len];

		for (int i = 0; i < len; i++) {
			// Where either average still holds the -1e20 marker, the result takes the marker as
			// well.
			if (dbF[i] == -1e20
				|| dbS[i] == -1e20) {
				dbBuffer[i] = -1e20;
			} else {
				// Example: fast 102 and slow 100 give (2 / 102) * 100, about 1.96.
				dbBuffer[i] = ((dbF[i] - dbS[i]) / dbF[i]) * 100.0;
			}
		}
        
        table.setValuesFromColumn(dbBuffer);
    }

	@Override
	public void readParams() {
		// Fast MA parameters
		fastPeriod = (Integer)params.get(0);
		
		// Slow MA parameters
		slowPeriod = (Integer)params.get(1);
		
		prepare();
	}

}
