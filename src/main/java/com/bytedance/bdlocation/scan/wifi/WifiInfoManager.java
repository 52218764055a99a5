/*
 * Collects nearby Wi-Fi access points as a list of WifiInfo records, either synchronously from the
 * system's cached scan results or asynchronously after asking for a fresh scan. The asynchronous
 * path stores one callback, registers a receiver for the scan-finished broadcast and starts a
 * scan. When the broadcast arrives, or when the scan cannot start, the cached results are read and
 * the callback is taken and cleared under a lock; the broadcast path then unregisters the
 * receiver. mIsNotified and the cleared callback field together keep one request from being
 * answered twice. Methods first consult PatchProxy and return its result instead when isSupported
 * is set.
 */
package com.bytedance.bdlocation.scan.wifi;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.network.model.WifiInfo;
import com.bytedance.bdlocation.permission.PermissionManager;
import com.bytedance.bdlocation.thread.AppExecutors;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans nearby wifi access points.
 */
public class WifiInfoManager {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "WifiInfoManager";

    /**
     * Set once a result has been delivered for the current request and reset by getWifiScanInfos.
     * The receiver checks it, so a broadcast that arrives after the startScan fallback has already
     * answered delivers nothing more. It is volatile because the caller thread writes it and the
     * diskIO thread reads it.
     */
    private volatile boolean mIsNotified = false;

    private AppExecutors mAppExecutors = AppExecutors.getInstance();

    /**
     * Callback for the pending request. notifyWifiInfos and notifyFailed take it and set it to
     * null under this object's lock, so whichever runs first delivers and any later call finds
     * null and returns.
     */
    private WifiInfoCallback mWifiInfoCallback;

    /**
     * When true the result is posted to the main thread; it is cleared after each delivery that
     * found a callback, so it applies to one request only.
     */
    private volatile boolean mEnableCallbackOnMainThread;

    /**
     * Maps channel number to centre frequency in MHz; getChannel searches it in reverse.
     */
    private static SparseIntArray sChannelFrequency;

    /**
     * Tracks whether mWifiScanReceiver is registered, so registration is not repeated and
     * unregistering is skipped when nothing is registered.
     */
    private volatile boolean mIsRegisterReceiver = false;

    public interface WifiInfoCallback {
        void onWifiInfo(List<WifiInfo> wifiInfos);
        /**
         * The default only logs, so an implementer that supplies just onWifiInfo, for example
         * through a lambda, sees failures only in the log.
         */
        default void onFailed(int errorCode, String message) {

            Logger.i(TAG,"get wifiInfos failed, code:" + errorCode + "--message:" + message);
        }

    }

    static {
        // 2.4Ghz
        sChannelFrequency = new SparseIntArray();
        sChannelFrequency.put(1, 2412);
        sChannelFrequency.put(2, 2417);
        sChannelFrequency.put(3, 2422);
        sChannelFrequency.put(4, 2427);
        sChannelFrequency.put(5, 2432);
        sChannelFrequency.put(6, 2437);
        sChannelFrequency.put(7, 2442);
        sChannelFrequency.put(8, 2447);
        sChannelFrequency.put(9, 2452);
        sChannelFrequency.put(10, 2457);
        sChannelFrequency.put(11, 2462);
        sChannelFrequency.put(12, 2467);
        sChannelFrequency.put(13, 2472);
        sChannelFrequency.put(14, 2484);
        // 5GHz
        sChannelFrequency.put(36, 5180);
        sChannelFrequency.put(40, 5200);
        sChannelFrequency.put(44, 5220);
        sChannelFrequency.put(48, 5240);
        // UNII..2
        sChannelFrequency.put(52, 5260);
        sChannelFrequency.put(56, 5280);
        sChannelFrequency.put(60, 5300);
        sChannelFrequency.put(64, 5320);
        // UNII2 extend
        sChannelFrequency.put(100, 5500);
        sChannelFrequency.put(104, 5520);
        sChannelFrequency.put(108, 5540);
        sChannelFrequency.put(112, 5560);
        sChannelFrequency.put(116, 5580);
        sChannelFrequency.put(120, 5600);
        sChannelFrequency.put(124, 5620);
        sChannelFrequency.put(128, 5640);
        sChannelFrequency.put(132, 5660);
        sChannelFrequency.put(136, 5680);
        sChannelFrequency.put(140, 5700);
        // UNII-3
        sChannelFrequency.put(149, 5745);
        sChannelFrequency.put(153, 5765);
        sChannelFrequency.put(157, 5785);
        sChannelFrequency.put(161, 5805);
    }

    /**
     * Accepts a BSSID only when it is non-empty, has the shape of six colon-separated
     * two-character groups such as 0a:1b:2c:3d:4e:5f, and differs from the one fixed address
     * rejected below; null yields false.
     */
    private static boolean isValidWifiInfo(String bssid) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bssid}, null, changeQuickRedirect, true, 8457);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.isEmpty(bssid)) {
            return false;
        }
        if (!bssid.matches("^[0-9|A-Z|a-z]{2}(:[0-9|A-Z|a-z]{2}){5}$") || TextUtils.equals(bssid, "02:00:00:00:00:00")) {
            return false;
        }
        return true;
    }

    /**
     * True only when an active network exists, is available and is of Wi-Fi type; any exception,
     * including a missing ConnectivityManager, ends in false.
     */
    private static boolean isWifi(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8445);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isAvailable()) {
                return ConnectivityManager.TYPE_WIFI == ni.getType();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Unregisters only when the flag is set and context is non-null; the flag is cleared only
     * after unregisterReceiver returns.
     */
    private void unRegisterReceiver(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8451).isSupported) {
            return;
        }
        if (mIsRegisterReceiver) {
            if (context != null && mWifiScanReceiver != null) {
                context.unregisterReceiver(mWifiScanReceiver);
                mIsRegisterReceiver = false;
            }
        }
    }

    /**
     * Reverse lookup in the channel table: indexOfValue scans the values linearly and keyAt
     * returns the matching channel. For example, 2437 gives 6 and 5180 gives 36, while an unlisted
     * frequency such as 2400 gives -1.
     */
    public int getChannel(int frequency) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{frequency}, this, changeQuickRedirect, false, 8453);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int index = sChannelFrequency.indexOfValue(frequency);
        if (index >=0) {
            return sChannelFrequency.keyAt(index);
        }

        return -1;
    }

    /**
     * Delivers a result to the pending callback at most once and chooses the thread. It posts to
     * the main thread when that was requested. Otherwise it uses a diskIO task when called on the
     * main thread, or runs inline on the current thread.
     */
    private void notifyWifiInfos(List<WifiInfo> wifiInfos) {
        if (PatchProxy.proxy(new Object[]{wifiInfos}, this, changeQuickRedirect, false, 8449).isSupported) {
            return;
        }
        final WifiInfoCallback callback;
        // Of two concurrent calls, only one sees the callback; the other returns without
        // delivering.
        synchronized (this) {
            callback = mWifiInfoCallback;
            mWifiInfoCallback = null;
        }
        if (callback == null) {
            return;
        }

        if (mEnableCallbackOnMainThread) {
            mAppExecutors.mainThread().execute(() -> {
                if (PatchProxy.proxy(new Object[]{callback, wifiInfos}, null, changeQuickRedirect, true, 8452).isSupported) {
                    return;
                }
                callback.onWifiInfo(wifiInfos);
            });
        } else {
            if (mAppExecutors.isMainThread()) {
                mAppExecutors.diskIO().execute(() -> {
                    if (PatchProxy.proxy(new Object[]{callback, wifiInfos}, null, changeQuickRedirect, true, 8458).isSupported) {
                        return;
                    }
                    callback.onWifiInfo(wifiInfos);
                });

            } else {
                callback.onWifiInfo(wifiInfos);
            }
        }
        mEnableCallbackOnMainThread = false;
    }

    /**
     * Handles the scan-finished broadcast by moving the work to diskIO. There it reads the cached
     * results, delivers them if nothing has been delivered yet, and then unregisters itself,
     * whether or not the scan reported updated results.
     */
    private BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 8442).isSupported) {
                return;
            }
            Logger.i(TAG,"WifiInfo: scan wifi from broadcast result");
            mAppExecutors.diskIO().execute(() -> {
                if (PatchProxy.proxy(new Object[]{intent, context}, this, changeQuickRedirect, false, 8443).isSupported) {
                    return;
                }
                /*start time, seconds*/
                long excutTime=System.currentTimeMillis()/1000;
                // EXTRA_RESULTS_UPDATED only affects logging; on failure the list is still built
                // from whatever results the system has cached.
                boolean success = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false);
                if(success){
                    Logger.i(TAG,"WifiInfo: scan wifi from broadcast result is success.");
                }else{
                    Logger.i(TAG,"WifiInfo: scan wifi from broadcast result is failed.");
                }

                // Skipped when getWifiScanInfos already delivered after startScan failed; the
                // receiver is still unregistered below.
                if (!mIsNotified) {
                    List<WifiInfo> wifiInfos = getWifiInfos(context);
                    notifyWifiInfos(wifiInfos);
                    mIsNotified = true;
                }

                unRegisterReceiver(context);
                // Whole-second resolution, so short runs log 0.
                long excuteTimeLong=(System.currentTimeMillis()/1000)-excutTime;
                Logger.d("WifiInfoManager:mWifiScanReceiver excutTime:"+excuteTimeLong+"--success"+success);
            });
        }
    };

    /**
     * Builds the list synchronously from the system's last scan without starting a new one. It
     * returns null when upload is disabled, when context or WifiManager is missing, or when any
     * exception occurs. Otherwise it returns a possibly empty list with the connected access point
     * first (isCurrent 1), followed by the other scan results (isCurrent 0).
     */
    @SuppressWarnings("unchecked")
    public static List<WifiInfo> getWifiInfos(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 8460);
        if (result.isSupported) {
            return (List<WifiInfo>) result.result;
        }
        if (!BDLocationConfig.isUploadWIFI()) {
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            WifiManager wifiManager = (WifiManager)context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (null == wifiManager) {
                return null;
            }

            List<WifiInfo> wifiInfos = new ArrayList<>();

            List<ScanResult> results = null;
            // Without ACCESS_FINE_LOCATION, both this read and getConnectionInfo yield nothing, so
            // the list comes back empty.
            if (PermissionManager.hasAnyPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                results = wifiManager.getScanResults();
            }
            android.net.wifi.WifiInfo connectInfo = getConnectWifiInfo(context, wifiManager);

            String connectWifiMac = null;
            if (connectInfo != null) {
                connectWifiMac = connectInfo.getBSSID();
            }

            // isValidWifiInfo is false for a null BSSID, so connectInfo is non-null inside this
            // block.
            if (isValidWifiInfo(connectWifiMac)) {
                WifiInfo wifiInfo = new WifiInfo();
                String ssid = connectInfo.getSSID();
                // For example, "Home" with its quotes becomes Home; a name without quotes at both
                // ends is kept as is.
                if (!TextUtils.isEmpty(ssid) && ssid.matches("\".*\"")) {
                    // strip the surrounding quotes
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                wifiInfo.wifiName = ssid;
                wifiInfo.wifiMac = connectWifiMac;
                wifiInfo.rssi = connectInfo.getRssi();
                wifiInfo.isCurrent = 1;
                wifiInfo.timeStamp = WifiUtil.getCurrentTimeSeconds();
                wifiInfos.add(wifiInfo);
            }

            if (results != null && !results.isEmpty()) {
                int count = results.size();
                for (int i = 0; i < count; i++) {
                    ScanResult scanResult = results.get(i);
                    if (scanResult == null) {
                        continue;
                    }
                    // An entry is skipped if its SSID or BSSID is empty, if its capabilities mark
                    // an ad-hoc ([IBSS]) network, or if its BSSID equals the connected one
                    // ignoring case; the last check keeps the connected access point from
                    // appearing twice.
                    if (!TextUtils.isEmpty(scanResult.SSID)
                            && !TextUtils.isEmpty(scanResult.BSSID)
                            && !scanResult.capabilities.contains("[IBSS]")
                            && !scanResult.BSSID.equalsIgnoreCase(connectWifiMac)) {
                        WifiInfo wifiInfo = new WifiInfo();
                        wifiInfo.wifiName = scanResult.SSID;
                        wifiInfo.wifiMac = scanResult.BSSID;
                        wifiInfo.rssi = scanResult.level;
                        wifiInfo.isCurrent = 0;
                        /*
                         * timestamp is microseconds since boot; convert it to wall-clock seconds
                         */
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // Boot time in wall-clock milliseconds is now minus elapsedRealtime.
                            // Adding timestamp/1000 gives the scan time in milliseconds, and the
                            // final /1000 gives seconds. For example, 10,000,000 - 600,000 +
                            // 590,000,000/1000 = 9,990,000 ms, which is 9,990 s. On older API
                            // levels timeStamp keeps its default.
                            wifiInfo.timeStamp = (System.currentTimeMillis()
                                    - SystemClock.elapsedRealtime() + scanResult.timestamp / 1000) / 1000;
                        }
                        wifiInfos.add(wifiInfo);
                    }
                }
            }
            return wifiInfos;
        } catch (Exception e) {
            Logger.v(TAG,"WifiInfo: scan exception", e);
        }

        return null;
    }

    /**
     * Returns the system connection info only when ACCESS_FINE_LOCATION is held; otherwise null.
     */
    private static android.net.wifi.WifiInfo getConnectionInfo(Context context, WifiManager wifiManager) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, wifiManager}, null, changeQuickRedirect, true, 8454);
        if (result.isSupported) {
            return (android.net.wifi.WifiInfo) result.result;
        }
        if (wifiManager == null) {
            return null;
        }
        if (PermissionManager.hasAnyPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }

    /**
     * Returns connection info only when the active network is Wi-Fi, the Wi-Fi network state is
     * CONNECTED and the SSID is non-null. Any Throwable along the way is logged and gives null.
     */
    private static android.net.wifi.WifiInfo getConnectWifiInfo(Context context, WifiManager wifiManager) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, wifiManager}, null, changeQuickRedirect, true, 8448);
        if (result.isSupported) {
            return (android.net.wifi.WifiInfo) result.result;
        }
        if (null != context && null != wifiManager && isWifi(context)) {
            try {
                android.net.wifi.WifiInfo connectInfo = getConnectionInfo(context, wifiManager);
                ConnectivityManager connectManager = (ConnectivityManager)context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netWorkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netWorkInfo.getState() == NetworkInfo.State.CONNECTED
                        && connectInfo != null && connectInfo.getSSID() != null) {
                    return connectInfo;
                }

            } catch (Throwable t) {
                Logger.e("", t);
            }
        }
        return null;
    }

    /**
     * Failure counterpart of notifyWifiInfos: it uses the same one-shot callback handoff and
     * thread choice but calls onFailed.
     */
    private void notifyFailed(int errorCode, String message) {
        if (PatchProxy.proxy(new Object[]{errorCode, message}, this, changeQuickRedirect, false, 8455).isSupported) {
            return;
        }
        final WifiInfoCallback callback;
        synchronized (this) {
            callback = mWifiInfoCallback;
            mWifiInfoCallback = null;
        }
        if (callback == null) {
            return;
        }

        if (mEnableCallbackOnMainThread) {
            mAppExecutors.mainThread().execute(() -> {
                if (PatchProxy.proxy(new Object[]{callback, errorCode, message}, null, changeQuickRedirect, true, 8444).isSupported) {
                    return;
                }
                callback.onFailed(errorCode, message);
            });
        } else {
            if (mAppExecutors.isMainThread()) {
                mAppExecutors.diskIO().execute(() -> {
                    if (PatchProxy.proxy(new Object[]{callback, errorCode, message}, null, changeQuickRedirect, true, 8456).isSupported) {
                        return;
                    }
                    callback.onFailed(errorCode, message);
                });
            } else {
                callback.onFailed(errorCode, message);
            }
        }
        mEnableCallbackOnMainThread = false;
    }

    /**
     * Registers for SCAN_RESULTS_AVAILABLE_ACTION once until unRegisterReceiver clears the flag; a
     * registration error is logged and leaves the flag false.
     */
    private void registerReceiver(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 8446).isSupported) {
            return;
        }
        if (context == null || mWifiScanReceiver == null || mIsRegisterReceiver) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            context.registerReceiver(mWifiScanReceiver, intentFilter);
            mIsRegisterReceiver = true;
        } catch (Throwable t) {
            Logger.i("registerReceiver error:" + t.toString());
        }
    }

    /**
     * The receiver is registered and the callback stored before startScan, so a broadcast arriving
     * right after the call finds both in place. When startScan returns false, the cached results
     * are delivered at once and mIsNotified is set. In that case the still-registered receiver
     * only unregisters if a broadcast arrives later.
     */
    public void getWifiScanInfos(Context context, WifiInfoCallback wifiInfoCallback) {
        if (PatchProxy.proxy(new Object[]{context, wifiInfoCallback}, this, changeQuickRedirect, false, 8447).isSupported) {
            return;
        }
        // With a null context, the callback is stored only so that notifyFailed can take it and
        // report -1.
        if (context == null) {
            Logger.d("The method getAllWifiInfos of WifiInfoManager is executed and context is null");
            mWifiInfoCallback = wifiInfoCallback;
            notifyFailed(-1, "context is null.");
            return;
        }
        WifiManager wifiManager = (WifiManager)context
                .getSystemService(Context.WIFI_SERVICE);
        registerReceiver(context);
        mWifiInfoCallback = wifiInfoCallback;
        // Resetting here lets a reused manager answer a new request.
        mIsNotified = false;
        boolean isSuccess = wifiManager.startScan();
        if (!isSuccess) {

            Logger.v(TAG,"WifiInfo: start scan failed.");
            List<WifiInfo> wifiInfos = getWifiInfos(context);
            notifyWifiInfos(wifiInfos);
            mIsNotified = true;
        }
    }

}
