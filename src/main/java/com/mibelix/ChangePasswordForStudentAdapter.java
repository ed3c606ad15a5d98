/*
 * Shows one row per child, with a 1-based number, a name and a picture taken from parallel arrays
 * passed to the constructor. getCount returns the given count, so each array needs at least that
 * many entries.
 */
package com.mibelix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ChangePasswordForStudentAdapter extends BaseAdapter {
	Context context;
	int[] index;
	String[] names;
	RegisteredStudentList list;
	View v;
	TextView txtChildIndex,txtHours,txtMessages,txtChildName;
	ImageView imgChild;
	Drawable[] drawables;
	int[] numOfMessages;
	String[] hours;
	int numOfChildren;
	
	/**
	 * The count is not checked against the array lengths.
	 */
	public ChangePasswordForStudentAdapter(Context context, int[] index, Drawable[] drawables, String[] names,int numOfChildren) {
		this.context = context;
		this.index = index;
		this.names = names;
		this.drawables = drawables;
		this.numOfChildren=numOfChildren;
	}
	
	@Override
	public int getCount() {
		return numOfChildren;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Reuses a recycled row view when one is given and inflates a new row only when
		// convertView is null.
		if(convertView==null){
			v = View.inflate(context, R.layout.lay_list_of_children_item, null);
		}else{
			v=convertView;
		}
		txtChildIndex=(TextView)v.findViewById(R.id.txtChildIndex);
		txtChildName=(TextView)v.findViewById(R.id.txtChildName);
		imgChild=(ImageView)v.findViewById(R.id.imgChild);
		
		txtChildIndex.setText(Integer.toString(index[pos]));
		txtChildName.setText(names[pos]);
		imgChild.setImageDrawable(drawables[pos]);
		
		txtHours=(TextView)v.findViewById(R.id.txtHours);
		txtMessages=(TextView)v.findViewById(R.id.txtNumOfMessages);
		
		// INVISIBLE hides these shared-layout views but keeps their space in the row.
		txtHours.setVisibility(View.INVISIBLE);
		txtMessages.setVisibility(View.INVISIBLE);

		return v;
	}
	
	
}
