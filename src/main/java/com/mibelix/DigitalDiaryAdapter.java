/*
 * Feeds a list with digital diary entries held as SearchClassForDigitalDiarystudent items. Each
 * entry is bound to a row with its title, subject, date parts, sender and HTML content in a
 * WebView. The visible list, profile, is the caller's own list and filter narrows it in place,
 * while a copy taken at construction, arraylist2, keeps every entry for restoring. Ticking a row's
 * checkbox records its ID and row view in shared Util lists and reveals the activity's delete and
 * clear controls, which hide again once nothing stays selected. setinflater must be called before
 * any row is built.
 */
package com.mibelix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DigitalDiaryAdapter extends BaseAdapter  {

  LayoutInflater minflater;
    Context context;
    /**
     * Parallel lists supplied by the activity; rows are drawn from profile, not from these.
     */
    ArrayList<String> assignmentid, assignmentcontent, assignmentdate;

    CheckBox chkbx;
    ImageView delIcon, clrIcon;
    Button delDigiBtn, clrDigiBtn;
    LinearLayout ddClrLay;
    boolean flag = false;
    ArrayList<Integer> number;
    ArrayList<String> diaryTitle, subjectName, contentSenderName, staffImage;

    ArrayList<Integer> datearr;
    ArrayList<String> timearr, month_yeararr, year1arr;

    ArrayList<Bitmap> arrayimage;


    Typeface tf1, tf2, tf3, tf4, tf5;

    /**
     * Full copy of the entries; filter searches it and never changes it.
     */
    private ArrayList<SearchClassForDigitalDiarystudent> arraylist2;
    /**
     * List the rows are drawn from. It is the caller's own list object, so filter changes it for
     * the caller as well.
     */
    private List<SearchClassForDigitalDiarystudent> profile = null;

    TextView text2, subject, SenderName, dayDD, monthDD, yearDD, timeDD;
    String time, month_year, year1;
    int date;

    Map<Integer, List<Float>> map = new HashMap<Integer, List<Float>>();

    public DigitalDiaryAdapter(Activity activity, ArrayList<String> assignId, ArrayList<String> assignContent,
                               ArrayList<String> assignDateTime, Button delDigiBtn, Button clrDigiBtn, ArrayList<Integer> number,
                               LinearLayout ddClrLay, ArrayList<String> diaryTitle, ArrayList<String> subjectName, ImageView delIcon, ImageView clrIcon,
                               ArrayList<String> contentSenderName, ArrayList<String> StaffImage, ArrayList<SearchClassForDigitalDiarystudent> arraylist1,
                               ArrayList<Integer> datearr, ArrayList<String> timearr, ArrayList<String> month_yeararr,
                               ArrayList<String> year1arr, ArrayList<Bitmap> arrayimage) {
        context = activity;
        assignmentid = assignId;
        assignmentcontent = assignContent;
        assignmentdate = assignDateTime;
        this.delIcon = delIcon;
        this.clrIcon = clrIcon;
        this.delDigiBtn = delDigiBtn;
        this.clrDigiBtn = clrDigiBtn;
        this.ddClrLay = ddClrLay;
        this.number = number;
        this.diaryTitle = diaryTitle;
        this.subjectName = subjectName;
        this.contentSenderName = contentSenderName;
        staffImage = StaffImage;
        profile = arraylist1;
        this.arraylist2 = new ArrayList<SearchClassForDigitalDiarystudent>();
        // The copy is made before any filtering so that an empty query can restore every entry.
        this.arraylist2.addAll(arraylist1);


        this.datearr = datearr;
        this.timearr = timearr;
        this.month_yeararr = month_yeararr;
        this.year1arr = year1arr;

        this.arrayimage = arrayimage;

        // Fonts are loaded once here rather than per row; each named file must exist in the app's
        // assets or createFromAsset throws.
        tf1 = Typeface.createFromAsset(context.getAssets(), "adobegothicgtdbold.otf");
        tf2 = Typeface.createFromAsset(context.getAssets(), "calibrib.ttf");
        tf3 = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
        tf4 = Typeface.createFromAsset(context.getAssets(), "calibriitalic.ttf");
        tf5 = Typeface.createFromAsset(context.getAssets(), "gisha.ttf");
    }

    /**
     * Counts only the currently filtered entries, so the list shrinks and grows with filter.
     */
    public int getCount() {
        return profile.size();
    }

    /**
     * Returns the position itself, not the entry; callers look entries up in profile by index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public void filter(String charText) {
        // Lowercasing both the query and each field makes matching case-insensitive, e.g. "MATH"
        // matches the subject "Mathematics".
        charText = charText.toLowerCase(Locale.getDefault());
        profile.clear();
        // An empty query restores every entry from arraylist2.
        if (charText.length() == 0) {
            profile.addAll(arraylist2);
        } else {
            profile.clear();

            // The else-if chain stops at the first field that contains the query, so each entry is
            // added at most once even when several fields match. Numeric fields are matched as
            // text, so the query "5" matches date 5 and date 15.
            for (SearchClassForDigitalDiarystudent wp : arraylist2) {
                if(wp.getAssignDateTime().toLowerCase(Locale
                    .getDefault()).contains(charText))
                {
                    profile.add(wp);
                }
                else if (wp.getAssignContent().toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);

                } else if (wp.getSubjectName().toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);

                }


                else if (String.valueOf(wp.getDatenew()).toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);

                }

                else if (wp.getTimenew().toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);

                }

                else if (wp.getYear1new().toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);

                }

                else if (wp.getMonth_yearnew().toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);

                }

                else if (wp.getAssignId().toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);

                }

                else if (wp.getContentSenderName().toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);

                }

                else if (wp.getStaffImage().toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);

                }

                else if (String.valueOf(wp.getNumber()).toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);

                }

                else if (wp.getDiaryTitle().toLowerCase(Locale
                    .getDefault())
                    .contains(charText)) {
                    profile.add(wp);
                }

            }
        }
        // Tells the list to redraw from the new contents of profile.
        notifyDataSetChanged();

    }

    @TargetApi(23)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A row is inflated only when none is recycled; minflater comes from setinflater, which
        // must have run first.
        if (convertView == null) {

            convertView = minflater.inflate(R.layout.activity_digitaldiaryrows, parent, false);
        }

            text2 = (TextView) convertView.findViewById(R.id.assigntital);

            subject = (TextView) convertView.findViewById(R.id.digsubject);

            dayDD = (TextView) convertView.findViewById(R.id.dayDD);
            monthDD = (TextView) convertView.findViewById(R.id.monthDD);
            yearDD = (TextView) convertView.findViewById(R.id.yearDD);
            timeDD = (TextView) convertView.findViewById(R.id.timeDD);

            SenderName = (TextView) convertView.findViewById(R.id.conSenderName);

            text2.setTypeface(tf1);
            dayDD.setTypeface(tf2);
            monthDD.setTypeface(tf3);
            yearDD.setTypeface(tf3);
            timeDD.setTypeface(tf4);

            subject.setTypeface(tf5);
            SenderName.setTypeface(tf5);


        final ImageView view = (ImageView) convertView.findViewById(R.id.usericone);
        final ImageView view1 = (ImageView) convertView.findViewById(R.id.ddbookIcon);



        // "NO_SUB" in any letter case marks an entry without a subject, which is shown as blank.
        if (profile.get(position).getSubjectName().equalsIgnoreCase("NO_SUB")) {
            subject.setText("");
        } else {
            subject.setText(profile.get(position).getSubjectName());

        }

        final WebView wview = (WebView) convertView.findViewById(R.id.AssignmentContent);

        wview.setClickable(false);
        wview.getSettings().setJavaScriptEnabled(true);
        wview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // The content is inserted into the HTML as it is, so any markup it holds is rendered by
        // the WebView.
        String htmlText = "<html><body>"+
            "<font  color='Gray'>" +
             profile.get(position).getAssignContent() +"</font></body></html>";

        wview.getSettings().setLoadWithOverviewMode(true);
        wview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        wview.setHorizontalScrollBarEnabled(true);
        wview.setVerticalScrollBarEnabled(true);

        wview.getSettings().setBuiltInZoomControls(true);
        wview.getSettings().setDisplayZoomControls(false);
        wview.setWebChromeClient(new WebChromeClient());

        final int scrollX = wview.getScrollX();
        final int scrollY = wview.getScrollY();

        wview.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        wview.overlayHorizontalScrollbar();
        wview.overlayVerticalScrollbar();


        // With no base URL the page loads as about:blank, so relative links in the content have
        // nothing to resolve against.
        wview.loadDataWithBaseURL(null, htmlText, "text/html", "charset=UTF-8", null);


        chkbx = (CheckBox) convertView.findViewById(R.id.chkbx1);
        text2.setText(profile.get(position).getDiaryTitle());


       // Final copy so the click listener can store this row's view in Util.arrview.
       final View finalConvertView = convertView;


       final LinearLayout layoutDigitalDiary = (LinearLayout) convertView.findViewById(R.id.layoutDigitalDiary);


        // A new listener is set on each bind, so it always refers to the position this row shows
        // now.
        chkbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {

                    // The ID is added only once, so ticking the same entry again does not
                    // duplicate it in Util.DDmsgIDSTUD or Util.arrview.
                    if (!Util.DDmsgIDSTUD.contains(profile.get(position).getAssignId())) {
                        Util.DDmsgIDSTUD.add(String.valueOf(profile.get(position).getAssignId()));
                        Util.arrview.add(finalConvertView);
                        Log.v("msgID", String.valueOf(Util.DDmsgIDSTUD));
                        Log.v("view size", String.valueOf(Util.arrview.size()));

                        // Ticking a new entry shows the delete and clear controls that belong to
                        // the activity.
                        ddClrLay.setVisibility(View.VISIBLE);


                        delDigiBtn.setVisibility(View.VISIBLE);
                        clrDigiBtn.setVisibility(View.VISIBLE);
                        clrIcon.setVisibility(View.VISIBLE);

                        delIcon.setVisibility(View.VISIBLE);

                    }
                } else {


                    // Unticking removes the entry's ID and this row's view from the shared lists.
                    Util.DDmsgIDSTUD.remove(profile.get(position).getAssignId());

                    Util.arrview.remove(finalConvertView);
                    Log.v("EleseEnter", String.valueOf(Util.DDmsgIDSTUD));

                    Log.v("view size remove", String.valueOf(Util.arrview.size()));
                    // The controls hide only once no entry stays selected.
                    if (Util.DDmsgIDSTUD.size() == 0) {
                        ddClrLay.setVisibility(View.GONE);


                        delDigiBtn.setVisibility(View.GONE);
                        clrDigiBtn.setVisibility(View.GONE);
                        clrIcon.setVisibility(View.GONE);

                        delIcon.setVisibility(View.GONE);
                    }
                }
            }

        });

        // The style follows number. Multiples of 3 get the first style, other even numbers the
        // second and the rest the third. For example, 6, 9 and 0 give the first, 4 gives the
        // second and 5 gives the third.
        if(profile.get(position).getNumber() % 3==0) {
            text2.setTextColor(context.getResources().getColor(R.color.lay_one_title_clr));
            layoutDigitalDiary.setBackground(context.getResources().getDrawable(R.drawable.purple_bg1));

        } else if(profile.get(position).getNumber() % 2==0) {
            text2.setTextColor(context.getResources().getColor(R.color.lay_two_title_clr));
            layoutDigitalDiary.setBackground(context.getResources().getDrawable(R.drawable.light_green_bg1));

        } else {
            text2.setTextColor(context.getResources().getColor(R.color.lay_three_title_clr));
            layoutDigitalDiary.setBackground(context.getResources().getDrawable(R.drawable.light_rad_bg1));

        }


        // Assign day, month, year, time and sender name
        dayDD.setText(String.valueOf(profile.get(position).getDatenew()));
        monthDD.setText(profile.get(position).getMonth_yearnew());
        yearDD.setText(profile.get(position).getYear1new());
        timeDD.setText(profile.get(position).getTimenew());
        SenderName.setText(profile.get(position).getContentSenderName());


        if (profile.get(position).getStaffImage() != null) {
        }

        return convertView;
    }


    /**
     * Must be called before the list builds rows, since getView inflates with minflater; it also
     * replaces the context given to the constructor.
     */
    public void setinflater(LayoutInflater systemService, Activity activity) {
        minflater = systemService;
        context = activity;
    }

    /**
     * Together with getItemViewType returning the position, this gives each position its own view
     * type, so a recycled row is only reused for the same position. Math.max keeps the count at
     * least 1 when profile is empty.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, profile.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
