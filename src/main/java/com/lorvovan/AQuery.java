/*
 * Wraps one Activity so screens can be opened and closed with horizontal slide animations, and so
 * a blocking, non-cancelable loading dialog can be shown and hidden. Callers pair showPopupLoading
 * with hidePopupLoading around asynchronous work.
 */
package com.lorvovan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.vellelio.urbanclap2.R;

public class AQuery {

    private final Activity activity;
    /**
     * Set by showPopupLoading and null until its first call, so hidePopupLoading checks for null.
     */
    private ProgressDialog popupLoading;

    public AQuery(Activity activity) {
        this.activity = activity;
    }

    public void openFromRight(Class<?> activityClass) {
        openFromRight(new Intent(activity, activityClass));
    }

    public void openFromRight(Intent intent) {
        activity.startActivity(intent);
        // Applies to the start just made, so the new screen slides in from the right while this
        // one slides out to the left.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void closeToRight() {
        activity.finish();
        // Called after finish so closing uses the platform's reverse slide.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void showPopupLoading() {
        popupLoading = new ProgressDialog(activity);
        popupLoading.setMessage("Loading");
        popupLoading.setCancelable(false);
        popupLoading.show();
    }

    public void hidePopupLoading() {
        // Does nothing if no dialog was ever shown or it is already dismissed.
        if (popupLoading != null && popupLoading.isShowing())
            popupLoading.dismiss();
    }
}
