/*
 * Only a namespace: each separator is read from axView's constants, and gridSEP and subSEP take
 * the same one.
 */
package axis.form.customs

import axis.core.view.axView

/** Holds the separators of the symbol-coded TR packets (chart requests and replies). */
class AxMarketDepth {
    class TrSymbol {
        companion object {
            /** Between a symbol and its value. */
            val gnCHAR: Char = axView.FIELD_SEP
            /** Between request fields. */
            val subSEP: Char = axView.COLUMN_SEP
            /** Between rows. */
            val lfCHAR: Char = axView.LINE_FEED
            /** Between reply fields and row cells. */
            val gridSEP: Char = axView.COLUMN_SEP
        }
    }
}
