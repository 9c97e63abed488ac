/*
 * Computes a directional ratio. For each bar it keeps the up thrust (variant 0) or the down thrust
 * (any other variant) scaled by 100, next to the largest of three ranges measured against the
 * previous bar. Both series are smoothed with TechnicalIndicators.emaWeighted over period, and the
 * first is divided by the second. variant and useAltLabel decide both the type id and which
 * DataText entry names the line.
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
 * 전일 대비 상승(또는 하락) 추력을 실제 변동폭으로 나눈 비율 지표
 */
public class RatioIndicator extends LineSeries {
    /**
     * Both arrays are rebuilt on each onReset. Index 0 keeps the -1e20 marker, because the first
     * bar has no previous bar to compare with.
     */
    private double[] upDiffs;
    private double[] ranges;
    private int period;
    private int variant;
    private boolean useAltLabel;

    public RatioIndicator(TreeNode param, Paint paint, int code, int variant, boolean useAltTag) {
        super(param, paint, code, variant);

        // variant and useAltLabel are set before the labels lookup because getTypeId reads both.
        // For example, variant 1 without the alternate tag gives 4062, which rounds down to key
        // 4060.
        this.variant = variant;
        this.useAltLabel = useAltTag;

        // ADX (useAltTag) names its two ratio lines with the DMI texts, which it shares.
        if (!useAltLabel) {
            labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        } else {
            labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(4060), "DataText"});
        }

        enabled = true;

        // readParams() reads params.get(0) into period and then builds the parameter tag, so
        // labels, variant and useAltLabel must all be set before this call.
        readParams();
    }

    /**
     * labels[0] is the default tag. The alternate tag switches to labels[1], and any nonzero
     * variant overrides both with labels[2]. For example, alt with variant 1 and period 14 gives
     * labels[2] + "[14]".
     */
    @Override
    public void prepare() {
        // 파라미터 표시
        String tag = labels.get(0) + "[" + period + "]";

        if (useAltLabel) {
            String tag1 = labels.get(1) + "[" + period + "]";
            tag = tag1;
        }

        if (variant != 0) {
            String tag2 = labels.get(2) + "[" + period + "]";
            tag = tag2;
        }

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

        if (period == 0)
            return;

        double[] newValues = new double[length];

        upDiffs = new double[length];
        ranges = new double[length];

        for (int i = 0; i < upDiffs.length; i++) {
            upDiffs[i] = -1e20;
            ranges[i] = -1e20;
        }

        // Example bar: high 105, low 100, previous high 103, previous low 99, previous close 102.
        // The up thrust is 2 and the down thrust is -1, so upDiffs gets 200. The ranges are 5, 2
        // and 3, so ranges gets 5, and 200 / 5 = 40 before smoothing.
        if (variant == 0) {
            for (int i = 1; i < length; i++) {
                double dHigh = units[i].data[1];
                double dLow = units[i].data[2];

                double dHighPrev = units[i - 1].data[1];
                double dCloseYesterday = units[i - 1].data[3];
                double dLowPrev = units[i - 1].data[2];


                double dUpThrust = dHigh - dHighPrev;
                double dDnThrust = dLowPrev - dLow;
                double dRange1 = Math.abs(dHigh - dLow);
                double dRange2 = Math.abs(dLow - dCloseYesterday);
                double dRange3 = Math.abs(dHigh - dCloseYesterday);
                double dRange = Math.max(dRange2, Math.max(dRange1, dRange3));

                // An up thrust counts only when it is positive and larger than the down thrust;
                // otherwise the bar contributes 0.
                upDiffs[i] = dUpThrust > 0 && dUpThrust > dDnThrust ? dUpThrust * 100 : 0;
                ranges[i] = dRange;
            }
        } else {
            for (int i = 1; i < length; i++) {
                double dHigh = units[i].data[1];
                double dLow = units[i].data[2];

                double dHighPrev = units[i - 1].data[1];
                double dCloseYesterday = units[i - 1].data[3];
                double dLowPrev = units[i - 1].data[2];

                double dUpThrust = dHigh - dHighPrev;
                double dDnThrust = dLowPrev - dLow;
                double dRange1 = Math.abs(dHigh - dLow);
                double dRange2 = Math.abs(dLow - dCloseYesterday);
                double dRange3 = Math.abs(dHigh - dCloseYesterday);
                double dRange = Math.max(dRange2, Math.max(dRange1, dRange3));

                // A down thrust counts only when it is positive and larger than the up thrust;
                // otherwise the bar contributes 0.
                upDiffs[i] = dDnThrust > 0 && dUpThrust < dDnThrust ? dDnThrust * 100 : 0;
                ranges[i] = dRange;
            }
        }

        double[] upDmPlus = TechnicalIndicators.emaWeighted(upDiffs, period);

        if (upDmPlus == null)
            return;

        double[] upDmDivisor = TechnicalIndicators.emaWeighted(ranges, period);

        if (upDmDivisor == null)
            return;

        // A marker in either smoothed series carries through to the result, so bars still inside
        // the smoothing warm-up stay blank.
        for (int i = 0; i < length; i++) {
            if (upDmPlus[i] == -1e20 || upDmDivisor[i] == -1e20) {
                newValues[i] = -1e20;
            } else {
                newValues[i] = upDmPlus[i] / upDmDivisor[i];
            }
        }

        table.setValuesFromColumn(newValues);
    }

    /**
     * Without the alternate tag the codes are 4061 and up; with it they are 4051 and up. For
     * example, variant 0 gives 4061 or 4051.
     */
    @Override
    public int getTypeId() {
        int code;

        if (!useAltLabel) {
            code = 4060 + variant + 1;
        } else {
            code = 4050 + variant + 1;
        }

        return code;
    }

    @Override
    public void readParams() {
        period = params.get(0).intValue();

        prepare();
    }
}
