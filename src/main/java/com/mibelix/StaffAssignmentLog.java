/*
 * Shows a screen that lists a teacher's assignment log inside the frame provided by the parent
 * navigation activity. onCreate inflates the log layout and wires the add control so it opens
 * SendAssignments and closes this screen. The inner adapter binds parallel lists to assignment
 * rows, and tapping a row opens AssignmentBody and closes this screen. The back button and the
 * Home menu item also close the screen.
 */
package com.mibelix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class StaffAssignmentLog extends DynamicNavigationActivity {
    String TAG = "STFALG";
    ArrayList<Integer> SentCount = null, ClassDivMappedID;
    ArrayList<String>  DiaryTitle = null, DiaryContentBody, ClassName, ContentDateTime,DivisionNAme,ClassDivName,AssignmentID,AssignmentSenderName;
    TextView txtsend;
    Spinner classlist;
    private Integer divmapid;
    private String  classdivname;
    ListView listsenddigital;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The lookup runs after super.onCreate, and both the cast and addView need it to return a
        // FrameLayout that is not null.
        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.frame);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root ignores the layout's own root layout_ attributes, so the view
        // takes the frame's default layout parameters when addView attaches it.
        View stubView = inflater.inflate(R.layout.fragment_teach_assignment_log, null, false);
        contentFrameLayout.addView(stubView);
        txtsend = (TextView) stubView.findViewById(R.id.txtaddcat);
        getActionBar().setTitle("ASSIGNMENT");
        classlist = (Spinner)stubView.findViewById(R.id.classname);
        listsenddigital = (ListView) stubView.findViewById(R.id.listsenddigital);

        txtsend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() removes this screen from the back stack, so leaving SendAssignments
                // does not come back to this log.
                Intent intent = new Intent(getApplicationContext(),SendAssignments.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Binds rows by position across six parallel lists. getCount comes from sentcount alone, so
     * every other list needs at least that many entries, or get(pos) throws
     * IndexOutOfBoundsException.
     */
    public class MyBaseAdptersenddigital extends BaseAdapter {
        LayoutInflater minflator;
        Context context;

        ArrayList<Integer> sentcount;
        ArrayList<String> diarytitle;
        ArrayList<String> diarycontentbody;
        ArrayList<String> contentdatetime;
        ArrayList<String> classname;
        ArrayList<String> divisionnAme;

        public MyBaseAdptersenddigital(Context context, ArrayList<Integer>sentCount,
                                            ArrayList<String>diaryTitle,
                                            ArrayList<String>diaryContentBody,
                                            ArrayList<String>ContentDateTime,
                                            ArrayList<String>ClassName,
                                            ArrayList<String>DivisionNAme) {

            this.context = context;
            this.sentcount = sentCount;
            this.diarytitle = diaryTitle;
            this.diarycontentbody = diaryContentBody;
            this.classname = ClassName;
            this.contentdatetime = ContentDateTime ;
            this.divisionnAme = DivisionNAme;

        }

        /**
         * Must be called before the list draws any row, because getView inflates through minflator
         * and has no other inflater.
         */
        public void setinflater(LayoutInflater systemServise, Context context) {
            minflator = systemServise;
            this.context = context;
        }

        @Override
        public int getCount() {

            return sentcount.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the row's data, so callers of getItem get an Integer
            // index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int pos, View listitemview, ViewGroup parent) {
            // A recycled row is reused as it is and only has its texts overwritten, so every field
            // must be set on every call.
            if (listitemview == null)
                listitemview = minflator.inflate(R.layout.activity_tech_assignment_row, parent, false);

            TextView txtid = (TextView) listitemview.findViewById(R.id.assigncount);
            txtid.setText(String.valueOf(sentcount.get(pos)));

            TextView text2 = (TextView) listitemview.findViewById(R.id.assigntital);
            text2.setText( diarytitle.get(pos));

            TextView text3 = (TextView) listitemview.findViewById(R.id.assigntime);
            text3.setText( contentdatetime .get(pos));

            TextView text4 = (TextView) listitemview.findViewById(R.id.assignclass);
            text4.setText( classname.get(pos));

            TextView text5 = (TextView) listitemview.findViewById(R.id.assigndiviname);
            // Wraps the division in parentheses, so "A" shows as "(A)".
            text5.setText("(" +divisionnAme.get(pos) +")");

            listitemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No extras are put on the intent, so AssignmentBody is not told which row was
                    // tapped.
                    Intent intent = new Intent(StaffAssignmentLog.this,AssignmentBody.class);
                    startActivity(intent);
                    finish();
                }
            });

            return listitemview;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of using the default back behaviour.
        finish();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		{
			getMenuInflater().inflate(R.menu.homemenu, menu);
			return true;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The action bar's up button goes to the superclass. Every other item is consumed by
		// returning true, and only R.id.Home also closes the screen.
		if (item.getItemId() == android.R.id.home) {

			return super.onOptionsItemSelected(item);

		} else {

			if (item.getItemId() == R.id.Home) {
				finish();

			}
			return true;
		}
	}
}
