// Stand-in for the Forest resource loader's Gecko config (obfuscated name g_2; outside SDK): the
// access key and offline folder name of the packages, and the app identity the loader reports.
package com.bytedance.q.b;

public final class g_2 {
    public final String accessKey;
    public final String offlineDir;
    public final int appId;
    public final String appVersion;
    public final String deviceId;
    public final String region;

    public g_2(String accessKey, String offlineDir, int appId, String appVersion, String deviceId, String region) {
        this.accessKey = accessKey;
        this.offlineDir = offlineDir;
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.region = region;
    }
}
