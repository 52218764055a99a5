/*
 * Reports on the active connection through ConnectivityManager: whether it is connected, whether
 * it is Wi-Fi and, for mobile links, the raw TelephonyManager network type. Each method catches
 * failures and returns a fallback, false or -10000, instead of throwing.
 */
package com.bytedance.apm.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.bytedance.apm.ApmContext;
import com.bytedance.common.utility.NetworkUtils.NetworkType;
import com.bytedance.common.utility.NetworkUtils.NetworkTypeProvider;

public class NetworkUtils2 {

    /**
     * When this provider is set and reports a type other than NONE, isWifi uses its answer instead
     * of the ConnectivityManager type check.
     */
    private static NetworkTypeProvider networkMonitor;

    public static boolean isConnected(Context c) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    c.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Requires isConnected(), while isWifi and getRawNetworkType test isAvailable().
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception ex) {
            return false;
        }
    }

    public static boolean isWifi(Context c) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    c.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()) {
                return false;
            }

            if (networkMonitor != null && networkMonitor.getNetworkType() != NetworkType.NONE) {
                return networkMonitor.getNetworkType() == NetworkType.WIFI;
            }

            if (android.net.ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }
    }

    private static NetworkType lastNetworkType = NetworkType.UNKNOWN;

    public static int getRawNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nwInfo = null;
            // The permission is checked against ApmContext.getContext(), not the context argument.
            // Without ACCESS_NETWORK_STATE, nwInfo stays null and the method returns -10000.
            if (ContextCompat.checkSelfPermission(
                    ApmContext.getContext(),
                    android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                nwInfo = cm.getActiveNetworkInfo();
            }
            if (nwInfo != null && nwInfo.isAvailable()
                    && nwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Returns a TelephonyManager network type value, and only for an available mobile
                // connection.
                return tm.getNetworkType();
            }
        } catch (Throwable e) {
        }
        // -10000 is returned for a missing permission, no network or an unavailable one, a
        // non-mobile network, or any thrown error.
        return -10000;
    }
}
