/*
 * Shows a student's notifications, fetched from a SOAP web service. When the view is created it
 * copies the device IMEI, pass key and student id from Util, then sets up a connectivity checker
 * and one reusable error dialog. After that, checkInternetConnection either starts
 * MessageListThread or shows the offline message. The task sends the request off the main thread.
 * Its onPostExecute then parses the JSON table in the reply into parallel arrays that feed a
 * MessageListAdapter. Tapping a row opens MessageDetails with that row's data and the full id
 * array, then closes this screen.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Notification_Student extends NavigationActivty {
    /**
     * Request credentials copied from Util in onCreateView; the background task reads Util
     * directly instead of these copies.
     */
    String MobileIMEI,PassKey;
    Context context;
    /**
     * Result of the latest connectivity check, overwritten at start and again on every row tap.
     */
    boolean connectivityState;
    ConnectivityManager connectivityManager;
    Integer StudentId;
    TextView textMessage;
    /**
     * Number of rows shown, set after parsing and sent to MessageDetails with each tap.
     */
    int totalMessages;
    MessageListAdapter adapter;
    ListView listMsg;
    /**
     * Message ids in list order, so a tapped position indexes the id of that row.
     */
    int[] MobileMessageMasterId;
    CheckInternet checkInternet;
    /**
     * One error dialog reused for every offline message, both at start and on row taps.
     */
    AlertDialog alt_Dialog;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout holds both the list and a placeholder text, and onPostExecute makes exactly
        // one of them visible.
        View convertView = inflater.inflate(R.layout.activity_notification__student, container, false);
        textMessage = (TextView) convertView.findViewById(R.id.txtMsgTemp);

        MobileIMEI= Util.MobileIMEI;
        PassKey=Util.PassKey;
        StudentId=Util.StudentId;

        listMsg=(ListView)convertView.findViewById(R.id.listalert);
        textMessage = (TextView) convertView.findViewById(R.id.txtMsgTemp);

        Log.v("in Msg List:MobileIMEI", MobileIMEI);
        Log.v("StudentId", "" + StudentId);
        getActionBar().setTitle("Notification");

        connectivityManager = (ConnectivityManager) getSystemService(
                CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getApplicationContext());
        connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);

        // Built once here so the connectivity check and the row click handler only need to set a
        // message and show it; OK just dismisses it.
        alt_Dialog = new AlertDialog.Builder(Notification_Student.this).create();alt_Dialog.setTitle("Error Message");alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Runs after the dialog is built, since the offline branch shows it at once.
        checkInternetConnection();

        return convertView;
    }
    /**
     * Starts the fetch only when checkInternet reports a connection; otherwise no request is made
     * and the error dialog appears instead.
     */
    private void checkInternetConnection() {
        connectivityState = checkInternet.isConnected(connectivityManager);
        if (connectivityState) {
            new MessageListThread().execute();
        } else {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }
    }
    /**
     * Fetches the message list in doInBackground and builds the list in onPostExecute; the fields
     * carry endpoint settings from APIController and the reply between the two phases.
     */
    public class MessageListThread extends AsyncTask<Void, Void, Void> {

        private String SOAP_ACTION = APIController.SOAPAction_For_GetMessageList;
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetMessageList;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * Holds the text of any exception raised by the call; it is only logged and never read in
         * onPostExecute.
         */
        private Object response = null;
        /**
         * SOAP body of a reply that came back; it stays null when the call throws.
         */
        private SoapObject response2;
        /**
         * Shown in onPreExecute and dismissed in onPostExecute, so it covers the whole request.
         */
        private ProgressDialog pd = new ProgressDialog(
                Notification_Student.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Data, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);
            // Parameters are read from Util when the task runs, not from the activity's copies.
            request.addProperty("MobileIMEI", Util.MobileIMEI);
            request.addProperty("PassKey", Util.PassKey);
            request.addProperty("StudentId", Util.StudentId);

            Log.v("get msglist request:: ", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Serializes the request in the form .NET-hosted services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // Blocking network call, which is why it runs in doInBackground.
                httpTransport.call(SOAP_ACTION, envelope);

                response2 = (SoapObject) envelope.bodyIn;
                Log.v("messagelistthread res::", response2.getProperty(0).toString());
            } catch (NullPointerException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (SocketTimeoutException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (Exception exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            super.onPostExecute(unused);

            // Dismissed before any parsing so the dialog closes even when the reply is missing or
            // malformed.
            if (pd.isShowing())
                pd.dismiss();
            // If the call failed, response2 is null and the first getProperty throws. This outer
            // catch swallows that exception, leaving both views as laid out.
            try {
                // Either of these two replies counts as an empty list and switches to the
                // placeholder text.
                if (response2.getProperty(0).toString().equals("No messages") || response2.getProperty(0).toString().equals("anyType{}")){
                    listMsg.setVisibility(View.GONE);
                    textMessage.setVisibility(View.VISIBLE);
                }
                else{
                    listMsg.setVisibility(View.VISIBLE);
                    textMessage.setVisibility(View.GONE);

                    String MessageSubject;
                    String MessageDateTime;
                    String MessageReadOn[];
                    int tempMobileMessageMasterId[];
                    int date[];
                    String month_year[];
                    String time[];
                    String subject[];
                    JSONObject job;
                    JSONArray jar;

                    try {

                        // The first property is a JSON object whose Table array holds one object
                        // per message.
                        job = new JSONObject(response2.getProperty(0).toString());
                        jar = job.getJSONArray("Table");
                        int size = jar.length();

                        // Parallel arrays with one slot per row, indexed by list position in the
                        // adapter and the click handler.
                        tempMobileMessageMasterId =new int[size];
                        date=new int[size];
                        month_year=new String[size];
                        time=new String[size];
                        subject=new String[size];
                        MessageReadOn=new String[size];

                        if (jar != null) {

                            // i advances in step with j, so after the loop it equals size.
                            int i = 0;

                            for (int j = 0; j < size; j++) {
                                JSONObject ob = jar.getJSONObject(j);
                                // A missing key, a non-numeric id or an unparsable date throws and
                                // jumps to the catches below, so no adapter is set and the list
                                // stays empty.
                                tempMobileMessageMasterId[i] = Integer.parseInt(ob.get("MobileMessageMasterId")
                                        .toString());
                                Log.v("MobileMessageMasterId", "" + tempMobileMessageMasterId[i]);
                                MessageSubject=ob.get("MessageSubject").toString();
                                Log.v("MessageSubject",MessageSubject);
                                MessageDateTime=ob.get("MessageDateTime").toString();
                                Log.v("MessageDateTime", MessageDateTime);
                                MessageReadOn[i]=ob.get("MessageReadOn")
                                        .toString();
                                Log.v("MessageReadOn", MessageReadOn[i]);
                                // Dates arrive as month/day/year with 24-hour time. A value with
                                // day 15 at 14:05 gives date 15, the upper-cased short month name
                                // with the year, and a time of 02:05 with the locale's PM marker.
                                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                                Date dateTime = formatter.parse(MessageDateTime);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(dateTime);
                                Log.v("date of week: ", "" + cal.get(Calendar.DATE));
                                SimpleDateFormat postFormater = new SimpleDateFormat("MMM yyyy");
                                Log.v("month year", postFormater.format(dateTime).toUpperCase());
                                // The 12-hour time text comes from a second parse of the same
                                // string through the Date(String) constructor.
                                Date dat = new Date(MessageDateTime);
                                Log.v("Time in am/pm", new SimpleDateFormat("hh:mm a").format(dat));
                                date[i]=cal.get(Calendar.DATE);
                                month_year[i]=postFormater.format(dateTime).toUpperCase();
                                time[i]=new SimpleDateFormat("hh:mm a").format(dat);
                                subject[i]=MessageSubject;
                                i = i + 1;
                            }
                            totalMessages = i;
                            // Stored in the field only after every row parsed, so the click
                            // handler never sees a partly filled array.
                            MobileMessageMasterId = tempMobileMessageMasterId;
                            adapter = new MessageListAdapter(getApplicationContext(),date,month_year,time,subject,i,MessageReadOn);
                            listMsg.setAdapter(adapter);
                            listMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int pos, long id) {
                                    // Rechecked on every tap; when offline, the tap only shows the
                                    // error dialog.
                                    connectivityState = checkInternet.isConnected(connectivityManager);
                                    if (connectivityState) {

                                        // Sends the tapped row's id, the total count and the
                                        // position as strings. For example, tapping the third of
                                        // five rows, with id 42, sends 42, 5 and 2.
                                        String[] msgDetail = {MobileMessageMasterId[pos] + "", totalMessages + "", pos + ""};
                                        Intent toMsgDetails = new Intent(getApplicationContext(), MessageDetails.class);
                                        toMsgDetails.putExtra("msgDetail", msgDetail);
                                        toMsgDetails.putExtra("MobileMessageMasterIdArray", MobileMessageMasterId);
                                        startActivity(toMsgDetails);
                                        // Closes this screen once the details screen is launched.
                                        finish();

                                    } else {
                                        alt_Dialog.setMessage("Internet Connection not Available..");
                                        alt_Dialog.show();
                                    }
                                }
                            });}}
                    catch (NullPointerException e) {
                        System.out.println("NullPointerException::   " + e.getMessage());
                    }
                    catch (Exception e) {

                        System.out.println("Exception::   " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    }
}
