package com.mibelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;

/**
 * Principal's Desk screen inside the drawer frame. It checks connectivity on open and before
 * handling menu actions.
 */
public class FragmentAlertPDesk extends NavigationActivity {
	String MobileIMEI, PassKey;
	ListView listMsg;
	Integer StudentId;
	int totalMessages;
	TextView textMessage;
	int[] MobileMessageMasterId;
	MessageListAdapter adapter;
	CheckInternet checkInternet;
	AlertDialog alt_Dialog;
	Context context;
	String TAG = "STFPRDS";
	// For connection detector
	ConnectivityManager connectivityManager;
	boolean connectivityState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
		LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater2.inflate(R.layout.fragment_alert,
				null, false);

		frameLayout.addView(contentView);
		getActionBar().setTitle("PRINCIPAL'S DESK");
		textMessage = (TextView) contentView.findViewById(R.id.txtMsgTemp);
		MobileIMEI = Util.MobileIMEI;
		PassKey = Util.PassKey;
		StudentId = Util.StudentId;
		listMsg = (ListView) contentView.findViewById(R.id.listalert);
		textMessage = (TextView) contentView.findViewById(R.id.txtMsgTemp);

		Log.v("in Msg List:MobileIMEI", MobileIMEI);
		// The pass key value itself is not logged.
		Log.v("PassKey", "<hidden>");
		Log.v("StudentId", "" + StudentId);

		getApplicationContext();
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		checkInternet = new CheckInternet(this);
		getApplicationContext();
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		checkInternet = new CheckInternet(context);

		// A single dialog is reused for every connection error message; OK only dismisses it.
		alt_Dialog = new AlertDialog.Builder(this).create();
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Must run after alt_Dialog is built, since it may show it.
		checkInternetConnection();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back closes this activity instead of using the default handling.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.homemenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// the up button is left to the default handling
		} else {
			// When connected, the item is consumed and only Home finishes. When offline, the
			// dialog is shown and the item falls through to the default handling.
			connectivityState = checkInternet.isConnected(connectivityManager);
			if (connectivityState) {
				if (item.getItemId() == R.id.Home) {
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

	private void checkInternetConnection() {
		connectivityState = checkInternet.isConnected(connectivityManager);
		if (!connectivityState) {
			alt_Dialog.setMessage("Internet Connection not Available..");
			alt_Dialog.show();
		}
	}
}
