// Stand-in for the yayandroid LocationManager 2.x configuration (only 1.0.4, another API, is served here).
// The stand-in reads the system location providers, so the settings are taken and not needed.
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {

    public static class Builder {
        public Builder askForPermission(PermissionConfiguration configuration) {
            return this;
        }

        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            return this;
        }

        public Builder useDefaultProviders(DefaultProviderConfiguration configuration) {
            return this;
        }

        public LocationConfiguration build() {
            return new LocationConfiguration();
        }
    }
}
