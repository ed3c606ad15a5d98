/*
 * Sends one assignment to a SOAP web service and reacts to the reply on the UI thread. The
 * constructor builds a progress dialog and an error alert on the calling screen, and onPreExecute
 * shows the progress dialog. doInBackground reads the assignment data from Util's static fields,
 * calls the service and keeps the reply body in soap, logging any failure. onPostExecute closes
 * the progress dialog, shows the error alert if no reply arrived, or else reads a status from the
 * JSON reply, shows a toast and moves to the next screen.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SendAssignmentA extends AsyncTask<Void, Void,Void>{

    /**
     * The only result passed from doInBackground to onPostExecute: it stays null whenever the call
     * or cast fails, and that null is what triggers the error alert.
     */
    SoapObject soap=null;
    /**
     * Holds the text of the last caught exception and is only used for logging.
     */
    Object response=null;
    String TARGET_NAMESPACE= APIController.APPLICATION_TARGET_NAMESPACE;
    String SOAP_ADDRESS=APIController.APPLICATION_HOST_URL;
    String SOAP_ACTION=APIController.SOAPAction_For_SendAssignment;
    String OPERATION_NAME=APIController.OPERATION_NAME_SendAssignment;
    String JsonRes=null;

    Context con;
    /**
     * After parsing, this holds the status of the last row in the reply's Table array.
     */
    String statUS;
    private ProgressDialog Dialog;
    private AlertDialog alt_Dialog;

    /**
     * Both dialogs are created here on the caller's thread with the SendAssignments screen as
     * their Context, because doInBackground cannot touch UI.
     */
    public SendAssignmentA(SendAssignments sendAss) {
        con=sendAss;

        Dialog= new ProgressDialog(con);

        alt_Dialog = new AlertDialog.Builder(con).create();

        // Html.fromHtml renders the title text in black.
        alt_Dialog.setTitle(Html.fromHtml("<html><body><font color='#000000'>Error Message</font></body></html>"));

        alt_Dialog.setIcon(R.drawable.error);

        alt_Dialog.setCanceledOnTouchOutside(false);

        // The OK button only closes the alert; it does not retry or leave the screen.
        alt_Dialog.setButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Dialog.setMessage(" Loading image from Sdcard..");
        Dialog.show();

    }

    @Override
    protected Void doInBackground(Void... params) {
        try{

            SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
            // Any exception while building the request, such as a failed Integer.valueOf, falls
            // through to the outer catch, so the request is never sent and soap stays null.
            request.addProperty("SchoolID",Integer.valueOf(Util.SchoolID));
            request.addProperty("StudentID",Util.uClassstudentID);
            request.addProperty("AssignmentTitle",Util.uddtitle);
            request.addProperty("AssignmentBody",Util.uddbody);
            request.addProperty("Attachment",Util.uImg_str1);
            request.addProperty("UserID",Integer.valueOf(Util.strUserID));
            request.addProperty("ClassDivID",Util.uclassDivMappedID);

            Log.v("SendAssignment...", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 formats parameters the way .NET ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

            try {
                // Blocks this worker thread until the service answers or the transport throws.
                httptransport.call(SOAP_ACTION, envelope);
                // If bodyIn is not a SoapObject (for example a SoapFault), the cast throws
                // ClassCastException, which the catch-all below logs, leaving soap null.
                soap= (SoapObject) envelope.bodyIn;
                Log.v("RespSendAssignment..",soap.toString());

            }catch (NullPointerException e) {
                response=e.toString();
                Log.v("Null PoinExce",response.toString());
            }catch (StackOverflowError e) {
                response=e.toString();
                Log.v("SocketTimeoutExce:",response.toString());
            }catch (Exception e)
            {
                response=e.toString();
                Log.v("Exception::",response.toString());
            }

        } catch (Exception e) {
            // No dialog on this worker thread: soap stays null, and onPostExecute reports it.
            response=e.toString();
            Log.v("Exception::",response.toString());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);


        try {
            // Dismissing can throw IllegalArgumentException when the dialog's window is no longer
            // attached, for example after the activity has gone; in that case the error alert is
            // shown instead.
            if (Dialog != null && Dialog.isShowing()){
                Dialog.dismiss();
            }
        } catch (IllegalArgumentException e) {

            alt_Dialog.setMessage(Html.fromHtml("<html><body><font color='#000000'>Internet Connection Is Not Available..</font></body></html>"));

            alt_Dialog.show();

        } catch (Exception e) {

            alt_Dialog.setMessage(Html.fromHtml("<html><body><font color='#000000'>Internet Connection Is Not Available..</font></body></html>"));

            alt_Dialog.show();

        }finally{
            // Always clears the reference so that this dialog is never dismissed twice.
            Dialog = null;
        }

        try {

            // A null soap covers every failure in doInBackground, so one message is used for all
            // of them.
            if(soap==null){
                alt_Dialog.setMessage(Html.fromHtml("<html><body><font color='#000000'>Internet Connection Is Not Available..</font></body></html>"));

                alt_Dialog.show();
            }
            else {

                // The first property of the reply body is expected to be JSON text containing a
                // Table array.
                JsonRes = soap.getProperty(0).toString();

                JSONObject jobject = new JSONObject(JsonRes);
                JSONArray jarr = jobject.getJSONArray("Table");
                int size = jarr.length();

                // Each pass overwrites statUS, so with rows [{status:X},{status:ASGSent}] the
                // result is ASGSent; an empty array leaves it null.
                for (int j = 0; j < size; j++) {
                    statUS = jarr.getJSONObject(j).getString("status");
                }

                // The match ignores case, and "ASGSent".equalsIgnoreCase(null) is false, so a
                // missing status falls through to the failure toast.
                if("ASGSent".equalsIgnoreCase(statUS)){

                    Toast.makeText(con,"Assignment sent successfully.",Toast.LENGTH_LONG).show();

                // On success, the SendAssignments screen opens AssignmentLogs and finishes itself
                // so Back does not return to the filled form.
                if(con instanceof SendAssignments) {
                    Intent in1 = new Intent(con, AssignmentLogs.class);
                    con.startActivity(in1);
                    ((Activity) con).finish();
                }
                    else {
                    Intent in2 = new Intent(con, SendAssignments.class);
                    con.startActivity(in2);
                    ((Activity) con).finish();
                }

                }else if("ASGSentToAll".equalsIgnoreCase(statUS)){

                    // Handles the send-to-all status the same way, with only the toast text
                    // changed.
                    Toast.makeText(con, "Assignment sent successfully to all. ", Toast.LENGTH_LONG).show();

                    if(con instanceof SendAssignments) {
                        Intent in1 = new Intent(con, AssignmentLogs.class);
                        con.startActivity(in1);
                        ((Activity) con).finish();
                    }
                    else {
                        Intent in2 = new Intent(con, SendAssignments.class);
                        con.startActivity(in2);
                        ((Activity) con).finish();
                    }

                }
                else{
                    // Reached for any other status, including null; the screen stays open so the
                    // user can try again.
                    Toast.makeText(con,"Assignment Sending Failed.",Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            // A malformed reply, a missing Table, or a row without status only prints the stack
            // trace, so no message or dialog reaches the user.
            e.printStackTrace();
        }
    }
}
