/*
 * Admin menu screen whose two view handlers use AQuery's openFromRight to open either
 * AdminEntryActivity or BookingsActivity.
 */
package com.vellelio.urbanclap2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lorvovan.AQuery;

public class AdminActivity extends AppCompatActivity {

    private AQuery aQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin2);
        // Both open handlers use this AQuery, so they rely on onCreate having run first.
        aQuery = new AQuery(this);
    }

    public void openEntries(View view) {
        aQuery.openFromRight(AdminEntryActivity.class);
    }

    public void openBookings(View view) {
        aQuery.openFromRight(BookingsActivity.class);
    }
}
