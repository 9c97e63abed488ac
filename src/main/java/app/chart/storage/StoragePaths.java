/*
 * Holds storage paths, relative asset folder names, prefixed key strings and count limits as
 * public static fields. Static initializers run in textual order when the class loads. So
 * chartSubPath, chartDir and every prefixed key are computed once, from the appPackage and
 * folderPrefix values at that moment. Assigning new values to those two fields later does not
 * update them.
 */
package app.chart.storage;

import android.os.Environment;

public class StoragePaths {

    public static String appPackage = "com.example.chartapp";
    public static String folderPrefix = "winix";
    public static final int TIMEOUT_MILLIS = 5000;
    
    // 경로 관련
    public static String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String chartSubPath = "/" + appPackage + "/Chart/";
    /**
     * Equals externalDir plus chartSubPath. TrDefineLoader builds file paths by appending a file
     * name to it, which works because of the trailing slash.
     */
    public static String chartDir = Environment.getExternalStorageDirectory().getAbsolutePath() + chartSubPath;
    public static String chartTabDir = "charttab/";
    /**
     * Relative folder names. TrDefineLoader puts chartTrDir in front of file names when opening
     * assets.
     */
    public static String chartTrDir = "charttr/";
    
    // 키 관련
    public static String TAB_KEY = "tab";
    public static String SAVED_FILE_INFO_TOTAL_KEY = folderPrefix + "_savedfile_info_total";
    public static String SAVED_FILE_LIST_KEY = folderPrefix + "_savedfile_list";
    public static String INNER_CHART_VIEW_KEY = folderPrefix + "_innersetting_chartview";
    public static String INNER_VIEW_MANAGER_KEY = folderPrefix + "_innersetting_viewmanager";
    public static String INNER_CHART_REGION_KEY = folderPrefix + "_innersetting_chartregion";
    public static String INNER_INDICATOR_KEY = folderPrefix + "_innersetting_indicator";
    public static String INNER_ASSISTANCE_KEY = folderPrefix + "_innersetting_assistance";
    public static String INFO_SETTING_KEY = folderPrefix + "_infosetting";
    public static String DEFAULT_CHART_NODE_KEY = folderPrefix + "_default_chartnode";
    public static String DEFAULT_TOTAL_CHART_NODE_KEY = folderPrefix + "_default_totalchartnode";
    public static String DEFAULT_TOTAL_CHART_NODE_BACKUP_KEY = folderPrefix + "_default_totalchartnode_backup";
    public static String DEFAULT_MULTI_CHART_NODE_KEY = folderPrefix + "_default_multichartnode";
    public static String DEFAULT_COMPARE_CHART_NODE_KEY = folderPrefix + "_default_comparechartnode";
    public static String COLOR_TABLE_KEY = folderPrefix + "_color_table";
    
    // 개수 관련
    public static int MAX_TAB_COUNT = 3;
    public static int MAX_CHART_COUNT = 5;
}
