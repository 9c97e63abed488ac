/*
 * Builds a running volume balance: each bar whose close (data[3]) rose adds its volume (data[4])
 * to one total, and each bar whose close fell adds it to the other. The plotted value is the up
 * total minus the down total. There are no parameters, so readParams only sets the table title
 * through prepare.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class ObvIndicator extends LineSeries {
    
    public ObvIndicator(TreeNode settingNode, Paint paint, int width, int height) {
    	super(settingNode, paint, width, height);
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
		enabled = true;
		
		readParams();
    }
    
    @Override
    public int getTypeId() {
        return 6200;
    }
    
    @Override
    public void prepare() {
    	String titleText = labels.get(0);
		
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

        // update chart data
        double[] dbBuffer = new double[len];

        // The first bar has no earlier close to compare with, so it gets the -1e20 marker.
        dbBuffer[0] = -1e20;
    
        // Both totals only grow, and their difference equals a single signed running sum.
        double dbVolumeUp = 0.0, dbVolumeDw = 0.0;
        // Example: closes 10, 11, 11, 9 with volumes 100, 50, 30 on bars 1 to 3 give 100, 100, 70;
        // the equal close on bar 2 adds to neither total.
        for(int i = 1; i < len; i++) {
        
            // OBV
            if (chartData[i].data[3] >
                chartData[i-1].data[3]) {
                dbVolumeUp = dbVolumeUp + chartData[i].data[4];
            } else if (chartData[i].data[3] <
                       chartData[i-1].data[3]) {
                dbVolumeDw = dbVolumeDw + chartData[i].data[4];
            }
            dbBuffer[i] = dbVolumeUp - dbVolumeDw;
        }
    
        table.setValuesFromColumn(dbBuffer);    	
    }
	
	@Override
	public void readParams() {
		prepare();
	}

}
