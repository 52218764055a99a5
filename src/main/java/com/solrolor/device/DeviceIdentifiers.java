/*
 * Looks up SIM serial (ICCID), subscriber ID (IMSI), Wi-Fi MAC and the first network interface's
 * hardware address, and keeps results in a map owned by one process-wide instance. Each getter
 * first offers the call to PatchProxy and returns the patched result when isSupported is set.
 * Otherwise it checks the map, and only then queries the telephony or Wi-Fi service through
 * PrivacyContext's application, or the network interfaces.
 */
package com.solrolor.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.privacy.proxy.PrivacyContext;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceIdentifiers {
    /**
     * Passed to PatchProxy.proxy by every method here, each with its own numeric id.
     */
    public static ChangeQuickRedirect patchRedirect;
    // Identifiers are cached after the first lookup.
    private ConcurrentHashMap<String, Object> cache;
    private final String keyMacAddress = "macAddress";
    private final String keyHardwareAddress = "hardwareAddress";
    private final String keyIccid = "ICCID";
    private final String keyImsi = "IMSI";

    /**
     * Private, so the only instance is the one Holder creates; the map starts empty and fills key
     * by key.
     */
    private DeviceIdentifiers() {
        this.cache = new ConcurrentHashMap<>();
    }

    public static DeviceIdentifiers getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 81677);
        return result.isSupported ? (DeviceIdentifiers)result.result : DeviceIdentifiers.Holder.instance;
    }

    public String getIccid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81676);
        if (result.isSupported) {
            return (String)result.result;
        } else if (this.cache.containsKey("ICCID")) {
            // Cache hit: the SIM serial is not read again for the rest of the process.
            return (String)this.cache.get("ICCID");
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)PrivacyContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service yields null and nothing is stored, so a later call tries
            // again.
            if (telephonyManager == null) {
                return null;
            } else {
                String simSerialNumber = telephonyManager.getSimSerialNumber();
                // ConcurrentHashMap refuses null values, so only a non-null serial is stored; a
                // null result is returned uncached and queried again next call.
                if (simSerialNumber != null) {
                    this.cache.put("ICCID", simSerialNumber);
                }
                return simSerialNumber;
            }
        }
    }

    public String getImsi() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81678);
        if (result.isSupported) {
            return (String)result.result;
        } else if (this.cache.containsKey("IMSI")) {
            return (String)this.cache.get("IMSI");
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)PrivacyContext.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return null;
            } else {
                String subscriberId = telephonyManager.getSubscriberId();
                // Same rule as the ICCID path: a null subscriber ID is returned but not stored.
                if (subscriberId != null) {
                    this.cache.put("IMSI", subscriberId);
                }
                return subscriberId;
            }
        }
    }

    public String getMacAddress() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81675);
        if (result.isSupported) {
            return (String)result.result;
        } else if (this.cache.containsKey("macAddress")) {
            return (String)this.cache.get("macAddress");
        } else {
            WifiManager wifiManager = (WifiManager)PrivacyContext.getApplication().getSystemService(Context.WIFI_SERVICE);
            // Either a missing WifiManager or no connection info ends in null before anything is
            // cached.
            WifiInfo connectionInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (connectionInfo == null) {
                return null;
            } else {
                String macAddress = connectionInfo.getMacAddress();
                this.cache.put("macAddress", macAddress);
                return macAddress;
            }
        }
    }

    public byte[] getHardwareAddress2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 81679);
        if (result.isSupported) {
            return (byte[])result.result;
        } else if (this.cache.containsKey("hardwareAddress")) {
            return (byte[])this.cache.get("hardwareAddress");
        } else {
            try {
                // Only the first network interface is consulted.
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                // With no interfaces this branch is skipped and the method reaches the final null,
                // storing nothing.
                if (networkInterfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaces.nextElement();
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    this.cache.put("hardwareAddress", hardwareAddress);
                    return hardwareAddress;
                }
            } catch (Exception e) {
                // Any exception from the lookup or the caching step is printed and leads to the
                // null return below, leaving no hardwareAddress entry.
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Lazy holder: the JVM creates instance when getInstance first touches Holder, and class
     * initialization runs once even under concurrent calls.
     */
    private static class Holder {
        private static DeviceIdentifiers instance = new DeviceIdentifiers();
    }
}
