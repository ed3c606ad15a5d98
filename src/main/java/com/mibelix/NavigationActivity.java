/*
 * Shows a navigation drawer built from an expandable list and runs two account actions against a
 * SOAP web service through ksoap2. onCreate sets up the action bar, the drawer toggle and the
 * MyAdapternew adapter, expands every group, and then calls init to build the shared error dialog
 * that later connectivity checks reuse. Drawer taps go to DrawerItemClickListener, which opens
 * another activity, a change-password dialog whose OK button starts CheckPasswordThread, or a
 * delete dialog whose confirm button runs DeleteStudentThread on a new thread. The OK handler
 * writes the entered passwords into activity fields before the task starts, and the task reads
 * them from there. Both calls send values held in Util and treat a first response property of
 * "true" as success.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NavigationActivity extends FragmentActivity {

	ExpandableListView mDrawerList;
	DrawerLayout myDrawerLayout;
	/**
	 * Kept as a field because onConfigurationChanged, onOptionsItemSelected and onPostCreate all
	 * forward to this same toggle.
	 */
	ActionBarDrawerToggle actionbartoggle;

	/**
	 * One error dialog shared by every offline branch, which sets its message and shows it. It is
	 * created in init, so it exists only after onCreate has finished.
	 */
	AlertDialog alt_Dialog;

	ConnectivityManager connectivitymanager;
	CheckInternet checkinternet;
	/**
	 * Holds the latest result of checkinternet.isConnected. Each branch overwrites it just before
	 * reading it, so no value carries over from one tap to the next.
	 */
	boolean connectivitystate;

	/**
	 * The change-password OK handler fills these just before it starts CheckPasswordThread, and
	 * doInBackground reads OldPassword and NewPassword from here. NewPassword2 is only checked for
	 * emptiness.
	 */
	String OldPassword, NewPassword, NewPassword2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		
		checkinternet = new CheckInternet(this);
		connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);//For Checking Internet Connection

		// Lifts Android's network-on-main-thread check for this thread. DeleteStudentThread makes
		// its SOAP call on a thread of its own.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Setting Up Custom Action Bar
		getActionBar().setTitle("St Annes School");
		getActionBar()
				.setBackgroundDrawable(new ColorDrawable(Color.rgb(193, 27, 46)));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().show();
		
		//Initializing Drawer Layout and List View
		myDrawerLayout = (DrawerLayout) findViewById(R.id.drwerlayout);
		mDrawerList = (ExpandableListView) findViewById(R.id.listView1);

		// Both drawer callbacks are empty, so opening or closing the drawer does nothing beyond
		// the toggle's own icon handling.
		actionbartoggle = new ActionBarDrawerToggle(this, myDrawerLayout,
				R.drawable.menu_icon, R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {

			}

			public void onDrawerOpened(View drawerView) {

			}
		};
		// Registering the toggle as the drawer listener lets it follow the drawer's open and
		// closed state.
		myDrawerLayout.setDrawerListener(actionbartoggle);

		MyAdapternew adapter = new MyAdapternew(this);
		mDrawerList.setAdapter(adapter);
		// Every group is expanded at start so all entries are visible at once. When the adapter is
		// empty because Util.type is not "Student", getGroupCount returns 0 and the loop never
		// runs.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			mDrawerList.expandGroup(i);
		}
		// The listener passes the position the list reports for the tapped row to
		// selectitemforstudent. Positions 0 to 3 have cases there, and any other position does
		// nothing.
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		mDrawerList
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					// Returning false leaves the group click to the list's default handling, so
					// tapping a header still expands or collapses it.
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						
						return false;
					}
				});
		// Must run before any drawer tap can reach alt_Dialog.
		init();

	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can adjust its drawer indicator to the new configuration.
		actionbartoggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home-button taps that open or close the drawer, and every other item
		// goes to the superclass.
		if (actionbartoggle.onOptionsItemSelected(item)) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Resets the shared tab index to 0 before returning to ListOfChildren. finish then drops
		// this activity so it does not stay under the new one.
		Util.tabselected = 0;
		Intent i = new Intent(getApplicationContext(), ListOfChildren.class);
		startActivity(i);
		finish();
	}
	
	// Sync the toggle state after onRestoreInstanceState has occurred.
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		actionbartoggle.syncState();
	}

	/**
	 * A flat-list adapter over the studentmenu string array. getView takes each row's icon from
	 * images by position, so the array can have at most three entries.
	 */
	public class MyAdapter extends BaseAdapter {
		Context context;

		String[] menulist;

		int[] images = { R.drawable.student_info, R.drawable.change_password1,
				R.drawable.delete };

		public MyAdapter(NavigationActivity navigationActivity) {
			this.context = navigationActivity;
			menulist = context.getResources().getStringArray(
					R.array.studentmenu);

		}

		@Override
		public int getCount() {
			return menulist.length;
		}

		@Override
		public Object getItem(int item) {

			// Returns the position itself rather than the menu string.
			return item;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A recycled row is reused as it is, and a new row is inflated only when none is
			// passed in.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.custom_row_for_navigationmenu,
						parent, false);
			}
			TextView title = (TextView) row.findViewById(R.id.txtTitle);
			ImageView img = (ImageView) row.findViewById(R.id.imgicon);
			img.setImageResource(images[position]);
			title.setText(menulist[position]);

			return row;
		}

	}

	public class DrawerItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			selectitemforstudent(position);

		}

		/**
		 * Cases 0 to 2 check connectivity first and show alt_Dialog when offline. Case 3 opens
		 * ChatActivity without a check.
		 */
		private void selectitemforstudent(int position) {
			Intent csp = null;
			switch (position) {
			case 0:
				connectivitystate = checkinternet.isConnected(connectivitymanager);
				if (connectivitystate) {
					csp = new Intent(NavigationActivity.this,
							StudentProfile.class);
					startActivity(csp);
					// Finishing here means this activity is not left beneath StudentProfile.
					finish();
				} else {
					alt_Dialog.setMessage("Internet Connection not Available..");
					alt_Dialog.show();
				}
				break;

			case 1:

				
				connectivitystate = checkinternet.isConnected(connectivitymanager);//checking for internet connection
				if (connectivitystate) {
					// A new dialog is built on each tap, so its fields always start empty.
					final Dialog dialog = new Dialog(NavigationActivity.this);
					dialog.setContentView(R.layout.change_password);
					dialog.setTitle("Change Password");
					dialog.show();
					// Stretches the dialog window to full width, while its height follows the
					// content.
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					
					final EditText oldP = (EditText) dialog.findViewById(R.id.edtOldPassword);
					final EditText newP = (EditText) dialog.findViewById(R.id.edtNew_Password);
					final EditText re_newP = (EditText) dialog.findViewById(R.id.edtRe_enter_password);
					dialog.findViewById(R.id.txtNewPassword);
					dialog.findViewById(R.id.txtRe_enter_Password);
					
					Button okButton = (Button) dialog.findViewById(R.id.btnOK);
					Button cButton = (Button) dialog.findViewById(R.id.btnCancel);

					okButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// Stored trimmed in the activity fields, which is where
							// CheckPasswordThread reads them.
							OldPassword = oldP.getText().toString().trim();
							NewPassword = newP.getText().toString().trim();
							NewPassword2 = re_newP.getText().toString().trim();
							
							// The checks run in order: old password empty, new password empty,
							// re-entered password empty, then the match check. Only the first
							// failing check shows its toast.
							if(OldPassword.length() == 0){
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												"Please Enter Old Password",
												Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								
							}else if(NewPassword.length() == 0){
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												"Please Enter New Password",
												Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								
							}else if(NewPassword2.length() == 0){
								Toast toast = Toast
										.makeText(
												getApplicationContext(),
												"Please Re-Enter New Password",
												Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								
							}else if(newP.getText().toString().equals(re_newP.getText().toString())) {
								
								// Connectivity is checked again at the moment of OK, because it
								// may have changed while the dialog was open.
								connectivitystate = checkinternet.isConnected(connectivitymanager);//checking for internet connection
								if(!connectivitystate) {
									Toast toast = Toast
											.makeText(
													getApplicationContext(),
													"No Internet Connection Available",
													Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								
								}else {
									// The dialog closes before the task starts. The task then
									// shows its own progress dialog in onPreExecute.
									dialog.cancel();
									new CheckPasswordThread().execute();
								}
							}else {
								Toast t = Toast.makeText(NavigationActivity.this, "Please enter New Password correctly", Toast.LENGTH_SHORT);
								t.setGravity(Gravity.CENTER, 0, 0);
								t.show();
								}
						}
					});
					
					cButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});

				} else {
					alt_Dialog.setMessage("Internet Connection not Available..");
					alt_Dialog.show();
				}
				break;

			case 2:
				connectivitystate = checkinternet.isConnected(connectivitymanager);//checking for internet connection
				if (connectivitystate) {
					final Dialog dialog = new Dialog(NavigationActivity.this);
					dialog.setContentView(R.layout.delete_student);
					// The title uses the first entry of Util.UserFirstName.
					dialog.setTitle("Delete "+Util.UserFirstName[0]+" ?");
					dialog.show();
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					Button btncnfrm = (Button) dialog
							.findViewById(R.id.btnConfirmDelete);
					Button btnCncl = (Button) dialog
							.findViewById(R.id.btnCancelDelete);

					btncnfrm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The confirmation dialog closes first. Connectivity is then
							// rechecked, and the delete call runs on its own thread.
							dialog.dismiss();
							connectivitystate = checkinternet .isConnected(connectivitymanager);
							if (connectivitystate) {
								// A separate thread is used because DeleteStudentThread blocks
								// until the SOAP call returns or fails.
								new Thread(new Runnable() {
									@Override
									public void run() {
										DeleteStudentThread();
									}
								}).start();
							} else {
								alt_Dialog.setMessage("Internet Connection not Available..");
								alt_Dialog.show();
							}
						}// end of onClick
					});
					btnCncl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				} else {
					alt_Dialog.setMessage("Internet Connection not Available..");
					alt_Dialog.show();
				}

				break;

			// Opens chat with no connectivity check and finishes this activity.
			case 3:
				Intent cin = new Intent(getApplicationContext(),
						ChatActivity.class);
				startActivity(cin);
				finish();
				break;
			}

		}

	}

	/* Expandable drawer menu */
	public class MyAdapternew extends BaseExpandableListAdapter {
		/**
		 * The group titles are held in menulist and the child lists in stud, both indexed by group
		 * position. Both stay empty unless Util.type is "Student".
		 */
		ExpandableListView listView;
		TextView localTextViewsub;
		String[][] studentarray;

		int[] images = { R.drawable.student_info, R.drawable.payment_info,
				R.drawable.transportation, R.drawable.homework,
				R.drawable.attendance, R.drawable.examination,
				R.drawable.meals, R.drawable.change_password1, R.drawable.delete };

		/**
		 * One icon array for each Student group. getChildView picks the array by groupPosition and
		 * indexes it by childPosition, so each array needs at least as many entries as the submenu
		 * resource for that group.
		 */
		int[] imagesforchild = { R.drawable.student_info, R.drawable.calendrpng,
				R.drawable.timeicon, R.drawable.attendance, };
		int[] imagesfornotification = { R.drawable.notifi,
				R.drawable.daily_order, R.drawable.onlinepayment,
				R.drawable.homework };
		int[] imagesforpay = { R.drawable.payment_info, R.drawable.pay_online,
				R.drawable.onlinepayment };
		int[] imagesfortransport = { R.drawable.route_map,
				R.drawable.manu_notifications, R.drawable.transportation };
		int[] imagesforchangepass = { R.drawable.change_password1 };
		int[] imagesfordelete = { R.drawable.delete };

		int[] imagesForStaff = { R.drawable.student_info,
				R.drawable.daily_order, R.drawable.examination,
				R.drawable.staficon, R.drawable.calendrpng,
				R.drawable.change_password1, R.drawable.delete };
		int[] imagesForStaffstudent_info = { R.drawable.student_info,
				R.drawable.timeicon, R.drawable.calendrpng };
		int[] imagesForStafnotification = { R.drawable.notifi,
				R.drawable.daily_order, R.drawable.onlinepayment,
				R.drawable.homework };
		int[] imagesForStaffdaily_order = { R.drawable.daily_order };
		int[] imagesForStaffstaficon = { R.drawable.staficon };
		int[] imagesForStaffchange_password1 = { R.drawable.change_password1 };
		int[] imagesForStaffdelete = { R.drawable.delete };

		int[] imagesForNONStaff = { R.drawable.student_info,
				R.drawable.daily_order, R.drawable.examination,
				R.drawable.staficon, R.drawable.calendrpng, R.drawable.meals,
				R.drawable.change_password1, R.drawable.delete };

		/**
		 * Group titles, filled from message_list_menu.
		 */
		ArrayList<String> menulist = new ArrayList<String>();
		ArrayList<String> submenuplist = new ArrayList<String>();
		ArrayList<String> submenunotification = new ArrayList<String>();
		ArrayList<String> submenupaylist = new ArrayList<String>();
		ArrayList<String> submenutlist = new ArrayList<String>();
		ArrayList<String> submenuhlist = new ArrayList<String>();
		ArrayList<String> submenualist = new ArrayList<String>();
		ArrayList<String> submenuelist = new ArrayList<String>();
		ArrayList<String> submenumlist = new ArrayList<String>();
		ArrayList<String> submenuchpasslist = new ArrayList<String>();
		ArrayList<String> submenudeletelist = new ArrayList<String>();
		/**
		 * Child lists in group order. Group i of menulist shows the entries of stud.get(i), so
		 * message_list_menu can have at most six entries, one for each list added here.
		 */
		List<ArrayList<String>> stud = new ArrayList<ArrayList<String>>();

		ArrayList<String> submenusinfolist = new ArrayList<String>();
		ArrayList<String> submenudorderlist = new ArrayList<String>();
		ArrayList<String> submenutimelist = new ArrayList<String>();
		ArrayList<String> submenunotifstaf = new ArrayList<String>();
		ArrayList<String> submenudutylist = new ArrayList<String>();
		ArrayList<String> submenucalenlist = new ArrayList<String>();
		ArrayList<String> submenumealsstafflist = new ArrayList<String>();
		ArrayList<String> submenuchangepasslist = new ArrayList<String>();
		ArrayList<String> submenudeleteuserlist = new ArrayList<String>();

		ArrayList<String> nonsubmenusinfolist = new ArrayList<String>();
		ArrayList<String> nonsubmenudorderlist = new ArrayList<String>();
		ArrayList<String> nonsubmenutimelist = new ArrayList<String>();
		ArrayList<String> nonsubmenudutylist = new ArrayList<String>();
		ArrayList<String> nonsubmenucalenlist = new ArrayList<String>();
		ArrayList<String> nonsubmenumealsstafflist = new ArrayList<String>();
		ArrayList<String> nonsubmenuchangepasslist = new ArrayList<String>();
		ArrayList<String> nonsubmenudeleteuserlist = new ArrayList<String>();
		private Context context;

		public MyAdapternew(Context context) {
			this.context = context;

			// Util.type must be non-null here. For any value other than "Student", every list
			// stays empty and the drawer shows no groups.
			if (Util.type
					.equals("Student")) {
				menulist.addAll(Arrays.asList(context.getResources()
						.getStringArray(R.array.message_list_menu)));
				submenuplist.addAll(Arrays.asList(context.getResources()
						.getStringArray(R.array.profile_submenu)));
				submenutlist.addAll(Arrays.asList(context.getResources()
						.getStringArray(R.array.trans_submenu)));
				submenunotification.addAll(Arrays.asList(context.getResources()
						.getStringArray(R.array.notifi_submenu)));
				submenupaylist.addAll(Arrays.asList(context.getResources()
						.getStringArray(R.array.pay_submenu)));
				submenuchpasslist.addAll(Arrays.asList(context.getResources()
						.getStringArray(R.array.changepass_submenu)));
				submenudeletelist.addAll(Arrays.asList(context.getResources()
						.getStringArray(R.array.delete_submenu)));

				// The order of these adds fixes each group's index (0 profile, 1 transport, 2
				// notification, 3 pay, 4 change password, 5 delete), and getChildView's icon
				// choice depends on that order.
				stud.add(submenuplist);
				stud.add(submenutlist);
				stud.add(submenunotification);
				stud.add(submenupaylist);
				stud.add(submenuchpasslist);
				stud.add(submenudeletelist);
			} 
		}

		@Override
		public int getGroupCount() {
			return menulist.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Looks up the child list by group index, so groupPosition must be below stud.size().
			return stud.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// Returns the position itself rather than the title string.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return stud.get(groupPosition).get(childPosition);

		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are the child position alone, so children of different groups share ids.
			// hasStableIds returns false to match.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int position, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TextView localTextView2 = null;

			View row = convertView;
			// A recycled header row is reused, and a new one is inflated only when none is passed
			// in.
			if (row == null) {
				row = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.custom_row_for_menu, parent, false);
			}
			localTextView2 = (TextView) row.findViewById(R.id.txtTitle);
			ImageView imgview = (ImageView) row.findViewById(R.id.imgicon);

			localTextView2.setText(menulist.get(position));

			return row;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			View row = convertView;
			if (row == null) {
				row = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.copy_of_custom_row_for_menu, parent,
								false);
			}

			// This field is overwritten on every call, so it only ever refers to the most recently
			// bound child row.
			localTextViewsub = (TextView) row.findViewById(R.id.txtTitle);
			ImageView imageViewchild = (ImageView) row.findViewById(R.id.imgicon);
			localTextViewsub.setText(stud.get(groupPosition).get(childPosition));

			// Icons are set only for Student. For example, group 1, child 2 maps to
			// imagesfortransport[2], the transportation icon. A recycled row in another mode would
			// keep its old icon.
			if (Util.type.equals("Student")) {

				if (groupPosition == 0) {
					imageViewchild.setImageResource(imagesforchild[childPosition]);
				}
				if (groupPosition == 1) {
					imageViewchild.setImageResource(imagesfortransport[childPosition]);
				}
				if (groupPosition == 2) {
					imageViewchild.setImageResource(imagesfornotification[childPosition]);
				}
				if (groupPosition == 3) {
					imageViewchild.setImageResource(imagesforpay[childPosition]);
				}
				if (groupPosition == 4) {
					imageViewchild.setImageResource(imagesforchangepass[childPosition]);
				}
				if (groupPosition == 5) {
					imageViewchild.setImageResource(imagesfordelete[childPosition]);
				}
			}

			return row;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Every child reports itself selectable, so taps on child rows reach the list's click
			// handling.
			return true;
		}
	}

	private void init() {
		// Builds the shared error dialog once. Callers later replace its message before showing
		// it, and the OK button only dismisses it.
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
	/**
	 * This runs synchronously on the caller's thread, which here is the one the delete
	 * confirmation starts. It is not an AsyncTask, despite the name.
	 */
	private void DeleteStudentThread() {

		// Deletes the registration of the current student
		String response, SOAP_ACTION = APIController.SOAPAction_For_DeleteRegisterStudent;
		// The operation name, namespace and endpoint all come from APIController, together with
		// the SOAP action above. The request is an object named by the operation in that
		// namespace.
		String OPERATION_NAME = APIController.OPERATION_NAME_DeleteRegisterStudent;
		String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		SoapObject response2 = null;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

		// Three parameters are sent, each declared as Integer and taken from Util. Their names
		// have to match the parameter names the service expects.
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("MobileIMEI");
		pi1.setValue(Util.MobileIMEI);
		pi1.setType(Integer.class);
		request.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("PassKey");
		pi2.setValue(Util.PassKey);
		pi2.setType(Integer.class);
		request.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("StudentId");
		pi3.setValue(Util.StudentId);
		pi3.setType(Integer.class);
		request.addProperty(pi3);

		Log.v("request spinnerProgressDailog ", request.toString());

		// VER11 is ksoap2's value for SOAP 1.1. Setting dotNet encodes the parameters in the form
		// ASP.NET services expect.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// The transport posts the envelope to SOAP_ADDRESS. call blocks this thread until a reply
		// arrives or an exception is thrown.
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

		try {
			httpTransport.call(SOAP_ACTION, envelope);

			// If the call throws, or bodyIn is not a SoapObject, the exception is only logged and
			// response2 stays null.
			response2 = (SoapObject) envelope.bodyIn;
			Log.v(" response2.getProperty(0).toString():: ", response2
					.getProperty(0).toString());

		} catch (NullPointerException exception) {
			response = exception.toString();
			Log.v("response", response.toString());
		} catch (SocketTimeoutException exception) {
			response = exception.toString();
			Log.v("response", response.toString());
		} catch (Exception exception) {
			response = exception.toString();
			Log.v("response", response.toString());
		}

		// No response when the call failed
		if (response2 == null) {
			return;
		}

		// Success is judged only by the first property's text. "true" opens ListOfChildren and
		// finishes this activity, while any other value, such as "false", leaves the user here
		// with no message.
		String status = response2.getProperty(0).toString();
		Log.v("status", status);

		if (status.equals("true")) {

			Intent i = new Intent(NavigationActivity.this,
					ListOfChildren.class);
			startActivity(i);
			finish();

		}

	}
	
	
	/*Checking password to change*/
	public class CheckPasswordThread extends AsyncTask<Void, Void, Void> {

		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask runs these steps in that
		 * order, so the result is passed through this field rather than through the task's return
		 * value.
		 */
		private SoapObject response2;

		private String SOAP_ACTION = APIController.SOAPAction_For_ChangePassword;
		private String OPERATION_NAME = APIController.OPERATION_NAME_ChangePassword;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		/**
		 * Holds only the text of a caught exception, which is used for logging.
		 */
		private Object response = null;
		
		/**
		 * Created when the task object is constructed, which happens in the OK handler on the UI
		 * thread.
		 */
		private ProgressDialog pd = new ProgressDialog(NavigationActivity.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// StudentId is sent as an Integer, and both passwords as Strings, taken from the
			// activity fields filled by the OK handler.
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME);
			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("StudentId");
			pi1.setValue(Util.StudentId);
			pi1.setType(Integer.class);
			request.addProperty(pi1);
			
			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("OldPassword");
			pi2.setValue(OldPassword);
			pi2.setType(String.class);
			request.addProperty(pi2);
			
			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("NewPassword");
			pi3.setValue(NewPassword);
			pi3.setType(String.class);
			request.addProperty(pi3);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try {

				// Any failure during the call is caught and logged below, leaving response2 null.
				httpTransport.call(SOAP_ACTION, envelope);

				response2 = (SoapObject) envelope.bodyIn;
				Log.v(" response2.getProperty(0).toString():: ", response2
						.getProperty(0).toString());

			} catch (NullPointerException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			} catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			} catch (Exception exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}

			// Always returns null. The result travels in response2 instead.
			return null;
		}

		@Override
		protected void onPostExecute(Void bg) {
			super.onPostExecute(bg);
			// The dialog is dismissed only if it is still showing, and this happens before any
			// result toast.
			if (pd.isShowing()) {
				pd.dismiss();
			}

			// No response when the call failed
			if (response2 == null) {
				return;
			}

			// "true" shows "Password changed". Any other value, for example "false", is reported
			// as an old-password mismatch.
			String status = response2.getProperty(0).toString();
			Log.v("status", status);
			
			if (status.equals("true")) {
				
			Toast t = Toast.makeText(NavigationActivity.this, "Password changed", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				
			} else {
				
				Toast t = Toast.makeText(NavigationActivity.this, "Old Password did not Match", Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}

		}
	}
}
