/*
 * Shows a student's assignments inside the navigation activity's frame and supports bulk deletion
 * and opening one assignment. A background SOAP call returns the assignments as JSON. The code
 * parses them into parallel lists that share an index, then hands those lists to an adapter behind
 * the list view. Two shared Util lists hold the rows chosen for bulk deletion, and the delete and
 * clear buttons read and reset them. Tapping a row stores the chosen assignment in Util, starts
 * the read-marking and unread-count tasks, opens the details screen and finishes this one. The
 * list loads in onCreate and again on every onResume.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Assignment extends DynamicNavigationActivity{
	
    /**
     * Parallel per-assignment lists: index i of each list, including the ones below, describes the
     * same row. They are rebuilt on each successful load in onPostExecute.
     */
    ArrayList<String> AssignId=null;
    ArrayList<String> AssignmentTitle=null;
    ArrayList<String>AssignContent=null;
    ArrayList<String>AssignDateTime=null;
    ArrayList<String>MessageReadOn=null;
    ArrayList<String>Downbtnstatus=null;
    ArrayList<String>Downbtnurl=null;
    /**
     * One-based row numbers, built after parsing as 1..n.
     */
    ArrayList<Integer>number;
	ArrayList<String>SubjectName=null;
    ArrayList<String>AssignmentSenderName=null;
	ListView list;
	AssignmentAdapter adapter;
	Context mContext,context;
	private TextView txtName,txtWebsite;
	SearchView searchView;
	private AlertDialog progressDialog;
	TextView noassign;
	ConnectivityManager connectivityManager,connectivitymanager;
	ImageView clrIcon,delIcon;
	Button delDigiBtn,clrDigiBtn;
	LinearLayout ddClrLay;
	CheckInternet checkInternet,checkinternet;
	AlertDialog alt_dialog;
	/**
	 * Count of rows parsed in the last load; the click handler copies it into
	 * Util.assignmentcount.
	 */
	int totalassignments;
	/**
	 * One search item per row, built in the same order as AssignId. The click handler maps a
	 * tapped position back through it to an AssignId index.
	 */
	ArrayList<SearchClassForDigitalDiarystudent> arraylist;
	FragmentActivity fragact;
	String DeleteAssignId;
	/**
	 * The lowercase manager, state and checkinternet fields are set in onCreate and re-read before
	 * each network action.
	 */
	boolean connectivityState,connectivitystate;
	
	protected void onRestart()
	{
	    super.onRestart();
	}

	public void onStop()
	{
	    super.onStop();
	    	    
	}		
	  
	  public boolean onOptionsItemSelected(MenuItem item) 
		{  
			return super.onOptionsItemSelected(item);
	   }
	  
	  protected void onStart() {
		    super.onStart();
		  }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate must run first, because it supplies the R.id.frame container that
		// the assignment layout is added into.
		super.onCreate(savedInstanceState);
		
		
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			
		// The layout is inflated without attaching it to a root, then added to the frame by hand
		// on the next line.
		final View activityView = layoutInflater.inflate(R.layout.fragment_assignment, null,
				false);
		frameLayout.addView(activityView);
		
		noassign=(TextView)findViewById(R.id.textView1);
		Typeface ty=Typeface.createFromAsset(getApplicationContext().getAssets(),"OpenSans-Semibold_0.ttf");
        noassign.setTypeface(ty);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
  	  	TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
  	  	mTitle.setText("Assignment");	
       
  	  	Typeface mtypeface = Typeface.createFromAsset(getAssets(),"Questrial-Regular.ttf");
   	    mTitle.setTypeface(mtypeface);
    	
	    String err = "Internet Connection not available..";
	   			
		// One error dialog is built once and reused for every missing-connection case. The
		// isFinishing checks stop it showing on a window that is being torn down.
		alt_dialog = new AlertDialog.Builder(Assignment.this).create();
		alt_dialog.setMessage(err);
		alt_dialog.setIcon(R.drawable.error);
		alt_dialog.setTitle("Error Message");
		alt_dialog.setButton(AlertDialog.BUTTON_POSITIVE,
		"OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if(!Assignment.this.isFinishing())
			    	  {
			    		  alt_dialog.dismiss();
			    	  }
		 }  });
		
		list = (ListView)findViewById(R.id.listassign);
		delDigiBtn = (Button) findViewById(R.id.delDigiBtn);
		clrDigiBtn = (Button) findViewById(R.id.clrDigiBtn);
		ddClrLay = (LinearLayout) findViewById(R.id.ddClrLay);
		delIcon = (ImageView) findViewById(R.id.delIcon);
		clrIcon = (ImageView) findViewById(R.id.clrIcon);
		
		checkinternet=new CheckInternet(Assignment.this);
		connectivitymanager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		// The first load runs only when connected; otherwise only the error dialog appears.
		connectivitystate=checkinternet.isConnected(connectivitymanager);
		
		if(connectivitystate){
			new getAssignmentList().execute();
		}
		else{
			 if(!Assignment.this.isFinishing())
				{
					alt_dialog.show();
				}
		}
		
		// Opens a confirmation dialog for deleting the selected assignments.
		delDigiBtn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				final Dialog d = new Dialog(Assignment.this);
				// requestFeature must come before setContentView, or the window throws because its
				// content already exists.
				d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.delete_ass);
				d.setCanceledOnTouchOutside(true);
				d.show();
				// The width is set after show, so the dialog spans the full screen width.
				d.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
				TextView OK=(TextView)d.findViewById(R.id.button1);
				OK.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Connectivity is checked again at confirm time, because it may have
						// changed since the screen loaded.
						connectivitystate=checkinternet.isConnected(connectivitymanager);					
						if(connectivitystate){
							// Joins the selected ids into one comma-separated string, for example
							// ["12","15"] becomes "12,15". The delete task starts after this value
							// is stored in Util.joinedmsgID.
							Util.joinedmsgID = TextUtils.join(",", Util.AAmsgIDSTUD);
							Log.v("Util.joinedmsgID", Util.joinedmsgID);
					        
					        if(Util.joinedmsgID!=null){
							new DeleteMultipleAssignment(Assignment.this).execute();
					        }
							d.dismiss();
						}
						else{
							d.dismiss();
							 if(!Assignment.this.isFinishing())
							    	  {
								 alt_dialog.show();
							    	  }
						}						
					}
				});
				TextView cancel=(TextView)d.findViewById(R.id.button2);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
			}


			
		});
	    
	    		    
	    // Resets the selection. It unchecks the checkbox of every remembered row view, empties
	    // both shared selection lists and hides the selection buttons, icons and layout. It does
	    // nothing when no row view is remembered.
	    clrDigiBtn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				if(Util.arrview.size() != 0){
                    for(int i = 0; i < Util.arrview.size(); i++){
                        CheckBox chx = (CheckBox)Util.arrview.get(i).findViewById(R.id.AAkbx);
                        chx.setChecked(false);
                    }
                    
                    Util.arrview.clear();
                    Util.AAmsgIDSTUD.clear();

                           clrDigiBtn.setVisibility(View.GONE);
                           ddClrLay.setVisibility(View.GONE);
                           delDigiBtn.setVisibility(View.GONE);
                           delIcon.setVisibility(View.GONE);
                           clrIcon.setVisibility(View.GONE);
                       
               }
			}
		});
	}

	private void checkInternetConnection() {
	    connectivityState = checkInternet.isConnected(connectivityManager);
	    
	    if(connectivityState != false){
	        
	    }
	    else {
	        alt_Dialog.setMessage("Internet Connection not Available..");
	        	        	        
	        if (!Assignment.this.isFinishing())
	        {
	                alt_Dialog.show();
	        }
	    }
	    
	}

	/**
	 * Before API level 5 the platform does not dispatch onBackPressed, so a first back press
	 * (repeat count 0) is routed to it by hand. The key is still passed to super in every case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (Build.VERSION.SDK_INT < 5) { 
		    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		        onBackPressed();
		    }
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		// super is never called, so back does not finish the activity. It opens an exit
		// confirmation dialog instead.
		final Dialog dialog1 = new Dialog(Assignment.this);
		dialog1.setContentView(R.layout.exit_app);	
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog1.show();
		TextView txtOldPassword=(TextView) dialog1.findViewById(R.id.txtOldPasswordtitle);
		txtOldPassword.setText("Exit Application?");
		Button okButton = (Button) dialog1.findViewById(R.id.btnOK);
		Button cButton = (Button) dialog1.findViewById(R.id.btnCancel);
		okButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming ends the whole process, not just this activity.
				System.exit(0);
			}
		});
		cButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog1.cancel();
			}
		});
	}
	/**
	 * Inflates the menu and styles its SearchView. Every change to the query text is lowercased
	 * and sent to the adapter's filter.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_list_of_children, menu);
        
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
              
        MenuItem searchItem = menu.findItem(R.id.search);
        
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
       
        searchView.setSubmitButtonEnabled(false);
        searchItem.setVisible(true);
        searchView.setVisibility(View.VISIBLE);
        // The SearchView's inner text field and icon have no public accessor, so they are looked
        // up by framework id name through getIdentifier.
        int id =searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.WHITE);
        int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView v = (ImageView) searchView.findViewById(searchImgId);
        v.setImageResource(R.drawable.search_lay);
        
        searchView.setOnQueryTextListener(new OnQueryTextListener() {
        	
			// clearFocus hides the keyboard. Returning false leaves the default submit handling to
			// the SearchView.
			public boolean onQueryTextSubmit(String query) {
				searchView.clearFocus();
				return false;
			}
			public boolean onQueryTextChange(String newText) {
				
				// Before the first successful load there is no adapter, so the query is ignored
				// but reported as handled.
				if (adapter == null) {
					return true;
				}
				// An empty query still goes to filter, as "".
				if (TextUtils.isEmpty(newText)) {
										
					adapter.notifyDataSetChanged();
					
					adapter.filter(newText.toString().toLowerCase());		
					
	            } else {
	              
	            	// For a non-empty query, textView1 becomes the list's empty view, so it shows
	            	// when nothing matches.
	            	list.setEmptyView(findViewById(R.id.textView1));
	            	// Search is done

	            	adapter.filter(newText.toString().toLowerCase());
				}

				return true;
			}
		});

        return true;
    }
		
	@Override
	public void onResume() 
	{
		super.onResume();		
		 // The list is reloaded every time the activity returns to the foreground, with the same
		 // connectivity gate as onCreate.
		 connectivitystate=checkinternet.isConnected(connectivitymanager);
			
		if(connectivitystate){
			new getAssignmentList().execute();
		}
		else{
			 if(!Assignment.this.isFinishing())
				{
					alt_dialog.show();
				}
		}
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Loads the assignment list. onPreExecute shows a progress dialog, doInBackground makes the
	 * SOAP call and keeps the raw reply in JsonRes, and onPostExecute parses that reply and builds
	 * the list on the UI thread.
	 */
	public class getAssignmentList extends AsyncTask<Void, Void, Void> {

		public String SOAP_ACTION = APIController.SOAPAction_For_GetAssignmentSubjectWiseList;
		public String OPERATION_NAME = APIController.OPERATION_NAME_GetAssignmentSubjectWiseList;
		public String  TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		public String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		SoapObject soap = null;
		Object response = null;
		String JsonRes;
		/**
		 * The progress dialog is created in a field initializer, so the task must be constructed
		 * on the UI thread.
		 */
		ProgressDialog pd = new ProgressDialog(Assignment.this);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setTitle("Please wait");
			pd.setMessage("Loading...");
			pd.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
			pd.show();
			// Cancelling the dialog only dismisses it. The task keeps running and still updates
			// the list.
			pd.setCancelable(true);

		}

		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
			request.addProperty("MobileIMEI", Util.MobileIMEI);
			request.addProperty("PassKey", Util.PassKey);
			// Util.strStudentId must hold the numeric student id. A non-numeric value throws
			// NumberFormatException here, before the try block.
			int studentid = Integer.parseInt(Util.strStudentId);
		    request.addProperty("StudentId", studentid);
		    // SubjectID is sent as the literal 0.
		    request.addProperty("SubjectID", Integer.parseInt("0"));
			Log.v("getAssignment Request::", request.toString()); 
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 encode the request in the style .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
	 		// Make the HTTP call
			HttpTransportSE http = new HttpTransportSE(SOAP_ADDRESS);
			try {
				// Invoke web service
				http.call(SOAP_ACTION, envelope);
				// Get the response
				// Parse the response
				soap = (SoapObject) envelope.bodyIn;
	    		// The JSON text is the first property of the response body.
	    		JsonRes = soap.getProperty(0).toString();
	    		Log.v("GetAssignmentListres",soap.getProperty(0).toString() );
			}
			catch (ClassCastException e) {
				// A server fault puts a SoapFault in bodyIn, so the cast above throws. JsonRes
				// becomes " ", which onPostExecute treats as no assignments. Other failures leave
				// JsonRes null, with the same outcome.
				if (envelope.bodyIn instanceof SoapFault) {
	    			JsonRes =" ";
	    			Log.v("Soap fault::", envelope.bodyIn.toString());
				}

			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
	    		e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Dismissing can throw IllegalArgumentException when the dialog's window is no longer
			// attached, so failures are swallowed. The finally block drops the reference either
			// way.
			try {
				if (pd != null)
					if (pd.isShowing())
						pd.dismiss();

			} catch (final IllegalArgumentException e) {

			} catch (final Exception e) {

			} finally {
				pd = null;
			}	
		String imgpath = null;
						
			// Four replies show the "no assignments" text: null (call failed), " " (SOAP fault),
			// "anyType{}" (ksoap2's text for an empty result) and "No messages".
			if(JsonRes == null || JsonRes.equals(" ") || JsonRes.equals("anyType{}") || JsonRes.equals("No messages")) {
				noassign.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
			else{			
				list.setVisibility(View.VISIBLE);
				noassign.setVisibility(View.GONE);
					try {
						// The reply must be an object holding a "Table" array. A row missing any
						// key read below throws JSONException, which is caught at the end, so no
						// new adapter is set.
						JSONObject job = new JSONObject(JsonRes);
						
						JSONArray jar=job.getJSONArray("Table");
						int size = jar.length();
						// Each list gets a capacity equal to the row count. add(j, ...) appends
						// here, because rows are added in order from index 0.
						Downbtnstatus = new ArrayList<String>(size);
						Downbtnurl = new ArrayList<String>(size);
						AssignId = new ArrayList<String>(size);
						AssignContent = new ArrayList<String>(size);
						AssignDateTime = new ArrayList<String>(size);
						MessageReadOn = new ArrayList<String>(size);
						number = new ArrayList<Integer>(size);
						AssignmentTitle = new ArrayList<String>(size);
						SubjectName = new ArrayList<String>(size);
						AssignmentSenderName = new ArrayList<String>(size);
						
						ArrayList<Integer> datearr = new ArrayList<Integer>();
						ArrayList<String> month_yeararr = new ArrayList<String>();
						ArrayList<String> timearr = new ArrayList<String>();		
						ArrayList<String> year1arr = new ArrayList<String>();
						int k = 0;
						for(int j=0;j<size;j++){
						JSONObject ob= jar.getJSONObject(j);
						String AssignmentId=ob.getString("AssignmentID");						
						String AssignmentContent=ob.getString("AssignmentContent");					
						String AssignmentDateTime=ob.getString("AssignmentDateTime");
						String MesgReadOn=ob.getString("AssignemtnReadOn");
						String assignmentTitle=ob.getString("AssignmentTitle");
						SubjectName.add(j, ob.getString("SubjectName"));
						AssignmentSenderName.add(j, ob.getString("AssignmentSenderName"));
					
						AssignId.add(j,AssignmentId);
						AssignContent.add(j,AssignmentContent);
						AssignDateTime.add(j,AssignmentDateTime);
						MessageReadOn.add(j, MesgReadOn);
						AssignmentTitle.add(j, assignmentTitle);
						
						// The AssignmentID value must be numeric, or parseInt throws. add(j)
						// inserts into the shared Util lists, so on a repeat load the new rows
						// take indices 0..size-1 ahead of older entries. Those are the indices the
						// click handler reads.
						Util.assignid.add(j, Integer.parseInt(AssignmentId));
						Util.assigntitle.add(j, assignmentTitle);
						
						// The timestamp is expected as "MM/dd/yyyy HH:mm". Day of month,
						// uppercased short month name and year are taken from it. A ParseException
						// is only logged.
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
						Date date2 = null;
						try {
							date2 = dateFormat.parse(AssignmentDateTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar cal = Calendar.getInstance();
						cal.setTime(date2);
			     	       
						SimpleDateFormat postFormater = new SimpleDateFormat("MMM");
						Date dat = new Date(AssignmentDateTime);
						SimpleDateFormat year = new SimpleDateFormat("yyyy");
						
						int date = cal.get(Calendar.DATE);
						String month_year = postFormater.format(date2).toUpperCase();
						String year1 = year.format(date2);
						// The 12-hour time comes from a second parse through the deprecated
						// Date(String) constructor. For example, 14:05 becomes "02:05 PM".
						String time = new SimpleDateFormat("hh:mm a").format(dat);
						
						datearr.add(j,date);
						month_yeararr.add(j, month_year);
						year1arr.add(j, year1);
						timearr.add(j, time);
						
						// After the loop, k equals the number of rows.
						k++;
						}
					totalassignments = k;
					ArrayList<Bitmap> arrayimage = new ArrayList<Bitmap>(); 
					// Marks each row as downloadable or not. Checks are plain substring tests, and
					// images are tested first. Content mentioning both ".png" and ".pdf" therefore
					// counts as an image, and ".jpe" would also match ".jpeg".
					for (int i=0; i< AssignContent.size(); i++) {							
							
						if (AssignContent.get(i).contains(".jpg") || AssignContent.get(i).contains(".jpeg") || AssignContent.get(i).contains(".bmp") || AssignContent.get(i).contains(".png") || AssignContent.get(i).contains(".gif") || AssignContent.get(i).contains(".jpe") || AssignContent.get(i).contains(".dib") || AssignContent.get(i).contains(".jfif")  || AssignContent.get(i).contains(".tif") || AssignContent.get(i).contains(".tiff") || AssignContent.get(i).contains(".GIF")) {
								                	
		    				// For image content the loop below keeps overwriting imgpath, so the
		    				// src of the last img tag becomes the download URL.
		    				Downbtnstatus.add(i, "1");
							Document doc = Jsoup.parse(AssignContent.get(i));
	    				    for (Element el: doc.getElementsByTag("img")){
	    				    	if (!el.attr("alt").equals("") && el.attr("alt") == null) {
	    				    	}
	    				    	System.out.println("image tag: " + el.attr("src"));
	    				    	imgpath = el.attr("src");
	    				    }
	    				    Log.v("imagepath::", String.valueOf(imgpath));	    				    	
		    				Downbtnurl.add(i, imgpath);
						}
						else if (AssignContent.get(i).contains(".pdf")){		
							// For PDF content the href of the first anchor is the URL, or "" when
							// there is no anchor.
							Downbtnstatus.add(i, "1");
		    				Document doc = Jsoup.parse(AssignContent.get(i));
	    				    Element link = doc.select("a").first();
	    				    String relHref = link != null ? link.attr("href") : "";
	    				    Log.v("imagepath::", relHref);	    				    	
		    				Downbtnurl.add(i, relHref);
						}
						else{	
							// Status "0" marks a row with no download.
							Downbtnstatus.add(i, "0");
							Downbtnurl.add(i, imgpath);
						}
					}		
				// Row numbers start at 1. For example, three assignments give [1, 2, 3].
				for(int n=1;n<=AssignId.size();n++){
					
				number.add(n);
			}
		int count=number.size();
		
		// Search items copy the parallel lists at the same index, with "" for one field.
		arraylist = new ArrayList<SearchClassForDigitalDiarystudent>(AssignmentTitle.size());
		for (int i = 0; i < AssignmentTitle.size(); i++) {
				
			SearchClassForDigitalDiarystudent wp = new SearchClassForDigitalDiarystudent(AssignId.get(i), AssignContent.get(i), AssignDateTime.get(i), number.get(i), AssignmentTitle.get(i), SubjectName.get(i), AssignmentSenderName.get(i), "", datearr.get(i), timearr.get(i), month_yeararr.get(i), year1arr.get(i));
			arraylist.add(wp);
				
		}
		// The adapter gets the parallel lists and the search items. It also gets the delete and
		// clear buttons, their icons and their layout, which the clear handler hides.
		adapter = new AssignmentAdapter(Assignment.this, AssignId, AssignContent,AssignDateTime,MessageReadOn,Downbtnstatus,Downbtnurl,delDigiBtn,clrDigiBtn,ddClrLay,number,AssignmentTitle,SubjectName,delIcon,clrIcon,AssignmentSenderName,arraylist,datearr,timearr,month_yeararr,year1arr,arrayimage);
		
		adapter.setinflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),Assignment.this); 
		 list.setAdapter(adapter);
		 adapter.notifyDataSetChanged();
		 
 
		 Log.v("AssignmentIdarry", String.valueOf(Util.assignid));
		 
		 
		 list.setOnItemClickListener(new OnItemClickListener() {
		     @Override
		     public void onItemClick(AdapterView<?> parent, final View view,
		        int pos, long id) {		    	 
		    	 // The row's place in the whole list, whatever a search hides.
		    	 pos = AssignId.indexOf(arraylist.get(pos).getAssignId());
		    	 // The chosen id, title, position and total count go into Util before the details
		    	 // screen starts.
		    	 Util.selectedassignid = String.valueOf(Util.assignid.get(pos));
		    	 Util.selectedtitle = Util.assigntitle.get(pos);
		    	 Util.selectedposition = pos;
		    	 Util.assignmentcount = totalassignments;

		    	 Log.d("Selectedposition", String.valueOf(Util.selectedposition));
		    	 Log.d("SelectedDigitalId", Util.selectedassignid);
		    	 Log.d("assignmentcount", String.valueOf(Util.assignmentcount));
		    	 
					 
					// Connectivity is checked again at tap time.
					connectivitystate=checkinternet.isConnected(connectivitymanager);
						
					if(connectivitystate){ 
					
						// The read-marking and unread-count tasks run in the background. Details
						// opens at once, and this activity finishes rather than staying on the
						// back stack.
						new SetAssignmentReadOn(Util.MobileIMEI, Util.PassKey, Integer.parseInt(Util.selectedassignid)).execute();
				    	new GetAllTabUnreadCount(Assignment.this,Util.MobileIMEI, Util.PassKey, Util.StudentId).execute();
				    	
				    	Intent toassigndetails=new Intent(getApplicationContext(),  AssignmentDetails.class);
					    startActivity(toassigndetails);
					    Assignment.this.finish();
					}
					else{
					      alt_Dialog.setMessage("Internet Connection not Available..");
								        	        	        
					        if (!Assignment.this.isFinishing())
					        {
					                alt_dialog.show();
					        }
					}
		     }
		 });
				
		}catch (JSONException e) {
			// A malformed reply is only logged. The list view was already made visible above.
			e.printStackTrace();
		}
	}
 }
	}}
