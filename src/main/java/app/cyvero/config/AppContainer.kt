package app.cyvero.config

/** Holds the current host: MainActivity sets it when it creates its ServiceSession. */
class AppContainer {
    var host: BillingHost? = null

    // the names the callers reach the current host and its session by
    fun host(): BillingHost? = host
    fun current(): BillingHost? = host
    fun currentHost(): BillingHost? = host
    fun session(): BillingHost.Session? = host?.session
    val session: BillingHost.Session? get() = host?.session

    companion object {
        @JvmField
        val instance = AppContainer()

        val hosts: AppContainer get() = instance
        val billing: AppContainer get() = instance
        fun getInstance(): AppContainer? = instance
        fun current(): BillingHost? = instance.host
        fun mainInterface(): BillingHost? = instance.host
    }
}
