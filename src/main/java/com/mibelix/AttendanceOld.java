/*
 * Builds the attendance screen inside the navigation content frame, with LIST and GRID tabs backed
 * by Attendancelist and Attendancegrid fragments. At start it checks connectivity, and only when
 * online does it attach the date-picking handler. A picked date that is not in the future,
 * combined with a non-empty Util.strImage, reveals the class views and rebuilds both tabs. An
 * invalid date hides the content and removes the tabs. Back and the Home menu item both lead to
 * StudentProfile.
 */
package com.mibelix;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class AttendanceOld extends DynamicNavigationActivity {

	View activityView;
	FragmentTabHost mTabHost;

	EditText search;
	Menu menu;
	private DatePicker datePicker;
	DatePicker date;
	private Context context;
	private TextView dateView;
	private int year, month, day;
	LinearLayout lsearch;
	FrameLayout frame;
	TextView pick, text, text1;
	String sdate, smonth, syear;			
	Spinner classSpinner;
	AttendanceAdapter adapter;
	Button finish, submit;
	LinearLayout linearLayout, linearLayout2;
	MyBaseAdpterforclassname adpter;
	String JsonRes;
	private java.util.Calendar calendar;
	String TAG = "STFSATT";
	
	

	List<String> stringList = new ArrayList<String>();
	ArrayList<Integer> ClassDivMappedID, newarrclassmapid;
	ArrayList<String> ClassDivName, newarrayclassname;
	ListView list;
	SearchView searchv;
	ArrayList<SearchClass> arraylist;
	
	// Check Internet Connection
	private CheckInternet checkInternet;
	private ConnectivityManager connectivityManager;
	private boolean connectivityState;
	private AlertDialog alt_Dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		
		Log.e("Attendance old", "Attaendance old");
		
		
		
		FrameLayout frameLayout= (FrameLayout)findViewById(R.id.content_frame);
		
		
		
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The layout is inflated without a parent and then added to content_frame. The lookups
		// below expect to find its views once it is added.
		View vv = inflater1.inflate(R.layout.student_attendance, null, false);
		frameLayout.addView(vv);	
		
		frame=(FrameLayout) findViewById(R.id.content_frame1);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must precede init, which adds tabs to this host.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		
		
		init();
		
		LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		text = (TextView) findViewById(R.id.attendancetext);
		text1 = (TextView) findViewById(R.id.text);
		pick = (TextView) findViewById(R.id.pickdate);
		classSpinner = (Spinner) findViewById(R.id.classname);
		finish = (Button) findViewById(R.id.finish);

		linearLayout = (LinearLayout) findViewById(R.id.linear);
		linearLayout2 = (LinearLayout) findViewById(R.id.linear2);

		lsearch = (LinearLayout) findViewById(R.id.linearsearch);
		search = (EditText) findViewById(R.id.searchv);

		// Custom ActionBar
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(14, 118,
				188)));
		actionBar.setTitle("ATTENDANCE");
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Check Internet Connection
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				checkInternet = new CheckInternet(context);
				connectivityState = checkInternet.isConnected(connectivityManager);

				// Create alertdialog for errors

				alt_Dialog = new AlertDialog.Builder(this).create();
				alt_Dialog.setTitle("Error Message");
				alt_Dialog.setIcon(R.drawable.error);
				alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		connectivityState = checkInternet.isConnected(connectivityManager);

		// When offline, no click handlers are attached, so tapping the date field does nothing.
		if (connectivityState) {

			calendar = java.util.Calendar.getInstance();
			year = calendar.get(java.util.Calendar.YEAR);
			syear = String.valueOf(year);

			// For 2 digit Year
			int sSyear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) % 100;
			syear = String.valueOf(sSyear);

			month = calendar.get(java.util.Calendar.MONTH);
			day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
			// After this, month holds a 1-based value. The pick handler resets it to the 0-based
			// Calendar value before opening the picker.
			month = month + 1;

			pick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				calendar = java.util.Calendar.getInstance();
				year = calendar.get(java.util.Calendar.YEAR);
				syear = String.valueOf(year);

				// For 2 digit Year
				int sSyear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) % 100;
				syear = String.valueOf(sSyear);

				month = calendar.get(java.util.Calendar.MONTH);
				day = calendar.get(java.util.Calendar.DAY_OF_MONTH);

				// Activity caches the dialog built on the first showDialog call for an id. Later
				// calls reuse it with the date it was created with.
				showDialog(999);
				}

			});

			finish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

		} else {
			alt_Dialog.setMessage("Internet Connection not Available..");
			alt_Dialog.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@SuppressLint("NewApi")
	private void init() {
		// Both tabs are added with no arguments. init runs again after clearAllTabs, so the
		// fragments are recreated for a new date.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(createTabView(this, "LIST")), Attendancelist.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(createTabView(this, "GRID")), Attendancegrid.class, null);

		
		
		final HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scroll);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				View tabView = mTabHost.getCurrentTabView();
				// Centres the selected tab in the scroller. With a scroller width of 400 and a tab
				// 100 wide at left 250, this gives 250 - 150 = 100, so the tab shows at 150–250 of
				// the 400 visible.
				int scrollPos = tabView.getLeft()
						- (scroll.getWidth() - tabView.getWidth()) / 2;
				scroll.smoothScrollTo(scrollPos, 0);
			}
		});

	}

	private View createTabView(Context context,String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null, false);
		TextView textView=(TextView)view.findViewById(R.id.tabTitleText);
		textView.setText(text);
		textView.setClickable(false);
		
		TextView count=(TextView)view.findViewById(R.id.count);
		
		return view;
	}
	
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// StudentProfile is started explicitly as the back destination, and this screen is then
		// finished.
		Intent intent = new Intent(AttendanceOld.this,StudentProfile.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			// Only id 999 yields a dialog; it opens on the stored year, month and day.
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {

			// arg2 is a 0-based month, so 0 becomes "01" and 11 becomes "12". Days below 10 are
			// zero-padded the same way, for example 5 becomes "05".
			if ((arg2 + 1) <= 9) {
				smonth = "0" + String.valueOf(arg2 + 1);
			} else {
				smonth = String.valueOf(arg2 + 1);
			}
			if (arg3 <= 9) {
				sdate = "0" + String.valueOf(arg3);
			} else {
				sdate = String.valueOf(arg3);
			}
			// The picked date must not lie after today
			boolean notInFuture = arg1 < year
					|| (arg1 == year && (Integer.valueOf(smonth) < (month + 1)
							|| (Integer.valueOf(smonth) == (month + 1) && Integer.valueOf(sdate) <= day)));
			if (notInFuture) {
				// When this fails, a toast asks for a class and the view state is left unchanged.
				if (Util.strImage != "") {
					text1.setVisibility(View.GONE);
					classSpinner.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.VISIBLE);
					linearLayout2.setVisibility(View.VISIBLE);
					text.setVisibility(View.GONE);
					frame.setVisibility(View.VISIBLE);
					mTabHost.clearAllTabs();  
					init();
				} else {
					Toast.makeText(getApplicationContext(),
							"Select Class For AttendanceOld", Toast.LENGTH_LONG).show();
				}
			} else {

				Toast.makeText(getApplicationContext(),
						"Please enter valid date!!", Toast.LENGTH_LONG).show();
				// An invalid date hides the finish button, the search bar and the tab content and
				// removes all tabs. The tabs stay gone until a valid date runs init again.
				finish.setVisibility(View.GONE);
				text1.setVisibility(View.GONE);
				classSpinner.setVisibility(View.VISIBLE);
				lsearch.setVisibility(View.GONE);
				
				frame.setVisibility(View.GONE);
				mTabHost.clearAllTabs();
			    
			}

		}

	};

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.homemenu, menu);

		return true;
	}

	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		if (item.getItemId() != android.R.id.home) {
			// Every item except the up button re-checks connectivity first. When online, Home
			// opens StudentProfile and any other item is consumed. When offline, the error dialog
			// is shown and the item falls through to super.
			connectivityState = checkInternet.isConnected(connectivityManager);
			if (connectivityState) {
				if (item.getItemId() == R.id.Home) {

					startActivity(new Intent(getApplicationContext(),
							StudentProfile.class));

					finish();
				}
				return true;

			} else {
				alt_Dialog.setMessage("Internet Connection not Available..");
				alt_Dialog.show();
			}

		}

		return super.onOptionsItemSelected(item);

	}

}
