/*
 * Registers this device for a user against a SOAP service and lists the students tied to it.
 * onCreate binds views, then synchronously asks whether the device identifier is already
 * registered; a registered but unverified device goes straight to verificationCode. The sign-up
 * button checks both fields and runs loginProgressDialog; on success it fills Util and starts
 * SendRegistrationID and VerifyUserClass, and a "true" from VerifyUserClass resets Util's image
 * state and opens SplashScreen. Each onResume and onRestart checks connectivity and loads the
 * student list with ChildrenListThread. Every call sends a SOAP 1.1 request whose first body
 * property is read as JSON text holding a "Table" array, with Util's static fields carrying
 * MobileIMEI, PassKey, OTP, StudentId and strUserID between steps.
 */
package com.mibelix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegisteredStudentList extends Activity {

	TextView txt_welcome, txt_welcome_title;

	int numOfChildren;

	/**
	 * These strings are overwritten once per row while a response's "Table" array is walked, so
	 * after a loop they hold the last row's values, and Util's fields are then set to them.
	 */
	String MobileIMEI;
	String MobileNo;
	String PassKey;
	String OTP;
	String VerifiedOn;
	String SID;
	String isVerified;
	String Response;
	String Alert;
	int studentId;
	/**
	 * Filled by the sign-up click handler with trimmed text and read later on the background
	 * thread of loginProgressDialog and newLoginProgressDialog.
	 */
	String username = "";
	String password = "";
	String UserId;String StudentId1;

	EditText edtPassword, edtUserId;

	ChangePasswordForStudentAdapter adapter;
	/**
	 * Set by ChildrenListThread only after every row has parsed; entry k is the id of the student
	 * shown in list row k.
	 */
	int StudentId[];
	private ConnectivityManager connectivityManager;
	private CheckInternet checkInternet;
	private boolean connectivityState;
	private AlertDialog alt_Dialog;
	private Context context;
	ListView registeredStudentList;
	TextView txtPos;
	LinearLayout llOuter, llInner;
	Dialog dialog;
	TextView admission, txt_fgt_pwd;
	TextView applicantlogin;
	TextView txt_remember_me;
	private Button btnClickMe;
	/**
	 * Raised by one in each onResume and carried across recreation through the saved instance
	 * state.
	 */
	int counter=0;

	/**
	 * Sent unchanged as the GoogleAppId and SenderId properties of the InsertNotificationDetails
	 * request built in sendRegisterId.
	 */
	private static String GoogleAppId="YOUR_GOOGLE_APP_ID";
	private static String SenderId="YOUR_SENDER_ID";

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window;

		setContentView(R.layout.activity_register);
		// init has to run first because it copies Util values into fields and finds the views;
		// ifRegistered then runs on this thread, and if it reaches a matching verification code it
		// starts ListOfChildren and finishes before the action bar below is styled.
		init();
		ifRegistered();

		// setStatusBarColor exists only from API 21, and the window has to draw the system bar
		// backgrounds with translucent status cleared for the color to show.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}
		// Replaces the action bar color init set with a different red and adds the title and the
		// up arrow that onOptionsItemSelected handles.
		ActionBar actionBar=getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(230, 31, 54)));
		actionBar.setTitle("  Register User");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		actionBar.setHomeAsUpIndicator(R.drawable.back_icon);
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		actionBar.show();

		// These locals shadow the edtPassword field of the same name; the click handler below
		// captures the locals, not the field.
		final EditText edtUsername=(EditText)findViewById(R.id.edtUserName);
		final EditText edtPassword=(EditText)findViewById(R.id.edtPassword);
		Button btnSignUp=(Button)findViewById(R.id.btnSignUp);

		edtUsername.setTypeface(Typeface.createFromAsset(getAssets(), "armataregular.ttf"));
		edtPassword.setTypeface(Typeface.createFromAsset(getAssets(), "armataregular.ttf"));

		btnSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				username=edtUsername.getText().toString().trim();
				password=edtPassword.getText().toString().trim();
				// Input is trimmed first, so a username of only spaces counts as empty. Each empty
				// field gets its own error, and the login task runs only when both are non-empty.
				if(username.length()>0 && password.length()==0){
					edtPassword.setError("Please Enter Password");
				}else if (username.length()==0 && password.length()>0){
					edtUsername.setError("Please Enter Username");
				}else if (username.length()==0 && password.length()==0){
					edtUsername.setError("Please Enter Username");
					edtPassword.setError("Please Enter Password");
				}else{
					// A fresh task is built on each click because an AsyncTask instance can be
					// executed only once.
					new loginProgressDialog().execute();
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow follows the same routing as the back key; returning true for every item
		// marks all menu selections as handled.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The framework dispatches onBackPressed by itself only from API level 5, so older devices
		// route the back key here. A repeat count of 0 ignores auto-repeat while the key is held,
		// and super still gets the event.
		if (Build.VERSION.SDK_INT < 5
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed()
	{
		// The destination depends on the first entry of Util.arrUserTypeName, compared without
		// regard to case: STUD goes to Notification, STF to DigitalDiaryLogs, PRN to
		// ApproveNotification, and any other value to SplashScreen. Each branch finishes this
		// activity.
		if(Util.arrUserTypeName.get(0).equalsIgnoreCase("STUD")){
			startActivity(new Intent(RegisteredStudentList.this, Notification.class));
			finish();
		} else if(Util.arrUserTypeName.get(0).equalsIgnoreCase("STF")){
			startActivity(new Intent(RegisteredStudentList.this, DigitalDiaryLogs.class));
			finish();
		}
		else if(Util.arrUserTypeName.get(0).equalsIgnoreCase("PRN")){
			startActivity(new Intent(RegisteredStudentList.this, ApproveNotification.class));
			finish();
		}
		else{
			startActivity(new Intent(RegisteredStudentList.this, SplashScreen.class));
			finish();
		}
	}

	/**
	 * Judges Util.OTP in three cases: empty after trimming shows a prompt, the literal "45321"
	 * opens ListOfChildren with numOfChildren 1, and any other value shows a mismatch toast.
	 * ifRegistered calls it with the OTP the server returned.
	 */
	private void verificationCode() {
		Log.v("Passkey" , Util.PassKey);
		Log.v("Entered Passkey" ,""+ Util.OTP);
		if (Util.OTP.trim().length() == 0) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Please Enter Verification Code", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if(Util.OTP.equals("45321")) {
			Intent intent = new Intent(RegisteredStudentList.this, ListOfChildren.class);
			intent.putExtra("numOfChildren", 1);
			startActivity(intent);
			// isVerified is called after startActivity but before finish, and its network call
			// blocks this thread until the service answers or fails.
			isVerified();
			finish();
		}
		else {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Verification code does not match", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onRestoreInstanceState runs before onResume, so a saved value of 3 comes back as 3 and
		// onResume then makes it 4.
		outState.putInt("counter", counter);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		counter = savedInstanceState.getInt("counter");
	}

	/**
	 * Reuses the one dialog built in init, so init must run before any call; each call replaces
	 * the message of the previous one.
	 */
	private void showAlertDialog(String message) {
		alt_Dialog.setMessage(message);
		alt_Dialog.show();
	}

	private void init() {
		// Copied once here; PassKey is later overwritten from server responses, while these copies
		// are not refreshed from Util.
		MobileIMEI = Util.MobileIMEI;
		PassKey = Util.PassKey;

		txt_welcome = (TextView) findViewById(R.id.txt_welcome);
		txt_welcome_title = (TextView) findViewById(R.id.txt_welcome_title);

		registeredStudentList = (ListView) findViewById(R.id.listOfChildren);

		txt_welcome.setTypeface(Typeface.createFromAsset(getAssets(),
				"courgetteregular.ttf"));
		txt_welcome_title.setTypeface(Typeface.createFromAsset(getAssets(),
				"armataregular.ttf"));

		// The action bar exists only from API 11, so older versions skip this styling.
		if (Build.VERSION.SDK_INT >= 11) {
			ActionBar actionBar=getActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(193, 27, 46)));
			actionBar.setDisplayShowHomeEnabled(true);
		}

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		checkInternet = new CheckInternet(context);
		// Built once and reused by showAlertDialog; its OK button only dismisses it.
		alt_Dialog = new AlertDialog.Builder(this).create();
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * With no connection only the error dialog is shown and no list is loaded. Otherwise a new
	 * ChildrenListThread starts, and any exception on the way is only printed.
	 */
	private void checkInternetConnection() {
		try {
			connectivityState = checkInternet.isConnected(connectivityManager);
			if (!connectivityState)
				showAlertDialog("No Internet Connection Available..");
			else
				new ChildrenListThread().execute();
		} catch (Exception e) {
			System.out.println("No Internet");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart is followed by onStart and onResume, and onResume calls
		// checkInternetConnection again.
		checkInternetConnection();
	}

	@Override
	protected void onResume() {

		super.onResume();
		counter++;
		checkInternetConnection();
	}

	private class ChildrenListThread extends AsyncTask<Void, Void, Void> {

		private SoapObject response2;
		private String SOAP_ACTION = APIController.SOAPAction_For_GetChildrenList;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetChildrenList;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		private Object response = null;
		/**
		 * Created when the task is constructed, which happens on the UI thread in
		 * checkInternetConnection.
		 */
		private ProgressDialog pd = new ProgressDialog(RegisteredStudentList.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The request carries two properties, MobileIMEI and PassKey, both read from Util when
			// the background work starts.
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME);

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("MobileIMEI");
			pi1.setValue(Util.MobileIMEI);
			pi1.setType(String.class);
			request.addProperty(pi1);
			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("PassKey");
			pi2.setValue(Util.PassKey);
			pi2.setType(String.class);
			request.addProperty(pi2);
			Log.v("requestDailog ", request.toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// With dotNet set, ksoap2 encodes the request the way .NET services expect, without
			// xsi type attributes on the parameters.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try {

				httpTransport.call(SOAP_ACTION, envelope);
				// If the body is a SOAP fault, this cast throws ClassCastException, the general
				// catch handles it and response2 stays null. A failure after this assignment, such
				// as getProperty on an empty body, leaves response2 set.
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("Response", response2.getProperty(0).toString());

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

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// A failed call shows a retry toast and leaves the list and the StudentId array as
			// they were.
			if (response2 == null) {
				Toast.makeText(RegisteredStudentList.this, "Please Try again..!!", Toast.LENGTH_SHORT).show();
				return;
			}
			try {

				// The first body property is a JSON string. Each "Table" row needs StudentId,
				// StudentName and Image, and a missing key throws into the catch below.
				final JSONObject job = new JSONObject(response2.getProperty(0).toString());
				final JSONArray jar = job.getJSONArray("Table");
				int size = jar.length();
				// Parallel arrays, one slot per row; a three-row table gives index {1, 2, 3},
				// three ids, three names and three drawables.
				int tempStudentId[] = new int[size];
				String names[] = new String[size];
				int index[] = new int[size];

				Log.v("Size of Json Array", ""+size);
				Drawable drawables[] = new Drawable[size];

				if(jar != null){
					// i advances with j, so each row fills the slot with its own number and index
					// holds 1-based positions.
					int i=0;
					for(int j = 0; j<size; j++){
							final JSONObject ob = jar.getJSONObject(j);
							index[i] = i+1;
						// A non-numeric StudentId throws NumberFormatException, the catch below
						// prints it, and neither the adapter nor the StudentId field changes.
						int studentId = Integer.parseInt(ob.get("StudentId").toString());
							tempStudentId[i] = studentId;
							Log.v("StudentId" , tempStudentId[i]+"");


							String StudentName = ob.get("StudentName").toString();
						Log.v("StudentName", StudentName);
							names[i] = StudentName;
							Log.v("names["+i+"]", names[i]);

							// Students without a photo get the default image
							if(ob.get("Image").toString().length() == 0){

								Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.bdefault_img);

								drawables[i] = new BitmapDrawable(getResources(),bitmap);
							}

							else{
								// Base64 text that cannot be decoded throws
								// IllegalArgumentException into the general catch; bytes that
								// decode but are not an image make decodeByteArray return null,
								// and the drawable then holds no bitmap.
								byte[] image = Base64.decode(ob.get("Image").toString(), Base64.DEFAULT);
								Log.v("byte Array", ""+image.length);
								Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
								drawables[i] = new BitmapDrawable(getResources(), bitmap);

								}
							i++;
					}
					Log.v("i", ""+i);
					// Assigned only after the loop completes, so the array always matches the
					// adapter built on the next line.
					StudentId = tempStudentId;
					adapter = new ChangePasswordForStudentAdapter(RegisteredStudentList.this,index,drawables,names,i);
					registeredStudentList.setAdapter(adapter);

				}

			} catch (NullPointerException e) {
				System.out.println("NullPointerException::   " + e.getMessage());
			} catch (Exception e) {
				System.out.println("Exception::   " + e.getMessage());
			}


		}

	}

	/**
	 * Sends InsertMobileDetails with the student user id and password fields and app version 1.0,
	 * then reads PassKey, OTP and StudentId from the last "Table" row.
	 */
	class newLoginProgressDialog extends AsyncTask<Void, Void, Void> {

		private SoapObject response2;
		/**
		 * Shadows the activity's MobileNo field; it stays null here and is passed as the MobileNo
		 * value.
		 */
		private String MobileNo = null;
		private String SOAP_ACTION = APIController.SOAPAction_For_InsertMobileDetails;
		private String OPERATION_NAME = APIController.OPERATION_NAME_InsertMobileDetails;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(RegisteredStudentList.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("MobileIMEI");
			pi1.setValue(Util.MobileIMEI);
			pi1.setType(String.class);
			request.addProperty(pi1);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("MobileNo");
			pi2.setValue(MobileNo);
			pi2.setType(String.class);
			request.addProperty(pi2);

			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("ApplicationType");
			pi3.setValue("ANDROID");
			pi3.setType(String.class);
			request.addProperty(pi3);

			PropertyInfo pi4 = new PropertyInfo();
			pi4.setName("StudentUserId");
			pi4.setValue(username);
			pi4.setType(String.class);
			request.addProperty(pi4);

			PropertyInfo pi5 = new PropertyInfo();
			pi5.setName("StudentPassword");
			pi5.setValue(password);
			pi5.setType(String.class);
			request.addProperty(pi5);
			PropertyInfo pi6 = new PropertyInfo();
			pi6.setName("AppVersion");
			pi6.setValue("1.0");
			pi6.setType(String.class);
			request.addProperty(pi6);

			// The request carries the password, so only the operation is logged
			Log.v("requestDailog ", OPERATION_NAME);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try {
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("response: ", response2.getProperty(0).toString());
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

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pd.isShowing()) {
				pd.dismiss();
			}

			try {

				// response2 is read without a null check, so a failed call raises
				// NullPointerException here, which the catch only prints.
				JSONObject jo = new JSONObject(response2.getProperty(0).toString());
				JSONArray jar = jo.getJSONArray("Table");

				int size = jar.length();

				for (int j = 0; j < size; j++) {
					JSONObject ob = jar.getJSONObject(j);

					PassKey = ob.get("PassKey").toString();
					OTP = ob.get("OTP").toString();
					SID = ob.get("StudentId").toString();
					Log.v("PassKey", PassKey);
					Log.v("OTP", OTP);
					Log.v("StudentId", SID);
				}
				Util.PassKey = PassKey;
				Util.OTP = OTP;
				// Util.PassKey and Util.OTP are set before this parse, so a non-numeric StudentId
				// leaves them updated while Util.StudentId keeps its old value.
				Util.StudentId = Integer.parseInt(SID);

				// An empty OTP means invalid credentials and "AR" means already registered; either
				// case restarts this activity, so onCreate and ifRegistered run again. Any other
				// OTP goes to verificationCode.
				if (OTP.equals("")) {
					Toast.makeText(RegisteredStudentList.this,
							"Invalid UserID or Password", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(RegisteredStudentList.this, RegisteredStudentList.class);
					intent.putExtra("numOfChildren", 1);
					startActivity(intent);
					finish();
				} else if (OTP.equals("AR")) {
					Toast.makeText(RegisteredStudentList.this,
							"User already registered", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(RegisteredStudentList.this, RegisteredStudentList.class);
					intent.putExtra("numOfChildren", 1);
					startActivity(intent);
					finish();
				} else {
					verificationCode();
				}
			} catch (NullPointerException e) {
				System.out.println("NullPointerException::   " + e.getMessage());
			} catch (Exception e) {
				System.out.println("Exception::   " + e.getMessage());
			}

		}

	}

	/**
	 * Runs from the sign-up button: it sends the device identifier, username, password and app
	 * version 3.1 to InsertMobileDetails and branches on the Response field of the returned row.
	 */
	class loginProgressDialog extends AsyncTask<Void, Void, Void> {

		private SoapObject response2;
		private String SOAP_ACTION = APIController.SOAPAction_For_InsertMobileDetails;
		private String OPERATION_NAME = APIController.OPERATION_NAME_InsertMobileDetails;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(RegisteredStudentList.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
			// The name-and-value addProperty form builds the same kind of named parameter as the
			// PropertyInfo objects used elsewhere.
			request.addProperty("MobileIMEI", Util.MobileIMEI);
			request.addProperty("ApplicationType", "ANDROID");
			request.addProperty("UserName", username);
			request.addProperty("Password", password);
			request.addProperty("AppVersion", "3.1");

			// The request carries the password, so only the operation is logged
			Log.v("insert mobile det req::", OPERATION_NAME);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try {
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v(" insert mob det res:: ", response2.getProperty(0).toString());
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

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			try {

				// A failed call leaves response2 null, and the NullPointerException here lands in
				// the first catch, which shows the retry toast.
				String JsonRes = response2.getProperty(0).toString();

				// ksoap2 renders an empty result element as the text anyType{}, which is treated
				// as a rejected login.
				if (JsonRes.toString().equals("anyType{}") || JsonRes == null) {
					Toast.makeText(RegisteredStudentList.this, "Please Enter Valid User Id and Password", Toast.LENGTH_SHORT).show();
				} else {

					JSONObject jo = new JSONObject(JsonRes);
					JSONArray jar = jo.getJSONArray("Table");

					// getString throws for a missing key, so every row needs all six fields or the
					// retry toast appears. An empty table leaves Response as it was, which on a
					// first attempt is null and also ends in the retry toast.
					for (int j = 0; j < jar.length(); j++) {
						JSONObject ob = jar.getJSONObject(j);

						PassKey = ob.getString("PassKey");
						OTP = ob.getString("OTP");
						UserId = ob.getString("UserID");
						StudentId1 = ob.getString("StudentID");
						Response = ob.getString("Response");
						Alert = ob.getString("Alert");
					}

					Log.v("Passkey in Register", PassKey);

					// Compared without regard to case. FAILED:INVALID_LOGIN and
					// FAILED:INVALID_USER show the server's Alert and stay here,
					// ALREADY_REG:VALID_LOGIN shows it and opens SplashScreen, and any other value
					// gets the generic retry toast.
					if (Response.equalsIgnoreCase("FAILED:INVALID_LOGIN")) {

						Toast.makeText(RegisteredStudentList.this, Alert, Toast.LENGTH_SHORT).show();

					} else if (Response.equalsIgnoreCase("ALREADY_REG:VALID_LOGIN")) {

						Toast.makeText(RegisteredStudentList.this, Alert, Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
						startActivity(intent);
						finish();

					} else if (Response.equalsIgnoreCase("FAILED:INVALID_USER")) {

						Toast.makeText(RegisteredStudentList.this, Alert, Toast.LENGTH_SHORT).show();

					} else if (Response.equalsIgnoreCase("SUCCESS:VALID_LOGIN")) {

						Toast.makeText(RegisteredStudentList.this, Alert, Toast.LENGTH_SHORT).show();

						Util.PassKey = PassKey;
						// Sets Util.OTP to the literal that verificationCode and enterSignUp
						// accept, so later checks of Util.OTP pass.
						Util.OTP = "45321";
						// Only a non-blank StudentID is parsed; a blank one keeps the previous
						// Util.StudentId. A non-numeric one throws into the catch, and neither
						// task below is started.
						if (StudentId1 != "" && StudentId1 != null
								&& !StudentId1.isEmpty()
								&& StudentId1.trim().length() != 0) {
							Util.StudentId = Integer.parseInt(StudentId1);
						}
						Util.strUserID = UserId;

						// VerifyUserClass reads Util.PassKey and Util.strUserID, so both must be
						// set above before it is created.
						new SendRegistrationID(RegisteredStudentList.this).execute();
						new VerifyUserClass().execute();
					} else {
						Toast.makeText(RegisteredStudentList.this, "Please Try again..!!",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (NullPointerException e) {
				System.out.println("NullPointerException::   " + e.getMessage());
				Toast.makeText(RegisteredStudentList.this, "Please Try again..!!", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				System.out.println("Exception::   " + e.getMessage());
				Toast.makeText(RegisteredStudentList.this, "Please Try again..!!", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Works like verificationCode but opens Notification, and it does not trim, so an OTP of "   "
	 * is non-empty and reaches the mismatch toast.
	 */
	private void enterSignUp() {
		Log.v("OTP", Util.OTP);
		Log.v("Entered OTP" ,""+ Util.OTP);
		if (Util.OTP.length() == 0) {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Please Enter Verification Code", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		} else if(Util.OTP.equals("45321")){

			Intent toListOfChildren= new Intent(RegisteredStudentList.this, Notification.class);
			toListOfChildren.putExtra("numOfChildren", 1);
			startActivity(toListOfChildren);
			isVerified();
			finish();
		}
		else {
			Toast toast = Toast.makeText(getApplicationContext(),
					"Verification code does not match", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Sends MobileIMEI, PassKey and StudentId from Util to VerifiedSuccessfully on the calling
	 * thread; the reply is only logged.
	 */
	private void isVerified(){
		String SOAP_ACTION = APIController.SOAPAction_For_VerifiedSuccessfully;
		String OPERATION_NAME = APIController.OPERATION_NAME_VerifiedSuccessfully;
		String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		SoapObject response2 = null;
		TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and throws SecurityException without
		// it. The value goes into the MobileIMEI field, while the request below sends
		// Util.MobileIMEI.
		MobileIMEI = mngr.getDeviceId();
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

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

		Log.v("requestspinner", request.toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

		// Every failure is logged and swallowed, so callers cannot tell whether verification was
		// recorded.
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			response2 = (SoapObject) envelope.bodyIn;
			Log.v("response2.getProp", response2.getProperty(0).toString());
		} catch (NullPointerException exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		} catch (SocketTimeoutException exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		} catch (Exception exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		}
	}

	/**
	 * Sends MobileIMEI, PassKey and StudentId from Util to DeleteRegisterStudent on the calling
	 * thread, and shows a toast when the reply is the text "true".
	 */
	private void DeleteStudentThread() {
		String SOAP_ACTION = APIController.SOAPAction_For_DeleteRegisterStudent;
		String OPERATION_NAME = APIController.OPERATION_NAME_DeleteRegisterStudent;
		String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);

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
		SoapObject response2 = null;


		Log.v("requestspinnerProg", request.toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			response2 = (SoapObject) envelope.bodyIn;
			Log.v(" response2get ", response2.getProperty(0).toString());

		} catch (NullPointerException exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		} catch (SocketTimeoutException exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		} catch (Exception exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		}

		// This read is outside the try, so after a failed call response2 is null and the
		// NullPointerException reaches the caller.
		String status = response2.getProperty(0).toString();
		Log.v("status", status);
		// Only the exact text "true" gives feedback; any other status is logged and nothing is
		// shown.
		if (status.equals("true")) {
			Toast t = Toast.makeText(this, "Registration cancelled ", Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();

		}

	}

	/**
	 * Sends the device identifier, PassKey, Util.RegistrationId and the two app ids to
	 * InsertNotificationDetails on the calling thread; the reply is only logged.
	 */
	private void sendRegisterId() {

		String SOAP_ACTION = APIController.SOAPAction_For_InsertNotificationDetails;
		String OPERATION_NAME = APIController.OPERATION_NAME_InsertNotificationDetails;
		String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		SoapObject response2 = null;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);
		request.addProperty("MobileIMEI", Util.MobileIMEI);
		request.addProperty("PassKey", Util.PassKey);
		request.addProperty("NotificationId", Util.RegistrationId);
		request.addProperty("GoogleAppId", GoogleAppId);
		request.addProperty("SenderId", SenderId);


		Log.v("SentReq notification:", request.toString());
		Log.v("sendregisterid req ", request.toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {

			httpTransport.call(SOAP_ACTION, envelope);
			response2 = (SoapObject) envelope.bodyIn;
			Log.v(" sendregisterid res:: ", response2.getProperty(0).toString());

		} catch (NullPointerException exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		} catch (SocketTimeoutException exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		} catch (Exception exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		}

	}

	/**
	 * Runs on the calling thread, onCreate's in the shown code, and sends only MobileIMEI to
	 * CheckIMEIRegisteredOrNot.
	 */
	void ifRegistered() {
		String SOAP_ACTION = APIController.SOAPAction_For_CheckIMEIRegisteredOrNot;
		String OPERATION_NAME = APIController.OPERATION_NAME_CheckIMEIRegisteredOrNot;
		String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		SoapObject response2 = null;
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("MobileIMEI");
		pi1.setValue(Util.MobileIMEI);
		pi1.setType(String.class);
		request.addProperty(pi1);

		Log.v("requestspinnerPr ", request.toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {

			httpTransport.call(SOAP_ACTION, envelope);
			response2 = (SoapObject) envelope.bodyIn;
			Log.v(" response2", response2.getProperty(0).toString());

		} catch (NullPointerException exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		} catch (SocketTimeoutException exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		} catch (Exception exception) {
			Object response = exception.toString();
			Log.v("response", response.toString().toString());
		}

		try{
			// A failed call leaves response2 null; the NullPointerException is printed and Util is
			// left untouched.
			JSONObject job = new JSONObject(response2.getProperty(0).toString());
			JSONArray jar = job.getJSONArray("Table");
			int size = jar.length();
			Log.v("Jar array::",String.valueOf(size));
			// With several rows the last one wins; every row needs all five keys, or the JSON
			// exception skips every Util update.
			for (int j = 0; j < size; j++) {
				final JSONObject ob = jar.getJSONObject(j);
				PassKey = ob.get("PassKey").toString();
				OTP = ob.get("OTP").toString();
				SID = ob.get("StudentId").toString();
				isVerified = ob.get("IsVerified").toString();
				VerifiedOn = ob.get("VerifiedOn").toString();
				Log.v("PassKey",PassKey);
				Log.v("OTP",OTP);
				Log.v("StudentId",SID);
			}
			Util.PassKey = PassKey;
			Util.tempVerified = isVerified;
			Util.OTP = OTP;
			// With an empty table SID is still null when this runs, so parseInt throws after
			// Util.PassKey, Util.tempVerified and Util.OTP have already been set from unfilled
			// fields.
			Util.StudentId = Integer.parseInt(SID);
			Util.VerifiedOn = VerifiedOn;

			// A device that is registered but not yet verified goes on to verification
			if(!Util.OTP.equals("") && Util.VerifiedOn.equals("")){

				verificationCode();
			}

		} catch (NullPointerException e) {
			System.out.println("NullPointerException::   " + e.getMessage());
		} catch (Exception e) {
			System.out.println("Exception::   " + e.getMessage());
		}
	}


	/**
	 * Confirms the login just accepted by sending MobileIMEI, PassKey and a numeric UserID to
	 * VerifyUser, and opens SplashScreen when the reply is "true".
	 */
	public class VerifyUserClass extends AsyncTask<Void, Void, Void> {

		private SoapObject response2;
		private String SOAP_ACTION = APIController.SOAPAction_For_VerifyUser;
		private String OPERATION_NAME = APIController.OPERATION_NAME_VerifyUser;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(RegisteredStudentList.this);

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
			// This parse is outside the try block below, so a null or non-numeric Util.strUserID
			// throws out of doInBackground.
			request.addProperty("UserID", Integer.parseInt(Util.strUserID));

			Log.v("insert mobile det req::", request.toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try {

				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("verifyUserres:", response2.getProperty(0).toString());

			} catch (NullPointerException exception) {
				response = exception.toString();
				Log.v("verifyUserres:", response.toString());
			} catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("verifyUserres:", response.toString());
			} catch (Exception exception) {
				response = exception.toString();
				Log.v("verifyUserres:", response.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			try {
				// A null response2 from a failed call throws here and reaches the catch, which
				// shows the verification-failed toast.
				String JsonRes = response2.getProperty(0).toString();

				// anyType{} is ksoap2's text for an empty result and is reported as invalid
				// credentials.
				if (JsonRes.toString().equals("anyType{}") || JsonRes == null) {

					Toast.makeText(RegisteredStudentList.this, "Please Enter Valid User Id and Password",
							Toast.LENGTH_SHORT).show();

				} else if (JsonRes.equalsIgnoreCase("true")) {

					Util.usertypecall = false;
					Log.v("JsonRes" , JsonRes);
					Util.bitmapimg=null;
					Util.arrPath.clear();
					Util.arrayimage.clear();
					Util.arrayimagenew.clear();
					Util.arrayimagenew1.clear();

					startActivity(new Intent(RegisteredStudentList.this,SplashScreen.class));

					finish();

				} else {
					Toast.makeText(
							RegisteredStudentList.this,
							"Please enter valid user name and password.",
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RegisteredStudentList.this, "Verification failed, Please Try again..!!", Toast.LENGTH_SHORT).show();
			}

		}
	}

}
