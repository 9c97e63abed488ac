package app.chart.model2;

import app.chart.model.Series;
import app.chart.model.SeriesInfo;
import app.chart.model.UnitData;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The layout of one chart TR, as TrDefineLoader reads it from charttr/, bound to the chart entry it is asked
 * for; builds the request and parses the reply (FORMAT=STRUCTURE, fixed widths) into the Series' bars and
 * its day summary. Field kinds are the codes of CHART_TR_DEFINE_VALUE.
 */
public class PriceSeries {
	// IN: CODE, PERIOD; OUT: NAME, then OPEN..PREV, UPPERLIMIT, LOWERLIMIT into SeriesInfo; GRIDOUT: DATE, TIME, then OPEN..AMOUNT into bar slots 0-5,
	// PERSONAL, FOREIGN, ORGANIZATION (the investors' net buying, signed) into slots 7-9; GRID: ROWS, PAGE
	public static final int CODE = 1, PERIOD = 2, NAME = 1, DATE = 1, TIME = 2, OPEN = 3, PERSONAL = 10, ROWS = 1, PAGE = 2;
	// the grid header a request sends and a reply carries (page at 19-22, "older rows" flag at 18)
	static final int HEADER_SENT = 110, HEADER_RECEIVED = 103;
	static final Charset CHARSET = Charset.forName("MS949");

	public ArrayList<Indicator> inputs, outputs, gridOutputs, grids;
	public String trName;
	public int format;
	public String code;
	public int period;
	/** The page of the last reply. */
	public int page;

	public void bind(ChartNodeData node) {
		code = node.code;
		period = node.type;
	}

	/** The request: each input in its width, then the grid's header asking for the first or the next (older) page. */
	public byte[] request(boolean older) {
		StringBuilder sb = new StringBuilder();
		for (Indicator in : inputs)
			sb.append(pad(in.type == CODE ? code : in.type == PERIOD ? String.valueOf(period) : "", width(in)));
		String size = String.format("%02d", gridValue(PAGE));
		sb.append(pad(size + String.format("%24s", older ? "4" : "0") + String.format("%04d", older ? page : 0), HEADER_SENT));
		return sb.toString().getBytes(CHARSET);
	}

	public void update(byte[] bytes, Series series) {
		parseData(bytes, series);
	}

	/**
	 * The day's values go to the series' detail; the rows (newest first) become its bars, or go before them for an older page. A
	 * layout without prices (the investors') fills its slots of the series' bars of the same dates instead.
	 */
	public void parseData(byte[] bytes, Series series) {
		boolean prices = false;
		for (Indicator col : gridOutputs)
			prices |= col.type == OPEN;
		int pos = 0;
		SeriesInfo detail = new SeriesInfo();
		double[] day = new double[7];
		for (Indicator out : outputs) {
			String v = field(bytes, pos, width(out));
			pos += width(out);
			if (out.type == NAME)
				series.setCode(v);
			else if (out.type > NAME && out.type - 2 < day.length)
				day[out.type - 2] = number(v);
		}
		detail.a = day[0];
		detail.b = day[1];
		detail.c = day[2];
		detail.d = day[3];
		detail.h = day[4];
		detail.rangeFirst = day[5];	// the upper/lower bar: upper limit, lower limit and the close between them
		detail.rangeSecond = day[6];
		detail.rangeThird = day[3];
		if (prices) {
			series.setDetail(detail);
			series.setPeriod(period);
		}

		String header = field(bytes, pos, HEADER_RECEIVED);
		pos += HEADER_RECEIVED;
		page = (int) number(header.substring(19, 23));
		// older rows follow: the chart asks for them only while this is set
		if (prices)
			series.setShowLabel((header.charAt(18) & 2) != 0);
		int rows = (int) number(field(bytes, pos, gridValue(ROWS)));
		pos += gridValue(ROWS);

		UnitData[] bars = new UnitData[rows];
		for (int i = rows - 1; i >= 0; i--) {
			UnitData bar = new UnitData();
			bar.data = new double[10];
			for (Indicator col : gridOutputs) {
				String v = field(bytes, pos, width(col));
				pos += width(col);
				if (col.type == DATE)
					bar.date = v;
				else if (col.type == TIME)
					bar.time = v;
				else if (col.type >= PERSONAL)
					bar.data[col.type - 3] = v.startsWith("-") ? -number(v) : number(v);
				else if (col.type - 3 < bar.data.length)
					bar.data[col.type - 3] = number(v);
			}
			bars[i] = bar;
		}
		if (!prices) {
			if (series.getBars().getBarArray() != null)
				for (UnitData bar : series.getBars().getBarArray())
					for (UnitData row : bars)
						if (row.date.equals(bar.date) && bar.data.length > 9)
							System.arraycopy(row.data, 7, bar.data, 7, 3);
		} else if (page == 0 || series.getBars().getBarArray() == null) {
			series.getBars().setBarArray(bars);
			series.setConsumed(period - 365);	// a tick chart's ticks count from the load: its last candle is whole
		} else
			series.getBars().appendBars(bars, false);
	}

	private int gridValue(int type) {
		for (Indicator g : grids)
			if (g.type == type)
				return Integer.parseInt(g.value);
		return 0;
	}

	private static int width(Indicator f) {
		return Integer.parseInt(f.value);
	}

	private static String pad(String s, int width) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < width)
			sb.append(' ');
		return sb.substring(0, width);
	}

	private static String field(byte[] b, int pos, int len) {
		if (pos >= b.length)
			return "";
		return new String(b, pos, Math.min(len, b.length - pos), CHARSET).trim();
	}

	private static double number(String s) {
		s = s.trim();
		return s.length() == 0 ? 0 : Math.abs(Double.parseDouble(s));
	}
}
