/*
 * Shows each bar's first data value unchanged, as a line, with the fixed legend tag used by
 * BarChartIndicator and no period. It fills the table the same way BarChartIndicator does, but
 * drawing is left to LineSeries, and the type id is the same 6300.
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.TreeNode;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.indicator.LineSeries;

/**
 * 첫 번째 데이터 값을 그대로 표시하는 지표
 */
public class SimpleValueIndicator extends LineSeries {

    public SimpleValueIndicator(TreeNode param, Paint paint, int id, int code) {
        super(param, paint, id, code);

        readParams();
    }

    @Override
    public void prepare() {
        // 파라미터 표시
        String tag = "순매수";

        ArrayList<Parameter> parameterList = new ArrayList<>();

        Parameter description = new Parameter();
        description.name = tag;

        parameterList.add(description);

        table.setParameters(parameterList);
    }

    /**
     * The unit data is cleared before the null and empty checks, so either case leaves a cleared
     * table. Each bar's data[0] becomes one table value.
     */
    @Override
    public void onReset() {
        UnitData[] units = data.getBars().getBarArray();
        table.setUnitData(null);

        if (units == null)
            return;

        int count = units.length;

        if (count == 0)
            return;

        double[] newValues = new double[count];

        for (int i = 0; i < newValues.length; i++) {
            newValues[i] = -1e20;
        }

        for (int i = 0; i < count; i++) {
            newValues[i] = units[i].data[0];
        }

        table.setValuesFromColumn(newValues);
    }

    @Override
    public void readParams() {
        prepare();
    }

    @Override
    public int getTypeId() {
        return 6300;
    }
}
