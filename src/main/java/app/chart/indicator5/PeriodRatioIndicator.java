/*
 * Over a window of period units, sums how far each high rises above a reference price and how far
 * each low falls below it, and outputs the first sum divided by the second, times 100. mode, taken
 * from cond, picks the reference: each unit's own field 0 when zero, or the previous unit's close
 * otherwise. mode also picks the legend label, the params entry read as the period and the type
 * id.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class PeriodRatioIndicator extends LineSeries {
    public int mode;
    public int period;

    public PeriodRatioIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        // mode is still 0 when this runs, but the key is the same either way: 5121 and 5122 both
        // round down to 5120.
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        // mode must be set before readParams, because readParams uses it as the params index.
        mode = cond;
        enabled = true;
        readParams();
    }

    @Override
    public void prepare() {
        String periodTxt = String.valueOf(labels.get(0)) + "[" + period + "]";
        // Any nonzero mode uses the second config label.
        if (mode != 0) {
            periodTxt = String.valueOf(labels.get(1)) + "[" + period + "]";
        }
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
        if (period < 1) {
            return;
        }
        double[] accumulatedGain = new double[totalUnits];
        double[] accumulatedLoss = new double[totalUnits];
        for (int i = 0; i < totalUnits; i++) {
            accumulatedGain[i] = -1.0E20d;
            accumulatedLoss[i] = -1.0E20d;
        }
        if (mode != 0) {
            // ranges measured against the previous unit's close
            for (int i2 = period; i2 < totalUnits; i2++) {
                double gainSum = 0.0d;
                double lossSum = 0.0d;
                for (int j2 = 0; j2 < period; j2++) {
                    gainSum += data[i2 - j2].data[1] - data[(i2 - j2) - 1].data[3];
                    lossSum += data[(i2 - j2) - 1].data[3] - data[i2 - j2].data[2];
                }
                // Stored crosswise: accumulatedLoss holds the sum of high minus reference and
                // accumulatedGain holds the sum of reference minus low, so the ratio below is rise
                // over fall.
                accumulatedGain[i2] = lossSum;
                accumulatedLoss[i2] = gainSum;
            }
        } else {
            // ranges measured against the unit's own open
            for (int i3 = period - 1; i3 < totalUnits; i3++) {
                double gainSum2 = 0.0d;
                double lossSum2 = 0.0d;
                for (int j3 = 0; j3 < period; j3++) {
                    gainSum2 += data[i3 - j3].data[1] - data[i3 - j3].data[0];
                    // Example: period 2 with units (open 10, high 12, low 9) and (open 11, high
                    // 12, low 10) gives a rise of 2 + 1 = 3 and a fall of 1 + 1 = 2, so the output
                    // is 150.
                    lossSum2 += data[i3 - j3].data[0] - data[i3 - j3].data[2];
                }
                accumulatedGain[i3] = lossSum2;
                accumulatedLoss[i3] = gainSum2;
            }
        }
        double[] oscillatorValues = new double[totalUnits];
        for (int i4 = 0; i4 < totalUnits; i4++) {
            // Both arrays get markers in the same slots, so checking one is enough.
            if (accumulatedLoss[i4] == -1.0E20d) {
                oscillatorValues[i4] = -1.0E20d;
            } else if (Double.isNaN(accumulatedLoss[i4] / accumulatedGain[i4] * 100.0d)) {
                oscillatorValues[i4] = 0.0d;
            } else {
                oscillatorValues[i4] = (accumulatedLoss[i4] / accumulatedGain[i4]) * 100.0d;
            }
        }
        table.setValuesFromColumn(oscillatorValues);
    }

    @Override
    public int getTypeId() {
        // The window depends on mode, so readParams reads params at index mode as the period.
        return mode + 5120 + 1;
    }

    @Override
    public void readParams() {
        // With mode 0 this reads params[0]; with mode 1 it reads params[1].
        period = params.get(mode).intValue();
        prepare();
    }
}
