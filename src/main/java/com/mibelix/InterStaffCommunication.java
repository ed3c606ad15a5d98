/*
 * Shows the staff communication list. onCreate inflates the layout into the navigation frame and
 * starts a background SOAP request that sends the GetStaffCommunicationList command through the
 * shared send operation. onPostExecute parses the JSON Table in the reply into three row-ordered
 * lists held by the task, plus a master id array kept on the activity, and binds them to
 * AdapterStaffCommunication. Tapping row p opens CommunicationDetailsStaff with the id at p. A
 * failed call shows a retry toast, and the back key asks for confirmation before ending the
 * process.
 */
package com.mibelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class InterStaffCommunication extends DynamicNavigationActivity {

    ListView listView_stf_com;
    AdapterStaffCommunication adapter;
    int[] MobileMessageMasterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater activityInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View activityView = activityInflater.inflate(R.layout.activity_inter_staff_communication, null, false);
        contentFrameLayout.addView(activityView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Staff Communication");
        Typeface regularfont=Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        toolbar_title.setTypeface(regularfont);

        listView_stf_com = (ListView) findViewById(R.id.listView_stf_com);
        // Single choice mode lets the list mark at most one row as checked at a time.
        listView_stf_com.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The task starts after the list view has been found. Its onPostExecute runs on the UI
        // thread only after onCreate has returned.
        new GetStaffCommunicationList().execute();

    }

    /**
     * From API level 5 the framework calls onBackPressed for the back key on its own, so this
     * branch only covers earlier levels.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((Build.VERSION.SDK_INT < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog1 = new Dialog(InterStaffCommunication.this);

        dialog1.setContentView(R.layout.exit_app);
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog1.show();

        TextView txt_title = (TextView) dialog1.findViewById(R.id.txtOldPasswordtitle);
        txt_title.setText("Exit Application ");
        Button okButton = (Button) dialog1.findViewById(R.id.btnOK);
        Button cButton = (Button) dialog1.findViewById(R.id.btnCancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });

        cButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.cancel();
            }
        });
    }

    /**
     * The row lists are fields of each task instance, so every execution starts from empty lists
     * and rows never pile up between loads.
     */
    public class GetStaffCommunicationList extends AsyncTask<Void, Void, Void> {

        String JsonRes;
        /**
         * This value selects which list the shared send operation returns. The other request
         * parameters are sent as zero or empty placeholders.
         */
        String Command = "GetStaffCommunicationList";

        SoapObject soap = null;
        Object response = null;
        private String SOAP_ACTION = APIController.SOAPAction_For_SendInterCommunication;
        private String OPERATION_NAME = APIController.OPERATION_NAME_SendInterCommunication;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

        ArrayList<String> MessageArr=new ArrayList<>();
        ArrayList<String> MessageSubjectArr=new ArrayList<>();
        ArrayList<String> MessageDateTimeArr=new ArrayList<>();

        private ProgressDialog pd = new ProgressDialog(InterStaffCommunication.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading data,Please wait..");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            request.addProperty("MobileMessageMasterId", 0);
            request.addProperty("SenderID", Util.strUserID);
            request.addProperty("ReceiverIDs", 0);
            request.addProperty("MessageSubject", "");
            request.addProperty("Message", "");
            request.addProperty("Command", Command);

            Log.v("ReqstParaStaffCommList",request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                // A failed call is logged and swallowed here, which leaves soap null for the check
                // in onPostExecute.
                httpTransport.call(SOAP_ACTION, envelope);
                soap = (SoapObject) envelope.bodyIn;
                Log.v("RespStaffCommList",soap.getProperty(0).toString());
            } catch (ClassCastException e) {
                // A fault body is not a SoapObject, so soap stays null and onPostExecute
                // then reports a load error.
                if (envelope.bodyIn instanceof SoapFault) {
                    Log.v("ClassCastException",envelope.bodyIn.toString());
                }
            } catch (NullPointerException exception) {
                response = exception.toString();
                Log.v("ExceptionResponse", response.toString());
            } catch (SocketTimeoutException exception) {
                response = exception.toString();
                Log.v("ExceptionResponse", response.toString());
            } catch (Exception exception) {
                response = exception.toString();
                Log.v("ExceptionResponse", response.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog closes before any outcome is handled, including the early return below.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (soap == null) {
                Toast.makeText(InterStaffCommunication.this, "Unable to load data, please try again.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // A single space, the ksoap2 empty anyType text or No messages leave the list
                // without an adapter and show no message.
                if (soap.getProperty(0).toString().equals(" ") || soap.getProperty(0).toString().equals("anyType{}") || soap.getProperty(0).toString().equals("No messages")) {
                    // nothing to list
                } else {
                    try {
                        // Each object in the Table array supplies one row. A missing key ends
                        // parsing with only a stack trace. A non-numeric id throws
                        // NumberFormatException, which the outer handler catches and logs.
                        JSONObject job=new JSONObject(soap.getProperty(0).toString());
                        JSONArray jar=job.getJSONArray("Table");
                        int size=jar.length();
                        int tempMobileMessageMasterId[]=new int[size];
                        int i=0;
                        String MessageSubject;
                        String Message;
                        String MessageDateTime;

                        for (int j=0;j<size;j++){
                            JSONObject ob=jar.getJSONObject(j);
                            // Calling toString before parseInt accepts the id as a JSON number or
                            // as numeric text. i and j advance together, so the id at position p
                            // belongs to row p.
                            tempMobileMessageMasterId[i]= Integer.parseInt(ob.get("MobileMessageMasterId").toString());
                            MessageSubject = ob.getString("MessageSubject");
                            Message = ob.getString("Message");
                            MessageDateTime = ob.getString("MessageDateTime");

                            // Util.tempMobileMessageMasterId1 is set to the same array on each
                            // pass, so it ends up pointing at the filled array.
                            Util.tempMobileMessageMasterId1=tempMobileMessageMasterId;

                            MessageArr.add(Message);
                            MessageSubjectArr.add(MessageSubject);
                            MessageDateTimeArr.add(MessageDateTime);

                            i++;
                        }
                        Log.v("MessageArr",String.valueOf(MessageArr));
                        Log.v("MessageSubjectArr",String.valueOf(MessageSubjectArr));
                        Log.v("MessageDateTimeArr",String.valueOf(MessageDateTimeArr));

                        // The click listener reads this activity field, so the ids are stored
                        // before the adapter makes any row tappable.
                        MobileMessageMasterId=tempMobileMessageMasterId;
                        // The adapter receives messages, subjects and date-times in that order,
                        // all in the same row order as the id array.
                        adapter = new AdapterStaffCommunication(InterStaffCommunication.this,MessageArr,MessageSubjectArr,MessageDateTimeArr);
                        listView_stf_com.setAdapter(adapter);

                        listView_stf_com.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int poss, long l) {
                                // The id is passed as text under EXTRA_SESSION_ID_P, and this list
                                // finishes so the details screen replaces it.
                                Intent  intent=new Intent(getBaseContext(),CommunicationDetailsStaff.class);
                                String master_id=String.valueOf(MobileMessageMasterId[poss]);
                                intent.putExtra("EXTRA_SESSION_ID_P",master_id);
                                Log.v("MobileMsgMasterIdStr",String.valueOf(MobileMessageMasterId[poss]));

                                //remember the selected position
                                Util.poss1=poss;

                                startActivity(intent);
                                finish();
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Log.v("Exception::",e.toString());
            }
        }

    }

}
