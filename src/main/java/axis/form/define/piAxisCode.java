/*
 * Declares calls to add, delete, clear and read code history by type, and to look up a code's
 * name, type or full form.
 */
package axis.form.define;

public interface piAxisCode {
	void addHistory(String code);
	void clearHistory(int type);
	void delHistory(int type, String code);
	void addHistoryWithType(int type, String code, int style);
	String getHistory(int type, boolean fSort);
	String getCodeName(String code);
	int getCodeType(String code);
	String getFullCode(String code);
}
