/*
 * Keeps one shared table of translated texts for the current language. getInstance creates the
 * single object along with a parser, and setLanguageType chooses a language and fills the static
 * map. The static translate method then looks keys up in that map.
 */
package axis.common;

import android.content.Context;

import java.util.HashMap;

public class AxisLanguage {

	public static final String LANGUAGE_TYPE_ENGLISH = "ENG";
	public static final String LANGUAGE_TYPE_KOREAN = "KOR";
	public static final String LANGUAGE_TYPE_VIETNAMESE = "VEI";

	private static AxisLanguage m_self = null;

	private String m_currType = null;

	private axLanguageParser m_parser = null;

	private Context m_context = null;

	private static HashMap<String, String> m_hCurrMap = null;

	public AxisLanguage(Context context)
	{
		m_context = context;

		if(m_parser == null)
			m_parser = new axLanguageParser(context);
	}

	public static AxisLanguage getInstance(Context context)
	{
		if(m_self == null)
			m_self = new AxisLanguage(context);

		return m_self;
	}

	/**
	 * Reads tab/language.json again (a newer copy may have come with the resource update) and
	 * takes the texts of the given language.
	 */
	public void setLanguageType(String type)
	{
		m_parser = new axLanguageParser(m_context);
		m_currType = type;
		getCurrentLanguageMap();
	}

	private void getCurrentLanguageMap()
	{
		m_hCurrMap = m_parser.getLanguageMap(m_currType);
	}

	/**
	 * Returns the key unchanged when multiLanguage is off. Otherwise each literal backslash-n pair
	 * becomes a newline before lookup, so "A\\nB" is looked up as a two-line key; a missing key or
	 * an unloaded map returns the converted key.
	 */
	public static String translate(String strKey)
	{
		if(!AxisEnvironments.multiLanguage)
		{
			return strKey;
		}
		if(strKey != null)
			if(strKey.contains("\\n")) strKey = strKey.replace("\\n", "\n");
		String strTranslate = strKey;

		if(m_hCurrMap != null)
			if(m_hCurrMap.containsKey(strKey))
				strTranslate = m_hCurrMap.get(strKey);

		return strTranslate;
	}

}
