/*
 * Drives one list screen from its form's script. A "getList" run-method event carries a list type,
 * which is sent as the input of TR AXLIST01 through the form's OnMessage. The reply (message type
 * 1 with this TR key) is parsed into ListItemCellInfo rows, and a new grid, with a ListFooterView
 * for the type as its footer, replaces the old one on the form view. Pushed ticks (type 2) update
 * the matching rows' data and blink those rows on screen. m_rows and m_grid are shared by the
 * reply and push paths, and pushes before the first reply are ignored.
 */
package axis.custom;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.list.IntutitionistItem;
import axis.custom.list.InvestSiseItem;
import axis.custom.list.ListFooterView;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.customs.list.AxGridAdapter;
import axis.form.customs.list.HeaderFooterGridView;
import axis.form.customs.list.HeaderFooterGridViewAdapter;
import axis.form.util.ObjectUtils;

/**
 * A list screen's controller (the host of the list rows): the script's "getList" with a list type
 * (ListFooterView's 0-5) asks TR AXLIST01 for that list's rows, which show in a HeaderFooterGridView
 * over the form: an InvestSiseItem per row (kind "1": an IntutitionistItem, theme and date) and the
 * list's ListFooterView below them.
 */
public class InvestList implements piAxisFormListener {
	/**
	 * Sent with the request and matched against msg.arg2 of each reply, so only AXLIST01 replies
	 * are parsed.
	 */
	private static final int TRKEY_AXLIST01 = 1;
	private static final String TR_AXLIST01 = "AXLIST01";
	// reply row: kind 1, code 6, name 20, price 9, rate 7, foreign 12, organ 12, theme 40, date 8
	private static final int[] FIELDS = {1, 6, 20, 9, 7, 12, 12, 40, 8};

	private final Context m_context;
	private final AxisFormInterface m_Interface;
	/**
	 * Kept from the request because the reply carries no type, and the footer built with the reply
	 * needs one.
	 */
	private String m_strType = "";
	private HeaderFooterGridView m_grid = null;
	/**
	 * Rows of the latest reply; pushes update all of them, whether shown or not.
	 */
	private List<ListItemCellInfo> m_rows = new ArrayList<>();

	public InvestList(Context context, AxisFormInterface pInterface) {
		m_context = context;
		m_Interface = pInterface;
		// Becoming m_Listener and registering the three listener kinds is what routes stream,
		// run-method and push messages into onRecv.
		m_Interface.m_Listener = this;
		m_Interface.setListener("STREAM_LISTENER");
		m_Interface.setListener("RUNMETHOD_LISTENER");
		m_Interface.setListener("PUSH_LISTENER");
	}

	@Override
	public void onRecv(int msgType, Message msg) {
		if (msgType == 1 && msg.arg2 == TRKEY_AXLIST01) {
			showRows((byte[]) msg.obj);
		} else if (msgType == 2 && m_grid != null) {
			// a pushed tick of a row's code: its data takes the prices (a row shown later too), a shown row's cells blink
			AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
			// Every row with the pushed code (m_obj[0]) takes the push data (m_obj[2]), so rows
			// that share a code all update.
			for (ListItemCellInfo info : m_rows)
				if (args.m_obj[0].equals(info.getM_strRTSCode()))
					info.pushData((AxisPush) args.m_obj[2]);
			// Only the grid's current children are on screen; rows scrolled out of view show the
			// new data when getView builds them again.
			for (int i = 0; i < m_grid.getChildCount(); i++) {
				View row = m_grid.getChildAt(i);
				if (row instanceof InvestSiseItem && args.m_obj[0].equals(((InvestSiseItem) row).getRTSCode()))
					((InvestSiseItem) row).updateInfo(((InvestSiseItem) row).getInfo(), true);
				else if (row instanceof IntutitionistItem && args.m_obj[0].equals(((IntutitionistItem) row).getRTSCode()))
					((IntutitionistItem) row).updateInfo(((IntutitionistItem) row).getInfo(), true);
			}
		} else if (msgType == 4) {
			AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
			if ("getList".equals(args.m_obj[0])) {
				m_strType = ((String) args.m_obj[1]).trim();
				requestTR(TRKEY_AXLIST01, TR_AXLIST01, ObjectUtils.convertStringToNString(m_strType, 1, true).getBytes());
			}
		}
	}

	private void requestTR(int trKey, String trCode, byte[] data) {
		Message message = new Message();
		message.what = 134;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = 6;
		// Arguments in order: an empty first slot, the TR key, the TR code, the data, its length
		// and a trailing 0.
		args.m_obj = new Object[] {null, trKey, trCode, data, data.length, 0};
		message.obj = args;
		m_Interface.m_FormInterface.OnMessage(message);
	}

	private static String field(byte[] data, int start, int length) {
		// A field that runs past the end of the data reads as "", so a short reply gives empty
		// strings instead of throwing; bytes are decoded as MS949 and trimmed.
		return data.length < start + length ? "" : new String(data, start, length, Charset.forName("MS949")).trim();
	}

	private void showRows(byte[] data) {
		ArrayList<ListItemCellInfo> rows = new ArrayList<>();
		int count = 0;
		try {
			// A count that is not a number is logged and left at 0, which gives an empty list; the
			// grid and footer are still replaced.
			count = Integer.parseInt(field(data, 0, 4));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Rows follow the 4-byte count and are 115 bytes each (1+6+20+9+7+12+12+40+8), so row 2
		// starts at byte 119.
		int off = 4;
		for (int i = 0; i < count; i++) {
			String[] f = new String[FIELDS.length];
			for (int k = 0; k < FIELDS.length; k++) {
				f[k] = field(data, off, FIELDS[k]);
				// A reply shorter than count rows gives trailing rows of empty fields rather than
				// stopping early.
				off += FIELDS[k];
			}
			ListItemCellInfo info = new ListItemCellInfo();
			info.setM_nType("1".equals(f[0]) ? 1 : 0);
			info.setM_strCode(f[1]);
			// The code is also the real-time key that pushed ticks are matched by.
			info.setM_strRTSCode(f[1]);
			info.setM_strCodeName(f[2]);
			info.setM_strCurrent(f[3]);
			info.setM_strRate(f[4]);
			info.setM_strForeign(f[5]);
			info.setM_strOrgan(f[6]);
			info.setM_strTheme(f[7]);
			info.setM_strDate(f[8]);
			rows.add(info);
		}

		// Swapped in before the grid is built, so pushes handled after this match the new rows.
		m_rows = rows;
		HeaderFooterGridView.FixedViewInfo footer = new HeaderFooterGridView.FixedViewInfo();
		footer.view = new ListFooterView(m_context, m_Interface, m_strType);
		footer.viewContainer = new FrameLayout(m_context);
		footer.viewContainer.addView(footer.view);
		ViewGroup form = (ViewGroup) m_Interface.m_FormInterface.getFormView();
		// The old grid is removed so that a second reply does not stack one grid on another.
		if (m_grid != null)
			form.removeView(m_grid);
		m_grid = new HeaderFooterGridView(m_context);
		m_grid.setNumColumns(1);
		// No header views; the footer is the only fixed view, and Rows supplies the list rows.
		m_grid.setAdapter(new HeaderFooterGridViewAdapter(new ArrayList<>(), new ArrayList<>(Arrays.asList(footer)), new HashMap<>(), new Rows(rows)));
		form.addView(m_grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private class Rows extends BaseAdapter implements AxGridAdapter {
		private final List<ListItemCellInfo> rows;

		Rows(List<ListItemCellInfo> rows) {
			this.rows = rows;
		}

		public int getCount() { return rows.size(); }
		public Object getItem(int position) { return rows.get(position); }
		public long getItemId(int position) { return position; }

		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemCellInfo info = rows.get(position);
			// Type 1 rows (kind "1" in the reply) show as IntutitionistItem and all others as
			// InvestSiseItem; each call builds a new view.
			if (info.getM_nType() != 1)
				return new InvestSiseItem(m_context, info);
			IntutitionistItem row = new IntutitionistItem(m_context, info);
			row.updateInfo(info, false);	// its constructor leaves the cells empty
			return row;
		}

		/**
		 * The grid has no groups, so a child lookup returns the row at that position.
		 */
		public View getChildView(int position, View convertView, ViewGroup parent, int nGroup, int nChild) {
			return getView(position, convertView, parent);
		}

		public ItemManager getItemManager() { return null; }
		public void free() { }
	}
}
