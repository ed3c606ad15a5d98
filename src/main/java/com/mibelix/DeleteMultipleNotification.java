/*
 * Deletes the selected notifications in one SOAP call and then reloads the screen that started it.
 * Unlike the assignment and diary tasks, it builds the ID string itself. The constructor joins
 * Util.msgID with commas into Util.joinedmsgID and empties Util.msgID, so the selection must be
 * complete before the task is created. A true reply clears the joined string and restarts the same
 * activity class; anything else shows a failure toast.
 */
package com.mibelix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DeleteMultipleNotification extends AsyncTask<Void,Void,Void> {
    SoapObject soap = null;
    Object response = null;
    String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
    String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
    String SOAP_ACTION = APIController.SOAPAction_For_DeleteMultipleNotification;
    String OPERATION_NAME = APIController.OPERATION_NAME_DeleteMultipleNotification;
    private ProgressDialog Dialog;
    Context con;
    String statUS;

    public DeleteMultipleNotification(Activity activity) {
        con = activity;
        Dialog = new ProgressDialog(con);
        // For example, IDs [3, 8, 11] become "3,8,11".
        Util.joinedmsgID = TextUtils.join(",", Util.msgID);
        // The selection is reset as soon as the task is created, before the outcome of the call is
        // known.
        Util.msgID.clear();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Dialog.setMessage(" Loading..");
        Dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
        request.addProperty("MobileMessageMasterIDs", Util.joinedmsgID);
        request.addProperty("Delimiter", ",");
        Log.v("DelMultipleAssignment", request.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
        try {
            httptransport.call(SOAP_ACTION, envelope);
            // If the body is missing or not a SoapObject, soap stays null and the failure toast
            // follows.
            soap = (SoapObject) envelope.bodyIn;
            Log.v("Res DelMultAssignment",soap.toString());
        } catch (NullPointerException e) {
            response = e.toString();
            Log.v("Null Pointer Exc:", response.toString());
        } catch (StackOverflowError e) {
            response = e.toString();
            Log.v("SocketTimeoutExc:", response.toString());
        } catch (Exception e) {
            response = e.toString();
            Log.v("Exception::", response.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(Dialog.isShowing()){
            Dialog.dismiss();
        }
        // Counts as deleted only when the first reply property reads "true", ignoring case.
        if (soap != null && soap.getProperty(0).toString().equalsIgnoreCase("true") )
        {
            Toast.makeText(con, "Notification Deleted Successfully", Toast.LENGTH_LONG).show();
            Util.joinedmsgID="";
            // Relaunching con's own class works for any activity that started the task and reloads
            // its list; finish drops the old copy.
            con.startActivity(new Intent(con,con.getClass()));
            ((Activity)con).finish();
        }else {
            Toast.makeText(con, "Notification Deleted failed...!!!",  Toast.LENGTH_LONG).show();
        }


    }
}
