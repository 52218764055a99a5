/*
 * The settings framework's fetcher, which asks the settings server. There is no
 * settings server here, so a fetch brings nothing (null) and settings come only from updateSettings.
 */
package com.bytedance.news.common.settings.internal;

import android.content.Context;

import com.bytedance.news.common.settings.storage.SettingsData;

public class SettingsFetcher {
    private static final SettingsFetcher INSTANCE = new SettingsFetcher();

    public static SettingsFetcher getInstance(Context context) {
        return INSTANCE;
    }

    public SettingsData fetch(String ctxInfo) {
        return null;
    }
}
