/*
 * Builds a line series comparing the close-to-close rises with the falls over the last period
 * steps. The result is scaled from 0 to 100 and recomputed from scratch for each bar. readParams,
 * called by the constructor, stores period and sets the table title through prepare. onReset
 * clears the table and then exits early on missing bars, a period below 1 or fewer bars than
 * period.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class RsiIndicator extends LineSeries {
	/**
	 * Public, so code outside the class can read or change it, but prepare must run again before
	 * the title shows the new value.
	 */
	public int period;
    
    public RsiIndicator(TreeNode settingNode, Paint paint, int width, int height) {
        super(settingNode, paint, width, height);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        enabled = true;
        
        readParams();
    }
    
    @Override
    public int getTypeId() {
        return 4020;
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
    	table.setUnitData(null);
    
        if (chartData == null) return;
        int len = chartData.length;
        if (len == 0) return;
        if (period < 1) return;
        if (len < period) return;
		
        // update chart data
        double[] dbBuffer = new double[len];
    
        // The first period bars have no full window and keep the -1e20 marker.
        for(int i = 0; i < period; i++) {
            dbBuffer[i] = -1e20;
        }
    
        double dbIncPoints, dbDecPoints;
        for (int i=period; i<len; i++) {
            dbIncPoints = dbDecPoints = 0.0;
            // Steps j→j+1 for j from i-period to i-1 make exactly period steps, and the last one
            // ends at bar i.
            for (int j = i-period; j<i; j++) {
                if (chartData[j].data[3] <
                    chartData[j+1].data[3]) {
                    dbIncPoints += chartData[j+1].data[3] -
                        chartData[j].data[3];
                } else {
                    dbDecPoints += chartData[j].data[3] -
                        chartData[j+1].data[3];
                }
            }
    
            // A window with no movement gives 0 instead of dividing by zero.
            if (dbIncPoints + dbDecPoints != 0) {
                // Example: rises totalling 6 and falls totalling 2 give 100 * 6 / 8 = 75.
                dbBuffer[i] = 100.0 * dbIncPoints / (dbIncPoints + dbDecPoints);
            } else {
                dbBuffer[i] = 0;
            }
        }

        table.setValuesFromColumn(dbBuffer);
    
    }
    
    @Override
    public void readParams() {
    	// Period
    	period = (Integer)params.get(0);
    	
    	prepare();
    }
}
