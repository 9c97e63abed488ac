package axis.form.customs

/** Holds the separators of the symbol-coded TR packets (chart requests and replies). */
class AxMarketDepth {
    class TrSymbol {
        companion object {
            /** Between a symbol and its value (axView FIELD_SEP). */
            val gnCHAR: Char = 0x7f.toChar()
            /** Between request fields (axView COLUMN_SEP). */
            val subSEP: Char = '\t'
            /** Between rows (axView LINE_FEED). */
            val lfCHAR: Char = '\n'
            /** Between reply fields and row cells (axView COLUMN_SEP). */
            val gridSEP: Char = '\t'
        }
    }
}
