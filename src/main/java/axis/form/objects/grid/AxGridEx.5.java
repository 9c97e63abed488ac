package axis.form.objects.grid;

import android.util.Log;
import android.widget.FrameLayout;
import axis.common.AxisFont;
import axis.common.fmProperties;
import axis.form.util.ObjectUtils;
import java.util.ArrayList;

public class AxGridEx extends AxBaseGrid
{
	public int m_nAppendViewHeight = 0;

	private boolean m_bMultiLine = false;					/**< 2줄 그리드 요청인지 여부를 나타냄 */
	private ArrayList<Integer> m_arrMultiLineCount = null;	/**< 2줄 그리드일 경우 각 줄의 헤더 수 */

	public enum ImageType
	{
		DEFAULT,
		HIGHT,
		DISABLE,
		BACK
	};

	
	public void lu_appendView(String strFormName, int nRow, int nCol, int nWidth, int nHeight)
	{
		appendView(strFormName, nRow, nCol, nWidth, nHeight);
	}

	public void lu_closeAppendView()
	{
		closeAppendView(true);
	}

	public String lu_getCellImage(long lRow, long lCol)
	{
		// Row and column are 1-based; anything out of range returns null.
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return null; }
		AxGridCellInfo[] tempAxGridCellInfo = m_arrGridInfo.get((int) lRow-1);
		String strImage = tempAxGridCellInfo[(int) lCol-1].strImage;
		// A cell without its own image falls back to the column's back image, and a blank result
		// counts as no image.
		if (strImage == null) { strImage = m_arrColumnInfo[(int) lCol-1].prop.m_backImage; }
		if (strImage != null && strImage.trim().length() <= 0) { return null; }
		return strImage;
	}

	public boolean lu_isCellChecked(long lRow, long lCol)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return false; }
		AxGridCellInfo[] tempAxGridCellInfo = m_arrGridInfo.get((int) lRow-1);
		boolean bCheck = tempAxGridCellInfo[(int) lCol-1].bCheck;
		return bCheck;
	}

	public boolean lu_isCellEnable(long lRow, long lCol)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return false; }
		AxGridCellInfo[] tempAxGridCellInfo = m_arrGridInfo.get((int) lRow-1);
		boolean bEnable = tempAxGridCellInfo[(int) lCol-1].bEnable;
		return bEnable;
	}

	public boolean lu_isCellVisible(long lRow, long lCol)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return false; }
		AxGridCellInfo[] tempAxGridCellInfo = m_arrGridInfo.get((int) lRow-1);
		boolean bVisible = tempAxGridCellInfo[(int) lCol-1].bVisible;
		return bVisible;
	}

	public void lu_setCellBackImg(int nRow, int nCol, String strCellBackImg)
	{
		if (nRow <= 0 || nCol <= 0 || nRow > m_arrGridInfo.size() || nCol > m_nColumnCount) { return; }
		AxGridCellInfo cellInfo = m_arrGridInfo.get(nRow-1)[nCol-1];
		if (cellInfo == null) { return; }
		cellInfo.strCellBackImg = strCellBackImg;
		getImageDrawable(cellInfo, ImageType.BACK, strCellBackImg);
		// The row is redrawn only when the back image loaded.
		if (cellInfo.drawableCellBack == null) { return; }
		drawRow(nRow - 1);
	}

	public void lu_setCellChecked(long lRow, long lCol, boolean bCheck)
	{
		if (lRow == 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return; }
		// A negative row applies the check state to the whole column
		if (lRow < 0)
		{
			m_arrColumnInfo[(int) lCol-1].bCheck = bCheck;
			// Only rows that already have a row view are updated here.
			for (int i = 1; i <= m_arrRowMain.size(); i++) {
				lu_setCellChecked(i, lCol, bCheck);				
			}
			return;
		}		
		m_arrGridInfo.get((int) lRow-1)[(int) lCol-1].bCheck = bCheck;
		// Only a row that already has a row view is redrawn; the data is updated either way.
		if (m_arrRowMain.size() >= lRow) { drawRow((int) lRow-1); }
	}

	public void lu_setCellEnable(long lRow, long lCol, boolean bEnable)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return; }
		m_arrGridInfo.get((int) lRow-1)[(int) lCol-1].bEnable = bEnable;
		if (m_arrRowMain.size() >= lRow) { drawRow((int) lRow-1); }
	}

	public void lu_setCellImage(long lRow, long lCol, String strImage)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return; }
		AxGridCellInfo cellInfo = m_arrGridInfo.get((int) lRow-1)[(int) lCol-1];
		if (cellInfo == null) { return; }
		// All three image paths and drawables are cleared first, so no pressed or disabled image
		// from an earlier image stays on the cell.
		cellInfo.strImage = null;
		cellInfo.strDownImage = null;
		cellInfo.strDisableImage = null;
		cellInfo.strImage = strImage;
		cellInfo.drawableNormal = null;
		cellInfo.drawableDown = null;
		cellInfo.drawableDisable = null;
		getImageDrawable(cellInfo, ImageType.DEFAULT, strImage);
		// The derived names are set only when the normal image loaded; otherwise the cell is left
		// with no images at all, because all three were cleared above.
		if (cellInfo.drawableNormal == null) { return; }
		// The down and disabled names come from the normal name: "bg.9.png" loses its 6-character
		// ".9.png" and gives "bg_dn.9.png" and "bg_ds.9.png", while "btn.png" loses 4 characters
		// and gives "btn_dn.png" and "btn_ds.png".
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

	public void lu_setCellVisible(long lRow, long lCol, boolean bVisible)
	{
		if (lRow <= 0 || lCol <= 0 || lRow > m_arrGridInfo.size() || lCol > m_nColumnCount) { return; }
		m_arrGridInfo.get((int) lRow-1)[(int) lCol-1].bVisible = bVisible;
		drawRow((int) lRow-1);
	}

	public void lu_setRowDragEnable(long lRow, boolean bDragEnable)
	{
		if (lRow <= 0 || lRow > m_arrGridInfo.size()) { return; }
		// Applies to every column of the row; nothing is redrawn.
		for (int i = 0; i < m_nColumnCount; i++) {
			m_arrGridInfo.get((int) lRow-1)[i].bDragEnable = bDragEnable;
		}
	}

	@Override
	public void refresh()
	{
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);

		for (int i = 0; i < m_nColumnCount; i++) { 
			m_arrColumnInfo[i].fFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_item.get(i).m_fontSize);
			// A column with no usable font size falls back to the grid's font size.
			if (m_arrColumnInfo[i].fFontSize <= 0) { m_arrColumnInfo[i].fFontSize = m_nFontSize; }	
			m_arrColumnInfo[i].paintDataText.setTextSize(m_arrColumnInfo[i].fFontSize);		  
			m_arrColumnInfo[i].paintHeadText.setTextSize(m_nFontSize);
			
		}
		for (int i = 0; i < m_arrGridInfo.size(); i++) {
			for (int j = 0; j < m_nColumnCount; j++) {
				if (m_arrGridInfo.get(i)[j] == null) {
					m_arrGridInfo.get(i)[j] = new AxGridCellInfo(m_arrColumnInfo[j]);
				}
				// Display text is rebuilt from raw data through translation and the column's
				// output format, so it is redone on every refresh.
				m_arrGridInfo.get(i)[j].strText = ObjectUtils.setOutput(getTranslate(m_arrGridInfo.get(i)[j].strData), m_arrColumnInfo[j].prop);
				setItemColor(m_arrGridInfo.get(i)[j], i, j);
				// For cell kind 4, the data is taken from the row that the custom item reports,
				// which can differ from i.
				if (m_arrColumnInfo[j].prop.m_cellKind == 4)
				{
					int row = m_arrGridInfo.get(i)[j].customGridItem.getRow();
					setItemDataWithBlink(m_arrGridInfo.get(row)[j].strData, i, j, true, false);
				}
			}
		}	

		// Resetting the draw window forces drawRows to recompute which rows are visible.
		m_nDrawStartIndex = -1;
		m_nDrawEndIndex = -1;	
		// View changes run later through the queue posted on the handler; if the view is gone by
		// then, nothing is done.
		m_runQueue.queue(new Runnable() {
			@Override
			public void run() {
				if (m_pView == null) {
					return;
				}
				try {
					moveRowsByAppendView(m_nAppendViewHeight, 0);
					closeAppendView(true);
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
								// Fixed rows are added to the grid view itself so they do not
								// scroll; the others go into the scrolling container.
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
							// The valid count was already set to the data size above, and it is
							// still incremented for every row added.
							m_nValidRowCount++;
						}
						m_nDrawEndIndex = m_nValidRowCount - 1;
						updateGridLayout();
					}
					drawRows();
				} 				
				catch (Exception e) {
					Log.w("Axis", "axGridEx refresh Exception");
				} 
			}
		});
		m_handler.post(m_runQueue);
	}

	@Override
	public void reload()
	{
		// The base reload runs first so that refresh works on the reloaded state.
		super.reload();
		refresh();
	}

	@Override
	public void remove(int nIndex)
	{
		if (nIndex >= m_arrGridInfo.size() || nIndex < 0) {
			return;
		}
		// Only columns with custom objects hold items that need freeing; each later row's item is
		// renumbered down by one before the base class removes the row.
		for (int i = 0; i < m_nColumnCount; i++) {
			if (m_arrColumnInfo[i].customObjectConstructor == null) { continue; }
			m_arrGridInfo.get(nIndex)[i].customGridItem.free();
			for (int j = nIndex + 1; j < m_arrGridInfo.size(); j++) {
				m_arrGridInfo.get(j)[i].customGridItem.setRow(j - 1);
			}
		}
		super.remove(nIndex);
	}

	@Override
	public boolean setGridOrderInfo(String strGridOrderInfo, boolean bForced)
	{
		if (!super.setGridOrderInfo(strGridOrderInfo, bForced)) { return false; }
		// Each entry is "x:head:sort", separated by commas
		String[] arrStrOrderInfo = strGridOrderInfo.split(",");
		ArrayList<fmProperties.foLayoutProperties> arrOrderInfo = new ArrayList<fmProperties.foLayoutProperties>();
		ArrayList<AxGridCellInfo[]> arrGridInfo = new ArrayList<AxGridCellInfo[]>();
		AxGridColumnInfo[] arrColumnInfo = new AxGridColumnInfo[m_nColumnCount];
		for (int k = 0; k < m_arrGridInfo.size(); k++) {
			arrGridInfo.add(new AxGridCellInfo[m_nColumnCount]);
		}
		try {
			// Holds the original column indices not yet placed by the order string. Inserting at
			// index 0 makes the list descending, e.g. 3 columns give [2, 1, 0], so any leftover
			// columns are appended at the tail in that order.
			ArrayList<Integer> arrRSIndex = new ArrayList<Integer>();
			for (int i = 0; i < m_nColumnCount; i++) {
				arrRSIndex.add(0, i);
			}
			
			ArrayList<fmProperties.foLayoutProperties> arrMLInfo = new ArrayList<fmProperties.foLayoutProperties>();
			boolean bFirstLine = false;
			if (m_bMultiLine) {
				if (m_arrColumnInfo.length > 0 && m_arrColumnInfo[0].nMergeBelowColumn > 0) bFirstLine = true;
			}

			int nLineNumber = 0;
			int nLineCount = 0;
			// Entries past the column count are ignored, and entries whose head matches no
			// original item are skipped.
			for (int i = 0; i < arrStrOrderInfo.length && i < m_nColumnCount; i++) {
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
				if (nIndex < 0) { continue; }
				// The stored position of this column gives where its data sits now; the column is
				// then recorded at its new position i.
				int nOldIndex = m_hashColumnOrderIndex.get(nIndex);
				m_hashColumnOrderIndex.put(nIndex, i);
				arrOrderInfo.add(m_arrOriginItems.get(nOldIndex));
				arrOrderInfo.get(arrOrderInfo.size() - 1).m_head = null;
				arrOrderInfo.get(arrOrderInfo.size() - 1).m_head = arrItem[1];
				// The cast to Integer removes by value; an int argument would remove by position
				// instead.
				arrRSIndex.remove((Integer) nIndex);
				arrColumnInfo[i] = m_arrColumnInfo[nOldIndex];
				for (int j = 0; j < m_arrGridInfo.size(); j++) {
					arrGridInfo.get(j)[i] = m_arrGridInfo.get(j)[nOldIndex];
				}
				if (m_bMultiLine) {
					if (m_arrColumnInfo[nIndex].nMergeUpperColumn >= 0) {
						arrOrderInfo.remove(arrOrderInfo.size() - 1);
					}
					nLineCount++;
					
					// Bit 0x10 marks the last column of a header line. It is set once the count
					// reaches that line's header count, except on the final line.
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
					if (m_arrColumnInfo[nIndex].nMergeBelowColumn >= 0) {
						arrMLInfo.add(m_arrOriginItems.get(m_arrColumnInfo[nIndex].nMergeBelowColumn));
						arrRSIndex.remove((Integer) m_arrColumnInfo[nIndex].nMergeBelowColumn);
					}
				}
				
				int nSortIdx = arrOrderInfo.size() - 1;
				if (nSort > 0) {
					arrOrderInfo.get(nSortIdx).m_properties |= 2L;
				}
				else {
					// x & (x ^ 2) clears bit 2 whatever its previous value, e.g. 7 becomes 5 and 5
					// stays 5. A positive sort value sets the bit instead.
					arrOrderInfo.get(nSortIdx).m_properties = arrOrderInfo.get(nSortIdx).m_properties & (arrOrderInfo.get(nSortIdx).m_properties ^ 2L);
				}
			}
			if (!bFirstLine) {
				addMergeOrderInfo(arrOrderInfo, arrMLInfo);
			}
			// The last column never ends a line, so the line-end bit is dropped there.
			if (m_bMultiLine && (arrOrderInfo.get(arrOrderInfo.size() - 1).m_attribute & 0x10L) > 0) {
				arrOrderInfo.get(arrOrderInfo.size() - 1).m_attribute -= 16L;
			}
			for (int i = 0; i < arrRSIndex.size(); i++) {
				m_hashColumnOrderIndex.put(arrRSIndex.get(i), arrOrderInfo.size());
				arrOrderInfo.add(m_arrOriginItems.get(arrRSIndex.get(i)));
				// Unplaced columns fill the last arrRSIndex.size() slots, e.g. with 5 columns and
				// 2 leftovers they take slots 3 and 4.
				arrColumnInfo[m_nColumnCount + i - arrRSIndex.size()] = m_arrColumnInfo[arrRSIndex.get(i)];
				for (int j = 0; j < m_arrGridInfo.size(); j++) {
					arrGridInfo.get(j)[m_nColumnCount + i - arrRSIndex.size()] = m_arrGridInfo.get(j)[arrRSIndex.get(i)];	
				}		
			}
			
			if (m_bMultiLine) {
				int nCount = 0;
				// Within the first line, the presence of a hint may switch at most once between
				// neighbouring columns. More switches abort the reorder through the catch, which
				// returns false and leaves the grid state unchanged.
				for (int i = 0; i < arrOrderInfo.size() - 1;) {
					if (ObjectUtils.isStringExist(arrOrderInfo.get(i).m_hint) != ObjectUtils.isStringExist(arrOrderInfo.get(++i).m_hint)) {
						nCount++;
					}
					if ((arrOrderInfo.get(i).m_attribute & 0x10L) > 0) {
						break;
					}
				}
				if (nCount > 1) {
					throw new Exception();
				}
			}
			
			// The new state is committed only after every check has passed, so a failure above
			// never leaves a half-applied column order.
			if (m_Prop.m_item != null) {
				m_Prop.m_item.clear();
				m_Prop.m_item = null;
			}
			m_Prop.m_item = arrOrderInfo;
			if (m_arrGridInfo != null) {
				m_arrGridInfo.clear();
			}
			m_arrGridInfo = arrGridInfo;
			m_arrColumnInfo = arrColumnInfo;
			m_strGridOrderInfo = strGridOrderInfo;
			m_bOrderInfoChanged = true;
			if (m_pView != null) {
				m_pView.setProperties(m_Prop);
				refresh();
			}
		} 		
		catch (Exception e) {
			e.printStackTrace();
			Log.w("Axis", "axGridEx setGridOrderInfo Exception");
			arrOrderInfo.clear();
			return false;
		}		
		return true;	
	}
}
