package com.mibelix;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sellebex.chkinternet.CheckInternet;

/**
 * Tells whether the device has an active network, through CheckInternet.
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivity != null && new CheckInternet(context).isConnected(connectivity);
	}
}
