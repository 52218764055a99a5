package com.bytedance.flutter.vessel.dynamic.util;

import android.content.SharedPreferences;

import com.bytedance.flutter.vessel.dynamic.bdc.bundle.BundleInfo;

import org.json.JSONException;

/**
 * Writes bundle configs to a preferences file as JSON text, one entry per bundle name, in the form
 * DefaultBdcBundleManager.loadLocalBundleInfo reads back.
 */
public class SpHelper {
    private final SharedPreferences mPreferences;

    public SpHelper(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public void clear() {
        mPreferences.edit().clear().commit();
    }

    public void put(String key, BundleInfo bundleInfo) {
        try {
            mPreferences.edit().putString(key, bundleInfo.toJson().toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException("bundle config can not be saved: " + key, e);
        }
    }
}
