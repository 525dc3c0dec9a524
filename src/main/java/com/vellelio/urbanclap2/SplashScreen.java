/*
 * Picks the first screen: with no saved language it opens AskLangActivity, otherwise it applies
 * that language and either goes straight to MainActivity or shows a four-page intro pager. The
 * next button steps through the pages and, on the last one, stores "first" as false and opens
 * MainActivity. Every path that leaves ends this activity with finish, so back does not return to
 * it.
 */
package com.vellelio.urbanclap2;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SplashScreen extends AppCompatActivity {

    private static final int PAGES = 4;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lang = SharedPreferencesUtil.getString("lang", this);
        if (lang == null) {
            startActivity(new Intent(this, AskLangActivity.class));
            finish();
            return;
        }
        // Applied before setContentView, so the intro layout is inflated with the chosen
        // language's strings.
        MyHelper.forceLocale(this, lang);
        // The intro shows only while "first" is stored as true; a missing flag defaults to false
        // and skips it.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("first", false)) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_splash_screen);
        pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                FragmentSplashScreen fragment = new FragmentSplashScreen();
                Bundle bundle = new Bundle();
                // Page positions 0..3 become selections 1..4 in the fragment's arguments.
                bundle.putInt("selection", position + 1);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return PAGES;
            }
        });
    }

    public void next(View view) {
        // On pages 0 to 2 this moves one page on; on page 3, the last of PAGES = 4, it ends the
        // intro.
        if (pager.getCurrentItem() < PAGES - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("first", false).apply();
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
