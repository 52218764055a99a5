/*
 * Stand-in for the BDLocation SDK's client options: chainable setters over LocationOption. The
 * upload, certificate, trigger and accuracy values are kept for the request but not acted on.
 */
package com.bytedance.bdlocation.client;

public class BDLocationClientOption extends LocationOption {
    private boolean cert;
    private String uploadSource;
    private int locateType;
    private int accuracyLevel;
    private int triggerType;

    public BDLocationClientOption setCert(boolean cert) {
        this.cert = cert;
        return this;
    }

    private Object bpeaCert;

    public BDLocationClientOption setBpeaCert(Object bpeaCert) {
        this.bpeaCert = bpeaCert;
        return this;
    }

    public BDLocationClientOption setUploadSource(String uploadSource) {
        this.uploadSource = uploadSource;
        return this;
    }

    public BDLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public BDLocationClientOption setLocationTimeOut(long timeoutMs) {
        this.locationTimeOutMs = timeoutMs;
        return this;
    }

    public BDLocationClientOption setMaxCacheTime(long maxCacheTime) {
        this.maxCacheTime = maxCacheTime;
        return this;
    }

    public BDLocationClientOption setLocateType(int locateType) {
        this.locateType = locateType;
        return this;
    }

    public BDLocationClientOption setAccuracyLevel(int accuracyLevel) {
        this.accuracyLevel = accuracyLevel;
        return this;
    }

    public BDLocationClientOption setTriggerType(int triggerType) {
        this.triggerType = triggerType;
        return this;
    }

    public BDLocationClientOption setLocationMode(int mode) {
        this.mode = mode;
        return this;
    }
}
