// Stand-in for the yayandroid LocationManager 2.x provider settings (only 1.0.4 is served here).
package com.yayandroid.locationmanager.configuration;

public class DefaultProviderConfiguration {

    public static class Builder {
        public Builder gpsMessage(String message) {
            return this;
        }

        public DefaultProviderConfiguration build() {
            return new DefaultProviderConfiguration();
        }
    }
}
