/*
 * Shows a mother's stored details in a set of text fields, following the same steps as the
 * guardian screen. On view creation it inflates its layout, looks up eight edit fields and seven
 * hint containers by id, copies six static values from Util into the fields, and applies a light
 * font to the edit fields and a medium font to the heading. First and last names are recased
 * before display, so Util.MFNM and Util.MLNM must both be non-null and non-empty by the time the
 * view is built.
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

public class FragmentMotherDetails extends Fragment 
{
	
	 LinearLayout linearpro;
	 EditText name , namelast, mobile , email , division , class1 , dob , gender;
	 LinearLayout namehint , mobilehint , emailhint , divisionhint , class1hint , dobhint , genderhint;
	 TextView motherdetails;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
        Bundle savedInstanceState) { 
		
        // The framework attaches the returned view to container itself, hence attachToRoot is
        // false.
        View v = inflater.inflate(R.layout.fragment_mother_details_new, container, false);
       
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
       
       // Capitalize first letter of first name and last name
       String first = Util.MFNM.substring(0, 1).toUpperCase() + Util.MFNM.substring(1).toLowerCase();
       // With the line above, "aNNA" becomes "A" + "nna" = "Anna"; a one-letter name gives the
       // letter plus an empty tail, while an empty string makes substring(0, 1) throw
       // StringIndexOutOfBoundsException and a null throws NullPointerException, either of which
       // aborts view creation.
       String last = Util.MLNM.substring(0, 1).toUpperCase() + Util.MLNM.substring(1).toLowerCase();       
       name.setText(first);
       namelast.setText(last);
       mobile.setText(Util.MCNO);
       email.setText(Util.MEMAIL);
       division.setText(Util.MOCC);
       class1.setText(Util.MDOB);
       
       email.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       dob.setTypeface(Typeface.createFromAsset(getActivity().getAssets() , "opensanslight.ttf"));
       gender.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       mobile.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       division.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       namelast.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       class1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "opensanslight.ttf"));
       
       
      // The heading is looked up by the id fatherinfotext, so this layout must define a TextView
      // with that id or the setTypeface call below throws NullPointerException.
      motherdetails = (TextView) v.findViewById(R.id.fatherinfotext);
      motherdetails.setTypeface(Typeface.createFromAsset(getActivity().getAssets() ,"HindSiliguri-Medium.ttf"));
        
        return v;
        
    }
	
}
