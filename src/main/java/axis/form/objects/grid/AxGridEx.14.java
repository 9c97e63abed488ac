package axis.form.objects.grid;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.util.ObjectUtils;
import java.util.ArrayList;

public class AxGridEx extends AxBaseGrid
{
    private AxisImageManager m_Imanager = null;				//이미지관리 오브젝트

    private float 	m_nHeadHeight = 0;							//Head높이값(1줄높이)-멀티라인 처리시 사용
    private float 	m_nRowHeight = 0;							//Row높이값(1줄높이)-멀티라인 처리시 사용

    private boolean	m_bColumnDragMode 			= false;		//컬럼이동을 제어하는 플래그
    private int 	m_nDraggingColumn 			= -1;			//이동대기상태의 컬럼을 저장하는 변수
    private int 	m_nDraggingColumnPosition 	= -1;			//이동하고자 하는 컬럼의 위치를 저장하는 변수

    public boolean	m_bColumnDragged			= false;		//컬럼이동의 플래그
    public boolean  m_bMerge					= false;		//Head 병합 기능
    private boolean m_bMultiLine				= false;		//멀티라인 기능
    private boolean m_bInnerLine				= false;		//각각의셀마다 선그리기 기능

 
    public class axGridView extends AxGridView
    {

        @Override
        public boolean dispatchTouchEvent(MotionEvent event)
        {
            // The flag is used once: it is cleared and this one event is handed to the parent's
            // intercept check instead of the grid.
            if(m_bHorScrollEnd){
                m_bHorScrollEnd = false;
                return ((ViewGroup)getParent()).onInterceptTouchEvent(event);
            }else{
                return super.dispatchTouchEvent(event);
            }
        }

        @Override
        public void onDraw(Canvas canvas)
        {
            canvas.drawColor((int)AxisColor.getColor(AxGridEx.this.m_Prop.m_paintColor, AxGridEx.this.m_Prop.m_alpha));

            // COMBINE 스타일일 때 Head를 그린다
            if(m_style == AxGridValue.GridStyle.COMBINE && m_nFixedColumn > 0 && m_nHeadTotalHeight > 0) {

                // In COMBINE style, only the fixed columns 0 to m_nFixedColumn-1 have their head
                // drawn here.
                if (m_bMerge) drawHeadMerge(canvas, 0, m_nFixedColumn - 1, false);
                else drawHead(canvas, false);

                canvas.drawLine(0, m_nHeadTotalHeight - 1, m_nWidth, m_nHeadTotalHeight - 1, m_paintLine); //행선을 그린다.
            }

            // Border선을 그린다.
            canvas.drawLine(0, 0, m_nWidth - 1, 0, m_paintBorderLine); //가로선을 그린다
            if(m_bVerLine) {
                canvas.drawLine(0, 0, 0, m_nHeight - 1, m_paintBorderLine); //수직선을 그린다.
                canvas.drawLine(m_nWidth - 1, 0, m_nWidth - 1, m_nHeight, m_paintBorderLine); //수직선을 그린다.
            }
            canvas.drawLine(0, m_nHeight - 1, m_nWidth, m_nHeight - 1, m_paintBorderLine); //가로선을 그린다

        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // While either direction is scrolling, the touch is left to the scroll views.
            if(m_bHorScrolling || m_bVerScrolling)	return false;

            int action = event.getAction();

            switch(action)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    touchHeadDown(event);
                    return true;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    return touchHeadMove(event);
                }
                case MotionEvent.ACTION_UP:
                {
                    touchHeadUp(event);
                    break;
                }
            }

            return false;
        }

        private void touchHeadUp(MotionEvent event)
        {
            // Clears any pending long-press message, so a release does not later trigger the
            // long-press action.
            m_handlerLongTab.removeMessages(0);

            if(m_bColumnDragged)
            {
                // When source equals target, no shifting happens, but the move event still fires
                // and the drag state is still cleared below.
                if(m_nDraggingColumn != m_nDraggingColumnPosition) //이동위치가 같지 않으면 이동처리
                {
                    AxGridColumnInfo tmpDragCol = m_arrColumnInfo[m_nDraggingColumn];

                    //선택한 컬럼왼쪽으로 이동
                    if(m_nDraggingColumn > m_nDraggingColumnPosition)
                    {
                        //열-셀정보 왼쪽으로 이동
                        for(int i = m_nDraggingColumn; i > m_nDraggingColumnPosition; i--)
                        {
                            m_arrColumnInfo[i] = m_arrColumnInfo[i-1];
                        }
                    }
                    else//선택한 컬럼오른쪽으로 이동
                    {
                        //열-셀정보 오른쪽으로 이동
                        for(int i = m_nDraggingColumn; i < m_nDraggingColumnPosition; i++)
                        {
                            m_arrColumnInfo[i] = m_arrColumnInfo[i+1];
                        }
                    }
                    // Single-slot rotation: the dragged column is saved first, every column
                    // between source and target shifts one place toward the source, then the saved
                    // one fills the target. For example, moving 1 to 3 gives [0,2,3,1,4].
                    m_arrColumnInfo[m_nDraggingColumnPosition] = tmpDragCol; //이동하려는 위치에 임시변수에 보관한 이동하려는 컬럼정보를 대체한다.

                    // Each valid row's cell array gets the same rotation as m_arrColumnInfo, so
                    // header info and cell data stay aligned column for column. Rows at or past
                    // m_nValidRowCount are left untouched.
                    for(int row = 0; row < m_nValidRowCount; row++)
                    {
                        AxGridCellInfo[] tmpDragCells  = m_arrGridInfo.get(row);
                        AxGridCellInfo tmpDragCell = tmpDragCells[m_nDraggingColumn];

                        //선택한 컬럼오른쪽으로 이동
                        if(m_nDraggingColumn < m_nDraggingColumnPosition)
                        {
                            for(int i = m_nDraggingColumn; i < m_nDraggingColumnPosition; i++)
                            {
                                m_arrGridInfo.get(row)[i] = m_arrGridInfo.get(row)[i+1];
                            }
                        }
                        else//선택한 컬럼왼쪽으로 이동
                        {
                            for(int i = m_nDraggingColumn; i > m_nDraggingColumnPosition; i--)
                            {
                                m_arrGridInfo.get(row)[i] = m_arrGridInfo.get(row)[i-1];
                            }
                        }

                        m_arrGridInfo.get(row)[m_nDraggingColumnPosition] = tmpDragCell; //이동하려는 위치에 임시변수에 보관한 이동하려는 컬럼정보를 대체한다.
                    }
                }

                // Value 6 is assigned here as it stands.
                m_nHitPos = 6;
                if(m_bLongPressed)	m_bLongPressed = false;
                
                //컬럼이동이벤트 발생
                ObjectUtils.eventCall(m_pSelf, 101);

                //드래그 변수들 초기화
                m_bColumnDragged 			= false;
                m_nDraggingColumn 			= -1;
                m_nDraggingColumnPosition 	= -1;

                invalidate();
                for(int i = 0; i < m_nValidRowCount; i++)
                    m_arrRowMain.get(i).invalidate();

                // The drag path returns early, so the press handling below does not run on the
                // same release.
                m_bPressed = false;
                return;
            }

            if(m_bPressed)
            {
                float x = event.getX();
                float y = event.getY();

                // Only releases in the fixed area are handled here: left of the horizontal scroll
                // start and within the head plus fixed rows.
                if(x <= m_nHorScrollStartX && y <= (m_nHeadTotalHeight + m_nFixedRow*m_nRowTotalHeight))
                {
                    int nMaxColumn = m_nColumnCount;
                    // With horizontal scrolling, only fixed columns are searched, since the others
                    // are drawn in the scrolled part.
                    if(m_bHorScroll)	nMaxColumn = m_nFixedColumn;
                    int nColumn = 0;
                    for(nColumn = 0; nColumn < nMaxColumn; nColumn++)
                    {
                        if(!m_arrColumnInfo[nColumn].bVisible) continue;
                        if(x >= m_arrColumnInfo[nColumn].fLeft && x < m_arrColumnInfo[nColumn].fLeft + m_arrColumnInfo[nColumn].fWidth)
                        {
                            if(m_nPressY >= m_arrColumnInfo[nColumn].fHeadTop && m_nPressY < m_arrColumnInfo[nColumn].fHeadTop + m_arrColumnInfo[nColumn].fHeadHeight) break;
                        }
                    }
                    //해당 컬럼을 찾지 못하면 첫번째 컬럼으로 처리
                    if(nColumn >= nMaxColumn) nColumn = 0;

                    if(m_nSelectedColumn == nColumn) //헤더클릭
                    {
                        // Sorting only applies when the release falls inside the head area and the
                        // column has property 0x40 set.
                        if(m_nSelectedColumn >= 0 && y <= m_nHeadTotalHeight && (m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0)// 정렬 가능시
                        {
                            //sort
                            if(!m_bNoLocalSort)
                            {
                                 // Toggles the direction: a stored value above 0 sorts with mode 0
                                 // and stores 0, anything else sorts with mode 1 and stores 1.
                                 if(m_arrSort[m_nSelectedColumn] > 0)
                                {
                                    sort(m_nSelectedColumn, false, 0);
                                    m_arrSort[m_nSelectedColumn] = 0;
                                }
                                else
                                {
                                    sort(m_nSelectedColumn, false, 1);
                                    m_arrSort[m_nSelectedColumn] = 1;
                                }
                            }

                            //sort arraw 이미지 정보세팅
                            if(m_arrHeaderSort[m_nSelectedColumn] == '1')	m_arrHeaderSort[m_nSelectedColumn] = '2';
                            else											m_arrHeaderSort[m_nSelectedColumn] = '1';

                            m_nHeaderKey 			= 6;
                            m_nHeaderColumn 		= m_nSelectedColumn;
                            m_strHeaderSortColumn 	= m_arrColumnInfo[m_nHeaderColumn].prop.m_name;
                        }
                        
                        ObjectUtils.eventCall(m_pSelf, 101);

                        //Click 이벤트 설정
                        m_bClickEventDisable = true;//Sort였던 Click이벤트였던간에 이벤트 발생을 차단한다.
                        // The click flag stays set until the delayed message after 300 ms, so this
                        // release does not also raise a click event.
                        m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);

                    }

                    //LongPressed
                    if(m_bLongPressed)	m_bLongPressed = false;
                }

                //Press 설정 reset
                m_bPressed 		= false;
                m_nPressX 		= -1;
                m_nPressY 		= -1;
                m_nSelectedRow 	= -1;

                m_nSelectedColumn 	= -1;
                m_nHeaderKey 		= 0;

                invalidate();
                return;
            }
        }

        @Override
        public void setProperties(fmProperties.foLayoutProperties properties)
        {
            // Insets are copied before super.setProperties, because that call may use them.
            if(getRectInset() != null)	AxGridEx.this.m_RectInsets = getRectInset();

            super.setProperties(properties);

            try
            {
                m_bMerge 			= (properties.m_subAttribute & 0x800L) > 0;
                m_bMultiLine 		= (properties.m_subAttribute & 1L) > 0;
                m_bInnerLine 		= (properties.m_subAttribute & 0x4000L) > 0;
                m_bColumnDragMode 	= (properties.m_subAttribute & 0x8000L) > 0;

                // The one-line heights are saved before the multi-line block multiplies the
                // totals. They are the defaults for lines that set no height of their own.
                m_nRowHeight 	= m_nRowTotalHeight;
                m_nHeadHeight 	= m_nHeadTotalHeight;

                m_Imanager = new AxisImageManager();

                // Merge visibility is set before setColumnInfo, and the merge itself runs only
                // after the column tops and heights are known.
                if(m_bMultiLine)
                {
                    for(int col = 0; col < m_nColumnCount; col++)
                    {
                        if(ObjectUtils.isStringExist(properties.m_item.get(col).m_hint))	setMultiLineMergeVisible(col);
                    }
                }

                //줄 단위로 스크롤 컬럼 너비의 최대값을 구한다
                int nMaxWidth = 0;
                int nLineWidth = 0;
                for(int col = 0; col < m_nColumnCount; col++)
                {
                    if((properties.m_item.get(col).m_properties & 2L) > 0)	nLineWidth += properties.m_item.get(col).m_rect.width();

                    if(col == m_nColumnCount - 1 || (properties.m_item.get(col).m_attribute & 0x10L) > 0)
                    {
                        if(nLineWidth > nMaxWidth)	nMaxWidth = nLineWidth;
                        nLineWidth = 0;
                    }
                }

                if(nMaxWidth > properties.m_rect.width())
                {
                    m_bHorScroll = true;
                }
                else
                {
                    m_bHorScroll 	= false;
                    // Without horizontal scrolling, every column is treated as fixed.
                    m_nFixedColumn 	= m_nColumnCount;
                }

                setColumnInfo(properties);

                if(m_bMerge)	setMergeInfo();

                if(m_bMultiLine)
                {
                    int nLineCount 	= 1;
                    int nStartCol 	= 0;
                    float fHeadTop 	= 0;
                    float fCellTop 	= 0;

                    for(int col = 0; col < m_nColumnCount; col++)
                    {
                        //줄바꿈 컬럼까지의 위치/높이 설정
                        if((properties.m_item.get(col).m_attribute & 0x10L) > 0)
                        {
                            nLineCount++;

                            float fHeadHeight = AxisLayout.sharedLayout().convertToHeight(properties.m_item.get(col).m_headHeight);
                            // A zero head height falls back to the one-line head height. Cell
                            // height below follows the same fallback.
                            if(fHeadHeight == 0)	fHeadHeight = m_nHeadHeight;

                            float fCellHeight;
                            if((properties.m_item.get(col).m_properties & 0x200L) > 0)	fCellHeight = properties.m_item.get(col).m_cellHeight;
                            else														fCellHeight = AxisLayout.sharedLayout().convertToHeight(properties.m_item.get(col).m_cellHeight);
                            if(fCellHeight == 0)	fCellHeight = m_nRowHeight;

                            for(; nStartCol <= col; nStartCol++)
                            {
                                m_arrColumnInfo[nStartCol].fHeadTop 	= fHeadTop;
                                m_arrColumnInfo[nStartCol].fCellTop 	= fCellTop;
                                m_arrColumnInfo[nStartCol].fHeadHeight 	= fHeadHeight;
                                m_arrColumnInfo[nStartCol].fCellHeight 	= fCellHeight;
                            }

                            fHeadTop += fHeadHeight;
                            fCellTop += fCellHeight;
                            // nStartCol moves past the line-break column, so the next line starts
                            // right after it.
                            nStartCol = col + 1;
                        }
                    }

                    // Each line is treated as one base line height. For example, three lines with
                    // a base row height of 20 give m_nRowTotalHeight 60. This must run after the
                    // loop above has used the single-line heights for the earlier lines.
                    m_nHeadTotalHeight 	*= nLineCount;
                    m_nRowTotalHeight 	*= nLineCount;

                    //마지막 줄은 남은 높이를 사용한다
                    for(; nStartCol < m_nColumnCount; nStartCol++)
                    {
                        m_arrColumnInfo[nStartCol].fHeadTop 	= fHeadTop;
                        m_arrColumnInfo[nStartCol].fCellTop 	= fCellTop;
                        // The last line gets whatever height remains after the earlier lines. If
                        // those lines were taller than the base height, this value can be small or
                        // zero.
                        m_arrColumnInfo[nStartCol].fHeadHeight 	= m_nHeadTotalHeight - fHeadTop;

                        // With flag 0x200 the cell height is taken as given and is not converted
                        // through AxisLayout. The same rule is used for the earlier lines.
                        if((properties.m_item.get(nStartCol).m_properties & 0x200L) > 0)	m_arrColumnInfo[nStartCol].fCellHeight = properties.m_item.get(nStartCol).m_cellHeight;
                        else																m_arrColumnInfo[nStartCol].fCellHeight = m_nRowTotalHeight - fCellTop;
                    }

                    for(int col = 0; col < m_nColumnCount; col++)
                    {
                        if(ObjectUtils.isStringExist(properties.m_item.get(col).m_hint))	setMultiLineMerge(col);
                    }
                }

                initPaint();
                setRect(AxGridEx.this.m_Rect);
            }
            catch(NumberFormatException e)
            {
                Log.w("Axis", "axGridEx setProperties NumberFormatException");
            }
        }

        @Override
        public void setRect(Rect rect)
        {
            // The old rect reference is dropped first. setProperties passes m_Rect back in, so the
            // same object can come in again.
            AxGridEx.this.m_Rect = null;
            AxGridEx.this.m_Rect = rect;

            m_nHeight 	= rect.height();
            m_nWidth 	= rect.width();

            setBackgroundColor(0);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_nWidth, m_nHeight, Gravity.TOP | Gravity.LEFT);
            params.topMargin 	= rect.top;
            params.leftMargin 	= rect.left;
            setLayoutParams(params);

            //세로 스크롤 영역의 시작 위치와 높이
            int nScrollTop = m_nHeadTotalHeight + 1 + m_nRowTotalHeight * m_nFixedRow;
            m_nVScrollHeight = m_nHeight - 1 - nScrollTop;

            if(m_pScrollMain == null)	m_pScrollMain = new AxGridScrollView(AxGridEx.this.m_context, (AxBaseGrid)m_pSelf);

            FrameLayout.LayoutParams paramsScroll = new FrameLayout.LayoutParams(m_nWidth, m_nVScrollHeight, Gravity.TOP | Gravity.LEFT);
            paramsScroll.topMargin = nScrollTop;
            m_pScrollMain.setLayoutParams(paramsScroll);
            m_pScrollMain.setVerticalFadingEdgeEnabled(false);

            if(m_pContainerMain == null)	m_pContainerMain = new AxGridContainer(AxGridEx.this.m_context, (AxBaseGrid)m_pSelf, AxGridValue.DataType.VERTICAL, AxGridValue.GridType.GridEx);

            FrameLayout.LayoutParams paramsContainer = new FrameLayout.LayoutParams(m_nWidth, m_nVScrollHeight, Gravity.TOP | Gravity.LEFT);
            m_pContainerMain.setLayoutParams(paramsContainer);
            m_pContainerMain.setBackgroundColor(0);

            // The scroll view and container are detached before being added again, so repeated
            // setRect calls do not add them twice.
            removeView(m_pScrollMain);
            m_pScrollMain.removeView(m_pContainerMain);

            if(m_arrRowMain == null)	m_arrRowMain = new ArrayList<>();
            if(m_arrRowHor == null)		m_arrRowHor = new ArrayList<>();

            // With no horizontal scroll, m_nHorScrollStartX is the full width, so the fixed-area
            // hit test covers all columns.
            if(m_bHorScroll)	addHorizontalScroll(nScrollTop);
            else				m_nHorScrollStartX = m_nWidth;

            m_pScrollMain.addView(m_pContainerMain);
            addView(m_pScrollMain);

            // Layout is refreshed only when rows already exist. On first setup there are none yet.
            if(m_arrRowMain != null && m_arrRowMain.size() > 0)	AxGridEx.this.updateGridLayout();
        }
    }

}
