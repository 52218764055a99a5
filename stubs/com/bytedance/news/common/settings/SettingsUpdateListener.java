// Stand-in for the settings framework (outside SDK): told when new settings have been fetched.
package com.bytedance.news.common.settings;

import com.bytedance.news.common.settings.api.SettingsData;

public interface SettingsUpdateListener {
    void onSettingsUpdate(SettingsData data);
}
