package axis.session.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import axis.common.AxisStream;
import axis.common.util.axMisc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.TradingServer;

/** The stand-in libaxCompress, called as AxisSocketThread calls it for a chunk over 4096 bytes and a received frame. */
@RunWith(RobolectricTestRunner.class)
public class axCompressTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Through SocketSessionThread and AxisSocketThread to the replacement server: a 6000-byte request out, its 6000-byte echo back. */
	@Test
	public void messageOver4KGoesOutCompressedAndItsReplyComesBackWhole() throws Exception {
		StringBuilder memo = new StringBuilder();
		for (int i = 0; memo.length() < 6000 - 18; i++) memo.append(String.format("%06d 71000 +500; ", i));
		File data = tmp.newFolder("data"), layouts = tmp.newFolder("trlayout");
		Files.write(new File(data, "users.properties").toPath(), "demo.password=pw\n".getBytes());
		new File(data, "tr").mkdir();
		Files.write(new File(data, "tr/ECHO.txt").toPath(), ("memo\n" + memo + "\n").getBytes());
		Files.write(new File(layouts, "ECHO").toPath(), "TR=ECHO\r\nIN=memo:CHAR:6000\r\nOUT=memo:CHAR:6000\r\n".getBytes());
		TradingServer server = new TradingServer(data, layouts, 0);
		int port = server.start();

		BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
		SocketSessionThread session = new SocketSessionThread();
		session.setListener((command, data1, length, id) -> heard.add(command == 10 ? Arrays.copyOf((byte[]) data1, length) : command));
		session.open("127.0.0.1", port, "test", 0);
		assertEquals(0, heard.poll(5, TimeUnit.SECONDS));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message(out, AxisStream.msgK_SIGN, "MTSLOGON", String.format("%-12s", "demo") + "pw");
		message(out, AxisStream.msgK_AXIS, "ECHO", String.format("%-6000s", memo));
		byte[] request = out.toByteArray();
		session.send(request, request.length, 0, false);

		assertEquals(1, ((byte[]) heard.poll(5, TimeUnit.SECONDS))[24]); // signed on
		byte[] reply = (byte[]) heard.poll(5, TimeUnit.SECONDS);
		AxisSocketThread socket = ReflectionHelpers.<SparseArray<AxisSocketThread>>getField(session, "streams").get(0);
		int sent = ReflectionHelpers.getField(socket, "m_compSize"), received = ReflectionHelpers.getField(socket, "m_decompressSize");
		session.closeStream(0);
		server.close();
		assertTrue(sent > 0 && sent < 4096); // the request went out as one compressed frame
		assertEquals(24 + 6000, received); // the reply came in as one compressed frame
		assertEquals(AxisStream.msgK_AXIS, reply[0]);
		assertEquals(String.format("%-6000s", memo), axMisc.getString(reply, 24, reply.length - 24));
	}

	private static void message(ByteArrayOutputStream out, byte kind, String trx, String body) {
		AxisStream h = new AxisStream();
		h.msgK = kind;
		System.arraycopy(trx.getBytes(), 0, h.trxC, 0, trx.length());
		byte[] b = axMisc.getBytes(body);
		h.datL = b.length;
		byte[] m = new byte[24 + b.length];
		h.makeAxisH(m);
		System.arraycopy(b, 0, m, 24, b.length);
		out.write(m, 0, m.length);
	}
}
