/*
 * Starts an AnyTimeServer from the stubs/anytime files before each test and closes it after,
 * restoring the default locale. Requests go out through AnytimePush or piAxisAnyTime, and replies
 * arrive as Messages to a listener on the main looper, so await idles the looper while it polls.
 * The cloud tests init with what 1, save, sync up, delete the user's local directory to stand for
 * another device, download, and compare. cloud() must be called before any save or load.
 */
package axis.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import app.core.lib.push.client.anytime.AnytimePush;
import axis.anytime.cloud.AxisCloud;
import axis.core.wizard.axSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.anytime.AnyTimeServer;

/** AnyTime requests and the cloud store behind SYSTEM against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AnyTimeTest {
	private AnyTimeServer server;
	private int port;
	/**
	 * Captured at construction and restored in stop, because a cloud test switches the default to
	 * Vietnamese.
	 */
	private final Locale locale = Locale.getDefault();

	/**
	 * Receiver that keeps every AnyTime message in order; it stores a copy, since the Message
	 * handed in may be recycled once the callback returns.
	 */
	public static class Host extends BroadcastReceiver implements piAxisAnyTime.OnAnyTimeEventListener {
		public final List<Message> events = new ArrayList<>();

		@Override
		public void onReceive(Context context, Intent intent) {
		}

		@Override
		public void onAnyTime(Message msg) {
			events.add(Message.obtain(msg));
		}
	}

	/**
	 * Activity counting cloud end events; the tests wait for ended to reach 1 after a sync or
	 * download.
	 */
	public static class CloudHost extends Activity implements piAxisAnyTime.OnAnyTimeEventListener, AxisCloud.CloudEventListener {
		int ended;

		@Override
		public void onAnyTime(Message msg) {
		}

		@Override
		public void OnCloudCheckEvent(boolean bChanged) {
		}

		@Override
		public void OnCloudEndEvent() {
			ended++;
		}
	}

	@Before
	public void start() throws Exception {
		server = new AnyTimeServer(new File("stubs/anytime"), 0);
		// Port 0 is passed and start returns the port actually bound, which the requests then
		// carry.
		port = server.start();
	}

	@After
	public void stop() throws Exception {
		Locale.setDefault(locale);
		server.close();
	}

	/**
	 * Up to 500 rounds of idling the main looper and sleeping 20 ms, about ten seconds, then
	 * asserts the condition, so a timeout fails the test.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The event count is taken before sending so the reply is the first new event; its what must
	 * match the request, and a null or empty obj parses as {}.
	 */
	private JSONObject request(Host host, AnytimePush push, int what, String json) throws Exception {
		int before = host.events.size();
		push.send(what, json);
		await(() -> host.events.size() > before);
		Message reply = host.events.get(before);
		assertEquals(what, reply.what);
		return new JSONObject(reply.obj == null || reply.obj.equals("") ? "{}" : (String) reply.obj);
	}

	/** A detail (S) of a key the server does not hold comes back as an error (what 10); the round trip of R, L, S, l and D: PushChainTest. */
	@Test
	public void unknownKeyComesBackAsAnError() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Host host = new Host();
		AnytimePush push = new AnytimePush(host, null, "sender", ctx.getPackageName(), "main", ctx);
		String user = "\"userID\":\"demo\",\"uniqueUserID\":\"u-1\"";
		// Registers the user (R) on the local server's port before the detail request is sent.
		request(host, push, 2, "{\"ip\":\"127.0.0.1\",\"port\":" + port + ",\"registrationInGubn\":\"R\",\"registrationID\":\"tok\","
				+ user + ",\"deviceID\":\"\",\"osGubn\":\"A\",\"deviceGubn\":\"P\",\"receive\":\"Y\",\"registrationInit\":\"N\",\"registrationAlways\":\"N\"}");
		int before = host.events.size();
		// The search key is one the server does not hold; the reply is checked only for its what.
		push.send(6, "{\"registrationInGubn\":\"S\",\"uniqueUserID\":\"u-1\",\"searchKey\":\"nope\"}");
		await(() -> host.events.size() > before);
		assertEquals(10, host.events.get(before).what);
	}

	/**
	 * Builds piAxisAnyTime for the activity and feeds the init map (server address, both user ids,
	 * cloudUse "0", autoCloud 0) straight into onAnyTimeSend as what 1.
	 */
	private piAxisAnyTime cloud(CloudHost activity) {
		piAxisAnyTime anytime = new piAxisAnyTime(activity, null, "sender", activity.getPackageName(), "main");
		HashMap<String, Object> init = new HashMap<>();
		init.put("ip", "127.0.0.1");
		init.put("port", port);
		init.put("userID", "demo");
		init.put("uniqueUserID", "u-1");
		init.put("cloudUse", "0");
		init.put("autoCloud", 0);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = init;
		anytime.onAnyTimeSend(msg);
		return anytime;
	}

	/**
	 * The later of two values set at once is kept; a quoted value survives a restart; all come back, Korean keys too, on a fresh
	 * device; a decimal saved and read on a device in Vietnamese (the app's third language, whose decimal comma is not a number's).
	 */
	@Test
	public void cloudValuesSavedThroughSystemComeBackOnAFreshDevice() throws Exception {
		CloudHost first = Robolectric.buildActivity(CloudHost.class).setup().get();
		axSystem system = new axSystem(null);
		piAxisAnyTime anytime = cloud(first);
		system.m_piCloud = anytime;
		// A payload of 40 × 1024 = 40,960 characters, checked to come back whole after the
		// download.
		char[] big = new char[40 * 1024];
		Arrays.fill(big, 'x');
		system.lu_saveCloudString("theme", "dark");
		system.lu_saveCloudString("theme", "light");
		system.lu_saveCloudString("관심", "삼성 \"우\"");
		system.lu_saveCloudInt("count", 7);
		Locale.setDefault(new Locale("vi"));
		system.lu_saveCloudFloat("ratio", 1.5f);
		anytime.saveData("화면", "v1", "관심 메모" + new String(big));
		// The saves get 300 ms before the value is read back and the sync starts.
		Thread.sleep(300);
		assertEquals("light", system.lu_loadCloudString("theme", "none"));
		anytime.cloudSync();
		await(() -> first.ended == 1);

		system.m_piCloud = cloud(Robolectric.buildActivity(CloudHost.class).setup().get()); // the app again: cloud.txt
		assertEquals("삼성 \"우\"", system.lu_loadCloudString("관심", "none"));

		// another device: nothing local, everything from the server
		deleteTree(new File(first.getApplicationInfo().dataDir, "demo"));
		CloudHost second = Robolectric.buildActivity(CloudHost.class).setup().get();
		piAxisAnyTime fresh = cloud(second);
		system.m_piCloud = fresh;
		assertEquals("none", system.lu_loadCloudString("theme", "none"));
		// Downloads everything for the user and waits for that instance's end event before
		// reading.
		fresh.cloudDownloadServerData();
		await(() -> second.ended == 1);
		assertEquals("light", system.lu_loadCloudString("theme", "none"));
		assertEquals("삼성 \"우\"", system.lu_loadCloudString("관심", "none"));
		assertEquals(7, system.lu_loadCloudInt("count", 0));
		assertEquals(1.5f, system.lu_loadCloudFloat("ratio", 0f), 0f);
		// A key never saved returns the default passed in.
		assertEquals(2.5f, system.lu_loadCloudFloat("none", 2.5f), 0f);
		assertEquals("관심 메모" + new String(big), system.lu_loadCloudData("화면"));
	}

	/** Empty data goes up and comes down as one empty packet: the sync ends both times. */
	@Test
	public void emptyCloudDataEndsTheSync() throws Exception {
		CloudHost first = Robolectric.buildActivity(CloudHost.class).setup().get();
		piAxisAnyTime anytime = cloud(first);
		// An empty value still goes up in the sync.
		anytime.saveData("memo", "v1", "");
		Thread.sleep(300);
		anytime.cloudSync();
		await(() -> first.ended == 1);
		deleteTree(new File(first.getApplicationInfo().dataDir, "demo"));
		CloudHost second = Robolectric.buildActivity(CloudHost.class).setup().get();
		piAxisAnyTime fresh = cloud(second);
		fresh.cloudDownloadServerData();
		await(() -> second.ended == 1);
		// The download recreates the file for the empty value, and it loads as an empty string.
		assertTrue(new File(second.getApplicationInfo().dataDir, "demo/memo").exists());
		assertEquals("", fresh.loadData("memo"));
	}

	/**
	 * Deletes children before the directory itself; listFiles gives null for a plain file or a
	 * missing path, so those are just deleted, and failed deletes are ignored.
	 */
	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}
}
