package app.config2

/**
 * Called by the receivers next to ServerConfig.initialize(). No file in the tree keeps or reads
 * keys under an older name, so there is nothing for it to set up yet.
 */
object LegacyKeys {
    fun initialize() {}
}
