/*
 * Backs a grid of students for taking attendance: each row shows a student's code, upper-cased
 * name and attendance type, plus an icon that is green (greenuser) when present and red (reduser)
 * otherwise. The rows come from profile, a filtered view over arraylist, which is the unfiltered
 * copy made at construction. The per-student arrays attendanceType and Util.studentsids are looked
 * up by a row's index in arraylist, not by its display position. Tapping the icon toggles present
 * or absent using the type table that GetAttendanceType1 loads into AttendanceType and
 * AttendanceId, while tapping the code opens a dialog whose list GetAttendanceType fills. Both
 * paths record the choice in the static Util lists studentidabsentlist and absenttypeidlist and in
 * their comma-joined forms Util.sid and Util.said, and setinflater must be called before the grid
 * asks for its first view.
 */
package com.mibelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AttendanceAdapterGrid extends BaseAdapter {
	
	/**
	 * Set only through setinflater; getView inflates every new row with it, so it must be set
	 * before the first row is drawn.
	 */
	LayoutInflater minflater;
	View view;
	TextView sid, sname, messageText;
	Button btnpresenty;
	int[] studentid;
	String[] studentname;
	
	/**
	 * Parallel arrays of type ids and type names from the latest GetAttendanceType1 result, where
	 * entry k of one matches entry k of the other; both stay null until a response is parsed.
	 */
	int[] AttendanceId, index;
	String[] AttendanceType;
	final int numberofstudent;
	Context activity;
	/**
	 * Unfiltered copy of the initial rows in their original order; filter refills profile from it,
	 * and its indexes line up with attendanceType and Util.studentsids.
	 */
	private ArrayList<SearchClass> arraylist;
	/**
	 * The list actually displayed; it is the caller's own list object, so filter clears and
	 * refills that same list.
	 */
	private List<SearchClass> profile = null;
	AbsentAdapter adapter;
	/**
	 * absentList and messageText point at the views of the most recently opened attendance type
	 * dialog, and the async tasks' onPostExecute writes to whichever dialog that is.
	 */
	ListView absentList;
	Context context;
	LinearLayout layout;
	int n = 0;
	/**
	 * Initial attendance type per student, indexed in arraylist order; an entry equal to P,
	 * ignoring case, keeps the student's stored icon.
	 */
	String[] attendanceType;
	/**
	 * Copies profile into arraylist before any filtering; arraylist is never changed afterwards,
	 * so each later filter searches the full original set.
	 */
	public AttendanceAdapterGrid(Context context, List<SearchClass> profile, int[] studentid,
			             String[] studentname, int numberofstudent, String[] attendanceType) {
		
		
		this.context = context;
		this.profile = profile;
		this.studentid = studentid;
		this.studentname = studentname;
		this.numberofstudent = numberofstudent;
		
		this.arraylist = new ArrayList<SearchClass>();
		this.arraylist.addAll(profile);
		this.attendanceType = attendanceType;


		
}
	
	
	
	/**
	 * Matches case-insensitively on the name using the default locale, or on the student code as a
	 * decimal string; for example the query 10 keeps codes 101 and 210 and any name containing 10.
	 * An empty query restores every row, and a row is added at most once because the code test is
	 * tried only when the name test fails.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		// Clearing first means the displayed list is rebuilt in arraylist order on every call.
		profile.clear();
		if (charText.length() == 0) {
			profile.addAll(arraylist);
		} 
		else {
			for (SearchClass wp : arraylist) {
				if (wp.getStudentname().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					profile.add(wp);
				}
				else if (String.valueOf(wp.getStudentcode())
						.contains(charText)) {
					profile.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	

	/**
	 * Supplies the inflater that getView depends on; the context passed here is stored separately
	 * from the one given to the constructor.
	 */
	public void setinflater(LayoutInflater systemService,
			Context activity2) {
		this.minflater = systemService;
		this.activity = activity2;
	}

	@Override
	public int getCount() {
		return profile.size();
	}

	/**
	 * Returns the boxed position rather than the SearchClass row, so callers that need the row
	 * must read profile.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Reports at least one type even when the list is empty, since a ListView rejects a count
	 * below one; with one type per position, a recycled view is handed back only for the same
	 * position.
	 */
	@Override
	public int getViewTypeCount() {
		return Math.max(1, getCount());
	}
	
	@Override
	public int getItemViewType(int position) {		
		return position;
	}
	
	/**
	 * BaseAdapter returns false here, so the ids from getItemId are not treated as stable.
	 */
	@Override
	public boolean hasStableIds() {
		return super.hasStableIds();
	}
	
	

	/**
	 * Rebinds every view on each call, even for a recycled row, because the holder's fields are
	 * looked up again each time. It also starts a new GetAttendanceType1 request per call, so the
	 * type table is refreshed whenever a row is drawn.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;

		// New rows get an empty ViewHolder stored as the view's tag; recycled rows fetch theirs
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = minflater.inflate(R.layout.attendancerowgrid, parent,false);
			
			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.sid = (TextView) convertView.findViewById(R.id.sid1);
		holder.sname = (TextView) convertView.findViewById(R.id.sname);
		
		holder.btnpresenty = (Button) convertView.findViewById(R.id.presentstatus);

		holder.boy  = (ImageView)convertView.findViewById(R.id.boy);
		holder.gridlayimg  = (LinearLayout)convertView.findViewById(R.id.gridlayimg);
		

		
		// The student code is numeric, so it is converted to text before display.
		holder.sid.setText(String.valueOf(profile.get(position).getStudentcode()));
		holder.sname.setText(profile.get(position).getStudentname().toUpperCase());
		holder.btnpresenty.setText(profile.get(position).getAttendancetype().toUpperCase());
		
		// attendanceType follows the original order kept in arraylist, so it must hold an entry
		// for every student. Rows that are not "P" have their stored icon replaced with reduser.
		if(attendanceType[arraylist.indexOf(profile.get(position))].equalsIgnoreCase("P"))
		{
			holder.boy.setImageBitmap(profile.get(position).getStudenticon());
			holder.boy.setBackgroundResource(R.color.transparent);
		}
		else
		{
			// The reduser bitmap is written back into the row object, so the row keeps the red
			// icon through later redraws and filters.
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.reduser);
			profile.get(position).setStudenticon(icon);
			holder.boy.setImageBitmap(profile.get(position).getStudenticon());
			holder.boy.setBackgroundResource(R.color.transparent);
		}
		new GetAttendanceType1().execute();
		
		
		// toggles the student between present and absent when the icon is tapped
		holder.boy.setOnClickListener(new OnClickListener() {
			 
            @Override
            public void onClick(View v) {
            	
            	// v is the tapped ImageView itself, and findViewById returns the view when its own
            	// id matches.
            	ImageView b = (ImageView) v.findViewById(R.id.boy);
            	// Until GetAttendanceType1 has delivered the type table, a tap changes nothing.
            	if(AttendanceType == null)
            	{
            		return;
            	}
            	
            	Bitmap imagePresent = ((BitmapDrawable)b.getDrawable()).getBitmap();
            	Drawable myDrawable = context.getResources().getDrawable(R.drawable.reduser);
            	Bitmap myLogo = ((BitmapDrawable)myDrawable).getBitmap();
            	
            	// Bitmap.sameAs compares size, configuration and pixels, so any reduser bitmap
            	// matches, whether decoded separately or taken from the drawable.
            	if(imagePresent.sameAs(myLogo))
            	{
            		// A red icon flips to present, and the first table entry whose type is exactly
            		// P supplies the type id. If no entry matches, Util.selectedattendancetype and
            		// Util.selectedabsenttypeid keep the values left by an earlier tap.
            		for(int k = 0; k < AttendanceType.length ; k++)
            		{
            			if(AttendanceType[k].equals("P"))
            			{
            				Util.selectedattendancetype = "P";
            				b.setImageResource(R.drawable.greenuser);
            				b.setBackgroundResource(R.color.transparent);
            				Util.selectedabsenttypeid = AttendanceId[k];
            				
            				Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
        							R.drawable.greenuser);
            				profile.get(position).setStudenticon(icon);
            				break;
            			}
            		}
            	}
            	else
            	{
            		// Any other icon flips to absent, using the first table entry whose type is
            		// exactly A.
            		for(int k = 0; k < AttendanceType.length ; k++)
            		{
            			if(AttendanceType[k].equals("A"))
            			{
            				Util.selectedattendancetype = "A";
            				Util.selectedabsenttypeid = AttendanceId[k];
            				b.setImageResource(R.drawable.reduser);
            				b.setBackgroundResource(R.color.transparent);
            				
            				Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
        							R.drawable.reduser);
            				profile.get(position).setStudenticon(icon);
            				break;
            			}
            		}
            	}
            	// Only a positive type id is recorded; the icon is repainted from
            	// Util.selectedattendancetype so that it matches the type actually stored.
            	if(Util.selectedabsenttypeid>0)
       		 	{      	
            		if(!Util.selectedattendancetype.equalsIgnoreCase("P"))
            		{
            			b.setImageResource(R.drawable.reduser);
            			b.setBackgroundResource(R.color.transparent);
            			
            			Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
            					R.drawable.reduser);
        				profile.get(position).setStudenticon(icon);
            		}
            		else
            		{
            			b.setImageResource(R.drawable.greenuser);
            			b.setBackgroundResource(R.color.transparent);
            			
            			Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
            					R.drawable.greenuser);
        				profile.get(position).setStudenticon(icon);
            		}
		      	  
            		
            		// Util.studentsids follows the original order kept in arraylist.
            		Util.selectedabsentstudentid = Util.studentsids.get(arraylist.indexOf(profile.get(position)));
            		
           		 // Each student keeps one pair: an earlier pair for this student is removed from
           		 // both parallel lists at the same index, then the new pair is appended, so the
           		 // student moves to the end. For example, with lists [12,15] and [3,4], tapping
           		 // student 12 with type id 5 gives [15,12] and [4,5], so Util.sid becomes 15,12,
           		 // and Util.said becomes 4,5, with a trailing comma.
           		 if (Util.studentidabsentlist != null) {
						for (int i = 0; i < Util.studentidabsentlist.size(); i++) {
							if (Util.studentidabsentlist.get(i).equalsIgnoreCase(String.valueOf(Util.selectedabsentstudentid))) {
								Util.studentidabsentlist.remove(i);
								Util.absenttypeidlist.remove(i);
								// Each joined string ends with a comma after every entry, and an
								// empty list joins to an empty string.
								String listString = "";
							    for (String s : Util.studentidabsentlist)
							    {
							        listString += s + ",";
							    }
								Util.sid = listString;
								String listString1 = "";
							    for (String s : Util.absenttypeidlist)
							    {
							        listString1 += s + ",";
							    }
								Util.said = listString1;
								break;
							}
						}
					}
            		 // The append runs whether or not an older pair was found, so a repeat tap
            		 // replaces the student's pair instead of adding a second one.
            		 Util.studentidabsentlist.add(String.valueOf(Util.selectedabsentstudentid));
            		 String listString = "";
					    for (String s : Util.studentidabsentlist)
					    {
					        listString += s + ",";
					    }
					Util.sid = listString;
					
						Util.absenttypeidlist.add(String.valueOf(Util.selectedabsenttypeid));
						String listString1 = "";
					    for (String s : Util.absenttypeidlist)
					    {
					        listString1 += s + ",";
					    }
					Util.said = listString1;
		 		 }
            }
        });
		
		// A final copy of holder lets the anonymous listeners below reach this row's views,
		// because holder itself is reassigned above.
		final ViewHolder finalHolder = holder;
		
		// tapping the student code opens the attendance type dialog
		holder.sid.setOnClickListener(new OnClickListener() {
        	 
            @Override
            public void onClick(View v) {
            	
            	
				Button btn = (Button) v.findViewById(R.id.presentstatus);
				
				
				final Dialog dialog = new Dialog(context);
				// requestFeature has to run before setContentView, or Android throws.
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.absentstatus);
				dialog.setTitle("Attendance Type");
				dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				dialog.setCanceledOnTouchOutside(true);
				
				// The shared fields are pointed at this dialog's views before GetAttendanceType
				// starts, because its onPostExecute fills them.
				messageText = (TextView) dialog.findViewById(R.id.Text);
				absentList = (ListView) dialog.findViewById(R.id.absentlist);
				
				new GetAttendanceType().execute();
				
				
				TextView Ok = (TextView) dialog.findViewById(R.id.btnSubmit);
				TextView Cancel = (TextView) dialog.findViewById(R.id.btnCancel);
				
				Ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Ok applies whatever Util.selectedattendancetype holds at that moment: P
						// paints the icon green, and any other value paints it red.
						if(Util.selectedattendancetype.equalsIgnoreCase("P"))
						{
							finalHolder.boy.setImageResource(R.drawable.greenuser);
							finalHolder.boy.setBackgroundResource(R.color.transparent);
							Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.greenuser);
		    				profile.get(position).setStudenticon(icon);
						}
						else
						{
							finalHolder.boy.setImageResource(R.drawable.reduser);
							finalHolder.boy.setBackgroundResource(R.color.transparent);
							Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
									R.drawable.reduser);
		    				profile.get(position).setStudenticon(icon);
						}

						
						// With no positive type id nothing is recorded and the dialog just closes;
						// otherwise the same replace-then-append update used by the icon tap runs
						// on the Util lists.
						if(Util.selectedabsenttypeid>0)
			       		 	{           		 	    			
							
							 Util.selectedabsentstudentid = Util.studentsids.get(arraylist.indexOf(profile.get(position)));
							 
							 if (Util.studentidabsentlist != null) {
										for (int i = 0; i < Util.studentidabsentlist.size(); i++) {
											if (Util.studentidabsentlist.get(i).equalsIgnoreCase(String.valueOf(Util.selectedabsentstudentid))) {
												Util.studentidabsentlist.remove(i);
												Util.absenttypeidlist.remove(i);
												String listString = "";
											    for (String s : Util.studentidabsentlist)
											    {
											        listString += s + ",";
											    }
												Util.sid = listString;
												String listString1 = "";
											    for (String s : Util.absenttypeidlist)
											    {
											        listString1 += s + ",";
											    }
												Util.said = listString1;
												break;
											}
										}
									}
				            		 Util.studentidabsentlist.add(String.valueOf(Util.selectedabsentstudentid));
				            		 String listString = "";
									    for (String s : Util.studentidabsentlist)
									    {
									        listString += s + ",";
									    }
									Util.sid = listString;
									
										Util.absenttypeidlist.add(String.valueOf(Util.selectedabsenttypeid));
										String listString1 = "";
									    for (String s : Util.absenttypeidlist)
									    {
									        listString1 += s + ",";
									    }
									Util.said = listString1;
									
									
									 dialog.dismiss();
						 		 }
						 		 else
						 		 {
						 			 dialog.dismiss();
						 		 }			
										
				  
					}
				});
				
				// Cancel closes the dialog without touching the icon or the Util lists.
				Cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
						 		 }
				});
				
				dialog.show();
            }
        });
		

		return convertView;

	}
	
	/**
	 * Loads the attendance type table in the background and stores it in the adapter's
	 * AttendanceType and AttendanceId fields for the icon tap handler. Unlike GetAttendanceType,
	 * it shows no progress dialog and updates no views.
	 */
	public class GetAttendanceType1 extends AsyncTask<Void, Void, Void>
	{
		private SoapObject response2;

		private String SOAP_ACTION = APIController.SOAPAction_For_GetAttendanceType;
		private  String OPERATION_NAME = APIController.OPERATION_NAME_GetAttendanceType;
		/** WSDL TARGET NAMESPACE **/
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		/** SOAP Address **/
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(context);
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Sends the operation with no parameters in a SOAP 1.1 envelope with dotNet set. On any
		 * failure it logs and leaves response2 null, which onPostExecute then meets as a
		 * NullPointerException.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
			Log.v("getParentList Req::", request.toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try {
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("Get ParentList Res:: ", response2.getProperty(0).toString());

			} catch (NullPointerException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}
			catch (Exception exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}
			return null;
		}



		/**
		 * Runs on the UI thread, the same thread as the tap handlers, so a tap cannot run while
		 * the arrays are being filled.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			
			try
			{
			

					// A first property of No children is treated as no data. Any other value is
					// parsed as a JSON object whose Table array holds one object per type, with
					// AttendanceTypeID and AttendanceType.
					if (!response2.getProperty(0).toString().equals("No children")) {


						//convert response to JSONArray	

						JSONObject jsonObject = null;
						JSONParser parser=new JSONParser();
						try {
							Object obj = parser.parse(response2.getProperty(0).toString());
							jsonObject = (JSONObject)obj;
						} catch (ParseException e) {
							e.printStackTrace();
						}



						JSONArray jarray = new JSONArray(); 
						// If parsing failed, jsonObject is null and this call throws a
						// NullPointerException that is caught below, leaving the previous arrays
						// in place.
						Object j = jsonObject.get("Table");
						jarray = (JSONArray)j;


						int size = jarray.size();


						Log.v("Size of Json Array", ""+size);



						int[] index = new int[size];

						// The fields are replaced by new arrays sized to the table; for example,
						// three rows give three entries in each.
						AttendanceType = new String[size];
						AttendanceId = new int[size];




						int i = 0;
						if(jarray!=null)
						{
						//iterating json array
						Iterator iterator = jarray.iterator();
						while (iterator.hasNext()) {
							System.out.println("inside for loop.. parsing");
							Object jsonObject1 = iterator.next();

							index[i] = i+1;

							Log.v("i+1", ""+(i+1));

							// Ids arrive as JSON values and are parsed from their text, so a
							// non-numeric id ends the loop through the outer Exception catch.
							int Attendanceid = Integer.parseInt(((JSONObject) jsonObject1).get("AttendanceTypeID").toString());
							AttendanceId[i]=Attendanceid;
							Log.v("Attendance ID", ""+AttendanceId[i]);

							String Attendancetype = ((JSONObject) jsonObject1).get("AttendanceType").toString();
							Log.v("Attendance Type", Attendancetype);
							AttendanceType[i]=Attendancetype;
							Log.v("Attendance Type["+i+"]", AttendanceType[i]);

							i++;
						}   

		}
			}

		}catch(NullPointerException e)
		{
			System.out.println("NullPointerException::   "+e.getMessage());
		}
		catch(Exception e)
		{
			System.out.println("Exception::   "+e.getMessage());
		}



		}
	}
	
	/**
	 * Fills the dialog's list with the attendance types and shows a non-cancelable progress dialog
	 * meanwhile. It must be started only after messageText and absentList point at an open
	 * dialog's views.
	 */
	public class GetAttendanceType extends AsyncTask<Void, Void, Void>
	{
		private SoapObject response2;

		private String SOAP_ACTION = APIController.SOAPAction_For_GetAttendanceType;
		private  String OPERATION_NAME = APIController.OPERATION_NAME_GetAttendanceType;
		/** WSDL TARGET NAMESPACE **/
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		/** SOAP Address **/
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(context);
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
			Log.v("getParentList Req::", request.toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try {
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("Get ParentList Res:: ", response2.getProperty(0).toString());

			} catch (NullPointerException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}catch (SocketTimeoutException exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}
			catch (Exception exception) {
				response = exception.toString();
				Log.v("response", response.toString());
			}
			return null;
		}



		/**
		 * The progress dialog is closed before anything else, so a failure below cannot leave it
		 * on screen.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			
			
			try
			{
				// No children hides the list and shows the message view with the text already set
				// in its layout.
				if (response2.getProperty(0).toString().equals("No children")) {
					
						absentList.setVisibility(View.GONE);
						messageText.setVisibility(View.VISIBLE);
					}
					else {

						messageText.setVisibility(View.GONE);
						absentList.setVisibility(View.VISIBLE);

					//convert response to JSONArray	

					JSONObject jsonObject = null;
					JSONParser parser=new JSONParser();
					try {
						Object obj = parser.parse(response2.getProperty(0).toString());
						jsonObject = (JSONObject)obj;
					} catch (ParseException e) {
						e.printStackTrace();
					}



					JSONArray jarray = new JSONArray(); 
					Object j = jsonObject.get("Table");
					jarray = (JSONArray)j;


					int size = jarray.size();


					Log.v("Size of Json Array", ""+size);



					int[] index = new int[size];

					// These locals shadow the adapter's fields of the same names, so the data
					// loaded for this dialog never reaches the icon tap handler.
					String[] AttendanceType = new String[size];
					int[] AttendanceId = new int[size];




					int i = 0;
					if(jarray!=null)
					{
					//iterating json array
					Iterator iterator = jarray.iterator();
					while (iterator.hasNext()) {
						System.out.println("inside for loop.. parsing");
						Object jsonObject1 = iterator.next();

						// index holds 1-based row numbers, for example {1, 2, 3} for three types.
						index[i] = i+1;

						Log.v("i+1", ""+(i+1));

						int Attendanceid = Integer.parseInt(((JSONObject) jsonObject1).get("AttendanceTypeID").toString());
						AttendanceId[i]=Attendanceid;
						Log.v("Attendance ID", ""+AttendanceId[i]);

						jsonObject1 = ((JSONObject) jsonObject1);

						String Attendancetype = ((JSONObject) jsonObject1).get("AttendanceType").toString();
						Log.v("Attendance Type", Attendancetype);
						AttendanceType[i]=Attendancetype;
						Log.v("Attendance Type["+i+"]", AttendanceType[i]);

						i++;
					}   

					// After the loop, i equals the number of rows parsed, and AbsentAdapter
					// receives that count along with the parallel arrays.
					adapter = new AbsentAdapter(context,index,AttendanceId,AttendanceType,i);
					absentList.setAdapter(adapter);

				} 
			}
			}catch(NullPointerException e)
			{
				absentList.setVisibility(View.GONE);
				messageText.setVisibility(View.VISIBLE);
				messageText.setText("No Reasons found");
				System.out.println("NullPointerException::   "+e.getMessage());
			}
			catch(Exception e)
			{
				System.out.println("Exception::   "+e.getMessage());
			}

			


		}
	}
	
	/**
	 * Sends one MARK request for Util.selectedabsentstudentid with Util.selectedabsenttypeid on
	 * Util.selecteddate, then parses the returned attendance rows. Like GetAttendanceType, it
	 * writes to the views of the most recently opened dialog.
	 */
	public class CreateMarkFinishAttendance extends AsyncTask<Void, Void, Void>
	{
		
		private SoapObject response2;
		private String SOAP_ACTION = APIController.SOAPAction_For_CreateMarkFinishAttendance;
		/** WSDL TARGET NAMESPACE **/
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		/** SOAP Address **/
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private  String OPERATION_NAME = APIController.OPERATION_NAME_CreateMarkFinishAttendance;
		
		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(context);
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.setCancelable(false);
			pd.show();
			
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The seven parameters go out under these names, with the int or String types set
			// here, in this order.
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);		
			PropertyInfo pi1 = new PropertyInfo();
			pi1.setName("ClassDivMapID");
			pi1.setValue(Util.uClassDivMapID);
			pi1.setType(int.class);
			request.addProperty(pi1);

			PropertyInfo pi2 = new PropertyInfo();
			pi2.setName("TeacherID");
			pi2.setValue(Util.strUserID);
			pi2.setType(int.class);
			request.addProperty(pi2);

			PropertyInfo pi3 = new PropertyInfo();
			pi3.setName("SchoolID");
			// Util.SchoolID must be a decimal integer string, and this parse runs before the try
			// block below, so its exception is not caught there.
			pi3.setValue(Integer.parseInt(Util.SchoolID));
			pi3.setType(int.class);
			request.addProperty(pi3);

			PropertyInfo pi4 = new PropertyInfo();
			pi4.setName("Command");
			pi4.setValue("MARK");
			pi4.setType(String.class);
			request.addProperty(pi4);	
			
			PropertyInfo pi5 = new PropertyInfo();
			pi5.setName("StudentID");
			pi5.setValue(Util.selectedabsentstudentid);
			pi5.setType(int.class);
			request.addProperty(pi5);
			
			PropertyInfo pi6 = new PropertyInfo();
			pi6.setName("AttendanceTypeID");
			pi6.setValue(Util.selectedabsenttypeid);
			pi6.setType(int.class);
			request.addProperty(pi6);
			
			PropertyInfo pi7 = new PropertyInfo();
			pi7.setName("ModifyForDate");
			pi7.setValue(Util.selecteddate);
			pi7.setType(String.class);
			request.addProperty(pi7);
			
			
			Log.v("getParentList Req::", request.toString());
			{
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
				try {
					httpTransport.call(SOAP_ACTION, envelope);


					response2 = (SoapObject) envelope.bodyIn;
					Log.v("Get ParentList Res:: ", response2.getProperty(0).toString());

				} catch (NullPointerException exception) {
					response = exception.toString();
					Log.v("response", response.toString());
				}
				catch (SocketTimeoutException exception) {
					response = exception.toString();
					Log.v("response", response.toString());
				}

				catch (Exception exception) {
					response = exception.toString();
					Log.v("response", response.toString());
				}	
			}
				
			return null;
		}



		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			
			
			try
			{
					if (response2.getProperty(0).toString().equals("No children")) {
						
						absentList.setVisibility(View.GONE);
						messageText.setVisibility(View.VISIBLE);
					}
					else {

						messageText.setVisibility(View.GONE);
						absentList.setVisibility(View.VISIBLE);

							//convert response to JSONArray	

							JSONObject jsonObject = null;
							JSONParser parser=new JSONParser();
							try {
								Object obj = parser.parse(response2.getProperty(0).toString());
								jsonObject = (JSONObject)obj;
							} catch (ParseException e) {
								e.printStackTrace();
							}



							JSONArray jarray = new JSONArray(); 
							Object j = jsonObject.get("Table");
							jarray = (JSONArray)j;
							
							
							int size = jarray.size();
							Log.v("Size of Json Array", ""+size);
							
							// Each row supplies StudentID, AttendanceOn, AttendanceTypeID and
							// AcademicYear, which are parsed into these parallel local arrays.
							int[] index = new int[size];
							
							int[] AttendanceId = new int[size];
							int[] StudentId = new int[size];
							String[] Attendanceon = new String[size];
							String[] Acadamicyear = new String[size];
						
							int i = 0;
							if(jarray!=null)
							{
							
							Iterator iterator = jarray.iterator();
							while (iterator.hasNext()) {
								System.out.println("inside for loop.. parsing");
								Object jsonObject1 = iterator.next();

								index[i] = i+1;
								Log.v("i+1", ""+(i+1));
								
								int studentId = Integer.parseInt(((JSONObject) jsonObject1).get("StudentID").toString());
								StudentId[i]=studentId;
								Log.v("Student ID", ""+StudentId[i]);
								
								
								String Attendanceon1 = ((JSONObject) jsonObject1).get("AttendanceOn").toString();
								Attendanceon[i]=Attendanceon1;
								Log.v("Attendanceon["+i+"]", Attendanceon[i]);
								
								int Attendanceid = Integer.parseInt(((JSONObject) jsonObject1).get("AttendanceTypeID").toString());
								AttendanceId[i]=Attendanceid;
								Log.v("Attendance ID", ""+AttendanceId[i]);

								String Acadamicyearr = ((JSONObject) jsonObject1).get("AcademicYear").toString();
								Log.v("Acadamic year", Acadamicyearr);
								Acadamicyear[i]=Acadamicyearr;
								Log.v("Acadamic Year["+i+"]", Acadamicyear[i]);

								i++;
							}
							
							}
							// The parsed arrays stay local, and changing this button's text is the
							// only visible result of a successful call.
							btnpresenty.setText("A");

						}
				


		}catch(NullPointerException e)
		{
			// As in GetAttendanceType, a failed call or an unparsable body falls back to the
			// message view with No Reasons Found.
			absentList.setVisibility(View.GONE);
			messageText.setVisibility(View.VISIBLE);
			messageText.setText("No Reasons Found");
			System.out.println("NullPointerException::   "+e.getMessage());
		}
		catch(Exception e)
		{
			System.out.println("Exception::   "+e.getMessage());
		}


		}
	}
	
	/**
	 * Holds one row's view references and is stored as that row's tag. getView refills every field
	 * on each call, so a holder never keeps lookups from an earlier binding.
	 */
	public static class ViewHolder {
		TextView sid;
		TextView sname;
		Button btnpresenty;
		ImageView boy;
		LinearLayout gridlayimg;
	}



}
