/*
 * Starts the app against a stub server, taps the first form's Controls button and exercises the
 * control forms it opens. Most tests build a form map from the shipped asset by string edits.
 * Records end at \b, fields split on \f, and script events follow \016. The edited map is written
 * to the data copy so that the update delivers it. Results are read from the concatenated screen
 * text, from text drawn on a canvas, and from Robolectric shadows of dialogs, toasts, popups and
 * windows. The helpers find controls by type through the view tree and the synthetic outer
 * references of their views, and replay touches either on a view or at window coordinates. Each
 * test sets server itself; stopServer closes it together with the activity.
 */
package kr.co.cyvero.stockfit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import axis.common.AxisColor;
import axis.form.objects.axButton;
import axis.form.objects.axOutput;
import axis.form.objects.axFloatView;
import axis.form.objects.axTab;
import axis.form.objects.axTable;
import axis.form.util.MapLoadView;
import stubs.server.TradingServer;

/** B: the control forms opened from the first form's button: an edit's code sent with a button's TR fills the outputs, the menu's tabs switch its sub-form to each control form. */
@RunWith(RobolectricTestRunner.class)
public class FormControlsStartTest {
	/**
	 * Set by each test, since the tests start the server on different data.
	 */
	private TradingServer server;

	@After
	public void stopServer() throws Exception {
		MainActivityTest.stop();
		server.close();
	}

	/** The first view of the type, or the first control of the type by its view. */
	private static <T> T find(View v, Class<T> type) {
		// A view is checked before its children, so a group of the wanted type matches itself.
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		// Also reached by a group none of whose children matched: unlike CustomsTest.button, the
		// group's own outer control is then tried. A missing this$0 throws a RuntimeException,
		// which becomes null.
		try {
			Object owner = ReflectionHelpers.getField(v, "this$0");
			return type.isInstance(owner) ? type.cast(owner) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A touch on the form's button (one a form here), once the form has been laid out. */
	private static void tap(View root, String name) {
		// Runs the posted layout and form work first, so that the button exists and has a size.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Only the first axButton in the tree is taken. The name check fails the test when another
		// button comes before the wanted one.
		axButton button = find(root, axButton.class);
		assertEquals(name, button.getName());
		long now = android.os.SystemClock.uptimeMillis();
		button.getView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.getView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** A tap at (x, y) in v, sent through the window at that place, as a finger's. */
	static void touch(View root, View v, float x, float y) {
		// Window coordinates turn a point inside v into one the root can dispatch. With v at (100,
		// 400) and x = y = 5, the root gets (105, 405), which reaches whatever is drawn there, as
		// a finger's touch would.
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long now = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x + at[0], y + at[1], 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x + at[0], y + at[1], 0));
	}

	private static int floats() {
		// axFloatView keeps its open popups in a static list, which is null before any float view
		// has been opened; that case counts as 0.
		java.util.List<?> shown = ReflectionHelpers.getStaticField(axFloatView.class, "m_aryPopupWindow");
		return shown == null ? 0 : shown.size();
	}

	private static android.widget.PopupWindow lastFloat() {
		java.util.List<android.widget.PopupWindow> shown = ReflectionHelpers.getStaticField(axFloatView.class, "m_aryPopupWindow");
		// The newest popup is last. Callers await a count above zero first, because an empty list
		// would throw here.
		return shown.get(shown.size() - 1);
	}

	/** Whether a web view's loading dialog shows. */
	private static boolean loading() {
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d instanceof axis.form.objects.axWebView.Progress_Dialog && d.isShowing()) return true;
		return false;
	}

	/** The form shown in an overlay window of the application's window manager, if one is open. */
	private static View overlay() {
		Object wm = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
		// Views added to the application's window manager; the overlay form is the one that is a
		// MapLoadView.
		for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews())
			if (v instanceof MapLoadView) return v;
		return null;
	}

	/** The shipped form map of the name, as text (ISO-8859-1 keeps its bytes). */
	private static String shipped(String name) throws Exception {
		// The path is relative to the working directory the tests run in.
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/form", name)), java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	/** Starts on the server data whose update brings the form map of the name, then taps Controls. */
	private View startWithForm(java.nio.file.Path data, String name, String form) throws Exception {
		java.nio.file.Files.createDirectories(data.resolve("rsc/form"));
		java.nio.file.Files.write(data.resolve("rsc/form/" + name), form.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		// true here, with the map written into rsc/form first; the wait below for the update's log
		// line shows that it was delivered.
		server = MainActivityTest.startServer(true, data.toFile());
		View root = MainActivityTest.start("demo1234").getWindow().getDecorView();
		// Both conditions, so the Controls tap comes after the update has finished and the first
		// form has its reply.
		assertTrue(MainActivityTest.await(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("axis").toString().contains("resources up to date")
				&& MainActivityTest.texts(root).contains("00112345678")));
		tap(root, "btnControls");
		return root;
	}

	/**
	 * A sub-form on screen from the start runs its onload: the menu's first page, here the update's axinput whose onload
	 * asks for its code's TR (a reply of the test's own), shows the reply without a tap. The TR carries the ledger
	 * (OPTION=LEDGER) with the account the onload set last, a shorter one after a longer: the ledger the server echoes
	 * holds just that account, space-padded, which the button then shows.
	 */
	@Test
	public void subFormShownFromTheStartRunsItsOnload() throws Exception {
		java.nio.file.Path data = CustomMenuStartTest.serverCopy();
		java.nio.file.Files.write(data.resolve("tr/AXCODE01.txt"), "code\tname\tprice\n005930\tOnload Trading\t43210\n".getBytes(TradingServer.CHARSET));
		// ENC and LEDGER options on a layout with a 6-char input and 20- and 10-char outputs;
		// these widths make the padded texts the regex below expects.
		byte[] layout = "TR=AXCODE01\r\nFORMAT=STRUCT\r\nOPTION=ENC,LEDGER\r\nIN=code:CHAR:6\r\nOUT=name:CHAR:20,price:CHAR:10\r\n".getBytes(TradingServer.CHARSET);
		java.nio.file.Files.createDirectories(data.resolve("rsc/trlayout"));
		java.nio.file.Files.write(data.resolve("rsc/trlayout/AXCODE01"), layout);
		// The same layout bytes go to both layout directories of the copy; the other TR tests
		// below do the same.
		java.nio.file.Files.write(data.resolve("trlayout/AXCODE01"), layout);
		// replaceFirst puts an onload event before the first record end. It sets the account
		// twice, longer first, then sends. The button's onclick is changed to show the ledger's
		// account instead of sending.
		View root = startWithForm(data, "axinput", shipped("axinput").replaceFirst("\b", "\016_am_onload_am_\fLEDGER.accn = \"0029876543\"\nLEDGER.accn = \"771\"\nFORM:send(0, \"AXCODE01\")\b")
				.replace("_am_onclick_am_\fFORM:send(0, \"AXCODE01\")", "_am_onclick_am_\flbCode.text = \"accn[\" .. LEDGER.accn .. \"]\""));
		// The reply shows without any tap, padded to its CHAR widths.
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).matches(".*\\|Onload Trading *\\|43210 *\\|.*")));
		tap(root, "btnQuery");
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("accn[")));
		// "771" is padded to the 10 chars of the longer account, 7 spaces, with none of the
		// earlier digits left over.
		assertTrue(MainActivityTest.texts(root), MainActivityTest.texts(root).contains("accn[771       ]|"));
	}

	/** A request the server answers with an error shows the error, and no timeout ("No reply") follows it. */
	@Test
	public void errorReplyStopsTheRequestsTimeout() throws Exception {
		java.nio.file.Path data = CustomMenuStartTest.serverCopy();
		// With no reply file the server answers the TR with an error.
		java.nio.file.Files.delete(data.resolve("tr/AXCODE01.txt"));
		String users = new String(java.nio.file.Files.readAllBytes(data.resolve("users.properties")), "UTF-8");
		// The user's timeout drops from 30 to 2, so a timeout that was not stopped would fire
		// within the idle below.
		java.nio.file.Files.write(data.resolve("users.properties"), users.replace("demo.timeout=30", "demo.timeout=2").getBytes("UTF-8"));
		// Declares onTimeout, so that a timeout would leave "timed out" in the label.
		View root = startWithForm(data, "axinput", shipped("axinput").replaceFirst("\b", "\016_am_ondeclaration_am_\ffunction onTimeout(tr)\n lbCode.text = \"timed out \" .. tr\nend\b"));
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Keep|")));
		tap(root, "btnQuery");
		assertTrue(MainActivityTest.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null));
		assertEquals("no data for TR AXCODE01", shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage().toString());
		// Idles past the 2-second timeout; neither the script's text nor the toast may then
		// appear.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(MainActivityTest.texts(root), !MainActivityTest.texts(root).contains("timed out"));
		assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), !"No reply from the server".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A table keyed by its own code row (RTSINFO tbQ.code|price) passes by the pushes that come while that row is empty,
	 * and once the check copies the queried code into it, its price row takes that code's pushed price. The check's TRs
	 * (AXCELL01-04, one in each layout format) take their input from that row (TRINFO tbQ.code=code) and their replies show.
	 */
	@Test
	public void tableKeyedByItsCodeRowTakesItsPushedPrice() throws Exception {
		java.nio.file.Path data = CustomMenuStartTest.serverCopy();
		java.nio.file.Files.write(data.resolve("tr/AXCODE01.txt"), "code\tname\tprice\n123450\tTable Firm\t4300\n".getBytes(TradingServer.CHARSET));
		java.nio.file.Files.createDirectories(data.resolve("rsc/trlayout"));
		String form = shipped("axinput"), send = "", cells = "";
		// The outName record, up to and including its \b, serves as a template for the four
		// outputs.
		String name = form.substring(form.indexOf("axOutput\foutName\f"), form.indexOf("\b", form.indexOf("axOutput\foutName\f")) + 1);
		String[] formats = {"STRUCT", "TAB", "FID", "JSON"};
		for (int i = 1; i <= 4; i++) {	// AXCELL01-04 in each layout format, each into an output of its own
			java.nio.file.Files.write(data.resolve("tr/AXCELL0" + i + ".txt"), ("code\tname\n123450\tCell " + formats[i - 1] + "\n").getBytes(TradingServer.CHARSET));
			byte[] layout = ("TR=AXCELL0" + i + "\r\nFORMAT=" + formats[i - 1] + "\r\nIN=code:CHAR:6\r\nOUT=name:CHAR:20\r\n").getBytes(TradingServer.CHARSET);
			java.nio.file.Files.write(data.resolve("rsc/trlayout/AXCELL0" + i), layout);
			java.nio.file.Files.write(data.resolve("trlayout/AXCELL0" + i), layout);
			send += "\nFORM:send(0, \"AXCELL0" + i + "\")";
			// Each copy is renamed outCelli with its own numbers, and binds row tbQ.code to the
			// TR's input and the reply's name to outCelli.
			cells += name.replace("outName\f180\f60\f350\f100", "outCell" + i + "\f" + (90 * i - 80) + "\f300\f" + (90 * i) + "\f340") + "TRINFO\fAXCELL0" + i + "\ftbQ.code=code\016outCell" + i + "=name\b";
		}
		// Two pushes for 123450, at 4321 and 4325; the assertions accept either price because the
		// order in which they arrive is not fixed.
		java.nio.file.Files.write(data.resolve("ticks.txt"), "I\t1\t15\t23\nD\t1\t123450\t090001\t4321\nD\t1\t123450\t090002\t4325\n".getBytes(TradingServer.CHARSET));
		String table = "axTable\ftbQ\f10\f260\f350\f340\f2\f1\f53\f40\f\f\f\f3\f1\f\f\f\f\f14\f100\u007fcode\f6\f120\fCode\f\f2\f3\f1\f\f\f\f\f\f2\f1\f\f2"
				+ "\u007fprice\f10\f120\fPrice\f\f2\f3\f1\f\f\f\f\f\f2\f1\f\f2\f\f\f\f23\b";
		// The record just before axRadio, the check tapped later, gets an onclick that copies
		// edCode into table row 1 and sends the four TRs. The table goes in before TRINFO, and
		// RTSINFO with the four output records is appended at the end.
		form = form.replaceFirst("\f14\f100\baxRadio", "\f14\f100\016_am_onclick_am_\ftbQ:setData(1, edCode.data)" + send + "\baxRadio").replace("TRINFO", table + "TRINFO")
				+ "RTSINFO\ftbQ.code|price\b" + cells;
		View root = startWithForm(data, "axinput", form);
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Keep|")));
		android.widget.EditText edit = find(root, android.widget.EditText.class);
		// Cleared and then appended one char at a time, as typing does, so the edit's change
		// handling runs for each digit.
		edit.setText("");
		for (char c : "123450".toCharArray())
			edit.append(String.valueOf(c));
		tap(root, "btnQuery");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).matches(".*\\|432[15] *\\|.*")));	// the output has the pushes, the table not yet
		axTable prices = find(root, axTable.class);
		// Row 2, the price row, is still null: pushes pass the table by while its code row is
		// empty.
		assertEquals(null, prices.lu_getData(2));
		// Touches the check, whose onclick fills the code row and sends the cell TRs.
		touch(root, CustomMenuStartTest.find(root, axis.form.objects.axCheck.class, ""), 5, 5);
		assertTrue(MainActivityTest.await(() -> String.valueOf(prices.lu_getData(2)).matches("432[15]")));
		for (String format : formats)
			assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("|Cell " + format)));
	}

	/**
	 * B table: a tap on a table whose map hides a row (its properties without 0x2) reaches the row drawn there, not the
	 * hidden one, with fixed row heights and with the height shared by the rows shown (auto size, sub-attribute 0x2000).
	 */
	@Test
	public void tableTapSkipsItsHiddenRow() throws Exception {
		java.nio.file.Path data = CustomMenuStartTest.serverCopy();
		// tbH's first row, Hidden, ends with 0 where the shown rows end with 2. Its onclick writes
		// the head of the tapped row to the label.
		String table = "axTable\ftbH\f10\f260\f350\f340\f2\f1\f53\f40\f\f\f\f3\f1\f\f\f\f\f14\f100\u007fnote\f6\f120\fHidden\f\f2\f3\f1\f\f\f\f\f\f2\f1\f\f0"
				+ "\u007fcode\f6\f120\fFirst\f\f2\f3\f1\f\f\f\f\f\f2\f1\f\f2\u007fprice\f10\f120\fSecond\f\f2\f3\f1\f\f\f\f\f\f2\f1\f\f2"
				+ "\016_am_onclick_am_\flbCode.text = tbH:getHead(tbH.row)\b";
		// 8193 is 0x2000 + 1, which carries the auto-size sub-attribute 0x2000.
		String auto = "axTable\ftbA\f250\f160\f350\f250\f2\f1\f53\f40\f\f\f\f3\f8193\f\f\f\f\f14\f100";
		// Rows keyed by their first letter lowercased, a, b, g and d; Beta ends with 0 and is
		// hidden.
		for (String row : new String[] {"Alpha\f\f2\f3\f1\f\f\f\f\f\f2\f1\f\f2", "Beta\f\f2\f3\f1\f\f\f\f\f\f2\f1\f\f0", "Gamma\f\f2\f3\f1\f\f\f\f\f\f2\f1\f\f2", "Delta\f\f2\f3\f1\f\f\f\f\f\f2\f1\f\f2"})
			auto += "\u007f" + row.substring(0, 1).toLowerCase() + "\f6\f60\f" + row;
		auto += "\016_am_onclick_am_\flbCode.text = tbA:getHead(tbA.row)\b";
		View root = startWithForm(data, "axinput", shipped("axinput").replace("TRINFO", table + auto + "TRINFO"));
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Keep|")));
		// (5, 5) lies in the top drawn row, which must be First, not the hidden row.
		touch(root, find(root, axTable.class).getView(), 5, 5);
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("First|")));
		// The sub-view whose outer table is tbA, found through find's this$0 lookup.
		View autoSize = ChartFormTest.first(root, v -> v instanceof axTable.subView && "tbA".equals(find(v, axTable.class).getName()));
		float third = autoSize.getHeight() / 3f;	// Alpha, Gamma and Delta shown, Beta hidden
		// Taps just either side of the row boundaries. With a height of 300, y = 98 gives Alpha,
		// 102 gives Gamma (Beta is skipped) and 202 gives Delta.
		for (Object[] tap : new Object[][] {{third - 2, "Alpha|"}, {third + 2, "Gamma|"}, {2 * third + 2, "Delta|"}}) {
			touch(root, autoSize, 5, (float) tap[0]);
			assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains((String) tap[1])));
			org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);	// a click within 300 ms of the last is not taken
		}
	}

	/**
	 * B edit: a numeric edit with commas (10 digits) closes the keypad and tells its change when all 10 digits are in, not
	 * when its shown text with the commas is 10 long (8 digits).
	 */
	@Test
	public void commaEditTellsItsChangeOnceFull() throws Exception {
		java.nio.file.Path data = CustomMenuStartTest.serverCopy();
		String form = shipped("axinput");
		// split with -1 keeps trailing empty fields, so the join below restores the record's full
		// field count.
		String[] edit = form.substring(form.indexOf("axEdit"), form.indexOf("\b", form.indexOf("axEdit"))).split("\f", -1);
		edit[1] = "edQty"; edit[3] = "260"; edit[5] = "300"; edit[6] = "10"; edit[7] = "1"; edit[12] = ""; edit[22] = "1";	// 10 digits, numeric, commas
		form = form.replace("TRINFO", String.join("\f", edit) + "\016_am_onchange_am_\flbCode.text = \"Qty \" .. edQty.data\bTRINFO");
		View root = startWithForm(data, "axinput", form);
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Keep|")));
		// The edit whose parent differs from the first edit's parent, which is the new edQty
		// rather than edCode.
		android.widget.EditText qty = (android.widget.EditText) ChartFormTest.first(root, v -> v instanceof android.widget.EditText && v.getParent() != find(root, android.widget.EditText.class).getParent());
		// Touching the edit focuses it, so the keypad is open while the digits go in.
		touch(root, qty, 5, 5);
		for (char c : "9081726354".toCharArray()) {
			qty.append(String.valueOf(c));
			// Idles after each digit so that each change, and the keypad close at the end, is
			// handled in turn.
			org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		// After 8 digits the shown text "90,817,263" is already 10 chars long. The full 10 digits
		// show as 13 chars.
		assertEquals("9,081,726,354", qty.getText().toString());
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Qty 9081726354|")));
		// Focus has left the edit, as the keypad closes on the tenth digit.
		assertTrue(!qty.hasFocus());
	}

	/** The drawn text colour of the named output. */
	private static int colour(View root, String name) {
		// Finds the output's sub-view by the name of its outer axOutput, draws it onto a bitmap of
		// its own size, and returns the paint colour of its first drawn text. createBitmap throws
		// on a zero size, so the view must already be laid out.
		View v = ChartFormTest.first(root, x -> x instanceof axOutput.subView && name.equals(ReflectionHelpers.<axOutput>getField(x, "this$0").getName()));
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		return shadowOf(canvas).getDrawnTextEvent(0).paint.getColor();
	}

	/**
	 * B output: a signed output ("+1200", up colour) that its script refreshes draws an unsigned value later in its own colour again.
	 * The form's TR in the JSON layout, whose input code no control of the form is bound to, goes and its reply fills the table.
	 * B output on a device in Vietnamese: an output with two decimals (digit 2, attribute 0x201) shows the reply's 51234 as 512.34.
	 */
	@Test
	public void refreshedOutputKeepsItsOwnColour() throws Exception {
		// The default locale is JVM-wide, so it is restored in finally even when an assertion
		// fails.
		java.util.Locale locale = java.util.Locale.getDefault();
		java.util.Locale.setDefault(new java.util.Locale("vi"));
		try {
			refreshedOutputInVietnamese();
		} finally {
			java.util.Locale.setDefault(locale);
		}
	}

	private void refreshedOutputInVietnamese() throws Exception {
		java.nio.file.Path data = CustomMenuStartTest.serverCopy();
		// The reply's code column is empty; avg 51234 is the value the two-decimal output must
		// show.
		java.nio.file.Files.write(data.resolve("tr/AXDATA01.txt"), "code\topen\thigh\tlow\tavg\n\t51200\t52800\t50100\t51234\n".getBytes(TradingServer.CHARSET));
		byte[] layout = "TR=AXDATA01\r\nFORMAT=JSON\r\nIN=code:CHAR:6\r\nOUT=open:CHAR:10,high:CHAR:10,low:CHAR:10,avg:CHAR:10\r\n".getBytes(TradingServer.CHARSET);
		java.nio.file.Files.createDirectories(data.resolve("rsc/trlayout"));
		java.nio.file.Files.write(data.resolve("rsc/trlayout/AXDATA01"), layout);
		java.nio.file.Files.write(data.resolve("trlayout/AXDATA01"), layout);
		String form = shipped("axdata");
		// After the send, outDiff is refreshed and then given the unsigned 1250.
		form = form.replace("FORM:send(0, \"AXDATA01\")", "FORM:send(0, \"AXDATA01\")\noutDiff:refresh()\noutDiff.data = \"1250\"");
		// The outPrice record, split into fields, serves as the template for outAvg.
		String[] open = form.substring(form.indexOf("axOutput\foutPrice"), form.indexOf("\b", form.indexOf("axOutput\foutPrice"))).split("\f", -1);
		open[1] = "outAvg"; open[2] = "180"; open[3] = "240"; open[4] = "350"; open[5] = "275"; open[8] = "2"; open[10] = ""; open[21] = "513";	// two decimals, commas
		// Binds the reply's avg to outAvg next to the table's low binding in TRINFO.
		form = form.replace("TRINFO", String.join("\f", open) + "\bTRINFO").replace("tbQuote.low=low", "tbQuote.low=low\foutAvg=avg");
		View root = startWithForm(data, "axdata", form);
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Form controls|")));
		find(root, axTab.class).lu_setid(2);
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("|1250|")));
		// The refreshed unsigned value must draw in the same colour as outPrice.
		assertEquals(colour(root, "outPrice"), colour(root, "outDiff"));
		assertTrue(MainActivityTest.await(() -> "51200|52800|50100".equals(find(root, axTable.class).lu_getText(1) + "|" + find(root, axTable.class).lu_getText(2) + "|" + find(root, axTable.class).lu_getText(3))));
		View v = ChartFormTest.first(root, x -> x instanceof axOutput.subView && "outAvg".equals(ReflectionHelpers.<axOutput>getField(x, "this$0").getName()));
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		// 51234 with two decimals gives 512.34. The expected text keeps '.', although the vi
		// locale's own decimal mark is a comma.
		assertEquals("512.34", shadowOf(canvas).getDrawnTextEvent(0).text);
	}

	@Test
	public void menuOpensEachControlForm() throws Exception {
		// Runs on the shipped server data, with no copy and no update.
		server = MainActivityTest.startServer(false);
		MainActivity activity = MainActivityTest.start("demo1234");
		View root = activity.getWindow().getDecorView();
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678")));

		tap(root, "btnControls");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Form controls|")));
		assertTrue(MainActivityTest.texts(root), MainActivityTest.texts(root).contains("Query|"));

		// the edit's typed code, leading zeros kept (a code is text), goes out with the button's TR and the outputs show the reply
		android.widget.EditText edit = find(root, android.widget.EditText.class);
		edit.setText("");
		for (char c : "000660".toCharArray())
			edit.append(String.valueOf(c));
		tap(root, "btnQuery");
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("SK hynix")));
		// the code is registered for real time: the price output takes the pushed ticks
		assertTrue(MainActivityTest.texts(root), MainActivityTest.await(() -> MainActivityTest.texts(root).contains("|128500|")));

		// Indexed by id - 1; slot 0 stays unused because the tabs start at id 2.
		String[] shows = {"", "71500|", "Start|", "Page 1|", "Float|"};
		for (int id = 2; id <= 5; id++) {
			find(root, axTab.class).lu_setid(id);
			String expected = shows[id - 1];
			assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains(expected)));
			org.robolectric.shadows.ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);	// the tab takes the next click after 300 ms
			if (id == 2) {	// the queried sub-form's real time goes off by its view's key, which the server takes (no error box)
				assertEquals(null, org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
			}
			if (id == 2) {	// the table shows its rows, their data from the form's onload TR; a tap on the last row's data or on a head reaches the script
				View table = find(root, axTable.class).getView();
				// The table's data comes from the onload TR, so it is awaited before the table is
				// drawn.
				assertTrue(MainActivityTest.await(() -> String.valueOf(find(root, axTable.class).lu_getText(1)).contains("70300")));
				Canvas canvas = new Canvas(Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888));
				table.draw(canvas);
				StringBuilder drawn = new StringBuilder();
				// Joins every text the table drew, in drawing order, to check heads and values
				// together.
				for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
					drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
				assertTrue(drawn.toString(), drawn.toString().contains("Open|70300|High|72100|Low|69800|"));
				// the map's own signed value draws in the up colour from the start (before any data comes)
				View diff = ChartFormTest.first(root, v -> v instanceof axOutput.subView && "+1200".equals(ReflectionHelpers.<axOutput>getField(v, "this$0").getData()));
				Canvas shown = new Canvas(Bitmap.createBitmap(diff.getWidth(), diff.getHeight(), Bitmap.Config.ARGB_8888));
				diff.draw(shown);
				assertEquals((int) AxisColor.getColor(5, 100), shadowOf(shown).getDrawnTextEvent(0).paint.getColor());
				// Near the right edge, five sixths of the way down, which is the last row's data.
				touch(root, table, table.getWidth() - 5, table.getHeight() * 5 / 6);
				assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Low 3|")));
				org.robolectric.shadows.ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
				// One sixth of the way down at the left edge, which is a head.
				touch(root, table, 5, table.getHeight() / 6);
				assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Open 4|")));
			}
			if (id == 5) {	// the web form's buttons: the float view opens and its button shuts it again; the overlay window (permission given) shuts by its own button
				// The count before opening, so the checks hold whatever float views earlier tabs
				// left in the static list.
				int before = floats();
				touch(root, CustomMenuStartTest.find(root, Void.class, "btnFloat"), 5, 5);
				assertTrue(MainActivityTest.await(() -> floats() == before + 1 && MainActivityTest.texts(lastFloat().getContentView()).contains("Close|")));
				assertTrue(lastFloat().isShowing());
				org.robolectric.shadows.ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
				touch(root, CustomMenuStartTest.find(root, Void.class, "btnFloat"), 5, 5);
				assertTrue(MainActivityTest.await(() -> floats() == before));
				// Overlay permission is granted before the Window button, which needs it to open
				// its window.
				org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
				touch(root, CustomMenuStartTest.find(root, Void.class, "btnWindow"), 5, 5);
				assertTrue(MainActivityTest.await(() -> overlay() != null && MainActivityTest.texts(overlay()).contains("Close|")));
				View window = overlay();
				// The close button is found and touched within the overlay's own root.
				touch(window, CustomMenuStartTest.find(window, Void.class, "btnWinClose"), 5, 5);
				assertTrue(MainActivityTest.await(() -> overlay() == null));
				// a float view left open shuts with its form: the menu's Input tab, tapped through the window, replaces the web form;
				// the web view's page, still loading (its loading dialog up), stops with it and its loading dialog goes
				org.robolectric.shadows.ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
				touch(root, CustomMenuStartTest.find(root, Void.class, "btnFloat"), 5, 5);
				assertTrue(MainActivityTest.await(() -> floats() == before + 1));
				android.widget.PopupWindow left = lastFloat();
				android.webkit.WebView page = find(root, android.webkit.WebView.class);
				View tabs = find(root, axTab.class).getView();
				// A tenth of the tab bar's width at half its height, which is the first tab,
				// Input.
				touch(root, tabs, tabs.getWidth() / 10f, tabs.getHeight() / 2f);
				assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Keep|")));
				assertTrue(floats() == before && !left.isShowing());
				assertTrue(shadowOf(page).wasDestroyCalled());
				assertTrue(!loading());
			}
			if (id == 3) {	// the date form's button starts its timer by script, whose ticks go into a label
				tap(root, "btnTimer");
				assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("tick 2|")));
			}
		}
	}

	/** A user whose certificate the sign-on reports revoked (tag 9 status S1) is told so, once, and not the other statuses' messages after it. */
	@Test
	public void revokedCertificateIsToldOnce() throws Exception {
		// lee's sign-on reports the certificate status S1.
		server = MainActivityTest.startServer(false, MainActivityTest.data("users.properties", "lee.password=pw\nlee.name=Lee\nlee.certificate=cn=Lee,ou=users\nlee.certificateStatus=S1\n"));
		// The stored user makes the start sign in as lee with the password given.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SETTINGS, 0).edit().putString("user", "lee").commit();
		MainActivityTest.start("pw");
		assertTrue(MainActivityTest.await(() -> !org.robolectric.shadows.ShadowDialog.getShownDialogs().isEmpty()));
		// Idles a further second so that any later status dialogs would have shown before they are
		// collected.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		java.util.List<String> told = new java.util.ArrayList<>();
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			told.add(String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()));
		// Exactly one message: the revoked status is told once, and no other status's message
		// follows.
		assertEquals(java.util.Arrays.asList("폐지"), told);
	}

	/** A form that scrolls sideways (kind 2, wider than its window) scrolls smoothly to the x its button's script asks for. */
	@Test
	public void sidewaysFormScrollsSmoothly() throws Exception {
		java.nio.file.Path data = CustomMenuStartTest.serverCopy();
		// One size in the form record goes from 360 to 720 and another field becomes 2, and the
		// button's script now scrolls instead of sending.
		String form = shipped("axinput").replaceFirst("\f540\f360\f", "\f540\f720\f").replaceFirst("\f2\f\f100\b", "\f2\f2\f100\b")
				.replace("FORM:send(0, \"AXCODE01\")", "FORM:smoothScrollX(200, true)");
		View root = startWithForm(data, "axinput", form);
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Keep|")));
		// Exact class equality skips subclasses of HorizontalScrollView.
		android.widget.HorizontalScrollView sideways = (android.widget.HorizontalScrollView) ChartFormTest.first(root, v -> v.getClass() == android.widget.HorizontalScrollView.class);
		tap(root, "btnQuery");
		// Map units are scaled by the width ratio and truncated; with a ratio of 1.5, the 200
		// becomes 300.
		int x = (int) (200 * axis.common.AxisLayout.sharedLayout().getWidthRatio());
		assertTrue(MainActivityTest.await(() -> {
			// computeScroll advances the smooth scroll on each poll, so the position reaches its
			// target over time instead of at once.
			sideways.computeScroll();
			return sideways.getScrollX() == x;
		}));
	}

	/** A named layout of the map (LAYOUT record: name,left,top,right,bottom,shown) puts a control between its edges, as the map's controls are placed. */
	@Test
	public void namedLayoutPutsAControlBetweenItsEdges() throws Exception {
		java.nio.file.Path data = CustomMenuStartTest.serverCopy();
		// The appended LAYOUT record, named low, places btnQuery between 200 and 350 across and
		// 300 and 340 down; the button's script switches to it.
		String form = shipped("axinput").replace("FORM:send(0, \"AXCODE01\")", "FORM:setLayout('low')") + "LAYOUT\flow\fbtnQuery,200,300,350,340,1\b";
		form = form.replaceFirst("\b", java.util.regex.Matcher.quoteReplacement("\016_am_onchangelayout_am_\flbCode.text = 'layout ' .. layout\b"));
		View root = startWithForm(data, "axinput", form);
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Keep|")));
		tap(root, "btnQuery");
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("layout low|")));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		float w = axis.common.AxisLayout.sharedLayout().getWidthRatio();
		// Each edge is scaled and truncated separately. With w = 1.5 that gives 525 - 300 = 225.
		assertEquals((int) (350 * w) - (int) (200 * w), find(root, axButton.class).getView().getWidth());
	}

	/** A form's triggerAndRun reaches the form of its float view: the named function runs there with its argument. */
	@Test
	public void triggerRunsTheFunctionInTheFloatViewsForm() throws Exception {
		java.nio.file.Path data = CustomMenuStartTest.serverCopy();
		java.nio.file.Files.createDirectories(data.resolve("rsc/form"));
		// The float view's axwin form gets an onSent function that writes its argument into lbWin.
		java.nio.file.Files.write(data.resolve("rsc/form/axwin"), shipped("axwin").replaceFirst("\b",
				java.util.regex.Matcher.quoteReplacement("\016_am_ondeclaration_am_\ffunction onSent(a)\n lbWin.text = \"got \" .. a\nend\b")).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		// The Window button now triggers onSent in the float view's form instead of opening a
		// window.
		View root = startWithForm(data, "axweb", shipped("axweb").replace("wmWindow:openWindow()", "FORM:triggerAndRun(1, \"lbWin\", \"Sent\", \"onSent\", \"x\")"));
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Keep|")));
		find(root, axTab.class).lu_setid(5);
		assertTrue(MainActivityTest.await(() -> MainActivityTest.texts(root).contains("Float|")));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
		int before = floats();
		touch(root, CustomMenuStartTest.find(root, Void.class, "btnFloat"), 5, 5);
		assertTrue(MainActivityTest.await(() -> floats() == before + 1 && MainActivityTest.texts(lastFloat().getContentView()).contains("Close|")));
		touch(root, CustomMenuStartTest.find(root, Void.class, "btnWindow"), 5, 5);
		// The function ran in the float view's form, since the text shows in the popup's content.
		assertTrue(MainActivityTest.texts(lastFloat().getContentView()), MainActivityTest.await(() -> MainActivityTest.texts(lastFloat().getContentView()).contains("got x|")));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(350, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(root, CustomMenuStartTest.find(root, Void.class, "btnFloat"), 5, 5);	// the float view shuts again
		assertTrue(MainActivityTest.await(() -> floats() == before));
	}
}
