package axis.form.objects.grid;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import axis.form.util.ObjectUtils;
import java.util.Timer;

public class AxGridEx extends AxBaseGrid {


	public class axGridRow extends AxGridRow {

		private void touchRowMove(MotionEvent event) {

			if (m_bSendCancelEvent)
				return;

			if (m_bAppending)
				return;

			// The position from before the cancel is recorded only until the cancel has been
			// called. Fixed rows do not scroll, so the scroll offset is stored only for data rows.
			if (m_bTouchCancelCalled == false)
			{
				m_fTouchBeforeCancelY = event.getY();
				if (m_nRow >= m_nFixedRow)
				{
					m_fScrollPosYBeforeCancel = m_pScrollMain.getScrollY();
				}
			}

			/* 좌표로 column 을 찾을 때 visible = false 인 column 은 제외 */
			int nPressColumn = m_nScriptColumn;
			int nPressedRow = m_nRow;
			float _x = event.getX();
			float _y = event.getY();
			// 행 안에서의 y 좌표 (column 판별용)
			float _yInRow = _y % m_nRowTotalHeight;

			for (int j = 0; j < m_nColumnCount; j++) {
				if (m_arrColumnInfo[j].bVisible == false) continue;
				if ((m_arrColumnInfo[j].bHorizontalScroll) && (m_type == AxGridValue.DataType.VERTICAL)) continue;
				if ((!m_arrColumnInfo[j].bHorizontalScroll) && (m_type == AxGridValue.DataType.HORIZONTAL)) continue;

				float fColumnTop = (int)m_arrColumnInfo[j].fCellTop;
				float fColumnX = (int)m_arrColumnInfo[j].fLeft;
				float fColumnWidth = (int)m_arrColumnInfo[j].fWidth;
				float fColumnHeight = (int)m_arrColumnInfo[j].fCellHeight;
				if ((_x >= fColumnX) && (_x < (fColumnX + fColumnWidth))) {
					if ((_yInRow >= fColumnTop) && (_yInRow < (fColumnTop + fColumnHeight))) {
						nPressColumn = j;
						break;
					}
				}
			}

			// Leaving the grid horizontally cancels the touch. Once set, the flag makes every
			// later move return at the top.
			if (_x < 0 || _x > m_nHorScrollStartX + m_nHorScrollContainerWidth) {
				m_bSendCancelEvent = true;
			}

			if (_y < 0) {
				// Above the row, the count of rows crossed is rounded up. With a row height of 40
				// and y = -10, one row is crossed. With y = -40, two rows are crossed, because the
				// boundary itself belongs to the row above. The result is clamped at 0.
				int nRowsOut = (int) (_y * (-1) / m_nRowTotalHeight) + 1;

				nPressedRow -= nRowsOut;
				if (nPressedRow < 0) nPressedRow = 0;
			} else if (_y > m_nRowTotalHeight) {
				// Below the row, the count is truncated. With a row height of 40 and y = 85, two
				// rows are crossed. Going past the last row clamps to it and raises the cancel
				// event.
				int nRowsOut = (int) (_y / m_nRowTotalHeight);

				nPressedRow += nRowsOut;
				if (nPressedRow >= m_arrRowMain.size()) {
					nPressedRow = m_arrRowMain.size() - 1;
					m_bSendCancelEvent = true;
				}
			}

			if (m_bSendCancelEvent) {
				m_nScriptColumn = nPressColumn;
				m_nScriptRow = nPressedRow;
				ObjectUtils.eventCall(m_pSelf, 109);
			} else {
				// A move event fires only when the hovered cell changes and neither scroll
				// direction is active, so events are not raised repeatedly for the same cell.
				if ((m_nScriptColumn != nPressColumn || m_nScriptRow != nPressedRow) && !m_bVerScrolling && !m_bHorScrolling) {
					m_nScriptColumn = nPressColumn;
					m_nScriptRow = nPressedRow;
					ObjectUtils.eventCall(m_pSelf, 108);
				}
			}

			if (m_bRowDragged) {
				int[] location = new int[2];
				((FrameLayout) m_pView).getLocationInWindow(location);

				m_fDragDiffY = event.getRawY() - (float) location[1] - m_fDraggingRowOriginY + m_pScrollMain.getScrollY() - m_nRowTotalHeight;

				m_fRowDragY = m_fDraggingRowOriginY + m_fDragDiffY;

				// Adding half a row before dividing rounds to the nearest slot. With a row height
				// of 40 and a drag y of 70, the result is (70+20)/40 = 2 rows below the fixed
				// rows.
				m_nDraggingRowPosition = (int) ((m_fRowDragY + m_nRowTotalHeight / 2) / m_nRowTotalHeight) + AxGridEx.this.m_nFixedRow;
				if (m_nDraggingRowPosition < m_nFixedRow) {
					m_nDraggingRowPosition = m_nFixedRow;
				}

				moveRowsByDrag();

				float fRowPositionInContainer = m_fRowDragY - m_pScrollMain.getScrollY();
				// Auto-scroll starts within 3 rows of the top or 4 rows of the bottom of the
				// visible area. Only one timer is created while it is non-null, and it fires every
				// 25 ms.
				if (fRowPositionInContainer < AxGridEx.this.m_nRowTotalHeight * 3 || fRowPositionInContainer > m_pScrollMain.getHeight() - AxGridEx.this.m_nRowTotalHeight * 4) {
					if (m_timerAutoScroll == null) {
						m_bAutoScroll = true;
						m_timerAutoScroll = new Timer();
						m_timerAutoScroll.schedule(new AutoScrollTimerTask(), 0, 25);
					}
				}
			}
		}

		private void touchRowUp() {

			m_handlerLongTab.removeMessages(0);
			if (m_arrGridInfo == null || m_arrGridInfo.size() == 0) return;
			// This guards the m_nRow lookups below. A row index at or beyond the list size still
			// passes when it equals the size.
			if (m_arrGridInfo.size() < m_nRow) return;

			if (m_bRowDragged) {

				if (m_nDraggingRow != m_nDraggingRowPosition) {
					if (m_nDraggingRowPosition < m_nFixedRow) {
						m_nDraggingRowPosition = m_nFixedRow;
					} else {
						if (m_nDraggingRowPosition >= m_arrGridInfo.size()) {
							m_nDraggingRowPosition = m_arrGridInfo.size() - 1;
						}
					}
					// The order is remove first, then insert at the target index. After the
					// remove, the later rows shift down by one, so inserting at the clamped
					// position lands the row exactly at that position in the final list.
					AxGridCellInfo[] Item = m_arrGridInfo.get(m_nDraggingRow);
					m_arrGridInfo.remove(Item);
					if (m_nDraggingRowPosition < m_nDraggingRow) {
						m_arrGridInfo.add(m_nDraggingRowPosition, Item);
					} else {
						m_arrGridInfo.add(m_nDraggingRowPosition, Item);
					}

					if (m_nDraggingRow < m_nDraggingRowPosition) {
						for (int i = m_nDraggingRow + 1; i <= m_nDraggingRowPosition; i++) {
							AxGridRow _row = m_arrRowMain.get(i);
							_row.setRow(i - 1);
							((ViewGroup) m_arrRowMain.get(i).getParent()).removeView(m_arrRowMain.get(i));
							m_pContainerMain.addView(m_arrRowMain.get(i), i - AxGridEx.this.m_nFixedRow - 1);
							if (m_bHorScroll) {
								m_arrRowHor.get(i).setRow(i - 1);
								((ViewGroup) m_arrRowHor.get(i).getParent()).removeView(m_arrRowHor.get(i));
								m_pContainerHorData.addView(m_arrRowHor.get(i), i - AxGridEx.this.m_nFixedRow - 1);
							}
						}
					} else if (m_nDraggingRow > m_nDraggingRowPosition) {
						for (int i = m_nDraggingRowPosition; i < m_nDraggingRow; i++) {
							AxGridRow _row = m_arrRowMain.get(i);
							_row.setRow(i + 1);
							if (m_bHorScroll) {
								m_arrRowHor.get(i).setRow(i + 1);
							}
						}
					}

					// setRow 전에 원래 행 번호를 보관
					int nRow = m_nRow;
					AxGridRow row = m_arrRowMain.get(nRow);
					m_arrRowMain.remove(row);
					m_arrRowMain.add(m_nDraggingRowPosition, row);
					m_pContainerMain.removeView(row);
					m_pContainerMain.addView(row, m_nDraggingRowPosition - m_nFixedRow);
					row.setRow(m_nDraggingRowPosition);
					if (m_bHorScroll) {
						AxGridRow _row = m_arrRowHor.get(nRow);
						m_arrRowHor.remove(_row);
						m_arrRowHor.add(m_nDraggingRowPosition, _row);
						((ViewGroup) _row.getParent()).removeView(_row);
						m_pContainerHorData.addView(_row, m_nDraggingRowPosition - m_nFixedRow);
						_row.setRow(m_nDraggingRowPosition);
					}
				}
				// The view's top margin is measured from the first non-fixed row, so the fixed
				// rows are subtracted.
				int rowTopMargin = m_nRowTotalHeight * (m_nDraggingRowPosition - m_nFixedRow);

				FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)getLayoutParams();
				params1.topMargin = rowTopMargin;
				setLayoutParams(params1);

				if (m_bHorScroll) {
					switch (m_type) {
						case VERTICAL: {
							params1 = (FrameLayout.LayoutParams) m_arrRowHor.get(this.m_nRow).getLayoutParams();
							params1.topMargin = rowTopMargin;
							m_arrRowHor.get(this.m_nRow).setLayoutParams(params1);
						}
						break;
						case HORIZONTAL: {
							params1 = (FrameLayout.LayoutParams) m_arrRowHor.get(this.m_nRow).getLayoutParams();
							params1.topMargin = rowTopMargin;
							m_arrRowHor.get(this.m_nRow).setLayoutParams(params1);
						}
						break;
					}
				}

				m_nScriptRow = m_nRow;
				((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(false);

				m_nHitPos = 5;
				if (m_bLongPressed)
					m_bLongPressed = false;

				ObjectUtils.eventCall(m_pSelf, 101);

				// The -1 values mark that no drag is in progress. These resets must come after
				// event 101 so the handler still sees the final positions.
				m_nDraggingRowPosition = -1;
				m_nDraggingRow = -1;
				m_bRowDragged = false;
				resetItemBackColor();
			} else if (m_bPressed) {
				if (m_nSelectedColumn >= 0 && m_nSelectedColumn < m_nColumnCount && m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bEnable) {

					// Cell kind 1 has no break: after the check value flips, control falls through
					// into the click handling below, so a checkbox tap also raises event 101.
					switch (m_arrColumnInfo[m_nSelectedColumn].prop.m_cellKind)
					{
						case 1:
						{
							if (!m_bLongPressed && !m_bClickEventDisable) {
								if (m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bCheck) {
									m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bCheck = false;
								} else {
									m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bCheck = true;
								}
							}
						}
						// 체크 값을 바꾼 뒤 아래의 클릭 처리로 이어짐
						case 0:
						case 3:
						case 4:
						case 9:
						case 10:
						{
							if (m_bLongPressed) {
								m_bLongPressed = false;
							} else {
								m_nScriptRow = m_nSelectedRow = m_nRow;
								ObjectUtils.eventCall(m_pSelf, 101);

								m_bClickEventDisable = true;
								// Further clicks are ignored for 300 ms through
								// m_bClickEventDisable, which blocks double handling of a quick
								// second tap.
								m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
							}
						}
						break;
						case 2: {
							makeComboDialog(m_nRow, m_nSelectedColumn);
						}
					}

					invalidate();
					if (m_bHorScroll) {
						switch (m_type) {
							case VERTICAL:
								if (m_arrRowMain.size() > m_nRow)
									m_arrRowMain.get(m_nRow).invalidate();
								break;
							case HORIZONTAL:
								if (m_arrRowHor.size() > m_nRow)
									m_arrRowHor.get(m_nRow).invalidate();
								break;
						}
					}
				}
			}

			// The press state is cleared on every path, including the early drag and click
			// branches, but not on the early returns above.
			m_bPressed = false;
			m_nPressX = -1;

			m_nSelectedColumn = -1;
			m_nSelectedRow = -1;
			m_pTouchedRow = null;
		}

	}

	private int m_nDraggingRow = -1;
	private int m_nDraggingRowPosition = -1;
	public boolean m_bRowDragged = false;
	private float m_fRowDragY = -1.0f;
	private float m_fDraggingRowOriginY = -1.0f;
	private float m_fDragDiffY = -1.0f;
	public boolean m_bAppending = false;
	private Timer m_timerAutoScroll = null;
	private boolean m_bAutoScroll = false;

}
