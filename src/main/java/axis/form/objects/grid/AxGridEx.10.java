package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.util.ObjectUtils;

public class AxGridEx extends AxBaseGrid {

	public class axGridRow extends AxGridRow 
	{
		@Override
		public void drawRow(Canvas canvas) {
			float fRowTopY = m_nRowTotalHeight;
			boolean bHorzontal = (m_type == AxGridValue.DataType.HORIZONTAL) ? true : false;
			int nBackControl = 0;
			// With selection style 1 the whole row is filled with the selection colour, and
			// per-cell backgrounds are skipped so they do not hide it.
			if (m_nRow == m_nSelectedRow && m_nSelectionStyle == 1) {
				m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha));
				//Draw Selected Color Background
				canvas.drawRect(0, 0, getWidth(), getHeight(), m_paintBack);
				nBackControl = 1;
			}
			
			/*****************************************
			 * Draw Cell Background, Image, Control, Text
			 * *************************************/
			float fColLeftX = 0F;
			for (int nColumn = 0;nColumn < m_nColumnCount;nColumn++) {
				if(nColumn != m_nDraggingColumn && m_arrColumnInfo[nColumn].bVisible 
						&& m_arrColumnInfo[nColumn].nMergeUpperColumn < 0 && bHorzontal == m_arrColumnInfo[nColumn].bHorizontalScroll){
					float fColWidth = m_arrColumnInfo[nColumn].fWidth;
					float fColTopY	= m_arrColumnInfo[nColumn].fCellTop;
					float fCellHeight = m_arrColumnInfo[nColumn].fCellHeight;
					// Merged multi-line cell: use its own height from here on
					if (m_arrColumnInfo[nColumn].nMultiLineMergeCount > 0) fRowTopY = fCellHeight;
					// While a column is dragged, the columns it passes over shift by the dragged
					// column's width so the gap follows the finger. Dragging left (target position
					// before the source) moves them right, and dragging right moves them left.
					if (m_nDraggingColumn >= 0 && nColumn < m_nDraggingColumn && nColumn >= m_nDraggingColumnPosition) {
						fColLeftX = m_arrColumnInfo[nColumn].fLeft + m_arrColumnInfo[m_nDraggingColumn].fWidth;
					} else if (nColumn > m_nDraggingColumn && nColumn <= m_nDraggingColumnPosition) {
						fColLeftX = m_arrColumnInfo[nColumn].fLeft - m_arrColumnInfo[m_nDraggingColumn].fWidth;
					} else {
						fColLeftX = m_arrColumnInfo[nColumn].fLeft;
					}
					
					if (nBackControl == 0 ) {
						if (m_arrGridInfo.get(m_nRow)[nColumn] != null) {
							// Blink style 1 fills the cell with its saved background, then
							// outlines it in the text colour. The stroke is inset by half its
							// width so the full line stays inside the cell.
							if(m_arrGridInfo.get(m_nRow)[nColumn].bBlink && m_nBlinkStyle == 1) { //Fill box
								m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[nColumn].nSaveBackColor);
								
								float fnStrokeWidth = AxisLayout.sharedLayout().convertToWidth(2);
								float fn2Stroke = fnStrokeWidth/2;
								canvas.drawRect(fColLeftX, fColTopY, fColLeftX + fColWidth, fColTopY + fRowTopY, m_paintBack);
								
								m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[nColumn].nTextColor);
								
								m_paintBack.setStrokeWidth(fnStrokeWidth);
								
								m_paintBack.setStyle(Paint.Style.STROKE);
								canvas.drawRect(fColLeftX + fn2Stroke
										, fColTopY + fn2Stroke
										, fColLeftX + fColWidth - fn2Stroke
										, fColTopY + fRowTopY- fn2Stroke
										, m_paintBack);
								// The shared paint is put back to a zero-width fill here, because
								// later background draws reuse the same object.
								m_paintBack.setStrokeWidth(0);
								m_paintBack.setStyle(Paint.Style.FILL);
							} else {
								m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[nColumn].nBackColor);
								canvas.drawRect(fColLeftX, fColTopY, fColLeftX + fColWidth, fColTopY + fRowTopY, m_paintBack);
							}
						}
						
					}
					
					drawRowBackImage(canvas, nColumn, fColLeftX,fColTopY,fColWidth,fRowTopY);
					drawRowControl(canvas, nColumn, fColLeftX,fColTopY,fColWidth,fRowTopY);
					drawRowText(canvas, nColumn, fColLeftX,fColTopY,fColWidth,fRowTopY);
				} else if (m_arrColumnInfo[nColumn].customObjectConstructor != null && m_arrGridInfo.get(m_nRow)[nColumn].customGridItem != null) {
					m_arrGridInfo.get(m_nRow)[nColumn].customGridItem.setVisible(m_arrColumnInfo[nColumn].bVisible);
				}
			}
			
			// Lines are drawn in a second pass so that no later column's background rectangle
			// paints over a neighbour's divider.
			for (int nColumn = 0;nColumn < m_nColumnCount;nColumn++) {
				if(nColumn != m_nDraggingColumn && m_arrColumnInfo[nColumn].bVisible 
						&& m_arrColumnInfo[nColumn].nMergeUpperColumn < 0 && bHorzontal == m_arrColumnInfo[nColumn].bHorizontalScroll){
					float fColWidth = m_arrColumnInfo[nColumn].fWidth;
					float fColTopY	= m_arrColumnInfo[nColumn].fCellTop;
					if (m_nDraggingColumn >= 0 && nColumn < m_nDraggingColumn && nColumn >= m_nDraggingColumnPosition) {
						fColLeftX = m_arrColumnInfo[nColumn].fLeft + m_arrColumnInfo[m_nDraggingColumn].fWidth;
					} else if (nColumn > m_nDraggingColumn && nColumn <= m_nDraggingColumnPosition) {
						fColLeftX = m_arrColumnInfo[nColumn].fLeft - m_arrColumnInfo[m_nDraggingColumn].fWidth;
					} else {
						fColLeftX = m_arrColumnInfo[nColumn].fLeft;
					}
					
					//****************************************
					//*     Inner Line 구현                  *
					//****************************************
					if (m_arrGridInfo.get(m_nRow)[nColumn] != null) {
						if(m_bMultiLine && m_bInnerLine) {
							if(m_arrColumnInfo[nColumn].nMergeUpperColumn < 0) {
								if(fColTopY > 0) {
									canvas.drawLine(fColLeftX, fColTopY - 1, fColLeftX + fColWidth, fColTopY - 1, m_paintInnerLine);
								}
								
							}
						}
						
						// Horizontal-line, divider and border decoration below is clipped by grid
						// type: a VERTICAL row draws only left of the horizontal-scroll start, and
						// a HORIZONTAL row only inside the scroll container width.
						if (m_type != AxGridValue.DataType.VERTICAL || fColLeftX < m_nHorScrollStartX)  {
							if (m_type != AxGridValue.DataType.HORIZONTAL || fColLeftX < AxGridEx.this.m_nHorScrollContainerWidth) {
								//****************************************
								//*     Vertical Line 구현               *
								//****************************************
								if (m_bVerLine && m_nVerticalLineOption == 0) {//기본Grid Vertical Line
									int nRectLeft = (int)(m_arrColumnInfo[nColumn].fLeft + m_arrColumnInfo[nColumn].fWidth);
									fColLeftX = nRectLeft;
									if ((m_type != AxGridValue.DataType.VERTICAL || nRectLeft < m_nWidth)
											&& (m_type != AxGridValue.DataType.HORIZONTAL || nRectLeft < AxGridEx.this.m_nHorScrollContainerWidth))
									{
										if(!m_bMultiLine) {
											canvas.drawLine(nRectLeft, 0, nRectLeft, fColTopY + m_nRowTotalHeight-1, m_paintLine);
											canvas.drawLine(0, 0, 0, fColTopY + m_nRowTotalHeight-1, m_paintLine);
										} else {
											canvas.drawLine(nRectLeft, fColTopY, nRectLeft, fColTopY + m_arrColumnInfo[nColumn].fCellHeight - 1, m_paintLine);
											canvas.drawLine(0, 0  , 0, fColTopY + m_arrColumnInfo[nColumn].fCellHeight - 1, m_paintLine);
										}
										
									}
								}
							}
						}
						
					}
				}
			}
			
			//**************************************************
			//*		Selected Row Box 표현                    *
			//**************************************************
			if (m_nRow == m_nSelectedRow && m_nSelectionStyle == 2) {
				
				//Up--Down Line
				int nRowBottomY = this.getHeight()-1;
				// The last valid row pulls its bottom line up one more pixel so it still shows
				// above the grid's lower edge.
				if (m_nRow == m_nValidRowCount-1) nRowBottomY -= 1;
				
				m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha));
				if (m_type == AxGridValue.DataType.VERTICAL) {
					canvas.drawLine(1, 1, getWidth()-1, 1	, m_paintBack );
					canvas.drawLine(1, nRowBottomY, getWidth()-1, nRowBottomY, m_paintBack );
					//Top-Bottom Link Line
					canvas.drawLine(1, 1, 1, nRowBottomY, m_paintBack );
					if (m_bHorScroll == false)
						canvas.drawLine(getWidth() - 1, 1, getWidth() - 1, nRowBottomY, m_paintBack );
				} else {
					int nMainGridScrollX = AxGridEx.this.m_pHorScrollData.getScrollX();
					// The right edge of the selection box follows the main grid's scroll offset.
					// This keeps it at the visible right border of the scrolling area instead of
					// at the end of the content.
					float fRightX = nMainGridScrollX + (AxGridEx.this.m_nWidth - AxGridEx.this.m_nHorScrollStartX) - 2;
					if (m_nFixedColumn == 0)
						canvas.drawLine(1, 1, 1, nRowBottomY, AxGridEx.this.m_paintBack);
					
					canvas.drawLine(1, 1, getWidth()- 1, 1	, m_paintBack );
					canvas.drawLine(1, nRowBottomY, getWidth() - 1, nRowBottomY	, m_paintBack );
					canvas.drawLine(fRightX, 1, fRightX, nRowBottomY, AxGridEx.this.m_paintBack);
					
				}
			}
			
			//**************************************************
			//*		Image Select Box                         *
			//**************************************************
			if (m_nRow == m_nSelectionRow && m_strSelectionBoxImg.trim().length() > 0) {
				drawRowSelectImg(m_Imanager,canvas, getWidth(),getHeight());
			}
			
			//**************************************************
			//*     Scroll Grid 일 경우 Vertical Line 갯수 일치시키기
			//**************************************************
			if (m_bVerLine && m_nVerticalLineOption == 0 && m_bHorScroll && m_type == AxGridValue.DataType.VERTICAL ) { //기본Grid Vertical Line
				canvas.drawLine(fColLeftX-1 ,0, fColLeftX-1, getHeight() , m_paintLine);
			}
			
			//region 목록의 Horizontal Line...
			if (m_bHorLine && m_nDraggingRow != m_nRow && m_nAppendRow != m_nRow)
			{
				// Selection style 2 already draws its own bottom border, so the row separator is
				// skipped for that row. It is also skipped for a row being dragged or appended.
				if (m_nSelectedRow != m_nRow || m_nSelectionStyle != 2)
				{
					int nY = getHeight()-1;
					if (m_nRow == m_nValidRowCount-1) nY -= 1;
					canvas.drawLine(0, nY, getWidth(), nY, m_paintLine);
				}
			}
		}
	
		@Override
		public void drawRowDragColumn(Canvas canvas)
		{
			float fColWidth = m_arrColumnInfo[m_nDraggingColumn].fWidth;
			// The dragged column is centred on the finger's x position, for example finger at 300
			// with width 80 gives a start of 260.
			float fStartX = m_fColumnDragX - (fColWidth / 2.0F);
			m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[m_nDraggingColumn].nBackColor);
			canvas.drawRect(fStartX + 1, 0, (fStartX + fColWidth) - 1, getHeight(), m_paintBack);
			
			// Sign kinds drawn with the symbol box inset
			int nSignKind = (int) (m_arrColumnInfo[m_nDraggingColumn].prop.m_subAttribute & 0x0FF0L);
			switch(nSignKind) {
				case 64:
				case 96:
				case 80:
				case 112:
					ObjectUtils.drawSignWithInset(m_context, canvas, 
							m_arrGridInfo.get(m_nRow)[m_nDraggingColumn].strData, 
							m_arrGridInfo.get(m_nRow)[m_nDraggingColumn].strText, 
							false, m_paintBack, 
							new Rect((int)fStartX,0, (int)(fStartX + fColWidth), m_nRowTotalHeight), 
							m_arrColumnInfo[m_nDraggingColumn].rectInset,
							m_arrColumnInfo[m_nDraggingColumn].paintDataText.getTextSize(), m_arrColumnInfo[m_nDraggingColumn].prop);
					break;
			}
			
			/* Grid 의 Column Drag 이동시 Inset 을 반영하여 drawTextWithInset() 로 Text 를 그림 */
			ObjectUtils.drawTextWithInset(canvas, 
					m_arrColumnInfo[m_nDraggingColumn].paintDataText, 
					m_arrGridInfo.get(m_nRow)[m_nDraggingColumn].strText, 
					fStartX, 
					0, 
					fColWidth, 
					getHeight(), 
					m_arrColumnInfo[m_nDraggingColumn].rectInset,
					m_arrColumnInfo[m_nDraggingColumn].prop.m_dataAlignment,
					m_arrColumnInfo[m_nDraggingColumn].nDataFontStyle,
					m_arrColumnInfo[m_nDraggingColumn].bResize);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			int nAction = event.getAction();
			switch (nAction)
			{
				case MotionEvent.ACTION_DOWN:
					touchRowDown(event);
					// Every press reports event 106 to the owning grid, and the row consumes the
					// whole gesture by returning true.
					ObjectUtils.eventCall(m_pSelf, 106);	
					return true;
				case MotionEvent.ACTION_MOVE:
					touchRowMove(event);
					return true;
				case MotionEvent.ACTION_UP:
					touchRowUp();
					// A release after a cancel notice only clears the flag, so event 107 is not
					// sent for that gesture.
					if (m_bSendCancelEvent) {
						m_bSendCancelEvent = false;
					} else {
						ObjectUtils.eventCall(m_pSelf, 107);	
					}
					break;
				// A cancel drops the press and clears the selected row and column, so no stale
				// highlight remains after a parent takes over the gesture.
				case MotionEvent.ACTION_CANCEL:
					m_bTouchCancelCalled = true;
					m_fTouchCancelY = event.getY();
					
					invalidate();
					
					AxGridEx.this.m_bPressed = false;
					AxGridEx.this.m_nPressX = -1;
					AxGridEx.this.m_nSelectedColumn = -1;
					AxGridEx.this.m_nSelectedRow = -1;
					break;
			}
			
			// When selection is shown, the paired row in the other scroll half is also redrawn so
			// both halves show the same selection state. The index is checked first because that
			// list may be shorter.
			if (m_nSelectionStyle != 0) {
				switch(m_type) {
				case HORIZONTAL :
					this.invalidate();
					if(AxGridEx.this.m_bHorScroll == true
					&& AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowHor, m_nRow)) {
						AxGridEx.this.m_arrRowHor.get(m_nRow).invalidate();
					}
					break;
					
				case VERTICAL :
					this.invalidate();
					if(AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowMain, m_nRow)) {
						AxGridEx.this.m_arrRowMain.get(m_nRow).invalidate();
					}
					break;
				}
			}
			
			// Falling through to false lets the parent receive the up and cancel events.
			return false;
		}
	}
	
	public class axGridView extends AxGridView {

		public axGridView(Context context, fmProperties.foLayoutProperties cLayout, Rect tagRect) {
			super(context, cLayout, tagRect, (AxBaseGrid) AxGridEx.this.m_pSelf);
		}

	}

	private int m_nDraggingRow		= -1;
	private int m_nDraggingColumn	= -1;
	private int m_nDraggingColumnPosition	= -1;
	private float m_fColumnDragX	= -1;

	public int m_nAppendRow 	= -1;

	private AxisImageManager m_Imanager = null;

	private boolean	m_bMultiLine	= false;
	private boolean	m_bInnerLine = false;
}
