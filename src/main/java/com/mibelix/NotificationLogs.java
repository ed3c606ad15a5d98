/*
 * Shows the user's notification log as a list, and lets the user open one entry or delete several
 * at once. onCreate inflates the screen into the inherited frame and builds one shared error
 * dialog, then checks connectivity and starts MessageListThread. That task sends a SOAP request in
 * the background and, in onPostExecute, parses the JSON "Table" in the reply into parallel arrays
 * indexed by list position. It binds those arrays to a MessageListAdapter and wires tap-to-open
 * and long-press multi-select delete. Both handlers read the same activity fields, so those fields
 * must be filled before either can fire.
 */
package com.mibelix;

import android.app.AlertDialog;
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
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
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

/*
 * Lists the communication logs of the user.
 */
public class NotificationLogs extends DynamicNavigationActivity {
    /**
     * Copied from Util in onCreate. MobileIMEI and StudentId are only logged here, and the request
     * itself uses Util.strUserID.
     */
    String MobileIMEI, PassKey;
    Integer StudentId;
    ListView listMsg;
    TextView textMessage;
    Context context;
    ConnectivityManager connectivityManager;
    CheckInternet checkInternet;
    boolean connectivityState;
    AlertDialog alt_Dialog;
    Button continuebutton;

    /**
     * Parallel arrays filled together in onPostExecute, where index i in each describes the row at
     * list position i. The click and delete handlers index them by position.
     */
    String Message12[], MessageDatetime12[], MessageSubject12[];
    int MobileMessageMasterId[];
    /**
     * Row count of the last successful load, which equals the length of the parsed "Table" array;
     * it is sent to the detail screen as the second entry of msgDetail.
     */
    int totalMessages = 0;
    /**
     * Holds the adapter's selection state, which the multi-choice listener reads and updates
     * through toggleSelection, removeSelection and getSelectedIds.
     */
    MessageListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View activityView = inflater.inflate(R.layout.fragment_alert, null, false);
        frameLayout.addView(activityView);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView title = (TextView)toolbar.findViewById(R.id.toolbar_title);
        title.setText("Notification");
        Typeface tf = Typeface.createFromAsset(getAssets(),"Questrial-Regular.ttf");
        title.setTypeface(tf);
        textMessage = (TextView) findViewById(R.id.txtMsgTemp);
        Typeface ty = Typeface.createFromAsset(getApplicationContext().getAssets(),"OpenSans-Semibold_0.ttf");
        textMessage.setTypeface(ty);
        continuebutton = (Button) findViewById(R.id.continuebutton);
        // Kept hidden until a delete is confirmed, when it is shown for three seconds.
        continuebutton.setVisibility(View.INVISIBLE);
        MobileIMEI = Util.MobileIMEI;
        PassKey = Util.PassKey;
        StudentId = Util.StudentId;

        listMsg = (ListView)findViewById(R.id.listView_FragAlrt);
        textMessage = (TextView) findViewById(R.id.txtMsgTemp);
        Log.v("in Msg List:MobileIMEI",MobileIMEI);
        Log.v("StudentId",StudentId + "");

        connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(getApplicationContext());

        connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        checkInternet = new CheckInternet(context);
        // One dialog is reused for every error on this screen, and each caller sets the message
        // just before show().
        alt_Dialog = new AlertDialog.Builder(NotificationLogs.this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });

        // Runs last, so the list view, empty-state text and error dialog are all assigned before
        // the loading task or the offline dialog can use them.
        checkInternetConnection();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Loads the list only when a connection is reported. Otherwise it shows the error dialog,
     * leaves the list empty, and nothing on this screen retries.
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
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed only exists from API level 5, so on older platforms the back key is routed
        // to it by hand here; newer platforms call it on their own.
        if ((Build.VERSION.SDK_INT < 5) && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the Notification screen and finishes this one, so this list is not
        // left on the back stack.
        Intent toMessageList = new Intent(NotificationLogs.this, Notification.class);
        startActivity(toMessageList);
        finish();
    }
    /*This class is used for getting messgaes from web service*/
    public class MessageListThread extends AsyncTask<Void, Void, Void> {
        /**
         * Endpoint, action and namespace all come from APIController, so changing the service
         * there changes this request too.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_GetUserCommunicationLogs;
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetUserCommunicationLogs;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        private SoapObject response2;
        /**
         * Created with the task, on the UI thread, and bound to this activity; it is shown before
         * the request starts and dismissed in onPostExecute.
         */
        private ProgressDialog pd = new ProgressDialog(NotificationLogs.this);

        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Please wait");
            pd.setMessage("Loading...");
            pd.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
            // Sends a fixed command set: a message id of 0, the notification-list command and an
            // empty comment, so only UserID varies between calls.
            request.addProperty("UserID", Integer.parseInt(Util.strUserID));
            request.addProperty("MobileMessageMasterId", Integer.parseInt("0"));
            request.addProperty("InterCommunication","GET_NOTF");
            request.addProperty("Command","GET_COMMUNICATION_LIST");
            request.addProperty("NotificationOutBoxID",Integer.parseInt("0"));
            request.addProperty("CommentText","");
            Log.v("reqPRNnotification ", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Tells ksoap2 to serialize the request the way .NET web services expect, with
            // namespace-qualified parameters.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            // Making request to Soap
            try {
                // Blocking network call, which is why it runs in doInBackground and not on the UI
                // thread.
                httpTransport.call(SOAP_ACTION, envelope);

                // The body is cast to a SoapObject, and its first property carries either a JSON
                // string or one of the text replies checked in onPostExecute.
                response2 = (SoapObject) envelope.bodyIn;
                Log.v(" response2.getProperty(0).toString():: ", response2.getProperty(0).toString());
            } catch (NullPointerException e) {
                // Every failure is only logged and kept as text in response. response2 then stays
                // null, and onPostExecute reacts to that.
                response = e.toString();

                Log.v("response", response.toString());
            } catch (SocketTimeoutException e) {
                response = e.toString();
                Log.v("response", response.toString());
            } catch (Exception e) {
                response = e.toString();
                Log.v("response", response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before any parsing, so the progress dialog closes on success, on the empty
            // reply and on every error path alike.
            if (pd.isShowing()) {
                pd.dismiss();
            }

            try {
                // If the SOAP call failed, response2 is still null and this line throws. The outer
                // catch logs it and shows the error dialog, and neither the list nor the
                // empty-state text changes visibility. Any of the three sentinel replies (the last compared ignoring case)
                // shows the empty-state text instead of the list.
                if (!response2.getProperty(0).toString().equals("No messages") &&
                        !response2.getProperty(0).toString().equals("anyType{}") &&
                        !response2.getProperty(0).toString().equalsIgnoreCase("The communication logs not found.")) {

                    // Visibility switches before parsing. If parsing later fails, the list stays
                    // visible (possibly empty) and the error dialog appears over it.
                    listMsg.setVisibility(View.VISIBLE);
                    textMessage.setVisibility(View.GONE);
                    try {
                        JSONObject jobjMSG = new JSONObject(
                                response2.getProperty(0).toString());

                        // Only the "Table" array is read. A reply without it throws and ends in
                        // the inner catch below.
                        JSONArray jarMSG = jobjMSG.getJSONArray("Table");
                        int len = jarMSG.length();
                        int[] tempMobileMessageMasterId = new int[len];
                        int[] date = new int[len];
                        String[] month_year = new String[len];
                        String[] time = new String[len];
                        String[] subject = new String[len];
                        String[] MessageSubject1 = new String[len];
                        String[] MessageDateTime1 = new String[len];
                        String[] Message1 = new String[len];
                        String[] MessageReadOn = new String[len];
                        // j always advances together with i, so the arrays fill in order and j
                        // ends equal to len.
                        int j = 0;
                        if (jarMSG != null) {
                            for (int i = 0; i < len; i++) {
                                JSONObject jobjMSGRec = jarMSG.getJSONObject(i);
                                // Each record must carry MobileMessageMasterId, MessageSubject,
                                // MessageDateTime, Message and Salutation. A missing key or a
                                // non-numeric id throws and aborts the whole list, not just one
                                // row.
                                tempMobileMessageMasterId[j] = Integer.parseInt(jobjMSGRec.get("MobileMessageMasterId").toString());
                                Log.v("MobileMessageMasterId", tempMobileMessageMasterId[j] + "");
                                MessageSubject1[j] = jobjMSGRec.get("MessageSubject").toString();
                                Log.v("MessageSubject1", MessageSubject1[j]);
                                String MessageSubject = jobjMSGRec.get("MessageSubject").toString();
                                Log.v("MessageSubject", MessageSubject);
                                MessageDateTime1[j] = jobjMSGRec.get("MessageDateTime").toString();
                                Log.v("MessageDateTime1", MessageDateTime1[j]);
                                String MessageDateTime = jobjMSGRec.get("MessageDateTime").toString();
                                Log.v("MessageDateTime", MessageDateTime);
                                Message1[j] = jobjMSGRec.get("Message").toString();
                                Log.v("Message1", Message1[j]);
                                String Message = jobjMSGRec.get("Message").toString();
                                Log.v("Message", Message);
                                MessageReadOn[j] = jobjMSGRec.get("Salutation").toString();
                                Log.v("MessageReadOn", MessageReadOn[j]);
                                SimpleDateFormat simpledateformat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                                Date dat;
                                // MessageDateTime must match "MM/dd/yyyy HH:mm", or parse throws
                                // ParseException and the inner catch shows the error dialog.
                                Date date2 = simpledateformat.parse(MessageDateTime);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date2);
                                Log.v("date of week: ", cal.get(Calendar.DAY_OF_MONTH) + "");
                                // Builds the month-and-year label, upper-cased below, for example
                                // a short month name plus year such as "MAR 2021".
                                SimpleDateFormat postFormater = new SimpleDateFormat("MMM yyyy");
                                String newDateStr = postFormater.format(date2);
                                Log.v("month year", newDateStr.toUpperCase());
                                dat = new Date(MessageDateTime);
                                Log.v("Time in am/pm", new SimpleDateFormat("hh:mm a").format(dat));
                                // Splits one timestamp into three display parts: day of month (for
                                // example 7), upper-cased month and year, and a 12-hour time where
                                // 14:05 becomes "02:05 PM".
                                date[j] = cal.get(Calendar.DAY_OF_MONTH);
                                month_year[j] = newDateStr.toUpperCase();
                                // The 12-hour time comes from dat, parsed by the Date(String)
                                // constructor, while day and month come from date2, parsed by the
                                // SimpleDateFormat.
                                time[j] = new SimpleDateFormat("hh:mm a").format(dat);
                                subject[j] = MessageSubject;
                                j++;
                            }
                            // Publishes the parsed arrays to the activity fields only after the
                            // loop completes, so the click and delete handlers see a full set or
                            // the previous one.
                            totalMessages = j;
                            MobileMessageMasterId = tempMobileMessageMasterId;
                            MessageSubject12 = MessageSubject1;
                            MessageDatetime12 = MessageDateTime1;
                            Message12 = Message1;
                            // The adapter gets the three date parts, the subjects, the count j and
                            // the Salutation values, which are stored locally as MessageReadOn.
                            adapter = new MessageListAdapter(NotificationLogs.this, date, month_year, time, subject, j, MessageReadOn);
                            listMsg.setAdapter(adapter);
                            listMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                                    // Connectivity is checked again on every tap, because the
                                    // detail screen is opened only when online.
                                    connectivityState = checkInternet.isConnected(connectivityManager);
                                    if (connectivityState) {
                                        // Fixed order that the detail screen receives: id, total
                                        // count, tapped position, subject, message body and raw
                                        // date-time, all as strings.
                                        String msgDetail[] = {MobileMessageMasterId[pos] + "",
                                                totalMessages + "", pos + "", MessageSubject12[pos] + "", Message12[pos] + "",
                                                MessageDatetime12[pos] + ""};
                                        Intent toMsgDetails = new Intent(NotificationLogs.this, NotificationDetailsPRN.class);
                                        toMsgDetails.putExtra("msgDetail", msgDetail);
                                        // The full arrays go along with the tapped row's details.
                                        // finish() then closes this list, so returning here
                                        // depends on the detail screen starting it again.
                                        toMsgDetails.putExtra("MobileMessageMasterIdArray", MobileMessageMasterId);
                                        toMsgDetails.putExtra("Message", Message12);
                                        toMsgDetails.putExtra("Messagesubject", MessageSubject12);
                                        toMsgDetails.putExtra("Messagedatetime", MessageDatetime12);
                                        startActivity(toMsgDetails);
                                        finish();
                                    } else {
                                        alt_Dialog.setMessage("Internet Connection not Available..");
                                        alt_Dialog.show();
                                    }
                                }
                            });
                            // Multiple-modal mode starts the contextual action bar on long press
                            // and routes check changes to the listener below.
                            listMsg.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                            listMsg.setSelector(R.drawable.msglistlayrowbackground);
                            listMsg.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                                @Override
                                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                                    // The title shows the list's own checked count, while
                                    // toggleSelection keeps the adapter's separate selection in
                                    // step for highlighting and for deletion.
                                    mode.setTitle(listMsg.getCheckedItemCount() + " Selected");
                                    adapter.toggleSelection(position);
                                    listMsg.setSelector(R.drawable.msglistlayrowbackground);
                                }

                                @Override
                                public boolean onActionItemClicked(final ActionMode actionMode, MenuItem item) {
                                    switch (item.getItemId()) {
                                        case R.id.selectAll:
                                            // Uses the adapter's row count as the title number.
                                            // The adapter's selection is cleared first, then every
                                            // row from 0 to count-1 is checked in the list.
                                            final int checkedCount = adapter.getCount();
                                            adapter.removeSelection();
                                            for (int i = 0; i < checkedCount; i++) {
                                                listMsg.setItemChecked(i, true);
                                            }
                                            actionMode.setTitle(checkedCount + " Selected");
                                            return true;
                                        case R.id.delete:
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(NotificationLogs.this);
                                            builder.setMessage("Do you want to delete selected record(s)?");
                                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                            // Only "Yes" does work; "No" just closes the dialog,
                                            // and the action mode stays open with its selection.
                                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    continuebutton.setVisibility(View.VISIBLE);
                                                    continuebutton.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            continuebutton.setVisibility(View.INVISIBLE);
                                                        }
                                                    }, 3000);
                                                    // Ids are taken from the adapter's selection, not
                                                    // from the list's check states. Each true key is a
                                                    // list position mapped through
                                                    // MobileMessageMasterId, so positions 0 and 2 of ids
                                                    // {11, 12, 13} add "11" and "13".
                                                    SparseBooleanArray selected = adapter.getSelectedIds();
                                                    for (int i = (selected.size() - 1); i >= 0; i--) {
                                                        if (selected.valueAt(i)) {
                                                            Util.msgID.add(MobileMessageMasterId[selected.keyAt(i)] + "");
                                                        }
                                                    }
                                                    // The deletion runs with the ids collected in the
                                                    // shared Util.msgID list, so they must be added
                                                    // before this call.
                                                    new DeleteMultipleNotification(NotificationLogs.this).execute();
                                                    // Finishing the action mode triggers
                                                    // onDestroyActionMode, which clears the adapter's
                                                    // selection.
                                                    actionMode.finish(); // Action picked, so close the CAB
                                                    selected.clear();
                                                }
                                            });
                                            AlertDialog alert = builder.create();
                                            alert.setIcon(R.drawable.help_circle);
                                            alert.setTitle("Confirmation");
                                            alert.show();
                                            return true;
                                        default:
                                            return false;
                                    }
                                }

                                @Override
                                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                    MenuInflater ml = mode.getMenuInflater();
                                    // The delete_listview menu supplies the selectAll and delete
                                    // items handled in onActionItemClicked.
                                    ml.inflate(R.menu.delete_listview, menu);
                                    return true;
                                }

                                @Override
                                public void onDestroyActionMode(ActionMode mode) {
                                    adapter.removeSelection();
                                }

                                @Override
                                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                    // Returns false because the menu never changes after it is
                                    // created, so no redraw is needed.
                                    return false;
                                }
                            });
                        }
                    } catch (NullPointerException e) {
                        System.out.println("NullPointerException::   " + e.getMessage());
                        alt_Dialog.setMessage("Unable to load notifications. Please try again.");
                        alt_Dialog.show();
                    } catch (Exception ex) {
                        System.out.println("Exception::   " + ex.getMessage());
                        alt_Dialog.setMessage("Unable to load notifications. Please try again.");
                        alt_Dialog.show();
                    }
                } else {
                    // Reached only for a reply that is one of the three sentinel texts; any other
                    // unparseable reply goes through the inner catch instead.
                    listMsg.setVisibility(View.GONE);
                    textMessage.setVisibility(View.VISIBLE);
                }
            } catch (Exception pp) {
                // Catches the null response2 from a failed call, and any other error raised while
                // reading the reply before parsing starts.
                Log.v("Exception ::", pp.toString());
                alt_Dialog.setMessage("Unable to load notifications. Please try again.");
                alt_Dialog.show();
            }
        }
    }
}
