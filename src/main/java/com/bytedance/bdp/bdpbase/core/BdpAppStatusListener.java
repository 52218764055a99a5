package com.bytedance.bdp.bdpbase.core;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Told how an app's launch and life go: creation, meta and config, progress, the launch result,
 * errors, fallback, custom events and exit.
 */
public interface BdpAppStatusListener {
    void onAppCreate(IBdpAppInstance instance);

    void onMetaReady(JSONObject metaInfo);

    void onAppConfigDataReady(JSONObject appConfig);

    void onLaunchProgress(int percent);

    void onLaunchFinish(int code, String msg, Bundle extra);

    void onLaunchFinish(IBdpAppInstance instance);

    void onAppError(BdpError error);

    void onAppFinish(int retCode);

    void onAppExit(int code);

    boolean onAppFallback(String message);

    void onCustomEvent(String event, Bundle data);

    /** Called once a plugin the app needs is installed; returns the parameters to start with. */
    BdpStartUpParam onPluginInstalled(BdpStartUpParam param);
}
