/*
 * Robolectric tests of the bookings list and booking details as a customer and as an admin see
 * them, over a store seeded with two bookings for different phone numbers. The customer list is
 * reached from the home screen with a number already saved in shared preferences, so no number
 * entry appears; the admin list is reached from the admin screen. The main test has the admin
 * change status from a long-press dialog and set a price that is texted to the customer. The
 * customer then agrees and rates, and the admin sees that rating read-only. Another test checks
 * that both lists report a failed load and stop refreshing.
 */
package com.vellelio.urbanclap2;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import static com.vellelio.urbanclap2.AppTest.clickItem;
import static com.vellelio.urbanclap2.AppTest.dialog;
import static com.vellelio.urbanclap2.AppTest.enterInDialog;
import static com.vellelio.urbanclap2.AppTest.idle;
import static com.vellelio.urbanclap2.AppTest.nextStarted;
import static com.vellelio.urbanclap2.AppTest.row;
import static com.vellelio.urbanclap2.AppTest.rowTexts;
import static com.vellelio.urbanclap2.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    /**
     * Phone numbers of the two seeded bookings. Only the first number's booking appears in the
     * customer list.
     */
    private static final String ASHA = "9876543210";
    private static final String RAVI = "9000011111";
    /**
     * setUp clears the last recorded message, so assertions see only messages sent during the
     * test.
     */
    private final ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

    @Before
    public void setUp() {
        AppTest.clearStore();
        AppTest.storeId("bookings", booking(ASHA, "Galaxy S10"));
        AppTest.storeId("bookings", booking(RAVI, "iPhone 8"));
        // Granted up front, so status and price changes really send texts that the shadow records.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        sms.clearLastSentTextMessageParams();
    }

    private static Booking booking(String phone, String model) {
        Booking booking = new Booking();
        booking.setBrandName("Samsung");
        booking.setModelNo(model);
        booking.addIssue("Battery");
        booking.setCustomerPhone(phone);
        // A fixed creation time makes the date shown in the list row predictable.
        booking.setCreatedAt(new Date(1765411200000L));
        return booking;
    }

    private static Booking stored() {
        // Reads back the first number's booking by its phone field, so assertions check what was
        // written rather than what a screen shows.
        return FirebaseFirestore.getInstance().collection("bookings").whereEqualTo("customerPhone", ASHA)
                .get().getResult().getDocuments().get(0).toObject(Booking.class);
    }

    private BookingsActivity customerList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Saving the number first makes myBookings open the list directly instead of asking for a
        // number.
        SharedPreferencesUtil.saveString("num", ASHA, main);
        main.findViewById(R.id.my_bookings).performClick();
        BookingsActivity list = Robolectric.buildActivity(BookingsActivity.class, nextStarted(main, BookingsActivity.class)).setup().get();
        idle();
        return list;
    }

    private BookingsActivity adminList() {
        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
        admin.findViewById(R.id.bookings).performClick();
        BookingsActivity list = Robolectric.buildActivity(BookingsActivity.class, nextStarted(admin, BookingsActivity.class)).setup().get();
        idle();
        return list;
    }

    private BookingDetailsActivity open(BookingsActivity list, String title) {
        row((ListView) list.findViewById(R.id.listView), R.id.title, title).performClick();
        BookingDetailsActivity details = Robolectric.buildActivity(BookingDetailsActivity.class, nextStarted(list, BookingDetailsActivity.class)).setup().get();
        idle();
        return details;
    }

    private void markAs(int action) {
        BookingsActivity list = adminList();
        // Long-pressing that booking's row in a fresh admin list opens a dialog of actions, and
        // clickItem chooses one by position.
        row((ListView) list.findViewById(R.id.listView), R.id.title, ASHA).performLongClick();
        clickItem(dialog(), action);
    }

    @Test
    public void customerSeesOnlyOwnBookingsWithDateAndStatus() {
        BookingsActivity list = customerList();
        assertEquals(list.getString(R.string.bookings), list.getSupportActionBar().getTitle());
        ListView listView = list.findViewById(R.id.listView);
        assertEquals(Arrays.asList("Samsung Galaxy S10"), rowTexts(listView, R.id.title));
        // The date shows day, short month name and year, taken from the fixed creation time.
        assertEquals(Arrays.asList("11 Dec 2025"), rowTexts(listView, R.id.date));
        // A new booking with status 0 shows the default customer label.
        assertEquals(Arrays.asList(MainActivity.getStatusText(0, false)), rowTexts(listView, R.id.status));

        // the details outlive a rotation
        row(listView, R.id.title, "Samsung Galaxy S10").performClick();
        // recreate destroys and rebuilds the details screen, as a rotation does, and the device
        // text must still be shown.
        BookingDetailsActivity rotated = Robolectric.buildActivity(BookingDetailsActivity.class, nextStarted(list, BookingDetailsActivity.class)).setup().recreate().get();
        assertEquals("Samsung Galaxy S10", text(rotated, R.id.device_details));
    }

    @Test
    @Config(shadows = AppTest.Unreachable.class)
    public void bothListsSayWhenBookingsCannotLoad() {
        AppTest.Unreachable.on = true;
        BookingsActivity list = customerList();
        assertEquals(list.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        // The pull-to-refresh spinner must stop even when the load fails.
        assertFalse(list.<SwipeRefreshLayout>findViewById(R.id.refreshLayout).isRefreshing());
        ShadowToast.reset();
        list = adminList();
        assertEquals(list.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(list.<SwipeRefreshLayout>findViewById(R.id.refreshLayout).isRefreshing());
    }

    @Test
    public void adminWorksABookingAndCustomerAgreesAndRates() {
        BookingsActivity list = adminList();
        // The admin list has its own title and shows every booking, not filtered by number.
        assertEquals("Customer Bookings", list.getSupportActionBar().getTitle());
        assertEquals(2, list.<ListView>findViewById(R.id.listView).getAdapter().getCount());

        // Choosing the item at position 1 leaves status 2 in the store and texts the customer that
        // repair has started.
        markAs(1);
        assertEquals(2, stored().getStatus());
        assertEquals(ASHA, sms.getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(sms.getLastSentTextMessageParams().getText().contains("Repairing of your Samsung Galaxy S10 has been started"));

        BookingDetailsActivity details = open(adminList(), ASHA);
        // The agree section is hidden in the admin's view of the details.
        assertEquals(View.GONE, details.findViewById(R.id.agreeLayout).getVisibility());
        details.findViewById(R.id.price).performClick();
        AlertDialog priceDialog = dialog();
        priceDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The price dialog rejects an empty value with an error on its text field.
        assertEquals("Required", ((EditText) priceDialog.findViewById(R.id.editText)).getError().toString());
        enterInDialog("1500", DialogInterface.BUTTON_POSITIVE);
        // The price is stored as text. A second dialog then appears, and confirming it sends the
        // estimate SMS.
        assertEquals("1500", stored().getPrice());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sms.getLastSentTextMessageParams().getText().contains("Estimated Price for your Samsung Galaxy S10 booking is Rs.1500"));

        BookingDetailsActivity customer = open(customerList(), "Samsung Galaxy S10");
        assertEquals("Rs.1500", text(customer, R.id.price));
        // The customer sees the price with a currency prefix, and the agree section stays visible
        // until they agree.
        assertEquals(View.VISIBLE, customer.findViewById(R.id.agreeLayout).getVisibility());
        customer.findViewById(R.id.agree).performClick();
        idle();
        // Agreeing stores isAgree as 1 and hides the section.
        assertEquals(1, stored().getIsAgree());
        assertEquals(View.GONE, customer.findViewById(R.id.agreeLayout).getVisibility());

        // After the item at position 2, the customer's rating bar is enabled.
        markAs(2);
        customer = open(customerList(), "Samsung Galaxy S10");
        RatingBar rating = customer.findViewById(R.id.ratingBar);
        assertTrue(rating.isEnabled());
        // Setting the rating through the widget writes it to the store.
        rating.setRating(4);
        idle();
        assertEquals(4, stored().getRating());

        details = open(adminList(), ASHA);
        rating = details.findViewById(R.id.ratingBar);
        assertEquals(4, (int) rating.getRating());
        assertFalse(rating.isEnabled());
        // On the admin side the rating is shown but disabled, and the price label now reads as
        // final.
        assertEquals("Final Price", text(details, R.id.price_label));
    }
}
