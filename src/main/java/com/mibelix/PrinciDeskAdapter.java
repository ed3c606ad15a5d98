/*
 * List adapter that renders one message row per position from parallel arrays passed to the
 * constructor. getCount returns the count given to the constructor rather than an array length, so
 * every array must be at least that long. getView fills in the day, month-year, time and subject
 * texts. It also bolds and darkens unread subjects and alternates two light background shades.
 */
package com.mibelix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PrinciDeskAdapter extends BaseAdapter {
    View v;
    String[] MessageReadOn;
    int[] date;
    String[] time;
    String[] month_year;
    String[] subject;
    Context context;
    int totalMessages;
    TextView txtMMYY, txtSubject, txtTime, txtDD;

    /**
     * Arrays are stored as given and indexed directly by row position.
     */
    public PrinciDeskAdapter(Context context, int[] date, String[] month_year, String[] time, String[] subject, int totalMessages, String[] MessageReadOn) {

        this.context = context;
        this.date = date;
        this.month_year = month_year;
        this.time = time;
        this.subject = subject;
        this.totalMessages = totalMessages;
        this.MessageReadOn = MessageReadOn;
    }

    @Override
    public int getCount() {
        return this.totalMessages;
    }

    /**
     * No item objects or ids are exposed; rows are identified only by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, final ViewGroup parent) {
        // Reuses a recycled row when one is offered and inflates a new one only when none is.
        if (convertView == null) {
            v = View.inflate(this.context, R.layout.lay_msg_list_item, null);
        } else {
            v = convertView;
        }
        txtDD = (TextView) v.findViewById(R.id.txtDD);
        txtMMYY = (TextView) v.findViewById(R.id.txtMMYY);
        txtTime = (TextView) v.findViewById(R.id.txtTime);
        txtSubject = (TextView) v.findViewById(R.id.txtSubject);
        txtDD.setText("" + date[pos]);
        txtMMYY.setText(month_year[pos]);
        txtTime.setText(time[pos]);
        txtSubject.setText(subject[pos]);
        Log.v("MessagaReadon[" + pos + "] Status", MessageReadOn[pos]);
        // A read-on value equal to the literal text NULL marks an unread message, shown bold in
        // black; any other value counts as read and is shown in normal grey.
        if (!MessageReadOn[pos].equals("NULL")) {
            txtSubject.setTypeface(null, Typeface.NORMAL);
            txtSubject.setTextColor(Color.rgb(98, 98, 98));
        } else {
            txtSubject.setTypeface(null, Typeface.BOLD);
            txtSubject.setTextColor(Color.rgb(00, 00, 00));
        }
        // Even positions get the slightly darker shade, so rows 0, 2 and 4 alternate with rows 1,
        // 3 and 5.
        if (pos % 2 == 0)
            v.setBackgroundColor(Color.rgb(246, 246, 246));
        else
            v.setBackgroundColor(Color.rgb(250, 250, 250));
        return v;
    }
}
