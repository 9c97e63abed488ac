/*
 * Builds axGridEx grids from a form map with fixed field positions and attaches each grid view to
 * a FrameLayout, which gives it a parent and root. The grid class is made through the same
 * reflective constructor the form factory uses. touch lays the root out and posts events whose raw
 * position is on the screen. The tests check that dragging a row's scrolled part carries its fixed
 * part and snaps both back, and that a refresh queued before an insert counts each inserted row
 * once.
 */
package axis.form.objects.grid;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import axis.common.fmProperties;
import axis.core.view.axParser;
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
	 * "name,width,head,properties" (2 shown, 0x40 sortable).
	 */
	static AxBaseGrid build(String cls, long subAttribute, String... cols) throws Exception {
		// An object record of 38 fields, all empty except those set below; f[9] is the column
		// count.
		String[] f = new String[38];
		Arrays.fill(f, "");
		f[0] = cls; f[1] = "grid"; f[4] = "300"; f[5] = "400"; f[6] = "10"; f[7] = "30"; f[9] = "" + cols.length;
		// 0xFFFF00 is written as its decimal string, 16776960.
		f[20] = "" + subAttribute; f[26] = "1"; f[27] = "30"; f[32] = "100"; f[37] = "" + 0xFFFF00;
		// The object record and every column record end with DEL; the backspace that ends the
		// object is appended at parse time.
		StringBuilder map = new StringBuilder("axForm\ftest\f480\f320\b").append(String.join("\f", f)).append('\u007f');
		for (String c : cols) {
			// A column spec needs four comma parts: "code,100,Code,2" sets name, width, head text
			// and properties, with field 1 always 10.
			String[] i = new String[18], v = c.split(",");
			Arrays.fill(i, "");
			i[0] = v[0]; i[1] = "10"; i[2] = v[1]; i[4] = v[2]; i[17] = v[3];
			map.append(String.join("\f", i)).append('\u007f');
		}
		axParser parser = new axParser(RuntimeEnvironment.getApplication());
		parser.check_version(map.append('\b').toString().getBytes("UTF-8"));
		fmProperties.foProperties p = parser.currentForm.m_object.get(0);
		AxBaseGrid grid = (AxBaseGrid) Class.forName("axis.form.objects." + p.m_className)
				.getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class)
				.newInstance(RuntimeEnvironment.getApplication(), p.m_layout, new Rect(p.m_layout.m_rect));
		// Adding the view to a FrameLayout gives it the parent and root that touch measures.
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(grid.getView());
		return grid;
	}

	/** A touch at (x, y) in v, with the raw position on the screen. */
	static void touch(View v, int action, float x, float y) {
		View root = v.getRootView();
		// The root is measured and laid out at 300x400 on every call, so the getTop values below
		// are current.
		root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 300, 400);
		float top = 0;
		// Sums each ancestor's top minus its scroll up to the root; a row at top 30 in an
		// unscrolled container gives 30.
		for (View p = v; p != root; p = (View) p.getParent()) top += p.getTop() - p.getScrollY();
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y + top, 0);
		// The event is made at the screen position, then shifted by -top so getY is local while
		// the raw position stays on screen.
		e.offsetLocation(0, -top);
		v.dispatchTouchEvent(e);
	}

	@Test
	public void theScrolledHalfOfARowIsDraggedAndSnappedBackWithItsFixedHalf() throws Exception {
		// One fixed column, so each row has a fixed view in m_arrRowMain and a scrolled view in
		// m_arrRowHor.
		axGridEx g = grid(0, "code,100,Code,2", "price,150,Price,2", "rate,150,Rate,2");
		// Tabs split columns and newlines split rows.
		g.setAllData("A\t1\t1\nB\t2\t2\nC\t3\t3\n");
		ShadowLooper.idleMainLooper();
		g.lu_setRowDragEnable(2, true);
		// Views of the second row, which rests at a top margin of 30 (index 1 × row height 30).
		View hor = g.m_arrRowHor.get(1), main = g.m_arrRowMain.get(1);
		touch(hor, MotionEvent.ACTION_DOWN, 50, 10);
		assertEquals(g.m_pContainerHorData, hor.getParent());
		touch(hor, MotionEvent.ACTION_MOVE, 50, 5);
		// While moving, the fixed part follows and leaves its resting margin.
		assertEquals(36, ((FrameLayout.LayoutParams) main.getLayoutParams()).topMargin);
		touch(hor, MotionEvent.ACTION_UP, 50, 5);
		// On release both parts are back at 30 and the row order is unchanged.
		assertEquals(30, ((FrameLayout.LayoutParams) main.getLayoutParams()).topMargin);
		assertEquals(30, ((FrameLayout.LayoutParams) hor.getLayoutParams()).topMargin);
		assertEquals("ABC", g.getItemData(0, 0) + g.getItemData(1, 0) + g.getItemData(2, 0));
	}

	/** A refresh queued before rows are inserted runs once they are in, before their views are made, and counts each row once. */
	@Test
	public void aRefreshBeforeTheRowViewsCountsTheRowsOnce() throws Exception {
		axGridEx g = grid(0, "code,100,Code,2");
		g.refresh();
		g.insert(-1, "A\nB\nC\n");
		ShadowLooper.idleMainLooper();
		// Three rows inserted, so the count is 3 rather than 6.
		assertEquals(3, g.m_nValidRowCount);
	}
}
