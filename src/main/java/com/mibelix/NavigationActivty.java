/*
 * Builds the main navigation screen: a red action bar with a drawer toggle, and a drawer holding
 * an expandable menu whose groups and entries come from string-array resources when Util.type is
 * "Student". Child clicks are dispatched by group and child position. Depending on the entry, they
 * open another screen and finish this one, show a placeholder toast, or show the shared error
 * dialog when connectivity is missing. Two entries open dialogs that end in ksoap2 SOAP calls:
 * change password runs CheckPasswordThread, which reads the OldPassword and NewPassword fields set
 * by the dialog's OK handler, and delete runs DeleteStudentThread on a plain thread. The
 * alt_Dialog built in init at the end of onCreate is shared by every handler, and some handlers
 * change its message before showing it.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity that owns the drawer, the shared error dialog and the password fields passed from the
 * change-password dialog to the background task.
 */
public class NavigationActivty extends FragmentActivity 
{
	 /**
	  * Expandable menu inside the drawer, filled by MyAdapternew and expanded group by group in
	  * onCreate.
	  */
	 private ExpandableListView mDrawerList;
	 private DrawerLayout  myDrawerLayout;
	 
	 /**
	  * Trimmed texts of the three password boxes, stored when OK is pressed. OldPassword and
	  * NewPassword are later sent by CheckPasswordThread. NewPassword2 is only checked for
	  * emptiness.
	  */
	 private String OldPassword,NewPassword,NewPassword2;
	
	 //for actionbartoggle
	 private ActionBarDrawerToggle actionbartoggle;
	 
	    /** Called when the activity is first created. */

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.navigation_activty);
		
		//Set actionbar image,name , background color 
				getActionBar().setTitle("St Annes School");
		
		        getActionBar().setBackgroundDrawable(new ColorDrawable
		        	    (Color.rgb(193, 27, 46)));
		        
		        // Makes the home icon clickable, so its taps reach onOptionsItemSelected, where
		        // the toggle opens or closes the drawer.
		        getActionBar().setDisplayHomeAsUpEnabled(true);
		        getActionBar().setLogo(R.drawable.login_logo);
		        getActionBar().show();
		
		       myDrawerLayout  = (DrawerLayout) findViewById(R.id.drwerlayout);
		       mDrawerList = (ExpandableListView)findViewById(R.id.listView1);
		        

		        myDrawerLayout.setDrawerListener(actionbartoggle);

		       // The adapter reads Util.type in its constructor, so the menu content is fixed for
		       // the life of this activity.
		       MyAdapternew adapter = new MyAdapternew(this);
		        
		        mDrawerList.setAdapter(adapter);
		        
		        // show every menu group expanded
		        for(int i = 0; i < adapter.getGroupCount(); i++) {
		        	mDrawerList.expandGroup(i);
				}
		        
		        // Flat item positions are handed to selectitemforstudent, which maps positions 0
		        // to 3 onto profile, change password, delete and chat.
		        mDrawerList.setOnItemClickListener(new DrawerItemClickListener()); 
		        
				mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
					// Returning false reports the group click as not consumed, so the list keeps
					// its default expand and collapse handling.
					public boolean onGroupClick(ExpandableListView adapterView, View view, int position, long id) {
						return false;
					}
				});
				
				mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
					{
	  
						// Group numbers follow the order the adapter adds lists to stud: 0
						// profile, 1 transport, 2 notifications, 3 payments, 4 change password, 5
						// delete. A click only acts when Util.type is "Student", the same type for
						// which the adapter fills the menu.
						public boolean onChildClick(ExpandableListView parent, View view, final int groupPosition, int childPosition, long id) 
						{
							if(Util.type.equals("Student"))
							{
								if(groupPosition==0)
								{
									if(childPosition==0)
									{
										// Connectivity is read again on every click rather than
										// cached, so the branch follows the network state at the
										// moment of the tap.
										connectivitystate = checkinternet.isConnected(connectivitymanager);
										
										if (connectivitystate == true) 
										{
									    	// Finishing removes this screen from the back stack,
									    	// so the opened screen does not return here with Back.
									    	startActivity(new Intent(NavigationActivty.this, StudentProfile.class));
									    	finish();
										}
						    			else
						    			{
						    				// Shown without setting a message, so the dialog shows
						    				// whatever text the last setMessage call left, either
						    				// the default from init or a message set by another
						    				// branch.
						    				alt_Dialog.show();
						    			}
									}
									else if(childPosition==1)
									{
										connectivitystate = checkinternet.isConnected(connectivitymanager);
										
										if (connectivitystate == true) 
										{
									    	startActivity(new Intent(NavigationActivty.this, Calendar.class));
									    	finish();
										}
						    			else
						    			{
						    				alt_Dialog.show();
						    			}
									}
									else if(childPosition==2)
									{
										connectivitystate = checkinternet.isConnected(connectivitymanager);
										
										if (connectivitystate == true) 
										{
									    	startActivity(new Intent(NavigationActivty.this, TimeTable1.class));
									    	finish();
										}
						    			else
						    			{
						    				alt_Dialog.show();
						    			}
									}
									else if(childPosition==3)
									{
										connectivitystate = checkinternet.isConnected(connectivitymanager);
										
										if (connectivitystate == true) 
										{
									    	startActivity(new Intent(NavigationActivty.this, ViewAttendance.class));
									    	finish();
										}
						    			else
						    			{
						    				alt_Dialog.show();
						    			}
									}
								}
								else if(groupPosition==1)
								{
									if(childPosition==0)
									{
										 connectivitystate = checkinternet.isConnected(connectivitymanager);
										  
										 if (connectivitystate == true) 
										 {
											 // Placeholder for the transport entries; connectivity
											 // is still checked first, so offline users see the
											 // error dialog instead.
											 Toast.makeText(getApplicationContext(), "Under Development", Toast.LENGTH_SHORT).show();
										 }
										 else
										 {
											 alt_Dialog.show();
										 }
									}
									else if(childPosition==1)
									{
										 connectivitystate = checkinternet.isConnected(connectivitymanager);
										  
										 if (connectivitystate == true) 
										 {
											 Toast.makeText(getApplicationContext(), "Under Development", Toast.LENGTH_SHORT).show();
										 }
										 else
										 {
											 alt_Dialog.show();
										 }
									}
									else if(childPosition==2)
									{
										 connectivitystate = checkinternet.isConnected(connectivitymanager);
										  
										 if (connectivitystate == true) 
										 {
											 Toast.makeText(getApplicationContext(), "Under Development", Toast.LENGTH_SHORT).show();
										 }
										 else
										 {
											 alt_Dialog.show();
										 }
									}
								}
								else if(groupPosition==2)
								{
									// Notification-group entries open their screens without any
									// connectivity check.
									if(childPosition==0)
									{
										
										startActivity(new Intent(NavigationActivty.this, Notification.class));
								    	finish();
									}
									else if(childPosition==1)
									{
										startActivity(new Intent(NavigationActivty.this, PrincipalDesk.class));
								    	finish();
									}
									else if(childPosition==2)
									{
										startActivity(new Intent(NavigationActivty.this, DigitalDiary.class));
								    	finish();
									}
									else if(childPosition==3)
									{
										startActivity(new Intent(NavigationActivty.this, Assignment.class));
								    	finish();
									}
								}
								else if(groupPosition==3)
								{
									if(childPosition==0)
									{
										connectivitystate = checkinternet.isConnected(connectivitymanager);
										
										if (connectivitystate == true) 
										{
											Toast.makeText(getApplicationContext(), "Under Development", Toast.LENGTH_SHORT).show();
										}
										else
										{
											alt_Dialog.show();
										}
									}
									else if(childPosition==1)
									{
										connectivitystate = checkinternet.isConnected(connectivitymanager);
										
										if (connectivitystate == true) 
										{
											Toast.makeText(getApplicationContext(), "Under Development", Toast.LENGTH_SHORT).show();
										}
										else
										{
											alt_Dialog.show();
										}
									}
									else if(childPosition==2)
									{
										connectivitystate = checkinternet.isConnected(connectivitymanager);
										
										if (connectivitystate == true) 
										{
											Toast.makeText(getApplicationContext(), "Under Development", Toast.LENGTH_SHORT).show();
										}
										else
										{
											alt_Dialog.show();
										}
									}
								}   
								else if(groupPosition==4)
								{
									if(childPosition==0)
									{
										connectivitystate = checkinternet.isConnected(connectivitymanager);
										  
										 if (connectivitystate == true) 
										 {
											 	// A new dialog is built on each click. It is final
											 	// so the button listeners below can cancel it.
											 	final Dialog dialog = new Dialog(NavigationActivty.this);
										    	dialog.setContentView(R.layout.change_password);
										    	dialog.setTitle("Change Password");
										    	dialog.show();
										    	 
												
										    	// Stretches the dialog window to the full parent
										    	// width while the height wraps its content.
										    	dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
												
												final EditText oldP = (EditText) dialog.findViewById(R.id.edtOldPassword);
												final EditText newP = (EditText) dialog.findViewById(R.id.edtNew_Password);
												final EditText re_newP = (EditText) dialog.findViewById(R.id.edtRe_enter_password);
												
												dialog.findViewById(R.id.txtNewPassword);
												dialog.findViewById(R.id.txtRe_enter_Password);
												
												Button okButton = (Button) dialog.findViewById(R.id.btnOK);
												Button cButton = (Button) dialog.findViewById(R.id.btnCancel);
												
												okButton.setOnClickListener(new View.OnClickListener() 
												{
													public void onClick(View v) 
													{

														// These fields must be set here before
														// CheckPasswordThread runs, because its
														// doInBackground reads them from the outer activity.
														OldPassword=  oldP.getText()
																.toString().trim();
														NewPassword=  newP.getText()
																.toString().trim();
														NewPassword2=  re_newP.getText()
																.toString().trim();
															
														// Checks run in order and only the first failure is
														// reported. For example, with the old and new boxes
														// both blank, only "Please Enter Old Password"
														// appears.
														if (OldPassword.length() == 0) 
														{
														 	Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Old Password", Toast.LENGTH_SHORT);
															toast.setGravity(Gravity.CENTER, 0, 0);
															toast.show();
														}
														else if (NewPassword.length() == 0) 
														{
															Toast toast = Toast.makeText(getApplicationContext(), "Please Enter New Password", Toast.LENGTH_SHORT);
															toast.setGravity(Gravity.CENTER, 0, 0);
															toast.show();
														}
														else if (NewPassword2.length() == 0) 
														{
														 	Toast toast = Toast.makeText(getApplicationContext(), "Please Re-Enter New Password", Toast.LENGTH_SHORT);
															toast.setGravity(Gravity.CENTER, 0, 0);
															toast.show();
														}
														else if(newP.getText().toString().equals(re_newP.getText().toString()))
														{
															// Checked again because the network may have dropped
															// while the dialog was open.
															connectivitystate = checkinternet.isConnected(connectivitymanager);
												    		  
												      	    if (connectivitystate==false) 
												      	    {
												      	    	Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection Available", Toast.LENGTH_SHORT);
												      	    	toast.setGravity(Gravity.CENTER, 0, 0);
												      	    	toast.show();
												      	    }
											      	    	else
											      	    	{
											      	    		// The input dialog closes before the task starts;
											      	    		// the task's own progress dialog then takes its
											      	    		// place.
											      	    		dialog.cancel();
											      	    		// A fresh task instance is needed on each submit
											      	    		// because an AsyncTask can be executed only once.
											      	    		new CheckPasswordThread().execute();
											      	    	}
														}
														else
														{
															Toast t = Toast.makeText(NavigationActivty.this, "Please enter New Password correctly",Toast.LENGTH_SHORT);
															t.setGravity(Gravity.CENTER, 0, 0);
															t.show();
														}
														
													}
												});

												cButton.setOnClickListener(new View.OnClickListener() 
												{
	
													public void onClick(View v) 
													{
														dialog.cancel();
													}
												});
										    	 
										 }
										 else
										 {
											 // This overwrites the shared dialog's message, and
											 // the new text stays for later shows that don't set
											 // their own.
											 alt_Dialog.setMessage("Internet Connection not Available..");
											 alt_Dialog.show();
										 }  
									}
								}
								else if(groupPosition==5)
								{
									if(childPosition==0)
									{
										connectivitystate = checkinternet.isConnected(connectivitymanager);
										  
										 if (connectivitystate == true) 
										 {
											 final Dialog dialog = new Dialog(NavigationActivty.this);
											 dialog.setContentView(R.layout.delete_student);
											 // The title reads the first element of
											 // Util.UserFirstName, so that array must hold at
											 // least one element when this runs.
											 dialog.setTitle("Delete "+Util.UserFirstName[0]+" ?");
											 
											 dialog.show();
										 	 
											 dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
										 	 
										 	 Button btncnfrm = (Button)dialog.findViewById(R.id.btnConfirmDelete);
										 	 Button btnCncl = (Button)dialog.findViewById(R.id.btnCancelDelete);
										 	 
											 btncnfrm.setOnClickListener(new View.OnClickListener() {
		
													public void onClick(View v) 
													{
														// The confirm dialog closes before the connectivity
														// check, so it is gone whether the request is sent
														// or the error appears.
														dialog.dismiss();
														connectivitystate = checkinternet.isConnected(connectivitymanager);
												    		  
											      	    if (connectivitystate == true) 
											      	    {
											      	    	// Runs on its own thread, so the UI thread is not
											      	    	// blocked until the call returns or fails.
											      	    	new Thread(new Runnable() {
											      	    		public void run() {
											      	    			DeleteStudentThread();
											      	    		}
											      	    	}).start();
											      	    }
											      	    else
											      	    {
											      	    	alt_Dialog.setMessage("Internet Connection not Available..");
											      	    	alt_Dialog.show();
											      	    }
													}
												});
											 
											 btnCncl.setOnClickListener(new View.OnClickListener() {
													
													public void onClick(View v) {	
														dialog.dismiss();
													}
												});
										 }
										 else
										 {
											 alt_Dialog.setMessage("Internet Connection not Available..");
											 alt_Dialog.show();
										 }
								 }
								}
							}

							// Returning false reports the child click as not consumed to the list.
							return false;
							
						}
					});
				// Ties the drawer to the action bar home icon, using menu_icon as the indicator
				// and the two strings as open and close descriptions. The empty callbacks add no
				// work on open or close.
				actionbartoggle = new ActionBarDrawerToggle(this, myDrawerLayout,R.drawable.menu_icon, R.string.drawer_open, R.string.drawer_close) {

						@Override
						public void onDrawerClosed(View drawerView) {
						}

						@Override
						public void onDrawerOpened(View drawerView) {
						}

					};

	
							// Registers the toggle once it exists, so drawer slides and state
							// changes reach it.
							myDrawerLayout.setDrawerListener(actionbartoggle);
					
							// Creates alt_Dialog last in onCreate. The handlers that show it only
							// run on later user input, by which time it exists.
							init();
	    }

	    
	    @Override

		public boolean onOptionsItemSelected(MenuItem item) {

		// The toggle consumes home-icon taps to open or close the drawer, and returning true stops
		// further menu handling.
		if (actionbartoggle.onOptionsItemSelected(item)) {

		return true;

		}

		return super.onOptionsItemSelected(item);

		}
	    
	    @Override

		public void onConfigurationChanged(final Configuration newConfig) {

	    	super.onConfigurationChanged(newConfig);
	    	// Forwarded so the toggle can refresh its indicator for the new configuration.
	    	actionbartoggle.onConfigurationChanged(newConfig);
	    }
	    @Override
		protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);

		// Syncs the indicator with the drawer's open or closed state after any state restored
		// during creation.
		actionbartoggle.syncState();

		}
	    private void init() 
	    {
    		// One dialog is reused everywhere. Its default message is replaced by several handlers
    		// and stays replaced afterwards.
    		alt_Dialog = new AlertDialog.Builder(this).create();

	    	alt_Dialog.setMessage("Internet Connection not available..");
 	    	alt_Dialog.setIcon(R.drawable.error);
 	    	alt_Dialog.setTitle("Error Message");
 	    	alt_Dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
 	    	public void onClick(DialogInterface dialog, int id) {
 	    		// The only button just hides the dialog, so it can be shown again later.
 	    		alt_Dialog.dismiss();
 	    	  }
 	    	}); 	    	
	    }
	    
	    // Calls the delete service synchronously and opens the children list on success
	    private void DeleteStudentThread()
	    {
    	    // Operation, action, namespace and host come from APIController constants.
    	    String SOAP_ACTION = APIController.SOAPAction_For_DeleteRegisterStudent;
	      	String OPERATION_NAME = APIController.OPERATION_NAME_DeleteRegisterStudent;
	  		String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
	  		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
    	    
    	    
	  		SoapObject response2 = null;
	  		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
	  		
	  		// Sends MobileIMEI, PassKey and StudentId from Util in this order, each declared as
	  		// Integer, as the body of the delete operation.
	  		PropertyInfo pi1 = new PropertyInfo();
	  		pi1.setName("MobileIMEI");
	  		pi1.setValue(Util.MobileIMEI);
	  		pi1.setType(Integer.class);
	  		request.addProperty(pi1);

	  		PropertyInfo pi2 = new PropertyInfo();
	  		pi2.setName("PassKey");
	  		pi2.setValue(Util.PassKey);
	  		pi2.setType(Integer.class);
	  		request.addProperty(pi2);
	  		
	  		PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("StudentId"); 
			pi3.setValue(Util.StudentId);
	  		pi3.setType(Integer.class);
			request.addProperty(pi3);

			Log.v("request spinnerProgressDailog ", request.toString());
	  		// Builds a SOAP 1.1 envelope. The dotNet flag switches ksoap2 to the encoding expected
	  		// by .NET-style services.
	  		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
	  		envelope.dotNet = true;
	  		envelope.setOutputSoapObject(request);
	  		HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

	  		try {  			
	  			// Blocking network call, which is why the confirm handler starts this method on
	  			// its own thread.
	  			httpTransport.call(SOAP_ACTION, envelope);
	  			
	  			// If the service answers with a fault, bodyIn is not a SoapObject. The cast then
	  			// throws, the general catch below logs it, and response2 stays null.
	  			response2 = (SoapObject) envelope.bodyIn;
				Log.v(" response2.getProperty(0).toString():: ",
						response2.getProperty(0).toString());
	  			
	  			
	  		} catch (NullPointerException exception) {
				// Every failure is only logged. With response2 still null, the method returns
				// silently below and the user sees nothing.
				Log.v("response", exception.toString().toString());
	  		} catch (SocketTimeoutException exception) {
				Log.v("response", exception.toString().toString());
	  		} catch (Exception exception) {
				Log.v("response", exception.toString().toString());
	  		}
	  		
	  		if (response2 == null)
	  		{
	  			return;
	  		}
	  		
	  		// The first response property is the status text, and only the exact string "true"
	  		// counts as success, so "True" or "1" leaves this screen open.
	  		String status = response2.getProperty(0).toString();
			Log.v("status", status);
			if (status.equals("true")) 
			{
				// On success, opens the children list and finishes this screen.
				startActivity(new Intent(this, ListOfChildren.class));
		    	 finish();
			}
	    }
	    
	    /**
	     * onPreExecute shows a progress dialog on the UI thread. doInBackground then makes the
	     * change-password SOAP call, and onPostExecute dismisses the dialog and reports the result
	     * with a toast.
	     */
	    public class CheckPasswordThread extends AsyncTask<Void, Void, Void>
		{
			
			private String SOAP_ACTION = APIController.SOAPAction_For_ChangePassword;
			private String OPERATION_NAME = APIController.OPERATION_NAME_ChangePassword;
			private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
			/**
			 * Holds only the text of a caught exception, for logging.
			 */
			private Object response = null;
			/**
			 * Stays null unless the call returns a SoapObject body; onPostExecute treats null as
			 * failure.
			 */
			private SoapObject response2;
			
			/**
			 * Created with each task instance, so every execute gets its own progress dialog.
			 */
			private ProgressDialog pd = new ProgressDialog(NavigationActivty.this);
			
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				pd.setMessage("Loading Data, Please Wait...");
				pd.show();
			}

			@Override
			protected Void doInBackground(Void... params)
			{
				SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
				
				// Sends StudentId as Integer and the old and new passwords as strings. The
				// re-entered copy is not sent, since it only served the match check in the dialog.
				PropertyInfo pi1 = new PropertyInfo();
				pi1.setName("StudentId"); 
				pi1.setValue(Util.StudentId);
		  		pi1.setType(Integer.class);
				request.addProperty(pi1);
				
				PropertyInfo pi2 = new PropertyInfo();
				pi2.setName("OldPassword"); 
				pi2.setValue(OldPassword);
		  		pi2.setType(String.class);
				request.addProperty(pi2);
				
				PropertyInfo pi3 = new PropertyInfo();
				pi3.setName("NewPassword"); 
				pi3.setValue(NewPassword);
		  		pi3.setType(String.class);
				request.addProperty(pi3);
				
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

				try
				{
					httpTransport.call(SOAP_ACTION, envelope);
					// A fault response fails this cast and lands in the general catch, leaving
					// response2 null.
					response2 = (SoapObject) envelope.bodyIn;
					Log.v(" response2.getProperty(0).toString():: ",
							response2.getProperty(0).toString());
				} catch (NullPointerException exception) 
				{
					response = exception.toString();
					Log.v("response", response.toString());
				} catch (SocketTimeoutException exception) 
				{
					response = exception.toString();
					Log.v("response", response.toString());
				} catch (Exception exception) 
				{
					response = exception.toString();
					Log.v("response", response.toString());
				}
				return null ;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				
				// Guarded because the dialog may already be gone.
				if (pd.isShowing()){
					pd.dismiss();
				}
				
				// On any failure, the progress dialog is closed and no toast is shown.
				if (response2 == null)
				{
					return;
				}
				
				String status = response2.getProperty(0).toString();
				Log.v("status", status);
				// Only the exact string "true" reports success. Any other status, such as "false",
				// shows the mismatch message.
				if (status.equals("true")) 
				{
					Toast t = Toast.makeText(NavigationActivty.this, "Password changed",Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				} 
				else 
				{
					Toast t = Toast.makeText(NavigationActivty.this, "Old Password did not Match",Toast.LENGTH_SHORT);
					t.setGravity(Gravity.CENTER, 0, 0);
					t.show();
				}
			}
		}
	    
	    /**
	     * Serves the drawer menu. menulist holds group titles, stud holds one child list per
	     * group, and the icon arrays are chosen by group number in getChildView. Group order in
	     * message_list_menu must therefore match the order lists are added to stud.
	     */
	    public class MyAdapternew extends BaseExpandableListAdapter {
	    	
	    	TextView localTextViewsub;
			        
			        
			        /**
			         * Each icon array is indexed by child position, so it needs at least as many
			         * entries as its submenu. For example, a fifth profile entry would make
			         * imagesforchild[4] throw.
			         */
			        int imagesforchild[] = {R.drawable.student_icon , R.drawable.calendar, R.drawable.timetable, R.drawable.attendance_check} ;
			        int imagesfornotification[] = { R.drawable.notification_bell , R.drawable.principal_desk , R.drawable.digital_diary, R.drawable.assignment } ;
			        int imagesforpay[] = {R.drawable.account_card_details, R.drawable.credit_card, R.drawable.cash_online_history} ;
			        int imagesfortransport[] = {R.drawable.map_marker_radius, R.drawable.notification_alert_bell, R.drawable.bus} ;
			        int imagesforchangepass[] = {R.drawable.change_pwd};
			        int imagesfordelete[] = {R.drawable.delete_usr};
			        

			        ArrayList<String> menulist = new ArrayList<String>();
			        ArrayList<String> submenuplist = new ArrayList<String>();
			        ArrayList<String> submenunotification = new ArrayList<String>();
			        ArrayList<String> submenupaylist = new ArrayList<String>();
			        ArrayList<String> submenutlist = new ArrayList<String>();
			        ArrayList<String> submenuchpasslist = new ArrayList<String>();
			        ArrayList<String> submenudeletelist = new ArrayList<String>();
			        

			        private Context context;

			        /**
			         * Child lists by group index: profile, transport, notifications, payments,
			         * change password, delete. This order is also what the click handler's group
			         * numbers assume.
			         */
			        List<ArrayList<String>> stud = new ArrayList<ArrayList<String>>();
			        
			        public MyAdapternew(Context context) {
			                this.context = context;
			               // For any other user type, every list stays empty, so getGroupCount
			               // returns 0 and the drawer shows no menu.
			               if(Util.type.equals("Student"))
			               {
			            	    menulist.addAll(Arrays.asList(context.getResources().getStringArray(R.array.message_list_menu)));
				                submenuplist.addAll(Arrays.asList(context.getResources().getStringArray(R.array.profile_submenu)));
				                submenutlist.addAll(Arrays.asList(context.getResources().getStringArray(R.array.trans_submenu)));
				                submenunotification.addAll(Arrays.asList(context.getResources().getStringArray(R.array.notifi_submenu)));
				                submenupaylist.addAll(Arrays.asList(context.getResources().getStringArray(R.array.pay_submenu)));
				                submenuchpasslist.addAll(Arrays.asList(context.getResources().getStringArray(R.array.changepass_submenu)));
				                submenudeletelist.addAll(Arrays.asList(context.getResources().getStringArray(R.array.delete_submenu)));
			                
				                
				                stud.add(submenuplist);
				                stud.add(submenutlist);
				                stud.add(submenunotification);
				                stud.add(submenupaylist);
				                stud.add(submenuchpasslist);
				                stud.add(submenudeletelist);
			               }
			            
			        }

			        public int getGroupCount() {
			                return menulist.size();
			        }

			        /**
			         * stud holds six lists, so message_list_menu may hold at most six titles; a
			         * seventh group would make stud.get throw here.
			         */
			        public int getChildrenCount(int groupPosition) {
			                return stud.get(groupPosition).size();
			        }

			        /**
			         * Returns the boxed position, not the title text.
			         */
			        public Object getGroup(int groupPosition) {
			                return groupPosition;
			        }

			        public Object getChild(int groupPosition, int childPosition) {
			                return stud.get(groupPosition).get(childPosition);
			        }

			        public long getGroupId(int groupPosition) {
			                return groupPosition;
			        }

			        public long getChildId(int groupPosition, int childPosition) {
			                return childPosition;
			        }

			        /**
			         * Ids are plain positions, so they are not stable when the lists change.
			         */
			        public boolean hasStableIds() {
			                return false;
			        }

			        @Override

			 
			        public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent) {

			                // Reuses a recycled row when the list offers one and inflates a new
			                // row only when none is given.
			                View row = convertView;

			 

			                if (row == null) {

			 

			                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			                        row = inflater.inflate(R.layout.custom_row_for_menu, parent, false);

			 

			                }

			 

			                TextView localTextView = (TextView) row.findViewById(R.id.txtTitle);
			        
			                ImageView view = (ImageView)row.findViewById(R.id.imgGi);

			                localTextView.setText(menulist.get(position));

			                return row;

			        }

			        @Override

			        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			 

			            View row1 = convertView;
			 
			            if (row1 == null) {
			 
			                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 
			                    row1 = inflater.inflate(R.layout.copy_of_custom_row_for_menu, parent, false);
			            } 
			            
			            
			 
			            // This field is overwritten on every call, so it only ever refers to the
			            // title view of the last child row bound.
			            localTextViewsub = (TextView) row1.findViewById(R.id.txtTitle);
			            
			            ImageView localImageView = (ImageView)row1.findViewById(R.id.imgicon);

			            localTextViewsub.setText(stud.get(groupPosition).get(childPosition));
			            
			            // The group number picks the icon array and the child number picks the
			            // entry; for example, group 3, child 1 shows imagesforpay[1].
			            if(groupPosition==0)
			            {
				            localImageView.setImageResource(imagesforchild[childPosition]);
			            }
			            
			            if(groupPosition==1)
			            {
				            localImageView.setImageResource(imagesfortransport[childPosition]);
			            }
			            
			            if(groupPosition==2)
			            {
				            localImageView.setImageResource(imagesfornotification[childPosition]);
			            }
			            
			            if(groupPosition==3)
			            {
				            localImageView.setImageResource(imagesforpay[childPosition]);
			            }
			            if(groupPosition==4)
			            {
			            	localImageView.setImageResource(imagesforchangepass[childPosition]);
			            }
			            if(groupPosition==5)
			            {
			            	localImageView.setImageResource(imagesfordelete[childPosition]);
			            }

			            return row1;

			}

			        /**
			         * Returning true lets child clicks reach the OnChildClickListener set in
			         * onCreate.
			         */
			        public boolean isChildSelectable(int groupPosition, int childPosition) {

			                return true;

			        }

			}
	    
	    /**
	     * Turns flat list positions into drawer actions through selectitemforstudent.
	     */
	    public class DrawerItemClickListener implements AdapterView.OnItemClickListener 
	    {

	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	    	{
	    		selectitemforstudent(position);
	    	}
	    
	    private void selectitemforstudent(int position) 
	    {

	    	// Position 0 opens the profile, 1 the change-password dialog, 2 the delete
	    	// confirmation and 3 the chat screen. Any other position does nothing.
	    	switch (position) {
		    	case 0:
		    			
		    			// Same connectivity gate as the profile entry in the child click handler.
		    			connectivitystate = checkinternet.isConnected(connectivitymanager);
											  
		    			if (connectivitystate == true) 
		    			{
		    				startActivity(new Intent(NavigationActivty.this, StudentProfile.class));
		    				finish();
								
							} 
		    			else 
		    			{
		    				alt_Dialog.setMessage("Internet Connection not Available..");
		    				alt_Dialog.show();
		    			}
		    			break;
		    		
		    	
		    	 case 1:
		   			 
			   		connectivitystate = checkinternet.isConnected(connectivitymanager);
			   		 
			   		 if (connectivitystate == true) 
			   		 {
			   		 	 // Same change-password flow as group 4 of the child click handler, ending
			   		 	 // in CheckPasswordThread through the shared password fields.
			   		 	 final Dialog dialog = new Dialog(NavigationActivty.this);
			   		
				    	dialog.setContentView(R.layout.change_password);
				    	dialog.setTitle("Change Password");
				    	dialog.show();
				    	 
						
				    	 dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				    	 
						final EditText oldP = (EditText) dialog.findViewById(R.id.edtOldPassword);
						final EditText newP = (EditText) dialog.findViewById(R.id.edtNew_Password);
						final EditText re_newP = (EditText) dialog.findViewById(R.id.edtRe_enter_password);
						
						dialog.findViewById(R.id.txtNewPassword);
						dialog.findViewById(R.id.txtRe_enter_Password);
						
						Button okButton = (Button) dialog.findViewById(R.id.btnOK);
						Button cButton = (Button) dialog.findViewById(R.id.btnCancel);
						
						okButton.setOnClickListener(new View.OnClickListener() 
						{
							public void onClick(View v) {
								OldPassword=  oldP.getText()
										.toString().trim();
								NewPassword=  newP.getText()
										.toString().trim();
								NewPassword2=  re_newP.getText()
										.toString().trim();
									
								// As in the child handler, the first blank box is the only one
								// reported.
								if (OldPassword.length() == 0) 
								{
								 	Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Old Password", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
								else if (NewPassword.length() == 0) 
								{
									Toast toast = Toast.makeText(getApplicationContext(), "Please Enter New Password", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
								else if (NewPassword2.length() == 0) 
								{
								 	Toast toast = Toast.makeText(getApplicationContext(), "Please Re-Enter New Password", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
								
								else if(newP.getText().toString().equals(re_newP.getText().toString()))
								{
									
									connectivitystate = checkinternet.isConnected(connectivitymanager);
							    		  
							      	    if (connectivitystate==false) 
							      	    {
							      	    	Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection Available", Toast.LENGTH_SHORT);
							      	    	toast.setGravity(Gravity.CENTER, 0, 0);
							      	    	toast.show();
							      	    }
						      	    	else
						      	    	{
						      	    		dialog.cancel();
						      	    		new CheckPasswordThread().execute();
						      	    	}
								}
								else
								{
									Toast t = Toast.makeText(NavigationActivty.this, "Please enter New Password correctly",Toast.LENGTH_SHORT);
									t.setGravity(Gravity.CENTER, 0, 0);
									t.show();
								}
								
							}
						});

						cButton.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) 
							{
								dialog.cancel();
							}
						});
				    	 
				    	 
			   		 }
			   		 else 
			   		 {
		    				alt_Dialog.setMessage("Internet Connection not Available..");
		    				alt_Dialog.show();
		    		 }
		   		break;
		    	case 2:
		   		 connectivitystate = checkinternet.isConnected(connectivitymanager);
				  
				 if (connectivitystate == true) 
				 {
					 final Dialog dialog = new Dialog(NavigationActivty.this);
					 dialog.setContentView(R.layout.delete_student);
					 // Needs at least one element in Util.UserFirstName for the title.
					 dialog.setTitle("Delete "+Util.UserFirstName[0]+" ?");
					 
					 dialog.show();
				 	 
					 dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 	 
				 	 Button btncnfrm = (Button)dialog.findViewById(R.id.btnConfirmDelete);
				 	 Button btnCncl = (Button)dialog.findViewById(R.id.btnCancelDelete);
				 	 
					 btncnfrm.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) 
							{
								// The confirm dialog closes before the connectivity check, so an
								// offline tap leaves only the error dialog on screen.
								dialog.dismiss();
								connectivitystate = checkinternet.isConnected(connectivitymanager);
						    		  
					      	    if (connectivitystate == false) 
					      	    {
					      	    	alt_Dialog.setMessage("Internet Connection not Available..");
					      	    	alt_Dialog.show();
					      	    }
							}
						});
					 
					 btnCncl.setOnClickListener(new View.OnClickListener() {
							
							public void onClick(View v) {	
								dialog.dismiss();
							}
						});
				 }
				 else
				 {
					 alt_Dialog.setMessage("Internet Connection not Available..");
					 alt_Dialog.show();
				 }
	    			break;
		    	 
		    	 case 3:
			   			// Opens the chat screen without a connectivity check and finishes this
			   			// activity.
			   			Intent cin = new Intent(getApplicationContext() , ChatActivity.class);
						startActivity(cin);
						finish();
			   			break;
		    	 
		    	 // Positions beyond 3 are ignored.
		    	 default:
		    		 	break;
	    	}
	    }
	    }


}
