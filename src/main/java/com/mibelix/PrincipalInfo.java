/*
 * Builds the profile screen for a staff user inside the frame of a navigation activity. The header
 * is filled from shared Util values, and a background SOAP request copies its JSON reply into
 * static Util fields that a staff-details fragment then shows. The family-contact button switches
 * the selector labels and animations, and it can also add that fragment; it and the request's
 * onPostExecute share the flag field so the fragment is placed only once. The edit-picture icon
 * leads to the camera or the gallery. onActivityResult scales the picture, shows it in a reused
 * confirm dialog with rotate buttons, keeps a Base64 JPEG copy in imgString, and on confirm stores
 * the bitmap in Util.bitmapimg. Back opens an exit dialog that ends the process.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Keeps the screen's shared state in fields. The confirm dialog and its child views are built once
 * in onCreate and reused for every picked picture, imgString follows the bitmap shown in that
 * dialog, and flag stays 0 until the staff-details fragment has been placed in its container and
 * is 1 afterwards.
 */
public class PrincipalInfo extends DynamicNavigationActivity {

    AppBarLayout app;
    /*image view in the confirm image dialog*/
    ImageView imgv;
    /*Button confirm img*/
    Button confirmimg;
    /*use to set cancle button id*/
    Button cancelimg;
    /*use to set the upload image text*/
    TextView uploadimgtxt;
    /*use to set the rotate left*/
    ImageView leftrotate;
    /*use to set the rotate right*/
    ImageView rightrotate;
    /*variable declaration*/
    String mobile1;
    /*variable declaration*/
    String email1;
    /*variable declaration*/
    String name1;
    /*variable declaration*/
    String studentfirt;
    /*variable declaration*/
    String studentmiddle;
    /*variable declaration*/
    String studentlast;
    /*variable declaration*/
    String studentdob;
    /*variable declaration*/
    String studentemail;
    /*variable declaration*/
    String studentcode;
    /*variable declaration*/
    String studentfoto;
    /*variable declaration*/
    EditText name;
    /*variable declaration*/
    EditText dob;
    /*variable declaration*/
    EditText gender;
    /*variable declaration*/
    EditText division;
    /*variable declaration*/
    EditText class1;
    /*variable declaration*/
    EditText mobile;
    /*variable declaration*/
    EditText email;
    /*variable declaration*/
    TextView namestudent;
    /*variable declaration*/
    TextView selectorFC;
    /*variable declaration*/
    TextView selectorAdd;
    /*variable declaration*/
    TextView selectorEM;
    /*variable declaration*/
    TextView selectorER;
    /*variable declaration*/
    TextView selectorGR;
    /*variable declaration*/
    TextView divisiontext;
    /*variable declaration*/
    TextView divisionvalue;
    /*variable declaration*/
    private int flag;
    /*variable declaration*/
    ImageButton buttonFC;
    /*variable declaration*/
    ImageButton buttonPhn;
    /*variable declaration*/
    ImageButton buttonAdd;
    /*variable declaration*/
    ImageButton buttonEm;
    /*variable declaration*/
    ImageButton buttonGr;
    /*variable declaration*/
    ImageView imageView;
    /*variable declaration*/
    ImageView colaps;
    /*variable declaration*/
    ImageView fab;
    /*variable declaration*/
    ImageView editpic;
    /*variable declaration*/
    ImageView profilepic;
    /*variable declaration*/
    private static final float BLUR_RADIUS = 5f;
    /*variable declaration*/
    private AlertDialog al_dialog;
    /*variable declaration*/
    public static final String EXTRA_NAME = "cheese_name";
    /*variable declaration*/
    private DatePickerDialog fromDatePickerDialog;
    /*variable declaration*/
    Dialog confirmdialog;
    /*variable declaration*/
    String imgString;
    /*variable declaration*/
    final int REQUEST_CAMERA = 100;
    /*variable declaration*/
    final int SELECT_FILE = 200;
    /*variable declaration*/
    String activityName;
    /*variable declaration*/
    String rollno,class11,division1,dob1,gender1,registartiono;
    /*variable declaration*/
    Integer StudentId;
    /*Staff details fragment shown in the profile*/
    final FragmentStaffDetails FUD = new FragmentStaffDetails();
    /*variable declaration*/
    int i = 2;
    /*variable declaration*/
    LinearLayout namehint,mobilehint,emailhint,divisionhint,class1hint,dobhint,genderhint;
    /*Declaring the instance of  AlertDialog Class*/
    AlertDialog alt_Dialog;
    /*Declaring the instance of  ConnectivityManager Class*/
    ConnectivityManager connectivitymanager;
    /*Instance of CheckIntenrnet Class of chkinternet package to check internet Connectivity*/
    CheckInternet checkinternet;
    /*variable declaration*/
    boolean connectivitystate;
    /*variable declaration*/
    LinearLayout linearpro;
    /**
     * This is called when the activity is first created.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(final Bundle savedInstanceState) {

        // This must run first: the frame looked up below is not in any layout set in this class,
        // so it has to come from the view the parent activity sets up in its own onCreate.
        super.onCreate(savedInstanceState);
        Log.e("Prrincopal Info","Desk");
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        final LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

        // inflate the profile layout into the frame
        final View activityView = layoutInflater.inflate(R.layout.staffprofile_new, null, false);
        // The layout is inflated with no root and attached by hand, so the layout params on its
        // root element are dropped and the frame's default params apply instead.
        frameLayout.addView(activityView);

        // One confirm dialog serves both the camera and the gallery branches of onActivityResult.
        // Its child views are looked up once here, and each result then swaps fresh listeners onto
        // them.
        confirmdialog = new Dialog(this);
        // A window feature must be requested before setContentView, otherwise requestWindowFeature
        // throws, so this order cannot be swapped.
        confirmdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmdialog.setContentView(R.layout.confirmimgdialog);

        imgv = (ImageView) confirmdialog.findViewById(R.id.imagev);
        confirmimg = (Button) confirmdialog.findViewById(R.id.btnSubmit);
        cancelimg = (Button) confirmdialog.findViewById(R.id.btnCancel);
        uploadimgtxt = (TextView) confirmdialog.findViewById(R.id.uploadimgtv);
        leftrotate = (ImageView) confirmdialog.findViewById(R.id.rotateleft);
        rightrotate = (ImageView) confirmdialog.findViewById(R.id.rotateright);
        rightrotate = (ImageView) confirmdialog.findViewById(R.id.rotateright);
        /*Look up the selector text views*/
        selectorFC = (TextView) findViewById(R.id.selectorFC);
        selectorAdd = (TextView) findViewById(R.id.selectorAdd);
        selectorEM = (TextView) findViewById(R.id.selectorEM);
        selectorGR = (TextView) findViewById(R.id.selectorGR);
        selectorER = (TextView) findViewById(R.id.selectorER);


        /*Set the toolbar id by toolbar*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Profile");
        // createFromAsset throws a RuntimeException if the font file is missing from assets, so
        // the name must match the asset exactly; the same file is loaded again for the designation
        // texts below.
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(),"Questrial-Regular.ttf"));

        StudentId = Util.StudentId;
        fab = (ImageView) findViewById(R.id.editprofile);
        Util.viewprofile = fab;
        editpic =(ImageView)findViewById(R.id.editpic);
        name = (EditText) findViewById(R.id.name1);
        mobile = (EditText) findViewById(R.id.mobile);
        email = (EditText) findViewById(R.id.email);
        division = (EditText) findViewById(R.id.division);
        class1 = (EditText) findViewById(R.id.class1);
        dob = (EditText) findViewById(R.id.dob);
        gender = (EditText) findViewById(R.id.gender);

        namehint = (LinearLayout)findViewById(R.id.namehint);
        mobilehint = (LinearLayout)findViewById(R.id.mobilehint);
        emailhint = (LinearLayout)findViewById(R.id.emailhint);
        divisionhint = (LinearLayout)findViewById(R.id.divisionhint);
        class1hint = (LinearLayout)findViewById(R.id.class1hint);
        dobhint = (LinearLayout)findViewById(R.id.dobhint);
        genderhint = (LinearLayout)findViewById(R.id.genderhint);
        /*Set the ImageButton by Id family_contact*/
        buttonFC = (ImageButton) findViewById(R.id.family_contact);
        /*Set the ImageButton by Id phone*/
        buttonPhn = (ImageButton) findViewById(R.id.phone);
        /*Set the ImageButton by Id homeaddress*/
        buttonAdd = (ImageButton) findViewById(R.id.homeaddress);
        /*Set the ImageButton by Id emergency*/
        buttonEm = (ImageButton) findViewById(R.id.emergency);
        /*Set the ImageButton by Id emergency1*/
        buttonGr = (ImageButton) findViewById(R.id.emergency1);

        /*Start the continuous animation on the family contact button*/
        final Animation startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movecontinuous);
        // The family-contact button starts out animated, which marks it as the active button in
        // the same way its click handler does when it restarts this animation and clears the
        // others.
        buttonFC.startAnimation(startRotateAnimation);

        // getStringExtra returns null when the extra is missing, and that null is passed on as the
        // collapsing toolbar's title.
        String cheeseName = getIntent().getStringExtra(EXTRA_NAME);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(cheeseName);
        // Fills the header backdrop from the cached image list before any network work starts.
        loadBackdrop();

        divisiontext = (TextView)findViewById(R.id.designationtitle);
        divisionvalue = (TextView)findViewById(R.id.designation);
        namestudent = (TextView)findViewById(R.id.name);
        Typeface ty = Typeface.createFromAsset(getAssets(),"Questrial-Regular.ttf");
        divisiontext.setTypeface(ty);
        divisionvalue.setTypeface(ty);
        Typeface ty1 = Typeface.createFromAsset(getAssets(),"Signika-Regular.ttf");
        namestudent.setTypeface(ty1);

        /*Show the user's name*/
        namestudent.setText(Util.name);
        // Takes the first entry of the shared designation list. An empty list makes get(0) throw
        // IndexOutOfBoundsException and onCreate fails, so the list must be filled before this
        // activity starts.
        divisionvalue.setText(Util.arrDesignation.get(0));

        // Runs the profile request on a background thread. Its onPostExecute is posted to the main
        // thread, so it runs only after the rest of onCreate has returned, including the
        // synchronous download below.
        new getStudentProfile().execute();
        // The header picture is read over HTTP on the calling main thread, before the StrictMode
        // change further down has taken effect.
        URL myurl = null;
        try {
            myurl = new URL("http://203.0.113.10/ProfileWS/ProfileImages/1011.jpg");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection)myurl.openConnection();
        } catch (IOException e) {

            e.printStackTrace();
        }
        conn.setDoInput(true);
        // Exception, not just IOException: on the main thread a strict policy throws
        // NetworkOnMainThreadException, and the screen goes on without it.
        try {
            conn.connect();
        } catch (Exception e) {

            e.printStackTrace();
        }
        InputStream is = null;
        try {
            is = conn.getInputStream();
        } catch (Exception e) {

            e.printStackTrace();
        }
        // decodeStream returns null when the stream is null or holds no decodable image, and the
        // BitmapDrawable then wraps no bitmap.
        Bitmap myBitmap = BitmapFactory.decodeStream(is);
        Drawable d = new BitmapDrawable(getResources(), myBitmap);

        colaps = (ImageView)findViewById(R.id.backdrop1);
        ((BitmapDrawable)d).getBitmap();


        // setStatusBarColor only takes effect when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // the translucent-status flag is cleared, so both flag calls come first. The API 21 guard
        // leaves older devices with the theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sttab));
        }


        StrictMode.ThreadPolicy gfgPolicy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();

        // permitAll turns off every StrictMode check on this thread from here on, including the
        // network-on-main-thread check, for all later calls made on the main thread.
        StrictMode.setThreadPolicy(gfgPolicy);

        checkinternet = new CheckInternet(getApplicationContext());
        connectivitymanager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // The error dialog is built once and shown only when the connectivity check fails. Touches
        // outside it are ignored, so it closes only through its OK button or back, and the screen
        // stays open either way.
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setCanceledOnTouchOutside(false);
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                /*Dismiss the error dialog*/
                alt_Dialog.dismiss();

            }
        });

        // Connectivity is checked once, after the profile request and the picture download have
        // already started. The result only decides whether the message is shown and stops neither
        // of them.
        connectivitystate = checkinternet.isConnected(connectivitymanager);
        if(connectivitystate==false){
            alt_Dialog.setMessage("Internet Connection not Available.." );
            if(!isFinishing()) {//Making sure that the activity is not finishing, otherwise it can show exception
                alt_Dialog.show();
            }
        }

        /*Set listener for buttonFC id*/
        buttonFC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click reloads and restarts the continuous animation on this button and
                // clears the animations of the other four buttons, so only the chosen button keeps
                // moving.
                Animation startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movecontinuous);
                buttonFC.startAnimation(startRotateAnimation);
                /*Set Visibility the selectorFC*/
                selectorFC.setVisibility(View.VISIBLE);
                /*Set Visibility the selectorAdd*/
                selectorAdd.setVisibility(View.GONE);
                /*Set Visibility the selectorEM*/
                selectorEM.setVisibility(View.GONE);
                /*Set Visibility the selectorGR*/
                selectorGR.setVisibility(View.GONE);
                /*Set Visibility the selectorER*/
                selectorER.setVisibility(View.GONE);
                /*clear animation for ImageButton buttonPhn*/
                buttonPhn.clearAnimation();
                /*clear animation for ImageButton buttonAdd*/
                buttonAdd.clearAnimation();
                /*clear animation for ImageButton buttonEm*/
                buttonEm.clearAnimation();
                /*clear animation for ImageButton buttonGr*/
                buttonGr.clearAnimation();
                /*Add the staff details fragment once*/
                FragmentManager FM = getFragmentManager();
                FragmentTransaction FT = FM.beginTransaction();
                // The fragment is added at most once, and only when a load, on this visit or an
                // earlier one, has filled the Util names that it shows. onPostExecute also adds FUD
                // and sets flag to 1, so after a successful load this button only switches the
                // selectors and animations.
                if(flag != 1 && Util.FirstName != null) {
                    FT.add(R.id.fr2_id1, FUD);
                    FT.commit();
                    flag = 1;
                }
            }
        });

        /*Current date used as the date picker's initial date*/
        final Calendar newCalendar = Calendar.getInstance();

        // The picker starts on today's date. In the shown code it is reopened only from its own
        // listener, after a date is rejected.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A chosen date later than one second before now is rejected. set() changes only
                // the year, month and day and keeps the calendar's current time of day, so picking
                // today gives a time at or after now and is rejected as well; yesterday gives
                // about now minus 86400000 ms and is accepted.
                long now = System.currentTimeMillis() - 1000;
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.set(year, monthOfYear, dayOfMonth);
                if (newCalendar.getTimeInMillis() > now) {
                    // On rejection the field is first reset from studentdob when it is non-empty.
                    // The text before the first space is parsed with the legacy Date(String)
                    // constructor and shown as dd MMM yyyy; for example "3/15/1990 12:00:00 AM"
                    // becomes "3/15/1990" and is shown as "15 Mar 1990" in an English locale.
                    if (!studentdob.equalsIgnoreCase("")) {
                        /*split the string using student DOB*/
                        String dob1 = studentdob.split(" ")[0];
                        Log.v("DateOfBirthService", String.valueOf(dob1));
                        Date date1 = new Date(dob1);
                        /*converting string date into new string date to set in edittext*/
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                        String dob2 = sdf.format(date1);
                        Log.v("DateOfBirth", String.valueOf(dob2));

                        dob.setText(String.valueOf(dob2));
                    }
                    Toast.makeText(getApplicationContext(), "Invalid birth date, please try again",
                            Toast.LENGTH_LONG).show();
                    // After the toast the picker is shown again, so the user has to pick a valid
                    // date or dismiss the picker.
                    fromDatePickerDialog.show();
                } else {
                    // monthOfYear is zero-based like Calendar's months, so it is passed to set()
                    // unchanged. Year 2001, month 2 and day 5 are shown as "05 Mar 2001"; the
                    // month name follows the device's default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    dob.setText(sdf.format(newDate.getTime()));
                }
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        editpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler below tells the choices apart by comparing the tapped item's text,
                // so any change to these labels must be made in the checks too.
                final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalInfo.this);
                builder.setTitle("Add Photo!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Take Photo")) {
                            // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small
                            // bitmap in the result's "data" extra, which the REQUEST_CAMERA branch
                            // of onActivityResult reads.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            /*start activity for result REQUEST_CAMERA*/
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } else if (items[item].equals("Choose from Library")) {
                            // The gallery pick is wrapped in a chooser. The SELECT_FILE branch
                            // resolves the content URI it returns to a file path before decoding.
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            /*start activity for result SELECT_FILE*/
                            startActivityForResult(
                                    Intent.createChooser(intent, "Select File"),
                                    SELECT_FILE);
                        } else if (items[item].equals("Cancel")) {
                            /*dismiss the dialog into cancel*/
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();

            }
        });

    }

    /*It is method of asynchronous task*/
    private class getStudentProfile extends AsyncTask<Void, Void, Void> {
        /**
         * The SOAP action, operation name, namespace and endpoint all come from APIController and
         * must describe one service operation for the call to match.
         */
        String SOAP_ACTION = APIController.SOAPAction_For_GetStudentProfile;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetStudentProfile;
        String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * JsonRes holds the reply's first property as text. It is set to a single space when the
         * service answers with a SOAP fault and stays null when the call fails in any other way.
         */
        String JsonRes;
        Object response = null;
        /**
         * The progress dialog is built when the task object is created, which happens on the main
         * thread in onCreate, and is dismissed in onPostExecute on every outcome.
         */
        private ProgressDialog pd = new ProgressDialog(PrincipalInfo.this);
        SoapObject response2 = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading data,Please wait..");
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Integer.valueOf runs before the try block, so Util.strUserID must hold numeric text
            // by the time the task runs.
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            PropertyInfo pi;
            pi = new PropertyInfo();
            /*put the user id value in request  */
            request.addProperty("UserId",Integer.valueOf(Util.strUserID));
            Log.v("requestspinnerProgressDailog ", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Setting dotNet switches ksoap2 to the encoding conventions that .NET web services
            // expect for the operation and its parameters.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // call() blocks this background thread until a reply arrives or the transport
                // fails. On success bodyIn is a SoapObject; when the service reports a fault it is
                // a SoapFault, and the cast on the next line throws ClassCastException.
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                // The first property of the reply is JSON text whose "Table" array onPostExecute
                // parses.
                JsonRes = response2.getProperty(0).toString();
                Log.v("ResponsProf: ", response2.getProperty(0).toString());

            } catch (ClassCastException e) {
                if (envelope.bodyIn instanceof SoapFault) {
                    JsonRes=" ";
                    Log.v("GetStudentProfile fault::", envelope.bodyIn.toString());
                }
            } catch (NullPointerException exception) {
                // Every other failure only records and logs the exception text in response.
                // JsonRes then stays null, and onPostExecute reaches its outer catch.
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (SocketTimeoutException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (Exception exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            }
            // The task returns no value; doInBackground passes its result to onPostExecute only
            // through the JsonRes field.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any parsing, so it closes on success, on a
            // fault and on a failed call alike.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // A single space marks a SOAP fault and anyType{} is the text ksoap2 gives for an
                // empty element; both skip parsing. A null JsonRes makes equals throw a
                // NullPointerException, which the outer catch only logs, so the screen keeps what
                // it already shows.
                if(!JsonRes.equals(" ") && !JsonRes.equals("anyType{}")) {
                    try {

                        JSONObject Jobj = new JSONObject(JsonRes);
                        JSONArray jsonarray = Jobj.getJSONArray("Table");
                        // Each row overwrites the same static Util fields, so with two rows the
                        // second row's values remain. An empty Table writes nothing, but the
                        // fragment is still placed and shows whatever the fields already held.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonObject = jsonarray.getJSONObject(i);
                            // getString throws JSONException when a key is missing. The catch
                            // below then skips the fragment step and leaves the fields written so
                            // far from this row in place.
                            Util.StaffCode = jsonObject.getString("StaffCode");
                            Util.Salutation = jsonObject.getString("Salutation");
                            Util.FirstName = jsonObject.getString("FirstName");
                            Util.Middlename = jsonObject.getString("Middlename");
                            Util.LastName = jsonObject.getString("LastName");
                            Util.BloodGroup = jsonObject.getString("BloodGroup");
                            Util.Gender = jsonObject.getString("Gender");
                            // The contact number and e-mail are read from the REGCONT and REGMAIL
                            // keys rather than from keys named like the Util fields.
                            Util.ContactNo =  jsonObject.getString("REGCONT");
                            Util.EmailID =  jsonObject.getString("REGMAIL");
                            Util.DOB = jsonObject.getString("DOB");
                            Util.City = jsonObject.getString("City");
                            Util.State = jsonObject.getString("State");
                            Util.Country = jsonObject.getString("Country");
                            Util.Address = jsonObject.getString("Address");
                            Util.StaffType = jsonObject.getString("StaffType");
                            Util.Designation = jsonObject.getString("Designation");
                            Util.Department = jsonObject.getString("Department");
                            Util.Qualification = jsonObject.getString("Qualification");
                            Util.ProfileImage = jsonObject.getString("ProfileImage");
                            Util.Status = jsonObject.getString("Status");

                        }
                        // The fragment is added only after the Util fields are filled. If the
                        // family-contact button added it first, with an earlier load's values, a
                        // new one takes its place to show these. Setting flag keeps that button
                        // from adding it a second time.
                        FragmentManager FM = getFragmentManager();
                        FragmentTransaction FT = FM.beginTransaction();
                        if (flag == 1)
                            FT.replace(R.id.fr2_id1, new FragmentStaffDetails());
                        else
                            FT.add(R.id.fr2_id1, FUD);
                        flag = 1;
                        FT.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception exception) {
                Log.v("Exception::", exception.toString());
            }
        }
    }

    /**
     * Back never closes the screen directly because super is not called. The dialog's OK button
     * ends the whole process with System.exit(0), which skips the normal finish and lifecycle
     * callbacks, and the other button only cancels the dialog.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_app);
        // Setting the width to MATCH_PARENT after setContentView overrides the narrower default
        // width of the dialog theme.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        /*show the dialog to the application*/
        dialog.show();

        TextView alerttitle = (TextView) dialog.findViewById(R.id.txtOldPasswordtitle);
        // The exit dialog reuses a shared layout, so its title view is looked up under that
        // layout's id and given the exit text here.
        alerttitle.setText("Exit Application ");
        Button okButton = (Button) dialog.findViewById(R.id.btnOK);
        Button cButton = (Button) dialog.findViewById(R.id.btnCancel);
        /*Add listing for button okButton*/
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);


            }
        });
        /*Add Listener for Cbutton*/
        cButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*Cancel the dialog box*/
                dialog.cancel();

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks do nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // For a capture with no output file, the camera app puts a small preview bitmap in
                // the result's "data" extra.
                final Bitmap thumbnail = (Bitmap) data.getExtras().get("data");

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The picture is encoded once as JPEG at quality 90. The same bytes feed imgString
                // as Base64 with line breaks (DEFAULT) and the file written below.
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                imgString = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                // The copy goes to the root of external storage, named after the current time in
                // milliseconds with a .jpg ending.
                File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

                FileOutputStream fo = null;
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // finally closes the stream when write throws before the close in the try. On
                    // success the stream is closed a second time, which has no further effect on a
                    // FileOutputStream.
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


                /*Set the convert thumnail image into bitmap image*/
                Util.uprofil_pic_bitmap = thumbnail;
                imgv.setImageBitmap(Util.uprofil_pic_bitmap);

                // The dialog is shown before its listeners are set. The listeners are set again on
                // every result and replace those from an earlier pick, because a view holds only
                // one click listener.
                confirmdialog.show();
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap replaces the shared bitmap with a copy turned 90 degrees and
                        // re-encodes imgString, so turns add up: four left taps bring the picture
                        // back to where it started.
                        Util.uprofil_pic_bitmap = rotateImage(Util.uprofil_pic_bitmap, -90);
                        imgv.setImageBitmap(Util.uprofil_pic_bitmap);
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        Util.uprofil_pic_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        imgString = Base64.encodeToString(bout.toByteArray(), Base64.DEFAULT);
                    }
                });
                rightrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.uprofil_pic_bitmap = rotateImage(Util.uprofil_pic_bitmap, 90);
                        imgv.setImageBitmap(Util.uprofil_pic_bitmap);
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        Util.uprofil_pic_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        imgString = Base64.encodeToString(bout.toByteArray(), Base64.DEFAULT);
                    }
                });
                /*set on click listener to the confirmimg*/
                confirmimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*set the convert thumnail iamge into bitmap image*/
                        Util.bitmapimg = Util.uprofil_pic_bitmap;
                        // Only confirm copies the picture into Util.bitmapimg. Cancel closes the
                        // dialog and leaves Util.bitmapimg as it was, while
                        // Util.uprofil_pic_bitmap and imgString still hold the picture that was
                        // turned down.
                        confirmdialog.dismiss();
                    }

                });
                /*set on click listener to the cancleimg*/
                cancelimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*cancle the conformdialog*/
                        confirmdialog.cancel();

                    }
                });

            } else if (requestCode == SELECT_FILE) {
                @SuppressWarnings("deprecation")
                String selectedImagePath = "";
                // The content URI is mapped to a file path through the media DATA column, because
                // the decode calls below take a path rather than a URI.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                CursorLoader cursorLoader = new CursorLoader(getApplicationContext(),
                        selectedImageUri, projection, null, null, null);
                // loadInBackground runs the query synchronously on the calling thread. Only the
                // first row is read, and the cursor is closed before any decoding starts.
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                selectedImagePath = cursor.getString(column_index);
                cursor.close();
                int width2_tmp, height2_tmp;

                /*decode image size (decode metadata only, not the whole image)*/
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedImagePath, options);

                // The sample size doubles while both halved sides stay at least 200 pixels. For a
                // 1600x1200 image, 800x600 and 400x300 pass and 200x150 fails, so scale ends at 4
                // and the decode is about 400x300. If the bounds decode fails, outWidth is -1,
                // -1/2 is 0, and the loop stops at scale 1.
                int scale = 1;
                width2_tmp = options.outWidth;
                height2_tmp = options.outHeight;
                while (true) {
                    if (width2_tmp / 2 < 200 || height2_tmp / 2 < 200) {
                        break;
                    }
                    width2_tmp /= 2;
                    height2_tmp /= 2;
                    scale *= 2;
                }

                /*decode with inSampleSize*/
                options.inSampleSize = scale;
                // inJustDecodeBounds must be turned off again, or the second decode would once
                // more return only the sizes and no bitmap.
                options.inJustDecodeBounds = false;

                /*Getting bitmap image again to bm*/
                Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, options);
                // A null bitmap means the file could not be decoded. The method returns before the
                // dialog is shown, leaving imgString and the Util bitmaps unchanged.
                if (bm == null) {
                    Toast.makeText(getApplicationContext(), "Unable to load the selected image", Toast.LENGTH_LONG).show();
                    return;
                }
                // From here on the gallery branch follows the camera branch, except that no copy
                // of the picture is written to storage.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                imgString = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                Util.uprofil_pic_bitmap = bm;
                imgv.setImageBitmap(Util.uprofil_pic_bitmap);
                confirmdialog.show();

                /*set on click listener to the leftrotate*/
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The picture is turned left by 90 degrees, shown, stored back in the
                        // shared field, and compressed into imgString so the string always matches
                        // the picture on screen.
                        Bitmap bmp1 = rotateImage(Util.uprofil_pic_bitmap, -90);
                        imgv.setImageBitmap(bmp1);
                        /*convert into bit map image*/
                        Util.uprofil_pic_bitmap = bmp1;

                        Drawable drawable = imgv.getDrawable();
                        BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);

                        Bitmap bt = Util.uprofil_pic_bitmap;

                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);

                        byte[] barr = bout.toByteArray();

                        imgString = Base64.encodeToString(barr, Base64.DEFAULT);

                    }
                });

                /*set on click listener to the leftrotate*/
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bitmap bmp1 = rotateImage(Util.uprofil_pic_bitmap, -90);
                        imgv.setImageBitmap(bmp1);
                        /*convert in to bitmap image*/
                        Util.uprofil_pic_bitmap = bmp1;

                        Drawable drawable = imgv.getDrawable();
                        BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);

                        Bitmap bt = Util.uprofil_pic_bitmap;

                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);

                        byte[] barr = bout.toByteArray();

                        imgString = Base64.encodeToString(barr, Base64.DEFAULT);

                    }
                });

                /*set on click listener to the rightrotate Image*/
                rightrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A right turn uses +90 degrees; rotateImage swaps the width and height
                        // for each quarter turn.
                        Bitmap bmp1 = rotateImage(Util.uprofil_pic_bitmap, 90);
                        imgv.setImageBitmap(bmp1);
                        Util.uprofil_pic_bitmap = bmp1;

                        Drawable drawable = imgv.getDrawable();
                        BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);

                        Bitmap bt = Util.uprofil_pic_bitmap;

                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);

                        byte[] barr = bout.toByteArray();

                        imgString = Base64.encodeToString(barr, Base64.DEFAULT);
                    }

                });

                /*set on click listener to the confirming image*/
                confirmimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*set bitmap on bitmapimg in Util.class*/
                        Util.bitmapimg = Util.uprofil_pic_bitmap;
                        confirmdialog.dismiss();
                    }
                });
                /*set on click listener to the canceling dialog*/
                cancelimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*cancel the confirmdialog*/
                        confirmdialog.cancel();

                    }
                });
            }
        }
    }
    /*to rotate image method */
    private Bitmap rotateImage(Bitmap src, float degree) {
        /*create a matrix object*/
        Matrix matrix = new Matrix();
        /*setup rotation degree*/
        matrix.postRotate(degree);
        /*return new bitmap rotated using matrix*/
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // createBitmap with the rotation matrix returns a new bitmap sized to the rotated bounds,
        // so a 400x300 source turned 90 degrees becomes 300x400. The true argument turns on
        // filtering to smooth the resampling.
        return bmp;
    }
    /*to load the first image into the tool bar backdrop*/
    private void loadBackdrop() {

        imageView = (ImageView) findViewById(R.id.backdrop);

            // Only the first cached image is used. A null or empty Util.arrayimagenew leaves the
            // backdrop as the layout defines it.
            if(Util.arrayimagenew!=null) {
                if (Util.arrayimagenew.size() > 0) {
                    imageView.setImageBitmap(Util.arrayimagenew.get(0));
                }
            }

        }
    /**
     * Blurs the bitmap with RenderScript's intrinsic Gaussian blur and returns null for null
     * input. Element.U8_4 means four 8-bit channels per pixel, so the bitmap must be ARGB_8888.
     * BLUR_RADIUS has to stay above 0 and no higher than 25, the range setRadius accepts. The
     * result is computed into the output allocation and copied into outputBitmap, and a new
     * RenderScript context is created on every call.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blur(final Bitmap image) {
        if (null == image) return null;
        final Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(this);
        final Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        final Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        return outputBitmap;
    }
}
