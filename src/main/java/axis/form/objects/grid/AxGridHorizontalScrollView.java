/*
 * Horizontal scroller for one band of a grid, either the head band (heading plus fixed rows) or
 * the data band, sized and synchronized from the AxBaseGrid it is given. onMeasure sets its own
 * size from the grid's width and row heights instead of the measure specs, then measures its
 * children. When one band scrolls sideways, onScrollChanged copies its X offset to the other band,
 * updates the grid's scroll and selection state and, for the head band, the edge arrow and
 * gradation images, then raises a grid event. setScrollEnable can switch dragging off while the
 * data band still forwards touches to the grid's touched row.
 */
package axis.form.objects.grid;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import axis.form.objects.base.axBaseObject;
import axis.form.util.ObjectUtils;

public class AxGridHorizontalScrollView extends HorizontalScrollView
{
    /**
     * Which band this scroller serves; it picks both the height formula in onMeasure and which
     * peer is moved in onScrollChanged.
     */
    public AxGridValue.HorScrollType m_scrollType;
    private AxBaseGrid  m_pGrid = null;
    /**
     * When false, onTouchEvent skips the HorizontalScrollView handling so the band cannot be
     * dragged, but row forwarding and the cancel event still run.
     */
    private boolean    m_bScrollEnable = true;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public AxGridHorizontalScrollView(Context context, AxGridValue.HorScrollType scrollType, AxBaseGrid pGrid)
    {
        super(context);
        m_pGrid = pGrid;
        m_scrollType = scrollType;

        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        // Over-scroll mode exists only from API 9, so the bounce effect is turned off only on
        // those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // 2.3 이상
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);  // 이부분이 반동 List를 제거는 함수.
        }     //end if
    }   //end constructor

    public boolean isScrollEnable()
    {
        return m_bScrollEnable;
    }   //end isScrollEnable

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int nWidth  = 0, nHeight = 0;

        // Width is the grid width minus the fixed-column area at the left and one more pixel; e.g.
        // a 720 px grid with fixed columns ending at 200 gives 519.
        nWidth      = m_pGrid.m_nWidth - m_pGrid.m_nHorScrollStartX - 1;

        boolean isGridEx = m_pGrid instanceof  AxGridEx;
        AxGridEx gridEx = null;

        int nFixedRow = 0;
        switch (m_scrollType)
        {
            case HEAD:
                // The head band holds the heading plus every fixed row; e.g. heading 40, row
                // height 50 and two fixed rows give 140.
                nHeight     = m_pGrid.m_nHeadTotalHeight + m_pGrid.m_nRowTotalHeight * m_pGrid.m_nFixedRow;
                nFixedRow = m_pGrid.m_nFixedRow;

                if(isGridEx)
                {
                    gridEx = (AxGridEx)m_pGrid;
                    // An appended view whose row lies among the fixed rows belongs to the head
                    // band, so its height is added here and not in the DATA case.
                    if(gridEx.m_bAppend && gridEx.m_nAppendRow < nFixedRow)
                        nHeight += gridEx.m_nAppendViewHeight;
                }   //end if
                break;
            case DATA:
                // With no valid rows the data band gets zero height and the fixed-row subtraction
                // below is not used.
                if(m_pGrid.m_nValidRowCount == 0)
                {
                    nHeight = 0;
                }   //end if
                else
                {
                    // Only rows below the fixed ones scroll here; e.g. 10 valid rows, 2 fixed and
                    // row height 50 give 400.
                    nHeight     = m_pGrid.m_nRowTotalHeight * (m_pGrid.m_nValidRowCount - m_pGrid.m_nFixedRow);
                    nFixedRow   = m_pGrid.m_nFixedRow;

                    if(isGridEx)
                    {
                        gridEx = (AxGridEx)m_pGrid;
                        // Mirror of the head case: an appended row at or past the fixed rows adds
                        // its view height to the data band.
                        if(gridEx.m_bAppend  && gridEx.m_nAppendRow >= nFixedRow)
                            nHeight += gridEx.m_nAppendViewHeight;
                    }   //end if
                }   //end else
                break;
        }   //end switch

        // The measured size ignores the parent's specs; children are still measured with them, and
        // their width sets how far the band can scroll.
        setMeasuredDimension(nWidth, nHeight);
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }   //end if

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }   //end for
    }   //end onMeasure

    public void onScrollChanged (int nScrollX, int nScrollY, int oldNScrollX, int oldNScrollY)
    {
        // An unchanged X marks the horizontal scroll as ended and returns without moving the peer
        // band or raising the event.
        if(nScrollX == oldNScrollX)
        {
            if(!m_pGrid.m_bHorScrollEnd)
            {
                m_pGrid.m_bHorScrollEnd = true;
            }   //end if

            return;
        }   //end if
        else
        {
            if(m_pGrid.m_bHorScrollEnd)
            {
                m_pGrid.m_bHorScrollEnd = false;
            }   //end if
        }   //end else

        // m_bHorScrolling is held true only while the peer band is moved below.
        m_pGrid.m_bHorScrolling = true;
        switch (m_scrollType)
        {
            case DATA:
                // The data band drives the head band; only X is copied and the peer keeps its own
                // Y.
                m_pGrid.m_pHorScrollHead.scrollTo(getScrollX(), m_pGrid.m_pHorScrollHead.getScrollY());
                break;
            case HEAD:
                HorizontalScrollView scrollData = m_pGrid.m_pHorScrollData;
                axBaseObject imgLeft = m_pGrid.m_imageArrowLeft;
                axBaseObject imgRight = m_pGrid.m_imageArrowRight;
                axBaseObject imgGradationLeft = m_pGrid.m_imageGradationLeft;
                axBaseObject imgGradationRight = m_pGrid.m_imageGradationRight;
                // The head band drives the data band, then shows the left indicators whenever
                // content is scrolled past the left edge.
                scrollData.scrollTo(getScrollX(), scrollData.getScrollY());
                if (imgLeft != null)
                    if (getScrollX() > 0)
                        imgLeft.setVisible(true);
                    else imgLeft.setVisible(false);
                if (imgRight != null)
                    if (getScrollX() < m_pGrid.m_pHorHead.getWidth() - getWidth() - 1) {
                        imgRight.setVisible(true);

                    } else {
                        imgRight.setVisible(false);
                    }
                if (imgGradationLeft != null)
                    if (getScrollX() > 0) {
                        imgGradationLeft.setVisible(true);
                        // bringToFront moves the gradation above its siblings in its parent so it
                        // is not covered.
                        imgGradationLeft.getView().bringToFront();
                    } else {
                        imgGradationLeft.setVisible(false);
                    }


                if (imgGradationRight != null)
                    if (getScrollX() < m_pGrid.m_pHorHead.getWidth() - getWidth() - 1) {
                        imgGradationRight.setVisible(true);
                        imgGradationRight.getView().bringToFront();
                    } else {
                        imgGradationRight.setVisible(false);
                    }

                break;
        }   //end switch

        m_pGrid.m_bHorScrolling = false;
        // A horizontal scroll clears the pressed state and sets the selected row to -1.
        m_pGrid.m_bPressed      = false;
        m_pGrid.m_nSelectedRow  = -1;

        // Raises grid event 105 with the grid's current scroll position, after the state above is
        // settled.
        ObjectUtils.eventCallWithArguments(m_pGrid, 105, m_pGrid.lu_getscrollX(), m_pGrid.lu_getscrollY());
    }   //end onScrollChanged

    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean bResult = false;
        if(m_bScrollEnable)
        {
            // The result is what the base scroller reports, or false while scrolling is disabled.
            bResult = super.onTouchEvent(ev);
        }   //end if

        if(m_scrollType == AxGridValue.HorScrollType.DATA)
        {
            AxGridRow row = m_pGrid.m_pTouchedRow;

            if(row != null)
            {
                // Moves the event into the touched row's coordinates: the Y recorded at cancel is
                // removed, the Y before cancel and this scroller's Y offset are added back, and
                // the scroll position saved before cancel is subtracted.
                ev.setLocation(ev.getX(), ev.getY() - row.m_fTouchCancelY + row.m_fTouchBeforeCancelY - row.m_fScrollPosYBeforeCancel + this.getScrollY());
                m_pGrid.m_pTouchedRow.onTouchEvent(ev);
            }   //end if
        }   //end if

        // Cancel raises grid event 109 for both bands, whether or not scrolling is enabled.
        if(ev.getAction() == MotionEvent.ACTION_CANCEL)
        {
            ObjectUtils.eventCall(m_pGrid, 109);
        }   //end if

        return bResult;
    } //end onTouchEvent

    public void setScrollEnable(boolean bScrollEnable)
    {
        m_bScrollEnable = bScrollEnable;
    }   //end setScrollEnable
}   //end AxGridHorizontalScrollView
