/*
 * Averages high, low and close into one typical price per unit and takes its simple moving average
 * over period. It then finds the mean absolute deviation of the window's typical prices from that
 * average. The output is (typical - SMA) / (0.015 * mean deviation). Each step fills a full-length
 * array, and markers mark slots without a full window.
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

public class MeanDeviationIndicator extends LineSeries {
    public int period;

    public MeanDeviationIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        enabled = true;
        this.labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(this.getTypeId() - this.getTypeId() % 10), "DataText"});
        this.readParams();
    }

    @Override
    public void prepare() {
        String periodTxt = String.valueOf(this.labels.get(0)) + "[" + this.period + "]";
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
        if (totalUnits == 0) {
            return;
        }
        // A period below 1 returns before any array is built, with the table cleared.
        if (this.period < 1) {
            return;
        }
        double[] typicalPrices = new double[totalUnits];
        for (int i = 0; i < totalUnits; i++) {
            typicalPrices[i] = ((data[i].data[1] + data[i].data[2]) + data[i].data[3]) / 3.0d;
        }
        double[] sma = TechnicalIndicators.simpleMovingAverage(typicalPrices, this.period);
        if (sma == null) {
            return;
        }
        double[] meanDeviations = new double[totalUnits];
        for (int i2 = 0; i2 < totalUnits; i2++) {
            meanDeviations[i2] = -1.0E20d;
        }
        // The first full window ends at index period - 1; earlier slots keep the marker.
        for (int i3 = this.period - 1; i3 < totalUnits; i3++) {
            double deviationSum = 0.0d;
            for (int j = 0; j < this.period; j++) {
                // Every term in the window is measured against the SMA at the current unit, not
                // against each earlier unit's own SMA.
                deviationSum += Math.abs(typicalPrices[i3 - j] - sma[i3]);
            }
            if (deviationSum != -1.0E20d) {
                meanDeviations[i3] = deviationSum / ((double) this.period);
            }
        }
        double[] results = new double[totalUnits];
        for (int i4 = 0; i4 < totalUnits; i4++) {
            // A zero mean deviation means a flat window and gives 0 instead of dividing by zero.
            if (meanDeviations[i4] == 0.0d) {
                results[i4] = 0.0d;
            } else if (meanDeviations[i4] != -1.0E20d) {
                // Example: period 3 with typical prices 10, 11, 12 gives an SMA of 11 and
                // deviations 1, 0, 1, so the mean is 0.6667. Then (12 - 11) / (0.6667 * 0.015) =
                // 100.
                results[i4] = (typicalPrices[i4] - sma[i4]) / (meanDeviations[i4] * 0.015d);
            } else {
                results[i4] = -1.0E20d;
            }
        }
        table.setValuesFromColumn(results);
    }

    @Override
    public void readParams() {
        this.period = params.get(0).intValue();
        this.prepare();
    }

    @Override
    public int getTypeId() {
        return 4030;
    }
}
