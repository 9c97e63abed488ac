package app.cyvero.config

/** Holds the current host: MainActivity sets it when it creates its ServiceSession. */
class AppContainer {
    var host: BillingHost? = null

    companion object {
        @JvmField
        val instance = AppContainer()
    }
}
