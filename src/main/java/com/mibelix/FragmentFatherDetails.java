/*
 * Copies Util's F-prefixed values into the editable fields of fragment_father_details_new,
 * recasing the first and last name, and applies the app's fonts. All of this happens once in
 * onCreateView, so the fields show Util's values as they were when the view was built.
 */
package com.mibelix;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FragmentFatherDetails extends Fragment {
	EditText name,namelast, mobile,email,division,class1,dob,gender;
	LinearLayout namehint, mobilehint, emailhint, divisionhint, class1hint, dobhint, genderhint,linearpro;
	TextView fatherdetails;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_father_details_new,
				container, false);

		name=(EditText) v.findViewById(R.id.name1);
		namelast=(EditText) v.findViewById(R.id.name1last);
		mobile=(EditText) v.findViewById(R.id.mobile);
		email=(EditText) v.findViewById(R.id.email);
		division=(EditText) v.findViewById(R.id.division);
		class1=(EditText) v.findViewById(R.id.class1);
		dob=(EditText) v.findViewById(R.id.dob);
		gender=(EditText) v.findViewById(R.id.gender);
		
		namehint=(LinearLayout) v.findViewById(R.id.namehint);
		mobilehint=(LinearLayout) v.findViewById(R.id.mobilehint);
		emailhint=(LinearLayout) v.findViewById(R.id.emailhint);
		divisionhint=(LinearLayout) v.findViewById(R.id.divisionhint);
		class1hint=(LinearLayout) v.findViewById(R.id.class1hint);
		dobhint=(LinearLayout) v.findViewById(R.id.dobhint);
		genderhint=(LinearLayout) v.findViewById(R.id.genderhint);
		
		//Capitalize first Letter
		String firstNameCap = Util.FFname.substring(0, 1).toUpperCase() + Util.FFname.substring(1).toLowerCase();
		// Like the first name, the last name must hold at least one character, because
		// substring(0, 1) throws StringIndexOutOfBoundsException on an empty string. The first
		// letter is uppercased and the rest lowercased, so aBC becomes Abc.
		String lastNameCap = Util.FLname.substring(0, 1).toUpperCase() + Util.FLname.substring(1).toLowerCase();
		
		name.setText(firstNameCap);
		namelast.setText(lastNameCap);
		// mobile gets Util.FCNO, email Util.FEMAIL, division Util.FOCC and class1 Util.FDOB.
		// class1 shows the date in full, including any time part, because it is not split here.
		// dob and gender get no text from this method.
		mobile.setText(Util.FCNO);
		email.setText(Util.FEMAIL);
		division.setText(Util.FOCC);
		class1.setText(Util.FDOB);

		// Fonts load from the app's assets by exact file name, and createFromAsset throws if a
		// file is missing. Only the heading uses HindSiliguri-Medium.
		email.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		dob.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		gender.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		mobile.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		division.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		namelast.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		class1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		fatherdetails =(TextView) v.findViewById(R.id.fatherinfotext);
		fatherdetails.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "HindSiliguri-Medium.ttf"));
		return v;
	}
}
