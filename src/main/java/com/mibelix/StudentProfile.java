/*
 * Shows and edits one student's profile inside the frame supplied by DynamicNavigationActivity.
 * onCreate inflates the layout and binds the views. If a connection is up, it starts
 * getStudentProfile, which fetches a JSON table over SOAP, copies every column into static Util
 * fields and fills the student section and four further sections. Tapping a tab or a section
 * header marks one of five selector views and scrolls to that section. The edit button, shared as
 * Util.viewprofile, unlocks the registered mobile and email, and a valid save runs
 * ChangeRegisteredDetails. The photo button opens the camera or the gallery, and onActivityResult
 * turns the result into a bitmap plus a Base64 JPEG in imgString, which the user can rotate and
 * confirm into Util.bitmapimg.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Most state lives in fields because the anonymous listeners and the two AsyncTask inner classes
 * read and write it across threads and callbacks. mobile1 and email1 carry the values a save
 * sends, imgString carries the latest encoded photo, and editStep drives the edit toggle.
 */
public class StudentProfile extends DynamicNavigationActivity {



    public static final String EXTRA_NAME = "cheese_name";
    /**
     * Photo preview dialog, built once in onCreate and shown again for every camera or gallery
     * result. imgv, confirmimg, cancelimg, uploadimgtxt and both rotate buttons come from this
     * dialog's layout, not from the activity's, so they must be looked up through confirmdialog.
     */
    Dialog confirmdialog;
    Button confirmimg, cancelimg;
    TextView uploadimgtxt;
    ImageView leftrotate, rightrotate;
    /**
     * Request codes passed to startActivityForResult. onActivityResult tells the camera result
     * from the gallery result only by these two values, so they must stay distinct.
     */
    final int REQUEST_CAMERA = 100;
    final int SELECT_FILE = 200;
    ImageView imgv;

    Integer StudentId;

    EditText name, namelast, mobile, email, division, class1, dob, gender;
    EditText namefather, namelastfather, mobilefather, emailfather, divisionfather, class1father, dobfather, genderfather;
    EditText namemother, namelastmother, mobilemother, emailmother, divisionmother, class1mother, dobmother, gendermother;
    EditText nameemergency, namelastemergency, mobileemergency, emailemergency, divisionemergency, class1emergency, dobemergency, genderemergency;
    EditText nameguardian, namelastguardian, mobileguardian, emailguardian, divisionguardian, class1guardian, dobguardian, genderguardian;
    /**
     * Five section markers. Every tab and header handler below leaves exactly one of them VISIBLE
     * and sets the other four to GONE, so the marker always shows which section was chosen last.
     */
    TextView selectorFC;
    TextView selectorAdd;
    TextView selectorEM;
    TextView selectorGR;
    TextView selectorER;

    /**
     * Tab buttons that mirror the five section headers. Each button and its matching header layout
     * run identical show-and-scroll steps, so a change to one handler has to be copied to its
     * twin.
     */
    ImageButton buttonFC, buttonAdd, buttonPhn, buttonEm, buttonGr;

    /**
     * Hint rows under each field. The edit toggle switches only mobilehint and emailhint; the
     * other rows keep whatever visibility the layout gives them.
     */
    LinearLayout namehint, mobilehint, divisionhint, class1hint, emailhint, dobhint, genderhint;
    LinearLayout namehintfather, mobilehintfather, divisionhintfather, class1hintfather, emailhintfather, dobhintfather, genderhintfather;
    LinearLayout namehintmother, mobilehintmother, divisionhintmother, class1hintmother, emailhintmother, dobhintmother, genderhintmother;
    LinearLayout namehintemergency, mobilehintemergency, divisionhintemergency, class1hintemergency, emailhintemergency, dobhintemergency, genderhintemergency;
    LinearLayout namehintguardian, mobilehintguardian, divisionhintguardian, class1hintguardian, emailhintguardian, dobhintguardian, genderhintguardian;

    /**
     * Scroll targets. Each tab handler scrolls sv to the top of one of these five layouts.
     */
    LinearLayout insideView;
    LinearLayout insideViewfather;
    LinearLayout insideViewemergency;
    LinearLayout insideViewmother;
    LinearLayout insideViewguardian;

    ImageView editpic;
    private AlertDialog al_dialog;

    LinearLayout studentlinear, fatherlinear, motherlinear, emergencylinear, guardianlinear;

    TextView schoolcodetext, schoolcodevalue, classstext, classsvalue, divisiontext, divisionvalue, studentdetailstext, details, fatherdetails, motherdetails, detailsguardian;
    ImageView fab, colaps, profilepic;
    TextView namestudent;
    CardView card1, card2, card3, card4, card5, card6, card7, card1last;

    ImageView imageView;

    /**
     * imgString holds the Base64 JPEG of the photo now in the preview and is rewritten on every
     * pick and every rotation. mobile1 and email1 are refreshed on each edit-button tap and read
     * by ChangeRegisteredDetails on its worker thread. registerd holds the acknowledgement parsed
     * from the save response.
     */
    String registerd, imgString, studentfirt, studentlast, studentmiddle, studentcode, studentdob, rollno, studentfoto, studentemail, mobile1, email1, registartiono;

    ScrollView sv;
    AlertDialog alt_Dialog;
    private DatePickerDialog fromDatePickerDialog;

    CheckInternet checkinternet;
    ConnectivityManager connectivitymanager;
    boolean connectivitystate;

    /**
     * Radius handed to ScriptIntrinsicBlur in blur(). The intrinsic accepts radii above 0 and up
     * to 25, so a value outside that range makes setRadius throw.
     */
    private static final float BLUR_RADIUS = 5f;

    AppBarLayout app;

    private int flag =0;

    /**
     * Starts at 2 so the first tap on the edit button unlocks the fields. Each successful unlock
     * or save adds one. A failed validation leaves the value odd, so the button stays in save mode
     * until the input passes.
     */
    int editStep = 2;

    private static final String SHOWCASE_ID = "simple example";


    /**
     * Builds the whole screen before any data arrives: it binds views, starts the profile fetch,
     * then attaches listeners. The fetch's onPostExecute is posted to this main thread, so it can
     * only run after onCreate returns, and by then every view it touches is already bound.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame is looked up after super.onCreate, so R.id.frame must already be in the window
        // at that point, or addView throws on null. This screen's layout is inflated with no
        // parent and then added into that frame.
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View activityView = layoutInflater.inflate(R.layout.studentprofile_new_new, null, false);

        frameLayout.addView(activityView);
        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        confirmdialog = new Dialog(this);
        confirmdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmdialog.setContentView(R.layout.confirmimgdialog);

        imgv = (ImageView) confirmdialog.findViewById(R.id.imagev);
        confirmimg = (Button) confirmdialog.findViewById(R.id.btnSubmit);
        cancelimg = (Button) confirmdialog.findViewById(R.id.btnCancel);
        uploadimgtxt = (TextView) confirmdialog.findViewById(R.id.uploadimgtv);
        leftrotate = (ImageView) confirmdialog.findViewById(R.id.rotateleft);
        rightrotate = (ImageView) confirmdialog.findViewById(R.id.rotateright);
        rightrotate = (ImageView) confirmdialog.findViewById(R.id.rotateright);


        selectorFC = (TextView) findViewById(R.id.selectorFC);
        selectorAdd = (TextView) findViewById(R.id.selectorAdd);
        selectorEM = (TextView) findViewById(R.id.selectorEM);
        selectorGR = (TextView) findViewById(R.id.selectorGR);
        selectorER = (TextView) findViewById(R.id.selectorER);

        studentlinear = (LinearLayout) findViewById(R.id.studentlinear);

        fatherlinear = (LinearLayout) findViewById(R.id.fatherlinear);
        motherlinear = (LinearLayout) findViewById(R.id.motherlinear);

        emergencylinear = (LinearLayout) findViewById(R.id.emergencylinear);
        guardianlinear = (LinearLayout) findViewById(R.id.guardianlinear);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        final TextView toolbartext = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbartext.setText("Profile");
        toolbartext.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
        StudentId = Util.StudentId;
        fab = (ImageView) findViewById(R.id.editprofile);

        // Publishing the edit button as Util.viewprofile lets every handler reach it through Util.
        // All the section listeners and the edit toggle below use that field rather than fab, so
        // both names refer to the same view.
        Util.viewprofile = fab;

        editpic = (ImageView) findViewById(R.id.editpic);

        buttonFC = (ImageButton) findViewById(R.id.family_contact);
        buttonPhn = (ImageButton) findViewById(R.id.phone);
        buttonAdd = (ImageButton) findViewById(R.id.homeaddress);
        buttonEm = (ImageButton) findViewById(R.id.emergency);
        buttonGr = (ImageButton) findViewById(R.id.emergency1);

        getIntent().getStringExtra(EXTRA_NAME);

        loadBackdrop();

        schoolcodetext = (TextView) findViewById(R.id.stuidtitle);
        schoolcodevalue = (TextView) findViewById(R.id.website);
        classstext = (TextView) findViewById(R.id.classtitle);
        classsvalue = (TextView) findViewById(R.id.classname);

        divisiontext = (TextView) findViewById(R.id.divisiontitle);
        divisionvalue = (TextView) findViewById(R.id.divisionname);
        namestudent = (TextView) findViewById(R.id.name);

        Typeface ty = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");

        schoolcodetext.setTypeface(ty);
        schoolcodevalue.setTypeface(ty);
        classstext.setTypeface(ty);
        classsvalue.setTypeface(ty);
        divisiontext.setTypeface(ty);
        divisionvalue.setTypeface(ty);

        Typeface ty1 = Typeface.createFromAsset(getAssets(), "Signika-Regular.ttf");

        namestudent.setTypeface(ty1);
        namestudent.setText(Util.name);

        // Shows the first class name and the first division name from Util's lists. An empty list
        // makes get(0) throw IndexOutOfBoundsException, and onCreate stops here.
        classsvalue.setText(Util.arrClassName.get(0));
        divisionvalue.setText(Util.arrDivisionName.get(0));



        // On API 21 and later the status bar takes R.color.sttab. setStatusBarColor only shows
        // when the system-bar-background flag is set and the translucent-status flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.sttab));
        }

        // permitAll turns off StrictMode checks for the main thread. As a result, disk work done
        // there, such as the camera file write and the cursor query in onActivityResult, is not
        // flagged.
        StrictMode.ThreadPolicy st = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(st);

        //get connectivity manager
        checkinternet = new CheckInternet(getApplicationContext());
        connectivitymanager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        //get Alert dialog box
        alt_Dialog = new AlertDialog.Builder(this).create();

        // One error dialog serves the whole activity. onCreate uses it for the offline case and
        // getStudentProfile uses it for a failed load, each time replacing the message before
        // show(). A touch outside the dialog doesn't close it; only OK does.
        alt_Dialog.setCanceledOnTouchOutside(false);
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alt_Dialog.dismiss();
            }
        });

        sv = (ScrollView) findViewById(R.id.scrollView1);

        insideView = (LinearLayout) findViewById(R.id.dialog);

        insideViewfather = (LinearLayout) findViewById(R.id.dialogfather);
        insideViewmother = (LinearLayout) findViewById(R.id.dialogmother);
        insideViewemergency = (LinearLayout) findViewById(R.id.dialogemergency);
        insideViewguardian = (LinearLayout) findViewById(R.id.dialogguardian);



        // Before the first layout pass, getTop() returns 0, so this pair only keeps the scroll at
        // the top. The tab handlers repeat the same pair once layout has run. scrollTo jumps at
        // once, and smoothScrollTo then animates toward the same target.
        sv.scrollTo(0, insideView.getTop());
        sv.smoothScrollTo(0, insideView.getTop());

        name = (EditText) findViewById(R.id.name1);
        namelast = (EditText) findViewById(R.id.name1last);
        mobile = (EditText) findViewById(R.id.mobile);
        email = (EditText) findViewById(R.id.email);
        division = (EditText) findViewById(R.id.division);
        class1 = (EditText) findViewById(R.id.class1);
        dob = (EditText) findViewById(R.id.dob);
        gender = (EditText) findViewById(R.id.gender);

        namehint = (LinearLayout) findViewById(R.id.namehint);
        mobilehint = (LinearLayout) findViewById(R.id.mobilehint);
        emailhint = (LinearLayout) findViewById(R.id.emailhint);
        divisionhint = (LinearLayout) findViewById(R.id.divisionhint);
        class1hint = (LinearLayout) findViewById(R.id.class1hint);
        dobhint = (LinearLayout) findViewById(R.id.dobhint);
        genderhint = (LinearLayout) findViewById(R.id.genderhint);

        namefather = (EditText) findViewById(R.id.name1father);
        namelastfather = (EditText) findViewById(R.id.name1lastfather);
        mobilefather = (EditText) findViewById(R.id.mobilefather);
        emailfather = (EditText) findViewById(R.id.emailfather);
        divisionfather = (EditText) findViewById(R.id.divisionfather);
        class1father = (EditText) findViewById(R.id.class1father);
        dobfather = (EditText) findViewById(R.id.dobfather);
        genderfather = (EditText) findViewById(R.id.genderfather);

        namehintfather = (LinearLayout) findViewById(R.id.namehintfather);
        mobilehintfather = (LinearLayout) findViewById(R.id.mobilehintfather);
        emailhintfather = (LinearLayout) findViewById(R.id.emailhintfather);
        divisionhintfather = (LinearLayout) findViewById(R.id.divisionhintfather);
        class1hintfather = (LinearLayout) findViewById(R.id.class1hintfather);
        dobhintfather = (LinearLayout) findViewById(R.id.dobhintfather);
        genderhintfather = (LinearLayout) findViewById(R.id.genderhintfather);


        namemother = (EditText) findViewById(R.id.name1mother);
        namelastmother = (EditText) findViewById(R.id.name1lastmother);
        mobilemother = (EditText) findViewById(R.id.mobilemother);
        emailmother = (EditText) findViewById(R.id.emailmother);
        divisionmother = (EditText) findViewById(R.id.divisionmother);
        class1mother = (EditText) findViewById(R.id.class1mother);
        dobmother = (EditText) findViewById(R.id.dobmother);
        gendermother = (EditText) findViewById(R.id.gendermother);

        namehintmother = (LinearLayout) findViewById(R.id.namehintmother);
        mobilehintmother = (LinearLayout) findViewById(R.id.mobilehintmother);
        emailhintmother = (LinearLayout) findViewById(R.id.emailhintmother);
        divisionhintmother = (LinearLayout) findViewById(R.id.divisionhintmother);
        class1hintmother = (LinearLayout) findViewById(R.id.class1hintmother);
        dobhintmother = (LinearLayout) findViewById(R.id.dobhintmother);
        genderhintmother = (LinearLayout) findViewById(R.id.genderhintmother);


        nameemergency = (EditText) findViewById(R.id.name1emergency);
        namelastemergency = (EditText) findViewById(R.id.name1lastemergency);
        mobileemergency = (EditText) findViewById(R.id.mobileemergency);
        emailemergency = (EditText) findViewById(R.id.emailemergency);
        divisionemergency = (EditText) findViewById(R.id.divisionemergency);
        class1emergency = (EditText) findViewById(R.id.class1emergency);
        dobemergency = (EditText) findViewById(R.id.dobemergency);
        genderemergency = (EditText) findViewById(R.id.genderemergency);

        namehintemergency = (LinearLayout) findViewById(R.id.namehintemergency);
        mobilehintemergency = (LinearLayout) findViewById(R.id.mobilehintemergency);
        emailhintemergency = (LinearLayout) findViewById(R.id.emailhintemergency);
        divisionhintemergency = (LinearLayout) findViewById(R.id.divisionhintemergency);
        class1hintemergency = (LinearLayout) findViewById(R.id.class1hintemergency);
        dobhintemergency = (LinearLayout) findViewById(R.id.dobhintemergency);
        genderhintemergency = (LinearLayout) findViewById(R.id.genderhintemergency);

        nameguardian = (EditText) findViewById(R.id.name1guardian);
        namelastguardian = (EditText) findViewById(R.id.name1lastguardian);
        mobileguardian = (EditText) findViewById(R.id.mobileguardian);
        emailguardian = (EditText) findViewById(R.id.emailguardian);
        divisionguardian = (EditText) findViewById(R.id.divisionguardian);
        class1guardian = (EditText) findViewById(R.id.class1guardian);
        dobguardian = (EditText) findViewById(R.id.dobguardian);
        genderguardian = (EditText) findViewById(R.id.genderguardian);

        namehintguardian = (LinearLayout) findViewById(R.id.namehintguardian);
        mobilehintguardian = (LinearLayout) findViewById(R.id.mobilehintguardian);
        emailhintguardian = (LinearLayout) findViewById(R.id.emailhintguardian);
        divisionhintguardian = (LinearLayout) findViewById(R.id.divisionhintguardian);
        class1hintguardian = (LinearLayout) findViewById(R.id.class1hintguardian);
        dobhintguardian = (LinearLayout) findViewById(R.id.dobhintguardian);
        genderhintguardian = (LinearLayout) findViewById(R.id.genderhintguardian);

        // Connectivity is checked only once, here. If it is up, the profile fetch starts; if not,
        // only the error dialog appears and the fields keep the layout's own content.
        // isFinishing() guards show() so the dialog isn't attached to an activity that is already
        // closing.
        connectivitystate = checkinternet.isConnected(connectivitymanager);

        if (connectivitystate) {
            new getStudentProfile().execute();

        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            if (!isFinishing())
                alt_Dialog.show();
        }

        // The student tab resets the edit button to the editwicon background, shows it, marks
        // selectorFC and scrolls to insideView. The student section is the only one where the edit
        // button becomes visible.
        buttonFC.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Util.viewprofile.setBackgroundResource(R.drawable.editwicon);
                Util.viewprofile.setVisibility(View.VISIBLE);
                selectorFC.setVisibility(View.VISIBLE);
                selectorAdd.setVisibility(View.GONE);
                selectorEM.setVisibility(View.GONE);
                selectorGR.setVisibility(View.GONE);
                selectorER.setVisibility(View.GONE);

                sv.scrollTo(0, insideView.getTop());
                sv.smoothScrollTo(0, insideView.getTop());


            }
        });

        // Same steps as buttonFC, for taps on the student header itself.
        studentlinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Util.viewprofile.setBackgroundResource(R.drawable.editwicon);
                Util.viewprofile.setVisibility(View.VISIBLE);
                selectorFC.setVisibility(View.VISIBLE);
                selectorAdd.setVisibility(View.GONE);
                selectorEM.setVisibility(View.GONE);
                selectorGR.setVisibility(View.GONE);
                selectorER.setVisibility(View.GONE);

                sv.scrollTo(0, insideView.getTop());
                sv.smoothScrollTo(0, insideView.getTop());


            }
        });

        // Father tab: it hides the edit button, marks selectorAdd and scrolls to insideViewfather.
        // While another section is in view, the toggle, which only acts on the student's mobile
        // and email, stays hidden.
        buttonPhn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.viewprofile.setVisibility(View.GONE);
                selectorFC.setVisibility(View.GONE);
                selectorAdd.setVisibility(View.VISIBLE);
                selectorEM.setVisibility(View.GONE);
                selectorGR.setVisibility(View.GONE);
                selectorER.setVisibility(View.GONE);


                sv.scrollTo(0, insideViewfather.getTop());
                sv.smoothScrollTo(0, insideViewfather.getTop());


            }
        });


        // Same steps as buttonPhn, for taps on the father header.
        fatherlinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.viewprofile.setVisibility(View.GONE);
                selectorFC.setVisibility(View.GONE);
                selectorAdd.setVisibility(View.VISIBLE);
                selectorEM.setVisibility(View.GONE);
                selectorGR.setVisibility(View.GONE);
                selectorER.setVisibility(View.GONE);


                sv.scrollTo(0, insideViewfather.getTop());
                sv.smoothScrollTo(0, insideViewfather.getTop());


            }
        });

        // Mother tab: edit button hidden, selectorEM marked, scroll to insideViewmother. The
        // selector names don't follow the section order (selectorAdd is the father's marker,
        // selectorEM the mother's), so check each pairing before reordering tabs.
        buttonAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.viewprofile.setVisibility(View.GONE);
                selectorFC.setVisibility(View.GONE);
                selectorAdd.setVisibility(View.GONE);
                selectorEM.setVisibility(View.VISIBLE);
                selectorGR.setVisibility(View.GONE);
                selectorER.setVisibility(View.GONE);


                sv.scrollTo(0, insideViewmother.getTop());
                sv.smoothScrollTo(0, insideViewmother.getTop());


            }
        });

        // Same steps as buttonAdd, for taps on the mother header.
        motherlinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.viewprofile.setVisibility(View.GONE);
                selectorFC.setVisibility(View.GONE);
                selectorAdd.setVisibility(View.GONE);
                selectorEM.setVisibility(View.VISIBLE);
                selectorGR.setVisibility(View.GONE);
                selectorER.setVisibility(View.GONE);


                sv.scrollTo(0, insideViewmother.getTop());
                sv.smoothScrollTo(0, insideViewmother.getTop());


            }
        });

        // buttonEm and emergencylinear both mark selectorGR and scroll to insideViewemergency,
        // with the edit button hidden.
        buttonEm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.viewprofile.setVisibility(View.GONE);
                selectorFC.setVisibility(View.GONE);
                selectorAdd.setVisibility(View.GONE);
                selectorEM.setVisibility(View.GONE);
                selectorGR.setVisibility(View.VISIBLE);
                selectorER.setVisibility(View.GONE);


                sv.scrollTo(0, insideViewemergency.getTop());
                sv.smoothScrollTo(0, insideViewemergency.getTop());


            }
        });
        emergencylinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.viewprofile.setVisibility(View.GONE);
                selectorFC.setVisibility(View.GONE);
                selectorAdd.setVisibility(View.GONE);
                selectorEM.setVisibility(View.GONE);
                selectorGR.setVisibility(View.VISIBLE);
                selectorER.setVisibility(View.GONE);


                sv.scrollTo(0, insideViewemergency.getTop());
                sv.smoothScrollTo(0, insideViewemergency.getTop());


            }
        });

        // buttonGr and guardianlinear both mark selectorER and scroll to insideViewguardian, the
        // last of the five targets.
        buttonGr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.viewprofile.setVisibility(View.GONE);
                selectorFC.setVisibility(View.GONE);
                selectorAdd.setVisibility(View.GONE);
                selectorEM.setVisibility(View.GONE);
                selectorGR.setVisibility(View.GONE);
                selectorER.setVisibility(View.VISIBLE);


                sv.scrollTo(0, insideViewguardian.getTop());
                sv.smoothScrollTo(0, insideViewguardian.getTop());


            }
        });


        guardianlinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.viewprofile.setVisibility(View.GONE);
                selectorFC.setVisibility(View.GONE);
                selectorAdd.setVisibility(View.GONE);
                selectorEM.setVisibility(View.GONE);
                selectorGR.setVisibility(View.GONE);
                selectorER.setVisibility(View.VISIBLE);


                sv.scrollTo(0, insideViewguardian.getTop());
                sv.smoothScrollTo(0, insideViewguardian.getTop());


            }
        });


        // The edit toggle. The current mobile and email text is read into mobile1 and email1 on
        // every tap, before the branch, because ChangeRegisteredDetails later reads those fields,
        // not the EditTexts, from its worker thread.
        Util.viewprofile.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {


                mobile1 = mobile.getText().toString();
                email1 = email.getText().toString();

                // even step: enable editing; odd step: validate and save
                if (editStep % 2 == 0) {
                    mobile.setEnabled(true);
                    email.setEnabled(true);
                    Util.viewprofile.setBackgroundResource(R.drawable.checkbox_marked_circle);
                    editStep++;
                    mobilehint.setVisibility(View.VISIBLE);
                    emailhint.setVisibility(View.VISIBLE);


                } else {
                    // Both fields must be non-empty before the format checks run. Email is checked
                    // first, so when both are malformed only the email error shows; the phone is
                    // checked on a later tap, once the email passes.
                    if (mobile1.length() != 0 && email1.length() != 0) {


                        if (!isValidEmail(email1.toString().trim())) {
                            email.setError("Enter Valid Email Id.");
                        } else if (!isValidPone(mobile1.toString().trim())) {
                            mobile.setError("Enter Valid Mobile Number");
                        } else {

                            // On success the fields are locked again before the request starts,
                            // and editStep returns to even so the next tap unlocks. The request is
                            // sent without waiting for the server, so the fields keep showing the
                            // new values even if the update then fails.
                            Util.viewprofile.setBackgroundResource(R.drawable.editwicon);
                            mobile.setEnabled(false);
                            email.setEnabled(false);
                            mobilehint.setVisibility(View.GONE);
                            emailhint.setVisibility(View.GONE);


                            editStep++;
                            // The new task reads mobile1 and email1 only when doInBackground runs.
                            // They already hold the validated text, because they were assigned at
                            // the top of this onClick.
                            new ChangeRegisteredDetails().execute();


                        }
                    } else {
                        // Each empty field gets its own error, so an empty pair shows two errors.
                        // editStep stays odd, so the button remains in save mode.
                        if (email1.length() == 0) {

                            email.setError("Enter Valid Email Id");
                        }

                        if (mobile1.length() == 0) {

                            mobile.setError("Enter valid Mobile Number");
                        }


                    }
                }
            }


            private boolean isValidEmail(String cin) {
                String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                Pattern pattern = Pattern.compile(EMAIL_PATTERN);
                Matcher matcher = pattern.matcher(cin);
                return matcher.matches();
            }

            // Accepts ten digits starting with 6, 7, 8 or 9. They may be preceded by a single 0,
            // or by 91 with an optional '+' or up to two zeros before it and an optional hyphen
            // after it. '9876543210', '09876543210' and '+91 - 9876543210' pass. '+91 9876543210'
            // fails, because spaces are allowed only around the hyphen, and '5876543210' fails on
            // its first digit.
            private boolean isValidPone(String phone1) {
                final String MOBILE_PATTERN = "^(?:(?:\\+|0{0,2})91(\\s*[\\-]\\s*)?|[0]?)?[6789]\\d{9}$";
                Pattern pattern = Pattern.compile(MOBILE_PATTERN);
                Matcher matcher = pattern.matcher(phone1);
                return matcher.matches();
            }
        });


        // Opens on today's date. Any picked date later than one second ago is rejected: a toast
        // shows and the picker reopens. Calendar.getInstance() keeps the current time of day, so
        // picking today also lands in the rejected branch; any earlier day is written to dob as
        // two-digit day, short month name and four-digit year.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                long dateInMillis = System.currentTimeMillis() - 1000;
                Calendar newDate2 = Calendar.getInstance();
                newDate2.set(year, monthOfYear, dayOfMonth);
                if (newDate2.getTimeInMillis() > dateInMillis) {


                    // Before rejecting, dob is reset from studentdob. Its text before the first
                    // space is parsed with the Date(String) constructor and reformatted in the
                    // same day-month-year style. Text that Date can't parse throws
                    // IllegalArgumentException.
                    if (!studentdob.equalsIgnoreCase("")) {
                        String dateEntered[] = studentdob.split(" ");
                        Log.v("DateOfBirthService", String.valueOf(dateEntered[0]));
                        Date date1 = new Date(dateEntered[0]);
                        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                        String dateOfBirth = formatter.format(date1);
                        Log.v("DateOfBirth", String.valueOf(dateOfBirth));
                        dob.setText(String.valueOf(dateOfBirth));
                    }


                    Toast.makeText(getApplicationContext(),
                            "Invalid birth date, please try again", Toast.LENGTH_LONG).show();
                    fromDatePickerDialog.show();
                } else {
                    SimpleDateFormat outputDateStr = new SimpleDateFormat("dd MMM yyyy");
                    Calendar newDate1 = Calendar.getInstance();
                    newDate1.set(year, monthOfYear, dayOfMonth);
                    dob.setText(outputDateStr.format(newDate1.getTime()));
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar
                .get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


        // Choices are matched by their label text, so renaming an entry in items without changing
        // the matching equals check leaves that choice doing nothing. The camera intent sets no
        // output URI, so its result carries only the small bitmap in the 'data' extra. The gallery
        // pick goes through a chooser over external images.
        editpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {"Take Photo", "Choose from Library",
                        "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(StudentProfile.this);
                builder.setTitle("Add Photo!");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        if (items[item].equals("Take Photo")) {

                            Intent intent = new Intent(
                                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, REQUEST_CAMERA);

                        } else if (items[item].equals("Choose from Library")) {

                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(
                                    Intent.createChooser(intent, "Select File"),
                                    SELECT_FILE);

                        } else if (items[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });

    }



    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * super is not called, so Back never closes the screen by itself; it opens an exit dialog
     * instead. OK ends the whole process with System.exit(0) rather than finishing activities, and
     * Cancel only closes the dialog. The dialog and its listeners are built anew on each Back
     * press.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.exit_app);
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog1.show();
        // The exit layout's title view is reused, with its text replaced here.
        TextView oldpassword = (TextView) dialog1.findViewById(R.id.txtOldPasswordtitle);
        oldpassword.setText("Exit Application ");

        Button okButton = (Button) dialog1.findViewById(R.id.btnOK);
        Button cButton = (Button) dialog1.findViewById(R.id.btnCancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });

        cButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.cancel();
            }
        });



    }





    /**
     * Any result other than RESULT_OK, such as backing out of the camera, is ignored. Both
     * branches end the same way: the bitmap goes into Util.uprofil_pic_bitmap and the preview,
     * imgString gets its Base64 JPEG, and the dialog's rotate, confirm and cancel buttons get
     * fresh listeners that replace those from the previous result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera's 'data' extra is compressed to JPEG at quality 90 and Base64-encoded
                // with DEFAULT flags, which wrap the output with line breaks every 76 characters.
                final Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                byte[] byteFormat = bytes.toByteArray();
                long lengthbmp = byteFormat.length;
                Log.v("LengthofImage", String.valueOf(lengthbmp));
                imgString = Base64.encodeToString(byteFormat, Base64.DEFAULT);

                // The same JPEG bytes are also written to a new file in the external storage root,
                // named by the current time in milliseconds. A failure there is only printed, and
                // the preview still opens. The finally block closes the stream if write threw
                // before the close inside the try.
                File destination = new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + ".jpg");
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
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The working bitmap lives in Util.uprofil_pic_bitmap, so each rotation builds on
                // the one before: two left taps turn the photo 180 degrees, and a left tap
                // followed by a right tap returns it to upright.
                Util.uprofil_pic_bitmap = thumbnail;
                imgv.setImageBitmap(Util.uprofil_pic_bitmap);
                confirmdialog.show();
                // Each rotation re-encodes imgString from the new bitmap, so the Base64 text
                // always matches what the preview shows. Each re-encode is another quality-90 JPEG
                // pass over the decoded pixels.
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Util.uprofil_pic_bitmap = rotateImage(Util.uprofil_pic_bitmap, -90);
                        imgv.setImageBitmap(Util.uprofil_pic_bitmap);
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        Util.uprofil_pic_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        imgString = Base64.encodeToString(bout.toByteArray(), Base64.DEFAULT);
                    }
                });
                rightrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Util.uprofil_pic_bitmap = rotateImage(Util.uprofil_pic_bitmap, 90);
                        imgv.setImageBitmap(Util.uprofil_pic_bitmap);
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        Util.uprofil_pic_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        imgString = Base64.encodeToString(bout.toByteArray(), Base64.DEFAULT);
                    }
                });
                // Confirm publishes the current, possibly rotated bitmap as Util.bitmapimg. Cancel
                // leaves Util.bitmapimg as it was, though imgString and Util.uprofil_pic_bitmap
                // still hold the picked photo.
                confirmimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Util.bitmapimg = Util.uprofil_pic_bitmap;
                        confirmdialog.dismiss();
                    }
                });
                cancelimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmdialog.cancel();
                    }
                });

            } else if (requestCode == SELECT_FILE) {
                // The picked content URI is resolved to a file path through the DATA column.
                // loadInBackground is called directly, so the query runs synchronously on the main
                // thread. If the cursor has no rows, moveToFirst returns false and getString then
                // throws.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                CursorLoader cursorLoader = new CursorLoader(getApplicationContext(), selectedImageUri, projection, null, null,
                        null);
                Cursor cursor = cursorLoader.loadInBackground();
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                String selectedImagePath = cursor.getString(column_index);
                cursor.close();
                // First decode pass: only the image's width and height are read into the options,
                // and no pixels are allocated.
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(selectedImagePath, o);

                // Both sides are halved while both halves stay at 200 or more, and scale doubles
                // each time, so a shorter side that started at 200 or more ends between 200 and
                // 399. A 1000x800 image goes to 500x400, then 250x200, and stops because 125 is
                // under 200, giving scale 4. Images under 400 on either side keep scale 1.
                final int REQUIRED_SIZE = 200;

                int width_tmp = o.outWidth, height_tmp = o.outHeight;
                int scale = 1;
                while (true) {
                    if (width_tmp / 2 < REQUIRED_SIZE
                            || height_tmp / 2 < REQUIRED_SIZE) {
                        break;
                    }
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale *= 2;
                }

                o.inSampleSize = scale;
                o.inJustDecodeBounds = false;
                // The bitmap below is decoded with these options at the computed sample size. A
                // 4000x3000 image decodes at scale 8 to about 500x375.
                Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, o);
                // decodeFile returns null for a missing or undecodable file. The toast then takes
                // the place of the preview, and the dialog's listeners are left as they were.
                if (bm == null) {
                    Toast.makeText(getApplicationContext(), "Unable to load the selected image", Toast.LENGTH_LONG).show();
                    return;
                }
                // From here on the flow matches the camera branch, except that no file is written.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                byte[] byteFormat = bytes.toByteArray();
                long lengthbmp = byteFormat.length;
                Log.v("LengthofImage", String.valueOf(lengthbmp));
                imgString = Base64.encodeToString(byteFormat, Base64.DEFAULT);
                Util.uprofil_pic_bitmap = bm;
                imgv.setImageBitmap(Util.uprofil_pic_bitmap);
                confirmdialog.show();

                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // rotate image
                        Bitmap b = rotateImage(Util.uprofil_pic_bitmap, -90);
                        // show image
                        imgv.setImageBitmap(b);
                        Util.uprofil_pic_bitmap = b;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable bitDrawable = ((BitmapDrawable) d);
                        Bitmap bt = Util.uprofil_pic_bitmap;
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] barr = bout.toByteArray();
                        imgString = Base64.encodeToString(barr, Base64.DEFAULT);


                    }
                });
                leftrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // rotate image
                        Bitmap b = rotateImage(Util.uprofil_pic_bitmap, -90);
                        // show image
                        imgv.setImageBitmap(b);
                        Util.uprofil_pic_bitmap = b;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable bitDrawable = ((BitmapDrawable) d);
                        Bitmap bt = Util.uprofil_pic_bitmap;
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] barr = bout.toByteArray();
                        imgString = Base64.encodeToString(barr, Base64.DEFAULT);

                    }
                });
                // Rotates 90 degrees the other way from the left handler and re-encodes imgString
                // in the same way.
                rightrotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // rotate image
                        Bitmap b = rotateImage(Util.uprofil_pic_bitmap, 90);
                        // show image
                        imgv.setImageBitmap(b);
                        Util.uprofil_pic_bitmap = b;
                        Drawable d = imgv.getDrawable();
                        BitmapDrawable bitDrawable = ((BitmapDrawable) d);
                        Bitmap bt = Util.uprofil_pic_bitmap;
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bt.compress(Bitmap.CompressFormat.JPEG, 90, bout);
                        byte[] barr = bout.toByteArray();
                        imgString = Base64.encodeToString(barr, Base64.DEFAULT);

                    }
                });
                confirmimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Util.bitmapimg = Util.uprofil_pic_bitmap;
                        confirmdialog.dismiss();
                    }
                });
                cancelimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmdialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * Builds a bitmap from src drawn through the rotation matrix. At ±90 degrees width and height
     * swap, so a 200x150 source becomes 150x200. Filtering is on, which smooths pixels at angles
     * that aren't multiples of 90. src must not be null.
     */
    private Bitmap rotateImage(Bitmap src, float degree) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so 'rIVER' becomes 'River'. An
     * empty string comes back unchanged, where substring(0, 1) alone would throw; a null input
     * throws NullPointerException.
     */
    private String capitalizeName(String s) {
        return s.isEmpty() ? s : s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /**
     * Shows the first bitmap of Util.arrayimagenew as the backdrop. The loop breaks after index 0,
     * so later entries are not used. A null or empty list leaves the layout's own image in place.
     */
    private void loadBackdrop() {
        imageView = (ImageView) findViewById(R.id.backdrop);

        if (Util.arrayimagenew != null){

        for(int i = 0; i < Util.arrayimagenew.size(); i++){



                imageView.setImageBitmap(Util.arrayimagenew.get(i));

            break;

        }

    }}


    /**
     * Blurs with RenderScript's Gaussian intrinsic at BLUR_RADIUS. The source goes in through
     * tmpIn, and the result is copied back into outputBitmap, which Bitmap.createBitmap(image)
     * sizes to match. Element.U8_4 means four 8-bit channels per pixel, as in ARGB_8888. A null
     * image returns null before any RenderScript context is created.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blur(Bitmap image) {
        if (null == image) return null;

        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        //Intrinsic Gausian blur filter
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);

        return outputBitmap;
    }

    /**
     * Sends the validated mobile and email to the server and reports the outcome. doInBackground
     * leaves the raw result string in JsonRes, and onPostExecute parses it on the main thread,
     * where toasts may be shown. An AsyncTask runs only once, so each save needs a new instance,
     * which the edit toggle creates.
     */
    private class ChangeRegisteredDetails extends AsyncTask<Void, Void, Void> {

        private String SOAP_ACTION = APIController.SOAPAction_For_ChangeRegisteredDetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_ChangeRegisteredDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

        private SoapObject soap = null;

        private Object response = null;
        String JsonRes;
        /**
         * The progress dialog is built when the task object is constructed. That happens inside
         * the click handler on the main thread, which a dialog needs.
         */
        private ProgressDialog pd = new ProgressDialog(StudentProfile.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("Loading Data, Please Wait...");
            pd.show();
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Property names must match the server operation's parameter names exactly, and they
            // are case-sensitive. Util.strUserID must hold a decimal integer: it is parsed here,
            // before the try, so any other text throws NumberFormatException out of
            // doInBackground.
            SoapObject request1 = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            request1.addProperty("MobileIMEI", Util.SchoolID);
            request1.addProperty("PassKey", Util.PassKey);
            request1.addProperty("UserID", Integer.valueOf(Util.strUserID));
            request1.addProperty("RegEmail", email1);
            request1.addProperty("RegContact", mobile1);

            Log.v("ChangeRegisteredDetails", request1.toString());

            // The envelope is SOAP 1.1 with ksoap2's dotNet flag set, the same settings
            // getStudentProfile uses for its request.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request1);


            HttpTransportSE httptransport = new HttpTransportSE(
                    SOAP_ADDRESS);

            try {
                // The first property of the response body is taken as the JSON string. If bodyIn
                // holds a SoapFault, the cast throws ClassCastException, which is handled by the
                // generic Exception branch.
                httptransport.call(SOAP_ACTION, envelope);

                    soap = (SoapObject) envelope.bodyIn;

                    JsonRes = soap.getProperty(0).toString();


                    Log.v("RespChangeRegDetails", soap.toString());


            } catch(NullPointerException e){
                // Every failure path sets JsonRes to "", so onPostExecute sees a single value for
                // all failures; the specific exception only reaches the log.
                response = e.toString();
                JsonRes = "";
                Log.v("NullPointerException", response.toString());
            }catch(StackOverflowError e){
                // StackOverflowError is an Error, not an Exception, so it needs its own catch to
                // get the same handling.
                response = e.toString();
                JsonRes = "";
                Log.v("SocketTimeoutException", response.toString());
            }catch(Exception e){
                response = e.toString();
                JsonRes = "";
                Log.v("Exception::", response.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The progress dialog is dismissed before parsing, so it goes away even when parsing
            // throws.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            try {


                // A failed call leaves JsonRes as "", which passes both checks. new JSONObject("")
                // then throws JSONException and registerd stays null, so the equalsIgnoreCase
                // below throws and the outer catch logs it.
                if (JsonRes.equals("")) {
                    Toast.makeText(getApplicationContext(), "Unable to update details, please try again", Toast.LENGTH_LONG).show();
                }
                if ((!JsonRes.equals(" "))&&(!JsonRes.equals("anyType{}"))) {

                    // Reset before each parse, so an old acknowledgement can't carry over into
                    // this response.
                    registerd = null;
                    try {
                        JSONObject jsonResponse = new JSONObject(JsonRes);

                        JSONArray ChangeRegisteredDetails = jsonResponse.getJSONArray("Table");

                        // If the Table array has several rows, the last row's ack is the one kept.
                        for (int count = 0; count < ChangeRegisteredDetails.length(); count++) {

                            JSONObject objJson = ChangeRegisteredDetails.getJSONObject(count);

                            registerd = objJson.getString("ack");

                        }

                        // With an empty Table array, registerd is still null, so this log call
                        // throws NullPointerException. The inner catch only takes JSONException,
                        // so the success check is skipped and the outer catch logs it.
                        Log.v("registerd::", registerd.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only this acknowledgement shows a success message.
                    if (registerd.equalsIgnoreCase("REGISTERED_DETAILS_UPDATED")) {

                        Toast.makeText(getApplicationContext(), "Profile Details Updated !!", Toast.LENGTH_LONG).show();

                    }


                }


            } catch (Exception e) {


                Log.v("Exception::", e.toString());
            }


        }

    }


    /**
     * Loads the whole profile once per screen creation. doInBackground leaves the result string in
     * JsonRes, and onPostExecute parses the 'Table' array into static Util fields and fills every
     * section from them. Because those fields are static, the values outlive this activity.
     */
    private class getStudentProfile extends AsyncTask<Void, Void, Void> {
        String SOAP_ACTION = APIController.SOAPAction_For_GetStudentProfile;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetStudentProfile;
        String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        Object response = null;
        String JsonRes;
        SoapObject response2 =null;
        /**
         * Built with the task in onCreate, on the main thread, and shown in onPreExecute before
         * the request goes out.
         */
        ProgressDialog pd = new ProgressDialog(StudentProfile.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading data,Please wait..");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request1 = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);


            new PropertyInfo();

            // Property names are case-sensitive: this request sends UserId, while the save request
            // sends UserID. Util.strUserID is parsed outside the try here as well, so non-numeric
            // text throws out of doInBackground.
            request1.addProperty("UserId", Integer.valueOf(Util.strUserID));



            Log.v("requestspinnerProgressDailog ", request1.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request1);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try
            {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject)envelope.bodyIn;
                // Property 0 of the body is the JSON string parsed in onPostExecute.
                JsonRes = response2.getProperty(0).toString();

                Log.v("StudResp", response2.getProperty(0).toString());

            }
            catch (ClassCastException e)
            {
                // Only a SoapFault body gets the marker. A ClassCastException from any other body
                // type leaves JsonRes null, which leads to the error dialog.
                if (envelope.bodyIn instanceof SoapFault) {
                    JsonRes = " ";

                    Log.v("GetStudentProfile fault::", envelope.bodyIn.toString());

                }
            }
            catch(NullPointerException e){
                response = e.toString();
                Log.v("response", response.toString());
            }catch(SocketTimeoutException e){
                response = e.toString();
                Log.v("response", response.toString());
            }catch(Exception e){
                response = e.toString();
                Log.v("response", response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            try {

                // " " is the fault marker set in doInBackground, and "anyType{}" is how ksoap2
                // prints an empty result. If the call failed any other way, JsonRes is still null.
                // An error message then shows, the equals call below throws, and the outer catch
                // logs it without touching the views.
                if (JsonRes == null && !isFinishing()) {
                    alt_Dialog.setMessage("Unable to load profile, please try again..");
                    alt_Dialog.show();
                }
                if ((!JsonRes.equals(" "))&&(!JsonRes.equals("anyType{}"))) {
                    try {
                        JSONObject jsonResponse = new JSONObject(JsonRes);
                        JSONArray StudentProfile = jsonResponse.getJSONArray("Table");

                        // Each row overwrites the same Util fields, so with several rows the last
                        // one wins. With an empty array nothing is assigned and the Util fields
                        // keep earlier values, which the code below then shows. A missing key
                        // makes getString throw JSONException and stops the copy part-way: earlier
                        // keys are updated, and none of the views below are filled.
                        for (int count = 0; count < StudentProfile.length(); count++) {
                            JSONObject objJson = StudentProfile.getJSONObject(count);

                            Util.SFname = objJson.getString("SFNM");
                            Util.SMname = objJson.getString("SMNM");
                            Util.SLname = objJson.getString("SLNM");
                            Util.Sgender = objJson.getString("SGEN");
                            Util.SDOB = objJson.getString("SDOB");
                            Util.REGMAIL = objJson.getString("REGMAIL");
                            Util.REGCONT = objJson.getString("REGCONT");
                            Util.SRollNo = objJson.getString("SROLNO");
                            Util.SclassName = objJson.getString("SCLSNM");
                            Util.SDivision = objJson.getString("SDVSNM");
                            Util.FFname = objJson.getString("FFNM");
                            Util.FMname = objJson.getString("FMNM");
                            Util.FLname = objJson.getString("FLNM");
                            Util.FDOB = objJson.getString("FDOB");
                            Util.FEMAIL = objJson.getString("FEMAIL");
                            Util.FOCC = objJson.getString("FOCC");
                            Util.FCNO = objJson.getString("FCNO");
                            Util.MFNM = objJson.getString("MFNM");
                            Util.MMNM = objJson.getString("MMNM");
                            Util.MLNM = objJson.getString("MLNM");
                            Util.MDOB = objJson.getString("MDOB");
                            Util.MEMAIL = objJson.getString("MEMAIL");
                            Util.MOCC = objJson.getString("MOCC");
                            Util.MCNO = objJson.getString("MCNO");
                            Util.GFNM = objJson.getString("GFNM");
                            Util.GMNM = objJson.getString("GMNM");
                            Util.GLNM = objJson.getString("GLNM");
                            Util.GDOB = objJson.getString("GDOB");
                            Util.GEMAIL = objJson.getString("GEMAIL");
                            Util.GOCC = objJson.getString("GOCC");
                            Util.GCNO = objJson.getString("GCNO");
                            Util.PERADD1 = objJson.getString("PERADD1");
                            Util.PERADD2 = objJson.getString("PERADD2");
                            Util.PERZIP = objJson.getString("PERZIP");
                            Util.PERCITY = objJson.getString("PERCITY");
                            Util.PERSTATE = objJson.getString("PERSTATE");
                            Util.PERCOUNTRY = objJson.getString("PERCOUNTRY");
                            Util.COMADD1 = objJson.getString("COMADD1");
                            Util.COMADD2 = objJson.getString("COMADD2");
                            Util.COMZIP = objJson.getString("COMZIP");
                            Util.COMCITY = objJson.getString("COMCITY");
                            Util.COMSTATE = objJson.getString("COMSTATE");
                            Util.COMCOUNTRY = objJson.getString("COMCOUNTRY");
                            Util.STCODE = objJson.getString("STCODE");


                        }

                        schoolcodevalue.setText(Util.STCODE);


                        // These two lines need non-empty names: substring(0, 1) on an empty string
                        // throws StringIndexOutOfBoundsException. That exception skips the JSON
                        // catch and lands in the outer catch, so every view below stays unfilled.
                        // The father and mother names go through capitalizeName, which handles
                        // empty strings.
                        String firstNameCap = Util.SFname.substring(0, 1).toUpperCase() + Util.SFname.substring(1).toLowerCase();
                        String lastNameCap = Util.SLname.substring(0, 1).toUpperCase() + Util.SLname.substring(1).toLowerCase();
                        studentdetailstext = (TextView) findViewById(R.id.studentdetailstext);
                        studentdetailstext.setTypeface(Typeface.createFromAsset(getAssets(), "HindSiliguri-Medium.ttf"));

                        division.setText(Util.SDivision);


                        email.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));

                        dob.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        gender.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        mobile.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        division.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        name.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        namelast.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        class1.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));


                        if (!Util.SFname.equals(null))
                            name.setText(firstNameCap);

                        if (!Util.SLname.equals(null))
                            namelast.setText(lastNameCap);

                        if (!Util.SDOB.equals(null))
                            dob.setText(Util.SDOB);

                        if (!Util.Sgender.equals(null))
                            gender.setText(Util.Sgender);

                        if (!Util.REGCONT.equals(null))
                            mobile.setText(Util.REGCONT);

                        if (!Util.REGMAIL.equals(null))
                            email.setText(Util.REGMAIL);

                        if (!Util.SDivision.equals(null))
                            division.setText(Util.SDivision);

                        if (!Util.SclassName.equals(null))
                            class1.setText(Util.SclassName);


                        // The father section reuses the student field layout: divisionfather
                        // receives FOCC and class1father receives FDOB, while dobfather and
                        // genderfather get only a typeface here.
                        String firstNameCap1 = capitalizeName(Util.FFname);
                        String lastNameCap1 = capitalizeName(Util.FLname);

                        namefather.setText(firstNameCap1);
                        namelastfather.setText(lastNameCap1);
                        mobilefather.setText(Util.FCNO);
                        emailfather.setText(Util.FEMAIL);
                        divisionfather.setText(Util.FOCC);
                        class1father.setText(Util.FDOB);


                        emailfather.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));

                        dobfather.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        genderfather.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        mobilefather.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        divisionfather.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        namefather.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        namelastfather.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        class1father.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));


                        fatherdetails = (TextView) findViewById(R.id.fatherinfotext);
                        fatherdetails.setTypeface(Typeface.createFromAsset(getAssets(), "HindSiliguri-Medium.ttf"));


                        String firstNameCap2 = capitalizeName(Util.MFNM);

                        String lastNameCap2 = capitalizeName(Util.MLNM);

                        // Same mapping as the father section: the mother's MOCC goes into
                        // divisionmother and MDOB into class1mother.
                        namemother.setText(firstNameCap2);


                        namelastmother.setText(lastNameCap2);
                        mobilemother.setText(Util.MCNO);
                        emailmother.setText(Util.MEMAIL);
                        divisionmother.setText(Util.MOCC);
                        class1mother.setText(Util.MDOB);


                        emailmother.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));

                        dobmother.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        gendermother.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        mobilemother.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        divisionmother.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        namemother.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        namelastmother.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));

                        class1mother.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));


                        motherdetails = (TextView) findViewById(R.id.fatherinfotextmother);
                        motherdetails.setTypeface(Typeface.createFromAsset(getAssets(), "HindSiliguri-Medium.ttf"));

                        // The emergency section shows the PER values: nameemergency gets PERADD1,
                        // mobileemergency PERADD2 and namelastemergency PERZIP. City, state and
                        // country go into the email, division and class1 views, and dobemergency
                        // and genderemergency get no text here.
                        nameemergency.setText(Util.PERADD1);
                        namelastemergency.setText(Util.PERZIP);
                        mobileemergency.setText(Util.PERADD2);
                        emailemergency.setText(Util.PERCITY);
                        divisionemergency.setText(Util.PERSTATE);
                        class1emergency.setText(Util.PERCOUNTRY);


                        emailemergency.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));

                        dobemergency.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        genderemergency.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        mobileemergency.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        divisionemergency.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        nameemergency.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        namelastemergency.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));

                        class1emergency.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));


                        details = (TextView) findViewById(R.id.fatherinfotextemergency);
                        details.setTypeface(Typeface.createFromAsset(getAssets(), "HindSiliguri-Medium.ttf"));

                        // Guardian names are set as received, without capitalizeName, so their
                        // casing is whatever the server sent.
                        nameguardian.setText(Util.GFNM);
                        namelastguardian.setText(Util.GLNM);
                        mobileguardian.setText(Util.GCNO);
                        emailguardian.setText(Util.GEMAIL);
                        divisionguardian.setText(Util.GOCC);
                        class1guardian.setText(Util.GDOB);


                        emailguardian.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));

                        dobguardian.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        genderguardian.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        mobileguardian.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        divisionguardian.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        nameguardian.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));
                        namelastguardian.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));

                        class1guardian.setTypeface(Typeface.createFromAsset(getAssets(), "opensanslight.ttf"));


                        detailsguardian = (TextView) findViewById(R.id.fatherinfotextguardian);
                        detailsguardian.setTypeface(Typeface.createFromAsset(getAssets(), "HindSiliguri-Medium.ttf"));


                    } catch (JSONException e) {
                        // A JSON failure is only printed. The progress dialog is already gone, and
                        // the sections keep whatever they showed before.
                        e.printStackTrace();
                    }


                }


            }catch (Exception e){
                // Catches the NullPointerException from a null JsonRes and any runtime failure
                // while filling views. Nothing beyond the log reports it, so the screen can stay
                // partly filled.
                Log.v("Exception::",e.toString());
            }




        }

    }






}
