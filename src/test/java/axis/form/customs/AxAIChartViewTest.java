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
import axis.common.fmProperties;
import axis.form.define.AxisForm;

/** AxAIChartView (C3): candle requests tagged by period. */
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
}
