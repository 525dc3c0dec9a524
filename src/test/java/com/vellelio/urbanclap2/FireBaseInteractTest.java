/*
 * Robolectric tests of FireBaseInteract against the Firestore store. They cover placing bookings,
 * fetching the bookings for one phone number or all of them, and sending SMS only with permission.
 * Calls are queued with AppTest.Result listeners, and the looper is run once before any captured
 * value is read. The first test checks that a placed booking reads back field for field, including
 * a creation time, and that the per-number query leaves out the other booking.
 */
package com.vellelio.urbanclap2;

import android.Manifest;
import android.app.Application;
import android.telephony.SmsManager;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Arrays;
import java.util.List;

import static com.vellelio.urbanclap2.AppTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FireBaseInteractTest {

    private Application app;
    private FireBaseInteract interact;

    @Before
    public void setUp() {
        // Empties the store and builds the helper on the test application, the same context later
        // granted SEND_SMS.
        AppTest.clearStore();
        app = RuntimeEnvironment.getApplication();
        interact = new FireBaseInteract(app);
    }

    private static Booking booking(String phone) {
        Booking booking = new Booking();
        booking.setBrandName("Samsung");
        booking.setModelNo("Galaxy S10");
        booking.addIssue("Screen broken");
        booking.addIssue("Battery");
        booking.setCustomerName("Asha");
        booking.setCustomerPhone(phone);
        booking.setAddress("12 MG Road, Pune");
        booking.setLandmark("Near the temple");
        booking.setGeoPoint(new GeoPoint(18.52, 73.85));
        booking.setStatus(2);
        booking.setRating(4);
        booking.setPrice("1500");
        // Every field gets a non-default value, so each one's round trip through the store is
        // actually compared.
        booking.setIsAgree(1);
        return booking;
    }

    @Test
    public void placedBookingReadsBackWholeAndOnlyByItsPhoneNumber() {
        AppTest.Result<DocumentReference> placed = new AppTest.Result<>();
        interact.placeBooking(booking("9876543210"), placed);
        // A second booking under another number gives the per-number query something to leave out.
        interact.placeBooking(booking("9000011111"), new AppTest.Result<DocumentReference>());
        AppTest.Result<QuerySnapshot> mine = new AppTest.Result<>();
        interact.fetchBookings("9876543210", mine);
        AppTest.Result<QuerySnapshot> all = new AppTest.Result<>();
        interact.fetchBookings(all);
        // One idle runs all four queued callbacks before any value is read.
        idle();

        // The unfiltered fetch sees both bookings, and the filtered fetch only the first.
        assertEquals(2, all.value.getDocuments().size());
        List<DocumentSnapshot> docs = mine.value.getDocuments();
        assertEquals(1, docs.size());
        // The filtered result must be the exact document the first placement created.
        assertEquals(placed.value.getId(), docs.get(0).getId());
        Booking read = docs.get(0).toObject(Booking.class);
        Booking sent = booking("9876543210");
        assertEquals(sent.getBrandName(), read.getBrandName());
        assertEquals(sent.getModelNo(), read.getModelNo());
        assertEquals(Arrays.asList("Screen broken", "Battery"), read.getIssue());
        assertEquals(sent.getCustomerName(), read.getCustomerName());
        assertEquals(sent.getCustomerPhone(), read.getCustomerPhone());
        assertEquals(sent.getAddress(), read.getAddress());
        assertEquals(sent.getLandmark(), read.getLandmark());
        assertEquals(sent.getGeoPoint(), read.getGeoPoint());
        assertEquals(2, read.getStatus());
        assertEquals(4, read.getRating());
        assertEquals("1500", read.getPrice());
        assertEquals(1, read.getIsAgree());
        // The builder never sets createdAt, so a non-null value shows it was filled in on the way
        // to the store.
        assertNotNull(read.getCreatedAt());
    }

    @Test
    public void smsIsSentOnlyWithThePermission() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        FireBaseInteract.sendSMS("Your repair is done", "9876543210", app);
        // Without SEND_SMS granted, sendSMS sends nothing.
        assertNull(sms.getLastSentTextMessageParams());

        // After granting, the same call sends exactly the given text to the given number.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        FireBaseInteract.sendSMS("Your repair is done", "9876543210", app);
        assertEquals("9876543210", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Your repair is done", sms.getLastSentTextMessageParams().getText());
    }
}
