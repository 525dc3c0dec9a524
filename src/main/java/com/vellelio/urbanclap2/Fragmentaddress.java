/*
 * Collects the customer's name, a typed address or landmark, and an optional GPS location for the
 * booking held by the static BrandActivity.brandActivity. Each keystroke in the two fields is
 * written straight to the booking. The "get location" button runs a chain of steps: it asks for
 * the location permissions, takes a single location fix, stores the coordinates, then
 * reverse-geocodes them. The result of the geocode replaces the button with the coordinates and
 * the first address line, and is saved as the booking address.
 */
package com.vellelio.urbanclap2;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvovan.AQuery;
import com.google.firebase.firestore.GeoPoint;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Fragmentaddress extends Fragment {
    private View rootView;
    private AQuery aQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address, container, false);


        //Views
        EditText addressEditText = rootView.findViewById(R.id.address);
        EditText nameEditText = rootView.findViewById(R.id.name);

        //Listeners
        addressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text from the address field is stored as the landmark, and an empty field stores
                // null rather than an empty string; the geocoded address goes to setAddress on its
                // own.
                if (charSequence.length() > 0) {
                    BrandActivity brandActivity = BrandActivity.brandActivity;
                    brandActivity.booking.setLandmark(charSequence.toString());
                } else {
                    BrandActivity brandActivity = BrandActivity.brandActivity;
                    brandActivity.booking.setLandmark(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // As with the landmark, clearing the name field sets the customer name to null.
                if (charSequence.length() > 0) {
                    BrandActivity brandActivity = BrandActivity.brandActivity;
                    brandActivity.booking.setCustomerName(charSequence.toString());
                } else {
                    BrandActivity brandActivity = BrandActivity.brandActivity;
                    brandActivity.booking.setCustomerName(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        rootView.findViewById(R.id.get_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askLocationPermission();
            }
        });

        return rootView;
    }

    private void askLocationPermission() {
        String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // No rationale text or options are passed; fetching starts only in onGranted, and a denial
        // falls back to the library's default handling.
        Permissions.check(getActivity(), permission, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                fetchLocation();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                super.onDenied(context, deniedPermissions);
            }
        });
    }

    private void fetchLocation() {
        aQuery = new AQuery(getActivity());
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.show();

        OnLocationUpdatedListener onLocationUpdatedListener = new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                // The coordinates go into the static BrandActivity.location and the booking's
                // GeoPoint before geocoding, so they are kept even when geocoding throws or finds
                // nothing.
                BrandActivity.location = location;
                final double latitude = location.getLatitude();
                final double longitude = location.getLongitude();
                BrandActivity brandActivity = BrandActivity.brandActivity;
                brandActivity.booking.setGeoPoint(new GeoPoint(latitude, longitude));

                // The progress dialog is dismissed before the blocking geocode call; an
                // IOException from the geocoder is only printed, and the UI is left unchanged.
                try {
                    progressDialog.dismiss();
                    getAddress(latitude, longitude);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

        // oneFix asks for a single location update, so the listener runs once for each button
        // press.
        SmartLocation.with(getActivity()).location().oneFix().start(onLocationUpdatedListener);
    }

    /**
     * Geocoder.getFromLocation is a synchronous lookup that can throw IOException when the
     * geocoding service is unavailable.
     */
    private void getAddress(double latitude, double longitude) throws IOException {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        addresses = geocoder.getFromLocation(latitude, longitude, 1); // 1 is the maximum number of results
        // With no result, the method returns before the view changes, so the button stays visible
        // and can be pressed again.
        if (addresses == null || addresses.isEmpty())
            return;

        String address = addresses.get(0).getAddressLine(0);
        View getLocation = rootView.findViewById(R.id.get_location);
        TextView latLongTextView = rootView.findViewById(R.id.lat_long);
        getLocation.setVisibility(View.GONE);
        latLongTextView.setVisibility(View.VISIBLE);
        // For example, latitude 1.5 and longitude 2.25 show as "(1.5, 2.25)", then a blank line,
        // then the first address line.
        latLongTextView.setText("(" + latitude + ", " + longitude + ")" + "\n\n" + (address));
        BrandActivity brandActivity = BrandActivity.brandActivity;
        brandActivity.booking.setAddress(address);
    }
}
