/*
 * Activity that only shows the assigmnet_view_new layout, with no data or behaviour attached.
 */
package com.mibelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assigmnet_view_new);
    }
}
