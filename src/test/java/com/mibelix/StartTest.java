/*
 * Drives the app's start flow with Robolectric and checks six cases. An unknown device opens
 * Register, and a missing network makes the splash show an alert. A login lands each account type
 * on its own home screen. A wrong password shows the server's toast and starts nothing, and an
 * unreachable host shows the try-again toast. A device that already logged in skips Register on
 * the next start. logIn fills the two Register fields, clicks the button and follows two started
 * activities.
 */
package com.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start: an unknown device, a login, and a registered device.
 */
public class StartTest extends AppTest {

	/** Logs in on the Register screen and follows the restart to the account's home screen. */
	static Activity logIn(Activity register, String user, String password) {
		((EditText) register.findViewById(R.id.edtUserNameLogInActivity)).setText(user);
		((EditText) register.findViewById(R.id.edtPasswordLogInActivity)).setText(password);
		((Button) register.findViewById(R.id.btnSignUp)).performClick();
		// A successful login restarts SplashScreen rather than opening the home screen directly,
		// so the home screen is the activity the splash starts next.
		Activity splash = next(register);
		assertTrue(splash instanceof SplashScreen);
		return next(splash);
	}

	@Test
	public void unknownDeviceOpensRegister() {
		assertTrue(startApp("new-phone") instanceof Register);
	}

	@Test
	public void withoutNetworkTheSplashSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the ConnectivityManager report no connection, which the
		// splash reports in its alert.
		shadowOf(cm).setActiveNetworkInfo(null);
		org.robolectric.Robolectric.buildActivity(SplashScreen.class).setup();
		// The alert is not shown synchronously by setup(), so the test polls until one exists
		// before reading its message.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("Internet Connection is not Available.."));
	}

	@Test
	public void loginLandsOnTheHomeScreenOfEachType() {
		// Each login uses its own device id, because a device that already has a logged-in user
		// goes straight home (see registeredDeviceGoesStraightHome) and would never show Register.
		assertTrue(logIn(startApp("phone-a"), "parent1", "pass1") instanceof Notification);
		assertTrue(logIn(startApp("phone-b"), "staff1", "pass1") instanceof DigitalDiaryLogs);
		assertTrue(logIn(startApp("phone-c"), "principal1", "pass1") instanceof ApproveNotification);
	}

	@Test
	public void wrongPasswordShowsTheServersAlertAndStays() {
		Activity register = startApp("phone-d");
		((EditText) register.findViewById(R.id.edtUserNameLogInActivity)).setText("parent1");
		((EditText) register.findViewById(R.id.edtPasswordLogInActivity)).setText("nope");
		((Button) register.findViewById(R.id.btnSignUp)).performClick();
		// The toast appears only after the server's reply comes back, so the checks below run
		// after the wait.
		waitUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
		// No started activity means the app stayed on Register instead of restarting the splash.
		assertEquals(null, shadowOf(register).getNextStartedActivity());
		assertEquals("Invalid user name or password.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginWithoutTheServerSaysTryAgain() {
		Activity register = startApp("phone-i");
		// The host is changed after startApp, so the start itself still reaches the stub server
		// and only the login request goes to port 1.
		APIController.APPLICATION_HOST_URL = "http://127.0.0.1:1/";
		((EditText) register.findViewById(R.id.edtUserNameLogInActivity)).setText("parent1");
		((EditText) register.findViewById(R.id.edtPasswordLogInActivity)).setText("pass1");
		((Button) register.findViewById(R.id.btnSignUp)).performClick();
		waitUntil(() -> toastShown("Please Try again..!!"));
		// APPLICATION_HOST_URL is static and outlives this test, so it is set back to the stub
		// server's main URL for the tests that follow.
		APIController.APPLICATION_HOST_URL = server.mainUrl();
	}

	@Test
	public void registeredDeviceGoesStraightHome() {
		// The first start and login register "phone-e"; starting again with the same id must skip
		// Register and open the parent's Notification screen.
		logIn(startApp("phone-e"), "parent1", "pass1");
		assertTrue(startApp("phone-e") instanceof Notification);
	}
}
