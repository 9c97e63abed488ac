package axis.form.customs.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.config.storage.view.KeyedView;

/** A grid of header, items, a child row under item 0 and footer: the child row gets its view from the adapter, the header its data (items and footer: CustomsTest.listRowsComeFromTheTr). */
@RunWith(RobolectricTestRunner.class)
public class HeaderFooterGridViewAdapterTest {
	static class Header extends TextView implements KeyedView {
		int key;
		Header(Context c) { super(c); }
		public int getViewKey() { return key; }
		public void reset() { setText(""); }
		public void load() { key = 7; }
		public void sendEvent(String event, Object data) { setText(event + "=" + data); }
	}

	static class Items extends BaseAdapter implements AxGridAdapter {
		public int getCount() { return 2; }
		public Object getItem(int position) { return position; }
		public long getItemId(int position) { return position; }
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView v = new TextView(parent.getContext());
			v.setText("item" + position);
			return v;
		}
		public View getChildView(int position, View convertView, ViewGroup parent, int nGroup, int nChild) {
			TextView v = new TextView(parent.getContext());
			v.setText("child" + nGroup + "." + nChild);
			return v;
		}
		public ItemManager getItemManager() { return (g, c) -> new AxListItemInfo("head" + g + c); }
		public void free() { }
	}

	static HeaderFooterGridView.FixedViewInfo row(View v) {
		HeaderFooterGridView.FixedViewInfo info = new HeaderFooterGridView.FixedViewInfo();
		info.view = v;
		info.viewContainer = new FrameLayout(v.getContext());
		info.viewContainer.addView(v);
		return info;
	}

	@Test
	public void childRowAndHeaderData() {
		Context c = RuntimeEnvironment.getApplication();
		Header header = new Header(c);
		HeaderFooterGridView.FixedViewInfo head = row(header), foot = row(new TextView(c));
		HashMap<Integer, ArrayList<Integer>> children = new HashMap<>();
		children.put(0, new ArrayList<>(Arrays.asList(0, 2, 1, 1)));
		HeaderFooterGridView grid = new HeaderFooterGridView(c);
		grid.setNumColumns(1);
		grid.setAdapter(new HeaderFooterGridViewAdapter(new ArrayList<>(Arrays.asList(head)), new ArrayList<>(Arrays.asList(foot)), children, new Items()));
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);

		assertEquals(5, grid.getChildCount());
		assertSame(head.viewContainer, grid.getChildAt(0));
		assertEquals("lc_setData=head01", header.getText().toString());
		assertEquals("child0.2", ((TextView) grid.getChildAt(2)).getText().toString());
	}
}
