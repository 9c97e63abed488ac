/*
 * Plays one audio URL at a time through a MediaPlayer that is created only when first needed.
 * setUrl trims the address, builds the player on first use and then calls playAudio. On the main
 * thread, playAudio resets the player, sets the new source and prepares it asynchronously. The
 * completion listener stops and resets the player so the next source can be set. release frees the
 * player and nulls the field, so the next setUrl creates a fresh one.
 */
package app.external.audio

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.IOException

class AudioPlayer(private var context: Context?) {
    private var mediaPlayer: MediaPlayer? = null
    private var url: String? = null

    val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying ?: false

    fun playAudio(url: String) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // Does nothing when the player is null, for example when release ran before this
                // coroutine started.
                if (mediaPlayer != null) {
                    mediaPlayer!!.reset()
                    mediaPlayer!!.setDataSource(url)
                    mediaPlayer!!.setOnCompletionListener { mp ->
                        mediaPlayer!!.stop()
                        mediaPlayer!!.reset()
                    }
                    // A network stream prepares off the main thread and starts once it is ready.
                    mediaPlayer!!.setOnPreparedListener { mp -> mp.start() }
                    mediaPlayer!!.prepareAsync()
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: SecurityException) {
                e.printStackTrace()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun setUrl(url: String?) {
        // Null becomes an empty string, which is not null, so playAudio is still called for it.
        this.url = url?.trim { it <= ' ' } ?: ""

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }

        this.url?.let { playAudio(it) }
    }

    fun release() {
        url = ""
        mediaPlayer?.let {
            it.release()
            mediaPlayer = null
        }
    }
}
