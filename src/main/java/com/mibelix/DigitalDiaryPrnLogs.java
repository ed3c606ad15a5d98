/*
 * Shows a staff member's digital diary log for a section, teacher and class picked in turn, and
 * opens one entry in DigitalDiaryDetails. onCreate starts GetClassdList. Each task's onPostExecute
 * refills the activity's parallel lists and attaches a click listener to the next picker layout,
 * and the choice made in that dialog starts the next task. A section leads to GetStaffNames; a
 * teacher leads to GetClassDivisionMappedList, which auto-selects the first class and runs
 * GetTeacherDigitalDiaryLogs to build the list adapter. Choices pass between tasks through static
 * Util fields that the next request reads in doInBackground. The search menu narrows the built
 * adapter, and row checkboxes collect ids in Util.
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
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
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

/**
 * Builds on DynamicNavigationActivity, which supplies the R.id.frame container this screen
 * inflates into. It also supplies the connectivity fields and alt_Dialog used in the item click
 * handler, since none of them are declared in this class.
 */
public class DigitalDiaryPrnLogs extends DynamicNavigationActivity {

    String TAG = "STFDDLG";

    ListView listsenddigital;
    /**
     * txtsection, txtteacher and txtclass show the current choice of each picker, and the search
     * handler compares their text against the placeholder labels; nodiary is shown when the log
     * request answers with one of the empty-result texts.
     */
    TextView txtsend, txtsection, txtteacher, txtclass, nodiary;
    /**
     * laysection, layteacher and layclass are the tap targets that open picker dialogs, and each
     * gets its listener only after its list has loaded; bothlay and cardclass are shown or hidden
     * with the section choice; ddClrLay holds the delete and clear buttons shown while any diary
     * checkbox is ticked.
     */
    LinearLayout laysection, layteacher, layclass, bothlay, ddClrLay;
    /**
     * These spinners are only looked up in onCreate; every choice on this screen is made in the
     * dialogs opened from the layouts above.
     */
    Spinner spinnerclassname, spinnerstaffname, classlist;
    Button delDigiBtn, clrDigiBtn;

    /**
     * Parallel lists: index j in each list belongs to row j of the server's "Table" array, so
     * lists filled by the same task must keep equal lengths. Each task replaces its lists with new
     * objects on every successful load.
     */
    ArrayList<String> DiaryTitle, Salutation, StaffName, Gender, StaffImage, ClassDivName, SectionName, ContentSenderName, ClassName, DivisionNAme;
    ArrayList<Integer> number, UserID, ClassDivMappedID, SectionID, SentCount;
    /**
     * DigitalDiaryID keeps ids as strings in server order; the item click handler and the row
     * checkboxes reach them through the 1-based list number minus one.
     */
    ArrayList<String> DiaryContentBody, ContentDateTime, DigitalDiaryID, SubjectName;

    /**
     * These mirror the ids also written into Util, where the next request reads them.
     */
    private Integer staffid, divmapid, sectionId;
    private String classdivname, sectName;
    /**
     * sectionName holds the section id rendered as text, not the section's display name.
     */
    String stfnames, sectionName;
    /**
     * Stays null until the first successful log load, which is why the search handler tests it
     * before filtering.
     */
    MyBaseAdptersenddigital adpter;
    CardView  cardclass;
    /**
     * Count of rows parsed by the last log load; the item click handler hands it on as
     * Util.DairycountD.
     */
    int totaldigital;
    /**
     * GetTeacherDigitalDiaryLogs declares locals with these same names, so its per-row date parts
     * are not stored in these fields.
     */
    int date;
    String month_year, time, year1;

    /**
     * One search model per diary row, in server order; the adapter keeps this very list as the
     * collection it shows and filters.
     */
    ArrayList<SearchClassForDigitalDiary> arraylist;
    SearchView searchView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops diary ids collected by an earlier log load, because GetTeacherDigitalDiaryLogs
        // only appends to this shared list.
        Util.digitaldiaryId.clear();
        // A new screen has loaded no section's teachers nor teacher's classes yet.
        Util.uclasssectionIdCopy = Util.uclasstaffidCopy = null;

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The screen's layout is inflated into the inherited frame, so views inside it are found
        // through contentView or through the activity.
        View contentView = inflater.inflate(R.layout.prn_digital_diary_log, null, false);
        frameLayout.addView(contentView);

        txtsend         = (TextView) findViewById(R.id.txtaddcat);
        delDigiBtn      = (Button) findViewById(R.id.deldigiBtn);
        clrDigiBtn      = (Button) findViewById(R.id.clrdigiBtn);
        ddClrLay        = (LinearLayout) findViewById(R.id.dClrLay);

        classlist = (Spinner) contentView.findViewById(R.id.classname);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Digital Diary");

        spinnerclassname = (Spinner) contentView.findViewById(R.id.spinnerclassname);
        spinnerstaffname = (Spinner) contentView.findViewById(R.id.spinnerstaffname);

        txtsection = (TextView) contentView.findViewById(R.id.txtsection);
        txtteacher = (TextView) contentView.findViewById(R.id.txtteacher);
        txtclass = (TextView) contentView.findViewById(R.id.txtclass);

        Typeface tf=Typeface.createFromAsset(getAssets(), "OpenSans-Regular_0.ttf");
        txtsection.setTypeface(tf);
        txtteacher.setTypeface(tf);
        txtclass.setTypeface(tf);


        laysection = (LinearLayout) contentView.findViewById(R.id.laysection);
        layteacher = (LinearLayout) contentView.findViewById(R.id.layteacher);
        layclass = (LinearLayout) contentView.findViewById(R.id.layclass);
        bothlay = (LinearLayout) contentView.findViewById(R.id.bothlay);
        cardclass = (CardView)contentView.findViewById(R.id.cardclass);

        // The section request starts before the list view is looked up, which is fine:
        // onPostExecute runs on the main thread, so it cannot run before onCreate returns and the
        // fields below are set.
        new GetClassdList().execute();

        listsenddigital = (ListView) contentView.findViewById(R.id.listsenddigital);
        // Row views hold WebViews, and the scrolling cache is turned off for this list.
        listsenddigital.setScrollingCacheEnabled(false);

        nodiary         = (TextView) contentView.findViewById(R.id.textView1);
        nodiary.setTypeface(Typeface.createFromAsset(getAssets(), "mondaregular.ttf"));

        listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's possibly filtered list, so the row's 1-based list
                // number maps it back to the index in the parallel lists. For example, if a search
                // leaves only the third diary at position 0, its number is 3 and idx is 2.
                int idx = adpter.profile.get(position).getNumberlist() - 1;
                Util.selecteddigitalid = String.valueOf(DigitalDiaryID.get(idx));

                Util.selectedtitleD = DiaryTitle.get(idx);
                Util.selectedpositionD = idx;
                // The chosen id, title, index and total are handed over in static Util fields for
                // the details screen to read.
                Util.DairycountD = totaldigital;

                // Connectivity is checked only when an entry is tapped. With a connection, the
                // details screen starts and this one finishes; without one, the alert is shown
                // only while the activity is not finishing, so no dialog is attached to a closing
                // window.
                connectivitystate = checkinternet.isConnected(connectivitymanager);
                if (connectivitystate) {
                    final Intent   toassigndetails = new Intent(getApplicationContext(), DigitalDiaryDetails.class);
                    startActivity(toassigndetails);
                    finish();
                } else {
                    alt_Dialog.setMessage("Internet Connection not Available..");
                    if (!isFinishing()) {
                        alt_Dialog.show();
                    }
                }
            }
        });
    }

    /**
     * The lifecycle overrides from here through onDestroy only delegate to the superclass.
     */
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
     * Back never leaves the screen directly. It opens a confirm dialog whose OK button ends the
     * whole process through System.exit(0), and whose cancel button only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.exit_app);
        // The dialog's width is set to match the screen and its height to wrap its content before
        // it is shown.
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog1.show();

        TextView txt = (TextView) dialog1.findViewById(R.id.txtOldPasswordtitle);
        txt.setText("Exit Application ");


        Button okButton = (Button) dialog1.findViewById(R.id.btnOK);
        Button cButton = (Button) dialog1.findViewById(R.id.btnCancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.exit(0);
            }
        });
        cButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog1.cancel();
            }
        });
    }



    /**
     * Builds the search action; every filter it triggers acts on the adapter created by the latest
     * log load.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_of_children, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        MenuItem item 		= 	menu.findItem(R.id.search);
        // searchView is assigned twice from the same menu item; this MenuItemCompat lookup is the
        // value the listener below uses.
        searchView 			= 	(SearchView) MenuItemCompat.getActionView(item);
        // The searchable configuration comes from the search service for this component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(false);
        item.setVisible(true);
        searchView.setVisibility(View.VISIBLE);


        // The SearchView's inner text field and search icon have no public ids, so their ids are
        // looked up by name at run time to recolour the text and swap the icon.
        int id 				= 	searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView 	= 	(TextView) searchView.findViewById(id);

        textView.setTextColor(Color.WHITE);

        int searchImgId 	= 	getResources().getIdentifier("android:id/search_button", null, null);

        ImageView v 		= 	(ImageView) searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.search_lay);

        searchView.setOnQueryTextListener
        (new SearchView.OnQueryTextListener() {

            // Submitting only hides the keyboard; returning false leaves the submit to
            // SearchView's default handling, since filtering already happens as the text changes.
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                return false;
            }


            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public boolean onQueryTextChange(String newText) {
                if (TextUtils.isEmpty(newText)) {
                    if (adpter != null && !(txtsection.getText().toString().equalsIgnoreCase("Select Section") || txtteacher.getText().toString().equalsIgnoreCase("Select Teacher")||txtclass.getText().toString().equalsIgnoreCase("Select Class"))) {
                        listsenddigital.clearTextFilter();
                        adpter.filter(newText.toString().toLowerCase());
                    }
                }
                else {

                    if (adpter != null && !(txtsection.getText().toString().equalsIgnoreCase("Select Section") || txtteacher.getText().toString().equalsIgnoreCase("Select Teacher")||txtclass.getText().toString().equalsIgnoreCase("Select Class"))) {
                        adpter.filter(newText.toString().toLowerCase());
                    }
                }
                return true;
            }

            });
            return true;
    }


    /**
     * Loads the school's sections through the staff-user-list operation with the GET_SECTION_LIST
     * command. soap stays null when the call fails, and response only keeps the error text for
     * logging.
     */
    public class GetClassdList extends AsyncTask<Void, Void,Void> {
        SoapObject soap     =   null;
        Object response     =   null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION  =   APIController.SOAPAction_For_GetStaffUserList;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetStaffUserList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create SOAP Envelope
            SoapObject request      =   new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // The request carries the school id and the school section id from Util.
            request.addProperty("SchoolID", Integer.valueOf(Util.SchoolID));
            request.addProperty("SchoolSectionId", Util.SchoolSectionId);
            request.addProperty("Command", "GET_SECTION_LIST");
            Log.v("GetClassList", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the request in the style a .NET SOAP service expects.
            envelope.dotNet = true;
            // Set output SOAP object
            envelope.setOutputSoapObject(request);
            // Create HTTP call object
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            try
            {
                // The call blocks the background thread. If the body is not a SoapObject, for
                // example a SoapFault, the cast throws ClassCastException, the general catch logs
                // it, and soap stays null.
                httptransport.call(SOAP_ACTION, envelope);
                soap=(SoapObject)envelope.bodyIn;
                Log.v("RespoGetClassList",soap.toString());
            }
            catch (NullPointerException nl)
            {
                response=nl.toString();
                Log.v("NullException::",response.toString());
            }
            catch (StackOverflowError s)
            {
                response=s.toString();
                Log.v("SocketTiException::",response.toString());
            }
            catch (Exception ex)
            {
                response=ex.toString();
                Log.v("Exception::",response.toString());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // After a failed call nothing on screen changes and laysection gets no click listener,
            // so the section picker does nothing when tapped.
            if (soap == null) return;
            // The first property of the response body holds a JSON string whose "Table" array has
            // one object per section.
            String  JsonRes = soap.getProperty(0).toString();

            try
            {
                JSONObject jobj         =   new JSONObject(JsonRes);
                JSONArray jarr          =   jobj.getJSONArray("Table");
                int size                =   jarr.length();

                SectionID                = new ArrayList<Integer>(size);
                SectionName              = new ArrayList<String>(size);

                for (int j=0;j<size;j++)
                {
                    JSONObject obj=jarr.getJSONObject(j);
                    // optString gives an empty string for a missing key, and Integer.valueOf then
                    // throws NumberFormatException, which the JSONException catch below does not
                    // handle.
                    SectionID.add(j, Integer.valueOf(obj.optString("SchoolSectionId")
                            .toString()));
                    SectionName.add(j, obj.optString("SchoolSectionName")
                            .toString());
                }
                // These copies put the placeholder "Select Section" with id 0 in front of the
                // server rows. They only feed adpter1 and the initial selection below, while the
                // picker dialog lists SectionName and SectionID without the placeholder.
                ArrayList<String> newSectionName = new ArrayList<>(size);
                newSectionName.addAll(SectionName);
                newSectionName.add(0, "Select Section");
                ArrayList<Integer> newSectionID = new ArrayList<>(size);
                newSectionID.addAll(SectionID);
                newSectionID.add(0, 0);

                final Adpterclasslist adpter1 = new Adpterclasslist(getApplicationContext(), newSectionID, newSectionName);
                LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                adpter1.setinflater(inflator, getApplicationContext());
            // The list was created a few lines above, so the check always passes, and the screen
            // starts with section id 0, sectionName "0" and the label "Select Section".
            if(newSectionID != null) {
                sectionId = newSectionID.get(0);
                Util.uclasssectionId = sectionId;

                sectionName = Integer.valueOf(sectionId).toString();
                Util.uclassSectionName = sectionName;

                txtsection.setText(newSectionName.get(0));
                Log.v("UtiluclasssectionId", String.valueOf(Util.uclasssectionId));
            }
                // The listener is attached only after a successful load; a later load replaces it.
                // Each tap builds a fresh non-cancelable dialog that closes only through its close
                // icon or a row choice.
                laysection.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        final Dialog dialog = new Dialog(DigitalDiaryPrnLogs.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.spinner_dailog);
                        dialog.show();

                        ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);
                        // The dialog adapter uses SectionID and SectionName themselves, so a
                        // tapped position indexes both lists directly.
                        final Adpterclasslist adpter1 = new Adpterclasslist(getApplicationContext(), SectionID, SectionName);
                        LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        adpter1.setinflater(inflator, getApplicationContext());
                        classlistnew.setAdapter(adpter1);

                        TextView txt=(TextView)dialog.findViewById(R.id.titledialog);
                        txt.setText(" Select Section ");
                        txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),
                                "Questrial-Regular.ttf"));

                        ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                dialog.dismiss();
                            }
                        });

                        classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The chosen id goes into Util before any branch, so GetStaffNames
                                // reads it when it runs.
                                sectionId = SectionID.get(position);

                                Util.uclasssectionId = sectionId;

                                sectionName = Integer.valueOf(sectionId).toString();
                                Util.uclassSectionName = sectionName;

                                Log.v("UtiluclasssectionId", String.valueOf(Util.uclasssectionId));
                                // A row named with the placeholder text hides the teacher and
                                // class pickers, the card and the diary list; any other row shows
                                // the pickers.
                                if (SectionName.get(position).equalsIgnoreCase("Select Section")) {

                                    layclass.setVisibility(View.GONE);
                                    layteacher.setVisibility(View.GONE);

                                    cardclass.setVisibility(View.GONE);
                                    bothlay.setVisibility(View.GONE);
                                    listsenddigital.setVisibility(View.GONE);
                                }
                                else {
                                    bothlay.setVisibility(View.VISIBLE);
                                    layteacher.setVisibility(View.VISIBLE);
                                    cardclass.setVisibility(View.VISIBLE);

                                    layclass.setVisibility(View.VISIBLE);

                                    // Util.uclasssectionIdCopy remembers the section whose
                                    // teachers were last requested. Picking section 5 first finds
                                    // the copy null, stores 5 and loads teachers; picking 5 again
                                    // only relabels; picking 7 stores 7, resets the teacher and
                                    // class labels, hides the list and loads teachers again.
                                    if (Util.uclasssectionId.equals(Util.uclasssectionIdCopy)) {
                                        txtsection.setText(SectionName.get(position));
                                    } else if (Util.uclasssectionIdCopy == null) {
                                        Util.uclasssectionIdCopy = Util.uclasssectionId;
                                        txtsection.setText(SectionName.get(position));
                                        txtteacher.setText("Select Teacher");

                                        txtclass.setText("Select Class");
                                        listsenddigital.setVisibility(View.GONE);
                                        nodiary.setVisibility(View.GONE);
                                        new GetStaffNames().execute();
                                    } else {
                                        Util.uclasssectionIdCopy = Util.uclasssectionId;
                                        txtsection.setText(SectionName.get(position));
                                        txtteacher.setText("Select Teacher");
                                        txtclass.setText("Select Class");
                                        listsenddigital.setVisibility(View.GONE);
                                        nodiary.setVisibility(View.GONE);
                                        new GetStaffNames().execute();
                                    }
                                }
                                // The dialog closes after every row choice, including the
                                // placeholder one.
                                dialog.dismiss();
                            }
                        });
                    }
                });

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        /**
         * Adapter over a pair of parallel id and name lists. getCount uses the id list, so the
         * name list must be at least as long. setinflater must run before the list draws, because
         * getView inflates through minflator. getItem and getItemId return the position, not row
         * data.
         */
        public class  Adpterclasslist extends BaseAdapter
        {
            Context context;
            LayoutInflater minflator;
            ArrayList<Integer> id;
            ArrayList<String> str;
            GetClassdList activity;

            public Adpterclasslist(Context context, ArrayList<Integer> id2, ArrayList<String> str2)
            {
                this.context=context;
                this.id=id2;
                this.str=str2;
            }

            public void setinflater(LayoutInflater systemServise, Context context)
            {
                this.minflator=systemServise;
                this.context=context;
            }

            @Override
            public int getCount()
            {

                return id.size();
            }

            @Override
            public Object getItem(int position)
            {

                return position;
            }

            @Override
            public long getItemId(int position)
            {

                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                View view=convertView;
                if (view==null)
                {
                    // A row view is inflated only when no recycled view is passed in; otherwise
                    // the old view is reused and only its text is replaced.
                    view=minflator.inflate(R.layout.selectclassllist, parent,false);
                }
                TextView txtid=(TextView)view.findViewById(R.id.sectionid);
                TextView text2 =(TextView)view.findViewById(R.id.sectionname);
                text2.setText(str.get(position));
                // The typeface is loaded from assets each time a row is bound.
                Typeface tf=Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);

                return view;
            }

            /**
             * Builds the same row view as getView for dropdown use.
             */
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view=convertView;
                if (view==null)
                {
                    view=minflator.inflate(R.layout.selectclassllist,parent, false);
                }
                TextView txtid=(TextView)view.findViewById(R.id.sectionid);

                TextView text2 =(TextView)view.findViewById(R.id.sectionname);
                text2.setText(str.get(position));
                Typeface tf=Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);

                return view;

            }
        }
    }


    /**
     * Loads the teachers of the chosen section through the staff-user-list operation with the
     * GET_TEACHER_LIST command. The section id is read from Util.uclasssectionId when
     * doInBackground runs, so it is the value stored by the latest section choice.
     */
    public class GetStaffNames extends AsyncTask<Void, Void,Void> {
        SoapObject soap         = null;
        Object response         = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS     = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION      = APIController.SOAPAction_For_GetStaffUserList;
        String OPERATION_NAME   = APIController.OPERATION_NAME_GetStaffUserList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create SOAP Envelope
            SoapObject request      =   new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("SchoolID", Integer.valueOf(Util.SchoolID));
            request.addProperty("SchoolSectionId", Util.uclasssectionId);
            request.addProperty("Command", "GET_TEACHER_LIST");
            Log.v("GetStaffNames", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            // Set output SOAP object
            envelope.setOutputSoapObject(request);
            // Create HTTP call object
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            try
            {
                httptransport.call(SOAP_ACTION, envelope);
                soap=(SoapObject)envelope.bodyIn;
                Log.v("RespoStaffNames",soap.toString());
            }
            catch (NullPointerException nl)
            {
                response=nl.toString();
                Log.v("NullException::",response.toString());
            }
            catch (StackOverflowError s)
            {
                response=s.toString();
                Log.v("SocketTiException::",response.toString());
            }
            catch (Exception ex)
            {
                response = ex.toString();
                Log.v("Exception::",response.toString());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // A failed call leaves the previous teacher list and the previous layteacher listener
            // in place.
            if (soap == null) return;
            String JsonRes = soap.getProperty(0).toString();

            try
            {
                JSONObject jobj = new JSONObject(JsonRes);
                JSONArray jarr  = jobj.getJSONArray("Table");
                int size        = jarr.length();
                // The staff lists are replaced each time. UserID and StaffName drive the picker;
                // Salutation, Gender and StaffImage are filled in the same row order.
                UserID         =  new ArrayList<Integer>(size);
                Salutation     =  new ArrayList<String>(size);
                StaffName      =  new ArrayList<String>(size);
                Gender         =  new ArrayList<String>(size);
                StaffImage     =  new ArrayList<String>(size);

                for (int j=0;j<size;j++)
                {
                    JSONObject obj=jarr.getJSONObject(j);
                    // The user id text is turned into an Integer, and a missing key throws
                    // NumberFormatException in the same way as the section ids.
                    UserID.add(j,Integer.valueOf(obj.optString("UserID").toString()));
                    Salutation.add(j,obj.optString("Salutation").toString());
                    StaffName.add(j,obj.optString("StaffName").toString());
                    Gender.add(j,obj.optString("Gender").toString());
                    StaffImage.add(j,obj.optString("StaffImage").toString());
                }
                Log.v("StaffNameList", String.valueOf(StaffName));
                // The copies hold no placeholder; the dialog below builds its own adapter over
                // UserID and StaffName, so positions there index those lists directly.
                ArrayList<String> newStaffName = new ArrayList<>(size);
                newStaffName.addAll(StaffName);

                ArrayList<Integer> newUserID = new ArrayList<>(size);
                newUserID.addAll(UserID);

                final AdpterGetStaffNames adapter = new AdpterGetStaffNames(getApplicationContext(), newUserID, newStaffName);
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                adapter.setinflater(inflater, getApplicationContext());

                // Registering again on each successful load replaces the previous listener, so the
                // dialog always reads the newest teacher lists.
                layteacher.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        final Dialog dialog = new Dialog(DigitalDiaryPrnLogs.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.spinner_dailog);
                        dialog.show();

                        ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);
                        final AdpterGetStaffNames adapter = new AdpterGetStaffNames(getApplicationContext(), UserID, StaffName);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        adapter.setinflater(inflater, getApplicationContext());
                        classlistnew.setAdapter(adapter);

                        TextView txt = (TextView)dialog.findViewById(R.id.titledialog);
                        txt.setText(" Select Teacher ");
                        txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),
                                "Questrial-Regular.ttf"));

                        ImageView close = (ImageView)dialog.findViewById(R.id.btnCancelDetailsDialog);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                dialog.dismiss();
                            }
                        });

                        classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                            {
                                // The chosen teacher goes into Util.uclasstaffid, which both
                                // GetClassDivisionMappedList and GetTeacherDigitalDiaryLogs send
                                // as UserID.
                                staffid = UserID.get(position);
                                Util.uclasstaffid = staffid;
                                stfnames = StaffName.get(position);
                                Util.uclassStfName = stfnames;
                                Log.v("Util.uclasstaffid", String.valueOf(Util.uclasstaffid));

                                // The label is set before the checks, so even the placeholder
                                // row's text is shown.
                                txtteacher.setText(StaffName.get(position));

                                // A placeholder-named row hides the class picker and the card; any
                                // other row shows them and may load classes.
                                if (StaffName.get(position).equalsIgnoreCase("Select Teacher")) {

                                    layclass.setVisibility(View.GONE);
                                    cardclass.setVisibility(View.GONE);

                                } else {
                                    layclass.setVisibility(View.VISIBLE);

                                cardclass.setVisibility(View.VISIBLE);

                                    // Util.uclasstaffidCopy remembers the teacher whose classes
                                    // were last requested. The same teacher only relabels; a first
                                    // choice or a different teacher stores the new id, resets the
                                    // class label, hides the list and the no-diary text, and
                                    // requests classes.
                                    if (Util.uclasstaffid.equals(Util.uclasstaffidCopy)) {
                                        txtteacher.setText(StaffName.get(position));
                                    } else if (Util.uclasstaffidCopy == null) {
                                        Util.uclasstaffidCopy = Util.uclasstaffid;
                                        txtteacher.setText(StaffName.get(position));
                                        txtclass.setText("Select Class");
                                        listsenddigital.setVisibility(View.GONE);
                                        nodiary.setVisibility(View.GONE);
                                        new GetClassDivisionMappedList().execute();
                                    } else {
                                        Util.uclasstaffidCopy = Util.uclasstaffid;
                                        txtteacher.setText(StaffName.get(position));
                                        txtclass.setText("Select Class");
                                        listsenddigital.setVisibility(View.GONE);
                                        nodiary.setVisibility(View.GONE);
                                        new GetClassDivisionMappedList().execute();
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }

        /**
         * Adapter for the teacher picker over parallel id and name lists; getCount uses the id
         * list, and setinflater must be called before rows are drawn.
         */
        public class AdpterGetStaffNames extends BaseAdapter
        {
            Context context;
            ArrayList<String> staffName, str, Gende, staffImage;
            ArrayList<Integer> id;
            LayoutInflater minflator;
            GetStaffNames activity;

            public AdpterGetStaffNames(Context context, ArrayList<Integer> id2, ArrayList<String> str2)
            {
                this.context = context;
                this.id = id2;
                this.str = str2;
                this.Gende = Gende;
                this.staffImage = staffImage;
            }

            public void setinflater(LayoutInflater systemServise, Context context)
            {
                this.minflator = systemServise;
                this.context = context;
            }

            @Override
            public int getCount()
            {
                return id.size();
            }

            @Override
            public Object getItem(int position)
            {
                return position;
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                View view=convertView;
                if (view==null)
                {
                    view = minflator.inflate(R.layout.selectstaffllist, parent, false);
                }
                TextView text2 =(TextView)view.findViewById(R.id.stfName);
                // The name is shown with its first letter upper-cased and the rest lower-cased, so
                // "MATHS TEACHER" shows as "Maths teacher". The name must be non-empty, since
                // substring(0, 1) needs at least one character.
                text2.setText((str.get(position).substring(0, 1).toUpperCase()) + (str.get(position).substring(1).toLowerCase()));
                Typeface tf=Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);

                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view=convertView;
                if (view==null)
                {
                    view = minflator.inflate(R.layout.selectstaffllist, parent, false);
                }
                TextView text2   = (TextView)view.findViewById(R.id.stfName);

                // Builds the same capitalised row as getView for dropdown use.
                text2.setText((str.get(position).substring(0, 1).toUpperCase()) + (str.get(position).substring(1).toLowerCase()));
                Typeface tf=Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);

                return view;

            }
        }
    }

    /**
     * Loads the classes mapped to the chosen teacher, sending Util.uclasstaffid as UserID with the
     * user type "STF", and then at once loads the diary log of the first class.
     */
    public class GetClassDivisionMappedList extends AsyncTask<Void, Void,Void>
    {
        SoapObject soap     =   null;
        Object response     =   null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION  =   APIController.SOAPAction_For_GetClassDivisionMappedList;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetClassDivisionMappedList;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create SOAP Envelope
            SoapObject request      =   new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // The teacher id is read when the task runs, so it is the one stored by the latest
            // teacher choice.
            request.addProperty("UserID", Util.uclasstaffid);
            request.addProperty("SchoolID", Integer.valueOf(Util.SchoolID));
            request.addProperty("UserTypeConst", "STF");
            Log.v("RequestGetCl...", request.toString());
            SoapSerializationEnvelope envelope  =   new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet =   true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            try
            {
                httptransport.call(SOAP_ACTION, envelope);
                soap=(SoapObject)envelope.bodyIn;
                Log.v("Response..",soap.toString());
            }
            catch (NullPointerException nl)
            {
                response=nl.toString();
                Log.v("Null Pointer",response.toString());
            }
            catch (StackOverflowError s)
            {
                response=s.toString();
                Log.v("SocketTimeout",response.toString());
            }
            catch (Exception ex)
            {
                response=ex.toString();
                Log.v("Exception::",response.toString());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // soap is not tested for null here. After a failed call, getProperty throws, the outer
            // catch prints it, and the class picker and list stay as they were.
            try {
                String JsonRes = soap.getProperty(0).toString();

                try {
                    JSONObject jobj = new JSONObject(JsonRes);

                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();

                    // The class lists are replaced; row j of the response gives index j in both
                    // lists.
                    ClassDivMappedID = new ArrayList<Integer>(size);
                    ClassDivName = new ArrayList<String>(size);

                    for (int j = 0; j < size; j++) {
                        JSONObject obj = jarr.getJSONObject(j);
                        ClassDivMappedID.add(j, Integer.valueOf(obj.optString("ClassDivMappedID").toString()));
                        ClassDivName.add(j, obj.optString("ClassDivName").toString());
                    }

                    final MyBaseAdpterclasslist adpter = new MyBaseAdpterclasslist(getApplicationContext(), ClassDivMappedID, ClassDivName);
                    LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    adpter.setinflater(inflator, getApplicationContext());
                    // ClassDivMappedID was just created, so this block always runs and selects
                    // index 0. With an empty "Table", get(0) throws IndexOutOfBoundsException, the
                    // outer catch takes it, and layclass gets no new listener.
                    if (ClassDivMappedID != null) {
                        divmapid = ClassDivMappedID.get(0);
                        Util.uclassDivMappedID = divmapid;

                        // classdivname holds the class id as text, in the same way as sectionName.
                        classdivname = Integer.valueOf(divmapid).toString();
                        Util.uclassDivName = classdivname;

                        Log.v("Util.uclasstaffid", String.valueOf(Util.uclasstaffid));
                        txtclass.setText(ClassDivName.get(0));
                        // The shared id list is cleared before each log load, because the log task
                        // appends one id per row.
                        Util.digitaldiaryId.clear();
                        new GetTeacherDigitalDiaryLogs().execute();
                    }
                    // Registered after the automatic first-class load. Later taps open a dialog
                    // over the same ClassDivMappedID and ClassDivName lists.
                    layclass.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            final Dialog dialog = new Dialog(DigitalDiaryPrnLogs.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.spinner_dailog);
                            dialog.show();

                            ListView classlistnew = (ListView) dialog.findViewById(R.id.listsenddigital);
                            final MyBaseAdpterclasslist adpter = new MyBaseAdpterclasslist(getApplicationContext(), ClassDivMappedID, ClassDivName);
                            LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                            adpter.setinflater(inflator, getApplicationContext());
                            classlistnew.setAdapter(adpter);

                            TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                            txt.setText(" Select Class ");
                            txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),
                                    "Questrial-Regular.ttf"));
                            ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The chosen id goes into Util before the reload, so
                                    // GetTeacherDigitalDiaryLogs sends it as ClassDivID.
                                    divmapid = ClassDivMappedID.get(position);
                                    Util.uclassDivMappedID = divmapid;

                                    classdivname = Integer.valueOf(divmapid).toString();
                                    Util.uclassDivName = classdivname;

                                    Log.v("Util.uclasstaffid", String.valueOf(Util.uclasstaffid));
                                    txtclass.setText(ClassDivName.get(position));
                                    // The label changes on any row, but the log reloads only when
                                    // the row is not the placeholder text.
                                    if (!ClassDivName.get(position).equalsIgnoreCase("Select Class"))
                                    {
                                        Util.digitaldiaryId.clear();
                                        new GetTeacherDigitalDiaryLogs().execute();
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        /**
         * Adapter for the class picker over parallel id and name lists; unlike the section
         * adapter, each row also shows its numeric id in txtid. setinflater must run first.
         */
        public class MyBaseAdpterclasslist extends BaseAdapter
        {
            Context context;
            LayoutInflater minflator;
            ArrayList<Integer> id;
            ArrayList<String> str;
            GetClassDivisionMappedList activity;

            public MyBaseAdpterclasslist(Context context, ArrayList<Integer> id2, ArrayList<String> str2)
            {
                this.context=context;
                this.id=id2;
                this.str=str2;
            }

            public void setinflater(LayoutInflater systemServise, Context context)
            {
                this.minflator=systemServise;
                this.context=context;
            }

            @Override
            public int getCount()
            {
                return id.size();
            }

            @Override
            public Object getItem(int position)
            {
                return position;
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                View view=convertView;
                if (view==null)
                {
                    view=minflator.inflate(R.layout.selectclassdigitallist, parent, false);
                }

                TextView txtid = (TextView)view.findViewById(R.id.txtid);
                // The id is turned into text with String.valueOf, because setText with a plain int
                // would be read as a resource id.
                txtid.setText(String.valueOf(id.get(position)));

                TextView text2  =   (TextView)view.findViewById(R.id.txtcatname);
                text2.setText(str.get(position));
                Typeface tf=Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);

                return view;
            }


            /**
             * Builds the same id-and-name row as getView for dropdown use.
             */
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view=convertView;

                if (view==null)
                {
                    view=minflator.inflate(R.layout.selectclassdigitallist,parent, false);
                }

                TextView txtid = (TextView)view.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(id.get(position)));

                TextView text2 =(TextView)view.findViewById(R.id.txtcatname);
                text2.setText(str.get(position));
                Typeface tf=Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);

                return view;

            }
        }
    }

    /**
     * Fetches the diary entries for the stored teacher and class with the GET_DD_LOGS command,
     * then rebuilds the parallel lists, the search models and the list adapter. JsonRes keeps the
     * raw first response property so onPostExecute can test it for the empty-result texts.
     */
    public class GetTeacherDigitalDiaryLogs extends AsyncTask<Void, Void,Void>
    {
        SoapObject soap=null;
        Object response=null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION      =   APIController.SOAPAction_For_GetTeacherDigitalDiaryLogs;
        String OPERATION_NAME   =   APIController.OPERATION_NAME_GetTeacherDigitalDiaryLogs;
        String JsonRes;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Create SOAP Envelope
            SoapObject request      =   new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("SchoolID", Integer.valueOf(Util.SchoolID));
            request.addProperty("UserID", Util.uclasstaffid);
            request.addProperty("ClassDivID", Util.uclassDivMappedID);
            // Integer.valueOf("0") sends the diary id 0.
            request.addProperty("DigitalDiaryID", Integer.valueOf("0"));
            request.addProperty("Command", "GET_DD_LOGS");
            Log.v("GetTeacher", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE   httptransport = new HttpTransportSE(SOAP_ADDRESS);
            try
            {
                httptransport.call(SOAP_ACTION, envelope);
                soap=(SoapObject)envelope.bodyIn;
                Log.v("RGetTeacher",soap.toString());
            }
            catch (NullPointerException nl)
            {
                response=nl.toString();
                Log.v("Null:",response.toString());
            }
            catch (StackOverflowError s)
            {
                response=s.toString();
                Log.v("SocketTimeout:",response.toString());
            }
            catch (Exception ex)
            {
                response=ex.toString();
                Log.v("Exception::",response.toString());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // A failed call leaves the list exactly as the previous load left it.
            if (soap == null) return;
            JsonRes = soap.getProperty(0).toString();
            try {

                // Four response texts mean there is nothing to show: a single space, "anyType{}",
                // "No messages", and "Digital diary not found." (matched ignoring case). Any of
                // them hides the list and shows nodiary; any other text is parsed as JSON.
                if (!(JsonRes.equals(" ") || JsonRes.equals("anyType{}") || JsonRes.equals("No messages") || JsonRes.equalsIgnoreCase("Digital diary not found.")) )
                {
                    listsenddigital.setVisibility(View.VISIBLE);
                    try {
                        listsenddigital.setVisibility(View.VISIBLE);
                        nodiary.setVisibility(View.GONE);
                        JSONObject jobj = new JSONObject(JsonRes);
                        JSONArray jarr = jobj.getJSONArray("Table");
                        int size =  jarr.length();

                        // Every row list is replaced with a new object, and the adapter built
                        // below keeps references to these new lists.
                        SentCount 			= new ArrayList<Integer>(size);
                        DigitalDiaryID 		= new ArrayList<String>(size);
                        DiaryTitle			= new ArrayList<String>(size);
                        DiaryContentBody 	= new ArrayList<String>(size);
                        ContentDateTime		= new ArrayList<String>(size);
                        ContentSenderName 	= new ArrayList<String>(size);
                        ClassName 			= new ArrayList<String>(size);
                        DivisionNAme        = new ArrayList<String>(size);
                        number              = new ArrayList<>(size);
                        SubjectName         = new ArrayList<>(size);

                        // Per-row date parts kept in local lists; they reach the adapter only as
                        // constructor arguments.
                        ArrayList<Integer> datearr          = new ArrayList<>();
                        ArrayList<String> month_yeararr     = new ArrayList<>();
                        ArrayList<String> timearr           = new ArrayList<>();
                        ArrayList<String> year1arr          = new ArrayList<>();

                        int k = 0;

                        for (int j=0; j < size; j++)
                        {
                            JSONObject obj = jarr.getJSONObject(j);
                            // SentCount is turned into an Integer, and a missing key throws
                            // NumberFormatException, which the outer catch takes before any
                            // adapter is set.
                            SentCount.add(j, Integer.valueOf(obj.optString("SentCount").toString()));
                            DigitalDiaryID.add(j, obj.optString("DigitalDiaryID").toString());
                            DiaryTitle.add(j, obj.optString("DiaryTitle").toString());
                            DiaryContentBody.add(j, obj.optString("DiaryContentBody").toString());
                            ContentDateTime.add(j, obj.optString("ContentDateTime").toString());
                            ContentSenderName.add(j, obj.optString("ContentSenderName").toString());
                            ClassName.add(j, obj.optString("ClassName").toString());
                            DivisionNAme.add(j, obj.optString("DivisionNAme").toString());
                            SubjectName.add(j, obj.optString("SubjectName").toString());
                            //Date and Time
                            String strDateTime = obj.getString("ContentDateTime");
                            // ContentDateTime must match "dd/MM/yyyy HH:mm". If parsing fails,
                            // dateTime stays null, cal.setTime(null) throws, and the outer catch
                            // ends the load with the list visible but its adapter unchanged.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            Date dateTime = null;
                            try {
                                dateTime = dateFormat.parse(strDateTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            java.util.Calendar cal = java.util.Calendar.getInstance();
                            cal.setTime(dateTime);

                            // "MMM" gives the short month name in the device's default locale,
                            // which is then upper-cased.
                            SimpleDateFormat postFormater = new SimpleDateFormat("MMM");
                            // The time text comes from the Date(String) constructor's own parse of
                            // the same string, not from dateTime; "hh:mm a" turns 14:05 into
                            // "02:05" with the locale's PM marker.
                            Date dat = new Date(strDateTime);
                            SimpleDateFormat year = new SimpleDateFormat("yyyy");
                            int date = cal.get(java.util.Calendar.DATE);
                            String month_year = postFormater.format(dateTime).toUpperCase();
                            String year1 = year.format(dateTime);
                            String time = new SimpleDateFormat("hh:mm a").format(dat);
                            datearr.add(j, date);
                            month_yeararr.add(j, month_year);
                            year1arr.add(j, year1);
                            timearr.add(j, time);

                            // k counts the finished rows, so after the loop it equals size.
                            k++;
                            // Each diary id is also appended as an int to the shared Util list, in
                            // server order.
                            Util.digitaldiaryId.add(Integer.parseInt(DigitalDiaryID.get(j)));
                        }
                        totaldigital = k;
                        Log.v("ContentDateTime",String.valueOf(ContentDateTime));
                        Log.v("datearr",String.valueOf(datearr));
                        Log.v("month_yeararr",String.valueOf(month_yeararr));
                        Log.v("year1arr",String.valueOf(year1arr));
                        Log.v("timearr",String.valueOf(timearr));

                        // number holds 1 through size, so each row carries its 1-based original
                        // index; with three rows it is [1, 2, 3], and number minus one gives back
                        // the index into every parallel list.
                        int n = 1;
                        for(n=1; n<=DigitalDiaryID.size(); n++){
                            number.add((n));
                        }
                        Log.v("number",String.valueOf(number));

                        // The search models follow the same order, so the model at index i belongs
                        // to row i of every parallel list.
                        arraylist = new ArrayList<SearchClassForDigitalDiary>(DiaryTitle.size());
                        for (int i1 = 0; i1 < DiaryTitle.size(); i1++) {
                            SearchClassForDigitalDiary wp = new SearchClassForDigitalDiary(
                                    DiaryTitle.get(i1),
                                    DiaryContentBody.get(i1),
                                    SubjectName.get(i1),
                                    ContentDateTime.get(i1),
                                    SentCount.get(i1),
                                    DigitalDiaryID.get(i1),
                                    ContentSenderName.get(i1),
                                    ClassName.get(i1),
                                    DivisionNAme.get(i1),
                                    number.get(i1));
                            arraylist.add(wp);
                        }
                        // The adapter gets the lists by reference; arraylist becomes its visible
                        // list, and the adapter keeps its own copy as the source for filtering.
                        adpter = new MyBaseAdptersenddigital(getApplicationContext(), SentCount, DigitalDiaryID, DiaryTitle, DiaryContentBody, ContentDateTime, ContentSenderName, ClassName, DivisionNAme, number, delDigiBtn, clrDigiBtn, ddClrLay, SubjectName, arraylist, datearr, timearr, month_yeararr, year1arr);
                        LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        adpter.setinflater(inflator, getApplicationContext());
                        listsenddigital.setAdapter(adpter);
                    }
                    catch (JSONException e)
                    {
                        // Malformed JSON hides the list, and nodiary stays hidden because it was
                        // hidden just before parsing.
                        listsenddigital.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
                else
                {
                    listsenddigital.setVisibility(View.GONE);
                    nodiary.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception l)
            {
                l.printStackTrace();
            }

        }
    }

    /**
     * List adapter for diary rows. profile is the list currently shown and is the same object as
     * the activity's arraylist; arraylist here is a private copy of every row, used to refill
     * profile when filtering. Date parts, ids and list numbers stay in server order and are
     * reached through each row's list number.
     */
    public class MyBaseAdptersenddigital extends BaseAdapter
    {
        Context context;
        LayoutInflater minflator;
        ArrayList<String>
                digitalDiaryID, diarytitle, diarycontentbody, contentdatetime,
                contentSenderName, classname, divisionnAme, SubjectName;
        ArrayList<Integer> sentcount, number, datearr;
        ArrayList<String> timearr, month_yeararr, year1arr;
        View v;
        Button delDigiBtn, clrDigiBtn;
        LinearLayout ddClrLay;

        /**
         * Visible rows; filter clears and refills this list in place.
         */
        private List<SearchClassForDigitalDiary> profile = null;
        private ArrayList<SearchClassForDigitalDiary> arraylist;

        public MyBaseAdptersenddigital(Context context, ArrayList<Integer> sentCount, ArrayList<String> digitalDiaryID, ArrayList<String> diaryTitle, ArrayList<String> diaryContentBody, ArrayList<String> contentDateTime, ArrayList<String> contentSenderName, ArrayList<String> className, ArrayList<String> divisionNAme, ArrayList<Integer> number, Button delDigiBtn, Button clrDigiBtn, LinearLayout ddClrLay, ArrayList<String> subjectName, ArrayList<SearchClassForDigitalDiary> arraylist1, ArrayList<Integer> datearr, ArrayList<String> timearr, ArrayList<String> month_yeararr, ArrayList<String> year1arr) {
            this.context                =   context;
            this.sentcount              =   sentCount;
            this.digitalDiaryID         =   digitalDiaryID;
            this.diarytitle             =   diaryTitle;
            this.diarycontentbody       =   diaryContentBody;
            this.classname              =   className;
            this.contentdatetime        =   contentDateTime;
            this.contentSenderName      =   contentSenderName;
            this.divisionnAme           =   divisionNAme;
            this.number                 =   number;
            this.delDigiBtn             =   delDigiBtn;
            this.clrDigiBtn             =   clrDigiBtn;
            this.ddClrLay               =   ddClrLay;
            this.SubjectName            =   subjectName;
            this.datearr                =   datearr;
            this.timearr                =   timearr;
            this.month_yeararr          =   month_yeararr;
            this.year1arr               =   year1arr;
            this.profile                =   arraylist1;

            // A separate copy is needed because filter clears profile; without it the rows hidden
            // by one search could not come back.
            arraylist   =   new ArrayList<>();
            arraylist.addAll(arraylist1);

        }

        public void setinflater(LayoutInflater systemServise, Context context)
        {
            this.minflator  =   systemServise;
            this.context    =   context;
        }

        @Override
        public int getCount()
        {
            return profile.size();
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
        public int getViewTypeCount() {
            // Each position gets its own view type, so a recycled row view is handed back only for
            // the same position. The count is fixed when the adapter is attached, and positions
            // stay below it because filtering only removes rows.
            return Math.max(1, profile.size());
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position keeps each row's WebView and checkbox bound to one position.
            return position;
        }
        // Filter Class
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void filter(String charText) {
            String s = charText.toLowerCase(Locale.getDefault());
            profile.clear();
            if (s.length() == 0) {
                profile.addAll(arraylist);
            } else {
                for (SearchClassForDigitalDiary wp : arraylist) {
                    if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(s)) {
                        profile.add(wp);
                    }else if (wp.getBody().toLowerCase(Locale.getDefault()).contains(s)) {
                        profile.add(wp);
                    }else if (wp.getSbjectname().toLowerCase(Locale.getDefault()).contains(s)) {
                        profile.add(wp);
                    }else if (wp.getDatetime().toLowerCase(Locale.getDefault()).contains(s)) {
                        profile.add(wp);
                    }else if (wp.getTypeid().toLowerCase(Locale.getDefault()).contains(s)) {
                        profile.add(wp);
                    }else if (wp.getSendrname().toLowerCase(Locale.getDefault()).contains(s)) {
                        profile.add(wp);
                    }else if ((String.valueOf(wp.getNumberlist())).toLowerCase(Locale.getDefault()).contains(s)) {
                        profile.add(wp);
                    }
                }
            }
            // Tells the ListView to redraw from the new profile contents.
            notifyDataSetChanged();
        }
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (view==null)
            {
                // Inflated only without a recycled view; with one view type per position, a
                // recycled view already belongs to this row.
                view    =   minflator.inflate(R.layout.digital_diary_view_new, parent,false);
            }

            LinearLayout layoutDigitalDiary = (LinearLayout) view.findViewById(R.id.layoutDigitalDiary);
            WebView wview = (WebView)view.findViewById(R.id.AssignmentContent);
            TextView txtid = (TextView)view.findViewById(R.id.assigncount);

            TextView text2 = (TextView)view.findViewById(R.id.assigntital);

            TextView dayDD = (TextView) view.findViewById(R.id.dayDD);
            TextView monthDD = (TextView) view.findViewById(R.id.monthDD);
            TextView yearDD = (TextView) view.findViewById(R.id.yearDD);
            TextView timeDD = (TextView) view.findViewById(R.id.timeDD);

            TextView subject = (TextView) view.findViewById(R.id.assignclass);

            TextView SenderName = (TextView) view.findViewById(R.id.conSenderName);

            ImageView usericone = (ImageView) view.findViewById(R.id.usericone);
            ImageView bookIcon = (ImageView) view.findViewById(R.id.ddbookIcon);

            CheckBox chkbx = (CheckBox) view.findViewById(R.id.DDchkbx);

            // Title, body, subject and sender come from profile at the filtered position, but the
            // date parts and the diary id come from the server-order lists through this index.
            final int idx = profile.get(position).getNumberlist() - 1;
            final View finalView = view;
            // A listener is set on every bind. Ticking adds the row's diary id once to the shared
            // Util.DDmsgIDSTF, adds its view to Util.arrview and shows the delete and clear bar.
            // Unticking removes both and hides the bar when no ids remain.
            chkbx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    CheckBox c = (CheckBox) view;
                    if (c.isChecked())
                    {
                        // The contains check stops an id from being added twice when the same row
                        // is ticked again.
                        if(!Util.DDmsgIDSTF.contains(digitalDiaryID.get(idx)))
                        {
                            Util.DDmsgIDSTF.add(digitalDiaryID.get(idx));
                            Util.arrview.add(finalView);
                            Log.v("msgID", String.valueOf(Util.DDmsgIDSTF));
                            Log.v("view size", String.valueOf(Util.arrview.size()));
                            ddClrLay.setVisibility(View.VISIBLE);
                            delDigiBtn.setVisibility(View.VISIBLE);
                            clrDigiBtn.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        Util.DDmsgIDSTF.remove(digitalDiaryID.get(idx));
                        Util.arrview.remove(finalView);
                        Log.v("EleseEnter", String.valueOf(Util.DDmsgIDSTF));
                        Log.v("view size remove", String.valueOf(Util.arrview.size()));
                        if (Util.DDmsgIDSTF.size() == 0) {
                            ddClrLay.setVisibility(View.GONE);
                            delDigiBtn.setVisibility(View.GONE);
                            clrDigiBtn.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // The subject "NO_SUB" (any case) is shown as an empty subject line.
            if (profile.get(position).getSbjectname().equalsIgnoreCase("NO_SUB"))
            {
                subject.setText("");
            }
            else
                {
            subject.setText(profile.get(position).getSbjectname());
            }
            // Every row shows the same shared bitmap when one is set in Util; otherwise the
            // layout's own icon stays.
            if (Util.bitmapimg != null)
            {
                usericone.setImageBitmap(Util.bitmapimg);
            }
            wview.setClickable(false);
            wview.getSettings().setJavaScriptEnabled(true);
            wview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // The diary body is placed unchanged inside a minimal HTML page with grey text.
            String text = "<html><body><font  color='Gray'>" + profile.get(position).getBody() + "</font></body></html>";
            wview.getSettings().setLoadWithOverviewMode(true);
            wview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            wview.setHorizontalScrollBarEnabled(true);
            wview.setVerticalScrollBarEnabled(true);
            wview.getSettings().setBuiltInZoomControls(true);
            wview.getSettings().setDisplayZoomControls(false);
            wview.setWebChromeClient(new WebChromeClient() {
            });
            // The page loads with an empty base URL, so the body's markup renders as it arrives
            // from the server.
            wview.loadDataWithBaseURL("", text, "text/html", "charset=UTF-8", "");

            // The day of month, month name, year and time come from the lists built during
            // parsing, indexed by the row's original position.
            dayDD.setText(String.valueOf(datearr.get(idx)));
            monthDD.setText(month_yeararr.get(idx));
            yearDD.setText(year1arr.get(idx));

            timeDD.setText(timearr.get(idx));
            // Title colour and background rotate by the item's list number
            if ((profile.get(position).getNumberlist() % 3) == 0) {
                // Multiples of 3 come first in this chain, so number 6 takes this colour and
                // background even though it is also even.
                text2.setTextColor(getResources().getColor(R.color.lay_one_title_clr));
                layoutDigitalDiary.setBackground(context.getResources().getDrawable(R.drawable.purple_bg1));
                text2.setText(profile.get(position).getTitle());
                SenderName.setText(profile.get(position).getSendrname());
            } else if ((profile.get(position).getNumberlist() % 2) == 0){
                // Even numbers that are not multiples of 3, such as 2, 4 and 8, take the second
                // style.
                text2.setTextColor(getResources().getColor(R.color.lay_two_title_clr));
                layoutDigitalDiary.setBackground(context.getResources().getDrawable(R.drawable.light_green_bg1));
                text2.setText(profile.get(position).getTitle());
                SenderName.setText(profile.get(position).getSendrname());
            }else {
                // The remaining numbers, such as 1, 5 and 7, take the third style.
                text2.setTextColor(getResources().getColor(R.color.lay_three_title_clr));
                layoutDigitalDiary.setBackground(context.getResources().getDrawable(R.drawable.light_rad_bg1));
                text2.setText(profile.get(position).getTitle());
                SenderName.setText(profile.get(position).getSendrname());
            }

            return view;
        }

    }
}
