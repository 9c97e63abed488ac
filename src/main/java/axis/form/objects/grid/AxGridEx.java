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

public class AxGridEx extends AxBaseGrid 
{	
	private AxisImageManager m_Imanager = null;
	
	private float m_nHeadHeight = 0;
	
	private float m_nRowHeight = 0 ;
	
	private int m_nDraggingRow = -1;
	
	private int m_nDraggingRowPosition = -1;
	
	public boolean m_bRowDragged = false;
	
	private float m_fRowDragY = -1;
	
	private float m_fDraggingRowOriginY = -1;
	
	private float m_fDragDiffY = -1;
	
	private boolean m_bColumnDragMode = false;
	
	private int m_nDraggingColumn = -1;
	
	private int m_nDraggingColumnPosition = -1;
	
	public boolean m_bColumnDragged = false;
	
	private float m_fColumnDragX = -1;
	
	private float m_fHiddenBtnLeft = 0;
	
	private int m_nPrevOpen = -1;
	
	private int m_nCurrOpen = -1;
	
	private AxComboDialog m_comboDialog = null;

	private int m_nChartHPadding = (int) AxisLayout.sharedLayout().convertToWidth(4);
	
	private int m_nChartVPadding = (int) AxisLayout.sharedLayout().convertToHeight(4);
	
	public float m_fAutoScrollUnit = AxisLayout.sharedLayout().convertToHeight(2); 
	
	public float m_fAutoScrollFastUnit = AxisLayout.sharedLayout().convertToHeight(5);
	
	public int m_nAppendRow = -1;
	
	public int m_nAppendViewHeight = 0;
	
	public Rect m_rectAppend = null;
	
	public boolean m_bAppend = false;
	
	public int m_nAppendKey = 0;
	
	public boolean m_bAppending = false;
	
	public boolean m_bMerge = false;
	
	private int m_nMergeHeadCount = 0;
	
	private boolean m_bMultiLine = false;
	
	private ArrayList<Integer> m_arrMultiLineCount = null;
	
	private boolean m_bInnerLine = false;

	private Timer m_timerAutoScroll = null;

	private boolean m_bAutoScroll = false;

	
	/**
	 * Moves every pending merge-order column onto the end of arrColumns, in order, and then
	 * empties arrMergeOrderCols so the same columns cannot be added twice. An empty list leaves
	 * both lists untouched.
	 */
	private void addMergeOrderInfo(ArrayList<fmProperties.foLayoutProperties> arrColumns, ArrayList<fmProperties.foLayoutProperties> arrMergeOrderCols) 
	{
		if(arrMergeOrderCols.size() > 0)
		{
			for(fmProperties.foLayoutProperties prop : arrMergeOrderCols)
			{
				// Bit 0x10 is cleared on the column's own properties before it is appended, so the
				// caller's objects change too. The check stops the subtraction from running when
				// the bit is already clear.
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
	 * Adds changed_margin to the topMargin of rows fromRow..backRow, in both the main row views
	 * and, when horizontal scrolling is on, the matching horizontal row views. A negative margin
	 * moves the rows up.
	 */
	private void changeRowLayoutParams(int fromRow, int backRow, int changed_margin) 
	{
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
			// When backRow is inside the fixed rows, the loop stops at backRow and never reaches
			// past the last fixed row.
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
			if( msg.what == 1 )
			{
				// The script row is set from the append view's row first, because
				// changeViewLayoutByAppend compares m_nScriptRow against m_nAppendRow.
				m_nScriptRow = m_nAppendView_ScriptRow;
				changeViewLayoutByAppend();
				moveRowsByAppendView(m_nAppendViewHeight, m_rectAppend.bottom);
				if(m_nAppendRow >= 0)
				{
					closeAppendView (false);
					
					// The append state is reset here only when the closed view belonged to the
					// script row. Otherwise the state is kept for the row that is still open.
					if(m_nScriptRow == m_nAppendRow)
					{
						m_nAppendViewHeight = 0;
						m_nAppendRow = -1;
					}
				}
			}
			return false;
		}
	});
	
	public int m_nAppendView_ScriptRow = 0;
	
	public class GridFormListener implements piAxisFormListener
	{

		@Override
		public void onRecv(int nType, Message msg) 
		{
			// Assumes msg.obj is an AxisEvents.evArgs whose m_obj has at least two entries. Any
			// other payload throws here.
			if(((AxisEvents.evArgs)msg.obj).m_obj[1].equals( "closeView" ))
			{
				mHandler.sendEmptyMessage( 1 );
			}
		}
	}
	
	private GridFormListener m_pGridFormListener = new GridFormListener();
	
	public enum ImageType
	{
		DEFAULT,
		HIGHT,
		DISABLE,
		BACK
	};

	public AxGridEx(Context context, fmProperties.foLayoutProperties argProp, Rect argRect) {
		super(context, argProp, argRect);
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axGridEx);	    		
		m_pView = new axGridView(context, argProp, argRect);
	}
	
	/**
	 * Resizes the fixed-row area and the scrolling area by m_nAppendViewHeight. When the script
	 * row differs from the append row, space moves to the script row's side; otherwise the space
	 * taken by the append row is given back. With horizontal scrolling, the head and data copies
	 * get the same change.
	 */
	private void changeViewLayoutByAppend()
	{
		if( m_nScriptRow != m_nAppendRow && m_nScriptRow >= 0 )
		{
			// The open append view and the script row are on the same side of m_nFixedRow, so the
			// split between the areas stays as it is.
			if( m_nAppendRow >= 0 && (m_nAppendRow < m_nFixedRow && m_nScriptRow < m_nFixedRow || m_nAppendRow >= m_nFixedRow && m_nScriptRow >= m_nFixedRow) )
			{
				// both rows on the same side of the fixed rows: nothing to resize
			}
			else if( m_nAppendRow < 0 )
			{
				// No append view is open, so the side holding the script row gains the height.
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
			// The script row equals the append row, or is negative, so the space of the append row
			// is removed from its side.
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
	 * Append views for fixed rows are children of m_pView; the others are children of
	 * m_pContainerMain. The row is redrawn right after the view is closed.
	 */
	private void closeAppendView(boolean bAni)
	{
		if( m_nAppendRow >= 0 )
		{	
			if( m_nAppendRow < m_nFixedRow )
			{
				closeView( m_nAppendKey, (ViewGroup) m_pView );
			}
			else
			{
				closeView( m_nAppendKey, m_pContainerMain );
			}
			
			drawRow( m_nAppendRow );
			m_bAppend = false;
			
			// With animation, the layout reset and state clearing are queued so they run after the
			// close. Without it, the caller has to resize and reset the state itself, as the
			// handler does.
			if(bAni)
			{
				if( m_pView == null )
					return;
				
				m_runQueue.queue(new Runnable() {
					
					@Override
					public void run() {
						
						// The view may be gone by the time the queued work runs.
						if( m_pView == null )
							return;
						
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
	 * Fills one drawable of info. The DEFAULT image must be loaded before the others, because the
	 * HIGHT, DISABLE and BACK images fall back to drawableNormal when they are not found.
	 */
	private void getImageDrawable( AxGridCellInfo  info, ImageType type, String argFilename )
	{
		String filename = argFilename.trim();
		
		if( type == ImageType.DEFAULT )
		{
			info.drawableNormal = m_Imanager.getImage(m_context, m_Prop.m_sdHome, filename);
		}
		else if( type == ImageType.HIGHT )
		{
			if( filename.length() > 0 )
			{
				// The suffix goes before the extension. For example, "btn.9.png" becomes
				// "btn_dn.9.png" (6 characters are stripped), and "btn.png" becomes "btn_dn.png"
				// (the last 4 characters are assumed to be the extension).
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
			
			if( info.drawableDown == null )
			{
				info.drawableDown = info.drawableNormal;
			}
		}
		else if( type == ImageType.DISABLE )
		{
			// Unlike HIGHT, no lookup is made for an empty name, so drawableDisable keeps its
			// earlier value or falls back to the normal image.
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
	 * Picks the enabled or the disabled colour, and bNumber chooses the numeric colour field over
	 * the default one. row and column must be valid indices into m_arrGridInfo.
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
	 * Builds the column's custom item inside the cell rectangle shrunk by the column insets. For
	 * example, fLeft 10, fWidth 100, insets left and right 2 give left 12 and right 108. On any
	 * reflection error the trace is printed and info.customGridItem keeps its previous value.
	 */
	private void makeCustomItem( AxGridCellInfo  info, int column )
	{
		try 
		{
			// The item gets a fresh properties object that carries only the column's m_data.
			fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
			prop.m_data = m_arrColumnInfo[column].prop.m_data;
			
			info.customGridItem = (AxCustomGridItem) m_arrColumnInfo[column].customObjectConstructor.newInstance(m_context, prop, new Rect((int)m_arrColumnInfo[column].fLeft + m_arrColumnInfo[column].rectInset.left, 
																														   (int)(m_arrColumnInfo[column].fCellTop + m_arrColumnInfo[column].rectInset.top), 
																														   (int)(m_arrColumnInfo[column].fLeft + m_arrColumnInfo[column].fWidth - m_arrColumnInfo[column].rectInset.right), 
																														   (int)(m_arrColumnInfo[column].fCellTop + m_arrColumnInfo[column].fCellHeight - m_arrColumnInfo[column].rectInset.bottom)));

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
	
}
