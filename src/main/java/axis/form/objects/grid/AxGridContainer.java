/*
 * Sizes the grid's scrollable body from the grid's own row metrics instead of the incoming measure
 * specs. The width is the grid width or the horizontal scroll width, depending on the data type.
 * The height covers the non-fixed rows plus any append view, and is never less than the scroll
 * viewport height. In vertical mode it also turns the vertical scroll bar on or off.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import axis.form.objects.grid.AxGridValue.DataType;
import axis.form.objects.grid.AxGridValue.GridType;

/**
 * 
 * 이 클래스는 Grid ( & GridEx)의 수직, 수평 크기 조절을 위해 AxGrid ( & AxGridEx)가  Padding을 가진 AxGridContainer로 한번 랩핑 되도록 하며
 * ScrollPane에 위치시킨다. 이렇게 하면 AxGrid, AxGridEx에서는 크기를 신경쓸 필요 없으며 Row, Column 정보를 반영하여 Grid내용 만을 그려준다.
 * 스크롤의 사이즈는 Container인  GridContainer에서 담당하는 것. 
 *
 */
public class AxGridContainer extends FrameLayout {
	public DataType m_type = DataType.VERTICAL;
	public GridType m_gridType = GridType.Grid;
	public AxBaseGrid m_pGrid = null;
	/**
	 * The grid must be non-null, and gridType must be GridEx only when the grid really is an
	 * AxGridEx, because onMeasure casts on that flag.
	 */
	public AxGridContainer(Context context, AxBaseGrid grid,DataType type,GridType gridType) {
		super(context);
		m_type = type;
		m_gridType = gridType;
		m_pGrid = grid;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = 0;
		int heightSize = 0;
		switch(m_type) {
			case VERTICAL:
				widthSize = m_pGrid.m_nWidth-1;
				if(m_pGrid.m_nValidRowCount == 0) {
					heightSize = 0;
				}else {
					
					// Fixed rows are subtracted because AxGridHorizontalHead measures them into
					// the header. For example, a row height of 30 with 10 valid rows and 2 fixed
					// rows gives 30*8+1 = 241, and an append view of 50 whose append row is at or
					// after the fixed rows makes it 291.
					if(m_gridType == GridType.GridEx && ((AxGridEx)m_pGrid).m_bAppend) {
						if(((AxGridEx)m_pGrid).m_nAppendRow>= m_pGrid.m_nFixedRow )
							heightSize = 1 + m_pGrid.m_nRowTotalHeight * (m_pGrid.m_nValidRowCount -m_pGrid.m_nFixedRow ) + ((AxGridEx)m_pGrid).m_nAppendViewHeight;
						else
							heightSize = 1 + m_pGrid.m_nRowTotalHeight * (m_pGrid.m_nValidRowCount -m_pGrid.m_nFixedRow );
					}else {
						heightSize = m_pGrid.m_nRowTotalHeight*(m_pGrid.m_nValidRowCount-m_pGrid.m_nFixedRow) + 1;
					}
					
				}
				// The values are ints, so a difference below 1 means equal, and the bar is turned
				// off. If the content is shorter than the viewport, the bar keeps its current
				// state.
				if(Math.abs(heightSize-m_pGrid.m_nVScrollHeight) < 1 ) {
					m_pGrid.m_pScrollMain.setVerticalScrollBarEnabled(false);
				}else if(heightSize > m_pGrid.m_nVScrollHeight) {
					m_pGrid.m_pScrollMain.setVerticalScrollBarEnabled(true);
				}
				break;
			case HORIZONTAL:
				// Horizontal mode computes the same heights but never changes the scroll bar.
				widthSize = m_pGrid.m_nHorScrollContainerWidth-1;
				if(m_pGrid.m_nValidRowCount == 0) {
					heightSize = 0;
				}else {		
					if(m_gridType == GridType.GridEx && ((AxGridEx)m_pGrid).m_bAppend) {
						if(((AxGridEx)m_pGrid).m_nAppendRow>= m_pGrid.m_nFixedRow )
							heightSize = m_pGrid.m_nRowTotalHeight * (m_pGrid.m_nValidRowCount -m_pGrid.m_nFixedRow ) + ((AxGridEx)m_pGrid).m_nAppendViewHeight + 1;
						else
							heightSize = m_pGrid.m_nRowTotalHeight * (m_pGrid.m_nValidRowCount -m_pGrid.m_nFixedRow ) + 1;
					}else {
						heightSize = m_pGrid.m_nRowTotalHeight*(m_pGrid.m_nValidRowCount-m_pGrid.m_nFixedRow) + 1;
					}
				}
				break;
		}
		setMeasuredDimension(widthSize, Math.max(m_pGrid.m_nVScrollHeight, heightSize));
		
		// Children are measured with the original specs, not with the size computed above.
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}	
	}

}
