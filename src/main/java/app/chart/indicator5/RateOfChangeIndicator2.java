/*
 * Computes the percentage change between consecutive values of a series that has been smoothed
 * three times. onReset takes column 3 of the bars and applies TechnicalIndicators.emaWeighted with
 * the same period three times in a row. It then divides each step by the previous smoothed value.
 * The legend tag is the first DataText entry under key 4040, followed by "[period]".
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.indicator.LineSeries;
import app.chart.TechnicalIndicators;

/**
 * PERCENTAGE RATES OF CHANGE FROM CONSECUTIVELY SMOOTHED DATA
 * 다중 평활처리 이율변화 지표
 */
public class RateOfChangeIndicator2 extends LineSeries {
    private int period;

    public RateOfChangeIndicator2(TreeNode param, Paint paint, int id, int code) {
        super(param, paint, id, code);

        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        enabled = true;

        readParams();
    }

    @Override
    public void prepare() {
        // 파라미터 표시
        String tag = labels.get(0) + "[" + period + "]";

        ArrayList<Parameter> parameterList = new ArrayList<>();

        Parameter description = new Parameter();
        description.name = tag;

        parameterList.add(description);

        table.setParameters(parameterList);
    }

    @Override
    public void onReset() {
        UnitData[] units = data.getBars().getBarArray();
        table.setUnitData(null);

        if (units == null)
            return;

        int count = units.length;

        if (count == 0)
            return;

        // A period of 0 leaves the table cleared. A null result from any smoothing pass also stops
        // before values are set.
        if (period == 0)
            return;

        double[] logs = data.getBars().getValues(3);

        double[] result = TechnicalIndicators.emaWeighted(logs, period);

        if (result == null)
            return;

        result = TechnicalIndicators.emaWeighted(result, period);

        if (result == null)
            return;

        result = TechnicalIndicators.emaWeighted(result, period);

        if (result == null)
            return;

        double[] newValues = new double[count];

        // The first bar has no predecessor, so it gets the -1e20 marker. A later bar also gets the
        // marker whenever the previous smoothed value is the marker.
        newValues[0] = -1e20;

        for (int i = 1; i < count; i++) {
            if (result[i - 1] == -1e20) {
                newValues[i] = -1e20;
            } else {
                // Example: smoothed values 100 then 102 give (102 - 100) / 100 * 100 = 2. A
                // previous value of exactly 0 gives an infinite or NaN result under double
                // arithmetic.
                newValues[i] = (result[i] - result[i - 1]) / result[i - 1] * 100;
            }
        }

        table.setValuesFromColumn(newValues);
    }

    @Override
    public void readParams() {
        period = params.get(0).intValue();

        prepare();
    }

    @Override
    public int getTypeId() {
        return 4040;
    }
}
