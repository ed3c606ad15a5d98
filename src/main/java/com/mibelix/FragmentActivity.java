package com.mibelix;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;

@SuppressLint("NewApi")
public class FragmentActivity extends NavigationActivity {
	public static FragmentTabHost mTabHost;
	ActionBar.Tab tabalert;
	ActionBar.Tab tabdigitaldiary;
	ActionBar.Tab tabassign;
	ActionBar.Tab tabprincidesk;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View activityView = inflater.inflate(R.layout.activityfragment,
				null, false);
		activityView.setVisibility(View.INVISIBLE);
		// The layout must be in the frame before findViewById can reach the tab host inside it.
		frame.addView(activityView);
		
		init();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup has to run before any addTab call.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		
		View tabviewAlert = createTabView(FragmentActivity.this, "Notification");
		// The tags are not in index order. Tab indexes follow the addTab order (Notification 0,
		// Principal's Desk 1, Assignment 2, Digital Diary 3), and Util.tabselected uses those
		// indexes.
		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(tabviewAlert),Notification.class, null);		  
	 
		View tabprincipal = createTabView(FragmentActivity.this,"Principal's Desk");
		mTabHost.addTab(mTabHost.newTabSpec("tab4").setIndicator(tabprincipal),PrincipalDesk.class, null);
		
		View tabAssign = createTabView(FragmentActivity.this,"Assignment");
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(tabAssign),FragmentAssign.class, null);
		
		View tabview = createTabView(FragmentActivity.this,"Digital Diary");
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(tabview), DigitalDiary.class, null);
		
		new GetAllTabUnreadCount(mTabHost,FragmentActivity.this,Util.MobileIMEI,Util.PassKey,Util.StudentId).execute();
		
		final HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scroll);
		// Keep the selected tab centered in the horizontal scroller
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				View currentTab = mTabHost.getCurrentTabView();
				// Centres the tab: left 300, scroller 400, tab 100 gives 300 - 150 = 150. The
				// scroller clamps values outside its range.
				int scrollPos = currentTab.getLeft()
						- (scroll.getWidth() - currentTab.getWidth()) / 2;
				scroll.smoothScrollTo(scrollPos, 0);
			}
		});
		// This runs after the listener is set, so picking a tab other than the current one also
		// centres it.
		mTabHost.setCurrentTab(Util.tabselected);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// Refreshes the badge counts whenever the activity resumes; on first launch this follows
		// straight after the fetch in onCreate.
		new GetAllTabUnreadCount(mTabHost,FragmentActivity.this,Util.MobileIMEI,Util.PassKey,Util.StudentId).execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("NewApi")
	private void init() {
	
		// Allows every operation on the main thread, network and disk included, on API levels
		// above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {						
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		ActionBar act = getActionBar();
		if (Util.UserFirstName.toString().trim().length() != 0
				&& Util.UserFirstName.toString() != null
				&& !Util.UserFirstName.toString().equalsIgnoreCase("")) {
			act.setTitle(Util.UserFirstName[0]);
		}
		act.setDisplayUseLogoEnabled(true);
		act.setDisplayShowTitleEnabled(true);
		act.setDisplayShowHomeEnabled(true);
		act.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
		 Bundle savedInstanceState) {
		 return null;
		 }

	@SuppressWarnings("deprecation")
	private View createTabView(final Context applicationContext, String string) {
		View view = LayoutInflater.from(applicationContext).inflate(
				R.layout.custom_tab, null, false);
		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
		tv.setText(string);
		// The title is not clickable, so touches go to the tab indicator.
		tv.setClickable(false);
		TextView view1 = (TextView)view.findViewById(R.id.count);
		return view;
	}
}
