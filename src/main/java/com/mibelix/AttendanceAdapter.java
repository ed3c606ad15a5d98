/*
 * Shows one row per student, lets the user mark each row present or absent, and records each
 * change in shared static lists on Util. getView binds a row from profile, the list on screen that
 * filter rebuilds from the arraylist snapshot, and wires three click handlers: the status button
 * and the whole row toggle between the "P" and "A" types, while the arrow opens a dialog whose
 * list GetAttendanceType fills. Both network tasks fetch the same attendance-type table over SOAP
 * into the shared AttendanceType and AttendanceId arrays, which the handlers search to turn a
 * letter into a type id. Each recorded change replaces any earlier entry for that student in the
 * parallel lists Util.studentidabsentlist and Util.absenttypeidlist and rebuilds the comma-joined
 * strings Util.sid and Util.said. setinflater must be called before the first row is drawn.
 */
package com.mibelix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AttendanceAdapter extends BaseAdapter {
	/**
	 * The rows on screen. This is the caller's own list object, so filter clears and refills the
	 * caller's list as well.
	 */
	private List<SearchClass> profile = null;
	Context activity;
	Context context;
	LayoutInflater minflater;
	Button btnpresenty;
	TextView sid, sname;
	LinearLayout layout;

	/**
	 * Parallel arrays: AttendanceId[k] is the id of the type named AttendanceType[k]. They stay
	 * null until one of the two tasks finishes parsing, and every click handler checks for that
	 * null first.
	 */
	int[] AttendanceId;
	String[] AttendanceType;
	View view;
	/**
	 * adapter, list and emptyText belong to the most recently opened reason dialog and are only
	 * read by GetAttendanceType.onPostExecute.
	 */
	AbsentAdapter adapter;
	ListView list;
	int[] index;
	int[] studentid;
	String[] studentname;
	TextView emptyText;
	final int numberofstudent;
	/**
	 * Text of the status button at the moment it was clicked, read to decide which way to toggle.
	 */
	String status1;
	public AttendanceAdapter(Context context, List<SearchClass> profile,
			int[] studentid, String[] names, int numberofstudent) {
		this.context = context;
		this.profile = profile;
		this.studentid = studentid;
		this.studentname = names;
		this.numberofstudent = numberofstudent;
		// The snapshot keeps the initial contents and order, so filter can always restore the full
		// list after profile has been narrowed.
		arraylist = new ArrayList<SearchClass>();
		this.arraylist.addAll(profile);

	}

	/**
	 * Its order must match Util.studentsids, because a row's index here is used to read that
	 * student's id.
	 */
	private ArrayList<SearchClass> arraylist;

	// search by student name or student code
	public void filter(String charText) {
		// Names are compared in lower case, while the code is compared as its decimal string; e.g.
		// the text "12" keeps codes 112 and 1203 and any name containing "12". The else-if adds a
		// record only once even when both name and code match, and empty text restores the whole
		// snapshot.
		charText = charText.toLowerCase(Locale.getDefault());
		profile.clear();
		if (charText.length() == 0) {
			profile.addAll(arraylist);
		} else {
			for (SearchClass wp : arraylist) {
				if (wp.getStudentname().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					profile.add(wp);
				} else if (String.valueOf(wp.getStudentcode()).contains(
						charText)) {
					profile.add(wp);
				}
			}
		}
		// Redraws the list with the new count and rows.
		notifyDataSetChanged();
	}

	/**
	 * getView inflates rows with this inflater, so it has to be set before the list first asks for
	 * a view.
	 */
	public void setinflater(LayoutInflater systemService,
			Context activity) {
		this.minflater = systemService;
		this.activity = activity;

	}

	@Override
	public int getCount() {

		return profile.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the record; code that needs the record reads
		// profile.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	// one view type per row
	@Override
	public int getViewTypeCount() {
		// Together with getItemViewType returning the position, every row has its own view type,
		// so ListView only hands back a recycled view for the same position. Math.max keeps the
		// count at least 1 for an empty list, which ListView requires.
		return Math.max(1, profile.size());
	}

	@Override
	public int getItemViewType(int position) {
		Log.v("position..List", String.valueOf(position));
		return position;
	}

	/**
	 * Caches a row's child views; it is stored as the row's tag at the end of getView.
	 */
	public class ViewHolder {

		TextView sid;
		TextView sname;

		Button btnpresenty;
		ImageView tick;
		ImageView reson;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = minflater.inflate(R.layout.attendancerow, parent,
					false);
			holder.sid = (TextView) convertView.findViewById(R.id.sid1);

			holder.sname = (TextView) convertView.findViewById(R.id.sname);
			holder.btnpresenty = (Button) convertView
					.findViewById(R.id.presentstatus);
			holder.reson = (ImageView) convertView.findViewById(R.id.arrow);
			holder.tick = (ImageView) convertView.findViewById(R.id.tick);
		} else {
			// The tag was set at the end of an earlier getView call for this row.
			holder = (ViewHolder) convertView.getTag();

		}

		// Everything from here runs on every bind, for new and recycled rows alike.
		holder.sid.setText(String.valueOf(profile.get(position)
				.getStudentcode()));

		holder.sname.setText(profile.get(position).getStudentname()
				.toUpperCase());
		// The typeface is loaded from the assets again each time a row is bound.
		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Regular_0.ttf");
		holder.sid.setTypeface(tf);
		holder.sname.setTypeface(tf);
		// The button shows the stored type in upper case. Only "P" gives the green tick and
		// background; any other type, not just "A", gives the red cross and absent colour.
		holder.btnpresenty.setText(profile.get(position).getAttendancetype()
				.toUpperCase());

		// Every row is recoloured while binding, according to its type.
		if (!holder.btnpresenty.getText().toString()
				.equalsIgnoreCase("P")) {
			holder.tick.setBackgroundResource(R.drawable.cancelred);
			holder.sid.setBackgroundResource(R.color.absentcolour);

		} else {
			holder.tick.setBackgroundResource(R.drawable.rightgreen);
			holder.sid.setBackgroundResource(R.color.greenback);
		}
		// Every bind starts another fetch of the type table; each one replaces the shared arrays
		// when it finishes.
		new GetAttendanceType1().execute();
		holder.btnpresenty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View btnpresenty) {
				// Until a fetch has finished, clicks are ignored.
				if (AttendanceType == null)
					return;

				// View.findViewById returns the view itself when its id matches, so b is the
				// clicked button.
				final Button b = (Button) btnpresenty
						.findViewById(R.id.presentstatus);
				Util.attflag = true;
				// The model's letter is flipped before the type table is searched. If the table
				// has no entry with the new letter, Util.selectedattendancetype and
				// Util.selectedabsenttypeid keep their values from an earlier choice, and the
				// block below records those.
				status1 = b.getText().toString();
				// toggle between present and absent
				if (status1.equalsIgnoreCase("P")) {

					profile.get(position).setAttendancetype("A");
					for (int k = 0; k < AttendanceType.length; k++) {
						if (AttendanceType[k].equals("A")) {
							// We take the AttendanceType[k] only, so we get
							// the corresponding Attendanceid
							Util.selectedattendancetype = "A";
							holder.tick.setBackgroundResource(R.drawable.cancelred);
							holder.sid.setBackgroundResource(R.color.absentcolour);
							holder.btnpresenty
									.setText(Util.selectedattendancetype);
							Util.selectedabsenttypeid = AttendanceId[k];
							break;
						}
					}
				} else {
					profile.get(position).setAttendancetype("P");
					for (int k = 0; k < AttendanceType.length; k++) {
						if (AttendanceType[k].equals("P")) {
							// We take the AttendanceType[k] only, so we get
							// the corresponding Attendanceid
							Util.selectedattendancetype = "P";
							Util.selectedabsenttypeid = AttendanceId[k];
							holder.tick.setBackgroundResource(R.drawable.rightgreen);
							holder.sid.setBackgroundResource(R.color.greenback);
							break;
						}
					}
				}
				// A change is recorded only when the chosen type id is positive.
				if (Util.selectedabsenttypeid > 0) {
					b.setText(Util.selectedattendancetype);
					if (!Util.selectedattendancetype
							.equalsIgnoreCase("P")) {
						holder.tick.setBackgroundResource(R.drawable.cancelred);
						holder.sid
								.setBackgroundResource(R.color.absentcolour);

					} else {
						holder.tick.setBackgroundResource(R.drawable.rightgreen);
						holder.sid
								.setBackgroundResource(R.color.greenback);
					}
					// The student id is read from Util.studentsids at the row's position in the
					// unfiltered snapshot.
					Util.selectedabsentstudentid = Util.studentsids
							.get(arraylist.indexOf(profile.get(position)));
					
					// drop an earlier entry for this student before adding the new one
					if (Util.studentidabsentlist != null) {
						
						// Both lists are parallel, so the same index is removed from each to keep
						// them aligned. The loop stops at the first match, so at most one earlier
						// entry for the student is dropped.
						for (int i = 0; i < Util.studentidabsentlist.size(); i++) {
							
							if(Util.studentidabsentlist.get(i).equalsIgnoreCase(String.valueOf(Util.selectedabsentstudentid))){
								

								Util.studentidabsentlist.remove(i);
								Util.absenttypeidlist.remove(i);
								// Util.sid and Util.said are the lists joined with a trailing
								// comma, e.g. ["15"] gives "15,".
								String listString = "";
		    					
		    					  for (String s : Util.studentidabsentlist)
		    					  {
		    					    listString += s + ",";
		    					  }
		    					  
		    		    		 Util.sid = listString;
		    		    		 
							    	listString = "";
			    					
			    					  for (String s : Util.absenttypeidlist)
			    					  {
			    					    listString += s + ",";
			    					  }
			    					  
			    		    		 Util.said = listString;
							
								break;
							}
                          
						}
						
					}
					
					
					// The new pair goes to the end. Worked example: ids ["12","15"] with types
					// ["2","1"], changing student 12 to type 1, first become ["15"] and ["1"],
					// then ["15","12"] and ["1","1"], so Util.sid is "15,12," and Util.said is
					// "1,1,".
					Util.studentidabsentlist.add(String.valueOf(Util.selectedabsentstudentid));
					String listString = "";
					
					  for (String s : Util.studentidabsentlist)
					  {
					    listString += s + ",";
					  }
					  
		    		 Util.sid = listString;
					
					Util.absenttypeidlist.add(String.valueOf(Util.selectedabsenttypeid));
					
					 listString = "";
						
					  for (String s : Util.absenttypeidlist)
					  {
					    listString += s + ",";
					  }
					  
		    		 Util.said = listString;
					
				}
			}

		});

		// A tap anywhere on the row runs the same toggle and recording as the status button.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View rootView) {
				if (AttendanceType == null)
					return;
				// rootView is the whole row here, so the button is looked up among its children.
				final Button b = (Button) rootView
						.findViewById(R.id.presentstatus);

				Util.attflag = true;

				status1 = b.getText().toString();
				// toggle between present and absent
				if (status1.equalsIgnoreCase("P")) {

					// Unlike the button handler, this branch does not set the button text; the
					// block below sets it once a positive id is found.
					profile.get(position).setAttendancetype("A");
					for (int k = 0; k < AttendanceType.length; k++) {
						if (AttendanceType[k].equals("A")) {
							// We take the AttendanceType[k] only, so we get
							// the corresponding Attendanceid
							Util.selectedattendancetype = "A";
							holder.tick.setBackgroundResource(R.drawable.cancelred);
							holder.sid
									.setBackgroundResource(R.color.absentcolour);

							Util.selectedabsenttypeid = AttendanceId[k];
							break;
						}
					}
				} else {
					profile.get(position).setAttendancetype("P");
					for (int k = 0; k < AttendanceType.length; k++) {
						if (AttendanceType[k].equals("P")) {
							// We take the AttendanceType[k] only, so we get
							// the corresponding Attendanceid
							Util.selectedattendancetype = "P";
							Util.selectedabsenttypeid = AttendanceId[k];
							holder.tick.setBackgroundResource(R.drawable.rightgreen);
							holder.sid
									.setBackgroundResource(R.color.greenback);
							break;
						}
					}
				}
				if (Util.selectedabsenttypeid > 0) {
					b.setText(Util.selectedattendancetype);
					if (!Util.selectedattendancetype
							.equalsIgnoreCase("P")) {
						holder.tick.setBackgroundResource(R.drawable.cancelred);
						holder.sid
								.setBackgroundResource(R.color.absentcolour);

					} else {
						holder.tick.setBackgroundResource(R.drawable.rightgreen);
						holder.sid
								.setBackgroundResource(R.color.greenback);
					}
					Util.selectedabsentstudentid = Util.studentsids
							.get(arraylist.indexOf(profile.get(position)));
					
					// drop an earlier entry for this student before adding the new one
					if (Util.studentidabsentlist != null) {
						
						for (int i = 0; i < Util.studentidabsentlist.size(); i++) {
							
							if(Util.studentidabsentlist.get(i).equalsIgnoreCase(String.valueOf(Util.selectedabsentstudentid))){
								

								Util.studentidabsentlist.remove(i);
								Util.absenttypeidlist.remove(i);
								String listString = "";
		    					
		    					  for (String s : Util.studentidabsentlist)
		    					  {
		    					    listString += s + ",";
		    					  }
		    					  
		    		    		 Util.sid = listString;
		    		    		 
							    	listString = "";
			    					
			    					  for (String s : Util.absenttypeidlist)
			    					  {
			    					    listString += s + ",";
			    					  }
			    					  
			    		    		 Util.said = listString;
							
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
					
					 listString = "";
						
					  for (String s : Util.absenttypeidlist)
					  {
					    listString += s + ",";
					  }
					  
		    		 Util.said = listString;
					
				}
			}
		});
		// The arrow opens a dialog listing every attendance type fetched from the service.
		holder.reson.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(context);
				// Android requires window features to be requested before setContentView adds
				// content.
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.absentstatus);
				dialog.setTitle("Attendance Type");
				dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.setCanceledOnTouchOutside(true);

				// These fields now point at this dialog's views, so the task started next fills
				// this dialog.
				emptyText = (TextView) dialog.findViewById(R.id.Text);
				list = (ListView) dialog.findViewById(R.id.absentlist);
				new GetAttendanceType().execute();

				final TextView Ok = (TextView) dialog
						.findViewById(R.id.btnSubmit);
				final TextView Cancel = (TextView) dialog
						.findViewById(R.id.btnCancel);

				Ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Ok applies whatever Util.selectedattendancetype and
						// Util.selectedabsenttypeid hold when it is pressed. Unlike the toggles,
						// the model's letter changes only when that id is positive.
						Util.attflag = true;
						if (Util.selectedabsenttypeid > 0) {
							holder.btnpresenty.setText(Util.selectedattendancetype);
							
							profile.get(position).setAttendancetype(Util.selectedattendancetype);

							if (!Util.selectedattendancetype
									.equalsIgnoreCase("P")) {
								holder.tick.setBackgroundResource(R.drawable.cancelred);
								holder.sid
										.setBackgroundResource(R.color.absentcolour);

							} else {
								holder.tick.setBackgroundResource(R.drawable.rightgreen);
								holder.sid
										.setBackgroundResource(R.color.greenback);
							}
							// Same recording as the toggles: replace the student's earlier entry,
							// append the new pair, rebuild both strings.
							Util.selectedabsentstudentid = Util.studentsids
									.get(arraylist.indexOf(profile.get(position)));
							
							// drop an earlier entry for this student before adding the new one
							if (Util.studentidabsentlist != null) {
								
								for (int i = 0; i < Util.studentidabsentlist.size(); i++) {
									
									if(Util.studentidabsentlist.get(i).equalsIgnoreCase(String.valueOf(Util.selectedabsentstudentid))){
										

										Util.studentidabsentlist.remove(i);
										Util.absenttypeidlist.remove(i);
										String listString = "";
				    					
				    					  for (String s : Util.studentidabsentlist)
				    					  {
				    					    listString += s + ",";
				    					  }
				    					  
				    		    		 Util.sid = listString;
				    		    		 
									    	listString = "";
					    					
					    					  for (String s : Util.absenttypeidlist)
					    					  {
					    					    listString += s + ",";
					    					  }
					    					  
					    		    		 Util.said = listString;
									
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
							
							 listString = "";
								
							  for (String s : Util.absenttypeidlist)
							  {
							    listString += s + ",";
							  }
							  
				    		 Util.said = listString;

							dialog.dismiss();
						} else {
							// Without a positive type id the dialog just closes and nothing is
							// recorded.
							dialog.dismiss();
						}
					}
				});

				Cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		// The tag is set on both paths, so a later recycled bind of this row finds its holder.
		convertView.setTag(holder);
		return convertView;
	}

	// loads the attendance types into the dialog's list
	public class GetAttendanceType extends AsyncTask<Void, Void, Void> {

		/**
		 * Endpoint, action and namespace come from APIController; both tasks use the same values.
		 */
		private String SOAP_ACTION = APIController.SOAPAction_For_GetAttendanceType;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetAttendanceType;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private SoapObject response2;

		private Object response = null;
		/**
		 * The progress dialog is built together with the task, using the adapter's context.
		 */
		private ProgressDialog pd = new ProgressDialog(context);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data, Please Wait...");
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The request carries no parameters. SOAP 1.1 with the dotNet flag formats it in the
			// style .NET services expect.
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME);
			Log.v("getParentList Req::", request.toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(
					SOAP_ADDRESS);

			// Any failure is only logged; response2 then stays null, and onPostExecute turns that
			// into the NullPointerException handled there.
			try {

				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("Get ParentList Res:: ", response2.getProperty(0)
						.toString());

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

			// The progress dialog is closed before parsing, so it goes away even when parsing
			// fails.
			if (pd.isShowing()) {
				pd.dismiss();
			}

			try {
				// The reply "No children" shows the empty text in place of the list.
				if (response2.getProperty(0).toString()
						.equals("No children")) {

					list.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);

				} else {
					emptyText.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);

					JSONObject jsonObject = null;
					JSONParser parser = new JSONParser();
					// A parse failure is only printed; jsonObject stays null and the next get
					// throws, which the outer handler shows as "No Reasons found".
					try {
						Object obj = parser.parse(response2.getProperty(0)
								.toString());
						jsonObject = (JSONObject) obj;
					} catch (ParseException e) {
						e.printStackTrace();
					}

					JSONArray arr = new JSONArray();

					// Expects an object whose "Table" array holds objects with "AttendanceTypeID"
					// and "AttendanceType"; e.g. two entries with ids 1 and 2 give AttendanceId
					// [1, 2] and index [1, 2].
					Object j = jsonObject.get("Table");
					arr = (JSONArray) j;
					int size = 0;
					size = arr.size();
					Log.v("Size of Json Array", (size + ""));

					// A local array, separate from the field of the same name; it holds 1-based
					// positions for AbsentAdapter.
					int[] index = new int[size];

					// The shared arrays are replaced here. onPostExecute runs on the main thread,
					// like the click handlers, so a handler never runs between this assignment and
					// the end of the loop.
					AttendanceType = new String[size];
					AttendanceId = new int[size];

					int i = 0;
					if (arr != null) {

						for (Iterator iterator = arr.iterator(); iterator
								.hasNext();) {
							System.out.println("inside for loop.. parsing");

							index[i] = i + 1;

							Log.v("i+1", i + 1 + "");
							JSONObject jObj = (JSONObject) iterator.next();

							// A non-numeric id throws NumberFormatException, which only the
							// generic handler below catches and prints.
							int attendanceid = Integer.parseInt(jObj.get(
									"AttendanceTypeID").toString());
							AttendanceId[i] = attendanceid;

							Log.v("Attendance ID",AttendanceId[i]+"");

							String attendancetype1 = (jObj.get("AttendanceType")
									.toString());
							
							Log.v("Attendance Type",attendancetype1);
							AttendanceType[i] = attendancetype1;

							Log.v("Attendance Type["+i+"]",AttendanceType[i]);
							
							i++;
						}

						// i is the number of entries parsed, which equals size when the loop
						// completes.
						adapter = new AbsentAdapter(context, index,
								AttendanceId, AttendanceType, i);

						list.setAdapter(adapter);
					}

				}
			} catch (NullPointerException e) {
				// Also reached when the call failed, the reply could not be parsed or it had no
				// "Table" entry.
				list.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText("No Reasons found");
				System.out.println("NullPointerException::   "
						+ e.getMessage());
			} catch (Exception e) {
				System.out.println("Exception::   " + e.getMessage());
			}
		}
	}

	// loads the attendance types used by the row toggles, without a progress dialog
	public class GetAttendanceType1 extends AsyncTask<Void, Void, Void> {

		/**
		 * Same request as GetAttendanceType, but the result only refills the shared arrays and
		 * shows no UI.
		 */
		private String SOAP_ACTION = APIController.SOAPAction_For_GetAttendanceType;
		private String OPERATION_NAME = APIController.OPERATION_NAME_GetAttendanceType;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private SoapObject response2;

		private Object response = null;
		private ProgressDialog pd = new ProgressDialog(context);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					OPERATION_NAME);
			Log.v("getParentList Req::", request.toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapSerializationEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(
					SOAP_ADDRESS);

			try {

				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("Get ParentList Res:: ", response2.getProperty(0)
						.toString());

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

			try {
				// On "No children" nothing changes, so the arrays keep their previous contents or
				// stay null.
				if (!response2.getProperty(0).toString()
						.equals("No children")) {

					JSONObject jsonObject = null;
					JSONParser parser = new JSONParser();
					try {
						Object obj = parser.parse(response2.getProperty(0)
								.toString());
						jsonObject = (JSONObject) obj;
					} catch (ParseException e) {
						e.printStackTrace();
					}

					JSONArray arr = new JSONArray();

					Object j = jsonObject.get("Table");
					arr = (JSONArray) j;
					int size = 0;
					size = arr.size();
					Log.v("Size of Json Array", (size + ""));

					int[] index = new int[size];

					// Replaces the shared arrays that the row click handlers search.
					AttendanceType = new String[size];
					AttendanceId = new int[size];

					int i = 0;
					if (arr != null) {

						for (Iterator iterator = arr.iterator(); iterator
								.hasNext();) {
							System.out.println("inside for loop.. parsing");

							index[i] = i + 1;

							Log.v("i+1", i + 1 + "");
							JSONObject jObj = (JSONObject) iterator.next();

							int attendanceid = Integer.parseInt(jObj.get(
									"AttendanceTypeID").toString());
							AttendanceId[i] = attendanceid;

							Log.v("Attendance ID",AttendanceId[i]+"");

							String attendancetype1 = (jObj.get("AttendanceType")
									.toString());
							
							Log.v("Attendance Type",attendancetype1);
							AttendanceType[i] = attendancetype1;

							Log.v("Attendance Type["+i+"]",AttendanceType[i]);
							
							i++;
						}

					}

				}
			} catch (NullPointerException e) {
				
				// Failures are only printed; the arrays keep whatever they held unless the failure
				// came after they were replaced.
				System.out.println("NullPointerException::   "
						+ e.getMessage());
			} catch (Exception e) {
				System.out.println("Exception::   " + e.getMessage());
			}
		}
	}
}
