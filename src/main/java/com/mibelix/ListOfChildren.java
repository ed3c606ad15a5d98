package com.mibelix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The accounts registered on this phone. A tap makes that account the current one and opens the
 * home screen of its type; the menu starts a new admission or shows an admission's status.
 */
public class ListOfChildren extends Activity {

	ListView listOfChildren;
	String[] ids, names;

	/**
	 * Makes row j of the Util.arr* lists, filled by SplashScreen from CheckIMEI's Table1, the
	 * current account.
	 */
	public static void setCurrentAccount(int j) {
		String num = Util.arrStudentId.get(j);
		Util.StudentId = (num == null || num.isEmpty() || num.equals("null")) ? 0 : Integer.parseInt(num);
		Util.strStudentId = String.valueOf(Util.StudentId);
		Util.strUserID = Util.arrUserID.get(j);
		Util.CredentialId = Util.arrUserID.get(j);
		Util.strUserTypeName = Util.arrUserTypeName.get(j);
		Util.type = Util.strUserTypeName.equalsIgnoreCase("STUD") ? "Student" : Util.strUserTypeName;
		Util.strAcademicYear = Util.arrAcademicYear.get(j);
		Util.SchoolID = Util.arrSchoolID.get(j);
		Util.name = Util.arrStudentName.get(j);
		Util.UserFirstName = new String[] { Util.name.split(" ")[0] };
	}

	/** The screen each user type starts at. */
	public static Class<?> homeScreen(String userTypeName) {
		if (userTypeName.equalsIgnoreCase("STF"))
			return DigitalDiaryLogs.class;
		if (userTypeName.equalsIgnoreCase("PRN"))
			return ApproveNotification.class;
		if (userTypeName.equalsIgnoreCase("HelpdeskUser"))
			return HelpDeskResponseAdmin.class;
		return Notification.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listofchildren);
		setTitle("Accounts");
		listOfChildren = (ListView) findViewById(R.id.listOfChildren);
		listOfChildren.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The row's account is found in the lists of CheckIMEI's Table1 by its id and name.
				int j = pos;
				for (int k = 0; k < Util.arrStudentId.size(); k++)
					if (Util.arrStudentId.get(k).equals(ids[pos]) && Util.arrStudentName.get(k).equals(names[pos]))
						j = k;
				setCurrentAccount(j);
				startActivity(new Intent(ListOfChildren.this, homeScreen(Util.strUserTypeName)));
				finish();
			}
		});
		new ChildrenListThread().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.list_of_children, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.new_admission) {
			Util.fromlisttoadmin = true;
			startActivity(new Intent(this, com.mibelix.stannesadmission.MainActivity.class));
			return true;
		}
		if (item.getItemId() == R.id.admission_status) {
			Util.fromlisttostatus = true;
			startActivity(new Intent(this, com.mibelix.stannesadmission.ApplicantLogin.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the accounts of this device (GetUserList) and shows them.
	 */
	private class ChildrenListThread extends AsyncTask<Void, Void, Void> {
		private String SOAP_ACTION = APIController.SOAPAction_For_GetChildrenList;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetChildrenList;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private SoapObject response2;

		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
			request.addProperty("MobileIMEI", Util.MobileIMEI);
			request.addProperty("PassKey", Util.PassKey);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
			} catch (Exception exception) {
				Log.v("response", exception.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (response2 == null) {
				Toast.makeText(ListOfChildren.this, "Could not load accounts. Please check your connection and try again.", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				JSONArray jarr = new JSONObject(response2.getProperty(0).toString()).getJSONArray("Table");
				int size = jarr.length();
				ids = new String[size];
				names = new String[size];
				int[] index = new int[size];
				Drawable[] drawables = new Drawable[size];
				for (int i = 0; i < size; i++) {
					JSONObject ob = jarr.getJSONObject(i);
					index[i] = i + 1;
					ids[i] = ob.getString("StudentId");
					names[i] = ob.getString("StudentName");
					if (ob.getString("Image").length() == 0) {
						drawables[i] = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.bdefault_img));
					} else {
						byte[] image = Base64.decode(ob.getString("Image"), Base64.DEFAULT);
						drawables[i] = new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(image, 0, image.length));
					}
				}
				listOfChildren.setAdapter(new ChangePasswordForStudentAdapter(ListOfChildren.this, index, drawables, names, size));
			} catch (Exception e) {
				Log.v("ListOfChildren", "" + e);
			}
		}
	}
}
