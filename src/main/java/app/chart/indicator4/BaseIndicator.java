/*
 * Line series whose values are set from outside: onReset does nothing. The constructor only loads
 * its label list and reads its period, which becomes the single legend entry label[period].
 */
package app.chart.indicator4;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;

import java.util.ArrayList;

public class BaseIndicator extends LineSeries {
    private int period;

    public BaseIndicator(TreeNode treeNode, Paint paint, int maxSize, int dataType) {
        super(treeNode, paint, maxSize, dataType);
        // The config key drops the last digit of the type id, so 2301 - 1 = 2300. The labels list
        // must hold at least one entry because prepare reads index 0.
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
                new String[]{String.valueOf(getTypeId() - getTypeId()%10), "DataText", "IlmokBase"});
        enabled = true;
        readParams();
    }

    @Override
    public void prepare() {
        ArrayList<Parameter> params = new ArrayList<>();
        Parameter p = new Parameter();
        p.name = labels.get(0)+"["+period +"]";
        params.add(p);
        table.setParameters(params);
    }

    @Override
    public void readParams() {
        // Position 1 of this series' own params is the position ChangeIndicator reads as
        // slowPeriod.
        period = this.params.get(1).intValue();
        prepare();
    }

    @Override
    public void onReset() {

    }

    @Override
    public int getTypeId() {
        return 2301;
    }
}
