/*
 * Binds parallel lists of help-desk entries to list rows through a BaseAdapter. The caller passes
 * the lists to the constructor and must call setinflater before the first getView, because rows
 * are inflated with the stored inflater. Each row reads the same position from every list. Its
 * accent and badge colours come from the row's number modulo 3 and modulo 2. The avatar is either
 * the shared static Util.bitmapimg or a coloured badge showing the username's first letter.
 */
package com.mibelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class HelpDeskResponseAdapter extends BaseAdapter {
    /**
     * Context used in getView to load font assets and colour resources.
     */
    Context con;
    /**
     * Null until setinflater is called; getView inflates new rows with it.
     */
    LayoutInflater minflater;
    /**
     * Per-row integers whose remainders pick the row colours in getView.
     */
    ArrayList<Integer> number;
    ArrayList<String> helpdeskReasonID;
    ArrayList<String> reason;
    ArrayList<String> description;
    ArrayList<String> date;
    ArrayList<String> time;
    ArrayList<String> username;
    ArrayList<String> image;
    ArrayList<String> profileimage;
    ArrayList<String> status;
    /**
     * Per-row bitmaps; a null entry hides the attachment image area for that row.
     */
    ArrayList<Bitmap> profilebitmap;
    Context activity;

    /**
     * Stores the passed list references as fields, so later changes to those lists show up after
     * the list is refreshed.
     */
    public HelpDeskResponseAdapter(Context applicationContext, ArrayList<String> helpdeskReasonID, ArrayList<String> reason,
                                   ArrayList<String> description, ArrayList<String> imageName, ArrayList<String> status,
                                   ArrayList<String> date, ArrayList<String> time, ArrayList<Integer> number, ArrayList<Bitmap> profilebitmap, ArrayList<String> username) {
        con = applicationContext;
        this.helpdeskReasonID = helpdeskReasonID;
        this.reason = reason;
        this.description = description;
        this.image = imageName;
        this.status = status;
        this.date = date;
        this.time = time;
        this.number = number;
        this.profilebitmap = profilebitmap;
        this.username = username;
    }

    /**
     * Must run before the list first asks for a view, or inflating in getView fails on a null
     * inflater.
     */
    public void setinflater(LayoutInflater inflater, Context target) {

        minflater = inflater;
        this.activity = target;
    }

    @Override
    public int getCount() {
        // The row count comes only from helpdeskReasonID, so every other list needs at least this
        // many entries or getView throws IndexOutOfBoundsException.
        return helpdeskReasonID.size();
    }

    @Override
    public Object getItem(int i) {

        // No item object is exposed; rows are built only from the lists by position.
        return null;
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A holder is created only for a newly inflated row; a recycled row gets back the holder
        // stored in its tag at the end of this method.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = minflater.inflate(R.layout.helpdeskresponselistrow, parent, false);
            holder.attachtext = (TextView) convertView.findViewById(R.id.attachtext);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.reason = (TextView) convertView.findViewById(R.id.reson);
            holder.status = (ImageView) convertView.findViewById(R.id.status);
            holder.colourchange = (LinearLayout) convertView.findViewById(R.id.colourchangelinear);
            holder.colourchangemain = (LinearLayout) convertView.findViewById(R.id.linearmain);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.profile = (ImageView) convertView.findViewById(R.id.img_profile);
            holder.attachimage = (ImageView) convertView.findViewById(R.id.attachfile);
            holder.namelinear = (LinearLayout) convertView.findViewById(R.id.linearimage);
            holder.initial = (TextView) convertView.findViewById(R.id.initial1);
            holder.attachlinearimage = (LinearLayout) convertView.findViewById(R.id.attachlinear1);
            holder.attachlinearnoimage = (LinearLayout) convertView.findViewById(R.id.attachlinear);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The typefaces are loaded from asset font files and applied to the date, time,
        // attachment, reason and description text.
        Typeface ty = Typeface.createFromAsset(con.getAssets(), "OpenSans-SemiboldItalic_0.ttf");

        holder.date.setTypeface(ty);
        holder.time.setTypeface(ty);
        holder.attachtext.setTypeface(ty);
        Typeface ty1 = Typeface.createFromAsset(con.getAssets(), "calibrib.ttf");
        holder.reason.setTypeface(ty1);
        Typeface ty2 = Typeface.createFromAsset(con.getAssets(), "OpenSans-Light_0.ttf");

        holder.description.setTypeface(ty2);
        holder.date.setText(date.get(position));
        holder.time.setText(time.get(position));
        holder.description.setText(description.get(position));
        holder.reason.setText(reason.get(position));
        holder.username.setText(username.get(position));
        // Status matching ignores case. Any other value leaves the background unchanged, so a
        // recycled row keeps the previous row's status drawable.
        if(status.get(position).equalsIgnoreCase("OPEN")) {
            holder.status.setBackgroundResource(R.drawable.openbtn);
        } else if(status.get(position).equalsIgnoreCase("CLOSED")) {
            holder.status.setBackgroundResource(R.drawable.closedbtn);
        } else if(status.get(position).equalsIgnoreCase("PROGRESS")) {
            holder.status.setBackgroundResource(R.drawable.progressbtn);
        }

        // With no bitmap, the no-image container stays INVISIBLE and keeps its space, while the
        // image container is GONE and takes none.
        if(profilebitmap.get(position)==null) {
            holder.attachlinearnoimage.setVisibility(LinearLayout.INVISIBLE);
            holder.attachlinearimage.setVisibility(LinearLayout.GONE);
        } else {
            holder.attachlinearnoimage.setVisibility(LinearLayout.GONE);
            holder.attachlinearimage.setVisibility(LinearLayout.VISIBLE);
            holder.attachimage.setImageBitmap(profilebitmap.get(position));
        }

        // Row accent colour and initial badge colour cycle by the row number
        if (number.get(position) % 3 == 0) {

            // The modulo-3 test runs before the even test, so 6 comes here, not to the even
            // branch. 4 goes to the even branch and 5 to the last branch.
            if(Util.bitmapimg == null) {
                holder.profile.setVisibility(View.GONE);
                holder.namelinear.setVisibility(View.VISIBLE);
                // mutate() gives this view its own drawable, so recolouring the badge does not
                // change other rows that share the same background. The cast expects the current
                // background drawable to be a GradientDrawable.
                GradientDrawable gd  = (GradientDrawable) holder.namelinear.getBackground().mutate().getCurrent();
                gd.setColor(Color.parseColor("#65c4df"));
                // charAt(0) throws StringIndexOutOfBoundsException if the username is empty.
                char s = username.get(position).charAt(0);
                holder.initial.setText(String.valueOf(s));
            }else {
                // Util.bitmapimg is one static image, so when it is set every row shows the same
                // profile picture.
                holder.profile.setVisibility(View.VISIBLE);
                holder.namelinear.setVisibility(View.GONE);
                holder.profile.setImageBitmap(Util.bitmapimg);
            }
            holder.colourchange.setBackgroundColor(con.getResources().getColor(R.color.helpdeskrowcolour3));
        } else if (number.get(position) % 2 == 0) {
            if(Util.bitmapimg == null) {
                holder.profile.setVisibility(View.GONE);
                holder.namelinear.setVisibility(View.VISIBLE);
                GradientDrawable gd  = (GradientDrawable) holder.namelinear.getBackground().mutate().getCurrent();
                gd.setColor(Color.parseColor("#cb7be9"));
                char s = username.get(position).charAt(0);
                holder.initial.setText(String.valueOf(s));

            }else {
                holder.profile.setVisibility(View.VISIBLE);
                holder.namelinear.setVisibility(View.GONE);
                holder.profile.setImageBitmap(Util.bitmapimg);
            }
            holder.colourchange.setBackgroundColor(con.getResources().getColor(R.color.helpdeskrowcolour2));
        } else {
            if(Util.bitmapimg == null) {
                holder.profile.setVisibility(View.GONE);
                holder.namelinear.setVisibility(View.VISIBLE);
                GradientDrawable gd  = (GradientDrawable) holder.namelinear.getBackground().mutate().getCurrent();
                gd.setColor(Color.parseColor("#e9cc7b"));
                char s = username.get(position).charAt(0);
                holder.initial.setText(String.valueOf(s));

            }else {
                holder.profile.setVisibility(View.VISIBLE);
                holder.namelinear.setVisibility(View.GONE);
                holder.profile.setImageBitmap(Util.bitmapimg);
            }
            holder.colourchange.setBackgroundColor(con.getResources().getColor(R.color.helpdeskrowcolour));
        }

        // The main background alternates separately from the accent colour. Number 6 gets the
        // modulo-3 accent on white, while 3 gets the same accent on helpdeskrowcolour4.
        if (number.get(position) % 2 == 0) {

            holder.colourchangemain.setBackgroundColor(con.getResources().getColor(R.color.white));
        } else {
            holder.colourchangemain.setBackgroundColor(con.getResources().getColor(R.color.helpdeskrowcolour4));
        }
        // The holder is stored on every call so the next reuse of this view can find it in getTag.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        TextView reason, description, date, time, attachtext,username,initial;
        ImageView status, profile,attachimage;
        LinearLayout colourchange, colourchangemain,namelinear,attachlinearimage,attachlinearnoimage;

    }
}
