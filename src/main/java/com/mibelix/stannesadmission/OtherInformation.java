/*
 * Collects the last-school, sibling, distance and contact e-mail part of an admission form, then
 * submits the whole application to a SOAP web service. Values from earlier screens and from this
 * one are shared through static fields of Util. The save handler copies this screen's fields into
 * Util, checks the connection and starts InsertAdmissionDetails, which packs every Util field into
 * one request on a background thread. Its onPostExecute parses a JSON "Table" reply and stores the
 * parent student id and login link in Util; when the id is usable, it starts SentEmail and moves
 * on to AdmissionFinish. Back navigation resets two education fields and returns to
 * ParentInformation.
 */
package com.mibelix.stannesadmission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sellebex.chkinternet.CheckInternet;
import com.mibelix.APIController;
import com.mibelix.R;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The views are held as fields so that the listeners created in onCreate can read them later, when
 * the user saves.
 */
public class OtherInformation extends Activity
{

	boolean					connectivitystate;									// to
																				// store
																				// internet
																				// connection
																				// state

	CheckInternet			checkinternet;
	/**
	 * Passed to CheckInternet.isConnected each time a submit or the follow-up e-mail request needs
	 * to know whether the device is online.
	 */
	ConnectivityManager		connectivitymanager;

	EditText				nameofschool, addressofschool, classinwhichstudied, mediumofinstruction, nameoffirstchild, ageoffirstchild, schooloffirstchild,
			classoffirstchild, nameofsecondchild, ageofsecondchild, schoolofsecondchild, classofsecondchild, yearofpass, lcno, contactemail;

	Button					save;
	/**
	 * Built once in onCreate and shown again each time save finds no connection; its OK button
	 * only dismisses it.
	 */
	AlertDialog				alt_dialog;

	ScrollView				scvw;
	CheckBox				check1;

	LinearLayout			exstudlay, childschoollay;
	/**
	 * The position order matters: the spinner listener maps the selected position straight back
	 * into this list, and entry 0, "Select Distance", is the placeholder that save rejects.
	 */
	ArrayList<String>		dist;
	Spinner					distancefromschool;
	/**
	 * Set only by the spinner listener and read by the save handler's check.
	 */
	String					distance;

	/**
	 * omale and ofemale belong to the first sibling, and omale1 and ofemale1 to the second; the
	 * listeners below uncheck the partner button so that each pair acts as a single choice.
	 */
	RadioButton				omale, ofemale, omale1, ofemale1;
	ArrayList<String>		gender1, gender2;
	Spinner					genderoffirstchild, genderofsecondchild;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admissionotherinformation);
		// Enabling the up button routes the home item to onOptionsItemSelected, which treats it as
		// a back press.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(159, 21, 35)));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		checkinternet = new CheckInternet(getApplicationContext());
		connectivitymanager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		alt_dialog = new AlertDialog.Builder(OtherInformation.this).create();
		alt_dialog.setMessage("Please check Internet connection.");
		alt_dialog.setIcon(R.drawable.error);
		alt_dialog.setTitle("Error Message");
		alt_dialog.setButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				alt_dialog.dismiss();
			}
		});

		// this is to set the screen scroll view position to top
		scvw = (ScrollView) findViewById(R.id.scrollvw);

		// Posting defers the scroll until the scroll view has been laid out, so the form opens at
		// its top.
		scvw.post(new Runnable()
		{
			public void run()
			{
				scvw.scrollTo(0, 0);
			}
		});
		
		// This wraps the sibling fields, which are hidden below for LKG applications.
		childschoollay=(LinearLayout)findViewById(R.id.childschoollay); 

		// to initialize all the screen variables
		nameofschool = (EditText) findViewById(R.id.nameofschool);
		addressofschool = (EditText) findViewById(R.id.addressofschool);
		classinwhichstudied = (EditText) findViewById(R.id.lastclass);
		mediumofinstruction = (EditText) findViewById(R.id.lastclassmedium);
		nameoffirstchild = (EditText) findViewById(R.id.nameoffirstchild);
		ageoffirstchild = (EditText) findViewById(R.id.ageoffirstchild);
		schooloffirstchild = (EditText) findViewById(R.id.schooloffirstchild);
		classoffirstchild = (EditText) findViewById(R.id.classoffirstchild);
		nameofsecondchild = (EditText) findViewById(R.id.nameofsecondchild);
		ageofsecondchild = (EditText) findViewById(R.id.ageofsecondchild);
		schoolofsecondchild = (EditText) findViewById(R.id.schoolofsecondchild);
		classofsecondchild = (EditText) findViewById(R.id.classofsecondchild);
		yearofpass = (EditText) findViewById(R.id.yearofpassing);
		lcno = (EditText) findViewById(R.id.lcno);
		save = (Button) findViewById(R.id.submit);
		check1 = (CheckBox) findViewById(R.id.checkBox1);
		exstudlay = (LinearLayout) findViewById(R.id.exstudlay);
		distancefromschool = (Spinner) findViewById(R.id.distancefrom);

		omale = (RadioButton) findViewById(R.id.omale);
		ofemale = (RadioButton) findViewById(R.id.ofemale);
		omale1 = (RadioButton) findViewById(R.id.omale1);
		ofemale1 = (RadioButton) findViewById(R.id.ofemale1);

		contactemail = (EditText) findViewById(R.id.contactemail);

		// by default female is set
		ofemale.setChecked(true);
		ofemale1.setChecked(true);

		// Both female buttons are checked just above, and no listeners are attached yet, so these
		// checks set both sibling genders to "Female" as the starting value.
		if (ofemale.isChecked())
		{
			Util.SSiblingGender1 = "Female";
		}
		else
		{
			Util.SSiblingGender1 = "Male";
		}

		// by default female is set
		if (ofemale1.isChecked())
		{
			Util.SSiblingGender2 = "Female";
		}
		else
		{
			Util.SSiblingGender2 = "Male";
		}

		// The comparison ignores case, so "lkg" also hides the sibling section and changes the
		// hint.
		if (Util.classfor.equalsIgnoreCase("LKG"))
		{
			// this is to hide the sibling information as siblings class for
			// LKG is not applicable

			// this is to change the hint text when applying for LKG Class (the
			// last nursery name is asked for LKG)
			nameofschool.setHint("Name Of The Last Nursary.");
			childschoollay.setVisibility(View.GONE);
		}

		dist = new ArrayList<String>();
		dist.add("Select Distance");
		dist.add("1-3 km");
		dist.add("3-5 km");
		dist.add("5-7 km");
		dist.add("7-10 km");
		dist.add("10 & Above 10 km");

		DistanceAdapter adapter = new DistanceAdapter(getApplicationContext(), dist);
		// This must run before the spinner draws, because getView and getDropDownView inflate
		// their rows through the inflater it stores.
		adapter.setinflator((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE), getApplicationContext());
		distancefromschool.setAdapter(adapter);

		// this is to get the value of distance from school
		distancefromschool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The spinner also reports its first selection, so distance starts as "Select
				// Distance"; Util.distancefromschool then mirrors every later choice. For example,
				// position 2 gives "3-5 km".
				distance = dist.get(position);
				Util.distancefromschool = distance;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}

		});

		// this on check change shows the ex-student section when checked
		// and hides it when unchecked
		check1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{

				if (!isChecked)
				{

					// Only visibility changes here; the fields inside the section keep their text
					// and are still read on save.
					exstudlay.setVisibility(View.GONE);

				}
				else
					exstudlay.setVisibility(View.VISIBLE);
			}
		});

		// this is to get radio button mutual chack behaviour
		omale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only a check is acted on. When the partner's setChecked(false) calls this
				// listener with false, it does nothing, so the two listeners cannot bounce each
				// other back and forth.
				if (isChecked)
				{
					ofemale.setChecked(false);
					Util.SSiblingGender1 = "Male";
				}
			}
		});

		ofemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// This mirrors the omale listener; the last button checked decides
				// Util.SSiblingGender1.
				if (isChecked)
				{
					omale.setChecked(false);
					Util.SSiblingGender1 = "Female";
				}

			}

		});

		// this is for siblings gender radio click functionality

		// this is to get radio button mutual chack behaviour
		omale1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// This is the same mutual unchecking as for the first sibling, but it writes
				// Util.SSiblingGender2.
				if (isChecked)
				{
					ofemale1.setChecked(false);
					Util.SSiblingGender2 = "Male";
				}
			}
		});

		ofemale1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checking female unchecks omale1 and records "Female" for the second sibling.
				if (isChecked)
				{
					omale1.setChecked(false);
					Util.SSiblingGender2 = "Female";
				}
			}
		});
		// for text change in end year of passing
		yearofpass.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The error depends on the length of the trimmed text alone. "201" shows the
				// error, while "2015" or " 2015 " clears it.
				if (yearofpass.getText().toString().trim().length() != 4)
				{
					yearofpass.setError("Please Enter valid year");
				}

				if (yearofpass.getText().toString().trim().length() == 4)
				{
					yearofpass.setError(null);
				}
			}
		});

		contactemail.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// This runs after every edit, so the field is flagged while it is partly typed,
				// for example after "name@" is entered.
				String email = contactemail.getText().toString();

				if (!isValidEmail(email))
				{
					contactemail.setError("Invalid Email");
				}
			}

			private boolean isValidEmail(String email)
			{
				String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

				Pattern pattern = Pattern.compile(EMAIL_PATTERN);
				Matcher matcher = pattern.matcher(email);
				return matcher.matches();

			}
		});

		save.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// this is to check whether distance from school is selected and
				// contact email is entered, both are mandatory before proceeding
				if (distance.toString().trim().equalsIgnoreCase("Select Distance")
						|| contactemail.getText().toString().trim().equalsIgnoreCase("") || contactemail.getText().toString().trim().length() == 0)
				{
					Toast.makeText(getApplicationContext(), "Please fill complete information.", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Each value is trimmed before it is stored in Util. The hidden sibling fields
					// for LKG are copied as they stand, which is normally empty.
					Util.SLastSchool = nameofschool.getText().toString().trim();
					Util.SLastSchoolAddress = addressofschool.getText().toString().trim();
					Util.SLastClass = classinwhichstudied.getText().toString().trim();
					Util.SLastClassMedium = mediumofinstruction.getText().toString().trim();
					Util.SSiblingName1 = nameoffirstchild.getText().toString().trim();
					Util.SSiblingAge1 = ageoffirstchild.getText().toString().trim();
					Util.SSiblingName2 = nameofsecondchild.getText().toString().trim();
					Util.SSiblingAge2 = ageofsecondchild.getText().toString().trim();
					Util.SSiblingClass1 = classoffirstchild.getText().toString().trim();
					Util.SSiblingClass2 = classofsecondchild.getText().toString().trim();
					Util.SSibling1School = schooloffirstchild.getText().toString().trim();
					Util.SSibling2School = schoolofsecondchild.getText().toString().trim();
					Util.SYearOfPassing = yearofpass.getText().toString().trim();
					Util.LcNo = lcno.getText().toString().trim();
					Util.ContactEmail = contactemail.getText().toString().trim();

					// A sibling gender is sent only when that sibling has a name. For example, a
					// name of "   " trims to empty and gives "" even if the female button is
					// checked.
					if (TextUtils.isEmpty(nameoffirstchild.getText().toString().trim()))
					{
						Util.SSiblingGender1="";
					}
					else
					{
						Util.SSiblingGender1 = omale.isChecked() ? "Male" : "Female";
					}
					if (TextUtils.isEmpty(nameofsecondchild.getText().toString().trim()))
					{
						Util.SSiblingGender2="";
					}
					else
					{
						Util.SSiblingGender2 = omale1.isChecked() ? "Male" : "Female";
					}
					
					
					// Connectivity is checked again on each save rather than once at start-up.
					connectivitystate = checkinternet.isConnected(connectivitymanager);

					if (connectivitystate)
					{
						// Disabling save stops a second submission while the request runs;
						// onPostExecute enables it again on every path.
						save.setEnabled(false);
						new InsertAdmissionDetails().execute();
					}
					else
					{
						alt_dialog.show();
					}

				}
			}
		});

	}

	/**
	 * Shows the distance labels in the spinner, using one row layout for the closed spinner and
	 * another for the drop-down list.
	 */
	public class DistanceAdapter extends BaseAdapter
	{
		Context				con;
		LayoutInflater		minflator;
		ArrayList<String>	distances;

		public DistanceAdapter(Context con, ArrayList<String> dist)
		{
			this.con = con;
			distances = dist;
		}

		/**
		 * This replaces the context passed to the constructor with the second argument.
		 */
		public void setinflator(LayoutInflater systemService, Context con)
		{
			minflator = systemService;
			this.con = con;
		}

		@Override
		public int getCount()
		{
			return distances.size();
		}

		@Override
		public Object getItem(int position)
		{
			// This returns the position, not the label, so callers read the text from dist
			// instead.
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
			// A view is inflated only when no recycled one is supplied; the text is set on every
			// call, so reused rows show the right label.
			if (convertView == null)
			{
				convertView = minflator.inflate(R.layout.admissionsimpleitem, parent, false);
			}

			TextView distance = (TextView) convertView.findViewById(R.id.textView1);
			distance.setText(distances.get(position));

			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// The drop-down list uses its own row layout, but it is looked up through the same
				// textView1 id.
				convertView = minflator.inflate(R.layout.admissionsimpledropitem, parent, false);
			}

			TextView distance = (TextView) convertView.findViewById(R.id.textView1);
			distance.setText(distances.get(position));

			return convertView;
		}

	}

	// this sends the admission details to the webservice and reads back the
	// parent student id and login link
	public class InsertAdmissionDetails extends AsyncTask<Void, Void, Void>
	{

		/**
		 * This stays null unless a SoapObject body is received, and onPostExecute treats null as a
		 * failed submission.
		 */
		SoapObject				soap		= null;
		Object					response	= null;

		public String			HOST_URL	= APIController.APPLICATION_ADMISSION_HOST_URL;
		public String			NAMESPACE	= APIController.APPLICATION_TARGET_NAMESPACE;
		public String			OPERATION_NAME;
		public String			SOAP_ACTION;

		/**
		 * The operation name and SOAP action come from APIController; the host URL and namespace
		 * are set in the field initialisers above.
		 */
		public InsertAdmissionDetails()
		{
			OPERATION_NAME = APIController.OPERATION_NAME_InsertAdmissionDetails;
			SOAP_ACTION = APIController.SOAPAction_For_InsertAdmissionDetails;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// The property names are the service's parameter names. Only Class is sent as an int,
			// parsed from Util.SCLass; every other value is sent as Util holds it.
			SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
			request.addProperty("Password", Util.Password);
			request.addProperty("SisRollNo", Util.SisRollNo);
			request.addProperty("SFirstName", Util.SFirstName);
			request.addProperty("SMiddleName", Util.SMiddleName);
			request.addProperty("SLastName", Util.SLastName);
			request.addProperty("Class", Integer.parseInt(Util.SCLass));
			request.addProperty("SGender", Util.SGender);
			request.addProperty("SDOB", Util.SDOB);
			request.addProperty("SPOB", Util.SPOB);
			request.addProperty("Religion", Util.SReligion);
			request.addProperty("Category", Util.SCategory);
			request.addProperty("Sub_Cast", Util.SSubcast);
			request.addProperty("Nationality", Util.SNationality);
			request.addProperty("SAdharCardNo", Util.SAdharCardNo);
			request.addProperty("Mother_Toung", Util.SMotherTounge);
			request.addProperty("Other_language", Util.SOtherLanguage);
			request.addProperty("PermanentAddress", Util.SPermanentAddress);
			request.addProperty("PerCountry", Util.SPerCountry);
			request.addProperty("PerState", Util.SPerState);
			request.addProperty("PerCity", Util.SPerCity);
			request.addProperty("PerPincode", Util.SPerPinCode);
			request.addProperty("PerTelephone", Util.SPerTelephone);
			request.addProperty("PresentAddress", Util.SPresentAddress);
			request.addProperty("PreCountry", Util.SPresentCountry);
			request.addProperty("PreState", Util.SPresentState);
			request.addProperty("PreCity", Util.SPresentCity);
			request.addProperty("PrePincode", Util.SPresentPincode);
			request.addProperty("PreTelephone", Util.SPresentTelephone);
			request.addProperty("FFirstName", Util.SFFirstName);
			request.addProperty("FMiddleName", Util.SFMiddleName);
			request.addProperty("FLastName", Util.SFLastName);
			request.addProperty("MFirstName", Util.SMFirstName);
			request.addProperty("MMiddleName", Util.SMMiddleName);
			request.addProperty("MLastName", Util.SMLastName);
			request.addProperty("FPOB", Util.SFPOB);
			request.addProperty("MPOB", Util.SMPOB);
			request.addProperty("FAdharCardNo", Util.SFAdharNo);
			request.addProperty("MAdharCardNo", Util.SMAdharNo);
			request.addProperty("FNationality", Util.SFNationality);
			request.addProperty("Mnationality", Util.SMNationality);
			request.addProperty("FSubCast", Util.SFSubCaste);
			request.addProperty("MSubCast", Util.SMSubCaste);
			request.addProperty("FNameOfSchool", Util.SFNameOfSchool);
			request.addProperty("MNameOfSchool", Util.SMNameOfSchool);
			request.addProperty("FNameOfCollege", Util.SFNameOfCollege);
			request.addProperty("MNameOfCollege", Util.SMNameOfCollege);
			request.addProperty("PEducation", Util.SFEducation);
			request.addProperty("MEducation", Util.SMEducation);
			request.addProperty("FEmployement", Util.SFEmployment);
			request.addProperty("MEmployement", Util.SMEmployment);
			request.addProperty("FDesignation", Util.SFDesignation);
			request.addProperty("MDesignation", Util.SMDesignation);
			request.addProperty("FBusinessName", Util.SFBusinessName);
			request.addProperty("MBusinessName", Util.SMBusinessName);
			request.addProperty("FBusinessNature", Util.SFBusinessNature);
			request.addProperty("MBusinessNature", Util.SMBusinessNature);
			request.addProperty("FWorkAddress", Util.SFWorkAddress);
			request.addProperty("MWorkAddress", Util.SMWorkAddress);
			request.addProperty("FMonthlyIncome", Util.SFMonthlyIncome);
			request.addProperty("MMonthlyIncome", Util.SMMonthlyIncome);
			request.addProperty("FWorkCity", Util.SFWorkCity);
			request.addProperty("MWorkCity", Util.SMWorkCity);
			request.addProperty("FWorkState", Util.SFWorkState);
			request.addProperty("MWorkState", Util.SMWorkState);
			request.addProperty("FWorkCountry", Util.SFWorkCountry);
			request.addProperty("MWorkCountry", Util.SMWorkCountry);
			request.addProperty("FWorkPin", Util.SFWorkPin);
			request.addProperty("MWorkPin", Util.SMWorkPin);
			request.addProperty("FWorkTelephone", Util.SFWorkTelephone);
			request.addProperty("MWorkTelephone", Util.SMWorkTelephone);
			request.addProperty("FMobileNo", Util.SFMobileNo);
			request.addProperty("MMobileNO", Util.SMMobileNo);
			request.addProperty("FEmailID", Util.SFEmailId);
			request.addProperty("MEmailID", Util.SMEmailId);
			request.addProperty("FPassport", Util.SFPassport);
			request.addProperty("MPassport", Util.SMPassport);
			request.addProperty("FPAN", Util.SFPan);
			request.addProperty("MPAN", Util.SMPan);
			request.addProperty("SLastSchool", Util.SLastSchool);
			request.addProperty("SLastSchoolAddress", Util.SLastSchoolAddress);
			request.addProperty("SLastClass", Util.SLastClass);
			request.addProperty("SLastClassMedium", Util.SLastClassMedium);
			request.addProperty("SsiblingName1", Util.SSiblingName1);
			request.addProperty("SsiblingName2", Util.SSiblingName2);
			request.addProperty("SsiblingSchool1", Util.SSibling1School);
			request.addProperty("SsiblingSchool2", Util.SSibling2School);
			request.addProperty("SsiblingAge1", Util.SSiblingAge1);
			request.addProperty("SsiblingAge2", Util.SSiblingAge2);
			request.addProperty("SsiblingGender1", Util.SSiblingGender1);
			request.addProperty("SsiblingGender2", Util.SSiblingGender2);
			request.addProperty("SsiblingClass1", Util.SSiblingClass1);
			request.addProperty("SsiblingClass2", Util.SSiblingClass2);
			request.addProperty("YearOfPassing", Util.SYearOfPassing);
			request.addProperty("LCNO", Util.LcNo);
			request.addProperty("Distance", Util.distancefromschool);
			request.addProperty("ConfirmEmail", Util.ContactEmail);

			// the request carries the password and personal data, so only the operation is logged
			Log.v("Insert Admission Details Request::", OPERATION_NAME);

			// used to send information to webservice
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;

			HttpTransportSE http = new HttpTransportSE(HOST_URL);

			try
			{
				// This call blocks until the service replies. If the body is a SoapFault, the cast
				// throws a ClassCastException, and if it is null, logging its property throws a
				// NullPointerException; soap stays null for a fault, and both exceptions are
				// caught below.
				http.call(SOAP_ACTION, envelope);
				soap = (SoapObject) envelope.bodyIn;

				Log.v("Ins Admission Det Resp::", soap.getProperty(0).toString());

			}
			catch (NullPointerException npe)
			{
				response = npe.toString();
				Log.v("Null Exception::", response.toString());
			}
			catch (ClassCastException cce)
			{
				// The exception is logged only when the service returned a SoapFault; other cast
				// failures pass silently.
				if (envelope.bodyIn instanceof SoapFault)
				{
					response = cce.toString();
					Log.v("ClassCastException::", response.toString());
				}
			}
			catch (SocketTimeoutException ste)
			{
				Log.v("Socket Exception::", ste.toString());
			}
			catch (Exception e)
			{
				Log.v("Exception::", e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			save.setEnabled(true);
			// The button is enabled again first, so the user can retry after this message.
			if (soap == null)
			{
				Toast.makeText(getApplicationContext(), "Unable to submit the application. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			try
			{
				// A failed call is reported above, before this point. Property 0 is
				// expected to be a JSON string holding a "Table" array.
				JSONObject jobj = new JSONObject(soap.getProperty(0).toString());
				// If the array has several rows, the last row's values are kept; if it is empty,
				// Util keeps whatever id and link it held before.
				JSONArray jarr = jobj.getJSONArray("Table");
				int n = jarr.length();

				for (int i = 0; i < n; i++)
				{
					JSONObject ob = jarr.getJSONObject(i);
					Util.ParentStudentId = ob.getString("ParentStudentID");
					Util.Loginlink = ob.getString("Loginlink");
				}

				// The id is accepted only when it is non-null, non-blank and not "AR" (in any
				// case). For example, a reply of "AR" leaves the user on this screen with save
				// enabled and no message.
				if (Util.ParentStudentId != null && Util.ParentStudentId.trim().length() != 0 && !Util.ParentStudentId.equalsIgnoreCase("AR"))
				{

					connectivitystate = checkinternet.isConnected(connectivitymanager);

					if (connectivitystate)
					{
						// The e-mail request is started before this activity finishes. Its toast
						// uses the application context, so it can still appear on the next screen.
						new SentEmail().execute();
					}

					// This runs whether or not the e-mail request could be started.
					Intent tofinish = new Intent(getApplicationContext(), AdmissionFinish.class);
					startActivity(tofinish);
					finish();
				}

			}
			catch (Exception e)
			{
				Log.v("Exception::", e.toString());
			}
		}

	}

	// asks the webservice to send the login details to the registered e-mail id
	public class SentEmail extends AsyncTask<Void, Void, Void>
	{

		SoapObject				soap		= null;
		Object					response	= null;

		public String			HOST_URL	= APIController.APPLICATION_ADMISSION_HOST_URL;
		public String			NAMESPACE	= APIController.APPLICATION_TARGET_NAMESPACE;
		public String			OPERATION_NAME;
		public String			SOAP_ACTION;

		public SentEmail()
		{
			OPERATION_NAME = APIController.OPERATION_NAME_SentEmail;
			SOAP_ACTION = APIController.SOAPAction_For_SentEmail;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			SoapObject request = new SoapObject(NAMESPACE, OPERATION_NAME);
			// This is reached only after onPostExecute has accepted ParentStudentId; the id is
			// sent as an int.
			request.addProperty("Userid", Integer.parseInt(Util.ParentStudentId));

			Log.v("Sent Email Request::", request.toString());

			// used to send information to webservice
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;

			HttpTransportSE http = new HttpTransportSE(HOST_URL);

			try
			{
				http.call(SOAP_ACTION, envelope);
				soap = (SoapObject) envelope.bodyIn;

				Log.v("Sent Email Response::", soap.getProperty(0).toString());

			}
			catch (NullPointerException npe)
			{
				response = npe.toString();
				Log.v("Null Exception::", response.toString());
			}
			catch (ClassCastException cce)
			{
				if (envelope.bodyIn instanceof SoapFault)
				{
					response = cce.toString();
					Log.v("ClassCastException::", response.toString());
				}
			}
			catch (SocketTimeoutException ste)
			{
				Log.v("Socket Exception::", ste.toString());
			}
			catch (Exception e)
			{
				Log.v("Exception::", e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			try
			{

				// Any reply other than "False", compared without case, shows the toast. If soap is
				// null, the NullPointerException is caught and only logged.
				if (!soap.getProperty(0).toString().equalsIgnoreCase("False"))
				{
					Toast.makeText(getApplicationContext(), "User Id and Password has been sent to your Registered E-mail Id.", Toast.LENGTH_LONG).show();
				}
			
			}
			catch (Exception e)
			{
				Log.v("Exception::", e.toString());
			}
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// The up button behaves exactly like the device back button.
			onBackPressed();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed()
	{
		// After the default back handling, ParentInformation is started explicitly. The two
		// education fields are reset to "Please Select" first, so that screen shows its
		// placeholders again.
		super.onBackPressed();
		Util.SFatherEducation = "Please Select";
		Util.SMotherEducation = "Please Select";
		Intent toparent = new Intent(getApplicationContext(), ParentInformation.class);
		startActivity(toparent);
		finish();
	}

}
