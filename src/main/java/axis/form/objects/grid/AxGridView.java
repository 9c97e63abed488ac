/*
 * Builds the layout that hosts a grid and copies a form's layout properties into the grid object
 * held in m_pGrid. The constructor lets the base layout apply the properties first. It then
 * records the original column items, a column order in which each column maps to itself, and the
 * initial order string. Finally it decodes flags, sizes, colors and counts into grid fields. The
 * add methods place arrow and gradation image views at the left and right edges of the scrollable
 * area from those fields, so they rely on setProperties having run; the remove methods detach,
 * free and clear them.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.objects.axImageView;
import axis.form.objects.base.axBaseLayout;
import axis.form.objects.base.axBaseObject;

import java.util.ArrayList;

/**
 * Layout view for a grid. It applies the layout properties to the grid and creates
 * the arrow and gradation image views.
 *
 */
public class AxGridView extends axBaseLayout 
{
	/**
	 * Every method reads or writes grid state through this reference.
	 */
	public AxBaseGrid m_pGrid = null;

	public AxGridView(Context context, fmProperties.foLayoutProperties prop, Rect rect, AxBaseGrid grid) 
	{
		super(context, prop, rect);

		// Assigned before the two setup calls because both dereference m_pGrid.
		m_pGrid = grid;
		setInitialProperties(prop);
		setProperties(prop);
	}
	
	private void setInitialProperties(fmProperties.foLayoutProperties prop)
	{
		// The clone copies the list but shares the item objects, so later reordering of
		// prop.m_item leaves this record of the form's column order intact.
		m_pGrid.m_arrGridInfo = new ArrayList<>();
		m_pGrid.m_arrOriginItems = (ArrayList<fmProperties.foLayoutProperties>) prop.m_item.clone();
	
		// Each column position maps to itself, e.g. three items give 0→0, 1→1, 2→2.
		for (int i = 0; i < prop.m_item.size(); i++) {
			m_pGrid.m_hashColumnOrderIndex.put(i, i);
		}

		// Built from the unreordered items, so it describes the form's own column order.
		m_pGrid.m_strInitialInfo = orderInfo(prop.m_item);
	}

	/** "index:head:flag" per column in the items' order, separated by commas (the form's columns, or a dragged order). */
	static String orderInfo(ArrayList<fmProperties.foLayoutProperties> items)
	{
		String strInitialInfo = "";
		for (int i = 0; i < items.size(); i++) {
			strInitialInfo += i+":";
			strInitialInfo += items.get(i).m_head+":";
			// The flag is 1 when bit 2L of the item's properties is set. Two items with heads "A"
			// (bit set) and "B" (bit clear) give "0:A:1,1:B:0"; an empty list gives "".
			if ((items.get(i).m_properties & 2L) > 0) 
				strInitialInfo += 1;
			else 
				strInitialInfo += 0;
			
			// The comma goes only between entries, never after the last one.
			if (i < (items.size() - 1)) {
				strInitialInfo += ",";
			}
		}

		return strInitialInfo;
	}

	public void addArrowImageView()
	{
		// Without a left image name neither arrow is created, even when a right image name is set.
		if (m_pGrid.m_strArrowLeft == null || m_pGrid.m_strArrowLeft.length() == 0) 
			return;

		Drawable db = axImageManager.getImage(m_pGrid.m_context, AxisEnvironments.sdHomePath, m_pGrid.m_strArrowLeft);

		float fWidth;
		// The height is the configured arrow height, or else the header height less padding on
		// both sides; a header of 40 with padding 5 gives 30.
		float fHeight = m_pGrid.m_nArrowHeight > 0 ? m_pGrid.m_nArrowHeight : m_pGrid.m_nHeadTotalHeight - m_pGrid.m_nArrowPadding*2;
		if (m_pGrid.m_nArrowWidth > 0)
			fWidth = m_pGrid.m_nArrowWidth;
		else {
			// With no configured width, the image keeps its aspect ratio: a 20x40 image at height
			// 30 gets width 15. A missing image yields a square.
			fWidth = db == null ? fHeight : ((float)db.getMinimumWidth() * fHeight / (float)db.getMinimumHeight());
		}

		// Centres the arrow vertically in the header: (40 - 30) / 2 = 5.
		float fTop = (m_pGrid.m_nHeadTotalHeight - fHeight)/2;


		fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
		// The left arrow starts one padding to the right of where horizontal scrolling begins.
		float fLeft = m_pGrid.m_nHorScrollStartX + m_pGrid.m_nArrowPadding;
		Rect rect = new Rect((int)fLeft, (int)fTop, (int)(fLeft + fWidth), (int)(fTop + fHeight));
		prop.m_rect = rect;
		prop.m_properties = 1L;

		prop.m_backImage = m_pGrid.m_strArrowLeft;
		m_pGrid.m_imageArrowLeft = null;
		m_pGrid.m_imageArrowLeft = new axImageView(m_pGrid.m_context, prop, rect);

		addView(m_pGrid.m_imageArrowLeft.getView());

		// The right arrow's right edge sits one padding inside the grid width; width 300, padding
		// 5 and arrow width 15 give the span 280 to 295.
		fLeft = m_pGrid.m_nWidth - m_pGrid.m_nArrowPadding;
		rect = new Rect((int)(fLeft - fWidth), (int)fTop, (int)fLeft, (int)(fTop + fHeight));
		// The same prop object is refilled for the right arrow only after the left view has been
		// built from it.
		prop.m_rect = rect;
		prop.m_properties = 3L;

		prop.m_backImage = m_pGrid.m_strArrowRight;
		m_pGrid.m_imageArrowRight = null;
		m_pGrid.m_imageArrowRight = new axImageView(m_pGrid.m_context, prop, rect);

		// When there is no right image name, the right view is still created but gets a
		// transparent background.
		if (m_pGrid.m_strArrowRight == null || m_pGrid.m_strArrowRight.length() == 0) 
			m_pGrid.m_imageArrowRight.setBackColor(0x00000000);

		addView(m_pGrid.m_imageArrowRight.getView());
	}

	public void addGradationImageView()
	{
		// Both gradation image names are required; otherwise no gradation view is made.
		if (m_pGrid.m_strGradationLeft == null || m_pGrid.m_strGradationLeft.length() == 0) return;
		if (m_pGrid.m_strGradationRight == null || m_pGrid.m_strGradationRight.length() == 0) return;

		Drawable db = axImageManager.getImage(m_pGrid.m_context, AxisEnvironments.sdHomePath, m_pGrid.m_strGradationLeft);

		float fWidth;
		// With no configured height, the gradation spans the full grid height.
		float fHeight = m_pGrid.m_nGradationHeight > 0 ? m_pGrid.m_nGradationHeight : m_pGrid.m_nHeight;
		if (m_pGrid.m_nGradationWidth > 0)
			fWidth = m_pGrid.m_nGradationWidth;
		else {
			// With no configured width, the image's minimum width is used, or 0 when the image
			// cannot be loaded.
			fWidth = db == null ? 0 : db.getMinimumWidth();
		}

		float fTop = 0;


		fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
		// Placed like the arrows: one padding in from the scroll start on the left, and one
		// padding in from the grid width on the right.
		float fLeft = m_pGrid.m_nHorScrollStartX + m_pGrid.m_nGradationPadding;
		Rect rect = new Rect((int)fLeft, (int)fTop, (int)(fLeft + fWidth), (int)(fTop + fHeight));
		prop.m_rect = rect;
		prop.m_properties = 1L;

		prop.m_backImage = m_pGrid.m_strGradationLeft;
		m_pGrid.m_imageGradationLeft = null;
		m_pGrid.m_imageGradationLeft = new axImageView(m_pGrid.m_context, prop, rect);

		m_pGrid.m_imageGradationLeft.getView().setBackgroundColor(Color.TRANSPARENT); 
		m_pGrid.m_imageGradationLeft.getView().bringToFront();
		addView(m_pGrid.m_imageGradationLeft.getView());

		fLeft = m_pGrid.m_nWidth - m_pGrid.m_nGradationPadding;
		rect = new Rect((int)(fLeft - fWidth), (int)fTop, (int)fLeft, (int)(fTop + fHeight));
		prop.m_rect = rect;
		prop.m_properties = 3L;

		prop.m_backImage = m_pGrid.m_strGradationRight;
		m_pGrid.m_imageGradationRight = null;
		m_pGrid.m_imageGradationRight = new axImageView(m_pGrid.m_context, prop, rect);
		m_pGrid.m_imageGradationRight.getView().bringToFront();

		if (m_pGrid.m_strGradationRight == null || m_pGrid.m_strGradationRight.length() == 0) 
			m_pGrid.m_imageGradationRight.setBackColor(0x00000000);

		addView(m_pGrid.m_imageGradationRight.getView());
	}
	
	/**
	 * Each view is removed from whatever parent currently holds it, then freed and cleared. A
	 * second call therefore finds null fields and does nothing.
	 */
	public void removeArrowImageView()
	{
		if (m_pGrid.m_imageArrowLeft != null) {
			ViewGroup parent = (ViewGroup)m_pGrid.m_imageArrowLeft.getView().getParent();
			if (parent != null) parent.removeView(m_pGrid.m_imageArrowLeft.getView());
			m_pGrid.m_imageArrowLeft.free();
			m_pGrid.m_imageArrowLeft = null;
		}

		if (m_pGrid.m_imageArrowRight != null) {
			ViewGroup parent = (ViewGroup)m_pGrid.m_imageArrowRight.getView().getParent();
			if (parent != null) parent.removeView(m_pGrid.m_imageArrowRight.getView());

			m_pGrid.m_imageArrowRight.free();
			m_pGrid.m_imageArrowRight = null;
		}
	}

	public void removeGradationImageView()
	{
		if (m_pGrid.m_imageGradationLeft != null) {
			ViewGroup parent = (ViewGroup)m_pGrid.m_imageGradationLeft.getView().getParent();
			if (parent != null) parent.removeView(m_pGrid.m_imageGradationLeft.getView());
			m_pGrid.m_imageGradationLeft.free();
			m_pGrid.m_imageGradationLeft = null;
		}

		if (m_pGrid.m_imageGradationRight != null) {
			ViewGroup parent = (ViewGroup)m_pGrid.m_imageGradationRight.getView().getParent();
			if (parent != null) parent.removeView(m_pGrid.m_imageGradationRight.getView());

			m_pGrid.m_imageGradationRight.free();
			m_pGrid.m_imageGradationRight = null;
		}
	}

	@Override
	public void setProperties(fmProperties.foLayoutProperties prop) 
	{
		// The base layout applies its properties before the grid-specific decoding below.
		super.setProperties(prop);

		// AxGrid instances take the GRID image names and sizes; any other grid takes GRIDEX ones.
		// Every size is converted to screen units by the shared layout.
		if (m_pGrid instanceof AxGrid) {
			m_pGrid.m_strArrowLeft = AxGridValue.GRID_ARROW_LEFT;
			m_pGrid.m_strArrowRight = AxGridValue.GRID_ARROW_RIGHT;
			m_pGrid.m_nArrowPadding = (int) AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRID_ARROW_PADDING);
			m_pGrid.m_nArrowWidth = (int) AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRID_ARROW_WIDTH);
			m_pGrid.m_nArrowHeight = (int) AxisLayout.sharedLayout().convertToHeight(AxGridValue.GRID_ARROW_HEIGHT);
			m_pGrid.m_strGradationLeft = AxGridValue.GRID_GRADATION_LEFT;
			m_pGrid.m_strGradationRight = AxGridValue.GRID_GRADATION_RIGHT;
			m_pGrid.m_nGradationPadding = (int) AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRID_GRADATION_PADDING);
			m_pGrid.m_nGradationWidth = (int) AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRID_GRADATION_WIDTH);
			m_pGrid.m_nGradationHeight = (int) AxisLayout.sharedLayout().convertToHeight(AxGridValue.GRID_GRADATION_HEIGHT);
		}
		else {
			m_pGrid.m_strArrowLeft = AxGridValue.GRIDEX_ARROW_LEFT;
			m_pGrid.m_strArrowRight = AxGridValue.GRIDEX_ARROW_RIGHT;
			m_pGrid.m_nArrowPadding = (int) AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRIDEX_ARROW_PADDING);
			m_pGrid.m_nArrowWidth = (int) AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRIDEX_ARROW_WIDTH);
			m_pGrid.m_nArrowHeight = (int) AxisLayout.sharedLayout().convertToHeight(AxGridValue.GRIDEX_ARROW_HEIGHT);
			m_pGrid.m_strGradationLeft = AxGridValue.GRIDEX_GRADATION_LEFT;
			m_pGrid.m_strGradationRight = AxGridValue.GRIDEX_GRADATION_RIGHT;
			m_pGrid.m_nGradationPadding = (int) AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRID_GRADATION_PADDING);
			m_pGrid.m_nGradationWidth = (int) AxisLayout.sharedLayout().convertToWidth(AxGridValue.GRID_GRADATION_WIDTH);
			m_pGrid.m_nGradationHeight = (int) AxisLayout.sharedLayout().convertToHeight(AxGridValue.GRID_GRADATION_HEIGHT);
		}


		long lProp = prop.m_properties;
		// Bit 0x1000 switches the scroll bounce off, and bit 0x2000 switches pull-to-refresh on.
		m_pGrid.m_bScrollBounceEffect = (lProp & 0x1000L) > 0 ? false : true;
		m_pGrid.m_bPullToRefresh = (lProp & 0x2000L) > 0 ? true : false;

		long lSubAttribute = prop.m_subAttribute;

		// Sub-attribute bits: 0x20 selects the DATA style, 0x40 enables stripes, 0x100 and 0x80
		// hide horizontal and vertical lines, 0x2000 enables auto size, 0x10 inserts at the top,
		// and 0x10000 enables blinking.
		m_pGrid.m_style = (lSubAttribute & 0x20) > 0 ? AxGridValue.GridStyle.DATA : AxGridValue.GridStyle.COMBINE;
		m_pGrid.m_bStripe = (lSubAttribute & 0x40) > 0 ? true : false;

		m_pGrid.m_bHorLine = (lSubAttribute & 0x100) > 0 ? false : true;
		m_pGrid.m_bVerLine = (lSubAttribute & 0x80) > 0 ? false : true;


		m_pGrid.m_bAutoSize = (lSubAttribute & 0x2000) > 0 ? true : false;
		m_pGrid.m_bInsertTop = (lSubAttribute & 0x10) > 0 ? true : false;

		m_pGrid.m_bBlinkOn = (lSubAttribute & 0x10000) > 0 ? true : false;
		m_pGrid.m_nBlinkColor = (int) AxisColor.getColor(prop.m_bPaintColor, prop.m_alpha);
		m_pGrid.m_nBlinkStyle = prop.m_blinkStyle;
		m_pGrid.m_nSelectionStyle = prop.m_selectionStyle;
		m_pGrid.m_nStripeRows = prop.m_selIndex;

		m_pGrid.m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);

		m_pGrid.m_nValidRowCount = 0;
		m_pGrid.m_nVisibleRowCount = (int)prop.m_visibleCount;
		// Clamps the visible row count to 1..99 and uses 30 when the form gives zero or less.
		if (m_pGrid.m_nVisibleRowCount <= 0)
		{
			m_pGrid.m_nVisibleRowCount = 30;
		}
		else if (m_pGrid.m_nVisibleRowCount > 99)
		{
			m_pGrid.m_nVisibleRowCount = 99;
		}
		// Auto size divides the converted body height by the visible rows, e.g. a rect height of
		// 400 with a header of 40 and 30 rows gives 360 / 30 = 12 before conversion.
		if (m_pGrid.m_bAutoSize) 
		{
			if (m_pGrid.m_nVisibleRowCount > 0)
			{
				m_pGrid.m_nRowTotalHeight = (int)(AxisLayout.sharedLayout().convertToHeight(prop.m_rect.height() - prop.m_headHeight)/m_pGrid.m_nVisibleRowCount);           
			}
			else
			{
				if (prop.m_cellHeight > 0)
				{
					m_pGrid.m_nRowTotalHeight = (int)AxisLayout.sharedLayout().convertToHeight(prop.m_cellHeight);
				}
				else if (prop.m_headHeight > 0)
				{
					m_pGrid.m_nRowTotalHeight = (int)AxisLayout.sharedLayout().convertToHeight(prop.m_headHeight);
				}
				else 
				{
					m_pGrid.m_nRowTotalHeight = (int)(AxisLayout.sharedLayout().convertToHeight(prop.m_rect.height() - prop.m_headHeight)/10);
				}
			}
		}
		else {
			// Without auto size, the row height is simply the converted cell height.
			m_pGrid.m_nRowTotalHeight = (int) AxisLayout.sharedLayout().convertToHeight(prop.m_cellHeight);
		}

		// COMBINE takes the header height from the form and falls back to the row height when it
		// is zero. DATA has no header, which also puts the arrows at a top of (0 - height) / 2.
		switch(m_pGrid.m_style) {
		case COMBINE:
			m_pGrid.m_nHeadTotalHeight = (int) AxisLayout.sharedLayout().convertToHeight(prop.m_headHeight);
			if (m_pGrid.m_nHeadTotalHeight <= 0) m_pGrid.m_nHeadTotalHeight = m_pGrid.m_nRowTotalHeight;
			break;
		case DATA:
			m_pGrid.m_nHeadTotalHeight = 0;
			break;
		}


		m_pGrid.m_nRowCount = (int)prop.m_entryCount;


		// Zero, negative or over-9999 row counts all become 9999.
		if (m_pGrid.m_nRowCount <= 0 || m_pGrid.m_nRowCount > 9999)
		{
			m_pGrid.m_nRowCount = 9999;
		}


		// Grid, inner and border line colors each combine a form color with the form alpha. The
		// header line keeps both the raw color and the converted one.
		m_pGrid.m_nLineColor = (int) AxisColor.getColor(prop.m_hPaintColor, prop.m_alpha);
		m_pGrid.m_nInnerLineColor = (int) AxisColor.getColor(prop.m_sLineColor, prop.m_alpha);
		m_pGrid.m_nBorderColor =  (int) AxisColor.getColor(prop.m_lineColor, prop.m_alpha);

		m_pGrid.m_lHeadLineColor = prop.m_hPaintColor;
		m_pGrid.m_nHeadLineColor = m_pGrid.m_nLineColor;

		// The column count changes only when items exist; otherwise the previous count still sizes
		// the fixed-column cap and the sort arrays.
		if (prop.m_item != null)
		{
			m_pGrid.m_nColumnCount = prop.m_item.size();
			m_pGrid.m_arrColumnInfo = null;
			m_pGrid.m_arrColumnInfo = new AxGridColumnInfo[m_pGrid.m_nColumnCount];
		}

		m_pGrid.m_nFixedColumn = (int)prop.m_fixedColumn;
		m_pGrid.m_nFixedRow = (int)prop.m_fixedRow;


		// Fixed columns cannot exceed the column count, e.g. 5 fixed with 3 columns becomes 3.
		if (m_pGrid.m_nFixedColumn > m_pGrid.m_nColumnCount)
		{
			m_pGrid.m_nFixedColumn = m_pGrid.m_nColumnCount;
		}

		m_pGrid.m_arrSort = null;
		m_pGrid.m_arrHeaderSort = null;
		// The sort arrays are recreated at the column count, so any earlier sort state is dropped.
		m_pGrid.m_arrSort = new int[m_pGrid.m_nColumnCount];
		m_pGrid.m_arrHeaderSort = new char[m_pGrid.m_nColumnCount];

		m_pGrid.m_strGridOrderInfo = null;
		// The order string is reset to empty, so any earlier reordered order is dropped.
		m_pGrid.m_strGridOrderInfo = "";

	}

	@Override
	public boolean isTouchable() {
		// The layout itself always reports itself as not touchable.
		return false;
	}

	/**
	 * The argument is ignored, so isTouchable keeps returning false.
	 */
	@Override
	public void setTouchable(boolean touchable) {
	}
}
