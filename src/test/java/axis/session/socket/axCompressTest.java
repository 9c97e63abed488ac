package axis.session.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in libaxCompress, called as AxisSocketThread calls it for a chunk over 4096 bytes and a received frame. */
@RunWith(RobolectricTestRunner.class)
public class axCompressTest {
	@Test
	public void chunkOver4KCompressesAndComesBackWhole() {
		String row = "005930\t71000\t+500\n";
		byte[] chunk = new byte[10000];
		for (int i = 0; i < chunk.length; i++) chunk[i] = (byte) row.charAt(i % row.length());
		byte[] compressed = new byte[16384];
		int size = axCompress.getInstance().axCompress(chunk, chunk.length, compressed, compressed.length);
		assertTrue(size > 0 && size < chunk.length);

		byte[] out = new byte[16384];
		int n = axCompress.getInstance().axDecompress(compressed, size, out, out.length);
		assertArrayEquals(chunk, Arrays.copyOf(out, n));
		assertTrue(axCompress.getInstance().axDecompress(chunk, 100, out, out.length) < 0);
	}
}
