/*
 * Runs a spreadsheet-like grid on the Android view system: each data row is its own child view,
 * placed either in the fixed area at the top of the grid view or in a vertically scrolling
 * container, and a second row view joins it in a horizontal scroll pane when the columns are wider
 * than the grid. Rows of cell state live in m_arrGridInfo and columns in m_arrColumnInfo, both in
 * the shown column order, while m_hashColumnOrderIndex maps each form column to its shown place.
 * Data methods update that state at once and queue the view work on m_runQueue, which is then
 * posted to m_handler. The inner row, head and view classes draw cells (text, images, check boxes,
 * combos, candle charts, custom items) and turn touches into selection, sorting, row and column
 * dragging and script events. A sub-form can be opened in a gap under a row; resizing the
 * containers and shifting the rows below keeps room for it.
 */
package axis.form.objects.grid;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import axis.common.AxisEvents;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axGridEx;
import axis.form.objects.combo.AxComboDialog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Timer;
import axis.form.util.ObjectUtils;
import android.graphics.Canvas;
import android.util.Log;
import axis.common.AxisFont;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import axis.common.AxisColor;
import java.util.TimerTask;
import android.graphics.drawable.Drawable;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.graphics.PorterDuff;

/**
 * Grid
 *<pre><code>
 * Grid(Table)은 주로 여러건의 데이타를 보여준다. 
 * Grid(Table)는 Column, Row ,Cell등으로 이루어져 있으며, Vertical방향으로 스크롤 된다.
 * Grid(Table)의 열과 행이 교차하는 가장 작은 단위를 Cell이라고 하며, Cell은 CellProperty에 따라 Layout 및 Control속성 등이 적용된다.
 *</code></pre>
 */
public class AxGridEx extends AxBaseGrid 
{	
	/**
	 * Image loader for every head, cell and default button image, always read from
	 * m_Prop.m_sdHome; created in setProperties and released in free.
	 */
	private AxisImageManager m_Imanager = null;
	
	/**
	 * Height of one header line, copied from m_nHeadTotalHeight in setProperties before a
	 * multi-line grid multiplies the total by its line count.
	 */
	private float m_nHeadHeight = 0;
	
	/**
	 * Height of one row line, copied from m_nRowTotalHeight in setProperties before a multi-line
	 * grid multiplies the total; touchRowDown uses it to find which line of the row was pressed.
	 */
	private float m_nRowHeight = 0 ;
	
	/**
	 * Index of the row being dragged, or -1 when no row drag is running; set in touchRowDown and
	 * reset in touchRowUp.
	 */
	private int m_nDraggingRow = -1;
	
	/**
	 * Row index the dragged row would land on if released now, worked out from the drag Y in
	 * touchRowMove and never below m_nFixedRow.
	 */
	private int m_nDraggingRowPosition = -1;
	
	/**
	 * True from the start of a row drag in touchRowDown until touchRowUp drops it; the auto-scroll
	 * task stops itself once this turns false.
	 */
	public boolean m_bRowDragged = false;
	
	/**
	 * Top margin, in container pixels, that moveRowsByDrag gives the dragged row; it follows the
	 * finger during the drag.
	 */
	private float m_fRowDragY = -1;
	
	/**
	 * Finger Y at drag start, measured from the top of the grid view in the window, so later raw Y
	 * values can be turned into an offset.
	 */
	private float m_fDraggingRowOriginY = -1;
	
	/**
	 * How far the finger has moved since the drag began, adjusted for the container's scroll and
	 * one row height; reset to 0 at drag start.
	 */
	private float m_fDragDiffY = -1;
	
	/**
	 * Read from sub attribute bit 0x8000; when set, pressing a header starts a column drag in
	 * touchHeadDown instead of the long-tap timer.
	 */
	private boolean m_bColumnDragMode = false;
	
	/**
	 * Index of the column being dragged, or -1; drawing code skips it in place and draws it at
	 * m_fColumnDragX instead.
	 */
	private int m_nDraggingColumn = -1;
	
	/**
	 * Column place the dragged column would take if released now, set by touchHeadMove.
	 */
	private int m_nDraggingColumnPosition = -1;
	
	/**
	 * True while a header drag is running; drawHead draws the translucent dragged header while it
	 * holds.
	 */
	public boolean m_bColumnDragged = false;
	
	/**
	 * Current finger X of the column drag; the dragged column is drawn centred on it.
	 */
	private float m_fColumnDragX = -1;
	
	private float m_fHiddenBtnLeft = 0;
	
	/**
	 * Row whose hidden buttons were open before the latest open, or -1; openHiddenButtons closes
	 * that row's buttons when it differs from the current one.
	 */
	private int m_nPrevOpen = -1;
	
	/**
	 * Row whose hidden buttons are open now, or -1.
	 */
	private int m_nCurrOpen = -1;
	
	/**
	 * Combo list shown for a combo cell, or null; the dismiss listener reads it and then sets it
	 * back to null.
	 */
	private AxComboDialog m_comboDialog = null;

	/**
	 * Horizontal inset of a candle body from the cell edges: 4 layout units turned into pixels.
	 */
	private int m_nChartHPadding = (int) AxisLayout.sharedLayout().convertToWidth(4);
	
	/**
	 * Vertical inset of a side-chart bar from the cell edges: 4 layout units turned into pixels.
	 */
	private int m_nChartVPadding = (int) AxisLayout.sharedLayout().convertToHeight(4);
	
	/**
	 * Pixels scrolled per auto-scroll tick (every 25 ms) while the dragged row is near, but not
	 * at, the top or bottom edge.
	 */
	public float m_fAutoScrollUnit = AxisLayout.sharedLayout().convertToHeight(2); 
	
	/**
	 * Pixels scrolled per auto-scroll tick when the dragged row is right at the top or bottom
	 * edge.
	 */
	public float m_fAutoScrollFastUnit = AxisLayout.sharedLayout().convertToHeight(5);
	
	/**
	 * Row that shows an appended sub-form under it, or -1 when none is open.
	 */
	public int m_nAppendRow = -1;
	
	/**
	 * Pixel height of the gap opened under m_nAppendRow: the requested height plus the top offset
	 * twice, turned into pixels.
	 */
	public int m_nAppendViewHeight = 0;
	
	/**
	 * Bounds of the appended sub-form, in the coordinates of the parent it is created in (grid
	 * view for fixed rows, container otherwise).
	 */
	public Rect m_rectAppend = null;
	
	/**
	 * True while a sub-form view is attached; cleared by closeAppendView.
	 */
	public boolean m_bAppend = false;
	
	/**
	 * Key returned by createView for the sub-form, passed back to attachForm, setGridFromListener
	 * and closeView.
	 */
	public int m_nAppendKey = 0;
	
	/**
	 * True from the start of appendView until its queued work has created the view; touch down and
	 * move on rows are ignored meanwhile.
	 */
	public boolean m_bAppending = false;
	
	/**
	 * Multi-level header flag from sub attribute bit 0x800; onDraw then draws the head with
	 * drawHeadMerge instead of drawHead.
	 */
	public boolean m_bMerge = false;
	
	/**
	 * Number of header levels: the largest count of comma-separated parts found in any column head
	 * by setMergeInfo.
	 */
	private int m_nMergeHeadCount = 0;
	
	/**
	 * Multi-line row flag from sub attribute bit 1: columns are wrapped onto several lines at
	 * columns whose attribute has bit 0x10.
	 */
	private boolean m_bMultiLine = false;
	
	/**
	 * Number of visible columns on each line, one entry per line, added by setColumnInfo each time
	 * a line ends; setGridOrderInfo uses it to put line breaks back.
	 */
	private ArrayList<Integer> m_arrMultiLineCount = null;
	
	/**
	 * Inner line flag from sub attribute bit 0x4000: a line in m_paintInnerLine is drawn above
	 * each lower line of a multi-line row or header.
	 */
	private boolean m_bInnerLine = false;

	/**
	 * Timer that drives the auto-scroll task during a row drag; created on demand in touchRowMove
	 * and cancelled and cleared by the task.
	 */
	private Timer m_timerAutoScroll = null;

	/**
	 * Set when the auto-scroll timer starts; the task cancels the timer on its next tick once this
	 * is false.
	 */
	private boolean m_bAutoScroll = false;

	
	/**
	 * Appends the merged-below columns collected for a line to the order list and empties the
	 * pending list, so each such column follows the columns of the line it belongs to.
	 */
	private void addMergeOrderInfo(ArrayList<fmProperties.foLayoutProperties> arrColumns, ArrayList<fmProperties.foLayoutProperties> arrMergeOrderCols) 
	{
		if(arrMergeOrderCols.size() > 0)
		{
			for(fmProperties.foLayoutProperties prop : arrMergeOrderCols)
			{
				// A merged-below column must not end a line, so its line-break bit 0x10 is
				// cleared; the test keeps the subtraction from running on a bit that is not set.
				if((prop.m_attribute & 0x10L) > 0)
				{
					prop.m_attribute -= 0x10L;
				}
				arrColumns.add(prop);
			}
			
			arrMergeOrderCols.clear();
		}
	}


	/**
	 * Adds changed_margin to the top margin of rows fromRow to backRow, in both the main and the
	 * horizontal row lists. When backRow is a fixed row the range is cut at the last fixed row;
	 * when fromRow is past backRow nothing moves. Example: fixed 2, fromRow 0, backRow 1, margin
	 * 120: rows 0 and 1 each move 120 px down.
	 */
	private void changeRowLayoutParams(int fromRow, int backRow, int changed_margin) 
	{
		// backRow in the scrolled part: the range is taken as given, from fromRow through backRow.
		if(backRow >= m_nFixedRow)
		{		
			for(int i=fromRow; i<=backRow; i++)
			{
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_arrRowMain.get(i).getLayoutParams();			
				params.topMargin += changed_margin;
				m_arrRowMain.get(i).setLayoutParams(params);
				if(m_bHorScroll)
				{
					FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)m_arrRowHor.get(i).getLayoutParams();
					params2.topMargin += changed_margin;
					m_arrRowHor.get(i).setLayoutParams(params2);
				}
			}
		}
		else
		{
			// backRow among the fixed rows: the loop stops at the fixed boundary and also at
			// backRow.
			for(int i=fromRow; i<m_nFixedRow; i++)
			{	
				if(i > backRow)
					break;
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_arrRowMain.get(i).getLayoutParams();			
				params.topMargin += changed_margin;
				m_arrRowMain.get(i).setLayoutParams(params);
				if(m_bHorScroll)
				{
					FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)m_arrRowHor.get(i).getLayoutParams();
					params2.topMargin += changed_margin;
					m_arrRowHor.get(i).setLayoutParams(params2);
				}
			}
		}
	}


	// Message 1 closes the append view when the form reports "closeView".
	private Handler mHandler = new Handler(new Handler.Callback() 
	{
		@Override
		public boolean handleMessage(Message msg) 
		{
			// Message 1 is sent by GridFormListener when the sub-form asks to close. m_nScriptRow
			// is set back to the sub-form's own row so that changeViewLayoutByAppend takes its
			// equal-rows branch, which gives back the gap's height, and moveRowsByAppendView moves
			// the rows below up by the same amount.
			if( msg.what == 1 )
			{
				m_nScriptRow = m_nAppendView_ScriptRow;
				changeViewLayoutByAppend();
				moveRowsByAppendView(m_nAppendViewHeight, m_rectAppend.bottom);
				// closeAppendView(false) removes the view and redraws the row but leaves the
				// append fields alone, so they are reset here when the script row still matches.
				if(m_nAppendRow >= 0)
				{
					closeAppendView (false);
					
					if(m_nScriptRow == m_nAppendRow)
					{
						m_nAppendViewHeight = 0;
						m_nAppendRow = -1;
					}
				}
			}
			// Returning false lets the Handler's own handleMessage run too.
			return false;
		}
	});
	
	/**
	 * Row the open sub-form belongs to, saved when it opens. m_nScriptRow changes with every
	 * touch, so callers copy this back before moving rows to undo the gap.
	 */
	public int m_nAppendView_ScriptRow = 0;
	
	/**
	 * Listener handed to the sub-form when it is attached. On a "closeView" event it only posts
	 * message 1, and the layout work then runs in mHandler on the thread its looper belongs to.
	 */
	public class GridFormListener implements piAxisFormListener
	{

		@Override
		public void onRecv(int nType, Message msg) 
		{
			// The event's second object is compared with "closeView"; any other event is ignored.
			if(((AxisEvents.evArgs)msg.obj).m_obj[1].equals( "closeView" ))
			{
				mHandler.sendEmptyMessage( 1 );
			}
		}
	}
	
	/**
	 * One listener per grid, registered for each new sub-form in appendView's queued work and set
	 * to null in free.
	 */
	private GridFormListener m_pGridFormListener = new GridFormListener();
	
	/**
	 * Picks which image getImageDrawable loads for a cell: the normal image, the pressed ("_dn")
	 * or disabled ("_ds") variant of it, or the cell background image.
	 */
	public enum ImageType
	{
		DEFAULT,
		HIGHT,
		DISABLE,
		BACK
	};

	/**
	 * The grid's view is its own axGridView subclass, which builds columns and containers when its
	 * properties are set.
	 */
	public AxGridEx(Context context, fmProperties.foLayoutProperties argProp, Rect argRect) {
		super(context, argProp, argRect);
		// Default cell insets for this grid class; a column without its own margin falls back to
		// these in setColumnInfo.
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axGridEx);	    		
		m_pView = new axGridView(context, argProp, argRect);
	}
	
	/**
	 * Resizes the containers for the sub-form gap. When the script row differs from the append
	 * row, a gap opens or moves. If both rows are on the same side of the fixed rows, the sizes
	 * stay as they are. When the rows match, or the script row is negative, the gap is given back
	 * on the side of the append row. Example: fixed rows, gap 120, scroll view at top 300 and
	 * height 900: opening under row 1 moves it to top 420, height 780.
	 */
	private void changeViewLayoutByAppend()
	{
		// A negative script row falls through to the closing branch below.
		if( m_nScriptRow != m_nAppendRow && m_nScriptRow >= 0 )
		{
			if( m_nAppendRow >= 0 && (m_nAppendRow < m_nFixedRow && m_nScriptRow < m_nFixedRow || m_nAppendRow >= m_nFixedRow && m_nScriptRow >= m_nFixedRow) )
			{
				// both rows on the same side of the fixed rows: nothing to resize
			}
			else if( m_nAppendRow < 0 )
			{
				// New gap among the fixed rows: the scroll view is pushed down and shortened, and
				// the horizontal head panes grow to cover the taller fixed area.
				if( m_nScriptRow < m_nFixedRow )
				{
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_pScrollMain.getLayoutParams();
					params.topMargin += m_nAppendViewHeight;
					params.height -= m_nAppendViewHeight;
					m_pScrollMain.setLayoutParams( params );
					if(m_bHorScroll)
					{
						FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)m_pHorScrollHead.getLayoutParams();
						params2.height += m_nAppendViewHeight;
						m_pHorScrollHead.setLayoutParams(params2);
						
						FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)m_pHorHead.getLayoutParams();
						params3.height += m_nAppendViewHeight;
						m_pHorHead.setLayoutParams(params3);
					}
				}
				else
				{
					// New gap in the scrolled part: the container and the horizontal data panes
					// grow so the rows pushed down can still be scrolled to.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_pContainerMain.getLayoutParams();
					params.height += m_nAppendViewHeight;
					m_pContainerMain.setLayoutParams( params );

					if(m_bHorScroll)
					{
						FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)m_pHorScrollData.getLayoutParams();
						params2.height += m_nAppendViewHeight;
						m_pHorScrollData.setLayoutParams(params2);
						
						FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)m_pContainerHorData.getLayoutParams();
						params3.height += m_nAppendViewHeight;
						m_pContainerHorData.setLayoutParams(params3);
					}
				}
			}
			else if( m_nAppendRow >= 0 && (m_nAppendRow < m_nFixedRow && m_nScriptRow >= m_nFixedRow ) )
			{
				// Gap moves from a fixed row to a scrolled row: the scroll view moves back up and
				// regains its height, the container grows, and the horizontal head shrinks while
				// the data panes grow.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_pScrollMain.getLayoutParams();
				params.topMargin -= m_nAppendViewHeight;
				params.height += m_nAppendViewHeight;
				m_pScrollMain.setLayoutParams( params );
				
				FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) m_pContainerMain.getLayoutParams();
				params2.height += m_nAppendViewHeight;
				m_pContainerMain.setLayoutParams( params2 );
			
				if(m_bHorScroll)
				{
					FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)m_pHorHead.getLayoutParams();
					params3.height -= m_nAppendViewHeight;
					m_pHorHead.setLayoutParams(params3);
					
					FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams)m_pHorScrollHead.getLayoutParams();
					params4.height -= m_nAppendViewHeight;
					m_pHorScrollHead.setLayoutParams(params4);

					FrameLayout.LayoutParams params5 = (FrameLayout.LayoutParams)m_pHorScrollData.getLayoutParams();
					params5.height += m_nAppendViewHeight;
					m_pHorScrollData.setLayoutParams(params5);
					
					FrameLayout.LayoutParams params6 = (FrameLayout.LayoutParams)m_pContainerHorData.getLayoutParams();
					params6.height += m_nAppendViewHeight;
					m_pContainerHorData.setLayoutParams(params6);
				}
			}
			else if( m_nAppendRow >= 0 && (m_nAppendRow >= m_nFixedRow  && m_nScriptRow < m_nFixedRow ) )
			{				
				// Gap moves from a scrolled row to a fixed row: the scroll view is pushed down and
				// shortened and the horizontal head panes grow.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_pScrollMain.getLayoutParams();
				params.topMargin += m_nAppendViewHeight;
				params.height -= m_nAppendViewHeight;
				m_pScrollMain.setLayoutParams( params );
				
				if(m_bHorScroll)
				{
					FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams)m_pHorScrollHead.getLayoutParams();
					params4.height += m_nAppendViewHeight;
					m_pHorScrollHead.setLayoutParams(params4);

					FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)m_pHorHead.getLayoutParams();
					params3.height += m_nAppendViewHeight;
					m_pHorHead.setLayoutParams(params3);
				}
			}		
		}
		else
		{
			// Closing the gap of a fixed row: the scroll view moves back up and regains its
			// height, and the horizontal head panes shrink.
			if( m_nAppendRow < m_nFixedRow )
			{
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_pScrollMain.getLayoutParams();
				params.topMargin -= m_nAppendViewHeight;
				params.height += m_nAppendViewHeight;
				m_pScrollMain.setLayoutParams( params );
				
				if(m_bHorScroll)
				{
					FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)m_pHorHead.getLayoutParams();
					params3.height -= m_nAppendViewHeight;
					m_pHorHead.setLayoutParams(params3);
					
					FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)m_pHorScrollHead.getLayoutParams();
					params2.height -= m_nAppendViewHeight;
					m_pHorScrollHead.setLayoutParams(params2);	
				}
			}
			else
			{
				// Closing the gap of a scrolled row: the container and the horizontal data panes
				// shrink by the gap height.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_pContainerMain.getLayoutParams();
				params.height -= m_nAppendViewHeight;
				m_pContainerMain.setLayoutParams( params );
				
				if(m_bHorScroll)
				{
					FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams)m_pContainerHorData.getLayoutParams();
					params2.height -= m_nAppendViewHeight;
					m_pContainerHorData.setLayoutParams(params2);
					
					FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams)m_pHorScrollData.getLayoutParams();
					params3.height -= m_nAppendViewHeight;
					m_pHorScrollData.setLayoutParams(params3);
				}
			}
		}
	}
	
	/**
	 * Removes the sub-form view from the parent it was created in and redraws its row. With bAni
	 * true, undoing the layout and clearing m_nAppendRow, m_rectAppend and the height are queued
	 * as well; with false, the caller must reset them. Does nothing when no sub-form row is set.
	 */
	private void closeAppendView(boolean bAni)
	{
		if( m_nAppendRow >= 0 )
		{	
			// The parent depends on the row: fixed rows put the sub-form in the grid view,
			// scrolled rows put it in the container.
			if( m_nAppendRow < m_nFixedRow )
			{
				closeView( m_nAppendKey, (ViewGroup) m_pView );
			}
			else
			{
				closeView( m_nAppendKey, m_pContainerMain );
			}
			
			// Redrawing the row removes the gap under it from its drawing, since drawRow skips the
			// horizontal line of the append row.
			drawRow( m_nAppendRow );
			m_bAppend = false;
			
			if(bAni)
			{
				if( m_pView == null )
					return;
				
				// The layout undo is queued behind other view work, and both the queueing and the
				// run check m_pView, so nothing runs on a grid that was freed meanwhile.
				m_runQueue.queue(new Runnable() {
					
					@Override
					public void run() {
						
						if( m_pView == null )
							return;
						
						// m_nAppendRow is still set while this runs, so changeViewLayoutByAppend
						// picks its branch from the current script row before the fields are
						// cleared.
						changeViewLayoutByAppend();
						m_nAppendRow = -1;
						m_rectAppend = null;
						m_nAppendViewHeight = 0;
					}
				});
				
				m_handler.post(m_runQueue);
			}	
		}
	}
	
	/**
	 * Loads one image variant into the cell. Pressed and disabled names are made from the normal
	 * name by inserting a suffix before the extension: "btn.png" becomes "btn_dn.png", "btn.9.png"
	 * becomes "btn_dn.9.png". A variant that cannot be loaded falls back to the normal drawable.
	 * The name is expected to end in ".png" or ".9.png", since 4 or 6 characters are cut off.
	 */
	private void getImageDrawable( AxGridCellInfo  info, ImageType type, String argFilename )
	{
		// Trimmed for every variant but the background, which keeps argFilename as given.
		String filename = argFilename.trim();
		
		if( type == ImageType.DEFAULT )
		{
			info.drawableNormal = m_Imanager.getImage(m_context, m_Prop.m_sdHome, filename);
		}
		else if( type == ImageType.HIGHT )
		{
			if( filename.length() > 0 )
			{
				// Nine-patch names lose ".9.png" (6 characters) so the suffix goes before the
				// whole nine-patch extension.
				if(  filename.contains(".9.png") )
				{
					filename = filename.substring(0, filename.length()-6);
					filename += "_dn.9.png";
				}
				else
				{
					filename = filename.substring(0, filename.length()-4);
					filename += "_dn.png";
				}
			}
			
			info.drawableDown = m_Imanager.getImage(m_context, m_Prop.m_sdHome, filename);
			
			// An empty name is still passed to the loader; when it yields nothing, the pressed
			// image is the normal one.
			if( info.drawableDown == null )
			{
				info.drawableDown = info.drawableNormal;
			}
		}
		else if( type == ImageType.DISABLE )
		{
			// An empty disabled name skips loading and keeps any disabled drawable the cell
			// already holds.
			if( filename.length() > 0 )
			{
				if(  filename.contains(".9.png") )
				{
					filename = filename.substring(0, filename.length()-6);
					filename += "_ds.9.png";
				}
				else
				{
					filename = filename.substring(0, filename.length()-4);
					filename += "_ds.png";
				}
				
				info.drawableDisable = m_Imanager.getImage(m_context, m_Prop.m_sdHome, filename);
			}
				
			if( info.drawableDisable == null )
			{
				info.drawableDisable = info.drawableNormal;
			}
		}
		else if( type == ImageType.BACK )
		{
			// the background image uses the name as given, not trimmed
			if( argFilename.length() > 0 )
			{
				info.drawableCellBack = m_Imanager.getImage(m_context, m_Prop.m_sdHome, argFilename);
			}
			
			if( info.drawableCellBack == null )
			{
				info.drawableCellBack = info.drawableNormal;
			}	
		}
	}
	
	/**
	 * Text colour of a cell: the disabled pair is used when the cell is not enabled. bNumber
	 * chooses between the int fields (true) and the long fields (false); drawRowText sets the
	 * paint from the int field and falls back to the long field, run through AxisColor, when that
	 * gives 0.
	 */
	private long getTextColor(int row, int column, boolean bNumber)
	{		
		if( m_arrGridInfo.get(row)[column].bEnable )
		{
			if( bNumber == false )	
				return (long)m_arrGridInfo.get(row)[column].lTextColor;
			else
				return (long)m_arrGridInfo.get(row)[column].nTextColor;
		}
		else
		{
			if( bNumber == false )
				return (long)m_arrGridInfo.get(row)[column].lDisTextColor;
			else
				return (long)m_arrGridInfo.get(row)[column].nDisTextColor;
		}
	}
	
	/**
	 * Creates the cell's custom item through the constructor stored on the column, giving it the
	 * column's data setting and its cell rectangle inside the row, less the insets. Example: left
	 * 100, width 80, insets 4/2/4/2, cell top 0, height 40: Rect(104, 2, 176, 38). Reflection
	 * failures are printed and leave customGridItem as it was.
	 */
	private void makeCustomItem( AxGridCellInfo  info, int column )
	{
		try 
		{
			// A fresh property object carries only the column's m_data into the item.
			fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
			prop.m_data = m_arrColumnInfo[column].prop.m_data;
			
			info.customGridItem = (AxCustomGridItem) m_arrColumnInfo[column].customObjectConstructor.newInstance(m_context, prop, new Rect((int)m_arrColumnInfo[column].fLeft + m_arrColumnInfo[column].rectInset.left, 
																														   (int)(m_arrColumnInfo[column].fCellTop + m_arrColumnInfo[column].rectInset.top), 
																														   (int)(m_arrColumnInfo[column].fLeft + m_arrColumnInfo[column].fWidth - m_arrColumnInfo[column].rectInset.right), 
																														   (int)(m_arrColumnInfo[column].fCellTop + m_arrColumnInfo[column].fCellHeight - m_arrColumnInfo[column].rectInset.bottom)));

			// The item gets the grid and its shown column so it can report back; its row is set
			// elsewhere (remove renumbers it with setRow).
			info.customGridItem.setGrid((axGridEx) m_pSelf);
			info.customGridItem.setColumn(column);
		} 
		catch (IllegalArgumentException e) 
		{
			e.printStackTrace();
		} 
		catch (InstantiationException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (InvocationTargetException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * 추가영역을 움직여야 하는 경우 추가 영역보다 영향을 받는 row를 움직임
	 * @param nRowMove row를 움직일 거리
	 */
	private void moveRowsByAppendView(int nRowMove, int nDrgRow) {
		// Old and new gap rows differ: the old gap is replaced by the new one.
		if(m_nAppendRow != -1 && m_nAppendRow != m_nScriptRow) {
			// Old gap above new: rows after the old row up to the new row lose the old gap.
			// Example: gap 120, old row 2, new row 5, both scrolled: rows 3, 4 and 5 move up 120;
			// rows after 5 keep their offset, now for the new gap.
			if(m_nAppendRow < m_nScriptRow) {
				// The old gap was among the fixed rows and the new one is in the scrolled part:
				// the fixed rows after the old row move up, and the scrolled rows after the new
				// row move down.
				if(m_nAppendRow < m_nFixedRow && m_nScriptRow >= m_nFixedRow) {
					changeRowLayoutParams(m_nAppendRow + 1, m_nFixedRow - 1, -nRowMove);
					changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, nRowMove);
				}
				else {
					changeRowLayoutParams(m_nAppendRow + 1, m_nScriptRow, -nRowMove);
				}
			}
			else {
				// Old gap below new: rows after the new row down to the old row move down, or
				// across the fixed boundary the old side moves up and the new side moves down.
				if(m_nScriptRow < m_nFixedRow && m_nAppendRow >= m_nFixedRow) {
					changeRowLayoutParams(m_nAppendRow + 1, m_nValidRowCount - 1, -nRowMove);
					changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, nRowMove);
				}
				else {
					changeRowLayoutParams(m_nScriptRow + 1, m_nAppendRow, nRowMove);
				}
			}
		}
		else {
			// No gap yet: rows after the script row move down, but only within its own part (fixed
			// or scrolled).
			if(m_nAppendRow < 0) {
				if(m_nScriptRow < m_nFixedRow) {
					changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, nRowMove);
				}
				else {
					changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, nRowMove);
				}
			}
			else {
				// Same row again, the gap closes: the row is brought to the front of its parent's
				// children and the rows after it move up by the gap height.
				if(m_nAppendRow == m_nScriptRow) {
					m_arrRowMain.get(m_nAppendRow).bringToFront();
					if(m_nAppendRow < m_nFixedRow) {
						changeRowLayoutParams(m_nScriptRow + 1, m_nFixedRow - 1, -nRowMove);
					}
					else {
						changeRowLayoutParams(m_nScriptRow + 1, m_nValidRowCount - 1, -nRowMove);
					}
				}
			}
		}
	}
	
	private void moveRowsByDrag() {
		// Puts the dragged row at m_fRowDragY and lays out every other drawn, scrolled row by its
		// slot. Rows between the start and target slots move one slot towards the start, which
		// leaves the target slot free. Example: row height 50, fixed 2, row 5 dragged to 8: rows
		// 6, 7 and 8 go to 150, 200 and 250, and slot 300 stays free for the drop.
		if(m_nDraggingRow >= 0 && m_nDraggingRow < m_arrRowMain.size()) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) m_arrRowMain.get(m_nDraggingRow).getLayoutParams();
			// The dragged row follows the finger directly; its horizontal partner row gets the
			// same margin so both halves stay lined up.
			lp.topMargin = (int)m_fRowDragY;
			m_arrRowMain.get(m_nDraggingRow).setLayoutParams(lp);

			if(m_bHorScroll) {
				lp = (FrameLayout.LayoutParams) m_arrRowHor.get(m_nDraggingRow).getLayoutParams();
				lp.topMargin = (int)m_fRowDragY;
				m_arrRowHor.get(m_nDraggingRow).setLayoutParams(lp);					
			}

			// 고정 row는 움직이지 않으므로 고정 row 이후부터 배치
			int nStartRow = m_nDrawStartIndex;
			// Only rows inside the current draw range m_nDrawStartIndex..m_nDrawEndIndex are
			// moved; rows outside keep their margins.
			if(nStartRow < m_nFixedRow) {
				nStartRow = m_nFixedRow;
			}
			for(int nRow = nStartRow; nRow <= m_nDrawEndIndex && nRow < m_arrRowMain.size(); nRow++) {
				if(nRow == m_nDraggingRow) {
					continue;
				}

				lp = (FrameLayout.LayoutParams) m_arrRowMain.get(nRow).getLayoutParams();
				// Dragging down: rows after the start up to the target each take the slot above
				// their own.
				if(m_nDraggingRow < m_nDraggingRowPosition && nRow > m_nDraggingRow && nRow <= m_nDraggingRowPosition) {
					lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow - 1);
				}
				else if(m_nDraggingRow > m_nDraggingRowPosition && nRow < m_nDraggingRow && nRow >= m_nDraggingRowPosition) {
					lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow + 1);
				}
				else {
					// Rows outside the shifted span sit at their own slot, (row - fixed rows)
					// times the row height.
					lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow);
				}
				m_arrRowMain.get(nRow).setLayoutParams(lp);

				if(m_bHorScroll) {
					lp = (FrameLayout.LayoutParams) m_arrRowHor.get(nRow).getLayoutParams();
					if(m_nDraggingRow < m_nDraggingRowPosition && nRow > m_nDraggingRow && nRow <= m_nDraggingRowPosition) {
						lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow - 1);
					}
					else if(m_nDraggingRow > m_nDraggingRowPosition && nRow < m_nDraggingRow && nRow >= m_nDraggingRowPosition) {
						lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow + 1);
					}
					else {
						lp.topMargin = m_nRowTotalHeight * (nRow - m_nFixedRow);
					}
					m_arrRowHor.get(nRow).setLayoutParams(lp);
				}
			}
		}
	}

	/**
	 * 설정된 색깔로 각셀마다 배경색을 설정한다.
	 */
	private void resetItemBackColor() {
		// Called after a row drop, since rows have new indexes; setItemBackColor takes the row and
		// column, so each cell's colour is worked out again for its new place.
		for(int nRow = 0; nRow < m_arrGridInfo.size(); nRow++) {
			for(int nCol = 0; nCol < m_nColumnCount; nCol++) {
				setItemBackColor(m_arrGridInfo.get(nRow)[nCol], nRow, nCol);
			}
		}
	}

	/**
	 * 그리드의 화살표 이미지 설정
	 * @param strLeft 왼쪽 화살표 이미지 이름
	 * @param strRight 오른쪽 화살표 이미지 이름
	 * @param nWidth 화살표 이미지의 너비
	 * @param nHeight 화살표 이미지의 높이
	 * @param nPadding 화살표 이미지의 여백 Padding
	 */
	public static void setArrowImage(String strLeft, String strRight, int nWidth, int nHeight, int nPadding) {
		// Written to AxGridValue statics, so every grid that reads them afterwards uses these
		// arrow images and sizes, not just this one.
		AxGridValue.GRIDEX_ARROW_LEFT = strLeft;
		AxGridValue.GRIDEX_ARROW_RIGHT = strRight;
		AxGridValue.GRIDEX_ARROW_PADDING = nPadding;
		AxGridValue.GRIDEX_ARROW_WIDTH = nWidth;
		AxGridValue.GRIDEX_ARROW_HEIGHT = nHeight;
	}

    /**
     * Works out the candle for one chart cell. Open, high, low and close (plus last close or limit
     * high/low) are read from the cells that the column's arrChartData names, and each price is
     * turned into a pixel position in the cell: y = top + (fValue - price) / fScale * height, with
     * fValue the top price. Example: high 120, low 100, open 105, close 115, height 100: body 25
     * to 75, wick 0 to 100, sign 2. Bad data hides the chart.
     */
    private void setChartData(int nRow, int nCol, int nLeftMargin, int nTopMargin, int nRightMargin, int nBottomMargin, boolean bSideChart) {
        try {
            float fInit, fHigh, fLow, fClose, fLHigh, fLLow, fLClose;
            float fBottom, fRight, fTop, fLeft;
            float fValue, fVariation, fScale;
            int nLength;
            int nValueHeight, nValueWidth;

            // The chart area is the given rectangle shrunk by one layout unit on each side.
            int nChartLeft = (int)(nLeftMargin + AxisLayout.sharedLayout().convertToWidth(1.0F));
            int nChartTop = (int)(nTopMargin + AxisLayout.sharedLayout().convertToHeight(1.0F));
            int nChartRight = (int)(nRightMargin - AxisLayout.sharedLayout().convertToWidth(1.0F));
            int nChartBottom = (int)(nBottomMargin - AxisLayout.sharedLayout().convertToHeight(1.0F));

            // The domino's columns are the form's; the row's cells are in the shown order.
            int[] at = new int[m_arrColumnInfo[nCol].arrChartData.length];
            for (int k = 0; k < at.length; k++) at[k] = m_hashColumnOrderIndex.get(m_arrColumnInfo[nCol].arrChartData[k]);
            // A column with 5 chart entries uses the fifth as the previous close; one with 6 uses
            // the fifth and sixth as limit high and low for the scale.
            boolean bUseLastClose = m_arrColumnInfo[nCol].bUseLastDay;
            boolean bEnhancement = m_arrColumnInfo[nCol].bUseLimitPrice;

            // Index 0 to 3 of the mapped cells are open, high, low and close.
            fInit = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[at[0]].strData.trim());
            fHigh = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[at[1]].strData.trim());
            fLow = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[at[2]].strData.trim());
            fClose = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[at[3]].strData.trim());
            fLHigh = bEnhancement ? ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[at[4]].strData.trim()) : fHigh;
            fLLow = bEnhancement ? ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[at[5]].strData.trim()) : fLow;
            // 개별 차트 data

            if (m_arrColumnInfo[nCol].bCustomChart) {
                // A custom chart draws itself, so its cell data becomes the source values joined
                // with tabs, in arrChartData order, and no positions are worked out here.
                nLength = m_arrColumnInfo[nCol].arrChartData.length;
                StringBuilder sbString = new StringBuilder();

                for (int i = 0; i < nLength; i++) {
                    sbString.append(m_arrGridInfo.get(nRow)[at[i]].strData.trim());
                    if (i < nLength - 1)sbString.append("\t");
                }

                m_arrGridInfo.get(nRow)[nCol].strData = sbString.toString();
                return;
            }

            fLClose = -1;
            if(bUseLastClose)fLClose = ObjectUtils.parseAbsFloat(m_arrGridInfo.get(nRow)[at[4]].strData.trim());

            // High and low are widened to take in the close, so the body never reaches past the
            // wick.
            if(fClose > fHigh) fHigh = fClose;
            if(fClose < fLow) fLow = fClose;

            // The values used last time are stored on the cell, and when none has changed the
            // stored positions are kept and nothing is recomputed.
            if(m_arrGridInfo.get(nRow)[nCol].fChartInitData == fInit && m_arrGridInfo.get(nRow)[nCol].fChartHighData == fHigh &&
                    m_arrGridInfo.get(nRow)[nCol].fChartLowData == fLow && m_arrGridInfo.get(nRow)[nCol].fChartCloseData == fClose
                    && m_arrGridInfo.get(nRow)[nCol].fChartLastDayData == fLClose)return;
            // 이전과 차트에 표시될 데이터가 같으면 return



            m_arrGridInfo.get(nRow)[nCol].fChartInitData = fInit;
            m_arrGridInfo.get(nRow)[nCol].fChartHighData = fHigh;
            m_arrGridInfo.get(nRow)[nCol].fChartLowData = fLow;
            m_arrGridInfo.get(nRow)[nCol].fChartCloseData = fClose;
            m_arrGridInfo.get(nRow)[nCol].fChartLastDayData = fLClose;
            // 현재 data 저장

            if(fInit <= 0 || fHigh <= 0 || fLow <= 0 || fClose <= 0)throw new Exception();
            // Price span of the chart; a span below zero (high under low) hides the chart through
            // the catch.
            fScale = fHigh - fLow;

            if(fScale < 0) throw new Exception();

            // fValue is the price at the top (or right) edge; without limit prices fLHigh equals
            // fHigh.
            fValue = fLHigh;
            // With limit prices the scale spans the limit range instead of the day's range, so
            // candles of different rows share the same price band.
            if(bEnhancement) {
                fScale = fLHigh - fLLow;
            }
            // 최저,최고 가격을 이용해 가격폭 계산

            nValueHeight = nChartBottom - nChartTop;
            nValueWidth = nChartRight - nChartLeft;

            // A previous close centres the scale on it: the distance to the farther of high and
            // low is added on both sides. Example: last close 110, high 120, low 100: distance 10,
            // top 120, span 20. The flat last-day line is then shown.
            if(fLClose > 0) {
                fVariation = Math.max(Math.abs(fLClose - fHigh), Math.abs(fLClose - fLow));

                fValue = fLClose + fVariation;
                fScale = fValue - (fLClose - fVariation);

                m_arrGridInfo.get(nRow)[nCol].bLastDayBarVisible = true;
            }
            else m_arrGridInfo.get(nRow)[nCol].bLastDayBarVisible = false;

            // Vertical candle: high, low, close and open become y values from the top. Side chart:
            // they become x values measured back from the right edge, and the body spans from
            // close to open across the width.
            if(!bEnhancement) {
                fHigh = bSideChart ? nChartRight - (fValue - fHigh) / fScale * nValueWidth :
                        nChartTop + (fValue - fHigh) / fScale * nValueHeight;
                fLow = bSideChart ? nChartRight - (fValue - fLow) / fScale * nValueWidth :
                        nChartTop + (fValue - fLow) / fScale * nValueHeight;

                fLeft = bSideChart ? nChartRight - (fValue - fClose) / fScale * nValueWidth : nChartLeft;
                fRight = nChartRight;
                fRight -= bSideChart ? (fValue - fInit) / fScale * nValueWidth : 0;

                fTop = nChartTop;
                fTop += bSideChart ? 0 : (fValue - fClose) / fScale * nValueHeight;
                fBottom = bSideChart ? nChartBottom : (fValue - fInit) / fScale * nValueHeight + nChartTop;
                // 좌표 계산
            }
            else {
                fHigh = bSideChart ? nChartRight - (fValue - fHigh) / fScale * nValueWidth :
                        nChartTop + (fValue - fHigh) / fScale * nValueHeight;

                fLow = bSideChart ? nChartRight - (fValue - fLow) / fScale * nValueWidth :
                        nChartTop + (fValue - fLow) / fScale * nValueHeight;

                fLeft = bSideChart ? nChartRight - (fValue - fClose) / fScale * nValueWidth : nChartLeft;
                fRight = nChartRight;
                fRight -= bSideChart ? (fValue - fInit) / fScale * nValueWidth : 0;

                fTop = nChartTop;
                fTop += bSideChart ? 0 : (fValue - fClose) / fScale * nValueHeight;
                fBottom = bSideChart ? nChartBottom : nChartTop + (fValue - fInit) / fScale * nValueHeight;
            }


            // A zero span (all prices equal) would divide by zero, so the body is collapsed to a
            // line through the middle of the cell.
            if(fScale == 0) {
                if(bSideChart) {
                    fLeft =  nChartLeft + nValueWidth / 2f;
                    fRight = fLeft;
                }
                else {
                    fTop =  nChartTop + nValueHeight / 2f;
                    fBottom = fTop;
                }
            }

            // The body gets at least one layout unit of height or width, so open equal to close
            // still draws.
            if(fTop <= fBottom) fBottom += AxisLayout.sharedLayout().convertToHeight(1.0F);
            if(fLeft <= fRight) fRight += AxisLayout.sharedLayout().convertToWidth(1.0F);


            // Sign: 1 when open is above close (falling, down colour), 2 when below (rising, up
            // colour), 3 for a flat range, 0 for open equal to close with some range.
            if(fInit > fClose) m_arrGridInfo.get(nRow)[nCol].nChartSign = 1;
            else if(fInit < fClose) m_arrGridInfo.get(nRow)[nCol].nChartSign = 2;
            else if(fScale == 0) m_arrGridInfo.get(nRow)[nCol].nChartSign = 3;
            else m_arrGridInfo.get(nRow)[nCol].nChartSign = 0;
            // 부호(상승, 보합...)에 따른 색깔 변화를 위해 부호 저장


            if(fRight < fLeft) {
                // Side charts place close on the left and open on the right, so a falling bar
                // comes out reversed; the ends are swapped to keep left below right. fValue is
                // reused as the temporary.
                fValue = fRight;
                fRight = fLeft;
                fLeft = fValue;
            }

            // The stored positions are what drawRowChart draws; bChartVisible lets it draw them.
            m_arrGridInfo.get(nRow)[nCol].fChartHighPosition = fHigh;
            m_arrGridInfo.get(nRow)[nCol].fChartLowPosition = fLow;
            m_arrGridInfo.get(nRow)[nCol].fChartRectTopPosition = fTop;
            m_arrGridInfo.get(nRow)[nCol].fChartRectBottomPosition = fBottom;
            m_arrGridInfo.get(nRow)[nCol].fChartRectLeftPosition = fLeft;
            m_arrGridInfo.get(nRow)[nCol].fChartRectRightPosition = fRight;
            m_arrGridInfo.get(nRow)[nCol].bChartVisible = true;
            // 최고, 최저, 종가 위치 표시를 위해 좌표 저장

        } catch(Exception e) {
            // Any parse failure, non-positive price or bad span lands here and hides this cell's
            // chart until the data is valid.
            m_arrGridInfo.get(nRow)[nCol].bChartVisible = false;
            // 차트를 그릴 수 없는 데이터이면 해당 차트 자체를 숨김.
        }
    }

	/**
	 * 그리드의 Gradation 이미지의 설정
	 * @param strLeft 왼쪽 이미지 이름
	 * @param strRight  오른쪽 이미지 이름
	 * @param nWidth 이미지의 너비
	 * @param nHeight  이미지의 높이
	 * @param nPadding  이미지의 여백 Padding
	 */
	public static void setGradationImage(String strLeft, String strRight, int nWidth, int nHeight, int nPadding) {
		// Written to shared AxGridValue statics read when the gradation views are added, so it
		// affects every grid that reads them afterwards.
		AxGridValue.GRIDEX_GRADATION_LEFT = strLeft;
		AxGridValue.GRIDEX_GRADATION_RIGHT = strRight;
		AxGridValue.GRIDEX_GRADATION_WIDTH = nWidth;
		AxGridValue.GRIDEX_GRADATION_PADDING = nPadding;
		AxGridValue.GRIDEX_GRADATION_HEIGHT = nHeight;
	}

	/**
	 * Opens a sub-form in a gap under the script row. It works only after a data-row hit
	 * (m_nHitPos 3) on a row that has a view. Offsets and sizes are layout units turned into
	 * pixels. The gap is nHeight plus nTop above and below, and the view's top is nTop below the
	 * row. When the same row already shows a sub-form, it is closed and nothing new opens.
	 */
	public void appendView(final String strFormName, int nLeft, int nTop, int nWidth, int nHeight) {
		if (m_nHitPos != 3)
			return;
		if (m_nScriptRow < 0 || m_nScriptRow >= m_arrRowMain.size())
			return;
		final float x1 = AxisLayout.sharedLayout().convertToWidth(nLeft);
		float tempTop = 0;
		// Fixed rows sit in the grid view under the header, so the top counts the head height and
		// the rows up to and including the script row. Example: head 60, row 50, script row 1: 60
		// + 2*50 = 160, plus nTop.
		if (m_nScriptRow < m_nFixedRow) {
			tempTop = m_nHeadTotalHeight + (m_nScriptRow + 1) * m_nRowTotalHeight;
			tempTop += AxisLayout.sharedLayout().convertToHeight(nTop);
		} else {
			// Scrolled rows sit in the container, whose top is the first scrolled row. Example:
			// row 50, fixed 2, script row 4: (4-2+1)*50 = 150, plus nTop.
			tempTop = (m_nScriptRow - m_nFixedRow + 1) * m_nRowTotalHeight;
			tempTop += AxisLayout.sharedLayout().convertToHeight(nTop);
		}
		final float y1 = tempTop;
		final float x2 = x1 + AxisLayout.sharedLayout().convertToWidth(nWidth);
		final float y2 = y1 + AxisLayout.sharedLayout().convertToHeight(nHeight);

		m_rectAppend = new Rect((int) x1, (int) y1, (int) x2, (int) y2);
		// Example: nHeight 200 and nTop 10 make a gap of 220 layout units, turned into pixels.
		m_nAppendViewHeight = (int) AxisLayout.sharedLayout().convertToHeight(nHeight + nTop * 2);
		// The containers are resized and the rows moved at once, while m_nAppendRow still names
		// the old gap, so both methods see the move from the old row to the new one.
		changeViewLayoutByAppend();
		moveRowsByAppendView(m_nAppendViewHeight, (int) y2);
		// Set before the old view is closed, so touches arriving before the queued creation are
		// ignored.
		m_bAppending = true;
		if (m_nAppendRow >= 0) {
			closeAppendView(false);
			m_bAppending = false;
			// Tapping the row that already shows the appended view only closes it
			if (m_nScriptRow == m_nAppendRow) {
				// Tapping the row that already shows the sub-form leaves the rows moved back by
				// the equal-rows branches above, so the gap fields only need clearing.
				m_nAppendRow = -1;
				m_nAppendViewHeight = 0;
				return;
			}
		}
		// The view is created later on the handler, after any queued layout changes, in the grid
		// view for fixed rows or in the container for scrolled rows.
		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				if (m_nScriptRow < m_nFixedRow)
					m_nAppendKey = createView(m_rectAppend, (ViewGroup) m_pView);
				else
					m_nAppendKey = createView(m_rectAppend, m_pContainerMain);
				attachForm(m_nAppendKey, strFormName);
				setGridFromListener(m_nAppendKey, m_pGridFormListener);
				// The row that lost its sub-form (if any) is redrawn before m_nAppendRow moves to
				// the new row.
				if (m_nAppendRow >= 0) {
					drawRow(m_nAppendRow);
				}
				m_bAppend = true;
				m_bAppending = false;
				m_nAppendView_ScriptRow = m_nAppendRow = m_nScriptRow;
				// m_nAppendRow now equals m_nScriptRow, so this call takes the equal-rows branch
				// of changeViewLayoutByAppend before updateGridLayout runs.
				changeViewLayoutByAppend();
				updateGridLayout();

				m_handler.post(new Runnable() {
					@Override
					public void run() {
						// Scrolls when the sub-form's bottom lies below the visible part of the
						// scroll view (or below the container while not attached), posted once
						// more so it runs after the layout pass.
						if (m_pScrollMain != null && ((m_bAppend && (int) y2 > m_pScrollMain.getScrollY() + m_pScrollMain.getHeight())
								|| (m_bAppend == false && (int) y2 > m_pContainerMain.getHeight()))) {
							// The scroll leaves the view's bottom one average row height above the
							// scroll view's bottom edge. Example: visible height 600, 10 visible
							// rows, y2 900, scroll 0: scrolling 900 - 600 - 0 + 60 = 360 puts the
							// bottom edge at 960.
							m_pScrollMain.smoothScrollBy(0, (int) y2 - (m_nHeight - m_nHeadTotalHeight) - m_pScrollMain.getScrollY() + (m_nHeight - m_nHeadTotalHeight) / m_nVisibleRowCount);
						}
					}
				});
			}
		});

		m_handler.post(m_runQueue);
	}


	@Override
	public void clear() {
		// The sub-form is closed before the base class clears, with its layout undo queued behind
		// it.
		closeAppendView(true);
		super.clear();
	}
	@Override
	public void clearData() {
		// Here the base data is cleared first and the sub-form closed after.
		super.clearData();
		closeAppendView(true);

	}


	@Override
	public void drawHead(Canvas canvas, boolean bHorizontalScroll) {
		// Header lines use the head line colour; the data line colour is put back at the end, as
		// m_paintLine is shared with row drawing.
		m_paintLine.setColor(m_nHeadLineColor);
		float f = 0;
		float bottom = m_nHeadHeight;
		// Draws only columns on the asked side (fixed or horizontally scrolled), skipping the
		// dragged column and columns merged under another.
		for (int i = 0; i < m_nColumnCount; i++) {
			if (i != m_nDraggingColumn) {
				if (m_arrColumnInfo[i].bVisible && m_arrColumnInfo[i].nMergeUpperColumn < 0 && bHorizontalScroll == m_arrColumnInfo[i].bHorizontalScroll) {
					// In a multi-line grid each column has its own header line top; a merged
					// column uses its own, taller head height.
					f = m_arrColumnInfo[i].fHeadTop;
					if (m_arrColumnInfo[i].nMultiLineMergeCount > 0)
						bottom = m_arrColumnInfo[i].fHeadHeight;

					float w = m_arrColumnInfo[i].fWidth;
					float left = 0;
					// While a column is dragged, the columns between its start and its target
					// place are drawn one dragged-column width over to show the gap. Example:
					// column 1 (width 80) dragged to place 3: columns 2 and 3 are drawn 80 px to
					// the left.
					if (m_nDraggingColumn >= 0 && i < m_nDraggingColumn && i >= m_nDraggingColumnPosition) {
						left = m_arrColumnInfo[i].fLeft + m_arrColumnInfo[m_nDraggingColumn].fWidth;
					} else if (i > m_nDraggingColumn && i <= m_nDraggingColumnPosition) {
						left = m_arrColumnInfo[i].fLeft - m_arrColumnInfo[m_nDraggingColumn].fWidth;
					} else {
						left = m_arrColumnInfo[i].fLeft;
					}

					m_paintBack.setColor(m_arrColumnInfo[i].nHeadBackColor);
					// With inner lines the background starts one pixel lower, so the inner line
					// above it stays visible.
					if (m_bInnerLine)
						canvas.drawRect(left, f + 1, left + w, f + bottom, m_paintBack);
					else
						canvas.drawRect(left, f, left + w, f + bottom, m_paintBack);

					// The head icon is reloaded from its name on each draw.
					if (m_arrColumnInfo[i].strHeadIconImage != null && m_arrColumnInfo[i].strHeadIconImage.trim().length() > 0) {
						m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, m_Prop.m_sdHome, m_arrColumnInfo[i].strHeadIconImage.trim());
					}
					if (m_arrColumnInfo[i].drawableHeadImage != null) {
						if (m_bInnerLine)
							m_arrColumnInfo[i].drawableHeadImage.setBounds(
									(int) left,
									(int) (f + 1),
									(int) (left + w),
									(int) (f + bottom)
									);
						else
							m_arrColumnInfo[i].drawableHeadImage.setBounds(
								(int) left,
								(int) f,
								(int) (left + w),
								(int) (f + bottom)
								);
						m_arrColumnInfo[i].drawableHeadImage.draw(canvas);
					}
					// A named head icon is placed by its rectIcon offset from the column's
					// top-left; an icon taken from the head image (name empty) is stretched from
					// fHeadIconLeft to the column's right edge.
					if (m_arrColumnInfo[i].drawableHeadIconImage != null) {
						if (!m_arrColumnInfo[i].strHeadIconImage.trim().isEmpty()) {
							int left2 = (int) left + m_arrColumnInfo[i].rectIcon.left;
							int top2 = (int) f + m_arrColumnInfo[i].rectIcon.top;
							int right2 = left2 + m_arrColumnInfo[i].rectIcon.width();
							int bottom2 = top2 + m_arrColumnInfo[i].rectIcon.height();
							m_arrColumnInfo[i].drawableHeadIconImage.setBounds(left2, top2, right2, bottom2);
						} else if (m_bInnerLine) {
							m_arrColumnInfo[i].drawableHeadIconImage.setBounds(
									(int) m_arrColumnInfo[i].fHeadIconLeft,
									(int) (f + 1),
									(int) (left + w),
									(int) (f + bottom)
									);
						}else {
							m_arrColumnInfo[i].drawableHeadIconImage.setBounds(
								(int) m_arrColumnInfo[i].fHeadIconLeft,
								(int) f,
								(int) (left + w),
								(int) (f + bottom)
								);
						}
						m_arrColumnInfo[i].drawableHeadIconImage.draw(canvas);
					}
					String strHead = "";
					if (m_arrColumnInfo[i].prop.m_head != null)
						strHead = m_arrColumnInfo[i].strHead;
					if (m_arrSort[i] == 0)
						strHead += "";
					else if (m_arrSort[i] == 1) {
						strHead += "";
					}
					m_arrColumnInfo[i].paintHeadText.setColor(m_arrColumnInfo[i].nHeadTextColor);

					// The head text is laid out in the column's box with its head alignment, font
					// style and resize setting.
					ObjectUtils.drawText(canvas, m_arrColumnInfo[i].paintHeadText, strHead, left, f, w, bottom, 0, m_arrColumnInfo[i].prop.m_headAlignment, m_arrColumnInfo[i].nHeadFontStyle, m_arrColumnInfo[i].bResize);

					// On the fixed side the inner line starts one pixel further left.
					if (!bHorizontalScroll)
						left -= 1;
					// Only lower header lines (f above 0) get the inner line along their top edge.
					if (m_bMultiLine && m_bInnerLine && this.m_arrColumnInfo[i].nMergeUpperColumn < 0 && f > 0) {
						canvas.drawLine(left, f - 1, left + w, f - 1, m_paintInnerLine);
					}
				}
			}
		}

		// Vertical separators go at each drawn column's right edge; an edge at or past the visible
		// width (or the scroll container width) is skipped.
		if (m_bVerLine) {
			for (int i = 0; i < m_nColumnCount; i++) {
				if (i != m_nDraggingColumn && m_arrColumnInfo[i].bVisible && bHorizontalScroll == m_arrColumnInfo[i].bHorizontalScroll) {
					f = m_arrColumnInfo[i].fHeadTop;
					float x = (int) (m_arrColumnInfo[i].fLeft + m_arrColumnInfo[i].fWidth);
					if ((bHorizontalScroll == false && x >= m_nWidth) || (bHorizontalScroll && x >= m_nHorScrollContainerWidth))
						continue;
					// A fixed column followed by a scrolled one has its line drawn one pixel
					// further left, inside the fixed area, so it is not hidden by the scroll pane.
					if (m_bHorScroll && bHorizontalScroll == false && i < m_nColumnCount - 1) {
						if (m_arrColumnInfo[i + 1].bHorizontalScroll)
							x -= 1;
					}
					// Multi-line headers draw a separator per header line; single-line headers run
					// it over the whole head height less one pixel.
					if (m_bMultiLine)
						canvas.drawLine(x, f, x, f + m_nHeadHeight, m_paintLine);
					else
						canvas.drawLine(x, 0, x, m_nHeadTotalHeight - 1, m_paintLine);
				}
			}
		}
		// Translucent header of the dragged column, centred on the drag position
		if (m_bColumnDragged) {
			m_paintBack.setColor(m_arrColumnInfo[m_nDraggingColumn].nHeadBackColor);
			// Alpha 100 of 255 makes the dragged header translucent; the alpha is set back to 255
			// because m_paintBack is shared.
			m_paintBack.setAlpha(100);
			float nWidth = m_arrColumnInfo[m_nDraggingColumn].fWidth;
			canvas.drawRect(m_fColumnDragX - nWidth / 2, f, m_fColumnDragX - nWidth / 2 + nWidth, f + m_nHeadTotalHeight, m_paintBack);
			m_paintBack.setAlpha(255);
			String strHead = m_arrColumnInfo[m_nDraggingColumn].strHead != null ? m_arrColumnInfo[m_nDraggingColumn].strHead : "";
			nWidth = m_arrColumnInfo[m_nDraggingColumn].fWidth;
			float left = m_fColumnDragX - nWidth / 2;
			m_arrColumnInfo[m_nDraggingColumn].paintHeadText.setColor(m_arrColumnInfo[m_nDraggingColumn].nHeadTextColor);
			ObjectUtils.drawText(canvas, m_arrColumnInfo[m_nDraggingColumn].paintHeadText, strHead, left, 0, nWidth, m_nHeadTotalHeight, 0, m_arrColumnInfo[m_nDraggingColumn].prop.m_headAlignment, m_arrColumnInfo[m_nDraggingColumn].nDataFontStyle,
					m_arrColumnInfo[m_nDraggingColumn].bResize);
		}
		// Puts the data line colour back on the shared paint for the rows drawn after the head.
		m_paintLine.setColor(m_nLineColor);

	}

    /**
     * grid안에 있는 mergehead를 그려준다.
     *
     * @param canvas            보고 있는 캔버스
     * @param nLeftColumn       보여지고 있는 가장 왼쪽 열
     * @param nRightColumn      보여지고 있는 가장 오른쪽 열
     * @param bHorizontalScroll 고정된 merge head를 그릴때 사용하는 flag 값
     */

    public void drawHeadMerge(Canvas canvas, int nLeftColumn, int nRightColumn, boolean bHorizontalScroll) {
        // Draws the multi-level header for columns nLeftColumn..nRightColumn. For each level, a
        // cell merged into its left or upper neighbour is skipped. Others widen over the following
        // columns merged into them at that level and grow down over the levels merged below, and j
        // then jumps past those levels. Example: levels "A,A,B" for one column: A is drawn two
        // levels high and B below it.
        int i;
        // Header line colour for the merged head; the data line colour is put back at the end.
        m_paintLine.setColor(m_nHeadLineColor);
        // The range is given by the caller; onDraw passes the fixed columns, 0 to m_nFixedColumn -
        // 1.
        for (i = nLeftColumn; i <= nRightColumn; i++) {
            if (m_arrColumnInfo[i].bVisible) {
                float left = m_arrColumnInfo[i].fLeft;
                for (int j = 0; j < m_nMergeHeadCount; j++) {
                    // Each level is m_nHeadHeight tall, so level j starts at j times that height.
                    float top = j * m_nHeadHeight;
                    float width;
                    float height = m_nHeadHeight;

                    // 가로병합, 세로병합 따로 처리.
                    if (m_arrColumnInfo[i].arrMergeHeadVMerge[j] || m_arrColumnInfo[i].arrMergeHeadHMerge[j]) {
                        // A merged cell was already drawn as part of the cell it joins, to the
                        // left or above.
                        continue;
                    }

                    // 가로 병합된 것 구하기
                    width = m_arrColumnInfo[i].fWidth;
                    // Width grows over the following columns marked merged at this level, stopping
                    // at the first that is not or at nRightColumn.
                    for (int k = i + 1; k <= nRightColumn; k++) {
                        if (m_arrColumnInfo[k].arrMergeHeadHMerge[j]) {
                            width += m_arrColumnInfo[k].fWidth;
                        } else {
                            break;
                        }
                    }

                    // 세로 병합된 것 구하기 (j는 마지막으로 병합된 줄로 이동한다)
                    for (; j < m_nMergeHeadCount - 1; j++) {
                        // j is advanced here, so the outer loop resumes after the last level
                        // merged into this cell.
                        if (m_arrColumnInfo[i].arrMergeHeadVMerge[j + 1]) {
                            height += m_nHeadHeight;
                        } else {
                            break;
                        }
                    }

                    // 배경색 그리기
                    m_paintBack.setColor(m_arrColumnInfo[i].nHeadBackColor);
                    // The horizontally scrolled header starts one pixel lower, as in drawHead with
                    // inner lines.
                    if (bHorizontalScroll)
                        canvas.drawRect(left, top + 1, left + width, top + height,
                                m_paintBack);
                    else
                        canvas.drawRect(left, top, left + width, top + height,
                                m_paintBack);

                    // 배경 이미지 그리기
                    if (m_arrColumnInfo[i].drawableHeadImage != null) {
                        if (bHorizontalScroll)
                            m_arrColumnInfo[i].drawableHeadImage.setBounds((int) left, (int) top + 1, (int) (left
                                    + width), (int) (top + height));
                        else
                            m_arrColumnInfo[i].drawableHeadImage.setBounds((int) left, (int) top, (int) (left
                                    + width), (int) (top + height));
                        m_arrColumnInfo[i].drawableHeadImage.draw(canvas);
                    }

                    // HeadIcon Image
                    if (m_arrColumnInfo[i].drawableHeadIconImage != null) {
                        // A named icon is placed by its rectIcon offset within the column (its top
                        // is not moved to the level); an icon taken from the head image is
                        // stretched from fHeadIconLeft to the merged cell's right edge.
                        if (!m_arrColumnInfo[i].strHeadIconImage.trim().isEmpty()) {
                            if (bHorizontalScroll)
                                m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int) left + m_arrColumnInfo[i].rectIcon.left,
                                        m_arrColumnInfo[i].rectIcon.top + 1,
                                        (int) left + m_arrColumnInfo[i].rectIcon.left + m_arrColumnInfo[i].rectIcon.width(),
                                        m_arrColumnInfo[i].rectIcon.top + m_arrColumnInfo[i].rectIcon.height());
                            else
                                m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int) left + m_arrColumnInfo[i].rectIcon.left,
                                        m_arrColumnInfo[i].rectIcon.top,
                                        (int) left + m_arrColumnInfo[i].rectIcon.left + m_arrColumnInfo[i].rectIcon.width(),
                                        m_arrColumnInfo[i].rectIcon.top + m_arrColumnInfo[i].rectIcon.height());
                        } else {
                            if (bHorizontalScroll)
                                m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int) m_arrColumnInfo[i].fHeadIconLeft, (int) top + 1, (int) (left
                                        + width), (int) (top + height));
                            else
                                m_arrColumnInfo[i].drawableHeadIconImage.setBounds((int) m_arrColumnInfo[i].fHeadIconLeft, (int) top, (int) (left
                                        + width), (int) (top + height));
                        }

                        m_arrColumnInfo[i].drawableHeadIconImage.draw(canvas);
                    }

                    // 텍스트 그리기
                    m_arrColumnInfo[i].paintHeadText.setColor(m_arrColumnInfo[i].nHeadTextColor);
                    ObjectUtils.drawText(canvas, m_arrColumnInfo[i].paintHeadText, m_arrColumnInfo[i].arrMergeHeadText[j],
                            left, top, width, height, 0,
                            m_arrColumnInfo[i].prop.m_headAlignment,
                            m_arrColumnInfo[i].nHeadFontStyle,
                            m_arrColumnInfo[i].bResize);

                    // 라인 그리기
                    if (i >= m_nFixedColumn) {
                        // Bottom line of the merged cell; fixed columns draw it one pixel higher.
                        canvas.drawLine(left, top + height, left + width, top
                                + height, m_paintLine);
                    } else {
                        canvas.drawLine(left, top + height - 1, left + width,
                                top + height - 1, m_paintLine);
                    }
                }
            }

        }

        // 세로 라인 그리기
        if (m_bVerLine) {
            // Vertical separators at each drawn column's left edge, per header level, running down
            // over levels merged below.
            for (i = nLeftColumn; i <= nRightColumn; i++) {
                // 드래그하고 있는 컬럼은 그리지 않는다.
                if (i == m_nDraggingColumn)
                    continue;

                if (m_arrColumnInfo[i].bVisible
                        && m_arrColumnInfo[i].nMergeUpperColumn < 0
                        && (bHorizontalScroll == m_arrColumnInfo[i].bHorizontalScroll)
                        ) {
                    // Lines at or beyond the visible width of their pane are skipped.
                    float fPosLeft = (int) m_arrColumnInfo[i].fLeft;
                    if (!bHorizontalScroll && fPosLeft >= m_nWidth) continue;
                    if (bHorizontalScroll && fPosLeft >= m_nHorScrollContainerWidth) continue;
                    // A fixed column followed by a scrolled one has its line moved one pixel left,
                    // as in drawHead.
                    if (m_bHorScroll && !bHorizontalScroll && i < m_nColumnCount - 1 && m_arrColumnInfo[i + 1].bHorizontalScroll) {
                        // 다음 열이 가로 스크롤 영역이면 한 픽셀 왼쪽에 그린다.
                        fPosLeft--;
                    }
                    for (int j = 0; j < m_nMergeHeadCount; j++) {
                        // Only cells that start a block (not merged into a neighbour) get a left
                        // line.
                        if (!m_arrColumnInfo[i].arrMergeHeadVMerge[j] && !m_arrColumnInfo[i].arrMergeHeadHMerge[j]) {
                            float top = j * m_nHeadHeight;
                            float left = fPosLeft;
                            float height = m_nHeadHeight;

                            // 세로 병합된 것 구하기
                            for (int k = j; k < m_nMergeHeadCount - 1; k++) {
                                // The line runs down over the levels merged into this cell.
                                if (m_arrColumnInfo[i].arrMergeHeadVMerge[k + 1]) {
                                    height += m_nHeadHeight;
                                } else {
                                    break;
                                }
                            }

                            canvas.drawLine(left, top, left, top + height, m_paintLine);
                        }
                    }
                }
            }
        }


        m_paintLine.setColor(m_nLineColor);
    }

    /**
     * If this grid disappears, this function will save columns's order information automatically.
     */
    @Override
    public void free() {
        // Saves a changed column order while the columns still hold it, drops the sub-form
        // listener, clears the grid (which closes any sub-form), releases the loaded images and
        // then frees the base grid.
        if (m_bOrderInfoChanged)
            saveGridOrderInfo();

        m_pGridFormListener = null;
        clear();
        m_Imanager.release();

        super.free();
    }

    @Override
    public String getItemData(int nRow, int nColumn) {
        if (nRow < 0 || nRow >= m_arrGridInfo.size()) return null;
        if (nColumn < 0 || nColumn >= m_nColumnCount) return null;
        if (m_arrColumnInfo[nColumn].prop == null) return null;

        // Cell kind 4 holds a custom item, and its data comes from that item instead of strData.
        // If the item was never made, the base class lookup is used. nColumn is the form's column,
        // shown at its place in the order map, as the base class reads it.
        int nShown = m_hashColumnOrderIndex.get(nColumn);
        if (m_arrColumnInfo[nShown].prop.m_cellKind == 4 &&
                (m_arrGridInfo.get(nRow)[nShown].customGridItem != null)) {
            return m_arrGridInfo.get(nRow)[nShown].customGridItem.getData();
        } else
            return super.getItemData(nRow, nColumn);
    }

    /**
     * 전문의 데이터를 화면으로 표시한다.\n
     *
     * @param nTopRowIndex  0보다 작으면 tail, 아니면 InsertRow의 위치
     * @param strData       입력 데이터 문자열
     * @param bBlink        깜빡임 유무.
     * @param bOrderReflect true이면, OrderIndex순서대로 입력한다. \n
     *                      false이면 정상적으로 들어온 순서대로 입력한다.\n
     * @return 실제로 입력된 줄 수, 실패하면 -1
     */
    @Override
    public int insertData(int nTopRowIndex, String strData,
                          boolean bBlink, boolean bOrderReflect) {
        /*
         * data format
		 *
         * row-data1
         * row-data2
         */

        if (strData == null || (strData.trim().length() < 1 && !strData.contains("\t")))
            return -1;

        // An index past the end is rejected; an index equal to the row count inserts at the end.
        if (nTopRowIndex > m_arrGridInfo.size()) return -1;

        // Blink colour 0 turns blinking off for this call.
        if (m_nBlinkColor == 0) bBlink = false;

        // 줄 단위로 나누어 데이터 입력하기
        String[] splitRow = strData.split("\n");
        // insertedRow counts the lines handled; inRowCount counts rows placed so far at a
        // positional insert, so each new row goes after the previous one.
        int insertedRow = 0, inRowCount = 0;
        // Refreshed so nDefaultIndex below continues after the rows already held. Example: 10 rows
        // held, 3 inserted: default indexes 10, 11, 12.
        this.m_nValidRowCount = this.m_arrGridInfo.size();

        for (insertedRow = 0; insertedRow < splitRow.length; insertedRow++) {
            String[] splitColumn;

            AxGridCellInfo[] arrGridCellInfo;
            int gridInfoListCount;

            // A new row has a slot per column; slots for columns with no place in the order map
            // stay null.
            arrGridCellInfo = new AxGridCellInfo[m_nColumnCount];
            // Cells on a line are tab-separated; trailing empty cells are dropped by String.split,
            // so short lines leave later columns without data.
            splitColumn = splitRow[insertedRow].split("\t");
            splitRow[insertedRow] = null;   // clear memory

            // A negative index appends at the tail; otherwise the row goes at nTopRowIndex plus
            // the rows already placed.
            if (nTopRowIndex < 0)      // tail에 삽입
            {
                m_arrGridInfo.add(arrGridCellInfo);
                gridInfoListCount = this.m_arrGridInfo.size() - 1;
            } else// nTopRowIndex+inRowCount 위치에 삽입
            {
                int targetRow = nTopRowIndex + inRowCount;
                if (targetRow > this.m_arrGridInfo.size()) return -1;       // 투입시도할 현재 row가 사용가능한 row보다 크지 않나 검사.
                m_arrGridInfo.add(targetRow, arrGridCellInfo);
                gridInfoListCount = targetRow;
            }

            // i is the form's column in the text; order is its shown place, which indexes both the
            // column info and the cell slot.
            for (int i = 0; i < m_nColumnCount; i++) {
                int order;
                // Without order reflection the text is taken to be in shown order already.
                if (bOrderReflect) {
                    if (m_hashColumnOrderIndex.get(i) != null)
                        order = m_hashColumnOrderIndex.get(i);    // 칼럼 순서 반영
                    else order = -1;        // 해당하는 순서 값이 없다.
                } else
                    order = i;

                // A column without a place is skipped, and its slot stays null.
                if (order < 0) continue;

                // Cell defaults, blink, enable and cell kind below all come from the shown column at
                // order (m_arrColumnInfo is in the shown order).
                arrGridCellInfo[order] = new AxGridCellInfo(m_arrColumnInfo[order]);

                // Default index of the row in insertion order, counted from the rows that were
                // there when the call began.
                arrGridCellInfo[order].nDefaultIndex = this.m_nValidRowCount + insertedRow;

                // Properties bit 0x8000 disables every cell of the column.
                if ((m_arrColumnInfo[order].prop.m_properties & 0x8000L) > 0L)
                    arrGridCellInfo[order].bEnable = false;

                // Columns beyond the line's cells keep their defaults and colours, though they can
                // still blink below.
                if (i < splitColumn.length) {
                    // Kinds 1 (check), 2 (combo) and 3 (external) skip blank values and keep their
                    // defaults. With a value they fall through into the chart branch, which sets
                    // the data and text too.
                    switch (m_arrColumnInfo[order].prop.m_cellKind) {
                        case 1:
                        case 2:
                        case 3:
                            // Blank values leave check state, combo selection and text unset.
                            if (splitColumn[i].trim().length() <= 0) break;
                            // a check cell is on for the row's "1", a combo cell shows the item whose data is the row's
                            if (m_arrColumnInfo[order].prop.m_cellKind == 1)
                                arrGridCellInfo[order].bCheck = splitColumn[i].trim().equals("1");
                            else if (m_arrColumnInfo[order].prop.m_cellKind == 2 && arrGridCellInfo[order].arrComboData != null)
                                arrGridCellInfo[order].nSelIndex = Math.max(java.util.Arrays.asList(arrGridCellInfo[order].arrComboData).indexOf(splitColumn[i].trim()), 0);
                        // A custom chart's first insert creates its item and leaves strData unset;
                        // setChartData later fills it from the source columns.
                        case 9:
                        case 10:
                            // chart이고 custom item이 없으면 생성한다.
                            if (m_arrColumnInfo[order].bCustomChart
                                    && arrGridCellInfo[order].customGridItem == null) {
                                // A custom chart with an item already, or a plain chart, stores
                                // the value and its formatted text.
                                makeCustomItem(arrGridCellInfo[order], order);
                            } else {
                                // data, text setting
                                arrGridCellInfo[order].strData = splitColumn[i];
                                // Text shown is the translated value formatted by the column's
                                // output settings.
                                arrGridCellInfo[order].strText = ObjectUtils.setOutput(getTranslate(splitColumn[i]),
                                        m_arrColumnInfo[order].prop);
                            }
                            break;
                        // Custom item cells create their item on each insert and pass it the
                        // value; strData keeps the raw value as well.
                        case 4:
                            // Custom Grid를 생성하고 데이터를 설정한다.
                            makeCustomItem(arrGridCellInfo[order], order);
                            // makeCustomItem can fail and leave no item, so setData is only called
                            // when one exists.
                            if (arrGridCellInfo[order].customGridItem != null)
                                arrGridCellInfo[order].customGridItem.setData(splitColumn[i], true);
                            arrGridCellInfo[order].strData = splitColumn[i];
                            break;
                        // Plain text cells keep the raw value and its formatted text.
                        default:
                            arrGridCellInfo[order].strData = splitColumn[i];
                            arrGridCellInfo[order].strText = ObjectUtils.setOutput(getTranslate(splitColumn[i]),
                                    m_arrColumnInfo[order].prop);
                            break;
                    }

                    // Colours of the new cell follow its value and its row.
                    setItemColor(arrGridCellInfo[order], gridInfoListCount, order);

                    // With stripes, each later row's colour for this column is set again, as the
                    // insert moved those rows down one place. Example: insert at 3 of 10 rows:
                    // rows 4 to 10 are recoloured.
                    if (m_bStripe) {
                        for (int j = gridInfoListCount + 1; j < this.m_arrGridInfo.size(); j++) {
                            setItemBackColor(this.m_arrGridInfo.get(j)[order], j, order);
                        }
                    }
                }

                // blink on this cell
                if (bBlink && (m_arrColumnInfo[order].bBlinkOn) && !arrGridCellInfo[order].bBlink) {
                    // The old background is saved in nSaveBackColor so it can be restored once the
                    // blink ends.
                    arrGridCellInfo[order].nSaveBackColor = arrGridCellInfo[order].nBackColor;
                    arrGridCellInfo[order].nBackColor = m_nBlinkColor;
                    arrGridCellInfo[order].bBlink = true;
                }
            }

            // blink on this row
            if (bBlink) {
                // Handler 메시지를 만든다.
                Message msg = new Message();
                // Message 1 names the row by index and carries the row's cell array, sent to
                // m_handlerBlink after 500 ms.
                msg.what = 1;
                // The message's row index is the new row's index: the last one at the tail, or the
                // insert position plus rows already placed.
                if (nTopRowIndex < 0)       // tail이면
                    msg.arg1 = this.m_arrGridInfo.size() - 1;
                else                        // InsertRow이면
                    msg.arg1 = nTopRowIndex + inRowCount;   // 그냥 +로 초기화 하면 된다.
                msg.obj = this.m_arrGridInfo.get(msg.arg1);
                m_handlerBlink.sendMessageDelayed(msg, 500);
            }
            // Counts rows placed, so the next positional insert goes below this one.
            inRowCount++;
        }

        // Reported count is the number of lines, cut below when the row limit drops rows.
        insertedRow = splitRow.length;     // rowcount = inserted rows

        // Valid count is the full list size until trimmed below.
        this.m_nValidRowCount = this.m_arrGridInfo.size();

        // row remove
        if (this.m_nValidRowCount > m_nRowCount) {
            // Over the m_nRowCount limit, one row is dropped for each row too many: the oldest
            // from the front on a tail insert, the last from the end on a positional insert.
            for (int i = m_nRowCount; i < this.m_nValidRowCount; i++) {
                AxGridCellInfo[] dropped;
                if (nTopRowIndex < 0)      // tail에 삽입
                {
                    // 기존 내용에 삽일이 됐기 때문에 처음것을 삭제한다.
                    dropped = m_arrGridInfo.remove(0);
                } else// nTopRowIndex+inRowCount 위치에 삽입이므로 끝것을 삭제한다.
                {
                    dropped = m_arrGridInfo.remove(m_arrGridInfo.size() - 1);
                }
                // The dropped row's custom items are freed, as remove() frees them, and their views leave
                // its row view, which stays for another row.
                for (final AxGridCellInfo cell : dropped)
                    if (cell != null && cell.customGridItem != null) {
                        // Custom items of dropped rows are freed here; removing their views is
                        // queued, as view work runs on the handler.
                        cell.customGridItem.free();
                        m_runQueue.queue(() -> removeViewFromParent(cell.customGridItem.getView()));
                    }
            }

            // The count drops by the number of rows dropped. Example: limit 100, 98 held, 5
            // appended: 3 dropped, 2 returned.
            insertedRow -= (this.m_nValidRowCount - m_nRowCount);       // 실제 들어간 줄수 틀림 값을 제외 한다.
            // Valid count is capped at the limit.
            this.m_nValidRowCount = m_nRowCount;
            // A tail insert that dropped rows from the front moved every row up, so stripes are
            // set again for all.
            if (nTopRowIndex < 0)
                stripeRows();
        }

        return insertedRow;
    }

    @Override
    public void insertWithBlink(int nRow, final String strData, boolean bBlink, final boolean bOrderReflect) {
        // The data changes at once; the row views follow on the handler. A failed insert returns
        // -1, and the loop below then adds no views.
        final int addRowCount = insertData(nRow, strData, bBlink, bOrderReflect);

        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                // The grid can be freed before the queued work runs, so a missing view stops it.
                if (m_pView == null) return;
                try {
                    // A pending data clean removes every row view from its parent first, so new
                    // rows start from an empty list.
                    if (m_bDataClean) {
                        for (int i = 0; i < m_arrRowMain.size(); i++) {
                            // 고정 영역 데이터 삭제
                            if (i < m_nFixedRow) {
                                ((FrameLayout) m_pView).removeView(m_arrRowMain.get(i));
                                // HorScroll이 사용중이면 HorHead도 지워야 한다.
                                if (m_bHorScroll && i < m_arrRowHor.size()) m_pHorHead.removeView(m_arrRowHor.get(i));
                            } else {
                                m_pContainerMain.removeView(m_arrRowMain.get(i));
                                // HorScroll이 사용중이면 HorData도 지워야 한다.
                                if (m_bHorScroll && i < m_arrRowHor.size()) {
                                    m_pContainerHorData.removeView(m_arrRowHor.get(i));
                                }
                            }
                        }
                        // Main and horizontal row lists are emptied along with the views.
                        m_arrRowMain.clear();
                        // HorScroll이 사용중이면 m_arrRowHor도 지워야 한다.
                        if (m_bHorScroll) m_arrRowHor.clear();

                        m_bDataClean = false;
                    }

                    // Row view count before the additions, used to find where renumbering starts
                    // after a tail insert.
                    int old_list_size = m_arrRowMain.size();
                    axGridRow rowMain;
                    axGridRow rowHor = null;
                    // One new main view per inserted row (and a horizontal one with horizontal
                    // scroll), at the tail or at the insert position.
                    for (int i = 0; i < addRowCount; i++) {
                        // 우선 row를 만들고 main row hor row add 한다.
                        if (nRow < 0) {
                            // 추가되는 row 끝.
                            rowMain = new axGridRow(m_context, m_arrRowMain.size(), AxGridValue.DataType.VERTICAL);
                            // A tail view is numbered by its place in the list.
                            m_arrRowMain.add(rowMain);
                            // HorScroll이 사용중이면 hor도 추가한다.
                            if (m_bHorScroll) {
                                rowHor = new axGridRow(m_context, m_arrRowHor.size(), AxGridValue.DataType.HORIZONTAL);
                                m_arrRowHor.add(rowHor);
                            }
                        } else {
                            // 추가되는 row 특정위치.
                            rowMain = new axGridRow(m_context, nRow + i, AxGridValue.DataType.VERTICAL);
                            // A positional view goes into the list at the same place its data
                            // took.
                            m_arrRowMain.add(nRow + i, rowMain);
                            // HorScroll이 사용중이면 hor도 추가한다.
                            if (m_bHorScroll) {
                                rowHor = new axGridRow(m_context, nRow + i, AxGridValue.DataType.HORIZONTAL);
                                m_arrRowHor.add(nRow + i, rowHor);
                            }
                        }

                        // 추가할 row가 고정영역이면 m_pView에 그렇지 않으면 m_pContainerMain에 넣는다.
                        if (m_nFixedRow > 0 && (((nRow >= 0) && (nRow + i < m_nFixedRow)) || (nRow < 0 && m_arrRowMain.size() <= m_nFixedRow))) {
                            ((FrameLayout) m_pView).addView(rowMain);
                            // A row that falls among the fixed rows goes into the grid view (and
                            // horizontal head); any other goes into the scrolled containers.
                            if (m_bHorScroll) m_pHorHead.addView(rowHor);
                        } else {
                            m_pContainerMain.addView(rowMain);
                            if (m_bHorScroll) m_pContainerHorData.addView(rowHor);
                        }
                    }
                    // The draw range is widened to 100 rows past the top row shown, so the new
                    // rows fall inside it.
                    m_nDrawEndIndex = m_pScrollMain.getDisplayTopRowIndex() + 100;

                    int endIndex;
                    // endIndex is the first row after the inserted block. Every row from there on
                    // has a new index and must be renumbered. Appended at the row limit, the oldest
                    // rows were dropped from the front: every row has moved up.
                    if (nRow >= 0)
                        endIndex = nRow + addRowCount;
                    else
                        endIndex = m_nValidRowCount < m_nRowCount ? old_list_size + addRowCount : 0;

                    // Negative start means a failed insert; renumbering then starts from the first
                    // row.
                    if (endIndex < 0) endIndex = 0;

                    // 추가된 row 뒤의 row를 다시 그리도록 설정한다.
                    for (int i = endIndex; i < m_nValidRowCount; i++) {
                        // Stops at the views that exist, as the data list can run ahead of them.
                        if (i >= m_arrRowMain.size()) break;

                        // 추가된 row에 밀려 고정 영역 밖으로 나간 row는 m_pContainerMain으로 옮긴다.
                        if (m_nFixedRow > 0 && (i >= m_nFixedRow) && ((i - addRowCount) < m_nFixedRow)) {
                            ((ViewGroup) (m_arrRowMain.get(i).getParent())).removeView(m_arrRowMain.get(i));
                            m_pContainerMain.addView(m_arrRowMain.get(i));

                            // HorScroll이 사용중이면 hor도 옮긴다.
                            if (m_bHorScroll) {
                                ((ViewGroup) (m_arrRowHor.get(i).getParent())).removeView(m_arrRowHor.get(i));
                                m_pContainerHorData.addView(m_arrRowHor.get(i));
                            }
                        }

                        // row 위치를 다시 설정하고 그린다.
                        m_arrRowMain.get(i).setRow(i);
                        // Each row view is told its new index and redrawn, so it reads the right
                        // data.
                        m_arrRowMain.get(i).invalidate();
                        // HorScroll이 사용중이면 hor도 설정한다.
                        if (m_bHorScroll) {
                            m_arrRowHor.get(i).setRow(i);
                            m_arrRowHor.get(i).invalidate();
                        }
                    }
                } catch (IllegalStateException e) {
                    // View changes that clash with the lists are logged and dropped.
                    Log.w("Axis", "axGridEx insert IllegalStateException");
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    Log.w("Axis", "axGridEx insert IndexOutOfBoundsException");
                    e.printStackTrace();
                }
            }
        });

        // The queue runs on the handler, after earlier queued work.
        m_handler.post(m_runQueue);
    }

	
	public void lu_appendView(String strFormName, int nRow, int nCol, int nWidth, int nHeight)
	{
		// nRow and nCol go to appendView as its left and top offsets, in layout units.
		appendView(strFormName, nRow, nCol, nWidth, nHeight);
	}

	public void lu_closeAppendView()
	{
		// Closes with the layout undo queued.
		closeAppendView(true);
	}

	/**
	 * Row and column are 1-based; out of range returns null.
	 */
	public String lu_getCellImage(long lRow, long lCol)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return null; }
		AxGridCellInfo[] tempAxGridCellInfo = m_arrGridInfo.get((int) lRow-1);
		String strImage = tempAxGridCellInfo[(int) lCol-1].strImage;
		// A cell without its own image falls back to the column's back image.
		if (strImage == null) { strImage = m_arrColumnInfo[(int) lCol-1].prop.m_backImage; }
		// A blank name counts as no image.
		if (strImage != null && strImage.trim().length() <= 0) { return null; }
		return strImage;
	}

	/**
	 * 1-based; false when out of range.
	 */
	public boolean lu_isCellChecked(long lRow, long lCol)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return false; }
		AxGridCellInfo[] tempAxGridCellInfo = m_arrGridInfo.get((int) lRow-1);
		return tempAxGridCellInfo[(int) lCol-1].bCheck;
	}

	/**
	 * 1-based; false when out of range.
	 */
	public boolean lu_isCellEnable(long lRow, long lCol)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return false; }
		AxGridCellInfo[] tempAxGridCellInfo = m_arrGridInfo.get((int) lRow-1);
		return tempAxGridCellInfo[(int) lCol-1].bEnable;
	}

	/**
	 * 1-based; false when out of range.
	 */
	public boolean lu_isCellVisible(long lRow, long lCol)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return false; }
		AxGridCellInfo[] tempAxGridCellInfo = m_arrGridInfo.get((int) lRow-1);
		return tempAxGridCellInfo[(int) lCol-1].bVisible;
	}

	/**
	 * 1-based; loads the background image for the cell and redraws its row.
	 */
	public void lu_setCellBackImg(int nRow, int nCol, String strCellBackImg)
	{
		if (nRow <= 0 || nCol <= 0 || nRow > m_arrGridInfo.size() || nCol > m_nColumnCount) { return; }
		AxGridCellInfo cellInfo = m_arrGridInfo.get(nRow-1)[nCol-1];
		// Slots for columns without an order place are null, so such cells are ignored.
		if (cellInfo == null) { return; }
		cellInfo.strCellBackImg = strCellBackImg;
		// The background is loaded as named, without trimming; a missing image falls back to the
		// cell's normal drawable.
		getImageDrawable(cellInfo, ImageType.BACK, strCellBackImg);
		// Nothing to show, so the row is not redrawn.
		if (cellInfo.drawableCellBack == null) { return; }
		drawRow(nRow - 1);
	}

	/**
	 * 1-based. A negative row sets the check on the column and then on each row in turn through
	 * this method.
	 */
	public void lu_setCellChecked(long lRow, long lCol, boolean bCheck)
	{
		// Only a zero row is rejected here, so a negative row reaches the whole-column branch.
		if (lRow == 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return; }
		// A negative row applies the check state to the whole column
		if (lRow < 0)
		{
			// The column's own flag is set first, then each row from 1 up to the number of row
			// views.
			m_arrColumnInfo[(int) lCol-1].bCheck = bCheck;
			// Rows past the data list are turned away by the range check of the recursive call.
			for (int i = 1; i <= m_arrRowMain.size(); i++) {
				lu_setCellChecked(i, lCol, bCheck);				
			}
			return;
		}		
		m_arrGridInfo.get((int) lRow-1)[(int) lCol-1].bCheck = bCheck;
		// The row is redrawn only when its view exists.
		if (m_arrRowMain.size() >= lRow) { drawRow((int) lRow-1); }
	}

	/**
	 * 1-based; sets whether the cell is enabled and redraws the row when its view exists.
	 */
	public void lu_setCellEnable(long lRow, long lCol, boolean bEnable)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return; }
		m_arrGridInfo.get((int) lRow-1)[(int) lCol-1].bEnable = bEnable;
		if (m_arrRowMain.size() >= lRow) { drawRow((int) lRow-1); }
	}

	/**
	 * 1-based. Sets the cell's own image and works out its pressed and disabled names from it.
	 */
	public void lu_setCellImage(long lRow, long lCol, String strImage)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return; }
		AxGridCellInfo cellInfo = m_arrGridInfo.get((int) lRow-1)[(int) lCol-1];
		if (cellInfo == null) { return; }
		// Previous names and drawables are cleared first, so getImageDrawable and
		// drawRowControlImage load the variants of the new image.
		cellInfo.strImage = null;
		cellInfo.strDownImage = null;
		cellInfo.strDisableImage = null;
		cellInfo.strImage = strImage;
		cellInfo.drawableNormal = null;
		cellInfo.drawableDown = null;
		cellInfo.drawableDisable = null;
		getImageDrawable(cellInfo, ImageType.DEFAULT, strImage);
		// When the normal image cannot be loaded, the variant names stay null and the row is not
		// redrawn.
		if (cellInfo.drawableNormal == null) { return; }
		// Nine-patch names get the suffix before ".9.png", others before the last 4 characters.
		// Example: "icon.png" gives "icon_dn.png" and "icon_ds.png".
		if (strImage.contains(".9.png")) {
			cellInfo.strDownImage = strImage.substring(0, strImage.length() - 6) + "_dn.9.png";
			cellInfo.strDisableImage = strImage.substring(0, strImage.length() - 6) + "_ds.9.png";			
		} 
		else {
			cellInfo.strDownImage = strImage.substring(0, strImage.length() - 4) + "_dn.png";
			cellInfo.strDisableImage = strImage.substring(0, strImage.length() - 4) + "_ds.png";			
		}
		drawRow((int) lRow-1);
	}

	/**
	 * 1-based; hides or shows one cell and redraws its row.
	 */
	public void lu_setCellVisible(long lRow, long lCol, boolean bVisible)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return; }
		m_arrGridInfo.get((int) lRow-1)[(int) lCol-1].bVisible = bVisible;
		drawRow((int) lRow-1);
	}

	/**
	 * 1-based. touchRowDown starts a drag only from a cell whose flag is set, so the flag is set
	 * on every cell of the row.
	 */
	public void lu_setRowDragEnable(long lRow, boolean bDragEnable)
	{
		if (lRow <= 0 || lRow > m_arrGridInfo.size()) { return; }
		for (int i = 0; i < m_nColumnCount; i++) {
			m_arrGridInfo.get((int) lRow-1)[i].bDragEnable = bDragEnable;
		}
	}

	/**
	 * Reapplies fonts, text and colours to all cells, then on the handler moves back and closes
	 * any sub-form, adds missing row views and redraws.
	 */
	@Override
	public void refresh()
	{
		// Font sizes are read again in points and turned into pixels, so a changed font setting
		// takes effect.
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);

		for (int i = 0; i < m_nColumnCount; i++) { 
			m_arrColumnInfo[i].fFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_item.get(i).m_fontSize);
			// A column without its own size uses the grid's size.
			if (m_arrColumnInfo[i].fFontSize <= 0) { m_arrColumnInfo[i].fFontSize = m_nFontSize; }	
			m_arrColumnInfo[i].paintDataText.setTextSize(m_arrColumnInfo[i].fFontSize);		  
			// Head text always uses the grid's font size.
			m_arrColumnInfo[i].paintHeadText.setTextSize(m_nFontSize);
			
		}
		for (int i = 0; i < m_arrGridInfo.size(); i++) {
			for (int j = 0; j < m_nColumnCount; j++) {
				// Empty slots get default cells, so every slot can be formatted.
				if (m_arrGridInfo.get(i)[j] == null) {
					m_arrGridInfo.get(i)[j] = new AxGridCellInfo(m_arrColumnInfo[j]);
				}
				// Text is worked out again from the stored data with the current translation and
				// output format.
				m_arrGridInfo.get(i)[j].strText = ObjectUtils.setOutput(getTranslate(m_arrGridInfo.get(i)[j].strData), m_arrColumnInfo[j].prop);
				setItemColor(m_arrGridInfo.get(i)[j], i, j);
				// For cell kind 4, the data is taken from the row that the custom item reports,
				// which can differ from i; it goes back to the form's column shown at j.
				if (m_arrColumnInfo[j].prop.m_cellKind == 4 && m_arrColumnInfo[j].customObjectConstructor != null && m_arrGridInfo.get(i)[j].customGridItem != null)
				{
					// The item reports its own row; that row's data for this shown column is set
					// on row i, going through the form's column as setItemDataWithBlink expects.
					int row = m_arrGridInfo.get(i)[j].customGridItem.getRow();
					setItemDataWithBlink(m_arrGridInfo.get(row)[j].strData, i, formColumn(j), true, false);
				}
			}
		}	

		m_nDrawStartIndex = -1;
		m_nDrawEndIndex = -1;	
		// The view work is queued so it runs after the data changes above.
		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				if (m_pView == null) {
					return;
				}
				try {
					// An open sub-form's rows move back from its own row, as its close handler moves them.
					if (m_nAppendRow >= 0)
						m_nScriptRow = m_nAppendView_ScriptRow;
					// The rows are moved up by the gap as in the close handler; closeAppendView
					// then removes the view and queues the layout undo.
					moveRowsByAppendView(m_nAppendViewHeight, 0);
					closeAppendView(true);
					// The valid count lagged the data: it is brought up and views added for
					// missing rows, fixed or scrolled by index.
					if (m_nValidRowCount < m_arrGridInfo.size()) {
						m_nValidRowCount = m_arrGridInfo.size();
						if (m_arrRowMain.size() < m_nValidRowCount) {
							for (int i = m_arrRowMain.size(); i < m_nValidRowCount; i++) {
								axGridRow row = new axGridRow(m_context, i, AxGridValue.DataType.VERTICAL);
								m_arrRowMain.add(row);
								if (m_bHorScroll) {
									axGridRow header = new axGridRow(m_context, i, AxGridValue.DataType.HORIZONTAL);
									m_arrRowHor.add(header);
								}
								// Rows below m_nFixedRow go into the grid view and horizontal
								// head; the rest go into the scrolled containers.
								if (i < m_nFixedRow) {
									((FrameLayout) m_pView).addView(m_arrRowMain.get(i));
									if (m_bHorScroll) {
										m_pHorHead.addView(m_arrRowHor.get(i));
									}
								}
								else {
									m_pContainerMain.addView(m_arrRowMain.get(i));
									if (m_bHorScroll) {
										m_pContainerHorData.addView(m_arrRowHor.get(i));
									}
								}
							}
						}
					}
					else if (m_arrGridInfo.size() > m_arrRowMain.size()) {
						// The views lagged the data: views are added and numbered, the draw range
						// is extended to the last row and the layout updated.
						m_nValidRowCount = m_arrGridInfo.size();
						for (int k = m_arrRowMain.size(); k < m_arrGridInfo.size(); k++) {
							axGridRow row = new axGridRow(m_context, k, AxGridValue.DataType.VERTICAL);
							m_arrRowMain.add(row);
							if (m_bHorScroll) {
								axGridRow header = new axGridRow(m_context, k, AxGridValue.DataType.HORIZONTAL);
								m_arrRowHor.add(header);
							}
							if (k < m_nFixedRow) {
								((FrameLayout) m_pView).addView(m_arrRowMain.get(k));
								if (m_bHorScroll) {
									m_pHorHead.addView(m_arrRowHor.get(k));
								}
							}
							else {
								m_pContainerMain.addView(m_arrRowMain.get(k));
								if (m_bHorScroll) {
									m_pContainerHorData.addView(m_arrRowHor.get(k));
								}
							}
							m_arrRowMain.get(k).setRow(k);
							if (m_bHorScroll) {
								m_arrRowHor.get(k).setRow(k);
							}
						}
						m_nDrawEndIndex = m_nValidRowCount - 1;
						updateGridLayout();
					}
					// Every row is drawn again with the refreshed cells.
					drawRows();
				} 				
				catch (Exception e) {
					// Any failure in the queued work is logged without its stack trace.
					Log.w("Axis", "axGridEx refresh Exception");
				} 
			}
		});
		m_handler.post(m_runQueue);
	}

	@Override
	public void reload()
	{
		// Base reload first, then fonts, text and layout are refreshed from it.
		super.reload();
		refresh();
	}

	@Override
	public void remove(int nIndex)
	{
		// An index outside the data is ignored.
		if (nIndex >= m_arrGridInfo.size() || nIndex < 0) {
			return;
		}
		// Only columns with custom objects hold items that need freeing; each later row's item is
		// renumbered down by one before the base class removes the row. A row whose data stopped
		// short of a custom column (a script's or a push's row) has no item there, as clearData allows.
		for (int i = 0; i < m_nColumnCount; i++) {
			if (m_arrColumnInfo[i].customObjectConstructor == null) { continue; }
			if (m_arrGridInfo.get(nIndex)[i].customGridItem != null) m_arrGridInfo.get(nIndex)[i].customGridItem.free();
			for (int j = nIndex + 1; j < m_arrGridInfo.size(); j++) {
				if (m_arrGridInfo.get(j)[i].customGridItem != null) m_arrGridInfo.get(j)[i].customGridItem.setRow(j - 1);
			}
		}
		// The base class removes the row itself.
		super.remove(nIndex);
	}

	@Override
	public boolean setGridOrderInfo(String strGridOrderInfo, boolean bForced)
	{
		// Base validation must pass first; nothing here changes when it fails.
		if (!super.setGridOrderInfo(strGridOrderInfo, bForced)) { return false; }
		// Each entry is "x:head:sort", separated by commas
		String[] arrStrOrderInfo = strGridOrderInfo.split(",");
		// New props list, rows and column info are built in the new order and swapped in only at
		// the end, so a failure leaves the grid as it was.
		ArrayList<fmProperties.foLayoutProperties> arrOrderInfo = new ArrayList<fmProperties.foLayoutProperties>();
		ArrayList<AxGridCellInfo[]> arrGridInfo = new ArrayList<AxGridCellInfo[]>();
		AxGridColumnInfo[] arrColumnInfo = new AxGridColumnInfo[m_nColumnCount];
		for (int k = 0; k < m_arrGridInfo.size(); k++) {
			arrGridInfo.add(new AxGridCellInfo[m_nColumnCount]);
		}
		// Starts as a copy of the current map; each named column gets its new place.
		java.util.Map<Integer, Integer> hashOrder = new java.util.HashMap<Integer, Integer>(m_hashColumnOrderIndex);
		// Original items are changed in place below (head, line-break and visibility bits), so
		// their attribute and properties are saved for the rollback in the catch.
		long[] arrSavedAttr = new long[m_nColumnCount];
		long[] arrSavedProp = new long[m_nColumnCount];
		for (int k = 0; k < m_nColumnCount; k++) {
			arrSavedAttr[k] = m_arrOriginItems.get(k).m_attribute;
			arrSavedProp[k] = m_arrOriginItems.get(k).m_properties;
		}
		try {
			ArrayList<Integer> arrRSIndex = new ArrayList<Integer>();
			// Form columns in reverse order; each column named by the order string is removed, and
			// the rest are added after them.
			for (int i = 0; i < m_nColumnCount; i++) {
				arrRSIndex.add(0, i);
			}
			
			ArrayList<fmProperties.foLayoutProperties> arrMLInfo = new ArrayList<fmProperties.foLayoutProperties>();
			boolean bFirstLine = false;
			// In a multi-line grid whose first column has a column merged below it, merged columns
			// are put back after each line instead of once at the end.
			if (m_bMultiLine) {
				if (m_arrColumnInfo.length > 0 && m_arrColumnInfo[0].nMergeBelowColumn > 0) bFirstLine = true;
			}

			int nLineNumber = 0;
			int nLineCount = 0;
			// Entries beyond the column count are ignored.
			for (int i = 0; i < arrStrOrderInfo.length && i < m_nColumnCount; i++) {
				// The second field is matched against the original head texts; the third is a
				// number, and a malformed entry throws into the rollback.
				String[] arrItem = arrStrOrderInfo[i].split(":");
				String strHead = arrItem[1];
				int nSort = Integer.parseInt(arrItem[2]);
				int nIndex = -1;
				for (int j = 0; j < m_nColumnCount; j++) {
					if (m_arrOriginItems.get(j).m_head.equals(strHead)) {
						nIndex = j;
						break;
					}
				}
				// An entry naming no column is skipped, and that column is added at the end.
				if (nIndex < 0) { continue; }
				// The column's current shown place, where its column info and cells are now.
				int nOldIndex = m_hashColumnOrderIndex.get(nIndex);
				// i is the place the entry asks for.
				hashOrder.put(nIndex, i);
				arrOrderInfo.add(m_arrOriginItems.get(nIndex));
				arrOrderInfo.get(arrOrderInfo.size() - 1).m_head = null;
				arrOrderInfo.get(arrOrderInfo.size() - 1).m_head = arrItem[1];
				arrRSIndex.remove((Integer) nIndex);
				// Column info and every row's cell move from the old place to the new place i.
				arrColumnInfo[i] = m_arrColumnInfo[nOldIndex];
				for (int j = 0; j < m_arrGridInfo.size(); j++) {
					arrGridInfo.get(j)[i] = m_arrGridInfo.get(j)[nOldIndex];
				}
				// A column merged under another is left out of the sequential list here and added
				// with its line later.
				if (m_bMultiLine) {
					if (m_arrColumnInfo[nIndex].nMergeUpperColumn >= 0) {
						arrOrderInfo.remove(arrOrderInfo.size() - 1);
					}
					nLineCount++;
					
					// The column that completes a line's count gets line-break bit 0x10; any other
					// loses it. The last line is not given one.
					if (nLineNumber < m_arrMultiLineCount.size() - 1 && nLineCount == m_arrMultiLineCount.get(nLineNumber)) {
						arrOrderInfo.get(arrOrderInfo.size() - 1).m_attribute |= 0x10L;
						nLineNumber++;
						if (bFirstLine) {
							addMergeOrderInfo(arrOrderInfo, arrMLInfo);
						}
						nLineCount = 0;
					} else if ((arrOrderInfo.get(arrOrderInfo.size() - 1).m_attribute & 0x10L) > 0) {
						arrOrderInfo.get(arrOrderInfo.size() - 1).m_attribute -= 16L;
					}
					// A column with one merged below it queues that column to follow its line and
					// takes it off the leftover list.
					if (m_arrColumnInfo[nIndex].nMergeBelowColumn >= 0) {
						arrMLInfo.add(m_arrOriginItems.get(m_arrColumnInfo[nIndex].nMergeBelowColumn));
						arrRSIndex.remove((Integer) m_arrColumnInfo[nIndex].nMergeBelowColumn);
					}
				}
				
				// The third field sets or clears bit 2 of the column's properties, the bit
				// setColumnInfo reads as visibility; the clearing form p & (p ^ 2) keeps the other
				// bits.
				int nSortIdx = arrOrderInfo.size() - 1;
				if (nSort > 0) {
					arrOrderInfo.get(nSortIdx).m_properties |= 2L;
				}
				else {
					arrOrderInfo.get(nSortIdx).m_properties = arrOrderInfo.get(nSortIdx).m_properties & (arrOrderInfo.get(nSortIdx).m_properties ^ 2L);
				}
			}
			// Without the first-line rule, all merged columns are added once, after the last named
			// column.
			if (!bFirstLine) {
				addMergeOrderInfo(arrOrderInfo, arrMLInfo);
			}
			// The list must not end with a line break, so the bit is cleared from its last item.
			if (m_bMultiLine && (arrOrderInfo.get(arrOrderInfo.size() - 1).m_attribute & 0x10L) > 0) {
				arrOrderInfo.get(arrOrderInfo.size() - 1).m_attribute -= 16L;
			}
			// Columns not named, in reverse form order, take the places after the named ones.
			// Example: 5 columns, order names 2 and 0: columns 4, 3, 1 go to places 2, 3, 4.
			for (int i = 0; i < arrRSIndex.size(); i++) {
				int nOldIndex = m_hashColumnOrderIndex.get(arrRSIndex.get(i));
				hashOrder.put(arrRSIndex.get(i), arrOrderInfo.size());
				arrOrderInfo.add(m_arrOriginItems.get(arrRSIndex.get(i)));
				arrColumnInfo[m_nColumnCount + i - arrRSIndex.size()] = m_arrColumnInfo[nOldIndex];
				for (int j = 0; j < m_arrGridInfo.size(); j++) {
					arrGridInfo.get(j)[m_nColumnCount + i - arrRSIndex.size()] = m_arrGridInfo.get(j)[nOldIndex];	
				}		
			}
			
			// Check on the first line: whether a hint is set may change at most once from one
			// column to the next; more changes throw into the rollback.
			if (m_bMultiLine) {
				int nCount = 0;
				// i is advanced inside the comparison, so each pass compares one column with the
				// next and the loop has no increment of its own.
				for (int i = 0; i < arrOrderInfo.size() - 1;) {
					if (ObjectUtils.isStringExist(arrOrderInfo.get(i).m_hint) != ObjectUtils.isStringExist(arrOrderInfo.get(++i).m_hint)) {
						nCount++;
					}
					// The check ends at the first line break.
					if ((arrOrderInfo.get(i).m_attribute & 0x10L) > 0) {
						break;
					}
				}
				if (nCount > 1) {
					throw new Exception();
				}
			}
			
			// The old props list is emptied before the new one replaces it.
			if (m_Prop.m_item != null) {
				m_Prop.m_item.clear();
				m_Prop.m_item = null;
			}
			m_Prop.m_item = arrOrderInfo;
			if (m_arrGridInfo != null) {
				m_arrGridInfo.clear();
			}
			// New rows, column info and order map are swapped in together.
			m_arrGridInfo = arrGridInfo;
			m_arrColumnInfo = arrColumnInfo;
			m_hashColumnOrderIndex.clear();
			m_hashColumnOrderIndex.putAll(hashOrder);
			m_strGridOrderInfo = strGridOrderInfo;
			// Marks the order as changed so free saves it.
			m_bOrderInfoChanged = true;
			// Setting the properties again rebuilds the columns and layout from the new order;
			// refresh then redraws the cells.
			if (m_pView != null) {
				m_pView.setProperties(m_Prop);
				refresh();
			}
		} 		
		catch (Exception e) {
			e.printStackTrace();
			Log.w("Axis", "axGridEx setGridOrderInfo Exception");
			// The original items get their saved attribute and properties back, undoing the
			// in-place changes.
			for (int k = 0; k < m_nColumnCount; k++) {
				m_arrOriginItems.get(k).m_attribute = arrSavedAttr[k];
				m_arrOriginItems.get(k).m_properties = arrSavedProp[k];
			}
			arrOrderInfo.clear();
			return false;
		}		
		return true;	
	}



	@Override
	public void setItemDataWithBlink(final String strData, final int row, int col, boolean bRedraw, boolean blinkOn) {
		// col is the form's column; rows beyond the row limit and bad columns are ignored.
		if (row < 0 || row >= m_nRowCount || col < 0 || col >= m_nColumnCount)
			return;
		// No data list yet, so nothing can be stored.
		if (m_arrGridInfo == null) return;
		// 화면 순서의 컬럼을 실제 컬럼 인덱스로 변환
		int nCol = m_hashColumnOrderIndex.get(col);
		// A transparent blink colour turns blinking off.
		if (m_nBlinkColor == Color.TRANSPARENT)
			blinkOn = false;
		// Changes to the row list are made under its lock.
		synchronized (m_arrGridInfo) {
			// Setting a row past the end adds default rows up to it, numbered and coloured as
			// insertData would.
			if (m_arrGridInfo.size() <= row) {
				for (int i = m_arrGridInfo.size(); i <= row; i++) {
					AxGridCellInfo[] arr = new AxGridCellInfo[m_nColumnCount];
					for (int j = 0; j < m_nColumnCount; j++) {
						arr[j] = new AxGridCellInfo(m_arrColumnInfo[j]);
						arr[j].nDefaultIndex = m_nValidRowCount + i;
						if ((m_arrColumnInfo[j].prop.m_properties & 0x8000L) > 0)
							arr[j].bEnable = false;
						setItemBackColor(arr[j], i, j);
					}
					m_arrGridInfo.add(arr);
				}
			}
			// nCol, the shown place from the order map, indexes both the column info and the row's
			// cells.
			switch(m_arrColumnInfo[nCol].prop.m_cellKind){
				case 2:{
					// ComboData 가 값과 같은 경우
					int comboDataLength = m_arrGridInfo.get(row)[nCol].nComboDataCount;
					// The loop finds the combo entry whose data equals the value; i ends at the
					// count when there is none.
					int i;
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
						// No match: the combo lists are rebuilt from m_gridComboText, each entry
						// split after m_length characters into data and text. Example: m_length 2,
						// "01Apple": data "01", text "Apple". Shorter entries get text only, and
						// the selection is left as it was.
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
					// A custom item is created on demand, then given the value; strData is not set
					// here.
					if (m_arrGridInfo.get(row)[nCol].customGridItem == null)
						makeCustomItem(m_arrGridInfo.get(row)[nCol], nCol);
					if (m_arrGridInfo.get(row)[nCol].customGridItem != null)
						m_arrGridInfo.get(row)[nCol].customGridItem.setData(strData, true);
				}break;
				// Charts only make their custom item here; the source columns carry the data.
				case 9:
				case 10:{
					if (m_arrColumnInfo[nCol].bCustomChart && m_arrGridInfo.get(row)[nCol].customGridItem == null)
						makeCustomItem(m_arrGridInfo.get(row)[nCol], nCol);
				}break;
				// Check and external kinds ignore blank values and keep their data; otherwise they
				// store it like text.
				case 1:
				case 3:
					if (strData.trim().length() <= 0) break;
					// fall through
				default:{
					// An unchanged value returns before colours, blink and redraw, so repeated
					// updates do not blink or redraw.
					if(m_arrGridInfo.get(row)[nCol].strData != null
					&& m_arrGridInfo.get(row)[nCol].strData.equals(strData))
						return;
					m_arrGridInfo.get(row)[nCol].strData = strData;
					m_arrGridInfo.get(row)[nCol].strText = ObjectUtils.setOutput(getTranslate(strData), m_arrColumnInfo[nCol].prop);
					// Text colour is set back to the column's default before setItemColor applies
					// any value-based colour.
					m_arrGridInfo.get(row)[nCol].nTextColor = (int) AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_textColor, m_Prop.m_alpha);
				}break;
			}
			setItemColor(m_arrGridInfo.get(row)[nCol], row, nCol);
			// Blink only on columns that allow it; the saved colour is kept when the cell is
			// already blinking.
			if (blinkOn && m_arrColumnInfo[nCol].bBlinkOn) {
				if (m_arrGridInfo.get(row)[nCol].bBlink == false) {
					m_arrGridInfo.get(row)[nCol].nSaveBackColor = m_arrGridInfo.get(row)[nCol].nBackColor;
					m_arrGridInfo.get(row)[nCol].nBackColor = m_nBlinkColor;
					m_arrGridInfo.get(row)[nCol].bBlink = true;
				}

				Message m = new Message();
				// Message 2 names the row and shown column, sent to m_handlerBlink after 500 ms.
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
				// The grid can be freed before this runs.
				if(m_pView == null) return;
					int nRow = m_nValidRowCount;
					// A row past the valid count gets new views up to it; one already shown is
					// just redrawn.
					if (nRow <= row) {
						for (; nRow <= row; nRow++) {
							// The view is made with the target row, then numbered with setRow
							// below.
							axGridRow rowMain = new axGridRow(m_context, row, AxGridValue.DataType.VERTICAL);
							m_arrRowMain.add(rowMain);
							if (m_bHorScroll) {
								axGridRow rowHor = new axGridRow(m_context, row, AxGridValue.DataType.HORIZONTAL);
								m_arrRowHor.add(rowHor);
							}

							// Any old parent is detached first, so the view can be added to its
							// new one.
							removeViewFromParent(m_arrRowMain.get(nRow));
							if (m_bHorScroll)
								removeViewFromParent(m_arrRowHor.get(nRow));

							// Fixed rows go into the grid view; others into the scrolled
							// containers.
							if (nRow < m_nFixedRow) {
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
						// The draw range is extended to the new last row before the layout is
						// updated.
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
		// Out-of-range row or column returns null.
		if (row < 0 || row >= m_arrGridInfo.size() || col < 0 || col >= m_nColumnCount) return null;
		col = m_hashColumnOrderIndex.get(col);	// the form's column, at its place shown
		if (m_arrColumnInfo[col].prop == null) return null;
		if (m_arrColumnInfo[col].prop.m_cellKind == 4 &&
				m_arrGridInfo.get(row)[col].customGridItem != null)
			return m_arrGridInfo.get(row)[col].customGridItem.getData();
		String strTmp = m_arrGridInfo.get(row)[col].strData;
		// A negative decimal count returns the raw value.
		if (decimals < 0) return strTmp;

		// Kind 1 columns pass false and "0" to the converter; others pass true.
		if (m_arrColumnInfo[col].prop.m_kind == 1)
			return ObjectUtils.convertStringToNString(strTmp, decimals, false, "0");
		else
			return ObjectUtils.convertStringToNString(strTmp, decimals, true);
	}

	/**
	 * Touch handling for the horizontally scrolled part of the header (and the fixed rows under
	 * it): header taps sort or select a column, and taps fire the click event.
	 */
	public class axGridHorHead extends AxGridHorizontalHead {
		public axGridHorHead(Context con) {
			super(con, (AxBaseGrid) m_pSelf);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// While the pane scrolls sideways the touch is not handled.
			if (m_bHorScrolling) return false;

			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A second touch while one is pressed is ignored but still taken.
					if (m_bPressed) return true; //멀티터치 방지

					m_nPressX = ev.getX();
					m_nPressY = ev.getY();
					// Only scrolled, visible columns are hit-tested, by their header box.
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
					// No header cell was hit: the touch is taken but nothing else happens.
					if (m_nSelectedColumn < 0) {
						return true;
					}

					// Below the header, with fixed rows present, the touch picks a row by its
					// height. Example: head 60, row 50, y 170: row 2.
					if (m_nFixedRow != 0 && !(m_nPressY <= m_nHeadTotalHeight)) {
						m_nScriptRow = m_nSelectedRow = (int) ((m_nPressY - m_nHeadTotalHeight) / m_nRowTotalHeight);
						m_nHitPos = 3;
					} else {
						m_nHitPos = 4; // Head
					}

					m_bPressed = true;
					// A long tap fires after 500 ms unless the release cancels it.
					m_handlerLongTab.sendEmptyMessageDelayed(0, 500L);
					return true;

				// Moves are taken so the touch is not passed on.
				case MotionEvent.ACTION_MOVE:
					return true;

				case MotionEvent.ACTION_UP:
					// Release before the long-tap delay cancels the pending long tap.
					m_handlerLongTab.removeMessages(0); //cancel longtab
					if (!m_bPressed) return false;

					// A release in the header on a sortable column (bit 0x40) cycles the sort:
					// none to mode 1, then mode 0, then mode 2 and back.
					if (m_nSelectedColumn >= 0 && m_nPressY <= m_nHeadTotalHeight) {
						if((m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0)	{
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
							// A header tap on a column that cannot sort records it as the header
							// column with key 6.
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
						// A long press already handled the touch, so no click fires.
						m_bLongPressed = false;
					} else {
						// Event 101 is the click; m_bClickEventDisable is set for 300 ms while
						// m_handlerClickDelay waits.
						ObjectUtils.eventCall(m_pSelf, 101);
						m_bClickEventDisable = true;
						m_handlerClickDelay.sendEmptyMessageDelayed(0, 300L);
					}
					// fall through
				default:
					// Every release, and any other action, ends the press state.
					m_bPressed = false;
					m_nPressX = -1;
					m_nPressY = -1;
					m_nSelectedColumn = -1;
					m_nSelectedRow = -1;

					// A row hit with a selection style redraws to show the selection.
					if (m_nSelectionStyle != 0 && m_nHitPos == 3)
						invalidate();
			}
			return false;
		}
	}

	/**
	 * Row view for one data row in the main or horizontal pane: draws the cells of its side,
	 * handles touches for selection, drag and combo editing, and can slide sideways to show hidden
	 * buttons.
	 */
	public class axGridRow extends AxGridRow {
		/**
		 * 1 while hidden buttons are closed, 2 while open.
		 */
		private int m_stateHiddenBtn;
		/**
		 * Last x the row was slid to while following a swipe.
		 */
		private float m_thisX;
		private static final int HIDDEN_BTN_STATE_OPENED = 2;
		private static final int HIDDEN_BTN_STATE_CLOSED = 1;
		/**
		 * Swipe distance in pixels at which smoothMove treats a swipe as meant to open or close.
		 */
		public static final int DRAG_SCOPE_SHOW_HIDDEN_BUTTON = 50;

		public axGridRow(Context con, int row, AxGridValue.DataType type) {
			super(con, (AxBaseGrid)m_pSelf, row, type);
			m_thisX = 0;
			m_stateHiddenBtn = HIDDEN_BTN_STATE_CLOSED;
		}

		/**
		 * Slides the row back to x 0 over 300 ms and marks the hidden buttons closed.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void closeHiddenButtons() {
			// ObjectAnimator is only available since Android 3.0
			ObjectAnimator slideX = ObjectAnimator.ofFloat(this, "x", 0);
			slideX.setDuration(250 + 50);
			slideX.start();
			m_stateHiddenBtn = HIDDEN_BTN_STATE_CLOSED;

		}
        /**
         * Draws the text of one cell. Sign-type sub attributes (64, 80, 96 or 112 in bits 0xFF0)
         * draw a sign first, and left-aligned text then starts after the sign's width. Combo cells
         * show the text of the selected entry; external cells show the column's fixed m_data when
         * it is set.
         */
        private void drawRowText(Canvas canvas, int columnIdx, float left, float top, float width, float height) {
            boolean isDrawSigned = false;
            // Sign prefix for sign-type sub attributes
            int nDataAlignSub = (int) (m_arrColumnInfo[columnIdx].prop.m_subAttribute & 0x00000FF0);
            // The sign is drawn for every cell kind with these attributes, before the kind's own
            // text.
            if (nDataAlignSub == 64 || nDataAlignSub == 80 || nDataAlignSub == 96 || nDataAlignSub == 112) {
                ObjectUtils.drawSignWithInset(m_context, canvas, m_arrGridInfo.get(m_nRow)[columnIdx].strData, m_arrGridInfo.get(m_nRow)[columnIdx].strText, false, m_arrColumnInfo[columnIdx].paintDataText,
                        new Rect((int) left,
                                (int) top,
                                (int) (left + width),
                                (int) (top + height)), m_arrColumnInfo[columnIdx].rectInset, AxisFont.getInstance().getFontSizePixelsFromPoints(m_arrColumnInfo[columnIdx].prop.m_fontSize), m_arrColumnInfo[columnIdx].prop);
                isDrawSigned = true;
            }
            if (m_arrGridInfo.get(m_nRow)[columnIdx].strText != null) {
                // Data paint takes the cell's int text colour, picked by enabled state.
                m_arrColumnInfo[columnIdx].paintDataText.setColor((int) getTextColor(m_nRow, columnIdx, true));
            }
            // Start Drawing Text
            switch (m_arrColumnInfo[columnIdx].prop.m_cellKind) {
                case 1:  // CheckBox
                {
                    // No Drawing
                }
                break;
                case 2:  // ComboBox
                {
                    // Text comes from the combo text list at the selected index.
                    String txt = m_arrGridInfo.get(m_nRow)[columnIdx].arrComboText[m_arrGridInfo.get(m_nRow)[columnIdx].nSelIndex];
                    // A paint colour of 0 means the int colour was unset, so the long colour is
                    // used through AxisColor.
                    if (m_arrColumnInfo[columnIdx].paintDataText.getColor() == 0)
                        m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(getTextColor(m_nRow, columnIdx, false), m_Prop.m_alpha));
                    ObjectUtils.drawTextWithInset(canvas, m_arrColumnInfo[columnIdx].paintDataText, txt, left, top, width, height, m_arrColumnInfo[columnIdx].rectInset, m_arrColumnInfo[columnIdx].prop.m_dataAlignment, m_arrColumnInfo[columnIdx].nDataFontStyle, m_arrColumnInfo[columnIdx].bResize);
                }
                break;
                case 4:  // Sign
                case 9: // Chart
                case 10: // VChart
                {
                    // No Drawing
                }
                break;
                // External cells draw text only while visible.
                case 3:  // External Property
                {
                    // Draw Text
                    if (m_arrGridInfo.get(m_nRow)[columnIdx].bVisible) {
                        String txt;
                        // Fixed column text, when set, is shown instead of the cell's own.
                        if (ObjectUtils.isEmpty(m_arrColumnInfo[columnIdx].prop.m_data)) {
                            txt = m_arrGridInfo.get(m_nRow)[columnIdx].strText;
                        } else {
                            txt = m_arrColumnInfo[columnIdx].prop.m_data;
                        }
                        if (m_arrColumnInfo[columnIdx].paintDataText.getColor() == 0)
                            m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(getTextColor(m_nRow, columnIdx, false), m_Prop.m_alpha));
                        ObjectUtils.drawTextWithInset(canvas, m_arrColumnInfo[columnIdx].paintDataText,
                                txt,
                                left,
                                top,
                                width,
                                height,
                                m_arrColumnInfo[columnIdx].rectInset,
                                m_arrColumnInfo[columnIdx].prop.m_dataAlignment,
                                m_arrColumnInfo[columnIdx].nDataFontStyle,
                                m_arrColumnInfo[columnIdx].bResize);
                    }
                }
                break;
                default: {
                    String str = m_arrGridInfo.get(m_nRow)[columnIdx].strText;
                    // Only left alignment (1) moves the text past the sign; other alignments are
                    // laid out over the full width.
                    if (isDrawSigned) {
                        // Left aligned text starts after the sign
                        if (m_arrColumnInfo[columnIdx].prop.m_dataAlignment == 1)
                            left += ObjectUtils.getSignWidth(m_context, m_arrGridInfo.get(m_nRow)[columnIdx].strData, AxisFont.getInstance().getFontSizePixelsFromPoints(m_arrColumnInfo[columnIdx].prop.m_fontSize), m_Prop.m_sdHome);
                    }
                    ObjectUtils.drawTextWithInset(canvas, m_arrColumnInfo[columnIdx].paintDataText, str, left, top, width, height, m_arrColumnInfo[columnIdx].rectInset,
                            m_arrColumnInfo[columnIdx].prop.m_dataAlignment,
                            m_arrColumnInfo[columnIdx].nDataFontStyle,
                            m_arrColumnInfo[columnIdx].bResize);

                }
                break;
            }
        }


        /**
         * Draws the cell's background image over its colour, only when lu_setCellBackImg set a
         * name for it.
         */
        private void drawRowBackImage(Canvas canvas, int columnIdx, float left, float top, float width, float height) {
            int nLeft = (int) left;
            int nRight = (int) (left + width);
            int nTop = (int) top;
            int nBottom = (int) (top + height);

            Drawable drawable = null;
            if (m_arrGridInfo.get(m_nRow)[columnIdx].strCellBackImg != null) {
                drawable = m_arrGridInfo.get(m_nRow)[columnIdx].drawableCellBack;
            }

            if (drawable != null) {
                drawable.setBounds(nLeft, nTop, nRight, nBottom);
                drawable.draw(canvas);
            }
        }

        /**
         * Draws one chart cell. The area is shrunk by a pixel, setChartData works out the
         * positions, then a custom chart passes its data to its item while a drawn chart paints
         * the last-day line, the body in the sign's colour and the high-low wick.
         */
        private void drawRowChart(int columnIdx, int left, int top, int right, int bottom, Canvas canvas) {
            // A one-pixel margin keeps the chart off the cell lines.
            int nLeft = left + 1;
            int nTop = top + 1;
            int nRight = right - 1;
            int nBottom = bottom - 1;
            // VChart draws the bar horizontally across the cell
            boolean bVChart = m_arrColumnInfo[columnIdx].prop.m_cellKind == 10;
            // Kind 10 draws a side chart across the cell; kind 9 draws a vertical candle.
            setChartData(m_nRow, columnIdx, nLeft, nTop, nRight, nBottom, bVChart);

            if (m_arrColumnInfo[columnIdx].bCustomChart) {
                if (m_arrColumnInfo[columnIdx].customObjectConstructor != null && m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem != null) {
                    // The item's data and visibility come from the row it reports, which can
                    // differ from the drawn row.
                    int row = m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem.getRow();
                    m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem.setVisible(m_arrGridInfo.get(row)[columnIdx].bVisible);
                    m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem.setData(m_arrGridInfo.get(row)[columnIdx].strData, true);
                }
            } else if (m_arrGridInfo.get(m_nRow)[columnIdx].bChartVisible) {
                // Last day bar
                if (m_arrColumnInfo[columnIdx].bUseLastDay && m_arrGridInfo.get(m_nRow)[columnIdx].bLastDayBarVisible) {
                    // The last-day line is one layout unit thick, centred on the cell's middle.
                    float halfLine = AxisLayout.sharedLayout().convertToHeight(1f) / 2f;
                    float centerY = (nTop + nBottom) / 2;
                    m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[columnIdx].prop.m_textColor, m_Prop.m_alpha));
                    canvas.drawRect(nLeft, centerY - halfLine, nRight, centerY + halfLine, m_arrColumnInfo[columnIdx].paintDataText);
                }

                int nSign = m_arrGridInfo.get(m_nRow)[columnIdx].nChartSign;
                // Signs 1 and 2 use the down and up colours; 0 and 3 use the column's text colour.
                if (nSign != 0 && nSign != 3) {
                    if (nSign == 1) {
                        m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[columnIdx].prop.m_downColor, m_Prop.m_alpha));
                        // Side bar: spans stored left to right, inset by the vertical chart
                        // padding.
                        if (bVChart) {
                            canvas.drawRect(m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectLeftPosition,
                                    m_nChartVPadding + nTop,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectRightPosition,
                                    nBottom - m_nChartVPadding, m_arrColumnInfo[columnIdx].paintDataText);
                        } else {
                            // Falling candle: close lies below open, so the stored bottom (open)
                            // is its upper edge.
                            canvas.drawRect(m_nChartHPadding + nLeft,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectBottomPosition,
                                    nRight - m_nChartHPadding,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectTopPosition,
                                    m_arrColumnInfo[columnIdx].paintDataText);
                        }
                    } else {
                        m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[columnIdx].prop.m_upColor, m_Prop.m_alpha));
                        if (bVChart) {
                            canvas.drawRect(m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectLeftPosition,
                                    m_nChartVPadding + nTop,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectRightPosition,
                                    nBottom - m_nChartVPadding, m_arrColumnInfo[columnIdx].paintDataText);
                        } else {
                            canvas.drawRect(m_nChartHPadding + nLeft,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectTopPosition,
                                    nRight - m_nChartHPadding,
                                    m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectBottomPosition,
                                    m_arrColumnInfo[columnIdx].paintDataText);
                        }
                    }
                } else {
                    m_arrColumnInfo[columnIdx].paintDataText.setColor((int) AxisColor.getColor(m_arrColumnInfo[columnIdx].prop.m_textColor, m_Prop.m_alpha));
                    if (bVChart) {
                        canvas.drawRect(m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectLeftPosition,
                                m_nChartVPadding + nTop,
                                m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectRightPosition,
                                nBottom - m_nChartVPadding, m_arrColumnInfo[columnIdx].paintDataText);
                    } else {
                        canvas.drawRect(m_nChartHPadding + nLeft,
                                m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectTopPosition,
                                nRight - m_nChartHPadding,
                                m_arrGridInfo.get(m_nRow)[columnIdx].fChartRectBottomPosition,
                                m_arrColumnInfo[columnIdx].paintDataText);
                    }
                }

                // High / low line
                m_arrColumnInfo[columnIdx].paintDataText.setStrokeWidth(2f);
                // A flat range (sign 3) has no wick.
                if (m_arrGridInfo.get(m_nRow)[columnIdx].nChartSign != 3) {
                    if (bVChart) {
                        float centerY = (nTop + nBottom) / 2;
                        canvas.drawLine(m_arrGridInfo.get(m_nRow)[columnIdx].fChartHighPosition, centerY,
                                m_arrGridInfo.get(m_nRow)[columnIdx].fChartLowPosition, centerY,
                                m_arrColumnInfo[columnIdx].paintDataText);
                    } else {
                        float centerX = (nLeft + nRight) / 2;
                        canvas.drawLine(centerX, m_arrGridInfo.get(m_nRow)[columnIdx].fChartHighPosition, centerX,
                                m_arrGridInfo.get(m_nRow)[columnIdx].fChartLowPosition,
                                m_arrColumnInfo[columnIdx].paintDataText);
                    }
                }
                // Stroke width goes back to 1 because paintDataText is shared with text drawing.
                m_arrColumnInfo[columnIdx].paintDataText.setStrokeWidth(1f);
            }
        }

        /**
         * Draws a cell's control (image, check box, combo or external button, chart) inside the
         * cell less its insets; hidden cells draw nothing. Custom item cells only pass their
         * visibility to the item.
         */
        private void drawRowControl(Canvas canvas, int columnIdx, float left, float top, float width, float height) {
            // Draw Contents (Text/Image)
            float cLeft = left + m_arrColumnInfo[columnIdx].rectInset.left;
            // Content box: cell box less the column's insets on each side.
            float cTop = top + m_arrColumnInfo[columnIdx].rectInset.top;
            float cWidth = width - (m_arrColumnInfo[columnIdx].rectInset.left + m_arrColumnInfo[columnIdx].rectInset.right);
            float cHeight = height - (m_arrColumnInfo[columnIdx].rectInset.top + m_arrColumnInfo[columnIdx].rectInset.bottom);
            // Hidden cells skip controls; their text is skipped or not by drawRowText.
            if (m_arrGridInfo.get(m_nRow)[columnIdx].bVisible == false) return;
            // Kind 0 draws the image; check boxes pass their state as the "down" flag, so the
            // checked image is the pressed one.
            switch (m_arrColumnInfo[columnIdx].prop.m_cellKind) {
                case 0: {
                    drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, false, canvas);
                }
                break;
                case 1:  // CheckBox
                {
                    drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, m_arrGridInfo.get(m_nRow)[columnIdx].bCheck, canvas);
                }
                break;
                case 2:  // ComboBox
                {
                    if (m_bPressed && m_nSelectedColumn == columnIdx) {
                        // Draw DownImage
                        drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, true, canvas);
                    } else {
                        drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, false, canvas);
                    }
                }
                break;
                case 3: // External
                {
                    if (m_bPressed && m_nSelectedColumn == columnIdx && m_nSelectedRow == m_nRow) {
                        // Draw DownImage
                        drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, true, canvas);
                    } else {
                        drawRowControlImage(columnIdx, cLeft, cTop, cWidth, cHeight, false, canvas);
                    }
                }
                break;
                // Custom item cells draw nothing here; the item is shown or hidden to match the
                // cell.
                case 4: {
                    if (m_arrColumnInfo[columnIdx].customObjectConstructor != null && m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem != null) {
                        m_arrGridInfo.get(m_nRow)[columnIdx].customGridItem.setVisible(m_arrGridInfo.get(m_nRow)[columnIdx].bVisible);
                    }
                }
                break;
                case 9: // Chart
                case 10: // VChart
                {
                    // Charts get the content box in whole pixels.
                    drawRowChart(columnIdx, (int) cLeft, (int) cTop, (int) (cLeft + cWidth), (int) (cTop + cHeight), canvas);
                }
                break;
                default: {
                    // No Drawing
                }
                break;
            }
        }

        /**
         * Picks and draws the image for a control cell. Disabled and pressed variants are loaded
         * on demand from the cell's image, or the column's back image when the cell has none.
         * Order: cell disabled, cell pressed, cell normal, then column disabled, column pressed,
         * column normal.
         */
        private void drawRowControlImage(int columnIdx, float left, float top, float width, float height, boolean bDown, Canvas canvas) {
            int nLeft = (int) left;
            int nRight = (int) (left + width);
            int nTop = (int) top;
            int nBottom = (int) (top + height);

            // Draw BackImage At least Only One Image

            if (m_arrGridInfo.get(m_nRow)[columnIdx].bEnable == false) {
                // Disabled cells load the "_ds" variant; a missing one falls back to the cell's
                // normal drawable.
                if (m_arrGridInfo.get(m_nRow)[columnIdx].strImage != null && !m_arrGridInfo.get(m_nRow)[columnIdx].strImage.isEmpty()) {
                    getImageDrawable(m_arrGridInfo.get(m_nRow)[columnIdx], ImageType.DISABLE, m_arrGridInfo.get(m_nRow)[columnIdx].strImage);
                } else {
                    getImageDrawable(m_arrGridInfo.get(m_nRow)[columnIdx], ImageType.DISABLE, m_arrColumnInfo[columnIdx].prop.m_backImage);
                }
            }

            // Pressed drawing loads the "_dn" variant the same way.
            if (bDown) {
                if (m_arrGridInfo.get(m_nRow)[columnIdx].strImage != null && !m_arrGridInfo.get(m_nRow)[columnIdx].strImage.isEmpty()) {
                    getImageDrawable(m_arrGridInfo.get(m_nRow)[columnIdx], ImageType.HIGHT, m_arrGridInfo.get(m_nRow)[columnIdx].strImage);
                } else {
                    getImageDrawable(m_arrGridInfo.get(m_nRow)[columnIdx], ImageType.HIGHT, m_arrColumnInfo[columnIdx].prop.m_backImage);
                }
            }

            Drawable drawable = null;
            // Cell images come first; column defaults (such as the platform check box) are used
            // only when the cell has none.
            if (m_arrGridInfo.get(m_nRow)[columnIdx].bEnable == false && m_arrGridInfo.get(m_nRow)[columnIdx].drawableDisable != null) {
                drawable = m_arrGridInfo.get(m_nRow)[columnIdx].drawableDisable;
            } else if (bDown && m_arrGridInfo.get(m_nRow)[columnIdx].drawableDown != null) {
                drawable = m_arrGridInfo.get(m_nRow)[columnIdx].drawableDown;
            } else if (m_arrGridInfo.get(m_nRow)[columnIdx].drawableNormal != null) {
                drawable = m_arrGridInfo.get(m_nRow)[columnIdx].drawableNormal;
            } else if (m_arrGridInfo.get(m_nRow)[columnIdx].bEnable == false && m_arrColumnInfo[columnIdx].drawableDisable != null) {
                drawable = m_arrColumnInfo[columnIdx].drawableDisable;
            } else if (bDown && m_arrColumnInfo[columnIdx].drawableDown != null) {
                drawable = m_arrColumnInfo[columnIdx].drawableDown;
            } else if (m_arrColumnInfo[columnIdx].drawableNormal != null) {
                drawable = m_arrColumnInfo[columnIdx].drawableNormal;
            }

            // Nothing is drawn when no image could be found.
            if (drawable != null) {
                drawable.setBounds(nLeft, nTop, nRight, nBottom);
                drawable.draw(canvas);
            }
        }

        // 가로 터치 이동량만큼 행을 옮겨 숨김 버튼을 드러낸다.
        @TargetApi(11)
        private void followTouchX()
        {
            // Positive fDiff means the finger moved left since the touch went down.
            float fDiff = m_fTouchDownRawX - m_fTouchMoveRawX;
            // Closed row moved left: the row follows the finger, no further than the hidden
            // buttons' width. Example: width 120, moved 50 left: x becomes -50.
            if (m_stateHiddenBtn == 1 && fDiff > 0.0F)
            {
                float fX = -fDiff;
                if (fX >= -m_nHiddenBtnWidth)
                {
                    setX(fX);
                    m_thisX = fX;
                    m_bHiddenBtnMoved = true;
                }
            }
            // Open row moved right: the row follows from -width back towards 0. Example: width
            // 120, moved 30 right: x becomes -90.
            if (m_stateHiddenBtn == 2 && fDiff < 0.0F)
            {
                float fX = -m_nHiddenBtnWidth - fDiff;
                if (fX <= 0.0F)
                {
                    setX(fX);
                    m_thisX = fX;
                    m_bHiddenBtnMoved = true;
                }
            }
        }

        /**
         * Opens the combo list over the cell. The cell's box is worked out in grid view
         * coordinates; the combo takes its fonts and colours from the column. On dismiss a changed
         * choice is written to the cell and the click event fires.
         */
        private void makeComboDialog(int row, int col)
        {
            float fLeft = AxGridEx.this.m_arrColumnInfo[col].fLeft;
            // A horizontal row's column is placed after the fixed part, less the pane's sideways
            // scroll.
            if (m_type == AxGridValue.DataType.HORIZONTAL)
            {
                fLeft += (float) (AxGridEx.this.m_nHorScrollStartX - AxGridEx.this.m_pHorScrollData.getScrollX());
            }
            float fWidth = AxGridEx.this.m_arrColumnInfo[col].fWidth;
            // 고정 행은 스크롤 위치를 반영하지 않는다.
            float fTop = row < AxGridEx.this.m_nFixedRow
                    ? AxGridEx.this.m_nHeadTotalHeight + AxGridEx.this.m_nRowTotalHeight * row
                    : AxGridEx.this.m_nHeadTotalHeight + AxGridEx.this.m_nRowTotalHeight * row - AxGridEx.this.m_pScrollMain.getScrollY();
            Rect rect = new Rect((int) fLeft, (int) fTop, (int) (fLeft + fWidth),
                    (int) (fTop + AxGridEx.this.m_nRowTotalHeight));
            // The list shows the cell's own entries, so rebuilt combo lists are used.
            int nComboDataCount = AxGridEx.this.m_arrGridInfo.get(row)[col].nComboDataCount;
            String[] arrComboText = AxGridEx.this.m_arrGridInfo.get(row)[col].arrComboText;
            AxGridEx.this.m_comboDialog = new AxComboDialog((FrameLayout) AxGridEx.this.m_pView, rect,
                    AxGridEx.this.m_arrColumnInfo[col].rectInset, nComboDataCount, arrComboText);
            AxGridEx.this.m_comboDialog.setAlpha(AxGridEx.this.m_Prop.m_alpha);
            AxGridEx.this.m_comboDialog.setBackgroundColor(AxGridEx.this.m_pView.getBackARGB());
            AxGridEx.this.m_comboDialog.setSelectedItemBackgroundColor(AxGridEx.this.m_Prop.m_sPaintColor);
            AxGridEx.this.m_comboDialog.setFont(AxGridEx.this.m_Prop.m_fontName,
                    AxGridEx.this.m_arrColumnInfo[col].nDataFontStyle, AxGridEx.this.m_arrColumnInfo[col].prop.m_dataAlignment);
            AxGridEx.this.m_comboDialog.setFontSize(AxGridEx.this.m_arrColumnInfo[col].paintDataText.getTextSize());
            AxGridEx.this.m_comboDialog.setTextColor((int) AxisColor.getColor(AxGridEx.this.m_arrColumnInfo[col].prop.m_textColor,
                    AxGridEx.this.m_Prop.m_alpha));
            // The current selection is marked in the list.
            AxGridEx.this.m_comboDialog.setSelectedIndex(AxGridEx.this.m_arrGridInfo.get(row)[col].nSelIndex);
            AxGridEx.this.m_comboDialog.createDialog();
            AxGridEx.this.m_comboDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface di)
                {
                    // A dismissal after the dialog field was cleared is ignored.
                    if (AxGridEx.this.m_comboDialog == null)
                    {
                        return;
                    }
                    // 선택이 바뀐 경우 셀 데이터와 텍스트를 갱신한다.
                    if (AxGridEx.this.m_comboDialog.getSelectionChanged())
                    {
                        // The new entry's data becomes the cell's data and its translated data
                        // becomes the text.
                        AxGridEx.this.m_arrGridInfo.get(row)[col].nSelIndex = AxGridEx.this.m_comboDialog.getSelectedIndex();
                        AxGridEx.this.m_arrGridInfo.get(row)[col].strData = null;
                        AxGridEx.this.m_arrGridInfo.get(row)[col].strData = AxGridEx.this.m_arrGridInfo.get(row)[col].arrComboData[AxGridEx.this.m_comboDialog.getSelectedIndex()];
                        AxGridEx.this.m_arrGridInfo.get(row)[col].strText = null;
                        AxGridEx.this.m_arrGridInfo.get(row)[col].strText = AxGridEx.this.getTranslate(AxGridEx.this.m_arrGridInfo.get(row)[col].arrComboData[AxGridEx.this.m_comboDialog.getSelectedIndex()]);
                    }
                    // Both halves of the row are redrawn to show the new text.
                    AxGridEx.this.m_arrRowMain.get(row).invalidate();
                    if (AxGridEx.this.m_bHorScroll)
                    {
                        AxGridEx.this.m_arrRowHor.get(row).invalidate();
                    }
                    // Clearing the field marks the dialog done; hit position 3 reports a data-row
                    // hit with the click.
                    AxGridEx.this.m_comboDialog = null;
                    AxGridEx.this.m_nHitPos = 3;
                    if (AxGridEx.this.m_bLongPressed)
                    {
                        AxGridEx.this.m_bLongPressed = false;
                    }
                    ObjectUtils.eventCall(AxGridEx.this.m_pSelf, 101);
                }
            });
        }

        // 숨김 버튼을 열고, 다른 행에 열려 있던 숨김 버튼은 닫는다.
        @TargetApi(11)
        private void openHiddenButtons()
        {
            // Slides the row left by the hidden buttons' width over 300 ms and marks them open.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", new float[]{-m_nHiddenBtnWidth});
            animator.setDuration(300L);
            animator.start();
            m_stateHiddenBtn = 2;
            // The open row becomes the previous one; if another row had its buttons open, they are
            // closed, so only one row stays open.
            AxGridEx.this.m_nPrevOpen = AxGridEx.this.m_nCurrOpen;
            AxGridEx.this.m_nCurrOpen = m_nRow;
            if (AxGridEx.this.m_nPrevOpen >= 0 && AxGridEx.this.m_nPrevOpen != AxGridEx.this.m_nCurrOpen)
            {
                ((axGridRow) AxGridEx.this.m_arrRowMain.get(AxGridEx.this.m_nPrevOpen)).closeHiddenButtons();
            }
        }

        // 터치를 놓았을 때 이동량에 따라 숨김 버튼을 열거나 닫는다.
        private void smoothMove()
        {
            // On release, decides the swipe's end: at least 50 px swipes open or close in their
            // direction; a shorter one snaps back to the state the row had.
            float fDiff = m_fTouchDownRawX - m_fTouchMoveRawX;
            int nSwipeLeft;
            if (fDiff > 0.0F)
            {
                nSwipeLeft = 1;
            }
            else
            {
                nSwipeLeft = 0;
            }
            // Long swipe: a closed row swiped left opens; an open row swiped right closes.
            if (Math.abs(fDiff) >= 50.0F)
            {
                if (m_stateHiddenBtn == 1 && nSwipeLeft != 0)
                {
                    openHiddenButtons();
                }
                if (m_stateHiddenBtn == 2 && nSwipeLeft == 0)
                {
                    closeHiddenButtons();
                }
            }
            else
            {
                // Short swipe: the row returns to its state.
                if (m_stateHiddenBtn == 1 && nSwipeLeft != 0)
                {
                    closeHiddenButtons();
                }
                if (m_stateHiddenBtn == 2 && nSwipeLeft == 0)
                {
                    openHiddenButtons();
                }
            }
        }

        /**
         * Handles a press on a row: finds the cell under the finger on this row's side, records
         * selection and script position, and either starts a row drag (drag-enabled cell in a
         * scrolled row) or starts the long-tap timer.
         */
        private void touchRowDown(MotionEvent event)
        {
            ArrayList arrGridInfo = AxGridEx.this.m_arrGridInfo;
            // Presses on an empty grid or a row past the data are ignored.
            if (arrGridInfo != null && arrGridInfo.size() != 0 && AxGridEx.this.m_arrGridInfo.size() >= this.m_nRow)
            {
                // A press on a different row resets the cancel flag, so touchRowMove records the
                // start again.
                if (AxGridEx.this.m_pTouchedRow != this)
                {
                    m_bTouchCancelCalled = false;
                }
                AxGridEx.this.m_pTouchedRow = this;
                // A second press, or a press while a sub-form is being added, is ignored.
                if (!AxGridEx.this.m_bPressed && !AxGridEx.this.m_bAppending)
                {
                    AxGridEx.this.m_bPressed = true;
                    AxGridEx.this.m_nPressX = event.getX();
                    AxGridEx.this.m_nPressY = event.getY();
                    // In multi-line rows, a cell's line is found with one line's height.
                    float fLineHeight = AxGridEx.this.m_nRowTotalHeight;
                    if (AxGridEx.this.m_bMultiLine)
                    {
                        fLineHeight = AxGridEx.this.m_nRowHeight;
                    }
                    // 터치 위치에 해당하는 컬럼을 찾는다.
                    int nCol = 0;
                    // A cell on this row's side is hit when the finger is inside its column's
                    // width and its line's height. No hit picks column 0.
                    while (true)
                    {
                        if (nCol >= AxGridEx.this.m_nColumnCount)
                        {
                            nCol = 0;
                            break;
                        }
                        AxGridColumnInfo[] arrColumnInfo = AxGridEx.this.m_arrColumnInfo;
                        if (arrColumnInfo[nCol].bVisible
                                && (!arrColumnInfo[nCol].bHorizontalScroll || m_type != AxGridValue.DataType.VERTICAL)
                                && (arrColumnInfo[nCol].bHorizontalScroll || m_type != AxGridValue.DataType.HORIZONTAL))
                        {
                            float fCellTop = arrColumnInfo[nCol].nTopCount * fLineHeight;
                            int nCellLeft = (int) arrColumnInfo[nCol].fLeft;
                            int nCellWidth = (int) arrColumnInfo[nCol].fWidth;
                            float fPressX = AxGridEx.this.m_nPressX;
                            if (fPressX >= nCellLeft && fPressX < nCellLeft + nCellWidth)
                            {
                                float fPressY = AxGridEx.this.m_nPressY;
                                if (fPressY >= fCellTop && fPressY < fCellTop + fLineHeight)
                                {
                                    break;
                                }
                            }
                        }
                        nCol++;
                    }
                    // Attribute bit 8 makes the column ignore presses: the press is dropped.
                    if (nCol >= 0 && (AxGridEx.this.m_arrColumnInfo[nCol].prop.m_attribute & 8L) > 0L)
                    {
                        AxGridEx.this.m_bPressed = false;
                        AxGridEx.this.m_nPressX = -1.0F;
                        AxGridEx.this.m_nPressY = -1.0F;
                        return;
                    }
                    AxGridEx.this.m_nSelectedColumn = nCol;
                    AxGridEx.this.m_nScriptColumn = nCol;
                    AxGridEx.this.m_nScriptRow = AxGridEx.this.m_nSelectedRow = this.m_nRow;
                    if (nCol >= 0)
                    {
                        int size = AxGridEx.this.m_arrGridInfo.size();
                        int nRow = this.m_nRow;
                        // A drag starts only from a drag-enabled cell (see lu_setRowDragEnable)
                        // and only on a scrolled row.
                        if (size >= nRow && AxGridEx.this.m_arrGridInfo.get(nRow)[nCol].bDragEnable)
                        {
                            if (this.m_nRow >= AxGridEx.this.m_nFixedRow)
                            {
                                // 행 드래그 시작: an open sub-form's rows move back first, from its own row, as its close handler moves them.
                                if (AxGridEx.this.m_nAppendRow >= 0)
                                {
                                    // The rows are moved back as when the sub-form closes, then
                                    // the script row is set to the pressed row again.
                                    AxGridEx.this.m_nScriptRow = AxGridEx.this.m_nAppendView_ScriptRow;
                                    AxGridEx.this.moveRowsByAppendView(AxGridEx.this.m_nAppendViewHeight, 0);
                                    AxGridEx.this.m_nScriptRow = AxGridEx.this.m_nSelectedRow;
                                }
                                // The sub-form closes before the drag, so the rows sit in their
                                // plain slots.
                                AxGridEx.this.closeAppendView(true);
                                AxGridEx.this.m_bRowDragged = true;
                                AxGridEx.this.m_nDraggingRow = AxGridEx.this.m_nSelectedRow;
                                AxGridEx.this.m_nDraggingRowPosition = AxGridEx.this.m_nSelectedRow;
                                int[] location = new int[2];
                                ((FrameLayout) AxGridEx.this.m_pView).getLocationInWindow(location);
                                // Start position of the finger relative to the grid view, for the
                                // drag offset.
                                AxGridEx.this.m_fDraggingRowOriginY = event.getRawY() - location[1];
                                AxGridEx.this.m_fDragDiffY = 0.0F;
                                // The drag starts from the row's current top in its parent.
                                AxGridEx.this.m_fRowDragY = getTop();
                                ViewGroup parent = (ViewGroup) getParent();
                                // Removing and adding the row again puts it last among the
                                // container's children, so it draws over the others while dragged.
                                parent.removeView(this);
                                if (AxGridEx.this.m_bHorScroll && m_type == AxGridValue.DataType.HORIZONTAL)
                                {
                                    AxGridEx.this.m_pContainerHorData.addView(this);
                                }
                                else
                                {
                                    AxGridEx.this.m_pContainerMain.addView(this);
                                }
                                // Stops the scroll views from intercepting the moves, so the drag
                                // gets them.
                                parent.requestDisallowInterceptTouchEvent(true);
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                                layoutParams.topMargin = (int) AxGridEx.this.m_fRowDragY;
                                setLayoutParams(layoutParams);
                                int nTypeCase = switch (m_type) { case VERTICAL -> 1; case HORIZONTAL -> 2; };
                                // A horizontal row also moves its main partner; a main row moves
                                // its horizontal partner when horizontal scroll is on.
                                if (nTypeCase != 1)
                                {
                                    if (nTypeCase != 2)
                                    {
                                        AxGridEx.this.m_nHitPos = 3;
                                        return;
                                    }
                                    // 짝이 되는 메인 행도 함께 옮긴다.
                                    if (AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowMain, this.m_nRow))
                                    {
                                        ((ViewGroup) AxGridEx.this.m_arrRowMain.get(this.m_nRow).getParent())
                                                .removeView(AxGridEx.this.m_arrRowMain.get(this.m_nRow));
                                        AxGridEx.this.m_pContainerMain.addView(AxGridEx.this.m_arrRowMain.get(this.m_nRow));
                                        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) AxGridEx.this.m_arrRowMain.get(this.m_nRow)
                                                .getLayoutParams();
                                        mainParams.topMargin = (int) AxGridEx.this.m_fRowDragY;
                                        AxGridEx.this.m_arrRowMain.get(this.m_nRow).setLayoutParams(mainParams);
                                    }
                                    AxGridEx.this.m_nHitPos = 3;
                                    return;
                                }
                                if (!AxGridEx.this.m_bHorScroll)
                                {
                                    return;
                                }
                                // 짝이 되는 수평 스크롤 행도 함께 옮긴다.
                                if (AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowHor, this.m_nRow))
                                {
                                    ViewGroup horParent = (ViewGroup) AxGridEx.this.m_arrRowHor.get(this.m_nRow)
                                            .getParent();
                                    horParent.removeView(AxGridEx.this.m_arrRowHor.get(this.m_nRow));
                                    AxGridEx.this.m_pContainerHorData.addView(AxGridEx.this.m_arrRowHor.get(this.m_nRow));
                                    horParent.requestDisallowInterceptTouchEvent(true);
                                    FrameLayout.LayoutParams horParams = (FrameLayout.LayoutParams) AxGridEx.this.m_arrRowHor.get(this.m_nRow)
                                            .getLayoutParams();
                                    horParams.topMargin = (int) AxGridEx.this.m_fRowDragY;
                                    AxGridEx.this.m_arrRowHor.get(this.m_nRow).setLayoutParams(horParams);
                                }
                                AxGridEx.this.m_nHitPos = 3;
                                return;
                            }
                        }
                    }
                    int nTypeCase = switch (m_type) { case VERTICAL -> 1; case HORIZONTAL -> 2; };
                    if (nTypeCase != 1)
                    {
                        if (nTypeCase == 2)
                        {
                            invalidate();
                            if (AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowMain, this.m_nRow))
                            {
                                AxGridEx.this.m_arrRowMain.get(this.m_nRow).invalidate();
                            }
                        }
                    }
                    else
                    {
                        invalidate();
                        if (AxGridEx.this.m_bHorScroll && AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowHor, this.m_nRow))
                        {
                            AxGridEx.this.m_arrRowHor.get(this.m_nRow).invalidate();
                        }
                    }
                    // Non-drag presses start a 500 ms long-tap timer and report a data-row hit
                    // (3).
                    AxGridEx.this.m_handlerLongTab.sendEmptyMessageDelayed(0, 500L);
                    AxGridEx.this.m_nHitPos = 3;
                    return;
                }
            }
        }

		/**
		 * Handles finger movement on a row: finds the cell under the finger, fires the move event
		 * 108 when it changes or the cancel event 109 once the finger leaves the grid, and during
		 * a row drag moves the row and starts auto-scroll near the edges.
		 */
		private void touchRowMove(MotionEvent event) {

			// Once the cancel event has been sent, later moves are ignored until release.
			if (m_bSendCancelEvent)
				return;

			if (m_bAppending)
				return;

			// Until a cancel arrives, the touch Y and scroll offset are kept as they were before
			// it.
			if (m_bTouchCancelCalled == false)
			{
				m_fTouchBeforeCancelY = event.getY();
				if (m_nRow >= m_nFixedRow)
				{
					m_fScrollPosYBeforeCancel = m_pScrollMain.getScrollY();
				}
			}

			/* 좌표로 column 을 찾을 때 visible = false 인 column 은 제외 */
			int nPressColumn = m_nScriptColumn;
			// Starts from the script column and this row, in case the finger is over no cell.
			int nPressedRow = m_nRow;
			float _x = event.getX();
			float _y = event.getY();
			// 행 안에서의 y 좌표 (column 판별용)
			float _yInRow = _y % m_nRowTotalHeight;

			// Columns on the other side, or hidden, are skipped, and the Y within one row picks
			// the line. Example: row 60, y 130: 10 into a row.
			for (int j = 0; j < m_nColumnCount; j++) {
				if (m_arrColumnInfo[j].bVisible == false) continue;
				if ((m_arrColumnInfo[j].bHorizontalScroll) && (m_type == AxGridValue.DataType.VERTICAL)) continue;
				if ((!m_arrColumnInfo[j].bHorizontalScroll) && (m_type == AxGridValue.DataType.HORIZONTAL)) continue;

				float fColumnTop = (int)m_arrColumnInfo[j].fCellTop;
				float fColumnX = (int)m_arrColumnInfo[j].fLeft;
				float fColumnWidth = (int)m_arrColumnInfo[j].fWidth;
				float fColumnHeight = (int)m_arrColumnInfo[j].fCellHeight;
				if ((_x >= fColumnX) && (_x < (fColumnX + fColumnWidth))) {
					if ((_yInRow >= fColumnTop) && (_yInRow < (fColumnTop + fColumnHeight))) {
						nPressColumn = j;
						break;
					}
				}
			}

			// Past the left edge or the right end of the panes: the cancel event will be sent.
			if (_x < 0 || _x > m_nHorScrollStartX + m_nHorScrollContainerWidth) {
				m_bSendCancelEvent = true;
			}

			// Above the row: rows up = |y| / row height + 1, kept at 0 or more. Example: y -70,
			// row 60: 2 rows up.
			if (_y < 0) {
				int nRowsOut = (int) (_y * (-1) / m_nRowTotalHeight) + 1;

				nPressedRow -= nRowsOut;
				if (nPressedRow < 0) nPressedRow = 0;
			} else if (_y > m_nRowTotalHeight) {
				// Below the row: rows down = y / row height, capped at the last row view, which
				// also sends the cancel event. Example: y 130, row 60: 2 rows down.
				int nRowsOut = (int) (_y / m_nRowTotalHeight);

				nPressedRow += nRowsOut;
				if (nPressedRow >= m_arrRowMain.size()) {
					nPressedRow = m_arrRowMain.size() - 1;
					m_bSendCancelEvent = true;
				}
			}

			if (m_bSendCancelEvent) {
				m_nScriptColumn = nPressColumn;
				m_nScriptRow = nPressedRow;
				ObjectUtils.eventCall(m_pSelf, 109);
			} else {
				// The move event fires only when the cell changes and neither pane is scrolling.
				if ((m_nScriptColumn != nPressColumn || m_nScriptRow != nPressedRow) && !m_bVerScrolling && !m_bHorScrolling) {
					m_nScriptColumn = nPressColumn;
					m_nScriptRow = nPressedRow;
					ObjectUtils.eventCall(m_pSelf, 108);
				}
			}

			if (m_bRowDragged) {
				int[] location = new int[2];
				((FrameLayout) m_pView).getLocationInWindow(location);

				// Finger offset from the drag start, in container terms (plus scroll, less one
				// row).
				m_fDragDiffY = event.getRawY() - (float) location[1] - m_fDraggingRowOriginY + m_pScrollMain.getScrollY() - m_nRowTotalHeight;

				m_fRowDragY = m_fDraggingRowOriginY + m_fDragDiffY;

				// Target slot is the drag Y rounded to the nearest row, plus the fixed rows.
				// Example: Y 275, row 50, fixed 2: (275+25)/50 = 6, so row 8.
				m_nDraggingRowPosition = (int) ((m_fRowDragY + m_nRowTotalHeight / 2) / m_nRowTotalHeight) + AxGridEx.this.m_nFixedRow;
				if (m_nDraggingRowPosition < m_nFixedRow) {
					m_nDraggingRowPosition = m_nFixedRow;
				}

				moveRowsByDrag();

				// Position of the dragged row within the visible part of the scroll view.
				float fRowPositionInContainer = m_fRowDragY - m_pScrollMain.getScrollY();
				// Within 3 rows of the top or 4 of the bottom, a 25 ms auto-scroll timer starts if
				// none is running.
				if (fRowPositionInContainer < AxGridEx.this.m_nRowTotalHeight * 3 || fRowPositionInContainer > m_pScrollMain.getHeight() - AxGridEx.this.m_nRowTotalHeight * 4) {
					if (m_timerAutoScroll == null) {
						m_bAutoScroll = true;
						m_timerAutoScroll = new Timer();
						m_timerAutoScroll.schedule(new AutoScrollTimerTask(), 0, 25);
					}
				}
			}
		}

		/**
		 * Ends a touch on a row: a row drag drops the row at its target, moves the data and views
		 * and fires the click; a plain press toggles a check box, opens a combo or fires the
		 * click. The press state is then cleared.
		 */
		private void touchRowUp() {

			// Cancels a pending long tap.
			m_handlerLongTab.removeMessages(0);
			if (m_arrGridInfo == null || m_arrGridInfo.size() == 0) return;
			if (m_arrGridInfo.size() < m_nRow) return;

			if (m_bRowDragged) {

				// The target is kept within the scrolled rows and the data.
				if (m_nDraggingRow != m_nDraggingRowPosition) {
					if (m_nDraggingRowPosition < m_nFixedRow) {
						m_nDraggingRowPosition = m_nFixedRow;
					} else {
						if (m_nDraggingRowPosition >= m_arrGridInfo.size()) {
							m_nDraggingRowPosition = m_arrGridInfo.size() - 1;
						}
					}
					// The row's cells move in the data list from the start index to the target.
					AxGridCellInfo[] Item = m_arrGridInfo.get(m_nDraggingRow);
					m_arrGridInfo.remove(Item);
					if (m_nDraggingRowPosition < m_nDraggingRow) {
						m_arrGridInfo.add(m_nDraggingRowPosition, Item);
					} else {
						m_arrGridInfo.add(m_nDraggingRowPosition, Item);
					}

					// Dragged down: the rows it passed each move up one index and one child place.
					if (m_nDraggingRow < m_nDraggingRowPosition) {
						for (int i = m_nDraggingRow + 1; i <= m_nDraggingRowPosition; i++) {
							AxGridRow _row = m_arrRowMain.get(i);
							_row.setRow(i - 1);
							((ViewGroup) m_arrRowMain.get(i).getParent()).removeView(m_arrRowMain.get(i));
							m_pContainerMain.addView(m_arrRowMain.get(i), i - AxGridEx.this.m_nFixedRow - 1);
							if (m_bHorScroll) {
								m_arrRowHor.get(i).setRow(i - 1);
								((ViewGroup) m_arrRowHor.get(i).getParent()).removeView(m_arrRowHor.get(i));
								m_pContainerHorData.addView(m_arrRowHor.get(i), i - AxGridEx.this.m_nFixedRow - 1);
							}
						}
					} else if (m_nDraggingRow > m_nDraggingRowPosition) {
						// Dragged up: the rows it passed each get one index more; their child
						// places stay.
						for (int i = m_nDraggingRowPosition; i < m_nDraggingRow; i++) {
							AxGridRow _row = m_arrRowMain.get(i);
							_row.setRow(i + 1);
							if (m_bHorScroll) {
								m_arrRowHor.get(i).setRow(i + 1);
							}
						}
					}

					// setRow 전에 원래 행 번호를 보관
					int nRow = m_nRow;
					// The dragged row's views move in the lists and to the child place of the
					// target, then take the new index.
					AxGridRow row = m_arrRowMain.get(nRow);
					m_arrRowMain.remove(row);
					m_arrRowMain.add(m_nDraggingRowPosition, row);
					m_pContainerMain.removeView(row);
					m_pContainerMain.addView(row, m_nDraggingRowPosition - m_nFixedRow);
					row.setRow(m_nDraggingRowPosition);
					if (m_bHorScroll) {
						AxGridRow _row = m_arrRowHor.get(nRow);
						m_arrRowHor.remove(_row);
						m_arrRowHor.add(m_nDraggingRowPosition, _row);
						((ViewGroup) _row.getParent()).removeView(_row);
						m_pContainerHorData.addView(_row, m_nDraggingRowPosition - m_nFixedRow);
						_row.setRow(m_nDraggingRowPosition);
					}
				}
				// The dropped row snaps to its slot. Example: target 8, fixed 2, row 50: top
				// margin 300.
				int rowTopMargin = m_nRowTotalHeight * (m_nDraggingRowPosition - m_nFixedRow);

				FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)getLayoutParams();
				params1.topMargin = rowTopMargin;
				setLayoutParams(params1);

				// The partner row in the other pane gets the same margin.
				if (m_bHorScroll) {
					switch (m_type) {
						case VERTICAL: {
							params1 = (FrameLayout.LayoutParams) m_arrRowHor.get(this.m_nRow).getLayoutParams();
							params1.topMargin = rowTopMargin;
							m_arrRowHor.get(this.m_nRow).setLayoutParams(params1);
						}
						break;
						case HORIZONTAL: {
							params1 = (FrameLayout.LayoutParams) m_arrRowMain.get(this.m_nRow).getLayoutParams();
							params1.topMargin = rowTopMargin;
							m_arrRowMain.get(this.m_nRow).setLayoutParams(params1);
						}
						break;
					}
				}

				// The script row is the row's new index; the scroll views may intercept again.
				m_nScriptRow = m_nRow;
				((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(false);

				// Hit position 5 reports a row drop with event 101.
				m_nHitPos = 5;
				if (m_bLongPressed)
					m_bLongPressed = false;

				ObjectUtils.eventCall(m_pSelf, 101);

				m_nDraggingRowPosition = -1;
				m_nDraggingRow = -1;
				m_bRowDragged = false;
				// Row colours are set again for the new order.
				resetItemBackColor();
			} else if (m_bPressed) {
				// A plain press acts only on an enabled cell.
				if (m_nSelectedColumn >= 0 && m_nSelectedColumn < m_nColumnCount && m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bEnable) {

					switch (m_arrColumnInfo[m_nSelectedColumn].prop.m_cellKind)
					{
						// A check box flips unless the touch was a long press or clicks are
						// paused; it then falls through to the click handling.
						case 1:
						{
							if (!m_bLongPressed && !m_bClickEventDisable) {
								if (m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bCheck) {
									m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bCheck = false;
								} else {
									m_arrGridInfo.get(m_nRow)[m_nSelectedColumn].bCheck = true;
								}
							}
						}
						// 체크 값을 바꾼 뒤 아래의 클릭 처리로 이어짐
						case 0:
						case 3:
						case 4:
						case 9:
						case 10:
						{
							// A long press already handled the touch; otherwise the click event
							// fires and further clicks pause for 300 ms.
							if (m_bLongPressed) {
								m_bLongPressed = false;
							} else {
								m_nScriptRow = m_nSelectedRow = m_nRow;
								ObjectUtils.eventCall(m_pSelf, 101);

								m_bClickEventDisable = true;
								m_handlerClickDelay.sendEmptyMessageDelayed(0, 300);
							}
						}
						break;
						// Combo cells open the list; the click fires when it is dismissed.
						case 2: {
							makeComboDialog(m_nRow, m_nSelectedColumn);
						}
					}

					invalidate();
					// The partner row is redrawn too, so both halves show the new state.
					if (m_bHorScroll) {
						switch (m_type) {
							case HORIZONTAL:
								if (m_arrRowMain.size() > m_nRow)
									m_arrRowMain.get(m_nRow).invalidate();
								break;
							case VERTICAL:
								if (m_arrRowHor.size() > m_nRow)
									m_arrRowHor.get(m_nRow).invalidate();
								break;
						}
					}
				}
			}

			// Press state is cleared for every release.
			m_bPressed = false;
			m_nPressX = -1;

			m_nSelectedColumn = -1;
			m_nSelectedRow = -1;
			m_pTouchedRow = null;
		}
		/**
		 * Draws one row: selection fill, then each cell on this side (background or blink box,
		 * background image, control, text), then inner and vertical lines, the selection box or
		 * image, and the bottom line.
		 */
		@Override
		public void drawRow(Canvas canvas) {
			// Row height, replaced by a merged cell's own height once one is met.
			float fRowTopY = m_nRowTotalHeight;
			boolean bHorzontal = (m_type == AxGridValue.DataType.HORIZONTAL) ? true : false;
			int nBackControl = 0;
			// Selection style 1 fills the whole row with the selection colour and cell backgrounds
			// are then skipped.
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
				// Cells are drawn for visible columns on this side that are not dragged and not
				// merged under another.
				if(nColumn != m_nDraggingColumn && m_arrColumnInfo[nColumn].bVisible 
						&& m_arrColumnInfo[nColumn].nMergeUpperColumn < 0 && bHorzontal == m_arrColumnInfo[nColumn].bHorizontalScroll){
					float fColWidth = m_arrColumnInfo[nColumn].fWidth;
					float fColTopY	= m_arrColumnInfo[nColumn].fCellTop;
					float fCellHeight = m_arrColumnInfo[nColumn].fCellHeight;
					// Merged multi-line cell: use its own height from here on
					if (m_arrColumnInfo[nColumn].nMultiLineMergeCount > 0) fRowTopY = fCellHeight;
					// Columns between a dragged column's start and target are drawn one column
					// width over, as in drawHead.
					if (m_nDraggingColumn >= 0 && nColumn < m_nDraggingColumn && nColumn >= m_nDraggingColumnPosition) {
						fColLeftX = m_arrColumnInfo[nColumn].fLeft + m_arrColumnInfo[m_nDraggingColumn].fWidth;
					} else if (nColumn > m_nDraggingColumn && nColumn <= m_nDraggingColumnPosition) {
						fColLeftX = m_arrColumnInfo[nColumn].fLeft - m_arrColumnInfo[m_nDraggingColumn].fWidth;
					} else {
						fColLeftX = m_arrColumnInfo[nColumn].fLeft;
					}
					
					if (nBackControl == 0 ) {
						if (m_arrGridInfo.get(m_nRow)[nColumn] != null) {
							// Blink style 1 draws a box: the saved background, with a border in
							// the text colour, inset by half the 2-unit stroke so it stays inside
							// the cell.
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
								// The shared paint goes back to fill with no stroke.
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
					// Custom items of columns not drawn here (other side, hidden, dragged) are
					// shown or hidden with their column.
					m_arrGridInfo.get(m_nRow)[nColumn].customGridItem.setVisible(m_arrColumnInfo[nColumn].bVisible);
				}
			}
			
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
						// Inner line along the top of each lower line of a multi-line row.
						if(m_bMultiLine && m_bInnerLine) {
							if(m_arrColumnInfo[nColumn].nMergeUpperColumn < 0) {
								if(fColTopY > 0) {
									canvas.drawLine(fColLeftX, fColTopY - 1, fColLeftX + fColWidth, fColTopY - 1, m_paintInnerLine);
								}
								
							}
						}
						
						// Main rows draw lines only left of the scroll start; horizontal rows only
						// within the container width.
						if (m_type != AxGridValue.DataType.VERTICAL || fColLeftX < m_nHorScrollStartX)  {
							if (m_type != AxGridValue.DataType.HORIZONTAL || fColLeftX < AxGridEx.this.m_nHorScrollContainerWidth) {
								//****************************************
								//*     Vertical Line 구현               *
								//****************************************
								if (m_bVerLine && m_nVerticalLineOption == 0) {//기본Grid Vertical Line
									// Vertical line at the column's right edge; fColLeftX keeps it
									// for the closing line below.
									int nRectLeft = (int)(m_arrColumnInfo[nColumn].fLeft + m_arrColumnInfo[nColumn].fWidth);
									fColLeftX = nRectLeft;
									if ((m_type != AxGridValue.DataType.VERTICAL || nRectLeft < m_nWidth)
											&& (m_type != AxGridValue.DataType.HORIZONTAL || nRectLeft < AxGridEx.this.m_nHorScrollContainerWidth))
									{
										// Single-line rows draw the line over the full row height;
										// multi-line rows over the cell's height. A line at x 0
										// closes the left side.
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
				// The last row's box and line sit one pixel higher to stay inside the view.
				if (m_nRow == m_nValidRowCount-1) nRowBottomY -= 1;
				
				m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha));
				// Style 2 draws a box around the row: main rows close it on both sides (the right
				// only without horizontal scroll); horizontal rows close it at the visible right
				// edge of the pane.
				if (m_type == AxGridValue.DataType.VERTICAL) {
					canvas.drawLine(1, 1, getWidth()-1, 1	, m_paintBack );
					canvas.drawLine(1, nRowBottomY, getWidth()-1, nRowBottomY, m_paintBack );
					//Top-Bottom Link Line
					canvas.drawLine(1, 1, 1, nRowBottomY, m_paintBack );
					if (m_bHorScroll == false)
						canvas.drawLine(getWidth() - 1, 1, getWidth() - 1, nRowBottomY, m_paintBack );
				} else {
					int nMainGridScrollX = AxGridEx.this.m_pHorScrollData.getScrollX();
					// Right edge of the visible pane in the row's coordinates: scroll x plus the
					// pane's width, less 2.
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
				// A selection image is drawn over the row chosen by m_nSelectionRow when an image
				// name is set.
				drawRowSelectImg(m_Imanager,canvas, getWidth(),getHeight());
			}
			
			//**************************************************
			//*     Scroll Grid 일 경우 Vertical Line 갯수 일치시키기
			//**************************************************
			if (m_bVerLine && m_nVerticalLineOption == 0 && m_bHorScroll && m_type == AxGridValue.DataType.VERTICAL ) { //기본Grid Vertical Line
				// With horizontal scroll, the main row draws a line at the last line position, one
				// pixel left, so the fixed part ends with a line.
				canvas.drawLine(fColLeftX-1 ,0, fColLeftX-1, getHeight() , m_paintLine);
			}
			
			//region 목록의 Horizontal Line...
			if (m_bHorLine && m_nDraggingRow != m_nRow && m_nAppendRow != m_nRow)
			{
				// The bottom line is skipped for the dragged row, the row with a sub-form gap and
				// a boxed selected row.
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
			// Draws the dragged column's cell centred on the drag x, with its background and any
			// sign.
			float fColWidth = m_arrColumnInfo[m_nDraggingColumn].fWidth;
			float fStartX = m_fColumnDragX - (fColWidth / 2.0F);
			// The background is the cell's own colour, inset one pixel on each side.
			m_paintBack.setColor(m_arrGridInfo.get(m_nRow)[m_nDraggingColumn].nBackColor);
			canvas.drawRect(fStartX + 1, 0, (fStartX + fColWidth) - 1, getHeight(), m_paintBack);
			
			// Sign kinds drawn with the symbol box inset
			int nSignKind = (int) (m_arrColumnInfo[m_nDraggingColumn].prop.m_subAttribute & 0x0FF0L);
			// Sign types draw their sign over the full row height.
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
			// Down fires event 106 and move is handled; both return true so the view keeps getting
			// the touch.
			int nAction = event.getAction();
			switch (nAction)
			{
				case MotionEvent.ACTION_DOWN:
					touchRowDown(event);
					ObjectUtils.eventCall(m_pSelf, 106);	
					return true;
				case MotionEvent.ACTION_MOVE:
					touchRowMove(event);
					return true;
				case MotionEvent.ACTION_UP:
					touchRowUp();
					// Release fires event 107 unless a cancel event was sent, in which case the
					// flag is reset.
					if (m_bSendCancelEvent) {
						m_bSendCancelEvent = false;
					} else {
						ObjectUtils.eventCall(m_pSelf, 107);	
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancel keeps its Y and ends the press state without any event.
					m_bTouchCancelCalled = true;
					m_fTouchCancelY = event.getY();
					
					invalidate();
					
					AxGridEx.this.m_bPressed = false;
					AxGridEx.this.m_nPressX = -1;
					AxGridEx.this.m_nSelectedColumn = -1;
					AxGridEx.this.m_nSelectedRow = -1;
					break;
			}
			
			// With a selection style, both halves of the row are redrawn to show the change.
			if (m_nSelectionStyle != 0) {
				switch(m_type) {
				case VERTICAL :
					this.invalidate();
					if(AxGridEx.this.m_bHorScroll == true
					&& AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowHor, m_nRow)) {
						AxGridEx.this.m_arrRowHor.get(m_nRow).invalidate();
					}
					break;
					
				case HORIZONTAL :
					this.invalidate();
					if(AxGridEx.this.IsValidGridRowArray(AxGridEx.this.m_arrRowMain, m_nRow)) {
						AxGridEx.this.m_arrRowMain.get(m_nRow).invalidate();
					}
					break;
				}
			}
			
			// Release and cancel are passed on by returning false.
			return false;
		}
	}

	/**
	 * Timer task that scrolls the rows while a dragged row is near an edge; the scroll itself is
	 * queued to the handler, since the timer runs on its own thread.
	 */
	public class AutoScrollTimerTask extends TimerTask {
		private AutoScrollTimerTask() {
		}

		@Override
		public void run() {
			try {
				// Once the flag is off the timer is cancelled, but this run continues.
				if (!m_bAutoScroll) {
					m_timerAutoScroll.cancel();
					m_timerAutoScroll = null;
				}

				// When the drag has ended the flag is cleared so the next tick stops the timer.
				if (!m_bRowDragged) {
					m_bAutoScroll = false;
					return;
				}
				if (m_pView == null) return;
				m_runQueue.queue(new Runnable() {
					@Override
					public void run() {
						// Edge zones, with row 50 and view 600: under 50 fast up, under 150 slow
						// up, over 550 fast down, over 400 slow down; anywhere else clears the
						// flag.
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
						// The rows are laid out again for the new scroll.
						moveRowsByDrag();
					}
				});
				m_handler.post(m_runQueue);
			}
			catch (Exception e) {
			}
		}
	}
	
	/**
	 * Grid view that holds the fixed rows and the scroll panes; it builds column info from the
	 * properties, lays out the panes and handles touches on the header and fixed area.
	 */
	public class axGridView extends AxGridView {

		public axGridView(Context context, fmProperties.foLayoutProperties cLayout, Rect tagRect) {
			super(context, cLayout, tagRect, (AxBaseGrid) AxGridEx.this.m_pSelf);
		}
		/**
		 * Builds or reuses the horizontal head and data panes, sizes them for the scrolled part,
		 * and adds them. The data pane goes inside the main container so it scrolls up and down
		 * with the rows.
		 */
		private void addHorizontalScroll(int headHeight) {
			// Existing panes are detached first, so they can be added again.
			if (m_pHorScrollHead == null) {
				m_pHorScrollHead = new AxGridHorizontalScrollView(m_context, AxGridValue.HorScrollType.HEAD, (AxBaseGrid) m_pSelf);
			} else {
				this.removeView(m_pHorScrollHead);
				m_pHorScrollHead.removeView(m_pHorHead);
			}
			// Width of the scrolled part: grid width less the fixed part, less 2. Example: 720
			// wide, fixed 240: 478.
			FrameLayout.LayoutParams horScrollHeadParam = new FrameLayout.LayoutParams(m_nWidth - m_nHorScrollStartX - 2, headHeight,
					Gravity.TOP | Gravity.LEFT);
			horScrollHeadParam.leftMargin = m_nHorScrollStartX;
			m_pHorScrollHead.setLayoutParams(horScrollHeadParam);

			if (m_pHorHead == null) {
				m_pHorHead = new axGridHorHead(m_context);
			}

			// The head inside the pane is as wide as all scrolled columns, so it can scroll
			// sideways.
			FrameLayout.LayoutParams horHeadParam = new FrameLayout.LayoutParams(m_nHorScrollContainerWidth, headHeight,
					Gravity.TOP | Gravity.LEFT);
			m_pHorHead.setLayoutParams(horHeadParam);
			m_pHorHead.setBackgroundColor(0);

			if (m_pHorScrollData == null) {
				m_pHorScrollData = new AxGridHorizontalScrollView(m_context, AxGridValue.HorScrollType.DATA, (AxBaseGrid) m_pSelf);
			} else {
				m_pHorScrollData.removeView(m_pContainerHorData);
			}
			// The data pane fills the height below the head area.
			FrameLayout.LayoutParams horScrollDataParam = new FrameLayout.LayoutParams(m_nWidth - m_nHorScrollStartX - 2, m_nHeight
					- headHeight, Gravity.TOP | Gravity.LEFT);
			horScrollDataParam.leftMargin = m_nHorScrollStartX;
			m_pHorScrollData.setLayoutParams(horScrollDataParam);

			if (m_pContainerHorData == null) {
				m_pContainerHorData = new AxGridContainer(m_context, (AxBaseGrid) m_pSelf, AxGridValue.DataType.HORIZONTAL,
						AxGridValue.GridType.GridEx);
			}

			FrameLayout.LayoutParams horContainerDataParam = new FrameLayout.LayoutParams(m_nHorScrollContainerWidth, m_nHeight - headHeight,
					Gravity.TOP | Gravity.LEFT);
			m_pContainerHorData.setLayoutParams(horContainerDataParam);
			m_pContainerHorData.setBackgroundColor(0);

			m_pHorScrollData.addView(m_pContainerHorData);
			m_pHorScrollHead.addView(m_pHorHead);

			// The data pane is taken out of the container before it is added again.
			if (m_pContainerMain.getChildCount() > 0) {
				try {
					m_pContainerMain.removeView(m_pHorScrollData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			m_pContainerMain.addView(m_pHorScrollData);
			this.addView(m_pHorScrollHead);

			// Arrow and gradation views are added over the panes, from the shared settings.
			addArrowImageView();

			addGradationImageView();

		}

		/**
		 * Creates the shared paints and a data and head text paint per column.
		 */
		private void initPaint() {
			if (m_paintLine == null) {
				m_paintLine = new Paint();
			}
			m_paintLine.setColor(m_nLineColor);
			m_paintLine.setStyle(Paint.Style.STROKE);

			if (m_paintInnerLine == null) {
				m_paintInnerLine = new Paint();
			}

			// Inner line colour 0 falls back to the line colour.
			if (m_nInnerLineColor == 0) {
				m_paintInnerLine.setColor(m_nLineColor);
			} else {
				m_paintInnerLine.setColor(m_nInnerLineColor);
			}

			m_paintInnerLine.setStyle(Paint.Style.STROKE);

			if (m_paintBorderLine == null) {
				m_paintBorderLine = new Paint();
			}
			m_paintBorderLine.setColor(m_nBorderColor);
			m_paintBorderLine.setStyle(Paint.Style.STROKE);

			if (m_paintBack == null) {
				m_paintBack = new Paint();
			}

			// Data paints use the column's font and size; their colour starts at the head text
			// colour and drawRowText sets it per cell.
			for (int i = 0; i < m_nColumnCount; i++) {
				Paint paint = new Paint();
				Typeface font = AxisFont.getInstance().getFont(m_arrColumnInfo[i].prop.m_fontName, m_arrColumnInfo[i].nDataFontStyle, 0);
				paint.setTextSize(m_arrColumnInfo[i].fFontSize);
				paint.setColor((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_hTextColor, m_Prop.m_alpha));
				paint.setAntiAlias(true);
				paint.setTypeface(font);
				m_arrColumnInfo[i].paintDataText = paint;
			}

			// Head paints use the grid font and size with the column's head style.
			for (int i = 0; i < m_nColumnCount; i++) {
				Paint paint = new Paint();
				Typeface font = AxisFont.getInstance().getFont(m_Prop.m_fontName, m_arrColumnInfo[i].nHeadFontStyle, 0);
				paint.setTextSize(m_nFontSize);
				paint.setColor((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_hTextColor, m_Prop.m_alpha));
				paint.setAntiAlias(true);
				paint.setTypeface(font);
				m_arrColumnInfo[i].paintHeadText = paint;
			}
		}

        /**
         * Builds column info from the column properties: texts, colours, flags, images, insets,
         * custom or chart setup, and the layout. Left positions reset at the fixed boundary and at
         * each line end, so scrolled columns start at 0 in their pane. Example: fixed 2, widths
         * 100, 80, 120, 90: lefts 0, 100, 0, 120; scroll start 180, pane width 210.
         */
        private void setColumnInfo (fmProperties.foLayoutProperties prop) {


            for (int i=0;i<m_nColumnCount;i++)
            {
                m_arrColumnInfo[i] = null;
                m_arrColumnInfo[i] = new AxGridColumnInfo();
            }
            // Visible columns counted on the current line.
            int count=0;            //한줄에 해당하는 컬럼 갯수
            int rowindex=0;         //한라인이 2줄이상일 경우 2번째에 대한 top
            int totalinterval=0;    // 2줄이상일 경우 각 interval의 합계.  horscroll이 켜지면 정말 공백의 크기가 rec에값아니라 컬럼의 크기이기 때문이다.
            int totalwidth=0;       // 각 줄의 길이 비교.

                // Appends "place:head:flag" per column to the order string, comma-separated.
                for (int i = 0; i < m_nColumnCount; i++) {
                    m_strGridOrderInfo += (m_hashColumnOrderIndex.get(i)) + ":";
                    m_strGridOrderInfo += prop.m_item.get(i).m_head + ":";
                    if (m_arrColumnInfo[i].bVisible)
                        m_strGridOrderInfo += 1;
                    else
                        m_strGridOrderInfo += 0;
                    if (i<m_nColumnCount-1)
                        m_strGridOrderInfo += ",";

                    // Sort state starts unsorted; the arrow state '2'.
                    m_arrSort[i] = -1;
                    m_arrHeaderSort[i] = '2';

                    m_arrColumnInfo[i].prop = prop.m_item.get(i);

                    m_arrColumnInfo[i].strHead = getTranslate(prop.m_item.get(i).m_head);
                    m_arrColumnInfo[i].nHeadBackColor = (int) AxisColor.getColor(prop.m_item.get(i).m_hPaintColor,prop.m_alpha);
                    m_arrColumnInfo[i].nHeadTextColor = (int) AxisColor.getColor(prop.m_item.get(i).m_hTextColor,prop.m_alpha);
                    // Properties bit 2 is visibility; bit 0x800 lets the text resize.
                    m_arrColumnInfo[i].bVisible = (prop.m_item.get(i).m_properties & 2L) > 0;
                    m_arrColumnInfo[i].bResize = (prop.m_item.get(i).m_properties & 0x800L) > 0;
                    m_arrColumnInfo[i].nDataFontStyle =  prop.m_item.get(i).m_fontStyle;
                    m_arrColumnInfo[i].nHeadFontStyle =  prop.m_fontStyle;

                    m_arrColumnInfo[i].strHeadImage = prop.m_item.get(i).m_optionImage;
                    m_arrColumnInfo[i].strHeadIconImage = prop.m_item.get(i).m_iconImage;
                    // The head image is loaded by its name as given.
                    m_arrColumnInfo[i].drawableHeadImage = m_Imanager.getImage(m_context, prop.m_sdHome, m_arrColumnInfo[i].strHeadImage);
                    // The column's margin setting gives its insets; none falls back to the grid's.
                    m_arrColumnInfo[i].rectInset = ObjectUtils.getInsets(prop.m_item.get(i).m_Margin);
                    if (m_arrColumnInfo[i].rectInset == null)
                        m_arrColumnInfo[i].rectInset = m_RectInsets;

                    // Icon rect is "x,y,width,height" in layout units, turned into pixels.
                    if (prop.m_item.get(i).m_iconRect != null) {
                        String[] token = prop.m_item.get(i).m_iconRect.split(",");
                        if (token.length == 4) {
                            int posX = Integer.parseInt(token[0]);
                            int posY = Integer.parseInt(token[1]);
                            int width = Integer.parseInt(token[2]);
                            int height = Integer.parseInt(token[3]);
                            m_arrColumnInfo[i].rectIcon = new Rect(posX, posY, posX + width, posY + height);
                            m_arrColumnInfo[i].rectIcon = AxisLayout.sharedLayout().convertToRect(m_arrColumnInfo[i].rectIcon);
                        }
                    }


                    // Custom item columns look up a class in axis.form.customs by the domino name;
                    // a missing class or constructor turns the column back into kind 0.
                    if (prop.m_item.get(i).m_cellKind == 4 && ObjectUtils.isStringExist(prop.m_item.get(i).m_domino)) {
                        try {
                            m_arrColumnInfo[i].customObjectConstructor = Class.forName("axis.form.customs." + prop.m_item.get(i).m_domino.trim()).getConstructor(new Class[]{Context.class, fmProperties.foLayoutProperties.class, Rect.class});
                        } catch (NoSuchMethodException e) {
                            Log.w("Axis", "axGridEx setColumnInfo NoSuchMethodException");
                            prop.m_item.get(i).m_cellKind = 0;
                        } catch (ClassNotFoundException e2) {
                            Log.w("Axis", "axGridEx setColumnInfo ClassNotFoundException");
                            prop.m_item.get(i).m_cellKind = 0;
                        }
                    }

                    m_arrColumnInfo[i].fHeadHeight = m_nHeadHeight;
                    m_arrColumnInfo[i].fCellHeight = m_nRowHeight;

                    m_arrColumnInfo[i].fFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_item.get(i).m_fontSize);
                    if (m_arrColumnInfo[i].fFontSize <= 0)
                        m_arrColumnInfo[i].fFontSize = m_nFontSize;

                    String strDomino = prop.m_item.get(i).m_domino;
                    // Chart columns list 1-based source columns, stored 0-based. Example:
                    // "3,4,5,6" becomes {2,3,4,5}. Four entries are open/high/low/close, five add
                    // last close, six add limit high and low.
                    if (prop.m_item.get(i).m_cellKind == 9 ||
                            prop.m_item.get(i).m_cellKind == 10) {
                        if (strDomino != null && strDomino.length() > 0) {
                            String[] ch = strDomino.split(",");
                            m_arrColumnInfo[i].arrChartData = new int[ch.length];
                            if (ch.length == 4) {
                                m_arrColumnInfo[i].bUseLastDay = false;
                                m_arrColumnInfo[i].bUseLimitPrice = false;

                                try {
                                    // A chart first tries the AxDailyCandle custom class; if
                                    // reflection fails, it is drawn by drawRowChart instead.
                                    m_arrColumnInfo[i].bCustomChart = true;
                                    m_arrColumnInfo[i].customObjectConstructor = Class.forName("axis.form.customs.AxDailyCandle").getConstructor(new Class[]{Context.class, fmProperties.foLayoutProperties.class, Rect.class});
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                } catch (Exception e) {
                                    m_arrColumnInfo[i].bCustomChart = false;
                                    m_arrColumnInfo[i].customObjectConstructor = null;
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                }

                            } else if (ch.length == 5) {
                                m_arrColumnInfo[i].bUseLastDay = true;
                                m_arrColumnInfo[i].bUseLimitPrice = false;

                                try {
                                    m_arrColumnInfo[i].bCustomChart = true;
                                    m_arrColumnInfo[i].customObjectConstructor = Class.forName("axis.form.customs.AxDailyCandle").getConstructor(new Class[]{Context.class, fmProperties.foLayoutProperties.class, Rect.class});
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                } catch (Exception e) {
                                    m_arrColumnInfo[i].bCustomChart = false;
                                    m_arrColumnInfo[i].customObjectConstructor = null;
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                }

                            } else if (ch.length == 6) {
                                m_arrColumnInfo[i].bUseLastDay = false;
                                m_arrColumnInfo[i].bUseLimitPrice = true;

                                try {
                                    m_arrColumnInfo[i].bCustomChart = true;
                                    m_arrColumnInfo[i].customObjectConstructor = Class.forName("axis.form.customs.AxDailyCandle").getConstructor(new Class[]{Context.class, fmProperties.foLayoutProperties.class, Rect.class});
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                } catch (Exception e) {
                                    m_arrColumnInfo[i].bCustomChart = false;
                                    m_arrColumnInfo[i].customObjectConstructor = null;
                                    for (int k = 0; k < ch.length; k++)
                                        m_arrColumnInfo[i].arrChartData[k] = Integer.parseInt(ch[k]) - 1;
                                }
                            }
                        }
                    } else if (ObjectUtils.isStringExist(strDomino)) {
                        // For other kinds, a domino that names another column links the two
                        // through nDominoFrom and nDominoTo.
                        for (int k = 0; k < m_nColumnCount; k++) {
                            if (i != k && strDomino.equals(prop.m_item.get(k).m_name)) {
                                m_arrColumnInfo[k].nDominoTo = i;
                                m_arrColumnInfo[i].nDominoFrom = k;
                                break;
                            }
                        }
                    }

                    // Width in layout units turned into pixels; a zero width hides the column.
                    m_arrColumnInfo[i].fWidth = AxisLayout.sharedLayout().convertToWidth(m_arrColumnInfo[i].prop.m_rect.width());
                    m_arrColumnInfo[i].nTopCount = rowindex;
                    if (m_arrColumnInfo[i].fWidth == 0)
                        m_arrColumnInfo[i].bVisible = false;
                    // 줄이 바뀌면 left 위치 초기화.
                    if (count == m_nFixedColumn)
                        totalwidth = 0;
                    // Left position in pixels from the running width of visible columns on this
                    // line.
                    m_arrColumnInfo[i].fLeft = AxisLayout.sharedLayout().convertToWidth(totalwidth);
                    if (m_arrColumnInfo[i].bVisible) {
                        totalwidth += m_arrColumnInfo[i].prop.m_rect.width();
                        count++;
                    }
                    //여기서 각 line의 total 길이를 구해서 가장 큰 값을 가지고 있는다.
                    if (count == m_nFixedColumn) {
                        // When the fixed columns are done, their width sets the scroll start, the
                        // widest line winning.
                        int nWidth = (int) AxisLayout.sharedLayout().convertToWidth(totalwidth);
                        if (m_nFixedColumn > 0 && count == m_nFixedColumn) {
                            if (nWidth > m_nHorScrollStartX)
                                m_nHorScrollStartX = nWidth;
                        }
                    } else if (count > m_nFixedColumn) {
                        // Columns past the fixed count belong to the scrolled pane, and their
                        // widths add up for its size.
                        m_arrColumnInfo[i].bHorizontalScroll = true;
                        if (m_arrColumnInfo[i].bVisible)
                            totalinterval += m_arrColumnInfo[i].prop.m_rect.width();
                    }

                    // 한 줄이 끝나면 컬럼 갯수를 기록하고 줄 단위 값을 초기화.
                    if (i == m_nColumnCount - 1 ||
                            ((m_bMultiLine && (m_arrColumnInfo[i].prop.m_attribute & 0x10L) > 0))) {
                        // A line ends at the last column or, in multi-line grids, at a column with
                        // bit 0x10; its count is kept and the running values reset.
                        if (m_arrMultiLineCount == null)
                            m_arrMultiLineCount = new ArrayList<>();

                        // The widest scrolled line sets the pane width.
                        if (totalinterval > m_nHorScrollContainerWidth)
                            m_nHorScrollContainerWidth = (int) AxisLayout.sharedLayout().convertToWidth(totalinterval);
                        m_arrMultiLineCount.add(count);
                        rowindex++;
                        count = 0;
                        totalwidth = 0;
                        totalinterval = 0;
                    }
                    // 머리에 붙일 이미지가 있을경우.

                    if (ObjectUtils.isStringExist(m_arrColumnInfo[i].strHeadImage)) {

                        // A head image also gives its icon: the name with "_icon.png" in place of
                        // the extension. Example: "head.png" gives "head_icon.png".
                        String strIconName;
                        // 이름뒤에 _(underbar)icon 이 붙여진 이미지가 해당됨
                        if (m_arrColumnInfo[i].strHeadImage.contains(".9.png"))
                            strIconName = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length() - 6) + "_icon.png";
                        else if (m_arrColumnInfo[i].strHeadImage.trim().length() > 4)
                            strIconName = m_arrColumnInfo[i].strHeadImage.substring(0, m_arrColumnInfo[i].strHeadImage.length() - 4) + "_icon.png";
                        else
                            strIconName = "";

                        m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, prop.m_sdHome, strIconName);

                        if (m_arrColumnInfo[i].drawableHeadIconImage != null) {
                            // The icon is scaled to the head height and placed at the column's
                            // right edge. Example: head 40, icon 20x20, column 100: icon 40 wide,
                            // left 60.
                            float fHeadImageTotalWidth = m_nHeadTotalHeight * m_arrColumnInfo[i].drawableHeadIconImage.getMinimumWidth() / m_arrColumnInfo[i].drawableHeadIconImage.getMinimumHeight();
                            m_arrColumnInfo[i].fHeadIconLeft = m_arrColumnInfo[i].fWidth - fHeadImageTotalWidth;
                        }
                    }
                    else if (ObjectUtils.isStringExist(m_arrColumnInfo[i].strHeadIconImage)) {
                        // Without a head image, a named head icon is loaded directly.
                        m_arrColumnInfo[i].drawableHeadIconImage = m_Imanager.getImage(m_context, prop.m_sdHome, m_arrColumnInfo[i].strHeadIconImage);
                    }

                    String strImage = prop.m_item.get(i).m_backImage;

                    // Column back image, the normal image for control cells.
                    m_arrColumnInfo[i].drawableNormal = m_Imanager.getImage(m_context, prop.m_sdHome, strImage);

                    if (m_arrColumnInfo[i].drawableNormal == null) {
                        switch (m_arrColumnInfo[i].prop.m_cellKind) {
                            case 1:
                                // Check boxes without an image use the platform check box
                                // drawables.
                                m_arrColumnInfo[i].drawableNormal = m_context.getResources().getDrawable(android.R.drawable.checkbox_off_background);
                                m_arrColumnInfo[i].drawableDown = m_context.getResources().getDrawable(android.R.drawable.checkbox_on_background);
                                m_arrColumnInfo[i].drawableDisable = m_context.getResources().getDrawable(android.R.drawable.checkbox_off_background);
                                break;
                            case 2:
                            case 3:
                                // Combo and external cells without an image use default button
                                // images, tinted with the column's paint colour.
                                m_arrColumnInfo[i].drawableNormal = m_Imanager.getImage(m_context, prop.m_sdHome, "default/btn_default.9.png");
                                m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, prop.m_sdHome, "default/btn_default_dn.9.png");
                                m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, prop.m_sdHome, "default/btn_default_ds.9.png");
                                m_arrColumnInfo[i].drawableNormal.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
                                m_arrColumnInfo[i].drawableDown.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
                                m_arrColumnInfo[i].drawableDisable.setColorFilter((int) AxisColor.getColor(m_arrColumnInfo[i].prop.m_paintColor, m_Prop.m_alpha), PorterDuff.Mode.MULTIPLY);
                                break;
                        }
                    }
                    //그림이 있는데 눌려졌을때 그림과 disable그림이 없을경우.
                    else if (m_arrColumnInfo[i].drawableNormal != null &&
                            strImage != null &&
                            strImage.length() > 4) {
                        // 해당 이미지의 확장자보다 하나 더 앞에 _dn이 붙은 이미지가 해당됨
                        if (strImage.contains(".9.png")) {
                            // Pressed and disabled variants are loaded from the back image's name,
                            // falling back to the normal one.
                            m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, prop.m_sdHome, strImage.substring(0, strImage.length() - 6) + "_dn.9.png");
                            m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, prop.m_sdHome, strImage.substring(0, strImage.length() - 6) + "_ds.9.png");
                        }
                        else {
                            m_arrColumnInfo[i].drawableDown = m_Imanager.getImage(m_context, prop.m_sdHome, strImage.substring(0, strImage.length() - 4) + "_dn.png");
                            m_arrColumnInfo[i].drawableDisable = m_Imanager.getImage(m_context, prop.m_sdHome, strImage.substring(0, strImage.length() - 4) + "_ds.png");
                        }

                        if (m_arrColumnInfo[i].drawableDown == null)
                            m_arrColumnInfo[i].drawableDown = m_arrColumnInfo[i].drawableNormal;
                        if (m_arrColumnInfo[i].drawableDisable == null)
                            m_arrColumnInfo[i].drawableDisable = m_arrColumnInfo[i].drawableNormal;
                    }
                }

        }
		// 다단헤더 항목의 수 설정 & 컬럼별로 입력된 자신의 셀을 위에 머지할 여부 구분 & 컬럼별로 자신의 머리글을 가로 방향으로 머지할 여부 구분
		private void setMergeInfo()
		{
			// Builds the multi-level header: counts the levels, splits each head into per-level
			// texts and marks cells merged into their left or upper neighbour.
			int i, j, k;
			for(i = 0 ; i < m_nColumnCount ; i++){
				if(!ObjectUtils.isEmpty(m_arrColumnInfo[i].prop.m_head)){
					String[] arrHeadText = null;
					arrHeadText = m_arrColumnInfo[i].prop.m_head.split(",");
					// The level count is the largest number of comma-separated parts in any head.
					if(m_nMergeHeadCount < arrHeadText.length) m_nMergeHeadCount = arrHeadText.length;
				}
			}
			
			// Total head height becomes one level's height times the level count.
			m_nHeadTotalHeight = m_nHeadTotalHeight * m_nMergeHeadCount;
			
			for( i = 0 ; i < m_nColumnCount ; i++ ){
				m_arrColumnInfo[i].arrMergeHeadText = new String[m_nMergeHeadCount];
				m_arrColumnInfo[i].arrMergeHeadVMerge = new boolean[m_nMergeHeadCount];
				m_arrColumnInfo[i].arrMergeHeadHMerge = new boolean[m_nMergeHeadCount];

				String[] arrHeadText = null;
				// Columns with fewer parts leave the lower levels null.
				arrHeadText = m_arrColumnInfo[i].prop.m_head == null ? new String[0] : m_arrColumnInfo[i].prop.m_head.split(",");
				for(j = 0 ; j < m_nMergeHeadCount ; j++){
					if(j < arrHeadText.length){
						m_arrColumnInfo[i].arrMergeHeadText[j] = getTranslate(arrHeadText[j]);
					}
				}
			}

			for( i = 0 ; i < m_nColumnCount ; i++ ){
				// For each visible column and level, following columns with the same text on the
				// same side (fixed or scrolled) are marked merged into it.
				if(m_arrColumnInfo[i].bVisible){
					for( k = 0 ; k < m_nMergeHeadCount ; k++){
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
							// Equal texts on the next level mark it merged below; k advances, so
							// the level loop resumes after the merged levels.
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
			// Merges the column named by column i's hint (searched after i, same side) under
			// column i: counts and heights grow, the pair is linked, and when i is itself under
			// another column, the top of the chain grows too.
			int j;
			// The hint is matched against the names of later columns.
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
							
							// When column i is merged under another, the chain is followed up to
							// its top column, which also grows by the merged column's height.
							if(m_arrColumnInfo[i].nMergeUpperColumn >= 0){
								int nUpperColumn = i;
								int nNextColumn = m_arrColumnInfo[nUpperColumn].nMergeUpperColumn;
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
							// The head icon is scaled to the merged head height and put at the
							// right edge of the column.
							if(m_arrColumnInfo[i].drawableHeadIconImage != null){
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
			// Copies visibility bit 2 from column i to the column its hint names, so merged
			// columns are shown or hidden together.
			int j;
			String strHint = m_Prop.m_item.get(i).m_hint.trim();
			
			for( j = i + 1 ; j < m_nColumnCount ; j++ ){
				if(ObjectUtils.isStringExist(m_Prop.m_item.get(j).m_name)){
					if(strHint.equals(m_Prop.m_item.get(j).m_name)){
						// The bit is cleared if set, then the source's bit is added.
						if((m_Prop.m_item.get(j).m_properties & 2L) > 0)
						{
							m_Prop.m_item.get(j).m_properties -= 2L;
						}
						m_Prop.m_item.get(j).m_properties += (2L & m_Prop.m_item.get(i).m_properties);
					}
				}
			}
		}

		/**
		 * Handles a press on the grid view: header or fixed rows. Picks the column under the
		 * finger among fixed columns (or all without horizontal scroll), defaulting to 0, and
		 * starts a column drag in drag mode or the long-tap timer otherwise.
		 */
		private void touchHeadDown(MotionEvent event)
		{
			if(!m_bPressed)
			{
				m_bPressed = true;
				m_nPressX = event.getX();
				m_nPressY = event.getY();
			}
			// Below the header the press picks a fixed row by its height; in the header it reports
			// a head hit (4).
			if(m_nPressY > m_nHeadTotalHeight )
			{
				m_nHitPos = 3;
				m_nSelectedRow = (int) (m_nPressY - m_nHeadTotalHeight) / m_nRowTotalHeight;
				m_nScriptRow = m_nSelectedRow;
			}else
				m_nHitPos = 4;
			
			int nColumnCount = m_nColumnCount;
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
				// In drag mode a header press starts dragging the picked column at the finger's x.
				m_bColumnDragged = true;
				m_nDraggingColumn = m_nSelectedColumn;
				m_nDraggingColumnPosition = m_nSelectedColumn;
				m_fColumnDragX = m_nPressX;
			}
			else {
				m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
			}
		}

		/**
		 * During a column drag, follows the finger and works out the target place from the visible
		 * widths added from 0. Places count hidden columns too. Example: widths 100, 80, 120 and x
		 * 150: place 1. Left of all columns gives 0; past them gives the last place.
		 */
		private boolean touchHeadMove(MotionEvent event)
		{
			if(m_bColumnDragged){
				m_fColumnDragX = event.getX();
				int nColumnCount = m_nColumnCount;
				if(m_bHorScroll)
					nColumnCount = m_nFixedColumn;
				int nPositon = 0;
				int nAccumulatedWidth = 0;
				int nLastColumnPosition = nColumnCount - 1;	// the last place, a hidden last column's too
				int i=0;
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
				// 드래그 위치가 모든 컬럼 밖이면 마지막 컬럼 위치를 사용 (left of the first column, the first place)
				if(i >= nColumnCount) nPositon = m_fColumnDragX < 0 ? 0 : nLastColumnPosition;
				
				m_nDraggingColumnPosition = nPositon;
				invalidate();
				
				// Rows are redrawn to show the gap at the new place.
				for(i = 0; i<m_nValidRowCount; ++i){
					m_arrRowMain.get(i).invalidate();
				}

			}
			return true;
		}

        @Override
        public boolean dispatchTouchEvent(MotionEvent event)
        {
            // After a sideways scroll ends, one touch goes to the parent's intercept instead of
            // the children.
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
            // Fills the grid background, then draws the fixed head and border lines over it.
            canvas.drawColor((int)AxisColor.getColor(AxGridEx.this.m_Prop.m_paintColor, AxGridEx.this.m_Prop.m_alpha));

            // COMBINE 스타일일 때 Head를 그린다
            if(m_style == AxGridValue.GridStyle.COMBINE && m_nFixedColumn > 0 && m_nHeadTotalHeight > 0) {

                // The merged head draws only the fixed columns here; the scrolled head is drawn by
                // its own pane.
                if (m_bMerge) drawHeadMerge(canvas, 0, m_nFixedColumn - 1, false);
                else drawHead(canvas, false);

                canvas.drawLine(0, m_nHeadTotalHeight - 1, m_nWidth, m_nHeadTotalHeight - 1, m_paintLine); //행선을 그린다.
            }

            // Border선을 그린다.
            canvas.drawLine(0, 0, m_nWidth - 1, 0, m_paintBorderLine); //가로선을 그린다
            // Side borders are drawn only with vertical lines on.
            if(m_bVerLine) {
                canvas.drawLine(0, 0, 0, m_nHeight - 1, m_paintBorderLine); //수직선을 그린다.
                canvas.drawLine(m_nWidth - 1, 0, m_nWidth - 1, m_nHeight, m_paintBorderLine); //수직선을 그린다.
            }
            canvas.drawLine(0, m_nHeight - 1, m_nWidth, m_nHeight - 1, m_paintBorderLine); //가로선을 그린다

        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // Touches are ignored while either pane scrolls.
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

        /**
         * Ends a touch on the grid view. A column drag drops the column at its target: column
         * info, cells, order map, props list and order string move, and lefts are recomputed. A
         * plain press on the fixed area sorts a sortable header or fires the click.
         */
        private void touchHeadUp(MotionEvent event)
        {
            m_handlerLongTab.removeMessages(0);

            if(m_bColumnDragged)
            {
                // A drop at the start place changes nothing but still fires the event.
                if(m_nDraggingColumn != m_nDraggingColumnPosition) //이동위치가 같지 않으면 이동처리
                {
                    AxGridColumnInfo tmpDragCol = m_arrColumnInfo[m_nDraggingColumn];

                    //선택한 컬럼왼쪽으로 이동
                    if(m_nDraggingColumn > m_nDraggingColumnPosition)
                    {
                        //열-셀정보 왼쪽으로 이동
                        for(int i = m_nDraggingColumn; i > m_nDraggingColumnPosition; i--)
                        {
                            // Columns between are shifted one place towards the start, then the
                            // dragged column takes the target.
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
                    m_arrColumnInfo[m_nDraggingColumnPosition] = tmpDragCol; //이동하려는 위치에 임시변수에 보관한 이동하려는 컬럼정보를 대체한다.

                    // Each row's cells are shifted the same way.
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

                    // The new order goes where the data mapping, the items and the saved order (free) read it.
                    int from = m_nDraggingColumn, to = m_nDraggingColumnPosition;
                    for (java.util.Map.Entry<Integer, Integer> e : m_hashColumnOrderIndex.entrySet()) {
                        int p = e.getValue();
                        // Places move as the columns did. Example: from 1 to 3: 1 becomes 3, 2
                        // becomes 1, 3 becomes 2.
                        e.setValue(p == from ? to : from < to && p > from && p <= to ? p - 1 : from > to && p >= to && p < from ? p + 1 : p);
                    }
                    m_Prop.m_item.add(to, m_Prop.m_item.remove(from));
                    m_strGridOrderInfo = AxGridView.orderInfo(m_Prop.m_item);
                    m_bOrderInfoChanged = true;
                    // The columns take their places in the new order, laid out as setColumnInfo does, their custom cells with them (and their column, whose settings they draw with).
                    int totalwidth = 0;
                    for (int i = 0, count = 0; i < m_nColumnCount; i++) {
                        // Lefts start over at the fixed boundary, as in setColumnInfo.
                        if (count == m_nFixedColumn)
                            totalwidth = 0;
                        m_arrColumnInfo[i].fLeft = AxisLayout.sharedLayout().convertToWidth(totalwidth);
                        if (m_arrColumnInfo[i].bVisible) {
                            totalwidth += m_arrColumnInfo[i].prop.m_rect.width();
                            count++;
                        }
                        placeCustomCells(i);
                    }
                }

                // Hit position 6 reports the column move with event 101.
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

                m_bPressed = false;
                return;
            }

            if(m_bPressed)
            {
                float x = event.getX();
                float y = event.getY();

                // Releases outside the fixed area are not clicks.
                if(x <= m_nHorScrollStartX && y <= (m_nHeadTotalHeight + m_nFixedRow*m_nRowTotalHeight))
                {
                    int nMaxColumn = m_nColumnCount;
                    if(m_bHorScroll)	nMaxColumn = m_nFixedColumn;
                    int nColumn = 0;
                    for(nColumn = 0; nColumn < nMaxColumn; nColumn++)
                    {
                        if(!m_arrColumnInfo[nColumn].bVisible) continue;
                        if(x >= m_arrColumnInfo[nColumn].fLeft && x < m_arrColumnInfo[nColumn].fLeft + m_arrColumnInfo[nColumn].fWidth)
                        {
                            // The column found by the release x and the press y must be the
                            // pressed one, so a click starts and ends on the same cell.
                            if(m_nPressY >= m_arrColumnInfo[nColumn].fHeadTop && m_nPressY < m_arrColumnInfo[nColumn].fHeadTop + m_arrColumnInfo[nColumn].fHeadHeight) break;
                        }
                    }
                    //해당 컬럼을 찾지 못하면 첫번째 컬럼으로 처리
                    if(nColumn >= nMaxColumn) nColumn = 0;

                    if(m_nSelectedColumn == nColumn) //헤더클릭
                    {
                        // A sortable header (bit 0x40) toggles between ascending and none unless
                        // local sorting is off; the arrow state flips between '1' and '2'.
                        if(m_nSelectedColumn >= 0 && y <= m_nHeadTotalHeight && (m_arrColumnInfo[m_nSelectedColumn].prop.m_properties & 0x40L) > 0)// 정렬 가능시
                        {
                            //sort
                            if(!m_bNoLocalSort)
                            {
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
                        
                        // Click event 101 fires for header and fixed-row taps alike, then clicks
                        // pause for 300 ms.
                        ObjectUtils.eventCall(m_pSelf, 101);

                        //Click 이벤트 설정
                        m_bClickEventDisable = true;//Sort였던 Click이벤트였던간에 이벤트 발생을 차단한다.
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
                // the header key stays for the click event's request (posted, it runs later); a reply resets it

                invalidate();
                return;
            }
        }

        @Override
        public void setProperties(fmProperties.foLayoutProperties properties)
        {
            // The view's own insets replace the grid's when present.
            if(getRectInset() != null)	AxGridEx.this.m_RectInsets = getRectInset();

            super.setProperties(properties);

            try
            {
                // Sub attribute bits: 0x800 merged head, 1 multi-line, 0x4000 inner lines, 0x8000
                // column drag.
                m_bMerge 			= (properties.m_subAttribute & 0x800L) > 0;
                m_bMultiLine 		= (properties.m_subAttribute & 1L) > 0;
                m_bInnerLine 		= (properties.m_subAttribute & 0x4000L) > 0;
                m_bColumnDragMode 	= (properties.m_subAttribute & 0x8000L) > 0;

                // Single-line heights are kept before the multi-line totals are multiplied below.
                m_nRowHeight 	= m_nRowTotalHeight;
                m_nHeadHeight 	= m_nHeadTotalHeight;

                m_Imanager = new AxisImageManager();

                // Merged columns take the visibility of the column that names them.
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
                    // Without horizontal scroll every column counts as fixed.
                    m_bHorScroll 	= false;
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

                    // Each line break column ends a line: its head height (or the default) and
                    // cell height go to all columns of the line. With bit 0x200 the cell height is
                    // raw pixels.
                    for(int col = 0; col < m_nColumnCount; col++)
                    {
                        //줄바꿈 컬럼까지의 위치/높이 설정
                        if((properties.m_item.get(col).m_attribute & 0x10L) > 0)
                        {
                            nLineCount++;

                            float fHeadHeight = AxisLayout.sharedLayout().convertToHeight(properties.m_item.get(col).m_headHeight);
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
                            nStartCol = col + 1;
                        }
                    }

                    // Totals become one line's height times the line count.
                    m_nHeadTotalHeight 	*= nLineCount;
                    m_nRowTotalHeight 	*= nLineCount;

                    //마지막 줄은 남은 높이를 사용한다
                    for(; nStartCol < m_nColumnCount; nStartCol++)
                    {
                        m_arrColumnInfo[nStartCol].fHeadTop 	= fHeadTop;
                        m_arrColumnInfo[nStartCol].fCellTop 	= fCellTop;
                        m_arrColumnInfo[nStartCol].fHeadHeight 	= m_nHeadTotalHeight - fHeadTop;

                        if((properties.m_item.get(nStartCol).m_properties & 0x200L) > 0)	m_arrColumnInfo[nStartCol].fCellHeight = properties.m_item.get(nStartCol).m_cellHeight;
                        else																m_arrColumnInfo[nStartCol].fCellHeight = m_nRowTotalHeight - fCellTop;
                    }

                    // Merges follow after the heights are set, as they add the heights of merged
                    // cells.
                    for(int col = 0; col < m_nColumnCount; col++)
                    {
                        if(ObjectUtils.isStringExist(properties.m_item.get(col).m_hint))	setMultiLineMerge(col);
                    }
                }

                // Paints and layout are built from the new columns.
                initPaint();
                setRect(AxGridEx.this.m_Rect);
            }
            catch(NumberFormatException e)
            {
                // A bad number in the properties stops the setup here and is logged.
                Log.w("Axis", "axGridEx setProperties NumberFormatException");
            }
        }

        @Override
        public void setRect(Rect rect)
        {
            // Keeps the grid's rect and sizes the view at its place.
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
            // The scroll area starts below the head, one pixel, and the fixed rows, and takes the
            // rest less one pixel. Example: height 800, head 60, rows 50, fixed 2: top 161, height
            // 638.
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

            // Scroll view and container are detached first, since Android refuses to add a view
            // that still has a parent.
            removeView(m_pScrollMain);
            m_pScrollMain.removeView(m_pContainerMain);

            if(m_arrRowMain == null)	m_arrRowMain = new ArrayList<>();
            if(m_arrRowHor == null)		m_arrRowHor = new ArrayList<>();

            // With horizontal scroll the panes start after the fixed part; without it the start is
            // the full width.
            if(m_bHorScroll)	addHorizontalScroll(nScrollTop);
            else				m_nHorScrollStartX = m_nWidth;

            m_pScrollMain.addView(m_pContainerMain);
            addView(m_pScrollMain);

            // Existing rows are laid out again for the new size.
            if(m_arrRowMain != null && m_arrRowMain.size() > 0)	AxGridEx.this.updateGridLayout();
        }

	}
	
}
