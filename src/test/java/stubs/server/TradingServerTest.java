package stubs.server;

import static org.junit.Assert.assertEquals;

import axis.common.AxisStream;
import axis.common.util.axMisc;
import axis.session.define.PacketHeader;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Inflater;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The replacement trading server over a socket, spoken to in the client's frames and messages (A1, A2, A4, A5). */
public class TradingServerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private TradingServer server;
	private Socket socket;
	private DataInputStream in;
	private int pings;

	@Before
	public void start() throws Exception {
		File data = tmp.newFolder("data"), layouts = tmp.newFolder("trlayout");
		write(data, "users.properties", "demo.password=pw\ndemo.name=Demo\ndemo.tag.account=0011\n");
		write(data, "tr/QUOTE.txt", "code\tname\tprice\tdate\tclose\n005930\tSamsung\t71000\t20261211\t70500\n005930\t\t\t20261210\t70100\n000660\tHynix\t128500\t20261211\t128000\n");
		write(data, "ticks.txt", "I\t1\t23\t24\nD\t1\t000660\t128000\t-500\nD\t1\t005930\t71100\t+600\n");
		write(data, "rsc/tab/a.txt", "hello");
		write(data, "rsc/versions", "tab/a.txt=3\n");
		write(layouts, "QUOTE", "TR=QUOTE\r\nFORMAT=STRUCT\r\nIN=code:CHAR:6\r\nOUT=name:CHAR:10,price:INT:8,$days:4:date:CHAR:8:close:INT:8\r\n");
		server = new TradingServer(data, layouts, 0);
		server.pingMillis = 200;
		server.tickMillis = 100;
		socket = new Socket("127.0.0.1", server.start());
		socket.setSoTimeout(5000);
		in = new DataInputStream(socket.getInputStream());
	}

	@After
	public void stop() throws IOException {
		socket.close();
		server.close();
	}

	@Test
	public void logonIsCheckedThenTrsAreAnsweredFromTheDataFile() throws Exception {
		handshake(1);
		AxisStream h = message(AxisStream.msgK_SIGN, "MTSLOGON", pad("demo", 12) + "bad");
		assertEquals(3, last[24]); // sign kind 3: refused
		h = message(AxisStream.msgK_SIGN, "MTSLOGON", pad("demo", 12) + "pw");
		assertEquals(1, last[24]);
		assertEquals("Demo", axMisc.getString(last, 24 + 41, 20).trim());
		assertEquals("\u0001\u0001account\t0011\u0000", axMisc.getString(last, 24 + 418, h.datL - 418));

		h = message(AxisStream.msgK_AXIS, "QUOTE", "005930");
		assertEquals(AxisStream.msgK_AXIS, h.msgK);
		assertEquals(7, h.trxS); // the call slot comes back
		assertEquals("Samsung      710000002" + "20261211   70500" + "20261210   70100", axMisc.getString(last, 24, h.datL));

		h = message(AxisStream.msgK_AXIS, "NOSUCHTR", "005930");
		assertEquals(AxisStream.msgK_ERR, h.msgK);
		assertEquals("no layout for TR NOSUCHTR", axMisc.getString(last, 24 + 10, h.datL - 10));
	}

	@Test
	public void onlyRegisteredSymbolsArePushedOnChannel8() throws Exception {
		handshake(1);
		message(AxisStream.msgK_SIGN, "MTSLOGON", pad("demo", 12) + "pw");
		message(AxisStream.msgK_AXIS, "QUOTE", "005930");
		assertEquals(8, read());
		assertEquals("I\u0000\u0001" + "005" + "23\t24" + "D\u0000\u0001" + "017" + "005930\t71100\t+600", new String(last, StandardCharsets.US_ASCII));
		do assertEquals(8, read()); while (pings == 0);
		assertEquals("D\u0000\u0001" + "017" + "005930\t71100\t+600", new String(last, StandardCharsets.US_ASCII));
	}

	@Test
	public void resourceChannelSendsTheIndexThenAChangedFile() throws Exception {
		handshake(2);
		record(0x81, "");
		assertEquals("a.txt 3 5 5 tab\n", recordData(0x81));
		record(2, "tab/a.txt");
		assertEquals("hello", recordData(2));
		record(2, "tab/../../users.properties");
		assertEquals("no resource tab/../../users.properties", recordData(0x99));
	}

	private byte[] last;

	private void handshake(int channel) throws IOException {
		socket.getOutputStream().write(new byte[] {-2, -2, 5, (byte) channel, 0, ' ', ' ', '0', '0', '0', '0', '0'});
	}

	private void frame(int channel, byte[] data) throws IOException {
		byte[] f = Arrays.copyOf(new byte[] {-2, -2, 1, (byte) channel, 0x20, ' ', ' '}, 12 + data.length);
		System.arraycopy(String.format("%05d", data.length).getBytes(), 0, f, 7, 5);
		System.arraycopy(data, 0, f, 12, data.length);
		socket.getOutputStream().write(f);
	}

	/** Sends a session message and reads the reply's header (the whole message is left in last). */
	private AxisStream message(byte kind, String trx, String body) throws Exception {
		AxisStream h = new AxisStream();
		h.msgK = kind;
		h.winK = 32;
		h.trxS = 7;
		System.arraycopy(trx.getBytes(), 0, h.trxC, 0, Math.min(8, trx.length()));
		byte[] b = axMisc.getBytes(body);
		h.datL = b.length;
		byte[] m = new byte[24 + b.length];
		h.makeAxisH(m);
		System.arraycopy(b, 0, m, 24, b.length);
		frame(1, m);
		assertEquals(1, read());
		AxisStream r = new AxisStream();
		r.constructAxisH(last, 0);
		return r;
	}

	private void record(int level, String name) throws IOException {
		PacketHeader.Payload p = new PacketHeader.Payload();
		p.kind = 2;
		p.level = (byte) level;
		p.region = 4;
		p.name = name;
		byte[] b = new byte[150];
		p.serialize(b);
		frame(2, b);
	}

	private String recordData(int level) throws Exception {
		assertEquals(2, read());
		PacketHeader.Payload p = new PacketHeader.Payload(last);
		assertEquals((byte) level, p.level);
		assertEquals(4, p.mode);
		return axMisc.getString(last, 150, p.count);
	}

	/** Reads frames, as AxisSocketThread does, up to a whole message; returns its channel. */
	private int read() throws Exception {
		byte[] msg = new byte[0];
		while (true) {
			byte[] h = new byte[12];
			in.readFully(h);
			int len = Integer.parseInt(new String(h, 7, 5).trim());
			byte[] data = new byte[len];
			in.readFully(data);
			if ((h[4] & 4) != 0) assertEquals(TradingServer.bcc(data, len), in.readByte());
			if (h[2] == 4) {
				pings++;
				continue;
			}
			if ((h[4] & 2) != 0) {
				Inflater inf = new Inflater();
				inf.setInput(data);
				byte[] out = new byte[16384];
				data = Arrays.copyOf(out, inf.inflate(out));
			}
			msg = Arrays.copyOf(msg, msg.length + data.length);
			System.arraycopy(data, 0, msg, msg.length - data.length, data.length);
			if ((h[4] & 8) == 0) {
				last = msg;
				return h[3];
			}
		}
	}

	private static String pad(String s, int n) {
		return String.format("%-" + n + "s", s);
	}

	private static void write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
