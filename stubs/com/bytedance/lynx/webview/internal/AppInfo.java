// Stand-in for the TT WebView SDK: the host app's identity it reports with.
package com.bytedance.lynx.webview.internal;

public class AppInfo {
    public String appId;
    public String channel;
    public String updateVersionCode;
    public String deviceId;
}
