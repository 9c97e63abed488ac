package app.chart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.chart.model.LineStyle;
import app.chart.model.RenderOptions;

import app.chart.draw.ChartRect;
import app.chart.model.Series;
import app.chart.model.TreeNode;
import app.chart.model.UnitData;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.settings.IndicatorSettingsView;

/** The chart library as its host drives it: zoom and the crosshair mode (D6), each indicator's editor (D7). */
@RunWith(RobolectricTestRunner.class)
public class ChartContainerViewTest {

    /** The host's TR parser: "date,open,high,low,close,volume" lines. */
    static class LineParser implements AxChartTrListener {
        public void onChartDataUpdate(int key, Object dataKey, Object list) {}
        public void onChartDataRemove(int key, Object dataKey, Object list) {}
        public void onChartPropertyChange(Object key, TreeNode list) {}
        public String parseChartData(int serviceID, byte[] data, Series series) {
            String[] lines = new String(data).split("\n");
            UnitData[] bars = new UnitData[lines.length];
            for (int i = 0; i < lines.length; i++) {
                String[] f = lines[i].split(",");
                bars[i] = new UnitData();
                bars[i].date = f[0];
                bars[i].time = "000000";
                bars[i].data = new double[6];
                for (int j = 0; j < 5; j++) bars[i].data[j] = Double.parseDouble(f[j + 1]);
            }
            series.getBars().setBarArray(bars);
            series.setPeriod(serviceID);
            return "";
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private ChartContainerView host() {
        ChartContainerView view = new ChartContainerView(activity);
        view.setAxChartTrParserListsner(new LineParser());
        view.initChartViews(new int[]{0, 1}, new ChartRect[]{new ChartRect(60, 0, 480, 923), new ChartRect(0, 0, 60, 923)});
        activity.setContentView(view);
        view.setIndicatorEnabled("", true);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            double close = 100 + i % 10;
            text.append(String.format("2026%02d%02d,%s,%s,%s,%s,1000\n", 1 + i / 28, 1 + i % 28, close - 1, close + 2, close - 2, close));
        }
        view.getChartDataString(361, 0, text.toString().trim().getBytes(), "005930", true);
        layout(view);
        return view;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(923, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 540, 923);
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(540, 923, android.graphics.Bitmap.Config.ARGB_8888)));
    }

    private static ChartView3 manager(ChartContainerView view) {
        return ((ChartView2) view.getChildAt(0)).getViewManager(0);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void zoomAndCrosshair() {
        ChartContainerView view = host();
        ChartView3 chart = manager(view);
        int count = ((Number) view.getChartValue(0, "", "view_manager_viewing_count")).intValue();
        touch(chart, MotionEvent.ACTION_DOWN, 250, 300);
        pinch(chart, 100);
        pinch(chart, 300);
        touch(chart, MotionEvent.ACTION_UP, 250, 300);
        assertTrue(((Number) view.getChartValue(0, "", "view_manager_viewing_count")).intValue() < count);

        // With the crosshair board on, a drag moves the crosshair, not the chart.
        view.setChartValue(-1, "", "chartview_information_board_mode", true);
        String zoomed = chart.getPriceCsv(false);
        touch(chart, MotionEvent.ACTION_DOWN, 300, 300);
        touch(chart, MotionEvent.ACTION_MOVE, 200, 300);
        layout(view);
        touch(chart, MotionEvent.ACTION_UP, 200, 300);
        assertEquals(zoomed, chart.getPriceCsv(false));
    }

    /** A two-finger move with the fingers span pixels apart. */
    private static void pinch(View v, float span) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].x = 250 + (i == 0 ? -span : span) / 2;
            coords[i].y = 300;
        }
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** J10: the editor each indicator key gets from setIndicatorView (the sub and overlay codes of IndicatorRegistry). */
    private static final String[] EDITOR_KEYS = {
        "SUB_VOLUME", "SUB_MACD", "SUB_MACD_OSC", "SUB_SFAST", "SUB_SSLOW", "SUB_RSI", "SUB_CCI", "SUB_ABRATIO", "SUB_DMI",
        "SUB_MFI", "SUB_MOMENTUM", "SUB_NVI", "SUB_OBV", "SUB_SONAR", "SUB_SONAMOMENTUM", "SUB_STDEV", "SUB_ADLINE",
        "SUB_PRICE_OSC", "SUB_PRICE_ROC", "SUB_STOCHASTIC_OSC", "SUB_TRIX", "SUB_VR", "SUB_WILLIAMSR", "SUB_PSYCHOLOGY",
        "SUB_DISPARITY", "SUB_ADX", "SUB_CHAIKINS_OSC", "SUB_MASS_INDEX", "SUB_REVERSE", "SUB_VOLUME_OSC", "SUB_FOREIGN",
        "SUB_ORGANIZATION", "SUB_PERSONAL", "OVERRAY_MA", "OVERRAY_ENVELOPE", "OVERRAY_BOLLINGER_BAND", "OVERRAY_PRICECHANNEL",
        "OVERRAY_DEMARK", "OVERRAY_ZIGZAG", "OVERRAY_ILMOK", "OVERRAY_PARABOLIC_SAR", "OVERRAY_PIVOT", "OVERRAY_NET",
        "OVERRAY_SELLING_BAR",
    };

    @Test
    public void settingsEditorOpensForEachIndicatorKey() {
        ChartContainerView view = host();
        listen(view, new boolean[1]);
        for (String key : EDITOR_KEYS) view.setIndicatorEnabled(key, true);
        layout(view);
        for (String key : EDITOR_KEYS) {
            view.showChartSettingTab(3, key);
            FrameLayout root = ChartSettingsPanel.getInstance().rootLayer;
            IndicatorSettingsView editor = (IndicatorSettingsView) root.getChildAt(root.getChildCount() - 1);
            assertEquals(key, 1, editor.contentContainer.getChildCount());
            ChartSettingsPanel.getInstance().notifyClose();
        }
    }

    private static void listen(ChartContainerView view, final boolean[] changed) {
        view.setOnAxisChartChannelListener(new ChartContainerView.ChartEventListener() {
            public void onRequestChartData(ArrayList<ArrayList<RenderOptions>> list) {}
            public void onViewManagerTouchwithChartDataProperty(int id, ArrayList<RenderOptions> list) {}
            public void onChartSettingChange() { changed[0] = true; }
            public void onSendTRwithChartDataProperty(int id, ArrayList<RenderOptions> list) {}
            public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int region, String name, String type, LineStyle params) {}
        });
    }
}
