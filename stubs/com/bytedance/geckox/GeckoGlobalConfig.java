// Stand-in for the Gecko offline-package SDK (outside SDK): its global configuration.
package com.bytedance.geckox;

import android.content.Context;

import com.bytedance.geckox.i.c_2;
import com.bytedance.geckox.statistic.a_2;

import java.util.Map;

public final class GeckoGlobalConfig {
    /** The package server's environment. */
    public enum ENVType { PROD, BOE, TEST }

    /** What the SDK's monitor reports carry. */
    public interface IMonitorConfig {
        boolean isOversea();
        String getUpdateVersionCode();
        String getChannel();
        Map<String, String> getCommonParams();
        String getPackageId();
        String getMonitorHost();
    }

    public final Context context;
    public final c_2 netStack;
    public final a_2 statisticMonitor;
    public final String host;
    public final String appVersion;
    public final long appId;
    public final String deviceId;
    public final IMonitorConfig monitorConfig;
    public final ENVType env;

    private GeckoGlobalConfig(Builder b) {
        context = b.context;
        netStack = b.netStack;
        statisticMonitor = b.statisticMonitor;
        host = b.host;
        appVersion = b.appVersion;
        appId = b.appId;
        deviceId = b.deviceId;
        monitorConfig = b.monitorConfig;
        env = b.env;
    }

    public static final class Builder {
        final Context context;
        c_2 netStack;
        a_2 statisticMonitor;
        String host;
        String appVersion;
        long appId;
        String deviceId;
        IMonitorConfig monitorConfig;
        ENVType env = ENVType.PROD;

        public Builder(Context context) { this.context = context.getApplicationContext(); }
        public Builder netStack(c_2 value) { netStack = value; return this; }
        public Builder statisticMonitor(a_2 value) { statisticMonitor = value; return this; }
        public Builder host(String value) { host = value; return this; }
        public Builder appVersion(String value) { appVersion = value; return this; }
        public Builder appId(int value) { appId = value; return this; }
        public Builder deviceId(String value) { deviceId = value; return this; }
        public Builder monitorConfig(IMonitorConfig value) { monitorConfig = value; return this; }
        public Builder env(ENVType value) { env = value; return this; }
        public GeckoGlobalConfig build() { return new GeckoGlobalConfig(this); }
    }
}
