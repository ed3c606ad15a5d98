/*
 * Shows one student's attendance for a chosen month on a calendar, with counts for working,
 * present, absent and marked days, and lets the user move between the months the server reports.
 * Each network round trip is a GetAttendance task, and the shared Util.atttype decides both how it
 * builds the request and how it reads the reply. onCreate asks for the month list first; when that
 * list contains the current month, its reply chains a request for that month's detail. The shared
 * Util selection fields (position, month number, year and label) are written by the month-list
 * reply, the picker dialog and the arrow handlers. The next GetAttendance reads them, and so does
 * checkpreviousnextbuttonsettings, which rebuilds the arrows after every change of position.
 */
package com.mibelix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
 * Show Detailed View of Attendance.
 */
@SuppressWarnings({"ResourceType", "WrongConstant"})
public class ViewAttendance extends DynamicNavigationActivity {

    // Calendar from the inflated layout. Its current month is moved with setCurrentDate whenever
    // the selection changes, and its events are replaced by each detail reply.
    private CompactCalendarView compactCalendarView;
    // A single alert dialog is reused for every no-connection message. Its message is set before
    // each show, and show is skipped once the activity is finishing.
    private AlertDialog alt_Dialog;
    private ProgressDialog pDialog;
    private String tag_json_obj = "studentview_string";
    // Formats the calendar's first day of the month for the title bar: full month name, " - ",
    // then a four-digit year, in the default locale. Callers upper-case the result.
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM - yyyy", Locale.getDefault());
    private SimpleDateFormat ForMonth = new SimpleDateFormat("MMMM");
    private Calendar currentCalender = Calendar.getInstance(Locale.getDefault());
    private LinearLayout infoLay;
    // The C-prefixed views receive the counts from a detail reply and are cleared on an empty
    // reply or a month change. The H-prefixed ones are only given a font here.
    private TextView txtbar, HWorkingDays, CWorkingDays, HPresent, CPresent, HAbsent, CAbsent,
            HMark, CMark;
    // The visibility and click listeners of these arrows are set only by
    // checkpreviousnextbuttonsettings.
    private ImageButton prev_button, next_button;
    // Holds the last single-event list built by getEvents. Each list is also handed to the
    // calendar straight away.
    List<Event> events = null;
    // Copy of Util.selectedposition taken by the arrow handlers. The Util list lookups in those
    // handlers use this value as the index.
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No setContentView appears here, so findViewById(R.id.frame) below relies on a content
        // view already being in place when super.onCreate returns.
        super.onCreate(savedInstanceState);
        Log.e("View Attendance", "View Attaendance");

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflate the attendance layout
        final View convertView = inflater.inflate(R.layout.fragment_view, null, false);
        // The attendance layout is added into the frame, so the views below are found through
        // convertView rather than through the activity.
        frameLayout.addView(convertView);

        //set toolbar title
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView objtitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        objtitle.setText("View Attendance");
        objtitle.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));

        compactCalendarView = (CompactCalendarView) convertView.findViewById(R.id.compactcalendar_view);

        txtbar = (TextView) convertView.findViewById(R.id.txttoolbar);
        prev_button = (ImageButton) convertView.findViewById(R.id.prev_button);
        next_button = (ImageButton) convertView.findViewById(R.id.next_button);
        HWorkingDays = (TextView) convertView.findViewById(R.id.hworkingday);
        CWorkingDays = (TextView) convertView.findViewById(R.id.cworkingday);
        HPresent = (TextView) convertView.findViewById(R.id.hpresent);
        CPresent = (TextView) convertView.findViewById(R.id.cpresent);
        HAbsent = (TextView) convertView.findViewById(R.id.habsent);
        CAbsent = (TextView) convertView.findViewById(R.id.cabsent);
        HMark = (TextView) convertView.findViewById(R.id.hmarktxt);
        CMark = (TextView) convertView.findViewById(R.id.cmarkdata);

        // Typeface.createFromAsset loads the font file from assets anew on every call.
        HWorkingDays.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));
        CWorkingDays.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));
        HPresent.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));
        CPresent.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));
        HAbsent.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));
        CAbsent.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));

        // Month swiping is turned off further down (shouldScrollMonth false), so the month changes
        // only through setCurrentDate from the arrows, the picker or the month-list reply. Both
        // day highlights are made transparent, so only the attendance events mark days.
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        compactCalendarView.shouldDrawIndicatorsBelowSelectedDays(true);
        compactCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        compactCalendarView.shouldSelectFirstDayOfMonthOnScroll(false);
        compactCalendarView.setCurrentDayBackgroundColor(getResources().getColor(R.color.transparent));
        compactCalendarView.setCurrentSelectedDayBackgroundColor(getResources().getColor(R.color.transparent));
        compactCalendarView.setShouldDrawDaysHeader(true);
        compactCalendarView.shouldScrollMonth(false);
        alt_Dialog = new AlertDialog.Builder(ViewAttendance.this).create();
        ConnectionDetector cd = new ConnectionDetector(ViewAttendance.this);
        // Only the month list is requested here; a month's detail is fetched once that reply picks
        // the month. With no connection nothing is requested, and the layout stays empty apart
        // from the alert.
        if (cd.isConnectingToInternet()) {
            Util.atttype = "GET_ATTENDANCE_MONTH_YEAR";
            // atttype is set before execute because doInBackground reads it to choose the request
            // properties, and onPostExecute reads it to choose how to parse the reply.
            new GetAttendance().execute();
        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            if (!isFinishing()) {
                alt_Dialog.show();
            }
        }
        // This runs before the month-list reply arrives, so it lays out the arrows from whatever
        // Util.selectedposition and Util.MonthYearCount already hold. The reply calls it again
        // once they are refreshed.
        checkpreviousnextbuttonsettings();
        infoLay = (LinearLayout) convertView.findViewById(R.id.infolay);
    }

    // Shows, hides and wires the prev and next arrows for the current Util.selectedposition within
    // Util.MonthYearCount months. With three months, position 0 shows only next, position 1 shows
    // both and position 2 shows only prev; a single month hides both. A position that fits none of
    // the branches leaves the buttons as they were. Each handler moves the position by one, copies
    // the month number, label and year from the Util lists at the new index, moves the calendar,
    // requests that month and calls this method again. setOnClickListener replaces any handler set
    // by an earlier call.
    private void checkpreviousnextbuttonsettings() {
        if (Util.selectedposition == 0) {
            // With only one month there is nowhere to move, so both arrows are removed.
            if (Util.MonthYearCount == 1) {
                prev_button.setVisibility(View.GONE);
                next_button.setVisibility(View.GONE);
                next_button.setBackgroundResource(R.drawable.next_btn);
                prev_button.setBackgroundResource(R.drawable.prev_btn);
                next_button.setBackgroundResource(R.drawable.prev_btn);
                prev_button.setClickable(false);
            } else {
                // First of several months: only forward movement is possible, so prev is hidden
                // and only next gets a handler.
                next_button.setBackgroundResource(R.drawable.next_btn);
                prev_button.setBackgroundResource(R.drawable.prev_btn);
                prev_button.setBackgroundResource(R.drawable.prev_btn);
                prev_button.setVisibility(View.GONE);
                next_button.setVisibility(View.VISIBLE);
                next_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The connection is checked once before the selection changes and again
                        // before the request. When the first check fails, nothing changes apart
                        // from the alert.
                        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                        if (cd.isConnectingToInternet()) {
                            // Forward means the next entry in the order the month-list reply
                            // stored them in, which is the server's row order.
                            Util.selectedposition = Util.selectedposition + 1;
                            position = Util.selectedposition;
                            // uMonthYear_no and uMonthYear are filled from the same reply rows, so
                            // one index gives both the month number sent as "month" and the label
                            // shown.
                            Util.selectedMonth_Year_No = Util.uMonthYear_no.get(position);
                            Util.selectedMonth_Year = Util.uMonthYear.get(position);
                            // Labels are built as LMonth + "-" + LYear, so index 1 of the split is
                            // the LYear text, later parsed and sent as the Year property.
                            Util.selectedYear = Util.selectedMonth_Year.split("-")[1];
                            Log.v("postion", String.valueOf(position));
                            Log.v("totalcount", String.valueOf(Util.MonthYearCount));

                            txtbar.setText(Util.selectedMonth_Year.toUpperCase());
                            txtbar.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf"));
                            Util.selectedMonth_YearCopy = Util.selectedMonth_Year;
                            SimpleDateFormat formatter = new SimpleDateFormat("MMM-yyyy");
                            Date date = null;
                            try {
                                // When SimpleDateFormat parses the MMM pattern, it accepts both
                                // full and short month names in the default locale. A label made
                                // of the server's LMonth and LYear therefore maps to the first day
                                // of that month.
                                date = formatter.parse(Util.selectedMonth_Year);
                                System.out.println(date);
                                System.out.println(formatter.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            compactCalendarView.setCurrentDate(date);
                            // The title is rewritten from the calendar's own month in the "MMMM -
                            // yyyy" form, replacing the raw label set above.
                            String monthyear = dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth());
                            txtbar.setText(monthyear.toUpperCase());
                            txtbar.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));
                            Util.atttype = "GET_STUDENT_ATTENDANCE";
                            ConnectionDetector cd1 = new ConnectionDetector(ViewAttendance.this);
                            if (cd1.isConnectingToInternet()) {
                                new GetAttendance().execute();
                            } else {
                                alt_Dialog.setMessage("Internet Connection not Available..");
                                if (!isFinishing()) {
                                    alt_Dialog.show();
                                }
                            }
                            // Re-evaluated after the move so the arrows match the new position.
                            // Going from 0 to 1 of three months, for example, brings back prev.
                            checkpreviousnextbuttonsettings();
                        } else {
                            alt_Dialog.setMessage("Internet Connection not Available..");
                            if (!isFinishing()) {
                                alt_Dialog.show();
                            }
                        }
                    }
                });
            }
        } else if (Util.selectedposition > 0 && Util.selectedposition < Util.MonthYearCount - 1) {
            // Middle months: both directions are open. Unlike the first-month branch, the title
            // keeps the raw label, and the arrows are refreshed before the request starts.
            prev_button.setVisibility(View.VISIBLE);
            next_button.setVisibility(View.VISIBLE);
            prev_button.setBackgroundResource(R.drawable.prev_btn);
            next_button.setBackgroundResource(R.drawable.next_btn);
            prev_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    if (cd.isConnectingToInternet()) {
                        // Back one entry. This branch is entered only with a position above 0, so
                        // the new index stays at or above 0.
                        Util.selectedposition = Util.selectedposition - 1;
                        position = Util.selectedposition;
                        Util.selectedMonth_Year_No = Util.uMonthYear_no.get(position);
                        Util.selectedMonth_Year = Util.uMonthYear.get(position);
                        // The year is taken from the label again, not from a separate list, so the
                        // label format above must hold for every entry.
                        Util.selectedYear = Util.selectedMonth_Year.split("-")[1];
                        txtbar.setText(Util.selectedMonth_Year.toUpperCase());
                        txtbar.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf"));
                        Util.selectedMonth_YearCopy = Util.selectedMonth_Year;
                        SimpleDateFormat formatter = new SimpleDateFormat("MMM-yyyy");
                        Date date = null;
                        try {
                            date = formatter.parse(Util.selectedMonth_Year);
                            System.out.println(date);
                            System.out.println(formatter.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        compactCalendarView.setCurrentDate(date);
                        checkpreviousnextbuttonsettings();
                        Util.atttype = "GET_STUDENT_ATTENDANCE";
                        ConnectionDetector cd1 = new ConnectionDetector(ViewAttendance.this);
                        if (cd1.isConnectingToInternet()) {
                            new GetAttendance().execute();
                        } else {
                            alt_Dialog.setMessage("Internet Connection not Available..");
                            if (!isFinishing()) {
                                alt_Dialog.show();
                            }
                        }
                    } else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        if (!isFinishing()) {
                            alt_Dialog.show();
                        }
                    }
                }
            });

            next_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
                    if (cd.isConnectingToInternet()) {
                        // Forward one entry. The branch condition keeps the new index at most
                        // MonthYearCount - 1.
                        Util.selectedposition = Util.selectedposition + 1;
                        position = Util.selectedposition;
                        Util.selectedMonth_Year_No = Util.uMonthYear_no.get(position);
                        Log.v("postion", String.valueOf(position));
                        Log.v("totalcount", String.valueOf(Util.MonthYearCount));
                        Util.selectedMonth_Year = Util.uMonthYear.get(position);
                        Util.selectedYear = Util.selectedMonth_Year.split("-")[1];
                        txtbar.setText(Util.selectedMonth_Year.toUpperCase());
                        txtbar.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf"));
                        Util.selectedMonth_YearCopy = Util.selectedMonth_Year;
                        SimpleDateFormat formatter = new SimpleDateFormat("MMM-yyyy");
                        Date date = null;
                        try {
                            date = formatter.parse(Util.selectedMonth_Year);
                            System.out.println(date);
                            System.out.println(formatter.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        compactCalendarView.setCurrentDate(date);
                        checkpreviousnextbuttonsettings();
                        Util.atttype = "GET_STUDENT_ATTENDANCE";
                        ConnectionDetector cd1 = new ConnectionDetector(ViewAttendance.this);
                        if (cd1.isConnectingToInternet()) {
                            new GetAttendance().execute();
                        } else {
                            alt_Dialog.setMessage("Internet Connection not Available..");
                            if (!isFinishing()) {
                                alt_Dialog.show();
                            }
                        }
                    } else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        if (!isFinishing()) {
                            alt_Dialog.show();
                        }
                    }
                }
            });

        } else if (Util.selectedposition == Util.MonthYearCount - 1 && Util.MonthYearCount > 1) {
            // Last of several months: only backward movement is possible, and next is also made
            // non-clickable.
            position = Util.selectedposition;
            next_button.setBackgroundResource(R.drawable.next_btn);
            prev_button.setBackgroundResource(R.drawable.prev_btn);
            next_button.setClickable(false);
            next_button.setVisibility(View.GONE);
            prev_button.setVisibility(View.VISIBLE);
            prev_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other handlers, this one has no connection check before changing
                    // the selection. When offline, the selection, title and calendar still move,
                    // and only the request is skipped.
                    Util.selectedposition = Util.selectedposition - 1;
                    position = Util.selectedposition;
                    Util.selectedMonth_Year_No = Util.uMonthYear_no.get(position);
                    Util.selectedMonth_Year = Util.uMonthYear.get(position);
                    Util.selectedYear = Util.selectedMonth_Year.split("-")[1];
                    txtbar.setText(Util.selectedMonth_Year.toUpperCase());
                    txtbar.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf"));
                    Util.selectedMonth_YearCopy = Util.selectedMonth_Year;
                    SimpleDateFormat formatter = new SimpleDateFormat("MMM-yyyy");
                    Date date = null;
                    try {
                        date = formatter.parse(Util.selectedMonth_Year);
                        System.out.println(date);
                        System.out.println(formatter.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    compactCalendarView.setCurrentDate(date);
                    checkpreviousnextbuttonsettings();
                    Util.atttype = "GET_STUDENT_ATTENDANCE";
                    ConnectionDetector cd1 = new ConnectionDetector(ViewAttendance.this);
                    if (cd1.isConnectingToInternet()) {
                        new GetAttendance().execute();
                    } else {
                        alt_Dialog.setMessage("Internet Connection not Available..");
                        if (!isFinishing()) {
                            alt_Dialog.show();
                        }
                    }

                }
            });
        }
    }

    // These lifecycle overrides only delegate to the base class.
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

    // Back does not call super, so it never simply closes this screen; it opens the exit dialog
    // instead.
    @Override
    public void onBackPressed() {
        final Dialog dialog1 = new Dialog(ViewAttendance.this);
        dialog1.setContentView(R.layout.exit_app);
        // The width is set to match the parent and the height to wrap content, on the dialog's
        // window after the content view is set.
        dialog1.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog1.show();
        TextView txt = (TextView) dialog1.findViewById(R.id.txtOldPasswordtitle);
        txt.setText("Exit Application ");
        Button okButton = (Button) dialog1.findViewById(R.id.btnOK);
        Button cButton = (Button) dialog1.findViewById(R.id.btnCancel);
            /* if click on 'ok' button */
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit(0) ends the whole process, not only this activity.
                System.exit(0);
            }
        });

        cButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog, and the attendance screen stays as it was.
                dialog1.cancel();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    // Wraps one calendar event for the given day, coloured by type. P and A (in any case) each get
    // their own colour, and any other code is drawn white. The event time is the date's
    // millisecond value, which for a day parsed without a time is midnight in the default time
    // zone. Arrays.asList gives a fixed-size list of one element.
    private List<Event> getEvents(Date date, String type) {
        if (type.equalsIgnoreCase("P")) {
            return Arrays.asList(new Event(Color.rgb(160, 197, 88), date.getTime())
            );
        } else if (type.equalsIgnoreCase("A")) {
            return Arrays.asList(new Event(Color.rgb(210, 113, 113), date.getTime())
            );
        } else {
            return Arrays.asList(new Event(Color.rgb(255, 255, 255), date.getTime())
            );
        }

    }

    /* Month Display Value */
    public class AdpterforMonth_Year extends BaseAdapter {
        /**
         * Reassigned from the activity on every getView and getDropDownView call.
         */
        LayoutInflater minflator;
        ViewAttendance context;
        /**
         * Month_Year sets the row count. The year list must be at least as long, because row i
         * reads year.get(i).
         */
        ArrayList<String> Month_Year;
        ArrayList<String> no;
        ArrayList<String> year;

        /**
         * Keeps the caller's lists by reference. In this file the picker passes the LMonth, LYear
         * and LMonthNo lists from a single month-list reply.
         */
        public AdpterforMonth_Year(ViewAttendance context, ArrayList<String> monthNames, ArrayList<String> year, ArrayList<String> no) {
            this.context = context;
            this.Month_Year = monthNames;
            this.year = year;
            this.no = no;

        }

        @Override
        public int getCount() {
            return Month_Year.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            minflator = LayoutInflater.from(ViewAttendance.this);

            // A recycled row is reused and only its text and font are reset, so a row never keeps
            // another month's text.
            if (convertView == null) {

                convertView = minflator.inflate(R.layout.textview, parent, false);

            }

            TextView txtid = (TextView) convertView.findViewById(R.id.classn);
            // Row text is the month value, a space, then the year value at the same index.
            txtid.setText(Month_Year.get(position) + " " + year.get(position));
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
            txtid.setTypeface(tf);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Builds rows the same way as getView, for when the adapter backs a drop-down widget.
            minflator = LayoutInflater.from(ViewAttendance.this);

            if (convertView == null) {

                convertView = minflator.inflate(R.layout.textview, parent, false);

            }

            final TextView txtid = (TextView) convertView.findViewById(R.id.classn);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
            txtid.setTypeface(tf);
            txtid.setText(Month_Year.get(position) + " " + year.get(position));
            return convertView;
        }
    }

    // Runs one SOAP round trip to the attendance operation. Util.atttype, read in doInBackground
    // and again in onPostExecute, chooses between the month-list request and the one-month detail
    // request. The reply is a JSON string held in the first property of the SOAP body. An
    // AsyncTask instance runs only once, so every caller creates a new GetAttendance before
    // execute.
    public class GetAttendance extends AsyncTask<Void, Void, Void> {
        /**
         * Set only when the call returns a SoapObject body, and null after any failure;
         * onPostExecute treats null as no reply.
         */
        SoapObject soap = null;
        /**
         * Holds the text of a caught exception, used only for logging.
         */
        Object response = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetAttendance;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetAttendance;
        String statUS;
        Context con;
        /**
         * Created with the task, shown in onPreExecute and dismissed at the start of
         * onPostExecute, before the null check, so it closes on failure too.
         */
        private ProgressDialog Dialog = new ProgressDialog(ViewAttendance.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.setMessage("Loading please wait..");
            Dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The namespace and operation come from APIController, and the properties depend on
            // atttype. When atttype matches neither command, the request is sent without
            // properties.
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            if (Util.atttype.equalsIgnoreCase("GET_ATTENDANCE_MONTH_YEAR")) {
                // Util.strStudentId, Util.strUserID and Util.strAcademicYear must hold integer strings.
                // parseInt runs before the try below, so a NumberFormatException is not caught
                // here.
                request.addProperty("StudentID", Integer.parseInt(Util.strStudentId));
                request.addProperty("TeacherID", Integer.parseInt(Util.strUserID));
                // The month-list command sends 0 as its month.
                request.addProperty("month", 0);
                request.addProperty("Year", Integer.parseInt(Util.strAcademicYear));
                request.addProperty("Command", "GET_ATTENDANCE_MONTH_YEAR");
            } else if (Util.atttype.equalsIgnoreCase("GET_STUDENT_ATTENDANCE")) {
                request.addProperty("StudentID", Integer.parseInt(Util.strStudentId));
                // The detail command always sends 0 as TeacherID.
                request.addProperty("TeacherID", Integer.parseInt("0"));
                // Util.selectedMonth_Year_No and Util.selectedYear must hold integer strings. They
                // are set from the month-list reply, the picker or the arrows.
                request.addProperty("month", Integer.parseInt(Util.selectedMonth_Year_No));
                request.addProperty("Year", Integer.parseInt(Util.selectedYear));
                request.addProperty("Command", "GET_STUDENT_ATTENDANCE");
            }

            Log.v("SendDigitalDiary...", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            // dotNet makes ksoap2 encode the request in the style .NET web services expect, and
            // VER11 selects SOAP 1.1.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // This runs on the background thread. A body that is not a SoapObject fails the
                // cast and is caught below. A null body sets soap to null, and the log call then
                // throws a NullPointerException that is also caught. So soap stays non-null only
                // for a real SoapObject reply.
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("Res of ViewAttendancet", soap.toString());

            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exce", response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutExc", response.toString());
            } catch (Exception e) {
                response = e.toString();
                Log.v("Exception::", response.toString());
            }
            // The result reaches onPostExecute through the soap field, not through the return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (Dialog != null && Dialog.isShowing())
                Dialog.dismiss();
            // No response when the SOAP call failed
            if (soap == null) {
                return;
            }
            try {
                // Property 0 holds the service's result. ksoap2 prints an empty complex value as
                // anyType{}, which is treated as no data and clears the four count views.
                String JsonRes = soap.getProperty(0).toString();
                Log.v("JSONRESP", JsonRes);
                if (JsonRes.equalsIgnoreCase("anyType{}")) {
                    Log.v("JSONRESP::::", "anyType{}");
                    CWorkingDays.setText("");
                    CAbsent.setText("");
                    CPresent.setText("");
                    CMark.setText("");
                } else {
                    // Both commands reply with a JSON object whose Table array is read first; what
                    // its rows hold depends on atttype.
                    JSONObject jobj = new JSONObject(JsonRes);
                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();
                    // The branch uses Util.atttype as it stands when the reply arrives, so it must
                    // still name the command this task sent.
                    if (Util.atttype.equalsIgnoreCase("GET_ATTENDANCE_MONTH_YEAR")) {
                        // Parallel lists in Table's row order: index i of each describes the same
                        // month.
                        ArrayList<String> LMonth = new ArrayList<String>();
                        ArrayList<String> LYear = new ArrayList<String>();
                        ArrayList<String> LMonthNo = new ArrayList<String>();
                        ArrayList<String> LDays = new ArrayList<String>();
                        // The shared lists are cleared before refilling, so repeated replies do
                        // not add duplicates. uMonthYear_no and the count are refilled from every
                        // reply.
                        Util.uMonthYear.clear();
                        Util.uMonthYear_no.clear();
                        Util.selectedMonth_YearCopy = null;
                        // Each row appends LMonth-LYear to the shared label list, which keeps the
                        // server's order that the arrows step through.
                        for (int j = 0; j < size; j++) {
                            JSONObject obj = jarr.getJSONObject(j);
                            LMonth.add(j, obj.getString("LMonth"));
                            LYear.add(j, obj.getString("LYear"));
                            LMonthNo.add(j, obj.getString("LMonthNo"));
                            LDays.add(j, obj.getString("LDays"));
                            String m = obj.getString("LMonth");
                            String y = obj.getString("LYear");
                            Util.uMonthYear.add(m + "-" + y);
                        }
                        // MonthYearCount and uMonthYear_no come from the same rows as uMonthYear,
                        // so an index means the same month in all three and in the local lists.
                        Util.MonthYearCount = LMonth.size();
                        Util.uMonthYear_no.addAll(LMonthNo);
                        if (LMonthNo != null) {
                            // Today's month is formatted as full month name, "-", year in the
                            // default locale and compared with each label, ignoring case. A match
                            // therefore needs the server's LMonth to be the full month name in
                            // that language.
                            String currentDateandTime = new SimpleDateFormat("MMMM-yyyy").format(new Date());
                            Log.v("currentDateandTime", currentDateandTime);
                            for (int m = 0; m < Util.uMonthYear.size(); m++) {
                                String MY = Util.uMonthYear.get(m);
                                if (MY.equalsIgnoreCase(currentDateandTime)) {

                                    // Only when today's month is in the list are the position and
                                    // selected month set and the detail request chained.
                                    // If it is missing, none of these change and no detail request
                                    // is sent.
                                    Util.selectedposition = m;
                                    Util.selectedMonth_Year_No = LMonthNo.get(m);
                                    Util.selectedYear = LYear.get(m);
                                    Util.selectedMonth_Year = LMonth.get(m) + "-" + LYear.get(m);
                                    Util.selectedMonth_YearCopy = Util.selectedMonth_Year;
                                    SimpleDateFormat formatter = new SimpleDateFormat("MMM-yyyy");
                                    Date date = null;

                                    try {
                                        date = formatter.parse(Util.selectedMonth_Year);
                                        System.out.println(date);
                                        System.out.println(formatter.format(date));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // Moving the calendar and title here makes the screen open on
                                    // today's month without a click.
                                    compactCalendarView.setCurrentDate(date);
                                    String monthyear = dateFormatForMonth.format(compactCalendarView.getFirstDayOfCurrentMonth());
                                    txtbar.setText(monthyear.toUpperCase());
                                    txtbar.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));
                                    Util.atttype = "GET_STUDENT_ATTENDANCE";
                                    // The reply chains a second GetAttendance for the month's
                                    // detail. atttype was switched just before, so the new task
                                    // builds and parses a detail request.
                                    if (new ConnectionDetector(ViewAttendance.this).isConnectingToInternet()) {
                                        new GetAttendance().execute();
                                    } else {
                                        alt_Dialog.setMessage("Internet Connection not Available..");
                                        if (!isFinishing()) {
                                            alt_Dialog.show();
                                        }
                                    }
                                    // The arrows are rebuilt now that MonthYearCount and
                                    // selectedposition reflect this reply.
                                    checkpreviousnextbuttonsettings();
                                }
                            }
                        }
                        // The title bar becomes the month picker only after a month-list reply.
                        // The listener captures this reply's local lists, and a later month-list
                        // reply replaces it.
                        txtbar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog dialog = new Dialog(ViewAttendance.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // Because the dialog is not cancelable, back and outside taps
                                // leave it open; only the close icon or picking a row closes it.
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.spinner_dailog);
                                dialog.show();
                                final ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);
                                // The adapter gets the month and year lists of this reply, so the
                                // picker's row i is the same month as uMonthYear index i.
                                AdpterforMonth_Year adpter = new AdpterforMonth_Year(ViewAttendance.this, LMonth, LYear, LMonthNo);
                                classlistnew.setAdapter(adpter);
                                TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                                txt.setText("Select Month Year");
                                txt.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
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
                                        // The picked row index becomes the new selectedposition,
                                        // so the arrows continue from the month picked here.
                                        Util.selectedMonth_Year = LMonth.get(position) + "-" + LYear.get(position);
                                        Util.selectedposition = position;
                                        Util.selectedMonth_Year_No = LMonthNo.get(position);
                                        Util.selectedYear = LYear.get(position);
                                        checkpreviousnextbuttonsettings();
                                        // Picking the month already shown only retitles and
                                        // closes, with no request. Any other pick clears the
                                        // counts, updates the copy, moves the calendar and
                                        // requests the detail. equalsIgnoreCase returns false for
                                        // a null argument, so a null copy falls through to the
                                        // second branch.
                                        if (Util.selectedMonth_Year.equalsIgnoreCase(Util.selectedMonth_YearCopy)) {
                                            txtbar.setText(Util.selectedMonth_Year.toUpperCase());
                                            txtbar.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));
                                            dialog.dismiss();
                                        } else if (Util.selectedMonth_YearCopy == null) {
                                            CWorkingDays.setText("");
                                            CAbsent.setText("");
                                            CPresent.setText("");
                                            CMark.setText("");
                                            txtbar.setText(Util.selectedMonth_Year.toUpperCase());
                                            txtbar.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));
                                            Util.selectedMonth_YearCopy = Util.selectedMonth_Year;
                                            SimpleDateFormat formatter = new SimpleDateFormat("MMM-yyyy");
                                            Date date = null;
                                            try {
                                                date = formatter.parse(Util.selectedMonth_Year);
                                                System.out.println(date);
                                                System.out.println(formatter.format(date));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            // As in the arrow handlers, the label is parsed with
                                            // MMM-yyyy to move the calendar to that month before
                                            // its detail is requested.
                                            compactCalendarView.setCurrentDate(date);
                                            Util.atttype = "GET_STUDENT_ATTENDANCE";
                                            ConnectionDetector cd1 = new ConnectionDetector(ViewAttendance.this);
                                            if (cd1.isConnectingToInternet()) {
                                                new GetAttendance().execute();
                                            } else {
                                                alt_Dialog.setMessage("Internet Connection not Available..");
                                                if (!isFinishing()) {
                                                    alt_Dialog.show();
                                                }
                                            }
                                            dialog.dismiss();
                                        } else {
                                            // Same steps as the null case: the counts are cleared
                                            // first, so the previous month's numbers are not shown
                                            // while the new request runs.
                                            CWorkingDays.setText("");
                                            CAbsent.setText("");
                                            CPresent.setText("");
                                            CMark.setText("");
                                            Util.selectedMonth_YearCopy = Util.selectedMonth_Year;
                                            txtbar.setText(Util.selectedMonth_Year.toUpperCase());
                                            txtbar.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Semibold_0.ttf"));
                                            SimpleDateFormat formatter = new SimpleDateFormat("MMM-yyyy");
                                            Date date = null;
                                            try {
                                                date = formatter.parse(Util.selectedMonth_Year);
                                                System.out.println(date);
                                                System.out.println(formatter.format(date));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                            compactCalendarView.setCurrentDate(date);
                                            Util.atttype = "GET_STUDENT_ATTENDANCE";
                                            ConnectionDetector cd1 = new ConnectionDetector(ViewAttendance.this);
                                            if (cd1.isConnectingToInternet()) {
                                                new GetAttendance().execute();
                                            } else {
                                                alt_Dialog.setMessage("Internet Connection not Available..");
                                                if (!isFinishing()) {
                                                    alt_Dialog.show();
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    }

                                });
                            }
                        });
                    } else {
                        // Detail replies carry Table1 for the month's totals and Table for one row
                        // per recorded day.
                        JSONArray jarr1 = jobj.getJSONArray("Table1");
                        String TotalPresent = null, TotalAbsent = null, TotalWorkingDay = null, TotalMarkDay = null;
                        int size1 = jarr1.length();
                        // With several Table1 rows, the last row's values are the ones shown. An
                        // empty Table1 leaves all four totals null.
                        for (int j = 0; j < size1; j++) {
                            JSONObject obj = jarr1.getJSONObject(j);
                            TotalAbsent = obj.getString("TotalAbsent");
                            TotalPresent = obj.getString("TotalPresent");
                            TotalWorkingDay = obj.getString("TotalWorkingDay");
                            TotalMarkDay = obj.getString("AttendanceMark");
                        }
                        CWorkingDays.setText(TotalWorkingDay);
                        CPresent.setText(TotalPresent);
                        CAbsent.setText(TotalAbsent);
                        CMark.setText(TotalMarkDay);
                        // Parallel day and type lists from Table, where index j in each belongs to
                        // the same day.
                        ArrayList<String> AttendanceOn = new ArrayList<String>();
                        ArrayList<String> AttendanceType = new ArrayList<String>();
                        for (int j = 0; j < size; j++) {
                            JSONObject obj = jarr.getJSONObject(j);
                            AttendanceOn.add(j, obj.getString("AttendanceOn"));
                            AttendanceType.add(j, obj.getString("AttendanceType"));
                        }
                        Log.v("AttendanceOn", String.valueOf(AttendanceOn));
                        Log.v("AttendanceType", String.valueOf(AttendanceType));
                        // Day strings are parsed as day/month/four-digit year in the default time
                        // zone.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        Date date = null;
                        // All events are removed first, so after a month change only the current
                        // reply's days are marked.
                        compactCalendarView.removeAllEvents();
                        for (int j = 0; j < AttendanceOn.size(); j++) {
                            try {
                                date = formatter.parse(AttendanceOn.get(j));
                                System.out.println(date);
                                System.out.println(formatter.format(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            currentCalender.setTime(date);
                            currentCalender.add(Calendar.DATE, j);
                            // Each day becomes one event, coloured by its attendance type through
                            // getEvents, and is added to the calendar at once.
                            events = getEvents(date, AttendanceType.get(j));
                            compactCalendarView.addEvents(events);
                        }
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key stops handling at that point and leaves whatever
                // was already set on screen.
                e.printStackTrace();
            }
        }
    }
}
