/*
 * Static helpers shared by the chart code. They parse numbers, colours and delimited strings,
 * produce current date and time strings, and read and write string preferences. They also place
 * views in design-scaled or pixel coordinates, measure the screen, find resource ids by
 * reflection, search TreeNode trees and load PNG drawables from assets. The class holds no fields,
 * so calls share no state. parseColor builds on parseHex, parseIntSafe on parseDoubleSafe and
 * loadImage on loadImageFromAssets, and formatColorHex writes the eight-digit lowercase hex form
 * that parseColor's eight-character branch reads back.
 */
package app.chart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.cache.TreeNode;
import app.chart.draw.ChartPoint;
import app.chart.draw.ChartRect;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ChartUtil {
	public ChartUtil(){}
	
	
	/**
	 * Appends the pieces of data between separators to destStr and returns how many were added.
	 * Empty pieces before or between separators are kept, but an empty piece after the last
	 * separator is not: "a,,b," with "," gives "a", "", "b" and returns 3. A string without the
	 * separator is added whole as one piece. Each cut skips one character past the match.
	 */
	public static int splitInto(String data, ArrayList<String> destStr, String quote){
		int iCount = 0;
		int idx = data.indexOf(quote);
		
		if(idx < 0) {
			destStr.add(data);
			iCount = 1;
		} else {
			while(idx >= 0) {
				destStr.add(data.substring(0, idx));
				iCount++;
				idx++;
				data = data.substring(idx);
				idx = data.indexOf(quote);
				if (idx < 0) {
					if(data.length() > 0) {
						destStr.add(data.substring(0, data.length()));
						iCount++;
					}
				}
			}
		}
		return iCount;
	}
	
	/**
	 * Returns 0.0 for an empty string. A leading '.' gets a "0" in front and a leading '+' is
	 * dropped before parsing. Any other malformed text makes Double.parseDouble throw
	 * NumberFormatException.
	 */
	public static double parseDoubleSafe(String num) {
		if(num.length() <= 0)
			return 0.0;
		char ch = num.charAt(0);
		if(ch == '.') num = "0" + num;
		else if(ch == '+') num = num.substring(1);
		return Double.parseDouble(num);
	}

	public static float parseFloatSafe(String num) {
		if(num.length() <= 0)
			return (float)0.0;
		char ch = num.charAt(0);
		if(ch == '.') num = "0" + num;
		else if(ch == '+') num = num.substring(1);
		return Float.parseFloat(num);
	}

	/**
	 * The input is trimmed first, and an empty result returns 0.
	 */
	public static int parseIntSafe(String num2) {
		String num = num2.trim();
		if(num.length() <= 0)
			return 0;
		// A decimal whose value is zero, such as "0.00", is cut at the dot to "0". A non-zero
		// decimal such as "1.5" keeps its dot and makes Integer.parseInt throw.
		if(num.indexOf('.') > 0 && parseDoubleSafe(num) == 0.0)
			num = num.substring(0, num.indexOf('.'));
		char ch = num.charAt(0);
		// The sign character is removed before parsing, so "-5" and "+5" both return 5.
		if((ch == '+') || (ch == '-')) return Integer.parseInt(num.substring(1));
		else return Integer.parseInt(num);
	}
	
	/**
	 * Checks the substrings in this order and returns the code of the first one found, 0 to 50 in
	 * steps of ten. A name with none of them returns -1.
	 */
	public static int getViewType(String viewName) {
		int vtype = -1;
		if(viewName.indexOf("chartview") >= 0)			vtype = 0;
		else if(viewName.indexOf("view_manager") >= 0)	vtype = 10;
		else if(viewName.indexOf("chart_region") >= 0)	vtype = 20;
		else if(viewName.indexOf("indicator") >= 0)		vtype = 30;
		else if(viewName.indexOf("estimate") >= 0)		vtype = 40;
		else if(viewName.indexOf("assistance") >= 0)	vtype = 50;
		return vtype;
	}
	
	/**
	 * Formats with the device's default time zone, unlike getCurrentTime.
	 */
	public static String getCurrentDate() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(cal.getTime());
	}
	
	public static String getCurrentTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		// The time string is always taken in the Asia/Seoul zone, whatever the device zone is.
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		return sdf.format(date);
	}
	
	/**
	 * Returns "" when the key has never been saved.
	 */
	final public static String getPreference(Context context, String preferenceName, String key){
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		return pref.getString(key, "");
	}
	
	final public static void savePreference(Context context, String preferenceName, String key, String value){
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString(key, value);
		// commit writes synchronously, and its success flag is ignored.
		prefEditor.commit();
	}

	
	/**
	 * Sizes and margins are given in design units and converted by ScreenScale.toDesignScaled,
	 * with true for the horizontal values and false for the vertical ones. The view is sized and
	 * offset from the top-left of a FrameLayout parent.
	 */
	public static void placeViewAbsolute(View view, int px, int py, int width, int height){
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int)ScreenScale.toDesignScaled(width, true),
				(int)ScreenScale.toDesignScaled(height, false),
				Gravity.TOP);
		lp.setMargins((int)ScreenScale.toDesignScaled(px, true), (int)ScreenScale.toDesignScaled(py, false), 0,0);
		view.setLayoutParams(lp);
		// Lays the view out at once at the same scaled bounds, so it shows in place before the
		// parent's next layout pass.
		view.layout((int)ScreenScale.toDesignScaled(px, true), (int)ScreenScale.toDesignScaled(py, false), 
				(int)ScreenScale.toDesignScaled(px, true)+(int)ScreenScale.toDesignScaled(width, true),
				(int)ScreenScale.toDesignScaled(py, false)+(int)ScreenScale.toDesignScaled(height, false));
	}
	
	/**
	 * Same scaling as placeViewAbsolute but with LinearLayout params, and without an immediate
	 * layout call.
	 */
	public static void placeViewLinear(View view, int px, int py, int width, int height){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int)ScreenScale.toDesignScaled(width, true),
				(int)ScreenScale.toDesignScaled(height, false),
				Gravity.TOP);
		lp.setMargins((int)ScreenScale.toDesignScaled(px, true), (int)ScreenScale.toDesignScaled(py, false), 0,0);
		view.setLayoutParams(lp);
	}

	/**
	 * Uses the rect's values as they are, without ScreenScale, truncated to int.
	 */
	public static void placeViewInRect(View view, ChartRect rect) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int)rect.width,
				(int)rect.height,
				Gravity.TOP);
		lp.setMargins((int)rect.left, (int)rect.top, 0,0);
		view.setLayoutParams(lp);
	}
	
	/**
	 * Returns the display width when horizontal is true, otherwise the display height. Only the
	 * height is adjusted.
	 */
	public static int getScreenSize(Context context, boolean includeFrame, boolean includeTitlePanel, boolean horizontal)
    {
        int nWidth, nHeight;
        Display display;
        DisplayMetrics displayMetrics;
        
        // Both branches run identical code, so includeFrame does not change the result.
        if(includeFrame) {
            display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            nWidth = display.getWidth();
            nHeight = display.getHeight();
            if(!includeTitlePanel) {
            	// The 48-pixel cut applies only on the API level named HONEYCOMB_MR1.
            	if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            		nHeight -= 48;
            	}
            } else if(isNavBarShown(context)) {
            	if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            		nHeight -= 48;
            	}
            } else {
            	// isNavBarShown returns false, so includeTitlePanel always leads here. It removes
            	// 25 density-independent pixels, for example 50 pixels at density 2.0.
            	nHeight -= (25.0f *displayMetrics.density);
            }
            
        }
        else {
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            nWidth = display.getWidth();
            nHeight = display.getHeight();
            if(!includeTitlePanel) {
            	if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            		nHeight -= 48;
            	}
            } else if(isNavBarShown(context)) {
            	if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            		nHeight -= 48;
            	}
            } else {
            	nHeight -= (25.0f *displayMetrics.density);
            }
        }
        if(horizontal)
            return nWidth;
        else
            return nHeight;
    }
	
	/**
	 * Always returns false whatever the context.
	 */
	public static boolean isNavBarShown(Context context) {		
		return false;
	}
	
	public static double distance(ChartPoint src, ChartPoint dst) {
		return Math.sqrt(Math.pow(src.pointX - dst.pointX, 2) + Math.pow(src.pointY - dst.pointY, 2));
	}

	/**
	 * Looks up the app's generated R class by reflection and reads an int field from one of its
	 * nested classes. For example, resource name "drawable" and variable "icon" read
	 * R$drawable.icon. Returns 0 when the class or field is missing or reflection fails; the
	 * exception is printed.
	 */
	public static int getResourceId(String pPackageName, String pResourcename, String pVariableName)
    {
		int retId = 0;
        try
        {
            Class<?> classes[] = Class.forName(pPackageName + ".R").getClasses();
            Class<?> desiredClass = null;

            // Nested class names have the form "package.R$drawable", so index 1 of the split on
            // '$' is the resource type.
            for (int i = 0; i < classes.length; i++)
                if (classes[i].getName().split("\\$")[1].equals(pResourcename))
                {
                    desiredClass = classes[i];
                    break;
                }

            if (desiredClass != null)
                retId = desiredClass.getField(pVariableName).getInt(desiredClass);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }

        return retId;
    }
	
	/**
	 * Depth-first search: true as soon as this node or any descendant reports isSelected, false
	 * after the whole subtree is checked.
	 */
	public static boolean hasFlaggedNode(TreeNode node) 
	{
		if(node.isSelected()) return true;
		
		if(node.hasChildren())
		{
			for(int i = 0; i < node.getChildCount(); i++)
			{
				if(hasFlaggedNode(node.getChild(i)))
					return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Same depth-first search as hasFlaggedNode, but it tests isActive.
	 */
	public static boolean hasMarkedNode(TreeNode node) 
	{
		if(node.isActive()) return true;
		
		if(node.hasChildren())
		{
			for(int i = 0; i < node.getChildCount(); i++)
			{
				if(hasMarkedNode(node.getChild(i)))
					return true;
			}
		}
		return false;
		
	}
	
	/**
	 * Accepts an optional leading '-' followed by digits only. "-12" passes, while "1.5", "", null
	 * and "-" fail. Character.isDigit also accepts non-ASCII digits.
	 */
	public static boolean isNumeric(String val) 
	{
		if(val == null) return false;
		if(val.length() < 1) return false;
		// This check stops a lone "-" from passing the loop below.
		if(val.length() == 1 && !Character.isDigit(val.charAt(0))) return false;
		
		for (int i = 0 ; i < val.length(); i++)
		{
			if(i==0 && val.charAt(i) == '-') continue;
			if(!Character.isDigit(val.charAt(i))) return false;
		}
			
		return true;
	}
	
	public static Drawable loadImage(Context context, String path) {
		return loadImageFromAssets(context, path, true);
	}

	/**
	 * Opens "<path>.png" from assets, under the "image/" folder when upfolder is true. Returns
	 * null when the asset cannot be opened.
	 */
	public static Drawable loadImageFromAssets(Context context, String path, boolean upfolder) {
		Drawable draw = null;
		try {
			if(upfolder) {
				InputStream is = context.getResources().getAssets().open("image/"+path+".png");
				draw = Drawable.createFromStream(is, null);
				is.close();
			}else {
				InputStream is = context.getResources().getAssets().open(path+".png");
				draw = Drawable.createFromStream(is, null);
				is.close();
			}
		}catch(IOException e) {
			e.printStackTrace();
		}
		return draw;
	}
	/**
	 * Reads from the last character with place values 1, 16, 256 and so on: "1f" gives 15 + 1*16 =
	 * 31. An empty string gives 0.
	 */
	public static int parseHex(String hex){
		int dec = 0;
		if(hex.length() == 0)
			return dec;
		
		int decInc = 1;
		for(int i=hex.length()-1; i>=0; i--, decInc*=16){
			int val = 0;
			switch(hex.charAt(i)){
			case 'a' : val = 10; break;
			case 'b' : val = 11; break;
			case 'c' : val = 12; break;
			case 'd' : val = 13; break;
			case 'e' : val = 14; break;
			case 'f' : val = 15; break;
			// Every character other than the lowercase letters a to f is read as its char code
			// minus '0'.
			default : val = (int)(hex.charAt(i) - 48); break;
			}
			dec += val * decInc;
		}
		return dec;
	}
	
	/**
	 * Chooses the format by length. Twelve decimal digits are read as three-digit ARGB fields, so
	 * "255000128064" gives alpha 255, red 0, green 128, blue 64. Nine decimal digits are read as
	 * RGB. Eight hex digits are AARRGGBB, and six are RRGGBB.
	 */
	public static int parseColor (String numeric){
		// The nine- and six-character forms OR into this value and stay fully opaque. Any other
		// length returns opaque black.
		int color = 0xff000000;
		if(numeric.length() == 12){
			color = Integer.parseInt(numeric.substring(0, 3)) << 24;
			color |= Integer.parseInt(numeric.substring(3, 6)) << 16;
			color |= Integer.parseInt(numeric.substring(6, 9)) << 8;
			color |= Integer.parseInt(numeric.substring(9, 12));
		} else if(numeric.length() == 10){
			// For ten characters, the first two are skipped and the rest is read as AARRGGBB hex.
			color = ChartUtil.parseHex(numeric.substring(2, 4)) << 24;
			color |= ChartUtil.parseHex(numeric.substring(4, 6)) << 16;
			color |= ChartUtil.parseHex(numeric.substring(6, 8)) << 8;
			color |= ChartUtil.parseHex(numeric.substring(8, 10));
		} else if(numeric.length() == 9){
			color |= Integer.parseInt(numeric.substring(0, 3)) << 16;
			color |= Integer.parseInt(numeric.substring(3, 6)) << 8;
			color |= Integer.parseInt(numeric.substring(6, 9));
		} else if(numeric.length() == 8){
			color = ChartUtil.parseHex(numeric.substring(0, 2)) << 24;
			color |= ChartUtil.parseHex(numeric.substring(2, 4)) << 16;
			color |= ChartUtil.parseHex(numeric.substring(4, 6)) << 8;
			color |= ChartUtil.parseHex(numeric.substring(6, 8));
		} else if(numeric.length() == 6){
			color |= ChartUtil.parseHex(numeric.substring(0, 2)) << 16;
			color |= ChartUtil.parseHex(numeric.substring(2, 4)) << 8;
			color |= ChartUtil.parseHex(numeric.substring(4, 6));
		}
		return color;
	}
	
	/**
	 * Always gives eight lowercase hex digits, so 0xff000000 becomes "ff000000".
	 */
	public static String formatColorHex(int colorHex){
		return String.format("%08x", colorHex);
	}
	
	/**
	 * Converts a date string from one SimpleDateFormat pattern to another, for example from
	 * "yyyyMMdd" to "yyyy-MM-dd". When parsing fails, src is returned unchanged.
	 */
	public static String reformatDate(String src, String srcFormat, String destFormat) {
		SimpleDateFormat destSdf = new SimpleDateFormat(destFormat);
		SimpleDateFormat srcSdf = new SimpleDateFormat(srcFormat);
		String res = src;
		try {
			Date date = srcSdf.parse(src);
			res = destSdf.format(date);
		} catch(ParseException e) {}
	
		return res;
	}
}
