// Stand-in for the hotfix SDK's (Frankie) config interface, as the app implements it.
package com.bytedance.frankie;

import android.app.Application;

public interface IFrankieConfig {
    Application getApplication();

    String getAppId();

    String getDeviceId();

    String getChannel();

    String getUpdateVersionCode();

    boolean isMainProcess();

    String executePatchRequest(int requestMethod, String pluginConfigServerUrl, byte[] localPatchInfoBytes, String contentType);
}
