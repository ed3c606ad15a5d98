/*
 * Activity that shows the activity_comminication_logs layout when created, with no further setup
 * in onCreate.
 */
package com.mibelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

public class ComminicationLogs extends AppCompatActivity {

   ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comminication_logs);
    }
}
