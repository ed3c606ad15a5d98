/*
 * Shows an admin's list of help desk requests with complaint, solved and pending totals. onCreate
 * checks connectivity once and, if connected, starts the nested AsyncTask, which sends a SOAP
 * request and reads the first property of the response body as a JSON string. Rows of "Table" fill
 * a set of parallel lists that share one index per request, and the first row of "Table1" fills
 * the three totals. Profile pictures are downloaded one after another in onPostExecute, then the
 * lists go to HelpDeskResponseAdapter. Tapping a row packs that row's fields into a string array
 * and opens HelpDeskResponseDetailsAdmin. Request values come from static fields on Util, which
 * also receives the timestamp built before the call.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity whose fields are filled only by the Helpdesk task's onPostExecute; the item click
 * handler reads the same lists later, so they must stay index-aligned.
 */
public class HelpDeskResponseAdmin extends Activity {
    private Context context;

    ListView list;
    int date;
    TextView complaint,solved,pending,complainttext,solvedtext,pendingtext,nocomplaintstext;
    /**
     * Lists filled from "Table" hold one entry per request at the same index, so entry j of each
     * describes the same row. Complaint, Solved and Pending hold "Table1" rows instead.
     */
    ArrayList<String> HelpdeskReasonID, Reason, Description,ImageName, Status,RequestOn,Complaint,Pending,Solved,Date,Date1,Time,HelpDeskReqID,ProfileImage,CreadtedBy,UserName;
    /**
     * One-based row numbers, so three rows give [1, 2, 3].
     */
    ArrayList<Integer> number;
    ArrayList<Bitmap> ProfileBitmap;
    /**
     * Set on each tap to the HelpDeskReqID of the tapped row.
     */
    String SelectedHelpdeskid;

    private ConnectivityManager connectivityManager;
    private CheckInternet checkInternet;
    /**
     * Read once in onCreate; the item click handler reuses this value and does not check the
     * network again.
     */
    private boolean connectivityState = false;
    /**
     * One dialog is reused for every error; its message is set just before each show.
     */
    private AlertDialog alt_Dialog;
    ImageView requestbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helpdeskresponce);

        // setStatusBarColor exists only from API 21. The translucent flag is cleared so that the
        // colour is actually drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // The inflated custom view replaces the default title, carrying its own title text and
        // back button.
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(HelpDeskResponseAdmin.this);
        View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);
        TextView title = (TextView) v.findViewById(R.id.toolbar_title);
        title.setText("Help Desk Response");
        title.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));

        ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit(0) ends the whole process rather than only finishing this activity.
                System.exit(0);
            }
        });

        getActionBar().setCustomView(v);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        // permitAll turns off StrictMode checks on the main thread, where onPostExecute runs. The
        // image downloads there depend on this, since network access on the main thread is
        // otherwise rejected.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        complaint = (TextView)findViewById(R.id.complaint);
        solved = (TextView)findViewById(R.id.solved);
        pending =(TextView)findViewById(R.id.pending);
        complainttext = (TextView)findViewById(R.id.complainttext);
        solvedtext =(TextView)findViewById(R.id.solvedtext);
        pendingtext =(TextView)findViewById(R.id.pendingtext);
        nocomplaintstext =(TextView)findViewById(R.id.nocomplaintstext);

        list = (ListView) findViewById(R.id.listview);
        requestbtn=(ImageView) findViewById(R.id.editprofile);
        // The request button from the shared layout is hidden on this admin screen.
        requestbtn.setVisibility(View.GONE);

        Typeface ty=Typeface.createFromAsset(getAssets(),"OpenSans-Semibold.ttf");
        complaint.setTypeface(ty);
        solved.setTypeface(ty);
        pending.setTypeface(ty);
        complainttext.setTypeface(ty);
        solvedtext.setTypeface(ty);
        pendingtext.setTypeface(ty);
        nocomplaintstext.setTypeface(ty);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);
        // Connectivity is sampled only here; the result decides whether the task starts at all.
        connectivityState = checkInternet.isConnected(connectivityManager);
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The task is started only from here, so nothing retries after the offline dialog is
        // dismissed.
        if(connectivityState) {
            new Helpdesk().execute();
        } else {
            alt_Dialog.setMessage("Intenet Connection not Available..");
            alt_Dialog.show();
        }
    }

    /**
     * onPreExecute stamps Util.datetime on the UI thread, and doInBackground makes the blocking
     * SOAP call off it. onPostExecute parses and binds on the UI thread again. The soap field
     * carries the result across; it stays null when the call fails.
     */
    public class Helpdesk extends AsyncTask<Void, Void, Void> {
        SoapObject soap = null;
        /**
         * Holds only the error text logged in doInBackground; onPostExecute does not read it.
         */
        Object response = null;

        /**
         * Endpoint, namespace, action and operation all come from APIController constants.
         */
        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_Helpdesk;
        String OPERATION_NAME = APIController.OPERATION_NAME_Helpdesk;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Util.datetime ends up shaped like "dd-MMM-yyyy HH:mm". HH is a 24-hour clock, so
            // 21:15 gives "21:15".
            SimpleDateFormat mdateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);
            // Both formatters read the same Calendar instant, so the date and the time cannot fall
            // on opposite sides of midnight.
            java.util.Calendar c = java.util.Calendar.getInstance();

            String strDate = mdateFormatter.format(c.getTime());
            String strtime = timeFormatter.format(c.getTime());

            Util.datetime = strDate + " " + strtime;
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // SchoolID and HelpDeskReqID are sent as 0; parseInt("0") simply yields 0.
            request.addProperty("SchoolID", Integer.parseInt("0"));
            request.addProperty("HelpdeskReasonID", Integer.valueOf(Util.uHelpdeskReasonID));
            request.addProperty("HelpDeskReqID", Integer.parseInt("0"));
            // Util.CredentialId must hold a decimal integer string. parseInt throws
            // NumberFormatException otherwise, and this line sits outside the try below.
            request.addProperty("UserID", Integer.parseInt(Util.CredentialId));
            request.addProperty("Description", Util.uddbody);
            request.addProperty("ImageName", Util.uImg_str);
            request.addProperty("Status", "");
            request.addProperty("SendDatetime", Util.datetime);
            request.addProperty("Command","GETADMINRESPONSE_HELPDESK");

            Log.v("HelpDeskRequest...",request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 namespace-qualify the body elements in the form .NET ASMX
            // services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                // The call blocks this background thread. Any failure in the call or the cast
                // lands in the catches below, leaving soap null.
                httptransport.call(SOAP_ACTION, envelope);
                // A fault body is a SoapFault, not a SoapObject, so the cast throws and the
                // generic catch handles it.
                soap = (SoapObject) envelope.bodyIn;
                Log.v("ResponseHelpDeskRequest", soap.toString());
            } catch (NullPointerException exception) {
                response = exception.toString();
                Log.v("NullPointerException",response.toString());
            } catch (StackOverflowError exception) {
                response = exception.toString();
                Log.v("SocketTimeoutException",response.toString());
            } catch (Exception exception) {
                response = exception.toString();
                Log.v("Exception::",response.toString());
            }
            // Always returns null; results reach onPostExecute through the soap field, not through
            // the return value.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // If the call failed, soap is null here, and the outer catch says so.
                String JsonRes =soap.getProperty(0).toString();
                // ksoap2 renders an empty element as "anyType{}". That string, or the literal
                // "USER NOT FOUND", shows the no-complaints text instead of the list.
                if(soap.getProperty(0).toString().equals("anyType{}") || soap.getProperty(0).toString().equals("USER NOT FOUND")) {
                    nocomplaintstext.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else {
                    nocomplaintstext.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);

                    try
                    {
                        // Expects an object holding a "Table" array of request rows and a "Table1"
                        // array of totals. A missing key or a non-JSON string throws
                        // JSONException, caught below.
                        JSONObject jobj = new JSONObject(JsonRes);
                        JSONArray jarr = jobj.getJSONArray("Table");

                        int size = jarr.length();
                        // Lists are sized to the row count; capacity only, each still starts
                        // empty.
                        HelpdeskReasonID = new ArrayList<String>(size);
                        HelpDeskReqID = new ArrayList<String>(size);
                        CreadtedBy = new ArrayList<String>(size);
                        Reason = new ArrayList<String>(size);
                        Description = new ArrayList<String>(size);
                        ImageName = new ArrayList<String>(size);
                        Status = new ArrayList<String>(size);
                        RequestOn=new ArrayList<String>(size);
                        number=new ArrayList<Integer>(size);
                        Date=new ArrayList<String>(size);
                        Date1=new ArrayList<String>(size);
                        Time=new ArrayList<String>(size);
                        ProfileImage=new ArrayList<String>(size);
                        UserName=new ArrayList<String>(size);
                        ProfileBitmap = new ArrayList<Bitmap>(size);

                        for(int j=0;j<size;j++) {
                            JSONObject obj = jarr.getJSONObject(j);
                            // add(j, ...) appends, since j always equals the current size.
                            // getString also converts numeric fields to strings, and a missing
                            // field throws JSONException.
                            HelpdeskReasonID.add(j, obj.getString("HelpdeskReasonID").toString());
                            HelpDeskReqID.add(j, obj.getString("HelpDeskReqID").toString());
                            Reason.add(j, obj.getString("Reason").toString());
                            Description.add(j, obj.getString("Description").toString());
                            ImageName.add(j, obj.getString("ImageName").toString());
                            Status.add(j, obj.getString("Status").toString());
                            Date.add(j, obj.getString("RequestDate").toString());
                            Time.add(j, obj.getString("RequestTime").toString());
                            // ProfileImage copies ImageName, and each entry is later opened as a
                            // URL for the row's picture.
                            ProfileImage.add(j, obj.getString("ImageName").toString());
                            UserName.add(j, obj.getString("StudentName").toString());
                        }

                        JSONArray jarr1 = jobj.getJSONArray("Table1");
                        int size1 = jarr1.length();
                        Complaint = new ArrayList<String>(size);
                        Solved = new ArrayList<String>(size);
                        Pending = new ArrayList<String>(size);

                        for (int j = 0; j < size1; j++) {
                            JSONObject obj = jarr1.getJSONObject(j);
                            Complaint.add(j, obj.getString("complaint").toString());
                            Solved.add(j, obj.getString("solved").toString());
                            Pending.add(j, obj.getString("pending").toString());
                        }
                        // Only the first totals row is shown. An empty "Table1" makes get(0)
                        // throw, and the outer catch then leaves the rest of the screen unfilled
                        // and says so.
                        complaint.setText(Complaint.get(0));
                        solved.setText(Solved.get(0));
                        pending.setText(Pending.get(0));
                        Log.v("ImageNameFromservice",ImageName.toString());

                        // Runs once per request row, for example three rows give number [1, 2, 3]
                        // and CreadtedBy ["0", "0", "0"]. This keeps CreadtedBy.get(position)
                        // valid in the click handler.
                        for(int n=1;n<=HelpdeskReasonID.size();n++) {
                            number.add(n);
                            CreadtedBy.add("0");
                        }

                        // Exactly one entry is added per row, null when the image name is empty or
                        // no URL. This keeps ProfileBitmap index-aligned with the lists handed to
                        // the adapter.
                        for(int k=0;k<ProfileImage.size();k++)
                        {
                            if(!ProfileImage.get(k).equalsIgnoreCase(""))
                            {
                                URL url = null;
                                try {
                                    // The name must be an absolute URL. Anything else throws
                                    // MalformedURLException and stores a null picture for that
                                    // row.
                                    url = new URL(ProfileImage.get(k));
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    ProfileBitmap.add(null);
                                    continue;
                                }
                                HttpURLConnection connection = null;
                                try {
                                    connection = (HttpURLConnection) url.openConnection();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                connection.setDoInput(true);
                                try {
                                    connection.connect();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                InputStream input = null;
                                try {
                                    input = connection.getInputStream();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // decodeStream returns null when the bytes are not a decodable
                                // image, which the adapter receives as a null entry at the same
                                // index.
                                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                                try {
                                    if (input != null)
                                        input.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Disconnects only after the stream is closed, once per row,
                                // before the bitmap is stored.
                                connection.disconnect();
                                ProfileBitmap.add(myBitmap);
                            }
                            else
                            {
                                ProfileBitmap.add(null);

                            }
                        }
                        // Argument order matters to the adapter. Reason ids, reasons,
                        // descriptions, image names, statuses, dates, times, row numbers, bitmaps
                        // and user names all share the row index.
                        HelpDeskResponseAdapter adapter = new HelpDeskResponseAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description,ImageName, Status,Date,Time,number,ProfileBitmap,UserName);
                        // The inflater is supplied before setAdapter, so it is set before the list
                        // can request any row view.
                        adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());
                        list.setAdapter(adapter);

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                                // position indexes the same parallel lists, because the adapter
                                // was built from them in this order.
                                SelectedHelpdeskid = HelpDeskReqID.get(position).toString();
                                if (connectivityState) {
                                    // Nine strings in a fixed order: reason id, reason,
                                    // description, image name, status, date, time, request id,
                                    // created-by. Anything reading the array by position depends
                                    // on this order.
                                    String[] msgDetail = new String[]{"" + HelpdeskReasonID.get(position), "" + Reason.get(position)
                                            , "" + Description.get(position), "" + ImageName.get(position),"" + Status.get(position),"" + Date.get(position)
                                            ,"" + Time.get(position),"" + HelpDeskReqID.get(position),"" + CreadtedBy.get(position)};
                                    Log.v("ImageNameOnclickAtpos", ImageName.get(position).toString());
                                    Intent toMsgDetails = new Intent(getApplicationContext(), HelpDeskResponseDetailsAdmin.class);
                                    toMsgDetails.putExtra("msgDetail", msgDetail);
                                    startActivity(toMsgDetails);
                                    // finish() closes this screen right after starting the details
                                    // screen, so it is not left underneath.
                                    finish();
                                } else {
                                    alt_Dialog.setMessage("Intenet Connection not Available..");
                                    alt_Dialog.show();
                                }
                            }
                        });

                    }
                    catch (JSONException e)
                    {
                        // On a JSON error, the no-complaints text is hidden and the list keeps
                        // whatever it already showed.
                        nocomplaintstext.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            }
            catch(Exception e)
            {
                // Reached when soap is null after a failed call, or when "Table1" is empty. The
                // screen stays as far as it got, and only this toast reports the failure.
                Toast.makeText(getApplicationContext(), "Unable to load requests. Please try again later!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
