/*
 * Runs the push chain from end to end against an AnyTime server started on a free port. The host
 * and port reach the app through system properties. Firebase service calls go through the app's
 * receivers to notifications, badge broadcasts, dialogs on the main screen, PushActivity's list,
 * and the boot, WorkManager and alarm loop. start stores the login id and a push token and
 * releases any shared AxisPush left by an earlier test; stop undoes the server, property and time
 * zone changes. The server and the app's network work run on other threads, so await alternates
 * looper time with real sleeps. hour moves the default time zone so the alarm sees a chosen hour.
 */
package kr.co.cyvero.stockfit.external.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import app.anytime.push.AlarmScheduler;
import app.codes.AppSettings;
import app.config2.AxisSettings;

import app.config.storage.AppPrefs;
import axis.anytime.push.AxisFirebaseMessagingService;
import axis.anytime.push.AxisPush;
import axis.form.customs.AxCodeObj;

import com.google.firebase.messaging.RemoteMessage;

import kr.co.cyvero.stockfit.main.CustomMenuStartTest;
import kr.co.cyvero.stockfit.main.MainActivity;
import kr.co.cyvero.stockfit.main.PushActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import stubs.anytime.AnyTimeServer;
import stubs.server.TradingServer;

/**
 * The push chain through the receivers, on the push address the app's settings name (127.0.0.1 and the
 * port the stockfit.pushPort setting names): Firebase message -> ReceiverEX -> notification and badge, new token,
 * the Alerts form's switch, boot -> WorkManager (as the app sets it up) -> AxisWorkAlarm -> day list -> ReceiverEX.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChainTest {
	private AnyTimeServer server;
	/**
	 * Port the server picked when started with 0; alarm extras name it.
	 */
	private int port;
	private Application app;
	private TradingServer trading;
	private ActivityController<MainActivity> main;
	/**
	 * Default zone at start, restored in stop after hour changes it.
	 */
	private TimeZone zone;

	@Before
	public void start() throws Exception {
		zone = TimeZone.getDefault();
		// Set before the server starts and before the app reads its settings.
		System.setProperty(AppSettings.HOST_PROPERTY, "127.0.0.1");
		server = new AnyTimeServer(new File("stubs/anytime"), 0);
		port = server.start();
		System.setProperty(AppSettings.PUSH_PORT_PROPERTY, String.valueOf(port));
		app = RuntimeEnvironment.getApplication();
		AppPrefs.putString("LOGIN", "LOGIN_ID", "demo", app);
		// The app begins with a stored push token, tok.
		app.getSharedPreferences(AxisPush.PUSH_KEY, Context.MODE_PRIVATE).edit().putString(AxisPush.PUSH_KEY, "tok").commit();
		// A shared push client left from an earlier test is released so its state does not carry
		// over.
		if (AxisPush.sharedAxisPush() != null)
			AxisPush.sharedAxisPush().release();
	}

	@After
	public void stop() throws Exception {
		// A main screen the test left running is taken down.
		if (main != null)
			main.pause().stop().destroy();
		if (trading != null)
			trading.close();
		server.close();
		System.clearProperty(AppSettings.PUSH_PORT_PROPERTY);
		TimeZone.setDefault(zone);
	}

	/** A zone in which it is now the hour (of 0-23) of the day; AxisWorkAlarm reads the hour from a clock made with it. */
	private static void hour(int hour) {
		// Worked: with UTC hour 3 and hour 12, floorMod(12 - 3 + 12, 24) - 12 = 9 gives GMT+9,
		// where it is 12; the range -12..+11 keeps the offset valid.
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.floorMod(hour - utc + 12, 24) - 12)));
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 100 ms looper time and a 20 ms sleep, then the condition is
		// asserted, so a timeout fails the test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private List<Intent> broadcasts(String action) {
		List<Intent> found = new ArrayList<>();
		// Every broadcast the app sent so far, kept in order when the action matches.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				found.add(i);
		return found;
	}

	/** A token refreshed while the app is not running is registered with the next push, on a device registered before too. */
	@Test
	public void backgroundMessageRegistersAndPostsItsDetailWithTheBadge() throws Exception {
		// A stored push version and a server registration for this device with token tok mark the
		// device as registered before.
		app.getSharedPreferences(AxisPush.PUSH_VERSION, Context.MODE_PRIVATE).edit().putString(AxisPush.PUSH_VERSION, "20261201").commit();
		server.registrations.put(AppPrefs.getUniqueId(app), new java.util.HashMap<>(java.util.Map.of("userID", "demo", "registrationID", "tok")));
		// The new token comes while no activity runs; the check below expects it registered with
		// the next push.
		Robolectric.setupService(AxisFirebaseMessagingService.class).onNewToken("tok-new");
		message("20261214100502");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).size() == 1);
		assertEquals("tok-new", server.registrations.get(AppPrefs.getUniqueId(app)).get("registrationID"));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The message is posted on channel 3333 with the title shown.
		assertEquals("3333", n.getChannelId());
		assertEquals("시세 알림", n.extras.getString(Notification.EXTRA_TITLE));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// The notification opens PushActivity and carries the push's key.
		assertEquals(app.getPackageName() + ".main.PushActivity", open.getComponent().getClassName());
		assertEquals("20261214100502", open.getStringExtra("msgSkey"));

		List<Intent> badges = broadcasts("android.intent.action.BADGE_COUNT_UPDATE");
		// The latest badge broadcast holds count 1.
		assertEquals(1, badges.get(badges.size() - 1).getIntExtra("badge_count", 0));
	}

	/** MainActivity from its start, logged on as demo to the replacement trading server (set up as MainActivityTest does); it registers for push. */
	private MainActivity logOn() throws Exception {
		// The device ABI and the network type names are filled in before MainActivity starts.
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		// A trading server on a free port, serving the app's own layout assets.
		trading = new TradingServer(new File("stubs/server"), new File("src/main/assets/trlayout"), 0);
		app.getSharedPreferences(MainActivity.SETTINGS, 0).edit().putString("host", "127.0.0.1").putInt("port", trading.start())
				.putInt("assetPort", 0).putString("user", "demo").putString("password", "demo1234").commit();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Logged on once this device is registered on the push server and the main screen has a
		// form name.
		await(() -> server.registrations.containsKey(AppPrefs.getUniqueId(app)) && ReflectionHelpers.getField(main.get(), "formName") != null);
		return main.get();
	}

	/** A message from the Firebase stand-in, as the push service hands it to the app. */
	private static void message(String key) {
		// Push type 3 with its key and text; every message gets a fresh service instance.
		Intent data = new Intent();
		data.putExtra("msgType", "3");
		data.putExtra("msgSkey", key);
		data.putExtra("msg", "price");
		Robolectric.setupService(AxisFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
	}

	/** The views of the window under root that show the text. */
	private static List<TextView> shown(View root, String text) {
		// Visibility is checked only on each TextView itself, not on its ancestors; children are
		// searched before the view.
		List<TextView> found = new ArrayList<>();
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(shown(((ViewGroup) root).getChildAt(i), text));
		if (root instanceof TextView && root.getVisibility() == View.VISIBLE && ((TextView) root).getText().toString().contains(text))
			found.add((TextView) root);
		return found;
	}

	/** A tap on the view that shows just the text. */
	private static void tap(View root, String text) {
		// The last view whose text equals the label; none leaves v null and the dispatch throws.
		View v = null;
		for (TextView t : shown(root, text))
			v = t.getText().toString().equals(text) ? t : v;
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * A push while the main screen shows comes up on it; after Home it is posted as a notification (and a new token is
	 * registered); a push's detail on its way when the screen is closed (Back) comes up no more.
	 */
	@Test
	public void homeLeavesPushesToNotificationsAndTheScreenTakesThemAgainWhenBack() throws Exception {
		// Data lines are user, key, type, date, time, title and body, split by tabs.
		File data = Files.createTempDirectory("anytime").toFile(); // the shipped messages and two of its own
		List<String> lines = new ArrayList<>(Files.readAllLines(new File("stubs/anytime/messages.txt").toPath(), StandardCharsets.UTF_8));
		lines.add("demo\t20261215143007\t2\t20261215\t143007\t체결 알림\t현대차 매수 체결");
		lines.add("demo\t20261215143512\t3\t20261215\t143512\t시세 알림\t기아 현재가가 설정가에 닿았습니다.");
		Files.write(new File(data, "messages.txt").toPath(), lines, StandardCharsets.UTF_8);
		// The server restarts on the new data, and the port property is updated for the app.
		server.close();
		server = new AnyTimeServer(data, 0);
		System.setProperty(AppSettings.PUSH_PORT_PROPERTY, String.valueOf(server.start()));
		logOn();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the main screen shown, the push comes up as a dialog and no notification is posted.
		message("20261214113003");
		await(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("관심종목 NAVER 거래량이 늘었습니다."));
		assertEquals(0, shadowOf(nm).size());

		main.pause().stop(); // Home
		Robolectric.setupService(AxisFirebaseMessagingService.class).onNewToken("tok-home"); // still reaches the push client
		await(() -> "tok-home".equals(server.registrations.get(AppPrefs.getUniqueId(app)).get("registrationID")));
		// In the background the push becomes a notification instead.
		message("20261214100502");
		await(() -> shadowOf(nm).size() == 1);
		main.restart().resume();
		// Back in front, pushes come up as dialogs again and the notification count stays 1.
		message("20261214090001");
		await(() -> shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("삼성전자 매수 신호가 나왔습니다."));
		assertEquals(1, shadowOf(nm).size());

		message("20261215143007"); // and Back at once: its detail comes to the closed screen
		shadowOf(Looper.getMainLooper()).idle();
		// Back right after the push; the detail request still reaches the server, which records
		// the key as read.
		main.get().onBackPressed();
		assertTrue(main.get().isFinishing());
		main.pause().stop().destroy();
		main = null;
		await(() -> server.read.get("demo").contains("20261215143007"));
		// A push after the screen is gone is posted, and the latest dialog is still the earlier
		// one.
		message("20261215143512"); // the next push is posted
		await(() -> shadowOf(nm).size() == 2);
		assertEquals("종목 추출 알림\n삼성전자 매수 신호가 나왔습니다.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	/**
	 * A notification opens PushActivity with the push's detail, which it confirms as read (the badge goes to
	 * 0); its button hands the push's code and form to the main screen, which opens them.
	 */
	@Test
	public void notificationOpensThePushsDetailWhoseButtonOpensItsCodeAndFormOnTheMainScreen() throws Exception {
		logOn();
		main.pause().stop(); // Home
		message("20261214100502");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(nm).size() == 1);
		// Badge broadcasts so far, to spot the next one.
		List<Intent> badges = broadcasts("android.intent.action.BADGE_COUNT_UPDATE"); // 1 (backgroundMessage...)
		// PushActivity is opened with the intent the notification holds.
		PushActivity push = Robolectric.buildActivity(PushActivity.class, shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent()).setup().get();
		View root = push.getWindow().getDecorView();
		// The detail is shown and its key confirmed on the server.
		await(() -> !shown(root, "SK하이닉스 현재가가 설정가에 닿았습니다.").isEmpty() && server.confirmed.contains("20261214100502"));
		await(() -> broadcasts("android.intent.action.BADGE_COUNT_UPDATE").size() > badges.size());
		List<Intent> after = broadcasts("android.intent.action.BADGE_COUNT_UPDATE");
		assertEquals(0, after.get(after.size() - 1).getIntExtra("badge_count", -1));
		await(() -> shown(root, "시세").get(shown(root, "시세").size() - 1).isEnabled()); // the list came back too
		tap(root, "시세"); // the button of the push's form
		// The form button finishes PushActivity, which starts MainActivity with the code and form.
		await(() -> push.isFinishing());
		Intent handed = shadowOf(push).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), handed.getComponent().getClassName());
		// The main screen takes the handed intent when brought back, opens the form, and puts the
		// code first in the history.
		main.newIntent(handed).restart().resume();
		await(() -> "AXQUOTE0".equals(ReflectionHelpers.getField(main.get(), "formName")));
		assertTrue(AxCodeObj.Companion.getInstance().getHistory(0, true).startsWith("000660"));
	}

	/** A finger drawn up the window from its lower part to its top, as a user scrolls down. */
	private static void drag(View root) {
		long now = SystemClock.uptimeMillis();
		// Eleven events 20 ms apart: down at 90% of the height, moves up 8% each, up at 10% (0.9 -
		// 0.08 × 10).
		for (int i = 0; i <= 10; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					root.getWidth() / 2f, root.getHeight() * (0.9f - 0.08f * i), 0));
	}

	/**
	 * PushActivity lists the user's pushes (here messages of their own, more than the server's page of 20): scrolled to its
	 * end the list asks the next page, a tap shows one's detail and confirms it (the list from its first page again), its
	 * delete button deletes it.
	 */
	@Test
	public void pushListShowsReadsAndDeletesTheUsersPushes() throws Exception {
		File data = Files.createTempDirectory("anytime").toFile();
		// Two pushes of today plus one of another user, which must never be listed.
		List<String> lines = new ArrayList<>(Arrays.asList(
				"demo\t20261215080001\t1\t20261215\t080001\t장전 알림\t카카오 시가 갭 상승",
				"demo\t20261215090002\t2\t20261215\t090002\t체결 알림\t셀트리온 매도 체결",
				"kim\t20261215090003\t2\t20261215\t090003\t남의 알림\t다른 사용자"));
		for (int i = 1; i <= 25; i++)
			lines.add(String.format("demo\t202612140700%02d\t1\t20261214\t0700%02d\t지난 알림 %02d\t지난 내용 %02d", i, i, i, i));
		Files.write(new File(data, "messages.txt").toPath(), lines, StandardCharsets.UTF_8);
		server.close();
		server = new AnyTimeServer(data, 0);
		System.setProperty(AppSettings.PUSH_PORT_PROPERTY, String.valueOf(server.start()));
		Intent open = new Intent(app, PushActivity.class).putExtra("msgSkey", "20261215080001");
		ActivityController<PushActivity> push = Robolectric.buildActivity(PushActivity.class, open).setup();
		View root = push.get().getWindow().getDecorView();
		// The first page shows the opened push's detail and its row.
		await(() -> !shown(root, "카카오 시가 갭 상승").isEmpty() && shown(root, "체결 알림").size() == 1 && shown(root, "장전 알림").size() == 2);
		assertTrue(shown(root, "남의 알림").isEmpty());
		// Dragging repeats until all 25 older rows are listed, so the next page has come.
		await(() -> { // scrolled to its end the list asks the next page, whose rows go below
			drag(root);
			return shown(root, "지난 알림").size() == 25;
		});
		// A row's text is date, time, two spaces and the title.
		tap(root, "20261214 070025  지난 알림 25");
		await(() -> !shown(root, "지난 내용 25").isEmpty() && server.confirmed.contains("20261214070025"));
		// the list from its first page again, and at its end the next page once more: each push once (with the detail's)
		await(() -> shown(root, "삭제").get(0).isEnabled() && shown(root, "지난 알림").size() == 26);

		tap(root, "20261215 090002  체결 알림");
		await(() -> !shown(root, "셀트리온 매도 체결").isEmpty() && server.confirmed.contains("20261215090002"));
		await(() -> shown(root, "삭제").get(0).isEnabled()); // its confirmation and the list came back
		// The delete button removes the shown push.
		tap(root, "삭제");
		// The deleted push is gone from the list and the others stay.
		await(() -> shown(root, "체결 알림").isEmpty() && shown(root, "장전 알림").size() == 1 && shown(root, "지난 알림 01").size() == 1);

		await(() -> { // every page again, none asked any more
			drag(root);
			return shown(root, "지난 알림").size() == 25;
		});
		// A tap and then Back at once; the read is still recorded on the server.
		tap(root, "20261214 070003  지난 알림 03"); // and Back at once: its detail comes to the closed screen
		shadowOf(Looper.getMainLooper()).idle();
		push.get().onBackPressed();
		assertTrue(push.get().isFinishing());
		push.pause().stop().destroy();
		await(() -> server.read.get("demo").contains("20261214070003"));
		// the deleted push's notification opens the screen: no detail, the list
		push = Robolectric.buildActivity(PushActivity.class, new Intent(app, PushActivity.class).putExtra("msgSkey", "20261215090002")).setup();
		View again = push.get().getWindow().getDecorView();
		// The list is shown without the deleted push.
		await(() -> shown(again, "장전 알림").size() == 1 && shown(again, "지난 알림 03").size() == 1);
		assertTrue(shown(again, "체결 알림").isEmpty());
		push.pause().stop().destroy();
	}

	/** The loop's work waiting for its delay, or null. */
	private UUID enqueued() {
		// Before any boot WorkManager may not be set up; then there is no work.
		if (!WorkManager.isInitialized())
			return null;
		try {
			// The first enqueued work under the loop's unique name, or null.
			for (WorkInfo w : WorkManager.getInstance(app).getWorkInfosForUniqueWork(AlarmScheduler.WORK_NAME).get())
				if (w.getState() == WorkInfo.State.ENQUEUED)
					return w.getId();
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The alarm that the loop's work set for AxisWorkAlarm, once it is set. */
	private Intent workAlarm() throws InterruptedException {
		// Polls scheduled alarms for one whose intent targets AxisWorkAlarm and keeps the last
		// match.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Intent[] alarm = {null};
		await(() -> {
			for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms())
				if (a.operation != null && AxisWorkAlarm.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
					alarm[0] = shadowOf(a.operation).getSavedIntent();
			return alarm[0] != null;
		});
		return alarm[0];
	}

	/**
	 * The Alerts form's button switches the missed-push alarms on; after Home and a boot the loop's work (as the app sets
	 * WorkManager up) sets its alarm, which, delivered at noon (inside 8-19) as a device does to a receiver made for it,
	 * fetches the day list and hands the unread keys to ReceiverEX, which posts them; the next round waits.
	 */
	@Test
	public void alarmsSwitchedOnFromTheAlertsFormLetTheBootLoopFetchTheDayListAndHandItsKeysOn() throws Exception {
		View root = logOn().getWindow().getDecorView();
		// Each button is awaited and tapped in turn through the helpers of CustomMenuStartTest.
		for (String button : new String[] {"btnMore", "btnAlarm", "btnAlarmRecv"}) {
			await(() -> CustomMenuStartTest.find(root, Void.class, button) != null);
			CustomMenuStartTest.tap(root, button);
		}
		// The switch is stored as Y.
		await(() -> "Y".equals(AppPrefs.getString("ALRAM", "ALRAM_RECV", app)));
		main.pause().stop(); // Home
		// One key is already read for demo, which leaves two of the day list unread.
		server.read.put("demo", new ArrayList<>(Arrays.asList("20261214113003"))); // two messages left unread
		// Any work enqueued before the boot, so that new work can be told apart.
		UUID before = enqueued();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)); // AxisBootReceiver sets WorkManager up itself
		await(() -> enqueued() != null && !enqueued().equals(before));
		String first = enqueued().toString();
		WorkManagerImpl work = WorkManagerImpl.getInstance(app);
		// The stored initial delay equals bootInterval; it is read off the test thread through
		// CompletableFuture.
		assertEquals(AxisSettings.INSTANCE.bootInterval(), // the worker's delay, which WorkManager counts on the real clock:
				(long) CompletableFuture.supplyAsync(() -> work.getWorkDatabase().workSpecDao().getWorkSpec(first).initialDelay).get());
		// The work is started at once instead of after its delay.
		work.startWork(new StartStopToken(new WorkGenerationalId(first, 0))); // the test starts the work
		Intent alarm = workAlarm();
		assertEquals("demo", alarm.getStringExtra("userID"));

		// Noon falls inside the 8-19 window the alarm serves.
		hour(12);
		new AxisWorkAlarm().onReceive(app, alarm);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both unread pushes are posted, and two receive broadcasts are sent.
		await(() -> shadowOf(nm).size() == 2); // both, though their keys come to ReceiverEX at once
		assertEquals(2, broadcasts("axis.anytime.push.RECEIVE").size());
		List<String> keys = new ArrayList<>();
		for (Notification n : shadowOf(nm).getAllNotifications())
			keys.add(n.getChannelId() + " " + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msgSkey"));
		// Sorted so the check does not depend on the order of posting.
		assertEquals(Arrays.asList("1111 20261214090001", "3333 20261214100502"), keys.stream().sorted().collect(java.util.stream.Collectors.toList()));
		// A new round is enqueued under a new id.
		await(() -> enqueued() != null && !first.equals(enqueued().toString())); // the next round
	}

	/** Out of hours (here 23 o'clock) the alarm fetches nothing and starts no round: AlarmReceiver comes again in 30 minutes. */
	@Test
	public void alarmOutOfHoursComesAgainInHalfAnHour() throws Exception {
		// Alarms switched on directly in the preferences.
		AppPrefs.putString("ALRAM", "ALRAM_RECV", "Y", app);
		// The intent a scheduled alarm would carry: server host, port, user and device ids.
		Intent alarm = new Intent(app, AxisWorkAlarm.class).putExtra("ip", "127.0.0.1").putExtra("port", String.valueOf(port))
				.putExtra("userID", "demo").putExtra("uniqueUserID", AppPrefs.getUniqueId(app));
		UUID before = enqueued();
		hour(23);
		long now = System.currentTimeMillis();
		new AxisWorkAlarm().onReceive(app, alarm);
		ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		// The next alarm goes to AlarmReceiver 30 minutes ahead, within 5 seconds.
		assertEquals(30 * 60 * 1000L, next.triggerAtTime - now, 5000L);
		// The same work as before, so no new round started.
		assertEquals(before, enqueued());
		// Time for any stray request to reach the server; none may record demo.
		Thread.sleep(500);
		assertFalse(server.read.containsKey("demo")); // no request came
	}
}
