/*
 * Renders chat rows from five parallel lists. They are passed by reference from ChatWindow, so
 * changes made there show after notifyDataSetChanged. The row count is the size of the message
 * list. A row shows its time and text: status "s" is left-aligned on one green, and any other
 * status is right-aligned on another. setinflater must be called before the list asks for rows,
 * because getView inflates with minflater.
 */
package com.mibelix;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Chatlistadapter extends BaseAdapter
{
    ArrayList<String> ids;
    ArrayList<String> msgs;
    ArrayList<String> times;
    ArrayList<String> state;
    ArrayList<String> msgids;

    Context context;
    LayoutInflater minflater;
    ChatWindow activity;

    public Chatlistadapter(ChatWindow chatWindow,ArrayList<String> chatid,
                           ArrayList<String> message, ArrayList<String> msgtime, ArrayList<String> status, ArrayList<String> msgid)
    {
        this.context=chatWindow;
        this.ids=chatid;
        this.msgs=message;
        this.times=msgtime;
        this.state=status;
        this.msgids = msgid;
    }

    @Override
    public int getCount()
    {
        // Each of times, state and msgids should hold as many entries as msgs. getView reads state
        // at every position.
        return msgs.size();
    }

    @Override
    public Object getItem(int position)
    {
        // The position itself serves as both the item and its id.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View rowview, ViewGroup parent)
    {
        // Recycled rows are reused. Only a first-time row is inflated.
        if(rowview==null)
        {
            rowview=minflater.inflate(R.layout.chatlistrows,parent,false);
        }

        TextView msg = (TextView) rowview.findViewById(R.id.textView1);
        TextView ts = (TextView) rowview.findViewById(R.id.textView2);
        // A missing time shows as blank, so a times list shorter than msgs does not throw.
        ts.setText(position < times.size() ? times.get(position) : "");


        if(state.get(position).equals("s"))
        {
            msg.setText(msgs.get(position));
            msg.setGravity(Gravity.LEFT);
            msg.setBackgroundColor(Color.rgb(208, 245, 169));
        }
        else
        {
            msg.setText(msgs.get(position));
            msg.setGravity(Gravity.RIGHT);
            msg.setBackgroundColor(Color.rgb(169, 245, 188));
        }

        return rowview;
    }

    /**
     * Stores the inflater getView uses and the owning ChatWindow.
     */
    public void setinflater(LayoutInflater systemService, ChatWindow chatWindow)
    {
        minflater = systemService;
        activity = chatWindow;
    }
}
