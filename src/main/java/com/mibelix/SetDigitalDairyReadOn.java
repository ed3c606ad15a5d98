/*
 * Marks a digital diary entry as read through the SOAP service in a background task. The
 * constructor stores the IMEI, pass key and diary id, and doInBackground sends all three: the
 * first two as strings and the id as DigitalDiaryID. The reply body goes into soap and is logged.
 * A failure is logged with its text kept in response, and soap stays null. Nothing reports back to
 * the caller.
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

public class SetDigitalDairyReadOn extends AsyncTask<Void, Void, Void> {
	private String SOAP_ACTION = APIController.SOAPAction_For_SetDigitalDairyReadOn;
	private String OPERATION_NAME = APIController.OPERATION_NAME_SetDigitalDairyReadOn;
	private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
	private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

	private Object response = null;
	private SoapObject soap = null;
	

	int MobileMessageMasterId;
	String MobileIMEI;
	private String PassKey;
	/**
	 * The Id argument is stored in MobileMessageMasterId, which doInBackground sends under the
	 * name DigitalDiaryID.
	 */
	public SetDigitalDairyReadOn( String MobileIMEI,String PassKey,int Id){
		
		this.MobileIMEI=MobileIMEI;
		this.PassKey=PassKey;
		MobileMessageMasterId=Id;
		
		
	}
	

	@Override
	protected Void doInBackground(Void... arg0) {
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				OPERATION_NAME);
		// The request's elements follow the order in which the properties are added: IMEI, pass
		// key, then id.
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("MobileIMEI");
		pi1.setValue(MobileIMEI);
		pi1.setType(String.class);
		request.addProperty(pi1);
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("PassKey");
		pi2.setValue(PassKey);
		pi2.setType(String.class);
		request.addProperty(pi2);
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("DigitalDiaryID");
		pi3.setValue(MobileMessageMasterId);
		pi3.setType(Integer.class);
		request.addProperty(pi3);
		// the request carries the pass key, so only the diary id is logged
		Log.v("setDigitalDairyReadOn request:: ", String.valueOf(MobileMessageMasterId));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {

			httpTransport.call(SOAP_ACTION, envelope);
			// A reply that is not a SoapObject makes the cast throw; the generic handler logs it
			// and soap stays null.
			soap = (SoapObject) envelope.bodyIn;

			Log.v("SetDigitalDairyReadOnResponse::", soap.toString());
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
