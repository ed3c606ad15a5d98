/*
 * Tells the SOAP service in the background that a message has been read, sending the constructor's
 * id as MobileMessageMasterId. doInBackground makes the one call, keeps the reply body in soap and
 * logs it. Any exception is caught and its text is logged and stored in response, which leaves
 * soap null. With no onPostExecute, the caller sees no result.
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

public class SetMessageReadOn extends AsyncTask<Void, Void, Void> {
	private String SOAP_ACTION = APIController.SOAPAction_For_SetMessageReadOn;
	private String OPERATION_NAME = APIController.OPERATION_NAME_SetMessageReadOn;
	private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
	private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

	private Object response = null;
	private SoapObject soap = null;
	
	int MobileMessageMasterId;
	String MobileIMEI;
	private String PassKey;
	public SetMessageReadOn( String MobileIMEI,String PassKey,int MobileMessageMasterId){
		
		this.MobileIMEI=MobileIMEI;
		this.PassKey=PassKey;
		this.MobileMessageMasterId=MobileMessageMasterId;
		
	}
	

	@Override
	protected Void doInBackground(Void... arg0) {
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);
		// The id is sent with an explicit Integer type, so it is serialized as an int element.
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("MobileMessageMasterId");
		pi3.setValue(MobileMessageMasterId);
		pi3.setType(Integer.class);
		request.addProperty(pi3);
		// Logs the request, which shows the id property being sent.
		Log.v("request spinnerProgressDailog ", request.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {

			httpTransport.call(SOAP_ACTION, envelope);
			// If bodyIn is not a SoapObject the cast throws, and the generic catch logs it.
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
