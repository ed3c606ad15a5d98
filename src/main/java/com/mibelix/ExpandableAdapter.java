package com.mibelix;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Backs the navigation drawer list. Groups come from mListDataHeader, and each group's child
 * labels and child icons are looked up by that header in two separate maps.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
	int[] imagesforchild = { R.drawable.student_icon, R.drawable.attendance,
			R.drawable.calendrpng, R.drawable.timetable };

	int[] imagesfortransport = { R.drawable.map_marker_radius,
			R.drawable.notification_alert_bell, R.drawable.transportation,
	};

	int[] notificationalerts = { R.drawable.notifi,
			R.drawable.principal_desk, R.drawable.digital_diary,
			R.drawable.assignment, };

	int[] imagesforpay = { R.drawable.credit_card, R.drawable.pay_online,
			R.drawable.payment_info, };

	int[] changepassword = { R.drawable.change_pwd };

	int[] deletuser = { R.drawable.delete };
	private Context mContext;
	private List<ExpandedMenuModel> mListDataHeader; 
	private HashMap<ExpandedMenuModel, List<String>> mListDataChild;
	private HashMap<ExpandedMenuModel, List<Drawable>> mListDataChildicon;

	NavigationView.OnNavigationItemSelectedListener con;
	ArrayList<String> count;
	ArrayList<String> groupname;
	ArrayList<Drawable> mListDataChildiconnew;
	ArrayList<String> childicon;
	ExpandableListView expandList;

	public ExpandableAdapter(DynamicNavigationActivity context,
			List<ExpandedMenuModel> listDataHeader,
			HashMap<ExpandedMenuModel, List<String>> listChildData,
			ExpandableListView mView,
			HashMap<ExpandedMenuModel, List<Drawable>> listicon) {

		this.mContext = context;
		this.mListDataHeader = listDataHeader;
		this.mListDataChild = listChildData;
		mListDataChildicon = listicon;		
		this.expandList = mView;
		Log.v("mmlistDataChild", String.valueOf(mListDataChild));
		Log.v("mmlistDataHeader", String.valueOf(mListDataHeader));
		Log.v("mmexpandableList", String.valueOf(expandList));
		Log.v("mmlisticon", String.valueOf(mListDataChildicon));
	}

	@Override
	public int getGroupCount() {
		Log.d("GROUPCOUNT", String.valueOf(this.mListDataHeader.size()));
		return this.mListDataHeader.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every header must have an entry in mListDataChild, because the list size is read
		// straight off the map value.
		return this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.mListDataHeader.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {		
		Log.d("CHILD",this.mListDataChild.get(this.mListDataHeader.get(groupPosition)).get(childPosititon).toString());
		return this.mListDataChild.get(this.mListDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so a child id is unique only within its group; hasStableIds
		// returns false to match.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return super.getChildType(groupPosition, childPosition);
	}

	@Override
	public int getChildTypeCount() {
		return super.getChildTypeCount();
	}

	@Override
	public int getGroupType(int groupPosition) {
		return super.getGroupType(groupPosition);
	}

	@Override
	public int getGroupTypeCount() {
		return super.getGroupTypeCount();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandedMenuModel headerTitle = (ExpandedMenuModel) getGroup(groupPosition);
		// Inflate only when no recycled row is handed in; otherwise the existing row is rebound.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.listheader, null);
		}
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.submenu);
		ImageView view = (ImageView) convertView.findViewById(R.id.iconimage);
		lblListHeader.setText(headerTitle.getTitle());
		// createFromAsset throws if raavib.ttf is missing from assets.
		lblListHeader.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"raavib.ttf"));
		return convertView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String childText = (String) getChild(groupPosition, childPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_submenu, null);
		}
		TextView count = (TextView) convertView.findViewById(R.id.count);
		LinearLayout countlin = (LinearLayout) convertView
				.findViewById(R.id.countlinear);
		// Hide the badge first because a recycled row may still show a count from another child;
		// only a matching activity below shows it again.
		count.setVisibility(View.GONE);
		countlin.setVisibility(View.GONE);

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.submenu);
		txtListChild.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"calibri.ttf"));
		txtListChild.setText(childText);

		ImageView txticon = (ImageView) convertView.findViewById(R.id.imgicon);

		// Labels are matched ignoring case, and the matching index j is then read from
		// Util.URLList, so the two lists must line up entry for entry.
		for (int j = 0; j < Util.childnamecopyfornavigatiov.size(); j++) {

			if (childText.equalsIgnoreCase(Util.childnamecopyfornavigatiov
					.get(j))) {

				String activity = Util.URLList.get(j);

				// A count of "0" hides the badge; any other value is shown as text.
				if (activity.equalsIgnoreCase("Notification")) {
					if (Util.ncount.equalsIgnoreCase("0")) {
						count.setVisibility(View.GONE);
						countlin.setVisibility(View.GONE);
					} else {
						count.setVisibility(View.VISIBLE);
						countlin.setVisibility(View.VISIBLE);
						count.setText(Util.ncount);
					}
				}

				if (activity.equalsIgnoreCase("PrincipalDesk")) {
					if (Util.pcount.equals("0")) {
						count.setVisibility(View.GONE);
						countlin.setVisibility(View.GONE);
					} else {
						count.setVisibility(View.VISIBLE);
						countlin.setVisibility(View.VISIBLE);
						count.setText(Util.pcount);
					}
				}

				if (activity.equalsIgnoreCase("DigitalDiary")) {
					if (Util.dcount.equals("0")) {
						count.setVisibility(View.GONE);
						countlin.setVisibility(View.GONE);
					} else {
						count.setVisibility(View.VISIBLE);
						countlin.setVisibility(View.VISIBLE);
						count.setText(Util.dcount);
					}
				}

				if (activity.equalsIgnoreCase("Assignment")) {
					if (Util.acount.equals("0")) {
						count.setVisibility(View.GONE);
						countlin.setVisibility(View.GONE);
					} else {
						count.setVisibility(View.VISIBLE);
						countlin.setVisibility(View.VISIBLE);
						count.setText(Util.acount);
					}
				}
			}
		}

		// Icons are looked up by the same header and child position as the labels. If the lookup
		// throws, it is logged and the row keeps whatever image its view already holds.
		try {
			Drawable drawable = (Drawable) mListDataChildicon.get(
					this.mListDataHeader.get(groupPosition)).get(childPosition);
			txticon.setImageDrawable(drawable);
		} catch (Exception e) {
			Log.v("Excpn while decod img::", e.toString());
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
