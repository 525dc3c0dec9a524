/*
 * Lists bookings read from Firestore through FireBaseInteract. Without a "num" extra it runs in
 * admin mode and loads every booking; otherwise it loads only that number's bookings. refresh
 * picks the query, and each completion callback replaces the shared list of (document id, Booking)
 * pairs and notifies the adapter, whose row callback fills each row according to the mode. Tapping
 * a row hands the booking to BookingDetailsActivity through its static setter. In admin mode a
 * long press offers status changes, which are saved, then followed by a reload and an SMS to the
 * customer.
 */
package com.vellelio.urbanclap2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovan.AQuery;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookingsActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance, assigned at the end of onCreate.
     */
    public static BookingsActivity bookingActivity;
    private AQuery aQuery;
    private String num;
    private boolean isAdminMode;

    /**
     * Each entry pairs the Firestore document id (first) with its Booking (second); saving and the
     * details screen are given both.
     */
    private ArrayList<Pair<String, Booking>> bookings = new ArrayList<>();
    private MyListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookings);
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        aQuery = new AQuery(this);
        num = getIntent().getStringExtra("num");
        // A missing "num" extra is the only thing that selects admin mode.
        isAdminMode = num == null;
        setupToolbar();
        setupList();

        // Loads once on start; the same method runs again on each swipe-to-refresh.
        refresh();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        bookingActivity = this;
    }

    /**
     * Picks the query by mode; both paths show the refresh spinner until their task completes.
     */
    public void refresh() {
        if (isAdminMode)
            fetchBookings();
        else
            fetchBookingsOf(num);
    }

    private void fetchBookings() {
        swipeRefreshLayout.setRefreshing(true);
        new FireBaseInteract(this).fetchBookings(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                swipeRefreshLayout.setRefreshing(false);
                // On failure the previous list stays on screen and only a toast is shown.
                if (!task.isSuccessful()) {
                    Toast.makeText(BookingsActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Cleared only after a successful load, so results replace the list rather than
                // adding to it.
                bookings.clear();
                for (DocumentSnapshot d : task.getResult().getDocuments()) {
                    // A document that fails to convert to Booking is logged and skipped, so the
                    // other records still appear.
                    try {
                        bookings.add(new Pair<>(d.getId(), d.toObject(Booking.class)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same flow as fetchBookings, but the phone number is passed on to restrict the results.
     */
    private void fetchBookingsOf(String num) {
        swipeRefreshLayout.setRefreshing(true);
        new FireBaseInteract(this).fetchBookings(num, new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                swipeRefreshLayout.setRefreshing(false);
                if (!task.isSuccessful()) {
                    Toast.makeText(BookingsActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                bookings.clear();
                for (DocumentSnapshot d : task.getResult().getDocuments()) {
                    try {
                        bookings.add(new Pair<>(d.getId(), d.toObject(Booking.class)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back, and the toolbar up arrow through onOptionsItemSelected, both close through
        // AQuery.closeToRight.
        aQuery.closeToRight();
    }

    private void setupList() {
        ListView listView = findViewById(R.id.listView);
        adapter = new MyListAdapter(bookings, new OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                // Inflates a new row on every call and leaves convertView unused.
                View view = LayoutInflater.from(BookingsActivity.this).inflate(R.layout.booking_item, parent, false);
                if (!isAdminMode)
                    fillValuesForCustomer(view, bookings.get(position).second, bookings.get(position).first);
                else
                    fillValuesForAdmin(view, bookings.get(position));
                return view;
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Admin rows lead with the customer's phone and device, and they alone get the long-press
     * status menu.
     */
    private void fillValuesForAdmin(View view, final Pair<String, Booking> bookingPair) {
        final Booking booking = bookingPair.second;

        TextView title = view.findViewById(R.id.title);
        TextView sublabel = view.findViewById(R.id.sublabel);
        TextView status = view.findViewById(R.id.status);
        TextView date = view.findViewById(R.id.date);

        // The string concatenation turns a null phone into the text "null" instead of passing
        // null.
        title.setText(booking.getCustomerPhone() + "");
        sublabel.setText(booking.getBrandName() + " " + booking.getModelNo());

        Date dateVal = booking.getCreatedAt();
        try {
            // "dd MMM yyyy" gives a two-digit day, a short month name and a four-digit year. If
            // formatting throws, the row shows the raw date and the exception message instead.
            date.setText(new SimpleDateFormat("dd MMM yyyy").format(dateVal));
        } catch (Exception e) {
            e.printStackTrace();
            date.setText(dateVal + " " + e.getMessage());
        }

        // The admin path always passes true here; the customer path passes isAdminMode, which is
        // false there.
        status.setText(MainActivity.getStatusText(booking.getStatus(), true));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The booking travels through a static setter before the activity starts, not
                // through intent extras.
                BookingDetailsActivity.setBooking(booking, bookingPair.first, isAdminMode);
                Intent intent = new Intent(BookingsActivity.this, BookingDetailsActivity.class);
                new AQuery(BookingsActivity.this).openFromRight(intent);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickDialog(bookingPair);
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });
    }

    private void showLongClickDialog(final Pair<String, Booking> bookingPair) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Actions");
        // List index maps to stored status: 0 to 1, 1 to 2, 2 to 3.
        CharSequence[] items = {
                "Mark as Picked up",
                "Mark as Repairing",
                "Mark as Completed"
        };

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        bookingPair.second.setStatus(1);
                        break;
                    case 1:
                        bookingPair.second.setStatus(2);
                        break;
                    case 2:
                        bookingPair.second.setStatus(3);
                        break;
                }
                // The local Booking has already been changed above; the pair is then saved with
                // that new status.
                changeStatus(bookingPair);
            }
        });

        // Create the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void changeStatus(final Pair<String, Booking> bookingPair) {
        aQuery.showPopupLoading();
        // Only success is handled. It closes the loading popup, reloads the list and texts the
        // customer about the new status.
        new FireBaseInteract(this).saveBooking(bookingPair, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                aQuery.hidePopupLoading();
                refresh();
                sendSMS(bookingPair.second);
            }
        });
    }

    private void sendSMS(Booking booking) {
        // Kept as the message if the status is not 1, 2 or 3.
        String smsText = "Repair It app:\n ";
        String device = booking.getBrandName() + " " + booking.getModelNo();
        switch (booking.getStatus()) {
            case 1:
                smsText = "Repair It app:\n " + "Your " + device + " is successfully picked up. ";
                break;
            case 2:
                smsText = "Repair It app:\n " + "Repairing of your " + device + " has been started.";
                break;
            case 3:
                smsText = "Repair It app:\n " + "Repairing of your " + device + " is successfully completed.";
                break;
        }
        // Sent to the phone number stored on the booking.
        FireBaseInteract.sendSMS(smsText, booking.getCustomerPhone(), this);
    }

    private void fillValuesForCustomer(View view, final Booking booking, final String id) {
        TextView title = view.findViewById(R.id.title);
        TextView sublabel = view.findViewById(R.id.sublabel);
        TextView status = view.findViewById(R.id.status);
        TextView date = view.findViewById(R.id.date);

        title.setText(booking.getBrandName() + " " + booking.getModelNo());
        sublabel.setText("");
        // Puts one issue per line. Each pass appends "\n" plus the issue and trims, so
        // ["Screen","Battery"] gives "\nScreen", trimmed to "Screen", then "Screen\nBattery".
        for (String issue : booking.getIssue()) {
            sublabel.setText((sublabel.getText() + "\n" + issue).trim());
        }

        Date dateVal = booking.getCreatedAt();
        try {
            date.setText(new SimpleDateFormat("dd MMM yyyy").format(dateVal));
        } catch (Exception e) {
            e.printStackTrace();
            date.setText(dateVal + " " + e.getMessage());
        }

        status.setText(MainActivity.getStatusText(booking.getStatus(), isAdminMode));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingDetailsActivity.setBooking(booking, id, isAdminMode);
                Intent intent = new Intent(BookingsActivity.this, BookingDetailsActivity.class);
                new AQuery(BookingsActivity.this).openFromRight(intent);
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.MyToolbar));
        // Admins get a fixed title; customers get the bookings string resource.
        getSupportActionBar().setTitle(isAdminMode ? "Customer Bookings" : getString(R.string.bookings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item behaves like back; other items return false so normal menu handling
        // continues.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
