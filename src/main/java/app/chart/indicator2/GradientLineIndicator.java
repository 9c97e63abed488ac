/*
 * Draws one value per bar, taken from column 3 of the main bars, as a line plus a filled area,
 * both shaded by vertical gradients that switch colour at one level held in lastValue. onReset
 * builds the one-column table. updateRange widens min and max over rows startIndex up to endIndex
 * and clears lastValue. draw sets lastValue to min - 1 when it is unset, turns it into the pixel
 * row markY, and uses markY as the hard stop in both gradients. draw reads colors 0 to 5, which
 * ensureSixColors and onConfigChanged pad to at least six entries, and it has its own branch for
 * when max equals min.
 */
package app.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import app.cache.ChartConfig;
import app.chart.ChartUtil;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;
import app.chart.indicator.ChartSeries;
import app.chart.model.LineStyle;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.cache.TreeNode;

import java.util.ArrayList;

public class GradientLineIndicator extends ChartSeries {
    /**
     * Level, in data units, where both gradients change colour; draw fills it in only while it
     * holds the -1E20 marker, so it is kept across draws until updateRange clears it again.
     */
    private double lastValue;

    public GradientLineIndicator(TreeNode root, Paint brush, int chartIndex, int seriesIndex) {
        super(root, brush, chartIndex, seriesIndex);
        // -1E20 is the "not set" marker; draw() replaces it with min - 1 so the colour switch
        // sits below the visible range.
        this.lastValue = -1.0E20d;
        // getTypeId() is 40 and 40 - 40 % 10 = 40, so the label list is read under the keys "40"
        // then "DataText"; prepare reads its first entry.
        labels = (ArrayList) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText"});
        this.visible = true;
        // Must come after the labels lookup: readParams only calls prepare, which names the column
        // from labels.get(0).
        readParams();
    }

    @Override
    public void prepare() {
        // One parameter, matching the single column that onReset puts in each row.
        ArrayList<Parameter> parameters = new ArrayList();
        Parameter pm0 = new Parameter();
        pm0.name = labels.get(0);
        parameters.add(pm0);
        table.setParameters(parameters);
    }

    @Override
    public void onReset() {
        // Builds a one-column table from column 3 of each main-data unit, keeping date and time
        // so the x positions line up with the main chart.
        UnitData[] unitDatas = data.getBars().getBarArray();
        // Cleared before the empty check so a null or empty bar array leaves no rows from earlier
        // data.
        table.setUnitData(null);
        if (unitDatas == null || unitDatas.length == 0) {
            return;
        }
        int length = unitDatas.length;
        UnitData[] values = new UnitData[length];
        for (int i = 0; i < length; i++) {
            // Each new row is built from the bar's data[3]; updateRange and draw read it back as
            // column 0.
            values[i] = new UnitData(unitDatas[i].data[3]);
            values[i].date = unitDatas[i].date;
            values[i].time = unitDatas[i].time;
        }
        table.setUnitData(values);
    }

    @Override
    public void updateRange() {
        // The loop only widens what super.updateRange leaves in max and min, over rows startIndex
        // up to but not including endIndex.
        super.updateRange();
        double[][] ds = table.getValues();
        for (int i = this.startIndex; i < this.endIndex; i++) {
            // -1E20 marks a missing value
            if (ds[i][0] != -1.0E20d) {
                this.max = Math.max(this.max, ds[i][0]);
                this.min = Math.min(this.min, ds[i][0]);
            }
        }
        // Reset on every bounds pass so the next draw recomputes the switch level from the new
        // min.
        this.lastValue = -1.0E20d;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.visible) {
            double markY;
            double[][] matrix = table.getValues();
            if (matrix == null) {
                return;
            }
            if (matrix.length >= 1) {
                ChartRect region = this.mainRange;
                int startIndex = findStart(table);
                int count = table.getRowCount();
                // pointCount = min(visibleCount, count) - startIndex; with visibleCount 50, count
                // 40 and startIndex 10 that is 30 points for rows 10 to 39, and nothing is drawn
                // when it is 0 or less.
                if (count != 0 && Math.min(this.visibleCount, count) - startIndex > 0) {
                    int pointCount = Math.min(this.visibleCount, count) - startIndex;
                    ChartPoint[] points = new ChartPoint[pointCount];
                    for (int i = 0; i < pointCount; i++) {
                        points[i] = new ChartPoint(-1.0E20d, -1.0E20d);
                    }
                    for (int i = 0; i < pointCount; i++) {
                        points[i].pointX = getBarCenter(startIndex + i);
                        points[i].pointY = valueToPixel(matrix[startIndex + i][0]);
                    }
                    this.paint.setStyle(Paint.Style.FILL);
                    // With lastValue unset, min - 1 lies below every value, so the branch at
                    // 103 puts markY at region.bottom.
                    if (this.lastValue == -1.0E20d) {
                        this.lastValue = this.min - 1.0d;
                    }
                    // y of the level at which the fill gradient switches colours
                    markY = valueToPixel(this.lastValue);
                    // A level above max is pinned to the top edge and one below min to the bottom
                    // edge, instead of mapping to a pixel outside the area.
                    if (this.lastValue > this.max) {
                        markY = (double) region.top;
                    } else if (this.lastValue < this.min) {
                        markY = (double) region.bottom;
                    }
                    // A flat table has zero range, so getY cannot place the level; markY is
                    // pushed to an edge, or to one pixel above the middle when the level equals
                    // the value.
                    if (this.max == this.min) {
                        if (this.max < this.lastValue) {
                            markY = (double) region.bottom;
                        } else if (this.max > this.lastValue) {
                            markY = (double) region.top;
                        } else {
                            markY = ((double) region.bottom) - (region.height / 2.0d);
                            markY -= 1.0d;
                        }
                    }
                    int steps = Math.min(this.visibleCount, count) - startIndex;
                    // Fill gradient: the stop fraction f = (markY - top) / height is used twice,
                    // giving colours 1 to 2 above markY and a hard switch to colours 5 to 4 below
                    // it. With top 100, height 200 and markY 250, f = 0.75, so the switch falls
                    // three quarters of the way down.
                    Shader upperGradient = new LinearGradient((float) region.right, (float) region.top, (float) region.right, (float) region.bottom, new int[]{ChartUtil.parseColor(this.colors.get(1)), ChartUtil.parseColor(this.colors.get(2)), ChartUtil.parseColor(this.colors.get(5)), ChartUtil.parseColor(this.colors.get(4))}, new float[]{0.0f, (float) ((markY - ((double) region.top)) / region.height), (float) ((markY - ((double) region.top)) / region.height), 1.0f}, Shader.TileMode.CLAMP);
                    // Line gradient with the same stops: solid colour 0 above markY and solid
                    // colour 3 below it, so the stroke changes colour where it crosses the level.
                    Shader lowerGradient = new LinearGradient((float) region.right, (float) region.top, (float) region.right, (float) region.bottom, new int[]{ChartUtil.parseColor(this.colors.get(0)), ChartUtil.parseColor(this.colors.get(0)), ChartUtil.parseColor(this.colors.get(3)), ChartUtil.parseColor(this.colors.get(3))}, new float[]{0.0f, (float) ((markY - ((double) region.top)) / region.height), (float) ((markY - ((double) region.top)) / region.height), 1.0f}, Shader.TileMode.CLAMP);
                    // Flat table: the line is drawn along the vertical middle of the area rather
                    // than at getY of the value.
                    if (this.max == this.min) {
                        paths.moveTo((float) region.left, (float) (((double) region.bottom) - (region.height / 2.0d)));
                        // The quadTo's control point equals its start, so this is a straight
                        // horizontal line across the middle of the area.
                        paths.quadTo((float) region.left, (float) (((double) region.bottom) - (region.height / 2.0d)), (float) region.right, (float) (((double) region.bottom) - (region.height / 2.0d)));
                        // A level below the value puts markY at the top edge and a level above it
                        // puts markY at the bottom; either way the band between the middle line
                        // and markY is filled with upperGradient.
                        if (this.max > this.lastValue) {
                            this.paint.setColor(ChartUtil.parseColor(this.colors.get(0)));
                            this.paint.setShader(upperGradient);
                            canvas.drawPath(paths, this.paint);
                        } else if (this.max < this.lastValue) {
                            this.paint.setColor(ChartUtil.parseColor(this.colors.get(3)));
                            this.paint.setShader(upperGradient);
                            canvas.drawPath(paths, this.paint);
                        } else {
                            // Level equal to the value: no band is filled; the points are stroked
                            // with lowerGradient at width 2 and draw returns.
                            Paint.Style origStyle = this.paint.getStyle();
                            this.paint.setPathEffect(null);
                            paths.reset();
                            this.paint.setStyle(origStyle);
                            this.paint.setStrokeWidth(2.0f);
                            paths.moveTo((float) points[0].pointX, (float) points[0].pointY);
                            // Each quadTo uses the previous point as its control, which keeps
                            // every segment a straight line between neighbouring points.
                            for (int idx = 1; idx < steps; idx++) {
                                paths.quadTo((float) points[idx - 1].pointX, (float) points[idx - 1].pointY, (float) points[idx].pointX, (float) points[idx].pointY);
                            }
                            // A single visible point gives a paths with no length, so a 1px segment
                            // is added to make it visible.
                            if (this.visibleCount - startIndex == 1) {
                                paths.quadTo((float) points[0].pointX, (float) points[0].pointY, 1.0f + ((float) points[0].pointX), (float) points[0].pointY);
                            }
                            this.paint.setShader(lowerGradient);
                            this.paint.setStyle(Paint.Style.STROKE);
                            canvas.drawPath(paths, this.paint);
                            paths.reset();
                            return;
                        }
                        // Extends the middle line along the right edge to markY and back along
                        // markY to the left, then draws again, so the fill covers the band between
                        // them.
                        paths.quadTo((float) region.right, (float) (((double) region.bottom) - (region.height / 2.0d)), (float) region.right, (float) markY);
                        paths.quadTo((float) region.right, (float) markY, (float) region.left, (float) markY);
                        canvas.drawPath(paths, this.paint);
                        paths.reset();
                        return;
                    }
                    saveStyle();
                    paths.moveTo((float) points[0].pointX, (float) points[0].pointY);
                    for (int idx = 1; idx < steps; idx++) {
                        paths.quadTo((float) points[idx - 1].pointX, (float) points[idx - 1].pointY, (float) points[idx].pointX, (float) points[idx].pointY);
                    }
                    if (this.visibleCount - startIndex == 1) {
                        paths.quadTo((float) points[0].pointX, (float) points[0].pointY, 1.0f + ((float) points[0].pointX), (float) points[0].pointY);
                    }
                    // The stroke is drawn at the configured line width with lowerGradient, then
                    // the previous width is put back before the same path is reused for the fill.
                    double originalWidth = (double) this.paint.getStrokeWidth();
                    this.paint.setStrokeWidth(((Number) view.getValue("indicator_line_width")).floatValue());
                    this.paint.setShader(lowerGradient);
                    this.paint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(paths, this.paint);
                    this.paint.setStrokeWidth((float) originalWidth);
                    this.paint.setShader(upperGradient);
                    this.paint.setStyle(Paint.Style.FILL);
                    // close the line down to markY so the area below it can be filled
                    if (this.visibleCount - startIndex == 1) {
                        // With one point the line ends at x + 1, so the fill is a 1px-wide strip
                        // from the point to markY.
                        paths.quadTo(1.0f + ((float) points[0].pointX), (float) points[0].pointY, 1.0f + ((float) points[0].pointX), (float) markY);
                        float halfX = 1.0f + ((float) points[0].pointX);
                        paths.quadTo(halfX, (float) markY, (float) points[0].pointX, (float) markY);
                    } else {
                        // Down from the last point to markY, back along markY to the first x and
                        // up to the first point, closing the area between the line and markY.
                        paths.quadTo((float) points[steps - 1].pointX, (float) points[steps - 1].pointY, (float) points[steps - 1].pointX, (float) markY);
                        paths.quadTo((float) points[steps - 1].pointX, (float) markY, (float) points[0].pointX, (float) markY);
                        paths.quadTo((float) points[0].pointX, (float) markY, (float) points[0].pointX, (float) points[0].pointY);
                    }
                    canvas.drawPath(paths, this.paint);
                    // Cleared so later uses of this paint are not shaded by the gradient.
                    this.paint.setShader(null);
                    paths.reset();
                }
            }
        }
    }

    @Override
    public String getLabel() {
        String configLabel = (String) view.getValue("indicator_label");
        // Falls back to the series name when the configured label is missing, empty or the text
        // "null".
        return (configLabel == null || configLabel.equals("null") || configLabel.length() == 0) ? data.getName() : configLabel;
    }

    @Override
    public void ensureSixColors() {
        super.ensureSixColors();
        int current = this.colors.size();
        // Pads with empty strings up to six entries because draw reads colors 0 through 5; with
        // four colours, two are added.
        if (6 > current) {
            for (int i = 0; i < 6 - current; i++) {
                this.colors.add("");
            }
        }
    }

    @Override
    public int getTypeId() {
        return 40;
    }

    @Override
    public void readParams() {
        prepare();
    }

    @Override
    public void onConfigChanged(LineStyle newStyle) {
        super.onConfigChanged(newStyle);
        int colorCount = this.colors.size();
        // Same padding rule as ensureSixColors, applied after super.onConfigChanged.
        if (6 > colorCount) {
            for (int i = 0; i < 6 - colorCount; i++) {
                this.colors.add("");
            }
        }
    }
}
