package com.mibelix;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentAddress extends Fragment {
	public FragmentAddress() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_address, container, false);
		
		TextView PreAdd = (TextView)v.findViewById(R.id.txtPAdd);
		TextView PreCity = (TextView)v.findViewById(R.id.txtPCity);
		TextView PreState = (TextView)v.findViewById(R.id.txtPState);
		TextView PreCountry = (TextView)v.findViewById(R.id.txtPCountry);
		
		// Joins both address lines, then city and zip separated by " - "; city, state and country
		// also fill their own fields.
		PreAdd.setText(Util.PERADD1+" \n"+Util.PERADD2+" \n"+Util.PERCITY+" - "+Util.PERZIP);
		PreCity.setText(Util.PERCITY);
		PreState.setText(Util.PERSTATE);
		PreCountry.setText(Util.PERCOUNTRY);
		
		return v;
	}
}
