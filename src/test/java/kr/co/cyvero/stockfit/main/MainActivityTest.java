/*
 * Starts MainActivity under Robolectric against a local TradingServer and checks the whole start:
 * logon, handshake, resource update, push registration, encryption and certificate checks, and
 * sign-on refusals. startServer prepares the device's networks and writes the settings the app
 * reads. start and stop own the one running activity, held in a static field that other test
 * classes in this package also use. data() builds a server directory from stubs/server with a
 * test's own files. await pumps the main looper while background threads talk to the server, and
 * texts flattens the screen into a string that assertions search. Every test must stop the
 * activity before closing the servers it started, which the @After method does for the default
 * server.
 */
package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.codes.AppSettings;
import app.config.storage.AppPrefs;
import axis.anytime.push.AxisFirebaseMessagingService;
import axis.common.AxisFont;
import axis.core.wizard.axSystem;
import axis.core.wizard.axWizard;
import axis.services.login.axLedger;
import axis.services.login.axLogin;
import axis.services.login.ledgerH;
import axis.form.define.AxisForm;
import com.google.firebase.messaging.RemoteMessage;
import cyvero.billing.purchase.ConnectInterface;
import stubs.anytime.AnyTimeServer;
import stubs.server.TradingServer;

/** The start through MainActivity and the replacement server: logon and the first form filled by its TR, a wrong password refused; the resource channel; network loss (the error reply: FormControlsStartTest). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private TradingServer server;

	/** A device's networks (Robolectric's have no type name), the arm ABI, the replacement server and the settings (every host 127.0.0.1). */
	static TradingServer startServer(boolean assets) throws Exception {
		// Uses stubs/server as it is on disk.
		return startServer(assets, new File("stubs/server"));
	}

	/**
	 * Must run before start(), because the activity reads the host, ports and user from these
	 * settings and the system property when it is created.
	 */
	static TradingServer startServer(boolean assets, File data) throws Exception {
		System.setProperty(AppSettings.HOST_PROPERTY, "127.0.0.1");
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric's NetworkInfo objects have no type name, so the Wi-Fi one is named WIFI and
		// the others MOBILE.
		for (NetworkInfo ni : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		// The active network is named MOBILE as well; it may be another object than the one in the
		// list.
		ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "MOBILE");
		// Layouts come from the app's own assets, so the server encodes TRs the same way the app
		// decodes them. Port 0 lets start() choose a free port and return it.
		TradingServer server = new TradingServer(data, new File("src/main/assets/trlayout"), 0);
		int port = server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit()
				.putString("host", "127.0.0.1").putInt("port", port).putInt("assetPort", assets ? port : 0).putString("user", "demo").commit();
		return server;
	}

	@Before
	public void startServer() throws Exception {
		server = startServer(false);
	}

	@After
	public void stopServer() throws Exception {
		stop();
		server.close();
		// Clears the push port so a later test does not reach an AnyTime server that has already
		// closed.
		System.clearProperty(AppSettings.PUSH_PORT_PROPERTY);
	}

	/** The AnyTime server from stubs/ on a free port, where the app's push port setting points. */
	static AnyTimeServer startAnyTime() throws Exception {
		AnyTimeServer anytime = new AnyTimeServer(new File("stubs/anytime"), 0);
		// The chosen port goes in the system property that the app's push setting reads.
		System.setProperty(AppSettings.PUSH_PORT_PROPERTY, String.valueOf(anytime.start()));
		return anytime;
	}

	/**
	 * The only running activity. ListRowsTest reads this field by reflection to go back.
	 */
	private static org.robolectric.android.controller.ActivityController<MainActivity> started;

	static MainActivity start(String password) {
		return start(password, null);
	}

	/** MainActivity started by an intent (null: the launcher's). */
	static MainActivity start(String password, Intent intent) {
		// The password is written before the activity is built, because logon reads it from the
		// settings.
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit().putString("password", password).commit();
		started = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return started.get();
	}

	/** Ends the started MainActivity (its session, threads and timers), before its test's servers close. */
	static void stop() {
		// The activity is paused, stopped and destroyed in that order, so it shuts down as it
		// would on a device.
		if (started != null)
			started.pause().stop().destroy();
		started = null;
	}

	/**
	 * Runs up to 400 rounds of idling the main looper and sleeping 25 ms, so it waits about 10
	 * seconds at most. It gives background threads time to work while running the main-thread work
	 * they post. On timeout it returns false instead of throwing, so each caller wraps it in
	 * assertTrue.
	 */
	static boolean await(Supplier<Boolean> done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.get(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return done.get();
	}

	/**
	 * Walks the views depth first and adds "|" after each text. TextViews "Logged on" and "demo"
	 * give "Logged on|demo|".
	 */
	static String texts(View v) {
		if (v instanceof ViewGroup) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			return sb.toString();
		}
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		try {	// a form control's view is an inner class of the control
			Object owner = ReflectionHelpers.getField(v, "this$0");
			if (!(owner instanceof AxisForm))
				return "";
			// A form control's own data comes first; when it is null the text is taken from
			// lu_gettext.
			String data = ((AxisForm) owner).getData();
			return (data != null ? data : ReflectionHelpers.callInstanceMethod(owner, "lu_gettext")) + "|";
		} catch (RuntimeException e) {
			return "";
		}
	}

	@Test
	public void logsOnAndFillsTheFirstForm() throws Exception {
		MainActivity activity = start("demo1234");
		View root = activity.getWindow().getDecorView();
		// The account number comes from the first form's TR reply, so it shows that logon finished
		// and the form was filled.
		assertTrue(texts(root), await(() -> texts(root).contains("00112345678")));
		String shown = texts(root);
		assertTrue(shown, shown.contains("Logged on|demo|Demo User|") && shown.contains("1,000,000"));
	}

	/** A copy of stubs/server with some files of a test's own (path, then text). */
	static File data(String... files) throws Exception {
		File data = Files.createTempDirectory("server").toFile();
		for (String dir : new String[] {"tr", "trlayout", "rsc"})
			new File(data, dir).mkdirs();
		for (String name : new String[] {"users.properties", "ticks.txt", "rsc/versions", "trlayout/PISBGMJR", "trlayout/PISBGPMS", "trlayout/AXCHRT02"})
			Files.copy(new File("stubs/server", name).toPath(), new File(data, name).toPath());
		for (File f : new File("stubs/server/tr").listFiles())
			Files.copy(f.toPath(), new File(data, "tr/" + f.getName()).toPath());
		for (int i = 0; i < files.length; i += 2)
			Files.write(new File(data, files[i]).toPath(), files[i + 1].getBytes("UTF-8"));
		return data;
	}

	/** On users of my own: a fresh install makes its device key and runs the handshake to the usage type, with a Korean name
	 * (MS949) in the user info; user and name come unpadded, a user without commKind and media keeps the later sign-on fields in
	 * place, and the ledger header carries the user. */
	@Test
	public void freshInstallRunsTheHandshakeForAKoreanUser() throws Exception {
		server.close();
		// A user with only Korean-name fields, whose AXUSER01 row supplies the account that is
		// awaited below.
		server = startServer(false, data("users.properties", "kim.password=pw\nkim.name=김민지\nkim.key=kim-key-0002\nkim.dept=002\nkim.deptName=Gangnam\n",
				"tr/AXUSER01.txt", "uid\tname\tacct\tcash\nkim\t김민지\t00298765432\t5,000\n"));
		// Sets the user to log on as; startServer had set demo.
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit().putString("user", "kim").commit();
		MainActivity activity = start("pw");
		View root = activity.getWindow().getDecorView();
		assertTrue(texts(root), await(() -> texts(root).contains("00298765432")));
		assertTrue(texts(root), texts(root).contains("Logged on|kim|김민지|"));
		// The device key made on a fresh install is a 36-character token.
		assertEquals(36, AppPrefs.getString("LOGIN", "TOKEN", activity).length());
		// MODE becomes "0" once the handshake has reached the usage type.
		assertTrue(await(() -> "0".equals(AppPrefs.getString("SESSION", "MODE", activity))));
		ConnectInterface connect = ReflectionHelpers.getField(activity, "connect");	// the device sign-on's name and key are the user's
		// Session properties 81 and 82 are compared with the name and key in users.properties, and
		// the stored LOGIN_NAME with the name.
		assertEquals("김민지|kim-key-0002|김민지", connect.session().getProperty(81) + "|" + connect.session().getProperty(82) + "|"
				+ AppPrefs.getString("LOGIN", "LOGIN_NAME", activity));
		axLogin login = axLogin.sharedService();
		assertEquals("002|Gangnam", login.m_dept + "|" + login.m_deptName);
		axLedger ledger = (axLedger) login.getLedger();
		// Writes the ikey field, then reads the ledger buffer at the ledgerH offsets.
		ledger.lu_setikey("12");
		// The user ID keeps its space padding to the field width ("kim" plus five spaces). The
		// name is decoded as MS949 and trimmed.
		assertEquals("kim     |김민지", new String(ledger.m_ledger, ledgerH.usid, ledgerH.Sizeusid, "MS949") + "|"
				+ new String(ledger.m_ledger, ledgerH.usnm, ledgerH.Sizeusnm, "MS949").trim());
		assertEquals(' ', ledger.m_ledger[ledgerH.ikey + 1]);
	}

	/** The resource channel's index comes down and the Activity hears that resources are up to date; a resource channel that
	 * can't be reached leaves the update and the handshake goes on to the usage type. */
	@Test
	public void updatesResourcesOverTheResourceChannel() throws Exception {
		server.close();
		// With assets on, the resource channel runs on the trading server's port.
		server = startServer(true);
		start("demo1234");
		File index = new File(Environment.getExternalStorageDirectory(), "WinixMobile/infoRSC");
		assertTrue(await(() -> ShadowLog.getLogsForTag("axis").toString().contains("resources up to date")));
		assertTrue(index.isFile());
		// The first activity must end before the second one starts.
		stop();
		int closed;
		// Binds a free port and closes it right away, so a connection to it finds nothing
		// listening.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit().putInt("assetPort", closed).commit();
		// Clears MODE so that the wait below can only pass after the second start's handshake.
		AppPrefs.putString("SESSION", "MODE", "", RuntimeEnvironment.getApplication());
		MainActivity activity = start("demo1234");
		assertTrue(await(() -> "0".equals(AppPrefs.getString("SESSION", "MODE", activity))));
	}

	/** The server's resource channel through a relay that hangs up on the app once the server's index (level 0x81, last record) is through. */
	static int hangUpAfterIndex(int port) throws Exception {
		// Bound to loopback with a backlog of 1, it serves one connection from the app. The port
		// is returned before accept runs, so the app can connect to it later.
		java.net.ServerSocket relay = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			try (relay; java.net.Socket app = relay.accept(); java.net.Socket to = new java.net.Socket("127.0.0.1", port)) {
				// Sends the app's bytes up to the server unchanged; only the downstream side is
				// read frame by frame.
				Thread up = new Thread(() -> {
					try {
						app.getInputStream().transferTo(to.getOutputStream());
					} catch (java.io.IOException e) {
						// the app's side is hung up
					}
				});
				// Daemon threads don't keep the JVM running after the tests end.
				up.setDaemon(true);
				up.start();
				java.io.DataInputStream in = new java.io.DataInputStream(to.getInputStream());
				while (true) {
					byte[] head = new byte[12];
					in.readFully(head);
					// Each frame has a 12-byte header whose bytes 7 to 11 hold the body length in
					// ASCII digits, plus one more byte when bit 4 of byte 4 is set. Digits "00150"
					// with that bit set give a 151-byte body.
					byte[] body = new byte[Integer.parseInt(new String(head, 7, 5, "US-ASCII")) + ((head[4] & 4) != 0 ? 1 : 0)];
					in.readFully(body);
					app.getOutputStream().write(head);
					app.getOutputStream().write(body);
					// Returning leaves the try-with-resources, which closes the relay and both
					// sockets, so the app is hung up on right after the frame that ends the index.
					if (head[3] == 2 && body.length >= 150 && (body[1] & 0xff) == 0x81 && (body[3] == 3 || body[3] == 4))
						return;
				}
			} catch (Exception e) {
				// Thrown on a daemon thread, so a failure here shows only through the app's
				// behaviour, never as a test error.
				throw new RuntimeException(e);
			}
		});
		t.setDaemon(true);
		t.start();
		return relay.getLocalPort();
	}

	/** A newer patch version is told and the handshake goes on to the resource channel; a device the server does not know is asked to
	 * sign up (though the resource channel hung up after its index). */
	@Test
	public void patchVersionIsToldAndANewDeviceAskedToSignUp() throws Exception {
		server.close();
		// The PIBOGVER reply carries a newer version and its link. The demo user is given a device
		// list that lacks this install's key.
		server = startServer(true, data("tr/PIBOGVER.txt", "result\tversion\turl\tnotice\n1\t01.00.03\thttp://127.0.0.1/patch.apk\t\n",
				"users.properties", "demo.password=demo1234\ndemo.devices=0b6f2c1e-5a4d-4e8b-9c3a-7d1e2f3a4b5c\n"));	// not this install's key
		android.content.SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0);
		// The resource port in the settings points to the relay, which forwards to the trading
		// server's port.
		settings.edit().putInt("assetPort", hangUpAfterIndex(settings.getInt("port", 0))).commit();
		start("demo1234");
		assertTrue(await(() -> ShadowLog.getLogsForTag("axis").toString().contains("resources up to date")));
		assertTrue(ShadowToast.showedToast("A new version is available: http://127.0.0.1/patch.apk"));
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
		// The sign-up request comes as an AlertDialog, and its message text is checked.
		String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(message, message.contains("please sign up"));
	}

	/** When the network comes back the handshake runs again to the usage type, on the settings' server though a push came meanwhile;
	 * so too when the server drops the line. */
	@Test
	public void reconnectRunsTheHandshakeAgain() throws Exception {
		MainActivity activity = start("demo1234");
		assertTrue(await(() -> "0".equals(AppPrefs.getString("SESSION", "MODE", activity))));
		// MODE is cleared before each reconnect, so each wait needs a new handshake.
		AppPrefs.putString("SESSION", "MODE", "", activity);
		Intent push = new Intent().putExtra("msgType", "3").putExtra("msgSkey", "20261214100502").putExtra("msg", "price");
		// A push delivered between the two handshakes; the reconnect after it must still use the
		// settings' server.
		Robolectric.setupService(AxisFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Switches the active network to Wi-Fi and sends the connectivity broadcast the app
		// listens for.
		shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(await(() -> "0".equals(AppPrefs.getString("SESSION", "MODE", activity))));
		AppPrefs.putString("SESSION", "MODE", "", activity);
		// Closes the server's end of each open connection, read from its private conns list, so
		// the app sees the line drop.
		for (Object conn : ReflectionHelpers.<java.util.List<?>>getField(server, "conns"))
			ReflectionHelpers.<java.net.Socket>getField(conn, "socket").close();
		assertTrue(await(() -> "0".equals(AppPrefs.getString("SESSION", "MODE", activity))));
	}

	/** A form already shown is read again from the copy the resource update brought. */
	@Test
	public void updatedFormReplacesTheCachedOne() throws Exception {
		File data = data();
		new File(data, "rsc/form").mkdirs();
		// Reads the app's own AXMAIN00 form and writes it to rsc/form with "Logged on" replaced by
		// "Signed in", so the update can be told apart from the asset.
		Files.write(new File(data, "rsc/form/AXMAIN00").toPath(), new String(Files.readAllBytes(new File("src/main/assets/form/AXMAIN00").toPath()), "UTF-8")
				.replace("Logged on", "Signed in").getBytes("UTF-8"));
		server.close();
		server = startServer(true, data);
		MainActivity activity = start("demo1234");
		View root = activity.getWindow().getDecorView();
		// The first form is drawn from the assets before the update arrives.
		assertTrue(await(() -> texts(root).contains("Logged on|")));
		assertTrue(await(() -> ShadowLog.getLogsForTag("axis").toString().contains("resources up to date")));
		CustomMenuStartTest.tap(root, "btnControls");
		// Leaving the form first makes it load again when the user goes back.
		assertTrue(await(() -> !texts(root).contains("Logged on")));
		activity.onBackPressed();
		// Going back reads the updated copy of the form.
		assertTrue(texts(root), await(() -> texts(root).contains("Signed in|")));
	}

	/** SYSTEM:translate gives the device's language (tab/language.json); a font list the resource update brings takes effect at once. */
	@Test
	public void textsInTheDevicesLanguageAndFontsFromTheUpdate() throws Exception {
		File data = data();
		new File(data, "rsc/tab").mkdirs();
		// A font list that maps Title to one font file; the static FONTINFO map must show it right
		// after the update.
		Files.write(new File(data, "rsc/tab/fontInfo.json").toPath(), "{\"Title\": [\"NanumBarunGothicBold.ttf\"]}".getBytes("UTF-8"));
		server.close();
		server = startServer(true, data);
		Locale locale = Locale.getDefault();
		// The locale is changed for the JVM and put back in finally, so later tests keep the
		// default one.
		Locale.setDefault(Locale.KOREA);
		try {
			MainActivity activity = start("demo1234");
			assertTrue(await(() -> ShadowLog.getLogsForTag("axis").toString().contains("resources up to date")));
			// SYSTEM's helper is reached through the activity's wizard and its m_wizard by
			// reflection.
			axSystem system = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "wizard"), "m_wizard"), "systemHelper");
			// "Buy" comes back in Korean, while "Hold", which has no translation, comes back as
			// given.
			assertEquals("매수|Hold", system.lu_translate("Buy", "") + "|" + system.lu_translate("Hold", ""));
			assertEquals("NanumBarunGothicBold.ttf", ReflectionHelpers.<java.util.Map<String, String>>getStaticField(AxisFont.class, "FONTINFO").get("Title"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** The query of the form controls is encrypted (OPTION=ENC): a user whose sign-on asks for no key exchange is told it can't go
	 * (the demo user's exchange and query: FormControlsStartTest). */
	@Test
	public void encryptedQueryNeedsTheKeyExchange() throws Exception {
		server.close();
		// Replaces users.properties with a demo user that has only a password and an account tag.
		server = startServer(false, data("users.properties", "demo.password=demo1234\ndemo.tag.account=00112345678\n"));
		View root = start("demo1234").getWindow().getDecorView();
		assertTrue(await(() -> texts(root).contains("00112345678")));
		CustomMenuStartTest.tap(root, "btnControls");
		assertTrue(await(() -> texts(root).contains("Query|")));
		CustomMenuStartTest.tap(root, "btnQuery");
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
		assertEquals("TR AXCODE01 needs an encrypted session", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	/** A user with a certificate (sign-on flag 0x08) signs it through KS and the session runs; a query whose TR asks for the
	 * certificate's signature (OPTION=CA) goes with it. */
	@Test
	public void certificateSignInCompletes() throws Exception {
		// Lines end in CRLF. OPTION=CA makes the query carry the certificate's signature.
		String layout = "TR=AXSIGN01\r\nFORMAT=STRUCT\r\nOPTION=CA\r\nIN=code:CHAR:6\r\nOUT=name:CHAR:20,price:CHAR:10\r\n";
		File data = data("users.properties", "lee.password=pw\nlee.name=Lee\nlee.certificate=cn=Lee,ou=users\n",
				"tr/AXUSER01.txt", "uid\tname\tacct\tcash\nlee\tLee\t00355555555\t7,000\n",
				"tr/AXSIGN01.txt", "code\tname\tprice\n005930\tSigned Firm\t4321\n", "trlayout/AXSIGN01", layout);
		new File(data, "rsc/form").mkdirs();
		new File(data, "rsc/trlayout").mkdirs();
		Files.write(new File(data, "rsc/trlayout/AXSIGN01").toPath(), layout.getBytes("UTF-8"));
		// The axinput form is changed to query AXSIGN01 instead of AXCODE01. Going through
		// ISO-8859-1 maps each byte to one char and back, so all other bytes stay as they were.
		Files.write(new File(data, "rsc/form/axinput").toPath(), new String(Files.readAllBytes(new File("src/main/assets/form/axinput").toPath()), "ISO-8859-1")
				.replace("AXCODE01", "AXSIGN01").getBytes("ISO-8859-1"));
		server.close();
		server = startServer(true, data);
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit().putString("user", "lee").commit();
		View root = start("pw").getWindow().getDecorView();
		// Also waits for the resource update, so the changed form and layout are in place before
		// the query.
		assertTrue(texts(root), await(() -> texts(root).contains("00355555555") && ShadowLog.getLogsForTag("axis").toString().contains("resources up to date")));
		CustomMenuStartTest.tap(root, "btnControls");
		assertTrue(await(() -> texts(root).contains("Query|")));
		CustomMenuStartTest.tap(root, "btnQuery");
		assertTrue(texts(root), await(() -> texts(root).contains("Signed Firm")));
	}

	/** When the network goes, the sessions close and the Activity says so. */
	@Test
	public void networkLossIsReported() throws Exception {
		View root = start("demo1234").getWindow().getDecorView();
		assertTrue(await(() -> texts(root).contains("00112345678")));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network with the connectivity broadcast is taken as loss of the network.
		shadowOf(cm).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(await(() -> "No network".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** On logon the Activity registers the device for push; its client is SYSTEM's cloud (the cloud round trip: AnyTimeTest). */
	@Test
	public void logonRegistersForPushAndServesTheCloud() throws Exception {
		// Closing the AnyTime server at the end is left to the try; the @After method clears the
		// push port property.
		try (AnyTimeServer anytime = startAnyTime()) {
			MainActivity activity = start("demo1234");
			String device = AppPrefs.getUniqueId(activity);
			// Registration is keyed by the install's unique ID, and it records the user ID.
			assertTrue(await(() -> anytime.registrations.containsKey(device)));
			assertEquals("demo", anytime.registrations.get(device).get("userID"));
			axSystem system = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "wizard"), "m_wizard"), "systemHelper");
			// The same object that the activity holds as anytime must be SYSTEM's cloud client.
			assertSame(ReflectionHelpers.getField(activity, "anytime"), system.m_piCloud);
		}
	}

	/** A sign-on result the client does not know, or a refusal with its text (Korean here), ends the session, and the user is told. */
	@Test
	public void unknownSignOnResultIsTold() throws Exception {
		server.close();
		// choi's sign-on result is 7 and yun's is e with a Korean refusal text; only choi has an
		// AXUSER01 row.
		server = startServer(false, data("users.properties", "choi.password=pw\nchoi.signOn=7\nyun.password=pw\nyun.signOn=e\nyun.signOnText=접속이 제한된 계정입니다 (나주지점 문의)\n",
				"tr/AXUSER01.txt", "uid\tname\tacct\tcash\nchoi\tChoi\t00566666666\t1,000\n"));
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit().putString("user", "choi").commit();
		axWizard wizard = ReflectionHelpers.getField(ReflectionHelpers.getField(start("pw"), "wizard"), "m_wizard");
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
		// The numbers in brackets are the stop codes this client shows: 21 for choi, 23 for yun
		// below.
		assertEquals("The sign-on stopped (21): the server's reply could not be taken", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(axWizard.WizardSlot.SlotState.cNONE, wizard.getConnState(0));	// the session is closed
		stop();
		// Clears the recorded dialogs so that the next latest dialog can only be yun's.
		ShadowDialog.reset();
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit().putString("user", "yun").commit();
		start("pw");
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
		assertEquals("The sign-on stopped (23): 접속이 제한된 계정입니다 (나주지점 문의)", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		start("nope");
		// The refusal arrives as an AlertDialog whose message includes "wrong password".
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
		String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(message, message.contains("wrong password"));
	}
}
