/*
 * Binds a searchable list of students to attendance rows. Each row shows the student code, the
 * upper-cased name and the attendance type, with a tick and a code background that depend on that
 * type. The constructor keeps a private snapshot of the given list. filter rebuilds the caller's
 * list from the snapshot and triggers a redraw. setinflater must supply the inflater before any
 * row is built.
 */
package com.mibelix;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AttendanceAdapterView extends BaseAdapter {

	
	TextView sid, sname;
	Button btnpresenty;
	LayoutInflater minflater;
	Context activity,context;
	int[] studentid,AttendanceId;
	/**
	 * This refers to the caller's list; filter clears and refills it in place.
	 */
	private List<SearchClass> profile = null;
	String[] studentname,AttendanceType;
	String status1;
	LinearLayout rowLayout;
	ListView listView;
	AbsentAdapter adapter;
	
	TextView text;
	int[] index;
	final int numberofstudent;
	View view;
	
	private ArrayList<SearchClass> arraylist;
	 

	public AttendanceAdapterView(Context context,
			List<SearchClass> profile, int[] studentid,
			String[] studentname, int numberofstudent) {

		this.context = context;
		this.profile = profile;
		this.studentid = studentid;
		this.studentname=studentname;
		this.numberofstudent = numberofstudent;
		//For Search
		arraylist = new ArrayList<SearchClass>();
		this.arraylist.addAll(profile);
	}
	
	/**
	 * Matches the lower-cased query against the lower-cased name or the code's decimal digits. For
	 * example, "45" keeps code 2451. An empty query puts every snapshot entry back, and
	 * notifyDataSetChanged makes the list re-bind.
	 */
	public void filter(String charText) {
		 charText = charText.toLowerCase(Locale.getDefault());
		profile.clear();
		if (charText.length() == 0) {
			profile.addAll(arraylist);
		} 
		else
		{
			for (SearchClass wp : arraylist) 
			{
				if (wp.getStudentname().toLowerCase(Locale.getDefault()).contains(charText)) 
				{ 
					profile.add(wp);
				}
				else if(String.valueOf(wp.getStudentcode()).contains(charText))
				{
					profile.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Must run before getView, which inflates rows with minflater.
	 */
	public void setinflater(LayoutInflater inflater, Context activity) {

		minflater = inflater;
		this.activity = activity;
	}

	
	@Override
	public int getCount() {
		return profile.size();
	}

	@Override
	public Object getItem(int position) {
		return position;

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Giving each position its own view type means a row is only recycled for that same
		// position. The count stays at least 1 when the list is empty.
		return Math.max(1, getCount());
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = minflater.inflate(R.layout.attendancerow, parent,
					false);
			holder.sid = (TextView) convertView.findViewById(R.id.sid1);
			holder.sname = (TextView) convertView.findViewById(R.id.sname);
			holder.btnpresenty = (Button) convertView.findViewById(R.id.presentstatus);
			holder.reson = (ImageView) convertView.findViewById(R.id.arrow);
			holder.tick = (ImageView) convertView.findViewById(R.id.tick);
			

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		
		holder.sid.setText(String.valueOf(profile.get(position).getStudentcode()));
		holder.sname.setText(profile.get(position).getStudentname().toUpperCase());
		
		// The typeface is loaded from assets again on every bind and applied to both text fields.
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf");
	    holder.sid.setTypeface(tf);  
	    holder.sname.setTypeface(tf);
	    // The reason arrow is hidden in every row.
	    holder.reson.setVisibility(View.GONE);	
	    
		holder.btnpresenty.setText(profile.get(position).getAttendancetype().toUpperCase());
		
		// The choice reads back the text just set on the button, so only a type of "P" (in any
		// case) gives the green tick and background. Anything else gives the red ones.
		if(holder.btnpresenty.getText().toString().equalsIgnoreCase("P"))
		{
			holder.tick.setBackgroundResource(R.drawable.rightgreen);
			holder.sid.setBackgroundResource(R.color.greenback);
		}
		else 
		 {
			holder.tick.setBackgroundResource(R.drawable.cancelred);
			holder.sid.setBackgroundResource(R.color.absentcolour);
		 }
		
		 
		// Stores the holder so the convertView branch can fetch it on reuse.
		convertView.setTag(holder);
		return convertView;

	}
	
	public class ViewHolder {
		TextView sid, sname;
		Button btnpresenty;
		ImageView reson,tick;
		
	}

}
