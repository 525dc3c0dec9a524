package com.vellelio.urbanclap2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.vellelio.urbanclap2.AppTest.idle;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (README: mvn -q test -Dtest=Start): launches the launcher
 * activity of the manifest, lets the main looper run, and prints each screen and the activity it opens.
 * Its name keeps it out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Ends only when a screen starts nothing; screens that start each other in a cycle keep
        // this loop running forever.
        while (intent != null) {
            // setup() takes the activity through create, start and resume, so the screen printed
            // is the one the user would see.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle();
            System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
            print(activity.getWindow().getDecorView());
            // Only the first activity a screen started is followed; getNextStartedActivity removes
            // it from the queue, and later ones are ignored.
            intent = shadowOf(activity).getNextStartedActivity();
            System.out.println("Opened next: " + (intent == null ? "nothing" : intent.getComponent().getShortClassName()));
        }
    }

    /**
     * A view that is not VISIBLE hides its whole subtree, and empty texts are not printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so buttons pass here and are told apart only by the label.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + (view instanceof Button ? "button" : "text") + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
