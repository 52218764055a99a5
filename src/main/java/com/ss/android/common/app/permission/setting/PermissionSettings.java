/*
 * Declares the settings contract registered under gaia_permission_settings, which both
 * PermissionSettings$$Impl and PermissionSettings$$ImplX implement.
 */
package com.ss.android.common.app.permission.setting;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.v.b.a.f_2;

@com.bytedance.news.common.settings.api.annotation.a_2(a = "gaia_permission_settings")
public interface PermissionSettings extends ISettings, f_2 {
    PermissionSettingsConfig getPermissionSettings();
}
