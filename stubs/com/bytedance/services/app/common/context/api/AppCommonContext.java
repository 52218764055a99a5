// Stand-in for the app-context service API (outside SDK): the app's identity, as a registered service.
package com.bytedance.services.app.common.context.api;

import android.content.Context;

import com.bytedance.news.common.service.manager.IService;

public interface AppCommonContext extends IService {
    Context getContext();
    int getAid();
    String getAppName();
    String getStringAppName();
    String getChannel();
    String getTweakedChannel();
    String getDeviceId();
    String getVersion();
    int getVersionCode();
    int getUpdateVersionCode();
    String getManifestVersion();
    int getManifestVersionCode();
    String getAbClient();
    String getAbFeature();
    long getAbFlag();
    String getAbGroup();
    String getAbVersion();
    String getFeedbackAppKey();
    String getSdkAppId();
}
