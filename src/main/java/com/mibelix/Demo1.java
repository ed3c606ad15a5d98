/*
 * Activity that only shows the digital_diary_view_new layout, with no data or behaviour attached.
 */
package com.mibelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Demo1 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.digital_diary_view_new);
    }
}
