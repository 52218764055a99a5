// Stand-in for the BdTuring SDK's com.bytedance.bdturing.BdTuringConfig (outside code, not served).
package com.bytedance.bdturing;

import android.content.Context;

import com.bytedance.bdturing.twiceverify.TwiceVerifyDepend;

public class BdTuringConfig {
    public enum Region { REGION_CN, REGION_BOE }

    public final Context context;
    public final String appId;
    public final String appName;
    public final String appVersion;
    public final String versionCode;
    public final String language;
    public final String channel;
    public final String deviceId;
    public final String installId;
    public final Region region;
    public final TwiceVerifyDepend twiceVerifyDepend;
    public final EventReportListener eventListener;
    public final DeviceInfoProvider deviceInfoProvider;

    private BdTuringConfig(Builder b, Context context) {
        this.context = context;
        appId = b.appId;
        appName = b.appName;
        appVersion = b.appVersion;
        versionCode = b.versionCode;
        language = b.language;
        channel = b.channel;
        deviceId = b.deviceId;
        installId = b.installId;
        region = b.region;
        twiceVerifyDepend = b.twiceVerifyDepend;
        eventListener = b.eventListener;
        deviceInfoProvider = b.deviceInfoProvider;
    }

    public static class Builder {
        private String appId, appName, appVersion, versionCode, language, channel, deviceId, installId;
        private Region region = Region.REGION_CN;
        private TwiceVerifyDepend twiceVerifyDepend;
        private EventReportListener eventListener;
        private DeviceInfoProvider deviceInfoProvider;

        public Builder setAppId(String v) { appId = v; return this; }
        public Builder setAppName(String v) { appName = v; return this; }
        public Builder setAppVersion(String v) { appVersion = v; return this; }
        public Builder setVersionCode(String v) { versionCode = v; return this; }
        public Builder setLanguage(String v) { language = v; return this; }
        public Builder setChannel(String v) { channel = v; return this; }
        public Builder setDeviceId(String v) { deviceId = v; return this; }
        public Builder setInstallId(String v) { installId = v; return this; }
        public Builder setRegion(Region v) { region = v; return this; }
        public Builder setTwiceVerifyDepend(TwiceVerifyDepend v) { twiceVerifyDepend = v; return this; }
        public Builder setEventListener(EventReportListener v) { eventListener = v; return this; }
        public Builder setDeviceInfoProvider(DeviceInfoProvider v) { deviceInfoProvider = v; return this; }

        public BdTuringConfig build(Context context) {
            return new BdTuringConfig(this, context);
        }
    }
}
