/*
 * Plots the rolling standard deviation of the close over period as a line. readParams copies
 * period from params[0] and prepare puts it in the legend. No code in this class sets enabled.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.TechnicalIndicators;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class SmoothedSeriesIndicator extends LineSeries {
    public int period;

    public SmoothedSeriesIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        readParams();
    }

    @Override
    public void prepare() {
        String periodTxt = String.valueOf(labels.get(0)) + "[" + period + "]";
        ArrayList<Parameter> tParamList = new ArrayList<Parameter>();
        Parameter tParam = new Parameter();
        tParam.name = periodTxt;
        tParamList.add(tParam);
        table.setParameters(tParamList);
    }

    @Override
    public void onReset() {
        UnitData[] data = this.data.getBars().getBarArray();
        table.setUnitData(null);
        // No bars, or a period below 1, returns with the table cleared.
        if (data == null || data.length == 0 || period < 1) {
            return;
        }
        // The close column is fetched as a whole from the bars instead of being copied unit by
        // unit.
        double[] closePrices = this.data.getBars().getValues(3);
        if (closePrices == null) {
            return;
        }
        // The rollingStdDev result goes to the table without a null check, unlike the other
        // rolling calls.
        table.setValuesFromColumn(TechnicalIndicators.rollingStdDev(closePrices, period));
    }

    @Override
    public void readParams() {
        // Unlike the other line indicators, enabled is never set here.
        period = params.get(0).intValue();
        prepare();
    }

    @Override
    public int getTypeId() {
        return 4080;
    }
}
