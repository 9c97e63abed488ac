/*
 * Computes a smoothed 0 to 100 position of each unit's close within the high-low range of its
 * recent units, and hands the column to the table. The constructor loads legend labels from the
 * shared config, then readParams copies two periods from params and prepare writes the legend
 * entry from them. onReset rebuilds every value from the current bar array each time it runs.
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

public class BandPositionIndicator extends LineSeries {
    public int firstPeriod;
    public int secondPeriod;

    public BandPositionIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        // The config key is the type id rounded down to a multiple of ten; 5110 stays 5110.
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        enabled = true;
        readParams();
    }

    @Override
    public void prepare() {
        String periodTxt = String.valueOf(labels.get(0)) + " [" + firstPeriod + ", " + secondPeriod + "]";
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
        // No bars, or either period below 1, leaves the table empty after the setUnitData(null)
        // above.
        if (data != null && data.length != 0 && firstPeriod >= 1 && secondPeriod >= 1) {
            int length = data.length;
            double[] values = new double[length];
            double[] highPrices = new double[length];
            for (int i = 0; i < length; i++) {
                highPrices[i] = data[i].data[1];
            }
            double[] lowPrices = new double[length];
            for (int i2 = 0; i2 < length; i2++) {
                lowPrices[i2] = data[i2].data[2];
            }
            double[] highestHigh = TechnicalIndicators.rollingMax(highPrices, firstPeriod);
            double[] lowestLow = TechnicalIndicators.rollingMin(lowPrices, firstPeriod);
            if (highestHigh == null || lowestLow == null) {
                return;
            }
            for (int i3 = 0; i3 < length; i3++) {
                // Example: a window high of 12, a window low of 8 and a close of 11 give (11 - 8)
                // * 100 / 4 = 75. A flat window, where max equals min, gives 0 instead of dividing
                // by zero. A window with a marker keeps the marker.
                if (highestHigh[i3] != -1.0E20d && lowestLow[i3] != -1.0E20d && highestHigh[i3] != lowestLow[i3]) {
                    values[i3] = (((data[i3].data[3] - lowestLow[i3]) * 100.0d) / (highestHigh[i3] - lowestLow[i3]));
                } else if (highestHigh[i3] == lowestLow[i3] && lowestLow[i3] != -1.0E20d) {
                    values[i3] = 0.0d;
                } else {
                    values[i3] = -1.0E20d;
                }
            }
            // firstPeriod only sizes the high-low window; secondPeriod sets the emaFromSma
            // smoothing of the raw positions.
            table.setValuesFromColumn(TechnicalIndicators.emaFromSma(values, secondPeriod));
        }
    }

    @Override
    public void readParams() {
        // params index 0 is the window length and index 1 is the smoothing length, matching the
        // legend order in prepare.
        firstPeriod = params.get(0).intValue();
        secondPeriod = params.get(1).intValue();
        prepare();
    }

    @Override
    public int getTypeId() {
        return 5120 - 10;
    }
}
