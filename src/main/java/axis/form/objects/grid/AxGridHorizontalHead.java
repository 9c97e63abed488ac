/*
 * Draws and sizes the header strip above the grid body. Drawing is delegated to the grid's merged
 * or plain head routine, then the bottom, top and optional left border lines are added. The
 * measured height covers the head plus the fixed rows, and also the append view when the append
 * row falls among the fixed rows.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 그리드 컨테인너 레이아웃 중 상단에 고정된 모습을 갖는 헤더 부분을 그리는 컨테이너로 서사용됨. 
 */
public class AxGridHorizontalHead extends FrameLayout {

	private AxBaseGrid m_pGrid = null;
	public AxGridHorizontalHead(Context context, AxBaseGrid grid) {

		super(context);
		m_pGrid = grid;

	}
	@Override
	public void onDraw(Canvas canvas) {
		// A zero or negative head height skips all drawing, including the border lines.
		if(m_pGrid.m_nHeadTotalHeight <=0) return;
		// Merged drawing runs only for an AxGridEx with m_bMerge set, and covers the columns from
		// the first non-fixed one to the last.
		if(m_pGrid instanceof AxGridEx && ((AxGridEx)m_pGrid).m_bMerge) {
			((AxGridEx)m_pGrid).drawHeadMerge(canvas, m_pGrid.m_nFixedColumn, m_pGrid.m_nColumnCount-1, true);
		}else {
			m_pGrid.drawHead(canvas,true);
		}
		// The separator goes on the head's last pixel row, at height minus 1, so it stays inside
		// the head area.
		canvas.drawLine(0, m_pGrid.m_nHeadTotalHeight-1, getWidth(), m_pGrid.m_nHeadTotalHeight-1	, m_pGrid.m_paintLine);
		canvas.drawLine(0, 0, getWidth(), 0, m_pGrid.m_paintBorderLine );
		
		// 고정 열이 없고 세로선을 쓰는 그리드일 경우 헤드 왼쪽 테두리 라인을 그려줌.
		if(m_pGrid.m_nFixedColumn == 0 && m_pGrid.m_bVerLine) {
			canvas.drawLine(0, 0, 0, m_pGrid.m_nHeadTotalHeight-1	, m_pGrid.m_paintBorderLine);
		}
		
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(m_pGrid instanceof AxGridEx && ((AxGridEx)m_pGrid).m_bAppend) {
			// Here the append view sits among the fixed rows, so its height belongs to the header
			// and not to the container. For example, a head of 40 with 2 fixed rows of 30 and an
			// append view of 50 gives 40+60+50 = 150.
			if(((AxGridEx)m_pGrid).m_nAppendRow < m_pGrid.m_nFixedRow )
				setMeasuredDimension(m_pGrid.m_nHorScrollContainerWidth, m_pGrid.m_nHeadTotalHeight+ (m_pGrid.m_nFixedRow)*m_pGrid.m_nRowTotalHeight	 + ((AxGridEx)m_pGrid).m_nAppendViewHeight);
			else
				setMeasuredDimension(m_pGrid.m_nHorScrollContainerWidth, m_pGrid.m_nHeadTotalHeight+ (m_pGrid.m_nFixedRow)*m_pGrid.m_nRowTotalHeight);
		}else {
			setMeasuredDimension(m_pGrid.m_nHorScrollContainerWidth, m_pGrid.m_nHeadTotalHeight+ (m_pGrid.m_nFixedRow)*m_pGrid.m_nRowTotalHeight	);
		}
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}		
	}

}
