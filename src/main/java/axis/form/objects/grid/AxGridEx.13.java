package axis.form.objects.grid;
import android.view.MotionEvent;
import axis.form.util.ObjectUtils;

public class AxGridEx extends AxBaseGrid{

	private boolean m_bColumnDragMode = false;
	private int m_nDraggingColumn = -1;
	private int m_nDraggingColumnPosition = -1;
	public boolean m_bColumnDragged = false;
	private float m_fColumnDragX = -1;
	private int m_nMergeHeadCount = 0;
	
	public class axGridView extends AxGridView
	{
		// 다단헤더 항목의 수 설정 & 컬럼별로 입력된 자신의 셀을 위에 머지할 여부 구분 & 컬럼별로 자신의 머리글을 가로 방향으로 머지할 여부 구분
		private void setMergeInfo()
		{
			int i, j, k;
			for(i = 0 ; i < m_nColumnCount ; i++){
				if(!ObjectUtils.isEmpty(m_arrColumnInfo[i].prop.m_head)){
					String[] arrHeadText = null;
					// Each comma in the header text adds one header level; the deepest column sets
					// m_nMergeHeadCount, e.g. "A,B" and "A,B,C" give 3.
					arrHeadText = m_arrColumnInfo[i].prop.m_head.split(",");
					if(m_nMergeHeadCount < arrHeadText.length) m_nMergeHeadCount = arrHeadText.length;
				}
			}
			
			// Runs after the depth scan, so a single-row header height is multiplied by the
			// deepest level count; calling this twice would multiply it again.
			m_nHeadTotalHeight = m_nHeadTotalHeight * m_nMergeHeadCount;
			
			for( i = 0 ; i < m_nColumnCount ; i++ ){
				m_arrColumnInfo[i].arrMergeHeadText = new String[m_nMergeHeadCount];
				m_arrColumnInfo[i].arrMergeHeadVMerge = new boolean[m_nMergeHeadCount];
				m_arrColumnInfo[i].arrMergeHeadHMerge = new boolean[m_nMergeHeadCount];

				String[] arrHeadText = null;
				arrHeadText = m_arrColumnInfo[i].prop.m_head.split(",");
				for(j = 0 ; j < m_nMergeHeadCount ; j++){
					// Columns with fewer levels leave the deeper slots null, and null slots never
					// merge in either direction.
					if(j < arrHeadText.length){
						m_arrColumnInfo[i].arrMergeHeadText[j] = getTranslate(arrHeadText[j]);
					}
				}
			}

			for( i = 0 ; i < m_nColumnCount ; i++ ){
				if(m_arrColumnInfo[i].bVisible){
					for( k = 0 ; k < m_nMergeHeadCount ; k++){
						// Horizontal merge marks only the later columns, and stops at the first
						// column whose text differs or that sits in the other scroll area, so only
						// adjacent runs merge.
						for (j = i + 1; j < m_nColumnCount; j++) {
							if (m_arrColumnInfo[i].arrMergeHeadText[k] != null &&(m_arrColumnInfo[j].arrMergeHeadText[k] != null)
									&& m_arrColumnInfo[i].arrMergeHeadText[k].equals(m_arrColumnInfo[j].arrMergeHeadText[k])
									&& m_arrColumnInfo[i].bHorizontalScroll == m_arrColumnInfo[j].bHorizontalScroll ){	// 특정 영역(고정or가변)내에서 만 머지. 이기종간의 머지 금지
								m_arrColumnInfo[j].arrMergeHeadHMerge[k] = true;
							}else{
								break;
							}
						}
						
						// 다단 헤더에 값 있을 때 아래 row들 값도 같은지 비교해서 세로 방향 merge 판단 (세로로 머지된 단은 건너뜀)
						for (; k < m_nMergeHeadCount-1; k++) {
							if( m_arrColumnInfo[i].arrMergeHeadText[k] == null ) break;
							if( m_arrColumnInfo[i].arrMergeHeadText[k+1] == null ) break;
							if (m_arrColumnInfo[i].arrMergeHeadText[k].equals(m_arrColumnInfo[i].arrMergeHeadText[k+1])) {
								m_arrColumnInfo[i].arrMergeHeadVMerge[k+1] = true;
							}else{
								break;
							}
						}

					}
				}
			}
		}
		
		// multiline grid merge 정보 세팅  (grid column 별 꼬리글 일치 시 위에 머지할 여부 구분)
		private void setMultiLineMerge(int i)
		{
			int j;
			String strHint = m_arrColumnInfo[i].prop.m_hint.trim();
			
			for( j = i + 1 ; j < m_nColumnCount ; j++ ){
				if(m_arrColumnInfo[i].bHorizontalScroll == m_arrColumnInfo[j].bHorizontalScroll ){ // 특정 영역(고정or가변)내에서 만 머지
					if(ObjectUtils.isStringExist(m_arrColumnInfo[j].prop.m_name)){
						if(strHint.equals(m_arrColumnInfo[j].prop.m_name)){
							m_arrColumnInfo[i].nMultiLineMergeCount++;	// 멀티 로우 머지된 개수 조정
							m_arrColumnInfo[i].nMergeBelowColumn = j;
							m_arrColumnInfo[j].nMergeUpperColumn = i;
							m_arrColumnInfo[i].fCellHeight += m_arrColumnInfo[j].fCellHeight;
							m_arrColumnInfo[i].fHeadHeight += m_arrColumnInfo[j].fHeadHeight;
							
							if(m_arrColumnInfo[i].nMergeUpperColumn >= 0){
								int nUpperColumn = i;
								int nNextColumn = m_arrColumnInfo[nUpperColumn].nMergeUpperColumn;
								// Walks up the chain of columns merged above to find the topmost
								// one, which must also gain the added height; the walk stops when
								// an upper link is not matched by a below link.
								while(nNextColumn > 0){
									if(m_arrColumnInfo[nNextColumn].nMergeUpperColumn < 0) break;
									int nNextColumn2 = m_arrColumnInfo[nNextColumn].nMergeUpperColumn;
									if (m_arrColumnInfo[nNextColumn2].nMergeBelowColumn != nNextColumn) break;		// nNextColumn 위에 다른 열이 붙어있는데 그게 below가 다를 때.
									nNextColumn = nNextColumn2;
								}
								
								m_arrColumnInfo[nNextColumn].nMultiLineMergeCount++;	// 멀티 로우 머지된 개수 조정
								m_arrColumnInfo[nNextColumn].fCellHeight += m_arrColumnInfo[j].fCellHeight;
								m_arrColumnInfo[nNextColumn].fHeadHeight += m_arrColumnInfo[j].fHeadHeight;
							}
							
							float fIconWidth;
							if(m_arrColumnInfo[i].drawableHeadIconImage != null){
								// Icon width keeps the image's aspect ratio at the new header
								// height, e.g. height 60 with a 20x40 image gives a width of 30.
								fIconWidth = (float)(m_arrColumnInfo[i].fHeadHeight * m_arrColumnInfo[i].drawableHeadIconImage.getMinimumWidth() / m_arrColumnInfo[i].drawableHeadIconImage.getMinimumHeight());
								m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int)((int)(m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth) - fIconWidth), (int)m_arrColumnInfo[i].fHeadTop, (int)(m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth), (int)(m_arrColumnInfo[i].fHeadTop + m_arrColumnInfo[i].fHeadHeight));
							}
						}
					}
				}
			}
		}
		
		// 꼬리글이 일치하는 컬럼에 기준 컬럼의 2번 속성 비트를 그대로 적용
		private void setMultiLineMergeVisible(int i)
		{
			int j;
			String strHint = m_Prop.m_item.get(i).m_hint.trim();
			
			for( j = i + 1 ; j < m_nColumnCount ; j++ ){
				if(ObjectUtils.isStringExist(m_Prop.m_item.get(j).m_name)){
					if(strHint.equals(m_Prop.m_item.get(j).m_name)){
						// Clears bit 2 on the matching column and then copies bit 2 from column i,
						// so the result always equals column i's bit.
						if((m_Prop.m_item.get(j).m_properties & 2L) > 0)
						{
							m_Prop.m_item.get(j).m_properties -= 2L;
						}
						m_Prop.m_item.get(j).m_properties += (2L & m_Prop.m_item.get(i).m_properties);
					}
				}
			}
		}

		private void touchHeadDown(MotionEvent event)
		{
			if(!m_bPressed)
			{
				m_bPressed = true;
				m_nPressX = event.getX();
				m_nPressY = event.getY();
			}
			if(m_nPressY > m_nHeadTotalHeight )
			{
				m_nHitPos = 3;
				// Row index counts from the bottom of the header, e.g. with a header of 80, rows
				// of 40 and press Y 170, the row is 2.
				m_nSelectedRow = (int) (m_nPressY - m_nHeadTotalHeight) / m_nRowTotalHeight;
				m_nScriptRow = m_nSelectedRow;
			}else
				m_nHitPos = 4;
			
			int nColumnCount = m_nColumnCount;
			// While horizontal scrolling is active, only the fixed columns are hit-tested.
			if(m_bHorScroll)
				nColumnCount = m_nFixedColumn;
				
			// 눌린 위치에 해당하는 컬럼이 없으면 0번 컬럼을 선택
			m_nSelectedColumn = 0;
			m_nScriptColumn = 0;
			for(int i=0; i< nColumnCount; i++)
			{
				if(!m_arrColumnInfo[i].bVisible)
				{
					continue;
				}
				if(m_nPressX >= m_arrColumnInfo[i].fLeft && m_nPressX < m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth)
				{
					if(m_nPressY >= m_arrColumnInfo[i].fHeadTop && m_nPressY < m_arrColumnInfo[i].fHeadTop + m_arrColumnInfo[i].fHeadHeight)
					{
						m_nSelectedColumn = i;
						m_nScriptColumn = i;
						break;
					}
				}
			}
			//column drag시에 해당 column을 선택하고 drag 모드로 빠지게 한다.
			if(m_nPressY < m_nHeadTotalHeight && m_bColumnDragMode){
				m_bColumnDragged = true;
				m_nDraggingColumn = m_nSelectedColumn;
				m_nDraggingColumnPosition = m_nSelectedColumn;
				m_fColumnDragX = m_nPressX;
			}
			else {
				m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
			}
		}

		private boolean touchHeadMove(MotionEvent event)
		{
			if(m_bColumnDragged){
				m_fColumnDragX = event.getX();
				int nColumnCount = m_nColumnCount;
				if(m_bHorScroll)
					nColumnCount = m_nFixedColumn;
				int nPositon = 0;
				int nAccumulatedWidth = 0;
				int nLastColumnPosition = 0;
				int i=0;
				// nPositon counts every column, hidden ones included, so the drop position is a
				// column index; widths add up only for visible columns, starting at x = 0.
				for(i=0; i < nColumnCount; i++, nPositon++){
					if(!m_arrColumnInfo[i].bVisible)
						continue;
					int nLastColumnWidth = (int)m_arrColumnInfo[i].fWidth;
					if(m_fColumnDragX >= nAccumulatedWidth
						&& m_fColumnDragX < (nAccumulatedWidth + nLastColumnWidth)){
						break;
					}
					if(i == nColumnCount - 1){
						nLastColumnPosition = nPositon;
					}
					nAccumulatedWidth += nLastColumnWidth;
				}
				// 드래그 위치가 모든 컬럼 밖이면 마지막 컬럼 위치를 사용
				if(i >= nColumnCount) nPositon = nLastColumnPosition;
				
				m_nDraggingColumnPosition = nPositon;
				invalidate();
				
				// Each valid row is redrawn as well, so the dragged column's cells follow the
				// header.
				for(i = 0; i<m_nValidRowCount; ++i){
					m_arrRowMain.get(i).invalidate();
				}

			}
			return true;
		}
	}

}
