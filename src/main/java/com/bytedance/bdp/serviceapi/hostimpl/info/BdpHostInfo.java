/*
 * Base class in which every getter returns a default that a subclass may override. Most return
 * null, the device and install ids return an empty string, the platform returns "android" and the
 * startup time returns -1.
 */
package com.bytedance.bdp.serviceapi.hostimpl.info;

import android.util.SparseArray;

/**
 * Facts about the host app; a host overrides what it knows, the rest stays empty.
 */
public abstract class BdpHostInfo {
    public String getAppId() {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public String getVersionName() {
        return null;
    }

    public String getVersionCode() {
        return null;
    }

    public String getUpdateVersionCode() {
        return null;
    }

    /**
     * Unlike most getters here, this one defaults to an empty string rather than null, as
     * getInstallId does.
     */
    public String getDeviceId() {
        return "";
    }

    public String getInstallId() {
        return "";
    }

    public String getDevicePlatform() {
        return "android";
    }

    /**
     * -1 marks an unknown startup time, since an elapsed-realtime reading is never negative.
     */
    public long getHostStartUpElapsedRealtime() {
        return -1L;
    }

    public String getFileProvider() {
        return null;
    }

    public String getPluginVersion() {
        return null;
    }

    public String getFeedbackKey() {
        return null;
    }

    public String getHostAbi() {
        return null;
    }

    public String getShortcutClassName() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getUaName() {
        return null;
    }

    public String getOsVersion() {
        return null;
    }

    public SparseArray<String> extraInfo() {
        return null;
    }
}
