package axis.custom.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The AI chart view (C3): candles drawn, a real-time tick taken, paging asked for at the oldest candle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {
    /** n candles from 2023-01-02, one every nDays days, the close moving by step; even candles rise, odd fall. */
    public static CandleData[] candles(int n, float start, float step, int nDays) {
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
            arr[i] = c;
            cal.add(Calendar.DATE, nDays);
        }
        return arr;
    }

    public static ChartView laidOut() {
        ChartView view = new ChartView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 400);
        return view;
    }

    public static int count(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    @Test
    public void drawsCandlesAndTakesATick() {
        ChartView view = laidOut();
        view.initMainBoundsWithMaCount(4, false);
        assertEquals(0, count(view, Color.RED));
        view.receiveCandleData(candles(100, 1000, 2, 1));
        view.setHiddenIndexTo(40);
        assertTrue(count(view, Color.RED) > 100);
        assertTrue(count(view, Color.BLUE) > 100);

        // A day chart: the tick updates the last candle.
        view.realTimeDataWithTime("100000", 1500f, 7f);
        CandleData[] candles = view.getCandles();
        assertEquals(100, candles.length);
        assertEquals(1500f, candles[99].getM_fClose(), 0f);
        assertEquals(1500f, candles[99].getM_fHigh(), 0f);
        assertEquals(7f, candles[99].getM_fVolume(), 0f);
    }

    @Test
    public void scrollingPastTheOldestCandleAsksForTheNextPage() {
        ChartView view = laidOut();
        view.receiveCandleData(candles(100, 1000, 2, 1));
        view.setHiddenIndexTo(0);
        count(view, Color.RED);
        final int[] asked = {0};
        view.setChartEventListener(() -> asked[0]++);
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 100, 0));
        assertEquals(1, asked[0]);

        view.receiveBeforeCandleData(candles(10, 900, 2, 1));
        assertEquals(110, view.getCandles().length);
        assertEquals(900f, view.getCandles()[0].getM_fClose(), 0f);
    }
}
