/*
 * Builds a chart data set holding the base code 20 plus one code under test, loads it into an
 * IndicatorManager, feeds eight bars to every indicator built, then lays out a range and draws
 * ticks, indicators and legend. For each row of CODES it checks that more than one indicator comes
 * out, that every indicator after index 0 falls in the row's family, and that calculateRange gives
 * a span with max above min. A second test shows that an unknown code and an unknown option build
 * nothing. A third shows where a line's colour comes from. setUp hands the activity to ChartStore,
 * ChartTheme and ScreenScale before any region or manager is made.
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import app.cache.ChartStore;
import app.cache.TreeNode;
import app.chart.ChartTheme;
import app.chart.ScreenScale;
import app.chart.draw.ChartRect;

/** Every registered code builds its series beside the main line; they compute from bars and draw in the region. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorManagerTest {
    /** code, indicator_option */
    private static final int[][] CODES = {
        {10, 0}, {20, 0}, {30, 0}, {40, 0}, {50, 0}, {60, 0}, {70, 0}, {100, 0}, {110, 0}, {120, 0}, {130, 0}, {140, 0},
        {700, 0}, {710, 0}, {901, 0}, {1010, 0}, {2000, 0}, {2100, 0}, {2200, 0}, {2300, 0}, {2400, 0}, {2500, 0},
        {3000, 0}, {3100, 0}, {3200, 0}, {3300, 0}, {4000, 0}, {4010, 0}, {4020, 0}, {4030, 0}, {4040, 0}, {4050, 0},
        {4060, 0}, {4070, 0}, {4080, 0}, {4090, 0}, {4100, 0}, {5000, 0}, {5100, 0}, {5110, 0}, {5120, 0}, {5130, 0},
        {5140, 0}, {5150, 0}, {5160, 0}, {5170, 0}, {5180, 0}, {5190, 0}, {6000, 0}, {6010, 0}, {6200, 0}, {6210, 0},
        {6220, 0}, {6230, 0}, {6240, 0}, {6300, 0}, {6300, 1}, {7000, 0}, {7010, 0}, {9010, 0}, {9010, 1}, {9020, 0},
        {9020, 1}, {9030, 0}, {9030, 1},
    };
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity per test, given to the chart singletons in this order before anything
        // reads theme or scale.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChartStore.getInstance().setContext(activity);
        ChartTheme.init(activity);
        ScreenScale.init(activity);
    }

    /**
     * Builds the tree view → region → dataSet and returns the dataSet, whose children are the
     * indicator nodes the manager loads. The view node carries the legend font size, which
     * price-tick side is on (right only) and the tick font. Arguments are read in (code, option)
     * pairs, so an odd count throws at codesAndOptions[i + 1].
     */
    private static TreeNode region(int... codesAndOptions) {
        TreeNode view = new TreeNode();
        view.putData("view_manager_legend_font_size", 10);
        view.putData("view_manager_left_price_tick_width", false);
        view.putData("view_manager_right_price_tick_width", true);
        HashMap<String, Object> font = new HashMap<>();
        font.put("fontSize", 10);
        font.put("fontColor", "ff303030");
        view.putData("view_manager_price_tick_font", font);
        TreeNode region = new TreeNode();
        view.addChild(region);
        TreeNode dataSet = new TreeNode();
        region.addChild(dataSet);
        for (int i = 0; i < codesAndOptions.length; i += 2) {
            // The shared helper makes the node for the code; its other arguments are the same for
            // every code, so only code and option differ between rows.
            TreeNode child = IndicatorFamiliesTest.node(codesAndOptions[i], 3, 5, 2, 2, 8, 3);
            child.putData("indicator_option", codesAndOptions[i + 1]);
            child.putData("indicator_line_width", 1);
            child.putData("indicator_data_index", 0);
            // the selling bar colours nine rows
            child.putData("indicator_color", new ArrayList<String>(java.util.Collections.nCopies(9, "#ff0000")));
            // Two empty line entries; the colour test writes indicator_custom_color into entry 1,
            // so that index has to exist.
            ArrayList<HashMap<String, Object>> lines = new ArrayList<>();
            lines.add(new HashMap<String, Object>());
            lines.add(new HashMap<String, Object>());
            child.putData("indicator_array", lines);
            dataSet.addChild(child);
        }
        return dataSet;
    }

    /**
     * A new Paint and the test activity per manager; the listener ignores both callbacks and is
     * set before loadIndicators runs.
     */
    private IndicatorManager load(TreeNode dataSet) {
        IndicatorManager manager = new IndicatorManager(new Paint(), activity);
        manager.setListener(new IndicatorManager.Listener() {
            public void onValueChanged(int first, int visibleCount, int start) {}
            public void onEmpty() {}
        });
        manager.loadIndicators(dataSet);
        return manager;
    }

    @Test
    public void everyCodeComputesAndDrawsItsSeries() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // Each row gets a fresh manager with code 20 loaded first, so index 0 is the base line and
        // the code under test starts at index 1. The family check below for every i ≥ 1 only
        // passes if code 20 builds exactly one indicator.
        for (int[] row : CODES) {
            String code = row[0] + "/" + row[1];
            IndicatorManager manager = load(region(20, 0, row[0], row[1]));
            assertTrue(code, manager.getCount() > 1);
            manager.getIndicator(0).setSeries(IndicatorFamiliesTest.bars(8));
            for (int i = 1; i < manager.getCount(); i++) {
                int id = manager.getIndicator(i).getTypeId();
                // For 9xxx rows the id is rounded down to hundreds and must give 900, so any id
                // from 900 to 999 passes for 9010, 9020 or 9030. For the rest it is rounded down
                // to tens and must equal the code: an id of 4035 gives 4030. Code 6000 also
                // accepts ids that round to 6010.
                int family = row[0] / 100 == 9 ? id / 100 * 100 : id / 10 * 10 == 6010 && row[0] == 6000 ? 6000 : id / 10 * 10;
                assertEquals(code, row[0] / 100 == 9 ? 900 : row[0], family);
                manager.getIndicator(i).setSeries(IndicatorFamiliesTest.bars(8));
            }
            manager.release();
            // The range is 360 wide inside a 400-pixel bitmap, leaving a 40-pixel strip on the
            // right where the price ticks go; the bottom 30 pixels are margin.
            manager.setRange(new ChartRect(0, 0, 360, 300));
            manager.setTopMargin(0);
            manager.setBottomMargin(30);
            manager.dispatchFirst();
            manager.calculateRange();
            // A non-empty span shows the eight bars reached at least one indicator's values.
            assertTrue(code, manager.getMaxValue() > manager.getMinValue());
            manager.drawPriceTicks(canvas);
            manager.drawIndicators(canvas);
            manager.drawLegend(canvas);
        }
    }

    @Test
    public void unknownCodesAndOptionsBuildNothingAndOverlaysDrawTheTicks() {
        TreeNode dataSet = region(12345, 0, 9010, 7, 2000, 0);
        IndicatorManager manager = load(dataSet);
        // All three nodes are in the tree, but 12345 is no known code and 9010 only knows options
        // 0 and 1, so neither builds an indicator.
        assertEquals(3, dataSet.getChildCount());
        // Only the two moving averages of the 2000 child.
        assertEquals(2, manager.getCount());
        manager.getIndicator(0).setSeries(IndicatorFamiliesTest.bars(8));
        manager.getIndicator(1).setSeries(IndicatorFamiliesTest.bars(8));
        manager.release();
        manager.setRange(new ChartRect(0, 0, 360, 300));
        manager.setBottomMargin(30);
        manager.calculateRange();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        manager.drawPriceTicks(canvas);
        // With overlays only (both in 1000..3999) the first average labels the prices on the right side.
        assertTrue(org.robolectric.Shadows.shadowOf(canvas).getTextHistoryCount() > 0);
        // The first label sits at x 367, right of the range's edge at 360.
        assertEquals(367, org.robolectric.Shadows.shadowOf(canvas).getDrawnTextEvent(0).x, 0);
    }

    /** Each moving average of one code draws in its own colour of the list, the one its entry keeps once edited. */
    @Test
    public void eachLineOfACodeTakesItsOwnColour() {
        // Two identical data sets, so one can be edited while the other shows the list colours
        // alone.
        TreeNode[] dataSets = {region(2000, 0), region(2000, 0)};
        for (TreeNode dataSet : dataSets)
            dataSet.getChild(0).putData("indicator_color", new ArrayList<String>(java.util.Arrays.asList("ffff0000", "ff00ff00", "ff0000ff")));
        // The second average of code 2000 takes the second list colour, ff00ff00, parsed to an
        // ARGB int.
        assertEquals(0xff00ff00, load(dataSets[0]).getIndicator(1).getLegendColor());
        ((HashMap<String, Object>) ((ArrayList<?>) dataSets[1].getChild(0).getValue("indicator_array")).get(1)).put("indicator_custom_color", new ArrayList<String>(java.util.Arrays.asList("ff123456")));
        // Entry 1's custom colour now wins over its list colour, while entry 0 has none and keeps
        // the first list colour.
        IndicatorManager edited = load(dataSets[1]);
        assertEquals(0xff123456, edited.getIndicator(1).getLegendColor());
        assertEquals(0xffff0000, edited.getIndicator(0).getLegendColor());
    }
}
