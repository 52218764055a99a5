/*
 * Adapts the AMap location client to the BaseLocate contract by turning a LocationOption into an
 * AMapLocationClientOption and starting either a one-shot or a continuous request. Requests end
 * early, with no start reported, when location services are off or BDLocationConfig reports the
 * app in the background. One-shot requests reuse the single client built in the constructor, while
 * each continuous request replaces mClient after stopping the previous one. Every request gets its
 * own AMapListener, which posts each AMap result onto the caller's Looper through the shared
 * mHandler, converts successes with transform and failures with mapBDException, and reports
 * timings to LocationMonitor.
 */
package com.bytedance.bdlocation.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.BaseLocate;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.callback.BDLocationCallback;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDPoint;
import com.bytedance.bdlocation.client.LocationOption;
import com.bytedance.bdlocation.exception.BDLocationException;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.monitor.LocationMonitor;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AMapLocationImpl extends BaseLocate {

    /**
     * Passed to every PatchProxy.proxy check below; when the returned result reports isSupported,
     * the method returns at once, using the proxy's result where it returns a value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Tags every exception, start, stop and error report and monitor entry from this provider.
     */
    public static final String LOCATION_NAME = "AMap";
    /**
     * Recorded as the geocode SDK name only when the option's geocode mode is 1.
     */
    public static final String GEOCODE_TYPE = "AMap";
    private Context mContext;
    /**
     * Continuous-request client, rebuilt on each continuous start after stopLocation has handled
     * the previous one.
     */
    private AMapLocationClient mClient;
    /**
     * Created once and shared by all one-shot requests; stays null if construction threw, and
     * startSingleLocation then reports error code "76".
     */
    private AMapLocationClient mSingleClient;
    /**
     * Listener of the current continuous request; stopLocation clears it.
     */
    private AMapListener mListener;
    /**
     * Shared by all listeners; replaced whenever a listener runs on a different looper.
     */
    private Handler mHandler;

    public AMapLocationImpl(final Context context) {
        super(context);
        mContext = context;
        // The same isPrivacyConfirmed value is passed for both privacy-show flags and for the
        // agreement, and both updates come before the single client is constructed below.
        AMapLocationClient.updatePrivacyShow(mContext, BDLocationConfig.isPrivacyConfirmed(),
                BDLocationConfig.isPrivacyConfirmed());

        AMapLocationClient.updatePrivacyAgree(mContext, BDLocationConfig.isPrivacyConfirmed());
        // A construction failure is only printed, leaving mSingleClient null.
        try {
            mSingleClient = new AMapLocationClient(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLocateName() {
        return LOCATION_NAME;
    }

    @Override
    public void startLocation(final BDLocationCallback callback, LocationOption option, Looper looper) {
        if (PatchProxy.proxy(new Object[]{callback, option, looper}, this, changeQuickRedirect, false, 8172).isSupported) {
            return;
        }
        // Disabled location services end the request with error code "1" and no start report.
        if (!LocationUtil.isLocationEnabled()) {
            callback.onError(new BDLocationException("定位服务没有开启，请在设置中打开定位服务开关",
                    LOCATION_NAME, "1"));
            return;
        }
        // In the background the request is dropped silently: no callback, no client started and no
        // onLocateStart.
        if (BDLocationConfig.isBackground()) {
            return;
        }

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // setLocationProtocol is static, so HTTPS applies to every AMap client, not just this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        // Mode mapping: 0 gives Battery_Saving, 1 gives Device_Sensors, and any other value, for
        // example 2 or -1, gives Hight_Accuracy.
        if (option.getMode() == 0) {
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        } else if (option.getMode() == 1) {
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        } else {
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        mLocationOption.c(false);
        // The flag is true whenever a max cache time is set, for example 0 gives false and 30000
        // gives true.
        mLocationOption.e(option.getMaxCacheTime() != 0L);
        // One-shot requests get a fixed 1000 ms value plus the option's timeout; continuous
        // requests get the option's interval instead.
        if (option.isOnceLocation()) {
            Logger.d("AMapLocationImpl startSingleLocation");
            mLocationOption.a(1000L);
            mLocationOption.b(true);
            mLocationOption.b(option.getLocationTimeOutMs());
            startSingleLocation(callback, option, looper, mLocationOption);
        } else {
            Logger.d("AMapLocationImpl startLocation");

            mLocationOption.a(option.getInterval());
            startContinuousLocation(callback, option, looper, mLocationOption);
        }
        // Reported after either path returns, including when that path already sent an error to
        // the callback.
        onLocateStart(LOCATION_NAME);
    }

    private void startContinuousLocation(final BDLocationCallback callback,
                                         LocationOption option, Looper looper,
                                         AMapLocationClientOption mLocationOption) {
        if (PatchProxy.proxy(new Object[]{callback, option, looper, mLocationOption}, this, changeQuickRedirect, false, 8175).isSupported) {
            return;
        }
        if (mContext == null) {
            callback.onError(new BDLocationException("mContext is null", LOCATION_NAME, "76"));
        }
        // Stopping first makes sure the previous client and listener are handled before mClient
        // and mListener are overwritten.
        try {
            stopLocation();
            mClient = new AMapLocationClient(mContext.getApplicationContext());
            mListener = new AMapListener(callback, option, looper);
            mClient.setLocationOption(mLocationOption);
            mClient.a(true);
            mClient.a(mListener);
            mClient.a();
        } catch (Exception e) {
            // Any exception during setup, including one from a null mContext, reaches the callback
            // with code "76" and this fixed message.
            callback.onError(new BDLocationException("amap client is null", LOCATION_NAME, "76"));
        }
    }

    private void startSingleLocation(final BDLocationCallback callback,
                                     LocationOption option, Looper looper,
                                     AMapLocationClientOption mLocationOption) {
        if (PatchProxy.proxy(new Object[]{callback, option, looper, mLocationOption}, this, changeQuickRedirect, false, 8170).isSupported) {
            return;
        }
        try {
            if (mSingleClient == null) {
                callback.onError(new BDLocationException("amap client is null", LOCATION_NAME, "76"));
                return;
            }
            // A fresh listener per request carries this request's callback, option, looper and
            // start time, while mSingleClient itself is shared between requests.
            AMapListener listener = new AMapListener(callback, option, looper);
            mSingleClient.setLocationOption(mLocationOption);
            mSingleClient.a(true);
            mSingleClient.a(listener);
            mSingleClient.a();
        } catch (Exception e) {
            // Unlike the continuous path, the exception's own message is passed on, still with
            // code "76".
            callback.onError(new BDLocationException(e.getMessage(), LOCATION_NAME, "76"));
        }
    }

    @Override
    public void stopLocation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8176).isSupported) {
            return;
        }
        // Only the continuous client is touched here; one-shot requests are ended by
        // stopSingleLocation instead.
        if (mClient != null) {
            mClient.b();
            mClient.b(mListener);
        }
        // The listener is cleared and onLocateStop reported even when no continuous client was
        // ever built.
        mListener = null;
        onLocateStop(LOCATION_NAME);
        Logger.d("AMapLocationImpl stopLocation");
    }

    /**
     * Called by a one-shot listener after its first result, passing itself so the shared single
     * client is handed that exact listener.
     */
    public void stopSingleLocation(AMapListener amapListener) {
        if (PatchProxy.proxy(new Object[]{amapListener}, this, changeQuickRedirect, false, 8173).isSupported) {
            return;
        }
        if (mSingleClient != null) {
            Logger.d("AMapLocationImpl stopSingleLocation");
            mSingleClient.b();
            mSingleClient.b(amapListener);
        }
    }

    @Override
    public boolean isAMapDataAvailable(double lat, double lng) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lat, lng}, this, changeQuickRedirect, false, 8174);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        new CoordinateConverter(mContext);
        // The answer comes from the static isAMapDataAvailable check on the given coordinates.
        return CoordinateConverter.isAMapDataAvailable(lat, lng);
    }

    @Override
    public BDPoint convertGCJ02(BDPoint latLng) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{latLng}, this, changeQuickRedirect, false, 8182);
        if (proxyResult.isSupported) {
            return (BDPoint) proxyResult.result;
        }
        try {
            DPoint dPoint = new DPoint(latLng.getLatitude(), latLng.getLongitude());
            //  把GPS坐标转为高德地图坐标系的坐标
            CoordinateConverter instance = new CoordinateConverter(mContext);

            /*设置源坐标类型，如果源是GPS坐标，则设置为CoordinateConverter.CoordType.GPS即可。*/
            instance.from(CoordinateConverter.CoordType.GPS);
            instance.coord(dPoint);
            DPoint fromCoor = instance.a();
            return new BDPoint(fromCoor.b(), fromCoor.a(), latLng.getProvider());
        } catch (Exception e) {
            // Any failure during conversion is logged and the method falls through to return null.
            Logger.e("", e);
        }
        return null;
    }

    /**
     * The callback is optional, but onLocateError is reported in every case that reaches it.
     */
    private void onError(BDLocationCallback callback, BDLocationException exception) {
        if (PatchProxy.proxy(new Object[]{callback, exception}, this, changeQuickRedirect, false, 8178).isSupported) {
            return;
        }
        if (callback != null) {
            callback.onError(exception);
        }
        onLocateError(LOCATION_NAME, exception);
    }

    /**
     * Maps AMap failures: code 12 with "1206" in the info gives code "1", code 4 with "0401" gives
     * "34", and everything else, including code 12 without "1206", gives "22" with AMap's own
     * message. For example, (4, "...0401...") yields code "34" with extra locate_fail_amap_code
     * "4".
     */
    private BDLocationException mapBDException(int errorCode, String errorInfo) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{errorCode, errorInfo}, this, changeQuickRedirect, false, 8180);
        if (proxyResult.isSupported) {
            return (BDLocationException) proxyResult.result;
        }
        if (errorCode == 12) {
            if (errorInfo.contains("1206")) {
                BDLocationException exception = new BDLocationException("定位服务没有开启，请在设置中打开定位服务开关",
                        LOCATION_NAME, "1");
                exception.addExtra("locate_fail_amap_code", String.valueOf(errorCode));
                return exception;
            }
        } else if (errorCode == 4 && errorInfo.contains("0401")) {
            BDLocationException exception = new BDLocationException("网络异常，未连接到网络，请连接网络",
                    LOCATION_NAME, "34");
            exception.addExtra("locate_fail_amap_code", String.valueOf(errorCode));
            return exception;
        }
        BDLocationException exception = new BDLocationException(errorInfo, LOCATION_NAME, "22");
        exception.addExtra("locate_fail_amap_code", String.valueOf(errorCode));
        return exception;
    }


    /**
     * Being an inner class, it uses the outer mHandler, transform, mapBDException, onError and
     * stopSingleLocation.
     */
    private class AMapListener implements AMapLocationListener {

        public static ChangeQuickRedirect changeQuickRedirect;
        private LocationOption mOption;
        private BDLocationCallback mCallback;
        private Looper mLooper;
        /**
         * Uses elapsedRealtime, so the durations reported below are measured from listener
         * creation and are unaffected by wall-clock changes.
         */
        private long mLocationStartTime;

        public AMapListener(BDLocationCallback callback, LocationOption option, Looper looper) {
            mCallback = callback;
            mOption = option;
            mLooper = looper;
            mLocationStartTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (PatchProxy.proxy(new Object[]{aMapLocation}, this, changeQuickRedirect, false, 8169).isSupported) {
                return;
            }
            // A null result is dropped without notifying the callback.
            if (aMapLocation == null) {
                return;
            }
            // The handler is reused only while it runs on this listener's looper; otherwise a new
            // one is created for this listener's looper.
            Handler handler = mHandler;
            if (handler == null || handler.getLooper() != mLooper) {
                handler = new Handler(mLooper);
                mHandler = handler;
            }

            // All callback and monitor work runs on the listener's looper rather than on the
            // thread that delivered the AMap result.
            handler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8168).isSupported) {
                        return;
                    }
                    int errorCode = aMapLocation.c();
                    aMapLocation.a();
                    Logger.d("AMapLocationImpl onLocationChanged: " + aMapLocation.g()
                            + "--errorCode:" + errorCode + "--isOnceLocation" + mOption.isOnceLocation());
                    // Error code 0 is the only success case; any other value goes to the error
                    // branch.
                    if (errorCode == 0) {
                        BDLocation bdLocation = transform(aMapLocation, mOption);
                        mCallback.onLocationChanged(bdLocation);
                        if (mOption.isOnceLocation()) {
                            // Only one-shot successes are timed; continuous successes send no
                            // monitor report.
                            LocationMonitor.doDesiredLocationDuration(getLocateName(),
                                    SystemClock.elapsedRealtime() - mLocationStartTime,
                                    "200", "success", null);
                        }
                    } else {
                        BDLocationException exception = mapBDException(errorCode, aMapLocation.d());
                        // The exception carries a copy of the request's option, built with the
                        // LocationOption copy constructor.
                        exception.setOption(new LocationOption(mOption));
                        onError(mCallback, exception);

                        if (mOption.isOnceLocation()) {
                            LocationMonitor.doDesiredLocationDuration(getLocateName(),
                                    SystemClock.elapsedRealtime() - mLocationStartTime,
                                    String.valueOf(errorCode), "amap location error", aMapLocation.d());
                        } else {
                            // Continuous errors are reported without a duration, since the request
                            // keeps running.
                            LocationMonitor.doContinueLocation(getLocateName(),
                                    String.valueOf(errorCode), "amap continuous location error", aMapLocation.d());
                        }
                    }
                    // One-shot requests are stopped after both successes and errors, so each
                    // one-shot listener handles at most the first result it posts.
                    if (mOption.isOnceLocation()) {
                        stopSingleLocation(AMapListener.this);
                    }
                }
            });
        }
    }

    // Maps an AMap location type to the BDLocation location type.
    private int transAMapTypeToBDType(int amapLocationType) {
        // For example 1 maps to 1, 5 to 2 and 6 to 3, while 2, 4, 8 and any unlisted value map to
        // 0.
        if (amapLocationType == 1) {
            return 1;
        } else if (amapLocationType == 2) {
            return 0;
        } else if (amapLocationType == 4) {
            return 0;
        } else if (amapLocationType == 5) {
            return 2;
        } else if (amapLocationType == 6) {
            return 3;
        } else if (amapLocationType == 8) {
            return 0;
        }
        return 0;
    }

    private BDLocation transform(AMapLocation aMapLocation, LocationOption option) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{aMapLocation, option}, this, changeQuickRedirect, false, 8179);
        if (proxyResult.isSupported) {
            return (BDLocation) proxyResult.result;
        }
        BDLocation bdLocation = new BDLocation(aMapLocation, LOCATION_NAME);
        String coordType = aMapLocation.y();
        Logger.d(LOCATION_NAME, "The CoordType of AMapLocation is " + coordType);
        //Location Translate
        if ("GCJ02".equals(coordType)) {
            bdLocation.setCoordinateSystem("gcj02");
        }
        if ("WGS84".equals(coordType)) {
            bdLocation.setCoordinateSystem("wgs84");
        }
        if (option != null && option.getGeocodeMode() == 1) {
            bdLocation.setGeocodeSDKName(GEOCODE_TYPE);
        }
        bdLocation.setAddress(aMapLocation.g());
        bdLocation.setCountry(aMapLocation.e());
        bdLocation.setAdministrativeArea(aMapLocation.h());
        bdLocation.setCity(aMapLocation.i());
        bdLocation.setDistrict(aMapLocation.j());
        bdLocation.setCityCode(aMapLocation.k());
        bdLocation.setStreet(aMapLocation.o());
        bdLocation.setStreetNum(aMapLocation.p());
        bdLocation.setFloor(aMapLocation.t());
        bdLocation.setBuildingId(aMapLocation.s());
        // The timestamp is the wall-clock time of this conversion, not the time of the AMap fix.
        bdLocation.setLocationMs(System.currentTimeMillis());
        bdLocation.setPoi(aMapLocation.m());
        bdLocation.setAoi(aMapLocation.r());
        bdLocation.setBearing(aMapLocation.getBearing());
        bdLocation.setSpeed(aMapLocation.getSpeed());
        bdLocation.setTrustedLevel(aMapLocation.z());
        bdLocation.setLocationDetail(aMapLocation.b());
        bdLocation.setSatellites(aMapLocation.n());
        int amapLocationType = aMapLocation.a();
        Logger.i("AMapLocationImpl amapType:" + amapLocationType);
        // The raw AMap type is logged before mapping so the unmapped value stays visible.
        bdLocation.setLocationType(transAMapTypeToBDType(amapLocationType));
        boolean result = CoordinateConverter.isAMapDataAvailable(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        Logger.d(LOCATION_NAME, "The result of the method isAMapDataAvailable is " + result);
        // When AMap data covers these coordinates, the raw coordinates are stored as the GCJ02
        // point and the system is forced to gcj02, overriding a "wgs84" set above.
        if (result) {
            //Amap's Default Coordinate System is GCJ02
            bdLocation.setGCJ02(new BDPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.getProvider()));
            bdLocation.setCoordinateSystem("gcj02");
        }
        return bdLocation;
    }

}
