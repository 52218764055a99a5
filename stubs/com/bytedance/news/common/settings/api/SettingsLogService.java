// Stand-in for the settings framework (outside SDK): the app's log for settings.
package com.bytedance.news.common.settings.api;

public interface SettingsLogService {
    boolean isLogEnabled();

    void logDebug(String tag, String msg);

    void logError(String tag, String msg);
}
