/*
 * Tests inter-communication: the principal writes a communication, optionally with a photo, to
 * chosen staff, and staff read what reached them. The static helpers here are also used by
 * ChatTest and HelpDeskTest. Each of them waits on a condition instead of a fixed delay, because
 * the screens load from the stub server in the background. Assertions check both the screen text
 * and the server's Communications and CommunicationReceivers tables.
 */
package com.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Inter-communication: the principal sends to chosen staff and reads what was sent; the staff
 * read what reached them.
 */
public class CommunicationTest extends AppTest {

	/** Taps this drawer entry and returns the screen it opens. */
	static Activity drawer(Activity screen, String label) {
		// NavigationTest.tapDrawer only starts the new screen; next then returns the activity it
		// started.
		NavigationTest.tapDrawer(screen, label);
		return next(screen);
	}

	/** Waits for a list screen's rows and shows them. */
	static ListView rows(Activity screen, int list) {
		ListView rows = screen.findViewById(list);
		// A list screen sets its adapter only once its rows have arrived. populateItems then lays
		// out the children so that screenText and getChildAt can see them.
		waitUntil(() -> rows.getAdapter() != null);
		shadowOf(rows).populateItems();
		return rows;
	}

	/** Opens the row at this position of a list screen and waits until the screen opened shows the text. */
	static Activity openRow(Activity screen, int list, int position, String text) {
		// The position counts among rows already laid out by rows().
		shadowOf(rows(screen, list)).performItemClick(position);
		Activity opened = next(screen);
		waitUntil(() -> screenText(opened).contains(text));
		return opened;
	}

	/** Opens the send screen from the principal's communications. */
	static SendCommunication openSendScreen(Activity list) {
		list.findViewById(R.id.txt_send_comm).performClick();
		SendCommunication send = (SendCommunication) next(list);
		// A non-empty Util.credential_id is treated as the sign that the send screen has loaded
		// its staff, so chooseStaff can follow straight away.
		waitUntil(() -> Util.credential_id.size() > 0);
		return send;
	}

	/** Ticks the staff rows at these positions in the staff dialog and confirms. */
	static void chooseStaff(SendCommunication send, int... rows) {
		send.findViewById(R.id.lnr_lay_staff).performClick();
		// The staff picker is the most recent dialog shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView staff = dialog.findViewById(R.id.list_view_faculty);
		shadowOf(staff).populateItems();
		// Each position must be a laid-out child of the picker list. Clicking that row's checkbox
		// ticks the staff member on it.
		for (int row : rows)
			staff.getChildAt(row).findViewById(R.id.AAkbx).performClick();
		// Confirming writes the chosen first names, joined by ", ", into txt_staff_name. For
		// example, positions 0 and 1 give two names.
		dialog.findViewById(R.id.lnr_ok).performClick();
	}

	/**
	 * Fills in title and body, sends, and returns the screen the app moves to, which after a
	 * successful send is InterCommunication.
	 */
	static Activity send(SendCommunication send, String title, String body) {
		((EditText) send.findViewById(R.id.etx_title)).setText(title);
		((EditText) send.findViewById(R.id.etx_body)).setText(body);
		send.findViewById(R.id.buttonsend).performClick();
		return next(send);
	}

	@Test
	public void principalSendsWithAPhotoAndTheChosenStaffReadIt() throws Exception {
		// A real 8x8 JPEG is written so that the app has an image it can decode.
		File photo = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Gallery is registered as the provider for the "media" authority, with its path pointed
		// at the temp file, so the content URI handed back below resolves to this photo.
		Gallery.path = photo.getPath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		SendCommunication screen = openSendScreen(drawer(startApp("seed-device-principal1"), "Communication"));
		screen.findViewById(R.id.button_camera).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		// The camera button's started intent is answered with a gallery-style content URI, just as
		// the system would return it.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(((ImageView) screen.findViewById(R.id.imgview)).getDrawable() != null);
		chooseStaff(screen, 0, 1);
		assertEquals("Sunita, Deepak", ((TextView) screen.findViewById(R.id.txt_staff_name)).getText().toString());
		Activity list = send(screen, "Staff meeting", "Meet in the library at 3.");
		assertTrue(toastShown("Send Successfully") && list instanceof InterCommunication);
		SendCommunication second = openSendScreen(list);
		chooseStaff(second, 0);
		send(second, "Sports day", "Please submit the team lists.");
		// Two receivers for the first communication and one for the second make three.
		assertEquals(3, server.db().rows("CommunicationReceivers").size());

		// Static state left by the principal's session is cleared before the app starts as staff.
		resetUtil();
		Activity staff = drawer(startApp("seed-device-staff1"), "Communication");
		rows(staff, R.id.listView_stf_com);
		// The staff list shows the newer communication first, so position 1 below is the older
		// "Staff meeting".
		assertTrue(screenText(staff).matches("(?s).*Sports day.*Staff meeting.*"));
		openRow(staff, R.id.listView_stf_com, 1, "Meet in the library at 3.");
	}

	@Test
	public void principalOpensASentCommunication() {
		Activity home = startApp("seed-device-principal1");
		// Two rows are inserted straight into the server's table. The list below shows the later
		// insert first, with its stored time split into separate time, day and month-year lines.
		for (String subject : new String[] { "Holiday", "Exams" })
			server.db().insert("Communications", "MobileMessageMasterId", new java.util.HashMap<>(java.util.Map.of(
					"SenderID", "4", "MessageSubject", subject, "Message", subject + " notice", "MessageDateTime", "03/15/2026 02:30:00 PM")));
		Activity list = drawer(home, "Communication");
		rows(list, R.id.list_view_faculty);
		assertTrue(screenText(list).matches("(?s).*Exams.*02:30 PM\n15\nMAR-2026\nHoliday.*"));
		// The details screen shows the date in its stored form, unlike the list.
		assertTrue(screenText(openRow(list, R.id.list_view_faculty, 1, "Holiday notice")).contains("03/15/2026"));
	}

	@Test
	public void sendingAsksForStaffAndATitle() {
		SendCommunication screen = openSendScreen(drawer(startApp("seed-device-principal1"), "Communication"));
		screen.findViewById(R.id.buttonsend).performClick();
		assertTrue(toastShown("Please select staff to send communication"));
		chooseStaff(screen, 0);
		screen.findViewById(R.id.buttonsend).performClick();
		assertEquals("Title is required", ((EditText) screen.findViewById(R.id.etx_title)).getError().toString());
		// Neither refused attempt reaches the server.
		assertEquals(0, server.db().rows("Communications").size());
	}

	@Test
	public void aCommunicationWithAnUnreadableDateIsStillListed() {
		Activity home = startApp("seed-device-principal1");
		// This date is stored in a different layout from the seeded ones; the row must still
		// appear in the list.
		server.db().insert("Communications", "MobileMessageMasterId", new java.util.HashMap<>(java.util.Map.of(
				"SenderID", "4", "MessageSubject", "Holiday", "Message", "Holiday notice", "MessageDateTime", "2026-03-15 14:30")));
		Activity list = drawer(home, "Communication");
		rows(list, R.id.list_view_faculty);
		assertTrue(screenText(list).contains("Holiday notice"));
	}
}
