/*
 * Drives the running app under Robolectric against a stub trading server that reads a per-test
 * copy of the server data. Each test taps controls found by their label text and waits until the
 * screen text or the stored preferences show the result. start() copies the data, starts the
 * server and the activity, and waits for the first form's reply. stop() tears both down and clears
 * the media player property that one test sets. Some tests rewrite the data copy between steps, so
 * that later requests get other replies or a restart brings an updated form.
 */
package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.config.storage.AppPrefs;
import app.cyvero.config.AppContainer;
import app.cyvero.config.BillingHost;
import axis.core.view.axView;
import axis.custom.BuyVoucher;
import axis.form.objects.axButton;
import stubs.server.TradingServer;

/** The custom controllers and controls from the first form's "More" menu: codes, script utilities, voucher, alert channels. */
@RunWith(RobolectricTestRunner.class)
public class CustomsTest {
	/**
	 * Replaced when a test restarts the server; stop() closes whichever one is current.
	 */
	private TradingServer server;
	private View root;
	/**
	 * Each test writes its reply files and forms into this directory, so no test changes the
	 * shared data.
	 */
	private java.nio.file.Path data;

	@Before
	public void start() throws Exception {
		data = CustomMenuStartTest.serverCopy();
		server = MainActivityTest.startServer(false, data.toFile());
		root = MainActivityTest.start("demo1234").getWindow().getDecorView();
		// Waiting for the account text means the first form has its reply before any test taps.
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));
	}

	@After
	public void stop() throws Exception {
		MainActivityTest.stop();
		server.close();
		// System properties outlive the test, so the strict player behaviour set by the script
		// test would otherwise reach later tests in the same JVM.
		System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
	}

	/**
	 * Depth-first search that returns the first match in child order, or null. A group is never
	 * matched itself, only its leaves. A leaf that is an inner view class holds its outer control
	 * in the synthetic this$0 field. Reflection throws a RuntimeException when that field is
	 * absent, and the catch turns this into null. The label compared is the control's
	 * m_foLayout.m_data.
	 */
	static axButton button(View v, String text) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				axButton b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
					return b;
			}
			return null;
		}
		try {
			Object owner = ReflectionHelpers.getField(v, "this$0");
			return owner instanceof axButton && text.equals(((axButton) owner).m_foLayout.m_data) ? (axButton) owner : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * A tap may open a form asynchronously, so each label is awaited before it is touched; the
	 * failure message is the missing label. The down/up pair lands at (5, 5) in the button's own
	 * view.
	 */
	private void tap(String... texts) throws InterruptedException {
		for (String text : texts) {
			assertTrue(text, MainActivityTest.await(() -> button(root, text) != null));
			View v = button(root, text).getView();
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
				v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
		}
	}

	/** The form's SYSTEM code calls reach AxCodeObj, which MainActivity installed on its ServiceSession; a stock's and an ETF's full code. */
	@Test
	public void codeNamesAndHistoryComeFromTheSession() throws Exception {
		tap("More", "Codes");
		// Shows that the code name came back from the session, not that the form merely opened.
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("삼성전자|000660")));
		assertTrue(MainActivityTest.texts(root), MainActivityTest.texts(root).contains("|A005930 A069500|"));
	}

	/**
	 * AxScriptUtil from a form script: the phone number in the prefs, the main view in the host session (kept at once:
	 * the onload reads the view it changes), the version; a form of my own that the update brings shows the time of day from getDate,
	 * a title as wide as its line (subTitle) on one line, and plays a radio, changed at once to another station (the first one
	 * not yet prepared), which stops when the activity is closed.
	 */
	@Test
	public void scriptUtilitiesReachTheHostSession() throws Exception {
		tap("More", "Script utilities");
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("01012345678|view 3|")));
		// Stops the activity and the server so that the second start, with startServer(true),
		// delivers the rewritten form through the update.
		MainActivityTest.stop();
		server.close();
		java.nio.file.Files.createDirectories(data.resolve("rsc/form"));
		// ISO-8859-1 maps every byte to one char and back, so the bytes outside the replaced
		// script survive the round trip unchanged.
		String form = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/form/AXUTIL00")), "ISO-8859-1");
		// Two radio calls in a row: the first stream, which has no media info, is replaced at once
		// by the second, which is the only one registered below.
		java.nio.file.Files.write(data.resolve("rsc/form/AXUTIL00"), form.replace("ver.text = util:getCurrentVersion()",
				"ver.text = \"at \" .. string.sub(util:getDate(), 9, 12)\nphone.text = util:subTitle(240, \"Radio news\")\nutil:onRadioPlay(\"http://localhost/other.mp3\")\nutil:onRadioPlay(\"http://localhost/radio.mp3\")").getBytes("ISO-8859-1"));	// HHmm of yyyyMMddHHmmss
		// Robolectric's MediaInfo takes a duration of 60000 ms and a preparation delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/radio.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "ASSERT");	// a call the player's state does not allow fails, as stop() before the stream is prepared throws on a device
		server = MainActivityTest.startServer(true, data.toFile());
		root = MainActivityTest.start("demo1234").getWindow().getDecorView();
		// The tap must come after the update has finished, or the old form would open.
		assertTrue(MainActivityTest.await(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("axis").toString().contains("resources up to date")));
		java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HHmm");
		// The time is taken before and after the tap, and the assertion accepts either. A minute
		// that rolls over, e.g. 0959 before and 1000 after, still passes.
		String before = time.format(new java.util.Date());
		tap("More", "Script utilities");
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("|at ")));
		String shown = MainActivityTest.texts(root);
		assertTrue(shown, shown.contains("|at " + before + "|") || shown.contains("|at " + time.format(new java.util.Date()) + "|"));
		assertTrue(shown, shown.contains("Radio news|"));	// a title as wide as the label's line stays on it
		// The session is captured while the activity lives, so its radio state can be read after
		// stop().
		BillingHost.Session session = AppContainer.instance.session();	// the radio the form started ends with the activity
		assertTrue(MainActivityTest.await(session::isRadioPlaying));
		MainActivityTest.stop();
		assertFalse(session.isRadioPlaying());
	}

	/** BuyVoucher sends PIBOGJNO when the item code and method arrive; the reply sets the order key and billing code (the product's when bought as a product, the item's again on a later plain buy). */
	@Test
	public void voucherPurchaseSetsTheOrderKey() throws Exception {
		tap("More", "Voucher", "Buy as product");
		Context ctx = root.getContext();
		// The payload begins with the reply's order key, then '_' and the user.
		assertTrue(MainActivityTest.await(() -> AppPrefs.getString("BILLING", "DEVELOPERPAYLOAD", ctx).startsWith("000012345_demo")));
		assertTrue(MainActivityTest.await(() -> "premium_1m".equals(AppPrefs.getString("BILLING", "BILLINGCODE", ctx))));
		// A plain buy on the same voucher form; the billing code must go back to the item's.
		tap("Buy");
		assertTrue(MainActivityTest.await(() -> "VOUCHER30".equals(AppPrefs.getString("BILLING", "BILLINGCODE", ctx))));
	}

	/**
	 * A reply flag other than "0" shows the server's message and sets no order key; a buy as a product refused
	 * (its voucher sold out) leaves no product behind: the voucher bought once it is back is billed as itself.
	 */
	@Test
	public void refusedVoucherShowsTheServerMessage() throws Exception {
		tap("More", "Voucher", "Buy 90 days");
		assertTrue(MainActivityTest.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("This voucher is sold out")));
		// An empty string means the refused reply stored no key.
		assertEquals("", AppPrefs.getString("BILLING", "DEVELOPERPAYLOAD", root.getContext()));

		java.nio.file.Path vouchers = data.resolve("tr/PIBOGJNO.txt");
		// The reply file is tab-separated with a header row. Flag 1 with an empty key refuses the
		// purchase and carries the message the toast shows.
		java.nio.file.Files.write(vouchers, "item\tflag\tjuno\tmsg\nVOUCHER30\t1\t\tOut of stock today\n".getBytes(TradingServer.CHARSET));
		// Clears the earlier sold-out toast so the next await cannot match it.
		ShadowToast.reset();
		tap("Buy as product");
		assertTrue(MainActivityTest.await(() -> "Out of stock today".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim())));
		// Flag 0 with key 000067890 accepts the purchase, so the next plain buy must store that
		// key.
		java.nio.file.Files.write(vouchers, "item\tflag\tjuno\tmsg\nVOUCHER30\t0\t000067890\tBack in stock\n".getBytes(TradingServer.CHARSET));
		tap("Buy");
		assertTrue(MainActivityTest.await(() -> AppPrefs.getString("BILLING", "DEVELOPERPAYLOAD", root.getContext()).startsWith("000067890_demo")));
		// The voucher's own code, because the refused product buy left no product to bill.
		assertEquals("VOUCHER30", AppPrefs.getString("BILLING", "BILLINGCODE", root.getContext()));
	}

	/** BuyVoucher.runScriptMethod goes out as message 135 (it went as 0, with the 135 in obj): the host work runs the script function with the value. */
	@Test
	public void voucherScriptMethodSetsAFieldOfItsWork() throws Exception {
		tap("More", "Voucher");
		assertTrue(MainActivityTest.await(() -> button(root, "Buy") != null));
		// The axView behind the Buy button; its nested formInterface chain leads to the BuyVoucher
		// listener, which is called directly, with no tap.
		axView view = ReflectionHelpers.getField(button(root, "Buy"), "m_onObject");
		((BuyVoucher) view.formInterface.formInterface.m_Listener).runScriptMethod(-1, "showStatus", "bought");
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("bought|")));
	}

	/** An alert button creates its notification channel and opens the channel's settings. */
	@Test
	public void alertButtonCreatesItsChannel() throws Exception {
		tap("More", "Alerts", "Quotes");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The channel is created asynchronously after the tap, so it is awaited before it is
		// asserted.
		assertTrue(MainActivityTest.await(() -> nm.getNotificationChannel("3333") != null));
		assertNotNull(nm.getNotificationChannel("3333"));
		// The tap's started activity is the system's channel settings screen.
		assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}
}
