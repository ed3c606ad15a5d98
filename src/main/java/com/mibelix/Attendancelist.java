/*
 * Shows the attendance list for the class and date held in shared Util fields, loads its students
 * from a SOAP service and lets the user filter them with a search box. onCreateView clears the
 * shared absent-student state, binds the views, builds an error dialog and then checks
 * connectivity. When the device is online and both a date and a class are set, it runs the TAKE
 * request; the finish button runs the FINISH request. Both tasks build a seven-parameter request
 * on a background thread and parse the first response property on the UI thread as JSON with a
 * "Table" array. A date-set listener stores the picked date in Util.selecteddate and reruns the
 * TAKE request.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The nested tasks and the date listener read this fragment's view fields and call getActivity(),
 * so they must only run after onCreateView has bound the views and while the fragment is attached.
 */
public class Attendancelist extends Fragment {


    ListView list;
    DatePicker date;
    TextView text;
    /**
     * One SearchClass per student row, rebuilt from scratch on every successful TAKE response.
     */
    ArrayList<SearchClass> arraylist;
    MyBaseAdpterforclassname adpter;
    LinearLayout attendanceLayout,lsearch;
    Button submit,finish;
    /**
     * sdate and smonth hold the zero-padded two-digit day and month built by myDateListener, and
     * syear is concatenated as the year part of Util.selecteddate.
     */
    String sdate,smonth,syear;
    private DatePicker datePicker;
    private java.util.Calendar calendar;
    private TextView dateView;
    /**
     * myDateListener compares the picked date against these values; month is zero-based there, so
     * it adds one before comparing.
     */
    private int year, month, day;
    private boolean connectivityState;
    private CheckInternet checkInternet;
    private ConnectivityManager connectivityManager;
    private Context context;
    private AlertDialog alt_Dialog;
    Menu menu;
    EditText search;
    /**
     * Cleared each time a new adapter is installed on the list.
     */
    List<String> stringList = new ArrayList<String>();;
    /**
     * Replaced on each successful TAKE response; the search watcher reads this field, so it
     * filters whichever adapter is current.
     */
    AttendanceAdapter adapter;
    ArrayList<String> newarrayclassname;
    ArrayList<Integer> newarrclassmapid;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("Attendance List", "Attaendance List");
        View convertView = inflater.inflate(R.layout.student_attendance1, container, false);
        // Reset the shared selections so that a new visit to this screen starts with no marked
        // students or attendance-type ids left over from earlier.
        Util.studentidabsentlist.clear();
        Util.absenttypeidlist.clear();
        Util.said = "";
        Util.sid = "";
        list = (ListView)convertView.findViewById(R.id.attendanclist);
        text = (TextView)convertView.findViewById(R.id.attendancetext);
        finish = (Button)convertView.findViewById(R.id.finish);
        attendanceLayout = (LinearLayout)convertView.findViewById(R.id.linear2);
        lsearch = (LinearLayout)convertView.findViewById(R.id.linearsearch);
        search = (EditText) convertView.findViewById(R.id.searchv);
        search.setHint("Search by Student Code or Name");




        // Fonts are loaded from app assets by file name, so these names must match files shipped
        // in the assets folder.
        Typeface ty = Typeface.createFromAsset(getActivity().getAssets(),
                "OpenSans-Semibold_0.ttf");
        text.setTypeface(ty);

        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "Play-Regular.ttf");
        search.setTypeface(tf);

        // The connectivity manager and CheckInternet instance are what checkInternetConnection
        // uses to decide whether to load.
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getActivity());


        connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);

        // One dialog instance is reused for every error here; each caller sets its message before
        // calling show().
        alt_Dialog = new AlertDialog.Builder(getActivity()).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        // Runs last because it touches the list, layouts, button and dialog, all of which must
        // already be bound above.
        checkInternetConnection();



        return convertView;
    }

    /**
     * Loads the list only when online and both a date and a class were already chosen, and
     * attaches the finish handler on the online path; offline it shows the error dialog instead.
     */
    private void checkInternetConnection()
    {   connectivityState = checkInternet.isConnected(connectivityManager);
        if (connectivityState)
        {
            // Both values are set by other screens or by myDateListener; when either is missing,
            // no request is sent and the views keep their layout defaults.
            if (Util.selecteddate != "" && Util.selectedclassspinner != "") {

                list.setVisibility(View.VISIBLE);
                attendanceLayout.setVisibility(View.VISIBLE);
                lsearch.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);

                new CreateMarkFinishAttendance().execute();
            } else {
                if (Util.selecteddate.equals("")){
                }
                if (Util.selectedclassspinner.equals("")){
                }

            }
            // The listener is attached only on the online path, so when the check fails at
            // creation the finish button has no handler.
            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // execute() returns at once, so the lists below are cleared before the request
                    // runs. The FINISH request reads Util.said and Util.strStudentId, not these lists.
                    new CreateMarkFinishAttendance1().execute();
                    Util.studentidabsentlist.clear();
                    Util.absenttypeidlist.clear();
                }
            });

        }
        else {
            // Offline: show the shared dialog and leave the list unloaded.
            alt_Dialog.setMessage("Internet Connection not Available..");

            alt_Dialog.show();

        }
    }

    /**
     * Sends the FINISH command with the student ids and attendance type ids collected in Util,
     * then shows a toast with the AttendanceUpdatedOn value from the reply.
     */
    public class CreateMarkFinishAttendance1 extends AsyncTask<Void, Void, Void> {

        private String SOAP_ACTION = APIController.SOAPAction_For_CreateMarkFinishAttendance;
        private String OPERATION_NAME = APIController.OPERATION_NAME_CreateMarkFinishAttendance;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * response2 holds the SOAP body when the call succeeds; response holds the exception text
         * when the call, the cast or the logging fails.
         */
        private SoapObject response2;
        private Object response = null;
        /**
         * The dialog is created when the task object is constructed, so the task must be created
         * while getActivity() is non-null.
         */
        private ProgressDialog pd = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Data, Please Wait...");
            // Not cancelable, so the user cannot interact with the screen until onPostExecute
            // dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            PropertyInfo pi1 = new PropertyInfo();
            pi1.setName("ClassDivMapID");
            // ClassDivMapID comes from Util.uClassDivMapID, and TeacherID is filled from
            // Util.StudentId.
            pi1.setValue(Util.uClassDivMapID);

            pi1.setType(int.class);
            request.addProperty(pi1);

            PropertyInfo pi2 = new PropertyInfo();
            pi2.setName("TeacherID");
            pi2.setValue(Util.StudentId);

            pi2.setType(int.class);
            request.addProperty(pi2);


            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("SchoolID");
            // Util.SchoolID must hold an integer string; parseInt runs before and outside the try
            // block below.
            pi3.setValue(Integer.parseInt(Util.SchoolID));

            pi3.setType(int.class);
            request.addProperty(pi3);

            PropertyInfo pi4 = new PropertyInfo();
            pi4.setName("Command");
            // FINISH submits the marks: StudentID carries Util.strStudentId and AttendanceTypeID
            // carries Util.said, both sent as strings.
            pi4.setValue("FINISH");
            pi4.setType(String.class);
            request.addProperty(pi4);

            PropertyInfo pi5 = new PropertyInfo();
            pi5.setName("StudentID");
            pi5.setValue(Util.strStudentId);

            pi5.setType(String.class);
            request.addProperty(pi5);

            PropertyInfo pi6 = new PropertyInfo();
            pi6.setName("AttendanceTypeID");
            pi6.setValue(Util.said);

            pi6.setType(String.class);
            request.addProperty(pi6);

            PropertyInfo pi7 = new PropertyInfo();
            pi7.setName("ModifyForDate");
            // The date string as built by myDateListener, in day-month-year order separated by
            // dashes.
            pi7.setValue(Util.selecteddate);
            pi7.setType(String.class);
            request.addProperty(pi7);

            Log.v("getParentList Req::", request.toString());

            // VER11 selects SOAP 1.1.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            // With dotNet set, ksoap2 serializes parameters in the namespace-qualified form that
            // .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // Blocking network call, done here on the background thread. If the body is not a
                // SoapObject, for example a SoapFault, the cast throws and the general catch
                // records the text.
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Get ParentList Res:: ", response2.getProperty(0).toString());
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismiss the dialog before any view changes or exceptions below so it never stays on
            // screen.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // The service returns the literal "No children" as its first property when the
                // class has no rows.
                if (response2.getProperty(0).toString().equals("No children")) {

                    list.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText("No Student Found!!");


                } else {
                    text.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);


                    JSONObject jsonObject = null;
                    JSONParser parser = new JSONParser();
                    try {
                        // On a ParseException, jsonObject stays null and the get on "Table" below
                        // throws NullPointerException, which the outer catch turns into the "No
                        // Student found" state.
                        Object obj = parser.parse(response2.getProperty(0).toString());
                        jsonObject = (JSONObject) obj;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    JSONArray arr = new JSONArray();
                    Object j = jsonObject.get("Table");
                    arr = (JSONArray) j;
                    int i;
                    // A reply without a "Table" key leaves arr null, and size() throws into the
                    // same NullPointerException branch.
                    int size = arr.size();
                    Log.v("Size of Json Array", "" + size);
                    int[] index = new int[size];
                    String[] AttendanceUpdatedOn = new String[size];
                    String attendanceupdatedon="";

                    if (arr != null) {
                        i = 0;


                        // Each row's AttendanceUpdatedOn overwrites the local string, so the toast
                        // shows the last row's value: rows with A then B show B.
                        for (Object t : arr) {
                            System.out.println("inside for loop.. parsing");
                            index[i] = i + 1;
                            Log.v("i+1", "" + (i + 1));

                            attendanceupdatedon = ((JSONObject) t).get("AttendanceUpdatedOn").toString();
                            AttendanceUpdatedOn[i] = attendanceupdatedon;
                            Log.v("Attendance Updated On", "" + AttendanceUpdatedOn[i]);

                            i++;
                        }
                        Toast.makeText(getActivity(), "Attendance updated on" + attendanceupdatedon, Toast.LENGTH_LONG).show();
                    }

                }

            }
            catch (NullPointerException e) {

                // Any null along the way, from a failed call, an unparsable body or a missing key,
                // hides the list and finish button and shows the no-student text.
                finish.setVisibility(View.GONE);
                list.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText("No Student found");
                System.out.println("NullPointerException::   " + e.getMessage());
            }
            catch (Exception e) {
                // Other exceptions are only printed, so the views stay as they were set before the
                // failure.
                System.out.println("Exception::   " + e.getMessage());
            }

        }
    }

    /**
     * Sends the TAKE command to fetch the class's students for the selected date, then fills the
     * list, the shared Util id lists and the search filter.
     */
    public class CreateMarkFinishAttendance extends AsyncTask<Void, Void, Void> {

        private String SOAP_ACTION = APIController.SOAPAction_For_CreateMarkFinishAttendance;
        private String OPERATION_NAME = APIController.OPERATION_NAME_CreateMarkFinishAttendance;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private SoapObject response2;
        private Object response = null;
        private ProgressDialog pd = new ProgressDialog(getActivity());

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
            // Util.strUserID must be an integer string; Integer.valueOf runs outside the try
            // block.
            pi2.setValue(Integer.valueOf(Util.strUserID));

            pi2.setType(int.class);
            request.addProperty(pi2);


            PropertyInfo pi3 = new PropertyInfo();
            pi3.setName("SchoolID");
            pi3.setValue(Integer.parseInt(Util.SchoolID));

            pi3.setType(int.class);
            request.addProperty(pi3);

            PropertyInfo pi4 = new PropertyInfo();
            pi4.setName("Command");
            pi4.setValue("TAKE");
            pi4.setType(String.class);
            request.addProperty(pi4);

            PropertyInfo pi5 = new PropertyInfo();
            pi5.setName("StudentID");
            // TAKE only reads, so the student and attendance-type fields go out empty.
            pi5.setValue("");

            pi5.setType(String.class);
            request.addProperty(pi5);

            PropertyInfo pi6 = new PropertyInfo();
            pi6.setName("AttendanceTypeID");
            pi6.setValue("");

            pi6.setType(String.class);
            request.addProperty(pi6);

            PropertyInfo pi7 = new PropertyInfo();
            pi7.setName("ModifyForDate");
            pi7.setValue(Util.selecteddate);
            pi7.setType(String.class);
            request.addProperty(pi7);

            Log.v("getParentList Req::", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Get ParentList Res:: ", response2.getProperty(0).toString());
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // Separates a failed call from an empty class: with no body but a recorded
                // exception, show that text in the error dialog and stop before parsing.
                if (response2 == null && response != null) {
                    list.setVisibility(View.GONE);
                    lsearch.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText("Unable to load students");
                    alt_Dialog.setMessage("Unable to load students: " + response.toString());
                    alt_Dialog.show();
                    return;
                }
                // An empty class also hides the search box, since there is nothing to filter.
                if (response2.getProperty(0).toString().equals("No children")) {

                    list.setVisibility(View.GONE);
                    lsearch.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText("No Student Found!!");
                } else {
                    lsearch.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    // The finish button stays hidden on this path after a successful load.
                    finish.setVisibility(View.GONE);


                    JSONObject jsonObject = null;
                    JSONParser parser = new JSONParser();
                    try {
                        Object obj = parser.parse(response2.getProperty(0).toString());
                        jsonObject = (JSONObject) obj;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    JSONArray arr = new JSONArray();
                    Object j = jsonObject.get("Table");
                    arr = (JSONArray) j;
                    int i;
                    int size = arr.size();
                    Log.v("Size of Json Array", "" + size);
                    // Parallel arrays indexed by row position; entry i of each one describes the
                    // same student.
                    int[] index = new int[size];
                    int[] AttendanceId = new int[size];
                    String[] AttendanceType = new String[size];
                    int[] StudentId = new int[size];
                    int[] Studentcodes = new int[size];
                    String[] names = new String[size];
                    Bitmap[] icon = new Bitmap[size];

                    String AttendanceNAME;

                    if (arr != null) {
                        i = 0;


                        for (Object t : arr) {
                            System.out.println("inside for loop.. parsing");
                            index[i] = i + 1;
                            Log.v("i+1", "" + (i + 1));

                            //Student ID
                            int studentId = Integer.parseInt(((JSONObject) t).get("StudentID").toString());
                            StudentId[i] = studentId;
                            // Inserts at position i into a shared static list that is not cleared
                            // here. Loading ids 5 and 7 twice goes [5,7] → add(0,5) → [5,5,7] →
                            // add(1,7) → [5,7,5,7], so the newest run's entries come first.
                            Util.studentsids.add(i,StudentId[i]);
                            Log.v("Student ID", "" + StudentId[i]);

                            //Student Name
                            String StudentName = ((JSONObject) t).get("StudentName").toString();
                            Log.v("Student Name", StudentName);
                            names[i] = StudentName;
                            Log.v("names[" + i + "]", names[i]);

                            //Student icon

                            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.greenuser);
                            icon[i] = largeIcon;


                            //Studentcode
                            int StudentCode = Integer.parseInt(((JSONObject) t).get("StudentCode").toString());
                            Studentcodes[i] = StudentCode;
                            Log.v("Studentcodes[" + i + "]", String.valueOf(Studentcodes[i]));

                            //Attendance Type
                            int attendanceid = Integer.parseInt(((JSONObject) t).get("AttendanceTypeID").toString());
                            AttendanceId[i] = attendanceid;
                            Util.attendanceids.add(i,AttendanceId[i]);
                            Log.v("Attendance ID", "" + AttendanceId[i]);

                            String attendancetype = ((JSONObject) t).get("AttendanceType").toString();
                            Log.v("Attendance Type", attendancetype);
                            AttendanceType[i] = attendancetype;
                            Util.attendancetype.add(i,AttendanceType[i]);
                            Log.v("Attendance Type[" + i + "]", AttendanceType[i]);

                            i++;
                        }

                        // One SearchClass per parsed row, in reply order, so adapter positions
                        // match the parallel arrays.
                        arraylist = new ArrayList<SearchClass>(Studentcodes.length);

                        for (int i1 = 0; i1 < Studentcodes.length; i1++) {
                            SearchClass wp = new SearchClass(names[i1],Studentcodes[i1],AttendanceType[i1],icon[i1]);

                            arraylist.add(wp);

                        }
                        // After the loop, i equals the number of parsed rows and is passed to the
                        // adapter as its count.
                        adapter = new AttendanceAdapter(getActivity(), arraylist,Studentcodes,names,i);

                        //filter start
                        adapter.setinflater((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),getActivity());
                        stringList.clear();
                        list.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Each successful load adds another watcher, because EditText keeps
                        // earlier ones. After n loads, one keystroke runs n watchers, and all of
                        // them read the current adapter field.
                        search.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before,
                                                      int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count,
                                                          int after) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The query is lower-cased with the default locale, so "ABC"
                                // becomes "abc"; the matching itself is done by adapter.filter.
                                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                                adapter.notifyDataSetChanged();
                                adapter.filter(text);
                            }
                        });

                        //filter ends

                    }
                }

            }
            catch (NullPointerException e) {

                // The same null handling as the FINISH task, and the search box is hidden as well.
                list.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                lsearch.setVisibility(View.GONE);
                text.setText("No Student found");
                System.out.println("NullPointerException::   " + e.getMessage());
            }
            catch (Exception e) {
                System.out.println("Exception::   " + e.getMessage());
            }

        }
    }

    /**
     * Turns the picked date into Util.selecteddate and, when the date is accepted and a class is
     * chosen, reloads the list with a new TAKE request.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
                    // arg1 = year
                    // arg2 = month
                    // arg3 = day
                    if ((arg2+1) <= 9){
                        smonth = "0" + String.valueOf(arg2+1);
                    }
                    else{
                        smonth = String.valueOf(arg2+1);
                    }
                    if (arg3 <= 9){
                        sdate = "0" + String.valueOf(arg3);
                    }
                    else{
                        sdate = String.valueOf(arg3);
                    }


                    // For example, day 7 and month index 2 produce "07-03-" followed by syear.
                    Util.selecteddate=sdate+"-"+smonth+"-"+syear;
                    Toast.makeText(getActivity(), Util.selecteddate, Toast.LENGTH_LONG).show();

                    // Each part is compared separately against the stored values: with day 10 and
                    // month index 2 stored, picking the 5th of month 3 passes because 5 ≤ 10 and 3
                    // ≤ 3.
                    if (Integer.valueOf(sdate)<=day && arg1<=year && Integer.valueOf(smonth)<=month+1 ) {
                        // A class must also be chosen; otherwise the date is kept and the user is
                        // only prompted.
                        if (Util.selectedclassspinner != "") {
                            list.setVisibility(View.VISIBLE);
                            attendanceLayout.setVisibility(View.VISIBLE);
                            text.setVisibility(View.GONE);

                            new CreateMarkFinishAttendance().execute();
                        } else {
                            Toast.makeText(getActivity(), "Select Class For Attendance", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        // Clearing the date stops checkInternetConnection from loading with it
                        // later, and all list controls are hidden.
                        Util.selecteddate="";
                        Toast.makeText(getActivity(), "Please enter valid date!!", Toast.LENGTH_LONG).show();
                        list.setVisibility(View.GONE);
                        attendanceLayout.setVisibility(View.GONE);
                        lsearch.setVisibility(View.GONE);
                        finish.setVisibility(View.GONE);
                    }


                }
            };



}
