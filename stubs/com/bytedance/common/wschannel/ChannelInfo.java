// Stand-in for the ByteDance WsChannel SDK: what a channel connects with.
package com.bytedance.common.wschannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelInfo {
    public final int channelId;
    public final int appId;
    public final int fpid;
    public final String deviceId;
    public final String installId;
    public final Map<String, String> customParams;
    public final String accessKey;
    public final int appVersion;
    public final Map<String, String> headers;
    public final List<String> urls;

    private ChannelInfo(Builder b) {
        channelId = b.channelId;
        appId = b.appId;
        fpid = b.fpid;
        deviceId = b.deviceId;
        installId = b.installId;
        customParams = b.customParams == null ? new HashMap<>() : b.customParams;
        accessKey = b.accessKey;
        appVersion = b.appVersion;
        headers = b.headers == null ? new HashMap<>() : b.headers;
        urls = b.urls;
    }

    public static class Builder {
        private final int channelId;
        private int appId;
        private int fpid;
        private String deviceId;
        private String installId;
        private Map<String, String> customParams;
        private String accessKey;
        private int appVersion;
        private Map<String, String> headers;
        private List<String> urls;

        private Builder(int channelId) {
            this.channelId = channelId;
        }

        public static Builder create(int channelId) {
            return new Builder(channelId);
        }

        public Builder setAppId(int appId) { this.appId = appId; return this; }

        /** The older SDK's app key; the channel signs with the access key instead. */
        public Builder setAppKey(String appKey) { return this; }

        /** The older SDK's name of setCustomParams. */
        public Builder setQueryParams(Map<String, String> params) { return setCustomParams(params); }

        public Builder setFpid(int fpid) { this.fpid = fpid; return this; }

        public Builder setDeviceId(String deviceId) { this.deviceId = deviceId; return this; }

        public Builder setInstallId(String installId) { this.installId = installId; return this; }

        public Builder setCustomParams(Map<String, String> params) { this.customParams = params; return this; }

        public Builder setAccessKey(String accessKey) { this.accessKey = accessKey; return this; }

        public Builder setAppVersion(int appVersion) { this.appVersion = appVersion; return this; }

        public Builder setHeaders(Map<String, String> headers) { this.headers = headers; return this; }

        public Builder setUrls(List<String> urls) { this.urls = urls; return this; }

        public ChannelInfo build() {
            return new ChannelInfo(this);
        }
    }
}
