/*
 * Mutable holder for the bounds, colors, line thickness and corner radius that
 * ObjectDrawing.drawObject reads. Each int defaults to 0 and the rect stays null until set.
 */
package axis.form.util;

import android.graphics.Rect;

public class ObjectDrawingInfo {

	/**
	 * Stored by reference, and drawObject reads only its width and height.
	 */
	private Rect m_ObjectRect = null;

	/**
	 * Thickness and radius are kept unconverted; drawObject scales them through AxisLayout before
	 * drawing.
	 */
	private int m_nlineThick = 0;
	
	private int m_nLineColor = 0;
	
	private int m_nBackColor = 0;
	
	private int m_nRadius = 0;
	
	public int getBackColor() {
		return m_nBackColor;
	}

	public int getLineColor() {
		return m_nLineColor;
	}

	public int getLineThick() {
		return m_nlineThick;
	}

	public int getRadius() {
		return m_nRadius;
	}

	public Rect getRect() {
		return m_ObjectRect;
	}
	
	public void setBackColor(int nBackColor) {
		m_nBackColor = nBackColor;
	}

	public void setLineColor(int nLineColor) {
		m_nLineColor = nLineColor;
	}

	public void setLineThick(int nLineThick) {
		m_nlineThick = nLineThick;
	}

	public void setRadius(int nRadius) {
		m_nRadius = nRadius;
	}

	public void setRect(Rect rect) {
		m_ObjectRect = rect;
	}
}
