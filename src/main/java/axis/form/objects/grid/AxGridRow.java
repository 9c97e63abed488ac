/*
 * One row strip of a grid: a VERTICAL strip covers the fixed columns at the left, a HORIZONTAL
 * strip the columns that scroll sideways, and both take their sizes and row data from the shared
 * AxBaseGrid. setRow binds the strip to a row index, recomputes its layout params and column
 * range, and for an AxGridEx attaches each cell's custom view or applies the grid's cell colours.
 * Drawing is skipped for scrolling rows outside the grid's draw window and otherwise calls drawRow
 * and drawRowDragColumn, whose bodies are empty here. The touch fields are read by the data-band
 * scroller when it forwards touches to this row.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.form.util.ObjectUtils;

public class AxGridRow extends FrameLayout
{
    public float    m_fTouchDownRawX;
    public float    m_fTouchMoveRawX;

    /**
     * Recorded around a touch cancel; the data-band scroller combines these three to shift
     * forwarded events back into this row's coordinates.
     */
    public float    m_fTouchCancelY;
    public float    m_fTouchBeforeCancelY;
    public float    m_fScrollPosYBeforeCancel;

    public AxGridValue.DataType    m_type      = AxGridValue.DataType.VERTICAL;
    public int      m_nRow                      = 0;
    public int      m_nStartColumn              = 0;
    public int      m_nEndColumn                = 0;
    public boolean  m_bSendCancelEvent          = false;
    public boolean  m_bTouchCancelCalled        = false;

    public boolean  m_bHiddenBtnMoved           = false;

    /**
     * Extra width added to the strip in onMeasure; setRow resets it to zero each time it rebinds.
     */
    public int      m_nHiddenBtnWidth           = 0;

    public int      nTextColor                  = 0;

    private AxBaseGrid m_pGrid                  = null;

    public AxGridRow(Context context, AxBaseGrid pGrid, int nRow, AxGridValue.DataType type)
    {
        super(context);

        m_type = type;

        m_nRow      = nRow;
        m_pGrid     = pGrid;

        // setRow runs in the constructor so a new strip is already positioned and filled for nRow.
        setRow(nRow);
    }   //end AxGridRow

    public void dispatchDraw(Canvas canvas)
    {
        try
        {
            // Rows up to m_nFixedRow always draw; later rows draw only inside
            // m_nDrawStartIndex..m_nDrawEndIndex. E.g. 2 fixed rows and window 10..30: row 2 and
            // row 20 draw, row 5 is skipped.
            if(m_nRow > m_pGrid.m_nFixedRow && (m_nRow > m_pGrid.m_nDrawEndIndex || m_nRow < m_pGrid.m_nDrawStartIndex) )
            {
                return;
            }   //end if

            // A row bound past the end of either data list draws nothing.
            if(m_nRow >= m_pGrid.m_arrGridInfo.size())
            {
                return;
            }   //end if

            if(m_nRow >= m_pGrid.m_arrRowMain.size())
            {
                return;
            }   //end if

            // The row's own painting comes before children so child views land on top; the
            // drag-column overlay is painted only while an AxGridEx column drag is in progress.
            drawRow(canvas);

            if(m_pGrid instanceof AxGridEx)
            {
                AxGridEx pGridEx = (AxGridEx) m_pGrid;

                if(pGridEx.m_bColumnDragged)
                {
                    drawRowDragColumn(canvas);
                }   //end if
            }   //end if
        }   //end try
        catch(Exception ex) {ex.printStackTrace();}

        // Reached only when no guard returned early; an exception in the row painting is printed
        // and the children are still drawn.
        super.dispatchDraw(canvas);
    }   //end dispatchDraw

    public void onDraw(Canvas canvas)
    {
        try
        {
            // Same visibility and bounds guards as dispatchDraw, so both draw paths call drawRow
            // under the same conditions.
            if(m_nRow > m_pGrid.m_nFixedRow && (m_nRow > m_pGrid.m_nDrawEndIndex || m_nRow < m_pGrid.m_nDrawStartIndex) )
            {
                return;
            }   //end if

            if(m_nRow >= m_pGrid.m_arrGridInfo.size())
            {
                return;
            }   //end if

            if(m_nRow >= m_pGrid.m_arrRowMain.size())
            {
                return;
            }   //end if

            drawRow(canvas);

            if(m_pGrid instanceof AxGridEx)
            {
                AxGridEx pGridEx = (AxGridEx) m_pGrid;

                if(pGridEx.m_bColumnDragged)
                {
                    drawRowDragColumn(canvas);
                }   //end if
            }   //end if
        }   //end try
        catch(Exception ex) {ex.printStackTrace();}
    }   //end onDraw

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int   nWidth, nHeight;

        switch (m_type)
        {
            case VERTICAL:
                // Size follows the strip type, not the specs: the fixed-column width or the
                // scrolling container width, plus any hidden-button width, by one row height.
                nWidth = m_pGrid.m_nHorScrollStartX + m_nHiddenBtnWidth;
                nHeight = m_pGrid.m_nRowTotalHeight;
                break;
            case HORIZONTAL:
                nWidth = m_pGrid.m_nHorScrollContainerWidth + m_nHiddenBtnWidth;
                nHeight = m_pGrid.m_nRowTotalHeight;
                break;
            default: return;
        }   //end switch

        setMeasuredDimension(nWidth, nHeight);

        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE)
            {
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
            }   //end if
        } //end for
    }   //end onMeasure

    public void setRow(int nRow)
    {
        try
        {
            FrameLayout.LayoutParams    params;

            boolean   isGridEx;
            isGridEx = (m_pGrid instanceof AxGridEx) ? true : false;

            params = null;
            m_nRow = nRow;

            m_nHiddenBtnWidth = 0;

            switch (m_type)
            {
                case VERTICAL:
                    params = new FrameLayout.LayoutParams(m_pGrid.m_nHorScrollStartX + m_nHiddenBtnWidth, m_pGrid.m_nRowTotalHeight, Gravity.LEFT | Gravity.TOP);
                    // For a plain grid the strip spans column 0 up to the fixed-column count when
                    // the grid scrolls sideways, otherwise every column; an AxGridEx leaves these
                    // fields unchanged.
                    if(!isGridEx)
                    {
                        m_nStartColumn = 0;

                        if(m_pGrid.m_bHorScroll)
                        {
                            m_nEndColumn = m_pGrid.m_nFixedColumn;
                        }   //end if
                        else
                        {
                            m_nEndColumn = m_pGrid.m_nColumnCount;
                        }   //end else
                    }   //end if
                    break;
                case HORIZONTAL:
                    params = new FrameLayout.LayoutParams(m_pGrid.m_nHorScrollContainerWidth , m_pGrid.m_nRowTotalHeight, Gravity.LEFT | Gravity.TOP);
                    if(!isGridEx)
                    {
                        // The scrolling columns run from the fixed-column count up to the column
                        // count.
                        m_nStartColumn  = m_pGrid.m_nFixedColumn;
                        m_nEndColumn    = m_pGrid.m_nColumnCount;
                    }   //end if
                    break;
            }   //end switch

            // 여기부터 위치 계산
            if (m_nRow < m_pGrid.m_nFixedRow)
            {
                // Fixed rows sit under the heading; e.g. heading 40 and row height 50 put row 1 at
                // top margin 90.
                params.topMargin = m_pGrid.m_nHeadTotalHeight + (m_nRow * m_pGrid.m_nRowTotalHeight);
            }   //end if
            else
            {
                // Rows at or past a scrolling appended row are pushed down by the appended view's height.
                if(isGridEx && ((AxGridEx)m_pGrid).m_bAppend && ((AxGridEx) m_pGrid).m_nAppendRow >= m_pGrid.m_nFixedRow && m_nRow >= ((AxGridEx) m_pGrid).m_nAppendRow)
                {
                    // E.g. 2 fixed rows, append row 5, append height 120 and row height 50: row 6
                    // gets 4*50+120 = 320, while row 4 stays at 100.
                    params.topMargin = (m_nRow - m_pGrid.m_nFixedRow) * m_pGrid.m_nRowTotalHeight + ((AxGridEx)m_pGrid).m_nAppendViewHeight;
                }   //end if
                else
                {
                    // Scrolling rows are offset from the top of the data band, so the heading
                    // height is not added.
                    params.topMargin = (m_nRow - m_pGrid.m_nFixedRow) * m_pGrid.m_nRowTotalHeight;
                }   //end else
            }   //end else

            setLayoutParams(params);

            //현재 로우의 배경색상 설정
            setBackgroundColor(0x00000000);

            if(isGridEx)
            {
                // 컬럼에 해당하는 객체들...
                int     nColLoop, nColStart = 0, nColLength = 0;

                // For an AxGridEx the cells come from this row's entry in m_arrGridInfo; a row
                // past its end gets layout only.
                if(m_pGrid.m_arrGridInfo.size() <= m_nRow)
                {
                    return;
                }   //end if

                switch (m_type)
                {
                    case VERTICAL:
                        // VERTICAL walks columns 0 up to the fixed count, HORIZONTAL from the
                        // fixed count up to the column count.
                        nColLength = m_pGrid.m_nFixedColumn;
                        break;
                    case HORIZONTAL:
                        nColStart = m_pGrid.m_nFixedColumn;
                        nColLength = m_pGrid.m_nColumnCount;
                        break;
                }   //end switch

                for (nColLoop = nColStart; nColLoop < nColLength; nColLoop++)
                {
                    // Missing rows or cells are skipped.
                    if (m_pGrid.m_arrGridInfo.get(m_nRow) == null) continue;
                    if (m_pGrid.m_arrGridInfo.get(m_nRow)[nColLoop] == null) continue;


                    if(m_pGrid.m_arrGridInfo.get(m_nRow)[nColLoop].customGridItem != null)
                    {
                        // A custom cell view is given its new position and detached from any
                        // former parent before being added, since an Android view can have only
                        // one parent; it then skips the colour step.
                        m_pGrid.m_arrGridInfo.get(m_nRow)[nColLoop].customGridItem.setRow(m_nRow);
                        m_pGrid.m_arrGridInfo.get(m_nRow)[nColLoop].customGridItem.setColumn(nColLoop);

                        ObjectUtils.removeFromParent(m_pGrid.m_arrGridInfo.get(m_nRow)[nColLoop].customGridItem.getView());
                        addView(m_pGrid.m_arrGridInfo.get(m_nRow)[nColLoop].customGridItem.getView());
                        continue;
                    }   //end if

                    // Cells without a custom view get their colours from the grid for this row and
                    // column.
                    m_pGrid.setItemColor(m_pGrid.m_arrGridInfo.get(m_nRow)[nColLoop], m_nRow, nColLoop);
                }   //end for
            }   //end if
        }   //end try
        catch(Exception ex)
        {
            ex.printStackTrace();
        }   //end catch
    }   //end setRow

    /**
     * Painting hooks called from both draw paths; their bodies are empty in this class.
     */
    public void drawRow(Canvas canvas){}
    public void drawRowDragColumn(Canvas canvas){}
}   //end AxGridRow
