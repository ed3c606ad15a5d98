/*
 * Lists the user's children from a SOAP service and lets the user change the password of one
 * chosen child. Each onResume and onRestart checks connectivity and starts ChildrenListThread.
 * That task sends MobileIMEI and PassKey, parses the reply into row numbers, names, pictures and
 * the StudentId array, and installs a new ChangePasswordForStudentAdapter. Tapping a row stores
 * that row's id in studentId and opens a password dialog; after validation, CheckPasswordThread
 * sends studentId, OldPassword and NewPassword and shows a toast based on the reply. These fields
 * are shared between the UI handlers and the background tasks, and a row tap only works after a
 * list load has filled StudentId.
 */
package com.mibelix;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChangePasswordForStudent extends Activity {

	/**
	 * Counts onResume calls and is kept across activity recreation under the bundle key "counter".
	 */
	int counter=0;
	ChangePasswordForStudentAdapter adapter;
	private AlertDialog alt_Dialog;
	String OldPassword,NewPassword,NewPassword2;
	ListView changePasswordForStudent;
	/**
	 * Set in init from Util and sent as the two parameters of the children-list request.
	 */
	String MobileIMEI,PassKey;
	/**
	 * studentId holds the id of the most recently tapped row; CheckPasswordThread sends this id.
	 */
	int numOfChildren,studentId;
	private ConnectivityManager connectivityManager;
	private CheckInternet checkInternet;
	private Context context;
	Dialog dialog;
	private boolean connectivityState;
	/**
	 * StudentId is parallel to the adapter rows, so row pos maps to StudentId[pos]. It stays null
	 * until a list load succeeds.
	 */
	int[] StudentId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listofchildren);
		init();
		changePasswordForStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The tapped position indexes the id array from the latest load, so this array and
				// the adapter must come from the same response.
				studentId=StudentId[pos];
				TextView txtName = (TextView) view.findViewById(R.id.txtChildName);
				dialog = new Dialog(ChangePasswordForStudent.this);
				dialog.setContentView(R.layout.change_password);
				dialog.setTitle("Change Password for "+txtName.getText().toString());
				dialog.show();
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				final EditText oldP = (EditText)dialog.findViewById(R.id.edtOldPassword);
				final EditText newP = (EditText)dialog.findViewById(R.id.edtNew_Password);
				final EditText re_newP = (EditText)dialog.findViewById(R.id.edtRe_enter_password);
				TextView txtNewPassword = (TextView)dialog.findViewById(R.id.txtNewPassword);
				TextView txtRe_enter_Password = (TextView)dialog.findViewById(R.id.txtRe_enter_Password);
				Button okButton = (Button)dialog.findViewById(R.id.btnOK);
				Button cButton = (Button)dialog.findViewById(R.id.btnCancel);
				okButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						OldPassword=oldP.getText().toString().trim();
						NewPassword=newP.getText().toString().trim();
						NewPassword2=re_newP.getText().toString().trim();
						// Fields are checked in order (old, new, re-entered), and only the first
						// empty one is reported. Because the values are trimmed, a field holding
						// only spaces counts as empty.
						if(OldPassword.length()==0){
							showAlertDialog("Please Enter Old Password");
						}else if(NewPassword.length()==0){
							showAlertDialog("Please Enter New Password");
						}else if(NewPassword2.length()==0){
							showAlertDialog("Please Re-Enter New Password");
						}else{
						// This match check compares the raw field text rather than the trimmed
						// values stored above. So "abc " and "abc" are treated as different here.
						if(newP.getText().toString().equals
								(re_newP.getText().toString()))
						{
							// Connectivity is checked again at submit time; when there is no
							// connection the dialog stays open so the user can retry.
							connectivityState=checkInternet.isConnected(connectivityManager);
							if(!connectivityState){
								showAlertDialog("No Internet Connection Available..");
							}else{
							// The dialog is closed before the task starts. The task then reads
							// OldPassword, NewPassword and studentId as they were set just above.
							dialog.cancel();
							new CheckPasswordThread().execute();
							}
						}else
						{
							Toast t = Toast.makeText(ChangePasswordForStudent.this, "Please enter New Password correctly", Toast.LENGTH_SHORT);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show(); 
						}
						}
					}
				});
				
				cButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
						
					}
				});
			
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("counter", counter);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		counter = savedInstanceState.getInt("counter");
	}
	
	/**
	 * Reuses the single AlertDialog built in init, so init must run first; each call replaces the
	 * previous message.
	 */
	private void showAlertDialog(String message){
		alt_Dialog.setMessage(message);
		alt_Dialog.show();
	}

	private void init() {
		MobileIMEI = Util.MobileIMEI;
		PassKey = Util.PassKey;
		changePasswordForStudent=(ListView)findViewById(R.id.listOfChildren);
		// The action bar API exists only from Honeycomb on, so older devices skip the styling.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar = getActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(78, 9,22)));
			actionBar.setDisplayShowHomeEnabled(true);
		}
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		checkInternet = new CheckInternet(context);
		// One error dialog is created here and shared by every showAlertDialog call; its OK button
		// only dismisses it.
		alt_Dialog = new AlertDialog.Builder(this).create();
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			}
		});		
	}

	/**
	 * Starts a list load only when connected; otherwise it shows an alert and the list keeps
	 * whatever adapter it already had.
	 */
	private void checkInternetConnection() {
		connectivityState=checkInternet.isConnected(connectivityManager);
		if(!connectivityState){
			showAlertDialog("No Internet Connection Available..");
		}else{
		new ChildrenListThread().execute();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		checkInternetConnection();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		counter++;
		checkInternetConnection();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The progress dialog opens on the UI thread, the SOAP call runs in the background, and the
	 * reply is handled back on the UI thread in onPostExecute.
	 */
	private class CheckPasswordThread extends AsyncTask<Void, Void, Void>{
		private String SOAP_ACTION = APIController.SOAPAction_For_ChangePassword;
		private String OPERATION_NAME = APIController.OPERATION_NAME_ChangePassword;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private Object response=null;
		private SoapObject response2;
		/**
		 * Created with each task instance, so every execute call gets its own progress dialog.
		 */
		private ProgressDialog pd = new ProgressDialog(ChangePasswordForStudent.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME);
			
			PropertyInfo pi1=new PropertyInfo();
			pi1.setName("StudentId");
			pi1.setValue(studentId);
			// The student id is sent as an Integer; the two passwords below are sent as strings.
			pi1.setType(Integer.class);
			request.addProperty(pi1);
			
			PropertyInfo pi2=new PropertyInfo();
			pi2.setName("OldPassword");
			pi2.setValue(OldPassword);
			pi2.setType(String.class);
			request.addProperty(pi2);
			
			PropertyInfo pi3=new PropertyInfo();
			pi3.setName("NewPassword");
			pi3.setValue(NewPassword);
			pi3.setType(String.class);
			request.addProperty(pi3);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			// ksoap2's dotNet flag makes the envelope use the encoding that .NET web services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				httpTransport.call(SOAP_ACTION, envelope);
				// Any failure here leaves response2 null. The exception text is only logged, and
				// onPostExecute shows a general error message.
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("checkpassword res::", response2.getProperty(0).toString());
			} catch (NullPointerException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			} catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			} catch (Exception exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(pd.isShowing()){
				pd.dismiss();
			}
			// no response when the call failed
			if(response2==null){
				showAlertDialog("Unable to change password. Please try again.");
				return;
			}
				// The first property of the reply is the status. Only the exact text "true" counts
				// as success; any other value, including "false", is reported as an old-password
				// mismatch.
				String status=response2.getProperty(0).toString();
				Log.v("status",status);
				if(status.equals("true")){
					Toast t = Toast.makeText(ChangePasswordForStudent.this, "Password changed", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}else{
					Toast t = Toast.makeText(ChangePasswordForStudent.this, "Old Password did not Match", Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
		}
	}
	
	/**
	 * Follows the same three-step flow as CheckPasswordThread, but for the list of children linked
	 * to the device.
	 */
	private class ChildrenListThread extends AsyncTask<Void, Void, Void>{
		private String SOAP_ACTION = APIController.SOAPAction_For_GetChildrenList;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetChildrenList;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private Object response=null;
		private SoapObject response2;
		private ProgressDialog pd = new ProgressDialog(ChangePasswordForStudent.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... paramArrayOfParams) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME);
			
			PropertyInfo pi1=new PropertyInfo();
			pi1.setName("MobileIMEI");
			pi1.setValue(MobileIMEI);
			pi1.setType(String.class);
			request.addProperty(pi1);
			
			PropertyInfo pi2=new PropertyInfo();
			pi2.setName("PassKey");
			pi2.setValue(PassKey);
			pi2.setType(String.class);
			request.addProperty(pi2);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				httpTransport.call(SOAP_ACTION, envelope);
				// If the reply is a fault or the call throws, response2 stays null; the exception
				// text is only logged.
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("childrenlistthread res:", response2.getProperty(0).toString());
			} catch (NullPointerException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			} catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			} catch (Exception exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(pd.isShowing()){
				pd.dismiss();
			}
			try{
				// Expects the first property to be a JSON object with a "Table" array, e.g.
				// {"Table":[{"StudentId":"7","StudentName":"Ann","Image":""}]}. A null response2
				// throws here and is reported by the catch below.
				JSONArray jarr = new JSONObject(response2.getProperty(0).toString()).getJSONArray("Table");
				int size=jarr.length();
				int tempStudentId[]=new int[size];
				String[] names=new String[size];
				// Holds 1-based display numbers, so rows 0, 1 and 2 get 1, 2 and 3.
				int[] index=new int[size];
				Log.v("Size of Json Array",""+size);
				Drawable[] drawables = new Drawable[size];
				if(jarr!=null)
				{
					// i advances together with j, so it ends equal to size and is passed to the
					// adapter as the row count.
					int i=0;
					for(int j=0;j<size;j++){
						JSONObject ob = jarr.getJSONObject(j);
						index[i]=i+1;

						//get Student ID
						int studentId = Integer.parseInt(ob.get("StudentId").toString());
						tempStudentId[i]=studentId;
						Log.v("StudentId",""+tempStudentId[i]);
						
						//get Student Name
						String StudentName = ob.get("StudentName").toString();
						Log.v("StudentName", ""+StudentName);
						names[i]=StudentName;
						Log.v("names["+i+"]",""+names[i]);
						
						//get Student Image 
						if(ob.get("Image").toString().length()==0){
				            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bdefault_img);
				            drawables[i] = new BitmapDrawable(getResources(), bitmap);
						}else{
							byte[] image = Base64.decode(ob.get("Image").toString(),Base64.DEFAULT);
							Log.v("byte Array",""+image.length);
							Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
							drawables[i]=new BitmapDrawable(getResources(),bitmap);
						}
						i++;
					}
					Log.v("i",""+i);
					// The ids are replaced only after every row has parsed, so a failure partway
					// through leaves the previous ids and adapter in place together.
					StudentId=tempStudentId;
					adapter=new ChangePasswordForStudentAdapter(ChangePasswordForStudent.this, index, drawables, names,i);
					changePasswordForStudent.setAdapter(adapter);
				}
			}catch(NullPointerException e){
				System.out.println("NullPointerException::   "+e.getMessage());
				showAlertDialog("Unable to load children list. Please try again.");
			}catch(Exception e){
				System.out.println("Exception::   "+e.getMessage());
				showAlertDialog("Unable to load children list. Please try again.");
			}
		}
	}

}
