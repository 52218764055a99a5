/*
 * The settings framework's base of a settings interface: its generated $$Impl takes
 * new settings data through updateSettings.
 */
package com.bytedance.news.common.settings.api.annotation;

import com.bytedance.news.common.settings.storage.SettingsData;

public interface ISettings {
    void updateSettings(SettingsData settings);
}
