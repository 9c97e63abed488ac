package app.codes

/**
 * One row of the code lists (CodeListLoader builds them, StockCodeTable and HistoryManager read them).
 * rank is the numeric market rank the history types test (1/2 stock, 6 ETF, 20 index).
 */
class StockItem {
    var code: String = ""
    var name: String = ""
    var ticker: String = ""
    var rank: String = ""
    var chosung: String = ""
    var market: String = ""
    var type: String = ""
    var detail: String = ""

    fun getNumericCode(): String = rank.trim()

    fun getCodeAlias(): String = ticker
}
