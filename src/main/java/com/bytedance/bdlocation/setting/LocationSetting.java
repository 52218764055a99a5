/*
 * Declares one getter per location-SDK setting, each backed by its own key under the "locationsdk"
 * storage key; LocationSetting$$Impl supplies the values with defaults.
 */
package com.bytedance.bdlocation.setting;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.StorageKey;

@StorageKey(storageKey = "locationsdk")
public interface LocationSetting extends ISettings {
    int collectConfig();

    int isAllowFetchConfigAtStart();

    int isGpsCollect();


    int isLocateUpload();


    int isNeedCheckLocationService();

    int isPollingUpload();

    int isReportAtStart();


    int isUploadLocation();

    int isWifiCollect();


    /**
     * This is the only getter returning long, matching how the implementation stores
     * max_location_time.
     */
    long maxLocationTime();


    int reportAoi();

    int reportAoiMax();

    int reportBssMax();

    int reportGPS();

    int reportIntervalSeconds();


    int reportPoi();

    int reportPoiMax();


    int reportWifiMax();


    int uploadDelayTime();

    int uploadMccAndSystemRegionInfo();
}
