package axis.form.customs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;

/** The day-candle grid cell: its cell string, then a live push for its code, colour the candle up or down. */
@RunWith(RobolectricTestRunner.class)
public class AxBongChartViewTest {
	@Test
	public void pushForItsCodeTurnsTheCandle() {
		AxisLayout.initializeLayout(Robolectric.buildActivity(Activity.class).setup().get(), 360, 640);
		AxBongChartView cell = new AxBongChartView(RuntimeEnvironment.getApplication(), new fmProperties.foLayoutProperties(), new Rect(0, 0, 100, 40));
		cell.setData("005930,70000\t71000\t69000\t70500\t91000\t49000\t70000", true);
		int up = ReflectionHelpers.getField(cell, "m_nChartColor");
		AxisPush push = new AxisPush("69500700007100069000");
		push.setData(23, 0, 5);
		push.setData(29, 5, 10);
		push.setData(30, 10, 15);
		push.setData(31, 15, 20);
		cell.pushObject("000660", null, push);
		assertEquals(up, (int) ReflectionHelpers.getField(cell, "m_nChartColor"));
		cell.pushObject("005930", null, push);
		assertEquals((int) ReflectionHelpers.getField(cell, "DOWN_COLOR"), (int) ReflectionHelpers.getField(cell, "m_nChartColor"));
	}
}
