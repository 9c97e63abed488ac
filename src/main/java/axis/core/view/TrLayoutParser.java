/*
 * Turns a named layout file into a LayoutDef describing a transaction: its name, wire format,
 * option bits, URL and the request and response field lists. loadLayout first checks a static
 * cache keyed by layout name; on a miss it reads the file through axFile, tries axEncrypt
 * decryption, strips a leading BOM and hands the text to parseLayout. parseLayout writes into the
 * shared currentLayout field, which loadLayout then caches and clones. Callers always get a clone,
 * but a shallow one, so the field lists are shared with the cached entry.
 */
package axis.core.view;

import android.content.Context;

import axis.common.util.axFile;
import axis.common.util.typeChange;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * the transaction layout definition parser
 * 
 */
public class TrLayoutParser {
	
	/**
	 * A single leading U+FEFF is removed by stripBom so that the first key on the first line can
	 * still match, for example TR.
	 */
	public static final String BOM = "\uFEFF";
	
	/**
	 * Only the first equals sign splits a line, so a value may itself contain equals signs, for
	 * example a URL with a query string.
	 */
	public static final String KEY_VALUE_SEPARATOR = "=";
	public static final String LIST_SEPARATOR = ",";
	/**
	 * The colon splits the parts of one field entry; the comma splits both field entries and
	 * option names.
	 */
	public static final String NAME_SEPARATOR = ":";
	
	/**
	 * Keys are compared exactly, case-sensitive and untrimmed, so a line such as "TR = X" is
	 * ignored because its key is "TR " with a trailing space.
	 */
	public static final String TR_KEY = "TR";
	public static final String FORMAT_KEY = "FORMAT";
	public static final String WASURL_KEY = "WASURL";
	public static final String IN_KEY = "IN";
	public static final String OUT_KEY = "OUT";
	public static final String OPTION_KEY = "OPTION";
	
	/**
	 * Any FORMAT value not listed here is treated as STRUCT by parseLayout.
	 */
	public static final String STRUCT_FORMAT = "STRUCT";
	public static final String FID_FORMAT = "FID";
	public static final String TAB_FORMAT = "TAB";
    public static final String BIN_FORMAT = "BIN";
    public static final String JSON_FORMAT = "JSON";
    
	/**
	 * A type name not listed here leaves the field's type at 0.
	 */
	public static final String CHAR_TYPE = "CHAR";
	public static final String INT_TYPE = "INT";
	public static final String DOUBLE_TYPE = "DOUBLE";
	public static final String LONG_TYPE = "LONG";
	public static final String SHORT_TYPE = "SHORT";

	/**
	 * Each option name sets one bit in LayoutDef.options; names not listed are ignored.
	 */
	public static final String CA_OPTION = "CA";
	public static final String CAFULL_OPTION = "CAFULL";
	public static final String CAPSWD_OPTION = "CAPSWD";
	public static final String ENC_OPTION = "ENC";
	public static final String OPTION_LEDGER = "LEDGER";
	public static final String OPTION_NOWAIT = "NOWAIT";

	/**
	 * These hold the same names, in the same order, as RequestField and ResponseField; the arrays
	 * are not final, so writing into them changes them for every user.
	 */
	public static String[] DEFAULT_DATA_FIELDS = new String[] {"data"};
	public static String[] DEFAULT_RESULT_FIELDS = new String[] {"result", "resultMsg", "data"};

	/**
	 * enumerate the predefined request fields name.
	 * 
	 *
	 */
	public enum RequestField {
		data
	}

	/**
	 * enumerate the predefined response fields name.
	 * 
	 *
	 */
	public enum ResponseField {
		result, resultMsg, data
	}

	/**
	 * the layout field definition.
	 * 
	 *
	 */
	public static class LayoutField {

		/**
		 * The codes start at 1, so a type of 0 means either an unrecognised type name or a '$' or
		 * '@' group entry, which never has its type set.
		 */
		public static final int TYPE_CHAR = 1;
		public static final int TYPE_INT = 2;
		public static final int TYPE_DOUBLE = 3;
		public static final int TYPE_LONG = 4;
		public static final int TYPE_SHORT = 5;
		
		public String	name = null;
		
		public int		type;
		/**
		 * For a plain entry this comes from the third colon item; for a '$' or '@' group it comes
		 * from the second item, and the children carry their own lengths.
		 */
		public int		length;
		
		/**
		 * Non-null only for '$' and '@' group entries.
		 */
		public ArrayList<LayoutField> children = null;
		
		/**
		 * parseLayout always leaves both value fields null.
		 */
		public String	valueText = null;
		public Object	value = null;
	}

	/**
	 * The layout definition.
	 * 
	 *
	 */
	public static class LayoutDef implements Cloneable {
		
		/**
		 * The codes start at 1, so format stays 0 when the file has no FORMAT line at all.
		 */
		public static final int FORMAT_STRUCT = 1;
		public static final int FORMAT_FID = 2;
		public static final int FORMAT_TAB = 3;
        public static final int FORMAT_BIN = 4;
        public static final int FORMAT_JSON = 5;
        
		/**
		 * Each flag is a distinct bit, so flags combine with OR; for example OPTION=CA,ENC gives
		 * 0x0001 | 0x0010 = 0x0011.
		 */
		public static final int OPTION_CA = 0x0001;
		public static final int OPTION_CAFULL = 0x0002;
		public static final int OPTION_CAPSWD = 0x0004;
		public static final int OPTION_ENC = 0x0010;
		public static final int OPTION_LEDGER_FLAG = 0x0020;
		public static final int OPTION_NOWAIT_FLAG = 0x0100;

		public String trName;
		public int format;
		public int options;
		/**
		 * The raw WASURL text, or null if the file has no WASURL line.
		 */
		public String url;
		
		/**
		 * A list stays null when its key never appears, becomes empty for a bare "IN=" or "OUT="
		 * line, and accumulates entries across repeated lines.
		 */
		public ArrayList<LayoutField> inFields = null;
		public ArrayList<LayoutField> outFields = null;

		/**
		 * Set by loadLayout after parsing, not by parseLayout.
		 */
		public String layoutName;

		/**
		 * Object.clone copies fields one by one, so inFields, outFields and their LayoutField
		 * objects are shared between the clone and the cached original.
		 */
		@Override
		public Object clone() {
			LayoutDef o = null;
			try {
				o = (LayoutDef)super.clone();
			} 
			catch(CloneNotSupportedException e) {
				// LayoutDef implements Cloneable, so this branch is not reached in practice and
				// clone returns a copy.
				e.printStackTrace();
			}
			
			return o;
		}
	};

	/**
	 * The cache is keyed only by layoutName, ignoring layoutPath, and every constructor call
	 * replaces it with an empty map, dropping layouts cached through earlier parser instances.
	 */
	private static HashMap<String, LayoutDef> layoutCache;

	/**
	 * Working object shared by loadLayout and parseLayout: parseLayout fills it and loadLayout
	 * caches it, so calls on one parser are expected to run one at a time.
	 */
	private LayoutDef	currentLayout = null;
	private axEncrypt	encrypter = null;
	
	public Context context;

	/**
	 * Constructor.
	 * 
	 * @param ctx
	 *            the context
	 */
	public TrLayoutParser(Context ctx) {
		context = ctx;
		// The static cache is reassigned here, so creating a parser clears the cache for all
		// instances.
		layoutCache = new HashMap<String, LayoutDef>();
		if (encrypter == null) {
			encrypter = axEncrypt.getInstance();
		}
	}

	/**
	 * Parse the transaction layout
	 * 
	 * @param name
	 *            layout name
	 * @param content
	 *            layout content
	 */
	private void parseLayout(String name, String content) {
		String key, value;
		int index;

		// Each call starts a fresh LayoutDef: trName defaults to the name argument, options start
		// at 0 and format stays 0 until a FORMAT line is seen.
		currentLayout = new LayoutDef();
		currentLayout.trName = name;
		currentLayout.options = 0;
		// Lines are split only on CRLF; text using bare LF becomes one line that is split at its
		// first equals sign.
		String[] lines = content.split("\r\n");
		for (int i = 0; i < lines.length; i++) {
			// skip empty line
			if (lines[i] == null || lines[i].length() == 0) {
				continue;
			}

			// Lines without an equals sign, such as notes or headings, are skipped without error.
			if ((index = lines[i].indexOf(KEY_VALUE_SEPARATOR)) == -1) {
				continue;
			}
			key = lines[i].substring(0, index);
			value = lines[i].substring(index + 1);
			lines[i] = null;
			// The last TR line wins and overrides the layout name passed in.
			if (TR_KEY.equals(key)) {
				currentLayout.trName = value;
			} else if (FORMAT_KEY.equals(key)) {
				if (STRUCT_FORMAT.equals(value)) {
					currentLayout.format = LayoutDef.FORMAT_STRUCT;
				} else if (FID_FORMAT.equals(value)) {
					currentLayout.format = LayoutDef.FORMAT_FID;
				} else if (BIN_FORMAT.equals(value)) {
					currentLayout.format = LayoutDef.FORMAT_BIN;
				} else if (TAB_FORMAT.equals(value)) {
					currentLayout.format = LayoutDef.FORMAT_TAB;
                } else if (JSON_FORMAT.equals(value)) {
                    currentLayout.format = LayoutDef.FORMAT_JSON;
                } else {
					currentLayout.format = LayoutDef.FORMAT_STRUCT;
				}
			} else if (WASURL_KEY.equals(key)) {
				currentLayout.url = value;
			} else if (OPTION_KEY.equals(key)) {
				// OPTION lines accumulate, because bits are only ever ORed in and never cleared.
				String[] options = value.split(LIST_SEPARATOR);
				for (int j = 0; j < options.length; j++) {
					if (CA_OPTION.equals(options[j])) {
						currentLayout.options |= LayoutDef.OPTION_CA;
					} else if (CAFULL_OPTION.equals(options[j])) {
						currentLayout.options |= LayoutDef.OPTION_CAFULL;
					} else if (CAPSWD_OPTION.equals(options[j])) {
						currentLayout.options |= LayoutDef.OPTION_CAPSWD;
					} else if (ENC_OPTION.equals(options[j])) {
						currentLayout.options |= LayoutDef.OPTION_ENC;
					} else if (OPTION_LEDGER.equals(options[j])) {
						currentLayout.options |= LayoutDef.OPTION_LEDGER_FLAG;
					} else if (OPTION_NOWAIT.equals(options[j])) {
						currentLayout.options |= LayoutDef.OPTION_NOWAIT_FLAG;
					}
				}
			} else if (IN_KEY.equals(key)) {
				// check inFields array list
				if (currentLayout.inFields == null) {
					// The list is created before the emptiness check so that a bare "IN=" line
					// still yields an empty, non-null list.
					currentLayout.inFields = new ArrayList<LayoutField>();
				}
				if (0 == value.trim().length()) {
					continue;
				}
				// String.split drops trailing empty strings, so a trailing comma is harmless, but
				// a leading or doubled comma produces an empty entry whose charAt(0) throws
				// StringIndexOutOfBoundsException.
				String[] fieldDefs = value.split(LIST_SEPARATOR);
				for (int j = 0; j < fieldDefs.length; j++) {
					LayoutField field = new LayoutField();
					String[] fieldConf = fieldDefs[j].split(NAME_SEPARATOR);
					fieldDefs[j] = null;
					// A '$' entry is name:length followed by name:type:length triples; for example
					// "$grp:20:a:CHAR:10:b:INT:4" gives group grp of length 20 with children a
					// (CHAR, 10) and b (INT, 4).
					if (fieldConf[0].charAt(0) == '$') {
						field.name = fieldConf[0].substring(1);
						if (field.children == null) {
							field.children = new ArrayList<LayoutField>();
						}
						field.length = typeChange.getInt(fieldConf[1]);
						// Each pass reads items k, k+1 and k+2 through the two ++k steps, and the
						// loop's own k++ then moves to the next triple, three items on.
						for (int k = 2; k < fieldConf.length; k++) {
							LayoutField innerField = new LayoutField();
							innerField.name = fieldConf[k];
							// check type
							if (CHAR_TYPE.equals(fieldConf[++k])) {
								innerField.type = LayoutField.TYPE_CHAR;
							} else if (DOUBLE_TYPE.equals(fieldConf[k])) {
								innerField.type = LayoutField.TYPE_DOUBLE;
							} else if (INT_TYPE.equals(fieldConf[k])) {
								innerField.type = LayoutField.TYPE_INT;
							} else if (SHORT_TYPE.equals(fieldConf[k])) {
								innerField.type = LayoutField.TYPE_SHORT;
							} else if (LONG_TYPE.equals(fieldConf[k])) {
								innerField.type = LayoutField.TYPE_LONG;
							}
							// check length
							innerField.length = typeChange.getInt(fieldConf[++k]);
							// set value & valueText initial value
							innerField.value = null;
							innerField.valueText = null;
							// add to inner field list
							field.children.add(innerField);
						}
					}
					// macro field
					else if (fieldConf[0].charAt(0) == '@') {
						field.name = fieldConf[0].substring(1);
						if (field.children == null) {
							field.children = new ArrayList<LayoutField>();
						}
						// Item 2 is never read; from index 3 each child takes name, type and
						// length, and the ++k steps plus k += 2 advance four items. For example
						// "@m:30:x:a:CHAR:5:y:b:INT:4" yields children a (CHAR, 5) and b (INT, 4),
						// skipping x and y.
						field.length = typeChange.getInt(fieldConf[1]);
						// each inner entry spans four items, the last one is skipped
						for (int k = 3; k < fieldConf.length; k += 2) 
						{
							LayoutField innerField = new LayoutField();
							innerField.name = fieldConf[k];
							// check type
							if (CHAR_TYPE.equals(fieldConf[++k])) {
								innerField.type = LayoutField.TYPE_CHAR;
							} else if (DOUBLE_TYPE.equals(fieldConf[k])) {
								innerField.type = LayoutField.TYPE_DOUBLE;
							} else if (INT_TYPE.equals(fieldConf[k])) {
								innerField.type = LayoutField.TYPE_INT;
							} else if (SHORT_TYPE.equals(fieldConf[k])) {
								innerField.type = LayoutField.TYPE_SHORT;
							} else if (LONG_TYPE.equals(fieldConf[k])) {
								innerField.type = LayoutField.TYPE_LONG;
							}
							// check length
							innerField.length = typeChange.getInt(fieldConf[++k]);
							// set value & valueText initial value
							innerField.value = null;
							innerField.valueText = null;
							// add to inner field list
							field.children.add(innerField);
						}
					} else {
						// A plain entry is name:type:length, for example "acct:CHAR:20"; fewer
						// than three items throws ArrayIndexOutOfBoundsException.
						field.name = fieldConf[0];
						// check type
						if (CHAR_TYPE.equals(fieldConf[1])) {
							field.type = LayoutField.TYPE_CHAR;
						} else if (DOUBLE_TYPE.equals(fieldConf[1])) {
							field.type = LayoutField.TYPE_DOUBLE;
						} else if (INT_TYPE.equals(fieldConf[1])) {
							field.type = LayoutField.TYPE_INT;
						} else if (SHORT_TYPE.equals(fieldConf[1])) {
							field.type = LayoutField.TYPE_SHORT;
						} else if (LONG_TYPE.equals(fieldConf[1])) {
							field.type = LayoutField.TYPE_LONG;
						}
						// check length
						field.length = typeChange.getInt(fieldConf[2]);
					}
					// set value & valueText initial value
					field.value = null;
					field.valueText = null;

					// add to inFields
					currentLayout.inFields.add(field);
				}
			} else if (OUT_KEY.equals(key)) {
				// check outFields array list
				if (currentLayout.outFields == null) {
					currentLayout.outFields = new ArrayList<LayoutField>();
				}
				
				// OUT values use the same three entry shapes as IN and fill outFields instead.
				if(0 == value.trim().length()){
					continue;
				} else {
					String[] fieldDefs = value.split(LIST_SEPARATOR);
					for (int j = 0; j < fieldDefs.length; j++) {
						LayoutField field = new LayoutField();
						String[] fieldConf = fieldDefs[j].split(NAME_SEPARATOR);
						fieldDefs[j] = null;
						// The '$' prefix selects the group triple layout described for IN.
						if (fieldConf[0].charAt(0) == '$') {
							field.name = fieldConf[0].substring(1);
							if (field.children == null) {
								field.children = new ArrayList<LayoutField>();
							}
							field.length = typeChange.getInt(fieldConf[1]);
							for (int k = 2; k < fieldConf.length; k++) {
								LayoutField innerField = new LayoutField();
								innerField.name = fieldConf[k];
								// check type
								if (CHAR_TYPE.equals(fieldConf[++k])) {
									innerField.type = LayoutField.TYPE_CHAR;
								} else if (DOUBLE_TYPE.equals(fieldConf[k])) {
									innerField.type = LayoutField.TYPE_DOUBLE;
								} else if (INT_TYPE.equals(fieldConf[k])) {
									innerField.type = LayoutField.TYPE_INT;
								} else if (SHORT_TYPE.equals(fieldConf[k])) {
									innerField.type = LayoutField.TYPE_SHORT;
								} else if (LONG_TYPE.equals(fieldConf[k])) {
									innerField.type = LayoutField.TYPE_LONG;
								}
								// check length
								innerField.length = typeChange.getInt(fieldConf[++k]);
								// set value & valueText initial value
								innerField.value = null;
								innerField.valueText = null;
								// add to inner field list
								field.children.add(innerField);
							}
						}
						// macro field
						else if (fieldConf[0].charAt(0) == '@') {
							field.name = fieldConf[0].substring(1);
							if (field.children == null) {
								field.children = new ArrayList<LayoutField>();
							}
							field.length = typeChange.getInt(fieldConf[1]);
							// each inner entry spans four items, the last one is skipped
							for (int k = 3; k < fieldConf.length; k += 2) 
							{
								LayoutField innerField = new LayoutField();
								innerField.name = fieldConf[k];
								// check type
								if (CHAR_TYPE.equals(fieldConf[++k])) {
									innerField.type = LayoutField.TYPE_CHAR;
								} else if (DOUBLE_TYPE.equals(fieldConf[k])) {
									innerField.type = LayoutField.TYPE_DOUBLE;
								} else if (INT_TYPE.equals(fieldConf[k])) {
									innerField.type = LayoutField.TYPE_INT;
								} else if (SHORT_TYPE.equals(fieldConf[k])) {
									innerField.type = LayoutField.TYPE_SHORT;
								} else if (LONG_TYPE.equals(fieldConf[k])) {
									innerField.type = LayoutField.TYPE_LONG;
								}
								// check length
								innerField.length = typeChange.getInt(fieldConf[++k]);
								// set value & valueText initial value
								innerField.value = null;
								innerField.valueText = null;
								// add to inner field list
								field.children.add(innerField);
							}
						} else {
							field.name = fieldConf[0];
							// check type
							if (CHAR_TYPE.equals(fieldConf[1])) {
								field.type = LayoutField.TYPE_CHAR;
							} else if (DOUBLE_TYPE.equals(fieldConf[1])) {
								field.type = LayoutField.TYPE_DOUBLE;
							} else if (INT_TYPE.equals(fieldConf[1])) {
								field.type = LayoutField.TYPE_INT;
							} else if (SHORT_TYPE.equals(fieldConf[1])) {
								field.type = LayoutField.TYPE_SHORT;
							} else if (LONG_TYPE.equals(fieldConf[1])) {
								field.type = LayoutField.TYPE_LONG;
							}
							// check length
							field.length = typeChange.getInt(fieldConf[2]);
						}
						// set value & valueText initial value
						field.value = null;
						field.valueText = null;
	
						// add to outFields
						currentLayout.outFields.add(field);
					}
				}
			}
		}
	}

	/**
	 * Load transaction layout.
	 * 
	 * @param layoutPath path part of layout name
	 * @param layoutName actual file name
	 * @return the layout definition
	 * @throws UnsupportedEncodingException
	 */
	public LayoutDef loadLayout(String layoutPath, String layoutName) throws UnsupportedEncodingException {
		// Returns a fresh clone of the definition, or null when the file cannot be read; on a
		// cache miss the new definition is cached before it is returned.
		LayoutDef clone;

		currentLayout = null;
		// A cache hit returns without touching the file, even when layoutPath differs from the
		// path used on the first load.
		if ((currentLayout = layoutCache.get(layoutName)) != null) {
			return (LayoutDef) currentLayout.clone();
		}

		// When the read returns null, nothing is cached, so the next call with this name tries the
		// file again.
		byte[] content = axFile.readFile(context, layoutPath, "trlayout", layoutName);
		if (content == null) {
			return null;
		}

		String layout;
		int decryptLength;
		if (encrypter != null) {
			// The output buffer is as large as the input; only the first decryptLength bytes are
			// used as the result.
			byte[] resultBuf = new byte[content.length];

			decryptLength = encrypter.axdecrypt(content, content.length, resultBuf);
			// A non-positive result is taken to mean the bytes were not encrypted, so they are
			// decoded directly as UTF-8 text.
			if (decryptLength <= 0) {
				layout = new String(content, "UTF-8");
			} else {
				layout = new String(resultBuf, 0, decryptLength, "UTF-8");
			}
		} else {
			layout = new String(content, "UTF-8");

		}
		// The BOM must be removed before parsing, or it would become part of the first key and
		// stop that line from matching.
		layout = stripBom(layout);

		// parseLayout fills currentLayout, so it must run before the put below and before the
		// clone.
		parseLayout(layoutName, layout);
		layoutCache.put(layoutName, currentLayout);
		// Set after the put, but currentLayout is the object the map holds, so the cached entry
		// also gets layoutName.
		currentLayout.layoutName = layoutName;
		// The caller gets a shallow copy; changing its scalar fields leaves the cache alone, but
		// changes to entries in its field lists show up in the cached layout.
		clone = (LayoutDef) currentLayout.clone();

		return clone;
	}

	private static String stripBom(String content) {
		// Only one leading BOM character is removed; content is never null here because it comes
		// from a new String.
		if (content.startsWith(BOM)) {
			return content.substring(1);
		}
		return content;
	}
}
