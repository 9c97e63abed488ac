/*
 * Turns column 3 of the main bars into reversal boxes and draws them as a stepped line. onReset
 * sizes a box as step, which is 2% of the full high-low range when autoStep is set, and walks the
 * values from the first valid one. On each move of at least multiplier × step against the current
 * direction it appends a marker row holding high and minVal2 and records the old fixedVal in
 * levels. The markers become the table; updateRange widens the range with both of their values,
 * draw plots column 1 of each as a level, and getLabel reports multiplier and step.
 */
package app.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.ChartConfig;
import app.chart.ChartUtil;
import app.chart.draw.ChartPoint;
import app.chart.indicator.ChartSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.cache.TreeNode;

import java.util.ArrayList;

public class StepLineIndicator2 extends ChartSeries {
    private final int endOffset = 0;
    private final int noneIndex = -1;
    private final int startOffset = 1;
    private boolean autoStep = true;
    /**
     * fixedVal at each reversal, in order; emptied at the start of onReset.
     */
    private ArrayList<Double> levels = new ArrayList();
    private int multiplier = 1;
    private double step;

    public StepLineIndicator2(TreeNode root, Paint brush, int chartIndex, int seriesIndex) {
        super(root, brush, chartIndex, seriesIndex);
        labels = (ArrayList) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "DataText"});
        // getLabel reads entries 0 and 1 of this list.
        infoLabels = (ArrayList) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - (getTypeId() % 10)), "LabelText"});
        this.customRange = true;
        readParams();
    }

    private UnitData newMarker(String date, String time, double sellPrice, double buyPrice) {
        UnitData res = new UnitData();
        // onReset passes high as sellPrice and minVal2 as buyPrice, so column 1, which draw plots,
        // is minVal2.
        res.data = new double[]{sellPrice, buyPrice};
        res.date = date;
        res.time = time;
        return res;
    }

    private void computeRange() {
        UnitData[] samples = data.getBars().getBarArray();
        // Starts from ±1E20 and scans every bar, not only the visible ones, taking column 1 as the
        // high and column 2 as the low.
        this.max = -1.0E20d;
        this.min = 1.0E20d;
        for (int i = 0; i < samples.length; i++) {
            this.max = Math.max(this.max, samples[i].data[1]);
            this.min = Math.min(this.min, samples[i].data[2]);
        }
    }

    private double computeStepSize() {
        // For example, max 120 and min 80 give a step of 0.8.
        return (this.max - this.min) * 0.02d;
    }

    @Override
    public void prepare() {
        ArrayList<Parameter> parameters = new ArrayList();
        Parameter pm0 = new Parameter();
        pm0.name = labels.get(0);
        parameters.add(pm0);
        Parameter pm1 = new Parameter();
        pm1.name = labels.get(1);
        parameters.add(pm1);
        table.setParameters(parameters);
    }

    @Override
    public void onReset() {
        // Emptied before any early return so a rebuild that stops early leaves no old markers or
        // levels.
        this.levels.clear();
        table.setUnitData(null);
        UnitData[] samples = data.getBars().getBarArray();
        if (samples == null) {
            return;
        }
        int sampleLen = samples.length;
        if (sampleLen <= 0) {
            return;
        }
        double[] opens = new double[sampleLen];
        int firstValid = -1;
        for (int i = 0; i < sampleLen; i++) {
            opens[i] = samples[i].data[3];
            // firstValid is the first row whose column 3 is not the -1E20 missing marker.
            if (samples[i].data[3] != -1.0E20d && firstValid < 0) {
                firstValid = i;
            }
        }
        // Needs at least one row after firstValid to compare against.
        if (firstValid <= sampleLen - 2) {
            computeRange();
            // Ranges under 10 produce no markers and leave the table empty.
            if (!(this.max - this.min < 10.0d)) {
                if (this.autoStep) {
                    this.step = computeStepSize();
                }
                if (this.step != 0.0d) {
                    int multiplier = this.multiplier;
                    double stepSize = this.step;
                    // calcStep is the reversal distance; with the default multiplier of 1 it
                    // equals step.
                    double calcStep = ((double) multiplier) * stepSize;
                    // min is lowered by one reversal amount so the lowest box stays inside
                    // the range.
                    this.min -= calcStep;
                    if (!(stepSize <= 0.0d) && !(this.max - this.min <= calcStep)) {
                        // Walk the closes as step boxes; a reversal of at least calcStep closes the current box
                        ArrayList<UnitData> markers = new ArrayList();
                        double minVal2 = opens[firstValid];
                        double high = opens[firstValid];
                        double fixedVal = minVal2;
                        // lastPos is the direction: 0 before any move, 1 rising, -1 falling.
                        // fixedVal is the last value that moved the box, and high and minVal2 are
                        // the levels written into the next marker.
                        int lastPos = 0;
                        for (int i = firstValid + 1; i < sampleLen; i++) {
                            UnitData sample = samples[i];
                            // compareValues(fixedVal, v) is 1 when v rose above fixedVal and -1
                            // when it fell; an equal value changes nothing.
                            int diff = compareValues(fixedVal, opens[i]);
                            if (diff != -1) {
                                if (diff == 1) {
                                    if (lastPos != -1) {
                                        if ((lastPos == 0 || lastPos == 1) && !(opens[i] <= fixedVal)) {
                                            // Rising with the trend: minVal2 moves to high plus
                                            // whole steps covering the distance. With high 100,
                                            // step 2 and value 105, 5 / 2 gives 2 and the
                                            // remainder 1 adds one, so minVal2 = 106.
                                            double distance = opens[i] - high;
                                            int steps = (int) (distance / this.step);
                                            if ((int) (distance % this.step) != 0) {
                                                steps++;
                                            }
                                            minVal2 = high + this.step * steps;
                                            fixedVal = opens[i];
                                            lastPos = 1;
                                        }
                                    } else if (opens[i] - fixedVal >= calcStep) {
                                        markers.add(newMarker(sample.date, sample.time, high, minVal2));
                                        this.levels.add(Double.valueOf(fixedVal));
                                        high = minVal2 + this.step;
                                        double distance = opens[i] - minVal2;
                                        int steps = (int) (distance / this.step);
                                        if ((int) (distance % this.step) != 0) {
                                            steps++;
                                        }
                                        minVal2 += this.step * steps;
                                        fixedVal = opens[i];
                                        lastPos = 1;
                                    }
                                }
                            } else if (lastPos != -1 && lastPos != 0) {
                                // Falling after a rise by at least calcStep: the box is written
                                // out, high becomes one step under minVal2, and minVal2 drops by
                                // whole steps past the value. With minVal2 106, step 2 and value
                                // 101, (int)(5 / 2) + 1 = 3 steps gives 100.
                                if (lastPos == 1 && fixedVal - opens[i] >= calcStep) {
                                    markers.add(newMarker(sample.date, sample.time, high, minVal2));
                                    high = minVal2 - this.step;
                                    this.levels.add(Double.valueOf(fixedVal));
                                    int steps = (int) ((minVal2 - opens[i]) / this.step) + 1;
                                    minVal2 -= this.step * steps;
                                    fixedVal = opens[i];
                                    lastPos = -1;
                                }
                            } else if (!(opens[i] >= fixedVal)) {
                                // Falling from the start or with the trend: minVal2 is measured
                                // down from high and cut to a whole number. With high 100, step
                                // 0.8 and value 98, (int)(2 / 0.8) + 1 = 3 steps gives 100 - 2.4 =
                                // 97.6, stored as 97.
                                int steps = (int) ((high - opens[i]) / this.step) + 1;
                                minVal2 = (int) (high - this.step * steps);
                                fixedVal = opens[i];
                                lastPos = -1;
                            }
                        }
                        // Only completed boxes become rows, so the box still open at the last bar
                        // is not written; manager is then given the marker count.
                        table.setUnitData(markers.toArray(new UnitData[0]));
                        manager.onValueChanged(0, markers.size(), markers.size());
                    }
                }
            }
        }
    }

    @Override
    public void updateRange() {
        super.updateRange();
        double[][] ds = table.getValues();
        int msize = table.getRowCount();
        // Uses every marker row, not only the visible ones, and both columns for each bound.
        for (int i = 0; i < msize; i++) {
            double hs = Math.max(ds[i][0], ds[i][1]);
            double ds2 = Math.min(ds[i][0], ds[i][1]);
            this.max = Math.max(this.max, hs);
            this.min = Math.min(this.min, ds2);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.visible) {
            if (table.getValues() == null) {
                return;
            }
            int count = table.getValues().length;
            if (count == 0) {
                return;
            }
            int startIndex = findStart(table);
            if (startIndex < Math.min(this.visibleCount, count)) {
                int pointCount = Math.min(this.visibleCount, count) - startIndex;
                ChartPoint[] points = new ChartPoint[pointCount];
                for (int i = 0; i < pointCount; i++) {
                    points[i] = new ChartPoint(-1.0E20d, -1.0E20d);
                }
                for (int i = 0; i < pointCount; i++) {
                    points[i].pointX = getBarCenter(startIndex + i);
                    points[i].pointY = valueToPixel(table.getValues()[startIndex + i][1]);
                }
                float oldStrokeWidth = this.paint.getStrokeWidth();
                Paint.Style oldStyle = this.paint.getStyle();
                int oldColor = this.paint.getColor();
                saveStyle();
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(((Number) view.getValue("indicator_line_width")).floatValue());
                this.paint.setColor(ChartUtil.parseColor(this.colors.get(0)));
                Path p = new Path();
                // The path starts at the left edge of mainRange, so the first level runs in from
                // the edge.
                p.moveTo((float) this.mainRange.left, (float) points[0].pointY);
                // Each level is drawn as a horizontal run to its x, then a vertical jump to the
                // next level; the last point ends the paths and adds no run.
                for (int i = 0; i < pointCount - 1; i++) {
                    p.lineTo((float) points[i].pointX, (float) points[i].pointY);
                    p.lineTo((float) points[i].pointX, (float) points[i + 1].pointY);
                }
                // The clip keeps the path inside mainRange; restore removes it before other
                // drawing.
                canvas.save();
                canvas.clipRect(this.mainRange.toRect());
                canvas.drawPath(p, this.paint);
                canvas.restore();
                // Width, colour and style are restored because the paint is shared with other
                // table.
                this.paint.setStrokeWidth(oldStrokeWidth);
                this.paint.setColor(oldColor);
                this.paint.setStyle(oldStyle);
                restoreStyle();
            }
        }
    }

    @Override
    public String getLabel() {
        // Shows the multiplier and the step, the step formatted with getFormat(), after the first
        // two info labels.
        String stepSize = String.format(getFormat(), this.step);
        return String.format("%s %d, %s : %s", infoLabels.get(0), this.multiplier, infoLabels.get(1), stepSize);
    }

    @Override
    public void readParams() {
        customRange = true;
        prepare();
    }

    private int compareValues(double lhs, double rhs) {
        // Returns -1 when lhs is larger, 1 when rhs is larger and 0 when they are equal.
        return lhs > rhs ? -1 : lhs < rhs ? 1 : 0;
    }

    @Override
    public int getTypeId() {
        // 130 selects the "130" key for both label lookups in the constructor.
        return 130;
    }

}
