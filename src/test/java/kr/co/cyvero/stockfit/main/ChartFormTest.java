/*
 * Drives the chart form end to end under Robolectric: each test starts the main activity against a
 * local trading server, opens the chart by tapping More and then Chart, and then acts only through
 * touch events sent to the window's root view. Results are checked on the chart's series,
 * indicator tables, drawing lists and the text and colours of frames drawn onto bitmaps.
 * openOnMyDays builds a server data set whose every close, date and limit follows from a formula,
 * so the expected numbers in the tests can be derived by hand. The helpers for finding views,
 * tapping, dragging, pinching and holding are shared by every test and always idle the main
 * looper, so replies and layout have run before the next step reads anything. restarted stops and
 * starts the activity while keeping the chart's saved files, so it checks what survives a new
 * start.
 */
package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.chart.model.Series;
import app.chart.model.UnitData;
import app.chart.view.ChartContainerView;
import app.chart.view.ChartView2;
import app.chart.view.ChartView3;
import app.chart.mark.EstimateList;
import chart.toolbox.ToolButton;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.popup.widget.IndicatorRow;
import app.chart.indicator.popup.widget.SliderBar;
import app.chart.indicator.popup.widget.ExpandableSection;
import app.chart.setting.ChartSettingView;
import app.chart.indicator.popup.widget.ChartSettingItem;
import axis.form.objects.axButton;
import stubs.server.TradingServer;

/**
 * The chart form AXCHART0 from the start (More, then Chart) against the replacement server: the history opened and drawn, older
 * bars paged in, real-time ticks, the settings window, the form's Save, 2 charts and Compare
 * buttons; indicators and drawing tools on days of my own.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartFormTest {
	/**
	 * Replaced by every open(); stopServer closes whichever server the last open started.
	 */
	private TradingServer server;
	/**
	 * Reassigned by every start(), so after a restart the tests read view() and series() anew
	 * instead of keeping older views.
	 */
	private ChartContainerView chart;

	/** The first view under v, depth first, that passes the test. */
	static View first(View v, Predicate<View> test) {
		// v itself is tested before its children, so a match at the root wins; the walk stops at
		// the first hit and gives null when nothing in the tree passes.
		if (test.test(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = first(((ViewGroup) v).getChildAt(i), test);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Gives null until the container is in the tree, which start() polls for.
	 */
	static ChartContainerView find(View v) {
		return (ChartContainerView) first(v, w -> w instanceof ChartContainerView);
	}

	@Before
	public void openChart() throws Exception {
		// Every test first opens on the shipped server data; tests on generated data then replace
		// it through openOnMyDays.
		open(new java.io.File("stubs/server"));
	}

	/** The chart form from the start, by taps on More and then Chart, against the server's data. */
	private void open(java.io.File data) throws Exception {
		// the chart's files (StoragePaths.chartDir is set once per run) start from the shipped ones
		java.io.File[] saved = new java.io.File(app.chart.storage.StoragePaths.chartDir).listFiles();
		// listFiles gives null when the directory does not exist yet, which the loop treats as no
		// files.
		for (java.io.File f : saved == null ? new java.io.File[0] : saved)
			f.delete();
		// Without this reset the singleton would keep the settings read before the files were
		// deleted.
		ReflectionHelpers.setStaticField(app.settings.StorageManager.class, "instance", null);	// and the settings read from them
		// The activity is started only after the server is up, so the form's first requests find
		// it.
		server = MainActivityTest.startServer(false, data);
		start();
	}

	/** MainActivity, then the chart form by taps on More and then Chart. */
	private void start() throws Exception {
		ReflectionHelpers.setStaticField(app.chart.ChartTheme.class, "_instance", null);	// the theme read from the choice saved, as a new start does
		// All later taps and drags go through this decor view, as a finger's events would.
		View root = MainActivityTest.start("demo1234").getWindow().getDecorView();
		// Each wait is for the screen the next tap needs, since a tap sent before its button
		// exists would find nothing.
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));
		CustomMenuStartTest.tap(root, "btnMore");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
		CustomMenuStartTest.tap(root, "btnChart");
		// A width above zero is awaited because frame(), drawnTexts() and colours() draw into
		// bitmaps of the chart's size.
		assertTrue(MainActivityTest.await(() -> find(root) != null && find(root).getWidth() > 0));
		chart = find(root);
	}

	/** The days of 000660 that openOnMyDays serves. */
	private int otherDays = 40;

	/**
	 * The chart anew on days of my own (tr/AXCHRT01.txt, newest first, the last 20261130): 150 of 005930, whose
	 * closes run in 20-day waves, 50000 + 400 |i % 20 - 10| for day i from the oldest, and 40 (otherDays) of
	 * 000660 from 100000 up 1000 a day; the same closes as 70 weeks and 30 months to 20261130, and today as 30 one-minute
	 * bars to 09:00 (005930's with no trade at 08:59) or 08:59 (000660's), 30 five-minute bars, today's 09:00 after yesterday's to
	 * 15:30, and 30 one-tick bars to 09:00 yesterday; the newest row of each holds the day's limits, 30% over and under the
	 * close before.
	 */
	private void openOnMyDays(String... files) throws Exception {
		// The @Before already opened a server and activity on the shipped data; both are stopped
		// before the generated data is served, and the @After later stops the new pair.
		stopServer();
		// Columns are tab-separated and each generated row fills them in this order; the day
		// columns and the two limit columns are left empty except on a code's newest row of a
		// period.
		StringBuilder rows = new StringBuilder("code\tperiod\tname\tdayopen\tdayhigh\tdaylow\tdayclose\tprevclose\tdate\ttime\topen\thigh\tlow\tclose\tvolume\tamount\tupperlimit\tlowerlimit\n");
		// The newest day, week and month of my bars; minute, five-minute and tick bars are placed
		// relative to the real current date instead.
		java.time.LocalDate last = java.time.LocalDate.of(2026, 11, 30);
		// Periods 361, 362 and 363 step back by days, weeks and months; 1, 5 and 366 are timed
		// bars. A period gets 150 rows for 005930's days, otherDays for 000660's days, 70 for
		// weeks and 30 otherwise. i counts down from n - 1, so rows run newest first, and k = n -
		// 1 - i is how many bars a row lies before the newest.
		for (String code : new String[] {"005930", "000660"})
			for (int period : new int[] {361, 362, 363, 1, 5, 366})
				for (int n = period == 361 ? code.equals("005930") ? 150 : otherDays : period == 362 ? 70 : 30, i = n - 1; i >= 0; i--) {
					// Example: 005930's newest day has i = 149, 149 % 20 = 9 and |9 - 10| = 1, so
					// its close is 50000 + 400 = 50400; 000660's newest with 40 days has i = 39,
					// close 100000 + 39000 = 139000, and with 150 days 249000.
					int close = code.equals("005930") ? 50000 + 400 * Math.abs(i % 20 - 10) : 100000 + 1000 * i, k = n - 1 - i;
					// For 005930's newest day, close 50400 gives day open 50400, high 50600, low
					// 50100, day close 50400 and previous close 50300; other rows leave the five
					// columns empty.
					String day = i == n - 1 ? close + "\t" + (close + 200) + "\t" + (close - 300) + "\t" + close + "\t" + (close - 100) : "\t\t\t\t";
					// Minute bars of 005930 are today at 09:00 for k = 0, then 08:58, 08:57 and so
					// on, which leaves 08:59 without a trade; 000660's run 08:59, 08:58 and so on.
					// Five-minute bars have today's 09:00 first, then yesterday's 15:30, 15:25 and
					// so on (5k - 5 minutes back); ticks are yesterday, 10 seconds apart back from
					// 09:00; days, weeks and months are at 15:30.
					java.time.LocalDateTime at = (period == 361 ? last.minusDays(k) : period == 362 ? last.minusWeeks(k) : period == 363 ? last.minusMonths(k) : java.time.LocalDate.now().minusDays(period == 366 || period == 5 && k > 0 ? 1 : 0))
							.atTime(period == 1 ? java.time.LocalTime.of(9, 0).minusMinutes(k == 0 && code.equals("005930") ? 0 : k + 1) : period == 366 ? java.time.LocalTime.of(9, 0).minusSeconds(10 * k) : period == 5 && k == 0 ? java.time.LocalTime.of(9, 0) : java.time.LocalTime.of(15, 30).minusMinutes(period == 5 ? 5 * k - 5 : 0));
					// The date and time go out as yyyyMMdd and HHmmss. Each bar opens 100 under
					// its close, with high +200 and low -300, volume 1000 + 10i and amount i; the
					// newest row adds limits from the previous close: 50300 × 13 / 10 = 65390 and
					// 50300 × 7 / 10 = 35210.
					rows.append(code + "\t" + period + "\tMy stock\t" + day + String.format("\t%tY%<tm%<td\t%<tH%<tM%<tS\t", at)
							+ (close - 100) + "\t" + (close + 200) + "\t" + (close - 300) + "\t" + close + "\t" + (1000 + 10 * i) + "\t" + i + (i == n - 1 ? "\t" + (close - 100) * 13 / 10 + "\t" + (close - 100) * 7 / 10 : "") + "\n");
				}
		// The generated pair comes first and each caller's name and content pairs follow it in the
		// order given.
		java.util.List<String> data = new java.util.ArrayList<>(java.util.Arrays.asList(files));
		data.addAll(0, java.util.Arrays.asList("tr/AXCHRT01.txt", rows.toString()));
		// open() also deletes the chart's saved files and restarts the form, so nothing from the
		// shipped data's run carries over.
		open(MainActivityTest.data(data.toArray(new String[0])));
		// The first page holds the newest 60 bars, whatever the number of rows served.
		assertTrue(MainActivityTest.await(() -> bars(60)));
	}

	private ChartView3 view() {
		// View manager 0 is the only chart, or the upper one when two are shown.
		return ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
	}

	/** The settings window opened by the Settings button, on its indicators' tab. */
	private ChartSettingsPanel indicatorsTab() throws InterruptedException {
		// The Settings button of the form opens the panel, whose singleton is then read.
		tap(button(chart.getRootView()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabThird(panel).getChildAt(0));
		return panel;
	}

	/** The indicators of the keys added by their rows in the settings window. */
	private void add(String... keys) throws InterruptedException {
		ChartSettingsPanel panel = indicatorsTab();
		// A row's tap turns its indicator on or off, so a key passed twice is taken off and added
		// again, as the Bollinger test does.
		for (String key : keys)
			tap(row(panel, key));
		// The panel is closed so that later taps reach the chart.
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
	}

	/** The view's series of the type. */
	private static app.chart.indicator.ChartSeries indicator(ChartView3 view, int type) {
		// Regions are searched in order and the first series of the type is returned; null means
		// none is shown, which several tests assert.
		for (int i = 0; i < view.getChartRegionSize(); i++)
			for (int j = 0; j < view.getRegion(i).getSeriesManager().getCount(); j++)
				if (view.getRegion(i).getSeriesManager().getIndicator(j).getTypeId() == type)
					return view.getRegion(i).getSeriesManager().getIndicator(j);
		return null;
	}

	/** Zigzag still draws its line once an older page came in front, the shown bars past its pivots' count. */
	@Test
	public void zigzagDrawsAfterPaging() throws Exception {
		openOnMyDays();
		add("OVERRAY_ZIGZAG");
		frame();
		// A drag from left to right moves the chart towards older bars; past the first bar it asks
		// for the next page of 60.
		drag(view(), 0.1f, 0.5f, 0.9f, 0.5f);
		assertTrue(MainActivityTest.await(() -> bars(120)));
		frame();
		// The series of type 2500 must still hold a path after the bars grew from 60 to 120.
		assertFalse(((android.graphics.Path) ReflectionHelpers.getField(indicator(view(), 2500), "paths")).isEmpty());
		assertTrue(drawnTexts(), drawnTexts().contains(":5.00%"));	// its 0.05 reversal, in the legend
	}

	/** Psychology (period 10) is the share of the last 10 days that closed up: 5 of the 10 to 20261116, 50; 1 of those to 20261130, 10. */
	@Test
	public void psychologyCountsTheRisesOfItsPeriod() throws Exception {
		openOnMyDays();
		add("SUB_PSYCHOLOGY");
		frame();
		// The shown 60 are my newest days, i = 90 to 149, so bar 45 is day i = 135.
		assertEquals("20261116", series().getBars().getBarArray()[45].date);
		double[][] psychology = indicator(view(), 7000).getDataTable().getValues();
		// A close rises when i % 20 is 11 to 19 or 0; for days i = 126 to 135 (i % 20 from 6 to
		// 15) that holds for 11 to 15, 5 of 10, so 50.
		assertEquals(50, psychology[45][0], 0);
		// Bar 59 is day i = 149; days i = 140 to 149 have i % 20 from 0 to 9, and only the 0
		// closes up: 1 of 10, so 10.
		assertEquals(10, psychology[59][0], 0);
	}

	/** NVI moves only on days of falling volume; over my days, whose volume only rises, it stays 100, and its region draws that flat line with its labels. */
	@Test
	public void flatNviDraws() throws Exception {
		openOnMyDays("ticks.txt", "");	// no tick: one on a new day would trade less than the day before
		add("SUB_NVI");
		// The value label and the indicator's name must be drawn as adjacent texts of the frame.
		assertTrue(drawnTexts().contains("|100.00|NVI|"));
	}

	/** Sona momentum (10, 20) has no value before its 20-day change; its signal averages only the values it has. */
	@Test
	public void sonaMomentumSignalAveragesItsValues() throws Exception {
		openOnMyDays();
		add("SUB_SONAMOMENTUM");
		frame();
		// Row 15 comes before any 20-day change exists, and the table holds -1e20 there as its
		// no-value mark.
		assertEquals(-1e20, indicator(view(), 5170).getDataTable().getValues()[15][0], 0);
		// Row 58's signal must stay within ±100, which holds only if the no-value marks are left
		// out of its average.
		assertTrue(Math.abs(indicator(view(), 5179).getDataTable().getValues()[58][0]) < 100);
	}

	/** Ichimoku's leading span 1 is the mean of the conversion and base lines 26 days before (its board's value), not the 52-day span 2. */
	@Test
	public void ichimokuLeadingSpanOneMeansConversionAndBase() throws Exception {
		openOnMyDays();
		add("OVERRAY_ILMOK");
		frame();
		// Row 34 lies 26 rows before row 60; row 60 is one past my newest bar (59), in the days
		// Ichimoku draws ahead.
		double conversion = indicator(view(), 2302).getDataTable().getValues()[34][0], base = indicator(view(), 2301).getDataTable().getValues()[34][0];
		assertEquals((conversion + base) / 2, indicator(view(), 2304).getDataTable().getValues()[60][0], 0);
	}

	/** Two fingers on the view's upper half, from and to a distance apart (fractions of its width): nearer zooms out. */
	private static void pinch(View v, float from, float to) {
		// Both fingers sit at a quarter of the view's height and symmetric about its centre.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long now = android.os.SystemClock.uptimeMillis();
		// Two pointers with ids 0 and 1; the second's id must be set, as new PointerProperties
		// start at 0.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id = 1;
		// Eleven events 20 ms apart: the first finger down, the second down, seven moves, the
		// second up and the first up.
		for (int i = 0; i <= 10; i++) {
			// d is half the fingers' distance; from = 0.8 starts them 0.4 of the width either side
			// of the centre.
			float d = v.getWidth() * (from + (to - from) * i / 10) / 2;
			MotionEvent.PointerCoords[] xy = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			xy[0].x = at[0] + v.getWidth() / 2f - d;
			xy[1].x = at[0] + v.getWidth() / 2f + d;
			xy[0].y = xy[1].y = at[1] + v.getHeight() / 4f;
			// Pointer-down and pointer-up carry index 1 in the action's pointer-index bits, so
			// they name the second finger.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: i == 9 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			// The first and last events hold one pointer, all others two, matching which fingers
			// are down.
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, i == 0 || i == 10 ? 1 : 2, ids, xy, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// Lets the chart's handlers and any page request posted by the gesture run before the
		// caller reads state.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/**
	 * Fingers pinching together past the first bar ask once for each older page, as a pan does (a request on every move
	 * put the same page in front again and again); a horizontal line under the first finger stays (the pinch moved it and
	 * did not zoom); Ichimoku added once zoomed in to the fewest bars keeps 10 shown, as a zoom in with it on does (its
	 * offset took 26 bars from the start whatever the viewing count: none showed); there a finger held on the chart shows
	 * the board of the bar under it with its open, high, low and close and its volume (it listed only the volume's
	 * averages).
	 */
	@Test
	public void zoomingOutTakesEachOlderPageOnce() throws Exception {
		openOnMyDays("ticks.txt", "");	// no tick, which would move the line's price from the fingers
		frame();
		toolbox();
		tap(tool(chart, 20));
		// Equal start and end make a tap, here at a quarter of the height, where pinch() puts its
		// fingers.
		drag(view(), 0.5f, 0.25f, 0.5f, 0.25f);	// at the fingers' height
		tap(tool(chart, 20));
		// toolbox() taps its toggle each time, so a second call closes what the first opened.
		toolbox();	// closed
		// The key of the line's first point is kept to check that pinching did not move it.
		String day = view().getRegion(0).getDrawManager().getElement(0).getEstimate().points.get(0).key;
		for (int i = 0; i < 8; i++) {
			// Fingers moving from 0.8 to 0.1 of the width apart zoom out; eight pinches reach past
			// the first bar, so the older pages are requested.
			pinch(view(), 0.8f, 0.1f);
			frame();
		}
		// 150 means each page arrived once: 60 + 60 + 30.
		assertTrue(MainActivityTest.await(() -> bars(150)));
		// With all 150 loaded, bar 0 is my oldest day, 149 days before the last.
		assertEquals("20260704", series().getBars().getBarArray()[0].date);
		assertEquals(day, view().getRegion(0).getDrawManager().getElement(0).getEstimate().points.get(0).key);
		for (int i = 0; i < 6; i++) {
			// Fingers moving apart zoom in; six pinches reach the fewest bars the chart shows.
			pinch(view(), 0.2f, 0.6f);	// zoomed in to the fewest bars
			frame();
		}
		hold(view(), false);
		// hold() presses the view's middle, so the board describes the bar at half the width.
		UnitData held = series().getBars().getBarArray()[view().getRegion(0).getIndexAt(view().getWidth() / 2f)];
		// The board lists the date with dots, prices with grouping and no decimals and the volume
		// with two decimals, each as its own drawn text.
		assertTrue(drawnTexts(), drawnTexts().contains(String.format("|Date|%s.%s.%s|Time|15:30:00|Open|%,.0f|High|%,.0f|Low|%,.0f|Close|%,.0f|Volume|%,.2f|Volume MA[5]|",
				held.date.substring(0, 4), held.date.substring(4, 6), held.date.substring(6), held.data[0], held.data[1], held.data[2], held.data[3], held.data[4])));
		hold(view(), true);
		add("OVERRAY_ILMOK");
		frame();
		// Visible count minus first index is the number of bars shown.
		assertEquals(10, indicator(view(), 10).getVisibleCount() - indicator(view(), 10).getFirstIndex());
	}

	/**
	 * Each drawing, Undo and Clear of the toolbox go with the layout the chart keeps by itself, so after the activity
	 * starts anew the drawings are those last shown (drawings were lost, undone ones came back), each with its own points,
	 * and Undo takes one away (the kept order of drawings named one without the drawing: IndexOutOfBoundsException); the
	 * three-point tool's drawing, made by three taps, too (it was kept at its first tap, before it had a point: after a
	 * new start it was gone, and Undo threw IndexOutOfBoundsException). Undo takes a drawing left unfinished alone, and
	 * Clear then the one left (the unfinished one took the last one's place in the kept order, so that one stayed); Undo and
	 * Clear take one left unfinished when it is the only drawing (they found the kept order empty, and it stayed).
	 */
	@Test
	public void undoesADrawingAfterARestart() throws Exception {
		openOnMyDays();
		frame();
		toolbox();
		// Tool 64 draws once per drag; the second tap on its button ends the mode.
		tap(tool(chart, 64));
		drag(view(), 0.3f, 0.4f, 0.6f, 0.2f);
		drag(view(), 0.2f, 0.6f, 0.5f, 0.5f);
		tap(tool(chart, 64));
		tap(tool(chart, 90));
		// Three taps make the three points of tool 90's drawing.
		for (float x : new float[] {0.3f, 0.5f, 0.7f})
			drag(view(), x, 0.3f, x, 0.3f);	// a tap
		tap(tool(chart, 90));
		// The three drawings must come back from the files the chart saved, since the restart
		// keeps them.
		EstimateList drawings = restarted();
		assertEquals(3, drawings.getElementCount());
		// Different first-point values show that each drawing kept its own points.
		assertTrue(drawings.getElement(0).getEstimate().points.get(0).value != drawings.getElement(1).getEstimate().points.get(0).value);
		// The toolbox's firstButton acts as Undo, as the tests below use it.
		View undo = ReflectionHelpers.getField(toolbox(), "firstButton");
		tap(undo);
		assertEquals(2, drawings.getElementCount());
		tap(undo);
		assertEquals(1, drawings.getElementCount());
		tap(tool(chart, 90));
		for (float x : new float[] {0.3f, 0.5f})
			drag(view(), x, 0.3f, x, 0.3f);	// a drawing left unfinished at its second tap
		tap(tool(chart, 90));
		// Undo here takes only the unfinished drawing, so one finished drawing is left.
		tap(undo);
		assertEquals(1, drawings.getElementCount());
		assertEquals(1, restarted().getElementCount());
		// secondButton acts as Clear.
		tap((View) ReflectionHelpers.getField(toolbox(), "secondButton"));	// Clear
		drawings = restarted();
		assertEquals(0, drawings.getElementCount());
		View box = toolbox();
		// Each pass makes an unfinished drawing the only one, then takes it with Undo or Clear.
		for (String button : new String[] {"firstButton", "secondButton"}) {	// Undo, then Clear, of the only drawing, left unfinished
			tap(tool(chart, 90));
			for (float x : new float[] {0.3f, 0.5f})
				drag(view(), x, 0.3f, x, 0.3f);
			tap(tool(chart, 90));
			// currentElement holds the drawing being made, so non-null shows one is still
			// unfinished.
			assertTrue(ReflectionHelpers.getField(drawings, "currentElement") != null);
			tap((View) ReflectionHelpers.getField(box, button));
			assertTrue(button, ReflectionHelpers.getField(drawings, "currentElement") == null);
		}
		// After a restart no unfinished drawing comes back.
		assertTrue(ReflectionHelpers.getField(restarted(), "currentElement") == null);
	}

	/**
	 * A drawing on days that pans brought in (my second page of 60) has no bar after a new start (my newest 60 days) and is
	 * not drawn (a regression channel read the bars at the indexes it had kept: ArrayIndexOutOfBoundsException) until
	 * pans bring its days again.
	 */
	@Test
	public void drawingOnOlderDaysWaitsForThem() throws Exception {
		openOnMyDays();
		// Ends with all 150 days loaded, my first in view.
		panToMyFirstDay();
		drag(view(), 0.6f, 0.5f, 0.3f, 0.5f);	// a step to newer days
		toolbox();
		tap(tool(chart, 111));
		// With 150 loaded the drawing's days lie in the second page of 60, outside the newest page
		// a restart loads.
		drag(view(), 0.4f, 0.4f, 0.7f, 0.2f);	// my days 52 and 66 of 150
		tap(tool(chart, 111));
		EstimateList drawings = restarted();
		java.util.List<app.chart.mark.EstimatePoint> points = drawings.getElement(0).getEstimate().points;
		// Index -1 marks a point whose day is not among the loaded bars, and such a drawing has an
		// empty path.
		assertTrue(points.get(0).index == -1 && points.get(1).index == -1 && drawings.getElement(0).getPath().isEmpty());
		panToMyFirstDay();
		UnitData[] bars = series().getBars().getBarArray();
		// Once pans load those days again, each point's index is found from its key, the bar's
		// date.
		assertTrue(points.get(0).key.equals(bars[points.get(0).index].date) && points.get(1).key.equals(bars[points.get(1).index].date));
		assertFalse(drawings.getElement(0).getPath().isEmpty());
	}

	/** A finger's pans to the older bars until the first of my 150 days is in, and a frame. */
	private void panToMyFirstDay() throws InterruptedException {
		frame();
		// The first pan pages in my second 60.
		drag(view(), 0.1f, 0.5f, 0.9f, 0.5f);
		assertTrue(MainActivityTest.await(() -> bars(120)));
		frame();
		// Two more pans reach the first bar and page in the last 30.
		drag(view(), 0.1f, 0.5f, 0.9f, 0.5f);
		drag(view(), 0.1f, 0.5f, 0.9f, 0.5f);
		assertTrue(MainActivityTest.await(() -> bars(150)));
		frame();
	}

	/** The toolbox, opened. */
	private View toolbox() {
		// Tool 50's fourth ancestor is the toolbox, which holds the toggleLayout field.
		View toolbox = (View) tool(chart, 50).getParent().getParent().getParent().getParent();
		// A tap on the toggle flips the toolbox, so calls alternate between opening and closing
		// it.
		tap((View) ReflectionHelpers.getField(toolbox, "toggleLayout"));
		return toolbox;
	}

	/** The drawings of the main region once the activity started anew and drew its 60 bars. */
	private EstimateList restarted() throws Exception {
		// Only the activity stops; the server and the chart's files stay, unlike open(), which
		// deletes them.
		MainActivityTest.stop();
		start();
		// Waits for the first page before reading the drawings, which need the bars to find their
		// points.
		assertTrue(MainActivityTest.await(() -> bars(60)));
		frame();
		// Read from the new view, since the restart replaced the chart.
		return view().getRegion(0).getDrawManager();
	}

	/** The texts of a frame of the chart, each followed by |. */
	private String drawnTexts() {
		// Robolectric's shadow canvas records each drawText, which the loop then reads in order.
		Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		// The leading | lets callers match a whole text as |text|.
		StringBuilder texts = new StringBuilder("|");
		for (int i = 0; i < org.robolectric.Shadows.shadowOf(canvas).getTextHistoryCount(); i++)
			texts.append(org.robolectric.Shadows.shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
		return texts.toString();
	}

	@After
	public void stopServer() throws Exception {
		// Also called by openOnMyDays before it starts the next server.
		MainActivityTest.stop();
		server.close();
	}

	private Series series() {
		ChartView2 views = ReflectionHelpers.getField(chart, "chartView");
		// getSeries(true, 0) is null until the first reply, which bars() allows for.
		return views.getViewManager(0).getChartDataList().getSeries(true, 0);
	}

	/** n bars of history, and today's from a pushed tick (ticks run from the first reply on) after them or not yet. */
	private boolean bars(int n) {
		Series s = series();
		UnitData[] b = s == null ? null : s.getBars().getBarArray();
		// A pushed tick may already have added today's bar, so bars(60) passes with 60 bars or
		// with 61 whose last is dated today.
		return b != null && (b.length == n || b.length == n + 1 && new SimpleDateFormat("yyyyMMdd").format(new Date()).equals(b[n].date));
	}

	/** The form's script asks for 005930's days; the newest page (60 of 100) becomes candles with the day's prices, drawn with the default indicators (the volume's bars from the volume column). */
	@Test
	public void opensAndDrawsTheHistory() throws Exception {
		// The shipped data gives a first page of 60 bars.
		assertTrue(MainActivityTest.await(() -> bars(60)));
		UnitData[] bars = series().getBars().getBarArray();
		assertEquals("20261211", bars[59].date);
		assertEquals(67500, bars[59].data[3], 0);
		assertEquals(66100, series().getDetail().h, 0);
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		assertTrue(view.getCurrentChartList().size() > 0);
		Bitmap shot = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(shot));
		// Row 59 of the volume region's first series equals bar 59's volume, column 4.
		assertEquals(bars[59].data[4], view.getRegion(1).getSeriesManager().getIndicator(0).getDataTable().getValues()[59][0], 0);	// the volume's bars
	}

	/**
	 * A finger's pan before the first bar asks for the page before it, which goes in front; the last page says no more.
	 * A finger held there (the crosshair's board) and moved moves the crosshair, not the chart.
	 */
	@Test
	public void panningPagesOlderBars() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		frame();
		for (int i = 0; i < 3; i++)
			drag(view, 0.1f, 0.5f, 0.9f, 0.5f);	// a finger moves the chart right, to the older bars
		// the investors' older page (20260727's foreigners) comes with its own reply
		assertTrue(MainActivityTest.await(() -> bars(100) && series().getBars().getBarArray()[0].data[8] == -8000));
		// The newest bar stays at index 99, so the older page went in front.
		assertEquals("20261211", series().getBars().getBarArray()[99].date);
		assertFalse(series().isShowing());
		// a finger held (the crosshair's board) and moved moves the crosshair over the bars, not the chart
		int first = ReflectionHelpers.getField(view, "startIndex");
		hold(view, false);
		String board = drawnTexts();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The move goes to 0.2 of the width while the held finger is still down, without a new
		// down event.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + view.getWidth() * 0.2f, at[1] + view.getHeight() / 2f, 0));
		// The board's drawn texts must change with the crosshair, while the shown bars stay.
		assertTrue(first == (int) ReflectionHelpers.getField(view, "startIndex") && !drawnTexts().equals(board));
		// Lifts the finger still held since the hold above.
		hold(view, true);
	}

	/**
	 * The server's ticks for 005930 reach the chart as today's candle; a tick on a day after my newest (20261130)
	 * starts today's candle at its price and trade (it took 20261130's open, high, low and volume). The form's
	 * Week, Month, Minute and Tick buttons show my bars of the period, in one chart and in two, older weeks paged in; the
	 * tick grows the last week or month bar, and the last minute bar when it is of the bar's minute (after a minute
	 * without trades, 08:59, it made two flat bars instead) or opens the next; on the one-tick chart each tick is a candle of
	 * its own day from the load on (the first grew my last candle, of yesterday, and the next took yesterday's date). A
	 * five-minute list set in the settings window: the tick, past today's first bar (08:55 to 09:00), opens 09:05's (it grew it).
	 */
	@Test
	public void takesRealTimeTicks() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Two tick lines at 09:00:01: 005930 at 51000 and 000660 at 130000. The second pair
		// appends today's five-minute investors rows for both codes to the shipped investors file.
		openOnMyDays("ticks.txt", "I\t1\t15\t23\t24\t33\t27\t34\t32\nD\t1\t005930\t090001\t51000\t+600\t+1.19\t7\t090001\t7\nD\t1\t000660\t090001\t130000\t+600\t+1.19\t9\t090001\t9\n",
				"tr/AXCHRT02.txt", new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/tr/AXCHRT02.txt")), "UTF-8")
						+ "005930\t5\tMy stock\t" + today + "\t100\t-50\t-50\n000660\t5\tMy stock\t" + today + "\t100\t-50\t-50\n");	// investors of my five minutes
		// 61 is my newest 60 days plus today's bar from the tick.
		assertTrue(MainActivityTest.await(() -> bars(61)));
		UnitData last = series().getBars().getBarArray()[60];
		assertEquals(today, last.date);
		// Today's bar holds only the tick: open, high, low and close 51000 and a volume below
		// 2490, the newest day's (1000 + 10 × 149).
		assertTrue(java.util.Arrays.toString(last.data), last.data[0] == 51000 && last.data[1] == 51000 && last.data[2] == 51000 && last.data[3] == 51000 && last.data[4] < 2490);
		tap(button(chart.getRootView(), "Week"));
		// The week chart shows the newest 60 of 70 weeks, the last closing at the tick's 51000
		// with a volume above the newest week's 1690 (i = 69).
		assertTrue(MainActivityTest.await(() -> took(0, 362, 60, "20261130", 51000) && bars(0, 362)[59].data[4] > 1690));
		frame();
		drag(view(), 0.1f, 0.5f, 0.9f, 0.5f);	// the older weeks
		// The pan pages in the 10 older weeks: 70.
		assertTrue(MainActivityTest.await(() -> took(0, 362, 70, "20261130", 51000)));
		tap(button(chart.getRootView(), "Month"));
		// Month bars: 30, volume above the newest month's 1290 (i = 29).
		assertTrue(MainActivityTest.await(() -> took(0, 363, 30, "20261130", 51000) && bars(0, 363)[29].data[4] > 1290));
		tap(button(chart.getRootView(), "Minute"));
		// 005930's newest minute bar is 09:00, so the tick at 09:00:01 joins it: still 30 bars,
		// the last at 090000, volume above 1290.
		assertTrue(MainActivityTest.await(() -> took(0, 1, 30, today, 51000) && bars(0, 1)[29].time.equals("090000") && bars(0, 1)[29].data[4] > 1290));
		tap(button(chart.getRootView(), "Tick"));
		// The tick chart holds my 30 ticks plus bars of the pushed ticks; took() accepts more than
		// 32 for a tick chart.
		assertTrue(MainActivityTest.await(() -> took(0, 366, 32, today, 51000)));
		UnitData[] ticks = bars(0, 366);
		for (int i = ticks.length - 2; i < ticks.length; i++)
			assertTrue(java.util.Arrays.toString(ticks[i].data), ticks[i].data[0] == 51000 && ticks[i].data[2] == 51000 && ticks[i].data[4] == 7);
		// Bar 29 is my newest tick, close 50400 and volume 1290, and bar 30 carries today's date.
		assertTrue(java.util.Arrays.toString(ticks[29].data), ticks[29].data[3] == 50400 && ticks[29].data[4] == 1290 && today.equals(ticks[30].date));
		// in two charts, the lower 000660's: its 09:00:01 tick opens the minute after its last, 08:59
		tap(button(chart.getRootView(), "2 charts"));
		String[] periods = {"Minute", "Week", "Month", "Tick"};
		int[] counts = {31, 60, 30, 32};
		for (int i = 0; i < periods.length; i++) {
			// The periods shown by Minute, Week, Month and Tick, in the order tapped.
			int period = new int[] {1, 362, 363, 366}[i], count = counts[i];
			tap(button(chart.getRootView(), periods[i]));
			String date = period == 362 || period == 363 ? "20261130" : today;
			// On Minute the upper shows 30 (the tick joins its 09:00) and the lower 31 (the tick
			// opens 09:00 after its 08:59); the other periods expect the same count in both.
			assertTrue(periods[i], MainActivityTest.await(() -> took(0, period, count - (period == 1 ? 1 : 0), date, 51000) && took(1, period, count, date, 130000)));
		}
		// the first minute period made 5 in the settings window: the 09:00:01 ticks open 09:05's bars after today's first, 09:00
		tap(button(chart.getRootView()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabFirst(panel).getChildAt(0));
		app.chart.setting.ChartSettingView settings = ChartSettingsPanel.getTabContentFirst(panel);
		// The general page's second section opens the minute periods.
		tap(((app.chart.indicator.popup.widget.ExpandableSection) settings.contentLayout.getChildAt(1)).toggleButton);
		// The first minute period's field; setting it to 5 makes the Minute button ask for
		// five-minute bars.
		android.widget.EditText minutes = ReflectionHelpers.getField(settings.minutePeriodItems.get(0), "valueView");
		tap(minutes);
		minutes.setText("5");
		// The IME action commits the typed value.
		minutes.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		tap(button(chart.getRootView(), "Minute"));
		// 31: my 30 five-minute bars plus 09:05 from the tick, in both charts.
		assertTrue(MainActivityTest.await(() -> took(0, 5, 31, today, 51000) && took(1, 5, 31, today, 130000)));
		// Bar 29 is today's 09:00 (k = 0, volume 1000 + 10 × 29 = 1290) and keeps its volume; the
		// tick went to bar 30, 09:05.
		assertTrue(bars(0, 5)[29].time.equals("090000") && bars(0, 5)[29].data[4] == 1290 && bars(0, 5)[30].time.equals("090500"));
		// No alert dialog was shown at any step.
		assertEquals(null, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The bars of the view's series once it has the period. */
	private UnitData[] bars(int view, int period) {
		Series s = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(view).getChartDataList().getSeries(true, 0);
		// Null until the view's series has the asked period, so a wait goes on while the old
		// period's bars are still shown.
		return s == null || s.getPeriod() != period ? null : s.getBars().getBarArray();
	}

	/** Whether the view shows n bars (at least n for a tick chart) of the period, the last of the date (if given) and taking the price. */
	private boolean took(int view, int period, int n, String date, double price) {
		UnitData[] b = bars(view, period);
		// Bar counts match exactly, except that a tick chart (period 366 and above) may hold more;
		// date null skips the date check, and the last bar's close (column 3) must equal the
		// price.
		return b != null && (b.length == n || period >= 366 && b.length > n) && (date == null || date.equals(b[b.length - 1].date)) && b[b.length - 1].data[3] == price;
	}

	/**
	 * The form's Settings button runs the script's showSetting, which opens the chart's settings window; its four tabs show
	 * their pages, its close button closes it. On my days, Dark in its general block draws the chart dark with
	 * light labels (the chart's colours were literals the theme never reached) and its upper/lower bar's check draws the bar
	 * at the plot's right edge from my upper limit to my close and on to my lower limit (it lay at 0: no limit was read), both
	 * kept over a new start; Light and the check again take them back.
	 */
	@Test
	public void opensTheSettingsWindow() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));	// the form takes taps once its reply is in
		tap(button(chart.getRootView()));
		// Polled because the window opens through the form's script after the tap.
		assertTrue(MainActivityTest.await(() -> chart.isChartSettingShown()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		for (View tab : new View[] {ChartSettingsPanel.getTabFirst(panel), ChartSettingsPanel.getTabSecond(panel), ChartSettingsPanel.getTabThird(panel), ChartSettingsPanel.getTabFourth(panel)})
			tap(((ViewGroup) tab).getChildAt(0));
		assertTrue(ChartSettingsPanel.getTabContentFirst(panel) != null && ChartSettingsPanel.getTabContentSecond(panel) != null);
		assertTrue(ChartSettingsPanel.getTabContentThird(panel) != null && ChartSettingsPanel.getTabContentFourth(panel).isShown());
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		assertFalse(chart.isChartSettingShown());
		// Opening again replaces the activity, so the window closed above is gone either way.
		openOnMyDays("ticks.txt", "");	// no tick
		general("Dark");
		app.chart.indicator.ChartSeries candles = indicator(view(), 10);
		// With close 50400 and previous close 50300, the limits are 65390 and 35210; the bar's
		// expected text is two 2-pixel fills, one from the upper limit's pixel to the close's and
		// one from the close's to the lower limit's.
		String dark = colours(), bar = String.format("ff808080 %d %d|ffd03030 %<d %d|", Math.round(candles.valueToPixel(65390)), Math.round(candles.valueToPixel(50400)), Math.round(candles.valueToPixel(35210)));
		// Removing every label entry of colour ffe0e0e0 must leave just the background fill and
		// the two bar entries; any label of another colour or any other 2-pixel fill would remain
		// and fail.
		assertEquals(dark, "ff202024|" + bar, dark.replaceAll("[^|]*=ffe0e0e0\\|", ""));	// a dark background, every label light, and the bar
		restarted();
		// The same frame after a new start shows the theme and the check were both kept.
		assertEquals(dark, colours());
		general("Light");
		String light = colours();
		// general() taps the check again, so the bar is gone and only the background stays once
		// the ff303030 labels are removed.
		assertEquals(light, "ffffffff|", light.replaceAll("[^|]*=ff303030\\|", ""));
	}

	/** The settings window's general block: the theme chosen and the upper/lower bar's check tapped. */
	private void general(String theme) throws InterruptedException {
		tap(button(chart.getRootView()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabFirst(panel).getChildAt(0));
		ChartSettingView page = ChartSettingsPanel.getTabContentFirst(panel);
		// The first expandable section of the general page holds the theme choices and the check.
		tap(find(page, ExpandableSection.class, 0).toggleButton);
		tap(page.themeGroup.findByTitle(theme).clickArea);
		// The first ColorCheckButton of the page is the check the test calls the upper/lower
		// bar's.
		tap(find(page, app.chart.indicator.popup.widget.ColorCheckButton.class, 0));
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
	}

	/** A frame of the chart: its first fill's colour (the background's), then each text with its colour (text=colour) and each 2-pixel-wide fill's colour, top and bottom, each followed by |. */
	private String colours() {
		StringBuilder drawn = new StringBuilder();
		// Overriding drawText and drawPath records each call instead of drawing it.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, android.graphics.Paint paint) {
				// Each text is written as text=colour in lowercase hex without leading zeros.
				drawn.append(text).append('=').append(Integer.toHexString(paint.getColor())).append('|');
			}

			@Override
			public void drawPath(android.graphics.Path path, android.graphics.Paint paint) {
				android.graphics.RectF box = new android.graphics.RectF();
				path.computeBounds(box, true);
				// The first path drawn is always recorded (the background); later ones only when
				// exactly 2 pixels wide, with their rounded top and bottom, as "colour top
				// bottom".
				if (drawn.length() == 0 || box.width() == 2)
					drawn.append(Integer.toHexString(paint.getColor())).append(box.width() == 2 ? " " + Math.round(box.top) + " " + Math.round(box.bottom) : "").append('|');
			}
		});
		return drawn.toString();
	}

	/** A finger's tap on the view, sent through its window's root at the view's place in the window. */
	static void tap(View v) {
		// Idles first so pending layout and posted work settle before the view's position is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Walking up, top adds each view's offset, so a ScrollView parent is scrolled to where v's
		// branch lies inside it, bringing v into sight before its centre is computed.
		int top = 0;	// scrolled into sight
		for (View p = v; p.getParent() instanceof View; top += p.getTop(), p = (View) p.getParent())
			if (p.getParent() instanceof android.widget.ScrollView)
				((View) p.getParent()).scrollTo(0, top);
		// Lets the scroll take effect before the window position is read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		// Down and up 50 ms apart at the centre: a click, well under the long-press timeout.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Gives the click's handlers time to run before the caller reads the result.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The settings window's row of the indicator key. */
	static IndicatorRow row(View v, String key) {
		// The key compared is the row's own key field; null when no row of the panel has it.
		return (IndicatorRow) first(v, w -> w instanceof IndicatorRow && key.equals(((IndicatorRow) w).key));
	}

	/** A finger put on the view's middle and held there for a second (a long press), then lifted if up. */
	static void hold(View v, boolean up) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		// The down event and the later up event each take a fresh time, with the finger at the
		// view's middle.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, up ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, x, y, 0));
		// A second of idling passes the long-press timeout while the finger is down, so the press
		// counts as long; the caller lifts it later with up set.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * Writes each region's type ids after a space, then " |", so one region holding 10 reads " 10
	 * |".
	 */
	private String typeIds(ChartView3 view) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < view.getChartRegionSize(); i++) {
			for (int j = 0; j < view.getRegion(i).getSeriesManager().getCount(); j++)
				ids.append(' ').append(view.getRegion(i).getSeriesManager().getIndicator(j).getTypeId());
			ids.append(" |");
		}
		return ids.toString();
	}

	/**
	 * Indicators added by their rows in the settings window build their lines from the shipped templates (MA's
	 * eight, Disparity's four, RSI's signal, the volume's averages) with parameters that fit each (RSI 14) and the selling
	 * bar drawn; each row's arrow opens its editor with content, whose X closes it alone (the window's X, raised by the
	 * theme's button elevation, took the tap and closed the window), RSI's editor + takes its period to 15, and a long
	 * press shows the crosshair's board over them. Legend and board name each line by its indicator and
	 * parameters.
	 */
	@Test
	public void addsIndicatorsFromTheSettingsWindow() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		tap(button(chart.getRootView()));
		assertTrue(MainActivityTest.await(() -> chart.isChartSettingShown()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabThird(panel).getChildAt(0));
		// each row's arrow opens its indicator's editor, with content (SUB_PERSONAL has no row); the editor's X closes it alone
		java.util.List<String> keys = new java.util.ArrayList<>(ChartSettingsPanel.getTabContentThird(panel).overlayKeys);
		keys.addAll(ChartSettingsPanel.getTabContentThird(panel).subKeys);
		for (String key : keys) {
			tap(row(panel, key).arrowButton);
			app.chart.indicator.settings.IndicatorSettingsView editor = find(panel, app.chart.indicator.settings.IndicatorSettingsView.class, 0);
			assertEquals(key, 1, editor.contentContainer.getChildCount());
			String shown = MainActivityTest.texts(editor);	// Pivot's editor names its lines from the 2nd resistance down to the 2nd support
			assertTrue(shown, !key.equals("OVERRAY_PIVOT") || shown.matches(".*\\|2nd Resistance\\|.*\\|1st Resistance\\|.*\\|Pivot\\|.*\\|1st Support\\|.*\\|2nd Support\\|.*"));
			tap((View) ReflectionHelpers.getField(editor, "closeButton"));
			// A null parent shows the editor was removed, while the window stays open.
			assertTrue(key, editor.getParent() == null && chart.isChartSettingShown());
		}
		for (String key : new String[] {"OVERRAY_MA", "SUB_DISPARITY", "SUB_RSI", "OVERRAY_BOLLINGER_BAND", "OVERRAY_SELLING_BAR"})
			tap(row(panel, key));
		// RSI's editor: the + of its period makes it 15
		tap((View) ReflectionHelpers.getField(row(panel, "SUB_RSI"), "arrowButton"));
		tap((View) ReflectionHelpers.getField(find(panel, SliderBar.class, 0), "plusButton"));
		tap((View) ReflectionHelpers.getField(find(panel, app.chart.indicator.settings.IndicatorSettingsView.class, 0), "closeButton"));
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		assertFalse(chart.isChartSettingShown());
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		// The first group is the main region; the selling bar's type 1010 is its thirteenth
		// series, index 12, which the later reads use.
		assertEquals(" 10 2001 2002 2003 2004 2005 2006 2007 2008 3100 3101 3102 1010 | 6000 6011 6012 | 5001 5002 5003 5004 | 4020 4029 |", typeIds(view));
		// Region 3 is RSI's, and its period, raised by the +, is now 15.
		assertEquals(15, view.getRegion(3).getSeriesManager().getIndicator(0).params.get(0));
		hold(view, false);
		assertTrue(ReflectionHelpers.getField(view, "drawsInformationBoard"));
		String shown = drawnTexts();	// the legend, then the crosshair's board
		// The legend and the board name Bollinger's middle line in two ways, with and without the
		// parameter names.
		assertTrue(shown.contains("|MA[5]|MA[10]|") && shown.contains("|Bollinger[Period:20, Deviation:2] Middle|") && shown.contains("|Bollinger[20, 2] Middle|"));
		hold(view, true);
		assertTrue(ReflectionHelpers.getField(view.getRegion(0).getSeriesManager().getIndicator(12), "binLabels") != null);	// the selling bar's
		// its editor's label choices are the bar's own (none, volume, percent, both): Percent labels each row by its share
		panel = indicatorsTab();
		tap(row(panel, "OVERRAY_SELLING_BAR").arrowButton);
		app.chart.indicator.settings.SellingBarOverlaySettings sellingBar = find(panel, app.chart.indicator.settings.SellingBarOverlaySettings.class, 0);
		tap(sellingBar.buttonGroup.findByTitle("Percent").clickArea);
		tap((View) ReflectionHelpers.getField(find(panel, app.chart.indicator.settings.IndicatorSettingsView.class, 0), "closeButton"));
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		frame();
		String[] shares = ReflectionHelpers.getField(view.getRegion(0).getSeriesManager().getIndicator(12), "binLabels");
		// After Percent each bin label must end with %.
		assertTrue(java.util.Arrays.toString(shares), java.util.Arrays.stream(shares).allMatch(l -> l.endsWith("%")));
	}

	/** The chart drawn, as a frame on the screen. */
	private void frame() {
		// Drawing once lays out and computes what the chart draws, as a frame on screen does, for
		// tests that read it afterwards.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A finger's drag across the view, from and to fractions of its width and height, in steps. */
	static void drag(View v, float x1, float y1, float x2, float y2) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long now = android.os.SystemClock.uptimeMillis();
		// Eleven events 20 ms apart: a down, nine moves and an up; the last move lies at 90% of
		// the way, and the up at the end point. Equal start and end make a tap.
		for (int i = 0; i <= 10; i++) {
			float x = at[0] + v.getWidth() * (x1 + (x2 - x1) * i / 10), y = at[1] + v.getHeight() * (y1 + (y2 - y1) * i / 10);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, x, y, 0));
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The toolbox's button of the drawing tool. */
	static ToolButton tool(View v, int key) {
		// Null when no tool button of the tree has the key.
		return (ToolButton) first(v, w -> w instanceof ToolButton && ((ToolButton) w).getEstimateKey() == key);
	}

	/**
	 * The interval tool (50) draws the bars between two dates with the change in won and percent; a
	 * finger's drag on its bracket moves all its points, then on its grip (at the second date, shown once chosen) that
	 * point, by whole bars; with Ichimoku on, the grip dragged past the newest bar stops there, the last
	 * place the chart lays out, and is drawn there (it went on into Ichimoku's days ahead, past the ticks
	 * laid out, and the bracket ran to x 0), and once an older page comes in front both points are on their days, the
	 * bracket, its grip's day past the last shown, running from its first day off the right edge (it ran back to x 0, as
	 * a day past the ticks laid out was put there); there the bracket dragged right stays, its grip at the newest bar,
	 * and left moves by the bars dragged (its points past the last place shown were pulled back to it: it jumped left),
	 * and right again back to the newest bar (it stopped at its grip's own day, past the last shown);
	 * the moves are kept over a restart (a move saved no layout, so the
	 * drawing came back where it was drawn).
	 */
	@Test
	public void drawsAndMovesAnInterval() throws Exception {
		openOnMyDays("ticks.txt", "");	// no tick: the newest bar is my 20261130, 59
		add("OVERRAY_ILMOK");
		ChartView3 view = view();
		frame();
		tap((View) ReflectionHelpers.getField(tool(chart, 50).getParent().getParent().getParent().getParent(), "toggleLayout"));	// the toolbox opens
		tap(tool(chart, 50));
		// The interval tool's two dates are where the drag went down and where it ended.
		drag(view, 0.2f, 0.3f, 0.45f, 0.3f);
		tap(tool(chart, 50));
		EstimateList drawings = view.getRegion(0).getDrawManager();
		assertEquals(1, drawings.getElementCount());
		java.util.List<app.chart.mark.EstimatePoint> points = drawings.getElement(0).getEstimate().points;
		UnitData[] bars = series().getBars().getBarArray();
		double from = bars[points.get(0).index].data[3], to = bars[points.get(1).index].data[3];
		assertTrue(to != from);
		// The label shows the change in closes, grouped with no decimals, and its percent with two
		// decimals of the first close.
		assertTrue(drawnTexts().contains(String.format("|%,.0f(%,.2f%%)|", to - from, (to - from) * 100 / from)));
		int first = points.get(0).index, second = points.get(1).index;
		android.graphics.RectF box = new android.graphics.RectF();
		drawings.getElement(0).getPath().computeBounds(box, true);
		// A drag starting at the bracket's centre and moving 0.2 of the width right moves both
		// points.
		drag(view, box.centerX() / view.getWidth(), box.centerY() / view.getHeight(), box.centerX() / view.getWidth() + 0.2f, box.centerY() / view.getHeight());
		// Both points move by the same whole number of bars, so their distance stays.
		assertTrue(points.get(0).index > first && points.get(1).index - points.get(0).index == second - first);
		frame();
		first = points.get(0).index;
		second = points.get(1).index;
		((android.graphics.Path) ReflectionHelpers.getField(drawings.getElement(0), "fillPath2")).computeBounds(box, true);	// the grip
		drag(view, box.centerX() / view.getWidth(), box.centerY() / view.getHeight(), box.centerX() / view.getWidth() + 0.2f, box.centerY() / view.getHeight());
		assertTrue(points.get(0).index == first && points.get(1).index > second);
		frame();
		((android.graphics.Path) ReflectionHelpers.getField(drawings.getElement(0), "fillPath2")).computeBounds(box, true);
		// Dragged to the right edge, past where any bar lies.
		drag(view, box.centerX() / view.getWidth(), box.centerY() / view.getHeight(), 1, box.centerY() / view.getHeight());	// past the newest bar
		frame();
		// 59 is my newest bar's index, the last of the shown 60.
		assertEquals(59, points.get(1).index);
		drawings.getElement(0).getPath().computeBounds(box, true);
		assertTrue(box.toString(), box.right > view.getWidth() * 0.9f);
		// The finger is lower than the bracket, so the drag pans the chart instead of moving the
		// drawing, and pages in an older 60.
		drag(view, 0.1f, 0.75f, 0.9f, 0.75f);	// an older page comes in front (a finger under the bracket)
		assertTrue(MainActivityTest.await(() -> bars(120)));
		for (app.chart.mark.EstimatePoint point : points)
			assertEquals(point.key, series().getBars().getBarArray()[point.index].date);
		frame();
		drag(view, 0.5f, 0.75f, 0.2f, 0.75f);	// a pan to newer days, the bracket's first in, the grip's day past the last shown
		frame();
		drawings.getElement(0).getPath().computeBounds(box, true);
		// The bracket starts inside the view and runs past its right edge, since the grip's day is
		// past the last shown.
		assertTrue(box.toString(), box.left > 0 && box.right > view.getWidth());
		first = points.get(0).index;
		second = points.get(1).index;
		// Halfway between the bracket's left end and the view's right edge, so the finger is on
		// the bracket.
		float x = (box.left + view.getWidth()) / 2 / view.getWidth(), y = box.centerY() / view.getHeight();	// on the bracket
		drag(view, x, y, x + 0.05f, y);	// right: the grip at the newest bar stops there
		assertTrue(points.get(0).index == first && points.get(1).index == second);
		drag(view, x, y, x - 0.05f, y);	// left
		// The left drag moves both points back by fewer than 5 bars, their distance kept.
		assertTrue(points.get(0).index < first && points.get(0).index > first - 5 && points.get(1).index - points.get(0).index == second - first);
		drag(view, x, y, x + 0.05f, y);	// right again, the grip past the last shown: back to the newest bar
		assertTrue(points.get(0).index == first && points.get(1).index == second);
		frame();
		// Keys are dates, so they compare across the restart's reload.
		String moved = points.get(0).key + " " + points.get(1).key;	// the moves are kept over a restart
		points = restarted().getElement(0).getEstimate().points;
		assertEquals(moved, points.get(0).key + " " + points.get(1).key);
	}

	/** The main types chosen in the settings window whose code builds its own bars (Variance, Reverse clock, Kagi) show them all. */
	@Test
	public void drawsTheVarianceAndReverseClockTypes() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		// Main types 12, 13 and 11 are picked in turn from the second tab's items.
		for (int type : new int[] {12, 13, 11}) {
			tap(button(chart.getRootView()));
			ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
			tap(ChartSettingsPanel.getTabSecond(panel).getChildAt(0));
			tap(item(panel, type).clickButton);
			tap((View) ReflectionHelpers.getField(panel, "closeButton"));
			frame();
			app.chart.indicator.ChartSeries main = view.getRegion(0).getSeriesManager().getIndicator(0);
			// Every row of the main series' table is visible, and there are more than two.
			assertTrue(main.getDataTable().getRowCount() > 2 && main.visibleCount == main.getDataTable().getRowCount());
		}
	}

	/** The stair type chosen in the settings window names its line in the legend by the series (its code), as every main type without a label of its own, not by its template key. */
	@Test
	public void stairLegendNamesItsSeries() throws Exception {
		openOnMyDays();
		tap(button(chart.getRootView()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabSecond(panel).getChildAt(0));
		tap(item(panel, 3).clickButton);
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		// The legend names the line by the code 005930.
		assertTrue(drawnTexts(), drawnTexts().contains("|005930|"));
	}

	/** The settings window's main type row of the index. */
	static ChartSettingItem item(View v, int index) {
		// Null when no item of the tree has the index.
		return (ChartSettingItem) first(v, w -> w instanceof ChartSettingItem && ((ChartSettingItem) w).getIndex() == index);
	}

	/** The chart asks for the investors' net buying (AXCHRT02, tr/AXCHRT02.txt) beside the bars; Foreign, from its row in the settings window, plots it. */
	@Test
	public void investorsPlotTheirOwnRequest() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		ChartSettingsPanel panel = indicatorsTab();
		tap(row(panel, "SUB_FOREIGN"));
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		frame();
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		// The third region is the foreign investors' series alone.
		assertEquals(" 10 | 6000 6011 6012 | 9020 |", typeIds(view));
		double[][] foreign = view.getRegion(2).getSeriesManager().getIndicator(0).getDataTable().getValues();
		// Rows 59 and 58 hold the investors' values for the newest two days.
		assertEquals(-11000, foreign[59][0], 0);	// 20261211
		assertEquals(-4000, foreign[58][0], 0);
	}

	/** A row's star stores the indicator as a favourite, which the settings window shows again when it next opens. */
	@Test
	public void favouritesShowWhenTheWindowOpensAgain() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		for (int open = 0; open < 2; open++) {
			ChartSettingsPanel panel = indicatorsTab();
			// The first open must show no favourite and the second must show the star set then.
			assertEquals(open == 1, row(panel, "SUB_RSI").getFavorite());
			if (open == 0)
				tap((View) ReflectionHelpers.getField(row(panel, "SUB_RSI"), "favoriteButton"));
			tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		}
	}

	/** The settings window's long-click section turns a long press on the chart from the crosshair to the indicator popup, which lists the shown indicators with their parameters (Pivot and Demark bare), and after a new start too. */
	@Test
	public void longPressOpensTheIndicatorPopupWhenChosen() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		add("OVERRAY_PIVOT", "OVERRAY_DEMARK");
		tap(button(chart.getRootView()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabFirst(panel).getChildAt(0));
		ChartSettingView page = ChartSettingsPanel.getTabContentFirst(panel);
		// The fourth expandable section of the general page holds the long-click choices.
		tap(find(page, ExpandableSection.class, 3).toggleButton);
		tap(page.longClickGroup.buttons.get(1).clickArea);	// "Indicator popup"
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		hold(view, false);
		View popup = ReflectionHelpers.getField(view, "popup");
		// The popup is attached to a window only while it is shown.
		assertTrue(popup != null && popup.isAttachedToWindow());
		String shown = MainActivityTest.texts(popup.getRootView());
		assertTrue(shown, shown.contains("|Volume|Volume MA[5],Volume MA[20],|"));	// its row names the indicator's parameters
		assertTrue(shown, shown.contains("|Pivot|") && shown.contains("|Demark|") && !shown.contains("Period"));	// which Pivot and Demark don't read
		// The crosshair's board is not drawn while the popup is the long press's choice.
		assertFalse(ReflectionHelpers.getField(view, "drawsInformationBoard"));
		hold(view, true);
		restarted();	// the choice is kept over a new start (nothing saved it: the long press showed the board again)
		hold(view(), false);
		// The new view is read, since the restart replaced the chart.
		popup = ReflectionHelpers.getField(view(), "popup");
		assertTrue(popup != null && popup.isAttachedToWindow());
		hold(view(), true);
	}

	/** The views' series: each view's first code and its bar count. */
	private String shown() {
		ChartView2 views = ReflectionHelpers.getField(chart, "chartView");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < views.getViewManagerCount(); i++) {
			Series s = views.getViewManager(i).getChartDataList().getSeries(true, 0);
			UnitData[] bars = s == null ? null : s.getBars().getBarArray();
			// Capped at 60, so a series that also has today's bar from a tick still reads 60.
			b.append(' ').append(s == null ? null : s.getName()).append(':').append(bars == null ? 0 : Math.min(60, bars.length));
		}
		return b.toString();
	}

	/** The settings window's fourth tab loads its first saved layout. */
	private void loadSaved() throws InterruptedException {
		tap(button(chart.getRootView()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabFourth(panel).getChildAt(0));
		// The fourth tab's first saved item is the layout saved last in these tests, the only one.
		tap(find(ChartSettingsPanel.getTabContentFourth(panel), app.chart.indicator.popup.widget.ChartSideItem.class, 0).clickButton);
	}

	/** The Save button stores the layout with its drawing as a record, which the settings window's saved list loads again (over the two charts). */
	@Test
	public void savesAndLoadsALayoutWithItsDrawing() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		frame();
		tap((View) ReflectionHelpers.getField(tool(chart, 50).getParent().getParent().getParent().getParent(), "toggleLayout"));
		tap(tool(chart, 50));
		drag(view, 0.2f, 0.3f, 0.6f, 0.3f);
		tap(tool(chart, 50));
		tap(button(chart.getRootView(), "Save"));
		// One saved record after one Save.
		assertEquals(1, chart.getSavedFileInfoCount());
		tap(button(chart.getRootView(), "2 charts"));
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60 000660:60")));
		loadSaved();
		assertFalse(chart.isChartSettingShown());
		// Loading the saved single-chart layout takes the view from two charts back to one.
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60")));
		view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		// The view is read again, since loading built new views.
		assertEquals(1, view.getRegion(0).getDrawManager().getElementCount());
	}

	/**
	 * The 2 charts button shows a second chart of its own code under the first; saved and loaded again, both ask anew,
	 * the second's real time too; on my 150 days above and 40 below, a trend line dragged on the upper
	 * chart is kept on the upper's bars under the finger (the touch read the slots of the chart drawn last, the lower);
	 * on 150 days of each, the upper's older page after the lower's is the page before its own oldest bar (the two
	 * charts' requests kept one page count, so it took the page after the lower's: 60 days were missing in between);
	 * MACD added above and RSI below come back on their charts with the 2 charts button after a new start (the button
	 * merged the shipped two-chart file into the single chart's node; the two-chart layout saved was never read).
	 */
	@Test
	public void showsAndLoadsTwoCharts() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		tap(button(chart.getRootView(), "2 charts"));
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60 000660:60")));
		tap(button(chart.getRootView(), "Save"));
		loadSaved();
		ChartView2 views = ReflectionHelpers.getField(chart, "chartView");
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60 000660:60")));
		// The second view manager sits lower on the screen.
		assertTrue(views.getViewManager(1).getTop() > views.getViewManager(0).getTop());
		// The lower chart shows the shipped 000660 data; its newest close is 128200.
		assertEquals(128200, views.getViewManager(1).getChartDataList().getSeries(true, 0).getBars().getBarArray()[59].data[3], 0);
		// the server's 000660 ticks (128000-128500) become its today's candle
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(MainActivityTest.await(() -> {
			UnitData[] b = views.getViewManager(1).getChartDataList().getSeries(true, 0).getBars().getBarArray();
			// The lower chart's real-time ticks add its 61st bar, dated today, with a close within
			// the range the server's ticks span.
			return b.length == 61 && today.equals(b[60].date) && b[60].data[3] >= 128000 && b[60].data[3] <= 128500;
		}));
		assertEquals(null, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());	// no error box: every request's real time found (no "no request in command slot")
		frame();
		// From here on both charts show generated data.
		openOnMyDays();	// 150 days above, 40 below: the charts' slots differ
		tap(button(chart.getRootView(), "2 charts"));
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60 000660:40")));
		// The lower chart is drawn last, so it is the one whose layout a touch would read if it
		// read the last drawn.
		frame();	// the lower drawn last
		toolbox();
		ChartView3 upper = view();
		tap(tool(chart, 10));	// a trend line on the upper chart
		drag(upper, 0.34f, 0.4f, 0.54f, 0.2f);
		tap(tool(chart, 10));
		app.chart.indicator.ChartSeries candles = indicator(upper, 10);
		app.chart.draw.ChartRect range = candles.getMainRange();
		UnitData[] bars = series().getBars().getBarArray();
		java.util.List<app.chart.mark.EstimatePoint> points = upper.getRegion(0).getDrawManager().getElement(0).getEstimate().points;
		// The drag's last move lies at 0.9 of the way: 0.34 + 0.9 × (0.54 - 0.34) = 0.52.
		float[] at = {0.34f, 0.52f};	// where the finger went down and its last move (the lift adds no point)
		for (int i = 0; i < 2; i++) {	// kept on the upper chart's bars there, of its 60 slots (they went to those of the lower's 40)
			// The bar under x: first index plus the x's share of the plot's width times the shown
			// count.
			int bar = candles.getFirstIndex() + (int) ((at[i] * upper.getWidth() - range.left) * (candles.getVisibleCount() - candles.getFirstIndex()) / range.width);
			assertEquals(bars[bar].date, points.get(i).key);
		}
		// JUnit makes a new test instance per test, so this count returns to 40 for other tests.
		otherDays = 150;
		openOnMyDays("ticks.txt", "");	// no tick
		tap(button(chart.getRootView(), "2 charts"));
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60 000660:60")));
		frame();
		ChartView3 lower = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(1);
		drag(lower, 0.1f, 0.5f, 0.9f, 0.5f);	// the lower's older page
		// The lower chart pages in its older 60 first.
		assertTrue(MainActivityTest.await(() -> lower.getChartDataList().getSeries(true, 0).getBars().getBarArray().length == 120));
		drag(view(), 0.1f, 0.5f, 0.9f, 0.5f);	// then the upper's
		assertTrue(MainActivityTest.await(() -> bars(120)));
		// The upper's 120 start at day i = 30, 119 days before my last: the page right before its
		// own 60.
		assertEquals("20260803", series().getBars().getBarArray()[0].date);
		tap(button(chart.getRootView(), "Week"));	// my weeks in both, the lower's older ones paged in
		// Newest weeks: upper i = 69 gives 50400, lower 100000 + 69000 = 169000.
		assertTrue(MainActivityTest.await(() -> took(0, 362, 60, "20261130", 50400) && took(1, 362, 60, "20261130", 169000)));
		frame();
		drag(lower, 0.1f, 0.5f, 0.9f, 0.5f);
		assertTrue(MainActivityTest.await(() -> took(1, 362, 70, "20261130", 169000)));
		drag(view(), 0.1f, 0.5f, 0.9f, 0.5f);	// then the upper's, which stays chosen
		assertTrue(MainActivityTest.await(() -> took(0, 362, 70, "20261130", 50400)));
		tap(button(chart.getRootView(), "Day"));
		// Back to days: upper 50400, lower i = 149 gives 249000.
		assertTrue(MainActivityTest.await(() -> took(0, 361, 60, "20261130", 50400) && took(1, 361, 60, "20261130", 249000)));
		add("SUB_MACD");	// MACD above
		// The tap on the lower chart makes it the chart the next indicator goes to.
		tap(lower);
		add("SUB_RSI");	// RSI below
		assertTrue(indicator(view(), 4000) != null && indicator(lower, 4020) != null && indicator(lower, 4000) == null);
		restarted();
		tap(button(chart.getRootView(), "2 charts"));
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60 000660:60")));
		ChartView3 below = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(1);
		assertTrue(indicator(view(), 4000) != null && indicator(view(), 4020) == null);
		// Each chart kept only its own indicator over the restart.
		assertTrue(indicator(below, 4020) != null && indicator(below, 4000) == null);
	}

	/** The Compare button draws a second code's closes beside the shown one's in one region (the compare chart), each line in its own colour and named by its code. */
	@Test
	public void comparesWithASecondCode() throws Exception {
		openOnMyDays();
		tap(button(chart.getRootView(), "Compare"));
		frame();
		ChartView3 view = view();
		// A second series appears on the chart once the compared code's bars arrive.
		assertTrue(MainActivityTest.await(() -> view.getChartDataList().countSeries(true) == 2 && view.getChartDataList().getSeries(true, 1).getBars().getBarArray() != null));
		assertEquals(" 901 902 |", typeIds(view));
		// 000660's newest close with 40 days: 100000 + 39 × 1000.
		assertEquals(139000, view.getChartDataList().getSeries(true, 1).getBars().getBarArray()[59].data[3], 0);	// 000660's 20261130
		String colour = view.getRegion(0).getSeriesManager().getIndicator(1).colors.get(0);
		assertEquals("ff2060c0", colour);	// LINE2 of the colour table
		assertFalse(view.getRegion(0).getSeriesManager().getIndicator(0).colors.get(0).equals(colour));
		// Each code is drawn after a square mark in the legend, shown code first.
		assertTrue(drawnTexts().contains("|\u25a0005930|\u25a0000660|"));
	}

	/** The window's nth view of the type. */
	static <T> T find(View v, Class<T> type, int n) {
		// Collects matches breadth first, level by level, so n counts in that order; get(n) throws
		// IndexOutOfBoundsException when fewer than n + 1 views match.
		java.util.List<View> all = new java.util.ArrayList<>();
		java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>(java.util.Collections.singleton(v));
		while (!todo.isEmpty()) {
			View w = todo.poll();
			if (type.isInstance(w))
				all.add(w);
			if (w instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) w).getChildCount(); i++)
					todo.add(((ViewGroup) w).getChildAt(i));
		}
		return type.cast(all.get(n));
	}

	/** The Settings button's view (a view of axButton). */
	static View button(View v) throws InterruptedException {
		// The Settings button of the form, found by its text.
		return button(v, "Settings");
	}

	/** The view of the form's button with the text, once its form takes taps (a form waiting for a reply drops them). */
	static View button(View v, String text) throws InterruptedException {
		// Only leaf views are tested, so a container is never returned for a button.
		View b = first(v, w -> !(w instanceof ViewGroup) && isButton(w, text));
		// Waits until the axButton's getWait is false, the state in which the form takes taps.
		assertTrue(MainActivityTest.await(() -> !((axButton) ReflectionHelpers.getField(b, "this$0")).getWait()));
		return b;
	}

	private static boolean isButton(View v, String text) {
		try {
			// this$0 is the field javac gives an inner class instance for its enclosing object,
			// here the axButton owning the view.
			Object owner = ReflectionHelpers.getField(v, "this$0");
			return owner instanceof axButton && text.equals(((axButton) owner).lu_gettext());
		} catch (RuntimeException e) {
			// Views of other classes have no such field and getField throws, which counts as no
			// match.
			return false;
		}
	}

	/** Pivot and Demark read no parameter: the saved list shows their bare titles, not placeholder periods. */
	@Test
	public void pivotAndDemarkShowBareTitles() throws Exception {
		openOnMyDays();
		add("OVERRAY_PIVOT", "OVERRAY_DEMARK");
		tap(button(chart.getRootView(), "Save"));
		tap(button(chart.getRootView()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabFourth(panel).getChildAt(0));
		String saved = MainActivityTest.texts(ChartSettingsPanel.getTabContentFourth(panel));
		// The saved record lists each indicator's title with nothing after it.
		assertTrue(saved, saved.contains("|Pivot|Pivot|"));
	}

	/** A width picked from the list in RSI's or Disparity's editor draws its line that wide (the pick was kept only once another control of its row changed; Disparity's, whose node has no line of its id, reached no line). */
	@Test
	public void editorsWidthPickWidensTheLine() throws Exception {
		for (Object[] line : new Object[][] {{"SUB_RSI", 4020}, {"SUB_DISPARITY", 5001}}) { // the node's own line, and one of a node with no line of its id
			app.chart.indicator.popup.widget.ChartComboItem width = editor((String) line[0]).arrWComboView.get(0);
			tap(width);
			// The width list's third item, index 2, which the assertion expects to give width 3.
			tap(find(width.itemList, app.chart.indicator.popup.widget.ChartComboItem.DropdownItemView.class, 2));
			// The width is read from the series' node under indicator_line_width, as the chart
			// would draw it.
			assertEquals(3, ((Number) ((app.cache.TreeNode) ReflectionHelpers.getField(indicator(view(), (Integer) line[1]), "view")).getValue("indicator_line_width")).intValue());
		}
	}

	/** RSI's line hidden by its check in the editor stays hidden after a new start, its signal shown (each line's entry keeps its own visibility; the series took the code's). */
	@Test
	public void lineHiddenInTheEditorStaysHiddenAfterARestart() throws Exception {
		tap(editor("SUB_RSI").arrChekbtn.get(0));
		// The first check of the editor is the line of type 4020.
		assertFalse(indicator(view(), 4020).visible);
		restarted();
		assertFalse(indicator(view(), 4020).visible);
		// The line of type 4029 was not touched and stays visible.
		assertTrue(indicator(view(), 4029).visible);
	}

	/** A colour picked for Disparity's first line in its editor draws that line in it (the bar's row was read as a colour id: IndexOutOfBoundsException on the main looper). */
	@Test
	public void disparityLineTakesAPickedColour() throws Exception {
		app.chart.indicator.popup.widget.ColorBarView bar = editor("SUB_DISPARITY").arrColor.get(0);
		String before = bar.getColor();
		pickColour(bar);
		// The picked colour must differ from the bar's first one, or the check below would prove
		// nothing.
		assertFalse(bar.getColor().equals(before));
		assertEquals(bar.getColor(), indicator(view(), 5001).colors.get(0));
	}

	/** The volume's editor lists a row for each of its two averages, whose checks hide them (it listed six, and a tap on the third row's check threw IndexOutOfBoundsException on the main looper). */
	@Test
	public void volumeEditorsChecksHideItsAverages() throws Exception {
		openOnMyDays();
		ChartSettingsPanel panel = indicatorsTab();
		tap(row(panel, "SUB_VOLUME").arrowButton);
		for (View check : find(panel, app.chart.indicator.settings.ChartSettingsView.class, 0).arrChekbtn)
			tap(check);
		// Each editor check was tapped, so both averages must be hidden.
		assertFalse(indicator(view(), 6011).visible || indicator(view(), 6012).visible);
	}

	/** The editor of the indicator added by its key, on my days. */
	private app.chart.indicator.settings.ChartSettingsView editor(String key) throws Exception {
		// Each editor test starts on my days with the indicator added.
		openOnMyDays();
		add(key);
		ChartSettingsPanel panel = indicatorsTab();
		tap(row(panel, key).arrowButton);
		return find(panel, app.chart.indicator.settings.ChartSettingsView.class, 0);
	}

	/**
	 * With Ichimoku on, a regression channel, price zones, Fibonacci retracement
	 * 2, a regression line and Fibonacci bands moved by a finger to the right edge stop at the newest bar, the last place
	 * the chart lays out, and are drawn there (they went on into Ichimoku's 26 days ahead, past the ticks laid out, and were
	 * drawn to x 0); after a new start the last one shows, and as many bars as the fingers zoomed in to (Ichimoku's
	 * offset takes 26 from the bars of the viewing count kept, which a zoom in took twice as fast as the bars it hid: the
	 * chart came back with none).
	 */
	@Test
	public void drawingsPastTheNewestBarShowAfterARestart() throws Exception {
		openOnMyDays("ticks.txt", "");	// no tick: the newest bar is my 20261130, 59
		add("OVERRAY_ILMOK");
		frame();
		View toolbox = toolbox();
		// Tool keys drawn in turn, each undone before the next, so the last is the one left for
		// the restart.
		int[] keys = {111, 81, 84, 110, 80};
		for (int i = 0; i < keys.length; i++) {
			tap(tool(chart, keys[i]));
			drag(view(), 0.3f, 0.3f, 0.5f, 0.2f);
			tap(tool(chart, keys[i]));
			frame();
			android.graphics.Region shape = new android.graphics.Region();	// a finger on its line, then to the right edge
			// The drawing's path becomes a region clipped to the view.
			shape.setPath(view().getRegion(0).getDrawManager().getElement(0).getPath(), new android.graphics.Region(0, 0, view().getWidth(), view().getHeight()));
			int x = shape.getBounds().centerX(), y = shape.getBounds().top;
			// Moves down the middle column from the shape's top until a pixel belongs to it, so
			// the finger goes down on the drawing itself.
			while (!shape.contains(x, y))
				y++;
			drag(view(), (float) x / view().getWidth(), (float) y / view().getHeight(), 1, (float) y / view().getHeight());	// past the newest bar
			frame();
			// The second point stops at index 59, my newest bar.
			assertEquals(59, view().getRegion(0).getDrawManager().getElement(0).getEstimate().points.get(1).index);
			android.graphics.RectF box = new android.graphics.RectF();
			view().getRegion(0).getDrawManager().getElement(0).getPath().computeBounds(box, true);
			assertTrue(keys[i] + " " + box, box.right > view().getWidth() * 0.9f);
			if (i < keys.length - 1)
				tap((View) ReflectionHelpers.getField(toolbox, "firstButton"));	// Undo
		}
		for (int i = 0; i < 2; i++) {
			// Two pinches with the fingers moving apart zoom in.
			pinch(view(), 0.2f, 0.6f);	// zoomed in
			frame();
		}
		int shown = indicator(view(), 10).getVisibleCount() - indicator(view(), 10).getFirstIndex();
		EstimateList drawings = restarted();
		assertTrue(drawings.getElement(0).getEstimate().points.get(1).index == 59 && !drawings.getElement(0).getPath().isEmpty());
		// The count shown before the restart must come back and be above zero.
		assertTrue(shown > 0 && indicator(view(), 10).getVisibleCount() - indicator(view(), 10).getFirstIndex() == shown);
	}

	/** The colour palette's sixth colour, picked for the colour bar. */
	private void pickColour(app.chart.indicator.popup.widget.ColorBarView bar) {
		tap(bar.pickerButton);
		// The palette's buttons are read from its singleton popup; index 5 is the sixth.
		tap((View) ((java.util.List<?>) ReflectionHelpers.getField(app.chart.indicator.popup.widget.ColorPalettePopup.getInstance(chart.getContext()), "paletteButtons")).get(5));
	}

	/**
	 * Bollinger's and Envelope's Middle hidden and Upper recoloured
	 * in their editors, each taken off and added again, then a drawing, which saves; after a new start only Middle is
	 * hidden, in its own colour, and Upper and Lower draw in colours of their own, not Middle's (the code's node gave
	 * Middle's style to all three; the node had the settings' own map, which took Upper's style, so the next save kept it
	 * as Middle's; the settings took every line's style as the code's own, which an indicator added again took as Middle's).
	 */
	@Test
	public void bollingerLinesKeepTheirOwnStyleAfterARestart() throws Exception {
		openOnMyDays();
		String[] keys = {"OVERRAY_BOLLINGER_BAND", "OVERRAY_ENVELOPE"};
		int[] ids = {3100, 3000};
		String[] middles = new String[2];
		for (int i = 0; i < 2; i++) {
			add(keys[i]);
			// The series of the id is Middle's, whose colour is noted before any edit.
			middles[i] = indicator(view(), ids[i]).colors.get(0);
			ChartSettingsPanel panel = indicatorsTab();
			tap(row(panel, keys[i]).arrowButton);
			app.chart.indicator.settings.ChartSettingsView editor = find(panel, app.chart.indicator.settings.ChartSettingsView.class, 0);
			// The second check is Middle's and the first colour bar Upper's.
			tap(editor.arrChekbtn.get(1));	// Middle
			pickColour(editor.arrColor.get(0));	// Upper
			tap((View) ReflectionHelpers.getField(panel, "closeButton"));
			// The row tapped twice takes the indicator off and adds it again.
			add(keys[i], keys[i]);	// off and on again
		}
		frame();
		toolbox();
		// A drawing makes the chart save its layout before the restart.
		tap(tool(chart, 64));
		drag(view(), 0.3f, 0.4f, 0.6f, 0.2f);
		tap(tool(chart, 64));
		restarted();
		for (int i = 0; i < 2; i++) {
			String middle = indicator(view(), ids[i]).colors.get(0);
			assertEquals(middles[i], middle);
			assertFalse(indicator(view(), ids[i]).visible);
			// ids + 1 and ids + 2 are the other two lines, which must be visible.
			assertTrue(indicator(view(), ids[i] + 1).visible && indicator(view(), ids[i] + 2).visible);
			// Neither of the other two lines takes Middle's colour.
			assertFalse(indicator(view(), ids[i] + 1).colors.get(0).equals(middle) || indicator(view(), ids[i] + 2).colors.get(0).equals(middle));
		}
	}

	/** MA's line 2 recoloured and a width picked for line 1; after a new start lines 3 and 4 draw in their own colours of the code's list, as when added (they took line 2's). */
	@Test
	public void maLinesNobodyTouchedKeepTheirColoursAfterARestart() throws Exception {
		app.chart.indicator.settings.ChartSettingsView editor = editor("OVERRAY_MA");
		pickColour(editor.arrColor.get(1));
		tap(editor.arrWComboView.get(0));
		tap(find(editor.arrWComboView.get(0).itemList, app.chart.indicator.popup.widget.ChartComboItem.DropdownItemView.class, 2));
		restarted();
		assertEquals("ff20a050", indicator(view(), 2003).colors.get(0));
		assertEquals("fff08c1e", indicator(view(), 2004).colors.get(0));
	}

	/** Undo takes the last drawing from the region it was drawn in, RSI's (a sub region took the main region's id from its template, so Undo took the main region's drawing), and the main region's once MA is added (that emptied the order of drawings); on the compare chart, which has none, it takes none (IndexOutOfBoundsException on the main looper). */
	@Test
	public void undoTakesTheDrawingFromItsOwnRegion() throws Exception {
		openOnMyDays();
		add("SUB_RSI");
		frame();
		View box = toolbox();
		tap(tool(chart, 64));
		drag(view(), 0.3f, 0.3f, 0.6f, 0.2f);
		// Region 2 is RSI's, below the main and volume regions.
		android.graphics.Rect rsi = view().getRegion(2).getMainRect();
		float y = rsi.exactCenterY() / view().getHeight();
		// A short drag around RSI's region's centre draws the second line there.
		drag(view(), 0.3f, y - 0.02f, 0.6f, y + 0.02f);
		tap(tool(chart, 64));
		assertEquals(1, view().getRegion(2).getDrawManager().getElementCount());
		tap((View) ReflectionHelpers.getField(box, "firstButton"));	// Undo
		// Undo took RSI's line and left the main region's.
		assertEquals(0, view().getRegion(2).getDrawManager().getElementCount());
		assertEquals(1, view().getRegion(0).getDrawManager().getElementCount());
		add("OVERRAY_MA");
		tap((View) ReflectionHelpers.getField(box, "firstButton"));
		// After MA was added, Undo takes the main region's line.
		assertEquals(0, view().getRegion(0).getDrawManager().getElementCount());
		tap(tool(chart, 64));
		drag(view(), 0.3f, 0.3f, 0.6f, 0.2f);
		tap(tool(chart, 64));
		tap(button(chart.getRootView(), "Compare"));
		// Undo on the compare chart finds nothing to take.
		tap((View) ReflectionHelpers.getField(box, "firstButton"));	// the compare chart has no drawing
		// The compare chart's series are unchanged, so Undo did not affect them.
		assertEquals(" 901 902 |", typeIds(view()));
	}
}
