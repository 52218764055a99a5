/*
 * Holds the shake feature's tunables as static fields and forwards start, stop and upload calls to
 * the `BDShakeCollectService` singleton. Each numeric setter enforces a floor and silently ignores
 * values below it, so the field keeps its previous value. `setShakeParams` applies certificate
 * parameters through those same setters. Every public entry point calls
 * `BDLocationConfig.checkInit` before using the service. When the background provider is missing,
 * the app is treated as in the background.
 */
package com.bytedance.bdlocation.module.bluetooth;

import android.text.TextUtils;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bpea.basics.Cert;
import com.bytedance.bpea.basics.CertCheckException;
import com.bytedance.privacy.cert.check.api.core.CertChecker;
import com.bytedance.privacy.cert.check.api.core.CertParams;

import org.json.JSONObject;

public class BDShakeConfig {
    /**
     * Cached value for `getTestUserId`; empty until that method first runs.
     */
    private static String userId = "";
    private static boolean isStartLocationTask = true;

    /**
     * All durations here are in milliseconds, e.g. 2 s BLE scan interval, 10 s Wi-Fi scan interval
     * and 60 s upload and cache intervals.
     */
    private static long sBleScanInterval = 2*1000;
    private static long sWifiScanInterval = 10*1000;
    private static long sBleScanTime = 2*1000;
    private static long sClassicScanTime = 2*1000;
    private static int sBleUploadNum = 50;
    private static boolean sShakeUploadWifi = true;
    private static boolean sShakeUploadBle = true;
    private static long sShakeUploadInterval = 60 * 1000;
    private static int sWifiUploadNum = 30;
    private static long sGetLocationInterval = 60 * 1000;
    private static long sGpsCacheTime = 60 * 1000;
    /**
     * 30 minutes; the setter rejects anything under 10 minutes.
     */
    private static long sScanTimeoutMS = 1000 * 60 * 30;



    public static final String TAG = "BDShakeTask";

    public static long getGpsCacheTime() {
        return sGpsCacheTime;
    }

    public static long getShakeUploadInterval() {
        return sShakeUploadInterval;
    }

    public static int getWifiUploadNum () {
        return sWifiUploadNum;
    }

    public static long getClassicScanTime() {
        return sClassicScanTime;
    }

    public static int getBleUploadNum() {
        return sBleUploadNum;
    }

    /**
     * 蓝牙扫描的时长
     *
     * @return
     */
    public static long getBleScanTime() {
        return sBleScanTime;
    }

    public static long getBleScanInterval() {
        return sBleScanInterval;
    }

    public static long getWifiScanInterval() {
        return sWifiScanInterval;
    }

    public static boolean isShakeUploadBle() {
        return sShakeUploadBle;
    }

    public static boolean isShakeUploadWifi() {
        return sShakeUploadWifi;
    }

    public static long getLocationInterval() {
        return sGetLocationInterval;
    }

    public static long getScanTimeoutMS() {
        return sScanTimeoutMS;
    }

    /**
     * The location, GPS cache and upload intervals share a 60000 ms floor; a smaller value is
     * dropped without any error.
     */
    public static void setLocationInterval(long time) {
        if (time < 60 * 1000) {
            return;
        } else {
            sGetLocationInterval = time;
        }
    }

    public static void setGpsCacheTime(long time) {
        if (time < 60 * 1000) {
            return;
        } else {
            sGpsCacheTime = time;
        }
    }

    public static void setShakeUploadInterval(long time) {
        if (time < 60 * 1000) {
            return;
        } else {
            sShakeUploadInterval = time;
        }
    }

    /**
     * The upload counts need at least 10 entries.
     */
    public static void setWifiUploadNum(int num) {
        if (num < 10) {
            return;
        } else {
            sWifiUploadNum = num;
        }
    }

    public static void setShakeUploadBle(boolean sShakeUploadBle) {
        BDShakeConfig.sShakeUploadBle = sShakeUploadBle;
    }

    public static void setShakeUploadWifi(boolean sShakeUploadWifi) {
        BDShakeConfig.sShakeUploadWifi = sShakeUploadWifi;
    }

    /**
     * Scan times and the BLE interval need at least 2000 ms; the Wi-Fi interval needs at least
     * 10000 ms.
     */
    public static void setClassicScanTime(long sClassicScanTime) {
        if (sClassicScanTime < 2*1000) {
            return;
        } else {
            BDShakeConfig.sClassicScanTime = sClassicScanTime;
        }
    }

    public static void setBleScanInterval(long bleScanInterval) {
        if (bleScanInterval < 2*1000) {
            return;
        } else {
            sBleScanInterval = bleScanInterval;
        }
    }

    public static void setWifiScanInterval(long wifiScanInterval) {
        if (wifiScanInterval < 10*1000) {
            return;
        } else {
            sWifiScanInterval = wifiScanInterval;
        }
    }

    public static void setBleScanTime(long time) {
        if (time < 2*1000) {
            return;
        } else {
            sBleScanTime = time;
        }
    }

    public static void setBleUploadNum(int num) {
        if (num < 10) {
            return;
        } else {
            sBleUploadNum = num;
        }
    }

    public static void setScanTimeoutMS(long timeout) {
        if (timeout < 10*60*1000) {
            return;
        } else {
            sScanTimeoutMS = timeout;
        }
    }

    /**
     * A null params object changes nothing, and the upload interval and Wi-Fi upload count are
     * never set from here.
     */
    public static void setShakeParams(CertParams params) {
        if (params != null) {
            JSONObject paramsJsonObj = params.getParams();
            if (paramsJsonObj!= null) {
                // A missing key falls back to the default, but a below-floor value, e.g.
                // ble_scan_interval 1500, is ignored and the earlier setting stays.
                setBleScanInterval(paramsJsonObj.optInt("ble_scan_interval", 2*1000));
                setWifiScanInterval(paramsJsonObj.optInt("wifi_scan_interval", 10*1000));
                setBleScanTime(paramsJsonObj.optInt("ble_scan_time", 2*1000));
                setClassicScanTime(paramsJsonObj.optInt("classic_scan_time", 2*1000));
                setBleUploadNum(paramsJsonObj.optInt("ble_upload_num", 50));
                setShakeUploadWifi(paramsJsonObj.optBoolean("shake_upload_wifi", true));
                setShakeUploadBle(paramsJsonObj.optBoolean("shake_upload_ble", true));
                setStartLocationTask(paramsJsonObj.optBoolean("start_location_task", true));
                setLocationInterval(paramsJsonObj.optInt("location_interval", 60 * 1000));
                setGpsCacheTime(paramsJsonObj.optInt("gps_cache_time", 60*1000));
                setScanTimeoutMS(paramsJsonObj.optInt("scan_timeout_ms", 1000*60*30));
            } else {
                // With params present but no JSON, every value it covers is reset to its default.
                setBleScanInterval(2*1000);
                setWifiScanInterval(10*1000);
                setBleScanTime(2*1000);
                setClassicScanTime(2*1000);
                setBleUploadNum(50);
                setShakeUploadWifi(true);
                setShakeUploadBle(true);
                setStartLocationTask(true);
                setLocationInterval(60 * 1000);
                setGpsCacheTime(60 * 1000);
                setScanTimeoutMS(1000 * 60 * 30);
            }
        }
    }

    public static boolean isBackground() {
        // A missing provider counts as background, so collection never starts without one.
        if (BDLocationConfig.getAppBackgroundProvider() == null) {
            Logger.d(BDShakeConfig.TAG,"BackgroundProvider为null,后台不进行位置收集");
            return true;
        }
        if (BDLocationConfig.getAppBackgroundProvider().isBackground()) {
            // app处于后台，将不进行位置收集
            Logger.d(BDShakeConfig.TAG,"后台不进行位置收集");
            return true;
        }
        return false;
    }

    public static boolean isStartLocationTask() {
        return isStartLocationTask;
    }

    public static void setStartLocationTask(boolean startLocationTask) {
        isStartLocationTask = startLocationTask;
    }

    /**
     * Without a certificate nothing is set from params; the background check here repeats the one
     * inside the service.
     */
    public static void startScanTask() {
        BDLocationConfig.checkInit();
        if (!BDShakeConfig.isBackground()) {
            Logger.d("ShakeTaskScan result:"+BDShakeCollectService.getInstance().startScanTask());
        }
    }

    public static void startScanTask(Cert cert) {
        BDLocationConfig.checkInit();
        try {
            // Certificate params are applied before scanning starts, so the scan task reads the
            // new values; a failed check only logs, and no scan starts.
            CertParams params = CertChecker.INSTANCE.check(cert, "startScanTask").getCertParams();
            setShakeParams(params);

            Logger.d("ShakeTaskScan result:"+BDShakeCollectService.getInstance().startScanTask());
        } catch (CertCheckException e) {
            e.printStackTrace();
            Logger.d("BDLocation"+e.getMessage());
        }

    }

    public static void stopScanTask() {
        BDLocationConfig.checkInit();
        BDShakeCollectService.getInstance().stopScanTask();
    }

    public static void startShakeUpload(String bussiness, ShakeUploadCallback callback) {
        startShakeUpload(bussiness, null, callback);
    }

    public static void startShakeUpload(String bussiness, JSONObject extraMap, ShakeUploadCallback callback) {
        BDLocationConfig.checkInit();
        BDShakeCollectService.getInstance().startShakeUpload(bussiness, extraMap, callback);
    }

    /**
     * Creates the id on first use and returns the same string afterwards.
     */
    public static String getTestUserId() {
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        } else {
            String date = String.valueOf(System.currentTimeMillis());
            // For a 13-digit millisecond value, dropping the first 7 characters keeps its last six
            // digits.
            String subPkg = date.substring(7);
            userId = subPkg;
            return userId;
        }
    }

    public static void startShakeUpload(Cert cert, String bussiness, JSONObject extraMap, ShakeUploadCallback callback) {
        BDLocationConfig.checkInit();
        BDShakeCollectService.getInstance().startShakeUpload(cert, bussiness, extraMap, callback);
    }

}
