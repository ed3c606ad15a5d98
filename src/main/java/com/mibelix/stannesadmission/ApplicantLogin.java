/*
 * Signs an applicant in. The button copies the typed user name and password into fields, then
 * starts a background task that sends them to the ApplicantLogin SOAP operation. Back on the UI
 * thread, the task reads the reply. A reply of "False" in any letter case shows a toast. Any other
 * reply is parsed as JSON, and the TokenID found in its Table array is stored in Util.TokenID
 * before the admission status page replaces this screen. Back navigation goes to the children list
 * or to the register page, depending on a shared flag.
 */
package com.mibelix.stannesadmission;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mibelix.APIController;
import com.mibelix.ListOfChildren;
import com.mibelix.R;
import com.mibelix.Register;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ApplicantLogin extends Activity{
	
	EditText userid,password;
	Button login;
	/**
	 * The click handler writes these before it starts the task, and doInBackground reads them, so
	 * each request carries the values typed at the moment of the click.
	 */
	String applicantusername,applicantpasword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applicantloginact);
		getActionBar().hide();
		userid=(EditText)findViewById(R.id.edtUserNameLogInActivity);
		password=(EditText)findViewById(R.id.edtPasswordLogInActivity) ;
		login=(Button)findViewById(R.id.btnSignUp);
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applicantusername=userid.getText().toString();
				applicantpasword=password.getText().toString();
				new ApplicantLoginClass().execute();
			}
		});
	
	
	}
	/* On RestoreInstanceState */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		
	}

	/*On Restart Method*/
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		
	}

	/*On Resume Method*/	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	@Override
	public void onBackPressed() 
	{
		
		super.onBackPressed();
		
		// super.onBackPressed already finishes this activity, so exactly one of the two screens
		// below is started in its place.
		if (com.mibelix.Util.fromlisttostatus) 
		{
			startActivity(new Intent(getApplicationContext(),ListOfChildren.class));
			finish();
		}
		//Navigate to register page.
		else {
			startActivity(new Intent(getApplicationContext(),Register.class));
			finish();
		}
	}
	/**
	 * Each click runs a new instance. The reply is kept in soap so that onPostExecute can read it
	 * after doInBackground returns.
	 */
	public class ApplicantLoginClass extends AsyncTask<Void, Void, Void>{
		SoapObject soap =null;
		Object response =null;
		String APPLICATION_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		
		String SOAP_ADDRESS=APIController.APPLICATION_ADMISSION_HOST_URL;
		 
		String OPERATION_NAME=APIController.OPERATION_NAME_ApplicantLogin;
		String SOAP_ACTION = APIController.SOAPAction_For_ApplicantLogin;
		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request=new SoapObject(APPLICATION_TARGET_NAMESPACE,OPERATION_NAME);
			request.addProperty("UserName",applicantusername);
			request.addProperty("Password",applicantpasword);
		
			// The request carries the password, so only the operation is logged.
			Log.v("ApplicantLogin request::",OPERATION_NAME);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 encode the request in the form a .NET web service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE http = new HttpTransportSE(SOAP_ADDRESS);
			
			
			try {
				
				
				http.call(SOAP_ACTION, envelope);
				
				// When the server answers with a fault, bodyIn is a SoapFault rather than a
				// SoapObject, so this cast throws and soap stays null.
				soap=(SoapObject) envelope.bodyIn;
				Log.v("applicant login response::",soap.getProperty(0).toString());
				
			}
			catch(NullPointerException ne)
			{
				Log.v("Nullpointer Exception::",ne.toString());
			}
			catch (ClassCastException cce) 
			{
				
				if (envelope.bodyIn instanceof SoapFault) 
				{
					Log.v("ClassCast Exception::",envelope.bodyIn.toString());				} 
			}
			catch (SocketTimeoutException soketexcep) 
			{
			
				Log.v("Socket timeout::",soketexcep.toString());
			}
			catch (Exception e) {
			
				Log.v("Exception::",e.toString());
			}
			return null;
		}
		/*(non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object) */
		 
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// If doInBackground got no reply, soap is null here; the exception that follows is
			// caught below and only logged, so the screen stays as it is.
			try {
				// Property 0 is the operation's result text; "False" marks a rejected login, and
				// anything else must be a JSON object holding a Table array.
				if (soap.getProperty(0).toString().equalsIgnoreCase("False")) {
					Toast.makeText(getApplicationContext(), "",Toast.LENGTH_LONG).show();
				}
				else {
					JSONObject jsonobj1= new JSONObject(soap.getProperty(0).toString());
					JSONArray jarr = jsonobj1.getJSONArray("Table");
					String TokenID=null;
					int size =jarr.length();
					
					// Each row overwrites TokenID, so with two rows the second row's token is
					// used. An empty Table leaves TokenID null, and no navigation happens.
					for (int i = 0; i < size; i++) 
					{
						JSONObject json1 = jarr.getJSONObject(i);
						TokenID=json1.getString("TokenID").toString();
						String StudentParentID=json1.getString("StudentParentID").toString();
						String SFirstName=json1.getString("SFirstName").toString();
						String SLastName=json1.getString("SLastName").toString();
					}
					if (TokenID!=null) {
						Util.TokenID=TokenID;
						startActivity(new Intent(getApplicationContext(),AdmissionStatusPage.class));
						finish();
					}
				}
			} catch (Exception e) {
				
				Log.v("Exception::",e.toString());
			}
		}
	}
}
