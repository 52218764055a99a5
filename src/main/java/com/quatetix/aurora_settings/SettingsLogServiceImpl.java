/*
 * Meets the settings library's log interface while keeping its output off: isLogEnabled returns
 * false, so both log methods skip android.util.Log.
 */
package com.quatetix.aurora_settings;

import android.util.Log;

import com.bytedance.news.common.settings.api.SettingsLogService;

public class SettingsLogServiceImpl implements SettingsLogService {
    @Override
    public boolean isLogEnabled() {
        return false;
    }

    @Override
    public void logDebug(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void logError(String tag, String msg) {
        if (isLogEnabled()) {
            Log.e(tag, msg);
        }
    }

}
