/*
 * Drives the admission screens end to end against the stub server that AppTest starts for each
 * test. Each flow taps through New Admission, the student's form, the parents' form, the other
 * details and the finish screen, with helpers that chain these steps. Every helper waits on the
 * main looper for the form's lookups to land in fields before it types or taps. The form's answers
 * live in static fields of the stannesadmission Util class, so each test first clears them.
 * Assertions read toasts, screen text, those static fields and the stub server's database.
 */
package com.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.mibelix.stannesadmission.AdmissionFinish;
import com.mibelix.stannesadmission.AdmissionStatusPage;
import com.mibelix.stannesadmission.OtherInformation;
import com.mibelix.stannesadmission.ParentInformation;
import com.mibelix.stannesadmission.StudentInformation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Admissions: starting an application, the student's, the parents' and the other details, the
 * submission, and the applicant's status and letter.
 */
public class AdmissionTest extends AppTest {

	/** The admission screens keep the form in static fields, which live on between tests. */
	@Before
	public void clearForm() throws Exception {
		// getFields lists only public fields, and set(null, …) works only on static ones, hence
		// the modifier check.
		for (Field f : com.mibelix.stannesadmission.Util.class.getFields())
			if (Modifier.isStatic(f.getModifiers()))
				f.set(null, null);
		// This Util is com.mibelix's own class, not the admission one cleared above; both
		// list-routing flags start false.
		Util.fromlisttoadmin = Util.fromlisttostatus = false;
	}

	/** From the app's start, the account list's menu item; the screen it opens. */
	static Activity fromAccountList(int menuItem) {
		// The intent uses the screen past the splash as its context and opens the account list
		// directly, as the seeded parent device.
		Activity list = start(new Intent(startApp("seed-device-parent1"), ListOfChildren.class));
		assertNotNull("the menu shows in the action bar", list.getActionBar());
		// The menu item starts another activity; next waits for it and builds it.
		shadowOf(list).clickMenuItem(menuItem);
		return next(list);
	}

	/** "New Admission", once its classes, windows and birth-date ranges are in. */
	static Activity newAdmission() {
		Activity main = fromAccountList(R.id.new_admission);
		// The class spinner's adapter and the two ID fields are filled by the screen's background
		// fetches, so a selection made earlier could find no data.
		waitUntil(() -> ((Spinner) main.findViewById(R.id.selectclass)).getAdapter() != null
				&& ReflectionHelpers.getField(main, "ClassID") != null
				&& ReflectionHelpers.getField(main, "DOBClassID") != null);
		return main;
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Chooses the class (spinner position) and birth date, a password and the sibling answer; taps Next. */
	static void startForm(Activity main, int classPosition, int year, int month, int day, String siblingCode) {
		((Spinner) main.findViewById(R.id.selectclass)).setSelection(classPosition);
		// The selection handler records the class as the position plus one, as a string; position
		// 1 gives "2".
		waitUntil(() -> String.valueOf(classPosition + 1).equals(com.mibelix.stannesadmission.Util.SCLass));
		main.findViewById(R.id.dobtext).performClick();
		// Tapping the birth-date field opens the calendar dialog, the latest one shown.
		Dialog calendar = ShadowDialog.getLatestDialog();
		((DatePicker) calendar.findViewById(R.id.datePicker1)).updateDate(year, month, day);
		// DatePicker months count from zero, so month 2 with day 10 is 10 March.
		calendar.findViewById(R.id.ok).performClick();
		type(main, R.id.edtpassword, "kite42");
		type(main, R.id.edtconfirmpassword, "kite42");
		((RadioButton) main.findViewById(siblingCode == null ? R.id.no : R.id.yes)).setChecked(true);
		// With no sibling the code field is emptied, so a code from an earlier call does not carry
		// over.
		type(main, R.id.studno, siblingCode == null ? "" : siblingCode);
		main.findViewById(R.id.btnnext).performClick();
	}

	/** An LKG application for a child born 10 March 2022: the student's form, its lookups in. */
	static Activity studentForm(String siblingCode) {
		Activity main = newAdmission();
		startForm(main, 1, 2022, 2, 10, siblingCode);
		Activity student = next(main);
		// Waits for the student screen's own lookups: the category list and both state fields.
		waitUntil(() -> ReflectionHelpers.getField(student, "stcategory") != null
				&& com.mibelix.stannesadmission.Util.SPerState != null && com.mibelix.stannesadmission.Util.SPresentState != null);
		return student;
	}

	/** Fills the student's required details and taps Next. */
	static void fillStudent(Activity student) {
		type(student, R.id.firstname, "Tara");
		type(student, R.id.lastname, "Verma");
		type(student, R.id.placeofbirth, "Rivertown");
		type(student, R.id.nationality, "Indian");
		type(student, R.id.parmanentaddress, "Flat 4, Lotus Apartments");
		type(student, R.id.city, "Rivertown");
		type(student, R.id.pincode, "400101");
		student.findViewById(R.id.next).performClick();
	}

	/** Chooses both parents' education and taps Next. */
	static void chooseEducations(Activity parents) {
		((Spinner) parents.findViewById(R.id.feducation)).setSelection(2);
		((Spinner) parents.findViewById(R.id.meducation)).setSelection(3);
		// Only the mother's value is awaited; it is set after the father's selection, which gives
		// "Graduate".
		waitUntil(() -> "Post Graduate".equals(com.mibelix.stannesadmission.Util.SMotherEducation));
		parents.findViewById(R.id.next).performClick();
	}

	/** The parents' form of an application with the sibling code 1001, once the sibling's family is in. */
	static Activity parentsFormOfASibling() {
		Activity student = studentForm("1001");
		// Code 1001 fetches the sibling's family, which fills the father's name; the student's
		// details are typed only after that fetch has landed.
		waitUntil(() -> com.mibelix.stannesadmission.Util.SFFirstName != null);
		fillStudent(student);
		return next(student);
	}

	@Test
	public void newAdmissionOpensTheStudentsFormForTheClassAndBirthDate() {
		Activity student = studentForm(null);
		assertTrue(student instanceof StudentInformation);
		// The screen's first two lines are the class name and the date as month/day/year.
		assertTrue(screenText(student).startsWith("LKG\n3/10/2022\n"));
	}

	@Test
	public void aClosedClassOrABirthDateOutOfRangeIsRefused() {
		Activity main = newAdmission();
		// Position 3 is Class I, whose window is closed; the date 1 August 2019 is then refused
		// for LKG, position 1.
		startForm(main, 3, 2019, 7, 1, null);
		assertEquals("Admission for Class I is closed.", ShadowToast.getTextOfLatestToast());
		startForm(main, 1, 2019, 7, 1, null);
		assertEquals("Please enter Valid Birth Date", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts a screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aClosedAdmissionPeriodHidesTheFormAndItsOkLeavesForTheLogin() {
		// Every AdmissionPeriod row gets an end date in the past.
		server.db().updateWhere("AdmissionPeriod", r -> true, Map.of("EndDate", "01/31/2020 05:00:00 PM"));
		Activity main = fromAccountList(R.id.new_admission);
		// The closed-notice layout appears only once the period has been fetched.
		waitUntil(() -> main.findViewById(R.id.admissioncloselay).isShown());
		assertFalse(main.findViewById(R.id.btnnext).isShown());
		assertTrue(screenText(main).contains("Admission is closed."));
		main.findViewById(R.id.okexit).performClick();
		assertTrue(next(main) instanceof Register);
	}

	@Test
	public void theStudentsDetailsAreCheckedThenLeadToTheParents() {
		Activity student = studentForm(null);
		student.findViewById(R.id.next).performClick();
		assertTrue(toastShown("Please Fill Complete Information."));
		assertEquals("Please Enter Student's First Name.", ((EditText) student.findViewById(R.id.firstname)).getError());
		fillStudent(student);
		assertTrue(next(student) instanceof ParentInformation);
		// Religion, category and permanent state are the values the form keeps when left
		// untouched.
		assertEquals("Hindu General Westland", String.join(" ", com.mibelix.stannesadmission.Util.SReligion,
				com.mibelix.stannesadmission.Util.SCategory, com.mibelix.stannesadmission.Util.SPerState));
	}

	@Test
	public void aSiblingsCodeFillsTheParentsFormWhichNeedsTheEducations() {
		Activity parents = parentsFormOfASibling();
		assertEquals("Rajesh", ((EditText) parents.findViewById(R.id.ffirstname)).getText().toString());
		// The mother's mobile number comes from the sibling's record, not from typing.
		assertEquals("5555550112", ((EditText) parents.findViewById(R.id.mmobileno)).getText().toString());
		parents.findViewById(R.id.next).performClick();
		assertTrue(toastShown("Please Fill Complete Information."));
		// Without both educations, Next shows the toast and opens nothing.
		assertNull(shadowOf(parents).getNextStartedActivity());
		chooseEducations(parents);
		assertTrue(next(parents) instanceof OtherInformation);
		assertEquals("Graduate", com.mibelix.stannesadmission.Util.SFEducation);
	}

	@Test
	public void aSiblingsCodeLeadsToTheParentsFormOnAFrenchPhone() {
		Locale locale = Locale.getDefault();
		// The default locale is shared across the JVM, so the finally block restores it for the
		// tests that follow.
		Locale.setDefault(Locale.FRANCE);
		try {
			assertTrue(parentsFormOfASibling() instanceof ParentInformation);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void submittingStoresTheApplicationMailsItsLoginAndTheLoginShowsItsStatus() {
		Activity parents = parentsFormOfASibling();
		chooseEducations(parents);
		Activity other = next(parents);
		other.findViewById(R.id.submit).performClick();
		// This screen's toast spells "fill" in lower case, unlike the earlier forms.
		assertTrue(toastShown("Please fill complete information."));
		((Spinner) other.findViewById(R.id.distancefrom)).setSelection(2);
		// Distance position 2 is stored as "3-5 km".
		waitUntil(() -> "3-5 km".equals(com.mibelix.stannesadmission.Util.distancefromschool));
		type(other, R.id.contactemail, "rajesh.verma@example.com");
		other.findViewById(R.id.submit).performClick();
		Activity finish = next(other);
		assertTrue(finish instanceof AdmissionFinish);
		// The finish screen shows the new user id and the password typed in startForm.
		assertTrue(screenText(finish).startsWith("503\nkite42\n"));
		waitUntil(() -> toastShown("User Id and Password has been sent to your Registered E-mail Id."));
		// The stub server stores the mail as a row instead of sending it.
		List<Map<String, String>> mails = server.db().rows("AdmissionEmails");
		assertEquals("rajesh.verma@example.com", mails.get(0).get("ToAddress"));
		assertTrue(mails.get(0).get("Body").contains("User Id: 503\nPassword: kite42"));

		finish.findViewById(R.id.closebutton).performClick();
		Activity list = next(finish);
		assertTrue(list instanceof ListOfChildren);
		shadowOf(list).clickMenuItem(R.id.admission_status);
		// Logs in with the credentials the finish screen showed.
		Activity status = logIn(next(list), "503", "kite42");
		// The double space is part of the page's own text.
		waitUntil(() -> letter(status).contains("Please wait till  20 Apr 2099 for result."));
	}

	/** The status page's text, its no-break spaces as spaces. */
	static String letter(Activity status) {
		// The page separates its words with no-break spaces, which would defeat matching against
		// plain spaces.
		return screenText(status).replace('\u00a0', ' ');
	}

	/** Logs in on ApplicantLogin; the status page it opens. */
	static Activity logIn(Activity login, String user, String password) {
		type(login, R.id.edtUserNameLogInActivity, user);
		type(login, R.id.edtPasswordLogInActivity, password);
		login.findViewById(R.id.btnSignUp).performClick();
		Activity status = next(login);
		assertTrue(status instanceof AdmissionStatusPage);
		return status;
	}

	@Test
	public void theApplicantSeesTheLetterOnceDueAndAWrongPasswordIsRefused() {
		Activity login = fromAccountList(R.id.admission_status);
		type(login, R.id.edtUserNameLogInActivity, "501");
		type(login, R.id.edtPasswordLogInActivity, "wrong");
		login.findViewById(R.id.btnSignUp).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		// The refusal is a toast with empty text, and no status page opens.
		assertEquals("", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The same login screen accepts the seeded applicant 501 with the right password.
		Activity status = logIn(login, "501", "apply1");
		waitUntil(() -> letter(status).contains("SELECTION LETTER"));
		// The letter names the applicant, the class and a date taken from the seed data.
		assertTrue(letter(status).contains("Ira Menon  has been selected for the  UKG (02 Mar 2026)."));
	}
}
