/*
 * Gives every BdpAppStatusListener callback a no-op default, so a subclass overrides only the
 * events it handles. Only two methods return a value: onAppFallback answers false, and
 * onPluginInstalled hands back the parameters it received.
 */
package com.bytedance.bdp.bdpbase.core;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * A status listener that ignores every event; subclasses override what they need.
 */
public abstract class AbsBdpAppStatusListener implements BdpAppStatusListener {
    @Override
    public void onAppCreate(IBdpAppInstance instance) {
    }

    @Override
    public void onMetaReady(JSONObject metaInfo) {
    }

    @Override
    public void onAppConfigDataReady(JSONObject appConfig) {
    }

    @Override
    public void onLaunchProgress(int percent) {
    }

    @Override
    public void onLaunchFinish(int code, String msg, Bundle extra) {
    }

    /**
     * This overload receives the app instance, while the one above receives a code, a message and
     * extras. Both do nothing here.
     */
    @Override
    public void onLaunchFinish(IBdpAppInstance instance) {
    }

    @Override
    public void onAppError(BdpError error) {
    }

    @Override
    public void onAppFinish(int retCode) {
    }

    @Override
    public void onAppExit(int code) {
    }

    @Override
    public boolean onAppFallback(String message) {
        return false;
    }

    @Override
    public void onCustomEvent(String event, Bundle data) {
    }

    @Override
    public BdpStartUpParam onPluginInstalled(BdpStartUpParam param) {
        // Returning the same object means start-up goes on with the parameters unchanged.
        return param;
    }
}
