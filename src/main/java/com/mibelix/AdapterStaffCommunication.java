/*
 * Binds staff messages to list rows from three parallel lists: text, subject and a date-time
 * string. Each bind parses the date-time as "MM/dd/yyyy HH:mm" and splits it into a day number, an
 * upper-cased short month joined to the year, and a 12-hour time, then picks a title colour and
 * background by position. The five typefaces are loaded from assets once in the constructor and
 * applied on every bind.
 */
package com.mibelix;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterStaffCommunication extends BaseAdapter
{

	Typeface tf1, tf2, tf3, tf4, tf5;
	LayoutInflater layoutInflater;
	Context context;
	ArrayList<String> array_title, MessageSubjectArr, MessageDateTimeArr;
	int id = 0;
	String time, month_year, year1;
	int date;

	/**
	 * The three lists are indexed together and getCount uses array_title, so the other two need at
	 * least as many entries; createFromAsset throws if a font file is missing, so a bad asset
	 * fails here at construction.
	 */
	public AdapterStaffCommunication(Context context,
									 ArrayList<String> array_title, ArrayList<String> MessageSubjectArr,
									 ArrayList<String> MessageDateTimeArr)
	{
		this.context = context;
		this.array_title = array_title;
		this.MessageSubjectArr = MessageSubjectArr;
		this.MessageDateTimeArr = MessageDateTimeArr;

		tf1 = Typeface.createFromAsset(context.getAssets(),
				"adobegothicgtdbold.otf");
		tf2 = Typeface.createFromAsset(context.getAssets(), "calibrib.ttf");
		tf3 = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
		tf4 = Typeface.createFromAsset(context.getAssets(), "calibriitalic.ttf");
		tf5 = Typeface.createFromAsset(context.getAssets(), "gisha.ttf");

	}

	@Override
	public int getCount()
	{
		return array_title.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * One view type for all rows; getView sets every field, so any recycled row can be reused.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = null;
		layoutInflater = LayoutInflater.from(context);
		if (convertView == null)
		{
			view = layoutInflater.inflate(R.layout.custom_staff_comm_lay,
					parent, false);

		} else
		{
			view = convertView;
		}

		TextView txt_stf_cm_title = (TextView) view
				.findViewById(R.id.txt_stf_cm_title);
		TextView txt_stf_cmm_sub = (TextView) view
				.findViewById(R.id.txt_stf_cmm_sub);
		txt_stf_cm_title.setSelected(true);
		LinearLayout liner_bg = (LinearLayout) view
				.findViewById(R.id.liner_bg);
		TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
		TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
		TextView txt_myear = (TextView) view.findViewById(R.id.txt_myear);


		// array_title fills the sub text view while MessageSubjectArr fills the title view.
		txt_stf_cmm_sub.setText(array_title.get(position));
		txt_stf_cm_title.setText(MessageSubjectArr.get(position));

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		Date dateTime = null;
		try
		{
			dateTime = dateFormat.parse(MessageDateTimeArr.get(position));
		} catch (ParseException e)
		{
			e.printStackTrace();
			Toast.makeText(context, "Date and Time Issue", Toast.LENGTH_SHORT).show();
			txt_date.setText("");
			txt_myear.setText("");
			txt_time.setText("");
		}
		if (dateTime != null)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateTime);
			SimpleDateFormat postFormater = new SimpleDateFormat("MMM");
			Date dat = new Date(MessageDateTimeArr.get(position));
			SimpleDateFormat year = new SimpleDateFormat("yyyy");

			// Example: a stored time of 14:05 yields "02:05 PM" for txt_time, and the month
			// abbreviation is upper-cased and joined to the year with a hyphen.
			date = cal.get(Calendar.DAY_OF_MONTH);
			month_year = postFormater.format(dateTime).toUpperCase();
			year1 = year.format(dateTime);
			time = new SimpleDateFormat("hh:mm a").format(dat);
			
			txt_date.setText(String.valueOf(date));
			txt_myear.setText(month_year.concat("-").concat(year1));
			txt_time.setText(time);
		}


		// position % 3 is tested first, so positions 0 to 6 get styles one, three, two, one, two,
		// three, one: any multiple of 3 takes the first, other even positions the second, the rest
		// the third.
		if (position % 3 == 0)
		{

			txt_stf_cm_title.setTextColor(context.getResources().getColor(
					R.color.lay_one_title_clr));
			liner_bg.setBackgroundResource(R.drawable.purple_bg1);
		} else if (position % 2 == 0)
		{

			txt_stf_cm_title.setTextColor(context.getResources().getColor(
					R.color.lay_two_title_clr));
			liner_bg.setBackgroundResource(R.drawable.light_green_bg1);
		} else
		{

			txt_stf_cm_title.setTextColor(context.getResources().getColor(
					R.color.lay_three_title_clr));
			liner_bg.setBackgroundResource(R.drawable.light_rad_bg1);
		}
		// Typefaces are re-applied on every bind because a recycled view may come from any row.
		txt_stf_cm_title.setTypeface(tf1);
		txt_date.setTypeface(tf2);
		txt_myear.setTypeface(tf3);
		txt_time.setTypeface(tf4);
		txt_stf_cmm_sub.setTypeface(tf5);
		return view;
	}
}
