/*
 * Robolectric tests that start the app against a test trading server, tap from the first form into
 * its More menu, and check the forms each menu button opens: the grids, the AI chart with its
 * period, indicator and region buttons, the signal chart, and menus brought by a resource update.
 * Every test starts from the menu that openMenu reaches, and stopServer ends the activity and the
 * server. Many tests rewrite a temporary copy of the server's data (serverCopy, ownCandles) and
 * point the server's dataDir at it before opening a form, so later requests read the changed rows.
 * find locates views by type or by the owning button's name, tap sends a down/up pair, and rebuilt
 * waits for the chart view a button builds anew. What a chart draws is read from a ShadowCanvas
 * record, not from pixels.
 */
package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import axis.custom.chart.CandleData;
import axis.custom.chart.ChartView;
import axis.custom.chart.indicator.IndicatorBase;
import axis.form.objects.axButton;
import axis.form.objects.axGrid;
import axis.form.objects.axGridEx;
import axis.form.objects.grid.AxBaseGrid;
import stubs.server.TradingServer;

/** The forms of the first form's "More" menu, each reached by tapping through from the start. */
@RunWith(RobolectricTestRunner.class)
public class CustomMenuStartTest {
	/**
	 * The server for the current test; menusOfTheUpdateReachTheNavigator replaces it, and several
	 * tests repoint its dataDir at a changed copy of its data.
	 */
	private TradingServer server;
	/**
	 * The decor view of the started activity's window; every find starts from it, so it is
	 * reassigned whenever a test starts the activity again.
	 */
	private View root;

	@Before
	public void openMenu() throws Exception {
		server = MainActivityTest.startServer(false);
		root = MainActivityTest.start("demo1234").getWindow().getDecorView();
		// The More button is only tapped once this text is among the window's texts, i.e. once the
		// first form has come up.
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));
		tap(root, "btnMore");
		// Every test begins from this menu, so each must see its "Trade signal|" entry before
		// going on.
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
	}

	@After
	public void stopServer() throws Exception {
		// Closes whichever server the field holds at the end, including one that a test started in
		// place of the first.
		MainActivityTest.stop();
		server.close();
	}

	/** The first view of the type or of a control of the type, or the view of the named button. */
	public static View find(View v, Class<?> type, String button) {
		// A view that is itself of the type wins before its children are looked at; no view is a
		// Void, so Void.class turns this check off and only the button name can decide.
		if (type.isInstance(v))
			return v;
		// Children are searched depth-first in layout order, so the first match in that order is
		// returned and a group's own owner is checked only after all its descendants fail.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type, button);
				if (found != null)
					return found;
			}
		try {
			// this$0 is the enclosing instance of an inner-class view; the grid test shows that a
			// control such as AxBaseGrid is reached this way from the view it owns.
			Object owner = ReflectionHelpers.getField(v, "this$0");
			// With Void.class and a name, only an axButton owner with that exact name matches;
			// with a control type and "", only the owner's type can match, since no button name
			// equals "".
			return type.isInstance(owner) || owner instanceof axButton && ((axButton) owner).getName().equals(button) ? v : null;
		} catch (RuntimeException e) {
			// Views that are not inner-class instances have no this$0, so getField throws; that
			// counts as no match and the search goes on with the next sibling.
			return null;
		}
	}

	/** A tap on the named button of the window under root. */
	public static void tap(View root, String name) {
		// Runs up to 100 ms of pending main-looper work first, so a button that was just added or
		// relaid out can be found and takes the touch.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Void.class leaves the name as the only test; if no button has the name, find returns
		// null and the dispatch below throws, failing the test.
		View button = find(root, Void.class, name);
		long now = SystemClock.uptimeMillis();
		// Down and up at (5, 5) in the button's own coordinates, with the same timestamps, make a
		// tap.
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private View opens(String button, Class<?> chart) throws Exception {
		// find is called again inside the wait and for the result, so the view returned is the one
		// present after the form has laid it out (width above zero), not one seen earlier.
		tap(root, button);
		assertTrue(MainActivityTest.await(() -> find(root, chart, "") != null && find(root, chart, "").getWidth() > 0));
		return find(root, chart, "");
	}

	/** Both grids take the rows of the form's TR reply, and the pushed ticks of each row's code (the codes the reply sent are registered) update its price cell, which blinks. */
	@Test
	public void gridsTakeTheReplyAndTheTicks() throws Exception {
		// One tap opens a form holding both grid kinds; the loop checks each the same way.
		tap(root, "btnGrid");
		for (Class<? extends AxBaseGrid> type : Arrays.asList(axGrid.class, axGridEx.class)) {
			assertTrue(MainActivityTest.await(() -> find(root, type, "") != null));
			// The found view is an inner class of the grid control, so its this$0 is the
			// AxBaseGrid whose data is read below.
			AxBaseGrid grid = ReflectionHelpers.getField(find(root, type, ""), "this$0");
			// Three rows come from the form's reply in the server's data.
			assertTrue(MainActivityTest.await(() -> grid.getValidRowCount() == 3));
			assertEquals("SK hynix", grid.getItemData(1, 1).trim());
			// Row 0's price column must reach one of the four tick prices the regex spells out
			// exactly: 71000, 71100, 70900 or 71200.
			assertTrue(MainActivityTest.await(() -> grid.getItemData(0, 2).trim().matches("7(1000|1100|0900|1200)")));
			// The price cell is looked up through the column order map, so the check follows
			// column 2 wherever the grid has placed it, and passes once its back colour equals the
			// blink colour.
			assertTrue(MainActivityTest.await(() -> grid.m_arrGridInfo.get(0)[grid.m_hashColumnOrderIndex.get(2)].nBackColor == grid.m_nBlinkColor));
			assertTrue(MainActivityTest.await(() -> grid.getItemData(1, 2).trim().equals("128500")));
		}
		// Back on the menu: the form's release (0x50, unit 0xFF) ends its work's registrations, and no ticks come for them
		((org.robolectric.android.controller.ActivityController<?>) ReflectionHelpers.getStaticField(MainActivityTest.class, "started")).get().onBackPressed();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
		// Every server connection's registered map must have only empty sets once the form is
		// left, so no code stays registered for ticks.
		assertTrue(MainActivityTest.await(() -> ((List<?>) ReflectionHelpers.getField(server, "conns")).stream()
				.allMatch(c -> ReflectionHelpers.<Map<?, Set<?>>>getField(c, "registered").values().stream().allMatch(Set::isEmpty))));
	}

	/**
	 * The form asks for the code's daily candles (PIBOMGOP), the chart asks for their major values (PISBGMJR) and draws the
	 * reply's page of candles, oldest first, with them (tr/PISBGMJR.txt); a pushed tick of the code becomes the last close,
	 * and its day's volume the last volume. Min shows the reply's rows, each with its time and candle volume.
	 */
	@Test
	public void aiChartButtonOpensTheAIChart() throws Exception {
		ChartView chart = (ChartView) opens("btnAIChart", ChartView.class);
		// Ten daily candles come in the code's reply in the server's default data.
		assertTrue(MainActivityTest.await(() -> chart.getCandles().length == 10));
		assertEquals("20261201", chart.getCandles()[0].getM_strDate());
		// Index 8 is the second newest candle; index 9 is left for the tick check below.
		assertEquals(72300f, chart.getCandles()[8].getM_fClose(), 0f);
		assertEquals(12000f, chart.getCandles()[0].getM_fForeg(), 0f);
		assertEquals(-2500f, chart.getCandles()[7].getM_fForeg(), 0f);
		// The newest candle's close is replaced by one of the pushed tick prices, so it is waited
		// for rather than read at once.
		assertTrue(MainActivityTest.await(() -> Arrays.asList(71000f, 71100f, 70900f, 71200f).contains(chart.getCandles()[9].getM_fClose())));
		// Above 2000000 shows the tick's day volume has replaced the candle's volume.
		assertTrue(chart.getCandles()[9].getM_fVolume() > 2000000f);
		tap(root, "btnMinute");	// the reply's rows, each with its time and candle volume
		// The Min button builds a new chart; rebuilt waits for it to differ from the day chart and
		// to hold 10 candles.
		CandleData first = rebuilt(chart).getCandles()[0];
		assertEquals("20261201 153000 1200000.0", first.getM_strDate() + " " + first.getM_strTime() + " " + first.getM_fVolume());
	}

	/**
	 * The AI chart that a button built anew in place of old, once it has its candles (10 days, or 3 weeks) and the form its replies (a
	 * form that waits for a reply takes no tap).
	 */
	private ChartView rebuilt(View old) throws Exception {
		// 10 is the candle count of the code's reply in the server's default data.
		return rebuilt(old, 10);
	}

	private ChartView rebuilt(View old, int candles) throws Exception {
		// The activity's waitView is the indicator a form shows while a reply is pending; GONE
		// means it can take taps again.
		View wait = ReflectionHelpers.getField(((org.robolectric.android.controller.ActivityController<?>) ReflectionHelpers.getStaticField(MainActivityTest.class, "started")).get(), "waitView");
		// With old null, the first clause only requires that a chart exists; otherwise the chart
		// must be a new instance, so the check cannot pass on the view that was replaced.
		assertTrue(MainActivityTest.await(() -> find(root, ChartView.class, "") != old && ((ChartView) find(root, ChartView.class, "")).getCandles().length == candles
				&& wait.getVisibility() == View.GONE));
		return (ChartView) find(root, ChartView.class, "");
	}

	@SuppressWarnings("unchecked")
	private static List<String> ids(ChartView chart, String list) {
		// Reads the named indicator list of the chart and keeps each indicator's id in list order,
		// so tests compare the region or main-indicator order as the chart holds it.
		return ((List<IndicatorBase>) ReflectionHelpers.getField(chart, list)).stream().map(IndicatorBase::getIndicatorId).collect(Collectors.toList());
	}

	/**
	 * Server data of my own: n daily candles of 005930, a weekday apart from Monday 2025-03-03, candle i opening at 50000 + 100 i and
	 * closing 200 higher (every third 300 lower), 100 beyond both in high and low, volume 300000 + 1000 i, time 090000 (a minute's);
	 * block and major values for each; ticks at 51000 (090001), each a trade of 7.
	 */
	private void ownCandles(int n) throws IOException {
		// Every call works on a fresh copy, so earlier changes to the data do not carry over.
		Path to = serverCopy();
		Path tr = to.resolve("tr/PIBOMGOP.txt");
		List<String> lines = Files.readAllLines(tr, TradingServer.CHARSET);
		// The first eight fields of the code's first row; the first new row starts with them, the
		// others with the code and seven empty fields, eight fields either way.
		String flat = String.join("\t", Arrays.copyOf(lines.stream().filter(l -> l.startsWith("005930")).findFirst().get().split("\t"), 8));
		// All the code's old rows go, so only the generated candles are served for it.
		lines.removeIf(l -> l.startsWith("005930"));
		// These two files are read and written in the default charset, unlike PIBOMGOP, which uses
		// TradingServer.CHARSET.
		List<String> blocks = Files.readAllLines(to.resolve("tr/PISBGPMS.txt")), majors = Files.readAllLines(to.resolve("tr/PISBGMJR.txt"));
		blocks.removeIf(l -> l.startsWith("005930"));
		majors.removeIf(l -> l.startsWith("005930"));
		LocalDate day = LocalDate.of(2025, 3, 3);
		// A Friday (day-of-week 5) steps 3 days to the next Monday, any other day 1, so every
		// candle falls on a weekday and each five make a week.
		for (int i = 0; i < n; i++, day = day.plusDays(day.getDayOfWeek().getValue() == 5 ? 3 : 1)) {
			// Worked: i = 0 opens 50000 and closes 50200; i = 2 opens 50200 and, as a third
			// candle, closes 49900.
			int open = 50000 + 100 * i, close = open + (i % 3 == 2 ? -300 : 200);
			String date = day.format(DateTimeFormatter.BASIC_ISO_DATE);
			// After the prefix come date, open, high, low, close, volume, two zeros, time 090000
			// and the volume again; i = 2 gives 50200, 50300, 49800, 49900 and 302000.
			lines.add((i == 0 ? flat : "005930\t\t\t\t\t\t\t") + "\t" + date + "\t" + open + "\t" + (Math.max(open, close) + 100) + "\t" + (Math.min(open, close) - 100) + "\t" + close + "\t" + (300000 + 1000 * i) + "\t0\t0\t090000\t" + (300000 + 1000 * i));
			// Block values cycle +1, +2, -1 with i % 3.
			blocks.add("005930\t" + close + "\t" + (i % 3 == 2 ? "-1" : "+" + (i % 3 + 1)));
			// Major values alternate +5000 for even i and -3000 for odd i, each with that candle's
			// open.
			majors.add("005930\t" + date + "\t" + (i % 2 == 0 ? "+5000" : "-3000") + "\t" + open);
		}
		Files.write(tr, lines, TradingServer.CHARSET);
		Files.write(to.resolve("tr/PISBGPMS.txt"), blocks);
		Files.write(to.resolve("tr/PISBGMJR.txt"), majors);
		// The D line is the one tick pushed for the code: price 51000 at 090001, its last field
		// the trade of 7 that tests find added to volumes.
		Files.write(to.resolve("ticks.txt"), Arrays.asList("I\t1\t15\t23\t24\t33\t27\t34\t32", "D\t1\t005930\t090001\t51000\t+100\t+0.20\t400007\t090001\t7"));
		// Requests made after this read the copy.
		ReflectionHelpers.setField(server, "dataDir", to.toFile());
	}

	/**
	 * The period buttons ask for the chart of that period, the server folds the days into weeks, and a tick that comes in while the week
	 * chart waits for its major values leaves it on its newest 60 candles; a view and then the setup button keep the period, the setup shows
	 * its indicators over the candles, the price scale beside them: a tick adds its trade to the week's volume. A region shown before a
	 * rebuild is gone after it, and the next tap of its button shows it again; a region that a view shows by itself (the major view's
	 * foreigners, the block view's block) goes at the first tap of its button, after a rebuild in the view too.
	 */
	@Test
	public void aiChartButtonsSetThePeriodAndTheIndicators() throws Exception {
		ownCandles(400);
		opens("btnAIChart", ChartView.class);
		// 400 generated days make 400 day candles.
		ChartView chart = rebuilt(null, 400);
		tap(root, "btnWeek");
		ShadowLooper.idleMainLooper();
		Thread.sleep(700); // the week's reply, then a tick (every 500 ms), wait for the window
		// 400 weekdays fold into 80 weeks.
		ChartView week = rebuilt(chart, 80);
		// 20 hidden candles leave the newest 60 of 80 in view; the first week then opens at candle
		// 0's 50000 and has volume 5 x 300000 + 1000 x (0 + 1 + 2 + 3 + 4) = 1510000.
		assertEquals(20, (int) ReflectionHelpers.getField(week, "m_nHiddenIndex"));
		// Monday to Friday, candles 0 to 4: the low of candle 2 (50200 down to 49900), the high and close of candle 4.
		assertEquals("20250307 50000.0 50700.0 49800.0 50600.0 1510000.0", week.getCandles()[0].getM_strDate() + " " + week.getCandles()[0].getM_fOpen() + " "
				+ week.getCandles()[0].getM_fHigh() + " " + week.getCandles()[0].getM_fLow() + " " + week.getCandles()[0].getM_fClose() + " " + week.getCandles()[0].getM_fVolume());
		tap(root, "btnDisparity");
		// Disparity adds region 22 after 10 on the same week chart; no rebuild is awaited here.
		assertTrue(MainActivityTest.await(() -> ids(week, "m_subIndicators").equals(Arrays.asList("10", "22"))));
		tap(root, "btnVolume");
		chart = rebuilt(week, 80);
		tap(root, "btnSetup");
		// 80 candles again show that the setup kept the week period instead of returning to 400
		// days.
		chart = rebuilt(chart, 80);
		assertEquals(362, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(chart, "m_chartData"), "m_nRealTimePeriod"));
		assertEquals(Arrays.asList("40", "46"), ids(chart, "m_mainIndicators"));
		// Region 22, shown before the rebuild, is gone from the setup chart.
		assertEquals(Arrays.asList("10"), ids(chart, "m_subIndicators"));
		// The setup's Signal brings the month candles its week rule reads, and fills the week chart under the highs.
		ChartView signal = chart;
		// The 80 weeks from the first generated day span 19 calendar months of candles.
		assertTrue(MainActivityTest.await(() -> ((Object[]) ReflectionHelpers.getField(signal, "m_arrMonth")).length == 19));
		ShadowCanvas drawn = drawn(chart);
		List<Integer> fills = new ArrayList<>();
		// Collects each drawn path's paint colour; the list is printed if the expected fill is
		// missing.
		for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++)
			fills.add(drawn.getDrawnPathPaint(i).getColor());
		assertTrue(fills.toString(), fills.contains(0xFFFFB3B3));
		tap(root, "btnDisparity");
		ChartView last = chart;
		// The next tap of the disparity button shows its region again after the rebuild.
		assertTrue(MainActivityTest.await(() -> ids(last, "m_subIndicators").equals(Arrays.asList("10", "22"))));
		// The last week, candles 395 to 399: 5 x 300000 + 1000 x 1985, and 7 a tick.
		assertTrue(MainActivityTest.await(() -> last.getCandles()[79].getM_fVolume() > 3485000f));
		// The excess over the last week's sum must be a whole number of 7s, so only ticks' own
		// trades were added, never a day's volume.
		assertEquals(0f, (last.getCandles()[79].getM_fVolume() - 3485000f) % 7, 0f);
		// The major view shows the foreigners' region, as does a rebuild in it, and the block view the block's: the first tap of their
		// buttons takes them off.
		tap(root, "btnMajor");
		// Region 6 is the foreigners' region the major view shows by itself.
		ChartView major = rebuilt(last, 80);
		tap(root, "btnForeg");
		assertTrue(MainActivityTest.await(() -> !ids(major, "m_subIndicators").contains("6")));
		tap(root, "btnSetup");
		ChartView setup = rebuilt(major, 80);
		// The setup rebuilt inside the major view shows region 6 again, ahead of 10.
		assertEquals(Arrays.asList("6", "10"), ids(setup, "m_subIndicators"));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // a button takes no second tap within 300 ms
		tap(root, "btnForeg");
		// The first tap after that rebuild takes region 6 off.
		assertTrue(MainActivityTest.await(() -> ids(setup, "m_subIndicators").equals(Arrays.asList("10"))));
		tap(root, "btnBlock");
		ChartView block = rebuilt(setup, 80);
		tap(root, "btnBlocks");
		// The block view's own region goes at the first tap of its button, leaving 10.
		assertTrue(MainActivityTest.await(() -> ids(block, "m_subIndicators").equals(Arrays.asList("10"))));
	}

	/**
	 * The indicator buttons bring the candles their indicator reads and add it; the foreigners' region draws the major values (mine,
	 * 400000 bought and sold by turns), its scale with the sign before the figures.
	 */
	@Test
	public void aiChartIndicatorButtonsDrawFromTheData() throws Exception {
		Path to = serverCopy(), majors = to.resolve("tr/PISBGMJR.txt");
		List<String> lines = Files.readAllLines(majors);
		// n counts only the code's rows, so the signs alternate across them even if other codes'
		// rows lie in between.
		for (int i = 0, n = 0; i < lines.size(); i++)
			if (lines.get(i).startsWith("005930")) {
				String[] row = lines.get(i).split("\t");
				// Field 2 holds the major value: the first row +400000, the second -400000 and so
				// on.
				row[2] = n++ % 2 == 0 ? "+400000" : "-400000";
				lines.set(i, String.join("\t", row));
			}
		Files.write(majors, lines);
		ReflectionHelpers.setField(server, "dataDir", to.toFile());
		opens("btnAIChart", ChartView.class);
		ChartView chart = rebuilt(null);
		tap(root, "btnHexagon");
		// The ten days span one month and three weeks, the candles the hexagon reads.
		assertTrue(MainActivityTest.await(() -> ((Object[]) ReflectionHelpers.getField(chart, "m_arrMonth")).length == 1 && ((Object[]) ReflectionHelpers.getField(chart, "m_arrWeek")).length == 3));
		assertEquals(Arrays.asList("50"), ids(chart, "m_mainIndicators"));
		tap(root, "btnForeg");
		assertTrue(MainActivityTest.await(() -> ids(chart, "m_subIndicators").equals(Arrays.asList("10", "6"))));
		// Candle 9 is the tenth row, n = 9, odd, so -400000.
		assertEquals(-400000f, chart.getCandles()[9].getM_fForeg(), 0f);
		ShadowCanvas drawn = drawn(chart);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			texts.add(drawn.getDrawnTextEvent(i).text);
		// Values of ±400000 give scale labels at -200,000, 0 and 200,000, grouped by thousands,
		// sign before the figures.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("-200,000", "0", "200,000")));
		// Lets the 300 ms pass so the second tap counts.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // a button takes no second tap within 300 ms
		tap(root, "btnForeg");
		assertTrue(MainActivityTest.await(() -> ids(chart, "m_subIndicators").equals(Arrays.asList("10"))));
	}

	/** What the chart draws, recorded. */
	private static ShadowCanvas drawn(View chart) {
		// A Canvas without a bitmap; Robolectric's shadow records each draw call, so tests read
		// the texts, rects, lines and paths drawn.
		Canvas canvas = new Canvas();
		chart.draw(canvas);
		return shadowOf(canvas);
	}

	/**
	 * The hexagon over 12 candles, fewer than it reads, draws nothing and leaves the chart its price scale, right of the candles and
	 * before the volume's: lows from 49800 (candle 2) to highs of 51300 (candle 10), a quarter apart.
	 */
	@Test
	public void aiChartHexagonOverFewCandlesLeavesThePriceScale() throws Exception {
		ownCandles(12);
		ChartView chart = (ChartView) opens("btnAIChart", ChartView.class);
		// ownCandles(12) makes 12 weekday candles.
		assertTrue(MainActivityTest.await(() -> chart.getCandles().length == 12));
		tap(root, "btnHexagon");
		// Twelve weekdays span one month and three weeks.
		assertTrue(MainActivityTest.await(() -> ((Object[]) ReflectionHelpers.getField(chart, "m_arrMonth")).length == 1 && ((Object[]) ReflectionHelpers.getField(chart, "m_arrWeek")).length == 3));
		ShadowCanvas drawn = drawn(chart);
		List<String> scale = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			if (drawn.getDrawnTextEvent(i).x > drawn.getDrawnRect(drawn.getRectPaintHistoryCount() - 1).right)
				scale.add(drawn.getDrawnTextEvent(i).text);
		// Lows start at 49800 (candle 2), highs reach 51300 (candle 10: 51000 open, 51200 close);
		// the 1500 range in quarters of 375 gives 50175, 50550, 50925.
		assertEquals(Arrays.asList("50,175", "50,550", "50,925"), scale.subList(0, 3));
	}

	/** The region indicators' buttons show each in a region of its own below the candles, the volume's staying; a second tap takes it off. */
	@Test
	public void aiChartRegionIndicatorsTakeRegionsOfTheirOwn() throws Exception {
		ownCandles(400);
		ChartView chart = (ChartView) opens("btnAIChart", ChartView.class);
		assertTrue(MainActivityTest.await(() -> chart.getCandles().length == 400));
		tap(root, "btnDisparity");
		tap(root, "btnOBV");
		// Both regions are added after 10, in tap order.
		assertTrue(MainActivityTest.await(() -> ids(chart, "m_subIndicators").equals(Arrays.asList("10", "22", "24"))));
		ShadowCanvas drawn = drawn(chart);
		List<Float> legends = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			if (Arrays.asList("이격도", "OBV").contains(drawn.getDrawnTextEvent(i).text))
				legends.add(drawn.getDrawnTextEvent(i).y);
		// The last quarter of the chart's height, under the candles, holds the three regions one under another, their names at their tops.
		int region = chart.getHeight() / 4 / 3;
		assertEquals(2, legends.size());
		// The first legend sits below three quarters of the height, the second exactly one region
		// lower, and that region still ends within 20 px of the bottom.
		assertTrue(legends.toString(), legends.get(0) > chart.getHeight() * 3 / 4 && legends.get(1) - legends.get(0) == region && legends.get(1) + region <= chart.getHeight() + 20);
		// Lets the 300 ms pass so the second OBV tap counts.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		tap(root, "btnOBV");
		assertTrue(MainActivityTest.await(() -> ids(chart, "m_subIndicators").equals(Arrays.asList("10", "22"))));
	}

	/** The slope's line, over the first candles, starts at the fifth, the first with its 5-day average, and stays in the chart. */
	@Test
	public void aiChartSlopeStartsAtItsFirstAverage() throws Exception {
		ownCandles(12);
		ChartView chart = (ChartView) opens("btnAIChart", ChartView.class);
		assertTrue(MainActivityTest.await(() -> chart.getCandles().length == 12));
		tap(root, "btnSlope");
		// Slope's id 46 becomes the only main indicator.
		assertTrue(MainActivityTest.await(() -> ids(chart, "m_mainIndicators").equals(Arrays.asList("46"))));
		ShadowCanvas drawn = drawn(chart);
		// Starts inverted, so the first path's bounds replace every side.
		RectF line = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE), part = new RectF();
		for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) { // RectF.union leaves out a level part
			// Exact bounds of each recorded path, merged below by min and max.
			drawn.getDrawnPath(i).computeBounds(part, true);
			line.set(Math.min(line.left, part.left), Math.min(line.top, part.top), Math.max(line.right, part.right), Math.max(line.bottom, part.bottom));
		}
		List<Float> candles = new ArrayList<>(); // the candles' bodies, red or blue, come first
		for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++)
			if (drawn.getDrawnRect(i).paint.getColor() == Color.RED || drawn.getDrawnRect(i).paint.getColor() == Color.BLUE)
				candles.add(drawn.getDrawnRect(i).left);
		// The line's left edge lies within the fifth candle's slot, after candle 4's left and
		// before candle 5's, and its top and bottom lie within the view.
		assertTrue(line + " " + candles, line.left > candles.get(4) && line.left < candles.get(5) && line.top >= 0 && line.bottom <= chart.getHeight());
	}

	/**
	 * The month-and-day signal (MD) marks a buy on the first rising day above its 20-day average after a fall, in a month whose month
	 * signal is red: my 400 days, the 7 from 2026-08-04 falling 4000 a day, then rising again from 2026-08-13 in a month that closes up.
	 */
	@Test
	public void aiChartMonthDaySignalMarksTheDayOfARedMonth() throws Exception {
		ownCandles(400);
		// ownCandles has already pointed dataDir at the fresh copy, so this edits the data being
		// served.
		Path data = ReflectionHelpers.<java.io.File>getField(server, "dataDir").toPath(), tr = data.resolve("tr/PIBOMGOP.txt");
		List<String> lines = Files.readAllLines(tr, TradingServer.CHARSET);
		// Index of the code's first row; candle i lies at first + i.
		int first = lines.indexOf(lines.stream().filter(l -> l.startsWith("005930")).findFirst().get());
		// Candles 371 to 377, seven days, have their low (field 11) and close (field 12)
		// rewritten: 83000 down to 59000 in steps of 4000, lows 100 under.
		for (int i = 371; i < 378; i++) {
			// A limit of -1 keeps trailing empty fields, so the row keeps its field count when
			// joined.
			String[] row = lines.get(first + i).split("\t", -1);
			row[11] = String.valueOf(87000 - 4000 * (i - 370) - 100);
			row[12] = String.valueOf(87000 - 4000 * (i - 370));
			lines.set(first + i, String.join("\t", row));
		}
		Files.write(tr, lines, TradingServer.CHARSET);
		Files.write(data.resolve("ticks.txt"), Arrays.asList("I\t1\t15\t23\t24\t33\t27\t34\t32"));
		ChartView chart = (ChartView) opens("btnAIChart", ChartView.class);
		assertTrue(MainActivityTest.await(() -> chart.getCandles().length == 400));
		// Candle 378 is untouched: open 87800, and as 378 % 3 is 0, close 88000.
		assertEquals("20260813 88000.0", chart.getCandles()[378].getM_strDate() + " " + chart.getCandles()[378].getM_fClose());
		tap(root, "btnMD");
		// Waits for the month candles MD reads and its main indicator 58.
		assertTrue(MainActivityTest.await(() -> ((Object[]) ReflectionHelpers.getField(chart, "m_arrMonth")).length == 19 && ids(chart, "m_mainIndicators").equals(Arrays.asList("58"))));
		ShadowCanvas drawn = drawn(chart);
		List<Float> buys = new ArrayList<>(), candles = new ArrayList<>(); // the candles' bodies, red or blue, come first
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			if (drawn.getDrawnTextEvent(i).text.equals("매수"))
				buys.add(drawn.getDrawnTextEvent(i).x);
		for (int i = 0; i < drawn.getRectPaintHistoryCount(); i++)
			if (drawn.getDrawnRect(i).paint.getColor() == Color.RED || drawn.getDrawnRect(i).paint.getColor() == Color.BLUE)
				candles.add(drawn.getDrawnRect(i).left);
		assertEquals(buys.toString(), 1, buys.size());
		// The drawn bodies start at candle 340, the newest 60 of 400, so candle 378 is body 38;
		// the buy lies within 16 px of it.
		assertTrue(buys + " " + candles, Math.abs(buys.get(0) - candles.get(378 - 340)) < 16);
		// MBC over the day chart: a day whose close lies under its month's open and whose 6-month average (five month closes and the day's)
		// lies over a third of its month's body so far gets a sell (매도), 08-11, 24000 under it; the next day back over the open, whose
		// average lies under that third, 08-13, a buy (매수). The oldest candles, without five months before them, get none.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // a button takes no second tap within 300 ms
		tap(root, "btnMBC");
		// MBC's 52 is added after MD's 58.
		assertTrue(MainActivityTest.await(() -> ids(chart, "m_mainIndicators").equals(Arrays.asList("58", "52"))));
		List<ShadowCanvas.TextHistoryEvent> marks = marks(drawn(chart));
		assertEquals("[매수, 매도, 매수]", marks.stream().map(t -> t.text).collect(Collectors.toList()).toString()); // MD's buy, then MBC's
		// The sell sits at candle 376 (body 36), and the buy after it lies as far to the right as
		// body 38 lies from body 36.
		assertTrue(marks.get(1).x + " " + candles, Math.abs(marks.get(1).x - candles.get(376 - 340)) < 16
				&& Math.abs(marks.get(2).x - marks.get(1).x - (candles.get(378 - 340) - candles.get(376 - 340))) < 1);
		long now = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// A drag far to the right scrolls to the oldest candles, hidden index 0.
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1000000, 5, 0));
		assertEquals(0, (int) ReflectionHelpers.getField(chart, "m_nHiddenIndex"));
		// The oldest candles lack five months before them, and nothing was drawn for MD there
		// either, so no marks at all.
		assertEquals(0, marks(drawn(chart)).size());
	}

	/** The buy and sell marks' texts the chart drew, in their order. */
	private static List<ShadowCanvas.TextHistoryEvent> marks(ShadowCanvas drawn) {
		// Keeps drawing order, so the list reads marks as they were drawn.
		List<ShadowCanvas.TextHistoryEvent> marks = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			if (Arrays.asList("매수", "매도").contains(drawn.getDrawnTextEvent(i).text))
				marks.add(drawn.getDrawnTextEvent(i));
		return marks;
	}

	/** A copy of the replacement server's data, to change. */
	static Path serverCopy() throws IOException {
		// Relative to the working directory of the test run.
		Path from = Paths.get("stubs/server"), to = Files.createTempDirectory("server");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists a directory before its contents, so each directory is copied (as an
			// empty one) before its files go into it; the root maps to to itself.
			for (Path p : (Iterable<Path>) files::iterator)
				Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		return to;
	}

	/**
	 * The menus that the resource update brings reach the navigator at once (here 0300 names the list form); a script's
	 * changeMainView to a menu whose form doesn't ship (0200 here) opens nothing once the script has returned, and the
	 * app goes on: the back key returns to the first form.
	 */
	@Test
	public void menusOfTheUpdateReachTheNavigator() throws Exception {
		// The update needs a server started on changed data, so the first activity and server are
		// ended.
		MainActivityTest.stop();
		server.close();
		Path data = serverCopy();
		Files.createDirectories(data.resolve("rsc/tab"));
		// Each CRLF-ended line holds tab-separated fields, written in MS949 bytes: 0200 names
		// AXNONE00, 0300 the list form AXLIST00.
		Files.write(data.resolve("rsc/tab/menuinfo.cod"), "0200\tAXNONE00\t홈화면\tN\tN\t1\r\n0300\tAXLIST00\t현재가\tY\tN\t\r\n".getBytes("MS949"));
		// A new server on the copy; stopServer closes this one.
		server = MainActivityTest.startServer(true, data.toFile());
		MainActivity activity = MainActivityTest.start("demo1234");
		root = activity.getWindow().getDecorView();
		// Waits for the update's log line under tag "axis" as well as the first form.
		assertTrue(MainActivityTest.await(() -> ShadowLog.getLogsForTag("axis").toString().contains("resources up to date")
				&& MainActivityTest.texts(root).contains("00112345678")));
		tap(root, "btnMore");
		// The update's 0200 menu gives the menu a btnHome.
		assertTrue(MainActivityTest.await(() -> find(root, Void.class, "btnHome") != null));
		tap(root, "btnHome");
		// The toast shows the menu's name from the update, while no form opens.
		assertTrue(MainActivityTest.await(() -> "홈화면".equals(ShadowToast.getTextOfLatestToast())));
		activity.onBackPressed();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));
		tap(root, "btnMore");
		assertTrue(MainActivityTest.await(() -> find(root, Void.class, "btnPrice") != null));
		tap(root, "btnPrice");
		// The window's texts are the assertion message if the price row never appears.
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("SK하이닉스|128000|")));
	}

	/**
	 * A scroll past the oldest candle asks for the older page: the server sends the newest 500 rows (the request's count), then the rest;
	 * Forecast then keeps them, and the view on the oldest. With Cross on, a touch shows the crosshair at once.
	 */
	@Test
	public void aiChartScrollEndBringsTheOlderPage() throws Exception {
		Path to = serverCopy();
		Path tr = to.resolve("tr/PIBOMGOP.txt");
		List<String> lines = Files.readAllLines(tr, TradingServer.CHARSET);
		int first = lines.indexOf(lines.stream().filter(l -> l.startsWith("005930")).findFirst().get());
		String flat = String.join("\t", Arrays.copyOf(lines.get(first).split("\t"), 8));
		// 500 flat days at 70000 go before the code's own rows, one day apart from a fixed start
		// date, so the code has 510 rows.
		for (int i = 0; i < 500; i++)
			lines.add(first + i, flat + "\t" + LocalDate.of(2025, 1, 1).plusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE) + "\t70000\t70500\t69500\t70000\t1000000\t0\t0");
		Files.write(tr, lines, TradingServer.CHARSET);
		ReflectionHelpers.setField(server, "dataDir", to.toFile());
		ChartView chart = (ChartView) opens("btnAIChart", ChartView.class);
		// The request asks for 500, so the newest 500 of 510 come back.
		assertTrue(MainActivityTest.await(() -> chart.getCandles().length == 500));
		// The 10 oldest inserted days are left out, so the first candle is inserted day 10.
		assertEquals("20250111", chart.getCandles()[0].getM_strDate());
		// A pinch on the newest candles, the first finger lifted first, leaves the view where it was.
		pinch(chart);
		// 440 = 500 - 60: the view still shows the newest 60 after the pinch.
		assertEquals("500 440", chart.getCandles().length + " " + ReflectionHelpers.getField(chart, "m_nHiddenIndex"));
		// With Cross on, a finger's touch redraws the chart at once, its crosshair there.
		tap(root, "btnCross");
		assertTrue(MainActivityTest.await(() -> ReflectionHelpers.<Boolean>getField(chart, "m_bCross")));
		// Cleared first, so the check below sees only the invalidation the touch causes.
		shadowOf(chart).clearWasInvalidated();
		long now = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
		assertTrue(shadowOf(chart).wasInvalidated());
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 50, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// A drag far to the right passes the oldest candle and asks for the older page.
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1000000, 5, 0));
		assertTrue(MainActivityTest.await(() -> chart.getCandles().length == 510));
		// The older page adds the 10 left out, so the first candle is now the first inserted day.
		assertEquals("20250101", chart.getCandles()[0].getM_strDate());
		// Forecast asks for the day candles it reads: its reply fills them and leaves the chart's pages and place as they were.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		tap(root, "btnForecast");
		assertTrue(MainActivityTest.await(() -> ((Object[]) ReflectionHelpers.getField(chart, "m_arrDay")).length == 500 && ((Object[]) ReflectionHelpers.getField(chart, "m_arrMonth")).length > 0));
		// Still 510 candles, and hidden index 10 keeps the view on the candle that was oldest
		// before the older page came.
		assertEquals("510 20250101 10", chart.getCandles().length + " " + chart.getCandles()[0].getM_strDate() + " " + ReflectionHelpers.getField(chart, "m_nHiddenIndex"));
	}

	/** Two fingers spread apart across the middle of the view in window coordinates; the first is lifted, then the second. */
	private static void pinch(View v) {
		int[] at = new int[2];
		// Events go to the root view, so the coordinates are in window coordinates.
		v.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// The pointers' ids are 0 and 1.
		ids[1].id = 1;
		for (int i = 0; i <= 11; i++) {
			// Half the spread grows from 0.1 to 0.4 of the width over steps 0 to 8, then holds:
			// step 4 gives 0.25.
			float d = v.getWidth() * (0.1f + 0.3f * Math.min(i, 8) / 8);
			MotionEvent.PointerCoords[] xy = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			xy[0].x = at[0] + v.getWidth() / 2f - d;
			xy[1].x = at[0] + v.getWidth() / 2f + d;
			xy[0].y = xy[1].y = at[1] + v.getHeight() / 4f;
			// Step 0 is the first finger's down, 1 the second's (pointer index 1), 9 the first's
			// pointer up (index 0), 11 the last up, the rest moves.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: i == 9 ? MotionEvent.ACTION_POINTER_UP : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Steps 10 and 11 carry only the second pointer, the first having been lifted at step
			// 9.
			boolean one = i == 0 || i >= 10;
			MotionEvent.PointerProperties[] p = i >= 10 ? new MotionEvent.PointerProperties[] {ids[1]} : ids;
			MotionEvent.PointerCoords[] c = i >= 10 ? new MotionEvent.PointerCoords[] {xy[1]} : xy;
			// Events 20 ms apart, each with its pointer count, ids and coordinates.
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, one ? 1 : 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// Runs 100 ms of pending work so what the pinch posted is done before the assertions.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/**
	 * With the block view the candles are drawn at once, then the day chart asks for their block values (PISBGPMS, tr/PISBGPMS.txt);
	 * the block region's scale reads 100 and 50 above its middle, -50 and -100 below it.
	 */
	@Test
	public void aiChartTakesTheBlockValues() throws Exception {
		opens("btnAIChart", ChartView.class);
		ChartView start = rebuilt(null);
		tap(root, "btnBlock");
		ChartView chart = rebuilt(start);
		// The block values come after the candles, so candle 9's is waited for.
		assertTrue(MainActivityTest.await(() -> chart.getCandles()[9].getM_nBlock() == 2));
		// The block view shows region 9 alone.
		assertEquals(Arrays.asList("9"), ids(chart, "m_subIndicators"));
		assertEquals(1, chart.getCandles()[0].getM_nBlock());
		assertEquals(-2, chart.getCandles()[3].getM_nBlock());
		assertEquals(0f, chart.getCandles()[0].getM_fForeg(), 0f);
		ShadowCanvas drawn = drawn(chart);
		List<ShadowCanvas.TextHistoryEvent> scale = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			if (Arrays.asList("100", "50", "-50", "-100").contains(drawn.getDrawnTextEvent(i).text))
				scale.add(drawn.getDrawnTextEvent(i));
		// Sorted top to bottom, smaller y higher on the screen.
		scale.sort((a, b) -> Float.compare(a.y, b.y));
		assertEquals(Arrays.asList("100", "50", "-50", "-100"), scale.stream().map(t -> t.text).collect(Collectors.toList()));
	}

	/**
	 * The form's controller asks for the code's trade signal, the form's script shows its prices as the controller passes them
	 * and has the chart draw the code's candles with the entry, stop, exit and profit prices: my 12 candles (lows from 49800, highs to
	 * 51400) and a signal of mine whose entry and stop lie under them, its exit and profit over them, each line at its own price.
	 */
	@Test
	public void signalButtonOpensTheSignalChart() throws Exception {
		ownCandles(12);
		// ownCandles has pointed dataDir at a fresh copy, so this signal file is the one served.
		Path signal = ReflectionHelpers.<java.io.File>getField(server, "dataDir").toPath().resolve("tr/AXSGNL01.txt");
		List<String> lines = Files.readAllLines(signal);
		lines.removeIf(l -> l.startsWith("005930"));
		// The code's one signal row replaces any it had.
		lines.add("005930\t1\t01\t20250314\t093000\t49000\t48000\t-2.04\t50000\t+2.04\t51500\t49500\t50000\t50100\t52000\t53000\t20250318\t153000\t51200");
		Files.write(signal, lines);
		ChartView chart = (ChartView) opens("btnSignal", ChartView.class);
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("0314||49,000||52,000||53,000||51,500||49,500||+2.04|")));
		assertTrue(MainActivityTest.await(() -> chart.getCandles().length == 12));
		// The first price line is the signal's 49000.
		assertEquals(49000f, ((float[]) ReflectionHelpers.getField(chart, "m_arrPriceLine"))[0], 0f);
		ShadowCanvas drawn = drawn(chart);
		List<Float> ys = new ArrayList<>(); // entry, stop, exit and profit: level lines of the average lines' paints across the candles
		for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++)
			if (drawn.getDrawnLine(i).startX == 0f && drawn.getDrawnLine(i).startY == drawn.getDrawnLine(i).stopY
					&& Arrays.asList(0xFFE3403D, 0xFF5480EA, 0xFFE0B94F, Color.GRAY).contains(drawn.getDrawnLine(i).paint.getColor()))
				ys.add(drawn.getDrawnLine(i).startY);
		// Exactly four lines, all within the view, in this order from top to bottom: the fourth,
		// third, first and second drawn.
		assertTrue(ys.toString(), ys.size() == 4 && ys.get(3) >= 0 && ys.get(3) < ys.get(2) && ys.get(2) < ys.get(0) && ys.get(0) < ys.get(1) && ys.get(1) <= chart.getHeight());
	}

	/**
	 * The AI chart's week takes each tick's trade into this week's volume; the trade signal's day chart takes a tick's price and day's
	 * volume, whatever period the AI chart keeps for the view (week here).
	 */
	@Test
	public void signalChartTakesTicksAsADayChart() throws Exception {
		opens("btnAIChart", ChartView.class);
		ChartView chart = rebuilt(null);
		tap(root, "btnVolume");
		// The volume button rebuilds the chart before the week tap.
		chart = rebuilt(chart);
		tap(root, "btnWeek");
		// The 10 default days fold into 3 weeks.
		ChartView week = rebuilt(chart, 3);
		// Starts from the current volume of this week, the newest of the three.
		List<Float> seen = new ArrayList<>(Arrays.asList(week.getCandles()[2].getM_fVolume())); // this week's volume, tick by tick
		assertTrue(MainActivityTest.await(() -> {
			if (week.getCandles()[2].getM_fVolume() != seen.get(seen.size() - 1))
				seen.add(week.getCandles()[2].getM_fVolume());
			// Four values are three changes, each from one tick.
			return seen.size() == 4;
		}));
		for (int i = 1; i < 4; i++) // each trade's own volume (ticks.txt's 32), not the day's sum so far
			assertTrue(seen.toString(), Arrays.asList(1200f, 1350f, 1500f, 1720f).contains(seen.get(i) - seen.get(i - 1)));
		((org.robolectric.android.controller.ActivityController<?>) ReflectionHelpers.getStaticField(MainActivityTest.class, "started")).get().onBackPressed();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
		ChartView signal = (ChartView) opens("btnSignal", ChartView.class);
		assertTrue(MainActivityTest.await(() -> signal.getCandles().length == 10));
		assertTrue(MainActivityTest.await(() -> Arrays.asList(71000f, 71100f, 70900f, 71200f).contains(signal.getCandles()[9].getM_fClose())));
		// Below 2100000 means the ticks were not added on top of a day volume already taken.
		assertTrue(signal.getCandles()[9].getM_fVolume() < 2100000f); // 2000000 and the ticks' trades, not twice that
	}

	/**
	 * Forecast over a code's first days (a new listing: one to five candles, no average range of the days before to take) draws the chart
	 * with its candles and no forecast; Min over the first day's one candle takes a tick of its minute into that candle.
	 */
	@Test
	public void aiChartForecastOverFewCandlesDrawsTheCandles() throws Exception {
		// The activity is kept to reach its waitView and press Back on it.
		MainActivity activity = (MainActivity) ((org.robolectric.android.controller.ActivityController<?>) ReflectionHelpers.getStaticField(MainActivityTest.class, "started")).get();
		View wait = ReflectionHelpers.getField(activity, "waitView");
		ChartView chart = null;
		// n runs 5 down to 1; after the first pass the test goes back to the menu before changing
		// the data again.
		for (int n = 5; n >= 1; n--) {
			if (n < 5) {
				activity.onBackPressed();
				assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
			}
			// Each pass serves a fresh copy with n candles.
			ownCandles(n);
			opens("btnAIChart", ChartView.class);
			// The chart must differ from the previous pass's and hold n candles; on the first pass
			// chart is null.
			ChartView day = chart = rebuilt(chart, n);
			tap(root, "btnForecast");
			// Forecast's 51 is the only main indicator.
			assertTrue(MainActivityTest.await(() -> ids(day, "m_mainIndicators").equals(Arrays.asList("51"))));
			assertTrue(MainActivityTest.await(() -> ((Object[]) ReflectionHelpers.getField(day, "m_arrMonth")).length == 1 && wait.getVisibility() == View.GONE)); // its replies in, the form takes Back
			ShadowCanvas drawn = drawn(day);
			// Something was drawn, so the candles were not left out.
			assertTrue(drawn.getRectPaintHistoryCount() > 0);
			for (int i = 0; i < drawn.getTextHistoryCount(); i++)
				assertTrue(drawn.getDrawnTextEvent(i).text, !drawn.getDrawnTextEvent(i).text.startsWith("예상"));
		}
		Path ticks = ReflectionHelpers.<java.io.File>getField(server, "dataDir").toPath().resolve("ticks.txt");
		List<String> tick = Files.readAllLines(ticks);
		Files.write(ticks, tick.subList(0, 1)); // the tick comes after the minute reply: none until it is in
		Thread.sleep(600); // nor one sent before
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // a button takes no second tap within 300 ms
		tap(root, "btnMinute");
		// The last pass left one candle, so the minute chart holds one.
		ChartView minute = rebuilt(chart, 1);
		// The candle's time 090000 and close 50200, candle 0's close.
		assertEquals("20250303 090000 50200.0", minute.getCandles()[0].getM_strDate() + " " + minute.getCandles()[0].getM_strTime() + " " + minute.getCandles()[0].getM_fClose());
		Files.write(ticks, tick);
		// The tick at 090001 falls in the 090000 minute, so it sets that candle's close to 51000.
		assertTrue(MainActivityTest.await(() -> minute.getCandles()[minute.getCandles().length - 1].getM_fClose() == 51000f));
		// Still one candle: the tick did not start a new minute.
		assertEquals(1, minute.getCandles().length);
		assertEquals(300007f, minute.getCandles()[0].getM_fVolume(), 0); // the trade's own 7 added to the minute's
	}
}
