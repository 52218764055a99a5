/*
 * Runs a repeating foreground collection session on a dedicated worker handler: a BLE scan loop, a
 * Wi-Fi snapshot loop and a location request loop, each a self-reposting Runnable guarded by its
 * own running flag. startScan stamps the session start time, posts whichever loops the config and
 * device state allow, and registers a broadcast receiver so Bluetooth and Wi-Fi state changes can
 * stop or restart the matching loop. Each loop ends itself when the app is in the background, when
 * its flag is cleared, or when the session timeout has passed. Latest results are published
 * through the static mBleInfos and mWifiInfos arrays, which the stop methods reset to null, and
 * stopScan tears the whole session down.
 */
package com.bytedance.bdlocation_impl.shake;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.permission.PermissionManager;
import com.bytedance.bdlocation.scan.bluetooth.BDBleInfo;
import com.bytedance.bdlocation.scan.bluetooth.BluetoothInfoManager;
import com.bytedance.bdlocation.scan.wifi.WifiUtil;
import com.bytedance.bdlocation.thread.ThreadLooperManager;
import com.bytedance.bdlocation_impl.location.LocationRequester;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.JsonArray;

import java.util.Collections;
import java.util.List;

public class BDShakeScanTask {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String TAG = "ShakeScanTask";
    private String mUploadSource = "ShakeScanTask";
    private BluetoothInfoManager blueToothCollectManager;
    /**
     * Static, so the most recent BLE and Wi-Fi results are shared by every instance and readable
     * without a reference to the task; stopping either scan resets its array to null.
     */
    public static JsonArray mBleInfos;
    public static JsonArray mWifiInfos;
    /**
     * Each running flag is set in the matching Runnable's constructor, before the post, so a
     * repeated start call sees the loop as running at once; the flags are read and written both
     * from the worker handler thread and from the receiver's callbacks.
     */
    private volatile boolean isLocationRun = false;
    private volatile boolean isBleScanRun = false;
    private volatile boolean isWifiScanRun = false;
    /**
     * Records that startScan succeeded; a Bluetooth state change restarts the BLE loop only while
     * this is true, and stopScan clears it.
     */
    private boolean isStartScanTask = false;

    private Handler workHandler;
    private ScanReceiver receiver;
    private Context mContext;
    /**
     * Wall-clock milliseconds set by each startScan; every loop compares against it through
     * isTimeout.
     */
    private long startScanTime;

    /**
     * Only clears the flag; an already posted LocationTask sees the cleared flag when it runs and
     * exits without reposting.
     */
    private void stopLocationScan() {
        if (isLocationRun) {
            isLocationRun = false;
        }
    }

    /**
     * Clearing the flag lets a pending WifiScanTask exit on its next run without reposting; its
     * callback stays queued on the handler unless stopScan removes it.
     */
    private void stopWifiScan() {
        if (isWifiScanRun) {
            isWifiScanRun = false;
            if (mWifiInfos != null) {
                mWifiInfos = null;
            }
        }
    }

    /**
     * Nulling the field after unregistering lets startScan register a fresh receiver in the next
     * session and keeps a second call from unregistering the same receiver again.
     */
    private void unRegisterScanReceiver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8807).isSupported) {
            return;
        }
        if (this.receiver != null) {
            mContext.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    public boolean isBlueToothEnabled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8811);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return blueToothCollectManager.blueToothIsEnabled();
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread, and its calls into
     * setWifiState and setBluetoothState run alongside the worker loops.
     */
    class ScanReceiver extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 8803).isSupported) {
                return;
            }
            String action = intent.getAction();
            // The filter built in registerScanReceiver admits only these two actions, so other
            // actions reach the default branch only if the filter is widened.
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    setWifiState(intent);
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    setBluetoothState(intent);
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isScanning() {
        return this.isBleScanRun || this.isWifiScanRun || this.isLocationRun;
    }

    /**
     * Takes its context from BDLocationConfig, so that context must be set before construction;
     * every loop runs on the shake worker looper.
     */
    public BDShakeScanTask() {
        this.mContext = BDLocationConfig.getContext();
        this.blueToothCollectManager = new BluetoothInfoManager(this.mContext);
        this.workHandler = new Handler(ThreadLooperManager.getShakeTaskWorker());
    }

    /**
     * Example: if the timeout were 60000 ms and startScan ran 61000 ms ago, this returns true, and
     * each loop then neither does its work nor reposts itself.
     */
    private boolean isTimeout() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8808);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return System.currentTimeMillis() - this.startScanTime > BDShakeConfig.getScanTimeoutMS();
    }

    /**
     * Listens for Bluetooth adapter and Wi-Fi state changes so a loop can be stopped or restarted
     * while the session is active.
     */
    private void registerScanReceiver() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8819).isSupported) {
            return;
        }
        this.receiver = new ScanReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        this.mContext.registerReceiver(this.receiver, intentFilter);
    }

    /**
     * Besides clearing the flag, this stops the scan inside BluetoothInfoManager; if that call
     * throws, the exception is logged and swallowed and the flag stays as it was.
     */
    private void stopBleScan() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8805).isSupported) {
            return;
        }
        try {
            if (isBleScanRun) {
                this.blueToothCollectManager.stopScan();
                isBleScanRun = false;
                if (mBleInfos != null) {
                    mBleInfos = null;
                }
            }
        } catch (Exception e) {
            Logger.d("ShakeScanTask", "stopBleScan error" + e.getMessage());
        }
    }

    public boolean isWifiEnabled() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8810);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // A null WifiManager counts as disabled.
        WifiManager wifiManager = (WifiManager) this.mContext.getApplicationContext().getSystemService("wifi");
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Takes one Wi-Fi snapshot per run and reposts itself every Wi-Fi scan interval while its flag
     * is set, the app is in the foreground and the session has not timed out.
     */
    class WifiScanTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public WifiScanTask() {
            BDShakeScanTask.this.isWifiScanRun = true;
        }

        @Override 
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8804).isSupported) {
                return;
            }
            // In the background the loop ends and clears its flag, so a later startScan can post
            // it again.
            if (BDLocationConfig.isBackground()) {
                BDShakeScanTask.this.isWifiScanRun = false;
            } else if (!BDShakeScanTask.this.isWifiScanRun) {
            } else {
                if (!isTimeout()) {
                    try {
                        Logger.d("ShakeScanTask", "WifiScanTask run:");
                        // Overwrites the shared array with each snapshot, so readers see the
                        // newest one.
                        BDShakeScanTask.mWifiInfos = WifiUtil.getWifiInfoJson(BDShakeScanTask.this.mContext);
                        // Rechecked after the snapshot because a stop on another thread may have
                        // cleared the flag in the meantime; an exception skips the repost and ends
                        // the loop.
                        if (BDShakeScanTask.this.isWifiScanRun) {
                            BDShakeScanTask.this.workHandler.postDelayed(this, BDShakeConfig.getWifiScanInterval());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a new loop was posted; it returns false when Wi-Fi upload is off in
     * the config, when a loop is already running, or when Wi-Fi is disabled.
     */
    private boolean startWifiScan() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8809);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Logger.d("BDShakeTask", "startWifiScan:" + BDShakeConfig.isShakeUploadWifi());
        if (!BDShakeConfig.isShakeUploadWifi() || this.isWifiScanRun || !isWifiEnabled()) {
            return false;
        }
        this.workHandler.post(new WifiScanTask());
        return true;
    }

    /**
     * Each run starts one asynchronous Bluetooth scan. The next run is posted from the scan
     * callback, one BLE interval after the scan ends in success or error, rather than on a fixed
     * timer.
     */
    class BleScanTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public BleScanTask() {
            BDShakeScanTask.this.isBleScanRun = true;
        }

        @Override // java.lang.Runnable
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8801).isSupported) {
                return;
            }
            if (BDLocationConfig.isBackground()) {
                BDShakeScanTask.this.isBleScanRun = false;
            } else if (!BDShakeScanTask.this.isBleScanRun) {
            } else {
                if (!isTimeout()) {
                    Logger.d("ShakeScanTask", "BleScanTask run:" + BDShakeConfig.getBleScanTime() + "--" + BDShakeConfig.getClassicScanTime());
                    // The arguments after the callback are the classic and the BLE scan durations
                    // from BDShakeConfig, in that order.
                    BDShakeScanTask.this.blueToothCollectManager.startScan(new BluetoothInfoManager.BluetoothScanCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override // com.bytedance.bdlocation.scan.bluetooth.BluetoothInfoManager.BluetoothScanCallback
                        public void onScan(BDBleInfo bleInfo) {
                        }

                        @Override // com.bytedance.bdlocation.scan.bluetooth.BluetoothInfoManager.BluetoothScanCallback
                        public void onError() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8800).isSupported) {
                                return;
                            }
                            if (BDShakeScanTask.this.isBleScanRun) {
                                Logger.d("ShakeScanTask", "BleScanTask onError:-------------------------------------error");
                                BDShakeScanTask.this.workHandler.postDelayed(BleScanTask.this, BDShakeConfig.getBleScanInterval());
                            }
                        }

                        @Override // com.bytedance.bdlocation.scan.bluetooth.BluetoothInfoManager.BluetoothScanCallback
                        public void onSuccess(List<BDBleInfo> list) {
                            if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 8799).isSupported) {
                                return;
                            }
                            Logger.d("ShakeScanTask", "BleScanTask onSuccess BleScanInterval:" + BDShakeConfig.getBleScanInterval());
                            // A null or empty result leaves the previous mBleInfos as they are.
                            if (list != null && list.size() != 0) {
                                if (list != null && list.size() > 0) {
                                    Logger.d("ShakeScanTask", "BleScanTask onSuccess scan ble num:" + list.size());
                                    // Sorts by BDBleInfo's natural order and keeps only the first
                                    // getBleUploadNum entries; for example, 12 devices with an
                                    // upload count of 5 publish subList(0, 5), while 3 devices
                                    // publish all 3.
                                    Collections.sort(list);
                                    if (list.size() > BDShakeConfig.getBleUploadNum()) {
                                        BDShakeScanTask.mBleInfos = ShakeInfoUtil.getBleInfoArray(list.subList(0, BDShakeConfig.getBleUploadNum()));
                                    } else {
                                        BDShakeScanTask.mBleInfos = ShakeInfoUtil.getBleInfoArray(list);
                                    }
                                }
                            }
                            // The loop continues after an empty result too, as long as the flag is
                            // still set.
                            if (BDShakeScanTask.this.isBleScanRun) {
                                BDShakeScanTask.this.workHandler.postDelayed(BleScanTask.this, BDShakeConfig.getBleScanInterval());
                            }
                        }
                    }, BDShakeConfig.getClassicScanTime(), BDShakeConfig.getBleScanTime());
                }
            }
        }
    }

    /**
     * On API 31 and later the runtime Bluetooth permissions must be granted before anything is
     * posted; after that, the same config, running and enabled checks as the Wi-Fi loop apply.
     */
    private boolean startBleScan() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8812);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Logger.d("BDShakeTask", "startBleScan:" + BDShakeConfig.isShakeUploadBle());
        if (Build.VERSION.SDK_INT >= 31 && !PermissionManager.hasBluetoothPermissions(this.mContext)) {
            return false;
        }
        if (!BDShakeConfig.isShakeUploadBle() || this.isBleScanRun || !isBlueToothEnabled()) {
            return false;
        }
        this.workHandler.post(new BleScanTask());
        return true;
    }

    /**
     * Issues a location request through LocationRequester tagged with mUploadSource, then reposts
     * itself every location interval while it is running, in the foreground and within the
     * timeout.
     */
    class LocationTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public LocationTask() {
            BDShakeScanTask.this.isLocationRun = true;
        }

        @Override // java.lang.Runnable
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8802).isSupported) {
                return;
            }
            if (BDLocationConfig.isBackground()) {
                BDShakeScanTask.this.isLocationRun = false;
            } else if (!BDShakeScanTask.this.isLocationRun) {
            } else {
                if (!isTimeout()) {
                    Logger.d("ShakeScanTask", "LocationTask run--------------:" + BDShakeConfig.getLocationInterval());
                    // mUploadSource is read on each run, so setUploadSource changes the tag for
                    // the later requests of a running loop.
                    LocationRequester.requestLocation(BDShakeScanTask.this.mUploadSource, 1, false, 0L, 0L, null, null);
                    if (BDShakeScanTask.this.isLocationRun) {
                        BDShakeScanTask.this.workHandler.postDelayed(this, BDShakeConfig.getLocationInterval());
                    }
                }
            }
        }
    }

    /**
     * Unlike the scan loops there is no device check; only the config switch and the running flag
     * decide.
     */
    private boolean startGetLocation() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8817);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        Logger.d("BDShakeTask", "startGetLocation:" + BDShakeConfig.isStartLocationTask());
        if (!BDShakeConfig.isStartLocationTask() || this.isLocationRun) {
            return false;
        }
        this.workHandler.post(new LocationTask());
        return true;
    }

    /**
     * Returns false in the background. Otherwise it proceeds unless all three loops already hold
     * their flags, and it returns true if at least one loop was newly posted.
     */
    public boolean startScan() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8813);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (BDLocationConfig.isBackground()) {
            return false;
        }
        // Example: with BLE running but Wi-Fi and location idle, the condition holds and the start
        // time is reset, and only the idle loops can be posted, because each start method refuses
        // a loop that is already running.
        if (!this.isBleScanRun || !this.isWifiScanRun || !this.isLocationRun) {
            boolean started = true;
            // Set before the loops are posted so that their first isTimeout check measures from
            // this session.
            this.startScanTime = System.currentTimeMillis();
            boolean startBleScan = startBleScan();
            boolean startWifiScan = startWifiScan();
            boolean startGetLocation = startGetLocation();
            if (!startBleScan && !startWifiScan && !startGetLocation) {
                started = false;
            }
            if (started) {
                this.isStartScanTask = true;
                // The null check keeps a second successful start from registering another receiver
                // while one is active.
                if (this.receiver == null) {
                    registerScanReceiver();
                }
            }
            return started;
        }
        Logger.d("BDShakeTask", "ScanTask is running!");
        return false;
    }

    public void setUploadSource(String uploadSource) {
        this.mUploadSource = uploadSource;
    }

    /**
     * Clearing the flags first means a loop run still executing will not repost;
     * removeCallbacksAndMessages(null) then drops every queued run on the worker handler. An
     * exception in any step is logged and the later steps are skipped.
     */
    public void stopScan() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8806).isSupported) {
            return;
        }
        try {
            Logger.d("ShakeScanTask", "stopScan:");
            stopBleScan();
            stopWifiScan();
            stopLocationScan();
            unRegisterScanReceiver();
            this.workHandler.removeCallbacksAndMessages(null);
            this.isStartScanTask = false;
        } catch (Exception e) {
            Logger.d("ShakeScanTask", "stopScan error" + e.getMessage());
        }
    }

    private void setBluetoothState(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 8815).isSupported) {
            return;
        }
        // A missing extra yields 0, which matches no branch. Only 10 stops the BLE loop and only
        // 12 restarts it, and the restart happens only during an active session; 11 and 13 are
        // just logged.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
        if (state == 10) {
            stopBleScan();
            Logger.d("BDShakeTask", "setBluetoothState 10 stopBleScan:" + state);
        } else if (state == 12) {
            if (this.isStartScanTask) {
                startBleScan();
            }
            Logger.d("BDShakeTask", "setBluetoothState 12 startBleScan isStartScanTask:" + this.isStartScanTask);
        } else if (state == 11) {
            Logger.d("BDShakeTask", "setBluetoothState 11:" + state);
        } else if (state == 13) {
            Logger.d("BDShakeTask", "setBluetoothState 13:" + state);
        }
    }

    private void setWifiState(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 8814).isSupported) {
            return;
        }
        // Defaults to 0 when the extra is absent, and 0 is only logged. The value 1 stops the
        // Wi-Fi loop, 3 restarts it when it is not running, and 2 and 4 are only logged.
        int state = intent.getIntExtra("wifi_state", 0);
        if (state != 0) {
            if (state == 1) {
                stopWifiScan();
                Logger.d("BDShakeTask", "setWifiState 1:" + state);
            } else if (state == 2) {
                Logger.d("BDShakeTask", "setWifiState 2:" + state);
            } else if (state == 3) {
                // Unlike the Bluetooth case, this does not check isStartScanTask, only the running
                // flag, and startWifiScan still applies its config and enabled checks.
                if (!this.isWifiScanRun) {
                    startWifiScan();
                }
                Logger.d("BDShakeTask", "setWifiState 3:" + state);
            } else if (state == 4) {
                Logger.d("BDShakeTask", "setWifiState 4:" + state);
            }
        } else {
            Logger.d("BDShakeTask", "setWifiState 0:" + state);
        }
    }
}
