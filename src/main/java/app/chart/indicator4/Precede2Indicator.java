/*
 * Line series filled by ChangeIndicator. It reads parameter 3 as a window offset and parameter 4
 * as the period shown in its legend entry. It widens its drawn window by the offset on the side
 * chosen by the shift flag.
 */
package app.chart.indicator4;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;

import java.util.ArrayList;

public class Precede2Indicator extends LineSeries {
    private int offset;
    private int period;
    private int shift;

    public Precede2Indicator(TreeNode treeNode, Paint paint, int maxSize, int dataType, int shift) {
        super(treeNode, paint, maxSize, dataType);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
                new String[]{String.valueOf(getTypeId() - getTypeId()%10), "DataText", "IlmokPrecede2"});
        enabled = true;
        // Only the sign of shift matters: 0 or less is stored as -1.
        this.shift = shift > 0 ? shift:-1;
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
        // Positions 3 and 4 match those ChangeIndicator reads as leadOffset and laggingOffset.
        offset = this.params.get(3).intValue();
        period = this.params.get(4).intValue();
        prepare();
    }

    @Override
    public void onReset() {

    }

    /**
     * A positive shift pulls the start back by offset, clamped at 0, so start 20 with offset 26
     * gives 0. Otherwise the end moves forward by offset.
     */
    @Override
    public void setEnd(int end) {
        if (shift > 0) {
            super.setEnd(end);
        } else {
            this.endIndex = end + offset;
        }
    }

    @Override
    public void setStart(int start) {
        if (shift > 0) {
            this.startIndex = Math.max(start - offset, 0);
        } else {
            super.setStart(start);
        }
    }

    @Override
    public void setSelectedIndex(int width) {
        scrollOffset = 0;
    }

    @Override
    public int getTypeId() {
        return 2305;
    }
}
