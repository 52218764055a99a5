/*
 * Gives callers one place to read host and SDK information through a lazily created singleton.
 * Most getters look up BdpInfoService's host info from BdpManager on every call, with no caching
 * here. Device and install IDs instead go through BdpAppInfoService, so they get its validation,
 * trimming and per-process caching. getHostAbiBit builds on getHostAbi, and getHostBoolean builds
 * on getHostString, which reads the host's extra-info SparseArray.
 */
package com.bytedance.bdp.appbase.base.info;

import android.util.SparseArray;

import com.bytedance.bdp.appbase.base.utils.BdpAppKVUtil;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * @see BdpInfoService
 * @see BdpAppInfoService
 */
public class BdpAppInfoUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set on the first getInstance call; the private constructor means this class never builds any
     * other instance.
     */
    private static BdpAppInfoUtil sInstance;

    private static final String TAG = "BdpAppInfoUtil";

    public static BdpAppInfoUtil getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11068);
        if (proxy.isSupported) {
            return (BdpAppInfoUtil) proxy.result;
        }
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads that both saw null from each building one. The lock is the
        // BdpAppKVUtil class object.
        if (sInstance == null) {
            synchronized (BdpAppKVUtil.class) {
                if (sInstance == null) {
                    sInstance = new BdpAppInfoUtil();
                }
            }
        }
        return sInstance;
    }

    private BdpAppInfoUtil() {
    }

    public String getAppId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11067);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getAppId();
    }

    public String getAppName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11071);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getAppName();
    }

    public String getBdpSDKVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11054);
        // Comes from BdpManager's SDK info rather than the host info that the neighbouring getters
        // read.
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getSDKInfo().getBdpSDKVersion();
    }

    public int getBdpSDKVersionCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11062);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : BdpManager.getInst().getSDKInfo().getBdpSDKVersionCode();
    }

    public String getChannel() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11051);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getChannel();
    }

    public String getDeviceId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11056);
        // Delegates to BdpAppInfoService, so the result is the validated, trimmed and cached ID
        // rather than the raw host value.
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpAppInfoService.class).getDeviceId();
    }

    public String getDevicePlatform() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11069);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getDevicePlatform();
    }

    public String getFeedbackKey() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11052);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getFeedbackKey();
    }

    public String getFileProvider() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11061);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getFileProvider();
    }

    public String getHostAbi() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11063);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getHostAbi();
    }

    public String getInstallId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11057);
        // Like getDeviceId, this goes through BdpAppInfoService and returns its validated,
        // trimmed, cached install ID.
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpAppInfoService.class).getInstallId();
    }

    public String getOsVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11072);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getOsVersion();
    }

    public String getPluginVersion() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11053);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getPluginVersion();
    }

    public String getShortcutClassName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11064);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getShortcutClassName();
    }

    public String getUaName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11066);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getUaName();
    }

    public String getUpdateVersionCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11058);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getUpdateVersionCode();
    }

    public String getVersionCode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11055);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getVersionCode();
    }

    public String getVersionName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11065);
        return proxy.isSupported ? (String) proxy.result : BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getVersionName();
    }

    public int getHostAbiBit() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11059);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Maps the ABI name to a word size after trimming and lower-casing it, so " ARM64-V8A "
        // gives 64, while "armeabi-v7a", any unlisted name and null give 32.
        String hostAbi = getHostAbi();
        if (hostAbi == null) {
            return 32;
        }
        switch (hostAbi.trim().toLowerCase()) {
            case "mips64":
            case "x86_64":
            case "arm64-v8a":
                return 64;
            default:
                return 32;
        }
    }

    public boolean getHostBoolean(int i, boolean z) {
        // The boolean default is boxed as the Byte 1 or 0 for the patch lookup.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(i), Byte.valueOf(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11060);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The null default means a missing key yields null, which matches neither literal below,
        // so the method returns z.
        String hostString = getHostString(i, null);
        // Matching is exact and case-sensitive: "true" gives true and "false" gives false, while
        // "TRUE", "1" or "yes" all return the default z.
        if ("true".equals(hostString)) {
            return true;
        }
        if ("false".equals(hostString)) {
            return false;
        }
        return z;
    }

    public String getHostString(int i, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(i), str}, this, changeQuickRedirect, false, 11070);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The extra-info array is fetched again on each call. SparseArray.get returns str when key
        // i is absent, and a null array also returns str.
        SparseArray<String> extraInfo = BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().extraInfo();
        return extraInfo != null ? extraInfo.get(i, str) : str;
    }
}
