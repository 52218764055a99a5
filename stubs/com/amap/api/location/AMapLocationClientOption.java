/*
 * Stand-in for the AMap location SDK's options, under its obfuscated setters: a(long) interval,
 * b(boolean) one fix only, b(long) time-out, e(boolean) answer from the cached fix; c(boolean) is
 * kept and not acted on.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {Battery_Saving, Device_Sensors, Hight_Accuracy}

    public enum AMapLocationProtocol {HTTP, HTTPS}

    private static AMapLocationProtocol sProtocol = AMapLocationProtocol.HTTP;

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean onceLocation;
    long timeoutMs = 30000;
    boolean cacheEnabled = true;
    boolean flagC = true;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
        sProtocol = protocol;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption a(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption b(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption b(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public AMapLocationClientOption c(boolean flag) {
        this.flagC = flag;
        return this;
    }

    public AMapLocationClientOption e(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }
}
