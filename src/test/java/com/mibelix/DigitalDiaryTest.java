/*
 * Tests the digital diary for the three roles: staff send entries and manage their log, students
 * and parents read and delete theirs, and the principal browses by section, teacher and class. The
 * tests count on seeded data of eight DigitalDiary rows, two of which show for the first class and
 * its student. A @Before step empties the static lists and strings on Util, so selections from one
 * test cannot leak into the next. The helpers at the end drive the shared pieces: picker dialogs,
 * the toolbar search, compose and delete flows, and reading rows. AssignmentTest reuses those
 * helpers.
 */
package com.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The digital diary: staff send it to a class or one student and manage their log, students and
 * parents read it by subject, the principal browses it by section, teacher and class.
 */
public class DigitalDiaryTest extends AppTest {

	@Before
	public void clearSelections() {
		clearSelected();
	}

	/** What a fresh start has: no section, teacher, list or selection kept from an earlier test. */
	static void clearSelected() {
		// These are the id and title lists the diary screens fill as they load or as rows are
		// ticked. If they were left full, they would change what a later test sees.
		Util.assignid.clear();
		Util.assigntitle.clear();
		Util.digitaldiaryId.clear();
		Util.DDmsgIDSTF.clear();
		Util.DDmsgIDSTUD.clear();
		Util.AAmsgIDSTAF.clear();
		Util.AAmsgIDSTUD.clear();
		Util.arrview.clear();
		// The chained assignment sets both fields to null.
		Util.uImg_str1 = Util.URL_DD_STR = null;
	}

	// ------------------------------------------------------------------ staff

	@Test
	public void staffSeeTheDiaryOfTheClassTheyPick() {
		Activity logs = startApp("seed-device-staff1");
		ListView list = logs.findViewById(R.id.listsenddigital);
		// titles builds every row through the adapter, while shown reads only laid-out children.
		// After a search, shown therefore reflects what the filter kept.
		assertEquals(Arrays.asList("Counting practice", "Library book"), titles(list, R.id.assigntital));
		search(logs, "library");
		assertEquals(Arrays.asList("Library book"), shown(list, R.id.assigntital));
		// The class at position 1 has no entries, so the empty message becomes visible and the
		// list is hidden.
		pick(logs, R.id.spi_arr, 1);
		waitUntil(() -> logs.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
		assertEquals("II-A", text(logs, R.id.spinreplas));
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void staffSendToTheClassAndWithAPhotoToOneStudent() throws Exception {
		// txtaddcat opens the send screen from the staff log.
		Activity send = next(clickOn(startApp("seed-device-staff1"), R.id.txtaddcat));
		assertTrue(send instanceof SendDigitalDiary);
		pick(send, R.id.spi_arr, 0);
		// Once a class is picked, the student picker defaults to sending to the whole class.
		waitUntil(() -> text(send, R.id.spinstud).equals("All Student"));
		Activity logs = compose(send, "Sports day", "Wear the house T-shirt on Monday.");
		// The toast text is compared exactly, including its trailing space.
		assertEquals("Digital Diary sent successfully To All. ", ShadowToast.getTextOfLatestToast());
		assertEquals("Sports day", titles(logs.findViewById(R.id.listsenddigital), R.id.assigntital).get(0));

		Activity again = next(clickOn(logs, R.id.txtaddcat));
		pick(again, R.id.spi_arr, 0);
		// Picking position 1 of the student list sends to that one student only.
		pick(again, R.id.spiarrstud, 1);
		assertEquals("Asha Verma", text(again, R.id.spinstud));
		attachPhoto(again);
		compose(again, "Reading", "Read the story in the picture.");
		assertEquals("Digital Diary sent successfully.", ShadowToast.getTextOfLatestToast());

		// Asha has both; Rohan, in the same class, only the one sent to all.
		assertEquals(Arrays.asList("Reading", "Sports day", "Counting practice", "Library book"),
				titles(studentDiary("seed-device-parent1"), R.id.assigntital));
		// The photo from attachPhoto was a .png file, and the stored attachment keeps that ending.
		assertTrue(server.db().first("DigitalDiary", r -> "Reading".equals(r.get("Title"))
				&& r.get("Attachment").endsWith(".png")) != null);
		// The second parent logs in on a new device, and DigitalDiary is started directly rather
		// than through the drawer.
		Activity rohan = StartTest.logIn(startApp("phone-of-rohans-parent"), "parent2", "pass2");
		assertEquals(Arrays.asList("Sports day", "Counting practice", "Library book"),
				titles(start(new Intent(rohan, DigitalDiary.class)).findViewById(R.id.listdigitaldiary), R.id.assigntital));
	}

	@Test
	public void anEmptyTitleOrBodyIsRefused() {
		Activity send = next(clickOn(startApp("seed-device-staff1"), R.id.txtaddcat));
		pick(send, R.id.spi_arr, 0);
		refused(send, "", "No title here.", "Please enter Diary Title");
		refused(send, "A title", "", "Please enter Diary Body");
		// A refused send starts no new screen.
		assertNull(shadowOf(send).getNextStartedActivity());
		// Both refusals leave the eight seeded rows as they were.
		assertEquals(8, server.db().rows("DigitalDiary").size());
	}

	@Test
	public void staffOpenSentEntriesPageThroughAndDeleteSeveral() {
		Activity logs = startApp("seed-device-staff1");
		Activity details = open(logs, logs.findViewById(R.id.listsenddigital), 0);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Counting practice"));
		// The staff details screen hides its delete button; staff delete from the log instead.
		assertEquals(View.GONE, details.findViewById(R.id.btnDeleteMessage).getVisibility());
		// The next button pages the same details screen to the following entry without opening a
		// new one.
		clickOn(details, R.id.imgBtnNextMsgDetailAct);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Library book"));
		details.onBackPressed();
		Activity back = next(details);
		assertTrue(back instanceof DigitalDiaryLogs);

		// Of the eight seeded rows, only the two ticked entries from the staff log are removed.
		deleteTheFirstTwo(back.findViewById(R.id.listsenddigital), R.id.DDchkbx, R.id.deldigiBtn, "Digital Dairy Deleted Successfully");
		// The students keep their copies.
		assertEquals(6, server.db().rows("DigitalDiary").size());
	}

	// ------------------------------------------------------------------ students and parents

	@Test
	public void studentsBrowseTheirDiaryBySubjectAndSearchIt() {
		ListView list = studentDiary("seed-device-parent1");
		assertEquals(Arrays.asList("Counting practice", "Library book"), titles(list, R.id.assigntital));
		// Each row also shows the entry's subject, in the same order as the titles.
		assertEquals(Arrays.asList("Mathematics", "English"), titles(list, R.id.digsubject));
		search((Activity) list.getContext(), "library");
		assertEquals(Arrays.asList("Library book"), shown(list, R.id.assigntital));
		// With the filter applied, adapter position 0 is the only match.
		Activity details = open((Activity) list.getContext(), list, 0);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Library book"));
	}

	@Test
	public void studentsOpenAnEntryWhichIsMarkedReadSaveItsImageAndDeleteIt() {
		ListView list = studentDiary("seed-device-parent1");
		titles(list, R.id.assigntital);
		Activity details = open((Activity) list.getContext(), list, 0);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Counting practice"));
		// Opening an entry marks it read on the server, which sets ReadOn on row 6.
		waitUntil(() -> !server.db().find("DigitalDiary", "ID", "6").get("ReadOn").isEmpty());
		assertEquals("01/14/2026 ", text(details, R.id.txtDateDetail));

		clickOn(details, R.id.download1);
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image is Saved in"));
		// The text after the fixed prefix, with its two spaces, is the saved file's path; the file
		// must exist and not be empty.
		assertTrue(new File(ShadowToast.getTextOfLatestToast().substring("Image is Saved in  ".length())).length() > 0);

		clickOn(details, R.id.imgBtnNextMsgDetailAct);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Library book"));
		// Deleting the second entry pages the screen back to the remaining one. Row 2 leaves the
		// server, while row 3 is kept.
		deleteShown(details, "Digital Diary Deleted");
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Counting practice"));
		assertNull(server.db().find("DigitalDiary", "ID", "2"));
		assertTrue(server.db().find("DigitalDiary", "ID", "3") != null);

		details.onBackPressed();
		Activity back = next(details);
		// Back on the list, which reloads, only one entry remains.
		assertEquals(Arrays.asList("Counting practice"), titles(back.findViewById(R.id.listdigitaldiary), R.id.assigntital));
	}

	@Test
	public void aDeletedEntryCannotBePagedTo() {
		ListView list = studentDiary("seed-device-parent1");
		Activity details = open((Activity) list.getContext(), list, 1);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Library book"));
		deleteShown(details, "Digital Diary Deleted");
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Counting practice"));
		// With a single entry left, there is nothing to page to, so the next button is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.imgBtnNextMsgDetailAct).getVisibility());
	}

	@Test
	public void studentsDeleteSeveralFromTheirList() {
		// The student's list uses its own checkbox and delete button ids, which differ from the
		// staff log's.
		deleteTheFirstTwo(studentDiary("seed-device-parent1"), R.id.chkbx1, R.id.delDigiBtn, "Digital Dairy Deleted Successfully");
		// Row 5 stays on the server after this deletion.
		assertTrue(server.db().find("DigitalDiary", "ID", "5") != null);
	}

	// ------------------------------------------------------------------ principal

	@Test
	public void thePrincipalBrowsesBySectionTeacherAndClassAndOpensAnEntry() {
		// The principal's diary log is started directly on top of the principal's home screen.
		Activity prn = start(new Intent(startApp("seed-device-principal1"), DigitalDiaryPrnLogs.class));
		ListView list = pickSectionAndTeacher(prn);
		assertEquals(Arrays.asList("Counting practice", "Library book"), titles(list, R.id.assigntital));
		// After the picks, the three header views show the chosen section, teacher and class.
		assertEquals("Primary / Sunita Joshi / I-A", text(prn, R.id.txtsection) + " / " + text(prn, R.id.txtteacher) + " / " + text(prn, R.id.txtclass));
		Activity details = open(prn, list, 1);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Library book"));
		details.onBackPressed();
		Activity back = next(details);
		assertTrue(back instanceof DigitalDiaryPrnLogs);
		// Returning from details asks for section and teacher again, and the same two entries then
		// list.
		assertEquals(2, titles(pickSectionAndTeacher(back), R.id.assigntital).size());
	}

	@Test
	public void thePrincipalSearchesAndOpensTheEntryFound() {
		Activity prn = start(new Intent(startApp("seed-device-principal1"), DigitalDiaryPrnLogs.class));
		ListView list = pickSectionAndTeacher(prn);
		titles(list, R.id.assigntital);
		search(prn, "library");
		Activity details = open(prn, list, 0);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Library book"));
	}

	// ------------------------------------------------------------------ helpers (AssignmentTest uses them too)

	/** Fills in title and body, sends, and returns the screen the app goes on to. */
	static Activity compose(Activity send, String title, String body) {
		((EditText) send.findViewById(R.id.titledd)).setText(title);
		((EditText) send.findViewById(R.id.ddbody)).setText(body);
		// The caller must have picked a class first, since every send in these tests follows a
		// pick.
		send.findViewById(R.id.buttonsend).performClick();
		return next(send);
	}

	/** Sends what the code refuses, with this message. */
	static void refused(Activity send, String title, String body, String toast) {
		((EditText) send.findViewById(R.id.titledd)).setText(title);
		((EditText) send.findViewById(R.id.ddbody)).setText(body);
		send.findViewById(R.id.buttonsend).performClick();
		// On refusal, the screen stays open and only the toast reports the reason, which is
		// compared exactly.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Takes a photo from the gallery as the system hands it back. */
	static void attachPhoto(Activity send) throws Exception {
		File photo = File.createTempFile("photo", ".png");
		// The file only needs to exist, be non-empty and end in .png for the app to attach it.
		Files.write(photo.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		Uri picked = Uri.parse("content://gallery.example/images/7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] { { photo.getPath() } });
		// When the app queries the picked URI, the resolver answers with a cursor whose DATA
		// column holds the temp file's path. The app gets the file location from that cursor.
		shadowOf(send.getContentResolver()).setCursor(picked, row);
		send.findViewById(R.id.buttoncamara).performClick();
		// The chooser's item 1 leads to the gallery, as the ACTION_PICK check below confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(send).getNextStartedActivity(); // the gallery, which the test stands in for
		shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** Ticks the list's first two rows and deletes them; the screen comes back with nothing to show. */
	static void deleteTheFirstTwo(ListView list, int checkBox, int deleteButton, String toast) {
		Activity screen = (Activity) list.getContext();
		// shownRow returns a laid-out child, so its checkbox click reaches the screen's tick
		// handling.
		shownRow(list, 0).findViewById(checkBox).performClick();
		shownRow(list, 1).findViewById(checkBox).performClick();
		screen.findViewById(deleteButton).performClick();
		// The confirmation is a custom dialog, and button1 in it confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitUntil(() -> toastShown(toast));
		// After the delete, the app reopens the screen, and the empty message marks the end of the
		// reload.
		Activity after = next(screen);
		waitUntil(() -> after.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
	}

	/** Deletes the entry a details screen shows, confirming as asked. */
	static void deleteShown(Activity details, String toast) {
		clickOn(details, R.id.btnDeleteMessage);
		// The confirmation here is a standard AlertDialog, so its positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> toastShown(toast));
	}

	/** Types into the search box of the screen's toolbar. */
	static void search(Activity activity, String text) {
		// The search item exists only after the toolbar menu has been inflated, so typing waits
		// for it.
		waitUntil(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search) != null);
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(text, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list's next frame
	}

	/** Opens a student's digital diary as the drawer does. */
	static ListView studentDiary(String device) {
		Activity diary = start(new Intent(startApp(device), DigitalDiary.class));
		// settle (from AppTest) lets the diary's loading finish before the list is returned.
		settle();
		return diary.findViewById(R.id.listdigitaldiary);
	}

	/**
	 * Returns the same activity, so a click can be chained into next() as the tests do.
	 */
	static Activity clickOn(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the picker behind a view and picks a row of its list, as a user would. */
	static void pick(Activity activity, int id, int position) {
		// The picker view gets its click listener only once its choices have loaded. Clicking
		// earlier would do nothing.
		waitUntil(() -> activity.findViewById(id).hasOnClickListeners());
		activity.findViewById(id).performClick();
		// Every picker dialog in these screens uses the listsenddigital id for its list.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listsenddigital);
		// The clicked row is a fresh view from the adapter, so this works without the dialog's
		// list being laid out.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Work that the selection posted, such as loading the next picker or list, runs before the
		// helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the first section and its first teacher, whose first class then shows. */
	static ListView pickSectionAndTeacher(Activity prn) {
		pick(prn, R.id.laysection, 0);
		pick(prn, R.id.layteacher, 0);
		return prn.findViewById(R.id.listsenddigital);
	}

	/** The text of one view of every row the list shows, once it shows some. */
	static List<String> titles(ListView list, int id) {
		// The list is hidden when empty, so this also waits for it to become visible, not just for
		// an adapter.
		waitUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
		List<String> out = new ArrayList<>();
		// The loop covers the adapter's full count, so rows beyond the laid-out children are
		// included too.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		return out;
	}

	/** The text of one view of each row on screen. */
	static List<String> shown(ListView list, int id) {
		List<String> out = new ArrayList<>();
		// Only laid-out children are counted, which is why callers use this after a search and
		// titles otherwise.
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return out;
	}

	static View row(ListView list, int position) {
		waitUntil(() -> list.getAdapter() != null);
		// A null convertView makes the adapter build a new row each time.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row; returns the screen it opens. */
	static Activity open(Activity from, ListView list, int position) {
		// The row passed is a fresh view, but position and id are what the app's click listener
		// receives.
		list.performItemClick(row(list, position), position, position);
		return next(from);
	}
}
