/*
 * Attendance screen that inflates its own layout into the frame view, titles the toolbar and fills
 * a class spinner from a fixed list. It also builds two tabs, List and Grid, which host the
 * Attendancelist and Attendancegrid fragments. init runs after the tab host is set up, and a
 * tab-change listener scrolls the tab strip so the chosen tab sits in the middle.
 */
package com.mibelix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

public class Attendance1 extends DynamicNavigationActivity {
    FrameLayout frame;
    View activityView;
    FragmentTabHost mTabHost;
    Spinner classSpinner;
    MyBaseAdpterforclassname adpter;
    TextView txtid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Attendance1", "Attaendance1");
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.student_attendance, null, false);
        // The inflated screen is added under the existing frame rather than replacing the
        // activity's content.
        frameLayout.addView(contentView);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setText("Attendance1");

        Typeface font = Typeface.createFromAsset(getAssets(), "Questrial-Regular.ttf");
        tv.setTypeface(font);
        frame = (FrameLayout) findViewById(R.id.content_frame1);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        // setup must come before any addTab call, which init makes later.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        classSpinner = (Spinner) findViewById(R.id.classname);

        // Both lists put a placeholder at index 0 by inserting it after the real entries, so
        // spinner position and list index agree. Position 0 is Select Class with id 0, and
        // position 2 is Class 2 with id 2.
        ArrayList<String> newarrayclassname = new ArrayList<String>(3);
        newarrayclassname.add("Class 1");
        newarrayclassname.add("Class 2");
        newarrayclassname.add(0, "Select Class");

        ArrayList<Integer> newarrclassmapid = new ArrayList<Integer>(3);
        newarrclassmapid.add(1);
        newarrclassmapid.add(2);
        newarrclassmapid.add(0, 0);

        adpter = new MyBaseAdpterforclassname(Attendance1.this, newarrclassmapid,newarrayclassname);
        classSpinner.setAdapter(adpter);
        final Typeface tf = Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");
        // Restyles the selected item's classn text each time a choice is made; nothing else reacts
        // to the selection.
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                txtid = (TextView) arg1.findViewById(R.id.classn);
                txtid.setTypeface(tf);
                txtid.setTextColor(Color.parseColor("#7d7d7d"));
                txtid.setTextSize(17.0f);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        init();
    }
    /**
     * Each tab gets a custom indicator view and the fragment class to create when it is selected,
     * with no arguments.
     */
    @SuppressLint("NewApi") private void init() {
        View tabview = createTabView(Attendance1.this, "List");
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(tabview), Attendancelist.class, null);
        tabview = createTabViewForGrid(Attendance1.this, "Grid");
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(tabview), Attendancegrid.class, null);
        final HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scroll);
        // Keep the selected tab centered in the horizontal scroller
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                View tabView = mTabHost.getCurrentTabView();
                // The scroll target is the tab's left edge minus half the leftover width. Example:
                // a tab at left 300 with width 100 in a 400-wide scroller gives 300 - (400 - 100)
                // / 2 = 150.
                int scrollPos = tabView.getLeft() - (scroll.getWidth() - tabView.getWidth()) / 2;
                scroll.smoothScrollTo(scrollPos, 0);
            }

        });
    }
    /**
     * Builds a tab indicator from custom_tabnew with the title in Play-Regular. The title is made
     * non-clickable so taps reach the tab itself.
     */
    private View createTabView(final Context context, final String text) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tabnew, null, false);
        TextView tv = (TextView) v.findViewById(R.id.tabTitleText);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");
        tv.setTypeface(tf);
        tv.setText(text);
        tv.setClickable(false);

        return v;
    }
    /**
     * Same as createTabView, except that it inflates custom_tabnew_for_grid.
     */
    private View createTabViewForGrid(final Context context, final String text) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tabnew_for_grid, null, false);
        TextView tv = (TextView) v.findViewById(R.id.tabTitleText);
        Typeface tf = Typeface.createFromAsset(getAssets(), "Play-Regular.ttf");
        tv.setTypeface(tf);
        tv.setText(text);
        tv.setClickable(false);

        return v;
    }
}
