/*
 * Wraps a grid's rows in a vertical ScrollView that reports scroll events back to the owning
 * AxBaseGrid through ObjectUtils.eventCall, and keeps the grid's range of drawn rows near the
 * visible area. onScrollChanged clears press and selection state, reports when the top or bottom
 * edge is reached (ignoring repeats within LINE_END_TIMEDELAY), and posts a delayed task that
 * reports when scrolling stops. overScrollBy and onTouchEvent handle bounce and pull-to-refresh by
 * allowing extra overscroll and snapping back on release. dispatchTouchEvent takes touches away
 * from an enclosing ScrollView while the content can scroll, and overScrollBy gives them back at
 * an edge.
 */
package axis.form.objects.grid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import axis.form.util.ObjectUtils;

import java.util.Calendar;

/**
 * 그리드에서 내부적으로 스크롤을 위한 ScrollView, 직접 제어 하지 않음.
 * 
 *
 */
public class AxGridScrollView extends ScrollView {

	/**
	 * Delay before the stop check runs; each scroll change cancels and reposts the check, so it
	 * fires only after 100 ms with no movement.
	 */
	private final int SCROLLING_CHECK_PERIOD = 100;
	
	private boolean m_bScrollEnable = true;
	/**
	 * Time of the last edge hit; a new edge hit within LINE_END_TIMEDELAY (300 ms) of it is
	 * ignored.
	 */
	private long m_lLineEndTime = 0;
	
	private AxBaseGrid m_pGrid = null;
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;
	/**
	 * Vertical overscroll limit in pixels passed to overScrollBy; 0 turns off bounce.
	 */
	private int m_nMaxYOverscroll = 0;
	/**
	 * Set by touch-driven overscroll and cleared after one pull event, so one pull gesture raises
	 * only one pull event.
	 */
	private boolean m_bPullEnable = true;
	private boolean m_bIsPulling = false;
	/**
	 * Last vertical delta seen by overScrollBy; its sign tells onTouchEvent which edge to snap
	 * back to on ACTION_UP.
	 */
	private int m_nDeltaY = 0;
	private Runnable m_ScrollingTask = null;
	
	/**
	 * Enclosing ScrollView whose intercepting was turned off on ACTION_DOWN, or null if there is
	 * none.
	 */
	private View m_ParentView = null;
	/**
	 * Lets the first overScrollBy after a touch-down pass without returning touches to the parent.
	 */
	private boolean m_bFirstScroll = true;
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public AxGridScrollView(Context context, AxBaseGrid pGrid) {
		super(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(ScrollView.OVER_SCROLL_IF_CONTENT_SCROLLS);
		}
		this.m_pGrid = pGrid;
		float density = context.getResources().getDisplayMetrics().density;
		
		// For example, a density of 2.0 gives 100 * 2.0 = 200 px of overscroll.
		m_nMaxYOverscroll = (int) (pGrid.m_bPullToRefresh || pGrid.m_bScrollBounceEffect? MAX_Y_OVERSCROLL_DISTANCE * density : 0);	//바운스이펙사용, 풀투 일때만 여유 있어야함.
		
		m_ScrollingTask = new Runnable() {
			@Override
			public void run() {
				// m_nScrolledPostinoY is set on every scroll change, so equality means the
				// position has not moved since the task was posted.
				if (getScrollY() - m_pGrid.m_nScrolledPostinoY == 0) {	//스크롤이 멈추었을때만 이벤트 체크.
					m_pGrid.m_bVerScrolling = false;
					m_pGrid.m_nHitPos = AxGridValue.HP_SCROLL_FINISHED;
					ObjectUtils.eventCall(m_pGrid, 101);
				}
			}
		};
	}

	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			try {
				// The parent is blocked only if the content is taller than this view; the loop
				// climbs to the nearest ScrollView ancestor and stops at the first parent that is
				// not a View. Any exception, such as having no child, is ignored.
				if ((getChildAt(0).getBottom() > getHeight())) {
					m_bFirstScroll = true;
					View parent = (View)getParent();
					while(true) {
						if (parent instanceof ScrollView) {
							((ScrollView)parent).requestDisallowInterceptTouchEvent(true);
							m_ParentView = parent;
							break;
						} else if (parent.getParent() instanceof View) {
							parent = (View)(parent.getParent());
						} else {
							break;
						}
					}
				}
				
			} catch (Exception e) {}
			
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Gives touch interception back to the parent when the gesture ends.
			if (m_ParentView != null) {
				((ScrollView)m_ParentView).requestDisallowInterceptTouchEvent(false);
				m_ParentView = null;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 현재 그리드에 화면에 그려지고 있는 마지막 ROW 의 인덱스를 반환함.
	 * 
	 * @return 현재화면에서 보이는 마지막 ROW의 순수인덱스
	 */
	public int getDisplayBottomRowIndex() {
		// For example, scrollY 300, height 500, header 40, one fixed row and row height 40 give
		// (300 + 500 - 80) / 40 = 18.
		return (int) ((float) (getScrollY() + m_pGrid.m_nHeight - (m_pGrid.m_nHeadTotalHeight + m_pGrid.m_nFixedRow * m_pGrid.m_nRowTotalHeight)) / m_pGrid.m_nRowTotalHeight);
	}
	
	/**
	 * 현재 그리드에 화면에 그려지고 있는 첫 ROW의 인덱스를 반환함.
	 * 
	 * @return 현재화면에서 보이는 첫 ROW의 순수인덱스
	 */
	public int getDisplayTopRowIndex() {
		// For example, scrollY 300 with row height 40 gives 7.5, which truncates to 7.
		return (int) ((float) getScrollY() / m_pGrid.m_nRowTotalHeight);
	}
	
	public boolean isScrollEnable() {
		return m_bScrollEnable;
	}
	
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		m_pGrid.m_bVerScrolling = true;
		
		m_pGrid.setPressed(false);
		
		m_pGrid.m_nPressX = -1;
		m_pGrid.m_nPressY = -1;
		
		if (m_ScrollingTask != null) {
			removeCallbacks(m_ScrollingTask);
		}
		// The selected row is kept while a non-AxGrid grid reports a row drag; in every other case
		// it is cleared.
		if (!(m_pGrid instanceof AxGrid) && ((AxGridEx) m_pGrid).m_bRowDragged) {
			
		} else {
			m_pGrid.m_nSelectedRow = -1;
		}
		
		float preScrollY = getScrollY();
		m_pGrid.m_nScrolledPostinoY = getScrollY();
		
		// Largest scroll position, which is the content height minus the viewport height.
		float bottomY = m_pGrid.m_pContainerMain.getHeight() - getHeight();
		
		boolean bDraging = m_pGrid instanceof AxGridEx && (((AxGridEx) m_pGrid).m_bRowDragged || m_bIsPulling);
		
		if (preScrollY == bottomY) {
			// Each ignored hit also refreshes the timestamp, so repeated bouncing keeps being
			// ignored. Returning here also skips the redraw check and event 105.
			if (Calendar.getInstance().getTimeInMillis() - m_lLineEndTime < AxGridValue.LINE_END_TIMEDELAY) {
				m_lLineEndTime = Calendar.getInstance().getTimeInMillis();
				m_pGrid.m_bVerScrolling = false;
				return;
			} else {
				m_lLineEndTime = Calendar.getInstance().getTimeInMillis();
			}
			if (!bDraging) {
				m_pGrid.m_nHitPos = AxGridValue.HP_SCROLL_DOWN;
				if (m_pGrid.isLongPressed()) {
					m_pGrid.setLongPressed(false);
				} else {
					// Asks for more rows below unless the data is marked as ended, unless
					// m_bScrollAlwaysEnable is set.
					if (m_pGrid.m_bScrollAlwaysEnable || !m_pGrid.m_bDataBottomEnd) {
						m_pGrid.m_nHeaderKey = AxGridValue.HEADER_KEY_SCRDN;
						ObjectUtils.eventCall(m_pGrid, 101);
					} else {
						m_pGrid.m_nHitPos = AxGridValue.HP_NONE;
					}
				}
			} else {
				if (m_bIsPulling) {
					m_bIsPulling = false;
				}
			}
		}

		// The stop-check task is posted for every position except the top, including the bottom.
		if (preScrollY == 0) {	//top을 의미함.
			if (Calendar.getInstance().getTimeInMillis() - m_lLineEndTime < AxGridValue.LINE_END_TIMEDELAY) {
				m_lLineEndTime = Calendar.getInstance().getTimeInMillis();
				m_pGrid.m_bVerScrolling = false;
				return;
			} else {
				m_lLineEndTime = Calendar.getInstance().getTimeInMillis();
			}
			if (!bDraging) {
				m_pGrid.m_nHitPos = AxGridValue.HP_SCROLL_UP;
				if (m_pGrid.isLongPressed()) {
					m_pGrid.setLongPressed(false);
				} else {
					if (m_pGrid.m_bScrollAlwaysEnable || !m_pGrid.m_bDataTopEnd) {
						if (m_pGrid.getValidRowCount() > 0) {
							m_pGrid.m_nHeaderKey = AxGridValue.HEADER_KEY_SCRUP;
							ObjectUtils.eventCall(m_pGrid, 101);
						} else {
							m_pGrid.m_nHitPos = AxGridValue.HP_NONE;
						}
					} else {
						m_pGrid.m_nHitPos = AxGridValue.HP_NONE;
					}
				}
			} else {
				if (m_bIsPulling) {
					m_bIsPulling = false;
				}
			}
		} else {
			if (m_ScrollingTask != null) {
				this.removeCallbacks(m_ScrollingTask);
				this.postDelayed(m_ScrollingTask, SCROLLING_CHECK_PERIOD);
			}
		}
		
		
		// Redraws once the visible bottom comes within REDRAW_OFFSET_ROWCOUNT rows of the last
		// drawn row while more rows remain. With a draw end of 50, that happens at bottom index
		// 45. Otherwise the same test is made at the top edge, above the fixed rows.
		int cnt_down = (m_pGrid.m_nDrawEndIndex - AxGridValue.REDRAW_OFFSET_ROWCOUNT);
		if (getDisplayBottomRowIndex() >= cnt_down && m_pGrid.m_nDrawEndIndex < m_pGrid.getValidRowCount() - 1) {
			m_pGrid.drawRows();
		} else {
			int cnt_up = m_pGrid.m_nDrawStartIndex + AxGridValue.REDRAW_OFFSET_ROWCOUNT;
			if (getDisplayTopRowIndex() <= cnt_up && m_pGrid.m_nDrawStartIndex > m_pGrid.m_nFixedRow) {
				m_pGrid.drawRows();
			}
		}
		
		m_pGrid.m_bVerScrolling = false;
		m_pGrid.m_bPressed = false;
		
		if (m_pGrid.getValidRowCount() > 0) {
			// Event 105 carries the grid's horizontal scroll and the new top offset t.
			ObjectUtils.eventCallWithArguments(m_pGrid, 105, m_pGrid.lu_getscrollX(), t);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// In bounce or pull mode, releasing the touch snaps back from overscroll: to 0 after
		// pulling above the top, or to the bottom limit after pushing past it.
		if (m_pGrid.m_bPullToRefresh || m_pGrid.m_bScrollBounceEffect) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (m_bPullEnable) {
					if (m_nDeltaY < 0 && getScrollY() < 0) {
						this.smoothScrollTo(getScrollX(), 0);
					} else {
						if (m_nDeltaY > 0) {
							if (getScrollY() > (getChildAt(0).getHeight() - getHeight())) {
								this.smoothScrollTo(getScrollX(), getChildAt(0).getHeight() - getHeight());
							}
						}
					}
				}
			}
			return super.onTouchEvent(ev);
		} else {
			// The ScrollView handles touches only while scrolling is enabled. The touched row
			// still gets each event, with y moved into its own frame using the offsets the row
			// recorded at cancel plus the current scroll.
			boolean bRet = m_bScrollEnable;
			if (bRet) {
				bRet = super.onTouchEvent(ev);
				m_pGrid.m_bVerScrolling = true;
			}
			
			AxGridRow pTouchedRow = m_pGrid.m_pTouchedRow;
			if (pTouchedRow != null) {
				ev.setLocation(ev.getX(), ev.getY() - pTouchedRow.m_fTouchCancelY + pTouchedRow.m_fTouchBeforeCancelY - pTouchedRow.m_fScrollPosYBeforeCancel + getScrollY());
				pTouchedRow.onTouchEvent(ev);
			}
			
			if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				ObjectUtils.eventCall(m_pGrid, 109);
			}
			m_pGrid.m_bVerScrolling = false;
			return bRet;
		}
	}
	
	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX,	int scrollY, int scrollRangeX, int scrollRangeY,	int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// After the first call, the parent may intercept again once the inner view sits at its
		// bottom or top, so continued dragging moves the outer view.
		if (m_ParentView != null) {
			if (m_bFirstScroll) {
				m_bFirstScroll = false;
			} else {
				if (getChildAt(0).getBottom() - getHeight() <= scrollY || scrollY == 0) {
					((ScrollView)m_ParentView).requestDisallowInterceptTouchEvent(false);
				}
			}
		}
		
		m_nDeltaY = deltaY;
		// Overscroll is always limited to m_nMaxYOverscroll. With pull-to-refresh, a touch
		// overscroll arms the pull; a later non-touch step moving down while still above the top
		// raises HP_PULL_UP.
		if (!m_pGrid.m_bPullToRefresh) {
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, m_nMaxYOverscroll, isTouchEvent);
		} else {
			if (isTouchEvent) {
				m_bPullEnable = true;
			} else {
				if (m_bPullEnable && !isTouchEvent && deltaY != 0 && m_pGrid.m_bPullToRefresh) {
					if (deltaY > 0) {
						if (scrollY < 0) {
							m_pGrid.m_nHitPos = AxGridValue.HP_PULL_UP;
							ObjectUtils.eventCall(m_pGrid, 101);
							m_bPullEnable = false;
							m_bIsPulling = true;
						}
					}
				}
			}
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, m_nMaxYOverscroll, isTouchEvent);
		}
	}

	public void setScrollEnable(boolean enable) {
		this.m_bScrollEnable = enable;
	}
}
