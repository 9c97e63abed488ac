package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E5: the su files are looked for under the filesystem root: one under external storage does not count; the device counts as rooted only if "su" starts (or a root su file exists). */
@RunWith(RobolectricTestRunner.class)
public class RootCheckerTest {
	@Test
	public void suFileUnderExternalStorageDoesNotCount() throws Exception {
		File su = new File(Environment.getExternalStorageDirectory(), "system/xbin/su");
		assertTrue(su.getParentFile().mkdirs() && su.createNewFile());
		boolean rooted;
		try { Runtime.getRuntime().exec("su"); rooted = true; } catch (Exception e) { rooted = new File("/system/xbin/su").isFile() || new File("/system/bin/su").isFile(); }
		assertEquals(rooted, RootChecker.INSTANCE.isRooted());
	}
}
