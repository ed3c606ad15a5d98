/*
 * Tells the SOAP service in the background that an assignment has been read, sending the id given
 * to the constructor as AssignmentID. doInBackground makes the call once, stores the reply body in
 * soap and logs it. Any failure leaves soap null and puts the exception text in response. There is
 * no onPostExecute override, so the caller gets neither result nor feedback.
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

public class SetAssignmentReadOn  extends AsyncTask<Void, Void, Void> {
	private String SOAP_ACTION = APIController.SOAPAction_For_SetAssignmentReadOn;
	private String OPERATION_NAME = APIController.OPERATION_NAME_SetAssignmentReadOn;
	private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
	private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

	private Object response = null;
	private SoapObject soap = null;
	

	int MobileMessageMasterId;
	String MobileIMEI;
	private String PassKey;
	/**
	 * The int argument becomes the AssignmentID property of the request.
	 */
	public SetAssignmentReadOn( String MobileIMEI,String PassKey,int MobileMessageMasterId){
		
		this.MobileIMEI=MobileIMEI;
		this.PassKey=PassKey;
		this.MobileMessageMasterId=MobileMessageMasterId;
		
	}
	

	@Override
	protected Void doInBackground(Void... arg0) {
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);
		// PropertyInfo gives the value an explicit Integer type, so ksoap2 serializes it as an
		// int.
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("AssignmentID");
		pi3.setValue(MobileMessageMasterId);
		pi3.setType(Integer.class);
		request.addProperty(pi3);
		// The request's toString shows its property names and values, which here is only the id.
		Log.v("setAssignmentReadOn request:: ", request.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {

			httpTransport.call(SOAP_ACTION, envelope);
			// If bodyIn is not a SoapObject the cast throws, and the generic handler logs it with
			// soap still null.
			soap = (SoapObject) envelope.bodyIn;

			Log.v("SetAssignmentReadOnResponse::", soap.toString());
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
