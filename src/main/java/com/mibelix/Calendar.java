/*
 * Shows a month calendar of school events fetched once from a SOAP service and lists the events of
 * a chosen day. onCreate builds the views and, when a network connection is present, starts
 * GetSchoolCalendar. Its onPostExecute parses the JSON reply into the index-aligned lists
 * EventDate, EventTitle and EventDescription, then calls loadEvents. addEvents turns each entry
 * into a coloured dot on the CompactCalendarView and lists today's events, and onDayClick later
 * filters the same lists for the tapped day. Both paths hand the matching titles and descriptions
 * to a new CalendarAdapter.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Because this activity is itself named Calendar, the JDK class is written as java.util.Calendar
 * everywhere in this file.
 */
public class Calendar extends DynamicNavigationActivity {

    /**
     * Evaluates to "Calendar", the simple name of java.util.Calendar, and serves as the log tag in
     * logEventsByMonth.
     */
    private String TAG = java.util.Calendar.class.getSimpleName();

    private String tag_json_obj = "calendar_string";
    /**
     * One shared instance: onCreate uses it to compute today's midnight, addEvents moves it per
     * entry, and logEventsByMonth resets it to the first of August.
     */
    private java.util.Calendar currentCalender = java.util.Calendar.getInstance(Locale.getDefault());
    private SimpleDateFormat dateFormatForDisplaying = new SimpleDateFormat("dd-M-yyyy hh:mm:ss a", Locale.getDefault());
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
    private boolean shouldShow = false;
    private CompactCalendarView compactCalendarView;
    List<Event> events = null;
    private TextView txtbar,txteventnot;
    private ProgressDialog pDialog;
    private ConnectivityManager connectivityManager;
    private CheckInternet checkInternet;
    private boolean connectivityState;
    private AlertDialog alt_Dialog;
    /**
     * EventDate, EventTitle and EventDescription are parallel lists: index j in each describes the
     * same server row, and both addEvents and onDayClick read them by that shared index.
     */
    ArrayList<String> EventDate = new ArrayList<String>();
    ArrayList<String> EventTitle = new ArrayList<String>();
    ArrayList<String> EventDescription = new ArrayList<String>();
    /**
     * Titles and descriptions for the day currently listed; these list objects are handed to
     * CalendarAdapter by reference, not copied.
     */
    ArrayList<String> newEventTitle = new ArrayList<String>();
    ArrayList<String> newEventDescription = new ArrayList<String>();
    CalendarAdapter adapter;
    Date todayDate;
    /**
     * The listed day as yyyy-MM-dd text; CalendarAdapter parses it back to draw each row's date
     * header.
     */
    String dateclick = null;
    ListView bookingsListView;
    /**
     * Kept in a field so onDestroy can cancel the request and close its dialog.
     */
    private GetSchoolCalendar calendarTask;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Relies on super.onCreate having set a content view that contains R.id.frame and
        // R.id.toolbar; this screen's layout is inflated into that frame.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);

        View activityView = inflater.inflate(R.layout.activity_calendar_event, null,false);
        frameLayout.addView(activityView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tt = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tt.setText("Calendar ");
        Typeface face = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        tt.setTypeface(face);

        bookingsListView = (ListView)activityView.findViewById(R.id.bookings_listview);
        compactCalendarView = (CompactCalendarView)activityView.findViewById(R.id.compactcalendar_view);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.setFirstDayOfWeek(java.util.Calendar.SUNDAY);
        compactCalendarView.setCurrentDayBackgroundColor(getResources().getColor(R.color.transparent));
        compactCalendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.transparent));
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);

        // Clearing every time field leaves todayDate at local midnight, the same instant that
        // parsing a "yyyy-MM-dd" string yields for today, so the equals check in addEvents can
        // match.
        currentCalender.set(java.util.Calendar.HOUR, 0);
        currentCalender.set(java.util.Calendar.MINUTE, 0);
        currentCalender.set(java.util.Calendar.SECOND, 0);
        currentCalender.set(java.util.Calendar.HOUR_OF_DAY, 0);
        currentCalender.set(java.util.Calendar.MILLISECOND, 0);
        todayDate = currentCalender.getTime();

        Button showPreviousMonthBut = (Button) activityView.findViewById(R.id.prev_button);
        Button showNextMonthBut = (Button) activityView.findViewById(R.id.next_button);
        txtbar=(TextView)activityView.findViewById(R.id.txttoolbar);
        txteventnot=(TextView)activityView.findViewById(R.id.eventtxt);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getApplicationContext());
        // Computed here but not read anywhere in this file; the network check below uses
        // ConnectionDetector instead.
        connectivityState = checkInternet.isConnected(connectivityManager);

        // A single error dialog, reused for both the offline message and the load-failure message
        // in onPostExecute.
        alt_Dialog = new AlertDialog.Builder(Calendar.this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        this.alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());

        // Check if Internet present
        if (cd.isConnectingToInternet()) {
            calendarTask = new GetSchoolCalendar();
            calendarTask.execute();
        } else {
            // Internet Connection is not present
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }

        // Shows the starting month in upper case, for example "MAY - 2016".
        String monthyear = dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth());
        txtbar.setText(monthyear.toUpperCase());

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                txtbar.setText(dateFormatForMonth.format(dateClicked).toUpperCase());

                // Cleared first so that the list shows only the tapped day's events and not those
                // of an earlier selection or of today.
                newEventTitle.clear();
                newEventDescription.clear();

                Log.v("dateClicked", String.valueOf(dateClicked));

                int num=1;
                events = getEvents(dateClicked,num);
                Date date = null;

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

                // Each entry is parsed to a local-midnight Date; for example "2016-05-12" becomes
                // 12 May 2016 00:00, which matches only if dateClicked is exactly that instant.
                for (int j = 0; j < EventDate.size(); j++) {
                    try {
                        date = formatter.parse(EventDate.get(j));
                        System.out.println(date);

                        // Set inside the loop, so with an empty EventDate it keeps its previous
                        // value.
                        dateclick = formatter.format(dateClicked);

                        if(date.equals(dateClicked)) {
                            newEventTitle.add(EventTitle.get(j));
                            newEventDescription.add(EventDescription.get(j));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }


                // When at least one entry matched, the list replaces the "no events" text;
                // otherwise the text is shown and the list hidden.
                if (newEventTitle.size()!=0&&newEventDescription.size()!=0){
                    txteventnot.setVisibility(View.GONE);
                    bookingsListView.setVisibility(View.VISIBLE);

                    // date here is the last entry parsed by the loop, not necessarily the tapped
                    // day; the row header comes from dateclick.
                    adapter = new CalendarAdapter(Calendar.this, date,dateclick,newEventTitle,newEventDescription);
                    // Must come before setAdapter, because the adapter's getView inflates rows
                    // with the inflater set here.
                    adapter.setinflator((LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE), Calendar.this);
                    bookingsListView.setAdapter(adapter);
                }else{
                    txteventnot.setVisibility(View.VISIBLE);
                    bookingsListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // Only the header changes on a month scroll; the event list below keeps the last
                // selection.
                txtbar.setText(dateFormatForMonth.format(firstDayOfNewMonth).toUpperCase());
            }
        });

        showPreviousMonthBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compactCalendarView.showPreviousMonth();
            }
        });

        showNextMonthBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compactCalendarView.showNextMonth();
            }
        });

    }

    @Override
    public void onBackPressed(){
        // Replaces the default back action with a confirmation dialog: OK ends the whole process
        // via System.exit, Cancel just closes the dialog.
        final Dialog dialog1 = new Dialog(Calendar.this);
        dialog1.setContentView(R.layout.exit_app);
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog1.show();

        TextView txtTitle=(TextView)dialog1.findViewById(R.id.txtOldPasswordtitle);
        txtTitle.setText("Exit Application");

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

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Cancelling with true interrupts a request still running, and the task's own progress
        // dialog is dismissed here because this activity is going away.
        if (calendarTask != null) {
            calendarTask.cancel(true);
            if (calendarTask.pd.isShowing()) {
                calendarTask.pd.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so txtbar and compactCalendarView are already bound; it re-syncs
        // the header with the month on display.
        txtbar.setText(dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth()).toUpperCase());
    }


    /**
     * Passes -1 for month and year; addEvents draws every entry of EventDate regardless.
     */
    private void loadEvents() {
        addEvents(-1, -1);
    }

    private void loadEventsForYear(int year) {

    }

    /**
     * Logs only: the first line lists events in the month of the current date, the second those in
     * August of the current year as set on currentCalender.
     */
    private void logEventsByMonth(CompactCalendarView compactCalendarView) {
        currentCalender.setTime(new Date());
        currentCalender.set(java.util.Calendar.DAY_OF_MONTH, 1);
        currentCalender.set(java.util.Calendar.MONTH, java.util.Calendar.AUGUST);
        List<String> dates = new ArrayList<>();
        for (Event e : compactCalendarView.getEventsForMonth(new Date())) {
            dates.add(dateFormatForDisplaying.format(e.getTimeInMillis()));
        }
        Log.d(TAG, "Events for Aug with simple date formatter: " + dates);
        Log.d(TAG, "Events for Aug month using default local and timezone: " + compactCalendarView.getEventsForMonth(currentCalender.getTime()));
    }

    /**
     * Adds one calendar dot per EventDate entry and fills the list with entries dated today; it
     * must run after the parallel lists are filled in onPostExecute.
     */
    private void addEvents(int month, int year) {

        Date date = null;

        // The hyphenated server date, such as "2016-05-12-10:00", parses here because parse reads
        // only the leading yyyy-MM-dd part.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        int num=1;
        for (int j = 0; j < EventDate.size(); j++) {
            try {
                date = formatter.parse(EventDate.get(j));
                System.out.println(date);
                System.out.println(formatter.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Moves the shared calendar j days past the entry; nothing later in this method reads
            // that value.
            currentCalender.setTime(date);
            currentCalender.add(java.util.Calendar.DATE, j);
            // num cycles 1, 2, 3, 1, …, so successive entries get rotating colours: j=0 uses num
            // 1, j=1 uses 2, j=2 uses 3 and resets num to 1.
            if (num==3){
                events = getEvents(date,num);
                num=1;
            }
            else {
                events = getEvents(date,num);
                num++;
            }

            compactCalendarView.addEvents(events);

            // Entries falling on today are pre-listed, so the screen opens showing today's events
            // without a tap.
            if(date.equals(todayDate)){
                newEventTitle.add(EventTitle.get(j));
                newEventDescription.add(EventDescription.get(j));
                dateclick = formatter.format(date);
            }
        }

        if (newEventTitle.size()!=0&&newEventDescription.size()!=0){
            txteventnot.setVisibility(View.GONE);
            bookingsListView.setVisibility(View.VISIBLE);

            adapter = new CalendarAdapter(Calendar.this, date,dateclick,newEventTitle,newEventDescription);
            adapter.setinflator((LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE), Calendar.this);
            bookingsListView.setAdapter(adapter);
        }else{
            txteventnot.setVisibility(View.VISIBLE);
            bookingsListView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns a one-element list whose colour depends on num: a multiple of 3 gives
     * rgb(157,193,135), an even value rgb(215,209,136), and any other value rgb(192,177,221),
     * since num%1 is 0 for every int.
     */
    private List<Event> getEvents(Date date, int num) {
        Log.v("timeInMillis", String.valueOf(date));

        if (num%3==0)
            return Arrays.asList(new Event(Color.rgb(157, 193, 135), date.getTime()));
        if (num%2==0)
            return Arrays.asList(new Event(Color.rgb(215, 209, 136), date.getTime()));
        if (num%1==0)
            return Arrays.asList(new Event(Color.rgb(192, 177, 221), date.getTime()));

        return Arrays.asList(new Event(Color.argb(255,255,255,255), date.getTime()));

    }


    /**
     * Guarded so the dialog is neither shown twice nor shown over an activity that is finishing.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing()&&!isFinishing())
            pDialog.show();
    }

    /**
     * The isFinishing guard keeps dismiss from running on a window that is being torn down.
     */
    private void hideProgressDialog() {
        if (pDialog.isShowing()&&!isFinishing())
            pDialog.dismiss();
    }


    //------------------------------------------------------Get Calendar  ------------------------------------
    public class GetSchoolCalendar extends AsyncTask<Void,Void,Void> {

        /**
         * Endpoint, action and namespace all come from APIController.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_GetSchoolCalendar;
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetSchoolCalendar;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;


        Object response = null;
        SoapObject response2 = null;
        /**
         * Separate from the activity's pDialog; onDestroy reads this field directly.
         */
        ProgressDialog pd = new ProgressDialog(Calendar.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
            pd.setTitle("Please wait");
            pd.setMessage("Loading...");
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Asks for school 1, academic year "2016" and the GET_CALENDARDATA command; every
            // value is fixed.
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            request.addProperty("SchoolID", Integer.valueOf("1"));
            request.addProperty("AcademicYear",  "2016");
            request.addProperty("Command", "GET_CALENDARDATA");

            Log.v("soaprequest::",request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // ksoap2's dotNet flag selects the .NET-style encoding for the request.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);
            Log.v("CalendarRequest", request.toString());

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            // On any failure, response holds the exception text and response2 stays null, which
            // onPostExecute then handles.
            try {
                httptransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject)envelope.bodyIn;
                Log.v("CalendarResponse", response2.getProperty(0).toString());

            }catch (NullPointerException npex){
                response = npex.toString();
                Log.v("response", response.toString());

            }catch (SocketTimeoutException ste){
                response = ste.toString();
                Log.v("response", response.toString());

            }
            catch (Exception ex){
                response = ex.toString();
                Log.v("response", response.toString());

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before parsing so that an error dialog from the catch below is not shown
            // under it.
            if (pd.isShowing()){
                pd.dismiss();
            }


            try{
                // The first SOAP property is expected to be a JSON object whose "Table" array
                // holds one object per event.
                JSONObject temp = new JSONObject(response2.getProperty(0).toString());
                JSONArray jar = temp.getJSONArray("Table");
                final int size = jar.length();
                Log.v("JsonSizeCalendar", ""+size);

                ArrayList<String> Date = new ArrayList<String>();
                ArrayList<String> Title = new ArrayList<String>();
                ArrayList<String> Description = new ArrayList<String>();

                for (int k = 0; k < size; k++) {
                    try {
                        // All three getString calls run before any add, so a row missing a key
                        // adds nothing and the parallel lists stay aligned.
                        JSONObject jsonObject = jar.getJSONObject(k);
                        String eventDate = jsonObject.getString("EventDate");
                        String eventTitle = jsonObject.getString("EventTitle");
                        String eventDescription = jsonObject.getString("EventDescription");
                        Date.add(eventDate);
                        Title.add(eventTitle);
                        Description.add(eventDescription);

                        // Each run of whitespace becomes one hyphen; for example "2016-05-12
                        // 10:00" becomes "2016-05-12-10:00".
                        eventDate = eventDate.replaceAll("\\s+","-");
                        EventDate.add(eventDate);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                Log.v("EventDate", String.valueOf(EventDate));
                Log.v("EventTitle", String.valueOf(Title));
                Log.v("EventDescription", String.valueOf(Description));

                // Appended after the loop, in the same order as the EventDate entries added inside
                // it.
                EventTitle.addAll(Title);
                EventDescription.addAll(Description);

                if(EventDate!=null)
                {
                    // Draws the dots and today's list, then invalidate forces the calendar to
                    // redraw with the new events.
                    loadEvents();
                    loadEventsForYear(2017);
                    compactCalendarView.invalidate();
                    logEventsByMonth(compactCalendarView);
                }
            } catch (Exception ex) {
                Log.v("Exception::",ex.toString());
                if (!isFinishing()) {
                    alt_Dialog.setMessage("Unable to load the calendar.");
                    alt_Dialog.show();
                }
            }
        }
    }
        //------------------------------------------------------Get Calendar  End-----------------------------------------------
}
