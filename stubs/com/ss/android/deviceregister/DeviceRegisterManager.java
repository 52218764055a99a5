// Stand-in for the device register SDK: keeps device_id / install_id in preferences, gets them by
// posting the app header to the register URL, and tells listeners when they arrive.
package com.ss.android.deviceregister;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.common.AppInfoProvider;
import com.ss.android.common.applog.NetworkUtils2;
import com.ss.android.common.log.Logger;
import com.ss.android.deviceregister.core.DeviceRegisterUtils;
import com.ss.android.deviceregister.core.PrefsHelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class DeviceRegisterManager {
    public interface OnDeviceUpdateListener {
        void onDeviceReady(boolean success);

        void onDeviceIdChanged(String did, String iid);

        void onConfigUpdate(boolean supportHeadfirst, boolean authChanged);
    }

    private static final List<OnDeviceUpdateListener> listeners = new CopyOnWriteArrayList<>();
    static volatile Context context;
    static volatile AppInfoProvider appInfoProvider;
    static volatile String[] registerUrls;
    static volatile String sdkVersion;
    static volatile String customValue;
    static volatile boolean childMode;
    static volatile boolean forbidPhoneDetail;
    static volatile String[] keys;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void setRegisterUrls(String[] urls) {
        registerUrls = urls;
    }

    public static AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAppInfoProvider(AppInfoProvider provider) {
        appInfoProvider = provider;
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    public static void setKeys(String[] k) {
        keys = k;
    }

    public static void setCustomValue(String value) {
        customValue = value;
    }

    public static void setChildMode(boolean isChildMode) {
        childMode = isChildMode;
    }

    public static void setForbidPhoneDetail(boolean forbid) {
        forbidPhoneDetail = forbid;
    }

    public static void addListener(OnDeviceUpdateListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(OnDeviceUpdateListener listener) {
        listeners.remove(listener);
    }

    private static SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PrefsHelper.getSpName(), Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        SharedPreferences p = prefs();
        return p == null ? "" : p.getString(key, "");
    }

    public static String getDeviceId() {
        return get("device_id");
    }

    public static String getInstallId() {
        return get("install_id");
    }

    public static String getSsId() {
        return get("ssid");
    }

    public static String getClientUdid() {
        SharedPreferences p = prefs();
        if (p == null) {
            return "";
        }
        String udid = p.getString("clientudid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            p.edit().putString("clientudid", udid).apply();
        }
        return udid;
    }

    public static void putCommonParams(Map<String, String> params) {
        params.put("device_id", getDeviceId());
        params.put("iid", getInstallId());
    }

    /** Posts the header to the register URLs until one answers with a device_id. */
    static void register() {
        boolean success = false;
        String[] urls = registerUrls;
        for (int i = 0; urls != null && i < urls.length && !success; i++) {
            try {
                JSONObject body = new JSONObject();
                JSONObject header = new JSONObject();
                DeviceRegisterUtils.fillHeader(context, header, childMode);
                body.put("header", header);
                body.put("_gen_time", System.currentTimeMillis());
                String response = NetworkUtils2.post(urls[i], body.toString().getBytes("UTF-8"), false,
                        "application/json; charset=utf-8", false, false, false);
                JSONObject json = new JSONObject(response);
                String did = json.optString("device_id", "");
                String iid = json.optString("install_id", "");
                if (did.length() > 0 && !"0".equals(did)) {
                    prefs().edit().putString("device_id", did).putString("install_id", iid)
                            .putInt("register_count", DeviceRegisterUtils.getRegisterCount() + 1).apply();
                    for (OnDeviceUpdateListener l : listeners) {
                        l.onDeviceIdChanged(did, iid);
                    }
                    success = true;
                }
            } catch (Exception e) {
                Logger.w("device register failed: " + e);
            }
        }
        for (OnDeviceUpdateListener l : listeners) {
            l.onDeviceReady(success);
        }
    }

    public static void refresh() {
        new Thread(DeviceRegisterManager::register, "DeviceRegister").start();
    }

    public static void updateDeviceInfo() {
        refresh();
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void resetOnSwitch(boolean isChildMode, long resetTime, DeviceResetListener listener) {
        clearOnSwitch(isChildMode);
        refresh();
        if (listener != null) {
            listener.onReset(isChildMode, resetTime);
        }
    }

    public static void clearOnSwitch(boolean isChildMode) {
        childMode = isChildMode;
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().remove("device_id").remove("install_id").apply();
        }
    }
}
