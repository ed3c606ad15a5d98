/*
 * Loads the notifications waiting for approval through a SOAP call, lists them, and opens the
 * chosen one in a detail screen. onCreate builds the screen, copies the user identity from Util
 * and checks the network; only when it is up does it start MessageListThread. That task shows a
 * progress dialog, sends the GET_COMMUNICATION_TOAPPROVE request off the UI thread, then parses
 * the JSON "Table" into parallel arrays that feed MessageListAdapterForApproveNotification. The
 * arrays kept in fields are read later by the item-click listener, which passes them to
 * PrincipalApproveNotificationDetailsPRN. Pressing back opens an exit dialog.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ApproveNotification extends DynamicNavigationActivity {

    ListView listMsg;
    String MobileIMEI,PassKey;
    Integer StudentId;
    /**
     * MessageDatetime12, Message12 and MessageSubject12 are parallel arrays indexed by list
     * position. onPostExecute fills them and the item-click listener reads them.
     */
    String[] MessageDatetime12;
    String[] Message12;
    String[] MessageSubject12;
    /**
     * Count of rows kept after rows with unparsable dates are skipped. It reaches the detail
     * screen as a string.
     */
    int totalMessages;
    ConnectivityManager connectivityManager;
    CheckInternet checkInternet;
    boolean connectivityState;
    /**
     * One error dialog serves both the offline case and load failures, so its message is set just
     * before each show.
     */
    AlertDialog alt_Dialog;
    Context context;

    TextView textMessage;
    Button continuebutton;
    /**
     * NotificationOutBoxID of each kept row, at the same index as the message arrays.
     */
    int[] MobileMessageMasterId;
    LinearLayout delbutton;
    MessageListAdapterForApproveNotification adapter;
    /**
     * Kept so onDestroy can cancel the running load and close its progress dialog.
     */
    MessageListThread messageListThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame is found only after super.onCreate has set the content view, so this screen's
        // layout goes inside the parent activity's navigation layout.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View activityView = inflater.inflate(R.layout.fragment_alert, null, false);

        frameLayout.addView(activityView);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        toolbar_title.setText("Approve Notification");

        toolbar_title.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));

        textMessage = (TextView)findViewById(R.id.txtMsgTemp);

        Typeface ty = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf");

        textMessage.setTypeface(ty);

        continuebutton = (Button) findViewById(R.id.continuebutton);
        // The continue button and the delete row are in the shared layout but are hidden here,
        // because this screen only lists notifications.
        continuebutton.setVisibility(View.INVISIBLE);
        // The identity values come from static fields in Util, so they must be set before this
        // activity starts.
        MobileIMEI = Util.MobileIMEI;
        PassKey = Util.PassKey;
        StudentId = Util.StudentId;
        listMsg = (ListView) findViewById(R.id.listView_FragAlrt);
        textMessage = (TextView)findViewById(R.id.txtMsgTemp);
        delbutton = (LinearLayout) findViewById(R.id.delbutton);
        delbutton.setVisibility(View.GONE);

        Log.v("in Msg List:MobileIMEI", MobileIMEI);
        Log.v("StudentId", StudentId + "");

        connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getApplicationContext());
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);

        // The dialog is built once and reused; its only button closes it.
        alt_Dialog = new AlertDialog.Builder(ApproveNotification.this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The load runs only from onCreate, so returning through onRestart and onStart shows the
        // list as it was without fetching again.
        checkInternetConnection();
    }

    protected void onRestart(){

        super.onRestart();
    }

    public void onStop(){
        super.onStop();
    }

    protected void onStart(){
        super.onStart();
    }

    /**
     * Cancelling the task means AsyncTask calls onCancelled instead of onPostExecute, so no views
     * of a destroyed activity are touched. The progress dialog is dismissed so its window does not
     * outlive the activity.
     */
    protected void onDestroy(){
        if (messageListThread != null) {
            messageListThread.cancel(true);
            if (messageListThread.pd.isShowing())
                messageListThread.pd.dismiss();
        }
        super.onDestroy();
    }

    /**
     * When the network is down, only the error dialog is shown, with no retry. The isFinishing
     * check keeps the dialog from being shown by an activity that is closing.
     */
    private void checkInternetConnection(){
        connectivityState = checkInternet.isConnected(connectivityManager);
        if(connectivityState){
            messageListThread = new MessageListThread();
            messageListThread.execute();
        }else{
            alt_Dialog.setMessage("Internet Connection not Available..");
            if(!isFinishing())
                alt_Dialog.show();

        }
    }

    /**
     * The task uses no parameters and no result value. It hands its outcome to onPostExecute
     * through the response2 field.
     */
    public class MessageListThread extends AsyncTask<Void, Void, Void> {

        private String SOAP_ACTION = APIController.SOAPAction_For_GetUserCommunicationLogs;
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetUserCommunicationLogs;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * Holds the exception text when the call fails. It is only logged.
         */
        private Object response = null;
        /**
         * Created with the task, on the UI thread, because checkInternetConnection builds the task
         * there.
         */
        private ProgressDialog pd = new ProgressDialog(ApproveNotification.this);
        private SoapObject response2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd.setTitle("Please wait");
            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            // Util.strUserID must hold a numeric string. It is parsed before the try block, so a
            // bad value is not caught by the handlers below.
            request.addProperty("UserID", Integer.parseInt(Util.strUserID));
            request.addProperty("NotificationOutBoxID", Integer.valueOf(Util.commentID));
            // CommentText, MobileMessageMasterId and Communication are sent empty or zero for this
            // read. The Command value names the operation requested.
            request.addProperty("CommentText", "");
            request.addProperty("MobileMessageMasterId", Integer.parseInt("0"));
            request.addProperty("Communication", "");
            request.addProperty("Command", "GET_COMMUNICATION_TOAPPROVE");

            Log.v("RequestApprove", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 format the envelope the way .NET SOAP services expect.
            envelope.dotNet = true;

            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                // request soap call
                httpTransport.call(SOAP_ACTION, envelope);
                // Any failure in the call or the cast leaves response2 null. onPostExecute then
                // shows the error dialog instead of the list.
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("ResponseApprove", response2.getProperty(0)
                        .toString());
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("ResponseApproveCatch", response.toString());
            } catch (SocketTimeoutException e) {
                response = e.toString();
                Log.v("ResponseApproveCatch", response.toString());
            } catch (Exception e) {
                response = e.toString();
                Log.v("ResponseApproveCatch", response.toString());
            }

            return null;
        }

        /**
         * Runs on the UI thread. The progress dialog is closed first, so it goes away on every
         * path below, including failure.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pd.isShowing()) {
                pd.dismiss();
            }

            if (response2 == null) {
                alt_Dialog.setMessage("Unable to load notifications. Please try again.");
                if(!isFinishing())
                    alt_Dialog.show();
                return;
            }

            try {

                // Two replies mean no data: the literal "No messages", or "anyType{}", which is
                // how ksoap2 prints an empty element. Either one shows the placeholder text
                // instead of the list.
                if ((response2.getProperty(0).toString().equals("No messages")) || (response2.getProperty(0).toString().equals("anyType{}"))) {
                    listMsg.setVisibility(View.GONE);
                    textMessage.setVisibility(View.VISIBLE);
                } else {
                    listMsg.setVisibility(View.VISIBLE);
                    textMessage.setVisibility(View.GONE);
                    try {
                        // Property 0 is a JSON string whose "Table" array holds one object per
                        // notification.
                        JSONObject job = new JSONObject(response2.getProperty(
                                0).toString());
                        JSONArray jar = job.getJSONArray("Table");

                        int size = jar.length();

                        // The arrays are sized for every row. When rows are skipped, only the
                        // first i slots are filled and the rest stay zero or null.
                        int[] tempMobileMessageMasterId = new int[size];
                        int[] date_day = new int[size];
                        String[] month_year = new String[size];
                        String[] time = new String[size];
                        String[] subject = new String[size];
                        String[] body = new String[size];

                        String[] MessageReadOn = new String[size];
                        String[] MessageSubject1 = new String[size];
                        String[] MessageDateTime1 = new String[size];
                        String[] Message1 = new String[size];

                        String MessageSubject = "", MessageDateTime = "", Message = "";

                        if (jar != null) {

                            // A row whose CreatedOn does not parse is skipped, so i counts only
                            // the rows kept.
                            int i = 0;
                            JSONObject ob;

                            // j walks the incoming rows, while i points at the next free slot in
                            // the output arrays.
                            for (int j = 0; j < size; j++) {
                                ob = jar.getJSONObject(j);
                                // The id, subject, timestamp, body and approval flag are written
                                // at slot i before the date is checked. So a skipped row leaves
                                // these values behind, and the next kept row overwrites them.
                                tempMobileMessageMasterId[i] = Integer
                                        .parseInt(ob
                                                .get("NotificationOutBoxID")
                                                .toString());
                                Log.v("MobileMessageMasterId",
                                        tempMobileMessageMasterId[i] + "");

                                MessageSubject1[i] = ob.get("NotificationTitle")
                                        .toString();
                                Log.v("MessageSubject1", MessageSubject1[i]);

                                MessageSubject = ob.get("NotificationTitle")
                                        .toString();
                                Log.v("MessageSubject", MessageSubject + "");

                                MessageDateTime1[i] = ob.get("CreatedOn")
                                        .toString();
                                Log.v("MessageDateTime1", MessageDateTime1[i]);

                                MessageDateTime = ob.get("CreatedOn")
                                        .toString();
                                Log.v("MessageDateTime", MessageDateTime + "");

                                Message1[i] = ob.get("NotificationBody")
                                        .toString();
                                Log.v("Message1", Message1[i]);

                                Message = ob.get("NotificationBody")
                                        .toString();
                                Log.v("Message", Message + "");

                                // The IsApproved value is passed to the adapter in the slot it
                                // calls MessageReadOn.
                                MessageReadOn[i] = ob.get("IsApproved").toString();
                                Log.v("MessageReadOn", MessageReadOn[i]);

                                // CreatedOn must match day/month/year plus 24-hour time. The
                                // output keeps the day, the abbreviated month name for the default
                                // locale, and the year.
                                String inputPattern = "dd/MM/yyyy HH:mm:ss";
                                String outputPattern = "dd/MMM/yyyy";
                                SimpleDateFormat inputFormat = new SimpleDateFormat(
                                        inputPattern);
                                SimpleDateFormat outputFormat = new SimpleDateFormat(
                                        outputPattern);

                                Date date = null;
                                String str = null;

                                try {
                                    // A parse failure jumps to the next row without incrementing
                                    // i, so the row gets no place in the list.
                                    date = inputFormat.parse(MessageDateTime);
                                    str = outputFormat.format(date);
                                    Log.e("Date Format", str + "");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                // Splitting "dd/MMM/yyyy" gives the day, the month abbreviation
                                // and the year. For example, the day "05" becomes the int 5, and
                                // the month is uppercased and joined to the year with a space.
                                String[] dt = str.split("/");

                                date_day[i] = Integer.parseInt(dt[0]);

                                month_year[i] = dt[1].toUpperCase() + " " + dt[2];

                                Log.e("Date Format", dt[1].toUpperCase() + "/" + dt[2]);

                                // The time is taken again through the Date(String) constructor,
                                // separately from inputFormat, and printed in 12-hour form. For
                                // example, 14:30:00 becomes "02:30 PM". A string that constructor
                                // cannot parse throws IllegalArgumentException, which the
                                // Exception handler below turns into the error dialog.
                                Date dat = new Date(MessageDateTime);
                                Log.v("Time in am/pm",
                                        new SimpleDateFormat("hh:mm a").format(dat)
                                                .toString());
                                time[i] = new SimpleDateFormat("hh:mm a").format(
                                        dat).toString();
                                Log.v("date dgfshjgdfhjsgdhjfs", date_day.toString());
                                Log.v("month_year", month_year.toString());
                                Log.v("time", time.toString());

                                subject[i] = MessageSubject;
                                body[i] = Message;

                                i++;
                            }
                            // The fields keep the full-length arrays. totalMessages and i mark how
                            // many leading entries are real.
                            totalMessages = i;
                            MobileMessageMasterId = tempMobileMessageMasterId;
                            MessageSubject12 = MessageSubject1;
                            MessageDatetime12 = MessageDateTime1;
                            Message12 = Message1;

                            // The adapter gets the full arrays together with i as the row count.
                            adapter = new MessageListAdapterForApproveNotification(ApproveNotification.this,
                                    date_day, month_year, time, subject, i,
                                    MessageReadOn, body,
                                    tempMobileMessageMasterId);
                            listMsg.setAdapter(adapter);
                            listMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int pos, long id) {

                                    // Connectivity is checked again at tap time, because the
                                    // network may have dropped since the list loaded.
                                    connectivityState = checkInternet.isConnected(connectivityManager);
                                    if(connectivityState){

                                        // msgDetail carries the id, total count, position,
                                        // subject, body and raw timestamp as strings. pos indexes
                                        // the same arrays because the rows keep the order in which
                                        // they were kept.
                                        String[] msgDetail = new String[]{"" + MobileMessageMasterId[pos],
                                                "" + totalMessages, "" + pos, "" + MessageSubject12[pos],
                                                "" + Message12[pos], "" + MessageDatetime12[pos],};
                                        Intent i = new Intent(ApproveNotification.this, PrincipalApproveNotificationDetailsPRN.class);
                                        i.putExtra("msgDetail", msgDetail);
                                        i.putExtra("MobileMessageMasterIdArray",MobileMessageMasterId);
                                        i.putExtra("Message",Message12);
                                        i.putExtra("Messagesubject",MessageSubject12);
                                        i.putExtra("Messagedatetime",MessageDatetime12);
                                        startActivity(i);
                                        // Finishing removes this screen, so the list is loaded
                                        // again the next time the activity is created.
                                        finish();
                                    }else{
                                        alt_Dialog.setMessage("Internet Connection not Available..");
                                        if(!isFinishing())
                                            alt_Dialog.show();

                                    }

                                }
                            });

                        }
                    }
                    catch (NullPointerException e) {
                        System.out.println("NullPointerException::   "
                                + e.getMessage());
                    } // when any other exception generates.
                    catch (Exception e) {
                        System.out.println("Exception::   " + e.getMessage());
                        alt_Dialog.setMessage("Unable to load notifications. Please try again.");
                        if(!isFinishing())
                            alt_Dialog.show();
                    }
                }
            } catch (Exception e) {
                Log.v("Exception ::", e.toString());
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed does not exist before API level 5, so on those versions the back key calls
        // it here. On later versions super.onKeyDown reaches it.
        if (Build.VERSION.SDK_INT < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        // Back never leaves this screen directly. It asks for confirmation in a custom dialog
        // instead.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exit_app);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView txtheading = (TextView)dialog.findViewById(R.id.txtOldPasswordtitle);
        txtheading.setText("Exit Application ");

        Button okbutton = (Button) dialog.findViewById(R.id.btnOK);
        Button cbutton = (Button) dialog.findViewById(R.id.btnCancel);

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK ends the whole process instead of finishing only this activity.
                System.exit(0);
            }
        });

        cbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog and stays on the list.
                dialog.cancel();
            }
        });
    }

}
