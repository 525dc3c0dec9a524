// Stand-in for the yayandroid LocationManager 2.x Play services settings (only 1.0.4 is served here).
package com.yayandroid.locationmanager.configuration;

public class GooglePlayServicesConfiguration {

    /**
     * Takes no settings here; the library's Builder has setters for the Play services options.
     */
    public static class Builder {
        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration();
        }
    }
}
