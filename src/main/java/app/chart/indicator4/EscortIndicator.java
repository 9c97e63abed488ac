/*
 * Line series with no computation of its own; ChangeIndicator fills its table. The constructor
 * loads labels under key 2300 (2303 minus its last digit) and reads the period shown in its single
 * legend entry, label[period].
 */
package app.chart.indicator4;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;

import java.util.ArrayList;

public class EscortIndicator extends LineSeries {
    private int period;

    public EscortIndicator(TreeNode treeNode, Paint paint, int maxSize, int dataType) {
        super(treeNode, paint, maxSize, dataType);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
                new String[]{String.valueOf(getTypeId() - getTypeId()%10), "DataText", "IlmokEscort"});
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
        // Position 2 is the value ChangeIndicator uses as shift when it builds this line.
        period = this.params.get(2).intValue();
        prepare();
    }

    @Override
    public void onReset() {

    }

    @Override
    public int getTypeId() {
        return 2303;
    }
}
