/*
 * Drives the principal's approval screen and the log of sent notifications through the running
 * app, starting from the seeded principal device and waiting for each list adapter before touching
 * rows. Actions go through the screens' own icons, dialogs and buttons, and results are checked
 * both on screen and in the test server's database rows. Tests chain screens: the approval home
 * opens the log through the drawer, and a screen a tap started is taken with next. Row helpers
 * such as row, subject, unread and the delete helpers are shared with the notification tests.
 */
package com.mibelix;

import static com.mibelix.NotificationTest.deleteSelected;
import static com.mibelix.NotificationTest.deleteShown;
import static com.mibelix.NotificationTest.row;
import static com.mibelix.NotificationTest.subject;
import static com.mibelix.NotificationTest.unread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The principal's side: notifications waiting for approval (approve, comment, read, delete) and
 * the log of sent notifications.
 */
public class ApproveNotificationTest extends AppTest {

	/** principal1's home screen, the notifications waiting for approval, loaded. */
	static ApproveNotification approvals() {
		// The seed device decides which account is signed in, and the cast holds only if
		// principal1's home screen is ApproveNotification.
		ApproveNotification home = (ApproveNotification) startApp("seed-device-principal1");
		// The adapter is set once the list has loaded, so a null adapter means no rows can be read
		// yet.
		waitUntil(() -> home.listMsg.getAdapter() != null);
		return home;
	}

	/**
	 * The cast fails for an id that names a view other than a TextView.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void anApprovedNotificationShowsApprovedOnReloadAndReachesTheParentsOfItsClass() {
		ApproveNotification home = approvals();
		// Three waiting notifications are seeded, and the third already has its approve icon
		// hidden, which is how an approved one shows.
		assertEquals(3, home.listMsg.getAdapter().getCount());
		assertEquals(View.GONE, row(home.listMsg, 2).findViewById(R.id.approveimage).getVisibility());
		// Row 0 is the waiting "Parent-teacher meeting", approved through the icon on its row.
		View waiting = shownRow(home.listMsg, 0);
		assertEquals("Parent-teacher meeting", text(waiting, R.id.txtSubject));
		waiting.findViewById(R.id.approveimage).performClick();
		// button1 confirms the dialog the approve icon opens, and the test waits for the dialog to
		// close before reloading.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Reopening from the drawer starts a new screen, so the check below reads freshly loaded
		// rows rather than the row changed in place.
		NavigationTest.tapDrawer(home, "Approve Notification");
		ApproveNotification reloaded = (ApproveNotification) next(home);
		waitUntil(() -> reloaded.listMsg.getAdapter() != null);
		// After the reload, row 0 has no approve icon and row 1 still has one.
		assertEquals(View.GONE, row(reloaded.listMsg, 0).findViewById(R.id.approveimage).getVisibility());
		assertEquals(View.VISIBLE, row(reloaded.listMsg, 1).findViewById(R.id.approveimage).getVisibility());

		// Its creator is class I-A's teacher: parent1's child is in I-A, parent3's in II-A.
		Notification parent = NotificationTest.notifications();
		// parent1 gets the approved notification at the top of the list, still unread.
		assertEquals("Parent-teacher meeting", subject(parent.listMsg, 0));
		assertTrue(unread(parent.listMsg, 0));
		// parent3 only gets the empty text with the list hidden, so the notification went to its
		// class and nowhere else.
		Notification other = (Notification) startApp("seed-device-parent3");
		waitUntil(() -> other.textMessage.getVisibility() == View.VISIBLE && other.listMsg.getVisibility() == View.GONE);
		assertEquals("No messages", other.textMessage.getText().toString());
	}

	@Test
	public void commentsAreAddedAndReadButAnEmptyOneIsRefused() {
		ApproveNotification home = approvals();
		shownRow(home.listMsg, 0).findViewById(R.id.commentimage).performClick();
		CommentClass comments = (CommentClass) next(home);
		// The comment screen shows this prompt toast on opening, and the test waits for it before
		// sending.
		waitUntil(() -> toastShown("Please comment here"));
		// An empty comment is refused with a toast, and the count of stored comments below shows
		// that it stored nothing.
		comments.cmt_send.performClick();
		assertTrue(toastShown("Please enter comment"));
		comments.ext_comment.setText("Please add the agenda.");
		comments.cmt_send.performClick();
		waitUntil(() -> comments.listMsg.getAdapter() != null);
		View comment = row(comments.listMsg, 0);
		assertEquals("Please add the agenda.", text(comment, R.id.webview_comment));
		assertEquals("Arvind Rao", text(comment, R.id.notification_title));
		// Exactly one comment row exists for notification 503, the first waiting one, so only the
		// non-empty send was stored.
		assertEquals(1, server.db().findAll("NotificationComments", "NotificationOutBoxID", "503").size());
	}

	@Test
	public void aFailedApprovalIsReported() {
		ApproveNotification home = approvals();
		// Only the first service address moves, to a closed local port, so the approval request
		// fails while chat and admission stay on the test server.
		pointAt("http://127.0.0.1:1/", server.chatUrl(), server.admissionUrl());
		shownRow(home.listMsg, 0).findViewById(R.id.approveimage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitUntil(() -> toastShown("Request failed, please try again."));
		// The stored flag stays False: a failed request leaves the notification waiting.
		assertEquals("False", server.db().find("NotificationOutBox", "NotificationOutBoxID", "503").get("IsApproved"));
	}

	@Test
	public void aWaitingNotificationIsReadAndPagedWithNoDeleteShown() {
		ApproveNotification home = approvals();
		// A null view at position 0 stands for a tap on the first row without needing a laid-out
		// child.
		home.listMsg.performItemClick(null, 0, 0);
		PrincipalApproveNotificationDetailsPRN details = (PrincipalApproveNotificationDetailsPRN) next(home);
		assertEquals("Parent-teacher meeting", details.txtSubjectDetail.getText().toString());
		// The next button pages in list order, from row 0 to row 1.
		details.imgBtnNextMsgDetailAct.performClick();
		assertEquals("Class picnic to the science park", details.txtSubjectDetail.getText().toString());
		// The screen hides its Delete button: a waiting notification is not deleted here.
		assertFalse(details.btnDeleteMessage.isShown());
	}

	/** NotificationLogs, opened from the drawer. */
	static NotificationLogs logs() {
		ApproveNotification home = approvals();
		NavigationTest.tapDrawer(home, "Notification Logs");
		NotificationLogs logs = (NotificationLogs) next(home);
		waitUntil(() -> logs.listMsg.getAdapter() != null);
		return logs;
	}

	@Test
	public void aSentNotificationIsReadAndDeleted() {
		NotificationLogs logs = logs();
		// Seven sent notifications are seeded, the first row unread and the seventh read.
		assertEquals(7, logs.listMsg.getAdapter().getCount());
		assertTrue(unread(logs.listMsg, 0) && !unread(logs.listMsg, 6));
		logs.listMsg.performItemClick(null, 0, 0);
		NotificationDetailsPRN details = (NotificationDetailsPRN) next(logs);
		assertEquals("School closed on Friday", details.txtSubjectDetail.getText().toString());
		// Deleting on the detail screen keeps it open and moves on to the following notification.
		deleteShown(details);
		assertEquals("Sports day photos", details.txtSubjectDetail.getText().toString());
		// Back starts a new log screen, which reloads and has one row fewer.
		details.onBackPressed();
		NotificationLogs reloaded = (NotificationLogs) next(details);
		waitUntil(() -> reloaded.listMsg.getAdapter() != null);
		assertEquals(6, reloaded.listMsg.getAdapter().getCount());
	}

	@Test
	public void aSentNotificationKeepsItsPlaceWhenTheScreenTurns() {
		NotificationLogs logs = logs();
		logs.listMsg.performItemClick(null, 0, 0);
		// Built with a controller rather than next so the test can recreate it as a rotation
		// would, and fed the intent the tapped row started.
		ActivityController<NotificationDetailsPRN> details = Robolectric.buildActivity(NotificationDetailsPRN.class, shadowOf(logs).getNextStartedActivity()).setup();
		details.get().imgBtnNextMsgDetailAct.performClick();
		assertEquals("Sports day photos", details.get().txtSubjectDetail.getText().toString());
		// recreate destroys and rebuilds the activity, and the subject must still be the paged-to
		// one, not the one first opened.
		assertEquals("Sports day photos", details.recreate().get().txtSubjectDetail.getText().toString());
	}

	@Test
	public void severalSentNotificationsAreDeletedFromTheSelection() {
		NotificationLogs logs = logs();
		// Rows 0 to 5 of seven are selected and deleted, leaving only the seventh.
		NotificationLogs reloaded = (NotificationLogs) deleteSelected(logs, logs.listMsg, 0, 1, 2, 3, 4, 5);
		waitUntil(() -> reloaded.listMsg.getAdapter() != null);
		assertEquals(1, reloaded.listMsg.getAdapter().getCount());
		assertEquals("Fee reminder", subject(reloaded.listMsg, 0));
	}

	/** The detail screen shows "No message" for an empty notification, and the text of the next one. */
	static void emptyThenNext(Activity details, TextView subject, View next, String nextSubject) {
		// An empty body shows the empty view before any paging.
		assertEquals(View.VISIBLE, details.findViewById(R.id.emptyview).getVisibility());
		next.performClick();
		assertEquals(nextSubject, subject.getText().toString());
		// After paging to a notification with a body, the empty view hides and the web view shows
		// the text.
		assertEquals(View.GONE, details.findViewById(R.id.emptyview).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.webView1).getVisibility());
	}

	@Test
	public void emptyNotificationsShowNoMessageUntilTheNextOne() {
		// Blanks the body of notification 503, the first waiting one, and of message 6, which the
		// log lists first.
		server.db().update("NotificationOutBox", "NotificationOutBoxID", "503", Map.of("NotificationBody", ""));
		server.db().update("Messages", "MobileMessageMasterId", "6", Map.of("Message", ""));
		ApproveNotification home = approvals();
		home.listMsg.performItemClick(null, 0, 0);
		PrincipalApproveNotificationDetailsPRN waiting = (PrincipalApproveNotificationDetailsPRN) next(home);
		emptyThenNext(waiting, waiting.txtSubjectDetail, waiting.imgBtnNextMsgDetailAct, "Class picnic to the science park");
		NotificationLogs logs = logs();
		logs.listMsg.performItemClick(null, 0, 0);
		NotificationDetailsPRN sent = (NotificationDetailsPRN) next(logs);
		emptyThenNext(sent, sent.txtSubjectDetail, sent.imgBtnNextMsgDetailAct, "Sports day photos");
	}
}
