package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import axis.form.objects.axButton;
import axis.form.objects.axTab;
import stubs.server.TradingServer;

/** B: the control forms opened from the first form's button: an edit's code sent with a button's TR fills the outputs, the menu's tabs switch its sub-form to each control form. */
@RunWith(RobolectricTestRunner.class)
public class FormControlsStartTest {
	private TradingServer server;

	@After
	public void stopServer() throws Exception {
		MainActivityTest.stop();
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

	/** A touch on the form's button (one a form here), once the form has been laid out. */
	private static void tap(View root, String name) {
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		axButton button = find(root, axButton.class);
		assertEquals(name, button.getName());
		long now = android.os.SystemClock.uptimeMillis();
		button.getView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.getView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void menuOpensEachControlForm() throws Exception {
		server = MainActivityTest.startServer(false);
		MainActivity activity = MainActivityTest.start("demo1234");
		View root = activity.getWindow().getDecorView();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));

		tap(root, "btnControls");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Form controls|")));
		assertTrue(MainActivityTest.texts(root), MainActivityTest.texts(root).contains("Query|"));

		// the edit's code goes out with the button's TR and the outputs show the reply
		find(root, android.widget.EditText.class).setText("005930");
		tap(root, "btnQuery");
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Samsung Elec")));
		// the code is registered for real time: the price output takes the pushed ticks
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).matches(".*\\|7(1000|1100|0900)\\|.*")));

		String[] shows = {"", "71500|", "Start|", "Page 1|"};
		for (int id = 2; id <= 4; id++) {
			find(root, axTab.class).lu_setid(id);
			String expected = shows[id - 1];
			assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains(expected)));
			org.robolectric.shadows.ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);	// the tab takes the next click after 300 ms
			if (id == 3) {	// the date form's button starts its timer by script, whose ticks go into a label
				tap(root, "btnTimer");
				assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("tick 2|")));
			}
		}
	}
}
