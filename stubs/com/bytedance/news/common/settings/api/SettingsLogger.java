// Stand-in for the settings framework (outside SDK): where the framework logs.
package com.bytedance.news.common.settings.api;

public interface SettingsLogger {
    void log(String tag, String msg);
}
