/*
 * Shows one chosen data column of the bound bars unchanged, as a line, and uses each bar's time as
 * that bar's column name. The column index is params[0]. It is read in the constructor and again
 * in readParams. The legend tag is the first DataText entry configured under type id 9020.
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
 * 지정한 데이터 열의 값을 그대로 표시하는 지표
 */
public class ColumnIndicatorLow extends LineSeries {
    private int column;

    public ColumnIndicatorLow(TreeNode param, Paint paint, int id, int code) {
        super(param, paint, id, code);

        // labels must be loaded before readParams, because prepare reads labels.get(0).
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[] {String.valueOf(getTypeId()), "DataText"});
        column = params.get(0).intValue();

        // The bound series is locked while this indicator exists.
        data.setLocked(true);

        readParams();
    }

    @Override
    public void prepare() {
        // 파라미터 표시
        String tag = labels.get(0);

        ArrayList<Parameter> parameterList = new ArrayList<>();

        Parameter description = new Parameter();
        description.name = tag;

        parameterList.add(description);

        table.setParameters(parameterList);
    }

    /**
     * A null bar array returns before the table is touched, so whatever it held stays. An empty
     * array clears the unit data and stops. A column index outside a bar's data array throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onReset() {
        UnitData[] units = data.getBars().getBarArray();
        if (units == null)
            return;

        String[] newLabels = new String[units.length];

        table.setUnitData(null);
        int length = units.length;

        if (length == 0)
            return;

        double[] values = new double[length];

        for (int i = 0; i < values.length; i++) {
            values[i] = -1e20;
        }

        for (int i = 0; i < values.length; i++) {
            values[i] = units[i].data[column];
            newLabels[i] = units[i].time;
        }

        table.setColumnNames(newLabels);
        table.setValuesFromColumn(values);
    }

    /**
     * prepare runs before column is re-read; the tag uses only labels, so this order does not
     * change it.
     */
    @Override
    public void readParams() {
        prepare();

        column = params.get(0).intValue();
    }

    @Override
    public int getTypeId() {
        return 9020;
    }
}
