/*
 * Declares the night-mode flag as a local setting under storage key "module_theme_local_settings";
 * NightModeLocalSetting$$Impl implements it over LocalStorage.
 */
package com.ss.android.theme;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;
import com.bytedance.news.common.settings.api.annotation.SettingsStorage;

@SettingsStorage(storageKey = "module_theme_local_settings")
public interface NightModeLocalSetting extends ILocalSettings {

    /**
     * 是否是夜间模式
     */
    boolean getNightModeConfig();

    void setNightModeConfig(boolean isNightMode);
}
