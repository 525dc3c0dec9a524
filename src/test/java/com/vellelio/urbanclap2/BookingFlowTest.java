/*
 * Robolectric tests of the customer booking flow through BrandActivity's paged steps, over a store
 * seeded with one brand holding one model and three issues. The main test walks each page. It
 * first presses next with nothing chosen and expects a toast. It then picks a brand, a model added
 * through a dialog, several issues including a new one, a location resolved through the
 * HostGeocoder shadow, a name and landmark, and a phone number returned as an activity result from
 * EnterNumberActivity. Finally it checks the summary page, confirms, and reads back the stored
 * document and the SMS sent to the given number. The second test turns on the Unreachable shadow
 * and expects a load-failure toast from the home screen and from BrandActivity's own load.
 */
package com.vellelio.urbanclap2;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.GeoPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.vellelio.urbanclap2.AppTest.dialog;
import static com.vellelio.urbanclap2.AppTest.enterInDialog;
import static com.vellelio.urbanclap2.AppTest.idle;
import static com.vellelio.urbanclap2.AppTest.nextStarted;
import static com.vellelio.urbanclap2.AppTest.row;
import static com.vellelio.urbanclap2.AppTest.stored;
import static com.vellelio.urbanclap2.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookingFlowTest.HostGeocoder.class)
public class BookingFlowTest {

    /** The host's geocoder, which knows the address at the simulated fix. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so the last list assigned here is returned for any coordinates and any
         * maxResults.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private BrandActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        // Each test starts from empty collections, then seeds the brand and issues the pages list.
        AppTest.clearStore();
        Brand brand = new Brand();
        brand.setName("Samsung");
        brand.addDevice("Galaxy S10");
        AppTest.storeId("brands", brand);
        for (String label : new String[]{"Screen broken", "Battery", "Speaker"}) {
            Issue issue = new Issue();
            issue.setLabel(label);
            AppTest.storeId("issues", issue);
        }
    }

    private ListView page(int position) {
        // Takes the fragment at the given index in the fragment manager and returns the list
        // inside its view.
        View page = activity.getSupportFragmentManager().getFragments().get(position).getView();
        return page.findViewById(R.id.listView);
    }

    private void next(int expectedPage) {
        // Presses next, runs the looper and asserts which page the pager is on; for a refused step
        // that is the same page.
        activity.findViewById(R.id.next).performClick();
        idle();
        assertEquals(expectedPage, pager.getCurrentItem());
    }

    private void refused(int page, int message) {
        // A refusal means staying on the page and the latest toast being the given message.
        next(page);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerBooksARepairStepByStep() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.book).performClick();
        ActivityController<BrandActivity> controller = Robolectric.buildActivity(BrandActivity.class, nextStarted(main, BrandActivity.class)).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.pager);
        idle();

        refused(0, R.string.select_brand);
        // The radio inside the row is clicked rather than the row itself to choose the brand.
        row(page(0), R.id.radio, "Samsung").findViewById(R.id.radio).performClick();
        next(1);

        refused(1, R.string.select_phone);
        ListView models = page(1);
        // The row with the add-other-model text opens a dialog. The dialog first rejects an empty
        // name with the required error, then takes a typed name, which appears as a new row.
        row(models, R.id.radio, activity.getString(R.string.add_other_model)).performClick();
        AlertDialog emptyModel = dialog();
        emptyModel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.req), ((TextInputLayout) emptyModel.findViewById(R.id.editTextLayout)).getError().toString());
        enterInDialog("Galaxy Note", DialogInterface.BUTTON_POSITIVE);
        row(models, R.id.radio, "Galaxy Note").findViewById(R.id.radio).performClick();
        next(2);

        refused(2, R.string.select_one_option);
        ListView issues = page(2);
        // Several issues are selected at once, and the one added through the dialog joins them;
        // the summary later lists all three.
        row(issues, R.id.radio, "Screen broken").performClick();
        row(issues, R.id.radio, "Battery").performClick();
        row(issues, R.id.radio, activity.getString(R.string.add_new_issue)).performClick();
        enterInDialog("Water damage", DialogInterface.BUTTON_POSITIVE);
        next(3);

        refused(3, R.string.provide_location);
        activity.findViewById(R.id.get_location).performClick();
        idle();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setTime(System.currentTimeMillis());
        // getLocation, as a button bound to it would call it, keeps the fix; the address is still wanted
        activity.getLocation(null);
        // The simulated location goes to listeners registered on the shadow location manager, and
        // idle runs what they post.
        gps.simulateLocation(fix);
        idle();
        // Coordinates alone do not pass this step; it is refused until an address is known.
        refused(3, R.string.provide_address);
        // a fix with no known address leaves the button to try again
        HostGeocoder.addresses = Collections.emptyList();
        activity.findViewById(R.id.get_location).performClick();
        idle();
        gps.simulateLocation(fix);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.get_location).getVisibility());
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "12 MG Road, Pune 411001");
        // Once the geocoder returns one address, its line is shown with the coordinates and is
        // later stored as the booking address.
        HostGeocoder.addresses = Collections.singletonList(address);
        activity.findViewById(R.id.get_location).performClick();
        idle();
        gps.simulateLocation(fix);
        idle();
        assertTrue(text(activity, R.id.lat_long).contains("12 MG Road, Pune 411001"));
        // With the address known, the step is still refused until a name is given.
        refused(3, R.string.provide_name);
        ((EditText) activity.findViewById(R.id.name)).setText("Asha");
        ((EditText) activity.findViewById(R.id.address)).setText("Near the temple");

        activity.findViewById(R.id.next).performClick();
        // Next on this step starts EnterNumberActivity for a result instead of moving the pager.
        // The captured intent is then used to build the number screen.
        Intent numberStep = shadowOf(activity).getNextStartedActivityForResult().intent;
        EnterNumberActivity enter = Robolectric.buildActivity(EnterNumberActivity.class, numberStep).setup().get();
        enter.findViewById(R.id.submit).performClick();
        // An empty number is rejected with the required error on the field.
        assertEquals(enter.getString(R.string.req), ((EditText) enter.findViewById(R.id.number)).getError().toString());
        ((EditText) enter.findViewById(R.id.number)).setText("9876543210");
        enter.findViewById(R.id.submit).performClick();
        assertTrue(enter.isFinishing());
        // Hands the number screen's result code and intent back as the framework would on return;
        // only after this can next reach the summary.
        shadowOf(activity).receiveResult(numberStep, shadowOf(enter).getResultCode(), shadowOf(enter).getResultIntent());
        next(4);

        // The summary joins brand and model with a space and lists the chosen issues one per line,
        // in the order chosen.
        assertEquals("Samsung Galaxy Note", text(activity, R.id.device_details));
        assertEquals("Screen broken\nBattery\nWater damage", text(activity, R.id.issues));
        // The issue text is checked again after a pause and resume, so showing the page again must
        // leave it unchanged.
        controller.pause().resume();
        assertEquals("Screen broken\nBattery\nWater damage", text(activity, R.id.issues));
        assertEquals("9876543210", text(activity, R.id.customer_details));
        assertEquals("12 MG Road, Pune 411001", ((TextView) page4().findViewById(R.id.address)).getText().toString());

        // Granting SEND_SMS and clearing the last message means the later assertion sees only the
        // confirmation text.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        activity.findViewById(R.id.next).performClick();
        // By the time SuccessActivity is started, the booking has been written and the SMS sent.
        nextStarted(activity, SuccessActivity.class);
        Booking booking = stored("bookings", Booking.class).get(0);
        assertEquals("Samsung", booking.getBrandName());
        assertEquals("Galaxy Note", booking.getModelNo());
        assertEquals(Arrays.asList("Screen broken", "Battery", "Water damage"), booking.getIssue());
        assertEquals("Asha", booking.getCustomerName());
        assertEquals("Near the temple", booking.getLandmark());
        assertEquals("12 MG Road, Pune 411001", booking.getAddress());
        // The stored location keeps the simulated coordinates as a GeoPoint, and status 0 marks a
        // new booking.
        assertEquals(new GeoPoint(18.52, 73.85), booking.getGeoPoint());
        assertEquals("9876543210", booking.getCustomerPhone());
        assertEquals(0, booking.getStatus());
        assertNotNull(booking.getCreatedAt());
        assertEquals("9876543210", sms.getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    @Config(shadows = AppTest.Unreachable.class)
    public void bookingSaysWhenTheCatalogueCannotLoad() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The failing shadow is switched on only after the home screen is built, so only the book
        // button's load fails.
        AppTest.Unreachable.on = true;
        main.findViewById(R.id.book).performClick();
        idle();
        assertEquals(main.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
        // A failed load must not start BrandActivity.
        assertNull(shadowOf(main).getNextStartedActivity());

        AppTest.Unreachable.on = false;
        main.findViewById(R.id.book).performClick();
        Intent book = nextStarted(main, BrandActivity.class);
        // Switched back on after the home screen's load has succeeded, so only the load
        // BrandActivity makes when it starts fails.
        AppTest.Unreachable.on = true;
        ShadowToast.reset();
        Robolectric.buildActivity(BrandActivity.class, book).setup();
        idle();
        assertEquals(main.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
    }

    private View page4() {
        // The summary is the fifth fragment, at index 4.
        return activity.getSupportFragmentManager().getFragments().get(4).getView();
    }
}
