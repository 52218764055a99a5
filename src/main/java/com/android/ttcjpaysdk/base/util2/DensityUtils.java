/*
 * Static helpers with no instances: unit conversion, amount formatting, a click debounce, toasts,
 * network state, package and screen facts, and a fingerprint hardware check. The two network
 * queries share activeNetwork and the two version queries share packageInfo, so each pair handles
 * null and not-found the same way. Only isFastClick keeps state, guarded by the class lock.
 */
package com.android.ttcjpaysdk.base.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.ttcjpaysdk.base.CJPayAppContext;
import com.android.ttcjpaysdk.base.settings.CJPaySettingsManager;

import java.nio.charset.StandardCharsets;

/** Device facts and small UI helpers the cashier's pages and bridge use. */
public final class DensityUtils {
    private DensityUtils() {
    }

    /** The cashier server's public key for the bridge's encrypt/decrypt, as the settings hand it in. */
    public static byte[] getPublicKey() {
        // Reads the "cjpay_public_key" setting and returns its UTF-8 bytes as a new array on each
        // call.
        return CJPaySettingsManager.getInstance().getValue("cjpay_public_key").getBytes(StandardCharsets.UTF_8);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus
        // 0.5 is 28.0, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** An amount in fen as yuan with two decimals: 600 gives "6.00". */
    public static String formatAmount(long fen) {
        // Locale.US keeps the dot as separator whatever the device locale; dividing by 100.0 keeps
        // the fraction, so 5 gives "0.05" and -150 gives "-1.50".
        return String.format(java.util.Locale.US, "%.2f", fen / 100.0);
    }

    /**
     * Static, so one counted click on any view blocks a second within the window on every other;
     * zero means none counted yet.
     */
    private static long lastClickTime;

    /** Whether this click counts: false within 500 ms after the last one that did (a clock set back since counts anew). */
    public static synchronized boolean isFastClick() {
        long now = android.os.SystemClock.elapsedRealtime();
        // Example: counted at 1000 ms, then 1300 gives false and the stamp stays 1000; 1500 is 500
        // ms later, not under 500, so true and the stamp becomes 1500.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static void showToast(Context context, String msg) {
        // A null context or null or empty text shows nothing.
        if (context != null && msg != null && !msg.isEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** A toast for an error; the icon (a drawable id, -1 for none) is not drawn. */
    public static void showErrorToast(Context context, String msg, int icon) {
        showToast(context, msg);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Blank input reports not installed; otherwise getPackageInfo throws NameNotFoundException
        // for an absent package.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Both callers read null as no connection, covering a null context or a missing service.
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** The cashier is built into the host: its version is the host's. */
    public static String getSdkVersion() {
        // Empty until the app context is set.
        return CJPayAppContext.context == null ? "" : getVersionName(CJPayAppContext.context);
    }

    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent", "");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A not-found package or a missing versionName gives "", and getVersionCode gives 0;
        // packageInfo needs a non-null context.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isFingerprintSupported(Context context) {
        FingerprintManager manager = context == null ? null : context.getSystemService(FingerprintManager.class);
        try {
            // Checks hardware only, not enrolled fingerprints; a null manager or a
            // SecurityException gives false.
            return manager != null && manager.isHardwareDetected();
        } catch (SecurityException e) {
            return false;
        }
    }
}
