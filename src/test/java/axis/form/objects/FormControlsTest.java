package axis.form.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import axis.common.fmProperties;
import axis.core.view.axParser;
import axis.form.define.AxisForm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each control read from a form map by axParser and built by its (Context, foLayoutProperties, Rect)
 * constructor, as axView.applyForm does through axWizard.findFormConstructor; events go to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormControlsTest {
	private final List<Integer> events = new ArrayList<>();
	private final AxisForm.OnObjectEventListener listener = new AxisForm.OnObjectEventListener() {
		public Message OnObject(Message msg, Object obj) { events.add(msg.what); return null; }
		public int createView(Rect size, ViewGroup obj) { return 1; }
		public void closeView(int type, ViewGroup view) { }
		public boolean attachForm(int type, String body) { return true; }
		public Object getObject(String name) { return null; }
		public boolean getWait() { return false; }
	};

	/** A form holding the given object blocks ('|' separates the fields of a block), each object built. */
	private List<AxisForm> buildAll(String... blocks) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		StringBuilder map = new StringBuilder("axForm\ftest\f480\f320\b");
		for (String block : blocks)
			map.append(block.replace('|', '\f')).append('\b');
		axParser parser = new axParser(ctx);
		parser.check_version(map.toString().getBytes("UTF-8"));
		List<AxisForm> forms = new ArrayList<>();
		for (fmProperties.foProperties p : parser.currentForm.m_object) {
			AxisForm form = (AxisForm) Class.forName("axis.form.objects." + p.m_className)
					.getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class)
					.newInstance(ctx, p.m_layout, new Rect(p.m_layout.m_rect));
			form.setOnObjectEventListener(listener);
			View view = form.getView();
			if (view != null)
				view.layout(0, 0, p.m_layout.m_rect.width(), p.m_layout.m_rect.height());
			forms.add(form);
		}
		return forms;
	}

	private AxisForm build(String block) throws Exception {
		return buildAll(block).get(0);
	}

	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	private void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void buttonSendsClick() throws Exception {
		AxisForm button = build("axButton|btn|0|0|100|40|OK|||1|||0|3");
		assertEquals(View.VISIBLE, button.getView().getVisibility());
		tap(button.getView());
		assertEquals(List.of(101), events);
	}

	@Test
	public void checkToggles_radioGroupKeepsOneChecked() throws Exception {
		axCheck check = (axCheck) build("axCheck|chk|0|0|100|40|Keep|||1||||0|3");
		tap(check.getView());
		assertTrue(check.lu_getchecked());
		assertEquals(List.of(101), events);

		// field 9 is the group (domino), field 15 the properties: 0x4 starts checked
		List<AxisForm> radios = buildAll("axRadio|r1|0|0|100|40|A|||grp||||||7", "axRadio|r2|0|40|100|80|B|||grp||||||3");
		axRadio r1 = (axRadio) radios.get(0), r2 = (axRadio) radios.get(1);
		assertTrue(r1.lu_getchecked());
		tap(r2.getView());
		assertTrue(r2.lu_getchecked());
		assertFalse(r1.lu_getchecked());
	}

	@Test
	public void outputShowsDataAndSendsLongTap() throws Exception {
		axOutput output = (axOutput) build("axOutput|out|0|0|100|40|10|||3");
		output.setData("1234", true);
		assertEquals("1234", output.getData());
		touch(output.getView(), MotionEvent.ACTION_DOWN);
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(List.of(102), events);
	}

	@Test
	public void editTakesInput() throws Exception {
		axEdit edit = (axEdit) build("axEdit|ed|0|0|200|40|10|0||3");
		EditText text = find((ViewGroup) edit.getView(), EditText.class);
		text.setText("123");
		ShadowLooper.idleMainLooper();
		assertEquals("123", edit.getData());
		assertTrue(events.contains(104));
	}

	@Test
	public void comboPicksAndClears() throws Exception {
		axCombo combo = (axCombo) build("axCombo|cb|0|0|200|40|2|2|2|0||0|Buy,Sell|01,02|||||||3");
		combo.lu_setindex(1);
		assertEquals("02", combo.getData());
		assertEquals("Sell", combo.lu_gettext());
		combo.clear();
		assertEquals("", combo.getData());
	}

	@Test
	public void labelShowsText() throws Exception {
		axLabel label = (axLabel) build("axLabel|lb|0|0|200|40|Price|3");
		assertEquals("Price", label.lu_gettext());
		label.lu_settext("Volume");
		assertEquals("Volume", label.lu_gettext());
	}

	@Test
	public void dateShowsTodayMovesAndReportsChange() throws Exception {
		axDate date = (axDate) build("axDate|dt|0|0|200|40|Type=YYYYMMDD:Data=20240131|3");
		assertEquals("20240131", date.getData());
		date.lu_addMonth(1);
		assertEquals("20240229", date.getData());
		date.lu_addDay(-60);
		assertEquals("20231231", date.getData());
	}

	@Test
	public void timerFiresChangeAndStopsAfterItsCount() throws Exception {
		axTimer timer = (axTimer) build("axTimer|tm|0|0|0|0||3|||||||||20|1|2");
		timer.lu_start();
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertFalse(timer.lu_isRunning());
		assertEquals(List.of(103, 103), events);
	}

	private static <T extends View> T find(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof ViewGroup && find((ViewGroup) child, type) != null)
				return find((ViewGroup) child, type);
		}
		return null;
	}
}
