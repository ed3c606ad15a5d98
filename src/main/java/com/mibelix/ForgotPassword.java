/*
 * Runs a screen where a parent or staff user recovers a forgotten username or resets a password
 * through a SOAP service, in steps carried out by one AsyncTask class. The click handlers check
 * the input, copy it into static fields of Util and set Util.typecheck. GetResetUserDetails then
 * reads those fields in the background to choose the request parameters and the Command. Its
 * onPostExecute reads the ACK value of the JSON reply; a numeric ACK or VERIFIED opens a dialog
 * that moves typecheck to the next step and starts a new task. The steps run SET_OTP, then
 * VERIFY_OTP, then CHANGE_PASSWORD on the password path, and Util.uresult carries the numeric ACK
 * from the first reply into the later requests.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ForgotPassword  extends AppCompatActivity {

    /**
     * Input layouts that show the validation errors of the matching EditText fields: the first
     * three belong to the username form and the last two to the password form.
     */
    private TextInputLayout txtStudentName, txtLastName, txtuserEmailID, txtuserName, txtPassEmailMOB;
    private EditText edtStudentName, edtLastName, edtuserEmailID, edtuserName, edtPassEmailMOB;
    /**
     * Trimmed copies of the field texts, read again on each submit click before they are copied
     * into Util.
     */
    private String strFirstName, strLastName, struserEmailID, struserName, strPassEmailMOB;
    private Button btnUserSubmit, btnUserCancel, btnPassSubmit, btnPassCancel;
    private RadioButton parentRB, staffRB, usernameRB, passwordRB;
    private TextView txthead, txtParent, txtStaff;
    private ToggleButton btnToggle;
    private String TAG = ForgotPassword.class.getSimpleName();
    private String tag_json_obj = "forgotpassword_string";
    private CheckInternet checkInternet;
    private ConnectivityManager connectivityManager;
    /**
     * Set once in onCreate and read again on every submit click, so a connection lost after the
     * screen opened is caught before a request starts.
     */
    private boolean connectivityState;
    /**
     * One dialog is reused for every connectivity error; its message is set before each show, and
     * OK only dismisses it, leaving the activity open.
     */
    private AlertDialog alt_Dialog;
    private ProgressDialog pDialog;
    /**
     * flagusername marks that usernameRB was chosen by the last tap, and flagpassword
     * passwordRB. flagparent and flagstaff do the same for the parent/staff pair.
     */
    private boolean flagusername = false;
    private boolean flagpassword = false;
    private boolean flagparent = false;
    private boolean flagstaff = false;
    /**
     * Containers of the username form and the password form; the radio handlers show one and hide
     * the other.
     */
    private LinearLayout LayUserName, LayPassWord;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgotpasslay_new);

        // setStatusBarColor exists only from API 21. The translucent flag has to be cleared and
        // the system-bar flag set for the color to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Showing home as up makes the arrow arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Forgot password");
        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));


        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Two checks are used: CheckInternet gives connectivityState for the submit handlers, and
        // ConnectionDetector below decides whether the screen is wired up at all.
        checkInternet = new CheckInternet(getApplicationContext());
        connectivityState = checkInternet.isConnected(connectivityManager);

        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });


        LayUserName = (LinearLayout) findViewById(R.id.usernamelayout);
        LayPassWord = (LinearLayout) findViewById(R.id.passwordlayout);

        usernameRB = (RadioButton) findViewById(R.id.usernameRB);
        passwordRB = (RadioButton) findViewById(R.id.passwordRB);
        // Every listener and most view lookups happen only when this check passes at creation.
        // Without a connection, only the error dialog appears and none of the buttons respond.
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        if (cd.isConnectingToInternet()) {

            usernameRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A RadioButton is already checked when its onClick runs, so this test passes
                    // on every tap and the flag decides the outcome. For example, a first tap on
                    // username sets flagusername and shows the username form; a second tap clears
                    // both buttons and the flag; a tap on password then sets flagpassword and
                    // shows the password form.
                    if (usernameRB.isChecked()) {

                        if (!flagusername) {
                            usernameRB.setChecked(true);
                            passwordRB.setChecked(false);
                            flagusername = true;
                            flagpassword = false;
                            LayUserName.setVisibility(View.VISIBLE);
                            LayPassWord.setVisibility(View.GONE);

                        } else {
                            // A repeat tap unchecks both buttons but leaves the layout visibility
                            // as the previous tap set it.
                            flagusername = false;
                            usernameRB.setChecked(false);
                            passwordRB.setChecked(false);

                        }

                    }
                }
            });
            passwordRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors the username handler for the password form, and also clears
                    // flagusername so a later username tap selects again instead of deselecting.
                    if (passwordRB.isChecked()) {

                        if (!flagpassword) {
                            passwordRB.setChecked(true);
                            usernameRB.setChecked(false);
                            flagpassword = true;
                            flagusername = false;
                            LayUserName.setVisibility(View.GONE);
                            LayPassWord.setVisibility(View.VISIBLE);

                        } else {
                            flagpassword = false;
                            passwordRB.setChecked(false);
                            usernameRB.setChecked(false);
                        }

                    }
                }
            });


            parentRB = (RadioButton) findViewById(R.id.parentRB);
            staffRB = (RadioButton) findViewById(R.id.staffRB);
            btnToggle = (ToggleButton) findViewById(R.id.toggle);
            // The toggle starts in the parent position and UserTypeConst starts as "PAR", so a
            // request sent before any tap carries the parent type.
            btnToggle.setChecked(true);
            Util.UserTypeConst = "PAR";
            txthead = (TextView) findViewById(R.id.monsubname);
            txtParent = (TextView) findViewById(R.id.txtparent);
            txtStaff = (TextView) findViewById(R.id.txtstaff);

            // Each call loads the font from the app assets.
            txtParent.setTypeface(Typeface.createFromAsset(getAssets(), "raavi.ttf"));
            txtStaff.setTypeface(Typeface.createFromAsset(getAssets(), "raavi.ttf"));
            txthead.setTypeface(Typeface.createFromAsset(getAssets(), "AdobeGothicStd-Bold.otf"));

            btnToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A ToggleButton has already flipped its state when onClick runs, so isChecked
                    // gives the new position: on means parent ("PAR"), off means staff ("STF").
                    boolean on = ((ToggleButton) v).isChecked();
                    if (on) {
                        txtParent.setTextColor(getResources().getColor(R.color.logintext));
                        txtStaff.setTextColor(getResources().getColor(R.color.parent_staff));
                        Util.UserTypeConst = "PAR";
                        Log.v(" Util.UserTypeConst", "Par");

                    } else {
                        txtParent.setTextColor(getResources().getColor(R.color.parent_staff));
                        txtStaff.setTextColor(getResources().getColor(R.color.logintext));
                        Util.UserTypeConst = "STF";
                        Log.v(" Util.UserTypeConst", "Stf");

                    }
                }
            });

            // parentRB starts checked while flagparent is false, so the first tap on it keeps it
            // checked and sets the flag, and only a second tap clears both buttons. The toggle and
            // these radio buttons all write Util.UserTypeConst, so the most recent selecting tap
            // among them sets the type that is sent.
            parentRB.setChecked(true);
            Util.UserTypeConst = "PAR";
            parentRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (parentRB.isChecked()) {

                        if (!flagparent) {
                            parentRB.setChecked(true);
                            staffRB.setChecked(false);
                            flagparent = true;
                            flagstaff = false;
                            Util.UserTypeConst = "PAR";

                        } else {
                            // Deselecting leaves Util.UserTypeConst at its last value, so the type
                            // sent does not change.
                            flagparent = false;
                            parentRB.setChecked(false);
                            staffRB.setChecked(false);

                        }

                    }
                }
            });
            staffRB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (staffRB.isChecked()) {

                        // Mirrors the parent handler and sets the staff type.
                        if (!flagstaff) {
                            staffRB.setChecked(true);
                            parentRB.setChecked(false);
                            flagstaff = true;
                            flagparent = false;
                            Util.UserTypeConst = "STF";


                        } else {
                            flagstaff = false;
                            staffRB.setChecked(false);
                            parentRB.setChecked(false);
                        }

                    }
                }
            });

            edtStudentName = (EditText) findViewById(R.id.edtstudentname);
            edtLastName = (EditText) findViewById(R.id.edtdob);
            edtuserEmailID = (EditText) findViewById(R.id.edtemail);

            edtuserName = (EditText) findViewById(R.id.edtusername);
            edtPassEmailMOB = (EditText) findViewById(R.id.passemail);


            txtStudentName = (TextInputLayout) findViewById(R.id.input_layout_studentname);
            txtLastName = (TextInputLayout) findViewById(R.id.input_layout_dob);
            txtuserEmailID = (TextInputLayout) findViewById(R.id.input_layout_email);

            txtuserName = (TextInputLayout) findViewById(R.id.input_layout_username);
            txtPassEmailMOB = (TextInputLayout) findViewById(R.id.pass_email);


            btnUserSubmit = (Button) findViewById(R.id.btnsubmitforuser);
            btnUserCancel = (Button) findViewById(R.id.btncansalforuser);
            btnPassSubmit = (Button) findViewById(R.id.btnsubmitforpass);
            btnPassCancel = (Button) findViewById(R.id.btncansalforpass);


            // Both Cancel buttons start Register and finish this activity, so it does not stay on
            // the back stack.
            btnUserCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ui = new Intent(ForgotPassword.this, Register.class);
                    startActivity(ui);
                    finish();
                }
            });

            btnPassCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent ui = new Intent(ForgotPassword.this, Register.class);
                    startActivity(ui);
                    finish();
                }
            });


            btnUserSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked again on each click, because the value read in
                    // onCreate can be stale.
                    connectivityState = checkInternet.isConnected(connectivityManager);
                    if (!connectivityState) {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        if (!isFinishing()) {
                            alt_Dialog.show();
                        }
                    } else {
                        // Trimming makes a field that holds only spaces count as empty.
                        strFirstName = edtStudentName.getText().toString().trim();
                        strLastName = edtLastName.getText().toString().trim();
                        struserEmailID = edtuserEmailID.getText().toString().trim();

                        // edtStudentName holds the first name and edtLastName the last name, as the
                        // error texts and the Util fields they fill show.
                        if (strFirstName.length() == 0 && strLastName.length() == 0 && struserEmailID.length() == 0) {
                            // All three errors are set only when all three fields are empty.
                            // Otherwise the else-if chain flags just the first empty field in the
                            // order first name, last name, email. For example, with the first name
                            // filled in and the other two empty, only the last name is marked.
                            txtStudentName.setError("Enter First Name");
                            txtLastName.setError("Enter Last Name");
                            txtuserEmailID.setError("Enter RegisterUser EmailId");
                        } else if (strFirstName.length() == 0) {

                            txtStudentName.setError("Enter First Name");
                        } else if (strLastName.length() == 0) {

                            txtLastName.setError("Enter Last Name");
                        } else if (struserEmailID.length() == 0) {
                            txtuserEmailID.setError("Enter RegisterUser EmailId");
                        } else {

                            // The values go into Util statics because the background task reads
                            // them there, not from the views. regMob also receives the email
                            // value, and typecheck "UserName" selects the first request branch.
                            Util.fpFirstName = strFirstName;
                            Util.fpLastName = strLastName;
                            Util.fpUserEmailID = struserEmailID;
                            Util.regMob = struserEmailID;
                            Util.typecheck = "UserName";

                            // Errors left over from an earlier invalid click are cleared before
                            // the request starts.
                            txtStudentName.setError(null);
                            txtLastName.setError(null);
                            txtuserEmailID.setError(null);

                            new GetResetUserDetails().execute();
                        }
                        // The touch listeners are set on every submit click, each one replacing
                        // the previous listener. They clear a field's error when the user touches
                        // it and return false, so the touch still reaches the EditText to focus it
                        // and place the cursor. Until the first submit click, touching a field
                        // does nothing extra.
                        edtStudentName.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                txtStudentName.setError(null);
                                return false;
                            }
                        });
                        edtLastName.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                txtLastName.setError(null);
                                return false;
                            }
                        });
                        edtuserEmailID.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                txtuserEmailID.setError(null);
                                return false;
                            }
                        });
                    }
                }
            });
            btnPassSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is read again here for the same reason as on the username form.
                    connectivityState = checkInternet.isConnected(connectivityManager);
                    if (!connectivityState) {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        if (!isFinishing()) {
                            alt_Dialog.show();
                        }
                    } else {
                        struserName = edtuserName.getText().toString().trim();
                        strPassEmailMOB = edtPassEmailMOB.getText().toString().trim();

                        // Uses the same error pattern as the username form: both errors when both
                        // fields are empty, otherwise only the first empty one.
                        if (struserName.length() == 0 && strPassEmailMOB.length() == 0) {
                            txtuserName.setError("Enter Username");
                            txtPassEmailMOB.setError("Enter EmailID/Mobile no");
                        } else if (struserName.length() == 0) {

                            txtuserName.setError("Enter Username");
                        } else if (strPassEmailMOB.length() == 0) {
                            txtPassEmailMOB.setError("Enter EmailID/Mobile no");
                        } else {
                            // typecheck and the username are stored before the email/mobile check,
                            // so they are set even when that check fails and no request is sent.
                            Util.typecheck = "PassWord";
                            Util.fpuserName = struserName;
                            // Numeric input is treated as a mobile number, anything else as an e-mail
                            boolean validEntry = true;
                            if (strPassEmailMOB.matches("\\d+(?:\\.\\d+)?")) {
                                if (strPassEmailMOB.length() != 10) {
                                    txtPassEmailMOB.setError("Enter Valid Mobile Number");
                                    validEntry = false;
                                } else {
                                    // The other value is set to "" because the task tests both
                                    // lengths to decide which of EmailID and MobileNo to fill. A
                                    // value left from an earlier attempt would otherwise be sent
                                    // as well, and both fields must be non-null for those length
                                    // calls.
                                    Util.fpPassMOB = strPassEmailMOB;
                                    Util.fpPassEmail = "";
                                }
                            } else {
                                if (!isValidEmail(strPassEmailMOB.toString().trim())) {
                                    txtPassEmailMOB.setError("Enter Valid EmailID");
                                    validEntry = false;
                                } else {
                                    Util.fpPassEmail = strPassEmailMOB;
                                    Util.fpPassMOB = "";
                                }
                            }
                            // validEntry stops the request after a failed mobile or email check
                            // and keeps that field's error on screen.
                            if (validEntry) {
                                txtuserName.setError(null);
                                txtPassEmailMOB.setError(null);

                                new GetResetUserDetails().execute();
                            }
                        }
                        // These touch listeners work the same way as on the username form and are
                        // likewise replaced on each click.
                        edtuserName.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                txtuserName.setError(null);
                                return false;
                            }
                        });

                        edtPassEmailMOB.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                txtPassEmailMOB.setError(null);
                                return false;
                            }
                        });
                    }
                }
            });
        } else {
            // Reached only when ConnectionDetector reported no connection at creation. Nothing
            // else is bound, so the forms stay inert until the activity is created again.
            alt_Dialog.setMessage("Internet Connection not Available..");

            if (!isFinishing()) {
                alt_Dialog.show();

            }
        }
    }

    private boolean isValidEmail(String trim) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(trim);
        return matcher.matches();
    }

    //this is to add the functionality to the Up button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it leaves the screen the same way the back
        // key does.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. Register is then started so that
        // back, like up and the Cancel buttons, lands on the Register screen.
        super.onBackPressed();
        Intent ui = new Intent(ForgotPassword.this, Register.class);
        startActivity(ui);
        finish();
    }

    /**
     * This and the lifecycle overrides below only pass through to the base class.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * An AsyncTask instance runs only once, so every step of the flow creates a new instance. Each
     * instance sends one request whose content is chosen from Util.typecheck at the moment
     * doInBackground runs.
     */
    public class GetResetUserDetails extends AsyncTask<Void, Void, Void> {

        /**
         * The endpoint, namespace, operation and SOAPAction all come from APIController constants.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_GetResetUserDetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetResetUserDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * response keeps the text of an exception from the call and is only logged. onPostExecute
         * decides on success through response2 alone.
         */
        private Object response = null;
        private SoapObject response2;


        /**
         * Created when the task is constructed, which happens inside UI-thread click handlers, as
         * a dialog needs.
         */
        private ProgressDialog pd = new ProgressDialog(ForgotPassword.this);


        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Data, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The SoapObject names the operation in the target namespace; the properties added
            // below, in this order, form the request body.
            SoapObject params2 = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            // Request parameters depend on the current step of the reset flow
            try {
                // Every branch adds the same eight properties and differs only in the values and
                // the Command. Fields a step does not use go as "" or null. Both the UserName and
                // PassWord steps ask the service for SET_OTP.
                if (Util.typecheck.equalsIgnoreCase("UserName")) {

                    params2.addProperty("UserName", "");
                    params2.addProperty("OTP", "");
                    params2.addProperty("NewPassword", "");
                    params2.addProperty("FirstName", Util.fpFirstName);
                    params2.addProperty("LastName", Util.fpLastName);
                    params2.addProperty("UserType", Util.UserTypeConst);
                    params2.addProperty("EmailID", Util.fpUserEmailID);
                    params2.addProperty("MobileNo", Util.fpPassEmail);
                    params2.addProperty("Command", "SET_OTP");

                } else if (Util.typecheck.equalsIgnoreCase("PassWord")) {
                    params2.addProperty("UserName", Util.fpuserName);
                    params2.addProperty("OTP", null);
                    params2.addProperty("NewPassword", "");
                    params2.addProperty("FirstName", "");
                    params2.addProperty("LastName", "");
                    params2.addProperty("UserType", Util.UserTypeConst);
                    // After the password form's submit, exactly one of fpPassEmail and fpPassMOB
                    // is non-empty. That one fills EmailID or MobileNo, and the other goes as "".
                    if (Util.fpPassEmail.length() == 0) {
                        params2.addProperty("EmailID", "");
                    } else {
                        params2.addProperty("EmailID", Util.fpPassEmail);
                    }
                    if (Util.fpPassMOB.length() == 0) {
                        params2.addProperty("MobileNo", "");
                    } else {
                        params2.addProperty("MobileNo", Util.fpPassMOB);
                    }
                    params2.addProperty("Command", "SET_OTP");

                } else if (Util.typecheck.equalsIgnoreCase("OTP")) {
                    // Util.uresult is the numeric ACK returned by the SET_OTP step and is sent
                    // here as UserName. Util.uOTP is the code typed into the OTP dialog.
                    params2.addProperty("UserName", Util.uresult);
                    params2.addProperty("OTP", Util.uOTP);
                    params2.addProperty("NewPassword", "");
                    params2.addProperty("FirstName", null);
                    params2.addProperty("LastName", null);
                    params2.addProperty("UserType", null);
                    params2.addProperty("EmailID", null);
                    params2.addProperty("MobileNo", null);
                    params2.addProperty("Command", "VERIFY_OTP");

                } else if (Util.typecheck.equalsIgnoreCase("NewPassword")) {

                    // Only uConfirmPassword is sent. It equals uNewPassword because the dialog
                    // starts this step only when the two fields match.
                    params2.addProperty("UserName", Util.uresult);
                    params2.addProperty("OTP", null);
                    params2.addProperty("NewPassword", Util.uConfirmPassword);
                    params2.addProperty("FirstName", null);
                    params2.addProperty("LastName", null);
                    params2.addProperty("UserType", null);
                    params2.addProperty("EmailID", null);
                    params2.addProperty("MobileNo", null);
                    params2.addProperty("Command", "CHANGE_PASSWORD");
                }

            } catch (Exception ec) {
                // A failure while building is only printed, and the request is still sent with the
                // properties added up to that point.
                ec.printStackTrace();
            }

            // The envelope is SOAP 1.1, and dotNet set to true makes ksoap2 shape the request the
            // way a .NET-style web service expects.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(params2);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                // The call blocks this background thread until the reply arrives or the transport
                // throws.
                httpTransport.call(SOAP_ACTION, envelope);

                // bodyIn holds the parsed reply, and its property 0 is expected to be the JSON
                // text. When the call or this cast throws, response2 stays null and onPostExecute
                // shows the retry toast.
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("forgot_pwd_response", "" + response2.getProperty(0).toString());

            } catch (NullPointerException exception) {
                // All three handlers do the same thing; the specific types are caught only before
                // the general Exception.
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissing can throw IllegalArgumentException when the dialog's window is no longer
            // attached, such as after the activity went away. Errors are swallowed so the reply is
            // still handled, and pd is dropped once this task is done with it.
            try {
                if (pd.isShowing())
                    pd.dismiss();
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {

            } finally {
                pd = null;
            }
            try {
                // A null response2 means the SOAP call failed.
                if (response2 == null) {
                    Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                    return;
                }
                String JsonRes = response2.getProperty(0).toString();

                // The reply is expected to be an object with a "Table" array whose rows carry an
                // "ACK" string. A missing Table throws JSONException, which the outer catch turns
                // into the retry toast.
                JSONObject jobj = new JSONObject(JsonRes);
                JSONArray jarr = jobj.getJSONArray("Table");

                int size = jarr.length();
                String result1 = "";
                // The loop keeps the ACK of the last readable row. A row without ACK is skipped
                // with a stack trace, and an empty array leaves result1 as "", which matches no
                // branch, so nothing is shown.
                for (int k = 0; k < size; k++) {
                    try {
                        JSONObject jsonObject = jarr.getJSONObject(k);
                        result1 = jsonObject.getString("ACK");


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Every ACK comparison ignores case.
                if (result1.equalsIgnoreCase("INVALIDE_USER_DETAILS")) {
                    Toast.makeText(getApplicationContext(), "INVALIDE USER DETAILS", Toast.LENGTH_LONG).show();
                } else if (result1.matches("\\d+(?:\\.\\d+)?")) {

                    // A numeric ACK, matched with the same pattern as the mobile check, means a
                    // code was issued. The value is kept for the later requests, and typecheck
                    // moves to "OTP" before the dialog opens so that its submit sends VERIFY_OTP.
                    Util.uresult = result1;
                    Log.d("result1", result1);
                    final Dialog dialog;
                    Util.typecheck = "OTP";
                    dialog = new Dialog(ForgotPassword.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.otpforgot_dailog);
                    // The dialog takes 90% of the screen width and 50% of its height; a 1080 x
                    // 1920 screen gives 972 x 960 pixels.
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.50);
                    dialog.getWindow().setLayout(width, height);
                    dialog.show();
                    TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                    txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                    // Closing only dismisses the dialog. typecheck stays "OTP" until a main-form
                    // submit sets it back to "UserName" or "PassWord".
                    ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    final Button submit = (Button) dialog.findViewById(R.id.btnsubmitfor);
                    final EditText edtpin = (EditText) dialog.findViewById(R.id.edtusername);
                    final TextInputLayout txtpin = (TextInputLayout) dialog.findViewById(R.id.input_layout_username);

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String pinstr = edtpin.getText().toString().trim();
                            // An empty code shows the error and keeps the dialog open. The touch
                            // listener that clears the error is set on each click, replacing the
                            // previous one.
                            if (pinstr.length() == 0) {
                                txtpin.setError("Enter OTP");
                            } else {
                                Util.uOTP = pinstr;
                                // A new task instance is needed because an AsyncTask runs only
                                // once. The dialog closes as soon as the request has started.
                                new GetResetUserDetails().execute();
                                dialog.dismiss();
                            }
                            edtpin.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    txtpin.setError(null);
                                    return false;
                                }
                            });

                        }
                    });
                } else if (result1.equalsIgnoreCase("TRY_AGAIN")) {
                    Toast.makeText(getApplicationContext(), " TRY AGAIN ", Toast.LENGTH_LONG).show();
                } else if (result1.equalsIgnoreCase("VERIFIED")) {
                    // usernameRB is read when the reply arrives. When it is checked, verification
                    // ends the username path with a toast; otherwise the new-password dialog
                    // opens.
                    if(usernameRB.isChecked()) {
                        Toast.makeText(getApplicationContext()," Success ",Toast.LENGTH_LONG).show();
                    }else{
                    final Dialog dialog;
                    dialog = new Dialog(ForgotPassword.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.changepassforforgot_dailog);
                    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
                    // This dialog is taller than the OTP dialog because it holds two fields: 60%
                    // of a 1920-pixel height gives 1152.
                    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.60);
                    dialog.getWindow().setLayout(width, height);
                    dialog.show();
                    TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                    txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                    ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    final Button submit = (Button) dialog.findViewById(R.id.btnsubmitfor);

                    final EditText edtnewpass = (EditText) dialog.findViewById(R.id.edtusername);
                    final TextInputLayout txtnewpass = (TextInputLayout) dialog.findViewById(R.id.input_layout_username);

                    final EditText edtconpass = (EditText) dialog.findViewById(R.id.edtconpass);
                    final TextInputLayout txtconpass = (TextInputLayout) dialog.findViewById(R.id.input_layout_conpass);

                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String newpassstr = edtnewpass.getText().toString().trim();
                            String conpassstr = edtconpass.getText().toString().trim();

                            // Uses the same error pattern as the main forms: both errors when both
                            // are empty, otherwise the first empty field.
                            if (newpassstr.length() == 0 && conpassstr.length() == 0) {
                                txtnewpass.setError("Enter New password");
                                txtconpass.setError("Enter confirm password");
                            } else if (newpassstr.length() == 0) {
                                txtnewpass.setError("Enter New password");
                            } else if (conpassstr.length() == 0) {
                                txtconpass.setError("Enter confirm password");
                            } else {
                                // The comparison runs on trimmed text, so "abc " and "abc" count
                                // as equal. On a mismatch only a toast appears, the dialog stays
                                // open and typecheck stays "OTP".
                                if (newpassstr.equals(conpassstr)) {
                                    Util.uNewPassword = newpassstr;
                                    Util.uConfirmPassword = conpassstr;
                                    // typecheck "NewPassword" makes the new task send
                                    // CHANGE_PASSWORD for the account in Util.uresult.
                                    Util.typecheck = "NewPassword";
                                    new GetResetUserDetails().execute();
                                    txtnewpass.setError(null);
                                    txtconpass.setError(null);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(getApplicationContext(), "confirm password and password do not match", Toast.LENGTH_LONG).show();
                                }

                            }

                            // Each click sets fresh touch listeners that clear each field's error
                            // on touch, returning false so the field still takes focus.
                            edtnewpass.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    txtnewpass.setError(null);
                                    return false;
                                }
                            });

                            edtconpass.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    txtconpass.setError(null);
                                    return false;
                                }
                            });
                        }
                    });
                }

                } else if (result1.equalsIgnoreCase("FAILED")) {
                    // FAILED and PASSWORD_CHANGED end the flow with a toast, and no further task
                    // is started.
                    Toast.makeText(getApplicationContext(), " FAILED ", Toast.LENGTH_LONG).show();
                } else if (result1.equalsIgnoreCase("PASSWORD_CHANGED"))
                    Toast.makeText(getApplicationContext(), " Password Changed Successfully", Toast.LENGTH_LONG).show();


            } catch (JSONException e) {

                // Reached when property 0 is not valid JSON or has no "Table" array.
                Toast.makeText(getApplicationContext(), " please Try Again ", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

}
