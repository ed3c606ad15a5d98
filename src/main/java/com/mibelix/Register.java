/*
 * Runs the login and verification screen. The user enters a user name and password, and a
 * background task posts them with the device IMEI to a SOAP service. Its JSON reply decides
 * whether to show an error, go straight to SplashScreen, or store the pass key and student ID in
 * Util and start a second task that verifies the user. Each server call builds a ksoap2 request
 * from APIController constants and static Util fields. init must run first, because it creates the
 * connectivity helpers and the shared error dialog that every internet check uses.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Register extends Activity {

	/**
	 * Latest result of CheckInternet.isConnected, refreshed just before each branch that reads it.
	 */
	private boolean connectivityState;
	/**
	 * Filled from the two edit texts when the login button is pressed, then read by the background
	 * call in loginProgressDialog.
	 */
	String username = "", password = "";
	TextView admission, applicantlogin, txt_welcome, txt_welcome_title, txt_remember_me,
            txt_fgt_pwd;
	EditText edtPassword, edtUserId;
	Button btnSignUp;
	CheckBox checkBox;
    private AlertDialog alt_Dialog;
	ArrayAdapter<Integer> adapter;
    private Context context;
    private ConnectivityManager connectivityManager;
    private CheckInternet checkInternet;
	Intent i;
	static int flag2;
	static int logged = 0;
    private Dialog dialog;
	/**
	 * Static, so it lasts as long as the process. It is incremented on each onResume and also
	 * saved and restored through the instance-state bundle.
	 */
	static int counter = 0;
	/**
	 * Values copied out of the rows of the login reply's Table array. After the loop they hold the
	 * last row's values.
	 */
	String MobileIMEI,MobileNo, PassKey,OTP,UserId,Response,Alert,StudentId;
	/**
	 * Sent unchanged with the notification registration in sendRegisterId.
	 */
	private static String GoogleAppId="YOUR_GOOGLE_APP_ID";
	private static String SenderId="YOUR_SENDER_ID";


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginact);


        // permitAll lifts StrictMode's thread checks, so SOAP calls made directly on the UI
        // thread, such as isVerified from enterSignUp, are not refused by the policy.
        if (Build.VERSION.SDK_INT > 9) {
          StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                  .build();
          StrictMode.setThreadPolicy(policy);
        }

		// Must come before the connectivity check, because init creates connectivityManager,
		// checkInternet and alt_Dialog, which the next lines use.
		init();

        connectivityState = checkInternet.isConnected(connectivityManager);

        if (!connectivityState) {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
        else {

            // loginProgressDialog writes this value into Util.OTP on a successful login. Any other
            // value sends the screen to enterSignUp, and only this branch attaches a click
            // listener to the login button.
            if (!Util.OTP.equals("45321"))
            {
                enterSignUp();
            }
            else
            {
                btnSignUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Connectivity is checked again on each press, since it may have dropped
                        // after onCreate ran.
                        connectivityState = checkInternet.isConnected(connectivityManager);

                        if (!connectivityState) {
                            alt_Dialog.setMessage("Internet Connection not Available..");
                            alt_Dialog.show();
                        }
                        else {

                            EditText edtUser = (EditText) findViewById(R.id.edtUserNameLogInActivity);
                            EditText edtPassword = (EditText) findViewById(R.id.edtPasswordLogInActivity);

                            // The fonts are applied to the fields on every press, just before
                            // their text is read.
                            edtUser.setTypeface(Typeface.createFromAsset(getAssets(), "armataregular.ttf"));
                            edtPassword.setTypeface(Typeface.createFromAsset(getAssets(), "armataregular.ttf"));
                            username = edtUser.getText().toString();
                            password = edtPassword.getText().toString();

                            Log.v("Username", username);


                            if ((username.length() == 0 && password.length() == 0)||(username.length() == 0 && password.length() > 0)) {
                            } else if ((username.length() > 0 && password.length() == 0)) {
                            }

                            // Runs the login call off the UI thread. The task reads the username
                            // and password fields set just above.
                            new loginProgressDialog().execute();

                        }
                    }

                });

            }
        }

        // Attached on every path, including when no connection is available.
        txt_fgt_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Register.this, ForgotPassword.class);
                startActivity(intent);

            }
        });

	}



 /**
  * Branches on the current Util.OTP. An empty string asks for a verification code. The value set
  * after a successful login opens Notification with numOfChildren set to 1 and reports the
  * verification to the server. Any other value shows a mismatch toast. Both toasts are centred on
  * screen.
  */
 private void enterSignUp()
 {

	 Log.v("OTP",Util.OTP);
	 Log.v("Entered OTP","" + Util.OTP);

	 if (Util.OTP.length() == 0) {

		 Toast toast = Toast.makeText(getApplicationContext(),
				 "Please Enter Verification Code",
				 Toast.LENGTH_SHORT);
		 toast.setGravity(Gravity.CENTER, 0, 0);
		 toast.show();
	 } else if (Util.OTP.equals("45321")) {


		 Intent toListOfChildren = new Intent(Register.this, Notification.class);
		 toListOfChildren.putExtra("numOfChildren", 1);
         startActivity(toListOfChildren);
         // Makes its network call synchronously on this thread, so finish waits until that call
         // returns or fails; startActivity has already been issued.
         isVerified();
		 Register.this.finish();


	 } else {

		 Toast toast = Toast.makeText(getApplicationContext(),
				 "Verification code does not match",
				 Toast.LENGTH_SHORT);
		 toast.setGravity(Gravity.CENTER, 0, 0);
		 toast.show();
	 }

 }
    /**
     * Sends the IMEI, pass key, push registration ID and the two sender constants to
     * InsertNotificationDetails. The reply's first property is only logged, and any failure,
     * including a null reply body, is caught and logged instead of thrown.
     */
    private void sendRegisterId()
    {
        String SOAP_ACTION= APIController.SOAPAction_For_InsertNotificationDetails;
        String OPERATION_NAME=APIController.OPERATION_NAME_InsertNotificationDetails;
        String WSDL_TARGET_NAMESPACE=APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS=APIController.APPLICATION_HOST_URL;

        Object response = null;


        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
        request.addProperty("MobileIMEI",Util.MobileIMEI);
        request.addProperty("PassKey",Util.PassKey);
        request.addProperty("NotificationId",Util.RegistrationId);
        request.addProperty("GoogleAppId",GoogleAppId);
        request.addProperty("SenderId",SenderId);

        Log.v("SentReq notification:", request.toString());
        Log.v("sendregisterid req ",request.toString());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // dotNet makes ksoap2 shape the envelope the way .NET SOAP services expect.
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            httpTransport.call(SOAP_ACTION, envelope);
            SoapObject response2 = (SoapObject) envelope.bodyIn;
            Log.v(" sendregisterid res:: ", response2.getProperty(0).toString());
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

    }

    /**
     * Reports a successful verification for Util.StudentId to the VerifiedSuccessfully operation.
     * Like sendRegisterId, it only logs the first reply property and catches every failure.
     */
    private void isVerified()
    {
        String SOAP_ACTION= APIController.SOAPAction_For_VerifiedSuccessfully;
        String OPERATION_NAME=APIController.OPERATION_NAME_VerifiedSuccessfully;
        String WSDL_TARGET_NAMESPACE=APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS=APIController.APPLICATION_HOST_URL;

        Object response = null;

        TelephonyManager tManager = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        // The device ID is stored in the MobileIMEI field, while the request below sends
        // Util.MobileIMEI.
        MobileIMEI = tManager.getDeviceId();

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
        request.addProperty("MobileIMEI",Util.MobileIMEI);
        request.addProperty("PassKey",Util.PassKey);
        request.addProperty("StudentId",Util.StudentId);

        Log.v("isverified request  ",request.toString());

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            httpTransport.call(SOAP_ACTION, envelope);
            SoapObject response2 = (SoapObject) envelope.bodyIn;
            Log.v(" isverified res:: ", response2.getProperty(0).toString());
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

    }
	/**
	 * Looks up the views, applies the asset fonts, and builds the connectivity helpers and the
	 * shared error dialog. onCreate needs all of these before its first internet check.
	 */
	private void init() {

		btnSignUp = (Button) findViewById(R.id.btnSignUp);
        txt_welcome = (TextView) findViewById(R.id.txt_welcome);
        txt_welcome_title = (TextView) findViewById(R.id.txt_welcome_title);
        txt_remember_me = (TextView) findViewById(R.id.txt_remember_me);
        checkBox = (CheckBox) findViewById(R.id.checkBox);

		txt_fgt_pwd = (TextView) findViewById(R.id.txt_fgt_pwd);

		btnSignUp.setText("Login");
        txt_welcome.setTypeface(Typeface.createFromAsset(getAssets(), "courgetteregular.ttf"));
        txt_welcome_title.setTypeface(Typeface.createFromAsset(getAssets(), "armataregular.ttf"));
        txt_remember_me.setTypeface(Typeface.createFromAsset(getAssets(), "armataregular.ttf"));
        txt_fgt_pwd.setTypeface(Typeface.createFromAsset(getAssets(), "armataregular.ttf"));


        this.connectivityManager = (ConnectivityManager) getSystemService
                (Context.CONNECTIVITY_SERVICE);
        this.checkInternet = new CheckInternet(context);

        TelephonyManager tManager = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string when the number is not available from
        // the SIM.
        MobileNo=tManager.getLine1Number();



        // Tapping the label flips the checkbox, so the text works as part of the control.
        txt_remember_me.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (checkBox.isChecked()) {

                    checkBox.setChecked(false);
                } else {

                    checkBox.setChecked(true);
                }

            }


        });

        // create alert dialog
        alt_Dialog = new AlertDialog.Builder(this).create();
        // set alert dialog title
        alt_Dialog.setTitle("Error Message");
        // set alert dialog icon
        alt_Dialog.setIcon(R.drawable.error);
        // set alert dialog OK button
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // close dialog
                dialog.dismiss();
            }
        });

	}


    /**
     * Asks the DeleteRegisterStudent operation to remove the registration for Util.StudentId. It
     * shows a centred toast when the first reply property is the string true.
     */
    private void DeleteStudentThread() {

        String SOAP_ACTION = APIController.SOAPAction_For_DeleteRegisterStudent;
        String OPERATION_NAME = APIController.OPERATION_NAME_DeleteRegisterStudent;
        String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		SoapObject response2 = null;
        Object response = null;

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

        request.addProperty("MobileIMEI", Util.MobileIMEI);
        request.addProperty("PassKey", Util.PassKey);
        request.addProperty("StudentId", Util.StudentId);



        Log.v("delete student  request", request.toString());



        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            httpTransport.call(SOAP_ACTION, envelope);
            response2 = (SoapObject) envelope.bodyIn;


            Log.v("del stud res:: ", response2.getProperty(0).toString());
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
		// This read sits outside the try. If the call failed, response2 is still null and the
		// NullPointerException reaches the caller.
		String status=	response2.getProperty(0).toString();
		Log.v("status", status);
		if(status.equals("true")) {
            Toast t= Toast.makeText(this, "Registration cancelled ", Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    /**
     * Shared by onRestart and onResume. It refreshes connectivityState and reuses the single
     * alt_Dialog to report a missing connection.
     */
    private void checkInternetConnection() {

        connectivityState = checkInternet.isConnected(connectivityManager);

        if (!connectivityState) {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }





    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // counter is static, so this restore only changes anything after the process was recreated
        // and the static value reset to 0.
        outState.putInt("counter", counter);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        counter = savedInstanceState.getInt("counter");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        checkInternetConnection();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {

        super.onResume();

        // Counts every resume. onRestart also runs the connectivity check, so coming back from
        // another screen checks twice.
        counter++;
        checkInternetConnection();
    }

    @Override
    protected void onStart() {
        super.onStart();


    }





    /**
     * Login task: shows a progress dialog, posts the credentials on a background thread, then
     * reads the reply on the UI thread. response2 carries the result from doInBackground to
     * onPostExecute and stays null if the call failed.
     */
    class loginProgressDialog extends AsyncTask<Void, Void, Void> {

        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAPAction_For_InsertMobileDetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_InsertMobileDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;

        private ProgressDialog pd = new ProgressDialog(Register.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd.setMessage("Loading Data, Please Wait...");
            pd.show();



        }


        @Override
        protected Void doInBackground(Void... args) {


            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            request.addProperty("MobileIMEI", Util.MobileIMEI);

            // ApplicationType and AppVersion are fixed strings sent with every login.
            request.addProperty("ApplicationType", "ANDROID");
            request.addProperty("UserName", username);
            request.addProperty("Password", password);
            request.addProperty("AppVersion", "3.1");

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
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

            // Failures are only logged here. onPostExecute learns of them from response2 still
            // being null.
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // Dismissed before parsing, so the dialog closes on every outcome, including the error
            // paths below.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }


            try {

                // A failed call leaves response2 null. The NullPointerException handler then shows
                // the retry toast.
                String JsonRes = response2.getProperty(0).toString();

                // ksoap2 prints an empty response element as anyType{}, which is treated here as
                // wrong credentials.
                if (JsonRes.toString().equals("anyType{}") || JsonRes == null) {

                    Toast.makeText(Register.this, "Please Enter Valid User Id and Password", Toast.LENGTH_SHORT).show();

                } else {


                    JSONObject jObject = new JSONObject(JsonRes);
                    JSONArray jsonArray = jObject.getJSONArray("Table");

                    // Every row overwrites the same fields, so with several rows the last one
                    // wins. With an empty Table, Response keeps its earlier value, which is null
                    // on a first attempt and ends in the NullPointerException handler.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);

                        PassKey = jsonObject.getString("PassKey");
                        OTP = jsonObject.getString("OTP");
                        UserId = jsonObject.getString("UserID");
                        StudentId = jsonObject.getString("StudentID");
                        Response = jsonObject.getString("Response");
                        Alert = jsonObject.getString("Alert");

                    }
                    // Both FAILED codes only show the server's Alert text. ALREADY_REG goes
                    // straight to SplashScreen, SUCCESS stores the session data and starts
                    // verification, and any other code asks the user to retry.
                    if (Response.equalsIgnoreCase("FAILED:INVALID_LOGIN")) {

                        Toast.makeText(Register.this, Alert, Toast.LENGTH_SHORT).show();

                    } else if (Response.equalsIgnoreCase("ALREADY_REG:VALID_LOGIN")) {

                        Toast.makeText(Register.this, Alert, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), SplashScreen.class);
                        startActivity(intent);
                        Register.this.finish();



                    } else if (Response.equalsIgnoreCase("FAILED:INVALID_USER")) {

                        Toast.makeText(Register.this, Alert, Toast.LENGTH_SHORT).show();

                    } else if (Response.equalsIgnoreCase("SUCCESS:VALID_LOGIN")) {



                        Toast.makeText(Register.this, Alert, Toast.LENGTH_SHORT).show();
                        Util.PassKey=PassKey;
                        // onCreate checks this marker the next time this screen starts, to decide
                        // whether to wire the login button, and enterSignUp accepts it as
                        // verified.
                        Util.OTP = "45321";
                        // Only a non-blank StudentID is parsed. A non-numeric value throws
                        // NumberFormatException, which the general handler turns into the retry
                        // toast after the Util writes above have already happened.
                        if ((StudentId != "") && (StudentId != null)
                                && (!StudentId.isEmpty())
                                && (StudentId.trim().length() != 0)) {

                            Util.StudentId = Integer.parseInt(StudentId);
                        }
                        Util.strUserID = UserId;
                        // VerifyUserClass reads Util.PassKey and Util.strUserID, so both are set
                        // before these two tasks start.
                        new SendRegistrationID(Register.this).execute();
                        new VerifyUserClass().execute();


                    } else {

                        Toast.makeText(Register.this, "Please Try again..!!", Toast.LENGTH_SHORT).show();
                    }

                }


            } catch (NullPointerException e) {
                System.out.println("NullPointerException::   " + e.getMessage());
                Toast.makeText(Register.this, "Please Try again..!!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                System.out.println("Exception::   " + e.getMessage());
                Toast.makeText(Register.this, "Please Try again..!!", Toast.LENGTH_SHORT).show();
            }


        }

    }



    /**
     * Second step after a successful login. It sends the IMEI, pass key and user ID to VerifyUser.
     * When the first reply property reads true, in any letter case, it opens SplashScreen and
     * finishes this activity.
     */
    class VerifyUserClass  extends AsyncTask<Void, Void, Void> {

        private String SOAP_ACTION= APIController.SOAPAction_For_VerifyUser;
        private String OPERATION_NAME=APIController.OPERATION_NAME_VerifyUser;
        private String WSDL_TARGET_NAMESPACE=APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS=APIController.APPLICATION_HOST_URL;

        private SoapObject response2 = null;
        private Object response = null;

        private ProgressDialog pd = new ProgressDialog(Register.this);


        protected void onPreExecute() {

            super.onPreExecute();
            super.onPreExecute();

            pd.setMessage("Loading Data, Please Wait...");
            pd.show();


        }

        @Override
        protected Void doInBackground(Void... args) {




            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            request.addProperty("MobileIMEI",  Util.MobileIMEI);
            request.addProperty("PassKey", Util.PassKey);
            request.addProperty("UserID", Util.strUserID);

            Log.v("insert mobile det req::", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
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

                // A null response2 from a failed call throws here and is caught below, which shows
                // the verification-failed toast.
                String JsonRes = response2.getProperty(0).toString();

                if (JsonRes.toString().equals("anyType{}") || JsonRes == null) {

                    Toast.makeText(Register.this, "Please Enter Valid User Id and Password", Toast.LENGTH_SHORT).show();

                } else {

                   // Any other reply, such as false, shows the failure toast and leaves the user
                   // on this screen.
                   if(JsonRes.equalsIgnoreCase("true"))
                   {

                   Intent intent = new Intent(Register.this, SplashScreen.class);
                   startActivity(intent);
                   Register.this.finish();
                   }
                   else
                   {
                   Toast.makeText(Register.this, "Verification failed, Please Try again..!!", Toast.LENGTH_SHORT).show();
                   }




                    }
                }

            catch (Exception e) {

                e.printStackTrace();
                Toast.makeText(Register.this, "Verification failed, Please Try again..!!", Toast.LENGTH_SHORT).show();
            }
        }
    }







}
