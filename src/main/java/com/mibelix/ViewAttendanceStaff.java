/*
 * Shows staff a screen for viewing attendance by date and class, loaded from a SOAP service and
 * displayed in List and Grid tabs. onCreate builds the layout and tabs, clears the shared Util
 * selections, and starts two AsyncTasks: GetAttendanceDate fetches the days that have attendance
 * and sets up the date picker, and GetClassDivisionMappedList fetches the classes and sets up the
 * class-choice dialog. onDateSet and the class dialog each store their choice in the static Util
 * fields. Whichever of the two is chosen second switches the screen to the results, rebuilds the
 * tabs and shows AttendancelistView. The click listeners on the date label and class row are
 * installed only after the matching task finishes successfully.
 */
package com.mibelix;

import android.annotation.SuppressLint;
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
import android.view.Window;
import android.view.WindowManager;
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
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ViewAttendanceStaff extends DynamicNavigationActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Adapter over class map IDs and names, rebuilt each time the class dialog is opened.
     */
    MyBaseAdpterforclassname adpter;

    View activityView;

    ListView list;


    Spinner classSpinner;

    Button finish,submit;

    EditText search;

    /**
     * spinreplas shows the chosen class name, or the "Select Class" placeholder, in place of the
     * spinner.
     */
    TextView text,text1,pick,spinreplas,txtid;

    FrameLayout frame;

    /**
     * spiArr is the row that opens the class-choice dialog once the class list has loaded.
     */
    LinearLayout  spiArr,imageclick,lsearch;

    CardView cardLayout;

    LinearLayout contentLayout;

    /**
     * Month and day text used to build Util.selecteddate in onDateSet.
     */
    String smonth,sdate;

    Menu menu;

    AttendanceAdapter adapter;

    DatePicker date;

    private CheckInternet checkInternet;

    private ConnectivityManager connectivityManager;

    private android.app.AlertDialog alt_Dialog;

    private Context context;

    private boolean connectivityState;

    /**
     * Tab host holding the List and Grid attendance fragments; init() repopulates it.
     */
    FragmentTabHost mTabHost;

    String JsonRes;
    String TAG = "STFSATT";

    ArrayList<SearchClass>   arraylist;
    /**
     * Class map IDs and names from the service, kept in parallel so index i of one matches index i
     * of the other.
     */
    ArrayList<Integer> ClassDivMappedID;
    ArrayList<String> ClassDivName;
    /**
     * The same two lists with a "Select Class" placeholder and ID 0 inserted at index 0.
     */
    ArrayList<String> newarrayclassname = null;
    ArrayList<Integer> newarrclassmapid= null;
    List<String> stringList = new ArrayList<>();

    String syear;
    private TextView dateView;
    private int year, month, day;
    private Calendar calendar;
    private DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("ViewAttandenceStaff","ViewAttandenceStaff");

        // The frame comes from the parent activity's layout, and this screen's own layout is
        // inflated into it.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);

        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.student_attendance, null, false);
        frameLayout.addView(contentView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("View Attendance");
        toolbarTitle.setTypeface(Typeface.createFromAsset(this.getAssets(),"Questrial-Regular.ttf"));
        frame = (FrameLayout)findViewById(R.id.content_frame1);
        spiArr = (LinearLayout) findViewById(R.id.spi_arr);
        spinreplas = (TextView) contentView.findViewById(R.id.spinreplas);

        // init() must run after the content view is added, because it looks up the tab host and
        // scroll view inside that layout.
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
        // The finish button is hidden on this view-only screen.
        finish.setVisibility(View.GONE);
        // Taps on the arrow image are forwarded to both the spinner and the class row, so either
        // one can react.
        imageclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classSpinner.performClick();
                spiArr.performClick();
            }
        });

        connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);

        checkInternet = new CheckInternet(context);

        connectivityState = checkInternet.isConnected(connectivityManager);

        // One error dialog is built here and shown only when no connection is detected.
        alt_Dialog = new android.app.AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            } }); // End of alertbox function. create and setbutton

        connectivityState = checkInternet.isConnected(connectivityManager);

        if(connectivityState == true)
        {
            // Clears the selections shared through Util so that a choice from an earlier visit
            // cannot trigger the results view.
            Util.selecteddate = "";
            Util.selectedclassspinner = "";
            new GetAttendanceDate().execute();
            new GetClassDivisionMappedList().execute();
        }
        else
        {
            // Neither task is started in this branch, so the date and class listeners are never
            // installed.
            alt_Dialog.setMessage("Internet Connection not Available..");
            // Showing a dialog on a finishing activity can fail, so the dialog is shown only while
            // the activity is still alive.
            if (!isFinishing())
                alt_Dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never navigates away here; it always opens an exit-confirmation dialog instead of
        // calling the superclass.
        final Dialog dialogAbout = new Dialog(this);
        dialogAbout.setContentView(R.layout.exit_app);
        dialogAbout.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogAbout.show();

        TextView txtOldPasswordtitle = (TextView)dialogAbout.findViewById(R.id.txtOldPasswordtitle);
        txtOldPasswordtitle.setText("Exit Application ");
        Button okButton = (Button) dialogAbout.findViewById(R.id.btnOK);
        Button cButton = (Button) dialogAbout.findViewById(R.id.btnCancel);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK ends the whole process, not just this activity.
                System.exit(0);
            }
        });

        cButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel closes only the dialog and leaves the screen as it was.
                dialogAbout.cancel();

            }
        });
    }

    /**
     * The lifecycle hooks below only forward to the superclass.
     */
    protected void onRestart() {
        super.onRestart();
    }

    public void onStop(){
        super.onStop();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onDestroy() {
        super.onDestroy();
    }


    protected void onResume() {
        super.onResume();
    }


    @SuppressLint("NewApi")
    private void init() {


        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // Clearing first keeps repeated calls, from onDateSet and the class dialog, from adding
        // duplicate tabs.
        mTabHost.clearAllTabs();

        View tabView1 = createTabView(this, "List");
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(tabView1), AttendancelistView.class, null);

        View tabView2 = createTabViewForGrid(this, "Grid");
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(tabView2), AttendancegridView.class, null);

        final HorizontalScrollView scroll = (HorizontalScrollView)findViewById(R.id.scroll);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                View currentTab = mTabHost.getCurrentTabView();
                // Centers the selected tab in the scroll view. For example, a tab with left 300
                // and width 200 in a 600-wide scroll gives 300 - (600 - 200) / 2 = 100.
                int scrollPos = currentTab.getLeft() - (scroll.getWidth() - currentTab.getWidth()) / 2;

                scroll.smoothScrollTo(scrollPos, 0);
            }
        });
    }

    /**
     * Builds a List tab indicator from custom_tabnew with the given title in the Play font.
     */
    private View createTabView(final Context context, final String text) {

        View view = LayoutInflater.from(context).inflate(R.layout.custom_tabnew, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");
        tv.setTypeface(tf);
        tv.setText(text);
        // Making the title non-clickable lets taps fall through to the tab indicator, so the tab
        // host handles them.
        tv.setClickable(false);
        return view;
    }

    /**
     * Same as createTabView but uses the grid-tab layout.
     */
    private View createTabViewForGrid(final Context context, final String text) {

        View view = LayoutInflater.from(context).inflate(R.layout.custom_tabnew_for_grid, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");
        tv.setTypeface(tf);
        tv.setText(text);
        tv.setClickable(false);
        return view;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

        // No class chosen yet, so the date is only stored and shown, and the screen waits for the
        // class.
        if (Util.selectedclassspinner == null || Util.selectedclassspinner.isEmpty()) {
            Util.selecteddate = "";

            if (monthOfYear + 1 <= 9) {
                smonth = String.valueOf(monthOfYear + 1);
            } else {
                smonth = String.valueOf(monthOfYear + 1);
            }

            // The day is zero-padded to two digits and the month is not. For example, monthOfYear
            // 2 with dayOfMonth 5 gives month "3" and day "05".
            if (dayOfMonth <= 9) {
                sdate = "0" + String.valueOf(dayOfMonth);
            } else {
                sdate = String.valueOf(dayOfMonth);
            }

            Util.selecteddate = year + "-" + smonth + "-" + sdate;
            pick.setText(Util.selecteddate);
        }
        else {
            Util.selecteddate = "";
            if (monthOfYear + 1 <= 9) {
                smonth = String.valueOf(monthOfYear + 1);
            } else {
                smonth = String.valueOf(monthOfYear + 1);
            }

            if (dayOfMonth <= 9) {
                sdate = "0" + String.valueOf(dayOfMonth);
            } else {
                sdate = String.valueOf(dayOfMonth);
            }

            Util.selecteddate = year + "-" + smonth + "-" + sdate;
            pick.setText(Util.selecteddate);
            // Hides the prompt and spinner, shows the chosen class name, and reveals the card,
            // content and tab frame.
            text1.setVisibility(View.GONE);
            classSpinner.setVisibility(View.GONE);
            spinreplas.setVisibility(View.VISIBLE);
            spinreplas.setText(Util.selectedclassspinner);
            cardLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);
            mTabHost.getCurrentTab();
            // Rebuilds the tabs, then puts a fresh AttendancelistView in the tab content so it
            // loads for the new date and class.
            init();
            getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent,new AttendancelistView()).commit();
            mTabHost.setCurrentTab(0);
            Log.v("Classname", "Date");
            // Clears the shared absent-student and absence-type lists so marks from an earlier
            // date or class are not carried over.
            Util.studentidabsentlist.clear();
            Util.absenttypeidlist.clear();
        }
}
    /**
     * Fetches the dates that have attendance records from the SOAP service, then installs the
     * click listener on the date label that opens a picker limited to those dates.
     */
    public class GetAttendanceDate extends AsyncTask<Void, Void, Void> {

        Context con;
        SoapObject soap = null;
        Object response = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetAttendance;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetAttendance;
        String statUS;
        /**
         * Progress dialog shown for the length of the request.
         */
        private ProgressDialog Dialog = new ProgressDialog(ViewAttendanceStaff.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // display a progress dialog for good user experiance
            Dialog.setMessage(" Loading ..");
            Dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The IDs, month and year are all sent as 0, and the Command field alone selects the
            // GET_DAYS_FOR_ATTENDANCE query.
            SoapObject request = new SoapObject(TARGET_NAMESPACE,	OPERATION_NAME);
            request.addProperty("StudentID", Integer.valueOf("0"));
            request.addProperty("TeacherID", Integer.valueOf("0"));
            request.addProperty("month", Integer.valueOf("0"));
            request.addProperty("Year", Integer.valueOf("0"));
            request.addProperty("Command", "GET_DAYS_FOR_ATTENDANCE");
            Log.v("AttendanceDateReq...", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            // dotNet makes ksoap2 encode the envelope the way a .NET web service expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httptransport.call(SOAP_ACTION,	envelope);
                // On any caught failure below, soap stays null and onPostExecute returns right
                // after closing the dialog.
                soap = (SoapObject) envelope.bodyIn;
                Log.v("AttendanceDateRES", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exce",response.toString());
            }catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutExc",response.toString());
            } catch (Exception e) {
                response = e.toString();
                Log.v("Exception::",response.toString());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed before the null check so that it never stays on screen after a
            // failed call.
            if (Dialog.isShowing())
                Dialog.dismiss();
            if (soap == null)
                return;
            try {
                // The first response property carries a JSON string.
                String JsonRes = soap.getProperty(0).toString();
                Log.v("JSONRESP",JsonRes);

                JSONObject jobj = new JSONObject(JsonRes);
                if (!JsonRes.equalsIgnoreCase("Invalid Attendance List")) {
                    // Each row of the "Table" array gives a SchoolID, an AttendanceDate and an
                    // AttaendanceStatus, stored into three lists at the same index.
                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();

                    ArrayList<String> SchoolID= new ArrayList<String>();
                    ArrayList<String>AttendanceDate= new ArrayList<String>();
                    ArrayList<String> AttaendanceStatus= new ArrayList<String>();
                    for (int j = 0; j < size; j++) {
                        JSONObject obj = jarr.getJSONObject(j);
                        SchoolID.add(j,obj.getString("SchoolID"));
                        AttendanceDate.add(j,obj.getString("AttendanceDate"));
                        AttaendanceStatus.add(j,obj.getString("AttaendanceStatus"));
                    }
                    Log.v("AttendanceDate",String.valueOf(AttendanceDate));
                    Log.v("AttaendanceStatus",String.valueOf(AttaendanceStatus));

                    // Takes today's date, formats it and parses it back, then reads the day of
                    // month and the month number from it.
                    String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                    Log.v("currentDateandTime",currentDateandTime);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    Date dateTime=null;

                    try {
                        dateTime = dateFormat.parse(currentDateandTime);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateTime);
                    SimpleDateFormat postFormater = new SimpleDateFormat("MM");
                    SimpleDateFormat year = new SimpleDateFormat("yyyy");
                    int date =cal.get(Calendar.DAY_OF_MONTH);
                    // Parsing the "MM" text drops the leading zero, so "03" becomes 3.
                    int month = Integer.parseInt(postFormater.format(dateTime));

                    String year1 = year.format(dateTime);

                    if(year1.length()>2)
                        year1.substring(year1.length() - 2);

                    // compare is month/day/year with no leading zeros on month and day. For
                    // example, month 3 and day 5 give "3/5/" followed by year1. It is checked
                    // against the first whitespace-separated part of each AttendanceDate.
                    String compare = String.valueOf(month) + "/"+ String.valueOf(date) + "/"+year1;

                    ArrayList<String>newAttendanceDate = new ArrayList<>();

                    // Only rows whose status is "Yes" go into newAttendanceDate, which feeds the
                    // picker's selectable days.
                    for(int c = 0;c<AttendanceDate.size();c++)
                    {
                        String splited0 = AttendanceDate.get(c).split("\\s+")[0];

                        // When a "Yes" row is today's date, today is preselected: the label and
                        // Util.selecteddate become year-month-day without padding.
                        if(compare.equalsIgnoreCase(splited0) && AttaendanceStatus.get(c).equalsIgnoreCase("Yes"))
                        {
                            newAttendanceDate.add(AttendanceDate.get(c));
                            pick.setText(String.valueOf(year1)+"-"+String.valueOf(month)+"-"+String.valueOf(date));
                            Util.selecteddate = String.valueOf(year1)+"-"+String.valueOf(month)+"-"+String.valueOf(date);
                        }
                        if (AttaendanceStatus.get(c).equalsIgnoreCase("Yes"))
                        {
                            newAttendanceDate.add(AttendanceDate.get(c));
                        }
                    }
                    Log.v("newAttendanceDate",String.valueOf(newAttendanceDate));

                    // This code sets no listener on the date label before this point, so the
                    // picker is available only after a successful response.
                    pick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Calendar now = Calendar.getInstance();
                            // The picker opens on the current date and reports back to onDateSet
                            // on this activity.
                            DatePickerDialog dpd = DatePickerDialog.newInstance(
                                    ViewAttendanceStaff.this,
                                    now.get(Calendar.YEAR),
                                    now.get(Calendar.MONTH),
                                    now.get(Calendar.DAY_OF_MONTH)
                            );

                            dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));

                            // One Calendar per collected date, to mark the only days the picker
                            // allows.
                            int totaldate = newAttendanceDate.size();

                            // only days with attendance taken can be picked
                            Calendar[] days;
                            days = new Calendar[totaldate];

                            for(int i =0; i<newAttendanceDate.size(); i++)
                            {
                                // Entries are parsed as "MM/dd/yyyy HH:mm", matching the service's
                                // AttendanceDate text.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                                Date dateTime=null;

                                try {
                                    dateTime = dateFormat.parse(newAttendanceDate.get(i));

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Log.v("dateTime",String.valueOf(dateTime));

                                Calendar day = Calendar.getInstance();

                                day.add(Calendar.DATE, i);
                                days[i] = day;
                                day.setTime(dateTime);
                            }

                            // setSelectableDays makes the library dialog accept only the listed
                            // days.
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
     * Fetches the classes and divisions mapped to the logged-in user, then installs the click
     * listener that opens the class-choice dialog.
     */
    public class GetClassDivisionMappedList extends
            AsyncTask<Void, Void, Void> {
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetClassDivisionMappedList;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetClassDivisionMappedList;

        private SoapObject response2;
        SoapObject soap = null;
        Object response = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            SoapObject request = new SoapObject(TARGET_NAMESPACE,
                    OPERATION_NAME);
            // User ID, school ID and user type come from the shared Util login state.
            request.addProperty("UserID",
                    Integer.valueOf(Util.strUserID));
            request.addProperty("SchoolID",
                    Integer.valueOf(Util.SchoolID));
            request.addProperty("UserTypeConst", Util.strUserTypeName);

            Log.v("GetClassDivisionMappedList...", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httptransport.call(SOAP_ACTION, envelope);
                // On a caught failure, response2 stays null and onPostExecute returns without
                // changing the screen.
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("ResponseofGetClassDivisionMappedList", response2.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("NullPointer Exception",response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutException",response.toString());
            } catch (Exception e) {
                response = e.toString();
                Log.v("Exception::",response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            if (response2 == null)
                return;
            // A "No children" reply hides the class controls and shows "No Student Found!!"
            // instead.
            if (response2.getProperty(0).toString().equals("No children")) {
                classSpinner.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText("No Student Found!!");
            } else {

                // This reply is parsed with json-simple; if parsing fails, the method returns and
                // the class row gets no listener.
                org.json.simple.JSONObject jsonObject = null;
                JSONParser parser = new JSONParser();
                try {
                    Object obj = parser.parse(response2.getProperty(0).toString());
                    jsonObject = (org.json.simple.JSONObject) obj;

                } catch (org.json.simple.parser.ParseException e) {
                    e.printStackTrace();
                    return;
                }

                org.json.simple.JSONArray arr = (org.json.simple.JSONArray) jsonObject.get("Table");

                int size = arr.size();

                Log.v("Size of Json Array", "" + size);

                // Both lists are filled by index from the same items, so ID i and name i always
                // describe the same class.
                ClassDivMappedID = new ArrayList<Integer>(size);
                ClassDivName = new ArrayList<String>(size);

                if (arr != null) {
                    int i = 0;
                    for (Object item : arr) {
                        // ClassDivMappedID is read as text and parsed to an int.
                        int mapid = Integer.parseInt(((org.json.simple.JSONObject) item).get("ClassDivMappedID").toString());
                        ClassDivMappedID.add(i, mapid);

                        String divname = ((org.json.simple.JSONObject) item).get("ClassDivName").toString();
                        ClassDivName.add(i, divname);

                        Log.v("Student Name", divname);
                        i++;
                    }

                    // The copies get the "Select Class" placeholder and ID 0 at index 0, so they
                    // stay aligned with each other.
                    newarrayclassname = new ArrayList<String>(size);
                    newarrayclassname.addAll(ClassDivName);
                    newarrayclassname.add(0,"Select Class");

                    newarrclassmapid = new ArrayList<Integer>(size);
                    newarrclassmapid.addAll(ClassDivMappedID);
                    newarrclassmapid.add(0,0);

                    Log.v("adapter status name", newarrayclassname.toString());
                    Log.v("adapter status id", newarrclassmapid.toString());
                    adpter = new MyBaseAdpterforclassname(ViewAttendanceStaff.this,newarrclassmapid,newarrayclassname);

                    if(ClassDivMappedID != null){

                        // The class label starts on the placeholder text until a class is picked.
                        spinreplas.setText(newarrayclassname.get(0));
                    }

                    // Each tap builds a new dialog listing the classes, which can be closed only
                    // with its close icon or a successful pick.
                    spiArr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialog = new Dialog(ViewAttendanceStaff.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.spinner_dailog);
                            dialog.show();

                            final ListView   classlistnew= (ListView) dialog.findViewById(R.id.listsenddigital);

                            // The dialog lists ClassDivMappedID and ClassDivName, the same lists
                            // indexed in the item-click handler below, so positions match.
                            adpter = new MyBaseAdpterforclassname(ViewAttendanceStaff.this,ClassDivMappedID,ClassDivName);
                            classlistnew.setAdapter(adpter);

                            TextView txt =(TextView) dialog.findViewById(R.id.titledialog);
                            txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"Questrial-Regular.ttf"));

                            ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);

                                // The close icon is the only way out when no class is picked,
                                // because the dialog is not cancelable.
                                close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        dialog.dismiss();
                                    }
                                });


                            classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Records the picked class in Util and clears the absent lists
                                    // before deciding how the screen should react.
                                    Util.selectedclassspinner = "";
                                    Util.uClassDivName = ClassDivName.get(i);
                                    Util.uClassDivMapID = ClassDivMappedID.get(i);
                                    Util.studentidabsentlist.clear();
                                    Util.absenttypeidlist.clear();

                                    // Picking the placeholder text resets the screen to its
                                    // unselected state and removes the tabs.
                                    if (ClassDivName.get(i).equalsIgnoreCase("Select Class")) {
                                        Util.selectedclassspinner = "";
                                        text1.setVisibility(View.GONE);
                                        classSpinner.setVisibility(View.VISIBLE);
                                        spinreplas.setVisibility(View.VISIBLE);
                                        spinreplas.setText(ClassDivName.get(i));
                                        lsearch.setVisibility(View.GONE);
                                        frame.setVisibility(View.GONE);
                                        mTabHost.clearAllTabs();
                                    }
                                    else {
                                        // A real class is stored as the current selection.
                                        Util.selectedclassspinner = ClassDivName.get(i);
                                        // If a date is already chosen, the class completes the
                                        // selection and the dialog closes on the results view.
                                        if (Util.selecteddate != "") {
                                            if (Util.selecteddate != "" && Util.selectedclassspinner != "") {
                                                text1.setVisibility(View.GONE);
                                                classSpinner.setVisibility(View.GONE);
                                                spinreplas.setVisibility(View.VISIBLE);
                                                spinreplas.setText(ClassDivName.get(i));
                                                dialog.dismiss();
                                                cardLayout.setVisibility(View.VISIBLE);
                                                contentLayout.setVisibility(View.VISIBLE);
                                                text.setVisibility(View.GONE);
                                                frame.setVisibility(View.VISIBLE);
                                                // As in onDateSet, the tabs are rebuilt and a fresh
                                                // AttendancelistView is placed in the tab content,
                                                // with the List tab selected.
                                                init();
                                                getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, new AttendancelistView()).commit();
                                                mTabHost.setCurrentTab(0);
                                            }
                                        } else {
                                            // Without a date, the user is asked to pick one, and
                                            // the dialog stays open.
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
}
