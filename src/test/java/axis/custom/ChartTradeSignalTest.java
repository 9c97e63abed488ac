package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import axis.common.AxisEvents;
import axis.common.fmProperties;
import axis.custom.chart.ChartView;
import axis.custom.chart.ChartViewTest;
import axis.custom.define.AxisFormInterface;
import axis.form.customs.AxChartTradeSignal;

/** ChartTradeSignal (C5): the trade-signal record handed to the scripts and drawn as lines on its chart control. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTradeSignalTest {
    @Test
    public void theRecordGoesToTheScriptsAndTheChart() {
        ArrayList<String> scripts = new ArrayList<>();
        AxChartTradeSignal chart = new AxChartTradeSignal(RuntimeEnvironment.getApplication(), new fmProperties.foLayoutProperties(), new Rect(0, 0, 600, 400));
        AxisFormInterface form = new AxisFormInterface();
        form.m_FormInterface = (AxisFormInterface.piAxisFormInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AxisFormInterface.piAxisFormInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("runScript")) scripts.add(args[0] + ":" + args[1]);
                    return method.getName().equals("getObject") ? chart : null;
                });
        ChartTradeSignal signal = new ChartTradeSignal(RuntimeEnvironment.getApplication(), form);

        // code 12, gubn 1, csts 2, sday 8, stime 6, sprc 9, kprc 9, krat 7, cprc 9, crat 7, mppr, supr, prpr, prc7, sdpr, hdpr 9 each, aday 8, atim 6, aprc 9
        String record = String.format("%-12s%-1s%-2s%-8s%-6s%9s%9s%7s%9s%7s%9s%9s%9s%9s%9s%9s%-8s%-6s%9s",
                "005930", "1", "01", "20230315", "093000", "1300", "1100", "-15.38", "1400", "7.69", "1500", "1000", "", "", "1200", "1450", "", "", "");
        assertEquals(147, record.length());
        Message message = new Message();
        message.obj = record.getBytes();
        message.arg2 = 1;
        signal.onRecv(1, message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("setLineInfo:0315||1,300||1,200||1,450||1,500||1,000||7.69", scripts.get(0));
        assertEquals("refreshChart:", scripts.get(1));

        AxisEvents.evArgs command = new AxisEvents.evArgs();
        command.m_obj = new Object[]{"initialIndicator", "0"};
        Message run = new Message();
        run.obj = command;
        signal.onRecv(4, run);
        assertEquals("005930", signal.getChartSignalData().getM_strCode());

        // The chart draws the entry price across its candles.
        ChartView view = chart.getChart();
        view.receiveCandleData(ChartViewTest.candles(100, 1000, 6, 1));
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 400);
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int longest = 0;
        for (int y = 0; y < 400; y++) {
            int run2 = 0;
            for (int x = 0; x < 520; x++) if (bitmap.getPixel(x, y) == 0xFFE3403D) run2++;
            longest = Math.max(longest, run2);
        }
        assertTrue(longest >= 500);
    }
}
