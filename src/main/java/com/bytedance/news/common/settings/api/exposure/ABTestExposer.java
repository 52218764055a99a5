/*
 * The settings framework's AB-test exposure. The settings server names, in vid_info, the
 * experiment (vid) behind each settings key; expose(key) records that key's vid as seen by the
 * user, exposeLocal(vid) a client-side experiment's vid. exposureResult() is the recorded vids,
 * comma-separated, in the order first seen. Kept in the app's preferences.
 */
package com.bytedance.news.common.settings.api.exposure;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ABTestExposer {
    private static ABTestExposer instance;
    private final SharedPreferences prefs;

    private ABTestExposer(Context context) {
        prefs = context.getSharedPreferences("settings_ab_exposure", Context.MODE_PRIVATE);
    }

    public static synchronized ABTestExposer get(Context context) {
        if (instance == null) {
            instance = new ABTestExposer(context.getApplicationContext());
        }
        return instance;
    }

    /** The vid info of the latest settings response. */
    public synchronized void updateVidInfo(JSONObject vidInfo) {
        prefs.edit().putString("vid_info", vidInfo == null ? "{}" : vidInfo.toString()).apply();
    }

    public synchronized void expose(String key) {
        try {
            JSONObject vidInfo = new JSONObject(prefs.getString("vid_info", "{}"));
            JSONObject info = vidInfo.optJSONObject(key);
            String vid = info != null ? info.optString("vid") : vidInfo.optString(key);
            add(vid);
        } catch (org.json.JSONException ignored) {
        }
    }

    public synchronized void exposeLocal(String vid) {
        add(vid);
    }

    public synchronized String exposureResult() {
        return prefs.getString("exposed", "");
    }

    private void add(String vids) {
        if (TextUtils.isEmpty(vids)) {
            return;
        }
        Set<String> exposed = new LinkedHashSet<>();
        String current = prefs.getString("exposed", "");
        if (!current.isEmpty()) {
            exposed.addAll(Arrays.asList(current.split(",")));
        }
        exposed.addAll(Arrays.asList(vids.split(",")));
        prefs.edit().putString("exposed", TextUtils.join(",", exposed)).apply();
    }
}
