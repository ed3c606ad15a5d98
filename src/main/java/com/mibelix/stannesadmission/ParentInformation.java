package com.mibelix.stannesadmission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mibelix.R;

import java.util.ArrayList;

/**
 * The father's and mother's details of an application, between StudentInformation and
 * OtherInformation. Names, e-mails, mobiles, occupations and the father's office number may come
 * prefilled from a sibling's record (MainActivity's getSiblingData).
 */
public class ParentInformation extends Activity{
	EditText ffirstname,fmiddlename,flastname,fplaceofbirth,fadharno,fnationality,fsubcaste,fnameofschool,fnameofcollege,femployment,fdesignation;
	EditText fbusinessname,fbusinessnature,fworkaddress,fmonthlyincome,fworkcity,fworkstate,fworkcountry,fworkpin,fworktelephone,fmobileno,femailid,fpassport,fpan;
	EditText mfirstname,mmiddlename,mlastname,mplaceofbirth,madharno,mnationality,msubcaste,mnameofschool,mnameofcollege,memployment,mdesignation;
	EditText mbusinessname,mbusinessnature,mworkaddress,mmonthlyincome,mworkcity,mworkstate,mworkcountry,mworkpin,mworktelephone,mmobileno,memailid,mpassport,mpan;
	Spinner feducation,meducation;
	Button pnext;
	ArrayList<String> educations;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admissionparentinformation);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(159, 21, 35)));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		ffirstname=(EditText)findViewById(R.id.ffirstname);
		fmiddlename=(EditText)findViewById(R.id.fmiddlename);
		flastname=(EditText)findViewById(R.id.flastname);
		fplaceofbirth=(EditText)findViewById(R.id.fplaceofbirth);
		fadharno=(EditText)findViewById(R.id.fadharno);
		fnationality=(EditText)findViewById(R.id.fnationality);
		fsubcaste=(EditText)findViewById(R.id.fsubcaste);
		fnameofschool=(EditText)findViewById(R.id.fnameofschool);
		fnameofcollege=(EditText)findViewById(R.id.fnameofcollege);
		femployment=(EditText)findViewById(R.id.femployment);
		fdesignation=(EditText)findViewById(R.id.fdesignation);
		fbusinessname=(EditText)findViewById(R.id.fbusinessname);
		fbusinessnature=(EditText)findViewById(R.id.fbusinessnature);
		fworkaddress=(EditText)findViewById(R.id.fworkaddress);
		fmonthlyincome=(EditText)findViewById(R.id.fmonthlyincome);
		fworkcity=(EditText)findViewById(R.id.fworkcity);
		fworkstate=(EditText)findViewById(R.id.fworkstate);
		fworkcountry=(EditText)findViewById(R.id.fworkcountry);
		fworkpin=(EditText)findViewById(R.id.fworkpin);
		fworktelephone=(EditText)findViewById(R.id.fworktelephone);
		fmobileno=(EditText)findViewById(R.id.fmobileno);
		femailid=(EditText)findViewById(R.id.femailid);
		fpassport=(EditText)findViewById(R.id.fpassport);
		fpan=(EditText)findViewById(R.id.fpan);
		mfirstname=(EditText)findViewById(R.id.mfirstname);
		mmiddlename=(EditText)findViewById(R.id.mmiddlename);
		mlastname=(EditText)findViewById(R.id.mlastname);
		mplaceofbirth=(EditText)findViewById(R.id.mplaceofbirth);
		madharno=(EditText)findViewById(R.id.madharno);
		mnationality=(EditText)findViewById(R.id.mnationality);
		msubcaste=(EditText)findViewById(R.id.msubcaste);
		mnameofschool=(EditText)findViewById(R.id.mnameofschool);
		mnameofcollege=(EditText)findViewById(R.id.mnameofcollege);
		memployment=(EditText)findViewById(R.id.memployment);
		mdesignation=(EditText)findViewById(R.id.mdesignation);
		mbusinessname=(EditText)findViewById(R.id.mbusinessname);
		mbusinessnature=(EditText)findViewById(R.id.mbusinessnature);
		mworkaddress=(EditText)findViewById(R.id.mworkaddress);
		mmonthlyincome=(EditText)findViewById(R.id.mmonthlyincome);
		mworkcity=(EditText)findViewById(R.id.mworkcity);
		mworkstate=(EditText)findViewById(R.id.mworkstate);
		mworkcountry=(EditText)findViewById(R.id.mworkcountry);
		mworkpin=(EditText)findViewById(R.id.mworkpin);
		mworktelephone=(EditText)findViewById(R.id.mworktelephone);
		mmobileno=(EditText)findViewById(R.id.mmobileno);
		memailid=(EditText)findViewById(R.id.memailid);
		mpassport=(EditText)findViewById(R.id.mpassport);
		mpan=(EditText)findViewById(R.id.mpan);
		feducation=(Spinner)findViewById(R.id.feducation);
		meducation=(Spinner)findViewById(R.id.meducation);
		pnext=(Button)findViewById(R.id.next);
		// Pre-filling from Util restores what was saved the last time Next succeeded, or what a
		// sibling's record gave. Null fields show as empty text.
		ffirstname.setText(Util.SFFirstName);
		fmiddlename.setText(Util.SFMiddleName);
		flastname.setText(Util.SFLastName);
		fplaceofbirth.setText(Util.SFPOB);
		fadharno.setText(Util.SFAdharNo);
		fnationality.setText(Util.SFNationality);
		fsubcaste.setText(Util.SFSubCaste);
		fnameofschool.setText(Util.SFNameOfSchool);
		fnameofcollege.setText(Util.SFNameOfCollege);
		femployment.setText(Util.SFEmployment);
		fdesignation.setText(Util.SFDesignation);
		fbusinessname.setText(Util.SFBusinessName);
		fbusinessnature.setText(Util.SFBusinessNature);
		fworkaddress.setText(Util.SFWorkAddress);
		fmonthlyincome.setText(Util.SFMonthlyIncome);
		fworkcity.setText(Util.SFWorkCity);
		fworkstate.setText(Util.SFWorkState);
		fworkcountry.setText(Util.SFWorkCountry);
		fworkpin.setText(Util.SFWorkPin);
		fworktelephone.setText(Util.SFWorkTelephone);
		fmobileno.setText(Util.SFMobileNo);
		femailid.setText(Util.SFEmailId);
		fpassport.setText(Util.SFPassport);
		fpan.setText(Util.SFPan);
		mfirstname.setText(Util.SMFirstName);
		mmiddlename.setText(Util.SMMiddleName);
		mlastname.setText(Util.SMLastName);
		mplaceofbirth.setText(Util.SMPOB);
		madharno.setText(Util.SMAdharNo);
		mnationality.setText(Util.SMNationality);
		msubcaste.setText(Util.SMSubCaste);
		mnameofschool.setText(Util.SMNameOfSchool);
		mnameofcollege.setText(Util.SMNameOfCollege);
		memployment.setText(Util.SMEmployment);
		mdesignation.setText(Util.SMDesignation);
		mbusinessname.setText(Util.SMBusinessName);
		mbusinessnature.setText(Util.SMBusinessNature);
		mworkaddress.setText(Util.SMWorkAddress);
		mmonthlyincome.setText(Util.SMMonthlyIncome);
		mworkcity.setText(Util.SMWorkCity);
		mworkstate.setText(Util.SMWorkState);
		mworkcountry.setText(Util.SMWorkCountry);
		mworkpin.setText(Util.SMWorkPin);
		mworktelephone.setText(Util.SMWorkTelephone);
		mmobileno.setText(Util.SMMobileNo);
		memailid.setText(Util.SMEmailId);
		mpassport.setText(Util.SMPassport);
		mpan.setText(Util.SMPan);
		// Both education spinners offer the same list. Its first entry is the placeholder that
		// OtherInformation's Back puts into Util.SFatherEducation and Util.SMotherEducation.
		educations=new ArrayList<String>();
		educations.add("Please Select");
		educations.add("Under Graduate");
		educations.add("Graduate");
		educations.add("Post Graduate");
		educations.add("Doctorate");
		feducation.setAdapter(new EducationAdapter());
		feducation.setSelection(Math.max(0, educations.indexOf(Util.SFatherEducation)));
		feducation.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Util.SFatherEducation=educations.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		meducation.setAdapter(new EducationAdapter());
		meducation.setSelection(Math.max(0, educations.indexOf(Util.SMotherEducation)));
		meducation.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Util.SMotherEducation=educations.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		fmobileno.addTextChangedListener(new MobileWatcher(fmobileno));
		mmobileno.addTextChangedListener(new MobileWatcher(mmobileno));
		// Next continues only when both parents' first and last names and mobile numbers of at
		// least 10 characters are given and both educations are chosen. Each missing name or
		// mobile gets its error.
		pnext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean complete=filled(ffirstname, "Please Enter Father's First Name.")
						& filled(flastname, "Please Enter Father's Last Name.")
						& filled(fmobileno, "Please Enter Father's Mobile Number.")
						& filled(mfirstname, "Please Enter Mother's First Name.")
						& filled(mlastname, "Please Enter Mother's Last Name.")
						& filled(mmobileno, "Please Enter Mother's Mobile Number.");
				if (fmobileno.getText().toString().trim().length() < 10 || mmobileno.getText().toString().trim().length() < 10) {
					complete=false;
				}
				if (complete && educations.indexOf(Util.SFatherEducation) > 0 && educations.indexOf(Util.SMotherEducation) > 0) {
					Util.SFFirstName=ffirstname.getText().toString().trim();
					Util.SFMiddleName=fmiddlename.getText().toString().trim();
					Util.SFLastName=flastname.getText().toString().trim();
					Util.SFPOB=fplaceofbirth.getText().toString().trim();
					Util.SFAdharNo=fadharno.getText().toString().trim();
					Util.SFNationality=fnationality.getText().toString().trim();
					Util.SFSubCaste=fsubcaste.getText().toString().trim();
					Util.SFNameOfSchool=fnameofschool.getText().toString().trim();
					Util.SFNameOfCollege=fnameofcollege.getText().toString().trim();
					Util.SFEducation=Util.SFatherEducation;
					Util.SFEmployment=femployment.getText().toString().trim();
					Util.SFDesignation=fdesignation.getText().toString().trim();
					Util.SFBusinessName=fbusinessname.getText().toString().trim();
					Util.SFBusinessNature=fbusinessnature.getText().toString().trim();
					Util.SFWorkAddress=fworkaddress.getText().toString().trim();
					Util.SFMonthlyIncome=fmonthlyincome.getText().toString().trim();
					Util.SFWorkCity=fworkcity.getText().toString().trim();
					Util.SFWorkState=fworkstate.getText().toString().trim();
					Util.SFWorkCountry=fworkcountry.getText().toString().trim();
					Util.SFWorkPin=fworkpin.getText().toString().trim();
					Util.SFWorkTelephone=fworktelephone.getText().toString().trim();
					Util.SFMobileNo=fmobileno.getText().toString().trim();
					Util.SFEmailId=femailid.getText().toString().trim();
					Util.SFPassport=fpassport.getText().toString().trim();
					Util.SFPan=fpan.getText().toString().trim();
					Util.SMFirstName=mfirstname.getText().toString().trim();
					Util.SMMiddleName=mmiddlename.getText().toString().trim();
					Util.SMLastName=mlastname.getText().toString().trim();
					Util.SMPOB=mplaceofbirth.getText().toString().trim();
					Util.SMAdharNo=madharno.getText().toString().trim();
					Util.SMNationality=mnationality.getText().toString().trim();
					Util.SMSubCaste=msubcaste.getText().toString().trim();
					Util.SMNameOfSchool=mnameofschool.getText().toString().trim();
					Util.SMNameOfCollege=mnameofcollege.getText().toString().trim();
					Util.SMEducation=Util.SMotherEducation;
					Util.SMEmployment=memployment.getText().toString().trim();
					Util.SMDesignation=mdesignation.getText().toString().trim();
					Util.SMBusinessName=mbusinessname.getText().toString().trim();
					Util.SMBusinessNature=mbusinessnature.getText().toString().trim();
					Util.SMWorkAddress=mworkaddress.getText().toString().trim();
					Util.SMMonthlyIncome=mmonthlyincome.getText().toString().trim();
					Util.SMWorkCity=mworkcity.getText().toString().trim();
					Util.SMWorkState=mworkstate.getText().toString().trim();
					Util.SMWorkCountry=mworkcountry.getText().toString().trim();
					Util.SMWorkPin=mworkpin.getText().toString().trim();
					Util.SMWorkTelephone=mworktelephone.getText().toString().trim();
					Util.SMMobileNo=mmobileno.getText().toString().trim();
					Util.SMEmailId=memailid.getText().toString().trim();
					Util.SMPassport=mpassport.getText().toString().trim();
					Util.SMPan=mpan.getText().toString().trim();
					Intent toother=new Intent(getApplicationContext(),OtherInformation.class);
					startActivity(toother);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Please Fill Complete Information.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/** Marks an empty field with its error; true when the field holds text. */
	boolean filled(EditText field, String error) {
		if (field.getText().toString().trim().length() == 0) {
			field.setError(error);
			return false;
		}
		return true;
	}

	/** A mobile number needs at least 10 characters after trimming, as StudentInformation's telephone. */
	class MobileWatcher implements TextWatcher {
		EditText mobile;

		MobileWatcher(EditText mobile) {
			this.mobile=mobile;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mobile.getText().toString().trim().length() < 10) {
				mobile.setError("Please Enter Valid Mobile No.");
			} else {
				mobile.setError(null);
			}
		}
	}

	/** Shows the education names, in the admission screens' spinner rows. */
	public class EducationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return educations.size();
		}

		@Override
		public Object getItem(int position) {
			return educations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return row(R.layout.admissionsimpleitem, position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return row(R.layout.admissionsimpledropitem, position, convertView, parent);
		}

		View row(int layout, int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				LayoutInflater inflator=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView=inflator.inflate(layout, parent, false);
			}
			TextView text=(TextView)convertView.findViewById(R.id.textView1);
			text.setText(educations.get(position));
			return convertView;
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns to the student's details, as their Next came here.
		super.onBackPressed();
		Intent tostudent=new Intent(getApplicationContext(),StudentInformation.class);
		startActivity(tostudent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId()==android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
