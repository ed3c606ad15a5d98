/*
 * Final step of the admission form. The user types a password twice; when the first entry is not
 * blank and both match exactly, a background task sends that password together with every
 * applicant, parent, address, previous-school and sibling value held in static Util fields to the
 * InsertAdmissionDetails SOAP operation. Those Util fields must already hold the form values
 * before save is pressed, because they are read only at that moment, inside the task. The task
 * keeps the reply body, and the UI thread shows a success or failure toast depending on whether a
 * body arrived. Both Back and the action-bar Up button lead to OtherInformation.
 */
package com.mibelix.stannesadmission;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mibelix.R;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ConfirmationPage extends Activity{
	
	EditText pass,pass1;
	Button save;
	String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admissionpassword);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(159, 21, 35)));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		pass=(EditText)findViewById(R.id.edtpassword);
		pass1=(EditText)findViewById(R.id.edtconfirmpassword);
		save=(Button)findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// trim rejects input made only of spaces, and the length test is a quick mismatch
				// check before the full equals. For example, "abc" and "abd" pass the length test
				// but fail equals. When any check fails, nothing happens and no message is shown.
				if (pass.getText().toString().trim().length()!=0) 
				{
					if (pass.getText().length()==pass1.getText().length()) {
						if (pass.getText().toString().equals(pass1.getText().toString())) 
						{
							// The untrimmed text is sent, so leading or trailing spaces become
							// part of the stored password.
							password=pass.getText().toString();
							new InsertAdmissionDetails().execute();
						}
					}
				}
				
				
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

	/*On Save InstanceState Method*/	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed finishes this activity; OtherInformation is then started explicitly,
		// so Back always lands on that screen.
		super.onBackPressed();
			Intent toother = new Intent(getApplicationContext(),OtherInformation.class);
			startActivity(toother);
			finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up is routed through onBackPressed, so both navigation paths reach the same screen.
		if (item.getItemId()==android.R.id.home) 
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * A new instance runs on every successful save click, so pressing save twice sends the whole
	 * request twice.
	 */
	public class InsertAdmissionDetails extends AsyncTask<Void, Void, Void>
	{
		 /**
		  * soap is set only when the reply body is a SoapObject; response holds nothing but the
		  * text of a caught exception, for logging.
		  */
		 SoapObject soap= null;
		 Object response = null;  
		 /**
		  * The endpoint, namespace, operation and action live in this task rather than in
		  * APIController, so pointing it at another service means editing these four values here.
		  */
		 public String HOST_URL="http://192.168.1.109/stannesadmission/Service1.asmx";     
		 public String NAMESPACE = "http://tempuri.org/";
		 public String OPERATION_NAME="InsertAdmissionDetails";
		 public String SOAP_ACTION = "http://tempuri.org/InsertAdmissionDetails";

		@Override
		protected Void doInBackground(Void... params) {
			// Property names are the service's parameter names and must match them exactly as
			// written, because the server binds values by name. Values are taken from Util as they
			// stand, with no checks.
			SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
			request.addProperty("Password",password);
			request.addProperty("SisRollNo",Util.SisRollNo);
			request.addProperty("SFirstName",Util.SFirstName);
			request.addProperty("SMiddleName",Util.SMiddleName);
			request.addProperty("SLastName",Util.SLastName);
			// Class is sent as an Integer object produced by Integer.valueOf, not as text.
			request.addProperty("Class",Integer.valueOf(Util.SCLass));
			request.addProperty("SGender",Util.SGender);
			request.addProperty("SDOB",Util.SDOB);
			request.addProperty("SPOB",Util.SPOB);
			request.addProperty("Religion",Util.SReligion);
			request.addProperty("Category",Util.SCategory);
			request.addProperty("SubCast",Util.SSubcast);
			request.addProperty("Nationality",Util.SNationality);
			request.addProperty("SAdharCardNo",Util.SAdharCardNo);
			request.addProperty("MotherToung",Util.SMotherTounge);
			request.addProperty("Otherlanguage",Util.SOtherLanguage);
			request.addProperty("PermanentAddress",Util.SPermanentAddress);
			request.addProperty("PerCountry",Util.SPerCountry);
			request.addProperty("PerState",Util.SPerState);
			request.addProperty("PerCity",Util.SPerCity);
			request.addProperty("PerPincode",Util.SPerPinCode);
			request.addProperty("PerTelephone",Util.SPerTelephone);
			request.addProperty("PresentAddress",Util.SPresentAddress);
			request.addProperty("PreCountry",Util.SPresentCountry);
			request.addProperty("PreState",Util.SPresentState);
			request.addProperty("PreCity",Util.SPresentCity);
			request.addProperty("PrePincode",Util.SPresentPincode);
			request.addProperty("PreTelephone",Util.SPresentTelephone);
			request.addProperty("FFirstName",Util.SFFirstName);
			request.addProperty("FMiddleName",Util.SFMiddleName);
			request.addProperty("FLastName",Util.SFLastName);
			request.addProperty("MFirstName",Util.SMFirstName);
			request.addProperty("MMiddleName",Util.SMMiddleName);
			request.addProperty("MLastName",Util.SMLastName);
			request.addProperty("FPOB",Util.SFPOB);
			request.addProperty("MPOB",Util.SMPOB);
			request.addProperty("FNationality",Util.SFNationality);
			request.addProperty("Mnationality",Util.SMNationality);
			request.addProperty("FSubCast",Util.SFSubCaste);
			request.addProperty("MSubCast",Util.SMSubCaste);
			request.addProperty("FNameOfSchool",Util.SFNameOfSchool);
			request.addProperty("MNameOfSchool",Util.SMNameOfSchool);
			request.addProperty("FNameOfCollege",Util.SFNameOfCollege);
			request.addProperty("MNameOfCollege",Util.SMNameOfCollege);
			request.addProperty("PEducation",Util.SFEducation);
			request.addProperty("MEducation",Util.SMEducation);
			request.addProperty("FEmployement",Util.SFEmployment);
			request.addProperty("MEmployement",Util.SMEmployment);
			request.addProperty("FDesignation",Util.SFDesignation);
			request.addProperty("MDesignation",Util.SMDesignation);
			request.addProperty("FBusinessName",Util.SFBusinessName);
			request.addProperty("MBusinessName",Util.SMBusinessName);
			request.addProperty("FBusinessNature",Util.SFBusinessNature);
			request.addProperty("MBusinessNature",Util.SMBusinessNature);
			request.addProperty("FWorkAddress",Util.SFWorkAddress);
			request.addProperty("MWorkAddress",Util.SMWorkAddress);
			request.addProperty("FMonthlyIncome",Util.SFMonthlyIncome);
			request.addProperty("MMonthlyIncome",Util.SMMonthlyIncome);
			request.addProperty("FWorkCity",Util.SFWorkCity);
			request.addProperty("MWorkCity",Util.SMWorkCity);
			request.addProperty("FWorkState",Util.SFWorkState);
			request.addProperty("MWorkState",Util.SMWorkState);
			request.addProperty("FWorkCountry",Util.SFWorkCountry);
			request.addProperty("MWorkCountry",Util.SMWorkCountry);
			request.addProperty("FWorkPin",Util.SFWorkPin);
			request.addProperty("MWorkPin",Util.SMWorkPin);
			request.addProperty("FWorkTelephone",Util.SFWorkTelephone);
			request.addProperty("MWorkTelephone",Util.SMWorkTelephone);
			request.addProperty("FMobileNo",Util.SFMobileNo);
			request.addProperty("MMobileNO",Util.SMMobileNo);
			request.addProperty("FEmailID",Util.SFEmailId);
			request.addProperty("MEmailID",Util.SMEmailId);
			request.addProperty("FPassport",Util.SFPassport);
			request.addProperty("MPassport",Util.SMPassport);
			request.addProperty("FPAN",Util.SFPan);
			request.addProperty("MPAN",Util.SMPan);
			request.addProperty("SLastSchool",Util.SLastSchool);
			request.addProperty("SLastSchoolAddress",Util.SLastSchoolAddress);
			request.addProperty("SLastClass",Util.SLastClass);
			request.addProperty("SLastClassMedium",Util.SLastClassMedium);
			request.addProperty("SsiblingName1",Util.SSiblingName1);
			request.addProperty("SsiblingName2",Util.SSiblingName2);
			request.addProperty("SsiblingAge1", Util.SSiblingAge1);
			request.addProperty("SsiblingAge2", Util.SSiblingAge2);
			request.addProperty("SsiblingGender1",Util.SSiblingGender1);
			request.addProperty("SsiblingGender2",Util.SSiblingGender2);
			request.addProperty("SsiblingClass1",Util.SSiblingClass1);
			request.addProperty("SsiblingClass2",Util.SSiblingClass2);
			request.addProperty("YearOfPassing",Util.SYearOfPassing);
			
			// ksoap2 keeps properties in the order they are added, so LCNO and Distance are the
			// last two elements of the request body.
			request.addProperty("LCNO",Util.LcNo);
			request.addProperty("Distance",Util.distancefromschool);
			
			// The request carries the password, so only the operation is logged.
			Log.v("Insert Admission Details Request::", OPERATION_NAME);
			
			// dotNet is set after setOutputSoapObject; both settings are only used when the
			// envelope is serialized inside http.call, so their order here has no effect.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet=true;

			HttpTransportSE http = new HttpTransportSE(HOST_URL);
			
			
			try {
				
				http.call(SOAP_ACTION, envelope);
				// A fault reply makes bodyIn a SoapFault, this cast throws, and soap stays null,
				// which onPostExecute reports as a failure.
				soap=(SoapObject) envelope.bodyIn;
				Log.v("Insert Admission Details Response::",soap.getProperty(0).toString());
				
			}
			catch(NullPointerException ne)
			{
				response=ne.toString();
				Log.v("Null Exception::",response.toString());
			}
			catch (ClassCastException cce) 
			{
				
				// Only a cast failure caused by a SoapFault body is logged; any other
				// ClassCastException leaves no log entry.
				if (envelope.bodyIn instanceof SoapFault) 
				{
					response=cce.toString();
					Log.v("ClassCastException::",response.toString());
				} 
			}
			catch (SocketTimeoutException soketexcep) 
			{
			
				Log.v("Socket Exception::",soketexcep.toString());
			}
			catch (Exception e) {
			
				Log.v("Exception::",e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// soap is non-null only when the cast above succeeded. A timeout, network error or
			// fault all leave it null. Success means only that a SoapObject body arrived; the
			// value inside it is not examined.
			if (soap != null) {
				Toast.makeText(getApplicationContext(), "Successful",Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "Submission failed, please try again",Toast.LENGTH_LONG).show();
			}
		}
	
		
	}

}
