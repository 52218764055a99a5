/*
 * Stand-in for the AMap location SDK's options, under its obfuscated setters: a(long) interval,
 * b(boolean) one fix only, b(long) time-out, e(boolean) answer from the cached fix; the flags
 * c, a, d and f (boolean) are kept and not acted on.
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
    boolean flagA;
    boolean flagD;
    boolean flagF;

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

    public AMapLocationClientOption a(boolean flag) {
        this.flagA = flag;
        return this;
    }

    public AMapLocationClientOption d(boolean flag) {
        this.flagD = flag;
        return this;
    }

    public AMapLocationClientOption f(boolean flag) {
        this.flagF = flag;
        return this;
    }
}
