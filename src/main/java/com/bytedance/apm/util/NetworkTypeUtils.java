/*
 * Classifies the active connection as NONE, WIFI, MOBILE_3G, MOBILE_4G or MOBILE, using
 * ConnectivityManager and, for cellular links, the TelephonyManager radio type. MOBILE also serves
 * as the fallback. It is returned for connection types that are neither Wi-Fi nor mobile, for
 * unlisted radio types, and whenever a call throws.
 */
package com.bytedance.apm.util;

import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bytedance.common.utility.NetworkUtils.NetworkType;

public class NetworkTypeUtils {

    public static NetworkType getNetworkType2(Context c) {

        try {
            ConnectivityManager cm = (ConnectivityManager)
                    c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nw = cm.getActiveNetworkInfo();
            // No active network, or one reported unavailable, gives NONE; this is the only path
            // that returns NONE.
            if (nw == null || !nw.isAvailable()) {
                return NetworkType.NONE;
            }
            if (ConnectivityManager.TYPE_WIFI == nw.getType()) {
                return NetworkType.WIFI;
            } else if (ConnectivityManager.TYPE_MOBILE == nw.getType()) {
                TelephonyManager tm =
                        (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                // The nine listed radio types map to MOBILE_3G and only LTE maps to MOBILE_4G.
                // Every other value, including an unknown type, falls to MOBILE.
                switch (tm.getNetworkType()) {
                    case NETWORK_TYPE_UMTS:
                    case NETWORK_TYPE_EVDO_0:
                    case NETWORK_TYPE_EVDO_A:
                    case NETWORK_TYPE_HSDPA:
                    case NETWORK_TYPE_HSPA:
                    case NETWORK_TYPE_HSUPA:
                    case NETWORK_TYPE_EVDO_B:
                    case NETWORK_TYPE_HSPAP:
                    case NETWORK_TYPE_EHRPD:
                        return NetworkType.MOBILE_3G;
                    case NETWORK_TYPE_LTE:
                        return NetworkType.MOBILE_4G;
                    default:
                        return NetworkType.MOBILE;
                }
            } else {
                return NetworkType.MOBILE;
            }
        } catch (Throwable e) {
        }
        // A null context or service, or a SecurityException from the system calls, ends here as
        // MOBILE instead of propagating.
        return NetworkType.MOBILE;
    }
}
