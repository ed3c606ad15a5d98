/*
 * Spinner-style adapter showing one name per row from str, with the row count taken from the id
 * list. Both the closed view and the drop-down view inflate the same textview layout and apply the
 * Play-Regular font loaded from assets.
 */
package com.mibelix;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MyBaseAdpterforclassname extends BaseAdapter
{    Context context;
    ArrayList<Integer> id;
    ArrayList<String> str;
    View v;
    LayoutInflater minflator;

    public MyBaseAdpterforclassname(Context context,ArrayList<Integer> newarrclassmapid, ArrayList<String> newarrayclassname) {
        this.context=context;
        this.id=newarrclassmapid;
        this.str=newarrayclassname;
    }
    @Override
    public int getCount() {
        // The count comes from id, so str must have at least as many entries or getView throws.
        return id.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is returned as both item and id, so a selection listener must look up
        // id.get(position) itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        minflator = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = minflator.inflate(R.layout.textview, parent,
                    false);
        }

        TextView txtid = (TextView)convertView.findViewById(R.id.classn);
        // The font is loaded from assets again for every row bound.
        Typeface tf=Typeface.createFromAsset(context.getAssets(), "Play-Regular.ttf");
        txtid.setTypeface(tf);
        txtid.setText(str.get(position));

        return convertView;
    }
    @Override
    public View getDropDownView(final int position, View convertView,
                                ViewGroup parent) {
        // Repeats getView's binding so the open drop-down rows match the closed spinner.
        minflator = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = minflator.inflate(R.layout.textview, parent,
                    false);
        }

        TextView txtid = (TextView)convertView.findViewById(R.id.classn);
        Typeface tf=Typeface.createFromAsset(context.getAssets(), "Play-Regular.ttf");
        txtid.setTypeface(tf);
        txtid.setText(str.get(position));

        return convertView;
    }
}
