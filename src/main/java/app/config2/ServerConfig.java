package app.config2;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

import static app.codes.AppSettings.VERSION_INFO;

/**
 * 서버 접속 설정.
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b<\b\u00c6\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\bF\u0010\u0004J\r\u0010\u0003\u001a\u00020\u0002\u00a2\u0006\u0004\b\u0003\u0010\u0004R\u0016\u0010\b\u001a\u00020\u00058\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0006\u0010\u0007R\u0016\u0010\n\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\t\u0010\u0007R\u0016\u0010\u000e\u001a\u00020\u000b8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\f\u0010\rR\u0016\u0010\u0010\u001a\u00020\u00058\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u000f\u0010\u0007R\u0016\u0010\u0012\u001a\u00020\u00058\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0011\u0010\u0007R\u0016\u0010\u0014\u001a\u00020\u000b8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0013\u0010\rR\u0016\u0010\u0016\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0015\u0010\u0007R\u0016\u0010\u0018\u001a\u00020\u000b8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0017\u0010\rR\u0016\u0010\u001a\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u0019\u0010\u0007R\u0016\u0010\u001c\u001a\u00020\u00058\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u001b\u0010\u0007R\u0016\u0010\u001e\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u001d\u0010\u0007R\u0016\u0010 \u001a\u00020\u000b8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b\u001f\u0010\rR\u0016\u0010\"\u001a\u00020\u000b8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b!\u0010\rR\u0016\u0010$\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b#\u0010\u0007R\u0016\u0010&\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b%\u0010\u0007R\u0016\u0010(\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b'\u0010\u0007R\u0016\u0010*\u001a\u00020\u000b8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b)\u0010\rR\u0016\u0010,\u001a\u00020\u000b8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b+\u0010\rR\u0016\u0010.\u001a\u00020\u00058\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b-\u0010\u0007R\u0016\u0010/\u001a\u00020\u00058\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b\u0003\u0010\u0007R\u0016\u00101\u001a\u00020\u00058\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b0\u0010\u0007R\u0016\u00103\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b2\u0010\u0007R\u0016\u00105\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b4\u0010\u0007R\u0016\u00107\u001a\u00020\u000b8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b6\u0010\rR\u0016\u00109\u001a\u00020\u000b8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b8\u0010\rR\u0016\u0010;\u001a\u00020\u00058\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b:\u0010\u0007R\u0016\u0010=\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b<\u0010\u0007R\u0016\u0010?\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\b>\u0010\u0007R\u0016\u0010A\u001a\u00020\u00058\u0006@\u0006X\u0086T\u00a2\u0006\u0006\n\u0004\b@\u0010\u0007R\u0016\u0010C\u001a\u00020\u00058\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\bB\u0010\u0007R\u0016\u0010E\u001a\u00020\u000b8\u0002@\u0002X\u0082T\u00a2\u0006\u0006\n\u0004\bD\u0010\r\u00a8\u0006G", d2 = {"Li/a/a/k/c/d;", "", "Lg/k2;", "a", "()V", "", "c", "Ljava/lang/String;", "VER_LEVEL2", "v", "SENDER_ID_REAL", "", "D", "I", "PUSH_PORT_REAL", "f", "RM_FLAG", "i", "PDF_COPY", "t", "ASSET_PORT_REAL", "x", "CLOUD_IP_REAL", "A", "CLOUD_PORT_TEST", "r", "ASSET_IP_REAL", "h", "RM_DIR_INFO_DELETE", "B", "PUSH_IP_REAL", "l", "GLB_PORT_REAL", "q", "SERVER_PORT_TEST", "C", "PUSH_IP_TEST", "k", "GLB_IP_TEST", "j", "GLB_IP_REAL", "E", "PUSH_PORT_TEST", "u", "ASSET_PORT_TEST", "e", "RM_VER", "VERSION", "d", "VERSION_TEXT", "n", "SERVER_IP_REAL", "w", "SENDER_ID_TEST", "z", "CLOUD_PORT_REAL", "m", "GLB_PORT_TEST", "b", "VER_LEVEL1", "s", "ASSET_IP_TEST", "y", "CLOUD_IP_TEST", "g", "RM_DIR_INFO", "o", "SERVER_IP_TEST", "p", "SERVER_PORT_REAL", "<init>", "app_release"}, k = 1, mv = {1, 4, 2})
public final class ServerConfig {
    private static final int CLOUD_PORT_TEST = 15992;
    private static final String PUSH_IP_REAL = "203.0.113.10";
    private static final String PUSH_IP_TEST = "203.0.113.20";
    private static final int PUSH_PORT_REAL = 15801;
    private static final int PUSH_PORT_TEST = 15992;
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
    @NotNull
    public static final ServerConfig INSTANCE = new ServerConfig();

    private ServerConfig() {}

    // 버전 정보와 서버 접속 정보를 공용 설정에 등록한다.
    public final void applySettings() {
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
