package axis.custom.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import axis.custom.chart.indicator.IndicatorBar;
import axis.custom.chart.indicator.IndicatorBase;
import axis.custom.chart.indicator.IndicatorGreenHoney;
import axis.custom.chart.indicator.IndicatorSignal;

/** The AI chart's indicators on candles made here: values per family, then every id drawn by ChartView (the legacy canvas's record, whatever graphics a run asks for). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AIChartIndicatorTest {
    /** n candles from 2023-01-02, one every nDays days, the close moving by step; even candles rise, odd fall. */
    static CandleData[] candles(int n, float start, float step, int nDays) {
        CandleData[] arr = new CandleData[n];
        Calendar cal = Calendar.getInstance();
        cal.set(2023, Calendar.JANUARY, 2);
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.US);
        for (int i = 0; i < n; i++) {
            float close = start + step * i;
            CandleData c = new CandleData();
            c.setM_strDate(fmt.format(cal.getTime()));
            c.setM_fOpen(i % 2 == 0 ? close - 5 : close + 5);
            c.setM_fHigh(close + 10);
            c.setM_fLow(close - 10);
            c.setM_fClose(close);
            c.setM_fVolume(1000 + i);
            c.setM_fForeg(i % 3 == 0 ? -500 : 700);
            arr[i] = c;
            cal.add(Calendar.DATE, nDays);
        }
        return arr;
    }

    static ChartView laidOut() {
        ChartView view = new ChartView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 400);
        return view;
    }

    /** The paths, lines, rectangles and texts the view draws, as the canvas records them (the legacy canvas fills a bitmap's pixels only for rectangles). */
    static int drawn(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return drawn(canvas);
    }

    static int drawn(Canvas canvas) {
        ShadowCanvas drawn = shadowOf(canvas);
        return drawn.getPathPaintHistoryCount() + drawn.getLinePaintHistoryCount() + drawn.getRectPaintHistoryCount() + drawn.getTextHistoryCount();
    }

    private static Canvas run(IndicatorBase indicator, CandleData[] candles, int nStart) {
        Region region = indicator.getM_region();
        region.setRectRegion(new Rect(0, 0, 500, 300));
        region.setBaseSIndex(nStart);
        region.setBaseEIndex(candles.length);
        indicator.setM_arrCandleData(candles);
        indicator.setM_baseContext(RuntimeEnvironment.getApplication());
        indicator.calculate();
        indicator.calculateMaxMin();
        Canvas canvas = new Canvas();
        indicator.DrawGraph(canvas);
        return canvas;
    }

    @Test
    public void signalFillsUnderTheHighsAcrossTheView() {
        IndicatorSignal signal = new IndicatorSignal(new Region(), new Paint(), new Paint(), new Paint());
        ShadowCanvas drawn = shadowOf(run(signal, candles(100, 1000, 2, 1), 0));
        // From the oldest candle on, the scale skips the 5-day average's empty start: 1004 (closes 1000..1008) to 1194.
        assertEquals(1004.0, signal.getM_dMin(), 0.01);
        assertEquals(1194.0, signal.getM_dMax(), 0.01);
        // Rising closes above their 5-day average: red from the fifth candle on.
        assertEquals(0xFFFFB3B3, signal.m_arrColor[99]);
        // The last run, red to the view's right edge, is drawn too.
        int last = drawn.getPathPaintHistoryCount() - 1;
        assertEquals(0xFFFFB3B3, drawn.getDrawnPathPaint(last).getColor());
    }

    /**
     * Over a minute's ticks (120, from 09:00) with the signals added, every candle takes a colour by its 30-minute slot, those after
     * the first, which no slot holds before it, too.
     */
    @Test
    public void signalColoursEveryTickOfTheView() {
        IndicatorSignal signal = new IndicatorSignal(new Region(), new Paint(), new Paint(), new Paint());
        CandleData[] ticks = candles(120, 1000, 2, 0);
        for (int i = 0; i < ticks.length; i++)
            ticks[i].setM_strTime(String.format("%02d%02d00", 9 + i / 60, i % 60));
        signal.setM_nRealTimePeriod(0);
        signal.setM_bSignalAdd(true);
        signal.setM_arrMinuteCandledata(ticks);
        run(signal, ticks, 0);
        for (int i = 0; i < ticks.length; i++)
            assertTrue("tick " + i, signal.m_arrColor[i] != 0);
    }

    @Test
    public void greenHoneyColoursByTheSixMonthAverage() {
        IndicatorGreenHoney honey = new IndicatorGreenHoney(new Region(), new Paint(), new Paint(), RuntimeEnvironment.getApplication());
        CandleData[] candles = candles(300, 1000, 2, 1);
        run(honey, candles, 240);
        // The close is above (five earlier month closes + close) / 6, which rose: red.
        assertEquals(0x88FF0000, honey.m_arrColor[290]);
    }

    @Test
    public void volumeBarsScaleToTheLargestVisibleVolume() {
        IndicatorBar bar = new IndicatorBar(new Region(), new Paint(), new Paint(), new Paint(), new Paint());
        CandleData[] candles = candles(100, 1000, 2, 1);
        candles[5].setM_fVolume(5000);  // the largest volume, left of the visible candles
        run(bar, candles, 10);
        assertEquals(1099.0, bar.getM_dMax(), 0.0);
    }

    /** Each id's graph draws, and the chart draws it over the candles: over day candles, MBC ("52") over month candles. */
    @Test
    public void everyIndicatorIdDrawsOverItsCandles() {
        CandleData[] days = candles(300, 1000, 2, 1);
        ArrayList<Integer> lastIndex = new ArrayList<>();
        ArrayList<CandleData> months = new ArrayList<>();
        Calculator.convertDayCandleToMonthCandle(lastIndex, months, days);
        assertEquals(10, months.size());
        assertEquals(29, (int) lastIndex.get(0));
        for (String id : new String[]{"40", "46", "50", "51", "52", "55", "58", "61", "9", "10", "6", "22", "23", "24", "25", "26", "27"}) {
            ChartView view = laidOut();
            boolean month = id.equals("52");
            CandleData[] own = candles(300, 1000, 2, 1);
            // MD ("58") marks a rise of a body's third over the 20-day average in a month MBC marks, the seventh: after a dip on
            // 3 July (182), on 5 July (184).
            if (id.equals("58")) own[182].setM_fClose(own[182].getM_fOpen() - 100);
            view.receiveCandleData(month ? months.toArray(new CandleData[0]) : own);
            view.setRealTimePeriod(month ? 363 : 361, true);
            view.receiveWeekCandleData(candles(43, 1000, 14, 7));
            view.receiveMonthCandleData(months.toArray(new CandleData[0]));
            // Green honey ("55") marks the day its colour first turns red, the third month's first (58).
            view.setHiddenIndexTo(month || id.equals("55") ? 0 : id.equals("58") ? 150 : 240);
            int alone = drawn(view);
            if (id.length() < 2 || id.equals("10") || id.startsWith("2")) view.changeIndicator(id, 0);
            else view.addIndicator(id);
            int all = drawn(view);
            ArrayList<IndicatorBase> shown = new ArrayList<>(ReflectionHelpers.getField(view, "m_mainIndicators"));
            shown.addAll(ReflectionHelpers.getField(view, "m_subIndicators"));
            // What the indicator's graph alone draws, as the chart laid it out (a region's tick grid is not counted); the golden
            // cross ("61") gets no crosses to mark from the chart (nothing fills m_arrGoldenCrossData): it adds its price tag.
            Canvas graph = new Canvas();
            shown.stream().filter(i -> i.getIndicatorId().equals(id)).findFirst().get().DrawGraph(graph);
            assertTrue(id, all > alone && all >= alone + drawn(graph) && (drawn(graph) > 0 || id.equals("61")));
            assertEquals(id.equals("40"), view.checkSignalIndicator());
        }
    }

    /**
     * A day up from a trough (2020 to 2021) under its falling 5-day average, in a month that began with a rise, is blue: the
     * short-term hexagon fills three areas for it, not the two of a blue day that broke below its last trough.
     */
    @Test
    public void hexagonFillsThreeForABlueDayUnderItsFallingAverage() {
        CandleData[] days = candles(300, 5000, -10, 1);
        days[299].setM_fClose(2021);
        ArrayList<Integer> lastIndex = new ArrayList<>();
        ArrayList<CandleData> months = new ArrayList<>();
        Calculator.convertDayCandleToMonthCandle(lastIndex, months, candles(300, 5000, -10, 1));
        ChartView view = laidOut();
        view.receiveCandleData(days);
        view.setRealTimePeriod(361, true);
        view.receiveWeekCandleData(candles(43, 1000, 14, 7));
        view.receiveMonthCandleData(months.toArray(new CandleData[0]));
        view.setHiddenIndexTo(240);
        view.addIndicator("50");
        drawn(view);
        ArrayList<IndicatorBase> shown = ReflectionHelpers.getField(view, "m_mainIndicators");
        assertEquals(3, (int) ReflectionHelpers.getField(shown.get(0), "m_nCurrentHexStat"));
    }

    /** Without an indicator over the candles the chart draws their price scale in its right margin. */
    @Test
    public void thePriceScaleStandsRightOfTheCandles() {
        ChartView view = laidOut();
        view.receiveCandleData(candles(60, 1000, 2, 1));
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(3, drawn.getTextHistoryCount());
        assertTrue(drawn.getDrawnTextEvent(0).x >= 520);
        // Lows 990 to highs 1128: a quarter up is 1024.
        assertEquals("1,024", drawn.getDrawnTextEvent(0).text);
    }

    /** On a two-tick chart the second tick grows its candle's volume (it replaced it). */
    @Test
    public void tickCandleAddsEachTicksVolume() {
        ChartData data = new ChartData();
        data.setRealTimePeriod(367);
        data.upDateCandleData("090000", 100f, 5f);
        data.upDateCandleData("090001", 101f, 7f);
        assertEquals(12f, data.getCandleData()[0].getM_fVolume(), 0f);
    }
}
