package app.chart.indicator5;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class PriceLevelIndicator extends ColumnSeries {
    private int period;

    public PriceLevelIndicator(TreeNode node, Paint paint, int index, int cond) {
        super(node, paint, index, cond);
        showLegend = true;
        stacked = true;
        period = parameterValues.get(0).intValue();
        // Unlike the line indicators, this one uses the window 9030 itself as the settings key,
        // without rounding.
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(this.settingsMap, getDataWindow() + "", "DataText");
        reload();
    }

    @Override
    public void prepare() {
        String periodTxt = labels.get(0);
        ArrayList<Parameter> tParamList = new ArrayList();
        Parameter tParam = new Parameter();
        tParam.name = periodTxt;
        tParamList.add(tParam);
        chartView.setLegend(tParamList);
    }

    @Override
    public void onReset() {
        UnitData[] data = dataProvider.getSource().getUnitData();
        int totalUnits;
        chartView.setUnitData(null);
        if (data != null && (totalUnits = data.length) != 0) {
            double[] values = new double[totalUnits];
            for (int i = 0; i < totalUnits; i++) {
                values[i] = -1.0E20d;
            }
            for (int i2 = 0; i2 < totalUnits; i2++) {
                // Field 9 is read from each unit; the first unit that has fewer than ten fields
                // stops the whole pass and nothing is plotted.
                if (data[i2].data.length - 1 < 9) {
                    return;
                }
                values[i2] = data[i2].data[9];
            }
            chartView.setSeries(values);
        }
    }

    @Override
    public String getTitle() {
        return labels.get(0);
    }

    @Override
    public void reload() {
        prepare();
        period = parameterValues.get(0).intValue();
    }

    @Override
    public int getDataWindow() {
        return 9030;
    }
}
