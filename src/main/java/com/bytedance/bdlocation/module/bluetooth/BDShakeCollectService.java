/*
 * Runs the shake-triggered location collection: a lazily created singleton owns one location
 * client and one scan task, starts and stops scanning on request, and pauses or resumes the scan
 * as the app moves between background and foreground. An upload request is handed to the network
 * executor, where `scheduleShakeUpload` picks either a light refresh or a full upload. The choice
 * rests on how long ago the last successful full upload happened. A full upload carries the
 * location, Wi-Fi and BLE results, and the outcome always reaches the caller's callback on the
 * main thread. `mLastShakeUploadTime` and `isStartScanTask` are the state shared across these
 * calls.
 */
package com.bytedance.bdlocation.module.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.bdlocation.BDLocation;
import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationClient;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.client.BDLocationException;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.netwok.ServerApi;
import com.bytedance.bdlocation.netwok.model.LocationInfo;
import com.bytedance.bdlocation.netwok.model.PlaceInfo;
import com.bytedance.bdlocation.netwok.model.ShakeUploadInfo;
import com.bytedance.bdlocation.utils.AppExecutors;
import com.bytedance.bpea.basics.Cert;
import com.bytedance.bpea.basics.CertCheckException;
import com.bytedance.privacy.cert.check.api.core.CertChecker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class BDShakeCollectService {

    /**
     * Set by `startScanTask` and cleared by `stopScanTask`; while false, background and foreground
     * switches leave the scanner alone, so a scan the caller never started is not restarted on
     * return to the foreground.
     */
    private boolean isStartScanTask = false;

    /**
     * Time of the last successful full upload, 0 until one succeeds, so the first request always
     * takes the full path; refreshes never move it.
     */
    private long mLastShakeUploadTime = 0;
    private BDLocationClient mClient;
    private BDShakeScanTask shakeScanTask;

    /**
     * Volatile so the double-checked locking in `getInstance` never hands out a partly built
     * instance.
     */
    private static volatile BDShakeCollectService collectService;
    private static final String TAG = "UG_LOCATION_SHAKE";

    /**
     * Configures the client once, including a 10000 ms location timeout and the GPS cache time
     * read from `BDShakeConfig` at this moment, then shares that client with the scan task before
     * hooking background changes.
     */
    public BDShakeCollectService() {

        mClient = new BDLocationClient(TAG);
        mClient.setTriggerType(1);
        mClient.setGeocodeMode(2);
        mClient.setLegitimate(true);
        mClient.setMaxCacheTime(BDShakeConfig.getGpsCacheTime());
        mClient.setUpload(false);
        mClient.setLocationTimeOut(10000L);
        mClient.setLocationMode(2);
        mClient.setLocateAccuracy(0);

        shakeScanTask = new BDShakeScanTask();
        shakeScanTask.setLocationClient(mClient);

        registerBackgroundCallback();
    }

    /**
     * The first check skips the lock once the instance exists; the second, under the class lock,
     * stops two racing threads from both constructing the service.
     */
    public static BDShakeCollectService getInstance() {
        if (null == collectService) {
            synchronized (BDShakeCollectService.class) {
                if (null == collectService) {
                    collectService = new BDShakeCollectService();
                }
            }

        }
        return collectService;
    }

    /**
     * 提前初始化扫描及定位周边信息（注意：耗电。在用户有感知的情况下使用）
     */
    public synchronized boolean startScanTask() {
        // Refuses to start while the app is in the background, or when no background provider is
        // set, and returns false without touching the flag.
        if (BDShakeConfig.isBackground()) {
            return false;
        }

        // The flag is set even when `startScan` reports failure, so a later return to the
        // foreground retries the scan.
        isStartScanTask = true;

        return shakeScanTask.startScan();
    }

    /**
     * 后台切换回调
     *
     * @param isBackground
     */
    private void onBackgroundChanged(boolean isBackground) {
        // Ignores switches unless a caller has started scanning through `startScanTask`.
        if (!isStartScanTask) {
            return;
        }

        if (isBackground) {
            // 进入后台
            Logger.i("enter background");
            shakeScanTask.stopScan();
        } else {
            Logger.i("enter foreground");
            // 进入前台
            shakeScanTask.startScan();
        }
    }

    private void registerBackgroundCallback() {
        try {
            // If registering fails, the error is only logged and the scan is no longer paused or
            // resumed with the app's state.
            BDLocationConfig.getAppBackgroundProvider().addCallback(this::onBackgroundChanged);
        } catch (Exception e) {
            Logger.e("", e);
        }
    }

    private void scheduleShakeUpload(String bussiness, JSONObject extraMap, ShakeUploadCallback callback) {
        // With the default 60000 ms interval, after a full upload at time T a request at T+30 s
        // takes the refresh branch and one at T+61 s takes the full upload branch.
        if (System.currentTimeMillis() - mLastShakeUploadTime < BDShakeConfig.getShakeUploadInterval()) {
            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService refresh data");
            executeShakeRefresh(bussiness, extraMap, callback);
        } else {
            try {
                Logger.d(BDShakeConfig.TAG,"BDShakeCollectService upload data");
                // Allows a cached fix 15000 ms older than the configured cache time, e.g. 75000 ms
                // for the default 60000 ms.
                mClient.setMaxCacheTime(BDShakeConfig.getGpsCacheTime()+15000);
                BDLocation location = mClient.getLocation();
                executeShakeUpload(bussiness, location, extraMap, callback);
            } catch (BDLocationException e) {
                e.printStackTrace();
                Logger.d(BDShakeConfig.TAG,"BDShakeCollectService getLocation error");
                // A failed location lookup still uploads, only without location fields.
                executeShakeUpload(bussiness, null, extraMap, callback);
            }
        }
    }

    private void scheduleShakeUploadWithCert(String businessName, JSONObject extraMap, ShakeUploadCallback callback, Cert cert) {
        if (System.currentTimeMillis() - mLastShakeUploadTime < BDShakeConfig.getShakeUploadInterval()) {
            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService refresh data");
            executeShakeRefresh(businessName, extraMap, callback);
        } else {
            try {
                Logger.d(BDShakeConfig.TAG,"BDShakeCollectService upload data");
                // Unlike the branch without a certificate, this leaves the client's cache time as
                // last set.
                BDLocation location = mClient.getLocationCert(cert);
                executeShakeUpload(businessName, location, extraMap, callback);
            } catch (BDLocationException e) {
                e.printStackTrace();
                Logger.d(BDShakeConfig.TAG,"BDShakeCollectService getLocation error");
                executeShakeUpload(businessName, null, extraMap, callback);
            }
        }
    }

    public void executeShakeUpload(String bussiness, BDLocation location, JSONObject extraMap, ShakeUploadCallback callback) {
        if (shakeUpload(bussiness, location, extraMap)) {
            // Only a successful full upload restarts the interval; a failed one leaves the next
            // request on the full path too.
            mLastShakeUploadTime = System.currentTimeMillis();
            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService uploadShakeInfo success");
            shakeSuccess(callback);
        } else {
            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService uploadShakeInfo error");
            // Full uploads and refreshes report the same error code "56".
            shakeError(new BDLocationException("upload shake info error", TAG, "56"), callback);
        }
    }

    private void executeShakeRefresh(String bussiness, JSONObject extraMap, ShakeUploadCallback callback) {
        if (refreshShake(bussiness, extraMap)) {
            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService refreshShakeInfo success");
            shakeSuccess(callback);
        } else {
            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService refreshShakeInfo error");
            shakeError(new BDLocationException("refresh shake info error", TAG, "56"), callback);
        }
    }

    /**
     * 在主线程回调错误
     *
     * @param exception
     * @param callback
     */
    public void shakeError(BDLocationException  exception,ShakeUploadCallback callback) {
        // Posts to the main looper so callbacks run on the UI thread whatever thread the upload
        // ran on.
        new Handler(Looper.getMainLooper()).post(()->{
            callback.onError(
                    exception
            );
        });
    }

    public void shakeSuccess(ShakeUploadCallback callback) {
        new Handler(Looper.getMainLooper()).post(()->{
            callback.onSuccess();
        });
    }

    /**
     * Returns the geoname id of the first subdivision in the location result, or 0 when the
     * location, its result or the subdivision array is missing or empty.
     */
    private long getSubdivisionId(BDLocation location) {

        if (location == null) {
            return 0;
        }

        if (location.getLocationResult() == null) {
            return 0;
        }

        PlaceInfo[] subdivisions = location.getLocationResult().subdivisions;
        if (subdivisions!= null && subdivisions.length > 0) {
            return subdivisions[0].geoNameID;
        } else {
            return 0;
        }
    }

    private LocationInfo getGpsInfo(BDLocation newLocation) {
        LocationInfo locationInfo = LocationUtil.bdLocationToLocationInfo(newLocation, BDLocationConfig.isUploadGPS());

        return locationInfo;
    }

    private JsonArray getWifiInfos() {
        JsonArray downWifiInfoSet = null;
        // Hands back the static array shared with the scan task, not a copy, and only when Wi-Fi
        // is enabled; otherwise the field stays null.
        if (shakeScanTask.isWifiEnabled()) {
            downWifiInfoSet = BDShakeScanTask.mWifiInfos;
        }
        return downWifiInfoSet;
    }

    private JsonArray getBleInfos() {
        JsonArray downBleInfoSet = null;
        // Same rule as for Wi-Fi: the shared static BLE array, or null when Bluetooth is disabled.
        if (shakeScanTask.isBlueToothEnabled()) {
            downBleInfoSet = BDShakeScanTask.mBleInfos;
        }
        return downBleInfoSet;
    }


    private boolean refreshShake(String bussiness, JSONObject extraMap) {
        try {
            // A refresh carries only the business name, the extra map and a timestamp, with no
            // location or scan data.
            ShakeUploadInfo uploadInfo = new ShakeUploadInfo();
            uploadInfo.busiName = bussiness;

            if (extraMap != null) {
                // The org.json object is converted through its string form into a Gson object for
                // the upload model.
                uploadInfo.extra = new Gson().fromJson(extraMap.toString(), JsonObject.class);
            }

            uploadInfo.timeStamp = System.currentTimeMillis();

            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService try to refreshShake");
            // The second argument is true here and false in `shakeUpload`, which separates a
            // refresh from a full upload on the server call.
            boolean result = ServerApi.uploadShakeInfo(uploadInfo, true,1);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService try to refreshShake error:" + e);
        }

        return false;
    }

    private boolean shakeUpload(String bussiness, BDLocation location, JSONObject extraMap) {

        try {
            ShakeUploadInfo uploadInfo = new ShakeUploadInfo();
            uploadInfo.busiName = bussiness;

            // Without a location, `subdivisionId` and `locationInfo` keep their model defaults.
            if (location != null) {
                uploadInfo.subdivisionId = getSubdivisionId(location);
                uploadInfo.locationInfo = getGpsInfo(location);
            }

            // Each config switch drops its scan data from the payload; when on, the value may
            // still be null if that radio is off.
            if (BDShakeConfig.isShakeUploadWifi()) {
                uploadInfo.wifiInfo = getWifiInfos();
            }

            if (BDShakeConfig.isShakeUploadBle()) {
                uploadInfo.bleInfo = getBleInfos();
            }

            uploadInfo.timeStamp = System.currentTimeMillis();

            if (extraMap != null) {
                uploadInfo.extra = new Gson().fromJson(extraMap.toString(), JsonObject.class);
            }
            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService try to upload");
            boolean result = ServerApi.uploadShakeInfo(uploadInfo, false, 1);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService try to upload error:" + e);
        }

        return false;
    }

    public synchronized void startShakeUpload(String bussiness, JSONObject extraMap, ShakeUploadCallback callback) {
        Logger.d(BDShakeConfig.TAG,"BDShakeCollectService startShakeUpload");
        // The lock covers only handing the task to the executor; the interval check and upload run
        // later on the network thread without it.
        AppExecutors.getInstance().networkIO().execute(()->{
            scheduleShakeUpload(bussiness, extraMap, callback);
        });
    }

    public synchronized void startShakeUpload(Cert cert, String bussiness, JSONObject extraMap, ShakeUploadCallback callback) {
        Logger.d(BDShakeConfig.TAG,"BDShakeCollectService startShakeUpload");
        try {
            // The certificate is checked on the caller's thread; if it fails, nothing is queued
            // and the error "58" goes straight to the callback.
            CertChecker.INSTANCE.check(cert, "startShakeUpload");
            AppExecutors.getInstance().networkIO().execute(()->{
                scheduleShakeUploadWithCert(bussiness, extraMap, callback, cert);
            });
        } catch (CertCheckException e) {
            e.printStackTrace();
            Logger.d(BDShakeConfig.TAG,"BDShakeCollectService uploadShakeInfo check cert error");
            shakeError(new BDLocationException("upload shake info check cert error",TAG, "58"), callback);
        }
    }

    public synchronized void stopScanTask() {
        // Clearing the flag first keeps a later foreground switch from restarting the scan.
        isStartScanTask = false;

        shakeScanTask.stopScan();
    }


}
