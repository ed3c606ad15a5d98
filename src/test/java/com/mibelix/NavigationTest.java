/*
 * Drives the app's navigation drawer as a user would, through DynamicNavigationActivity's
 * mMenuAdapter and expandableList. tapDrawer and badge find an entry by its label and then either
 * click it or build its row view; drawerScreens taps every entry in turn and records the screen
 * each one starts. Tests check the screens that each account type's drawer reaches and the unread
 * badges, which are compared with counts taken from the stub server's database. Other tests cover
 * adding, switching and removing accounts on a phone, the forgot and change password dialogs,
 * About, and the exit dialog. Tests share AppTest's server, and one of them points
 * APIController.APPLICATION_HOST_URL elsewhere and then restores it.
 */
package com.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Accounts;
import stubserver.Diary;
import stubserver.Notifications;
import stubserver.StubServer;

/**
 * The drawer of each account type, the accounts on a phone, passwords and About.
 */
public class NavigationTest extends AppTest {

	/** Taps the drawer entry with this label, as a user does. */
	static void tapDrawer(Activity screen, String label) {
		// The cast means only screens that extend DynamicNavigationActivity can be driven; any
		// other screen throws ClassCastException here.
		DynamicNavigationActivity activity = (DynamicNavigationActivity) screen;
		ExpandableListView list = activity.expandableList;
		// Groups and children are scanned in adapter order, so if a label appears twice the first
		// match is the one tapped.
		for (int g = 0; g < activity.mMenuAdapter.getGroupCount(); g++)
			for (int c = 0; c < activity.mMenuAdapter.getChildrenCount(g); c++)
				if (activity.mMenuAdapter.getChild(g, c).equals(label)) {
					// A child has a flat list row only while its group is expanded, so the expand
					// must come before the position lookup.
					list.expandGroup(g);
					// The packed position holds both group and child; getFlatListPosition turns it
					// into the row index that performItemClick uses, as a tap on that row would.
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return;
				}
		// Reached only when no group holds the label, and the failure message names it.
		throw new AssertionError("no drawer entry " + label);
	}

	/** The screens that the drawer's entries start, in order; each one is started. */
	static List<String> drawerScreens(Activity home) {
		DynamicNavigationActivity activity = (DynamicNavigationActivity) home;
		List<String> screens = new ArrayList<String>();
		for (int g = 0; g < activity.mMenuAdapter.getGroupCount(); g++)
			for (int c = 0; c < activity.mMenuAdapter.getChildrenCount(g); c++) {
				// Every entry is tapped, including ones that start no screen, such as Bus Alerts,
				// which only shows a toast; this is why the intent can be null.
				tapDrawer(home, (String) activity.mMenuAdapter.getChild(g, c));
				// getNextStartedActivity removes the intent from the queue, so each tap's intent
				// is read once and never seen again on a later pass.
				Intent started = shadowOf(home).getNextStartedActivity();
				if (started != null) {
					// For a class in the app's package the short name starts with a dot, e.g.
					// ".StudentProfile", which becomes "StudentProfile".
					screens.add(started.getComponent().getShortClassName().replace(".", ""));
					// Each started screen is run and settled before the next tap, while the home
					// activity and its drawer are reused for every entry.
					start(started);
					settle();
				}
			}
		return screens;
	}

	@Test
	public void studentDrawerOpensEachScreen() {
		Activity home = startApp("seed-device-parent1");
		// Bus Alerts starts nothing, so it is missing from this list and is checked through its
		// toast instead.
		assertEquals(Arrays.asList("StudentProfile", "ViewAttendance", "Calendar", "TimeTable1", "Notification", "PrincipalDesk",
				"DigitalDiary", "Assignment", "ChatActivity", "HelpDeskResponce", "ChangePasswordForStudent", "ListOfChildren",
				"RegisteredStudentList", "AboutUs"), drawerScreens(home));
		tapDrawer(home, "Bus Alerts");
		assertTrue(toastShown("Under Development"));
	}

	@Test
	public void staffDrawerOpensEachScreen() {
		assertEquals(Arrays.asList("DigitalDiaryLogs", "AssignmentLogs", "Attendance", "ViewAttendanceStaff", "InterStaffCommunication",
				"PrincipalInfo", "Calendar", "HelpDeskResponce", "ChangePasswordForStudent", "ListOfChildren", "RegisteredStudentList",
				"AboutUs"), drawerScreens(startApp("seed-device-staff1")));
	}

	@Test
	public void principalDrawerOpensEachScreen() {
		assertEquals(Arrays.asList("ApproveNotification", "NotificationLogs", "DigitalDiaryPrnLogs", "AssignmentPrnLogs",
				"ViewAttendancePrincipal", "InterCommunication", "PrincipalInfo", "Calendar", "HelpDeskResponce",
				"ChangePasswordForStudent", "ListOfChildren", "RegisteredStudentList", "AboutUs"),
				drawerScreens(startApp("seed-device-principal1")));
	}

	/** The unread badge that the drawer shows beside an entry, "" when hidden. */
	static String badge(Activity screen, String label) {
		DynamicNavigationActivity activity = (DynamicNavigationActivity) screen;
		for (int g = 0; g < activity.mMenuAdapter.getGroupCount(); g++)
			for (int c = 0; c < activity.mMenuAdapter.getChildrenCount(g); c++)
				if (activity.mMenuAdapter.getChild(g, c).equals(label)) {
					// The row view is built fresh from the adapter instead of read from the
					// screen, so the badge can be read even while its group is collapsed.
					TextView count = (TextView) activity.mMenuAdapter.getChildView(g, c, false, null, activity.expandableList)
							.findViewById(R.id.count);
					// A badge that is not VISIBLE gives "", so the test without counts can compare
					// it against empty strings.
					return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
				}
		throw new AssertionError("no drawer entry " + label);
	}

	@Test
	public void unreadBadgesShowTheServersCountsAndFollowReading() {
		Notification home = NotificationTest.notifications();
		settle();
		// The expected counts come from the stub database for student "101" rather than fixed
		// numbers, so the test follows the seed data.
		String unread = String.valueOf(Notifications.unreadNotifications(server.db(), "101"));
		assertEquals(Arrays.asList(unread, String.valueOf(Notifications.unreadPrincipalDesk(server.db(), "101")),
				String.valueOf(Diary.unreadDiary(server.db(), "101")), String.valueOf(Diary.unreadAssignments(server.db(), "101"))),
				Arrays.asList(badge(home, "Notification"), badge(home, "Principal Desk"), badge(home, "Digital Diary"), badge(home, "Assignment")));

		// The test opens an unread row so that reading it lowers the count: row 0 when it is
		// unread, otherwise row 1.
		int row = NotificationTest.unread(home.listMsg, 0) ? 0 : 1;
		home.listMsg.performItemClick(null, row, 0);
		Activity details = next(home);
		settle();
		// Going back from the details starts a new list screen, and the badge is read from that
		// screen's drawer.
		details.onBackPressed();
		Activity list = next(details);
		settle();
		// For example, an unread count of "3" before reading must show "2" afterwards.
		assertEquals(String.valueOf(Integer.parseInt(unread) - 1), badge(list, "Notification"));
	}

	@Test
	public void withoutTheServersCountsTheDrawerShowsNoBadges() {
		// The stub answers the unread count request with an empty body, and every badge must then
		// be hidden.
		server.op(StubServer.MAIN, "GetAllTabUnreadCount", p -> "");
		Notification home = NotificationTest.notifications();
		settle();
		assertEquals(Arrays.asList("", "", "", ""), Arrays.asList(badge(home, "Notification"), badge(home, "Principal Desk"),
				badge(home, "Digital Diary"), badge(home, "Assignment")));
	}

	/** Adds an account on the phone through the drawer's Add Account; the app restarts. */
	static Activity addAccount(Activity home, String user, String password) {
		tapDrawer(home, "Add Account");
		Activity add = next(home);
		// The add screen must already list the phone's existing accounts before a new one is
		// added.
		assertFalse(accounts(add).isEmpty());
		((EditText) add.findViewById(R.id.edtUserName)).setText(user);
		((EditText) add.findViewById(R.id.edtPassword)).setText(password);
		((Button) add.findViewById(R.id.btnSignUp)).performClick();
		// Signing up restarts the app through SplashScreen; the caller gets the screen that the
		// splash starts next.
		Activity splash = next(add);
		assertTrue(splash instanceof SplashScreen);
		return next(splash);
	}

	static List<String> accounts(Activity list) {
		ListView rows = (ListView) list.findViewById(R.id.listOfChildren);
		// Waits until the list has an adapter, then builds each row's view to read the name; an
		// empty list gives an empty result.
		waitUntil(() -> rows.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.txtChildName)).getText().toString());
		return names;
	}

	@Test
	public void addAnotherAccountThenSwitchToIt() {
		Activity home = StartTest.logIn(startApp("family-phone"), "parent1", "pass1");
		home = addAccount(home, "staff1", "pass1");
		tapDrawer(home, "Accounts");
		Activity list = next(home);
		List<String> names = accounts(list);
		assertEquals(2, names.size());
		// The phone lists its accounts in the order they were added: the staff account is second.
		((ListView) list.findViewById(R.id.listOfChildren)).performItemClick(null, 1, 0);
		// Switching to the staff account opens DigitalDiaryLogs, the first staff drawer entry, and
		// changes Util's global user type and name.
		assertTrue(next(list) instanceof DigitalDiaryLogs);
		assertEquals("STF", Util.strUserTypeName);
		assertEquals(names.get(1), Util.name);
	}

	@Test
	public void removeAnAccountFromThePhone() {
		Activity home = startApp("seed-device-parent1");
		tapDrawer(home, "Delete User");
		Dialog confirm = ShadowDialog.getLatestDialog();
		((Button) confirm.findViewById(R.id.btnConfirmDelete)).performClick();
		// After the phone's only account is deleted, the app shows ListOfChildren with no rows.
		Activity list = next(home);
		assertTrue(list instanceof ListOfChildren);
		assertTrue(accounts(list).isEmpty());
	}

	/** Waits for a showing dialog, other than the given one, that holds this view. */
	static Dialog dialogWith(int viewId, Dialog not) {
		// Excluding the given dialog keeps the wait from returning one that is still the latest
		// from an earlier step; the view id picks out the kind of dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != not
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void forgotPasswordThenLogInWithTheNewOne() {
		Activity register = startApp("phone-f");
		register.findViewById(R.id.txt_fgt_pwd).performClick();
		Activity forgot = next(register);
		((EditText) forgot.findViewById(R.id.edtusername)).setText("parent1");
		((EditText) forgot.findViewById(R.id.passemail)).setText("parent1@example.com");
		forgot.findViewById(R.id.btnsubmitforpass).performClick();
		// The code dialog reuses the edtusername id for its code field.
		Dialog otp = dialogWith(R.id.edtusername, null);
		((EditText) otp.findViewById(R.id.edtusername)).setText("000000");
		otp.findViewById(R.id.btnsubmitfor).performClick();
		waitUntil(() -> toastShown(" TRY AGAIN "));

		// A wrong OTP ends that try; a new request sends a new OTP.
		forgot.findViewById(R.id.btnsubmitforpass).performClick();
		// The first code dialog is passed so that only the newly shown one is accepted.
		Dialog otp2 = dialogWith(R.id.edtusername, otp);
		((EditText) otp2.findViewById(R.id.edtusername)).setText(Accounts.lastOtp(server.db(), "1"));
		otp2.findViewById(R.id.btnsubmitfor).performClick();
		// The dialog holding edtconpass is the change dialog; its edtusername field takes the new
		// password.
		Dialog change = dialogWith(R.id.edtconpass, otp2);
		((EditText) change.findViewById(R.id.edtusername)).setText("newpass1");
		((EditText) change.findViewById(R.id.edtconpass)).setText("newpass1");
		change.findViewById(R.id.btnsubmitfor).performClick();
		waitUntil(() -> toastShown(" Password Changed Successfully"));
		// Logging in with the new password on a freshly started phone shows that the server stored
		// it.
		assertTrue(StartTest.logIn(startApp("phone-f"), "parent1", "newpass1") instanceof Notification);
	}

	@Test
	public void forgotPasswordWithoutTheServerSaysTryAgain() {
		Activity register = startApp("phone-j");
		register.findViewById(R.id.txt_fgt_pwd).performClick();
		Activity forgot = next(register);
		// Points the API at a port nothing listens on so the request fails; the static URL is
		// restored afterwards because later steps and tests depend on it.
		APIController.APPLICATION_HOST_URL = "http://127.0.0.1:1/";
		((EditText) forgot.findViewById(R.id.edtusername)).setText("parent1");
		((EditText) forgot.findViewById(R.id.passemail)).setText("parent1@example.com");
		forgot.findViewById(R.id.btnsubmitforpass).performClick();
		waitUntil(() -> toastShown(" please Try Again "));
		APIController.APPLICATION_HOST_URL = server.mainUrl();

		// The user type chosen on the screen goes with the request.
		Map<String, String> sent = new HashMap<>();
		// The stub records the request's parameters into sent and answers with an ACK, which the
		// screen must show with spaces in place of underscores.
		server.op(StubServer.MAIN, "GetResetUserDetails", p -> { sent.putAll(p); return "{\"Table\":[{\"ACK\":\"INVALIDE_USER_DETAILS\"}]}"; });
		forgot.findViewById(R.id.staffRB).performClick();
		forgot.findViewById(R.id.btnsubmitforpass).performClick();
		waitUntil(() -> toastShown("INVALIDE USER DETAILS"));
		assertEquals("STF", sent.get("UserType"));
	}

	@Test
	public void forgotUserNameIsVerifiedByOtp() {
		Activity register = startApp("phone-h");
		register.findViewById(R.id.txt_fgt_pwd).performClick();
		Activity forgot = next(register);
		// This radio button switches the screen to the forgot-user-name form and its own submit
		// button.
		forgot.findViewById(R.id.usernameRB).performClick();
		((EditText) forgot.findViewById(R.id.edtstudentname)).setText("Asha");
		((EditText) forgot.findViewById(R.id.edtdob)).setText("Verma");
		((EditText) forgot.findViewById(R.id.edtemail)).setText("parent1@example.com");
		forgot.findViewById(R.id.btnsubmitforuser).performClick();
		Dialog otp = dialogWith(R.id.edtusername, null);
		((EditText) otp.findViewById(R.id.edtusername)).setText(Accounts.lastOtp(server.db(), "1"));
		otp.findViewById(R.id.btnsubmitfor).performClick();
		waitUntil(() -> toastShown(" Success "));
	}

	@Test
	public void changePasswordThenLogInWithIt() {
		Activity home = startApp("seed-device-parent1");
		tapDrawer(home, "Change Password");
		Activity change = next(home);
		ListView rows = (ListView) change.findViewById(R.id.listOfChildren);
		// Waits until the list holds exactly the one account on this phone.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtOldPassword)).setText("wrong");
		((EditText) dialog.findViewById(R.id.edtNew_Password)).setText("pass9");
		((EditText) dialog.findViewById(R.id.edtRe_enter_password)).setText("pass9");
		dialog.findViewById(R.id.btnOK).performClick();
		// The wrong old password is rejected; tapping the row again opens a new dialog, which is
		// read as the latest.
		waitUntil(() -> toastShown("Old Password did not Match"));

		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtOldPassword)).setText("pass1");
		((EditText) dialog.findViewById(R.id.edtNew_Password)).setText("pass9");
		((EditText) dialog.findViewById(R.id.edtRe_enter_password)).setText("pass9");
		dialog.findViewById(R.id.btnOK).performClick();
		waitUntil(() -> toastShown("Password changed"));
		// A different phone name gives a fresh login on which the new password must work.
		assertTrue(StartTest.logIn(startApp("phone-g"), "parent1", "pass9") instanceof Notification);
	}

	@Test
	public void aboutShowsItsText() {
		Activity home = startApp("seed-device-parent1");
		tapDrawer(home, "About");
		Activity about = next(home);
		assertFalse(screenText(about).trim().isEmpty());
	}

	@Test
	public void backOnAHomeScreenAsksToExit() {
		Activity home = startApp("seed-device-staff1");
		// Back on a home screen shows an exit dialog instead of closing; Cancel must only dismiss
		// it.
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals("Exit Application ", ((TextView) exit.findViewById(R.id.txtOldPasswordtitle)).getText().toString());
		exit.findViewById(R.id.btnCancel).performClick();
		assertFalse(exit.isShowing());
	}
}
