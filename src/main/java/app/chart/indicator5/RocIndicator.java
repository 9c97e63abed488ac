/*
 * Builds a line series of the percentage change of the close against the close period bars
 * earlier. readParams, run from the constructor, stores period and sets the table title through
 * prepare. onReset clears the table when there are no bars or period is zero. Otherwise it sends
 * one value for each bar to the table.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class RocIndicator extends LineSeries {
    
    private int period;
    
    public RocIndicator(TreeNode settingNode, Paint paint, int width, int height) {
    	super(settingNode, paint, width, height);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
		enabled = true;
		
		readParams();
    }
    
    @Override
    public int getTypeId() {
        return 5180;
    }
    
    @Override
    public void prepare() {
		String titleText = labels.get(0) + "[" + period + "]";
		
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
        if (period == 0) {
        	table.setUnitData(null);
        	return; 
        }
    
        // closing prices
        double[] dbI = data.getBars().getValues(3);
    	double[] dbBuffer = new double[len];

		for (int i = 0; i < len; i++) {
			// The first period bars have no close period bars back, so they get the -1e20 marker.
			if (i < period) {
				dbBuffer[i] = -1e20;
			} else {
				// Example: a close of 110 against 100 ten bars earlier gives (110 - 100) / 100 *
				// 100 = 10.
				dbBuffer[i] = (dbI[i] - dbI[i-period]) / dbI[i-period] * 100.0;
			}
		}
        
        table.setValuesFromColumn(dbBuffer);    	
    }

	@Override
	public void readParams() {
		// period
		period = (Integer)params.get(0);
		
		prepare();
	}

}
