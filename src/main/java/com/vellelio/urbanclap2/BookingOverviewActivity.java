/*
 * Screen that only inflates activity_booking_overview and has no other logic or state.
 */
package com.vellelio.urbanclap2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BookingOverviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_overview);
    }
}
