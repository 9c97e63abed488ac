/*
 * Caches chart price series under a data-category key plus a request id, and routes incoming chart
 * responses to the matching series. getOrCreateSeries works out the category from the node's
 * value, visibility, title and type. It reuses or creates a PriceSeries, loads definitions only on
 * creation, and records which entry the request id points to. parseChartData later uses that id to
 * find the series and feed it bytes. onChartPropertyChange turns push records into child tree
 * nodes, and getInstance lazily creates the one shared instance.
 */
package app.stock.cache;

import android.content.Context;

import axis.common.AxisPush;

import app.chart.model2.ChartNodeData;
import app.chart.model2.IntPoint;
import app.chart.model2.PriceSeries;
import app.chart.model2.TrDefineLoader;
import app.chart.view.AxChartTrListener;
import app.chart.model.Series;
import app.chart.model.TreeNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class QuoteCache implements AxChartTrListener {
	public static final int CACHE_LIMIT = 5;
	private static QuoteCache instance;
	/**
	 * Maps a request id (node.size) to its entry key; it is overwritten whenever getOrCreateSeries
	 * is called again with the same id.
	 */
	private HashMap<Integer, String> keysByRequest = new HashMap<Integer, String>();
	/**
	 * Maps an entry key (category key plus request id) to its series; it only grows until
	 * clearCache.
	 */
	private HashMap<String, PriceSeries> entriesByKey = new HashMap<String, PriceSeries>();
	private IntPoint config;

	public static QuoteCache getInstance() {
		if (instance == null)
			instance = new QuoteCache();

		return instance;
	}

	private String buildKey(ChartNodeData node) {
		String prefix = "OOP_";
		String suffix = "";

		String title = node.title.trim();
		// Nodes with no value, or a value containing GOP, are classified by visibility and trimmed
		// title length; all others are classified by substrings of value.
		if (node.value == null || node.value.length() == 0 || node.value.contains("GOP")) {
			if (!node.visible) {
				if (title.length() == 6 || title.length() == 9)
					prefix = "OOP_STOCK_";
				else if (title.length() != 8) {
					prefix = "OOP_INDEX_";

					node.selected = true;
				}
				else {
					char head = title.charAt(0);
					if (head == '1')
						prefix = "OOP_FUTURE_";
					else if (head == '2')
						prefix = "OOP_OPTION_";
					else if (head == '3')
						prefix = "OOP_OPTION_";
					else if (head == '4')
						prefix = "OOP_FUTURE_";
				}
			}
			else {
				prefix = "OOP_ABROADINDEX_";

				node.selected = true;
			}
		}
		else {
			// Order matters: bm20109c also contains bm2010, so the exact match must come first to
			// give the investor prefix. A value matching none of the tests keeps OOP_.
			if (node.value.equals("bm20109c"))
				prefix = "STR_INVESTOR_STOCK_";
			else if (node.value.equals("bm2010c0"))
				prefix = "STR_PROGRAM_STOCK_";
			else if (node.value.contains("bm2163"))
				prefix = "STR_BROKER_STOCK_";
			else if (node.value.contains("bm2010"))
				prefix = "STR_PROGRAM_STOCK_";
			else if (node.value.contains("bm4110"))
				prefix = "STR_SECTOR_";
			else if (node.value.contains("hm4134"))
				prefix = "STR_STOCKMONEY_";

			else if (node.value.contains("sector"))
				prefix = "OOP_SECTOR_";
			else if (node.value.contains("trading"))
				prefix = "OOP_TRADINGDEVELOPMENT_";
		}

		// Type 361 gives DAY, 362 WEEK, 363 MONTH, 366 and above TICK, and everything else,
		// including 364 and 365, MINUTE. For example, no value, not visible, a 9-character title
		// and type 362 give OOP_STOCK_WEEK.
		if (node.type == 361)
			suffix += "DAY";
		else if (node.type == 362)
			suffix += "WEEK";
		else if (node.type == 363)
			suffix += "MONTH";
		else if (node.type >= 366)
			suffix += "TICK";
		else
			suffix += "MINUTE";

		return prefix + suffix;
	}

	private void setDerivedFlag(ChartNodeData node) {
		// Runs after buildKey, so a node that buildKey marked selected stays selected. Otherwise
		// the untrimmed title length decides, and exactly 8 characters gives true.
		if (!node.selected) {
			if (node.title.length() == 8)   // 선물/옵션
				node.selected = true;
			else
				node.selected = false;
		}
	}

	@Override
	public String parseChartData(int rqid, byte[] bytes, Series serial) {
		// An unregistered rqid yields a null key, which HashMap.get answers with null, so the call
		// falls through to the empty string.
		String key = keysByRequest.get(rqid);
		PriceSeries pm = entriesByKey.get(key);
		if (pm != null) {
			pm.update(bytes, serial);
			return pm.code;
		}
		else {
			return "";
		}
	}

	@Override
	public void onChartDataUpdate(int rqid, Object pushObj, Object xErrorObj) {

	}

	@Override
	public void onChartDataRemove(int rqid, Object pushObj, Object xErrorObj) {

	}

	@Override
	public void onChartPropertyChange(Object obj, TreeNode root) {
		ArrayList<AxisPush> data = (ArrayList<AxisPush>) obj;

		Calendar cal = Calendar.getInstance();
		String today = new SimpleDateFormat("yyyyMMdd").format(cal.getTime());

		// Walks the list from last to first, so children are appended in reverse of the record
		// order.
		for (int i = data.size() - 1;i>=0;--i) {
			TreeNode node = new TreeNode();
			node.name = root.name;
			node.label = today;
			// Fields 34, 23 and 32 of each record supply id, x and y. Non-numeric text makes
			// Double.parseDouble throw NumberFormatException, which leaves the children already
			// added in place.
			node.id = data.get(i).getData(34).trim();

			String x = data.get(i).getData(23).trim();
			node.x = Math.abs(Double.parseDouble(x));

			String y = data.get(i).getData(32).trim();
			node.y = Math.abs(Double.parseDouble(y));

			// The product is scaled down by a million: x 2000 and y 500 give 1.0.
			node.size = (node.x * node.y) / (1000 * 1000);

			root.children.add(node);
		}
	}

	public void clearCache() {
		// Both maps are cleared together; afterwards parseChartData returns an empty string until
		// ids are registered again.
		keysByRequest.clear();
		entriesByKey.clear();
	}

	public PriceSeries getOrCreateSeries(ChartNodeData node) {
		String key = buildKey(node);
		// each request (a view's entry) keeps its own series, whose page is that chart's
		String entryKey = key + node.size;

		// Key OOP_STOCK_DAY with size 3 gives OOP_STOCK_DAY3, so two requests in the same category
		// keep separate series.
		PriceSeries target = entriesByKey.get(entryKey);

		// Runs before either bind call, so bind always receives the node with selected already
		// settled.
		setDerivedFlag(node);

		if (target != null) {
			target.bind(node);
		}
		else {
			target = new PriceSeries();
			target.bind(node);

			// Definitions are loaded under the category key without the id, and only when the
			// series is first created.
			TrDefineLoader.getInstance().loadDefinitions(key, target);
			entriesByKey.put(entryKey, target);
		}

		// Registered for reused series as well, so a later parseChartData with this id finds the
		// entry.
		keysByRequest.put(node.size, entryKey);

		return target;
	}

	public int computeCode(IntPoint point) {
		// Column 2 and row 3 give 20 + 100 + 3 = 123.
		return point.column * 10 + 100 + point.row;
	}

	public void init(Context context) {
		TrDefineLoader.getInstance().init(context);
	}

	public void setConfig(IntPoint config) {
		this.config = config;
	}
}
