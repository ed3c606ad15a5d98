/*
 * Loads and shows a student's digital diary entries, and lets the user open, search, select and
 * delete them. onCreate places the screen's layout into the inherited frame, checks connectivity
 * once and starts getDigitalDiaryList. That task calls a SOAP operation, parses the JSON "Table"
 * it returns into parallel per-row lists and a list of search records, and binds them to
 * DigitalDiaryAdapter. The task also wires the row click, delete and clear handlers. Selection and
 * delete state is shared with other screens through static fields on Util, so the order in which
 * those fields are filled matters to the click and delete paths.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DigitalDiary extends DynamicNavigationActivity {


    TextView dateCap;

    ListView list;

    CheckInternet checkInternet;
    AlertDialog alt_dialog;
    ConnectivityManager connectivityManager;
    boolean connectivityState;

    /*
    Linear layout, Button and images related to Delete
     */
    LinearLayout ddClrLay;
    /**
     * Shown and hidden together with ddClrLay, delIcon and clrIcon: the clear handler hides all
     * five once the selection is emptied.
     */
    Button delDigiBtn, clrDigiBtn;
    ImageView delIcon, clrIcon;
    CheckBox chkbx;

    /*
   arraylist and arrayadapters
    */
    DigitalDiaryAdapter adapter;
    /**
     * One record per row, built in the same order as AssignId; the adapter receives it and the row
     * click handler looks rows up in it by position.
     */
    ArrayList<SearchClassForDigitalDiarystudent> arraylist;

    /*
    TextView id
    */
    TextView nodiary;

    /*
    String,int, arraylist and arrayadapter are declared here */
    ArrayList<String> AssignId = null;
    /**
     * Parallel lists: the entry at index i of each one describes the same row, in the order the
     * service returned the rows. Each load replaces them with new lists.
     */
    ArrayList<String> AssignContent = null;
    ArrayList<String> AssignDateTime = null;
    ArrayList<String> MessageReadOn = null;
    ArrayList<String> DiaryTitle = null;
    ArrayList<String> SubjectName = null;
    ArrayList<String> ContentSenderName = null;
    ArrayList<String> StaffImage = null;
    /**
     * Row count of the latest successful load; it is copied into Util.DairycountD when a row is
     * opened.
     */
    int totaldigital;
    /**
     * One-based row numbers, so three rows give 1, 2, 3.
     */
    ArrayList<Integer> number;
    /**
     * Sent as DigitalDiaryID by DeleteDigitalDiaryMessage, which parses it with Integer.valueOf,
     * so it must hold a decimal integer string before that task runs.
     */
    String DeleteAssignId;

    Context context;
    ConnectivityManager connectivitymanager;
    /**
     * Set once in onCreate and read again by onResume; the click and delete handlers recompute it
     * before each network call.
     */
    boolean connectivitystate;
    CheckInternet checkinternet;
    SearchView searchView;
    FragmentActivity fragact;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The base activity's onCreate must run first, because it supplies the frame and toolbar
        // views that are looked up below.
        super.onCreate(savedInstanceState);

        //Clear the arrayList of stored id
        Util.digitaldiaryId.clear();

        // The diary layout is inflated with no parent and then added to the inherited frame, so
        // its views become findable from the activity.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View activityView = inflater.inflate(R.layout.fragment_digitaldiary, null, false);
        frameLayout.addView(activityView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Digital Diary");
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
        Util.tabselected=2;
        /*
        Text Views are implemented here
         */
        nodiary = (TextView) findViewById(R.id.textView1);

        /*
        Buttons, Image views and Linear Layouts are implemented here
         */
        delDigiBtn = (Button) findViewById(R.id.delDigiBtn);
        clrDigiBtn = (Button) findViewById(R.id.clrDigiBtn);
        delIcon = (ImageView) findViewById(R.id.delIcon);
        clrIcon = (ImageView) findViewById(R.id.clrIcon);
        ddClrLay = (LinearLayout) findViewById(R.id.ddClrLay);
        list = (ListView) findViewById(R.id.listdigitaldiary);

        Typeface ty = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf");
        nodiary.setTypeface(ty);
        LayoutInflater inflater1 = getLayoutInflater();
        View checkboxsx = inflater1.inflate(R.layout.activity_digitaldiaryrows, list, false);
        chkbx = (CheckBox) checkboxsx.findViewById(R.id.chkbx1);
        chkbx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            }
        });
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getApplicationContext());

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);

        alt_dialog = new AlertDialog.Builder(DigitalDiary.this).create();
        alt_dialog.setMessage("Internet Connection not available..");
        alt_dialog.setIcon(R.drawable.error);
        alt_dialog.setTitle("Error Message");
        alt_dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alt_dialog.dismiss();
            }
        });
        // Get the application context
        getApplicationContext();
        // The lowercase connectivitymanager and checkinternet fields are the pair that the rest of
        // the class uses for connectivity checks.
        connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // instantiate the class CheckInternet
        checkinternet = new CheckInternet(this);
        // Get the application context
        getApplicationContext();
        // get the connectivity manager service
        connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //call the isConnected method of the  class CheckInternet
        connectivitystate = checkinternet.isConnected(connectivitymanager);

        // If there is a network connection
        if (connectivitystate) {
            // With a connection, the load is posted back to the UI thread from a new thread, so
            // execute() is called on the main thread as AsyncTask requires.
            Log.v("call to", "getassignmentlist");

            Thread timer = new Thread() {
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new getDigitalDiaryList().execute();
                        }
                    });


                }
            };
            timer.start();
        } else {

            // Showing a dialog on a finishing activity can fail because its window is going away,
            // so the error dialog is skipped in that case.
            if (!isFinishing()) {
                alt_dialog.show();
            }
        }
    }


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

    /******************************************exiting from app******************************************/
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (Build.VERSION.SDK_INT < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // Take care of calling this method on earlier versions of
            // the platform where it doesn't exist.
            onBackPressed();
        }

        // Also passes the key on to super, so default key handling still runs after the
        // early-platform back call.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // Back always opens this confirmation dialog instead of calling super, so this screen is
        // never closed by back alone.
        final Dialog dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.exit_app);
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog1.show();

        TextView txt = (TextView) dialog1.findViewById(R.id.txtOldPasswordtitle);
        txt.setText("Exit Application ");

        Button okButton = (Button) dialog1.findViewById(R.id.btnOK);
        Button cButton = (Button) dialog1.findViewById(R.id.btnCancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process, not just this activity.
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

    /***************************************Menu*********************************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar.
        getMenuInflater().inflate(R.menu.menu_list_of_children, menu);
        // Hooks up the search action view. The platform's internal ids for the query text and the
        // search icon are looked up by name, so the text can be made white and the icon replaced.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSubmitButtonEnabled(false);
        searchItem.setVisible(true);
        searchView.setVisibility(View.VISIBLE);

        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null,
                        null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.WHITE);

        int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView v = (ImageView) searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.search_lay);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Dropping focus ends editing in the field. Returning false leaves the
                // SearchView's own submit handling in place.
                searchView.clearFocus();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Both branches filter by the lower-cased text; an empty string is passed through
                // as is. The adapter is null until the first load binds one, so typing earlier
                // does nothing.
                if (TextUtils.isEmpty(newText)) {
                    if (adapter != null)
                        adapter.filter(newText.toString().toLowerCase());
                } else {

                    // The no-diary text becomes the list's empty view, so a filter that matches
                    // nothing shows it in place of a blank list.
                    list.setEmptyView(findViewById(R.id.textView1));
                    if (adapter != null)
                        adapter.filter(newText.toString().toLowerCase());
                }
                // Returning true marks the text change as handled here.
                return true;
            }
        });
        return true;
    }

    /***********************************Menu end**********************************************/


    /****************************************resume********************************************/

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume only when the device was connected at creation, because
        // connectivitystate is not rechecked here.
        if (connectivitystate) {
            Log.v("call to", "getassignmentlist");

            new getDigitalDiaryList().execute();
        }
    }
/******************************************resume end*****************************************/


    public class DeleteDigitalDiaryMessage extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the string form of the first response property; it stays null if the call throws
         * anything other than a fault cast failure.
         */
        String JsonRes;
        SoapObject soap = null;
        Object response = null;
        public String TARGET_NAMESPACE;
        public String SOAP_ACTION;
        public String SOAP_ADDRESS;
        public String OPERATION_NAME;

        /**
         * Copies the namespace, action, host URL and operation name for the delete operation from
         * APIController.
         */
        public DeleteDigitalDiaryMessage() {
            TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
            SOAP_ACTION = APIController.SOAPAction_For_DeleteDigitalDairyMessage;
            SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
            OPERATION_NAME = APIController.OPERATION_NAME_DeleteDigitalDairyMessage;
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // Only the diary id is sent; Integer.valueOf runs outside the try, so a null or
            // non-numeric DeleteAssignId fails the task before any call.
            request.addProperty("DigitalDiaryID", Integer.valueOf(DeleteAssignId));


            Log.v("deletedigimsg Request::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // ksoap2's dotNet flag encodes the request in the form .NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(SOAP_ADDRESS);


            try {

                transport.call(SOAP_ACTION, envelope);
                // On success bodyIn holds a SoapObject; on a server fault it holds a SoapFault.
                // The cast then fails, and that case is handled by the ClassCastException branch.
                soap = (SoapObject) envelope.bodyIn;


                JsonRes = soap.getProperty(0).toString();
                Log.v("delete digidiary res::", soap.getProperty(0).toString());


            } catch (java.lang.ClassCastException e) {


                if (envelope.bodyIn instanceof SoapFault) {

                    // A single space marks a fault, so onPostExecute can tell it apart from a real
                    // reply.
                    JsonRes = " ";
                    Log.v("Soap fault::", envelope.bodyIn.toString());
                }
            } catch (NullPointerException e) {

                e.printStackTrace();
            } catch (SocketTimeoutException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Reloads the list only for a real reply. " " is the fault marker, and "anyType{}"
                // is how ksoap2 prints an empty element. If JsonRes is still null, equals throws,
                // the catch logs it and no reload happens.
                if (!JsonRes.equals(" ") && !JsonRes.equals("anyType{}")) {

                    new getDigitalDiaryList().execute();


                }
            } catch (Exception e) {
                Log.v("Exception::", e.toString());
            }

        }
    }

    /*********************************************asynctask getdigitaldiarylist*********************************/
    public class getDigitalDiaryList extends AsyncTask<Void, Void, Void> {
        /**
         * Raw reply text, or null when the call failed without a SOAP fault; onPostExecute treats
         * null as no data.
         */
        String JsonRes;
        SoapObject soap = null;
        Object response = null;
        public String TARGET_NAMESPACE;
        public String SOAP_ACTION;
        public String SOAP_ADDRESS;
        public String OPERATION_NAME;
        /**
         * Built with the activity when the task object is created, so each task instance has its
         * own dialog.
         */
        ProgressDialog pd = new ProgressDialog(DigitalDiary.this);


        /**
         * Copies the namespace, action, host URL and operation name for the subject-wise list from
         * APIController.
         */
        public getDigitalDiaryList() {
            TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
            SOAP_ACTION = APIController.SOAPAction_For_GetDigitalDiarySubjectWiseList;
            SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
            OPERATION_NAME = APIController.OPERATION_NAME_GetDigitalDiarySubjectWiseList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd.setTitle("Please wait");
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            // Not cancelable, so the user cannot dismiss the loading dialog; only onPostExecute
            // closes it.
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("MobileIMEI", Util.MobileIMEI);
            request.addProperty("PassKey", Util.PassKey);
            // Util.strStudentId must be a decimal integer string, or Integer.valueOf throws before
            // the request is sent. SubjectID is always sent as 0 from this screen.
            request.addProperty("StudentId", Integer.valueOf(Util.strStudentId));
            request.addProperty("SubjectID", Integer.valueOf("0"));


            // the request carries the pass key, so only the operation is logged
            Log.v("getdigitallist Req::", OPERATION_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE transport = new HttpTransportSE(SOAP_ADDRESS);


            try {

                transport.call(SOAP_ACTION, envelope);
                // Same success and fault handling as the delete task: a SoapFault in bodyIn fails
                // this cast and leads to the " " marker below.
                soap = (SoapObject) envelope.bodyIn;


                JsonRes = soap.getProperty(0).toString();
                Log.v("GetAssignmentList res::", soap.getProperty(0).toString());


            } catch (java.lang.ClassCastException e) {


                if (envelope.bodyIn instanceof SoapFault) {

                    JsonRes = " ";
                    Log.v("Soap fault::", envelope.bodyIn.toString());
                }
            } catch (NullPointerException e) {

                e.printStackTrace();
            } catch (SocketTimeoutException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The progress dialog is only dismissed while the activity is alive, since touching a
            // dialog of a finishing activity can fail.
            if (!isFinishing()) {
                if (pd != null && pd.isShowing()) {

                    pd.dismiss();
                }
            }

            try {
                // Null, the fault marker, an empty ksoap2 element and the two server messages all
                // lead to the empty-state text. "No messages" must match exactly, but the
                // not-found message is matched ignoring case.
                if (JsonRes != null && !JsonRes.equals(" ") && !JsonRes.equals("anyType{}")
                        && !JsonRes.equals("No messages") && !JsonRes.equalsIgnoreCase("Digital diary not found.")) {

                    list.setVisibility(View.VISIBLE);
                    nodiary.setVisibility(View.GONE);

                    /** for adapter*/
                    try {

                        // Expects an object whose "Table" array holds one object per entry. A
                        // missing key or wrong type throws JSONException, which is caught below
                        // and leaves the list showing with its previous adapter.
                        JSONObject job = new JSONObject(JsonRes);

                        JSONArray jar = job.getJSONArray("Table");
                        int size = jar.length();
                        int k = 0;
                        // Shared id and title lists are cleared before refilling, so their indexes
                        // line up with AssignId for this load only.
                        Util.digitaldiaryId.clear();
                        Util.digidryidtitle.clear();
                        AssignId = new ArrayList<String>(size);
                        AssignContent = new ArrayList<String>(size);
                        AssignDateTime = new ArrayList<String>(size);
                        DiaryTitle = new ArrayList<String>(size);
                        SubjectName = new ArrayList<String>(size);
                        number = new ArrayList<Integer>(size);
                        ContentSenderName = new ArrayList<String>(size);
                        StaffImage = new ArrayList<String>(size);
                        ArrayList<Integer> datearr = new ArrayList<Integer>();
                        ArrayList<String> month_yeararr = new ArrayList<String>();
                        ArrayList<String> timearr = new ArrayList<String>();
                        ArrayList<String> year1arr = new ArrayList<String>();


                        // Each pass appends at index j, which equals the current size of every
                        // list, so all the lists stay parallel.
                        for (int j = 0; j < size; j++) {
                            JSONObject ob = jar.getJSONObject(j);

                            String AssignmentId = ob.getString("DigitalDiaryID");

                            String AssignmentContent = ob.getString("DiaryContentBody");

                            String AssignmentDateTime = ob.getString("ContentDateTime");

                            AssignId.add(j, AssignmentId);
                            AssignContent.add(j, AssignmentContent);
                            AssignDateTime.add(j, AssignmentDateTime);
                            DiaryTitle.add(j, ob.getString("DiaryTitle"));
                            // The subject name arrives under the key "Column1".
                            SubjectName.add(j, ob.getString("Column1"));
                            ContentSenderName.add(j, ob.getString("ContentSenderName"));
                            StaffImage.add(j, ob.getString("StaffImage"));

                            String Time = "";
                            String dateCapital = "";
                            Time = AssignmentDateTime;
                            // The first two characters of a "dd/MM/yyyy HH:mm" value are its day
                            // digits; this value is only logged.
                            dateCapital = Time.substring(0, 2);
                            // The id string is parsed to an int here, so a non-numeric
                            // DigitalDiaryID throws NumberFormatException and ends the loop; the
                            // outer catch logs it.
                            Util.digitaldiaryId.add(Integer.parseInt(AssignId.get(j)));
                            Util.digidryidtitle.add(DiaryTitle.get(j));

                            Log.v("DateCapital", dateCapital);

                            /*****************DateTime parsing***************************/
                            String format = "dd/MM/yyyy HH:mm";
                            // Parses with the pattern shown and the device locale, then derives
                            // the display parts: day of month, upper-cased short month name,
                            // four-digit year, and 12-hour time. For example, a time of 14:30
                            // gives "02:30 PM".
                            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
                            Date dateTime = null;
                            try {
                                dateTime = dateFormat.parse(AssignmentDateTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateTime);
                            SimpleDateFormat postFormater = new SimpleDateFormat("MMM");
                            Date dat = new Date(AssignmentDateTime);
                            SimpleDateFormat year = new SimpleDateFormat("yyyy");

                            int date = cal.get(Calendar.DATE);
                            String month_year = postFormater.format(dateTime).toUpperCase();
                            Log.d("month_year", month_year);
                            String year1 = year.format(dateTime);
                            SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");

                            String time1 = sdfs.format(dat);


                            datearr.add(j, date);
                            month_yeararr.add(j, month_year);
                            year1arr.add(j, year1);
                            timearr.add(j, time1);



					    /****************DateTimeparsing end*******************************/

                            k = k + 1;
                        }
                        // k counts loop passes, so it equals size once the loop completes.
                        totaldigital = k;
                        // Fills one-based numbers up to the row count; two rows give 1, 2.
                        for (int n = 1; n <= AssignId.size(); n++) {
                            number.add(n);
                        }


                        arraylist = new ArrayList<SearchClassForDigitalDiarystudent>(DiaryTitle.size());
                        for (int index = 0; index < DiaryTitle.size(); index++) {
                            // Each search record takes the entry at the same index from every
                            // parallel list, so the record lists must all have the same length.
                            SearchClassForDigitalDiarystudent wp = new SearchClassForDigitalDiarystudent(AssignId.get(index), AssignContent.get(index), AssignDateTime.get(index), number.get(index), DiaryTitle.get(index), SubjectName.get(index), ContentSenderName.get(index), StaffImage.get(index), datearr.get(index), timearr.get(index), month_yeararr.get(index), year1arr.get(index));
                            arraylist.add(wp);
                        }

                        // The adapter is given an empty bitmap list.
                        ArrayList<Bitmap> arrayimage = new ArrayList<Bitmap>();
                        // Fresh lists are passed each load, and the previous adapter is replaced,
                        // so filtering always works on the latest data.
                        adapter = new DigitalDiaryAdapter(
                                DigitalDiary.this, AssignId,
                                AssignContent, AssignDateTime, delDigiBtn, clrDigiBtn, number, ddClrLay, DiaryTitle, SubjectName, delIcon, clrIcon, ContentSenderName, StaffImage, arraylist, datearr, timearr, month_yeararr, year1arr, arrayimage);

                        // Gives the adapter the system layout inflater and this activity before it
                        // is attached to the list.
                        adapter.setinflater((LayoutInflater) getSystemService(context.LAYOUT_INFLATER_SERVICE), DigitalDiary.this);
                        list.setAdapter(adapter);
                        Log.v("DigitalDiryIdarry", String.valueOf(Util.digitaldiaryId));

                        /**for clicking on ListView*/
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // The row's place in the whole list, whatever a search hides.
                                position = AssignId.indexOf(arraylist.get(position).getAssignId());

                                // Util.digitaldiaryId and Util.digidryidtitle were filled in
                                // AssignId's order, so the remapped position selects the matching
                                // id and title.
                                Util.selecteddigitalid = String.valueOf(Util.digitaldiaryId.get(position));
                                Util.selectedtitleD = Util.digidryidtitle.get(position);
                                Util.selectedpositionD = position;
                                Log.d("Selectedposition", String.valueOf(Util.selectedpositionD));
                                Log.d("SelectedDigitalId", Util.selecteddigitalid);


		    	    	/* Capture position and set to singleton class */

                                Util.DairycountD = totaldigital;
                                // Connectivity is checked again at click time rather than trusting
                                // the value from creation.
                                connectivitystate = checkinternet.isConnected(connectivitymanager);
                                if (connectivitystate) {
                                    // The read-mark task is started and the details screen is
                                    // opened at once, without waiting for the task to finish.
                                    // finish() removes this list from the back stack.
                                    new SetDigitalDairyReadOn(Util.MobileIMEI, Util.PassKey, Integer.parseInt(Util.selecteddigitalid)).execute();
                                    Intent toassigndetails = new Intent(getApplicationContext(), DigitalDiaryDetails.class);
                                    startActivity(toassigndetails);
                                    finish();
                                } else {
                                    alt_dialog.setMessage("Internet Connection not Available..");
                                    alt_dialog.show();
                                }


                            }
                        });
                        /************************End of OnItemClickListener*****************************/

                        /**********************delete button functionality***************************************************/
                        delDigiBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v1) {
                                // Builds a confirmation dialog; the title feature must be
                                // requested before setContentView, and the size is set after
                                // show() so the width is applied.
                                final Dialog d = new Dialog(DigitalDiary.this);
                                d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                                d.setContentView(R.layout.delete_msg);
                                d.setCanceledOnTouchOutside(true);
                                d.show();
                                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                TextView deltuser = (TextView) d.findViewById(R.id.deltuser);
                                TextView title2 = (TextView) d.findViewById(R.id.title2);
                                deltuser.setTypeface(Typeface.createFromAsset(getAssets(), "mondaregular.ttf"));
                                title2.setTypeface(Typeface.createFromAsset(getAssets(), "latolight.ttf"));
                                TextView ok = (TextView) d.findViewById(R.id.button1);
                                ok.setTypeface(Typeface.createFromAsset(getAssets(), "calibri.ttf"));
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        connectivitystate = checkinternet.isConnected(connectivitymanager);
                                        if (connectivitystate) {
                                            // Joins the selected ids with commas, so 12 and 15
                                            // give "12,15"; DeleteMultipleDigitalDairy runs only
                                            // when connected.
                                            Util.joinedmsgID = TextUtils.join(",", Util.DDmsgIDSTUD);
                                            Log.v("Util.joinedmsgID", Util.joinedmsgID);
                                            if (Util.joinedmsgID != null) {

                                                new DeleteMultipleDigitalDairy(DigitalDiary.this).execute();
                                            }
                                            // The dialog closes right after the task starts,
                                            // without waiting for the result.
                                            d.dismiss();

                                        } else {
                                            d.dismiss();
                                            if (!isFinishing()) {
                                                alt_dialog.show();
                                            }
                                        }
                                    }
                                });
                                TextView cancel = (TextView) d.findViewById(R.id.button2);
                                cancel.setTypeface(Typeface.createFromAsset(getAssets(), "calibri.ttf"));
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        d.dismiss();
                                    }
                                });


                            }
                        });/*delete button*/

                        /**********************clear button functionality***************************************************/
                        clrDigiBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Does nothing when no rows are selected. Otherwise it unchecks
                                // every stored row's checkbox, then empties the shared view and id
                                // lists so the delete handler sends nothing stale.
                                if (Util.arrview.size() != 0) {
                                    for (int i = 0; i < Util.arrview.size(); i++) {
                                        CheckBox chk = (CheckBox) Util.arrview.get(i).findViewById(R.id.chkbx1);
                                        chk.setChecked(false);
                                    }

                                    Util.arrview.clear();
                                    Util.DDmsgIDSTUD.clear();

                                    // With the selection gone, all the delete and clear controls
                                    // are hidden again.
                                    clrDigiBtn.setVisibility(View.GONE);
                                    delDigiBtn.setVisibility(View.GONE);
                                    ddClrLay.setVisibility(View.GONE);
                                    delIcon.setVisibility(View.GONE);
                                    clrIcon.setVisibility(View.GONE);

                                }


                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // The empty-state branch only swaps visibility; the previous adapter and
                    // listeners are left attached to the hidden list.
                    nodiary.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                // Catches anything the parsing and binding above throw that is not a
                // JSONException, including date and number parse failures, and only logs it.
                Log.v("Exception ::", e.toString());
            }


        }

    }

    /***********************************************asynctask getdigitaldiarylist end**************************/

}
