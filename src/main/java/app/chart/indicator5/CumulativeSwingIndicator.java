/*
 * Builds a running total in which each unit adds its close's place in its own high-low range,
 * scaled from -1 at the low to +1 at the high, times field 4. There are no parameters, so
 * readParams only refreshes the legend from the first config label. onReset recomputes the whole
 * total from the first unit each time, so no state carries over between resets.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class CumulativeSwingIndicator extends LineSeries {
    public CumulativeSwingIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{(getTypeId() - (getTypeId() % 10)) + "", "DataText"});
        enabled = true;
        readParams();
    }

    @Override
    public void prepare() {
        String periodTxt = labels.get(0);
        ArrayList<Parameter> tParamList = new ArrayList<Parameter>();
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
        // The assignment to totalUnits runs only when data is non-null, so no bars or zero bars
        // returns with the table cleared.
        if (data != null && (totalUnits = data.length) != 0) {
            double[] results = new double[totalUnits];
            for (int i = 0; i < totalUnits; i++) {
                results[i] = -1.0E20d;
            }
            // The total starts at zero. Example: high 10, low 6, close 9 gives ((9 - 6) - (10 -
            // 9)) / 4 = 0.5, and a field 4 of 200 adds 100.
            double previousValue = 0.0d;
            for (int i2 = 0; i2 < totalUnits; i2++) {
                double[] currentUnit = data[i2].data;
                double highPrice = currentUnit[1];
                double lowPrice = currentUnit[2];
                double closePrice = currentUnit[3];
                double openPrice = currentUnit[4];
                // Running total of ((close - low) - (high - close)) / (high - low) times field 4;
                // a unit with high == low and a zero field 4 gives NaN, replaced below by the
                // previous total so the total keeps going.
                results[i2] = previousValue + ((((closePrice - lowPrice) - (highPrice - closePrice)) / (highPrice - lowPrice)) * openPrice);
                if (Double.isNaN(results[i2])) {
                    results[i2] = previousValue;
                }
                previousValue = results[i2];
            }
            // Every unit gets a value, so this column has no leading markers, unlike the windowed
            // indicators.
            table.setValuesFromColumn(results);
            return;
        }
    }

    @Override
    public void readParams() {
        // No periods exist to read, so only the legend is refreshed.
        prepare();
    }

    @Override
    public int getTypeId() {
        // 4090 is already a multiple of ten, so the labels key is "4090".
        return 4090;
    }
}
