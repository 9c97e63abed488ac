/*
 * Turns each bar's index-3 price into a run of equal-height boxes and draws them as filled or
 * outlined rounded rectangles. onReset takes a box height of 2% of the bars' overall range and
 * walks the prices from the first valid one. It emits one table row {upper, lower, direction} for
 * each whole box the price crosses. draw reads those rows back from the table and uses the
 * direction as an index into the configured colors and fill options. The constructor loads labels
 * before calling readParams because prepare reads the first two labels for the legend.
 */
package app.chart.indicator2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.draw.ChartRect;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;
import app.chart.ChartUtil;
import app.chart.ShapeDrawer;

import java.util.ArrayList;

public class BarIndicatorChart extends ColumnSeries {
    /**
     * getTypeId returns this value. The constructor drops its last digit (120 - 120 % 10 = 120) to
     * form the config key for both label lists.
     */
    private static final int WINDOW_SIZE = 120;

    /**
     * While this is set, onReset recomputes m_dStep on every reset. m_dStep is the box height and
     * is also the value getLabel shows.
     */
    private boolean m_bAutoStep = true;
    private double m_dStep;

    public BarIndicatorChart(TreeNode m_oParent, Paint paint,
                           int windowWidth, int windowHeight) {
        super(m_oParent, paint, windowWidth, windowHeight);
        labels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "DataText"});
        infoLabels = (ArrayList<String>) ChartConfig.getInstance().getNestedValue(dataMap, new String[]{String.valueOf(getTypeId() - getTypeId() % 10), "LabelText"});
        customRange = true;
        readParams();
    }

    /**
     * Row layout is {upper value, lower value, direction}. Direction is 0 for a rising box and 1
     * for a falling one, and draw uses it as an index into colors and the fill-option list.
     */
    private UnitData createEntry(String date, String time, double y0, double y1, int pos) {
        UnitData entry = new UnitData();
        entry.data = new double[]{y0, y1, pos};
        entry.date = date;
        entry.time = time;
        return entry;
    }

    /**
     * max and min are reset to ±1E20 before the scan, so only the current bars count. max comes
     * from index 1 and min from index 2 of each bar, not from the index-3 prices that onReset
     * walks.
     */
    private void updateRange2() {
        final UnitData[] dataGroup = data.getBars().getBarArray();
        max = -1E+20d;
        min = 1E+20d;
        for (int i = 0; i < dataGroup.length; i++) {
            max = Math.max(max, dataGroup[i].data[1]);
            min = Math.min(min, dataGroup[i].data[2]);
        }
    }

    private double computeStep() {
        // Example: max 110 and min 60 give (110 - 60) * 0.02 = 1.0. Equal max and min give 0, and
        // onReset then stops without rows.
        return (max - min) * 0.02d;
    }

    @Override
	public void prepare() {
        // Builds exactly two legend entries from labels[0] and labels[1], so labels must hold at
        // least two strings.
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
        // Clearing first means every early return below leaves the table empty instead of keeping
        // rows from older data.
        table.setUnitData(null);
        final UnitData[] dataGroup = data.getBars().getBarArray();
        if (dataGroup == null) {
            return;
        }

        final ArrayList<UnitData> entries = new ArrayList<>();
        final int total = dataGroup.length;
        if (total <= 0) {
            return;
        }

        double closeValue, m_dOpen = 0d ,  m_dClose = 0d ;

        int nStartIdx = firstValidIndex(data.getBars().getValues(3));
        // At least two prices are needed from the first valid one, so that there is a later price
        // to compare with the starting level.
        if (nStartIdx > total - 2) {
            return;
        }

        updateRange2();

        if (m_bAutoStep) {
            m_dStep = computeStep();
        }

        // Stops on a flat range, because every box count below divides by m_dStep.
        if (m_dStep == 0) {
            return;
        }

        for (int i = nStartIdx; i < total; i++) {
            closeValue = data.getBars().getBarArray()[i].data[3];
            // The scan stops at the first price equal to -1E20, and later bars are ignored.
            if (closeValue == -1E20) break;

            // m_dOpen and m_dClose start equal at the first price. After any box they are its top
            // and bottom, so rising moves are measured from the top and falling moves from the
            // bottom.
            if (i == nStartIdx) {
                m_dOpen = closeValue;
                m_dClose = closeValue;
            } else {
                boolean bUp = false;
                double diff = closeValue - m_dOpen;
                // dn is how far the price sits below the bottom of the last box. A move of less
                // than one step yields n = 0 or skips the bar entirely.
                double dn = m_dClose - closeValue;
                int n;
                // Example with step 2 and top 10: price 15 gives diff 5 and n = 2 (boxes 10–12 and
                // 12–14). Price 14 gives diff 4, an exact multiple, so n = 1.
                if (diff > 0.) {
                    bUp = true;
                    // an exact multiple of the step does not add the last box
                    n = (int)(diff/m_dStep) - ((diff % m_dStep == 0) ? 1 : 0);
                } else if (dn > 0.) {
                    diff = dn;
                    // Falling boxes use plain truncation. With bottom 10, step 2 and price 5, dn
                    // is 5 and n = 2 (boxes 10–8 and 8–6).
                    n = (int)(diff/m_dStep);
                } else {
                    continue;
                }
                for (int ii=0; ii < n; ii++) {
                    // Every box produced by one bar carries that bar's date and time. Each box
                    // moves both markers by one step in its direction.
                    String time = dataGroup[i].time;
                    String date = dataGroup[i].date;
                    if (bUp) {
                        entries.add(createEntry(date, time, (m_dOpen + m_dStep), m_dOpen, 0));
                        m_dClose = m_dOpen;
                        m_dOpen += m_dStep;
                    } else {
                        entries.add(createEntry(date, time, (m_dClose - m_dStep), m_dClose, 1));
                        m_dOpen = m_dClose;
                        m_dClose -= m_dStep;
                    }
                }

            }
        }

        table.setUnitData(entries.toArray(new UnitData[0]));
        // Reports the new row count through manager, passing the full size of entries for both
        // counts.
        manager.onValueChanged(0, entries.size(), entries.size());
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

        // Rows from findStart up to the smaller of visibleCount and the row count are drawn. If
        // the start is already at or past that limit, nothing is drawn.
        int startIndex = findStart(table);
        final int maxItems = Math.min(visibleCount, count);
        if (startIndex >= maxItems) {
            return;
        }
        // The column count of the first drawn row decides for every row whether index 1 is read.
        // With a single column, the lower edge is value 0.
        int nNum = values[startIndex].length;
        final int oldcolor = paint.getColor();
        double x;
        final Paint.Style temp = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);

        double y0, y1;

        // The fill-option list is indexed by the same direction value as colors. A missing list
        // means every box is filled, and a shorter list is padded with true up to colors.size().
        ArrayList<Boolean> oDataColorStyle = (ArrayList<Boolean>)view.getValue("indicator_color_fill_option");
        if(oDataColorStyle == null) {
            oDataColorStyle = new ArrayList<>();
            for(int i = 0; i < colors.size(); i++) {
                oDataColorStyle.add(true);
            }
        }

        int nDiff = colors.size() - oDataColorStyle.size();
        if(nDiff > 0) {
            for(int i = 0; i < nDiff; i++) {
                oDataColorStyle.add(true);
            }
        }

        for (int i = 0; i < maxItems - startIndex; i++) {
            Path path = new Path();
            // The centre x is truncated to a whole pixel before the rectangle is offset by half
            // the tick width.
            x = (int) getBarCenter(startIndex + i);

            y0 = values[startIndex + i][0];

            if (nNum == 1) {
                y1 = 0d;
            } else {
                y1 = values[startIndex + i][1];
            }

            y0 = valueToPixel(y0);
            y1 = valueToPixel(y1);

            if((Boolean) oDataColorStyle.get((int) values[startIndex + i][2])) {
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);
            }

            paint.setColor(ChartUtil.parseColor(colors.get((int) values[startIndex + i][2])));

            int nWidth = (int) getTickWidth(startIndex + i);

            ShapeDrawer.drawRoundRectPathRect(canvas, new ChartRect(x - (double) nWidth / 2f, y0, nWidth, y1 - y0),
                    path, paint);
            // Each shape drawn is also appended to paths.
            paths.addPath(path);
        }

        // Puts back the style and color saved before the loop, so paint leaves draw as it entered.
        paint.setStyle(temp);
        paint.setColor(oldcolor);
    }

    @Override
    public String getLabel() {
        final String valueFormat = getFormat();
        // The label is the first info label followed by the box height, formatted with getFormat.
        final String value = String.format(valueFormat, m_dStep);

        return String.format("%s : %s",
                infoLabels.get(0), value);
    }


    @Override
    public void readParams() {
        customRange = true;
        prepare();
    }

    @Override
    public int getTypeId() {
        return WINDOW_SIZE;
    }
}
