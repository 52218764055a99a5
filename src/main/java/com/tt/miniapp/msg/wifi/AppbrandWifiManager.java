/*
 * Keeps one process-wide manager that lets callers request Wi-Fi scans and subscribe to their
 * results. The first registered listener causes a receiver for scan-result broadcasts to be
 * registered on the host application, and removing the last listener unregisters it again, with
 * mRegistered tracking that state. When a broadcast arrives, the receiver reads the latest scan
 * results through the device-info service. It turns each one into a WifiInfo with SSID, BSSID, a
 * secured flag and a positive signal strength, keeps the valid ones, and hands the same list to
 * every current listener. startWifiScan only asks for a scan, and its results arrive later through
 * that receiver.
 */
package com.tt.miniapp.msg.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.bytedance.bdp.appbase.service.protocol.device.manager.INetworkManagerCn;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.bpea.BdpBpeaDeviceInfoService;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpContextService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppbrandWifiManager {
    public static final String TAG = "AppbrandWIfiManager";
    static final String WEP = "WEP";
    static final String WPA = "WPA";
    static final String WPA2 = "WPA2";
    static final String WPA_EAP = "WPA-EAP";
    static final String IEEE8021X = "IEEE8021X";
    static final String ENTERPRISE_CAPABILITY = "-EAP-";
    /**
     * Copy-on-write, so onReceive iterates over a snapshot while listeners are added or removed,
     * even from inside a callback. Adding the same listener twice makes it receive each list
     * twice.
     */
    private List<INetworkManagerCn.WifiListScanListener> mWifiListScanListenerList = new CopyOnWriteArrayList();
    private WifiScanReceiver mWifiScanReceiver;
    private WifiManager mWifiManager;
    /**
     * True while mWifiScanReceiver is registered with the host application; it prevents a second
     * registerReceiver call and an unregisterReceiver call for a receiver that is not registered.
     */
    private boolean mRegistered = false;

    private AppbrandWifiManager() {
    }

    public static AppbrandWifiManager getInstance() {
        return AppbrandWifiManager.Holder.instance;
    }

    /**
     * Resolved lazily from the host application and cached, so every later call reuses the same
     * system service object.
     */
    private WifiManager getWifiManager() {
        if (this.mWifiManager == null) {
            this.mWifiManager = (WifiManager) BdpManager.getInst().getService(BdpContextService.class).getHostApplication().getSystemService(Context.WIFI_SERVICE);
        }

        return this.mWifiManager;
    }

    public boolean isWifiEnable() {
        return this.getWifiManager().isWifiEnabled();
    }

    /**
     * Returns what the device-info service reports about starting the scan; the scan data comes
     * later as a broadcast to WifiScanReceiver, so only registered listeners ever see it.
     */
    public boolean startWifiScan() {
        return BdpManager.getInst().getService(BdpBpeaDeviceInfoService.class).startScanWifi(getWifiManager(), "bpea-miniapp_wifi_manager_startWifiScan");
    }

    /**
     * A network counts as secured when its capabilities string contains any listed token as a
     * substring. For example "[WPA2-PSK-CCMP][ESS]" fails "WEP", then matches "WPA" and returns
     * true, while "[ESS]" matches none and returns false; a null or empty string also returns
     * false.
     */
    private boolean checkSecure(ScanResult result) {
        String capabilities = result.capabilities;
        if (TextUtils.isEmpty(capabilities)) {
            return false;
        } else {
            String[] secure = new String[]{"WEP", "WPA", "WPA2", "WPA-EAP", "IEEE8021X", "-EAP-"};
            String s;
            int i = 0;

            for (int len = secure.length; i < len; ++i) {
                s = secure[i];
                if (capabilities.contains(s)) {
                    return true;
                }
            }

            return false;
        }
    }

    public void registerWifiScan(INetworkManagerCn.WifiListScanListener listener) {
        if (listener == null) {
            return;
        }

        // The receiver object is created once and kept after unregistering, so a later
        // registration reuses it.
        if (this.mWifiScanReceiver == null) {
            this.mWifiScanReceiver = this.new WifiScanReceiver();
        }

        if (!this.mRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
            BdpManager.getInst().getService(BdpContextService.class).getHostApplication().registerReceiver(this.mWifiScanReceiver, intentFilter);
            this.mRegistered = true;
        }

        this.mWifiListScanListenerList.add(listener);
    }

    public void unregisterWifiScan(INetworkManagerCn.WifiListScanListener listener) {
        if (listener == null) {
            return;
        }

        this.mWifiListScanListenerList.remove(listener);
        // The broadcast receiver is dropped only once no listeners remain, which lets the next
        // registerWifiScan register it again.
        if (this.mWifiListScanListenerList.size() == 0 && this.mWifiScanReceiver != null && this.mRegistered) {
            BdpManager.getInst().getService(BdpContextService.class).getHostApplication().unregisterReceiver(this.mWifiScanReceiver);
            this.mRegistered = false;
        }

    }

    /**
     * The JVM initialises Holder only on the first getInstance call, and class initialisation is
     * thread-safe, so exactly one instance is created without explicit locking.
     */
    private static class Holder {
        static AppbrandWifiManager instance = new AppbrandWifiManager();

        private Holder() {
        }
    }

    class WifiScanReceiver extends BroadcastReceiver {
        WifiScanReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            List<INetworkManagerCn.WifiInfo> wifiInfoList = new ArrayList();
            List<ScanResult> scanResults = BdpManager.getInst().getService(BdpBpeaDeviceInfoService.class).getWifiScanResult(getWifiManager(), "bpea-miniapp_wifiManager_getScanResults");

            ScanResult result;
            INetworkManagerCn.WifiInfo wifiInfo;
            for (Iterator scanIterator = scanResults.iterator(); scanIterator.hasNext(); ) {
                result = (ScanResult) scanIterator.next();
                // ScanResult.level is a negative dBm value, so abs turns -65 into 65; a larger
                // number here means a weaker signal.
                wifiInfo = new INetworkManagerCn.WifiInfo(result.SSID, result.BSSID, AppbrandWifiManager.this.checkSecure(result), Math.abs(result.level));
                // Entries rejected by WifiInfo.isValid are dropped before any listener sees the
                // list.
                if (wifiInfo.isValid()) {
                    wifiInfoList.add(wifiInfo);
                }
            }

            Iterator listenerIterator = AppbrandWifiManager.this.mWifiListScanListenerList.iterator();

            // Every listener receives the same list instance, so a change one listener makes to it
            // is visible to the listeners called after it.
            while (listenerIterator.hasNext()) {
                INetworkManagerCn.WifiListScanListener listener = (INetworkManagerCn.WifiListScanListener) listenerIterator.next();
                listener.onReceiveWifiList(wifiInfoList);
            }

        }
    }
}
