/*
 * Base for series drawn as filled or outlined candles from rows whose columns 0 to 3 hold open,
 * high, low and close. updateRange widens the inherited max and min with the high and low columns.
 * draw maps each visible row to pixels with valueToPixel, picks a colour and a fill mode for that
 * row, draws it and adds its outline to paths. Subclasses supply prepare and onReset.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.draw.Candle;
import app.chart.draw.ChartRect;

public abstract class BarSeries extends ChartSeries {
    public BarSeries(TreeNode view, Paint linePaint, int dataIndex, int subIndex) {
        super(view, linePaint, dataIndex, subIndex);
    }

    @Override
    public abstract void prepare();

    @Override
    public abstract void onReset();

    @Override
    public void updateRange() {
        super.updateRange();
        // Rows from startIndex up to but not including endIndex count, and a row is skipped when
        // either its high or its low holds the -1e20 missing marker.
        for (int i = startIndex; i < endIndex; i++) {
            double priceHigh = this.table.getValues()[i][1];
            double priceLow = this.table.getValues()[i][2];
            if (priceHigh != -1e20 && priceLow != -1e20) {
                this.max = Math.max(this.max, priceHigh);
                this.min = Math.min(this.min, priceLow);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!this.visible) {
            return;
        }

        double[][] metricTable = this.table.getValues();

        if (metricTable != null) {
            if (metricTable.length == 0) {
                return;
            }

            ChartRect range = this.mainRange;

            // findStart gives the first row to draw; if it is at or past the visible end there is
            // nothing to draw.
            final int score = findStart(table);
            if (score >= Math.min(this.visibleCount, metricTable.length)) {
                return;
            }
            final Paint.Style fillStyle = Paint.Style.FILL;
            // Per-colour fill flags come from the view; when absent they default to filled, and
            // the list is padded with true up to colors.size() so each colour index read below has
            // a flag.
            ArrayList<Boolean> fillOpts = (ArrayList<Boolean>) view.getValue("indicator_color_fill_option");
            if (fillOpts == null){
                fillOpts = new ArrayList<>();
                for (int ii = 0; ii < colors.size(); ii++) {
                    fillOpts.add(true);
                }
            }
            int lastManyFill = (colors.size() - fillOpts.size());
            if (lastManyFill > 0){
                for (int l = 0; l < lastManyFill; l++) {
                    fillOpts.add(true);
                }
            }

            // Draws rows score up to min(visibleCount, rows) - 1. Example: score 3, visibleCount
            // 10 and 8 rows draw rows 3 to 7.
            for (int i = 0; i < Math.min(this.visibleCount, metricTable.length) - score; ++i) {
                double[] metricsValues = metricTable[i + score];

                Path path = new Path();
                Candle candle = new Candle();

                candle.xPosition = getBarCenter(i + score);
                candle.open = valueToPixel(metricsValues[0]);
                candle.high = valueToPixel(metricsValues[1]);
                candle.low = valueToPixel(metricsValues[2]);
                candle.close = valueToPixel(metricsValues[3]);
                candle.barWidth = (int) getTickWidth(i + score);

                final int colorIndex;
                // The colour is chosen on pixel positions rather than raw values, and equal pixels
                // pick the flat colour; colors must hold at least five entries because indexes 0,
                // 2 and 4 are read.
                if (candle.open > candle.close) {
                    colorIndex = 0; // rising
                } else if (candle.open < candle.close) {
                    colorIndex = 2; // falling
                } else {
                    colorIndex = 4; //flat
                }
                // A false flag for the chosen colour draws that candle as an outline instead of
                // filled.
                final Paint.Style fillStyle2 = fillOpts.get(colorIndex) ? Paint.Style.FILL : Paint.Style.STROKE;
                paint.setColor(ChartUtil.parseColor(this.colors.get(colorIndex)));
                ShapeDrawer.drawCandle(canvas, range, candle, path, paint, fillStyle2);
                paths.addPath(path);
            }
        }
    }
}
