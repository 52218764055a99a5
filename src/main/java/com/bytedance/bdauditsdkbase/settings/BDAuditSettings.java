/*
 * Declares the settings interface stored under module_privacy_settings; its single getter returns
 * the audit SDK's parsed configuration object.
 */
package com.bytedance.bdauditsdkbase.settings;

import com.bytedance.config.core.api.ConfigConverter;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;

@Settings(storageKey = "module_privacy_settings")
public interface BDAuditSettings extends ISettings, ConfigConverter {
    BDAuditConfig getBDAuditSettings();
}
