/*
 * Shows a table of rows and columns as Android views. The fixed columns stay in place, and the
 * other columns scroll sideways when their total width is too wide for the frame. Data calls
 * (insertData, setItemDataWithBlink, refresh) change the cell model m_arrGridInfo at once, then
 * put a Runnable on m_runQueue, posted to m_handler, that creates, moves or redraws the row views.
 * The header strip, the frame and the row views turn touches into shared press, selection and
 * script row/column fields, then report them through ObjectUtils.eventCall with codes such as 101,
 * 106, 107, 108 and 109. setProperties must work out the column geometry before setRect lays out
 * the views that use it.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.grid.AxGridValue.DataType;
import axis.form.objects.grid.AxGridValue.GridStyle;
import axis.form.objects.grid.AxGridValue.GridType;
import axis.form.objects.grid.AxGridValue.HorScrollType;
import axis.form.objects.grid.AxGridValue.SettingPos;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

/**
 * Inner view classes are non-static, so they read and write the outer grid's fields directly.
 * Press, hit and selection state is therefore shared by the header, the frame and every row view.
 */
public class AxGrid extends AxBaseGrid {

	/**
	 * Header strip for the scrolling columns, held inside m_pHorScrollHead. Its X coordinates
	 * start at the first scrolling column, so hit-testing starts at m_nFixedColumn with a running
	 * left of 0.
	 */
	public class axGridHorHead extends AxGridHorizontalHead {
		public axGridHorHead(Context context) {
			super(context,(AxBaseGrid)m_pSelf);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// During a horizontal scroll, touches are refused so the scroll view keeps the
			// gesture.
			if (m_bHorScrolling) {
				return false;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only the first DOWN of a gesture records the press; a repeated DOWN before UP
				// keeps the first position.
				if (m_bPressed == false) {
					m_bPressed = true;
					m_nPressX = event.getX();
					m_nPressY = event.getY();
					int nLeft = 0;
					int i = 0;
					// Adds up the widths of visible columns only, so hidden columns take no space.
					// Example: from fixed column 2, widths 80, hidden, 100: column 2 covers 0–80
					// and column 4 covers 80–180, so x=120 selects column 4. A miss leaves
					// m_nSelectedColumn at its reset value.
					for (i = m_nFixedColumn; i < m_nColumnCount; i++) {
						int nWidth = (int) m_arrColumnInfo[i].fWidth;
						if (m_arrColumnInfo[i].bVisible == true) {
							if (m_nPressX >= nLeft
									&& m_nPressX < nLeft + nWidth) {
								m_nSelectedColumn = i;
								break;
							}
							nLeft += nWidth;
						}
					}
					m_nScriptColumn = m_nSelectedColumn;
					// With fixed rows, the strip below the header height also holds the fixed
					// rows' scrolling halves. Y maps to a row index: head 40, row 30, y=85 gives
					// (85-40)/30 = 1. Hit position 3 marks a row, 4 the header.
					if (m_nFixedRow != 0 && m_nPressY > m_nHeadTotalHeight) {
						m_nSelectedRow = (int) ((m_nPressY - m_nHeadTotalHeight) / m_nRowTotalHeight);
						m_nHitPos = 3;
					} else {
						m_nHitPos = 4;
					}

					// ACTION_UP removes message 0, so the long-tap handler only gets presses held
					// for 500 ms.
					m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
				}

				return true;
			case MotionEvent.ACTION_MOVE:
				return true;
			case MotionEvent.ACTION_UP:
				m_handlerLongTab.removeMessages(0);
				if (m_bPressed == false) {
					return false;
				}

				// Sorting reacts only to a header-area press that hit a column.
				if (m_nSelectedColumn >= 0 
					&& (m_nPressY <= m_nHeadTotalHeight && m_nPressY <= m_nHeadTotalHeight)) {
					if ((m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0) { // Local_sort
						// Sort state cycles -1 or 0 → 1 → 2 → 0. Each step calls sort with third
						// argument 1, 0 and 2 in turn, then stores the new state.
						if (m_arrSort[m_nSelectedColumn] == 1) { // 내림차순
							sort(m_nSelectedColumn, false, 0);
							m_arrSort[m_nSelectedColumn] = 2;
						} else if (m_arrSort[m_nSelectedColumn] == 2) { //기본
							sort(m_nSelectedColumn, false, 2);
							m_arrSort[m_nSelectedColumn] = 0;
						} else { // 오름차순
							sort(m_nSelectedColumn, false, 1);
							m_arrSort[m_nSelectedColumn] = 1;
						}
						for(int i = 0; i< m_nColumnCount;i++){
							m_arrHeaderSort[m_nSelectedColumn] = '2';
						}
					} else {
						// The header marker goes back to '2' only when the pressed column differs
						// from the last header column. Key 6 and the column are recorded for the
						// click event to read.
						if (m_nHeaderColumn != m_nSelectedColumn) {
							m_arrHeaderSort[m_nSelectedColumn] = '2';
						}
						m_nHeaderKey = 6;
						m_nHeaderColumn = m_nSelectedColumn;
					}
				}
				// A normal release raises event 101, then sets m_bClickEventDisable and posts a
				// delayed message to m_handlerClickDelay.
				if (m_bLongPressed) { // long tab 실행 후 up시 click안되도록
					m_bLongPressed = false;
				} else {
					ObjectUtils.eventCall(m_pSelf, 101);
					m_bClickEventDisable = true;
					m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
				}
				break;
			}

			// DOWN and MOVE return earlier, so this reset runs only after UP or another action
			// such as CANCEL.
			m_bPressed = false;
			m_nPressX = -1;
			m_nPressY = -1;
			m_nSelectedColumn = -1;
			m_nSelectedRow = -1;

			// && binds tighter than ||, so this reads (style != 0 && hit == 3) || hit == 8.
			// m_nHitPos is not reset here, so it still holds the last press's value.
			if (m_nSelectionStyle != 0 && m_nHitPos == 3 || m_nHitPos == 8) {
				this.invalidate();
			}

			return false;
		}
	}

	/**
	 * Root FrameLayout of the grid. It holds m_pScrollMain for vertical scrolling, with the
	 * non-fixed rows in m_pContainerMain. Fixed-row views are added straight to this frame, and
	 * the optional horizontal head and data scroll views hold the scrolling columns.
	 */
	public class axGridView extends AxGridView {

		public axGridView(Context context, fmProperties.foLayoutProperties prop, Rect frame) {
			super(context, prop, frame,(AxBaseGrid)m_pSelf);
		}

		/**
		 * Builds the four horizontal-scroll views on first use and resizes them on each call. The
		 * viewport width is m_nWidth - m_nHorScrollStartX - 2, while the inner views get the full
		 * m_nHorScrollContainerWidth. Example: width 400, fixed part 150 gives a 248-wide
		 * viewport.
		 */
		private void addHorizontalScroll(int nTopMargin) {
			if (m_pHorScrollHead == null) {
				m_pHorScrollHead = new AxGridHorizontalScrollView(m_context, HorScrollType.HEAD,(AxBaseGrid)m_pSelf);
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				m_nWidth - m_nHorScrollStartX - 2, nTopMargin, Gravity.TOP|Gravity.LEFT);
			params.leftMargin = m_nHorScrollStartX;
			m_pHorScrollHead.setLayoutParams(params);

			if (m_pHorHead == null) {
				m_pHorHead = new axGridHorHead(m_context);
			}
			params = new FrameLayout.LayoutParams(
				m_nHorScrollContainerWidth, nTopMargin, Gravity.TOP|Gravity.LEFT);
			m_pHorHead.setLayoutParams(params);
			m_pHorHead.setBackgroundColor(Color.TRANSPARENT);

			if (m_pHorScrollData == null) {
				m_pHorScrollData = new AxGridHorizontalScrollView(
					m_context, HorScrollType.DATA,(AxBaseGrid)m_pSelf);
			}
			params = new FrameLayout.LayoutParams(
				m_nWidth - m_nHorScrollStartX - 2,
				m_nHeight - nTopMargin, Gravity.TOP|Gravity.LEFT);
			params.leftMargin = m_nHorScrollStartX;
			m_pHorScrollData.setLayoutParams(params);

			if (m_pContainerHorData == null) {
				m_pContainerHorData = new AxGridContainer(m_context,(AxBaseGrid)m_pSelf,
					DataType.HORIZONTAL, GridType.Grid);
			}
			params = new FrameLayout.LayoutParams(
				m_nHorScrollContainerWidth, m_nHeight - nTopMargin, Gravity.TOP|Gravity.LEFT);
			m_pContainerHorData.setLayoutParams(params);
			m_pContainerHorData.setBackgroundColor(Color.TRANSPARENT);
			// Each child is removed from its old parent before being added again. Android throws
			// IllegalStateException when adding a view that still has a parent, and setRect can
			// run many times.
			m_pHorScrollData.removeView(m_pContainerHorData);
			m_pHorScrollHead.removeView(m_pHorHead);
			m_pContainerMain.removeView(m_pHorScrollData);
			removeView(m_pHorScrollHead);
			m_pHorScrollData.addView(m_pContainerHorData);
			m_pHorScrollHead.addView(m_pHorHead);
			// The data scroll view sits inside m_pContainerMain, so it scrolls vertically with the
			// main rows. The head scroll view is added to the frame, so it stays at the top.
			m_pContainerMain.addView(m_pHorScrollData);

			addView(m_pHorScrollHead);

			addArrowImageView();
			addGradationImageView();
		}

		/**
		 * Lays out all child views from frame. The vertical scroller starts below the header and
		 * fixed rows: head 40, row 30 and 2 fixed rows give a top margin of 40+1+60 = 101 and a
		 * scroll height of height - 101.
		 */
		@Override
		public void setRect(Rect frame) {
			m_Rect = null;
			m_Rect = frame;
			m_nHeight = frame.height();
			m_nWidth = frame.width();
			int nTopMargin =0;
			this.setBackgroundColor(Color.TRANSPARENT);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				m_nWidth, m_nHeight, Gravity.TOP|Gravity.LEFT);
			params.topMargin = frame.top;
			params.leftMargin = frame.left;
			this.setLayoutParams(params);
			nTopMargin = m_nHeadTotalHeight + 1 + m_nRowTotalHeight * m_nFixedRow;
			m_nVScrollHeight = m_nHeight - nTopMargin;
			if(m_pScrollMain == null){
				m_pScrollMain = new AxGridScrollView(m_context, (AxBaseGrid)m_pSelf);
			}
			params = new FrameLayout.LayoutParams(
				m_nWidth, m_nVScrollHeight, Gravity.TOP|Gravity.LEFT);
			params.topMargin = nTopMargin;
			m_pScrollMain.setLayoutParams(params);
			m_pScrollMain.setVerticalFadingEdgeEnabled(false);

			if( m_pContainerMain == null ){
				m_pContainerMain = new AxGridContainer(m_context, (AxBaseGrid)m_pSelf, 
					DataType.VERTICAL, GridType.Grid);
			}
			
			params = new FrameLayout.LayoutParams(
				m_nWidth, m_nVScrollHeight, Gravity.TOP|Gravity.LEFT);
			m_pContainerMain.setLayoutParams(params);
			m_pContainerMain.setBackgroundColor(Color.TRANSPARENT);

			this.removeView(m_pScrollMain);
			m_pScrollMain.removeView(m_pContainerMain);
			
			if (m_arrRowMain == null) {
				m_arrRowMain = new ArrayList<AxGridRow>();
			}
			if (m_arrRowHor == null) {
				m_arrRowHor = new ArrayList<AxGridRow>();
			}
			// Without horizontal scroll, the scroll start is the full width. touchRowMove uses
			// this as part of its right-hand bound.
			if (m_bHorScroll) {
				this.addHorizontalScroll(nTopMargin);
			} else {
				m_nHorScrollStartX = m_nWidth;
			}
			m_pScrollMain.addView(m_pContainerMain);
			
			this.addView(m_pScrollMain);
			// Missing option images fall back to btn_default.9.png. The pressed image name comes
			// from swapping the suffix: "opt.9.png" becomes "opt_dn.9.png" and "opt.png" becomes
			// "opt_dn.png". If no pressed image is found, the normal image is used.
			if (m_bSetting) {
				String option = m_Prop.m_optionImage;
				Drawable[] drawables = new Drawable[2];
				drawables[0] = m_Imanager.getImage(m_context, m_Prop.m_sdHome, option);
				
				if (drawables[0] == null) {
					option = "btn_default.9.png";
					drawables[0] = m_Imanager.getImage(m_context, m_Prop.m_sdHome, option);
				}

				if (option.contains(".9.png")) {
					drawables[1] = m_Imanager.getImage(m_context, m_Prop.m_sdHome, option.substring(0,
							option.length() - 6) + "_dn.9.png");
				} else {
					drawables[1] = m_Imanager.getImage(m_context, m_Prop.m_sdHome, option.substring(0,
							option.length() - 4) + "_dn.png");
				}

				if (drawables[1] == null) {
					drawables[1] = m_Imanager.getImage(m_context, m_Prop.m_sdHome, option);
				}
				
				// Scales the button to the header height and keeps the image's aspect ratio: head
				// 40 with a 60x30 image gives width 80.
				m_nSettingWidth = m_nHeadTotalHeight * drawables[0].getMinimumWidth() / drawables[0].getMinimumHeight();
				
				Rect rectSetting = null;
				// With horizontal scroll and RIGHT placement, the rect is in m_pHorHead
				// coordinates, at the end of the scrolling content. Otherwise it uses the frame's
				// right edge, or 0 for LEFT.
				if (m_bHorScroll && m_settingPosition == SettingPos.RIGHT) {
					rectSetting = new Rect((int)(m_nHorScrollContainerWidth - m_nSettingWidth), 0, 
										m_nHorScrollContainerWidth, m_nHeadTotalHeight);
				} else if (m_settingPosition == SettingPos.RIGHT) {
					rectSetting = new Rect((int)(m_nWidth - m_nSettingWidth), 0, 
										m_nWidth, m_nHeadTotalHeight);
				} else {
					rectSetting = new Rect(0, 0, (int)m_nSettingWidth, m_nHeadTotalHeight);
				}
				m_btSetting.setRect(rectSetting);
				// The button goes into the scrolling head for RIGHT placement, or for LEFT when
				// there are no fixed columns and the scrolling head starts at x 0. In all other
				// cases it goes on the frame.
				if (m_bHorScroll && ((m_settingPosition == SettingPos.LEFT && m_nFixedColumn == 0) || m_settingPosition == SettingPos.RIGHT)) {
					m_pHorHead.addView(m_btSetting.getView());
				} else {
					this.addView(m_btSetting.getView());
				}
			}

			
			// Rows are laid out again only once row views exist.
			if (m_arrRowMain != null && m_arrRowMain.size() > 0) {
				updateGridLayout();
			}
		}

		/**
		 * Rebuilds the column model and paints from prop, then calls setRect. The order matters:
		 * setColumnInfo needs m_nFixedColumn and m_Imanager, and setRect needs m_bSetting and
		 * m_btSetting.
		 */
		@Override
		public void setProperties(fmProperties.foLayoutProperties prop) {
			if (getRectInset() != null) {
				m_RectInsets = getRectInset();
			}
			super.setProperties(prop);

			int nTotalColumnWidth = 0;
			int i = 0;
			
			// Adds up the widths of columns with property bit 2, the same bit setColumnInfo reads
			// as visible. Example: 200+150+150 = 500 against a 400-wide frame turns on horizontal
			// scroll.
			for (i = 0; i < m_nColumnCount; i++) {
				if ((prop.m_item.get(i).m_properties & 2L) > 0) {
					nTotalColumnWidth += m_Prop.m_item.get(i).m_rect.width();
				}
			}
			// Without scrolling, every column is counted as fixed, so setColumnInfo marks none of
			// them bHorizontalScroll.
			if (nTotalColumnWidth > m_Prop.m_rect.width()) {
				m_bHorScroll = true;
			} else {
				m_bHorScroll = false;
				m_nFixedColumn = m_nColumnCount;
			}
			m_Imanager = new AxisImageManager();
			setColumnInfo(prop);
			
			
			// Option type 1 puts the setting button on the left and 2 on the right; any other
			// value means no button.
			switch (prop.m_optionType) {
			case 1:
				m_bSetting = true;
				m_settingPosition = SettingPos.LEFT;
				break;
			case 2:
				m_bSetting = true;
				m_settingPosition = SettingPos.RIGHT;
				break;
			default:
				m_bSetting = false;
				break;
			}
			
			fmProperties.foLayoutProperties btProp = null;
			
			if (m_bSetting) {
				btProp = new fmProperties.foLayoutProperties();
				btProp.m_properties = 3L;
				btProp.m_backImage = prop.m_optionImage;
				btProp.m_rect = new Rect(0, 0, 0, 0);
				
				// Any earlier button is taken off its parent before being replaced, because
				// setProperties runs again from reload and setGridOrderInfo.
				if( m_btSetting != null ) {
					if( m_btSetting.getView() != null && m_btSetting.getView().getParent() != null ) {
						ViewGroup vg = (ViewGroup) m_btSetting.getView().getParent();
						vg.removeView(m_btSetting.getView());
					}
					m_btSetting = null;
				}
				
				m_btSetting = new axButton(m_context, btProp, btProp.m_rect);

				m_btSetting.setOnObjectEventListener(new AxisForm.OnObjectEventListener() {
					@Override
					public boolean getWait() {
						return false;
					}
					
					@Override
					public Object getObject(String name) {
						return null;
					}
					
					@Override
					public void closeView(int formID, ViewGroup destViewGroup) {
					}
					
					@Override
					public boolean attachForm(int formID, String formName) {
						return false;
					}
					
					@Override
					public Message OnObject(Message msg, Object item) {
						// Only message 101 is acted on: hit position 8 is set and 101 is raised
						// through the grid. The other listener callbacks return fixed values.
						if (msg.what == 101) {
							m_nHitPos = 8;
							ObjectUtils.eventCall(m_pSelf, 101);
							m_bClickEventDisable = true;
							m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
						}

						return null;
					}
					
					@Override
					public int createView(Rect rect, ViewGroup view) {
						return 0;
					}
				});
			}
			
			// Paints are set before setRect; setRect may call updateGridLayout, which redraws the
			// rows.
			initPaint();
			setRect(m_Rect);
		}

		/**
		 * Creates new column info objects for each item of prop, in index order. fLeft for fixed
		 * columns is measured from the frame's left edge. For scrolling columns it restarts at 0
		 * inside the horizontal container, and m_nHorScrollStartX takes the width of the fixed
		 * part.
		 */
		private void setColumnInfo(fmProperties.foLayoutProperties prop) {
			m_nHorScrollStartX = 0;
			int i = 0;
			int nCount = 0;
			int nLeft = 0;
			// Every entry is replaced, so values from an earlier call, such as paints or domino
			// links, are not carried over.
			for (i = 0; i < m_nColumnCount; i++) {
				m_arrColumnInfo[i] = null;
				m_arrColumnInfo[i] = new AxGridColumnInfo();
			}
			for (i = 0; i < m_nColumnCount; i++) {
				m_arrColumnInfo[i].prop = prop.m_item.get(i);
				m_arrColumnInfo[i].strHead = getTranslate(prop.m_item.get(i).m_head);
				m_arrColumnInfo[i].nHeadBackColor = (int) AxisColor
						.getColor(prop.m_item.get(i).m_hPaintColor, prop.m_alpha);
				m_arrColumnInfo[i].nHeadTextColor = (int) AxisColor
						.getColor(prop.m_item.get(i).m_hTextColor, prop.m_alpha);
				m_arrColumnInfo[i].bVisible = ((prop.m_item.get(i).m_properties & 2L) > 0);
				m_arrColumnInfo[i].bResize = ((prop.m_item.get(i).m_properties & 0x800L) > 0);
				m_arrColumnInfo[i].nDataFontStyle = prop.m_fontStyle;
				m_arrColumnInfo[i].nHeadFontStyle = prop.m_fontStyle;
				m_arrColumnInfo[i].strHeadImage = prop.m_item.get(i).m_optionImage;
				m_arrColumnInfo[i].strHeadIconImage = prop.m_item.get(i).m_iconImage;
				m_arrColumnInfo[i].drawableHeadImage = m_Imanager.getImage(m_context, prop.m_sdHome,
						m_arrColumnInfo[i].strHeadImage);
				
				// Columns without their own margin use the grid-wide insets.
				m_arrColumnInfo[i].rectInset = ObjectUtils.getInsets(prop.m_item.get(i).m_Margin);
				if (m_arrColumnInfo[i].rectInset == null) {
					m_arrColumnInfo[i].rectInset = m_RectInsets;
				}
				
				// m_iconRect is "left,top,width,height". For example "2,3,10,12" gives
				// Rect(2,3,12,15) before layout conversion; any other number of fields is ignored.
				if (prop.m_item.get(i).m_iconRect != null) {
					String[] arrRect = prop.m_item.get(i).m_iconRect.split(",");
					if (arrRect.length == 4) {
						int left = Integer.parseInt(arrRect[0]);
						int top = Integer.parseInt(arrRect[1]);
						int w = Integer.parseInt(arrRect[2]);
						int h = Integer.parseInt(arrRect[3]);
						m_arrColumnInfo[i].rectIcon = new Rect(left, top, left + w, top + h);
						m_arrColumnInfo[i].rectIcon = AxisLayout.sharedLayout().convertToRect(m_arrColumnInfo[i].rectIcon);
					}
				}
				
				// Links this column to the first other column whose m_name equals its domino name:
				// that column gets nDominoTo = i and this one gets nDominoFrom = j. A column never
				// links to itself.
				String strDomino = prop.m_item.get(i).m_domino;
				if( !ObjectUtils.isEmpty(strDomino) ){
					for (int j = 0; j < m_nColumnCount; j++) {	
						if( i != j ) {
							if( strDomino.equals(prop.m_item.get(j).m_name) ) {
								m_arrColumnInfo[j].nDominoTo = i;
								m_arrColumnInfo[i].nDominoFrom = j;
								break;
							}
						}
					}
				}

				
				// nCount counts the visible columns seen so far, so m_nFixedColumn is a count of
				// visible columns, not an item index.
				if (nCount >= m_nFixedColumn) {
					m_arrColumnInfo[i].bHorizontalScroll = true;
				} else {
					m_arrColumnInfo[i].bHorizontalScroll = false;
				}
				
				m_arrColumnInfo[i].fWidth = AxisLayout.sharedLayout().convertToWidth(
						m_arrColumnInfo[i].prop.m_rect.width());
				
				
				// A zero-width column is treated as hidden, so it takes no space in layout or
				// hit-tests.
				if (m_arrColumnInfo[i].fWidth == 0) {
					m_arrColumnInfo[i].bVisible = false;
				}

				// At the first visible scrolling column, the fixed width is saved as the scroll
				// start and the running left is reset. Example: fixed 1, widths 100, hidden 50,
				// 120, 80: the start is 100, and the scrolling columns sit at 0 and 120 in the
				// container.
				if (nCount == m_nFixedColumn && m_arrColumnInfo[i].bVisible) {
					m_nHorScrollStartX = (int) AxisLayout.sharedLayout().convertToWidth(nLeft);
					nLeft = 0;
				}

				m_arrColumnInfo[i].fLeft = AxisLayout.sharedLayout().convertToWidth(nLeft);
				if (m_arrColumnInfo[i].bVisible) {
					nLeft += m_arrColumnInfo[i].prop.m_rect.width();
					nCount++;
				}
				
				//컬럼 Left 계산과 자동 정렬 정보를 save하는 String정보
				
				
				m_strGridOrderInfo += m_hashColumnOrderIndex.get(i) + ":";
				
				// Each column adds "orderIndex:head:visible", separated by commas, e.g.
				// "0:Name:1,1:Price:0". setGridOrderInfo reads back the same format.
				m_strGridOrderInfo += prop.m_item.get(i).m_head + ":";
				
				
				//getVisible String
				if (m_arrColumnInfo[i].bVisible) {
					m_strGridOrderInfo += 1;
				} else {
					m_strGridOrderInfo += 0;
				}
				
				//마지막이 아닐경우 콤마 추가
				if (i < m_nColumnCount - 1) {
					m_strGridOrderInfo += ",";
				}
				
				// -1 means no local sort yet; '2' is the initial header marker.
				m_arrSort[i] = -1;
				m_arrHeaderSort[i] = '2';
				// A head option image also looks for a matching icon: "head.9.png" →
				// "head_icon.png", "head.png" → "head_icon.png". Otherwise the separate head icon
				// image is loaded.
				if(ObjectUtils.isStringExist(m_arrColumnInfo[i].strHeadImage)){
					String drawnm = "";
					if (m_arrColumnInfo[i].strHeadImage.contains(".9.png")) {
						drawnm = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length()-6) + "_icon.png";
					} else if(m_arrColumnInfo[i].strHeadImage.trim().length() > 4) {
						drawnm = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length()-4) + "_icon.png";
					}
					m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, prop.m_sdHome, drawnm);
					if (m_arrColumnInfo[i].drawableHeadIconImage != null) {
						// Sizes the icon to the header height and aligns it right: head 40 with a
						// 20x40 icon gives width 20, so in a 100-wide column it starts at 80.
						float fIconWidthPixel = m_nHeadTotalHeight * m_arrColumnInfo[i].drawableHeadIconImage.getMinimumWidth() 
								/ m_arrColumnInfo[i].drawableHeadIconImage.getMinimumHeight();
						m_arrColumnInfo[i].fHeadIconLeft = m_arrColumnInfo[i].fWidth - fIconWidthPixel;
					}
				} else if(ObjectUtils.isStringExist(m_arrColumnInfo[i].strHeadIconImage)){
					m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, prop.m_sdHome, m_arrColumnInfo[i].strHeadIconImage);
				}
			}
			// The container width is the last column's left edge plus its width, or just its left
			// edge when that column is hidden.
			m_nHorScrollContainerWidth = (int) m_arrColumnInfo[m_nColumnCount - 1].fLeft;
			m_nHorScrollContainerWidth += ((m_arrColumnInfo[m_nColumnCount - 1].bVisible) ? m_arrColumnInfo[m_nColumnCount - 1].fWidth
					: 0);
		}

		/**
		 * Paints are created once and set up again on every call, so a reload takes up new colors
		 * and font sizes.
		 */
		private void initPaint() {
			if (m_paintLine == null) {
				m_paintLine = new Paint();
			}
			m_paintLine.setColor(m_nLineColor);
			m_paintLine.setStyle(Style.STROKE);
			
			if(m_paintBorderLine == null) {
				m_paintBorderLine = new Paint();
			}
			m_paintBorderLine.setColor(m_nBorderColor);
			m_paintBorderLine.setStyle(Style.STROKE);

			if (m_paintBack == null) {
				m_paintBack = new Paint();
			}
			// Each column has its own head and data paints. drawRow and drawHead set their colors
			// per cell just before drawing.
			for (int i = 0; i < m_nColumnCount; i++) {
				if (m_arrColumnInfo[i].paintHeadText == null) {
					m_arrColumnInfo[i].paintHeadText = new Paint();
				}
				m_arrColumnInfo[i].paintHeadText.setTextSize(m_nFontSize);
				m_arrColumnInfo[i].paintHeadText.setAntiAlias(true);
				Typeface tp = AxisFont.getInstance().getFont(m_Prop.m_fontName,
						m_arrColumnInfo[i].nDataFontStyle, Typeface.NORMAL);
				m_arrColumnInfo[i].paintHeadText.setTypeface(tp);
			}
			for (int i = 0; i < m_nColumnCount; i++) {
				if (m_arrColumnInfo[i].paintDataText == null) {
					m_arrColumnInfo[i].paintDataText = new Paint();
				}
				
				m_arrColumnInfo[i].paintDataText.setTextSize(m_nFontSize);
				m_arrColumnInfo[i].paintDataText.setAntiAlias(true);
				Typeface tp = AxisFont.getInstance().getFont(m_Prop.m_fontName,
						m_arrColumnInfo[i].nHeadFontStyle, Typeface.NORMAL);
				m_arrColumnInfo[i].paintDataText.setTypeface(tp);
			}
		}

		/**
		 * Returns the parent's intercept result instead of dispatching to children. The flag is
		 * cleared, so only the first touch after the scroll ends is affected.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			// 가로 스크롤이 끝난 직후의 터치는 부모에게 넘긴다.
			if (m_bHorScrollEnd) {
				m_bHorScrollEnd = false;
				return ((ViewGroup) getParent()).onInterceptTouchEvent(event);
			}
			return super.dispatchTouchEvent(event);
		}

		/**
		 * Fills the frame background. In COMBINE style the fixed-column header is drawn here too,
		 * with a separator line at its bottom.
		 */
		@Override
		public void onDraw(Canvas canvas) {
			canvas.drawColor((int) AxisColor.getColor(m_Prop.m_paintColor, m_Prop.m_alpha));
			if (m_style == GridStyle.COMBINE) {
				AxGrid.this.drawHead(canvas, false);
				canvas.drawLine(0, m_nHeadTotalHeight - 1, m_nWidth,
						m_nHeadTotalHeight - 1, m_paintLine);
			}
			//외곽 라인 테두리 안쪽으로 그리기
			canvas.drawLine(0, 0, m_nWidth - 1, 0, m_paintBorderLine);
			canvas.drawLine(0, 0, 0, m_nHeight - 1, m_paintBorderLine);
			canvas.drawLine(m_nWidth - 1, 0, m_nWidth - 1, m_nHeight, m_paintBorderLine); //w, 0 - w, h
			canvas.drawLine(0, m_nHeight - 1, m_nWidth, m_nHeight - 1, m_paintBorderLine); //0, h - w, h
		}

		/**
		 * Gets the touches that no row view took: the header, and the area above the rows.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (m_bHorScrolling || m_bVerScrolling) {
				return false;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (m_bPressed == false) {
					m_bPressed = true;
					m_nPressX = event.getX();
					m_nPressY = event.getY();
				}
				// The cast applies to the difference before the division: head 40, row 30, y=100
				// gives 60/30 = row 2.
				if (m_nPressY > m_nHeadTotalHeight){
					m_nHitPos = 3;
					m_nScriptRow = m_nSelectedRow = (int) (m_nPressY - m_nHeadTotalHeight)
							/ m_nRowTotalHeight;
				}else {
					m_nHitPos = 4;
				}

				// i and j advance together, so j ends equal to the hit column. If nothing is hit,
				// column 0 is used, which keeps the index valid for the sort code on UP. With
				// horizontal scroll only the fixed columns are tested.
				int nLeft = 0;
				int i = 0;
				int j = 0;
				int nEnd = m_nColumnCount;
				if (m_bHorScroll) {
					nEnd = m_nFixedColumn;
				}
				for (i = 0; i < nEnd; i++, j++) {
					int nWidth = (int) m_arrColumnInfo[i].fWidth;
					if (m_arrColumnInfo[i].bVisible) {
						if (m_nPressX >= nLeft && m_nPressX < nLeft + nWidth) {
							break;
						}
						nLeft += nWidth;
					}
				}
				if (i >= nEnd) {
					j = 0;
				}
				m_nSelectedColumn = j;
				m_nScriptColumn = j;

				/** long tab timer start */
				m_handlerLongTab.sendEmptyMessageDelayed(0, 500);

				return true;
			case MotionEvent.ACTION_MOVE:
				return true;
			// Cancel clears the press and the header key, then redraws.
			case MotionEvent.ACTION_CANCEL:
				m_bPressed = false;
				m_nPressX = -1;
				m_nPressY = -1;
				m_nSelectedRow = -1;
				m_nSelectedColumn = -1;
				m_nHeaderKey = 0;
				this.invalidate();
				break;
			case MotionEvent.ACTION_UP:
				m_handlerLongTab.removeMessages(0);
				
				if (m_bPressed == false) {
					return false;
				}

				// UP acts only in the header or fixed-row band; row views handle their own
				// releases.
				if (m_nPressY <= m_nFixedRow * m_nRowTotalHeight + m_nHeadTotalHeight) {
					//헤드영역에 대한 선택 처리
					if (m_nPressY <= m_nHeadTotalHeight) {
						// Local-sort columns switch between states 1 and 0 unless m_bNoLocalSort
						// is set. The header marker switches between '1' and '2' either way, and
						// the column's name is recorded for the click event.
						if ((m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0) { // Local_sort
							if(!m_bNoLocalSort) {
								if (m_arrSort[m_nSelectedColumn] > 0) { // 내림차순
									sort(m_nSelectedColumn, false, 0);
									m_arrSort[m_nSelectedColumn] = 0;
								} else { // 오름차순
									sort(m_nSelectedColumn, false, 1);
									m_arrSort[m_nSelectedColumn] = 1;
								}
							}
							if(m_arrHeaderSort[m_nSelectedColumn] == '1') {
								m_arrHeaderSort[m_nSelectedColumn] = '2';
							} else { 
								m_arrHeaderSort[m_nSelectedColumn] = '1';
							}
							m_nHeaderKey = 6;
							m_nHeaderColumn = m_nSelectedColumn;
							m_strHeaderSortColumn = m_arrColumnInfo[m_nSelectedColumn].prop.m_name;
						}
					}
					if (m_bLongPressed) {
						m_bLongPressed = false;
					} else {
						ObjectUtils.eventCall(m_pSelf, 101);
						m_bClickEventDisable = true;
						m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
					}
				}
					
				m_bPressed = false;
				m_nPressX = -1;
				m_nPressY = -1;
				m_nSelectedRow = -1;
				m_nSelectedColumn = -1;
				// the header key stays for the click event's request (posted, it runs later); a reply resets it
				this.invalidate();

				break;
			}
			return false;
		}
	}

	/**
	 * One view per data row. A VERTICAL view draws the fixed columns, or all columns without
	 * horizontal scroll; a HORIZONTAL view draws the scrolling columns inside the horizontal
	 * container. Both views of a row share m_nRow, so selection changes also redraw the twin.
	 */
	public class axGridRow extends AxGridRow {

		public axGridRow(Context context, int nRow, DataType type) {
			super(context,(AxBaseGrid)m_pSelf, nRow, type);
		}

		/** touchDown 이벤트 처리 */
		private boolean touchRowDown(MotionEvent event) {
			// MOVE 함수를 위한 변수 설정
			if (m_pTouchedRow != this) {
				// The cancel flag is reset only when a different row starts a touch. A repeat
				// touch on the same row keeps the values saved before the cancel.
				m_bTouchCancelCalled = false;
			}
			m_pTouchedRow = this;

			if (m_bPressed == false) {
				m_bPressed = true;
				m_nPressX = event.getX();
				// The hit-test range depends on this view's side of the grid, and X is local to
				// this view.
				switch (m_type) {
				case HORIZONTAL:
					m_nStartColumn = m_nFixedColumn;
					m_nEndColumn = m_nColumnCount;
					break;
				case VERTICAL:
					m_nStartColumn = 0;
					if (m_bHorScroll) {
						m_nEndColumn = m_nFixedColumn;
					} else {
						m_nEndColumn = m_nColumnCount;
					}
					break;
				}

				int nSelectedColumn = -1;
				int left = 0;
				for (int i = m_nStartColumn; i < m_nEndColumn; i++) {
					if (m_arrColumnInfo[i].bVisible) {
						int width = (int) m_arrColumnInfo[i].fWidth;
						if (m_nPressX >= left && m_nPressX < left + width) {
							nSelectedColumn = i;
							break;
						}
						left += width;
					}
				}

				// 눌린 로우에서 눌린 컬럼이 버튼 속성의 컬럼인 경우는 클릭시키지 않는다.
				if (nSelectedColumn >= 0) {
					// Columns with attribute bit 8 end the press here: the state is cleared and
					// false is returned, so the release does not fire a click.
					if ((m_arrColumnInfo[nSelectedColumn].prop.m_attribute & 8L) > 0) {
						m_bPressed = false;
						m_nPressX = -1;
						m_nPressY = -1;
						return false;
					}
				}

				// A miss leaves the selected and script column at -1.
				m_nSelectedColumn = nSelectedColumn;
				m_nScriptColumn = nSelectedColumn;

				m_nScriptRow = m_nSelectedRow = m_nRow;
				
				// When a selection is shown, both halves are redrawn so the highlight covers the
				// whole row. The twin index is checked with IsValidGridRowArray first.
				if (m_nSelectionStyle != 0) {
					switch (m_type) {
					case HORIZONTAL:
						this.invalidate();
						if (AxGrid.this.IsValidGridRowArray(m_arrRowMain, m_nRow)) {
							m_arrRowMain.get(m_nRow).invalidate();
						}
						break;
					case VERTICAL:
						this.invalidate();
						if (m_bHorScroll) {
							if (AxGrid.this.IsValidGridRowArray(m_arrRowHor, m_nRow)) {
								m_arrRowHor.get(m_nRow).invalidate();
							}
						}
						break;
					}
				}
				
				// The long-tap timer runs only for presses that were not stopped as button
				// columns.
				m_nHitPos = 3;
				/** long tab timer start */
				m_handlerLongTab.sendEmptyMessageDelayed(0, 500);

				return true;
			}
			return true;
		}

		/** touchMove 이벤트 처리 */
		private void touchRowMove(MotionEvent event) {
			// Once the cancel event has been sent, the rest of the drag is ignored until UP clears
			// the flag.
			if (m_bSendCancelEvent) {
				return;
			}

			// 취소 전 터치 위치와 스크롤 위치 저장
			if (!m_bTouchCancelCalled) {
				// The Y and scroll position are saved only before a cancel is seen. Scroll is
				// recorded only for non-fixed rows, since fixed rows are not inside the vertical
				// scroller.
				m_fTouchBeforeCancelY = event.getY();
				if (m_nRow >= AxGrid.this.m_nFixedRow) {
					m_fScrollPosYBeforeCancel = AxGrid.this.m_pScrollMain.getScrollY();
				}
			}
			float fRowHeight = AxGrid.this.m_nRowTotalHeight;
			int nColumn = AxGrid.this.m_nScriptColumn;
			int newRow = m_nRow;
			// The drag distance is halved before it is turned into rows, so a drag must cover more
			// than two row heights downward before the row changes.
			float fPressY = event.getY() / 2;

			// Upward example: row 5, height 30, y=-70 gives fPressY -35, a step of 35/30+1 = 2, so
			// row 3. Downward, y=130 gives 65/30 = 2, so row 7. Going past either end clamps the
			// row and sends the cancel event.
			if (fPressY < 0) {
				newRow -= (int)(fPressY * -1 / fRowHeight) + 1;
				if (newRow < 0) {
					newRow = 0;
					m_bSendCancelEvent = true;
				}
			} else if (fPressY > fRowHeight) {
				newRow += (int) (fPressY / fRowHeight);
				if (newRow >= AxGrid.this.m_arrRowMain.size()) {
					newRow = AxGrid.this.m_arrRowMain.size() - 1;
					m_bSendCancelEvent = true;
				}
			}

			float fPressX = event.getX();
			// Tests only visible columns on this view's side against fLeft and fWidth. Scrolling
			// columns' fLeft is relative to the container, matching the coordinates of HORIZONTAL
			// views. A miss keeps the current script column.
			for (int i = 0; i < AxGrid.this.m_nColumnCount; i++) {
				if (AxGrid.this.m_arrColumnInfo[i].bVisible) {
					if (AxGrid.this.m_arrColumnInfo[i].bHorizontalScroll == true && m_type == DataType.VERTICAL) {
						continue;
					} else if (AxGrid.this.m_arrColumnInfo[i].bHorizontalScroll == false && m_type == DataType.HORIZONTAL) {
						continue;
					}
					int nLeft = (int) AxGrid.this.m_arrColumnInfo[i].fLeft;
					int nWidth = (int) AxGrid.this.m_arrColumnInfo[i].fWidth;
					if (fPressX >= nLeft && fPressX < nLeft + nWidth) {
						nColumn = i;
						break;
					}
				}
			}
			
			// Dragging left of this view or past the end of the scrolling content also sends the
			// cancel event.
			if (fPressX < 0 || fPressX > AxGrid.this.m_nHorScrollStartX + AxGrid.this.m_nHorScrollContainerWidth) {
				m_bSendCancelEvent = true;
			}

			// Cancel raises event 109 with the final row and column. Otherwise a change of cell
			// raises 108, unless a scroll is running.
			if (m_bSendCancelEvent) {
				AxGrid.this.m_nScriptColumn = nColumn;
				AxGrid.this.m_nScriptRow = newRow;
				ObjectUtils.eventCall(AxGrid.this.m_pSelf, 109);
			} else if (AxGrid.this.m_nScriptColumn != nColumn || AxGrid.this.m_nScriptRow != newRow) {
				if (AxGrid.this.m_bVerScrolling || AxGrid.this.m_bHorScrolling) {
					//Nothing
				} else {
					AxGrid.this.m_nScriptColumn = nColumn;
					AxGrid.this.m_nScriptRow = newRow;
					ObjectUtils.eventCall(AxGrid.this.m_pSelf, 108);
				}
			}
		}

		/** touchUp 이벤트 처리  */
		private boolean touchRowUp() {
			// The long-tap timer is cancelled even when no press was recorded.
			m_handlerLongTab.removeMessages(0);
			if (m_bPressed == false) {
				return false;
			}

			if (m_bLongPressed) {
				m_bLongPressed = false;
			} else {
				// The click event (101) reads this row as both the selected and the script row. A
				// long press skips the click and only clears its flag.
				m_nSelectedRow = m_nScriptRow = m_nRow;
				ObjectUtils.eventCall(AxGrid.this.m_pSelf, 101);
				m_bClickEventDisable = true;
				m_handlerClickDelay.sendEmptyMessageDelayed(0, 300); //CLICK 중복으로 발생 되는 것 방지
			}
			// The selection is cleared after the event, and m_pTouchedRow is released for the next
			// gesture.
			AxGrid.this.m_nSelectedRow = -1;
			m_pTouchedRow = null;
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				boolean bSelected = touchRowDown(event);
				// Event 106 fires on every DOWN, even when touchRowDown stopped the press on a
				// button column.
				ObjectUtils.eventCall(AxGrid.this.m_pSelf, 106);
				return bSelected;
			case MotionEvent.ACTION_MOVE:
				touchRowMove(event);
				return true;
			case MotionEvent.ACTION_UP:
				boolean bResult = touchRowUp();
				// After a cancelled drag, the release does not raise 107; the flag is cleared for
				// the next gesture.
				if (!m_bSendCancelEvent) {
					ObjectUtils.eventCall(AxGrid.this.m_pSelf, 107);
				} else {
					m_bSendCancelEvent = false;
				}
				if (!bResult) {
					return false;
				}
				break;
			// The cancel's Y is kept and the press state is reset below.
			case MotionEvent.ACTION_CANCEL:
				m_bTouchCancelCalled = true;
				m_fTouchCancelY = event.getY();
				break;
			}

			// Reached after UP and CANCEL; DOWN and MOVE return earlier.
			m_bPressed = false;
			m_nPressX = -1;
			m_nSelectedColumn = -1;
			m_nSelectedRow = -1;
			// Both halves are redrawn so the selection highlight is removed from the whole row.
			if (m_nSelectionStyle != 0) {
				switch (m_type) {
				case HORIZONTAL:
					this.invalidate();
					m_arrRowMain.get(m_nRow).invalidate();
					break;
				case VERTICAL:
					this.invalidate();
					if (m_bHorScroll) {
						m_arrRowHor.get(m_nRow).invalidate();
					}
					break;
				}
			}
			return false;
		}

		/**
		 * Draws one row's cells for this view's side: the background (or selection and blink
		 * styles), a sign icon for some column styles, the text, then the grid lines and selection
		 * outline.
		 */
		@Override
		public void drawRow(Canvas canvas) {

			float fHeight = AxGrid.this.m_nRowTotalHeight;
			boolean bIsHorScroll = (m_type == DataType.HORIZONTAL) ? true
					: false;
			boolean bSelectedRow = false;

			// Selection style 1 fills the whole row with the selection color and skips the cells'
			// own backgrounds.
			if (m_nRow == AxGrid.this.m_nSelectedRow) {
				if (AxGrid.this.m_nSelectionStyle == 1) {
					bSelectedRow = true;
					AxGrid.this.m_paintBack
							.setColor((int) AxisColor.getColor(
									AxGrid.this.m_Prop.m_sPaintColor, AxGrid.this.m_Prop.m_alpha));
					canvas.drawRect(0, 0, getWidth(), getHeight(), AxGrid.this.m_paintBack);
				}
			}

			// Null cells, hidden columns and columns on the other side are skipped. insertData
			// leaves cells null when bFromAll has no mapping for them.
			for (int col = 0; col < AxGrid.this.m_nColumnCount; col++) {
				if (AxGrid.this.m_arrGridInfo.get(m_nRow)[col] == null) {
					continue;
				}
				if (!AxGrid.this.m_arrColumnInfo[col].bVisible) {
					continue;
				}
				if (bIsHorScroll != AxGrid.this.m_arrColumnInfo[col].bHorizontalScroll) {
					continue;
				}

				float fWidth = AxGrid.this.m_arrColumnInfo[col].fWidth;
				float fLeft = AxGrid.this.m_arrColumnInfo[col].fLeft;

				// Unselected cells paint their own background.
				if (!bSelectedRow) {
					if (AxGrid.this.m_arrGridInfo.get(m_nRow)[col].bBlink == true) {
						// Blink style 1 keeps the saved background and draws an outline in the
						// text color, two layout units wide and set in by that width. Other styles
						// fill with nBackColor, which insertData switched to the blink color.
						if (AxGrid.this.m_nBlinkStyle == 1) {
							AxGrid.this.m_paintBack
									.setColor(AxGrid.this.m_arrGridInfo.get(m_nRow)[col].nSaveBackColor);
							canvas.drawRect(fLeft, 0, fLeft + fWidth, fHeight, AxGrid.this.m_paintBack);
							
							AxGrid.this.m_paintBack
							.setColor(AxGrid.this.m_arrGridInfo.get(m_nRow)[col].nTextColor);
							
							float nLineWidth = AxisLayout.sharedLayout().convertToWidth(2);
							AxGrid.this.m_paintBack.setStrokeWidth(nLineWidth);
							AxGrid.this.m_paintBack.setStyle(Style.STROKE);
							
							canvas.drawRect(fLeft + nLineWidth, nLineWidth, fLeft + fWidth - nLineWidth, fHeight - nLineWidth, AxGrid.this.m_paintBack);
							
							// m_paintBack is shared by every row and the header, so its stroke
							// width and style are put back after the outline.
							AxGrid.this.m_paintBack.setStrokeWidth(0);
							AxGrid.this.m_paintBack.setStyle(Style.FILL);
						} else {
							AxGrid.this.m_paintBack
									.setColor(AxGrid.this.m_arrGridInfo.get(m_nRow)[col].nBackColor);
							canvas.drawRect(fLeft, 0, fLeft + fWidth, fHeight, AxGrid.this.m_paintBack);
						}
					} else {
						AxGrid.this.m_paintBack
							.setColor(AxGrid.this.m_arrGridInfo.get(m_nRow)[col].nBackColor);
						canvas.drawRect(fLeft, 0, fLeft + fWidth, fHeight, AxGrid.this.m_paintBack);
					}
				}
				// 아이콘 처리
				int nStyle = (int) (AxGrid.this.m_arrColumnInfo[col].prop.m_subAttribute & 0xFF0L);
				// Sign icons are drawn only when bits 0xFF0 of the column's sub-attribute equal
				// 64, 80 or 112. The raw strData is passed as the sign and the formatted strText
				// as the text.
				if(nStyle == 64 || nStyle == 80 || nStyle == 112) {
					Context context = this.getContext();
					String strSign = AxGrid.this.m_arrGridInfo.get(m_nRow)[col].strData;
					String strText = AxGrid.this.m_arrGridInfo.get(m_nRow)[col].strText;
					Paint paint = AxGrid.this.m_arrColumnInfo[col].paintDataText;
					Rect frame = new Rect((int) fLeft, 0, (int) (fLeft + fWidth), (int) fHeight);
					
					ObjectUtils.drawSignWithInset(context, canvas, strSign, strText, false, 
							paint, frame, AxGrid.this.m_arrColumnInfo[col].rectInset, AxGrid.this.m_nFontSize, AxGrid.this.m_arrColumnInfo[col].prop);
				}

				AxGrid.this.m_arrColumnInfo[col].paintDataText
						.setColor(AxGrid.this.m_arrGridInfo.get(m_nRow)[col].nTextColor);
				
				ObjectUtils.drawTextWithInset(canvas, AxGrid.this.m_arrColumnInfo[col].paintDataText,
						AxGrid.this.m_arrGridInfo.get(m_nRow)[col].strText, fLeft, 0, fWidth, fHeight,
						AxGrid.this.m_arrColumnInfo[col].rectInset, 
						AxGrid.this.m_arrColumnInfo[col].prop.m_dataAlignment,
						AxGrid.this.m_arrColumnInfo[col].nDataFontStyle, AxGrid.this.m_arrColumnInfo[col].bResize);
			}
			// Vertical lines are drawn at each column's right edge. Edges at or past this view's
			// width (or the container width for HORIZONTAL rows) are left out, so there is no
			// double line at the border.
			if (AxGrid.this.m_bVerLine && AxGrid.this.m_nVerticalLineOption == 0) {
				for (int j = 0; j < AxGrid.this.m_nColumnCount; j++) {
					int nEdge = (int) (AxGrid.this.m_arrColumnInfo[j].fLeft + AxGrid.this.m_arrColumnInfo[j].fWidth);
					if ((m_type == DataType.VERTICAL && nEdge >= AxGrid.this.m_nWidth)
						|| (m_type == DataType.HORIZONTAL && nEdge >= AxGrid.this.m_nHorScrollContainerWidth)) {
						continue;
					}
					canvas.drawLine(nEdge, 0, nEdge, getHeight(), AxGrid.this.m_paintLine);
					canvas.drawLine(0, 0, 0, getHeight(), AxGrid.this.m_paintLine);
					// With horizontal scroll, fixed rows get a second line one pixel to the left
					// at each edge.
					if (AxGrid.this.m_bHorScroll && m_type == DataType.VERTICAL) {
						canvas.drawLine(nEdge - 1, 0, nEdge - 1, getHeight(),
								AxGrid.this.m_paintLine);
					}
				}
			}

			// The selection box image is drawn only for the row equal to m_nSelectionRow, and only
			// when the image name is not blank.
			if (m_nRow == AxGrid.this.m_nSelectionRow) {
				if(AxGrid.this.m_strSelectionBoxImg.trim().length() > 0) {
					AxGrid.this.drawRowSelectImg(AxGrid.this.m_Imanager, canvas, getWidth(), getHeight());
				}
			}
			
			// Bottom lines on the last valid row are drawn one pixel higher.
			int adj = 0;
			if (m_nRow == AxGrid.this.m_nValidRowCount - 1) {
				adj = 1;
			}
			
			//선택된 열에 대해서만 선택 박스 선 처리
			if (m_nRow == AxGrid.this.m_nSelectedRow) {
				// Selection style 2 draws an outline. The fixed half has no right side when the
				// row continues into the scrolling half. The scrolling half draws its left side
				// only without fixed columns, and its right side at the visible edge of the
				// viewport.
				if (AxGrid.this.m_nSelectionStyle == 2) {
					AxGrid.this.m_paintBack
							.setColor((int) AxisColor.getColor(
									AxGrid.this.m_Prop.m_sPaintColor, AxGrid.this.m_Prop.m_alpha));
					if (m_type == DataType.VERTICAL) {	//row (세로) 스크롤
						canvas.drawLine(1, 1, getWidth() - 1, 1, AxGrid.this.m_paintBack);
						canvas.drawLine(1, getHeight() - 1 - adj, getWidth() - 1, getHeight() - 1 - adj, AxGrid.this.m_paintBack);
						canvas.drawLine(1, 1, 1, getHeight() - 1 - adj, AxGrid.this.m_paintBack);
						if(!AxGrid.this.m_bHorScroll){
							canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1 - adj, AxGrid.this.m_paintBack);
						}
					} else {
						// The visible right edge of the viewport in content coordinates: scrollX
						// 100, width 400, fixed 150 gives 100+250-2 = 348.
						int offset = AxGrid.this.m_pHorScrollData.getScrollX() + (AxGrid.this.m_nWidth - AxGrid.this.m_nHorScrollStartX) - 2;
							
						if(AxGrid.this.m_nFixedColumn == 0){
							canvas.drawLine(1, 1, 1, getHeight() - 1 - adj, AxGrid.this.m_paintBack);
						}
						canvas.drawLine(1, 1, getWidth() - 1, 1, AxGrid.this.m_paintBack);
						canvas.drawLine(1, getHeight() - 1 - adj, getWidth() - 1, getHeight() - 1 - adj, AxGrid.this.m_paintBack);
						canvas.drawLine(offset, 1, offset, getHeight() - 1 - adj, AxGrid.this.m_paintBack);
					}
				} else  if (AxGrid.this.m_bHorLine){
					canvas.drawLine(0, getHeight() - 1 - adj, getWidth(), getHeight() - 1 - adj, AxGrid.this.m_paintLine);
				}
			} else if (AxGrid.this.m_bHorLine) {
				canvas.drawLine(0, getHeight() - 1 - adj, getWidth(), getHeight() - 1 - adj, AxGrid.this.m_paintLine);
			}
			
		}
	}

	/**
	 * Created in setProperties and released in free.
	 */
	private AxisImageManager m_Imanager = null;
	private boolean m_bSetting = false;
	/**
	 * Set from prop.m_optionType in setProperties; setRect uses it to place the setting button.
	 */
	private SettingPos m_settingPosition = SettingPos.LEFT;
	/**
	 * Button width scaled to the header height, worked out in setRect.
	 */
	private float m_nSettingWidth = 0;
	
	/**
	 * The grid's insets are stored before its view is built. setColumnInfo uses them for columns
	 * without their own margin.
	 */
	public AxGrid(Context context, fmProperties.foLayoutProperties prop, Rect frame) {
		super(context, prop, frame);
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axGrid);
		m_pView = new axGridView(context, prop, frame);
	}

	/** Arrow Image를 세팅합니다. */
	public static void setArrowImage(String strLeft, String strRight, int nWidth, int nHeight, int nPadding) {
		// Static values shared by every grid instance in the process, not just this one.
		AxGridValue.GRID_ARROW_LEFT = strLeft;
		AxGridValue.GRID_ARROW_RIGHT = strRight;
		AxGridValue.GRID_ARROW_PADDING = nPadding;
		AxGridValue.GRID_ARROW_WIDTH = nWidth;
		AxGridValue.GRID_ARROW_HEIGHT = nHeight;
	}
	
	/** 그라데이션 Image를 세팅합니다. */
	public static void setGradationImage(String strLeft, String strRight, int nWidth, int nHeight,  int nPadding) {
		// Static values shared by every grid instance, like the arrow settings.
		AxGridValue.GRID_GRADATION_LEFT = strLeft;
		AxGridValue.GRID_GRADATION_RIGHT = strRight;
		AxGridValue.GRID_GRADATION_WIDTH = nWidth;
		AxGridValue.GRID_GRADATION_PADDING = nPadding;
		AxGridValue.GRID_GRADATION_HEIGHT = nHeight;
	}
	
	/**
	 * Draws one side of the header, fixed or scrolling as chosen by isHorScroll. Each cell gets
	 * its background, stretched head image, icon and text, then column lines.
	 */
	@Override
	public void drawHead(Canvas canvas, boolean isHorScroll) {
		// m_paintLine is shared with the rows, so it is switched to the header line color here and
		// set back at the end.
		m_paintLine.setColor(m_nHeadLineColor);
		float fHeight = m_nHeadTotalHeight;
		
		for (int i = 0; i < m_nColumnCount; i++) {
			if (m_arrColumnInfo[i].bVisible && m_arrColumnInfo[i].bHorizontalScroll == isHorScroll) {
				
				float fWidth = m_arrColumnInfo[i].fWidth;
				float fLeft = m_arrColumnInfo[i].fLeft;
				
				m_paintBack.setColor(m_arrColumnInfo[i].nHeadBackColor);
				canvas.drawRect(fLeft, 0, fLeft + fWidth, fHeight, m_paintBack);
				

				//head image 그리기 처리
				if (m_arrColumnInfo[i].drawableHeadImage != null) {
					m_arrColumnInfo[i].drawableHeadImage.setBounds((int)fLeft, 0, (int)(fLeft+fWidth) , (int)fHeight);
					m_arrColumnInfo[i].drawableHeadImage.draw(canvas);
				}

				// A named icon image is fetched again on every draw.
				if(m_arrColumnInfo[i].strHeadIconImage != null && m_arrColumnInfo[i].strHeadIconImage.trim().length() > 0) {
					m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, m_Prop.m_sdHome, m_arrColumnInfo[i].strHeadIconImage.trim());
				}

				//head icon image 그리기 처리
				if (m_arrColumnInfo[i].drawableHeadIconImage != null) {
					// Named icons are placed by rectIcon, offset from the column's left edge.
					// Icons derived from the head image use the right-aligned start worked out in
					// setColumnInfo.
					if(!m_arrColumnInfo[i].strHeadIconImage.trim().isEmpty()) {
						int nLeft = (int)fLeft + m_arrColumnInfo[i].rectIcon.left;
						int nTop = m_arrColumnInfo[i].rectIcon.top;
						int nRight = nLeft + m_arrColumnInfo[i].rectIcon.width();
						int nBottom = nTop + m_arrColumnInfo[i].rectIcon.height();
						m_arrColumnInfo[i].drawableHeadIconImage.setBounds(nLeft, nTop, nRight, nBottom);
					} else {
						m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int)(m_arrColumnInfo[i].fHeadIconLeft + fLeft), 0, (int)(fLeft+ fWidth),(int) fHeight);
					}
					m_arrColumnInfo[i].drawableHeadIconImage.draw(canvas);
				}


				//header 정렬에 대한 처리
				String strHead = "";
				if(m_arrColumnInfo[i].prop.m_head != null) {
					strHead = m_arrColumnInfo[i].strHead;
				}
				if (m_arrSort[i] == 0) {
					strHead = "" + strHead;
				} else if (m_arrSort[i] == 1) {
					strHead = "" + strHead;
				}
				
				m_arrColumnInfo[i].paintHeadText
						.setColor(m_arrColumnInfo[i].nHeadTextColor);
				ObjectUtils.drawText(canvas, m_arrColumnInfo[i].paintHeadText,
						strHead, fLeft, 0, fWidth, fHeight, 0, m_arrColumnInfo[i].prop.m_headAlignment, m_arrColumnInfo[i].nHeadFontStyle, m_arrColumnInfo[i].bResize);
			}
		}

		// Edges at or past the side's width are left out, as in drawRow.
		if (m_bVerLine) {
			for (int i = 0; i < m_nColumnCount; i++) {
				if (m_arrColumnInfo[i].bVisible && m_arrColumnInfo[i].bHorizontalScroll == isHorScroll) {
					float fEdge = m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth;
					if ((isHorScroll == false && fEdge >= m_nWidth)
							|| (isHorScroll == true && fEdge >= m_nHorScrollContainerWidth)) {
						continue;
					}
					// The last fixed column's edge moves one pixel left when a scrolling column
					// follows it.
					if (m_bHorScroll && isHorScroll == false
							&& i < m_nColumnCount - 1
							&& m_arrColumnInfo[i + 1].bHorizontalScroll == true) {
						fEdge--;
					}
					if (m_bVerLine) {
						canvas.drawLine(fEdge, 0, fEdge, m_nHeadTotalHeight - 1, m_paintLine);
					}
				}
			}
		}
		m_paintLine.setColor(m_nLineColor);
	}

	/**
	 * Order changes are saved before clear and super.free run; after them, the fields it may read
	 * are set to null.
	 */
	@Override
	public void free() {
		if (m_bOrderInfoChanged) {
			saveGridOrderInfo();
		}
		clear();
		super.free();
		m_Imanager.release();
		if (m_arrOriginItems != null) {
			m_arrOriginItems.clear();
		}
		m_arrOriginItems = null;
		m_strGridOutHeader = null;
		m_arrGridInfo = null;
		m_arrRowMain = null;
		m_arrHeaderSort = null;
		m_arrSort = null;
		m_strGridOrderInfo = null;
		m_strInitialInfo = null;
		m_paintBack = null;
		m_paintLine = null;
		m_paintBorderLine = null;
		// Horizontal views exist only when scrolling was turned on, so only then are their fields
		// cleared.
		if (m_bHorScroll) {
			m_arrRowHor = null;
			m_pHorHead = null;
			m_pContainerHorData = null;
			m_pHorScrollData = null;
			m_pHorScrollHead = null;
		}
		m_pContainerMain = null;
		m_pScrollMain = null;
	}

	/**
	 * Parses rows split by "\n" and cells split by "\t" into new cell arrays. Rows are appended
	 * when nRow < 0, or inserted from nRow on. Returns the number of rows kept, or -1 on rejected
	 * input.
	 */
	@Override
	public int insertData(int nRow, String strData, boolean bBlink, boolean bFromAll) {
		// A blink color of 0 turns blinking off for this call.
		if( m_nBlinkColor == 0 ) bBlink = false;
		int rtnVal = 0;
		// Whitespace-only data is rejected unless it holds a tab, so a row of tabs inserts empty
		// cells.
		if(strData == null || (strData.trim().length() < 1 && !strData.contains("\t"))) {
			return -1;
		}
		
		if (nRow > m_arrGridInfo.size()) {
			return -1;
		}

		// nDefaultIndex below counts from the size before the insert, keeping each row's first
		// position for later reordering.
		String[] arrGridData = strData.split("\n");
		m_nValidRowCount = m_arrGridInfo.size();
		for(int i = 0; i< arrGridData.length; i++) {
			AxGridCellInfo[] pRow = new AxGridCellInfo[m_nColumnCount];
			String[] strTabs = arrGridData[i].split("\t");
			
			arrGridData[i] = null;
			int nAddRow = 0;
			// An appended row's index is the new last index. An inserted row goes at nRow + i, and
			// -1 is returned if that is past the end.
			if (nRow < 0) {
				m_arrGridInfo.add(pRow);
				nAddRow = m_arrGridInfo.size() - 1; //추가로 만든 열
			} else {
				nAddRow = nRow + i;
				if (nAddRow > m_arrGridInfo.size()) {
					return -1;
				}
				m_arrGridInfo.add(nAddRow, pRow);
			}
			for(int j = 0; j< m_nColumnCount; j++) {
				int col = j;
				
				// With bFromAll, tab j goes to the display column that m_hashColumnOrderIndex maps
				// it to. Tabs without a mapping are skipped, and their cell stays null.
				if( bFromAll ) {
					// 전체 컬럼 대상으로 데이터 삽입
					// column order 정보를 참조해서 컬럼 대응.
					if( m_hashColumnOrderIndex.get(col) != null ) {
						col = m_hashColumnOrderIndex.get(col);
					} else {
						col = -1;
					}

				}
	
				if (col >= 0) {
					pRow[col] = new AxGridCellInfo();
					pRow[col].nDefaultIndex = m_nValidRowCount + i;	//그리드 초기 구성 시 데이터의 원래 위치를 저장
					// Cells past the last tab are created but get no data or colors.
					if(j < strTabs.length) {
						pRow[col].strData = strTabs[j];
						pRow[col].strText = ObjectUtils.setOutput(getTranslate(strTabs[j]), m_arrColumnInfo[col].prop);
						setItemColor(pRow[col], nAddRow, col);
						
						// Rows after the insert point moved down one index, so their stripe
						// backgrounds are worked out again.
						if(m_bStripe) {
							//줄무늬 처리
							for (int k = nAddRow + 1; k < m_arrGridInfo.size(); k++) {
								setItemBackColor(m_arrGridInfo.get(k)[col], k, col);
							}
						}
						// The background is saved once; a cell already blinking keeps its first
						// saved color.
						if( bBlink == true ) {
							if (pRow[col].bBlink == false) {
								pRow[col].nSaveBackColor = pRow[col].nBackColor;
								pRow[col].nBackColor = m_nBlinkColor;
								pRow[col].bBlink = true;
							}
						}
					}
				}
			}
			// Message 1 carries the row index and the row array, sent 500 ms later.
			if( bBlink == true ) {
				Message msg = new Message();
				msg.what = 1;
				if( nRow < 0 ) {
					msg.arg1 = m_arrGridInfo.size() -1;
				} else {
					msg.arg1 = nRow + i;
				}
				msg.obj = m_arrGridInfo.get(msg.arg1);
				m_handlerBlink.sendMessageDelayed(msg, 500);
			}
		}
		rtnVal = arrGridData.length;
		m_nValidRowCount = m_arrGridInfo.size();
		
		// Surplus rows are dropped from the front when appending and from the end when inserting.
		// Example: limit 100, 98 rows, append 5 → 103, so 3 are dropped from the front and 2 is
		// returned. After dropping from the front every row index has shifted, so the stripes are
		// redone.
		if (m_nValidRowCount > m_nRowCount) {
			for (int i = m_nRowCount; i < m_nValidRowCount; i++) {
				if (nRow < 0) {
					m_arrGridInfo.remove(0);
				} else {
					m_arrGridInfo.remove(m_arrGridInfo.size() - 1);
				}
			}
			rtnVal -= m_nValidRowCount - m_nRowCount;
			m_nValidRowCount = m_nRowCount;
			if (nRow < 0)
				stripeRows();
		}
		return rtnVal;
	}
	
	/**
	 * The model changes at once. View work runs later on the handler thread, using the row count
	 * that insertData returned.
	 */
	@Override
	public void insertWithBlink(final int nRow, final String strData, final boolean isBlink, final boolean isFromAll) {
		// nAddRow may be -1 if the data was rejected.
		final int nAddRow = insertData(nRow, strData, isBlink, isFromAll);
		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				if (m_pView == null) {
					return;
				}
				try {
					// A pending data clean removes every row view from its parent and empties both
					// view lists before the new rows are added. Fixed rows come off the frame and
					// head; the rest come off the containers.
					if (m_bDataClean) {
						for (int i = 0; i < m_arrRowMain.size(); i++) {
							if (i < m_nFixedRow) {
								((FrameLayout)m_pView).removeView(m_arrRowMain.get(i));
								if (m_bHorScroll) {
									m_pHorHead.removeView(m_arrRowHor.get(i));
								}
							} else {
								m_pContainerMain.removeView(m_arrRowMain.get(i));
								if (m_bHorScroll && i < m_arrRowHor.size()) {
									m_pContainerHorData.removeView(m_arrRowHor.get(i));
								}
							}
						}
						m_arrRowMain.clear();
						if (m_bHorScroll) {
							m_arrRowHor.clear();
						}
						m_bDataClean = false;
					}
					int nOldValidRowCount = m_arrRowMain.size();
					// One view pair is made per kept row, placed in the fixed area while inside
					// the fixed rows and in the scroll containers otherwise.
					if (nAddRow > 0 ) {
						for (int i = 0; i < nAddRow; i++) {
							axGridRow pRow = null;
							axGridRow pRowHor = null;
							if (nRow < 0) {
								pRow = new axGridRow(m_context, m_arrRowMain.size(), AxGridValue.DataType.VERTICAL);
								m_arrRowMain.add(pRow);
								
								if (m_bHorScroll) {
									pRowHor = new axGridRow(m_context, m_arrRowHor.size(), AxGridValue.DataType.HORIZONTAL);
									m_arrRowHor.add(pRowHor);
								}
							} else {
								pRow = new axGridRow(m_context, nRow + i, AxGridValue.DataType.VERTICAL);
								m_arrRowMain.add(nRow+i, pRow);
								
								if (m_bHorScroll) {
									pRowHor = new axGridRow(m_context, nRow + i, AxGridValue.DataType.HORIZONTAL);
									m_arrRowHor.add(nRow+i, pRowHor);
								}
							}
							// Example: 2 fixed rows. Appending makes the first two views fixed;
							// inserting at row 1 makes that view fixed too.
							if (m_nFixedRow > 0 && 
								((nRow >= 0 && nRow + i < m_nFixedRow) || (nRow < 0 && m_arrRowMain.size() <= m_nFixedRow))) {
								((FrameLayout)m_pView).addView(pRow);
								if (m_bHorScroll) {
									m_pHorHead.addView(pRowHor);
								}
							} else {
								m_pContainerMain.addView(pRow);
								if (m_bHorScroll) {
									m_pContainerHorData.addView(pRowHor);
								}
							}
						}
	
					} else {
						// On -1, views are removed from the end while there are more views than
						// model rows, then the layout is redone. A zero count only redoes the
						// layout.
						if (nAddRow < 0) {
							for (int i = 0; i > nAddRow && m_arrRowMain.size() > m_arrGridInfo.size(); i--) {
								m_arrRowMain.remove(m_arrRowMain.size() - 1);
								if (m_bHorScroll) {
									m_arrRowHor.remove(m_arrRowHor.size() - 1);
								}
							}
						}
						updateGridLayout();
					}
					// The draw window runs 100 rows past the top row shown.
					m_nDrawEndIndex = m_pScrollMain.getDisplayTopRowIndex();
					m_nDrawEndIndex += 100;
					// After an insert, renumbering starts just past the new rows, because the rows
					// below shifted down. Appending under the limit gives nEnd equal to the view
					// count, so nothing is renumbered: new views already carry their index.
					int nEnd = nRow+nAddRow;
					if (nRow < 0) {
						// Appended at the row limit, the oldest rows were dropped from the front: every row has moved up.
						nEnd = m_nValidRowCount < m_nRowCount ? (nOldValidRowCount) + nAddRow : 0;
					}
					if( nEnd < 0) {
						nEnd = 0;
					}
					for (int i = nEnd;
						i < m_nValidRowCount && i < m_arrRowMain.size();
						i++) {
						// Rows pushed past the fixed boundary move from the fixed area into the
						// scroll containers. Example: fixed 2, insert 1 at row 0: old row 1 is now
						// index 2, and 2-1 < 2, so it moves.
						if (m_nFixedRow > 0
							&& i >= m_nFixedRow
							&& i - nAddRow<m_nFixedRow) {
							((ViewGroup) m_arrRowMain.get(i).getParent()).removeView(m_arrRowMain.get(i));
							m_pContainerMain.addView(m_arrRowMain.get(i));
							if (m_bHorScroll) {
								((ViewGroup) m_arrRowHor.get(i).getParent()).removeView(m_arrRowHor.get(i));
								m_pContainerHorData.addView(m_arrRowHor.get(i));
							}
						} 
						m_arrRowMain.get(i).setRow(i);
						m_arrRowMain.get(i).invalidate();
						if (m_bHorScroll) {
							m_arrRowHor.get(i).setRow(i);
							m_arrRowHor.get(i).invalidate();
						}
					}
				} catch(IllegalStateException e) {
					Log.w("Axis", "axGrid insert IllegalStateException");
				} catch(IndexOutOfBoundsException e) {
					Log.w("Axis", "axGrid insert IndexOutOfBoundsException");
					e.printStackTrace();
				}
			}
		});
		m_handler.post(m_runQueue);
	}

	/**
	 * Applies the current font size again and reformats every cell. Missing cells are created so
	 * every model slot holds a cell object; missing row views are built on the handler thread.
	 */
	@Override
	public void refresh() {
		int i = 0;
		int j = 0;
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(
				m_Prop.m_fontSize);
		for (i = 0; i < m_nColumnCount; i++) {
			m_arrColumnInfo[i].paintDataText.setTextSize(m_nFontSize);
			m_arrColumnInfo[i].paintHeadText.setTextSize(m_nFontSize);
		}

		// Text and colors are worked out again from strData, so changes in translation or format
		// settings show up.
		for (i = 0; i < m_arrGridInfo.size(); i++) {
			for (j = 0; j < m_nColumnCount; j++) {
				if (m_arrGridInfo.get(i)[j] == null) {
					m_arrGridInfo.get(i)[j] = new AxGridCellInfo();
				}
				m_arrGridInfo.get(i)[j].strText = ObjectUtils.setOutput(getTranslate(m_arrGridInfo.get(i)[j].strData),
				m_arrColumnInfo[j].prop);
				setItemColor(m_arrGridInfo.get(i)[j], i, j);
			}
		}
		// -1 clears the draw window.
		m_nDrawStartIndex = -1;
		m_nDrawEndIndex = -1;
		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				if (m_pView == null) {
					return;
				}
				try {
					// Creates the view pairs for model rows that have none yet, with the same
					// fixed/scroll placement as insertWithBlink, then draws the rows.
					if (m_nValidRowCount < m_arrGridInfo.size()) {
						m_nValidRowCount = m_arrGridInfo.size();
						if (m_arrRowMain.size() < m_nValidRowCount) {
							for (int i = m_arrRowMain.size(); i < m_nValidRowCount; i++) {
								axGridRow pRow = new axGridRow(m_context, i, AxGridValue.DataType.VERTICAL);
								m_arrRowMain.add(pRow);
								if (m_bHorScroll) {
									axGridRow pRowHor = new axGridRow(m_context, i, AxGridValue.DataType.HORIZONTAL);
									m_arrRowHor.add(pRowHor);
								}
								if (i < m_nFixedRow) {
									((FrameLayout) m_pView).addView(m_arrRowMain.get(i));
									if (m_bHorScroll) {
										m_pHorHead.addView(m_arrRowHor.get(i));
									}
								} else {
									m_pContainerMain.addView(m_arrRowMain.get(i));
									if (m_bHorScroll) {
										m_pContainerHorData.addView(m_arrRowHor.get(i));
									}
								}
							}
						}
					}
					drawRows();
				} catch (Exception e) {
					Log.w("Axis", "axGrid refresh Exception");
				}
			}
		});
		m_handler.post(m_runQueue);
	}

	/**
	 * Puts back the item list in its original order and runs setProperties again, which rebuilds
	 * the column info from it, then refresh.
	 */
	@Override
	public void reload() {
		if( m_Prop != null && m_pView != null) {
			m_Prop.m_item = null;
			m_Prop.m_item = m_arrOriginItems;
			m_pView.setProperties(m_Prop);
			refresh();
		}
	}
	
	/**
	 * Reorders columns from a "index:head:visible,…" string, where each entry's position becomes
	 * the new display position. Columns are matched by head text in the original items. Column
	 * info, cell arrays and items are rebuilt in the new order; the new item list is then applied
	 * and the view refreshed.
	 */
	@Override
	public boolean setGridOrderInfo(String strOrderInfo,
			boolean bNew) {
		
		if(super.setGridOrderInfo(strOrderInfo,bNew) == false) {
			return false;
		}
		
		// Empty row arrays are made first, so cells can be copied in column by column.
		String[] arrInfo = strOrderInfo.split(",");
		ArrayList<fmProperties.foLayoutProperties> orgItems = new ArrayList<fmProperties.foLayoutProperties>();
		ArrayList<AxGridCellInfo[]> orgData = new ArrayList<AxGridCellInfo[]>();
		AxGridColumnInfo[] orgInfos = new AxGridColumnInfo[m_nColumnCount];
		AxGridCellInfo[] tmpRow = null;
		
		for (int i = 0; i< m_arrGridInfo.size(); i++) {
			tmpRow = new AxGridCellInfo[m_nColumnCount];
			orgData.add(tmpRow);
		}
		
		try {
			// tmpArr holds the original indexes in reverse order. Unnamed columns are therefore
			// appended in descending index order: with 4 columns and only column 2 named, the rest
			// follow as 3, 1, 0.
			ArrayList<Integer> tmpArr = new ArrayList<Integer>();
			for (int i = 0; i < m_nColumnCount; i++) {
				tmpArr.add(0, i);
			}
			for (int i = 0; i < arrInfo.length; i++) {
				if (i >= m_nColumnCount) {
					break;
				}
				
				// Only the head and visibility fields are read; the leading index is ignored.
				String[] arrCol = arrInfo[i].split(":");
				String strColName = arrCol[1];
				int nVisible = Integer.parseInt(arrCol[2]);

				// The first original item with this head wins; entries past the column count are
				// ignored.
				int findIndex = -1;
				for (int j = 0; j < m_nColumnCount; j++) {
					if( m_arrOriginItems.get(j).m_head.equals(strColName)) {
						findIndex = j;
						break;
					}
				}
				if (findIndex >= 0) {
					
					//반드시 순서를 체크 마지막 인덱스값을 체크해야 됨.
					int nBefIndex = m_hashColumnOrderIndex.get(findIndex);
					
					//완료된 리스트 == 출력된 순서에대한 처리
					//원본 인덱스 순서에대한 재정렬 처리
					m_hashColumnOrderIndex.put(findIndex, i);
					
					// nBefIndex is the column's current display position, used to take its current
					// column info and cells.
					orgItems.add(m_arrOriginItems.get(findIndex)); //items order 변경
					tmpArr.remove(Integer.valueOf(findIndex));
					
					orgInfos[i] = m_arrColumnInfo[nBefIndex];
					for(int j = 0; j< m_arrGridInfo.size(); j++) {
						orgData.get(j)[i] = m_arrGridInfo.get(j)[nBefIndex];
					}
					
					int nLastOrg = orgItems.size() -1;
					// The string's visible flag sets or clears item property bit 2, which
					// setColumnInfo reads as visible.
					if (nVisible > 0) {
						orgItems.get(nLastOrg).m_properties |= 2L;
					} else {
						orgItems.get(nLastOrg).m_properties &= ((~2L) & orgItems.get(nLastOrg).m_properties); 
					}
				}
			}
			// Each unnamed column is placed after the named ones, taking the next free display
			// position.
			for (int i = 0; i < tmpArr.size(); i++) {
				//원본 인덱스 순서 재처리
				int nBefIndex = m_hashColumnOrderIndex.get(tmpArr.get(i));
				m_hashColumnOrderIndex.put(tmpArr.get(i), orgItems.size());
				
				orgItems.add(m_arrOriginItems.get(tmpArr.get(i)));
				
				// Example: 4 columns, 1 named, tmpArr [3,1,0]: positions 1, 2 and 3 in turn.
				orgInfos[m_nColumnCount + i - tmpArr.size()] = m_arrColumnInfo[nBefIndex];
				for(int j = 0; j< m_arrGridInfo.size(); j++) {
					orgData.get(j)[m_nColumnCount + i - tmpArr.size()] = m_arrGridInfo.get(j)[nBefIndex];
				}
			}
			
			// The current item list is emptied unless it is the original list, which reload still
			// needs.
			if (m_Prop.m_item != null && m_Prop.m_item != m_arrOriginItems) {
				m_Prop.m_item.clear();
			}
			m_Prop.m_item = null;
			m_Prop.m_item = orgItems;
			
			if (m_arrGridInfo != null) {
				m_arrGridInfo.clear();
			}
			m_arrGridInfo = null;
			m_arrGridInfo = orgData;
			
			m_arrColumnInfo = null;
			m_arrColumnInfo = orgInfos;

			// Makes free save the new order.
			m_bOrderInfoChanged = true; //순서 변경을 알리기 위한 값 설정

			if (m_pView != null) {
				m_pView.setProperties(m_Prop);
				refresh();
			}
		} catch (NumberFormatException e) {
			Log.w("Axis", "axGrid setGridOrderInfo NumberFormatException");
			orgItems.clear();
			return false;
		}
		
		return true;
	}

	/**
	 * Sets one cell, with nCol given in original column order. The model changes at once; missing
	 * row views are created, or the row is redrawn, on the handler thread.
	 */
	@Override
	public void setItemDataWithBlink(final String strData, final int nRow, int nCol, final boolean bApplyUI, final boolean bBlink) {
		// Rows at or past m_nRowCount and columns at or past the column count are ignored.
		if (nRow >= m_nRowCount || nCol >= m_nColumnCount ) {
			return;
		}else{
			// Maps the original column index to its current display column.
			final int nColi = m_hashColumnOrderIndex.get(nCol);
			
			boolean isBlink = bBlink;
			if( m_nBlinkColor == 0 ) isBlink = false;

			// Rows up to nRow are created with empty cells that already have stripe background
			// colors.
			if (m_arrGridInfo.size() <= nRow) {
				AxGridCellInfo[] pRow = null;
				for (int i = m_arrGridInfo.size(); i <= nRow; i++) {
		            pRow = new AxGridCellInfo[m_nColumnCount];
		            for (int j = 0; j < m_nColumnCount; j++) {
		                pRow[j] = new AxGridCellInfo();
		                pRow[j].nDefaultIndex = m_nValidRowCount + i;
		                setItemBackColor(pRow[j], i, j);
		            }
		            m_arrGridInfo.add(pRow);
		        }
		    }
		    
			// Unchanged data returns early, with no blink and no redraw.
			if (m_arrGridInfo.get(nRow)[nColi].strData != null && m_arrGridInfo.get(nRow)[nColi].strData.equals(strData)) {
				return;
			}
			m_arrGridInfo.get(nRow)[nColi].strData = strData;
			m_arrGridInfo.get(nRow)[nColi].strText = ObjectUtils.setOutput(getTranslate(strData),m_arrColumnInfo[nColi].prop);
			setItemColor(m_arrGridInfo.get(nRow)[nColi], nRow, nColi);
			
			// Message 2 carries row, display column and row array, so only that cell's blink is
			// ended 500 ms later.
			if( isBlink == true ) {
				if (m_arrGridInfo.get(nRow)[nColi].bBlink == false) {
					m_arrGridInfo.get(nRow)[nColi].nSaveBackColor = m_arrGridInfo.get(nRow)[nColi].nBackColor;
					m_arrGridInfo.get(nRow)[nColi].nBackColor = m_nBlinkColor;
					m_arrGridInfo.get(nRow)[nColi].bBlink = true;
				}
	            
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = nRow;
				msg.arg2 = nColi;
				msg.obj = m_arrGridInfo.get(nRow);
				m_handlerBlink.sendMessageDelayed(msg, 500);
			}

			m_runQueue.queue(new Runnable() {
				@Override
				public void run() {
					if (m_pView == null) {
						return;
					}
					// Creates view pairs until m_nValidRowCount passes nRow. Each view is built
					// with nRow, then given its real index through setRow, and placed in the fixed
					// or scroll area by that index.
					if (m_nValidRowCount <= nRow) {
						while (m_nValidRowCount <= nRow) {
			                axGridRow pRow = new axGridRow(m_context, nRow, AxGridValue.DataType.VERTICAL);
			                m_arrRowMain.add(pRow);
			                if (m_bHorScroll) {
			                	axGridRow pRowHor = new axGridRow(m_context, nRow, AxGridValue.DataType.HORIZONTAL);
			                	m_arrRowHor.add(pRowHor);
			                }
		                	removeViewFromParent(m_arrRowMain.get(m_nValidRowCount));
		                    if (m_bHorScroll) {
		                    	removeViewFromParent(m_arrRowHor.get(m_nValidRowCount));
		                    }
			                if (m_nValidRowCount < m_nFixedRow) {
			                	((FrameLayout)m_pView).addView(m_arrRowMain.get(m_nValidRowCount));
			                	if (m_bHorScroll) {
			                		m_pHorHead.addView(m_arrRowHor.get(m_nValidRowCount));
			                	}
			                } else {
			                	m_pContainerMain.addView(m_arrRowMain.get(m_nValidRowCount));
			                	if (m_bHorScroll) {
			                		m_pContainerHorData.addView(m_arrRowHor.get(m_nValidRowCount));
			                	}
			                }
			                m_arrRowMain.get(m_nValidRowCount).setRow(m_nValidRowCount);
			                if (m_bHorScroll) {
			                	m_arrRowHor.get(m_nValidRowCount).setRow(m_nValidRowCount);
			                }
			                m_nValidRowCount++;
			            }
			            // The draw window is stretched to the last row, and the layout is redone.
			            m_nDrawEndIndex = m_nValidRowCount-1;
			            updateGridLayout();
			        } else {
			        	drawRow(nRow);
			        }
				}
			});
			// Without bApplyUI, the runnable is queued on m_runQueue but m_runQueue is not posted
			// here.
			if( bApplyUI == true ) {
				m_handler.post(m_runQueue);
			}
		}
	}
	
}
