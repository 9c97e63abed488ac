package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.cyvero.config.AppContainer;
import app.cyvero.config.BillingHost;
import app.cyvero.voice.ServiceSession;
import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.custom.chart.CandleData;
import axis.form.define.AxisForm;

/** AxAIChartView (C3): candle requests tagged by period, the reply's code, and a real-time tick into its chart. */
@RunWith(RobolectricTestRunner.class)
public class AxAIChartViewTest {
    private final ArrayList<Object[]> sent = new ArrayList<>();

    private AxAIChartView chart() {
        // MainActivity sets the host before any form opens
        AppContainer.instance.setHost(new BillingHost(RuntimeEnvironment.getApplication(), new ServiceSession(RuntimeEnvironment.getApplication(), false)));
        AxAIChartView chart = new AxAIChartView(RuntimeEnvironment.getApplication(), new fmProperties.foLayoutProperties(), new Rect(0, 0, 600, 400));
        chart.setOnObjectEventListener(new AxisForm.OnObjectEventListener() {
            public Message OnObject(Message msg, Object obj) { sent.add(((AxisEvents.evArgs) msg.obj).m_obj); return null; }
            public int createView(Rect size, ViewGroup obj) { return 0; }
            public void closeView(int type, ViewGroup view) {}
            public boolean attachForm(int type, String body) { return false; }
            public Object getObject(String name) { return null; }
            public boolean getWait() { return false; }
        });
        return chart;
    }

    @Test
    public void requestsAreTaggedByTheirPeriod() {
        AxAIChartView chart = chart();
        chart.lu_requestTR("005930");
        chart.setSendWeekCandles(true);
        chart.setSendMonthCandles(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, sent.size());
        assertEquals("PIBOMGOP", sent.get(0)[2]);
        assertTrue(new String((byte[]) sent.get(0)[3]).startsWith("1301\u007f005930\t"));
        int[] tags = {1, 18, 19};
        for (int i = 0; i < 3; i++) assertEquals(tags[i], sent.get(i)[1]);
        // The week request asks for week candles (chart type 2 at byte 13 of the grid header).
        String week = new String((byte[]) sent.get(1)[3]);
        assertEquals(2, week.charAt(week.indexOf("?5500\u007f") + 6 + 13));
    }

    @Test
    public void aTickOfTheReplysCodeReachesTheChart() {
        AxAIChartView chart = chart();
        chart.lu_requestTR("005930");
        StringBuilder reply = new StringBuilder("005930");
        for (int i = 1; i < 14; i++) reply.append("\r").append(i == 13 ? "15000" : i == 11 ? "+1.25" : "");
        reply.append("\r").append(String.format("%136s", "")).append("\r\r");
        byte[] data = (reply + "stale tail bytes").getBytes();
        chart.setData(data, reply.length(), 1);
        shadowOf(Looper.getMainLooper()).idle();

        AxisPush push = new AxisPush("+1.2509300015100100");
        push.setData(33, 0, 5);
        push.setData(34, 5, 11);
        push.setData(23, 11, 16);
        push.setData(27, 16, 19);
        chart.pushObject("005930", null, push);
        shadowOf(Looper.getMainLooper()).idle();
        CandleData[] candles = chart.getChart().getCandles();
        assertEquals(1, candles.length);
        assertEquals(15100f, candles[0].getM_fClose(), 0f);
        assertEquals("093000", candles[0].getM_strTime());
    }
}
