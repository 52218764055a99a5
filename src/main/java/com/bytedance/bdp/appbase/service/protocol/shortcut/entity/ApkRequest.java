/*
 * Describes a request for an installable package tied to a mini-app id. The constructor fixes the
 * app id, the caller code, the host app id read from the host info service, and a package name
 * derived from the app id. Version and download URL are filled in later through setters or copy().
 * The two URL builders append these fields as query parameters and return an empty string when a
 * required value is missing.
 */
package com.bytedance.bdp.appbase.service.protocol.shortcut.entity;

import android.text.TextUtils;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ApkRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String mAppId;
    private String mDownloadUrl;
    private String mHostAid;
    private String mPackageName;
    private int mRequestCaller;
    /**
     * -1 marks a version code not yet set; copy() may overwrite it with another request's value,
     * including -1.
     */
    private int mVersionCode = -1;
    private String mVersionName;

    public String getAppId() {
        return this.mAppId;
    }

    public String getDownloadUrl() {
        return this.mDownloadUrl;
    }

    public String getHostAid() {
        return this.mHostAid;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public int getRequestCaller() {
        return this.mRequestCaller;
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    public String getVersionName() {
        return this.mVersionName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    /**
     * Copies only the version code, download URL and version name; app id, host id, package name
     * and caller stay as built. A null argument leaves this request unchanged.
     */
    public void copy(ApkRequest apkRequest) {
        if (apkRequest == null) {
            return;
        }
        this.mVersionCode = apkRequest.mVersionCode;
        this.mDownloadUrl = apkRequest.mDownloadUrl;
        this.mVersionName = apkRequest.mVersionName;
    }

    public static String generateApplicationId(String appId) {
        // When the proxy reports a supported result, that value is returned instead of the
        // formatted name.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{appId}, null, changeQuickRedirect, true, 13501);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The app id is inserted into a fixed template; a null appId is formatted as the text
        // "null".
        return String.format("com.bytedance.%s.miniapk", appId);
    }

    public String toGetLinkUrlString(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 13499);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // All four values must be non-empty, including the version name. For example, url "u",
        // host "h", app "a" and version "1.0" give "u?host_id=h&app_id=a&version=1.0"; no value is
        // URL-encoded.
        if (!TextUtils.isEmpty(this.mAppId) && !TextUtils.isEmpty(this.mHostAid) && !TextUtils.isEmpty(this.mVersionName) && !TextUtils.isEmpty(url)) {
            return url + "?host_id=" + this.mHostAid + "&app_id=" + this.mAppId + "&version=" + this.mVersionName;
        }
        return "";
    }

    public String toGetVersionUrlString(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 13500);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Unlike the link URL, this needs no version name: url "u", app "a" and host "h" give
        // "u?app_id=a&host_id=h".
        if (!TextUtils.isEmpty(this.mAppId) && !TextUtils.isEmpty(this.mHostAid) && !TextUtils.isEmpty(url)) {
            return url + "?app_id=" + this.mAppId + "&host_id=" + this.mHostAid;
        }
        return "";
    }

    public ApkRequest(String appId, int requestCaller) {
        this.mAppId = appId;
        // The info service and its host info must be reachable at construction; the value fills
        // host_id in both URLs.
        this.mHostAid = BdpManager.getInst().getService(BdpInfoService.class).getHostInfo().getAppId();
        this.mRequestCaller = requestCaller;
        this.mPackageName = generateApplicationId(this.mAppId);
    }
}
