/*
 * Reports whether the device appears rooted, through a single shared instance. isRooted first
 * tries to start su. Only if that throws does it look for a fixed set of su-related files.
 */
package app.security;

import java.io.File;

public final class RootChecker {
    public static final RootChecker INSTANCE;

    private RootChecker() {}

    /**
     * Returns true at the first non-null entry that exists as a regular file; directories do not
     * count.
     */
    private final boolean anyFileExists(File... arrFiles) {
        boolean   nIsExists = false;
        var    arrCount  = arrFiles;
        int intSize = arrFiles.length;

        for(int intIndex = 0; intIndex < intSize; ++intIndex) {
            File file = arrCount[intIndex];
            if (null != file && file.exists() && file.isFile()) {
                nIsExists = true;
                break;
            }
        }

        return nIsExists;
    }

    /**
     * Maps each path to a File, keeping the same order.
     */
    private final File[] toFiles(String[] arrPaths) {
        var intSize = arrPaths.length;

        var arrFiles = new File[intSize];
        for(int intIndex = 0; intIndex < intSize; ++intIndex) {
            String strPath = arrPaths[intIndex];
            arrFiles[intIndex] = new File(strPath);
        }

        return arrFiles;
    }

    // rooted if "su" can be started, otherwise if one of the known su files exists
    public final boolean isRooted() {
        try {
            // Any start that does not throw counts as rooted; the process output and exit code are
            // not checked.
            Runtime.getRuntime().exec("su");
            return true;
        } catch (Exception e) {
            // The fallback paths are under the filesystem root.
            String strBasePath = "";

            String[] arrPaths = new String[]{
                strBasePath + "/system/bin/su",
                strBasePath + "/system/xbin/su",
                strBasePath + "/system/app/SuperUser.apk",
                strBasePath + "/data/data/com.noshufou.android.su"};
            var arrFiles = toFiles(arrPaths);
            // The four indices match the four paths built above.
            return anyFileExists(arrFiles[0], arrFiles[1], arrFiles[2], arrFiles[3]);
        }
    }

    static {
        RootChecker instance = new RootChecker();
        INSTANCE = instance;
    }
}
