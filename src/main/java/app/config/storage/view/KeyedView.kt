package app.config.storage.view

/** A view that shows a form under a view key; a key of 0 or less means none is loaded yet. */
interface KeyedView {
    fun getViewKey(): Int

    fun reset()

    fun load()

    fun sendEvent(event: String, data: Any?)
}
