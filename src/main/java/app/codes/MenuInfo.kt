package app.codes

/**
 * One menu of tab/menuinfo.cod: index ("%04d"), form name, menu value (its title), voice-area
 * flag, preload-off flag ("Y" = set) and config value.
 */
class MenuInfo(
    val index: String,
    val formName: String,
    private val menuValue: String,
    private val voiceArea: Boolean,
    private val preloadOff: Boolean,
    private val configValue: String?
) {
    fun getMenuValue(): String = menuValue

    fun isVoiceArea(): Boolean = voiceArea

    fun isPreloadOff(): Boolean = preloadOff

    fun getConfigValue(): String? = configValue
}
