/*
 * Base for series drawn as vertical columns between two values per row, or between one value and
 * zero when a row holds a single value. updateRange widens max and min so both ends of every
 * column fit. draw colours each column by which end sits higher on screen, fills or outlines it
 * from per-colour flags, and adds its outline to paths. The paint's colour and style are saved
 * before the columns and restored after.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;
import app.chart.draw.ChartRect;

public abstract class ColumnSeries extends ChartSeries {
    public ColumnSeries(TreeNode view, Paint linePaint, int dataIndex, int subIndex) {
        super(view, linePaint, dataIndex, subIndex);
    }

    @Override
    public abstract void prepare();

    @Override
    public abstract void onReset();

    @Override
    public void updateRange() {
        super.updateRange();
        for (int i = startIndex; i < endIndex; i++) {
            // A one-value row spans from 0 to its value: a value of 5 gives high 5 and low 0, and
            // a value of -3 gives high 0 and low -3.
            final double priceHigh = Math.max(this.table.getValues()[i][0], this.table.getValues()[i].length == 1 ? 0.0 : this.table.getValues()[i][1]);
            final double priceLow = Math.min(this.table.getValues()[i][0], this.table.getValues()[i].length == 1 ? 0.0 : this.table.getValues()[i][1]);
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

            final int score = findStart(table);
            if (score >= Math.min(this.visibleCount, metricTable.length)) {
                return;
            }
            // The row width of the first drawn row decides for all rows whether column 1 or zero
            // is the second end.
            final int metricValueLength = metricTable[score].length;

            int oldColor = paint.getColor();

            final Paint.Style oldStyle = paint.getStyle();
            paint.setStyle(Paint.Style.FILL);
            ArrayList<Boolean> fillOpts = (ArrayList<Boolean>) view.getValue("indicator_color_fill_option");
            if (fillOpts == null){
              fillOpts = new ArrayList<>();
              for (int i = 0; i < colors.size(); i++) {
                  fillOpts.add(true);
              }
            }
            // Flags default to filled and are padded with true up to colors.size(), so indexes 0
            // and 1 have a flag whenever colors holds at least two entries.
            int lastManyFill = (colors.size() - fillOpts.size());
            if (lastManyFill > 0){
                for (int l = 0; l < lastManyFill; l++) {
                    fillOpts.add(true);
                }
            }

            for (int i = 0; i < Math.min(this.visibleCount, metricTable.length) - score; ++i) {
                Path path = new Path();
                double[] pixelValues = metricTable[i + score];

                final int xCenter = (int) getBarCenter(i + score);
                final double openPx = valueToPixel(pixelValues[0]);
                final double closePx = valueToPixel(metricValueLength == 1 ? 0.0 : pixelValues[1]);
                // isGreen holds when the first end is drawn above the second, meaning it has the
                // smaller y since canvas y grows downward; it then uses colour index 0, otherwise
                // index 1.
                final boolean isGreen = !(openPx >= closePx);
                final int colorIndex = isGreen ? 0 : 1;
                boolean fillOpt = fillOpts.get(colorIndex);
                paint.setColor(ChartUtil.parseColor(this.colors.get(colorIndex)));
                if (fillOpt){
                    paint.setStyle(Paint.Style.FILL);
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                }
                int barWidth = (int) getTickWidth(i + score);
                // The rectangle is centred on the bar and runs from openPx with height closePx -
                // openPx, which is negative when the second end is drawn above the first.
                ChartRect rect = new ChartRect(xCenter - barWidth / 2.0, openPx, barWidth, closePx - openPx);
                ShapeDrawer.drawRoundRectPathRect(canvas, rect, path, paint);
                paths.addPath(path);
            }
            paint.setStyle(oldStyle);
            paint.setColor(oldColor);
        }
    }
}
