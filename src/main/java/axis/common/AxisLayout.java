/*
 * Keeps one shared set of scale factors that map coordinates on a fixed-size design form onto the
 * real display, plus per-control-type insets and content margins. An initializeLayout overload
 * sets the view and form sizes, derives the width and height ratios from them and passes the
 * height ratio to AxisFont; the convert methods then multiply or divide by those ratios. Every
 * static entry point and sharedLayout create the singleton on first use, so a layout read before
 * initialization converts with ratios of 1. The setForm methods later replace one ratio without
 * touching the stored sizes.
 */
package axis.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;

import java.util.HashMap;

public class AxisLayout {
	
	/**
	 * Display pixels per form unit across; every width conversion and setGridCellMargin multiplies
	 * by it.
	 */
	private float m_fWidthRatio = 1.0f;
	/**
	 * Display pixels per form unit down; it is also the value handed to AxisFont.
	 */
	private float m_fHeightRatio = 1.0f;
	private float m_fMinRatio = 1.0f;
	/**
	 * Mean of the two ratios, e.g. width 1.5 and height 2.0 give 1.75.
	 */
	private float m_fMidRatio = 1.0f;
	private float m_fMaxRatio = 1.0f;
	
	/**
	 * Form size from the most recent initializeLayout.
	 */
	private int m_nFormWidth = 0;
	private int m_nFormHeight = 0;
	/**
	 * View size, returned by getWidth and getHeight; the Activity overload sets it equal to the
	 * display size.
	 */
	private int m_nViewWidth = 0;
	private int m_nViewHeight = 0;
	
	private int m_nDisplayWidth = 0;
	private int m_nDisplayHeight = 0;
	/**
	 * Full metrics height before the status bar is taken off, set once.
	 */
	private int m_nDisplayOrgHeight = 0;
	
	/**
	 * Stored only by setScreenSize; no ratio or conversion reads it.
	 */
	private int m_nScreenHeight = 0;
	private int m_nScreenWidth = 0;
	
	/**
	 * Already in pixels, scaled when set.
	 */
	private int m_nGridCellMargin = 0;
	
	/**
	 * Insets are held already scaled by the ratios in force when they were stored.
	 */
	private HashMap<AxClassType,Rect> m_hashInset = new HashMap<AxisLayout.AxClassType, Rect>();
	private HashMap<AxClassType,Integer> m_hashMargin = new HashMap<AxisLayout.AxClassType, Integer>();
	private static AxisLayout singleton;
	
	/**
	 * Runs while the ratios are still 1.0, so these zero insets stay zero; types left out here,
	 * such as axBox, get no inset entry and getInsetsOfObject returns null for them.
	 */
	private AxisLayout() {
		setInsetsOfObject(AxClassType.axButton, new Rect(0, 0, 0, 0));
		setInsetsOfObject(AxClassType.axCheck, new Rect(0, 0, 0, 0));
		setInsetsOfObject(AxClassType.axRadio, new Rect(0, 0, 0, 0));
		setInsetsOfObject(AxClassType.axCombo, new Rect(0, 0, 0, 0));
		setInsetsOfObject(AxClassType.axEdit, new Rect(0, 0, 0, 0));
		setInsetsOfObject(AxClassType.axTab, new Rect(0, 0, 0, 0));
		setInsetsOfObject(AxClassType.axLabel, new Rect(0, 0, 0, 0));
		setInsetsOfObject(AxClassType.axOutput, new Rect(0, 0, 0, 0));
		setInsetsOfObject(AxClassType.axGrid, new Rect(0, 0, 0, 0));
		setInsetsOfObject(AxClassType.axGridEx, new Rect(0, 0, 0, 0));
		setInsetsOfObject(AxClassType.axTable, new Rect(0, 0, 0, 0));
		
		setContentMargin(AxClassType.axCheck, 0);
		setContentMargin(AxClassType.axRadio, 0);
	}

	/**
	 * Takes the view size in pixels directly and leaves the display size fields untouched.
	 * Example: 1080x1920 against a 720x1280 form gives width and height ratios of 1.5. A zero form
	 * dimension makes that ratio infinite under float division.
	 */
	public static void initializeLayout(int displayWidth, int displayHeight, int formWidth, int formHeight) {
		if (singleton == null) {
			singleton = new AxisLayout();
		}
		singleton.m_nViewWidth = displayWidth;
		singleton.m_nViewHeight = displayHeight;
		
		singleton.m_fWidthRatio = (float)displayWidth/(float)formWidth;
		singleton.m_fHeightRatio = (float)displayHeight/(float)formHeight;
		
		singleton.m_fMinRatio = Math.max(singleton.m_fHeightRatio, singleton.m_fWidthRatio);
		singleton.m_fMidRatio = (singleton.m_fHeightRatio + singleton.m_fWidthRatio)/2;;
		singleton.m_fMaxRatio = Math.min(singleton.m_fHeightRatio, singleton.m_fWidthRatio);
		singleton.m_nFormHeight = formHeight;
		singleton.m_nFormWidth = formWidth;
		// Only the height ratio drives font scaling.
		AxisFont.getInstance().setFontHeightRatio(singleton.m_fHeightRatio);
	}
	
	public static void initializeLayout(Activity activity,int formWidth, int formHeight) {
		if (singleton == null) {
			singleton = new AxisLayout();
		}
		
		// Looks the platform status bar height resource up by name; its pixel size comes off the
		// usable height below.
		int resourceId =  activity.getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		int status_bar_height = activity.getResources().getDimensionPixelSize(resourceId);
	
		singleton.m_nDisplayWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// Keeps the full height before any status bar subtraction.
		singleton.m_nDisplayOrgHeight = activity.getResources().getDisplayMetrics().heightPixels;
		
		// On extra-large screens the status bar is subtracted only when the API level equals 12;
		// other screens always lose it. Example: a phone 1920 pixels high with a 75-pixel bar gets
		// 1845.
		if (isTablet(activity))
		{
			if(Build.VERSION.SDK_INT == 12)	
				singleton.m_nDisplayHeight = activity.getResources().getDisplayMetrics().heightPixels - status_bar_height;
			else	
				singleton.m_nDisplayHeight = activity.getResources().getDisplayMetrics().heightPixels;
			
		}
		else
		{			   
			singleton.m_nDisplayHeight = activity.getResources().getDisplayMetrics().heightPixels-status_bar_height;
		}
		
		
		singleton.m_nViewHeight = singleton.m_nDisplayHeight;
		singleton.m_nViewWidth = singleton.m_nDisplayWidth;

		singleton.m_fWidthRatio = (float)singleton.m_nDisplayWidth/(float)formWidth;
		singleton.m_fHeightRatio = (float)singleton.m_nDisplayHeight/(float)formHeight;

		singleton.m_fMinRatio = Math.max(singleton.m_fHeightRatio, singleton.m_fWidthRatio);
		singleton.m_fMidRatio = (singleton.m_fHeightRatio + singleton.m_fWidthRatio)/2;;
		singleton.m_fMaxRatio = Math.min(singleton.m_fHeightRatio, singleton.m_fWidthRatio);
		singleton.m_nFormHeight = formHeight;
		singleton.m_nFormWidth = formWidth;
		AxisFont.getInstance().setFontHeightRatio(singleton.m_fHeightRatio);
	}
	
	// Only extra-large screen layouts count as tablets
	public static boolean isTablet(Context context) {
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD )
		{
			return false;
		}
		
		// Size values share the low bits of screenLayout, so the AND with XLARGE (4) tests one
		// bit: a large layout (3) gives 0 and is not a tablet.
		return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_XLARGE) ==
	            Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	/**
	 * Form units to view pixels; convertToFormWidth undoes it, e.g. 100 at ratio 1.5 gives 150 and
	 * back to 100.
	 */
	public float convertToWidth(float formWidth) {
		return formWidth * m_fWidthRatio;
	}
	
	public float convertToHeight(float formHeight) {
		return formHeight * m_fHeightRatio;
	}
	
	public float convertToFormWidth(float viewWidth) {
		return viewWidth / m_fWidthRatio;
		
	}
	
	public float convertToFormHeight(float viewHeight) {
		return viewHeight / m_fHeightRatio;
	}
	
	/**
	 * Each edge is multiplied and then truncated toward zero; a null rect comes back as null.
	 */
	public Rect convertToRect(Rect dest) {
		if (dest == null) return null;
		
		return new Rect( (int)(dest.left * m_fWidthRatio), 
								(int)(dest.top * m_fHeightRatio), 
								(int)(dest.right *  m_fWidthRatio), 
								(int)(dest.bottom * m_fHeightRatio));
	}
	
	/**
	 * Truncating on both trips can lose a pixel: 11 times 1.5 gives 16, and 16 divided by 1.5
	 * gives 10, not 11.
	 */
	public Rect convertToFormRect(Rect dest) {
		if (dest == null) return null;

		return new Rect( (int)(dest.left / m_fWidthRatio), 
								(int)(dest.top / m_fHeightRatio), 
								(int)(dest.right /  m_fWidthRatio), 
								(int)(dest.bottom / m_fHeightRatio));
	}
	
	public int getGridCellMargin() {
		return m_nGridCellMargin;
	}
	
	/**
	 * Scaled by the width ratio in force at call time; a later initializeLayout does not rescale
	 * it, so set it after initialization.
	 */
	public void setGridCellMargin(int margin) {
		m_nGridCellMargin = (int) convertToWidth(margin);
	}
	
	/**
	 * Scaled by the ratios in force at call time and kept as a new Rect; a null inset stores null.
	 */
	public void setInsetsOfObject(AxClassType type, Rect inset) {
		m_hashInset.put(type, convertToRect(inset));
	}
	
	/**
	 * Returns the stored Rect itself, or null for a type never set.
	 */
	public Rect getInsetsOfObject(AxClassType type) {
		if ( m_hashInset.containsKey(type) ) {
			return m_hashInset.get(type);
		}
		return null;
	}
	
	/**
	 * Unlike insets and the grid margin, this value is stored unscaled.
	 */
	public void setContentMargin(AxClassType type, int margin) {
		m_hashMargin.put(type, margin);
	
	}
	
	/**
	 * Types never set give 0.
	 */
	public int getContentMargin(AxClassType type) {
		if ( m_hashMargin.containsKey(type) ) {
			return m_hashMargin.get(type);
		}
		
		return 0;
	}
	
	public float getHeightRatio() {
		return m_fHeightRatio;
	}
	
	public float getWidthRatio() {
		return m_fWidthRatio;
	}
	
	public float getMinRatio(){
		return m_fMinRatio;
	}
	
	public float getMidRatio(){
		return m_fMidRatio;
	}
	
	public float getMaxRatio(){
		return m_fMaxRatio;
	}
	
	public int getWidth() {
		return m_nViewWidth;
	}
	
	public int getHeight() {
		return m_nViewHeight;
	}
	
	public int getFormWidth() {
		return m_nFormWidth;
	}
	
	public int getFormHeight() {
		return m_nFormHeight;
	}
	
	public int getDisplayWidth() {
		return m_nDisplayWidth;
	}
	
	public int getDisplayHeight() {
		return m_nDisplayHeight;
	}
	public int getOrgHeight() {
		return m_nDisplayOrgHeight;
	}

	/**
	 * Updates only the display size; view size and ratios keep their values. The original height
	 * is filled only while still 0, so the first call fixes it.
	 */
	public static void setDisplaySize(int width, int height) {
		if (singleton == null) {
			singleton = new AxisLayout();
		}
		singleton.m_nDisplayHeight = height;
		singleton.m_nDisplayWidth = width;
		if(singleton.m_nDisplayOrgHeight == 0)
			singleton.m_nDisplayOrgHeight = height;
	}
	
	/**
	 * Creates an unscaled layout if no initializeLayout has run yet.
	 */
	public static AxisLayout sharedLayout(){
		if ( null == singleton ) {
			singleton = new AxisLayout();
		}
		
		return singleton;
	}
	
	public enum AxClassType {
		axBox,
		axButton,
		axCheck,
		axCombo,
		axEdit,
		axGrid,
		axGridEx,
		axImageView,
		axLabel,
		axOutput,
		axRadio,
		axTab,
		axTable,
		axWebView,
		axObject
		
	}

	/**
	 * Recomputes the height ratio from the stored view height and the given form height, then
	 * refreshes AxisFont; the stored form height is left as it was.
	 */
	public void setFormHeight(int m_nFormHeight) {
		m_fHeightRatio = (float)m_nViewHeight/(float)m_nFormHeight;
		m_fMinRatio = Math.max(m_fHeightRatio, m_fWidthRatio);
		m_fMidRatio = (m_fHeightRatio + m_fWidthRatio)/2;;
		m_fMaxRatio = Math.min(m_fHeightRatio, m_fWidthRatio);
		AxisFont.getInstance().setFontHeightRatio(m_fHeightRatio);
	}
	
	/**
	 * Width counterpart of setFormHeight; it does not notify AxisFont, whose scaling follows the
	 * height ratio only.
	 */
	public void setFormWidth(int m_nFormWidth) {
		m_fWidthRatio = (float)m_nViewWidth/(float)m_nFormWidth;
		m_fMinRatio = Math.max(m_fHeightRatio, m_fWidthRatio);
		m_fMidRatio = (m_fHeightRatio + m_fWidthRatio)/2;;
		m_fMaxRatio = Math.min(m_fHeightRatio, m_fWidthRatio);
	}
	
	/**
	 * Like setFormHeight, but the view height comes from the argument and neither size is stored.
	 */
	public void setFormLandHeightwithViewHeight(int m_nFormHeight, float m_nViewHeight) {
		m_fHeightRatio = (float)m_nViewHeight/(float)m_nFormHeight;
		m_fMinRatio = Math.max(m_fHeightRatio, m_fWidthRatio);
		m_fMidRatio = (m_fHeightRatio + m_fWidthRatio)/2;;
		m_fMaxRatio = Math.min(m_fHeightRatio, m_fWidthRatio);
		AxisFont.getInstance().setFontHeightRatio(m_fHeightRatio);
	}
	
	/**
	 * Width counterpart of the method above, again without an AxisFont update.
	 */
	public void setFormLandWidthwithViewWidth(int m_nFormWidth, float m_nViewWidth) {
		m_fWidthRatio = (float)m_nViewWidth/(float)m_nFormWidth;
		m_fMinRatio = Math.max(m_fHeightRatio, m_fWidthRatio);
		m_fMidRatio = (m_fHeightRatio + m_fWidthRatio)/2;;
		m_fMaxRatio = Math.min(m_fHeightRatio, m_fWidthRatio);
	}
	
	
	public int getScreenWidth() {
		return m_nScreenWidth;
	}

	public int getScreenHeight() {
		return m_nScreenHeight;
	}
	
	/**
	 * Kept for callers; no conversion reads these values.
	 */
	public void setScreenSize(int nScreenWidth, int nScreenHeight)
	{
		m_nScreenWidth = nScreenWidth;
		m_nScreenHeight = nScreenHeight;
	}
}
