/*
 * Screen that only shows the online payment history layout and has no other logic.
 */
package com.mibelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class OnlinePaymentHistory1 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment_history);
    }

}
