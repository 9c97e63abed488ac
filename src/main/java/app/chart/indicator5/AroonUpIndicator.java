/*
 * Builds a line series giving, for each bar from index period on, the percentage of the last
 * period bar-to-bar steps in which the close (data[3]) rose. The constructor loads the label list,
 * then readParams stores period and calls prepare to put the titled parameter into the table.
 * onReset clears the table, keeps a running count of rises as a sliding window moves one bar at a
 * time, and hands the finished buffer to the table.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class AroonUpIndicator extends LineSeries {
    
    /**
     * Replaced by params.get(0) when the constructor calls readParams.
     */
    private int period = 10;
    
    public AroonUpIndicator(TreeNode settingNode, Paint paint, int width, int height) {
    	super(settingNode, paint, width, height);
		// The lookup key drops the last digit of the type id, so 7000 stays "7000".
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
		enabled = true;
		
		readParams();
    }
    
    @Override
    public int getTypeId() {
        return 7000;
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
        if (period == 0) return;
        // the first value is written at index period
        if (len <= period) return;
    
        // update chart data
        double[] dbBuffer = new double[len];

        // -1E20 marks bars that have no value yet.
        for(int i = 0; i < period; i++) dbBuffer[i] = -1E20;
    
        int nCount = 0;
        // The first window covers the steps 0→1 up to (period-1)→period, so it needs bar index
        // period, which the len <= period check guarantees.
        for(int i = 0; i < period; i++) {
            // Aroon Up
            if (chartData[i+1].data[3] >
                chartData[i].data[3]) {
                nCount++;
            }
        }
        // For example, with period 10 and 7 rising steps, 100 * 7 / 10 = 70.
        dbBuffer[period] = Math.round(100.0f * (float)nCount / (float)period);
    
        for(int i = period + 1; i < len; i++) {
            // Drop the step that leaves the window before adding the step that enters it, so
            // nCount always covers exactly period steps.
            if (chartData[i-period].data[3] >
                chartData[i-period-1].data[3]) {
                nCount--;
            }
            if (chartData[i].data[3] >
                chartData[i-1].data[3]) {
                nCount++;
            }
            dbBuffer[i] = Math.round(100.0f * (float)nCount / (float)period);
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
