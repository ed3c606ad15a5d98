package com.mibelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Only inflates the timetable layout; it holds no other behaviour.
 */
public class TimeTable1 extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
    }
}
