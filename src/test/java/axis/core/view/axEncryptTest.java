package axis.core.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in libaxEncrypt: a SYSTEM push/pop value round-trips, and a plain file is left to be read as it is. */
@RunWith(RobolectricTestRunner.class)
public class axEncryptTest {
	@Test
	public void pushedValuePopsBackAndPlainBytesAreRefused() {
		axEncrypt enc = axEncrypt.getInstance();
		byte[] temp = "account=12345".getBytes();
		byte[] buffer = new byte[temp.length + 4];
		assertTrue(enc.axencrypt(temp, temp.length, buffer) > 0);
		byte[] stored = Base64.decode(Base64.encodeToString(buffer, Base64.NO_WRAP), Base64.NO_WRAP);
		byte[] popped = new byte[stored.length - 4];
		assertEquals(temp.length, enc.axdecrypt(stored, stored.length, popped));
		assertArrayEquals(temp, popped);

		byte[] plain = "TR=ABC\r\nFORMAT=STRUCT\r\n".getBytes();
		assertTrue(enc.axdecrypt(plain, plain.length, new byte[plain.length]) < 0);
	}
}
