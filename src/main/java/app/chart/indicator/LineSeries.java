/*
 * Base for series drawn as one polyline through column 0 of each row. updateRange widens max and
 * min with that column. draw builds points from the row findStart returns up to the first -1e20
 * marker or the visible end, strokes them with the first colour and the width from the view's
 * indicator_line_width value, and stores the result in paths. Paint stroke width, style and colour
 * are captured before drawing and put back after.
 */
package app.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.TreeNode;
import app.chart.ShapeDrawer;
import app.chart.ChartUtil;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;

public abstract class LineSeries extends ChartSeries {
    /**
     * Reused across frames; on each draw its contents are copied into paths and then cleared.
     */
    private Path linePath = new Path();
    public boolean highlighted = false;

    public LineSeries(TreeNode view, Paint linePaint, int dataIndex, int subIndex) {
        super(view, linePaint, dataIndex, subIndex);
    }

    @Override
    public abstract void prepare();

    @Override
    public abstract void onReset();

    @Override
    public void updateRange() {
        super.updateRange();
        // Each row's column 0 counts toward both max and min unless it holds the -1e20 marker.
        for (int i = startIndex; i < endIndex; i++) {
            double priceHigh = this.table.getValues()[i][0];
            if (priceHigh != -1e20) {
                this.max = Math.max(this.max, priceHigh);
                this.min = Math.min(this.min, priceHigh);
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

            final int value = findStart(table);
            if (value >= Math.min(this.visibleCount, metricTable.length)) {
                return;
            }

            // the line stops at the first missing value
            int nullStart = Math.min(this.visibleCount, metricTable.length);
            // Example: start 2, 12 rows, visibleCount 10 and a marker in row 6 give nullStart 6,
            // so rows 2 to 5 become points; a marker in the start row itself gives zero points and
            // an early return.
            for (int i = value; i < nullStart; i++) {
                if (metricTable[i][0] == -1e20) {
                    nullStart = i;
                    break;
                }
            }
            final int pointsLength = Math.min(Math.min(this.visibleCount, metricTable.length), nullStart) - value;
            if (pointsLength == 0) {
                return;
            }
            // Points are created holding the -1e20 marker, and every one is then overwritten
            // below.
            ChartPoint[] points = new ChartPoint[pointsLength];
            for (int t = 0; t < pointsLength; t++) {
                points[t] = new ChartPoint(-1e20, -1e20);
            }
            for (int p = 0; p < pointsLength; p++) {
                points[p].pointX = getBarCenter(p + value);
                points[p].pointY = valueToPixel(metricTable[p + value][0]);
            }

            final float sw = paint.getStrokeWidth();
            final Paint.Style oldStyle = paint.getStyle();
            final int oldColor = paint.getColor();

            saveStyle();

            paint.setStyle(Paint.Style.STROKE);
            // The stored width must be a Number, or the cast throws.
            paint.setStrokeWidth(((Number) view.getValue("indicator_line_width")).floatValue());
            paint.setColor(ChartUtil.parseColor(this.colors.get(0)));
            ShapeDrawer.drawCurve(canvas, range, points, linePath, paint);

            paint.setStrokeWidth(sw);
            paint.setColor(oldColor);
            paint.setStyle(oldStyle);

            // Path.set copies the line, so paths keeps this frame's shape after linePath is
            // cleared; paths is replaced here rather than added to.
            this.paths.set(this.linePath);
            this.linePath.reset();

            restoreStyle();
        }
    }
}
