/*
 * Fills two blocks of text views in fragment_family_contact, one from Util's F-prefixed fields and
 * one from its M-prefixed fields, when the view is created.
 */
package com.mibelix;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentFamilyContact extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_family_contact, container, false);
		
		
		TextView Fname = (TextView) v.findViewById(R.id.txtFName); 
		TextView Foccupation = (TextView) v.findViewById(R.id.txtFOccupation);
		TextView Fdob = (TextView) v.findViewById(R.id.txtFDOB);
		TextView Fcontact = (TextView) v.findViewById(R.id.txtFContact);
		TextView Femail = (TextView) v.findViewById(R.id.txtFEmail);
		
		TextView Mname = (TextView) v.findViewById(R.id.txtMName); 
		TextView Moccupation = (TextView) v.findViewById(R.id.txtMOccupation);
		TextView Mdob = (TextView) v.findViewById(R.id.txtMDOB);
		TextView Mcontact = (TextView) v.findViewById(R.id.txtMContact);
		TextView Memail = (TextView) v.findViewById(R.id.txtMEmail);
		

		// Name parts are joined with single spaces, so an empty middle part leaves two spaces
		// between the first and last parts.
		Fname.setText(Util.FFname+" "+Util.FMname+" "+Util.FLname);
		Foccupation.setText(Util.FOCC);
		// Both dates keep only their first whitespace-separated token, so a value like 05/12/1980
		// 00:00:00 shows as 05/12/1980.
		String[] tempDOB = Util.FDOB.split("\\s+");
		Fdob.setText(tempDOB[0]);
		Fcontact.setText(Util.FCNO);
		Femail.setText(Util.FEMAIL);
		
		Mname.setText(Util.MFNM+" "+Util.MMNM+" "+Util.MLNM);
		Moccupation.setText(Util.MOCC);
		Mdob.setText(Util.MDOB.split("\\s+")[0]);
		Mcontact.setText(Util.MCNO);
		Memail.setText(Util.MEMAIL);
		
		

		return v;
	}
}
