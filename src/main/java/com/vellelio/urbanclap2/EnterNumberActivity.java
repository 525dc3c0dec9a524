/*
 * Asks for a phone number, stores it in shared preferences under "num" and returns it to the
 * caller as a RESULT_OK extra under the same key.
 */
package com.vellelio.urbanclap2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class EnterNumberActivity extends AppCompatActivity {

    private EditText number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_number);
        number = findViewById(R.id.number);
    }

    /**
     * Trims spaces first, so "  " counts as empty: the field then shows the required error and the
     * screen stays open with no result set.
     */
    public void submit(View view) {
        String num = number.getText().toString().trim();
        if (num.isEmpty()) {
            number.setError(getString(R.string.req));
            return;
        }
        SharedPreferencesUtil.saveString("num", num, this);
        Intent data = new Intent();
        data.putExtra("num", num);
        setResult(RESULT_OK, data);
        finish();
    }
}
