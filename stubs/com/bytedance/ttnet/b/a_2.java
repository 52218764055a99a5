// Stand-in for the TTNet SDK (outside SDK): the app's identity and switches that the network
// kernel reads, supplied by the host app.
package com.bytedance.ttnet.b;

import java.util.ArrayList;

public abstract class a_2 {
    public abstract String getAbClient();
    public abstract String getAbFeature();
    public abstract String getAbFlag();
    public abstract String getAbVersion();
    public abstract String getAppId();
    public abstract String getAppName();
    public abstract String getBypassBOEJSON();
    public abstract String getChannel();
    public abstract String getDeviceId();
    public abstract String getIId();
    public abstract String getManifestVersionCode();
    public abstract String getUUID();
    public abstract String getUpdateVersionCode();
    public abstract String getUserId();
    public abstract String getVersionName();
    public abstract String getVersionCode();
    public abstract boolean loggerDebug();
    public abstract String getGetDomainDefaultJSON();
    public abstract ArrayList<byte[]> getOpaqueData();
    public abstract String getOpenUdid();
    public abstract void sendAppMonitorEvent(String json, String event);
}
