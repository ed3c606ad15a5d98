/*
 * Binds parallel per-message arrays into list rows and keeps a set of selected row positions for a
 * multi-select mode. The arrays hold the day number, month-year, time, subject and read-on status.
 * getView fills a recycled or freshly inflated row from index pos of each array and styles the
 * subject by its read status. Selection changes go through selectView, which calls
 * notifyDataSetChanged so the list redraws.
 */
package com.mibelix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

public class MessageListAdapter extends BaseAdapter {
	Context context;
	int[] date;
	String[] month_year, time, subject;
	/**
	 * Row count reported by getCount; every array must have at least this many entries, or getView
	 * throws ArrayIndexOutOfBoundsException.
	 */
	int totalMessages;
	TextView txtDD, txtMMYY, txtTime, txtSubject;
	Button approve, cancel;
	String[] MessageReadOn;
	View v;
	/**
	 * Holds only selected positions mapped to true; deselected positions are deleted rather than
	 * stored as false, so size() equals the selected count.
	 */
	private SparseBooleanArray mSelectedItemsIds;

	public MessageListAdapter(Context context, int[] date, String[] month_year, String[] time, String[] subject, int totalMessages, String[] MessageReadOn){
		this.context = context;
		this.date = date;
		this.month_year = month_year;
		this.time = time;
		this.subject = subject;
		this.totalMessages = totalMessages;
		this.MessageReadOn = MessageReadOn;
		mSelectedItemsIds = new SparseBooleanArray();
	}

	@Override
	public int getCount() {
		return totalMessages;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void toggleSelection(int position) {
        // get returns false for an absent key, so an unselected position becomes selected and a
        // selected one is removed.
        selectView(position, !mSelectedItemsIds.get(position));
    }
	public void removeSelection() {
        // Replaces the map instead of clearing it, so a map obtained earlier from getSelectedIds
        // keeps the old selections.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
	public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }
	public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }
	public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if(convertView==null){
			v = View.inflate(context,R.layout.lay_msg_list_item, null);
		}else{
			v = convertView;
		}
		
		 txtDD = (TextView)v.findViewById(R.id.txtDD);
		 txtMMYY = (TextView)v.findViewById(R.id.txtMMYY);
		 txtTime = (TextView)v.findViewById(R.id.txtTime);
	     txtSubject = (TextView)v.findViewById(R.id.txtSubject);
		
	     // Appending an empty string turns the int into text, e.g. 7 becomes "7".
	     txtDD.setText(date[pos]+"");
	     txtMMYY.setText(month_year[pos]);
	     txtTime.setText(time[pos]);
	     txtSubject.setText(subject[pos]);
	     // MessageReadOn[pos] must not be null: both this log call and the equals check below need
	     // a value.
	     Log.v("MessagaReadon["+pos+"] Status",MessageReadOn[pos]);
	     // Read messages are shown grey and normal, unread ones black and bold
	     if (!MessageReadOn[pos].equals("NULL")) {
	    	txtSubject.setTypeface(null,Typeface.NORMAL);
	    	txtSubject.setTextColor(Color.rgb(98, 98, 98));
	    } else {
	    	txtSubject.setTypeface(null,Typeface.BOLD);
	    	txtSubject.setTextColor(Color.rgb(0, 0, 0));
	    }
		return v;
	}

}
