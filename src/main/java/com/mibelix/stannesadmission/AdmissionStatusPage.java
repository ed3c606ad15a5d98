/*
 * Fetches one applicant's admission status from a SOAP service, using the TokenID from this
 * package's Util, and shows either a waiting message or a selection or rejection letter. onCreate
 * checks connectivity once and starts the ApplicantStatus task. It then inflates the
 * selectionletter layout whose text views the task fills. The task's onPostExecute is posted to
 * the main thread, so it runs after onCreate returns and finds those views already assigned. Back
 * and home navigation go to the children list or the registration screen, chosen by
 * com.mibelix.Util.fromlisttostatus.
 */
package com.mibelix.stannesadmission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;
import com.lowagie.text.Document;
import com.mibelix.APIController;
import com.mibelix.ListOfChildren;
import com.mibelix.R;
import com.mibelix.Register;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AdmissionStatusPage extends Activity{
	TextView userid,childname,username,msg,letter,addressdate;
	ConnectivityManager connectivitymanager;
	CheckInternet checkinternet;
	boolean connectivitystate;
	AlertDialog alt_dialog;
	String ispassedstatus;
	Document doc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admissionstatuspage);
		
		
		
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(159, 21, 35)));
		
		
		getActionBar().setTitle("Admission Status");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		
		
		letterlay=(LinearLayout)findViewById(R.id.letterlay);
		addressdate=(TextView)findViewById(R.id.addressdate);
		letter=(TextView)findViewById(R.id.lettertype);
		TextView anotherlogin=(TextView)findViewById(R.id.siblingstatus);
		checkinternet=new CheckInternet(getApplicationContext());
		connectivitymanager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connectivity is read only once here; a connection that appears later does not start a
		// request.
		connectivitystate=checkinternet.isConnected(connectivitymanager);
		
		// One dialog serves both the no-connection case and a failed status load. The failure path
		// rewrites its message, so a later show would display that text.
		alt_dialog=new AlertDialog.Builder(AdmissionStatusPage.this).create();
		alt_dialog.setTitle("Error Message.");
		alt_dialog.setMessage("Please Check Internet Connection.");
		alt_dialog.setIcon(R.drawable.error);
		alt_dialog.setButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alt_dialog.dismiss();
			}
		});
		statusscrollchild=(LinearLayout)findViewById(R.id.statusscrollchild);
		
		// With no connection no request is made, and the letter views stay empty.
		if(connectivitystate){
		new ApplicantStatus().execute();
		}else{
			alt_dialog.show();
		}
		
		anotherlogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves this screen for the applicant login so that a sibling's status can be
				// checked.
				startActivity(new Intent(getApplicationContext(),ApplicantLogin.class));
				finish();		
			}
		});
		
		
		
		LinearLayout page=(LinearLayout)findViewById(R.id.admissionpage);
		LayoutInflater inflate=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and attached to the page at the end of onCreate. The userid,
		// childname, username and msg fields point into this view.
		View v=inflate.inflate(R.layout.selectionletter, null);
		userid=(TextView)v.findViewById(R.id.applicantuserid);
		childname=(TextView)v.findViewById(R.id.nameofchild);
		username=(TextView)v.findViewById(R.id.applicantname);
		msg=(TextView)v.findViewById(R.id.message);
		page.addView(v);
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Mirrors the flag-based choice used by the admission finish screen, but with its own
		// flag.
		if(com.mibelix.Util.fromlisttostatus){
			startActivity(new Intent(getApplicationContext(),ListOfChildren.class));
			finish();
		}else{
			startActivity(new Intent(getApplicationContext(),Register.class));
			finish();
		}
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// onBackPressed already navigates and finishes, so the finish call after it repeats
			// work already done.
			onBackPressed();
			finish();
			break;

		default:
			break;
		}

		// The base result is returned even for the home item.
		return super.onOptionsItemSelected(item);
	}
	LinearLayout letterlay,statusscrollchild;
	/**
	 * Filled from the JSON rows in onPostExecute. They start as null, which matters if the
	 * response table is empty.
	 */
	String UserName,IsPassed,ResultDate,ApplicanttName,ParentName,ClassName,FeePaidDate1,FeePaidTime,FeePaidDate2,ResultTime;
	public class ApplicantStatus extends AsyncTask<Void, Void, Void>{
		/**
		 * Stays null when the call fails. onPostExecute then throws on it at the first property
		 * read, and the outer catch shows the error dialog.
		 */
		SoapObject soap=null;
		Object response=null;
		String APPLICATION_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_ADMISSION_HOST_URL;
		String OPERATION_NAME = APIController.OPERATION_NAME_ApplicantStatus;
		String SOAP_ACTION = APIController.SOAPAction_For_ApplicantStatus;
		
		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(APPLICATION_TARGET_NAMESPACE, OPERATION_NAME);
			request.addProperty("TokenID",Util.TokenID);
			
			Log.v("ApplicantStatus request::",request.toString());
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); 
			// dotNet makes ksoap2 encode the request in the form .NET SOAP services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request); 
			HttpTransportSE http_transport = new HttpTransportSE(SOAP_ADDRESS);
			 
			 try
			{
			    http_transport.call(SOAP_ACTION, envelope);
			    // When the server returns a fault, bodyIn is a SoapFault and this cast throws
			    // ClassCastException, which the catch below logs.
			    soap = (SoapObject) envelope.bodyIn;
			    // The status arrives as a JSON string in the first property of the response body.
			    Log.v("applicant status response::", soap.getProperty(0).toString());
			        
			   
			}
			catch(NullPointerException e)
			{
				Log.v("Nullpointer Exception::",e.toString());
			}
			catch(ClassCastException e)
			{
				if(envelope.bodyIn instanceof SoapFault){
					Log.v("ClassCast Exception::",envelope.bodyIn.toString());
				}
			}
			catch(SocketTimeoutException e)
			{
				Log.v("Socket timeout::",e.toString());
			}
			catch(Exception e)
			{
				Log.v("Exception::",e.toString());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			letterlay=(LinearLayout)findViewById(R.id.letterlay);
			letter=(TextView)findViewById(R.id.lettertype);
			addressdate=(TextView)findViewById(R.id.addressdate);
			
			
			try{
				
				// Expects an object whose "Table" key holds an array of row objects with the
				// string keys read below; a missing key throws into the outer catch.
				JSONObject jobj=new JSONObject(soap.getProperty(0).toString());
				JSONArray jarr=jobj.getJSONArray("Table");
				int size=jarr.length();
				// Each row overwrites the same fields, so with several rows only the last one is
				// shown. With no rows FeePaidDate1 stays null, the fee date parse below throws,
				// and the error dialog appears.
				for(int j=0;j<size;j++){
					JSONObject ob=jarr.getJSONObject(j);
					UserName=ob.getString("UserName");
					IsPassed=ob.getString("IsPassed");
					ResultDate=ob.getString("ResultDate");
					ApplicanttName=ob.getString("ApplicanttName");
					ParentName=ob.getString("ParentName");
					ClassName=ob.getString("ClassName");
					FeePaidDate1=ob.getString("FeePaidDate1");
					FeePaidDate2=ob.getString("FeePaidDate2");
					FeePaidTime=ob.getString("FeePaidTime");
					ResultTime=ob.getString("ResultTime");
					
				}
				addressdate.setText(FeePaidDate1);
				// This pattern matches the text Date.toString() produces, such as "EEE MMM dd
				// HH:mm:ss zzz yyyy".
				SimpleDateFormat outdf=new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.US);
				SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
				Calendar instance=Calendar.getInstance();
				// Compare the current date with the fee date to decide which message to show
				try {
					// Round-trips the current time through Date.toString() and the MM/dd/yyyy
					// hh:mm:ss a text, giving the current time cut to whole seconds.
					// Date.toString() always writes English day and month names, so this parse
					// uses an English locale to read them.
					Date parsedNow=outdf.parse(instance.getTime().toString());
					String nowText=df.format(parsedNow);
					// The deprecated Date(String) constructor parses the formatted text in the
					// default time zone.
					Date now=new Date(nowText);
					Log.v("Current Date::", now.toString());
					
					// FeePaidDate1 must be day, short English month name and four-digit year; any
					// other shape throws ParseException.
					SimpleDateFormat feeformat=new SimpleDateFormat("dd MMM yyyy", Locale.US);
					Date parsedFeeDate=feeformat.parse(FeePaidDate1);
					String feePaidText=df.format(parsedFeeDate);
					// The time part of the fee date is zero, so the comparison below is against
					// the start of that day.
					Date feePaidDate=new Date(feePaidText);
					Log.v("Result  Date::", feePaidDate.toString());
					// Before that midnight the letter layout is hidden and the wait message is
					// shown. From it onward, the letter is shown.
					if(now.before(feePaidDate)){
						
						letterlay.setVisibility(View.GONE);
						// The header fields are filled even though letterlay is hidden.
						userid.setText(UserName);
						childname.setText(ApplicanttName);
						username.setText(ParentName);
						msg.setText(Html.fromHtml("<html><head></head><body>Your Admission Form has been submitted successfully.Please wait till &nbsp;<b>"+FeePaidDate1+"&nbsp;</b>for result. &nbsp;</p><br><br>Thanking You.</body></html>"));
					}else{
						userid.setText(UserName);
						childname.setText(ApplicanttName);
						username.setText(ParentName);
						// Trimming lets a value padded with spaces still match "True".
						ispassedstatus=IsPassed.trim();
						letterlay.setVisibility(View.VISIBLE);
						// Only an IsPassed of "True" (any case, surrounding spaces ignored) gives
						// the selection letter. Every other value gives the rejection letter.
						if(!ispassedstatus.equalsIgnoreCase("True")){
							letter.setText("REJECTION LETTER");
							msg.setText(Html.fromHtml("<html><head></head><body><p>&nbsp;&nbsp;&nbsp; We regret to inform you that &nbsp; <b>"+ApplicanttName+"</b>&nbsp; has not been selected for the <b>&nbsp;"+ClassName+"("+ResultDate+")</b>&nbsp; .We have limited vacancies and a large number of applications hence we cannot accommodate all.</p><br>  \tKindly note that  we do not entertain any recommendations, nor will we  be able to meet you to reconsider the admission.Kindly co-operate.</br><br></br><br>Thanking You.</body></html>"));
						}else{
							letter.setText("SELECTION LETTER");
							msg.setText(Html.fromHtml("<html><head></head><body><p>&nbsp;&nbsp; We are glad to inform you that &nbsp;<b>"+ApplicanttName+"&nbsp;</b> has been selected for the <b>&nbsp;"+ClassName+" ("+ResultDate+").&nbsp;</b><br><br>Please bring a <u><b>printout of this Selection Letter.</b></u><br><br> You are requested to kindly collect your child's fee book from the School Office on <u><b>"+FeePaidDate1+"&nbsp; or &nbsp;"+FeePaidDate2+"&nbsp; between &nbsp;"+ResultTime+"&nbsp; to &nbsp;"+FeePaidTime+" </b></u>&nbsp; </p><br><p>Kindly note if the fee book is <u><b>not collected</b></u> before <b>"+FeePaidDate1+"</b>&nbsp; then your child's <u><b>admission stands cancelled.</b></u></p><br><p>Thanking You.</p></body></html>"));
						}
						// The scroll area is made visible only when a letter is shown; the waiting
						// message leaves it as the layout set it.
						statusscrollchild.setVisibility(View.VISIBLE);
					}
				} catch (ParseException e) {
					// A date that fails to parse is only logged. The screen keeps the fee date
					// text but shows no message and no dialog.
					Log.v("Exception::",e.toString());
				}
				
				
				
				
			}catch(Exception e){
				// Covers a null response, malformed JSON, missing keys and any other failure in
				// building the view, telling the user the status could not be loaded.
				Log.v("Exception::",e.toString());
				alt_dialog.setMessage("Unable to get admission status. Please try again later.");
				alt_dialog.show();
			}
			
		}
	}

}
