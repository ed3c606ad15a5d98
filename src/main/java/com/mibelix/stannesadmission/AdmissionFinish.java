/*
 * Shows the parent/student id and password stored in this package's Util at the end of an
 * admission form, plus a tappable login link. The close button and the back key both open either
 * the children list or the registration screen, chosen by the flag in com.mibelix.Util. They then
 * reset the stored form values and finish this activity. All data comes from static Util fields,
 * so this screen shows whatever the earlier form screens left there.
 */
package com.mibelix.stannesadmission;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibelix.R;

public class AdmissionFinish extends Activity{
	TextView userid,password,link;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.admissionfinishpage);
		// Same dark red action bar colour as the admission status screen.
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(159, 21, 35)));

		
		userid=(TextView)findViewById(R.id.userid);
		password=(TextView)findViewById(R.id.password);
		
		// Reads from this package's Util. The navigation flag below comes from
		// com.mibelix.Util, which is a different class.
		userid.setText(Util.ParentStudentId);
		password.setText(Util.Password);
		
		
		close=(Button)findViewById(R.id.closebutton);
		link=(TextView)findViewById(R.id.link);
		
		// Close copies the back-key behaviour in onBackPressed, so a change to the navigation must
		// be made in both places.
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// True means the admission was opened from the list of children, so the flow
				// returns there; otherwise it goes back to registration.
				if(com.mibelix.Util.fromlisttoadmin){
					Intent finishadmission=new Intent(getApplicationContext(),com.mibelix.ListOfChildren.class);
					startActivity(finishadmission);
					// Clearing happens after this screen has already shown the values, so the
					// reset only affects the next admission form.
					clearvalues();
					finish();
				}else{
					
					Intent finishadmission=new Intent(getApplicationContext(),com.mibelix.Register.class);
					startActivity(finishadmission);
					clearvalues();
					finish();
					
				}
				
			}
		});
		// The visible text and the opened URL both come from Util.Loginlink, so they always match.
		link.setText(Util.Loginlink);
		// OR-ing in the underline flag keeps any paint flags the layout already set.
		link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		link.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String url=Util.Loginlink;
				Intent link=new Intent(Intent.ACTION_VIEW);
				link.setData(Uri.parse(url));
				String title="Select a browser";
				// Wrapping the intent in a chooser asks for a browser on every tap, even when a
				// default is set.
				Intent chooser=Intent.createChooser(link,title);
				// Without a resolving activity, startActivity would throw
				// ActivityNotFoundException, so a tap with no app for the URI does nothing.
				if(link.resolveActivity(getPackageManager())!=null){
					startActivity(chooser);
				}
			}
		});
		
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(com.mibelix.Util.fromlisttoadmin){
			Intent finishadmission=new Intent(getApplicationContext(),com.mibelix.ListOfChildren.class);
			startActivity(finishadmission);
			clearvalues();
			finish();
		}else{
			
			Intent finishadmission=new Intent(getApplicationContext(),com.mibelix.Register.class);
			startActivity(finishadmission);
			clearvalues();
			finish();
			
		}
		
	}
	
	
	Button close;
	// Resets the admission form data held in Util
	private void clearvalues() {
		Util.Password="";
		
		Util.SisRollNo="";
		Util.SFirstName = "";
		Util.SMiddleName = "";
		Util.SLastName = "";
		Util.SCLass = "";
		Util.SGender = "";
		Util.SDOB = "";
		Util.SPOB = "";
		Util.SReligion = "";
		Util.SCategory = "";
		Util.SSubcast = "";
		Util.SNationality = "";
		Util.SAdharCardNo = "";
		Util.SMotherTounge = "";
		Util.SOtherLanguage = "";
		Util.SPermanentAddress = "";
		Util.SPerCountry = "";
		Util.SPerState = "";
		Util.SPerCity = "";
		Util.SPerPinCode = "";
		Util.SPerTelephone = "";
		Util.SPresentAddress = "";
		Util.SPresentCountry = "";
		Util.SPresentState = "";
		Util.SPresentCity = "";
		Util.SPresentPincode = "";
		Util.SPresentTelephone = "";
		Util.SFFirstName = "";
		Util.SFMiddleName = "";
		Util.SFLastName = "";
		Util.SMFirstName = "";
		Util.SMMiddleName = "";
		Util.SMLastName = "";
		Util.SFPOB = "";
		Util.SMPOB = "";
		Util.SFAdharNo = "";
		Util.SMAdharNo = "";
		Util.SFNationality = "";
		Util.SMNationality = "";
		Util.SFSubCaste = "";
		Util.SMSubCaste = "";
		Util.SFNameOfSchool = "";
		Util.SFNameOfCollege = "";
		Util.SMNameOfSchool = "";
		Util.SMNameOfCollege = "";
		Util.SFEducation = "";
		Util.SMEducation = "";
		Util.SFEmployment = "";
		Util.SFDesignation = "";
		Util.SMEducation = "";
		Util.SMDesignation = "";
		Util.SFBusinessName = "";
		Util.SFBusinessNature = "";
		Util.SFWorkAddress = "";
		Util.SMBusinessName = "";
		Util.SMBusinessNature = "";
		Util.SMWorkAddress = "";
		Util.SFMonthlyIncome = "";
		Util.SMMonthlyIncome = "";
		Util.SFWorkCountry = "";
		Util.SFWorkState = "";
		Util.SFWorkCity = "";
		Util.SFWorkPin = "";
		Util.SFWorkTelephone = "";
		Util.SMWorkCountry = "";
		Util.SMWorkState = "";
		Util.SMWorkCity = "";
		Util.SMWorkPin = "";
		Util.SMWorkTelephone = "";
		Util.SFMobileNo = "";
		Util.SFEmailId = "";
		Util.SFPassport = "";
		Util.SFPan = "";
		Util.SMMobileNo = "";
		Util.SMEmailId = "";
		Util.SMPassport = "";
		Util.SMPan = "";
		Util.SLastSchool = "";
		Util.SLastSchoolAddress = "";
		Util.SLastClass = "";
		Util.SLastClassMedium = "";
		Util.SSiblingName1 = "";
		Util.SSiblingName2 = "";
		Util.SSiblingAge1 = "";
		Util.SSiblingAge2 = "";
		Util.SSibling1School = "";
		Util.SSibling2School = "";
		Util.SSiblingClass1 = "";
		Util.SSiblingClass2 = "";
		Util.SSiblingGender1 = "";
		Util.SSiblingGender2 = "";
		Util.SYearOfPassing = "";
		
		// These two fields are reset along with the student and parent fields.
		Util.LcNo="";
		Util.distancefromschool="";
		
	}

}
