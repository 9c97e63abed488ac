/*
 * Base for a custom control placed in a grid cell. It keeps the row, column and parent axGridEx
 * that callers assign, and maps visibility to its Android view. Every other AxisForm override does
 * nothing or returns 0, null or false.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.objects.axGridEx;

import java.util.ArrayList;

/**
 * 사용자 정의 컨트롤을 그리드의 셀로 할당하기 위해 사용되는 클래스.
 */
public abstract class AxCustomGridItem extends AxisForm{
	
	/**
	 * Both default to 0 until setRow or setColumn is called.
	 */
	public int m_nRow=0, m_nColumn=0;
	/**
	 * Stays null until setGrid is called, so getGrid returns null before that.
	 */
	private axGridEx m_pParentGrid=null;	
	public AxCustomGridItem(Context context, fmProperties.foLayoutProperties prop, Rect grid) {
		super(context, prop, grid);
	}

	public int getColumn() {
		return m_nColumn;
	}

	public axGridEx getGrid() {
		return m_pParentGrid;
	}

	public int getRow() {
		return m_nRow;
	}

	@Override
	public boolean isVisible() {
		// Only VISIBLE counts as visible; INVISIBLE and GONE both report false.
		if(getView().getVisibility() == View.VISIBLE) {
			return true;
		}else {
			return false;
		}
	}

	public void setColumn(int nColumn) {
		m_nColumn=nColumn;
	}

	public void setGrid(axGridEx pGrid) {
		m_pParentGrid=pGrid;
	}

	public void setRow(int nRow) {
		m_nRow=nRow;
	}

	@Override
	public void setVisible(boolean bVisible) {
		if(bVisible) {
			getView().setVisibility(View.VISIBLE);
		} else {
			// Hides with INVISIBLE rather than GONE, so the view keeps its layout space inside the
			// cell.
			getView().setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * From here down, each override is empty or returns a fixed 0, null or false, so a subclass
	 * must override any of these that its control needs.
	 */
	@Override
	public void clear() {
		
	}

	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public String getGridHeader() {
		return null;
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public String getItemData(int nLine, int nColumn) {
		return null;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	@Override
	public void insert(int i, String strValue) {
		
	}

	@Override
	public boolean isEnable() {
		// Always false, and setEnable below stores nothing, so an enabled state needs both methods
		// overridden together.
		return false;
	}

	@Override
	public void pushData(String strData) {
		
	}

	@Override
	public void pushItemData(String strData, int nRow, int nColumn) {
		
	}

	@Override
	public void pushObject(String strName, ArrayList<AxisPush> arrayData,
			AxisPush focusData) {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void reload() {
		
	}

	@Override
	public void remove(int count) {
		
	}

	@Override
	public void setAllData(String strData) {
		
	}

	@Override
	public void setBackColor(long backcolor) {
		
	}

	@Override
	public void setData(byte[] data, int nRow, int nColumn) {
		
	}

	@Override
	public void setDomino() {
		
	}

	@Override
	public void setEnable(boolean bEnable) {
		
	}

	@Override
	public void setFocus() {
		
	}

	@Override
	public void setGridHeader(String strHeader) {
		
	}

	@Override
	public void setItemData(String strData, int nRow, int nColumn,
			boolean bcast) {
		
	}

	@Override
	public void setLayout(Rect grid, boolean bForce) {
		
	}

	@Override
	public void setTextColor(long color) {
		
	}

	@Override
	public void timeout(int nTickCount) {
		
	}

}
