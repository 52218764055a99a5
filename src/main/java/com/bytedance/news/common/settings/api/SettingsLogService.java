/*
 * The settings framework's log, provided by the app.
 */
package com.bytedance.news.common.settings.api;

public interface SettingsLogService {
    boolean isLogEnabled();

    void logDebug(String tag, String msg);

    void logError(String tag, String msg);
}
