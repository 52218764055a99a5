// Stand-in for the device register SDK: fills the log header from the app info and the device.
package com.ss.android.deviceregister.core;

import android.content.Context;
import android.os.Build;

import com.ss.android.common.AppInfoProvider;
import com.ss.android.deviceregister.DeviceRegisterManager;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRegisterUtils {
    private static volatile String userAgent;

    private static AppInfoProvider provider() {
        return DeviceRegisterManager.getAppInfoProvider();
    }

    public static String getAppVersion() {
        AppInfoProvider p = provider();
        return p == null ? "" : p.getVersion();
    }

    public static int getVersionCode() {
        AppInfoProvider p = provider();
        return p == null ? 0 : p.getVersionCode();
    }

    public static int getRegisterCount() {
        Context context = DeviceRegisterManager.getContext();
        return context == null ? 0 : context.getSharedPreferences(PrefsHelper.getSpName(), Context.MODE_PRIVATE)
                .getInt("register_count", 0);
    }

    public static String getUserAgent(Context context) {
        return userAgent;
    }

    public static void setUserAgent(Context context, String ua) {
        userAgent = ua;
    }

    public static void updatePhoneDetail(JSONObject header) {
    }

    /** Returns true when the header could be filled. */
    public static boolean fillHeader(Context context, JSONObject header, boolean childMode) {
        try {
            AppInfoProvider p = provider();
            if (p != null) {
                header.put("aid", p.getAid());
                header.put("channel", p.getChannel());
                header.put("app_version", p.getVersion());
                header.put("version_code", p.getVersionCode());
            }
            if (context != null) {
                header.put("package", context.getPackageName());
            }
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("os_api", Build.VERSION.SDK_INT);
            header.put("device_model", Build.MODEL);
            header.put("device_brand", Build.BRAND);
            header.put("language", Locale.getDefault().getLanguage());
            header.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
            header.put("clientudid", DeviceRegisterManager.getClientUdid());
            String did = DeviceRegisterManager.getDeviceId();
            header.put("device_id", did);
            header.put("install_id", DeviceRegisterManager.getInstallId());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
