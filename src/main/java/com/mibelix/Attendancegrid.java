/*
 * Shows a class's students as a four-column grid for taking attendance and sends the finished
 * attendance back to a SOAP web service. When the view is created it resets the shared Util lists
 * and the sid and said strings, builds an error dialog and checks connectivity. If Util already
 * holds a date and a class, it starts the TAKE request, whose result fills the grid and connects
 * the search box to the adapter's filter. The finish button sends a FINISH request with Util.sid,
 * Util.said and the selected date, then clears the shared Util lists. Two other tasks fetch the
 * attendance types, one into a list view and one into the ttendanceId and ttendanceType arrays.
 * Every task builds a .NET-style SOAP 1.1 envelope, calls the service on a background thread and
 * parses the first response property as JSON whose rows sit under "Table".
 */
package com.mibelix;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Views are looked up once in onCreateView and are later read by the inner AsyncTask classes on
 * the main thread in onPostExecute, so those tasks must only run after onCreateView has assigned
 * them.
 */
public class Attendancegrid extends Fragment {


    /**
     * Student grid, set to four columns in onCreateView and given its adapter by
     * CreateMarkFinishAttendance.
     */
    GridView g;

    /**
     * Starts the FINISH request. Any task that finds no students or cannot read its response hides
     * it.
     */
    Button finish;
    AttendanceAdapterGrid adapter;
    ListView lnew;
    Button submit;
    /**
     * One SearchClass per student row, in server order. A new list is built on every successful
     * TAKE load and handed to the grid adapter.
     */
    ArrayList<SearchClass> arraylist;
    ArrayList<String> newarrayclassname;
    ArrayList<Integer> newarrclassmapid;
    Spinner classSpinner;
    MyBaseAdpterforclassname adpter;
    EditText search;
    /**
     * List adapter built by GetAttendanceType from the fetched attendance types.
     */
    AbsentAdapter adapternew;
    boolean isScrollStop;
    /**
     * Filled by GetAttendanceType1 and kept index-aligned with ttendanceType, so ttendanceId[k]
     * pairs with ttendanceType[k]. Both stay null until that task reaches its parsing loop.
     */
    int[] ttendanceId;
    String[] ttendanceType;
    private TextView dateView;
    private int year, month, day;
    private Calendar calendar;
    DatePicker date;
    String sdate, syear, smonth;
    LinearLayout linearLayout;
    LinearLayout lsearch;
    LinearLayout contentLayout;
    List<Integer> integerList = new ArrayList<Integer>();
    TextView pick;
    TextView text, text1, emptyText;
    /**
     * Cleared each time the TAKE task installs a new grid adapter.
     */
    List<String> stringList = new ArrayList<String>();
    private DatePicker datePicker;
    Menu menu;
    private ConnectivityManager connectivityManager;
    private CheckInternet checkInternet;
    private boolean connectivityState;
    /**
     * The single error dialog, built in onCreateView and reused whenever the connectivity check
     * fails.
     */
    private AlertDialog alt_Dialog;
    private Context context;

    /**
     * Inflates the layout and resets the shared Util state, so this screen starts with empty lists
     * and blank sid and said strings. It then looks up the views, applies two asset fonts and
     * builds the error dialog. Last, it calls checkInternetConnection, which may start the student
     * load. Every view field must be assigned before that call, because the tasks' onPostExecute
     * methods read them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("Attendance Grid", "AttaendanceGrid");
        View convertView = inflater.inflate(R.layout.student_attendance_grid, container, false);
        // Because these shared lists are cleared and Util.said and Util.sid are blanked here, a
        // FINISH request sent from this screen carries only values set after this point.
        Util.studentidabsentlist.clear();
        Util.absenttypeidlist.clear();
        Util.said = "";
        Util.sid = "";
        text = (TextView) convertView.findViewById(R.id.attendancetext);
        finish = (Button) convertView.findViewById(R.id.finish);
        contentLayout = (LinearLayout) convertView.findViewById(R.id.linear2);
        lsearch = (LinearLayout) convertView.findViewById(R.id.linearsearch);
        search = (EditText) convertView.findViewById(R.id.searchv);
        search.setHint("Search by Student Code or Name");
        g = (GridView) convertView.findViewById(R.id.gridView);
        // Fixed column count; the grid lays out its items four per row.
        g.setNumColumns(4);
        // createFromAsset needs both font files in the app's assets and throws if a file cannot be
        // loaded.
        Typeface ty = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Semibold_0.ttf");
        text.setTypeface(ty);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Play-Regular.ttf");
        search.setTypeface(tf);
        // The connectivity service comes from the hosting activity, which is attached while
        // onCreateView runs.
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getActivity());
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);
        // The OK button only dismisses the dialog; closing it starts no other action.
        alt_Dialog = new AlertDialog.Builder(getActivity()).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();

            }
        });
        // Runs last, once every view this method looks up has been assigned.
        checkInternetConnection();
        return convertView;
    }

    /**
     * Checks connectivity once. When online, it starts the TAKE load if both a date and a class
     * are selected, and it attaches the finish listener either way. When offline, it only shows
     * the error dialog, so the grid is not loaded and the finish button gets no listener.
     */
    private void checkInternetConnection() {
        connectivityState = checkInternet.isConnected(connectivityManager);
        if (connectivityState) {

            // Only with both a date and a class selected does the TAKE request go out; otherwise
            // this method sends no request.
            if (Util.selecteddate != "" && Util.selectedclassspinner != "") {
                g.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                new CreateMarkFinishAttendance().execute();
            } else {
                if (Util.selecteddate.equals("")) {

                }
                // With no class selected, the user is asked to pick one and nothing is loaded.
                if (Util.selectedclassspinner.equals("")) {
                    Toast.makeText(getActivity(), "Select Class For Attendance", Toast.LENGTH_LONG).show();
                }
            }
            // The listener is attached even when the TAKE load was skipped, so FINISH can still be
            // sent with whatever Util holds.
            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // execute() returns at once. The request is built later in doInBackground from
                    // Util.sid and Util.said, so clearing the two lists on the next lines does not
                    // change those strings.
                    new CreateMarkFinishAttendance1().execute();
                    Util.studentidabsentlist.clear();
                    Util.absenttypeidlist.clear();
                }
            });
        } else
        {
            // Offline path: the finish button is left without a listener.
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }



    /**
     * Fetches the attendance types with a parameterless SOAP call while a non-cancelable progress
     * dialog is shown, then lists them in lnew through an AbsentAdapter. It switches to emptyText
     * when the service answers "No children" or when the response cannot be read.
     */
    public class GetAttendanceType extends AsyncTask<Void, Void, Void> {
        /**
         * Endpoint, action and namespace all come from APIController; GetAttendanceType1 uses the
         * same ones.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_GetAttendanceType;
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetAttendanceType;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * Body of a successful call. It stays null if the call or the cast throws, and
         * onPostExecute then reaches its NullPointerException handler.
         */
        private SoapObject response2;
        /**
         * Holds only the text of a caught exception, for the log line that follows it.
         */
        private Object response = null;

        /**
         * Created when the task object is constructed, so the task must be built while the
         * fragment is attached to an activity.
         */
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
            // This operation is sent without parameters.
            SoapObject request = new SoapObject(
                    WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            Log.v("getParentList Req::", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Sets the envelope to the encoding ksoap2 uses for .NET-style services.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                // Blocking network call on the worker thread. A timeout or any other exception is
                // only logged, so onPostExecute must cope with response2 being null.
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Get ParentList Res:: ", response2.getProperty(0)
                        .toString());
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // The service marks an empty result with the literal text "No children" as its
                // first property; any other text is parsed as JSON.
                if (response2.getProperty(0).toString().equals("No children")) {
                    lnew.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    lnew.setVisibility(View.VISIBLE);
                    org.json.simple.JSONObject jsonObject = null;
                    JSONParser parser = new JSONParser();
                    Object obj;
                    try {
                        // A ParseException is only printed. jsonObject then stays null, so the get
                        // below throws and ends in the NullPointerException handler with "No
                        // Reasons found".
                        obj = parser.parse(response2.getProperty(0).toString());
                        jsonObject = (org.json.simple.JSONObject) obj;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Object item = null;

                    JSONArray arr = new JSONArray();
                    // Rows sit under the "Table" key. If the key is missing, arr is null and
                    // arr.size() throws, which again shows the empty text.
                    Object j = jsonObject.get("Table");
                    arr = (JSONArray) j;
                    int size = arr.size();
                    Log.v("Size of Json Array", "" + size);
                    // The parallel arrays are sized to the row count. The loop visits every row
                    // once, so afterwards i equals size.
                    int[] index = new int[size];
                    String[] AttendanceType = new String[size];
                    int[] AttendanceId = new int[size];
                    int i = 0;
                    if (arr != null) {

                        for (Object o : arr) {
                            System.out.println("inside for loop.. parsing");
                            item = o;
                            index[i] = i + 1;
                            Log.v("i+1", "" + (i + 1));
                            // A non-numeric AttendanceTypeID makes parseInt throw
                            // NumberFormatException. The generic handler only prints it, leaving
                            // lnew visible with its earlier adapter, if it had one.
                            int attendanceid = Integer.parseInt(((org.json.simple.JSONObject) item).get("AttendanceTypeID").toString());
                            AttendanceId[i] = attendanceid;
                            Log.v("Attendance ID", "" + AttendanceId[i]);
                            org.json.simple.JSONObject c = (org.json.simple.JSONObject) item;
                            String attendancetype = ((org.json.simple.JSONObject) item).get("AttendanceType").toString();
                            Log.v("Attendance Type", attendancetype);
                            AttendanceType[i] = attendancetype;
                            Log.v("Attendance Type[" + i + "]", AttendanceType[i]);
                            i++;

                        }
                        // index holds 1..size in row order, so three rows give {1, 2, 3}; the
                        // adapter also gets the count i.
                        adapternew = new AbsentAdapter(getActivity(), index, AttendanceId, AttendanceType, i);
                        lnew.setAdapter(adapternew);

                    }

                }
            } catch (NullPointerException e)

            {
                // Reached when the call failed and response2 is null, when parsing left jsonObject
                // null, or when "Table" was missing.
                lnew.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("No Reasons found");
                System.out.println("NullPointerException::   " + e.getMessage());
            }

            catch (Exception e) {
                System.out.println("Exception::   " + e.getMessage());
            }
        }

    }

    // Loads the attendance types into ttendanceId / ttendanceType without any UI
    public class GetAttendanceType1 extends AsyncTask<Void, Void, Void> {
        /**
         * Same endpoint as GetAttendanceType; only the handling of the result differs.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_GetAttendanceType;
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetAttendanceType;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private SoapObject response2;
        private Object response = null;

        /**
         * Shows no progress dialog, so this task runs without blocking the screen.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(
                    WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            Log.v("getParentList Req::", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Get ParentList Res:: ", response2.getProperty(0)
                        .toString());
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // On "No children" nothing is assigned, so ttendanceId and ttendanceType keep
                // whatever arrays they held before, or null.
                if (!response2.getProperty(0).toString().equals("No children")) {
                    org.json.simple.JSONObject jsonObject = null;
                    JSONParser parser = new JSONParser();
                    Object obj;
                    try {
                        obj = parser.parse(response2.getProperty(0).toString());
                        jsonObject = (org.json.simple.JSONObject) obj;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Object item = null;

                    JSONArray arr = new JSONArray();
                    Object j = jsonObject.get("Table");
                    arr = (JSONArray) j;
                    int size = arr.size();
                    Log.v("Size of Json Array", "" + size);
                    int[] index = new int[size];


                    // Both fields get new arrays before any row is read. If one row fails, the
                    // slots after it stay 0 or null: with three rows and a non-numeric ID in the
                    // second, ttendanceId is {first ID, 0, 0} and ttendanceType is {first type,
                    // null, null}.
                    ttendanceType = new String[size];
                    ttendanceId = new int[size];
                    int i = 0;
                    if (arr != null) {

                        for (Object o : arr) {
                            System.out.println("inside for loop.. parsing");
                            item = o;
                            index[i] = i + 1;
                            Log.v("i+1", "" + (i + 1));
                            int attendanceid = Integer.parseInt(((org.json.simple.JSONObject) item).get("AttendanceTypeID").toString());
                            ttendanceId[i] = attendanceid;
                            Log.v("Attendance ID", "" + ttendanceId[i]);

                            String attendancetype = ((org.json.simple.JSONObject) item).get("AttendanceType").toString();
                            Log.v("Attendance Type", attendancetype);
                            ttendanceType[i] = attendancetype;
                            Log.v("Attendance Type[" + i + "]", ttendanceType[i]);
                            i++;

                        }

                    }

                }
            } catch (NullPointerException e)

            {


                // Covers a null response2, a failed parse and a missing "Table". In those cases
                // the exception comes before the arrays are replaced, so the fields keep their
                // earlier values.
                System.out.println("NullPointerException::   " + e.getMessage());
            }

            catch (Exception e) {
                System.out.println("Exception::   " + e.getMessage());
            }
        }

    }

    /**
     * Sends the FINISH command with Util.sid, Util.said and Util.selecteddate, then shows the
     * AttendanceUpdatedOn value returned by the service in a toast.
     */
    public class CreateMarkFinishAttendance1 extends AsyncTask<Void, Void, Void> {
        private String SOAP_ACTION = APIController.SOAPAction_For_CreateMarkFinishAttendance;
        private String OPERATION_NAME = APIController.OPERATION_NAME_CreateMarkFinishAttendance;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private SoapObject response2;
        private Object response = null;
        /**
         * Like the other progress dialogs, it is created at construction, so the task needs an
         * attached activity when it is built.
         */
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
            SoapObject request = new SoapObject(
                    WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            // ClassDivMapID, UserID and SchoolID are sent typed as int. The Command value is what
            // separates this request from the TAKE request in CreateMarkFinishAttendance, which
            // calls the same operation.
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
            // Util.SchoolID must hold a decimal integer string. parseInt runs before the try block
            // below, so that block does not catch this NumberFormatException.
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
            // Util.sid and Util.said are each sent as one string. They are read here on the worker
            // thread, not when execute() was called.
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
            // The same date that gated the TAKE load in checkInternetConnection.
            pi7.setValue(Util.selecteddate);
            pi7.setType(String.class);
            request.addProperty(pi7);
            Log.v("getParentList Req::", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Get ParentList Res:: ", response2.getProperty(0)
                        .toString());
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();
            }


            try {
                // With no students in the reply, the grid, finish button and search row are hidden
                // and a message is shown instead.
                if (response2.getProperty(0).toString().equals("No children")) {
                    g.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);
                    lsearch.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText("No Student Found!!");
                } else {
                    lsearch.setVisibility(View.VISIBLE);

                    text.setVisibility(View.GONE);

                    g.setVisibility(View.VISIBLE);

                    org.json.simple.JSONObject jsonObject = null;
                    JSONParser parser = new JSONParser();
                    Object obj;
                    try {
                        obj = parser.parse(response2.getProperty(0).toString());
                        jsonObject = (org.json.simple.JSONObject) obj;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Object item = null;

                    JSONArray arr = new JSONArray();
                    Object j = jsonObject.get("Table");
                    arr = (JSONArray) j;
                    int size = arr.size();
                    Log.v("Size of Json Array", "" + size);
                    // After the loop this holds only the last row's value, so rows x then y
                    // produce a toast ending in y. With zero rows it stays empty and the toast
                    // shows just its prefix.
                    String attendanceupdatedon = "";
                    int[] index = new int[size];
                    String[] AttendanceUpdatedOn = new String[size];
                    int i = 0;
                    if (arr != null) {

                        for (Object o : arr) {
                            System.out.println("inside for loop.. parsing");
                            item = o;
                            index[i] = i + 1;
                            Log.v("i+1", "" + (i + 1));
                            attendanceupdatedon = ((org.json.simple.JSONObject) item).get("AttendanceUpdatedOn").toString();
                            AttendanceUpdatedOn[i] = attendanceupdatedon;
                            Log.v("Attendance Updated On", "" + AttendanceUpdatedOn[i]);
                            i++;

                        }
                        // One toast for the whole reply, shown after every row has been read.
                        Toast.makeText(getActivity(), "Attendance updated on" + attendanceupdatedon, Toast.LENGTH_LONG).show();

                    }

                }
            } catch (NullPointerException e)

            {
                // A failed call leaves response2 null and lands here, hiding the grid, the finish
                // button and the search row behind a "No Student found" message.
                finish.setVisibility(View.GONE);
                g.setVisibility(View.GONE);
                lsearch.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText("No Student found");
                System.out.println("NullPointerException::   " + e.getMessage());
            }

            catch (Exception e) {
                // Other exceptions, such as a missing AttendanceUpdatedOn key in the generic
                // branch, are only printed, so no toast is shown.
                System.out.println("Exception::   " + e.getMessage());
            }
        }

    }


    /**
     * Loads the students of the selected class for the selected date with the TAKE command. It
     * fills the grid and the shared Util lists, then connects the search box to the grid adapter's
     * filter.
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
            SoapObject request = new SoapObject(
                    WSDL_TARGET_NAMESPACE, OPERATION_NAME);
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
            // TAKE sends StudentID and AttendanceTypeID as empty strings; only the FINISH request
            // carries selections.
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

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Get ParentList Res:: ", response2.getProperty(0)
                        .toString());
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // A failed call is handled here by an explicit null check with its own message, rather
            // than by the NullPointerException handler used in the other tasks.
            if (response2 == null) {
                g.setVisibility(View.GONE);
                lsearch.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText("Unable to load student list, please try again");
                return;
            }

            try {
                if (response2.getProperty(0).toString().equals("No children")) {
                    g.setVisibility(View.GONE);
                    lsearch.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText("No Student Found!!");
                } else {
                    lsearch.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    g.setVisibility(View.VISIBLE);
                    // The finish button is hidden after a successful load as well; this class
                    // never makes it visible again.
                    finish.setVisibility(View.GONE);
                    org.json.simple.JSONObject jsonObject = null;
                    JSONParser parser = new JSONParser();
                    Object obj;
                    try {
                        obj = parser.parse(response2.getProperty(0).toString());
                        jsonObject = (org.json.simple.JSONObject) obj;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Object item = null;

                    JSONArray arr = new JSONArray();
                    Object j = jsonObject.get("Table");
                    arr = (JSONArray) j;
                    int size = arr.size();
                    Log.v("Size of Json Array", "" + size);
                    // Parallel arrays, one slot per row: slot k of each describes the same
                    // student.
                    int[] index = new int[size];
                    int[] AttendanceId = new int[size];
                    int[] StudentId = new int[size];
                    String[] names = new String[size];
                    Bitmap[] icon = new Bitmap[size];
                    int[] Studentcodes = new int[size];
                    String[] AttendanceType = new String[size];
                    int i = 0;
                    if (arr != null) {

                        for (Object o : arr) {
                            System.out.println("inside for loop.. parsing");
                            item = o;
                            index[i] = i + 1;
                            Log.v("i+1", "" + (i + 1));
                            int studentId = Integer.parseInt(((org.json.simple.JSONObject) item).get("StudentID").toString());
                            StudentId[i] = studentId;
                            // add(i, ...) inserts at position i, so the new rows take the first
                            // size slots of Util.studentsids, in server order. The same indexing
                            // keeps Util.attendanceids and Util.attendancetype aligned with it and
                            // with the grid rows.
                            Util.studentsids.add(i, StudentId[i]);
                            Log.v("Student ID", "" + StudentId[i]);
                            String StudentName = ((org.json.simple.JSONObject) item).get("StudentName").toString();
                            Log.v("Student Name", StudentName);
                            names[i] = StudentName;
                            Log.v("names[" + i + "]", names[i]);
                            // The greenuser drawable is decoded again for each row, giving every
                            // student its own Bitmap.
                            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.greenuser);
                            icon[i] = largeIcon;
                            // StudentCode is parsed as an int. A non-numeric code throws
                            // NumberFormatException, which stops the loop partway, leaving the
                            // earlier rows already added to the Util lists.
                            int StudentCode = Integer.parseInt(((org.json.simple.JSONObject) item).get("StudentCode").toString());

                            Studentcodes[i] = StudentCode;
                            Log.v("Studentcodes[" + i + "]", String.valueOf(Studentcodes[i]));
                            int attendanceid = Integer.parseInt(((org.json.simple.JSONObject) item).get("AttendanceTypeID").toString());
                            AttendanceId[i] = attendanceid;
                            Util.attendanceids.add(i, AttendanceId[i]);
                            Log.v("Attendance ID", "" + AttendanceId[i]);
                            org.json.simple.JSONObject c = (org.json.simple.JSONObject) item;
                            String attendancetype = ((org.json.simple.JSONObject) item).get("AttendanceType").toString();
                            Log.v("Attendance Type", attendancetype);
                            AttendanceType[i] = attendancetype;
                            Util.attendancetype.add(i, AttendanceType[i]);

                            Log.v("Attendance Type[" + i + "]", AttendanceType[i]);
                            i++;

                        }

                        // Studentcodes.length equals the row count. For example, row 0 with
                        // StudentID 12 and StudentCode 301 becomes a SearchClass with code 301,
                        // while 12 goes to Util.studentsids[0].
                        arraylist = new ArrayList<SearchClass>(Studentcodes.length);
                        for (int i1 = 0; i1 < Studentcodes.length; i1++) {
                            SearchClass wp = new SearchClass(names[i1], Studentcodes[i1], AttendanceType[i1], icon[i1]);
                            arraylist.add(wp);
                        }

                        // The adapter gets the SearchClass list and the parallel arrays, and i,
                        // which equals the row count here.
                        adapter = new AttendanceAdapterGrid(getActivity(), arraylist, Studentcodes, names, i, AttendanceType);
                        adapter.setinflater((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getActivity());
                        // Cleared just before the new adapter is attached to the grid.
                        stringList.clear();
                        g.setAdapter(adapter);

                        adapter.notifyDataSetChanged();

                        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            }
                        });
                        // On every edit, the whole query is lowercased with the default locale and
                        // passed to adapter.filter. The watcher reads the adapter field when it
                        // runs, so it filters whichever adapter is current.
                        search.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void afterTextChanged(Editable arg0) {
                                String text = search.getText().toString()
                                        .toLowerCase(Locale.getDefault());
                                adapter.filter(text);
                            }

                            @Override
                            public void beforeTextChanged(CharSequence arg0,
                                                          int arg1, int arg2, int arg3) {
                            }

                            @Override
                            public void onTextChanged(CharSequence arg0,
                                                      int arg1, int arg2, int arg3) {

                            }
                        });

                    }

                }
            } catch (NullPointerException e)

            {
                // Reached when parsing left jsonObject null or "Table" was missing; the grid,
                // finish button and search row are hidden.
                g.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                lsearch.setVisibility(View.GONE);
                text.setText("No Student found");
                System.out.println("NullPointerException::   " + e.getMessage());
            }

            catch (Exception e) {
                // Other exceptions, such as a NumberFormatException from a non-numeric ID or code,
                // are only printed. The grid stays visible with whatever adapter it had before, if
                // any.
                System.out.println("Exception::   " + e.getMessage());
            }
        }

    }

}
