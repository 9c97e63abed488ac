/*
 * Keeps a saved list of codes with one value per entry, newest first, and answers queries filtered
 * by a numeric history type. At construction the list is read from axStorage as newline-separated
 * rows of tab-separated columns. When nothing is stored, it is seeded from the comma-separated
 * default codes, and each entry's value is that code's type from the session's code list. addItem
 * and addCode clean up a code, drop any earlier copy, insert it, cap the list at 30 and write it
 * back, while clearType and removeItem also write back after each change. Every type filter goes
 * through matchesType, which maps a code's numeric group from the code list onto the requested
 * type.
 */
package app.codes

import app.cyvero.voice.ServiceSession
import axis.common.util.axStorage
import axis.common.util.axString

/**
 * Every path that looks up the code list dereferences pConfigure with !!, so a null session only
 * works while no lookup is needed.
 */
class HistoryManager(pConfigure: ServiceSession?) {
    private var configure: ServiceSession? = null
    private val defaultType = 0
    /**
     * Index 0 is the most recent entry; addItem trims the list to at most 30 entries.
     */
    private val historyList = ArrayList<HistoryItem>()
    private val defaultCode = "009540"
    private fun insertItem(info: HistoryItem, nType: Int, nIndex: Int) {
        // An index past the list's end appends, as -1 does.
        if (nIndex == -1 || nIndex > historyList.size) {
            historyList.add(info)
        } else {
            historyList.add(nIndex, info)
        }
    }

    private fun loadHistory() {
        val text = axStorage.getValue(HISTORY_KEY, "") as String
        // An empty stored string, meaning nothing was saved yet, selects the default-code branch
        // below.
        if (text.isNotEmpty()) {
            val parts = text.split(LINE_SEP).toTypedArray()
            for (s in parts) {
                val parts2 = s.split(COLUMN_SEP).toTypedArray()
                // Rows with fewer than two columns, such as an empty row, are skipped rather than
                // failing.
                if (parts2.size >= 2) {
                    val entry = HistoryItem(parts2[0].trim { it <= ' ' }, parts2[1])
                    historyList.add(entry)
                }
            }
        } else {
            // The !! throws if no default codes are set, and the type lookup below needs
            // configure, which init assigns before calling loadHistory.
            val sDefault = AppSettings.getDefaultCodes()!!
            val parts = sDefault.split(",").toTypedArray()
            for (s in parts) {
                if (s.isNotEmpty()) {
                    val entry = HistoryItem(
                        s.trim { it <= ' ' }, configure!!.getCodeListRef()!!
                            .getCodeType(s.trim { it <= ' ' }).toString()
                    )
                    historyList.add(entry)
                }
            }
        }
    }

    private fun removeFromList(nHistoryType: Int, strCode: String) {
        val code = strCode.trim { it <= ' ' }
        val size = historyList.size
        for (i in 0 until size) {
            val item = historyList[i]
            // Only the first entry with this code is removed, so repeated adds through addItem
            // keep a single copy.
            if (code == item.code) {
                historyList.removeAt(i)
                break
            }
        }
        // The list is saved even when no entry matched.
        saveHistory()
    }

    private fun saveHistory() {
        val sb = StringBuffer()
        val size = historyList.size
        for (i in 0 until size) {
            val info = historyList[i]
            val text = info.format(false)
            sb.append(text)
        }
        axStorage.setValue(HISTORY_KEY, sb.toString(), false)
        axStorage.saveStorage()
    }

    fun addItem(nType: Int, s: String?, nIndex: Int) {
        var type = nType
        if (s == null) return
        if (s.trim().isBlank()) return
        var code = s.trim { it <= ' ' }
        var bStock = false
        // bStock is true when everything after the first character parses as an Int: "A005930"
        // gives tail "005930", which parses. A tail too long for Int, like "A12345678901", throws
        // and leaves bStock false.
        if (code.length > 1) {
            val strCode = code.substring(1)
            try {
                strCode.toInt()
                bStock = true
            } catch (ignored: NumberFormatException) {
            }
        }
        // Except for type 7, a leading 'A' before a numeric tail is dropped, so "A005930" is
        // stored as "005930".
        if (type != 7) {
            if ('A' == code[0] && bStock == true) {
                code = code.substring(1)
            }
        }
        // Types -1, 6 and 8 are replaced by the code list's own type for the code, and an unknown
        // code (-1) is not added at all.
        if (type == -1 || type == 6 || type == 8) {
            type = configure!!.getCodeListRef()!!.getCodeType(code)
            if (type == -1) return
        }
        // The older copy is dropped first, so the code ends up only at its new position; this step
        // also saves once.
        removeFromList(type, code)

        // The stored value is the resolved type as text, which getCodeValue later reads back as an
        // Int.
        val info = HistoryItem(code, "" + type.toString())
        // Index 0 and -1 both mean "newest first". Any other index inserts there (past the end: at
        // the end) if some entry already matches the type; otherwise the code goes first.
        if (nIndex == defaultType || nIndex == -1) {
            historyList.add(0, info)
        } else {
            val size = historyList.size
            var bInserted = false
            for (i in 0 until size) {
                val item = historyList[i]
                if (matchesType(type, item.code)) {
                    insertItem(info, type, nIndex)
                    bInserted = true
                    break
                }
            }
            if (!bInserted) historyList.add(0, info)
        }
        // This removes indexes 30 and above, working from the end, which leaves at most 30
        // entries; with 31 entries only index 30 goes.
        for (i in historyList.size - 1 downTo 30) {
            historyList.removeAt(i)
        }
        saveHistory()
    }

    fun addCode(s: String?) {
        if (s == null) return
        if (s.trim().isBlank()) return
        // Type -1 makes addItem resolve the type from the code list, and index defaultType (0)
        // puts the code first.
        addItem(-1, s.trim { it <= ' ' }, defaultType)
    }

    // Checks whether the group of the given code belongs to the history type
    fun matchesType(nHistoryType: Int, strCode: String?): Boolean {
        val code = configure!!.getCodeListRef()!!
        val n = code.getNumericCode(strCode!!.trim { it <= ' ' })
        // Type 0 matches every code, type 8 combines the groups of types 1, 2 and 3, and type 6
        // combines those of types 4 and 5. Any type not listed returns false, and a null code
        // throws at the !!.
        when (nHistoryType) {
            0 -> {
                return true
            }

            1 -> {
                if (n == 1 || n == 2 || n == 4) {
                    return true
                }
            }

            2 -> {
                if (n == 9) return true
            }

            3 -> {
                if (n == 6) return true
            }

            4 -> {
                if (n == 11) return true
            }

            5 -> {
                if (n == 12 || n == 13) return true
            }

            6 -> {
                if (n == 11 || n == 12 || n == 13) return true
            }

            7 -> {
                if (n == 20) return true
            }

            8 -> {
                if (n == 1 || n == 2 || n == 4 || n == 9 || n == 6) return true
            }

            9 -> {
                if (n == 3) return true
            }

            else -> {}
        }
        return false
    }

    fun clearType(nType: Int) {
        if (nType == 0) historyList.clear() else {
            val size = historyList.size
            var typeCount = 0
            for (i in 0 until size) {
                val item = historyList[i]
                if (matchesType(nType, item.code)) {
                    ++typeCount
                }
            }
            // Matches are removed from the end until only one is left. Index 0 is never visited,
            // so the frontmost match survives: matches at 0, 3 and 5 give a count of 3, and
            // removing 5 and then 3 brings it to 1 and stops, keeping 0.
            for (i in historyList.size - 1 downTo 1) {
                if (typeCount > 1) {
                    val item = historyList[i]
                    if (matchesType(nType, item.code)) {
                        historyList.removeAt(i)
                        --typeCount
                    }
                } else {
                    break
                }
            }
        }
        saveHistory()
    }

    fun removeItem(nHistoryType: Int, strCode: String) {
        removeFromList(nHistoryType, strCode)
    }

    fun getEntries(nType: Int): ArrayList<StockItem?> {
        val resultEntries = ArrayList<StockItem?>()
        if (historyList.isEmpty()) return resultEntries
        val size = historyList.size
        for (i in 0 until size) {
            val item = historyList[i]
            if (matchesType(nType, item.code)) {
                // The code list is queried with the filter type, not the entry's stored value, and
                // any null it returns is kept in the result.
                resultEntries.add(configure!!.getCodeListRef()!!.getItem(nType, item.code!!))
            }
        }
        return resultEntries
    }

    fun getText(nType: Int, bLast: Boolean): String? {
        return getTextFull(nType, bLast, true)
    }

    fun getTextFull(nType: Int, bLast: Boolean, bFull: Boolean): String? {
        if (historyList.isEmpty()) return ""
        val sb = StringBuffer()
        val size = historyList.size
        // With bLast only the first, most recent match is formatted, and if nothing matches the
        // empty buffer yields "". Otherwise every match is appended in list order.
        if (bLast) {
            for (i in 0 until size) {
                val item = historyList[i]
                if (matchesType(nType, item.code)) {
                    return item.format(bFull)
                }
            }
        } else {
            for (i in 0 until size) {
                val item = historyList[i]
                if (matchesType(nType, item.code)) {
                    sb.append(item.format(bFull))
                }
            }
        }
        return sb.toString()
    }

    fun getDisplayText(nType: Int): String {
        val size = historyList.size
        for (i in 0 until size) {
            val item = historyList[i]
            if (matchesType(nType, item.code)) {
                // Only the most recent matching code is converted; "" means no entry matched.
                return axString.convertStringToNString(item.code!!.trim { it <= ' ' }, 12, true)
            }
        }
        return ""
    }

    fun getCodeValue(nType: Int): Int {
        val size = historyList.size
        for (j in 0 until size) {
            val item = historyList[j]
            if (matchesType(nType, item.code)) {
                // This returns the stored value of the most recent match, and toInt throws if that
                // value is not numeric; -1 means nothing matched.
                return item.value!!.toInt()
            }
        }
        return -1
    }

    fun getDisplayTexts(nType: Int): String {
        if (historyList.isEmpty()) return ""
        val sb = StringBuffer()
        val size = historyList.size
        for (i in 0 until size) {
            val item = historyList[i]
            if (matchesType(nType, item.code)) {
                // Each match is followed by a tab, so any non-empty result ends with one.
                sb.append(
                    String.format(
                        "%s\t", axString.convertStringToNString(
                            item.code!!.trim { it <= ' ' },
                            12,
                            true
                        )
                    )
                )
            }
        }
        return sb.toString()
    }

    fun getItems(nType: Int): ArrayList<HistoryItem> {
        val resultEntries = ArrayList<HistoryItem>()
        if (historyList.isNotEmpty()) {
            val size = historyList.size
            for (i in 0 until size) {
                val item = historyList[i]
                if (matchesType(nType, item.code)) {
                    // New HistoryItem objects are returned, so callers changing them do not alter
                    // the stored history.
                    resultEntries.add(HistoryItem(item.code, item.value))
                }
            }
        }
        return resultEntries
    }

    companion object {
        var maxCount = 30
        const val LINE_SEP = "\n"
        const val COLUMN_SEP = "\t"
        private const val HISTORY_KEY = "HistoryKeyAll"
    }

    /**
     * This block sits after the property initializers, so historyList already exists when
     * loadHistory fills it. configure must be set first because the default-code branch uses it.
     */
    init {
        configure = pConfigure
        loadHistory()
    }
}
