/*
 * Keeps saved chart trees and the per-category lists of named records that point at them, using
 * ChartStore for the actual reads and writes and lazily built per-type settings stores for default
 * values. Chart nodes are saved either under generated auto or forced names, or under a
 * user-chosen record name. A master list file holds one list-file name per line, and name checks
 * scan every list it names. Loading a tree seeds it from the default chart node when nothing is
 * stored yet. For auto loads, flagged entries are then overwritten from the NO_INDEX settings
 * stores.
 */
package app.settings;

import app.cache.ChartStore;
import app.cache.TreeNode;
import app.chart.ChartUtil;
import app.chart.constants.IndicatorRegistry;
import app.chart.model.RenderOptions;
import app.chart.storage.StoragePaths;
import app.chart.view.ChartContainerView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class StorageManager {
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_PENDING = 2;
	public static final int STATE_DONE = 3;
	public static final int NO_INDEX = (-1);
	public static final int MODE_AUTO = 1;
	public static final int MODE_FORCED = 2;
	/**
	 * Single shared instance, created on the first getInstance call and reused after that.
	 */
	private static StorageManager instance;
	public ChartContainerView engine;
	private HashMap<String, ValueStore> slots = new HashMap<>();
	private HashMap<String, ArrayStore> typeStores = new HashMap<>();
	/**
	 * Per-type indicator settings. buildEngineObject adds an entry for any other type the first
	 * time that type is asked for.
	 */
	private HashMap<String, IndicatorSettings> kindStores = new HashMap<>();
	/**
	 * Per-type flag maps; a name's value of "1" marks it as taking its value from the indicator
	 * settings.
	 */
	private HashMap<String, SettingsFile> categoryStores = new HashMap<>();
	
	private StorageManager() {
		// Keys use "%d" everywhere, so NO_INDEX is stored under "-1".
		slots.put(String.format("%d", NO_INDEX), new ValueStore(NO_INDEX));
        typeStores.put(String.format("%d", NO_INDEX), new ArrayStore(NO_INDEX));
        kindStores.put(String.format("%d", NO_INDEX), new IndicatorSettings(NO_INDEX));
        categoryStores.put(String.format("%d", NO_INDEX), new SettingsFile(NO_INDEX));
	}
	
	public static StorageManager getInstance() {
		if(instance == null) {
			instance = new StorageManager();
		}
		
		return instance;
	}
	
	/**
	 * Walks the tree depth first, visiting a node's own keys before its children. Every key whose
	 * flag in type_storage is "1" gets its value replaced. Keys of view type 30 are resolved
	 * through the indicator name held in this node's "indicator_name" entry. That name is mapped
	 * to its base id and back to a name, then used as the lookup section. Any other key is read
	 * from the section of its own view type. Keys without a flag, or with any other value, are
	 * left unchanged.
	 */
	public void applyIndicatorValues(TreeNode root, IndicatorSettings indicator_storage, SettingsFile type_storage){
		for (String view_id : root.getDataMap().keySet()) {
			if(ChartUtil.getViewType(view_id) == 30) {
				if(type_storage.getValue(view_id) != null &&
						(type_storage.getValue(view_id).equals("1"))){
					String indi_name = (String)root.getValue("indicator_name");
					root.putData(view_id, indicator_storage.getIndicatorField(IndicatorRegistry.getInstance().nameOf(IndicatorRegistry.getInstance().baseIdOf(indi_name)), indi_name, view_id));
				}
			}else {
				if(type_storage.getValue(view_id) != null &&
						(type_storage.getValue(view_id).equals("1"))){
					root.putData(view_id, indicator_storage.getSectionValue(ChartUtil.getViewType(view_id), view_id));
				}
			}			
		}
		
		if(root.getChildCount() == 0){
			return;
		}else{
			for(int i = 0; i < root.getChildCount(); i++){
				applyIndicatorValues(root.getChild(i), indicator_storage, type_storage);
			}
		}
	}
	
	public void removeEntry(String key) {
		ChartStore.getInstance().deleteFile(key);
	}

	/**
	 * Returns null for any type with no entry; only NO_INDEX is seeded.
	 */
	public SettingsFile getTypeMap(int type) {
		return categoryStores.get(String.format("%d", type));
    }
    
    public IndicatorSettings getKindStore(int kind) {
    	return kindStores.get(String.format("%d", kind));
    }
	
	/**
	 * Builds a node for one engine object kind and always tags it with "engine_object_kind". Kinds
	 * 0, 10 and 20 copy every entry of that kind's section. Kinds 30 and 50 take only the entry
	 * under view_type_key. Kind 40 only sets "estimate_index" to -1. Any other kind gets just the
	 * tag. For example, kind 40 yields {estimate_index: -1, engine_object_kind: 40}.
	 */
	public TreeNode buildEngineObject(int type, int kind, String view_type_key) {
		TreeNode resultTree = new TreeNode();
        if(type == NO_INDEX) {
        	if(kind == 0 || kind == 10 || kind == 20){
	        	IndicatorSettings u = kindStores.get(String.format("%d", NO_INDEX));
				for(String key: u.getSection(kind).keySet()){
					resultTree.putData(key, u.getSection(kind).get(key));
				}
    		}else if(kind == 30){
    			IndicatorSettings u = kindStores.get(String.format("%d", NO_INDEX));
    			for(String key : u.getSection(kind).keySet()){
    				if(view_type_key.equals(key)){
    					// setDataMap replaces the whole data map, so if several keys matched only
    					// the last one would remain; with a unique key exactly one map is
    					// installed, a copy, so the node keeps only its own line's edits.
    					resultTree.setDataMap(new HashMap<String, Object>((HashMap<String, Object>)u.getSection(kind).get(key)));
    				}
    			}
    			// The tag is added after setDataMap, because setDataMap would discard anything put
    			// earlier.
    			resultTree.putData("engine_object_kind", kind);
    			return resultTree;
    		}else if(kind == 40){
    			resultTree.putData("estimate_index", NO_INDEX);
    		}else if(kind == 50){
    			IndicatorSettings u = kindStores.get(String.format("%d", NO_INDEX));
    			HashMap<String, Object> drawObj = u.getSection(kind);
    			for(String key : drawObj.keySet()){
    				if(view_type_key.equals(key)){
    					// For NO_INDEX, kind 50 merges the matching entry into the node instead of
    					// replacing the whole map with a copy.
    					resultTree.putAllData((HashMap<String, Object>)drawObj.get(key));    					
    				}
    			}
    			resultTree.putData("engine_object_kind", kind);
    			return resultTree;
    		}
        } else {
        	// Types other than NO_INDEX get their settings store created and cached on first use,
        	// so later calls share it.
        	if(kind == 0 || kind == 10 || kind == 20){
	        	IndicatorSettings u;
	        	if(kindStores.get(String.format("%d", type)) == null){
	    			u = new IndicatorSettings(type);
	    			kindStores.put(String.format("%d", type), u);
	    		}else{
	    			u = kindStores.get(String.format("%d", type));
	    		}
				for(String key: u.getSection(kind).keySet()){
					resultTree.putData(key, u.getSection(kind).get(key));
				}
    		}else if(kind == 30){
    			IndicatorSettings u;
    			if(kindStores.get(String.format("%d", type)) == null){
    				u = new IndicatorSettings(type);
	    			kindStores.put(String.format("%d", type), u);
	    		}else{
	    			u = kindStores.get(String.format("%d", type));
	    		}
				for(String key : u.getSection(kind).keySet()){
					if(view_type_key.equals(key)){
						resultTree.setDataMap(new HashMap<String, Object>((HashMap<String, Object>)u.getSection(kind).get(key)));
					}
				}
				resultTree.putData("engine_object_kind", kind);
				return resultTree;
    		}else if(kind == 40){
    			resultTree.putData("estimate_index", NO_INDEX);
    		}else if(kind == 50){
    			IndicatorSettings u;
    			if(kindStores.get(String.format("%d", type)) == null){
    				u = new IndicatorSettings(type);
	    			kindStores.put(String.format("%d", type), u);
	    		}else{
	    			u = kindStores.get(String.format("%d", type));
	    		}
				for(String key : u.getSection(kind).keySet()){
					if(view_type_key.equals(key)){
						resultTree.setDataMap(new HashMap<String, Object>((HashMap<String, Object>)u.getSection(kind).get(key)));
					}
				}
				resultTree.putData("engine_object_kind", kind);
				return resultTree;
    		}
        }
        
        resultTree.putData("engine_object_kind", kind);
        
		return  resultTree;	
	}
	
    public int countRecords(int category_id) {
    	// The list file name is the prefix, the category number, a dot and the tab key; for
    	// example, category 361 reads SAVED_FILE_INFO_TOTAL_KEY + "361." + TAB_KEY. A missing list
    	// counts as zero records.
    	ArrayList<Object> list = ChartStore.getInstance().loadList(String.format("%s%d.%s", StoragePaths.SAVED_FILE_INFO_TOTAL_KEY, category_id, StoragePaths.TAB_KEY));
    	return list == null ? 0 : list.size();
    }
    
	/**
	 * Never returns null: a category with no stored list gives an empty list that the caller may
	 * add to and save.
	 */
	public ArrayList<StorageRecord> getRecords(int category_id) {
		ArrayList<StorageRecord> return_data = null;
        ArrayList<Object> objs = ChartStore.getInstance().loadList(String.format("%s%d.%s", StoragePaths.SAVED_FILE_INFO_TOTAL_KEY, category_id, StoragePaths.TAB_KEY));
        if (objs == null) {
			return_data = new ArrayList<>();
        } else {
			return_data = ChartStore.getInstance().toSavedFiles(objs);
        }

        return return_data;
    }

    /**
     * Checks the name against the records of every list file in the master list, not only one
     * category, using a case-sensitive comparison.
     */
    public boolean hasRecordNamed(String key) {
    	//key 에 해당하는 파일이 이미 있는지 없는지 검사하는 함수.
    	//있으면 true 반환. 없으면 false 반환.

    	//파일의 내용을 읽어서 buffer 에 저장한다.
    	String buffer = "";

    	try {
    		InputStream inputStream = new FileInputStream(StoragePaths.chartDir + StoragePaths.SAVED_FILE_LIST_KEY + "." +StoragePaths.TAB_KEY);
    		byte[] inputBuffer = new byte[inputStream.available()];
    		inputStream.read(inputBuffer);
    		inputStream.close();
    		// The master list is read and written as MS949, one list-file name per line.
    		buffer = new String(inputBuffer, "MS949");
    	} catch(Exception ex) {
    		//파일이 없는경우 새로 파일을 생성해준다.
    		try {
    			// Create if its has not been created.
                File file = new File(StoragePaths.externalDir, StoragePaths.chartSubPath);
                if(!file.exists()) {
                    file.mkdirs();
                }

                //메모장 파일 하나 만든다.
    			FileOutputStream fos1 = new FileOutputStream(StoragePaths.chartDir + StoragePaths.SAVED_FILE_LIST_KEY + "." +StoragePaths.TAB_KEY);
    			OutputStreamWriter osw1 = new OutputStreamWriter(fos1, "MS949");
    			BufferedWriter bw1 = new BufferedWriter(osw1);

    			bw1.write("");
    			bw1.flush();
    			bw1.close();
    			osw1.close();
    			fos1.close();
    		} catch(Exception ex1) {
    		}
    	}
    	// When the master list was just created, buffer is "" and splitting gives one empty name,
    	// which is still passed to loadList.
    	String[] filenames = buffer.split("\n");

    	for (int i = 0; i < filenames.length; i++) {
    		ArrayList<Object> objs = ChartStore.getInstance().loadList(filenames[i]);
    		ArrayList<StorageRecord> savedFiles = null;

    		if (objs == null) {
    			savedFiles = new ArrayList<>();
    		} else {
    			savedFiles = ChartStore.getInstance().toSavedFiles(objs);
    		}

    		for (int j = 0; j < savedFiles.size(); j++) {
    			if (key.equals(savedFiles.get(j).name)) {
    				return true;
    			}
    		}
    	}

    	return false;
	}
    
    /**
     * The index must be below the category's record count, or get throws
     * IndexOutOfBoundsException.
     */
    public TreeNode getRecordObject(int index, int category_id) {
        //category_id와 일치하는 리스트들 중에 index 번째 리스트 정보 가져옴
        if(countRecords(category_id) < 1) return null; 
        
        //리스트 불러오기
        StorageRecord file = getRecords(category_id).get(index);
        HashMap<String, Object> loadList = ChartStore.getInstance().loadMap(file.name);
        TreeNode loadTree = ChartStore.getInstance().mapToNode(loadList);
        
        return loadTree;
    }
    
    /**
     * The auto name depends only on category_id and index, because MODE_AUTO ignores type. If
     * nothing is stored under it, the default chart node is first saved there, so the load that
     * follows finds a map. Flagged values are then filled from the NO_INDEX stores.
     */
    public TreeNode loadOrCreateObject(int type, int category_id, int index) {
    	if (ChartStore.getInstance().loadMap(buildStorageName(MODE_AUTO, type, category_id, index)) == null) {
    		ChartStore.getInstance().saveMap(ChartStore.getInstance().loadMap(StoragePaths.DEFAULT_CHART_NODE_KEY + "." + StoragePaths.TAB_KEY), buildStorageName(MODE_AUTO, type, category_id, index));
    	}
    	
    	HashMap<String,Object> loadMap = ChartStore.getInstance().loadMap(buildStorageName(MODE_AUTO, type, category_id, index));
    	TreeNode resultTree = ChartStore.getInstance().mapToNode(loadMap);
    	applyIndicatorValues(resultTree, kindStores.get(String.format("%d", NO_INDEX)), categoryStores.get(String.format("%d", NO_INDEX)));
    	
    	return resultTree;
    }
    
    /**
     * Seeds a missing name from the default chart node just as loadOrCreateObject does, but
     * applies no indicator values.
     */
    public TreeNode loadObjectByName(String name) {
    	TreeNode loadTree = null;
    	
    	if (ChartStore.getInstance().loadMap(name) == null) {
    		ChartStore.getInstance().saveMap(ChartStore.getInstance().loadMap(StoragePaths.DEFAULT_CHART_NODE_KEY + "." + StoragePaths.TAB_KEY), name);
    		loadTree = ChartStore.getInstance().mapToNode(ChartStore.getInstance().loadMap(name));
    	}else
    		loadTree = ChartStore.getInstance().mapToNode(ChartStore.getInstance().loadMap(name));
    	
    	return loadTree;
    }
    
    /**
     * The stored tree under name goes first to mergeNodes and the caller's tree second; how the
     * two are combined is left to ChartStore.
     */
    public TreeNode mergeObject(String name, TreeNode rootTree) {
    	HashMap<String,Object> loadList = ChartStore.getInstance().loadMap(name);
    	TreeNode loaded = ChartStore.getInstance().mapToNode(loadList);
    	
    	return ChartStore.getInstance().mergeNodes(loaded, rootTree);
    }

    /**
     * MODE_AUTO maps category_id to a cycle name: below 361 gives minute, 361 gives day, 362 week,
     * 363 month and above 363 tick. For example, index 2 in category 362 gives folderPrefix +
     * "_storage_auto_2_week." + TAB_KEY. MODE_FORCED uses only the current date and time. Any
     * other n gives "".
     */
    public String buildStorageName(int n, int type, int category_id, int index) {
    	String folderPrefix = StoragePaths.folderPrefix;
        String cycle_type = "";
        
        if(n == MODE_AUTO) {
            if(category_id < 361) {
                cycle_type = "minute";
            } else if(category_id == 361){
                cycle_type = "day";
            } else if(category_id == 362) {
                cycle_type = "week";
            } else if(category_id == 363) {
                cycle_type = "month";
            } else if(category_id > 363) {
                cycle_type = "tick";
            }
            // The "%s" filled with "" adds nothing, so the index follows "_storage_auto_"
            // directly.
            return String.format("%s_storage_auto_%s%d_%s.%s", folderPrefix, "", index, cycle_type, StoragePaths.TAB_KEY);
        } else if(n == MODE_FORCED) {
            return String.format("%s_storage_forced_%s_%s.%s", folderPrefix, ChartUtil.getCurrentDate(), ChartUtil.getCurrentTime(), StoragePaths.TAB_KEY);
        }
        return "";
    }

    /**
     * Renames and redescribes the record at index and moves its chart data to the new name. The
     * new name is rejected only if it differs from the current one and already exists in some
     * list. The record keeps its groups but takes today's date.
     */
    public boolean updateRecord(int category_id, int index, String name, String description) {
    	//name/description 을 업데이트 하는 함수.
    	ArrayList<StorageRecord> savedFiles = getRecords(category_id);    	
    	//기존에 저장되어 있는 file 정보를 가져오고 삭제한다.
    	StorageRecord file = savedFiles.get(index);
    	if (!name.equals(file.name) && hasRecordNamed(name)) {
    		return false;
    	}
    	//삭제한 새로운 file 을 생성한다.
    	Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
        String currentDateString = dateformat.format(c.getTime());
        StorageRecord newFile = new StorageRecord();
        newFile.name = name;
        newFile.description = description;
        newFile.date = currentDateString;
        newFile.groups = file.groups;
    	//savedFiles 에서 삭제하고 새로운 file 을 추가한다.
    	savedFiles.remove(index);
    	savedFiles.add(index, newFile);
    	//추가한 결과를 저장
        ChartStore.getInstance().saveList(ChartStore.getInstance().savedFilesToList(savedFiles), String.format("%s%d.%s", StoragePaths.SAVED_FILE_INFO_TOTAL_KEY, category_id, StoragePaths.TAB_KEY));
    	
        // The chart is read before the old file is deleted; without that order, keeping the same
        // name would lose the data.
        TreeNode saveTree = ChartStore.getInstance().mapToNode(ChartStore.getInstance().loadMap(file.name));
        ChartStore.getInstance().deleteFile(file.name);
        return ChartStore.getInstance().saveMap(ChartStore.getInstance().nodeToMap(saveTree), name);
    }
	
    /**
     * Writes an empty list and then deletes that list file, so later reads see no list and
     * countRecords gives 0.
     */
    public void clearRecords(int category_id) {
    	ArrayList<StorageRecord> list = new ArrayList<StorageRecord>();
    	list.clear();
        ChartStore.getInstance().saveList(ChartStore.getInstance().savedFilesToList(list), String.format("%s%d.%s", StoragePaths.SAVED_FILE_INFO_TOTAL_KEY, category_id, StoragePaths.TAB_KEY));
        removeEntry(String.format("%s%d.%s", StoragePaths.SAVED_FILE_INFO_TOTAL_KEY, category_id, StoragePaths.TAB_KEY));
    }

    /**
     * An index at or past the end removes nothing, but the list is still rewritten. Once the list
     * is empty its file is deleted rather than kept empty.
     */
    public void removeRecord(int index, int category_id) {
        ArrayList<StorageRecord> list = getRecords(category_id);
        if (index < list.size()) {
            list.remove(index);
        }
        String key = String.format("%s%d.%s", StoragePaths.SAVED_FILE_INFO_TOTAL_KEY, category_id, StoragePaths.TAB_KEY);
        ChartStore.getInstance().saveList(ChartStore.getInstance().savedFilesToList(list), key);
        if (list.size() == 0) {
            removeEntry(key);
        }
    }
    
    /**
     * Saves under the same auto name that loadOrCreateObject reads, so the two pair up for a given
     * category_id and index.
     */
    public boolean saveObject(TreeNode foot, int type, int category_id, int index) {
    	return ChartStore.getInstance().saveMap(ChartStore.getInstance().nodeToMap(foot), buildStorageName(MODE_AUTO, type, category_id, index));
    }
	
    /**
     * Adds a named record to a category and saves the chart under that name. An empty or null name
     * falls back to a time-stamped forced name. A name already present in any list makes the call
     * return false with nothing written.
     */
    public boolean addRecord(TreeNode foot, int category_id, String departurePoint, String description, ArrayList<ArrayList<RenderOptions>> groups) {
    	//0. 함수 파라미터 값을 정리한다.
    	String key = buildStorageName(MODE_FORCED, NO_INDEX, NO_INDEX, NO_INDEX);
        if (departurePoint == null || departurePoint.equals("")) {
            departurePoint = key;
        }

    	if (hasRecordNamed(departurePoint) == true) {
    		return false;
    	}

        // Register the category's record list file.
        registerFileName(String.format("%s%d.%s", StoragePaths.SAVED_FILE_INFO_TOTAL_KEY, category_id, StoragePaths.TAB_KEY));

    	//2. 새로운 SavedFile 을 생성한다.
    	Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd");
        String currentDateString = dateformat.format(c.getTime());
    	StorageRecord recordedFile = new StorageRecord();
    	recordedFile.name = departurePoint;
    	recordedFile.description = description;
    	recordedFile.date = currentDateString;
    	recordedFile.groups = groups;

    	//3. 새로운 SavedFile 객체를 list 에 추가한다.
        ArrayList<StorageRecord> list = getRecords(category_id);
        list.add(recordedFile);

        //4. List를 직렬화 하여 저장한다.
        ChartStore.getInstance().saveList(ChartStore.getInstance().savedFilesToList(list), String.format("%s%d.%s", StoragePaths.SAVED_FILE_INFO_TOTAL_KEY, category_id, StoragePaths.TAB_KEY));
        
    	// The result reflects only the chart save; the list has already been written by this
    	// point.
    	return ChartStore.getInstance().saveMap(ChartStore.getInstance().nodeToMap(foot), departurePoint);
    }
    
    public boolean saveObjectNamed(TreeNode foot, String name) {
        return ChartStore.getInstance().saveMap(ChartStore.getInstance().nodeToMap(foot), name);
    }
    
    /**
     * Appends fileName to the master list unless it is already there. For example, an existing
     * buffer "a\n" plus "b" is written back as "a\nb\n". The whole file is rewritten in MS949.
     */
    public void registerFileName(String fileName) {
    	//저장되는 파일리스트에 fileName 을 추가해준다.

    	//1. 기존 파일을 불러와서 buffer 에 복사해준다.
    	String buffer = "";

    	try {
    		InputStream inputStream = new FileInputStream(StoragePaths.chartDir + StoragePaths.SAVED_FILE_LIST_KEY + "." +StoragePaths.TAB_KEY);
    		byte[] inputBuffer = new byte[inputStream.available()];
    		inputStream.read(inputBuffer);
    		inputStream.close();
    		buffer = new String(inputBuffer, "MS949");
    	} catch(Exception ex) {
    		//파일이 없는경우 새로 파일을 생성해준다.
    		try {
    			// Create if its has not been created.
                File file = new File(StoragePaths.externalDir, StoragePaths.chartSubPath);
                if(!file.exists()) {
                    file.mkdirs();
                }
                
    			FileOutputStream fos1 = new FileOutputStream(StoragePaths.chartDir + StoragePaths.SAVED_FILE_LIST_KEY + "." +StoragePaths.TAB_KEY);
    			OutputStreamWriter osw1 = new OutputStreamWriter(fos1, "MS949");
    			BufferedWriter bw1 = new BufferedWriter(osw1);

    			bw1.write("");
    			bw1.flush();
    			bw1.close();
    			osw1.close();
    			fos1.close();
    		} catch(Exception ex1) {
    			// If the master list can neither be read nor created, nothing is registered.
    			return;
    		}
    	}
    	String[] filenames = buffer.split("\n");

    	for (int i = 0; i < filenames.length; i++) {
    		if (fileName.equals(filenames[i])) {
    			//이미 저장된 이름이 있는 경우 아무 작업도 하지 않고 빠져나간다.
    			return;
    		}
    	}

    	//2. buffer 에 이름을 추가해준다.
    	buffer = buffer + fileName + "\n";

    	//3. buffer 의 내용을 파일에 다시 써준다.
    	try {
    		FileOutputStream fos = new FileOutputStream(StoragePaths.chartDir + StoragePaths.SAVED_FILE_LIST_KEY + "." +StoragePaths.TAB_KEY);
    		OutputStreamWriter osw = new OutputStreamWriter(fos, "MS949");
    		BufferedWriter bw = new BufferedWriter(osw);

    		bw.write(buffer);
    		bw.flush();
    		bw.close();
    		osw.close();
    		fos.close();
    	} catch(Exception ex) {
    	}
    }

    /**
     * Stores the value only when the name's flag in the type map is "1"; a resource with no stores
     * (only NO_INDEX has them) stores nothing.
     */
    public void putValue(int resource, String name, Object object) {
    	SettingsFile memory = getTypeMap(resource);
    	IndicatorSettings memory2 = getKindStore(resource);
    	if(memory != null && memory.getValue(name) != null && memory.getValue(name).equals("1")){
    		memory2.setSectionValue(resource, ChartUtil.getViewType(name), name, object);
		}
    }
	
}
