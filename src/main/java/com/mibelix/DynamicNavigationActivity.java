package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Base of the screens that share the navigation drawer: a toolbar with its title, the frame that
 * each screen inflates its own layout into, and the drawer menu.
 */
public class DynamicNavigationActivity extends AppCompatActivity {

	AlertDialog alt_Dialog;
	ConnectivityManager connectivitymanager;
	CheckInternet checkinternet;
	boolean connectivitystate;
	DrawerLayout mDrawerLayout;
	ExpandableListView expandableList;
	ExpandableAdapter mMenuAdapter;

	private static final String UNDER_DEVELOPMENT = "UnderDevelopment", DELETE_USER = "DeleteUser";
	private static final Object[][] STUDENT_MENU = {
			{ "Profile", "Profile", "StudentProfile", R.drawable.student_icon },
			{ "Profile", "Attendance", "ViewAttendance", R.drawable.attendance },
			{ "Profile", "Calendar", "Calendar", R.drawable.calendrpng },
			{ "Profile", "Timetable", "TimeTable1", R.drawable.timetable },
			{ "Transport", "Route Map", UNDER_DEVELOPMENT, R.drawable.map_marker_radius },
			{ "Transport", "Bus Alerts", UNDER_DEVELOPMENT, R.drawable.notification_alert_bell },
			{ "Transport", "Transport Details", UNDER_DEVELOPMENT, R.drawable.transportation },
			{ "Notifications", "Notification", "Notification", R.drawable.notifi },
			{ "Notifications", "Principal Desk", "PrincipalDesk", R.drawable.principal_desk },
			{ "Notifications", "Digital Diary", "DigitalDiary", R.drawable.digital_diary },
			{ "Notifications", "Assignment", "Assignment", R.drawable.assignment },
			{ "Pay", "Pay Fees", UNDER_DEVELOPMENT, R.drawable.credit_card },
			{ "Pay", "Pay Online", UNDER_DEVELOPMENT, R.drawable.pay_online },
			{ "Pay", "Payment Info", UNDER_DEVELOPMENT, R.drawable.payment_info },
			{ "Communication", "Chat", "ChatActivity", R.drawable.chat_pop1 },
			{ "Communication", "Help Desk", "HelpDeskResponce", R.drawable.help_circle } };
	private static final Object[][] STAFF_MENU = {
			{ "Staff", "Digital Diary", "DigitalDiaryLogs", R.drawable.digital_diary },
			{ "Staff", "Assignments", "AssignmentLogs", R.drawable.assignment },
			{ "Staff", "Take Attendance", "Attendance", R.drawable.attendance_check },
			{ "Staff", "View Attendance", "ViewAttendanceStaff", R.drawable.attendance },
			{ "Staff", "Communication", "InterStaffCommunication", R.drawable.notifi },
			{ "Staff", "Staff Information", "PrincipalInfo", R.drawable.staficon },
			{ "Staff", "Calendar", "Calendar", R.drawable.calendrpng },
			{ "Staff", "Help Desk", "HelpDeskResponce", R.drawable.help_circle } };
	private static final Object[][] PRINCIPAL_MENU = {
			{ "Principal", "Approve Notification", "ApproveNotification", R.drawable.notification_bell },
			{ "Principal", "Notification Logs", "NotificationLogs", R.drawable.notifi },
			{ "Principal", "Digital Diary", "DigitalDiaryPrnLogs", R.drawable.digital_diary },
			{ "Principal", "Assignments", "AssignmentPrnLogs", R.drawable.assignment },
			{ "Principal", "Attendance", "ViewAttendancePrincipal", R.drawable.attendance },
			{ "Principal", "Communication", "InterCommunication", R.drawable.principal_desk },
			{ "Principal", "Principal Information", "PrincipalInfo", R.drawable.staficon },
			{ "Principal", "Calendar", "Calendar", R.drawable.calendrpng },
			{ "Principal", "Help Desk", "HelpDeskResponce", R.drawable.help_circle } };
	private static final Object[][] HELPDESK_MENU = {
			{ "Help Desk", "Help Desk Requests", "HelpDeskResponseAdmin", R.drawable.help_circle } };
	private static final Object[][] ACCOUNT_MENU = {
			{ "Change Password", "Change Password", "ChangePasswordForStudent", R.drawable.change_pwd },
			{ "Delete User", "Delete User", DELETE_USER, R.drawable.delete } };
	private static final Object[][] EVERY_TYPE_MENU = {
			{ "Accounts", "Accounts", "ListOfChildren", R.drawable.student_info },
			{ "Accounts", "Add Account", "RegisteredStudentList", R.drawable.greenuser },
			{ "Accounts", "About", "AboutUs", R.drawable.scmclogo } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_navigation);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_icon);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		expandableList = (ExpandableListView) findViewById(R.id.navigationmenu);
		connectivitymanager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		checkinternet = new CheckInternet(getApplicationContext());
		init();
		prepareMenu();
	}

	/**
	 * Fills the drawer with the entries of the current account's type. Util.childnamecopyfornavigatiov
	 * and Util.URLList pair each entry with the screen it opens, which ExpandableAdapter also
	 * reads for the unread badges.
	 */
	private void prepareMenu() {
		String type = Util.strUserTypeName;
		List<Object[]> entries = new ArrayList<Object[]>();
		if (type.equalsIgnoreCase("STUD"))
			addAll(entries, STUDENT_MENU);
		else if (type.equalsIgnoreCase("STF"))
			addAll(entries, STAFF_MENU);
		else if (type.equalsIgnoreCase("PRN"))
			addAll(entries, PRINCIPAL_MENU);
		else if (type.equalsIgnoreCase("HelpdeskUser"))
			addAll(entries, HELPDESK_MENU);
		if (!type.equalsIgnoreCase("HelpdeskUser"))
			addAll(entries, ACCOUNT_MENU);
		addAll(entries, EVERY_TYPE_MENU);

		List<ExpandedMenuModel> headers = new ArrayList<ExpandedMenuModel>();
		HashMap<ExpandedMenuModel, List<String>> children = new HashMap<ExpandedMenuModel, List<String>>();
		HashMap<ExpandedMenuModel, List<Drawable>> icons = new HashMap<ExpandedMenuModel, List<Drawable>>();
		Util.childnamecopyfornavigatiov.clear();
		Util.URLList.clear();
		ExpandedMenuModel header = null;
		for (Object[] entry : entries) {
			if (header == null || !header.getTitle().equals(entry[0])) {
				header = new ExpandedMenuModel((String) entry[0]);
				headers.add(header);
				children.put(header, new ArrayList<String>());
				icons.put(header, new ArrayList<Drawable>());
			}
			children.get(header).add((String) entry[1]);
			icons.get(header).add(getResources().getDrawable((Integer) entry[3]));
			Util.childnamecopyfornavigatiov.add((String) entry[1]);
			Util.URLList.add((String) entry[2]);
		}
		mMenuAdapter = new ExpandableAdapter(this, headers, children, expandableList, icons);
		expandableList.setAdapter(mMenuAdapter);
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				mDrawerLayout.closeDrawer(GravityCompat.START);
				open(Util.URLList.get(Util.childnamecopyfornavigatiov.indexOf((String) mMenuAdapter.getChild(groupPosition, childPosition))));
				return true;
			}
		});
		mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// The unread badges may have changed since the drawer was last drawn.
				mMenuAdapter.notifyDataSetChanged();
			}
		});
	}

	private static void addAll(List<Object[]> entries, Object[][] menu) {
		for (Object[] entry : menu)
			entries.add(entry);
	}

	/** Opens the screen of a drawer entry. */
	void open(String screen) {
		if (screen.equals(UNDER_DEVELOPMENT)) {
			Toast.makeText(getApplicationContext(), "Under Development", Toast.LENGTH_SHORT).show();
		} else if (screen.equals(DELETE_USER)) {
			deleteUser();
		} else {
			try {
				startActivity(new Intent(this, Class.forName(getPackageName() + "." + screen)));
			} catch (ClassNotFoundException e) {
				Log.v("DynamicNavigation", "" + e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the student's unread badges whenever a screen with the drawer comes back.
		if (Util.strUserTypeName.equalsIgnoreCase("STUD"))
			new GetAllTabUnreadCount(this, Util.MobileIMEI, Util.PassKey, Util.StudentId).execute();
	}

	/**
	 * Asks to confirm, then removes the current account from this phone and opens the account
	 * list.
	 */
	private void deleteUser() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.delete_student);
		dialog.setTitle("Delete " + Util.UserFirstName[0] + " ?");
		dialog.show();
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		((Button) dialog.findViewById(R.id.btnConfirmDelete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (checkinternet.isConnected(connectivitymanager)) {
					new DeleteStudentThread().execute();
				} else {
					alt_Dialog.setMessage("Internet Connection not Available..");
					alt_Dialog.show();
				}
			}
		});
		((Button) dialog.findViewById(R.id.btnCancelDelete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** Deletes the registration of the current account on this phone (DeleteRegisterStudent). */
	private class DeleteStudentThread extends AsyncTask<Void, Void, String> {
		private String SOAP_ACTION = APIController.SOAPAction_For_DeleteRegisterStudent;
		private String OPERATION_NAME = APIController.OPERATION_NAME_DeleteRegisterStudent;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		@Override
		protected String doInBackground(Void... params) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
			request.addProperty("MobileIMEI", Util.MobileIMEI);
			request.addProperty("PassKey", Util.PassKey);
			request.addProperty("StudentId", Util.StudentId);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			try {
				new HttpTransportSE(SOAP_ADDRESS).call(SOAP_ACTION, envelope);
				return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
			} catch (Exception exception) {
				Log.v("response", exception.toString());
				return null;
			}
		}

		@Override
		protected void onPostExecute(String status) {
			if ("true".equals(status)) {
				startActivity(new Intent(DynamicNavigationActivity.this, ListOfChildren.class));
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Could not delete the account. Please try again.", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
				mDrawerLayout.closeDrawer(GravityCompat.START);
			else
				mDrawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void init() {
		alt_Dialog = new AlertDialog.Builder(this).create();
		alt_Dialog.setMessage("Internet Connection not available..");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alt_Dialog.dismiss();
			}
		});
	}
}
