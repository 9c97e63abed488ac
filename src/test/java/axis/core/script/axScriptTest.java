package axis.core.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The stand-in libaxScript: a Lua snippet reaches a bound Java object's lu_ getter, setter and method. */
@RunWith(RobolectricTestRunner.class)
public class axScriptTest {
	public static class Probe {
		public String text = "a";
		public boolean on;
		public String lu_gettext() { return text; }
		public void lu_settext(String s) { text = s; }
		public boolean lu_geton() { return on; }
		public void lu_seton(boolean b) { on = b; }
		public int lu_add(int a, int b) { return a + b; }
	}

	@Test
	public void scriptCallsBoundObjectAndReportsErrors() {
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
		axScript script = new axScript(RuntimeEnvironment.getApplication(), "axis");
		script.loadScript();
		Probe probe = new Probe();
		script.bindObject(probe, "P");
		script.runScript("method[\"axScriptTest$Probe\"] = { text = { propType = \"S\" }, on = { propType = \"Z\" },\n"
				+ "  add = { returnType = \"I\", argType = \"II\" } }\n"
				+ "P.text = P.text .. \":\" .. P:add(2, 40)\nP.on = not P.on\nP.nothing = 1\nAxLog(\"done\")\n"
				+ "function MAPonload() end");

		assertEquals("a:42", probe.text);
		assertTrue(probe.on);
		assertTrue(script.hasFunction("MAPonload"));
		assertFalse(script.hasFunction("MAPonclose"));
		String log = ShadowLog.getLogsForTag("Lua").toString();
		assertTrue(log, log.contains("[NoSuchMethodError]") && log.contains("done"));
		script.release();
	}
}
