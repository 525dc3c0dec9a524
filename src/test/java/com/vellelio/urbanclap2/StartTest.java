/*
 * Robolectric tests that step through the app's screens by building each activity from the intent
 * the one before it started. The first test picks Hindi on the language screen, pages through the
 * intro and checks that the home screen is in Hindi, even after a later start under "en"
 * qualifiers. The second test checks that the home screen opens the admin screen and gets a phone
 * number back before it opens bookings.
 */
package com.vellelio.urbanclap2;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.vellelio.urbanclap2.AppTest.idle;
import static com.vellelio.urbanclap2.AppTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The (?s) flag lets the dot match line breaks, so any single Devanagari character (U+0900 to
     * U+097F) anywhere in the text makes this true.
     */
    private static boolean isHindi(CharSequence text) {
        return text.toString().matches("(?s).*[\\u0900-\\u097F].*");
    }

    @Test
    public void firstStartAsksLanguageShowsIntroInHindiThenHomeAndSecondStartGoesHome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent ask = nextStarted(splash, AskLangActivity.class);

        AskLangActivity lang = Robolectric.buildActivity(AskLangActivity.class, ask).setup().get();
        lang.findViewById(R.id.hindi).performClick();
        Intent intro = nextStarted(lang, SplashScreen.class);

        SplashScreen pages = Robolectric.buildActivity(SplashScreen.class, intro).setup().get();
        idle();
        // The pager's first child view is taken as the first intro page, and that page's first
        // child as its text.
        ViewGroup firstPage = (ViewGroup) ((ViewPager) pages.findViewById(R.id.pager)).getChildAt(0);
        assertTrue(isHindi(((TextView) firstPage.getChildAt(0)).getText()));
        // The first three taps on next open no activity; only the fourth tap leaves the intro.
        for (int i = 0; i < 3; i++) {
            pages.findViewById(R.id.next).performClick();
            assertNull(shadowOf(pages).getNextStartedActivity());
        }
        pages.findViewById(R.id.next).performClick();
        Intent home = nextStarted(pages, MainActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertTrue(isHindi(((Button) main.findViewById(R.id.book)).getText()));

        // a new start comes up in the device's language
        RuntimeEnvironment.setQualifiers("en");
        // The language question is skipped this time, and the home button's text is still checked
        // for Hindi under "en" qualifiers.
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        nextStarted(again, MainActivity.class);
        MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(isHindi(((Button) main2.findViewById(R.id.book)).getText()));
    }

    @Test
    public void homeAsksTheNumberOnceBeforeMyBookingsAndOpensAdmin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.admin).performClick();
        nextStarted(main, AdminActivity.class);

        main.findViewById(R.id.my_bookings).performClick();
        Intent ask = nextStarted(main, EnterNumberActivity.class);
        EnterNumberActivity enter = Robolectric.buildActivity(EnterNumberActivity.class, ask).setup().get();
        ((EditText) enter.findViewById(R.id.number)).setText("9876543210");
        enter.findViewById(R.id.submit).performClick();
        // The result of EnterNumberActivity is handed to the home screen by hand here, since each
        // activity was built on its own.
        shadowOf(main).receiveResult(ask, shadowOf(enter).getResultCode(), shadowOf(enter).getResultIntent());
        assertEquals("9876543210", nextStarted(main, BookingsActivity.class).getStringExtra("num"));

        // A second tap goes straight to bookings with the same number, with no number screen in
        // between.
        main.findViewById(R.id.my_bookings).performClick();
        assertEquals("9876543210", nextStarted(main, BookingsActivity.class).getStringExtra("num"));
    }
}
