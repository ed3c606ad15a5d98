/*
 * Copies Util's PER-prefixed values into the EditText fields of fragment_emergency_details_new and
 * applies the app's fonts, all inside onCreateView. The values are copied once, when the view is
 * built, so later changes to Util appear only after the view is recreated.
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

public class FragmentEmergencyDetails extends Fragment {
		EditText name,namelast, mobile,email,division,class1,dob,gender;
		LinearLayout namehint, mobilehint, emailhint, divisionhint, class1hint, dobhint, genderhint,linearpro;
		TextView details;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_emergency_details_new, container, false);
		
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
		
		// name receives Util.PERADD1, namelast Util.PERZIP, mobile Util.PERADD2, email
		// Util.PERCITY, division Util.PERSTATE and class1 Util.PERCOUNTRY. dob and gender get only
		// a typeface here, so they keep whatever text the layout gives them.
		name.setText(Util.PERADD1);
		namelast.setText(Util.PERZIP);
		mobile.setText(Util.PERADD2);
		email.setText(Util.PERCITY);
		division.setText(Util.PERSTATE);
		class1.setText(Util.PERCOUNTRY);

		// Each createFromAsset call reads the font file from the app's assets folder by its exact
		// name, and a missing file makes it throw, so renaming an asset breaks this screen.
		email.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		dob.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		gender.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		mobile.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		division.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		namelast.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		class1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
		details =(TextView) v.findViewById(R.id.fatherinfotext);
		// The fatherinfotext heading uses a different font, HindSiliguri-Medium, loaded from the
		// same assets folder.
		details.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "HindSiliguri-Medium.ttf"));
		return v;
	}
}
