package axis.form.objects.grid;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.custom.define.piAxisFormListener;
import axis.form.util.ObjectUtils;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Grid
 *<pre><code>
 * Grid(Table)은 주로 여러건의 데이타를 보여준다. 
 * Grid(Table)는 Column, Row ,Cell등으로 이루어져 있으며, Vertical방향으로 스크롤 된다.
 * Grid(Table)의 열과 행이 교차하는 가장 작은 단위를 Cell이라고 하며, Cell은 CellProperty에 따라 Layout 및 Control속성 등이 적용된다.
 *</code></pre>
 */
public class AxGridEx extends AxBaseGrid {
	//Drag Row
	public boolean m_bRowDragged = false;
	private float m_fRowDragY = -1;
	public float m_fAutoScrollUnit = AxisLayout.sharedLayout().convertToHeight(2f);
	public float m_fAutoScrollFastUnit = AxisLayout.sharedLayout().convertToHeight(5f);
	private Timer m_timerAutoScroll = null;
	private boolean m_bAutoScroll = false;

	public enum ImageType {
		DEFAULT,
		HIGHT,
		DISABLE,
		BACK,
	}



	@Override
	public void setItemDataWithBlink(final String strData, final int row, int col, boolean bRedraw, boolean blinkOn) {
		if (row < 0 || row >= m_nRowCount || col < 0 || col >= m_nColumnCount)
			return;
		if (m_arrGridInfo == null) return;
		// 화면 순서의 컬럼을 실제 컬럼 인덱스로 변환
		int nCol = m_hashColumnOrderIndex.get(col);
		if (m_nBlinkColor == Color.TRANSPARENT)
			blinkOn = false;
		// The grid rows are read and grown under this lock, so a row index up to row always exists
		// before the cell is touched below; missing rows are appended with one cell per column.
		synchronized (m_arrGridInfo) {
			if (m_arrGridInfo.size() <= row) {
				for (int i = m_arrGridInfo.size(); i <= row; i++) {
					AxGridCellInfo[] arr = new AxGridCellInfo[m_nColumnCount];
					for (int j = 0; j < m_nColumnCount; j++) {
						arr[j] = new AxGridCellInfo(m_arrColumnInfo[j]);
						// New cells take a default index after the rows already laid out, e.g.
						// with 5 valid rows the cell added at list slot 2 gets 7.
						arr[j].nDefaultIndex = m_nValidRowCount + i;
						if ((m_arrColumnInfo[col].prop.m_properties & 0x8000L) > 0)
							arr[j].bEnable = false;
						setItemBackColor(arr[j], i, j);
					}
					m_arrGridInfo.add(arr);
				}
			}
			switch(m_arrColumnInfo[nCol].prop.m_cellKind){
				case 2:{
					// ComboData 가 값과 같은 경우
					int comboDataLength = m_arrGridInfo.get(row)[nCol].nComboDataCount;
					int i;
					// The loop runs one step past the last combo entry so that i equals the count
					// exactly when no entry matched; the check below relies on that.
					for (i = 0; i <= comboDataLength; i++) {
						if (i < comboDataLength) {
							if (strData.trim().equals(m_arrGridInfo.get(row)[nCol].arrComboData[i])) {
								m_arrGridInfo.get(row)[nCol].nSelIndex = i;
								break;
							}
						}
					}
					// 같은 값이 없으면 콤보 텍스트로 다시 구성
					if (i == comboDataLength) {
						// Each comma-separated item is split at m_length: the leading part becomes
						// the data and the rest the shown text. For example, with length 2,
						// "01Seoul" gives data "01" and text "Seoul". Items no longer than that
						// keep their text and get no data.
						String[] strText = m_arrColumnInfo[nCol].prop.m_gridComboText.split(",");
						m_arrGridInfo.get(row)[nCol].arrComboData = null;
						m_arrGridInfo.get(row)[nCol].arrComboText = null;
						m_arrGridInfo.get(row)[nCol].nComboDataCount = strText.length;
						m_arrGridInfo.get(row)[nCol].arrComboData = new String[strText.length];
						m_arrGridInfo.get(row)[nCol].arrComboText = new String[strText.length];
						final int nMaxLength = m_arrColumnInfo[nCol].prop.m_length;
						for (int j = 0; j < strText.length; j++) {
							if (nMaxLength > strText[j].length())
								m_arrGridInfo.get(row)[nCol].arrComboText[j] = strText[j];
							else {
								m_arrGridInfo.get(row)[nCol].arrComboData[j] = strText[j].substring(0, nMaxLength);
								m_arrGridInfo.get(row)[nCol].arrComboText[j] = strText[j].substring(nMaxLength);
							}
						}
					}
				}break;
				case 4:{
					if (m_arrGridInfo.get(row)[nCol].customGridItem == null)
						makeCustomItem(m_arrGridInfo.get(row)[nCol], nCol);
					m_arrGridInfo.get(row)[nCol].customGridItem.setData(strData, true);
				}break;
				case 9:
				case 10:{
					if (m_arrColumnInfo[col].bCustomChart && m_arrGridInfo.get(row)[nCol].customGridItem == null)
						makeCustomItem(m_arrGridInfo.get(row)[nCol], nCol);
				}break;
				case 1:
				case 3:
					// For these kinds a blank value leaves the cell unchanged; any other value
					// falls through to the plain text handling.
					if (strData.trim().length() <= 0) break;
					// fall through
				default:{
					// An unchanged value returns early, so no color update, blink or redraw
					// happens for it.
					if(m_arrGridInfo.get(row)[nCol].strData != null
					&& m_arrGridInfo.get(row)[nCol].strData.equals(strData))
						return;
					m_arrGridInfo.get(row)[nCol].strData = strData;
					m_arrGridInfo.get(row)[nCol].strText = ObjectUtils.setOutput(getTranslate(strData), m_arrColumnInfo[nCol].prop);
					m_arrGridInfo.get(row)[nCol].nTextColor = (int) AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_textColor, m_Prop.m_alpha);
				}break;
			}
			setItemColor(m_arrGridInfo.get(row)[nCol], row, nCol);
			// The first blink saves the current back color only while the cell is not already
			// blinking, so repeated updates never overwrite the saved color with the blink color.
			if (blinkOn && m_arrColumnInfo[col].bBlinkOn) {
				if (m_arrGridInfo.get(row)[nCol].bBlink == false) {
					m_arrGridInfo.get(row)[nCol].nSaveBackColor = m_arrGridInfo.get(row)[nCol].nBackColor;
					m_arrGridInfo.get(row)[nCol].nBackColor = m_nBlinkColor;
					m_arrGridInfo.get(row)[nCol].bBlink = true;
				}

				// The handler receives the row array itself in obj together with the row and real
				// column, and fires 500 ms later.
				Message m = new Message();
				m.what = 2;
				m.arg1 = row;
				m.arg2 = nCol;
				m.obj = m_arrGridInfo.get(row);
				m_handlerBlink.sendMessageDelayed(m, 500L);
			}
		}
		if (bRedraw) {
			m_runQueue.queue(new Runnable() {
				@Override
				public void run() {
				if(m_pView == null) return;
					// This runs later on the handler, so rows are compared against the count of
					// views built at that moment, not at call time. Views are created for every
					// row index from m_nValidRowCount up to row, and an existing row is simply
					// redrawn.
					int nRow = m_nValidRowCount;
					if (nRow <= row) {
						for (; nRow <= row; nRow++) {
							axGridRow rowMain = new axGridRow(m_context, row, AxGridValue.DataType.VERTICAL);
							m_arrRowMain.add(rowMain);
							if (m_bHorScroll) {
								axGridRow rowHor = new axGridRow(m_context, row, AxGridValue.DataType.HORIZONTAL);
								m_arrRowHor.add(rowHor);
							}

							removeViewFromParent(m_arrRowMain.get(nRow));
							if (m_bHorScroll)
								removeViewFromParent(m_arrRowHor.get(nRow));

							// Rows inside the fixed range go into the grid's own frame (and the
							// horizontal head); all others go into the scrolling containers.
							if (row < m_nFixedRow) {
								((FrameLayout)m_pView).addView(m_arrRowMain.get(nRow));
								if (m_bHorScroll)
									m_pHorHead.addView(m_arrRowHor.get(nRow));
							} else {
								m_pContainerMain.addView(m_arrRowMain.get(nRow));
								if (m_bHorScroll)
									m_pContainerHorData.addView(m_arrRowHor.get(nRow));
							}
							m_arrRowMain.get(nRow).setRow(nRow);
							if (m_bHorScroll)
								m_arrRowHor.get(nRow).setRow(nRow);
							m_nValidRowCount++;
						}
						m_nDrawEndIndex = m_nValidRowCount - 1;
						updateGridLayout();
					} else {
						drawRow(row);
					}
				}
			});
			m_handler.post(m_runQueue);
		}
	}

	@Override
	public String getItemData(int row, int col, int decimals) {
		if (row < 0 || row >= m_arrGridInfo.size() || col < 0 || col >= m_nColumnCount) return null;
		if (m_arrColumnInfo[col].prop == null) return null;
		if (m_arrColumnInfo[col].prop.m_cellKind == 4 &&
				m_arrGridInfo.get(row)[col].customGridItem != null)
			return m_arrGridInfo.get(row)[col].customGridItem.getData();
		String strTmp = m_arrGridInfo.get(row)[col].strData;
		// A negative decimals value returns the raw stored string without formatting.
		if (decimals < 0) return strTmp;

		// Kind 1 formats with "0" as the fill value; other kinds take the other formatting path.
		if (m_arrColumnInfo[col].prop.m_kind == 1)
			return ObjectUtils.convertStringToNString(strTmp, decimals, false, "0");
		else
			return ObjectUtils.convertStringToNString(strTmp, decimals, true);
	}

	public class axGridHorHead extends AxGridHorizontalHead {
		public axGridHorHead(Context con) {
			super(con, (AxBaseGrid) m_pSelf);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (m_bHorScrolling) return false;

			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (m_bPressed) return true; //멀티터치 방지

					m_nPressX = ev.getX();
					m_nPressY = ev.getY();
					int col = m_nFixedColumn;
					for (; col < m_nColumnCount; col++) {
						if (m_arrColumnInfo[col].bHorizontalScroll && m_arrColumnInfo[col].bVisible) {
							if (m_nPressX >= m_arrColumnInfo[col].fLeft && m_nPressX < (m_arrColumnInfo[col].fLeft + m_arrColumnInfo[col].fWidth)) {
								if (m_nPressY >= m_arrColumnInfo[col].fHeadTop && m_nPressY < (m_arrColumnInfo[col].fHeadTop + m_arrColumnInfo[col].fHeadHeight)) {
									m_nSelectedColumn = col;
									m_nScriptColumn = col;
									break;
								}
							}
						}
					}
					if (m_nSelectedColumn < 0) {
						return true;
					}

					// Below the header with fixed rows present, the row is derived from the Y
					// offset, e.g. a head of 40 and a row height of 30 put Y=100 into row 2.
					if (m_nFixedRow != 0 && !(m_nPressY <= m_nHeadTotalHeight)) {
						m_nScriptRow = m_nSelectedRow = (int) ((m_nPressY - m_nHeadTotalHeight) / m_nRowTotalHeight);
						m_nHitPos = 3;
					} else {
						m_nHitPos = 4; // Head
					}

					m_bPressed = true;
					// When this fires after 500 ms it is treated as a long tap; ACTION_UP removes
					// it first.
					m_handlerLongTab.sendEmptyMessageDelayed(0, 500L);
					return true;

				case MotionEvent.ACTION_MOVE:
					return true;

				case MotionEvent.ACTION_UP:
					m_handlerLongTab.removeMessages(0); //cancel longtab
					if (!m_bPressed) return false;

					if (m_nSelectedColumn >= 0 && m_nPressY <= m_nHeadTotalHeight) {
						if((m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0)	{
							// Each tap on a sortable header cycles the column's state 0 -> 1 -> 2
							// -> 0, calling sort with 1, 0 and then 2.
							if (m_arrSort[m_nSelectedColumn] == 1) {
								sort(m_nSelectedColumn, false, 0);
								m_arrSort[m_nSelectedColumn] = 2;
							} else if (m_arrSort[m_nSelectedColumn] == 2) {
								sort(m_nSelectedColumn, false, 2);
								m_arrSort[m_nSelectedColumn] = 0;
							} else {
								sort(m_nSelectedColumn, false, 1);
								m_arrSort[m_nSelectedColumn] = 1;
							}
							for (int c = 0; c < m_nColumnCount; c++)
								m_arrHeaderSort[m_nSelectedColumn] = '2';
						}
						else
						{
							if (m_nHeaderColumn != m_nSelectedColumn)
								m_arrHeaderSort[m_nSelectedColumn] = '2';
							m_nHeaderKey = 6;
							m_nHeaderColumn = m_nSelectedColumn;
						}
					}

					/*
					 * LongPressed 되지 않았을 경우 Tab Event를  Call
					 */
					if(m_bLongPressed) {
						m_bLongPressed = false;
					} else {
						ObjectUtils.eventCall(m_pSelf, 101);
						m_bClickEventDisable = true;
						m_handlerClickDelay.sendEmptyMessageDelayed(0, 300L);
					}
					// fall through
				default:
					// Every gesture end, including cancel, resets the press state so the next
					// ACTION_DOWN is accepted.
					m_bPressed = false;
					m_nPressX = -1;
					m_nPressY = -1;
					m_nSelectedColumn = -1;
					m_nSelectedRow = -1;

					if (m_nSelectionStyle != 0 && m_nHitPos == 3)
						invalidate();
			}
			return false;
		}
	}

	public class axGridRow extends AxGridRow {
		private int m_stateHiddenBtn;
		private float m_thisX;
		private static final int HIDDEN_BTN_STATE_OPENED = 2;
		private static final int HIDDEN_BTN_STATE_CLOSED = 1;
		public static final int DRAG_SCOPE_SHOW_HIDDEN_BUTTON = 50;

		public axGridRow(Context con, int row, AxGridValue.DataType type) {
			super(con, (AxBaseGrid)m_pSelf, row, type);
			m_thisX = 0;
			m_stateHiddenBtn = HIDDEN_BTN_STATE_CLOSED;
		}

		/**
		 * ObjectAnimator needs API level 11, so this method is limited to Honeycomb and later.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void closeHiddenButtons() {
			// ObjectAnimator is only available since Android 3.0
			ObjectAnimator slideX = ObjectAnimator.ofFloat(this, "x", 0);
			slideX.setDuration(250 + 50);
			slideX.start();
			m_stateHiddenBtn = HIDDEN_BTN_STATE_CLOSED;

		}
	}

	public class AutoScrollTimerTask extends TimerTask {
		private AutoScrollTimerTask() {
		}

		@Override
		public void run() {
			try {
				// The timer is cancelled from its own task once auto scroll stops; the drag check
				// below still runs for this tick.
				if (!m_bAutoScroll) {
					m_timerAutoScroll.cancel();
					m_timerAutoScroll = null;
				}

				if (!m_bRowDragged) {
					m_bAutoScroll = false;
					return;
				}
				if (m_pView == null) return;
				m_runQueue.queue(new Runnable() {
					@Override
					public void run() {
						// The drag position is converted to viewport coordinates. Within one row
						// of the top the view scrolls fast, within three rows it scrolls slowly,
						// and the bottom edge mirrors this with two and four rows. Outside those
						// bands auto scroll stops.
						float posY = m_fRowDragY - m_pScrollMain.getScrollY();
						if (posY < m_nRowTotalHeight * 1) { //row 1행 아래에서 자동스크롤
							m_pScrollMain.scrollTo(m_pScrollMain.getScrollX(), (int) (m_pScrollMain.getScrollY() - m_fAutoScrollFastUnit));
						} else if (posY < m_nRowTotalHeight * 3) { //row 3행 아래에서 자동스크롤
							m_pScrollMain.scrollTo(m_pScrollMain.getScrollX(), (int) (m_pScrollMain.getScrollY() - m_fAutoScrollUnit));
						} else if (posY > (m_pScrollMain.getHeight() - (m_nRowTotalHeight * 2))) {
							m_pScrollMain.scrollTo(m_pScrollMain.getScrollX(), (int) (m_pScrollMain.getScrollY() + m_fAutoScrollFastUnit));
						} else if (posY > (m_pScrollMain.getHeight() - (m_nRowTotalHeight * 4))) {
							m_pScrollMain.scrollTo(m_pScrollMain.getScrollX(), (int) (m_pScrollMain.getScrollY() + m_fAutoScrollUnit));
						} else {
							m_bAutoScroll = false;
						}
						// Rows are moved after every tick, so dragged rows follow the scrolled
						// content.
						moveRowsByDrag();
					}
				});
				m_handler.post(m_runQueue);
			}
			catch (Exception e) {
			}
		}
	}

	public class GridFormListener implements piAxisFormListener
	{
		@Override
		public void onRecv(int i, Message m)
		{
			AxisEvents.evArgs e = (AxisEvents.evArgs) m.obj;

			// Only the "closeView" event is handled; its string is taken from the second slot of
			// the event arguments.
			if (e.m_obj[1].equals("closeView"))
			{
				mHandler.sendEmptyMessage(1);
			}
		}
	}
}
