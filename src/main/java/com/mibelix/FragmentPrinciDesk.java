/*
 * Lists principal-desk message subjects for the current student. When the view is created it finds
 * the ListView and starts an AsyncTask; the task sends a SOAP request with the device IMEI, pass
 * key and student id from Util on a background thread and keeps the first property of the reply as
 * a JSON string. On the UI thread it then parses that string's "Table" array and shows one row per
 * entry's MessageSubject. Failures are printed and leave the list without an adapter.
 */
package com.mibelix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentPrinciDesk extends Fragment 
{
	ConnectivityManager connectivitymanager;
	boolean connectivitystate;
	CheckInternet checkinternet;
	Context context;
	ListView list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
        Bundle savedInstanceState) { 
		View convertView = inflater.inflate(R.layout.fragment_assignment, container, false); 
		list=(ListView)convertView.findViewById(R.id.listassign); 
	
	  connectivitymanager= (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
	  checkinternet = new CheckInternet(getActivity());
	   
	    
	   connectivitymanager= (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
	   checkinternet = new CheckInternet(context); 
	     //----------------------------------------------------- For Checking Connection
	   Log.v("call to" , "getassignmentlist" );
	   // The task runs once per view creation; its result reaches the list only through
	   // onPostExecute.
	   new getPrinciDeskList().execute();
	   
	
			return convertView;
	   }

	/**
	 * Fields written in doInBackground are read in onPostExecute; AsyncTask makes those writes
	 * visible on the UI thread.
	 */
	public class getPrinciDeskList extends AsyncTask<Void, Void, Void>
	{

		SoapObject soap = null;
		Object response = null;
		/**
		 * Stays null on any failure except a SOAP fault, which sets it to a single space;
		 * onPostExecute treats both as no data.
		 */
		String JsonRes; 
		//----------------------------------------- SOAP Connections Signature 
		public String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE; 
		public String SOAP_ACTION = APIController.SOAPAction_For_GetPrinciDeskList;
		public String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL; 
		public String OPERATION_NAME = APIController.OPERATION_NAME_GetPrinciDeskList;

		protected Void doInBackground(Void... params)
		{

			SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);

			// Property which holds input parameters

			request.addProperty("MobileIMEI",Util.MobileIMEI);
			request.addProperty("PassKey",Util.PassKey);
			request.addProperty("StudentId",Util.StudentId);
			// The request itself carries the pass key, so only the operation is logged
			Log.v("getprincidesklist Req::",OPERATION_NAME);
			//----------------------------------------------------------------------------
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Setting dotNet makes ksoap2 serialize the request in the form .NET web services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try 
			{
				// A blocking network call, which is allowed here because doInBackground runs off
				// the main thread.
				httpTransport.call(SOAP_ACTION, envelope);
				// When the server returns a fault, bodyIn is a SoapFault, so this cast throws the
				// ClassCastException handled below.
				soap = (SoapObject) envelope.bodyIn;
				JsonRes = soap.getProperty(0).toString();
				Log.v("GetAssignmentList res::",soap.getProperty(0).toString());
			}
			
			catch(ClassCastException e)
			{
				if(envelope.bodyIn instanceof SoapFault)
				{
					JsonRes=" ";
					Log.v("Soap fault::",envelope.bodyIn.toString());
					//if webservice gives soap fault this catch is called
				}
			}catch(NullPointerException e)
			{
				e.printStackTrace();//when webservice is stopped this catch is called
			}
			catch (SocketTimeoutException e)
			{
				// when internet disconnect this catch is called
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			// Parses only real content: null (transport error), " " (fault) and "anyType{}", which
			// ksoap2 yields for an empty result, are all skipped.
			if(JsonRes != null && !JsonRes.equals(" ") && !JsonRes.equals("anyType{}"))
			{
				try 
				{
					// Expects {"Table":[...]}; a missing key or non-JSON text throws JSONException
					// and no adapter is set. For example, a Table of 3 objects gives len 3 and
					// three rows.
					JSONObject job = new JSONObject(JsonRes);
					JSONArray jar = job.getJSONArray("Table");

					int len = jar.length();

					ArrayList<String> AssignId = new ArrayList<String>(len);
					ArrayList<String> AssignContent = new ArrayList<String>(len);
					ArrayList<String> AssignDateTime = new ArrayList<String>(len);
					ArrayList<String> MessageReadOn = new ArrayList<String>(len);
					String AssignmentId;
					String AssignmentContent;
					String AssignmentDateTime;
					String MesgReadOn;
					
					for (int j = 0; j < len; j++)
					{
						// getString throws if any of the four keys is absent from an entry, which
						// abandons the whole list, not just that row.
						JSONObject ob = jar.getJSONObject(j);
						AssignmentId = ob.getString("MobileMessageMasterId");
						AssignmentContent = ob.getString("MessageSubject");
						AssignmentDateTime = ob.getString("MessageDateTime");
						MesgReadOn = ob.getString("MessageReadOn");
						
						// Adding at index j is the same as appending, since each list holds
						// exactly j items at this point.
						AssignId.add(j, AssignmentId);
						AssignContent.add(j, AssignmentContent);
						AssignDateTime.add(j, AssignmentDateTime);
						MessageReadOn.add(j, MesgReadOn);
						
						
					}
					// getActivity() is null if the fragment was detached before the request
					// finished; in that case no adapter is set.
					if(getActivity() != null)
					{
						list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, AssignContent));
					}

					
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}



	}
}
