/*
 * Loads and lists a student's principal-desk messages. onCreate inflates the layout into the
 * frame, reads the IMEI, pass key and student id from Util, and prepares a reusable error dialog
 * before checking connectivity. When online, MessageListThread shows a progress dialog and makes a
 * SOAP call off the UI thread, then parses the JSON reply into parallel arrays for
 * MessageListAdapter. A tap on a row opens PrincipalMessageDetails. A long press enters
 * multi-select mode, whose ids go into Util.msgID for DeleteMultipleNotification.
 * MobileMessageMasterId and totalMessages are written by the task and read later by the list
 * listeners.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PrincipalDesk extends DynamicNavigationActivity{
ListView listMsg;
String MobileIMEI ;
String PassKey ;
Integer StudentId;
	MessageListAdapter adapter;
	/**
	 * MobileMessageMasterId stays null until a reply parses successfully, and its index matches
	 * the list row position. totalMessages holds the number of rows built.
	 */
	int totalMessages,MobileMessageMasterId[];
	TextView textMessage;
	AlertDialog alt_Dialog;
	ConnectivityManager connectivityManager;
	CheckInternet checkInternet;
	boolean connectivityState;
	Context context;
	Button continuebutton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The frame comes from the parent activity's layout, so super.onCreate must run before
		// findViewById(R.id.frame).
		super.onCreate(savedInstanceState);
		
	    Log.e("Prrincopal Desk", "Desk");
	    FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
	    
	    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View activityView = inflater.inflate(R.layout.fragment_alert, null,false);
	    
	    frameLayout.addView(activityView);
	    
	   
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		
		TextView toolBarTitle =  (TextView)tb.findViewById(R.id.toolbar_title);
		toolBarTitle.setText("Principal Desk");
		Typeface ty = Typeface.createFromAsset(getAssets(),"Questrial-Regular.ttf");
		toolBarTitle.setTypeface(ty);
		
		textMessage = (TextView) findViewById(R.id.txtMsgTemp);
		Typeface ty2 = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf");
		textMessage.setTypeface(ty2);
		continuebutton= (Button) this.findViewById(R.id.continuebutton);
		continuebutton.setVisibility(View.INVISIBLE);
		
		
		
		// The credentials are copied here for logging. The background call reads Util directly and
		// uses Util.strStudentId rather than this Integer.
		MobileIMEI = Util.MobileIMEI;
		PassKey = Util.PassKey;
		StudentId = Util.StudentId;
		
		listMsg = (ListView) findViewById(R.id.listView_FragAlrt);
		textMessage = (TextView) findViewById(R.id.txtMsgTemp);
		
		Log.v("in Msg List:MobileIMEI",MobileIMEI);
		Log.v("StudentId", ""+StudentId);
		
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		checkInternet=new CheckInternet(PrincipalDesk.this.getApplicationContext());
		
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		checkInternet=new CheckInternet(context);
		
		// A single dialog is reused for every error: the message is set just before each show, and
		// OK only dismisses it.
		alt_Dialog = new AlertDialog.Builder(PrincipalDesk.this).create();
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
			// The list is fetched only from onCreate, so returning through onStart or onRestart
			// does not reload it.
			checkInternetConnection();		
	
	}
	
	@Override
    protected void onRestart() {
    super.onRestart();
    
  }
    
    @Override
    public void onStop() {
    super.onStop();
    
  }
    @Override
    protected void onStart() {
    super.onStart();
    
     
  }
    @Override
    protected void onDestroy() {
    super.onDestroy();
    
  }
	
/**
 * Starts the fetch only when CheckInternet reports a connection; otherwise it shows the error
 * dialog and leaves the list empty.
 */
private void checkInternetConnection() {
		
		connectivityState=checkInternet.isConnected(connectivityManager);
		if(connectivityState)
		{
		
		new MessageListThread().execute();
		
		}
		else
		{
			alt_Dialog.setMessage("Internet Connection not Available..");
			// Showing a dialog from an activity that is already finishing can fail, so the dialog
			// is shown only while the activity is alive.
			if(!isFinishing())
			alt_Dialog.show();
			
		}
		
	}
	/**
	 * Platforms below API level 5 do not call onBackPressed on their own, so the back key is
	 * routed to it by hand there. The key still goes on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (Build.VERSION.SDK_INT < 5 && keyCode == KeyEvent.KEYCODE_BACK
	            && event.getRepeatCount() == 0) {
	        onBackPressed();
	    }       

	    return super.onKeyDown(keyCode, event);
	}
	/**
	 * Replaces the default back action with a confirm-exit dialog, so back from this screen never
	 * simply closes it.
	 */
	@Override
	public void onBackPressed() {
		 final Dialog dialog = new Dialog(this);
	        dialog.setContentView(R.layout.exit_app);
	        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);      
	        dialog.show();
	        TextView text = (TextView) dialog.findViewById(R.id.txtOldPasswordtitle);
			text.setText("Exit Application ");

	        Button okButton = (Button) dialog.findViewById(R.id.btnOK);
	        Button cButton = (Button) dialog.findViewById(R.id.btnCancel);
	        okButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Ends the whole process, not just this activity.
	            	System.exit(0);
	            }
	        });
	        cButton.setOnClickListener(new View.OnClickListener() {           
	            @Override
	            public void onClick(View v) {
	                dialog.cancel();
	            }
	        });
		
	}
	
	
	
	/**
	 * Runs the principal-desk list request on a background thread and builds the list on the UI
	 * thread. A new instance is needed for each run, because an AsyncTask executes only once.
	 */
	public class MessageListThread extends AsyncTask<Void,Void,Void>
	{
		private String SOAP_ACTION = APIController.SOAPAction_For_GetPrinciDeskList;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetPrinciDeskList;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		/**
		 * response keeps the text of any exception, and response2 keeps the reply body. On failure
		 * response2 stays null, and onPostExecute relies on that.
		 */
		private Object response = null;
		private SoapObject response2 ;
		
		/**
		 * The dialog is built when the task is constructed, so the task must be created on the UI
		 * thread, as checkInternetConnection does.
		 */
		private ProgressDialog pd = new ProgressDialog(PrincipalDesk.this);

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			pd.setTitle("Please wait");
			pd.setMessage("Loading...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
			
			request.addProperty("MobileIMEI", Util.MobileIMEI);
			request.addProperty("PassKey",Util.PassKey);
			// Util.strStudentId must hold an int; this parse runs outside the try below.
			request.addProperty("StudentId", Integer.parseInt(Util.strStudentId));
			// the request carries the pass key, so only the operation is logged
			Log.v("StudPrnDesk ", OPERATION_NAME);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			// The dotNet flag makes ksoap2 encode the request the way .NET-style SOAP services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				httpTransport.call(SOAP_ACTION, envelope);
				// A fault reply is not a SoapObject, so this cast throws, and the generic catch
				// records the error text.
				response2 = ((SoapObject) envelope.bodyIn);
				Log.v("response2", response2.getProperty(0).toString());
				
			} catch (NullPointerException e) {
				response = e.toString();
				Log.v("response", response.toString());
			} catch (SocketTimeoutException e) {
				response = e.toString();
				Log.v("response", response.toString());
			} catch (Exception e) {
				response = e.toString();
				Log.v("response", response.toString());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress dialog is closed before any branch, so it also goes away on failure.
			if (pd.isShowing())
				pd.dismiss();
			
			// If the call failed, response2 is null and the catch below shows the error dialog;
			// neither the list nor the empty text changes.
			try{
				// Property 0 holds the payload string. "No messages" and ksoap2's rendering of an
				// empty element, "anyType{}", both lead to the empty-text branch.
				if(!response2.getProperty(0).toString().equals("No messages") && !response2.getProperty(0).toString().equals("anyType{}"))
				{
				listMsg.setVisibility(View.VISIBLE);
				textMessage.setVisibility(View.GONE);

		
			
			
	
			try
			{
				// The payload is a JSON object whose "Table" array has one object per message. A
				// parse error lands in the inner catches, which only print it and leave the list
				// visible but empty.
				JSONObject job = new JSONObject(response2.getProperty(0).toString());
				
				JSONArray jar = job.getJSONArray("Table");
				final int sizearray = jar.length();
				
				// These parallel arrays share one index per message, and the adapter reads all of
				// them at that same index.
				int[] tempMobileMessageMasterId= new int[sizearray];
				int[] date = new int[sizearray];
				String[] month_year= new String[sizearray];
				String[] time= new String[sizearray];
				String[] subject= new String[sizearray];
				String[] MessageReadOn= new String[sizearray];
				
				String MessageSubject,MessageDateTime;
				
				if(jar!=null)
				{
					
					int i = 0;
					for (int j = 0; j < sizearray; j++) {

						JSONObject ob = jar.getJSONObject(j);
						
						tempMobileMessageMasterId[i] = Integer.parseInt(ob.get("MobileMessageMasterId").toString());
						Log.v("MobileMessageMasterId",""+tempMobileMessageMasterId[i]);
						 MessageSubject=ob.get("MessageSubject").toString();
						Log.v("MessageSubject",MessageSubject);
						 MessageDateTime=ob.get("MessageDateTime").toString();
						Log.v("MessageDateTime",MessageDateTime);
						MessageReadOn[i]=ob.get("MessageReadOn").toString();
						Log.v("MessageReadOn",MessageReadOn[i]);
						
						// Each MessageDateTime is reformatted from month-first to day-first with a
						// short month name. The result is split on "/": a day of "07" becomes the
						// int 7, and the month is uppercased and joined to the year for
						// month_year.
						String inputPattern = "MM/dd/yyyy HH:mm:ss a";
						String outputPattern = "dd/MMM/yyyy";
						SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
						SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
						String strDate = null;
						Date dateFor;
						try {
							dateFor = inputFormat.parse(MessageDateTime);
							strDate = outputFormat.format(dateFor);
							Log.e("Date Format", "" + strDate);
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						String[] splitDate = strDate.split("/");
						date[i] = Integer.parseInt(splitDate[0]);
						month_year[i] = splitDate[1].toUpperCase()+" " + splitDate[2];
						
						Log.e("Date Format", "" + splitDate[1].toUpperCase()+"/" + splitDate[2]);
						
						// The time column is parsed separately from the same raw string and
						// formatted as 12-hour hh:mm with an AM/PM marker.
						Date dat = new Date(MessageDateTime);
						Log.v("Time in am/pm", new SimpleDateFormat("hh:mm a").format(dat));
						time[i]=new SimpleDateFormat("hh:mm a").format(dat);
						
						subject[i]=MessageSubject;
						
						i++;
					}
					// i moves in step with j, so the count equals the length of "Table".
					totalMessages=i;
					
					MobileMessageMasterId = tempMobileMessageMasterId;
					
					// The count passed in is i, so the adapter sees exactly as many rows as were
					// parsed.
					adapter = new MessageListAdapter(PrincipalDesk.this, date, month_year, time, subject, i, MessageReadOn);
					listMsg.setAdapter(adapter);
					listMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int pos, long id) {
							
							
							// Connectivity is checked again on each tap, because the details
							// screen needs the network.
							connectivityState=checkInternet.isConnected(connectivityManager);
							if(connectivityState)
							{	
							// The detail screen receives three strings: the tapped message id, the
							// total count and the position. For example, the second of 5 rows
							// gives {id, "5", "1"}. It also receives the full id array.
							String[] msgDetail = {MobileMessageMasterId[pos]+"", totalMessages+"", pos+""};
							
							Intent toMsgDetails = new Intent(PrincipalDesk.this, PrincipalMessageDetails.class);
							toMsgDetails.putExtra("msgDetail", msgDetail);
							toMsgDetails.putExtra("MobileMessageMasterIdArray", MobileMessageMasterId);
							startActivity(toMsgDetails);
							// This screen is closed after the detail screen starts, so going back
							// from the details does not return to this list.
							finish();
							}
							else
							{
								alt_Dialog.setMessage("Internet Connection not Available..");
								if(!isFinishing())
								alt_Dialog.show();
								
							}
		
							
							}
					});
						
					
					// Multi-modal choice makes a long press start an action mode that uses the
					// delete_listview menu.
					listMsg.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
					listMsg.setSelector(R.drawable.msglistlayrowbackground);
					listMsg .setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

						@Override
						public void onItemCheckedStateChanged(ActionMode mode,
								int position, long id, boolean checked) {
							
							
							// The title uses the ListView's checked count, while the adapter keeps
							// its own set of selected rows through toggleSelection.
							mode.setTitle(listMsg.getCheckedItemCount() + " Selected");
							adapter.toggleSelection(position);
							listMsg.setSelector(R.drawable.msglistlayrowbackground);
							
						}

						@Override
						public boolean onActionItemClicked(final ActionMode mode,
								MenuItem item) {
							switch (item.getItemId()) {
							case R.id.delete:
							// Deletion needs a confirmation; "No" does nothing and keeps the
							// selection.
							AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalDesk.this);
							builder.setMessage("Do you want to delete selected record(s)?");

							
							builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int id) {
									
							    }
							   });
					          
					        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									// continuebutton is shown for 3000 ms and then hidden again by
									// a delayed post on the button itself.
									continuebutton.setVisibility(View.VISIBLE);
						    	       continuebutton.postDelayed(new Runnable() {
						    	       @Override
						    	       public void run() {
						    	       continuebutton.setVisibility(View.INVISIBLE);
						    	       }
						    	       }, 3000);
						    	       
									SparseBooleanArray selected = adapter.getSelectedIds();

									// Selected rows are walked backward, and each true entry maps
									// a row position through keyAt to its message id. For example,
									// rows 0 and 2 add the id of row 2 and then the id of row 0.
									for (int i = (selected.size() - 1); i >= 0; i--) {
										if (selected.valueAt(i)) 
										{
											Util.msgID.add(MobileMessageMasterId[selected.keyAt(i)] + "");
									}
									}
									// The ids have to be in Util.msgID before this task starts.
									new DeleteMultipleNotification(PrincipalDesk.this).execute();
									// Finishing the mode calls onDestroyActionMode, which clears
									// the adapter's selection.
									mode.finish();
									selected.clear();
									
									
								}
							});
					        AlertDialog alert = builder.create();
					        alert.setIcon(R.drawable.help_circle); 
					        alert.setTitle("Confirmation");
					        alert.show(); 
							
							
							return true;

						case R.id.selectAll:
							final  int checkedCount = adapter.getCount();
							// The adapter's selection is cleared before every row is checked. With
							// 8 rows, the title becomes "8 Selected".
							adapter.removeSelection();
							for(int i=0; i < checkedCount; i++)
							{
								listMsg.setItemChecked(i, true);
							}
							mode.setTitle(checkedCount + " Selected");
							
							return true;
							
						default:
							break;
						}
						return false;
					}
	

						@Override
						public boolean onCreateActionMode(ActionMode mode, Menu menu) {
							mode.getMenuInflater().inflate(
									R.menu.delete_listview, menu);
							return true;
						}

						@Override
						public void onDestroyActionMode(ActionMode mode) {
							// Leaving the mode by any route clears the adapter's marked rows.
							adapter.removeSelection();
						}

						@Override
						public boolean onPrepareActionMode(ActionMode mode,
								Menu menu) {
							// Returning false reports that the menu was left unchanged.
							return false;
						}

	
					});
					
				}
				}
				catch(NullPointerException e){System.out.println("NullPointerException::   "+e.getMessage());}
				catch(Exception e){System.out.println("Exception::   "+e.getMessage());}
				}
				
				else
				{
					// An empty reply hides the list and shows the template text instead.
					listMsg.setVisibility(View.GONE);
					textMessage.setVisibility(View.VISIBLE);
					
				}
			}
			catch (Exception e)
			{
				// Reached when response2 is null after a failed call, or when property 0 cannot be
				// read. The list and the empty text are left as they were.
				Log.v("Exception ::", e.toString());
				alt_Dialog.setMessage("Unable to load messages..");
				if(!isFinishing())
				alt_Dialog.show();
			}

			
		}
	}
	


}
