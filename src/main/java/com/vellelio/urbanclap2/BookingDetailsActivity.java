/*
 * Detail screen for one booking, which a caller hands over through static fields via setBooking
 * before launch. onCreate fills the views. Admin mode makes the price editable, while customers
 * can rate a booking with status 3 and agree to a set price. Each change mutates the shared
 * Booking and writes it with FireBaseInteract.saveBooking under the stored id. A finishing destroy
 * resets the booking and the mode.
 */
package com.vellelio.urbanclap2;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovan.AQuery;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.SimpleDateFormat;

public class BookingDetailsActivity extends AppCompatActivity {
    /**
     * Static state shared by every instance; setBooking must run before launch, because onCreate
     * dereferences booking straight away.
     */
    private static Booking booking;
    private static boolean isAdminMode;
    private static String id;
    private EditText editText;
    private TextView price;

    public static void setBooking(Booking booking, String id, boolean isAdminMode) {
        BookingDetailsActivity.booking = booking;
        BookingDetailsActivity.isAdminMode = isAdminMode;
        BookingDetailsActivity.id =id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);
        setupToolbar();
        LinearLayout agreeLayout = findViewById(R.id.agreeLayout);
        TextView creation = findViewById(R.id.creation);
        TextView deviceDetails = findViewById(R.id.device_details);
        TextView issues = findViewById(R.id.issues);
        TextView customerDetails = findViewById(R.id.customer_details);
        TextView status = findViewById(R.id.status);
        price = findViewById(R.id.price);
        TextView price_label = findViewById(R.id.price_label);
        TextView ratingBar_label = findViewById(R.id.ratingBar_label);
        RatingBar ratingBar = findViewById(R.id.ratingBar);
        // Date pattern "dd MMM yyyy": two-digit day, short month name and four-digit year.
        creation.setText(new SimpleDateFormat("dd MMM yyyy").format(booking.getCreatedAt()));
        deviceDetails.setText(booking.getBrandName() + " " + booking.getModelNo());
        issues.setText("");
        // Joins the issues with newlines; trim drops the leading newline, so ["A", "B"] gives "A"
        // and then "A\nB".
        for (String issue : booking.getIssue()) {
            issues.setText((issues.getText() + "\n" + issue).trim());
        }
        customerDetails.setText(booking.getCustomerPhone());
        status.setText(MainActivity.getStatusText(booking.getStatus(), isAdminMode));
        // The rating bar and its label appear only for status 3; admins see the bar read-only with
        // a relabelled caption.
        if (booking.getStatus() == 3) {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar_label.setVisibility(View.VISIBLE);
            ratingBar.setRating(booking.getRating());
            if (isAdminMode) {
                ratingBar.setEnabled(false);
                ratingBar_label.setText("Customer Rating");
            } else
                ratingBar.setEnabled(true);
        } else {
            ratingBar.setVisibility(View.GONE);
            ratingBar_label.setVisibility(View.GONE);
        }
        // Registered after setRating, so the initial rating does not trigger a save; each later
        // change truncates the value, such as 3.5 to 3, and saves the booking.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                booking.setRating((int) ratingBar.getRating());
                new FireBaseInteract(BookingDetailsActivity.this).saveBooking(new Pair<>(id, booking), new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(BookingDetailsActivity.this, "Thanks for rating", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // The price caption uses the same status 3 check: "Final Price" for status 3, otherwise
        // "Estimated Price".
        price_label.setText(booking.getStatus() == 3 ? "Final Price" : "Estimated Price");
        // The agree panel shows only to customers, only when the price text lacks "Not", and only
        // while isAgree is 0.
        agreeLayout.setVisibility(!isAdminMode && !booking.getPrice().contains("Not") && booking.getIsAgree() == 0 ? View.VISIBLE : View.GONE);
        // A price without "Not" gets a currency prefix, so "500" shows as "Rs.500"; other text is
        // shown unchanged.
        if (!booking.getPrice().contains("Not"))
            price.setText("Rs." + booking.getPrice());
        else
            price.setText(booking.getPrice());
        // Only admins can tap the price to open the price dialog.
        if (isAdminMode) {
            price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPriceDialog();
                }
            });
        }
    }

    /**
     * Uses the same button-override pattern as the other dialogs: an empty entry shows a Required
     * error on the field and keeps the dialog open.
     */
    private void showPriceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Set Price");
        builder.setView(R.layout.price_view);
        builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOKClickedPrice(dialog);
            }

            private void onOKClickedPrice(AlertDialog dialog) {
                String s = editText.getText().toString();
                if (!s.isEmpty()) {
                    dialog.dismiss();
                    setPrice(s);
                } else {
                    editText.setError("Required");
                }
            }
        });
        // The field exists only after show() has built the dialog, and the click handler reads it
        // at click time.
        editText = dialog.getWindow().getDecorView().findViewById(R.id.editText);
    }

    /**
     * Stores the new price and resets isAgree to 0, so the customer's agree panel can appear
     * again. On success, refreshes the bookings list if BookingsActivity holds a live instance,
     * then offers an SMS.
     */
    private void setPrice(final String s) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Saving");
        dialog.show();
        booking.setPrice(s);
        booking.setIsAgree(0);
        new FireBaseInteract(BookingDetailsActivity.this).saveBooking(new Pair<>(id, booking), new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                dialog.dismiss();
                Toast.makeText(BookingDetailsActivity.this, "Price set successfully", Toast.LENGTH_SHORT).show();
                price.setText(booking.getPrice());

                if (BookingsActivity.bookingActivity != null) {
                    BookingsActivity.bookingActivity.refresh();
                }
                showNotifyDialog();
            }
        });
    }

    private void showNotifyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Send SMS?");
        builder.setMessage("Send SMS to notify user");
        builder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendSMS();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Builds the notification from the current booking; with status 3, brand X, model Y and price
     * 500 it reads "Repair It App: \nFinal Price for your X Y booking is Rs.500. ".
     */
    private void sendSMS() {
        String device = booking.getBrandName() + " " + booking.getModelNo();
        FireBaseInteract.sendSMS("Repair It App: \n" + (booking.getStatus() == 3 ? "Final" : "Estimated")
                + " Price for your " + device + " booking is Rs." + booking.getPrice() + ". ", booking.getCustomerPhone(),this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.MyToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Booking");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Back leaves the screen through AQuery's closeToRight instead of the default handling.
     */
    @Override
    public void onBackPressed() {
        AQuery aQuery = new AQuery(this);
        aQuery.closeToRight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Marks the booking as agreed and hides the agree panel only after the save succeeds.
     */
    public void onAgreement(View view) {
        booking.setIsAgree(1);
        new FireBaseInteract(this).saveBooking(new Pair<>(id, booking), new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                findViewById(R.id.agreeLayout).setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static state only when the activity is truly finishing, so recreation after a
        // configuration change still finds the booking; id is left unchanged.
        if (isFinishing()) {
            booking = null;
            isAdminMode = false;
        }
    }
}
