package axis.custom.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;

import axis.custom.chart.indicator.IndicatorBar;
import axis.custom.chart.indicator.IndicatorBase;
import axis.custom.chart.indicator.IndicatorBlock;
import axis.custom.chart.indicator.IndicatorGreenHoney;
import axis.custom.chart.indicator.IndicatorSignal;

/** The AI chart's indicators (C3) on candles made here: values per family, then every id drawn by ChartView. */
@RunWith(RobolectricTestRunner.class)
public class AIChartIndicatorTest {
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
        ShadowCanvas drawn = shadowOf(run(signal, ChartViewTest.candles(100, 1000, 2, 1), 40));
        // Rising closes above their 5-day average: red from the fifth candle on.
        assertEquals(0xFFFFB3B3, signal.m_arrColor[99]);
        // The last run, red to the view's right edge, is drawn too.
        int last = drawn.getPathPaintHistoryCount() - 1;
        assertEquals(0xFFFFB3B3, drawn.getDrawnPathPaint(last).getColor());
    }

    @Test
    public void greenHoneyColoursByTheSixMonthAverage() {
        IndicatorGreenHoney honey = new IndicatorGreenHoney(new Region(), new Paint(), new Paint(), RuntimeEnvironment.getApplication());
        CandleData[] candles = ChartViewTest.candles(300, 1000, 2, 1);
        run(honey, candles, 240);
        // The close is above (five earlier month closes + close) / 6, which rose: red.
        assertEquals(0x88FF0000, honey.m_arrColor[290]);
    }

    @Test
    public void volumeBarsScaleToTheLargestVisibleVolume() {
        IndicatorBar bar = new IndicatorBar(new Region(), new Paint(), new Paint(), new Paint(), new Paint());
        run(bar, ChartViewTest.candles(100, 1000, 2, 1), 10);
        assertEquals(1099.0, bar.getM_dMax(), 0.0);
    }

    @Test
    public void blockBarsStandUnderTheirCandles() {
        CandleData[] candles = ChartViewTest.candles(10, 1000, 2, 1);
        for (int i = 0; i < candles.length; i++) candles[i].setM_nBlock(i % 2 == 0 ? 30 : -10);
        ShadowCanvas drawn = shadowOf(run(new IndicatorBlock(new Region(), new Paint(), new Paint(), new Paint(), new Paint()), candles, 0));
        // |30| is two blocks up, |-10| one down; each candle's bar in its own 50-pixel column.
        assertEquals(15, drawn.getRectPaintHistoryCount());
        assertEquals(450f, drawn.getDrawnRect(14).left - drawn.getDrawnRect(0).left, 0f);
    }

    @Test
    public void everyIndicatorIdDrawsOverDayCandles() {
        CandleData[] days = ChartViewTest.candles(300, 1000, 2, 1);
        ArrayList<Integer> lastIndex = new ArrayList<>();
        ArrayList<CandleData> months = new ArrayList<>();
        Calculator.convertDayCandleToMonthCandle(lastIndex, months, days);
        assertEquals(10, months.size());
        assertEquals(29, (int) lastIndex.get(0));
        for (String id : new String[]{"40", "46", "50", "51", "52", "55", "58", "61", "9", "10"}) {
            ChartView view = ChartViewTest.laidOut();
            view.receiveCandleData(days);
            view.receiveWeekCandleData(ChartViewTest.candles(43, 1000, 14, 7));
            view.receiveMonthCandleData(months.toArray(new CandleData[0]));
            view.setHiddenIndexTo(240);
            if (id.equals("9") || id.equals("10")) view.changeIndicator(id, 0);
            else view.addIndicator(id);
            assertTrue(id, ChartViewTest.count(view, android.graphics.Color.RED) > 0);
            assertEquals(id.equals("40"), view.checkSignalIndicator());
        }
    }
}
