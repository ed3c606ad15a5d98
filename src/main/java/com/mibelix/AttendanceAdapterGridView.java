/*
 * Renders a searchable list of students as grid cells. Each cell shows the student code, the
 * upper-cased name, the attendance type on a button, and a green or red user icon. The constructor
 * copies the given list into a private snapshot. filter then rebuilds the caller's list from that
 * snapshot and refreshes the view. setinflater must be called before the first getView, because
 * inflation goes through minflater. The icon colour is read from the parallel attendanceType
 * array, looked up by each student's place in the snapshot.
 */
package com.mibelix;

import android.content.Context;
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

public class AttendanceAdapterGridView extends BaseAdapter {

	
	TextView sid, sname;
	Button btnpresenty;
	LayoutInflater minflater;
	Context activity,context;
	int[] studentid;
	/**
	 * This is the caller's own list, not a copy, so filter's clear and refill change the caller's
	 * list as well.
	 */
	private List<SearchClass> profile = null;
	String[] studentname;
	LinearLayout rowLayout;
	ListView listView;
	AbsentAdapter adapter;
	
	TextView text;
	int[] index;
	final int numberofstudent;
	View view;
	
	private ArrayList<SearchClass> arraylist;

	 String[] attendanceType;
	 
	public AttendanceAdapterGridView(Context context,
			List<SearchClass> profile, int[] studentid,
			String[] studentname, int numberofstudent, String[] attendanceType) {

		this.context = context;
		this.profile = profile;
		this.studentid = studentid;
		this.studentname=studentname;
		
		this.numberofstudent = numberofstudent;
		
		
		//For Search
		arraylist = new ArrayList<SearchClass>();
		// Taken once, so this snapshot is both the full search base and the index space for
		// attendanceType.
		this.arraylist.addAll(profile);
		
		this.attendanceType=attendanceType;
		
	}
	
	/**
	 * Lower-cases the query in the default locale and keeps each entry whose lower-cased name or
	 * decimal student code contains it. For example, "12" matches code 1203. The else-if adds an
	 * entry matching on both only once, and an empty query restores the full snapshot.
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
	 * Stores the inflater used by getView, so this must run before the adapter is attached.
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
		// Returns the position itself, not the SearchClass at it.
		return position;

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Every position is its own view type, so a recycled row is only handed back for the same
		// position. At least one type is reported even when the list is empty.
		return Math.max(1, getCount());
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = minflater.inflate(R.layout.attendancerowgrid, parent,
					false);
			holder.sid = (TextView) convertView.findViewById(R.id.sid1);
			holder.sname = (TextView) convertView.findViewById(R.id.sname);
			holder.btnpresenty = (Button) convertView.findViewById(R.id.presentstatus);
			holder.boy = (ImageView) convertView.findViewById(R.id.boy);
			

		} else {
			// The holder comes from the tag that every bind sets at the end of getView.
			holder = (ViewHolder) convertView.getTag();

		}

		
		holder.sid.setText(String.valueOf(profile.get(position).getStudentcode()));
		holder.sname.setText(profile.get(position).getStudentname().toUpperCase());
		holder.btnpresenty.setText(profile.get(position).getAttendancetype().toUpperCase());
		
	
		
		// attendanceType is indexed by the student's position in the unfiltered snapshot, so it
		// must hold an entry for every student in it. Any value other than "P" (in any case) shows
		// the red icon.
		if(attendanceType[arraylist.indexOf(profile.get(position))].equalsIgnoreCase("P"))
		{
			holder.boy.setImageResource(R.drawable.greenuser);
		}
		else
		{
			holder.boy.setImageResource(R.drawable.reduser);
		}
		
		// Tagging after every bind keeps the holder attached for the next reuse of this view.
		convertView.setTag(holder);
		return convertView;

	}
	
	public class ViewHolder {
		TextView sid, sname;
		Button btnpresenty;
		ImageView boy;
		
	}

}
