/*
 * Classifies the SIM carrier and the current network for one-click login. getNetworkType returns
 * the value NetworkStatus holds, and only when it holds none reads ConnectivityManager and stores
 * the result there, so the first successful read is reused by later calls. getNetworkCode and
 * getNetworkName turn that type into the numeric level and the lowercase name used in events, and
 * isUnavailable hands the scene question to LoginConfigProvider.
 */
package com.bytedance.sdk.account.oneclick;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Reads the SIM carrier and the network type for one-click login.
 */
public class LoginUtils {
    /** Network types by quality; the level orders them. */
    public enum NetworkType2 {
        /**
         * Levels are not a speed order: WIFI is 4, between 3G and 4G, and plain MOBILE for an
         * unrecognised subtype is 1, below 2G, so comparing levels ranks Wi-Fi under LTE.
         */
        NONE(0), MOBILE(1), MOBILE_2G(2), MOBILE_3G(3), WIFI(4), MOBILE_4G(5), MOBILE_5G(6);

        private final int level;

        NetworkType2(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    private static EventListener2 eventListener;

    public static void setEventListener(EventListener2 listener) {
        eventListener = listener;
    }

    /** Starts watching network changes, which refresh the cached network type. */
    public static void init(Context context) {
        NetworkChangeReceiver.register(context.getApplicationContext());
    }

    /**
     * The carrier of the SIM from its operator code (MCC 460 and the network code): "mobile",
     * "unicom", "telecom", or "" when unknown or no SIM.
     */
    public static String getCarrier(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony != null ? telephony.getSimOperator() : null;
        // Five digits is the least that holds the three-digit country code plus a two-digit
        // network code, e.g. "46001"; shorter or missing codes give "".
        if (TextUtils.isEmpty(operator) || !operator.startsWith("460") || operator.length() < 5) {
            return "";
        }
        // Everything after the country code is matched, so "46011" gives "11" and "telecom", while
        // a three-digit network code such as "460001" gives "001", matches no case and returns "".
        switch (operator.substring(3)) {
            case "00": case "02": case "04": case "07": case "08":
                return "mobile";
            case "01": case "06": case "09":
                return "unicom";
            case "03": case "05": case "11":
                return "telecom";
            default:
                return "";
        }
    }

    public static NetworkType2 getNetworkType(Context context) {
        NetworkType2 cached = NetworkStatus.get();
        if (cached != null) {
            return cached;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        NetworkType2 type;
        // A missing ConnectivityManager, no active network, or one still connecting all count as
        // NONE.
        if (info == null || !info.isConnected()) {
            type = NetworkType2.NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NetworkType2.WIFI;
        } else {
            // Every connected network that is not Wi-Fi is classified by its mobile subtype;
            // subtypes not listed, such as NETWORK_TYPE_HSDPA, fall to plain MOBILE at level 1.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS: case TelephonyManager.NETWORK_TYPE_EDGE: case TelephonyManager.NETWORK_TYPE_CDMA:
                    type = NetworkType2.MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS: case TelephonyManager.NETWORK_TYPE_HSPA: case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    type = NetworkType2.MOBILE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = NetworkType2.MOBILE_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    type = NetworkType2.MOBILE_5G;
                    break;
                default:
                    type = NetworkType2.MOBILE;
            }
        }
        // NONE is stored like any other result, so a read made while offline is returned by later
        // calls until NetworkStatus holds another value.
        NetworkStatus.set(type);
        return type;
    }

    public static int getNetworkCode(Context context) {
        // For example Wi-Fi gives 4, LTE 5 and no connection 0.
        return getNetworkType(context).getLevel();
    }

    public static String getNetworkName(NetworkType2 type) {
        // Locale.ROOT keeps the lowercasing the same under every device locale; MOBILE_3G always
        // becomes "mobile_3g".
        return type.name().toLowerCase(java.util.Locale.ROOT);
    }

    /** Whether the trigger scene skips the mobile-data check. */
    public static boolean isUnavailable(int scene) {
        // The exempt_scenes array is read from the current settings on each call, so an update
        // applies at once; with no array the answer is false.
        return LoginConfigProvider.getInstance().isSceneExempt(scene);
    }
}
