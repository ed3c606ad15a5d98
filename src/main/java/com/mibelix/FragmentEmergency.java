/*
 * Fills the fragment_emergency text views from Util's G-prefixed and COM-prefixed fields when the
 * view is created, and fetches or edits nothing.
 */
package com.mibelix;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentEmergency extends Fragment {
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.fragment_emergency, container, false);
		
		
		TextView Gname = (TextView) v.findViewById(R.id.txtGName); 
		TextView Goccupation = (TextView) v.findViewById(R.id.txtGOccupation);
		TextView Gdob = (TextView) v.findViewById(R.id.txtGDOB);
		TextView Gcontact = (TextView) v.findViewById(R.id.txtGContact);
		TextView Gemail = (TextView) v.findViewById(R.id.txtGEmail);
		TextView GAdd = (TextView) v.findViewById(R.id.txtGAdd);
		 
		Gname.setText(Util.GFNM+" "+Util.GMNM+" "+Util.GLNM);
		Goccupation.setText(Util.GOCC);
		
		// Only the text before the first whitespace is kept, so 05/12/1980 00:00:00 becomes
		// 05/12/1980, and a value with leading spaces yields an empty first token.
		String[] tempDOB = Util.GDOB.split("\\s+");
		Gdob.setText(tempDOB[0]);
		
		Gcontact.setText(Util.GCNO);
		Gemail.setText(Util.GEMAIL);
		GAdd.setText(Util.COMADD1+" \n"+Util.COMADD2+" \n"+Util.COMCITY+" - "+Util.COMZIP);
		
		return v;
	}
}
