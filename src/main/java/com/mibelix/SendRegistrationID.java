/*
 * Registers the device's notification id with the SOAP service in the background. It sends the
 * IMEI, pass key and registration id from Util together with this class's two app id fields. The
 * reply body is kept in response2 and logged; any failure is caught, and its text is stored in
 * response and logged. Nothing reaches the user, since onPostExecute does only the default work.
 */
package com.mibelix;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SendRegistrationID extends AsyncTask<Void, Void, Void> {

	Object response = null;
	/**
	 * Reply body; it stays null if the call throws or the reply is not a SoapObject.
	 */
	SoapObject response2;
	
	Context con;
	private String GoogleAppId="YOUR_GOOGLE_API_KEY";
	private String SenderId="YOUR_SENDER_ID";
	
	public SendRegistrationID(  Context register) {

		con = register;
	}

	@Override
	protected Void doInBackground(Void... params) {

		String SOAP_ACTION = APIController.SOAPAction_For_InsertNotificationDetails;
		String OPERATION_NAME = APIController.OPERATION_NAME_InsertNotificationDetails;
		String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);
		request.addProperty("MobileIMEI", Util.MobileIMEI);
		request.addProperty("PassKey", Util.PassKey);
		request.addProperty("NotificationId", Util.RegistrationId);
		request.addProperty("GoogleAppId", GoogleAppId);
		request.addProperty("SenderId", SenderId);
	

		// the request carries the pass key, so only the operation is logged
		Log.v("list sendreg req::", OPERATION_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			// If the reply has no properties, getProperty(0) in the log call throws after
			// response2 is already set, and the generic handler logs it.
			response2 = (SoapObject) envelope.bodyIn;

			Log.v("Asyn sendregistr res::", response2.getProperty(0)
					.toString());

		} catch (NullPointerException npe) {
			response = npe.toString();
			Log.v("response", response.toString());
		} catch (SocketTimeoutException ste) {
			response = ste.toString();
			Log.v("response", response.toString());
		} catch (Exception exception) {
			response = exception.toString();
			Log.v("response", response.toString());
		}

		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

	}

}
