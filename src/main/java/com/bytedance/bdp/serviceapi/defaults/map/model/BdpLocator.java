package com.bytedance.bdp.serviceapi.defaults.map.model;

import java.util.List;

/**
 * Locates the device and searches places: one instance per caller, made by BdpLocateService.
 */
public interface BdpLocator {
    void getLocation(LocateConfig locateConfig, ILocationListener locationListener);

    void startLocation(LocateConfig locateConfig, ILocationListener locationListener);

    void stopLocation();

    void onAppBackgroundSwitch(boolean isBackground);

    BdpLocation getLocationCache(int maxCacheTime);

    ISearchTask searchPoiListByLatLng(BdpLatLng latLng, int pageSize, int pageNum, int radius, PoiResultCallback callback);

    ISearchTask searchPoiListByKeyword(BdpLatLng latLng, String keyword, String city, int pageSize, int pageNum,
            PoiResultCallback callback);

    /** What one locating call asks for; times in milliseconds. */
    class LocateConfig {
        public boolean isHighAccuracy;
        public long timeout = 10000L;
        public long maxCacheTime;
        public long interval = 1000L;

        public boolean isHighAccuracy() {
            return isHighAccuracy;
        }

        public void setHighAccuracy(boolean highAccuracy) {
            isHighAccuracy = highAccuracy;
        }

        public long getTimeout() {
            return timeout;
        }

        public long getMaxCacheTime() {
            return maxCacheTime;
        }

        public long getInterval() {
            return interval;
        }
    }

    interface ILocationListener {
        void onLocationChanged(BdpLocation location);

        void onError(Exception e);
    }

    /** A running place search; cancel() keeps its result from reaching the callback. */
    interface ISearchTask {
        void cancel();
    }

    interface PoiResultCallback {
        void onSucceed(List<BdpPoiInfo> poiInfoList);

        void onFailed();
    }
}
