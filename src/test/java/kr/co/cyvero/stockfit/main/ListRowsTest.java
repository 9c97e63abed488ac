/*
 * Opens the interest list from the More menu against a replacement server whose AXLIST01 reply the
 * test writes itself, then checks the rows it draws. Each test starts from openList, which logs
 * on, taps btnMore and then btnList, and waits until the grid holds three laid-out children: the
 * two rows and the footer. The tests then check that every text and button fits inside its row and
 * the window, that pushed ticks change both prices, and that the footer buttons open their
 * dialogs. A last test swaps the server's data for a reply with no list rows and checks that only
 * the footer is drawn.
 */
package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import axis.custom.list.ListFooterView;
import axis.form.customs.list.HeaderFooterGridView;
import axis.form.objects.axButton;
import stubs.server.TradingServer;

/** List rows (More, List rows: AXLIST00), filled from a list of the test's own: rows whole in the window, pushed prices, the footer's screens. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {
	/**
	 * Set in openList; closed in stopServer once the activity has stopped.
	 */
	private TradingServer server;
	private View root;
	/**
	 * The list's grid as first laid out; emptyListShowsTheFooterToAddACode waits for a different
	 * instance.
	 */
	private HeaderFooterGridView grid;

	@Before
	public void openList() throws Exception {
		// A copy of stubs/server whose AXLIST01 reply is a tab-separated header line and two rows
		// with gubn 2; the false means no resource channel.
		server = MainActivityTest.startServer(false, MainActivityTest.data("tr/AXLIST01.txt", "gubn\tkind\tcode\tname\tprice\trate\tforeign\torgan\ttheme\tdate\n"
				+ "2\t0\t000660\tHynix mine\t127000\t-1.02\t-70000\t41000\tChips\t20261130\n"
				+ "2\t1\t005930\tSamsung mine\t70500\t0.57\t1100000\t-300000\tPhones\t20261129\n"));
		root = MainActivityTest.start("demo1234").getWindow().getDecorView();
		// The account number appears once the first form is filled, so the menu can be tapped.
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));
		CustomMenuStartTest.tap(root, "btnMore");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
		CustomMenuStartTest.tap(root, "btnList");
		assertTrue(MainActivityTest.await(() -> ChartFormTest.first(root, v -> v instanceof HeaderFooterGridView) != null));
		grid = (HeaderFooterGridView) ChartFormTest.first(root, v -> v instanceof HeaderFooterGridView);
		// Three children means both rows plus the footer. Checking the last child's height waits
		// until layout has run, which bounds() needs.
		assertTrue(MainActivityTest.await(() -> grid.getChildCount() == 3 && grid.getChildAt(2).getHeight() > 0));
	}

	@After
	public void stopServer() throws Exception {
		// The activity is stopped first so that its session ends before the server closes.
		MainActivityTest.stop();
		server.close();
	}

	/**
	 * Bounds in window coordinates, so a child's rectangle can be compared with its row's, which
	 * is measured the same way.
	 */
	private static Rect bounds(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
	}

	/** Each shown text and button of the view lies whole in its row and in the window's width. */
	private void inside(View v, Rect row) {
		// A view with a this$0 field is a form control's inner view and is checked as one unit.
		// Any other ViewGroup is searched through its children.
		if (v instanceof ViewGroup && !(ReflectionHelpers.hasField(v.getClass(), "this$0"))) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				inside(((ViewGroup) v).getChildAt(i), row);
			return;
		}
		// The view belongs to a form button when its this$0 owner is an axButton.
		boolean button = ReflectionHelpers.hasField(v.getClass(), "this$0") && ReflectionHelpers.getField(v, "this$0") instanceof axButton;
		// texts() adds "|" to each text, so a length of 1 or less means empty. An empty TextView
		// gives "|" and is skipped, but a button is checked even without text.
		if (v.getVisibility() != View.VISIBLE || !button && MainActivityTest.texts(v).length() <= 1)
			return;
		Rect r = bounds(v);
		// The message holds the text and both rectangles. The right-edge check also catches a row
		// that is itself wider than the window.
		assertTrue(MainActivityTest.texts(v) + r + " in " + row, row.contains(r) && r.right <= root.getWidth());
	}

	/** The price row and the theme row show each value whole (the organ, foreign, theme and date too), as does the footer with its buttons. */
	@Test
	public void rowsAndFooterShowWholeInTheWindow() {
		String shown = MainActivityTest.texts(root);
		// The texts are checked in display order, so "41000|-70000|" means the organ value comes
		// before the foreign one in the Hynix row.
		assertTrue(shown, shown.contains("Hynix mine|") && shown.contains("41000|-70000|") && shown.contains("Phones|20261129|") && shown.contains("관심종목추가|편집|"));
		for (int i = 0; i < grid.getChildCount(); i++)
			inside(grid.getChildAt(i), bounds(grid.getChildAt(i)));
	}

	/** The server's ticks of both codes reach their rows' prices. */
	@Test
	public void rowsTakeThePushedPrices() throws Exception {
		// The TR reply shows 127000, so a match on 128000 or 128500 can only come from a tick in
		// the copied ticks.txt. (?s) lets .* also match across line breaks.
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).matches("(?s).*Hynix mine\\|128[05]00\\|.*")));
		// Samsung starts at 70500, and every price this accepts differs from it.
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).matches("(?s).*Samsung mine\\|7(1000|1100|0900|1200)\\|.*")));
	}

	/** The interest footer's add and edit buttons, tapped where they show, open the screens they name as popups. */
	@Test
	public void footerButtonsOpenTheirScreens() throws Exception {
		ListFooterView footer = (ListFooterView) ChartFormTest.first(root, v -> v instanceof ListFooterView);
		String[][] opens = {{"m_btAdd", "Add to interest list|"}, {"m_btEdit", "Edit interest list|"}};
		for (String[] button : opens) {
			// The axButton field is read by reflection, and its view is what gets touched.
			View v = ReflectionHelpers.<axButton>getField(footer, button[0]).getView();
			// Moves the main looper's clock 350 ms forward before each touch, so the second tap
			// does not follow the first dialog's dismissal at once.
			org.robolectric.shadows.ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
			// The touch goes to the centre of the view through root, so it must hit the button
			// where it is drawn.
			FormControlsStartTest.touch(root, v, v.getWidth() / 2f, v.getHeight() / 2f);
			assertTrue(MainActivityTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& MainActivityTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(button[1])));
			// Once the dialog is dismissed it no longer counts as showing, so the next pass must
			// wait for its own dialog.
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	/** An interest list with no rows (a new user's: my list has only a KOSPI row) shows the footer alone, with its buttons. */
	@Test
	public void emptyListShowsTheFooterToAddACode() throws Exception {
		// Points the running server at new data whose only AXLIST01 row has gubn 3; the next
		// request reads this reply.
		ReflectionHelpers.setField(server, "dataDir", MainActivityTest.data("tr/AXLIST01.txt", "gubn\tkind\tcode\tname\tprice\trate\tforeign\torgan\ttheme\tdate\n"
				+ "3\t0\t035420\tNaver mine\t210000\t0.48\t5000\t-2000\tWeb\t20261130\n"));
		// The controller is private to MainActivityTest, so it is reached by reflection; going
		// back returns to the More menu.
		ReflectionHelpers.<org.robolectric.android.controller.ActivityController<?>>getStaticField(MainActivityTest.class, "started").get().onBackPressed();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Trade signal|")));
		CustomMenuStartTest.tap(root, "btnList");
		// Excludes the old grid, so the wait only ends when the list has been built again from the
		// new reply.
		assertTrue(MainActivityTest.await(() -> ChartFormTest.first(root, v -> v instanceof HeaderFooterGridView && v != grid) != null));
		HeaderFooterGridView empty = (HeaderFooterGridView) ChartFormTest.first(root, v -> v instanceof HeaderFooterGridView && v != grid);
		// A single laid-out child is the footer on its own.
		assertTrue(MainActivityTest.await(() -> empty.getChildCount() == 1 && empty.getChildAt(0).getHeight() > 0));
	}
}
