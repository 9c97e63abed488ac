/*
 * Replacement for the trading server that the app's session code talks to (axis.session.socket,
 * axis.core.wizard); the real server can't be had here. It speaks the client's own protocol, worked out
 * from that code, and computes every reply from the request and the data files in a folder (stubs/server):
 * - frames: FE FE, code, channel, flags, two spaces, 5-digit length; handshake (5), ping (4) sent every
 *   pingMillis, ACK (2) when a frame asks for it, NAK (3) for a bad BCC or an unknown code, chunks (flag
 *   0x08), zlib-compressed chunks (flag 0x02) and a BCC byte (flag 0x04);
 * - channel 1: 24-byte message headers; logon MTSLOGON (0x82) checked against users.properties and answered
 *   with the 418-byte sign-on record and its tag blocks; TR requests (0x20, 0x22, 0x26) answered from
 *   tr/<TR>.txt laid out by the TR's trlayout (the device sign-on PIBOGLGN and the user info PIBOGUSR from the
 *   user's entries); errors (0x99)
 *   and notices (0x90) for bad requests;
 * - real time: symbols that a request names are registered (0x50 on, 0x51 off) and pushed on channel 8 as
 *   'I' (field ids) and 'D' (row) blocks from ticks.txt;
 * - channel 2: the infoRSC index and the files of rsc/ in 150-byte records.
 * Start: java -cp target/classes stubs.server.TradingServer <port|0> [data folder] [trlayout folder]
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Serves the client protocol from files in a data folder: frames, logon, TR replies, real-time
 * pushes and resources. It never reaches a market or account system, so every answer comes from
 * those files.
 */
public class TradingServer implements Closeable {
	public static final Charset CHARSET = Charset.forName("MS949");
	// frame codes and flags (axis.session.socket.AxisSocketThread)
	static final byte DATA = 1, ACK = 2, NAK = 3, PING = 4, HANDSHAKE = 5;
	static final int F_ACK = 0x01, F_ZIP = 0x02, F_BCC = 0x04, F_MORE = 0x08, F_SET = 0x20;
	static final int CHUNK = 16384 - 40, COMPRESS_THRESHOLD = 4096, MAX_FRAME = 32768;
	// message kinds (axis.common.AxisStream)
	static final int TR = 0x20, TAB = 0x22, CTRL = 0x26, RTS_ON = 0x50, RTS_OFF = 0x51, RTS_ALL = 0x5F;
	static final int ENC = 0x80, XCA = 0x81, SIGN = 0x82, NOTICE = 0x90, ERR = 0x99;
	static final int STAT_ENC = 0x02, STAT_MORE = 0x08, STAT_AUX = 0x80, AUXS_RTS_OFF = 0x04, AUXS_CA = 0x08, AUXS_CAFULL = 0x02, PART = 32000;
	static final int RECORD = 150, RSC_CHUNK = 4096;

	private final File dataDir, layoutDir;
	private int port;
	private ServerSocket server;
	private ScheduledExecutorService timer;
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	private final Map<String, Long> lastLogon = new ConcurrentHashMap<>();
	private int connCount;
	/** How often each connection gets a ping and a real-time row. */
	public long pingMillis = 20000, tickMillis = 500;

	public TradingServer(File dataDir, File layoutDir, int port) {
		this.dataDir = dataDir;
		this.layoutDir = layoutDir;
		this.port = port;
	}

	/** Listens on 127.0.0.1 and returns the port (a free one when the port given was 0). */
	public int start() throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		port = server.getLocalPort();
		timer = Executors.newScheduledThreadPool(1, r -> {
			Thread t = new Thread(r, "trading-server-timer");
			t.setDaemon(true);
			return t;
		});
		// Pings go to every connection on a fixed timer, whether or not the client has been
		// silent.
		timer.scheduleAtFixedRate(() -> conns.forEach(c -> c.frame(PING, c.channel, F_SET, new byte[0], 0, 0)),
				pingMillis, pingMillis, TimeUnit.MILLISECONDS);
		timer.scheduleAtFixedRate(() -> conns.forEach(Conn::tick), tickMillis, tickMillis, TimeUnit.MILLISECONDS);
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Conn c = new Conn(server.accept(), ++connCount);
					conns.add(c);
					Thread t = new Thread(c, "conn-" + c.number);
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					break;
				}
			}
		}, "trading-server");
		accept.setDaemon(true);
		accept.start();
		return port;
	}

	@Override
	public void close() throws IOException {
		if (timer != null) timer.shutdownNow();
		if (server != null) server.close();
		for (Conn c : conns) c.socket.close();
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		TradingServer s = new TradingServer(new File(args.length > 1 ? args[1] : "stubs/server"),
				new File(args.length > 2 ? args[2] : "src/main/assets/trlayout"), args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("TradingServer listening on 127.0.0.1:" + s.start());
		Thread.currentThread().join(); // its threads are daemons: serve until killed
	}

	/** One client socket: channel 1 (session) or 2 (resources), as its handshake says. */
	class Conn implements Runnable {
		final Socket socket;
		final int number;
		OutputStream out;
		int channel = 1;
		String user;
		boolean encrypt, keyed, certified;	// the user's sign-on asks for the KS key exchange (flag 0x01); the exchange is done
		final ByteArrayOutputStream chunks = new ByteArrayOutputStream();
		final Map<Integer, Set<String>> registered = new ConcurrentHashMap<>();
		final Map<String, Set<String>> commandSymbols = new HashMap<>();
		final Set<Integer> listsSent = new HashSet<>();
		int tickCursor;

		Conn(Socket socket, int number) throws IOException {
			this.socket = socket;
			this.number = number;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				byte[] h = new byte[12];
				while (true) {
					in.readFully(h);
					int len = TrLayout.toInt(new String(h, 7, 5, StandardCharsets.US_ASCII));
					if (h[0] != (byte) 0xFE || h[1] != (byte) 0xFE || len > MAX_FRAME) {
						frame(NAK, channel, F_SET, new byte[0], 0, 0);
						break;
					}
					byte[] data = new byte[len];
					in.readFully(data);
					int flags = h[4];
					if ((flags & F_BCC) != 0 && (in.readByte() != bcc(data, len))) {
						frame(NAK, h[3], F_SET, new byte[0], 0, 0);
						continue;
					}
					switch (h[2]) {
						case HANDSHAKE: channel = h[3]; break;
						case PING: case ACK: break;
						case NAK: System.err.println("TradingServer: NAK from client " + number); break;
						case DATA: onData(h[3], flags, data); break;
						default: frame(NAK, h[3], F_SET, new byte[0], 0, 0); break;
					}
				}
			} catch (IOException | DataFormatException e) {
				// the client closed the socket, or sent what can't be read
			} finally {
				conns.remove(this);
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}

		private void onData(int ch, int flags, byte[] data) throws IOException, DataFormatException {
			if ((flags & F_ACK) != 0) frame(ACK, ch, F_SET, new byte[0], 0, 0);
			if ((flags & F_ZIP) != 0) {
				Inflater inf = new Inflater();
				inf.setInput(data);
				byte[] buf = new byte[CHUNK];
				int n = inf.inflate(buf);
				inf.end();
				data = Arrays.copyOf(buf, n);
			}
			chunks.write(data);
			if ((flags & F_MORE) != 0) return;
			byte[] msg = chunks.toByteArray();
			chunks.reset();
			if (ch == 2) onResource(msg);
			else onSession(msg);
		}

		synchronized boolean frame(int code, int ch, int flags, byte[] data, int off, int len) {
			byte[] f = new byte[12 + len + ((flags & F_BCC) != 0 ? 1 : 0)];
			f[0] = f[1] = (byte) 0xFE;
			f[2] = (byte) code;
			f[3] = (byte) ch;
			f[4] = (byte) flags;
			f[5] = f[6] = ' ';
			System.arraycopy(String.format("%05d", len).getBytes(StandardCharsets.US_ASCII), 0, f, 7, 5);
			System.arraycopy(data, off, f, 12, len);
			if ((flags & F_BCC) != 0) f[12 + len] = bcc(f, 12, len);
			try {
				out.write(f);
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		/** Sends a message in chunks as the client does: chunks over 4 KB compressed off channel 2, a BCC on each. */
		synchronized void send(int ch, byte[] msg) {
			for (int pos = 0; pos < msg.length || pos == 0; ) {
				int n = Math.min(CHUNK, msg.length - pos);
				int flags = F_SET | F_BCC | (pos + n < msg.length ? F_MORE : 0);
				byte[] chunk = Arrays.copyOfRange(msg, pos, pos + n);
				if (ch != 2 && n > COMPRESS_THRESHOLD) {
					Deflater d = new Deflater();
					d.setInput(chunk);
					d.finish();
					byte[] z = new byte[n + 64];
					int zn = d.deflate(z);
					boolean done = d.finished();
					d.end();
					if (done && zn <= n) {
						chunk = Arrays.copyOf(z, zn);
						flags |= F_ZIP;
					}
				}
				frame(DATA, ch, flags, chunk, 0, chunk.length);
				pos += n;
				if (n == 0) break;
			}
		}

		// ---- channel 1: session messages ----

		private void onSession(byte[] msg) {
			for (int off = 0; off + 24 <= msg.length; ) {
				int len = TrLayout.toInt(new String(msg, off + 19, 5, StandardCharsets.US_ASCII));
				if (off + 24 + len > msg.length) {
					notice(msg, off, "message length " + len + " runs past the frame");
					return;
				}
				byte[] head = Arrays.copyOfRange(msg, off, off + 24);
				byte[] body = Arrays.copyOfRange(msg, off + 24, off + 24 + len);
				onMessage(head, body);
				off += 24 + len;
			}
		}

		private void onMessage(byte[] head, byte[] body) {
			int kind = head[0] & 0xff;
			if (kind == SIGN) {
				logon(head, body);
				return;
			}
			if (kind == ENC && user != null && encrypt) {
				// the KS stand-in's plain scheme: any key of the server's completes the exchange (unit 1), bodies stay as they are
				keyed = true;
				head[4] = 1;
				byte[] key = new byte[16];
				new java.security.SecureRandom().nextBytes(key);
				reply(head, ENC, 0, key);
				return;
			}
			if (kind == XCA && user != null && load("users.properties").getProperty(user + ".certificate") != null) {
				// the certificate's signature ("key\t" + it) of "user(name)", plain as the KS stand-in signs: unit 1 goes on, 3 is done
				String signed = new String(body, CHARSET), name = load("users.properties").getProperty(user + ".name", user);
				boolean ok = certified || signed.equals("key\t" + user + "(" + name + ")");
				head[4] = (byte) (certified ? 3 : ok ? 1 : 2);
				certified = ok;
				reply(head, XCA, 0, ok ? new byte[0] : text("the signature does not match"));
				return;
			}
			if (kind == ENC || kind == XCA) {
				// no key exchange or certificate here: unit 2 carries the error text
				head[4] = 2;
				reply(head, kind, 0, text("key exchange and certificates are not available"));
				return;
			}
			if (kind == RTS_ALL) return; // the client's real-time switch needs no answer
			if (user == null) {
				notice(head, 0, "log on first (MTSLOGON)");
				return;
			}
			if ((head[1] & STAT_ENC) != 0 && !keyed) {
				error(head, "encrypted messages need the key exchange first");
				return;
			}
			switch (kind) {
				case TR: case TAB: case CTRL: transaction(head, body); break;
				case RTS_ON: case RTS_OFF: realtime(head, body, kind == RTS_ON); break;
				default: error(head, String.format("unknown message kind 0x%02X", kind)); break;
			}
		}

		private void logon(byte[] head, byte[] body) {
			String id = field(body, 0, 12), password = body.length > 12 ? field(body, 12, body.length - 12) : "";
			Properties users = load("users.properties");
			String stored = users.getProperty(id + ".password");
			String guide;
			byte[] sign = new byte[418];
			ByteArrayOutputStream tags = new ByteArrayOutputStream();
			// The password is compared as plain text with the user's .password entry in
			// users.properties.
			if (id.isEmpty() || stored == null || !stored.equals(password)) {
				sign[0] = 3;
				guide = stored == null ? "unknown user " + id : "wrong password for " + id;
				user = null;
			} else {
				sign[0] = 1;
				user = id;
				encrypt = "1".equals(users.getProperty(id + ".encrypt"));
				keyed = false;
				certified = false;
				String dn = users.getProperty(id + ".certificate");
				sign[19] = (byte) ((encrypt ? 0x01 : 0) | (dn != null ? 0x08 : 0));
				String name = users.getProperty(id + ".name", id);
				Date now = new Date();
				Long last = lastLogon.put(id, now.getTime());
				Date before = new Date(last == null ? now.getTime() : last);
				String today = new SimpleDateFormat("yyyyMMdd").format(now);
				put(sign, 11, 8, String.format("T%07d", number));
				put(sign, 29, 12, id);
				put(sign, 41, 20, name);
				// A user with no .timeout entry gets 30.
				put(sign, 73, 3, String.format("%03d", TrLayout.toInt(users.getProperty(id + ".timeout", "30"))));
				put(sign, 152, 10, users.getProperty(id + ".service", ""));
				// infox: tab-separated, in the order axis.services.login.axLogin reads it
				String[] info = {"commKind", "media", "dept", "deptName", "svrNo", "method", "idNo", "grade", "date", "today",
						"lmedia", "ldate", "ltime", "check", "popup", "member", "beforedate", "-", "severNumber"};
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < info.length; i++) {
					String key = info[i];
					String v = users.getProperty(id + "." + key);
					if (v == null) v = key.equals("date") || key.equals("today") ? today : key.equals("ldate") || key.equals("beforedate")
							? new SimpleDateFormat("yyyyMMdd").format(before) : key.equals("ltime") ? new SimpleDateFormat("HHmmss").format(before) : "";
					sb.append(i > 0 ? "\t" : "").append(v);
				}
				put(sign, 162, 256, sb.toString());
				guide = name + " logged on " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
				tagBlock(tags, 1, users, id + ".tag.");
				tagBlock(tags, 2, users, id + ".value.");
				if (dn != null) {	// tag 9: the certificate's status (0 valid, or certificateStatus: S1 revoked ... S20) and DN
					byte[] b = text(users.getProperty(id + ".certificateStatus", "0") + "\t" + dn);
					tags.write(9);
					tags.write(b.length);
					tags.write(b, 0, b.length);
				}
			}
			put(sign, 82, 70, guide);
			byte[] t = tags.toByteArray();
			byte[] reply = Arrays.copyOf(sign, 418 + t.length);
			System.arraycopy(t, 0, reply, 418, t.length);
			reply(head, SIGN, 0, reply);
		}

		/** Tag block kind (1 account tags, 2 values): kind, count, then "name\tvalue\0" entries. */
		private void tagBlock(ByteArrayOutputStream os, int kind, Properties p, String prefix) {
			List<String> names = new ArrayList<>();
			for (String k : p.stringPropertyNames()) if (k.startsWith(prefix)) names.add(k);
			if (names.isEmpty()) return;
			names.sort(null);
			os.write(kind);
			os.write(names.size());
			for (String k : names) {
				byte[] b = (k.substring(prefix.length()) + "\t" + p.getProperty(k)).getBytes(CHARSET);
				os.write(b, 0, b.length);
				os.write(0);
			}
		}

		private void transaction(byte[] head, byte[] body) {
			String trx = field(head, 11, 8);
			if ((head[2] & (AUXS_CA | AUXS_CAFULL)) == AUXS_CA && certified) {	// the signature after the data: as the KS stand-in signs, the data again
				int n = body.length / 2;
				if (!Arrays.equals(Arrays.copyOf(body, n), Arrays.copyOfRange(body, n, body.length))) {
					error(head, "the signature of TR " + trx + " does not match");
					return;
				}
				body = Arrays.copyOf(body, n);
			}
			TrLayout layout = findLayout(trx, head, body);
			if (layout == null) {
				error(head, "no layout for TR " + trx);
				return;
			}
			TrLayout.Request req = layout.readRequest(body);
			if (req == null) {
				error(head, "request does not fit the layout of TR " + trx);
				return;
			}
			File file = new File(dataDir, "tr/" + layout.tr + ".txt");
			boolean signOn = layout.tr.equals("PIBOGLGN") || layout.tr.equals("PIBOGUSR");	// the device sign-on and the user info: from the request and the user
			if (!signOn && !file.isFile()) {
				error(head, "no data for TR " + trx);
				return;
			}
			List<Map<String, String>> rows = signOn ? signOn(req.values) : select(readTable(file), req.values);
			// a list TR (its reply grids only) with no rows answers an empty list, as the app takes a count of 0
			if (rows.isEmpty() && (layout.out.isEmpty() || layout.out.stream().anyMatch(f -> f.children == null))) {
				error(head, "nothing found for TR " + trx + " " + req.values.values());
				return;
			}
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			data.writeBytes(layout.writeReply(req, rows));
			// the device sign-on's text after its result goes as ConnectionController.handleLoginResponse reads it: in UTF-8 after B, else in the fields' MS949
			if (layout.tr.equals("PIBOGLGN")) data.writeBytes(rows.get(0).get("signOnText").getBytes("B".equals(rows.get(0).get("result")) ? StandardCharsets.UTF_8 : CHARSET));
			reply(head, head[0] & 0xff, 0, data.toByteArray());
			// the symbols the request names and those of the grid rows sent are registered for real time, unless the request says not to
			Set<String> symbols = new HashSet<>(req.values.values());
			symbols.addAll(req.sent);
			symbols.retainAll(tickSymbols());
			int winK = head[3] & 0xff;
			synchronized (commandSymbols) {	// under its unit: a command's slot, or a TR's view, as the client's real-time on/off name them
				commandSymbols.put(winK + ":" + (head[4] & 0xff), symbols);
			}
			if ((head[2] & AUXS_RTS_OFF) == 0 && !symbols.isEmpty()) registered.computeIfAbsent(winK, k -> ConcurrentHashMap.newKeySet()).addAll(symbols);
		}

		/**
		 * PIBOGLGN as ConnectionController.handleLoginResponse reads it: the user's name and key; the result 1 (sign up) for
		 * a device key that the user's devices don't list, else the user's signOn (0 by default); its signOnText, which
		 * the caller adds after it. The user info PIBOGUSR takes the user's name as its data.
		 */
		private List<Map<String, String>> signOn(Map<String, String> in) {
			Properties users = load("users.properties");
			String devices = users.getProperty(user + ".devices");
			Map<String, String> row = new HashMap<>();
			row.put("name", users.getProperty(user + ".name", user));
			row.put("key", users.getProperty(user + ".key", ""));
			row.put("result", devices != null && !Arrays.asList(devices.split(",")).contains(in.get("token")) ? "1" : users.getProperty(user + ".signOn", "0"));
			row.put("signOnText", users.getProperty(user + ".signOnText", ""));	// no field of the layout: the caller adds it
			row.put("data", row.get("name"));
			return List.of(row);
		}

		/**
		 * 0x50/0x51: the body names command slots (one char each) whose symbols go on or off; none off means all of the work,
		 * as unit 0xFF does either way (the release of a form's commands, FormManager.clear: 0x50, unit 0xFF, no body).
		 */
		private void realtime(byte[] head, byte[] body, boolean on) {
			int winK = head[3] & 0xff;
			String keys = new String(body, StandardCharsets.ISO_8859_1);	// one byte a slot (up to 0xfe)
			if ((head[4] & 0xff) == 0xff || !on && keys.isEmpty()) {
				registered.remove(winK);
				return;
			}
			Set<String> symbols = new HashSet<>();
			synchronized (commandSymbols) {
				for (char k : keys.toCharArray()) {
					Set<String> s = commandSymbols.get(winK + ":" + (int) k);
					if (s == null) {
						error(head, "no request in command slot " + (int) k);
						return;
					}
					symbols.addAll(s);
				}
			}
			Set<String> set = registered.computeIfAbsent(winK, k -> ConcurrentHashMap.newKeySet());
			if (on) set.addAll(symbols);
			else set.removeAll(symbols);
		}

		/** Pushes the next tick row of a registered symbol on channel 8, after its list's field ids once. */
		void tick() {
			Set<String> symbols = new HashSet<>();
			registered.values().forEach(symbols::addAll);
			if (user == null || symbols.isEmpty()) return;
			// ticks.txt is read again on every tick. Its rows are replayed in a loop through
			// tickCursor, so the same values come back once the file runs out.
			List<String[]> ticks = readTicks();
			for (int i = 0; i < ticks.size(); i++) {
				// Each call sends at most one row: the first D or H row after the cursor whose
				// symbol is registered.
				String[] row = ticks.get(tickCursor++ % ticks.size());
				if (row[0].equals("I") || !symbols.contains(row[2])) continue;
				int list = TrLayout.toInt(row[1]);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				if (listsSent.add(list))
					for (String[] r : ticks) if (r[0].equals("I") && TrLayout.toInt(r[1]) == list) block(os, 'I', 0, list, String.join("\t", Arrays.copyOfRange(r, 2, r.length)));
				block(os, 'D', row[0].equals("H") ? 0x10 : 0, list, String.join("\t", Arrays.copyOfRange(row, 2, row.length)));
				send(8, os.toByteArray());
				return;
			}
		}

		private void block(ByteArrayOutputStream os, char type, int subtype, int list, String text) {
			byte[] b = text.getBytes(CHARSET);
			os.write(type);
			os.write(subtype);
			os.write(list);
			os.write(String.format("%03d", b.length).getBytes(StandardCharsets.US_ASCII), 0, 3);
			os.write(b, 0, b.length);
		}

		/**
		 * A reply with the request's header (work, unit, slot, service, TR) and a new kind, status and body;
		 * a body over PART bytes goes in parts, each but the last marked "more parts follow".
		 */
		void reply(byte[] head, int kind, int stat, byte[] body) {
			for (int pos = 0; pos == 0 || pos < body.length; ) {
				int n = Math.min(PART, body.length - pos);
				byte[] m = new byte[24 + n];
				System.arraycopy(head, 0, m, 0, 24);
				m[0] = (byte) kind;
				m[1] = (byte) (stat | (pos + n < body.length ? STAT_MORE : 0));
				m[2] = 0;
				System.arraycopy(String.format("%05d", n).getBytes(StandardCharsets.US_ASCII), 0, m, 19, 5);
				System.arraycopy(body, pos, m, 24, n);
				send(1, m);
				pos += n;
				if (n == 0) break;
			}
		}

		/** 0x99 with the aux block (8-byte cursor, type '3' error, length) and the guide text. */
		void error(byte[] head, String text) {
			byte[] t = text(text);
			int n = Math.min(t.length, 255);
			byte[] body = new byte[10 + n];
			Arrays.fill(body, 0, 8, (byte) ' ');
			body[8] = '3';
			body[9] = (byte) n;
			System.arraycopy(t, 0, body, 10, n);
			reply(head, ERR, STAT_AUX, body);
		}

		void notice(byte[] msg, int off, String text) {
			reply(Arrays.copyOfRange(msg, off, off + 24), NOTICE, 0, text(text));
		}

		// ---- channel 2: resources ----

		private void onResource(byte[] msg) {
			if (msg.length < RECORD || msg[0] != 2 || (msg[1] & 0xff) == 0x83) return;
			File root = new File(dataDir, "rsc");
			if ((msg[1] & 0xff) == 0x81) {
				StringBuilder sb = new StringBuilder();
				Properties versions = load("rsc/versions");
				for (File dir : list(root)) {
					if (!dir.isDirectory()) continue;
					for (File f : list(dir)) {
						if (!f.isFile()) continue;
						String key = dir.getName() + "/" + f.getName();
						// name version size kind dir; the client sizes its buffer from the 4th column and skips 0
						sb.append(String.format("%s %s %d %d %s\n", f.getName(), versions.getProperty(key, "1"), f.length(), Math.max(f.length(), 1), dir.getName()));
					}
				}
				sendRecords(msg, 0x81, "infoRSC", sb.toString().getBytes(CHARSET));
			} else if (msg[1] == 2) {
				String name = field(msg, 12, 129);
				File f = new File(root, name);
				try {
					if (name.isEmpty() || !f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !f.isFile()) {
						sendRecords(msg, 0x99, name, text("no resource " + name));
						return;
					}
					sendRecords(msg, 2, name, Files.readAllBytes(f.toPath()));
				} catch (IOException e) {
					sendRecords(msg, 0x99, name, text("can't read " + name));
				}
			} else sendRecords(msg, 0x99, "", text(String.format("unknown request level 0x%02X", msg[1] & 0xff)));
		}

		/** 150-byte records of up to 4 KB each: mode 4 whole, else 1 first, 2 middle, 3 last. */
		private void sendRecords(byte[] request, int level, String name, byte[] data) {
			// An empty resource still gets one record, with mode 4 and length 0.
			int count = Math.max(1, (data.length + RSC_CHUNK - 1) / RSC_CHUNK);
			for (int i = 0; i < count; i++) {
				int off = i * RSC_CHUNK, n = Math.min(RSC_CHUNK, data.length - off);
				byte[] r = new byte[RECORD + n];
				r[0] = 2;
				r[1] = (byte) level;
				r[2] = request[2];
				r[3] = (byte) (count == 1 ? 4 : i == 0 ? 1 : i == count - 1 ? 3 : 2);
				System.arraycopy(request, 4, r, 4, 8);
				byte[] nb = name.getBytes(CHARSET);
				System.arraycopy(nb, 0, r, 12, Math.min(nb.length, 129));
				System.arraycopy(String.format("%05d", n).getBytes(StandardCharsets.US_ASCII), 0, r, 145, 5);
				System.arraycopy(data, off, r, RECORD, n);
				send(2, r);
			}
		}
	}

	// ---- data files ----

	/**
	 * The layout of a TR label: the trlayout named so, else one whose TR= is the label and whose IN fits the body, from the app's
	 * trlayouts and then trlayout/ of the data folder (TRs whose request a control packs itself), else the symbol form.
	 */
	TrLayout findLayout(String trx, byte[] head, byte[] body) {
		TrLayout found = null;
		for (File dir : new File[] {layoutDir, new File(dataDir, "trlayout")}) for (File f : list(dir)) {
			if (!f.isFile()) continue;
			TrLayout l = readLayout(f);
			// the request carries at most 8 bytes of the label
			if (l == null || !(l.tr.substring(0, Math.min(8, l.tr.length())).equals(trx) || f.getName().equals(trx))) continue;
			if (l.readRequest(body) != null) return l;
			if (found == null) found = l;
		}
		// a TR with data and no layout is read in the symbol form (TrLayout)
		return found == null && new File(dataDir, "tr/" + trx + ".txt").isFile() ? new TrLayout(trx, "FORMAT=FID", CHARSET) : found;
	}

	private static TrLayout readLayout(File f) {
		try {
			return new TrLayout(f.getName(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), CHARSET);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** A tab-separated table: the first line names the columns. */
	List<Map<String, String>> readTable(File f) {
		List<Map<String, String>> rows = new ArrayList<>();
		String[] names = null;
		for (String line : lines(f)) {
			String[] v = line.split("\t", -1);
			if (names == null) {
				names = v;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < names.length; i++) row.put(names[i], i < v.length ? v[i] : "");
			rows.add(row);
		}
		return rows;
	}

	/** The rows whose columns named like an input field hold the value that the request gave (an empty value matches all). */
	static List<Map<String, String>> select(List<Map<String, String>> rows, Map<String, String> in) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : rows) {
			boolean ok = true;
			for (Map.Entry<String, String> e : in.entrySet())
				if (!e.getValue().isEmpty() && row.containsKey(e.getKey()) && !row.get(e.getKey()).trim().equals(e.getValue())) ok = false;
			if (ok) out.add(row);
		}
		return out;
	}

	/** ticks.txt: "I list fid..." field ids of a list, "D list symbol value..." rows, "H ..." history rows. */
	List<String[]> readTicks() {
		List<String[]> out = new ArrayList<>();
		for (String line : lines(new File(dataDir, "ticks.txt"))) {
			String[] v = line.split("\t");
			if (v.length >= 3 && (v[0].equals("I") || v[0].equals("D") || v[0].equals("H"))) out.add(v);
		}
		return out;
	}

	Set<String> tickSymbols() {
		Set<String> s = new HashSet<>();
		for (String[] r : readTicks()) if (!r[0].equals("I")) s.add(r[2]);
		return s;
	}

	private List<String> lines(File f) {
		List<String> out = new ArrayList<>();
		try {
			for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
				if (!l.isEmpty() && !l.startsWith("#")) out.add(l);
		} catch (IOException e) {
			// a missing file has no lines
		}
		return out;
	}

	Properties load(String name) {
		Properties p = new Properties();
		try (InputStreamReader r = new InputStreamReader(new FileInputStream(new File(dataDir, name)), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (IOException e) {
			// a missing file has no entries
		}
		return p;
	}

	private static File[] list(File dir) {
		File[] f = dir.listFiles();
		if (f == null) return new File[0];
		Arrays.sort(f);
		return f;
	}

	static byte bcc(byte[] b, int len) {
		return bcc(b, 0, len);
	}

	static byte bcc(byte[] b, int off, int len) {
		byte x = 0;
		for (int i = 0; i < len; i++) x ^= b[off + i];
		return (byte) (x | 0x20);
	}

	/** A fixed-width text field: cut at the first NUL, trimmed. */
	static String field(byte[] b, int off, int len) {
		String s = new String(b, off, Math.min(len, b.length - off), CHARSET);
		int z = s.indexOf(0);
		return (z < 0 ? s : s.substring(0, z)).trim();
	}

	static void put(byte[] b, int off, int len, String s) {
		byte[] v = s.getBytes(CHARSET);
		Arrays.fill(b, off, off + len, (byte) ' ');
		System.arraycopy(v, 0, b, off, Math.min(len, v.length));
	}

	static byte[] text(String s) {
		return s.getBytes(CHARSET);
	}
}
