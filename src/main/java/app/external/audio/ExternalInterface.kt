/*
 * Routes the host Activity's external commands to one registered Listener. The inner Host gives
 * the handler what it needs back: the Activity itself, whether any speech recogniser is installed,
 * and a toast for when none is. Until a listener is set, command() reaches nothing and returns 0.
 * The recogniser's result arrives through onActivityResult and goes back into command() as type
 * 21, so voice search ends in the same listener that started it.
 */
package app.external.audio

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.Toast
import kr.co.cyvero.stockfit.R

/**
 * Where the host Activity hands external commands (voice search, audio, the video screen) to their
 * handler, and the speech recogniser's answer back to it as command 21.
 */
class ExternalInterface(private val activity: Activity) {
    interface Listener {
        fun onCommand(nType: Int, obj: Any): Int
        fun onEvent(nType: Int, obj: Any)
    }

    private var listener: Listener? = null
    private val host = Host()

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun getHost(): Host = host

    fun command(nType: Int, obj: Any): Int = listener?.onCommand(nType, obj) ?: 0

    /** The recogniser's answer to voice search (request 1): its best match goes to the search edit. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Takes the first of the ranked results; a missing Intent or an empty list gives null, and
        // then nothing is sent.
        val text = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && text != null) command(21, text)
    }

    inner class Host {
        /** 17: the Activity that starts the recogniser and the video screen. */
        fun getComponent(nType: Int): Any? = if (nType == 17) activity else null

        /**
         * True when at least one installed activity answers ACTION_RECOGNIZE_SPEECH; the package
         * manager is asked again on every read.
         */
        val isVoiceSearchEnabled: Boolean
            get() = activity.packageManager.queryIntentActivities(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isNotEmpty()

        fun showVoiceSearchDisabled() {
            Toast.makeText(activity, R.string.voice_search_disabled, Toast.LENGTH_LONG).show()
        }
    }
}
