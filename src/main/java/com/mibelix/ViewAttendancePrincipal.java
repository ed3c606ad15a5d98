/*
 * Lets the user choose a class division and a day on which attendance was taken, then shows that
 * attendance in List and Grid tab fragments. onCreate puts the student_attendance layout into the
 * navigation frame, builds the two tabs, checks connectivity and starts two ksoap2 background
 * tasks. GetAttendanceDate loads the attendance days and wires the date label to a picker that
 * allows only those days. GetClassDivisionMappedList loads the class divisions and wires a dialog
 * list for choosing one. Both choices are kept in static Util fields, and the list area is
 * revealed with a fresh AttendancelistView fragment only once both are set, whichever one is
 * picked second.
 */
package com.mibelix;

import android.annotation.SuppressLint;
import android.app.ActionBar;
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
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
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
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Implements OnDateSetListener so the picker dialog opened from the date label reports the chosen
 * day back to onDateSet.
 */
public class ViewAttendancePrincipal extends DynamicNavigationActivity implements DatePickerDialog.OnDateSetListener {

    FrameLayout frame;
    private Context context;
    private AlertDialog alt_Dialog;
    private CheckInternet checkInternet;
    private ConnectivityManager connectivityManager;
    /**
     * Result of the connectivity check; onCreate recomputes it before deciding whether to start
     * the network tasks.
     */
    private boolean connectivityState;
    /**
     * Adapter for the class-division list; it is built once when the divisions load and replaced
     * each time the choice dialog opens.
     */
    MyBaseAdpterforclassname adpter ;


    private TextView dateView;
    private int year;
    private int month;
    private int day;
    private java.util.Calendar calendar;
    private DatePicker datePicker;
    FragmentTabHost mTabHost;
    /**
     * Month and day strings assembled by onDateSet; of the two, only the day gets a leading zero.
     */
    String smonth;
    String sdate;
    Button submit;
    TextView pick;
    String syear;
    List<String> li = new ArrayList<String>();
    Spinner s;
    TextView text;
    TextView text1;
    Menu menu;
    String TAG = "STFSATT";
    String JsonRes;
    DatePicker date;
    Button finish;
    CardView l;
    LinearLayout l2;
    LinearLayout lsearch;
    EditText search;
    LinearLayout imageclick;

    /**
     * Copies of ClassDivName and ClassDivMappedID with a placeholder entry ("Select Class" and id
     * 0) at index 0, so the two lists stay index-aligned.
     */
    ArrayList<String> newarrayclassname;
    ArrayList<Integer> newarrclassmapid;

    /**
     * Text shown in the class row in place of the spinner; it holds the placeholder and later the
     * chosen division name.
     */
    TextView spinreplas;

    View activityView;
    AttendanceAdapter adapter;

    ListView list;
    LinearLayout spiArr;

    /**
     * Parallel lists filled from the server's Table rows; the same index gives a division's mapped
     * id and its display name.
     */
    ArrayList<Integer> ClassDivMappedID;
    ArrayList<String>ClassDivName;
    ArrayList<SearchClass> arraylist;

    @SuppressWarnings({"unchecked", "deprecation", "ResourceType"})
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.e("ViewAttandencePrincipal", "ViewAttandencePrincipal");

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.student_attendance, null, false);

        // The inflated layout becomes a child of the frame, so the lookups below through the
        // activity's findViewById also reach its views.
        frameLayout.addView(contentView);

        android.support.v7.widget.Toolbar toolbar =
                (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("View Attendance");
        Typeface t=Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        mTitle.setTypeface(t);
        frame = (FrameLayout) findViewById(R.id.content_frame1);
        spiArr=(LinearLayout)findViewById(R.id.spi_arr);

        spinreplas=(TextView)contentView.findViewById(R.id.spinreplas);

        // Must run after the layout is attached, because it looks up the tab host and scroll view
        // from that layout.
        init();


        text=(TextView)findViewById(R.id.attendancetext);
        text1=(TextView)findViewById(R.id.text);
        pick=(TextView)findViewById(R.id.pickdate);

        s = (Spinner)findViewById(R.id.classname);

        finish=(Button)findViewById(R.id.finish);
        l=(CardView) findViewById(R.id.linear);
        l2=(LinearLayout)findViewById(R.id.linear2);
        lsearch=(LinearLayout)findViewById(R.id.linearsearch);

        imageclick=(LinearLayout)findViewById(R.id.imageclick);

        search=(EditText)findViewById(R.id.searchv);


        Typeface ty=Typeface.createFromAsset(getApplicationContext().getAssets(),
                "OpenSans-Semibold_0.ttf");
        text.setTypeface(ty);


        Typeface ty1=Typeface.createFromAsset(getApplicationContext().getAssets(),
                "Play-Regular.ttf");
        pick.setTypeface(ty1);
        text1.setTypeface(ty1);

        Typeface ty2=Typeface.createFromAsset(getApplicationContext().getAssets(),
                "OpenSans-Regular_0.ttf");
        finish.setTypeface(ty2);
        finish.setVisibility(View.GONE);

        // A tap on the image area is forwarded to both the spinner and the spiArr row; spiArr has
        // no click listener from this class until the class-division list has loaded.
        imageclick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                s.performClick();
                spiArr.performClick();
            }
        });


        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);
        connectivityState = checkInternet.isConnected(connectivityManager);

        // A single error dialog is built here and reused; setButton(String, listener) is the
        // deprecated form covered by the suppression on onCreate.
        alt_Dialog = new AlertDialog.Builder(ViewAttendancePrincipal.this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // When online, both Util selections are reset to empty so choices made on an earlier
        // screen don't count, then both loaders start. When offline, neither task runs, so the
        // date label and class row get no click handlers.
        connectivityState = checkInternet.isConnected(connectivityManager);
        if (connectivityState) {
            Util.selecteddate="";
            Util.selectedclassspinner="";
            new GetAttendanceDate().execute();
            new GetClassDivisionMappedList().execute();
        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }


    /**
     * Back does not leave the screen; it asks for confirmation. OK ends the whole process through
     * System.exit(0), and Cancel only closes the dialog.
     */
    public void onBackPressed()
    {
        final Dialog dialog1 = new Dialog(ViewAttendancePrincipal.this);
        dialog1.setContentView(R.layout.exit_app);
        // Called after setContentView so the dialog spans the full screen width and wraps its
        // content height.
        dialog1.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        dialog1.show();

        TextView title = (TextView) dialog1.findViewById(R.id.txtOldPasswordtitle);
        title.setText("Exit Application ");

        Button okButton = (Button) dialog1.findViewById(R.id.btnOK);
        Button cButton = (Button) dialog1.findViewById(R.id.btnCancel);

        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                System.exit(0);

            }
        });

        cButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.cancel();

            }
        });
    }

    /**
     * These lifecycle overrides only delegate to the superclass and add no behaviour.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

    }
    @Override
    public void onStop() {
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

    @SuppressLint("NewApi")
    private void init() {
        // setup must precede addTab; fragments for the tabs are placed in the
        // android.R.id.tabcontent container.
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // Clears any existing tabs so calling init again does not duplicate List and Grid.
        mTabHost.clearAllTabs();
        View tabView = null;
        tabView=createTabView(ViewAttendancePrincipal.this,"List");
        // Tab one shows AttendancelistView and tab two AttendancegridView, each created without
        // arguments and with a custom indicator view.
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(tabView), AttendancelistView.class, null);
        tabView = null;
        tabView = createTabViewForGrid(ViewAttendancePrincipal.this, "Grid");
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(tabView), AttendancegridView.class, null);

        final HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scroll);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Center the selected tab inside the horizontal scroll view
                View v = mTabHost.getCurrentTabView();
                // Example: a tab at left 300 and width 200 inside a 600-wide scroll view gives 300
                // - (600 - 200) / 2 = 100. A tab near the left edge yields a negative target,
                // which smoothScrollTo clamps to the scroll range.
                int viewScrollX = v.getLeft()
                        - ((scroll.getWidth() - v.getWidth()) / 2);
                scroll.smoothScrollTo(viewScrollX, 0);
            }
        });

    }
    /**
     * Builds the List tab indicator from custom_tabnew. The title is made non-clickable so it does
     * not take the touch, leaving the tab host to select the tab.
     */
    private View createTabView(Context con, String id) {

        View view = LayoutInflater.from(con).inflate(
                R.layout.custom_tabnew, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
        Typeface t=Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");
        tv.setTypeface(t);

        tv.setText(id);
        tv.setClickable(false);

        return view;
    }

    /**
     * Same as createTabView but inflates the grid tab's own layout, custom_tabnew_for_grid.
     */
    private View createTabViewForGrid(Context con, String id) {

        View view = LayoutInflater.from(con).inflate(
                R.layout.custom_tabnew_for_grid, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);
        Typeface t=Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");
        tv.setTypeface(t);
        tv.setText(id);
        tv.setClickable(false);

        return view;
    }

    /**
     * The picker's month is zero-based, hence month + 1. Example: month index 2 and day 5 give
     * year-3-05, because both month branches produce the unpadded month number and only a day of 9
     * or less gets a leading zero.
     */
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        String date = year + "-" + (month+1) + "-" + day;
        // While no class is chosen, only the date is stored and shown. Once a class has been
        // chosen, the else branch also reveals the list area and swaps in a new list fragment.
        if(Util.selectedclassspinner == null || Util.selectedclassspinner.isEmpty())
        {
            Util.selecteddate="";
            if (month + 1 <= 9) {
                smonth=String.valueOf((month+1));
            } else {
                smonth=String.valueOf(month + 1);
            }
            if (day<=9) {
                sdate="0"+String.valueOf(day);
            } else {
                sdate=String.valueOf(day);
            }
            Util.selecteddate=year+"-"+(smonth)+"-"+sdate;
            pick.setText(Util.selecteddate);

        }
        else
        {
            // A class is already chosen, so picking the date completes the selection; these steps
            // match the ones the class dialog runs when the date comes second.
            Util.selecteddate="";
            if (month + 1 <= 9) {
                smonth=String.valueOf((month+1));
            } else {
                smonth=String.valueOf(month + 1);
            }
            if (day<=9) {
                sdate="0"+String.valueOf(day);
            } else {
                sdate=String.valueOf(day);
            }
            Util.selecteddate=year+"-"+(smonth)+"-"+sdate;
            pick.setText(Util.selecteddate);
            text1.setVisibility(View.GONE);
            s.setVisibility(View.GONE);
            spinreplas.setVisibility(View.VISIBLE);
            spinreplas.setText(Util.selectedclassspinner);
            l.setVisibility(View.VISIBLE);
            l2.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);
            int index =mTabHost.getCurrentTab();
            // Replacing the tab content with a new AttendancelistView makes a fresh list fragment
            // for the new date instead of keeping the one the tab host already holds.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(android.R.id.tabcontent,new AttendancelistView());
                    fragmentTransaction.commit();
            // Selects the List tab so the indicator matches the fragment just put in place.
            mTabHost.setCurrentTab(0);
            Log.v("Classname", "Date");
            // Empties the shared absent-student and absent-type lists so entries gathered for the
            // previous date do not carry over.
            Util.studentidabsentlist.clear();
            Util.absenttypeidlist.clear();
        }


    }

    /* Get All the dates on which Attendance is taken!!*/
    public class GetAttendanceDate extends AsyncTask<Void, Void, Void>
    {
        /**
         * soap holds the response body and stays null if the call fails; onPostExecute uses that
         * null to stop early.
         */
        SoapObject soap = null;
        Object response = null;
        String statUS;


        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetAttendance;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetAttendance;
        Context con;

        /**
         * The progress dialog belongs to this task instance; onPreExecute shows it and
         * onPostExecute dismisses it before anything else.
         */
        private ProgressDialog Dialog = new ProgressDialog(ViewAttendancePrincipal.this);
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.setMessage(" Loading ..");
            Dialog.show();
        }
        protected Void doInBackground(Void... params)
        {
            // Sends zero for both IDs and for month and year; only the Command string carries a
            // non-zero value.
            SoapObject request = new SoapObject(TARGET_NAMESPACE,OPERATION_NAME);

            request.addProperty("StudentID",Integer.valueOf("0"));
            request.addProperty("TeacherID",Integer.valueOf("0"));
            request.addProperty("month",Integer.valueOf(0));
            request.addProperty("Year",Integer.valueOf("0"));
            request.addProperty("Command","GET_DAYS_FOR_ATTENDANCE");
            Log.v("AttendanceDateReq...",request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request in the style that .NET SOAP services expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try
            {
                // Blocking network call, run on the background thread. Any Exception is only
                // logged and leaves soap null; StackOverflowError is an Error, so it needs its own
                // catch.
                httptransport.call(SOAP_ACTION, envelope);
                soap=(SoapObject) envelope.bodyIn;
                Log.v("AttendanceDateRES", soap.toString());
            }
            catch (NullPointerException e)
            {
                response = e.toString();
                Log.v("Null Pointer Exce",response.toString());
            }
            catch (StackOverflowError e)
            {
                response = e.toString();
                Log.v("SocketTimeoutExc",response.toString());
            }
            catch (Exception e)
            {
                response = e.toString();
                Log.v("Exception::",response.toString());
            }
            return null;
        }

        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // The loader is dismissed before the null check, so it also closes when the call
            // failed.
            if (Dialog.isShowing())
                Dialog.dismiss();
            String JsonRes = null;
            // Without a response the date label gets no click listener, and no date can be picked.
            if (soap == null)
                return;


            try
            {
                // Property 0 is expected to be JSON text. A reply that is not valid JSON throws
                // when parsed on the next lines and ends in the JSONException handler, with no
                // picker wired.
                JsonRes = soap.getProperty(0).toString();
                Log.v("JSONRESP",JsonRes);
                JSONObject jobj=new JSONObject(JsonRes);
                if(!JsonRes.equalsIgnoreCase("Invalid Attendance List"))
                {

                    // Each Table row fills the same index of the three parallel lists: school id,
                    // date string and a status text compared against "Yes".
                    JSONArray jarr=jobj.getJSONArray("Table");
                    int size=jarr.length();

                    ArrayList<String> SchoolID=new ArrayList<> ();
                    ArrayList<String> AttendanceDate=new ArrayList<> ();
                    ArrayList<String> AttaendanceStatus=new ArrayList<> ();
                    for(int j=0;j<size;j++)
                    {
                        JSONObject obj=jarr.getJSONObject(j);
                        SchoolID.add(j,obj.getString("SchoolID"));
                        AttendanceDate.add(j,obj.getString("AttendanceDate"));
                        AttaendanceStatus.add(j,obj.getString("AttaendanceStatus"));
                    }
                    Log.v("AttendanceDate",String.valueOf(AttendanceDate));
                    Log.v("AttaendanceStatus",String.valueOf(AttaendanceStatus));
                    // Today's date is formatted and parsed back, which gives a Date with the time
                    // of day dropped; its day, month and year are then read out.
                    String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                    Log.v("currentDateandTime",currentDateandTime);

                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    Date dateTime = null;

                    try
                    {

                        dateTime = formatter.parse(currentDateandTime);

                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    Calendar cal = Calendar.getInstance();

                    cal.setTime(dateTime);

                    SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

                    int date = cal.get(Calendar.DATE);
                    // Integer.parseInt drops the leading zero, so month 03 becomes 3.
                    int month=Integer.parseInt(monthFormat.format(dateTime));
                    String year=yearFormat.format(dateTime);
                    if(year.length()>2)
                    {
                        String lastTwo = year.substring(year.length() - 2);
                    }
                    // Builds an M/d/yyyy key without padding. Example: day 5 of month 3 gives
                    // "3/5/" followed by the four-digit year, which is meant to match the date
                    // part of the server strings.
                    String compare=String.valueOf(month)+"/"+String.valueOf(date)+"/"+year;

                    ArrayList<String> newAttendanceDate=new ArrayList<> ();


                    for(int c=0;c<AttendanceDate.size();c++)
                    {
                        // The server date carries a time after whitespace; keeping the first token
                        // leaves only the date for the comparison.
                        String[] splited0 = AttendanceDate.get(c).split("\\s+");
                        String splited1 = splited0[0];

                        // If today is a "Yes" day, it becomes the preselected date. The label and
                        // Util.selecteddate get year-month-day with no padding, unlike the
                        // zero-padded day that onDateSet writes.
                        if(compare.equalsIgnoreCase(splited1)&&AttaendanceStatus.get(c).equalsIgnoreCase("Yes"))
                        {
                            newAttendanceDate.add(AttendanceDate.get(c));
                            pick.setText(year+"-"+String.valueOf(month)+"-"+String.valueOf(date));
                            Util.selecteddate=year+"-"+String.valueOf(month)+"-"+String.valueOf(date);
                        }
                        // Every row with status "Yes" is collected as a selectable day, whether or
                        // not it is today.
                        if(AttaendanceStatus.get(c).equalsIgnoreCase("Yes"))
                        {
                            newAttendanceDate.add(AttendanceDate.get(c));
                        }
                    }
                    Log.v("newAttendanceDate",String.valueOf(newAttendanceDate));


                    // The picker can only be opened once the dates have loaded successfully,
                    // because this listener is installed here.
                    pick.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {

                        Calendar now = Calendar.getInstance();
                        // The dialog opens on today's date and reports the chosen day to this
                        // activity's onDateSet.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                    ViewAttendancePrincipal.this,
                                now.get(Calendar.YEAR),
                                now.get(Calendar.MONTH),
                                now.get(Calendar.DAY_OF_MONTH)

                        );
                        dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
                        int totaldate=newAttendanceDate.size();
                        // Only the dates with attendance taken can be picked
                        Calendar[] days = new Calendar[totaldate];
                        for (int i = 0; i < newAttendanceDate.size(); i++) {

                            // Entries are parsed as MM/dd/yyyy HH:mm. The Calendar is stored in
                            // the array before setTime, which still works because the array holds
                            // that same object, and setTime then replaces the day offset added
                            // just before.
                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                            Date dateTime = null;
                            try {
                                dateTime = formatter.parse(newAttendanceDate.get(i));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Log.v("dateTime", String.valueOf(dateTime));
                            Calendar day = Calendar.getInstance();
                            day.add(Calendar.DAY_OF_MONTH,i);
                            days[i] = day;
                            day.setTime(dateTime);
                            }

                            dpd.setSelectableDays(days);
                            // The library dialog is shown through the platform fragment manager,
                            // not the support manager that hosts the tabs.
                            dpd.show(getFragmentManager(), "Datepickerdialog");

                        }
                    });

                }

            }
            catch (JSONException e)
            {
                // A malformed reply is only printed; the date label then has no picker attached.
                e.printStackTrace();

            }


        }
    }

    /**
     * Loads the class divisions mapped to the current user and school, then wires the class row to
     * a dialog for choosing one. Unlike GetAttendanceDate, this task shows no progress dialog.
     */
    public class GetClassDivisionMappedList extends AsyncTask<Void, Void, Void>
    {
        SoapObject soap = null;
        Object response = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetClassDivisionMappedList;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetClassDivisionMappedList;

        /**
         * Response body; it stays null on failure, and onPostExecute then does nothing.
         */
        private SoapObject response2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void... params)
        {
            SoapObject request = new SoapObject(TARGET_NAMESPACE,OPERATION_NAME);
            // Util.strUserID and Util.SchoolID must hold decimal integer text; Integer.valueOf
            // runs before the try block.
            request.addProperty("UserID", Integer.valueOf(Util.strUserID));
            request.addProperty("SchoolID",Integer.valueOf(Util.SchoolID));
            request.addProperty("UserTypeConst",Util.strUserTypeName);
            Log.v("GetClassDivisionMappedList...",request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try
            {
                httptransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;

                Log.v("Response of GetClassDivisionMappedList..",response2.toString());
            }
            catch (NullPointerException e)
            {
                response = e.toString();
                Log.v("Null Pointer Exception::",response.toString());
            }
            catch (StackOverflowError e)
            {
                response = e.toString();
                Log.v("SocketTimeoutException::",response.toString());
            }
            catch (Exception e)
            {
                response = e.toString();
                Log.v("Exception::",response.toString());
            }
            return null;
        }
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if (response2 == null)
                return;
            // The literal reply "No children" hides the class picker and shows a message in its
            // place; no click handler is set on the class row.
            if(response2.getProperty(0).toString().equals("No children"))
            {
                s.setVisibility(View.GONE);
                text1.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText("No Student Found!!");
            }
            else
            {
                // This reply is parsed with json-simple rather than org.json; if parsing fails,
                // the method returns without wiring the class dialog.
                org.json.simple.JSONObject jsonObject=null;
                JSONParser parser = new JSONParser();
                try
                {
                    Object obj = parser.parse(response2.getProperty(0).toString());
                    jsonObject = (org.json.simple.JSONObject) obj;
                }
                catch (org.json.simple.parser.ParseException e)
                {
                    e.printStackTrace();
                    return;
                }

                org.json.simple.JSONArray jsonArray1 = new org.json.simple.JSONArray();
                Object j=jsonObject.get("Table");
                org.json.simple.JSONArray arr = (org.json.simple.JSONArray) j; // holds the data
                int size=arr.size();
                Log.v("Size of Json Array",""+ size);
                ClassDivMappedID = new ArrayList<>(size);
                ClassDivName = new ArrayList<>(size);


                if (arr != null) {
                    int i = 0;
                    for (Object t2 : arr) {
                        // The id is read through toString, so the server may send it either as a
                        // number or as numeric text.
                        int mapid = Integer.parseInt(((org.json.simple.JSONObject) t2).get("ClassDivMappedID").toString());
                        ClassDivMappedID.add(i, mapid);

                        String divname = ((org.json.simple.JSONObject) t2).get("ClassDivName").toString();
                        ClassDivName.add(i, divname);
                        Log.v("Student Name", divname);
                        i++;
                    }
                    // Example: rows A (id 7) and B (id 9) give names ["Select Class", "A", "B"]
                    // and ids [0, 7, 9], so each name keeps its id's index.
                    newarrayclassname=new ArrayList<> (size);

                   newarrayclassname.addAll(ClassDivName);

                    newarrayclassname.add(0,"Select Class");

                    newarrclassmapid=new ArrayList<> (size);
                    newarrclassmapid.addAll(ClassDivMappedID);
                    newarrclassmapid.add(0,0);
                    Log.v("adapter status name", newarrayclassname.toString());
                    Log.v("adapter status id", newarrclassmapid.toString());
                    // This adapter uses the prefixed lists. The dialog below builds its own
                    // adapter from the unprefixed lists, so the rows it shows start with the first
                    // server division.
                    adpter = new MyBaseAdpterforclassname(ViewAttendancePrincipal.this,newarrclassmapid,newarrayclassname);


                    if(ClassDivMappedID!=null)
                    {
                        // Shows the "Select Class" placeholder in the class row until a division
                        // is chosen.
                        spinreplas.setText(newarrayclassname.get(0));
                    }

                    spiArr.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {


                            // The dialog is not cancelable, so Back does not close it; only the
                            // close icon or a completed choice dismisses it.
                            final Dialog dialog = new Dialog(ViewAttendancePrincipal.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.spinner_dailog);
                            dialog.show();

                            final ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);

                            // Built from the unprefixed lists, so a clicked row's position indexes
                            // ClassDivName and ClassDivMappedID directly.
                            adpter = new MyBaseAdpterforclassname(ViewAttendancePrincipal.this, ClassDivMappedID, ClassDivName);

                            classlistnew.setAdapter(adpter);

                            TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                            txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));

                            ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                            close.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });


                            classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    // Each pick stores the division's name and mapped id in Util
                                    // and clears the shared absent lists before deciding what to
                                    // show.
                                    Util.selectedclassspinner="";
                                    Util.uClassDivName=ClassDivName.get(position);
                                    Util.uClassDivMapID=ClassDivMappedID.get(position);

                                    Util.studentidabsentlist.clear();
                                    Util.absenttypeidlist.clear();

                                    // A row named "Select Class" (any case) resets the choice,
                                    // hides the list frame and search bar, and removes all tabs.
                                    if (ClassDivName.get(position).equalsIgnoreCase("Select Class")) {
                                        Util.selectedclassspinner = "";
                                        text1.setVisibility(View.GONE);
                                        s.setVisibility(View.VISIBLE);
                                        spinreplas.setVisibility(View.VISIBLE);
                                        spinreplas.setText(ClassDivName.get(position));
                                        lsearch.setVisibility(View.GONE);
                                        frame.setVisibility(View.GONE);
                                        mTabHost.clearAllTabs();


                                    } else {

                                        // The choice is stored before the date check, so when the
                                        // date is picked later, onDateSet sees it and reveals the
                                        // list.
                                        Util.selectedclassspinner=ClassDivName.get(position);

                                        // This compares references; it still matches here because,
                                        // in this class, every empty assignment uses the interned
                                        // "" literal. Without a date, only a toast appears and the
                                        // dialog stays open.
                                        if (Util.selecteddate == "")
                                        {
                                            Toast.makeText(getApplicationContext(), "Select Date For Attendance", Toast.LENGTH_LONG).show();
                                        }

                                       else{

                                            // With both a date and a class, the dialog closes and
                                            // the list area appears with a fresh
                                            // AttendancelistView on the List tab, the same steps
                                            // onDateSet runs when the date is picked second.
                                            if(Util.selecteddate != ""&& Util.selectedclassspinner !="")
                                        {

                                            text1.setVisibility(View.GONE);
                                            s.setVisibility(View.GONE);
                                            spinreplas.setVisibility(View.VISIBLE);
                                            spinreplas.setText(ClassDivName.get(position));
                                            dialog.dismiss();
                                            l.setVisibility(View.VISIBLE);
                                            l2.setVisibility(View.VISIBLE);
                                            text.setVisibility(View.GONE);
                                            frame.setVisibility(View.VISIBLE);
                                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction.replace(android.R.id.tabcontent,new AttendancelistView());
                                            fragmentTransaction.commit();
                                            mTabHost.setCurrentTab(0);

                                        }}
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
