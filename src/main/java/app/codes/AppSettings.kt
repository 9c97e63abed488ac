package app.codes

/**
 * Version and server settings (ServerConfig.initialize() fills VERSION_INFO) and, per instance,
 * the real or test (dev mode) address pairs that ServiceSession.dispatch hands out. The system
 * property "stockfit.host", when set, replaces every server host (runs and tests use 127.0.0.1), and
 * "stockfit.pushPort" the push (AnyTime) server's port.
 */
class AppSettings(private val bDevMode: Boolean) {
    private val v = VERSION_INFO

    val senderId: String get() = if (bDevMode) v.senderIdTest else v.senderIdReal
    val pushIp: String get() = host(v.pushIpReal, v.pushIpTest)
    val pushPort: Int get() = System.getProperty(PUSH_PORT_PROPERTY)?.toInt() ?: port(v.pushPortReal, v.pushPortTest)

    fun getConfigForType1(): String = host(v.glbIpReal, v.glbIpTest)
    fun getConfigForType2(): Int = port(v.glbPortReal, v.glbPortTest)
    fun getConfigForType3(): String = host(v.serverIpReal, v.serverIpTest)
    fun getConfigForType4(): Int = port(v.serverPortReal, v.serverPortTest)
    fun getConfigForType5(): String = host(v.assetIpReal, v.assetIpTest)
    fun getConfigForType6(): Int = port(v.assetPortReal, v.assetPortTest)
    fun getConfigForType16(): String = senderId
    fun getConfigForType17(): String = host(v.cloudIpReal, v.cloudIpTest)
    fun getConfigForType18(): Int = port(v.cloudPortReal, v.cloudPortTest)
    fun getConfigForType19(): String = pushIp
    fun getConfigForType20(): Int = pushPort

    private fun host(real: String, test: String): String = System.getProperty(HOST_PROPERTY) ?: if (bDevMode) test else real

    private fun port(real: Int, test: Int): Int = if (bDevMode) test else real

    class VersionInfo {
        var verLevel0 = ""
        var verLevel1 = ""
        var verLevel2 = ""
        var versionText = ""
        var rmVer = ""
        var rmFlag = ""
        var rmDirInfo = ""
        var rmDirInfoDelete = ""
        var pdfCopy = ""
        var glbIpReal = ""
        var glbIpTest = ""
        var glbPortReal = 0
        var glbPortTest = 0
        var serverIpReal = ""
        var serverIpTest = ""
        var serverPortReal = 0
        var serverPortTest = 0
        var assetIpReal = ""
        var assetIpTest = ""
        var assetPortReal = 0
        var assetPortTest = 0
        var senderIdReal = ""
        var senderIdTest = ""
        var cloudIpReal = ""
        var cloudIpTest = ""
        var cloudPortReal = 0
        var cloudPortTest = 0
        var pushIpReal = ""
        var pushIpTest = ""
        var pushPortReal = 0
        var pushPortTest = 0

        fun part1(): String = verLevel0
        fun part2(): String = verLevel1
        fun part3(): String = verLevel2
    }

    companion object {
        const val HOST_PROPERTY = "stockfit.host"
        const val PUSH_PORT_PROPERTY = "stockfit.pushPort"

        @JvmField
        val VERSION_INFO = VersionInfo()

        /** Codes the recent-code history starts with (they are in the shipped tab/stkcode.cod). */
        @JvmStatic
        fun getDefaultCodes(): String? = "005930,000660,009540"
    }
}
