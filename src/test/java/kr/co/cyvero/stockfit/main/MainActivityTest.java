package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import axis.form.define.AxisForm;
import stubs.server.TradingServer;

/** A1: MainActivity connects to the replacement server, logs on and shows the first form filled by its TR; a wrong password shows the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private TradingServer server;

	@Before
	public void startServer() throws Exception {
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
		// the networks a device names; Robolectric's have no type name
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo ni : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "MOBILE");
		server = new TradingServer(new File("stubs/server"), new File("src/main/assets/trlayout"), 0);
		int port = server.start();
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit()
				.putString("host", "127.0.0.1").putInt("port", port).putInt("assetPort", 0).putString("user", "demo").commit();
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	private MainActivity start(String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit().putString("password", password).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static boolean await(Supplier<Boolean> done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.get(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return done.get();
	}

	private static String texts(View v) {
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
		assertTrue(texts(root), await(() -> texts(root).contains("00112345678")));
		String shown = texts(root);
		assertTrue(shown, shown.contains("Logged on|demo ") && shown.contains("Demo User") && shown.contains("1,000,000"));
	}

	@Test
	public void wrongPasswordShowsTheRefusal() throws Exception {
		start("nope");
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
		String message = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		assertTrue(message, message.contains("wrong password"));
	}
}
