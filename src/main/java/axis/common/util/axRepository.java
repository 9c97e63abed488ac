/*
 * Keeps string settings in JSON files on external storage, at
 * <storage>/SD_PATH/SD_SUB_PATH/<name>.json. Each file is parsed into nested HashMap/ArrayList
 * trees and cached in m_hashFiles. loadFileToHash is the one entry point for reading: it tries the
 * external file first, then a bundled asset, and otherwise starts an empty map. Every getter and
 * mutator goes through it. Mutators edit the cached map in place and rewrite the whole file. The
 * singleton and the two static path fields are shared by all callers, so a getInstance call
 * changes the folder that every later read and write uses.
 */
package axis.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 사용자 데이터를 파일로 관리할때......
 */
public class axRepository {
	/**
	 * Top-level folder name. It is static and replaced by each getInstance call.
	 */
	private static String SD_PATH = "WinixMobile";
	/**
	 * Folder below SD_PATH, either "user" or "user/<subPath>". Asset lookups use only this part.
	 */
	private static String SD_SUB_PATH = "user";
	/**
	 * Only the first of setInstance or getInstance creates it. getInstance passes a null context.
	 */
	private static axRepository singleton;
	private Context m_pContext;
	/**
	 * Cache of parsed files keyed by SD_PATH, SD_SUB_PATH and the file name, joined with "/".
	 */
	private HashMap<String, HashMap<String, Object>> m_hashFiles = null;

	public axRepository(Context pContext) {
		m_pContext = pContext;
		m_hashFiles = new HashMap<String, HashMap<String, Object>>();
	}

	/**
	 * Includes the current paths, so one name under two paths is cached twice. Example: "app",
	 * "user", "cfg" gives "app/user/cfg".
	 */
	private String cacheKey(String name) {
		return SD_PATH + "/" + SD_SUB_PATH + "/" + name;
	}

	/**
	 * 배열을 JSON문자열로 변환
	 * 
	 * @param list
	 * @return
	 */
	private JSONArray convertArraytoJSON(ArrayList<Object> list) {
		// Recurses into nested maps and lists; any other element is put into the JSON array
		// unchanged.
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof HashMap) {
				array.put(convertHashtoJSON((HashMap<String, Object>) list
						.get(i)));
			} else if (list.get(i) instanceof ArrayList) {
				array.put(convertArraytoJSON((ArrayList<Object>) list.get(i)));
			} else {
				array.put(list.get(i));
			}
		}
		return array;
	}

	/**
	 * 해쉬를 JSON문자열로 변환
	 * 
	 * @param map
	 * @return
	 */
	private JSONObject convertHashtoJSON(HashMap<String, Object> map) {
		// Each key is converted under its own try, so a key whose put throws, such as a null key,
		// is left out and the rest are still written.
		JSONObject object = new JSONObject();
		for (String key : map.keySet()) {
			try {
				if (map.get(key) instanceof HashMap) {
					object.put(key,
							convertHashtoJSON((HashMap<String, Object>) map
									.get(key)));
				} else if (map.get(key) instanceof ArrayList) {
					object.put(key,
							convertArraytoJSON((ArrayList<Object>) map
									.get(key)));
				} else {
					object.put(key, map.get(key));
				}
			} catch (Exception e) {
			}
		}
		return object;
	}

	/**
	 * JSON문자열을 배열로 변환
	 * 
	 * @param array
	 * @return
	 */
	private ArrayList<Object> convertJSONtoArray(JSONArray array) {
		// Mirror of convertArraytoJSON, rebuilding HashMap and ArrayList from JSON. An element
		// that fails to read is logged and skipped.
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			try {
				if (array.get(i) instanceof JSONObject) {
					list.add(convertJSONtoHash((JSONObject) array.get(i)));
				} else if (array.get(i) instanceof JSONArray) {
					list.add(convertJSONtoArray((JSONArray) array.get(i)));
				} else {
					list.add(array.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * JSON문자열을 해쉬로 변환
	 * 
	 * @param jobject
	 * @return
	 */
	private HashMap<String, Object> convertJSONtoHash(JSONObject jobject) {
		HashMap<String, Object> hashOut = new HashMap<String, Object>();
		@SuppressWarnings("unchecked")
		Iterator<String> iterator = jobject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			try {
				if (jobject.get(key) instanceof JSONObject) {
					hashOut.put(key,
							convertJSONtoHash((JSONObject) jobject.get(key)));
				} else if (jobject.get(key) instanceof JSONArray) {
					hashOut.put(key,
							convertJSONtoArray((JSONArray) jobject.get(key)));
				} else {
					hashOut.put(key, jobject.get(key));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return hashOut;
	}

	/**
	 * The argument becomes the top folder, SD_PATH, and the sub path is reset to plain "user".
	 */
	public static axRepository getInstance(String sub_path) {
		if (singleton == null) {
			singleton = new axRepository(null);
		}
		SD_PATH = sub_path;
		SD_SUB_PATH = "user";
		return singleton;
	}

	/**
	 * 파일을 읽어서 데이터를 해쉬로 만든다.
	 * 
	 * @param name
	 * @return
	 */
	private HashMap<String, Object> loadFileToHash(String name) {
		// A cache hit returns the same map object each time, so edits by any caller are visible to
		// all of them.
		if (m_hashFiles.containsKey(cacheKey(name))) {
			return m_hashFiles.get(cacheKey(name));
		}
		String Buffer = null;
		try {// 외부 저장소의 파일을 읽고, 없으면 assets에서 읽어온다.
			String adsPath = Environment
					.getExternalStorageDirectory()
					.getAbsolutePath();
			InputStream inputstream = new FileInputStream(adsPath + "/"
					+ SD_PATH + "/" + SD_SUB_PATH + "/" + name + ".json");

			// The whole file is read in one call into a buffer sized by available().
			byte[] readByte = new byte[inputstream.available()];
			inputstream.read(readByte);
			inputstream.close();
			Buffer = new String(readByte, "UTF-8");
			JSONObject dtJson2 = new JSONObject(Buffer);
			HashMap<String, Object> hashNew = null;
			hashNew = convertJSONtoHash(dtJson2);
			m_hashFiles.put(cacheKey(name), hashNew);
			return hashNew;
		} catch (Exception e) {
			// If the file exists but could not be read or parsed, null is returned. This keeps the
			// asset copy from overwriting it, and callers treat null as "do nothing".
			if (new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + SD_PATH + "/" + SD_SUB_PATH
					+ "/" + name + ".json").exists()) {
				e.printStackTrace();
				return null;
			}
		}
		try {
			// A singleton made by getInstance has a null context, so this throws; the catch then
			// falls through to the empty map.
			InputStream inputstream = m_pContext.getResources().getAssets()
					.open(SD_SUB_PATH + "/" + name + ".json");

			byte[] readByte = new byte[inputstream.available()];
			inputstream.read(readByte);
			inputstream.close();
			Buffer = new String(readByte, "UTF-8");
			JSONObject dtJson2 = new JSONObject(Buffer);
			HashMap<String, Object> hashNew = null;
			hashNew = convertJSONtoHash(dtJson2);
			m_hashFiles.put(cacheKey(name), hashNew);
			// Copying the asset out means the next load finds the external file instead.
			saveHashtoFile(hashNew, name);
			return hashNew;
		} catch (Exception e1) {
		}
		// When no source exists, an empty map is written and cached, so this name loads without
		// null from then on.
		HashMap<String, Object> hashNew = new HashMap<String, Object>();
		saveHashtoFile(hashNew, name);
		m_hashFiles.put(cacheKey(name), hashNew);
		return hashNew;
	}

	/**
	 * Serializes the whole map and overwrites the file, creating folders as needed. Failures are
	 * only logged, and the cached map keeps the changes either way.
	 */
	private void saveHashtoFile(HashMap<String, Object> hashNew, String name) {
		try {
			JSONObject dtJson3 = convertHashtoJSON(hashNew);
			String content = dtJson3.toString();
			String adsPath = Environment
					.getExternalStorageDirectory().getAbsolutePath();

			File RootDir = new File(adsPath + "/" + SD_PATH + "/"
					+ SD_SUB_PATH);
			if (!RootDir.exists()) {
				RootDir.mkdirs();
			}

			File fileTemp = new File(adsPath + "/" + SD_PATH + "/"
					+ SD_SUB_PATH + "/" + name + ".json");
			File file = fileTemp;
			file.createNewFile();
			FileOutputStream outStream = new FileOutputStream(adsPath + "/"
					+ SD_PATH + "/" + SD_SUB_PATH + "/" + name + ".json");
			OutputStreamWriter writer = new OutputStreamWriter(outStream,
					"UTF-8");
			BufferedWriter out = new BufferedWriter(writer);
			out.write(content);
			out.flush();
			out.close();
			writer.close();
			outStream.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 레파지토리 인스턴스를 생성하고 Context핸들을 가져온다.
	 * 
	 * @param pContext
	 */
	public static void setInstance(Context pContext) {
		// Does nothing if a singleton already exists, so a context is never set on one created by
		// getInstance.
		if (singleton == null) {
			singleton = new axRepository(pContext);
		}
	}

	/**
	 * 해당 파일을 삭제한다.
	 * 
	 * @param name
	 */
	public void deleteFile(String name) {
		// The cache entry is dropped before the file is deleted, so the next load rereads the file
		// or rebuilds it.
		m_hashFiles.remove(cacheKey(name));
		try {
			String adsPath = Environment
					.getExternalStorageDirectory().getAbsolutePath();
			new File(adsPath + "/" + SD_PATH + "/" + SD_SUB_PATH + "/" + name
					+ ".json").delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 그룹을 지운다.
	 * 
	 * @param file
	 * @param group
	 */
	public void deleteGroup(String file, String group) {
		// Loading first means the group is removed from the cached map as well, and the rewritten
		// file matches it.
		HashMap<String, Object> hash = loadFileToHash(file);
		if (hash == null)
			return;
		hash.remove(group);
		saveHashtoFile(hash, file);
	}

	/**
	 * 값을 지운다.
	 * 
	 * @param file
	 * @param group
	 * @param key
	 */
	public void deleteValue(String file, String group, String key) {
		HashMap<String, Object> hash = loadFileToHash(file);
		if (hash == null)
			return;
		// If group is null or not present, key is looked up at the top level instead. The file is
		// rewritten only when something was removed.
		if (group != null && hash.containsKey(group)) {
			HashMap<String, Object> hashSub = (HashMap<String, Object>) hash
					.get(group);
			if (hashSub.containsKey(key)) {
				hashSub.remove(key);
				saveHashtoFile(hash, file);
			}
		} else {
			if (hash.containsKey(key) && hash.containsKey(key)) {
				hash.remove(key);
				saveHashtoFile(hash, file);
			}
		}
	}

	/**
	 * 값을 가져온다.
	 * 
	 * @param file
	 * @param group
	 * @param key
	 * @return
	 */
	public String getValue(String file, String group, String key) {
		// Follows the same group-or-top-level rule as deleteValue. A group entry must hold a map,
		// and the value must be a String.
		HashMap<String, Object> hash = loadFileToHash(file);
		if (hash == null)
			return null;
		if (group != null && hash.containsKey(group)) {
			HashMap<String, Object> value = (HashMap<String, Object>) hash
					.get(group);
			if (value.containsKey(key)) {
				return (String) value.get(key);
			}
		} else {
			if (hash.containsKey(key) && hash.containsKey(key)) {
				return (String) hash.get(key);
			}
		}
		return null;
	}

	/**
	 * 해당 데이터를 저장하다.
	 * 
	 * @param file
	 * @param group
	 * @param key
	 * @param value
	 */
	public void setValue(String file, String group, String key, String value) {
		HashMap<String, Object> hash = loadFileToHash(file);
		if (hash == null)
			return;

		// A missing group is created as a new map and saved along with the value.
		if (group != null) {
			HashMap<String, Object> hashSub;
			if (hash.containsKey(group)) {
				hashSub = (HashMap<String, Object>) hash.get(group);
			} else {
				hashSub = new HashMap<String, Object>();
				hash.put(group, hashSub);
			}
			hashSub.put(key, value);
			saveHashtoFile(hash, file);
		} else {
			hash.put(key, value);
			saveHashtoFile(hash, file);
		}
	}

	/**
	 * The sub path becomes "user/<subPath>", which also changes the asset folder that
	 * loadFileToHash searches.
	 */
	public static axRepository getInstance(String pathName, String subPath) {
		if (singleton == null) {
			singleton = new axRepository(null);
		}
		SD_PATH = pathName;
		SD_SUB_PATH = "user/" + subPath;
		return singleton;
	}
}
