/*
 * Copies the ninth value (data[8]) of each bar into a column series and leaves the -1e20 marker on
 * bars that carry fewer values. The constructor sets customRange and reads sourceIndex from params
 * index 0. It looks up labels under the full type id and then calls readParams, which sets the
 * table title through prepare.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class RawSeriesIndicator extends ColumnSeries {
        
    private int sourceIndex;
        
    public RawSeriesIndicator(TreeNode settingNode, Paint paint, int width, int height) {
    	super(settingNode, paint, width, height);
    	enabled = true;
    	customRange = true;
    	
        sourceIndex = (Integer)params.get(0);
    	// Unlike the other series here, the key is the type id itself and does not drop its last
    	// digit.
    	labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId()), "DataText"});
    	
    	readParams();
    }

    @Override
    public int getTypeId() {
        return 9020;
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
        
        double[] dbBuffer = new double[len];

        // Filling every slot with the marker first means skipped bars keep the marker.
        for (int i = 0; i < len; i++) {
            dbBuffer[i] = -1e20;
        }    	
        
        // update chart data
        for (int i = 0; i < len; i++) {
            // A bar with fewer than nine values (a tick's) is left out.
            if ((0+chartData[i].data.length-1) < 8) {
                continue;
            }
            dbBuffer[i] = chartData[i].data[8];
        }
        
        table.setValuesFromColumn(dbBuffer);
    
    }
    
    /**
     * Returns the first label on its own, with no parameter suffix.
     */
    @Override
    public String getLabel() {
    	return labels.get(0);
    }
    
    @Override
    public void readParams() {
    	// prepare does not use sourceIndex, so calling it before the read does not change the
    	// title.
    	prepare();
    	sourceIndex = (Integer)params.get(0);
    }
}
