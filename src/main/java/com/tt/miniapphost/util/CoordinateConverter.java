/*
 * Computes a GCJ-02 point's offset in metres from polynomial and sine series of its distance from
 * (105, 35), turns that into degrees at the point's latitude and subtracts it. Points outside a
 * rough bounding box pass through unchanged. Validation rejects the exact origin (0, 0).
 */
package com.tt.miniapphost.util;

/**
 * Converts the map's GCJ-02 coordinates to WGS-84 (one-step inverse of the offset, good to a few
 * metres) and checks coordinates. Arrays are {longitude, latitude}.
 */
public final class CoordinateConverter {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private CoordinateConverter() {
    }

    public static double[] toWgs84(double longitude, double latitude) {
        // Outside the box no offset applies: (0, 0) has a longitude below 72.004, so it comes back
        // as {0, 0}.
        if (outOfChina(longitude, latitude)) {
            return new double[]{longitude, latitude};
        }
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLng = transformLng(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by the meridian radius of curvature, A(1-EE) over magic^1.5, times PI/180 turns
        // the latitude offset from metres into degrees. The longitude offset uses the parallel's
        // radius, A/sqrt(magic) times cos(lat), instead.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{longitude - dLng, latitude - dLat};
    }

    public static double[] convert(double longitude, double latitude) {
        return toWgs84(longitude, latitude);
    }

    public static boolean isEqual(double a, double b) {
        return Math.abs(a - b) < 1e-6;
    }

    /**
     * Takes latitude first, unlike the other methods. A point within 1e-6 of (0, 0) is rejected
     * even though it lies in range.
     */
    public static boolean isValidLatLng(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180
                && !(isEqual(latitude, 0.0) && isEqual(longitude, 0.0));
    }

    private static boolean outOfChina(double lng, double lat) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
