/*
 * Builds a line series from closing-price changes (data[3]) over a window of period bars. It
 * compares the net change in the window with the sum of either the rises or the falls. readParams,
 * which the constructor calls, stores period and runs prepare to set the table title. onReset
 * clears the table first and fills every bar before index period with the -1e20 marker.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class ChangeRatioIndicator extends LineSeries {
    
    private int period;
    
    public ChangeRatioIndicator(TreeNode settingNode, Paint paint, int width, int height) {
    	super(settingNode, paint, width, height);
    	labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
    	enabled = true;
    	
    	readParams();
    }
    
    @Override
    public int getTypeId() {
        return 4070;
    }
    
    @Override
    public void prepare() {
		String titleText = String.format("%s[%d]", labels.get(0), period);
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
        // A period below 1 leaves the table cleared and draws nothing.
        if (period < 1) return;
    
        // diff. of closing prices
        double[] dbDiff = new double[len];
        // The first bar has no earlier close, so its difference is the marker; the window loop
        // never reads index 0 here.
        dbDiff[0] = -1e20;
        for(int i = 1; i < len; i++) {
            dbDiff[i] = (0.0 + chartData[i].data[3]) -
            (0.0 + chartData[i-1].data[3]);
        }
    
        // update chart data
        double[] dbBuffer = new double[len];

        for(int i = 0; i < len; i++) {
        
            if (i >= period) {
            
                double dbSum = 0.0, dbSumIncPoints = 0.0, dbSumDecPoints = 0.0;
                // The window runs from j = i down to i-period+1, so j-1 is at least i-period,
                // which is never negative because i >= period.
                for(int j = i; j > i - period; j--) {
                    dbSum += dbDiff[j];
                    if (chartData[j].data[3] > chartData[j-1].data[3]) {
                        dbSumIncPoints += chartData[j].data[3] - chartData[j-1].data[3];
                    }
                    if (chartData[j].data[3] < chartData[j-1].data[3]) {
                        dbSumDecPoints += chartData[j].data[3] - chartData[j-1].data[3];
                    }
                }
                // A positive net change is divided by the sum of the rises and negated; a zero or
                // negative one is divided by the (negative) sum of the falls. Example: changes +3,
                // -1, +2 give sum 4 and rises 5, so -80; changes -3, +1 give sum -2 and falls -3,
                // so about 66.7.
                if (dbSum > 0) {
                    // If the divisor is zero it becomes 1, which avoids a division by zero.
                    if (dbSumIncPoints == 0) dbSumIncPoints += 1.0;
                    dbBuffer[i] = -100.0 * dbSum / dbSumIncPoints;
                } else {
                    if (dbSumDecPoints == 0) dbSumDecPoints += 1.0;
                    dbBuffer[i] = 100.0 * dbSum / dbSumDecPoints;
                }
            } else {
                dbBuffer[i] = -1e20;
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
