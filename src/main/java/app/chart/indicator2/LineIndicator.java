package app.chart.indicator2;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.indicator.LineSeries;

import java.util.ArrayList;

/**
 * Single-line series plotting each unit's close.
 */
public class LineIndicator extends LineSeries {

    public LineIndicator(TreeNode engine, Paint paintName, int idx, int cnt) {
        super(engine, paintName, idx, cnt);

        settingNames = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(
                settingMap, new String[]{String.valueOf(getPeriod() - (getPeriod() % 10)) , "DataText"});

        priceFormat = true;

        initData();
    }

    @Override
    public void prepare() {
        ArrayList<Parameter> fields = new ArrayList<>();

        Parameter line = new Parameter();
        line.name = settingNames.get(0);
        fields.add(line);

        ChartView2.setParameters(fields);
    }

    @Override
    public void onReset() {

        UnitData[] units = DataProvider.getSource().getUnits();

        if (units == null) {
            ChartView2.setUnits(null);
            return;
        }

        int length = units.length;
        if (length == 0) {
            ChartView2.setUnits(null);
            return;
        }

        UnitData[] newUnits = new UnitData[length];
        for (int i = 0; i < length; i++) {
            // Only column 3 (close) is kept; date and time are copied so that bars stay aligned.
            UnitData unitData = new UnitData(units[i].data[3]);

            unitData.date = units[i].date;
            unitData.time = units[i].time;

            newUnits[i] = unitData;
        }
        ChartView2.setUnits(newUnits);
    }

    @Override
    public String getLabel() {
        String label = (String) Preferences.getValue("indicator_label");
        if (label == null) {
            label = DataProvider.getName();
        } else if (label.equals("null")) {
            label = DataProvider.getName();
        } else if (label.length() == 0) {
            label = DataProvider.getName();
        }

        return label;
    }

    @Override
    public void initData() {
        enabled = false;
        prepare();
    }

    @Override
    public int getPeriod() {
        // A period of 20 gives the settings key "20".
        int period = 20;
        return period;
    }
}
