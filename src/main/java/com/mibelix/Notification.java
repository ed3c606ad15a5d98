/*
 * Shows the message list fetched from a SOAP web service for the student whose credentials sit in
 * Util, drawn inside the frame inherited from DynamicNavigationActivity. onCreate builds the views
 * and one shared error dialog, then checkInternetConnection starts MessageListThread, whose
 * onPostExecute parses a JSON "Table" array into parallel arrays for MessageListAdapter. Tapping a
 * row opens MessageDetails with the message ids and finishes this screen, while long-press
 * multi-select queues chosen ids in Util.msgID and runs DeleteMultipleNotification. Back asks
 * before ending the whole process.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Notification extends DynamicNavigationActivity {
	/**
	 * Message ids indexed by list position, replaced as a whole after each successful load and
	 * read by the row click and delete handlers.
	 */
	int[] MobileMessageMasterId;
	ListView listMsg;
	TextView textMessage;
	/**
	 * Row count of the last successful load, handed to MessageDetails with each tapped row.
	 */
	int totalMessages;
	boolean connectivityState;
	private int flag = 0;
	String MobileIMEI;
	String PassKey;
	Integer StudentId;
	Context context;
	ConnectivityManager connectivityManager;
	CheckInternet checkInternet;
	AlertDialog alt_Dialog;
	MessageListAdapter adapter;
	Button continuebutton;
	/**
	 * Only saved and restored through the instance state bundle; nothing else in this class
	 * changes it.
	 */
	private int counter = 0;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated layout goes into the parent activity's frame, so the findViewById calls
		// below can reach its views.
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View activityView =
		inflater.inflate(R.layout.fragment_alert, null, false);
		frameLayout.addView(activityView);

		textMessage =(TextView) findViewById(R.id.txtMsgTemp);
		Typeface ty = Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Semibold_0.ttf");
		textMessage.setTypeface(ty);
		continuebutton = (Button) findViewById(R.id.continuebutton);
		// Stays hidden until a deletion is confirmed, then shows for three seconds.
		continuebutton.setVisibility(View.INVISIBLE);
		// Copies kept for logging; the background request reads Util directly, not these fields.
		MobileIMEI = Util.MobileIMEI;
		PassKey = Util.PassKey;
		StudentId = Util.StudentId;

		listMsg = (ListView) findViewById(R.id.listView_FragAlrt);

		textMessage = (TextView) findViewById(R.id.txtMsgTemp);

		Log.v("in Msg List:MobileIMEI",MobileIMEI );
		Log.v("StudentId",""+StudentId);
		// Setting toolbar
		TextView toolbarTitle;
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		toolbarTitle=(TextView)toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setText("Notification");
		Typeface tyy=Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
		toolbarTitle.setTypeface(tyy);

		connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		checkInternet = new CheckInternet(getApplicationContext());
		connectivityManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		checkInternet = new CheckInternet(context);

		// One error dialog is shared by the startup check and the row click check.
		alt_Dialog = new AlertDialog.Builder(this).create();
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// First load of the list; onRestart repeats it.
		checkInternetConnection();
	}

	/**
	 * Starts a new MessageListThread only when a connection is reported, since an AsyncTask
	 * instance can run only once; otherwise the shared dialog is shown unless the activity is
	 * already finishing.
	 */
	private void checkInternetConnection() {
		connectivityState = checkInternet.isConnected(connectivityManager);
		if (connectivityState) {
			new MessageListThread().execute();
		}
		else {
			alt_Dialog.setMessage("Internet Connection not Available..");
			if (! isFinishing()){
			  alt_Dialog.show();
			}
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity comes back after being stopped, so the list reflects
		// changes made on other screens.
		checkInternetConnection();
	}

	/**
	 * Runs the list request off the UI thread: onPreExecute shows progress, doInBackground stores
	 * the SOAP body in response2, and onPostExecute fills the list. A failed call leaves response2
	 * null, so the first getProperty in onPostExecute throws and the outer catch shows "Unable to
	 * load messages..".
	 */
	public class MessageListThread extends AsyncTask<Void,Void, Void>{
		private String SOAP_ACTION = APIController.SOAPAction_For_GetMessageList;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetMessageList;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private  String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private Object response = null;
		private SoapObject response2;
		/**
		 * A new progress dialog comes with each task, so each reload owns its own.
		 */
		private ProgressDialog pd = new ProgressDialog(Notification.this);

		@Override
		protected void onPreExecute(		) {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

			request.addProperty("MobileIMEI",Util.MobileIMEI);
			request.addProperty("PassKey",Util.PassKey);
			request.addProperty("StudentId",Util.StudentId);
			// The request carries the pass key, so only the operation is logged
			Log.v("get msglist request:: ",OPERATION_NAME);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
			// Makes ksoap2 encode the request in the form ASP.NET style services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
			try{

				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("messagelistthread res::" ,response2.getProperty(0).toString());
			}
			//Here the exception is handled
			catch (NullPointerException e) {
				// Each catch only records and logs the exception text in response; response2 stays
				// null, and onPostExecute turns that into the error dialog.
				response=e.toString();
				Log.v("response", response.toString());}
			catch (SocketTimeoutException e) {
				response=e.toString();
				Log.v("response", response.toString());}

			catch (Exception e) {
				response=e.toString();
				Log.v("response", response.toString());}
			return null;
		};


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed only while the activity is alive.
			if (!isFinishing()){
				if(pd !=null && pd.isShowing()){
					pd.dismiss();

				}
			}

			try{
				// The first property carries the whole payload as text; "No messages" or
				// "anyType{}" (ksoap2's text for an empty element) hide the list and show the
				// placeholder message instead.
				if(response2.getProperty(0).toString().equals("No messages") || response2.getProperty(0).toString().equals("anyType{}"))
				{
					listMsg.setVisibility(View.GONE);
					textMessage.setVisibility(View.VISIBLE);
					
				}
				else {
					listMsg.setVisibility(View.VISIBLE);
					textMessage.setVisibility(View.GONE);
					
					try {
						
						// The payload is a JSON object whose "Table" array holds one object per
						// message with MobileMessageMasterId, MessageSubject, MessageDateTime and
						// MessageReadOn.
						JSONObject job = new JSONObject(response2.getProperty(0).toString());
						JSONArray jar=job.getJSONArray("Table");
						int count=jar.length();
						// Parallel arrays sized to the row count; index j in each matches the
						// row's list position.
						int[] tempMobileMessageMasterId = new int[count];
						int[] date = new int[count];
						String[] month_year = new String[count];
						String[] time = new String[count];
						String[] subject = new String[count];
						String[] MessageReadOn = new String[count];
						if (jar != null){
							int j=0;
							// j advances with i, and any parse error leaves the loop for the catch
							// below without setting an adapter, so the previous list stays shown.
							for (int i=0; i<count; i++)
							{
								JSONObject ob = jar.getJSONObject(i);										
								// A non-numeric id throws NumberFormatException, which aborts the
								// whole load rather than skipping the row.
								tempMobileMessageMasterId[j] = Integer.parseInt(ob.get("MobileMessageMasterId").toString());
								Log.v("MobileMessageMasterId",tempMobileMessageMasterId[j]+"");
								String MessageSubject=ob.get("MessageSubject").toString();
								Log.v("MessageSubject",MessageSubject);
								String MessageDateTime=ob.get("MessageDateTime").toString();
								Log.v("MessageDateTime",MessageDateTime);
								MessageReadOn[j]=ob.get("MessageReadOn").toString();
								Log.v("MessageReadOn",MessageReadOn[j]);
								Date newDate;
								// MessageDateTime must match "MM/dd/yyyy HH:mm"; the day of month,
								// an uppercased "MMM yyyy" label and a 12-hour time are all taken
								// from it, so a time part of 16:05 becomes "04:05 PM".
								SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
								newDate = dateFormat.parse(MessageDateTime);
								Log.v("NewDate",String.valueOf(newDate));
								Calendar cal = Calendar.getInstance();
								cal.setTime(newDate);
								Log.v("dateofweek: ",""+cal.get(Calendar.DAY_OF_MONTH));
								SimpleDateFormat postFormater = new SimpleDateFormat("MMM yyyy");
								String newDateStr = postFormater.format(newDate);
								Log.v("monthyear",newDateStr.toUpperCase());
								// The raw text is parsed a second time with the Date(String)
								// constructor just for the "hh:mm a" label.
								Date date1 = new Date(MessageDateTime);
								SimpleDateFormat simpleDateformat = new SimpleDateFormat("hh:mm a"); 
								String ampmstr= simpleDateformat.format(date1);
								Log.v("Timeinam/pm", ampmstr);
								date[j]= cal.get(Calendar.DAY_OF_MONTH);
								month_year[j]= newDateStr.toUpperCase();
								time[j]=ampmstr;
								subject[j]= MessageSubject; 
								j++;   		
							}
							// Equals count here, since the loop only exits after every row.
							totalMessages=j;
							MobileMessageMasterId=tempMobileMessageMasterId;
							adapter = new MessageListAdapter(getApplicationContext(), date,month_year,time,subject,j,MessageReadOn);

							listMsg.setAdapter(adapter);

							listMsg.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int pos,	long id) {
									// Connectivity is checked again on each tap, because it may
									// have changed since the list loaded.
									connectivityState = checkInternet.isConnected(connectivityManager);
									if (connectivityState)
									{
										// Packs id, total and position as strings; the full id
										// array goes along too, and finish() removes this screen
										// from the back stack.
										String[] msgDetail = {MobileMessageMasterId[pos]+"",totalMessages+"",pos+""};
										Intent toMsgDetails = new Intent(getApplicationContext(),MessageDetails.class);
										toMsgDetails.putExtra("msgDetail",msgDetail);
										toMsgDetails.putExtra("MobileMessageMasterIdArray", MobileMessageMasterId);
										startActivity(toMsgDetails);
										finish();
									}
									else
									{
										alt_Dialog.setMessage("Internet Connection not Available..");
										if (! isFinishing()){
										  alt_Dialog.show();
										}
									}
								}
							});
							// Long press starts an action mode handled by the listener below
							// instead of a plain click.
							listMsg.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
							listMsg.setSelector(R.drawable.msglistlayrowbackground);
							listMsg.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
								@Override
								public void onItemCheckedStateChanged(ActionMode mode,
										int position, long id, boolean checked) {
									// The title uses the list's checked count, while the adapter
									// keeps its own selection, which the delete step reads.
									mode.setTitle( Notification.this.listMsg.getCheckedItemCount() +" Selected");
									adapter.toggleSelection(position);
									listMsg.setSelector(R.drawable.msglistlayrowbackground);

								}

								@Override
								public boolean onActionItemClicked(final ActionMode actionMode, MenuItem item) {

									switch (item.getItemId()) {
									case R.id.delete:
										AlertDialog.Builder builder = new AlertDialog.Builder(Notification.this);
										builder.setMessage("Do you want to delete selected record(s)?");
										builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {

											}
										});

										builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												continuebutton.setVisibility(View.VISIBLE);
												continuebutton.postDelayed(new Runnable(){
													public void run() {
														continuebutton.setVisibility(View.INVISIBLE);
													}
												}, 3000);
												// The adapter's selection is keyed by list position;
												// only entries whose value is true add the matching
												// id to Util.msgID before DeleteMultipleNotification
												// starts.
												SparseBooleanArray selected = adapter.getSelectedIds();
												//Loop all selected ids
												for (int i = (selected.size() - 1); i >= 0; i--) {
													if (selected.valueAt(i)) {
														Util.msgID.add(MobileMessageMasterId[selected.keyAt(i)] + "");
													}
												}
												new DeleteMultipleNotification(Notification.this).execute();

												actionMode.finish();
												// Cleared after the action mode ends so the next
												// selection starts empty.
												selected.clear();
											}
										});

										AlertDialog alert = builder.create();
										alert.setIcon(R.drawable.help_circle);
										alert.setTitle("Confirmation");
										alert.show();
										return true;
									case R.id.selectAll:
										// The adapter selection is cleared first, then every row
										// is checked, relying on onItemCheckedStateChanged to
										// mirror each check into the adapter.
										int countSelected = adapter.getCount();
										adapter.removeSelection();
										for (int i=0; i<countSelected ; i++)
										{
											listMsg.setItemChecked(i, true);
										}
										actionMode.setTitle( countSelected+" Selected");
										return true;
									default:
										return false;
									}	

								}

								@Override
								public boolean onCreateActionMode(ActionMode mode, Menu menu) {
									//Get MenuInflater
									MenuInflater inflater = mode.getMenuInflater();
									//Inflate menu resource.
									inflater.inflate(R.menu.delete_listview, menu);
									return true;
								}

								@Override
								public void onDestroyActionMode(ActionMode mode) {
									// Leaving the action mode, by Done, Back or after delete,
									// drops the adapter's selection.
									adapter.removeSelection();
								}

								@Override
								public boolean onPrepareActionMode(ActionMode mode,
										Menu menu) {
									// The menu inflated in onCreateActionMode needs no change, so
									// false is returned.
									return false;
								}
							});
						}
					}
					catch (NullPointerException e) {
						// Inner failures are only printed to standard output, and the list keeps
						// whatever it showed before.
						System.out.println("NullPointerException::   " + e.getMessage());
					}
					catch (Exception e) { 

						System.out.println("Exception::   " + e.getMessage());


					}
				}
			}
			catch(Exception e)
			{
				e.toString();
				// Reached when response2 is null after a failed call, or on any error outside the
				// inner try.
				alt_Dialog.setMessage("Unable to load messages..");
				if (! isFinishing()){
				  alt_Dialog.show();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
    /**
     * Bundle key under which counter is saved and restored.
     */
    static final String STATE_COUNTER = "counter";

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save our own state now
        outState.putInt(STATE_COUNTER, counter);
    }


    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore state members from saved instance
        counter = savedInstanceState.getInt(STATE_COUNTER);
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onBackPressed only exists from API level 5, so older versions call it from the key
		// event; super.onKeyDown still runs afterwards.
		if (Build.VERSION.SDK_INT < 5 && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}
	public void onBackPressed() {

		// A custom exit_app dialog asks before leaving; its width fills the screen and its height
		// wraps its content.
		final Dialog dialog1 = new Dialog(Notification.this);
		dialog1.setContentView(R.layout.exit_app);

		dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog1.show();
		TextView txt = (TextView) dialog1.findViewById(R.id.txtOldPasswordtitle);
		txt.setText("Exit Application ");
		Button okButton = (Button) dialog1.findViewById(R.id.btnOK);
		Button cButton = (Button) dialog1.findViewById(R.id.btnCancel);

		// OK exits the application, Cancel closes the dialog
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
				// Close dialog
				dialog1.cancel();
			}
		});
	}

}
