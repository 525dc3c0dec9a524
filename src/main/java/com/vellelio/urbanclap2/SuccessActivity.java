/*
 * Shows a success screen; done closes it and returns to the screen below it.
 */
package com.vellelio.urbanclap2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
    }

    public void done(View view) {
        finish();
    }
}
