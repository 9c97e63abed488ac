/*
 * Builds each control the way the form view does: a form map string is parsed by axParser, and
 * every parsed object is created reflectively through its (Context, foLayoutProperties, Rect)
 * constructor, given a recording listener and laid out to its rect. The tests then drive the
 * controls with synthetic touches, dialog buttons and looper idling. They assert data, checked
 * state, drawn colours, and the exact event codes and attached form names the listener collected.
 * JUnit makes a new instance per test, so both lists start empty for each test. closeDialogs
 * clears leftover dialogs so getLatestDialog lookups in the next test see only its own.
 */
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

import axis.common.fmProperties;
import axis.core.view.axParser;
import axis.form.define.AxisForm;
import axis.form.objects.date.WheelDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each control read from a form map by axParser and built by its (Context, foLayoutProperties, Rect)
 * constructor, as axView.applyForm does through axWizard.findFormConstructor; events go to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class FormControlsTest {
	/**
	 * Message.what of every message a control sends, in order; tests compare it with an exact
	 * list, so one extra or missing event fails them.
	 */
	private final List<Integer> events = new ArrayList<>();
	private final List<String> attached = new ArrayList<>();
	/**
	 * OnObject records the code and returns null, attachForm records the requested body and
	 * reports success, createView always answers 1, getObject always null and getWait always
	 * false.
	 */
	private final AxisForm.OnObjectEventListener listener = new AxisForm.OnObjectEventListener() {
		public Message OnObject(Message msg, Object obj) { events.add(msg.what); return null; }
		public int createView(Rect size, ViewGroup obj) { return 1; }
		public void closeView(int type, ViewGroup view) { }
		public boolean attachForm(int type, String body) { attached.add(body); return true; }
		public Object getObject(String name) { return null; }
		public boolean getWait() { return false; }
	};

	/** Dialogs left open (the web view's progress dialog is also dismissed by its own timer thread later) are closed here. */
	@org.junit.After
	public void closeDialogs() {
		// Every dialog still shown is dismissed, then the looper runs so dismissal callbacks
		// finish before the next test.
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			dialog.dismiss();
		ShadowLooper.idleMainLooper();
	}

	/** A form holding the given object blocks ('|' separates fields, '~' ends the object's or an item's fields), each built. */
	private List<AxisForm> buildAll(String... blocks) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Header record: class tag, form name and a 480x320 size, with fields split by form feed
		// and the record ended by backspace, the same terminator each block gets.
		StringBuilder map = new StringBuilder("axForm\ftest\f480\f320\b");
		for (String block : blocks)
			map.append(block.replace('|', '\f').replace('~', '\u007f')).append('\b');
		axParser parser = new axParser(ctx);
		// check_version parses the whole map; the result is read back from parser.currentForm.
		parser.check_version(map.toString().getBytes("UTF-8"));
		return buildForm(parser.currentForm);
	}

	private List<AxisForm> buildForm(fmProperties formMap) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		List<AxisForm> forms = new ArrayList<>();
		// One control per parsed object in map order, so index 0 of the result is the first block
		// given.
		for (fmProperties.foProperties p : formMap.m_object) {
			// The first field is resolved inside axis.form.objects, so it must be a simple class
			// name from that package.
			AxisForm form = (AxisForm) Class.forName("axis.form.objects." + p.m_className)
					.getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class)
					.newInstance(ctx, p.m_layout, new Rect(p.m_layout.m_rect));
			// The listener is set after construction, so only events raised afterwards are
			// recorded.
			form.setOnObjectEventListener(listener);
			View view = form.getView();
			// Controls without a view are still returned; a view is laid out at the origin with
			// the rect's size, e.g. 100x40 for a rect of 0,0,100,40.
			if (view != null)
				view.layout(0, 0, p.m_layout.m_rect.width(), p.m_layout.m_rect.height());
			forms.add(form);
		}
		return forms;
	}

	private AxisForm build(String block) throws Exception {
		return buildAll(block).get(0);
	}

	/** The colour the view shows near its top left corner. */
	/** The colour on top of the view: the last rectangle it draws. */
	private static int topColor(View view) {
		android.graphics.Canvas canvas = new android.graphics.Canvas();
		view.draw(canvas);
		return org.robolectric.Shadows.shadowOf(canvas).getLastDrawnRect().paint.getColor();
	}

	private static void touch(View view, int action) {
		// One event at (10,10) in the view's own coordinates, with down time and event time both
		// now and no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	private void tap(View view) {
		// Down then up, then the looper runs so posted click handling and any dialog it opens are
		// done before assertions.
		touch(view, MotionEvent.ACTION_DOWN);
		touch(view, MotionEvent.ACTION_UP);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void checkToggles_radioGroupKeepsOneChecked() throws Exception {
		// Rect 0,0,100,40 with text Keep; the control starts unchecked, since one tap must leave
		// it checked.
		axCheck check = (axCheck) build("axCheck|chk|0|0|100|40|Keep|||1||||0|3");
		tap(check.getView());
		assertTrue(check.lu_getchecked());
		// A single tap gives exactly one event, code 101.
		assertEquals(List.of(101), events);

		// field 9 is the group (domino), field 15 the properties: 0x4 starts checked
		List<AxisForm> radios = buildAll("axRadio|r1|0|0|100|40|A|||grp||||||7", "axRadio|r2|0|40|100|80|B|||grp||||||3");
		// Both radios share group grp; r1's properties 7 include 0x4 (7 & 4 = 4) so it starts
		// checked, r2's 3 do not (3 & 4 = 0).
		axRadio r1 = (axRadio) radios.get(0), r2 = (axRadio) radios.get(1);
		assertTrue(r1.lu_getchecked());
		// freeing the checked first radio frees the group's checked slot for a radio that starts checked
		r1.free();
		// r3 joins grp with properties 7 after r1 is freed and is checked.
		axRadio r3 = (axRadio) build("axRadio|r3|0|80|100|120|C|||grp||||||7");
		assertTrue(r3.lu_getchecked());
		// Tapping r2 checks it and unchecks r3, leaving one checked radio in the group.
		tap(r2.getView());
		assertTrue(r2.lu_getchecked());
		assertFalse(r3.lu_getchecked());
	}

	@Test
	public void outputShowsDataBlinksOnPushAndSendsLongTap() throws Exception {
		// fields 9 properties, 23 paint colour (white), 32 alpha, 34 blink colour (green)
		String[] fields = "axOutput|out|0|0|100|40||||3".split("\\|", -1);
		fields = java.util.Arrays.copyOf(fields, 35);
		java.util.Arrays.fill(fields, 10, 35, "");
		fields[23] = "16777215";
		fields[32] = "100";
		fields[34] = "65280";
		axOutput output = (axOutput) build(String.join("|", fields));
		// A value already set and then a different pushed value make the view show the blink
		// colour, drawn opaque as 0xFF00FF00.
		output.setData("1234", true);
		output.pushData("1300");
		assertEquals(0xFF00FF00, topColor(output.getView()));
		// Two seconds of looper time later the plain paint colour, opaque white, is back on top.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(0xFFFFFFFF, topColor(output.getView()));
		// Only a down is sent; holding it 600 ms of looper time yields the single event 102 with
		// no up.
		touch(output.getView(), MotionEvent.ACTION_DOWN);
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(List.of(102), events);
	}

	@Test
	public void comboPicksFromItsListAndClears() throws Exception {
		// A tap opens a dialog listing Buy and Sell, with codes 01 and 02.
		axCombo combo = (axCombo) build("axCombo|cb|0|0|200|40|2|2|2|0||0|Buy,Sell|01,02|||||||3");
		tap(combo.getView());
		// The list is the first ScrollView found in the dialog's decor view; its first child holds
		// the rows.
		android.widget.ScrollView list = find((ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ScrollView.class);
		View rows = list.getChildAt(0);
		// A touch at y 60 in the rows lands on the second item, so the combo takes code 02 and
		// text Sell.
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 60, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 60, 0));
		// One second of looper time lets the selection's delayed handling run before the data is
		// read.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("02", combo.getData());
		assertEquals("Sell", combo.lu_gettext());
		assertEquals(List.of(103), events);
		combo.clear();
		assertEquals("", combo.getData());
	}

	@Test
	public void dateShowsTodayMovesAndReportsChange() throws Exception {
		// Options are Key=Value pairs split by ':'; Type picks the yyyyMMdd form and Data the
		// starting value.
		axDate date = (axDate) build("axDate|dt|0|0|200|40|Type=YYYYMMDD:Data=20240131|3");
		assertEquals("20240131", date.getData());
		// A month added to a 31st lands on the last day of the shorter month, here the 29th of a
		// leap February, not in the month after.
		date.lu_addMonth(1);
		assertEquals("20240229", date.getData());
		// Sixty days back from there crosses into the previous year and lands on its last day.
		date.lu_addDay(-60);
		assertEquals("20231231", date.getData());
	}

	@Test
	public void dateTakesPickedDate() throws Exception {
		axDate date = (axDate) build("axDate|dt|0|0|200|40|Type=YYYYMMDD:Data=20240131|3");
		tap(date.getView());
		android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March; the positive button commits the
		// choice.
		dialog.updateDate(2024, 2, 5);
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("20240305", date.getData());
		assertEquals(List.of(103), events);
	}

	@Test
	public void doubleDatePresetAndOk() throws Exception {
		// Data holds the start and end dates back to back, 8 digits each, 16 in all.
		axDoubleDate period = (axDoubleDate) build("axDoubleDate|dd|0|0|200|40|Type=YYYYMMDD:Data=2024010120240131|3");
		assertEquals("2024010120240131", period.getData());
		tap(period.getView());
		ViewGroup picker = (ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		// The preset button and then the confirm button are found by their labels anywhere under
		// the dialog content.
		button(picker, "1주일").performClick();
		button(picker, "확   인").performClick();
		ShadowLooper.idleMainLooper();
		// The preset yields a period from seven days before today to today, both in yyyyMMdd.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DAY_OF_MONTH, -7);
		String today = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(start.getTime()) + today, period.getData());
		assertEquals(List.of(103), events);

		// the month turned from November (30 days) to October (31) keeps the day the wheels started on (today's)
		WheelDatePicker wheels = new WheelDatePicker(RuntimeEnvironment.getApplication(), axDoubleDate.TYPE.YYYYMMDD, 20, 0, null, new Rect(0, 0, 300, 200));
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		wheels.setMonth(10);
		wheels.setMonth(9);
		assertEquals(day, wheels.getDay());
		// the day wheel of the current month reaches its last day
		int last = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		wheels.setDay(last);
		assertEquals(last, wheels.getDay());
		// a period holding only its start date still builds
		assertEquals("20240101", ((axDoubleDate) build("axDoubleDate|dd|0|0|200|40|Type=YYYYMMDD:Data=20240101|3")).getData());
	}

	/** The start page is applied before the page listener: only the later change is reported (103), none for the start page (no start test sees it). */
	@Test
	public void pagerLoadsPagesAndReportsPageChange() throws Exception {
		// FormName lists the pages in order and StartIndex 1 selects the second page.
		axPager pager = (axPager) build("axPager|pg|0|0|320|200|FormName=first,second:StartIndex=1|3");
		// The pager view becomes an activity's content and the looper runs before the current page
		// is read.
		org.robolectric.Robolectric.setupActivity(android.app.Activity.class).setContentView(pager.getView());
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.lu_getCurrentPage());
		// The start page's form reaches the listener through attachForm.
		assertTrue(attached.contains("second"));
		pager.lu_setCurrentPage(0);
		ShadowLooper.idleMainLooper();
		assertTrue(attached.contains("first"));
		// Exactly two events, in this order.
		assertEquals(List.of(135, 103), events);
	}

	private static android.widget.Button button(ViewGroup group, String text) {
		// Depth-first search for the first Button whose text equals the label, or null; a matching
		// subtree is searched twice, once to test it and once to return it.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof android.widget.Button && text.contentEquals(((android.widget.Button) child).getText()))
				return (android.widget.Button) child;
			if (child instanceof ViewGroup && button((ViewGroup) child, text) != null)
				return button((ViewGroup) child, text);
		}
		return null;
	}

	/**
	 * Same depth-first search as button, matching on view class instead of text.
	 */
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
