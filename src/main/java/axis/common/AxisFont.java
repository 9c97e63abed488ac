/*
 * Turns font names into Typefaces and converts font sizes. The getInstance that takes a context
 * always builds a new instance. It reads fontInfo.json, from the home path's tab folder on
 * external storage or else from the bundled tab asset, into FONTINFO, which maps each font name to
 * a path under the asset font folder. getFont then returns a cached Typeface, or loads one from
 * assets and caches it, or falls back to the default typeface in the requested style. FONTINFO,
 * the default typefaces and the default name are static, so they are shared by every instance.
 */
package axis.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AxisFont
{
	/**
	 * Home folder name under external storage; set by the context constructor and used only to
	 * find fontInfo.json.
	 */
	private static String SDPATH = null;

	private static String SD_SUB_PATH = "tab";
	private static final String FILENAME = "fontInfo.json";
	private static HashMap<String, String> FONTINFO = null;
	
	private static String DEFAULT_FONTNAME = null;

	/**
	 * Fixed at 1, so getFontPixelsFormPointsRatio never changes a size; it is also the starting
	 * value of both instance ratios.
	 */
	private static final float FONTSIZE_RATIO = 1;

	public static final int FONTSIZE_OPTION_NONE = 0;
	public static final int FONTSIZE_OPTION_RESIZE = 1;
	public static final int FONTSIZE_OPTION_NO_RESIZE = 2;

	private Context m_context = null;
	
	/**
	 * Cache keyed by font name that holds the plain loaded typeface; the style is applied on each
	 * lookup and is not stored.
	 */
	private HashMap<String, Typeface> m_hashTypeface = null;
	private HashMap<String, Object> m_hashFile = null;
	
	private float m_fRatio = FONTSIZE_RATIO;
	private float m_SRatio = FONTSIZE_RATIO;
	/**
	 * m_nBaseSize is added to every size before scaling in both conversion methods.
	 */
	private int m_nBaseSize = 0, m_nFontSizeOption = FONTSIZE_OPTION_NONE;

	private static Typeface TYPEFACE_DEFAULT = null;
	private static Typeface TYPEFACE_DEFAULT_BOLD = null;
	
	private static AxisFont singleton = null;
	
	/**
	 * Built without a context, so an asset load in getFont throws and is caught, and any name not
	 * yet cached resolves to the default typeface.
	 */
	private AxisFont()
	{
		m_hashTypeface = new HashMap<String, Typeface>();
	}

	private AxisFont(Context ctx, String path)
	{
		m_context = ctx;
		m_hashTypeface = new HashMap<String, Typeface>();
		SDPATH = path;
		
		getFontInfo();
	}
	
	/**
	 * Turns a JSONArray into an ArrayList, recursing so nested objects become HashMaps and nested
	 * arrays become lists; an element that fails to read is logged and skipped.
	 */
	private ArrayList<Object> convertJSONtoArray(JSONArray jsonArr){
		ArrayList<Object> arJson = new ArrayList<Object>();
		for (int i = 0; i < jsonArr.length(); i++) {
			try{
				if(jsonArr.get(i) instanceof JSONObject){
					arJson.add(convertJSONtoHash((JSONObject) jsonArr.get(i)));
				}else{
					if(jsonArr.get(i) instanceof JSONArray){
						arJson.add	(convertJSONtoArray((JSONArray)jsonArr.get(i)));
					}else{
						arJson.add( jsonArr.get(i));
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return arJson;
	}
	private HashMap<String, Object> convertJSONtoHash(JSONObject JSONobj){
		HashMap<String, Object> object= new HashMap<String, Object>();;

		Iterator<String> iterator = JSONobj.keys();
		while(iterator.hasNext()){
			String data = iterator.next();
			try{
				if(JSONobj.get(data) instanceof JSONObject){
					object.put(data,convertJSONtoHash((JSONObject)JSONobj.get(data)));
				}else{
					if(JSONobj.get(data) instanceof JSONArray){
						object.put(data, convertJSONtoArray((JSONArray)JSONobj.get(data)));
					}else{
						object.put(data, JSONobj.get(data));
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return object;
	}
	private HashMap<String, Object> loadFileToHash(String basePath, String defaultPath, String fileName){

		HashMap<String, Object> object = null;

		String json = null;
		try {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Path is external storage root, basePath, defaultPath, fileName; a null basePath puts
			// the text "null" in the path, the open fails and the asset copy is used.
			InputStream is = new FileInputStream(sdPath+"/"+basePath+"/"+defaultPath+"/"+fileName);
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");

			JSONObject origObj = new JSONObject(json);
			object = convertJSONtoHash(origObj);


		} catch (Exception ex) {
			// fall back to the bundled asset
			try{
				// The asset fallback uses only defaultPath/fileName, such as tab/fontInfo.json; if
				// this also fails the method returns null and FONTINFO stays empty.
				InputStream is = m_context.getResources().getAssets().open(defaultPath+"/"+fileName);
				int size = is.available();

				byte[] buffer = new byte[size];

				is.read(buffer);

				is.close();

				json = new String(buffer, "UTF-8");

				JSONObject origObj = new JSONObject(json);

				object = convertJSONtoHash(origObj);			
			}catch(Exception ex2)
			{
				return null;
			}
		}
		return object;

	}	
	
	/**
	 * Maps the style codes 2 to italic, 3 to bold and 4 to bold italic; 0 or any other value gives
	 * normal.
	 */
	private Typeface getCustomFont(Typeface strFont, int style)
	{
		Typeface fontType = null;
		
		switch (style)
		{
			case 2:
				fontType = Typeface.create(strFont, Typeface.ITALIC);
				break;
				
			case 3:
				fontType = Typeface.create(strFont, Typeface.BOLD);
				break;
				
			case 4:
				fontType = Typeface.create(strFont, Typeface.BOLD_ITALIC);
				break;
				
			case 0:
			default:
				fontType = Typeface.create(strFont, Typeface.NORMAL);
		}
		
		return fontType;
	}
	
	/**
	 * Loads the plain typeface for a FONTINFO name, caches it and applies the style; any failure,
	 * including an unknown name that yields the path font/null, returns null.
	 */
	private Typeface getCustomFontLoad(String strName, int style)
	{
		Typeface fontTypeface = null;
		
		try
		{
			String strPath = FONTINFO.get(strName);
			fontTypeface = Typeface.createFromAsset(m_context.getAssets(), "font/" + strPath);
				
			m_hashTypeface.put(strName, fontTypeface);
			
			fontTypeface = getCustomFont(fontTypeface, style);
		}
		catch(Exception e)
		{
			fontTypeface = null;
		}
		
		return fontTypeface;
	}
	
	/**
	 * Uses the same style codes on TYPEFACE_DEFAULT, except that code 3 returns
	 * TYPEFACE_DEFAULT_BOLD unchanged when it is set.
	 */
	private Typeface getDefaultFont(int style)
	{
		Typeface fontType = null;
		
		switch (style)
		{
			case 2:
				fontType = Typeface.create(TYPEFACE_DEFAULT, Typeface.ITALIC);
				break;
				
			case 3:
				if(TYPEFACE_DEFAULT_BOLD == null)
					fontType = Typeface.create(TYPEFACE_DEFAULT, Typeface.BOLD);
				else
					fontType = TYPEFACE_DEFAULT_BOLD;
				break;
				
			case 4:
				fontType = Typeface.create(TYPEFACE_DEFAULT, Typeface.BOLD_ITALIC);
				break;
				
			case 0:
			default:
				fontType = Typeface.create(TYPEFACE_DEFAULT, Typeface.NORMAL);
		}
		
		return fontType;
	}
	
	private void getFontInfo()
	{
		// Resets the shared defaults to the system typefaces before the table is read, so each new
		// context instance undoes an earlier setDefaultFont.
		TYPEFACE_DEFAULT = Typeface.DEFAULT;
		TYPEFACE_DEFAULT_BOLD = Typeface.DEFAULT_BOLD;
		
		FONTINFO = new HashMap<String, String>();
		
		m_hashFile = loadFileToHash(SDPATH, SD_SUB_PATH, FILENAME);
		
		if(m_hashFile == null) return;
		
		Set<Map.Entry<String, Object>> entrySet = m_hashFile.entrySet();
		
		for(Map.Entry<String, Object> entry: entrySet) 
		{
			ArrayList<Object> obj = (ArrayList<Object>) entry.getValue();
			// Expects each value to be a JSON array whose first element is the file path under the
			// font asset folder; for example, an entry "Name": ["Name.ttf"] maps Name to
			// font/Name.ttf.
			FONTINFO.put(entry.getKey(), (String)obj.get(0));
		}
	}
	
	public static AxisFont getInstance(Context ctx, String path)
	{
		// Replaces any earlier instance and drops its cache, base size, ratios and size option.
		singleton = null;
		singleton = new AxisFont(ctx, path);
		return singleton;
	}
	
	public static AxisFont getInstance()
	{
		if(singleton == null)
			singleton = new AxisFont();
		return singleton;
	}
	
	public Typeface getFont(final String strFont, int style, int size)
	{
		if(strFont == null || strFont.trim().length() < 1)
			return getDefaultFont(style);
		
		// The name given to setDefaultFont is always served from the default typefaces rather than
		// from the cache.
		if(strFont.equals(DEFAULT_FONTNAME))
			return getDefaultFont(style);
		
		Typeface fontType = null;
		
		if(m_hashTypeface.containsKey(strFont))
		{
			fontType = m_hashTypeface.get(strFont);
			fontType = getCustomFont(fontType, style);
		}
		else if(FONTINFO != null && FONTINFO.containsKey(strFont))
		{
			try
			{
				String strPath = FONTINFO.get(strFont);
				fontType = Typeface.createFromAsset(m_context.getAssets(), "font/" + strPath);
				
				m_hashTypeface.put(strFont, fontType);
				
				fontType = getCustomFont(fontType, style);
			}
			catch(Exception e)
			{
				fontType = getDefaultFont(style);
			}
		}
		else
		{
			fontType = getDefaultFont(style);
		}
		
		return fontType;
	}
	
	public int getFontSizePointsFromPixels(int size)
	{
		// Example: base 2, size 10 and m_fRatio 1.5 give 12 / 1 * 1.5 = 18; the int cast drops any
		// fraction.
		return (int) ((m_nBaseSize + size) / getFontPixelsFormPointsRatio() * m_fRatio);
	}
	
	public int getFontSizePixelsFromPoints(int size)
	{
		// Example: base 0, size 14, m_SRatio 2 and m_fRatio 1 give 28.
		return (int) ((m_nBaseSize + size) * m_SRatio * m_fRatio);
	}
	
	public void setFontBaseSize(int size)
	{
		m_nBaseSize = size;
	}
	
	public int getFontBaseSize()
	{
		return m_nBaseSize;
	}
	
	public void setFontSizeRatio(float ratio)
	{
		m_SRatio = ratio;
	}
	
	public void setFontHeightRatio(float ratio)
	{
		m_fRatio = ratio;
	}
	
	public void setFontSizeOption(int option)
	{
		m_nFontSizeOption = option;
	}
	
	public int getFontSizeOption()
	{
		return m_nFontSizeOption;
	}
	
	/**
	 * If the name cannot be loaded, both defaults become null, and getDefaultFont then passes null
	 * to Typeface.create, which gives the system default family; the bold default is loaded with
	 * style code 3.
	 */
	public void setDefaultFont(final String strFont)
	{
		if(strFont == null)	return;
		
		DEFAULT_FONTNAME = new String(strFont);
		
		TYPEFACE_DEFAULT = null;		
		TYPEFACE_DEFAULT = getCustomFontLoad(strFont, 0);
				
		TYPEFACE_DEFAULT_BOLD = null;
		TYPEFACE_DEFAULT_BOLD = getCustomFontLoad(strFont, 3);
	}
	
	/**
	 * Takes the named font's plain typeface as the bold default with no bold style applied; if
	 * loading fails, it keeps a NORMAL-style copy of the previous bold default.
	 */
	public void setDefaultBoldFont(final String strFont)
	{
		Typeface fontType = Typeface.create(TYPEFACE_DEFAULT_BOLD, Typeface.NORMAL);
		TYPEFACE_DEFAULT_BOLD = null;
		
		try
		{
			String strPath = FONTINFO.get(strFont);
			Typeface fontTypeface = Typeface.createFromAsset(m_context.getAssets(), "font/" + strPath);
				
			m_hashTypeface.put(strFont, fontTypeface);
			
			TYPEFACE_DEFAULT_BOLD = fontTypeface;
		}
		catch(Exception e)
		{
			TYPEFACE_DEFAULT_BOLD = fontType;
		}
	}
	
	public float getFontPixelsFormPointsRatio()
	{
		return FONTSIZE_RATIO;
	}
}
