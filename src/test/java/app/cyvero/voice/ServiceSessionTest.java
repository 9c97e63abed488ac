package app.cyvero.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.codes.AppSettings;
import app.config2.ServerConfig;

/** E2: the ServiceSession dispatcher, built the way the receivers build it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSessionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clearHost() {
        System.clearProperty(AppSettings.HOST_PROPERTY);
    }

    private ServiceSession start(boolean bDevMode) {
        ServerConfig.initialize();
        return new ServiceSession(context, bDevMode);
    }

    @Test
    public void serverSettingsByMode() {
        System.setProperty(AppSettings.HOST_PROPERTY, "127.0.0.1");
        ServiceSession real = start(false);
        assertEquals("127.0.0.1", real.dispatch(19, 0, ""));
        assertEquals(15801, real.dispatch(20, 0, ""));
        assertEquals(15229, real.dispatch(4, 0, ""));
        assertEquals(15993, start(true).dispatch(4, 0, ""));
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
