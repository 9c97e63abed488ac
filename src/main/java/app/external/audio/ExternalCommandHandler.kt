/*
 * Routes numeric commands from an ExternalInterface to voice search, audio playback and a video
 * activity. The handler registers itself as the listener in init. onCommand switches on nType and
 * returns 0, except for type 20, which always returns 1, and type 25, which returns 1 while audio
 * plays. The AudioPlayer is created on the first play command and reused after that.
 * clearReferences nulls context, interface, player and edit field, so commands 19 and 22 need the
 * handler not to have been cleared.
 */
package app.external.audio

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import app.cyvero.config.AppContainer
import app.config.storage.AppLog
import axis.form.objects.axEdit

// 음성검색 등의 외부 연결 처리
class ExternalCommandHandler(private var context: Context?, private var externalInterface: ExternalInterface?) : ExternalInterface.Listener {
    private var audioPlayer: AudioPlayer? = null
    private var searchEdit: axEdit? = null

    init {
        externalInterface?.setListener(this)
    }

    private fun destroyAudio() {
        audioPlayer?.release()
        audioPlayer = null
    }

    /**
     * Returned as an Int because onCommand reports it directly as its result for type 25.
     */
    private val isAudioPlaying: Int
        get() = (if (audioPlayer != null && audioPlayer!!.isPlaying) 1 else 0)

    private fun playAudio(url: String) {
        if (audioPlayer == null) {
            audioPlayer = AudioPlayer(context)
        }
        // setUrl starts playback at once, so a second play command replaces the current stream.
        audioPlayer!!.setUrl(url)
    }

    private fun startLandVideo(obj: Any) {
        // The list must hold a video URL String, an image URL String and a live Boolean at indices
        // 0 to 2, or the casts throw.
        val list = obj as ArrayList<*>

        val intent = Intent(Intent.ACTION_VIEW)

        intent.setClassName(context!!, "kr.co.cyvero.external.LandVideoActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        intent.putExtra("VIDEO_URL", list[0] as String)
        intent.putExtra("IMAGE_URL", list[1] as String)
        intent.putExtra("LIVE", list[2] as Boolean)

        // The activity is started from the host's Activity rather than from context.
        val activity = externalInterface!!.getHost().getComponent(17) as Activity
        activity.startActivity(intent)
    }

    // 음성검색
    private fun startVoiceSearch(edit: axEdit) {
        // Kept so that the recognized text, delivered later as command 21, is written into this
        // edit field.
        searchEdit = edit

        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "종목 음성검색")

            val activity = externalInterface!!.getHost().getComponent(17) as Activity
            activity.startActivityForResult(intent, 1)
        } catch (e1: ActivityNotFoundException) {
            AppLog.log("External", "@@ showVoiceSearch exception : ${e1.message}")

            val pm = context!!.packageManager
            // The settings message appears only when no activity at all handles speech
            // recognition; otherwise the failure is only logged.
            if (pm.queryIntentActivities(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size == 0) {
                val host = AppContainer.current()!!
                host.session()!!.showMessage("구글 음성검색이 [사용안함]으로 설정되어 있습니다. [사용]으로 변경 후 다시 이용해주세요.")
            }
        }
    }

    /**
     * Unlike destroyAudio, this keeps the AudioPlayer, so the next play command reuses it and
     * setUrl creates a new MediaPlayer.
     */
    private fun releaseAudio() {
        audioPlayer?.release()
    }

    override fun onCommand(nType: Int, obj: Any): Int {
        var result = 0

        // Any type not listed leaves result at 0.
        when (nType) {
            // the spoken name becomes its code (tab/stkcode_voice.cod); other words stay as heard
            21 -> searchEdit?.lu_setdata(AppContainer.instance.host?.service?.convertVoiceCode(obj as String).orEmpty().ifEmpty { obj as String })
            20 -> result = 1
            19 -> {
                if (externalInterface!!.getHost().isVoiceSearchEnabled) {
                    startVoiceSearch(obj as axEdit)

                } else {
                    externalInterface!!.getHost().showVoiceSearchDisabled()
                }
            }
            23 -> playAudio(obj as String)
            24 -> releaseAudio()
            25 -> result = isAudioPlaying
            32 -> destroyAudio()
            22 -> startLandVideo(obj)
        }

        return result
    }

    fun clearReferences() {
        context = null
        externalInterface = null
        audioPlayer?.release()
        audioPlayer = null
        searchEdit = null
    }

    override fun onEvent(nType: Int, obj: Any) {
    }
}
