/*
 * Shows a teacher's assignment log for one class-division. On create and on each resume, a
 * background SOAP call fetches the class-division list and picks its first entry. That result
 * starts a second SOAP call for the division's assignments, whose JSON "Table" rows are split into
 * parallel lists and wrapped into SearchClassForDigitalDiary items for the list adapter. The
 * action-bar search filters the adapter's visible list in place, and a row tap maps the visible
 * row back to its place in the full list before storing the selection in Util and opening
 * AssignmentDetails. Row checkboxes collect assignment IDs and row views in Util's static lists,
 * which the delete and clear buttons then use.
 */
package com.mibelix;

import android.app.AlertDialog;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

public class AssignmentLogs extends DynamicNavigationActivity {

Spinner classlist;
    /**
     * Class-division ID taken from the first row or from the picker dialog; it is also copied to
     * Util.uclassDivMappedID, which the assignment request reads.
     */
    private Integer divmapid;
String TAG = "STFALG";
    /**
     * Holds the decimal text of divmapid, not the display name, which lives in ClassDivName.
     */
    private String classdivname;
    /**
     * Parallel lists rebuilt from each class-division response; index j of both describes the same
     * row.
     */
    ArrayList<Integer> ClassDivMappedID;
    ArrayList<String> ClassDivName;
    /**
     * Parallel lists rebuilt from each assignment response in server order; AssignmentID keeps IDs
     * as strings, and the count lookup and row tap search it with indexOf.
     */
    ArrayList<Integer> SentCount;
    ArrayList<String> AssignmentID;
    ArrayList<String> DiaryTitle;
    ArrayList<String> DiaryContentBody;
    ArrayList<String> ContentDateTime; 
    ArrayList<String> AssignmentSenderName;
    ArrayList<String> ClassName;
    ArrayList<String> DivisionNAme;
    TextView txtsend,nodiary;
    ListView listsenddigital;
/**
 * Row count of the last assignment response, handed to Util.assignmentcount when a row is tapped.
 */
int totalassignments;
    Button delDigiBtn, clrDigiBtn;
    LinearLayout spiArr, ddClrLay;
    SearchView searchView;
    TextView spinreplas;
    /**
     * All assignment items in server order. The adapter keeps this same list object as its visible
     * list, so a search filter rewrites its contents too, and the row tap reads the tapped item
     * from it.
     */
    ArrayList<SearchClassForDigitalDiary> arraylist;
    AlertDialog alt_Dialog;
    MyBaseAdptersenddigital adpter;
    CheckBox chkbx;
    ArrayList<String> month_yearnew;
    ArrayList<String> year1new;
    ArrayList<String> timenew;
    ArrayList<Integer> datenew;
    /**
     * One-based row numbers: row i holds i + 1, used for row colouring and as a search field.
     */
    ArrayList<Integer> number;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Util's lists are static and shared with other screens, so clearing them drops IDs left
        // from a previous visit before the fetch refills them.
        Util.assignid.clear();
        Util.assigntitle.clear();      //for call the class clear the previous idd
        // The inherited layout supplies the frame; this screen's content is inflated into it.
        FrameLayout frameLayout = findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.fragment_teach_assignment_log, null, false);
        frameLayout.addView(contentView);

        txtsend = contentView.findViewById(R.id.txtaddcat);
   
        delDigiBtn = contentView.findViewById(R.id.delDigiBtn);
        clrDigiBtn = contentView.findViewById(R.id.clrDigiBtn);
        ddClrLay = contentView.findViewById(R.id.ddClrLay);
        spinreplas = contentView.findViewById(R.id.spinreplas);
        // Looked up on the activity rather than contentView; this works because the content was
        // added to the frame just before.
        nodiary = findViewById(R.id.textView1);
        // A single dialog is reused for every offline message on this screen.
        alt_Dialog = new AlertDialog.Builder(AssignmentLogs.this)
                .setMessage("Internet Connection not Available..").create();

       Typeface ty = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf");
        nodiary.setTypeface(ty);
        // load the class list, which then loads the assignment list
        new GetClassDivisionMappedList().execute();
        // Looked up after the task is started, which is fine: onPostExecute runs on the main
        // thread, so it cannot run before onCreate returns and this field is set.
        listsenddigital = contentView.findViewById(R.id.listsenddigital);
        listsenddigital.setScrollingCacheEnabled(false);
        spiArr = contentView.findViewById(R.id.spi_arr);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Assignment");
        Typeface custom_fontlist = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        toolbarTitle.setTypeface(custom_fontlist);
// Opens the send screen and finishes this one, so it leaves the back stack.
txtsend.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent  toSendAssignments = new Intent(getApplicationContext(), SendAssignments.class);
        startActivity(toSendAssignments);
           

       finish(); 
      
    }
  });

        // Delete asks for confirmation first. OK joins the checked IDs into one comma-separated
        // string, for example "12" and "40" become "12,40", and starts DeleteMultipleAssignment
        // only when a connection is reported. Otherwise it shows the offline dialog, unless the
        // activity is finishing.
        delDigiBtn.setOnClickListener(v -> {

            final Dialog d = new Dialog(AssignmentLogs.this);
            d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.delete_msg);
            d.setCanceledOnTouchOutside(true);
            d.show();
            Button ok = d.findViewById(R.id.button1);
            ok.setOnClickListener(v1 -> {
                // connectivitystate, checkinternet and connectivitymanager are inherited from
                // DynamicNavigationActivity.
                connectivitystate = checkinternet.isConnected(connectivitymanager);
                if (connectivitystate) {
                    Util.joinedmsgID = TextUtils.join(",", Util.AAmsgIDSTAF);
                    Log.v("Util.joinedmsgID", Util.joinedmsgID);
                    if (Util.joinedmsgID != null) {
                        new DeleteMultipleAssignment(AssignmentLogs.this).execute();
                    }
                    d.dismiss();
                } else {
                    d.dismiss();
                    if (!isFinishing())
                        alt_Dialog.show();

                }
            });
            TextView cancel = d.findViewById(R.id.button2);
            cancel.setOnClickListener(v12 -> d.dismiss());
        });


        // Clear unchecks every remembered row view, then empties the ID and view lists together so
        // they stay paired, and hides the selection bar. It does nothing when no view is
        // remembered.
        clrDigiBtn.setOnClickListener(v -> {
            if (Util.arrview.size() != 0) {

                for (int i = 0; i < Util.arrview.size(); i++) {
                    // Each entry is a row view saved when its checkbox was ticked.
                    CheckBox ch = Util.arrview.get(i).findViewById(R.id.ASSchkbx);
                    ch.setChecked(false);
                }
                Util.arrview.clear();
                Util.AAmsgIDSTAF.clear();
                clrDigiBtn.setVisibility(View.GONE);
                delDigiBtn.setVisibility(View.GONE);
                ddClrLay.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Back shows an exit confirmation instead of leaving. OK ends the whole process with
     * System.exit(0); Cancel only closes the dialog.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog1 = new Dialog(AssignmentLogs.this);

        dialog1.setContentView(R.layout.exit_app);

        // Makes the dialog span the screen width, with its height fitted to its content.
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog1.show();

        TextView dialogTitle = dialog1.findViewById(R.id.txtOldPasswordtitle);
        dialogTitle.setText("Exit Application ");


        Button okButton = dialog1.findViewById(R.id.btnOK);
        Button cButton = dialog1.findViewById(R.id.btnCancel);
        okButton.setOnClickListener(v -> System.exit(0));
        cButton.setOnClickListener(v -> dialog1.cancel());

    }

    /**
     * Also called right after onCreate, so the first appearance starts a fetch here as well as in
     * onCreate. Each fetch rebuilds the lists and adapters from scratch.
     */
    public void onResume() {
        super.onResume();
new GetClassDivisionMappedList().execute();
        
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onStart() {
        super.onStart();

    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets up the search item and restyles the SearchView's inner parts, found by their framework
     * id names: white query text and a custom search icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list_of_children, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setSubmitButtonEnabled(false);
        searchMenuItem.setVisible(true);
        searchView.setVisibility(View.VISIBLE);

        // getIdentifier with the full "android:id/..." name resolves the framework's own view id,
        // so findViewById can reach the inner text field.
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        textView.setTextColor(Color.WHITE);

        int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView v = searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.search_lay);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                searchView.clearFocus();

                // Returning false lets the SearchView carry out its default submit handling after
                // focus is cleared.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // The adapter exists only after the first assignment response; text typed before
                // that is ignored.
                if (adpter == null) {
                    return true;
                }
                // Empty text makes filter restore every item, which brings back the full list.
                if (TextUtils.isEmpty(newText)) {
                    listsenddigital.clearTextFilter();
                    adpter.filter(newText.toString().toLowerCase());
                } else {
                    adpter.filter(newText.toString().toLowerCase());
                }

                return true;
            }
        });

        return true;
    }

    /**
     * Fetches the user's class-divisions over SOAP. The result fills the picker, sets the default
     * division and chains the assignment fetch.
     */
    public class GetClassDivisionMappedList extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null unless the call succeeds; onPostExecute uses that to skip all UI work.
         */
        SoapObject soap = null;
        Object response = null;

        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetClassDivisionMappedList;//soap action to open connection of service
        String OPERATION_NAME = APIController.OPERATION_NAME_GetClassDivisionMappedList;//method name which is going to execute

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //adding variable to name space

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // Integer.valueOf requires Util.strUserID and Util.SchoolID to hold decimal integers.
            request.addProperty("UserID", Integer.valueOf(Util.strUserID));
            request.addProperty("SchoolID", Integer.valueOf(Util.SchoolID));
            request.addProperty("UserTypeConst", Util.strUserTypeName);

            Log.v("GetClassDivisionMappedList...", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 serialize the request in the form .NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            // A StackOverflowError is an Error, not an Exception, so it needs its own catch. Every
            // failure path only logs and leaves soap null.
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("Response of GetClassDivisionMappedList..", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exception::", response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutException::", response.toString());
            } catch (Exception e) {
                response = e.toString();
                Log.v("Exception::", response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            if (soap == null) {
                return;
            }
            // The first body property carries the payload as JSON text whose "Table" array holds
            // one object per class-division.
            String JsonRes = soap.getProperty(0).toString();

            try {
                JSONObject jobj = new JSONObject(JsonRes);

                JSONArray jarr = jobj.getJSONArray("Table");
                int size = jarr.length();

                ClassDivMappedID = new ArrayList<>(size);
                ClassDivName = new ArrayList<>(size);


                for (int j = 0; j < size; j++) {

                    JSONObject obj = jarr.getJSONObject(j);

                    // Both lists are filled at the same index j, so they stay parallel for the
                    // picker and the selection code.
                    ClassDivMappedID.add(j, Integer.valueOf(obj.optString("ClassDivMappedID").toString()));
                    ClassDivName.add(j, obj.optString("ClassDivName").toString());


                }

                MyBaseAdpterclasslist adpter = new MyBaseAdpterclasslist(AssignmentLogs.this.getApplicationContext(),
                        ClassDivMappedID, ClassDivName);

                LayoutInflater inflater;
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                adpter.setinflater(inflater, AssignmentLogs.this.getApplicationContext());
                // The first entry becomes the default selection. Its ID is written to Util before
                // the assignment task starts, because that task reads it from Util.
                if (ClassDivMappedID != null && !ClassDivMappedID.isEmpty()) {
                    divmapid = ClassDivMappedID.get(0);
                    Util.uclassDivMappedID = divmapid;
                    // For example, ID 7 gives the text "7".
                    classdivname = Integer.valueOf(divmapid).toString();
                    Util.uclassDivName = classdivname;
                    spinreplas.setText(ClassDivName.get(0));
                    new GetTeacherAdminAssignmentLogs().execute();
                }

                // Installed again on each response, so the picker always shows the latest lists.
                spiArr.setOnClickListener(v -> {
                    final Dialog dialog = new Dialog(AssignmentLogs.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so back cannot close it; only the close icon or a pick does.
                    dialog.setCancelable(false);
                    dialog.setContentView(R.layout.spinner_dailog);
                    dialog.show();
                    ListView classlistnew = dialog.findViewById(R.id.listsenddigital);
                    MyBaseAdpterclasslist adpter1 = new MyBaseAdpterclasslist(AssignmentLogs.this.getApplicationContext(),
                            ClassDivMappedID, ClassDivName);

                    LayoutInflater inflater12;
                    inflater12 = (LayoutInflater) AssignmentLogs.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    adpter1.setinflater(inflater12, AssignmentLogs.this.getApplicationContext());
                    classlistnew.setAdapter(adpter1);

                    TextView txt = dialog.findViewById(R.id.titledialog);
                    txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));

                    ImageView close = dialog.findViewById(R.id.btnCancelDetailsDialog);

                    close.setOnClickListener(v1 -> dialog.dismiss());

                    // A pick updates the selection and Util first, then decides whether to load
                    // assignments.
                    classlistnew.setOnItemClickListener((parent, view, position, id) -> {    //when spinner item clicked
                        divmapid = ClassDivMappedID.get(position);
                        Util.uclassDivMappedID = divmapid;
                        classdivname = Integer.valueOf(divmapid).toString();
                        Util.uclassDivName = classdivname;
                        spinreplas.setText(ClassDivName.get(position));

                        // The "Select Class" entry hides the list and leaves the dialog open.
                        if (ClassDivName.get(position).equals("Select Class")) {
                            listsenddigital.setVisibility(View.GONE);
                        } else {
                            // Cleared here as well because the assignment task clears them only
                            // when rows come back; an empty response would otherwise keep the
                            // previous division's IDs.
                            Util.assignid.clear();
                            Util.assigntitle.clear();      //for call the class clear the previous idd
                            
                            new GetTeacherAdminAssignmentLogs().execute();
                            dialog.dismiss();

                        }

                    });
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Adapter over the parallel ID and name lists, showing both in each row. setinflater must
         * be called before any row is drawn, because minflator starts null. getItem returns the
         * position, not the data.
         */
        public class MyBaseAdpterclasslist extends BaseAdapter {

            Context context;
            ArrayList<Integer> id;
            ArrayList<String> str;
            LayoutInflater minflator;
            GetClassDivisionMappedList activity;

            public MyBaseAdpterclasslist(Context context, ArrayList<Integer> classDivMappedID, ArrayList<String> classDivName) {
                this.context = context;
                id = classDivMappedID;

                str = classDivName;


            }


            public void setinflater(LayoutInflater systemServise, Context context) {
                this.minflator = systemServise;
                this.context = context;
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates only when there is no recycled row to reuse.
                if (convertView == null)
                    convertView = minflator.inflate(R.layout.selectclassdigitallist, parent, false);

                TextView txtid = convertView.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(id.get(position)));


                TextView text2= convertView.findViewById(R.id.txtcatname);
                text2.setText(str.get(position));
                // The font is loaded from assets on every getView call.
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);

                return convertView;
            }

            /**
             * Same row as getView, without the custom font, for use as a drop-down entry.
             */
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {


                if (convertView == null)
                    convertView = minflator.inflate(R.layout.selectclassdigitallist, parent, false);

                TextView txtid = convertView.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(id.get(position)));

                TextView text2 = convertView.findViewById(R.id.txtcatname);
                text2.setText(str.get(position));

                return convertView;

            }

        }

    }// end of GetClassDivisionMappedList

    /**
     * Fetches assignment logs for the division in Util.uclassDivMappedID. It rebuilds the parallel
     * lists, the search items and the adapter, and installs the row-tap handler.
     */
    public class GetTeacherAdminAssignmentLogs extends AsyncTask<Void, Void, Void> {

        SoapObject soap = null;
        Object response = null;

        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetTeacherAdminAssignmentLogs;//soap action to open connection of service
        String OPERATION_NAME = APIController.OPERATION_NAME_GetTeacherAdminAssignmentLogs;//method name which is going to execute

        String JsonRes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //adding variable to name space

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("SchoolID", Integer.valueOf(Util.SchoolID));
            request.addProperty("UserID", Integer.valueOf(Util.strUserID));
            // Read from Util, which the class-division task or the picker sets before starting
            // this task.
            request.addProperty("ClassDivID", Util.uclassDivMappedID);
            request.addProperty("AssignmentID", Integer.parseInt("0"));
            request.addProperty("Command", "GET_ASG_LOGS");


            Log.v("GetTeacherAdminAssignmentLogs...", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("ResGetTeacherAssignmentLogs...", soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exception::", response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutException::", response.toString());
            } catch (Exception e) {
                response = e.toString();
                Log.v("Exception::", response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (soap == null) {
                return;
            }
            JsonRes = soap.getProperty(0).toString();

            // These three payloads mean no rows, and lead to the empty-state text; anything else
            // is parsed as JSON.
            if (!JsonRes.equals(" ") && !JsonRes.equals("anyType{}") && !JsonRes.equals("No messages")) {
                try {

                    // Visibility is set before parsing; if parsing fails, the catch hides the list
                    // again.
                    nodiary.setVisibility(View.GONE);
                    listsenddigital.setVisibility(View.VISIBLE);

                    JSONObject jobj = new JSONObject(JsonRes);

                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();

                    SentCount = new ArrayList<>(size);
                    AssignmentID = new ArrayList<>(size);
                    DiaryTitle = new ArrayList<>(size);
                    DiaryContentBody = new ArrayList<>(size);
                    ContentDateTime = new ArrayList<>(size);
                    AssignmentSenderName = new ArrayList<>(size);
                    ClassName = new ArrayList<>(size);
                    DivisionNAme = new ArrayList<>(size);
                    number = new ArrayList<>(size);
                    ArrayList<String> SubjectName = new ArrayList<>(size);
                    month_yearnew = new ArrayList<String>(size);
                    timenew = new ArrayList<String>(size);
                    year1new = new ArrayList<String>(size);
                    datenew = new ArrayList<Integer >(size);
                    // Cleared before the fill so that Util.assignid index i matches AssignmentID
                    // index i; the row tap relies on that.
                    Util.assignid.clear();
                    Util.assigntitle.clear();

                    int j;

                    for (j = 0; j < size; j++) {

                        JSONObject obj = jarr.getJSONObject(j);

                        SentCount.add(j, Integer.valueOf(obj.optString("SentCount").toString()));
                        AssignmentID.add(j, obj.optString("AssignmentID").toString());
                        DiaryTitle.add(j, obj.optString("AssignmentTitle").toString());
                        DiaryContentBody.add(j, obj.optString("AssignmentContent").toString());
                        ContentDateTime.add(j, obj.optString("ContentDateTime").toString());
                        AssignmentSenderName.add(j, obj.optString("AssignmentSenderName").toString());
                        ClassName.add(j, obj.optString("ClassName").toString());
                        DivisionNAme.add(j, obj.optString("DivisionNAme").toString());
                        SubjectName.add(j, obj.optString("SubjectName").toString());
                        // parseInt requires each AssignmentID to be a decimal integer.
                        Util.assignid.add(Integer.parseInt(AssignmentID.get(j)));
                        Util.assigntitle.add(DiaryTitle.get(j));

                    }
                    // After the loop j equals size, so this is the number of rows.
                    totalassignments = j;

                    // For example, three rows give 1, 2 and 3.
                    for (int n = 1; n <= AssignmentID.size(); n++) {
                        number.add(n);
                    }
                    arraylist = new ArrayList<SearchClassForDigitalDiary>(DiaryTitle.size());
                    for (int i1 = 0; i1 < DiaryTitle.size(); i1++) {
                  
                        SearchClassForDigitalDiary wp = new SearchClassForDigitalDiary(
                                DiaryTitle.get(i1),
                                DiaryContentBody.get(i1),
                                SubjectName.get(i1),
                                ContentDateTime.get(i1),
                                SentCount.get(i1),
                                AssignmentID.get(i1),
                                AssignmentSenderName.get(i1),
                                ClassName.get(i1),
                                DivisionNAme.get(i1),
                                number.get(i1)
                                );
                        arraylist.add(wp);
                    }

                    // The adapter shares arraylist as its visible list and takes its own copy of
                    // it for restoring after a search.
                    adpter = new MyBaseAdptersenddigital(AssignmentLogs.this.getApplicationContext(), SentCount, AssignmentID,
                            DiaryTitle, DiaryContentBody,ContentDateTime,
                            ClassName, DivisionNAme, delDigiBtn, clrDigiBtn, ddClrLay,number,SubjectName,
                             AssignmentSenderName,arraylist);

                    LayoutInflater inflater;
                    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    adpter.setinflater(inflater, AssignmentLogs.this.getApplicationContext());
                    listsenddigital.setAdapter(adpter);
                    adpter.notifyDataSetChanged();
               Log.v("AssignmentIdarry", String.valueOf(Util.assignid));

                    listsenddigital.setOnItemClickListener((parent, view, position, id) -> { //on item clicked
                        // The row's place in the whole list, whatever a search hides.
                        position = AssignmentID.indexOf(arraylist.get(position).getTypeid());


                        // Position now indexes the full list, which Util.assignid mirrors. For
                        // example, if a search leaves only the third row, tapping visible row 0
                        // reads that item, indexOf gives 2, and Util.assignid.get(2) is its ID.
                        Util.selectedassignid = String.valueOf(Util.assignid.get(position));
                        Util.selectedtitle = Util.assigntitle.get(position);     
                        Util.selectedposition = position;
                        // The selection is stored in Util for the next screen; this screen
                        // finishes once that screen is started.
                        Util.assignmentcount = totalassignments;

                        connectivitystate = checkinternet.isConnected(connectivitymanager);
                        if (connectivitystate) {
                            Intent toassigndetails = new Intent(AssignmentLogs.this.getApplicationContext(), AssignmentDetails.class);
                           
                            startActivity(toassigndetails);
                            finish();
                        } else {
                            alt_Dialog.setMessage("Internet Connection not Available..");
                            if (!isFinishing())
                                alt_Dialog.show();
                        }

                    });

                } catch (Exception e) {
                    // Catches JSON errors and number-format errors alike; the list is hidden and
                    // nodiary stays hidden.
                    listsenddigital.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            } else {
                // Empty payload: shows the no-assignments text and hides the list.
                nodiary.setVisibility(View.VISIBLE);
                listsenddigital.setVisibility(View.GONE);

            }



        }

    }


    
    /**
     * Adapter over SearchClassForDigitalDiary items. profile is the visible list, which is the
     * caller's own list object, while arraylist2 is the full set copied at construction. The
     * parallel lists are kept so the sent count can be looked up by assignment ID.
     */
    public class MyBaseAdptersenddigital extends BaseAdapter {
        Context context;
        LayoutInflater minflator;
        TextView text2, sent_count, timeDD, monthDD, dayDD, yearDD, SenderName;
        TextView subject;
        Typeface tf1, tf2, tf3, tf4, tf5;
        ArrayList<Integer> sentcount;
        ArrayList<String> assignmentID;
        ArrayList<String> diarytitle;
        ArrayList<String> diarycontentbody;
        ArrayList<String> classname;
        ArrayList<String> contentdatetime;
        ArrayList<String> divisionnAme;
        Button delDigiBtn, clrDigiBtn;
        LinearLayout ddClrLay;
        ArrayList<Integer> number;
        ArrayList<String> SubjectName;

        ArrayList<String> AssignmentSenderName;
        GetTeacherAdminAssignmentLogs activity;
        private List<SearchClassForDigitalDiary> profile = null;
        private ArrayList<SearchClassForDigitalDiary> arraylist2;
        String month_year, year1, time;
        int date;


        public MyBaseAdptersenddigital(Context applicationContext, ArrayList<Integer> sentCount,
                                       ArrayList<String> assignmentID,ArrayList<String> diaryTitle,
                                       ArrayList<String> diaryContentBody, 
                                        ArrayList<String> contentDateTime, ArrayList<String> className,
                                       ArrayList<String> divisionNAme,Button delDigiBtn,
                                       Button clrDigiBtn, LinearLayout ddClrLay, ArrayList<Integer> number, ArrayList<String> subjectName,
                                       ArrayList<String> assignmentSenderName,  ArrayList<SearchClassForDigitalDiary> items) {

            this.context = applicationContext;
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
            this.SubjectName = subjectName;
            this.AssignmentSenderName = assignmentSenderName;
            this.profile = items;

            // A separate copy, so filter can clear profile and rebuild it from the full set.
            this.arraylist2 = new ArrayList<SearchClassForDigitalDiary>();
            this.arraylist2.addAll(items);
            tf1 = Typeface.createFromAsset(context.getAssets(), "adobegothicgtdbold.otf");
            tf2 = Typeface.createFromAsset(context.getAssets(), "calibrib.ttf");
            tf3 = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
            tf4 = Typeface.createFromAsset(context.getAssets(), "calibriitalic.ttf");
            tf5 = Typeface.createFromAsset(context.getAssets(), "gisha.ttf");
        }


        public void setinflater(LayoutInflater systemServise, Context context) {
            this.minflator = systemServise;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts only the items the current search leaves visible.
            return profile.size();
        }

        @Override
        public Object getItem(int position) {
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

        // Filter the list by the search text
        public void filter(String charText) {
            // Lowercases the query, then keeps, in original order, each item whose title, body,
            // subject, date text, ID, sender or row number contains it. The else-if chain adds
            // each item at most once. For example, "3" keeps row number 3 and also any item whose
            // ID is "130".
            charText = charText.toLowerCase(Locale.getDefault());
            profile.clear();
            if (charText.length() == 0) {
                profile.addAll(arraylist2);
            } else {
              for (SearchClassForDigitalDiary wp : arraylist2) {
                    if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    } else if (wp.getBody().toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    } else if (wp.getSbjectname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    } else if (wp.getDatetime().toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    } else if (wp.getTypeid().toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    } else if (wp.getSendrname().toLowerCase(Locale.getDefault()).contains(charText)){
                        profile.add(wp);
                    } else if (String.valueOf(wp.getNumberlist()).toLowerCase(Locale.getDefault()).contains(charText)) {
                        profile.add(wp);
                    }


                }
            }
            // Lets the ListView redraw with the new visible set.
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {

            // Paired with getItemViewType returning the position, so each position is its own view
            // type; a recycled view handed to getView was last used at that same position. The
            // minimum of 1 covers an empty list.
            return Math.max(1, profile.size());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }


        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {

            // Inflates only when no recycled view of this position's type is handed in.
            if (convertView == null) {
                convertView = minflator.inflate(R.layout.activity_tech_assignment_row, parent, false);
            }


                // These fields point at the current row's views only until the next getView call.
                text2= convertView.findViewById(R.id.assigntital);
                sent_count = convertView.findViewById(R.id.sent_count);
                dayDD = convertView.findViewById(R.id.dayDD);
                monthDD = convertView.findViewById(R.id.monthDD);
                yearDD = convertView.findViewById(R.id.yearDD);
                timeDD = convertView.findViewById(R.id.timeDD);
                SenderName = convertView.findViewById(R.id.conSenderName);

                // specify the typeface view

                text2.setTypeface(tf1);
                dayDD.setTypeface(tf2);
                monthDD.setTypeface(tf3);
                yearDD.setTypeface(tf3);
                timeDD.setTypeface(tf4);
                SenderName.setTypeface(tf5);
                sent_count.setTypeface(tf5);
            chkbx= convertView.findViewById(R.id.ASSchkbx);
            // An effectively final copy for the lambda; it is stored in Util.arrview so Clear can
            // uncheck this row later.
            View finalConvertView = convertView;
            LinearLayout layoutDigitalDiary = convertView.findViewById(R.id.layoutDigitalDiary);

            TextView views = convertView.findViewById(R.id.counter_send);
            TextView viewsss = convertView.findViewById(R.id.counter_read);
            TextView viewss = convertView.findViewById(R.id.read_count);
            WebView wview = convertView.findViewById(R.id.AssignmentContent);
            ImageView usericone = convertView.findViewById(R.id.usericone);

            ImageView view = convertView.findViewById(R.id.ddbookIcon);


            // Ticking adds the item's ID once, guarded by contains, together with its row view,
            // and shows the selection bar. Unticking removes both. When the last ID goes, delete
            // and clear are hidden while the bar layout itself stays visible.
            chkbx.setOnClickListener(v -> {

                if (((CheckBox) v).isChecked()) {
                    if (!Util.AAmsgIDSTAF.contains(profile.get(position).getTypeid())) {
                
                        Util.AAmsgIDSTAF.add(profile.get(position).getTypeid());
                        Util.arrview.add(finalConvertView);
                        Log.v("msgID", String.valueOf(Util.AAmsgIDSTAF));
                        Log.v("view size", String.valueOf(Util.arrview.size()));
                        ddClrLay.setVisibility(View.VISIBLE);
                        delDigiBtn.setVisibility(View.VISIBLE);
                        clrDigiBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    Util.AAmsgIDSTAF.remove(profile.get(position).getTypeid());
                    Util.arrview.remove(finalConvertView);
                    Log.v("EleseEnter", String.valueOf(Util.AAmsgIDSTAF));
                    Log.v("view size remove", String.valueOf(Util.arrview.size()));
                    if (Util.AAmsgIDSTAF.size() == 0) {

                        ddClrLay.setVisibility(View.VISIBLE);
                        delDigiBtn.setVisibility(View.GONE);
                        clrDigiBtn.setVisibility(View.GONE);
                    }
                }
            });
            text2.setText(profile.get(position).getTitle());
            // The count is found by ID in the full lists because position refers to the filtered
            // list. For example, an item shown at 0 but stored at index 3 of assignmentID reads
            // sentcount.get(3).
            sent_count.setText(String.valueOf(sentcount.get(assignmentID.indexOf(profile.get(position).getTypeid()))));
            SenderName.setText(profile.get(position).getSendrname());
            // ContentDateTime is parsed with this pattern to give the day of month, the
            // upper-cased short month name and the four-digit year.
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

            // The time of day comes from a separate Date(String) parse, formatted as 12-hour time
            // with AM or PM.
            Date dat = new Date(profile.get(position).getDatetime());

            SimpleDateFormat year = new SimpleDateFormat("yyyy");
            date = cal.get(java.util.Calendar.DATE);
            month_year = postFormater.format(dateTime).toUpperCase();
            year1 = year.format(dateTime);
            time = new SimpleDateFormat("hh:mm a").format(dat);

            dayDD.setText(String.valueOf(date));
            monthDD.setText(month_year);
            yearDD.setText(year1);
            timeDD.setText(time);
           
                // Util.bitmapimg is a shared image used for every row's icon when present.
                if (Util.bitmapimg != null) {
                    usericone.setImageBitmap(Util.bitmapimg);
                }



            // Colour scheme by row number, with 3 tested before 2: 6 gets the first scheme, 4 the
            // second, and 5 the third.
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

          
            // show the assignment content as HTML

            wview.setClickable(true);
            // JavaScript is off; the body text is placed unchanged inside a grey font tag in a
            // minimal HTML page.
            wview.getSettings().setJavaScriptEnabled(false);
            wview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            String text = "<html><body>"
                    + "<font  color='Gray'>"
                    + profile.get(position).getBody()
                    + "</font>"
                    + "</body></html>";
            wview.getSettings().setLoadWithOverviewMode(true);
            wview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            wview.setHorizontalScrollBarEnabled(true);
            wview.setVerticalScrollBarEnabled(true);
            wview.getSettings().setBuiltInZoomControls(true);
            wview.getSettings().setDisplayZoomControls(false);

            wview.setWebChromeClient(new WebChromeClient() {
            });

            // Loads the built page with an empty base URL and history URL.
            wview.loadDataWithBaseURL("", text, "text/html", "charset=UTF-8", "");

            return convertView;
        }

    }

}
