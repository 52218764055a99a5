/*
 * Runs device location requests in three modes and passes their results to registered listeners
 * and an optional observer. startLocation replaces the current request. It may first detour
 * through a permission activity and then a settings activity, whose ResultReceiver reply resumes
 * the flow. startLocationByMode then picks one path: battery-saving (cell records plus a Wi-Fi
 * scan sent to the fetcher), high-accuracy (GPS updates alongside a Wi-Fi/cell fetch) or
 * device-sensors (GPS fixes watched by a satellite countdown). Each LocateRequest's status number
 * decides which late callbacks still count. Repeating requests reschedule through a main-looper
 * handler with message 1 or 2, and stopLocation unregisters listeners, drops queued messages and
 * marks the request status 6.
 */
package com.bytedance.location.sdk.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Pair;

import com.bytedance.audit.IntentChecker;
import com.bytedance.bdauditsdkbase.MarketToast;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.utils.PermissionChecker;
import com.bytedance.hook.base.ActivityHook;
import com.bytedance.locate.core.model.LocateListener;
import com.bytedance.locate.core.model.LocateParams;
import com.bytedance.locate.core.model.LocateResult;
import com.bytedance.locate.core.model.LocationConfig;
import com.bytedance.locate.core.model.LocationData;
import com.bytedance.locate.core.model.config.LocateUserConfig;
import com.bytedance.locate.core.network.fetch.LocationCallback;
import com.bytedance.locate.core.network.fetch.LocationFetcher;
import com.bytedance.locate.core.network.fetch.LocationFetcherImpl;
import com.bytedance.locate.core.thread.executor.ExecutorProvider;
import com.bytedance.location.sdk.module.convert.DeviceSnapshotFactory;
import com.bytedance.location.sdk.module.model.CellInfoEntry;
import com.bytedance.location.sdk.module.model.DeviceRecord;
import com.bytedance.location.sdk.module.model.DeviceSnapshot;
import com.bytedance.location.sdk.module.model.LocateConfig;
import com.bytedance.location.sdk.module.model.LocateRequest;
import com.bytedance.location.sdk.module.model.LocateState;
import com.bytedance.location.sdk.module.model.LocationResult;
import com.bytedance.location.sdk.module.util.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds at most one active request in currentRequest, plus the system listeners registered for it.
 * Starting a new request stops the old one first, so listeners and queued repeats never belong to
 * two requests at once.
 */
public class ByteLocationManagerImpl implements LocationService {
    private Context context;

    /**
     * Main-looper handler that replays the next round of a repeating request: what 1 reruns the
     * battery-saving start and what 2 reruns the Wi-Fi/cell part of high-accuracy.
     */
    private LocationHandler messageHandler;
    /**
     * Fans each LocateResult and its LocationData, or null on failure, out to the listeners added
     * through addListener.
     */
    private LocationResultDispatcher resultDispatcher;
    private LocationFetcher locationFetcher;
    /**
     * Wi-Fi scanner; its last boolean argument is true only on the indoor path.
     */
    private DataMiningSender wifiScanner;
    /**
     * Gets onAuthorized after the proxy activity replies with code 100; release sets it to null.
     */
    private DataMiningManager settingsCallback;
    /**
     * Gets the LocateState passed to updateRequestState; when null, those updates are dropped.
     */
    private LocationRequestCallback locationRequestCallback;
    /**
     * Gets a LocationResult for each GPS fix and for each fetch success that is reported.
     */
    private LocationObserver locationObserver;

    /**
     * Handed to the proxy permission and settings activities as the "result_receiver" extra, so
     * replies arrive on the main thread. It reads currentRequest when the reply arrives; if
     * stopLocation has cleared it, both branches return at their null checks. Code 100 reruns step
     * 2, which may still open settings, then notifies settingsCallback. Code 200 skips the
     * settings check and starts by mode. Any other code leaves the request waiting.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == 100) {
                startLocationInternalStep2(currentRequest);
                if (settingsCallback != null){
                    settingsCallback.onAuthorized();
                }
            } else if (resultCode == 200) {
                startLocationByMode(currentRequest);
            }
        }
    };

    /**
     * Volatile because startLocation and stopLocation write it while the main-thread
     * ResultReceiver reads it.
     */
    private volatile LocateRequest currentRequest;
    /**
     * The listener fields are kept so stopLocation can unregister exactly the objects it
     * registered.
     */
    private LocationListener deviceSensorsListener;
    private LocationListener highAccuracyListener;
    private GpsSatelliteListener gpsStatusListener;
    /**
     * Assigned only when a GPS path gets the system service. Until then, stopLocation and
     * removeLocationUpdates skip all unregistering.
     */
    private LocationManager locationManager;

    /**
     * All collaborators share the ExecutorProvider singleton, and the handler keeps only a weak
     * reference back to this instance.
     */
    public ByteLocationManagerImpl(Context context, LocationConfig config) {
        this.context = context;

        ExecutorProvider executor = ExecutorProvider.getInstance();
        resultDispatcher = new LocationResultDispatcher(executor);
        locationFetcher = new LocationFetcherImpl(executor, this);
        messageHandler = new LocationHandler(this);
        wifiScanner = new DataMiningSender();
    }

    /**
     * 检查是否需要跳转开启定位设置页面：需要检查定位服务，且 gps 与网络定位均未开启时，按定位模式判断
     *
     * @param context Context
     * @param mode    定位模式
     * @return boolean
     */
    private boolean isLocationSettingsRequired(Context context, LocateParams.LocateMode mode) {
        // Settings are needed only when the config flag asks for a service check and neither the
        // GPS nor the network provider is on. Device_Sensors and Hight_Accuracy then always need
        // settings. Battery_Saving needs them only on API 26 (O) or later: on API 25 with both
        // providers off it returns false and starts without settings. Any other mode falls out of
        // the switch to false.
        if (BDLocationConfig.isNeedCheckLocationService() && !isLocationAvailable(context)) {
            switch (mode) {
                case Device_Sensors:
                case Hight_Accuracy:
                    return true;
                case Battery_Saving:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    private boolean isNetworkProviderEnabled(Context context) {
        // A missing LocationManager counts as the provider being off.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    private void handleBatterySavingWifi(LocateState state, List<DeviceRecord> deviceRecords, LocateRequest request, List<CellInfoEntry> cellInfoEntries) {
        // Wi-Fi counts as available only for a non-null, non-empty scan list. The fetch goes
        // through fetchLocation, so repeats use message 1.
        state.setWifiAvailable(cellInfoEntries != null && !cellInfoEntries.isEmpty());
        fetchLocation(deviceRecords, cellInfoEntries, request);
    }

    private void fetchLocation(List<DeviceRecord> recordList, List<CellInfoEntry> cellInfoEntries, LocateRequest request) {
        // Each call attaches a fresh config built from the records and scan list. Force refresh
        // asks the fetcher for a new fix; otherwise it asks for the cached fix.
        request.setLocateConfig(buildLocateConfig(recordList, cellInfoEntries, request.getParams()));
        // LocateResultCallback reports whatever the request's status is, and reschedules unless
        // the request is one-shot or stopped.
        LocateResultCallback callback = new LocateResultCallback(request);
        if (request.isForceRefresh()) {
            this.locationFetcher.fetchLocation(request, callback);
        } else {
            this.locationFetcher.fetchCachedLocation(request, callback);
        }
    }

    private void handleIndoorWifi(LocateState state, List<DeviceRecord> deviceRecords, LocateRequest request, List<CellInfoEntry> cellInfoEntries) {
        // Unlike the battery-saving handler, this path uses fetchLocationWithListener, so its
        // result is gated on status 1 or 3 and repeats go through message 2.
        state.setWifiAvailable(cellInfoEntries != null && !cellInfoEntries.isEmpty());
        fetchLocationWithListener(deviceRecords, cellInfoEntries, request);
    }

    private void startLocationForBatterySaving(LocateRequest request) {
        LocateParams params = request.getParams();
        LocateState locateState = request.getState();
        // reset locateState
        locateState.setGpsAvailable(false);
        // Status 1 marks a request with no GPS. FetchResultCallback accepts results in this
        // status, while HightAccuracyLocationListener ignores fixes.
        request.setStatus(1);
        // get UserConfig.
        LocateUserConfig userConfig = request.getUserConfig();
        // get device records.
        List<DeviceRecord> deviceRecords = userConfig.isEnableUseCell() ? DataMiningRecords.collectRecords(context, "Locate") : Collections.<DeviceRecord>emptyList();
        locateState.setCellAvailable(!deviceRecords.isEmpty());
        // Indoor requests scan Wi-Fi with the indoor flag set; other requests scan normally. Both
        // end in fetchLocation.
        if (params.isIndoor()) {
            Logger.d("IndoorLoc", "The method startLocationInternalForBatterySavingStep1 of ByteLocationManagerImpl is executed and isIndoor ：true");
            startIndoorLocation(request, locateState, userConfig, deviceRecords);
        } else {
            Logger.d("IndoorLoc", "The method startLocationInternalForBatterySavingStep1 of ByteLocationManagerImpl is executed and isIndoor ： false");
            startNormalLocation(request, locateState, userConfig, deviceRecords);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure is dispatched and ends the call before
     * anything is registered: no location permission gives 100, GPS provider off gives 101, GPS
     * disabled by config gives 103. On success only GPS is marked available.
     */
    private void startLocationForDeviceSensors(LocateRequest request) {
        if (request == null) {
            return;
        }
        LocateState state = request.getState();
        if (!state.hasLocationPermission()) {
            LocateResult locateResult = LocateResult.failed(100, "disable location permissions.");
            this.resultDispatcher.dispatchResult(locateResult, null);
            return;
        }
        if (!isGpsEnabled(this.context)) {
            LocateResult locateResult = LocateResult.failed(101, "disable gps location service.");
            this.resultDispatcher.dispatchResult(locateResult, null);
            return;
        }
        if (!request.getUserConfig().isEnableUseGps()) {
            LocateResult locateResult = LocateResult.failed(103, "config disable fetch gps info.");
            this.resultDispatcher.dispatchResult(locateResult, null);
            return;
        }
        state.setCellAvailable(false);
        state.setWifiAvailable(false);
        state.setGpsAvailable(true);
        // Status 2 marks the device-sensors path: FetchResultCallback ignores results in this
        // status, and HightAccuracyLocationListener accepts fixes in status 2 or 3.
        request.setStatus(2);

        // Stored in the field so stopLocation and the satellite listener can use the same manager.
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        long intervalMs = request.getParams().getInterval();
        // Fast mode matches a one-shot request. The satellite listener is added before updates are
        // requested, so GPS_EVENT_STARTED can start its countdown.
        gpsStatusListener = new GpsSatelliteListener(request.isOnce());
        this.locationManager.addGpsStatusListener(gpsStatusListener);
        this.deviceSensorsListener = new DeviceSensorsLocationListener(request);
        // Updates are requested only with fine permission. Otherwise the satellite listener stays
        // registered but no fix arrives, and its countdown ends in failure. The minimum interval
        // is clamped to 1000 ms (interval 200 gives 1000, 5000 stays 5000), and a 0 m distance
        // lets every such fix through.
        if (PermissionChecker.hasAnyPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.d("ByteLocationManagerImpl:startLocationInternalForDeviceSensors requestLocationUpdates minTime:" + Math.max(intervalMs, 1000));
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(intervalMs, 1000), 0, this.deviceSensorsListener);
        }
    }

    // 监听卫星状态，卫星数量不足或倒计时结束时判定定位失败
    private class GpsSatelliteListener implements GpsStatus.Listener {
        /**
         * True for one-shot requests. It shortens the countdown to 60 s, enables the early check
         * for too few satellites, and makes a failure stop location.
         */
        private boolean fastMode;
        private CountDownTimer timer;
        /**
         * Highest number of satellites seen in any single status event for this listener; it is
         * never reset.
         */
        private int maxSatelliteCount;
        /**
         * Number of satellites with SNR above 25 in the most recent status event only; onFinish
         * reports it.
         */
        private int validSatelliteCount;

        public GpsSatelliteListener(boolean fastMode) {
            this.fastMode = fastMode;
        }

        @SuppressLint("MissingPermission")
        @Override
        public void onGpsStatusChanged(int event) {
            // Guards against events that arrive before locationManager is set.
            if (locationManager == null) {
                return;
            }
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Logger.i("{Location}", "Locate: receive GPS_EVENT_FIRST_FIX.");
                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                    Logger.i("{Location}", "Locate: receive GPS_EVENT_STARTED");
                    // Only GPS_EVENT_STARTED starts the countdown; the other events just log or
                    // update counts.
                    startCountdown();
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    Logger.i("{Location}", "Locate: receive GPS_EVENT_STOPPED");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // The loop counts at most getMaxSatellites entries. For example, three
                    // satellites reported with SNRs 30, 20 and 28 give a satellite count of 3 and
                    // a valid count of 2.
                    GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                    int satelliteCount = 0;
                    int validSatelliteCount = 0;
                    while (iterator.hasNext() && (satelliteCount < maxSatellites)) {
                        GpsSatellite satellite = iterator.next();
                        if (satellite.getSnr() > 25F) {
                            validSatelliteCount++;
                        }
                        satelliteCount++;
                    }
                    // The maximum only grows: an earlier event with 5 satellites and a later one
                    // with 3 leave it at 5. The valid count is overwritten with 2 in the example
                    // above.
                    this.maxSatelliteCount = Math.max(satelliteCount, this.maxSatelliteCount);
                    this.validSatelliteCount = validSatelliteCount;
                    Logger.d("{Location}", "Locate: receive GPS_EVENT_SATELLITE_STATUS, satellite count: %d", satelliteCount);
                    break;
            }
        }

        private void startCountdown() {
            // One-shot requests get 60000 ms and repeating ones 120000 ms, both ticking every
            // 20000 ms.
            int durationMs = fastMode ? 60000 : 120000;
            timer = new CountDownTimer(durationMs, 20000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks with more than duration minus 20000 left are skipped, so the tick made
                    // at start does not count. In fast mode a tick at about 60000 left is skipped,
                    // and ticks at 40000 or less run the check.
                    if (millisUntilFinished > durationMs - 20000) { // first interval is non-sense
                        return;
                    }
                    Logger.v("{Location}", "Locate: countdown times: %d", millisUntilFinished);
                    // Only fast mode fails early, and only while fewer than 3 satellites have ever
                    // been seen. For example, a maximum of 2 fails at the first counted tick,
                    // while 4 waits for onFinish.
                    if (fastMode && maxSatelliteCount < 3) {
                        String message = "locate failed because of receive satellite count is " + maxSatelliteCount;
                        failLocate(message);
                    }
                }

                @Override
                public void onFinish() {
                    Logger.i("{Location}", "Locate: countdown times finish.");
                    String message = "locate failed because of receive valid satellite count is " + validSatelliteCount;
                    failLocate(message);
                }
            };
            timer.start();
        }

        private void failLocate(String message) {
            // Cancelling first stops a tick failure from being followed by an onFinish failure for
            // the same timer.
            cancelCountdown();
            LocateResult locateResult = LocateResult.failed(102, message);
            resultDispatcher.dispatchResult(locateResult, null);
            // A repeating request keeps its GPS updates after this failure; only a one-shot
            // request stops everything.
            if (fastMode) {
                stopLocation();
            }
        }

        private void cancelCountdown() {
            // Safe before the countdown has started, since timer is then still null.
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Each fix cancels the satellite countdown, reports the fix and notifies the observer; a
     * one-shot request then stops.
     */
    private class DeviceSensorsLocationListener extends BaseLocationListener {
        private LocateRequest request;

        public DeviceSensorsLocationListener(LocateRequest request) {
            tag = "DeviceSensors";
            this.request = request;
        }

        @Override
        public void onLocationChanged(Location location) {
            Logger.i("{Location}", "Locate: DeviceSensors receive onLocationChanged from system.");
            if (gpsStatusListener != null) {
                gpsStatusListener.cancelCountdown();
            }
            // The same snapshot goes to both the fetch config and the observer.
            DeviceSnapshot from = DeviceSnapshotFactory.fromLocation(location);
            reportLocation(from,request);
            if (locationObserver!=null){
                locationObserver.onLocationResult(new LocationResult(from));
            }
            if (request.isOnce()) {
                stopLocation();
            }
        }
    }

    /**
     * Provider callbacks only log. Subclasses share reportLocation and the Wi-Fi and fetch
     * helpers, which use this outer instance's fetcher, scanner and dispatcher.
     */
    abstract class BaseLocationListener implements LocationListener {
        protected String tag = "BaseLocationListener";

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.i(tag + "onStatusChanged status");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Logger.i(tag + "onProviderEnabled provider" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Logger.i(tag + "onProviderDisabled provider" + provider);
        }

        /**
         * Sends a GPS fix onward in two ways. First it runs a Wi-Fi/cell fetch, straight away or
         * after the scan, through startFetch, which is gated on status. Then it runs a direct
         * fetch carrying the GPS snapshot, whose result is dispatched whatever the status, tagged
         * with locate type 10.
         */
        void reportLocation(DeviceSnapshot from,LocateRequest request) {
            LocateParams params = request.getParams();
            // The MCC and MNC are read on every report, so a change of network between fixes is
            // picked up.
            Pair<Integer, Integer> phoneInfo = DataMiningRecords.getMccMnc(context);
            LocateConfig locateConfig = new LocateConfig();
            locateConfig.setLocationSnapshot(from);
            locateConfig.setBizType(params.getBizType());
            locateConfig.setScene(params.getScene());
            locateConfig.setMcc(phoneInfo.first);
            locateConfig.setMnc(phoneInfo.second);
            request.setLocateConfig(locateConfig);
            final LocateState locateState = request.getState();
            LocateUserConfig userConfig = request.getUserConfig();
            // start Wi-Fi and location at the same time
            final List<DeviceRecord> deviceRecords = userConfig.isEnableUseCell() ? DataMiningRecords.collectRecords(context, "Locate") : Collections.<DeviceRecord>emptyList();
            locateState.setCellAvailable(!deviceRecords.isEmpty());
            if (userConfig.isEnableUseWifi()) {
                // The scan runs in the background. Its result reaches this listener later and
                // replaces the request's config again when it fetches.
                wifiScanner.scanWifi(context, new LocateWifiCallback(this, locateState, deviceRecords, request), false);
            } else {
                locateState.setWifiAvailable(false);
                startFetch(deviceRecords, null, request);
            }
            // Restores the snapshot config, because startFetch in the no-Wi-Fi branch has just
            // replaced it with a record-based one.
            request.setLocateConfig(locateConfig);
            locationFetcher.fetchLocation(request, new LocationCallback<LocationData>() {
                @Override
                public void onSuccess(LocationData locationData) {
                    // Locate type 10 is set only on results from this snapshot fetch.
                    locationData.setLocateType(10);
                    LocateResult locateResult = LocateResult.success();
                    resultDispatcher.dispatchResult(locateResult, locationData);
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    LocateResult locateResult = LocateResult.failed(errorCode, message);
                    resultDispatcher.dispatchResult(locateResult, null);
                }
            });
        }

        /**
         * Public entry that passes a Wi-Fi scan result into handleWifiResult.
         */
        public void onWifiResult(LocateState state, List<DeviceRecord> deviceRecords, LocateRequest request, List<CellInfoEntry> cellInfoEntries) {
            handleWifiResult(state, deviceRecords, request, cellInfoEntries);
        }

        private void handleWifiResult(LocateState state, List<DeviceRecord> deviceRecords, LocateRequest request, List<CellInfoEntry> cellInfoEntries) {
            // Needs a non-null list; an empty list marks Wi-Fi as unavailable.
            state.setWifiAvailable(!cellInfoEntries.isEmpty());
            startFetch(deviceRecords, cellInfoEntries, request);
        }

        /**
         * Same steps as fetchLocationWithListener: a fresh config, then a fresh or cached fetch
         * whose FetchResultCallback checks the request's status.
         */
        private void startFetch(List<DeviceRecord> recordList, List<CellInfoEntry> cellList, LocateRequest request) {
            request.setLocateConfig(buildLocateConfig(recordList, cellList, request.getParams()));
            FetchResultCallback callback = new FetchResultCallback(request);
            if (request.isForceRefresh()) {
                locationFetcher.fetchLocation(request, callback);
            } else {
                locationFetcher.fetchCachedLocation(request, callback);
            }
        }
    }

    /**
     * High-accuracy GPS listener: it turns each accepted fix into a report and an observer
     * notification.
     */
    private class HightAccuracyLocationListener extends BaseLocationListener {
        private LocateRequest request;

        public HightAccuracyLocationListener(LocateRequest request) {
            tag = "HightAccuracy";
            this.request = request;
        }

        @Override
        public void onLocationChanged(Location location) {
            Logger.i("ByteLocationManagerImpl startLocationInternalForHightAccuracyStep1 onLocationChanged");
            // 单次去掉定位
            if (request.isOnce()) {
                // For a one-shot request, updates are removed before reporting, so a second fix
                // cannot arrive while this one is handled.
                removeLocationUpdates(this);
            }
            int status = request.getStatus();
            // Only status 2 or 3 accepts fixes. Status 1 (no GPS) and 6 (stopped) drop them; for
            // example, a fix queued just before stopLocation sees status 6 and returns.
            if (status != 3 && status != 2) {
                return;
            }
            DeviceSnapshot from = DeviceSnapshotFactory.fromLocation(location);
            reportLocation(from, request);
            if (locationObserver != null) {
                locationObserver.onLocationResult(new LocationResult(from));
            }
            // 单次定位，上报结果后停止定位
            if (request.isOnce()) {
                stopLocation();
            }
        }
    }

    /**
     * Shared by the first high-accuracy start and every message-2 repeat. It runs whether or not
     * GPS was registered, and its results pass through FetchResultCallback.
     */
    private void startLocationWithWifi(final LocateRequest request) {
        LocateState state = request.getState();
        LocateUserConfig userConfig = request.getUserConfig();
        // start Wi-Fi and location at the same time
        List<DeviceRecord> deviceRecords = userConfig.isEnableUseCell() ? DataMiningRecords.collectRecords(context, "Locate") : Collections.<DeviceRecord>emptyList();
        state.setCellAvailable(!deviceRecords.isEmpty());
        if (userConfig.isEnableUseWifi()) {
            wifiScanner.scanWifi(context, new HightAccuracyWifiCallback(this, state, deviceRecords, request), false);
        } else {
            state.setWifiAvailable(false);
            fetchLocationWithListener(deviceRecords, null, request);
        }
    }

    /**
     * Static, with a weak reference, so delayed repeat messages do not keep the manager alive. If
     * it has been collected, the message is logged and dropped.
     */
    public static class LocationHandler extends Handler {
        private WeakReference<ByteLocationManagerImpl> implRef;

        public LocationHandler(ByteLocationManagerImpl byteLocationManagerImpl) {
            super(Looper.getMainLooper());
            implRef = new WeakReference<>(byteLocationManagerImpl);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ByteLocationManagerImpl service = implRef.get();
            if (service == null) {
                Logger.w("{Location}", "ByteLocationManagerImpl reference is null.");
                return;
            }
            // 1: 低功耗模式的下一次定位；2: 高精度模式的下一次定位
            switch (msg.what) {
                case 1:
                    // Clearing other pending messages of the same kind keeps one repeat chain per
                    // mode.
                    removeMessages(1);
                    service.startLocationForBatterySaving((LocateRequest) msg.obj);
                    break;
                case 2:
                    removeMessages(2);
                    service.startLocationWithWifi((LocateRequest) msg.obj);
                    break;
            }
        }
    }

    /**
     * Indoor path: the scan runs with the indoor flag, and its result or the no-Wi-Fi branch goes
     * through fetchLocation, so repeats use message 1.
     */
    private void startIndoorLocation(final LocateRequest request, final LocateState locateState, LocateUserConfig userConfig, final List<DeviceRecord> deviceRecords) {
        DataMiningSender.WifiScanCallback wifiInfoCallback = new DataMiningSender.WifiScanCallback() {
            @Override
            public void onWifiInfo(List<CellInfoEntry> cellInfoEntries) {
                Logger.d("IndoorLoc", "The method doStartLocationInternalForIndoor of ByteLocationManagerImpl is executed and wifiInfoCallback onWifiInfo");
                locateState.setWifiAvailable(cellInfoEntries != null && !cellInfoEntries.isEmpty());
                fetchLocation(deviceRecords, cellInfoEntries, request);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // Scan failures are handed to WifiScanCallbackDefaults; this path fetches nothing
                // for them.
                WifiScanCallbackDefaults.onFailed(this, errorCode, message);
            }
        };
        if (userConfig.isEnableUseWifi()) {
            wifiScanner.scanWifi(context, wifiInfoCallback, true);
        } else {
            Logger.d("IndoorLoc", "The method doStartLocationInternalForIndoor of ByteLocationManagerImpl is executed isEnableUseWifi false");
            locateState.setWifiAvailable(false);
            fetchLocation(deviceRecords, null, request);
        }
    }

    @SuppressLint("MissingPermission")
    private void startLocationForHightAccuracy(LocateRequest request) {
        LocateUserConfig userConfig = request.getUserConfig();
        if (!userConfig.isEnableUseGps() && !userConfig.isEnableUseWifi() && !userConfig.isEnableUseCell()) {
            LocateResult locateResult = LocateResult.failed(103, "config disable fetch gps,wifo,cell info.");
            resultDispatcher.dispatchResult(locateResult, null);
            return;
        }

        LocateState locateState = request.getState();
        // check gps enable status.
        if (!locateState.hasLocationPermission() || !isGpsEnabled(context) || !userConfig.isEnableUseGps()) {
            locateState.setGpsAvailable(false);
            request.setStatus(1);
        } else {
            locateState.setGpsAvailable(true);
            long intervalMs = request.getParams().getInterval();
            highAccuracyListener = new HightAccuracyLocationListener(request);
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (PermissionChecker.hasAnyPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.d("ByteLocationManagerImpl:startLocationInternalForHightAccuracyStep1 requestLocationUpdates minTime:" + Math.max(intervalMs, 1000));
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(intervalMs, 1000), 0, highAccuracyListener);
            }
            // Status 3 is set even when fine permission blocked the update request. It lets both
            // GPS fixes and fetch results through.
            request.setStatus(3);
        }
        // The Wi-Fi/cell fetch starts alongside GPS rather than waiting for a fix.
        startLocationWithWifi(request);
    }

    /**
     * Used by the high-accuracy and indoor Wi-Fi handlers. Its FetchResultCallback reports only in
     * status 1 or 3 and repeats through message 2.
     */
    private void fetchLocationWithListener(List<DeviceRecord> deviceRecords, List<CellInfoEntry> cellInfoEntries, LocateRequest request) {
        LocateConfig config = buildLocateConfig(deviceRecords, cellInfoEntries, request.getParams());
        request.setLocateConfig(config);
        FetchResultCallback callback = new FetchResultCallback(request);
        if (request.isForceRefresh()) {
            this.locationFetcher.fetchLocation(request, callback);
        } else {
            this.locationFetcher.fetchCachedLocation(request, callback);
        }
    }

    private boolean isLocationAvailable(Context context) {
        // True if either provider is on, so a device with only network location on still counts as
        // available.
        return isGpsEnabled(context) || isNetworkProviderEnabled(context);
    }

    private boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return false;
    }

    /**
     * Does nothing before a GPS path has set locationManager. Any exception from removeUpdates is
     * swallowed.
     */
    public void removeLocationUpdates(LocationListener listener) {
        if (locationManager == null) {
            return;
        }
        try {
            locationManager.removeUpdates(listener);
        } catch (Exception e) {
        }
    }

    /**
     * Reports fetch results only while the request is in status 1 or 3. For example, after
     * stopLocation (status 6) or on the device-sensors path (status 2) a result is just logged.
     */
    private class FetchResultCallback implements LocationCallback<LocationData> {
        private LocateRequest request;

        public FetchResultCallback(LocateRequest request) {
            this.request = request;
        }

        @Override
        public void onSuccess(LocationData locationData) {
            int status = request.getStatus();
            if (status == 3 || status == 1) {
                Logger.i("{Location}", "Locate: fetch location success. status: %s", request.getStatusName());
                LocateResult locateResult = LocateResult.success();
                resultDispatcher.dispatchResult(locateResult, locationData);
                scheduleNextFetch();
                // Read into a local variable so a concurrent release cannot turn the field null
                // between the check and the call.
                LocationObserver observer = locationObserver;
                if (observer != null) {
                    DeviceSnapshot from = DeviceSnapshotFactory.fromLocationData(locationData);
                    observer.onLocationResult(new LocationResult(from, locationData.getTimestamp()));
                }
            } else {
                Logger.i("{Location}", "Locate: fetch location success, ignore it. status: %s", request.getStatusName());
            }
        }

        @Override
        public void onFailed(int errorCode, String message) {
            int status = request.getStatus();
            if (status == 3 || status == 1) {
                Logger.i("{Location}", "Locate：fetch location onfailed. status: %s", request.getStatusName());
                LocateResult locateResult = LocateResult.failed(errorCode, message);
                resultDispatcher.dispatchResult(locateResult, null);
                scheduleNextFetch();
            } else {
                Logger.i("{Location}", "Locate: fetch location onfailed, ignore it. status: %s", request.getStatusName());
            }
        }

        /**
         * A one-shot request is set to status 1 and not repeated. A repeating request posts
         * message 2 after its interval, which reruns only the Wi-Fi/cell fetch while GPS stays
         * registered; for example, interval 30000 fetches again 30 s later.
         */
        private void scheduleNextFetch() {
            if (request.isOnce()) {
                request.setStatus(1);
            } else {
                Message msg = Message.obtain(messageHandler, 2, request);
                messageHandler.sendMessageDelayed(msg, request.getParams().getInterval());
            }
        }
    }

    /**
     * Battery-saving and indoor callback: it reports success or failure whatever the status, then
     * decides whether to repeat.
     */
    private class LocateResultCallback implements LocationCallback<LocationData> {
        private LocateRequest request;

        public LocateResultCallback(LocateRequest request) {
            this.request = request;
        }

        @Override
        public void onSuccess(LocationData locationData) {
            LocateResult locateResult = LocateResult.success();
            resultDispatcher.dispatchResult(locateResult, locationData);
            if (locationObserver != null) {
                DeviceSnapshot from = DeviceSnapshotFactory.fromLocationData(locationData);
                locationObserver.onLocationResult(new LocationResult(from, locationData.getTimestamp()));
            }
            scheduleNextLocate();
        }

        @Override
        public void onFailed(int errorCode, String message) {
            LocateResult locateResult = LocateResult.failed(errorCode, message);
            resultDispatcher.dispatchResult(locateResult, null);
            scheduleNextLocate();
        }

        private void scheduleNextLocate() {
            // Repeats post message 1, which reruns the whole battery-saving start. That rerun
            // resets status to 1 and collects records again. A stopped request (status 6) is not
            // repeated.
            if (!request.isOnce() && request.getStatus() != 6) {
                Message msg = Message.obtain(messageHandler, 1, request);
                messageHandler.sendMessageDelayed(msg, request.getParams().getInterval());
            }
        }
    }

    /**
     * Starts right away if no settings are needed. Otherwise it opens the settings proxy activity
     * and waits for resultReceiver to resume with code 100 or 200.
     */
    private void startLocationInternalStep2(LocateRequest request) {
        if (request == null) {
            return;
        }
        if (!isLocationSettingsRequired(this.context, request.getParams().getLocateMode())) {
            Logger.d("IndoorLoc", "The method startLocation of ByteLocationManagerImpl startLocationInternalStep2 is executed");
            startLocationByMode(request);
            return;
        }
        Logger.i("{Location}", "Locate: perpare to open location settings, request open GPS location service.");
        Intent intent = new Intent(this.context, ProxySettingsActivity.class);
        intent.putExtra("result_receiver", this.resultReceiver);
        intent.setFlags(268435456);
        // The hook wraps this.context as the target from which startActivitySafely launches.
        startActivitySafely(ActivityHook.create(this.context, this, "com/bytedance/location/sdk/module/ByteLocationManagerImpl", "startLocationInternalStep1", ""), intent);
    }

    /**
     * Refreshes permission and service flags on the request state before choosing a mode. Any mode
     * other than the three handled does nothing.
     */
    private void startLocationByMode(LocateRequest request) {
        if (request == null) {
            return;
        }
        LocateState state = request.getState();
        // Only fine location permission is recorded here, although startLocation checks both fine
        // and coarse.
        state.setLocationPermission(PermissionUtils.hasPermissions(this.context, Manifest.permission.ACCESS_FINE_LOCATION));
        state.setLocationServiceEnabled(isLocationAvailable(this.context));
        LocateParams params = request.getParams();
        Logger.i("{Location}", "Locate: start Location, locationMode: %s, gecodeMode:%s, intervalMs: %dms.", params.getLocateMode(), params.getGeocodeMode(), params.getInterval());
        Logger.i("{Location}", "Locate: user config is %s.", request.getUserConfig());

        switch (params.getLocateMode()) {
            case Hight_Accuracy:
                startLocationForHightAccuracy(request);
                break;
            case Battery_Saving:
                startLocationForBatterySaving(request);
                break;
            case Device_Sensors:
                startLocationForDeviceSensors(request);
            default:
                break;
        }
    }

    /**
     * Builds a new config on each call. cellInfoEntries is null when Wi-Fi is disabled, and the
     * MCC and MNC are read again each time.
     */
    private LocateConfig buildLocateConfig(List<DeviceRecord> recordList, List<CellInfoEntry> cellInfoEntries, LocateParams params) {
        LocateConfig locateConfig = new LocateConfig();
        locateConfig.setDeviceRecords(recordList);
        locateConfig.setCellInfoEntries(cellInfoEntries);
        locateConfig.setBizType(params.getBizType());
        locateConfig.setScene(params.getScene());
        locateConfig.setNeedAddress(params.isNeedAddress());
        locateConfig.setNeedPoi(params.isNeedPoi());
        locateConfig.setLocale(params.getLocale());
        Pair<Integer, Integer> phoneInfo = DataMiningRecords.getMccMnc(context);
        locateConfig.setMcc(phoneInfo.first);
        locateConfig.setMnc(phoneInfo.second);
        return locateConfig;
    }

    private void startNormalLocation(LocateRequest request, LocateState state, LocateUserConfig userConfig, List<DeviceRecord> deviceRecords) {
        // With Wi-Fi disabled, the fetch runs right away with a null scan list and Wi-Fi marked
        // unavailable.
        if (userConfig.isEnableUseWifi()) {
            wifiScanner.scanWifi(context, new BatterySavingWifiCallback(this, state, deviceRecords, request), false);
        } else {
            state.setWifiAvailable(false);
            fetchLocation(deviceRecords, null, request);
        }
    }

    @Override
    public void updateRequestState(LocateState state) {
        if (locationRequestCallback != null) {
            locationRequestCallback.onRequestStateUpdated(state);
        }
    }

    @Override
    public void addListener(LocateListener listener) {
        this.resultDispatcher.addListener(listener);
    }

    @Override
    public void startLocation(LocateParams params, LocateUserConfig config) {
        // A new request replaces currentRequest. An earlier request is stopped first, removing
        // its listeners and queued messages.
        stopLocation();
        currentRequest = new LocateRequest(params, config);
        // Both fine and coarse permissions are needed to skip the permission proxy. Otherwise the
        // flow waits for resultReceiver: code 100 resumes at step 2 and code 200 starts by mode
        // without the settings check.
        if (PermissionUtils.hasPermissions(this.context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            Logger.d("IndoorLoc", "The method startLocation of ByteLocationManagerImpl startLocationInternalStep1 is executed");
            startLocationInternalStep2(this.currentRequest);
        }else {
            Logger.i("{Location}", "Locate: perpare to request location permission.");
            Intent intent = new Intent(this.context, ProxyPermissionActivity.class);
            intent.putExtra("result_receiver", this.resultReceiver);
            intent.setFlags(268435456);
            startActivitySafely(
                    ActivityHook.create(this.context, this, "com/bytedance/location/sdk/module/ByteLocationManagerImpl",
                            "startLocation", ""),
                    intent);
        }
    }

    @Override
    public void removeListener(LocateListener listener) {
        this.resultDispatcher.removeListener(listener);

    }

    @Override
    public void release() {
        // Stops first so no queued repeat or listener outlives the cleared dispatcher and
        // callbacks.
        stopLocation();
        this.resultDispatcher.clear();
        this.settingsCallback = null;
        this.locationObserver = null;
        this.locationRequestCallback = null;
    }

    @Override
    public void stopLocation() {
        try {
            if (this.locationManager != null) {
                if (this.deviceSensorsListener != null) {
                    this.locationManager.removeUpdates(this.deviceSensorsListener);
                }
                if (this.highAccuracyListener != null) {
                    this.locationManager.removeUpdates(this.highAccuracyListener);
                }
                if (this.gpsStatusListener != null) {
                    this.gpsStatusListener.cancelCountdown();
                    this.locationManager.removeGpsStatusListener(this.gpsStatusListener);
                }
            }
            this.messageHandler.removeCallbacksAndMessages(null);
            if (this.currentRequest != null) {
                this.currentRequest.setStatus(6);
                this.currentRequest = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Public entry for a battery-saving Wi-Fi scan result; a null or empty list marks Wi-Fi
     * unavailable.
     */
    public void onBatterySavingWifi(LocateState state, List<DeviceRecord> deviceRecords, LocateRequest request, List<CellInfoEntry> wifiRecords) {
        handleBatterySavingWifi(state, deviceRecords, request, wifiRecords);
    }

    /**
     * Public entry for an indoor Wi-Fi scan result, which is fetched with the status-gated
     * callback.
     */
    public void onIndoorWifi(LocateState state, List<DeviceRecord> deviceRecords, LocateRequest request, List<CellInfoEntry> wifiRecords) {
        handleIndoorWifi(state, deviceRecords, request, wifiRecords);
    }

    /**
     * Records the intent with the audit tracer first. A blocked intent only shows a toast;
     * otherwise the activity starts from the hook's target, which must be a Context.
     */
    public static final void startActivitySafely(ActivityHook hook, Intent intent) {
        IntentChecker.AuditTracer.record("request_startActivity_knot", intent);
        if (IntentChecker.shouldBlock(intent)) {
            MarketToast.show("无法下载，前往应用商店下载");
        } else {
            ((Context) hook.target).startActivity(intent);
        }
    }
}
