package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import axis.form.objects.axButton;
import axis.form.objects.axTab;
import stubs.server.TradingServer;

/** B: the control forms opened in the started program: an edit's code sent with a button's TR fills the outputs, the menu's tabs switch its sub-form to each control form. */
@RunWith(RobolectricTestRunner.class)
public class FormControlsStartTest {
	private TradingServer server;

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	/** The first view of the type, or the first control of the type by its view. */
	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		try {
			Object owner = ReflectionHelpers.getField(v, "this$0");
			return type.isInstance(owner) ? type.cast(owner) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Test
	public void menuOpensEachControlForm() throws Exception {
		server = MainActivityTest.startServer(false);
		MainActivity activity = MainActivityTest.start("demo1234");
		View root = activity.getWindow().getDecorView();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));

		ReflectionHelpers.callInstanceMethod(activity, "openForm", ClassParameter.from(String.class, "axmenu"));
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Form controls|")));
		assertTrue(MainActivityTest.texts(root), MainActivityTest.texts(root).contains("Query|"));

		// the edit's code goes out with the button's TR and the outputs show the reply
		find(root, android.widget.EditText.class).setText("005930");
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);	// a layout pass
		View button = find(root, axButton.class).getView();
		long now = android.os.SystemClock.uptimeMillis();
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Samsung Elec")));
		assertTrue(MainActivityTest.texts(root), MainActivityTest.texts(root).contains("72300"));

		String[] shows = {"", "71500|", new SimpleDateFormat("yyyyMMdd").format(new Date()), "Page 1|"};
		for (int id = 2; id <= 4; id++) {
			find(root, axTab.class).lu_setid(id);
			String expected = shows[id - 1];
			assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains(expected)));
			org.robolectric.shadows.ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);	// the tab takes the next click after 300 ms
		}
	}
}
