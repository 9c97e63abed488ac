/*
 * Builds a trend line from each bar's index-3 price, where each table row is one segment {start
 * price, end price}, and widens the value range to cover those segments. onReset adds a segment
 * for every price that continues the current run. It turns the direction only when a price breaks
 * a threshold taken from the last few segments or from a three-slot buffer of earlier run starts.
 * The last threshold computed for the final trend becomes m_dLevel, which getLabel shows. compare
 * and the three trend constants drive every branch of that single pass, and the buffers and
 * counters are rebuilt on each reset.
 */
package app.chart.indicator2;

import android.graphics.Paint;

import app.cache.ChartConfig;
import app.cache.TreeNode;
import app.chart.indicator.ColumnSeries;
import app.chart.model.Parameter;
import app.chart.model.UnitData;

import java.util.ArrayList;

public class PivotLevelChart extends ColumnSeries {
    /**
     * getTypeId returns this value. With its last digit removed (110 - 110 % 10 = 110) it is the
     * config key for both label lists.
     */
    private static final int WINDOW_SIZE = 110;

    private final int upTrend;
    private final int flatTrend;
    private final int downTrend;
    /**
     * Set at the end of onReset to h when the last trend is down and to l otherwise. It is 0 when
     * the matching threshold was never computed.
     */
    private double m_dLevel;

    public PivotLevelChart(TreeNode m_oParent, Paint paint,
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
     * Rows are {segment start, segment end}. The start may be above or below the end, which is why
     * updateRange takes the max and min of both.
     */
    private UnitData createEntry(String date, String time, double dHigh, double dLow) {
        UnitData entry = new UnitData();
        entry.data = new double[]{dHigh, dLow};
        entry.date = date;
        entry.time = time;
        return entry;
    }

    @Override
	public void prepare() {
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
        // dPivot holds the start price of the latest segment, and h and l hold the latest reversal
        // thresholds. All three persist across loop passes, so a reversal uses values set by
        // earlier bars.
        double dPivot = 0d, h = 0d, l = 0d;
        final ArrayList<UnitData> entries = new ArrayList<>();
        final UnitData[] dataGroup = data.getBars().getBarArray();
        if (dataGroup == null) {
            table.setUnitData(null);
            return;
        }
        final int total = dataGroup.length;
        if (total == 0) {
            table.setUnitData(null);
            return;
        }
        int nIdx;
        double dStoredPrice;
        double close;
        // prices where the last falling / rising runs started
        final double []dDownBuffer = new double[3];
        final double []dUpBuffer = new double[3];
        // nUp and nDown count filled buffer slots, up to 3. Once a buffer is full, each new push
        // drops its oldest slot.
        int nUp, nDown;

        // Two prices are needed from the first valid one; otherwise the table is cleared.
        int nStartIdx = firstValidIndex(data.getBars().getValues(3));
        if (nStartIdx > total - 2) {
            table.setUnitData(null);
            return;
        }
        if (nStartIdx > total - 2) {
            table.setUnitData(null);
            return;
        }

        nUp = nDown = 0;
        int nLastTrend = flatTrend;
        // dStoredPrice is the end of the last accepted segment. A price that neither extends the
        // run nor reverses it leaves this value unchanged, so later moves are measured from the
        // run's extreme.
        dStoredPrice = dataGroup[nStartIdx].data[3];

        for (int i = nStartIdx + 1; i < total; i++) {
            close = dataGroup[i].data[3];

            // compare returns 1 when the price is above dStoredPrice, -1 when below, and 0 when
            // equal.
            int comp = compare(dStoredPrice, close);
            if (comp != -1) {
                if (comp == 1) {
                    // A down trend turns up only on a price above h. With three recorded down
                    // starts, h is the oldest of them. Otherwise h is the highest value in the
                    // last four segments.
                    if (nLastTrend == downTrend) {
                        // reversal up only above the recent resistance
                        if (nDown == 3) {
                            h = dDownBuffer[0];
                        } else {
                            nIdx = entries.size() - 1;
                            h = -1E+20;

                            // Walks back from the newest segment and stops after four of them,
                            // covering indexes nIdx down to nIdx - 3.
                            for (int ii = nIdx; ii != -1; ii--) {
                                if (ii < nIdx - 3) break;

                                h = Math.max(h, entries.get(ii).data[0]);
                                h = Math.max(h, entries.get(ii).data[1]);
                            }
                        }

                        if (h < close) {
                            // The reversal segment starts at dPivot, which is the start of the
                            // last down segment rather than its end. The up buffer is then reset
                            // to that one price.
                            entries.add(createEntry(dataGroup[i].date, dataGroup[i].time, dPivot, close));
                            dUpBuffer[0] = dPivot;
                            dStoredPrice = close;
                            nLastTrend = upTrend;
                            nUp = 1;
                        }
                    } else if (nLastTrend == upTrend || nLastTrend == flatTrend) {
                        // In a flat or up trend, every higher price adds a segment from the
                        // previous end to this price and records the previous end as a run start.
                        if (nUp == 3) {
                            dUpBuffer[0] = dUpBuffer[1];
                            dUpBuffer[1] = dUpBuffer[2];
                            dUpBuffer[2] = dStoredPrice;
                        } else {
                            dUpBuffer[nUp] = dStoredPrice;
                            nUp++;
                        }

                        dPivot = dStoredPrice;

                        entries.add(createEntry(dataGroup[i].date, dataGroup[i].time, dStoredPrice, close));
                        dStoredPrice = close;
                        nLastTrend = upTrend;
                    }
                } else {
                    dStoredPrice = close;
                }
            } else {
                // The first move out of the flat state decides the direction. A lower price here
                // extends a down run in the same way a higher one extends an up run.
                if (nLastTrend == downTrend || nLastTrend == flatTrend) {
                    if (nDown == 3) {
                        dDownBuffer[0] = dDownBuffer[1];
                        dDownBuffer[1] = dDownBuffer[2];
                        dDownBuffer[2] = dStoredPrice;
                    } else {
                        dDownBuffer[nDown] = dStoredPrice;
                        nDown++;
                    }

                    entries.add(createEntry(dataGroup[i].date, dataGroup[i].time, dStoredPrice, close));
                    dPivot = dStoredPrice;
                    dStoredPrice = close;
                    nLastTrend = downTrend;
                } else if (nLastTrend == upTrend) {
                    // reversal down only below the recent support
                    if (nUp == 3) {
                        // Mirrors the upward check. l is the oldest of three recorded up starts,
                        // or else the lowest value in the last four segments, and the price must
                        // fall below it.
                        l = dUpBuffer[0];
                    } else {
                        nIdx = entries.size() - 1;
                        l = 1E+20;
                        for (int ii = nIdx; ii != -1; ii--) {
                            if (ii < nIdx - 3) break;
                            l = Math.min(l, entries.get(ii).data[0]);
                            l = Math.min(l, entries.get(ii).data[1]);
                        }
                    }
                    // Example: prices 10, 12, 14 give segments 10–12 and 12–14 with dPivot 12. A
                    // price of 11 stays above l = 10 and is ignored. A later 9 adds segment 12–9
                    // and turns the trend down.
                    if (l > close) {
                        entries.add(createEntry(dataGroup[i].date, dataGroup[i].time, dPivot, close));
                        dDownBuffer[0] = dPivot;
                        dStoredPrice = close;
                        nLastTrend = downTrend;
                        nDown = 1;
                    }
                }
            }
        }


        // m_dLevel takes the threshold that would end the final trend. h and l each keep the value
        // from the last check that computed them.
        if (nLastTrend == downTrend) {
            m_dLevel = h;
        } else {
            m_dLevel = l;
        }

        table.setUnitData(entries.toArray(new UnitData[0]));
        manager.onValueChanged(0, entries.size(), entries.size());
    }

    @Override
	public void updateRange() {
        // super.updateRange runs first. This loop only widens its max and min so that both ends of
        // every segment fit.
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
    public String getLabel() {
        final String valueFormat = getFormat();
        // Shown as the first info label followed by the level in brackets, formatted with
        // getFormat.
        final String value = String.format(valueFormat, m_dLevel);

        return String.format(" %s[%s]",
                infoLabels.get(0), value);
    }

    @Override
    public void readParams() {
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
