/*
 * Places each close within the high-low range of the last secondPeriod units on a 0 to 100 scale
 * and smooths that with emaFromSma over firstPeriod. It then outputs the smoothed line minus its
 * own emaWeighted average over thirdPeriod, as columns. readParams maps the three params entries
 * to these fields in a crossed order, and prepare lists them in params order. Any null
 * intermediate result ends onReset with the table left cleared.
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

public class TripleSpreadIndicator extends ColumnSeries {
    private int firstPeriod;
    private int secondPeriod;
    private int thirdPeriod;

    public TripleSpreadIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        // The labels key is 5190 rounded down to a multiple of ten, which leaves 5190.
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        enabled = true;
        readParams();
    }

    @Override
    public void prepare() {
        // The legend lists secondPeriod first because readParams reads it from parameter 0, keeping
        // the displayed order equal to parameter order.
        String periodTxt = String.format("%s[%d, %d, %d]", labels.get(0), secondPeriod, firstPeriod, thirdPeriod);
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
        // Only the first two periods are checked here; thirdPeriod goes to emaWeighted as read.
        if (data != null && data.length != 0 && firstPeriod >= 1 && secondPeriod >= 1) {
            int length = data.length;
            // values is the output buffer, filled only in the final loop.
            double[] values = new double[length];
            double[] closePrices = this.data.getBars().getValues(3);
            if (closePrices == null) {
                return;
            }
            double[] highPrices = new double[length];
            for (int i = 0; i < length; i++) {
                highPrices[i] = data[i].data[1];
            }
            double[] lowPrices = new double[length];
            for (int i2 = 0; i2 < length; i2++) {
                lowPrices[i2] = data[i2].data[2];
            }
            // The window length is secondPeriod, which readParams takes from params[0].
            double[] rollingMax = TechnicalIndicators.rollingMax(highPrices, secondPeriod);
            double[] rollingMin = TechnicalIndicators.rollingMin(lowPrices, secondPeriod);
            if (rollingMax == null || rollingMin == null) {
                return;
            }
            double[] values2 = new double[length];
            for (int i3 = 0; i3 < length; i3++) {
                // Example: a window high of 20, a window low of 10 and a close of 14 give (14 -
                // 10) * 100 / 10 = 40. A flat window gives 0, and a window with a marker keeps the
                // marker.
                if (rollingMax[i3] != -1.0E20d && rollingMin[i3] != -1.0E20d && rollingMax[i3] != rollingMin[i3]) {
                    values2[i3] = ((data[i3].data[3] - rollingMin[i3]) * 100.0d) / (rollingMax[i3] - rollingMin[i3]);
                } else if (rollingMax[i3] == rollingMin[i3] && rollingMin[i3] != -1.0E20d) {
                    values2[i3] = 0.0d;
                } else {
                    values2[i3] = -1.0E20d;
                }
            }
            // The first smoothing uses firstPeriod, which readParams takes from params[1].
            double[] smoothedValues = TechnicalIndicators.emaFromSma(values2, firstPeriod);
            if (smoothedValues == null) {
                return;
            }
            // The second average is taken over the smoothed line, not over the raw positions.
            double[] secondarySmoothed = TechnicalIndicators.emaWeighted(smoothedValues, thirdPeriod);
            if (secondarySmoothed == null) {
                return;
            }
            for (int i4 = 0; i4 < length; i4++) {
                // A marker in either line carries to the output.
                if (smoothedValues[i4] == -1.0E20d || secondarySmoothed[i4] == -1.0E20d) {
                    values[i4] = -1.0E20d;
                } else {
                    // Example: a smoothed value of 60 and a secondary of 55 give a column of 5.
                    values[i4] = smoothedValues[i4] - secondarySmoothed[i4];
                }
            }
            table.setValuesFromColumn(values);
        }
    }

    @Override
    public void readParams() {
        // params[0] sets the window, params[1] the first smoothing and params[2] the second, so
        // the fields are filled out of order.
        firstPeriod = params.get(1).intValue();
        secondPeriod = params.get(0).intValue();
        thirdPeriod = params.get(2).intValue();
        prepare();
    }

    @Override
    public int getTypeId() {
        return 5120 + 70;
    }
}
