/*
 * Marks a principal-desk item as read through the SOAP service in a background task. The
 * constructor's id is sent as MobileMessageMasterId. doInBackground calls the operation once,
 * keeps the reply body in soap and logs it. Failures are caught, logged and kept as text in
 * response, leaving soap null. No UI work follows, since onPostExecute is not overridden.
 */
package com.mibelix;

import android.os.AsyncTask;
import android.util.Log;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SetPrincipalDeskReadOn extends AsyncTask<Void, Void, Void> {
	private String SOAP_ACTION = APIController.SOAPAction_For_SetPrincipalDeskReadOn;
	private String OPERATION_NAME = APIController.OPERATION_NAME_SetPrincipalDeskReadOn;
	private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
	private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

	private Object response = null;
	private SoapObject soap = null;
	

	int MobileMessageMasterId;
	String MobileIMEI;
	private String PassKey;
	public SetPrincipalDeskReadOn( String MobileIMEI,String PassKey,int MobileMessageMasterId){
		
		this.MobileIMEI=MobileIMEI;
		this.PassKey=PassKey;
		this.MobileMessageMasterId=MobileMessageMasterId;
		
	}
	

	@Override
	protected Void doInBackground(Void... arg0) {
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);
		// The property name is MobileMessageMasterId, and the value is explicitly typed as Integer
		// for serialization.
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("MobileMessageMasterId");
		pi3.setValue(MobileMessageMasterId);
		pi3.setType(Integer.class);
		request.addProperty(pi3);
		Log.v("request spinnerProgressDailog ", request.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {

			httpTransport.call(SOAP_ACTION, envelope);
			// A reply that is not a SoapObject makes this cast throw; the generic handler logs it
			// with soap still null.
			soap = (SoapObject) envelope.bodyIn;

			Log.v("SetMsgReadOnResponse::", soap.toString());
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
}
