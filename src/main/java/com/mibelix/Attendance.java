/*
 * Runs a screen where the user picks an attendance date and a class, then sees student attendance
 * in list and grid tabs and can finish it on the server. onCreate builds the tabs and checks
 * connectivity. If connected, it starts GetAttendanceDate, which fills the date picker's
 * selectable days and may preset today, and GetClassDivisionMappedList, which loads the classes
 * and wires the class chooser dialog. The two choices meet in the static Util.selecteddate and
 * Util.selectedclassspinner fields, and the list fragment is shown once both are set. The Finish
 * button runs CreateMarkFinishAttendance1 with the ids and date held in Util. The date label and
 * the class selector respond to taps only after their task has succeeded.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements OnDateSetListener so that onDateSet receives the day chosen in the picker, which is
 * opened from the pick label's listener in GetAttendanceDate.
 */
public class Attendance extends DynamicNavigationActivity implements DatePickerDialog.OnDateSetListener {
    String JsonRes;
    AttendanceAdapter adapter;
    LinearLayout lsearch;
    Spinner classSpinner;
    private TextView dateView;
    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    private DatePicker datePicker;
    ListView list;
    ArrayList<SearchClass> arraylist;
    /**
     * Filled together from the same server rows, so index i of ClassDivMappedID and index i of
     * ClassDivName describe the same class.
     */
    ArrayList<Integer> ClassDivMappedID;
    ArrayList<String> ClassDivName;
    /**
     * The same names with a "Select Class" entry put in front at index 0, so it is one longer than
     * ClassDivName.
     */
    ArrayList<String> newarrayclassname;

    /**
     * Mirrors newarrayclassname, with id 0 at index 0 for the placeholder.
     */
    ArrayList<Integer> newarrclassmapid;
    DatePicker date;
    TextView text, text1, pick;
    Button submit, finish;

    FragmentTabHost mTabHost;
    LinearLayout imageclick;

    /**
     * Label shown in place of the spinner, holding either the placeholder text or the chosen class
     * name.
     */
    TextView spinreplas;

    String sdate, smonth, syear;
    EditText search;

    Menu menu;

    String TAG = "STFSATT";

    List<String> li = new ArrayList<>();

    LinearLayout spiArr;

    CardView cardLayout;
    LinearLayout contentLayout;
    FrameLayout frame;
    MyBaseAdpterforclassname adpter;

    View activityView;

    /**
     * Single error dialog, reused for the no-connection message.
     */
    private AlertDialog alt_Dialog;
    private boolean connectivityState;
    private ConnectivityManager connectivityManager;
    private CheckInternet checkInternet;
    private Context context;
    TextView txtid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("Attendance","Attaendance");

        // These lookups run after super.onCreate, because findViewById only finds views once a
        // layout has been set.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.student_attendance, null, false);

        frameLayout.addView(contentView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbartitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbartitle.setText("Attendance");
        toolbartitle.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));

        frame = (FrameLayout) findViewById(R.id.content_frame1);

        spiArr = (LinearLayout) findViewById(R.id.spi_arr);
        spinreplas = (TextView) contentView.findViewById(R.id.spinreplas);

        // Builds the tab host first; it needs only the tab host and scroll view, not the fields
        // looked up below.
        init();

        text = (TextView) findViewById(R.id.attendancetext);
        text1 = (TextView) findViewById(R.id.text);
        pick = (TextView) findViewById(R.id.pickdate);

        classSpinner = (Spinner) findViewById(R.id.classname);
        finish = (Button) findViewById(R.id.finish);

        cardLayout = (CardView) findViewById(R.id.linear);
        contentLayout = (LinearLayout) findViewById(R.id.linear2);
        lsearch = (LinearLayout) findViewById(R.id.linearsearch);
        imageclick = (LinearLayout) findViewById(R.id.imageclick);


        search = (EditText) findViewById(R.id.searchv);


        Typeface ty = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf");
        text.setTypeface(ty);

        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "Play-Regular.ttf");
        pick.setTypeface(tf);
        text1.setTypeface(tf);

        Typeface tf1 = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular_0.ttf");
        finish.setTypeface(tf1);

        // One tap drives both class controls. spiArr has no click listener until the class list
        // has loaded, so until then only the spinner reacts.
        imageclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                classSpinner.performClick();
                spiArr.performClick();
            }
        });

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);
        connectivityState = checkInternet.isConnected(connectivityManager);

        //Setup Dialog
        alt_Dialog = new AlertDialog.Builder(Attendance.this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Both loads and the Finish listener are set up only when a connection is found; otherwise
        // the screen shows the error dialog and stays empty.
        connectivityState = checkInternet.isConnected(connectivityManager);
        if (connectivityState) {
            // The Util fields are static, so they are reset here to keep a date or class from an
            // earlier visit from leaking into this one.
            Util.selecteddate = "";
            Util.selectedclassspinner = "";
            new GetAttendanceDate().execute();

            new GetClassDivisionMappedList().execute();


            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The task starts first and the absent lists and flag are cleared right after
                    // it, on the UI thread. The request itself reads Util.sid and Util.said, which
                    // are not cleared here.
                    new CreateMarkFinishAttendance1().execute();

                    Util.studentidabsentlist.clear();
                    Util.absenttypeidlist.clear();
                    Util.attflag = false;

                }
            });
        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            // Showing a dialog on an activity that is finishing would throw a window token error,
            // so it is skipped in that case.
            if (!this.isFinishing()) {
                alt_Dialog.show();
            }
        }

    }

    /**
     * Replaces the default back behaviour with a confirmation dialog, and super is never called.
     * OK calls System.exit(0), which ends the whole process rather than just this screen.
     */
    @Override
    public void onBackPressed() {
        // Ask for confirmation before exiting the application
        final Dialog dialog = new Dialog(Attendance.this);
        dialog.setContentView(R.layout.exit_app);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView textViewAlertHeader = (TextView) dialog.findViewById(R.id.txtOldPasswordtitle);
        textViewAlertHeader.setText("Exit Application ");

        Button okButton = (Button) dialog.findViewById(R.id.btnOK);
        Button cButton = (Button) dialog.findViewById(R.id.btnCancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });
        cButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Sets up a FragmentTabHost with a List tab and a Grid tab. clearAllTabs runs first so that a
     * repeated setup does not add duplicate tabs.
     */
    private void init() {

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.clearAllTabs();


        final HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scroll);


        // Keep the selected tab centred in the horizontal scroll view
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                View tabView = mTabHost.getCurrentTabView();
                // Centres the tab in the viewport. For example, a tab with left 300 and width 100
                // in a 400-wide scroll view gives 300 - (400 - 100) / 2 = 150, which leaves 150 px
                // of viewport on each side of it. For the first tab the value can go negative, and
                // smoothScrollTo clamps it to the scroll range.
                int scrollPos = tabView.getLeft()
                        - (scroll.getWidth() - tabView.getWidth()) / 2;
                scroll.smoothScrollTo(scrollPos, 0);
            }
        });

        // The List tab is added first and so gets index 0. onDateSet and the class selection rely
        // on that when they call setCurrentTab(0).
        View tabView = createTabView(getApplicationContext(), "List");
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(tabView),
                Attendancelist.class, null);

        tabView = createTabViewForGrid(getApplicationContext(), "Grid");
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(tabView),
                Attendancegrid.class, null);
    }

    /**
     * Inflates the tab indicator layout and sets its title in the Play font. The title is made
     * non-clickable so that touches reach the tab itself.
     */
    private View createTabView(Context applicationContext, String title) {

        Log.v("date", "date");

        View view = LayoutInflater.from(applicationContext).inflate(R.layout.custom_tabnew, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");
        tv.setTypeface(tf);
        tv.setText(title);
        tv.setClickable(false);


        return view;
    }

    /**
     * Same as createTabView, but it inflates the grid tab's own indicator layout.
     */
    private View createTabViewForGrid(Context applicationContext, String title) {
        View view = LayoutInflater.from(applicationContext).inflate(R.layout.custom_tabnew_for_grid, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");
        tv.setTypeface(tf);
        tv.setText(title);
        tv.setClickable(false);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Receives the picker's choice. monthOfYear is zero-based, hence the + 1. The stored value is
     * d-M-yy with no zero padding; for example, day 5, monthOfYear 2 and a four-digit year ending
     * in 30 give "5-3-30".
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

        // While no class is chosen, only the date is stored and nothing is reloaded.
        if (Util.selectedclassspinner == null || Util.selectedclassspinner.isEmpty()) {
            Util.selecteddate = "";

            String formatedyear = String.valueOf(year);
            String currentyear;

            // A year longer than two digits keeps only its last two; a shorter year is used as it
            // is.
            if (formatedyear.length() > 2) {
                currentyear = formatedyear.substring(formatedyear.length() - 2);
            } else {
                currentyear = formatedyear;
            }
            Util.selecteddate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + currentyear;

            pick.setText(Util.selecteddate);
        } else {
            Util.selecteddate = "";

            String formatedyear = String.valueOf(year);
            String currentyear;

            if (formatedyear.length() > 2) {
                currentyear = formatedyear.substring(formatedyear.length() - 2);
            } else {
                currentyear = formatedyear;
            }

            Util.selecteddate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + currentyear;

            pick.setText(Util.selecteddate);

            // With both a class and a date chosen, the spinner is swapped for the label and the
            // content card and tab frame are shown.
            text1.setVisibility(View.GONE);
            classSpinner.setVisibility(View.GONE);

            spinreplas.setVisibility(View.VISIBLE);
            spinreplas.setText(Util.selectedclassspinner);


            cardLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);

            frame.setVisibility(View.VISIBLE);

            // Puts a new Attendancelist into the tab content in place of whatever fragment was
            // there, then selects the List tab at index 0.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, new Attendancelist()).commit();

            mTabHost.setCurrentTab(0);

            Log.v("Classname", "Date");


            // Absent marks gathered for the previous date or class are dropped so that they are
            // not sent with the new selection.
            Util.studentidabsentlist.clear();
            Util.absenttypeidlist.clear();

        }


    }




    /**
     * Asks the server which days can take attendance. It keeps the entries whose status is "Yes"
     * as the picker's only selectable days, and presets the date to today when today is among
     * them.
     */
    public class GetAttendanceDate extends AsyncTask<Void, Void, Void> {
        String statUS;
        SoapObject soap = null;
        Object response = null;
        Context con;

        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetAttendance;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetAttendance;

        /**
         * Built when the task object is created, on the UI thread, since execute is called from
         * onCreate.
         */
        private ProgressDialog Dialog = new ProgressDialog(Attendance.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.setMessage(" Loading ..");
            Dialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // All ids are sent as zero; the Command value selects which query the operation runs.
            request.addProperty("StudentID", Integer.valueOf("0"));
            request.addProperty("TeacherID", Integer.valueOf("0"));
            request.addProperty("month", Integer.valueOf(0));
            request.addProperty("Year", Integer.valueOf("0"));
            request.addProperty("Command", "GET_DAYS_FOR_ATTENDANCE");

            Log.v("AttendanceDateReq...", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 serialize the request in the form a .NET service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            // Any failure is logged and leaves soap null. onPostExecute then returns early, so the
            // pick label never gets a listener and no date can be chosen.
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("AttendanceDateRES", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exce", response.toString());
            } catch (StackOverflowError s) {
                response = s.toString();
                Log.v("SocketTimeoutExc", response.toString());
            } catch (Exception e1) {
                response = e1.toString();
                Log.v("Exception::", response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (Dialog.isShowing()) {
                Dialog.dismiss();
            }

            if (soap == null) {
                return;
            }

            try {
                // The reply's first property is JSON text with the rows under "Table". A reply
                // that is not JSON throws JSONException here and ends in the catch at the bottom,
                // again leaving pick without a listener.
                String JsonRes = soap.getProperty(0).toString();
                Log.v("JSONRESP", JsonRes);
                JSONObject jobj = new JSONObject(JsonRes);
                if (!(JsonRes.equalsIgnoreCase("Invalid Attendance List"))) {
                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();
                    JSONObject obj;
                    ArrayList<String> SchoolID = new ArrayList<String>();
                    ArrayList<String> AttendanceDate = new ArrayList<String>();
                    ArrayList<String> AttaendanceStatus = new ArrayList<String>();

                    // The three lists are filled index-aligned from the same row; getString throws
                    // JSONException if a row lacks one of the keys.
                    for (int j = 0; j < size; j++) {
                        obj = jarr.getJSONObject(j);
                        SchoolID.add(j, obj.getString("SchoolID"));
                        AttendanceDate.add(j, obj.getString("AttendanceDate"));
                        AttaendanceStatus.add(j, obj.getString("AttaendanceStatus"));
                    }

                    Log.v("AttendanceDate", String.valueOf(AttendanceDate));
                    Log.v("AttaendanceStatus", String.valueOf(AttaendanceStatus));

                    // Today is formatted and parsed back, which gives a Date at midnight of the
                    // current day.
                    String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                    Log.v("currentDateandTime", currentDateandTime);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    Date dateTime = null;
                    try {
                        dateTime = dateFormat.parse(currentDateandTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateTime);

                    SimpleDateFormat postFormater = new SimpleDateFormat("MM");
                    SimpleDateFormat year = new SimpleDateFormat("yyyy");

                    int date = cal.get(Calendar.DAY_OF_MONTH); // to get current day of month

                    int month = Integer.parseInt(postFormater.format(dateTime));

                    String year1 = year.format(dateTime);
                    String currentyear;

                    if (year1.length() > 2) {
                        currentyear = year1.substring(year1.length() - 2);
                    } else {
                        currentyear = year1;
                    }

                    // Builds M/d/yyyy without zero padding; for example, month 3 and day 5 give
                    // "3/5/" followed by the four-digit year. It is matched against the first
                    // whitespace-separated token of each AttendanceDate, so today is preset only
                    // when the server writes dates in that same unpadded form.
                    String compare = String.valueOf(month) + "/" + String.valueOf(date) + "/" + year1;

                    ArrayList<String> newAttendanceDate = new ArrayList<String>();

                    for (int c = 0; c < AttendanceDate.size(); c++) {
                        String splited = AttendanceDate.get(c);
                        String[] splited0 = splited.split("\\s+");

                        // When today's entry is open for attendance, both the label and
                        // Util.selecteddate get today in the d-M-yy form that onDateSet also
                        // produces.
                        if (compare.equalsIgnoreCase(splited0[0]) && AttaendanceStatus.get(c).equalsIgnoreCase("Yes")) {
                            newAttendanceDate.add(AttendanceDate.get(c));

                            pick.setText(String.valueOf(date) + "-" + String.valueOf(month) + "-" + currentyear);
                            Util.selecteddate = String.valueOf(date) + "-" + String.valueOf(month) + "-" + currentyear;
                        }
                        // Every entry marked "Yes" is collected as a selectable day.
                        if (AttaendanceStatus.get(c).equalsIgnoreCase("Yes")) {
                            newAttendanceDate.add(AttendanceDate.get(c));
                        }
                    }

                    Log.v("newAttendanceDate", String.valueOf(newAttendanceDate));

                    // The listener is attached only here, after a successful reply, so before that
                    // tapping the date does nothing.
                    pick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker opens on today; the days passed below limit which days
                            // can be chosen.
                            Calendar now = Calendar.getInstance();
                            DatePickerDialog dpd = DatePickerDialog.newInstance(
                                    Attendance.this,
                                    now.get(Calendar.YEAR),
                                    now.get(Calendar.MONTH),
                                    now.get(Calendar.DAY_OF_MONTH)
                            );

                            dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                            int totaldate = newAttendanceDate.size();
                            Calendar[] days = new Calendar[totaldate];
                            for (int i = 0; i < newAttendanceDate.size(); i++) {
                                // Each entry is parsed as MM/dd/yyyy HH:mm. Lenient parsing in
                                // SimpleDateFormat also accepts unpadded month and day values.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                                Date dateTime = null;
                                try {
                                    dateTime = dateFormat.parse(newAttendanceDate.get(i));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Log.v("dateTime", String.valueOf(dateTime));

                                // The array holds a reference to the Calendar, so the setTime
                                // below still changes the stored element and replaces the day
                                // offset that add applied.
                                Calendar day = Calendar.getInstance();

                                day.add(Calendar.DATE, i);
                                days[i] = day;
                                day.setTime(dateTime);

                            }

                            // Limits the picker to exactly these days; each pick comes back
                            // through onDateSet.
                            dpd.setSelectableDays(days);

                            dpd.show(getFragmentManager(), "Datepickerdialog");
                        }
                    });

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads the classes mapped to the current user and school, then makes spiArr open a dialog
     * listing them; choosing one stores it in Util and, when a date is set, shows the attendance
     * list.
     */
    public class GetClassDivisionMappedList extends AsyncTask<Void, Void, Void> {
        private SoapObject response2;
        SoapObject soap = null;
        Object response = null;

        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetClassDivisionMappedList;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetClassDivisionMappedList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("UserID", Integer.valueOf(Util.strUserID));
            request.addProperty("SchoolID", Integer.valueOf(Util.SchoolID));
            request.addProperty("UserTypeConst", Util.strUserTypeName);

            Log.v("GetClassDivisionMappedList...", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                httptransport.call(SOAP_ACTION, envelope);
                // A failure leaves response2 null, and onPostExecute then returns before any click
                // listener is attached to the class selector.
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Response of GetClassDivisionMappedList..", response2.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exception::", response.toString());
            } catch (StackOverflowError s) {
                response = s.toString();
                Log.v("SocketTimeoutException::", response.toString());
            } catch (Exception e1) {
                response = e1.toString();
                Log.v("Exception::", response.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (response2 == null) {
                return;
            }
            // A "No children" reply hides both class controls and shows a message instead.
            if (response2.getProperty(0).toString().equals("No children")) {
                classSpinner.setVisibility(View.GONE);
                spinreplas.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);

                text.setVisibility(View.VISIBLE);
                text.setText("No Student Found!!");
            } else {
                org.json.simple.JSONObject jsonObject = null;
                JSONParser parser = new JSONParser();
                try {
                    // The reply is parsed with json-simple; a parse error stops here and leaves
                    // the selector without a listener.
                    Object obj = parser.parse(response2.getProperty(0).toString());
                    jsonObject = (org.json.simple.JSONObject) obj;
                } catch (org.json.simple.parser.ParseException e) {
                    e.printStackTrace();
                    return;
                }

                new org.json.simple.JSONArray();
                org.json.simple.JSONArray arr = (org.json.simple.JSONArray) jsonObject.get("Table");

                int size = arr.size();

                Log.v("Size of Json Array", "" + size);

                ClassDivMappedID = new ArrayList<Integer>(size);
                ClassDivName = new ArrayList<String>(size);

                if (arr != null) {
                    int i = 0;
                    // Rows are read in server order, and each row adds its id and name at the same
                    // index.
                    for (Object t : arr) {
                        int mapid = Integer.parseInt(((org.json.simple.JSONObject) t).get("ClassDivMappedID").toString());
                        ClassDivMappedID.add(i, mapid);

                        String divname = ((org.json.simple.JSONObject) t).get("ClassDivName").toString();
                        ClassDivName.add(i, divname);

                        Log.v("Student Name", divname);
                        i++;
                    }

                    // Copies the names and ids and puts the placeholder entry at index 0 of each
                    // copy.
                    newarrayclassname = new ArrayList<String>(size);
                    newarrayclassname.addAll(ClassDivName);
                    newarrayclassname.add(0, "Select Class");

                    newarrclassmapid = new ArrayList<Integer>(size);
                    newarrclassmapid.addAll(ClassDivMappedID);
                    newarrclassmapid.add(0, 0);

                    Log.v("adapter status name", newarrayclassname.toString());
                    Log.v("adapter status id", newarrclassmapid.toString());

                    // The click handler below builds its own adapter over the lists without the
                    // placeholder, so this adapter is replaced on the first tap.
                    adpter = new MyBaseAdpterforclassname(Attendance.this, newarrclassmapid, newarrayclassname);

                    if (ClassDivMappedID != null) {
                        // The label starts out showing the placeholder text from index 0.
                        spinreplas.setText(newarrayclassname.get(0));
                    }


                    // Show the class list in a dialog when the class selector is tapped
                    spiArr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The dialog cannot be cancelled, so it closes only through the close
                            // icon or a completed selection.
                            final Dialog dialog = new Dialog(Attendance.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.spinner_dailog);
                            dialog.show();

                            ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);

                            // The list uses ClassDivName and ClassDivMappedID directly, so a
                            // tapped position indexes both lists without an offset.
                            adpter = new MyBaseAdpterforclassname(Attendance.this, ClassDivMappedID, ClassDivName);
                            classlistnew.setAdapter(adpter);

                            TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                            txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));

                            ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                }
                            });

                            classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // The chosen name and map id are stored in Util for later use,
                                    // including the FINISH request, and absent marks from the
                                    // previous class are dropped.
                                    Util.selectedclassspinner = "";

                                    Util.uClassDivName = ClassDivName.get(position);
                                    Util.uClassDivMapID = ClassDivMappedID.get(position);

                                    Util.studentidabsentlist.clear();
                                    Util.absenttypeidlist.clear();

                                    // The placeholder is not in ClassDivName, so this branch runs
                                    // only when a server row itself is named "Select Class". It
                                    // clears the selection, hides the search bar and frame, and
                                    // removes the tabs.
                                    if (ClassDivName.get(position).equalsIgnoreCase("Select Class")) {
                                        Util.selectedclassspinner = "";

                                        text1.setVisibility(View.GONE);
                                        classSpinner.setVisibility(View.VISIBLE);

                                        spinreplas.setVisibility(View.VISIBLE);
                                        spinreplas.setText(ClassDivName.get(position));

                                        lsearch.setVisibility(View.GONE);

                                        frame.setVisibility(View.GONE);

                                        mTabHost.clearAllTabs();
                                    } else {

                                        Util.selectedclassspinner = ClassDivName.get(position);

                                        // A class takes effect only once a date has been set;
                                        // otherwise a toast asks for a date and the dialog stays
                                        // open.
                                        if (Util.selecteddate != "") {

                                            if (Util.selecteddate != "") {
                                                if (Util.selectedclassspinner != "") {

                                                    text1.setVisibility(View.GONE);
                                                    classSpinner.setVisibility(View.GONE);
                                                    spinreplas.setVisibility(View.VISIBLE);
                                                    spinreplas.setText(Util.selectedclassspinner);

                                                    // The dialog is dismissed only on this path, once
                                                    // both date and class are set.
                                                    dialog.dismiss();

                                                    cardLayout.setVisibility(View.VISIBLE);
                                                    contentLayout.setVisibility(View.VISIBLE);
                                                    text.setVisibility(View.GONE);

                                                    frame.setVisibility(View.VISIBLE);

                                                    // Same steps as in onDateSet: a new Attendancelist
                                                    // goes into the tab content and the List tab is
                                                    // selected.
                                                    getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, new Attendancelist()).commit();

                                                    mTabHost.setCurrentTab(0);

                                                    Log.v("Classname", "change");

                                                }
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Select Date For Attendance", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                            });

                        }
                    });

                }
            }
        }
    }

    /**
     * Sends the FINISH command for the chosen class and date, along with the user, the school, the
     * student ids in Util.sid and the attendance type ids in Util.said. It then reports the
     * AttendanceUpdatedOn value from the reply in a toast.
     */
    public class CreateMarkFinishAttendance1 extends AsyncTask<Void, Void, Void> {

        private String SOAP_ACTION = APIController.SOAPAction_For_CreateMarkFinishAttendance;
        private String OPERATION_NAME = APIController.OPERATION_NAME_CreateMarkFinishAttendance;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

        private Object response = null;
        private SoapObject response2;
        /**
         * Cannot be cancelled, so the user waits on this dialog until onPostExecute dismisses it.
         */
        private ProgressDialog pd = new ProgressDialog(Attendance.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Data, Please Wait...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("ClassDivMapID");
            pi1.setValue(Util.uClassDivMapID);
            pi1.setType(int.class);
            request.addProperty(pi1);

            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("UserID");
            pi2.setValue(Util.strUserID);
            pi2.setType(int.class);
            request.addProperty(pi2);

            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("SchoolID");
            // SchoolID is held as a string in Util and converted to an int here.
            pi3.setValue(Integer.parseInt(Util.SchoolID));
            pi3.setType(int.class);
            request.addProperty(pi3);

            PropertyInfo pi4 = new PropertyInfo();
            pi4.setName("Command");
            pi4.setValue("FINISH");
            pi4.setType(String.class);
            request.addProperty(pi4);

            PropertyInfo pi5 = new PropertyInfo();
            pi5.setName("StudentID");
            pi5.setValue(Util.sid);
            pi5.setType(String.class);
            request.addProperty(pi5);

            PropertyInfo pi6 = new PropertyInfo();
            pi6.setName("AttendanceTypeID");
            pi6.setValue(Util.said);
            pi6.setType(String.class);
            request.addProperty(pi6);

            PropertyInfo pi7 = new PropertyInfo();
            pi7.setName("ModifyForDate");
            // The date in the d-M-yy form set by onDateSet or GetAttendanceDate; it is the empty
            // string when no date was chosen or preset.
            pi7.setValue(Util.selecteddate);
            pi7.setType(String.class);
            request.addProperty(pi7);

            Log.v("getParentList Req::", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // If the call throws, response2 stays null, and onPostExecute reports that
                // attendance was not saved.
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Get ParentList Res:: ", response2.getProperty(0).toString());
            } catch (NullPointerException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (final SocketTimeoutException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (final Exception exception) {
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

            if (response2 == null) {
                Toast.makeText(Attendance.this.getApplicationContext(), "Attendance not saved. Please try again.", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                // A "No children" reply shows the message and parses nothing.
                if (response2.getProperty(0).toString().equals("No children")) {
                    text.setVisibility(View.VISIBLE);
                    text.setText("No Student Found!!");

                } else {
                    text.setVisibility(View.GONE);
                    org.json.simple.JSONObject jsonObject = null;
                    JSONParser parser = new JSONParser();

                    try {

                        // If parsing fails, jsonObject stays null and the get below throws
                        // NullPointerException, which is handled at the end of this method.
                        Object obj = parser.parse(response2.getProperty(0).toString());
                        jsonObject = (org.json.simple.JSONObject) obj;
                    } catch (org.json.simple.parser.ParseException e) {
                        e.printStackTrace();
                    }

                    new org.json.simple.JSONArray();
                    org.json.simple.JSONArray arr = (org.json.simple.JSONArray) jsonObject.get("Table");
                    int size = arr.size();
                    Log.v("Size of Json Array", "" + size);

                    // Holds 1-based row positions, which are only logged.
                    int[] index = new int[size];

                    String attendanceupdatedon = "";

                    String[] AttendanceUpdatedOn = new String[size];

                    if (arr != null) {
                        int i = 0;
                        for (final Object t : arr) {
                            System.out.println("inside for loop.. parsing");

                            index[i] = i + 1;
                            Log.v("i+1", "" + (i + 1));

                            // Each row overwrites attendanceupdatedon, so the toast shows the
                            // value from the last row. An empty table leaves it as the empty
                            // string.
                            attendanceupdatedon = ((org.json.simple.JSONObject) t).get("AttendanceUpdatedOn").toString();
                            AttendanceUpdatedOn[i] = attendanceupdatedon;
                            Log.v("Attendance Updated On", "" + AttendanceUpdatedOn[i]);

                            i++;
                        }

                        Toast.makeText(Attendance.this.getApplicationContext(), "Attendance updated on" + attendanceupdatedon, Toast.LENGTH_LONG).show();
                    }

                }
            } catch (NullPointerException e) {
                // Reached when the reply lacks an expected part.
                text.setVisibility(View.VISIBLE);
                text.setText("No Student found");
                System.out.println("NullPointerException::   " + e.getMessage());
            } catch (Exception e) {
                // Any other failure while reading the reply is only printed; the screen stays as
                // it was.
                System.out.println("Exception::   " + e.getMessage());
            }
        }
    }


}
