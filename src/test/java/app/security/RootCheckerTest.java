package app.security;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** E5: a su binary at one of the paths RootChecker looks at makes the device count as rooted (whether or not this host can start "su"). */
@RunWith(RobolectricTestRunner.class)
public class RootCheckerTest {
	@Test
	public void suFileMeansRooted() throws Exception {
		File su = new File(Environment.getExternalStorageDirectory(), "system/xbin/su");
		assertTrue(su.getParentFile().mkdirs() && su.createNewFile());
		assertTrue(RootChecker.INSTANCE.isRooted());
	}
}
