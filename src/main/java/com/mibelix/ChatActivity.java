/*
 * Shows the chat contact list: when a connection is available it runs two chained background SOAP
 * calls, Authenticate then GetActiveUser, and otherwise fills the list from the local user table
 * through SelectUser. Authenticate keeps the UserID from its JSON "Table" rows, also copying it
 * into Util.chatuserid, and only then starts GetActiveUser, which reads that field. GetActiveUser
 * inserts unseen users into the local table and rebuilds three parallel lists from it for the
 * adapter. Tapping a row stores that row's ID in Util.chatreceiverid and opens ChatWindow.
 * Whenever a call yields no response, showLocalUsers shows the error dialog and the stored users.
 */
package com.mibelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChatActivity extends Activity
{
	ListView userlist;
	SelectUser dh;
	SQLiteDatabase db;
	/**
	 * Parallel lists where index i of each describes the same user; the adapter keeps these very
	 * list objects, so clearing or refilling them changes what it shows.
	 */
	ArrayList<String> CredentialNO=null,CredentialID=null,UserName=null;
	/**
	 * UserID is written by Authenticate.onPostExecute and read by GetActiveUser, so it must be set
	 * before that task starts.
	 */
	String UserID,UserId;
	CheckInternet checkinternet;
	ConnectivityManager connectivitymanager;
	boolean connectivitystate;
	AlertDialog alt_dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatuserlist);
		// Built once here and shown whenever the server cannot be reached.
		alt_dialog = new AlertDialog.Builder(ChatActivity.this).create();
		alt_dialog.setTitle("Error Message");  
		alt_dialog.setIcon(R.drawable.error);
		alt_dialog.setMessage("Please Check Internet Connection");
		alt_dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,  int which)
			{
           		alt_dialog.dismiss();
			}
		});

		dh = new SelectUser(ChatActivity.this);
		checkinternet = new CheckInternet(getApplicationContext());
		connectivitymanager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// The result picks the path: the network calls when true, the stored users at once when
		// false.
		connectivitystate = checkinternet.isConnected(connectivitymanager);
		if(connectivitystate)
		{                    		
			new Authenticate().execute();
		}
		 else
		 {
				showLocalUsers();
			}  
		}
	
	/**
	 * Used by the offline path and by either task when its call produced nothing; it replaces all
	 * three lists with fresh ones built from dh.getuserdata() and attaches a new adapter, but sets
	 * no item-click listener.
	 */
	private void showLocalUsers()
	{
		alt_dialog.show();
		// the lists are still null before any server response, so start with empty ones
		CredentialID = new ArrayList<>();
		CredentialNO = new ArrayList<>();
		UserName = new ArrayList<>();
		for (Contact c1 : dh.getuserdata())
		{
			// The number is turned into a string so all three lists hold strings.
			CredentialNO.add(String.valueOf(c1.getNo()));
			CredentialID.add(c1.getUserid());
			UserName.add(c1.getUsername());
		}
		userlist = (ListView)findViewById(R.id.listView1);
		UserListAdapter adapter = new UserListAdapter(ChatActivity.this,CredentialID,UserName,CredentialNO);
		adapter.setinflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),ChatActivity.this);
		userlist.setAdapter(adapter);
	}

	/**
	 * doInBackground only fills soap; onPostExecute then runs on the UI thread and chooses between
	 * the stored list and GetActiveUser.
	 */
	public class Authenticate extends AsyncTask<Void, Void, Void>
	{
		String JsonRes = "";
		SoapObject soap=null;
		Object response = null;
 
		public String SOAP_ADDRESS = APIController.CHAT_HOST_URL;
 		public String  SOAP_ACTION  = APIController.SOAPAction_For_Authentication;
		public String OPERATION_NAME  = APIController.OPERATION_NAME_Authentication;
		public String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		@Override
		protected Void doInBackground(Void... params)
		{
		    SoapObject request = new SoapObject(TARGET_NAMESPACE,OPERATION_NAME);	
			request.addProperty("Name","admin");
			request.addProperty("Password","YOUR_PASSWORD");			
			// the request carries the password, so only the operation is logged
			Log.v("authentication req::",OPERATION_NAME);
		    
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Selects ksoap2's handling for .NET-style web services, which the server is called
			// as.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE http = new HttpTransportSE(SOAP_ADDRESS);
			try
			{
				http.call(SOAP_ACTION, envelope);
				// On success bodyIn is a SoapObject; a fault reply makes it a SoapFault, so this
				// cast throws the ClassCastException handled below.
				soap = (SoapObject)envelope.bodyIn;
			    Log.v("Authentication result::", soap.getProperty(0).toString());
			}
			catch(NullPointerException e)
			{
	   			e.printStackTrace();
			}
			catch(ClassCastException e)
	  		{
	   			// Whatever the failure, soap stays null here, so onPostExecute falls back to the
	   			// stored users.
	   			if(envelope.bodyIn instanceof SoapFault)
	   			{
	    			JsonRes = " " ;
	    			Log.v("classcast exception::",envelope.bodyIn.toString());
	   			}
	  		}
			catch (SocketTimeoutException e)
	  		{    
				Log.v("Socket Exception::",e.toString());
	  		}
			catch (Exception exception)
			{
				Log.v("Exception::",exception.toString());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Null means no usable reply for any reason caught above, including a fault or
			// timeout.
			if (soap == null)
			{
				showLocalUsers();
			}
			// "anyType{}" is the text of an empty result; then neither the stored list nor a
			// second call is started and the screen stays as it is.
			if( soap != null && !soap.getProperty(0).toString().equals("anyType{}"))
			{
			  try
			  {
				JSONObject ob=new JSONObject(soap.getProperty(0).toString());
				JSONArray jar=ob.getJSONArray("Table");
		   		int size=jar.length();
			   	// Every row overwrites UserID, so the last row wins: rows with UserID "5" then "9"
			   	// leave "9" in both UserID and Util.chatuserid.
			   	for(int j=0;j<size;j++)
		   		{
		         	JSONObject job=jar.getJSONObject(j);
		         	UserID = job.getString("UserID");
		         	Util.chatuserid = UserID;
		   		} 
		      	// Runs only after the table parsed and only when a row set UserID, which
		      	// GetActiveUser reads; any JSONException skips the user list entirely.
		      	if (UserID != null)
		      	new GetActiveUser().execute();		   			   				   		
			   }
			  catch (JSONException e)
			  {
		    	 e.printStackTrace();
			  }
			}			
		}
	}
	
	/**
	 * Fetches the active users for UserID; doInBackground only sets JsonRes to the reply's first
	 * property, and onPostExecute stores and displays the users.
	 */
	public class GetActiveUser extends AsyncTask<Void, Void, Void>
	{
		String JsonRes = "";
		SoapObject soap=null;
		Object response = null;
 
		public String SOAP_ADDRESS = APIController.CHAT_HOST_URL;
 		public String  SOAP_ACTION  = APIController.SOAPAction_For_GetActiveUser;
		public String OPERATION_NAME  = APIController.OPERATION_NAME_GetActiveUser;
		public String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		@Override
		protected Void doInBackground(Void... params) 
		{
		    SoapObject request = new SoapObject(TARGET_NAMESPACE,OPERATION_NAME);	
		    // UserID must parse as an int; this runs before the try block, so its exceptions are
		    // not caught below.
		    request.addProperty("UserID",Integer.parseInt(UserID));
	      	Log.v("getActiveuser  req::",request.toString());
		    
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE http = new HttpTransportSE(SOAP_ADDRESS);
			try
			{
				http.call(SOAP_ACTION, envelope);
				soap = (SoapObject)envelope.bodyIn;
			    // JsonRes keeps its initial empty value on every failure except a SOAP fault,
			    // which sets it to a single space.
			    JsonRes= soap.getProperty(0).toString();
			    Log.v("getactive user result::", soap.getProperty(0).toString());
			    	
			}
			catch(NullPointerException e)
			{
	   			e.printStackTrace();
			}
			catch(ClassCastException e)
	  		{
	   			if(envelope.bodyIn instanceof SoapFault)
	   			{
	    			JsonRes = " " ;
	    			Log.v("classcast exception::",envelope.bodyIn.toString());
	   			}
	  		}
			catch (SocketTimeoutException e)
	  		{    
				Log.v("Socket Exception::",e.toString());
	  		}
			catch (Exception exception)
			{
				Log.v("Exception::",exception.toString());
			}
			return null;
		}
		protected void onPostExecute(Void result)
		{
	    	super.onPostExecute(result);
	    	
	    	// Only a SoapFault sets the single-space marker, so faults and empty results both
	    	// leave the current list untouched; a failed call leaves JsonRes empty.
	    	if (JsonRes.isEmpty())
	    	{
	    		showLocalUsers();
	    	}
	    	else if( !(JsonRes .equals( " " )) )
	    	{
	    		if( !JsonRes.equals("anyType{}"))
	    		{    			
					try 
					{			
						 JSONObject ob = new JSONObject(JsonRes);
						 JSONArray jar=ob.getJSONArray("Table");
						 int size=jar.length();
						 // Fresh lists replace the fields, sized to the row count; CredentialNO is
						 // filled only later from the table.
						 CredentialNO = new ArrayList<>(size);  
						 CredentialID = new ArrayList<>(size);  
						 UserName = new ArrayList<>(size);  
						 for(int j=0;j<size;j++)
						 {
							 	JSONObject job=jar.getJSONObject(j);
							 	// With j equal to the current size, add(j, ...) appends, so
							 	// indexes stay aligned with the JSON rows.
							 	CredentialID.add(j, job.getString("UserID"));    
							    UserName.add(j, job.getString("UserName"));    
						 }								
						 // Snapshot taken before any insert, used for the duplicate check: server
						 // IDs "3" and "7" against a table holding "7" insert only "3".
						 List<com.mibelix.Contact> userlisttable = dh.getuserdata(); 			    
						 for(int j=0;j<CredentialID.size();j++)
						 { 
						   	 		// only store users that are not yet in the local table
						   	 		boolean found = false;
						   	 		for (com.mibelix.Contact c : userlisttable)
						   	 		{ 								   		
						   	 			if(CredentialID.get(j).equals(c.getUserid()))
						   	 			{		
						   	 				found = true;
						   	 				break;
						   	 			} 						   	 			
						   	 		}	   
						   	 		if(!found)
						   	 		{
						   	 			dh.insertuser(new com.mibelix.Contact(CredentialID.get(j),UserName.get(j)));
						   	 		}
							}
						 // Logs the snapshot, so users inserted just above do not appear here.
						 for (Contact c3 : userlisttable)
					   	 {
					   		    Log.d("table data::", c3.getUserid());
					   			Log.d("Username::",c3.getUsername());
					   			Log.d("table no::",String.valueOf(c3.getNo()));
					   	  	
					   	 }
						 // The lists are refilled from a fresh read of the table, so the list
						 // shows every stored user, including ones this reply did not return, in
						 // the order getuserdata gives.
						 CredentialID.clear();
						 UserName.clear();
						 CredentialNO.clear();
						 List<com.mibelix.Contact> getuserlisttable = dh.getuserdata(); 
						 for (Contact c2 : getuserlisttable)
						  {
								CredentialNO.add(String.valueOf(c2.getNo()));	
								UserName.add(c2.getUsername()); 
								CredentialID.add(c2.getUserid());	
								
						  }  	
						userlist = (ListView)findViewById(R.id.listView1);
						UserListAdapter adapter = new UserListAdapter(ChatActivity.this,CredentialID,UserName,CredentialNO);
						adapter.setinflater((LayoutInflater) ChatActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE),ChatActivity.this);
						userlist.setAdapter(adapter);
						// The listener reads CredentialID at click time; position matches its
						// index because the adapter draws rows from these same lists.
						userlist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		      			{
		          			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		          			{ 
		          				Util.chatreceiverid = CredentialID.get(position);
		          				Intent i = new Intent(ChatActivity.this,ChatWindow.class);   						
		      	 				startActivity(i);
		      					// Finishing removes this screen, so leaving ChatWindow does not
		      					// come back to it.
		      					ChatActivity.this.finish();
		          			}
		      			});						 
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
	    		}
	    	}
		}	
	}
	
	/**
	 * Holds references to the caller's lists rather than copies; the row count comes from ids and
	 * the text from names, so both must have equal length.
	 */
	public class UserListAdapter extends BaseAdapter 
	{		
		LayoutInflater minflater;     
		ChatActivity activity;
		ArrayList<String> ids;
		ArrayList<String> names;
		ArrayList<String> nos;
		public UserListAdapter(ChatActivity mainframe, ArrayList<String> userid,ArrayList<String> userName, ArrayList<String> credentialNO) 
		{
			activity = mainframe;
			ids = userid;
			names = userName;
			nos = credentialNO;
		}
		/**
		 * Must be called before any row is drawn, since getView inflates with minflater; both
		 * places that build an adapter call it at once.
		 */
		public void setinflater(LayoutInflater inflate,ChatActivity activity) 
		{ 
			this.minflater = inflate; 
			this.activity=activity;  
		}	

		@Override
		public int getCount() 
		{ 
			return ids.size();
		}
		@Override
		public Object getItem(int position)
		{
			// Returns the position itself as an Integer rather than user data.
			return position; 
		}
		@Override
		public long getItemId(int position)
		{ 
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{ 
			// Recycled row views are reused as they are; only the name text is reset for the new
			// position.
			if (convertView == null) 
			{
				convertView = minflater.inflate(R.layout.chatuserlistrows, parent, false);    									
			}
			TextView username = (TextView)convertView.findViewById(R.id.textView1);
			username.setText(names.get(position));
		

			return convertView;
		}			
	}
	
@Override
public void onBackPressed() 
{
	super.onBackPressed();
	// Back always lands on the account's home screen instead of whatever screen came before.
	Intent in=new Intent(getApplicationContext(),ListOfChildren.homeScreen(Util.strUserTypeName));
	startActivity(in);
	finish();
}	

}
