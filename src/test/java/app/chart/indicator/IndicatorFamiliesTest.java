/*
 * Checks several indicator families against values worked by hand from the synthetic bars of
 * bars(). node() builds the config tree an indicator reads: id, parameter list, visibility and six
 * colours; bound() attaches bars and recomputes. Rows that are -1e20 mark bars with too little
 * history for the indicator's period. Further tests cover layout (bar centres, tick width, index
 * lookup), the swing line's turns and path end, and how SeriesAligner pads a shorter series.
 */
package app.chart.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import app.cache.ChartStore;
import app.cache.TreeNode;
import app.chart.ChartTheme;
import app.chart.draw.ChartRect;
import app.chart.indicator2.LineIndicator;
import app.chart.indicator3.MovingAverage;
import app.chart.indicator3.SwingLineIndicator;
import app.chart.indicator4.BaseIndicator;
import app.chart.indicator4.ChangeIndicator;
import app.chart.indicator4.CloudIndicator;
import app.chart.indicator4.EscortIndicator;
import app.chart.indicator4.Precede1Indicator;
import app.chart.indicator4.Precede2Indicator;
import app.chart.indicator5.MomentumRatioIndicator;
import app.chart.indicator5.RocIndicator;
import app.chart.model.Series;
import app.chart.model.SeriesAligner;
import app.chart.model.SeriesManager;
import app.chart.model.UnitData;

/** Each indicator family computes its rows from bars made here (close = 100 + i). */
@RunWith(RobolectricTestRunner.class)
public class IndicatorFamiliesTest {
    private final Paint paint = new Paint();

    @Before
    public void loadConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChartStore.getInstance().setContext(activity);
        ChartTheme.init(activity);
    }

    /** 30 bars: open close-1, high close+2, low close-2, close 100+i (less wave on every other five), volume 1000+10i. */
    public static Series bars(double wave) {
        UnitData[] units = new UnitData[30];
        for (int i = 0; i < units.length; i++) {
            units[i] = new UnitData();
            // i / 5 % 2 is 1 for bars 5-9, 15-19 and 25-29; with wave 8, bar 15 closes at 115 - 8
            // = 107.
            double close = 100 + i - wave * (i / 5 % 2);
            units[i].data = new double[]{close - 1, close + 2, close - 2, close, 1000 + 10 * i, 0, 0, 0, 0, 0};
        }
        Series series = new Series();
        series.getBars().setBarArray(units);
        series.setCode("000001");
        series.setName("Test");
        return series;
    }

    /**
     * Parameters go into indicator_index as a list; with none the list is empty.
     */
    static TreeNode node(int id, Integer... params) {
        TreeNode node = new TreeNode();
        node.putData("indicator_id", id);
        node.putData("indicator_index", new ArrayList<Number>(Arrays.asList(params)));
        node.putData("indicator_visible", true);
        node.putData("indicator_color", new ArrayList<String>(Arrays.asList("#ff0000", "#00ff00", "#0000ff", "#000000", "#ffffff", "#888888")));
        return node;
    }

    /**
     * Binds wave-free bars (close 100 + i) and recomputes the data table.
     */
    private static <T extends ChartSeries> T bound(T series) {
        series.setSeries(bars(0));
        series.onReset();
        return series;
    }

    @Test
    public void mainLineCopiesCloseAndLaysOutTheVisibleBars() {
        LineIndicator line = bound(new LineIndicator(node(20), paint, 0, 0));
        // Row 5 holds bar 5's close, 105.
        assertEquals(105, line.getDataTable().getValues()[5][0], 0);

        line.setMainRange(new ChartRect(0, 0, 300, 100));
        line.setFirstIndex(10);
        line.setVisibleCount(30);
        line.reset();
        line.updateRange();
        // Bars 10..29 share 300 pixels: 15 per slot, the tick the middle 12.
        assertEquals(7.5, line.getBarCenter(10), 1e-9);
        assertEquals(12, line.getTickWidth(29), 1e-9);
        assertEquals(29, line.indexAt(299));
        // Min and max are the closes of the first and last visible bars, 10 and 29.
        assertEquals(110, line.getMin(), 0);
        assertEquals(129, line.getMax(), 0);
    }

    @Test
    public void movingAverageOverlayAveragesTheClose() {
        MovingAverage ma = bound(new MovingAverage(node(2000, 5), paint, 0, 0));
        // The type id comes out one above the node's id.
        assertEquals(2001, ma.getTypeId());
        // Rows 0 to 3 have fewer than 5 closes; row 4 averages 100 to 104 to 102, and row 29
        // averages 125 to 129 to 127.
        assertEquals(-1e20, ma.getDataTable().getValues()[3][0], 0);
        assertEquals(102, ma.getDataTable().getValues()[4][0], 1e-9);
        assertEquals(127, ma.getDataTable().getValues()[29][0], 1e-9);
    }

    @Test
    public void ichimokuFillsItsLinesFromHighsAndLows() {
        TreeNode child = node(2300, 3, 5, 2, 2, 4);
        BaseIndicator base = new BaseIndicator(child, paint, 0, 0);
        EscortIndicator escort = new EscortIndicator(child, paint, 0, 2);
        Precede2Indicator precede2 = new Precede2Indicator(child, paint, 0, 4, 0);
        CloudIndicator cloud = new CloudIndicator(child, paint, 0, 5, 0);
        Precede1Indicator precede1 = new Precede1Indicator(child, paint, 0, 3, null, 0);
        // ChangeIndicator gets the other four and is bound last, so its one onReset fills their
        // tables too.
        ChangeIndicator change = bound(new ChangeIndicator(child, paint, 0, 1, base, precede1, precede2, escort, cloud));
        // Conversion line over 3 bars at bar 2: (104 + 98) / 2; base line over 5 bars at bar 4.
        assertEquals(101, change.getDataTable().getValues()[2][0], 0);
        assertEquals(102, base.getDataTable().getValues()[4][0], 0);
        // Row 3 is short of the 5 bars the base line needs.
        assertEquals(-1e20, base.getDataTable().getValues()[3][0], 0);
        // Leading span 2 over 4 bars, 2 slots on: at slot 5 the midpoint of bars 0-3, (105 + 98) / 2.
        assertEquals(101.5, precede2.getDataTable().getValues()[5][0], 0);
    }

    @Test
    public void subIndicatorRateOfChangeComparesWithTheCloseTenBarsBack() {
        RocIndicator roc = bound(new RocIndicator(node(5180, 10), paint, 0, 0));
        // Row 10: (110 - 100) / 100 * 100 = 10; row 9 has no close ten bars back.
        assertEquals(-1e20, roc.getDataTable().getValues()[9][0], 0);
        assertEquals(10, roc.getDataTable().getValues()[10][0], 1e-9);
    }

    /** With only rising bars in the window the flow ratio oscillator sits at its top, 100. */
    @Test
    public void flowRatioOfOnlyRisingBarsIsAHundred() {
        MomentumRatioIndicator mfi = bound(new MomentumRatioIndicator(node(6210, 14), paint, 0, 0));
        // Row 20 has a full 14-bar window of rising closes.
        assertEquals(100, mfi.getDataTable().getValues()[20][0], 1e-9);
    }

    /** The zigzag turns when the close, not the open, passes 5% from the last extreme (a flat open here). */
    @Test
    public void swingLineTurnsOnTheClose() {
        Series series = bars(20);
        // With wave 20 the close drops from 104 at bar 4 to 85 at bar 5 and climbs from 89 at bar
        // 9 to 110 at bar 10, each far beyond 5%.
        for (UnitData bar : series.getBars().getBarArray()) bar.data[0] = 100;
        TreeNode node = node(2500);
        node.putData("indicator_index", new ArrayList<Number>(Arrays.asList(0.05)));
        SwingLineIndicator swing = new SwingLineIndicator(node, paint, 0, 0);
        swing.setSeries(series);
        swing.onReset();
        assertTrue(swing.getDataTable().getRowCount() > 2);
    }

    /** The zigzag's line runs on from its last pivot to the last bar's close (its end point lay one slot past the bars and was never drawn). */
    @Test
    public void swingLineRunsToTheLastBar() {
        TreeNode node = node(2500);
        node.putData("indicator_index", new ArrayList<Number>(Arrays.asList(0.05)));
        node.putData("indicator_line_width", 1);
        SwingLineIndicator swing = new SwingLineIndicator(node, paint, 0, 0);
        swing.setSeries(bars(20));
        swing.onReset();
        swing.setMainRange(new ChartRect(0, 0, 300, 100));
        swing.setVisibleCount(30);
        swing.reset();
        swing.updateRange();
        swing.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        android.graphics.RectF box = new android.graphics.RectF();
        // computeBounds with exact set measures the path as drawn, so its right edge is where the
        // line ends.
        swing.paths.computeBounds(box, true);
        assertEquals(swing.getBarCenter(29), box.right, 1e-3);
    }

    /** A shorter series is padded in front with the dates of the longest one's oldest bars. */
    @Test
    public void alignerPadsWithTheOldestDates() {
        SeriesManager manager = new SeriesManager();
        Series base = bars(0), shorter = bars(0);
        // Base bars get consecutive day strings, bar i holding day i + 1.
        for (int i = 0; i < 30; i++) base.getBars().getBarArray()[i].date = String.format("202601%02d", i + 1);
        shorter.setName("Other");
        // The shorter series holds base bars 3 to 29, so it lacks the first three.
        shorter.getBars().setBarArray(Arrays.copyOfRange(base.getBars().getBarArray(), 3, 30));
        manager.putSeries(base);
        manager.putSeries(shorter);
        SeriesAligner.alignPoints(manager, 0, true);
        // After alignment its bar 0 carries base bar 0's date and its bar 3 base bar 3's, the
        // first bar it really had.
        assertEquals("20260101", manager.getSeries(true, 1).getBars().getBarArray()[0].date);
        assertEquals("20260104", manager.getSeries(true, 1).getBars().getBarArray()[3].date);
    }
}
