// Stand-in for the deep link SDK: what the host tells it (ids, versions, logs, monitor hooks).
package com.bytedance.ug.sdk.deeplink;

import java.util.List;
import org.json.JSONObject;

public interface IDeepLinkDepend {
    void monitorEvent(String service, JSONObject category, JSONObject metric, JSONObject extra);

    void monitorStatusAndDuration(String service, int status, JSONObject duration, JSONObject extra);

    String getUpdateVersionCode();

    String getAppId();

    boolean dealWithClipboard(boolean fromForeground, String text);

    List<String> getSchemeList();

    String getAppVersion();

    boolean processCustomParameter(JSONObject params);

    List<String> getMonitorConfigUrl();

    List<String> getMonitorReportUrl();

    void logD(String tag, String msg);

    void logI(String tag, String msg);

    long delayMillis();

    void logE(String tag, String msg, Throwable t);

    String getDeviceId();

    void onEvent(String event, JSONObject params);
}
