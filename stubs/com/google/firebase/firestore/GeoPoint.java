// Stand-in for Firebase Firestore (not served here): a latitude/longitude value.
package com.google.firebase.firestore;

public class GeoPoint {
    private final double latitude;
    private final double longitude;

    /**
     * Unlike Firestore's, which throws IllegalArgumentException beyond latitude ±90 or longitude
     * ±180, this accepts any value.
     */
    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint other = (GeoPoint) o;
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }
}
