/*
 * Shows a teacher's digital diary entries for one class division, loaded from a SOAP service, with
 * search, multi-select delete and a detail view. onCreate adds the layout to the inherited frame
 * and, if online, starts GetClassDivisionMappedList. That AsyncTask fills the class lists, picks
 * the first class, wires the class picker and starts GetTeacherDigitalDiaryLogs. The diary
 * AsyncTask parses the entries into parallel lists, builds SearchClassForDigitalDiary rows and
 * installs MyBaseAdptersenddigital, which the search box filters in place. Checked rows collect
 * their IDs and views in shared Util lists, which the clear and delete buttons empty or send.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Html;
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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * onCreate looks up the frame and toolbar on the activity right after super.onCreate, so it
 * depends on that call having set a layout that holds them; alt_Dialog and the connectivity fields
 * used here are inherited.
 */
public class DigitalDiaryLogs extends DynamicNavigationActivity {

    ArrayList<String> DigitalId = null;

    /**
     * ClassDivMappedID of the class now selected. It is copied into Util.uclassDivMappedID, which
     * GetTeacherDigitalDiaryLogs sends as ClassDivID.
     */
    private Integer divmapid;
    /**
     * Holds the selected ID as a decimal string, not the class name; for ID 42 it is "42".
     */
    private String classdivname;
    /**
     * Parallel to ClassDivName: index i of both lists describes the same class, and the picker
     * maps a tapped position through both.
     */
    ArrayList<Integer> ClassDivMappedID;
    ArrayList<String> ClassDivName;
    /**
     * Stays null until the first diary list loads; onQueryTextChange returns early while it is
     * null.
     */
    MyBaseAdptersenddigital adpter;
    TextView nodiary;


    /**
     * These parallel lists are rebuilt on each diary fetch; index j in every one of them comes
     * from row j of the server's "Table" array.
     */
    ArrayList<Integer> SentCount;
    ArrayList<String> DigitalDiaryID;
    ArrayList<String> DiaryTitle;
    ArrayList<String> DiaryContentBody;
    ArrayList<String> ContentDateTime;
    ArrayList<String> ContentSenderName;
    ArrayList<String> ClassName;
    ArrayList<String> DivisionNAme;
    /**
     * Holds 1, 2, 3, ... in server order. Each row keeps its number while filtering, so its colour
     * band and numeric search match stay the same.
     */
    ArrayList<Integer> number;
    ArrayList<String> SubjectName;
    ArrayList<String> month_yearnew;
    LinearLayout spiArr, ddClrLay;
    ArrayList<String> timenew;
    ArrayList<String> year1new;
    ArrayList<Integer> datenew;
    /**
     * Passed to the adapter as its profile list, so the adapter's filter empties and refills this
     * same object. After a search it holds only the matching rows, which is why the row click maps
     * its position back to the full list by ID.
     */
    ArrayList<SearchClassForDigitalDiary> arraylist;
    SearchView searchView;
    /**
     * Number of entries parsed in the last fetch; handed to Util.DairycountD when a row is opened.
     */
    int totaldigital;
    Spinner classlist;
    TextView spinreplas, txtsend;
    Button delDigiBtn, clrDigiBtn;
    String time, year1;
    int date;
    String month_year;


    ListView listsenddigital;
    String TAG = "STFDDLG";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Each diary fetch appends IDs to this shared list, so it is emptied first to drop IDs
        // left from an earlier visit.
        Util.digitaldiaryId.clear();
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);

        View contentView = inflater.inflate(
                R.layout.fragment_teach_digital_diary_log, null, false);

        frameLayout.addView(contentView);

        // Shared error dialog: its only button finishes the activity and ends the process. Callers
        // set the message before showing it.
        alt_Dialog = new AlertDialog.Builder(DigitalDiaryLogs.this).create();
        alt_Dialog.setCanceledOnTouchOutside(false);
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DigitalDiaryLogs.this.finish();
                System.exit(0);
            }
        });
        txtsend = (TextView) findViewById(R.id.txtaddcat);
        delDigiBtn = (Button) findViewById(R.id.deldigiBtn);
        clrDigiBtn = (Button) findViewById(R.id.clrdigiBtn);
        ddClrLay = (LinearLayout) findViewById(R.id.dClrLay);
        spiArr = (LinearLayout) findViewById(R.id.spi_arr);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Digital Diary");
         Typeface tf_medium= Typeface.createFromAsset(getAssets(),"Questrial-Regular.ttf");
        mTitle.setTypeface(tf_medium);

        classlist = (Spinner) contentView.findViewById(R.id.classname);
        spinreplas = (TextView) contentView.findViewById(R.id.spinreplas);
        listsenddigital = (ListView) contentView.findViewById(R.id.listsenddigital);
        listsenddigital.setScrollingCacheEnabled(false);
        nodiary = (TextView) contentView.findViewById(R.id.textView1);
       /*
       Font Style set for nodiary text for proper load of Font
       */
        Typeface ty = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf");
        nodiary.setTypeface(ty);
        // Loading starts only when a connection exists; otherwise nothing is fetched and the
        // dialog offers only the exit.
        ConnectionDetector cd = new ConnectionDetector(
                DigitalDiaryLogs.this);
        if (cd.isConnectingToInternet()) {

            new GetClassDivisionMappedList().execute();

        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            if (!isFinishing()) {
                alt_Dialog.show();
            }

        }

        // Opening the compose screen finishes this activity, so coming back means a fresh onCreate
        // and a fresh fetch.
        txtsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SendDigitalDiary.class);
                startActivity(intent);
                DigitalDiaryLogs.this.finish();
            }
        });

        // Asks for confirmation, then deletes every entry whose checkbox is ticked in one request.
        delDigiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog d = new Dialog(DigitalDiaryLogs.this);
                d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.delete_msg);
                d.setCanceledOnTouchOutside(true);
                d.show();
                Button ok = (Button) d.findViewById(R.id.button1);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        connectivitystate = checkinternet.isConnected(connectivitymanager);
                        if (connectivitystate) {
                            // Joins the selected IDs with commas into the shared Util.joinedmsgID
                            // before the delete AsyncTask starts; for selected IDs "12" and "15"
                            // it becomes "12,15".
                            Util.joinedmsgID = TextUtils.join(",", Util.DDmsgIDSTF);
                            Log.v("Util.joinedmsgID", "" + Util.joinedmsgID);
                            if (Util.joinedmsgID != null) {
                                new DeleteMultipleDigitalDairy(DigitalDiaryLogs.this).
                                        execute();
                            }

                            // The dialog closes at once; the delete AsyncTask runs on after it has
                            // closed.
                            d.dismiss();
                        } else {
                            d.dismiss();
                            if (!isFinishing()) {
                                alt_Dialog.show();
                            }
                        }
                    }
                });
                TextView cancel = (TextView) d.findViewById(R.id.button2);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.dismiss();
                    }
                });
            }
        });

        // Acts only when some row is selected: unticks every remembered row view, empties both
        // shared selection lists, and hides the clear/delete bar so it matches the now empty
        // selection.
        clrDigiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.arrview.size() != 0) {
                    for (int i = 0; i < Util.arrview.size(); i++) {
                        CheckBox view1 = (CheckBox) Util.arrview.get(i).findViewById(R.id.DDchkbx);
                        view1.setChecked(false);

                    }
                    Util.arrview.clear();
                    Util.DDmsgIDSTF.clear();
                    ddClrLay.setVisibility(View.GONE);
                    delDigiBtn.setVisibility(View.GONE);
                    clrDigiBtn.setVisibility(View.GONE);
                }
            }
        });

        listsenddigital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row's place in the whole list, whatever a search hides.
                position = DigitalDiaryID.indexOf(arraylist.get(position).getTypeid());
                // These shared Util fields carry the selection to DigitalDiaryDetails; the stored
                // position indexes the full, unfiltered lists, not the visible row.
                Util.selecteddigitalid = String.valueOf(DigitalDiaryID.get(position));
                Util.selectedtitleD = DiaryTitle.get(position);
                Util.selectedpositionD = position;
                Util.DairycountD = totaldigital;
                // The Util fields are set before the connectivity check, so they hold this row
                // even when offline and nothing opens.
                connectivitystate = checkinternet.isConnected(connectivitymanager);
                if (connectivitystate) {
                    Intent toassigndetails = new Intent(getApplicationContext(), DigitalDiaryDetails.class);
                    startActivity(toassigndetails);
                    DigitalDiaryLogs.this.finish();
                } else {
                    alt_Dialog.setMessage("Internet Connection not Available..");
                    if (!isFinishing()) {
                        alt_Dialog.show();
                    }
                }
            }
        });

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
     * Asks for confirmation before exiting the application.
     */
    @Override
    public void onBackPressed() {
        // Replaces the default back action with an exit prompt: OK ends the whole process via
        // System.exit, Cancel just closes the dialog and stays here.
        Dialog dialog1 = new Dialog(DigitalDiaryLogs.this);
        dialog1.setContentView(R.layout.exit_app);
        // Widens the dialog to the full screen width, keeping its height fitted to the content.
        dialog1.getWindow().setLayout(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        dialog1.show();

        TextView txtOldPasswordtitle = (TextView) dialog1
                .findViewById(R.id.txtOldPasswordtitle);
        txtOldPasswordtitle.setText("Exit Application ");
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
 /* search box set for put search*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu and styles the SearchView in the toolbar, then routes every change in
        // its text to the diary adapter's filter.
        getMenuInflater().inflate(R.menu.menu_list_of_children, menu);

        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem search = menu.findItem(R.id.search);

        searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setSubmitButtonEnabled(false);
        search.setVisible(true);
        searchView.setVisibility(View.VISIBLE);
        // The SearchView's own text field and icon are looked up by their framework resource
        // names, because they have no public IDs here, so their colour and image can be changed.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.WHITE);

        int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView v = (ImageView) searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.search_lay);
        // The hint is given as HTML so the font tag can colour it white to match the text.
        searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>" + getResources().getString(R.string.hintSearchMess) + "</font>"));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Filters on each keystroke, not only on submit.
            @Override
            public boolean onQueryTextChange(String newText) {


                // Typing before the first diary list loads does nothing but still consumes the
                // event.
                if (adpter == null) {
                    return true;
                }
                // An empty query calls filter with "", which copies every saved row back into the
                // list.
                if (TextUtils.isEmpty(newText)) {

                    listsenddigital.clearTextFilter();
                    adpter.filter(newText.toString()
                            .toLowerCase());
                } else {
                    // With a query, the "no diary" text becomes the list's empty view, so it shows
                    // when nothing matches.
                    listsenddigital.setEmptyView(findViewById(R.id.textView1));
                    if (newText != null && !newText.isEmpty()) {
                        adpter.filter(newText.toString()
                                .toLowerCase());
                    }

                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Clearing focus hides the keyboard; returning false leaves the default submit
                // handling in place.
                searchView.clearFocus();
                return false;
            }
        });

        return true;
    }


    /**
     * Fetches the class divisions the user may post to, then picks the first one and starts the
     * diary fetch. The response is kept in soap for onPostExecute.
     */
    public class GetClassDivisionMappedList extends
            AsyncTask<Void, Void, Void> {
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
        protected Void doInBackground(Void... params) {
            try {
                SoapObject request = new SoapObject(TARGET_NAMESPACE,
                        OPERATION_NAME);
                // parseInt throws on a non-numeric user or school ID; the outer catch only prints
                // it, leaving soap null.
                request.addProperty("UserID", Integer.parseInt(Util.strUserID));
                request.addProperty("SchoolID", Integer.parseInt(Util.SchoolID));
                request.addProperty("UserTypeConst", Util.strUserTypeName);
                Log.v("RqstClsssionMappedList", ""
                        + request.toString());
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                // dotNet makes ksoap2 encode the request in the form .NET SOAP services expect.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(request);
                HttpTransportSE httptransport = new HttpTransportSE(
                        SOAP_ADDRESS);
                try {
                    httptransport.call(SOAP_ACTION, envelope);
                    // Any failure in the call only gets logged and leaves soap null; onPostExecute
                    // then throws on soap.getProperty, and its catch only prints the stack trace,
                    // so the screen shows no classes.
                    soap = (SoapObject) envelope.bodyIn;
                    Log.v("ResponseMappedList..",
                            "" + soap.toString());
                } catch (NullPointerException e) {
                    response = e.toString();
                    Log.v("Null Pointer Exception", ""
                            + response.toString());
                } catch (StackOverflowError e) {
                    response = e.toString();
                    Log.v("SocketutException::", ""
                            + response.toString());
                } catch (Exception e) {
                    response = e.toString();
                    Log.v("Exception::", "" + response.toString());
                }

            } catch (Exception ec) {
                ec.printStackTrace();
            }
            // The result travels in the soap field, not the return value.
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The first body property is JSON text holding a "Table" array of objects with
                // ClassDivMappedID and ClassDivName.
                String JsonRes = soap.getProperty(0).toString();

                try {
                    JSONObject jobj = new JSONObject(JsonRes);
                    JSONArray jarr = jobj.getJSONArray("Table");

                    int size = jarr.length();
                    ClassDivMappedID = new ArrayList<Integer>(size);
                    ClassDivName = new ArrayList<String>(size);
                    for (int j = 0; j < size; j++) {
                        JSONObject obj = jarr.getJSONObject(j);
                        // optString gives "" for a missing key, and Integer.valueOf("") throws
                        // NumberFormatException; the outer catch handles that and the rest of this
                        // method is skipped.
                        ClassDivMappedID.add(
                                j,
                                Integer.valueOf(obj.optString(
                                        "ClassDivMappedID").toString()));
                        ClassDivName.add(j, obj.optString(
                                "ClassDivName").toString());
                    }

                    MyBaseAdpterclasslist adpter = new MyBaseAdpterclasslist(
                            getApplicationContext(), ClassDivMappedID, ClassDivName);
                    adpter.setinflater((LayoutInflater) getSystemService(Context.
                            LAYOUT_INFLATER_SERVICE), getApplicationContext());
                    if (ClassDivMappedID != null) {
                        // An empty "Table" makes get(0) throw, which the outer catch takes, so no
                        // class is selected, no diary fetch starts and the picker gets no
                        // listener.
                        divmapid = ClassDivMappedID.get(0);

                        Util.uclassDivMappedID = divmapid;
                        classdivname = Integer.valueOf(divmapid).toString();
                        Util.uclassDivName = classdivname;

                        spinreplas.setText(ClassDivName.get(0));
                        // The first class is chosen automatically, so its diary loads without the
                        // user opening the picker.
                        new GetTeacherDigitalDiaryLogs().execute();
                    }

                    // The picker dialog cannot be cancelled by back or outside taps; only the
                    // close icon or choosing a class other than "Select Class" closes it.
                    spiArr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialog = new Dialog(DigitalDiaryLogs.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.spinner_dailog);
                            dialog.show();

                            final ListView classlistnew = (ListView) dialog
                                    .findViewById(R.id.listsenddigital);
                            MyBaseAdpterclasslist adpter = new MyBaseAdpterclasslist(
                                    getApplicationContext(), ClassDivMappedID, ClassDivName);
                            adpter.setinflater((LayoutInflater) getSystemService(Context.
                                    LAYOUT_INFLATER_SERVICE), getApplicationContext());
                            classlistnew.setAdapter(adpter);
                         /*
                       set typeface for Dialog Title
                        */
                            TextView txt = (TextView) dialog.findViewById(R.id.titledialog);
                            txt.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "Questrial-Regular.ttf"));
                            ImageView close = (ImageView) dialog.findViewById(R.id.btnCancelDetailsDialog);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();

                                }
                            });
                            classlistnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // The tapped position indexes both parallel class lists, so ID
                                    // and name come from the same class.
                                    divmapid = ClassDivMappedID.get(position);
                                    Util.uclassDivMappedID = divmapid;
                                    classdivname = Integer.valueOf(divmapid).toString();
                                    Util.uclassDivName = classdivname;

                                    spinreplas.setText(ClassDivName.get(position));
                                    // Choosing the "Select Class" entry hides the diary list and
                                    // keeps the picker open, though the Util fields above have
                                    // already taken its ID.
                                    if (ClassDivName.get(position).equals("Select Class")) {
                                        listsenddigital.setVisibility(View.GONE);
                                    } else {
                                        // The refetch appends IDs again, so the shared list is
                                        // emptied first to keep only the new class's diaries.
                                        Util.digitaldiaryId.clear();
                                        new GetTeacherDigitalDiaryLogs().execute();
                                        dialog.dismiss();
                                    }
                                }
                            });

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Lists classes from two parallel lists, showing the ID and the name in each row.
         * setinflater must be called before the list first draws, because getView inflates with
         * minflator.
         */
        public class MyBaseAdpterclasslist extends BaseAdapter {
            ArrayList<Integer> id;
            ArrayList<String> str;
            Context context;
            LayoutInflater minflator;
            GetClassDivisionMappedList activity;

            public MyBaseAdpterclasslist(Context context, ArrayList<Integer> ids, ArrayList<String> names) {
                this.context = context;
                id = ids;
                str = names;
            }

            public void setinflater(LayoutInflater systemServise, Context context) {
                minflator = systemServise;
                this.context = context;
            }

            @Override
            public int getCount() {
                // The ID list sets the row count, so the name list must be at least as long.
                return id.size();
            }

            @Override
            public Object getItem(int i) {
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.selectclassdigitallist, parent, false);
                }
                TextView txtid = (TextView) convertView.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(id.get(position)));
                TextView text2 = (TextView) convertView.findViewById(R.id.txtcatname);
                text2.setText(str.get(position));
                // The typeface is loaded from assets again on every getView call, including for
                // recycled rows.
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
                text2.setTypeface(tf);
                return convertView;
            }

            /**
             * Drop-down rows use the same layout and data but keep the default typeface.
             */
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = minflator.inflate(R.layout.selectclassdigitallist, parent, false);
                }
                TextView txtid = (TextView) convertView.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(id.get(position)));
                TextView text2 = (TextView) convertView.findViewById(R.id.txtcatname);
                text2.setText(str.get(position));
                return convertView;

            }
        }

    }

    /**
     * Renders diary rows from profile, the filtered list, while date parts come from parallel
     * lists in full-list order. Row checkboxes update the shared selection lists and show or hide
     * the activity's clear/delete controls.
     */
    public class MyBaseAdptersenddigital extends BaseAdapter {
        Context context;
        ArrayList<Integer> sentcount;
        ArrayList<String> digitalDiaryID;
        ArrayList<String> diarytitle;
        ArrayList<String> diarycontentbody;
        ArrayList<String> contentdatetime;
        ArrayList<String> contentSenderName;
        ArrayList<String> classname;
        ArrayList<String> divisionnAme;
        ArrayList<Integer> number;
        Button delDigiBtn, clrDigiBtn;
        LinearLayout ddClrLay;
        ArrayList<String> SubjectName;
        ArrayList<String> timearr;
        ArrayList<String> month_yeararr;
        ArrayList<String> year1arr;
        ArrayList<Integer> datearr;
        LayoutInflater minflator;
        View v;
        /**
         * The activity's arraylist itself; filter changes it in place, and getCount and getView
         * read from it.
         */
        private List<SearchClassForDigitalDiary> profile = null;
        /**
         * A full copy taken in the constructor before any filtering, used by filter as the source
         * of all rows.
         */
        private ArrayList<SearchClassForDigitalDiary> arraylist2;
        Typeface tf1, tf2, tf3, tf4, tf5;

        public MyBaseAdptersenddigital(Context context, ArrayList<Integer> sentCount, ArrayList<String> digitalDiaryID, ArrayList<String> diaryTitle, ArrayList<String> diaryContentBody, ArrayList<String> contentDateTime, ArrayList<String> contentSenderName, ArrayList<String> className, ArrayList<String> divisionNAme, ArrayList<Integer> number, Button delDigiBtn, Button clrDigiBtn, LinearLayout ddClrLay, ArrayList<String> subjectName, ArrayList<SearchClassForDigitalDiary> arraylist1, ArrayList<Integer> datearr, ArrayList<String> timearr, ArrayList<String> month_yeararr, ArrayList<String> year1arr) {
            this.context = context;
            sentcount = sentCount;
            this.digitalDiaryID = digitalDiaryID;
            diarytitle = diaryTitle;
            diarycontentbody = diaryContentBody;
            classname = className;
            contentdatetime = contentDateTime;
            this.contentSenderName = contentSenderName;
            divisionnAme = divisionNAme;
            this.number = number;
            this.delDigiBtn = delDigiBtn;
            this.clrDigiBtn = clrDigiBtn;
            this.ddClrLay = ddClrLay;
            SubjectName = subjectName;
            this.profile = arraylist1;
            // Copying here, while profile still holds every row, is what lets an empty query bring
            // back rows removed by an earlier search.
            this.arraylist2 = new ArrayList<>();
            this.arraylist2.addAll(arraylist1);
            this.datearr = datearr;
            this.timearr = timearr;
            this.month_yeararr = month_yeararr;
            this.year1arr = year1arr;
            /*
           set custom font style
           */
            tf1 = Typeface.createFromAsset(context.getAssets(), "adobegothicgtdbold.otf");
            tf2 = Typeface.createFromAsset(context.getAssets(), "calibrib.ttf");
            tf3 = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
            tf4 = Typeface.createFromAsset(context.getAssets(), "calibriitalic.ttf");
            tf5 = Typeface.createFromAsset(context.getAssets(), "gisha.ttf");
        }

        public void setinflater(LayoutInflater systemServise, Context context) {
            minflator = systemServise;
            this.context = context;
        }

        @Override
        public int getCount() {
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

        /**
         * One view type per row, with each position as its own type, so the ListView hands a
         * position back only the view it built for that position. This keeps checkbox state, the
         * remembered views in Util.arrview and loaded WebView content tied to their entry. With 5
         * entries there are 5 types, numbered 0 to 4.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(1, profile.size());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Case-insensitive substring match over title, body, subject, date text, ID, sender and
         * row number. The else-if chain adds each row at most once even if several fields match;
         * for example, "3" matches row number 3, entry ID 13 and any date text containing a 3. An
         * empty query restores every row.
         */
        public void filter(String charText) {
            String charText2 = charText.toLowerCase(Locale.getDefault());
            profile.clear();
            if (charText2.length() == 0) {
                profile.addAll(arraylist2);
            } else {
                for (SearchClassForDigitalDiary wp : arraylist2) {
                    {
                        if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText2)) {
                            profile.add(wp);
                        } else if (wp.getBody().toLowerCase(Locale.getDefault()).contains(charText2)) {
                            profile.add(wp);
                        } else if (wp.getSbjectname().toLowerCase(Locale.getDefault()).contains(charText2)) {
                            profile.add(wp);
                        } else if (wp.getDatetime().toLowerCase(Locale.getDefault()).contains(charText2)) {
                            profile.add(wp);
                        } else if (wp.getTypeid().toLowerCase(Locale.getDefault()).contains(charText2)) {
                            profile.add(wp);
                        } else if (wp.getSendrname().toLowerCase(Locale.getDefault()).contains(charText2)) {
                            profile.add(wp);
                        } else if (String.valueOf(wp.getNumberlist()).toLowerCase(Locale.getDefault())
                                .contains(charText2)) {
                            profile.add(wp);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = minflator.inflate(R.layout.digital_diary_view_new, parent, false);
                holder.layoutDigitalDiary = (LinearLayout) convertView.findViewById(R.id.layoutDigitalDiary);
                holder.wview = (WebView) convertView.findViewById(R.id.AssignmentContent);
                holder.txtid = (TextView) convertView.findViewById(R.id.assigncount);
                holder.text2 = (TextView) convertView.findViewById(R.id.assigntital);
                holder.dayDD = (TextView) convertView.findViewById(R.id.dayDD);
                holder.monthDD = (TextView) convertView.findViewById(R.id.monthDD);
                holder.yearDD = (TextView) convertView.findViewById(R.id.yearDD);
                holder.timeDD = (TextView) convertView.findViewById(R.id.timeDD);
                holder.subject = (TextView) convertView.findViewById(R.id.assignclass);
                holder.SenderName = (TextView) convertView.findViewById(R.id.conSenderName);
                holder.text2.setTypeface(tf1);
                holder.dayDD.setTypeface(tf2);
                holder.monthDD.setTypeface(tf3);
                holder.yearDD.setTypeface(tf3);
                holder.timeDD.setTypeface(tf4);
                holder.subject.setTypeface(tf5);
                holder.SenderName.setTypeface(tf5);
                holder.usericone = (ImageView) convertView.findViewById(R.id.usericone);
                holder.subicone = (ImageView) convertView.findViewById(R.id.ddbookIcon);
                holder.chkbx = (CheckBox) convertView.findViewById(R.id.DDchkbx);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final View finalConvertView = convertView;
            // The listener is set again on each bind so it uses this call's position. Ticking adds
            // the entry ID and this row view unless the ID is already selected, and shows the
            // clear/delete bar; unticking removes both and hides the bar once no ID remains.
            holder.chkbx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((CheckBox) view).isChecked()) {
                        if (!Util.DDmsgIDSTF.
                                contains(profile.get(position).getTypeid()
                                )) {
                            Util.DDmsgIDSTF.add(profile.get(position).getTypeid()
                            );
                            Util.arrview.add(finalConvertView);
                            Log.v("msgID", String.valueOf(Util.DDmsgIDSTF));
                            Log.v("view size", String.valueOf(Util.arrview.size()));
                            ddClrLay.setVisibility(View.VISIBLE);
                            delDigiBtn.setVisibility(View.VISIBLE);
                            clrDigiBtn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Util.DDmsgIDSTF.remove(profile.get(position).getTypeid()
                        );
                        Util.arrview.remove(finalConvertView);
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

            // The server marks an entry without a subject as "NO_SUB", shown here as blank.
            if (profile.get(position).getSbjectname().equalsIgnoreCase("NO_SUB")) {
                holder.subject.setText("");
            } else {
                holder.subject.setText(profile.get(position).getSbjectname());
            }

            // Every row shows the same shared user bitmap when one is loaded; otherwise the
            // layout's own image stays.
            if (Util.bitmapimg != null) {
                holder.usericone.setImageBitmap(Util.bitmapimg);
            }

            // Finds the entry's index in the full list, because the date lists are in server order
            // while position counts only the filtered rows. If a search leaves only the entry with
            // ID "57", stored at full index 3, position 0 maps to index 3. With duplicate IDs,
            // indexOf returns the first.
            int row = digitalDiaryID.indexOf(profile.get(position).getTypeid());
            holder.dayDD.setText(String.valueOf(datearr.get(row)));
            holder.monthDD.setText(month_yeararr.get(row));
            holder.yearDD.setText(year1arr.get(row));
            holder.timeDD.setText(timearr.get(row));

            holder.wview.setClickable(false);
            holder.wview.getSettings().setJavaScriptEnabled(true);
            holder.wview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // The body text goes into the HTML as is, so any markup in it renders as markup, and
            // the whole body shows in grey.
            String text = "<html><body><font  color='Gray'>" + profile.get(position).getBody() + "</font></body></html>";

            holder.wview.getSettings().setLoadWithOverviewMode(true);
            holder.wview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            holder.wview.setHorizontalScrollBarEnabled(true);
            holder.wview.setVerticalScrollBarEnabled(true);
            holder.wview.getSettings().setBuiltInZoomControls(true);
            holder.wview.getSettings().setDisplayZoomControls(false);
            holder.wview.setWebChromeClient(new WebChromeClient() {
            });
            holder.wview.loadDataWithBaseURL("", text, "text/html", "charset=UTF-8", "");

            // Colour band by 1-based row number: multiples of 3 purple first, then other even
            // numbers green, then the rest red. So 6 is purple, 4 green, 5 red, and the colour
            // follows the entry during a search.
            if (profile.get(position).getNumberlist() % 3 == 0) {
                holder.text2.setTextColor(getResources().getColor(R.color.lay_one_title_clr));
                holder.layoutDigitalDiary.setBackground(context.getResources().getDrawable(
                        R.drawable.purple_bg1));
                holder.text2.setText(profile.get(position).getTitle());
                holder.SenderName.setText(profile.get(position).getSendrname());
            } else if (profile.get(position).getNumberlist() % 2 == 0) {
                holder.text2.setTextColor(getResources().getColor(R.color.lay_two_title_clr));
                holder.layoutDigitalDiary.setBackground(context.getResources().getDrawable(
                        R.drawable.light_green_bg1));
                holder.text2.setText(profile.get(position).getTitle());
                holder.SenderName.setText(profile.get(position).getSendrname());
            } else {
                holder.text2.setTextColor(getResources().getColor(R.color.lay_three_title_clr));
                holder.layoutDigitalDiary.setBackground(context.getResources().getDrawable(
                        R.drawable.light_rad_bg1));
                holder.text2.setText(profile.get(position).getTitle());
                holder.SenderName.setText(profile.get(position).getSendrname());
            }
            return convertView;
        }

        /**
         * Caches a row's child views on the row itself so rebinds skip the findViewById lookups.
         */
        public class ViewHolder {
            TextView txtid, text2, dayDD, monthDD, yearDD, timeDD, subject, SenderName;
            LinearLayout layoutDigitalDiary;
            WebView wview;
            ImageView usericone, subicone;
            CheckBox chkbx;
        }
    }


    /**
     * Fetches the diary entries of the class in Util.uclassDivMappedID and, on success, replaces
     * the list adapter. On an empty-result reply it shows the "no diary" text instead.
     */
    public class GetTeacherDigitalDiaryLogs extends
            AsyncTask<Void, Void, Void> {
        SoapObject soap = null;
        Object response = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetTeacherDigitalDiaryLogs;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetTeacherDigitalDiaryLogs;
        String JsonRes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            request.addProperty("SchoolID", Integer.parseInt(Util.SchoolID));
            request.addProperty("UserID", Integer.parseInt(Util.strUserID));
            // Util.uclassDivMappedID must already be set by the class-list AsyncTask or the class
            // picker before this runs.
            request.addProperty("ClassDivID", Util.uclassDivMappedID.intValue());
            // The list request sends 0 as DigitalDiaryID together with the GET_DD_LOGS command.
            request.addProperty("DigitalDiaryID", Integer.parseInt("0"));
            request.addProperty("Command", "GET_DD_LOGS");

            Log.v("GetTechrDigiDiryLogs...", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(
                    SOAP_ADDRESS);
            try {
                httptransport.call(SOAP_ACTION, envelope);
                // As in the class fetch, failures are only logged and leave soap null, which
                // onPostExecute's outer catch absorbs.
                soap = (SoapObject) envelope.bodyIn;

                Log.v("RGetTeacherDalDiaryLo", "" + soap.toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Exception", "" + response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SockettException", "" + response.toString());

            } catch (Exception e) {
                response = e.toString();
                Log.v("Exception::", "" + response.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                JsonRes = soap.getProperty(0).toString();

                // These replies mean there are no entries; "anyType{}" is how ksoap2 prints an
                // empty element. The list is hidden and the message shown, and the adapter from
                // any earlier class stays attached to the hidden list.
                if (JsonRes.equals(" ") || JsonRes.equals("anyType{}") || JsonRes.equals("No messages") || JsonRes.equalsIgnoreCase("Digital diary not found.")) {
                    nodiary.setVisibility(View.VISIBLE);

                    listsenddigital.setVisibility(View.GONE);

                } else {
                    nodiary.setVisibility(View.GONE);
                    listsenddigital.setVisibility(View.VISIBLE);
                    try {
                        listsenddigital.setVisibility(View.VISIBLE);
                        JSONObject jobj = new JSONObject(JsonRes);
                        JSONArray jarr = jobj.getJSONArray("Table");

                        int size = jarr.length();
                        // Fresh lists each fetch, so an earlier adapter keeps its own lists until
                        // it is replaced.
                        SentCount = new ArrayList<Integer>(size);
                        DigitalDiaryID = new ArrayList<String>(size);
                        DiaryTitle = new ArrayList<String>(size);
                        DiaryContentBody = new ArrayList<String>(size);
                        ContentDateTime = new ArrayList<String>(size);
                        ContentSenderName = new ArrayList<String>(size);
                        ClassName = new ArrayList<String>(size);
                        DivisionNAme = new ArrayList<String>(size);
                        number = new ArrayList<Integer>(size);
                        SubjectName = new ArrayList<String>(size);
                        month_yearnew = new ArrayList<String>(size);
                        timenew = new ArrayList<String>(size);
                        year1new = new ArrayList<String>(size);
                        datenew = new ArrayList<Integer>(size);
                        // The date parts are kept only in these local lists, which go straight to
                        // the new adapter.
                        ArrayList<Integer> datearr = new ArrayList<Integer>();
                        ArrayList<String> month_yeararr = new ArrayList<String>();
                        ArrayList<String> timearr = new ArrayList<String>();
                        ArrayList<String> year1arr = new ArrayList<String>();


                        int j;
                        for (j = 0; j < size; j++) {

                            JSONObject obj = jarr.getJSONObject(j);
                            // A missing or non-numeric SentCount throws NumberFormatException,
                            // which the JSONException handler does not catch; the outer catch
                            // takes it, so no new adapter is set.
                            SentCount.add(j,
                                    Integer.valueOf(obj.optString(
                                            "SentCount").toString()));
                            DigitalDiaryID.add(j,
                                    obj.optString(
                                            "DigitalDiaryID").toString());
                            DiaryTitle.add(j, obj.optString(
                                    "DiaryTitle").toString());
                            DiaryContentBody.add(j,
                                    obj.optString("DiaryContentBody")
                                            .toString());
                            ContentDateTime.add(j, obj.optString(
                                    "ContentDateTime").toString());
                            ContentSenderName.add(j,
                                    obj.optString(
                                            "ContentSenderName")
                                            .toString());
                            ClassName.add(j, obj.optString(
                                    "ClassName").toString());
                            DivisionNAme.add(j, obj.optString(
                                    "DivisionNAme").toString());
                            SubjectName.add(j, obj.optString(
                                    "SubjectName").toString());
                            // getString, unlike optString, throws JSONException when the key is
                            // missing, which hides the list.
                            String strDateTime = obj.getString("ContentDateTime");
                            Log.d("DigitalDiaryID", String.valueOf(DigitalDiaryID));

                            // Same format as the server's date string.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            Date dateTime = null;
                            try {
                                // A parse failure leaves dateTime null; cal.setTime(null) then
                                // throws and the outer catch ends this method.
                                dateTime = dateFormat.parse(strDateTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Calendar cal = Calendar.getInstance();

                            cal.setTime(dateTime);
                            SimpleDateFormat postFormater = new SimpleDateFormat("MMM");
                            Date dat = new Date(strDateTime);
                            SimpleDateFormat year = new SimpleDateFormat("yyyy");
                            // The row shows the day of month as a number, the month as an
                            // upper-case three-letter name in the default locale, the four-digit
                            // year and a 12-hour time with an AM/PM marker.
                            int date = cal.get(Calendar.DAY_OF_MONTH);
                            String month_year = postFormater.format(dateTime).toUpperCase();
                            String year1 = year.format(dateTime);
                            String time = new SimpleDateFormat("hh:mm a").format(dat);
                            datearr.add(j, date);
                            month_yeararr.add(j, month_year);
                            year1arr.add(j, year1);
                            timearr.add(j, time);
                            // Appends each ID as an int to the shared list; a non-numeric ID
                            // throws and the outer catch ends the method before the adapter is
                            // set.
                            Util.digitaldiaryId.add(Integer.parseInt(DigitalDiaryID.get(j)));
                        }

                        // After the loop j equals size, the number of entries.
                        totaldigital = j;
                        Log.v("ContentSenderName", String.valueOf(ContentSenderName));

                        // Gives entries the numbers 1 through size in server order; for three
                        // entries, 1, 2 and 3.
                        for (int n = 1; n <= DigitalDiaryID.size(); n++) {
                            number.add(n);
                        }
                        Log.v("number", String.valueOf(number));
                        // One search row per entry, in the same order as the parallel lists, so a
                        // row's ID finds its date parts by index.
                        arraylist = new ArrayList<SearchClassForDigitalDiary>(DiaryTitle.size());
                        for (int i1 = 0; i1 < DiaryTitle.size(); i1++) {
                            SearchClassForDigitalDiary wp = new SearchClassForDigitalDiary(DiaryTitle.get(i1),
                                    DiaryContentBody.get(i1), SubjectName.get(i1), ContentDateTime.get(i1), SentCount.get(i1),
                                    DigitalDiaryID.get(i1), ContentSenderName.get(i1), ClassName.get(i1),
                                    DivisionNAme.get(i1), number.get(i1));
                            arraylist.add(wp);
                        }
                        // The adapter gets the activity's clear/delete controls so row checkboxes
                        // can show or hide them.
                        adpter = new MyBaseAdptersenddigital(
                                getApplicationContext(), SentCount,
                                DigitalDiaryID, DiaryTitle,
                                DiaryContentBody, ContentDateTime,
                                ContentSenderName, ClassName,
                                DivisionNAme, number, delDigiBtn,
                                clrDigiBtn, ddClrLay, SubjectName,
                                arraylist, datearr, timearr, month_yeararr,
                                year1arr);
                        adpter.setinflater((LayoutInflater) getSystemService(Context.
                                LAYOUT_INFLATER_SERVICE), getApplicationContext());
                        // The ListView reads getViewTypeCount when the adapter is set, so the
                        // number of types is fixed at the full entry count; a later filter only
                        // lowers positions, which stay within that range.
                        listsenddigital.setAdapter(adpter);

                    } catch (JSONException e) {
                        // Malformed JSON hides the list without showing the "no diary" text.
                        listsenddigital.setVisibility(View.GONE);
                        e.printStackTrace();

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
