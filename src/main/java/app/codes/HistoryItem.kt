package app.codes

/** One recent code: the code and the type it was added under, stored as "code\tvalue\n". */
class HistoryItem(var code: String?, var value: String?) {

    fun format(bFull: Boolean): String =
        (if (bFull) code else code?.trim()) + HistoryManager.COLUMN_SEP + value + HistoryManager.LINE_SEP
}
