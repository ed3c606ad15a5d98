/*
 * Runs the launch screen. It gathers the device id, the app and OS versions and the current IP
 * address, asks the server whether this device is registered, and opens the screen that matches
 * the answer. On Android M and later, onCreate only records which runtime permissions are missing;
 * doOnRegistered or doOnRegisteredError then requests them, and onRequestPermissionsResult calls
 * start() once none are denied. Older versions call start() directly from onCreate. start() waits
 * about two seconds on a worker thread and then runs ifRegistered, whose parsed result is copied
 * into static fields of Util that later screens read. The progress dialog pd and the error dialog
 * al_dialog are shared by the activity and its inner tasks, and OK on the error dialog ends the
 * whole process.
 */
package com.mibelix;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.pushwoosh.PushManager;
import com.pushwoosh.fragment.PushEventListener;
import com.pushwoosh.fragment.PushFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Push registration outcomes arrive through the PushEventListener methods near the end of this
 * class, and that is where the startup path continues on Android M and later.
 */
public class SplashScreen extends FragmentActivity implements PushEventListener {

	/**
	 * Static, so it lives as long as the process rather than this activity. Each verified parse in
	 * ifRegistered appends every Path entry to it, and nothing in this class clears it.
	 */
	private static final ArrayList<String> UrlList = new ArrayList<String>();
	/**
	 * Created in onCreate and then shared by doOnRegistered, SendRegistrationID, the routing code
	 * and onDestroy. BitmapImage.onPreExecute replaces it with a new dialog, so later dismissals
	 * act on that newer dialog.
	 */
	ProgressDialog pd;
	/**
	 * Sent as GoogleAppId by sendRegisterId; the inner SendRegistrationID keeps its own instance
	 * copies with the same text.
	 */
	private static String GoogleAppId = "YOUR_GOOGLE_API_KEY";
	private static String SenderId = "YOUR_SENDER_ID";
	/**
	 * Filled from the last row of Table in ifRegistered.onPostExecute and then mirrored into the
	 * matching Util fields.
	 */
	String PassKey, OTP, VerifiedOn, SchoolID;
	boolean isVerified;
	/**
	 * Counts granted results across every permission callback on this instance; it is only ever
	 * incremented.
	 */
	int permisioncount = 0;
	private Thread Welcome;
	private Thread Welcomesend;
	/**
	 * Error dialog built in start(). Its OK button calls System.exit(0), and
	 * ifRegistered.onPostExecute reuses it when the server gives no answer.
	 */
	private AlertDialog al_dialog;
	String IPaddress;
	String MobileIMEI;
	/**
	 * Missing runtime permissions, built only by checkPermission, so it stays null before Android
	 * M; the push callbacks read it only behind the same version check.
	 */
	List<String> Permissions;
	String StudentId;
	String currentVersion, osversion, sdkversion;
	/**
	 * Request code used for every runtime permission request in this class, whatever permissions
	 * are being asked for.
	 */
	public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
	/**
	 * Set to true as soon as onRequestPermissionsResult sees a denial label; it is a field and is
	 * not reset there.
	 */
	Boolean flag = false;
	/**
	 * Holds one Granted or Denied label per permission result, stored at the same index as that
	 * result.
	 */
	List<String> permissionslist = new ArrayList<String>();
	boolean granted = false;

	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		// permitAll lets network and disk work run on the main thread without StrictMode raising
		// an error; BitmapImage.onPostExecute downloads pictures on the main thread and depends on
		// this.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Created before the push setup so that doOnRegistered and onDestroy find a dialog when
		// they call pd.isShowing().
		pd = new ProgressDialog(this);
		/*
		 * To Launch Pushwoosh Notifications
		 */
		PushFragment.init(this);
		PushManager.setLightScreenOnNotification(this, true);

		// On M and later, start() is deferred. checkPermission only lists what is missing, and the
		// push callbacks either request it or call start().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			checkPermission();
		else
			start();

		// If the package lookup fails, currentVersion stays null and is sent that way as
		// AppVersion.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			currentVersion = pinfo.versionName;
			Log.v("Current version", "" + currentVersion);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		osversion = android.os.Build.VERSION.RELEASE;
		Log.v("osversion", "" + osversion);
		// The API level as text, for example 23 becomes "23", which ifRegistered sends as
		// MobileSDKVersion.
		sdkversion = String.valueOf((android.os.Build.VERSION.SDK_INT));
		Log.v("sdkversion", "" + sdkversion);

	}

	/*
	 * Check the permission for the application
	 */
	@TargetApi(Build.VERSION_CODES.M) private void checkPermission() {
		// READ_PHONE_STATE is what getDeviceId in start() needs; WRITE_EXTERNAL_STORAGE is
		// requested alongside it in the same dialog.
		int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE);
		int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// A fresh list on each call. An empty list tells the push callbacks to call start()
		// straight away without asking the user.
		Permissions = new ArrayList<String>();

		if (result != PackageManager.PERMISSION_GRANTED) {
			Permissions.add(android.Manifest.permission.READ_PHONE_STATE);
		}
		if (result1 != PackageManager.PERMISSION_GRANTED) {
			Permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}

	@SuppressLint("NewApi") private void start() {
		// Device id fallback chain: the telephony device id, then ANDROID_ID, then the Wi-Fi MAC
		// address. The first non-null value becomes Util.MobileIMEI, which every SOAP request in
		// this class sends.
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (TelephonyMgr.getDeviceId() != null) {
			Util.MobileIMEI = TelephonyMgr.getDeviceId();
		} else {
			Util.MobileIMEI = Secure.getString(getApplicationContext().getContentResolver(), Secure.ANDROID_ID);
			if (Util.MobileIMEI == null) {
				WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				Util.MobileIMEI = wm.getConnectionInfo().getMacAddress();
			}
		}
		
		// Must run before ifRegistered, because that task sends Util.IPaddress as MobileIP.
		NetwordDetect();
		// Built before the connectivity check so that the offline branch, the catch block and
		// ifRegistered can all show it.
		al_dialog = new AlertDialog.Builder(this).create();
		al_dialog.setTitle(Html.fromHtml("<html><body><font color='#000000'>Error Message</font></body></html>"));
		al_dialog.setIcon(R.drawable.error);
		al_dialog.setCanceledOnTouchOutside(false);
		al_dialog.getWindow().setBackgroundDrawableResource(R.color.white);
		al_dialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Exits the whole process rather than finishing the activity, so the app ends as
				// soon as the user acknowledges the error.
				System.exit(0);

			}
		});

		try {

			final ConnectionDetector condetect = new ConnectionDetector(getApplicationContext());
			boolean isInternetPresent = condetect.isConnectingToInternet();
			// The worker thread keeps the welcome layout on screen. Twenty sleeps of 100 ms take
			// wait from 0 to 2000, then the finally block starts ifRegistered whether the wait
			// finished or was interrupted.
			if (isInternetPresent) {
				/*
				 * Code Starts From Here to Display Welcome Screen for Few
				 * Seconds and After That Invoke ifRegistered() Method.
				 */
				Welcome = new Thread() {
					int wait = 0;

					public void run() {
						try {
							while (wait < 2000) {
								super.run();
								sleep(100);
								wait += 100;
							}
						} catch (Exception e) {
							System.out.println("Exception=" + e);
						} finally {
							try {
								// If starting the task throws, a new error dialog is built and
								// shown through runOnUiThread, because this code runs on the
								// worker thread and dialogs belong to the main thread.
								new ifRegistered().execute();
							} catch (Exception e) {
								SplashScreen.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										al_dialog = new AlertDialog.Builder(SplashScreen.this).create();
										al_dialog.setTitle(Html.fromHtml("<html><body><font color='#000000'>Error Message</font></body></html>"));
										al_dialog.setIcon(R.drawable.error);
										al_dialog.getWindow().setBackgroundDrawableResource(R.color.white);
										al_dialog.setCanceledOnTouchOutside(false);
										al_dialog.setButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												System.exit(0);
											}
										});
										al_dialog.setMessage(Html.fromHtml("<html><body><font color='#000000'>Internet Connection is not Available..</font></body></html>"));
										al_dialog.show();
									}
								});
								Log.v("Exception", "" + e);
							}
						}
					}
				};
				Welcome.start();
			} else
				// Internet connection not present
			{

				// No connection at all: the dialog is shown at once and ifRegistered never runs.
				al_dialog.setMessage(Html.fromHtml("<html><body><font color='#000000'>Internet Connection is not Available..</font></body></html>"));
				al_dialog.show();
			}
		} catch (Exception e) {
			// Any exception during the connectivity check is handled the same way as being
			// offline.
			al_dialog.setMessage(Html.fromHtml("<html><body><font color='#000000'>Internet Connection is not Available..</font></body></html>"));
			al_dialog.show();
			System.out.println("No Internet Connection.");
		}

	}

	/**
	 * Marks Wi-Fi and mobile as connected by matching the network type names without regard to
	 * case. When both are connected, the mobile branch runs second, so its address is the one
	 * IPaddress and Util.IPaddress keep. When neither is connected, both fields keep their earlier
	 * values.
	 */
	private void NetwordDetect() {

		boolean WIFI = false;

		boolean MOBILE = false;
		ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = CM.getAllNetworkInfo();
		for (NetworkInfo netInfo : networkInfo) {
			if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) if (netInfo.isConnected()) WIFI = true;
			if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) if (netInfo.isConnected()) MOBILE = true;
		}

		if (WIFI == true) {
			IPaddress = GetDeviceipWiFiData();
			Util.IPaddress = IPaddress;
		}
		if (MOBILE == true) {
			IPaddress = GetDeviceipMobileData();
			Util.IPaddress = IPaddress;
		}

	}

	/**
	 * WifiManager reports the address as an int with the first octet in the low byte, and
	 * formatIpAddress turns it into dotted text; for example 0x0100A8C0 becomes 192.168.0.1.
	 */
	public String GetDeviceipWiFiData() {
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

		return ip;
	}

	/**
	 * Returns the first IPv4 address that is not loopback, walking interfaces in the order the
	 * system lists them. It returns null when there is no such address or the listing throws, and
	 * NetwordDetect stores that null in Util.IPaddress.
	 */
	public String GetDeviceipMobileData() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkinterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						String ip = inetAddress.getHostAddress();
						return ip;
					}
				}
			}
		} catch (Exception ex) {
			Log.e("Current IP", ex.toString());
		}
		return null;
	}

	/*
	 * Call back method after requesting the Permission
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {

			// The request code doOnRegistered and doOnRegisteredError pass.
			case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {

				// Each result is labelled at index i, so the label list mirrors permissions, and
				// each grant also raises permisioncount. Example: results [GRANTED, DENIED] for
				// phone state and storage give a Granted label and then a Denied label.
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						permisioncount++;
						Log.d("Permissions", "Permission Granted: " + permissions[i]);
						permissionslist.add(i, "Permission Granted:" + permissions[i]);

					} else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						Log.d("Permissions", "Permission Denied: " + permissions[i]);
						permissionslist.add(i, "Permission Denied:" + permissions[i]);
					}
				}
				// The second pass compares each label with the permission name at the same index,
				// and a single Denied label sets flag. In the example above, start() is skipped
				// and the toast is shown instead.
				for (int j = 0; j < permissionslist.size(); j++) {
					if (permissionslist.get(j).equals("Permission Granted:" + permissions[j]))
						continue;
					else if (permissionslist.get(j).equals("Permission Denied:" + permissions[j]))
						flag = true;
				}
				// start() runs only when no denial was recorded; otherwise the app stays on the
				// splash screen with just the toast.
				if (flag == false) {
					start();
				} else {
					Toast.makeText(this,
							"Permission denied Please go in App Settings " + "and enable all permissions. ",
							Toast.LENGTH_LONG).show();

				}
			}
			break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		// The settings item is consumed without any action; all other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * 
	 * CHECK USER WHETHER REGISTERD OR NOT
	 */
	public class ifRegistered extends AsyncTask<Void, Void, Void> {
		/**
		 * Checks with the server whether this device is registered. The fields hold the service
		 * constants from APIController and the outcome that onPostExecute reads.
		 */
		String SOAP_ACTION = APIController.SOAPAction_For_CheckIMEIRegisteredOrNot;
		String OPERATION_NAME = APIController.OPERATION_NAME_CheckIMEIRegisteredOrNot;
		String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		/**
		 * response only keeps the text of a failure for logging. response2 stays null on any
		 * failure, and onPostExecute treats that as having no connection.
		 */
		Object response = null;
		SoapObject response2 = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
			// String.valueOf turns a null id into the text "null", so trim() cannot throw here.
			request.addProperty("MobileIMEI", String.valueOf(Util.MobileIMEI).trim());
			request.addProperty("ApplicationType", "ANDROID");
			request.addProperty("AppVersion", currentVersion);
			request.addProperty("MobileOSVersion", osversion);
			request.addProperty("MobileIP", Util.IPaddress);
			request.addProperty("NetworkType", Util.NetworkType);
			request.addProperty("MobileSDKVersion", sdkversion);

			Log.v("ifregisteredreq", "" + request.toString());
			// ksoap2's VER11 means SOAP 1.1. dotNet switches ksoap2 to
			// the encoding style a .NET web service expects.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try {

				// Every exception from the call is caught and logged, so the task finishes
				// normally and leaves response2 null when the call fails.
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;

			} catch (NullPointerException exception) {
				response = exception.toString();
				Log.v("responseTry", "" + response.toString());
			} catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("response", "" + response.toString());
			} catch (Exception exception) {
				response = exception.toString();
				Log.v("Response_Exception", "" + response.toString());
			}

			return null;

		}

		@SuppressWarnings("null")
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				// Any failed call ends here with the offline message, and its OK button exits the
				// app.
				if (response2 == null) {
					al_dialog.setMessage(Html.fromHtml("<html><body><font color='#000000'>Internet Connection is not Available..</font></body></html>"));
					al_dialog.show();
				} else {

					// Property 0 of the SOAP body is a JSON string; its Table array carries the
					// registration status of this device.
					JSONObject jo = new JSONObject(response2.getProperty(0).toString());
					JSONArray jar = jo.getJSONArray("Table");
					JSONObject obj;
					// Each row overwrites the same fields, so when there are several rows the last
					// one wins.
					for (int j = 0; j < jar.length(); j++) {
						obj = jar.getJSONObject(j);
						PassKey = obj.getString("PassKey");
						isVerified = obj.getBoolean("IsVerified");
						VerifiedOn = obj.getString("VerifiedOn");
						OTP = obj.getString("OTP");
						SchoolID = obj.getString("SchoolID");

					}
					Log.v("status in splash", "" + isVerified);

					Util.PassKey = PassKey;
					Util.verified = isVerified;
					Util.OTP = OTP;
					Util.VerifiedOn = VerifiedOn;
					Util.SchoolID = SchoolID;

					// An empty PassKey means the device has no registration, so it goes to
					// Register. The splash activity is finished so that Back does not return to
					// it.
					if (PassKey.equalsIgnoreCase("")) {
						Intent language = new Intent(SplashScreen.this, Register.class);
						startActivity(language);
						SplashScreen.this.finish();
					} else {

						// A verified device also needs the Table1 user list; without that list it
						// is sent to Register as well.
						if (isVerified) {
							// The same body string is parsed again, this time to read Table1.
							JSONObject jo1 = new JSONObject(response2.getProperty(0).toString());
							if (!jo1.has("Table1")) {
									Intent language = new Intent(SplashScreen.this, Register.class);
									startActivity(language);
									SplashScreen.this.finish();
							} else {
								JSONArray jar1 = jo1.getJSONArray("Table1");
								JSONObject obj1;
								int size = jar1.length();
								Log.v("Size of Json Array", "" + size);

								// Parallel lists: index j in each one describes the same Table1
								// row, and that alignment is kept when they are copied into Util.
								ArrayList<String> StudentId = new ArrayList<String>(size);
								ArrayList<String> UserID = new ArrayList<String>(size);
								ArrayList<String> StudentName = new ArrayList<String>(size);
								ArrayList<String> UserTypeName = new ArrayList<String>(size);
								ArrayList<String> Path = new ArrayList<String>(size);
								ArrayList<String> UnreadMessageCount = new ArrayList<String>(size);
								ArrayList<String> LastMessageTime = new ArrayList<String>(size);
								ArrayList<String> Count = new ArrayList<String>(size);
								ArrayList<String> ClassName = new ArrayList<String>(size);
								ArrayList<String> DivisionName = new ArrayList<String>(size);
								ArrayList<String> Designation = new ArrayList<String>(size);
								ArrayList<String> SchoolID = new ArrayList<String>(size);
								ArrayList<String> AcademicYear = new ArrayList<String>(size);
								ArrayList<String> UserCode = new ArrayList<String>(size);

								// add(j, ...) appends in order, because j equals the current size
								// of each list on every pass.
								for (int j = 0; j < size; j++) {
									obj1 = jar1.getJSONObject(j);
									StudentId.add(j, obj1.getString("StudentId"));
									UserID.add(j, obj1.getString("UserID"));
									StudentName.add(j, obj1.getString("UserName"));
									UserTypeName.add(j, obj1.getString("UserTypeName"));
									Path.add(j, obj1.getString("Path"));
									UnreadMessageCount.add(j, obj1.getString("UnreadMessageCount"));
									LastMessageTime.add(j, obj1.getString("LastMessageTime"));
									ClassName.add(j, obj1.getString("ClassName"));
									DivisionName.add(j, obj1.getString("DivisionName"));
									Designation.add(j, obj1.getString("Designation"));
									SchoolID.add(j, obj1.getString("SchoolID"));
									AcademicYear.add(j, obj1.getString("AcademicYear"));
									UserCode.add(j, obj1.getString("UserCode"));

								}
								Log.v("Student ID:", "" + StudentId);

								Log.v("UserID:", "" + UserID);
								Log.v("StudentName:", "" + StudentName);
								Log.v("UserTypeName:", "" + UserTypeName);
								Log.v("Path:", "" + Path);
								Log.v("UnreadMessageCount:", "" + UnreadMessageCount);
								Log.v("LastMessageTime:", "" + LastMessageTime);

								Log.v("ClassName:", "" + ClassName);
								Log.v("DivisionName:", "" + DivisionName);
								Log.v("Designation:", "" + Designation);
								Log.v("UserCode","" + UserCode);
								if (StudentName != null) {
									// Each Util list is cleared before it is filled, so a second
									// run replaces the accounts instead of adding to them; UrlList
									// is the one list that keeps growing.
									Util.arrStudentId.clear();
									Util.arrStudentName.clear();
									Util.arrUserID.clear();
									Util.arrUserCode.clear();
									Util.arrUserTypeName.clear();
									Util.arrPath.clear();
									Util.arrUnreadMessageCount.clear();
									Util.arrLastMessageTime.clear();
									Util.arrClassName.clear();
									Util.arrDivisionName.clear();
									Util.arrDesignation.clear();
									Util.arrSchoolID.clear();
									Util.arrAcademicYear.clear();

									Util.arrStudentId.addAll(StudentId);
									Util.arrStudentName.addAll(StudentName);
									Util.arrUserID.addAll(UserID);
									Util.arrUserTypeName.addAll(UserTypeName);
									Util.arrPath.addAll(Path);
									Util.arrUnreadMessageCount.addAll(UnreadMessageCount);
									Util.arrLastMessageTime.addAll(LastMessageTime);
									Log.v("Util.arrPath:", "" + Util.arrPath);
									Util.arrClassName.addAll(ClassName);
									Util.arrDivisionName.addAll(DivisionName);
									Util.arrDesignation.addAll(Designation);
									Util.arrSchoolID.addAll(SchoolID);
									Util.arrAcademicYear.addAll(AcademicYear);
									Util.arrUserCode.addAll(UserCode);
									UrlList.addAll(Path);
									
									Util.usertypecall = true;
									// The first account becomes the current one. getString returns
									// the text "null" for a JSON null, which the check skips and
									// leaves Util.StudentId unchanged, while "1234" would become
									// 1234.
									String num = Util.arrStudentId.get(0);
									if(num!=null && !num.isEmpty() && !num.equals("null"))
									{
										int stdid = Integer.parseInt(num);
										Util.StudentId = stdid;
									}
									Util.strUserID = Util.arrUserID.get(0);
									// Index 0 matches the first row already used above for
									// StudentId and strUserID.
									ListOfChildren.setCurrentAccount(0);

									// The thread only posts to the main thread, where the first
									// account's type chooses the screen. STUD goes to
									// Notification, STF to DigitalDiaryLogs and PRN to
									// ApproveNotification, each after starting the registration id
									// upload; any other type opens Notification without sending
									// it.
									Thread Welcomesend = new Thread() {
										public void run() {
											SplashScreen.this.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													try {
														if ((Util.arrUserTypeName.get(0).equalsIgnoreCase("STUD"))) {
															// The fully qualified name selects the top-level
															// com.mibelix.SendRegistrationID, not the
															// inner class of the same name declared in this
															// file.
															new com.mibelix.SendRegistrationID(SplashScreen.this).execute();
															Intent lang = new Intent(SplashScreen.this, Notification.class);
															startActivity(lang);
															SplashScreen.this.finish();
														} else if ((Util.arrUserTypeName.get(0).equalsIgnoreCase("STF"))) {
															new com.mibelix.SendRegistrationID(SplashScreen.this).execute();
															Intent lang = new Intent(SplashScreen.this, DigitalDiaryLogs.class);
															startActivity(lang);
															SplashScreen.this.finish();
														} else if ((Util.arrUserTypeName.get(0).equalsIgnoreCase("PRN"))) {
															new com.mibelix.SendRegistrationID(SplashScreen.this).execute();
															Intent lang = new Intent(SplashScreen.this, ApproveNotification.class);
															startActivity(lang);
															SplashScreen.this.finish();
														} else {
															Intent lang = new Intent(SplashScreen.this, Notification.class);
															startActivity(lang);
															SplashScreen.this.finish();
														}
														
													} catch (NullPointerException e) {
														// A null value here leaves the user on the splash
														// screen with the loading dialog showing, and no
														// screen is opened.
														pd.setMessage("Loading Data, Please Wait...");
														pd.show();
														pd.setCancelable(false);
													}

												}
											});
										};
									};
									Welcomesend.start();
									

								}
							}
						} 
					}

				}
			}

			catch (JSONException e) {
				// A malformed JSON body is only logged. No dialog or navigation follows, so the
				// splash screen stays up.
				e.printStackTrace();
			}

		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	protected void onResume() {
		super.onResume();

	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Loads one picture for each entry of Util.arrPath into the three Util image lists, then
	 * routes by user type in the same way as ifRegistered. doInBackground does nothing, so all of
	 * the work, downloads included, runs in onPostExecute on the main thread.
	 */
	public class BitmapImage extends AsyncTask<Void, Void, Void> {
		Context context;
		ArrayList<String> path;

		/**
		 * The context has to be a SplashScreen, because onPreExecute casts it to call
		 * isFinishing().
		 */
		public BitmapImage(SplashScreen splashScreen, ArrayList<String> uaPath) {
			context = splashScreen;
			path = uaPath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Replaces the activity's shared pd, so every later dismissal of pd in this class acts
			// on this dialog.
			pd = new ProgressDialog(context);
			pd.setMessage("Loading Data, Please Wait...");
			pd.setCancelable(false);
			if (!((SplashScreen) context).isFinishing())
				pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			for (int i = 0; i < Util.arrPath.size(); i++) {
				// Entries equal to the text "null" get the bundled default picture, which keeps
				// each image list aligned by index with its path.
				if (Util.arrPath.get(i).equalsIgnoreCase("null")) {
					
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bdefault_img);
					
					
					Util.arrayimage.add(bitmap);
					Util.arrayimagenew.add(bitmap);
					Util.arrayimagenew1.add(bitmap);
					

				} else {
					// Each download step catches its own IOException and carries on. When the
					// stream cannot be opened, input stays null and the decoded result, null
					// included, is still added, so the indexes stay aligned.
					URL image = null;
					try {
						image = new URL(Util.arrPath.get(i));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}

					HttpURLConnection connection = null;
					try {
						connection = (HttpURLConnection) image.openConnection();
					} catch (IOException e) {
						e.printStackTrace();
					}
					connection.setDoInput(true);
					try {
						connection.connect();
					} catch (IOException e) {
						e.printStackTrace();
					}
					InputStream input = null;

					try {
						input = connection.getInputStream();
					} catch (IOException e) {
						e.printStackTrace();
					}
					Bitmap myBitmap = BitmapFactory.decodeStream(input);
					try {
						if (input != null)
							input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					connection.disconnect();

					Util.arrayimage.add(myBitmap);
					Util.arrayimagenew.add(myBitmap);
					Util.arrayimagenew1.add(myBitmap);
					Log.v("Util.arrayimage", "added");
				}
			}
			// After every path is handled, the progress dialog is closed and the first account's
			// type picks the next screen; a type other than the three listed starts nothing here.
			if (Util.arrayimage != null) {
				if (pd.isShowing())
					pd.dismiss();
							
				try {
					
					if ((Util.arrUserTypeName.get(0).equalsIgnoreCase("STUD"))) {
						new com.mibelix.SendRegistrationID(SplashScreen.this).execute();
						Intent lang = new Intent(SplashScreen.this, Notification.class);
						startActivity(lang);
						SplashScreen.this.finish();
					} else if ((Util.arrUserTypeName.get(0).equalsIgnoreCase("STF"))) {
						new com.mibelix.SendRegistrationID(SplashScreen.this).execute();
						Intent lang = new Intent(SplashScreen.this, DigitalDiaryLogs.class);
						startActivity(lang);
						SplashScreen.this.finish();
					} else if ((Util.arrUserTypeName.get(0).equalsIgnoreCase("PRN"))) {
						new com.mibelix.SendRegistrationID(SplashScreen.this).execute();
						Intent lang = new Intent(SplashScreen.this, ApproveNotification.class);
						startActivity(lang);
						SplashScreen.this.finish();
					} 
					
				} catch (NullPointerException e) {
					pd.setMessage("Loading Data, Please Wait...");
					pd.show();
					pd.setCancelable(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sends Util.RegistrationId to the server together with the device id and PassKey, then opens
	 * DynamicNavigationActivity once an id is known.
	 */
	public class SendRegistrationID extends AsyncTask<Void, Void, Void> {
		/**
		 * Instance copies of the outer static values, sent with the request.
		 */
		private String GoogleAppId = "YOUR_GOOGLE_API_KEY";
		private String SenderId = "YOUR_SENDER_ID";
		SoapObject response2;
		Object response = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the activity's shared pd, which exists only after onCreate has run.
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String SOAP_ACTION = APIController.SOAPAction_For_InsertNotificationDetails;
			String OPERATION_NAME = APIController.OPERATION_NAME_InsertNotificationDetails;
			String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
			request.addProperty("MobileIMEI", Util.MobileIMEI);
			request.addProperty("PassKey", Util.PassKey);
			request.addProperty("NotificationId", Util.RegistrationId);
			request.addProperty("GoogleAppId", GoogleAppId);
			request.addProperty("SenderId", SenderId);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				// Failures are logged and swallowed, so onPostExecute runs the same way whether
				// the call worked or not.
				httpTransport.call(SOAP_ACTION, envelope);

				response2 = (SoapObject) envelope.bodyIn;
				Log.v("Asyn sendregistr res::", "" + response2.getProperty(0).toString());

			} catch (NullPointerException exception) {
				response = exception.toString();
				Log.v("response", "" + response.toString());
			} catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("response", "" + response.toString());
			} catch (Exception exception) {
				response = exception.toString();
				Log.v("response", "" + response.toString());
			}

			return null;

		}

		@SuppressWarnings("null")
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The thread only posts to the main thread. With no registration id it waits
				// there: wait1 grows by 200 for each 100 ms sleep, so eight sleeps take it from 0
				// to 1600, past 1500, after about 800 ms, and nothing else follows. With an id, pd
				// is closed and DynamicNavigationActivity opens.
				Thread Welcomesend = new Thread() {
					int wait1 = 0;

					int welcomeDisplay = 1500;

					public void run() {
						SplashScreen.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									if ((Util.RegistrationId == null) || (Util.RegistrationId.equals(""))) {
										while (wait1 < welcomeDisplay) {
											try {
												Thread.sleep(100);
												wait1 += 200;
											} catch (Exception e) {
												System.out.println("EXc=" + e);
												break;
											}
										}
									} else {
										if (pd.isShowing()) {
											pd.dismiss();
											pd.cancel();
										}
										Intent i = new Intent(SplashScreen.this, DynamicNavigationActivity.class);
										startActivity(i);
										SplashScreen.this.finish();
									}
								} catch (NullPointerException e) {
									// On a NullPointerException the loading dialog is shown again
									// and no screen is opened.
									pd.setMessage("Loading Data, Please Wait...");
									pd.show();

								}
							}
						});

					};
				};
				Welcomesend.start();
			} catch (Exception e) {
				Log.v("Exception::", "" + e.toString());

			}

		};
	}

	@Override
	public void doOnUnregisteredError(String arg0) {

	}

	@Override
	public void doOnRegisteredError(String arg0) {
		// Only M and later continue here, because older versions already called start() from
		// onCreate and never built Permissions. Even when push registration fails, startup goes
		// on: missing permissions are requested, or start() runs if none are missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Permissions.isEmpty()) {
				ActivityCompat.requestPermissions(SplashScreen.this,
						Permissions.toArray(new String[Permissions.size()]),
						MY_PERMISSIONS_REQUEST_READ_CONTACTS);
			} else {
				start();
			}
		}
	}

	@Override
	public void doOnRegistered(String RegistrationId) {

		// The trimmed id is kept in Util, where SendRegistrationID and sendRegisterId read it.
		Util.RegistrationId = RegistrationId.trim();
		Log.v("Util.RegistrationId", "" + Util.RegistrationId);
		if (Util.RegistrationId != null || !Util.RegistrationId.equals("")) {
			// Closes a loading dialog left showing before startup continues.
			if (pd.isShowing())
				pd.dismiss();
			// Same continuation as the error callback: ask for the missing permissions with
			// request code 1, or call start() at once when none are missing.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if(!Permissions.isEmpty()){
					ActivityCompat.requestPermissions(SplashScreen.this,
							Permissions.toArray(new String[Permissions.size()]),
							MY_PERMISSIONS_REQUEST_READ_CONTACTS);	
				}
				else{
					start();
				}
			}
		}
	}

	/*
	 * Sends the push registration id of this device to the server
	 */
	private void sendRegisterId() {
		String SOAP_ACTION = APIController.SOAPAction_For_InsertNotificationDetails;
		String OPERATION_NAME = APIController.OPERATION_NAME_InsertNotificationDetails;
		String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		request.addProperty("MobileIMEI", Util.MobileIMEI);
		request.addProperty("PassKey", Util.PassKey);
		request.addProperty("NotificationId", Util.RegistrationId);
		request.addProperty("GoogleAppId", GoogleAppId);
		request.addProperty("SenderId", SenderId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			// This call blocks whichever thread invokes sendRegisterId, and any failure is only
			// logged.
			httpTransport.call(SOAP_ACTION, envelope);

			SoapObject result = (SoapObject) envelope.bodyIn;
			Log.v("sendregistered res:: ", "" + result.getProperty(0).toString());

		} catch (NullPointerException exception) {
			Object response = exception.toString();
			Log.v("response", "" + response.toString());
		} catch (SocketTimeoutException exception) {
			Object response = exception.toString();
			Log.v("response", "" + response.toString());
		} catch (Exception exception) {
			Object response = exception.toString();
			Log.v("response", "" + response.toString());
		}
	}

	/**
	 * Asks the server to verify the stored device id, PassKey and first user id. It owns a
	 * separate pd, which hides the activity's pd within this class.
	 */
	public class VerifyUserClass extends AsyncTask<Void, Void, Void> {

		private String SOAP_ACTION = APIController.SOAPAction_For_VerifyUser;
		private String OPERATION_NAME = APIController.OPERATION_NAME_VerifyUser;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private SoapObject response2;
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(SplashScreen.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
			request.addProperty("MobileIMEI", Util.MobileIMEI);
			request.addProperty("PassKey", Util.PassKey);
			request.addProperty("UserID", Util.strUserID);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				httpTransport.call(SOAP_ACTION, envelope);

				response2 = (SoapObject) envelope.bodyIn;
				Log.v("verifyUserres:", "" + response2.getProperty(0).toString());

			} catch (NullPointerException exception) {
				response = exception.toString();
				Log.v("verifyUserres:", "" + response.toString());
			} catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("verifyUserres:", "" + response.toString());
			} catch (Exception exception) {
				response = exception.toString();
				Log.v("verifyUserres:", "" + response.toString());
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is closed before the result is read, so it goes away even when the call
			// failed.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			try {
				// If the call failed, response2 is null and this throws, and the catch below only
				// logs it. A result whose text is anyType{} shows the invalid-credentials toast.
				String JsonRes = response2.getProperty(0).toString();
				if (!(JsonRes.toString().equals("anyType{}")) && (JsonRes != null)) {

					if (JsonRes.equalsIgnoreCase("true")) {
					}
				} else {
					Toast.makeText(SplashScreen.this, "Please Enter Valid User Id and Password", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void doOnUnregistered(String arg0) {

	}

	@Override
	public void doOnMessageReceive(String arg0) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing pd here stops the dialog from outliving the activity window. pd is non-null here
		// because onCreate creates it before anything else can run.
		if (pd.isShowing()) {
			pd.dismiss();
			pd.cancel();
		}

	}
}
