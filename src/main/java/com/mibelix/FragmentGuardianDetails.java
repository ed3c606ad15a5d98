/*
 * Shows a guardian's stored details in a set of text fields. When the view is created it inflates
 * the layout, looks up eight edit fields and seven hint containers by id, copies six values from
 * static fields on Util into the edit fields, and sets a light font on every edit field and a
 * medium font on the heading text. Util is read only here, so its values must be set before the
 * view is built, and later changes are not shown until the view is recreated.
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

public class FragmentGuardianDetails extends Fragment 
{
	
	 LinearLayout linearpro;
	 EditText name , namelast, mobile , email , division , class1 , dob , gender;
	 LinearLayout namehint , mobilehint , emailhint , divisionhint , class1hint , dobhint , genderhint;
	 TextView details;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
        Bundle savedInstanceState) { 
		
        // Passing false leaves attaching to the framework, which adds the returned view to
        // container itself.
        View v = inflater.inflate(R.layout.fragment_guardian_details_new, container, false);
       
       name = (EditText) v.findViewById(R.id.name1) ;
       namelast = (EditText) v.findViewById(R.id.name1last) ;
       mobile = (EditText) v.findViewById(R.id.mobile) ;
       email = (EditText) v.findViewById(R.id.email) ;
       division = (EditText) v.findViewById(R.id.division) ;
       class1 = (EditText) v.findViewById(R.id.class1) ;
       dob = (EditText) v.findViewById(R.id.dob) ;
       gender = (EditText) v.findViewById(R.id.gender) ;
       
       namehint = (LinearLayout)v.findViewById(R.id.namehint) ;
       mobilehint = (LinearLayout)v.findViewById(R.id.mobilehint) ;
       emailhint = (LinearLayout)v.findViewById(R.id.emailhint) ;
       divisionhint = (LinearLayout)v.findViewById(R.id.divisionhint) ;
       class1hint = (LinearLayout)v.findViewById(R.id.class1hint) ;
       dobhint = (LinearLayout)v.findViewById(R.id.dobhint) ;
       genderhint = (LinearLayout)v.findViewById(R.id.genderhint) ;
       
       // The dob and gender fields get no value here, so they keep whatever text the layout
       // defines.
       name.setText(Util.GFNM);
       namelast.setText(Util.GLNM);
       mobile.setText(Util.GCNO);
       email.setText(Util.GEMAIL);
       division.setText(Util.GOCC);
       class1.setText(Util.GDOB);
       
       // Each call loads the font asset anew; getActivity() is non-null here because onCreateView
       // runs only while the fragment is attached.
       email.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       dob.setTypeface(Typeface.createFromAsset(getActivity().getAssets() , "opensanslight.ttf"));
       gender.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       mobile.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       division.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       namelast.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       class1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       
       
      details = (TextView) v.findViewById(R.id.fatherinfotext);
      details.setTypeface(Typeface.createFromAsset(getActivity().getAssets() ,"HindSiliguri-Medium.ttf"));
        
        return v;
        
    }
	
}
