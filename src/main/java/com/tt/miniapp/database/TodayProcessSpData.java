/*
 * Keeps small string values in a shared-preferences file reached through InnerHostProcessBridge,
 * so other processes can see them, and makes them expire at local midnight. Each key holds one
 * JSON string whose only field is today's day number, mapping sub keys to values. Reads look only
 * at today's field, and each save writes back today's field alone.
 */
package com.tt.miniapp.database;

import android.text.TextUtils;

import com.bytedance.bdp.appbase.base.log.BdpLogger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.tt.miniapp.process.bridge.InnerHostProcessBridge;

import org.json.JSONObject;

import java.util.TimeZone;

/**
 * 用于跨进程临时文件数据存储，数据只在当天有效
 */
public class TodayProcessSpData {
    private static final String TAG = "TodayProcessSpData";
    /**
     * Prefixed to every caller key to form the stored preference name, so "count" is kept as
     * "today_count".
     */
    private static final String Name = "today_";

    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getTodayString() {
        // When the redirect reports support, its result is returned instead of running the body
        // below; every public method starts this way.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 72129);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // 1 day = 24*60*60*1000 = 86400000 ms.
        long now = System.currentTimeMillis();
        // Adding the default time zone's offset makes the day roll over at local midnight rather
        // than UTC: with an 8-hour offset, now = 80,000,000 gives 108,800,000 / 86,400,000 = 1, so
        // "1".
        return (now + TimeZone.getDefault().getOffset(now)) / One_Day + "";
    }

    public static void saveTodaySpData(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, null, changeQuickRedirect, true, 72130).isSupported) {
            return;
        }
        saveTodaySpData(key, ALL_USER_SHARE, value);
    }

    public static String getTodaySpData(String key, String defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, defaultValue}, null, changeQuickRedirect, true, 72128);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return getTodaySpData(key, ALL_USER_SHARE, defaultValue);
    }

    /**
     * Reads today's value stored under the given key and sub key.
     * @param key storage key
     * @param subKey key inside today's entry
     * @param defaultValue value returned when nothing is stored for today
     * @return the stored value or defaultValue
     */
    public static String getTodaySpData(String key, String subKey, String defaultValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key, subKey, defaultValue}, null, changeQuickRedirect, true, 72131);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String jsonStr = InnerHostProcessBridge.getSpData(MINI_APP_DATA_FILE, Name + key, "");
        // An empty stored string skips parsing and yields defaultValue; malformed JSON is logged
        // at debug level and also yields defaultValue.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                JSONObject jsonObject = json.optJSONObject(getTodayString());
                if (jsonObject == null) {
                    return defaultValue;
                } else {
                    // optString falls back to defaultValue when subKey is absent from today's
                    // object.
                    return jsonObject.optString(subKey, defaultValue);
                }
            } catch (Exception e) {
                BdpLogger.d(TAG, e.getMessage());
            }
        }
        return defaultValue;
    }

    /**
     * Saves a value for today; entries of earlier days are dropped.
     * @param key storage key
     * @param subKey key inside today's entry
     * @param value value to store
     */
    public static void saveTodaySpData(String key, String subKey, String value) {
        if (PatchProxy.proxy(new Object[]{key, subKey, value}, null, changeQuickRedirect, true, 72127).isSupported) {
            return;
        }
        try {
            String jsonStr = InnerHostProcessBridge.getSpData(MINI_APP_DATA_FILE, Name + key, "");
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject json = new JSONObject(jsonStr);
                // An entry stored under an earlier day gives null here, so a fresh object is built
                // below.
                jsonObject = json.optJSONObject(getTodayString());
                if (jsonObject != null) {
                    jsonObject.putOpt(subKey, value);
                }
            }
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.putOpt(subKey, value);
            // The stored {"19000":{"a":"1"}}, saved on day 19001 with a = "x", becomes
            // {"19001":{"a":"x"}}.
            JSONObject resultjson = new JSONObject();
            resultjson.putOpt(getTodayString(), jsonObject);
            InnerHostProcessBridge.saveSpData(MINI_APP_DATA_FILE, Name + key, resultjson.toString());
        } catch (Exception r) {
            // Any parse or bridge failure is logged, and nothing is written.
            BdpLogger.e(TAG, r);
        }
    }

    public static final long One_Day = 1000 * 24 * 60 * 60;
    public static final String MINI_APP_DATA_FILE = "MiniAppSpData";
    /**
     * Sub key used by the two-argument overloads.
     */
    public static final String ALL_USER_SHARE = "all_user_share";
}
