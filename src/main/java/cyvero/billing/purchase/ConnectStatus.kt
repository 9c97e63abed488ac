/*
 * Keeps two independent values: a step counter that advance raises by one, setStep overwrites and
 * reset returns to zero, and an active flag that isReady reports inverted.
 */
package cyvero.billing.purchase

/**
 * Where the connect handshake stands: its step, and whether it is running. Once a handshake has run to
 * its end (not active), the session is ready, and a later one only resumes it.
 */
class ConnectStatus {
    private var step = 0
    private var active = false

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun getStep(): Int = step

    fun setStep(step: Int) {
        this.step = step
    }

    fun advance() {
        step++
    }

    fun isReady(): Boolean = !active

    fun reset() {
        step = 0
    }
}
