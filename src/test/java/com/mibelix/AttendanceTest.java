package com.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

/**
 * Attendance: staff take it for a class on a date, staff and the principal view a class's day, a
 * student views their months.
 */
public class AttendanceTest extends AppTest {

	static final DateTimeFormatter STORED = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	/** The latest day the server offers: today, or Saturday on a Sunday. */
	static LocalDate schoolDay() {
		LocalDate today = LocalDate.now();
		return today.getDayOfWeek() == DayOfWeek.SUNDAY ? today.minusDays(1) : today;
	}

	/** Opens a screen from the drawer of the device's account. */
	static Activity fromDrawer(String device, String label) {
		Activity home = startApp(device);
		NavigationTest.tapDrawer(home, label);
		return next(home);
	}

	/** Opens a class screen from the drawer and waits until its date and class fields are ready. */
	static Activity open(String device, String label) {
		Activity opened = fromDrawer(device, label);
		TextView classField = (TextView) opened.findViewById(R.id.spinreplas);
		waitUntil(() -> classField.getText().toString().equals("Select Class"));
		return opened;
	}

	/** Opens the date field's picker and chooses the day, as a tap on it and on OK would. */
	static void pickDate(Activity screen, LocalDate day) {
		screen.findViewById(R.id.pickdate).performClick();
		screen.getFragmentManager().executePendingTransactions();
		DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
		picker.onDayOfMonthSelected(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
	}

	/** Taps the class field and picks the class at this row of its dialog. */
	static void pickClass(Activity screen, int row) {
		screen.findViewById(R.id.spi_arr).performClick();
		ListView classes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listsenddigital);
		classes.performItemClick(null, row, row);
	}

	/** Picks the school day and class I-A. */
	static void dayAndClass(Activity screen) {
		pickDate(screen, schoolDay());
		pickClass(screen, 0);
	}

	/** The grid tab before a class is chosen only asks for one; then the day and class are picked. */
	static void gridFirstThenDayAndClass(Activity screen, FragmentTabHost tabs) {
		tab(tabs, 1);
		waitUntil(() -> toastShown("Select Class For Attendance"));
		dayAndClass(screen);
	}

	static void tab(FragmentTabHost tabs, int index) {
		tabs.getTabWidget().getChildTabViewAt(index).performClick();
	}

	/** The list (or grid) of a tab, looked up anew: choosing a class puts in a new fragment. */
	static AbsListView rows(Activity screen, int id) {
		return (AbsListView) screen.findViewById(id);
	}

	/** The P/A/reason codes the rows show, e.g. "PSA". */
	static String codes(Activity screen, int id) {
		waitUntil(() -> rows(screen, id).getChildCount() == 3);
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < 3; i++)
			codes.append(((Button) rows(screen, id).getChildAt(i).findViewById(R.id.presentstatus)).getText());
		return codes.toString();
	}

	/** What the server holds for the student on the day: the type id. */
	String marked(String student, LocalDate day) {
		String on = day.format(STORED);
		Map<String, String> row = server.db().first("Attendance", r -> student.equals(r.get("StudentId")) && on.equals(r.get("AttendanceOn")));
		return row == null ? null : row.get("AttendanceTypeID");
	}

	/** Class I-A's day as staff would have finished it: Asha present, Rohan sick, Meera absent. */
	void classTaken(LocalDate day) {
		String[][] marks = { { "101", "1" }, { "102", "3" }, { "103", "2" } };
		for (String[] m : marks)
			server.db().insert("Attendance", Map.of("StudentId", m[0], "AttendanceOn", day.format(STORED), "AttendanceTypeID", m[1]));
	}

	@Test
	public void staffTakeAttendanceForAClass() {
		Attendance screen = (Attendance) open("seed-device-staff1", "Take Attendance");
		gridFirstThenDayAndClass(screen, screen.mTabHost);
		assertEquals("PPP", codes(screen, R.id.attendanclist));
		AttendanceAdapter list = (AttendanceAdapter) rows(screen, R.id.attendanclist).getAdapter();
		waitUntil(() -> list.AttendanceType != null);

		// Rohan is absent for a reason picked in the reason dialog; a tap marks Meera absent.
		rows(screen, R.id.attendanclist).getChildAt(1).findViewById(R.id.arrow).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		ListView reasonList = (ListView) reasons.findViewById(R.id.absentlist);
		waitUntil(() -> reasonList.getChildCount() == 4);
		reasonList.getChildAt(2).findViewById(R.id.linearlay).performClick();
		reasons.findViewById(R.id.btnSubmit).performClick();
		rows(screen, R.id.attendanclist).getChildAt(2).findViewById(R.id.presentstatus).performClick();
		assertEquals("PSA", codes(screen, R.id.attendanclist));

		screen.findViewById(R.id.finish).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Attendance updated on"));
		assertEquals("1", marked("101", schoolDay()));
		assertEquals("3", marked("102", schoolDay()));
		assertEquals("2", marked("103", schoolDay()));
	}

	@Test
	public void aFilteredRowMarksItsOwnStudent() {
		Attendance screen = (Attendance) open("seed-device-staff1", "Take Attendance");
		gridFirstThenDayAndClass(screen, screen.mTabHost);
		waitUntil(() -> rows(screen, R.id.attendanclist).getChildCount() == 3);
		AttendanceAdapter list = (AttendanceAdapter) rows(screen, R.id.attendanclist).getAdapter();
		waitUntil(() -> list.AttendanceType != null);

		// Only Meera is left in the list, and a tap marks her absent.
		((EditText) ((View) rows(screen, R.id.attendanclist).getParent()).findViewById(R.id.searchv)).setText("meera");
		waitUntil(() -> rows(screen, R.id.attendanclist).getChildCount() == 1);
		rows(screen, R.id.attendanclist).getChildAt(0).findViewById(R.id.presentstatus).performClick();

		screen.findViewById(R.id.finish).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Attendance updated on"));
		assertEquals("1", marked("101", schoolDay()));
		assertEquals("2", marked("103", schoolDay()));
	}

	@Test
	public void staffViewAClassDayInTheListAndTheGrid() {
		classTaken(schoolDay());
		ViewAttendanceStaff screen = (ViewAttendanceStaff) open("seed-device-staff1", "View Attendance");
		dayAndClass(screen);
		assertEquals("PSA", codes(screen, R.id.attendanclist));
		tab(screen.mTabHost, 1);
		assertEquals("PSA", codes(screen, R.id.gridView));
	}

	@Test
	public void principalViewsAnyClassDay() {
		classTaken(schoolDay());
		ViewAttendancePrincipal screen = (ViewAttendancePrincipal) open("seed-device-principal1", "Attendance");
		gridFirstThenDayAndClass(screen, screen.mTabHost);
		assertEquals("PSA", codes(screen, R.id.attendanclist));
	}

	@Test
	public void studentSeesTheirMonthsWithTotals() {
		// Asha was absent today and present on a day of the neighbouring month of the school year.
		LocalDate today = LocalDate.now();
		boolean june = today.getMonthValue() == 6;
		LocalDate other = june ? today.plusMonths(1) : today.minusMonths(1);
		server.db().insert("Attendance", Map.of("StudentId", "101", "AttendanceOn", today.format(STORED), "AttendanceTypeID", "2"));
		server.db().insert("Attendance", Map.of("StudentId", "101", "AttendanceOn", other.format(STORED), "AttendanceTypeID", "1"));
		Activity screen = fromDrawer("seed-device-parent1", "Attendance");
		TextView workingDays = (TextView) screen.findViewById(R.id.cworkingday);
		TextView present = (TextView) screen.findViewById(R.id.cpresent);
		TextView absent = (TextView) screen.findViewById(R.id.cabsent);
		waitUntil(() -> workingDays.getText().toString().equals("1"));
		assertEquals("0 1", present.getText() + " " + absent.getText());
		CompactCalendarView days = (CompactCalendarView) screen.findViewById(R.id.compactcalendar_view);
		Date midnight = Date.from(today.atStartOfDay(ZoneId.systemDefault()).toInstant());
		assertEquals(Color.rgb(210, 113, 113), days.getEvents(midnight).get(0).getColor());

		screen.findViewById(june ? R.id.next_button : R.id.prev_button).performClick();
		waitUntil(() -> present.getText().toString().equals("1"));
		assertEquals("0", absent.getText().toString());
	}

	@Test
	public void nextMonthAfterDecemberIsJanuaryOfTheNextYear() {
		LocalDate today = LocalDate.now();
		int firstYear = today.getMonthValue() >= 6 ? today.getYear() : today.getYear() - 1;
		server.db().insert("Attendance", Map.of("StudentId", "101", "AttendanceOn", LocalDate.of(firstYear + 1, 1, 11).format(STORED), "AttendanceTypeID", "1"));
		Activity screen = fromDrawer("seed-device-parent1", "Attendance");
		TextView present = (TextView) screen.findViewById(R.id.cpresent);
		waitUntil(() -> present.getText().length() > 0);
		// December from the month list, then the next month.
		pickMonth(screen, 6);
		screen.findViewById(R.id.next_button).performClick();
		waitUntil(() -> present.getText().toString().equals("1"));
	}

	@Test
	public void theSchoolYearsFirstMonthHasNoPrevious() {
		Activity screen = fromDrawer("seed-device-parent1", "Attendance");
		waitUntil(() -> ((TextView) screen.findViewById(R.id.cpresent)).getText().length() > 0);
		pickMonth(screen, 0);
		assertEquals(View.GONE, screen.findViewById(R.id.prev_button).getVisibility());
	}

	@Test
	public void theFirstMonthHasANextAfterTheLastWasPicked() {
		Activity screen = fromDrawer("seed-device-parent1", "Attendance");
		waitUntil(() -> ((TextView) screen.findViewById(R.id.cpresent)).getText().length() > 0);
		pickMonth(screen, 11);
		pickMonth(screen, 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.next_button).getVisibility());
	}

	/** Taps the month bar and picks the month at this row of its list (June is row 0). */
	static void pickMonth(Activity screen, int row) {
		screen.findViewById(R.id.txttoolbar).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listsenddigital)).performItemClick(null, row, row);
	}
}
