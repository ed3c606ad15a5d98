package com.sellebex.chkinternet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Wraps a connectivity check and remembers the type name of the network the last successful check
 * found.
 */
public class CheckInternet {

	private Context context;
	private static final String TAG = "CheckInternet";
	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private String networkType;

	public CheckInternet(Context context) {
		Log.i(TAG, "* constructor");
		this.context = context;
	}

	/**
	 * This function checks that whether internet is connected or disconnected
	 * from the android device
	 * 
	 * @param connectivityManager
	 * 
	 * @return isConnected
	 */
	public boolean isConnected(ConnectivityManager connectivityManager) {
		Log.i(TAG, "* isConnected");
		this.connectivityManager = connectivityManager;
		this.networkInfo = this.connectivityManager.getActiveNetworkInfo();
		boolean isConnected = false;
		// A non-null active network that is connected counts as connected. Otherwise returns false
		// and keeps any networkType set earlier.
		if (networkInfo != null && networkInfo.isConnected()) {
			this.networkType = networkInfo.getTypeName();
			System.out.println("Type of the network is : " + networkType);
			isConnected = true;
		}
		return isConnected;
	}

	/**
	 * @param networkType
	 *            the networkType to set
	 */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * @return the networkType
	 */
	public String getNetworkType() {
		// Null until isConnected has seen a connected active network or setNetworkType has been called.
		return networkType;
	}

}
