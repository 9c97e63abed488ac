package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.codes.AppSettings;
import app.config.storage.AppPrefs;
import app.config2.ServerConfig;
import app.cyvero.config.AppContainer;
import app.cyvero.config.BillingHost;
import app.cyvero.voice.ServiceSession;
import app.screen.ScreenInterface;
import app.screen.ScreenNavigator;
import axis.core.define.piAxisWizard;
import cyvero.billing.purchase.ConnectInterface;
import cyvero.billing.purchase.ConnectionController;
import cyvero.billing.purchase.PurchaseDispatcher;
import stubs.server.TradingServer;

/** E3, E4 and G2 on the session that MainActivity opens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
	private TradingServer server;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainActivity startLoggedOn(File data) throws Exception {
		server = MainActivityTest.startServer(false, data);
		MainActivity activity = MainActivityTest.start("demo1234");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(activity.getWindow().getDecorView()).contains("00112345678")));
		return activity;
	}

	private MainActivity startLoggedOn() throws Exception {
		return startLoggedOn(new File("stubs/server"));
	}

	/** MainActivity's session handed to the connect handshake, with the server's address and a saved token. */
	private static ConnectInterface handshake(MainActivity activity, piAxisWizard wizard) {
		ServerConfig.initialize();
		System.setProperty(AppSettings.HOST_PROPERTY, "127.0.0.1");
		int port = activity.getSharedPreferences(MainActivity.SETTINGS, 0).getInt("port", 0);
		AppSettings.VERSION_INFO.setServerPortReal(port);
		AppSettings.VERSION_INFO.setAssetPortReal(port);
		AppPrefs.putString("LOGIN", "TOKEN", "0b6f2c1e-5a4d-4e8b-9c3a-7d1e2f3a4b5c", activity);
		ConnectInterface connect = new ConnectInterface(activity, wizard);
		wizard.setOnWizardEventListener(connect);
		AppContainer.instance.setHost(new BillingHost(activity, new ServiceSession(activity, false, connect)));
		new ConnectionController(activity, wizard, connect);
		return connect;
	}

	@After
	public void stop() throws Exception {
		System.clearProperty(AppSettings.HOST_PROPERTY);
		if (server != null)
			server.close();
	}

	/** E3: init, update check, sign-on, token, user info, usage type, then heartbeats. */
	@Test
	public void handshakeRunsToTheHeartbeat() throws Exception {
		MainActivity activity = startLoggedOn();
		piAxisWizard wizard = ReflectionHelpers.getField(activity, "wizard");
		ConnectInterface connect = handshake(activity, wizard);

		assertTrue(MainActivityTest.await(() -> "0".equals(AppPrefs.getString("SESSION", "MODE", activity))));
		assertEquals("Demo User", connect.session().getProperty(81));
		assertEquals("demo-key-0001", connect.session().getProperty(82));
		assertEquals("http://127.0.0.1/stockfit.apk", connect.session().getProperty(84));
		Object before = wizard.navigateAxis(2, piAxisWizard.getRcvTime, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConnectInterface.HEARTBEAT_MILLIS));
		assertTrue(MainActivityTest.await(() -> !before.equals(wizard.navigateAxis(2, piAxisWizard.getRcvTime, null, 0, 0))));
	}

	/** A newer server version without a dot is an update notice (99) rather than a failed handshake. */
	@Test
	public void dotlessNewerVersionIsAnUpdateNotice() throws Exception {
		File data = tmp.newFolder();
		assertTrue(new File(data, "tr").mkdir());
		Files.copy(new File("stubs/server/users.properties").toPath(), new File(data, "users.properties").toPath());
		for (File f : new File("stubs/server/tr").listFiles())
			Files.copy(f.toPath(), new File(data, "tr/" + f.getName()).toPath());
		Files.write(new File(data, "tr/PIBOGVER.txt").toPath(), "result\tversion\turl\tnotice\n1\t20000\thttp://127.0.0.1/new.apk\t\n".getBytes("UTF-8"));
		MainActivity activity = startLoggedOn(data);
		ConnectInterface connect = handshake(activity, ReflectionHelpers.getField(activity, "wizard"));
		assertTrue(MainActivityTest.await(() -> connect.session().getState() == 99));
	}

	/** E4: the store's purchase goes to the server as PIBOGPAY; the reply's record for it sets the purchase token. */
	@Test
	public void purchaseReceiptSetsTheToken() throws Exception {
		MainActivity activity = startLoggedOn();
		piAxisWizard wizard = ReflectionHelpers.getField(activity, "wizard");
		BillingHost host = new BillingHost(activity, new ServiceSession(activity, false));
		AppContainer.instance.setHost(host);
		PurchaseDispatcher dispatcher = new PurchaseDispatcher(activity);
		host.getSession().purchaseInfo().setOrderKey("demo_20261214");
		assertFalse(dispatcher.requestPurchaseSend(wizard));	// the store reports no purchase: unpaid

		host.billing().purchaseData().setPurchaseJson("{\"orderId\":\"GPA.1234-5678\",\"productId\":\"premium_1m\","
				+ "\"purchaseTime\":\"1765700000000\",\"purchaseState\":0,\"purchaseToken\":\"tok-abc\"}");
		wizard.setOnWizardEventListener(msg -> {
			if (msg.what == piAxisWizard.OnWizardEventListener.whatTRX && msg.arg2 == 10)
				dispatcher.dispatchResponse((byte[]) msg.obj);
		});
		assertTrue(dispatcher.requestPurchaseSend(wizard));
		assertTrue(MainActivityTest.await(() -> "tok-abc".equals(host.billing().purchaseData().purchaseToken())));
		assertEquals("", AppPrefs.getString("BILLING", "DEVELOPERPAYLOAD", activity));
	}

	/** G2: menu screens open in the navigator's view and go on its history; back returns to the one before. */
	@Test
	public void screensHistoryAndBack() throws Exception {
		MainActivity activity = startLoggedOn();
		piAxisWizard wizard = ReflectionHelpers.getField(activity, "wizard");
		File tab = new File(AppPrefs.getRootPath(activity), "tab");
		assertTrue(tab.mkdirs());
		Files.write(new File(tab, "menuinfo.cod").toPath(), "0200\tAXMAIN00\t홈화면\tN\tN\t1\n0300\tAXMAIN00\t현재가\tY\tN\t\n".getBytes("MS949"));
		AppContainer.instance.setHost(new BillingHost(activity, new ServiceSession(activity, false)));
		ScreenInterface screen = new ScreenInterface(activity, wizard, (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		new ScreenNavigator(activity, screen);

		screen.command(1, 200);
		shadowOf(Looper.getMainLooper()).idle();	// a form leaves its view on the next loop turn
		screen.command(1, 300);
		assertEquals("현재가", ShadowToast.getTextOfLatestToast());
		assertEquals(300, screen.command(9, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", screen.command(5, 0));
		assertEquals(200, screen.command(9, 0));
		assertEquals("0", screen.command(5, 0));	// nothing before the first screen
		assertEquals("1", screen.command(7, 0));
	}
}
