/*
 * Builds a line series from an exponential average of the close over shortPeriod. For each bar it
 * subtracts the same average from longPeriod bars earlier. readParams, called by the constructor,
 * reads shortPeriod from params index 0 and longPeriod from index 1, then sets the table title
 * through prepare. onReset clears the table, gives up on bad periods or null arrays, and otherwise
 * marks every bar with -1e20 before filling in the differences.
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

public class SmoothedDiffIndicator extends LineSeries {
	private int shortPeriod;
	private int longPeriod;
    
    public SmoothedDiffIndicator(TreeNode settingNode, Paint paint, int width, int height) {
    	super(settingNode, paint, width, height);
    	labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
    	
    	readParams();
    }
    
    @Override
    public int getTypeId() {
        return 5170;
    }
    
    @Override
    public void prepare() {
		String titleText = String.format("%s[%d, %d]", labels.get(0), shortPeriod, longPeriod);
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
        if (shortPeriod < 1 || longPeriod < 1) return;
        
        
		// closing prices
        double[] dbI = data.getBars().getValues(3);
        // If no closing prices come back, the table stays cleared.
        if (dbI == null) return;
    
		// ema
		double[] dbEMA = TechnicalIndicators.emaWeighted(dbI, shortPeriod);
        // A null average from emaWeighted also leaves the table cleared.
        if (dbEMA == null) return;

        double[] dbBuffer = new double[len];

		// difference of smoothed data
        for (int i=0; i<len; i++) {
            dbBuffer[i] = -1e20;
        }

    	// Starting at the larger period keeps i - longPeriod at zero or above.
    	for (int i=Math.max(longPeriod,shortPeriod); i<len; i++) {
            // If the earlier average still holds the -1e20 marker, the difference is not computed.
            if (dbEMA[i-longPeriod] == -1e20) {
                dbBuffer[i] = -1e20;
            } else {
                // Example: an average of 105 now and 100 longPeriod bars back gives 5.
                dbBuffer[i] = dbEMA[i] - dbEMA[i-longPeriod];
            }
        }
        
        table.setValuesFromColumn(dbBuffer);
    }
    
    @Override
    public void readParams() {
    	// short period
    	shortPeriod = (Integer)params.get(0);
    	// long period
    	longPeriod = (Integer)params.get(1);
    	
    	prepare();
    }

}
