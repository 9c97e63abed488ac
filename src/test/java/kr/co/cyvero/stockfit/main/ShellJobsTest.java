/*
 * Runs MainActivity under Robolectric against a local TradingServer, fed from the stub data or a
 * temporary copy of it, and drives taps, back presses and looper time. It then checks session
 * state, shown texts, toasts, dialogs and fields read by reflection. Each test starts the server
 * first, keeping it in the server field, then the activity with a password. It waits for a known
 * account number or log line before acting. The After hook stops the activity before it closes the
 * server. Waits poll through MainActivityTest.await, while heartbeats and reply timeouts advance
 * the main looper's clock instead of real time.
 */
package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.config.storage.AppPrefs;
import app.cyvero.config.AppContainer;
import app.cyvero.config.BillingHost;
import app.external.audio.ExternalInterface;
import app.screen.ScreenInterface;
import axis.common.fmProperties;
import axis.core.define.piAxisWizard;
import axis.core.view.axParser;
import axis.form.customs.AxCodeObj;
import axis.form.customs.list.HeaderFooterGridView;
import axis.form.objects.axEdit;
import axis.form.objects.axGridEx;
import cyvero.billing.purchase.ConnectInterface;
import cyvero.billing.purchase.PurchaseDispatcher;
import stubs.server.TradingServer;

/** The handshake, the purchase, voice search and the menus as MainActivity joins them, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	/**
	 * Written into the LOGIN prefs before the activity starts, so the handshake takes the
	 * saved-token path rather than a password sign-on.
	 */
	private static final String TOKEN = "0b6f2c1e-5a4d-4e8b-9c3a-7d1e2f3a4b5c";
	/**
	 * Set by whichever helper or test starts the server and closed in stop; it stays null when a
	 * test fails before any server starts, hence the null check there.
	 */
	private TradingServer server;

	/**
	 * Gives serverData a fresh folder for each test, removed after it, so edits to copied data
	 * never reach the shipped stub directory.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns only once the demo account number shows in the window, so callers can tap at once; a
	 * wait that times out fails the test here instead of in the caller.
	 */
	private MainActivity startLoggedOn(File data) throws Exception {
		server = MainActivityTest.startServer(false, data);
		MainActivity activity = MainActivityTest.start("demo1234");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(activity.getWindow().getDecorView()).contains("00112345678")));
		return activity;
	}

	/**
	 * The shipped stub data, resolved against the working directory the tests run in.
	 */
	private MainActivity startLoggedOn() throws Exception {
		return startLoggedOn(new File("stubs/server"));
	}

	/**
	 * The activity is stopped before the server closes, so the session does not see its connection
	 * drop while it is still running.
	 */
	@After
	public void stop() throws Exception {
		MainActivityTest.stop();
		if (server != null)
			server.close();
	}

	/**
	 * With a saved token the handshake runs init, update check, sign-on, token, user info, usage type, then heartbeats;
	 * a form's requests that time out (here with a request time of 1 second) leave it there: the next heartbeat signs on no again.
	 */
	@Test
	public void handshakeRunsToTheHeartbeat() throws Exception {
		AppPrefs.putString("LOGIN", "TOKEN", TOKEN, RuntimeEnvironment.getApplication());
		// The copy lets the user file be rewritten without touching the shipped one; the replace
		// only takes effect if the copy holds exactly demo.timeout=30, otherwise the file is
		// written back as it was.
		Path data = CustomMenuStartTest.serverCopy();
		String users = new String(Files.readAllBytes(data.resolve("users.properties")), "UTF-8");
		Files.write(data.resolve("users.properties"), users.replace("demo.timeout=30", "demo.timeout=1").getBytes("UTF-8"));
		MainActivity activity = startLoggedOn(data.toFile());
		// Both objects are private fields of the activity, read by reflection to query receive
		// times and the session's properties.
		piAxisWizard wizard = ReflectionHelpers.getField(activity, "wizard");
		ConnectInterface connect = ReflectionHelpers.getField(activity, "connect");

		assertTrue(MainActivityTest.await(() -> "0".equals(AppPrefs.getString("SESSION", "MODE", activity))));
		assertEquals("Demo User", connect.session().getProperty(81));
		assertEquals("Demo User", AppContainer.instance.getHost().getSession().userTempName());	// getUserTempName, nick=
		assertEquals("demo-key-0001", connect.session().getProperty(82));
		assertEquals("http://127.0.0.1/stockfit.apk", connect.session().getProperty(84));
		// A snapshot of the last receive time; idling one heartbeat interval and seeing it change
		// shows that a heartbeat went out and got a reply.
		Object before = wizard.navigateAxis(2, piAxisWizard.getRcvTime, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConnectInterface.HEARTBEAT_MILLIS));
		assertTrue(MainActivityTest.await(() -> !before.equals(wizard.navigateAxis(2, piAxisWizard.getRcvTime, null, 0, 0))));

		View root = activity.getWindow().getDecorView();
		// The controls form must show its Keep button before its query button can be tapped.
		CustomMenuStartTest.tap(root, "btnControls");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Keep|")));
		for (int timeouts = 0; timeouts < 2; ) {	// a query whose reply comes after its second (a reply that comes first is no timeout)
			// Clearing the toasts each round means only a timeout from this round's query is
			// counted, never an older one. Two seconds of idle time passes the one-second request
			// time.
			ShadowToast.reset();
			CustomMenuStartTest.tap(root, "btnQuery");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			if ("No reply from the server".equals(ShadowToast.getTextOfLatestToast()))
				timeouts++;
		}
		// After two timeouts the heartbeat must still be answered, so the session was not torn
		// down or restarted by them.
		Object replied = wizard.navigateAxis(2, piAxisWizard.getRcvTime, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConnectInterface.HEARTBEAT_MILLIS));
		assertTrue(MainActivityTest.await(() -> !replied.equals(wizard.navigateAxis(2, piAxisWizard.getRcvTime, null, 0, 0))));
		// Drains the tasks still queued so every log line from the heartbeat is written before the
		// count.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one such line means neither the timeouts nor the heartbeats sent that packet
		// again.
		assertEquals(1, ShadowLog.getLogsForTag("conn").stream().filter(l -> l.msg.startsWith("sendPacket[6]")).count());	// the token's sign-on (PIBOGLGN) once
	}

	/** A user of my own (jung) with his account on a copy of the server's data, started by an intent (null: the launcher's). */
	private MainActivity startJung(Intent intent, String... form) throws Exception {
		// The user file adds a password and name, and AXUSER01 a tab-separated row with the
		// account number the tests later wait for.
		File data = MainActivityTest.data("users.properties", "jung.password=pw\njung.name=Jung Ho\n",
				"tr/AXUSER01.txt", "uid\tname\tacct\tcash\njung\tJung Ho\t00477777777\t3,000\n");
		// Runs only when a form name and its contents are passed as a pair; mkdirs is true only
		// for a new folder, so the form is written once into this copy.
		if (form.length == 2 && new File(data, "rsc/form").mkdirs())	// a form of my own, through the resource update
			Files.write(new File(data, "rsc/form/" + form[0]).toPath(), form[1].getBytes("ISO-8859-1"));
		// The flag is true exactly when a form was written above.
		server = MainActivityTest.startServer(form.length == 2, data);
		// The stored user name picks the account the login uses; commit writes synchronously, so
		// it is in place before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit().putString("user", "jung").commit();
		return MainActivityTest.start("pw", intent);
	}

	/** Back, then the time of a heartbeat: the session ended with the activity, nothing runs on its deleted wizard. */
	@Test
	public void sessionStopsWithTheActivity() throws Exception {
		// The MODE wait shows the heartbeats are running before the back key ends the activity.
		MainActivity activity = startJung(null);
		assertTrue(MainActivityTest.await(() -> "0".equals(AppPrefs.getString("SESSION", "MODE", activity))));	// the heartbeats run
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		MainActivityTest.stop();
		// Two heartbeat intervals pass after the stop; the test has no assertion after this, so it
		// passes as long as nothing scheduled throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ConnectInterface.HEARTBEAT_MILLIS));
	}

	/** A push opened cold: PushActivity's button hands its code and form to a new MainActivity, which opens them once its first form's wait ends. */
	@Test
	public void pushOpenedColdOpensItsForm() throws Exception {
		// CODE and VIEW extras stand for what the push screen's button hands on: a stock code and
		// the form to open.
		MainActivity activity = startJung(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("CODE", "035420").putExtra("VIEW", "AXQUOTE0"));
		assertTrue(MainActivityTest.await(() -> "AXQUOTE0".equals(ReflectionHelpers.getField(activity, "formName"))));
		assertTrue(MainActivityTest.texts(activity.getWindow().getDecorView()).contains("Back|"));
		// The pushed code must head the stock history, so the form opened with that code rather
		// than only by name.
		assertTrue(AxCodeObj.Companion.getInstance().getHistory(0, true).startsWith("035420"));
	}

	/** In a screen's work (Home) the back key goes back a form: AXQUOTE0 (More, Grids), whose Back returns to AXCUST00, then AXMAIN00;
	 * my AXQUOTE0's Back sends its query first, so comes in its wait: the form before stays on the history, as for the back key. */
	@Test
	public void backKeyGoesBackAFormInAScreensWorkFirst() throws Exception {
		// Both sides are read and written as ISO-8859-1 so the form's bytes survive unchanged;
		// only Back's script gains a query sent before goPreviousForm.
		MainActivity activity = startJung(null, "AXQUOTE0", new String(Files.readAllBytes(Paths.get("src/main/assets/form/AXQUOTE0")), "ISO-8859-1")
				.replace("SYSTEM:goPreviousForm()", "FORM:send(0, \"AXGRID01\")\nSYSTEM:goPreviousForm()"));
		View root = activity.getWindow().getDecorView();
		// The overridden AXQUOTE0 reaches the client through the resource update, so nothing is
		// tapped before the log reports it done.
		assertTrue(MainActivityTest.await(() -> ShadowLog.getLogsForTag("axis").toString().contains("resources up to date")));
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00477777777")));	// the first form takes taps once its reply is in
		tap(root, "btnMore", "btnHome");
		assertTrue(MainActivityTest.await(() -> "홈화면".equals(ShadowToast.getTextOfLatestToast()) && MainActivityTest.texts(root).contains("00477777777")));
		tap(root, "btnMore", "btnGrid");
		// Runs one task at a time, for at most 100, so the back press lands while AXQUOTE0 is
		// still waiting for its reply; if it never opens, the loop just ends and the later waits
		// decide.
		for (int i = 0; i < 100 && !"AXQUOTE0".equals(ReflectionHelpers.getField(activity, "formName")); i++)	// it opens and waits for its reply
			shadowOf(Looper.getMainLooper()).runOneTask();
		activity.onBackPressed();	// meanwhile the form takes no other: the back key leaves the form before on the history
		assertTrue(MainActivityTest.await(() -> quoteReplied(root)));
		// The test holds the monitor of the server's first connection while the Back tap and the
		// looper drain run, so both happen before the server's reply can go out.
		synchronized (ReflectionHelpers.<java.util.List<?>>getField(server, "conns").get(0)) {	// the server's reply waits
			tap(root, "btnBack");
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The wait view must hide again and the form stay AXQUOTE0: a Back tapped during its own
		// query's wait leaves the history as it was, so the two back presses below walk AXCUST00,
		// then AXMAIN00.
		View wait = ReflectionHelpers.getField(activity, "waitView");
		assertTrue(MainActivityTest.await(() -> wait.getVisibility() == View.GONE));
		assertEquals("AXQUOTE0", ReflectionHelpers.getField(activity, "formName"));
		activity.onBackPressed();
		assertTrue(MainActivityTest.await(() -> "AXCUST00".equals(ReflectionHelpers.getField(activity, "formName"))));
		activity.onBackPressed();
		assertTrue(MainActivityTest.await(() -> "AXMAIN00".equals(ReflectionHelpers.getField(activity, "formName"))));
		// Two steps back still leave a form, so the activity keeps running.
		assertFalse(activity.isFinishing());
	}

	/** AXQUOTE0's grid shows the rows of its reply (until then the form takes no other). */
	private static boolean quoteReplied(View root) {
		// The first axGridEx view found is a nested view class of the grid; its this$0 field is
		// the enclosing axGridEx whose row count is checked.
		View grid = CustomMenuStartTest.find(root, axGridEx.class, "");
		return grid != null && ((axGridEx) ReflectionHelpers.getField(grid, "this$0")).getValidRowCount() > 0;
	}

	/** Each form lies inside the window, below its top, in a landscape window too: AXMAIN00's More button whole (the work view is as wide as the window), AXLIST00's rows, from the start. */
	@Test
	@Config(qualifiers = "w640dp-h360dp-land")
	public void formLiesInsideTheWindow() throws Exception {
		// The landscape qualifier gives a 640 by 360 dp window.
		View root = startJung(null).getWindow().getDecorView();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00477777777")));	// the first form takes taps once its reply is in
		View more = CustomMenuStartTest.find(root, Void.class, "btnMore");
		Rect moreShown = new Rect();
		// A visible rect as wide as the view means no part of the More button is clipped
		// horizontally; the message prints both widths when it fails.
		assertTrue(moreShown + " of " + more.getWidth(), more.getGlobalVisibleRect(moreShown) && moreShown.width() == more.getWidth());
		tap(root, "btnMore", "btnList");
		assertTrue(MainActivityTest.await(() -> CustomMenuStartTest.find(root, HeaderFooterGridView.class, "") != null));
		View rows = CustomMenuStartTest.find(root, HeaderFooterGridView.class, ""), content = root.findViewById(android.R.id.content);
		Rect shown = new Rect(), inContent = new Rect();
		assertTrue(rows.getGlobalVisibleRect(shown) && content.getGlobalVisibleRect(inContent));
		// The list's visible rect must sit inside the content view, below the window's top, and be
		// as tall as the view, so no row is cut off.
		assertTrue(shown + " " + inContent, inContent.contains(shown) && shown.height() == rows.getHeight());
	}

	/** A form's text scales with the window as its boxes do: AXMAIN00's More button in a window twice as tall. */
	@Test
	@Config(qualifiers = "w360dp-h1280dp")
	public void textScalesWithTheWindow() throws Exception {
		// The window is 1280 dp tall against 360 dp wide.
		View root = startJung(null).getWindow().getDecorView();
		assertTrue(MainActivityTest.await(() -> CustomMenuStartTest.find(root, Void.class, "btnMore") != null));
		// As with the grid, this$0 reaches the enclosing object that holds the font size.
		Object more = ReflectionHelpers.getField(CustomMenuStartTest.find(root, Void.class, "btnMore"), "this$0");
		int size = ReflectionHelpers.getField(more, "m_nFontSize");
		// With a base of 14, the size must pass 1.5 × 14 = 21 to count as scaled with the taller
		// window.
		assertTrue(size + "", size > 1.5f * 14);
	}

	/** Taps on the named buttons, each once it shows. */
	private static void tap(View root, String... buttons) throws InterruptedException {
		// Menu buttons appear only after More is tapped, so each one is awaited before its tap;
		// the assertion message names the button that never showed.
		for (String button : buttons) {
			assertTrue(button, MainActivityTest.await(() -> CustomMenuStartTest.find(root, Void.class, button) != null));
			CustomMenuStartTest.tap(root, button);
		}
	}

	/** A copy of the server's data, to change. */
	private File serverData() throws Exception {
		// Only users.properties and the tr replies are copied; tests that need rsc files make
		// those folders themselves.
		File data = tmp.newFolder();
		assertTrue(new File(data, "tr").mkdir());
		Files.copy(new File("stubs/server/users.properties").toPath(), new File(data, "users.properties").toPath());
		for (File f : new File("stubs/server/tr").listFiles())
			Files.copy(f.toPath(), new File(data, "tr/" + f.getName()).toPath());
		return data;
	}

	/**
	 * A newer server version without a dot is an update notice (99) rather than a failed handshake; the update stays in force: no form shows.
	 * The reply's notice is in Korean (two bytes a letter).
	 */
	@Test
	public void dotlessNewerVersionIsAnUpdateNotice() throws Exception {
		File data = serverData();
		// The version field holds 20000 with no dot; the notice is UTF-8 text, two bytes a letter
		// on the wire as the test comment says.
		Files.write(new File(data, "tr/PIBOGVER.txt").toPath(), "result\tversion\turl\tnotice\n1\t20000\thttp://127.0.0.1/new.apk\t새 버전을 받아 주세요\n".getBytes("UTF-8"));
		server = MainActivityTest.startServer(false, data);
		MainActivity activity = MainActivityTest.start("demo1234");
		ConnectInterface connect = ReflectionHelpers.getField(activity, "connect");
		// State 99 is the update notice; the handshake does not go on to sign-on.
		assertTrue(MainActivityTest.await(() -> connect.session().getState() == 99));
		// The dialog message must carry the download link from the reply.
		assertTrue(shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString().contains("http://127.0.0.1/new.apk"));
		assertFalse(MainActivityTest.texts(activity.getWindow().getDecorView()).contains("Logged on"));
	}

	/** A withdrawn account's sign-on (result B) tells the date the server gives after it, in Korean here. */
	@Test
	public void withdrawnAccountIsTold() throws Exception {
		// signOn=B makes the sign-on answer with result B, and signOnText is the text the server
		// puts after it.
		server = MainActivityTest.startServer(false, MainActivityTest.data("users.properties", "han.password=pw\nhan.name=Han\nhan.signOn=B\nhan.signOnText=2026년 12월 1일\n"));
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit().putString("user", "han").commit();
		MainActivity activity = MainActivityTest.start("pw");
		ConnectInterface connect = ReflectionHelpers.getField(activity, "connect");
		assertTrue(MainActivityTest.await(() -> connect.session().getState() == 5));
		// The text after result B is shown in parentheses after the withdrawal message.
		assertEquals("This account has been withdrawn (2026년 12월 1일)",
				shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	/** A code list the server sends over the resource channel lands where the loaders look and is used once the update is done. */
	@Test
	public void codeListFromTheServerIsUsed() throws Exception {
		File data = serverData();
		assertTrue(new File(data, "rsc/tab").mkdirs());
		// a market rank padded with a blank; a name with a full-width character, past the Hangul syllables
		Files.write(new File(data, "rsc/tab/stkcode.cod").toPath(), "A005930\t우리전자\t1 \r\nA111110\t가나전자（우）\t1\r\n".getBytes("MS949"));
		assertTrue(new File(data, "rsc/form").mkdirs());	// the form picks a code into the stocks' history at a place past its end
		String form = new String(Files.readAllBytes(Paths.get("src/main/assets/form/AXCODE00")), "ISO-8859-1");
		// The form's history call now puts A111110 into history list 1 at position 9, past the
		// list's end, and reads list 1 back without the flag the shipped form passes.
		Files.write(new File(data, "rsc/form/AXCODE00").toPath(), form.replace("SYSTEM:addHistory(\"000660\")", "SYSTEM:addHistoryWithType(1, \"A111110\", 9)")
				.replace("SYSTEM:getHistory(0, true)", "SYSTEM:getHistory(1, false)").getBytes("ISO-8859-1"));
		server = MainActivityTest.startServer(true, data);
		View root = MainActivityTest.start("demo1234").getWindow().getDecorView();
		// The code list arrives over the resource channel, so taps wait until the update log line
		// shows as well as the account number.
		assertTrue(MainActivityTest.await(() -> ShadowLog.getLogsForTag("axis").toString().contains("resources up to date") && MainActivityTest.texts(root).contains("00112345678")));
		tap(root, "btnMore", "btnCode");
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("우리전자|")));
		// Codes lose their leading letter and the padded rank is read as 1; the entry placed past
		// the end goes after 005930.
		assertTrue(MainActivityTest.texts(root), MainActivityTest.texts(root).contains("|005930\t1\n111110\t1\n|"));	// it goes last
	}

	/** Once the session runs again, the store's purchase goes to the server as PIBOGPAY; the reply's record sets the token. */
	@Test
	public void purchaseReceiptSetsTheToken() throws Exception {
		MainActivity activity = startLoggedOn();
		PurchaseDispatcher purchase = ReflectionHelpers.getField(activity, "purchase");
		BillingHost host = AppContainer.instance.getHost();
		host.getSession().purchaseInfo().setOrderKey("demo_20261214");
		// With no purchase data yet, nothing is sent and the call returns false.
		assertFalse(purchase.requestPurchaseSend(ReflectionHelpers.getField(activity, "wizard")));	// unpaid

		host.billing().purchaseData().setPurchaseJson("{\"orderId\":\"GPA.1234-5678\",\"productId\":\"premium_1m\","
				+ "\"purchaseTime\":\"1765700000000\",\"purchaseState\":0,\"purchaseToken\":\"tok-abc\"}");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Switching the active network to Wi-Fi and broadcasting the change makes the activity
		// reconnect; the restarted session then sends the purchase.
		shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));	// the network changes: reconnect
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(MainActivityTest.await(() -> "tok-abc".equals(host.billing().purchaseData().purchaseToken())));
		// Once the reply's record is applied, the stored payload under BILLING is left empty.
		assertEquals("", AppPrefs.getString("BILLING", "DEVELOPERPAYLOAD", activity));
	}

	/** A form's voice button starts voice search for its search field; the recogniser's answer comes back through MainActivity, a spoken name as its code. */
	@Test
	public void voiceSearchAnswerFillsTheEdit() throws Exception {
		MainActivity activity = startLoggedOn();
		View root = activity.getWindow().getDecorView();
		// Registering a resolver for the speech intent makes the voice button find a recogniser
		// instead of failing to start one.
		ResolveInfo recogniser = new ResolveInfo();
		recogniser.activityInfo = new ActivityInfo();
		recogniser.activityInfo.packageName = "com.example.speech";
		recogniser.activityInfo.name = "Recognizer";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
		tap(root, "btnMore", "btnCode", "btnVoice");
		assertTrue(MainActivityTest.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The result is delivered to the intent the activity actually started, so it arrives
		// through the activity's result path.
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("에스케이 하이닉스"))));
		axEdit edit = ReflectionHelpers.getField(CustomMenuStartTest.find(root, axEdit.class, ""), "this$0");
		// The spoken company name from the result list is turned into its stock code in the form's
		// edit field.
		assertEquals("000660", edit.lu_getdata());
	}

	/** The menu's entries reach the navigator through a script's changeMainView and open shipped forms in the one work view, on its history; the back key, as AXQUOTE0's Back, returns to the one before, then leaves. */
	@Test
	public void screensHistoryAndBack() throws Exception {
		MainActivity activity = startLoggedOn();
		View root = activity.getWindow().getDecorView();
		ScreenInterface screen = ReflectionHelpers.getField(activity, "screen");
		// The screen's answer to command 8 before any menu is used.
		assertEquals("32", screen.command(8, 0));	// no other view was made at start
		tap(root, "btnMore", "btnHome");
		assertTrue(MainActivityTest.await(() -> "홈화면".equals(ShadowToast.getTextOfLatestToast()) && MainActivityTest.texts(root).contains("00112345678")));
		tap(root, "btnMore", "btnPrice");
		// Runs tasks one at a time until command 9 reads 300, the price screen's value, so the
		// back press below comes while its form still waits.
		for (int i = 0; i < 100 && !Integer.valueOf(300).equals(screen.command(9, 0)); i++)	// it opens, its form waits for its reply
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("현재가", ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();	// meanwhile the form takes no other: the back key leaves the screen on the history
		// The price screen must show its stock code first, so the back key did not leave it.
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).startsWith("005930|")));
		assertTrue(MainActivityTest.await(() -> quoteReplied(root)));	// its reply came
		assertEquals(300, screen.command(9, 0));
		activity.onBackPressed();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));
		// The back key returns to home, where command 9 reads 200.
		assertEquals(200, screen.command(9, 0));
		tap(root, "btnMore", "btnPrice");	// AXQUOTE0's Back returns there as the back key does
		assertTrue(MainActivityTest.await(() -> quoteReplied(root)));
		tap(root, "btnBack");
		assertTrue(MainActivityTest.await(() -> "AXMAIN00".equals(ReflectionHelpers.getField(activity, "formName")) && MainActivityTest.texts(root).contains("00112345678")));
		assertFalse(activity.isFinishing());
		// The history holds nothing before the first screen, so this back key finishes the
		// activity.
		activity.onBackPressed();	// nothing before the first screen: the back key leaves
		assertTrue(activity.isFinishing());
	}

	/**
	 * MAIN_VIEW names the screen shown (menus and AXCUST00 of the update, my own): home after a new start (not the last
	 * session's) and after the back key, and again after a failed open (0450's form doesn't ship); a move's index is kept at once.
	 * A script's view changes leave the app running: an index that is no number, a move to no menu, a menu whose form doesn't ship.
	 */
	@Test
	public void mainViewIsTheScreenShown() throws Exception {
		Path data = CustomMenuStartTest.serverCopy();
		Files.createDirectories(data.resolve("rsc/tab"));
		Files.createDirectories(data.resolve("rsc/form"));
		// Three menu rows in MS949: 0200 with AXMAIN00, 0800 with AXCODE00, and 0450 with
		// AXNONE00, a form that does not ship.
		Files.write(data.resolve("rsc/tab/menuinfo.cod"), "0200\tAXMAIN00\tHome\tN\tN\t1\r\n0800\tAXCODE00\tCodes\tY\tN\t\r\n0450\tAXNONE00\tNone\tN\tN\t\r\n".getBytes("MS949"));
		String form = new String(Files.readAllBytes(Paths.get("src/main/assets/form/AXCUST00")), "ISO-8859-1");
		// The rewritten AXCUST00 turns its buttons into probes: one reports getMainView, one moves
		// the index by 150 and shows the result, one opens menu 450, and one passes the non-number
		// "abc".
		Files.write(data.resolve("rsc/form/AXCUST00"), form.replace("changeMainView(\"200\")", "changeMainView(\"800\")").replace("FORM:changeForm(\"AXCODE00\")", "util:changeMainView(\"450\")")
				.replace("util:changeMainView(\"300\")", "util:moveMainView(150) btnPrice.text = \"moved \" .. util:getMainView()")
				.replace("FORM:changeForm(\"AXLIST00\")", "btnList.text = \"view \" .. util:getMainView()").replace("FORM:changeForm(\"AXUTIL00\")", "util:changeMainView(\"abc\")").getBytes("ISO-8859-1"));
		// A MAIN_VIEW left from an earlier session; a new start must replace it with home.
		AppPrefs.putString("SESSION", "MAIN_VIEW", "300", RuntimeEnvironment.getApplication());	// the last session's
		server = MainActivityTest.startServer(true, data.toFile());
		MainActivity activity = MainActivityTest.start("demo1234");
		View root = activity.getWindow().getDecorView();
		assertTrue(MainActivityTest.await(() -> ShadowLog.getLogsForTag("axis").toString().contains("resources up to date") && MainActivityTest.texts(root).contains("00112345678")));
		tap(root, "btnMore", "btnList");
		// The index reads 200, home, not the stored 300.
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("view 200|")));
		tap(root, "btnUtil");	// an index that is no number is an error of the script's call; the app goes on
		// The bad index shows only as a Lua log entry about changeMainView; the taps below prove
		// the app still runs.
		assertTrue(MainActivityTest.await(() -> ShadowLog.getLogsForTag("Lua").toString().contains("changeMainView")));
		tap(root, "btnHome");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("삼성전자|")));
		activity.onBackPressed();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));
		// The move adds 150 to home's 200, giving 350; no menu has that number, so nothing opens
		// but the index is kept at once.
		tap(root, "btnMore", "btnPrice");	// from home to 0350, no menu: nothing opens
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("moved 350|")));
		// This opens menu 450, whose form does not ship, so the open fails and the back key
		// returns home.
		tap(root, "btnCode");
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();	// the form before, home
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));	// it takes taps once its reply is in
		tap(root, "btnMore", "btnList");
		// After the failed open and the back key, the index reads home's 200 again.
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("view 200|")));
	}
}
