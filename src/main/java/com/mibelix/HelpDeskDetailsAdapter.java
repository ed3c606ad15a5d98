/*
 * Binds several parallel lists of help desk message fields to list rows, one row per index, with
 * the row count taken from helpdeskReasonID. The constructor keeps references to the caller's
 * lists, and setinflater must run before the first getView because new rows are inflated through
 * minflater. getView reuses a ViewHolder stored in the row's tag, applies asset fonts and text,
 * and then styles the row. The style depends on the first entry of Util.arrUserTypeName, on
 * whether createdby is "0" or matches Util.CredentialId or Util.strUserID, and on sendstatus.
 * Attachment and profile bitmaps come from static Util fields that every row shares.
 */
package com.mibelix;

import android.content.Context;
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

public class HelpDeskDetailsAdapter extends BaseAdapter
{
    /**
     * Stays null until setinflater is called; a getView call that must inflate a new row would
     * throw NullPointerException before then.
     */
    LayoutInflater minflater;
    /**
     * con supplies the assets for the fonts and the resources for the drawables and colours in
     * getView.
     */
    Context con, activity;
    /**
     * Parallel lists indexed by row position. Each must hold at least getCount() entries, or
     * get(position) in getView throws IndexOutOfBoundsException.
     */
    ArrayList<String> date,time,description,reason,imageName,status,helpdeskReasonID,createdby,sendstatus;
    ArrayList<Integer> number;

    /**
     * Parameter order differs from the field order: reason comes before description, and number
     * and createdby come after time. The lists are stored by reference, so later edits by the
     * caller appear on the next getView.
     */
    public HelpDeskDetailsAdapter(Context applicationContext, ArrayList<String> helpdeskReasonID, ArrayList<String> reason, ArrayList<String> description, ArrayList<String> imageName, ArrayList<String> status, ArrayList<String> date, ArrayList<String> time, ArrayList<Integer> number,ArrayList<String> createdby, ArrayList<String> sendstatus)
    {
        con=applicationContext;
        this.description=description;
        this.reason=reason;
        this.date=date;
        this.time=time;
        this.status=status;
        this.helpdeskReasonID=helpdeskReasonID;
        this.number=number;
        this.imageName=imageName;
        this.createdby=createdby;
        this.sendstatus=sendstatus;

    }

    /**
     * Must be called before the adapter is attached, because getView uses minflater for every new
     * row.
     */
    public void setinflater(LayoutInflater from, Context activity) {
        minflater=from;
        this.activity=activity;
    }

    @Override
    public int getCount()
    {
        // Only helpdeskReasonID is counted, so the other lists must be at least as long.
        return helpdeskReasonID.size();
    }

    @Override
    public Object getItem(int i)
    {
        // Returns no row object; callers that need a row's data read the parallel lists by
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0;
    }

    /**
     * setBackground(Drawable), used for the send status icon, exists only from API 16 (Jelly
     * Bean), which is why the annotation is here.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup)
    {
        final ViewHolder holder;
        {
            // A new row is inflated and its views are looked up once. A recycled row gets its
            // holder back from the tag, which is set at the end of every call.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = minflater.inflate(R.layout.helpdesklistclick, viewGroup, false);
                holder.username = (TextView)convertView.findViewById(R.id.username);
                holder.attachfile = (TextView)convertView.findViewById(R.id.attachfile);
                holder.date = (TextView)convertView.findViewById(R.id.date);
                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.description = (TextView)convertView.findViewById(R.id.description);
                holder.reason=(TextView)convertView.findViewById(R.id.reason);
                holder.profile=(ImageView)convertView.findViewById(R.id.img_profile);
                holder.attachfilebyuser = (ImageView)convertView.findViewById(R.id.attachfilebyuser);
                holder.colourchange=(LinearLayout)convertView.findViewById(R.id.colourchangelinear);
                holder.colourchangemain=(LinearLayout)convertView.findViewById(R.id.linearmain);
                holder.colourchange2=(LinearLayout)convertView.findViewById(R.id.colourchangelinear2);
                holder.imaglinear = (LinearLayout)convertView.findViewById(R.id.imaglinear);
                holder.imageleft = (ImageView)convertView.findViewById(R.id.imageViewforleft);
                holder.imageright = (ImageView)convertView.findViewById(R.id.imageViewforright);
                holder.imagespace = (ImageView)convertView.findViewById(R.id.imagevgone);
                holder.sendstatus = (ImageView)convertView.findViewById(R.id.sendstatus);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Typefaces are created from assets on each call, so every named font file must be
            // present in assets, or createFromAsset throws.
            final Typeface ty1 = Typeface.createFromAsset(con.getAssets(), "calibrib.ttf");
            holder.username.setTypeface(ty1);

            final Typeface ty2 = Typeface.createFromAsset(con.getAssets(), "calibrii.ttf");
            holder.reason.setTypeface(ty2);

            final Typeface ty3 = Typeface.createFromAsset(con.getAssets(), "OpenSans-Light_0.ttf");
            holder.description.setTypeface(ty3);

            final Typeface ty = Typeface.createFromAsset(con.getAssets(), "OpenSans-SemiboldItalic_0.ttf");
            holder.date.setTypeface(ty);
            holder.time.setTypeface(ty);
            holder.attachfile.setTypeface(ty);
            holder.date.setText(date.get(position));
            holder.time.setText(time.get(position));
            holder.description.setText(description.get(position));
            // Visibility is set in both branches because a recycled row may still be GONE from an
            // earlier empty reason. For example, "" hides the view, while "Late fee" shows it and
            // sets its text.
            if(reason.get(position).equalsIgnoreCase(""))
            {
                holder.reason.setVisibility(View.GONE);
            }
            else
            {
                holder.reason.setVisibility(View.VISIBLE);
                holder.reason.setText(reason.get(position));
            }
            // An empty imageName hides the attachment container. Otherwise every row with an
            // attachment shows the same shared Util.uprofil_pic_bitmap_forattachment, not a bitmap
            // chosen per row.
            if(imageName.get(position).equalsIgnoreCase(""))
            {
                holder.imaglinear.setVisibility(View.GONE);
                holder.attachfile.setText("No Attach file");
            }
            else if(!imageName.get(position).equalsIgnoreCase(""))
            {
                holder.imaglinear.setVisibility(View.VISIBLE);
                holder.attachfile.setText("Attach file");
                holder.attachfilebyuser.setVisibility(View.VISIBLE);
                holder.attachfilebyuser.setImageBitmap(Util.uprofil_pic_bitmap_forattachment);
            }

            // Cleared for every row: only the user's own rows below put the profile picture back.
            holder.profile.setImageBitmap(null);
            // Picks the viewer side from the first entry of Util.arrUserTypeName, compared without
            // regard to case. That list must be non-empty, or get(0) throws.
            if(Util.arrUserTypeName.get(0).equalsIgnoreCase("HelpdeskUser"))
            {
                // The checks run in order: "0" first, then the viewer's own id, then everyone
                // else. A creator id equal to "0" therefore always takes this branch.
                if(createdby.get(position).equalsIgnoreCase("0"))
                {
                    // Only the exact text "false" in any case picks the tick icon. Any other
                    // value, such as "true" or "", picks the clock icon.
                    if(sendstatus.get(position).equalsIgnoreCase("false"))
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.rightbrown));

                    }
                    else
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.clockiconbrownnew));
                    }

                    // Both containers and all three side images are set on every call because
                    // recycled rows keep their old visibility. Trace: a HelpdeskUser viewer,
                    // createdby "0" and sendstatus "true" give the brown clock icon, colourchange2
                    // shown, imageright and imagespace shown, and a "#f1dfad" main background.
                    holder.colourchange2.setVisibility(View.VISIBLE);
                    holder.colourchange.setVisibility(View.GONE);
                    holder.imageright.setVisibility(View.VISIBLE);
                    holder.imagespace.setVisibility(View.VISIBLE);
                    holder.imageleft.setVisibility(View.GONE);
                    // mutate() gives this row its own drawable state, so setColor does not
                    // recolour other rows sharing the same background. The cast needs the current
                    // background to be a GradientDrawable, or it throws ClassCastException.
                    GradientDrawable gd = (GradientDrawable) holder.colourchangemain.getBackground().getCurrent().mutate();
                    gd.setColor(Color.parseColor("#f1dfad"));
                    holder.colourchange2.setBackgroundColor(con.getResources().getColor(R.color.helpdeskrowcolour));
                }
                else if(createdby.get(position).equalsIgnoreCase(Util.CredentialId))
                {
                    // Reached when a HelpdeskUser viewer created the message, that is, when
                    // createdby matches Util.CredentialId. It uses the green icons and the
                    // left-side layout.
                    if(sendstatus.get(position).equalsIgnoreCase("false"))
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.rightgreen));

                    }
                    else
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.clockicongreen));
                    }

                    holder.imageleft.setVisibility(View.VISIBLE);
                    holder.imageright.setVisibility(View.GONE);
                    holder.imagespace.setVisibility(View.GONE);
                    holder.colourchange.setVisibility(View.VISIBLE);
                    holder.colourchange2.setVisibility(View.GONE);

                    GradientDrawable gd = (GradientDrawable) holder.colourchangemain.getBackground().getCurrent().mutate();
                    gd.setColor(Color.parseColor("#d9efbc"));
                    holder.colourchange.setBackgroundColor(con.getResources().getColor(R.color.helpdeskrowcolour5));
                }
                else
                {
                    // Any other creator gets the same brown, right-side style as the "0" case
                    // above.
                    if(sendstatus.get(position).equalsIgnoreCase("false"))
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.rightbrown));

                    }
                    else
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.clockiconbrownnew));
                    }

                    holder.colourchange2.setVisibility(View.VISIBLE);
                    holder.colourchange.setVisibility(View.GONE);
                    holder.imageright.setVisibility(View.VISIBLE);
                    holder.imagespace.setVisibility(View.VISIBLE);
                    holder.imageleft.setVisibility(View.GONE);
                    GradientDrawable gd = (GradientDrawable) holder.colourchangemain.getBackground().getCurrent().mutate();
                    gd.setColor(Color.parseColor("#f1dfad"));
                    holder.colourchange2.setBackgroundColor(con.getResources().getColor(R.color.helpdeskrowcolour));
                }
            }
            else
            {
                // For any viewer type other than HelpdeskUser the "0" case is mirrored: green
                // icons, left side, "#d9efbc" background.
                if(createdby.get(position).equalsIgnoreCase("0"))
                {
                    if(sendstatus.get(position).equalsIgnoreCase("false"))
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.rightgreen));

                    }
                    else
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.clockicongreen));
                    }

                    holder.colourchange.setVisibility(View.VISIBLE);
                    holder.colourchange2.setVisibility(View.GONE);
                    holder.imageleft.setVisibility(View.VISIBLE);
                    holder.imageright.setVisibility(View.GONE);
                    holder.imagespace.setVisibility(View.GONE);
                    GradientDrawable gd = (GradientDrawable) holder.colourchangemain.getBackground().getCurrent().mutate();
                    gd.setColor(Color.parseColor("#d9efbc"));
                    holder.colourchange.setBackgroundColor(con.getResources().getColor(R.color.helpdeskrowcolour5));
                }
                else if(createdby.get(position).equalsIgnoreCase(Util.strUserID))
                {
                    // Matched against Util.strUserID rather than Util.CredentialId. It is checked
                    // only after "0", so a strUserID of "0" would take the branch above.
                    if(sendstatus.get(position).equalsIgnoreCase("false"))
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.rightgreen));

                    }
                    else
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.clockicongreen));
                    }

                    // Only this case writes username and profile; it clears the name and shows the
                    // shared Util.bitmapimg. Every other row keeps the picture cleared above.
                    holder.username.setText("");
                    holder.profile.setImageBitmap(Util.bitmapimg);
                    holder.colourchange.setVisibility(View.VISIBLE);
                    holder.colourchange2.setVisibility(View.GONE);
                    holder.imageleft.setVisibility(View.VISIBLE);
                    holder.imageright.setVisibility(View.GONE);
                    holder.imagespace.setVisibility(View.GONE);
                    GradientDrawable gd = (GradientDrawable) holder.colourchangemain.getBackground().getCurrent().mutate();
                    gd.setColor(Color.parseColor("#d9efbc"));
                    // Only this branch asks the background drawable to redraw itself right after
                    // the colour change.
                    gd.invalidateSelf();
                    holder.colourchange.setBackgroundColor(con.getResources().getColor(R.color.helpdeskrowcolour5));
                }
                else
                {
                    // Messages from anyone else show brown, on the right side, for this viewer
                    // type.
                    if(sendstatus.get(position).equalsIgnoreCase("false"))
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.rightbrown));

                    }
                    else
                    {
                        holder.sendstatus.setBackground(con.getResources().getDrawable(R.drawable.clockiconbrownnew));
                    }

                    holder.colourchange2.setVisibility(View.VISIBLE);
                    holder.colourchange.setVisibility(View.GONE);
                    holder.imageright.setVisibility(View.VISIBLE);
                    holder.imagespace.setVisibility(View.VISIBLE);
                    holder.imageleft.setVisibility(View.GONE);
                    GradientDrawable gd = (GradientDrawable) holder.colourchangemain.getBackground().getCurrent().mutate();
                    gd.setColor(Color.parseColor("#f1dfad"));
                    holder.colourchange2.setBackgroundColor(con.getResources().getColor(R.color.helpdeskrowcolour));
                }
            }
            // The tag is stored again on every call, so a recycled view always carries the holder
            // that was bound last.
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Caches the row's view lookups so that recycled rows skip findViewById. Fields stay
     * package-visible for direct access from getView.
     */
    public class ViewHolder
    {
        TextView username,description,date,time,attachfile,reason;
        ImageView profile,attachfilebyuser,imageleft,imageright,imagespace,sendstatus;

        LinearLayout imaglinear,colourchange,colourchange2,colourchangemain;
    }
}
