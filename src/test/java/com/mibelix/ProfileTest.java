/*
 * Opens each account type's profile through the drawer and checks what it shows, the e-mail and
 * mobile form, and the photo picker. form finds the two fields in PrincipalInfo's fragment or in a
 * student's window, edit unlocks the form and saves, and registered reads the stub server's Users
 * table to check what was stored. pickPhoto taps the photo button and an item, then hands the
 * result back as the system would, returning the confirm dialog if one is showing. Photo tests
 * reset the static Util.bitmapimg and point Gallery.path at a temporary image served by a Gallery
 * content provider under "media".
 */
package com.mibelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Profiles: the student/parent's (StudentProfile) and the staff member's or principal's
 * (PrincipalInfo with FragmentStaffDetails), each reached as the drawer opens it.
 */
public class ProfileTest extends AppTest {


	/** Opens the drawer entry and waits until the profile shows this text. */
	static Activity open(Activity home, String entry, String loaded) {
		NavigationTest.tapDrawer(home, entry);
		Activity profile = next(home);
		// Waiting for a known piece of text shows that the profile's data has arrived.
		waitUntil(() -> screenText(profile).contains(loaded));
		return profile;
	}

	/** The e-mail and mobile fields that the edit button unlocks and saves. */
	static EditText[] form(Activity profile) {
		// PrincipalInfo keeps its fields inside fragment fr2_id1, so they are looked up in that
		// fragment's view; other profiles are searched in the whole window.
		View form = profile instanceof PrincipalInfo
				? profile.getFragmentManager().findFragmentById(R.id.fr2_id1).getView()
				: profile.getWindow().getDecorView();
		return new EditText[] { form.findViewById(R.id.email), form.findViewById(R.id.mobile) };
	}

	/** Unlocks the form, types the e-mail and mobile, and taps save. */
	static EditText[] edit(Activity profile, String email, String mobile) {
		EditText[] fields = form(profile);
		// The same editprofile button both unlocks and saves, so it is clicked to unlock only
		// while the form is locked, and the second click then saves.
		if (!fields[0].isEnabled())
			profile.findViewById(R.id.editprofile).performClick();
		fields[0].setText(email);
		fields[1].setText(mobile);
		profile.findViewById(R.id.editprofile).performClick();
		return fields;
	}

	String registered(String userId, String column) {
		// Reads one stored column for a user from the stub database by UserID.
		return server.db().find("Users", "UserID", userId).get(column);
	}

	@Test
	public void studentSeesFamilyAddressAndContacts() {
		Activity profile = open(startApp("seed-device-parent1"), "Profile", "Suresh");
		String screen = screenText(profile);
		for (String shown : new String[] { "1001", "Asha", "parent1@example.com", "5555550101", "Rajesh",
				"rajesh.verma@example.com", "Engineer", "Kavita", "Teacher", "Flat 4, Lotus Apartments", "Hill Road",
				"400101", "Rivertown", "suresh.verma@example.com", "5555550113" })
			assertTrue(shown, screen.contains(shown));
	}

	@Test
	public void singleParentProfileStillShowsTheRest() {
		// Blanks the name of the parent rows with Relation "F" for student 101; the rest of the
		// profile must still show.
		server.db().updateWhere("Parents", r -> "101".equals(r.get("StudentId")) && "F".equals(r.get("Relation")),
				Map.of("FirstName", "", "MiddleName", "", "LastName", ""));
		String screen = screenText(open(startApp("seed-device-parent1"), "Profile", "Kavita"));
		assertTrue(screen.contains("Flat 4, Lotus Apartments"));
		assertTrue(screen.contains("Suresh"));
	}

	@Test
	public void withoutNetworkTheProfileSaysSo() {
		Activity home = startApp("seed-device-parent1");
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the profile must show an alert instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		NavigationTest.tapDrawer(home, "Profile");
		Activity profile = next(home);
		assertEquals("Internet Connection not Available..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(screenText(profile).contains("Suresh"));
	}

	@Test
	public void newUserUpdatesRegisteredEmailAndMobile() {
		Activity home = StartTest.logIn(startApp("new-phone"), "parent1", "pass1");
		edit(open(home, "Profile", "Suresh"), "asha.home@example.com", "9876543210");
		waitUntil(() -> toastShown("Profile Details Updated !!"));
		String reopened = screenText(open(home, "Profile", "Suresh"));
		assertTrue(reopened.contains("asha.home@example.com"));
		assertTrue(reopened.contains("9876543210"));
	}

	@Test
	public void formRejectsABadEmailOrMobileAndSendsNothing() {
		Activity profile = open(startApp("seed-device-parent1"), "Profile", "Suresh");
		// Each wrong value must set an error on its field; the empty case gives differently worded
		// messages, the form stays editable, and the stored e-mail does not change.
		EditText[] fields = edit(profile, "asha.home@example", "9876543210");
		assertEquals("Enter Valid Email Id.", fields[0].getError().toString());
		edit(profile, "asha.home@example.com", "12345");
		assertEquals("Enter Valid Mobile Number", fields[1].getError().toString());
		edit(profile, "", "");
		assertEquals("Enter Valid Email Id", fields[0].getError().toString());
		assertEquals("Enter valid Mobile Number", fields[1].getError().toString());
		assertTrue("still editing", fields[0].isEnabled());
		assertEquals("parent1@example.com", registered("1", "RegEmail"));
	}

	/** Taps the photo button and the given item, then hands back the result as the system would. */
	static Dialog pickPhoto(Activity profile, int item, int resultCode, Intent result) {
		profile.findViewById(R.id.editpic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The intent the profile started is answered with the given code and data, the way the
		// system returns a camera or gallery result.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), resultCode, result);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// null means no confirm dialog is showing, as after a cancelled result.
		return confirm.isShowing() ? confirm : null;
	}

	static Bitmap preview(Dialog confirm) {
		return ((BitmapDrawable) ((ImageView) confirm.findViewById(R.id.imagev)).getDrawable()).getBitmap();
	}

	@Test
	public void pickedPhotoShowsAndIsKeptOnThePhone() throws IOException {
		Activity profile = open(startApp("seed-device-parent1"), "Profile", "Suresh");
		// Resetting the static keeps earlier tests from affecting the assertions below.
		Util.bitmapimg = null;

		assertNull("a cancelled camera changes nothing", pickPhoto(profile, 0, Activity.RESULT_CANCELED, null));
		assertNull(Util.bitmapimg);

		Bitmap taken = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		Dialog confirm = pickPhoto(profile, 0, Activity.RESULT_OK, new Intent().putExtra("data", taken));
		// The camera's "data" bitmap must be shown as it is, the same object.
		assertSame(taken, preview(confirm));
		confirm.findViewById(R.id.btnCancel).performClick();
		assertNull("cancel keeps the old photo", Util.bitmapimg);

		File picture = File.createTempFile("gallery", ".png");
		picture.deleteOnExit();
		// A 1600 by 1200 PNG is written and served by the Gallery provider under "media" for the
		// picked content URI.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", picture);
		Gallery.path = picture.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		confirm = pickPhoto(profile, 1, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Bitmap chosen = preview(confirm);
		confirm.findViewById(R.id.btnSubmit).performClick();
		assertFalse(confirm.isShowing());
		// Submit must store exactly the previewed bitmap as the new photo.
		assertSame(chosen, Util.bitmapimg);
	}

	@Test
	public void staffViewsAndEditsStaffInformation() {
		Activity home = startApp("seed-device-staff1");
		Activity profile = open(home, "Staff Information", "Staff Information");
		String screen = screenText(profile);
		for (String shown : new String[] { "Class Teacher", "Sunita", "Joshi", "staff1@example.com", "5555550103",
				"2001", "Teaching", "15 Teachers Colony" })
			assertTrue(shown, screen.contains(shown));
		// An e-mail without a domain ending is rejected first; the corrected one saves and shows
		// when the profile is reopened.
		EditText[] fields = edit(profile, "sunita.joshi@example", "9876543210");
		assertEquals("Enter Valid Email Id.", fields[0].getError().toString());
		edit(profile, "sunita.joshi@example.com", "9876543210");
		waitUntil(() -> toastShown("Profile Details Updated !!"));
		assertTrue(screenText(open(home, "Staff Information", "Staff Information")).contains("sunita.joshi@example.com"));
	}

	@Test
	public void principalFixesABadMobileAndSaves() {
		Activity profile = open(startApp("seed-device-principal1"), "Principal Information", "Principal Information");
		assertTrue(screenText(profile).contains("Arvind"));
		// This mobile number is rejected and nothing is stored; "+91-9876543210" is accepted and
		// stored as typed.
		EditText[] fields = edit(profile, "principal@example.com", "5555550104");
		assertEquals("Enter Valid Mobile Number", fields[1].getError().toString());
		assertEquals("principal1@example.com", registered("4", "RegEmail"));
		edit(profile, "principal@example.com", "+91-9876543210");
		waitUntil(() -> toastShown("Profile Details Updated !!"));
		assertEquals("+91-9876543210", registered("4", "RegContact"));
	}

	@Test
	public void principalTapsFamilyContactWhileTheProfileLoads() {
		// Clearing Util's name fields makes the profile start from a state with no names loaded.
		Util.FirstName = Util.LastName = null; // as on a fresh start
		Activity home = startApp("seed-device-principal1");
		// Two passes with different stored e-mails make sure the second load shows the newer
		// value.
		for (String email : new String[] { "principal1@example.com", "arvind.rao@example.com" }) {
			server.db().update("Users", "UserID", "4", Map.of("RegEmail", email));
			NavigationTest.tapDrawer(home, "Principal Information");
			List<Runnable> held = new ArrayList<>();
			// Background tasks are held rather than run, which pauses the profile's loading; the
			// executor is reset afterwards so later tasks run normally.
			ShadowPausedAsyncTask.overrideExecutor(held::add);
			Activity profile = next(home);
			ShadowPausedAsyncTask.overrideExecutor(null);
			// Back dismisses the loading dialog and family contact is tapped before any data has
			// arrived; running the held tasks afterwards must still fill the screen.
			ShadowDialog.getLatestDialog().onBackPressed();
			profile.findViewById(R.id.family_contact).performClick();
			held.forEach(Runnable::run);
			waitUntil(() -> screenText(profile).contains(email));
		}
	}

	@Test
	public void principalRotatesAPickedPhotoAndCancelsIt() throws IOException {
		Activity profile = open(startApp("seed-device-principal1"), "Principal Information", "Principal Information");
		Util.bitmapimg = null;
		File picture = File.createTempFile("gallery", ".png");
		picture.deleteOnExit();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
		Gallery.path = picture.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		Dialog confirm = pickPhoto(profile, 1, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// Rotating and then cancelling must leave the stored photo unset.
		confirm.findViewById(R.id.rotateright).performClick();
		confirm.findViewById(R.id.btnCancel).performClick();
		assertNull("cancel keeps the old photo", Util.bitmapimg);
	}
}
