/*
 * Points axRepository at the application, saves two values in group "setting", one under sub-key
 * "grid" and one with null, and reads them through new instances to show they persist. The same
 * key under the other sub-group reads as null. After a delete, an instance built with a null
 * context reads null for the removed key.
 */
package axis.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SYSTEM's repository: values saved as JSON under the storage root and read back by a later instance. */
@RunWith(RobolectricTestRunner.class)
public class AxRepositoryTest {
	@Test
	public void valuesSurviveInTheFileAndGroupsAreKeptApart() {
		axRepository.setInstance(RuntimeEnvironment.getApplication());
		axRepository repo = axRepository.getInstance("WinixMobile");
		repo.setValue("setting", "grid", "order", "2,0,1");
		repo.setValue("setting", null, "top", "x");

		axRepository later = new axRepository(RuntimeEnvironment.getApplication());
		assertEquals("2,0,1", later.getValue("setting", "grid", "order"));
		assertEquals("x", later.getValue("setting", null, "top"));
		assertNull(later.getValue("setting", "grid", "top"));

		later.deleteValue("setting", "grid", "order");
		assertNull(new axRepository(null).getValue("setting", "grid", "order"));
	}
}
