// Stand-in for the app-common-context service interface (service-manager SDK): the host's app details.
package com.bytedance.services.app.common.context.api;

import android.content.Context;

public interface AppCommonContext {
    int getAid();

    String getAppName();

    String getChannel();

    Context getContext();

    String getDeviceId();

    String getManifestVersion();

    String getStringAppName();

    int getUpdateVersionCode();

    String getVersion();

    int getVersionCode();

    int getManifestVersionCode();

    String getTweakedChannel();

    String getAbClient();

    String getAbFeature();

    long getAbFlag();

    String getAbGroup();

    String getAbVersion();

    String getFeedbackAppKey();

    String getSdkAppId();
}
