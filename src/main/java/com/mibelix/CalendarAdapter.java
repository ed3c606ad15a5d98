/*
 * Supplies the rows of the day's event list: one row per title, each showing the same date header
 * parsed from dateclick together with that row's title and description. The Calendar activity
 * builds a new instance for each selection and must call setinflator before the ListView asks for
 * views, because getView inflates rows with minflator.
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

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Null until setinflator is called; getView depends on it.
     */
    LayoutInflater minflator;
    List<Event> eventList;
    Calendar activity;
    Date date;
    /**
     * The activity's own list objects, parallel with eventDescription; getCount uses the title
     * count, so both lists must be the same length.
     */
    ArrayList<String> eventTitle;
    ArrayList<String> eventDescription;
    String dateclick;
    Context context;

    /**
     * Neither the inflater nor the context is set here; the caller supplies the inflater through
     * setinflator.
     */
    public CalendarAdapter(Calendar compactCalendarTab, Date dateclick1, String dateclick2,ArrayList<String> Title, ArrayList<String> Description) {
        activity = compactCalendarTab;
        date= dateclick1;
        eventTitle = Title;
        eventDescription = Description;
        dateclick = dateclick2;
    }

    @Override
    public int getCount() {
        return eventTitle.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the event data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView passes one and inflates a new row only
        // otherwise.
        if (convertView == null) {
            convertView = minflator.inflate(R.layout.calender_event_row_new,
                    parent, false);
        }

        LinearLayout datelay = (LinearLayout)convertView.findViewById(R.id.datelay);
        LinearLayout manthyearlay = (LinearLayout)convertView.findViewById(R.id.maonthyearlay);
        LinearLayout timelay = (LinearLayout)convertView.findViewById(R.id.timelay);

        TextView text = (TextView) convertView.findViewById(R.id.line);
        TextView timeline = (TextView) convertView.findViewById(R.id.time);
        TextView event = (TextView) convertView.findViewById(R.id.event);
        TextView descript = (TextView) convertView.findViewById(R.id.description);
        TextView dayDDtxt = (TextView) convertView.findViewById(R.id.dayDD);
        TextView monthDDtxt = (TextView) convertView.findViewById(R.id.monthDD);
        TextView yearDD = (TextView) convertView.findViewById(R.id.yearDD);
        TextView timeDD = (TextView) convertView.findViewById(R.id.timeDD);


        // The four typefaces are loaded from assets again on every getView call.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "calibrib.ttf");
        Typeface tf1 = Typeface.createFromAsset(activity.getAssets(), "calibri.ttf");
        Typeface tf2 = Typeface.createFromAsset(activity.getAssets(), "AdobeGothicStd-Bold.otf");
        Typeface tf3 = Typeface.createFromAsset(activity.getAssets(), "raavi.ttf");

        event.setTypeface(tf2);
        descript.setTypeface(tf3);
        dayDDtxt.setTypeface(tf);
        monthDDtxt.setTypeface(tf);
        yearDD.setTypeface(tf1);
        timeDD.setTypeface(tf1);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");
        Date dateTime = null;
        try {
            // dateclick carries only a day, so the parsed value is that day at midnight.
            dateTime = dateFormat.parse(dateclick);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.setTime(dateTime);

        SimpleDateFormat postFormater = new SimpleDateFormat("MMM");
        SimpleDateFormat year = new SimpleDateFormat("yyyy");


        // For "2016-05-12" this gives day 12, month "MAY" and year "2016", and the time reads
        // "12:00 AM" because there is no time part.
        int date = cal.get(java.util.Calendar.DATE);
        String month_year=postFormater.format(dateTime).toUpperCase();
        String year1=year.format(dateTime);
        String time =new SimpleDateFormat("hh:mm a").format(dateTime);


        dayDDtxt.setText(String.valueOf(date));
        monthDDtxt.setText(month_year);
        yearDD.setText(year1);
        timeDD.setText(time);

        // Colours depend on the number of events that day, not on the position, so every row in
        // the list shares the same scheme: one event, two events, or three and more.
        if(eventTitle.size()==1){
            datelay.setBackgroundResource(R.color.lay_d_3rd);
            manthyearlay.setBackgroundResource(R.color.lay_my_3rd);
            timelay.setBackgroundResource(R.color.lay_ti_3rd);
            event.setTextColor(activity.getResources().getColor(R.color.lay_d_3rd));
        }else if (eventTitle.size()==2){
            datelay.setBackgroundResource(R.color.lay_d_2nd);
            manthyearlay.setBackgroundResource(R.color.lay_my_2nd);
            timelay.setBackgroundResource(R.color.lay_ti_2nd);
            event.setTextColor(activity.getResources().getColor(R.color.lay_d_2nd));
        }else{
            datelay.setBackgroundResource(R.color.lay_d_1st);
            manthyearlay.setBackgroundResource(R.color.lay_my_1st);
            timelay.setBackgroundResource(R.color.lay_ti_1st);
            event.setTextColor(activity.getResources().getColor(R.color.lay_d_1st));
        }


        event.setText(eventTitle.get(position));
        descript.setText(eventDescription.get(position));

        return convertView;
    }

    /**
     * Also replaces the activity passed to the constructor; call it before the adapter is attached
     * to a ListView.
     */
    public void setinflator(LayoutInflater systemService, Calendar mfCalendar) {
        minflator = systemService;
        activity = mfCalendar;
    }
}
