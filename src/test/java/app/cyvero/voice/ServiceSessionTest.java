/*
 * Builds a ServiceSession the way the receivers do, after ServerConfig.initialize, and checks what
 * dispatch returns for menu ids read from the shipped file. Command 9 returns a name or null for
 * an unknown id, 97, 98 and 99 return booleans (false for an id 98 does not know), and 7 returns a
 * string.
 */
package app.cyvero.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config2.ServerConfig;

/** The ServiceSession dispatcher, built the way the receivers build it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Initialises the server config before every construction; bDevMode goes to the session
     * unchanged.
     */
    private ServiceSession start(boolean bDevMode) {
        ServerConfig.initialize();
        return new ServiceSession(context, bDevMode);
    }

    @Test
    public void menusFromTheShippedFile() {
        ServiceSession session = start(false);
        assertEquals("현재가", session.dispatch(9, 300, null));
        assertEquals(true, session.dispatch(97, 300, null));
        assertEquals(true, session.dispatch(98, 2100, null));
        assertEquals(false, session.dispatch(98, 999, null));
        assertEquals(true, session.dispatch(99, 500, null));
        assertEquals("1", session.dispatch(7, 200, null));
        assertNull(session.dispatch(9, 999, null));
    }
}
