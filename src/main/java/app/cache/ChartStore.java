/*
 * Converts chart settings between JSON files, generic HashMap/ArrayList trees and chart model
 * objects, and reads and writes those files. Loading runs file text through JSONObject or
 * JSONArray, then jsonToMap or jsonToList. The mapTo* and to* methods then turn those trees into
 * RenderOptions, styles, rectangles, TreeNode trees and StorageRecord entries. Saving runs the
 * *ToMap methods, then mapToJson or toJsonArray, then a UTF-8 write. The single instance holds the
 * Context given to setContext, and it must be an Activity before any JSON or style conversion,
 * since those methods cast it to read display metrics.
 */
package app.cache;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import app.chart.ChartTheme;
import app.chart.draw.ChartRect;
import app.chart.draw.LineStyle;
import app.chart.draw.TextStyle;
import app.chart.model.RenderOptions;
import app.chart.storage.StoragePaths;
import app.settings.StorageRecord;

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

public class ChartStore {
    private static ChartStore instance;
    /**
     * Used for asset access and display metrics; the conversions that cast it need an Activity
     * here.
     */
    private Context context;
    private static final String charset = "UTF-8";

    /**
     * Returns the single instance, creating it on the first call; a new instance has no context
     * until setContext runs.
     */
    public static ChartStore getInstance() {
        if (instance == null) {
            instance = new ChartStore();
        }
        return instance;
    }

    /**
     * Loads a JSON object file as a map tree, first from chartDir. If opening, reading or parsing
     * fails for any reason, it loads the asset of the same name under chartTabDir and writes that
     * to chartDir, so the next call reads the local copy. Returns null when both sources fail; a
     * failed save of the copy does not change the returned map.
     */
    public HashMap<String, Object> loadMap(String filename) {
        try {
            InputStream inputStream = new FileInputStream(StoragePaths.chartDir + filename);

            // Sizes the buffer from available() and fills it with one read call, so the content is
            // taken as one UTF-8 string.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String text = new String(buffer, charset);
            JSONObject jsonObject = new JSONObject(text);
            HashMap<String, Object> map = jsonToMap(jsonObject);

            return map;
        } catch (Exception fe) {
            try{
                if (context == null) Log.d("chart", "context null");
                InputStream inputStream = context.getResources().getAssets().open(StoragePaths.chartTabDir + filename);
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                String text = new String(buffer, charset);
                JSONObject jsonObject = new JSONObject(text);
                HashMap<String, Object> map = jsonToMap(jsonObject);
                saveMap(map, filename);

                return map;
            } catch (Exception e) {
                e.printStackTrace();;
            }
            return null;
        }
    }

    /**
     * Same two-source load as loadMap, but for a top-level JSON array; it returns an ArrayList
     * tree, or null when both sources fail.
     */
    public ArrayList<Object> loadList(String filename) {
        try {
            InputStream inputStream = new FileInputStream(StoragePaths.chartDir + filename);

            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String text = new String(buffer, charset);
            JSONArray jsonArray = new JSONArray(text);
            ArrayList<Object> list = jsonToList(jsonArray);

            return list;
        } catch (Exception ex) {
            try{
                InputStream inputStream = context.getResources().getAssets().open(StoragePaths.chartTabDir + filename);
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();

                String text = new String(buffer, charset);
                JSONArray jsonArray = new JSONArray(text);
                ArrayList<Object> list = jsonToList(jsonArray);
                saveList(list, filename);
                return list;
            } catch (Exception e) {
                e.printStackTrace();;
            }
            return null;
        }
    }

    /**
     * Serializes the list tree and writes it to chartDir + fileName, replacing any existing file.
     * It creates the directory under externalDir first if it is absent. Returns false on any
     * exception; nothing is thrown to the caller.
     */
    public boolean saveList(ArrayList<Object> list, String fileName) {
        try {
            JSONArray json = toJsonArray(list);
            String savedStr = json.toString();

            File file = new File(StoragePaths.externalDir, StoragePaths.chartSubPath);
            if (!file.exists()) file.mkdirs();

            FileOutputStream outputStream = new FileOutputStream(StoragePaths.chartDir + fileName);

            OutputStreamWriter osWriter = new OutputStreamWriter(outputStream, "UTF-8");

            BufferedWriter writer = new BufferedWriter(osWriter);
            writer.write(savedStr);
            writer.flush();

            writer.close();
            osWriter.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Map counterpart of saveList, with the same directory creation, overwrite and
     * false-on-exception behavior.
     */
    public boolean saveMap(HashMap<String, Object> map, String fileName) {
        try {
            JSONObject json = mapToJson(map);
            String saved = json.toString();

            File file = new File(StoragePaths.externalDir, StoragePaths.chartSubPath);
            if (!file.exists()) file.mkdirs();

            FileOutputStream outputStream = new FileOutputStream(StoragePaths.chartDir + fileName);

            OutputStreamWriter osWriter = new OutputStreamWriter(outputStream, "UTF-8");

            BufferedWriter writer = new BufferedWriter(osWriter);
            writer.write(saved);
            writer.flush();

            writer.close();;
            osWriter.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Expects a list whose elements are lists of maps, as toRawGroups produces. Each inner map
     * becomes one RenderOptions through mapToItem, keeping the two-level nesting. Any other
     * element type fails with a ClassCastException.
     */
    public ArrayList<ArrayList<RenderOptions>> toItemGroups(ArrayList<Object> list) {
        ArrayList<ArrayList<RenderOptions>> groups = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<RenderOptions> itemGroup = new ArrayList<>();
            ArrayList<HashMap<String, Object>> tmpList = (ArrayList<HashMap<String, Object>>) list.get(i);
            for (int j = 0; j < tmpList.size(); j++) {
                RenderOptions option = mapToItem(tmpList.get(j));
                itemGroup.add(option);
            }
            groups.add(itemGroup);
        }
        return groups;
    }

    /**
     * Each element must be a map; mapToNode calls back here for child arrays, so whole trees are
     * built recursively.
     */
    public ArrayList<TreeNode> toNodes(ArrayList<Object> list) {
        ArrayList<TreeNode> nodes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            nodes.add(mapToNode((HashMap<String, Object>) list.get(i)));
        }

        return nodes;
    }

    /**
     * Recursively turns a list tree into a JSONArray: maps go through mapToJson, nested lists
     * through this method, and any other value is put unchanged.
     */
    public JSONArray toJsonArray(ArrayList<Object> list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof HashMap) {
                array.put(mapToJson((HashMap<String, Object>)list.get(i)));
            } else if (list.get(i) instanceof ArrayList) {
                array.put(toJsonArray((ArrayList<Object>)list.get(i)));
            } else {
                array.put(list.get(i));
            }
        }
        return array;
    }

    /**
     * Each element must be a map in the saved-file layout that mapToSavedFile reads.
     */
    public ArrayList<StorageRecord> toSavedFiles(ArrayList<Object> list) {
        ArrayList<StorageRecord> files = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            files.add(mapToSavedFile((HashMap<String, Object>) list.get(i)));
        }

        return files;
    }

    /**
     * Inverse of toItemGroups: keeps the group nesting and turns each RenderOptions into a map
     * with optionsToMap.
     */
    public ArrayList<Object> toRawGroups(ArrayList<ArrayList<RenderOptions>> list) {
        ArrayList<Object> groups = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ArrayList<Object> itemGroup = new ArrayList<>();
            ArrayList<RenderOptions> tmpList = list.get(i);
            for (int j = 0; j < tmpList.size(); j++) {
                HashMap<String, Object> map = optionsToMap(tmpList.get(j));
                itemGroup.add(map);
            }
            groups.add(itemGroup);
        }
        return groups;
    }

    /**
     * Stores the fields under keys that differ from their names: title as code, subtitle as
     * codeName, width as realTimePeriod, height as chartKind. mapToItem reads the same keys back,
     * so the two must change together.
     */
    public HashMap<String, Object> optionsToMap(RenderOptions option) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", option.title);
        map.put("codeName", option.subtitle);
        map.put("realTimePeriod", option.width);
        map.put("chartKind", option.height);
        return map;
    }

    /**
     * Divides the pixel text size by screen density so the stored size does not depend on the
     * device; for example 42 px at density 3.0 is stored as 14.0. The color is written as
     * lowercase hex without a prefix, so 0xFF112233 becomes ff112233.
     */
    public HashMap<String, Object> textStyleToMap(TextStyle style) {
        HashMap<String, Object> map = new HashMap<>();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        map.put("fontSize", (double) style.textSize / (double) metrics.density);
        map.put("fontColor", String.format("%x", style.color));
        return map;
    }

    /**
     * Writes the color as unprefixed hex and the stroke width unchanged; dashOption is left out
     * when the style has no dash intervals.
     */
    public HashMap<String, Object> lineStyleToMap(LineStyle style) {
        HashMap<String, Object> map = new HashMap<>();
        // Dash intervals are stored in half units, as mapToLineStyle doubles them on load.
        map.put("color", String.format("%x", style.color));
        map.put("width", style.strokeWidth);

        if (style.dashIntervals != null) {
            ArrayList<Object> list = new ArrayList<>();
            float[] tmpArr = style.dashIntervals;
            for (int i = 0; i < tmpArr.length; i++) {
                // For example intervals 10 and 4 are stored as 5.0 and 2.0.
                list.add(tmpArr[i] / 2);
            }
            map.put("dashOption", list);
        }

        return map;
    }

    /**
     * Serializes each node with nodeToMap, which recurses back here for children.
     */
    public ArrayList<Object> nodesToList(ArrayList<TreeNode> list) {
        ArrayList<Object> nodes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            nodes.add(nodeToMap(list.get(i)));
        }

        return nodes;
    }

    /**
     * Copies every data entry, then picks the key for the child array from the node's
     * engine_object_kind value. Children are written only when a key was chosen, so kind 40, an
     * unlisted kind or a missing kind leaves the children out of the output.
     */
    public HashMap<String, Object> nodeToMap(TreeNode node) {
        HashMap<String, Object> map = new HashMap<>();
        HashMap<String, Object> data = node.getDataMap();
        String tmpKey = "";
        for (String key : data.keySet()) {
            map.put(key, data.get(key));
            if (key.equals("engine_object_kind")) {
                // The value must be numeric; intValue drops any fraction before the comparison, so
                // 10.7 matches 10.
                if (((Number) data.get(key)).intValue() == 0)  tmpKey = "chartview_array";
                else if (((Number) data.get(key)).intValue() == 10) tmpKey = "view_manager_array";
                else if (((Number) data.get(key)).intValue() == 20) tmpKey = "chart_region_array";
                else if (((Number) data.get(key)).intValue() == 30) tmpKey = "indicator_array";
                else if (((Number) data.get(key)).intValue() == 31) tmpKey = "indicator_list_array";
                else if (((Number) data.get(key)).intValue() == 40) { }
                else if (((Number) data.get(key)).intValue() == 41) tmpKey = "estimate_list_array";
                else if (((Number) data.get(key)).intValue() == 51) tmpKey = "assistance_list_array";

            };
        }
        if (node.hasChildren() && !tmpKey.equals("")) {
            map.put(tmpKey, nodesToList(node.getChildList()));
        }
        return map;
    }

    /**
     * Stores only left, top, width and height; mapToRect rebuilds right and bottom through the
     * four-value ChartRect constructor.
     */
    public HashMap<String, Object> rectToMap(ChartRect rect) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("left", rect.left);
        map.put("top", rect.top);
        map.put("width", rect.width);
        map.put("height", rect.height);
        return map;
    }

    /**
     * Reads the keys optionsToMap writes. The JSON parser may deliver any Number type, so values
     * are narrowed with intValue. A missing numeric key throws a NullPointerException.
     */
    public RenderOptions mapToItem(HashMap<String, Object> map) {
        RenderOptions option = new RenderOptions();
        option.title = (String) map.get("code");
        option.subtitle = (String) map.get("codeName");
        option.width = ((Number) map.get("realTimePeriod")).intValue();
        option.height = ((Number) map.get("chartKind")).intValue();
        return option;
    }

    /**
     * Returns null for a null map. Multiplies the stored size by screen density, so 14.0 at
     * density 3.0 gives 42.0 px, and resolves the color string through ChartTheme.
     */
    public TextStyle mapToTextStyle(HashMap<String, Object> map) {
        if (map == null) return null;
        TextStyle style = new TextStyle();
        Number fontSize = (Number)map.get("fontSize");

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        style.textSize = fontSize.doubleValue() * (double) metrics.density;

        style.color = ChartTheme.getInstance().getColorValue((String) map.get("fontColor"), "");
        return style;
    }

    /**
     * Returns null for a null map. width is required; dashOption is optional, and when it is
     * absent dashIntervals stays null.
     */
    public LineStyle mapToLineStyle(HashMap<String, Object> map) {
        if (map == null) return null;

        LineStyle style = new LineStyle();
        style.color = ChartTheme.getInstance().getColorValue((String) map.get("color"), "");
        style.strokeWidth = ((Number)map.get("width")).floatValue();
        ArrayList<Object> list = (ArrayList<Object>)map.get("dashOption");
        if (list != null) {
            float[] tmpArr = new float[list.size()];
            for (int i = 0; i < list.size(); i++) {
                tmpArr[i] = ((Number) list.get(i)).floatValue() * 2;
            }
            style.dashIntervals = tmpArr;
        }

        return style;
    }

    /**
     * A list under any of the six child-array keys becomes the node's children through toNodes.
     * Every other key is kept as node data, including one of those keys whose value is not a list.
     */
    public TreeNode mapToNode(HashMap<String, Object> map) {
        TreeNode node = new TreeNode();
        for (String key : map.keySet()) {
            if ((key.equals("chartview_array") ||
                    key.equals("view_manager_array") ||
                    key.equals("chart_region_array") ||
                    key.equals("indicator_list_array") ||
                    key.equals("estimate_list_array") ||
                    key.equals("assistance_list_array")) && (map.get(key) instanceof ArrayList)) {
                node.setChildren(toNodes((ArrayList<Object>)map.get(key)));
            } else {
                node.putData(key, map.get(key));
            }
        }
        return node;
    }

    /**
     * All four keys must be present and numeric, otherwise the unboxing throws.
     */
    public ChartRect mapToRect(HashMap<String, Object> map) {
        Number left = (Number) map.get("left");
        Number top = (Number) map.get("top");
        Number width = (Number) map.get("width");
        Number height = (Number) map.get("height");
        return new ChartRect(left.doubleValue(), top.doubleValue(), width.doubleValue(), height.doubleValue());
    }

    /**
     * Recursively converts a map tree to a JSONObject, nesting maps and lists the same way as
     * toJsonArray. A key whose put throws, such as one holding a NaN or infinite double, is left
     * out silently rather than failing the whole object.
     */
    public JSONObject mapToJson(HashMap<String, Object> map) {
        JSONObject json = new JSONObject();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        for (String key : map.keySet()) {
            try {
                if (map.get(key) instanceof HashMap) {
                    json.put(key, mapToJson((HashMap<String, Object>) map.get(key)));
                } else if (map.get(key) instanceof ArrayList) {
                    json.put(key, toJsonArray((ArrayList<Object>) map.get(key)));
                } else {
                    json.put(key, map.get(key));
                }
            } catch (Exception e) {

            }
        }
        return json;
    }

    /**
     * Builds a merged tree whose data stacks three layers: defaults, then outer, then parent, each
     * later layer overwriting earlier keys. The default tree is reloaded from the default chart
     * file on each call and needs at least one child when parent has children. The result has
     * parent's child count. With 3 parent and 2 outer children, children 0 and 1 merge default
     * child 0, outer child i and parent child i and take outer child i's children; child 2 merges
     * default child 0 with parent child 2 and takes default child 0's children.
     */
    public TreeNode mergeNodes(TreeNode parent, TreeNode outer) {
        HashMap<String, Object> defaultData = loadMap(String.format("%s.%s", StoragePaths.DEFAULT_CHART_NODE_KEY, StoragePaths.TAB_KEY));
        TreeNode defaultNode = mapToNode(defaultData);

        TreeNode result = new TreeNode();
        result.setDataMap(defaultNode.getDataMap());
        result.putAllData(outer.getDataMap());
        result.putAllData(parent.getDataMap());

        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode childNode = new TreeNode();
            if (i < outer.getChildCount()) {
                // Each source map is copied into a new HashMap before use, so merging writes into
                // these copies and not into the maps of parent, outer or the default child.
                childNode.setDataMap(new HashMap<>(defaultNode.getChild(0).getDataMap()));
                childNode.putAllData(new HashMap<>(outer.getChild(i).getDataMap()));
                childNode.putAllData(new HashMap<>(parent.getChild(i).getDataMap()));
                // Grandchildren come from outer only, never from parent; the list is a shallow
                // copy, so the child nodes themselves are shared.
                childNode.setChildren(new ArrayList<>(outer.getChild(i).getChildList()));
            } else {
                childNode.setDataMap(new HashMap<>(defaultNode.getChild(0).getDataMap()));
                childNode.putAllData(new HashMap<>(parent.getChild(i).getDataMap()));
                childNode.setChildren(new ArrayList<>(defaultNode.getChild(0).getChildList()));
            }
            result.addChild(childNode);
        }

        return result;
    }

    /**
     * Reads the saved-file layout: name, description and date strings plus pArray, the nested
     * group list that toItemGroups converts. A missing pArray throws, because toItemGroups reads
     * its size.
     */
    public StorageRecord mapToSavedFile(HashMap<String, Object> map) {
        StorageRecord file = new StorageRecord();
        file.name = (String) map.get("fileName");
        file.description = (String) map.get("fileDescription");
        file.date = (String) map.get("savedDate");
        ArrayList<Object> pArray = (ArrayList<Object>) map.get("pArray");
        file.groups = toItemGroups(pArray);
        return file;
    }

    /**
     * Recursively converts a JSONArray to an ArrayList, turning objects into maps and arrays into
     * lists. Other values, including JSONObject.NULL, are added unchanged, and an element whose
     * access throws is skipped.
     */
    public ArrayList<Object> jsonToList(JSONArray json) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            try {
                if (json.get(i) instanceof JSONObject) {
                    HashMap<String, Object> map = jsonToMap((JSONObject)json.get(i));
                    list.add(map);
                } else if (json.get(i) instanceof JSONArray) {
                    ArrayList<Object> sublist = jsonToList((JSONArray)json.get(i));
                    list.add(sublist);
                } else {
                    list.add(json.get(i));
                }
            } catch (Exception e) {

            }
        }

        return list;
    }

    /**
     * Map counterpart of jsonToList; the HashMap does not keep the JSONObject's key order. The
     * context must be an Activity, as the cast runs before any key is read.
     */
    public HashMap<String, Object> jsonToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                if (json.get(key) instanceof JSONObject) {
                    map.put(key, jsonToMap((JSONObject) json.get(key)));
                } else if (json.get(key) instanceof JSONArray) {
                    map.put(key, jsonToList((JSONArray) json.get(key)));
                } else {
                    map.put(key, json.get(key));
                }
            } catch (Exception e) {

            }
        }
        return map;
    }

    /**
     * Converts each record with savedFileToMap, giving the list form that saveList writes.
     */
    public ArrayList<Object> savedFilesToList(ArrayList<StorageRecord> files) {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            list.add(savedFileToMap(files.get(i)));
        }
        return list;
    }

    /**
     * Inverse of mapToSavedFile, using the same four keys.
     */
    public HashMap<String, Object> savedFileToMap(StorageRecord file) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("fileName", file.name);
        map.put("fileDescription", file.description);
        map.put("savedDate", file.date);

        ArrayList<Object> pArray = toRawGroups(file.groups);
        map.put("pArray", pArray);
        return map;
    }

    /**
     * Removes the file from chartDir if it exists; a missing file is a no-op.
     */
    public void deleteFile(String fileName) {
        File file = new File(StoragePaths.chartDir + fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
