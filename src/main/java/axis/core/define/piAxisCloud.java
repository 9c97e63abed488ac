/*
 * Declares persistent storage: whole buffers saved and loaded by path, plus typed key and value
 * saves whose loads take a default; AxisWizard stores one through gate 2, command 19.
 */
package axis.core.define;

public interface piAxisCloud {
    public void saveData(String subPath, String idName, String buf);
    public String loadData(String path);

    public void saveString(String key, String val);
    public void saveInt(String key, int val);
    public void saveBool(String key, boolean val);
    public void saveFloat(String key, float val);

    public String loadString(String key, String defID);
    public float loadFloat(String key, float defID);
    public int loadInt(String key, int defID);
    public boolean loadBool(String key, boolean defID);

}
