package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.view.ChartView2;
import app.data.DataProvider;

import java.util.ArrayList;

/**
 * On-balance volume: a running total of volume added on up-closes and subtracted on down-closes.
 */
public class ObvIndicator extends LineSeries {
    
    public ObvIndicator(TreeNode settingNode, Paint paint, int width, int height) {
    	super(settingNode, paint, width, height);
		// The label key drops the last digit of the kind, so 6200 reads the "6200" node.
		labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(settings, new String[] {String.valueOf(getKind() - getKind() % 10), "DataText"});
		ready = true;
		
		reload();
    }
    
    @Override
    public int getKind() {
        return 6200;
    }
    
    @Override
    public void prepare() {
    	String titleText = labels.get(0);
		
		ArrayList<Parameter> parameters = new ArrayList<Parameter>();
		Parameter param = new Parameter();
		param.name = titleText;
		parameters.add(param);
		
		ChartView2.setParameters(parameters);
    }
    
    @Override
    public void onReset() {
    	UnitData[] chartData = DataProvider.getInstance().getUnits();
    	ChartView2.setMessage(null);

        if (chartData == null) return;
        int len = chartData.length;
        if (len == 0) return;

        // update chart data
        double[] dbBuffer = new double[len];

        // The first bar has no previous close to compare against, so it is left as the -1e20
        // no-value marker.
        dbBuffer[0] = -1e20;
    
        double dbVolumeUp = 0.0, dbVolumeDw = 0.0;
        for(int i = 1; i < len; i++) {
        
            // OBV
            if (chartData[i].data[3] >
                chartData[i-1].data[3]) {
                dbVolumeUp = dbVolumeUp + chartData[i].data[4];
            } else if (chartData[i].data[3] <
                       chartData[i-1].data[3]) {
                dbVolumeDw = dbVolumeDw + chartData[i].data[4];
            }
            // Bars with an unchanged close add nothing, so the value repeats the previous total.
            dbBuffer[i] = dbVolumeUp - dbVolumeDw;
        }
    
        ChartView2.setValues(dbBuffer);    	
    }
	
	@Override
	public void reload() {
		prepare();
	}

}
