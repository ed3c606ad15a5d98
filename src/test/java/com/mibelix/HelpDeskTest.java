/*
 * Tests the help desk: a parent raises a request with a reason picked from a dialog, text and an
 * optional camera photo, then the requester and the help desk reply in the request's thread. A
 * photo reply goes through a confirm dialog with its own text and rotate buttons. The camera is
 * simulated by answering its started intent with a bitmap in the "data" extra. Checks cover the
 * list text, toasts, row colours and the HelpDeskRequests and HelpDeskReplies tables, where
 * ImageName stays empty when no photo was sent.
 */
package com.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The help desk: a request with a reason, text and photo; its thread, where the requester and the
 * help desk answer each other.
 */
public class HelpDeskTest extends AppTest {

	/**
	 * An empty text is refused with a toast. The tests use that case as well as real replies.
	 */
	static void reply(Activity thread, String text) {
		((EditText) thread.findViewById(R.id.edittext)).setText(text);
		thread.findViewById(R.id.sendbtn).performClick();
	}

	/** Opens the request form from the list and waits for its reasons. */
	static Activity openRequest(Activity list) {
		list.findViewById(R.id.editprofile).performClick();
		Activity request = next(list);
		// The reason label defaults to "Transport" once the reasons have loaded, so the form is
		// ready.
		waitUntil(() -> ((TextView) request.findViewById(R.id.spinclass)).getText().toString().equals("Transport"));
		return request;
	}

	static Activity sendRequest(Activity request, String text) {
		((EditText) request.findViewById(R.id.ddbody)).setText(text);
		request.findViewById(R.id.buttonsend).performClick();
		Activity requests = next(request);
		// The request list opens only after the send, and the toast is checked there.
		assertTrue(toastShown("Your request is sent!!"));
		return requests;
	}

	/** Takes a photo with the camera that this button offers, as the system hands it back. */
	static void takePhoto(Activity screen, View button) {
		button.performClick();
		// The chooser's item 0 leads to the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		// An 8x8 bitmap in the "data" extra is the form a camera result takes here.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, photo);
	}

	/** The help desk's thread of the seeded request, with its answer shown. */
	static Activity helpDeskThread() {
		Activity admin = CommunicationTest.drawer(startApp("seed-device-helpdesk1"), "Help Desk Requests");
		// Row 0 is the seeded request, and the wait holds until its seeded answer is shown.
		return CommunicationTest.openRow(admin, R.id.listview, 0, "The receipt has been sent to your registered e-mail.");
	}

	static int rowColour(ListView rows, int position) {
		// getCurrent picks the drawable for the row's present state; its solid colour identifies
		// who wrote the row.
		GradientDrawable background = (GradientDrawable) shownRow(rows, position).findViewById(R.id.linearmain).getBackground().getCurrent();
		return background.getColor().getDefaultColor();
	}

	String storedImage(String table, String description) {
		return server.db().find(table, "Description", description).get("ImageName");
	}

	@Test
	public void parentRaisesRequestsWithAReasonAndAPhoto() {
		Activity request = openRequest(CommunicationTest.drawer(startApp("seed-device-parent1"), "Help Desk"));
		request.findViewById(R.id.spi_arr).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		// Reason position 1 is "Fees", as the next line checks.
		shadowOf((ListView) reasons.findViewById(R.id.listsenddigital)).performItemClick(1);
		assertEquals("Fees", ((TextView) request.findViewById(R.id.spinclass)).getText().toString());
		takePhoto(request, request.findViewById(R.id.buttoncamara));
		assertTrue(((ImageView) request.findViewById(R.id.imgview)).getDrawable() != null);
		Activity list = sendRequest(request, "The fee receipt shows the wrong amount.");
		Activity requests = sendRequest(openRequest(list), "The bus came late twice this week.");
		CommunicationTest.rows(requests, R.id.listview);
		// The newer request is listed first, each with its text, reason and student name.
		assertTrue(screenText(requests).matches("(?s).*came late twice this week.\nTransport\nAsha Verma\n.*wrong amount.\nFees\n.*"));
		// The request with a photo stores an image name of "2", fourteen digits and ".jpg". The
		// one without a photo stores an empty name.
		assertTrue(storedImage("HelpDeskRequests", "The fee receipt shows the wrong amount.").matches("2\\d{14}\\.jpg"));
		assertEquals("", storedImage("HelpDeskRequests", "The bus came late twice this week."));
	}

	@Test
	public void requesterFollowsARequestAndRepliesInItsThread() {
		Activity home = StartTest.logIn(startApp("new-phone"), "parent2", "pass2");
		Activity list = CommunicationTest.drawer(home, "Help Desk");
		Activity thread = CommunicationTest.openRow(list, R.id.listview, 0, "The receipt has been sent to your registered e-mail.");
		// The help desk list shows the name of the student behind the request.
		assertTrue(screenText(list).contains("Rohan Kulkarni"));
		reply(thread, "");
		assertTrue(toastShown("Please enter text"));
		takePhoto(thread, ((HelpDeskResponseDetails) thread).attachfile);
		Dialog confirm = ShadowDialog.getLatestDialog();
		((EditText) confirm.findViewById(R.id.edittext)).setText("This is the one I got.");
		confirm.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> toastShown("Your request is sent!!"));
		reply(thread, "Received it, thank you.");
		// Three replies are the seeded answer plus the photo reply and the text reply sent here.
		waitUntil(() -> server.db().rows("HelpDeskReplies").size() == 3);
		// A reply photo's stored name starts with "1" instead of the "2" used for a request photo.
		assertTrue(storedImage("HelpDeskReplies", "This is the one I got.").matches("1\\d{14}\\.jpg"));
		assertEquals("", storedImage("HelpDeskReplies", "Received it, thank you."));
		assertEquals("2", server.db().find("HelpDeskReplies", "Description", "Received it, thank you.").get("CreatedBy"));
	}

	@Test
	public void helpDeskAnswersARequestAndTheRequesterSeesTheAnswer() {
		Map<String, String> open = new HashMap<>(Map.of("HelpdeskReasonID", "1", "UserID", "1", "Description", "The bus was late today.",
				"ImageName", "", "Status", "OPEN", "CreatedOn", "03/16/2026 08:05:00 AM"));
		// Inserted as request 2, it is listed above the seeded request.
		server.db().insert("HelpDeskRequests", "HelpDeskReqID", open);
		Activity admin = CommunicationTest.drawer(startApp("seed-device-helpdesk1"), "Help Desk Requests");
		CommunicationTest.rows(admin, R.id.listview);
		assertTrue(screenText(admin).matches("(?s).*The bus was late today.*Please send the fee receipt.*"));
		Activity thread = CommunicationTest.openRow(admin, R.id.listview, 0, "The bus was late today.");
		reply(thread, "");
		assertTrue(toastShown("Please enter text"));
		reply(thread, "The driver has been told; it will be on time.");
		waitUntil(() -> toastShown("Your request is send!!"));
		// A text answer from the help desk moves the request from OPEN to PROGRESS.
		assertEquals("PROGRESS", server.db().find("HelpDeskRequests", "HelpDeskReqID", "2").get("Status"));
		takePhoto(thread, ((HelpDeskResponseDetailsAdmin) thread).attachfile);
		Dialog confirm = ShadowDialog.getLatestDialog();
		((EditText) confirm.findViewById(R.id.edittext)).setText("Here is the new timetable.");
		confirm.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> server.db().find("HelpDeskReplies", "Description", "Here is the new timetable.") != null);
		// The photo file is saved under external storage with the name recorded in the reply row.
		assertTrue(new File(Environment.getExternalStorageDirectory(), storedImage("HelpDeskReplies", "Here is the new timetable.")).exists());

		// Static state from the help desk session is cleared before the parent starts.
		resetUtil();
		Activity list = CommunicationTest.drawer(startApp("seed-device-parent1"), "Help Desk");
		CommunicationTest.openRow(list, R.id.listview, 0, "The driver has been told; it will be on time.");
	}

	@Test
	public void helpDeskTurnsAPhotoRightTwiceAndSeesItUpsideDown() {
		Activity thread = helpDeskThread();
		takePhoto(thread, ((HelpDeskResponseDetailsAdmin) thread).attachfile);
		// The attachment bitmap is replaced with an 8x4 one, so a rotation shows in its width. One
		// right turn would give a width of 4; two give 8.
		Util.uprofil_pic_bitmap_forattachment = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		View right = ShadowDialog.getLatestDialog().findViewById(R.id.rotateright);
		right.performClick();
		right.performClick();
		assertEquals(8, Util.uprofil_pic_bitmap_forattachment.getWidth());
	}

	@Test
	public void threadRowsTakeTheColourOfTheirWriter() {
		ListView rows = CommunicationTest.rows(helpDeskThread(), R.id.listview);
		// The help desk's answer and the requester's row get different colours, both written as
		// ARGB.
		assertEquals(0xFFF1DFAD, rowColour(rows, 0));
		assertEquals(0xFFD9EFBC, rowColour(rows, 1));
	}

	@Test
	public void requestNeedsACommentAndAReason() {
		// With every reason removed, the reason check can be reached after the comment check
		// passes.
		server.db().deleteWhere("HelpdeskReasons", r -> true);
		Activity list = CommunicationTest.drawer(startApp("seed-device-parent1"), "Help Desk");
		list.findViewById(R.id.editprofile).performClick();
		Activity request = next(list);
		request.findViewById(R.id.buttonsend).performClick();
		assertTrue(toastShown("Please enter comment"));
		((EditText) request.findViewById(R.id.ddbody)).setText("Where is the bus?");
		request.findViewById(R.id.buttonsend).performClick();
		assertTrue(toastShown("Please Select Reason"));
		// Only the seeded request remains; neither refused attempt added a row.
		assertEquals(1, server.db().rows("HelpDeskRequests").size());
	}

	@Test
	public void requestListsWithoutTheServerSayTryAgain() {
		for (String[] user : new String[][] {{"seed-device-parent1", "Help Desk"}, {"seed-device-helpdesk1", "Help Desk Requests"}}) {
			// The app starts with the working URLs, so the home screen loads.
			pointAt(server.mainUrl(), server.chatUrl(), server.admissionUrl());
			Activity home = startApp(user[0]);
			// Only the main URL is then pointed at port 1 on localhost, so the request list fails
			// to load.
			pointAt("http://127.0.0.1:1/", server.chatUrl(), server.admissionUrl());
			// Resetting the toasts stops one left from starting the app from satisfying the wait.
			ShadowToast.reset();
			CommunicationTest.drawer(home, user[1]);
			waitUntil(() -> toastShown("Unable to load requests. Please try again later!"));
		}
	}
}
