package axis.form.objects.grid;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewGroup;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

public class AxGridEx extends AxBaseGrid {

	private AxisImageManager m_Imanager = null;
	private float m_nHeadHeight = 0;
	private int m_nDraggingColumn = -1;
	private int m_nDraggingColumnPosition = -1;
	public boolean m_bColumnDragged = false;
	private float m_fColumnDragX = -1;

	public int m_nAppendRow = -1;
	public int m_nAppendViewHeight = 0;
	public Rect m_rectAppend = null;
	public boolean m_bAppend = false;
	public int m_nAppendKey = 0;
	public boolean m_bAppending = false;
	private boolean m_bMultiLine = false;
	private boolean m_bInnerLine = false;
	private GridFormListener m_pGridFormListener = new GridFormListener();
	public int m_nAppendView_ScriptRow = 0;

	public void appendView(final String strFormName, int nLeft, int nTop, int nWidth, int nHeight) {
		// Acts only for hit position 3 and for a script row inside the row list; otherwise nothing
		// changes.
		if (m_nHitPos != 3)
			return;
		if (m_nScriptRow < 0 || m_nScriptRow >= m_arrRowMain.size())
			return;
		final float x1 = AxisLayout.sharedLayout().convertToWidth(nLeft);
		float tempTop = 0;
		if (m_nScriptRow < m_nFixedRow) {
			// Fixed rows sit under the header inside m_pView, so the header height is added; the
			// +1 puts the view just below the tapped row.
			tempTop = m_nHeadTotalHeight + (m_nScriptRow + 1) * m_nRowTotalHeight;
			tempTop += AxisLayout.sharedLayout().convertToHeight(nTop);
		} else {
			// Scrolling rows are placed inside m_pContainerMain, counted from the first non-fixed
			// row, so the header and fixed rows are not included.
			tempTop = (m_nScriptRow - m_nFixedRow + 1) * m_nRowTotalHeight;
			tempTop += AxisLayout.sharedLayout().convertToHeight(nTop);
		}
		final float y1 = tempTop;
		final float x2 = x1 + AxisLayout.sharedLayout().convertToWidth(nWidth);
		final float y2 = y1 + AxisLayout.sharedLayout().convertToHeight(nHeight);

		m_rectAppend = new Rect((int) x1, (int) y1, (int) x2, (int) y2);
		// Reserved height counts the top offset twice so the view has the same gap above and below
		// it.
		m_nAppendViewHeight = (int) AxisLayout.sharedLayout().convertToHeight(nHeight + nTop * 2);
		changeViewLayoutByAppend();
		moveRowsByAppendView(m_nAppendViewHeight, (int) y2);
		m_bAppending = true;
		// An open view is always closed first. m_bAppending goes back to false here and is set
		// again only by the queued runnable.
		if (m_nAppendRow >= 0) {
			closeAppendView(false);
			m_bAppending = false;
			// Tapping the row that already shows the appended view only closes it
			if (m_nScriptRow == m_nAppendRow) {
				m_nAppendRow = -1;
				m_nAppendViewHeight = 0;
				return;
			}
		}
		// View creation and form attachment are queued on m_runQueue and run later on the handler,
		// after the rows have been moved.
		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				// Fixed rows attach to m_pView and scrolling rows to m_pContainerMain, matching
				// how tempTop was measured.
				if (m_nScriptRow < m_nFixedRow)
					m_nAppendKey = createView(m_rectAppend, (ViewGroup) m_pView);
				else
					m_nAppendKey = createView(m_rectAppend, m_pContainerMain);
				attachForm(m_nAppendKey, strFormName);
				setGridFromListener(m_nAppendKey, m_pGridFormListener);
				if (m_nAppendRow >= 0) {
					drawRow(m_nAppendRow);
				}
				m_bAppend = true;
				m_bAppending = false;
				// The row is recorded only after the old row is redrawn, so drawRow above still
				// uses the previous m_nAppendRow.
				m_nAppendView_ScriptRow = m_nAppendRow = m_nScriptRow;
				changeViewLayoutByAppend();
				updateGridLayout();

				m_handler.post(new Runnable() {
					@Override
					public void run() {
						// Scroll only when the view's bottom edge y2 falls below the visible area
						// (view attached) or past the container's height (not attached);
						// m_pScrollMain is null-checked because this runs later on the handler.
						if (m_pScrollMain != null && ((m_bAppend && (int) y2 > m_pScrollMain.getScrollY() + m_pScrollMain.getHeight())
								|| (m_bAppend == false && (int) y2 > m_pContainerMain.getHeight()))) {
							// Scrolls so y2 lands at the bottom of the body area plus one row's
							// height. Example: m_nHeight 600, head 100, 10 visible rows, y2 900,
							// scrollY 0 gives 900 - 500 - 0 + 50 = 450.
							m_pScrollMain.smoothScrollBy(0, (int) y2 - (m_nHeight - m_nHeadTotalHeight) - m_pScrollMain.getScrollY() + (m_nHeight - m_nHeadTotalHeight) / m_nVisibleRowCount);
						}
					}
				});
			}
		});

		m_handler.post(m_runQueue);
	}


	@Override
	public void clear() {
		// The appended view is closed before the base class clears; clearData does it in the
		// opposite order.
		closeAppendView(true);
		super.clear();
	}
	@Override
	public void clearData() {
		super.clearData();
		closeAppendView(true);

	}


	@Override
	public void drawHead(Canvas canvas, boolean bHorizontalScroll) {
		m_paintLine.setColor(m_nHeadLineColor);
		float f = 0;
		float bottom = m_nHeadHeight;
		for (int i = 0; i < m_nColumnCount; i++) {
			// The dragged column is skipped here and drawn after the grid lines as a floating
			// header.
			if (i != m_nDraggingColumn) {
				if (m_arrColumnInfo[i].bVisible && m_arrColumnInfo[i].nMergeUpperColumn < 0 && bHorizontalScroll == m_arrColumnInfo[i].bHorizontalScroll) {
					f = m_arrColumnInfo[i].fHeadTop;
					if (m_arrColumnInfo[i].nMultiLineMergeCount > 0)
						bottom = m_arrColumnInfo[i].fHeadHeight;

					float w = m_arrColumnInfo[i].fWidth;
					float left = 0;
					// While a drag is active, columns between the dragged column and its target
					// shift by the dragged column's width so its future slot is left open.
					// Example: dragging column 5 (width 80) to position 2 draws columns 2 to 4 at
					// 80 pixels further right.
					if (m_nDraggingColumn >= 0 && i < m_nDraggingColumn && i >= m_nDraggingColumnPosition) {
						left = m_arrColumnInfo[i].fLeft + m_arrColumnInfo[m_nDraggingColumn].fWidth;
					} else if (i > m_nDraggingColumn && i <= m_nDraggingColumnPosition) {
						left = m_arrColumnInfo[i].fLeft - m_arrColumnInfo[m_nDraggingColumn].fWidth;
					} else {
						left = m_arrColumnInfo[i].fLeft;
					}

					m_paintBack.setColor(m_arrColumnInfo[i].nHeadBackColor);
					// With inner lines, the fill starts one pixel lower so the separator drawn at
					// f - 1 stays visible.
					if (m_bInnerLine)
						canvas.drawRect(left, f + 1, left + w, f + bottom, m_paintBack);
					else
						canvas.drawRect(left, f, left + w, f + bottom, m_paintBack);

					if (m_arrColumnInfo[i].strHeadIconImage != null && m_arrColumnInfo[i].strHeadIconImage.trim().length() > 0) {
						m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, m_Prop.m_sdHome, m_arrColumnInfo[i].strHeadIconImage.trim());
					}
					if (m_arrColumnInfo[i].drawableHeadImage != null) {
						if (m_bInnerLine)
							m_arrColumnInfo[i].drawableHeadImage.setBounds(
									(int) left,
									(int) (f + 1),
									(int) (left + w),
									(int) (f + bottom)
									);
						else
							m_arrColumnInfo[i].drawableHeadImage.setBounds(
								(int) left,
								(int) f,
								(int) (left + w),
								(int) (f + bottom)
								);
						m_arrColumnInfo[i].drawableHeadImage.draw(canvas);
					}
					if (m_arrColumnInfo[i].drawableHeadIconImage != null) {
						// A non-blank icon name uses rectIcon relative to the cell; the other
						// branches stretch from fHeadIconLeft to the right edge of the cell.
						if (!m_arrColumnInfo[i].strHeadIconImage.trim().isEmpty()) {
							int left2 = (int) left + m_arrColumnInfo[i].rectIcon.left;
							int top2 = (int) f + m_arrColumnInfo[i].rectIcon.top;
							int right2 = left2 + m_arrColumnInfo[i].rectIcon.width();
							int bottom2 = top2 + m_arrColumnInfo[i].rectIcon.height();
							m_arrColumnInfo[i].drawableHeadIconImage.setBounds(left2, top2, right2, bottom2);
						} else if (m_bInnerLine) {
							m_arrColumnInfo[i].drawableHeadIconImage.setBounds(
									(int) m_arrColumnInfo[i].fHeadIconLeft,
									(int) (f + 1),
									(int) (left + w),
									(int) (f + bottom)
									);
						}else {
							m_arrColumnInfo[i].drawableHeadIconImage.setBounds(
								(int) m_arrColumnInfo[i].fHeadIconLeft,
								(int) f,
								(int) (left + w),
								(int) (f + bottom)
								);
						}
						m_arrColumnInfo[i].drawableHeadIconImage.draw(canvas);
					}
					String strHead = "";
					if (m_arrColumnInfo[i].prop.m_head != null)
						strHead = m_arrColumnInfo[i].strHead;
					if (m_arrSort[i] == 0)
						strHead += "";
					else if (m_arrSort[i] == 1) {
						strHead += "";
					}
					m_arrColumnInfo[i].paintHeadText.setColor(m_arrColumnInfo[i].nHeadTextColor);

					ObjectUtils.drawText(canvas, m_arrColumnInfo[i].paintHeadText, strHead, left, f, w, bottom, 0, m_arrColumnInfo[i].prop.m_headAlignment, m_arrColumnInfo[i].nHeadFontStyle, m_arrColumnInfo[i].bResize);

					if (!bHorizontalScroll)
						left -= 1;
					if (m_bMultiLine && m_bInnerLine && this.m_arrColumnInfo[i].nMergeUpperColumn < 0 && f > 0) {
						canvas.drawLine(left, f - 1, left + w, f - 1, m_paintInnerLine);
					}
				}
			}
		}

		if (m_bVerLine) {
			for (int i = 0; i < m_nColumnCount; i++) {
				if (i != m_nDraggingColumn && m_arrColumnInfo[i].bVisible && bHorizontalScroll == m_arrColumnInfo[i].bHorizontalScroll) {
					f = m_arrColumnInfo[i].fHeadTop;
					float x = (int) (m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth);
					// No vertical line is drawn at or past the right edge of its own region,
					// whether the fixed area or the scrolling container.
					if ((bHorizontalScroll == false && x >= m_nWidth) || (bHorizontalScroll && x >= m_nHorScrollContainerWidth))
						continue;
					// The last fixed column before the scrolling area moves its line one pixel
					// left so it is not covered at the boundary.
					if (m_bHorScroll && bHorizontalScroll == false && i < m_nColumnCount - 1) {
						if (m_arrColumnInfo[i + 1].bHorizontalScroll)
							x -= 1;
					}
					if (m_bMultiLine)
						canvas.drawLine(x, f, x, f + m_nHeadHeight, m_paintLine);
					else
						canvas.drawLine(x, 0, x, m_nHeadTotalHeight - 1, m_paintLine);
				}
			}
		}
		// Translucent header of the dragged column, centred on the drag position
		if (m_bColumnDragged) {
			m_paintBack.setColor(m_arrColumnInfo[m_nDraggingColumn].nHeadBackColor);
			// Alpha is put back to 255 straight after the draw because m_paintBack is shared with
			// the other fills.
			m_paintBack.setAlpha(100);
			float nWidth = m_arrColumnInfo[m_nDraggingColumn].fWidth;
			// f is whatever the last drawn column left in it, not necessarily the dragged column's
			// own header top.
			canvas.drawRect(m_fColumnDragX - nWidth / 2, f, m_fColumnDragX - nWidth / 2 + nWidth, f + m_nHeadTotalHeight, m_paintBack);
			m_paintBack.setAlpha(255);
			String strHead = m_arrColumnInfo[m_nDraggingColumn].strHead != null ? m_arrColumnInfo[m_nDraggingColumn].strHead : "";
			nWidth = m_arrColumnInfo[m_nDraggingColumn].fWidth;
			float left = m_fColumnDragX - nWidth / 2;
			m_arrColumnInfo[m_nDraggingColumn].paintHeadText.setColor(m_arrColumnInfo[m_nDraggingColumn].nHeadTextColor);
			ObjectUtils.drawText(canvas, m_arrColumnInfo[m_nDraggingColumn].paintHeadText, strHead, left, 0, nWidth, m_nHeadTotalHeight, 0, m_arrColumnInfo[m_nDraggingColumn].prop.m_headAlignment, m_arrColumnInfo[m_nDraggingColumn].nDataFontStyle,
					m_arrColumnInfo[m_nDraggingColumn].bResize);
		}
		m_paintLine.setColor(m_nLineColor);

	}


}
