/*
 * Part of the replacement trading server (see TradingServer): one TR layout as the app ships it under
 * trlayout/ (TR=, FORMAT=, OPTION=, IN=, OUT=), read the way axis.core.view.TrLayoutParser reads it, with
 * the request reader and the reply writer for each format that axView packs and unpacks (STRUCT/BIN
 * fixed width, TAB, FID and JSON). A FID TR with no IN/OUT takes the symbol form of the chart controls
 * (axis.custom.chart.data.ChartTRData): "sym<7f>value" inputs, bare output symbols and "?grid<7f>" + 136-byte
 * header + "col\n" columns, each ended by a tab; the reply answers each of them in order, each ended by 0x0d.
 */
package stubs.server;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses one trlayout text into IN and OUT fields, reads a request body by its format and writes a
 * reply from table rows. Replies are computed from local rows rather than live data.
 */
public class TrLayout {
	public static final int STRUCT = 1, FID = 2, TAB = 3, BIN = 4, JSON = 5;
	public static final int OPTION_LEDGER = 0x20, OPTION_LATEST = 0x40;
	static final int LEDGER_SIZE = 256, LEDGER_ECOD = 138, HEADER_SENT = 110, HEADER_RECEIVED = 103, SYMBOL_HEADER = 136;
	static final char ROW_END = 0x0d, LINE_FEED = 0x0a, COLUMN_SEP = 0x09, FIELD_SEP = 0x7f;

	/** A field: type CHAR/INT/..., length; a grid ($) or macro (@) has children and its length is the row-count width. */
	public static class Field {
		public String name, type;
		public int length;
		public List<Field> children;
	}

	/** What a request carried: the input values, the ledger, the grid headers and (FID) the wanted grid columns. */
	public static class Request {
		public final Map<String, String> values = new LinkedHashMap<>();
		public byte[] ledger;
		public final Map<String, String> headers = new LinkedHashMap<>();
		public final Map<String, List<String>> columns = new LinkedHashMap<>();
		/** The output symbols and grids of a symbol-form request, in request order. */
		public final List<String> symbols = new ArrayList<>();
		/** The values of the grid rows the reply sent (their codes are registered for real time like the request's). */
		public final java.util.Set<String> sent = new java.util.HashSet<>();
	}

	public String name, tr;
	public int format = STRUCT, options;
	public final List<Field> in = new ArrayList<>(), out = new ArrayList<>();
	private final Charset cs;

	public TrLayout(String name, String text, Charset cs) {
		this.name = this.tr = name;
		this.cs = cs;
		if (text.startsWith("\uFEFF")) text = text.substring(1);
		for (String line : text.split("\r?\n")) {
			int eq = line.indexOf('=');
			if (eq < 0) continue;
			String key = line.substring(0, eq), value = line.substring(eq + 1);
			switch (key) {
				case "TR": tr = value.trim(); break;
				case "FORMAT":
					format = value.equals("FID") ? FID : value.equals("TAB") ? TAB : value.equals("BIN") ? BIN : value.equals("JSON") ? JSON : STRUCT;
					break;
				case "OPTION":
					for (String o : value.split(",")) options |= o.equals("LEDGER") ? OPTION_LEDGER : o.equals("LATEST") ? OPTION_LATEST : 0;
					break;
				case "IN": parseFields(value, in); break;
				case "OUT": parseFields(value, out); break;
			}
		}
	}

	private static void parseFields(String value, List<Field> list) {
		if (value.trim().isEmpty()) return;
		for (String def : value.split(",")) {
			String[] c = def.split(":");
			Field f = new Field();
			if (c[0].charAt(0) == '$' || c[0].charAt(0) == '@') {
				// a grid child takes name:type:length; a macro child takes four items, the last unused
				int step = c[0].charAt(0) == '$' ? 3 : 4;
				f.name = c[0].substring(1);
				f.length = toInt(c[1]);
				f.children = new ArrayList<>();
				for (int k = step == 3 ? 2 : 3; k + 2 < c.length; k += step) {
					Field cf = new Field();
					cf.name = c[k];
					cf.type = c[k + 1];
					cf.length = toInt(c[k + 2]);
					f.children.add(cf);
				}
			} else {
				f.name = c[0];
				f.type = c.length > 1 ? c[1] : "CHAR";
				f.length = c.length > 2 ? toInt(c[2]) : -1;
			}
			list.add(f);
		}
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Reads a request body laid out by IN; null when it does not fit the layout. */
	public Request readRequest(byte[] body) {
		Request r = new Request();
		int off = 0;
		if ((options & OPTION_LEDGER) != 0 && format != JSON) {
			if (body.length < LEDGER_SIZE) return null;
			r.ledger = java.util.Arrays.copyOf(body, LEDGER_SIZE);
			off = LEDGER_SIZE;
		}
		String text = new String(body, off, body.length - off, cs);
		switch (format) {
			case TAB: return readTab(r, text);
			case FID: return readFid(r, text);
			case JSON: return readJson(r, text);
			default: return readFixed(r, body, off);
		}
	}

	private Request readFixed(Request r, byte[] b, int off) {
		for (Field f : in) {
			if (f.children == null) {
				int len = f.length < 0 ? b.length - off : f.length;
				if (off + len > b.length) return null;
				r.values.put(f.name, new String(b, off, len, cs).trim());
				off += len;
				continue;
			}
			int width = 0;
			for (Field c : f.children) width += c.length;
			if (f.length > 0 && off + f.length <= b.length && off + f.length + toInt(new String(b, off, f.length, cs)) * width > b.length)
				off += HEADER_SENT;	// a grid that sends its header (110) has it before its count
			if (f.length <= 0 || off + f.length > b.length) return null;
			int rows = toInt(new String(b, off, f.length, cs)), start = off += f.length;
			off += rows * width;
			if (off > b.length) return null;
			r.values.put(f.name, new String(b, start, off - start, cs).trim());	// the rows sent, as one value
		}
		return trailingHeaders(r, new String(b, off, b.length - off, cs));
	}

	/** Grids of the output that carry a header send it after the input fields, in layout order. */
	private Request trailingHeaders(Request r, String t) {
		for (Field f : out) {
			if (f.children == null || t.length() < HEADER_SENT) continue;
			r.headers.put(f.name, t.substring(0, HEADER_SENT));
			t = t.substring(HEADER_SENT);
		}
		return t.isEmpty() ? r : null;
	}

	private Request readTab(Request r, String t) {
		for (Field f : in) {
			if (f.children == null) {
				int p = f.length == -1 ? t.length() : t.indexOf(COLUMN_SEP);
				if (p < 0) return null;
				r.values.put(f.name, t.substring(0, p).trim());
				t = p < t.length() ? t.substring(p + 1) : "";
			} else {
				int p = t.indexOf(ROW_END);
				// Grid rows sent in a TAB request are skipped up to their first 0x0d and never
				// land in values.
				t = p < 0 ? "" : t.substring(p + 1);
			}
		}
		return trailingHeaders(r, t);
	}

	private Request readFid(Request r, String t) {
		if (in.isEmpty() && out.isEmpty()) return readSymbols(r, t);
		for (String rec : t.split(String.valueOf(ROW_END))) {
			int p = rec.indexOf(FIELD_SEP);
			if (rec.startsWith("$")) {
				// "$grid<7f>header(110)" then one line per bound column: name[<7f>value...]
				if (p < 0 || rec.length() < p + 1 + HEADER_SENT) return null;
				String grid = rec.substring(1, p);
				r.headers.put(grid, rec.substring(p + 1, p + 1 + HEADER_SENT));
				List<String> cols = new ArrayList<>();
				for (String line : rec.substring(p + 1 + HEADER_SENT).split(String.valueOf(LINE_FEED))) {
					int q = line.indexOf(FIELD_SEP);
					if (line.length() > 0) cols.add(q < 0 ? line : line.substring(0, q));
				}
				r.columns.put(grid, cols);
			} else if (p >= 0) {
				r.values.put(rec.substring(0, p), rec.substring(p + 1).trim());
			}
		}
		return r;
	}

	private static Request readSymbols(Request r, String t) {
		for (String rec : t.split(String.valueOf(COLUMN_SEP), -1)) {
			int p = rec.indexOf(FIELD_SEP);
			if (rec.startsWith("?") && p > 0 && rec.length() >= p + 1 + SYMBOL_HEADER) {
				String grid = rec.substring(1, p);
				r.headers.put(grid, rec.substring(p + 1, p + 1 + SYMBOL_HEADER));
				r.columns.put(grid, java.util.Arrays.asList(rec.substring(p + 1 + SYMBOL_HEADER).split(String.valueOf(LINE_FEED))));
				r.symbols.add(grid);
			} else if (p >= 0) r.values.put(rec.substring(0, p), rec.substring(p + 1).trim());
			else r.symbols.add(rec);
		}
		return r;
	}

	/**
	 * The symbol reply: a symbol's value from the first row; a grid as its header and one page of rows, the
	 * newest count (header [0,6)) of them, older ones after the next key (rows sent so far, [56,136)) when
	 * the next flag [50] is 2; '@' at [51] when no older rows are left, the page at [52,56). A chart grid that asks for
	 * weeks or months (kind [13] 2 or 3, axis.custom.chart.data.ChartTRData) gets the daily rows (date 302, open 029, high 030,
	 * low 031, volume 027) folded into them (candles).
	 */
	private String writeSymbols(Request r, List<Map<String, String>> all) {
		StringBuilder sb = new StringBuilder();
		for (String s : r.symbols) {
			String h = r.headers.get(s);
			if (h == null) {
				sb.append(all.get(0).getOrDefault(s, "")).append(ROW_END);
				continue;
			}
			// Week and month candles are folded here from whatever daily rows the table holds, for
			// every request of that kind.
			List<Map<String, String>> rows = h.charAt(13) == 2 || h.charAt(13) == 3 ? candles(all, h.charAt(13) == 2, "302", "029", "030", "031", "027") : all;
			boolean next = h.charAt(50) == 2;
			int sent = next ? toInt(h.substring(56)) : 0, to = Math.max(rows.size() - sent, 0), from = Math.max(to - Math.max(toInt(h.substring(0, 6)), 1), 0);
			sb.append(h, 0, 51).append(from == 0 ? '@' : ' ').append(String.format("%04d", next ? toInt(h.substring(52, 56)) + 1 : 0));
			sb.append(String.format("%-80s", from == 0 ? "" : String.valueOf(rows.size() - from)));
			for (Map<String, String> row : rows.subList(from, to)) {
				List<String> cells = new ArrayList<>();
				for (String c : r.columns.get(s)) cells.add(row.getOrDefault(c, ""));
				sb.append(String.join(String.valueOf(COLUMN_SEP), cells)).append(LINE_FEED);
			}
			sb.append(ROW_END);
		}
		return sb.toString();
	}

	/**
	 * Daily rows (oldest first) folded into weeks (Monday to Sunday) or months: the last day's row with the first day's open,
	 * the highest high, the lowest low (columns named, or null) and the summed volumes.
	 */
	static List<Map<String, String>> candles(List<Map<String, String>> days, boolean week, String date, String open, String high, String low, String... sums) {
		List<Map<String, String>> out = new ArrayList<>();
		String key = null;
		for (Map<String, String> day : days) {
			String d = day.getOrDefault(date, "").trim();
			String k = !week ? d.substring(0, Math.min(6, d.length()))
					: String.valueOf(java.time.LocalDate.parse(d, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).with(java.time.DayOfWeek.MONDAY));
			Map<String, String> row = new LinkedHashMap<>(day);
			if (k.equals(key)) {
				Map<String, String> prev = out.remove(out.size() - 1);
				row.put(open, prev.get(open));
				if (high != null) row.put(high, String.valueOf(Math.max(toLong(prev.get(high)), toLong(day.get(high)))));
				if (low != null) row.put(low, String.valueOf(Math.min(toLong(prev.get(low)), toLong(day.get(low)))));
				for (String v : sums) row.put(v, String.valueOf(toLong(prev.get(v)) + toLong(day.get(v))));
			}
			out.add(row);
			key = k;
		}
		return out;
	}

	private static long toLong(String s) {
		return s == null || s.trim().isEmpty() ? 0 : Long.parseLong(s.trim());
	}

	/**
	 * Only "key":"string" pairs are taken. Numbers, booleans, arrays and nested objects in the
	 * body are not read into values.
	 */
	private static final Pattern JSON_PAIR = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	/**
	 * The pairs are collected from the first "JSONdata" key onward, so pairs placed before that
	 * key are dropped.
	 */
	private Request readJson(Request r, String t) {
		int p = t.indexOf("\"JSONdata\"");
		if (!t.trim().startsWith("{") || p < 0) return null;
		Matcher m = JSON_PAIR.matcher(t.substring(p));
		while (m.find()) r.values.put(m.group(1), m.group(2).replace("\\\"", "\"").replace("\\\\", "\\"));
		return r;
	}

	/**
	 * Lays the reply out by OUT: flat fields from the first row, grids from all rows (one page of them
	 * when the request carried the grid's header). Each row maps a column name to its value.
	 */
	public byte[] writeReply(Request r, List<Map<String, String>> rows) {
		if (!r.symbols.isEmpty()) return writeSymbols(r, rows).getBytes(cs);
		Map<String, String> first = rows.isEmpty() ? new LinkedHashMap<>() : rows.get(0);
		StringBuilder sb = new StringBuilder();
		java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
		if (r.ledger != null) {	// the request's ledger with this server's result code (ecod "0000": done)
			byte[] ledger = r.ledger.clone();
			// The result code written into the ledger is always "0000", whatever the request held.
			TradingServer.put(ledger, LEDGER_ECOD, 4, "0000");
			os.write(ledger, 0, ledger.length);
		}
		if (format == JSON) sb.append('{');
		// the AI chart's major values (PISBGMJR) of a week or month chart (period 2 or 3) come per week or month, as its candles
		String period = (options & OPTION_LATEST) != 0 ? r.values.getOrDefault("period", "") : "";
		if (period.equals("2") || period.equals("3")) rows = candles(rows, period.equals("2"), "date", "open", null, null, "foreign");
		for (Field f : out) {
			if (f.children == null) {
				String v = first.getOrDefault(f.name, "");
				switch (format) {
					case TAB: sb.append(v).append(f.length == -1 ? "" : String.valueOf(COLUMN_SEP)); break;
					case FID: sb.append(v).append(ROW_END); break;
					case JSON: sb.append(sb.length() > 1 ? "," : "").append(quote(f.name)).append(':').append(quote(v)); break;
					default: sb.append(fixed(v, f)); break;
				}
				continue;
			}
			String header = r.headers.get(f.name);
			List<Map<String, String>> page = rows;
			String[] h = null;
			if (header != null || format == FID) {
				h = pageOf(header, rows.size(), (options & OPTION_LATEST) != 0);
				page = sorted(header, rows).subList(toInt(h[1]), toInt(h[2]));
			}
			// a fixed-width grid has its header before the row count, a TAB grid after it
			if (h != null && format != TAB) sb.append(h[0]);
			List<Field> cols = f.children;
			if (format == FID && r.columns.get(f.name) != null) {
				cols = new ArrayList<>();
				for (Field c : f.children) if (r.columns.get(f.name).contains(c.name)) cols.add(c);
			}
			if (format == JSON) {
				sb.append(sb.length() > 1 ? "," : "").append(quote(f.name)).append(":[");
				for (int i = 0; i < page.size(); i++) {
					sb.append(i > 0 ? ",{" : "{");
					for (int k = 0; k < cols.size(); k++)
						sb.append(k > 0 ? "," : "").append(quote(cols.get(k).name)).append(':').append(quote(page.get(i).getOrDefault(cols.get(k).name, "")));
					sb.append('}');
				}
				sb.append(']');
				continue;
			}
			if (format != FID && f.length > 0) sb.append(String.format("%0" + f.length + "d", page.size()));
			if (h != null && format == TAB) sb.append(h[0]);
			for (Map<String, String> row : page) {
				r.sent.addAll(row.values());
				for (Field c : cols) {
					String v = row.getOrDefault(c.name, "");
					if (format == TAB || format == FID) sb.append(v).append(COLUMN_SEP);
					else sb.append(fixed(v, c));
				}
				if (format == TAB || format == FID) sb.append(LINE_FEED);
			}
			if (format == TAB || format == FID) sb.append(ROW_END);
		}
		if (format == JSON) sb.append('}');
		byte[] b = sb.toString().getBytes(cs);
		os.write(b, 0, b.length);
		return os.toByteArray();
	}

	/**
	 * The 103-byte header of a grid reply and the rows it covers, from the 110-byte header of the request:
	 * visible rows [0,2) as the page size, key [25] (3 = previous page: the one before the first page the
	 * app holds, 4 = next page: the one after its last), page [26,30) (the last page it holds) and save
	 * [30,110) (its first page) as this server sent them, sort direction [8] and sort column [9,25) sent
	 * back; with a sort column the rows come sorted by it (sorted) and the reply's flags [18] say so
	 * (0x04). With OPTION=LATEST (the AI chart's block and major TRs) the newest row count [2,6) of them,
	 * older ones after the save key (rows sent so far) when the key is 2, and the next save key sent back
	 * while older rows are left.
	 */
	private static String[] pageOf(String h, int total, boolean latest) {
		if (h == null || h.length() < HEADER_SENT) h = String.format("%-" + HEADER_SENT + "s", "000000");
		int size = toInt(h.substring(0, 2)), key = h.charAt(25) - '0', page = toInt(h.substring(26, 30));
		if (latest) {
			int to = Math.max(total - (key == 2 ? toInt(h.substring(30)) : 0), 0), from = Math.max(to - Math.max(toInt(h.substring(2, 6)), 1), 0);
			String save = String.format("%-80s", from == 0 ? "" : String.valueOf(total - from));
			return new String[] {"0" + h.charAt(8) + h.substring(9, 25) + (from > 0 ? '2' : '0') + "0000" + save, String.valueOf(from), String.valueOf(to)};
		}
		if (size <= 0) size = Math.max(total, 1);
		int first = toInt(h.substring(30)), at = 0;	// the pages the app holds: save (its first) to page (its last)
		char insert = '0';
		if (key == 4) { at = ++page; insert = '2'; }
		else if (key == 3) { at = --first; insert = '1'; }
		else page = first = 0;
		int from = Math.min(Math.max(at, 0) * size, total), to = at < 0 ? 0 : Math.min(from + size, total);
		char more = (char) ('0' | ((page + 1) * size < total ? 2 : 0) | (first > 0 ? 1 : 0) | (sorts(h) ? 4 : 0));
		String header = "" + insert + h.charAt(8) + h.substring(9, 25) + more + String.format("%04d", page) + String.format("%-80d", Math.max(first, 0));
		return new String[] {header, String.valueOf(from), String.valueOf(to)};
	}

	/** Whether a request header names a sort column [9,25) and a direction [8], '1' ascending or '2' descending. */
	private static boolean sorts(String h) {
		return h != null && h.length() >= HEADER_SENT && !h.substring(9, 25).trim().isEmpty() && (h.charAt(8) == '1' || h.charAt(8) == '2');
	}

	/** The rows in the order the header asks for (numbers compared as numbers); the reply says the rows come sorted (0x04). */
	private static List<Map<String, String>> sorted(String h, List<Map<String, String>> rows) {
		if (!sorts(h)) return rows;
		String col = h.substring(9, 25).trim();
		List<Map<String, String>> out = new ArrayList<>(rows);
		java.util.Comparator<Map<String, String>> by = (a, b) -> {
			String x = a.getOrDefault(col, "").trim(), y = b.getOrDefault(col, "").trim();
			return x.matches("-?\\d+(\\.\\d+)?") && y.matches("-?\\d+(\\.\\d+)?") ? Double.compare(Double.parseDouble(x), Double.parseDouble(y)) : x.compareTo(y);
		};
		out.sort(h.charAt(8) == '2' ? by.reversed() : by);
		return out;
	}

	/** A value in its fixed width: text left-aligned, numbers right-aligned, cut to the width in bytes. */
	private String fixed(String v, Field f) {
		if (f.length < 0) return v;
		boolean number = f.type != null && !f.type.equals("CHAR");
		StringBuilder s = new StringBuilder(v);
		while (s.toString().getBytes(cs).length > f.length) s.setLength(s.length() - 1);
		int pad = f.length - s.toString().getBytes(cs).length;
		String spaces = " ".repeat(pad);
		return number ? spaces + s : s + spaces;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
