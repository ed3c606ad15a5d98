/*
 * Walks the assignment screens for staff, students and the principal, each signed in from a seeded
 * device and opened by an explicit intent as the drawer would. Staff tests go from the log to the
 * send screen and back, then check both the visible rows and the server's Assignments rows.
 * Student tests wait on the shared Util.assignid list, which gains ids on every load of the
 * student screen, so its size tells when both loads are done and it is cleared before a second
 * student screen in the same test. Principal tests pick a section and teacher before any list
 * exists.
 */
package com.mibelix;

import static com.mibelix.DigitalDiaryTest.attachPhoto;
import static com.mibelix.DigitalDiaryTest.clickOn;
import static com.mibelix.DigitalDiaryTest.compose;
import static com.mibelix.DigitalDiaryTest.deleteShown;
import static com.mibelix.DigitalDiaryTest.deleteTheFirstTwo;
import static com.mibelix.DigitalDiaryTest.open;
import static com.mibelix.DigitalDiaryTest.pick;
import static com.mibelix.DigitalDiaryTest.pickSectionAndTeacher;
import static com.mibelix.DigitalDiaryTest.refused;
import static com.mibelix.DigitalDiaryTest.search;
import static com.mibelix.DigitalDiaryTest.shown;
import static com.mibelix.DigitalDiaryTest.text;
import static com.mibelix.DigitalDiaryTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Assignments: staff send them to a class or one student and manage their log, students and
 * parents read them by subject, the principal browses them by section, teacher and class.
 */
public class AssignmentTest extends AppTest {

	/**
	 * The diary helpers keep the checked rows in shared state, so each test starts with none
	 * selected.
	 */
	@Before
	public void clearSelections() {
		DigitalDiaryTest.clearSelected();
	}

	/** The staff member's assignment log, opened as the drawer does. */
	static Activity staffLog() {
		// startApp signs in as the device's account, and the log is started on top of that home
		// screen.
		Activity logs = start(new Intent(startApp("seed-device-staff1"), AssignmentLogs.class));
		// Lets pending loads finish so the list has its rows.
		settle();
		return logs;
	}

	/** A student's assignments, opened as the drawer does. */
	static ListView studentAssignments(String device, int shown) {
		Activity assignments = start(new Intent(startApp(device), Assignment.class));
		// Opening waits on the id count, not on the adapter, because the screen loads twice.
		loadedTwice(shown);
		return assignments.findViewById(R.id.listassign);
	}

	/** The student's screen loads its list on create and again on resume; each load adds its ids. */
	static void loadedTwice(int shown) {
		// Example: two assignments shown means four ids once both loads have finished, so a count
		// of two means the second load is still running.
		waitUntil(() -> Util.assignid.size() == 2 * shown);
	}

	@Test
	public void staffSeeTheAssignmentLogOfTheClassTheyPick() {
		Activity logs = staffLog();
		ListView list = logs.findViewById(R.id.listsenddigital);
		// Both seeded assignments of the first class were sent to three students each.
		assertEquals(Arrays.asList("Draw your family", "Addition worksheet"), titles(list, R.id.assigntital));
		assertEquals(Arrays.asList("3", "3"), titles(list, R.id.sent_count));
		// Picking the second class, II-A, shows the empty text, as this teacher has sent it
		// nothing in the seed.
		pick(logs, R.id.spi_arr, 1);
		waitUntil(() -> logs.findViewById(R.id.textView1).getVisibility() == View.VISIBLE);
		assertEquals("II-A", text(logs, R.id.spinreplas));
	}

	@Test
	public void staffWhoSwitchClassAndComeBackOpenTheAssignmentTheyTap() {
		// Gives class 3, the second in the picker, one assignment, so the switch shows just that
		// row.
		server.db().insert("Assignments", "ID", Map.of("SchoolID", "1", "UserID", "3", "ClassDivID", "3", "SubjectID", "1",
				"Title", "River project", "Body", "Draw the river near the school.", "SentOn", "01/16/2026 09:00:00 AM", "SentCount", "1"));
		Activity logs = staffLog();
		ListView list = logs.findViewById(R.id.listsenddigital);
		pick(logs, R.id.spi_arr, 1);
		settle();
		assertEquals(Arrays.asList("River project"), titles(list, R.id.assigntital));
		// A pause and resume reloads the log for the first class, so row 0 opens "Draw your
		// family" rather than the river project.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(logs);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(logs);
		settle();
		Activity details = open(logs, list, 0);
		settle();
		assertEquals("Draw your family", text(details, R.id.txtSubjectDetail));
	}

	@Test
	public void staffSendWithAPhotoToOneStudentAndToTheClass() throws Exception {
		// clickOn returns the screen it tapped, and next takes the send screen that tap started.
		Activity send = next(clickOn(staffLog(), R.id.txtaddcat));
		pick(send, R.id.spi_arr, 0);
		// The second entry of the student picker sends to one student; with no pick it stays on
		// "All Student", as the second send shows.
		pick(send, R.id.spiarrstud, 1);
		attachPhoto(send);
		Activity logs = compose(send, "Colour the map", "Colour the map as in the photo.");
		// The toast for one student differs from the toast for the whole class.
		assertEquals("Assignment sent successfully.", ShadowToast.getTextOfLatestToast());

		Activity again = next(clickOn(logs, R.id.txtaddcat));
		pick(again, R.id.spi_arr, 0);
		waitUntil(() -> text(again, R.id.spinstud).equals("All Student"));
		Activity after = compose(again, "Leaf collection", "Bring five different leaves.");
		assertEquals("Assignment sent successfully to all. ", ShadowToast.getTextOfLatestToast());
		assertTrue(after instanceof AssignmentLogs);
		settle();
		ListView list = after.findViewById(R.id.listsenddigital);
		assertEquals(Arrays.asList("Leaf collection", "Colour the map", "Draw your family", "Addition worksheet"), titles(list, R.id.assigntital));
		// Sent counts are 3 for the whole class and 1 for the single student.
		assertEquals(Arrays.asList("3", "1", "3", "3"), titles(list, R.id.sent_count));
		// The photo went with the first only.
		assertEquals(Arrays.asList("", ".png"), Arrays.asList(attachment("Leaf collection"), attachment("Colour the map")));

		// Clears ids gathered by earlier loads so the student screen's count starts at zero and
		// can reach twice four.
		Util.assignid.clear();
		assertEquals(Arrays.asList("Leaf collection", "Colour the map", "Draw your family", "Addition worksheet"),
				titles(studentAssignments("seed-device-parent1", 4), R.id.assigntital));
	}

	/** The kind of file sent with the log row of an assignment ("" for none). */
	private String attachment(String title) {
		// The filter keeps the row of that title whose SentID is empty, which the helper treats as
		// the log row.
		String path = server.db().first("Assignments", r -> title.equals(r.get("Title")) && r.get("SentID").isEmpty()).get("Attachment");
		// An empty path gives "", otherwise the text from the last dot, e.g. "photo.png" gives
		// ".png".
		return path.isEmpty() ? "" : path.substring(path.lastIndexOf('.'));
	}

	@Test
	public void anAssignmentWithoutATitleOrAClassIsRefused() {
		Activity send = next(clickOn(staffLog(), R.id.txtaddcat));
		// The class is checked before the title: with no class picked the class toast shows even
		// though a title is typed.
		refused(send, "No class picked", "Some work.", "Select One Class");
		pick(send, R.id.spi_arr, 0);
		refused(send, "", "Some work.", "Please enter Diary Title");
		// Neither refusal moved on to another screen, and the eight seeded rows stay as they were.
		assertNull(shadowOf(send).getNextStartedActivity());
		assertEquals(8, server.db().rows("Assignments").size());
	}

	@Test
	public void staffOpenSentAssignmentsAndDeleteSeveral() {
		Activity logs = staffLog();
		Activity details = open(logs, logs.findViewById(R.id.listsenddigital), 0);
		// The time field filling in marks the details as loaded.
		waitUntil(() -> text(details, R.id.txtTimeDetail).equals("10:45"));
		assertEquals("Draw your family", text(details, R.id.txtSubjectDetail));
		clickOn(details, R.id.imgBtnNextMsgDetailAct);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Addition worksheet"));
		details.onBackPressed();
		Activity back = next(details);
		assertTrue(back instanceof AssignmentLogs);

		settle();
		// Settling first gives the reloaded log its rows before two are checked and deleted.
		deleteTheFirstTwo(back.findViewById(R.id.listsenddigital), R.id.ASSchkbx, R.id.delDigiBtn, "Assignment Deleted Successfully");
		// Eight seeded rows less the two deleted leave six.
		assertEquals(6, server.db().rows("Assignments").size());
	}

	@Test
	public void studentsBrowseAssignmentsBySubjectAndSearchThem() {
		ListView list = studentAssignments("seed-device-parent1", 2);
		assertEquals(Arrays.asList("Draw your family", "Addition worksheet"), titles(list, R.id.assigntital));
		assertEquals(Arrays.asList("English", "Mathematics"), titles(list, R.id.assignsubj));
		// Searching leaves only the addition worksheet, and row 0 of the filtered list opens it
		// rather than the first row of the full list.
		search((Activity) list.getContext(), "page 12");
		assertEquals(Arrays.asList("Addition worksheet"), shown(list, R.id.assigntital));
		Activity details = open((Activity) list.getContext(), list, 0);
		waitUntil(() -> text(details, R.id.txtTimeDetail).equals("11:00"));
		assertEquals("Addition worksheet", text(details, R.id.txtSubjectDetail));
	}

	@Test
	public void studentsOpenAnAssignmentWhichIsMarkedReadDownloadItsImageAndDeleteIt() {
		ListView list = studentAssignments("seed-device-parent1", 2);
		titles(list, R.id.assigntital);
		Activity details = open((Activity) list.getContext(), list, 0);
		waitUntil(() -> text(details, R.id.txtTimeDetail).equals("10:45"));
		assertEquals("Draw your family", text(details, R.id.txtSubjectDetail));
		// Opening an assignment marks it read on the server, so ReadOn of row 25 gains a value.
		waitUntil(() -> !server.db().find("Assignments", "ID", "25").get("ReadOn").isEmpty());

		clickOn(details, R.id.download1);
		// String.valueOf keeps the check from failing on a null toast text before any toast has
		// shown.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image is Saved in"));

		clickOn(details, R.id.imgBtnNextMsgDetailAct);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Addition worksheet"));
		// Deleting the second assignment moves the screen back to the first and removes row 21
		// from the server.
		deleteShown(details, "Assignment Deleted");
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Draw your family"));
		assertNull(server.db().find("Assignments", "ID", "21"));

		details.onBackPressed();
		Activity back = next(details);
		assertTrue(back instanceof Assignment);
		// Back reopens the student list, which loads twice again, now with one assignment.
		loadedTwice(1);
		assertEquals(Arrays.asList("Draw your family"), titles(back.findViewById(R.id.listassign), R.id.assigntital));
	}

	@Test
	public void aStudentWithoutAssignmentsCanTypeInTheSearch() {
		// parent3 has no assignments, so the empty text shows from the start.
		Activity assignments = start(new Intent(startApp("seed-device-parent3"), Assignment.class));
		settle();
		search(assignments, "page 12");
		// Typing a search into the empty list keeps the empty text visible.
		assertEquals(View.VISIBLE, assignments.findViewById(R.id.textView1).getVisibility());
	}

	@Test
	public void studentsDeleteSeveralAssignmentsFromTheirList() {
		deleteTheFirstTwo(studentAssignments("seed-device-parent1", 2), R.id.AAkbx, R.id.delDigiBtn, "Assignment Deleted Successfully");
	}

	@Test
	public void thePrincipalBrowsesBySectionTeacherAndClassAndOpensAnAssignment() {
		Activity prn = start(new Intent(startApp("seed-device-principal1"), AssignmentPrnLogs.class));
		// The list appears only after a section and a teacher are picked.
		ListView list = pickSectionAndTeacher(prn);
		assertEquals(Arrays.asList("Draw your family", "Addition worksheet"), titles(list, R.id.assigntital));
		Activity details = open(prn, list, 0);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Draw your family"));
		// The principal's details also page, with the next button shown.
		assertEquals(View.VISIBLE, details.findViewById(R.id.imgBtnNextMsgDetailAct).getVisibility());
		clickOn(details, R.id.imgBtnNextMsgDetailAct);
		waitUntil(() -> text(details, R.id.txtSubjectDetail).equals("Addition worksheet"));
		details.onBackPressed();
		Activity back = next(details);
		assertTrue(back instanceof AssignmentPrnLogs);
		// Back opens a new log screen where section and teacher must be picked again, giving the
		// same two rows.
		assertEquals(2, titles(pickSectionAndTeacher(back), R.id.assigntital).size());
	}

	@Test
	public void thePrincipalOpensTheAssignmentASearchLeaves() {
		Activity prn = start(new Intent(startApp("seed-device-principal1"), AssignmentPrnLogs.class));
		ListView list = pickSectionAndTeacher(prn);
		titles(list, R.id.assigntital);
		// The search filters the principal's list the same way as the student's.
		search(prn, "page 12");
		assertEquals(Arrays.asList("Addition worksheet"), shown(list, R.id.assigntital));
		Activity details = open(prn, list, 0);
		settle();
		assertEquals("Addition worksheet", text(details, R.id.txtSubjectDetail));
	}
}
