/*
 * Plots, as a line, the percentage change of the close's simple moving average from one unit to
 * the next. readParams copies period from params[0] and prepare puts it in the legend. onReset
 * takes the close column from the bars, averages it and compares each average with the one before.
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

public class RateOfChangeIndicator extends LineSeries {
    private int period;

    public RateOfChangeIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{(getTypeId() - (getTypeId() % 10)) + "", "DataText"});
        enabled = true;
        readParams();
    }

    @Override
    public void prepare() {
        String periodTxt = String.format("%s[%d]", labels.get(0), Integer.valueOf(period));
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
        if (data == null) {
            return;
        }
        int totalUnits = data.length;
        if (totalUnits == 0 || period < 1) {
            table.setUnitData(null);
            return;
        }
        // Field 3, the close, is fetched from the bars as a column, the same field the other
        // indicators read as data[3].
        double[] closePrices = this.data.getBars().getValues(3);
        double[] smaData
                = TechnicalIndicators.simpleMovingAverage(closePrices, period);
        if (smaData == null) {
            table.setUnitData(null);
            return;
        }
        double[] rocValues = new double[totalUnits];
        // The first unit has no earlier average, so it always gets the marker.
        rocValues[0] = -1.0E20d;
        for (int i = 1; i < totalUnits; i++) {
            // Only the previous average is checked for the marker before dividing by it.
            if (smaData[i - 1] == -1.0E20d) {
                rocValues[i] = -1.0E20d;
            } else {
                // Example: averages of 50 and then 51 give (51 - 50) / 50 * 100 = 2.
                rocValues[i] = ((smaData[i] - smaData[i - 1]) / smaData[i - 1]) * 100.0d;
            }
        }
        table.setValuesFromColumn(rocValues);
    }

    @Override
    public void readParams() {
        period = params.get(0).intValue();
        prepare();
    }

    @Override
    public int getTypeId() {
        return 5160;
    }
}
