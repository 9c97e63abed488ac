/*
 * Builds its two columns in onReset from the bound bars and lets only the close average widen the
 * value range. In draw it places points across mainRange by the volume average rather than by bar
 * position. The constructor loads labels before readParams, because prepare names the columns from
 * labels 0 and 1. The drawn curve is copied into paths.
 */
package app.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.TechnicalIndicators;
import app.chart.indicator.ChartSeries;
import app.chart.model.Parameter;

/**
 * MAIN_REVERSE_CLOCK (710): the reverse-clock curve. Each bar gives a point whose height is the
 * moving average of the close and whose horizontal place is the moving average of the volume,
 * both over the period set on the settings page (parameter 0); the visible points are joined in
 * time order. Colours: 0 rise, 1 fall, 2 steady (the dots, by the close average), 3 the line.
 */
public class SpreadIndicator extends ChartSeries {
    /**
     * Set to 0 when no parameter is given, and onReset then computes nothing.
     */
    private int period;

    public SpreadIndicator(TreeNode view, Paint paint, int dataIndex, int subIndex) {
        super(view, paint, dataIndex, subIndex);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{"710", "DataText"});
        priceFormat = true;
        readParams();
    }

    @Override
    public int getTypeId() {
        return 710;
    }

    @Override
    public void readParams() {
        period = params.size() > 0 ? params.get(0).intValue() : 0;
        prepare();
    }

    @Override
    public void prepare() {
        ArrayList<Parameter> list = new ArrayList<Parameter>();
        for (int i = 0; i < 2; i++) {
            Parameter parameter = new Parameter();
            // Each name carries the period, so period 20 ends it with "[20]".
            parameter.name = labels.get(i) + "[" + period + "]";
            list.add(parameter);
        }
        table.setParameters(list);
    }

    /** Rows are {close average, volume average}; bars before the first full period hold -1e20. */
    @Override
    public void onReset() {
        // Runs before the checks, so it also applies when no rows are computed.
        table.setUnitData(null);
        double[] close = data.getBars().getValues(3);
        double[] volume = data.getBars().getValues(4);
        if (close == null || volume == null || period <= 0) {
            return;
        }
        double[] closeAverage = TechnicalIndicators.simpleMovingAverage(close, period);
        double[] volumeAverage = TechnicalIndicators.simpleMovingAverage(volume, period);
        if (closeAverage == null || volumeAverage == null) {
            return;
        }
        double[][] rows = new double[close.length][];
        for (int i = 0; i < close.length; i++) {
            rows[i] = new double[]{closeAverage[i], volumeAverage[i]};
        }
        table.setValues(rows);
        // Reports the row count as both the visible count and the scroll offset, with latest 0;
        // manager must be attached by then.
        manager.onValueChanged(0, rows.length, rows.length);
    }

    @Override
    public void updateRange() {
        super.updateRange();
        for (int i = startIndex; i < endIndex; i++) {
            // The volume average only places points across the width, so it stays out of the
            // range.
            double value = table.getValues()[i][0];
            if (value != -1e20) {
                max = Math.max(max, value);
                min = Math.min(min, value);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!visible || table.getRowCount() == 0 || colors.size() < 4) {
            return;
        }
        double[][] rows = table.getValues();
        int start = findStart(table);
        int end = Math.min(visibleCount, rows.length);
        // low and high bound the volume average of the drawn rows; with no rows, the early return
        // below ends draw.
        double low = 1e20, high = -1e20;
        for (int i = start; i < end; i++) {
            low = Math.min(low, rows[i][1]);
            high = Math.max(high, rows[i][1]);
        }
        if (start >= end) {
            return;
        }
        saveStyle();
        Path line = new Path();
        float[] xs = new float[end - start];
        for (int i = start; i < end; i++) {
            // Volume averages map into 5% to 95% of the width. With low 1000 and high 3000, a
            // value of 2000 gives share 0.5 and the middle of mainRange; equal bounds put every
            // point in the middle.
            double share = high == low ? 0.5 : (rows[i][1] - low) / (high - low);
            xs[i - start] = (float) (mainRange.left + mainRange.width * (0.05 + 0.9 * share));
            float y = (float) valueToPixel(rows[i][0]);
            if (i == start) {
                line.moveTo(xs[0], y);
            } else {
                // Points are joined in row order, not by x, so the curve can turn back on itself.
                line.lineTo(xs[i - start], y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ChartUtil.parseColor(colors.get(3)));
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = start; i < end; i++) {
            // The first drawn point compares with itself, so it always takes colour 2. After 100,
            // a close average of 101 gives colour 0 and 99 gives colour 1.
            double previous = i > start ? rows[i - 1][0] : rows[i][0];
            int colorIndex = rows[i][0] > previous ? 0 : rows[i][0] < previous ? 1 : 2;
            paint.setColor(ChartUtil.parseColor(colors.get(colorIndex)));
            // Dots of 3 pixels radius, drawn over the line.
            canvas.drawCircle(xs[i - start], (float) valueToPixel(rows[i][0]), 3, paint);
        }
        paths.set(line);
        restoreStyle();
    }
}
