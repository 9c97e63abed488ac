/*
 * Sends a purchase packet carrying a token through PurchaseDispatcher, with a BillingHost set on
 * the shared AppContainer. It then feeds the dispatcher a reply whose one record names another
 * product, followed by a reply with a blank count. The host's purchase data must keep an empty
 * token. reply builds the reply bytes: a fixed-width head, a 4-character count and the records.
 */
package cyvero.billing.purchase;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cyvero.config.AppContainer;
import app.cyvero.config.BillingHost;
import app.cyvero.voice.ServiceSession;

/** PIBOGPAY replies: only the records of the reply at hand count; a blank record count is no reply (a matching reply sets the token: ShellJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDispatcherTest {
	private static byte[] reply(String count, String records) {
		// "0000" is left-justified in 81 characters, so the count starts at offset 81 and the
		// records at 85; in MS949, ASCII takes one byte per character.
		return (String.format("%-81s", "0000") + count + records).getBytes(Charset.forName("MS949"));
	}

	@Test
	public void onlyThisReplysRecordsSetTheToken() {
		Application app = RuntimeEnvironment.getApplication();
		BillingHost host = new BillingHost(app, new ServiceSession(app, false));
		// The host is set on the shared container before the dispatcher is made, and the assertion
		// reads back from the same host.
		AppContainer.instance.setHost(host);
		PurchaseDispatcher dispatcher = new PurchaseDispatcher(app);
		dispatcher.sendPurchasePacket("{\"orderId\":\"GPA.1\",\"productId\":\"premium_1m\",\"purchaseTime\":\"1765700000000\","
				+ "\"purchaseState\":2,\"purchaseToken\":\"tok-abc\"}", "demo_1", null);

		// One record naming premium_3m, a product the packet did not send.
		dispatcher.dispatchResponse(reply("0001", "4demo     premium_3m      "));
		// A blank count with no records.
		dispatcher.dispatchResponse(reply("    ", ""));
		assertEquals("", host.billing().purchaseData().purchaseToken());
	}
}
