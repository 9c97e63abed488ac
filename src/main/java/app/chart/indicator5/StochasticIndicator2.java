/*
 * Builds a line series showing where each close (data[3]) sits between the highest high and the
 * lowest low of the last period bars, scaled so the low is 0 and the high is 100. The rolling
 * extremes come from TechnicalIndicators.rollingMax and rollingMin. readParams, called by the
 * constructor, stores period and sets the table title through prepare. onReset clears the table,
 * and a null bar array, no bars or a period below 1 leave it empty.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.TechnicalIndicators;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class StochasticIndicator2 extends LineSeries {
	/**
	 * Public field; prepare must run again for the title to show a changed value.
	 */
	public int period;
    
    public StochasticIndicator2(TreeNode settingNode, Paint paint, int width, int height) {
    	super(settingNode, paint, width, height);
    	labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
    	enabled = true;
    	
    	readParams();
    }
    
    @Override
    public int getTypeId() {
        return 5100;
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
        
        // high and low
        double[] dbHigh = new double[len];
        // data[1] holds each bar's high.
        for (int i = 0; i < len; i++) {
            dbHigh[i] = chartData[i].data[1];
        }

        double[] dbLow = new double[len];
        for (int i = 0; i < len; i++) {
            // data[2] holds each bar's low.
            dbLow[i] = chartData[i].data[2];
        }
        
		double[] dbHi = TechnicalIndicators.rollingMax(dbHigh, period);
        double[] dbLo = TechnicalIndicators.rollingMin(dbLow, period);
        
        // If either rolling array is null, the table stays cleared.
        if (dbHi == null || dbLo == null) return;
		
		// update chart data
        double[] dbBuffer = new double[len];

        for(int i = 0; i < len; i++) {
            if (dbHi[i] == -1e20 ||
                dbLo[i] == -1e20 ||
                dbHi[i] == dbLo[i]) {
                // A flat range (high equal to low) gives 0 instead of dividing by zero, unless
                // both are the -1e20 marker. Any other marker gives the marker.
                if (dbHi[i] == dbLo[i] && dbLo[i] != -1e20) {
                    dbBuffer[i] = 0.0;
                } else {
                    dbBuffer[i] = -1e20;
                }
            } else {
                // Example: a high of 120, a low of 100 and a close of 115 give 100 * 15 / 20 = 75.
                dbBuffer[i] = 100.0 * ((0.0 + chartData[i].data[3]) - dbLo[i]) /
                (0.0 + dbHi[i] - dbLo[i]);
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
