/*
 * Stand-in for the AMap location SDK's coordinate pair, under its obfuscated accessors:
 * a() is the longitude, b() the latitude.
 */
package com.amap.api.location;

public class DPoint {
    private final double latitude;
    private final double longitude;

    public DPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double a() {
        return longitude;
    }

    public double b() {
        return latitude;
    }
}
