/*
 * Runs a five-page booking wizard: a ViewPager fed by BookingPagerAdapter, with a single Booking
 * created in onCreate that collects the choices. next advances a page only after checkFields
 * validates the current page's fields. Each page change updates the progress bar and pushes the
 * chosen brand to the model page or the collected details to the summary page. On the last page
 * next stores the booking through FireBaseInteract, sends SMS messages to the admin and the
 * customer, and opens the success screen. getLocation fills the booking's GeoPoint from the device
 * location.
 */
package com.vellelio.urbanclap2;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvovan.AQuery;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.GeoPoint;
import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.DefaultProviderConfiguration;
import com.yayandroid.locationmanager.configuration.GooglePlayServicesConfiguration;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.configuration.PermissionConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

import java.util.ArrayList;

public class BrandActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; onActivityResult writes the returned phone number through it.
     */
    public static BrandActivity brandActivity;
    /**
     * Last location fix received in getLocation.
     */
    public static Location location;
    /**
     * Request code for EnterNumberActivity, matched again in onActivityResult.
     */
    private static final int REQ_OTP = 45;
    /**
     * The one booking filled across all pages; read by checkFields, the summary update and
     * placeBooking.
     */
    public Booking booking;
    /**
     * Pushed to the model page whenever page 1 is selected, but only if it is set.
     */
    public Brand selectedBrand;
    private ViewPager pager;
    /**
     * Shared brand list, replaced as a whole by setBrands.
     */
    public static ArrayList<Brand> brands;
    private BookingPagerAdapter adapter;

    public static void setBrands(ArrayList<Brand> brands) {
        BrandActivity.brands = brands;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        brandActivity = this;
        this.booking = new Booking();

        pager = findViewById(R.id.pager);
        // A limit of 10 is above the five pages, so every page stays created and the fragments the
        // adapter stores remain the ones on screen.
        pager.setOffscreenPageLimit(10);

        adapter = new BookingPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        final ProgressBar progressBar = findViewById(R.id.progressBar);
        final TextView progressText = findViewById(R.id.progressText);

        progressBar.setProgress(0);
        progressText.setText(R.string.complete_0);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Progress rises by 25 per page: 0, 25, 50 and 75, then 100 on the summary.
                switch (position) {
                    case 0:
                        progressBar.setProgress(0);
                        progressText.setText(R.string.complete_0);
                        break;
                    case 1:
                        // The model list is rebuilt each time page 1 is selected, so changing the
                        // brand and coming back shows that brand's models.
                        if (selectedBrand != null)
                            adapter.updateModels(selectedBrand);
                        progressBar.setProgress(25);
                        progressText.setText(R.string.complete_25);
                        break;
                    case 2:
                        progressBar.setProgress(50);
                        progressText.setText(R.string.complete_50);
                        break;
                    case 3:
                        progressBar.setProgress(75);
                        progressText.setText(R.string.complete_75);
                        break;
                    case 4:
                        // The summary is refilled from the booking each time page 4 is reached, so
                        // edits made on earlier pages show up.
                        adapter.setAddress(booking.getAddress());
                        adapter.setDeviceDetails(booking.getBrandName() + " " + booking.getModelNo());
                        adapter.setIssues(booking.getIssue());
                        adapter.setCustomerPhone(booking.getCustomerPhone());

                        progressBar.setProgress(100);
                        progressText.setText(R.string.one_last_step);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Prefills the phone from the stored "num"; without it, page 3's check later asks for a
        // number through EnterNumberActivity.
        String num = SharedPreferencesUtil.getString("num", this);
        if (num != null)
            booking.setCustomerPhone(num);
    }

    public void next(View view) {
        MyHelper.hideKeyboard(this);
        // On any page but the last (index 4), it moves forward only if the current page's fields
        // pass.
        if (pager.getCurrentItem() != adapter.getCount() - 1) {
            if (checkFields())
                pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            if (FirebaseAuth.getInstance().getCurrentUser() != null)
                placeBooking();
            else
                placeBooking();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only an OK result that carries data. checkFields returned false when it launched
        // the number screen, so the user presses next again to move on.
        if (requestCode == REQ_OTP && resultCode == RESULT_OK && data != null) {
            String num = data.getStringExtra("num");
            Toast.makeText(brandActivity, "" + num, Toast.LENGTH_SHORT).show();
            brandActivity.booking.setCustomerPhone(num);
        }
    }

    private void placeBooking() {
        final AQuery aQuery = new AQuery(this);
        aQuery.showPopupLoading();
        new FireBaseInteract(this).placeBooking(booking, new OnSuccessListener<DocumentReference>() {
            @Override
            public void onSuccess(DocumentReference documentReference) {
                // Sends the SMS first, then hides the popup and opens the success screen; finish
                // removes the wizard, so back does not return to it.
                sendSMS(booking);
                aQuery.hidePopupLoading();
                aQuery.openFromRight(SuccessActivity.class);
                finish();
            }
        });
    }

    /**
     * Sends two messages: one to the admin number from resources, naming the customer's phone and
     * device, and a confirmation to the customer.
     */
    private void sendSMS(Booking booking) {
        String device = booking.getBrandName() + " " + booking.getModelNo();
        FireBaseInteract.sendSMS("RepairIt App: New Booking from " + booking.getCustomerPhone() +
                " for " + device + ". ", getString(R.string.admin_phone_num), this);

        FireBaseInteract.sendSMS("RepairIt App: Your booking is confirmed for " + device + ". ",
                booking.getCustomerPhone(), this);
    }

    /**
     * Checks only the current page, in order; the first missing field shows its message and blocks
     * moving on. Page 3 checks location, address, name, landmark and phone, then the address
     * length.
     */
    private boolean checkFields() {
        if (pager.getCurrentItem() == 0 && booking.getBrandName() == null) {
            Toast.makeText(this, R.string.select_brand, Toast.LENGTH_SHORT).show();
            return false;
        } else if (pager.getCurrentItem() == 1 && booking.getModelNo() == null) {
            Toast.makeText(this, R.string.select_phone, Toast.LENGTH_SHORT).show();
            return false;
        } else if (pager.getCurrentItem() == 2 && (booking.getIssue() == null || booking.getIssue().size() == 0)) {
            Toast.makeText(this, R.string.select_one_option, Toast.LENGTH_SHORT).show();
            return false;
        } else if (pager.getCurrentItem() == 3 && booking.getGeoPoint() == null) {
            Toast.makeText(this, R.string.provide_location, Toast.LENGTH_SHORT).show();
            return false;
        } else if (pager.getCurrentItem() == 3 && booking.getAddress() == null) {
            Toast.makeText(this, R.string.provide_address, Toast.LENGTH_SHORT).show();
            return false;
        } else if (pager.getCurrentItem() == 3 && booking.getCustomerName() == null) {
            Toast.makeText(this, R.string.provide_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (pager.getCurrentItem() == 3 && booking.getLandmark() == null) {
            Toast.makeText(this, R.string.provide_landmark, Toast.LENGTH_SHORT).show();
            return false;
        } else if (pager.getCurrentItem() == 3 && booking.getCustomerPhone() == null) {
            // A missing phone opens number entry instead of a toast; the number comes back in
            // onActivityResult.
            startActivityForResult(new Intent(this, EnterNumberActivity.class), REQ_OTP);
            return false;
        } else if (pager.getCurrentItem() == 3 && booking.getAddress().length() < 10) {
            Toast.makeText(this, R.string.address_too_short, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * On the first page this closes the wizard; on any other page it steps back one page without
     * validation.
     */
    public void up(View view) {
        if (pager.getCurrentItem() == 0)
            finish();
        else
            pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public void onBackPressed() {
        // The back key behaves the same as the up control.
        up(null);
    }


    public void getLocation(View view) {
        Toast.makeText(this, R.string.fetching_location, Toast.LENGTH_SHORT).show();
        String permissionRationalMessage = getString(R.string.allow_location);
        String gpsMessage = getString(R.string.turn_gps);
        // Asks for permission with the rationale text, enables Google Play Services location and
        // the default providers, and gives the GPS prompt text.
        LocationConfiguration configuration = new LocationConfiguration.Builder()
                .askForPermission(new PermissionConfiguration.Builder()
                        .rationaleMessage(permissionRationalMessage)
                        .build())
                .useGooglePlayServices(new GooglePlayServicesConfiguration.Builder()
                        .build())
                .useDefaultProviders(new DefaultProviderConfiguration.Builder()
                        .gpsMessage(gpsMessage)
                        .build())
                .build();

        // Each callback shows a toast; only onLocationChanged also stores data.
        LocationManager locationManager = new LocationManager.Builder(getApplicationContext())
                .activity(this)
                .configuration(configuration)
                .notify(new LocationListener() {
                    @Override
                    public void onProcessTypeChanged(int processType) {
                        Toast.makeText(BrandActivity.this, "onProcessTypeChanged", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        Toast.makeText(BrandActivity.this, "onLocationChanged", Toast.LENGTH_SHORT).show();
                        BrandActivity.location = location;
                        // Setting the GeoPoint is what lets page 3's location check pass.
                        booking.setGeoPoint(new GeoPoint(location.getLatitude(), location.getLongitude()));
                    }

                    @Override
                    public void onLocationFailed(int failType) {
                        Toast.makeText(BrandActivity.this, "onLocationFailed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionGranted(boolean alreadyHadPermission) {
                        Toast.makeText(BrandActivity.this, "onPermissionGranted", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {
                        Toast.makeText(BrandActivity.this, "onStatusChanged", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProviderEnabled(String s) {
                        Toast.makeText(BrandActivity.this, "onProviderEnabled", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onProviderDisabled(String s) {
                        Toast.makeText(BrandActivity.this, "onProviderDisabled", Toast.LENGTH_SHORT).show();
                    }
                })
                .build();
        // Starts the request; results arrive through the listener above.
        locationManager.get();
    }
}
