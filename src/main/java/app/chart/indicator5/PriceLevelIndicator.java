/*
 * Copies field 9 of each unit into a column series and leaves a marker for units with fewer
 * fields. The constructor enables the series, sets customRange, reads period from params[0] and
 * loads labels under the unrounded type id, 9030. readParams refreshes the legend and re-reads
 * period, but onReset uses only field 9.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class PriceLevelIndicator extends ColumnSeries {
    private int period;

    public PriceLevelIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        enabled = true;
        customRange = true;
        period = params.get(0).intValue();
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{getTypeId() + "", "DataText"});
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
        int totalUnits;
        table.setUnitData(null);
        // No bars, or zero bars, returns with the table cleared by the line above.
        if (data != null && (totalUnits = data.length) != 0) {
            double[] values = new double[totalUnits];
            for (int i = 0; i < totalUnits; i++) {
                values[i] = -1.0E20d;
            }
            for (int i2 = 0; i2 < totalUnits; i2++) {
                // Field 9 is read from each unit; a unit with fewer than ten fields (a tick's) is
                // left out.
                if (data[i2].data.length - 1 < 9) {
                    continue;
                }
                values[i2] = data[i2].data[9];
            }
            // Every slot has either the field value or the marker, so the column length equals the
            // bar count.
            table.setValuesFromColumn(values);
        }
    }

    @Override
    public String getLabel() {
        // The label is the first config label unchanged.
        return labels.get(0);
    }

    @Override
    public void readParams() {
        prepare();
        period = params.get(0).intValue();
    }

    @Override
    public int getTypeId() {
        return 9030;
    }
}
