/*
 * Opens the app through AppTest's startApp for the device named by -Ddevice (default "new-phone"),
 * first pointing its main, chat and admission URLs at -Dserver when that property is set and
 * non-empty. It then waits a fixed three seconds and prints the landed activity's class name, its
 * screen text and the message of any showing AlertDialog. Next it draws the window's decor view
 * into target/start.png. Only after all that does it assert that the screen is Register or one of
 * the four home screens, so the output and PNG appear even when that check fails.
 */
package com.mibelix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The README's start command: opens the app (SplashScreen) on the device given as -Ddevice=ID,
 * against the stub server given as -Dserver=http://127.0.0.1:PORT (else one of its own), prints
 * the screen it lands on and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		String url = System.getProperty("server");
		if (url != null && !url.isEmpty()) {
			String base = url.replaceAll("/+$", "");
			pointAt(base + StubServer.MAIN_PATH, base + StubServer.CHAT_PATH, base + StubServer.ADMISSION_PATH);
		}
		Activity screen = startApp(System.getProperty("device", "new-phone"));
		// The condition turns true only once the clock passes end, so this is a plain three-second
		// wait that lets background replies arrive and later screens start.
		long end = System.currentTimeMillis() + 3000;
		waitUntil(() -> System.currentTimeMillis() > end);
		System.out.println("Landed on " + screen.getClass().getSimpleName() + ":");
		System.out.println(screenText(screen));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + org.robolectric.Shadows.shadowOf(dialog).getMessage());
		View root = screen.getWindow().getDecorView();
		// Each dimension is at least 1 because Bitmap.createBitmap throws IllegalArgumentException
		// for a width or height of 0, as with a view that was never laid out.
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream throws if the target directory does not exist; try-with-resources
		// closes the file even when compress fails.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
		assertTrue(Arrays.asList(Register.class, Notification.class, DigitalDiaryLogs.class, ApproveNotification.class,
				HelpDeskResponseAdmin.class).contains(screen.getClass()));
	}
}
