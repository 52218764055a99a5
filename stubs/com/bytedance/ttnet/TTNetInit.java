// Stand-in for the TTNet SDK (outside SDK): sets up the network layer for the app. Requests go
// through OkHttp (SsRetrofitClient); the hooks given here receive common parameters and results.
package com.bytedance.ttnet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.e_2;

public final class TTNetInit {
    /** Effective connection types, as the kernel reports them. */
    public static final int ECT_UNKNOWN = 0;
    public static final int ECT_OFFLINE = 1;
    public static final int ECT_2G = 3;
    public static final int ECT_3G = 4;
    public static final int ECT_4G = 5;

    private static volatile d_2 depend;
    private static volatile Context context;
    private static volatile long firstRequestWaitTime = -1;
    private static volatile Activity resumedActivity;

    private TTNetInit() {}

    public static void setTTNetDepend(d_2 value) {
        depend = value;
        if (context == null && value != null) context = value.a();
    }

    public static d_2 getTTNetDepend() {
        return depend;
    }

    public static void setFirstRequestWaitTime(long millis) {
        firstRequestWaitTime = millis;
    }

    /** Nothing to load: OkHttp needs no native kernel. */
    public static void preInitCronetKernel() {
    }

    /** Installs the app's hooks; the API hook is told it has been set up. */
    public static void tryInitTTNet(Context ctx, Application app, e_2.b_2 apiHook,
            NetworkParams.MonitorProcessHook monitorHook, Object commandListener, boolean mainProcess,
            boolean degrade) {
        context = app != null ? app : ctx;
        NetworkParams.setApiProcessHook(apiHook);
        NetworkParams.setMonitorProcessHook(monitorHook);
        if (apiHook != null) apiHook.onTryInit();
        if (depend != null) depend.h();
    }

    /** The network quality estimate; this stand-in makes none, so both values are unknown (-1). */
    public static com.bytedance.frameworks.baselib.network.http.cronet.b.e_2 getNetworkQuality() {
        return new com.bytedance.frameworks.baselib.network.http.cronet.b.e_2();
    }

    public static void onActivityResume(Activity activity) {
        resumedActivity = activity;
    }

    /** The connection type from the system's active network; unknown before init. */
    public static int getEffectiveConnectionType() {
        Context c = context;
        if (c == null) return ECT_UNKNOWN;
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return ECT_OFFLINE;
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return ECT_4G;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return ECT_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return ECT_4G;
            default:
                return ECT_3G;
        }
    }
}
