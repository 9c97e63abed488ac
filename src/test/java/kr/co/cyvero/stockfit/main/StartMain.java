package kr.co.cyvero.stockfit.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.storage.AppPrefs;
import stubs.anytime.AnyTimeServer;
import stubs.server.TradingServer;

/**
 * The start (README): the replacement trading and AnyTime (push/cloud) servers from stubs/ on 127.0.0.1, MainActivity
 * under Robolectric up to its first form (the resource channel opens after the handshake's update check), a screenshot
 * in target/start.png, what the screen shows and the device's push registration. Run: mvn -o test -Dtest=StartMain [-Dpassword=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {
	@Test
	public void start() throws Exception {
		try (TradingServer server = MainActivityTest.startServer(true); AnyTimeServer anytime = MainActivityTest.startAnyTime()) {
			MainActivity activity = MainActivityTest.start(System.getProperty("password", "demo1234"));
			View root = activity.getWindow().getDecorView();
			MainActivityTest.await(() -> MainActivityTest.texts(root).contains("00112345678") || ShadowDialog.getLatestDialog() != null);
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			try (FileOutputStream os = new FileOutputStream(new File("target/start.png"))) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			System.out.println("screen: " + MainActivityTest.texts(root).replaceAll(" +\\|", "|"));
			if (ShadowDialog.getLatestDialog() != null)
				System.out.println("message box: " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
			if (ShadowToast.getTextOfLatestToast() != null)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			System.out.println("screenshot: target/start.png");
			String device = AppPrefs.getUniqueId(activity);
			MainActivityTest.await(() -> anytime.registrations.containsKey(device));
			System.out.println("push registration: " + anytime.registrations.get(device));
		}
	}
}
