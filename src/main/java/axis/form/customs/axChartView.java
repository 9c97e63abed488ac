/*
 * Bridges the form engine and the chart. The chart's data callbacks become TR sends through post.
 * Replies come back through setData, are matched by service id to the request that asked for them,
 * and are handed on. Pushes go straight to the chart. Every request also sends a twin for the
 * investors' figures, whose reply is passed on but turns on no real time. The script's lu_ methods
 * drive view 0's first entry, and most other form calls do nothing.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.chart.draw.ChartRect;
import app.chart.model.LineStyle;
import app.chart.model.RenderOptions;
import app.chart.model2.ChartNodeData;
import app.chart.model2.IntPoint;
import app.chart.model2.PriceSeries;
import app.chart.view.ChartContainerView;
import app.stock.cache.QuoteCache;
import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

/**
 * The chart form control (axControl class axChartView, the script's method table of that name): hosts
 * app.chart's ChartContainerView with the Activity context, sends the TRs it asks for, hands their replies to
 * it through QuoteCache's parse and its pushes as ticks.
 */
public class axChartView extends AxisForm implements ChartContainerView.ChartEventListener {
	private final ChartContainerView chart;
	/**
	 * The construction rectangle; setRect does nothing, so getRect always returns it.
	 */
	private final Rect rect;
	/** The chart entry of each request by its service id (QuoteCache.computeCode of view and entry). */
	private final HashMap<Integer, RenderOptions> requests = new HashMap<Integer, RenderOptions>();
	/** The same for the investors' requests, whose replies fill the bars' investor slots and register nothing for real time. */
	private final HashMap<Integer, RenderOptions> investorRequests = new HashMap<Integer, RenderOptions>();

	public axChartView(Context context, fmProperties.foLayoutProperties prop, Rect rect) {
		super(context, prop, rect);
		this.rect = rect;
		// QuoteCache is set up before the chart, which takes it as the parser of its TR replies.
		QuoteCache.getInstance().init(context);
		chart = new ChartContainerView(context);
		chart.setAxChartTrParserListsner(QuoteCache.getInstance());
		chart.setOnAxisChartChannelListener(this);
		// in the chart's 540x923 design units: the toolbox strip on the left, the chart beside it
		chart.initChartViews(new int[] {0, 1}, new ChartRect[] {new ChartRect(60, 0, 480, 923), new ChartRect(0, 0, 60, 923)});
		chart.setIndicatorEnabled("", false);	// the saved layout, else the default one
	}

	/** Asks the server for an entry's bars: the newest page, or the page before the oldest one shown. */
	private void send(int view, int index, RenderOptions entry, boolean older) {
		send(view, index, entry, older, null);
		// the investors' net buying of the same bars (STR_INVESTOR_*; a period without that layout asks nothing)
		send(view, index + 5, entry, older, "bm20109c");
	}

	private void send(int view, int index, RenderOptions entry, boolean older, String value) {
		ChartNodeData node = new ChartNodeData();
		// The node identifies the series: the entry's title is its code and its width is the
		// period, as request sets them.
		node.code = node.title = entry.title;
		node.type = entry.width;
		node.value = value;
		IntPoint point = new IntPoint();
		point.column = view;
		// Rows count from 1, so the investors' twin (index + 5) sits at row index + 6.
		point.row = index + 1;
		// This id is the key of both maps, and setData looks replies up by it.
		node.size = QuoteCache.getInstance().computeCode(point);
		PriceSeries series = QuoteCache.getInstance().getOrCreateSeries(node);
		// Without a TR name, nothing is registered or sent.
		if (series.trName == null)
			return;
		(value == null ? requests : investorRequests).put(node.size, new RenderOptions(entry));
		byte[] data = series.request(older);

		post(134, null, node.size, series.trName, data, data.length, 0);
	}

	/** An event to the form engine: 134 sends a TR, 149 turns real time on for requests. */
	private void post(int what, Object... values) {
		Message message = new Message();
		message.what = what;
		AxisEvents.evArgs args = new AxisEvents.evArgs();
		args.m_countObj = values.length;
		args.m_obj = values;
		message.obj = args;
		OnObjectEvent(message, this);
	}

	@Override
	public void onRequestChartData(ArrayList<ArrayList<RenderOptions>> chartPropertyList) {
		// Every entry of every view asks for its newest page.
		for (int i = 0; i < chartPropertyList.size(); i++)
			for (int j = 0; j < chartPropertyList.get(i).size(); j++)
				send(i, j, chartPropertyList.get(i).get(j), false);
	}

	@Override
	public void onSendTRwithChartDataProperty(int viewManagerId, ArrayList<RenderOptions> chartPropertyList) {
		// Each of one view's entries asks for the page older than what it holds.
		for (int j = 0; j < chartPropertyList.size(); j++)
			send(viewManagerId, j, chartPropertyList.get(j), true);
	}

	@Override
	public void onViewManagerTouchwithChartDataProperty(int id, ArrayList<RenderOptions> chartDataPropertyList) {
	}

	@Override
	public void onChartSettingChange() {
	}

	@Override
	public void onIndicatorEditwithRegionIDwithIndicatoriIDwithData(int region, String indicatorName, String type, LineStyle params) {
	}

	@Override
	public void setData(byte[] element, int dataLength, int width) {
		// The width carries the service id posted with event 134; an id found in neither map is
		// dropped.
		RenderOptions entry = requests.get(width);
		if (entry == null) {
			entry = investorRequests.get(width);
			if (entry != null)
				chart.getChartDataString(width, (width - 100) / 10, Arrays.copyOf(element, dataLength), entry.title, entry.enabled);
			return;
		}
		// Arrays.copyOf trims the buffer to the reply's length before the chart parses it.
		chart.getChartDataString(width, (width - 100) / 10, Arrays.copyOf(element, dataLength), entry.title, entry.enabled);
		// real time on for the request's code
		post(149, 0, width);
	}

	@Override
	public void pushObject(String action, ArrayList<AxisPush> objlist, AxisPush tobj) {
		// A single push may come only as tobj; wrapping it lets the chart take one list either
		// way.
		if (objlist == null || objlist.isEmpty())
			objlist = new ArrayList<AxisPush>(Arrays.asList(tobj));
		chart.setChartDataObject(objlist, action.trim());
	}

	// script methods (method["axChartView"])

	public void lu_requestTR() {
		chart.resetChartSettings();
	}

	public void lu_showSetting() {
		chart.showChartSettingView();
	}

	/** Shows code in the given period (361 day, 362 week, 363 month, 365 30 s, 366+ ticks, else minutes). */
	public void lu_refreshChart(String code, String period) {
		// View 0's loaded bars are cleared first, so the new code starts empty.
		chart.clearChartDataList(0);
		request(code, period);
	}

	/** Asks for code's bars in the period (the first entry's). */
	private void request(String code, String period) {
		RenderOptions entry = new RenderOptions();
		entry.title = code.trim();
		// A period that isn't a whole number throws NumberFormatException.
		entry.width = Integer.parseInt(period.trim());
		chart.setChartProperty(0, entry);
		chart.resetChartSettings();
	}

	public boolean lu_saveChartwithFileNamewithDescription(String fileName, String description) {
		return chart.containsIndicatorData(fileName, description);
	}

	/** The compare chart (chart type 2): code's bars in the period drawn beside the shown ones. */
	public void lu_setCompareChartOptionwithRatioPriceOption(String code, String period) {
		chart.setChartType(2);
		request(code, period);
	}

	public String lu_getLastCode() {
		ArrayList<RenderOptions> list = chart.getChartDataPropertyList(0);
		// With no entry, the result is an empty string.
		return list.isEmpty() ? "" : list.get(0).title;
	}

	public String lu_getPreRealTimePeriod() {
		ArrayList<RenderOptions> list = chart.getChartDataPropertyList(0);
		// The period comes back as the entry's width in digits, such as "361".
		return list.isEmpty() ? "" : String.valueOf(list.get(0).width);
	}

	public void lu_setMultiChartNode(String node) {
		chart.setMultiChartNode(node);
	}

	public void lu_synchronizeMultiChartwithType(int index, int type) {
		chart.setChartSize(index, type);
	}

	public String lu_getMinutePeriod(int index) {
		// getTickPeriods is asked with 0 here and 366 below; an index out of range gives an empty
		// string.
		ArrayList<String> list = chart.getTickPeriods(0);
		return index >= 0 && index < list.size() ? list.get(index) : "";
	}

	public String lu_getTickPeriod(int index) {
		ArrayList<String> list = chart.getTickPeriods(366);
		return index >= 0 && index < list.size() ? list.get(index) : "";
	}

	// the rest of the form control

	@Override
	public View getView() {
		return chart;
	}

	@Override
	public Rect getRect(boolean fGlobal) {
		return rect;
	}

	@Override
	public String getData() {
		// The form data of this control is the code of view 0's first entry.
		return lu_getLastCode();
	}

	@Override
	public void refresh() {
		chart.refreshIndicator();
	}

	@Override
	public void free() {
		// Freeing clears view 0's bars.
		chart.clearChartDataList(0);
	}

	/**
	 * The chart does its own layout and drawing, so these form engine calls do nothing. The
	 * getters return fixed values: enabled, visible, zero colours and counts, and null cell data.
	 */
	@Override public void setFocus() {}
	@Override public String getGridHeader() { return null; }
	@Override public int getGridHeaderLength() { return 0; }
	@Override public void clear() {}
	@Override public void insert(int index, String element) {}
	@Override public void remove(int index) {}
	@Override public void reload() {}
	@Override public void timeout(int interval) {}
	@Override public void setAllData(String outmime) {}
	@Override public void setData(String element, boolean fRefresh) {}
	@Override public void setItemData(String element, int rowidx, int colidx, boolean fRefresh) {}
	@Override public void setGridHeader(String outmime) {}
	@Override public void setEnable(boolean isEn) {}
	@Override public void setVisible(boolean isVi) {}
	@Override public void setRect(Rect rect) {}
	@Override public void setLayout(Rect rect, boolean fGrid) {}
	@Override public void setBackColor(long color) {}
	@Override public void setTextColor(long color) {}
	@Override public void pushData(String outmime) {}
	@Override public void pushItemData(String element, int rowidx, int colidx) {}
	@Override public boolean isEnable() { return true; }
	@Override public boolean isVisible() { return true; }
	@Override public long getBackColor() { return 0; }
	@Override public long getTextColor() { return 0; }
	@Override public String getItemData(int rowidx, int colidx) { return null; }
	@Override public int getRowCount() { return 0; }
	@Override public int getColCount() { return 0; }
	@Override public int getValidRowCount() { return 0; }
	@Override public void setDomino() {}
}
