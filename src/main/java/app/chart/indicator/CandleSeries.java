/*
 * Base for series drawn as open-high-low-close bars from rows whose columns 0 to 3 hold open,
 * high, low and close. updateRange widens the inherited max and min with each row's high and low,
 * skipping missing rows. draw turns each visible row into pixel positions, colours it by comparing
 * open and close, and adds each bar's outline to paths. onReset does nothing here, which leaves
 * only prepare to subclasses.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.draw.Candle;
import app.chart.draw.ChartRect;
import app.cache.TreeNode;

public abstract class CandleSeries extends ChartSeries {
    public CandleSeries(TreeNode view, Paint linePaint, int dataIndex, int subIndex) {
        super(view, linePaint, dataIndex, subIndex);
    }

    @Override
    public abstract void prepare();

    @Override
    public void onReset() {}

    @Override
    public void updateRange() {
        super.updateRange();
        // Only rows from startIndex to endIndex - 1 count, and a row with the -1e20 marker in its
        // high or low is left out of the range.
        for (int i = startIndex; i < endIndex; i++) {
            double[] values = this.table.getValues()[i];
            double priceHigh = values[1];
            double priceLow = values[2];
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

            // Drawing starts at the row findStart returns and stops before the smaller of
            // visibleCount and the row count.
            final int score = findStart(table);
            if (score >= Math.min(this.visibleCount, metricTable.length)) {
                return;
            }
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

                // Colour index 0 is the default; an open pixel smaller than the close pixel picks
                // index 2 and equal pixels pick index 4, so colors needs at least five entries.
                int color = ChartUtil.parseColor(this.colors.get(0));
                if (candle.open < candle.close) {
                    color = ChartUtil.parseColor(this.colors.get(2)); // down
                } else if (candle.open == candle.close) {
                    color = ChartUtil.parseColor(this.colors.get(4)); // equal
                }
                paint.setColor(color);
                // Each bar gets a fresh Path, so paths gathers every bar's outline for the frame.
                ShapeDrawer.drawOhlcBar(canvas, range, candle, path, paint);
                paths.addPath(path);
            }
        }
    }
}
