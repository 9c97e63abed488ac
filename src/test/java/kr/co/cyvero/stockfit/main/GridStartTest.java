package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import axis.common.AxisColor;
import axis.form.customs.AxBongChartView;
import axis.form.customs.AxDailyCandle;
import axis.form.objects.axGrid;
import axis.form.objects.axGridEx;
import axis.form.objects.grid.AxBaseGrid;
import axis.form.objects.grid.AxCustomGridItem;
import axis.form.objects.grid.AxGridValue;
import stubs.server.TradingServer;

/** The jobs of the grids of the form AXQUOTE0 (More, Grids), filled by their TR AXGRID01 from the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GridStartTest {
	private TradingServer server;
	private View root;
	private axGridEx grid;

	@Before
	public void openGrids() throws Exception {
		server = MainActivityTest.startServer(false);
		root = MainActivityTest.start("demo1234").getWindow().getDecorView();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));
		CustomMenuStartTest.tap(root, "btnMore");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
		openGrid(3);
	}

	@After
	public void stopServer() throws Exception {
		MainActivityTest.stop();
		server.close();
	}

	private void openGrid(int rows) throws Exception {
		CustomMenuStartTest.tap(root, "btnGrid");
		assertTrue(MainActivityTest.await(() -> CustomMenuStartTest.find(root, axGridEx.class, "") != null));
		grid = ReflectionHelpers.getField(CustomMenuStartTest.find(root, axGridEx.class, ""), "this$0");
		assertTrue(MainActivityTest.await(() -> grid.getValidRowCount() >= rows && grid.m_arrGridInfo.get(2)[column("bong")].customGridItem != null));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The shown place of the named column. */
	private int column(String name) {
		return column(grid, name);
	}

	private static int column(AxBaseGrid g, String name) {
		for (int i = 0; i < g.m_arrColumnInfo.length; i++)
			if (g.m_arrColumnInfo[i].prop.m_name.equals(name)) return i;
		return -1;
	}

	/** A touch at (x, y) in v, sent through the window at that place, as a finger's. */
	private void touch(View v, int action, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x + at[0], y + at[1], 0));
	}

	/** A tap in the middle of the named column of a row. */
	private void tapCell(int row, String name) {
		View v = grid.m_arrRowMain.get(row);
		float x = grid.m_arrColumnInfo[column(name)].fLeft + grid.m_arrColumnInfo[column(name)].fWidth / 2;
		touch(v, MotionEvent.ACTION_DOWN, x, 5);
		touch(v, MotionEvent.ACTION_UP, x, 5);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** The rows' tops, joined by commas. */
	private String tops() {
		return grid.m_arrRowMain.stream().map(v -> "" + ((FrameLayout.LayoutParams) v.getLayoutParams()).topMargin).collect(java.util.stream.Collectors.joining(","));
	}

	private static String codes(AxBaseGrid g) {
		return g.getItemData(0, 0).trim() + "," + g.getItemData(1, 0).trim() + "," + g.getItemData(2, 0).trim();
	}

	/** The texts v draws, from the left, each by the first drawn at its place, joined by |. */
	private static String drawnFromTheLeft(View v) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		java.util.TreeMap<Float, String> texts = new java.util.TreeMap<>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
			texts.putIfAbsent(shadowOf(canvas).getDrawnTextEvent(i).x, shadowOf(canvas).getDrawnTextEvent(i).text);
		return String.join("|", texts.values());
	}

	/**
	 * A sortable head of the simple grid sorts its rows at once and asks the server (header key 6) for them
	 * sorted; the server's rows say it sorts, so the next tap only asks it, for the other direction.
	 */
	@Test
	public void headTapSortsTheRowsThenTheServerSortsThem() throws Exception {
		AxBaseGrid simple = ReflectionHelpers.getField(CustomMenuStartTest.find(root, axGrid.class, ""), "this$0");
		for (String order : new String[] {"035420,000660,005930", "005930,000660,035420"}) {
			float x = simple.m_arrColumnInfo[1].fLeft + simple.m_arrColumnInfo[1].fWidth / 2;
			touch((View) simple.m_pView, MotionEvent.ACTION_DOWN, x, 5);
			touch((View) simple.m_pView, MotionEvent.ACTION_UP, x, 5);
			assertEquals("035420,000660,005930", codes(simple));
			assertTrue(MainActivityTest.await(() -> simple.m_bNoLocalSort && codes(simple).equals(order)));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		assertEquals("005930,000660,035420", codes(grid));
	}

	@Test
	public void aRowDraggedByItsCodeGoesToItsDropPlace() throws Exception {
		View row = grid.m_arrRowMain.get(0);
		float x = grid.m_arrColumnInfo[column("code")].fLeft + grid.m_arrColumnInfo[column("code")].fWidth / 2, h = row.getHeight();
		touch(row, MotionEvent.ACTION_DOWN, x, 5);
		touch(row, MotionEvent.ACTION_MOVE, x, 5 + 2 * h);
		touch(row, MotionEvent.ACTION_UP, x, 5 + 2 * h);
		ShadowLooper.idleMainLooper();
		assertEquals("000660,035420,005930", codes(grid));
		assertEquals(2, grid.m_arrRowMain.indexOf(row));
	}

	/**
	 * A column dragged in the head is drawn at its new place at the drop (its candles with it) and keeps it when the
	 * form is left and opened again (the repository), its cells their own defaults, and the candles still read the
	 * form's columns; with the custom cells' column (bong) dragged to the front, the rows still take their codes'
	 * ticks, and a tapped cell's data is the cell's; the moved day cells draw by their own columns' settings at the drop.
	 */
	@Test
	public void aColumnDraggedInTheHeadComesBackThereWithTheForm() throws Exception {
		View head = (View) grid.m_pView;
		int to = column("price");
		for (String from : new String[] {"code", "bong"}) {
			float x = grid.m_arrColumnInfo[column(from)].fLeft + 5, toX = from.equals("code") ? grid.m_arrColumnInfo[to].fLeft + 5 : 5;
			touch(head, MotionEvent.ACTION_DOWN, x, 5);
			touch(head, MotionEvent.ACTION_MOVE, toX, 5);
			touch(head, MotionEvent.ACTION_UP, toX, 5);
		}
		assertEquals(++to, column("code"));
		ShadowLooper.idleMainLooper();	// drawn in the new order at the drop, the candles under their head
		assertEquals("Bong|Name|Price|Code|Day|Range|Chk|Side", drawnFromTheLeft(head));
		assertTrue(drawnFromTheLeft(grid.m_arrRowMain.get(0)), drawnFromTheLeft(grid.m_arrRowMain.get(0)).matches("Samsung Elec\\|\\d+\\|005930\\|Buy"));
		assertEquals(0, grid.m_arrGridInfo.get(0)[column("bong")].customGridItem.getView().getLeft());
		for (String n : new String[] {"candle", "range"}) {	// the day cells draw by their own column: upright (9) or lying (10), in its colours
			AxCustomGridItem day = grid.m_arrGridInfo.get(0)[column(n)].customGridItem;
			View v = day.getView();
			Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
			v.draw(canvas);
			String[] data = day.getData().split("\t");
			int rise = Float.compare(Float.parseFloat(data[3]), Float.parseFloat(data[0]));
			android.graphics.RectF body = shadowOf(canvas).getLastDrawnRect().rect;
			assertEquals(0, n.equals("range") ? body.top + body.bottom - v.getHeight() : body.left + body.right - v.getWidth(), 0.01);
			long colour = rise > 0 ? 5 : rise < 0 ? 6 : grid.m_arrColumnInfo[column(n)].prop.m_textColor;
			assertEquals((int) AxisColor.getColor(colour, 100), shadowOf(canvas).getLastDrawnRect().paint.getColor());
		}
		CustomMenuStartTest.tap(root, "btnBack");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
		openGrid(3);
		assertEquals(to, column("code"));
		assertEquals("005930", grid.m_arrGridInfo.get(0)[to].strData.trim());
		assertEquals("Samsung Elec", grid.getItemData(0, 1).trim());
		assertTrue(grid.m_arrGridInfo.get(0)[to].bDragEnable);
		View row = grid.m_arrRowMain.get(0);
		row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(grid.m_arrGridInfo.get(0)[column("candle")].customGridItem.getData().matches("71000\t72500\t70500\t7(2300|1000|1100|0900|1200)\t71500"));
		assertTrue(MainActivityTest.await(() -> grid.getItemData(0, 2).trim().matches("7(1000|1100|0900|1200)")));
		tapCell(0, "code");	// the tapped cell's data is its own, as its text
		assertEquals("005930", grid.lu_getdata().trim());
		grid.lu_setdata("000001");
		assertEquals("000001", grid.lu_gettext().trim());
	}

	/**
	 * Tapping a row's name opens the form AXQSUB00 under it, the rows below moving down; its button closes it, as does a tap on
	 * another row's code (a row drag's start), every row back in its place.
	 */
	@Test
	public void aRowsSubFormOpensUnderItAndItsButtonClosesIt() throws Exception {
		View next = grid.m_arrRowMain.get(1);
		int top = ((FrameLayout.LayoutParams) next.getLayoutParams()).topMargin;
		String tops = tops();
		tapCell(0, "name");
		assertTrue(MainActivityTest.await(() -> CustomMenuStartTest.find(root, Void.class, "btnSubClose") != null));
		assertTrue(((FrameLayout.LayoutParams) next.getLayoutParams()).topMargin > top);
		CustomMenuStartTest.tap(root, "btnSubClose");
		assertTrue(MainActivityTest.await(() -> CustomMenuStartTest.find(root, Void.class, "btnSubClose") == null));
		assertEquals(top, ((FrameLayout.LayoutParams) next.getLayoutParams()).topMargin);
		tapCell(0, "name");
		assertTrue(MainActivityTest.await(() -> CustomMenuStartTest.find(root, Void.class, "btnSubClose") != null));
		tapCell(2, "code");
		assertTrue(MainActivityTest.await(() -> CustomMenuStartTest.find(root, Void.class, "btnSubClose") == null));
		assertEquals(tops, tops());
	}

	/**
	 * The day cells of a row: the mini candles (kinds 9, 10) take the row's open, high, low and close with the
	 * last close or the limits and draw its body in the up (Samsung) or down (SK hynix) colour; the custom cell
	 * (kind 4) takes what the form's script makes of the row.
	 */
	@Test
	public void dayCellsDrawTheRowsCandle() throws Exception {
		Canvas first = null;
		for (int row = 0; row < 2; row++) {
			View v = grid.m_arrRowMain.get(row);
			Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
			v.draw(canvas);
			first = first == null ? canvas : first;
		}
		// the text is drawn in the form's size and colour (black), readable
		assertTrue(shadowOf(first).getDrawnTextEvent(0).paint.getTextSize() > 0);
		assertEquals(0xFF000000, shadowOf(first).getDrawnTextEvent(0).paint.getColor());
		AxCustomGridItem candle = grid.m_arrGridInfo.get(0)[column("candle")].customGridItem;
		assertTrue(candle instanceof AxDailyCandle);
		assertEquals(candle.getView().getParent(), grid.m_arrRowMain.get(0));
		assertTrue(candle.getData(), candle.getData().matches("71000\t72500\t70500\t7(2300|1000|1100|0900|1200)\t71500"));	// its close may be a pushed tick
		assertEquals("130000\t131000\t127000\t128000\t167500\t90300", grid.m_arrGridInfo.get(1)[column("range")].customGridItem.getData());
		for (int row = 0; row < 2; row++) {
			AxCustomGridItem range = grid.m_arrGridInfo.get(row)[column("range")].customGridItem;
			View v = range.getView();
			Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
			v.draw(canvas);
			String[] day = range.getData().split("\t");	// open against close (a pushed tick may be either side of it)
			int rise = Float.compare(Float.parseFloat(day[3]), Float.parseFloat(day[0]));
			long colour = rise > 0 ? 5 : rise < 0 ? 6 : grid.m_arrColumnInfo[column("range")].prop.m_textColor;
			assertEquals((int) AxisColor.getColor(colour, 100), shadowOf(canvas).getDrawnRect(0).paint.getColor());
		}
		AxBongChartView bong = (AxBongChartView) grid.m_arrGridInfo.get(0)[column("bong")].customGridItem;
		assertEquals("72300", ReflectionHelpers.getField(bong, "m_strCurrPrice"));
		assertEquals((int) ReflectionHelpers.getField(bong, "UP_COLOR"), (int) ReflectionHelpers.getField(bong, "m_nChartColor"));
	}

	/** A check and a combo cell show the TR row's value (SK hynix: chk 1, side 02 Sell); a check cell turns on a tap; a combo cell shows its items and takes the picked one's data. */
	@Test
	public void checkAndComboCellsTakeTheirTaps() throws Exception {
		assertTrue(grid.m_arrGridInfo.get(1)[column("chk")].bCheck);
		assertEquals(1, grid.m_arrGridInfo.get(1)[column("side")].nSelIndex);
		tapCell(0, "chk");
		assertTrue(grid.m_arrGridInfo.get(0)[column("chk")].bCheck);
		tapCell(0, "side");
		View items = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		while (!(items instanceof ScrollView)) items = ((ViewGroup) items).getChildAt(((ViewGroup) items).getChildCount() - 1);
		items = ((ScrollView) items).getChildAt(0);
		float second = items.getHeight() * 3 / 4f;
		items.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, second, 0));
		items.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, second, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("02", grid.getItemData(0, column("side")));
	}

	/** A scroll to each grid's end asks for its next page (header key 4): a copy of the rows, 8 of them, comes in pages of 6. */
	@Test
	public void scrollToTheEndBringsTheNextPage() throws Exception {
		Path to = CustomMenuStartTest.serverCopy();
		for (int i = 4; i <= 8; i++)
			Files.write(to.resolve("tr/AXGRID01.txt"), ("10000" + i + "\tFirm " + i + "\t1000\t1000\t1000\t1000\t1000\t1300\t700\t0\t01\n").getBytes(TradingServer.CHARSET), StandardOpenOption.APPEND);
		ReflectionHelpers.setField(server, "dataDir", to.toFile());
		CustomMenuStartTest.tap(root, "btnBack");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
		openGrid(6);
		AxBaseGrid simple = ReflectionHelpers.getField(CustomMenuStartTest.find(root, axGrid.class, ""), "this$0");
		for (AxBaseGrid g : new AxBaseGrid[] {simple, grid}) {
			assertEquals(6, g.getValidRowCount());
			drag(g, -4);
			assertTrue(MainActivityTest.await(() -> g.getValidRowCount() == 8));
			assertEquals("Firm 8", g.getItemData(7, 1).trim());
		}
	}

	/** A finger's drag over a grid by rows (negative: up, from its bottom; else down, from under its head), then the screen's frames while the rows spring back to an end. */
	private void drag(AxBaseGrid g, int rows) {
		View view = (View) g.m_pView;
		float x = g.m_arrColumnInfo[column(g, "price")].fLeft + 5, y = rows < 0 ? view.getHeight() - 5 : g.m_nHeadTotalHeight + 5, step = Math.signum(rows) * g.m_nRowTotalHeight / 2f;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 2 * Math.abs(rows); i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			touch(view, MotionEvent.ACTION_MOVE, x, y + i * step);
		}
		touch(view, MotionEvent.ACTION_UP, x, y + 2 * Math.abs(rows) * step);
		Canvas frame = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			view.draw(frame);
		}
	}

	/**
	 * The simple grid paged to its end and scrolled back to its top asks for the page before its first row (header key 3) with the
	 * next request, the other grid's next page: it holds the first row, so nothing comes, and no row shows twice.
	 */
	@Test
	public void aGridBackAtItsTopGetsNoPageTwice() throws Exception {
		Path to = CustomMenuStartTest.serverCopy();
		StringBuilder rows = new StringBuilder("code\tname\tprice\topen\thigh\tlow\tlast\tup\tlo\tchk\tside\n");
		for (int i = 1; i <= 15; i++)
			rows.append(100000 + i).append("\tFirm ").append(i).append("\t1000\t1000\t1000\t1000\t1000\t1300\t700\t0\t01\n");
		Files.write(to.resolve("tr/AXGRID01.txt"), rows.toString().getBytes(TradingServer.CHARSET));
		ReflectionHelpers.setField(server, "dataDir", to.toFile());
		CustomMenuStartTest.tap(root, "btnBack");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
		openGrid(6);
		AxBaseGrid simple = ReflectionHelpers.getField(CustomMenuStartTest.find(root, axGrid.class, ""), "this$0");
		for (int n : new int[] {12, 15})
			for (int i = 0; i < 3 && simple.getValidRowCount() < n; i++) {
				drag(simple, -4);
				MainActivityTest.await(() -> simple.getValidRowCount() == n);
			}
		assertEquals(15, simple.getValidRowCount());
		Thread.sleep(AxGridValue.LINE_END_TIMEDELAY);	// a moment's rest: a grid takes one hit of its ends in that time
		drag(simple, 15);
		drag(grid, -4);
		assertTrue(MainActivityTest.await(() -> grid.getValidRowCount() == 12));
		StringBuilder firms = new StringBuilder();
		for (int i = 0; i < simple.getValidRowCount(); i++)
			firms.append(simple.getItemData(i, 1).trim()).append(',');
		assertEquals("Firm 1,Firm 2,Firm 3,Firm 4,Firm 5,Firm 6,Firm 7,Firm 8,Firm 9,Firm 10,Firm 11,Firm 12,Firm 13,Firm 14,Firm 15,", firms.toString());
	}

	/**
	 * A tick list row (RTSINFO watch|gridEx: the watched code's history ticks come in as rows) has no day or bong cells of its
	 * own, and keeps the striped grid's back colour once its blink is over; a refresh (btnRef) goes past it and redraws the grid, closing a row's sub-form, the rows back in place after a tap on another row; a row above it that the script removes (a tap on its price) goes, and the rows below move up; a column moved in the
	 * head (to the front, the finger past the grid's left edge), which the script answers by refreshing the grid, leaves each
	 * cell its own data; one dragged past the right edge goes last, after the form's hidden last column. A column the script hides (btnHide) takes the day cells after it along. A row the script grows by writing its price (btnAdd: setGridData past the last row) has each cell enabled or not by its own
	 * column (the check column disabled). Tick rows coming in at the grid's row limit (4) push the oldest rows out, their day and bong cells
	 * with them: each row shows its own in its place's stripe; the simple grid (watch2|grid, its row limit 3, striped) takes them too, every row redrawn in its place's stripe. A script's clear (btnClr) empties the grid. A TR whose input is
	 * the grid's rows (AXSEL01: code and price) takes them from the form's columns, before the moves and after them.
	 */
	@Test
	public void aRowAboveATickRowIsRemoved() throws Exception {
		MainActivityTest.stop();
		server.close();
		Path data = CustomMenuStartTest.serverCopy();
		String fields = "I\t1\t15\t23\t24\t33\t27\t34\t32\n", ticks = fields + "H\t1\t005930\t090004\t71200\t+700\t+0.99\t2005770\t090004\t5770\n";	// the tick row comes again and again while it is there
		Files.write(data.resolve("ticks.txt"), ticks.getBytes(TradingServer.CHARSET));
		String form = new String(Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/form/AXQUOTE0")), java.nio.charset.StandardCharsets.ISO_8859_1);
		form = form.replace("gridEx\f\f250\f350\f450\f6\f30\f\f", "gridEx\f20\f250\f350\f450\f6\f30\f4\f").replace("grid\f\f90\f350\f240\f6\f30\f\f", "grid\f\f90\f350\f240\f6\f30\f3\f").replace("\f3\f66048\f\f\f\f\f\f1\f30\f\f\f\f", "\f3\f66112\f\f\f\f\f\f1\f30\f1\f5\f6\f").replace("\f3\f33280\f\f\f\f\f\f1\f30\f\f\f\f", "\f3\f33344\f\f\f\f\f\f1\f30\f1\f5\f3\f").replace("\u007fname\f20\f70\f", "\u007fname\f20\f50\f").replace("\u007fside\f20\f50\f", "\u007fside\f20\f0\f").replace("\u007fchk\f20\f30\f\fChk\f\f\f\f1\f\f\f\f\f\f\f1\f\f2\f", "\u007fchk\f20\f30\f\fChk\f\f\f\f1\f\f\f\f\f\f\f1\f\f32770\f").replace("_am_onclick_am_\fif gridEx.hitPos == 3", "_am_onclick_am_\fif gridEx.hitPos == 3 and gridEx:getColumnName(gridEx.column) == \"price\" then gridEx:removeRow(gridEx.row) end\nif gridEx.hitPos == 6 then gridEx:refresh() end\nif gridEx.hitPos == 3")
				+ "RTSINFO\fwatch|gridEx\bRTSINFO\fwatch2|grid\b";
		String watch = form.substring(form.indexOf("axOutput\fwatch\f"), form.indexOf("\b", form.indexOf("axOutput\fwatch\f")) + 1);	// a button sends the rows' codes and prices (TR AXSEL01), its reply shown beside it
		form = form.replace("watch.data = \"005930\"", "watch.data = \"005930\"\nwatch2.data = \"005930\"").replace("TRINFO\fAXGRID01", watch.replace("watch\f10\f50\f170\f80", "watch2\f530\f130\f630\f160") + watch.replace("watch\f10\f50\f170", "selOut\f530\f50\f630") + "axButton\fbtnRef\f360\f90\f520\f120\fRefresh\f\f\f0\f\f\f\f3\f\f\f6\f2\f\f4\f14\f100\u000e_am_onclick_am_\fgridEx:refresh()\baxButton\fbtnClr\f360\f130\f520\f160\fClear\f\f\f0\f\f\f\f3\f\f\f6\f2\f\f4\f14\f100\u000e_am_onclick_am_\fgridEx:clear()\baxButton\fbtnHide\f360\f170\f520\f200\fHide\f\f\f0\f\f\f\f3\f\f\f6\f2\f\f4\f14\f100\u000e_am_onclick_am_\fgridEx:setColumnVisible(2, false)\baxButton\fbtnAdd\f360\f210\f520\f240\fAdd\f\f\f0\f\f\f\f3\f\f\f6\f2\f\f4\f14\f100\u000e_am_onclick_am_\fgridEx:setGridData(gridEx.rows + 1, 3, \"1000\")\baxButton\fbtnSel\f360\f50\f520\f80\fSend\f\f\f0\f\f\f\f3\f\f\f6\f2\f\f4\f14\f100"
				+ "\u000e_am_onclick_am_\fselOut.data = \"\"\nFORM:send(0, \"AXSEL01\")\bTRINFO\fAXSEL01\f$gridEx.code=sel.code\f$gridEx.price=sel.price\u000eselOut=got\bTRINFO\fAXGRID01");
		String layout = "TR=AXSEL01\r\nFORMAT=STRUCT\r\nIN=$sel:4:code:CHAR:6:price:CHAR:10\r\nOUT=got:CHAR:10\r\n";
		Files.createDirectories(data.resolve("rsc/trlayout"));
		Files.write(data.resolve("rsc/trlayout/AXSEL01"), layout.getBytes(TradingServer.CHARSET));
		Files.write(data.resolve("trlayout/AXSEL01"), layout.getBytes(TradingServer.CHARSET));
		Files.write(data.resolve("tr/AXSEL01.txt"), "sel\tgot\n000660128000    035420210000          71200\tsent\n".getBytes(TradingServer.CHARSET));
		Files.createDirectories(data.resolve("rsc/form"));
		Files.write(data.resolve("rsc/form/AXQUOTE0"), form.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		server = MainActivityTest.startServer(true, data.toFile());
		root = MainActivityTest.start("demo1234").getWindow().getDecorView();
		assertTrue(MainActivityTest.await(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("axis").toString().contains("resources up to date")
				&& MainActivityTest.texts(root).contains("00112345678")));
		CustomMenuStartTest.tap(root, "btnMore");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
		openGrid(3);
		assertTrue(MainActivityTest.await(() -> grid.getValidRowCount() == 4));
		Files.write(data.resolve("ticks.txt"), fields.getBytes(TradingServer.CHARSET));	// no more tick rows for now: the grid is at its row limit (4)
		assertEquals("71200", grid.getItemData(3, 2).trim());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);	// its blink over, the tick row keeps its stripe (the grid's colour 5 on odd rows)
		for (int row : new int[] {1, 3}) {
			View v = grid.m_arrRowMain.get(row);
			Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
			v.draw(canvas);
			assertEquals((int) AxisColor.getColor(5, 100), shadowOf(canvas).getDrawnRect(0).paint.getColor());
		}
		String tops = tops();	// btnRef refreshes the grid past the tick row: its redraw closes a row's sub-form, every row back in its place, whichever row (above it or below) was tapped last
		for (int[] rows : new int[][] {{0, 2}, {2, 0}}) {
			tapCell(rows[0], "name");
			assertTrue(MainActivityTest.await(() -> CustomMenuStartTest.find(root, Void.class, "btnSubClose") != null));
			tapCell(rows[1], "chk");	// a plain cell (its column disabled)
			CustomMenuStartTest.tap(root, "btnRef");
			assertTrue(MainActivityTest.await(() -> CustomMenuStartTest.find(root, Void.class, "btnSubClose") == null));
			assertEquals(tops, tops());
		}
		assertFalse(org.robolectric.shadows.ShadowLog.getLogsForTag("Lua").toString(), org.robolectric.shadows.ShadowLog.getLogsForTag("Lua").toString().contains("JavaException"));
		tapCell(0, "price");
		assertTrue(MainActivityTest.await(() -> grid.getValidRowCount() == 3));
		assertEquals("SK hynix,NAVER,", grid.getItemData(0, 1).trim() + "," + grid.getItemData(1, 1).trim() + "," + grid.getItemData(2, 1).trim());
		assertEquals(3, grid.m_arrRowMain.size());
		sendsTheRows();
		View head = (View) grid.m_pView;	// the bong column dragged to the front (the finger past the grid's left edge), the script refreshes the grid: each cell keeps its own data
		float x = grid.m_arrColumnInfo[column("bong")].fLeft + 5;
		int[] at = new int[2];
		head.getLocationInWindow(at);
		assertTrue(at[0] > 5);
		touch(head, MotionEvent.ACTION_DOWN, x, 5);
		touch(head, MotionEvent.ACTION_MOVE, -5, 5);
		touch(head, MotionEvent.ACTION_UP, -5, 5);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, column("bong"));
		assertEquals("000660", grid.getItemData(0, 0).trim());
		assertTrue(drawnFromTheLeft(grid.m_arrRowMain.get(0)), drawnFromTheLeft(grid.m_arrRowMain.get(0)).startsWith("000660|SK hynix|"));
		float end = head.getWidth() + 5;	// the code column dragged past the grid's right edge goes last, after the hidden side column
		assertTrue(at[0] + end < root.getWidth());
		touch(head, MotionEvent.ACTION_DOWN, grid.m_arrColumnInfo[column("code")].fLeft + 5, 5);
		touch(head, MotionEvent.ACTION_MOVE, end, 5);
		touch(head, MotionEvent.ACTION_UP, end, 5);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(13, column("code"));
		sendsTheRows();	// the form's code and price columns, wherever they are shown
		CustomMenuStartTest.tap(root, "btnHide");	// the script hides the name column: the day cells move left with their columns
		assertTrue(MainActivityTest.await(() -> !grid.m_arrColumnInfo[1].bVisible));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (String n : new String[] {"candle", "range"})
			assertEquals(n, (int) grid.m_arrColumnInfo[column(n)].fLeft + grid.m_arrColumnInfo[column(n)].rectInset.left, grid.m_arrGridInfo.get(0)[column(n)].customGridItem.getView().getLeft());
		CustomMenuStartTest.tap(root, "btnAdd");	// the script grows the grid by a row, writing its price: its check cell is disabled by its own column, its price cell is not
		assertTrue(MainActivityTest.await(() -> grid.getValidRowCount() == 4 && grid.m_arrRowMain.size() == 4));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		tapCell(3, "chk");
		assertFalse(grid.m_arrGridInfo.get(3)[column("chk")].bCheck);
		tapCell(3, "price");	// the script removes the row whose price is tapped
		assertTrue(MainActivityTest.await(() -> grid.getValidRowCount() == 3 && grid.m_arrRowMain.size() == 3));
		AxBaseGrid simple = ReflectionHelpers.getField(CustomMenuStartTest.find(root, axGrid.class, ""), "this$0");	// the simple grid takes the tick rows too, at its row limit (3)
		for (View v : simple.m_arrRowMain) shadowOf(v).clearWasInvalidated();
		Files.write(data.resolve("ticks.txt"), ticks.getBytes(TradingServer.CHARSET));	// tick rows again: at the row limit the oldest rows go, SK hynix's with its day and bong cells
		assertTrue(MainActivityTest.await(() -> grid.getItemData(0, 1).trim().equals("NAVER")));
		assertEquals("", simple.getItemData(0, 1).trim());	// SK hynix and NAVER pushed out of it by tick rows: every row is redrawn with the row it holds now
		assertTrue(MainActivityTest.await(() -> simple.m_arrRowMain.stream().allMatch(v -> shadowOf(v).wasInvalidated())));
		Files.write(data.resolve("ticks.txt"), fields.getBytes(TradingServer.CHARSET));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (int row = 0; row < 4; row++) {	// both grids' stripes (the simple grid's colours 6, 5, the gridEx's 3, 5) still alternate, their blinks over
			for (AxBaseGrid g : new AxBaseGrid[] {simple, grid}) {
				if (row == 3 && g == simple) continue;
				View v = g.m_arrRowMain.get(row);
				Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
				v.draw(canvas);
				assertEquals("row " + row, (int) AxisColor.getColor(row % 2 == 1 ? 5 : g == simple ? 6 : 3, 100), shadowOf(canvas).getDrawnRect(0).paint.getColor());
			}
		}
		View first = grid.m_arrRowMain.get(0);	// the first row shows NAVER's candle (rising), none of SK hynix's (falling)
		assertEquals(first, grid.m_arrGridInfo.get(0)[column("candle")].customGridItem.getView().getParent());
		Canvas canvas = new Canvas(Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888));
		first.draw(canvas);
		for (int i = 0; i < shadowOf(canvas).getRectPaintHistoryCount(); i++)
			assertFalse(shadowOf(canvas).getDrawnRect(i).paint.getColor() == (int) AxisColor.getColor(6, 100));
		CustomMenuStartTest.tap(root, "btnClr");	// the script clears the grid, the tick rows with the others
		assertTrue(MainActivityTest.await(() -> grid.getValidRowCount() == 0 && grid.m_arrRowMain.isEmpty()));
	}

	/** A tap on btnSel sends the grid's rows (code and price) as TR AXSEL01's input; the server answers "sent" only to the rows it expects. */
	private void sendsTheRows() throws Exception {
		CustomMenuStartTest.tap(root, "btnSel");
		ShadowLooper.idleMainLooper();	// its script clears the reply before it goes, so an earlier one is not read as this one's
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("|sent") || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		assertTrue(ShadowDialog.getLatestDialog() == null ? "" : shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString() + MainActivityTest.texts(root), MainActivityTest.texts(root).contains("|sent"));
	}
}
