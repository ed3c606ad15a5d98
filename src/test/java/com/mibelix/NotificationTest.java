/*
 * Exercises parent1's notification list and principal's-desk list using helpers that start the
 * home screen, open a row, read each row's subject and unread state from views built by the
 * adapter, and delete either through the list's multi-choice action mode or through the details
 * screen's Delete button. saveImage presses Save and reads the written file's path back out of the
 * toast. Tests rely on the stub server's seed data, four notifications and two principal-desk
 * messages, and tests that change the "Messages" table do so before the app is started so that it
 * loads the change.
 */
package com.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The student's notifications and principal's-desk messages: the lists, reading and paging,
 * saving an image, deleting one and several.
 */
public class NotificationTest extends AppTest {

	/** parent1's home screen, the notification list, loaded. */
	static Notification notifications() {
		Notification home = (Notification) startApp("seed-device-parent1");
		// The adapter is set only after the list has loaded, so callers can read rows as soon as
		// this returns.
		waitUntil(() -> home.listMsg.getAdapter() != null);
		return home;
	}

	/** Opens a row of parent1's notification list and waits for its subject. */
	static MessageDetails open(int row, String subject) {
		Notification home = notifications();
		home.listMsg.performItemClick(null, row, 0);
		MessageDetails details = (MessageDetails) next(home);
		// Waiting for the subject means the details screen has loaded that message.
		waitForSubject(details.txtSubjectDetail, subject);
		return details;
	}

	static View row(ListView list, int pos) {
		// A fresh view built by the adapter lets a row be read whether or not it is drawn on
		// screen.
		return list.getAdapter().getView(pos, null, list);
	}

	static String subject(ListView list, int pos) {
		return ((TextView) row(list, pos).findViewById(R.id.txtSubject)).getText().toString();
	}

	static boolean unread(ListView list, int pos) {
		// A row counts as unread only when its subject text is pure black; any other colour counts
		// as read.
		return ((TextView) row(list, pos).findViewById(R.id.txtSubject)).getCurrentTextColor() == Color.rgb(0, 0, 0);
	}

	/** Waits, as a user does, for the subject and for the loading dialog to go. */
	static void waitForSubject(TextView subject, String text) {
		// getLatestDialog must return a dialog here, so this helper suits only screens that show a
		// loading dialog while they fetch.
		waitUntil(() -> subject.getText().toString().equals(text) && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Ticks rows in the list's selection mode, confirms its Delete and returns the screen reopened after it. */
	static Activity deleteSelected(Activity screen, ListView list, int... rows) {
		for (int row : rows)
			list.setItemChecked(row, true);
		// Checking a row opens the list's multi-choice action mode, which is read from the
		// ListView's private field mChoiceActionMode.
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		// Triggers the mode's Delete item as if it were chosen from the action bar.
		mode.getMenu().performIdentifierAction(R.id.delete, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the delete reopens the screen, and the reopened screen is what gets returned.
		Activity reopened = next(screen);
		assertTrue(toastShown("Notification Deleted Successfully"));
		return reopened;
	}

	/** Presses the details screen's Delete, confirms and waits for "Message Deleted". */
	static void deleteShown(Activity details) {
		// Clearing old toasts stops a "Message Deleted" from an earlier call from satisfying the
		// wait at once.
		ShadowToast.reset();
		details.findViewById(R.id.btnDeleteMessage).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> toastShown("Message Deleted"));
	}

	/** Presses Save under an image and returns the file the toast names. */
	static File saveImage(Activity details) {
		waitUntil(() -> details.findViewById(R.id.download).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.download).performClick();
		String prefix = "Image is Saved in  ";
		// String.valueOf turns a missing toast into "null" so that startsWith never fails on null.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix));
		// The path is whatever follows the prefix, which ends in two spaces; "Image is Saved in
		// /a/b.jpeg" gives /a/b.jpeg.
		return new File(ShadowToast.getTextOfLatestToast().substring(prefix.length()));
	}

	@Test
	public void theListShowsNewestFirstWithTheUnreadMarked() {
		ListView list = notifications().listMsg;
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("School closed on Friday", subject(list, 0));
		assertEquals("Fee reminder", subject(list, 3));
		// In the seed data rows 0 and 2 are unread and the oldest row, row 3, is already read.
		assertTrue(unread(list, 0) && unread(list, 2) && !unread(list, 3));
	}

	@Test
	public void rowsTickedThenLeftAreNotDeletedWithALaterSelection() {
		Notification home = notifications();
		home.listMsg.setItemChecked(0, true);
		// Ending the mode after ticking row 0 must drop that tick, so the later deletion of row 2
		// leaves three rows with row 0 still first.
		ReflectionHelpers.<ActionMode>getField(home.listMsg, "mChoiceActionMode").finish();
		Notification list = (Notification) deleteSelected(home, home.listMsg, 2);
		waitUntil(() -> list.listMsg.getAdapter() != null);
		assertEquals(3, list.listMsg.getAdapter().getCount());
		assertEquals("School closed on Friday", subject(list.listMsg, 0));
	}

	@Test
	public void readingPagesThroughAndMarksRead() {
		MessageDetails details = open(1, "Sports day photos");
		// Next moves one row down to an older message and Previous moves up to a newer one; on row
		// 0 the Previous button is hidden.
		details.imgBtnNextMsgDetailAct.performClick();
		waitForSubject(details.txtSubjectDetail, "Library week");
		details.imgBtnPreviousMsgDetailAct.performClick();
		waitForSubject(details.txtSubjectDetail, "Sports day photos");
		details.imgBtnPreviousMsgDetailAct.performClick();
		waitForSubject(details.txtSubjectDetail, "School closed on Friday");
		assertEquals(View.GONE, details.imgBtnPreviousMsgDetailAct.getVisibility());
		details.onBackPressed();
		Notification list = (Notification) next(details);
		waitUntil(() -> list.listMsg.getAdapter() != null);
		// The rows that were viewed, 0 and 1, must both show as read when the list returns.
		assertTrue(!unread(list.listMsg, 0) && !unread(list.listMsg, 1));
	}

	@Test
	public void savingAnImageWritesTheFileTheToastNames() {
		File saved = saveImage(open(1, "Sports day photos"));
		assertTrue(saved.getName().endsWith(".jpeg") && saved.length() > 0);
	}

	@Test
	public void deletingEveryNotificationEndsOnTheAccounts() {
		// Each delete from the details screen moves to the row above; once the last row is gone
		// the app shows ListOfChildren, and a restart shows the list hidden.
		MessageDetails details = open(3, "Fee reminder");
		deleteShown(details);
		waitForSubject(details.txtSubjectDetail, "Library week");
		deleteShown(details);
		waitForSubject(details.txtSubjectDetail, "Sports day photos");
		deleteShown(details);
		waitForSubject(details.txtSubjectDetail, "School closed on Friday");
		deleteShown(details);
		assertTrue(next(details) instanceof ListOfChildren);
		Notification again = (Notification) startApp("seed-device-parent1");
		waitUntil(() -> again.listMsg.getVisibility() == View.GONE);
	}

	@Test
	public void severalNotificationsAreDeletedFromTheSelection() {
		Notification home = notifications();
		// Deleting rows 0, 2 and 3 leaves only the former row 1.
		Notification list = (Notification) deleteSelected(home, home.listMsg, 0, 2, 3);
		waitUntil(() -> list.listMsg.getAdapter() != null);
		assertEquals(1, list.listMsg.getAdapter().getCount());
		assertEquals("Sports day photos", subject(list.listMsg, 0));
	}

	/**
	 * PrincipalDesk, started as the drawer starts it.
	 */
	static PrincipalDesk principalDesk() {
		// The desk is started with the loaded home screen as its context, which is how the drawer
		// starts it.
		PrincipalDesk desk = (PrincipalDesk) start(new Intent(notifications(), PrincipalDesk.class));
		waitUntil(() -> desk.listMsg.getAdapter() != null);
		return desk;
	}

	@Test
	public void principalDeskMessagesAreReadPagedSavedAndDeleted() {
		PrincipalDesk desk = principalDesk();
		assertEquals(2, desk.listMsg.getAdapter().getCount());
		assertTrue(unread(desk.listMsg, 0) && unread(desk.listMsg, 1));
		desk.listMsg.performItemClick(null, 0, 0);
		PrincipalMessageDetails details = (PrincipalMessageDetails) next(desk);
		waitForSubject(details.txtSubjectDetail, "Annual day");
		// The first desk message carries an image, and saving it must write a non-empty file.
		assertTrue(saveImage(details).length() > 0);
		details.imgBtnNextMsgDetailAct.performClick();
		waitForSubject(details.txtSubjectDetail, "Welcome to the new term");
		details.imgBtnPreviousMsgDetailAct.performClick();
		waitForSubject(details.txtSubjectDetail, "Annual day");
		deleteShown(details);
		waitForSubject(details.txtSubjectDetail, "Welcome to the new term");
		details.onBackPressed();
		PrincipalDesk reloaded = (PrincipalDesk) next(details);
		waitUntil(() -> reloaded.listMsg.getAdapter() != null);
		assertEquals(1, reloaded.listMsg.getAdapter().getCount());
		// After one of the two messages is deleted, the reloaded desk shows one row, and it is
		// read because it was viewed.
		assertTrue(!unread(reloaded.listMsg, 0));
	}

	@Test
	public void severalPrincipalDeskMessagesAreDeletedFromTheSelection() {
		PrincipalDesk desk = principalDesk();
		PrincipalDesk reloaded = (PrincipalDesk) deleteSelected(desk, desk.listMsg, 0, 1);
		waitUntil(() -> reloaded.listMsg.getVisibility() == View.GONE);
	}

	@Test
	public void anImageThatCannotBeFetchedIsNotReportedAsSaved() {
		// Points message 6's image at an address nothing serves, so the fetch fails and the screen
		// must report that nothing was saved.
		server.db().update("Messages", "MobileMessageMasterId", "6",
				Map.of("Message", "<p><img src=\"http://127.0.0.1:1/files/missing.png\"></p>"));
		MessageDetails details = open(0, "School closed on Friday");
		waitUntil(() -> details.findViewById(R.id.download).getVisibility() == View.VISIBLE);
		details.findViewById(R.id.download).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Image not Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyMessageAfterAnImageHidesTheSaveButton() {
		// With message 6 empty, moving from an image message to it must hide Save again rather
		// than keep the previous message's button.
		server.db().update("Messages", "MobileMessageMasterId", "6", Map.of("Message", ""));
		MessageDetails details = open(1, "Sports day photos");
		waitUntil(() -> details.findViewById(R.id.download).getVisibility() == View.VISIBLE);
		details.imgBtnPreviousMsgDetailAct.performClick();
		waitForSubject(details.txtSubjectDetail, "School closed on Friday");
		assertEquals(View.GONE, details.findViewById(R.id.download).getVisibility());
	}

	@Test
	public void anEmptyPrincipalDeskMessageShowsNoMessageUntilTheNextOne() {
		// An empty desk message shows emptyview instead of its content; moving to the next message
		// must swap back to webView1.
		server.db().update("Messages", "MobileMessageMasterId", "7", Map.of("Message", ""));
		PrincipalDesk desk = principalDesk();
		desk.listMsg.performItemClick(null, 0, 0);
		PrincipalMessageDetails details = (PrincipalMessageDetails) next(desk);
		waitForSubject(details.txtSubjectDetail, "Annual day");
		assertEquals(View.VISIBLE, details.findViewById(R.id.emptyview).getVisibility());
		details.imgBtnNextMsgDetailAct.performClick();
		waitForSubject(details.txtSubjectDetail, "Welcome to the new term");
		assertEquals(View.GONE, details.findViewById(R.id.emptyview).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.webView1).getVisibility());
	}
}
