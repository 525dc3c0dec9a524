// Stand-in for the yayandroid LocationManager 2.x (only 1.0.4, another API, is served here):
// asks the system android.location.LocationManager for one fix and reports it, or the failure.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.yayandroid.locationmanager.configuration.LocationConfiguration;
import com.yayandroid.locationmanager.listener.LocationListener;

public class LocationManager {
    public static final int FAIL_PERMISSION_DENIED = 2;
    public static final int FAIL_NO_PROVIDER = 3;

    private final Context context;
    private final LocationListener listener;

    private LocationManager(Context context, LocationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void get() {
        // Without permission this stub only reports failure, while the library can ask for the
        // permission itself when askForPermission is configured.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationFailed(FAIL_PERMISSION_DENIED);
            return;
        }
        listener.onPermissionGranted(true);
        android.location.LocationManager system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = system.getBestProvider(new android.location.Criteria(), true);
        if (provider == null) {
            listener.onLocationFailed(FAIL_NO_PROVIDER);
            return;
        }
        system.requestSingleUpdate(provider, new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        }, Looper.getMainLooper());
    }

    public static class Builder {
        private final Context context;
        private LocationListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignored here, and so is configuration, unlike the library, where they decide how
         * permission is asked and which location providers are used.
         */
        public Builder activity(Activity activity) {
            return this;
        }

        public Builder configuration(LocationConfiguration configuration) {
            return this;
        }

        public Builder notify(LocationListener listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(context, listener);
        }
    }
}
