/*
 * Shows the students of the selected class and division for an attendance date, loaded from a SOAP
 * service into a searchable ListView. onCreateView resets the shared Util attendance state, binds
 * the views and builds an error dialog, then checkInternetConnection starts
 * GetClassDivStudentsForAttendance when the device is online and both Util.selecteddate and
 * Util.selectedclassspinner are set. The task makes one SOAP call in the background; onPostExecute
 * parses the JSON "Table" array into SearchClass rows, binds an AttendanceAdapterView and hooks
 * the search box to its filter. onDestroyView cancels the tracked task and closes its progress
 * dialog.
 */
package com.mibelix;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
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

public class AttendancelistView extends Fragment{

	ListView list;
	 MyBaseAdpterforclassname adpter;
	 Button submit,finish;
	 EditText search;
	 ArrayList<SearchClass> arraylist;
	 AttendanceAdapterView adapter;
	 Menu menu;
		List<String> li=new ArrayList<String>();
		TextView text;
		DatePicker date;
		LinearLayout lsearch;
		String smonth,sdate;
		String syear;
		 ArrayList<String> newarrayclassname;
		   ArrayList<Integer> newarrclassmapid;
		   private DatePicker datePicker;
		    private java.util.Calendar calendar;
		    private TextView dateView;
		    private int year, month, day;
		    private Context context;
		    private ConnectivityManager connectivityManager;
			private boolean connectivityState;
			private CheckInternet checkInternet;
			private AlertDialog alt_Dialog;
			LinearLayout l2;
			/**
			 * Task started by checkInternetConnection, kept so onDestroyView can cancel it and
			 * close its progress dialog.
			 */
			private GetClassDivStudentsForAttendance studentTask;

			@Nullable
			@Override
			public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
				View convertView= inflater.inflate(R.layout.student_attendance1, container, false);

				// Clears the static absent-student and absent-type lists and their ids, so values
				// from an earlier attendance screen do not carry into this one.
				Util.studentidabsentlist.clear();
				Util.absenttypeidlist.clear();

				Util.said="";
				Util.sid="";

				list=(ListView)convertView.findViewById(R.id.attendanclist);

				text=(TextView)convertView.findViewById(R.id.attendancetext);

				finish=(Button)convertView.findViewById(R.id.finish);
				l2=(LinearLayout)convertView.findViewById(R.id.linear2);

				lsearch=(LinearLayout)convertView.findViewById(R.id.linearsearch);
				search=(EditText)convertView.findViewById(R.id.searchv);

				search.setHint("Search by Student Code or Name");
				Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Play-Regular.ttf");
				search.setTypeface(tf);

				connectivityManager=(ConnectivityManager)getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
				checkInternet=new CheckInternet(getActivity());

				connectivityManager=(ConnectivityManager)getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
				checkInternet=new CheckInternet(context);
				// One error dialog is built here and reused; its OK button only dismisses it.
				alt_Dialog=new AlertDialog.Builder(getActivity()).create();
				alt_Dialog.setTitle("Error Message");
				alt_Dialog.setIcon(R.drawable.error);
				alt_Dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				// Checks and loads when the view is created, so the list appears at once if a date
				// and class were already chosen.
				checkInternetConnection();
				return convertView;
			}

			@Override
			public void onDestroyView() {
				// Cancelling means onPostExecute does not run, so the views are not touched after
				// they are gone. Dismissing the dialog keeps it from outliving the fragment's
				// view.
				if (studentTask != null) {
					studentTask.cancel(true);
					if (studentTask.pd.isShowing())
						studentTask.pd.dismiss();
					studentTask = null;
				}
				super.onDestroyView();
			}

			    private void checkInternetConnection() {
					 connectivityState=checkInternet.isConnected(connectivityManager);
						if(connectivityState==true){
							// Load the student list only when both a date and a class are selected
							if (Util.selecteddate != "" && Util.selectedclassspinner != "") {
								// The list area is shown before the task ends; onPostExecute then
								// hides or shows parts of it depending on the reply.
								list.setVisibility(View.VISIBLE);
								l2.setVisibility(View.VISIBLE);
								lsearch.setVisibility(View.VISIBLE);
								text.setVisibility(View.GONE);

								studentTask = new GetClassDivStudentsForAttendance();
								studentTask.execute();
							}
						}
						else{
							alt_Dialog.setMessage("Internet Connection not Available..");
							alt_Dialog.show();
						}
				}

			/**
			 * Runs the student-list SOAP call off the main thread. onPreExecute shows a blocking
			 * progress dialog and onPostExecute closes it and fills the list. response2 stays null
			 * when the call fails.
			 */
			public class GetClassDivStudentsForAttendance extends AsyncTask<Void, Void, Void> {

				private SoapObject response2;
				private String SOAP_ACTION =  APIController. SOAPAction_For_GetClassDivStudentsForAttendance;
				private String OPERATION_NAME =  APIController.OPERATION_NAME_GetClassDivStudentsForAttendance;
				private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
				private String SOAP_ADDRESS =  APIController.APPLICATION_HOST_URL;
				private Object response=null;
				/**
				 * Built when the task object is created, so the task must be created while the
				 * fragment is attached to an activity.
				 */
				private ProgressDialog pd=new ProgressDialog(getActivity());

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd.setMessage("Loading Data, Please Wait...");
					// Not cancelable, so only onPostExecute or onDestroyView can close it.
					pd.setCancelable(false);
					pd.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
					// The request carries four properties: ClassDivMapID and SchoolID as ints, a
					// fixed Command string, and AttendanceDate as held in Util.selecteddate.
					// SchoolID is parsed from the string Util.SchoolID, so that value must be
					// numeric.
					SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);
					PropertyInfo pi1;

					pi1 = new PropertyInfo();
					pi1.setName("ClassDivMapID");
					pi1.setValue(Util.uClassDivMapID);
					pi1.setType(int.class);
					request.addProperty(pi1);

					pi1 = new PropertyInfo();
					pi1.setName("SchoolID");
					pi1.setValue(Integer.parseInt(Util.SchoolID));
					pi1.setType(int.class);
					request.addProperty(pi1);


					pi1 = new PropertyInfo();
					pi1.setName("Command");
					pi1.setValue("GET_STUDENT_LIST");
					pi1.setType(String.class);
					request.addProperty(pi1);

					pi1 = new PropertyInfo();
					pi1.setName("AttendanceDate");
					pi1.setValue(Util.selecteddate);
					pi1.setType(String.class);
					request.addProperty(pi1);


					Log.v("getParentList Req::", request.toString());

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// ksoap2's dotNet flag makes the envelope encode parameters the way .NET SOAP
					// services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
					// On any exception, response2 keeps its null value and the message goes into
					// response, which is only logged. onPostExecute relies on the null response2
					// to show the failure text.
					try {
						httpTransport.call(SOAP_ACTION, envelope);
						response2 = (SoapObject) envelope.bodyIn;
						Log.v("Get ParentList Res:: ", response2.getProperty(0).toString());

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

					if (pd.isShowing())
						pd.dismiss();
					if (response2 == null) {
						list.setVisibility(View.GONE);
						lsearch.setVisibility(View.GONE);
						finish.setVisibility(View.GONE);
						text.setVisibility(View.VISIBLE);
						text.setText("Unable to load student list, please try again");
						return;
					}
					try {
						// The first property of the reply is a string: either the literal "No
						// children" or JSON text holding a "Table" array of student rows.
						if (response2.getProperty(0).toString().equals("No children")) {
							list.setVisibility(View.GONE);
							lsearch.setVisibility(View.GONE);
							finish.setVisibility(View.GONE);
							text.setVisibility(View.VISIBLE);
							text.setText("No Student Found!!");
						} else {
							lsearch.setVisibility(View.VISIBLE);
							text.setVisibility(View.GONE);
							list.setVisibility(View.VISIBLE);
							finish.setVisibility(View.GONE);
							JSONObject jsonObject = null;
							JSONParser parser = new JSONParser();

							try {
								// If parsing fails, jsonObject stays null and the get below throws
								// a NullPointerException. The outer handler catches it and shows
								// "No Student found".
								Object obj = parser.parse(response2.getProperty(0).toString());
								jsonObject = (JSONObject) obj;
							} catch (ParseException e) {
								e.printStackTrace();
							}
							JSONArray jsonArray = new JSONArray();
							Object j = jsonObject.get("Table");

							JSONArray arr = (JSONArray) j;
							// size sets the length of all the parallel arrays below; row i of the
							// JSON fills index i in each of them.
							int size = arr.size();
							Log.v("Size of Json Array", "" + size);

							int[] index = new int[size];
							int[] AttendanceId = new int[size];
							int[] StudentId = new int[size];
							String[] names = new String[size];
							Bitmap[] icon = new Bitmap[size];
							int[] Studentcodes = new int[size];
							String[] AttendanceType = new String[size];


							if (arr != null) {
								int i = 0;
								for (Object t : arr) {
									System.out.println("inside for loop.. parsing");
									index[i] = i + 1;
									Log.v("i+1", "" + (i + 1));

									// Each field is read with toString and parsed, so StudentID,
									// StudentCode and AttendanceTypeID must be numeric text. A
									// non-numeric value throws NumberFormatException, which only
									// the final catch handles. In that case the views stay as set
									// above.
									int studentId = Integer.parseInt(((JSONObject) t).get("StudentID").toString());
									StudentId[i] = studentId;
									Log.v("Student ID", "" + StudentId[i]);

									String StudentName = ((JSONObject) t).get("StudentName").toString();
									Log.v("Student Name", StudentName);
									names[i] = StudentName;
									Log.v("names[" + i + "]", names[i]);
									// Every row gets the same greenuser drawable, decoded again
									// for each student.
									Bitmap largeIcon=BitmapFactory.decodeResource(getResources(), R.drawable.greenuser);
									icon[i] = largeIcon;

									int StudentCode = Integer.parseInt(((JSONObject) t).get("StudentCode").toString());
									Studentcodes[i] = StudentCode;
									Log.v("Studentcodes[" + i + "]", Studentcodes[i]+"");

									int attendanceid = Integer.parseInt(((JSONObject) t).get("AttendanceTypeID").toString());
									AttendanceId[i] = attendanceid;
									Log.v("Attendance ID", "" + AttendanceId[i]);

									String attendancetype = ((JSONObject) t).get("AttendanceType").toString();
									Log.v("Attendance Type", attendancetype);
									AttendanceType[i] = attendancetype;
									Log.v("Attendance Type[" + i + "]", AttendanceType[i]);
									i++;
								}

								// One SearchClass per row, kept in server order. For example, a
								// Table of 3 rows gives arrays of length 3 and an arraylist of 3
								// entries.
								arraylist = new ArrayList<SearchClass>(Studentcodes.length);
								for (int i1 = 0; i1 < Studentcodes.length; i1++)
								{
									SearchClass wp=null;

									wp= new SearchClass(names[i1], Studentcodes[i1], AttendanceType[i1],icon[i1]);

									arraylist.add(wp);
								}

								// Here i equals the number of rows parsed, which is the same as
								// size.
								adapter=new AttendanceAdapterView(getActivity(), arraylist,Studentcodes,names,i);

								adapter.setinflater((LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE),getActivity());

								li.clear();
								list.setAdapter(adapter);

								// On each edit, the query is lowercased with the default locale
								// and passed to the adapter's filter.
								search.addTextChangedListener(new TextWatcher() {
									public void afterTextChanged(Editable s) {
										String text = search.getText().toString().toLowerCase(Locale.getDefault());
										adapter.filter(text);
									}

									public void beforeTextChanged(CharSequence s, int start, int count, int after) {
									}

									public void onTextChanged(CharSequence s, int start, int before, int count) {
									}
								});
							}
						}

					}catch(NullPointerException e)
					{
						// Reached when the reply has no usable Table, for example unparsable JSON
						// or a missing "Table" key. The list and search are hidden and a message
						// is shown instead.
						list.setVisibility(View.GONE);
						finish.setVisibility(View.GONE);
					    text.setVisibility(View.VISIBLE);
						lsearch.setVisibility(View.GONE);
						text.setText("No Student found");
						System.out.println("NullPointerException::   " + e.getMessage());

					}catch(Exception e){
						// Other failures are only printed, and the visibility set earlier in the
						// try stays as it is.
						System.out.println("Exception::   "+e.getMessage());
					}
				}
			}

			/**
			 * arg1 is the year, arg2 the zero-based month and arg3 the day of the month. The month
			 * is made one-based and both values are padded to two digits. For example, arg2 = 2
			 * and arg3 = 5 give smonth "03" and sdate "05", so selecteddate becomes syear +
			 * "-03-05".
			 */
			private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker arg0, int arg1, int arg2 , int arg3) {
					arg2++;
					if(arg2<=9){
						smonth="0"+String.valueOf(arg2);
					}else{
						smonth=String.valueOf(arg2);
					}
					if(arg3<=9){
						sdate="0"+String.valueOf(arg3);
					}else{
						sdate=String.valueOf(arg3);
					}
					Util.selecteddate=syear+"-"+smonth+"-"+sdate;
					Toast.makeText(getActivity(), Util.selecteddate,Toast.LENGTH_LONG).show();

					// Reject dates after the current day
					if(Integer.valueOf(sdate)<=day && arg1<=year && Integer.valueOf(smonth)<=month+1 )
					{

						// The list loads only when a class is also chosen; otherwise a toast asks
						// for one.
						if (Util.selectedclassspinner != "") {
							list.setVisibility(View.VISIBLE);
							l2.setVisibility(View.VISIBLE);
							text.setVisibility(View.GONE);
							new GetClassDivStudentsForAttendance().execute();
						}else{
							Toast.makeText(getActivity(), "Select Class For Attendance", Toast.LENGTH_LONG).show();
						}
					}
					else{
						// Clearing the date stops checkInternetConnection from loading a list for
						// a rejected date.
						Util.selecteddate="";
						Toast.makeText(getActivity(), "Please enter valid date!!",Toast.LENGTH_LONG).show();
						list.setVisibility(View.GONE);
						l2.setVisibility(View.GONE);
						lsearch.setVisibility(View.GONE);
						finish.setVisibility(View.GONE);
					}
				}
			};
}
