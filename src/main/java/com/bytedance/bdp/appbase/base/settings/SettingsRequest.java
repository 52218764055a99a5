/*
 * Builds the settings request URL from a base URL, host and device info, and caller-supplied query
 * params. The Builder gathers defaults from the info service and SDK info, and build copies them
 * into a request. toString writes the fixed keys first in a set order, then any remaining query
 * params. A query param with the same name as a fixed key replaces that key's value in place
 * instead of appearing twice.
 */
package com.bytedance.bdp.appbase.base.settings;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.bytedance.bdp.serviceapi.hostimpl.info.BdpInfoService;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：settings 请求参数设置
 */
public class SettingsRequest {
    /**
     * toString appends the query string directly to this value, starting with "?", so it is
     * expected to carry no query of its own.
     */
    private String settingsUrl;
    private String callerName;
    private String appId;
    private String appName;
    private String versionCode;
    private String devicePlatform;
    private String deviceType;
    private String deviceId;
    private String deviceBrand;
    private String pluginVersion;
    /**
     * An int is never empty, so bdp_version_code is always sent, as "0" when unset.
     */
    private int bdpVersionCode;
    private String ctxInfo;
    /**
     * Like bdpVersionCode, settings_time is always sent, as "0" when unset.
     */
    private long settingsTime;
    /**
     * Extra parameters. toString copies them before use, so this map is never modified by it.
     */
    private Map<String, String> queryParams;

    /**
     * Appends key=value, using "?" when isFirst and "&" otherwise. Nothing is appended only when
     * the default is empty and queryParams has no such key. An entry in queryParams overrides the
     * default, even if its value is empty. The entry is then removed so the trailing loop in
     * toString does not append it a second time. Keys and values are percent-encoded before they are appended.
     */
    private void appendParam(StringBuilder sb, String key, String defaultValue, Map<String, String> queryParams,
                             boolean isFirst) {
        if (TextUtils.isEmpty(defaultValue) && (queryParams == null || !queryParams.containsKey(key))) {
            return;
        }
        String value = defaultValue;
        if (queryParams != null && queryParams.containsKey(key)) {
            value = queryParams.get(key);
            queryParams.remove(key);
        }
        key = Uri.encode(key);
        value = Uri.encode(value);
        if (isFirst) {
            sb.append("?")
                    .append(key)
                    .append("=")
                    .append(value);
        } else {
            sb.append("&")
                    .append(key)
                    .append("=")
                    .append(value);
        }
    }

    @Override
    public String toString() {
        // Working on a copy means appendParam's removals affect only this call, and repeated
        // toString calls give the same URL.
        StringBuilder sb = new StringBuilder(settingsUrl);
        Map<String, String> newQueryParams = new HashMap<>();
        if (queryParams != null) {
            newQueryParams.putAll(queryParams);
        }
        // Only caller_name is written with "?"; every later parameter, including leftover query
        // params, uses "&". For example, with callerName "a", appId "1", device type M, brand B,
        // other strings unset and queryParams {"app_id":"2","x":"y"}, the result is base +
        // "?caller_name=a&app_id=2&device_type=M&device_brand=B&bdp_version_code=0&settings_time=0&x=y".
        boolean isFirst = true;
        this.appendParam(sb, "caller_name", this.callerName, newQueryParams, isFirst);
        isFirst = false;

        this.appendParam(sb, "app_id", appId, newQueryParams, isFirst);
        this.appendParam(sb, "app_name", appName, newQueryParams, isFirst);
        this.appendParam(sb, "version_code", versionCode, newQueryParams, isFirst);
        this.appendParam(sb, "device_platform", devicePlatform, newQueryParams, isFirst);
        this.appendParam(sb, "device_type", deviceType, newQueryParams, isFirst);
        this.appendParam(sb, "device_brand", deviceBrand, newQueryParams, isFirst);
        this.appendParam(sb, "device_id", deviceId, newQueryParams, isFirst);
        this.appendParam(sb, "bdp_version_code", bdpVersionCode + "", newQueryParams, isFirst);
        this.appendParam(sb, "plugin_version", pluginVersion, newQueryParams, isFirst);
        this.appendParam(sb, "ctx_infos", ctxInfo, newQueryParams, isFirst);
        this.appendParam(sb, "settings_time", settingsTime + "", newQueryParams, isFirst);
        // Leftovers are the entries no fixed key consumed. Passing null makes appendParam use the
        // entry's own value, so a leftover with an empty value is dropped here, unlike an override
        // of a fixed key. HashMap iteration order is unspecified, so the order of leftovers is not
        // fixed.
        for (Map.Entry<String, String> entry : newQueryParams.entrySet()) {
            this.appendParam(sb, entry.getKey(), entry.getValue(), null, isFirst);
        }
        return sb.toString();
    }

    private SettingsRequest() {
    }

    /**
     * Starts from Java defaults, except for the URL, caller name, device type and device brand.
     * The constructor then fills host-derived fields.
     */
    public static class Builder {
        private String settingsUrl = "https://ib.snssdk.com/service/settings/v3/";
        private String callerName = "iron_man";
        private String appId;
        private String appName;
        private String versionCode;
        private String devicePlatform;
        /**
         * Build.MODEL and Build.BRAND come from the device itself, so device_type and device_brand
         * are sent even when no info service is given.
         */
        private String deviceType = Build.MODEL;
        private String deviceId;
        private String deviceBrand = Build.BRAND;
        private int bdpVersionCode;
        private String pluginVersion;
        private String ctxInfo;
        private long settingsTime;
        private Map<String, String> queryParams;

        /**
         * With a null service only the field defaults remain. Otherwise host info supplies the
         * app, version, platform, device id and plugin fields, and BdpManager's SDK info supplies
         * the version code.
         */
        public Builder(BdpInfoService infoService) {
            if (infoService == null) return;
            this.pluginVersion = infoService.getHostInfo().getPluginVersion();
            this.appId = infoService.getHostInfo().getAppId();
            this.appName = infoService.getHostInfo().getAppName();
            this.versionCode = infoService.getHostInfo().getVersionCode();
            this.devicePlatform = infoService.getHostInfo().getDevicePlatform();
            this.deviceId = infoService.getHostInfo().getDeviceId();
            this.bdpVersionCode = BdpManager.getInst().getSDKInfo().getBdpSDKVersionCode();
        }

        /**
         * Copies each field into a new request. The queryParams map is passed by reference, but
         * toString only reads it.
         */
        public SettingsRequest build() {
            SettingsRequest res = new SettingsRequest();
            res.settingsUrl = settingsUrl;
            res.callerName = callerName;
            res.pluginVersion = pluginVersion;
            res.appId = appId;
            res.appName = appName;
            res.versionCode = versionCode;
            res.devicePlatform = devicePlatform;
            res.deviceType = deviceType;
            res.deviceBrand = deviceBrand;
            res.deviceId = deviceId;
            res.bdpVersionCode = bdpVersionCode;
            res.ctxInfo = ctxInfo;
            res.settingsTime = settingsTime;
            res.queryParams = queryParams;
            return res;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getCallerName() {
            return callerName;
        }

        public String getCtxInfo() {
            return ctxInfo;
        }

        public String getDeviceBrand() {
            return deviceBrand;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDevicePlatform() {
            return devicePlatform;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getPluginVersion() {
            return pluginVersion;
        }

        public Map<String, String> getQueryParams() {
            return queryParams;
        }

        public long getSettingsTime() {
            return settingsTime;
        }

        public String getSettingsUrl() {
            return settingsUrl;
        }

        public String getVersionCode() {
            return versionCode;
        }

        /**
         * Each setter returns the builder for chaining and overrides whatever the constructor
         * filled in.
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setCallerName(String callerName) {
            this.callerName = callerName;
            return this;
        }

        public Builder setCtxInfo(String ctxInfo) {
            this.ctxInfo = ctxInfo;
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDevicePlatform(String devicePlatform) {
            this.devicePlatform = devicePlatform;
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder setPluginVersion(String pluginVersion) {
            this.pluginVersion = pluginVersion;
            return this;
        }

        /**
         * Keys that match a fixed parameter override its value, even with an empty string. Other
         * keys are appended after the fixed ones.
         */
        public Builder setQueryParams(Map<String, String> queryParams) {
            this.queryParams = queryParams;
            return this;
        }

        public Builder setSettingsTime(long settingsTime) {
            this.settingsTime = settingsTime;
            return this;
        }

        public Builder setSettingsUrl(String settingsUrl) {
            this.settingsUrl = settingsUrl;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }
    }
}
