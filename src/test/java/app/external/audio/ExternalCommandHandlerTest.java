package app.external.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.speech.RecognizerIntent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import axis.common.fmProperties;
import axis.core.view.axParser;
import axis.form.objects.axEdit;
import kr.co.cyvero.external.LandVideoActivity;

/** G1: voice search fills the edit with what the recogniser heard; an audio URL plays; the video screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ExternalCommandHandlerTest {
	@Test
	public void voiceSearchAudioAndVideo() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExternalInterface external = new ExternalInterface(activity);
		new ExternalCommandHandler(activity, external);

		ResolveInfo recogniser = new ResolveInfo();
		recogniser.activityInfo = new ActivityInfo();
		recogniser.activityInfo.packageName = "com.example.speech";
		recogniser.activityInfo.name = "Recognizer";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
		axParser parser = new axParser(activity);
		parser.check_version("axForm\ftest\f480\f320\baxEdit\fed\f0\f0\f200\f40\f10\f0\f\f3\b".getBytes("UTF-8"));
		fmProperties.foLayoutProperties layout = parser.currentForm.m_object.get(0).m_layout;
		axEdit edit = new axEdit(activity, layout, new Rect(layout.m_rect));
		external.command(19, edit);
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		external.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("삼성전자"))));
		assertEquals("삼성전자", edit.lu_getdata());

		String audio = "http://127.0.0.1/news.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
		external.command(23, audio);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, external.command(25, ""));

		external.command(22, new ArrayList<Object>(Arrays.asList("http://127.0.0.1/live.mp4", "http://127.0.0.1/live.png", true)));
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(LandVideoActivity.class.getName(), video.getComponent().getClassName());
		Robolectric.buildActivity(LandVideoActivity.class, video).setup();
	}
}
