/*
 * Shows a teacher's digital diary log inside the parent navigation frame. It fetches
 * class/division pairs over SOAP into a spinner, and uses the selected class to fetch the diary
 * entries sent to it. GetClassDivisionMappedList fills ClassDivMappedID and ClassDivName and
 * installs a spinner listener. On each selection, the listener stores the id in
 * Util.uclassDivMappedID and starts GetTeacherDigitalDiaryLogs, which reads that Util field. That
 * task parses the reply into six parallel activity fields and binds them through
 * MyBaseAdptersenddigital. The placeholder entry "Select Class" hides the list instead of
 * fetching. Back and Home both go to StudentProfile.
 */
package com.mibelix;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class StaffDigitalDiary extends NavigationActivity {
    String TAG = "STFDDLG";
    ArrayList<Integer> SentCount = null, ClassDivMappedID;
    ArrayList<String>  DiaryTitle = null, DiaryContentBody, ClassName, ContentDateTime,DivisionNAme,ClassDivName;
    TextView txtsend;
    Spinner classlist;
    private Integer divmapid;
    private String  classdivname;
    ListView listsenddigital;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This screen looks up R.id.content_frame. The cast and addView need that lookup to return
        // a FrameLayout that is not null.
        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.content_frame);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View stubView = inflater.inflate(R.layout.staff_digital_diary, null, false);
        contentFrameLayout.addView(stubView);
        txtsend = (TextView) stubView.findViewById(R.id.txtaddcat);
        getActionBar().setTitle("DIGITAL DIARY");
        classlist = (Spinner)stubView.findViewById(R.id.classname);
        listsenddigital = (ListView) stubView.findViewById(R.id.listsenddigital);

        txtsend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() drops this screen, so returning from SendDigitalDiary does not come
                // back to the current log.
                Intent intent = new Intent(getApplicationContext(),SendDigitalDiary.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Fetches the class/division list in the background, then builds the spinner on the UI thread
     * in onPostExecute. soap is the only result handed from one step to the other.
     */
    public class GetClassDivisionMappedList extends AsyncTask<Void, Void, Void> {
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


            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // The only argument the service gets is the user type taken from Util.usertypecheck.
            request.addProperty("UserTypeConst",  Util.usertypecheck);
            Log.v("GetClassDivisionMappedList...", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet = true makes ksoap2 encode the request in the form .NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            // All failures are only logged, so soap stays null and onPostExecute has to cope with
            // that.
            try {
                httptransport.call(SOAP_ACTION, envelope);


                soap = (SoapObject) envelope.bodyIn;
                Log.v("Response of GetClassDivisionMappedList..",soap.toString());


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


        /**
         * Spinner adapter over two parallel lists: ids shown in txtid and names in txtcatname.
         * getCount uses projectId, so projectName needs at least as many entries.
         */
        public class MyBaseAdpterclasslist extends BaseAdapter {
            LayoutInflater minflator;
            Context context;
            GetClassDivisionMappedList activity;

            ArrayList<Integer> projectId;
            ArrayList<String> projectName;

            public MyBaseAdpterclasslist(Context context, ArrayList<Integer> projectId,ArrayList<String> projectName)
            {

                this.context = context;
                this.projectId = projectId;
                this.projectName = projectName;

            }
            /**
             * Must run before the spinner draws, since getView and getDropDownView inflate through
             * minflator.
             */
            public void setinflater(LayoutInflater systemServise, Context context) {
                minflator = systemServise;
                this.context = context;
            }

            @Override
            public int getCount() {

                return projectId.size();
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
            public View getView(int pos, View listitemview, ViewGroup parent) {
                if (listitemview == null)
                    listitemview = minflator.inflate(R.layout.selectclassdigitallist, parent, false);

                TextView txtid = (TextView) listitemview.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(projectId.get(pos)));

                TextView text = (TextView) listitemview.findViewById(R.id.txtcatname);
                text.setText(projectName.get(pos));


                return listitemview;
            }


            @Override
            public View getDropDownView(int pos, View listitemview,ViewGroup parent) {
                // Binds the drop-down rows exactly like the closed spinner view, using the same
                // layout and the same two texts.
                if (listitemview == null)
                    listitemview = minflator.inflate(R.layout.selectclassdigitallist, parent, false);

                TextView txtid = (TextView) listitemview.findViewById(R.id.txtid);
                txtid.setText(String.valueOf(projectId.get(pos)));

                TextView text = (TextView) listitemview.findViewById(R.id.txtcatname);
                text.setText(projectName.get(pos));


                return listitemview;
            }

        }



        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // If the call failed, soap is null and this line throws NullPointerException. The
                // outer catch handles it and shows the "Unable to load class list" toast.
                String JsonRes = soap.getProperty(0).toString();
                try {
                    JSONObject jobj = new JSONObject(JsonRes);
                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();
                    ClassDivMappedID = new ArrayList<Integer>(size);
                    ClassDivName = new ArrayList<String>(size);

                    // add(i, …) with i equal to the current size appends, so the lists keep the
                    // JSON array's order.
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject objects = jarr.getJSONObject(i);
                        // A missing or non-numeric ClassDivMappedID gives "" or text that
                        // Integer.valueOf rejects with NumberFormatException. That error is not a
                        // JSONException, so it reaches the outer catch and shows the toast.
                        ClassDivMappedID.add(i, Integer.valueOf(objects.optString("ClassDivMappedID").toString()));
                        ClassDivName.add( i , objects.optString("ClassDivName").toString());
                    }
                    MyBaseAdpterclasslist adpter = new MyBaseAdpterclasslist(getApplicationContext(), ClassDivMappedID, ClassDivName);
                    // The inflater must be set before setAdapter, because the spinner can ask for
                    // views as soon as it has an adapter.
                    adpter.setinflater((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), getApplicationContext());
                    classlist.setAdapter(adpter);

                    // A Spinner also reports its initial selection, so the first entry is handled
                    // as soon as the list loads.
                    classlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            divmapid = ClassDivMappedID.get(position);
                            // GetTeacherDigitalDiaryLogs reads the class/division id from this
                            // static field, not from the activity, so it has to be set before that
                            // task starts.
                            Util.uclassDivMappedID = divmapid  ;
                            // Stores the id as text, not the class name; for example, id 12
                            // becomes "12" in Util.uclassDivName.
                            classdivname = Integer.valueOf(divmapid) .toString();
                            Util.uclassDivName = classdivname;

                            String select = ClassDivName.get(position);

                            // The check needs an exact match with the placeholder text. Any other
                            // entry starts a new log fetch, and repeated selections start
                            // overlapping tasks.
                            if (select.equals("Select Class")) {
                               listsenddigital.setVisibility(View.GONE);
                            } else {
                                new GetTeacherDigitalDiaryLogs().execute();

                            }
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });


                } catch (JSONException e) {

                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(StaffDigitalDiary.this, "Unable to load class list", Toast.LENGTH_SHORT).show();

            }
        }
    }
    /**
     * Binds diary log rows by position from six parallel lists. getCount comes from sentcount, so
     * the other lists need at least as many entries.
     */
    public class MyBaseAdptersenddigital extends BaseAdapter {
        LayoutInflater minflator;
        Context context;

        ArrayList<Integer> sentcount;
        ArrayList<String> diarytitle;
        ArrayList<String> diarycontentbody;
        ArrayList<String> contentdatetime;
        ArrayList<String> classname;
        ArrayList<String> divisionnAme;

        public MyBaseAdptersenddigital(Context context, ArrayList<Integer>sentCount,
                                            ArrayList<String>diaryTitle,
                                            ArrayList<String>diaryContentBody,
                                            ArrayList<String>ContentDateTime,
                                            ArrayList<String>ClassName,
                                            ArrayList<String>DivisionNAme) {

            this.context = context;
            this.sentcount = sentCount;
            this.diarytitle = diaryTitle;
            this.diarycontentbody = diaryContentBody;
            this.classname = ClassName;
            this.contentdatetime = ContentDateTime ;
            this.divisionnAme = DivisionNAme;

        }

        /**
         * Must be called before the list draws, because getView inflates through minflator.
         */
        public void setinflater(LayoutInflater systemServise, Context context) {
            minflator = systemServise;
            this.context = context;
        }

        @Override
        public int getCount() {

            return sentcount.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int pos, View listitemview, ViewGroup parent) {
            if (listitemview == null)
                listitemview = minflator.inflate(R.layout.activity_tech_digitaldiarylogs_row, parent, false);

            TextView txtid = (TextView) listitemview.findViewById(R.id.assigncount);
            txtid.setText(String.valueOf(sentcount.get(pos)));

            // The diary body is shown as HTML in a WebView, while the other fields are shown as
            // plain text.
            WebView wview = (WebView) listitemview.findViewById(R.id.AssignmentContent);
            // The row uses its own click handling, so the WebView is set not to be clickable.
            wview.setClickable(false);
            wview.getSettings().setJavaScriptEnabled(true);
            wview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Inserts the stored body as-is inside a black font tag, so any markup in
            // DiaryContentBody is rendered, not escaped.
            String text = "<html><body><font  color='Black'>" + diarycontentbody.get(pos) + "</font></body></html>";
            wview.getSettings().setLoadWithOverviewMode(true);
            wview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            wview.setHorizontalScrollBarEnabled(true);
            wview.setVerticalScrollBarEnabled(true);
            wview.getSettings().setBuiltInZoomControls(true);
            wview.getSettings().setDisplayZoomControls(false);
            wview.setWebChromeClient(new WebChromeClient() {});
            // Loads the page with an empty base URL and an empty history URL.
            wview.loadDataWithBaseURL("", text, "text/html", "charset=UTF-8", "");

            TextView text2 = (TextView) listitemview.findViewById(R.id.assigntital);
            text2.setText( diarytitle.get(pos));

            TextView text3 = (TextView) listitemview.findViewById(R.id.assigntime);
            text3.setText( contentdatetime .get(pos));

            TextView text4 = (TextView) listitemview.findViewById(R.id.assignclass);
            text4.setText( classname.get(pos));

            TextView text5 = (TextView) listitemview.findViewById(R.id.assigndiviname);
            // Wraps the division in parentheses, so "B" shows as "(B)".
            text5.setText("(" +divisionnAme.get(pos) +")");


            return listitemview;
        }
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

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it opens StudentProfile and closes this
        // one.
        Intent toStudentProfile = new Intent(this, StudentProfile.class);
        startActivity(toStudentProfile);
        finish();

    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		{
			getMenuInflater().inflate(R.menu.homemenu, menu);
			return true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up button goes to the superclass. Every other item is consumed, and only R.id.Home
		// opens StudentProfile and closes this screen.
		if (item.getItemId() == android.R.id.home) {

			return super.onOptionsItemSelected(item);

		} else {

			if (item.getItemId() == R.id.Home) {
				Intent intent = new Intent(getApplicationContext(),StudentProfile.class);
				startActivity(intent);
				finish();

			}
			return true;
		}
	}
	/**
	 * Fetches the diary entries for the class/division stored in Util, then rebuilds the list
	 * adapter on the UI thread.
	 */
	public class GetTeacherDigitalDiaryLogs extends AsyncTask<Void, Void, Void> {
        SoapObject soap = null;
        Object response = null;
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_GetTeacherDigitalDiaryLogs;
        String OPERATION_NAME = APIController.OPERATION_NAME_GetTeacherDigitalDiaryLogs;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {


            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // These conversions run before the try block. A non-numeric SchoolID or UserID, or a
            // null uclassDivMappedID, therefore throws out of doInBackground instead of being
            // logged.
            request.addProperty("SchoolID", Integer.parseInt(Util.SchoolID));
            request.addProperty("UserID", Integer.parseInt(Util.strUserID));
            request.addProperty("ClassDivID", Util.uclassDivMappedID.intValue());
            // Every call sends DigitalDiaryID 0 and the fixed command GET_DD_LOGS along with the
            // class/division id.
            request.addProperty("DigitalDiaryID", 0);
            request.addProperty("Command", "GET_DD_LOGS");
            Log.v("GetTeacherDigitalDiaryLogs...", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                httptransport.call(SOAP_ACTION, envelope);

                soap = (SoapObject) envelope.bodyIn;
                Log.v("Response of GetTeacherDigitalDiaryLogs...", soap.toString());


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
            try {
                // The list is made visible before parsing. If soap is null, the outer catch only
                // logs, and the list stays visible with its previous adapter.
                listsenddigital.setVisibility(View.VISIBLE);
                String JsonRes = soap.getProperty(0).toString();
                try {
                    listsenddigital.setVisibility(View.VISIBLE);
                    JSONObject jobj = new JSONObject(JsonRes);
                    JSONArray jarr = jobj.getJSONArray("Table");
                    int size = jarr.length();
                    // Replaces the activity's list fields with new lists. The previous adapter
                    // keeps its old lists until setAdapter runs.
                    SentCount = new ArrayList<Integer>(size);
                    DiaryTitle = new ArrayList<String>(size);
                    DiaryContentBody = new ArrayList<String>(size);
                    ContentDateTime = new ArrayList<String>(size);
                    ClassName =new ArrayList<String>(size);
                    DivisionNAme = new ArrayList<String>(size);

                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject objects = jarr.getJSONObject(i);
                        // A missing SentCount turns into "" and throws NumberFormatException. That
                        // error skips the JSONException branch, so the list stays visible and
                        // keeps its previous adapter.
                        SentCount.add(i, Integer.valueOf(objects.optString("SentCount").toString()));
                        DiaryTitle.add( i , objects.optString("DiaryTitle").toString());
                        DiaryContentBody.add( i ,  objects.optString("DiaryContentBody").toString());
                        ContentDateTime.add(i ,objects.optString("ContentDateTime").toString());
                        ClassName.add(i , objects.optString("ClassName").toString());
                        DivisionNAme.add( i ,objects.optString("DivisionNAme").toString());

                    }
                    MyBaseAdptersenddigital adpter = new MyBaseAdptersenddigital(getApplicationContext(),SentCount,DiaryTitle,DiaryContentBody,ContentDateTime,ClassName, DivisionNAme);
                    adpter.setinflater((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), getApplicationContext());
                    listsenddigital.setAdapter(adpter);

                } catch (JSONException e) {
                    // Only a JSON parse failure hides the list.
                    listsenddigital.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
