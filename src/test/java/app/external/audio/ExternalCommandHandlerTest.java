/*
 * Creates an ExternalInterface on an activity and attaches an ExternalCommandHandler, then drives
 * it by command number. Command 23 with an audio URL starts playback, after which command 25
 * returns 1. Command 22 with a list of video URL, image URL and flag starts LandVideoActivity. The
 * started intent is then used to set that activity up.
 */
package app.external.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import kr.co.cyvero.external.LandVideoActivity;

/** An audio URL plays; the video screen opens (voice search: ShellJobsTest, through MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class ExternalCommandHandlerTest {
	@Test
	public void audioPlaysAndTheVideoScreenOpens() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExternalInterface external = new ExternalInterface(activity);
		// The handler is not kept; the later command results depend only on constructing it
		// against external.
		new ExternalCommandHandler(activity, external);

		String audio = "http://127.0.0.1/news.mp3";
		// Robolectric's media player shadow needs media info registered for a data source; this
		// one lasts 60,000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
		external.command(23, audio);
		// Runs the main-looper work queued by command 23 before command 25 is asked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, external.command(25, ""));

		external.command(22, new ArrayList<Object>(Arrays.asList("http://127.0.0.1/live.mp4", "http://127.0.0.1/live.png", true)));
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(LandVideoActivity.class.getName(), video.getComponent().getClassName());
		// The video activity has to set up from exactly the intent that was started.
		Robolectric.buildActivity(LandVideoActivity.class, video).setup();
	}
}
