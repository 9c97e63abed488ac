/*
 * Keeps a running line that adds each unit's close place in its high-low range, from -1 to +1,
 * times field 4. It outputs the difference between two emaWeighted averages of that line, over
 * firstPeriod and secondPeriod, as columns. The constructor loads labels and reads params, but
 * this class never sets enabled itself.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.TechnicalIndicators;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class DualPeriodDifferenceIndicator extends ColumnSeries {
    private int firstPeriod;
    private int secondPeriod;

    public DualPeriodDifferenceIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        // The labels key is 5140 rounded down to a multiple of ten, which leaves 5140.
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        readParams();
    }

    @Override
    public void prepare() {
        String periodTxt = String.format("%s[%d, %d]", labels.get(0), firstPeriod, secondPeriod);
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
        if (data == null || (totalUnits = data.length) == 0) {
            return;
        }
        if (firstPeriod < 1 || secondPeriod < 1) {
            return;
        }
        double previousValue = 0.0d;
        double[] accumulatedValues = new double[totalUnits];
        for (int i = 0; i < totalUnits; i++) {
            double[] currentUnit = data[i].data;
            double highPrice = currentUnit[1];
            double lowPrice = currentUnit[2];
            double closePrice = currentUnit[3];
            // Example: high 10, low 6, close 9 gives (3 - 1) = 2 over a divisor of 4. A field 4 of
            // 200 then gives a flow of 100.
            double rangeValue = (closePrice - lowPrice) - (highPrice - closePrice);
            double divisorValue = highPrice - lowPrice;
            double flowValue = divisorValue != 0.0d ? rangeValue * currentUnit[4] / divisorValue : 0.0d;
            // A unit with high equal to low adds nothing and repeats the previous total; the
            // divisor check above already makes its flow 0.
            if (highPrice != lowPrice) {
                previousValue += flowValue;
            }
            // Each slot holds the total so far, so this line has no markers, and the first unit
            // holds only its own flow.
            accumulatedValues[i] = previousValue;
        }
        double[] firstEma = TechnicalIndicators.emaWeighted(accumulatedValues, firstPeriod);
        if (firstEma == null) {
            return;
        }
        // Both averages come from the same accumulated line; only their periods differ.
        double[] secondEma = TechnicalIndicators.emaWeighted(accumulatedValues, secondPeriod);
        if (secondEma == null) {
            return;
        }
        double[] results = new double[totalUnits];
        for (int i2 = 0; i2 < totalUnits; i2++) {
            // A marker in either average carries to the output instead of being subtracted as a
            // number.
            if (firstEma[i2] == -1.0E20d || secondEma[i2] == -1.0E20d) {
                results[i2] = -1.0E20d;
            } else {
                // The output is first minus second, so swapping the two parameters flips the sign
                // of every column.
                results[i2] = firstEma[i2] - secondEma[i2];
            }
        }
        table.setValuesFromColumn(results);
    }

    @Override
    public void readParams() {
        firstPeriod = params.get(0).intValue();
        secondPeriod = params.get(1).intValue();
        prepare();
    }

    @Override
    public int getTypeId() {
        return 5120 + 20;
    }
}
