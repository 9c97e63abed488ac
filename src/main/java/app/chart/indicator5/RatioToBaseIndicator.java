/*
 * Expresses each bar's column 3 value as a percentage of its simple moving average over period.
 * The period is taken from params at position index, and the type id is 5001 + index. Bars whose
 * average is still the -1e20 marker stay marked. The legend tag is the first DataText entry
 * followed by "[period]".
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
 * 종가를 이동평균으로 나눈 비율(%) 지표
 */
public class RatioToBaseIndicator extends LineSeries {
    public int period;
    /**
     * Chooses both which params entry is the period and the type id offset; it is assigned only
     * after the constructor's labels lookup.
     */
    public int index;

    public RatioToBaseIndicator(TreeNode param, Paint paint, int id, int index) {
        super(param, paint, id, index);

        // getTypeId() depends on index, which is not assigned until after this call, so the lookup
        // runs with index 0 and uses code 5000.
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        enabled = true;

        this.index = index;

        readParams();
    }

    @Override
    public void prepare() {
        // 파라미터 표시
        String tag0 = labels.get(0) + "[" + period + "]";
        String tag = tag0;

        ArrayList<Parameter> parameterList = new ArrayList<>();

        Parameter range = new Parameter();
        range.name = tag;

        parameterList.add(range);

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

        // A period below 1 leaves the table cleared.
        if (period < 1)
            return;

        double[] baseData = data.getBars().getValues(3);

        double[] averages = TechnicalIndicators.simpleMovingAverage(baseData, period);

        if (averages == null)
            return;

        double[] newValues = new double[count];

        for (int i = 0; i < count; i++) {
            if (averages[i] == -1e20) {
                newValues[i] = -1e20;
            } else {
                // Example: a value of 110 against an average of 100 gives 110 * 100 / 100 = 110,
                // so 100 means the value equals its average.
                newValues[i] = units[i].data[3] * 100 / averages[i];
            }
        }

        table.setValuesFromColumn(newValues);
    }

    /**
     * For example, index 0 gives 5001 and index 2 gives 5003.
     */
    @Override
    public int getTypeId() {
        int code = 5000;
        code += index + 1;

        return code;
    }

    @Override
    public void readParams() {
        period = params.get(index).intValue();

        prepare();
    }
}
