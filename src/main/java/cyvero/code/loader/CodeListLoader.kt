/*
 * Builds an in-memory table of market codes from tab-separated text files read as MS949, grouping
 * the entries into maps keyed by small integers. Construction calls initCodeLists, which creates
 * all the maps and then, only when a Context was given, runs the stock, ETF, global and index
 * loaders in that order. Each loader gets its reader from openCodeReader, which tries the app's
 * root path on disk and falls back to the bundled assets. Each loader then splits lines on tabs
 * and stores StockItem objects by code. The loaders share codeList and recentFutureCode, so their
 * call order decides which entry wins for a shared code.
 */
package cyvero.code.loader

import android.annotation.SuppressLint
import android.content.Context
import app.codes.StockItem
import app.config.storage.AppPrefs
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

class CodeListLoader {
    /**
     * Stays null with the no-argument constructor, in which case every map is created but nothing
     * is loaded.
     */
    private var context: Context? = null
    private val codeFileFolder    : String = "tab"
    private val encoding          : String = "MS949"
    private val stockCodeFileName : String = "stkcode.cod"
    private val etfCodeFileName   : String = "etfcode.cod"
    private val indexCodeFileName : String = "upjcode.cod"
    private val globalCodeFileName: String = "uscode.cod"
    /**
     * Outer keys used here are 1 stock, 3 ETF, 7 index and global, 8 all stocks plus ETFs, 10
     * KOSPI and 11 KOSDAQ; keys 2, 4 and 5 are created but left empty by this class.
     */
    var codeList: HashMap<Int, HashMap<String, StockItem>>? = null
        private set

    // Replaces every Hangul syllable with its initial consonant (chosung); other characters are kept.
    private fun toChosung(strHangul: String?): String {
        // Null or empty input yields an empty string.
        var chosung: String = ""

        if (null == strHangul) {
            return chosung
        }
        if (strHangul.length <= 0) {
            return chosung
        }
        val HANGUL_CHOSUNG = intArrayOf(
            0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143,
            0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e
        )

        val chars = CharArray(strHangul.length)
        var ret = ""
        for (i in strHangul.indices) {
            chars[i] = strHangul[i]
            // Syllables from U+AC00 hold 21 medials × 28 finals each, so dividing the offset by 28
            // and then by 21 gives the initial index. For example, '나' (U+B098) has offset 1176,
            // 1176 / 28 = 42 and 42 / 21 = 2, which maps to 0x3134. Characters below U+AC00
            // (digits, Latin, jamo) or past U+D7A3 (full-width forms) are copied unchanged.
            ret += (if (chars[i].code < 44032 || chars[i].code > 0xD7A3) chars[i] else HANGUL_CHOSUNG[(chars[i].code - 0xAC00) / 28 / 21].toChar()).toString()
        }
        chosung = ret
        return chosung
    }
    /**
     * Accepts lines with at least two columns, code then name; rank is fixed at "6". Each entry
     * goes into both the ETF map and the total map, so it replaces a stock entry with the same
     * code there.
     */
    private fun loadEtfCodes() {
        try {
            val mapEtf = codeList!![3]!! // ETF
            val mapTotalStock = codeList!![8]!! // total stock
            val reader = CodeFileOpener.openCodeReader(this.context, AppPrefs.getRootPath(this.context!!), codeFileFolder, etfCodeFileName, encoding)
            if (reader != null) {
                var strLine: String?
                while ((reader.readLine().also { strLine = it }) != null) {
                    val parts = strLine!!.split("\t")
                    if (parts.size < 2) continue
                    val entryEtf = StockItem()
                    // A leading 'A' is stripped only when the column is longer than six
                    // characters: "A069500" becomes "069500", while "069500" stays as it is.
                    val strCode = if (parts[0].length <= 6 || parts[0][0] != 'A') parts[0] else parts[0].substring(1)
                    entryEtf.code = strCode
                    entryEtf.name = parts[1]
                    entryEtf.ticker = parts[0]
                    entryEtf.rank = String.format("%d", 6)
                    // Spaces are removed first so the initials string has none, e.g. "KODEX 200"
                    // gives "KODEX200".
                    entryEtf.chosung = toChosung(entryEtf.name.replace(" ", ""))
                    mapEtf[entryEtf.code] = entryEtf
                    mapTotalStock[entryEtf.code] = entryEtf
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Needs at least three columns with a non-empty third one. The global entries are already in
     * map 7, and the first entry for a code is kept there, so a global entry keeps its slot over
     * an index line with the same code.
     */
    private fun loadIndexCodes() {
        val mapIndex = codeList!![7]!! // index
        val reader = CodeFileOpener.openCodeReader(this.context, AppPrefs.getRootPath(this.context!!), codeFileFolder, indexCodeFileName, encoding)
        if (reader != null) {
            try {
                var strLine: String?
                while ((reader.readLine().also { strLine = it }) != null) {
                    val parts = strLine!!.split("\t")
                    if (parts.size <= 2) continue
                    if (parts[2].isEmpty()) continue
                    val entryIndex = StockItem()
                    entryIndex.code = parts[0]
                    entryIndex.name = parts[1]
                    entryIndex.rank = String.format("%d", 20)
                    entryIndex.ticker = parts[0]
                    entryIndex.market = parts[1]

                    // When the code is already present, the new item is not stored, and the field
                    // writes below go to an object that nothing keeps.
                    if (!mapIndex.containsKey(entryIndex.code)) {
                        mapIndex[entryIndex.code] = entryIndex
                    }
                    // The global loader runs first, so this only takes effect when that loader set
                    // no code.
                    if (recentFutureCode == null || recentFutureCode!!.trim { it <= ' ' }.isEmpty()) {
                        recentFutureCode = entryIndex.code
                    }

                    // The item is already referenced by the map, so these later writes are still
                    // seen through it.
                    entryIndex.ticker= parts[0]
                    entryIndex.type = "2"
                    entryIndex.detail = parts[2]
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Holds the first code loaded into map 7 in call order, normally the first global line with
     * more than three columns.
     */
    var recentFutureCode: String? = null
        private set
    /**
     * Lines need more than three columns: detail, market, code, name, each trimmed. Unlike the
     * index loader, a later line with the same code replaces the earlier one.
     */
    private fun loadGlobalCodes() {
        try {
            val mapIndex = codeList!![7]!! // index
            val reader = CodeFileOpener.openCodeReader(this.context, AppPrefs.getRootPath(this.context!!), codeFileFolder, globalCodeFileName, encoding)
            if (reader != null) {
                var strLine: String?
                while ((reader.readLine().also { strLine = it }) != null) {
                    val parts = strLine!!.split("\t")

                    if (parts.size > 3) {
                        val entryGlobal = StockItem()
                        entryGlobal.code = parts[2].trim { it <= ' ' }
                        entryGlobal.name = parts[3].trim { it <= ' ' }
                        entryGlobal.rank = String.format("%d", 20)
                        entryGlobal.ticker = parts[2].trim { it <= ' ' }
                        entryGlobal.market = parts[1].trim { it <= ' ' }
                        mapIndex[entryGlobal.code] = entryGlobal

                        if (recentFutureCode == null || recentFutureCode!!.trim { it <= ' ' }.isEmpty()) {
                            recentFutureCode = entryGlobal.code.trim { it <= ' ' }
                        }

                        entryGlobal.ticker = parts[2].trim { it <= ' ' }
                        // Type "1" marks global entries, while index entries get "2".
                        entryGlobal.type = "1"
                        entryGlobal.detail = parts[0].trim { it <= ' ' }

                    }
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Needs at least three columns: code, name and rank. A rank of "1" or "2" also files the entry
     * under KOSPI or KOSDAQ, and every entry goes into both the stock map and the total map.
     */
    private fun loadStockCodes() {
        try {
            val mapStock = codeList!![1]!! // stock
            val mapTotalStock = codeList!![8]!! // total stock
            val mapKospi = codeList!![10]!! // KOSPI
            val mapKosdaq = codeList!![11]!! // KOSDAQ
            val reader = CodeFileOpener.openCodeReader(this.context, AppPrefs.getRootPath(this.context!!), codeFileFolder, stockCodeFileName, encoding)
            if (reader != null) {
                var strLine: String?
                while ((reader.readLine().also { strLine = it }) != null) {
                    val parts = strLine!!.split("\t")
                    if (parts.size < 3) continue

                    val entryStock = StockItem()
                    // Nine-character codes are stored unchanged and get an empty chosung, so an
                    // initials search does not match them.
                    if (parts[0].length == 9) {
                        entryStock.code = parts[0]
                        entryStock.name = parts[1]
                        entryStock.rank = parts[2]
                        entryStock.chosung = ""
                        if (entryStock.rank.trim { it <= ' ' } == "1") {
                            mapKospi[entryStock.code] = entryStock
                        } else if (entryStock.rank.trim { it <= ' ' } == "2") {
                            mapKosdaq[entryStock.code] = entryStock
                        }
                    } else {
                        val strCode = if (parts[0].length <= 6 || parts[0][0] != 'A') parts[0] else parts[0].substring(1)
                        entryStock.code = strCode
                        entryStock.name = parts[1]
                        entryStock.rank = parts[2]
                        entryStock.chosung = toChosung(entryStock.name.replace(" ", ""))
                    }
                    // The full code is the file's code column as it stands ("A005930").
                    entryStock.ticker = parts[0]
                    if (entryStock.rank.trim { it <= ' ' } == "1") {
                        mapKospi[entryStock.code] = entryStock
                    } else if (entryStock.rank.trim { it <= ' ' } == "2") {
                        mapKosdaq[entryStock.code] = entryStock
                    }
                    mapStock[entryStock.code] = entryStock
                    mapTotalStock[entryStock.code] = entryStock
                }
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Silences the lint hint to use SparseArray for the Int-keyed outer map.
     */
    @SuppressLint("UseSparseArrays")
    private fun initCodeLists() {
        codeList = HashMap()
        codeList!![1] = HashMap() // stock
        codeList!![4] = HashMap()
        codeList!![5] = HashMap()
        codeList!![3] = HashMap() // ETF
        codeList!![2] = HashMap()
        // Insertion order is kept, so iteration gives the global entries first and then the index
        // entries.
        codeList!![7] = LinkedHashMap() // index
        codeList!![8] = HashMap() // total stock
        codeList!![10] = HashMap() // KOSPI
        codeList!![11] = HashMap() // KOSDAQ
        // All maps exist before this check, so callers can index codeList without null checks on
        // the inner maps even when nothing was loaded.
        if (context == null) return
        // Order matters: ETFs after stocks so ETFs win in the total map, and global before index
        // for recentFutureCode and for which entry stays in map 7.
        loadStockCodes()
        loadEtfCodes()
        loadGlobalCodes()
        loadIndexCodes()
    }

    constructor(pContext: Context?) {
        this.context = pContext
        initCodeLists()
    }

    constructor() {
        initCodeLists()
    }

    companion object CodeFileOpener {
        /**
         * Opens "root/sub/file" from disk. A FileNotFoundException falls back to "sub/file" in the
         * assets. Any other IOException, including one from the assets or an unknown encoding, is
         * logged and gives null, which the loaders treat as nothing to read.
         */
        fun openCodeReader(context: Context?, strRootPath: String?, strSubPath: String, strFileName: String, encoding: String?): BufferedReader? {
            try {
                var stream: InputStream? = null
                return try {
                    stream = FileInputStream("$strRootPath/$strSubPath/$strFileName")
                    BufferedReader(InputStreamReader(stream, encoding))
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    stream = context!!.assets.open("$strSubPath/$strFileName")
                    BufferedReader(InputStreamReader(stream, encoding))
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
