/*
 * Shows the students of one class division as a four-column grid so attendance can be taken for a
 * chosen date, with a search box that filters the grid. When the view is created, the fragment
 * clears the absence selections kept in Util, builds an error dialog and checks connectivity. If a
 * date and a class are already set in Util, it starts an AsyncTask that sends a SOAP request
 * carrying ClassDivMapID, SchoolID, a command string and AttendanceDate. When the task completes,
 * the JSON "Table" reply becomes SearchClass rows behind an AttendanceAdapterGridView, and the
 * search box is wired to filter it. onDestroyView cancels any running task and closes its progress
 * dialog.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Inputs come from Util's static fields (selecteddate, selectedclassspinner, uClassDivMapID,
 * SchoolID) rather than from fragment arguments, so those must be set before this fragment's view
 * is created.
 */
public class AttendancegridView extends Fragment {
    private ConnectivityManager connectivityManager;
    private boolean connectivityState = false;
    private Context context;
    private CheckInternet checkInternet;
    private AlertDialog alt_Dialog;
    /**
     * Rebuilt from scratch on each successful load, with one SearchClass per student in server
     * order.
     */
    ArrayList<SearchClass> arraylist;
    MyBaseAdpterforclassname adpter;
    /**
     * The load in flight, kept so onDestroyView can cancel it and close its dialog; it is null
     * when no load has started or after teardown.
     */
    private GetClassDivStudentsForAttendance studentTask;

    Spinner classSpinner;

    ArrayList<String> newarrayclassname;
    ArrayList<Integer> newarrclassmapid;
    List<Integer> integerList = new ArrayList<>();
    List<String> stringList = new ArrayList<>();
    GridView gridView;
    AttendanceAdapterGridView adapter;
    EditText search;
    LinearLayout cardLayout;
    TextView pick;
    private TextView dateView;
    private int year;
    private int month;
    private int day;
    DatePicker date;
    private java.util.Calendar calendar;
    private DatePicker datePicker;
    TextView text, text1;
    TextView label;
    Button submit;
    Button finish;
    LinearLayout lsearch;
    LinearLayout contentLayout;

    String smonth, sdate, syear;
    Menu menu;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view to the container
        // itself.
        View convertView = inflater.inflate(R.layout.student_attendance_grid,container,false);
        // Clearing the shared absence lists and resetting Util.said and Util.sid here keeps
        // selections from an earlier visit to this screen out of the new grid.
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
        gridView = (GridView) convertView.findViewById(R.id.gridView);
        gridView.setNumColumns(4);
        // The asset font is applied only to the search field; the grid cells are styled by the
        // adapter.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"Play-Regular.ttf");
        search.setTypeface(tf);

        connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getActivity());
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);


        //Alert Dilog box for no internet
        alt_Dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is built once and reused, and checkInternetConnection sets its message just
        // before showing it.
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        // OK only closes the dialog and does not retry the connection check.
        alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The load runs on every onCreateView, so a fragment whose view is recreated fetches the
        // list again.
        checkInternetConnection();
        return convertView;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) interrupts the background call, and AsyncTask then skips onPostExecute, so
        // the grid is never touched after the view is gone; the dialog is closed here because
        // onPostExecute will not run to close it.
        if (studentTask != null) {
            studentTask.cancel(true);
            if (studentTask.pd.isShowing()) {
                studentTask.pd.dismiss();
            }
            // Clearing the field lets a later view start a fresh task.
            studentTask = null;
        }
        super.onDestroyView();
    }


    /**
     * Starts the load only when a connection exists and both Util.selecteddate and
     * Util.selectedclassspinner are non-empty; a missing class shows a toast, while a missing date
     * alone shows no message.
     */
    private void checkInternetConnection() {
        //Get connectivity status
        connectivityState = checkInternet.isConnected(connectivityManager);

        if (connectivityState) {
            //Check if selected combo value not blank
            if (Util.selecteddate != "" && Util.selectedclassspinner != "") {
                // The grid is shown and the status text hidden before the task starts, and
                // onPostExecute hides the grid again if the load fails.
                gridView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);

                // A new task is created on each call because an AsyncTask instance can be executed
                // only once.
                studentTask = new GetClassDivStudentsForAttendance();
                studentTask.execute();
            } else {
                if (Util.selecteddate.equals("")) {
                }
                if (Util.selectedclassspinner.equals("")) {
                    Toast.makeText(getActivity(), "Select Class For Attendance", Toast.LENGTH_LONG).show();
                }

            }
        } else {
            //if internet not available show alert dialog box
            alt_Dialog.setMessage("Internet Connection not Available..");
            // No retry is offered, so the screen must be reopened to try again.
            alt_Dialog.show();
        }

    }


    /**
     * Fetches the student list in the background. Any failure is logged and leaves response2
     * null, which onPostExecute then shows as a load failure.
     */
    public class GetClassDivStudentsForAttendance extends AsyncTask<Void, Void, Void> {
        //Variable Declaration
        private String SOAP_ACTION = APIController.SOAPAction_For_GetClassDivStudentsForAttendance;
        /**
         * The operation name, namespace and host URL are read from APIController when the task is
         * constructed.
         */
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetClassDivStudentsForAttendance;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

        private Object response = null;
        private SoapObject response2;
        /**
         * This initializer calls getActivity(), so the task must be constructed while the fragment
         * is attached; onDestroyView also reads this field directly.
         */
        private ProgressDialog pd = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //SHOW PROGRESS DIALOG BOX
            pd.setMessage("Loading Data, Please Wait...");
            // Because the dialog is not cancelable, Back does not close it; it closes only in
            // onPostExecute or onDestroyView.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Property names become the SOAP parameter names, and values are typed int or String
            // by setType.
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            PropertyInfo pi1 = new PropertyInfo();                                //AddProperty(Key,Value)//
            pi1.setName("ClassDivMapID");
            pi1.setValue(Util.uClassDivMapID);
            pi1.setType(int.class);
            request.addProperty(pi1);

            PropertyInfo pi3 = new PropertyInfo();                             //AddProperty(Key,Value)//
            pi3.setName("SchoolID");
            // Util.SchoolID must hold a decimal integer string, because this parse runs before the
            // try block below; a value like "abc" throws NumberFormatException out of
            // doInBackground instead of being logged.
            pi3.setValue(Integer.parseInt(Util.SchoolID));
            pi3.setType(int.class);
            request.addProperty(pi3);

            PropertyInfo pi4 = new PropertyInfo();                             //AddProperty(Key,Value)//
            pi4.setName("Command");
            pi4.setValue("GET_STUDENT_LIST");
            pi4.setType(String.class);
            request.addProperty(pi4);

            PropertyInfo pi7 = new PropertyInfo();                                //AddProperty(Key,Value)//
            pi7.setName("AttendanceDate");
            // The date string goes to the server exactly as stored in Util, with no reformatting.
            pi7.setValue(Util.selecteddate);
            pi7.setType(String.class);
            request.addProperty(pi7);
            Log.v("getParentList Req::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 write the request in the namespace-qualified form that
            // .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                // response2 is assigned before this line, so if reading property 0 throws, the
                // catch below still leaves response2 non-null and onPostExecute takes the success
                // path.
                Log.v("Get ParentList Res:: ", response2.getProperty(0).toString());

            } catch (NullPointerException npe) {
                response = npe.toString();
                Log.v("response", response.toString());
            } catch (SocketTimeoutException ste) {
                response = ste.toString();
                Log.v("response", response.toString());
            } catch (Exception e) {
                response = e.toString();
                Log.v("response", response.toString());
            }
            // The result travels to onPostExecute through the response2 field, not through this
            // return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //HIDE PROGRESS DIALOG BOX
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // A null response2 means the call never produced a SOAP body, so the grid, search bar
            // and finish button are hidden and a retry message is shown.
            if (response2 == null) {
                gridView.setVisibility(View.GONE);
                lsearch.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                text.setText("Unable to load student list, please try again");
                return;
            }
            try {

                // The server reports an empty class with the literal text "No children" in
                // property 0 rather than an empty table.
                if (response2.getProperty(0).toString().equals("No children")) {
                    gridView.setVisibility(View.GONE);
                    lsearch.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText("No Student Found!!");

                } else {
                    lsearch.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    // The finish button stays hidden even after a successful load.
                    finish.setVisibility(View.GONE);
                    final JSONParser parser = new JSONParser();
                    JSONObject json = null;
                    try {
                        // A ParseException is only printed and leaves json null, so json.get below
                        // throws NullPointerException and the outer handler shows "No student
                        // found".
                        json = (JSONObject) parser.parse(response2.getProperty(0).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    JSONArray jsonArray = new JSONArray();
                    // "Table" must hold an array of row objects, each with StudentID, StudentName,
                    // StudentCode, AttendanceTypeID and AttendanceType.
                    Object JsonResult = json.get("Table");
                    jsonArray = (JSONArray) JsonResult;
                    int size = jsonArray.size();
                    Log.v("Size of Json Array", String.valueOf(size));
                    // These are parallel arrays indexed by row position and sized to the row
                    // count, so element i of each describes the same student.
                    int[] index = new int[size];
                    int[] AttendanceId = new int[size];
                    int[] StudentId = new int[size];
                    String[] names = new String[size];
                    Bitmap[] icon = new Bitmap[size];
                    int[] Studentcodes = new int[size];
                    String[] AttendanceType = new String[size];

                    if (jsonArray != null) {
                        int i = 0;
                        for (Object item : jsonArray) {
                            System.out.println("inside for loop.. parsing");
                            index[i] = i + 1;
                            Log.v("i+1", String.valueOf(i + 1));
                            // Numeric fields are read through toString and then parseInt; a
                            // missing key throws NullPointerException (showing "No student
                            // found"), while a non-numeric value throws NumberFormatException,
                            // which the generic handler only prints.
                            int studentId = Integer.parseInt(((JSONObject) item).get("StudentID").toString());
                            StudentId[i] = studentId;
                            Log.v("Student ID", "" + StudentId[i]);
                            String StudentName = ((JSONObject) item).get("StudentName").toString();
                            Log.v("Student Name", StudentName);
                            names[i] = StudentName;
                            Log.v("names[" + i + "]", names[i]);
                            // The same drawable is decoded once per row, so each student's slot
                            // holds its own copy of the same icon.
                            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.greenuser);
                            icon[i] = largeIcon;
                            int StudentCode = Integer.parseInt(((JSONObject) item).get("StudentCode").toString());
                            Studentcodes[i] = StudentCode;
                            Log.v("Studentcodes[" + i + "]", String.valueOf(Studentcodes[i]));
                            int attendanceid = Integer.parseInt(((JSONObject) item).get("AttendanceTypeID").toString());
                            AttendanceId[i] = attendanceid;
                            Log.v("Attendance ID", "" + AttendanceId[i]);
                            String attendancetype = ((JSONObject) item).get("AttendanceType").toString();
                            Log.v("Attendance Type", attendancetype);
                            AttendanceType[i] = attendancetype;
                            Log.v("Attendance Type[" + i + "]", AttendanceType[i]);
                            // After the loop, i equals the number of rows parsed, and it is passed
                            // to the adapter as the count.
                            i++;

                        }


                        // Each SearchClass takes only the name, code, attendance type and icon;
                        // student IDs and attendance type IDs stay in their arrays.
                        arraylist = new ArrayList<>(Studentcodes.length);
                        for (int i1 = 0; i1 < Studentcodes.length; i1++) {
                            SearchClass student = new SearchClass(names[i1], Studentcodes[i1], AttendanceType[i1], icon[i1]);
                            arraylist.add(student);
                        }
                        // The adapter receives both the row list and the parallel code, name and
                        // type arrays, plus the row count i.
                        adapter = new AttendanceAdapterGridView(getActivity(), arraylist, Studentcodes, names, i, AttendanceType);
                        // The adapter needs the activity's layout inflater set before the grid
                        // asks it for cells.
                        adapter.setinflater((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getActivity());
                        stringList.clear();

                        gridView.setAdapter(adapter);


                        search.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void afterTextChanged(Editable arg0) {
                                // The query is lower-cased with the default locale before
                                // filtering, so typing "AbC" passes "abc" to adapter.filter.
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
            } catch (NullPointerException e) {
                // This handler covers a missing "Table" key, a failed parse and a missing field,
                // and it replaces the grid with a no-students message.
                gridView.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
                lsearch.setVisibility(View.GONE);
                text.setText("No Student found");
                System.out.println("NullPointerException::   " + e.getMessage());
            } catch (Exception e) {
                // Any other failure, such as a bad number or an unexpected JSON type, is only
                // printed, so the views keep the visibility set at the start of the success
                // branch.
                System.out.println("Exception::   " + e.getMessage());
            }


        }
    }
}
