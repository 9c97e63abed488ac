/*
 * Gives a smoothed percentage gap between the first columns of two RatioIndicator sources: for
 * each unit, |a - b| / (a + b) * 100, then emaWeighted over period. The bars are used only for
 * their count; the values come from the sources' data tables. onReset reads whatever those columns
 * hold when it runs, so fresh output depends on the sources having been reset first.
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

public class DifferenceRatioIndicator extends LineSeries {
    public int period;
    public RatioIndicator source0;
    public RatioIndicator source1;

    public DifferenceRatioIndicator(TreeNode node, Paint paint, int index, int cond, RatioIndicator s1, RatioIndicator s2) {
        super(node, paint, index, cond);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        // s1 is kept as source0 and s2 as source1. The formula is symmetric in the two values, so
        // swapping the sources gives the same output.
        source0 = s1;
        source1 = s2;
        readParams();
        // enabled is set after readParams, so prepare runs before the flag is on.
        enabled = true;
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
        // Only the length of the bar array is used below; it sets how many slots are read from
        // each source column.
        UnitData[] data = this.data.getBars().getBarArray();
        table.setUnitData(null);
        if (data == null) {
            return;
        }
        int totalUnits = data.length;
        if (totalUnits == 0) {
            return;
        }
        // Only a zero period is caught here; any other value goes to emaWeighted as read.
        if (period == 0) {
            return;
        }
        double[] oscillatorValues = source0.getDataTable().getColumn(0);
        double[] signalLine = source1.getDataTable().getColumn(0);
        // A source with no column yet ends the reset with the table left cleared.
        if (oscillatorValues == null || signalLine == null) {
            return;
        }
        double[] values = new double[totalUnits];
        for (int i = 0; i < totalUnits; i++) {
            // Both sources are checked for the missing marker; both columns are read up to
            // totalUnits and must be at least that long.
            if (oscillatorValues[i] == -1.0E20d || signalLine[i] == -1.0E20d) {
                values[i] = -1.0E20d;
            } else {
                // Example: 60 and 40 give |20| / 100 * 100 = 20.
                values[i] = (Math.abs(oscillatorValues[i] - signalLine[i]) / (oscillatorValues[i] + signalLine[i])) * 100.0d;
            }
        }
        // Markers from either source are passed to emaWeighted with the rest, and its result is
        // stored without a null check.
        double[] smoothedValues = TechnicalIndicators.emaWeighted(values, period);
        table.setValuesFromColumn(smoothedValues);
    }

    @Override
    public void readParams() {
        period = params.get(0).intValue();
        prepare();
    }

    @Override
    public int getTypeId() {
        return 4050;
    }
}
