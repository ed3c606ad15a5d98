/*
 * Shows a log of assignments for a section, teacher and class picked in turn. The data comes from
 * a SOAP service through four chained AsyncTasks. onCreate starts the section fetch. Each task's
 * onPostExecute attaches a picker dialog to one row of the screen, and a pick starts the next
 * task: a section runs GetStaffNames, a teacher runs GetClassDivisionMappedList, and a class runs
 * GetTeacherAdminAssignmentLogs. Picks reach the next request through static fields on Util. The
 * last task fills a searchable list whose rows open AssignmentDetails, and the Util copy fields
 * stop a repeated section or teacher pick from fetching again.
 */
package com.mibelix;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * Fields here are written in the tasks' onPostExecute methods and read by the click and search
 * listeners, all of which run on the main thread; the background halves of the tasks read only
 * Util fields and their own endpoint settings.
 */
public class AssignmentPrnLogs extends DynamicNavigationActivity {

    Button delDigiBtn, clrDigiBtn;
    SearchView searchView;
    LinearLayout ddClrLay;
    Spinner classlist, spinnerclassname, spinnerstaffname;
    ArrayList<Integer> number, datenew;
    /**
     * Row models for the assignment list. The adapter's filter empties and refills this same list
     * object, so after a search it holds only the matching rows.
     */
    ArrayList<SearchClassForDigitalDiary> arraylist;
    private Integer divmapid;
    private String classdivname;
    LinearLayout laysection, layteacher, layclass, bothlay;
    String TAG = "STFDDLG", sectionName, stfnames;
    TextView txtsend, txtsection, txtteacher, txtclass, nodiary;
    String year1, month_year, time;
    int date;
    ListView listsenddigital;
    CardView cardclass;
    /**
     * Parallel lists: entry i of each list describes the same staff member or assignment, because
     * each is filled index by index from one JSON Table array.
     */
    ArrayList<String> SubjectName, ClassName, DivisionNAme, ClassDivName, StaffName, StaffImage, AssignmentSenderName, Gender, Salutation, ContentSenderName,
            DiaryContentBody,DiaryTitle,AssignmentID,ContentDateTime,SectionName;
    ArrayList<String> year1new, month_yearnew, timenew;
    /**
     * SectionID comes from the section fetch, UserID from the teacher fetch, ClassDivMappedID from
     * the class fetch and SentCount from the log fetch; each one is replaced by a new list on
     * every successful fetch.
     */
    ArrayList<Integer>  ClassDivMappedID, UserID,SentCount,SectionID;
    /**
     * Stays null until the first assignment log has loaded; the search listener skips filtering
     * while it is null.
     */
    MyBaseAdptersenddigital adpter;
    private Integer staffid, sectionId;
    private String sectName;
    /**
     * Row count of the latest log fetch, passed on as Util.assignmentcount when a row is opened.
     */
    int totalassignments;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id and title lists start empty here. The log task appends one entry per row, and a
        // row click reads them at the row's 1-based number minus one.
        Util.assignid.clear();
        Util.assigntitle.clear();
        // A new screen has loaded no section's teachers nor teacher's classes yet.
        Util.uclasssectionIdCopy = Util.uclasstaffidCopy = null;
        // The screen's layout goes into the base activity's frame, so its widgets can be found
        // through contentView or through the whole activity.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.prn_digital_diary_log, null, false);
        frameLayout.addView(contentView);
        txtsend = (TextView) findViewById(R.id.txtaddcat);
        nodiary = (TextView) findViewById(R.id.textView1);
        delDigiBtn = (Button)findViewById(R.id.deldigiBtn);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbartext = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbartext.setText("Assignment");

        classlist = (Spinner) contentView.findViewById(R.id.classname);
        spinnerclassname = (Spinner) contentView.findViewById(R.id.spinnerclassname);
        spinnerstaffname = (Spinner) contentView.findViewById(R.id.spinnerstaffname);
        txtsection = (TextView) contentView.findViewById(R.id.txtsection);
        txtteacher = (TextView) contentView.findViewById(R.id.txtteacher);
        txtclass = (TextView) contentView.findViewById(R.id.txtclass);
        // One font asset is loaded once and applied to the three selector labels.
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular_0.ttf");
        txtsection.setTypeface(tf);

        txtteacher.setTypeface(tf);
        txtclass.setTypeface(tf);
        laysection = (LinearLayout) contentView.findViewById(R.id.laysection);
        layteacher = (LinearLayout) contentView.findViewById(R.id.layteacher);
        layclass = (LinearLayout) contentView.findViewById(R.id.layclass);
        bothlay = (LinearLayout) contentView.findViewById(R.id.bothlay);
        cardclass = (CardView) contentView.findViewById(R.id.cardclass);
        // Only the section list is fetched at start; teacher, class and log fetches follow the
        // user's picks.
        new GetClassdList().execute();
        listsenddigital = (ListView) contentView.findViewById(R.id.listsenddigital);
        listsenddigital.setScrollingCacheEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces the normal back action with a confirm dialog; super is not called, so back on its
     * own never closes this screen.
     */
    public void onBackPressed() {
        final Dialog dialog1 = new Dialog(AssignmentPrnLogs.this);
        dialog1.setContentView(R.layout.exit_app);
        // The dialog is widened to the full screen width and takes only the height its content
        // needs.
        dialog1.getWindow().setLayout(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog1.show();
        TextView txt = (TextView) dialog1.findViewById(R.id.txtOldPasswordtitle);
        txt.setText("Exit Application ");
        Button okButton = (Button) dialog1.findViewById(R.id.btnOK);
        Button cButton = (Button) dialog1.findViewById(R.id.btnCancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ends the whole process rather than finishing this activity, so every screen of
                // the app closes at once.
                System.exit(0);
            }
        });
        cButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelling only closes the dialog and leaves this screen as it was.
                dialog1.cancel();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list_of_children, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The action view is read twice; the MenuItemCompat lookup below is the value kept.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        MenuItem item = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(false);
        item.setVisible(true);
        searchView.setVisibility(View.VISIBLE);
        // The platform's own ids for the query field and the search icon are looked up by name, so
        // the query text can be made white and the icon replaced.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.WHITE);
        int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView v = (ImageView) searchView.findViewById(searchImgId);

        v.setImageResource(R.drawable.search_lay);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Dropping focus and then returning false lets the SearchView carry out its
                // default submit handling.
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs only when an adapter exists and the section, teacher and class
                // labels all show a real choice instead of their placeholder text.
                if (TextUtils.isEmpty(newText)) {
                    if (adpter != null && (!txtsection.getText().toString().equalsIgnoreCase("Select Section") && !txtteacher.getText().toString().equalsIgnoreCase("Select Teacher") && !txtclass.getText().toString().equalsIgnoreCase("Select Class"))) {
                        // An empty query clears any ListView text filter and passes an empty
                        // string, which makes the adapter restore every row.
                        listsenddigital.clearTextFilter();
                        adpter.filter(newText.toString().toLowerCase());
                    }
                } else {
                    if (adpter != null && (!txtsection.getText().toString().equalsIgnoreCase("Select Section") && !txtteacher.getText().toString().equalsIgnoreCase("Select Teacher") && !txtclass.getText().toString().equalsIgnoreCase("Select Class"))) {
                        adpter.filter(newText.toString().toLowerCase());
                    }
                }
                // Returning true tells the SearchView that this change has been handled.
                return true;
            }
        });
        return true;
    }

    /**
     * Fetches the teachers of the section stored in Util.uclasssectionId and, on success, gives
     * the teacher row a picker over them.
     */
    public class GetStaffNames extends AsyncTask<Void, Void, Void> {
        SoapObject soap = null;
        Object response = null;
        /**
         * Endpoint settings come from APIController. This task uses the same SOAP operation as
         * GetClassdList and differs only in the Command and the section id it sends.
         */
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetStaffUserList;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetStaffUserList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // The request carries the school, the section picked in the section dialog and the
            // GET_TEACHER_LIST command.
            request.addProperty("SchoolID",Util.SchoolID);
            request.addProperty("SchoolSectionId", Util.uclasssectionId);
            request.addProperty("Command","GET_TEACHER_LIST");

            Log.v("GetStaffNames", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Encodes the request the way .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            // Any failure, including a response body that is not a SoapObject, is only logged and
            // leaves soap null for onPostExecute.
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("RespoStaffNames", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();

                Log.v("NullException::", response.toString());
            } catch (StackOverflowError e) {
                response = (e.toString());
                Log.v("SocketTiException::", response.toString());
            } catch (Exception e) {
                response = (e.toString());
                Log.v("Exception::", response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A failed call changes nothing: no teacher list is built and the teacher row keeps
            // whatever listener it had.
            if (soap == null) return;
            // The first property of the response body is JSON text whose Table array holds one
            // object per teacher.
            String JsonRes = soap.getProperty(0).toString();
            try {
                JSONObject jobj = new JSONObject(JsonRes);
                JSONArray jarr = jobj.getJSONArray("Table");
                int size = jarr.length();
                // Lists are rebuilt on every successful fetch; row j of Table becomes entry j of
                // each list.
                UserID = new ArrayList<Integer>(size);
                Salutation = new ArrayList<String>(size);
                StaffName = new ArrayList<String>(size);
                Gender = new ArrayList<String>(size);
                StaffImage = new ArrayList<String>(size);
                for (int j = 0; j < size; j++) {
                    JSONObject obj = jarr.getJSONObject(j);
                    UserID.add(j, Integer.valueOf(obj.optString("UserID").toString()));
                    Salutation.add(j, obj.optString("Salutation").toString());
                    StaffName.add(j, obj.optString("StaffName").toString());
                    Gender.add(j, obj.optString("Gender").toString());
                    StaffImage.add(j, obj.optString("StaffImage").toString());

                }
                Log.v("StaffNameList", String.valueOf(StaffName));
                ArrayList<String> newStaffName = new ArrayList<String>(size);
                newStaffName.addAll(StaffName);
                ArrayList<Integer> newUserID = new ArrayList<Integer>(size);
                newUserID.addAll(UserID);
                AdpterGetStaffNames adapter = new AdpterGetStaffNames(getApplicationContext(), newUserID, newStaffName);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                adapter.setinflater(inflater, getApplicationContext());

                // The teacher row gets its picker here, after teachers have loaded.
                layteacher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(AssignmentPrnLogs.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back and outside taps do not close the dialog; only the close icon or a
                        // pick dismisses it.
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.spinner_dailog);
                        dialog.show();
                        ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);
                        // The dialog reads the activity's UserID and StaffName lists when it
                        // opens. A later fetch replaces those lists, so the dialog always shows
                        // the latest teachers.
                        AdpterGetStaffNames adapter = new AdpterGetStaffNames(getApplicationContext(), UserID, StaffName);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        adapter.setinflater(inflater, getApplicationContext());
                        classlistnew.setAdapter(adapter);
                        TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                        txt.setText(" Select Teacher ");
                        txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                        ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                        close.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The position indexes UserID and StaffName together; the pick is
                                // stored in Util so the class fetch can read it on its background
                                // thread.
                                staffid = UserID.get(position);
                                Util.uclasstaffid = staffid;
                                stfnames = StaffName.get(position);
                                Util.uclassStfName = stfnames;
                                Log.v("Util.uclasstaffid", String.valueOf(Util.uclasstaffid));
                                txtteacher.setText(StaffName.get(position));

                                // Picking an entry labelled as the placeholder hides the class
                                // selector and its card again.
                                if(StaffName.get(position).equalsIgnoreCase("Select Teacher")){
                                    layclass.setVisibility(View.GONE);
                                    cardclass.setVisibility(View.GONE);
                                }else{
                                    layclass.setVisibility(View.VISIBLE);
                                    cardclass.setVisibility(View.VISIBLE);
                                    // If this is the teacher loaded last time, only the label is
                                    // refreshed. A null copy (first pick) or a different id
                                    // records the id, resets the class label, hides the list and
                                    // the empty message, and fetches that teacher's classes.
                                    // Example: picking id 7, then 7 again, fetches once; picking 9
                                    // next fetches again.
                                    if(Util.uclasstaffid.equals(Util.uclasstaffidCopy) ){
                                        txtteacher.setText(StaffName.get(position));
                                    }else if(Util.uclasstaffidCopy == null){
                                        Util.uclasstaffidCopy = Util.uclasstaffid;
                                        txtteacher.setText(StaffName.get(position));
                                        txtclass.setText("Select Class");
                                        listsenddigital.setVisibility(View.GONE);
                                        nodiary.setVisibility(View.GONE);
                                        new GetClassDivisionMappedList().execute();


                                    }else{
                                        Util.uclasstaffidCopy = Util.uclasstaffid;
                                        txtteacher.setText(StaffName.get(position));
                                        txtclass.setText("Select Class");
                                        listsenddigital.setVisibility(View.GONE);
                                        nodiary.setVisibility(View.GONE);
                                        new GetClassDivisionMappedList().execute();
                                    }
                                }
                                // The dialog closes after every pick, including a placeholder
                                // pick.
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Adapter for the teacher picker. It keeps references to the id and name lists it is given
         * rather than copies of them.
         */
        public class AdpterGetStaffNames extends BaseAdapter {
            GetStaffNames activity;
            ArrayList<Integer> id;
            ArrayList<String> names,staffName,Gende,staffImage;
            Context context;
            LayoutInflater minflator;

            public AdpterGetStaffNames(Context context, ArrayList<Integer> ids, ArrayList<String> namesList) {
                this.context = context;
                this.id = ids;
                this.names = namesList;
                this.Gende = Gende;
                this.staffImage = staffImage;

            }

            /**
             * Must be called before the list draws, because getView inflates rows with this
             * inflater.
             */
            public void setinflater(LayoutInflater systemServise, Context ctx) {
                this.minflator = systemServise;
                this.context = ctx;
            }

            @Override
            public int getCount() {
                // The row count follows the id list, so the name list must be at least as long.
                return id.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position itself; listeners look the data up in the activity's lists
                // by position.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, final ViewGroup parent) {
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.selectstaffllist, parent, false);
                }
                TextView text2 = (TextView) convertView.findViewById(R.id.stfName);
                // Shows the name with only its first letter in upper case; for example "aBC dEF"
                // becomes "Abc def".
                text2.setText(names.get(position).substring(0, 1).toUpperCase() + names.get(position).substring(1).toLowerCase());
                final Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);
                return convertView;
            }
            /**
             * Builds the same row as getView, for use when the adapter backs a Spinner.
             */
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.selectstaffllist, parent, false);
                }
                TextView text2 = (TextView) convertView.findViewById(R.id.stfName);
                text2.setText(names.get(position).substring(0, 1).toUpperCase() + names.get(position).substring(1).toLowerCase());
                final Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);
                return convertView;
            }
        }
    }

    /**
     * Fetches the classes mapped to the teacher in Util.uclasstaffid, selects the first one and
     * loads its logs, then lets the class row pick another.
     */
    public class GetClassDivisionMappedList extends AsyncTask<Void,Void,Void> {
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
        protected Void doInBackground(Void... voids) {

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);

            // The staff user id, school and the "STF" user type make up the request.
            request.addProperty("UserID", Util.uclasstaffid);
            request.addProperty("SchoolID", Util.SchoolID);
            request.addProperty("UserTypeConst", "STF");
            Log.v("RequestGetClaspedLi..", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            try {

                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("ResponseGetClppedList..", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Excep", response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutExce", response.toString());
            } catch (Exception e) {
                response = (e.toString());
                Log.v("Exception::", response.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // When the call failed, soap is null and getProperty throws; the outer catch takes
            // that exception, so nothing on screen changes.
            try {

                String JsonRes = soap.getProperty(0).toString();
                try {

                    JSONObject jobj = new JSONObject(JsonRes);
                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();
                    // Both lists are rebuilt per fetch; row j of Table gives id j and name j.
                    ClassDivMappedID = new ArrayList<Integer>(size);
                    ClassDivName = new ArrayList<String>(size);

                    for (int j = 0; j < size; j++) {
                        JSONObject obj = jarr.getJSONObject(j);
                        ClassDivMappedID.add(j, Integer.valueOf(obj.optString("ClassDivMappedID").toString()));
                        ClassDivName.add(j, obj.optString("ClassDivName").toString());

                    }
                    final MyBaseAdpterclasslist adpter = new MyBaseAdpterclasslist(getApplicationContext(), ClassDivMappedID, ClassDivName);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    adpter.setinflater(inflater, getApplicationContext());
                    if(ClassDivMappedID!= null) {
                        // The first class is chosen automatically: its id goes into
                        // Util.uclassDivMappedID and the log fetch starts at once. An empty Table
                        // makes get(0) throw, the outer catch takes it, and the class row gets no
                        // picker.
                        divmapid = ClassDivMappedID.get(0);
                        Util.uclassDivMappedID = divmapid;
                        // Util.uclassDivName receives the id as text, so id 45 gives "45", not the
                        // class's display name.
                        classdivname = divmapid.toString();
                        Util.uclassDivName = classdivname;

                        Log.v("Util.uclasstaffid", String.valueOf(Util.uclasstaffid));
                        txtclass.setText(ClassDivName.get(0));
                        // The Util id and title lists are emptied before each log fetch, so the
                        // new rows start at index 0 and match row numbers that start at 1.
                        Util.assignid.clear();
                        Util.assigntitle.clear();
                        new GetTeacherAdminAssignmentLogs().execute();
                    }
                    // The class row gets its picker only after a successful class fetch.
                    layclass.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Dialog dialog = new Dialog(AssignmentPrnLogs.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.spinner_dailog);
                            dialog.show();
                            ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);
                            MyBaseAdpterclasslist adpter = new MyBaseAdpterclasslist(getApplicationContext(), ClassDivMappedID, ClassDivName);
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            adpter.setinflater(inflater, getApplicationContext());
                            classlistnew.setAdapter(adpter);
                            TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                            txt.setText(" Select Class ");
                            txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                            ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                            close.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The position indexes ClassDivMappedID and ClassDivName
                                    // together; the log fetch reads the chosen id from Util.
                                    divmapid = ClassDivMappedID.get(position);
                                    Util.uclassDivMappedID = divmapid;
                                    classdivname = divmapid.toString();
                                    Util.uclassDivName = classdivname;

                                    Log.v("Util.uclasstaffid", String.valueOf(Util.uclasstaffid));
                                    txtclass.setText(ClassDivName.get(position));
                                    // Unlike a teacher or section pick, choosing a class reloads
                                    // its logs even when that class is already shown; only the
                                    // placeholder label skips the fetch.
                                    if(!ClassDivName.get(position).equalsIgnoreCase("Select Class")) {
                                        Util.assignid.clear();
                                        Util.assigntitle.clear();
                                        new GetTeacherAdminAssignmentLogs().execute();
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        /**
         * Adapter for the class picker. It keeps references to the id and name lists it is given
         * and shows each id beside its name.
         */
        public class MyBaseAdpterclasslist extends BaseAdapter {
            GetClassDivisionMappedList activity;
            ArrayList<Integer> id;
            ArrayList<String> names;
            Context context;
            LayoutInflater minflator;

            public MyBaseAdpterclasslist(Context context, ArrayList<Integer> ids, ArrayList<String> namesList) {
                this.context = context;
                this.id = ids;
                this.names = namesList;

            }

            /**
             * Must be called before the list draws, because getView inflates rows with this
             * inflater.
             */
            public void setinflater(LayoutInflater systemServise, Context ctx) {
                this.minflator = systemServise;
                this.context = ctx;
            }

            @Override
            public int getCount() {
                return id.size();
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
            public View getView(final int position, View convertView, final ViewGroup parent) {
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.selectclassdigitallist, parent, false);
                }
                TextView txtid = (TextView) convertView.findViewById(R.id.txtid);
                // The mapping id is written into its own text view next to the class name.
                txtid.setText(String.valueOf(id.get(position)));
                TextView text2 = (TextView) convertView.findViewById(R.id.txtcatname);
                text2.setText(names.get(position));
                final Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);

                return convertView;
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.selectclassdigitallist, parent, false);
                }
                TextView txtid = (TextView) convertView.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(id.get(position)));
                TextView text2 = (TextView) convertView.findViewById(R.id.txtcatname);
                text2.setText(names.get(position));
                final Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);
                return convertView;
            }
        }
    }

    /**
     * Fetches the school's sections with the same operation as GetStaffNames but a
     * GET_SECTION_LIST command, then sets the initial section state and wires the section picker.
     */
    public class GetClassdList extends AsyncTask<Void, Void, Void> {
        SoapObject soap = null;
        Object response = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetStaffUserList;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetStaffUserList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("SchoolID",Util.SchoolID);
            // This request sends Util.SchoolSectionId; the teacher fetch sends
            // Util.uclasssectionId, which holds the section picked on this screen.
            request.addProperty("SchoolSectionId", Util.SchoolSectionId);
            request.addProperty("Command","GET_SECTION_LIST");

            Log.v("GetClassList", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {


                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;

                Log.v("RespoGetClassList", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("NullException::", response.toString());
            } catch (StackOverflowError e) {
                response = (e.toString());
                Log.v("SocketTiException::", response.toString());
            } catch (Exception e) {
                response = (e.toString());
                Log.v("Exception::", response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A failed call leaves the section row with no picker, so no later fetch can start.
            if (soap == null) return;
            String JsonRes = soap.getProperty(0).toString();
            try {

                JSONObject jobj = new JSONObject(JsonRes);
                JSONArray jarr = jobj.getJSONArray("Table");
                int size = jarr.length();
                SectionID = new ArrayList<Integer>(size);
                SectionName = new ArrayList<String>(size);
                for (int j = 0; j < size; j++) {
                    JSONObject obj = jarr.getJSONObject(j);
                    SectionID.add(j, Integer.valueOf(obj.optString("SchoolSectionId").toString()));
                    SectionName.add(j, obj.optString("SchoolSectionName").toString());
                }

                // A copy of the lists gets a "Select Section" entry with id 0 at index 0. Example:
                // Table rows (3, "A") and (5, "B") give names [Select Section, A, B] and ids [0,
                // 3, 5].
                ArrayList<String> newSectionName = new ArrayList<String>(size);
                newSectionName.addAll(SectionName);
                newSectionName.add(0, "Select Section");
                ArrayList<Integer> newSectionID = new ArrayList<Integer>(size);
                newSectionID.addAll(SectionID);
                newSectionID.add(0, 0);
                final Adpterclasslist adpter1 = new Adpterclasslist(getApplicationContext(), newSectionID, newSectionName);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                adpter1.setinflater(inflater, getApplicationContext());
                if (newSectionID != null) {
                    // Index 0 is the placeholder, so on load Util.uclasssectionId is 0 and the
                    // label reads "Select Section".
                    sectionId = newSectionID.get(0);
                    Util.uclasssectionId = sectionId;
                    // sectionName and Util.uclassSectionName hold the section id as text, not the
                    // section's display name.
                    sectionName = sectionId.toString();
                    Util.uclassSectionName = sectionName;
                    txtsection.setText(newSectionName.get(0));
                    Log.v("UtiluclasssectionId", "" + Util.uclasssectionId);

                }
                laysection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(AssignmentPrnLogs.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.spinner_dailog);
                        dialog.show();
                        ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);
                        // The dialog lists SectionID and SectionName as fetched, without the
                        // placeholder entry added above.
                        Adpterclasslist adpter1 = new Adpterclasslist(getApplicationContext(), SectionID, SectionName);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        adpter1.setinflater(inflater, getApplicationContext());
                        classlistnew.setAdapter(adpter1);
                        TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                        txt.setText(" Select Section ");
                        txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                        ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                        close.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The pick goes into Util so the teacher fetch can read it in the
                                // background.
                                sectionId = SectionID.get(position);
                                Util.uclasssectionId = sectionId;
                                sectionName = sectionId.toString();
                                Util.uclassSectionName = sectionName;
                                txtsection.setText(SectionName.get(position));
                                Log.v("UtiluclasssectionId", "" + Util.uclasssectionId);
                                // The placeholder hides every dependent selector and the area that
                                // holds them; a real section shows them all.
                                if(SectionName.get(position).equalsIgnoreCase("Select Section")){
                                    layclass.setVisibility(View.GONE);
                                    layteacher.setVisibility(View.GONE);
                                    cardclass.setVisibility(View.GONE);
                                    bothlay.setVisibility(View.GONE);
                                }else{
                                    bothlay.setVisibility(View.VISIBLE);
                                    layteacher.setVisibility(View.VISIBLE);
                                    cardclass.setVisibility(View.VISIBLE);
                                    layclass.setVisibility(View.VISIBLE);
                                    // If this is the section loaded last time, only the label
                                    // changes. Otherwise the id is recorded, the teacher and class
                                    // labels go back to their placeholders, the list and the empty
                                    // message are hidden, and teachers are fetched. Example:
                                    // sections 3, then 5, then 5 give two teacher fetches.
                                    if(Util.uclasssectionId.equals(Util.uclasssectionIdCopy)){
                                        txtsection.setText(SectionName.get(position));
                                    }else if(Util.uclasssectionIdCopy == null){
                                        Util.uclasssectionIdCopy = Util.uclasssectionId;
                                        txtsection.setText(SectionName.get(position));
                                        txtteacher.setText("Select Teacher");
                                        txtclass.setText("Select Class");
                                        listsenddigital.setVisibility(View.GONE);
                                        nodiary.setVisibility(View.GONE);
                                        new GetStaffNames().execute();
                                    }else{
                                        Util.uclasssectionIdCopy = Util.uclasssectionId;
                                        txtsection.setText(SectionName.get(position));
                                        txtteacher.setText("Select Teacher");
                                        txtclass.setText("Select Class");
                                        listsenddigital.setVisibility(View.GONE);
                                        nodiary.setVisibility(View.GONE);
                                        new GetStaffNames().execute();
                                    }
                                }
                             // The dialog closes after every pick.
                             dialog.dismiss();
                            }
                        });
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Adapter for the section picker. It keeps references to the lists it is given and shows
         * only the name in each row.
         */
        public class Adpterclasslist extends BaseAdapter {
            GetClassdList activity;
            ArrayList<Integer> id;
            ArrayList<String> names;
            Context context;
            LayoutInflater minflator;

            public Adpterclasslist(Context context, ArrayList<Integer> ids, ArrayList<String> namesList) {
                this.context = context;
                this.id = ids;
                this.names = namesList;
            }

            /**
             * Must be called before the list draws, because getView inflates rows with this
             * inflater.
             */
            public void setinflater(LayoutInflater systemServise, Context ctx) {
                this.minflator = systemServise;
                this.context = ctx;
            }

            @Override
            public int getCount() {
                return id.size();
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
            public View getView(final int position, View convertView, final ViewGroup parent) {
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.selectclassllist, parent, false);
                }
                TextView view = (TextView) convertView.findViewById(R.id.sectionid);
                TextView text2 = (TextView) convertView.findViewById(R.id.sectionname);
                text2.setText(names.get(position));
                final Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);
                return convertView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.selectclassllist, parent, false);
                }
                TextView view = (TextView) convertView.findViewById(R.id.sectionid);
                TextView text2 = (TextView) convertView.findViewById(R.id.sectionname);
                text2.setText(names.get(position));
                final Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);
                return convertView;
            }
        }
    }


    /**
     * Adapter for assignment rows, driven by the profile list of row models. Of the other lists
     * passed in, getView reads only sentcount.
     */
    public class MyBaseAdptersenddigital extends BaseAdapter {
        GetTeacherAdminAssignmentLogs activity;
        ArrayList<Integer> sentcount,number;
        Context context;
        ArrayList<String> assignmentID,diarytitle,diarycontentbody,contentdatetime,classname,divisionnAme,SubjectName,AssignmentSenderName;
        LayoutInflater minflator;
        int date;
        String month_year, year1, time;
        LinearLayout ddClrLay;
        Button delDigiBtn, clrDigiBtn;
        /**
         * profile is the list the ListView shows and is the same object the caller passed, so
         * filtering changes the caller's list too. arraylist2 is a separate list holding every
         * original row and is used to refill profile.
         */
        private List<SearchClassForDigitalDiary> profile = null;
        private ArrayList<SearchClassForDigitalDiary> arraylist2;
        public MyBaseAdptersenddigital(Context context, ArrayList<Integer> sentCount, ArrayList<String> assignmentID,
                                       ArrayList<String> diaryTitle, ArrayList<String> diaryContentBody, ArrayList<String> contentDateTime,
                                       ArrayList<String> className, ArrayList<String> divisionNAme, Button delDigiBtn,
                                       Button clrDigiBtn, LinearLayout ddClrLay, ArrayList<Integer> number, ArrayList<String> subjectName,
                                       ArrayList<String> assignmentSenderName, ArrayList<SearchClassForDigitalDiary> searchItems) {

            this.context = context;
            this.sentcount = sentCount;
            this.assignmentID = assignmentID;
            this.diarytitle = diaryTitle;
            this.diarycontentbody = diaryContentBody;
            this.classname = className;
            this.contentdatetime = contentDateTime;
            this.divisionnAme = divisionNAme;
            this.delDigiBtn = delDigiBtn;
            this.clrDigiBtn = clrDigiBtn;
            this.ddClrLay = ddClrLay;
            this.number = number;
            SubjectName = subjectName;
            AssignmentSenderName = assignmentSenderName;
            profile = searchItems;
            arraylist2 = new ArrayList<SearchClassForDigitalDiary>();
            // The full list is captured once, at construction, so later filters always start from
            // all the rows of this fetch.
            this.arraylist2.addAll(searchItems);

        }

        /**
         * Must be called before the list draws, because getView inflates rows with this inflater.
         */
        public void setinflater(LayoutInflater systemServise, Context ctx) {
            this.minflator = systemServise;
            this.context = ctx;
        }

        @Override
        public int getCount() {
            // Counts only the rows that pass the current filter.
            return profile.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; the row click listener reads the row model from profile
            // directly.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebuilds profile from the full list. An empty query restores every row. Otherwise each
         * row is added at most once, at the first field that contains the lower-cased query:
         * title, body, subject, date text, type id, sender name, then its 1-based row number.
         * Example: "2" keeps the second row by its number and any row whose title or body contains
         * a 2.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            profile.clear();
            if (charText.length() == 0) {
                profile.addAll(arraylist2);
            } else {
                for (SearchClassForDigitalDiary wp : arraylist2) {
                    if (wp.getTitle().toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        profile.add(wp);
                    } else if (wp.getBody().toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    } else if (wp.getSbjectname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    }else if (wp.getDatetime().toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    }else if (wp.getTypeid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    }else if (wp.getSendrname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    }else if (String.valueOf(wp.getNumberlist()).toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    }
                }
            }
            // Makes the ListView redraw with the new profile contents.
            notifyDataSetChanged();
        }


        /**
         * Every position is its own view type, so a recycled row view is reused only at the same
         * position. The count is at least 1 because a ListView needs one view type even when the
         * list is empty.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(1, profile.size());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = minflator.inflate(R.layout.activity_tech_assignment_row, parent, false);
            }
            LinearLayout layoutDigitalDiary=(LinearLayout) convertView.findViewById(R.id.layoutDigitalDiary);
            TextView text2 = (TextView) convertView.findViewById(R.id.assigntital);
            TextView sent_count = (TextView) convertView.findViewById(R.id.sent_count);
            TextView text4 = (TextView) convertView.findViewById(R.id.assignsub);
            WebView wview = (WebView) convertView.findViewById(R.id.AssignmentContent);

            TextView view = (TextView) convertView.findViewById(R.id.counter_send);
            TextView view1 = (TextView) convertView.findViewById(R.id.counter_read);
            TextView view2 = (TextView) convertView.findViewById(R.id.read_count);
            TextView dayDD = (TextView) convertView.findViewById(R.id.dayDD);
            TextView monthDD = (TextView) convertView.findViewById(R.id.monthDD);
            TextView yearDD = (TextView) convertView.findViewById(R.id.yearDD);
            TextView timeDD = (TextView) convertView.findViewById(R.id.timeDD);
            TextView SenderName = (TextView) convertView.findViewById(R.id.conSenderName);
            ImageView usericone=(ImageView) convertView.findViewById(R.id.usericone);
            ImageView view3=(ImageView) convertView.findViewById(R.id.ddbookIcon);
            text2.setText(profile.get(position).getTitle());
            // sentcount is indexed by the row's original 1-based number, not by its position, so
            // after filtering the count still belongs to the right assignment; for example, row
            // number 3 shown at position 0 reads sentcount index 2.
            sent_count.setText(String.valueOf(sentcount.get(profile.get(position).getNumberlist() - 1)));
            SenderName.setText(profile.get(position).getSendrname());
            // The subject value "NO_SUB" is shown as blank.
            if (profile.get(position).getSbjectname().equalsIgnoreCase("NO_SUB")) {
                text4.setText("");
            } else {
                text4.setText(profile.get(position).getSbjectname());
            }
            // The date text is expected in month/day/year form with a 24-hour time; the day, month
            // and year are taken from this parse, and a parse error is only printed.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            Date dateTime = null;
            try {
                dateTime = dateFormat.parse(profile.get(position).getDatetime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTime(dateTime);
            SimpleDateFormat postFormater = new SimpleDateFormat("MMM");
            // The time is taken from a separate Date built from the same text and shown on a
            // 12-hour clock; hour 14 with minute 5 gives "02:05 PM".
            Date dat = new Date(profile.get(position).getDatetime());
            SimpleDateFormat year = new SimpleDateFormat("yyyy");

            date = cal.get(java.util.Calendar.DAY_OF_MONTH);
            // The month is shown as its abbreviation for the default locale, in upper case.
            month_year = postFormater.format(dateTime).toUpperCase();
            year1 = year.format(dateTime);
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            time = sdf.format(dat);

            dayDD.setText(String.valueOf(date));
            monthDD.setText(month_year);
            yearDD.setText(year1);
            timeDD.setText(time);

            // When Util holds a bitmap, every row shows that same image; otherwise the layout's
            // own icon stays.
            if (Util.bitmapimg != null) {
                usericone.setImageBitmap(Util.bitmapimg);
            }
            // The colour follows the row number: multiples of 3 get the first style before the
            // even test runs, other even numbers get the second, and the rest get the third.
            // Example: 3 and 6 get the first, 2 and 4 the second, 1, 5 and 7 the third.
            if (profile.get(position).getNumberlist() % 3 == 0) {

                text2.setTextColor(getResources().getColor(R.color.lay_one_title_clr));
                layoutDigitalDiary.setBackgroundResource(R.drawable.purple_bg1);
            } else if (profile.get(position).getNumberlist() % 2 == 0) {

                text2.setTextColor(getResources().getColor(R.color.lay_two_title_clr));
                layoutDigitalDiary.setBackgroundResource(R.drawable.light_green_bg1);
            } else {
                text2.setTextColor(getResources().getColor(R.color.lay_three_title_clr));
                layoutDigitalDiary.setBackgroundResource(R.drawable.light_rad_bg1);
            }
            wview.setClickable(true);
            // The body is shown as HTML with scripts off, wrapped in grey text, and can be zoomed
            // by gesture without on-screen zoom buttons.
            wview.getSettings().setJavaScriptEnabled(false);
            wview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            String summary = "<html><body>" + "<font  color='Gray'>" + profile.get(position).getBody() + "</font>" + "</body></html>";
            wview.getSettings().setLoadWithOverviewMode(true);
            wview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            wview.setHorizontalScrollBarEnabled(true);
            wview.setVerticalScrollBarEnabled(true);
            wview.getSettings().setBuiltInZoomControls(true);
            wview.getSettings().setDisplayZoomControls(false);
            wview.setWebChromeClient(new WebChromeClient() {
            });
            wview.loadDataWithBaseURL("", summary, "text/html", "charset=UTF-8", "");
            return convertView;
        }
    }

    /**
     * Fetches the assignment log for the chosen teacher and class and fills the list. Callers set
     * Util.uclassDivMappedID and clear Util.assignid and Util.assigntitle before running it.
     */
    public class GetTeacherAdminAssignmentLogs extends AsyncTask<Void, Void, Void> {
        SoapObject soap = null;
        Object response = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetTeacherAdminAssignmentLogs;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetTeacherAdminAssignmentLogs;
        String JsonRes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {


            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);

            request.addProperty("SchoolID", Util.SchoolID);
            request.addProperty("UserID",Util.uclasstaffid);
            // intValue needs Util.uclassDivMappedID to be set, which the class task does before
            // every execute.
            request.addProperty("ClassDivID",Util.uclassDivMappedID.intValue());
            // The assignment id is always sent as 0.
            request.addProperty("AssignmentID",Integer.parseInt("0"));
            request.addProperty("Command","GET_ASG_LOGS");

            Log.v("GetTeacherAdminLogs...", "" + request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {

                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("ResGetTeacherAssignmentLogs...", "" + soap.toString());


            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exception::", "" + response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutException", "" + response.toString());
            } catch (Exception e) {
                response = (e.toString());
                Log.v("Exception::", response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A failed call leaves the list exactly as it was before.
            if (soap == null) return;
            JsonRes = soap.getProperty(0).toString();

            // These three response texts mean there is no data, so the empty message is shown and
            // the list is hidden.
            if (!JsonRes.equals(" ") && !JsonRes.equals("anyType{}") && !JsonRes.equals("No messages")) {

                try {
                    // The empty message is hidden and the list shown before parsing starts.
                    nodiary.setVisibility(View.GONE);
                    listsenddigital.setVisibility(View.VISIBLE);
                    JSONObject jobj = new JSONObject(JsonRes);
                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();
                    SentCount = new ArrayList<Integer>(size);
                    AssignmentID = new ArrayList<String>(size);
                    DiaryTitle = new ArrayList<String>(size);
                    DiaryContentBody = new ArrayList<String>(size);
                    ContentDateTime = new ArrayList<String>(size);
                    AssignmentSenderName = new ArrayList<String>(size);
                    ClassName = new ArrayList<String>(size);
                    DivisionNAme = new ArrayList<String>(size);
                    number = new ArrayList<Integer>(size);
                    // SubjectName here is a local list, separate from the activity field of the
                    // same name.
                    ArrayList<String> SubjectName = new ArrayList<String>(size);
                    month_yearnew = new ArrayList<String>(size);
                    timenew = new ArrayList<String>(size);
                    year1new = new ArrayList<String>(size);
                    datenew = new ArrayList<Integer>(size);
                    for (int j = 0; j < size; j++) {
                        JSONObject obj = jarr.getJSONObject(j);
                        // A SentCount that is not numeric throws; the catch below then hides the
                        // list.
                        SentCount.add(j, Integer.valueOf(obj.optString("SentCount").toString()));
                        AssignmentID.add(j, obj.optString("AssignmentID").toString());
                        DiaryTitle.add(j, obj.optString("AssignmentTitle").toString());
                        DiaryContentBody.add(j, obj.optString("AssignmentContent").toString());
                        ContentDateTime.add(j, obj.optString("ContentDateTime").toString());
                        AssignmentSenderName.add(j, obj.optString("AssignmentSenderName").toString());
                        ClassName.add(j, obj.optString("ClassName").toString());
                        DivisionNAme.add(j, obj.optString("DivisionNAme").toString());
                        SubjectName.add(j, obj.optString("SubjectName").toString());
                        // Entries are appended to the Util lists in row order; together with the
                        // clear before each fetch, entry j here matches row number j+1.
                        Util.assignid.add(Integer.parseInt(AssignmentID.get(j)));
                        Util.assigntitle.add(DiaryTitle.get(j));
                    }
                    totalassignments = size;

                    // Row numbers run from 1 to the number of rows; three rows give [1, 2, 3].
                    for (int n = 1; n <= AssignmentID.size(); n++) {
                        number.add(n);
                    }
                    arraylist = new ArrayList<SearchClassForDigitalDiary>(DiaryTitle.size());
                    // Each row's fields and its number are wrapped into one model, so the filter
                    // and the row click can still find the original index after the list is
                    // narrowed.
                    for (int i = 0; i < DiaryTitle.size(); i++) {

                        SearchClassForDigitalDiary wp = new SearchClassForDigitalDiary(DiaryTitle.get(i), DiaryContentBody.get(i), SubjectName.get(i),
                                ContentDateTime.get(i), SentCount.get(i), AssignmentID.get(i), AssignmentSenderName.get(i), ClassName.get(i), DivisionNAme.get(i),
                                number.get(i));
                        arraylist.add(wp);
                    }
              /*
                Adapter Code Starts From here...
           */
                    adpter = new MyBaseAdptersenddigital(getApplicationContext(), SentCount, AssignmentID, DiaryTitle, DiaryContentBody, ContentDateTime, ClassName,
                            DivisionNAme, delDigiBtn, clrDigiBtn, ddClrLay, number, SubjectName, AssignmentSenderName, arraylist);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    adpter.setinflater(inflater, getApplicationContext());
                    // The new adapter also becomes the one the search listener filters.
                    listsenddigital.setAdapter(adpter);
                    Log.v("AssignmentIdarry", "" + Util.assignid);
                    listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The position refers to the list as filtered, so the original index
                            // comes from the row's number. Example: if a search leaves only row
                            // number 4, tapping it selects Util.assignid entry 3.
                            int index = adpter.profile.get(position).getNumberlist() - 1;
                            Util.selectedassignid = String.valueOf(Util.assignid.get(index));
                            Util.selectedtitle = Util.assigntitle.get(index);
                            // The chosen index and the total row count are stored in Util for the
                            // details screen to read.
                            Util.selectedposition = index;
                            Util.assignmentcount = totalassignments;
                            // The details open only when the connectivity check passes. This
                            // screen is then finished, so going back from the details does not
                            // return to it.
                            connectivitystate = checkinternet.isConnected(connectivitymanager);
                            if (connectivitystate) {
                                Intent toassigndetails = new Intent(getApplicationContext(), AssignmentDetails.class);
                                startActivity(toassigndetails);
                                finish();
                            }else{
                                // Without a connection, a message dialog is shown and the screen
                                // stays open.
                                alt_Dialog.setMessage("Internet Connection not Available..");
                                alt_Dialog.show();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any error while building the list hides it; the empty message stays hidden
                    // because it was hidden above.
                    listsenddigital.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                // The empty message text is set here each time, and the list is hidden.
                nodiary.setText("No Assignment Found");
                nodiary.setVisibility(View.VISIBLE);
                listsenddigital.setVisibility(View.GONE);
            }
        }
    }
}
