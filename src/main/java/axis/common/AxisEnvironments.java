/*
 * Holds process-wide settings in static fields, plus a map from single key characters to texts
 * that getContrast returns. The first setEnvironment call creates the single instance, whose
 * constructor fills the default map. Each call then replaces the home path, charset and map with
 * whichever arguments are non-null, and later calls keep the existing instance.
 */
package axis.common;

import java.util.HashMap;

public class AxisEnvironments
{
	static public String sdHomePath = "WinixMobile";
	static public boolean mapInMemory = true;

	static public String charsetName = "MS949";
	
	static public boolean SecurityKeypad = true;
	
	static public boolean reconnect = false;
	static public boolean multiLanguage = false;
	
	static public boolean dexLoad = false;
	
	static public boolean constructEx = false;
	
	static public String ImageDpi;
	
	static public int saveKeyType = 1; // 1: User Name, 2: UserID

	/**
	 * Static and replaced as a whole: the constructor creates it, and setEnvironment swaps it for
	 * a copy of the caller's map.
	 */
	private static HashMap<String,String> m_contrastInfo = null;
	private static AxisEnvironments m_singleton = null;

	public static final String subFormPath = "form";
	public static final String subTrLayoutPath = "trlayout";
	public static final String subTabPath = "tab";
	public static final String subImagePath = "images";

	public static final int keyTypeUserName = 1;
	public static final int keyTypeUserId = 2;
	
	private AxisEnvironments()
	{
		m_contrastInfo = new HashMap<String, String>();
		
		m_contrastInfo.put("1", "\ufffd\ufffd\ufffd");
		m_contrastInfo.put("2", "\ufffd\ufffd\ufffd");
		m_contrastInfo.put("+", "\ufffd\ufffd\ufffd");
		m_contrastInfo.put("3", " ");
		m_contrastInfo.put("0", " ");
		m_contrastInfo.put("4", "\ufffd\ufffd\ufffd");
		m_contrastInfo.put("5", "\ufffd\ufffd\ufffd");
		m_contrastInfo.put("-", "\ufffd\ufffd\ufffd");
	}
	
	static public String getContrast(char keyChar)
	{
		// Keys are one-character strings, so getContrast('3') finds "3" and returns " ", while a
		// character with no entry, such as '9', returns "" instead of null; the map exists only
		// after setEnvironment has run.
		String cont = m_contrastInfo.get(String.format("%c", keyChar));
		if(cont != null)
			return cont;
		return "";
	}
	
	static public AxisEnvironments setEnvironment(String sdPath, String charset, HashMap<String, String> data)
	{
		if(m_singleton == null)
			m_singleton = new AxisEnvironments();
		
		if(sdPath != null)
			sdHomePath = sdPath;

		if(charset != null)
			charsetName = charset;

		if(data != null) {
			m_contrastInfo = null;
			// The clone is shallow, so later changes to the caller's map do not reach this one,
			// while the String values are shared.
			m_contrastInfo = (HashMap<String, String>) data.clone();
		}
				
		return m_singleton;
	}
	
	static public final int certPKI = 0;
	static public final int certFIDO = 1;
	static public final int certBKCN = 2;
	
	static public int certifyType = 0;
}
