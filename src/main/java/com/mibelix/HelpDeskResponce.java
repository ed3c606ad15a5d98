/*
 * Shows a user's help desk requests with their totals, fetched by one SOAP call and listed with a
 * downloaded image for each row. onCreate inflates the screen into the inherited frame and checks
 * connectivity once. Only when connected does it start the Helpdesk task; otherwise it shows an
 * error dialog. The task stamps the current time into the shared Util fields in onPreExecute,
 * sends the request in doInBackground, and in onPostExecute parses the JSON reply into parallel
 * lists. Each index in those lists is one request, so they must stay the same length, because
 * HelpDeskResponseAdapter and the item click both read them by position.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HelpDeskResponce extends DynamicNavigationActivity {
    /**
     * The complaint, solved and pending views show the first row of the reply's "Table1" totals,
     * and nocomplaintstext replaces the list when there is no data.
     */
    TextView complaint, solved, pending, complainttext, solvedtext, pendingtext, nocomplaintstext; // DECLARATION OF TEXT VIEW
    ImageView requestbtn; // DECLARATION OF IMAGE VIEW
    ListView list; // DECLARATION OF LIST VIEW

    /**
     * Complaint, Solved and Pending are filled from "Table1"; only index 0 of each reaches the
     * screen.
     */
    ArrayList<String> Complaint;
    ArrayList<String> Solved;
    ArrayList<String> Pending;
    /**
     * Date and Time come from each row's RequestDate and RequestTime, stored as the server sends
     * them.
     */
    ArrayList<String> Date;
    ArrayList<String> Date1;
    ArrayList<String> Time;
    ArrayList<String> HelpdeskReasonID;


    /**
     * These lists are filled by index j from the same "Table" row, so index i in any of them
     * describes the same request; the click handler relies on this.
     */
    ArrayList<String> Description;
    ArrayList<String> ImageName;
    ArrayList<String> Status;
    ArrayList<String> RequestOn;
    ArrayList<String> StudentName;
    ArrayList<String> Reason;
    ArrayList<String> HelpDeskReqID;
    ArrayList<String> CreadtedBy;
    /**
     * number holds 1-based row numbers and CreadtedBy holds "0" for every row, both appended after
     * parsing so they match the other lists' length.
     */
    ArrayList<Integer> number;
    /**
     * Set from HelpDeskReqID on each list click.
     */
    String SelectedHelpdeskid;
    ArrayList<String> ProfileImage;
    /**
     * ProfileBitmap holds one decoded image or null per row, in the same order as ProfileImage.
     */
    ArrayList<Bitmap> ProfileBitmap;
    ArrayList<String> UserName;
    int date;

    /**
     * DEVELOPER DECLERATION OF VIEWS FOR CONNECTIVITY
     */

    private Context context; //DECLARATION
    private AlertDialog alt_Dialog; //DECLARATION
    private GoogleApiClient client; //DECLARATION

    private ConnectivityManager connectivityManager; //DECLARATION
    /**
     * Computed once in onCreate and read again at click time without rechecking, so it can be
     * stale.
     */
    private boolean connectivityState = false; //DECLARATION
    private CheckInternet checkInternet; //DECLARATION


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen's own layout is inflated and added into the frame container, not set as the
        // content view.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View activityView = inflater.inflate(R.layout.helpdeskresponce, null, false);

        frameLayout.addView(activityView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView mTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Help Desk Response");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        mTitle.setTypeface(typeface);

        // setStatusBarColor exists only from Lollipop on, and it takes effect only when the window
        // draws system bar backgrounds and the translucent status flag is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }


        // permitAll lets network work run on the main thread; the image downloads in onPostExecute
        // run there and would otherwise throw NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        /*
         * INITIALIZATION OF VIEWS
         */
        complaint = (TextView) findViewById(R.id.complaint); // ASSIGN COMPLAINT COUNT
        solved = (TextView) findViewById(R.id.solved); // ASSIGN COMPLAINT SOLVED
        pending = (TextView) findViewById(R.id.pending); // ASSIGN COMPLAINT PENDING
        complainttext = (TextView) findViewById(R.id.complainttext); // ASSIGN TEXT COMPLAINT COUNT
        solvedtext = (TextView) findViewById(R.id.solvedtext); // ASSIGN TEXT COMPLAINT SOLVED
        pendingtext = (TextView) findViewById(R.id.pendingtext); // ASSIGN TEXT COMPLAINT PENDING
        nocomplaintstext = (TextView) findViewById(R.id.nocomplaintstext); // ASSIGN TEXT IF NO COMPLAINT AVAILABLE
        list = (ListView) findViewById(R.id.listview); // ASSIGN LIST VIEW RESPONSE
        requestbtn = (ImageView) findViewById(R.id.editprofile); // ASSSING REQUEST BUTTON

        // One asset typeface is loaded once and shared by all seven text views.
        Typeface ty = Typeface.createFromAsset(getAssets(),"OpenSans-Semibold_0.ttf");

        complaint.setTypeface(ty);
        solved.setTypeface(ty);
        pending.setTypeface(ty);
        complainttext.setTypeface(ty);
        solvedtext.setTypeface(ty);
        pendingtext.setTypeface(ty);
        nocomplaintstext.setTypeface(ty);

        /**
         * CHECK CONNECTIVITY BEFORE REQUEST TO API OR TO SERVER
         */
        connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // connectivityState holds whatever CheckInternet reports for this manager, and it decides
        // both the fetch below and later item clicks.
        checkInternet = new CheckInternet(context); // DEVELOPER INITIALIZE CONN SERVICE
        connectivityState = checkInternet.isConnected(connectivityManager); // THE VAR VALUE TRUE IF CONNECTED UNLESS FALSE

        // Built once and reused by the offline branch here and by the list click handler, each of
        // which sets its own message before show.
        alt_Dialog = new AlertDialog.Builder(this).create();// INITIALIZE ALERT TYPE OBJECT
        alt_Dialog.setTitle("Error Message"); // ALERT DIALOG TITLE
        alt_Dialog.setIcon(R.drawable.error); // PICKING UP THE ICON TO ALERT BOX
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        // The fetch starts only when connectivityState is true; otherwise the list stays unloaded
        // and only the dialog appears.
        if(connectivityState) {
            // check if connected, else display error
            new Helpdesk().execute();
        }else {

            alt_Dialog.setMessage("Intenet Connection not Available..");
            alt_Dialog.show();
        }


        requestbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish after startActivity takes this screen off the back stack, so leaving the
                // request screen does not return here.
                Intent next = new Intent(HelpDeskResponce.this, HelpDeskRequest.class);
                startActivity(next);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action, since super.onBackPressed is never called: back always
        // shows the exit dialog instead of closing the screen.
        final Dialog dialog;
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_app);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // show dialog on screen

        final TextView text = (TextView) dialog.findViewById(R.id.txtOldPasswordtitle);
        text.setText("Exit Application ");

        Button ok_btn = (Button) dialog.findViewById(R.id.btnOK);
        Button cancel_btn = (Button) dialog.findViewById(R.id.btnCancel);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // System.exit(0) ends the whole process, not just this activity.
                System.exit(0);

            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog and leaves the user on this screen.
                dialog.cancel();
            }
        });
    }


    /**
     * Runs the help desk fetch: onPreExecute and onPostExecute run on the main thread, and
     * doInBackground runs on a worker thread between them.
     */
    public class Helpdesk extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null unless the call succeeds and the body is a SoapObject; onPostExecute reads it
         * without a null check.
         */
        SoapObject soap = null;
        /**
         * Holds only the error text for logging and is never read for display.
         */
        Object response = null;

        String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        String SOAP_ACTION = APIController.SOAPAction_For_Helpdesk;
        String OPERATION_NAME = APIController.OPERATION_NAME_Helpdesk;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The result looks like "dd-MMM-yyyy HH:mm". HH is 24-hour, so 14:30 stays "14:30".
            SimpleDateFormat mdateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);

            Calendar c = Calendar.getInstance();
            String strDate = mdateFormatter.format(c.getTime());
            String strtime = timeFormatter.format(c.getTime());

            // Stored in shared Util state because doInBackground sends it as SendDatetime, and
            // onPreExecute always runs before doInBackground.
            Util.datetime = strDate + " " + strtime;

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Resets the shared reason id to 0 before each fetch, so a value left by another
            // screen is not carried over.
            Util.uHelpdeskReasonID = 0;
            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // SchoolID and strUserID must hold decimal integer text; parseInt runs outside the try
            // and throws NumberFormatException otherwise.
            request.addProperty("SchoolID", Integer.parseInt(Util.SchoolID));
            request.addProperty("HelpdeskReasonID", Integer.parseInt("0"));
            request.addProperty("HelpDeskReqID", Integer.parseInt("0"));
            request.addProperty("UserID", Integer.parseInt(Util.strUserID));
            // Description and ImageName send whatever the shared Util fields currently hold; the
            // Command value names the operation asked of the server.
            request.addProperty("Description", Util.uddbody);
            request.addProperty("ImageName", Util.uImg_str);
            request.addProperty("Status", "");
            request.addProperty("SendDatetime", Util.datetime);
            request.addProperty("Command", "GETRESPONSE_HELPDESK");


            Log.v("HelpDeskRequest...",request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 encode the envelope in the form .NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            // On any failure soap stays null. onPostExecute then throws at soap.getProperty, and
            // the outer catch says so.
            try {
                httptransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("RespHelpDeskRequest..",soap.toString());

            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("Null Pointer Exception", response.toString());
            } catch (StackOverflowError e) {
                response = e.toString();
                Log.v("SocketTimeoutException", response.toString());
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
                String JsonRes = soap.getProperty(0).toString();
                // "anyType{}" is how ksoap2 prints an empty result; that text or "USER NOT FOUND"
                // shows the no-complaints message and hides the list.
                if (!soap.getProperty(0).toString().equals("anyType{}") && !soap.getProperty(0).toString().equals("USER NOT FOUND")) {
                    nocomplaintstext.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jobj = new JSONObject(JsonRes);

                        JSONArray jarr = jobj.getJSONArray("Table");
                        int size = jarr.length();

                        HelpdeskReasonID = new ArrayList<String>(size);
                        CreadtedBy = new ArrayList<String>(size);
                        HelpDeskReqID = new ArrayList<String>(size);
                        Reason = new ArrayList<String>(size);
                        Description = new ArrayList<String>(size);
                        ImageName = new ArrayList<String>(size);
                        Status = new ArrayList<String>(size);
                        StudentName = new ArrayList<String>(size);
                        RequestOn = new ArrayList<String>(size);
                        number = new ArrayList<Integer>(size);
                        Date = new ArrayList<String>(size);
                        Date1 = new ArrayList<String>(size);
                        Time = new ArrayList<String>(size);
                        ProfileImage = new ArrayList<String>(size);
                        UserName = new ArrayList<String>(size);
                        ProfileBitmap = new ArrayList<Bitmap>(size);


                        // add(j, ...) appends, since each list's size equals j at that point;
                        // ImageName is copied into both ImageName and ProfileImage.
                        for (int j = 0; j < size; j++) {
                            JSONObject obj = jarr.getJSONObject(j);
                            HelpdeskReasonID.add(j, obj.getString("HelpdeskReasonID").toString());
                            HelpDeskReqID.add(j, obj.getString("HelpDeskReqID").toString());
                            Reason.add(j, obj.getString("Reason").toString());
                            Description.add(j, obj.getString("Description").toString());
                            ImageName.add(j, obj.getString("ImageName").toString());
                            Status.add(j, obj.getString("Status").toString());
                            Date.add(j, obj.getString("RequestDate").toString());
                            Time.add(j, obj.getString("RequestTime").toString());
                            ProfileImage.add(j, obj.getString("ImageName").toString());
                            UserName.add(j, obj.getString("StudentName").toString());
                        }

                        // "Table1" holds the totals, and only its first row is shown. If it is
                        // empty, get(0) throws and the outer catch stops the rest and says so,
                        // leaving the list visible but without an adapter. The lists sized with
                        // size get only a capacity hint, so their contents are not affected.
                        JSONArray jarr1 = jobj.getJSONArray("Table1");
                        int size1 = jarr1.length();

                        Complaint = new ArrayList<String>(size);
                        Solved = new ArrayList<String>(size);
                        Pending = new ArrayList<String>(size);


                        // Any rows after the first are parsed but never displayed.
                        for (int j = 0; j < size1; j++) {
                            JSONObject obj = jarr1.getJSONObject(j);
                            Complaint.add(j, obj.getString("complaint").toString());
                            Solved.add(j, obj.getString("solved").toString());
                            Pending.add(j, obj.getString("pending").toString());

                        }

                        complaint.setText(Complaint.get(0));
                        solved.setText(Solved.get(0));
                        pending.setText(Pending.get(0));

                        Log.v("ImageNameFromservice",ImageName.toString());
                        // For three requests this adds number [1, 2, 3] and CreadtedBy ["0", "0",
                        // "0"], so both match HelpdeskReasonID's length.
                        for (int n = 1; n <= HelpdeskReasonID.size(); n++) {

                            number.add(n);
                            CreadtedBy.add("0");
                        }

                        // download the image of each request, or keep a null slot when it has none
                        for(int k=0; k<ProfileImage.size(); k++)
                        {
                            // An empty name, or one that is no URL, adds a null slot so that
                            // ProfileBitmap stays the same length as the other lists.
                            // Downloads run one after another on this thread, so many images delay
                            // the list.
                            if(!ProfileImage.get(k).equalsIgnoreCase(""))
                            {
                                // On a valid URL exactly one entry is added at the end of this
                                // branch, so indexes stay aligned unless an exception escapes to
                                // the outer catch.
                                URL url = null;
                                try {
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
                                // If openConnection failed, connection is still null here, and the
                                // NullPointerException goes to the outer catch, which shows the
                                // toast.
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

                                // decodeStream gives null when the data is not a decodable image,
                                // so that row keeps a null bitmap.
                                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                                try {
                                    if (input != null)
                                        input.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Releases the connection after each image, since one is opened
                                // per row.
                                connection.disconnect();

                                ProfileBitmap.add(myBitmap);
                            }
                            else
                            {
                                ProfileBitmap.add(null);
                            }
                        }


                        // The adapter gets the parallel lists directly, so their equal length is
                        // what keeps each row's text, number and bitmap together.
                        HelpDeskResponseAdapter adapter = new HelpDeskResponseAdapter(getApplicationContext(), HelpdeskReasonID, Reason, Description, ImageName, Status, Date, Time, number,ProfileBitmap,UserName);
                        // The inflater and context are handed to the adapter before it is attached
                        // to the list.
                        adapter.setinflater((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), getApplicationContext());

                        list.setAdapter(adapter);

                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                // Position i indexes every parallel list, so the clicked row's
                                // values all come from the same request.
                                SelectedHelpdeskid = HelpDeskReqID.get(i);
                                if(connectivityState)   { // check if connected, else display error
                                    // The nine values are packed in a fixed order: reason id,
                                    // reason, description, image name, status, date, time, request
                                    // id, created-by.
                                    String msgDetail[] = new String[]{"" + HelpdeskReasonID.get(i), "" + Reason.get(i), "" + Description.get(i),
                                            "" + ImageName.get(i), "" + Status.get(i), "" + Date.get(i), "" + Time.get(i), "" + HelpDeskReqID.get(i), "" + CreadtedBy.get(i)
                                    };

                                    Log.v("ImageNameOnclickAtpos",ImageName.get(i).toString());
                                    Intent toMsgDetails = new Intent(getApplicationContext(), HelpDeskResponseDetails.class);
                                    toMsgDetails.putExtra("msgDetail", msgDetail);
                                    startActivity(toMsgDetails);
                                    // finish removes this screen, so returning from the details
                                    // screen does not come back here.
                                    finish();
                                }else {

                                    alt_Dialog.setMessage("Intenet Connection not Available..");
                                    alt_Dialog.show();
                                }

                            }
                        });
                    } catch (JSONException e) {
                        // A malformed reply leaves the list visible and possibly partly filled,
                        // with no adapter attached.
                        nocomplaintstext.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    nocomplaintstext.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);

                }
            } catch (Exception f) {
                // Catches anything escaping above, such as a null soap after a failed call, an
                // empty "Table1" or a failed connection, and reports it with one generic message.
                Toast.makeText(getApplicationContext(), "Unable to load requests. Please try again later!", Toast.LENGTH_LONG).show();
            }

        }

    }
}
