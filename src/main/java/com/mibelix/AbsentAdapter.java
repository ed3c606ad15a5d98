/*
 * Fills a list of absence reasons, one row per entry with a label and a radio button, and allows
 * only one choice at a time. A click on the row or on its radio unchecks the previously chosen
 * radio, records the position in mSelectedPosition and the button in mSelectedRB, and writes the
 * matching id and label into Util's static fields. getView re-applies the checked state from
 * mSelectedPosition each time a row is bound.
 */
package com.mibelix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * BaseAdapter created to populate list of reasons of absent.
 */

public class AbsentAdapter extends BaseAdapter{
	int[] attendanceid;
    int numberofstudent;
    String[] attendancetype;
    int sid;
    Context con;
    /**
     * -1 matches no position, so every row is bound unchecked until the first click.
     */
    private int mSelectedPosition = -1;
    int selectedid;
    View rowView;
    TextView atendancetext ;
    RadioButton btn;
    LinearLayout row;
    private RadioButton clickedRadio;
    int index[];
    int selectedabsenttypeid;
    private RadioButton mSelectedRB;
 
 
    /**
     * attendanceid and attendancetype are indexed by row position and need at least
     * numberofstudent entries each, or getView and the click handlers go out of bounds.
     */
    public AbsentAdapter(Context context, int[] index, int[] attendanceid,
			String[] attendancetype, int numberofstudent) {
    	this.con=context;
    	this.index=index;
    	this.attendanceid=attendanceid;
    	this.attendancetype=attendancetype;
    	this.numberofstudent=numberofstudent;
    	this.sid=sid;
	}

	@Override
    public int getCount() {
        return numberofstudent;
    }
 
    public Object getItem(int position) {
        return null;
    }
 
    public long getItemId(int position) {
        return 0;
    }
 
    /**
     * Every position gets its own view type, so a recycled view passed back to getView was built
     * for this same position.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }
 
    @Override
    public int getItemViewType(int position) {
        return position;
    }
     
   
    public View getView(final int position, View convertView, ViewGroup arg2) {
 
        if (convertView== null)
        {
            rowView = View.inflate(con,R.layout.attendancereasonrow1, null);
        }
        else
        {    rowView = convertView;
        }
        
        
        atendancetext = (TextView) rowView.findViewById(R.id.attendancetype);
        btn = (RadioButton)rowView.findViewById(R.id.radiobutton);
        row=(LinearLayout) rowView.findViewById(R.id.linearlay);
       
        		
        row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickedRadio= (RadioButton) v.findViewById(R.id.radiobutton);
                // Example: with row 2 chosen, a click on row 5 unchecks row 2's radio, checks row
                // 5's and makes its id and label the published selection.
                if(position != mSelectedPosition && mSelectedRB != null)
                {
                    mSelectedRB.setChecked(false);
                }
 
                mSelectedPosition = position;
                mSelectedRB = (RadioButton)v.findViewById(R.id.radiobutton);
                clickedRadio.setChecked(true);
                
                Util.selectedabsenttypeid=attendanceid[position];
                Util.selectedattendancetype=attendancetype[position];
			}
		});
        
        
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tapped radio checks itself, so this handler only clears the earlier choice and
				// records the new one.
				if(position != mSelectedPosition && mSelectedRB != null)
                {
                    mSelectedRB.setChecked(false);
                }
 
                mSelectedPosition = position;
                mSelectedRB = (RadioButton)v;
                
                Util.selectedabsenttypeid=attendanceid[position];
                Util.selectedattendancetype=attendancetype[position];
			}
		});
        
        

        // Ties the checked state to mSelectedPosition rather than to the reused view; when the
        // chosen row is rebound, mSelectedRB is pointed at its current button so the next click
        // unchecks the right one.
        if(mSelectedPosition != position){
            btn.setChecked(false);
        }
        else{
            btn.setChecked(true);

            if(mSelectedRB != null && btn != mSelectedRB){
               
            	mSelectedRB = btn;

            }
        }

        atendancetext.setText(attendancetype[position]);
        return rowView;
 
    }
 
}
