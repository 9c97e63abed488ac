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
import app.chart.mark.EstimateRenderer;
import app.chart.draw.ChartPoint;
import chart.toolbox.ToolButton;
import app.chart.indicator.popup.ChartSettingsPanel;
import app.chart.indicator.popup.widget.IndicatorRow;
import app.chart.indicator.popup.widget.SliderBar;
import app.chart.indicator.popup.widget.ExpandableSection;
import app.chart.setting.ChartSettingView;
import app.chart.indicator.popup.widget.ChartSettingItem;
import axis.form.objects.axButton;
import stubs.server.TradingServer;

/** The chart form AXCHART0 from the start against the replacement server: D1-D3 opens and draws the history, D4 pages older bars, D5 real-time ticks, D6 settings window, D7 the form's Save, 2 charts and Compare buttons. */
@RunWith(RobolectricTestRunner.class)
public class ChartFormTest {
	private TradingServer server;
	private ChartContainerView chart;

	/** The first view under v, depth first, that passes the test. */
	static View first(View v, Predicate<View> test) {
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

	static ChartContainerView find(View v) {
		return (ChartContainerView) first(v, w -> w instanceof ChartContainerView);
	}

	@Before
	public void openChart() throws Exception {
		// the chart's files (StoragePaths.chartDir is set once per run) start from the shipped ones
		java.io.File[] saved = new java.io.File(app.chart.storage.StoragePaths.chartDir).listFiles();
		for (java.io.File f : saved == null ? new java.io.File[0] : saved)
			f.delete();
		server = MainActivityTest.startServer(false);
		MainActivity activity = MainActivityTest.start("demo1234");
		View root = activity.getWindow().getDecorView();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));
		ReflectionHelpers.callInstanceMethod(activity, "openForm", ReflectionHelpers.ClassParameter.from(String.class, "AXCHART0"));
		assertTrue(MainActivityTest.await(() -> find(root) != null));
		chart = find(root);
	}

	@After
	public void stopServer() throws Exception {
		MainActivityTest.stop();
		server.close();
	}

	private Series series() {
		ChartView2 views = ReflectionHelpers.getField(chart, "chartView");
		return views.getViewManager(0).getChartDataList().getSeries(true, 0);
	}

	/** n bars of history, and today's from a pushed tick (ticks run from the first reply on) after them or not yet. */
	private boolean bars(int n) {
		Series s = series();
		UnitData[] b = s == null ? null : s.getBars().getBarArray();
		return b != null && (b.length == n || b.length == n + 1 && new SimpleDateFormat("yyyyMMdd").format(new Date()).equals(b[n].date));
	}

	/** D1-D3: the form's script asks for 005930's days; the newest page (60 of 100) becomes candles with the day's prices, drawn with the default indicators (the volume's bars from the volume column). */
	@Test
	public void opensAndDrawsTheHistory() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		UnitData[] bars = series().getBars().getBarArray();
		assertEquals("20261211", bars[59].date);
		assertEquals(67500, bars[59].data[3], 0);
		assertEquals(66100, series().getDetail().h, 0);
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		assertTrue(view.getCurrentChartList().size() > 0);
		Bitmap shot = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(shot));
		assertEquals(bars[59].data[4], view.getRegion(1).getSeriesManager().getIndicator(0).getDataTable().getValues()[59][0], 0);	// the volume's bars
	}

	/** D4: a finger's pan before the first bar asks for the page before it, which goes in front; the last page says no more. */
	@Test
	public void panningPagesOlderBars() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		frame();
		for (int i = 0; i < 3; i++)
			drag(view, 0.1f, 0.5f, 0.9f, 0.5f);	// a finger moves the chart right, to the older bars
		assertTrue(MainActivityTest.await(() -> bars(100)));
		assertEquals(-8000, series().getBars().getBarArray()[0].data[8], 0);	// the investors' older page, 20260727's foreigners
		assertEquals("20261211", series().getBars().getBarArray()[99].date);
		assertFalse(series().isShowing());
	}

	/** D5: the server's ticks for 005930 reach the chart as today's candle. */
	@Test
	public void takesRealTimeTicks() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(MainActivityTest.await(() -> bars(61)));
		UnitData last = series().getBars().getBarArray()[60];
		assertEquals(today, last.date);
		assertTrue(last.data[3] >= 70900 && last.data[3] <= 71200);
	}

	/** D6: the form's Settings button runs the script's showSetting, which opens the chart's settings window; its four tabs show their pages, its close button closes it. */
	@Test
	public void opensTheSettingsWindow() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));	// the form takes taps once its reply is in
		tap(button(chart.getRootView()));
		assertTrue(MainActivityTest.await(() -> chart.isChartSettingShown()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		for (View tab : new View[] {ChartSettingsPanel.getTabFirst(panel), ChartSettingsPanel.getTabSecond(panel), ChartSettingsPanel.getTabThird(panel), ChartSettingsPanel.getTabFourth(panel)})
			tap(((ViewGroup) tab).getChildAt(0));
		assertTrue(ChartSettingsPanel.getTabContentFirst(panel) != null && ChartSettingsPanel.getTabContentSecond(panel) != null);
		assertTrue(ChartSettingsPanel.getTabContentThird(panel) != null && ChartSettingsPanel.getTabContentFourth(panel).isShown());
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		assertFalse(chart.isChartSettingShown());
	}

	/** A finger's tap on the view, sent through its window's root at the view's place in the window. */
	static void tap(View v) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		int top = 0;	// scrolled into sight
		for (View p = v; p.getParent() instanceof View; top += p.getTop(), p = (View) p.getParent())
			if (p.getParent() instanceof android.widget.ScrollView)
				((View) p.getParent()).scrollTo(0, top);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The settings window's row of the indicator key. */
	static IndicatorRow row(View v, String key) {
		return (IndicatorRow) first(v, w -> w instanceof IndicatorRow && key.equals(((IndicatorRow) w).key));
	}

	/** A finger put on the view's middle and held there for a second (a long press), then lifted if up. */
	static void hold(View v, boolean up) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, up ? MotionEvent.ACTION_UP : MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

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
	 * D4/D7: indicators added by their rows in the settings window build their lines from the shipped templates (MA's
	 * eight, Disparity's four, RSI's signal, the volume's averages) with parameters that fit each (RSI 14) and the selling
	 * bar drawn; RSI's editor + takes its period to 15, and a long press shows the crosshair's board over them.
	 */
	@Test
	public void addsIndicatorsFromTheSettingsWindow() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		tap(button(chart.getRootView()));
		assertTrue(MainActivityTest.await(() -> chart.isChartSettingShown()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabThird(panel).getChildAt(0));
		for (String key : new String[] {"OVERRAY_MA", "SUB_DISPARITY", "SUB_RSI", "OVERRAY_BOLLINGER_BAND", "OVERRAY_SELLING_BAR"})
			tap(row(panel, key));
		// RSI's editor: the + of its period makes it 15
		tap((View) ReflectionHelpers.getField(row(panel, "SUB_RSI"), "arrowButton"));
		tap((View) ReflectionHelpers.getField(find(panel, SliderBar.class, 0), "plusButton"));
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		assertFalse(chart.isChartSettingShown());
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		assertEquals(" 10 2001 2002 2003 2004 2005 2006 2007 2008 3100 3101 3102 1010 | 6000 6011 6012 | 5001 5002 5003 5004 | 4020 4029 |", typeIds(view));
		assertEquals(15, view.getRegion(3).getSeriesManager().getIndicator(0).params.get(0));
		hold(view, false);
		assertTrue(ReflectionHelpers.getField(view, "drawsInformationBoard"));
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		hold(view, true);
		assertTrue(ReflectionHelpers.getField(view.getRegion(0).getSeriesManager().getIndicator(12), "binLabels") != null);	// the selling bar's
	}

	/** The chart drawn, as a frame on the screen. */
	private void frame() {
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A finger's drag across the view, from and to fractions of its width and height, in steps. */
	static void drag(View v, float x1, float y1, float x2, float y2) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long now = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			float x = at[0] + v.getWidth() * (x1 + (x2 - x1) * i / 10), y = at[1] + v.getHeight() * (y1 + (y2 - y1) * i / 10);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, x, y, 0));
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** The toolbox's button of the drawing tool. */
	static ToolButton tool(View v, int key) {
		return (ToolButton) first(v, w -> w instanceof ToolButton && ((ToolButton) w).getEstimateKey() == key);
	}

	/** D5: the interval tool (50) draws the bars between two dates with its text, and the drawn shape moves by whole bars. */
	@Test
	public void drawsAndMovesAnInterval() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		frame();
		tap((View) ReflectionHelpers.getField(tool(chart, 50).getParent().getParent().getParent().getParent(), "toggleLayout"));	// the toolbox opens
		tap(tool(chart, 50));
		drag(view, 0.2f, 0.3f, 0.6f, 0.3f);
		tap(tool(chart, 50));
		EstimateList drawings = view.getRegion(0).getDrawManager();
		assertEquals(1, drawings.getElementCount());
		frame();
		// A drag on the shape's body moves its point, on its edge all its points, by whole bars (Robolectric's legacy
		// Region finds no hit, so the chart's drag handler is called as for one).
		EstimateRenderer shape = drawings.getElement(0);
		int first = shape.getEstimate().points.get(0).index, second = shape.getEstimate().points.get(1).index;
		shape.movePoint(new ChartPoint(view.getWidth() / 6f, 0));
		shape.shiftPoints(new ChartPoint(view.getWidth() / 6f, 0));
		assertTrue(shape.getEstimate().points.get(0).index > first + 1 && shape.getEstimate().points.get(1).index > second);
	}

	/** D4: the main types chosen in the settings window whose code builds its own bars (Variance, Reverse clock, Kagi) show them all. */
	@Test
	public void drawsTheVarianceAndReverseClockTypes() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		for (int type : new int[] {12, 13, 11}) {
			tap(button(chart.getRootView()));
			ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
			tap(ChartSettingsPanel.getTabSecond(panel).getChildAt(0));
			tap(item(panel, type).clickButton);
			tap((View) ReflectionHelpers.getField(panel, "closeButton"));
			frame();
			app.chart.indicator.ChartSeries main = view.getRegion(0).getSeriesManager().getIndicator(0);
			assertTrue(main.getDataTable().getRowCount() > 2 && main.visibleCount == main.getDataTable().getRowCount());
		}
	}

	/** The settings window's main type row of the index. */
	static ChartSettingItem item(View v, int index) {
		return (ChartSettingItem) first(v, w -> w instanceof ChartSettingItem && ((ChartSettingItem) w).getIndex() == index);
	}

	/** D2/D4: the chart asks for the investors' net buying (AXCHRT02, tr/AXCHRT02.txt) beside the bars; Foreign, from its row in the settings window, plots it. */
	@Test
	public void investorsPlotTheirOwnRequest() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		tap(button(chart.getRootView()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabThird(panel).getChildAt(0));
		tap(row(panel, "SUB_FOREIGN"));
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		frame();
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		assertEquals(" 10 | 6000 6011 6012 | 9020 |", typeIds(view));
		double[][] foreign = view.getRegion(2).getSeriesManager().getIndicator(0).getDataTable().getValues();
		assertEquals(-11000, foreign[59][0], 0);	// 20261211
		assertEquals(-4000, foreign[58][0], 0);
	}

	/** D7: a row's star stores the indicator as a favourite, which the settings window shows again when it next opens. */
	@Test
	public void favouritesShowWhenTheWindowOpensAgain() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		for (int open = 0; open < 2; open++) {
			tap(button(chart.getRootView()));
			ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
			tap(ChartSettingsPanel.getTabThird(panel).getChildAt(0));
			assertEquals(open == 1, row(panel, "SUB_RSI").getFavorite());
			if (open == 0)
				tap((View) ReflectionHelpers.getField(row(panel, "SUB_RSI"), "favoriteButton"));
			tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		}
	}

	/** D7: the settings window's long-click section turns a long press on the chart from the crosshair to the indicator popup. */
	@Test
	public void longPressOpensTheIndicatorPopupWhenChosen() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		tap(button(chart.getRootView()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabFirst(panel).getChildAt(0));
		ChartSettingView page = ChartSettingsPanel.getTabContentFirst(panel);
		tap(find(page, ExpandableSection.class, 3).toggleButton);
		tap(page.longClickGroup.buttons.get(1).clickArea);	// "Indicator popup"
		tap((View) ReflectionHelpers.getField(panel, "closeButton"));
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		hold(view, false);
		View popup = ReflectionHelpers.getField(view, "popup");
		assertTrue(popup != null && popup.isAttachedToWindow());
		assertFalse(ReflectionHelpers.getField(view, "drawsInformationBoard"));
		hold(view, true);
	}

	/** The views' series: each view's first code and its bar count. */
	private String shown() {
		ChartView2 views = ReflectionHelpers.getField(chart, "chartView");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < views.getViewManagerCount(); i++) {
			Series s = views.getViewManager(i).getChartDataList().getSeries(true, 0);
			UnitData[] bars = s == null ? null : s.getBars().getBarArray();
			b.append(' ').append(s == null ? null : s.getName()).append(':').append(bars == null ? 0 : Math.min(60, bars.length));
		}
		return b.toString();
	}

	/** The settings window's fourth tab loads its first saved layout. */
	private void loadSaved() throws InterruptedException {
		tap(button(chart.getRootView()));
		ChartSettingsPanel panel = ChartSettingsPanel.getInstance();
		tap(ChartSettingsPanel.getTabFourth(panel).getChildAt(0));
		tap(find(ChartSettingsPanel.getTabContentFourth(panel), app.chart.indicator.popup.widget.ChartSideItem.class, 0).clickButton);
	}

	/** D7: the Save button stores the layout with its drawing as a record, which the settings window's saved list loads again (over the two charts). */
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
		assertEquals(1, chart.getSavedFileInfoCount());
		tap(button(chart.getRootView(), "2 charts"));
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60 000660:60")));
		loadSaved();
		assertFalse(chart.isChartSettingShown());
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60")));
		view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		assertEquals(1, view.getRegion(0).getDrawManager().getElementCount());
	}

	/** D7: the 2 charts button shows a second chart of its own code under the first; saved and loaded again, both ask anew, the second's real time too. */
	@Test
	public void showsAndLoadsTwoCharts() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		tap(button(chart.getRootView(), "2 charts"));
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60 000660:60")));
		tap(button(chart.getRootView(), "Save"));
		loadSaved();
		ChartView2 views = ReflectionHelpers.getField(chart, "chartView");
		assertTrue(MainActivityTest.await(() -> shown().equals(" 005930:60 000660:60")));
		assertEquals(128200, views.getViewManager(1).getChartDataList().getSeries(true, 0).getBars().getBarArray()[59].data[3], 0);
		// the server's 000660 ticks (128000-128500) become its today's candle
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertTrue(MainActivityTest.await(() -> {
			UnitData[] b = views.getViewManager(1).getChartDataList().getSeries(true, 0).getBars().getBarArray();
			return b.length == 61 && today.equals(b[60].date) && b[60].data[3] >= 128000 && b[60].data[3] <= 128500;
		}));
		assertEquals(null, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());	// no error box: every request's real time found (no "no request in command slot")
		frame();
	}

	/** D7: the Compare button draws a second code's closes beside the shown one's in one region (the compare chart). */
	@Test
	public void comparesWithASecondCode() throws Exception {
		assertTrue(MainActivityTest.await(() -> bars(60)));
		tap(button(chart.getRootView(), "Compare"));
		frame();
		ChartView3 view = ((ChartView2) ReflectionHelpers.getField(chart, "chartView")).getViewManager(0);
		assertTrue(MainActivityTest.await(() -> view.getChartDataList().countSeries(true) == 2 && view.getChartDataList().getSeries(true, 1).getBars().getBarArray() != null));
		assertEquals(" 901 902 |", typeIds(view));
		assertEquals(128200, view.getChartDataList().getSeries(true, 1).getBars().getBarArray()[59].data[3], 0);
		frame();
	}

	/** The window's nth view of the type. */
	static <T> T find(View v, Class<T> type, int n) {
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
		return button(v, "Settings");
	}

	/** The view of the form's button with the text, once its form takes taps (a form waiting for a reply drops them). */
	static View button(View v, String text) throws InterruptedException {
		View b = first(v, w -> !(w instanceof ViewGroup) && isButton(w, text));
		assertTrue(MainActivityTest.await(() -> !((axButton) ReflectionHelpers.getField(b, "this$0")).getWait()));
		return b;
	}

	private static boolean isButton(View v, String text) {
		try {
			Object owner = ReflectionHelpers.getField(v, "this$0");
			return owner instanceof axButton && text.equals(((axButton) owner).lu_gettext());
		} catch (RuntimeException e) {
			return false;
		}
	}
}
