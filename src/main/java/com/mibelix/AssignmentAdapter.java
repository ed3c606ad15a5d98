/*
 * Binds assignment entries from the profile list to rows of one layout, showing date parts, title,
 * subject, sender and HTML content in a WebView. The constructor stores parallel lists and loads
 * five fonts. setinflater must supply the LayoutInflater before the list asks for any view,
 * because getView inflates with it. filter rebuilds profile from the full snapshot arraylist2 and
 * redraws the list. Row checkboxes add and remove assignment ids in the shared Util.AAmsgIDSTUD
 * and row views in Util.arrview, and they show or hide the caller's delete and clear controls
 * depending on whether any id is still selected.
 */
package com.mibelix;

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
import java.util.List;
import java.util.Locale;

public class AssignmentAdapter extends BaseAdapter {

    /**
     * Row widgets are fields rather than locals, so they hold whichever row getView bound last.
     * The click listener relies on final locals and the constructor-supplied controls instead.
     */
    TextView text2,SenderName;
    TextView dayDD,monthDD,yearDD,timeDD;
    /**
     * These are parallel lists indexed alike. getView finds an entry's id in assignmentid and
     * reads assignmentread at that same index to decide whether the row is unread, so every id
     * shown in profile must appear here.
     */
    ArrayList<String> assignmentid;
    ArrayList<String> assignmentcontent;
    ArrayList<String> urls;
    ArrayList<String> assignmentdate;
    ArrayList<String> assignmentread;
    ArrayList<String> savestate;

    ArrayList<Bitmap> arrayimage;
    TextView subject;
    ArrayList<String>  AssignmentTitle;
    ArrayList<String>  SubjectName;
    ArrayList<String> assignmentSenderName;
    LayoutInflater minflater;
    Context context;
    int counter;

    Button delDigiBtn;
    Button clrDigiBtn;
    ImageView delIcon;
    ImageView clrIcon;
    LinearLayout ddClrLay;

    ArrayList<Integer>  number;
    /**
     * profile is the caller's list itself, not a copy, so filter changes the caller's list in
     * place. getCount and getView read only this list.
     */
    private List<SearchClassForDigitalDiarystudent> profile = null;
    /**
     * Snapshot of every item, taken at construction. filter always searches this list, so
     * narrowing the query never loses items that an earlier filter removed from profile.
     */
    private ArrayList<SearchClassForDigitalDiarystudent> arraylist2;
    String month_year;

    ArrayList<Integer> datearr;
    ArrayList<String> timearr;
    ArrayList<String> month_yeararr;
    ArrayList<String> year1arr;


    String time;
    int date;

    /**
     * Fonts are loaded once per adapter, and getView assigns them to the row texts on every bind.
     */
    Typeface tf1,tf2,tf3,tf4,tf5;


    /**
     * Stores references to every list and to the selection controls it toggles later; only profile
     * is copied, into arraylist2. The activity's assets supply the five fonts.
     */
    public AssignmentAdapter(Activity mainActivity,
                             ArrayList<String> aaassignmentid,
                             ArrayList<String> aaassignmentcontent,
                             ArrayList<String> aaassignmentdate,
                             ArrayList<String> aaassignmentread,
                             ArrayList<String> savestate,
                             ArrayList<String> aaurls,
                             Button delDigiBtn,
                             Button clrDigiBtn,
                             LinearLayout ddClrLay ,ArrayList<Integer>  number,ArrayList<String> AssignmentTitle,
                             ArrayList<String>  SubjectName,
                             ImageView delIcon,
                             ImageView clrIcon,
                             ArrayList<String> AssignmentSenderName,
                             ArrayList<SearchClassForDigitalDiarystudent> profile,ArrayList<Integer> datearr,ArrayList<String> timearr,ArrayList<String> month_yeararr,ArrayList<String> year1arr,ArrayList<Bitmap> arrayimage) {
        context = mainActivity;
        assignmentid = aaassignmentid;
        assignmentcontent = aaassignmentcontent;
        assignmentdate = aaassignmentdate;
        assignmentread= aaassignmentread;
        this.savestate = savestate;
        this.urls = aaurls;
        this.delDigiBtn = delDigiBtn;
        this.clrDigiBtn = clrDigiBtn;
        this.clrIcon = clrIcon;
        this.delIcon = delIcon;
        this.ddClrLay = ddClrLay ;

        this.number = number;
        this.AssignmentTitle=AssignmentTitle;
        this.SubjectName=SubjectName;
        this.assignmentSenderName = AssignmentSenderName;
        this.profile = profile;

        this.arraylist2 = new ArrayList<SearchClassForDigitalDiarystudent>();
        this.arraylist2.addAll(profile);

        this.datearr = datearr;
        this.timearr = timearr;
        this.month_yeararr = month_yeararr;
        this.year1arr = year1arr;

        this.arrayimage=arrayimage;
        tf1 = Typeface.createFromAsset(context.getAssets(), "adobegothicgtdbold.otf");
        tf2 = Typeface.createFromAsset(context.getAssets(), "calibrib.ttf");
        tf3 = Typeface.createFromAsset(context.getAssets(), "calibri.ttf");
        tf4 = Typeface.createFromAsset(context.getAssets(), "calibriitalic.ttf");
        tf5 = Typeface.createFromAsset(context.getAssets(), "gisha.ttf");

    }

    /**
     * The row count follows the filtered profile list, not the id or content lists.
     */
    public int getCount()
    {
        return profile.size();
    }

    /**
     * Returns the position itself rather than a data item, so callers receive an Integer and must
     * read profile for the entry.
     */
    public Object getItem(int position)
    {
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    /**
     * Matching is a case-insensitive substring test against eleven fields in turn. The else-if
     * chain adds each item at most once even when several fields match. Example: query "Mat"
     * becomes "mat" and keeps an item whose subject is "Maths". getDatenew and getNumber are
     * compared as decimal text, so "1" matches date 12.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        profile.clear();

        // An empty query restores the full snapshot in its original order.
        if (charText.length() == 0) {
            profile.addAll(arraylist2);
        } else {
            profile.clear();
            for (SearchClassForDigitalDiarystudent wp : arraylist2)
            {
                if (wp.getAssignDateTime().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }

                else if (wp.getAssignContent().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }
                else if (wp.getSubjectName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }

                else if (wp.getAssignId().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }
                else if (wp.getContentSenderName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }
                else if (String.valueOf(wp.getDatenew()).toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }
                else if (wp.getTimenew().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }
                else if (wp.getYear1new().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }
                else if (wp.getMonth_yearnew().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }
                else if (String.valueOf(wp.getNumber()).toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }
                else if (wp.getDiaryTitle().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    profile.add(wp);
                }
            }
        }
        // Redraws the list so that getCount and getView see the new contents.
        notifyDataSetChanged();
    }


    /**
     * Every row uses the same layout, so any recycled view can be reused for any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {

        return 0;

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, final View convertView1, ViewGroup parent) {
        // Reuses a recycled row when one is given. A new row is inflated without attaching it,
        // because the list attaches the returned view itself.
        View convertView = convertView1;
        if (convertView == null) {
            convertView = minflater.inflate(R.layout.activity_asignmentrows, parent, false);
        }

            text2 = convertView.findViewById(R.id.assigntital);
            dayDD = convertView.findViewById(R.id.dayDD);
            monthDD = convertView.findViewById(R.id.monthDD);
            yearDD = convertView.findViewById(R.id.yearDD);
            timeDD = convertView.findViewById(R.id.timeDD);
            subject=convertView.findViewById(R.id.assignsubj);
            SenderName=convertView.findViewById(R.id.conSenderName);

            // Fonts are set again on every bind, which also undoes the bold default typeface left
            // behind when this view last showed an unread row.
            text2.setTypeface(tf1);
            dayDD.setTypeface(tf2);
            monthDD.setTypeface(tf3);
            yearDD.setTypeface(tf3);
            timeDD.setTypeface(tf4);
            subject.setTypeface(tf5);
            SenderName.setTypeface(tf5);

       final Button saveButton=convertView.findViewById(R.id.save);
        final CheckBox chkbx=(CheckBox)convertView.findViewById(R.id.AAkbx);
        // Recycled rows carry the previous checkbox state, so it is reset from the shared
        // selection on each bind. setChecked does not trigger the click listener set below.
        chkbx.setChecked(Util.AAmsgIDSTUD.contains(profile.get(position).getAssignId()));
        // Final copy so the click listener can add or remove this exact row view in Util.arrview.
        final View finalConvertView = convertView;

        LinearLayout layoutDigitalDiary =convertView.findViewById(R.id.layoutDigitalDiary);
        ImageView bookIcon =convertView.findViewById(R.id.ddbookIcon);

        WebView messagecontent =  convertView.findViewById(R.id.AssignmentContent);

        messagecontent.setClickable(false);
        messagecontent.getSettings().setJavaScriptEnabled(false);
        messagecontent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Read rows show the content in gray. Unread rows reload it in black further down.
        String text = "<html><body><font  color='Gray'>"+profile.get(position).getAssignContent()+"</font></body></html>";

        messagecontent.getSettings().setLoadWithOverviewMode(true);
        messagecontent.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        messagecontent.setHorizontalScrollBarEnabled(true);
        messagecontent.setVerticalScrollBarEnabled(true);
        messagecontent.getSettings().setBuiltInZoomControls(true);
        messagecontent.getSettings().setDisplayZoomControls(false);

        messagecontent.setWebChromeClient(new WebChromeClient() {
        });
        messagecontent.getScrollX();
        messagecontent.getScrollY();
        messagecontent.setOverScrollMode(WebView.OVER_SCROLL_ALWAYS);
        messagecontent.overlayHorizontalScrollbar();
        messagecontent.overlayVerticalScrollbar();
        messagecontent.loadDataWithBaseURL(null, text, "text/html", "charset=UTF-8", null);

        // Checking adds the row's id only if it is absent, so repeated checks never duplicate it,
        // and reveals the bulk action controls. Unchecking removes the id and this view, and hides
        // those controls once no id is left.
        chkbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean state = ((CheckBox) v).isChecked();
                if(state) {

                    if(!Util.AAmsgIDSTUD.contains(profile.get(position).getAssignId())) {

                        Util.AAmsgIDSTUD.add(profile.get(position).getAssignId());
                        Util.arrview.add(finalConvertView);
                        Log.v("msgID",String.valueOf(Util.AAmsgIDSTUD));
                        Log.v("view size",String.valueOf(Util.arrview.size()));

                        ddClrLay.setVisibility(View.VISIBLE);
                        delDigiBtn.setVisibility(View.VISIBLE);
                        clrDigiBtn.setVisibility(View.VISIBLE);
                        clrIcon.setVisibility(View.VISIBLE);
                        delIcon.setVisibility(View.VISIBLE);
                    }
                }else {
                    Util.AAmsgIDSTUD.remove(profile.get(position).getAssignId());
                        Util.arrview.remove(finalConvertView);

                    Log.v("EleseEnter",String.valueOf(Util.AAmsgIDSTUD));
                    Log.v("view size remove",String.valueOf(Util.arrview.size()));

                    // The controls stay visible while at least one other row remains selected.
                    if(Util.AAmsgIDSTUD.size()==0) {
                        ddClrLay.setVisibility(View.GONE);
                        delDigiBtn.setVisibility(View.GONE);
                        clrDigiBtn.setVisibility(View.GONE);
                        clrIcon.setVisibility(View.GONE);
                        delIcon.setVisibility(View.GONE);
                    }

                }

            }
        });


        // The date comes from the entry already split into day, month, year and time.
        dayDD.setText(String.valueOf(profile.get(position).getDatenew()));
        monthDD.setText(profile.get(position).getMonth_yearnew());
        yearDD.setText(profile.get(position).getYear1new());
        timeDD.setText(profile.get(position).getTimenew());
        text2.setText(profile.get(position).getDiaryTitle());

        // The marker NO_SUB, in any letter case, means there is no subject, so the subject text is
        // left empty.
        if((profile.get(position).getSubjectName()).equalsIgnoreCase("NO_SUB")) {
            subject.setText("");
        }else {
            subject.setText(profile.get(position).getSubjectName());
        }
        SenderName.setText(profile.get(position).getContentSenderName());

        // The color scheme cycles on the entry number, with divisibility by three checked first: 6
        // gets purple, 4 gets green and 5 gets red. These light title colors mark read entries;
        // the unread branch below swaps in darker ones on the same background.
        if(profile.get(position).getNumber()%3==0)
        {
            text2.setTextColor(context.getResources().getColor(R.color.light_lay_one_title_clr));
            layoutDigitalDiary.setBackgroundResource(R.drawable.purple_bg1);
        }

        else if(profile.get(position).getNumber()%2==0)
        {
            text2.setTextColor(context.getResources().getColor(R.color.light_lay_two_title_clr));
            layoutDigitalDiary.setBackgroundResource(R.drawable.light_green_bg1);
        }
        else
        {
            text2.setTextColor(context.getResources().getColor(R.color.light_lay_three_title_clr));
            layoutDigitalDiary.setBackgroundResource(R.drawable.light_rad_bg1);

        }
        // Black variant of the content, used only for unread rows.
        String text3 = "<html><body><font color='black'>"+profile.get(position).getAssignContent()+"</font></b></body></html>";

        // Unread assignments get a darker title, bold text and black content
        if(assignmentread.get(assignmentid.indexOf(profile.get(position).getAssignId())).equals("NULL")) {

            // Same three-way choice as above, now with the darker title color, the black content
            // and a bold default typeface on the title, date, time and sender; the subject keeps
            // its font.
            if(profile.get(position).getNumber()%3==0)
            {
                text2.setTextColor(context.getResources().getColor(R.color.lay_one_title_clr));
                messagecontent.loadDataWithBaseURL(null, text3, "text/html", "charset=UTF-8", null);
                text2.setTypeface(null, Typeface.BOLD);
                dayDD.setTypeface(null, Typeface.BOLD);
                monthDD.setTypeface(null, Typeface.BOLD);
                yearDD.setTypeface(null, Typeface.BOLD);
                timeDD.setTypeface(null, Typeface.BOLD);
                SenderName.setTypeface(null, Typeface.BOLD);
                layoutDigitalDiary.setBackgroundResource(R.drawable.purple_bg1);

            }

            else if(profile.get(position).getNumber()%2==0)
            {
                text2.setTextColor(context.getResources().getColor(R.color.lay_two_title_clr));
                text2.setTypeface(null, Typeface.BOLD);
                dayDD.setTypeface(null, Typeface.BOLD);
                monthDD.setTypeface(null, Typeface.BOLD);
                yearDD.setTypeface(null, Typeface.BOLD);
                timeDD.setTypeface(null, Typeface.BOLD);
                SenderName.setTypeface(null, Typeface.BOLD);

                messagecontent.loadDataWithBaseURL(null, text3, "text/html", "charset=UTF-8", null);
                layoutDigitalDiary.setBackgroundResource(R.drawable.light_green_bg1);
            }
            else
            {
                text2.setTextColor(context.getResources().getColor(R.color.lay_three_title_clr));
                text2.setTypeface(null, Typeface.BOLD);
                dayDD.setTypeface(null, Typeface.BOLD);
                monthDD.setTypeface(null, Typeface.BOLD);
                yearDD.setTypeface(null, Typeface.BOLD);
                timeDD.setTypeface(null, Typeface.BOLD);
                SenderName.setTypeface(null, Typeface.BOLD);

                messagecontent.loadDataWithBaseURL(null, text3, "text/html", "charset=UTF-8", null);
                layoutDigitalDiary.setBackgroundResource(R.drawable.light_rad_bg1);
            }


        }

        return convertView;

    }
    /**
     * Must run before the list first calls getView, since minflater is only set here. It also
     * replaces the context given to the constructor.
     */
    public void setinflater(LayoutInflater systemService, Activity mainActivity) {
        minflater = systemService;
        context = mainActivity;

    }
}
