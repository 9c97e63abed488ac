package axis.form.objects.grid;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import axis.common.AxisColor;
import axis.common.AxisFont;

public class AxGridEx extends AxBaseGrid {
	public class axGridView extends AxGridView {
		/**
		 * Rebuilds the horizontally scrolling header and data panes; safe to call again, since
		 * existing views are detached from their parents before being re-added.
		 */
		private void addHorizontalScroll(int headHeight) {
			if (m_pHorScrollHead == null) {
				m_pHorScrollHead = new AxGridHorizontalScrollView(m_context, AxGridValue.HorScrollType.HEAD, (AxBaseGrid) m_pSelf);
			} else {
				// Detach before re-adding, or addView below fails because the child already has a
				// parent.
				this.removeView(m_pHorScrollHead);
				m_pHorScrollHead.removeView(m_pHorHead);
			}
			// Scroll viewport spans from the fixed-column edge to the grid width, less 2; e.g.
			// width 400, start 100 gives 298.
			FrameLayout.LayoutParams horScrollHeadParam = new FrameLayout.LayoutParams(m_nWidth - m_nHorScrollStartX - 2, headHeight,
					Gravity.TOP | Gravity.LEFT);
			horScrollHeadParam.leftMargin = m_nHorScrollStartX;
			m_pHorScrollHead.setLayoutParams(horScrollHeadParam);

			if (m_pHorHead == null) {
				m_pHorHead = new axGridHorHead(m_context);
			}

			// Inner header uses the full scrollable width, wider than its viewport, so it can
			// scroll.
			FrameLayout.LayoutParams horHeadParam = new FrameLayout.LayoutParams(m_nHorScrollContainerWidth, headHeight,
					Gravity.TOP | Gravity.LEFT);
			m_pHorHead.setLayoutParams(horHeadParam);
			m_pHorHead.setBackgroundColor(0);

			if (m_pHorScrollData == null) {
				m_pHorScrollData = new AxGridHorizontalScrollView(m_context, AxGridValue.HorScrollType.DATA, (AxBaseGrid) m_pSelf);
			} else {
				m_pHorScrollData.removeView(m_pContainerHorData);
			}
			FrameLayout.LayoutParams horScrollDataParam = new FrameLayout.LayoutParams(m_nWidth - m_nHorScrollStartX - 2, m_nHeight
					- headHeight, Gravity.TOP | Gravity.LEFT);
			horScrollDataParam.leftMargin = m_nHorScrollStartX;
			m_pHorScrollData.setLayoutParams(horScrollDataParam);

			if (m_pContainerHorData == null) {
				m_pContainerHorData = new AxGridContainer(m_context, (AxBaseGrid) m_pSelf, AxGridValue.DataType.HORIZONTAL,
						AxGridValue.GridType.GridEx);
			}

			FrameLayout.LayoutParams horContainerDataParam = new FrameLayout.LayoutParams(m_nHorScrollContainerWidth, m_nHeight - headHeight,
					Gravity.TOP | Gravity.LEFT);
			m_pContainerHorData.setLayoutParams(horContainerDataParam);
			m_pContainerHorData.setBackgroundColor(0);

			m_pHorScrollData.addView(m_pContainerHorData);
			m_pHorScrollHead.addView(m_pHorHead);

			// Only tries removal when the main container has children, so the data pane is never
			// added twice.
			if (m_pContainerMain.getChildCount() > 0) {
				try {
					m_pContainerMain.removeView(m_pHorScrollData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			m_pContainerMain.addView(m_pHorScrollData);
			this.addView(m_pHorScrollHead);

			addArrowImageView();

			addGradationImageView();

		}

		private void initPaint() {
			if (m_paintLine == null) {
				m_paintLine = new Paint();
			}
			m_paintLine.setColor(m_nLineColor);
			m_paintLine.setStyle(Paint.Style.STROKE);

			if (m_paintInnerLine == null) {
				m_paintInnerLine = new Paint();
			}

			// An inner line color of 0 means unset and falls back to the outer line color.
			if (m_nInnerLineColor == 0) {
				m_paintInnerLine.setColor(m_nLineColor);
			} else {
				m_paintInnerLine.setColor(m_nInnerLineColor);
			}

			m_paintInnerLine.setStyle(Paint.Style.STROKE);

			if (m_paintBorderLine == null) {
				m_paintBorderLine = new Paint();
			}
			m_paintBorderLine.setColor(m_nBorderColor);
			m_paintBorderLine.setStyle(Paint.Style.STROKE);

			if (m_paintBack == null) {
				m_paintBack = new Paint();
			}

			// Paints are rebuilt on every call and take text color from each column's properties.
			for (int i = 0; i < m_nColumnCount; i++) {
				Paint paint = new Paint();
				Typeface font = AxisFont.getInstance().getFont(m_arrColumnInfo[i].prop.m_fontName, m_arrColumnInfo[i].nDataFontStyle, 0);
				paint.setTextSize(m_arrColumnInfo[i].fFontSize);
				paint.setColor((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_hTextColor, m_Prop.m_alpha));
				paint.setAntiAlias(true);
				paint.setTypeface(font);
				m_arrColumnInfo[i].paintDataText = paint;
			}

			for (int i = 0; i < m_nColumnCount; i++) {
				Paint paint = new Paint();
				// Header text uses the grid-wide font name and size but each column's header
				// style.
				Typeface font = AxisFont.getInstance().getFont(m_Prop.m_fontName, m_arrColumnInfo[i].nHeadFontStyle, 0);
				paint.setTextSize(m_nFontSize);
				paint.setColor((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_hTextColor, m_Prop.m_alpha));
				paint.setAntiAlias(true);
				paint.setTypeface(font);
				m_arrColumnInfo[i].paintHeadText = paint;
			}
		}
	}
}
