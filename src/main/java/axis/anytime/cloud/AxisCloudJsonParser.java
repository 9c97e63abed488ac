/*
 * Converts between a JSON text and a flat HashMap, in both directions. loadJsonToHash fills a map
 * that the caller owns, skips nested objects and turns arrays into String[]. makeJsonFromHash
 * builds the JSON text by hand: first a command/sequence pair, then one pair for each map entry.
 * String[] values become arrays and every other value becomes a quoted string.
 */
package axis.anytime.cloud;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AxisCloudJsonParser {
    
    /***************************************************************************
     * <pre>
     * json 문자열 -> Hash
     * </pre>
     * 
     * @param strJson   변환할 Json String (해당 string의 형태가 잘못 된 경우 정상 처리가 되지 않음.)
     * @param hashData  변환된 String을 담을 변수
     * @see AxisCloudJsonParser#makeJsonFromHash(String, String, HashMap) AxisCloudJsonParser.loadJsonToHash(String, HashMap<String, Object>)
     ***************************************************************************/
    public static void loadJsonToHash(String strJson, HashMap<String, Object> hashData) {

        JSONObject temp = null;
        try {
            // The map is cleared before parsing, so old entries never mix with the new ones. A
            // JSONException is only printed and never rethrown, so the caller gets no error
            // signal.
            hashData.clear();
            
            temp = new JSONObject(strJson);
            Iterator iterator = temp.keys();
            while( iterator.hasNext() ) {
                String key = String.valueOf(iterator.next());

                // A key whose value is a nested object is left out of the map entirely.
                if (temp.get(key) instanceof JSONObject) {
                    // 중첩 객체는 담지 않음
                }
                else if (temp.get(key) instanceof JSONArray) {
                    // A JSON array is copied element by element into a String[] of the same
                    // length.
                    JSONArray jArray = temp.getJSONArray(key);
                    String[] strArr = new String[(int) jArray.length()];

                    for (int i = 0; i < jArray.length(); i++) {
                        strArr[i] = jArray.getString(i);
                    }
                    hashData.put(key, strArr);
                }
                else {
                    // Strings, numbers, booleans and JSON null are stored as the parsed objects
                    // that org.json returns.
                    hashData.put(key, temp.get(key));
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /***************************************************************************
     * <pre>
     * Hash -> json 문자열 Default
     * </pre>
     * 
     * @param command String
     * @param sequence String
     * @param hashData HashMap<String,Object>
     * @return json String
     * @see AxisCloudJsonParser#loadJsonToHash(String, HashMap) AxisCloudJsonParser.makeJsonFromHash(String, String, HashMap<String, Object>)
     ***************************************************************************/
    public static String makeJsonFromHash(String command, String sequence, HashMap<String,Object> hashData) {
        StringBuffer defaultData = new StringBuffer();
        
        defaultData.append("{");
            // The command/sequence pair always comes first. For example, command "a", sequence "1"
            // and map {k="v"} give {"a":"1","k":"v"}.
            defaultData.append("\""+command+"\":\""+sequence+"\"");
            // The loop runs over a shallow clone of the map, so the caller's map is not iterated
            // directly.
            HashMap<String, Object> cloneHash = (HashMap<String, Object>)hashData.clone();
            for(Iterator iterator = cloneHash.keySet().iterator(); iterator.hasNext();){
                
                // A comma goes before every entry, because the command pair always precedes it.
                defaultData.append(",");
                
                String key = (String)iterator.next();
                Object value = cloneHash.get(key);
                if(value instanceof String[]){
                    String[] strValues = (String[])value;
                    // For example, {"x","y"} is written as ["x","y"], with each element escaped
                    // through JSONObject.quote.
                    defaultData.append("\""+key+"\":[");
                    StringBuffer arrSb = new StringBuffer();
                    
                    int arrLenth = strValues.length;
                    for(int i = 0; i < arrLenth; i++){
                        arrSb.append(JSONObject.quote(strValues[i]));
                        if(i == arrLenth - 1){
                            arrSb.append("]");
                        }else{                            
                            arrSb.append(",");
                        }
                    }
                    defaultData.append(arrSb);
                }else{
                    // Any other value is cast to String and written between quotes as it stands.
                    defaultData.append("\""+key+"\":\""+(String)value+"\"");
                }
            }
        defaultData.append("}");
        return defaultData.toString();
    }

}
