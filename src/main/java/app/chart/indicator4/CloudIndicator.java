/*
 * Draws the band between two lead lines whose values ChangeIndicator stores in this series' table
 * as column 0 and column 1. draw turns each column into screen points, from its first valid slot
 * up to endIndex. It then pairs points that share an x position and strokes a segment from each
 * column-0 point to its partner, in one of two colors. The visible window is widened by the offset
 * read from parameter 3, on the side chosen by the shift flag.
 */
package app.chart.indicator4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.draw.ChartPoint;
import app.chart.indicator.ChartSeries;

public class CloudIndicator extends ChartSeries {

    private int shift;
    private int offset;

    public CloudIndicator(TreeNode treeNode, Paint paint, int maxSize, int dataType, int shift) {
        super(treeNode, paint, maxSize, dataType);
        enabled = true;

        // Only the sign of shift is kept as a flag: 0 or less becomes -1.
        this.shift = shift > 0 ? shift:-1;
        readParams();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!visible) return;

        if (table.getValues() == null) return;
        double[] lines = table.getColumn(0); // 선행스팬1
        if (lines == null) return;
        int len = lines.length;
        if (len == 0) return;

        // Points run from the first valid slot to the earlier of endIndex and the column length.
        // If that range is empty, nothing is drawn.
        int start = firstValidIndex(lines);
        if (start >= Math.min(endIndex, len)) return;
        ChartPoint[] points = new ChartPoint[Math.min(endIndex, len) - start];
        for (int i = 0; i < points.length; i++) {
            points[i] = new ChartPoint(-1e20, -1e20);
        }

        for (int i = 0; i < points.length; i++) {
            points[i].pointX = getBarCenter(start + i);
            points[i].pointY = valueToPixel(lines[start + i]);
        }

        // The second column becomes points the same way, from its own first valid slot.
        double[] lines2 = table.getColumn(1);  // 선행스팬2
        int len2 = lines2.length;
        start = firstValidIndex(lines2);
        if (start >= Math.min(endIndex, len2)) return;
        ChartPoint[] points2 = new ChartPoint[Math.min(endIndex, len2) - start];
        for (int i = 0; i < points2.length; i++) {
            points2[i] = new ChartPoint(-1e20, -1e20);
        }
        for (int i = 0; i < points2.length; i++) {
            points2[i].pointX = getBarCenter(start + i);
            points2[i].pointY = valueToPixel(lines2[start + i]);
        }

        int startIndex = 0;
        int startIndex2 = 0;
        // Lines up the two point lists by x position, whichever span starts later;
        // startIndex and startIndex2 stay 0 when no match exists.
        for(int i=0; i<points.length; i++) {
            if (points[i].pointX == points2[0].pointX) {
                startIndex = i;
                break;
            }
        }
        // This search runs only when the first one left startIndex at 0. For example, if column 1
        // starts three bars later, startIndex becomes 3 and startIndex2 stays 0.
        if (startIndex == 0) {
            for (int i = 0; i < points2.length; i++) {
                if (points2[i].pointX == points[0].pointX) {
                    startIndex2 = i;
                    break;
                }
            }
        }

        Path path = new Path();
        int curColor = paint.getColor();
        // Each pair gets its own path. quadTo, with its control point equal to the start, draws a
        // straight segment from the column-0 point to the column-1 point. That segment is stroked,
        // added to paths, and reset before the next pair.
        for (int i = 0; startIndex2 + i < points2.length && startIndex + i < points.length; i++) {
            int defaultColor = ChartUtil.parseColor(colors.get(0));
            path.moveTo((float) points[startIndex + i].pointX, (float) points[startIndex + i].pointY);
            path.quadTo((float) points[startIndex + i].pointX, (float) points[startIndex + i].pointY,
                    (float) points2[startIndex2 + i].pointX, (float) points2[startIndex2 + i].pointY);
            // Screen y grows downward, so the second color marks pairs where the column-0 point
            // lies lower on screen. The first color covers the rest, including equal values.
            int color =  points[startIndex + i].pointY > points2[startIndex2 + i].pointY
                    ? ChartUtil.parseColor(colors.get(1)) : defaultColor;
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            paths.addPath(path);
            path.reset();
        }
        // Restores the color held before the loop; the style is left as STROKE.
        paint.setColor(curColor);
    }


    @Override
    public void readParams() {
        offset = this.params.get(3).intValue();
        prepare();
    }

    @Override
    public void prepare() {

    }

    /**
     * With a positive shift flag, the end goes to the superclass and setStart pulls the start back
     * by offset, clamped at 0. Start 40 with offset 26 gives 14, and start 10 gives 0. Otherwise
     * setEnd moves the end forward by offset.
     */
    @Override
    public void setEnd(int end) {
        if (shift > 0) {
            super.setEnd(end);
        } else {
            this.endIndex = end + offset;
        }
    }

    @Override
    public void setStart(int start) {
        if (shift > 0) {
            this.startIndex = Math.max(start - offset, 0);
        } else {
            super.setStart(start);
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public void setSelectedIndex(int width) {
        // The width argument is ignored and the scroll offset is always reset to 0.
        scrollOffset = 0;
    }

    @Override
    public int getTypeId() {
        return 2306;
    }
}
