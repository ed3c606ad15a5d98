package com.mibelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import com.sellebex.chkinternet.CheckInternet;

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
