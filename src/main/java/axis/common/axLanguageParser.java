/*
 * Reads language.json through axFile (with the SD home path and "tab"), decodes it as UTF-8 and
 * parses it into one text map per language, each keyed by text key. The constructor does this only
 * when multi-language mode is on, and it calls initialize before initLanguages because
 * initLanguages fills the two collections that initialize creates. A read, decode or top-level
 * JSON failure stops loading early, so only the maps built so far remain. getLanguageMap then
 * serves lookups by language key.
 */
package axis.common;

import android.content.Context;

import axis.common.util.axFile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads per-language text maps from language.json.
 * LANGUAGE lists the language keys (read from index 1 on), TEXT holds rows of
 * [text key, text for each language].
 */
public class axLanguageParser {
	private final String ENCODING_TYPE = "UTF-8";
	private final String FILE_NAME_LANGUAGE = "language.json";
	private final String JSON_KEY_LANGUAGE = "LANGUAGE";
	private final String JSON_KEY_TEXT = "TEXT";

	private Context m_context = null;

	/**
	 * Maps each language key to its text map. It stays null when multi-language mode is off, and
	 * getLanguageMap then returns null.
	 */
	private HashMap<String, HashMap<String, String>> m_hLanguageSets = null;
	/**
	 * Language keys in file order, so column j+1 of a TEXT row belongs to m_arrKey.get(j).
	 */
	private ArrayList<String> m_arrKey = null;
	private HashMap<String, String> m_currSet = null;

	public axLanguageParser(Context ctx) {
		m_context = ctx;

		if (AxisEnvironments.multiLanguage) {
			initialize();
			initLanguages();
		}
	}

	private void initLanguages() {
		byte[] fileData = axFile.readFile(m_context, AxisEnvironments.sdHomePath, "tab", FILE_NAME_LANGUAGE);

		if (fileData == null)
			return;

		String strJSON = null;
		try {
			strJSON = new String(fileData, ENCODING_TYPE);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		JSONObject jObj = null;
		try {
			jObj = new JSONObject(strJSON);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// chk key
		if (!jObj.has(JSON_KEY_LANGUAGE) || !jObj.has(JSON_KEY_TEXT))
			return;

		JSONArray jArrKey = null;
		JSONArray jArrText = null;
		try {
			jArrKey = jObj.getJSONArray(JSON_KEY_LANGUAGE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jArrText = jObj.getJSONArray(JSON_KEY_TEXT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jArrKey == null || jArrText == null)
			return;

		// set key
		String tempKey = null;
		// Index 0 of LANGUAGE is skipped to match column 0 of each TEXT row, which holds the text
		// key. For example, LANGUAGE ["id","KOR","ENG"] gives the keys KOR and ENG.
		for (int i = 1; i < jArrKey.length(); i++) {
			try {
				tempKey = jArrKey.get(i).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			m_hLanguageSets.put(tempKey, new HashMap<String, String>());
			m_arrKey.add(tempKey);
		}

		// set text
		JSONArray jArrTemp = null;
		for (int i = 0; i < jArrText.length(); i++) {
			try {
				jArrTemp = jArrText.getJSONArray(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// With those keys, the row ["ok","x","y"] puts ok->x in KOR and ok->y in ENG. If a row
			// is too short, getString throws JSONException for the missing column; it is printed
			// and that language gets no entry for the row.
			for (int j = 0; j < m_hLanguageSets.size(); j++) {
				try {
					m_hLanguageSets.get(m_arrKey.get(j)).put(jArrTemp.getString(0), jArrTemp.getString(j + 1));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	private void initialize() {
		m_hLanguageSets = new HashMap<String, HashMap<String, String>>();
		m_arrKey = new ArrayList<String>();
	}

	/**
	 * Returns null when no maps were built or when the language key is not among those loaded.
	 */
	public HashMap<String, String> getLanguageMap(String language) {
		if (m_hLanguageSets == null)
			return null;
		return m_hLanguageSets.get(language);
	}
}
