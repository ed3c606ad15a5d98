package com.mibelix;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fetches the unread counts of the student's notifications, principal's desk messages, digital
 * diary entries and assignments into Util.ncount, pcount, dcount and acount, which the drawer
 * shows as badges. Given a tab host, it also writes each tab's count.
 */
public class GetAllTabUnreadCount extends AsyncTask<Void, Void, Void> {
	private String SOAP_ACTION = APIController.SOAPAction_For_GetAllTabUnreadCount;
	private String OPERATION_NAME = APIController.OPERATION_NAME_GetAllTabUnreadCount;
	private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
	private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

	private FragmentTabHost mTabHost;
	private String MobileIMEI, PassKey;
	private int StudentId;
	private String JsonRes;

	public GetAllTabUnreadCount(Context context, String MobileIMEI, String PassKey, int StudentId) {
		this(null, context, MobileIMEI, PassKey, StudentId);
	}

	public GetAllTabUnreadCount(FragmentTabHost mTabHost, Context context, String MobileIMEI, String PassKey, int StudentId) {
		this.mTabHost = mTabHost;
		this.MobileIMEI = MobileIMEI;
		this.PassKey = PassKey;
		this.StudentId = StudentId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
		request.addProperty("MobileIMEI", MobileIMEI);
		request.addProperty("PassKey", PassKey);
		request.addProperty("StudentId", StudentId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			JsonRes = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
		} catch (Exception exception) {
			Log.v("GetAllTabUnreadCount", exception.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			JSONArray table = new JSONObject(JsonRes).getJSONArray("Table");
			for (int i = 0; i < table.length(); i++) {
				JSONObject row = table.getJSONObject(i);
				Util.ncount = row.getString("NotificationCount");
				Util.pcount = row.getString("PrincipalDeskCount");
				Util.acount = row.getString("AssignmentCount");
				Util.dcount = row.getString("DigitalDiaryCount");
			}
		} catch (Exception e) {
			Log.v("GetAllTabUnreadCount", "" + e);
			return;
		}
		if (mTabHost != null) {
			// Tab indexes follow FragmentActivity's addTab order.
			String[] counts = { Util.ncount, Util.pcount, Util.acount, Util.dcount };
			for (int i = 0; i < counts.length && i < mTabHost.getTabWidget().getTabCount(); i++) {
				TextView count = (TextView) mTabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.count);
				count.setText(counts[i]);
				count.setVisibility(counts[i].equals("0") ? View.GONE : View.VISIBLE);
			}
		}
	}
}
