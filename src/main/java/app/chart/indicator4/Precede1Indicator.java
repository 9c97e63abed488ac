/*
 * Line series whose values come from ChangeIndicator. It reads parameter 3 as its period and shows
 * it in the legend. Each time parameters are read, including once from the constructor, it reports
 * period times the scale flag to an optional listener. Its start and end overrides widen the drawn
 * window by that period.
 */
package app.chart.indicator4;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;

import java.util.ArrayList;

public class Precede1Indicator extends LineSeries {
    private int period;
    private int scale;
    public ValueListener listener;

    public Precede1Indicator(TreeNode treeNode, Paint paint, int maxSize, int dataType, ValueListener listener, int scale) {
        super(treeNode, paint, maxSize, dataType);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
                new String[]{String.valueOf(getTypeId() - getTypeId()%10), "DataText", "IlmokPrecede1"});
        enabled = true;
        // Any scale of 0 or less becomes -1, so the listener then receives the period negated, for
        // example 26 becomes -26. The listener is stored before readParams, so it hears the first
        // value.
        this.scale = scale > 0 ? scale:-1;
        this.listener = listener;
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
        period = this.params.get(3).intValue();
        prepare();
        if(listener!=null) listener.onValueChanged(period*scale);
    }

    @Override
    public void onReset() {

    }

    public int getPeriod() {
        return period;
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * A positive scale pulls the start back by period, clamped at 0, so start 30 with period 26
     * gives 4. Otherwise the end is pushed forward by period.
     */
    @Override
    public void setEnd(int end) {
        if (scale > 0) {
            super.setEnd(end);
        } else {
            this.endIndex = end + period;
        }
    }

    @Override
    public void setStart(int start) {
        if (scale > 0) {
            this.startIndex = Math.max(start - period, 0);
        } else {
            super.setStart(start);
        }
    }

    @Override
    public void setSelectedIndex(int width) {
        // The width argument is ignored and the scroll offset is reset to 0.
        scrollOffset = 0;
    }

    @Override
    public int getTypeId() {
        return 2304;
    }

    public interface ValueListener {
        void onValueChanged(int count);
    }
}
