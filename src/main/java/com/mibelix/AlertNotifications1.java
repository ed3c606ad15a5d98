/*
 * Displays the alert-notifications layout as a screen, with no logic beyond inflating it.
 */
package com.mibelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AlertNotifications1 extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_notifications);
    }
}
