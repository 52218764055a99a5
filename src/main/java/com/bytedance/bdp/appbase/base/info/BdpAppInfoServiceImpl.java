/*
 * Resolves the device ID and install ID for this process and caches them in static fields. Each
 * getter tries the cache, then the host info from BdpInfoService, then an ICallHostInfo proxy
 * built over the main IPC channel. It keeps the first value that isValid accepts and stores it
 * trimmed.
 */
package com.bytedance.bdp.appbase.base.info;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.ipc.BdpIpcService;
import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * @see BdpInfoService
 * @see BdpAppInfoService
 */
public class BdpAppInfoServiceImpl implements BdpAppInfoService {
    private static final String TAG = "BdpAppInfoServiceImpl";

    /**
     * Lazily created IPC proxy shared by getDeviceId and getInstallId; it stays null until a local
     * host-info lookup fails the isValid check.
     */
    private static ICallHostInfo callHostInfo;

    public static ChangeQuickRedirect changeQuickRedirect;
    private static String sDeviceId;
    private static String sInstallId;

    @Override
    public String getDeviceId() {
        // When PatchProxy reports a supported result, that result replaces the whole method body;
        // every method in these files starts with this same check.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11048);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A non-empty cached value short-circuits both lookups, so a valid ID is fetched at most
        // once per process, while a failed search is retried on every call.
        CharSequence charSequence = sDeviceId;
        if (!TextUtils.isEmpty(charSequence)) {
            return sDeviceId;
        }
        String deviceId = BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getDeviceId();
        if (isValid(deviceId)) {
            sDeviceId = deviceId.trim();
            return sDeviceId;
        }
        if (callHostInfo == null) {
            callHostInfo =
                BdpManager.getInst().getService(BdpIpcService.class).getMainBdpIPC().create(ICallHostInfo.class);
        }
        // The IPC proxy is only consulted after the local host info gave an invalid value, and its
        // answer goes through the same isValid check.
        String deviceId2 = callHostInfo.getDeviceId();
        if (isValid(deviceId2)) {
            sDeviceId = deviceId2.trim();
            return sDeviceId;
        }
        // Falls through to the cached field, which the check above found empty, so callers may
        // receive null or an empty string.
        BdpLogger.e(TAG, "No legal deviceId is found.");
        return sDeviceId;
    }

    @Override
    public String getInstallId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11049);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        CharSequence charSequence = sInstallId;
        if (!TextUtils.isEmpty(charSequence)) {
            return sInstallId;
        }
        String installId = BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getInstallId();
        if (isValid(installId)) {
            sInstallId = installId.trim();
            return sInstallId;
        }
        if (callHostInfo == null) {
            callHostInfo =
                BdpManager.getInst().getService(BdpIpcService.class).getMainBdpIPC().create(ICallHostInfo.class);
        }
        String installId2 = callHostInfo.getInstallId();
        if (isValid(installId2)) {
            sInstallId = installId2.trim();
            return sInstallId;
        }
        BdpLogger.e(TAG, "No legal installId is found.");
        return sInstallId;
    }

    /**
     * Accepts a non-empty string whose trimmed form is all digits and which is not exactly "0":
     * "12345" and " 678 " pass, while null, "", "0" and "12a" fail and are logged.
     */
    private boolean isValid(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 11050);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(str)) {
            BdpLogger.e(TAG, "DID is empty.");
            return false;
        } else if (TextUtils.isDigitsOnly(str.trim()) && !"0".equals(str)) {
            return true;
        } else {
            BdpLogger.e(TAG, "Illegal format DID: ", str);
            return false;
        }
    }
}
