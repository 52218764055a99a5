// Stand-in for the AppLog SDK: the log server URLs.
package com.ss.android.common.applog;

import com.ss.android.deviceregister.DeviceRegisterManager;

public class UrlConfig {
    public final String[] sendUrls;
    public final String[] realtimeUrls;
    public final String[] registerUrls;
    public final String deviceUrl;
    public final String configUrl;
    public final String[] backupUrls;
    public final String configUrlAlt;
    public final String host;
    public String channel = AppLog.getChannel();

    public UrlConfig(String[] sendUrls, String[] realtimeUrls, String[] registerUrls, String deviceUrl,
                     String configUrl, String[] backupUrls, String configUrlAlt, String host) {
        this.sendUrls = sendUrls;
        this.realtimeUrls = realtimeUrls;
        this.registerUrls = registerUrls;
        this.deviceUrl = deviceUrl;
        this.configUrl = configUrl;
        this.backupUrls = backupUrls;
        this.configUrlAlt = configUrlAlt;
        this.host = host;
        DeviceRegisterManager.setRegisterUrls(registerUrls);
    }
}
