package app.chart.fibonacci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.cache.ChartStore;
import app.cache.TreeNode;
import app.chart.ChartTheme;
import app.chart.draw.ChartRect;
import app.chart.fibonacci2.BandRenderer;
import app.chart.fibonacci2.FibonacciArcs2;
import app.chart.fibonacci2.FibonacciFans;
import app.chart.fibonacci2.FibonacciRetracement2;
import app.chart.fibonacci2.PriceZones;
import app.chart.indicator.IndicatorFamiliesTest;
import app.chart.mark.EstimatePoint;
import app.chart.mark.EstimateRenderer;
import app.chart.model.UnitData;
import app.chart.renderer.marker.DateTickRenderer;

/** Each Fibonacci tool draws between its two anchors and is hit at the handle of its second anchor; the equal-interval ticks. */
@RunWith(RobolectricTestRunner.class)
public class FibonacciToolsTest {
    @Test
    public void everyToolDrawsAndIsHitAtItsSecondAnchor() {
        TreeNode node = toolNode();
        Paint paint = new Paint();
        EstimateRenderer[] tools = {new FibonacciTimeZones(node, paint), new FibonacciSpeedFan(node, paint),
            new FibonacciFan(node, paint), new FibonacciArcs(node, paint), new FibonacciRetracement(node, paint),
            new BandRenderer(node, paint), new PriceZones(node, paint), new FibonacciFans(node, paint),
            new FibonacciArcs2(node, paint), new FibonacciRetracement2(node, paint)};
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        for (int t = 0; t < tools.length; t++) {
            EstimateRenderer tool = tools[t];
            tool.data = IndicatorFamiliesTest.bars(8);
            tool.data.getBars().getBarArray()[15].data[1] = 135;
            tool.setMainRange(new ChartRect(0, 0, 300, 200));
            tool.setVisibleCount(30);
            tool.reset();
            tool.setMax(140);
            tool.setMin(90);
            tool.estimate.points.add(point(5, 100));
            tool.estimate.points.add(point(15, 120));
            // A selected tool draws dashed, with handles; a strip down the second anchor's bar meets
            // its handle, wherever the tool puts it on that bar.
            tool.dashed = true;
            tool.draw(canvas);
            int x = (int) tool.getBarCenter(15);
            assertTrue(tool.getClass().getName(), tool.hitTest(new Region(x - 3, 0, x + 3, 200)));
            // Tools 80, 81 and 84 span the highs and lows of every bar between the anchors, the later one's too: that
            // handle sits on bar 15's 135, 20 px below the top.
            if (tool instanceof BandRenderer || tool instanceof PriceZones || tool instanceof FibonacciRetracement2)
                assertTrue(tool.getClass().getName(), tool.hitTest(new Region(x - 2, 18, x + 2, 22)));
        }
    }

    /**
     * The equal-interval tool marks every fifth bar with its time; where the chart lays out places past the newest of its
     * 30 bars (40 here), the ticks end at that bar, whose time labels the last one.
     */
    @Test
    public void dateTicksEndAtTheNewestBar() {
        DateTickRenderer tool = new DateTickRenderer(toolNode(), new Paint());
        tool.data = IndicatorFamiliesTest.bars(8);
        UnitData[] bars = tool.data.getBars().getBarArray();
        for (int i = 0; i < bars.length; i++) {
            bars[i].date = "20261218";
            bars[i].time = String.format("%02d%02d00", 9 + i / 60, i % 60);
        }
        tool.setMainRange(new ChartRect(0, 0, 400, 200));
        tool.setVisibleCount(40);
        tool.reset();
        tool.estimate.points.add(point(5, 100));
        tool.estimate.points.add(point(10, 100));
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        tool.draw(canvas);
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++)
            labels.add(drawn.getDrawnTextEvent(i).text);
        assertEquals(Arrays.asList("09:00", "09:05", "09:10", "09:15", "09:20", "09:25"), labels);
    }

    /** A drawing's node under a view manager that gives the tick font, with a red line. */
    private static TreeNode toolNode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChartStore.getInstance().setContext(activity);
        ChartTheme.init(activity);
        TreeNode viewManager = new TreeNode();
        HashMap<String, Object> font = new HashMap<>();
        font.put("fontSize", 10);
        font.put("fontColor", "#000000");
        viewManager.putData("view_manager_bottom_tick_font", font);
        TreeNode node = new TreeNode();
        viewManager.addChild(node);
        HashMap<String, Object> line = new HashMap<>();
        line.put("color", "#ff0000");
        line.put("width", 1);
        node.putData("estimate_line", line);
        return node;
    }

    private static EstimatePoint point(int index, double value) {
        EstimatePoint point = new EstimatePoint();
        point.index = index;
        point.value = value;
        return point;
    }
}
