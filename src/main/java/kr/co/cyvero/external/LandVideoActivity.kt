/*
 * Uses a VideoView as its whole layout and starts playback from the intent's address as soon as
 * the activity is created.
 */
package kr.co.cyvero.external

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.widget.VideoView

/** The video screen (landscape, see the manifest): plays VIDEO_URL; a recorded video closes at its end, a LIVE one runs on. */
class LandVideoActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val video = VideoView(this)
        setContentView(video)
        // LIVE is read when playback completes, and a missing flag counts as false, so the screen
        // closes.
        video.setOnCompletionListener { if (!intent.getBooleanExtra("LIVE", false)) finish() }
        video.setVideoURI(Uri.parse(intent.getStringExtra("VIDEO_URL") ?: ""))
        video.start()
    }
}
