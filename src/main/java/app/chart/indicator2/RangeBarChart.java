/*
 * Converts each bar's index-3 price into alternating rising and falling columns of fixed-size
 * boxes. Each box is drawn as a cross in the first color or a filled oval in the second. onReset
 * picks the box size m_dStep through niceStep and sets the reversal distance to m_nPeriod boxes.
 * It then walks the prices, keeping column start levels in openHigh and the current column end in
 * open. A column is written to the table when the price reverses by the reversal distance, and the
 * last open column is written at the end. draw splits each {start, end} row into whole boxes of
 * m_dStep. readParams must run after the labels load, because it rebuilds the legend from them.
 */
package app.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.draw.ChartRect;
import app.chart.indicator.ChartSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;

import java.util.ArrayList;

public class RangeBarChart extends ChartSeries {
    /**
     * getTypeId returns this value. 100 - 100 % 10 = 100 is the config key for both label lists.
     */
    private static final int WINDOW_SIZE = 100;

    private final int upTrend;
    private final int flatTrend;
    private final int downTrend;
    private boolean m_bAutoStep = true;
    /**
     * m_dStep is the box size. It is kept between resets and recomputed only when it is out of
     * range. m_nPeriod is the number of boxes a price must move against a column to start a new
     * one, and readParams replaces it with params.get(0).
     */
    private double m_dStep;
    private int m_nPeriod = 3;

    public RangeBarChart(TreeNode m_oParent, Paint paint,
                            int windowWidth, int windowHeight) {
        super(m_oParent, paint, windowWidth, windowHeight);
        upTrend = 1;
        flatTrend = 0;
        downTrend = -1;

        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        infoLabels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "LabelText"});
    	customRange = true;
    	readParams();

    }

    /**
     * Rows are {column start, column end}. The start is below the end for a rising column and
     * above it for a falling one, which is how draw picks the color.
     */
    private UnitData createEntry(String date, String time, double dHigh, double dLow) {
        UnitData entry = new UnitData();
        entry.data = new double[]{dHigh, dLow};
        entry.date = date;
        entry.time = time;
        return entry;
    }

    /**
     * Widens max and min with every index-3 price without resetting them first, so whatever max
     * and min held before the call also counts.
     */
    private void computeRange() {
        final UnitData[] dataGroup = data.getBars().getBarArray();
        for (int i = 0; i < dataGroup.length; i++) {
            max = Math.max(max, dataGroup[i].data[3]);
            min = Math.min(min, dataGroup[i].data[3]);
        }
    }

    private double niceStep(double range) {
        // The argument picks a base step from the table. For example, 180 falls under 250 and
        // gives 5, and any value from 250000000 up keeps 10000000.
        double step = 10000000;
        if (range < 50) {
            step = 1;
        } else if (range < 100) {
            step = 2;
        } else if (range < 250) {
            step = 5;
        } else if (range < 500) {
            step = 10;
        } else if (range < 1000) {
            step = 20;
        } else if (range < 2500) {
            step = 50;
        } else if (range < 5000) {
            step = 100;
        } else if (range < 10000) {
            step = 200;
        } else if (range < 25000) {
            step = 500;
        } else if (range < 50000) {
            step = 1000;
        } else if (range < 100000) {
            step = 2000;
        } else if (range < 250000) {
            step = 5000;
        } else if (range < 500000) {
            step = 10000;
        } else if (range < 1000000) {
            step = 20000;
        } else if (range < 2500000) {
            step = 50000;
        } else if (range < 5000000) {
            step = 100000;
        } else if (range < 10000000) {
            step = 200000;
        } else if (range < 25000000) {
            step = 500000;
        } else if (range < 50000000) {
            step = 1000000;
        } else if (range < 100000000) {
            step = 2000000;
        } else if (range < 250000000) {
            step = 5000000;
        }
        // The base step is then tuned by how many steps fit in max - min. With step 5 and a spread
        // of 60, count is 12, so the step halves to 2.5. Under 5 steps it is cut tenfold and under
        // 10 fivefold. Over 100 it grows: a count of 250 multiplies it by (int)((2.5 + .5) * 2) =
        // 6.
        int count = (int) ((max - min) / step);
        if (count == 0) {
            // (int)(max - min) / 50 is integer division, so a spread of 40 gives 0, which onReset
            // then raises to 1.
            step = (int) (max - min) / 50;
        } else if (count < 5) {
            step = step / 10;
        } else if (count < 10) {
            step = step / 5;
        } else if (count < 20) {
            step = step / 2;
        } else if (count > 100) {
            step *= (int) (((count / 100.) + .5) * 2);
        }
        return step;
    }

    @Override
	public void prepare() {
        // Builds exactly two legend entries from labels[0] and labels[1].
        final ArrayList<Parameter> legendEntries = new ArrayList<>();
        Parameter entry = new Parameter();
        entry.name = labels.get(0);
        legendEntries.add(entry);

        entry = new Parameter();
        entry.name = labels.get(1);
        legendEntries.add(entry);
        table.setParameters(legendEntries);
    }

    @Override
	public void onReset() {
        final UnitData[] dataGroup = data.getBars().getBarArray();
        final ArrayList<UnitData> entries = new ArrayList<>();
        if (dataGroup == null) {
            return;
        }
        final int total = dataGroup.length;
        if (total <= 0) {
            table.setUnitData(null);
            return;
        }
        final double []columnData = data.getBars().getValues(3);
        final int nStart = firstValidIndex(columnData);
        if (nStart > total - 2) {
            table.setUnitData(null);
            return;
        }
        computeRange();
        // A spread under 10 produces no rows.
        if ((max - min) < 10.) {
            table.setUnitData(null);
            return;
        }
        if (m_bAutoStep) {
            // An existing step is kept across resets while it is positive and below a tenth of the
            // spread. Otherwise niceStep is fed the last bar's price, so the base step follows the
            // price level rather than the spread.
            if (m_dStep <= 0. || m_dStep >= ((max - min) / 10.)) {
                m_dStep = niceStep(dataGroup[total - 1].data[3]);
            }
            // With auto step on, a step below 1 is raised to 1.
            if (m_dStep < 1.) {
                m_dStep = 1.;
            }
        }
        // minimum price move (whole units) needed for a reversal
        final double dBlock = (int) (m_dStep * (double) m_nPeriod);
        // Example: step 2.5 and period 3 give 7.5, which truncates to a reversal distance of 7.
        // min is then lowered by that amount.
        min -= dBlock;
        if (m_dStep <= 0. || ((max - min) <= dBlock)) {
            table.setUnitData(null);
            return;
        }

        double close;
        double open;
        // openHigh records, in order, the first price and then, for each reversal, the finished
        // column's end and the next column's start. That makes openHigh[nIdx - 1] always the
        // current column's start. One slot plus two per reversal, with at most one reversal per
        // bar, stays below total * 2.
        double []openHigh = new double[(total * 2)];
        int nIdx = 0;

        // dStoredPrice is the price that last started or extended the current column, so a
        // reversal is measured from the column's extreme price rather than from the previous bar.
        double dStoredPrice = columnData[nStart];
        openHigh[nIdx++] = dStoredPrice;
        open = dStoredPrice;
        int nState;
        int nLastTrend = flatTrend;
        // date and time belong to the bar that began the current column and are written with that
        // column when it closes.
        String time = "", date = "";
        for (int i = nStart + 1; i < total; i++) {
            close = columnData[i];
            int comp = compare(dStoredPrice, close);
            if (comp == -1) {
                // In a falling or flat state, each lower price pushes the column end down from its
                // start. Start 100, step 2 and price 95 give (int)(5 / 2) + 1 = 3 boxes and open
                // 94. An exact multiple still adds a box, so price 94 gives 92.
                if (nLastTrend == downTrend || nLastTrend == flatTrend) {
                    if (close >= dStoredPrice) continue;
                    else if (nLastTrend == flatTrend) {
                        time = data.getBars().getBarArray()[i].time;
                        date = data.getBars().getBarArray()[i].date;
                    }
                    // extend the current falling column
                    open = (openHigh[(nIdx - 1)] - m_dStep * (double) ((int) ((openHigh[(nIdx - 1)] - close) / m_dStep) + 1));
                    nState = downTrend;
                    dStoredPrice = close;
                    nLastTrend = nState;
                } else if (nLastTrend == upTrend) {
                    // An up column turns only when the price has fallen at least dBlock below its
                    // peak. Smaller drops leave all state unchanged.
                    if ((dStoredPrice - close) >= dBlock) {
                        // reversal: close the rising column and start a falling one
                        entries.add(createEntry(date, time, openHigh[(nIdx - 1)], open));
                        time = data.getBars().getBarArray()[i].time;
                        date = data.getBars().getBarArray()[i].date;
                        // The new falling column starts one box below the finished column's end.
                        // Its end is counted from that old end with the same rounding as a falling
                        // extension: old end 110, step 2 and price 103 give 110 - 2 * 4 = 102.
                        openHigh[nIdx] = open;
                        nIdx++;
                        openHigh[nIdx] = (open - m_dStep);
                        nIdx++;
                        nState = downTrend;
                        dStoredPrice = close;
                        nLastTrend = nState;
                        open -= m_dStep * (double) ((int) ((open - dStoredPrice) / m_dStep) + 1);
                    }
                }
            } else if (comp == 1) {
                // Rising extensions round up only when the whole part of the remainder is at least
                // 1. Start 100, step 2 and price 105 give 2 + 1 = 3 boxes and open 106. Step 2.5
                // and price 100.5 give 0 boxes and leave open at the start.
                if (nLastTrend == upTrend || nLastTrend == flatTrend) {
                    // Leaving the flat state takes this bar's date and time for the first column.
                    if (nLastTrend == flatTrend) {
                        time = data.getBars().getBarArray()[i].time;
                        date = data.getBars().getBarArray()[i].date;
                    }
                    // extend the current rising column
                    int nSteps = (int) ((close - openHigh[(nIdx - 1)]) / m_dStep);
                    if ((int) ((close - openHigh[(nIdx - 1)]) % m_dStep) > 0) {
                        nSteps++;
                    }
                    open = (openHigh[(nIdx - 1)] + m_dStep * (double) nSteps);
                    nState = upTrend;
                    dStoredPrice = close;
                    nLastTrend = nState;
                } else if (nLastTrend == downTrend) {
                    // In the mirror case, a down column turns once the price rises at least dBlock
                    // above its lowest price.
                    if ((close - dStoredPrice) >= dBlock) {
                        // reversal: close the falling column and start a rising one
                        entries.add(createEntry(date, time, openHigh[(nIdx - 1)], open));
                        time = dataGroup[i].time;
                        date = dataGroup[i].date;
                        // The new rising column starts one box above the old end, but its boxes
                        // are counted from the old end. Old end 90, step 2 and price 97 give 3 + 1
                        // = 4 boxes and open 98.
                        openHigh[nIdx] = open;
                        nIdx++;
                        openHigh[nIdx] = (open + m_dStep);
                        nIdx++;
                        nState = upTrend;
                        dStoredPrice = close;
                        nLastTrend = nState;
                        int nSteps = (int) ((close - open) / m_dStep);
                        if ((int) ((close - open) % m_dStep) > 0) {
                            nSteps++;
                        }
                        open += m_dStep * (double) nSteps;
                    }
                }
            }
        }
        //add remaining
        nIdx--;
        // After the decrement, openHigh[nIdx] is the current column's start, so the still-open
        // column is written too. If no price ever moved, this is a single row from the first price
        // to itself.
        entries.add(createEntry(date, time, openHigh[nIdx], open));

        table.setUnitData(entries.toArray(new UnitData[0]));
        manager.onValueChanged(0, entries.size(), entries.size());
    }

    @Override
	public void updateRange() {
        // Widens the range computed by super.updateRange so that both ends of every column fit.
        super.updateRange();

        double[][] values = table.getValues();
        if (values == null) {
            return;
        }
        double high, low;
        for (int i = 0; i < values.length; i++) {
            high = Math.max(values[i][0], values[i][1]);
            low = Math.min(values[i][0], values[i][1]);
            max = Math.max(max, high);
            min = Math.min(min, low);
        }
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        if (!visible) {
            return;
        }

        double[][] values = table.getValues();
        if (values == null) {
            return;
        }

        final int count = values.length;

        if (count == 0) {
            return;
        }

        // Only the first two colors are used: color[0] for rising columns and color[1] for falling
        // ones.
        int[] color = new int[2];
        color[0] = ChartUtil.parseColor(colors.get(0));
        color[1] = ChartUtil.parseColor(colors.get(1));

        final Paint.Style temp = paint.getStyle();
        final int oldColor = paint.getColor();
        final float oldStroke = paint.getStrokeWidth();

        paint.setStyle(Paint.Style.FILL);

        for (int i = 0; i < count; i++) {
            double width = getTickWidth(i);
            // Bars are spaced evenly across the full mainRange, one slot per value.
            double x = mainRange.left + mainRange.width * i / count;
            // Moving x right by half the tick width means the rectangle built below, offset back
            // by the same half, starts at the slot's left edge.
            x += width / 2f;
            double open = values[i][0];
            double close = values[i][1];

            // A row whose start is above its end is a falling column. The shape is chosen by
            // comparing color values, so if both colors parse to the same int, every box is drawn
            // as a cross.
            int c = open > close ? color[1] : color[0];

            // Boxes are the whole steps between the two ends, stacked upward from the lower end. A
            // rising row 100 to 106 with step 2 gives boxes 100–102, 102–104 and 104–106. Any
            // partial step left over is not drawn.
            int segments = (int) (Math.abs(open - close) / m_dStep);

            paint.setColor(c);
            for (int segIndex = 0; segIndex < segments; segIndex++) {
                double min = values[i][0] < values[i][1] ? values[i][0] : values[i][1];

                // y1 is the pixel of the box's lower value and y2 that of its upper value, so the
                // rectangle starts at y2 with height y1 - y2.
                final double y1 = valueToPixel(min + segIndex * m_dStep);
                final double y2 = valueToPixel(min + (segIndex + 1) * m_dStep);
                ChartRect area = new ChartRect(x - width / 2f, y2, width, y1 - y2);

                Path path = new Path();
                // Rising boxes are stroked crosses with a 2-pixel line. Falling boxes are filled
                // ovals, which also receive mainRange.
                if (c == color[0]) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.f);
                    ShapeDrawer.drawCross(canvas, area, path, paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    ShapeDrawer.drawOval(canvas, mainRange, area, path,
                            paint);
                }
                paths.addPath(path);
            }
        }

        // Restores the style, color and stroke width, all of which the loop changes.
        paint.setStyle(temp);
        paint.setColor(oldColor);
        paint.setStrokeWidth(oldStroke);
    }

    @Override
    public String getLabel() {
        final String valueFormat = getFormat();
        // The label shows the first info label with m_nPeriod and the second with the current
        // step, formatted with getFormat.
        final String value = String.format(valueFormat, m_dStep);

        return String.format(" %s : %d, %s : %s",
                infoLabels.get(0),
                m_nPeriod,
                infoLabels.get(1), value);
    }


    @Override
    public void readParams() {

        // params.get(0) supplies the reversal distance in boxes and replaces the default of 3.
        // Because the constructor calls readParams, params must already hold a value at that
        // point.
        m_nPeriod = params.get(0).intValue();

        customRange = true;
        prepare();
    }

    private int compare(double x, double y) {
        // Returns -1 when x > y, 1 when x < y, and 0 otherwise, including when either value is
        // NaN.
        return (x > y) ? -1 : ((x < y) ? 1 : 0);
    }

    @Override
    public int getTypeId() {
        return WINDOW_SIZE;
    }
}
