/*
 * Copies one raw field of each unit into a column series, with the field index taken from
 * params[0]. The constructor enables the series, sets customRange and locks the bound data series.
 * The labels key is the unrounded type id, 9010.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class FieldSeriesIndicator extends ColumnSeries {
    private int period;

    public FieldSeriesIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        enabled = true;
        customRange = true;
        // period is set here and again in readParams; prepare never reads it, so the legend stays
        // the same whichever field is chosen.
        period = params.get(0).intValue();
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{getTypeId() + "", "DataText"});
        // The bound series is locked before the first readParams.
        data.setLocked(true);
        readParams();
    }

    @Override
    public void prepare() {
        String periodTxt = labels.get(0);
        ArrayList<Parameter> tParamList = new ArrayList();
        Parameter tParam = new Parameter();
        tParam.name = periodTxt;
        tParamList.add(tParam);
        table.setParameters(tParamList);
    }

    @Override
    public void onReset() {
        UnitData[] data = this.data.getBars().getBarArray();
        table.setUnitData(null);
        if (data == null || data.length == 0) {
            return;
        }
        double[] values = new double[data.length];
        for (int i = 0; i < values.length; i++) {
            // Units skipped below keep this marker.
            values[i] = -1.0E20d;
        }
        for (int i2 = 0; i2 < data.length; i2++) {
            // The period parameter is used as a field index into each unit, not as a window
            // length; a unit without that field (a tick's) is left out.
            if (period >= data[i2].data.length)
                continue;
            // Example: period 4 on a unit with five fields reads data[4]; a unit with four fields
            // is skipped.
            double v = data[i2].data[period];
            values[i2] = v;
        }

        table.setValuesFromColumn(values);
    }

    @Override
    public String getLabel() {
        // The label is the first config label with no field number added.
        return labels.get(0);
    }

    @Override
    public void readParams() {
        prepare();
        // This runs after prepare, which is harmless because prepare does not use period.
        period = params.get(0).intValue();
    }

    @Override
    public int getTypeId() {
        return 9010;
    }
}
