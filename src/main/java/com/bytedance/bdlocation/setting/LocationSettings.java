/*
 * Exposes the location-SDK configuration as a single LocationSettingModel under the "location_sdk"
 * storage key.
 */
package com.bytedance.bdlocation.setting;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.StorageKey;

@StorageKey(storageKey = "location_sdk")
public interface LocationSettings extends ISettings {
    LocationSettingModel getLocationSettingModel();
}
