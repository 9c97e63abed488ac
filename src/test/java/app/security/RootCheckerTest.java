/*
 * Creates an su file under external storage in system/xbin, installs a SecurityManager that
 * refuses to start "su" and allows everything else, and expects RootChecker to report not rooted.
 * The manager is removed in finally, so the following tests run without it.
 */
package app.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Where "su" can't be started, the su files are looked for under the filesystem root: one under external storage does not count. */
@RunWith(RobolectricTestRunner.class)
public class RootCheckerTest {
	@Test
	@SuppressWarnings("removal")
	public void suFileUnderExternalStorageDoesNotCount() throws Exception {
		File su = new File(Environment.getExternalStorageDirectory(), "system/xbin/su");
		// mkdirs and createNewFile both return false when the path already exists, so this needs a
		// storage directory without that file.
		assertTrue(su.getParentFile().mkdirs() && su.createNewFile());
		System.setSecurityManager(new SecurityManager() { // this host may have su: starting it is refused, as on a device without one
			// Allowing every permission lets the test replace the manager, and later reset it,
			// without being refused.
			@Override public void checkPermission(Permission perm) {}
			@Override public void checkExec(String cmd) { if (cmd.equals("su")) throw new SecurityException(cmd); }
		});
		try {
			assertFalse(RootChecker.INSTANCE.isRooted());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
