package axis.form.objects.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import axis.common.AxisEvents;
import axis.common.fmProperties;
import axis.core.script.axScript;
import axis.core.view.axParser;
import axis.custom.define.piAxisFormListener;
import axis.form.define.AxisForm;
import axis.form.objects.axGridEx;

/** The grids built from a form map, as the form factory builds them. */
@RunWith(RobolectricTestRunner.class)
public class AxGridExTest {
	static axGridEx grid(long subAttribute, String... cols) throws Exception {
		return (axGridEx) build("axGridEx", subAttribute, cols);
	}

	/**
	 * A grid read from a form map by axParser (rect 300x400, rows of 30, head 30, one fixed column, blink colour
	 * yellow) and built by its (Context, foLayoutProperties, Rect) constructor, as axView.applyForm does; columns
	 * "name,width,head,properties[,cell kind,combo texts,combo data]" (2 shown, 0x40 sortable).
	 */
	static AxBaseGrid build(String cls, long subAttribute, String... cols) throws Exception {
		String[] f = new String[38];
		Arrays.fill(f, "");
		f[0] = cls; f[1] = "grid"; f[4] = "300"; f[5] = "400"; f[6] = "10"; f[7] = "30"; f[9] = "" + cols.length;
		f[20] = "" + subAttribute; f[26] = "1"; f[27] = "30"; f[32] = "100"; f[37] = "" + 0xFFFF00;
		StringBuilder map = new StringBuilder("axForm\ftest\f480\f320\b").append(String.join("\f", f)).append('\u007f');
		for (String c : cols) {
			String[] i = new String[18], v = c.split(",", -1);
			Arrays.fill(i, "");
			i[0] = v[0]; i[1] = "10"; i[2] = v[1]; i[4] = v[2]; i[17] = v[3];
			if (v.length > 4) i = Arrays.copyOf(i, 38);
			if (v.length > 4) { Arrays.fill(i, 18, 38, ""); i[28] = v[4]; i[22] = v[5].replace(' ', ','); i[37] = v[6].replace(' ', ','); }
			map.append(String.join("\f", i)).append('\u007f');
		}
		axParser parser = new axParser(RuntimeEnvironment.getApplication());
		parser.check_version(map.append('\b').toString().getBytes("UTF-8"));
		fmProperties.foProperties p = parser.currentForm.m_object.get(0);
		AxBaseGrid grid = (AxBaseGrid) Class.forName("axis.form.objects." + p.m_className)
				.getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class)
				.newInstance(RuntimeEnvironment.getApplication(), p.m_layout, new Rect(p.m_layout.m_rect));
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(grid.getView());
		return grid;
	}

	@Test
	public void rowsFromTheServerReplyFillTheGrid() throws Exception {
		axGridEx g = grid(0, "code,100,Code,2", "price,100,Price,2", "rate,100,Rate,2");
		g.setAllData("A\t100\t1.0\nB\t200\t2.0\n");
		ShadowLooper.idleMainLooper();
		assertEquals(2, g.getValidRowCount());
		assertEquals("200", g.getItemData(1, 1));
		assertEquals(2, g.m_arrRowMain.size());
	}

	@Test
	public void realTimePushUpdatesTheCellAndBlinksItOnce() throws Exception {
		axGridEx g = grid(0x10000, "code,100,Code,2", "price,100,Price,2");
		g.setAllData("A\t100\n");
		g.lu_setrtsBlink(true);
		ShadowLooper.idleMainLooper();
		int back = g.m_arrGridInfo.get(0)[1].nBackColor;
		g.pushItemData("105", 0, 1);
		assertEquals("105", g.getItemData(0, 1));
		assertEquals(0xFFFFFF00, g.m_arrGridInfo.get(0)[1].nBackColor);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(back, g.m_arrGridInfo.get(0)[1].nBackColor);
	}

	/** A touch at (x, y) in v, with the raw position on the screen. */
	static void touch(View v, int action, float x, float y) {
		View root = v.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 300, 400);
		float top = 0;
		for (View p = v; p != root; p = (View) p.getParent()) top += p.getTop() - p.getScrollY();
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y + top, 0);
		e.offsetLocation(0, -top);
		v.dispatchTouchEvent(e);
	}

	@Test
	public void headerTapSortsTheSortableColumnLocallyAndTogglesTheOrder() throws Exception {
		axGridEx g = grid(0, "code,100,Code,2", "price,100,Price," + 0x42);
		g.setAllData("A\t100\nB\t300\nC\t200\n");
		ShadowLooper.idleMainLooper();
		for (String order : new String[] {"ACB", "BCA"}) {
			touch(g.getView(), MotionEvent.ACTION_DOWN, 150, 10);
			touch(g.getView(), MotionEvent.ACTION_UP, 150, 10);
			ShadowLooper.idleMainLooper();
			assertEquals(order, g.getItemData(0, 0) + g.getItemData(1, 0) + g.getItemData(2, 0));
		}
		touch(g.getView(), MotionEvent.ACTION_DOWN, 50, 10);
		touch(g.getView(), MotionEvent.ACTION_UP, 50, 10);
		assertEquals("B", g.getItemData(0, 0));
	}

	@Test
	public void aDragEnabledRowIsDraggedToItsDropPlace() throws Exception {
		axGridEx g = grid(0, "code,100,Code,2", "price,100,Price,2");
		g.setAllData("A\t1\nB\t2\nC\t3\nD\t4\nE\t5\nF\t6\n");
		ShadowLooper.idleMainLooper();
		g.lu_setRowDragEnable(1, true);
		View row = g.m_arrRowMain.get(0);
		touch(row, MotionEvent.ACTION_DOWN, 50, 10);
		touch(row, MotionEvent.ACTION_MOVE, 50, 110);
		touch(row, MotionEvent.ACTION_UP, 50, 110);
		ShadowLooper.idleMainLooper();
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < 6; i++) order.append(g.getItemData(i, 0));
		assertEquals("BCDEAF", order.toString());
		assertEquals(4, g.m_arrRowMain.indexOf(row));
		assertEquals(120, ((FrameLayout.LayoutParams) row.getLayoutParams()).topMargin);
	}

	@Test
	public void aHeadDraggedColumnTakesItsCellsToTheDropPlace() throws Exception {
		axGridEx g = grid(0x8000, "code,100,Code,2", "price,100,Price,2", "rate,100,Rate,2");
		g.setAllData("A\t1\t1.0\nB\t2\t2.0\n");
		ShadowLooper.idleMainLooper();
		touch(g.getView(), MotionEvent.ACTION_DOWN, 50, 10);
		touch(g.getView(), MotionEvent.ACTION_MOVE, 250, 10);
		touch(g.getView(), MotionEvent.ACTION_UP, 250, 10);
		assertEquals("code", g.m_arrColumnInfo[2].prop.m_name);
		assertEquals("1B", g.getItemData(0, 0) + g.getItemData(1, 2));
	}

	@Test
	public void theScrolledHalfOfARowIsDraggedAndSnappedBackWithItsFixedHalf() throws Exception {
		axGridEx g = grid(0, "code,100,Code,2", "price,150,Price,2", "rate,150,Rate,2");
		g.setAllData("A\t1\t1\nB\t2\t2\nC\t3\t3\n");
		ShadowLooper.idleMainLooper();
		g.lu_setRowDragEnable(2, true);
		View hor = g.m_arrRowHor.get(1), main = g.m_arrRowMain.get(1);
		touch(hor, MotionEvent.ACTION_DOWN, 50, 10);
		assertEquals(g.m_pContainerHorData, hor.getParent());
		touch(hor, MotionEvent.ACTION_MOVE, 50, 5);
		assertEquals(36, ((FrameLayout.LayoutParams) main.getLayoutParams()).topMargin);
		touch(hor, MotionEvent.ACTION_UP, 50, 5);
		assertEquals(30, ((FrameLayout.LayoutParams) main.getLayoutParams()).topMargin);
		assertEquals(30, ((FrameLayout.LayoutParams) hor.getLayoutParams()).topMargin);
		assertEquals("ABC", g.getItemData(0, 0) + g.getItemData(1, 0) + g.getItemData(2, 0));
	}

	@Test
	public void aFormScriptReadsAndSetsTheGridsProperties() throws Exception {
		axGridEx g = grid(0, "code,100,Code,2");
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
		axScript script = new axScript(RuntimeEnvironment.getApplication(), "axis");
		script.loadScript();
		script.bindObject(g, "G");
		script.runScript("G.rtsBlink = G.realtm == 2\nG.enable = false");
		script.release();
		assertTrue(g.lu_getrtsBlink());
		assertFalse(g.isEnable());
	}

	@Test
	public void aSubFormOpensUnderTheTappedRowAndClosesWhenItSaysSo() throws Exception {
		axGridEx g = grid(0, "code,100,Code,2");
		List<String> host = new ArrayList<>();
		piAxisFormListener[] sub = new piAxisFormListener[1];
		g.setOnObjectEventListener(new AxisForm.OnObjectEventListener() {
			public Message OnObject(Message msg, Object obj) {
				if (msg.what == 150) sub[0] = (piAxisFormListener) msg.obj;
				return null;
			}
			public int createView(Rect size, ViewGroup obj) { host.add("create " + size.top); return 7; }
			public void closeView(int type, ViewGroup view) { host.add("close " + type); }
			public boolean attachForm(int type, String body) { host.add("attach " + type + " " + body); return true; }
			public Object getObject(String name) { return null; }
			public boolean getWait() { return false; }
		});
		g.setAllData("A\nB\nC\n");
		ShadowLooper.idleMainLooper();
		View row = g.m_arrRowMain.get(0);
		touch(row, MotionEvent.ACTION_DOWN, 50, 10);
		touch(row, MotionEvent.ACTION_UP, 50, 10);
		g.lu_appendView("SUB", 0, 0, 300, 50);
		ShadowLooper.idleMainLooper();
		assertEquals("[create 30, attach 7 SUB]", host.toString());
		assertEquals(80, ((FrameLayout.LayoutParams) g.m_arrRowMain.get(1).getLayoutParams()).topMargin);

		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_obj = new Object[] {0, "closeView"};
		Message close = new Message();
		close.obj = args;
		sub[0].onRecv(0, close);
		ShadowLooper.idleMainLooper();
		assertEquals("close 7", host.get(2));
		assertEquals(30, ((FrameLayout.LayoutParams) g.m_arrRowMain.get(1).getLayoutParams()).topMargin);
	}

	@Test
	public void theSimpleGridFillsFromDataAndSortsOnAHeaderTap() throws Exception {
		AxBaseGrid g = build("axGrid", 0, "code,100,Code,2", "price,100,Price," + 0x42);
		g.setAllData("A\t100\nB\t300\nC\t200\n");
		ShadowLooper.idleMainLooper();
		assertEquals(3, g.getValidRowCount());
		assertEquals(3, g.m_arrRowMain.size());
		for (String order : new String[] {"ACB", "BCA"}) {
			touch(g.getView(), MotionEvent.ACTION_DOWN, 150, 10);
			touch(g.getView(), MotionEvent.ACTION_UP, 150, 10);
			ShadowLooper.idleMainLooper();
			assertEquals(order, g.getItemData(0, 0) + g.getItemData(1, 0) + g.getItemData(2, 0));
		}
	}

	@Test
	public void aCheckCellTogglesOnATapAndAComboCellTakesThePickedItem() throws Exception {
		axGridEx g = grid(0, "check,100,Chk,2,1,,", "side,100,Side,2,2,Buy Sell,01 02");
		g.setAllData("0\t01\n");
		ShadowLooper.idleMainLooper();
		View row = g.m_arrRowMain.get(0);
		touch(row, MotionEvent.ACTION_DOWN, 50, 10);
		touch(row, MotionEvent.ACTION_UP, 50, 10);
		assertTrue(g.m_arrGridInfo.get(0)[0].bCheck);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		touch(row, MotionEvent.ACTION_DOWN, 150, 10);
		touch(row, MotionEvent.ACTION_UP, 150, 10);
		ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
		View items = dialog;
		while (!(items instanceof ScrollView)) items = ((ViewGroup) items).getChildAt(((ViewGroup) items).getChildCount() - 1);
		items = ((ScrollView) items).getChildAt(0);
		items.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 45, 0));
		items.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 45, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("02", g.getItemData(0, 1));
	}
}
