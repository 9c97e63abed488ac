/*
 * Draws one line from column 3 of each bar, copying date and time into fresh rows so the table
 * holds a single value per bar. Its single parameter name is the first entry of the labels stored
 * under settings key "20".
 */
package app.chart.indicator2;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.indicator.LineSeries;

import java.util.ArrayList;

public class LineIndicator extends LineSeries {

    public LineIndicator(TreeNode engine, Paint paintName, int idx, int cnt) {
        super(engine, paintName, idx, cnt);

        // Type id 20 is already a multiple of ten, so the key is "20".
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(
                dataMap, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)) , "DataText"});

        priceFormat = true;

        readParams();
    }

    @Override
    public void prepare() {
        ArrayList<Parameter> fields = new ArrayList<>();

        Parameter line = new Parameter();
        line.name = labels.get(0);
        fields.add(line);

        table.setParameters(fields);
    }

    @Override
    public void onReset() {

        UnitData[] units = data.getBars().getBarArray();

        // Null or empty bar arrays clear the table instead of keeping earlier rows.
        if (units == null) {
            table.setUnitData(null);
            return;
        }

        int length = units.length;
        if (length == 0) {
            table.setUnitData(null);
            return;
        }

        UnitData[] newUnits = new UnitData[length];
        for (int i = 0; i < length; i++) {
            // Only column 3 is kept; the bar's other columns are dropped.
            UnitData unitData = new UnitData(units[i].data[3]);

            unitData.date = units[i].date;
            unitData.time = units[i].time;

            newUnits[i] = unitData;
        }
        table.setUnitData(newUnits);
    }

    @Override
    public String getLabel() {
        // Null, the literal "null" and an empty label all fall back to the data name.
        String label = (String) view.getValue("indicator_label");
        if (label == null) {
            label = data.getName();
        } else if (label.equals("null")) {
            label = data.getName();
        } else if (label.length() == 0) {
            label = data.getName();
        }

        return label;
    }

    @Override
    public void readParams() {
        enabled = false;
        prepare();
    }

    @Override
    public int getTypeId() {
        int period = 20;
        return period;
    }
}
