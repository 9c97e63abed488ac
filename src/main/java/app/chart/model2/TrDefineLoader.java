/*
 * Reads chart TR definition text files and turns them into lookup data. init stores the Context
 * and loads a provider table that maps each provider to name-to-code entries. loadDefinitions then
 * parses one definition file into a PriceSeries: its input, output, grid-output and grid lists,
 * its TR name and its format. Both read through readDefinitionBytes, which prefers a copy on
 * external storage and otherwise reads the bundled asset. init must run before loadDefinitions,
 * because the parser takes the Context from the field that init sets.
 */
package app.chart.model2;

import android.content.Context;

import app.chart.model.Series;
import app.chart.storage.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class TrDefineLoader {

	/**
	 * Single shared loader created by getInstance; init fills its context and table.
	 */
	private static TrDefineLoader instance;
	private Context context;
	/**
	 * Maps each provider string to a map of trimmed name to int code. init fills it, and
	 * getTrDefinitions returns it live.
	 */
	private HashMap<String,HashMap<String, Integer>> trDefinitions = new HashMap<String,HashMap<String,Integer>>();
	private static final String DEFINE_FILE_NAME = "CHART_TR_DEFINE_VALUE";
	private static final String ENCODING = "UTF-8";
	
	public static final String LINE_SEPARATOR = "\n";
	public static final String KEY_VALUE_SEPARATOR = "=";
	public static final String ITEM_SEPARATOR = ",";
	public static final String FIELD_SEPARATOR = ":";
    public static final String IN_KEY = "IN";
    public static final String OUT_KEY = "OUT";
    public static final String GRIDOUT_KEY = "GRIDOUT";
    public static final String GRID_KEY = "GRID";
    public static final String FORMAT_KEY = "FORMAT";
    public static final String TR_KEY = "TR";
    public static final String OOP_VALUE = "OOP";
    public static final String STRUCTURE_VALUE = "STRUCTURE";
	
	public static TrDefineLoader getInstance() {
		if(instance == null) {
			instance = new TrDefineLoader();
		}
		return instance;
	}
	
	public HashMap<String, HashMap<String, Integer>> getTrDefinitions() {
		return trDefinitions;
	}
	
	/**
	 * Fills priceSeries from the named file. If the read fails, the series is left as it was.
	 */
	public void loadDefinitions(String path, PriceSeries priceSeries) {
		parseDefinitionFile(path, priceSeries);
		
		return;
	}
	
	public void applyData(byte[] bytes, Series series, PriceSeries priceSeries) {
		priceSeries.parseData(bytes, series);
	}
	
    private void parseDefinitionFile(String path, PriceSeries priceSeries) {
    	
    	// Uses the Context stored by init. If the context is missing and there is no file on
    	// external storage, the asset fallback throws inside its catch block, null comes back, and
    	// nothing is parsed.
    	byte[] bytes = readDefinitionBytes(context, path);
    	if(bytes == null)
    		return;

    	// Only the encoding exception is caught. A non-numeric type field in an item makes
    	// Integer.parseInt throw NumberFormatException out of this method, and entries already
    	// added stay in place.
    	try {
        	final String lineSeparator = "\n";
        	final String keyValueSeparator = "=";
        	final String itemSeparator = ",";
        	final String infoSeparator = ":";
        	
        	String content = new String(bytes, ENCODING);
        	
        	// BOM 치환 (삭제) 처리
        	final String BOM = "\uFEFF";
        	// replaceAll treats the BOM as a one-character pattern and removes every occurrence,
        	// not only a leading one. Without this step, a leading BOM would become part of the
        	// first key, and that key would match nothing.
        	content = content.replaceAll(BOM, "");
        	
        	String[] lines = content.split(lineSeparator);
        	String key, value;

        	
        	// 예) IN=ST:3:20,EN:3:20
        	for(int i=0; i<lines.length; i++) {
        		if(lines[i] == null || lines[i].length() == 0)
        			continue;
        		
	            // Splits at the first =, so a value may itself contain =. The key is compared
	            // untrimmed, so a line starting with "IN =" is ignored.
	            int index = lines[i].indexOf(KEY_VALUE_SEPARATOR);
	            if(index == -1)
	                continue;
	            
	            key = lines[i].substring(0, index);
	            value = lines[i].substring(index + 1);
	            
	            // 입력 값
	            if (key.equals(IN_KEY)) {
	            	// Lists are created only when they are null and are then appended to, so
	            	// loading a second file into the same series adds to the entries already
	            	// there.
	            	if(priceSeries.inputs == null)
	            		priceSeries.inputs = new ArrayList<Indicator>();
	                
	                String[] sets = value.split(itemSeparator);
	                for (int j = 0; j < sets.length; j++) {
	                    // Each item needs at least key:type:value. Shorter items are skipped, and
	                    // any fields past the third are ignored. For IN=ST:3:20,EN:3:20 this adds
	                    // two inputs: key ST with type 3 and value 20, and key EN with type 3 and
	                    // value 20.
	                    String[] datas = sets[j].split(infoSeparator);
	                    if(datas.length < 3)
	                    	continue;
	                    
	                    Indicator tr = new Indicator();
	                    tr.key = datas[0].trim();
	                    tr.type = Integer.parseInt(datas[1]);
	                    tr.value = datas[2].trim();
	                    
	                    priceSeries.inputs.add(tr);
	                }
	            }
	
	            // 출력 값
	            else if (key.equals(OUT_KEY)) {
	            	if(priceSeries.outputs == null)
	            		priceSeries.outputs = new ArrayList<Indicator>();
	                
	                String[] sets = value.split(itemSeparator);
	                for (int j = 0; j < sets.length; j++) {
	                    String[] datas = sets[j].split(infoSeparator);
	                    if(datas.length < 3)
	                    	continue;
	                    
	                    Indicator po = new Indicator();
	                    po.key = datas[0].trim();
	                    po.type = Integer.parseInt(datas[1]);
	                    po.value = datas[2].trim();
	                    
	                    priceSeries.outputs.add(po);
	                }
	            }
	            // 테이블 출력 값
	            else if (key.equals(GRIDOUT_KEY)) {
	            	if(priceSeries.gridOutputs == null)
	            		priceSeries.gridOutputs = new ArrayList<Indicator>();
	                
	                String[] sets = value.split(itemSeparator);
	                for (int j = 0; j < sets.length; j++) {
	                    String[] datas = sets[j].split(infoSeparator);
	                    if(datas.length < 3)
	                    	continue;
	                    
	                    Indicator go = new Indicator();
	                    go.key = datas[0].trim();
	                    go.type = Integer.parseInt(datas[1]);
	                    go.value = datas[2].trim();
	                    
	                    priceSeries.gridOutputs.add(go);
	                }
	            }
	            // 그리드 값
	            else if(key.equals(GRID_KEY)) {
	            	if(priceSeries.grids == null)
	            		priceSeries.grids = new ArrayList<Indicator>();
	            	
	                String[] sets = value.split(itemSeparator);
	                for (int j = 0; j < sets.length; j++) {
	                    String[] datas = sets[j].split(infoSeparator);
	                    if(datas.length < 3)
	                    	continue;
	                    
	                    Indicator grid = new Indicator();
	                    grid.key = datas[0].trim();
	                    grid.type = Integer.parseInt(datas[1]);
	                    grid.value = datas[2].trim();
	                    
	                    priceSeries.grids.add(grid);
	                }
	            }
	            // TR 명
	            else if (key.equals(TR_KEY)) {
	            	// Stored untrimmed, unlike the item fields and the FORMAT value.
	            	priceSeries.trName = value;
	            }
	            // 데이터 포맷 타입 (OOP, STRUCTURE)
	            else if (key.equals(FORMAT_KEY)) {
	            	// OOP gives 0 and STRUCTURE gives 1. Any other value also gives 0.
	            	if(value.trim().equals(OOP_VALUE)) {
	            		// OOP
	            		priceSeries.format = 0;
	            	} else if(value.trim().equals(STRUCTURE_VALUE)) {
	            		// Structure
	            		priceSeries.format = 1;
	            	} else {
	            		priceSeries.format = 0;
	            	}
	            }
        	}

    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Returns the whole file as bytes, first from StoragePaths.chartDir. If that throws for any
     * reason, it reads the asset at chartTrDir plus the same name. After an asset read, it writes
     * the decoded text back as UTF-8 to chartDir, creating the folder first, so the next call
     * finds the external copy.
     */
    public static byte[] readDefinitionBytes(Context context, String filename) {
        byte[] bytes = null;

        try {
            InputStream is = new FileInputStream(StoragePaths.chartDir + filename);
            int size = is.available();

            bytes = new byte[size];
            is.read(bytes);
            is.close();
            is = null;    
        } catch (Exception e) {
            //////////////////////////////////////
            // 에셋에서 읽어옴
            try {
                InputStream is = context.getResources().getAssets().open(StoragePaths.chartTrDir + filename);
                int size = is.available();

                bytes = new byte[size];
                is.read(bytes);
                is.close();
                is = null;
                
                String content = new String(bytes, ENCODING);

                // 그 다음으론 에셋에 있는 내용을 SD카드에 복사하여 다음번 읽기시 참조하도록 함
    			try {
    			// externalDir plus chartSubPath names the same folder as chartDir, so mkdirs
    			// creates the target folder of the write below.
    			File dir = new File(StoragePaths.externalDir, StoragePaths.chartSubPath);
    			if(!dir.exists())
    				dir.mkdirs();
    			
    			FileOutputStream fos = new FileOutputStream(StoragePaths.chartDir + filename);
    			OutputStreamWriter writer = new OutputStreamWriter(fos, ENCODING);
    			BufferedWriter out = new BufferedWriter(writer);
    			out.write(content);
    			out.flush();
    			
    			out.close();
    			writer.close();
    			writer = null;
    			fos.close();
    			fos = null;
    			} catch (Exception e2) {
    				e2.printStackTrace();
    			}
                
            } catch (Exception e1) {
            	e1.printStackTrace();
            	// Returns null when both the file read and the asset read fail; a failed copy
            	// keeps the bytes that were read from the asset.
            	return null;
            }
        }

        return bytes;
    }    
    
    // 초기화
    public void init(Context context) {
    	// Stores the Context that parseDefinitionFile later passes to readDefinitionBytes, then
    	// loads the provider table.
    	this.context = context;
    	
        byte[] bytes = null;

    	try {
    		bytes = readDefinitionBytes(this.context, DEFINE_FILE_NAME);
    		if (bytes == null)
    			return;
    		String content = new String(bytes, ENCODING);
	        String[] datas = content.split(LINE_SEPARATOR);
	        // The first line is never parsed, since the loop starts at 1, so a file with fewer
	        // than two lines adds nothing.
	        if (datas.length < 2)
	            return;
	 
	        String[] dataFields;
	        String provider;
	        Integer code;
	        String name;
	        HashMap<String, Integer> providerTypes;
	
	        for (int i = 1; i < datas.length; i++) {
	            // Each later line has the form provider:code:name. Lines with fewer than three
	            // fields are skipped, and a non-numeric code throws NumberFormatException out of
	            // init.
	            dataFields = datas[i].split(FIELD_SEPARATOR);
	            if (dataFields.length < 3) {
	                continue;
	            }
	
	            provider = dataFields[0];
	            code = Integer.parseInt(dataFields[1]);
	            name = dataFields[2].trim();
	
	            // Entries accumulate across lines and across calls. The lines A:1:X and A:2:Y give
	            // A mapped to {X=1, Y=2}. A repeated name under the same provider keeps the later
	            // code, and the provider is used untrimmed.
	            providerTypes = trDefinitions.get(provider);
	            if (providerTypes == null) {
	                providerTypes = new HashMap<String, Integer>();
	            }
	
	            providerTypes.put(name, code);
	            trDefinitions.put(provider, providerTypes);
	        }

    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    }

}
