/*
 * Holds the shared model, view bookkeeping and script interface for a grid form object. The model
 * is m_arrGridInfo, one AxGridCellInfo array per row, and m_arrColumnInfo describes each column.
 * Row views live in m_arrRowMain and, in horizontal-scroll mode, in m_arrRowHor. Methods change
 * the model at once; view work is wrapped in a Runnable, added to m_runQueue, and m_runQueue is
 * then posted to m_handler, so view changes happen later and in the order they were queued. The
 * lu_ methods take 1-based rows and columns and convert them to 0-based indexes. setGridHeader
 * parses a fixed-width reply header and getGridHeader rebuilds the request header from the same
 * state.
 */
package axis.form.objects.grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axButton;
import axis.form.objects.axImageView;
import axis.form.objects.base.axBaseLayout;
import axis.form.objects.base.axBaseObject;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Abstract base that subclasses extend; the constructor builds the handlers and collections that
 * the methods below share, so every other method expects it to have run first.
 */
public abstract class AxBaseGrid extends axBaseObject {
    @SuppressLint("UseSparseArrays")
    public AxBaseGrid(Context context, fmProperties.foLayoutProperties prop, Rect rt) {
        super(context, prop, rt);

        // Polls every 100 ms, up to 10 times (about one second), until the main container is at
        // least as tall as the target Y. For example, lu_scrollToRow(5) with 40-pixel rows targets
        // 160; a 120-pixel container makes it wait for rows to be laid out. After the tenth retry
        // it resets the counter and returns without scrolling.
        m_handlerScroll = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // wait until the container is tall enough to scroll to the requested row
                if (m_pContainerMain.getHeight() < m_nScrollPositionY) {
                    if (m_nScrollDelayCount < 10) {
                        m_nScrollDelayCount++;
                        sendEmptyMessageDelayed(0, 100);
                    } else {
                        m_nScrollDelayCount = 0;
                    }
                    return;
                }
                // The scroll runs through the run queue, so it happens after any view work queued
                // earlier, such as rows being added. Both target coordinates are then reset to
                // zero.
                m_runQueue.queue(new Runnable() {
                    @Override
                    public void run() {
                        if (m_pScrollMain != null)
                            m_pScrollMain.scrollTo(m_nScrollPositionX, m_nScrollPositionY);
                        m_nScrollPositionX = 0;
                        m_nScrollPositionY = 0;
                    }
                });
                m_handler.post(m_runQueue);
            }
        };
        // The scroll handler above already refers to m_runQueue, but it only reads it when a
        // message arrives, so creating it here is in time.
        m_runQueue = new AxGridQueue();
        m_handler = new Handler();
        m_context = context;
        // Maps a form column index to the index where that column is shown. getItemData and
        // setItemData unbox get(col), so every column they are given must have an entry or they
        // throw NullPointerException.
        m_hashColumnOrderIndex = new HashMap<Integer, Integer>();

        // Ends a blink started by lu_blink. msg.obj is the row's cell array, so indexOf finds the
        // row's current position even after inserts, removals or sorting have moved it.
        m_handlerBlink = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    // If the row has been removed, indexOf gives -1. The size check lets -1
                    // through, and get(-1) then throws; that exception, like a null model, is
                    // caught below and ends handling without any change.
                    int nGridRow = m_arrGridInfo.indexOf(msg.obj);
                    switch (msg.what) {
                    // what 1 restores the saved back color of every cell in the row and clears its
                    // blink flags.
                    case 1:
                        if (m_arrGridInfo == null || m_arrGridInfo.size() <= nGridRow)
                            break;
                        for (int col = 0; col < m_nColumnCount; col++) {
                            m_arrGridInfo.get(nGridRow)[col].nBackColor = m_arrGridInfo.get(nGridRow)[col].nSaveBackColor;
                            m_arrGridInfo.get(nGridRow)[col].bBlink = false;
                        }
                        drawRow(nGridRow);
                        break;
                    // what 2 restores only the column given in arg2, after checking that it is in
                    // range.
                    case 2:
                        int nCol = msg.arg2;
                        if (m_arrGridInfo != null && m_arrGridInfo.size() > nGridRow && nCol >= 0 && nCol < m_nColumnCount) {
                            m_arrGridInfo.get(nGridRow)[nCol].nBackColor = m_arrGridInfo.get(nGridRow)[nCol].nSaveBackColor;
                            m_arrGridInfo.get(nGridRow)[nCol].bBlink = false;
                            drawRow(nGridRow);
                        }
                        break;
                    }
                } catch (Exception e) {
                    return;
                }
            }
        };
    }

    /**
     * Checks only the upper bound and whether the element is null, so the index must not be
     * negative, since get(-1) throws.
     */
    public boolean IsValidGridRowArray(ArrayList<AxGridRow> list, int index) // Index
    {
        if (list == null || list.size() <= index)
            return false;
        if (list.get(index) == null)
            return false;
        return true;
    }

    public String getTranslate(String strOrg) {
        return getTranslate(m_context, strOrg);
    }

    /**
     * The queue is cleared and its pending post removed first, so that no queued view task runs
     * against the lists freed below. m_arrRowHor is cleared without a null check, so it must
     * exist. Each cell is freed and set to null before the row list is dropped.
     */
    @Override
    public void free() {
        m_runQueue.clear();
        m_handler.removeCallbacks(m_runQueue);
        if (m_arrRowMain != null) {
            m_arrRowMain.clear();
        }
        m_arrRowHor.clear();
        if (m_arrGridInfo != null) {
            for (AxGridCellInfo[] arrTemp : m_arrGridInfo) {
                for (int i = 0; i < arrTemp.length; i++) {
                    arrTemp[i].free();
                    arrTemp[i] = null;
                }
            }
            m_arrGridInfo.clear();
            m_arrGridInfo = null;
        }
        super.free();
    }

    /**
     * Resets the model under the m_arrGridInfo lock, which getItemData also takes. A null model
     * makes synchronized throw NullPointerException, and the catch at the end swallows it, so
     * nothing is queued in that case.
     */
    @Override
    public void clear() {
        try {
            synchronized (m_arrGridInfo) {

                m_nPreviousRowCount = 0;
                m_strSelectionBoxImg = "";
                m_nSelectionRow = -1;
                m_nPreviousRowCount = -1;
                // Pending blink restores are dropped, because their rows are about to disappear.
                if (m_handlerBlink != null) {
                    m_handlerBlink.removeMessages(2);
                    m_handlerBlink.removeMessages(1);
                }
                m_nHeaderKey = 0;
                m_nValidRowCount = 0;
                for (int r = 0; r < m_arrGridInfo.size(); r++) {
                    for (int c = 0; c < m_nColumnCount; c++) {
                        // A custom cell object is freed only for columns that have a
                        // customObjectConstructor, and only where the row has one, as in clearData.
                        if (m_arrColumnInfo[c].customObjectConstructor != null && m_arrGridInfo.get(r)[c].customGridItem != null) {
                            m_arrGridInfo.get(r)[c].customGridItem.free();
                        }
                    }
                }
                m_arrGridInfo.clear();
            }
            // Row views are detached on the handler's thread. Rows with index below m_nFixedRow
            // are direct children of m_pView and of m_pHorHead; the rest are children of
            // m_pContainerMain and of m_pContainerHorData.
            m_runQueue.queue(new Runnable() {
                @Override
                public void run() {
                    if (null == m_pView)
                        return;
                    for (int nRow = 0; nRow < m_arrRowMain.size(); nRow++) {
                        if (nRow < m_nFixedRow) {
                            ((FrameLayout) m_pView).removeView(m_arrRowMain.get(nRow));
                            if (m_bHorScroll && nRow < m_arrRowHor.size()) {
                                m_pHorHead.removeView(m_arrRowHor.get(nRow));
                            }
                        } else {
                            m_pContainerMain.removeView(m_arrRowMain.get(nRow));
                            if (m_bHorScroll && nRow < m_arrRowHor.size()) {
                                m_pContainerHorData.removeView(m_arrRowHor.get(nRow));
                            }
                        }
                    }
                    // The view lists are emptied only after every view is detached; the containers
                    // are then re-measured and scrolled back to the top.
                    m_arrRowMain.clear();
                    if (m_bHorScroll)
                        m_arrRowHor.clear();
                    updateGridLayout();

                    if (m_pScrollMain != null)
                        m_pScrollMain.scrollTo(0, 0);
                }
            });
            m_handler.post(m_runQueue);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
        }
    }

    /**
     * Empties the model like clear(), but it leaves the row views attached, so they stay in
     * m_arrRowMain for reuse. It also marks the data as clean, and a null model is replaced by an
     * empty list, so callers can insert straight away.
     */
    public void clearData() {
        if (m_handlerBlink != null) {
            m_handlerBlink.removeMessages(2);
            m_handlerBlink.removeMessages(1);
        }

        m_nHeaderKey = 0;
        m_nPreviousRowCount = 0;
        m_nValidRowCount = 0;
        m_bDataClean = true;
        if (m_arrGridInfo != null) {
            for (int r = 0; r < m_arrGridInfo.size(); r++) {
                for (int c = 0; c < m_nColumnCount; c++) {
                    if (m_arrColumnInfo[c].customObjectConstructor != null && m_arrGridInfo.get(r)[c].customGridItem != null) {
                        m_arrGridInfo.get(r)[c].customGridItem.free();
                    }
                }
            }
            m_arrGridInfo.clear();
        } else {
            m_arrGridInfo = new ArrayList<AxGridCellInfo[]>();
            m_arrGridInfo.clear();
        }

        // Only re-measures and scrolls to the top. Row views are not removed, so a refill can
        // reuse them.
        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                if (null == m_pView)
                    return;
                if (null == m_arrRowMain)
                    return;
                updateGridLayout();
                if (m_pScrollMain != null)
                    m_pScrollMain.scrollTo(0, 0);
            }
        });
        m_handler.post(m_runQueue);
    }

    /**
     * Invalidates the header: the horizontal head when horizontal scroll is on, and always the
     * grid layout itself, which draws the fixed header.
     */
    public void drawHead() {
        if (m_pView == null) {
            return;
        }
        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                if (null == m_pView)
                    return;
                if (m_bHorScroll) {
                    m_pHorHead.invalidate();
                }
                ((axBaseLayout) m_pView).invalidate();
            }
        });
        m_handler.post(m_runQueue);
    }

    /**
     * The index is checked now and checked again when the task runs, because a remove queued
     * earlier may have shortened m_arrRowMain in between.
     */
    public void drawRow(final int nRow) {
        if (m_pView == null) {
            return;
        }
        if (null == m_arrRowMain || nRow < 0 || nRow >= m_arrRowMain.size())
            return;

        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                if (null == m_arrRowMain)
                    return;
                if (m_arrRowMain.size() > nRow) {
                    if (m_bHorScroll)
                        m_arrRowHor.get(nRow).invalidate();
                    m_arrRowMain.get(nRow).invalidate();
                }
            }
        });
        m_handler.post(m_runQueue);

    }

    /**
     * Draws the selection image chosen by lu_setRowSelectImg, stretched to w by h. Nothing is
     * drawn when the name is null or blank; the image comes from the image manager using the
     * form's home path.
     */
    public void drawRowSelectImg(AxisImageManager pImageManager, Canvas c, int w, int h) {
        if (c == null || pImageManager == null)
            return;
        if (m_strSelectionBoxImg != null && m_strSelectionBoxImg.trim().length() > 0) {
            Drawable img = pImageManager.getImage(m_context, m_Prop.m_sdHome, m_strSelectionBoxImg.trim());
            img.setBounds(new Rect(0, 0, w, h));
            img.draw(c);
        }
    }

    /**
     * Redraws a window of rows: from 100 before the index reported by getDisplayBottomRowIndex to
     * 100 after the one from getDisplayTopRowIndex, clamped to the list. For example, bottom 30
     * and top 10 over 50 rows give -70, clamped to 0, through 110, clamped to 49. With no rows the
     * end is -1 and nothing is drawn. m_pScrollMain and m_arrRowMain must be set.
     */
    public void drawRows() {
        m_nDrawStartIndex = m_pScrollMain.getDisplayBottomRowIndex() - 100;
        m_nDrawEndIndex = m_pScrollMain.getDisplayTopRowIndex() + 100;

        if (m_nDrawStartIndex < 0)
            m_nDrawStartIndex = 0;

        if (m_nDrawEndIndex >= m_arrRowMain.size())
            m_nDrawEndIndex = m_arrRowMain.size() - 1;

        for (int i = m_nDrawStartIndex; i <= m_nDrawEndIndex; i++) {
            drawRow(i);
        }
    }

    /**
     * Builds the request's fixed-width header; getGridHeaderLength is the reply's, which
     * setGridHeader reads: this one's last 103 characters, from the direction on. The layout
     * is: 2 digits for the visible count, 4 for the row count, a literal "1", 1 for direction, 1
     * for sort direction, 16 for the sort column, 1 for the key, 4 for the page and 80 for save
     * data. Total: 2+4+1+1+1+16+1+4+80 = 110, so a header key above 9 adds a digit. The fallback
     * substrings rely on the received header following the same offsets as setGridHeader.
     */
    @Override
    public String getGridHeader() {
        StringBuilder sb = new StringBuilder("");
        sb.append(String.format("%02d", m_nVisibleRowCount));
        sb.append(String.format("%04d", m_nRowCount));
        sb.append("1");
        // An explicit one-character direction set by script or by setGridHeader wins. Otherwise 1
        // is used for insert-at-top and 2 for the other case, the same mapping lu_getrealtm
        // returns.
        if (m_strHeaderDirection!=null && m_strHeaderDirection.length() == 1)
            sb.append(m_strHeaderDirection);
        else if (m_bInsertTop)
            sb.append(1);
        else
            sb.append(2);
            
        // The script's one-character sort direction is used unless the header key is 6. In that
        // case, or when no valid direction is set, the column's sort character from
        // m_arrHeaderSort at m_nHeaderColumn is sent.
        if(m_nHeaderKey != 6 && m_strHeaderSortDirection != null && m_strHeaderSortDirection.length() == 1) {
            sb.append(m_strHeaderSortDirection);
        } else {
            sb.append(m_arrHeaderSort[m_nHeaderColumn]);
        }
        if (m_strHeaderSortColumn != null)
            sb.append(ObjectUtils.convertStringToNString(m_strHeaderSortColumn, 16, true));
        else
            sb.append(ObjectUtils.convertStringToNString("", 16, true));

        // The key is written as plain decimal without padding.
        sb.append("" + m_nHeaderKey);

        if (m_strHeaderPage != null)
            sb.append(ObjectUtils.convertStringToNString(m_strHeaderPage, 4, true));
        else {
            // Without a script page, the page field of the last received header is echoed back; it
            // sits at the offsets setGridHeader reads it from.
            if (m_strGridOutHeader != null)
                sb.append(m_strGridOutHeader.substring(19, 23));
            else
                sb.append("0000");
        }

        if (m_strHeaderSave != null)
            sb.append(ObjectUtils.convertStringToNString(m_strHeaderSave, 80, true));
        else {
            // The save field falls back to everything after offset 23 of the last received header,
            // so its length follows that header.
            if (m_strGridOutHeader != null)
                sb.append(m_strGridOutHeader.substring(23));
            else
                sb.append(ObjectUtils.convertStringToNString("", 80, true));
        }

        return sb.toString();
    }

    @Override
    public int getGridHeaderLength() {
        return 103;
    }

	/**
	 * Asks the form's event handler for stored column order info. isInit selects the key with
	 * "INIT" appended, the same pair of keys that saveGridOrderInfo writes. The handler answers by
	 * replacing msg.obj with a String; anything else, including the args object left in place,
	 * yields null.
	 */
	public String getGridOrderInfo(boolean isInit) {
		Message msg1 = new Message();
		msg1.what = 141;
		AxisEvents.evArgs args1 = new AxisEvents.evArgs();
		args1.m_countObj = 4;
		args1.m_obj = new Object[4];
		args1.m_obj[0] = 2;
		args1.m_obj[1] = "GRID";
		args1.m_obj[2] = m_strFormName;
		args1.m_obj[3] = isInit ? m_Prop.m_name + "INIT" : m_Prop.m_name;
		msg1.obj = args1;
		OnObjectEvent(msg1, this);
		if (msg1.obj != null && msg1.obj instanceof String) {
			return (String) msg1.obj;
		}
		return null;
	}

	/**
	 * The event handler is expected to put the form name into msg.obj. A non-String there throws
	 * ClassCastException, while null is returned as it is.
	 */
	public String getFormName() {
		Message msg = new Message();
		msg.what = 143;
		OnObjectEvent(msg, this);
		return ((String) msg.obj);
	}

	/**
	 * The form name is fetched first because the order-info lookup uses it. Stored order info is
	 * applied only when the initial layout stored with it is m_strInitialInfo (the form's columns
	 * did not change since), which must be non-null here.
	 */
	@Override
	public View getView() {
		m_strFormName = getFormName();
		// A null lookup result makes equals false, so nothing stored is applied.
		if (m_strInitialInfo.equals(getGridOrderInfo(true))) {
			m_strGridOrderInfo = getGridOrderInfo(false);
			if (null != m_strGridOrderInfo)
				this.setGridOrderInfo(m_strGridOrderInfo, true);
		}
		return super.getView();
	}

    @Override
    public int getRowCount() {
        return m_nRowCount;
    }

    /**
     * Returns the model's size, not the m_nValidRowCount counter that the script row accessors
     * check against.
     */
    @Override
    public int getValidRowCount() {
        return m_arrGridInfo.size();
    }

    @Override
    public int getColCount() {
        return m_nColumnCount;
    }

    /**
     * Bounds are checked on the form column, then the column is mapped through
     * m_hashColumnOrderIndex and the shown position's cell is read. For example, with mapping
     * {0→2}, getItemData(r, 0) returns strData of cell 2. Holding the model lock keeps clear()
     * from emptying the list mid-read.
     */
    @Override
    public String getItemData(int row, int col) {
        synchronized (m_arrGridInfo) {
            if ((row < 0 || row >= m_arrGridInfo.size()) || (col < 0 || col >= m_nColumnCount)
                    || (m_arrColumnInfo[col].prop == null) || m_arrGridInfo.get(row) == null || m_arrGridInfo.get(row)[col] == null
                    || m_arrGridInfo.size() == 0) {
                return null;
            }
            int outCol = m_hashColumnOrderIndex.get(col);
            if (m_arrGridInfo.get(row) != null && m_arrGridInfo.get(row)[outCol] != null) {
                return m_arrGridInfo.get(row)[outCol].strData;
            } else {
                return null;
            }
        }
    }

    /**
     * Maps the form column to its shown index before delegating, with no blink.
     */
    @Override
    public void setItemData(String data, int row, int col, boolean bDraw) {
        int sortIndex = m_hashColumnOrderIndex.get(col);
        setItemDataWithBlink(data, row, sortIndex, bDraw, false);
    }

    public void setItemDataWithBlink(String data, int row, int col, boolean bDraw, boolean bBlinkOver) {
    }

    /**
     * Unlike setItemData, the column is passed through unmapped, and blinking follows the
     * grid-wide flag.
     */
    @Override
    public void pushItemData(String data, int row, int col) {
        setItemDataWithBlink(data, row, col, true, m_bBlinkOn);
    }

    /**
     * Inserts with redraw, blinking when the grid-wide blink flag is on.
     */
    @Override
    public void insert(int nRow, String data) {
        insertWithBlink(nRow, data, m_bBlinkOn, true);
    }

    public int lu_getPreRowCnt() {
        return this.m_nPreviousRowCount;
    }

    /**
     * Takes the row position and raw data; setAllData and setAllCurrentData pass 0 for the top and
     * -1 for the bottom.
     */
    public void insertWithBlink(int row, String data, boolean blink, boolean redraw) {
    }
    
    public int insertData(int nRow, String data, boolean bBlinkSet, boolean newRow) {
        return -1;
    }

    /**
     * The model row is dropped at once; the view row is detached later on the handler's thread. An
     * out-of-range row leaves everything unchanged.
     */
    @Override
    public void remove(int row) {
        if (row >= m_arrGridInfo.size() || row < 0)
            return;
        m_arrGridInfo.remove(row);

        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                if (null == m_pView)
                    return;
                try {
                    ((ViewGroup) m_arrRowMain.get(row).getParent()).removeView(m_arrRowMain.get(row));
                    m_arrRowMain.remove(row);
                    if (m_bHorScroll) {
                        ((ViewGroup) m_arrRowHor.get(row).getParent()).removeView(m_arrRowHor.get(row));
                        m_arrRowHor.remove(row);
                    }

                    // Rows after the removed one are renumbered, so each row view's index again
                    // matches its model position.
                    for (int i = row; i < m_arrRowMain.size(); i++) {
                        m_arrRowMain.get(i).setRow(i);
                        if (m_bHorScroll)
                            m_arrRowHor.get(i).setRow(i);
                    }
                    // The counter is compared before it is decremented. With a count of 20 and a
                    // draw end of 20, the count becomes 19 and the end moves back to 19; otherwise
                    // only the count drops.
                    if (m_nDrawEndIndex == m_nValidRowCount--) {
                        m_nDrawEndIndex--;
                    }

                    // An index that is stale by the time the task runs throws
                    // IndexOutOfBoundsException, which is swallowed so later queued tasks still
                    // run.
                    updateGridLayout();
                } catch (IndexOutOfBoundsException e) {
                }
            }
        });
        m_handler.post(m_runQueue);
    }

    /** Column c's custom cells go to the column's left and draw with column c (after a column drag, or a column shown or hidden). */
    public void placeCustomCells(int c) {
        for (int row = 0; row < m_arrGridInfo.size(); row++)
            if (m_arrGridInfo.get(row)[c] != null && m_arrGridInfo.get(row)[c].customGridItem != null) {
                AxCustomGridItem item = m_arrGridInfo.get(row)[c].customGridItem;
                ((FrameLayout.LayoutParams) item.getView().getLayoutParams()).leftMargin = (int) m_arrColumnInfo[c].fLeft + m_arrColumnInfo[c].rectInset.left;
                item.setColumn(c);
                item.getView().requestLayout();
            }
    }

    /**
     * Detaches a view so it can be added to another parent; Android throws if a view that still
     * has a parent is added again.
     */
    public void removeViewFromParent(View v) {
        if (v == null)
            return;
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
    }

    /**
     * measure(0, 0) is an UNSPECIFIED spec of size 0, so each container measures to its content's
     * full size, such as the total height of its rows, which the scroll handler compares against.
     * In horizontal mode the data scroll view and its container are measured too.
     */
    public void updateGridLayout() {
        m_pContainerMain.measure(0, 0);
        if (m_bHorScroll) {
            m_pHorScrollData.measure(0, 0);
            m_pContainerHorData.measure(0, 0);
        }
    }

    /**
     * The option is read while drawing, so the header and the visible rows are both redrawn.
     */
    public void lu_setverticalLineOption(int nOption) {
        this.m_nVerticalLineOption = nOption;
        this.drawHead();
        this.drawRows();
    }

    /**
     * Packs the script row and column into arg1 and arg2, and the hit position into a one-element
     * argument array.
     */
    @Override
    public Message getHitPos() {
        Message msg1 = new Message();
        msg1.arg1 = m_nScriptRow;
        msg1.arg2 = m_nScriptColumn;
        AxisEvents.evArgs args1 = new AxisEvents.evArgs();
        args1.m_countObj = 1;
        args1.m_obj = new Object[1];
        args1.m_obj[0] = m_nHitPos;
        msg1.obj = args1;
        return msg1;
    }

    public void setLongPressed(boolean longPressed) {
        this.m_bLongPressed = longPressed;
    }

    public boolean isLongPressed() {
        return this.m_bLongPressed;
    }

    public void setPressed(boolean pressed) {
        this.m_bPressed = pressed;
    }

    public boolean isPressed() {
        return m_bPressed;
    }

    // =========================================================
    // Legacy
    // =========================================================

    public char[] m_arrHeaderSort;

    public int[] m_arrSort;

    /**
     * 그리드 헤더 그림 연결
     */
    public void drawHead(Canvas c, boolean bLastJob) {

    }

    /**
     * Coordinates are 1-based; out-of-range ones are ignored. The raw value and the color
     * converted with the form's alpha are both stored. The flag makes setItemBackColor keep this
     * color instead of the column default, although stripes and up/down coloring still override
     * it. For example, lu_setBackColor(2, 3, c) changes cell [1][2] and redraws row 1.
     */
    public void lu_setBackColor(long lRow, long lCol, long lColor) {
        if ((lRow > 0 && lRow <= m_arrGridInfo.size()) && (lCol > 0 && lCol <= m_nColumnCount)) {
            m_arrGridInfo.get((int) lRow - 1)[(int) lCol - 1].lBackColor = lColor;
            m_arrGridInfo.get((int) lRow - 1)[(int) lCol - 1].nBackColor = (int) AxisColor.getColor(lColor, m_Prop.m_alpha);
            m_arrGridInfo.get((int) lRow - 1)[(int) lCol - 1].bSetColorBeforeCreated = true;
            drawRow((int) lRow - 1);
        }
    }

    /**
     * Same as lu_setBackColor, but for the text color. The flag makes setItemTextColor start from
     * this color instead of the column default.
     */
    public void lu_setTextColor(long lRow, long lCol, long lColor) {
        if ((lRow > 0 && lRow <= m_arrGridInfo.size()) && (lCol > 0 && lCol <= m_nColumnCount)) {
            m_arrGridInfo.get((int) lRow - 1)[(int) lCol - 1].lTextColor = lColor;
            m_arrGridInfo.get((int) lRow - 1)[(int) lCol - 1].nTextColor = (int) AxisColor.getColor(lColor, m_Prop.m_alpha);
            m_arrGridInfo.get((int) lRow - 1)[(int) lCol - 1].bSetTextColorBeforeCreated = true;
            drawRow((int) lRow - 1);
        }
    }

    /**
     * Returns the stored raw color, or 0 for out-of-range coordinates.
     */
    public long lu_getBackColor(long lRow, long lCol) {
        if ((lRow > 0 && lRow <= m_arrGridInfo.size()) && (lCol > 0 && lCol <= m_nColumnCount)) {
            return m_arrGridInfo.get((int) lRow - 1)[(int) lCol - 1].lBackColor;
        }
        return 0;
    }

    public long lu_getTextColor(long lRow, long lCol) {
        if ((lRow > 0 && lRow <= m_arrGridInfo.size()) && (lCol > 0 && lCol <= m_nColumnCount)) {
            return m_arrGridInfo.get((int) lRow - 1)[(int) lCol - 1].lTextColor;
        }
        return 0;
    }

    /**
     * A converted value of 0 turns lu_blink off.
     */
    public void lu_setBlinkColor(long lColor) {
        m_nBlinkColor = (int) AxisColor.getColor(lColor, m_Prop.m_alpha);
    }

    /**
     * lu_blink(3) blinks model row 2. Each cell's back color is saved only if the cell is not
     * already blinking, so a second call within 500 ms keeps the original color to restore.
     */
    public void lu_blink(long lRow) {
        if (m_nBlinkColor == 0) return;

        int nGridRow = (int) lRow - 1;
        if (nGridRow < 0 || nGridRow >= m_arrGridInfo.size())
            return;

        for (int col = 0; col < m_nColumnCount; col++) {
            AxGridCellInfo cell = m_arrGridInfo.get(nGridRow)[col];
            if (cell.bBlink == false) {
                cell.nSaveBackColor = cell.nBackColor;
                cell.nBackColor = m_nBlinkColor;
                cell.bBlink = true;
            }
        }
        drawRow(nGridRow);

        // The row's cell array goes in msg.obj so the handler can find the row by identity after
        // rows shift; arg1 is the index at send time, and the handler does not use it.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = nGridRow;
        msg.obj = m_arrGridInfo.get(nGridRow);
        m_handlerBlink.sendMessageDelayed(msg, 500);
    }
    
    /*************************** Universal ****************************************/
    public int m_nSelectedRow = -1;
    
    /**
     * 0-based script cursor row, with -1 meaning unset; set by lu_setrow and read by the text,
     * color and data accessors.
     */
    public int m_nScriptRow = -1;
	/**
	 * 0-based script cursor column, in shown order; lu_getdata and lu_setdata map it back to the
	 * form column.
	 */
	public int m_nScriptColumn = -1;
	public AxGridRow m_pTouchedRow = null;
	public boolean m_bVerScrolling = false;
    
    /**
     * An out-of-range column is ignored, so the previous cursor stays.
     */
    public void lu_setcolumn(long lColumn) {
        if ((lColumn > 0 && lColumn <= m_nColumnCount))
            m_nScriptColumn = (int) lColumn - 1;

    }

    /**
     * Returns 1-based; 0 means no column has been set.
     */
    public long lu_getcolumn() {
        return m_nScriptColumn + 1;
    }

    public long lu_getcolumns()  {
        return m_nColumnCount;
    }

    /**
     * Bounded by m_nValidRowCount, not by the model's size.
     */
    public void lu_setrow(long lRow)  {
        if ((lRow > 0 && lRow <= m_nValidRowCount))
            m_nScriptRow = (int) lRow - 1;
    }

    public long lu_getrow() {
        return m_nScriptRow + 1;
    }

    /**
     * The model's current row count.
     */
    public long lu_getrows() {
        return m_arrGridInfo.size();
    }

    /**
     * Clears bits 0xFF0 of the column's sub-attribute, then sets 0x10 to 0x70 for values 1 to 7;
     * any other value leaves the bits cleared. For example, 0x1234 with 5 gives 0x1004 | 0x50 =
     * 0x1054. sort reads 0x40 to 0x70 and setItemBackColor reads 0x50. lCol must be 1 to the
     * column count, as it is not checked.
     */
    public void lu_setColCORGB(long lCol, long lCORGB) {
        AxGridColumnInfo info = m_arrColumnInfo[(int) lCol - 1];
        long lSubAttr = info.prop.m_subAttribute & (~0x00000FF0L);
        switch ((int) lCORGB) {
        case 1:
            lSubAttr |= 0x10;
            break;
        case 2:
            lSubAttr |= 0x20;
            break;
        case 3:
            lSubAttr |= 0x30;
            break;
        case 4:
            lSubAttr |= 0x40;
            break;
        case 5:
            lSubAttr |= 0x50;
            break;
        case 6:
            lSubAttr |= 0x60;
            break;
        case 7:
            lSubAttr |= 0x70;
            break;
        }
        info.prop.m_subAttribute = lSubAttr;
    }

    public void lu_setvisible(boolean b) {
        setVisible(b);
    }

    public boolean lu_getvisible() {
        return isVisible();
    }

    public int lu_getverticalLineOption() {
        return m_nVerticalLineOption;
    }

    public long lu_gethitPos() {
        return m_nHitPos;
    }

    // GetAction
    public long lu_getaction() {
        // Reports the insert position: 0 for clear, 1 for top, 2 for bottom.
        switch (m_addType) {
        case CLEAR:
            return 0L;
        case TOP:
            return 1L;
        case BOTTOM:
            return 2L;
        }
        return 0L;
    }

    // GetRealTm
    public long lu_getrealtm() {
        // 1 when rows are inserted at the top, otherwise 2.
        return this.m_bInsertTop ? 1 : 2;
    }

    public boolean lu_getenable() {
        return isEnable();
    }

    public void lu_setenable(boolean bEnable) {
        setEnable(bEnable);
    }

    public String lu_getheaderPage() {
        return this.m_strHeaderPage;
    }

    public String lu_getheaderSave() {
        return this.m_strHeaderSave;
    }

    public String lu_getheaderSortColumn() {
        return this.m_strHeaderSortColumn;
    }

    public String lu_getheaderSortDirection() {
        return this.m_strHeaderSortDirection;
    }

    /**
     * Returns the display text strText, while lu_getdata returns the data value strData. Both need
     * the cursor inside the column count and m_nValidRowCount.
     */
    public String lu_gettext() {
        if ((m_nScriptColumn < 0 || m_nScriptRow < 0) || (m_nScriptColumn >= m_nColumnCount || m_nScriptRow >= m_nValidRowCount))
            return null;
        return m_arrGridInfo.get(m_nScriptRow)[m_nScriptColumn].strText;
    }

    public long lu_gettextColor() {
        if ((m_nScriptColumn < 0 || m_nScriptRow < 0) || (m_nScriptColumn >= m_nColumnCount || m_nScriptRow >= m_nValidRowCount))
            return 0;
        return m_arrGridInfo.get(m_nScriptRow)[m_nScriptColumn].lTextColor;
    }

    /**
     * The column goes to getItemData as a 1-based form column and is not converted through
     * formColumn.
     */
    public String lu_getGridData(long nRow, long nColumn) {
        return getItemData((int) nRow - 1, (int) nColumn - 1);
    }

    /**
     * Forwards the 0-based cursor as 1-based coordinates, so an unset cursor gives 0.
     */
    public long lu_getbackgroundColor() {
        return lu_getBackColor(m_nScriptRow + 1, m_nScriptColumn + 1);
    }

    /**
     * The script column is a shown index; formColumn turns it back into the form column that
     * getItemData maps forward again.
     */
    public String lu_getdata() {
        return getItemData(m_nScriptRow, formColumn(m_nScriptColumn));
    }

    /** The form's column shown at the place (a tap's script column), as getItemData and setItemDataWithBlink take it. */
    int formColumn(int nShown) {
        // Linear search for the first form column whose shown index matches. With {0→1, 1→0},
        // shown 0 gives form 1. If no entry matches, the shown index itself is returned.
        for (java.util.Map.Entry<Integer, Integer> e : m_hashColumnOrderIndex.entrySet())
            if (e.getValue() == nShown) return e.getKey();
        return nShown;
    }

    /**
     * Header text of the column under the script cursor, or null when no valid column is set.
     */
    public String lu_gethead() {
        if (m_nScriptColumn < 0 || m_nScriptColumn >= m_nColumnCount)
            return null;
        return m_arrColumnInfo[m_nScriptColumn].strHead;
    }

    public long lu_getheadLineColor() {
        return this.m_lHeadLineColor;
    }

    /**
     * The column is passed to setItemDataWithBlink unmapped, unlike setItemData.
     */
    public void lu_setGridData(long nRow, long nColumn, String sContent) {
        setItemDataWithBlink(sContent, (int) nRow - 1, (int) nColumn - 1, true, false);
    }

    /**
     * Out-of-range columns report not visible.
     */
    public boolean lu_isColumnVisible(long lCol) {
        if (lCol > 0 && lCol <= m_nColumnCount) {
            return m_arrColumnInfo[(int) lCol - 1].bVisible;
        }
        return false;
    }

    /**
     * Converts to a 0-based column and sorts on signed data values; lu_sort instead sorts on
     * display text.
     */
    public void lu_sortWithSign(int nCol, int nAscending) {
        sort(nCol - 1, true, nAscending);
    }

    public void lu_sort(int nCol, int nAscending) {
        sort(nCol - 1, false, nAscending);
    }

    /**
     * Row views of the main area, indexed like model rows; remove renumbers them so the two stay
     * aligned.
     */
    public ArrayList<AxGridRow> m_arrRowMain = null;
    /**
     * Row views of the horizontally scrolled area, parallel to m_arrRowMain and used only when
     * m_bHorScroll is set.
     */
    public ArrayList<AxGridRow> m_arrRowHor = null;
    /**
     * The model: one cell array of m_nColumnCount entries per row. It is also the lock object for
     * clear and getItemData, and blink messages identify rows by the array object.
     */
    public ArrayList<AxGridCellInfo[]> m_arrGridInfo;

    public Context m_context = null;
    public axImageView m_imageArrowLeft, m_imageArrowRight;
    public int m_nArrowWidth, m_nArrowHeight;
    public String m_strArrowLeft, m_strArrowRight;
    public int m_nArrowPadding;
    public axImageView m_imageGradationLeft, m_imageGradationRight;
    public int m_nGradationWidth, m_nGradationHeight;
    public String m_strGradationLeft, m_strGradationRight;
    public int m_nGradationPadding;

    public final int CLOSE_APPEND_VIEW = 1;

    /**
     * Per-column layout and attributes, indexed by form column.
     */
    public AxGridColumnInfo[] m_arrColumnInfo;
    /**
     * Total width of the horizontally scrolling columns, changed by lu_setColumnVisible.
     */
    public int m_nHorScrollContainerWidth;
    /**
     * Width of the fixed columns to the left of the horizontal scroll area; also the left margin
     * of the head and data scroll views.
     */
    public int m_nHorScrollStartX;

    /**
     * Pending view tasks. Each queue call is followed by posting the queue itself to m_handler,
     * and free removes that post.
     */
    public AxGridQueue m_runQueue;
    public Handler m_handler;

    /**
     * Vertical scroll view and the container holding the scrolling row views.
     */
    public AxGridScrollView m_pScrollMain;
    public AxGridContainer m_pContainerMain;

    /**
     * Header and data scroll views of the horizontal area, with the header view and the data
     * container inside them.
     */
    public AxGridHorizontalScrollView m_pHorScrollHead;
    public AxGridHorizontalHead m_pHorHead;
    public AxGridHorizontalScrollView m_pHorScrollData;
    public AxGridContainer m_pContainerHorData;
    public ArrayList<fmProperties.foLayoutProperties> m_arrOriginItems;

    public int m_nVScrollHeight;
    public int m_nHitPos = 0; // Hit Position
    /**
     * Separate counter that bounds script row access. It is zeroed by clear and clearData and
     * decremented by remove's queued task.
     */
    public int m_nValidRowCount = 0;
    public int m_nColumnCount = 0;
    
    public int m_nSelectionRow = -1;
	public int m_nPrevSelectionRow = -1;
	public int m_nSelectedColumn = -1;
	
	public String m_strSelectionBoxImg = "";
    
    /**
     * Last header passed to setGridHeader; getGridHeader reuses its page and save slices when the
     * script has set none.
     */
    public String m_strGridOutHeader = null;

    public int m_nHeight;
    public int m_nWidth;
    public AxGridValue.GridStyle m_style = AxGridValue.GridStyle.COMBINE;
    public int m_nHeadTotalHeight = 0; // Grid Header 의 총 높이
    public int m_nRowTotalHeight; // Row 한개의 행의 높이
    // *************************
    public int m_nRowCount = 0; // ROW COUNT - 빈 라인도 포함 (그리드헤더 에서 받은)
    public int m_nVisibleRowCount = 0; // VISIBLE COUNT - 보이는 빈 Row 도 카운트에 포함 (그리드헤더 에서 받은)
    public int m_nPreviousRowCount = 0; // 기존 Row 자료수
    // *************************
    public boolean m_bStripe = false; // Strip 모드?
    /**
     * Stripe band height: rows are grouped in bands of this many, and odd bands use the alternate
     * color. With 2, rows 0 and 1 use the base color and rows 2 and 3 the alternate.
     */
    public int m_nStripeRows = 1;
    public int m_nFixedColumn = 0; // 고정 Column Count
    /**
     * In clear, row views with an index below this are children of m_pView rather than of the
     * scroll container.
     */
    public int m_nFixedRow = 0; // 고정 Row Count
    public boolean m_bHorScroll = false;
    public boolean m_bVerLine = true;
    public boolean m_bHorLine = true;
    public int m_nSelectionStyle = 0;
    public float m_nFontSize = 0;
    /**
     * Chooses the direction code sent in the request header when no explicit direction is set.
     */
    public boolean m_bInsertTop = true;
    /**
     * Where setAllData puts incoming data. It is set by the first character of the reply header or
     * by lu_setDataPosition, and forced to BOTTOM when m_bScrollAlwaysEnable is set.
     */
    public AxGridValue.InsertType m_addType = AxGridValue.InsertType.CLEAR;
    public boolean m_bAutoSize = false;
    public boolean m_bDataClean = false;

    /**
     * Current column order info, and the initial layout it was saved with; getView applies the
     * stored order only when the stored initial layout still equals m_strInitialInfo.
     */
    public String m_strGridOrderInfo = null;
    public String m_strInitialInfo = null;
    public String m_strFormName = null;
    public boolean m_bOrderInfoChanged = false;

    /**
     * Index into m_arrHeaderSort for the sort character that is exchanged in the header.
     */
    public int m_nHeaderColumn = 0;
    /**
     * Written into the request header. lu_setScrollUp sets 3 and lu_setScrollDown sets 4; clear,
     * clearData and setGridHeader reset it to 0. getGridHeader treats 6 specially.
     */
    public int m_nHeaderKey = 0;

    public int m_nLineColor;
    public int m_nInnerLineColor;

    public long m_lHeadLineColor;
    public int m_nHeadLineColor;
    public int m_nBorderColor;
    public Paint m_paintLine = null;
    public Paint m_paintInnerLine = null;
    public Paint m_paintBorderLine = null;
    public Paint m_paintBack = null;

    public boolean m_bHorScrolling = false;

    public float m_nPressX = -1f;
    public float m_nPressY = -1f;

    // draw start 드로우 시작 인덱스
    public int m_nDrawStartIndex = -1;
    // draw end 드로우 끝 인덱스
    public int m_nDrawEndIndex = -1;

    /**
     * Script-set header fields. When non-null they override what getGridHeader would otherwise
     * derive or echo back.
     */
    public String m_strHeaderDirection = null;
    public String m_strHeaderSortDirection = null;
    public String m_strHeaderSortColumn = null;
    public String m_strHeaderPage = null;
    public String m_strHeaderSave = null;
    
    /**
     * Character 18 of the reply header as a byte: bit 0x01 is read by lu_prevEnable, bit 0x02 by
     * lu_nextEnable, and bit 0x04 sets m_bNoLocalSort.
     */
    public byte m_bHeaderXpos = 0;
    public boolean m_bNoLocalSort = false;
    public boolean m_bDataTopEnd = false; // 위로 스크롤을 가능유무
    public boolean m_bDataBottomEnd = false; // 아래로 스크롤 가능유무

    public axButton m_btSetting = null;
    public boolean m_bHorScrollEnd = false;

    /**
     * Pending scroll requests. Each lu_setscrollX or lu_setscrollY call appends one value and
     * queues one task, so only the last value of a burst is applied.
     */
    public ArrayList<Integer> m_arrScrollX = null;
    public ArrayList<Integer> m_arrScrollY = null;
    // 스크롤이 맨 아래일때도 계속적으로 데이터를 뿌려주기 위해
    public boolean m_bScrollAlwaysEnable = false;
	
	public boolean m_bBlinkOn = false;
    public int m_nBlinkColor = 0;
    public int m_nBlinkStyle = 0;
    
    /**
     * Ends blinks after a delay; see the constructor.
     */
    public Handler m_handlerBlink = null;
    
    public int m_nVerticalLineOption = 0;
    public HashMap<Integer, Integer> m_hashColumnOrderIndex;

    /**
     * Retry count and target used by m_handlerScroll.
     */
    public int m_nScrollDelayCount = 0;
    public int m_nScrollPositionX = 0;
    public int m_nScrollPositionY = 0;
    /**
     * Scroll offset that lu_getShowRowId divides by the row height.
     */
    public int m_nScrolledPostinoY = 0;
    public boolean m_bPullToRefresh = false;
    public boolean m_bScrollBounceEffect = true;
    public Handler m_handlerScroll;

    /**
     * postInvalidate can be called off the UI thread, so the header redraws without going through
     * the run queue.
     */
    public void lu_sethead(String strHead)  {
        if (m_nScriptColumn < 0 || m_nScriptColumn >= m_nColumnCount)
            return;
        AxGridColumnInfo info = m_arrColumnInfo[m_nScriptColumn];
        info.strHead = null;
        info.strHead = strHead;
        ((FrameLayout) m_pView).postInvalidate();
        if (m_bHorScroll)
            m_pHorHead.postInvalidate();

    }
    
	/**
	 * Same as lu_sethead, but takes a 1-based column instead of using the script cursor.
	 */
	public void lu_setHead(long nCol, String strHead) {
		if (nCol <= 0 || nCol > m_nColumnCount)
			return;
		AxGridColumnInfo info = m_arrColumnInfo[(int) nCol - 1];
		info.strHead = null;
		info.strHead = strHead;
		((FrameLayout) m_pView).postInvalidate();
		if (m_bHorScroll)
			m_pHorHead.postInvalidate();
	}

	public String lu_getHead(long nCol) {
		if (nCol <= 0 || nCol > m_nColumnCount)
			return null;
		AxGridColumnInfo info = m_arrColumnInfo[(int) nCol - 1];
		return info.strHead;
	}

	/**
	 * Returns the column's property name, or null when out of range.
	 */
	public String lu_getColumnName(long nCol) {
		if (nCol <= 0 || nCol > m_nColumnCount)
			return null;
		AxGridColumnInfo info = m_arrColumnInfo[(int) nCol - 1];
		return info.prop.m_name;
	}
	
	/**
	 * Returns the cached initial layout or current order info without asking the form's handler.
	 */
	public String lu_getOrderInfo(boolean isInit) {
		if (isInit)
			return m_strInitialInfo;
		else
			return m_strGridOrderInfo;
	}
	
	/**
	 * Applies one data font style to every column and redraws the visible rows.
	 */
	public void lu_setDataFontStyle(int nFontStyle) {
		for (int i = 0; i < m_nColumnCount; i++) {
			m_arrColumnInfo[i].nDataFontStyle = nFontStyle;
		}
		drawRows();
	}
	
	/**
	 * Applies one header font style to every column and redraws the header.
	 */
	public void lu_setHeadFontStyle(int nHeadFontStyle) {
		for (int i = 0; i < m_nColumnCount; i++) {
			m_arrColumnInfo[i].nHeadFontStyle = nHeadFontStyle;
		}
		drawHead();
	}


	/**
	 * Unlike lu_setTextColor, this does not set bSetTextColorBeforeCreated, so a later
	 * setItemTextColor recomputes the color from the column default.
	 */
	public void lu_settextColor(long lTextColor) {
		if ((m_nScriptColumn < 0 || m_nScriptRow < 0) || (m_nScriptColumn >= m_nColumnCount || m_nScriptRow >= m_nValidRowCount))
			return;
		m_arrGridInfo.get(m_nScriptRow)[m_nScriptColumn].lTextColor = lTextColor;
		m_arrGridInfo.get(m_nScriptRow)[m_nScriptColumn].nTextColor = (int) AxisColor.getColor(lTextColor, m_Prop.m_alpha);

		drawRow(m_nScriptRow);
	}
	
	/**
	 * Writes through the form column that matches the cursor's shown column, with no blink.
	 */
	public void lu_setdata(String strData)  {
        setItemDataWithBlink(strData, m_nScriptRow, formColumn(m_nScriptColumn), true, false);
    }

    /**
     * Hands a listener and an action code to the form's event handler.
     */
    public void setGridFromListener(int nAction, piAxisFormListener listener) {
        // Common Listener
        Message msg1 = new Message();
        msg1.what = 150;
        msg1.arg1 = nAction;
        msg1.obj = listener;
        OnObjectEvent(msg1, this);
    }

    @Override
    public void setGridHeader(String strHeader)  {
        // The header must be at least 23 characters long or the substring calls throw. Character 0
        // selects the insert position: 1 for top, 2 for bottom, anything else for clear.
        char c = strHeader.charAt(0);
        switch (c) {
        case '1':
            m_addType = AxGridValue.InsertType.TOP;
            break;
        case '2':
            m_addType = AxGridValue.InsertType.BOTTOM;
            break;
        default:
            m_addType = AxGridValue.InsertType.CLEAR;
            break;
        }

        // Character 1 is stored as the current sort column's state and also kept as the sort
        // direction string, with a blank becoming null.
        c = strHeader.charAt(1);
        switch (c) {
        case '1':
            m_arrHeaderSort[m_nHeaderColumn] = '1';
            break;
        case '2':
            m_arrHeaderSort[m_nHeaderColumn] = '2';
            break;

        default:
            m_arrHeaderSort[m_nHeaderColumn] = '0'; // 정렬 안함.
            break;
        }
        m_strHeaderSortDirection = strHeader.substring(1, 2);
        if (m_strHeaderSortDirection.trim().length() == 0)
            m_strHeaderSortDirection = null;
        // The direction is reset to "1" and the sort column cleared, so the next request header is
        // rebuilt from these defaults unless the script sets them again.
        m_strHeaderDirection = "1";
        m_strHeaderSortColumn = null;
        // The page occupies offsets 19 to 22 and the save data everything from 23 on;
        // getGridHeader reuses the same slices.
        m_strHeaderPage = strHeader.substring(19, 23);
        m_strHeaderSave = strHeader.substring(23);
        m_bHeaderXpos = (byte) strHeader.charAt(18);
        
        // Bit 0x02 set means more data below. When it is clear, the bottom end counts as reached
        // only for a bottom or clear fill, so a top insert never blocks scrolling down. For
        // example, '3' has bits 0x01 and 0x02 set, so neither end is reached.
        if((((byte) strHeader.charAt(18)&0x02)>0)){
			this.m_bDataBottomEnd = false;
		}else{
			if(m_addType == AxGridValue.InsertType.BOTTOM || m_addType == AxGridValue.InsertType.CLEAR)
				this.m_bDataBottomEnd = true;
			else
				this.m_bDataBottomEnd = false;
		}
	
		// Same rule for the top end with bit 0x01, applied for top or clear fills.
		if((((byte) strHeader.charAt(18)&0x01)>0)){
			this.m_bDataTopEnd = false;
		}else{
			if(m_addType == AxGridValue.InsertType.TOP || m_addType == AxGridValue.InsertType.CLEAR)
				this.m_bDataTopEnd = true;
			else
				this.m_bDataTopEnd = false;
		}
        m_bNoLocalSort = (((byte) strHeader.charAt(18) & 0x04) > 0);
        m_nHeaderKey = 0; // 정보 수신 초기화
        // Saved last, once parsing has finished, so the stored header is always one that was fully
        // read.
        m_strGridOutHeader = strHeader;
    }
    
    /**
     * False when there is no vertical scroll view.
     */
    public boolean isScrollEnable() {
        if (m_pScrollMain != null) {
            return m_pScrollMain.isScrollEnable();
        }
        return false;
    }
    
    /**
     * Applies the flag to whichever of the three scroll views exist.
     */
    public void setScrollEnable(boolean enable) {
        
        if (m_pScrollMain != null) {
            m_pScrollMain.setScrollEnable(enable);
        }
        
        if (m_pHorScrollData != null) {
            m_pHorScrollData.setScrollEnable(enable);
        }
        
        if (m_pHorScrollHead != null) {
            m_pHorScrollHead.setScrollEnable(enable);
        }

    }

    /**
     * Sizes are converted through the shared layout's scaling. A width or height of 0 or less
     * keeps the previous value. The arrow views are removed and added again to pick up the new
     * images.
     */
    public void lu_setArrowImage(String strArrowLeft, String strArrowRight, int width, int height, int paddingLeft) {
        m_strArrowLeft = null;
        m_strArrowLeft = strArrowLeft;
        m_strArrowRight = null;
        m_strArrowRight = strArrowRight;
        m_nArrowPadding = (int) AxisLayout.sharedLayout().convertToWidth(paddingLeft);
        if (width > 0) {
            m_nArrowWidth = (int) AxisLayout.sharedLayout().convertToWidth(width);
        }
        if (height > 0) {
            m_nArrowHeight = (int) AxisLayout.sharedLayout().convertToHeight(height);
        }
        if (m_pView != null) {
            ((AxGridView) m_pView).removeArrowImageView();
            ((AxGridView) m_pView).addArrowImageView();
        }
    }
    
    public void lu_insertRow(long nRow, String data) {
        // 1-based rows become 0-based, while 0 and negative values pass through unchanged, so -1
        // reaches insert as -1, the index setAllData uses for the bottom position.
        int nGridRow = (int) ((nRow > 0) ? nRow - 1 : nRow);
        insert(nGridRow, data);
    }

    // 위로,아래로 스크롤 설정
    public void lu_setScrollUp() {
        // Requests the previous page by setting key 3, unless the top end is reached and
        // always-scroll is off.
        if(m_bScrollAlwaysEnable == false && m_bDataTopEnd)
            return;
        else
            m_nHeaderKey = 3;
    }

    public void lu_setScrollDown() {
        // Requests the next page by setting key 4, under the same rule for the bottom end.
        if(m_bScrollAlwaysEnable == false && m_bDataBottomEnd)
            return;
        else
            m_nHeaderKey = 4;
    }

    public void lu_removeRow(long nRow) {
        // Converts to 0-based; remove ignores out-of-range rows.
        remove((int)nRow - 1);
    }
    
    public void lu_setheaderPage(String strHeaderPage)  {
        this.m_strHeaderPage = strHeaderPage;
    }

    public void lu_setheaderSave(String strHeaderSave)  {
        this.m_strHeaderSave = strHeaderSave;
    }

    public void lu_setheaderSortColumn(String strSortColumn)  {
        this.m_strHeaderSortColumn = strSortColumn;
    }

    public void lu_setheaderSortDirection(String strSortDirection)  {
        this.m_strHeaderSortDirection = strSortDirection;
    }

    /**
     * Rows are 1-based, and rows below 1 are ignored. Choosing the row that is already selected
     * clears the selection. The previously selected row's view is invalidated before the new one
     * so both repaint, preferring the horizontal row list when it has entries.
     */
    public void lu_setRowSelectImg(int nSelectionRow,String strSelectionBackImg){
    	//row가 양수가 아니면 종료
    	if(nSelectionRow < 1){
    		return;
    	}
    	if(nSelectionRow > 0){
    		nSelectionRow = nSelectionRow -1;
    	}
    	
    	if(m_nSelectionRow == nSelectionRow){
    		m_nSelectionRow = -1;
    		m_nPrevSelectionRow = m_nSelectedRow;
    	}else{
    		m_nSelectionRow = nSelectionRow;
    	}
    	m_strSelectionBoxImg = strSelectionBackImg;
		
		if(m_nPrevSelectionRow > -1){
			if(m_arrRowHor != null && m_arrRowHor.size() >0 && m_arrRowHor.size() > m_nPrevSelectionRow)
				m_arrRowHor.get(m_nPrevSelectionRow).invalidate();
			else if(m_arrRowMain != null && m_arrRowMain.size() >m_nPrevSelectionRow)
				m_arrRowMain.get(m_nPrevSelectionRow).invalidate();
		}
		m_nPrevSelectionRow = nSelectionRow;
		if(m_arrRowHor != null && m_arrRowHor.size() >0 && m_arrRowHor.size() > nSelectionRow){
			m_arrRowHor.get(nSelectionRow).invalidate();
		}else if(m_arrRowMain != null && m_arrRowMain.size() >m_nPrevSelectionRow){
			m_arrRowMain.get(nSelectionRow).invalidate();
		}
    }

    /**
     * Sets the grid-wide blink flag used by insert and pushItemData, and copies it to every
     * column.
     */
    public void lu_setrtsBlink(boolean bSetRtsBlink) {
        m_bBlinkOn = bSetRtsBlink;
        for (int i = 0; i < m_nColumnCount; i++) {
            AxGridColumnInfo info = m_arrColumnInfo[i];
            info.bBlinkOn = bSetRtsBlink;
        }
    }

    public boolean lu_getrtsBlink() {
        return m_bBlinkOn;
    }

    /**
     * Changes blinking for one 1-based column only; out-of-range columns are ignored.
     */
    public void lu_setColumnBlink(long lCol, boolean bBlinkOn) {
        if (lCol > 0 && lCol <= m_nColumnCount) {
            AxGridColumnInfo info = m_arrColumnInfo[(int) lCol - 1];
            info.bBlinkOn = bBlinkOn;
        }
    }

	public void lu_setColumnInsets(long nColumnIndex, int nTop, int nLeft, int nBottom, int nRight) {
		if (nColumnIndex > 0 && nColumnIndex <= m_nColumnCount) {
			AxGridColumnInfo info = m_arrColumnInfo[(int) nColumnIndex - 1];
			// Parameters arrive as top, left, bottom, right and are reordered into Rect's left,
			// top, right, bottom, then scaled by the shared layout.
			info.rectInset = AxisLayout.sharedLayout().convertToRect(new Rect(nLeft, nTop, nRight, nBottom));
			drawHead();
			drawRows();
		}

	}

    /**
     * Showing or hiding a column shifts the left edge of the following columns in the same area by
     * its width. For a scrolling column in horizontal mode, the container width changes and every
     * later column shifts. Otherwise m_nHorScrollStartX changes and only the later fixed columns
     * shift. For example, with 2 fixed columns, hiding column 4 of 6 narrows the container and
     * moves columns 5 and 6 left. A column of zero width cannot be shown.
     */
    public void lu_setColumnVisible(long lCol, boolean bVisible) {
        if (lCol <= 0 || lCol > m_nColumnCount)
            return;

        int i;
        float fAddWidth;
        int nWidthIndex = (int) lCol;

        if (bVisible) {
            if (m_arrColumnInfo[nWidthIndex - 1].bVisible || m_arrColumnInfo[nWidthIndex - 1].fWidth <= 0) {
                return;
            }
            m_arrColumnInfo[nWidthIndex - 1].bVisible = true;

            fAddWidth = m_arrColumnInfo[nWidthIndex - 1].fWidth;
            if (m_bHorScroll && m_nFixedColumn < lCol) {
                m_nHorScrollContainerWidth += (int) m_arrColumnInfo[nWidthIndex - 1].fWidth;
                i = m_nColumnCount - 1;
            } else {
                m_nHorScrollStartX += m_arrColumnInfo[nWidthIndex - 1].fWidth;
                i = m_nFixedColumn - 1;
            }
            // k starts at nWidthIndex, which as a 0-based index is the column right after the one
            // being changed.
            for (int k = nWidthIndex; k <= i; k++) {
                m_arrColumnInfo[k].fLeft += fAddWidth;
            }
        } else {
            if (m_arrColumnInfo[nWidthIndex - 1].bVisible == false) {
                return;

            }
            m_arrColumnInfo[nWidthIndex - 1].bVisible = false;
            fAddWidth = (-1) * m_arrColumnInfo[nWidthIndex - 1].fWidth;
            if (m_bHorScroll && m_nFixedColumn < lCol) {
                m_nHorScrollContainerWidth -= (int) m_arrColumnInfo[nWidthIndex - 1].fWidth;
                i = m_nColumnCount - 1;
            } else {
                m_nHorScrollStartX -= m_arrColumnInfo[nWidthIndex - 1].fWidth;
                i = m_nFixedColumn - 1;
            }
            for (int k = nWidthIndex; k <= i; k++) {
                m_arrColumnInfo[k].fLeft += fAddWidth;
            }
        }

        // The column layout above is updated even without a view; only the view refresh needs one.
        if (null == m_pView)
            return;
        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                if (null == m_pView)
                    return;
                ((FrameLayout) m_pView).invalidate();
                if (m_bHorScroll) {
                    // The data container takes the new scrolling width, and both scroll views
                    // start at the fixed width and fill the rest of the grid.
                    ViewGroup.LayoutParams containerParams = m_pContainerHorData.getLayoutParams();
                    ((FrameLayout.LayoutParams) containerParams).width = m_nHorScrollContainerWidth;
                    m_pContainerHorData.setLayoutParams(containerParams);

                    FrameLayout.LayoutParams pHeadParams = (FrameLayout.LayoutParams) m_pHorScrollHead.getLayoutParams();
                    pHeadParams.leftMargin = m_nHorScrollStartX;
                    pHeadParams.width = m_nWidth - pHeadParams.leftMargin;
                    m_pHorScrollHead.setLayoutParams(pHeadParams);

                    FrameLayout.LayoutParams pDataParams = (FrameLayout.LayoutParams) m_pHorScrollData.getLayoutParams();
                    pDataParams.leftMargin = m_nHorScrollStartX;
                    pDataParams.width = m_nWidth - pDataParams.leftMargin;
                    m_pHorScrollData.setLayoutParams(pDataParams);

                    FrameLayout.LayoutParams hHorParams = (FrameLayout.LayoutParams) m_pHorHead.getLayoutParams();
                    hHorParams.width = m_nHorScrollContainerWidth;
                    m_pHorHead.setLayoutParams(hHorParams);

                    // If everything now fits, the header scroll is reset so no columns stay
                    // scrolled out of view.
                    if ((m_nHorScrollStartX + m_nHorScrollContainerWidth) < m_nWidth)
                        m_pHorScrollHead.scrollTo(0, 0);
                    m_pHorHead.invalidate();

                    if (m_imageArrowLeft != null) {
                        int nWidth = m_imageArrowLeft.getRect(false).width();
                        Rect rt = m_imageArrowLeft.getRect(false);
                        rt.left = m_nHorScrollStartX+m_nArrowPadding;
                        rt.right = rt.left + nWidth;
                        m_imageArrowLeft.setRect(rt);
                    }
                    if (m_imageArrowRight != null) {
                        Rect rt = m_imageArrowRight.getRect(false);
                        rt.right = m_nWidth-m_nArrowPadding;
                        m_imageArrowRight.setRect(rt);
                    }
                    // Arrows are hidden when the content fits. Otherwise only the right arrow is
                    // shown; the left arrow's visibility is left as it was.
                    if ((m_nHorScrollStartX + m_nHorScrollContainerWidth) <= m_nWidth) {
                        if (m_imageArrowLeft != null)
                            m_imageArrowLeft.setVisible(false);
                        if (m_imageArrowRight != null)
                            m_imageArrowRight.setVisible(false);
                    } else {
                        if (m_imageArrowRight != null)
                            m_imageArrowRight.setVisible(true);
                    }
                    if (m_imageGradationLeft != null) {
                        int nWidth = m_imageGradationLeft.getRect(false).width();
                        Rect rt = m_imageGradationLeft.getRect(false);
                        rt.left = m_nHorScrollStartX+m_nGradationPadding;
                        rt.right = rt.left + nWidth;
                        m_imageGradationLeft.setRect(rt);
                    }
                    if (m_imageGradationRight != null) {
                        Rect rt = m_imageGradationRight.getRect(false);
                        rt.right = m_nWidth-m_nGradationPadding;
                        m_imageGradationRight.setRect(rt);
                    }
                    if ((m_nHorScrollStartX + m_nHorScrollContainerWidth) <= m_nWidth) {
                        if (m_imageGradationLeft != null)
                        m_imageGradationLeft.setVisible(false);
                        if (m_imageGradationRight != null)
                        m_imageGradationRight.setVisible(false);
                    } else {
                        // The right gradation is brought to the front so it draws over the row
                        // views.
                        if (m_imageGradationRight != null) {
                            m_imageGradationRight.setVisible(true);
                            m_imageGradationRight.getView().bringToFront();
                        }
                    }
                }
                // The custom cells' views sit at their columns' left, as a column drag places them.
                for (int c = 0; c < m_nColumnCount; c++)
                    placeCustomCells(c);
                drawRows();
            }
        });
        m_handler.post(m_runQueue);

    }

    /**
     * A script-supplied order string is stored only when it is non-empty and differs from the
     * current one.
     */
    public void lu_setOrderInfo(String orderInfo) {
        this.setGridOrderInfo(orderInfo, false);
    }

    /**
     * Without isInit, an empty or unchanged string is rejected and false is returned. This only
     * stores the string and does not change the layout.
     */
    public boolean setGridOrderInfo(String strOrderInfo, boolean isInit) {
        if (!isInit && (ObjectUtils.isEmpty(strOrderInfo) || strOrderInfo.equals(this.m_strGridOrderInfo)))
            return false;

        this.m_strGridOrderInfo = strOrderInfo;
        return true;
    }

    /**
     * Saves two entries under the form and grid name: the current order info, and, under the name
     * with "INIT" appended, the initial layout that getView later compares against.
     */
    public void saveGridOrderInfo() {
        Message msg1 = new Message();
        msg1.what = 140;
        AxisEvents.evArgs args1 = new AxisEvents.evArgs();
        args1.m_countObj = 5;
        args1.m_obj = new Object[5];
        args1.m_obj[0] = 2;
        args1.m_obj[1] = "GRID";
        args1.m_obj[2] = m_strFormName;
        args1.m_obj[3] = m_Prop.m_name;
        args1.m_obj[4] = m_strGridOrderInfo;
        msg1.obj = args1;
        OnObjectEvent(msg1, this);

        msg1 = new Message();
        msg1.what = 140;
        args1 = new AxisEvents.evArgs();
        args1.m_countObj = 5;
        args1.m_obj = new Object[5];
        args1.m_obj[0] = 2;
        args1.m_obj[1] = "GRID";
        args1.m_obj[2] = m_strFormName;
        args1.m_obj[3] = m_Prop.m_name + "INIT";
        args1.m_obj[4] = m_strInitialInfo;
        msg1.obj = args1;
        OnObjectEvent(msg1, this);
    }

    /**
     * @param nColumnIndex sort column
     * @param bSign        compare the signed data values
     * @param nAscending   0 : decrease order. 1 : increase order. 2 : default order.
     */
    public void sort(final int nColumnIndex, final boolean bSign, final int nAscending) {
        Comparator<AxGridCellInfo[]> compare = new Comparator<AxGridCellInfo[]>() {
            @Override
            public int compare(AxGridCellInfo[] s, AxGridCellInfo[] t) {
                String sData0 = null, sData1 = null;
                // Rows that lack the column or have null text compare as equal, so they keep their
                // relative place in the stable sort.
                if (s == null || s.length <= nColumnIndex || s[nColumnIndex].strText == null || t == null || t.length <= nColumnIndex
                        || t[nColumnIndex].strText == null) {
                    return 0;
                }

                // Order 2 compares each row's original index, parsed as a number below, which
                // restores the arrival order.
                if (nAscending == 2) { // default order
                    sData0 = Integer.toString(s[nColumnIndex].nDefaultIndex);
                    sData1 = Integer.toString(t[nColumnIndex].nDefaultIndex);
                } else if (bSign) {
                    // For signed sorting, commas and signs are stripped first and the sign is put
                    // back below from the raw data.
                    sData0 = s[nColumnIndex].strData.replace(",", "").replace("+", "").replace("-", "").trim();
                    sData1 = t[nColumnIndex].strData.replace(",", "").replace("+", "").replace("-", "").trim();

                    // 기호 처리
                    if (sData0.length() > 0 && sData1.length() > 0) {
                        // For columns with attribute bit 0x40 and a sub-attribute from 0x40 to
                        // 0x70, when neither value starts with + or -, the first character is
                        // dropped as a code and '-', '4' or '5' mark a negative value. For
                        // example, "5 1,200" becomes "5 1200", then "1200", then "-1200".
                        if ((m_arrColumnInfo[nColumnIndex].prop.m_attribute & 0x00000040) > 0) {
                            int nSubAttribute = (int) m_arrColumnInfo[nColumnIndex].prop.m_subAttribute & 0x00000FF0;
                            boolean bCheckSubAtt = (nSubAttribute == 0x40
                                    || nSubAttribute == 0x50
                                    || nSubAttribute == 0x60
                                    || nSubAttribute == 0x70);
                            if (bCheckSubAtt == true && s[nColumnIndex].strData.trim().charAt(0) != '+'
                                    && s[nColumnIndex].strData.trim().charAt(0) != '-'
                                    && t[nColumnIndex].strData.trim().charAt(0) != '+'
                                    && t[nColumnIndex].strData.trim().charAt(0) != '-') {

                                if (ObjectUtils.isStringExist(sData0))
                                    sData0 = sData0.trim().substring(1).trim();
                                if (ObjectUtils.isStringExist(sData1))
                                    sData1 = sData1.trim().substring(1).trim();
                            }

                            if (ObjectUtils.isStringExist(s[nColumnIndex].strData)) {
                                char c0 = s[nColumnIndex].strData.trim().charAt(0);
                                sData0 = (c0 == '-' || c0 == '4' || c0 == '5') ? "-" + sData0 : sData0;
                            } else {
                                sData0 = "0";
                            }

                            if (ObjectUtils.isStringExist(t[nColumnIndex].strData)) {
                                char c0 = t[nColumnIndex].strData.trim().charAt(0);
                                sData1 = (c0 == '-' || c0 == '4' || c0 == '5') ? "-" + sData1 : sData1;
                            } else {
                                sData1 = "0";
                            }

                        } else {

                            // For other columns only a leading '-' marks a negative value. Data
                            // that isStringExist rejects gets Integer.MAX_VALUE or MIN_VALUE,
                            // which puts it last in either order.
                            if (ObjectUtils.isStringExist(s[nColumnIndex].strData)) {
                                char c0 = s[nColumnIndex].strData.trim().charAt(0);
                                sData0 = (c0 == '-') ? "-" + sData0 : sData0;
                            } else {
                                if (nAscending > 0)
                                    sData0 = Integer.MAX_VALUE + "";
                                else
                                    sData0 = Integer.MIN_VALUE + "";
                            }

                            if (ObjectUtils.isStringExist(t[nColumnIndex].strData)) {
                                char c1 = t[nColumnIndex].strData.trim().charAt(0);
                                sData1 = (c1 == '-') ? "-" + sData1 : sData1;
                            } else {
                                if (nAscending > 0)
                                    sData1 = Integer.MAX_VALUE + "";
                                else
                                    sData1 = Integer.MIN_VALUE + "";
                            }
                        }
                    }
                } else {
                    // Text sorting strips commas, '+' and '%' but keeps '-', so negative text
                    // still parses as a number.
                    sData0 = s[nColumnIndex].strText.replace(",", "").replace("+", "").replace("%", "").trim();
                    sData1 = t[nColumnIndex].strText.replace(",", "").replace("+", "").replace("%", "").trim();
                }

                // When both values parse as numbers, they are compared numerically. Any other
                // value of nAscending above 0, including 2, sorts ascending.
                if(ObjectUtils.isFloat(sData0) && ObjectUtils.isFloat(sData1)) {
                    double n1, n2;
                    n1 = Double.parseDouble(sData0);
                    n2 = Double.parseDouble(sData1);
                    if (n1 == n2) {
                        return 0;
                    } else {
                        if (nAscending > 0) {
                            return (n1 - n2) > 0 ? 1 : -1;
                        } else {
                            return (n2 - n1) > 0 ? 1 : -1;
                        }
                    }
                }

                // An empty value sorts after a non-empty one in both orders; otherwise the strings
                // are compared, reversed for descending.
                if (ObjectUtils.isEmpty(sData0)) {
                    if (ObjectUtils.isEmpty(sData1))
                        return 0;
                    else
                        return 1;
                } else if (ObjectUtils.isEmpty(sData1)) {
                    return -1;
                } else {
                    if (nAscending > 0)
                        return sData0.compareTo(sData1);
                    else
                        return sData1.compareTo(sData0);
                }
            }
        };
        try {
            // Rows are copied into an array, sorted, and written back. Arrays.sort on objects is
            // stable, and since the list is written only after sorting succeeds, an exception
            // leaves the model order unchanged.
            AxGridCellInfo[][] infoArray = new AxGridCellInfo[m_arrGridInfo.size()][m_nColumnCount];
            for (int i = 0; i < m_arrGridInfo.size(); i++) {
                infoArray[i] = new AxGridCellInfo[m_nColumnCount];
                for (int j = 0; j < m_nColumnCount; j++) {
                    infoArray[i][j] = m_arrGridInfo.get(i)[j];
                }
            }
            Arrays.sort(infoArray, compare);
            for (int i = 0; i < m_arrGridInfo.size(); i++) {
                m_arrGridInfo.set(i, infoArray[i]);
            }
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Axis", "AxBaseGrid sort Exception");
        }
    }

    /**
     * The target is (row - 1) times the row height; for example, row 3 with 40-pixel rows gives
     * 80. If the container is still shorter, the first check is delayed 100 ms.
     */
    public void lu_scrollToRow(long rowIndex) {
        if (m_pScrollMain == null)
            return;
        m_nScrollPositionY = (int) (rowIndex - 1) * m_nRowTotalHeight;

        if (m_pContainerMain.getHeight() < m_nScrollPositionY) {
            m_handlerScroll.sendEmptyMessageDelayed(0, 100);
        } else
            m_handlerScroll.sendEmptyMessage(0);
    }

    /**
     * Each call appends its value and queues one task. Tasks run in order, and while more than one
     * value is pending, a task drops the oldest and returns. Calls with 10, 20 and 30 make the
     * first two tasks discard 10 and 20 and the third scroll to 30.
     */
    public void lu_setscrollY(int scrollY) {
        if (m_pScrollMain == null)
            return;
        if (null == m_arrScrollY)
            m_arrScrollY = new ArrayList<Integer>();
        m_arrScrollY.add(scrollY);
        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                if (m_arrScrollY.size() > 1) {
                    m_arrScrollY.remove(0);
                    return;
                }
                if (m_pScrollMain == null)
                    return;
                m_pScrollMain.scrollTo(0, m_arrScrollY.get(0));
                m_arrScrollY.clear();
            }
        });
        m_handler.post(m_runQueue);
    }

    /**
     * Same coalescing as lu_setscrollY, applied to the header's horizontal scroll view; it does
     * nothing unless horizontal scroll is on.
     */
    public void lu_setscrollX(int scrollX) {
        if (m_bHorScroll == false || m_pHorScrollHead == null)
            return;

        if (null == m_arrScrollX)
            m_arrScrollX = new ArrayList<Integer>();
        m_arrScrollX.add(scrollX);
        m_runQueue.queue(new Runnable() {
            @Override
            public void run() {
                if (m_arrScrollX.size() > 1) {
                    m_arrScrollX.remove(0);
                    return;
                }
                if (m_pHorScrollHead == null)
                    return;

                if (m_arrScrollX.size() == 1) {
                    m_pHorScrollHead.scrollTo(m_arrScrollX.get(0), 0);
                    m_arrScrollX.clear();
                    return;
                }
            }
        });
        m_handler.post(m_runQueue);
    }

    /**
     * 0 when there is no vertical scroll view.
     */
    public int lu_getscrollY() {
        if (m_pScrollMain == null)
            return 0;
        return m_pScrollMain.getScrollY();
    }

    /**
     * 0 unless horizontal scroll is on and the header scroll view exists.
     */
    public int lu_getscrollX() {
        if (m_bHorScroll == false || m_pHorScrollHead == null)
            return 0;
        return m_pHorScrollHead.getScrollX();
    }

    /**
     * Resets the filter to none: null symbol and value, operator 0.
     */
    public void lu_clearFilter() {
        this.filterSymbol = null;
        this.filterValue = null;
        this.filterOperator = 0;
    }

    public void lu_setFilter(String type, String param, int method) {
        this.filterSymbol = null;
        this.filterSymbol = type;
        this.filterValue = null;
        this.filterValue = param;
        this.filterOperator = method;
    }

    public void lu_clear() {
        this.clear();
    }
    
    /**
     * Returns a 1-based row. attr 0 gives the top row: an offset of 95 with 40-pixel rows gives 2,
     * returned as 3. attr 1 gives the bottom row from the view height plus the offset, clamped to
     * the last model row. Any other attr, or no scroll view, gives 1.
     */
    public int lu_getShowRowId(int attr) {
        int result = 1;
        if (m_pScrollMain != null) {
            if (attr == 0) {
                result = m_nScrolledPostinoY / m_nRowTotalHeight;
                if (result < 0)
                    result = 0;
            } else if (attr == 1) {
                result = (m_pScrollMain.getHeight() + m_nScrolledPostinoY) / m_nRowTotalHeight;
                if (result >= m_arrGridInfo.size())
                    result = (int) m_arrGridInfo.size() - 1;
            }
        }
        result++;
        return result;
    }
    
	/**
	 * True when bit 0x02 of the last header's flag byte was set.
	 */
	public boolean lu_nextEnable() {
		if ((m_bHeaderXpos & 0x02) == 0x02) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * True when bit 0x01 of the last header's flag byte was set.
	 */
	public boolean lu_prevEnable() {
		if ((m_bHeaderXpos & 0x01) == 0x01) {
			return true;
		} else {
			return false;
		}
	}
	
	public void lu_setheaderDirection(String strHeaderDirection) {
		this.m_strHeaderDirection = strHeaderDirection;
	}
	
	public String lu_getheaderDirection() {
		return this.m_strHeaderDirection;
	}
	
	public void lu_setScrollEnd(boolean bScrollAlwaysEnable) {
		m_bScrollAlwaysEnable = bScrollAlwaysEnable;
	}

    public void lu_refresh() {
        refresh();
    }

    /**
     * Values other than 0, 1 and 2 leave the position unchanged.
     */
    public void lu_setDataPosition(int nPosition) {
        switch (nPosition) {
        case 0:
            m_addType = AxGridValue.InsertType.CLEAR;
            break;
        case 1:
            m_addType = AxGridValue.InsertType.TOP;
            break;
        case 2:
            m_addType = AxGridValue.InsertType.BOTTOM;
            break;
        }
    }

    /**
     * nCol is 1-based. Only the upper bound is checked, so nCol must be at least 1.
     */
    public void lu_setHeadIconImg(int nCol, String strHeadIconImage) {
        if (nCol > m_arrColumnInfo.length)
            return;
        m_arrColumnInfo[nCol - 1].strHeadIconImage = strHeadIconImage;
        drawHead();
    }

    public void lu_setbackgroundColor(long lColor) {
        lu_setBackColor(m_nScriptRow + 1, m_nScriptColumn + 1, lColor);
    }

    /**
     * Stores the raw color and the color converted with the form's alpha, then redraws the header.
     */
    public void lu_setheadLineColor(long lHeadLineColor) {
        this.m_lHeadLineColor = lHeadLineColor;
        m_nHeadLineColor = (int) AxisColor.getColor(lHeadLineColor, m_Prop.m_alpha);
        drawHead();
    }

    /**
     * Same as setAllData, but inserts without redrawing and does not record the previous row
     * count.
     */
    @Override
    public void setAllCurrentData(String data) {
        if (m_bScrollAlwaysEnable)
            m_addType = AxGridValue.InsertType.BOTTOM;

        switch (m_addType) {
        case CLEAR:
            clearData();
            // fall through: cleared grid is filled from the top
        case TOP:
            if (data != null)
                insertWithBlink(0, data, false, false);
            break;
        case BOTTOM:
            if (data != null)
                insertWithBlink(-1, data, false, false);
            break;
        }
    }

    @Override
    public void setAllData(String data) {
        // The row count before this load is kept for lu_getPreRowCnt. In the clear case, clearData
        // then resets it to 0, so only top and bottom fills report the earlier count.
        if (m_arrGridInfo == null)
            m_nPreviousRowCount = 0;
        else
            m_nPreviousRowCount = m_arrGridInfo.size();

        // With always-scroll on, data is always appended at the bottom, overriding the position
        // given by the header.
        if (m_bScrollAlwaysEnable)
            m_addType = AxGridValue.InsertType.BOTTOM;

        switch (m_addType) {
        case CLEAR:
            clearData();
            // fall through: cleared grid is filled from the top
        case TOP:
            if (data != null)
                insertWithBlink(0, data, false, true);
            break;
        case BOTTOM:
            if (data != null)
                insertWithBlink(-1, data, false, true);
            break;
        }
    }

    @Override
    public void setDomino() {
        // For every column that names a source column, each row's text colors are copied from that
        // column, then the visible rows are redrawn.
        for (int c = 0; c < m_nColumnCount; c++) {
            int nDominoFrom = m_arrColumnInfo[c].nDominoFrom;
            if (nDominoFrom >= 0) {
                for (int r = 0; r < m_arrGridInfo.size(); r++) {
                    m_arrGridInfo.get(r)[c].lTextColor = m_arrGridInfo.get(r)[nDominoFrom].lTextColor;
                    m_arrGridInfo.get(r)[c].nTextColor = m_arrGridInfo.get(r)[nDominoFrom].nTextColor;
                    m_arrGridInfo.get(r)[c].nDisTextColor = m_arrGridInfo.get(r)[nDominoFrom].nDisTextColor;
                    m_arrGridInfo.get(r)[c].lDisTextColor = m_arrGridInfo.get(r)[nDominoFrom].lDisTextColor;
                }
            }
        }
        drawRows();
    }

    /** Rows dropped from the front moved every row up: each takes its new place's stripe, a blinking cell once its blink is over. */
    protected void stripeRows() {
        for (int k = 0; m_bStripe && k < m_arrGridInfo.size(); k++) {
            for (int j = 0; j < m_nColumnCount; j++) {
                AxGridCellInfo cell = m_arrGridInfo.get(k)[j];
                // The color shown before the recompute is captured. For a blinking cell, the newly
                // computed stripe color goes into the saved color that the blink restores, and the
                // blink color stays on screen. Nothing happens when stripes are off.
                int nBack = cell == null ? 0 : cell.nBackColor;
                setItemBackColor(cell, k, j);
                if (cell != null && cell.bBlink) {
                    cell.nSaveBackColor = cell.nBackColor;
                    cell.nBackColor = nBack;
                }
            }
        }
    }

    /**
     * The color is chosen in steps: the column's paint color unless the script set one; then the
     * stripe color, which overrides even a script color; then, for sub-attribute 0x50, the up
     * color for data starting with '1' or the down color for '4'. With bands of 2, row 5 gives 5/2
     * = 2, which is even, so it takes m_sTextColor; row 3 gives 1 and takes m_textColor.
     */
    public void setItemBackColor(AxGridCellInfo info, int nRow, int nCol) {
        if (info == null)
            return;
        if (m_arrColumnInfo[nCol] == null || m_arrColumnInfo[nCol].prop == null)
            return;

        if (!info.bSetColorBeforeCreated) {
            info.lBackColor = m_arrColumnInfo[nCol].prop.m_paintColor;
            info.nBackColor = (int) AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_paintColor, m_Prop.m_alpha);
        }
        if (m_bStripe) {
            if (m_nStripeRows > 0 && nRow / m_nStripeRows % 2 == 1) {
                info.lBackColor = m_Prop.m_textColor;
                info.nBackColor = (int) AxisColor.getColor(info.lBackColor, m_Prop.m_alpha);
            } else {
                info.lBackColor = m_Prop.m_sTextColor;
                info.nBackColor = (int) AxisColor.getColor(info.lBackColor, m_Prop.m_alpha);
            }
        }
        if (ObjectUtils.isEmpty(info.strData))
            return;

        char c = info.strData.trim().charAt(0);
        if (((int) m_arrColumnInfo[nCol].prop.m_subAttribute & 0x00000FF0) == 0x50) {
            if (c == '1') {
                info.lBackColor = m_arrColumnInfo[nCol].prop.m_upColor;
                info.nBackColor = (int) AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_upColor, m_Prop.m_alpha);
            } else if (c == '4') {
                info.lBackColor = m_arrColumnInfo[nCol].prop.m_downColor;
                info.nBackColor = (int) AxisColor.getColor(m_arrColumnInfo[nCol].prop.m_downColor, m_Prop.m_alpha);
            }
        }
    }

    /**
     * Sets the text color before the back color; nothing happens for a null cell or a column
     * without properties.
     */
    public void setItemColor(AxGridCellInfo info, int nRow, int nCol) {
        if (info != null && m_arrColumnInfo[nCol].prop != null) {
            setItemTextColor(info, nRow, nCol);
            setItemBackColor(info, nRow, nCol);
        }
    }

    /**
     * The base color is the column default unless the script set one. getOutputColor then picks
     * the final color from the cell's data. nRow must be a valid model index, because only an
     * empty model is checked.
     */
    public void setItemTextColor(AxGridCellInfo info, int nRow, int nCol) {
        if (info == null)
            return;
        if (m_arrColumnInfo[nCol] == null || m_arrColumnInfo[nCol].prop == null)
            return;
        if (m_arrGridInfo == null || m_arrGridInfo.size() == 0 || m_arrGridInfo.get(nRow)[nCol] == null)
            return;

        AxGridCellInfo[] arrRow = m_arrGridInfo.get(nRow);
        AxGridColumnInfo colInfo = m_arrColumnInfo[nCol];
        long lTextColor = !arrRow[nCol].bSetTextColorBeforeCreated ? colInfo.prop.m_textColor : arrRow[nCol].lTextColor;
        long lDisTextColor = !arrRow[nCol].bSetTextColorBeforeCreated ? colInfo.prop.m_disTextColor : arrRow[nCol].lDisTextColor;

        info.lTextColor = ObjectUtils.getOutputColor(info.strData, lTextColor, colInfo.prop);
        info.nTextColor = (int) AxisColor.getColor(info.lTextColor, m_Prop.m_alpha);
        info.lDisTextColor = ObjectUtils.getOutputColor(info.strData, lDisTextColor, colInfo.prop);
        info.nDisTextColor = (int) AxisColor.getColor(info.lDisTextColor, m_Prop.m_alpha);

        // The result is pushed to the column's linked target cell, and a column that has a source
        // takes the source's colors instead.
        if (colInfo.nDominoTo >= 0 && arrRow[colInfo.nDominoTo] != null) {
            arrRow[colInfo.nDominoTo].lTextColor = info.lTextColor;
            arrRow[colInfo.nDominoTo].nTextColor = info.nTextColor;
            arrRow[colInfo.nDominoTo].lDisTextColor = info.lDisTextColor;
            arrRow[colInfo.nDominoTo].nDisTextColor = info.nDisTextColor;
        }
        if (colInfo.nDominoFrom >= 0 && arrRow[colInfo.nDominoFrom] != null) {
            info.lTextColor = arrRow[colInfo.nDominoFrom].lTextColor;
            info.nTextColor = arrRow[colInfo.nDominoFrom].nTextColor;
            info.lDisTextColor = arrRow[colInfo.nDominoFrom].lDisTextColor;
            info.nDisTextColor = arrRow[colInfo.nDominoFrom].nDisTextColor;
        }
    }
}
