/*
 * Contract for form views: scale ratios, back color in raw and ARGB form, state flags, and setters
 * for layout properties, rect and state. axBaseView implements it.
 */
package axis.form.objects.base;

import android.graphics.Rect;

import axis.common.fmProperties.foLayoutProperties;

/**
 * axBaseViewInterface
 * View 계열일 경우의 Interface이다.
 */
public interface axBaseViewInterface 
{
	float	getXRatio();
	float	getYRatio();
	
	int		getBackARGB();
	long	getBackColor();
	
	boolean isEnable();
	boolean isMargin();
	boolean isTouchable();
	boolean isVisible();
	
	void	setBackColor(long lColor);
	void	setEnable(boolean bEnable);
	void	setProperties(foLayoutProperties property);
	/**
	 * Ratios come from the design rect in the properties compared with the given rect.
	 */
	void	setRatio(foLayoutProperties property, Rect rtRect);
	void	setRect(Rect rt);
	void	setTouchable(boolean bTouchable);
	void	setVisible(boolean bVisible);
}
