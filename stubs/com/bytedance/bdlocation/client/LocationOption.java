/*
 * Stand-in for the BDLocation SDK's locate request options as a location source reads them. Mode:
 * 0 battery saving, 1 device sensors, other values high accuracy. Times are in milliseconds.
 */
package com.bytedance.bdlocation.client;

public class LocationOption {
    int mode = 2;
    long interval;
    long locationTimeOutMs = 30000;
    long maxCacheTime;
    boolean onceLocation;
    int geocodeMode;

    public LocationOption() {
    }

    public LocationOption(LocationOption other) {
        mode = other.mode;
        interval = other.interval;
        locationTimeOutMs = other.locationTimeOutMs;
        maxCacheTime = other.maxCacheTime;
        onceLocation = other.onceLocation;
        geocodeMode = other.geocodeMode;
    }

    public int getMode() {
        return mode;
    }

    public long getInterval() {
        return interval;
    }

    public long getLocationTimeOutMs() {
        return locationTimeOutMs;
    }

    public long getMaxCacheTime() {
        return maxCacheTime;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public int getGeocodeMode() {
        return geocodeMode;
    }
}
