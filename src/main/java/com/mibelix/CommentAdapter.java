/*
 * Renders a thread of comment bubbles from four parallel lists, with NotificationTitle giving the
 * row count. For each row, CommentText holds a side marker, NotificationBody the comment text, and
 * CommentedOn a date string shown with its last 8 characters dropped. "R" rows sit left with a
 * white title and the left icon. Every other row sits right with the title's original colors and
 * the right icon. setinflater must run first, because getView inflates through minflater.
 */
package com.mibelix;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter
{

    /**
     * Each list must have an entry for every index below NotificationTitle's size, since getView
     * reads all four at each position.
     */
    ArrayList<String> CommentText;
    ArrayList<String> NotificationTitle;
    ArrayList<String> NotificationBody;
    ArrayList<String> CommentedOn;

    Context context;
    LayoutInflater minflater;
    private ColorStateList defaultTitleColors;
    public CommentAdapter(Activity activity, ArrayList<String> notificationtitlearr,
                          ArrayList<String> notificationbodyarr,ArrayList<String> arrcommenttext, ArrayList<String> commentedarr)
    {
        // initialize array list
        this.context=activity;
        NotificationTitle=notificationtitlearr;
        NotificationBody=notificationbodyarr;
        CommentText=arrcommenttext;
        CommentedOn=commentedarr;
        Log.v("CommentedOn12",String.valueOf(CommentedOn));


    }

    @Override
    public int getCount() 
    {
        return NotificationTitle.size();
    }

    @Override
    public Object getItem(int i) 
    {
        return i;
    }

    @Override
    public long getItemId(int i) 
    {
        return i;
    }

    @Override
    public int getItemViewType(int position)
    {
        return position;
    }
    
	@Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        if(view==null)
        {
            view=minflater.inflate(R.layout.comment_row, viewGroup, false);
            // Captures the title's original colors from the first inflated row. A recycled row may
            // have been turned white by an "R" row, and non-"R" rows restore these colors.
            defaultTitleColors = ((TextView) view.findViewById(R.id.notification_title)).getTextColors();
        }
        
        final String ss = NotificationTitle.get(i);

        TextView notification_title = (TextView) view.findViewById(R.id.notification_title);
        TextView cmt_date=(TextView) view.findViewById(R.id.cmt_date);
        ImageView imageViewforleft=(ImageView) view.findViewById(R.id.imageViewforleft);
        ImageView imageViewforright=(ImageView) view.findViewById(R.id.imageViewforright);
        
     
        TextView view1=(TextView) view.findViewById(R.id.img_clock);
        LinearLayout linearmain = (LinearLayout) view.findViewById(R.id.linearmain);
        LinearLayout linear_chat_pop = (LinearLayout) view.findViewById(R.id.linear_chat_pop);

        TextView webview_comment=(TextView) view.findViewById(R.id.webview_comment);
        
        final String s = NotificationBody.get(i);

        String pos_str = CommentText.get(i); 
        String date_str = CommentedOn.get(i);
        
        // Only the exact text "R" chooses the left layout. Any other marker, including lowercase
        // or blank, gives the right layout.
        if (pos_str.equals("R"))
        {
        	notification_title.setText(ss);
            // Drops the last 8 characters, so a 20-character string shows its first 12. A string
            // shorter than 8 characters throws.
            cmt_date.setText(date_str.substring(0, date_str.length()-8));
            notification_title.setTextColor(Color.WHITE);
            notification_title.setTextColor(Color.WHITE);
        	linearmain.setGravity(Gravity.LEFT);
        	imageViewforleft.setVisibility(View.VISIBLE);
            imageViewforright.setVisibility(View.GONE);
        	// Both branches use the same bubble background, so only the alignment, icon and title
        	// color tell the sides apart.
        	linear_chat_pop.setBackgroundResource(R.drawable.chat_pop1);       
        } 
        else
        {
        	notification_title.setText(ss);
            cmt_date.setText(date_str.substring(0, date_str.length()-8));
            notification_title.setTextColor(defaultTitleColors);
            imageViewforright.setVisibility(View.VISIBLE);
            imageViewforleft.setVisibility(View.GONE);
            linearmain.setGravity(Gravity.RIGHT);
        	linear_chat_pop.setBackgroundResource(R.drawable.chat_pop1);
        }
        
        // The body text is set for every row, outside the branch.
        webview_comment.setText(s);
        
        return view;
    }

    // this is only for being sure that our layout inflater gets 
    // the focus of our main activity
    public void setinflater(LayoutInflater systemService, Activity notification_edit)
    {
    	minflater = systemService;
		context = notification_edit;
	}


}
