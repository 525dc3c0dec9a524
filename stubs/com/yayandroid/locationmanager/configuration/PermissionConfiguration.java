// Stand-in for the yayandroid LocationManager 2.x permission settings (only 1.0.4 is served here).
package com.yayandroid.locationmanager.configuration;

public class PermissionConfiguration {

    public static class Builder {
        public Builder rationaleMessage(String message) {
            return this;
        }

        public PermissionConfiguration build() {
            return new PermissionConfiguration();
        }
    }
}
