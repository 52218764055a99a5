// Stand-in for the praise-dialog library: what the host app tells it.
package com.bytedance.praisedialoglib.config;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface IAppConfig {
    Activity getActivity();

    String getHost();

    String getAppStoreAppId();

    boolean isDefaultDialog();

    void openFeedback(Context context, String name);

    void onEvent(String name, JSONObject params);

    boolean isEnabled();
}
