/*
 * Language chooser: the view with id english picks "en", hindi picks "hi", and any other view
 * keeps the default "en". The choice is applied through MyHelper.forceLocale and changeLocale and
 * stored under "lang", and "first" is set to true in the default preferences. SplashScreen is then
 * started with CLEAR_TOP and NEW_TASK, and this screen finishes.
 */
package com.vellelio.urbanclap2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.Locale;

public class AskLangActivity extends AppCompatActivity {

    private Locale myLocale;
    private Configuration config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_lang);
    }

    public void changeLang(View view) {
        // Default used when the tapped view is neither language button; in that case forceLocale
        // is skipped but changeLocale still runs.
        String lang = "en";
        switch (view.getId()) {
            case R.id.english:
                lang = "en";
                MyHelper.forceLocale(this,lang);
                break;
            case R.id.hindi:
                lang = "hi";
                MyHelper.forceLocale(this,lang);
                break;

        }
        changeLocale(lang);
        SharedPreferencesUtil.saveString("lang", lang,this);
        Intent intent = new Intent(this, SplashScreen.class);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("first", true).apply();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Sets the JVM default locale and updates the base context's resources with a Configuration
     * that holds only this locale, keeping the current display metrics.
     */
    private void changeLocale(String lang) {
        myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }
}
