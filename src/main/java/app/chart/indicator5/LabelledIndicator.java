/*
 * Builds a signal line from another series. onReset takes column 0 of the source series' data
 * table and smooths it with TechnicalIndicators.emaWeighted over period, where period is the last
 * entry of params. The type id is the source's id plus 9. readParams rounds that id down to a
 * multiple of ten to find the SignalText entry used in the legend tag "label[period]".
 */
package app.chart.indicator5;

import android.graphics.Paint;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.indicator.ChartSeries;
import app.chart.indicator.LineSeries;
import app.chart.TechnicalIndicators;

/**
 * 원본 지표 출력의 이동평균(시그널) 지표
 */
public class LabelledIndicator extends LineSeries {
    public ChartSeries source;
    public String label;
    public int period;

    /**
     * The ChartSeries argument named label becomes source; the label string is read from config in
     * readParams().
     */
    public LabelledIndicator(TreeNode param, Paint paint, int id, int code, ChartSeries label) {
        super(param, paint, id, code);

        // source must be set before readParams, because readParams calls getTypeId, which reads
        // source.getTypeId().
        source = label;

        enabled = true;

        readParams();
    }

    @Override
    public void prepare() {
        // 파라미터 표시
        String tag = label + "[" + period + "]";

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

        int length = units.length;

        if (length == 0)
            return;

        // A period below 1 leaves the table cleared, and getLabel then returns "" as well.
        if (period < 1)
            return;

        // Only this indicator's own bars are checked above; here the source must also have data
        // before its table column is read.
        if (source.getData() == null)
            return;

        double[] newValues = source.getDataTable().getColumn(0);

        if (newValues == null)
            return;

        double[] result = TechnicalIndicators.emaWeighted(newValues, period);

        if (result == null || result.length < 1)
            return;

        table.setValuesFromColumn(result);
    }

    @Override
    public int getTypeId() {
        return source.getTypeId() + 9;
    }

    @Override
    public String getLabel() {
        if (period < 1) {
            return "";
        }

        return ((Parameter) table.getParameters().get(0)).name;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Example: a source with type id 4040 gives 4049, and 4049 - 4049 % 10 = 4040 is the key
     * looked up under SignalText.
     */
    @Override
    public void readParams() {
        period = params.get(params.size() - 1).intValue();

        label = ((ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "SignalText"})).get(0);
        prepare();
    }
}
