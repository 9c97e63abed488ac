/*
 * Keeps a table of code-to-key strings read from a tab-separated text file, and decides whether a
 * given timestamp is newer than the key held for a code. Construction reads the file once into an
 * in-memory map. putNewKey changes only that map, and saveNewKeys must be called to write the
 * whole map back to the external-storage copy. Reads try the external-storage path first and fall
 * back to a same-named asset, while writes go only to external storage. isExpired uses the
 * companion's shiftDate to build a cutoff three days before the current time.
 */
package app.codes

import android.content.Context
import android.os.Environment
import app.config.storage.AppPrefs
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class StockKeyMap(
    private val context: Context
) {
    private val codeFolder: String = "tab"
    private val encoding: String = "MS949"
    private val newKeyFileName: String = "NewKeyInfo"
    /**
     * Keyed by code, and each value is the stored key string that isExpired compares as text
     * against timestamps.
     */
    private val newKeys: HashMap<String, String> = HashMap()
    init { loadNewKeys() }

    private fun loadNewKeys() {
        try {
            // A null reader, meaning neither the external file nor the asset could be opened,
            // leaves the map empty without any error.
            openReader(context, AppPrefs.DeviceUtils.getRootPath(context), codeFolder, newKeyFileName, encoding)?.let { reader ->
                while (true) {
                    val strLine: String = reader.readLine() ?: break
                    val strBuffer: Array<String> = strLine.split("\t").toTypedArray()
                    // Lines with fewer than two tab-separated fields are skipped and fields past
                    // the second are ignored. A code that repeats keeps the value from its last
                    // line.
                    if (strBuffer.size >= 2) newKeys[strBuffer[0]] = strBuffer[1]
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Returns "" rather than null for an unknown code. This keeps the non-null assertion in
     * isExpired from throwing, and an unknown code then compares as the smallest possible key.
     */
    fun getNewKey(strCode: String): String? = if (newKeys.containsKey(strCode)) newKeys[strCode] else ""

    // False when the stamp is older than three days; otherwise true only if it is newer than the stored key.
    fun isExpired(strCode: String?, strTimeStamp: String?): Boolean {
        if (strCode != null && strTimeStamp != null) {
            val strCodeID = strCode.trim { it <= ' ' }
            // Removing ':', '/' and spaces turns a stamp written as yyyy/MM/dd HH:mm:ss into the
            // same 14-digit form that SimpleDateFormat produces below, so a plain string
            // comparison orders them by time.
            val strStamp = strTimeStamp.trim { it <= ' ' }.replace(":", "").replace("/", "").replace(" ", "")
            val strNewKey = getNewKey(strCodeID)!!.replace(":", "").replace("/", "").replace(" ", "")
            try {
                val now = Date()
                val strCurDate = SimpleDateFormat("yyyyMMddHHmmss").format(now)
                // Only the first eight characters, the date part, move back three days through
                // shiftDate. The last six, HHmmss, are appended unchanged, so a current time
                // ending in "123000" gives a cutoff that also ends in "123000".
                val strValidDate = shiftDate(strCurDate.substring(0, 8), 3) + strCurDate.substring(8)
                // The comparison is lexicographic, so it follows time order only when both strings
                // share the same digit layout. A stamp equal to the cutoff is not rejected and
                // goes on to be tested against the stored key, where an equal key gives false.
                return if (strValidDate.compareTo(strStamp) > 0) false else strStamp.compareTo(strNewKey) > 0
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        // Reached for null arguments and after a caught NumberFormatException, and both give
        // false.
        return false
    }

    fun saveNewKeys() {
        // Entries are joined with "\n" with no trailing newline, in HashMap iteration order. That
        // order is unspecified, so lines in the saved file may come out in a different order than
        // they were loaded.
        val sb = StringBuffer()
        newKeys.keys.forEach { key ->
            if (sb.isNotEmpty()) sb.append("\n")
            sb.append(key).append("\t").append(newKeys[key])
        }
        // Replaces the whole external file. Later loads find this copy first and never reach the
        // asset.
        writeFile(sb.toString(), AppPrefs.DeviceUtils.getRootPath(context), codeFolder, newKeyFileName, encoding)
    }

    /**
     * Changes memory only, and the change reaches the file only through saveNewKeys.
     */
    fun putNewKey(strCode: String, strNewKey: String) { newKeys[strCode] = strNewKey }

    companion object {
        // Steps a yyyyMMdd date back by nDays days; every fourth year counts as a leap year.
        fun shiftDate(strDate: String, nDays: Int): String {
            // The yyyyMMdd string is parsed once and split by arithmetic: % 10000 leaves MMdd, a
            // further % 100 leaves dd, / 10000 leaves yyyy, and MMdd / 100 leaves MM.
            var year = strDate.toInt()
            var month: Int = year % 10000
            var day: Int = month % 100
            year /= 10000
            month /= 100

            for (i in 0 until nDays) {
                // On day 1 the month steps back first, and that month's length becomes the new
                // day. Stepping back from the first of March in a year divisible by four therefore
                // gives February 29, and January rolls back to December of the previous year.
                if (day == 1) {
                    if (month == 1) {
                        month = 12
                        --year
                    } else {
                        --month
                    }
                    day = when (month) {
                        2 -> if (year % 4 == 0) 29 else 28
                        4, 6, 9, 11 -> 30
                        else -> 31
                    }
                } else {
                    --day
                }
            }
            // Zero-padding restores the fixed eight-character layout that isExpired joins to the
            // time digits.
            return String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", day)
        }

        // Reads from external storage first and falls back to the bundled asset.
        fun openReader(
            context: Context,
            strRootPath: String?,
            strSubPath: String,
            strFileName: String,
            encoding: String?
        ): BufferedReader? {
            try {
                return try {
                    val externalPath: File? = Environment.getExternalStorageDirectory()
                    val rootPath: String = externalPath!!.absolutePath
                    // The path is the external-storage root, then strRootPath, strSubPath and
                    // strFileName. A null strRootPath appears in the path as the text "null".
                    val stream: FileInputStream = FileInputStream("$rootPath/$strRootPath/$strSubPath/$strFileName")
                    BufferedReader(InputStreamReader(stream, encoding))
                } catch (e: FileNotFoundException) {
                    val assetManager = context.assets
                    // The asset path leaves out strRootPath, so assets are looked up under
                    // strSubPath alone.
                    val inputStream = assetManager.open("$strSubPath/$strFileName")
                    BufferedReader(InputStreamReader(inputStream, encoding))
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // Any other IOException, including a missing asset, ends in null.
                return null
            }
        }

        fun writeFile(strData: String, strRootPath: String?, strSubPath: String, strFileName: String, encoding: String?) {
            val externalPath: File? = Environment.getExternalStorageDirectory()
            val targetFile = File(externalPath, "$strRootPath/$strSubPath/$strFileName")
            try {
                // Missing directories are created first, so the first save works even when only
                // the asset existed before.
                targetFile.parentFile?.mkdirs()
                val fos: FileOutputStream = FileOutputStream(targetFile)
                // The encoding argument must be non-null, and this class always passes "MS949".
                val charSet: Charset = Charset.forName(encoding!!)
                val data: ByteArray = strData.toByteArray(charSet)
                fos.write(data)
                fos.flush()
                fos.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
