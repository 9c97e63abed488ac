/*
 * Draws one candle into a grid cell's own view, scaled to the cell. setData stores the
 * tab-separated prices and schedules a redraw. Each draw parses them again and takes its colours
 * and orientation from its grid column. Upright candles put higher values at the top, lying ones
 * at the right. Too few fields or any non-positive price draws nothing.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.grid.AxCustomGridItem;
import axis.form.util.ObjectUtils;

/**
 * The mini day candle of a grid cell (cell kind 9 upright, 10 lying). AxGridEx.setColumnInfo makes one per cell
 * when this class is there and hands it the row's "open\thigh\tlow\tclose" with the last close or the upper and
 * lower limit after them; it draws the candle by the rules of the grid's own drawing (AxGridEx.setChartData and
 * drawRowChart), in the column's up, down or text colour.
 */
public class AxDailyCandle extends AxCustomGridItem {
	private final Rect m_rect;
	private final Paint m_paint = new Paint();
	private final View m_view;
	private String m_strData = "";

	public AxDailyCandle(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
		// A copy, so setRect updates it in place without touching the caller's rectangle.
		m_rect = new Rect(rect);
		m_view = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				drawCandle(canvas, getWidth(), getHeight());
			}
		};
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
		params.setMargins(rect.left, rect.top, 0, 0);
		m_view.setLayoutParams(params);
	}

	@Override
	public View getView() {
		return m_view;
	}

	@Override
	public String getData() {
		return m_strData;
	}

	@Override
	public void setData(String strData, boolean bRefresh) {
		// Null and an unchanged string skip the redraw; postInvalidate lets this run off the UI
		// thread.
		if (strData == null || strData.equals(m_strData)) return;
		m_strData = strData;
		m_view.postInvalidate();
	}

	@Override
	public Rect getRect(boolean bGlobal) {
		return m_rect;
	}

	@Override
	public void setRect(Rect rect) {
		m_rect.set(rect);
	}

	@Override
	public void free() {
		// With the data cleared, a later setData redraws even when it repeats the old string.
		m_strData = "";
	}

	private void drawCandle(Canvas canvas, float width, float height) {
		String[] v = m_strData.split("\t");
		if (v.length < 4) return;
		float[] f = new float[v.length];
		for (int i = 0; i < v.length; i++) f[i] = ObjectUtils.parseAbsFloat(v[i].trim());
		// High and low are stretched to take in the close, so a high of 100 with a close of 102
		// becomes 102.
		float open = f[0], close = f[3], high = Math.max(f[1], close), low = Math.min(f[2], close);
		// data that can't be drawn hides the candle
		if (open <= 0 || high <= 0 || low <= 0 || close <= 0 || high < low) return;
		// the value at the top (or right) edge and the span below it: the day's range, the limits' range, or
		// the range centred on the last close with a line at the middle for it
		float top = high, span = high - low;
		// The last-close case needs exactly five fields and a positive fifth; with six or more,
		// the fifth and sixth bound the range instead.
		boolean lastDay = v.length == 5 && f[4] > 0;
		if (v.length > 5) {
			top = f[4];
			span = f[4] - f[5];
		} else if (lastDay) {
			// A last close of 100 with high 104 and low 97 gives variation 4, top 104 and span 8,
			// so the range is 96 to 104 with 100 in the middle.
			float variation = Math.max(Math.abs(f[4] - high), Math.abs(f[4] - low));
			top = f[4] + variation;
			span = 2 * variation;
		}
		fmProperties.foLayoutProperties col = getGrid() == null ? new fmProperties.foLayoutProperties() : getGrid().m_arrColumnInfo[getColumn()].prop;
		int alpha = getGrid() == null ? 100 : getGrid().m_Prop.m_alpha;
		boolean side = col.m_cellKind == 10;
		float length = side ? width : height, unit = AxisLayout.sharedLayout().convertToHeight(1f);
		// With span zero, open and close are set to the middle instead of being placed.
		float pOpen = length / 2, pClose = length / 2, pHigh = place(top, high, span, length, side), pLow = place(top, low, span, length, side);
		if (span != 0) {
			pOpen = place(top, open, span, length, side);
			pClose = place(top, close, span, length, side);
		}
		if (lastDay) {
			m_paint.setColor((int) AxisColor.getColor(col.m_textColor, alpha));
			if (side) canvas.drawRect(width / 2 - unit / 2, 0, width / 2 + unit / 2, height, m_paint);
			else canvas.drawRect(0, height / 2 - unit / 2, width, height / 2 + unit / 2, m_paint);
		}
		// Falling candles take the down colour, rising ones the up colour, and flat ones the text
		// colour.
		m_paint.setColor((int) AxisColor.getColor(open > close ? col.m_downColor : open < close ? col.m_upColor : col.m_textColor, alpha));
		// The body gets one extra unit so an open equal to the close still shows, and it keeps 4
		// units clear on the cross axis.
		float from = Math.min(pOpen, pClose), to = Math.max(pOpen, pClose) + unit, padding = 4 * unit;
		if (side) canvas.drawRect(from, padding, to, height - padding, m_paint);
		else canvas.drawRect(padding, from, width - padding, to, m_paint);
		// the high-low line, but for a flat day with no range
		if (open == close && span == 0) return;
		m_paint.setStrokeWidth(2f);
		if (side) canvas.drawLine(pHigh, height / 2, pLow, height / 2, m_paint);
		else canvas.drawLine(width / 2, pHigh, width / 2, pLow, m_paint);
		m_paint.setStrokeWidth(1f);
	}

	/** Where a value goes: its distance below the top value, scaled to the length (from the right when lying). */
	private static float place(float top, float value, float span, float length, boolean side) {
		// Top 104, value 100, span 8 and length 40 give 20; when lying, the top value itself lands
		// at 40, the right edge.
		float p = (top - value) / span * length;
		return side ? length - p : p;
	}
}
