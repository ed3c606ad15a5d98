/*
 * Shows the comment thread for one item and lets the user post to it. On creation a
 * MessageListThread fetches the existing comments over SOAP and fills the ListView through
 * CommentAdapter. The send button starts a MessageListThreadNew, which posts the typed text with
 * the same SOAP operation but a different Command. When the server answers COMMENT_ADDED, it
 * starts a fresh MessageListThread to reload. Both tasks read the user and item ids from Util's
 * static fields and replace the activity's shared list fields on each successful load; Back, from
 * the key, the toolbar image or the home item, reopens ApproveNotification.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CommentClass extends Activity {

    Context context;

    ListView listMsg;
    EditText ext_comment;
    ImageView cmt_send;
    /**
     * Text copied from the input box when send is clicked; MessageListThreadNew reads this field
     * rather than the EditText, so clearing the box right after starting the task does not change
     * what is posted.
     */
    String editText_comt;

    int totalMessages;

    int[] MobileMessageMasterId;
    String MobileIMEI;

    /**
     * Parallel lists rebuilt on each load: index i in NotificationTitle, NotificationBody,
     * CommentText and CommentedOn describes the same comment row.
     */
    ArrayList<String> NotificationTitle = null;
    ArrayList<String> NotificationBody = null;

    ArrayList<String> CommentText = null;
    ArrayList<String> CommentBy = null;
    ArrayList<String> CommentedOn = null;
    ArrayList<String> CommentedDate = null;


    CommentAdapter adapter;

    ConnectivityManager connectivityManager;
    boolean connectivityState;
    CheckInternet checkInternet;
    TextView textMessage;

    AlertDialog alt_Dialog;
    Integer StudentId;
    String PassKey;

    /**
     * Acknowledgement from the last row of the post response, compared with COMMENT_ADDED to
     * decide whether to reload.
     */
    String ack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_class);
        listMsg = (ListView) findViewById(R.id.listView_comment);

        ext_comment = (EditText)findViewById(R.id.ext_comment);
        cmt_send = (ImageView)findViewById(R.id.cmt_send);

        cmt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editText_comt = ext_comment.getText().toString();

                // An empty box only shows a toast and nothing is sent.
                if (editText_comt.equals("")) {
                    Toast.makeText(CommentClass.this, "Please enter comment", Toast.LENGTH_SHORT).show();
                } else {
                    new MessageListThreadNew().execute();
                }
                // Runs in both branches, after the text has already been copied into
                // editText_comt.
                ext_comment.setText("");
            }
        });


        // execute() runs onPreExecute at once on the main thread, so the progress dialog appears
        // before init() styles the action bar; the list itself is filled later in onPostExecute.
        new MessageListThread().execute();

        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        // The home/up item is routed to onBackPressed so it behaves like Back; any other item gets
        // the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform versions below 5 the framework does not call onBackPressed for the Back key,
        // so the first, non-repeated press is forwarded by hand; newer versions call it
        // themselves.
        if (Build.VERSION.SDK_INT < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Opens ApproveNotification explicitly and finishes, so Back always lands there whichever
        // screen opened this one.
        Intent toMessageList = new Intent(this, ApproveNotification.class);
        startActivity(toMessageList);
        finish();

    }

    public void init() {
        // Setting the status bar colour needs API 21 (Lollipop); older versions keep the theme's
        // bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag, then change the color
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        // Swaps the action bar title for a custom layout with a title text and a back image; the
        // default title and up arrow are turned off so only the custom view shows.
        getActionBar().setDisplayShowCustomEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.textviewforassignmentdetails, null);
        TextView text = (TextView) v.findViewById(R.id.toolbar_title);
        ImageView backbutton = (ImageView) v.findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom back image uses the same route as the Back key.
                onBackPressed();
            }
        });

        text.setText("Comment's");
        // The font is loaded by file name from the app's assets folder.
        text.setTypeface(Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf"));
        getActionBar().setCustomView(v);
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // A transparent icon hides the app icon in the action bar.
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        getActionBar().setBackgroundDrawable(
                new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
    }

    /**
     * Fetches every comment for the item in Util.commentID and rebuilds the list; also started
     * again after a successful post so the new comment appears.
     */
    public class MessageListThread extends AsyncTask<Void, Void, Void> {
        /**
         * Both tasks use the same SOAP action, operation and endpoint from APIController; only the
         * Command and CommentText properties tell fetch and post apart.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_GetUserCommunicationLogs;
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetUserCommunicationLogs;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

        private SoapObject response2;
        private Object response = null;
        String JsonRes;
        private ProgressDialog pd;

        public MessageListThread() {
            // The dialog uses the activity as context, so the task must be built while the
            // activity is alive; a new instance is needed for each run because an AsyncTask can
            // execute only once.
            pd = new ProgressDialog(CommentClass.this);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Data, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... calendar) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            // Integer.valueOf parses the stored string ids, so both must hold decimal integers.
            request.addProperty("UserID", Integer.valueOf(Util.strUserID));
            request.addProperty("NotificationOutBoxID", Integer.valueOf(Util.commentID));
            // A fetch sends an empty comment and MobileMessageMasterId 0; the
            // GET_COMMUNICATION_COMMENTS command asks the server for the comment rows.
            request.addProperty("CommentText", "");
            request.addProperty("MobileMessageMasterId", Integer.valueOf("0"));
            request.addProperty("InterCommunication", "");
            request.addProperty("Command", "GET_COMMUNICATION_COMMENTS");

            Log.v("getmsglistrequest:: ", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            // Makes ksoap2 encode the request in the form .NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            // If the call throws, the body is null, or the body is not a SoapObject, response2
            // stays null; the error text goes only to response and the log, and onPostExecute
            // treats null as failure.
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("response2", response2.getProperty(0).toString());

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
        protected void onPostExecute(Void result) {



            super.onPostExecute(result);

            // Dismissed before any other step so the dialog closes on every path, including the
            // early return and JSON errors.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            listMsg.setVisibility(View.VISIBLE);
            try {

                if (response2 == null) {
                    // A failed fetch returns silently, leaving any adapter already set in place.
                    return;
                }
                // The first property is a JSON string whose Table array holds one object per
                // comment with CommentText, CommentBy, CommentedOn and Position keys.
                JSONObject job = new JSONObject(response2.getProperty(0).toString());
                Log.v("Response", response2.getProperty(0).toString());

                JSONArray jar = job.getJSONArray("Table");
                int lengthJsonArr = jar.length();

                // Fresh lists on each load, so a reload after posting replaces the rows rather
                // than appending to them.
                NotificationTitle = new ArrayList<String>(lengthJsonArr);
                NotificationBody = new ArrayList<String>(lengthJsonArr);

                CommentText = new ArrayList<String>(lengthJsonArr);
                CommentBy = new ArrayList<String>(lengthJsonArr);
                CommentedOn = new ArrayList<String>(lengthJsonArr);

                ArrayList<String> Position = new ArrayList<String>();
                ArrayList<String> RefTable = new ArrayList<String>();
                ArrayList<String> RefId = new ArrayList<String>();
                ArrayList<String> IsParent = new ArrayList<String>();

                for (int i = 0; i < lengthJsonArr; i++) {

                    JSONObject j1 = jar.getJSONObject(i);
                    // Any missing key makes getString throw JSONException, which ends the whole
                    // load without touching the list; note that CommentText values go into
                    // NotificationBody and CommentBy values into NotificationTitle.
                    String NotificationContentstr = j1.getString("CommentText");
                    String NotificationTitlestr = j1.getString("CommentBy");
                    String CommentedOnstr = j1.getString("CommentedOn");
                    String Positionstr = j1.getString("Position");

                    NotificationBody.add(NotificationContentstr);
                    NotificationTitle.add(NotificationTitlestr);
                    // the CommentText list carries each comment's position
                    CommentText.add(Positionstr);
                    CommentedOn.add(CommentedOnstr);

                }

                Log.v("NotificationBody", NotificationBody.toString());
                Log.v("NotificationTitle", NotificationTitle.toString());
                Log.v("CommentText", CommentText.toString());
                Log.v("CommentedOn", CommentedOn.toString());

                // An empty first comment text is treated as an empty thread: the list is not
                // replaced and the user is prompted to comment.
                if (NotificationBody.get(0).equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please comment here", Toast.LENGTH_LONG).show();
                } else {
                    // Passes the author, text, position and date lists, in that order.
                    adapter = new CommentAdapter(CommentClass.this, NotificationTitle, NotificationBody, CommentText, CommentedOn);
                    adapter.setinflater((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE), CommentClass.this);
                    listMsg.setAdapter(adapter);
                    // Scrolls to the last row; with 5 comments, for example, it selects index 4.
                    listMsg.setSelection(adapter.getCount() - 1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Posts the typed comment and reloads the list once the server acknowledges it
    public class MessageListThreadNew extends AsyncTask<Void, Void, Void> {
        private String SOAP_ACTION = APIController.SOAPAction_For_GetUserCommunicationLogs;
        private String OPERATION_NAME = APIController.OPERATION_NAME_GetUserCommunicationLogs;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

        private SoapObject response2;
        private Object response = null;
        String JsonRes;
        private ProgressDialog pd;

        /**
         * Same construction rule as the fetch task: one instance per run, built while the activity
         * is alive.
         */
        public MessageListThreadNew() {
            pd = new ProgressDialog(CommentClass.this);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Data, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... calendar) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            request.addProperty("UserID", Integer.valueOf(Util.strUserID));
            request.addProperty("NotificationOutBoxID", Integer.valueOf(Util.commentID));
            // Posts the text copied at click time under Command COMMUNICATION_COMMENT; the other
            // properties match the fetch.
            request.addProperty("CommentText", editText_comt);
            request.addProperty("MobileMessageMasterId", Integer.valueOf("0"));
            request.addProperty("InterCommunication", "");
            request.addProperty("Command", "COMMUNICATION_COMMENT");

            Log.v("getmsglistrequest:: ", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            // The same failure handling as the fetch: on error response2 stays null.
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("response2", response2.getProperty(0).toString());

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
        protected void onPostExecute(Void result) {



            super.onPostExecute(result);

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            listMsg.setVisibility(View.VISIBLE);
            try {

                // Unlike the fetch, a failed post tells the user with a toast.
                if (response2 == null) {
                    Toast.makeText(getApplicationContext(), "Comment not added.Please try again!", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject job = new JSONObject(response2.getProperty(0).toString());

                JSONArray jar = job.getJSONArray("Table");
                int lengthJsonArr = jar.length();

                NotificationTitle = new ArrayList<String>(lengthJsonArr);
                NotificationBody = new ArrayList<String>(lengthJsonArr);

                CommentText = new ArrayList<String>(lengthJsonArr);
                CommentBy = new ArrayList<String>(lengthJsonArr);
                CommentedOn = new ArrayList<String>(lengthJsonArr);

                ArrayList<String> Position = new ArrayList<String>();
                ArrayList<String> RefTable = new ArrayList<String>();
                ArrayList<String> RefId = new ArrayList<String>();
                ArrayList<String> IsParent = new ArrayList<String>();

                // Only the ack field is read; with several rows the last one wins, so rows with
                // acks X then COMMENT_ADDED leave ack as COMMENT_ADDED.
                for (int i = 0; i < lengthJsonArr; i++) {

                    JSONObject j1 = jar.getJSONObject(i);
                    ack = j1.getString("ack");

                }

                // On success a new fetch task reloads the whole thread, since only the ack is read
                // from the post response.
                if (ack.equalsIgnoreCase("COMMENT_ADDED")) {
                    new MessageListThread().execute();

                }
                 else {
                    Toast.makeText(getApplicationContext(), "Comment not added.Please try again!", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                // Malformed JSON or a missing ack key ends here with no toast; the dialog is
                // already dismissed by this point.
                e.printStackTrace();
            }
        }
    }

}
