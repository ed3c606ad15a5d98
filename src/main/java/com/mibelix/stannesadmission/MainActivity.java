/*
 * Collects the first step of an admission application: a class, a date of birth, a password, and
 * whether the applicant's sister already studies at the school. After this step it opens
 * StudentInformation. onCreate starts four SOAP requests in the background (AdmissionFlag,
 * DOBValidation, GetAdmission and GetReligionCategory), and each one's onPostExecute fills
 * parallel string lists on the UI thread. The next button checks the picked birth date against
 * each class's MinDOB/MaxDOB rows and checks the current time against that class's
 * StartDate/EndDate rows. The chosen class, birth date, password and sister code are handed on
 * through static fields of Util, not through intent extras.
 */
package com.mibelix.stannesadmission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelix.APIController;
import com.mibelix.ListOfChildren;
import com.mibelix.R;
import com.mibelix.Register;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainActivity extends Activity implements OnDateChangedListener{
	/**
	 * These are parallel lists, where one index is one row of a server table. GetAdmission fills
	 * AdmissionID, ClassID, StartDate, EndDate and IsActive. GetReligionCategory fills classid.
	 * AdmissionFlag fills AdmisionFlagStart and AdmisionFlagEnd. Each list stays null until its
	 * task's response has been parsed.
	 */
	ArrayList<String> classid,AdmissionID,ClassID,StartDate,EndDate,IsActive,AdmisionFlagStart,AdmisionFlagEnd;
	ArrayList<String> classnames;
	/**
	 * Index i of MinDOB, MaxDOB, DOBClassID and AdmissionSEID describes the same DOBValidation
	 * row. The next button reads them by matching DOBClassID against Util.SCLass.
	 */
	public ArrayList<String> MinDOB,MaxDOB,DOBClassID,AdmissionSEID;
	Spinner ClassSpinner,SpinnerYN;
	EditText pass,pass1,dob,studno;
	Button next,exit;
	RadioButton yes,no;
	LinearLayout mainlay,admitstatuslay,admitcloselay;
	TextView linktoadmitstatus;
	String sistercode;
	/**
	 * This is set only when a past date is picked. It holds the picked day combined with the time
	 * of day at the moment of picking, so later bound checks compare full timestamps.
	 */
	Date dobtocompare;
	LinearLayout studlay;
	/**
	 * yesorno starts as "Please Select" and becomes "YES" or "NO" only through the radio button
	 * listeners. The next handler compares it case-insensitively.
	 */
	String yesorno="Please Select",classname,studentnum,dateofbirth;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admissionactivity_main);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(159, 21, 35)));
		getActionBar().setTitle("Admission");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		mainlay=(LinearLayout)findViewById(R.id.mainlay);
		admitcloselay=(LinearLayout)findViewById(R.id.admissioncloselay);
		ClassSpinner=(Spinner)findViewById(R.id.selectclass);
		yes=(RadioButton)findViewById(R.id.yes);
		no=(RadioButton)findViewById(R.id.no);
		// These tasks run in the background and deliver their results later on the UI thread.
		// Until they finish, the lists they fill are null and the spinner has no adapter.
		new AdmissionFlag().execute();
		new DOBValidation().execute();
		new GetAdmission().execute();
		new GetReligionCategory().execute();
		pass=(EditText)findViewById(R.id.edtpassword);
		pass1=(EditText)findViewById(R.id.edtconfirmpassword);
		studno=(EditText)findViewById(R.id.studno);
		dob=(EditText)findViewById(R.id.dobtext);
		next=(Button)findViewById(R.id.btnnext);
		exit=(Button)findViewById(R.id.okexit);
		admitstatuslay=(LinearLayout)findViewById(R.id.listofchildadmitstatus);
		// admitstatuslay is hidden in both branches. The flag only decides whether the status link
		// gets a handler that opens ApplicantLogin and closes this screen.
		if (com.mibelix.Util.fromlisttostatus) {
			admitstatuslay.setVisibility(View.GONE);
			linktoadmitstatus=(TextView)findViewById(R.id.admitstatus);
			linktoadmitstatus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(), ApplicantLogin.class));
					finish();
				}
			});
		}else {
			admitstatuslay.setVisibility(View.GONE);
		}
		exit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), Register.class));
				finish();
			}
		});
		studlay=(LinearLayout)findViewById(R.id.studlay);
		// The yes and no buttons uncheck each other by hand. Only YES shows studlay, which holds
		// the student code field that the YES path requires.
		yes.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					no.setChecked(false);
					yesorno="YES";
					studlay.setVisibility(View.VISIBLE);
				}
			}
		});
		no.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					yes.setChecked(false);
					yesorno="NO";
					studlay.setVisibility(View.GONE);
				}
			}
		});
		dob.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			calenderdialog();
			}

			// Builds a dialog without a title that holds a DatePicker starting at today's date.
			// Each date change is applied at once, so the OK button only has to close the dialog.
			private void calenderdialog() {
				final Dialog d=new Dialog(MainActivity.this);
				d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				d.setContentView(R.layout.admissioncalenderdialog);
				final DatePicker dp=(DatePicker)d.findViewById(R.id.datePicker1);
				Button ok=(Button)d.findViewById(R.id.ok);
				final Calendar cal=Calendar.getInstance();
				dp.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener() {
					
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// The current hour, minute and second are captured here so that the birth
						// date parsed below carries the present time of day.
						Date d=new Date();
						int hr=d.getHours();
						int min=d.getMinutes();
						int sc=d.getSeconds();
						final int day=dayOfMonth;
						final int month=monthOfYear;
						final int syear=year;
						// dt starts as now, and then its day, month and year are replaced using
						// the deprecated Date setters. The month is zero-based and the year is
						// offset by 1900. For example, picking 5 March 2015 gives monthOfYear 2
						// and setYear(115).
						Date dt=new Date();
						dt.setDate(dayOfMonth);
						dt.setMonth(monthOfYear);
						dt.setYear(year-1900);
						Log.v("Selected Date::",""+dt.toGMTString());
						Date dc=new Date();
						Log.v("Current Date::",""+dc.toGMTString());
						// Only dates in the past are accepted as birth dates
						if (dc.after(dt)) {
							// The field shows month/day/year without zero padding, so 5 March 2015
							// appears as "3/5/2015".
							dob.setText(String.valueOf(month+1)+"/"+String.valueOf(day)+"/"+String.valueOf(syear));
							Log.v("Now Date::",""+dc.toGMTString());
							// The date is parsed as 24-hour text and reformatted as 12-hour text
							// with AM/PM in the US locale, so that the Date(String) constructor
							// can read it. For example, "3/5/2015 14:7:9" becomes "03/05/2015
							// 02:07:09 PM".
							SimpleDateFormat inf=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					        SimpleDateFormat outf =new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
					        try {
					        	Date a=inf.parse(String.valueOf(month+1)+"/"+String.valueOf(day)+"/"
					        			+String.valueOf(syear)+" "+(hr)+":"+(min)+":"+(sc));
					            String b=outf.format(a);
					            dobtocompare=new Date(b);
					            Log.v("Dob formated::",""+dobtocompare.toLocaleString());
					        }
					         catch (ParseException e) {
					            e.printStackTrace();
					        }
							// The displayed text is stored in both Util.dob and Util.SDOB for
							// later screens.
							dateofbirth=dob.getText().toString().trim();
							Util.dob=dateofbirth;
							Util.SDOB=Util.dob;
						}
					}
				});
				ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
				d.show();
			}
		});
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// DOBValidation and GetAdmission fill these lists asynchronously. Without this
				// guard, the loops below would dereference null if the user taps before both tasks
				// have finished or if either request failed.
				if (DOBClassID == null || ClassID == null) {
					Toast.makeText(getApplicationContext(), "Details are not loaded yet, please try again", Toast.LENGTH_LONG).show();
					return;
				}
				// The password must be non-blank, at least 4 characters after trimming, and
				// identical in both fields. For example, "abcd" and "abcd" passes. "abc" fails,
				// clears both fields and shows a toast.
				if (pass.getText().toString().trim().length()!=0 && pass.getText().length()==pass1.getText().length()
						&& pass.getText().toString().equals(pass1.getText().toString()) &&
						pass.getText().toString().trim().length()>=4) {
					Util.Password=(pass.getText().toString());
					// yesorno cannot equal both "Please Select" and "No" at once, so this branch
					// is entered whenever the date of birth field is non-blank. The branches
					// inside then dispatch on the radio choice.
					if (!dob.getText().toString().trim().equals("") && (!yesorno.toString().
							trim().equalsIgnoreCase("Please Select") || !yesorno.toString().trim().equalsIgnoreCase("No"))) {
						// "Please Select" means neither radio button has been checked yet.
						if (yesorno.toString().trim().equalsIgnoreCase("Please Select")) {
							Toast.makeText(getApplicationContext(), "Please mention whether Sister of Applicant " +
									"studying in the Maple Grove Academy", Toast.LENGTH_LONG).show();
						}else if (yesorno.toString().trim().equalsIgnoreCase("No")) {
							// On the NO path, any earlier sister roll number is cleared so that
							// later screens see no sister code.
							Util.SisRollNo="";
							// Each DOBValidation row whose ClassID matches the class chosen in the
							// spinner is checked on its own. If no row matches, nothing happens
							// and no message is shown.
							for (int i = 0; i < DOBClassID.size(); i++) {
								if (DOBClassID.get(i).equals(Util.SCLass)) {
									Date a = new Date(MinDOB.get(i));
									Log.v("min birtdate::", a.toLocaleString());
									Date b = new Date(MaxDOB.get(i));
									Log.v("max birtdate::", b.toLocaleString());
									// g becomes the current time, rendered through Date.toString's
									// "EEE MMM dd HH:mm:ss zzz yyyy" form, reformatted as 12-hour
									// US text, and parsed back. Milliseconds are dropped along the
									// way. For example, "Thu Mar 05 14:07:09 GMT 2015" becomes
									// "03/05/2015 02:07:09 PM".
									Date g = null;
									SimpleDateFormat outdf = new SimpleDateFormat(
											"EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.US);
									SimpleDateFormat df = new SimpleDateFormat(
											"MM/dd/yyyy hh:mm:ss a", Locale.US);
									Calendar cal = Calendar.getInstance();
									try {
										Date e = outdf.parse(cal.getTime()
												.toString());
										String f = df.format(e);
										g = new Date(f);
									} catch (ParseException e) {
										Log.v("Exception::", e.toString());
									}
									// Both comparisons are strict, so a birth moment equal to
									// MinDOB or MaxDOB is rejected. The bounds come from the
									// server strings through Date(String).
									if (dobtocompare.after(a) && dobtocompare.before(b)) {
										// Every admission row for the selected class is tested,
										// and success requires now to lie strictly between its
										// StartDate and EndDate. If several rows match, each one
										// independently launches the next screen or shows a closed
										// toast.
										for (int j = 0; j < ClassID.size(); j++) {
											if (ClassID.get(j).equals(Util.SCLass)) {
												
												Date c = new Date(StartDate.get(j));
												Log.v("min birtdate::",c.toLocaleString());
												Date d = new Date(EndDate.get(j));
												Log.v("max birtdate::",d.toLocaleString());
												if (g.after(c) && g.before(d)) {
													Util.SisRollNo=(studno.getText().toString().trim());
													sistercode=Util.SisRollNo;
													Intent in = new Intent(
															MainActivity.this,
															StudentInformation.class);
													// finish() removes this screen from the back stack,
													// so going back from StudentInformation does not
													// return here.
													startActivity(in);
													finish();
												} else {
													Toast t=Toast.makeText(getApplicationContext(), 
															"Admission for Class "+Util.classfor+ " is closed.", Toast.LENGTH_SHORT);
													t.setGravity(Gravity.CENTER, 0, 0);
													t.setDuration(Toast.LENGTH_SHORT);
													t.show();
												}
											}
										}
									}else {
										Toast.makeText(getApplicationContext(), "Please enter Valid Birth Date", Toast.LENGTH_LONG).show();
									}
								} 
							}
							
						} else if (yesorno.toString().trim().equalsIgnoreCase("Yes")) {
							// The YES path needs a student code before any date check runs.
							if (TextUtils.isEmpty(studno.getText().toString().trim())) {
								Toast.makeText(getApplicationContext(), "Please Enter Student Code", Toast.LENGTH_LONG).show();
							}else {
								
								// This loop only writes each DOBClassID to the log for inspection.
								for (int i = 0; i < DOBClassID.size(); i++) {
									Log.v("DOBClassID",DOBClassID.get(i));
								}
								
								for (int i = 0; i < DOBClassID.size(); i++) {
									if (DOBClassID.get(i).equals(Util.SCLass)) {
										
										Date a = new Date(MinDOB.get(i));
										Log.v("min birtdate::", a.toLocaleString());
										Date b = new Date(MaxDOB.get(i));
										Log.v("max birtdate::", b.toLocaleString());
										Date g = null;
										SimpleDateFormat outdf = new SimpleDateFormat(
												"EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.US);
										SimpleDateFormat df = new SimpleDateFormat(
												"MM/dd/yyyy hh:mm:ss a", Locale.US);
										Calendar cal = Calendar.getInstance();
										try {
											Date e = outdf.parse(cal.getTime()
													.toString());
											String f = df.format(e);
											g = new Date(f);
										} catch (ParseException e) {
											Log.v("Exception::", e.toString());
										}
										// The same strict MinDOB/MaxDOB window as on the NO path
										// applies here.
										if (dobtocompare.after(a) && dobtocompare.before(b)) {
											for (int j = 0; j < ClassID.size(); j++) {
												if (ClassID.get(j).equals(Util.SCLass)) {
													
													Date c = new Date(StartDate.get(j));
													Log.v("min birtdate::",c.toLocaleString());
													Date d = new Date(EndDate.get(j));
													Log.v("max birtdate::",d.toLocaleString());
													if (g.after(c) && g.before(d)) {
														Util.SisRollNo=(studno.getText().toString().trim());
														sistercode=studno.getText().toString().trim();
														// getSiblingData completes asynchronously after this
														// activity finishes. The parent fields it copies
														// into Util may therefore be set after
														// StudentInformation has already started.
														new getSiblingData().execute();
														Intent in = new Intent(
																MainActivity.this,
																StudentInformation.class);
														startActivity(in);
														finish();
													} else {
														sistercode=studno.getText().toString().trim();
														Toast.makeText(getApplicationContext(), "Admission  for Class "+Util.classfor+ " is closed", Toast.LENGTH_SHORT).show();
													}
												}else if(j==ClassID.size()-1 && !ClassID.contains(Util.SCLass)){
												Toast.makeText(getApplicationContext(), "Admission for Class"+Util.classfor+" is closed", Toast.LENGTH_LONG).show();
											}
										}
										}else {
											Toast.makeText(getApplicationContext(), "Please enter Valid Birth Date", Toast.LENGTH_LONG).show();
										}
								} 
									
								}
							}
							
						}
					} else if (TextUtils.isEmpty(dob.getText().toString().trim())) {
						dob.setFocusable(true);
						Toast.makeText(getApplicationContext(), "Please Enter Date Of Birth", Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(MainActivity.this, "Please Enter Valid Information", Toast.LENGTH_LONG).show();
					}
				}else {
					// Both password fields are cleared on any mismatch or rule failure, so the
					// user has to retype both.
					pass.setText("");
					pass1.setText("");
					Toast.makeText(getApplicationContext(), "Please Enter Correct Password", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Fetches the birth date bounds for every class by sending ClassID 0 and an empty DOB. The
	 * reply's first property is JSON text with a "Table" array. Any request error is only logged
	 * and leaves soap null, so onPostExecute then throws inside its try block, logs, and leaves
	 * the lists null.
	 */
	public class DOBValidation extends AsyncTask<Void, Void, Void>{
		 SoapObject soap=null;
			Object response=null;
			public String HOST_URL = APIController.APPLICATION_ADMISSION_HOST_URL;
			public String NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			public String SOAP_ACTION = APIController.SOAPAction_For_DOBValidation;
			public String OPERATION_NAME = APIController.OPERATION_NAME_DOBValidation;
		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request =new SoapObject(NAMESPACE, OPERATION_NAME);
			request.addProperty("ClassID", 0);
			request.addProperty("DOB","");
			Log.v("DOBvalidation request::",request.toString());
			// The request is sent as a SOAP 1.1 envelope with ksoap2's dotNet flag set, which is
			// the encoding this service expects. The same setup is repeated in every task below.
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE http=new HttpTransportSE(HOST_URL);
			try {
				http.call(SOAP_ACTION, envelope);
				soap=(SoapObject) envelope.bodyIn;
				Log.v("DOBValidation Response::",soap.getProperty(0).toString());
			} catch (NullPointerException e) {
				response=e.toString();
				Log.v("Null Exception::", response.toString());
			} catch (ClassCastException e) {
				// A SoapFault body cannot be cast to SoapObject. Only that case is logged here,
				// and soap stays null.
				if (envelope.bodyIn instanceof SoapFault) {
					response=e.toString();
					Log.v("ClassCastException::", response.toString());
				}
			}
			catch (SocketTimeoutException e) {
				Log.v("Socket Exception::", e.toString());
			}
			catch(Exception e){
				Log.v("Exception::", e.toString());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				JSONObject job = new JSONObject(soap.getProperty(0).toString());
				JSONArray jarr=job.getJSONArray("Table");
				int size=jarr.length();
				// All four lists are replaced as a whole rather than appended to, so a second run
				// of the task would discard the earlier rows.
				AdmissionSEID=new ArrayList<String>(size);
				DOBClassID=new ArrayList<String>(size);
				MinDOB=new ArrayList<String>(size);
				MaxDOB=new ArrayList<String>(size);
				for (int j = 0; j < size; j++) {
					JSONObject ob=jarr.getJSONObject(j);
					AdmissionSEID.add(j, ob.getString("AdmissionSEID"));
					DOBClassID.add(j, ob.getString("ClassID"));
					MinDOB.add(j, ob.getString("MinDOB"));
					MaxDOB.add(j, ob.getString("MaxDOB"));
				}
			
		} catch (Exception e) {
			Log.v("Exception::", e.toString());
		}
		}
	}
	/**
	 * Fetches every class's admission window by sending ClassID 0 and an empty Date, then fills
	 * ClassID, StartDate, EndDate, AdmissionID and IsActive at matching indexes. Failure is
	 * handled in the same way as in DOBValidation.
	 */
	public class GetAdmission extends AsyncTask<Void, Void, Void>{
		 SoapObject soap=null;
			Object response=null;
			public String HOST_URL = APIController.APPLICATION_ADMISSION_HOST_URL;
			public String NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			public String SOAP_ACTION = APIController.SOAPAction_For_AdmissionStartEnd;
			public String OPERATION_NAME = APIController.OPERATION_NAME_AdmissionStartEnd;
		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request =new SoapObject(NAMESPACE, OPERATION_NAME);
			request.addProperty("ClassID", 0);
			request.addProperty("Date","");
			Log.v("getAdmission request::",request.toString());
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE http=new HttpTransportSE(HOST_URL);
			try {
				http.call(SOAP_ACTION, envelope);
				soap=(SoapObject) envelope.bodyIn;
				Log.v("getAdmission Response::",soap.getProperty(0).toString());
			} catch (NullPointerException e) {
				response=e.toString();
				Log.v("Null Exception::", response.toString());
			} catch (ClassCastException e) {
				if (envelope.bodyIn instanceof SoapFault) {
					response=e.toString();
					Log.v("ClassCastException::", response.toString());
				}
			}
			catch (SocketTimeoutException e) {
				Log.v("Socket Exception::", e.toString());
			}
			catch(Exception e){
				Log.v("Exception::", e.toString());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				JSONObject job = new JSONObject(soap.getProperty(0).toString());
				JSONArray jarr=job.getJSONArray("Table");
				int size=jarr.length();
				AdmissionID=new ArrayList<String>(size);
				StartDate=new ArrayList<String>(size);
				EndDate=new ArrayList<String>(size);
				IsActive=new ArrayList<String>(size);
				ClassID=new ArrayList<String>(size);
				for (int j = 0; j < size; j++) {
					JSONObject ob=jarr.getJSONObject(j);
					AdmissionID.add(j, ob.getString("AdmissionID"));
					ClassID.add(j, ob.getString("ClassID"));
					StartDate.add(j, ob.getString("StartDate"));
					EndDate.add(j, ob.getString("EndDate"));
					IsActive.add(j, ob.getString("IsActive"));
				}
		} catch (Exception e) {
			Log.v("Exception::", e.toString());
		}
		}
	}
	/**
	 * Fetches the class list using the "Class" command. It fills classid and classnames in
	 * parallel, then attaches MyAdapter and a selection listener to the class spinner. The spinner
	 * therefore has no entries until this reply has been parsed.
	 */
	public class GetReligionCategory extends AsyncTask<Void, Void, Void>{
		 SoapObject soap=null;
			Object response=null;
			public String HOST_URL = APIController.APPLICATION_ADMISSION_HOST_URL;
			public String NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			public String SOAP_ACTION = APIController.SOAPAction_For_GetReligionCategory;
			public String OPERATION_NAME = APIController.OPERATION_NAME_GetReligionCategory;
		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request =new SoapObject(NAMESPACE, OPERATION_NAME);
			request.addProperty("Command", "Class");
			Log.v("getClassnames request::",request.toString());
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE http=new HttpTransportSE(HOST_URL);
			try {
				http.call(SOAP_ACTION, envelope);
				soap=(SoapObject) envelope.bodyIn;
				Log.v("getClassnames Response::",soap.getProperty(0).toString());
			} catch (NullPointerException e) {
				response=e.toString();
				Log.v("Null Exception::", response.toString());
			} catch (ClassCastException e) {
				if (envelope.bodyIn instanceof SoapFault) {
					response=e.toString();
					Log.v("ClassCastException::", response.toString());
				}
			}
			catch (SocketTimeoutException e) {
				Log.v("Socket Exception::", e.toString());
			}
			catch(Exception e){
				Log.v("Exception::", e.toString());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				JSONObject job = new JSONObject(soap.getProperty(0).toString());
				JSONArray jarr=job.getJSONArray("Table");
				int size=jarr.length();
				classid=new ArrayList<String>(size);
				classnames=new ArrayList<String>(size);
				for (int j = 0; j < size; j++) {
					JSONObject ob=jarr.getJSONObject(j);
					classid.add(j, ob.getString("ClassID"));
					classnames.add(j, ob.getString("ClassName"));
				}
				MyAdapter classadapt=new MyAdapter(getApplicationContext(), classid, classnames);
				ClassSpinner.setAdapter(classadapt);
				ClassSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The chosen class name and id are published to Util, where the next
						// button and the closed toasts read them.
						Util.classfor=classnames.get(position);
						Util.SCLass=classid.get(position);
						Calendar cal = Calendar.getInstance();
						Date date;
						cal.getTime();
						Log.v("Dateformat::",cal.getTime().toString());
						SimpleDateFormat outdf = new SimpleDateFormat(
								"EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.US);
						SimpleDateFormat df = new SimpleDateFormat(
								"MM/dd/yyyy hh:mm:ss a", Locale.US);
			                try {
			                	// The current time goes through the same toString, reformat and
			                	// parse round trip as in the next handler, so that it is compared
			                	// at second precision.
			                	Date d=outdf.parse(cal.getTime().toString());
								// If GetAdmission has not finished yet, this check is skipped and
								// no closed warning is shown for the selection.
								if (ClassID != null) {
									for (int j = 0; j < ClassID.size(); j++) {
										
											if (Util.SCLass.equals(ClassID.get(j))) {
												String forma = df.format(d);
												Log.v("Date", forma);
												date = new Date(forma);
												Date current = new Date(forma);
												Log.v("Current Date::", current
														.toString());
												Date s1d = new Date(StartDate.get(j));
												Log.v("Start Date::", s1d.toString());
												Date e2 = new Date(EndDate.get(j));
												Log.v("End Date::", e2.toString());
												// Warn when today is outside the admission period of the selected class
												if (current.after(s1d)
														&& current.before(e2)) {
												} else {
													Toast.makeText(getApplicationContext(), "Admission for Class " +
															Util.classfor+" is closed", Toast.LENGTH_LONG).show();
												}
											}
										
								}
								}
							} catch (ParseException e) {
								e.printStackTrace();
							}
				      
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
		} catch (Exception e) {
			Log.v("ExceptionL::", e.toString());
		}
		}
	}
	/**
	 * Shows each class name together with its id. getCount follows names, so ids must be at least
	 * as long. getItem returns the position index, not the string.
	 */
	public class MyAdapter extends BaseAdapter{
		Context context;
		ArrayList<String> ids,names;
		public MyAdapter(Context applicationContext,ArrayList<String> classid, ArrayList<String> classnames) {
			context=applicationContext;
			ids=classid;
			names=classnames;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when no recycled convertView is offered. Otherwise the
			// old view is refilled with the new position's text.
			LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.admissionsimpleitem, parent,false);
			}
			TextView text=(TextView)convertView.findViewById(R.id.textView1);
			TextView textid=(TextView)convertView.findViewById(R.id.textView2);
			text.setText(names.get(position));
			textid.setText(ids.get(position));
			return convertView;
		}
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.admissionsimpledropitem, parent,false);
			}
			TextView text=(TextView)convertView.findViewById(R.id.textView1);
			TextView textid=(TextView)convertView.findViewById(R.id.textView2);
			text.setText(names.get(position));
			textid.setText(ids.get(position));
			return convertView;
		}
	}
	/**
	 * A single-column variant that shows only names from the given list. The layout id argument is
	 * not stored.
	 */
	public class MyAdapter1 extends BaseAdapter{
		Context context;
		ArrayList<String> names;
		public MyAdapter1(Context applicationContext,
				int simpleListItem1, ArrayList<String> yorno) {
			context=applicationContext;
			names=yorno;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.admissionsimpleitem, parent,false);
			}
			TextView text=(TextView)convertView.findViewById(R.id.textView1);
			text.setText(names.get(position));
			return convertView;
		}
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.admissionsimpledropitem, parent,false);
			}
			TextView text=(TextView)convertView.findViewById(R.id.textView1);
			text.setText(names.get(position));
			return convertView;
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items inflated leaves the options menu empty. The action bar up
		// arrow is still delivered to onOptionsItemSelected.
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id=item.getItemId();
		switch (id) {
		// The up arrow set in onCreate is routed to onBackPressed, so it follows the same
		// navigation.
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the flag decides whether to open ListOfChildren or
		// Register. finish() is then called, so this screen is never left underneath.
		if (com.mibelix.Util.fromlisttoadmin) {
			Intent toregister=new Intent(getApplicationContext(), ListOfChildren.class);
			startActivity(toregister);
			finish();
		}else {
			Intent toregister=new Intent(getApplicationContext(), Register.class);
			startActivity(toregister);
			finish();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
	}
	/**
	 * Sends an empty request for the overall admission period, then shows mainlay or admitcloselay
	 * depending on whether now falls inside that period. The window used comes only from the last
	 * row of the reply. For example, with rows A and B, B's dates are checked.
	 */
	public class AdmissionFlag extends AsyncTask<Void, Void, Void>{
		SoapObject soap=null;
		Object response=null;
		public String HOST_URL = APIController.APPLICATION_ADMISSION_HOST_URL;
		public String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		public String OPERATION_NAME = APIController.OPERATION_NAME_AdmissionFlag;
		public String SOAP_ACTION = APIController.SOAPAction_For_AdmissionFlag;
		@Override
		protected Void doInBackground(Void... params) {
			SoapObject req=new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
			Log.v("Admission Flag request::",req.toString());
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet=true;
			envelope.setOutputSoapObject(req);
			HttpTransportSE http=new HttpTransportSE(HOST_URL);
			try {
				http.call(SOAP_ACTION, envelope);
				soap=(SoapObject) envelope.bodyIn;
				Log.v("Admission Flag Response::",soap.getProperty(0).toString());
			} catch (NullPointerException e) {
				// Failures are only kept in response and are not logged. soap stays null, so
				// onPostExecute throws inside its try block and both layouts keep their inflated
				// visibility.
				response=e.toString();
			} catch (ClassCastException e) {
				response=e.toString();
			}
			catch (SocketTimeoutException e) {
				response=e.toString();
			}
			catch(Exception e){
				response=e.toString();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				JSONObject job = new JSONObject(soap.getProperty(0).toString());
				JSONArray jarr=job.getJSONArray("Table");
				int size=jarr.length();
				AdmisionFlagStart=new ArrayList<String>(size);
				AdmisionFlagEnd=new ArrayList<String>(size);
				// c and d are overwritten on every row. If the table is empty, they stay null and
				// the comparison below throws, which the outer catch logs.
				Date c=null,d=null;
				for (int j = 0; j < size; j++) {
					JSONObject ob=jarr.getJSONObject(j);
					AdmisionFlagStart.add(j, ob.getString("StartDate"));
					AdmisionFlagEnd.add(j, ob.getString("EndDate"));
					c = new Date(AdmisionFlagStart.get(j));
					Log.v("min birtdate::",c.toLocaleString());
					d = new Date(AdmisionFlagEnd.get(j));
					Log.v("max birtdate::",d.toLocaleString());
				}
			
					// If the parse fails, g stays null and the comparison throws into the outer
					// catch, so the layouts are left unchanged.
					Date g = null;
					SimpleDateFormat outdf = new SimpleDateFormat(
							"EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.US);
					SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
					Calendar cal = Calendar.getInstance();
					try {
						Date e = outdf.parse(cal.getTime().toString());
						String f = df.format(e);
						g = new Date(f);
					} catch (ParseException e) {
						Log.v("Exception::", e.toString());
					}
					// Show the form only while today lies within the admission period
					if (g.after(c) && g.before(d)) {
						admitcloselay.setVisibility(View.GONE);
						mainlay.setVisibility(View.VISIBLE);
					} else {
					mainlay.setVisibility(View.GONE);
					admitcloselay.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
			Log.v("Exception::", e.toString());
		}
		}
	}
	/**
	 * Looks up the parents of an existing student using sistercode. A reply of "False" in any
	 * letter case leaves Util untouched. Otherwise the family details from the reply's table are
	 * copied into Util for the next screen.
	 */
	public class getSiblingData extends AsyncTask<Void, Void, Void>{
		SoapObject soap=null;
		Object response=null;
		public String APPLICATION_HOSTURL=APIController.APPLICATION_ADMISSION_HOST_URL;
		public String TARGET_NAMESPACE=APIController.APPLICATION_TARGET_NAMESPACE;
		public String OPERATION_NAME=APIController.OPERATION_NAME_GetSibilingData;
		public String SOAP_ACTION=APIController.SOAPAction_For_GetSibilingData;
			protected Void doInBackground(Void... params) {
				SoapObject req=new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
				req.addProperty("SisCode",sistercode);
				Log.v("GetSiblingData request::",req.toString());
				SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet=true;
				envelope.setOutputSoapObject(req);
				HttpTransportSE http=new HttpTransportSE(APPLICATION_HOSTURL);
				try {
					http.call(SOAP_ACTION, envelope);
					soap=(SoapObject) envelope.bodyIn;
					Log.v("GetSiblingData response::",soap.getProperty(0).toString());
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (ClassCastException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.v("Exception::", e.toString());
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					if (!soap.getProperty(0).toString().equalsIgnoreCase("False")) {
						JSONObject job = new JSONObject(soap.getProperty(0).toString());
						JSONArray jarr=job.getJSONArray("Table");
						int size=jarr.length();
						// These start as null and are overwritten on every row, so only the last
						// row's values reach Util. With an empty table, all of them stay null and
						// Util receives nulls.
						String FatherFirstName = null,FatherMiddleName=null,FatherLastName=null,
								MotherFirstName=null,MotherMiddleName=null,MotherLastName=null,FatherEmail=null,MotherEmail=null,
								FatherOccupation=null,MotherOccupation=null,FatherContactNo=null,MotherContactNo=null,FatherOfficeContactNo=null;
						for (int j = 0; j < size; j++) {
							JSONObject ob=jarr.getJSONObject(j);
							// The value is discarded, but getString throws JSONException when a
							// key is absent. Each of these reads therefore makes that key
							// required, and a missing one aborts the task before any Util field is
							// set.
							ob.getString("StudentCode");
							FatherFirstName=ob.getString("FatherFirstName");
							FatherMiddleName=ob.getString("FatherMiddleName");
							FatherLastName=ob.getString("FatherLastName");
							MotherFirstName=ob.getString("MotherFirstName");
							MotherMiddleName=ob.getString("MotherMiddleName");
							MotherLastName=ob.getString("MotherLastName");
							FatherEmail=ob.getString("FatherEmail");
							MotherEmail=ob.getString("MotherEmail");
							FatherOccupation=ob.getString("FatherOccupation");
							MotherOccupation=ob.getString("MotherOccupation");
							FatherContactNo=ob.getString("FatherContactNo");
							MotherContactNo=ob.getString("MotherContactNo");
							FatherOfficeContactNo=ob.getString("FatherOfficeContactNo");
							ob.getString("Address1");
							ob.getString("Address2");
							ob.getString("CityName");
							ob.getString("ZIPCode");
							ob.getString("StateName");
							ob.getString("CountryName");
						}
						// The father's and mother's details are published to Util's S-prefixed
						// fields. Occupation is stored in the BusinessName fields and the office
						// number in SFWorkTelephone.
						Util.SFFirstName=FatherFirstName;
						Util.SFMiddleName=FatherMiddleName;
						Util.SFLastName=FatherLastName;
						Util.SMFirstName=MotherFirstName;
						Util.SMMiddleName=MotherMiddleName;
						Util.SMLastName=MotherLastName;
						Util.SFEmailId=FatherEmail;
						Util.SMEmailId=MotherEmail;
						Util.SFBusinessName=FatherOccupation;
						Util.SMBusinessName=MotherOccupation;
						Util.SFMobileNo=FatherContactNo;
						Util.SMMobileNo=MotherContactNo;
						Util.SFWorkTelephone=FatherOfficeContactNo;
					}
						
				
			} catch (Exception e) {
				Log.v("Exception::", e.toString());
			}
			}
		
	}

}
