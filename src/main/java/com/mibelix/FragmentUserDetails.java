/*
 * Shows a student's details as read-only text taken from static Util fields: the full name, roll
 * number, gender, email and date of birth.
 */
package com.mibelix;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FragmentUserDetails extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_user_details, container, false);

        TextView SName = (TextView) v.findViewById(R.id.txtSName);
        TextView RollNO = (TextView) v.findViewById(R.id.txtRollNo);
        TextView SDob = (TextView) v.findViewById(R.id.txtSDOB);
        TextView SGender = (TextView) v.findViewById(R.id.txtSGender);
        TextView SEmail = (TextView) v.findViewById(R.id.txtSEmail);


        // The three name parts are joined with single spaces, so an empty middle name leaves two
        // spaces, e.g. "A", "" and "B" give "A  B".
        SName.setText(Util.SFname + " " + Util.SMname + " " + Util.SLname);
        RollNO.setText(Util.SRollNo);
        SGender.setText(Util.Sgender) ;
        SEmail.setText(Util.Semail);
        SDob.setText(Util.SDOB);

        return v;
    }
}
