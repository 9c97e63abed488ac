/*
 * Holds fixed version strings plus real and test addresses, ports and sender ids for the global,
 * main, asset, cloud and push servers, and copies them into the shared VERSION_INFO object from
 * AppSettings. Callers normally go through initialize, which applies the values only while
 * VERSION_INFO's level-0 version is still empty. applySettings itself writes every field
 * unconditionally. Apart from these constants, the only state is the single INSTANCE used to reach
 * applySettings.
 */
package app.config2;

import org.jetbrains.annotations.NotNull;

import static app.codes.AppSettings.VERSION_INFO;

/**
 * 서버 접속 설정.
 */
public final class ServerConfig {
    /**
     * These are compile-time constants, so declaration order does not matter; each test value is
     * paired with its real counterpart by name only, and some pairs, such as the global ones, hold
     * identical values.
     */
    private static final int CLOUD_PORT_TEST = 15992;
    private static final String PUSH_IP_REAL = "203.0.113.10";
    private static final String PUSH_IP_TEST = "203.0.113.20";
    private static final int PUSH_PORT_REAL = 15801;
    private static final int PUSH_PORT_TEST = 15992;
    /**
     * VERSION_TEXT is written out separately rather than built from these levels: the levels 01,
     * 00 and 02 appear in it as v 1.00.02, so a version change means editing both.
     */
    @NotNull
    public static final String VERSION = "01";
    @NotNull
    public static final String VER_LEVEL1 = "00";
    @NotNull
    public static final String VER_LEVEL2 = "02";
    @NotNull
    public static final String VERSION_TEXT = "v 1.00.02";
    @NotNull
    public static final String RM_VER = "RM_DIR_VER";
    @NotNull
    public static final String RM_FLAG = "RM_DIR_FLAG";
    /**
     * Passed through to VERSION_INFO as-is; nothing here reads or interprets it.
     */
    @NotNull
    public static final String RM_DIR_INFO = "0100001";
    @NotNull
    public static final String RM_DIR_INFO_DELETE = "1";
    @NotNull
    public static final String PDF_COPY = "AccessTerms2.pdf";
    private static final String GLB_IP_REAL = "203.0.113.30";
    private static final String GLB_IP_TEST = "203.0.113.30";
    private static final int GLB_PORT_REAL = 15706;
    private static final int GLB_PORT_TEST = 15706;
    private static final String SERVER_IP_REAL = "203.0.113.10";
    private static final String SERVER_IP_TEST = "203.0.113.20";
    private static final int SERVER_PORT_REAL = 15229;
    private static final int SERVER_PORT_TEST = 15993;
    private static final String ASSET_IP_REAL = "203.0.113.10";
    private static final String ASSET_IP_TEST = "203.0.113.20";
    private static final int ASSET_PORT_REAL = 15701;
    private static final int ASSET_PORT_TEST = 15991;
    private static final String SENDER_ID_REAL = "YOUR_SENDER_ID";
    private static final String SENDER_ID_TEST = "YOUR_SENDER_ID";
    private static final String CLOUD_IP_REAL = "203.0.113.10";
    private static final String CLOUD_IP_TEST = "203.0.113.20";
    private static final int CLOUD_PORT_REAL = 15801;
    /**
     * The only instance, since the constructor is private; it exists so applySettings can be
     * called as an instance method.
     */
    @NotNull
    public static final ServerConfig INSTANCE = new ServerConfig();

    private ServerConfig() {}

    /** Once: the receivers call it again beside MainActivity, whose settings' server must stay. */
    public static void initialize() {
        // Since applySettings first sets this to the non-empty VERSION "01", any later call
        // returns here without overwriting values applied earlier.
        if (VERSION_INFO.getVerLevel0().isEmpty())
            INSTANCE.applySettings();
    }

    // 버전 정보와 서버 접속 정보를 공용 설정에 등록한다.
    public final void applySettings() {
        // Written first, so if a later setter throws, the guard in initialize already sees a
        // non-empty level and will not retry the remaining fields.
        VERSION_INFO.setVerLevel0(VERSION);
        VERSION_INFO.setVerLevel1(VER_LEVEL1);
        VERSION_INFO.setVerLevel2(VER_LEVEL2);
        VERSION_INFO.setVersionText(VERSION_TEXT);
        VERSION_INFO.setRmVer(RM_VER);
        VERSION_INFO.setRmFlag(RM_FLAG);
        VERSION_INFO.setRmDirInfo(RM_DIR_INFO);
        VERSION_INFO.setRmDirInfoDelete(RM_DIR_INFO_DELETE);
        VERSION_INFO.setPdfCopy(PDF_COPY);
        VERSION_INFO.setGlbIpReal(GLB_IP_REAL);
        VERSION_INFO.setGlbIpTest(GLB_IP_TEST);
        VERSION_INFO.setGlbPortReal(GLB_PORT_REAL);
        VERSION_INFO.setGlbPortTest(GLB_PORT_TEST);
        VERSION_INFO.setServerIpReal(SERVER_IP_REAL);
        VERSION_INFO.setServerIpTest(SERVER_IP_TEST);
        VERSION_INFO.setServerPortReal(SERVER_PORT_REAL);
        VERSION_INFO.setServerPortTest(SERVER_PORT_TEST);
        VERSION_INFO.setAssetIpReal(ASSET_IP_REAL);
        VERSION_INFO.setAssetIpTest(ASSET_IP_TEST);
        VERSION_INFO.setAssetPortReal(ASSET_PORT_REAL);
        VERSION_INFO.setAssetPortTest(ASSET_PORT_TEST);
        VERSION_INFO.setSenderIdReal(SENDER_ID_REAL);
        VERSION_INFO.setSenderIdTest(SENDER_ID_TEST);
        VERSION_INFO.setCloudIpReal(CLOUD_IP_REAL);
        VERSION_INFO.setCloudIpTest(CLOUD_IP_TEST);
        VERSION_INFO.setCloudPortReal(CLOUD_PORT_REAL);
        VERSION_INFO.setCloudPortTest(CLOUD_PORT_TEST);
        VERSION_INFO.setPushIpReal(PUSH_IP_REAL);
        VERSION_INFO.setPushIpTest(PUSH_IP_TEST);
        VERSION_INFO.setPushPortReal(PUSH_PORT_REAL);
        VERSION_INFO.setPushPortTest(PUSH_PORT_TEST);
    }
}
