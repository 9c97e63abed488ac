/*
 * Computes every line of the indicator group in one pass and writes each result into the data
 * table of a sibling series; the siblings do no computation of their own. The constructor reads
 * five integer parameters and then stores the siblings. onReset reads the bars and fills six
 * tables, using -1e20 to mark an empty slot, so it must run only after construction finishes. Its
 * own table gets the fast-period midpoint line.
 */
package app.chart.indicator4;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.LineSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class ChangeIndicator extends LineSeries {
    private int fastPeriod;
    private int slowPeriod;
    private int shift;
    private int leadOffset;
    private int laggingOffset;

    private Precede1Indicator precede1Indicator;
    private BaseIndicator baseIndicator;
    private Precede2Indicator precede2Indicator;
    private EscortIndicator escortIndicator;
    private CloudIndicator cloudIndicator;

    public ChangeIndicator(TreeNode treeNode, Paint paint, int maxSize, int dataType, BaseIndicator baseIndicator,
                           Precede1Indicator precede1Indicator, Precede2Indicator precede2Indicator, EscortIndicator escortIndicator,
                           CloudIndicator cloudIndicator) {
        super(treeNode, paint, maxSize, dataType);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap,
                new String[]{String.valueOf(getTypeId() - getTypeId()%10), "DataText", "IlmokChange"});
        enabled = true;
        // Runs before the sibling fields are assigned, so readParams and prepare must not touch
        // them.
        readParams();
        this.precede1Indicator =precede1Indicator;
        this.baseIndicator = baseIndicator;
        this.precede2Indicator = precede2Indicator;
        this.escortIndicator = escortIndicator;
        this.cloudIndicator = cloudIndicator;
    }

    @Override
    public void prepare() {
        ArrayList<Parameter> params = new ArrayList<>();
        Parameter p = new Parameter();
        p.name = labels.get(0)+"["+fastPeriod +"]";
        params.add(p);
        table.setParameters(params);
    }

    @Override
    public void onReset() {
        UnitData[] units = data.getBars().getBarArray();
        table.setUnitData(null);
        if (units == null) {
            return;
        }
        int len = units.length;
        if (len == 0) {
            return;
        }

        // Any period, offset or shift below 1 stops the computation. A zero period or shift would
        // make the loops below read bar -1.
        if (slowPeriod < 1) return;
        if (fastPeriod < 1) return;
        if (leadOffset < 1) return;
        if (laggingOffset < 1) return;
        if (shift < 1) return;

        double[] change = new double[len];
        double[] base = new double[len];
        double[] escort = new double[len];
        // The lead arrays are leadOffset slots longer than the bar list, so values can sit past
        // the last bar. With 10 bars and leadOffset 2, slots 10 and 11 hold values computed from
        // bars 8 and 9.
        double[] precede1 = new double[len + leadOffset];
        double[] precede2 = new double[len + leadOffset];

        for(int i = 0; i < len; i++){
            change[i] = -1e20;
            base[i] = -1e20;
            escort[i] = -1e20;
        }

        for(int i = 0; i < len + leadOffset; i++){
            precede1[i] = -1e20;
            precede2[i] = -1e20;
        }


        // baseLine
        for (int i = slowPeriod-1; i < len; i++) {
            double highPrice = units[i].data[1];
            double lowPrice = units[i].data[2];

            for (int j = i - 1; j >= i - (slowPeriod - 1); j--) {
                highPrice = Math.max(highPrice, units[j].data[1]);
                lowPrice = Math.min(lowPrice, units[j].data[2]);
            }

            base[i] = (highPrice + lowPrice) / 2;
        }

        //changeLine
        for (int i = fastPeriod-1; i < len; i++) {
            double highPrice = units[i].data[1];
            double lowPrice = units[i].data[2];

            for (int j = i - 1; j >= i - (fastPeriod - 1); j--) {
                highPrice = Math.max(highPrice, units[j].data[1]);
                lowPrice = Math.min(lowPrice, units[j].data[2]);
            }

            change[i] = (highPrice + lowPrice) / 2;
        }

        //leadSpanB
        for (int i = laggingOffset -1+ leadOffset; i < len + leadOffset; i++) {
            double highPrice = units[i-leadOffset].data[1];
            double lowPrice = units[i-leadOffset].data[2];

            for (int j = (i-leadOffset) - 1; j >= i - (laggingOffset -1) - leadOffset; j--) {
                highPrice = Math.max(highPrice, units[j].data[1]);
                lowPrice = Math.min(lowPrice, units[j].data[2]);
            }

            precede1[i] = (highPrice + lowPrice) / 2;
        }

        //leadSpanA
        for (int i =  Math.max(slowPeriod,fastPeriod)+leadOffset-1; i < len + leadOffset; i++) {
            if (change[i-leadOffset] != -1e20 && base[i-leadOffset] != -1e20) {
                precede2[i] = (change[i-leadOffset] + base[i-leadOffset]) / 2;
            }
        }

        //Lagging
        for (int i = 0; i < len-shift+1; i++) {
            if (units[i+shift-1].data[3] != 0) {
                escort[i] = units[i+shift-1].data[3];
            }
        }

        // Each cloud row pairs the averaged lead array (precede2) as column 0 with the window lead
        // array (precede1) as column 1, one row per extended slot.
        double[][] pointData = new double[precede1.length][2];
        for (int i = 0; i < pointData.length; i++) {
            pointData[i][0] = precede2[i];
            pointData[i][1] = precede1[i];
        }


        table.setValuesFromColumn(change);
        baseIndicator.getDataTable().setValuesFromColumn(base);
        // The arrays cross over: precede1Indicator receives the averaged precede2 array and
        // precede2Indicator the window-based precede1 array. This matches the cloud's column
        // order.
        precede1Indicator.getDataTable().setValuesFromColumn(precede2);
        precede2Indicator.getDataTable().setValuesFromColumn(precede1);
        escortIndicator.getDataTable().setValuesFromColumn(escort);
        cloudIndicator.getDataTable().setValues(pointData);
    }

    @Override
    public void readParams() {
        // The positions are fixed: 0 fast, 1 slow, 2 shift, 3 lead offset, 4 lagging window. The
        // sibling series read these same positions from their own params.
        fastPeriod = this.params.get(0).intValue();
        slowPeriod = this.params.get(1).intValue();
        shift = this.params.get(2).intValue();
        leadOffset = this.params.get(3).intValue();
        laggingOffset = this.params.get(4).intValue();

        prepare();
    }

    @Override
    public int getTypeId() {
        return 2302;
    }
}
