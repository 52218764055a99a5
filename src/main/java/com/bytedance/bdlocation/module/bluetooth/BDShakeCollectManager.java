/*
 * Collects nearby Bluetooth devices in two timed phases and hands the collected list to a
 * callback. startScan posts startBleScan to a handler on the shake scan worker. startBleScan
 * registers a discovery receiver, starts classic discovery and schedules two runnables:
 * mSwitchRunnable stops discovery and starts a BLE scan, and mFinishRunnable stops BLE and
 * delivers mBlueToothList through onSuccess. Each result, whether from the receiver or either scan
 * callback, is posted to the same handler, turned into a BleInfo, checked for iBeacon data, added
 * to the list and reported through onScan. stopScan cancels both timers, both scans and the
 * receiver, and clears the callback.
 */
package com.bytedance.bdlocation.module.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.netwok.model.BleInfo;
import com.bytedance.bdlocation.utils.BluetoothUtils;
import com.bytedance.bdlocation.utils.LocationThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class BDShakeCollectManager {
    private final String TAG = "BDShakeCollectManager";
    private BluetoothAdapter mBluetoothAdapter;//蓝牙适配器
    private Context mContext;
    private Handler mHandler;
    /**
     * Read only when startBleCollect builds ScanSettings, so setScanMode takes effect at the next
     * BLE phase, not during a running scan.
     */
    private int mScanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;//权重最高
    /**
     * Cleared on each startBleScan. The same list object is returned by getBlueToothList and
     * passed to onSuccess, so holders of it see later additions until the next start clears it.
     */
    private List<BleInfo> mBlueToothList;
    /**
     * Static, so one callback is shared by every instance. The latest startBleScan replaces it and
     * any stopScan sets it to null; after that, results are still listed but no longer reported.
     */
    private static BDShakeScanCallback mCallback;
    /**
     * Kept as fields so that removeCallbacks can cancel these exact instances when a scan restarts
     * or stops.
     */
    private final Runnable mSwitchRunnable = () -> switchToBleCollect();
    private final Runnable mFinishRunnable = () -> finishScanAndDeliver();

    public BDShakeCollectManager(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBlueToothList = new ArrayList<>();
        // Scan results, both phase timers and startScan requests are all posted here, so they run
        // one after another on this worker.
        mHandler = new Handler(LocationThreadUtils.getShakeBleScanWorker());
        initScanCallback();
    }

    /**
     * 切换到蓝牙收集
     */
    private void switchToBleCollect() {
        stopBlueScan();
        startBleCollect();
    }

    private void addList(BleInfo bleInfo) {
        try {
            if (mBlueToothList == null || bleInfo == null) {
                return;
            }
            // An entry equal to one already listed, by BleInfo's equals, is dropped, so the
            // earlier entry keeps its RSSI and timestamp.
            if (!mBlueToothList.contains(bleInfo)) {
                mBlueToothList.add(bleInfo);
            }
        } catch (Exception e) {
            Logger.d("addList error" + e.getMessage());
        }
    }


    /**
     * 结束扫描
     */
    private void finishScanAndDeliver() {
        // Runs once the classic and BLE times have both passed. It delivers the list even when it
        // is empty, and delivers nothing if stopScan has already cleared the callback.
        stopBleScan();
        if (mCallback != null) {
            mCallback.onSuccess(mBlueToothList);
        }
    }


    /**
     * 安全开始蓝牙扫描
     */
    private void startBleScanSafely(BDShakeScanCallback callback) {
        // Any exception from startBleScan becomes callback.onError, so a failure on the worker
        // thread still reaches the caller.
        try {
            startBleScan(callback);
        } catch (Exception e) {
            Logger.d("startScan error" + e.getMessage());
            callback.onError();
        }
    }

    private ScanCallback scanCallback;
    private BluetoothLeScanner bluetoothLeScanner;
    private BluetoothAdapter.LeScanCallback leScanCallback;


    /**
     * ScanCallback回调处理
     */
    private void initScanCallback() {

        // scanCallback is created only on API 21 and up, and leScanCallback only on API 18 and up.
        // On older devices either may stay null, and the start and stop paths check the API level
        // before using them.
        if (Build.VERSION.SDK_INT >= 21) {
            scanCallback = new ScanCallback() {

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }

                @Override
                public void onScanResult(int callbackType, ScanResult scanResult) {
                    super.onScanResult(callbackType, scanResult);
                    // The system callback only posts. Parsing runs on the worker along with the
                    // other list updates, and any exception, such as a missing scan record, is
                    // logged and that result is dropped.
                    mHandler.post(() -> {
                        try {
                            BluetoothDevice device = scanResult.getDevice();
                            String deviceAddress = device.getAddress();
                            Logger.d(TAG, "startLeScan onScanResult:" + scanResult.getDevice().getAddress());
                            BleInfo bleInfo = new BleInfo();
                            byte[] scanRecord = scanResult.getScanRecord().getBytes();
                            scanResult.getScanRecord().getAdvertiseFlags();
                            scanResult.getScanRecord().getManufacturerSpecificData();
                            bleInfo.rssi = scanResult.getRssi();
                            String deviceName = device.getName();
                            if (deviceName == null) {
                                deviceName = "";
                            }
                            bleInfo.bleName = deviceName;
                            bleInfo.bleMac = deviceAddress;
                            int type = device.getType();
                            bleInfo.timeStamp = System.currentTimeMillis();
                            // Only LE-only devices are checked for beacon data; other device types
                            // keep isBeacon unset.
                            if (type == BluetoothDevice.DEVICE_TYPE_LE) {
                                optimizeBeaconData(bleInfo, scanRecord);
                            }
                            addList(bleInfo);
                            if (mCallback != null) {
                                mCallback.onScan(bleInfo);
                            }
                        } catch (Exception e) {
                            Logger.d(TAG, "startLeScan onScanResult error:" + e.getMessage());
                        }

                    });
                }
            };
        }

        /**
         * LeScanCallback回调处理
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    mHandler.post(() -> {
                        try {
                            setDeviceData(device, rssi, scanRecord);
                        } catch (Exception e) {
                            Logger.d(TAG, "startLeScan onLeScan error:" + e.getMessage());
                        }
                    });
                }
            };
        }
    }

    /**
     * Reads the raw advertising record at fixed offsets: bytes 5–8 must match the expected header,
     * bytes 9–24 become the UUID, 25–26 the major and 27–28 the minor. A record shorter than 29
     * bytes throws ArrayIndexOutOfBoundsException, which both callers catch and log. When the
     * header does not match, bleInfo is left unchanged.
     */
    public static void optimizeBeaconData(BleInfo bleInfo, byte[] scanRecord) {
        if (scanRecord[5] == 0x4C && scanRecord[6] == 0x00 && //Identifies the company id
                scanRecord[7] == 0x02 && //Identifies an iBeacon
                scanRecord[8] == 0x15) { //Identifies correct data length
            //Convert to hex String
            //Here is your Beacon UUID
            byte[] beaconIdBytes = new byte[16];
            System.arraycopy(scanRecord, 9, beaconIdBytes, 0, 16);
            String uuid = BluetoothUtils.Bytes2HexString(beaconIdBytes);
            // The 32 hex characters are grouped 8-4-4-4-12 into the usual UUID form,
            // xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx.
            uuid = uuid.substring(0, 8) + "-" + uuid.substring(8, 12) + "-" + uuid.substring(12, 16) + "-" + uuid.substring(16, 20) + "-" + uuid.substring(20, 32);
            //Here is your Major value
            int major = BluetoothUtils.byteToInt(scanRecord[25], scanRecord[26]);
            //Here is your Minor value
            int minor = BluetoothUtils.byteToInt(scanRecord[27], scanRecord[28]);
            bleInfo.isBeacon = true;
            bleInfo.major = major;
            bleInfo.minor = minor;
            bleInfo.beaconUuid = uuid;
        }

    }

    /**
     * Set by startBleScan after registering and cleared by stopScan after unregistering. While it
     * is true, registerScanReceiver returns early, so repeated starts without a stop register the
     * receiver only once.
     */
    private boolean mIsRegisterScanReceiver = false;

    /**
     * 注册搜索蓝牙设备的广播
     */
    private void registerScanReceiver(Context context) {
        if (context == null || mBluetoothReceiver == null || mIsRegisterScanReceiver) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(mBluetoothReceiver, filter);
    }

    /**
     * Shared by the pre-21 LE callback and the classic discovery receiver. The receiver passes a
     * null record, so classic results never get beacon fields, and their rssi is Short.MIN_VALUE
     * when the broadcast carried none.
     */
    private void setDeviceData(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null) {
            return;
        }
        BleInfo info = new BleInfo();
        String mac = device.getAddress();
        String name = device.getName();
        if (name == null) {
            name = "";
        }
        info.bleMac = mac;
        info.bleName = name;
        info.rssi = rssi;
        info.timeStamp = System.currentTimeMillis();

        if (scanRecord != null && scanRecord.length > 0) {
            optimizeBeaconData(info, scanRecord);
        }
        addList(info);
        if (mCallback != null) {
            mCallback.onScan(info);
        }
    }

    /**
     * 开启默认的ble扫描
     */
    private void startBleCollect() {
        // Also reached through mSwitchRunnable. If Bluetooth is off or the app is in the
        // background by then, no BLE scan starts, but mFinishRunnable still delivers what the
        // classic phase collected.
        if (!mBluetoothAdapter.isEnabled()) {
            Logger.d("未开启蓝牙");
            return;
        }
        try {
            if (BDShakeConfig.isBackground()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(mScanMode).build();//android api 5.0以上方法
                bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (leScanCallback != null) {
                    // Stopping first ends any scan still running with the same callback, so a
                    // restart is not rejected as already started.
                    bluetoothLeScanner.stopScan(scanCallback);
                    bluetoothLeScanner.startScan(null, scanSettings, scanCallback);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (leScanCallback != null) {
                    mBluetoothAdapter.stopLeScan(leScanCallback);
                    mBluetoothAdapter.startLeScan(leScanCallback);//android api 4.3以上方法
                }
            }
        } catch (Exception e) {
            Logger.d(TAG, "startBleCollect error" + e.getMessage());
        }
    }

    /**
     * 开启经典蓝牙扫描
     */
    private void startBlueCollect() {
        try {
            if (BDShakeConfig.isBackground()) {
                return;
            }
            if (!mBluetoothAdapter.isEnabled()) {
                Logger.d("未开启蓝牙");
                return;
            }
            // Discovery that is already running is cancelled and restarted, so the classic phase
            // begins fresh.
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            mBluetoothAdapter.startDiscovery();
            Logger.d("BluetoothAdapterstartNormalBlueCollect");
        } catch (Exception e) {
            Logger.d("startBlueCollect error");
        }
    }

    /**
     * 关闭所有Ble蓝牙扫描
     */
    private void stopBleScan() {
        try {
            Logger.d("BLE扫描结束------------------");
            // bluetoothLeScanner is non-null only after startBleCollect has run on API 21 or up,
            // so before any BLE phase this step is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bluetoothLeScanner != null && leScanCallback != null) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && leScanCallback != null) {
                mBluetoothAdapter.stopLeScan(leScanCallback);
            }
        } catch (Exception e) {
            Logger.d("stopBleScan error:" + e.getMessage());
        }
    }

    /**
     * 关闭所有经典蓝牙扫描
     */
    private void stopBlueScan() {
        try {
            if (mBluetoothAdapter.isDiscovering()) {
                Logger.d("Blue扫描结束------------------");
                mBluetoothAdapter.cancelDiscovery();
            }
        } catch (Exception e) {
            Logger.d("stopBlueScan error:" + e.getMessage());
        }
    }

    /**
     * 取消广播注册
     */
    private void unRegisterScanReceiver(Context context) {
        // No flag check here. stopScan calls this only while mIsRegisterScanReceiver is true,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        if (context != null && mBluetoothReceiver != null) {
            context.unregisterReceiver(mBluetoothReceiver);
        }
    }

    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {// 找到设备
                Logger.d("BluetoothAdapterBluetoothAdapter.ACTION_FOUND");
                //处理找到的设备
                mHandler.post(() -> {
                    try {
                        //找到的设备
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        //找到的设备的信号强度
                        short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                        setDeviceData(device, rssi, null);
                    } catch (Exception e) {
                        Logger.d(TAG, "ACTION_FOUND handle error:" + e.getMessage());
                    }
                });
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery finishing only logs; the move to BLE is driven by mSwitchRunnable's
                // timer, not by this broadcast.
                Logger.d("BluetoothAdapterBluetoothAdapter.ACTION_DISCOVERY_FINISHED");
            }
        }
    };

    /**
     * Any exception gives false, including a NullPointerException when getDefaultAdapter returned
     * null on a device without Bluetooth.
     */
    public boolean blueToothIsEnabled() {
        try {
            return mBluetoothAdapter.isEnabled();
        } catch (Exception e) {
            Logger.d("blueToothIsEnabled error" + e.getMessage());
            return false;
        }
    }


    /**
     * 获取收集到的地址列表
     */
    public List<BleInfo> getBlueToothList() {
        return mBlueToothList;
    }

    /**
     * 设置扫描频率
     */
    public void setScanMode(int mode) {
        this.mScanMode = mode;
    }

    /**
     * 开始收集
     */
    public synchronized void startBleScan(BDShakeScanCallback callback) {
        // Both early exits call onError without storing the callback, so the previous callback and
        // any pending timers stay as they were.
        if (BDShakeConfig.isBackground()) {
            callback.onError();
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Logger.d("未开启蓝牙");
            callback.onError();
            return;
        }
        mCallback = callback;
        if (mBlueToothList != null && mBlueToothList.size() > 0) {
            mBlueToothList.clear();
        }
        /**
         * 注册搜索蓝牙设备的广播
         */
        registerScanReceiver(mContext);
        mIsRegisterScanReceiver = true;
        /**
         * 开启经典蓝牙搜索
         */
        startBlueCollect();
        // Removing the pending runnables first means a restart replaces the old schedule instead
        // of adding to it. For example, a classic time of 5000 ms and a BLE time of 10000 ms
        // switch to BLE at 5 s and deliver at 15 s after this call.
        mHandler.removeCallbacks(mSwitchRunnable);
        mHandler.removeCallbacks(mFinishRunnable);
        //经典扫描结束后开启ble扫描
        mHandler.postDelayed(mSwitchRunnable, BDShakeConfig.getClassicScanTime());

        mHandler.postDelayed(mFinishRunnable, BDShakeConfig.getClassicScanTime() + BDShakeConfig.getBleScanTime());
    }

    /**
     * Runs the start on the worker. Calling startBleScan directly runs it on the caller's thread
     * instead.
     */
    public void startScan(BDShakeScanCallback callback) {
        mHandler.post(() -> startBleScanSafely(callback));
    }

    /**
     * 关闭收集
     */
    public synchronized void stopScan() {
        try {
            // The timers are removed before the scans stop, so neither pending phase can restart
            // scanning or deliver afterwards.
            mHandler.removeCallbacks(mSwitchRunnable);
            mHandler.removeCallbacks(mFinishRunnable);
            stopBlueScan();
            stopBleScan();
            // Results already posted to the handler still go into the list after this, but they
            // reach no callback.
            mCallback = null;
            if (mIsRegisterScanReceiver) {
                unRegisterScanReceiver(mContext);
                mIsRegisterScanReceiver = false;
            }
        } catch (Exception e) {
            Logger.d(TAG, "stopBlueScan error" + e.getMessage());
        }
    }

}
