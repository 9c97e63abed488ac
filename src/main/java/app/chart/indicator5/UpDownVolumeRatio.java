/*
 * Compares the column 4 totals of rising and falling bars over a sliding window of period bars and
 * gives the result as a percentage. Each bar is sorted by whether its column 3 value rose, fell or
 * stayed level against the previous bar. Level bars add half their amount to each side. The legend
 * tag is the first DataText entry under key 6220, followed by "[period]".
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.indicator.LineSeries;

/**
 * 상승일 거래량과 하락일 거래량의 비율(%) 지표 - 보합일 거래량은 절반씩 양쪽에 더한다.
 */
public class UpDownVolumeRatio extends LineSeries {
    private int period;

    public UpDownVolumeRatio(TreeNode param, Paint paint, int id, int code) {
        super(param, paint, id, code);

        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});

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

        int length = units.length;

        if (length == 0)
            return;

        if (period == 0)
            return;

        double[] uplist = new double[length];
        double[] downlist = new double[length];
        double[] equallist = new double[length];

        // Index 0 has no previous bar and stays 0 in all three lists. Each later bar lands in
        // exactly one list, and the other two keep 0 there.
        for (int i = 1; i < length; i++) {
            if (units[i].data[3] > units[i - 1].data[3]) { // cdUp
                uplist[i] = units[i].data[4];
            } else if (units[i].data[3] < units[i - 1].data[3]) { // cdDown
                downlist[i] = units[i].data[4];
            } else { // cdEqual
                equallist[i] = units[i].data[4];
            }
        }

        double[] newValues = new double[length];

        for (int i = 0; i < length; i++) {
            newValues[i] = -1e20;
        }

        // The window for bar i covers bars i - period + 1 through i; with period 3, bar 3 sums
        // bars 1, 2 and 3. Bars before index period keep the -1e20 marker, and bar 0 never enters
        // any window.
        for (int i = period; i < length; i++) {
            double upsum = 0;
            double dnsum = 0;
            double eqsum = 0;

            for (int j = 0; j < period; j++) {
                upsum += uplist[i - j];
                dnsum += downlist[i - j];
                eqsum += equallist[i - j];
            }

            // When there is no falling or level amount in the window, the result is set to 0
            // rather than dividing by zero.
            if (dnsum + eqsum / 2 == 0) {
                newValues[i] = 0;
            } else {
                // Example: up 300, down 100 and level 200 give (300 + 100) / (100 + 100) * 100 =
                // 200.
                newValues[i] = (upsum + eqsum * 0.5) / (dnsum + eqsum * 0.5) * 100;
            }
        }

        table.setValuesFromColumn(newValues);
    }

    /**
     * period is params[0]; a value of 0 makes onReset leave the table cleared.
     */
    @Override
    public void readParams() {
        period = params.get(0).intValue();

        prepare();
    }

    @Override
    public int getTypeId() {
        return 6220;
    }
}
