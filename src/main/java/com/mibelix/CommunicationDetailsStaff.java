/*
 * Shows one staff message in full. It takes a message id from the launching intent, fetches the
 * message's details with a SOAP call on a background task behind a progress dialog, and fills the
 * title, body, date and time views from the JSON in the reply. The next and previous buttons step
 * Util.poss1 through Util.tempMobileMessageMasterId1, which must be filled before this screen
 * opens, and start a new fetch for each new id. The activity keeps the latest dialog in
 * shownDialog so onDestroy can close it, and the back action opens InterStaffCommunication.
 */
package com.mibelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class CommunicationDetailsStaff extends Activity {
    String MobileMessageMasterId;
    private TextView txt_com_title, text_com_message, txtDateDetail, txtTimeDetail;
    private ImageButton imgBtnNextMsgDetailAct, imgBtnPreviousMsgDetailAct;
    String MobileMessageMasterId1, strDateTime = null, titles = null;
    /**
     * Id of the message being shown. It comes from the intent and is replaced on each navigation
     * click; doInBackground reads it when the task runs, so set it before calling execute.
     */
    String master_id;
    /**
     * Dialog of the most recently started fetch, kept so onDestroy can dismiss it if the screen
     * closes while it shows. Each new fetch replaces it.
     */
    private ProgressDialog shownDialog;
    /**
     * Day, upper-case short month, year and 12-hour time of each parsed row. They are filled in
     * onPostExecute and keep growing across fetches.
     */
    ArrayList<Integer> datearr = new ArrayList<Integer>();
    ArrayList<String> month_yeararr = new ArrayList<String>();
    ArrayList<String> timearr = new ArrayList<String>();
    ArrayList<String> year1arr = new ArrayList<String>();
    /**
     * Values from the latest parsed row; time briefly holds the raw time part before its 12-hour
     * form replaces it.
     */
    String month_year = null, time = null, year1 = null, date1 = null;
    int date = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_details_staff);
        // init sets up only the window and action bar, so it does not depend on the view lookups
        // below.
        init();
        txt_com_title = (TextView) findViewById(R.id.txt_com_title);
        text_com_message = (TextView) findViewById(R.id.text_com_message);
        txtDateDetail = (TextView) findViewById(R.id.txtDateDetail);
        txtTimeDetail = (TextView) findViewById(R.id.txtTimeDetail);
        imgBtnNextMsgDetailAct = (ImageButton) findViewById(R.id.imgBtnNextMsgDetailAct);
        imgBtnPreviousMsgDetailAct = (ImageButton) findViewById(R.id.imgBtnPreviousMsgDetailAct);

        // The staff list passes its id under a different key from the other details screen.
        master_id = getIntent().getStringExtra("EXTRA_SESSION_ID_P");
        Log.v("DetailsMessageMasterId", master_id);
        // The fetch runs asynchronously, and the button visibility below is set before it returns.
        new CommunicationDetailsService().execute();
        // Hide the navigation buttons at the first and last message of the list
        if (-1 == Util.poss1 - 1) {
            // -1 == Util.poss1 - 1 holds only when Util.poss1 is 0, the first entry.
            imgBtnPreviousMsgDetailAct.setVisibility(View.INVISIBLE);
            imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
        }
        // True at the last index, e.g. length 4 and poss1 3.
        if (Util.tempMobileMessageMasterId1.length == Util.poss1 + 1) {
            imgBtnNextMsgDetailAct.setVisibility(View.INVISIBLE);
        }
        imgBtnNextMsgDetailAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position moves first, so the id is read at the new index. At the last index
                // this button is hidden, e.g. length 3 and poss1 now 2.
                Util.poss1++;
                master_id = String.valueOf(Util.tempMobileMessageMasterId1[Util.poss1]);
                Log.v("ArraySize", String.valueOf(Util.tempMobileMessageMasterId1.length));
                Log.v("PositionValue", String.valueOf(Util.poss1));
                if (Util.tempMobileMessageMasterId1.length == Util.poss1 + 1) {
                    imgBtnNextMsgDetailAct.setVisibility(View.INVISIBLE);
                } else {
                    imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
                    imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);
                }
                // A task runs only once, so each click builds a fresh one, and each shows its own
                // dialog.
                new CommunicationDetailsService().execute();
                // After moving forward there is always an earlier message, so previous is shown.
                imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);
            }
        });

        imgBtnPreviousMsgDetailAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the next handler: decrement, then read the id at the new index. Index 0
                // hides the previous button.
                Util.poss1--;
                master_id = String.valueOf(Util.tempMobileMessageMasterId1[Util.poss1]);
                Log.v("ArraySize", String.valueOf(Util.tempMobileMessageMasterId1.length));
                Log.v("PositionValue", String.valueOf(Util.poss1));
                if (-1 == Util.poss1 - 1) {
                    imgBtnPreviousMsgDetailAct.setVisibility(View.INVISIBLE);
                    imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
                } else {
                    imgBtnPreviousMsgDetailAct.setVisibility(View.VISIBLE);
                }
                new CommunicationDetailsService().execute();
                // After moving back there is always a later message, so next is shown.
                imgBtnNextMsgDetailAct.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed begins finishing this activity, and the staff list is then started
        // as a new activity.
        super.onBackPressed();
        startActivity(new Intent(CommunicationDetailsStaff.this, InterStaffCommunication.class));
        finish();
    }

    /**
     * Dismisses the last dialog if it is still showing before the activity goes away. A dialog
     * left showing on a destroyed activity leaks its window.
     */
    @Override
    protected void onDestroy() {
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches one message's details. The request is built and sent off the UI thread in
     * doInBackground, while onPreExecute and onPostExecute run on the UI thread to show the
     * dialog, dismiss it and write to the outer activity's views and fields.
     */
    public class CommunicationDetailsService extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(CommunicationDetailsStaff.this);
        SoapObject soap = null;
        Object response = null;
        /**
         * Endpoint settings come from APIController. The send operation is reused, and the Command
         * property selects the details lookup.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_SendInterCommunication;
        private String OPERATION_NAME = APIController.OPERATION_NAME_SendInterCommunication;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        int MobileMessageMasterId = 101275;
        String JsonRes;
        String Command = "GetCommunicationDetails";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute dismisses it, which also happens when the
            // call failed, or until the screen is destroyed.
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // Only the newest dialog is tracked here. A dialog from an earlier fetch that is still
            // running is dismissed by its own onPostExecute.
            shownDialog = progressDialog;

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each property of the operation is filled. Besides the id and Command, the rest go as
            // 0 or empty strings.
            SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            Request.addProperty("MobileMessageMasterId", master_id);
            Request.addProperty("SenderID", 0);
            Request.addProperty("ReceiverIDs", 0);
            Request.addProperty("MessageSubject", "");
            Request.addProperty("Message", "");
            Request.addProperty("Command", Command);
            Log.v("RequestParDetails", Request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 writes parameters namespace-qualified, the form .NET
            // services read.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(Request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // A server fault puts a SoapFault in bodyIn, so this cast throws, soap stays
                // unset, and the fault text is logged below.
                soap = (SoapObject) envelope.bodyIn;
                Log.v("ResponseCommDetails", soap.getProperty(0).toString());
            } catch (ClassCastException e) {
                if (envelope.bodyIn instanceof SoapFault) {
                    Log.v("ClassCastException", envelope.bodyIn.toString());
                }
            } catch (NullPointerException e) {
                // A null bodyIn makes getProperty throw here; the text goes to response and the
                // log.
                response = e.toString();
                Log.v("response", response.toString());
            } catch (SocketTimeoutException e) {
                response = e.toString();
                Log.v("response", response.toString());
            } catch (Exception exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            }
            // On any failure soap is still null, and onPostExecute shows a toast.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (soap == null) {
                Toast.makeText(CommunicationDetailsStaff.this, "Unable to load message details", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The first property carries JSON or one of three no-data markers: a single space,
                // ksoap2's empty anyType{} text, or No messages. Only other values are parsed.
                if (!soap.getProperty(0).toString().equals(" ") && !soap.getProperty(0).toString().equals("anyType{}") && !soap.getProperty(0).toString().equals("No messages")) {
                    try {
                        JSONObject job = new JSONObject(soap.getProperty(0).toString());
                        // Rows are under Table. The views are rewritten on each pass, so the last
                        // row ends up shown.
                        JSONArray jar = job.getJSONArray("Table");
                        int size = jar.length();
                        String MessageSubject = null;
                        for (int j = 0; j < size; j++) {
                            JSONObject ob = jar.getJSONObject(j);

                            MessageSubject = ob.getString("MessageSubject");
                            String Message = ob.getString("Message");
                            String MessageDateTime = ob.getString("MessageDateTime");
                            // The date and the time must be separated by a space. Without one,
                            // datetime[1] throws and the outer catch logs it.
                            String[] datetime = MessageDateTime.split(" ");
                            date1 = datetime[0];
                            time = datetime[1];
                            txt_com_title.setText(MessageSubject);
                            text_com_message.setText(Message);
                            txtDateDetail.setText(date1);
                            txtTimeDetail.setText(time);
                            // Static copies shared with the other details screen. Whichever fetch
                            // finishes last overwrites them.
                            Util.MessageSubjectStr = MessageSubject;
                            Util.MessageStr = Message;
                            Util.MessageDateTimeStr = MessageDateTime;
                            strDateTime = MessageDateTime;
                            // The pattern is month first with a 24-hour time. If parsing fails, d
                            // stays null and cal.setTime(d) throws, which the outer catch handles.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                            Date d = null;
                            try {
                                d = dateFormat.parse(strDateTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            Calendar cal = Calendar.getInstance();
                            cal.setTime(d);

                            SimpleDateFormat postFormater = new SimpleDateFormat("MMM");
                            // The Date(String) constructor parses the text again on its own, and
                            // only the 12-hour time uses this result.
                            Date dat = new Date(strDateTime);
                            SimpleDateFormat year = new SimpleDateFormat("yyyy");
                            // For example, day 12 gives date 12, 09:05 becomes 09:05 AM, and the
                            // month is its short name in upper case for the device locale.
                            date = cal.get(Calendar.DAY_OF_MONTH);
                            month_year = postFormater.format(d).toUpperCase();
                            year1 = year.format(d);
                            SimpleDateFormat time1 = new SimpleDateFormat("hh:mm a");
                            time = time1.format(dat);
                            // add(j, ...) inserts at j, so on a repeat fetch new rows go ahead of
                            // the older ones and push them right.
                            datearr.add(j, date);
                            month_yeararr.add(j, month_year);
                            year1arr.add(j, year1);
                            timearr.add(j, time);

                        }

                        // Subject of the final row.
                        Log.v("MessageSubject", MessageSubject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception exception) {
                // Catches failures outside the JSON parsing, such as a short date string or an
                // unparsed date. The screen keeps any views already set.
                Log.v("Exception::", exception.toString());
            }
        }

    }

    /**
     * Colours the status bar on API 21 and later, then puts a custom title view with a back icon
     * into the action bar. The theme must provide an action bar, since getActionBar() is used
     * without a null check.
     */
    public void init() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Clearing the translucent flag is needed for setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(CommunicationDetailsStaff.this);
        View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);
        TextView text = (TextView) v.findViewById(R.id.toolbar_title);
        text.setText("Communication Details");
        // The typeface is read by file name from the app's assets.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        text.setTypeface(custom_font);
        ImageView back = (ImageView) v.findViewById(R.id.backbutton);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getActionBar().setCustomView(v);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        ColorDrawable colorDrawable = new
                ColorDrawable(getResources().getColor(android.R.color.transparent));
        // A transparent icon keeps the app icon from appearing beside the custom title.
        getActionBar().setIcon(colorDrawable);
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
    }
}
