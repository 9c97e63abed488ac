/*
 * Draws a horizontally scrolling strip of tabs on a Canvas and reports taps on them as object
 * events. The outer class holds the shared state: the tabInfo array, the selected index and id,
 * the paints, the icon map keyed by tab id, and the image names. subView builds the child views
 * and lays out each tab's rect in setTabInfo. tabView paints those rects and maps touches back to
 * tabs through findIndex, while subScrollView tracks scrolling. A selection goes through tabClick,
 * which fires event 101 with the tab's link, and the order info is saved and restored with form
 * events 140 and 141.
 */
package axis.form.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.objects.base.axBaseLayout;
import axis.form.objects.base.axBaseObject;
import axis.form.util.ObjectUtils;

import java.util.HashMap;

public class axTab extends axBaseObject {

	/**
	 * Default arrow images, padding and size, shared by every tab control. setArrowImage replaces
	 * them and setProperties reads them, so a change reaches only controls whose setProperties
	 * runs afterwards.
	 */
	private static String			ARROW_LEFT			= "default/default_arrow_left.png";
	private static String			ARROW_RIGHT			= "default/default_arrow_right.png";
	private static int				ARROW_PADDING		= 8;
	/**
	 * These stay 0 unless setArrowImage sets them, and 0 makes drawArrow derive the arrow size
	 * from the font size and the image's aspect ratio.
	 */
	private static int				ARROW_WIDTH;
	private static int				ARROW_HEIGHT;

	private static final String		TABSEPARATOR_COLON	= ":";
	private static final String		TABSEPARATOR_COMMA	= ",";
	/**
	 * Key sent with the order-info load and save events. The INIT suffix is appended to the
	 * control name so the initial data and head string is stored next to the current order.
	 */
	private static final String		TABORDER_SAVEKEY	= "TAB";
	private static final String		TABORDER_INITKEY	= "INIT";

	/**
	 * Splits the data, head and text strings and can be changed with lu_setseparator. String.split
	 * treats it as a regular expression.
	 */
	private String					m_strSeparator		= TABSEPARATOR_COMMA;

	private Paint					m_paintText			= null;
	private Paint					m_paintBack			= null;
	private Paint					m_paintLine			= null;
	private float					m_fontSize;
	/**
	 * Sum of the left and right insets.
	 */
	private float					m_nPadding			= 0;

	private String					m_strArrowLeft		= null;
	private String					m_strArrowRight		= null;
	/**
	 * Arrow padding and size in converted pixels. A width or height of 0 is filled in by drawArrow
	 * on the first draw and reused after that.
	 */
	private float					m_nArrowPadding		= 0;
	private float					m_nArrowWidth		= 0;
	private float					m_nArrowHeight		= 0;

	/**
	 * True when property bit 0x800 is set. It adds a square settings button after the last tab and
	 * widens the tab view by the control height plus one.
	 */
	private boolean					m_bSetting			= false;
	private int						m_textColor			= 0;
	private int						m_sFontColor		= 0;

	/**
	 * One record per data entry, in data order. m_nSelectedIndex indexes this array, and
	 * m_nSelectedID holds that tab's id.
	 */
	private tabInfo[]				m_arrInfo			= null;

	private int						m_nSelectedIndex	= -1;
	private int						m_nSelectedID		= 1;
	/**
	 * Set on ACTION_DOWN and reset to -1 on ACTION_UP or cancel, so a click fires only when the
	 * finger lifts over the tab it went down on.
	 */
	private int						m_nClickedIndex		= -1;

	/**
	 * 0 after a tab click and 1 after a settings-button click. It is read back through getHitPos
	 * and lu_gethitPos.
	 */
	private int						m_nHitPos			= 0;

	/**
	 * Pending right edge that lu_setid could not scroll to yet because the scroll view had no
	 * width. subScrollView.onLayout consumes it, and 0 means nothing is pending.
	 */
	private int						m_nScrollOffset		= 0;

	/**
	 * Filled in by getView, because the order-info events need the form name.
	 */
	private String					m_strFormName		= null;
	private String					m_strOrderInfo		= null;
	/**
	 * Data and head joined by a tab character, captured in setProperties. getView compares it with
	 * the stored initial info before applying a stored order.
	 */
	private String					m_strInitialInfo	= null;
	/**
	 * Set by lu_setOrderInfo until the order is saved. If it is still set, free saves the order.
	 */
	private boolean					m_bChangeOrderInfo	= false;

	private String					m_strBackImage		= null;
	private String					m_strDownImage		= null;
	/**
	 * Down and disable image names derived from m_strBackImage by suffix in setProperties. A tab's
	 * own image names take precedence when they are not null.
	 */
	private String					m_strDisableImage	= null;

	private Drawable				m_drawableImageArrowLeft	= null;
	private Drawable				m_drawableImageArrowRight	= null;
	private boolean					m_bCustomWidth		= false;
	/**
	 * Per-tab widths from lu_setTabWidth, in layout units, one per tab in index order. They are
	 * used only while m_bCustomWidth is set.
	 */
	private String					m_aryTabWidth[]		= null;
	private AxisImageManager		m_Imanager			= null;

	/**
	 * Keyed by tab id, not by index. setTabInfo adds an empty IconInfo for any id that has none,
	 * so lookups during layout and drawing always find an entry for a laid-out tab.
	 */
	private HashMap<Integer, IconInfo>	m_hashIconInfo		= null;

	/**
	 * Gap between an icon and its text, converted from 10 layout units.
	 */
	private final static float		INTERVEL_ICON_TEXT	= AxisLayout.sharedLayout().convertToWidth(10.0F);

	private Context					m_pContext			= null;

	/**
	 * Gap after each tab, from m_auxInfo4, and minimum tab width, from m_auxInfo1, both converted
	 * to pixels. m_nlastVisibleId is the index of the last visible tab found by the latest layout
	 * pass, and it decides which tab gets no trailing gap.
	 */
	private int						m_nTabItemMargin	= 0;
	private int						m_nTabItemMinWidth	= 0;
	private int						m_nlastVisibleId	= 0;

	/**
	 * Per-tab record. rect is the tab's box in tabView coordinates and itemMarginRect the gap
	 * drawn after it, which is empty when there is none. A focusColor of -1 or a focusfontstyle of
	 * 0 means the control's selected defaults apply.
	 */
	public class tabInfo {
		private int			id				= 0;
		private Rect		rect			= null;
		private Rect		itemMarginRect	= null;
		private boolean		visible			= true;
		private String		name			= "";
		private String		link			= "";
		private String		backImage		= null;
		private String		downImage		= null;
		private String		disableImage	= null;
		private int			focusfontstyle	= 0;
		private long		focusColor		= -1;
	}
	
	/**
	 * Icon shown on a tab, its selected variant, which falls back to the plain icon, and the icon
	 * width scaled to the inner height that layout adds to the tab width.
	 */
	public class IconInfo {
		private Drawable iconImage = null;
		private Drawable iconSelectedImage = null;
		private float iconWidth = 0.0f;
	}

	/**
	 * What m_mHandler handles to re-lay out and repaint.
	 */
	private static int		HANDLER_KEY_REDRAW	= 1;

	/**
	 * Selects the tab with the given id through tabClick without the wait check, then scrolls it
	 * into view once the view has processed pending work. findIndex returns 0 for an unknown id,
	 * so the first tab is selected in that case.
	 */
	public void lu_setid(long tabid) {
		if (m_pView == null) {
			return;
		}
		final int nIndex = findIndex(tabid, -1);
		tabClick(nIndex, false);
		((subView) m_pView).post(new Runnable() {
			@Override
			public void run() {
				try {
					HorizontalScrollView svHorizon = ((subView) m_pView).m_svHorizon;
					// If the tab's right edge lies past the viewport, the tab is scrolled to align
					// with the right side. For example, with scrollX 0, width 300 and rect.right
					// 450 it scrolls to 150. If the content is not wide enough yet, onLayout
					// performs the scroll later.
					if ((svHorizon.getScrollX() + svHorizon.getWidth()) < m_arrInfo[nIndex].rect.right) {
						if (svHorizon.getChildAt(0).getWidth() != 0 && svHorizon.getChildAt(0).getWidth() >= m_arrInfo[nIndex].rect.right) {
							svHorizon.scrollTo(m_arrInfo[nIndex].rect.right - svHorizon.getWidth(), 0);
						} else {
							// the scroll view is not laid out yet; scroll once it is
							m_nScrollOffset = m_arrInfo[nIndex].rect.right;
						}
					} else if (svHorizon.getScrollX() > m_arrInfo[nIndex].rect.left) {
						// A tab that starts left of the viewport is scrolled so its left edge is
						// at the left side.
						svHorizon.scrollTo(m_arrInfo[nIndex].rect.left, 0);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public void lu_setenable(boolean enable) {
		setEnable(enable);
	}

	public boolean lu_getenable() {
		return isEnable();
	}

	public void lu_setbackgroundColor(long bkcolor) {
		this.setBackColor(bkcolor);
	}

	public long lu_getbackgroundColor() {
		return this.getBackColor();
	}

	public void lu_settextColor(long ltextcolor) {
		this.setTextColor(ltextcolor);
	}

	public long lu_gettextColor() {
		return this.getTextColor();
	}

	public void lu_setFontFocusStyle(String style) {
	}

	public void lu_refresh() {
		refresh();
	}

	public void lu_setvisible(boolean bVisible) {
		this.setVisible(bVisible);
	}

	public boolean lu_getvisible() {
		return this.isVisible();
	}

	/**
	 * Tells which part was hit last: 0 for a tab and 1 for the settings button.
	 */
	public long lu_gethitPos() {
		return m_nHitPos;
	}

	/**
	 * Affects only later splits. Existing tabs keep their names and ids until the next re-layout
	 * from data.
	 */
	public void lu_setseparator(String strarg) {
		m_strSeparator = strarg;
	}

	public String lu_getseparator() {
		return m_strSeparator;
	}

	/**
	 * Starts at 1 and becomes the id of the tab at props.m_selIndex in setProperties.
	 */
	public long lu_getid() {
		return m_nSelectedID;
	}

	/**
	 * Returns null when there is no view or no tab is selected.
	 */
	public String lu_gettext() {
		int nIndex = 0;
		if (m_pView == null) {
			return null;
		}
		nIndex = m_nSelectedIndex;
		if (nIndex < 0) {
			return null;
		}
		return m_arrInfo[nIndex].name;
	}

	/**
	 * An unknown id resolves to the first tab because findIndex falls back to index 0.
	 */
	public String lu_getText(long identifier) {
		int nIndex = 0;
		if (m_pView == null) {
			return "";
		}
		nIndex = findIndex(identifier, -1);
		return m_arrInfo[nIndex].name;
	}

	/**
	 * Only repaints. The tab's rect keeps the width from the last layout until refresh or another
	 * re-layout runs.
	 */
	public void lu_setText(long identifier, String text) {
		int nIndex = 0;
		if (m_pView == null) {
			return;
		}
		nIndex = findIndex(identifier, -1);
		m_arrInfo[nIndex].name = getTranslate(m_pContext, text);
		((subView) m_pView).m_tabView.postInvalidate();
	}

	/**
	 * Titles are assigned in order up to the shorter of the tab count and the piece count. Extra
	 * pieces are ignored, and tabs beyond the pieces keep their titles. setTabInfo(false) then
	 * recomputes the widths from the new names.
	 */
	public void lu_settext(String strText) {
		String arrText[] = null;
		int i = 0;
		if (m_pView == null) {
			return;
		}
		arrText = strText.split(m_strSeparator);
		for (i = 0; (i < m_arrInfo.length) && (i < arrText.length); i++)
			m_arrInfo[i].name = getTranslate(m_pContext, arrText[i]);
		((subView) m_pView).setTabInfo(false);
		((subView) m_pView).m_tabView.postInvalidate();
	}

	/**
	 * The padding is always converted. A width or height of 0 or less keeps the current value.
	 * Both images load immediately, so m_pView and m_Imanager must already exist.
	 */
	public void lu_setArrowImage(String imageleftname, String imagerightname, int width, int height, int padding) {
		m_strArrowLeft = null;
		m_strArrowLeft = imageleftname;
		m_strArrowRight = null;
		m_strArrowRight = imagerightname;
		m_nArrowPadding = (int) AxisLayout.sharedLayout().convertToWidth(padding);
		if (width > 0)
			m_nArrowWidth = (int) AxisLayout.sharedLayout().convertToWidth(width);
		if (height > 0)
			m_nArrowHeight = (int) AxisLayout.sharedLayout().convertToHeight(height);

		m_drawableImageArrowLeft = m_Imanager.getImage(((subView) m_pView).getContext(), m_Prop.m_sdHome, m_strArrowLeft);
		m_drawableImageArrowRight = m_Imanager.getImage(((subView) m_pView).getContext(), m_Prop.m_sdHome, m_strArrowRight);
		((subView) m_pView).m_tabView.postInvalidate();
	}
	
	/**
	 * Order info is "<data>\t<head>": the data part sets visibility and order, the head part the
	 * titles. The tab whose id matches the current selection keeps its selection; if none matches
	 * the first tab is selected.
	 */
	private void setTabOrderInfo(String orderInfo) {
		// Blank input leaves everything unchanged, including m_strOrderInfo.
		if (orderInfo == null || orderInfo.trim().length() < 1)
			return;
		m_strOrderInfo = orderInfo;
		String arrInfo[] = orderInfo.split("\t");

		// A string without a tab character is ignored, although it has already been stored in
		// m_strOrderInfo.
		if (arrInfo.length < 2)
			return;

		// Looks for the entry whose id matches the current selection. For example, with data
		// "1:3,1:5" and selected id 5, the loop stops at i = 1.
		String arrLabelInfo[] = arrInfo[0].split(m_strSeparator);
		int i = 0;
		for (i = 0; i < arrLabelInfo.length; i++) {
			String info[] = arrLabelInfo[i].split(TABSEPARATOR_COLON);

			if (m_nSelectedID == Integer.parseInt(info[1])) {
				break;
			}
		}
		
		// When no entry matched, i equals the entry count and the first tab is selected.
		m_nSelectedIndex = i < arrLabelInfo.length ? i : 0;
		// Data goes first because lu_setdata rebuilds the tab records. lu_settext then puts the
		// titles onto those new records.
		lu_setdata(arrInfo[0]);
		lu_settext(arrInfo[1]);
	}

	/**
	 * Applies the order and saves it at once when properties exist. Otherwise the flag stays set
	 * and free saves it.
	 */
	public void lu_setOrderInfo(String strOrder) {
		setTabOrderInfo(strOrder);
		m_bChangeOrderInfo = true;
		
		if (m_Prop != null) {
			saveTabOrderInfo(m_strFormName, m_Prop.m_name, m_strOrderInfo);
			m_bChangeOrderInfo = false;			
		}
	}

	/**
	 * Sends event 141 with four arguments: the number 2, "TAB", the form name, and the control
	 * name, with the INIT suffix when the initial info is requested. The listener is expected to
	 * replace msg.obj with the stored String, and anything else yields null.
	 */
	private String getTabOrderInfo(boolean isInitInfo) {
		String strOrderInfo = null;
		Message msg = new Message();
		msg.what = 141;
		AxisEvents.evArgs ev = new AxisEvents.evArgs();
		ev.m_countObj = 4;
		ev.m_obj = new Object[4];
		ev.m_obj[0] = Integer.valueOf(2);
		ev.m_obj[1] = TABORDER_SAVEKEY;
		ev.m_obj[2] = m_strFormName;
		ev.m_obj[3] = isInitInfo == true ? (m_Prop.m_name +TABORDER_INITKEY) : m_Prop.m_name;
		msg.obj = ev;
		OnObjectEvent(msg, this);
		if (msg.obj != null && (msg.obj instanceof String))
			strOrderInfo = (String) msg.obj;
		else
			strOrderInfo = null;
		return strOrderInfo;
	}

	/**
	 * Sends two 140 events. The first stores strInfo under the given form and control. The second
	 * stores the initial info under m_strFormName and the INIT-suffixed name, so getView can later
	 * tell whether a stored order belongs to the same initial layout.
	 */
	private void saveTabOrderInfo(String strForm, String strControl, String strInfo) {
		Message msg = new Message();
		msg.what = 140;
		AxisEvents.evArgs ev = new AxisEvents.evArgs();
		ev.m_countObj = 5;
		ev.m_obj = new Object[5];
		ev.m_obj[0] = Integer.valueOf(2);
		ev.m_obj[1] = TABORDER_SAVEKEY;
		ev.m_obj[2] = strForm;
		ev.m_obj[3] = strControl;
		ev.m_obj[4] = strInfo;
		msg.obj = ev;
		OnObjectEvent(msg, this);

		msg = new Message();
		msg.what = 140;
		ev = new AxisEvents.evArgs();
		ev.m_countObj = 5;
		ev.m_obj = new Object[5];
		ev.m_obj[0] = Integer.valueOf(2);
		ev.m_obj[1] = TABORDER_SAVEKEY;
		ev.m_obj[2] = m_strFormName;
		ev.m_obj[3] = m_Prop.m_name + TABORDER_INITKEY;
		ev.m_obj[4] = m_strInitialInfo;
		msg.obj = ev;
		OnObjectEvent(msg, this);
	}

	/**
	 * Runs on the looper of the thread that created the control. A redraw message re-lays out the
	 * existing tab records and repaints; lu_setTabWidth sends it.
	 */
	private Handler	m_mHandler			= new Handler() {
											@Override
											public void handleMessage(Message msg) {

												if (msg.what == HANDLER_KEY_REDRAW) {
													((subView) m_pView).setTabInfo(true);
													((subView) m_pView).m_tabView.postInvalidate();
												}
											}
										};

	/**
	 * The subView constructor calls setProperties, which builds the child views, the tab records
	 * and the layout, so the tabs exist once construction returns.
	 */
	public axTab(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		m_pContext = context;
		m_pView = new subView(context, props, rect);
	}

	/**
	 * Root view of the control. It holds the scroll view, with tabView as its content, and keeps
	 * the data and head strings that setTabInfo reads.
	 */
	public class subView extends axBaseLayout {
		private subScrollView			m_svHorizon;
		private tabView					m_tabView;
		private String					m_strData		= null;
		private String					m_strHead		= null;
		private axButton				m_btSetting;

		/**
		 * Total width of the tabs plus any settings button. It is set by a posted runnable after
		 * each layout and used by tabView.onMeasure and by the right-arrow check.
		 */
		private int						m_nTabViewWidth	= 0;
		private int						m_nScrollViewOffset	= 0;

		public subView(Context context, fmProperties.foLayoutProperties props, Rect rect) {
			super(context, props, rect);
			// Insets for the tab class from the shared layout. setProperties replaces them with
			// the object's own insets when getRectInset returns some.
			m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axTab);
			m_nPadding = m_RectInsets.left + m_RectInsets.right;
			setProperties(props);
		}

		/**
		 * Drops every record and the array, so a later drawTab or findIndex needs a new
		 * setTabInfo(true) first.
		 */
		private void freeInfo() {
			int i = 0;
			if (m_arrInfo != null) {
				for (i = 0; i < m_arrInfo.length; i++) {
					m_arrInfo[i] = null;
				}
				m_arrInfo = null;
			}
		}

		@Override
		public boolean isTouchable() {
			return true;
		}

		@Override
		public void setTouchable(boolean b) {

		}

		/**
		 * The order of steps matters. The paints must exist before setTabInfo measures text, the
		 * icon map before setTabInfo reads icon widths, and the child views before the posted
		 * width update and adjustScrollView use them.
		 */
		@SuppressLint("UseSparseArrays")
		@Override
		public void setProperties(fmProperties.foLayoutProperties props) {
			super.setProperties(props);
			int i = 0;
			String infos[] = null;
			String itemImages[] = null;
			Integer arrID[] = null;
			IconInfo tempIconInfo = null;
			m_strArrowLeft = ARROW_LEFT;
			m_strArrowRight = ARROW_RIGHT;
			m_nArrowPadding = AxisLayout.sharedLayout().convertToWidth(ARROW_PADDING);
			m_nArrowWidth = AxisLayout.sharedLayout().convertToWidth(ARROW_WIDTH);
			m_nArrowHeight = AxisLayout.sharedLayout().convertToHeight(ARROW_HEIGHT);

			if (m_Imanager == null)
				m_Imanager = new AxisImageManager();
			if (this.getRectInset() != null) {
				m_RectInsets = this.getRectInset();
				m_nPadding = m_RectInsets.left + m_RectInsets.right;
			}
			// The aux values are cast to int before conversion, so any fraction in the property is
			// dropped.
			m_nTabItemMargin	= (int) AxisLayout.sharedLayout().convertToWidth((int)props.m_auxInfo4);
			m_nTabItemMinWidth	= (int) AxisLayout.sharedLayout().convertToWidth((int)props.m_auxInfo1);

			m_strData = props.m_data;
			m_strHead = props.m_head;
			m_strBackImage = props.m_backImage;
			// A back image name shorter than 5 characters after trimming counts as none.
			if (m_strBackImage != null && m_strBackImage.trim().length() < 5)
				m_strBackImage = null;
			if (m_strBackImage != null) {
				m_strBackImage = m_strBackImage.trim();
				// Derives the state images. "tab.9.png" loses its last 6 characters to give
				// "tab_dn.9.png" and "tab_ds.9.png", while "tab.png" loses 4 to give "tab_dn.png"
				// and "tab_ds.png".
				if(m_strBackImage.contains(".9.png") && m_strBackImage.length() > 6) {
					m_strDownImage = m_strBackImage.substring(0, m_strBackImage.length() - 6) + "_dn.9.png";
					m_strDisableImage = m_strBackImage.substring(0, m_strBackImage.length() - 6) + "_ds.9.png";
				} else {
					m_strDownImage = m_strBackImage.substring(0, m_strBackImage.length() - 4) + "_dn.png";
					m_strDisableImage = m_strBackImage.substring(0, m_strBackImage.length() - 4) + "_ds.png";
				}
			}

			if ((props.m_properties & 0x800L) > 0)
				m_bSetting = true;
			else
				m_bSetting = false;
			
			// Uses the same "data<TAB>head" format that setTabOrderInfo expects, so a stored
			// initial string can be compared with it directly.
			m_strInitialInfo = m_strData + "\t" + m_strHead;

			// A zero-height rect keeps the previous font size.
			if (props.m_rect.height() > 0)
				m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(props.m_fontSize);
			m_textColor = (int) props.m_textColor;
			m_sFontColor = (int) props.m_sTextColor;

			if (m_paintLine == null) {
				m_paintLine = new Paint();
				m_paintLine.setColor(0xFF999999);
				m_paintLine.setAlpha((int) (props.m_alpha / 100 * 255.0F));
			}

			if (m_paintBack == null) {
				m_paintBack = new Paint();
			}

			if (m_paintText == null) {
				m_paintText = new Paint();
			}

			Typeface font = AxisFont.getInstance().getFont(m_Prop.m_fontName, m_Prop.m_fontStyle, 0);
			// Font style 3 with a typeface that is not bold makes the paint draw fake bold text.
			if(m_Prop.m_fontStyle == 3 && !font.isBold()) {
				m_paintText.setFakeBoldText(true);
			}
			m_paintText.setTextAlign(Paint.Align.CENTER);
			m_paintText.setTextSize(m_fontSize);
			m_paintText.setTypeface(font);
			m_paintText.setAntiAlias(true);

			// The child views are created once, and later setProperties calls reuse them.
			if (m_svHorizon == null) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
				m_svHorizon = new subScrollView(getContext());
				m_svHorizon.setLayoutParams(params);
				m_svHorizon.setFadingEdgeLength(0);
				m_svHorizon.setHorizontalScrollBarEnabled(false);
				m_svHorizon.setHorizontalFadingEdgeEnabled(false);
				m_svHorizon.setBackgroundColor(0);
				this.addView(m_svHorizon);
			}
			if (m_tabView == null) {
				m_tabView = new tabView(getContext());
				m_tabView.setBackgroundColor(0);
				m_svHorizon.addView(m_tabView);
			}

			// Reads each entry's id so icons can be keyed by id before the layout runs. Every
			// entry needs an integer after its first colon here, or Integer.parseInt throws.
			infos = m_strData.split(m_strSeparator);
			arrID = new Integer[infos.length];
			for (i = 0; i < infos.length; i++) {
				String arr[] = infos[i].split(":");

				arrID[i] = Integer.parseInt(arr[1]);
			}

			// The i-th item image belongs to the i-th data entry's id, and the map is rebuilt from
			// scratch on every setProperties.
			m_hashIconInfo = new HashMap<>();
			if (m_Prop.m_itemImage == null)
				itemImages = null;
			else
				itemImages = m_Prop.m_itemImage.split(",");
			if(itemImages != null) {
				for ( i = 0; i < itemImages.length; i++) {
					tempIconInfo = new IconInfo();
					if(itemImages[i] != null && itemImages[i].trim().length() > 0) {
						tempIconInfo.iconImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, itemImages[i]);
					} 
					// The icon is scaled to the inner height while keeping its aspect ratio. For
					// example, a height of 40 with insets of 5 and 5 gives 30, so a 64x32 image
					// becomes 60 wide.
					final float iconHeight = m_Rect.height() - (m_RectInsets.top + m_RectInsets.bottom);
					tempIconInfo.iconWidth = tempIconInfo.iconImage == null ? 0 : iconHeight * tempIconInfo.iconImage.getMinimumWidth() / tempIconInfo.iconImage.getMinimumHeight();
					// Looks for a selected icon named with the _dn suffix, using the same suffix
					// rule as the back image. The plain icon is used when none loads.
					if(itemImages[i].length() > 4) {
						String selImage = null;
						if(itemImages[i].contains(".9.png") && itemImages[i].length() > 6) {
							selImage = itemImages[i].substring(0, itemImages[i].length() - 6) + "_dn.9.png";
						} else {
							selImage = itemImages[i].substring(0, itemImages[i].length() - 4) + "_dn.png";
						}
						tempIconInfo.iconSelectedImage = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, selImage);
					}
					if(tempIconInfo.iconSelectedImage == null) {
						tempIconInfo.iconSelectedImage = tempIconInfo.iconImage;
					}
					m_hashIconInfo.put(arrID[i], tempIconInfo);
				}
			}

			// Builds the records, then selects from props.m_selIndex, which must be a valid index
			// into the new array. Finally it scrolls the selected tab into view.
			setTabInfo(true);

			int n = props.m_selIndex;
			m_nSelectedIndex = n;
			m_nSelectedID = m_arrInfo[m_nSelectedIndex].id;

			adjustScrollView();
		}

		/**
		 * fromData true rebuilds the records from the data and head strings, resetting names, ids,
		 * links and visibility. false keeps the records and recomputes rects only for tabs already
		 * marked visible. Both branches end by posting the new tab view width and placing the
		 * settings button.
		 */
		private void setTabInfo(boolean fromData) {
			String infos[] = null;
			String heads[] = null;
			String auxargs[] = null;
			String auxinfos[] = null;
			float itemWidth = 0;
			float totalWidth = 0;
			float sum = 0;
			int i = 0;
			long focusColor = -1;
			int focusFontStyle = 0;
			
			// Horizontal slack added to each tab when there is no minimum width.
			float gapWidth = 0;

			// column mode: every tab gets an equal share of the width
			boolean bScroll = ((m_Prop.m_properties & 0x40L) == 0x40L && m_Prop.m_colCount > 0) ? true : false;

			if (fromData) {
				freeInfo();
				if (m_strData == null || m_strHead == null)
					return;
				infos = m_strData.split(m_strSeparator);
				heads = m_strHead.split(m_strSeparator);

				// Each m_auxStr1 entry is read as "x:fontstyle:color". A parse failure keeps the
				// previous values, and tabs past the last entry inherit the last parsed values
				// because both variables carry across iterations.
				if(m_Prop.m_auxStr1 != null) {
					auxargs = m_Prop.m_auxStr1.split(",");
				}

				m_arrInfo = null;

				m_arrInfo = new tabInfo[infos.length];

				for (i = 0; i < m_arrInfo.length; i++) {
					if(auxargs != null && auxargs.length > i) {
						auxinfos = auxargs[i].split(":");
						try {
							focusFontStyle =  Integer.parseInt(auxinfos[1]);
							focusColor =  Long.parseLong(auxinfos[2]);
						} catch (Exception e) {
						}
						
					}
					m_arrInfo[i] = new tabInfo();
					if(heads.length > i)
						m_arrInfo[i].name = getTranslate(m_pContext, heads[i]);
					else
						m_arrInfo[i].name = "";
					
					m_arrInfo[i].focusfontstyle = focusFontStyle;
					m_arrInfo[i].focusColor = focusColor;
				}

				// New records start visible, so this first pass measures every tab to find the
				// total width and the count.
				if ( !bScroll ) {
					int nCount = 0;
					for (i = 0; i < m_arrInfo.length; i++) {
						if (m_arrInfo[i].visible) {
							m_nlastVisibleId = i;
							float textWidth = m_paintText.measureText(m_arrInfo[i].name);
							int border = (int)(m_RectInsets.left + m_RectInsets.right);
							int n = (int) textWidth + border;
							
							if(m_nTabItemMinWidth > 0) {
								if(m_nTabItemMinWidth < n)
									totalWidth += n;
								else
									totalWidth += m_nTabItemMinWidth;
							} else
								totalWidth += textWidth;
							nCount++;
						}
					}

					// With a minimum width there is no gap. Otherwise leftover width is spread
					// evenly: a width of 400, a total of 250 and 3 tabs give a gap of 50 per tab,
					// plus the insets when isMargin is true. If the text does not fit, each tab
					// gets only its insets.
					if(m_nTabItemMinWidth > 0) {
						gapWidth = 0;
					} else {
						if (totalWidth < m_Rect.width()) {
							if( isMargin() )
								gapWidth = (m_Rect.width() - totalWidth) / nCount + m_RectInsets.left + m_RectInsets.right;
							else
								gapWidth = (m_Rect.width() - totalWidth) / nCount;
						}
						else {
							gapWidth = m_RectInsets.left + m_RectInsets.right;
						}
					}
				} else {
					// Every column gets the same width after the gaps. For example, a width of
					// 400, a margin of 10 and 4 columns give (400 - 30) / 4 = 92.5.
					int nCount = 0;
					nCount = m_Prop.m_colCount;
					itemWidth = ((float) m_Rect.width() - (m_nTabItemMargin*(nCount-1))) / nCount;
					m_nlastVisibleId = m_arrInfo.length - 1;
				}
				
				// Each data entry is "visible:id[:link]". An entry without an id hides that tab
				// and the later ones and stops layout, leaving later tabs without rects.
				for (i = 0; i < infos.length ; i++) {
					String arr[] = infos[i].split(":");
					// Stopping here hides this and the later tabs, which get no rect.
					if (arr.length < 2) {
						for (int j = i; j < m_arrInfo.length; j++)
							m_arrInfo[j].visible = false;
						break;
					}

					// Adds an empty icon entry for an id with no item image, so the width lookup
					// below never gets null.
					m_arrInfo[i].id = Integer.parseInt(arr[1]);
					if(!m_hashIconInfo.containsKey(m_arrInfo[i].id))
						m_hashIconInfo.put(m_arrInfo[i].id, new IconInfo());
					if (arr.length > 2)
						m_arrInfo[i].link = arr[2];

					// Only "1" shows a tab. Any other flag hides it, and a hidden tab keeps a null
					// rect.
					if (arr[0].equals("1")) {
						if (!bScroll) {
							// The custom width is taken from the entry at the same index.
							if ( m_bCustomWidth)
								itemWidth = (int) AxisLayout.sharedLayout().convertToWidth(Float.parseFloat(m_aryTabWidth[i]));
							else {
								float textWidth = m_paintText.measureText(m_arrInfo[i].name);
								
								// The width is the larger of the minimum and text plus insets.
								// With a minimum of 80 and insets of 10, text 60 wide gives 80,
								// while text 90 wide gives 100.
								if(m_nTabItemMinWidth > 0) {
									int border = (int)(m_RectInsets.left + m_RectInsets.right);
									int n = (int) textWidth + border;
									if(m_nTabItemMinWidth >= n)
										itemWidth = (int) m_nTabItemMinWidth;
									else
										itemWidth = (int) n;
								} else {
									// Without a minimum, the width is the text width plus the
									// shared gap plus the icon width.
									itemWidth = textWidth + gapWidth + m_hashIconInfo.get(m_arrInfo[i].id).iconWidth;
								}
							}
						}

						int left = (int) sum;
						m_arrInfo[i].visible = true;
						// A gap rect follows each tab except the last one. With the settings
						// button shown, the last tab also gets a gap rect, but sum advances by 10
						// layout units less.
						if(m_nTabItemMargin > 0) {
							m_arrInfo[i].rect = new Rect(left , 0, (int)(sum+itemWidth), m_Rect.height());
							if(!m_bSetting && (i == m_arrInfo.length -1 || i == m_nlastVisibleId)) {
								m_arrInfo[i].itemMarginRect = new Rect(0, 0, 0, 0);
								sum += itemWidth;
							} else if(m_bSetting && (i == m_arrInfo.length -1 || i == m_nlastVisibleId)) {
								final int settingLineGap = (int)AxisLayout.sharedLayout().convertToWidth(10.0F);
								m_arrInfo[i].itemMarginRect = new Rect((int)(sum+itemWidth), 0, (int)(sum+itemWidth+m_nTabItemMargin), m_Rect.height());
								sum += (itemWidth+m_nTabItemMargin-settingLineGap);
							} else {
								m_arrInfo[i].itemMarginRect = new Rect((int)(sum+itemWidth), 0, (int)(sum+itemWidth+m_nTabItemMargin), m_Rect.height());
								sum += (itemWidth+m_nTabItemMargin);
							}
						} else {
							m_arrInfo[i].rect = new Rect(left , 0, (int)(sum+itemWidth), m_Rect.height());
							m_arrInfo[i].itemMarginRect = new Rect(0, 0, 0, 0);
							sum += itemWidth;
						}
					} else {
						m_arrInfo[i].visible = false;
					}
				}
			} else {
				// Re-layout of the existing records: hidden tabs keep their old rects, while
				// visible ones are re-measured with their current names.
				int nCount = 0;
				if ( !bScroll ) {
					for (i = 0; i < m_arrInfo.length; i++) {
						if (m_arrInfo[i].visible) {
							m_nlastVisibleId = i;
							float textWidth = m_paintText.measureText(m_arrInfo[i].name);
							int border = (int)(m_RectInsets.left + m_RectInsets.right);
							int n = (int) textWidth + border;
							
							if(m_nTabItemMinWidth > 0) {
								if(m_nTabItemMinWidth < n)
									totalWidth += n;
								else
									totalWidth += m_nTabItemMinWidth;
							} else
								totalWidth += textWidth;
							nCount++;
						}
					}

					if(m_nTabItemMinWidth > 0) {
						gapWidth = 0;
					} else {
						if (totalWidth < m_Rect.width()) {
							if( isMargin() )
								gapWidth = (m_Rect.width() - totalWidth) / nCount + m_RectInsets.left + m_RectInsets.right;
							else
								gapWidth = (m_Rect.width() - totalWidth) / nCount;
						}
						else {
							gapWidth = m_RectInsets.left + m_RectInsets.right;
						}
					}
				} else {
					nCount = m_Prop.m_colCount;
					itemWidth = ((float) m_Rect.width() - (m_nTabItemMargin*(nCount-1))) / nCount;
					m_nlastVisibleId = m_arrInfo.length - 1;
				}

				for (i = 0; i < m_arrInfo.length; i++) {
					tabInfo info = m_arrInfo[i];
					if (info.visible) {
						if (!bScroll) {
							if ( m_bCustomWidth)
								itemWidth = (int) AxisLayout.sharedLayout().convertToWidth(Float.parseFloat(m_aryTabWidth[i]));
							else {
								float textWidth = m_paintText.measureText(m_arrInfo[i].name);

								if(m_nTabItemMinWidth > 0) {
									int border = (int)(m_RectInsets.left + m_RectInsets.right);
									int n = (int) textWidth + border;
									if(m_nTabItemMinWidth >= n)
										itemWidth = (int) m_nTabItemMinWidth;
									else
										itemWidth = (int) n;
								} else {
									itemWidth = textWidth + gapWidth + m_hashIconInfo.get(m_arrInfo[i].id).iconWidth;
								}
							}
						}
						m_arrInfo[i].visible = true;
						// A fresh rect is created, so any earlier reference to the old rect no
						// longer tracks the layout.
						m_arrInfo[i].rect = null;
						m_arrInfo[i].rect = new Rect((int) sum, 0, (int)(sum + itemWidth), m_Rect.height());

						if(m_nTabItemMargin > 0) {
							m_arrInfo[i].itemMarginRect = null;
							if(!m_bSetting && (i == m_arrInfo.length -1 || i == m_nlastVisibleId)) {
								m_arrInfo[i].itemMarginRect = new Rect(0, 0, 0, 0);
								sum += itemWidth;
							} else if(m_bSetting && (i == m_arrInfo.length -1 || i == m_nlastVisibleId)) {
								final int settingLineGap = (int)AxisLayout.sharedLayout().convertToWidth(10.0F);
								// The gap rect starts at the tab's right edge and spans
								// m_nTabItemMargin.
								m_arrInfo[i].itemMarginRect = new Rect(m_arrInfo[i].rect.right, 0, (int)(sum+itemWidth+m_nTabItemMargin), m_Rect.height());
								sum += (itemWidth+m_nTabItemMargin-settingLineGap);
							} else {
								m_arrInfo[i].itemMarginRect = new Rect(m_arrInfo[i].rect.right, 0, (int)(sum+itemWidth+m_nTabItemMargin), m_Rect.height());
								sum += (itemWidth+m_nTabItemMargin);
							}
						} else {
							m_arrInfo[i].itemMarginRect = new Rect(0, 0, 0, 0);
							sum += itemWidth;
						}
					}
				}
			}

			// The settings button is square with side m_Rect.height(), so the width reserves that
			// plus one pixel.
			float nTempTabViewWidth = sum;
			if ( m_bSetting )
				nTempTabViewWidth += ( m_Rect.height() + 1 );

			final float _nTabViewWidth = nTempTabViewWidth;
			// The layout changes run on the UI thread after the current work. The runnable returns
			// early when the control has been freed.
			post(new Runnable() {

				@Override
				public void run() {
					if (m_pView == null)
						return;
					m_nTabViewWidth = (int) _nTabViewWidth;
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_nTabViewWidth, m_Rect.height(),
							Gravity.TOP | Gravity.LEFT);
					m_tabView.setLayoutParams(params);
					
					// The first time, it creates the settings button just after the last tab that
					// has a rect, offset by the margin plus one. The button forwards its clicks as
					// this control's events.
					if ( m_btSetting == null && m_bSetting && m_arrInfo != null) {
						fmProperties.foLayoutProperties settingProp = new fmProperties.foLayoutProperties();
						Rect lastItemRect = null;
						for(int i=m_arrInfo.length-1; i>=0 && lastItemRect == null; i--)
							lastItemRect = m_arrInfo[i].rect;
						
						if ( lastItemRect == null ) {
							lastItemRect = new Rect(0, 0, 0, m_Rect.height());
						}
						
						settingProp.m_rect = new Rect(lastItemRect.right+m_nTabItemMargin+1, 0, lastItemRect.right+m_nTabItemMargin+1 + m_Rect.height()-0, m_Rect.height());
						settingProp.m_fontName = m_Prop.m_fontName;
						settingProp.m_alpha = m_Prop.m_alpha;
						settingProp.m_paintColor = m_Prop.m_paintColor;
						settingProp.m_properties = 3L;
						settingProp.m_backImage = m_Prop.m_optionImage;
						settingProp.m_sdHome = m_Prop.m_sdHome;
						m_btSetting = new axButton(getContext(), settingProp, settingProp.m_rect);
						m_btSetting.setOnObjectEventListener(new AxisForm.OnObjectEventListener() {
							@Override
							public void closeView(int nMode, ViewGroup parent) {
							}
							
							@Override
							public boolean attachForm(int nMode, String pFormName) {
								return false;
							}
							
							@Override
							public Message OnObject(Message msg, Object self) {
								// A settings click sets m_nHitPos to 1 and fires event 101 with no
								// link, subject to the wait check.
								if(msg.what == 101) {
									m_nHitPos = 1;
									eventCall(101, null, true);
								}
								return null;
							}
							
							@Override
							public Object getObject(String strName) {
								return null;
							}
							
							@Override
							public boolean getWait() {
								return false;
							}
							
							@Override
							public int createView(Rect _rect, ViewGroup parent) {
								return 0;
							}
						});
						m_tabView.addView(m_btSetting.getView());
					} else if (  m_bSetting && m_arrInfo != null ) {
						Rect lastItemRect = null;
						for(int i=m_arrInfo.length-1; i>=0; i--) {
							lastItemRect = m_arrInfo[i].visible ? m_arrInfo[i].rect : null;
							if ( lastItemRect != null )
								break;
						}
						
						if ( lastItemRect == null ) {
							lastItemRect = new Rect(0, 0, 0, m_Rect.height());
						}
						
						Rect rect = new Rect(lastItemRect.right+m_nTabItemMargin+1, 0, lastItemRect.right+m_nTabItemMargin+1 + m_Rect.height()-0, m_Rect.height());
						m_btSetting.setRect(rect);
					}
				}
			});
		}

		/**
		 * Scrolls the selected visible tab into view. A tab left of the viewport aligns left. A
		 * tab past the right side aligns right: with scrollX 0, a width of 300 and a rect of 250
		 * to 380, the offset is 80.
		 */
		private void adjustScrollView() {
			Rect r = null;
			for (int i = 0; i < m_arrInfo.length; i++) {
				tabInfo info = m_arrInfo[i];
				if ((info.visible) && m_nSelectedIndex == i) {
					r = info.rect;
					break;
				}
			}
			// Nothing happens when the selected tab is hidden or has no rect.
			if (r == null)
				return;

			int left = m_svHorizon.getScrollX();
			int right = m_svHorizon.getScrollX() + m_Rect.width();

			if (left > r.left)
				m_nScrollViewOffset = r.left;
			else if (r.right <= right)
				return;
			else
				m_nScrollViewOffset = r.left + r.width() - m_Rect.width();
			// The scroll is posted so it applies after pending layout. It is skipped once free has
			// cleared the scroll view.
			m_svHorizon.post(new Runnable() {
				@Override
				public void run() {
					if (m_svHorizon == null) {
						return;
					}
					m_svHorizon.scrollTo(m_nScrollViewOffset, 0);
				}
			});
		}

		/**
		 * When disabled, it asks the scroll view's ancestors not to intercept touches. It also
		 * repaints so the disabled images show.
		 */
		@Override
		public void setEnable(boolean b) {
			super.setEnable(b);
			if (m_svHorizon != null) {
				m_svHorizon.requestDisallowInterceptTouchEvent(!b);
			}
			if (m_tabView != null) {
				m_tabView.postInvalidate();
			}
		}
	}

	/**
	 * Tracks whether a scroll is in progress. Each scroll change sets m_bhScrolling and restarts a
	 * 100 ms check, and tabView ignores taps while the flag is set.
	 */
	public class subScrollView extends HorizontalScrollView {
		private final int	SCROLLING_CHECK_PERIOD	= 100;

		private Runnable	m_ScrollingTask			= null;
		private int			m_nScrolledPostinoY		= 0;
		private boolean	   	m_bhScrolling			= false;

		public subScrollView(Context context) {
			super(context);
			this.setHorizontalFadingEdgeEnabled(false);
			m_ScrollingTask = new Runnable() {
				@Override
				public void run() {

					// The flag clears when the check runs with the vertical offset unchanged since
					// the last scroll change.
					if (getScrollY() - m_nScrolledPostinoY == 0) {
						m_bhScrolling = false;
					}
				}
			};
		}

		/**
		 * Applies the pending scroll from lu_setid: scrolling to m_nScrollOffset minus the width
		 * puts that tab's right edge at the viewport's right side. The value is then cleared so it
		 * runs once.
		 */
		@Override
		public void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);

			if (m_nScrollOffset > 0) {
				scrollTo(m_nScrollOffset - getWidth(), 0);
				m_nScrollOffset = 0;
			}
		}

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Each change restarts the delayed check, so the flag clears only 100 ms after the
			// last change.
			m_bhScrolling = false;
			m_nScrolledPostinoY = getScrollY();
			if (m_ScrollingTask != null) {
				m_bhScrolling = true;
				removeCallbacks(m_ScrollingTask);
				postDelayed(m_ScrollingTask, SCROLLING_CHECK_PERIOD);
			}
			
			((subView) m_pView).m_tabView.invalidate();
			// The tab view was invalidated just before this because the arrows are drawn relative
			// to the scroll position.
			super.onScrollChanged(l, t, oldl, oldt);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// After the scroll view handles the event, it is handed to tabView so taps are still
			// detected. A cancel fires event 109.
			boolean returnValue = super.onTouchEvent(ev);

			((subView) m_pView).m_tabView.onTouchEvent(ev);
			if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
				ObjectUtils.eventCall(m_pSelf, 109);
			}
			return returnValue;
		}
	}

	/**
	 * Holds all tabs side by side. Its width comes from m_nTabViewWidth in onMeasure, so it can be
	 * wider than the control and scroll.
	 */
	public class tabView extends FrameLayout {

		public tabView(Context context) {
			super(context);
			setLayoutParams(new FrameLayout.LayoutParams(m_Rect.width(), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
		}

		/**
		 * Draws the tabs first and the arrows over them. A NullPointerException or
		 * IndexOutOfBoundsException ends drawing for that frame without being rethrown.
		 */
		@Override
		public void onDraw(Canvas canvas) {
			try {
				drawTab(canvas);
				drawArrow(canvas);
			} catch (NullPointerException e) {
			} catch (IndexOutOfBoundsException e) {
			}
		}

		/**
		 * DOWN records the tab under the finger and starts a 500 ms long-press message. UP clicks
		 * only if no long press happened, no scroll is active, and the finger lifted inside the
		 * view over the same tab. Down, up and move also fire events 106, 107 and 108.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (!isEnable())
				return false;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Moving outside the view cancels both the press and the long press.
				if ((ev.getX() < 0) || (ev.getX() > getWidth()) || (ev.getY() < 0) || (ev.getY() > getHeight())) {
					m_bPressed = false;
					m_bLongPressed = false;
					m_handlerLongTab.removeMessages(0);
				}
				ObjectUtils.eventCall(m_pSelf, 108);
				break;

			case MotionEvent.ACTION_UP:
				m_bPressed = false;
				m_handlerLongTab.removeMessages(0);
				// Lifting outside the view skips both the click and event 107.
				if ((ev.getX() < 0) || (ev.getX() > getWidth()) || (ev.getY() < 0) || (ev.getY() > getHeight())) {
					break;
				}
				if (m_bLongPressed) {
					m_bLongPressed = false;
				} else {
					// A lift that ends a scroll returns early without a click, so event 107 is not
					// sent and m_nClickedIndex is not reset.
					if (((subView) m_pView).m_svHorizon.m_bhScrolling) {
						return true;
					}
					int nIndex = (int) ev.getX();
					nIndex = findIndex(-1, nIndex);
					// Requires the tab under the lift to match the one recorded on DOWN.
					if (nIndex >= 0 && nIndex == m_nClickedIndex) {
						tabClick(nIndex, true);
					}
				}
				ObjectUtils.eventCall(m_pSelf, 107);
				m_nClickedIndex = -1;
				break;

			case MotionEvent.ACTION_DOWN:
				if (!m_bPressed) {
					m_bPressed = true;
					// Returning true on DOWN keeps the later MOVE and UP events coming to this
					// view.
					m_handlerLongTab.sendEmptyMessageDelayed(0, 500);
					if (((subView) m_pView).m_svHorizon.m_bhScrolling) {
						return true;
					}
					int nIndex = (int) ev.getX();
					m_nClickedIndex = findIndex(-1, nIndex);
				}
				ObjectUtils.eventCall(m_pSelf, 106);
				return true;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				m_bPressed = false;
				m_bLongPressed = false;
				m_handlerLongTab.removeMessages(0);
				m_nClickedIndex = -1;

				break;

			default:
				break;
			}
			return false;
		}

		/**
		 * Loads the arrow images lazily. The height is the configured one or the font size, and
		 * the width is configured or derived from the left image's aspect ratio. Computed sizes
		 * are stored back in the fields, so later frames reuse them.
		 */
		private void drawArrow(Canvas canvas) {
			float fWidth = 0;
			float fHeight = 0;
			
			if ( m_drawableImageArrowLeft == null ) {
				m_drawableImageArrowLeft = m_Imanager.getImage(this.getContext(), m_Prop.m_sdHome, m_strArrowLeft);
			}
			
			if ( m_drawableImageArrowRight == null ) {
				m_drawableImageArrowRight = m_Imanager.getImage(this.getContext(), m_Prop.m_sdHome, m_strArrowRight);
			}

			if ( m_nArrowHeight > 0 ) {
				fHeight = m_nArrowHeight;
			} else {
				fHeight = m_fontSize;
			}
			
			if ( m_nArrowWidth > 0 ) {
				fWidth = m_nArrowWidth;
			} else {
				if(m_drawableImageArrowLeft == null) {
					fWidth = fHeight;
				} else {
					// For example, a height of 20 and a 10x20 image give a width of 10.
					fWidth = fHeight*m_drawableImageArrowLeft.getMinimumWidth()/m_drawableImageArrowLeft.getMinimumHeight();
				}
			}
			
			if ( m_nArrowHeight <= 0 ) {
				m_nArrowHeight = fHeight;
			}
			
			if ( m_nArrowWidth <= 0 ) {
				m_nArrowWidth = fWidth;
			}
			

			// The left arrow shows only after scrolling right, placed at the viewport's left edge,
			// which is scrollX plus padding.
			if (m_drawableImageArrowLeft != null) {
				if (((subView) m_pView).m_svHorizon.getScrollX() > 0) {
					m_drawableImageArrowLeft.setBounds((int) (((subView) m_pView).m_svHorizon.getScrollX() + m_nArrowPadding), (int) (m_Rect.height() - fHeight) / 2, (int) (((subView) m_pView).m_svHorizon.getScrollX() + fWidth + m_nArrowPadding), (int) (m_Rect.height() + fHeight) / 2);
					// m_alpha times 2.55 maps 0 to 100 onto 0 to 255, so 100 gives 255.
					float fAlpha = m_Prop.m_alpha * 2.55F;
					m_drawableImageArrowLeft.setAlpha((int) fAlpha);
					m_drawableImageArrowLeft.draw(canvas);
				}
			}
			
			if (m_drawableImageArrowRight != null) {
				// The right arrow shows while content remains past the viewport's right side.
				if( (((subView) m_pView).m_svHorizon.getScrollX() + m_Rect.width()) < ((subView) m_pView).m_nTabViewWidth ) {
					m_drawableImageArrowRight.setBounds((int) (((subView) m_pView).m_svHorizon.getScrollX() + m_Rect.width() - fWidth - m_nArrowPadding), (int) (m_Rect.height() - fHeight) / 2, (int) (((subView) m_pView).m_svHorizon.getScrollX() + m_Rect.width() - m_nArrowPadding), (int) (m_Rect.height() + fHeight) / 2);
					float fAlpha = m_Prop.m_alpha * 2.55F;
					m_drawableImageArrowRight.setAlpha((int) fAlpha);
					m_drawableImageArrowRight.draw(canvas);
				}
			}
		}

		/**
		 * For each visible tab it picks the images and colors for the selected or normal state. It
		 * draws a background image or a filled rect with a one-pixel outline, paints the gap rect,
		 * then draws the icon and text.
		 */
		private void drawTab(Canvas canvas) {
			int backColor = 0;
			int color = 0;
			int focusCustomStyle = m_Prop.m_fontStyle;
			
			// Returns early only when the records are missing and the view is visible.
			if (m_arrInfo == null && isVisible()) {
				return;
			}

			for (int i = 0; i < m_arrInfo.length; i++) {
				tabInfo info = m_arrInfo[i];
				Rect marginRect = info.itemMarginRect;
				Drawable backImage = null;

				if (info.visible == false)
					continue;

				String backImageName = m_arrInfo[i].backImage == null ? m_strBackImage : m_arrInfo[i].backImage;
				
				String downImageName = m_arrInfo[i].downImage == null ? m_strDownImage : m_arrInfo[i].downImage;
				String disableImageName = m_arrInfo[i].disableImage == null ? m_strDisableImage : m_arrInfo[i].disableImage;

				// The selected tab uses the down image when enabled and the disable image
				// otherwise, falling back to the back image. Each goes through
				// getSelectedTabItemDrawabel, which tries an id-specific name first. Per-tab focus
				// color and style override the defaults when set.
				if (m_nSelectedIndex == i) {
					if (isEnable() && downImageName != null) {
						backImage = getSelectedTabItemDrawabel(info.id, downImageName);
					} else if (disableImageName != null) {
						backImage = getSelectedTabItemDrawabel(info.id, disableImageName);
					}

					if (backImage == null && backImageName != null) {
						backImage = getSelectedTabItemDrawabel(info.id, backImageName);
					}

					backColor = (int)AxisColor.getColor(m_Prop.m_sPaintColor, m_Prop.m_alpha);
					color = (int) (info.focusColor == -1 ? m_sFontColor : info.focusColor);
					focusCustomStyle = info.focusfontstyle == 0 ? m_Prop.m_fontStyle : info.focusfontstyle;
				} else {
					if (isEnable() && backImageName != null) {
						backImage = m_Imanager.getImage(this.getContext(), m_Prop.m_sdHome, backImageName);
					} else if (disableImageName != null) {
						backImage = m_Imanager.getImage(this.getContext(), m_Prop.m_sdHome, disableImageName);
					}
					backColor = m_pView.getBackARGB();
					color = m_textColor;
					focusCustomStyle = m_Prop.m_fontStyle;
				}

				// The background image is inset horizontally by the rect insets, while the plain
				// rect fills the whole tab. Only the first tab gets a left outline, so adjacent
				// tabs share one line.
				if (backImage != null) {
					backImage.setBounds(info.rect.left + m_RectInsets.left, info.rect.top, info.rect.right - m_RectInsets.right, info.rect.bottom);
					float fAlpha = m_Prop.m_alpha * 2.55F;
					backImage.setAlpha((int) fAlpha);
					backImage.draw(canvas);
				} else {
					m_paintBack.setColor(backColor);
					canvas.drawRect(info.rect, m_paintBack);
					if (i == 0) {
						canvas.drawLine(info.rect.left, info.rect.top, info.rect.left, info.rect.bottom - 1, m_paintLine);
					}
					canvas.drawLine(info.rect.left, info.rect.top, info.rect.right - 1, info.rect.top, m_paintLine);
					canvas.drawLine(info.rect.right - 1, info.rect.top, info.rect.right - 1, info.rect.bottom - 1, m_paintLine);
					canvas.drawLine(info.rect.right - 1, info.rect.bottom - 1, info.rect.left, info.rect.bottom - 1, m_paintLine);
				}

				// The gap after a tab uses the unselected images but the current tab's backColor.
				if(marginRect.width() > 0) {
					backImage = null;
					if (isEnable() && backImageName != null) {
						backImage = m_Imanager.getImage(this.getContext(), m_Prop.m_sdHome, backImageName);
					} else if (disableImageName != null) {
						backImage = m_Imanager.getImage(this.getContext(), m_Prop.m_sdHome, disableImageName);
					}

					if(backImage != null) {
						backImage.setBounds(marginRect.left, marginRect.top, marginRect.right, marginRect.bottom);
						float fAlpha = m_Prop.m_alpha * 2.55F;
						backImage.setAlpha((int) fAlpha);
						backImage.draw(canvas);
					} else {
						m_paintBack.setColor(backColor);
						canvas.drawRect(marginRect, m_paintBack);
						if (i == 0) {
							canvas.drawLine(marginRect.left, marginRect.top, marginRect.left, marginRect.bottom - 1, m_paintLine);
						}
						canvas.drawLine(marginRect.left, marginRect.top, marginRect.right - 1, marginRect.top, m_paintLine);
						canvas.drawLine(marginRect.right - 1, marginRect.top, marginRect.right - 1, marginRect.bottom - 1, m_paintLine);
						canvas.drawLine(marginRect.right - 1, marginRect.bottom - 1, marginRect.left, marginRect.bottom - 1, m_paintLine);
					}
				}

				// The icon width is recomputed from the current tab height with the same
				// aspect-ratio rule as in setProperties.
				int verticalMargin = (int)(m_RectInsets.top + m_RectInsets.bottom);
				float availHeight = info.rect.height() - verticalMargin;
				Drawable iconImage = m_hashIconInfo.get(info.id).iconImage;
				float iconWidth = iconImage == null ? 0 : availHeight * iconImage.getMinimumWidth() / iconImage.getMinimumHeight();

				Drawable curIconImage = m_nSelectedIndex == i ? m_hashIconInfo.get(info.id).iconSelectedImage : m_hashIconInfo.get(info.id).iconImage;
				m_paintText.setColor((int) AxisColor.getColor(color, m_Prop.m_alpha));

				if (curIconImage != null) {
					float textWidth = ObjectUtils.getTextWidth(info.name, m_paintText);
					float startX = 0;
					float endX = 0;
					float textStartX = 0;

					// Alignment 1 puts the icon at the tab's left, and 0 centers icon and text
					// together. Any other value puts the icon just before right-aligned text. For
					// centering, with a left of 100, a width of 200, text 80 and an icon 30,
					// startX is 145 and the text starts after 175 plus the interval.
					if( m_Prop.m_headAlignment == 1 ) {
						startX = info.rect.left;
						endX = startX + iconWidth;
					} else if( m_Prop.m_headAlignment == 0 ) {
						startX = info.rect.left + (info.rect.width() - (textWidth + iconWidth)) / 2.0f;
						endX = startX + iconWidth;
					} else {
						startX = info.rect.left + (info.rect.width() - textWidth) - iconWidth - INTERVEL_ICON_TEXT;
						endX = startX + iconWidth;
					}
					textStartX = endX + INTERVEL_ICON_TEXT;

					// With margins, the icon and text shift right by the left inset. The bounds
					// from getDrawableBounds are offset by iconLeft and the top inset.
					if(isMargin()) {
						startX += m_RectInsets.left;
						textStartX += m_RectInsets.left;
						endX = iconWidth + startX - m_RectInsets.right;
						float endY = m_RectInsets.top + availHeight - m_RectInsets.bottom;
						int iconLeft = (int) startX;

						Rect bounds = new Rect(iconLeft, m_RectInsets.top, (int)endX, (int)endY);
						bounds = getDrawableBounds(bounds);
						curIconImage.setBounds(bounds.left+iconLeft, m_RectInsets.top+bounds.top, iconLeft + bounds.right, m_RectInsets.top+bounds.bottom);
						curIconImage.draw(canvas);
						ObjectUtils.drawTextWithInset(canvas, m_paintText, info.name, textStartX, info.rect.top, info.rect.width(), info.rect.height(), m_RectInsets, 1, focusCustomStyle, true);
					} else {
						int iconLeft = (int) startX;
						Rect bounds = new Rect(iconLeft, m_RectInsets.top, (int)(iconWidth+startX), (int) (m_RectInsets.top + availHeight));
						bounds = getDrawableBounds(bounds);
						curIconImage.setBounds(iconLeft + bounds.left, m_RectInsets.top + bounds.top, (int)(startX + bounds.right), m_RectInsets.top + bounds.bottom);
						curIconImage.draw(canvas);
						ObjectUtils.drawText(canvas, m_paintText, info.name, textStartX, 0, info.rect.width(),
								info.rect.height(), 0, 1, true);
					}
				} else {
					if( isMargin() ) {
						ObjectUtils.drawTextWithInset(canvas, m_paintText, info.name, info.rect.left, info.rect.top, info.rect.width(), info.rect.height(), m_RectInsets, m_Prop.m_headAlignment, focusCustomStyle, true);
					} else {
						ObjectUtils.drawText(canvas, m_paintText, info.name, info.rect.left, info.rect.top, info.rect.width(), info.rect.height(), 0, m_Prop.m_headAlignment, true);
					}
				}
			}
		}

		/**
		 * Measures to the tab strip width and control height regardless of the specs, so the
		 * scroll view can scroll past the control width. Children such as the settings button get
		 * the incoming specs.
		 */
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int parentWidth = ((subView) m_pView).m_nTabViewWidth;
			int parentHeight = m_Rect.height();
			setMeasuredDimension(parentWidth, parentHeight);

			for (int i = 0; i < getChildCount(); i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() != View.GONE) {
					measureChild(child, widthMeasureSpec, heightMeasureSpec);
				}
			}
		}
	}

	/**
	 * With an id of 0 or more it finds that id, whether the tab is hidden or not. Otherwise it
	 * hit-tests x against visible tabs. Either way it returns 0 when nothing matches.
	 */
	private int findIndex(long lID, int nPos) {
		int i = 0;

		if (lID >= 0) {
			for (i = 0; i < m_arrInfo.length; i++) {
				if (lID == m_arrInfo[i].id) {
					return i;
				}
			}
		} else {
			for (i = 0; i < m_arrInfo.length; i++) {
				if (!m_arrInfo[i].visible)
					continue;
				// The lower bound subtracts the gap rect's left coordinate, so a tap in the gap
				// before a tab selects that tab. For example, with tabs at 100 to 200 and 210 to
				// 310 and gaps after each, x = 205 fails the first tab and matches the second.
				if ((m_arrInfo[i].rect.left-m_arrInfo[i].itemMarginRect.left) <= nPos && nPos <= m_arrInfo[i].rect.right) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Clears the press state, reloads the font size, re-lays out the existing records, repaints,
	 * and scrolls the selection into view.
	 */
	@Override
	public void refresh() {
		m_bPressed = false;
		m_bLongPressed = false;
		m_handlerLongTab.removeMessages(0);
		m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
	
		m_paintText.setTextSize(m_fontSize);
		if(m_pView != null) {
			((subView) m_pView).setTabInfo(false);
			((subView) m_pView).m_tabView.postInvalidate();
			((subView) m_pView).adjustScrollView();
		}
	}
	
	/**
	 * While clicks are not blocked, it selects the tab, resets the hit position and fires event
	 * 101 with the tab's link. Every call then blocks clicks and sends m_handlerClickDelay a
	 * message 300 ms later.
	 */
	private void tabClick(int nIndex, boolean bWait) {
		if ( !m_bClickEventDisable ){
			m_nSelectedIndex = nIndex;
			m_nSelectedID = m_arrInfo[m_nSelectedIndex].id;

			m_nHitPos = 0;
			eventCall(101, m_arrInfo[nIndex].link, bWait);
			((subView) m_pView).m_tabView.postInvalidate();
		}
		
		m_bClickEventDisable = true;
		m_handlerClickDelay.sendEmptyMessageDelayed(0, 300L);
	}

	/**
	 * Saves any order info that has not been saved yet before the names it needs are released.
	 * Posted runnables check m_pView or m_svHorizon and stop once those are gone.
	 */
	@Override
	public void free() {
		m_mHandler.removeMessages(HANDLER_KEY_REDRAW);
		if (m_bChangeOrderInfo && m_Prop != null) {
			saveTabOrderInfo(m_strFormName, m_Prop.m_name, m_strOrderInfo);
		}
		m_paintText = null;
		m_paintBack = null;
		m_arrInfo = null;
		if (m_Imanager != null) {
			m_Imanager.release();
			m_Imanager = null;
		}

		m_drawableImageArrowLeft = null;
		m_drawableImageArrowRight = null;

		m_strBackImage = null;
		m_strDisableImage = null;
		m_strDownImage = null;

		// The subView's child references are cleared before the base class frees the view.
		if (m_pView != null) {
			((subView) m_pView).freeInfo();
			((subView) m_pView).m_tabView = null;
			((subView) m_pView).m_svHorizon = null;
			((subView) m_pView).m_strData = null;
			((subView) m_pView).m_strHead = null;
		}
		super.free();
	}
	
	/**
	 * Event 143 is expected to come back with the form name in msg.obj.
	 */
	private String getFormName() {
		Message msg = new Message();
		msg.what = 143;
		OnObjectEvent(msg, this);
		return (String) msg.obj;
	}
	
	/**
	 * Changes the defaults only for controls whose setProperties runs afterwards.
	 */
	public static void setArrowImage(String left_img, String right_img, int width, int height, int padding) {
		ARROW_LEFT = left_img;
		ARROW_RIGHT = right_img;
		ARROW_PADDING = padding;
		ARROW_WIDTH = width;
		ARROW_HEIGHT = height;
	}

	/**
	 * With bWait, the event is dropped while getWait is true. A link is attached only when it is
	 * non-empty, and any exception from the listener is discarded.
	 */
	private void eventCall(int nWhat, String link, boolean bWait) {
		try {
			if (bWait)
				if (getWait())
					return;
			Message msg = new Message();
			msg.what = nWhat;
			if ((link != null) && (link.length() > 0))
				msg.obj = link;
			OnObjectEvent(msg, this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Packs m_nHitPos as the single event argument, with arg1 and arg2 set to 0.
	 */
	@Override
	public Message getHitPos() {
		Message msg = new Message();

		msg.arg1 = 0;
		msg.arg2 = 0;

		AxisEvents.evArgs ev = new AxisEvents.evArgs();
		ev.m_countObj = 1;
		ev.m_obj = new Object[1];

		ev.m_obj[0] = m_nHitPos;
		msg.obj = ev;

		return msg;
	}

	@Override
	public View getView() {
		String strOrderInfo = null;
		
		m_strFormName = getFormName();

		// A stored order is applied only when the stored initial info equals this control's. If
		// none is stored, getTabOrderInfo returns null, equals fails, and the view is returned
		// unchanged.
		if( !m_strInitialInfo.equals(getTabOrderInfo(true)) ) {
			return super.getView();
		}
		
		// The current stored order replaces m_strOrderInfo even when it is null.
		strOrderInfo = getTabOrderInfo(false);
		m_strOrderInfo = strOrderInfo;
		if (strOrderInfo != null) {
			setTabOrderInfo(strOrderInfo);
		}

		return super.getView();
	}

	/**
	 * When enabled, it first tries an id-specific name. For example, with id 5, "tab_dn.png" has
	 * its last 7 characters replaced to give "tab_5_dn.png", and "tab_dn.9.png" loses 9 to give
	 * "tab_5_dn.9.png". If that fails, the selected tab's down image is used. When disabled, the
	 * given name is loaded as is.
	 */
	private Drawable getSelectedTabItemDrawabel(int id, String image)
	{
		Drawable selectedImage = null;
		if(isEnable() && image != null) {
			String selImageName = null;
			if(image.contains(".9.png") && image.length() > 6) {
				selImageName = image.substring(0, image.length() - 9) + "_"+id+"_dn.9.png";
			} else {
				selImageName = image.substring(0, image.length() - 7) + "_"+id+"_dn.png";
			}
			selectedImage = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, selImageName);
			if(selectedImage == null) {
				String backImageName = m_arrInfo[m_nSelectedIndex].downImage == null ? m_strDownImage : 
						m_arrInfo[m_nSelectedIndex].downImage;
				selectedImage = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, backImageName);
			}
		} else {
			if(image != null)
				selectedImage = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, image);
		}
		return selectedImage;
	}
	
	/**
	 * This is the unselected text color. The selected color comes from m_sFontColor or the tab's
	 * focusColor.
	 */
	@Override
	public long getTextColor() {
		return m_textColor;
	}

	/**
	 * The color is stored only once the view exists.
	 */
	@Override
	public void setTextColor(long color) {
		if (m_pView != null) {
			m_textColor = (int) color;
			((subView) m_pView).m_tabView.postInvalidate();
		}
	}

	public String lu_getdata() {
		if (m_pView != null) {
			return ((subView) m_pView).m_strData;
		}
	
		return null;
	}

	/**
	 * Replacing the data rebuilds every record, so names are re-read from the head string and
	 * visibility comes from the new flags.
	 */
	public void lu_setdata(String strdata) {
		if (m_pView != null) {
			((subView) m_pView).m_strData = strdata;
			((subView) m_pView).setTabInfo(true);
		}
	}

	/**
	 * An unknown id reports the first tab's visibility.
	 */
	public boolean lu_isTabVisible(long id) {
		int index = 0;
		if (m_pView == null) {
			return false;
		}
		index = findIndex(id, -1);
		if (m_arrInfo != null)
			return m_arrInfo[index].visible;
		else
			return false;
	}

	/**
	 * Re-lays out the existing records, so a tab made visible again gets a fresh rect and its
	 * position shifts the later tabs.
	 */
	public void lu_setTabVisible(long id, boolean bFlag) { 
		int index = 0;
		if (m_pView == null) {
			return;
		}
		index = findIndex(id, -1);
		if (m_arrInfo != null) {
			m_arrInfo[index].visible = bFlag;
		}
		((subView) m_pView).setTabInfo(false);
		((subView) m_pView).m_tabView.postInvalidate();
		((subView) m_pView).adjustScrollView();
	}
	
	/**
	 * true returns the initial "data<TAB>head" string, and false returns the last order set or
	 * loaded.
	 */
	public String lu_getOrderInfo(boolean isInitInfo) {
		if(isInitInfo) {
			return m_strInitialInfo;
		} else {
			return m_strOrderInfo;
		}
	}

	/**
	 * Expects one tab-separated width per tab, such as "80\t120\t100" for three tabs. A different
	 * count is ignored.
	 */
	public void lu_setTabWidth(String strWidth) {
		if (strWidth == null || strWidth.trim().equals(""))
			return;

		String arrWidth[] = strWidth.split("\t");

		if (arrWidth.length != m_arrInfo.length)
			return;

		m_aryTabWidth = arrWidth;

		m_bCustomWidth = true;

		// The re-layout goes through m_mHandler, so it runs on that handler's thread.
		m_mHandler.sendEmptyMessage(HANDLER_KEY_REDRAW);
	}

	/**
	 * Gives one tab its own back image and derives its down and disable names with the same suffix
	 * rule as setProperties. It only repaints, so the tab's rect is unchanged.
	 */
	public void lu_setImage(long id, String image) {
		int index = 0;
		if (m_pView == null || !ObjectUtils.isStringExist(image)) {
			return;
		}
		index = findIndex(id, -1);

		if (m_arrInfo != null) {
			m_arrInfo[index].backImage = image.trim();
			if(image.contains(".9.png") && image.length() > 6) {
				m_arrInfo[index].downImage = image.substring(0, image.length() - 6) + "_dn.9.png";
				m_arrInfo[index].disableImage = image.substring(0, image.length() - 6) + "_ds.9.png";
			} else {
				m_arrInfo[index].downImage = image.substring(0, image.length() - 4) + "_dn.png";
				m_arrInfo[index].disableImage = image.substring(0, image.length() - 4) + "_ds.png";
			}
		}

		((subView) m_pView).m_tabView.postInvalidate();		
	}

}
