/*
 * A drop-down list dialog for a combo control. createDialog sizes the window from the anchor
 * rectangle, the item count and the visible-row cap, then places it below or above the anchor on
 * screen and slides the list in. The setters fill the shared paints, colours and drawables that
 * the inner content view reads in onDraw, so they are called before createDialog. A tap on a row
 * updates the selection and slides the list out. A local "rotateevent" broadcast calls free(),
 * which closes the dialog and drops its state.
 */
package axis.form.objects.combo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AxComboDialog extends Dialog{
	private AxisImageManager m_Imanager = null;
	private View m_pParent = null;		

	//inner param
	private axComboScroll m_svDialog = null;
	/**
	 * Starts as the anchor width; createDialog widens it to fit the widest item text.
	 */
	private int	m_nWidth = 0;
	/**
	 * Starts as the anchor height; createDialog replaces it with the window height of the list.
	 */
	private int	m_nHeight = 0; 
	/**
	 * Anchor rectangle in the parent view's coordinates; its height is also the height of every
	 * row.
	 */
	private Rect m_rect = null;
	private int m_nVisibleCount = 0; //DropDownVisibleCount
	private int	m_nSelectedIndex = 0;
	/**
	 * Set only when a tap picks a row other than the current selection; createDialog resets it
	 * before showing.
	 */
	private boolean m_bSelectChanged = false;
	private String[] m_arrText = null;
	private Rect m_rectInsets = null;
	//line
	private float m_fLineThick= 0.0f;
	private float m_fOutLineThick= 0.0f;
	private Paint m_paintText = null;
	private Paint m_paintLine = null;
	private Paint m_paintSelect = null;
	private Paint m_paintOutLine = null;
	private int m_nBackColor = 0;
	private Drawable m_drawableBack = null;
	private Drawable m_drawableNormalItem = null;
	private Drawable m_drawableSelectItem = null;
	/**
	 * Content margin from the shared layout, scaled by width in portrait and by height in
	 * landscape.
	 */
	private float m_fMargin = 0;
	
	//font
	private int		m_nAlign = 1;
	private int		m_nFontStyle =0;
	
	/**
	 * Applied only when a colour is converted, so setAlpha must come before setBackgroundColor and
	 * setSelectedItemBackgroundColor.
	 */
	private int m_nAlpha = 100;
	private int m_nTextColor = 0;
	private int m_nSelectTextColor = 0;
	private int m_nListLineColor = 0;
	private int m_nListSelectLineColor = 0;
	
	/**
	 * True when the list opens above the anchor; it picks the direction of both the slide-in and
	 * the slide-out.
	 */
	private boolean m_bUpPosition = false;
	
	private ObjectAnimator m_animator = null;
	private static final float OUTLINE_THICK = 2.0f;
	private static final float LINE_THICK = 1.0f;		
	private static final long ANIMATION_DURATION = 300;
	public AxComboDialog(View pParent, Rect rect, Rect rectInsets, int nVisibleCount, String[] arrText)
	{		
		super(pParent.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
		
		// Before Honeycomb there is no slide animation, so the platform's outside-touch cancel is
		// enabled instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			setCanceledOnTouchOutside(true);
		
		m_pParent = pParent;
		m_rectInsets = rectInsets;
		
		m_fLineThick = LINE_THICK;
		m_fOutLineThick = OUTLINE_THICK;
		m_nVisibleCount = nVisibleCount;
		m_arrText = arrText;
		m_rect = rect;
		m_nWidth = rect.width();
		m_nHeight = rect.height();				
		
		m_paintText = new Paint();
		m_paintText.setAntiAlias(true);
		m_paintLine = new Paint();
		m_paintLine.setColor(0xff999999);
		m_paintLine.setStrokeWidth(m_fLineThick);
		m_paintSelect = new Paint();
		m_paintOutLine = new Paint();
		m_paintOutLine.setStrokeWidth(m_fOutLineThick);						
		m_paintOutLine.setColor(Color.BLACK);
		
		
		if(m_Imanager == null)
		m_Imanager = new AxisImageManager();
		if(getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
			m_fMargin = AxisLayout.sharedLayout().convertToWidth(AxisLayout.sharedLayout().getContentMargin(AxisLayout.AxClassType.axCombo));
		else
			m_fMargin = AxisLayout.sharedLayout().convertToHeight(AxisLayout.sharedLayout().getContentMargin(AxisLayout.AxClassType.axCombo));
		
		try
		{
			// Any failure to register is swallowed, so construction still succeeds.
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(m_msgReceiver, new IntentFilter("rotateevent"));
		}
		catch(Exception e)
		{
			
		}
		
	}
	
	private BroadcastReceiver m_msgReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			free();
		}
	};
	
	private void closeDialog()
	{
		// m_animator exists only after createDialog has run createAnimator, so this path needs
		// createDialog first.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			m_animator.cancel();
			ObjectAnimator animation = null;
			// Slides the list by its own height back toward the anchor side until it leaves the
			// window. The window is dismissed only when that animation ends.
			if(m_bUpPosition)
				animation = ObjectAnimator.ofFloat(m_svDialog, "y", (float)m_nHeight);
			else
				animation = ObjectAnimator.ofFloat(m_svDialog, "y", -m_nHeight);
			animation.setDuration(ANIMATION_DURATION);
			animation.start();
			
			animation.addListener(new Animator.AnimatorListener() {
				
				public void onAnimationStart(Animator arg0) {}
				public void onAnimationRepeat(Animator arg0) {}
				public void onAnimationEnd(Animator arg0) {
					dismiss();
				}
				public void onAnimationCancel(Animator arg0) {}
			});
		}		
		else
		{
			dismiss();
		}
		
	}
	
	/**
	 * Moves the scroll view one list height off the anchor side, then animates y to 0 for the
	 * slide-in. The animator is kept so closeDialog can cancel it.
	 */
	@TargetApi(11)
	private void createAnimator()
	{
		if(m_bUpPosition)
			m_svDialog.setY(m_nHeight);
		else
			m_svDialog.setY(-m_nHeight);			
		
		m_animator = ObjectAnimator.ofFloat(m_svDialog, "y", 0);
		m_animator.setDuration(ANIMATION_DURATION);
		m_animator.start();
	}	 
	
	 public void createDialog(){		
		m_svDialog = new axComboScroll(getContext());
		float fIsBig = 0;
		// Height is row height times the shown rows, e.g. rows of 40 with 10 items and a cap of 5
		// give 200, and 3 items give 120.
		if(m_arrText.length < m_nVisibleCount)	{
			m_nHeight = m_rect.height() * m_arrText.length;
		} else {
			m_nHeight = m_rect.height() * m_nVisibleCount;
		}
		
		int nWidth =getContext().getResources().getDisplayMetrics().widthPixels;
		int nHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		int statusBarHeightId = getContext().getResources().getIdentifier("status_bar_height","dimen", "android");
		int statusBarHeight = getContext().getResources().getDimensionPixelSize(statusBarHeightId);
		
		
		// Clamps to the screen height minus the status bar and two margins. For example, a 1920
		// screen with a 72 status bar and a margin of 20 allows at most 1808.
		m_nHeight = m_nHeight > nHeight - statusBarHeight - m_fMargin * 2 ? (int)(nHeight - statusBarHeight - m_fMargin * 2) : m_nHeight;
				
		// The window widens to the widest text plus left and right insets, capped at the screen
		// width, and never shrinks below the anchor width. A null entry is not measured.
		for(int i =0; i < m_arrText.length; i++){
			if(m_arrText[i] != null)
				fIsBig = m_paintText.measureText(m_arrText[i])+ m_rectInsets.left + m_rectInsets.right;	
			if(fIsBig > m_nWidth){
				if(fIsBig > nWidth){
					m_nWidth = nWidth;
				} else {
					m_nWidth = (int)fIsBig;					
				}
			}
		}
		
		axComboContent svContent = new axComboContent(this.getContext());
		m_svDialog.addView(svContent);						
		// Posted so the scroll runs after layout. If the list fits below the anchor, the selected
		// row is scrolled to the top; otherwise it becomes the last visible row. With rows of 40,
		// index 7 and a cap of 5, that is 280 or 120.
		m_svDialog.post(new Runnable() {		
			@Override
			public void run() {
				try
				{					
					if(m_rect.top + m_rect.height() + m_nHeight <= nHeight - statusBarHeight)
						m_svDialog.smoothScrollTo(0, m_rect.height() * m_nSelectedIndex);
					else
						m_svDialog.smoothScrollTo(0, m_rect.height() * (m_nSelectedIndex - m_nVisibleCount+1));
					
				}
				catch(NullPointerException e)
				{
					e.printStackTrace();
				}
				
			}
		});
		
		setContentView(m_svDialog);						
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = m_nWidth;
		params.height = m_nHeight;		
		params.gravity = Gravity.LEFT | Gravity.TOP; 
		int[] location = new int[2];
		m_pParent.getLocationOnScreen(location);
		
		// Keeps the window 10 px inside the right screen edge when it would overflow; otherwise it
		// aligns with the anchor's left edge on screen.
		if(m_rect.left + m_nWidth + 10 > nWidth)
			params.x = nWidth - m_nWidth - 10;
		else
			params.x = m_rect.left + location[0];		
		m_bUpPosition = false;
		
		// A full-height list is pinned under the status bar. A shorter one goes below the anchor
		// if it fits, above it if there is room, and else is pinned at the top.
		if(m_nHeight >= nHeight -statusBarHeight - m_fMargin * 2)
		{
			params.y = (int)(statusBarHeight + m_fMargin);
		}
		else
		{						
			if(location[1] + m_rect.bottom +m_nHeight <= nHeight - statusBarHeight)
				params.y = (int)(location[1] + m_rect.bottom + m_fMargin + OUTLINE_THICK);				
			else
			{
				if(location[1]- m_nHeight - m_fMargin < m_fMargin)
					params.y = (int)(statusBarHeight + m_fMargin);
				else
				{
					m_bUpPosition = true;
					params.y = (int)(location[1] - m_nHeight - m_fMargin - OUTLINE_THICK);
				}				
			}			
		}
		
		// Reset so getSelectionChanged reports only what happens while this dialog is shown.
		m_bSelectChanged = false;								
		getWindow().setAttributes(params);
		createAnimator();
		
		show();	
	 }
	 
	 @Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes the dialog when a release falls outside the bounds of m_rect.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getX() < m_rect.left || event.getX() > m_rect.right || event.getY() < m_rect.top	|| event.getY() > m_rect.bottom) {
				closeDialog();
			}
		}

		return super.onTouchEvent(event);
	}
	 
	 /**
	  * Starts the slide-out, then drops its references and releases the image manager. Because the
	  * references are null afterwards, the setters and createDialog must not be used after free.
	  */
	 public void free(){			 	
		closeDialog();
		
		 m_arrText = null;
		 m_paintLine = null;
		 m_paintOutLine = null;
		 m_paintSelect = null;
		 m_paintText = null;
		 m_rect = null;		
		 m_svDialog = null;
		 m_pParent = null;
		 
		 m_Imanager.release();
		 
		 try
		 {
			 LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(m_msgReceiver);
		 }
		 catch(Exception e)
		 {
			 
		 }
		 
	 }
	 
	 public void	setAlpha(int nAlpha)
	 {		 
		 m_nAlpha = nAlpha;
	 }
	 
	 public void	setBackgroundColor(long c)
	 {
		 // The colour is combined with whatever m_nAlpha holds at the time of this call.
		 m_nBackColor = (int)AxisColor.getColor(c, m_nAlpha);
	 }
	 
	 public void	setBackgroundImage(String pImage)
	 {		 
		 m_drawableBack = null;
		 m_drawableBack = m_Imanager.getImage(getContext(),  AxisEnvironments.sdHomePath, pImage);
	 }
	 
	 public void	setFont(String pFontName, int nFontStyle,int nAlign)
	 {
		 // The align and style values are passed through to the text drawing for each row.
		 m_nAlign = nAlign;

		 m_nFontStyle =nFontStyle;
		 
		 Typeface t = AxisFont.getInstance().getFont(pFontName, nFontStyle, 0);		 	
		 m_paintText.setTypeface(t);
	 }

	 public void 	setFontSize(float fSize)
	 {
		 m_paintText.setTextSize(fSize);
	 }
	 
	 public void	setItemBackgroundImage(String pImage)
	 {
		m_drawableNormalItem = null;
		 m_drawableNormalItem = m_Imanager.getImage(getContext(), AxisEnvironments.sdHomePath, pImage);
		 
		 String pDnImage = null;
		 // Derives the pressed image name, e.g. "btn.9.png" becomes "btn_dn.9.png" and "btn.png"
		 // becomes "btn_dn.png". If that image is not found, the normal image is used instead.
		 if(pImage.contains(".9.png") && pImage.length() > 6){
			 pDnImage = pImage.substring(0,pImage.length() - 6);
			 pDnImage += "_dn.9.png";
		 }
		 else if(pImage.length() > 4)
		 {
			 pDnImage = pImage.substring(0,pImage.length() - 4);
			 pDnImage += "_dn.png";
		 }
		 
		 m_drawableSelectItem = null;
		 m_drawableSelectItem = m_Imanager.getImage(getContext(), AxisEnvironments.sdHomePath, pDnImage);
		 
		 if(m_drawableSelectItem == null)
			 m_drawableSelectItem = m_drawableNormalItem;
	 }
	 
	 public void	setLineColor(int c)
	 {
		 m_nListLineColor = c;
	 }
	 
	 public void	setListLineThick(int nThick)
	 {
		 // Thickness is scaled by the shared layout's width conversion, like the outline
		 // thickness.
		 m_fLineThick = AxisLayout.sharedLayout().convertToWidth(nThick);
		 m_paintLine.setStrokeWidth(m_fLineThick);		 
	 }
	 
	 public void	setOutLineColor(int c)
	 {
		 m_paintOutLine.setColor(c);
	 }
	 
	 public void	setOutLineThick(int nThick)
	 {
		 m_fOutLineThick = AxisLayout.sharedLayout().convertToWidth(nThick);
		 m_paintOutLine.setStrokeWidth(m_fOutLineThick);		 
	 }
	 
	 public void	setSelectLineColor(int c)
	 {
		 m_nListSelectLineColor =c;
	 }
	 
	 public void	setSelectTextColor(int c)
	 {
		 m_nSelectTextColor = c;
	 }
	 
	 public void	setSelectedIndex(int n)
	 {
		 m_nSelectedIndex = n;
	 }
	 
	 public void	setSelectedItemBackgroundColor(long c)
	 {
		 m_paintSelect.setColor((int)AxisColor.getColor(c, m_nAlpha));
	 }
	 
	 public void	setSelectedItemBackgroundImage(String pImage)
	 {
		 // Replaces the pressed image chosen by setItemBackgroundImage, so call it after that
		 // method.
		 m_drawableSelectItem = null;
		 m_drawableSelectItem = m_Imanager.getImage(getContext(), AxisEnvironments.sdHomePath, pImage);
	 }
	 
	 public void	setTextColor(int c)
	 {		 
		 m_nTextColor = c;
	 }
	 
	 public int		getSelectedIndex()
	 {
		 return m_nSelectedIndex;		 
	 }
	 
	 public boolean		getSelectionChanged()
	 {
		 return m_bSelectChanged;
	 }
	 
	 /**
	  * Scroll view with no fading edge and, where supported, no overscroll effect; it forces its
	  * child to the full list size.
	  */
	 @TargetApi(Build.VERSION_CODES.GINGERBREAD) 
	 public class axComboScroll extends ScrollView
	 {
		 public axComboScroll(Context context) {
			super(context);
			setVerticalFadingEdgeEnabled(false);			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);						
		  }
		 
		 @Override
		public void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
				 if(getChildCount() > 0) {
					 View child = getChildAt(0);			
					 // The content is given the full list height, e.g. 10 rows of 40 give 400, so
					 // it can scroll past the window height.
					 if(m_rect != null && m_arrText != null)
						 child.layout(0, 0, m_nWidth,  m_rect.height()*m_arrText.length);
				 }
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// The background and outline are drawn at scrollY, so the content must redraw on every
			// scroll to keep them on the visible area.
			View child = getChildAt(0);
			child.invalidate();
		}
	 }
	
	 public class axComboContent extends android.view.View
	 {
		 /**
		  * Row under the current press, or -1 when none is pressed.
		  */
		 private int m_nClickedIndex = -1;
		 
		public axComboContent(Context context) {
			super(context);
		}
		
		
		@SuppressLint("DrawAllocation")
		@Override
		public void onDraw(Canvas canvas)
		{						
			// The scroll offset keeps the background drawable and the outline fixed on the visible
			// window while the rows scroll beneath them.
			float scrollY=0;
				
			if(m_svDialog!=null)
				scrollY =  m_svDialog.getScrollY();															
							
			float width = m_nWidth;
			float height = m_nHeight;				
			
			if(m_drawableBack == null)
				canvas.drawColor(m_nBackColor);
			else
			{
				m_drawableBack.setBounds(0, (int)scrollY, m_nWidth, (int)(scrollY+height));
				m_drawableBack.draw(canvas);
			}							
			int h = 0;
			if(m_rect != null)				
				h = m_rect.height();
			
			for(int i = 0, y = 0; m_arrText != null && i < m_arrText.length; i++, y+=h)
			{				
				// A pressed or selected row uses the select text colour and its highlight. The
				// select rectangle starts half a line below the row top so the separator above it
				// stays visible.
				if(i == m_nClickedIndex || i == m_nSelectedIndex)
				{
					m_paintText.setColor(m_nSelectTextColor);
					
					if(m_drawableSelectItem == null)
					{
						canvas.drawRect(0, m_fLineThick/2 + y, m_nWidth , y + h, m_paintSelect);
					}
					else
					{
						m_drawableSelectItem.setBounds(0, y , m_nWidth, y + h);
						m_drawableSelectItem.draw(canvas);
					}
				}
				else
				{
					if(m_drawableNormalItem != null){
						m_paintText.setColor(m_nTextColor);
						m_drawableNormalItem.setBounds(0, y, m_nWidth, y+h);
						m_drawableNormalItem.draw(canvas);}
					else{
						m_paintText.setColor(m_nTextColor);
					}
				}
				
				
				ObjectUtils.drawTextWithInset(canvas, m_paintText, m_arrText[i], 0, y, m_nWidth, h, m_rectInsets, m_nAlign , m_nFontStyle , false);
 
				// Every row but the first gets a separator at its top edge. The select line colour
				// is used when that edge borders a highlighted row, either above it or below it.
				if(i > 0)
				{
					if(i == m_nClickedIndex || i == m_nSelectedIndex)
					{
						m_paintLine.setColor(m_nListSelectLineColor);
					}
					else if(i == m_nClickedIndex + 1 || i == m_nSelectedIndex + 1)
					{
						m_paintLine.setColor(m_nListSelectLineColor);
					}
					else
					{
						m_paintLine.setColor(m_nListLineColor);
					}
					
					
					canvas.drawLine(0, y, m_nWidth, y, m_paintLine);
				}
			}
			
			// The outline is drawn only without a background image. Each edge is inset by half the
			// stroke width so the whole stroke falls inside the visible area.
			if(m_drawableBack == null && m_paintOutLine != null)
			{
				canvas.drawLine(0, scrollY + m_fOutLineThick/2, width, scrollY + m_fOutLineThick/2, m_paintOutLine);
				canvas.drawLine(0, scrollY + height - m_fOutLineThick/2, width, scrollY + height - m_fOutLineThick/2, m_paintOutLine);
				canvas.drawLine(m_fOutLineThick/2, scrollY, m_fOutLineThick/2, scrollY + height, m_paintOutLine);
				canvas.drawLine(width - m_fOutLineThick/2, scrollY, width - m_fOutLineThick/2 , scrollY + height, m_paintOutLine);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int nH = m_rect.height();
			
			switch(event.getAction())
			{
			
			case MotionEvent.ACTION_DOWN:	
				// The touch y is in content coordinates, so scrolling is already included; e.g. y
				// = 130 with rows of 40 gives row 3.
				m_nClickedIndex = (int)(event.getY()) / nH;
				invalidate();				
				return true;
			
			case MotionEvent.ACTION_CANCEL:
				// A cancel arrives when the scroll view takes over the gesture to scroll. The
				// dialog closes then only if the press was outside the item range.
				if(m_nClickedIndex < 0 || m_nClickedIndex >= m_arrText.length) {
					closeDialog();
				}				
				m_nClickedIndex = -1;			
				try
				{
					LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(m_msgReceiver);
				}
				catch(Exception e)
				{}
				
				invalidate();
				break;			
				
			case MotionEvent.ACTION_UP:			
				// A row is chosen only if the release lands on the row that was pressed, and the
				// change flag is set only when that row differs from the current selection. The
				// dialog closes either way.
				if (m_nClickedIndex == (int)(event.getY()) / nH) {
					if (m_nClickedIndex != m_nSelectedIndex) {
						m_nSelectedIndex = m_nClickedIndex;
						m_bSelectChanged = true;
					}
				}
				m_nClickedIndex = -1;
				closeDialog();
				try {
					LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(m_msgReceiver);
				}
				catch(Exception e)
				{}
				break;
			}
			// Only ACTION_DOWN returns true, which keeps the rest of the gesture coming to this
			// view.
			return false;			
		}
		
	 }
}
